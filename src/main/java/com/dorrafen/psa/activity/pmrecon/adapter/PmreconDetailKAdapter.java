/*
 * Binds employee detail rows for a reconciliation into RecyclerView items. Each item shows
 * employee name, pay rate, quantity and subtotal amount. Four localized labels are resolved once
 * in the constructor, and each holder writes them into its label views on creation, so binding
 * only sets the values. Taps on a row go to an optional OnItemClickListener2 with the item, its
 * index and the tag "item".
 */
package com.dorrafen.psa.activity.pmrecon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.pmrecon.model.PmreconDetailKListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class PmreconDetailKAdapter extends RecyclerView.Adapter<PmreconDetailKAdapter.KViewHolder> {
	
	private List<PmreconDetailKListModel> items;
	private OnItemClickListener2 itemListener;
	private LayoutInflater inflater;
	private String empNameLabel;
	private String payRateLabel;
	private String attendanceDaysLabel;
	private String currentPeriodLabel;
	public PmreconDetailKAdapter(Context context, List<PmreconDetailKListModel> items){
		this.items = items;
		// The context is used only in this constructor and is not kept.
		inflater = LayoutInflater.from(context);
		empNameLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.empname);
		payRateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDCustomerManDayUnitPrice);
		attendanceDaysLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDAttendanceDays);
		currentPeriodLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDCurrentPeriod);
	}
	
	@Override
	public int getItemCount() {
		// A null list is shown as empty.
		if(items == null){
			return 0;
		}
		return items.size();
	}
	
	public void setOnItemClickListener(OnItemClickListener2 listener){
		this.itemListener = listener;
	}

	@Override
	public KViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
		View view = inflater.inflate(R.layout.pmrecon_klist_item, viewGroup, false);
		return new KViewHolder(view);
	}

	@Override
	public void onBindViewHolder(KViewHolder viewHolder, int index) {
		final PmreconDetailKListModel item = items.get(index);
		final int position = index;
		viewHolder.empName.setText(item.getEmpname());
		viewHolder.payRate.setText(item.getPayrate());
		// qty is shown under the attendance-days label, and the subtotal below it under the
		// current-period label.
		viewHolder.qty.setText(item.getQty());
		viewHolder.subActAmt.setText(item.getSubactamt());
		// A handler is attached only if a listener exists at bind time; a recycled holder keeps
		// its previous handler.
		if(itemListener != null){
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the index captured at bind and goes stale if items shift without
					// a rebind.
					itemListener.onItemClick(item, position, "item");
				}
			});
		}
	}

	class KViewHolder extends RecyclerView.ViewHolder{
		private TextView empNameLabel;
		private TextView empName;
		private TextView payRateLabel;
		private TextView payRate;
		private TextView qtyLabel;
		private TextView qty;
		private TextView subActAmtLabel;
		private TextView subActAmt;
		
		public KViewHolder(View view){
			super(view);
			empNameLabel = (TextView) view.findViewById(R.id.tv_empnameres);
			empName = (TextView) view.findViewById(R.id.tv_empname);
			payRateLabel = (TextView) view.findViewById(R.id.tv_payrateres);
			payRate = (TextView) view.findViewById(R.id.tv_payrate);
			qtyLabel = (TextView) view.findViewById(R.id.tv_qtyres);
			qty = (TextView) view.findViewById(R.id.tv_qty);
			subActAmtLabel = (TextView) view.findViewById(R.id.tv_subactamtres);
			subActAmt = (TextView) view.findViewById(R.id.tv_subactamt);
			empNameLabel.setText(PmreconDetailKAdapter.this.empNameLabel);
			payRateLabel.setText(PmreconDetailKAdapter.this.payRateLabel);
			// The qty and subtotal label views take labels whose names differ from their fields:
			// attendance days and current period.
			qtyLabel.setText(PmreconDetailKAdapter.this.attendanceDaysLabel);
			subActAmtLabel.setText(PmreconDetailKAdapter.this.currentPeriodLabel);
		}
	}
}
