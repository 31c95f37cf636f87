/*
 * Binds a list of training entry records into RecyclerView rows showing date, status, time range,
 * hours and optional notes. The constructor reads the date format from the "config" shared
 * preferences, the "sessions" lookup list and a localized hour suffix once, and onBindViewHolder
 * reuses them for every row. onCreateViewHolder inflates each row, and the holder caches its five
 * text views so binding only sets text and visibility.
 */
package com.dorrafen.psa.activity.train.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.train.model.TrainEntryModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainEntryAdapter extends RecyclerView.Adapter<TrainEntryAdapter.EntryViewHolder> {

    private List<TrainEntryModel> entries;
    /**
     * Starts as an empty list but is replaced in the constructor by the cached "sessions" lookup
     * list, which translates each entry's status code into display text.
     */
    protected List<LookupModel> sessions = new ArrayList<LookupModel>();
    private Context context;
    private LayoutInflater inflater;
    private String dateFormat;
    private String hourSuffix;


    public TrainEntryAdapter(Context context, List<TrainEntryModel> entries) {
        this.context = context;
        this.entries = entries;
        inflater = LayoutInflater.from(context);
        // Falls back to an empty string when no "dateformat" preference is stored; the value is
        // handed unchanged to DateUtil.formatDate for every row.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        sessions = LookupCache.getInstance(context).getLookupList("sessions");
        // The leading space separates the number from the localized unit, so 8 hours shows as "8"
        // followed by a space and the unit text.
        hourSuffix = " " + ResourceCache.getInstance(context).getLocalizedString(R.string.hour);
    }

    @Override
    public void onBindViewHolder(EntryViewHolder holder, int position) {
        TrainEntryModel model = entries.get(position);
        // date
        try {
            // If formatting throws, the exception is ignored and the date text is not reset,
            // unlike the time field below, which is cleared on failure.
            holder.dateView.setText(DateUtil.formatDate(context, model.getDate(), dateFormat));
        } catch (Exception e) {
        }
        // status
        holder.statusView.setText(LookupCache.getLookupValue(context, sessions, model.getStatus()));
        // time(btime, etime)
        try {
            // Times are four-digit HHmm strings, e.g. "0930" and "1715" give "09:30 ~ 17:15"; a
            // shorter or null value throws, and the catch clears the text.
            holder.timeView.setText(model.getBtime().substring(0, 2) + ":" +
                    model.getBtime().substring(2, 4) + " ~ " +
                    model.getEtime().substring(0, 2) + ":" +
                    model.getEtime().substring(2, 4));
        } catch (Exception e) {
            holder.timeView.setText("");
        }
        // hours
        holder.hoursView.setText(model.getHours() + hourSuffix);
        // notes
        if (TextUtils.isEmpty(model.getComment())) {
            // Visibility is set in both branches because holders are recycled, and a row bound
            // earlier with notes must not keep showing them.
            holder.notesView.setVisibility(View.GONE);
        } else {
            holder.notesView.setVisibility(View.VISIBLE);
            holder.notesView.setText(model.getComment());
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of throwing.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's params are resolved.
        View view = inflater.inflate(R.layout.train_contents_item, parent, false);
        return new EntryViewHolder(view);
    }

    /**
     * Caches the row's views once at creation so each bind skips the findViewById lookups.
     */
    class EntryViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView, statusView;
        private TextView timeView;
        private TextView hoursView;
        private TextView notesView; //备注

        public EntryViewHolder(View itemView) {
            super(itemView);

            dateView = (TextView)itemView.findViewById(R.id.tv_date);
            statusView = (TextView)itemView.findViewById(R.id.tv_status);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            hoursView = (TextView) itemView.findViewById(R.id.tv_hours);
            notesView = (TextView)itemView.findViewById(R.id.tv_notes);
        }
    }
}
