/*
 * Lists payment records (date, amount, bank, account), followed by a totals row that sums only the
 * amount column. The constructor loads the date format from the "config" preferences and adds up
 * every payamt through parseAmount. That pass also sets the precision formatAmount uses for the
 * total. getView reuses or inflates a row, sizes its four columns from the screen width, and lets
 * bindRow fill it from a record or, at the last position, from the total.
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
import com.dorrafen.psa.model.Employee_pay_cancelBean;
import com.dorrafen.psa.tool.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class PayCancelAdapter extends BaseAdapter {

	private Activity activity;
	
	private List<Employee_pay_cancelBean> items;
	
	private int screenWidth;

	private String dateFormat;
	
	/**
	 * Sum of every record's payamt, computed once in the constructor.
	 */
	private Double payTotal = 0.0;
	
	//小数位
 	private int decimalDigits;
	
	public PayCancelAdapter(Handler handler, List<Employee_pay_cancelBean> items, Activity activity) {
		this.items = items;
		this.activity = activity;
		this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		SharedPreferences settings = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = settings.getString("dateformat", "");
		this.accumulateTotals(items);
	}
	
	@Override
	public int getCount() {
		// The final position is reserved for the totals row, so an empty list still shows one row
		// with a total of "0".
		return items != null ? items.size() + 1 : 0;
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
		View view = convertView;
		PayCancelViewHolder holder;
		if (view == null) {
			holder = new PayCancelViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.employee_pay_cancelitemlayout, null);
			holder.dateView = (TextView) view.findViewById(R.id.item7);
			holder.amountView = (TextView) view.findViewById(R.id.item8);
			holder.bankView = (TextView) view.findViewById(R.id.item9);
			holder.bankAccView = (TextView) view.findViewById(R.id.item10);
			view.setTag(holder);
		} else {
			holder = (PayCancelViewHolder) view.getTag();
		}
		//当前数据
		Employee_pay_cancelBean itemBean = null;
		// A null itemBean marks the totals row for bindRow.
		if (position != items.size()) {
			itemBean = items.get(position);
		}
		// 动态设置时间栏宽度
		setFirstColumnWidth(holder.dateView);
		this.setColumnWidth(holder.amountView, 1);
		// On a 1080 px screen the four columns take 270, 270, 351 and 594 px, 1485 px in all.
		this.setColumnWidth(holder.bankView, 2);
		this.setColumnWidth(holder.bankAccView, 3);
		
		//绑定数据
		bindRow(itemBean, position, holder);
		
		return view;
	}
	
	private void setFirstColumnWidth(View view) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = screenWidth / 4 * 1;
		view.setLayoutParams(params);
	}

	private void setColumnWidth(View view, int type) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// 根据类型设置列宽
		if (type == 0) {
			params.width = (int) ((screenWidth / 4) * 1.1);
		} else if (type == 1) {
			params.width = screenWidth / 4 * 1;
		} else if(type == 2) {
			params.width = (int) ((screenWidth / 4) * 1.3);
		} else if(type == 3) {
			// This is 2.2 quarters, e.g. (int)(270 * 2.2) = 594 px; a type outside 0 to 3 keeps
			// the layout's own width.
			params.width = (int) ((screenWidth / 4) * 2.2);
		}
		view.setLayoutParams(params);
	}

	/**
	 * Removes commas and parses the number. It also records the decimal places of this amount for
	 * formatAmount, and the largest value seen wins.
	 */
	private double parseAmount(String amountStr){
		// For "12.5" the point split yields ["12", "5"] and records one digit; with no point at
		// all, decimalDigits is left as it was.
		String[] arryPoint = amountStr.split("\\.");
		String[] arryComma = amountStr.split("\\,");
		String totalAmount = "";

 		//小数点
 		if(arryPoint.length > 1){
 			decimalDigits = Math.max(decimalDigits, arryPoint[1].toString().length());
 		}
 		//逗号
 		for(int i=0; i<arryComma.length; i++){
 			totalAmount += arryComma[i];
 		}
 		return Double.parseDouble(totalAmount);
	}
	
	/**
	 * Totals take the precision of the most precise parsed amount; a value of 4 or more falls back
	 * to two places.
	 */
	private String formatAmount(double currency) {

		StringBuffer format = new StringBuffer();
		// 精确小数位
		switch (decimalDigits) {
			case 0:
				format.append(",##0");
				break;
			case 1:
				format.append(",##0.0");
				break;
			case 2:
				// e.g. a payTotal of 1500.25 with two recorded digits formats as "1,500.25".
				format.append(",##0.00");
				break;
			case 3:
				format.append(",##0.000");
				break;
			default:
				format.append(",##0.00");
				break;
		}
		DecimalFormat df = new DecimalFormat(format.toString());

		return df.format(currency);
	}
	
	//统计总金额
	private void accumulateTotals(List<Employee_pay_cancelBean> items){
		for (int i = 0; i < items.size(); i++) {
			// Only payamt is parsed, so the bank fields never affect decimalDigits.
			this.payTotal += this.parseAmount(items.get(i).getPayamt());
			
		}
	}
	
	private void bindRow(Employee_pay_cancelBean bean, int position, PayCancelViewHolder holder){
		if (position == items.size()) {
			//末页合计计算
			holder.dateView.setText("\u2211");
			// The total is the only formatted value; data rows show payamt exactly as received.
			holder.amountView.setText(this.formatAmount(this.payTotal));
			holder.bankView.setText("");
			holder.bankAccView.setText("");
		} else {
			holder.dateView.setText(DateUtil.formatDate(activity, bean.getPaydate(), dateFormat));
			holder.amountView.setText(bean.getPayamt());
			holder.bankView.setText(bean.getBank());
			holder.bankAccView.setText(bean.getBankacc());
		}
	}
	
	/**
	 * Cached in the row view's tag to skip repeated findViewById lookups.
	 */
	class PayCancelViewHolder {
		private TextView dateView;
		private TextView amountView;
		private TextView bankView;
		private TextView bankAccView;
	}

}
