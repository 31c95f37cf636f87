/*
 * Shows each TimeSheet in a timesheet_dayline_item row and reuses recycled rows through a
 * ViewHolder in the view tag. The first column shows the leave type text for type "3" entries and
 * the task text for all others. statusText maps the status code to a localized label through
 * ResourceCache.
 */
package com.dorrafen.psa.adapter.timesheet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.TimeSheet;

import java.util.List;

/**
 * Timesheet entries of the selected calendar day: type (the leave type for leave rows), project,
 * hours, notes and status.
 */
public class TimeSheetListAdapter extends BaseAdapter {

    private Context context;
    private List<TimeSheet> items;

    public TimeSheetListAdapter(Context context, List<TimeSheet> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public TimeSheet getItem(int position) {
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
            // Inflating against the parent without attaching to it keeps the row's layout
            // parameters for the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.timesheet_dayline_item, parent, false);
            holder = new ViewHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.projectText = (TextView) convertView.findViewById(R.id.tv_projdesc);
            holder.workTimeText = (TextView) convertView.findViewById(R.id.tv_worktime);
            holder.notesText = (TextView) convertView.findViewById(R.id.tv_notes);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TimeSheet timeSheet = getItem(position);
        // TextUtils.equals accepts null, so a null type falls through to the task text.
        holder.typeText.setText(TextUtils.equals("3", timeSheet.getType()) ? timeSheet.getLeavetypedesc() : timeSheet.getTaskdesc());
        holder.projectText.setText(timeSheet.getProjdesc());
        holder.workTimeText.setText(timeSheet.getWorktime());
        holder.notesText.setText(timeSheet.getNotes());
        holder.statusText.setText(statusText(ResourceCache.getInstance(context), timeSheet.getStatus()));
        return convertView;
    }

    private String statusText(ResourceCache cache, String status) {
        // Status codes map as "0" to be submitted, "1" pending, "2" approved, and "3" and "9" both
        // rejected; any other code, null included, gives an empty label.
        if ("0".equals(status)) {
            return cache.getLocalizedString(R.string.expense_doc_tosubmit);
        } else if ("1".equals(status)) {
            return cache.getLocalizedString(R.string.pending);
        } else if ("2".equals(status)) {
            return cache.getLocalizedString(R.string.approved);
        } else if ("3".equals(status) || "9".equals(status)) {
            return cache.getLocalizedString(R.string.ca_reject);
        }
        return "";
    }

    static class ViewHolder {
        TextView typeText;
        TextView projectText;
        TextView workTimeText;
        TextView notesText;
        TextView statusText;
    }
}
