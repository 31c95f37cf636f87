/*
 * Binds reconciliation detail rows into RecyclerView items. Each item shows a product id with its
 * net progress and tax amount values. Two localized labels are resolved once in the constructor
 * and written into each holder's label views when the holder is created, so binding only sets the
 * three values. Row taps go to an optional OnItemClickListener2 with the item, its index and the
 * tag "item".
 */
package com.dorrafen.psa.activity.pmrecon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.pmrecon.model.PmreconDetailFListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class PmreconDetailFAdapter extends RecyclerView.Adapter<PmreconDetailFAdapter.FViewHolder> {
	
	private List<PmreconDetailFListModel> items;
	private OnItemClickListener2 itemListener;
	private LayoutInflater inflater;
	private String currentProgressLabel;
	private String currentPeriodTaxLabel;
	public PmreconDetailFAdapter(Context context, List<PmreconDetailFListModel> items){
		this.items = items;
		// The context is used only in this constructor and is not kept.
		inflater = LayoutInflater.from(context);
		currentProgressLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDCurrentProgress);
		currentPeriodTaxLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDCurrentPeriodTax);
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
	public FViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
		View view = inflater.inflate(R.layout.pmrecon_flist_item, viewGroup, false);
		return new FViewHolder(view);
	}

	@Override
	public void onBindViewHolder(FViewHolder viewHolder, int index) {
		final PmreconDetailFListModel item = items.get(index);
		final int position = index;
		// Values are shown exactly as the model getters return them; no formatting is applied.
		viewHolder.productId.setText(item.getProductid());
		viewHolder.netPoc.setText(item.getNetpoc());
		viewHolder.taxActAmt.setText(item.getTaxactamt());
		// A handler is attached only if a listener exists at bind time; rows bound earlier get one
		// only when rebound.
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

	class FViewHolder extends RecyclerView.ViewHolder{
		private TextView productId;
		private TextView netPocLabel;
		private TextView netPoc;
		private TextView taxActAmtLabel;
		private TextView taxActAmt;
		
		public FViewHolder(View view){
			super(view);
			productId = (TextView) view.findViewById(R.id.tv_productid);
			netPocLabel = (TextView) view.findViewById(R.id.tv_netpocres);
			netPoc = (TextView) view.findViewById(R.id.tv_netpoc);
			taxActAmtLabel = (TextView) view.findViewById(R.id.tv_taxactamtres);
			taxActAmt = (TextView) view.findViewById(R.id.tv_taxactamt);
			// The outer-class qualifier selects the adapter's label strings over the holder's
			// views of the same names.
			netPocLabel.setText(PmreconDetailFAdapter.this.currentProgressLabel);
			taxActAmtLabel.setText(PmreconDetailFAdapter.this.currentPeriodTaxLabel);
		}
	}
}
