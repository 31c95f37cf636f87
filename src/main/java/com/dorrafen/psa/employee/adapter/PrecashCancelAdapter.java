/*
 * Lists cash-advance documents (date, type, amount, description, document id) and ends with a
 * totals row summing the pay amounts. The constructor loads the user's employee id through
 * CookieTool and the date format from the "config" preferences. It then sums every payamt with
 * parseAmount, which also sets the precision of the formatted total. getView attaches each row's
 * bean to its amount cell, sizes five columns from a third of the screen width, and binds the
 * record or the totals. Tapping a data row's amount opens the detail activity with the document id
 * and the logged-in employee id.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.employee_account.Employee_precash_canceldetailActivity;
import com.dorrafen.psa.model.Employee_precash_cancelBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.prefs.CookieTool.WorkTimeKeys;
import com.dorrafen.psa.tool.DateUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class PrecashCancelAdapter extends BaseAdapter implements
		View.OnClickListener {

	private String dateFormat;

	private Activity activity;
	
	private List<Employee_precash_cancelBean> items;
	
	private int screenWidth;
	
	// 当前用户信息
	private Map<String, String> userInfo;
	
	/**
	 * Sum of every payamt, computed once in the constructor.
	 */
	private Double payTotal = 0.0;
	
	//小数位
	private int decimalDigits;
	
	public PrecashCancelAdapter(Handler handler, List<Employee_precash_cancelBean> items, Activity activity) {
		this.items = items;
		this.activity = activity;
		this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		userInfo = CookieTool.getValues(activity, WorkTimeKeys.loginTime, new String[]{SessionKeys.empId});
		SharedPreferences settings = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = settings.getString("dateformat", "");
		this.accumulateTotals(items);
	}
	
	@Override
	public int getCount() {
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
		PrecashCancelViewHolder holder;
		if (view == null) {
			holder = new PrecashCancelViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.employee_precash_cancelitemlayout, null);
			holder.dateView = (TextView) view.findViewById(R.id.item6);
			holder.typeView = (TextView) view.findViewById(R.id.tv_type);
			holder.amountView = (TextView) view.findViewById(R.id.item7);
			holder.descView = (TextView) view.findViewById(R.id.item8);
			holder.docidView = (TextView) view.findViewById(R.id.item9);
			view.setTag(holder);
		} else {
			holder = (PrecashCancelViewHolder) view.getTag();
		}
		//当前数据
		Employee_precash_cancelBean itemBean = null;
		if (position != items.size()) {
			itemBean = items.get(position);
		}
		//点击事件
		holder.amountView.setOnClickListener(this);
		// The totals row gets a null tag, which onClick uses to ignore it; data rows get their
		// bean so the click knows which document to open.
		holder.amountView.setTag(itemBean);
		
		// 动态设置时间栏宽度
		setFirstColumnWidth(holder.dateView);
		this.setColumnWidth(holder.typeView, 1);
		this.setColumnWidth(holder.amountView, 1);
		this.setColumnWidth(holder.descView, 0);
		this.setColumnWidth(holder.docidView, 2);
		
		//绑定数据
		bindRow(itemBean, position, holder);
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// 点击金额查看明细
		if (v.getId() == R.id.item7) {
			Employee_precash_cancelBean clickBean = (Employee_precash_cancelBean) v.getTag();
			// Null means the totals row was tapped.
			if(clickBean != null){
				Intent intent = new Intent(activity, Employee_precash_canceldetailActivity.class);
				Bundle bundle = new Bundle();
				// The detail screen gets the document id, the employee id and the fixed title key
				// "precash".
				bundle.putString("docid", clickBean.getDocid());
				bundle.putString("logemp", userInfo.get("empid"));
				bundle.putString("title_name", "precash");
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		}
	}
	
	private void bindRow(Employee_precash_cancelBean bean, int position, PrecashCancelViewHolder holder){
		if (position == items.size()) {
			// 末页合计计算
			holder.docidView.setText("");
			holder.amountView.setText(this.formatAmount(this.payTotal));
			// Flags 0 removes the underline a recycled data row may have set, since the total is
			// not a link.
			holder.amountView.getPaint().setFlags(0);
			holder.descView.setText("");
			holder.dateView.setText("\u2211");
			holder.typeView.setText("");
		} else {
			holder.docidView.setText(bean.getDocid());
			holder.descView.setText(bean.getDocdesc());
			holder.dateView.setText(DateUtil.formatDate(activity, bean.getDocdate(), dateFormat));
			holder.amountView.setText(bean.getPayamt());
			// setFlags replaces the whole paint flag set, leaving only the underline.
			holder.amountView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// 类型
			bindType(position, holder, bean);
		}
	}
	
	/**
	 * 绑定类型
	 */
	private void bindType(int position, PrecashCancelViewHolder holder, Employee_precash_cancelBean bean) {
		String typeStr = bean.getType();
		// Codes "0" to "3" map to localized labels; any other value is shown as the raw string.
		if("0".equals(typeStr)){
			typeStr = activity.getResources().getString(R.string.cash_advance);
		}else if("1".equals(typeStr)){
			typeStr = activity.getResources().getString(R.string.cancel_type1);
		}else if("2".equals(typeStr)){
			typeStr = activity.getResources().getString(R.string.cancel_type2);
		}else if("3".equals(typeStr)){
			typeStr = activity.getResources().getString(R.string.cancel_type3);
		}
		holder.typeView.setText(typeStr);
	}
	
	private void setFirstColumnWidth(View view) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Thirds are used here, e.g. a 1080 px screen gives 360 and a date column of (int)(360 *
		// 0.8) = 288 px.
		params.width = (int) ((screenWidth / 3) * 0.8);
		view.setLayoutParams(params);
	}

	private void setColumnWidth(View view, int type) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// 根据类型设置列宽
		if (type == 0) {
			params.width = (int) ((screenWidth / 3) * 1.1);
		} else if (type == 1) {
			params.width = (int) ((screenWidth / 3) * 0.6);
		}else if (type == 2) {
			// On a 1080 px screen the columns come to 288, 216, 216, 396 and 504 px, 1620 px in
			// total.
			params.width = (int) ((screenWidth / 3) * 1.4);
		}
		view.setLayoutParams(params);
	}
	
	/**
	 * Removes commas and parses; also keeps the most decimal places seen so far, which decide how
	 * the total is formatted.
	 */
	private double parseAmount(String amountStr){
		// e.g. "2,500.125" records three decimals, so the total then shows three places, such as
		// "2,500.125".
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
	 * Precision comes from the most precise parsed pay amount, and values of 4 or more fall back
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
	private void accumulateTotals(List<Employee_precash_cancelBean> items){
		for (int i = 0; i < items.size(); i++) {
			// Only payamt feeds the total and its precision.
			this.payTotal += this.parseAmount(items.get(i).getPayamt());
		}
	}
	
	/**
	 * Cached in the row view's tag so recycled rows skip the findViewById lookups.
	 */
	class PrecashCancelViewHolder {
		private TextView dateView;
		private TextView typeView;
		private TextView amountView;
		private TextView descView;
		private TextView docidView;
	}

}
