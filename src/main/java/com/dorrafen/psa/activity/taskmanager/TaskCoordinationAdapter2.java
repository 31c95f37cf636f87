/*
 * Binds each TaskCoordinationModel in a shared list to a task_coord_item row showing the project
 * description, manager, plan and required-finish dates, three status counts and a message marker.
 * The constructor reads the date pattern from the "config" preferences and resolves every
 * localized label once, so binding only concatenates strings. Clicks and long clicks on a row go
 * to an OnItemClickListener2 with the row's model and adapter position. Rows get click handlers
 * only if a listener is set before they are bound.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class TaskCoordinationAdapter2 extends RecyclerView.Adapter<TaskCoordinationAdapter2.TaskCoordinationViewHolder> {

    /**
     * Held by reference, not copied: the owner fills this list and calls notifyDataSetChanged, and
     * a null list gives zero rows.
     */
    private List<TaskCoordinationModel> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Pattern read from the "config" preferences, empty when unset, and used by
     * DateUtil.formatDate for both date columns.
     */
    private String dateFormat;
    private OnItemClickListener2 itemClickListener;

    // i18n labels
    private String planDateLabel, reqFinishLabel, managerLabel;
    /**
     * Captions put in front of the status0, status1 and status2 counts.
     */
    private String notStartLabel, startLabel, completedLabel;
    private String taskLabel;

    /**
     * Labels that precede a value get a trailing ": " here, so binding appends the value directly;
     * for example, a manager of X shows as the manager label followed by ": X".
     */
    public TaskCoordinationAdapter2(Context ctx, List<TaskCoordinationModel> list) {
        context = ctx;
        items = list;
        inflater = LayoutInflater.from(ctx);
        // Read once per adapter, so a changed date format reaches only adapters created
        // afterwards.
        SharedPreferences pref = ctx.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");
        ResourceCache rc = ResourceCache.getInstance(ctx);
        planDateLabel = rc.getLocalizedString(R.string.planedate) + ": ";
        reqFinishLabel = rc.getLocalizedString(R.string.TaskCoop_ReqFinishDate) + ": ";
        managerLabel = rc.getLocalizedString(R.string.manager) + ": ";
        notStartLabel = rc.getLocalizedString(R.string.nostart);
        startLabel = rc.getLocalizedString(R.string.BusDocument_Start);
        completedLabel = rc.getLocalizedString(R.string.tc_completed);
        taskLabel = rc.getLocalizedString(R.string.Task) + ": ";
    }

    @Override
    public int getItemCount() {
        // Null-safe, so the adapter can be attached before its list exists.
        return items == null ? 0 : items.size();
    }

    /**
     * Takes effect on rows bound after this call, because handlers are attached in
     * onBindViewHolder.
     */
    public void setItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }

    @Override
    public TaskCoordinationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout params resolve.
        View v = inflater.inflate(R.layout.task_coord_item, parent, false);
        return new TaskCoordinationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TaskCoordinationViewHolder holder, final int position) {
        TaskCoordinationModel item = items.get(position);

        // 项目名称
        holder.projDescView.setText(item.getProjdesc());
        // 负责人
        holder.managerView.setText(managerLabel + item.getManager());

        // 日期
        String planDate = DateUtil.formatDate(context, item.getEdate(), dateFormat);
        // edate is shown under the plan-date label and ereqdate under the required-finish label,
        // both with the same pattern.
        String reqDate = DateUtil.formatDate(context, item.getEreqdate(), dateFormat);
        holder.startDateView.setText(planDateLabel + planDate);
        holder.endDateView.setText(reqFinishLabel + reqDate);

        // 状态
        String n = notStartLabel + "(" + item.getStatus0() + ") ";
        // Counts go in parentheses, and the first two keep a trailing space as a separator, so a
        // status1 of 3 becomes the start label followed by "(3) ".
        String s = startLabel + "(" + item.getStatus1() + ") ";
        String c = completedLabel + "(" + item.getStatus2() + ")";
        holder.status0View.setText(n);
        holder.status1View.setText(s);
        holder.status2View.setText(c);

        // 消息标识
        if (TextUtils.isEmpty(item.getMessage()) || TextUtils.equals("0", item.getMessage())) {
            // Hidden both for a missing message and for the string "0"; any other value, such as
            // "2", shows the marker.
            holder.messageView.setVisibility(View.GONE);
        } else {
            holder.messageView.setVisibility(View.VISIBLE);
        }

        // Handlers are set again on every bind because row views are recycled across positions.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model comes from the position captured at bind time, while the reported
                    // index comes from getAdapterPosition at click time; the flag argument is
                    // always empty.
                    itemClickListener.onItemClick(items.get(position), holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(items.get(position), holder.getAdapterPosition(), "");
                    // Returning false marks the long press as not consumed.
                    return false;
                }
            });
        }
    }

    /**
     * Looks up the row's text views once per inflated row. The task caption on statusView never
     * changes, so it is set here rather than on each bind, and the class is an inner class so it
     * can read taskLabel.
     */
    class TaskCoordinationViewHolder extends RecyclerView.ViewHolder {
        private TextView projDescView, statusView, managerView, startDateView, endDateView;
        private TextView status0View, status1View, status2View, messageView;

        public TaskCoordinationViewHolder(View itemView) {
            super(itemView);
            projDescView   = (TextView) itemView.findViewById(R.id.tv_projdesc);
            statusView     = (TextView) itemView.findViewById(R.id.tv_status);
            status0View    = (TextView) itemView.findViewById(R.id.tv_status0);
            status1View    = (TextView) itemView.findViewById(R.id.tv_status1);
            status2View    = (TextView) itemView.findViewById(R.id.tv_status2);
            managerView    = (TextView) itemView.findViewById(R.id.tv_manager);
            startDateView  = (TextView) itemView.findViewById(R.id.tv_sdate);
            endDateView    = (TextView) itemView.findViewById(R.id.tv_edate);
            messageView    = (TextView) itemView.findViewById(R.id.tv_message);

            statusView.setText(taskLabel);
        }
    }
}
