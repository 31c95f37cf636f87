/*
 * Shows payment requests as list rows and tracks which of them the user has checked. getView
 * reuses row views through a holder that stores the row's current position, and binds each row
 * from a PaymentMainModel. The adapter is the click listener for every row. A tap on the check
 * area flips the model's selected flag and adds or removes the model in the caller's selectedItems
 * list. A tap on the top area opens PaymentDetailActivity with the whole list, and marks an unread
 * row as read.
 */
package com.dorrafen.psa.activity.paymentlist;

import android.app.Activity;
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
import com.dorrafen.psa.activity.paymentapps.activity.PaymentDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.paymentapps.PaymentMainModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * One listener instance serves the check and top areas of every row; onClick tells them apart by
 * view id and finds the row through the holder stored in the view's tag.
 */
public class PaymentMainAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;
	private List<PaymentMainModel> items;
	/**
	 * This is the list object the caller passed in, changed in place by toggleSelected, so the
	 * caller sees every selection without a callback.
	 */
	private List<PaymentMainModel> selectedItems;
	/**
	 * Read once from the "config" preferences; an unset key gives an empty pattern, which is
	 * passed straight to DateUtil.formatDate.
	 */
	private String dateFormat;
	private LayoutInflater inflater;
	/**
	 * When this is "1", bindData appends the vendor currency to the total amount.
	 */
	private String showCurrency;
	private String totalAmtLabel;
	private String reviewedByLabel;
	/**
	 * Stays 0 until updateItems is called; it is passed unchanged to PaymentDetailActivity.start.
	 */
	private int detailFlag;

	public PaymentMainAdapter(Context context, List<PaymentMainModel> items, List<PaymentMainModel> selectedItems) {
		this.context = context;
		this.items = items;
		this.selectedItems = selectedItems;
		inflater = LayoutInflater.from(context);

		SharedPreferences sp = context.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");
		showCurrency = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Activity.MODE_MULTI_PROCESS);

		totalAmtLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_TotalAmt);
		reviewedByLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
	}

	/**
	 * Only the row list and flag are replaced; selectedItems is left as it was.
	 */
	public void updateItems(List<PaymentMainModel> items, int detailFlag) {
		this.items = items;
		this.detailFlag = detailFlag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never asks for a row from it.
		return items == null ? 0 : items.size();
	}

	@Override
	public PaymentMainModel getItem(int position) {

		// There is no bounds check; positions are expected to come from getCount.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the row index, so the same id can name a different payment after
		// updateItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PaymentMainModel item = getItem(position);
		PaymentMainViewHolder holder;
		if (convertView == null) {
			holder = new PaymentMainViewHolder();
			convertView = inflater.inflate(R.layout.payment_main_item, null);

			holder.checkLayout = convertView.findViewById(R.id.linear_check);
			holder.checkIcon = convertView.findViewById(R.id.ig_check);

			holder.topLayout = convertView.findViewById(R.id.linear_top);

			holder.empNameView = convertView.findViewById(R.id.tv_empname);
			holder.dateView = convertView.findViewById(R.id.tv_date);
			holder.vendorDescView = convertView.findViewById(R.id.tv_vendordesc);
			holder.descView = convertView.findViewById(R.id.tv_desc);

			holder.totalAmtResView = convertView.findViewById(R.id.tv_totalamtres);
			holder.totalAmtView = convertView.findViewById(R.id.tv_totalamt);

			holder.readFlagView = convertView.findViewById(R.id.tv_readflag);
			//头像
			holder.employeeImage = convertView.findViewById(R.id.iv_employee);
			holder.employeeView = convertView.findViewById(R.id.tv_employee);
			holder.reviewedByView = convertView.findViewById(R.id.tv_reviewedby);

			// The holder is kept in the tag so that recycled views skip the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (PaymentMainViewHolder) convertView.getTag();
		}

		// A recycled view may have shown another row before, so the position is refreshed on every
		// bind; both click paths read it.
		holder.position = position;

		holder.checkLayout.setOnClickListener(this);
		// Tagging the clicked view with the holder lets onClick find the row position without
		// searching the view tree.
		holder.checkLayout.setTag(holder);

		holder.topLayout.setOnClickListener(this);
		holder.topLayout.setTag(holder);

		bindData(holder, item);

		//初始化是否显示已读未读标记
		if ("0".equals(item.getReadflag())) {
			holder.readFlagView.setVisibility(View.VISIBLE);
		} else {
			holder.readFlagView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void bindData(PaymentMainViewHolder holder, PaymentMainModel item) {

		String totalAmt = item.getTotalamt();
		// Example: a total of "1200.00" and a vendor currency of "USD" display as "1200.00 USD";
		// for any other setting only "1200.00" is shown.
		if ("1".equals(showCurrency)) {
			totalAmt = totalAmt + " " + item.getVendorcurr();
		}
			
		// Exceptions from date formatting are ignored, so the other fields are still bound.
		try {
			holder.dateView.setText(DateUtil.formatDate(context, item.getDate(), dateFormat));
		} catch (Exception e) {
		}
		holder.vendorDescView.setText(item.getVendordesc());
		holder.descView.setText(item.getDesc());

		holder.totalAmtResView.setText(totalAmtLabel);
		holder.totalAmtView.setText(totalAmt);

		holder.reviewedByView.setText(reviewedByLabel + item.getReviewedby());
		
		// The icon follows the model's flag, not the view's state, so a recycled row shows its own
		// check state.
		if (item.isSelected()) {
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}
		// Passes the employee id, the name and the three employee views to
		// TelePhoneUtils.showTodolistEmp, which fills them.
		TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(),holder.employeeImage,holder.empNameView,holder.employeeView,item.getEmpname());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.linear_check: {
			PaymentMainViewHolder holder = (PaymentMainViewHolder) v.getTag();
			toggleSelected(holder, holder.position);
			break;
		}
		case R.id.linear_top: {
			PaymentMainViewHolder holder = (PaymentMainViewHolder) v.getTag();
			PaymentMainModel item = getItem(holder.position);
			// Passes the whole current list and the row index along with the request id and
			// detailFlag.
			PaymentDetailActivity.start(context, item.getReqid(), items, holder.position, detailFlag);

			// The read flag changes only in the local model, after the detail screen is started;
			// notifyDataSetChanged redraws the rows so the marker disappears.
			if ("0".equals(item.getReadflag())) {
				item.setReadflag("1");
				notifyDataSetChanged();
			}
			break;
		}
		};
	}

	/**
	 * Keeps the model flag, selectedItems and the icon in step without a full redraw; the holder
	 * passed in must be the one showing this position. Removal depends on the model's equals to
	 * find the entry.
	 */
	public void toggleSelected(PaymentMainViewHolder holder, int position) {

		if (getItem(position).isSelected()){
			selectedItems.remove(getItem(position));
			getItem(position).setSelected(false);
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		} else {
			getItem(position).setSelected(true);
			selectedItems.add(getItem(position));
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		}
	}
	
	/**
	 * Holds the child views of one inflated row and the position last bound to it.
	 */
	class PaymentMainViewHolder {
		int position;
		LinearLayout checkLayout;
		ImageView checkIcon;

		LinearLayout topLayout;
		TextView 
		empNameView, dateView, vendorDescView, descView, 
		totalAmtResView, totalAmtView,
		readFlagView,employeeView,reviewedByView;
		RoundedImageView employeeImage;

	}
	
}
