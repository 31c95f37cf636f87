/*
 * Lists procurement approval documents in a ListView, one row per model showing project
 * description, resource description, count and amount. Rows are recycled through a view holder
 * kept in each row's tag, and each row's background colour comes from DialogHelper by position.
 */
package com.dorrafen.psa.activity.procurement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class ApproveDocAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;

	/**
	 * Held by reference, not copied. A null list shows as empty because getCount then returns
	 * zero, so getItem is never asked for a row.
	 */
	protected List<ProcurementApproveDocModel> docs;

	public ApproveDocAdapter(Context context, List<ProcurementApproveDocModel> docs) {
		this.context = context;
		this.docs = docs;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return docs == null ? 0 : docs.size();
	}

	@Override
	public ProcurementApproveDocModel getItem(int position) {
		return docs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProcurementApproveDocModel item = getItem(position);
		ApproveDocViewHolder holder;
		// A new row is inflated and its four text views are looked up once. A recycled row reuses
		// the holder stored in its tag, so the getTag cast holds only while every row is built in
		// this branch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.procurement_order_item, null);
			holder = new ApproveDocViewHolder();
			holder.projDescView = (TextView) convertView.findViewById(R.id.tv_projdesc);
			holder.resDescView = (TextView) convertView.findViewById(R.id.tv_resdesc);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		} else {
			holder = (ApproveDocViewHolder) convertView.getTag();
		}
		holder.projDescView.setText(item.getProjdesc());
		holder.resDescView.setText(item.getResdesc());
		holder.countView.setText(item.getCount());
		holder.amountView.setText(item.getAmount());
		// The colour is read at index position from the list that DialogHelper returns for this
		// context and position.
		convertView.setBackgroundColor(DialogHelper.getInstance().getRowColorsPlain(context, position).get(position));
		return convertView;
	}

	class ApproveDocViewHolder {
		private TextView projDescView;
		private TextView resDescView;
		private TextView countView;
		private TextView amountView;
	}
}
