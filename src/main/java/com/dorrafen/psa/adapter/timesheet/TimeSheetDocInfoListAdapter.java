/*
 * Builds its rows in code rather than from a layout: each row is a vertical LinearLayout with a
 * 15sp black title and a 13sp detail line, kept with its ViewHolder in the view tag for reuse. The
 * title joins the formatted date and the hours. The detail shows the project, with the notes on a
 * second line when there are any. The date format is read once from the "config" preferences when
 * the adapter is made.
 */
package com.dorrafen.psa.adapter.timesheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.model.TimeSheetDocInfo;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * Entries of one timesheet document: each row shows the entry's date and hours, then its project
 * and notes.
 */
public class TimeSheetDocInfoListAdapter extends BaseAdapter {

    private Context context;
    private List<TimeSheetDocInfo> items;
    private Handler handler;
    private String dateFormat;

    public TimeSheetDocInfoListAdapter(Context context, List<TimeSheetDocInfo> items, Handler handler) {
        this.context = context;
        this.items = items;
        this.handler = handler;
        this.dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public TimeSheetDocInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // Converts 10dp of padding to pixels and truncates the result: density 1.5 gives 15px
            // and density 2.75 gives 27px.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.titleText = new TextView(context);
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.titleText.setTextColor(Color.BLACK);
            holder.detailText = new TextView(context);
            holder.detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            row.addView(holder.titleText);
            row.addView(holder.detailText);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TimeSheetDocInfo item = getItem(position);
        String date = DateUtil.formatDate(context, item.getDate(), dateFormat);
        // Date and hours are separated by four spaces; a null worktime leaves only the date
        // followed by the spaces.
        holder.titleText.setText(date + "    " + (item.getWorktime() == null ? "" : item.getWorktime()));
        String project = item.getProjectDesc() == null ? "" : item.getProjectDesc();
        String desc = item.getDesc() == null ? "" : item.getDesc();
        // Null project and notes count as empty. With empty notes the detail is just the project,
        // with no trailing line break.
        holder.detailText.setText(desc.length() == 0 ? project : project + "\n" + desc);
        return convertView;
    }

    static class ViewHolder {
        TextView titleText;
        TextView detailText;
    }
}
