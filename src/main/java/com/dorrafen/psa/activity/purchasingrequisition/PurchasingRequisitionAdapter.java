/*
 * Adapts the list of purchase requisitions awaiting action. Each row shows the note, the net
 * amount with currency, the processors, employee info, an unread badge, a selection mark and the
 * formatted request date. Captions and the date format are read once in the constructor, so a
 * change to either shows only in a new adapter. Tapping the right-hand description area opens the
 * generic detail screen for the document and marks an unread row as read. Selection lives on the
 * models, and select and deselect only flip that flag.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class PurchasingRequisitionAdapter extends BaseAdapter implements OnClickListener{

	protected List<PurchasingRequisitionModel> items;
	protected Context context;
	protected String netAmountLabel;
	protected String processorsLabel;
	protected String moduleTitle;
	protected String dateFormat;

	/**
	 * When initialization is, add data With "processor" and "net amount"
	 */
	public PurchasingRequisitionAdapter(List<PurchasingRequisitionModel> items, Context context){
		this.context = context;
		this.items = items;
		// Captions end in a colon and two spaces so values can be appended directly.
		this.processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
		this.netAmountLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.netamt) + ":  ";
		moduleTitle = ResourceCache.getInstance(context).getLocalizedString(R.string.PR_ModuleTitleSig);
		// The date format comes from the config preferences, and the empty default is passed
		// unchanged to DateUtil.
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");
	}
	// Replaces the list data and refreshes the list
	public void updateItems(List<PurchasingRequisitionModel> items, int type){
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Neither select nor deselect calls notifyDataSetChanged, so the caller refreshes the list to
	 * redraw the mark.
	 */
	public void deselectItem(int pos){
		getItem(pos).setSelected(false);
	}

	public void selectItem(int pos){
		getItem(pos).setSelected(true);
	}
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public PurchasingRequisitionModel getItem(int position) {
		return items.get(position);
	}

	class ListItemHolder{
		/**
		 * Rewritten on every bind and read back in onClick, so a click resolves to the row the
		 * view currently shows.
		 */
		public int position;
		private ImageView checkBox;// Selected selproj02, not selected selproj01
		private TextView descText;	// remarks
		private TextView amountText;// amount
		private LinearLayout rightDescLayout;
		public TextView readFlagText;// Unread flag
		public TextView reviewedByText;// processor
		public RoundedImageView employeeImage;	// employee picture
		public TextView empNameText;
		public TextView employeeText;
		public TextView dateText;

		public ListItemHolder(View v){
			checkBox = (ImageView) v.findViewById(R.id.CheckBox);
			descText = (TextView) v.findViewById(R.id.pc_pjc_desc);
			amountText = (TextView) v.findViewById(R.id.pc_pjc_amont);
			rightDescLayout = (LinearLayout) v.findViewById(R.id.rll_right_desc);
			readFlagText = (TextView) v.findViewById(R.id.tv_readflag);
			reviewedByText = (TextView) v.findViewById(R.id.tv_reviewedby);
			employeeImage = (RoundedImageView) v.findViewById(R.id.iv_employee);
			employeeText = (TextView) v.findViewById(R.id.tv_employee);
			empNameText = (TextView) v.findViewById(R.id.tv_empname);
			dateText = (TextView) v.findViewById(R.id.tv_date);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PurchasingRequisitionModel item = getItem(position);
		ListItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.purchasingrequisitionlistadapter_item, null);
			holder = new ListItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}

		holder.position = position;
		// The holder is stored on the clickable area so onClick can find the row's position; the
		// adapter itself is the click listener for every row.
		holder.rightDescLayout.setTag(holder);
		holder.rightDescLayout.setOnClickListener(this);
		bindItem(item, holder);
		// setting selection state
		if(item.isSelected()){
			holder.checkBox.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.checkBox.setBackgroundResource(R.drawable.selproj01);
		}
		// setting unread flag
		if( "0".equals(item.getReadflag())){
			// Read flag 0 means unread and shows the badge; any other value hides it.
			holder.readFlagText.setVisibility(View.VISIBLE);
		} else {
			holder.readFlagText.setVisibility(View.GONE);
		}

		// Any failure while formatting the date leaves the date empty instead of breaking the row.
		try {
			holder.dateText.setText(DateUtil.formatDate(context, item.getReqdate(), dateFormat));
		} catch (Exception e){
			holder.dateText.setText("");
		}

		return convertView;
	}

	private void bindItem(PurchasingRequisitionModel item, ListItemHolder holder) {
		holder.descText.setText(item.getNote());
		// e.g. reqnetamt 1000 and currency USD give the net-amount caption followed by "1000 USD".
		holder.amountText.setText(netAmountLabel + item.getReqnetamt() + " " + item.getCurrency());
		holder.reviewedByText.setText(processorsLabel + item.getReviewedby());
		// The employee picture and name are filled in by TelePhoneUtils from the employee id and
		// name.
		TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), holder.employeeImage, holder.empNameText, holder.employeeText, item.getEmpname());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.rll_right_desc:
				// The position comes from the holder in the tag at click time, not from when the
				// listener was set.
				ListItemHolder holder = (ListItemHolder) view.getTag();
				PurchasingRequisitionModel item = getItem(holder.position);
				UserDefinedDetailActivity.startWithModelType(context, item.getDocid(), moduleTitle, "",
						UserDefinedDetailActivity.TYPE_PRREQDETAIL);
				// Opening an unread item sets its flag to 1 locally and redraws, so the badge
				// disappears without reloading the list.
				if ("0".equals(item.getReadflag())) {
					item.setReadflag("1");
					this.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}
}
