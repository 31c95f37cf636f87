/*
 * Binds overtime records to ListView rows. getView reuses a row whose tag holds a ViewHolder and
 * inflates a new one otherwise, then fills in the description, the formatted date and the hours.
 */
package com.dorrafen.psa.activity.overtime_application;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.OverTimeDatasModel;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class OvertimeApplicationAdapter extends BaseAdapter {
	
	private Context context;
	private List<OverTimeDatasModel> items;

	public OvertimeApplicationAdapter(Context context, List<OverTimeDatasModel> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
    public int getCount() {
        // A null list shows as empty. getItem has no such check, so it relies on the list asking
        // only for positions below this count.
        return items != null ? items.size() : 0;
    }

	@Override
    public OverTimeDatasModel getItem(int position) {
        return items.get(position);
    }
	
	@Override
    public long getItemId(int position) {
        return position;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OverTimeDatasModel item = getItem(position);
        ViewHolder holder;
        // A recycled view without a ViewHolder tag is treated like a missing one and replaced by a
        // fresh inflation.
        if (convertView == null || null == convertView.getTag()) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.overtime_listview_oa_item, null);
            holder = new ViewHolder((TextView) convertView.findViewById(R.id.tv_desc), (TextView) convertView.findViewById(R.id.tv_from_toTime),
            		(TextView) convertView.findViewById(R.id.tv_hours));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.descText.setText(item.getDesc());
        // The date pattern is read again from the "config" preferences for every row; when it is
        // unset, an empty pattern is passed on to DateUtil.
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String dateformat = sp.getString("dateformat", "");
        holder.dateText.setText(DateUtil.formatDate(context, item.getDate(), dateformat));
        holder.hoursText.setText(DialogHelper.getInstance().formatAmount(item.getHours()) + ResourceCache.getInstance(context).getLocalizedString(R.string.Hours));
        
        return convertView;
    }
	
	class ViewHolder {
		
		private TextView descText;
		private TextView dateText;
		private TextView hoursText;
		
		/**
		 * Arguments come in the order description, date, hours, matching the call in getView, so
		 * the second one becomes dateText whatever its parameter name says.
		 */
		public ViewHolder(TextView tvname, TextView tvstatus, TextView tvhours ) {
			this.dateText = tvstatus;
			this.hoursText = tvhours;
			descText = tvname;
        }
	}

}
