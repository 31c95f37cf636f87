/*
 * Lists director choices, showing each name, a status icon on selected items and a background
 * colour per row. selectItem only marks an item, and the caller must refresh the list to show it.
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
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class DirectorAdapter extends BaseAdapter {
	private Context context;
	private List<DirectorItem> items;
	private LayoutInflater inflater;

	public DirectorAdapter(Context context, List<DirectorItem> items) {
		super();
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	
	/**
	 * Sets the flag only: it clears no other item and does not call notifyDataSetChanged. Throws
	 * for an out-of-range pos.
	 */
	public void selectItem(int pos){
		items.get(pos).setSelected(true);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public DirectorItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// 获取当前对应的实例
		DirectorItem model = this.getItem(position);
		DirectorViewHolder holder;
		if(view == null){
			holder = new DirectorViewHolder();
			view = inflater.inflate(R.layout.contant_director_item, null);
			holder.nameView = (TextView)view.findViewById(R.id.tv_directorname);
			holder.statusIcon = (ImageView)view.findViewById(R.id.iv_status);
			view.setTag(holder);
		}else {
			holder = (DirectorViewHolder)view.getTag();
		}
		
		holder.nameView.setText(model.getName());
		if(model.isSelected()){
			holder.statusIcon.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE instead of GONE keeps the icon's space reserved in unselected rows.
			holder.statusIcon.setVisibility(View.INVISIBLE);
		}
		
		// The background is the colour at index position in the list that DialogHelper returns for
		// this position.
		int useColor = DialogHelper.getInstance().getRowColorsPlain(context, position).get(position);
		view.setBackgroundColor(useColor);
		return view;
	}

	
	
	
	class DirectorViewHolder{
		TextView nameView;
		ImageView statusIcon;
	}
}
