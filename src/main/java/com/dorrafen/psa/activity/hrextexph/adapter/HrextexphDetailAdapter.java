/*
 * Binds HrextexphDetailItemModel records to RecyclerView rows showing a name, project description,
 * amount, date range and check icon. The date format and three localized captions are read once in
 * the constructor, and the inner holder writes the captions when each row view is created. Taps
 * are not handled here. onBindViewHolder forwards them to the OnItemClickListener2 given to
 * setItemListener, with "item" for the row and "select" for the check area.
 */
package com.dorrafen.psa.activity.hrextexph.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.hrextexph.model.HrextexphDetailItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class HrextexphDetailAdapter extends RecyclerView.Adapter<HrextexphDetailAdapter.HrextexphDetailViewHolder>{
	
	private Context context;
	private OnItemClickListener2 itemListener;
	private List<HrextexphDetailItemModel> models;
	private LayoutInflater inflater;
	/**
	 * Read once from the "config" preferences, empty when none is stored; later changes are not
	 * picked up.
	 */
	private String dateFormat;
	private String laborAmountLabel;
	private String dateRangeLabel;
	private String customerLabel;
	
	public HrextexphDetailAdapter(Context context,List<HrextexphDetailItemModel> models) {
		this.context = context;
		this.models = models;
		inflater = LayoutInflater.from(context);
		dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		laborAmountLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_LaborAmount);
		dateRangeLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_StartEndDate);
		customerLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.customer_name);
	}
	
	@Override
	public int getItemCount() {
		return models==null?0:models.size();
	}

	/**
	 * Listeners are attached during binding, so rows bound before this call get no click handling
	 * until they are bound again.
	 */
	public void setItemListener(OnItemClickListener2 itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public HrextexphDetailViewHolder onCreateViewHolder(ViewGroup parent,
			int position) {
		// Inflated against the parent for its layout params but not attached, since RecyclerView
		// attaches the view itself. Every row uses this one layout.
		HrextexphDetailViewHolder viewHolder = new HrextexphDetailViewHolder(inflater.inflate(R.layout.hrextexph_detail_item, parent,
				false));
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(HrextexphDetailViewHolder holder, final int position) {
		final HrextexphDetailItemModel model = models.get(position);
		holder.nameView.setText(model.getExtempname());
		holder.prjDescView.setText(model.getPrjdesc());
		holder.amountView.setText(model.getAmount());
		
		// Any exception while formatting either date blanks the whole range rather than showing
		// half of it; a valid pair reads as "start ~ end".
		try {
			holder.dateView.setText(DateUtil.formatDate(context, model.getSdate(), dateFormat)
					+" ~ "+DateUtil.formatDate(context, model.getEdate(), dateFormat));
		} catch (Exception e) {
			holder.dateView.setText("");
		}
		
		if(model.isSelected()){
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		}else{
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}
		
		// The position is captured at bind time, so the list must be rebound after inserts or
		// removals for clicks to report the right index.
		if(itemListener != null) {
			holder.clickLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onItemClick(model, position, "item");
				}
			});
			holder.checkLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onItemClick(model, position, "select");
				}
			});
		}
	}
	
	/**
	 * Non-static so its constructor can read the adapter's caption fields. Captions are set once
	 * per created view because they never change between records.
	 */
	class HrextexphDetailViewHolder extends RecyclerView.ViewHolder{
		private TextView nameResView;
		private TextView nameView;
		private ImageView checkIcon;
		private TextView amountResView;
		private TextView amountView;
		private TextView dateResView;
		private TextView dateView;
		private TextView prjDescView;
		private LinearLayout clickLayout;
		private LinearLayout checkLayout;
		
		public HrextexphDetailViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			nameResView = (TextView) itemView.findViewById(R.id.tv_nameres);
			prjDescView = (TextView) itemView.findViewById(R.id.tv_prjdesc);
			amountResView = (TextView) itemView.findViewById(R.id.tv_amountres);
			amountView = (TextView) itemView.findViewById(R.id.tv_amount);
			dateResView = (TextView) itemView.findViewById(R.id.tv_dateres);
			dateView = (TextView) itemView.findViewById(R.id.tv_date);
			checkIcon = (ImageView) itemView.findViewById(R.id.ig_check);
			clickLayout = (LinearLayout) itemView.findViewById(R.id.rll_click);
			checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
			amountResView.setText(laborAmountLabel);
			dateResView.setText(dateRangeLabel);
			nameResView.setText(customerLabel);
		}
	}

}
