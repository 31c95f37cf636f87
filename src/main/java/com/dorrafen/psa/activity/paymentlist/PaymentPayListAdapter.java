/*
 * Shows a read-only list of scheduled payments, each row as four label and value pairs: scheduled
 * date, scheduled amount, balance and paid amount. The labels are looked up once in the
 * constructor and reset on every bind. The values come from PaymentPayListModel. Row views are
 * reused through a holder, and each row's background color is taken by position from DialogHelper.
 */
package com.dorrafen.psa.activity.paymentlist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.paymentapps.PaymentPayListModel;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class PaymentPayListAdapter extends BaseAdapter{

	private Context context;
	private List<PaymentPayListModel> items;
	private String dateFormat;
	private LayoutInflater inflater;
	private String scheduledPayDateLabel;
	private String scheduledAmtLabel;
	private String balanceAmtLabel;
	private String amountLabel;
	
	/**
	 * Each label is fetched once from ResourceCache and given a trailing colon, so a label
	 * "Balance" is shown as "Balance:".
	 */
	public PaymentPayListAdapter(Context context, List<PaymentPayListModel> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);

		SharedPreferences sp = context.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
		// The date pattern comes from the "config" preferences and is empty when not set.
		dateFormat = sp.getString("dateformat", "");
		
		scheduledPayDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_ScheduledPayDate) + ":";
		scheduledAmtLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_ScheduledAmt) + ":";
		balanceAmtLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_BalanceAmt) + ":";
		amountLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_Amount) + ":";
		
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}	

	@Override
	public PaymentPayListModel getItem(int position) {
		
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The id is the row index, with no stable key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PaymentPayListModel item = getItem(position);
		PaymentPayListViewHolder holder;
		if (convertView == null) {
			holder = new PaymentPayListViewHolder();
			convertView = inflater.inflate(R.layout.payment_pay_item, null);
			holder.dueDateLabelView = convertView.findViewById(R.id.tv_duedateres);
			holder.dueDateView = convertView.findViewById(R.id.tv_duedate);
			holder.dueAmtLabelView = convertView.findViewById(R.id.tv_dueamtres);
			holder.dueAmtView = convertView.findViewById(R.id.tv_dueamt);
			holder.balanceAmtLabelView = convertView.findViewById(R.id.tv_balanceamtres);
			holder.balanceAmtView = convertView.findViewById(R.id.tv_balanceamt);
			holder.payAmtLabelView = convertView.findViewById(R.id.tv_payamtres);
			holder.payAmtView = convertView.findViewById(R.id.tv_payamt);
			
			// The holder is stored as the tag so recycled views skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (PaymentPayListViewHolder) convertView.getTag();
		}
		
		// Data is bound before the background is set; both run for new and recycled views alike.
		bindData(holder, item);
		
		// A color list is fetched on each call and indexed by the same position, so it must hold
		// at least position + 1 entries.
		convertView.setBackgroundColor(DialogHelper.getInstance().getRowColorsPlain(context,position).get(position));
		return convertView;
	}
	
	private void bindData(PaymentPayListViewHolder holder, PaymentPayListModel item) {

		// The label text is the same for every row, but it is set on every bind.
		holder.dueDateLabelView.setText(scheduledPayDateLabel);
		holder.dueAmtLabelView.setText(scheduledAmtLabel);
		holder.balanceAmtLabelView.setText(balanceAmtLabel);
		holder.payAmtLabelView.setText(amountLabel);
		
		// Exceptions from date formatting are ignored, so the amount fields are still filled.
		try {
			holder.dueDateView.setText(DateUtil.formatDate(context, item.getDuedate(), dateFormat));
		} catch (Exception e) {
		}
		// Amounts are shown as the model's strings, with no formatting.
		holder.dueAmtView.setText(item.getDueamt());
		holder.balanceAmtView.setText(item.getBalanceamt());
		holder.payAmtView.setText(item.getPayamt());
	}
	
	/**
	 * Caches the eight TextViews of one inflated row.
	 */
	class PaymentPayListViewHolder {

		TextView 
		dueDateLabelView, dueDateView,
		dueAmtLabelView, dueAmtView,
		balanceAmtLabelView, balanceAmtView,
		payAmtLabelView, payAmtView;
	}
	
	
}
