/*
 * Lists pay periods with net, earnings, deductions, benefits and tax columns, then a totals row
 * that sums each amount column. The constructor sums all five fields once through parseAmount,
 * which also fixes the precision formatAmount uses. getView reuses or inflates a row, stores its
 * position in the holder, sizes the columns, and binds either a record or the totals. It also
 * registers the adapter as the click listener on the net cell. onClick reads the holder from that
 * cell's tag and opens a web view for the record's uuid.
 */
package com.dorrafen.psa.employee.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.employee_account.Employee_pay_occurWebViewActivity;
import com.dorrafen.psa.model.Employee_pay_occurBean;

import java.text.DecimalFormat;
import java.util.List;

public class PayOccurAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Activity activity;
	
	private List<Employee_pay_occurBean> items;
	
	private int screenWidth;
	
	/**
	 * Running sums shown only in the totals row, filled once at construction.
	 */
	private Double netTotal = 0.0;
	
	private Double earningsTotal = 0.0;
	
	private Double deductionsTotal = 0.0;
	
	private Double benefitsTotal = 0.0;
	
	private Double taxTotal = 0.0;
	
	//小数位
	private int decimalDigits;
	
	public PayOccurAdapter(Handler handler, List<Employee_pay_occurBean> items, Activity activity) {
		this.items = items;
		this.activity = activity;
		this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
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
		PayOccurViewHolder holder;
		if (view == null) {
			holder = new PayOccurViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.employee_pay_occuritemlayout, null);
			holder.periodView = (TextView) view.findViewById(R.id.item6);
			holder.netView = (TextView) view.findViewById(R.id.item7);
			holder.earningsView = (TextView) view.findViewById(R.id.item8);
			holder.deductionsView = (TextView) view.findViewById(R.id.item9);
			holder.benefitsView = (TextView) view.findViewById(R.id.item10);
			holder.taxView = (TextView) view.findViewById(R.id.item11);
			view.setTag(holder);
		} else {
			holder = (PayOccurViewHolder) view.getTag();
		}
		// Saved on every bind because a recycled holder still carries the position of the row it
		// last showed, and onClick relies on this value.
		holder.position = position;
		//当前数据
		Employee_pay_occurBean itemBean = null;
		if (position != items.size()) {
			itemBean = items.get(position);
		}
		// 动态设置时间栏宽度
		setFirstColumnWidth(holder.periodView);
		this.setColumnWidth(holder.netView, 1);
		this.setColumnWidth(holder.earningsView, 0);
		this.setColumnWidth(holder.deductionsView, 0);
		this.setColumnWidth(holder.benefitsView, 2);
		this.setColumnWidth(holder.taxView, 0);
		
		//绑定数据
		bindRow(itemBean, position, holder);
		
		// The same adapter instance handles clicks on every row's net cell; the tag set next is
		// how onClick tells the rows apart.
		holder.netView.setOnClickListener(this);
		// Replaces any earlier tag on this cell with the holder, whose position field identifies
		// the row.
		holder.netView.setTag(holder);
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// 点击事件
		if (v.getId() == R.id.item7) {
			PayOccurViewHolder holder = (PayOccurViewHolder) v.getTag();
			int position = holder.position;
			// Position items.size() is the totals row, so tapping the summed net does nothing.
			if(position != items.size()){
				Employee_pay_occurBean bean = items.get(position);
				String payId = bean.getUuid();
				// A record with an empty uuid opens nothing.
				if(!TextUtils.isEmpty(payId)){
					Intent intent = new Intent(activity, Employee_pay_occurWebViewActivity.class);
					// The detail screen receives the record's uuid under the key "uuid".
					intent.putExtra("uuid", payId);
					activity.startActivity(intent);
				}
			}
		}
	}

	private void setFirstColumnWidth(View view) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// The period column is 0.8 of a quarter, e.g. (int)(270 * 0.8) = 216 px on a 1080 px
		// screen.
		params.width = (int) ((screenWidth / 4) * 0.8);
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
			// e.g. 216 px on a 1080 px screen; the six columns set in getView come to 216 + 270 +
			// 297 + 297 + 216 + 297 = 1593 px.
			params.width = (int) ((screenWidth / 4) * 0.8);
		} else if(type == 3) {
			params.width = (int) ((screenWidth / 4) * 0.9);
		}
		view.setLayoutParams(params);
	}

	/**
	 * Removes comma grouping before parsing and records the largest decimal places seen so far as a
	 * side effect, e.g. "12.345" gives 3.
	 */
	private double parseAmount(String amountStr){
		// For "1,000" the point split gives one part, so no digits are recorded, and the comma
		// parts "1" and "000" join into "1000".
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
	 * All five totals are formatted with the largest precision among all amounts parsed.
	 */
	private String formatAmount(double currency) {

		StringBuffer format = new StringBuffer();
		// 精确小数位
		switch (decimalDigits) {
			// e.g. if every amount was whole, a total of 12345 formats as "12,345".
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
	
	// 统计总金额
	private void accumulateTotals(List<Employee_pay_occurBean> items) {
		for (int i = 0; i < items.size(); i++) {
			this.netTotal += this.parseAmount(items.get(i).getNet());
			this.earningsTotal += this.parseAmount(items.get(i).getEarnings());
			this.deductionsTotal += this.parseAmount(items.get(i).getDeductions());
			this.benefitsTotal += this.parseAmount(items.get(i).getBenefits());
			// Every one of the five fields of every record is parsed, so a malformed value in any
			// column fails construction.
			this.taxTotal += this.parseAmount(items.get(i).getTaxl());
		}
	}
	
	private void bindRow(Employee_pay_occurBean bean, int position, PayOccurViewHolder holder){
		if (position == items.size()) {
			// 末页合计计算
			holder.periodView.setText("\u2211");
			
			holder.netView.setText(this.formatAmount(this.netTotal));
			holder.earningsView.setText(this.formatAmount(this.earningsTotal));
			holder.deductionsView.setText(this.formatAmount(this.deductionsTotal));
			holder.benefitsView.setText(this.formatAmount(this.benefitsTotal));
			holder.taxView.setText(this.formatAmount(this.taxTotal));
		} else {
			holder.periodView.setText(bean.getPeriod());
			holder.netView.setText(bean.getNet());
			holder.earningsView.setText(bean.getEarnings());
			holder.deductionsView.setText(bean.getDeductions());
			holder.benefitsView.setText(bean.getBenefits());
			holder.taxView.setText(bean.getTaxl());
			// 下划线
			holder.netView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
	}
	
	/**
	 * Holds the row's views plus the position that onClick needs.
	 */
	class PayOccurViewHolder {
		private TextView periodView;
		private TextView netView;
		private TextView earningsView;
		private TextView deductionsView;
		private TextView benefitsView;
		private TextView taxView;
		private int position;
	}

}
