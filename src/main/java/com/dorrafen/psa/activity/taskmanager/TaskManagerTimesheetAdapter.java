/*
 * Turns a list of timesheet entries into list rows. Each row shows the date formatted with the
 * user's saved date format, the worked hours followed by the localized Hours label, and the notes,
 * which are hidden when empty. Rows are reused through a view holder kept in each view's tag, and
 * setData swaps the list and redraws.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class TaskManagerTimesheetAdapter extends BaseAdapter {

    private String dateFormat = "";
    private Context context;
    private List<TaskManagerTimesheetListModel> data;

    public TaskManagerTimesheetAdapter(Context context, List<TaskManagerTimesheetListModel> data) {
        this.context = context;
        this.data = data;
        // The date format is read once from the "config" preferences, with "" when unset. A later
        // change is not seen by this adapter.
        dateFormat = context.getSharedPreferences("config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).getString("dateformat", "");
    }

    /**
     * Replaces the list the adapter points to and redraws at once; null is allowed and shows no
     * rows.
     */
    protected void setData(List<TaskManagerTimesheetListModel> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never asked for a position.
        if (null == data) return 0;
        return data.size();
    }

    @Override
    public TaskManagerTimesheetListModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskManagerTimesheetListModel model = getItem(position);
        TimesheetViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.taskmanagertimesheetlistadapter_item, null);
            holder = new TimesheetViewHolder(convertView);
            // The holder is stored in the tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (TimesheetViewHolder) convertView.getTag();
        }

        // When the date is empty the text is cleared, so a recycled row does not keep the date of
        // the row it last showed.
        if (!TextUtils.isEmpty(model.getDate()))
            holder.dateText.setText(DateUtil.formatDate(context, model.getDate(), dateFormat));
        else
            holder.dateText.setText("");
        // For a worktime of 7.5, the text reads 7.5, a space, then the localized Hours label.
        holder.hoursText.setText(model.getWorktime() + " " + ResourceCache.getInstance(context).getLocalizedString(R.string.Hours));
        // Visibility is set in both branches, because a recycled row may have been hidden or shown
        // by its previous entry.
        if (TextUtils.isEmpty(model.getNotes())) {
            holder.notesText.setVisibility(View.GONE);
        } else {
            holder.notesText.setVisibility(View.VISIBLE);
            holder.notesText.setText(model.getNotes());
        }

        return convertView;
    }

    /**
     * Holds the three text views of one row, looked up once when the row is inflated.
     */
    class TimesheetViewHolder {
        protected TextView dateText;
        protected TextView hoursText;
        protected TextView notesText;

        public TimesheetViewHolder(View view) {
            dateText = (TextView) view.findViewById(R.id.tv_tmsheet_date);
            hoursText = (TextView) view.findViewById(R.id.tv_tmsheet_hour);
            notesText = (TextView) view.findViewById(R.id.tv_tmsheet_note);
        }
    }
}
