/*
 * Shows a list of companies, one row per CompanyItem, with the company name and a status icon that
 * is visible only when the item's selected flag is set. Each getView inflates a new row. select
 * changes the flag on the shared item without redrawing, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

/**
 * 选择公司适配器
 *
 */
public class CompanyAdapter extends BaseAdapter {

	/**
	 * Held by reference, so select changes the caller's own items. A null list counts as empty in
	 * getCount.
	 */
	private List<CompanyItem> items;
	private LayoutInflater inflater;

	public CompanyAdapter(Context context, List<CompanyItem> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only sets the flag to true and leaves other items unchanged, so the caller must clear any
	 * earlier selection itself.
	 */
	public void select(int position) {
		getItem(position).setSelected(true);
	}


	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyItem item = getItem(position);
		convertView = inflater.inflate(R.layout.contant_selectcompany_item, null);
		CompanyViewHolder viewHolder = new CompanyViewHolder();
		viewHolder.statusView = (ImageView) convertView.findViewById(R.id.iv_status);
		viewHolder.companyView = (TextView) convertView.findViewById(R.id.tv_company);
		convertView.setTag(viewHolder);
		viewHolder.companyView.setText(item.getCompanyName());
		if (item.isSelected()) {
			viewHolder.statusView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a
			// row is selected.
			viewHolder.statusView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}


	@Override
	public CompanyItem getItem(int position) {
		return items.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	class CompanyViewHolder {

		TextView companyView;
		ImageView statusView;

	}

}
