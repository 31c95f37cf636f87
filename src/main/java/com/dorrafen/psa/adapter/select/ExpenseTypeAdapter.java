/*
 * Backs a list for choosing an expense type, showing each type's description on a row with a
 * background color that depends on its position. Rows are inflated only when no recycled view is
 * offered. The holder keeps four text views and the row layout, and getView fills only the first
 * text view and the layout background. setExpenseTypes swaps in a new list and asks the list to
 * redraw.
 */
package com.dorrafen.psa.adapter.select;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.ExpenseTypeNews;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;
import java.util.Map;

/**
 * 费用类型选择视图的adapter
 */
public class ExpenseTypeAdapter extends BaseAdapter {

	// 上下文
	private Context context;

	// 费用类型集合
	private List<ExpenseTypeNews> expenseTypes;
	
	private String dateFormat = null;
	
	public ExpenseTypeAdapter(Context context, List<ExpenseTypeNews> expenseTypes) {
		super();
		this.expenseTypes = expenseTypes;
		this.context = context;
		if (dateFormat == null) {
			SharedPreferences preference = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
			// Read from the "config" preferences in multi-process mode; a missing key gives an
			// empty string.
			dateFormat = preference.getString("dateformat", "");
		}
	}

	/**
	 * 数据更新
	 * @param expenseTypes
	 */
	public void setExpenseTypes(List<ExpenseTypeNews> expenseTypes) {
		this.expenseTypes = expenseTypes;
		// Needed because getCount and getItem read the field directly; without the notification
		// the list keeps showing its old rows and count.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(null == expenseTypes) {
			return 0;
		}
		return expenseTypes.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpenseTypeNews expenseType = getItem(position);
		ExpenseTypeHolder holder = null;
		
		if(null == convertView) {
			convertView = 
					LayoutInflater.from(context).inflate(R.layout.select_exptypesearch_item, null);
			holder = new ExpenseTypeHolder(
					(TextView) convertView.findViewById(R.id.select_projectsearch_item_tv1),
					(TextView) convertView.findViewById(R.id.select_projectsearch_item_tv2),
					(TextView) convertView.findViewById(R.id.select_projectsearch_item_tv3),
					(TextView) convertView.findViewById(R.id.select_projectsearch_item_tv4),
					(LinearLayout) convertView.findViewById(R.id.ll_bg));
			
			convertView.setTag(holder);
		} else {
			holder = (ExpenseTypeHolder) convertView.getTag();
		}
		
		holder.labelView.setText(expenseType.getTypedesc());
		
		Map<Integer, Integer> backDrawMap = DialogHelper.getInstance().getRowColorsPlain(context, position);
		// The color goes on the inner row layout, not on convertView, and is applied again on
		// every bind so recycled rows match their new position.
		holder.rowLayout.setBackgroundColor(backDrawMap.get(position));
		
		return convertView;
	}

	@Override
	public ExpenseTypeNews getItem(int position) {
		// There is no null guard because positions always stay below getCount, which is zero for a
		// null list.
		return expenseTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 费用类型列表项的viewHolder
	 */
	class ExpenseTypeHolder{
		
		private TextView labelView;
		
		private TextView valueView;
		
		private TextView thirdView;
		
		private TextView fourthView;
		
		private LinearLayout rowLayout;
		
		public ExpenseTypeHolder(TextView labelView, TextView valueView,
				TextView thirdView,TextView fourthView,LinearLayout ll) {
			super();
			this.labelView = labelView;
			this.valueView = valueView;
			this.thirdView = thirdView;
			this.fourthView = fourthView;
			this.rowLayout = ll;
		}
	}

}
