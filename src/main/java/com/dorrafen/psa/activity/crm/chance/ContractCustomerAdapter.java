/*
 * Feeds a ListView with ContractCustomerModel rows showing the name, a check image for the
 * selected flag, and a background colour chosen per position by DialogHelper. Rows reuse a
 * ViewHolder stored in the view tag. clearSelection resets every selected flag, but the list shows
 * the change only when getView runs again.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class ContractCustomerAdapter extends BaseAdapter {

	private List<ContractCustomerModel> customers;
	private Context context;

	private String dateFormat = null;

	public ContractCustomerAdapter(Context context, List<ContractCustomerModel> customers) {
		this.customers = customers;
		this.context = context;

		// Reads the "dateformat" entry of the config preferences, empty when it is not set.
		if (dateFormat == null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
			dateFormat = sharedPreferences.getString("dateformat", "");
		}
	}

	public void clearSelection() {
		for (int i = 0; i < customers.size(); i++) {
			getItem(i).setSelected(false);
		}
	}

	@Override
	public int getCount() {
		return customers == null ? 0 : customers.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContractCustomerModel item = getItem(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_salechance_customer_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        viewHolder.titleView.setText(item.getName());
		// The second line of the row layout is hidden on every bind, so only the name line shows.
		viewHolder.layout2.setVisibility(View.GONE);
		// Both branches set the image, so a recycled row never keeps a stale check mark.
		if (item.isSelected()) {
			viewHolder.checkImage.setImageResource(R.drawable.selproj02);
		} else {
			viewHolder.checkImage.setImageResource(R.drawable.selproj01);
		}

		// 背景色
		DialogHelper mDialogHelper = DialogHelper.getInstance();
		// The returned map is keyed by position and read back with the same position, so each row
		// gets the colour DialogHelper assigns to its index.
		java.util.Map<Integer, Integer> colors = mDialogHelper.getRowColorsPlain(context, position);
		convertView.setBackgroundColor(colors.get(position));

		return convertView;
	}

	@Override
	public ContractCustomerModel getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	class ViewHolder {
		private LinearLayout layout1, layout2;
		private TextView titleView, subtitleView, detailView, extraView;
		private ImageView checkImage;

		/**
		 * Looks up every view of the row layout once, when the row is first inflated.
		 */
		public ViewHolder(View view) {
			layout1 =  view.findViewById(R.id.select_customersearch_item_ll);
			layout2 =  view.findViewById(R.id.select_customersearch_item_ll2);
			titleView =  view.findViewById(R.id.select_customersearch_item_tv1);
			subtitleView =  view.findViewById(R.id.select_customersearch_item_tv2);
			detailView = view.findViewById(R.id.select_customersearch_item_tv3);
			extraView = view.findViewById(R.id.select_customersearch_item_tv4);
			checkImage =  view.findViewById(R.id.select_customersearch_item_image_check);
		}
	}
}
