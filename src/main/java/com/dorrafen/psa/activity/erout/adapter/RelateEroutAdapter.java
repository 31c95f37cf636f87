/*
 * Shows trips that can be linked, each with notes, a project description, a begin-to-end date
 * range, an estimated expense total and a mark on selected trips. Field labels are localized once
 * in the constructor and then set on every row. Selection is read from each model's flag, which
 * selectItem sets.
 */
package com.dorrafen.psa.activity.erout.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.erout.RelateEroutModel;
import com.dorrafen.psa.tool.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * category:关联的旅程listAdapter
 *
 */
public class RelateEroutAdapter extends BaseAdapter{
	private List<RelateEroutModel> items = new ArrayList<RelateEroutModel>();
	private Context context;
	private LayoutInflater inflater;
	private String dateFormat;

	private String projectLabel, dateLabel, totalLabel;

	public RelateEroutAdapter(Context context, List<RelateEroutModel> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		SharedPreferences userInfo = this.context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		// A missing preference gives an empty string, passed unchanged to DateUtil.
		dateFormat = userInfo.getString("dateformat", "");

		LookupCache.getInstance(context).getLookupList("eroutreqtype");
		
		projectLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Project);
		dateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Date);
		totalLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_TotalEstimatedExpenses);
	}
	
	/**
	 * Sets only the model's flag and does not redraw, so the mark appears on that row's next
	 * getView. Nothing in this adapter clears the flag again.
	 */
	public void selectItem(int i) {
		getItem(i).setSelected(true);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelateEroutHolder holder;
		final RelateEroutModel item = getItem(position);
		if (convertView == null) {
			holder = new RelateEroutHolder();
			convertView = inflater.inflate(R.layout.relateerout_item, null);
			holder.notesText = (TextView) convertView.findViewById(R.id.tv_notes);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.projDescResText = (TextView) convertView.findViewById(R.id.tv_projdescres);
			holder.projDescText = (TextView) convertView.findViewById(R.id.tv_projdesc);
			holder.dateResText = (TextView) convertView.findViewById(R.id.tv_dateres);
			holder.estimateTotalResText = (TextView) convertView.findViewById(R.id.tv_estimateexptotalres);
			holder.estimateTotalText = (TextView) convertView.findViewById(R.id.tv_estimateexptotal);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_status);
			convertView.setTag(holder);
		} else {
			holder = (RelateEroutHolder) convertView.getTag();
		}
		// The labels never change but are set on every bind, so a newly inflated row gets them as
		// well as a recycled one.
		holder.projDescResText.setText(projectLabel);
		holder.dateResText.setText(dateLabel);
		holder.estimateTotalResText.setText(totalLabel);
		holder.projDescText.setText(item.getProjdesc());
		holder.notesText.setText(item.getNotes());
		holder.estimateTotalText.setText(item.getEstimateexptotal());
		// Formats the begin and end dates with the user's format and joins them with a tilde,
		// giving "begin~end". Any exception is caught, and the date view is then left unset on
		// this bind.
		try {
			holder.dateText.setText(DateUtil.formatDate(context, item.getBdate(), dateFormat) + "~"
					+ DateUtil.formatDate(context, item.getEdate(), dateFormat));
		} catch (Exception e) {
		}
		if (item.isSelected()) {
			holder.statusImage.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the mark's space, so text lines up the same in selected and
			// unselected rows.
			holder.statusImage.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public RelateEroutModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached child views of one row: the views named with "Res" hold the field labels, and their
	 * partners hold the values.
	 */
	class RelateEroutHolder {
		TextView notesText, dateText, projDescResText, projDescText, dateResText, estimateTotalResText,
				estimateTotalText;
		ImageView statusImage;
	}

}
