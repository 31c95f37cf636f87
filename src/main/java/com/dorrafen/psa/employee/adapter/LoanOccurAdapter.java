/*
 * Shows loan occurrence entries as one row per bean, with description, request date, original and
 * current amounts and a count, and then a summary row with the two summed amounts. The constructor
 * reads the screen width and the stored date format, then totals both amount columns once through
 * sumTotals. parseAmount keeps the largest decimal count seen across both columns, and
 * formatAmount uses it for both totals. getView recycles row views through a ViewHolder, sizes the
 * cells in thirds of the screen width and calls bindRow.
 */
package com.dorrafen.psa.employee.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.Employee_loan_occurBean;
import com.dorrafen.psa.tool.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class LoanOccurAdapter extends BaseAdapter {
	private List<Employee_loan_occurBean> items;
	private Activity activity;
	private int screenWidth;
	private String dateFormat;
	/**
	 * One count is shared by both amount columns, so the more precise column sets the format of
	 * both totals.
	 */
	private int decimalPlaces;
	/**
	 * Summed once in the constructor and not refreshed if items changes.
	 */
	private Double orgAmtTotal = 0.00;
	private Double curAmtTotal = 0.00;

	public LoanOccurAdapter(Handler handler, List<Employee_loan_occurBean> items,
			Activity activity) {
		this.items = items;
		this.activity = activity;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		SharedPreferences spf = activity.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
		dateFormat = spf.getString("dateformat", "");
		
		// Runs with the final items list, which must be non-null because sumTotals iterates it.
		sumTotals(items);

	}
	
	class ViewHolder {
		private TextView descView;
		private TextView dateView;
		private TextView orgAmtView;
		private TextView curAmtView;
		private TextView countView;
	}

	public int getCount() {
		if (items != null) {
			// Reserves a final row for the totals; an empty list still shows that single summary
			// row.
			return items.size() + 1;
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.employee_loan_occuritemlayout, null);

			holder.descView = (TextView) convertView.findViewById(R.id.item6);
			holder.dateView = (TextView) convertView.findViewById(R.id.item7);
			holder.orgAmtView = (TextView) convertView.findViewById(R.id.item8);
			holder.curAmtView = (TextView) convertView.findViewById(R.id.item9);
			holder.countView = (TextView) convertView.findViewById(R.id.item10);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// resize width
		Employee_loan_occurBean elobb = null;
		
		// The last position, equal to items.size(), is the summary row and has no bean.
		if(position != items.size()){
			elobb = items.get(position);
		}else{
			elobb = null;
		}

		// The description takes 0.8 of a third, the date 1.2 thirds, and the three numeric cells
		// 0.9 thirds each.
		applyFullWidth(holder.descView);
		applyWeightedWidth(holder.dateView, 2);
		applyWeightedWidth(holder.orgAmtView, 0);
		applyWeightedWidth(holder.curAmtView, 0);
		applyWeightedWidth(holder.countView, 0);

		bindRow(elobb, position, holder);

		return convertView;
	}

	private void bindRow(Employee_loan_occurBean elobb, int position, ViewHolder holder) {
		// The summary row blanks the date and count cells and shows only the two amount totals.
		if(position == items.size()){
			holder.descView.setText("∑");
			holder.dateView.setText("");
			holder.orgAmtView.setText(formatAmount(orgAmtTotal));
			holder.curAmtView.setText(formatAmount(curAmtTotal));
			holder.countView.setText("");

		}else{
			holder.descView.setText(elobb.getDesc());
			holder.dateView
				.setText(DateUtil.formatDate(activity, elobb.getReqdate(), dateFormat));
			holder.orgAmtView.setText(elobb.getOrgamt());
			holder.curAmtView.setText(elobb.getCurramt());
			// The count is shown as the raw string and is not added to any total.
			holder.countView.setText(elobb.getPaycount());
		}
	}

	private void applyFullWidth(View view) {
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		// Thirds are used here, with integer division first: 1080 px gives 1080 / 3 = 360, and 360
		// * 0.8 = 288.
		lps.width = (int) ((screenWidth / 3) * 0.8);
		view.setLayoutParams(lps);
	}

	/**
	 * Flag 0 is 0.9 of a third, and flags 1 and 2 are both 1.2. Other flags keep the current
	 * width. For example, 1080 px with flag 2 gives (int)(360 * 1.2) = 432.
	 */
	private void applyWeightedWidth(View view, int flag) {
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		if (flag == 0) {
			lps.width = (int) ((screenWidth / 3) * 0.9);
		} else if (flag == 1) {
			lps.width = (int) ((screenWidth / 3) * 1.2);
		} else if (flag == 2) {
			lps.width = (int) ((screenWidth / 3) * 1.2);
		}
		view.setLayoutParams(lps);
	}
	
	/**
	 * Removes commas then parses, e.g. "1,000.25" gives 1000.25 and raises decimalPlaces to at
	 * least 2.
	 */
	private double parseAmount(String str) {
		// A value without a dot leaves the count unchanged; for example, "300" contributes
		// nothing.
		String[] gripStrings = str.split("\\.");
		if (gripStrings.length > 1) {
			decimalPlaces = Math.max(decimalPlaces, gripStrings[1].toString().length());
		}
		// Only commas are removed; other separators reach Double.parseDouble unchanged.
		String[] gripStrings1 = str.split("\\,");
		String string = "";
		for (int i = 0; i < gripStrings1.length; i++) {
			string += gripStrings1[i];
		}
		return Double.parseDouble(string);
	}
	
	/**
	 * Counts from 0 to 3 map to matching patterns; anything higher prints two decimals.
	 */
	private String formatAmount(double num){
		StringBuffer sb = new StringBuffer();
		switch (decimalPlaces) {
		case 0:
			sb.append(",##0");
			break;
		case 1:
			sb.append(",##0.0");
			break;
		case 2:
			sb.append(",##0.00");
			break;
		case 3:
			sb.append(",##0.000");
			break;

		default:
			sb.append(",##0.00");
			break;
		}
		// Rounds with HALF_EVEN and uses the default locale's grouping and decimal symbols.
		DecimalFormat decimalFormat = new DecimalFormat(sb.toString());
		return decimalFormat.format(num);
	}

	private void sumTotals(List<Employee_loan_occurBean> list) {
		
		// Both columns of every row feed the shared decimal count, because parseAmount updates the
		// same field for each.
		for (int i = 0; i < list.size(); i++) {
			orgAmtTotal += parseAmount(list.get(i).getOrgamt());
			curAmtTotal += parseAmount(list.get(i).getCurramt());
		}

	}
}
