/*
 * Feeds a list view with one row per Employee_welfare_occurBean, showing a description and three
 * amounts, followed by a totals row. The constructor parses each bean's employee, company and
 * total strings once into three running sums, and every parse can raise the shared decimalDigits.
 * getView recycles rows through a view holder, resizes the columns from a quarter of the screen
 * width, and binds either the bean's raw strings or the three formatted sums. The sums are fixed
 * after construction.
 */
package com.dorrafen.psa.employee.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.Employee_welfare_occurBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 福利发生情况适配器
 *
 */
public class WelfareOccurAdapter extends BaseAdapter {

	private Activity activity;
	private List<Employee_welfare_occurBean> beans;
	private int screenWidth;
	/**
	 * One precision for all three totals, taken from the most fraction digits in any parsed
	 * amount.
	 */
	private int decimalDigits;
	private Double totalEmployee = 0.00;
	private Double totalCompany = 0.00;
	private Double totalTotal = 0.00;

	public WelfareOccurAdapter(Handler handler, List<Employee_welfare_occurBean> beans, Activity activity) {
		this.beans = beans;
		this.activity = activity;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// An amount that fails to parse throws out of the constructor.
		sumAmounts(beans);
	}

	@Override
	public int getCount() {
		// one extra row for the totals
		return beans == null ? 0 : beans.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WelfareOccurViewHolder holder;
		Employee_welfare_occurBean bean = null;

		if (convertView == null) {
			holder = new WelfareOccurViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.employee_welfare_occuritemlayout, null);
			holder.descView = (TextView) convertView.findViewById(R.id.item6);
			holder.employeeView = (TextView) convertView.findViewById(R.id.item8);
			holder.companyView = (TextView) convertView.findViewById(R.id.item9);
			holder.totalView = (TextView) convertView.findViewById(R.id.item10);
			convertView.setTag(holder);
		} else {
			holder = (WelfareOccurViewHolder) convertView.getTag();
		}

		// The position equal to the list size is the totals row, where bean stays null.
		if (position != beans.size()) {
			bean = beans.get(position);
		}

		// A 1080-pixel screen gives 540 for the description, 378 for employee, 351 for company and
		// 270 for total.
		setFirstColumnWidth(holder.descView);
		setColumnWidth(holder.employeeView, 0);
		setColumnWidth(holder.companyView, 2);
		setColumnWidth(holder.totalView, 1);
		bindRow(bean, position, holder);
		return convertView;
	}

	private void bindRow(Employee_welfare_occurBean bean, int position, WelfareOccurViewHolder holder) {
		// the last row shows the totals
		if (position == beans.size()) {
			// The summation sign goes in the description column, and all four cells are
			// overwritten so that a recycled row keeps none of its old text.
			holder.descView.setText("\u2211");
			holder.employeeView.setText(formatAmount(totalEmployee));
			holder.companyView.setText(formatAmount(totalCompany));
			holder.totalView.setText(formatAmount(totalTotal));
		} else {
			holder.descView.setText(bean.getDesc());
			// Bean rows show the amount strings as received; only the sums are reformatted.
			holder.employeeView.setText(bean.getEmployee());
			holder.companyView.setText(bean.getCompany());
			holder.totalView.setText(bean.getTotal());
		}
	}

	private void setFirstColumnWidth(View view) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.width = (screenWidth / 4) * 2;
		view.setLayoutParams(layoutParams);
	}

	private void setColumnWidth(View view, int column) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Any column number outside 0 to 2 leaves the width unchanged.
		if (column == 0) {
			layoutParams.width = (int) ((double) (screenWidth / 4) * 1.4);
		} else if (column == 1) {
			layoutParams.width = (screenWidth / 4) * 1;
		} else if (column == 2) {
			layoutParams.width = (int) ((double) (screenWidth / 4) * 1.3);
		}
		view.setLayoutParams(layoutParams);
	}

	// also remembers the number of decimal digits used to format the totals
	private double parseAmount(String amount) {
		// The most decimal digits among all amounts parsed set decimalDigits for all three
		// totals.
		String[] amountNumber = amount.split("\\.");
		// The comma split strips grouping, so "1,050.5" returns 1050.5 and records 1 digit; null
		// or non-numeric text throws.
		String[] amountall = amount.split("\\,");
		if (amountNumber.length > 1) {
			decimalDigits = Math.max(decimalDigits, amountNumber[1].toString().length());
		}
		String newSalary = "";
		for (String aMountall : amountall) {
			newSalary += aMountall;
		}
		return Double.parseDouble(newSalary);
	}

	private String formatAmount(double amount) {
		StringBuffer patern = new StringBuffer();
		// With amounts "10.5" and "3", decimalDigits is 1 and their sum prints as "13.5"; more
		// than three digits fall back to two.
		switch (decimalDigits) {
		case 0:
			patern.append(",##0");
			break;
		case 1:
			patern.append(",##0.0");
			break;
		case 2:
			patern.append(",##0.00");
			break;
		case 3:
			patern.append(",##0.000");
			break;
		default:
			patern.append(",##0.00");
			break;
		}
		DecimalFormat df = new DecimalFormat(patern.toString());
		return df.format(amount);
	}

	/**
	 * Parses employee, company and total in that order; the most precise amount decides the
	 * shared format.
	 */
	private void sumAmounts(List<Employee_welfare_occurBean> beans) {
		for (int i = 0; i < beans.size(); i++) {
			totalEmployee += parseAmount(beans.get(i).getEmployee());
			totalCompany += parseAmount(beans.get(i).getCompany());
			totalTotal += parseAmount(beans.get(i).getTotal());
		}
	}

	/**
	 * Caches one row's four cells so that recycled rows skip findViewById.
	 */
	class WelfareOccurViewHolder {
		private TextView descView;
		private TextView employeeView;
		private TextView companyView;
		private TextView totalView;
	}
}
