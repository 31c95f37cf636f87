/*
 * Binds Task objects into findtask_item rows, the layout the WBS finder also uses, and reports
 * taps with the task and its live position. The layout's indent text is emptied and its check area
 * hidden, so each row shows only code and description on one line. There is no long-tap handling.
 */
package com.dorrafen.psa.activity.timesheet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.Task;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

/**
 * Task rows of the timesheet task finder (code and description). The list passed in is kept,
 * so the screen changes it and calls notifyDataSetChanged.
 */
public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {

    private List<Task> taskList;
    private LayoutInflater inflater;
    private OnItemClickListener2 itemListener;

    public TaskListAdapter(List<Task> taskList, Context context) {
        this.taskList = taskList;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskViewHolder(inflater.inflate(R.layout.findtask_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TaskViewHolder holder, int position) {
        Task task = taskList.get(position);
        // Joined by one space: task "T10" and taskdesc "Design" give "T10 Design"; a null part
        // prints as "null".
        holder.valueText.setText(task.getTask() + " " + task.getTaskdesc());
        // The shared layout indents WBS rows through tv_blank; tasks have no levels, so it is
        // blanked.
        holder.spaceText.setText("");
        // INVISIBLE, unlike GONE, keeps the check area's space, so text lines up with other rows
        // using this layout.
        holder.checkLayout.setVisibility(View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time; NO_POSITION, a row being removed, is ignored.
                int pos = holder.getAdapterPosition();
                if (itemListener != null && pos != RecyclerView.NO_POSITION) {
                    itemListener.onItemClick(taskList.get(pos), pos, "");
                }
            }
        });
    }

    class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView spaceText;
        TextView valueText;
        LinearLayout checkLayout;

        TaskViewHolder(View itemView) {
            super(itemView);
            spaceText = (TextView) itemView.findViewById(R.id.tv_blank);
            valueText = (TextView) itemView.findViewById(R.id.tv_value);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
        }
    }
}
