/*
 * Lists training participants as RecyclerView rows with name, job and optional notes, reading the
 * member fields of TrainEntryModel. Rows are inflated from train_members_item, and the holder
 * caches the three text views so binding only sets text and visibility.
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
import com.dorrafen.psa.activity.train.model.TrainEntryModel;

import java.util.List;

public class TrainMemberAdapter extends RecyclerView.Adapter<TrainMemberAdapter.MemberViewHolder> {

    private List<TrainEntryModel> members;
    private LayoutInflater inflater;

    public TrainMemberAdapter(Context context, List<TrainEntryModel> members) {
        this.members = members;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        TrainEntryModel model = members.get(position);
        // name
        holder.nameView.setText(model.getName());
        // job
        holder.jobView.setText(model.getJob());
        // notes
        if (TextUtils.isEmpty(model.getNotes())) {
            // Null or empty notes collapse the view with GONE. Both branches set visibility
            // because recycled holders keep the visibility of the row they last showed.
            holder.notesView.setVisibility(View.GONE);
        } else {
            holder.notesView.setVisibility(View.VISIBLE);
            holder.notesView.setText(model.getNotes());
        }
    }

    @Override
    public int getItemCount() {
        // A null member list yields zero rows instead of an exception.
        return members == null ? 0 : members.size();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but RecyclerView attaches the view itself, so
        // attachToRoot stays false.
        View view = inflater.inflate(R.layout.train_members_item, parent, false);
        return new MemberViewHolder(view);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView; // name
        private TextView jobView; // job
        private TextView notesView; //备注

        public MemberViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            jobView = (TextView)itemView.findViewById(R.id.tv_job);
            notesView = (TextView)itemView.findViewById(R.id.tv_notes);

        }
    }
}
