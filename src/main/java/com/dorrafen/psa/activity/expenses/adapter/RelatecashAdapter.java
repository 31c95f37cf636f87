/*
 * ListView adapter for related cash records, showing amount, formatted date and description in the
 * expense document row layout. The date format and the multi-currency flag are read once in the
 * constructor from preferences and used for every row.
 */
package com.dorrafen.psa.activity.expenses.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.model.RelatecashModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class RelatecashAdapter extends BaseAdapter {

	private Context context;
	private List<RelatecashModel> items;
	/**
	 * Date format from the "config" preferences; "" when none is saved.
	 */
	private String dateStyle;
	/**
	 * Multi-currency flag; "1" adds the currency to the amount.
	 */
	private String dataafter = null;

	public RelatecashAdapter(Context context, List<RelatecashModel> items) {
		super();
		this.context = context;
		this.items = items;
		LayoutInflater.from(context);
		SharedPreferences sPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		// 时间格式
		dateStyle = sPreferences.getString("dateformat", "");
		// 多币种
		dataafter = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn,
				Context.MODE_MULTI_PROCESS);
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RelatecashModel model = items.get(position);
		RelatecashViewHolder viewHolder = null;
		// A row is inflated only when there is no view to recycle; its holder is kept in the view
		// tag and reused.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.expense_doclist_item, null);
			viewHolder = new RelatecashViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (RelatecashViewHolder) view.getTag();
		}
		// 货币名称
		if (TextUtils.equals("1", dataafter)) {
			viewHolder.amountView.setText(model.getAmount() + " " + model.getCurrency());
		} else {
			viewHolder.amountView.setText(model.getAmount());
		}
		// 时间
		String formatTime = DateUtil.formatDate(context, model.getDate(), dateStyle);
		viewHolder.dateView.setText(formatTime);
		viewHolder.descView.setText(model.getDesc());
		return view;
	}

	/**
	 * Reuses the expense document row ids: pproject holds the description, ttask the date and
	 * money the amount.
	 */
	private class RelatecashViewHolder {

		private TextView amountView; // 金额
		private TextView dateView; // 日期
		private TextView descView; // 说明

		public RelatecashViewHolder(View view) {
			super();
			descView = (TextView) view.findViewById(R.id.pproject);// 说明
			dateView = (TextView) view.findViewById(R.id.ttask);// 日期
			amountView = (TextView) view.findViewById(R.id.money);// 金额
		}
	}

	@Override
	public RelatecashModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
