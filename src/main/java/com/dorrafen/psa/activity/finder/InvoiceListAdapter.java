/*
 * Feeds a ListView with bkr_twolint_item rows whose content depends on the type string fixed at
 * construction. "FIND_INVOICE_BKR" shows invoices, with a check icon on the one whose number
 * equals selectedInvoiceNo. "FIND_INVOICE_PROJ" shows projects with a manager, start date and
 * alternating icon, and "FIND_TYPE_OPENINQUIRY" shows a customer and operator name. getView casts
 * each item to the model class of that type, so the list passed in must hold only that class or
 * the cast throws. Rows are recycled through an InvoiceViewHolder kept in each row's tag.
 */
package com.dorrafen.psa.activity.finder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeInvoicelistModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.InquirycustModel;
import com.dorrafen.psa.model.InvoiceProjModel;

import java.util.List;

public class InvoiceListAdapter<T> extends BaseAdapter {

	private List<T> items;
	private LayoutInflater inflater;
	private Activity activity;
	private String type;
	/**
	 * Compared with equals in the invoice branch, so it must be non-null when type is
	 * "FIND_INVOICE_BKR".
	 */
	private String selectedInvoiceNo;
	// labels shown before the values
	private String invoiceTotalLabel, invoiceBalLabel, managerLabel, startTimeLabel;

	public InvoiceListAdapter(Activity activity, String type, String selectedInvoiceNo, List<T> items) {
		this.activity=activity;
		this.type=type;
		this.selectedInvoiceNo=selectedInvoiceNo;
		this.items=items;
		inflater=LayoutInflater.from(activity);
		SharedPreferences sf=activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		@SuppressWarnings("unused")
		String dateFormat=sf.getString("dateformat", "");
		invoiceTotalLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Custom_InvoiceTotalAmt) + ": ";
		invoiceBalLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Payment_InvoiceBal) + ": ";
		managerLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.proj_manager) + ": ";
		startTimeLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.proj_start_time) + ": ";
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested.
		return items==null?0:items.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvoiceViewHolder holder;
		// A new row is inflated only when none is offered for reuse; its views are looked up once
		// and kept in the tag.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.bkr_twolint_item, null);
			holder=new InvoiceViewHolder(
					(TextView)convertView.findViewById(R.id.tv_oneleft),
					(TextView)convertView.findViewById(R.id.tv_oneright),
					(TextView)convertView.findViewById(R.id.tv_twoleft),
					(TextView)convertView.findViewById(R.id.tv_tworight),
					(ImageView)convertView.findViewById(R.id.iv_status),
					(ImageView)convertView.findViewById(R.id.iv_icon)
					);
			convertView.setTag(holder);
		}else{
			holder=(InvoiceViewHolder)convertView.getTag();			
		}
		// Hidden on each bind and shown again by each of the three branches, so a type matching
		// none leaves it hidden and the rest of the row unchanged.
		holder.oneLeft.setVisibility(View.GONE);
		if ("FIND_INVOICE_BKR".equals(type)) {
			holder.oneLeft.setVisibility(View.VISIBLE);
			BkrecnoticeInvoicelistModel mode=(BkrecnoticeInvoicelistModel) getItem(position);
			
			holder.oneLeft.setText(mode.getInvoiceno());
			holder.oneRight.setText(mode.getInvoicedesc());
			
			holder.twoLeft.setText(this.invoiceTotalLabel + mode.getInvoiceamt());
			holder.twoRight.setText(this.invoiceBalLabel + mode.getInvoicebal());

			// Example: with selectedInvoiceNo "A1", only the row whose invoice number is "A1"
			// shows the status icon.
			if(selectedInvoiceNo.equals(mode.getInvoiceno())){
				holder.statusIcon.setVisibility(View.VISIBLE);
			}else{
				holder.statusIcon.setVisibility(View.GONE);
			}
		}else if(TextUtils.equals("FIND_INVOICE_PROJ", type)) {
			holder.oneLeft.setVisibility(View.VISIBLE);
			InvoiceProjModel mode=(InvoiceProjModel) getItem(position);
			holder.icon.setVisibility(View.VISIBLE);
			holder.oneRight.setVisibility(View.GONE);
			holder.oneLeft.setText(mode.getProjdesc());
			holder.twoLeft.setText(this.managerLabel + mode.getManagername());
			holder.twoRight.setText(this.startTimeLabel + mode.getSdate());
			// Positions 0, 2 and 4 get the blue icon, and 1, 3 and 5 the orange one.
			if(position%2==0){
				holder.icon.setBackgroundResource(R.drawable.invoice_proj_blue);
			}else{
				holder.icon.setBackgroundResource(R.drawable.invoice_proj_orange);
			}
		}else if("FIND_TYPE_OPENINQUIRY".equals(type)) {
			holder.oneLeft.setVisibility(View.VISIBLE);
			InquirycustModel mode = (InquirycustModel) getItem(position);
			
			holder.oneLeft.setText(mode.getCmcustname());
			holder.twoLeft.setText(mode.getOpername());
			holder.statusIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable when the list changes.
		return position;
	}

	/**
	 * Holds the six views of one inflated row, so getView skips findViewById on reuse.
	 */
	class InvoiceViewHolder  {

		private TextView oneLeft;
		private TextView oneRight;
		private TextView twoLeft;
		private TextView twoRight;
		private ImageView statusIcon;
		private ImageView icon;
		
		public InvoiceViewHolder(TextView oneLeft, TextView oneRight, TextView twoLeft, 
				TextView twoRight, ImageView statusIcon, ImageView icon) {
			this.oneLeft=oneLeft;
			this.oneRight=oneRight;
			this.twoLeft=twoLeft;
			this.twoRight=twoRight;
			this.statusIcon=statusIcon;
			this.icon=icon;
		}
		
	}
	
}
