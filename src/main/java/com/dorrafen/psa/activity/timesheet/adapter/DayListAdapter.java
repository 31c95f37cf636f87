/*
 * Renders one calendar day's entries as list rows, turning status codes into localized labels
 * through ResourceCache. A model whose viewType is "0" fills the row with an empty-list message
 * and drops both click listeners, so the placeholder can't be tapped. Every other row sends taps
 * and long taps to an OnItemClickListener with only the adapter position, and the caller looks the
 * model up in its own list.
 */
package com.dorrafen.psa.activity.timesheet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDatelistallModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;

import java.util.List;

/**
 * The lines of the day chosen in the timesheet calendar: project, hours, notes and status. A row
 * with viewType "0" says the day has no lines and is not clickable.
 */
public class DayListAdapter extends RecyclerView.Adapter<DayListAdapter.DayViewHolder> {

    private Context context;
    /**
     * Held by reference; null gives zero rows.
     */
    private List<TimeSheetDatelistallModel> items;
    private OnItemClickListener listener;

    public DayListAdapter(Context context, List<TimeSheetDatelistallModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(context).inflate(R.layout.timesheet_dayline_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final DayViewHolder holder, int position) {
        TimeSheetDatelistallModel model = items.get(position);
        // All localized text in this bind, the placeholder message and status labels, comes
        // through this cache.
        ResourceCache cache = ResourceCache.getInstance(context);
        // Every text view is set and both listeners cleared because a recycled holder may still
        // carry a real line's text and handlers.
        if (TextUtils.equals("0", model.getViewType())) {
            holder.typeText.setText(cache.getLocalizedString(R.string.Application_list_is_empty));
            holder.projectText.setText("");
            holder.workTimeText.setText("");
            holder.notesText.setText("");
            holder.statusText.setText("");
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        holder.typeText.setText(model.getTypedesc());
        // With no WBS only the project shows; projdesc "Alpha" and wbsdesc "Build" give "Alpha /
        // Build".
        holder.projectText.setText(TextUtils.isEmpty(model.getWbsdesc()) ? model.getProjdesc()
                : model.getProjdesc() + " / " + model.getWbsdesc());
        holder.workTimeText.setText(model.getWorktime());
        holder.notesText.setText(model.getNotes());
        holder.statusText.setText(statusText(cache, model.getStatus()));
        // Set again on each bind, replacing listeners a placeholder bind may have cleared from
        // this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time since rows may have moved after binding;
                // NO_POSITION is ignored.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pos, "");
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemLongClick(pos);
                }
                // the calendar screen shows its context menu for the row
                return false;
            }
        });
    }

    /**
     * Maps the status code to a label: "0" to submit, "1" pending, "2" approved, "3" and "9" both
     * rejected. Any other code, or null, gives an empty string and a blank cell; equals is called
     * on the literal, so null needs no check.
     */
    private String statusText(ResourceCache cache, String status) {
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

    class DayViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;
        TextView projectText;
        TextView workTimeText;
        TextView notesText;
        TextView statusText;

        DayViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            projectText = (TextView) itemView.findViewById(R.id.tv_projdesc);
            workTimeText = (TextView) itemView.findViewById(R.id.tv_worktime);
            notesText = (TextView) itemView.findViewById(R.id.tv_notes);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
