/*
 * Binds received-payment rows to a list view: each row shows the refund amount, the formatted
 * date, a note and, when enabled, the currency. The list comes from the constructor or setData,
 * which redraws. getView recycles rows through a holder kept in the view's tag and records each
 * row's position, so a click on a customer view can open CustomerCommunicationActivity for that
 * row's customer.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easemodel.K_Model_LieBiaoDetail;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.kaipiao.KaiPiaoDataParser;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class RefundCashAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;

	private List<K_Model_LieBiaoDetail> items;
	private TimerDialog dialog;

	/**
	 * Leaves context and inflater unset; getView and bindDetail need the two-argument constructor.
	 */
	public RefundCashAdapter() {}

	@Override
	public int getCount() {
		return items == null? 0: items.size();
	}
	
	/**
	 * Stores the list and dialog and redraws; ReceivedPaymentFragment passes its own details list,
	 * so rows it appends show on the next redraw.
	 */
	public void setData(List<K_Model_LieBiaoDetail> items, TimerDialog dialog, String amountLabel, String dateLabel) 
	{
		this.items = items;
		this.dialog = dialog;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		RefundCashViewHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.custom_invoice_item, parent, false);
			TextView refundCashView = (TextView) convertView.findViewById(R.id.tv_refundcash);
			TextView descriptionView = (TextView) convertView.findViewById(R.id.tv_note);
			TextView currencyView = (TextView) convertView.findViewById(R.id.tv_bizhong);
			TextView refundCashLeftView = (TextView) convertView.findViewById(R.id.tv_refundcash_left);
			
			holder = new RefundCashViewHolder(refundCashView, descriptionView, currencyView, refundCashLeftView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (RefundCashViewHolder) convertView.getTag();
		}

		K_Model_LieBiaoDetail item = getItem(position);
		// The position is stored on the holder because onClick only has the clicked view and finds
		// the item through its tagged holder.
		holder.position = position;
		// onBindHolder does nothing in this class and runs before the item's fields are written.
		onBindHolder(holder);
		bindDetail(holder, item);
		return convertView;
	}

	@Override
	public K_Model_LieBiaoDetail getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public void onClick(View view) 
	{
		if (view.getId() == R.id.ll_kehu) 
		{
			// The clicked view's tag must be a RefundCashViewHolder, otherwise the cast throws.
			RefundCashViewHolder holder = (RefundCashViewHolder) view.getTag();
			K_Model_LieBiaoDetail item = getItem(holder.position);
			Intent intent = new Intent(context, CustomerCommunicationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("sign", 1);
			bundle.putString("type", "1");
			bundle.putString("customername", item.getCompName());
			bundle.putString("customerid", item.getCustom());
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class RefundCashViewHolder {
		private TextView refundCashView;
		private TextView noteView;
		private TextView currencyView;
		private TextView refundCashLeftView;
		int position;
		
		public RefundCashViewHolder(TextView refundCashView, TextView descriptionView, TextView currencyView, TextView refundCashLeftView)
		{
			this.refundCashView = refundCashView;
			this.noteView = descriptionView;
			this.currencyView = currencyView;
			this.refundCashLeftView = refundCashLeftView;
		}
	}

	public RefundCashAdapter(Context context, List<K_Model_LieBiaoDetail> items)
	{
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void bindDetail(RefundCashViewHolder holder, K_Model_LieBiaoDetail item)
	{
		holder.refundCashView.setText(item.getRefundCash());
		// The date pattern comes from the config preferences; an empty default is passed to
		// DateUtil as is.
		SharedPreferences settingsPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String dateformat = settingsPreferences.getString("dateformat", "");
		String refunddate = DateUtil.formatDate(context, item.getDate(), dateformat);
		holder.refundCashLeftView.setText(refunddate);
		// An empty or null note falls back to the description string resource.
		if (TextUtils.isEmpty(item.getNotes()))
			holder.noteView.setText(context.getResources().getString(R.string.description));
		else
			holder.noteView.setText(item.getNotes());
		// Currency appears only when KaiPiaoDataParser.lastMessage is exactly "1"; otherwise it is
		// cleared so a recycled row keeps no old value.
		if ("1".equals(KaiPiaoDataParser.lastMessage))
			holder.currencyView.setText(item.getCurrency());
		else
			holder.currencyView.setText("");
	}
	
	public void onBindHolder(RefundCashViewHolder holder)
	{
	}
}
