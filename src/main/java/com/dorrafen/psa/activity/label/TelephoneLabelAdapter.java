/*
 * Shows telephone labels as name chips whose background and text color follow each model's checked
 * flag. Taps report the position to the supplied OnItemClickListener. The adapter itself never
 * changes the checked state, so a chip's look changes only after the models change and the adapter
 * is notified.
 */
package com.dorrafen.psa.activity.label;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.TelephoneLabelModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;

import java.util.List;

public class TelephoneLabelAdapter extends RecyclerView.Adapter<TelephoneLabelAdapter.TelephoneLabelHolder> {

	private Context context;
	/**
	 * Kept by reference and may be null, which gives zero rows.
	 */
	private List<TelephoneLabelModel> labels;
	private OnItemClickListener listener;
	private LayoutInflater inflater;

	public TelephoneLabelAdapter(Context context, List<TelephoneLabelModel> modelList, OnItemClickListener listener) {
		this.context = context;
		this.labels = modelList;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		if (labels == null) {
			return 0;
		}
		return labels.size();
	}

	@Override
	public void onBindViewHolder(TelephoneLabelHolder holder, int position) {
		final TelephoneLabelModel telephoneLabelModel = labels.get(position);
		// This adapter never shows the delete icon for any row.
		holder.deleteIcon.setVisibility(View.GONE);
		holder.nameView.setText(telephoneLabelModel.getName());
		// Both branches set the background and the text color, so a recycled chip never keeps the
		// previous row's colors.
		if (telephoneLabelModel.isChecked()) {
			holder.container.setBackgroundResource(R.drawable.personallabel_green);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.green1));
		}else{
			holder.container.setBackgroundResource(R.drawable.personallabel_white);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.greay));
		}
		if (listener != null){
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is captured when the row is bound and sent with an empty
					// string.
					listener.onItemClick(position,"");
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// Long presses do nothing and are not consumed.
					return false;
				}
			});
		}
	}

	@Override
	public TelephoneLabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.labelpersondetailadapter_item,parent,false);
		return new TelephoneLabelHolder(view);
	}

	/**
	 * Caches the chip's name text, container and delete icon for one inflated row.
	 */
	class TelephoneLabelHolder extends RecyclerView.ViewHolder{

		public TextView nameView;
		public RelativeLayout container;
		public ImageView deleteIcon;

		public TelephoneLabelHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.tv_label_item);
			container = itemView.findViewById(R.id.rll_label_item);
			deleteIcon = itemView.findViewById(R.id.iv_delete);
		}
	}
}
