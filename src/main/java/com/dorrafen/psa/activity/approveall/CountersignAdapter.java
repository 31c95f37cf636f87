/*
 * Shows a RecyclerView list of TransferPersonModel people, each row showing a name and a selection
 * mark. Every bind chooses the mark from isSelected and, when a listener is set, attaches click
 * and long-click handlers that report the person and the holder's adapter position to the
 * OnItemClickListener2. setListener must be called before the rows are bound, because handlers are
 * attached only while binding.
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

public class CountersignAdapter extends RecyclerView.Adapter<CountersignAdapter.CountersignViewHolder> {

    private LayoutInflater inflater;
    private List<TransferPersonModel> people;
    private OnItemClickListener2 listener;

    public CountersignAdapter(Context context, List<TransferPersonModel> people) {
        this.people = people;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return people == null ? 0 : people.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public CountersignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against parent with attachToRoot false keeps the layout parameters from the
        // XML and leaves attaching the view to the RecyclerView.
        View v = inflater.inflate(R.layout.countersign_item, parent, false);
        CountersignViewHolder holder = new CountersignViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final CountersignViewHolder holder, final int position) {

        final TransferPersonModel person = people.get(position);

        holder.nameView.setText(person.getEmpname());
        // selproj02 is the background for a selected person and selproj01 for one that is not;
        // both branches set it, so a recycled row never keeps the previous row's mark.
        if (person.isSelected()) {
            holder.statusView.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.statusView.setBackgroundResource(R.drawable.selproj01);
        }
        // With no listener set, no click handlers are attached during this bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(people.get(position), holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(people.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so the view's normal
                    // long-click handling still runs.
                    return false;
                }
            });
        }
    }

    class CountersignViewHolder extends RecyclerView.ViewHolder {
        ImageView statusView;
        TextView nameView;

        public CountersignViewHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.tv_empname);
            statusView = (ImageView) v.findViewById(R.id.iv_status);

        }

    }
}
