/*
 * Binds employees whose timesheets await approval into RecyclerView rows and keeps a caller-owned
 * list of checked rows in step with the check boxes. Both lists are held by reference, so the
 * screen that passed selectedDocs in sees every add and remove a tap makes and can act on it
 * directly. Each model's selected flag restores the check mark when a row view is reused. Taps and
 * long taps go to an optional OnItemClickListener2 with the model, its current position and an
 * empty string.
 */
package com.dorrafen.psa.activity.timesheet.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDocEmpModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

/**
 * Employees whose timesheets wait for approval. The check box adds a row to (or takes it out of)
 * the shared selectedDocs list the approve and reject buttons act on; unread rows are bold.
 */
public class ApproveDocAdapter extends RecyclerView.Adapter<ApproveDocAdapter.DocViewHolder> {

    /**
     * Held by reference, so changes the caller makes show after a notify call; a null list gives
     * zero rows.
     */
    private List<TimeSheetDocEmpModel> docs;
    /**
     * Shared with the caller; this adapter only adds to and removes from it and never replaces it.
     */
    private List<TimeSheetDocEmpModel> selectedDocs;
    private Activity activity;
    private OnItemClickListener2 listener;

    public ApproveDocAdapter(List<TimeSheetDocEmpModel> docs, Activity activity, List<TimeSheetDocEmpModel> selectedDocs) {
        this.docs = docs;
        this.activity = activity;
        this.selectedDocs = selectedDocs;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return docs == null ? 0 : docs.size();
    }

    @Override
    public DocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DocViewHolder(LayoutInflater.from(activity).inflate(R.layout.timesheet_approvedoc_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final DocViewHolder holder, int position) {
        // final so the click listener below can update this exact model.
        final TimeSheetDocEmpModel model = docs.get(position);
        holder.nameText.setText(model.getEmpname());
        holder.periodText.setText(model.getPerioddesc());
        holder.workTimeText.setText(model.getActualworktime());
        // Readflag "0" gives bold; any other value, null included, gives normal weight.
        holder.nameText.setTypeface(null, "0".equals(model.getReadflag()) ? Typeface.BOLD : Typeface.NORMAL);
        // The old listener is cleared before setChecked so restoring a reused view's check state
        // fires nothing left from a previous row; real changes come only through the click
        // listener below.
        holder.selectBox.setOnCheckedChangeListener(null);
        holder.selectBox.setChecked(model.isSelected());
        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so isChecked holds the new state.
                boolean checked = holder.selectBox.isChecked();
                model.setSelected(checked);
                if (checked) {
                    // The contains check keeps one entry per model even after repeated checks.
                    // TimeSheetDocEmpModel declares no equals, so contains and remove match by
                    // identity.
                    if (!selectedDocs.contains(model)) {
                        selectedDocs.add(model);
                    }
                } else {
                    selectedDocs.remove(model);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, not captured at bind, because rows may have
                // moved since; NO_POSITION, a row being removed, is ignored.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(docs.get(pos), pos, "");
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemLongClick(docs.get(pos), pos, "");
                }
                // the list shows its context menu for the row
                return false;
            }
        });
    }

    /**
     * Caches the four child views of timesheet_approvedoc_item so binding skips findViewById.
     */
    class DocViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectBox;
        TextView nameText;
        TextView periodText;
        TextView workTimeText;

        DocViewHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            nameText = (TextView) itemView.findViewById(R.id.tv_empname);
            periodText = (TextView) itemView.findViewById(R.id.tv_perioddesc);
            workTimeText = (TextView) itemView.findViewById(R.id.tv_worktime);
        }
    }
}
