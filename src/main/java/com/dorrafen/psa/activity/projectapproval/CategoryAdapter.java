/*
 * Binds a list of ModelBasicCategory rows to a list widget, one inflated item layout per row. The
 * row's four text views are looked up once and kept in a CategoryViewHolder stored as the view's
 * tag, so recycled rows skip the lookups. bindViewHolder then fills in the description, unit cost,
 * count and a combined cost column.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private List<ModelBasicCategory> categories;
	private LayoutInflater	inflater;
	public CategoryAdapter(Context context, List<ModelBasicCategory> categories) {
		this.categories = categories;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list never asks getItem or getView for a row.
		if (categories==null)
			return 0;
		return categories.size();
	}

	@Override
	public ModelBasicCategory getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModelBasicCategory model = getItem(position);
		CategoryViewHolder holder;
		if (convertView == null) {
			holder = new CategoryViewHolder();
			// Only a fresh row is inflated and searched; a recycled convertView already carries
			// its holder in the tag.
			convertView = inflater.inflate(R.layout.projapproval_product_item, null);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.unitCostView = (TextView) convertView.findViewById(R.id.tv_unitcost);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_num);
			holder.costView = (TextView) convertView.findViewById(R.id.tv_cost);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		bindViewHolder(holder, model);
		return convertView;
	}

	public void bindViewHolder(CategoryViewHolder holder, ModelBasicCategory model) {
		holder.descView.setText(model.getCategorydesc());
		holder.unitCostView.setText(model.getUnitcost());
		holder.countView.setText(model.getCount());
		// Total and net cost share one view: totals 100 and 90 show as "100(90)".
		holder.costView.setText(model.getCosttotal()+"("+model.getNetcosttotal()+")");
	}
	class CategoryViewHolder {
		private TextView descView;
		private TextView unitCostView;
		private TextView countView;
		private TextView costView;
	}
}
