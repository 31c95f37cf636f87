/*
 * Shows approved procurement documents as list rows, each wrapped in a SlideView_LinearLayout that
 * carries a holder in its tag. For every row, getView stores the position on the holder, attaches
 * the shared click listener, fills the texts and sets the checkbox drawable from the model's
 * selection flag. Tapping the user area opens ProcurementApproveDocActivity with the document ids,
 * the whole list, the row position and the total, then marks an unread model as read and
 * refreshes. setData swaps in a new list and total, and select/deselect only change model flags
 * that show on the next bind.
 */
package com.dorrafen.psa.activity.procurement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.List;

public class ProcurementApprovedAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * A model whose read flag equals "0" shows the unread badge; clicking its row replaces the
	 * flag with "1".
	 */
	private String unreadFlag = "0";
	private String readFlag = "1";
	private Context context;
	/**
	 * swMultCurn value from the login data: "0" shows the amount alone, and any other value
	 * appends the vendor currency.
	 */
	protected String currencyMode;
	/**
	 * Set only by setData and forwarded to the detail screen as "total"; it stays 0 until setData
	 * is called.
	 */
	protected int total;
	private List<ProcurementApprovedModel> approvedList;
	private String processorsLabel;

	/**
	 * Leaves the context, list and label unset; getCount reports 0 until setData supplies a list.
	 */
	public ProcurementApprovedAdapter() {
	}

	public ProcurementApprovedAdapter(Context context, List<ProcurementApprovedModel> list) {
		this.context = context;
		this.approvedList = list;
		currencyMode = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
		// Built once so every row prefixes its reviewers with the localized label, a colon and two
		// spaces.
		processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
	}

	@Override
	public int getCount() {
		if (approvedList == null) {
			return 0;
		} else {
			return approvedList.size();
		}
	}

	@Override
	public ProcurementApprovedModel getItem(int position) {
		return approvedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProcurementApprovedModel model = getItem(position);
		// Every row this adapter returns is a SlideView_LinearLayout, so a recycled view can be
		// cast directly.
		SlideView_LinearLayout slideView = (SlideView_LinearLayout) convertView;
		ApprovedViewHolder holder;

		if (slideView == null) {
			// The row layout is inflated without a parent and becomes the content of a new slide
			// container; the holder then finds its views through that container.
			View root = LayoutInflater.from(context).inflate(R.layout.procurementapprovedadapter_item, null);
			slideView = new SlideView_LinearLayout(context);
			slideView.setContentView1(root);
			holder = new ApprovedViewHolder(slideView);
			slideView.setTag(holder);
		} else {
			holder = (ApprovedViewHolder) slideView.getTag();
		}

		// Recycled holders move between rows, so the position is refreshed on each bind for
		// onClick to find the right model.
		holder.position = position;
		bindClick(holder);
		bindData(holder, model);
		// 设置CheckBox的选中状态
		bindSelection(holder, model, slideView);
		return slideView;
	}

	/**
	 * Only the model flag changes here; the checkbox drawable follows when the row is next bound.
	 */
	public void select(int position) {
		getItem(position).setSelecteds(true);
	}

	public void deselect(int position) {
		getItem(position).setSelecteds(false);
	}

	private void bindSelection(ApprovedViewHolder holder, ProcurementApprovedModel model, SlideView_LinearLayout slideView) {
		// The model's slideView reference is cleared on each bind.
		model.slideView = null;

		if (model.isSelecteds()) {
			holder.checkBox.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.checkBox.setBackgroundResource(R.drawable.selproj01);
		}
	}

	private void bindData(ApprovedViewHolder holder, ProcurementApprovedModel model) {
		// The date format is read again on every bind, so a changed preference shows on the next
		// bind.
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String dateformat = sp.getString("dateformat", "");

		// data
		if (!TextUtils.isEmpty(model.getDate())) {
			String str = DateUtil.formatDate(context, model.getDate(), dateformat);
			holder.dateView.setText(str);
		}

		// note
		holder.noteView.setText(model.getDesc());

		// company name
		holder.nameView.setText(model.getVendordesc());

		// total
		if ("0".equals(currencyMode)) {
			holder.companyView.setText(model.getTotalamt());
		} else {
			holder.companyView.setText(model.getTotalamt() + " " + model.getVendorcurr());
		}

		// type
		if ("0".equals(model.getType())) {
			holder.typeView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.pjout_ap));
		} else if ("1".equals(model.getType())) {
			holder.typeView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.items_purchased));
		} else if ("2".equals(model.getType())) {
			holder.typeView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.equipment_acqusition));
		} else if ("3".equals(model.getType())) {
			holder.typeView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.material_acquistion));
		}

		// unread_flag
		if (unreadFlag.equals(model.getReadflag())) {
			holder.readFlagView.setVisibility(View.VISIBLE);
		} else {
			holder.readFlagView.setVisibility(View.GONE);
		}
		// Fills the avatar and the two name views from the employee id and name.
		TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatarView, holder.empNameView, holder.employeeView, model.getEmpname());
		holder.reviewedByView.setText(processorsLabel + model.getReviewedby());
	}

	/**
	 * Caches the row's views, looked up through the slide container that wraps the inflated
	 * layout.
	 */
	class ApprovedViewHolder {
		private TextView reviewedByView;
		public ImageView checkBox;
		public TextView dateView;
		public TextView nameView;
		public LinearLayout expenseLayout;
		public LinearLayout userLayout;
		public TextView empNameView, readFlagView, typeView;
		public RoundedImageView avatarView;
		public TextView employeeView;
		public int position;
		public TextView noteView, companyView;

		public ApprovedViewHolder(View view) {
			checkBox = (ImageView) view.findViewById(R.id.cbCheckBox_attendance);
			expenseLayout = (LinearLayout) view.findViewById(R.id.approval_expense_attendance);
			userLayout = (LinearLayout) view.findViewById(R.id.rll_user);
			nameView = (TextView) view.findViewById(R.id.tv_name_attendance);
			dateView = (TextView) view.findViewById(R.id.approval_date_attendance);
			noteView = (TextView) view.findViewById(R.id.tv_procurement_note);
			companyView = (TextView) view.findViewById(R.id.tv_procurement_compy);
			empNameView = (TextView) view.findViewById(R.id.tv_empname);
			typeView = (TextView) view.findViewById(R.id.tv_type);
			readFlagView = (TextView) view.findViewById(R.id.tv_readflag);
			avatarView = (RoundedImageView) view.findViewById(R.id.iv_employee);
			employeeView = (TextView) view.findViewById(R.id.tv_employee);
			reviewedByView = (TextView) view.findViewById(R.id.tv_reviewedby);
		}
	}

	private void bindClick(ApprovedViewHolder holder) {
		// The holder is stored on the user area so the one shared listener can find which row was
		// tapped.
		holder.userLayout.setTag(holder);
		holder.userLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only taps on the user area are handled; other views that use this listener are ignored.
		if (v.getId() == R.id.rll_user) {
			ApprovedViewHolder holder = (ApprovedViewHolder) v.getTag();
			ProcurementApprovedModel model = getItem(holder.position);
			Intent intent = new Intent(context, ProcurementApproveDocActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("reqid", model.getDocid());
			bundle.putString("docemp", model.getDocemp());
			bundle.putBoolean("MqttMsg", false);
			// The whole list is passed under "NextModel" together with the row position and total;
			// the cast requires the list implementation to be Serializable.
			bundle.putSerializable("NextModel", (Serializable) approvedList);
			bundle.putInt("position", holder.position);
			bundle.putInt("total", total);
			intent.putExtras(bundle);
			context.startActivity(intent);

			// 設置為已讀
			if (unreadFlag.equals(model.getReadflag())) {
				model.setReadflag(readFlag);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Replaces the list and total together, then refreshes so getCount and every row use the new
	 * data.
	 */
	public void setData(List<ProcurementApprovedModel> list, int counts) {
		this.approvedList = list;
		this.total = counts;
		notifyDataSetChanged();
	}

}
