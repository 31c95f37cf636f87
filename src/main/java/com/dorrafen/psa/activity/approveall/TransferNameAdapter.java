/*
 * Adapts the TransferPersonModel list to ListView rows showing name, organisation and position.
 * Rows reuse recycled views through a view holder stored in the tag, and each row's background
 * colour is taken from DialogHelper's plain row colours.
 */
package com.dorrafen.psa.activity.approveall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class TransferNameAdapter extends BaseAdapter {

	private List<TransferPersonModel> people = null;
	private Context context;

	public TransferNameAdapter(Context context, List<TransferPersonModel> people) {
		super();
		this.context = context;
		this.people = people;
	}

	/**
	 * Swaps in a new list and notifies the ListView; TransferChooseNameActivity passes the list
	 * this adapter already holds.
	 */
	public void setPeople(List<TransferPersonModel> people) {

		this.people = people;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return people == null ? 0 : people.size();
	}

	@Override
	public TransferPersonModel getItem(int position) {
		return people.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView reads the list directly, so it relies on the ListView only asking for positions
		// below getCount.
		final TransferPersonModel person = people.get(position);
		TransferViewHolder holder = null;
		if (convertView == null) {
			holder = new TransferViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.transferchosoenameadapter_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.transfer_name);
			holder.orgView = (TextView) convertView.findViewById(R.id.transfer_orgname);
			holder.positionView = (TextView) convertView.findViewById(R.id.transfer_position);
			convertView.setTag(holder);
		} else {
			holder = (TransferViewHolder) convertView.getTag();
		}
		// The holder records which position it last showed; it changes every time a recycled view
		// is bound again.
		holder.rowPosition = position;
		holder.nameView.setText(person.getEmpname());
		holder.orgView.setText(person.getOrgname());
		holder.positionView.setText(person.getPosition());

		// The colour list is fetched for this position and then indexed by the same position to
		// pick the row's background.
		convertView.setBackgroundColor(DialogHelper.getInstance().getRowColorsPlain(context, position)
				.get(position));
		return convertView;
	}

	static final class TransferViewHolder {
		int rowPosition;
		TextView nameView;
		TextView orgView;
		TextView positionView;

	}
}
