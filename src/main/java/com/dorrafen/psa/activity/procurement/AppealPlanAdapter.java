/*
 * Binds appeal plan records to list rows that show each plan's date, percentage and amount. The
 * date format is read once from the "config" preferences when the adapter is built and used for
 * every row. Row views are recycled through a holder kept in the view's tag, and each row's
 * background colour is picked by its position.
 */
package com.dorrafen.psa.activity.procurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class AppealPlanAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<AppealPlanInfoModel> plans;
	protected SharedPreferences preferences;
	/**
	 * Read once in the constructor, with an empty string when no "dateformat" key is stored, so a
	 * later change to the preference is not seen by this adapter.
	 */
	protected String dateFormat;

	public AppealPlanAdapter(Context context, List<AppealPlanInfoModel> models) {
		this.context = context;
		this.plans = models;
		this.inflater = LayoutInflater.from(context);
		preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = preferences.getString("dateformat", "");
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list instead of failing in size().
		if (plans == null) {
			return 0;
		}
		return plans.size();
	}

	@Override
	public AppealPlanInfoModel getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanViewHolder holder = null;
		AppealPlanInfoModel model = getItem(position);
		if (convertView == null) {
			// The holder is created only for a newly inflated view and stored in its tag, so
			// findViewById runs once per view and not on every bind.
			convertView = inflater.inflate(R.layout.procurement_plan_item, null);
			holder = new PlanViewHolder();

			holder.planDateView = (TextView) convertView
					.findViewById(R.id.tv_plandate);
			holder.percentageView = (TextView) convertView
					.findViewById(R.id.tv_percentage);
			holder.planAmtView = (TextView) convertView
					.findViewById(R.id.tv_planamt);

			convertView.setTag(holder);
		} else {
			holder = (PlanViewHolder) convertView.getTag();
		}

		holder.planDateView.setText(DateUtil.formatDate(context, model.getPlandate(), dateFormat));
		holder.percentageView.setText(model.getPercentage());
		holder.planAmtView.setText(model.getPlanamt());

		// The colour map is fetched for this position and then read with the same position as key.
		java.util.Map<Integer, Integer> list = DialogHelper.getInstance().getRowColorsPlain(context, position);
		convertView.setBackgroundColor(list.get(position));
		return convertView;
	}

	class PlanViewHolder {
		private TextView planDateView;
		private TextView percentageView;
		private TextView planAmtView;
	}

}
