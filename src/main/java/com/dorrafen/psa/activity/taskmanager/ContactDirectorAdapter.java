/*
 * Shows a list of directors, each row with a name and an icon that appears only when that
 * director's model is marked selected. Rows are inflated once and then reused through a holder
 * kept in the view tag. The selection flag lives on each model, so selectItem changes what the
 * next getView draws.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

public class ContactDirectorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SelectTaskManagerModel>directors;
	
	public ContactDirectorAdapter(Context context, List<SelectTaskManagerModel>directors){
		this.directors = directors;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 选中某个director
	 * @param position
	 */
	public void selectItem(int position){
		// Only sets the flag on the model and never clears others, so several items can end up
		// selected; the list redraws only after notifyDataSetChanged.
		getItem(position).setSelected(true);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return directors == null ? 0 : directors.size();
	}

	@Override
	public SelectTaskManagerModel getItem(int position) {
		return directors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectTaskManagerModel m = getItem(position);
		DirectorViewHolder holder;
		if (convertView == null){
			holder = new DirectorViewHolder();
			// The holder is built only when a fresh row is inflated; recycled rows reuse the
			// holder found in their tag.
			convertView = inflater.inflate(R.layout.contant_director_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_directorname);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
			convertView.setTag(holder);
		}else{
			holder = (DirectorViewHolder)convertView.getTag();
		}
		holder.nameText.setText(m.getEmpname());
		if (m.isSelected()) {
			holder.statusIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
			// not a row is selected.
			holder.statusIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class DirectorViewHolder{
		TextView nameText;
		ImageView statusIcon;
	}
}
