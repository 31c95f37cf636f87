/*
 * Feeds a list view with one row per Employee_expense_cancelBean followed by a single totals row.
 * The constructor reads the date format from the "config" preferences and sums every payamt string
 * once, and parseAmount records the widest fraction it sees so that formatAmount prints the total
 * with matching precision. getView reuses rows through a view holder, sizes each column from the
 * screen width, and then has bindRow fill in either a bean's fields or the total. The sum is taken
 * only at construction, so later changes to the list alter the row count but not the total shown.
 */
package com.dorrafen.psa.employee.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.Employee_expense_cancelBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ExpenseCancelAdapter extends BaseAdapter {

	private Activity activity;
	private List<Employee_expense_cancelBean> beans;
	/**
	 * Read once in pixels; every column width is a multiple of a third of it.
	 */
	private int screenWidth;
	private String dateFormat;
	/**
	 * Starts at 0 and only grows as parseAmount sees longer fractions.
	 */
	private int decimalDigits;
	private Double totalAmount = 0.00;

	public ExpenseCancelAdapter(Handler handler, List<Employee_expense_cancelBean> beans, Activity activity) {
		this.beans = beans;
		this.activity = activity;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
		SharedPreferences perference = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		// Falls back to an empty string when the key is missing; the value goes to
		// DateUtil.formatDate unchanged.
		dateFormat = perference.getString("dateformat", "");

		// Runs before any row is bound, so totalAmount and decimalDigits are ready for the totals
		// row; a payamt that does not parse throws out of the constructor.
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
		ExpenseCancelViewHolder holder;
		Employee_expense_cancelBean bean = null;

		// Only a newly inflated row looks up its TextViews; a recycled row gets the holder stored
		// in its tag.
		if (convertView == null) {
			holder = new ExpenseCancelViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.employee_expense_canceldetailitemlayout, null);
			holder.dateView = (TextView) convertView.findViewById(R.id.item6);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
			holder.amountView = (TextView) convertView.findViewById(R.id.item7);
			holder.descView = (TextView) convertView.findViewById(R.id.item8);
			holder.docIdView = (TextView) convertView.findViewById(R.id.item9);
			convertView.setTag(holder);
		} else {
			holder = (ExpenseCancelViewHolder) convertView.getTag();
		}

		// The position equal to the list size is the extra totals row from getCount, so bean stays
		// null there and bindRow must not read it.
		if (position != beans.size()) {
			bean = beans.get(position);
		}

		// Widths are set again on every call; the casts in these helpers need each view's layout
		// params to be LinearLayout.LayoutParams.
		setFirstColumnWidth(holder.dateView);
		setColumnWidth(holder.descView, 0);
		setColumnWidth(holder.docIdView, 1);
		setColumnWidth(holder.typeView, 2);
		setColumnWidth(holder.amountView, 3);
		bindRow(bean, position, holder);
		return convertView;
	}

	private void bindRow(Employee_expense_cancelBean bean, int position, ExpenseCancelViewHolder holder) {
		// the last row shows the totals
		if (position == beans.size()) {
			// The summation sign marks the totals row; the other cells are blanked because a
			// recycled view may still show a bean's text.
			holder.dateView.setText("\u2211");
			holder.amountView.setText(formatAmount(totalAmount));
			holder.docIdView.setText("");
			holder.descView.setText("");
			holder.typeView.setText("");
		} else {
			holder.docIdView.setText(bean.getDocid());
			holder.dateView.setText(DateUtil.formatDate(activity, bean.getDocdate(), dateFormat));
			// A bean's amount is shown as the raw string; only the total goes through
			// formatAmount.
			holder.amountView.setText(bean.getPayamt());
			holder.descView.setText(bean.getDocdesc());
			setTypeText(position, holder, bean);
		}
	}

	private void setTypeText(int position, ExpenseCancelViewHolder holder, Employee_expense_cancelBean bean) {
		String type = bean.getType();
		// Codes "0" to "3" become string resources; any other code is shown unchanged.
		if ("0".equals(type)) {
			type = activity.getResources().getString(R.string.cash_advance);
		} else if ("1".equals(type)) {
			type = activity.getResources().getString(R.string.cancel_type1);
		} else if ("2".equals(type)) {
			type = activity.getResources().getString(R.string.cancel_type2);
		} else if ("3".equals(type)) {
			type = activity.getResources().getString(R.string.cancel_type3);
		}
		holder.typeView.setText(type);
	}

	private void setFirstColumnWidth(View view) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Integer division comes before scaling, so a 1080-pixel screen gives (1080/3)*0.8 = 288
		// for the date column.
		layoutParams.width = (int) ((double) (screenWidth / 3) * 0.8);
		view.setLayoutParams(layoutParams);
	}

	private void setColumnWidth(View view, int column) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		// With 1080 pixels, column 0 and 3 get 360, column 1 gets 540 and column 2 gets 144; any
		// other column number leaves the width unchanged.
		if (column == 0) {
			layoutParams.width = (screenWidth / 3) * 1;
		} else if (column == 1) {
			layoutParams.width = (int) ((double) (screenWidth / 3) * 1.5);
		} else if (column == 2) {
			layoutParams.width = (int) ((double) (screenWidth / 3) * 0.4);
		} else if (column == 3) {
			layoutParams.width = (int) ((double) (screenWidth / 3) * 1);
		}
		view.setLayoutParams(layoutParams);
	}

	// also remembers the number of decimal digits used to format the totals
	private double parseAmount(String amount) {
		// Only the digits after the first dot count, so "1,234.50" raises decimalDigits to at
		// least 2; the most precise amount parsed decides the format of the total.
		String[] amountNumber = amount.split("\\.");
		if (amountNumber.length > 1) {
			decimalDigits = Math.max(decimalDigits, amountNumber[1].toString().length());
		}
		// Commas are removed by splitting and re-joining, so "1,234.50" parses as 1234.5; a null
		// amount throws NullPointerException and non-numeric text throws NumberFormatException.
		String[] amountall = amount.split("\\,");
		String newSalary = "";
		for (int i = 0; i < amountall.length; i++) {
			newSalary += amountall[i];
		}
		return Double.parseDouble(newSalary);
	}

	private String formatAmount(double amount) {
		StringBuffer patern = new StringBuffer();
		// Zero to three fraction digits get a matching pattern and four or more fall back to two;
		// with decimalDigits 2, a total of 1234.5 prints as "1,234.50" using the default locale's
		// symbols.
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

	private void sumAmounts(List<Employee_expense_cancelBean> beans) {
		for (int i = 0; i < beans.size(); i++) {
			totalAmount += parseAmount(beans.get(i).getPayamt());
		}
	}

	/**
	 * Caches one row's five cells so that recycled rows skip findViewById.
	 */
	class ExpenseCancelViewHolder {
		private TextView dateView;
		private TextView typeView;
		private TextView amountView;
		private TextView descView;
		private TextView docIdView;
	}
}
