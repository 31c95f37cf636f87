/*
 * Turns a shared list of customer beans into rows that show each customer name and a check image
 * picked from the bean's selected flag. Selection state lives in the beans, not in the views, so
 * the caller changes the beans and the list must be redrawn for the images to follow. The
 * constructor also reads a date-format preference from the config store.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

/**
 * Customer picker for a sales chance, with one checkable row per SalesChancePreviousCustomerBean.
 */
public class SalesChanceCustomerAdapter extends BaseAdapter {

	private List<SalesChancePreviousCustomerBean> customers;
	private Context context;

	private String dateFormat = null;

	public SalesChanceCustomerAdapter(Context context, List<SalesChancePreviousCustomerBean> customers) {
		this.customers = customers;
		this.context = context;

		if (dateFormat == null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
			dateFormat = sharedPreferences.getString("dateformat", "");
		}
	}

	@Override
	public int getCount() {
		// A null list is shown as empty instead of throwing.
		return customers == null ? 0 : customers.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SalesChancePreviousCustomerBean item = getItem(position);

		ViewHolder viewHolder;
		// Rows are recycled: a new row is inflated and its two views cached in a ViewHolder tag
		// only when no old row is offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_salechance_item, null);
			TextView nameView =  convertView.findViewById(R.id.select_customersearch_item_tv1);
			ImageView checkImage =  convertView.findViewById(R.id.select_customersearch_item_image_check);
			viewHolder = new ViewHolder(nameView, checkImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        viewHolder.nameView.setText(item.getCustname());
		// Both branches set the image, because a recycled row still carries the previous row's
		// check state.
		if (item.isSelected()) {
            viewHolder.checkImage.setBackgroundResource(R.drawable.selproj02);
		} else {
            viewHolder.checkImage.setBackgroundResource(R.drawable.selproj01);
		}

		return convertView;
	}

	/**
	 * Unticks every row; the caller then ticks the one picked, so at most one stays selected.
	 */
	public void clearSelection() {
		if (customers == null) {
			return;
		}
		for (SalesChancePreviousCustomerBean customer : customers) {
			customer.setSelected(false);
		}
	}

	@Override
	public SalesChancePreviousCustomerBean getItem(int position) {
		// Expects a non-null list and a position from 0 to getCount() - 1, or List.get throws.
		return customers.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as its id, so ids are not stable across list changes.
		return id;
	}

	class ViewHolder {
		private TextView nameView;
		private ImageView checkImage;

		public ViewHolder(TextView nameView, ImageView checkImage) {
			this.nameView = nameView;
			this.checkImage = checkImage;
		}
	}
}
