/*
 * Feeds a list view with one row per Employee_precash_occurBean plus a totals row, and opens a
 * detail screen when a row's pay amount is tapped. The constructor keeps session values from
 * CookieTool, reads the date format, and sums the original, current and pay amounts into three
 * totals that share one decimal precision. getView recycles rows through a view holder, sizes the
 * columns from a quarter of the screen width, and binds either a bean or the totals. The pay
 * amount cell carries its bean in its tag so that onClick can build the intent. The totals are
 * fixed once the constructor returns.
 */
package com.dorrafen.psa.employee.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.employee_account.Employee_precash_canceldetailActivity;
import com.dorrafen.psa.model.Employee_precash_occurBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 预支发生情况适配器
 *
 */
public class PrecashOccurAdapter extends BaseAdapter implements OnClickListener {

	private Activity activity;
	private List<Employee_precash_occurBean> beans;
	private int screenWidth;
	private String dateFormat;
	/**
	 * Session values fetched with the login time key; onClick reads the "empid" entry from this
	 * map.
	 */
	private Map<String, String> userInfo;
	/**
	 * Shared by all three totals and set by whichever amount has the most fraction digits.
	 */
	private int decimalDigits;
	private Double totalOrgAmount = 0.00;
	private Double totalCurrAmount = 0.00;
	private Double totalPayAmount = 0.00;

	public PrecashOccurAdapter(Handler handler, List<Employee_precash_occurBean> beans, Activity activity) {
		this.beans = beans;
		this.activity = activity;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		userInfo = CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime,
				new String[] { CookieTool.SessionKeys.empId });
		SharedPreferences perference = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = perference.getString("dateformat", "");
		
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
		PrecashOccurViewHolder holder;
		Employee_precash_occurBean bean = null;

		if (convertView == null) {
			holder = new PrecashOccurViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.employee_precash_occuritemlayout, null);
			holder.dateView = (TextView) convertView.findViewById(R.id.item6);
			holder.orgAmountView = (TextView) convertView.findViewById(R.id.item7);
			holder.currAmountView = (TextView) convertView.findViewById(R.id.item8);
			holder.descView = (TextView) convertView.findViewById(R.id.item9);
			holder.docIdView = (TextView) convertView.findViewById(R.id.item10);
			holder.payAmountView = (TextView) convertView.findViewById(R.id.tv_cancel);
			convertView.setTag(holder);
		} else {
			holder = (PrecashOccurViewHolder) convertView.getTag();
		}

		// The position equal to the list size is the totals row, where bean stays null.
		if (position != beans.size()) {
			bean = beans.get(position);
		}

		// Set on every row, the totals row included; that row's tag is null, which onClick checks,
		// so tapping the total opens nothing.
		holder.payAmountView.setOnClickListener(this);
		// Reset on each bind because a recycled cell would otherwise keep the bean of an earlier
		// row.
		holder.payAmountView.setTag(bean);

		setFirstColumnWidth(holder.dateView);
		// The three amount columns share column 0; a 1080-pixel screen gives each (1080/4)*0.9 =
		// 243, the description 864 and the document id 432.
		setColumnWidth(holder.orgAmountView, 0);
		setColumnWidth(holder.currAmountView, 0);
		setColumnWidth(holder.payAmountView, 0);
		setColumnWidth(holder.descView, 3);
		setColumnWidth(holder.docIdView, 2);
		bindRow(bean, position, holder);

		return convertView;
	}

	/**
	 * Caches one row's six cells so that recycled rows skip findViewById.
	 */
	class PrecashOccurViewHolder {
		private TextView dateView;
		private TextView orgAmountView;
		private TextView currAmountView;
		private TextView descView;
		private TextView docIdView;
		private TextView payAmountView;
	}

	private void bindRow(Employee_precash_occurBean bean, int position,
			PrecashOccurViewHolder holder) {

		// the last row shows the totals
		if (position == beans.size()) {
			holder.docIdView.setText("");
			holder.orgAmountView.setText(formatAmount(totalOrgAmount));
			holder.currAmountView.setText(formatAmount(totalCurrAmount));
			holder.payAmountView.setText(formatAmount(totalPayAmount));
			holder.dateView.setText("\u2211");
			holder.descView.setText("");
			// setFlags replaces the paint's whole flag set, so this clears an underline left by a
			// recycled bean row; bean rows set the flags back to underline only.
			holder.payAmountView.getPaint().setFlags(0);
		} else {
			holder.docIdView.setText(bean.getDocid());
			holder.orgAmountView.setText(bean.getOrgamt());
			holder.currAmountView.setText(bean.getCurramt());
			holder.dateView.setText(DateUtil.formatDate(activity, bean.getDocdate(), dateFormat));
			holder.descView.setText(bean.getDocdesc());
			holder.payAmountView.setText(bean.getPayamt());
			// The underline marks the pay amount as the cell that reacts to taps.
			holder.payAmountView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	@Override
	public void onClick(View v) {
		// Only pay amount cells have this adapter as their listener, so this one case handles
		// every click it receives.
		switch (v.getId()) {
		case R.id.tv_cancel:
			Employee_precash_occurBean bean = (Employee_precash_occurBean) v.getTag();
			if (bean != null) {
				// The extras carry the document id, the employee id from the session map and the
				// fixed title "precash", and the detail screen is started from the hosting
				// activity.
				Intent intent = new Intent(activity, Employee_precash_canceldetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("docid", bean.getDocid());
				bundle.putString("logemp", userInfo.get("empid"));
				bundle.putString("title_name", "precash");
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
			break;
		}

	}

	private void setFirstColumnWidth(View view) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Same width as an amount column: 0.9 of a quarter of the screen.
		layoutParams.width = (int) ((double) (screenWidth / 4) * 0.9);
		view.setLayoutParams(layoutParams);
	}

	private void setColumnWidth(View view, int column) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (column == 0) {
			layoutParams.width = (int) ((double) (screenWidth / 4) * 0.9);
		} else if (column == 1) {
			layoutParams.width = (int) ((double) (screenWidth / 4) * 1.1);
		} else if (column == 2) {
			layoutParams.width = (int) ((double) (screenWidth / 4) * 1.6);
		} else if (column == 3) {
			// Any column number outside 0 to 3 leaves the width unchanged.
			layoutParams.width = (int) ((double) (screenWidth / 4) * 3.2);
		}
		view.setLayoutParams(layoutParams);
	}

	// also remembers the number of decimal digits used to format the totals
	private double parseAmount(String amount) {
		// The dot split gives the fraction digits and the comma split strips grouping, so
		// "12,000.5" records 1 digit and returns 12000.5; null or non-numeric text throws out of
		// the constructor.
		String[] amountNumber = amount.split("\\.");
		String[] amountall = amount.split("\\,");
		if (amountNumber.length > 1) {
			decimalDigits = Math.max(decimalDigits, amountNumber[1].toString().length());
		}
		String newSalary = "";
		for (int i = 0; i < amountall.length; i++) {
			newSalary += amountall[i];
		}
		return Double.parseDouble(newSalary);
	}

	private String formatAmount(double amount) {
		StringBuffer patern = new StringBuffer();
		// Zero to three digits get a matching pattern and more fall back to two; one amount such
		// as "3.125" makes all three totals print three digits, for example "1,200.000".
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
	 * Reads orgamt, curramt and payamt in that order per bean; the most decimal digits among them
	 * decide decimalDigits.
	 */
	private void sumAmounts(List<Employee_precash_occurBean> beans) {
		for (int i = 0; i < beans.size(); i++) {
			totalOrgAmount += parseAmount(beans.get(i).getOrgamt());
			totalCurrAmount += parseAmount(beans.get(i).getCurramt());
			totalPayAmount += parseAmount(beans.get(i).getPayamt());
		}
	}
}
