/*
 * Shows contacts offered for merging, one row per ContactItem with name, phone, note and email,
 * plus a status icon for selected items, on alternating row colours. Each getView inflates a new
 * row. select and deselect change the shared items' flags without redrawing, so the caller has to
 * notify the adapter afterwards.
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

public class MergeAdapter extends BaseAdapter {

	private List<ContactItem> items;

	static class MergeViewHolder {
		private ImageView statusView;
		private TextView nameView;
		private TextView phoneView;
		private TextView noteView;
		private TextView emailView;
	}

	private LayoutInflater inflater;
	private Context context;

	public MergeAdapter(Context context, List<ContactItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * INVISIBLE keeps the icon's space, so the text columns stay aligned.
	 */
	public void bindItem(MergeViewHolder holder, ContactItem item) {
		holder.nameView.setText(item.getName());
		holder.phoneView.setText(item.getPhone());
		holder.noteView.setText(item.getNote());
		holder.emailView.setText(item.getEmail());
		if (item.isSelected()) {
			holder.statusView.setVisibility(View.VISIBLE);
		} else {
			holder.statusView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears only this item's flag; nothing is redrawn until the adapter is notified.
	 */
	public void deselect(int position) {
		getItem(position).setSelected(false);
	}

	@Override
	public int getCount() {
		return items == null ? 0:items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItem contactItem = getItem(position);
		convertView = inflater.inflate(R.layout.contant_merge_item, null);
		MergeViewHolder holder = new MergeViewHolder();
		holder.statusView = (ImageView) convertView.findViewById(R.id.iv_status);
		holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
		holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
		holder.noteView = (TextView) convertView.findViewById(R.id.tv_note);
		holder.emailView = (TextView) convertView.findViewById(R.id.tv_email);
		convertView.setTag(holder);
		bindItem(holder, contactItem);
		//设置 奇数行 偶数行颜色
	    convertView.setBackgroundColor(DialogHelper.getInstance().getRowColorsPlain(context, position).get(position));
		return convertView;
	}

	@Override
	public ContactItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sets only this item, and earlier selections stay, so several items can be selected at once.
	 */
	public void select(int position) {
		getItem(position).setSelected(true);
	}

}
