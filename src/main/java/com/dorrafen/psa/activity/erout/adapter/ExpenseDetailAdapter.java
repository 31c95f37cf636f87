/*
 * Lists the expense lines of a trip. Each row shows an expense code description, a category
 * description and an amount, all read straight from the model with no formatting. getView reuses
 * one holder per row view and hands it to bindView to fill.
 */
package com.dorrafen.psa.activity.erout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.erout.model.EroutExpdetailsModel;

import java.util.List;

/**
 * category:旅程上展开项单元
 *
 */
public class ExpenseDetailAdapter extends BaseAdapter {
	private List<EroutExpdetailsModel> items;
	private LayoutInflater inflater;

	public ExpenseDetailAdapter(Context context, List<EroutExpdetailsModel> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no row views are requested for it.
		return items == null ? 0 : items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EroutExpdetailsModel model = getItem(position);
		ExpenseDetailHolder holder;
		if (convertView == null) {
			holder = new ExpenseDetailHolder();
			convertView = inflater.inflate(R.layout.erout_exdetail_item, null);
			holder.codeText = (TextView) convertView.findViewById(R.id.tv_expcode);
			holder.cateText = (TextView) convertView.findViewById(R.id.tv_expcate);
			holder.amtText = (TextView) convertView.findViewById(R.id.tv_expamt);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
			convertView.setTag(holder);
		} else {
			holder = (ExpenseDetailHolder) convertView.getTag();
		}
		// Rewritten on each bind because a recycled view keeps the holder of an earlier row.
		holder.position = position;
		bindView(holder, model);
		return convertView;
	}

	@Override
	public EroutExpdetailsModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void bindView(ExpenseDetailHolder holder, EroutExpdetailsModel model) {
		holder.codeText.setText(model.getExpcodedesc());
		holder.cateText.setText(model.getExpcatedesc());
		// The amount is shown exactly as the model returns it, with no number or currency
		// formatting.
		holder.amtText.setText(model.getExpamt());
	}

	class ExpenseDetailHolder {
		private TextView codeText, cateText, amtText;
		private int position;
		private LinearLayout itemLayout;
	}

}
