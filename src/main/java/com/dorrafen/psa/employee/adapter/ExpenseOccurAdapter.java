/*
 * Shows expense entries as one row per bean and then one summary row with the summed original,
 * current and pay amounts. The constructor reads the screen width, the stored employee values and
 * the date format, then totals all three amount columns once through sumTotals. While parsing,
 * parseAmount records the most decimal places seen, so formatAmount prints the totals with
 * matching precision. getView reuses row views through a ViewHolder, sizes each cell from the
 * screen width and hands off to bindRow. Tapping a data row's pay amount opens the detail screen
 * for that document.
 */
package com.dorrafen.psa.employee.adapter;

import android.app.Activity;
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
import com.dorrafen.psa.model.Employee_expense_occurBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class ExpenseOccurAdapter extends BaseAdapter implements
		View.OnClickListener {
	private List<Employee_expense_occurBean> items;
	private Activity activity;
	private int screenWidth;
	private Map<String, String> employeeInfo;
	private String dateFormat;
	/**
	 * Starts at 0 and only grows while sumTotals parses rows; it must be settled before the
	 * summary row is bound, which the constructor ensures.
	 */
	private int decimalPlaces;
	/**
	 * Filled once in the constructor; nothing here recomputes them if the list is changed
	 * afterwards.
	 */
	private Double orgAmtTotal = 0.00;
	private Double curAmtTotal = 0.00;
	private Double payAmtTotal = 0.00;

	public ExpenseOccurAdapter(Handler handler, List<Employee_expense_occurBean> items,
			Activity activity) {
		this.items = items;
		this.activity = activity;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// Holds the values CookieTool returns for the requested key; onClick reads its "empid"
		// entry.
		employeeInfo = CookieTool.getValues(activity,
				CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
		SharedPreferences spf = activity.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
		// Empty when no format is stored; passed through unchanged to DateUtil.formatDate.
		dateFormat = spf.getString("dateformat", "");

		// Walks items, so the list must be non-null here even though getCount tolerates null.
		sumTotals(items);
	}

	class ViewHolder {
		private TextView dateView;
		private TextView orgAmtView;
		private TextView curAmtView;
		private TextView payAmtView;
		private TextView docIdView;
		private TextView descView;
	}

	public int getCount() {
		if (items != null) {
			// The extra slot is the summary row at index items.size(); for example, 5 entries give
			// 6 rows.
			return items.size()+1;
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		// Rows are bound from items directly, so no item object is exposed.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new view is inflated only when none is recycled; its holder is stored as the tag so
		// later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.employee_expense_occuritemlayout, null);

			holder.dateView = (TextView) convertView.findViewById(R.id.item6);
			holder.orgAmtView = (TextView) convertView.findViewById(R.id.item7);
			holder.curAmtView = (TextView) convertView.findViewById(R.id.item8);
			holder.descView = (TextView) convertView.findViewById(R.id.item9);
			holder.docIdView = (TextView) convertView.findViewById(R.id.item10);

			// onClick recognises taps by this id, so the pay amount cell is the only clickable
			// one.
			holder.payAmtView = (TextView) convertView.findViewById(R.id.tv_cancel);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// resize width
		Employee_expense_occurBean eob = null;
		
		// Position items.size() is the summary row and has no bean.
		if(position != items.size()){
			eob = items.get(position);
		}else{
			eob = null;
		}
		
		// The tag carries this row's bean to onClick and is reset on every bind because views are
		// recycled; on the summary row it is null, so a tap there does nothing.
		holder.payAmtView.setOnClickListener(this);
		holder.payAmtView.setTag(eob);

		// Widths are reapplied on every bind, so recycled and fresh views always get the same
		// sizes.
		applyFullWidth(holder.dateView);
		applyWeightedWidth(holder.orgAmtView, 0);
		applyWeightedWidth(holder.curAmtView, 0);
		applyWeightedWidth(holder.payAmtView, 1);
		applyWeightedWidth(holder.descView, 3);
		applyWeightedWidth(holder.docIdView, 4);

		bindRow(eob, position, holder, convertView);
		
		return convertView;
	}

	private void bindRow(Employee_expense_occurBean eob, int position, ViewHolder holder,View view) {

		// The summary row shows the totals formatted with the shared decimal count and blanks the
		// text columns.
		if(position == items.size()){
			holder.dateView.setText("∑");
			holder.orgAmtView.setText(formatAmount(orgAmtTotal));
			holder.curAmtView.setText(formatAmount(curAmtTotal));
			holder.payAmtView.setText(formatAmount(payAmtTotal));
			holder.docIdView.setText("");
			holder.descView.setText("");
			
		}else{
			holder.docIdView.setText(eob.getDocid());
			holder.dateView.setText(DateUtil.formatDate(activity, eob.getDocdate(), dateFormat));
			holder.orgAmtView.setText(eob.getOrgamt());
			holder.curAmtView.setText(eob.getCurramt());
			holder.descView.setText(eob.getDocdesc());
			holder.payAmtView.setText(eob.getPayamt());
			// The underline marks the pay amount as the tappable cell.
			holder.payAmtView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		
	}

	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.tv_cancel){
			Employee_expense_occurBean eob = (Employee_expense_occurBean) v.getTag();
			// A null tag means the summary row was tapped, so no screen is opened.
			if (eob != null) {
				Intent it = new Intent(activity, Employee_precash_canceldetailActivity.class);
				Bundle b = new Bundle();
				b.putString("docid", eob.getDocid());
				b.putString("logemp", employeeInfo.get("empid"));
				b.putString("title_name", "expense");
				it.putExtras(b);
				activity.startActivity(it);
			}
		}
	}

	/**
	 * Integer division happens first: a 1080 px screen gives 1080 / 4 = 270 px. The cast requires
	 * the view's parent to be a LinearLayout.
	 */
	private void applyFullWidth(View view) {
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		lps.width = screenWidth / 4 * 1;
		view.setLayoutParams(lps);
	}

	/**
	 * The flag picks a multiple of a quarter screen: 0 is 1.10, 1 is 1.30, 3 is 2.4 and 4 is 2.
	 * Any other flag leaves the width unchanged. For example, 1080 px with flag 3 gives 270 * 2.4
	 * = 648.
	 */
	private void applyWeightedWidth(View view, int flag) {
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		if (flag == 0) {
			lps.width = (int) ((screenWidth / 4) * 1.10 );
		} else if (flag == 1) {
			lps.width = (int) ((screenWidth / 4) * 1.30);
		} else if (flag == 3) {
			lps.width = (int) ((screenWidth / 4) * 2.4);
		} else if (flag == 4) {
			lps.width = (screenWidth / 4) * 2;
		}
		view.setLayoutParams(lps);
	}

	/**
	 * Strips commas and parses, e.g. "1,234.50" gives 1234.5. As a side effect decimalPlaces
	 * rises to the digits after the dot of this string, so the most precise value decides the
	 * totals format.
	 */
	private double parseAmount(String str) {
		// A string without a dot splits into a single piece and leaves decimalPlaces as it is. The
		// string must be non-null because split is called on it.
		String[] gripStrings = str.split("\\.");
		String[] gripStrings1 = str.split("\\,");
		if (gripStrings.length > 1) {
			decimalPlaces = Math.max(decimalPlaces, gripStrings[1].toString().length());
		}
		String string = "";
		// Joining the comma-separated pieces removes the grouping commas. Any other non-numeric
		// text makes Double.parseDouble throw NumberFormatException.
		for (int i = 0; i < gripStrings1.length; i++) {
			string += gripStrings1[i];
		}
		return Double.parseDouble(string);
	}
	
	/**
	 * Uses the most decimalPlaces seen by parseAmount; more than three digits falls back to
	 * two, e.g. 1234.5 with 2 gives "1,234.50".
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
		// DecimalFormat rounds with HALF_EVEN, and it takes its grouping and decimal symbols from
		// the default locale.
		DecimalFormat decimalFormat = new DecimalFormat(sb.toString());
		return decimalFormat.format(num);
	}

	private void sumTotals(List<Employee_expense_occurBean> list) {
		
		// Each row adds to all three totals, so one unparsable amount aborts the constructor.
		for (int i = 0; i < list.size(); i++) {
			orgAmtTotal += parseAmount(list.get(i).getOrgamt());
			curAmtTotal += parseAmount(list.get(i).getCurramt());
			payAmtTotal += parseAmount(list.get(i).getPayamt());
		}
	}
}
