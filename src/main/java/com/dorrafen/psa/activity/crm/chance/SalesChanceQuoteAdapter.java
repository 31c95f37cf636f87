/*
 * Binds quote lines to list rows, each showing a product description, a formatted count and a real
 * price rounded to the adapter's precision. Rows are inflated once and reused through a
 * QuoteViewHolder stored in the view's tag, and setPrecision redraws the visible rows when the
 * precision changes.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;

public class SalesChanceQuoteAdapter extends BaseAdapter {
	private Context context;
	private List<SalesChanceSquoteInfoDocBean> items;
	private int precision;

	
	/**
	 * 设置精度
	 * @param precision
	 */
	public void setPrecision(int precision) {
		// precision is 0 until this is called; notifyDataSetChanged makes the list re-bind its
		// rows so prices show the new number of decimals.
		this.precision = precision;
		notifyDataSetChanged();
	}
	
	
	public SalesChanceQuoteAdapter(Context context, List<SalesChanceSquoteInfoDocBean> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public SalesChanceSquoteInfoDocBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SalesChanceSquoteInfoDocBean item = getItem(position);
		QuoteViewHolder holder;
		// A recycled view without a holder tag is inflated anew rather than cast, so the tag read
		// in the else branch is never null.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.salescsdetailadapter_item, null);
			TextView priceView = (TextView) convertView.findViewById(R.id.tv_material_dts);
			TextView descView = (TextView) convertView.findViewById(R.id.tv_materials);
			TextView countView = (TextView) convertView.findViewById(R.id.tv_material_cts);
			holder = new QuoteViewHolder(priceView, descView, countView);
			convertView.setTag(holder);
		} else {
			holder = (QuoteViewHolder) convertView.getTag();
		}
		// 绑定
		bindItem(item, holder);
		return convertView;
	}

	
	/**
	 * All three views are set on every bind, so a reused row never shows values from an earlier
	 * item.
	 */
	private void bindItem(SalesChanceSquoteInfoDocBean item, QuoteViewHolder holder) {
		holder.descView.setText(item.getProddesc());
		holder.countView.setText(CommonUtils.formatNumber(item.getCount()));
		holder.priceView.setText(CommonUtils.formatDecimal(item.getRealprice(), precision));
	}

	
	static class QuoteViewHolder {

		private TextView priceView;
		private TextView descView;
		private TextView countView;

		public QuoteViewHolder(TextView priceView, TextView descView, TextView countView) {
			super();
			this.priceView = priceView;
			this.descView = descView;
			this.countView = countView;
		}
	}
}
