/*
 * Binds a list of grievance items to rows that show a description, a formatted date, a localized
 * status label with its own color, and a type name looked up by key. Rows appear only after
 * setItems; until then getCount returns zero. getView inflates a row or reuses one through its
 * ViewHolder, then bindItem fills it, using the date format that setItems last read from the
 * "config" preferences.
 */
package com.dorrafen.psa.activity.appeal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class AppealAdapter extends BaseAdapter {

	private List<GrievanceItem> items;
	private Context context;
	private String dateFormat; //日期格式
	
	//类型名称
	List<LookupModel> lookupTypes;
	
	/**
	 * Stored in the row's tag, so a recycled row reuses its four text views without new
	 * findViewById lookups.
	 */
	class ViewHolder {

		TextView typeView, statusView;//类型和状态
		TextView descView;//描述
		TextView dateView;//日期
		
		

		public ViewHolder(View view) {
			typeView = (TextView) view.findViewById(R.id.tv_type);
			statusView = (TextView) view.findViewById(R.id.tv_status);
			descView = (TextView) view.findViewById(R.id.tv_desc);
			dateView = (TextView) view.findViewById(R.id.tv_date);
		}
	}
	
	/**
	 * Keeps the given list by reference and rereads "dateformat" on every call, so a changed
	 * format takes effect at the next load; notifyDataSetChanged then rebinds the visible rows.
	 */
	public void setItems(List<GrievanceItem> items) {
		this.items = items;
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat =  sp.getString("dateformat", "");
		notifyDataSetChanged();
	}
	public AppealAdapter(Context context) {
		this.context = context;
		
		// Type names are read once here, so lookup changes made after construction never reach
		// bindType.
		LookupCache lookupCache = LookupCache.getInstance(context);
		//类型名称
		lookupTypes = lookupCache.getLookupList("GRIEVANCETYPE");
		lookupCache.getLookupList("GRIEVANCESTAGE");
	}
	@Override
	public int getCount() {
		
		return items != null ? items.size() : 0;
	}
	
	/**
	 * Indexes the list directly, so it is valid only for positions below getCount.
	 */
	@Override
	public GrievanceItem getItem(int position) {
		
		return items.get(position);
	}

	/**
	 * The position doubles as the id, so ids change whenever the list is reloaded.
	 */
	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.appeal_item_layout, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindItem(holder, getItem(position));
		return convertView;
	}
	
	private void bindItem(ViewHolder holder, GrievanceItem itme){
		holder.descView.setText(itme.getDesc());
		holder.dateView.setText(DateUtil.formatDate(context, itme.getDate(), dateFormat));
		ResourceCache resCache = ResourceCache.getInstance(context);
		String status = "";
		int statusColor = 0;
		// Each of the codes "0" to "3" picks a label and a color; any other value, null included,
		// leaves an empty label and color 0, which is fully transparent.
		if ("0".equals(itme.getStatus())) {
			status = resCache.getLocalizedString(R.string.expense_doc_tosubmit);
			statusColor = context.getResources().getColor(R.color.Black);
		} else if ("1".equals(itme.getStatus())) {
			status = resCache.getLocalizedString(R.string.pending);
			statusColor = context.getResources().getColor(R.color.orange);
		} else if ("2".equals(itme.getStatus())) {
			status = resCache.getLocalizedString(R.string.ap_close);
			statusColor = context.getResources().getColor(R.color.greay);
		} else if ("3".equals(itme.getStatus())) {
			status = resCache.getLocalizedString(R.string.approved);
			statusColor = context.getResources().getColor(R.color.greay);
		}
		holder.statusView.setText(status);
		holder.statusView.setTextColor(statusColor);
		// The type text is cleared first, so an empty or unmatched type leaves it empty,
		// and bindType only sets the text when it finds a matching key.
		bindType(holder, itme.getType());
	}
	
	/**
	 * Scans the type names in order and shows the value of the first entry whose key equals type
	 * exactly, e.g. type "2" with keys "1" and "2" shows the second entry's value.
	 */
	private void bindType(ViewHolder holder, String type) {
		holder.typeView.setText("");
		if (!TextUtils.isEmpty(type) && lookupTypes.size() > 0) {
			for (LookupModel model : lookupTypes) {
				if (model.getKey().equals(type)) {
					holder.typeView.setText(model.getValue());
					return;
				}
			}
		}
	}

}
