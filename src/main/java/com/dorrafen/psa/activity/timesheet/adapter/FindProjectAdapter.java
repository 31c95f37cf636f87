/*
 * Binds Project objects into two-column rows for the project finders. A tap or long tap hands the
 * Project and its live adapter position to an optional OnItemClickListener2, with an empty string
 * as the third argument.
 */
package com.dorrafen.psa.activity.timesheet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

/**
 * Project rows of the timesheet project finders (description and code). The list passed in is
 * kept, so the screen changes it and calls notifyDataSetChanged.
 */
public class FindProjectAdapter extends RecyclerView.Adapter<FindProjectAdapter.ProjectViewHolder> {

    private List<Project> projects;
    private LayoutInflater inflater;
    private OnItemClickListener2 listener;

    public FindProjectAdapter(List<Project> projects, Context context) {
        this.projects = projects;
        // Built once here and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return projects == null ? 0 : projects.size();
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProjectViewHolder(inflater.inflate(R.layout.timesheet_findproject_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ProjectViewHolder holder, int position) {
        Project project = projects.get(position);
        holder.descText.setText(project.getProjdesc());
        // Falls back to getProj only when projcode is null; an empty projcode still shows as a
        // blank code.
        holder.codeText.setText(project.getProjcode() != null ? project.getProjcode() : project.getProj());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, so a row that moved still reports the right
                // item; NO_POSITION is ignored.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(projects.get(pos), pos, "");
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemLongClick(projects.get(pos), pos, "");
                }
                // False leaves the long press unconsumed, so other long-click handling such as a
                // context menu can still run.
                return false;
            }
        });
    }

    class ProjectViewHolder extends RecyclerView.ViewHolder {
        TextView descText;
        TextView codeText;

        ProjectViewHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_projdesc);
            codeText = (TextView) itemView.findViewById(R.id.tv_projcode);
        }
    }
}
