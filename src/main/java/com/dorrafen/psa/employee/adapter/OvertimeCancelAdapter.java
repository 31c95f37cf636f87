/*
 * Shows overtime cancel entries as one row per bean, with action, date, overtime, pay amount and
 * notes, and then a summary row with the summed overtime and pay amounts. The constructor totals
 * both columns through sumTotals and loads the "otHistAction" lookup list from LookupCache.
 * parseAmount keeps separate decimal counts for overtime and pay, chosen by its cls argument, so
 * formatAmount can print each total with its own precision. During binding, bindAction turns each
 * action code into a label from that list, or into a built-in string when the list has no match.
 */
package com.dorrafen.psa.employee.adapter;

import android.app.Activity;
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
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.model.Employee_overtime_cancelBean;
import com.dorrafen.psa.tool.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class OvertimeCancelAdapter extends BaseAdapter {
	private List<Employee_overtime_cancelBean> items;
	private Activity activity;
	private int screenWidth;
	private String dateFormat;
	private List<LookupModel> lookupList;
	/**
	 * Largest decimal count seen in pay amounts; selected by cls 1.
	 */
	private int payDecimalPlaces;
	/**
	 * Largest decimal count seen in overtime values; selected by cls 0.
	 */
	private int amtDecimalPlaces;
	private Double payAmtTotal = 0.00;
	private Double overtimeTotal = 0.00;
	
	public OvertimeCancelAdapter(Handler handler, List<Employee_overtime_cancelBean> items, Activity activity) {
		this.items = items;
		this.activity = activity;
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		SharedPreferences spf = activity.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
		dateFormat = spf.getString("dateformat", "");

		// Iterates items, which must be non-null at this point.
		sumTotals(items);
		
		// Read on every bind by lookupLabel; a null list simply yields empty labels and the
		// built-in fallbacks.
		this.lookupList = LookupCache.getInstance(activity).getLookupList("otHistAction");
	}
	
	class ViewHolder {
		private TextView actionView;
		private TextView dateView;
		private TextView payAmtView;
		private TextView overtimeView;
		private TextView notesView;
	}

	public int getCount() {
		if (items != null) {
			// The extra row at index items.size() holds the totals.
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.employee_overtime_cancelitemlayout, null);

			holder.actionView = (TextView) convertView.findViewById(R.id.item6);
			holder.dateView = (TextView) convertView.findViewById(R.id.item7);
			holder.overtimeView = (TextView) convertView.findViewById(R.id.item8);
			holder.payAmtView = (TextView) convertView.findViewById(R.id.item9);
			holder.notesView = (TextView) convertView.findViewById(R.id.item10);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// resize width
		Employee_overtime_cancelBean eocb = null;
		
		// Position items.size() is the summary row and has no bean.
		if(position != items.size()){
			eocb = items.get(position);
		}else{
			eocb = null;
		}

		// With 1080 px, the action cell gets 270, the date, pay and notes cells get 297 each, and
		// the overtime cell gets 243.
		applyFullWidth(holder.actionView);
		applyWeightedWidth(holder.dateView, 0);
		applyWeightedWidth(holder.overtimeView, 2);
		applyWeightedWidth(holder.payAmtView, 0);
		applyWeightedWidth(holder.notesView, 0);

		bindRow(eocb, position, holder);
		
		return convertView;
	}

	private void bindRow(Employee_overtime_cancelBean eocb, int position, ViewHolder holder) {
		if(position == items.size()){
			holder.actionView.setText("∑");
			// The cls arguments must match those used in sumTotals, 0 for overtime and 1 for pay,
			// or the totals would use the other column's precision.
			holder.overtimeView.setText(formatAmount(overtimeTotal,0));
			holder.payAmtView.setText(formatAmount(payAmtTotal,1));
			holder.notesView.setText("");
			holder.dateView.setText("");;

		}else{
			// The action cell is filled only when the bean has a non-empty action code.
			bindAction(eocb, holder);

			holder.dateView.setText(DateUtil
				.formatDate(activity, eocb.getDate(), dateFormat));
			holder.overtimeView.setText(eocb.getOvertime());
			holder.payAmtView.setText(eocb.getPayamt());
			holder.notesView.setText(eocb.getNotes());
		}
	}

	private void bindAction(Employee_overtime_cancelBean eocb,
			final ViewHolder holder) {
		if (!TextUtils.isEmpty(eocb.getAction())) {
			// The label from the list is shown first and is replaced below only when it is empty.
			String temp = lookupLabel(eocb.getAction());
			holder.actionView.setText(temp);
			// fall back to built-in labels when the lookup has no entry
			if (TextUtils.isEmpty(temp)) {
				// Codes "0" to "5" map to string resources; any other code keeps the empty label.
				if (eocb.getAction().equals("0")) {
					holder.actionView.setText(activity.getResources().getString(
							R.string.banlance_carried));
				} else if (eocb.getAction().equals("1")) {
					holder.actionView.setText(activity.getResources().getString(
							R.string.em_offtime));
				} else if (eocb.getAction().equals("2")) {
					holder.actionView.setText(activity.getResources().getString(
							R.string.ovetime));
				} else if (eocb.getAction().equals("3")) {
					holder.actionView.setText(activity.getResources().getString(
							R.string.to_cash));
				} else if (eocb.getAction().equals("4")) {
					holder.actionView.setText(activity.getResources().getString(
							R.string.write_off));
				} else if (eocb.getAction().equals("5")) {
					holder.actionView.setText(activity.getResources().getString(
							R.string.adjustments));
				}
			}

		}

	}

	private void applyFullWidth(View view) {
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		// Integer division happens first, so 1080 px gives 270 px.
		lps.width = screenWidth / 4 * 1;
		view.setLayoutParams(lps);
	}

	/**
	 * Flag 0 is 1.10 quarters, 1 is 0.80 and 2 is 0.90. Any other flag keeps the current width.
	 * For example, 1080 px with flag 2 gives (int)(270 * 0.9) = 243.
	 */
	private void applyWeightedWidth(View view, int flag) {
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		if (flag == 0) {
			lps.width = (int) ((screenWidth / 4) * 1.10 );
		} else if (flag == 1) {
			lps.width = (int) ((screenWidth / 4) * 0.80);
		} else if (flag == 2) {
			lps.width = (int) ((screenWidth / 4) * 0.90);
		}
		view.setLayoutParams(lps);
	}
	
	/**
	 * cls 0 records the overtime decimal count, cls 1 the pay amount count. E.g. "1,200.5" with
	 * cls 1 returns 1200.5 and raises payDecimalPlaces to at least 1. The largest count across
	 * the parsed rows decides each count.
	 */
	private double parseAmount(String str,int cls){
		String[] gripStrings = str.split("\\.");
		String[] gripStrings1 = str.split("\\,");
		// The decimal part after the first dot counts only for the column named by cls; a value
		// without a dot changes neither count.
		if (gripStrings.length > 1) {
			if (cls == 0) {
				amtDecimalPlaces = Math.max(amtDecimalPlaces, gripStrings[1].toString().length());
			} else if (cls == 1) {
				payDecimalPlaces = Math.max(payDecimalPlaces, gripStrings[1].toString().length());
			}
			
		}
		
		// The comma pieces are joined back together, so "1,200.5" becomes "1200.5" before parsing.
		String string = "";
		for (int i = 0; i < gripStrings1.length; i++) {
			string += gripStrings1[i];
		}
		return Double.parseDouble(string);
	}
		
	/**
	 * Both patterns are built on every call, but only the one chosen by cls is used. Counts above
	 * 3 fall back to two decimals.
	 */
	private String formatAmount(double num,int cls) {
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		switch (amtDecimalPlaces) {
		case 0:
			sb1.append(",##0");
			break;
		case 1:
			sb1.append(",##0.0");
			break;
		case 2:
			sb1.append(",##0.00");
			break;
		case 3:
			sb1.append(",##0.000");
			break;

		default:
			sb1.append(",##0.00");
			break;
		}
		switch (payDecimalPlaces) {
		case 0:
			sb2.append(",##0");
			break;
		case 1:
			sb2.append(",##0.0");
			break;
		case 2:
			sb2.append(",##0.00");
			break;
		case 3:
			sb2.append(",##0.000");
			break;

		default:
			sb2.append(",##0.00");
			break;
		}
		DecimalFormat decimalFormat;

		if (cls == 0) {
			decimalFormat = new DecimalFormat(sb1.toString());
			return decimalFormat.format(num);
		} else if (cls == 1) {
			decimalFormat = new DecimalFormat(sb2.toString());
			return decimalFormat.format(num);
		} else {
			// Any cls other than 0 or 1 gives an empty string.
			return "";
		}
	}

	private void sumTotals(List<Employee_overtime_cancelBean> list) {
		
		for (int i = 0; i < list.size(); i++) {
			overtimeTotal += parseAmount(list.get(i).getOvertime(),0);
			// Overtime and pay use different cls values, so each total keeps its own precision.
			payAmtTotal += parseAmount(list.get(i).getPayamt(),1);
		}
	}
	
	/**
	 * Returns the value of the first entry whose key equals the code, skipping null entries. It
	 * returns an empty string when the list is null, the key is empty or nothing matches.
	 */
	private String lookupLabel(String key) {

		if (lookupList != null && !TextUtils.isEmpty(key)) {
			for (LookupModel e : lookupList) {
				if (e != null) {
					if (key.equals(e.getKey())) {
						return e.getValue();
					}
				}
			}
		}

		return "";
	}
}
