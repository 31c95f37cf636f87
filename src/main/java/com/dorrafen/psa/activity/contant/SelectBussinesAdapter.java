/*
 * Shows each company's customer name with a check image chosen by the item's selected flag,
 * inflating a new row on every getView. select and deselect only change the flag on the shared
 * CompanyItem, so the images change the next time the list rebinds its rows, for example after
 * notifyDataSetChanged.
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

public class SelectBussinesAdapter extends BaseAdapter {

	private List<CompanyItem> items;
	private LayoutInflater inflater;
	public SelectBussinesAdapter(Context context, List<CompanyItem> items) {
		super();
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The index must be within the list, because getItem indexes it directly. The flag is stored
	 * on the item itself, so it lasts across rebinds.
	 */
	public void select(int index) {
		getItem(index).setSelected(true);
	}
	
	public void deselect(int index) {
		getItem(index).setSelected(false);
	}

	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public CompanyItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CompanyItem item = getItem(position);
		
		// Each call inflates a new row, so the check image is always set again from the item's
		// current flag.
		convertView =  inflater.inflate(R.layout.contant_selectbussines_item, null);
		
		SelectHolder holder = new SelectHolder();
		holder.checkImage = (ImageView) convertView.findViewById(R.id.select_customersearch_item_image_check);
		holder.nameText = (TextView) convertView.findViewById(R.id.select_customersearch_item_tv2);
		convertView.setTag(holder);
		
		holder.nameText.setText(item.getCustomerName());
		// Selected items get selproj02 and all others get selproj01.
		if(item.isSelected()){
			holder.checkImage.setBackgroundResource(R.drawable.selproj02);
		}else{
			holder.checkImage.setBackgroundResource(R.drawable.selproj01);
		}
		
		return convertView;
	}



	class SelectHolder {
		private ImageView checkImage;
		private TextView nameText;
	}

}
