/*
 * Shows loan cancel entries as one row per bean, with description, pay date and pay amount, and
 * then a summary row with the summed pay amount. The constructor reads the screen width and the
 * stored date format, then totals the pay amounts once through sumTotals. parseAmount tracks the
 * longest decimal part so that formatAmount can print the total to match. getView recycles row
 * views through a ViewHolder, sizes the three cells from the screen width and calls bindRow.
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
import com.dorrafen.psa.model.Employee_loan_cancelBean;
import com.dorrafen.psa.tool.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class LoanCancelAdapter extends BaseAdapter {
	private List<Employee_loan_cancelBean> items;
	private Activity activity;
	private String dateFormat;
	private int screenWidth;
	/**
	 * Only grows during sumTotals and is read by formatAmount when the summary row is bound.
	 */
	private int decimalPlaces;
	private Double payAmtTotal = 0.00;
	
	public LoanCancelAdapter(Handler handler, List<Employee_loan_cancelBean> items, Activity activity) {
		this.items = items;
		this.activity = activity;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		SharedPreferences spf = activity.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
		// Empty when no format is stored; passed as-is to DateUtil.formatDate.
		dateFormat = spf.getString("dateformat", "");

		// Must follow the assignment of items, which has to be non-null here because sumTotals
		// calls size on it.
		sumTotals(items);
	}
	
	class ViewHolder {
		private TextView descView;
		private TextView dateView;
		private TextView payAmtView;
	}

	public int getCount() {
		if (items != null) {
			// Adds one trailing summary row; 3 entries give 4 rows.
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.employee_loan_cancelitemlayout, null);

			holder.descView = (TextView) convertView.findViewById(R.id.item6);
			holder.dateView = (TextView) convertView.findViewById(R.id.item7);
			holder.payAmtView = (TextView) convertView.findViewById(R.id.item8);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// resize width
		Employee_loan_cancelBean elcb = null;
		
		// Position items.size() is the summary row and has no bean.
		if(position != items.size()){
			elcb = items.get(position);
		}else{
			elcb = null;
		}

		// Both the date and the pay cells use flag 1, so they get equal widths.
		applyFullWidth(holder.descView);
		applyWeightedWidth(holder.dateView, 1);
		applyWeightedWidth(holder.payAmtView, 1);

		bindRow(elcb, position, holder);
		
		return convertView;
	}

	private void bindRow(Employee_loan_cancelBean elcb, int position, ViewHolder holder) {
		// The summary row shows the sigma mark in the description column, a blank date and the
		// formatted total.
		if(position == items.size()){
			holder.descView.setText("∑");
			holder.dateView.setText("");
			holder.payAmtView.setText(formatAmount(payAmtTotal));

		}else{
			holder.descView.setText(elcb.getDesc());
			holder.dateView.setText(DateUtil
				.formatDate(activity, elcb.getPaydate(), dateFormat));
			holder.payAmtView.setText(elcb.getPayamt());
		}
	}

	private void applyFullWidth(View view) {
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		// Integer division happens first, so 1080 px gives 270 px; 1081 px also gives 270.
		lps.width = screenWidth / 4 * 1;
		view.setLayoutParams(lps);
	}

	/**
	 * Flag 0 is a quarter screen, 1 is 1.7 quarters, 2 is 0.7 and 3 is 0.9. Any other flag keeps
	 * the current width. For example, 1080 px with flag 1 gives (int)(270 * 1.7) = 459.
	 */
	private void applyWeightedWidth(View view, int flag) {
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		if (flag == 0) {
			lps.width = screenWidth / 4 * 1;
		} else if (flag == 1) {
			lps.width = (int) ((screenWidth / 4) * 1.7);
		} else if (flag == 2) {
			lps.width = (int) ((screenWidth / 4) * 0.7);
		} else if (flag == 3) {
			lps.width = (int) ((screenWidth / 4) * 0.9);
		}
		view.setLayoutParams(lps);
	}
	
	/**
	 * Removes commas then parses, e.g. "2,000.5" gives 2000.5 and raises decimalPlaces to at least
	 * 1; the most decimal places among the rows parsed decide the totals format.
	 */
	private double parseAmount(String str) {
		// Only the text after the first dot is counted; for example, "12.345" sets at least 3.
		String[] gripStrings = str.split("\\.");
		if (gripStrings.length > 1) {
			decimalPlaces = Math.max(decimalPlaces, gripStrings[1].toString().length());
		}
		// The comma pieces are joined back together without separators before parsing.
		String[] gripStrings1 = str.split("\\,");
		String string = "";
		for (int i = 0; i < gripStrings1.length; i++) {
			string += gripStrings1[i];
		}
		return Double.parseDouble(string);
	}
	
	/**
	 * More than three decimals falls back to two, so "1.2345" seen in any row yields a total like
	 * "2.00".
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
		// Rounds with HALF_EVEN and uses the default locale's symbols.
		DecimalFormat decimalFormat = new DecimalFormat(sb.toString());
		return decimalFormat.format(num);
	}

	private void sumTotals(List<Employee_loan_cancelBean> list) {
		
		// The total covers every entry, so the string in each row must be non-null and numeric
		// once its commas are removed.
		for (int i = 0; i < list.size(); i++) {
			payAmtTotal += parseAmount(list.get(i).getPayamt());
		}
	}
}
