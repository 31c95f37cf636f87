/*
 * A read-only BaseAdapter for the receive-detail screen. Each row shows "[code] description", the
 * WBS description and the quantity with its unit in brackets. It has no listeners and no edit
 * mode.
 */
package com.dorrafen.psa.activity.mtuse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.mtuse.model.MtuseCatedataModel;

import java.util.List;

/**
 * 接收详情
 *
 */
public class ReceiveDetailAdapter extends BaseAdapter {

	private List<MtuseCatedataModel> items;
	private LayoutInflater inflater;

	public ReceiveDetailAdapter(Context context, List<MtuseCatedataModel> mtuseList) {
		this.items = mtuseList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public MtuseCatedataModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MtuseCatedataModel item = getItem(position);
		ReceiveDetailViewHolder viewHolder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.receive_detail_item,null);
			viewHolder = new ReceiveDetailViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ReceiveDetailViewHolder)convertView.getTag();
		}

		viewHolder.position = position;
		viewHolder.matCodeView.setText("[" + item.getMatcode() + "] " + item.getMatdesc());
		viewHolder.wbsDescView.setText(item.getWbsdesc());
		// The quantity is joined as it is, not through CommonUtils.formatDecimal as in the other
		// adapters. Its text therefore follows Java's string conversion of whatever getUseqty
		// returns, followed by " (unit)".
		viewHolder.quantityView.setText(item.getUseqty() + " (" + item.getUomdesc() + ")");

		return convertView;
	}

	class ReceiveDetailViewHolder {
		private TextView matCodeView;
		private TextView wbsDescView;
		private TextView quantityView;
		int position;


		public ReceiveDetailViewHolder(View itemView) {

			matCodeView = (TextView) itemView.findViewById(R.id.tv_matcode);
			wbsDescView = (TextView) itemView.findViewById(R.id.tv_wbsdesc);
			quantityView = (TextView) itemView.findViewById(R.id.tv_quantity);
		}
	}
}
