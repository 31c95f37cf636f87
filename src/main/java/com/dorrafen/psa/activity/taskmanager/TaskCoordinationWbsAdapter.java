/*
 * Renders groups, each a header showing getWbspath with an expand icon above a nested list of that
 * group's tasks. Expansion is kept on each model's isIsexpend flag, flipped by tapping the header
 * and reapplied on every bind through showExpandState. Each bind builds a fresh
 * TaskCoordinationAdapter over the group's tasks, plus a listener that routes taps on a task's
 * parts to the matching task screens, keyed on the from tag. currentTask is shared by all rows and
 * holds the task of the latest tap, which the listeners and the confirmation dialog read.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class TaskCoordinationWbsAdapter extends RecyclerView.Adapter<TaskCoordinationWbsAdapter.WbsViewHolder>{
    private List<TaskCoordinationWbsModel> wbsList;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Shared across all groups; set from the tapped row's task field on each tap.
     */
    private String currentTask;
    /**
     * Loaded once here rather than on each bind, for the project-not-started dialog.
     */
    private String startMessage;
    public TaskCoordinationWbsAdapter(Context context, List<TaskCoordinationWbsModel> list) {
        this.context=context;
        this.wbsList = list;
        inflater = LayoutInflater.from(context);

        startMessage = ResourceCache.getInstance(context).getLocalizedString(R.string.TaskCop_StartMessage);
    }

    @Override
    public int getItemCount() {
        // A null list shows no groups.
        if (wbsList == null) {
            return 0;
        }
        return wbsList.size();
    }

    @Override
    public TaskCoordinationWbsAdapter.WbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskCoordinationWbsAdapter.WbsViewHolder(inflater.inflate(R.layout.task_coordwbs_title, parent, false));
    }

    @Override
    public void onBindViewHolder(final TaskCoordinationWbsAdapter.WbsViewHolder holder, int position) {
        final TaskCoordinationWbsModel wbsModel = wbsList.get(position);
        // Each bind gets a new layout manager, because RecyclerView rejects a manager that is
        // already attached to another RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        holder.titleView.setText(wbsModel.getWbspath());

        // Every bind restores the icon and the task list's visibility from isIsexpend, so a
        // recycled holder shows the stored state.
        showExpandState(holder, wbsModel.isIsexpend());

        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the model's flag rather than a view state lets the choice survive
                // scrolling and rebinding.
                wbsModel.setIsexpend(!wbsModel.isIsexpend());
                showExpandState(holder, wbsModel.isIsexpend());
            }
        });

        holder.taskRecycler.setLayoutManager(layoutManager);

        List<TaskCoordinationModel> taskModels = wbsModel.getTask();
        // A new nested adapter per bind over this group's own task list; the holder keeps it so
        // each row has exactly one.
        holder.taskAdapter = new TaskCoordinationAdapter(context, taskModels, false);
        holder.taskRecycler.setAdapter(holder.taskAdapter);

        holder.taskAdapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object model, int position, String from) {
                TaskCoordinationModel coModel = (TaskCoordinationModel) model;
                // Unlike the fragment, the task field is always the id used, never the uuid.
                currentTask = coModel.getTask();

                if (TextUtils.equals("item", from)) {
                    boolean edit = false;
                    // Editable only for role "0" with a status other than "2".
                    if (TextUtils.equals("0", coModel.getRole()) && !TextUtils.equals("2", coModel.getStatus())) {
                        edit = true;
                    }
                    //任务详情
                    TaskInfoActivity.launch(context, currentTask, edit, coModel.getTaskdesc());
                } else if (TextUtils.equals("more", from)) {
                    // Same rules as the fragment. Role "0" with status "0" opens mode "100", or
                    // shows startMessage when projstatus is "0". Status "1" opens mode "101",
                    // first asking for confirmation when isresultcomplete is "0" and
                    // isrelevantresult is not "0".
                    if (TextUtils.equals("0", coModel.getRole())) {
                        if (TextUtils.equals("0", coModel.getStatus())) {
                            if (TextUtils.equals("0", coModel.getProjstatus())) {
                                DialogHelper.getInstance().showListDialog(context, R.string.Message, startMessage, R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, false);
                            } else {
                                MoreTaskDateActivity.startActivity(context, "0", "100", currentTask, coModel.getSdate(), coModel.getEdate(), coModel.getManagerid(), coModel.getManager(), coModel.getStatus(), coModel.getRealsdate() == null ? "" : coModel.getRealsdate(), coModel.getProjcomprate());
                            }
                        } else if (TextUtils.equals("1", coModel.getStatus())) {
                            if (TextUtils.equals("0", coModel.getIsrelevantresult())) {
                                MoreTaskDateActivity.startActivity(context, "0", "101", currentTask, coModel.getSdate(), coModel.getEdate(), coModel.getManagerid(), coModel.getManager(), coModel.getStatus(), coModel.getRealsdate() == null ? "" : coModel.getRealsdate(), coModel.getProjcomprate());
                            } else if (TextUtils.equals("0", coModel.getIsresultcomplete())) {
                                DialogHelper.getInstance().showOkCancelDialog(context, R.string.TaskCop_ResultMessage, R.string.Message, 0, 0, null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Reads currentTask when the button is pressed, not when
                                        // the dialog opened.
                                        MoreTaskDateActivity.startActivity(context, "0", "101", currentTask, coModel.getSdate(), coModel.getEdate(), coModel.getManagerid(), coModel.getManager(), coModel.getStatus(), coModel.getRealsdate() == null ? "" : coModel.getRealsdate(), coModel.getProjcomprate());
                                    }
                                }, false);
                            } else {
                                MoreTaskDateActivity.startActivity(context, "0", "101", currentTask, coModel.getSdate(), coModel.getEdate(), coModel.getManagerid(), coModel.getManager(), coModel.getStatus(), coModel.getRealsdate() == null ? "" : coModel.getRealsdate(), coModel.getProjcomprate());
                            }
                        }
                    }
                } else if (TextUtils.equals("omit", from)) {
                    // 消息提醒
                    Intent intent = new Intent(context, TaskManagerChatsActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("uuid", currentTask);
                    // Nested rows always take their project from the project field.
                    extras.putString("proj", coModel.getProject());
                    extras.putString("wbs", coModel.getWbs());
                    extras.putString("titleDesc", coModel.getTaskdesc()); //任务描述，chat窗口用到
                    intent.putExtras(extras);
                    context.startActivity(intent);

                } else if (TextUtils.equals("team", from)) {
                    //团队成员
                    TeamMembersActivity.start(context, currentTask, coModel.getProject(), coModel.getWbs(), coModel.getTaskdesc(), coModel.getRole());
                } else if (TextUtils.equals("swgains", from)) {
                    //成果
                    AchievementsMainActivity.start(context, coModel.getTask(), coModel.getProject(), coModel.getProjectdesc());
                }
            }

            @Override
            public void onItemLongClick(Object obj,int position,String from) {
            }
        });
    }

    private void showExpandState(WbsViewHolder holder, boolean expanded) {
        // GONE removes the nested list from the layout, so a collapsed group takes only its
        // header's height; the up icon marks an expanded group.
        holder.taskRecycler.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.expandIcon.setImageResource(expanded ? R.drawable.cellaccess_top : R.drawable.cellaccess_down);
    }

    /**
     * Holds the header views and the nested list, whose adapter onBindViewHolder replaces on every
     * bind.
     */
    class WbsViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView expandIcon;
        private LinearLayout topLayout;
        private RecyclerView taskRecycler;
        private TaskCoordinationAdapter taskAdapter;

        public WbsViewHolder(View itemView) {
            super(itemView);

            expandIcon = itemView.findViewById(R.id.iv_expend);
            titleView = itemView.findViewById(R.id.tv_title);
            taskRecycler = itemView.findViewById(R.id.recyclerView);
            topLayout = itemView.findViewById(R.id.ll_top);
        }
    }
}
