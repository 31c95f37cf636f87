/*
 * Binds unpaid invoice rows to a list view: company, invoice number, original and remaining
 * amounts, invoice and due dates, and currency, with labels taken from ResourceCache. getView
 * recycles rows through a holder that finds all views once, then each bind reattaches the click
 * listener and the holder as the tag of the customer layout. A click there, throttled to one per
 * second, opens CustomerCommunicationActivity for the customerId given to the constructor, the
 * same for every row. setData and replaceItems swap the list and redraw.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.K_Model_LieBiaoDetail;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.kaipiao.KaiPiaoDataParser;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class UnpaidInvoiceAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;

	private List<K_Model_LieBiaoDetail> items;
	private TimerDialog dialog;
	/**
	 * Time of the last accepted click, as currentTimeMillis truncated to int; starting at 0 lets
	 * the first click pass.
	 */
	protected int lastClickTime = 0;
	/**
	 * Every row's click sends this one id, not an id from the row's item.
	 */
	protected String customerId="";

	/**
	 * Leaves context and inflater unset, so getView needs the three-argument constructor.
	 */
	public UnpaidInvoiceAdapter() {}
	
	@Override
	public int getCount() {
		return items == null? 0: items.size();
	}
	
	public void setData(List<K_Model_LieBiaoDetail> items, TimerDialog dialog) 
	{
		this.items = items;
		this.dialog = dialog;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		UnpaidInvoiceViewHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.kaipiao_weijie_item, parent, false);
			
			// The holder looks up every view once and hides the communication layout, and
			// bindDetail never shows it again.
			holder = new UnpaidInvoiceViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (UnpaidInvoiceViewHolder) convertView.getTag();
		}

		K_Model_LieBiaoDetail item = getItem(position);
		// Listener and tag are set on every bind so a recycled row's customer layout points to its
		// current holder and position.
		holder.position = position;
		setClickListener(holder);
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
			//防止双击
            int current = (int) System.currentTimeMillis();
            int diff = Math.abs(current - lastClickTime);
            if (diff > 1000) {
                lastClickTime = current;

                UnpaidInvoiceViewHolder holder = (UnpaidInvoiceViewHolder) view.getTag();
                K_Model_LieBiaoDetail item = getItem(holder.position);

                Intent intent = new Intent(context, CustomerCommunicationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("sign", 1);
                bundle.putString("type", "1");
                // No name is sent, and the id is the adapter's customerId.
                bundle.putString("customername", "");
                bundle.putString("customerid", customerId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class UnpaidInvoiceViewHolder {
		private TextView companyNameView;
		private TextView descriptionView;
		private TextView originCashView;
		private TextView remainCashView;
		private TextView dateView;
		private TextView toDateView;
		private TextView currencyView;
		private TextView currencyView2;
		private LinearLayout communicationLayout;
		private LinearLayout callLayout;
		int position;
		private TextView dateLabelView;
		private TextView toDateLabelView;
		private TextView originCashLabelView;
		private TextView remainCashLabelView;
		private TextView invoiceNoView;
		
		public UnpaidInvoiceViewHolder(View convertView)
		{
			this.companyNameView = (TextView) convertView.findViewById(R.id.tv_companyname);
			this.descriptionView = (TextView) convertView.findViewById(R.id.tv_miaoshu);
			this.originCashView = (TextView) convertView.findViewById(R.id.tv_origincash);
			this.remainCashView = (TextView) convertView.findViewById(R.id.tv_remaincash);
			this.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			this.toDateView = (TextView) convertView.findViewById(R.id.tv_todate);
			this.currencyView = (TextView) convertView.findViewById(R.id.tv_bizhong);
			this.currencyView2 = (TextView) convertView.findViewById(R.id.tv_bizhong2);
			this.communicationLayout = (LinearLayout) convertView.findViewById(R.id.ll_jiaoliu);
			this.callLayout = (LinearLayout) convertView.findViewById(R.id.ll_kehu);
			this.communicationLayout.setVisibility(View.GONE);
			this.dateLabelView = (TextView) convertView.findViewById(R.id.tv_date_left);
			this.toDateLabelView  = (TextView) convertView.findViewById(R.id.tv_todate_left);
			this.originCashLabelView = (TextView) convertView.findViewById(R.id.tv_origincash_left);
			this.remainCashLabelView = (TextView) convertView.findViewById(R.id.tv_remaincash_left);
			this.invoiceNoView = (TextView) convertView.findViewById(R.id.tv_fapiaonum_res);
		}
	}

	public UnpaidInvoiceAdapter(Context context, List<K_Model_LieBiaoDetail> items, String customerId)
	{
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.customerId = customerId;
	}
	
	/**
	 * Swaps only the list, leaving the stored dialog as it was, and redraws.
	 */
	public void replaceItems(List<K_Model_LieBiaoDetail> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * 为holder绑定点击事件
	 */
	public void setClickListener(UnpaidInvoiceViewHolder holder)
	{
		holder.callLayout.setOnClickListener(this);
		
		holder.callLayout.setTag(holder);
	}

	public void bindDetail(UnpaidInvoiceViewHolder holder, K_Model_LieBiaoDetail item)
	{
		// Labels are fetched from ResourceCache on every bind, so each redraw uses whatever it
		// returns at that time.
		holder.dateLabelView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_datefap));
		holder.toDateLabelView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_datefapto));
		holder.originCashLabelView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_moneyorig));
		holder.remainCashLabelView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_moneyshengyu));
		holder.invoiceNoView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Payment_InvoiceNo));
		
		// The company name view shows getDesc and the description view shows the invoice number.
		holder.companyNameView.setText(item.getDesc());
		holder.descriptionView.setText(item.getInvNum());
		holder.originCashView.setText(item.getOriginCash());
		holder.remainCashView.setText(item.getRemainCash());
		
		// Both dates use the dateformat pattern from the config preferences, empty when unset.
		SharedPreferences settingsPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String dateformat = settingsPreferences.getString("dateformat", "");
		String invoiceDate = DateUtil.formatDate(context, item.getDate(), dateformat);
		String dueDate = DateUtil.formatDate(context, item.getToDate(), dateformat);
		
		holder.dateView.setText(invoiceDate);
		holder.toDateView.setText(dueDate);

		// Unlike RefundCashAdapter, currency shows unless the message is "0", and an empty
		// currency leaves the currency text blank.
		holder.currencyView.setText("");
		holder.currencyView2.setText("");
		if (!"0".equals(KaiPiaoDataParser.lastMessage)) {
			String srcCurrency = item.getCurrency();
			if (!TextUtils.isEmpty(srcCurrency)) {
				holder.currencyView.setText(" " + srcCurrency);
				holder.currencyView2.setText(" " + srcCurrency);
			}
		}
	}
}
