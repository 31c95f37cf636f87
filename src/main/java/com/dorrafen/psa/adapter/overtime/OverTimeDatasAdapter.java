/*
 * Shows a read-only list of overtime entries, with a description, a formatted date and hours on
 * each row. getView inflates a row or reuses a tagged one, caches its three text views in a
 * ViewHolder and fills them from the model at that position.
 */
package com.dorrafen.psa.adapter.overtime;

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

import java.util.List;

public class OverTimeDatasAdapter extends BaseAdapter {
    private Context context;
    private List<OverTimeDatasModel> items;

    public OverTimeDatasAdapter(Context context, List<OverTimeDatasModel> items, String docid, String refproject) {
        this.context = context;
        this.items = items;

    }


    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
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
    public View getView(int position, View view, ViewGroup parent) {
        OverTimeDatasModel item = getItem(position);
        ViewHolder holder = null;
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.overtime_listview_entry_item, null);
            holder = new ViewHolder(
                    (TextView) view.findViewById(R.id.tv_desc),
                    (TextView) view.findViewById(R.id.tv_from_toTime),
                    (TextView) view.findViewById(R.id.tv_hours));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.position = position;
        holder.descText.setText(item.getDesc());
        // Preferences are read on every bind, so a changed date format applies to the next redrawn
        // row; an unset key gives an empty format.
        SharedPreferences prefs = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        String dateFormat = prefs.getString("dateformat", "");
        holder.timeRangeText.setText(DateUtil.formatDate(context, item.getDate(), dateFormat));
        // The raw hours value is joined to the localized suffix through string concatenation, with
        // no number formatting.
        holder.hoursText.setText(item.getHours() + ResourceCache.getInstance(context).getLocalizedString(R.string.Hours));

        return view;
    }


    class ViewHolder {
        private int position;
        private TextView timeRangeText;
        private TextView hoursText;
        private TextView descText;

        /**
         * Parameter names do not match the fields: the first argument (tv_desc) becomes descText,
         * and the second (tv_from_toTime) becomes timeRangeText.
         */
        public ViewHolder(TextView empName, TextView date, TextView hours) {
            this.timeRangeText = date;
            this.hoursText = hours;
            this.descText = empName;
        }
    }
}
