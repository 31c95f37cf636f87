/*
 * Feeds a list view with one row per Employee_welfare_cancelBean and a final totals row that shows
 * the summed pay amount. The constructor sums every payamt once, noting the most fraction digits,
 * and reads the date format from the "config" preferences. getView reuses rows through a view
 * holder, sizes the five columns from a quarter of the screen width, and lets bindRow fill in
 * either a bean's fields or the total. Because summing happens only in the constructor, later
 * changes to the list alter the row count without changing the total.
 */
package com.dorrafen.psa.employee.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.Employee_welfare_cancelBean;
import com.dorrafen.psa.tool.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 福利批次详细适配器
 */
public class WelfareCancelAdapter extends BaseAdapter {

	private Activity activity;
	private List<Employee_welfare_cancelBean> beans;
	private int screenWidth;
	private String dateFormat;
	/**
	 * The most fraction digits among all pay amounts; it decides the format of the total.
	 */
	private int decimalDigits;
	private Double totalAmount = 0.00;

	public WelfareCancelAdapter(Handler handler, List<Employee_welfare_cancelBean> beans, Activity activity) {
		this.beans = beans;
		this.activity = activity;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// Summing does not depend on dateFormat, so this order is free; an unparsable payamt
		// throws out of the constructor.
		sumAmounts(beans);
		SharedPreferences perference = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = perference.getString("dateformat", "");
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

	/**
	 * Caches one row's five cells so that recycled rows skip findViewById.
	 */
	class WelfareCancelViewHolder {
		private TextView dateView;
		private TextView payAmountView;
		private TextView bankView;
		private TextView bankAccView;
		private TextView typeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WelfareCancelViewHolder holder;
		Employee_welfare_cancelBean bean = null;

		if (convertView == null) {
			holder = new WelfareCancelViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.employee_welfare_cancelitemlayout, null);
			holder.dateView = (TextView) convertView.findViewById(R.id.item6);
			holder.payAmountView = (TextView) convertView.findViewById(R.id.item7);
			holder.bankView = (TextView) convertView.findViewById(R.id.item8);
			holder.bankAccView = (TextView) convertView.findViewById(R.id.item9);
			holder.typeView = (TextView) convertView.findViewById(R.id.item10);
			convertView.setTag(holder);
		} else {
			holder = (WelfareCancelViewHolder) convertView.getTag();
		}

		// The position equal to the list size is the totals row, where bean stays null.
		if (position != beans.size()) {
			bean = beans.get(position);
		}

		// A 1080-pixel screen gives 270 each for date, pay amount and bank, (270)*1.3 = 351 for
		// the account and 567 for the last column.
		setFirstColumnWidth(holder.dateView);
		setColumnWidth(holder.payAmountView, 1);
		setColumnWidth(holder.bankView, 1);
		setColumnWidth(holder.bankAccView, 2);
		setColumnWidth(holder.typeView, 3);
		bindRow(bean, position, holder);
		return convertView;
	}

	private void bindRow(Employee_welfare_cancelBean bean, int position, WelfareCancelViewHolder holder) {
		// the last row shows the totals
		if (position == beans.size()) {
			// Every cell is overwritten here because a recycled view may still hold a bean's text.
			holder.typeView.setText("");
			holder.payAmountView.setText(formatAmount(totalAmount));
			holder.dateView.setText("\u2211");
			holder.bankView.setText("");
			holder.bankAccView.setText("");
		} else {
			if (!TextUtils.isEmpty(bean.getType())) {
				if (bean.getType().equals("0")) {
					holder.typeView.setText(activity.getResources().getString(R.string.insurance));
				} else if (bean.getType().equals("1")) {
					holder.typeView.setText(activity.getResources().getString(R.string.savings));
				} else if (bean.getType().equals("2")) {
					holder.typeView.setText(activity.getResources().getString(R.string.subsidy));
				}
			}

			// The date is formatted with the preference pattern, which is empty when no
			// "dateformat" key exists.
			holder.dateView.setText(DateUtil.formatDate(activity, bean.getDate(), this.dateFormat));
			holder.payAmountView.setText(bean.getPayamt());
			holder.bankView.setText(bean.getBank());
			holder.bankAccView.setText(bean.getBankacc());
			holder.typeView.setText(bean.getDocid());
		}
	}

	private void setFirstColumnWidth(View view) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.width = (screenWidth / 4) * 1;
		view.setLayoutParams(layoutParams);
	}

	private void setColumnWidth(View view, int column) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Any column number outside 1 to 3 leaves the width as inflated.
		if (column == 1) {
			layoutParams.width = (screenWidth / 4) * 1;
		} else if (column == 2) {
			layoutParams.width = (int) ((double) (screenWidth / 4) * 1.3);
		} else if (column == 3) {
			layoutParams.width = (int) ((double) (screenWidth / 4) * 2.1);
		}
		view.setLayoutParams(layoutParams);
	}

	// also remembers the number of decimal digits used to format the totals
	private double parseAmount(String amount) {
		String[] amountNumber = amount.split("\\.");
		// Stripping the commas turns "2,500.00" into 2500.0 and records 2 fraction digits; null or
		// non-numeric text throws.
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
		// Zero to three digits get a matching pattern and more fall back to two, so a largest
		// fraction of 3 prints a total of 2500 as "2,500.000".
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

	private void sumAmounts(List<Employee_welfare_cancelBean> beans2) {
		// The loop iterates over the same list the constructor stored in beans.
		for (int i= 0;i<beans2.size();i++) {
				totalAmount+=parseAmount(beans2.get(i).getPayamt());

		}
	}
}
