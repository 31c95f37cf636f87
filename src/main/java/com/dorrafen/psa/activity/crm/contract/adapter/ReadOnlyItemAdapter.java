/*
 * Fills list rows from a list of ContractItem objects, showing each item's description with the
 * checkbox image hidden. Each row's background colour comes from DialogHelper. Until setItems is
 * called the adapter reports zero rows.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.model.ContractItem;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class ReadOnlyItemAdapter extends BaseAdapter{
	private Activity activity;
	private List<ContractItem> items;
	
	public ReadOnlyItemAdapter(Activity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * Keeps the caller's list by reference. notifyDataSetChanged makes the attached list view ask
	 * getCount and getView again.
	 */
	public void setItems(List<ContractItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (null != items) ? items.size() : 0;
	}
	
	/**
	 * Holds a row's two child views so that recycled rows skip the findViewById lookups.
	 */
	static class ReadOnlyItemViewHolder
	{
		ImageView checkBox;
		TextView descView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReadOnlyItemViewHolder holder;

		// A null convertView means no row can be reused, so one is inflated and its holder is
		// stored as the tag. Otherwise that same tag is read back.
		if(convertView == null)
		{
			holder = new ReadOnlyItemViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.pickitem_layout, parent, false);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ReadOnlyItemViewHolder) convertView.getTag();
		}
		
		ContractItem item = getItem(position);
		// 去掉复选框
		holder.checkBox.setVisibility(View.GONE);
		holder.descView.setText(item.getDesc());
		
		// Asks for the colour list with the current position and then indexes it by that same
		// position.
		int bgColor = DialogHelper.getInstance().getRowColorsPlain(activity, position).get(position);
		convertView.setBackgroundColor(bgColor);

		return convertView;
	}

	@Override
	public ContractItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
