/*
 * Backs the pending-approval list, where each row shows a request's employee, type, date, notes,
 * processor, an unread badge and a check box for batch selection. getView reuses holders and
 * stores the current position in them. It routes both the check area and the row body to this
 * adapter's onClick, which tells them apart by view id. Selection lives in the model's selected
 * flag and in the caller's selectedItems list, and toggleSelection keeps both in step.
 */
package com.dorrafen.psa.activity.erout.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.erout.activity.EroutDetailActivity;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.erout.EroutMainApproveModel;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * category:待审批列表Adapter
 *
 */
public class EroutApproveAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Request-type lookup entries used to turn a model's type code into display text.
	 */
	protected List<LookupModel> reqTypes = new ArrayList<LookupModel>();
	private Context context;
	private String dateFormat, processorPrefix;
	/**
	 * Shared with the caller: rows are added and removed here as check boxes toggle, so the caller
	 * can read the current batch directly.
	 */
	private List<EroutMainApproveModel> selectedItems;
	private List<EroutMainApproveModel> models;

	private LayoutInflater inflater;

	/**
	 * Set only through refresh and passed on to the detail screen; it stays 0 until refresh is
	 * first called.
	 */
	private int mode;

	/**
	 * A row whose read flag equals "0" shows the badge, and opening it sets the flag to "1".
	 */
	private String unreadValue = "0";
	private String readValue = "1";

	public EroutApproveAdapter(Context context, List<EroutMainApproveModel> models,
			List<EroutMainApproveModel> selectedItems) {
		this.context = context;
		this.models = models;
		this.selectedItems = selectedItems;

		inflater = LayoutInflater.from(context);
		reqTypes = LookupCache.getInstance(context).getLookupList("eroutreqtype");
		// A missing date-format preference yields an empty string, which is handed unchanged to
		// DateUtil.
		SharedPreferences userInfo = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = userInfo.getString("dateformat", "");

		// Built once and shared by all rows: each row shows this label, a colon, two spaces, then
		// the reviewer value.
		processorPrefix = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
	}

	/**
	 * Replaces the list and mode and redraws; selectedItems is not cleared, so it may still hold
	 * models from the old list.
	 */
	public void refresh(List<EroutMainApproveModel> models, int mode) {
		this.models = models;
		this.mode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EroutMainApproveModel model = getItem(position);
		EroutApproveHolder holder = null;
		if (convertView == null) {
			holder = new EroutApproveHolder();
			convertView = inflater.inflate(R.layout.erout_mainapprove_item, null);
			holder.empNameText = (TextView) convertView.findViewById(R.id.tv_empname);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.notesText = (TextView) convertView.findViewById(R.id.tv_notes);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.ig_check);
			holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.linear_check);
			holder.wrapLayout = (LinearLayout) convertView.findViewById(R.id.linear_wrapfour);
			holder.readFlagView = (TextView) convertView.findViewById(R.id.tv_readflag);
			holder.avatarImage = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
			holder.employeeText = (TextView) convertView.findViewById(R.id.tv_employee);
			holder.reviewedByText = (TextView) convertView.findViewById(R.id.tv_reviewedby);
			convertView.setTag(holder);
		} else {
			holder = (EroutApproveHolder) convertView.getTag();
		}
		// A recycled view carries the holder of an earlier row, so the position must be rewritten
		// on each bind or a click would act on the wrong item.
		holder.position = position;
		holder.checkLayout.setOnClickListener(this);
		holder.checkLayout.setTag(holder);
		holder.wrapLayout.setOnClickListener(this);
		holder.wrapLayout.setTag(holder);
		bindView(holder, model);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_check:
			EroutApproveHolder holder = (EroutApproveHolder) v.getTag();
			toggleSelection(holder, holder.position);
			break;
		case R.id.linear_wrapfour:
			EroutApproveHolder holder2 = (EroutApproveHolder) v.getTag();
			EroutMainApproveModel item = getItem(holder2.position);
			// Hands over the full model list, the tapped position and the mode from refresh.
			EroutDetailActivity.launch(context, item.getReqid(), "400", models, holder2.position,
					mode);
			// The flag changes only in memory, and the redraw removes the badge from that row.
			if (unreadValue.equals(item.getReadflag())) {
				item.setReadflag(readValue);
				notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public EroutMainApproveModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void bindView(EroutApproveHolder holder, EroutMainApproveModel item) {
		holder.notesText.setText(item.getNotes());
		holder.typeText.setText(LookupCache.getLookupValue(context, reqTypes, item.getType()));
		holder.dateText.setText(DateUtil.formatDate(context, item.getReqdate(), dateFormat));
		holder.reviewedByText.setText(this.processorPrefix + item.getReviewedby());
		
		// Read from the model rather than the holder, so a recycled view shows the right check
		// state for its new row.
		if (item.isSelected()) {
			holder.checkImage.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.checkImage.setBackgroundResource(R.drawable.selproj01);
		}
		if (unreadValue.equals(item.getReadflag())) {
			holder.readFlagView.setVisibility(View.VISIBLE);
		} else {
			holder.readFlagView.setVisibility(View.GONE);
		}
		TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), holder.avatarImage, holder.empNameText,
				holder.employeeText, item.getEmpname());
	}

	/**
	 * Updates the model flag, the shared list and this row's icon directly, with no full redraw.
	 * List.remove(Object) drops the first element equal to the model.
	 */
	public void toggleSelection(EroutApproveHolder holder, int position) {
		if (getItem(position).isSelected()) {
			selectedItems.remove(getItem(position));
			getItem(position).setSelected(false);
			holder.checkImage.setBackgroundResource(R.drawable.selproj01);
		} else {
			getItem(position).setSelected(true);
			selectedItems.add(getItem(position));
			holder.checkImage.setBackgroundResource(R.drawable.selproj02);
		}
	}

	class EroutApproveHolder {
		private TextView empNameText, notesText, dateText, typeText, readFlagView;
		private TextView employeeText,reviewedByText;
		private LinearLayout checkLayout, wrapLayout;
		private ImageView checkImage;
		private RoundedImageView avatarImage;
		private int position;
	}

}
