/*
 * Feeds a ListView with SalechanceSearchModel rows showing a description and a check image. A row
 * shows as checked when its own selected flag is set or when its chance equals the selectedChance
 * given to the constructor; select and deselect change only the flag, so the preset chance stays
 * checked.
 */
package com.dorrafen.psa.activity.crm.chance;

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

import java.util.List;

public class SalechanceSearchAdapter extends BaseAdapter {

	private List<SalechanceSearchModel> items;
	private Context context;
	private String selectedChance;

	private String dateFormat = null;

	public SalechanceSearchAdapter(Context context, List<SalechanceSearchModel> items, String selectedChance) {
		this.items = items;
		this.context = context;
		this.selectedChance = selectedChance;

		if (dateFormat == null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
			dateFormat = sharedPreferences.getString("dateformat", "");
		}
	}

	/**
	 * Marks the item at position; the row is redrawn only when getView runs for it again.
	 */
	public void select(int position) {
		getItem(position).setSelected(true);
	}

	public void deselect(int position) {
		getItem(position).setSelected(false);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SalechanceSearchModel item = getItem(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_salechance_item, null);
			// Only the first text view and the check image are kept; the text view becomes
			// descView and shows the description.
			TextView nameView =  convertView.findViewById(R.id.select_customersearch_item_tv1);
			ImageView checkImage =  convertView.findViewById(R.id.select_customersearch_item_image_check);
			viewHolder = new ViewHolder(nameView, checkImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        viewHolder.descView.setText(item.getDesc());
		if (item.isSelected()) {
            viewHolder.checkImage.setBackgroundResource(R.drawable.selproj02);
		} else {
            viewHolder.checkImage.setBackgroundResource(R.drawable.selproj01);
		}
		// Applied after the flag so the preset chance wins: with selectedChance "C7", an item
		// whose chance is "C7" is checked even when deselected. TextUtils.equals also counts two
		// nulls as equal.
		if (TextUtils.equals(selectedChance, item.getChance())) {
			viewHolder.checkImage.setBackgroundResource(R.drawable.selproj02);
		}

		return convertView;
	}

	@Override
	public SalechanceSearchModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	class ViewHolder {
		private TextView descView;
		private ImageView checkImage;

		public ViewHolder(TextView descView, ImageView checkImage) {
			this.descView = descView;
			this.checkImage = checkImage;
		}
	}
}
