/*
 * Shows a RecyclerView list of TransferPersonModel records, each row showing step, role, employee
 * name, action time and a selection mark. It follows the same pattern as CountersignAdapter:
 * onCreateViewHolder inflates rollback_item, onBindViewHolder fills the row from the record at
 * that position, and an optional OnItemClickListener2 set before binding receives clicks and long
 * clicks with the record and adapter position.
 */
package com.dorrafen.psa.activity.approveall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class RollbackAdapter extends RecyclerView.Adapter<RollbackAdapter.RollbackViewHolder> {

    private LayoutInflater inflater;
    private List<TransferPersonModel> records;
    private OnItemClickListener2 listener;

    public RollbackAdapter(Context context, List<TransferPersonModel> records) {
        this.records = records;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public RollbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.rollback_item, parent, false);
        RollbackViewHolder holder = new RollbackViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RollbackViewHolder holder, final int position) {

        // Only the step, role, empname and actiontime fields and the selected flag are shown; the
        // record's other fields stay unused here.
        TransferPersonModel person = records.get(position);
        holder.stepView.setText(person.getStep());
        holder.roleView.setText(person.getRole());
        holder.nameView.setText(person.getEmpname());
        holder.timeView.setText(person.getActiontime());
        // The mark is set in both branches, so a recycled holder never keeps the previous record's
        // selection.
        if (person.isSelected()) {
            holder.statusView.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.statusView.setBackgroundResource(R.drawable.selproj01);
        }
        // Handlers are attached only if a listener was set before this bind; a listener set later
        // reaches only rows bound after it.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(records.get(position), holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(records.get(position), holder.getAdapterPosition(), "");
                    // Returning false does not consume the long press, so normal long-click
                    // handling still follows.
                    return false;
                }
            });
        }
    }

    /**
     * Looks up the five row views once when the holder is created, so binding only sets their
     * contents.
     */
    class RollbackViewHolder extends RecyclerView.ViewHolder {
        TextView stepView;
        TextView roleView;
        TextView nameView;
        TextView timeView;
        ImageView statusView;

        public RollbackViewHolder(View v) {
            super(v);

            stepView = (TextView) v.findViewById(R.id.tv_step);
            roleView = (TextView) v.findViewById(R.id.tv_role);
            nameView = (TextView) v.findViewById(R.id.tv_empname);
            timeView = (TextView) v.findViewById(R.id.tv_actiontime);
            statusView = (ImageView) v.findViewById(R.id.iv_status);
        }

    }
}
