/*
 * Renders task-coordination project rows: description, organization, manager, setup date, a start
 * date, an end date and a rotated status badge. The constructor reads the saved date format, the
 * "projectstatus" lookup list, the localized labels and four colors once, and bindView reuses them
 * for every row. bindView first folds the raw status code into a group number. That group picks
 * which model dates are shown, the labels placed before them, and the badge's background and text
 * color. The badge text is the status code translated through the lookup list.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.customer.RotateTextView;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskProjMainAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Kept by reference, and getCount reads its current size, so callers change this list and then
     * call notifyDataSetChanged.
     */
    private List<TaskCoordinationModel> models;
    private String dateFormat;
    /**
     * The constructor replaces this empty list with the lookup list; bindView uses it to turn a
     * status code into its display text.
     */
    private List<LookupModel> statusList = new ArrayList<LookupModel>();

    private String managerLabel, setupDateLabel, planStartLabel, reqFinishLabel, realStartLabel, realEndLabel;
    private int orangeColor, blueColor, greenColor, redColor;
    public TaskProjMainAdapter(Context context, List<TaskCoordinationModel> models, String fromMode) {
        super();

        this.context = context;
        this.models = models;
        this.inflater = LayoutInflater.from(context);

        SharedPreferences sharedPre = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // With no saved "dateformat" the empty string is passed on to DateUtil.formatDate for
        // every date.
        dateFormat = sharedPre.getString("dateformat", "");
        statusList = LookupCache.getInstance(this.context).getLookupList( "projectstatus");
        managerLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.manager);
        setupDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.setdate);
        // looked up, but the result is not kept
        ResourceCache.getInstance(context).getLocalizedString(R.string.remaindays);
        planStartLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.TaskCoop_PlanStartWorkDate);
        reqFinishLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.TaskCoop_ReqFinishDate);
        realStartLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.TaskCoop_RealStartWorkDate);
        realEndLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.TaskCoop_RealEndWorkDate);

        // Colors are resolved once here, so bindView passes plain ints to setTextColor.
        Resources resource = context.getResources();
        orangeColor = resource.getColor(R.color.global_orange);
        blueColor = resource.getColor(R.color.q_blue);
        greenColor = resource.getColor(R.color.slide_green);
        redColor = resource.getColor(R.color.red);
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public TaskCoordinationModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // getItem already returns TaskCoordinationModel, so the cast has no effect.
        final TaskCoordinationModel model = getItem(position);
        TaskProjMainViewHolder holder = null;

        // A new row looks up its seven views once and keeps them in a holder tag; a recycled row
        // reuses that holder. The holder's position is set on every call because one row view can
        // serve several positions.
        if (convertView == null) {

            holder = new TaskProjMainViewHolder();
            convertView = inflater.inflate(R.layout.task_projmain_item, null);
            holder.projDescView = (TextView)convertView.findViewById(R.id.tv_projdesc);
            holder.orgnameView = (TextView)convertView.findViewById(R.id.tv_orgname);
            holder.managerView = (TextView)convertView.findViewById(R.id.tv_manager);
            holder.setupdateView = (TextView)convertView.findViewById(R.id.tv_setupdate);
            holder.startView = (TextView)convertView.findViewById(R.id.tv_firstdate);
            holder.endView = (TextView)convertView.findViewById(R.id.tv_ereqdate);
            holder.statusView = (RotateTextView)convertView.findViewById(R.id.tv_status);

            convertView.setTag(holder);
        } else {
            holder = (TaskProjMainViewHolder) convertView.getTag();
        }

        holder.position = position;
        bindView(holder, model);

        return convertView;
    }

    public void bindView(TaskProjMainViewHolder holder, final TaskCoordinationModel model) {

        holder.projDescView.setText(model.getProjdesc());
        holder.orgnameView.setText(model.getOrgname());

        // The label and value are joined with ": "; for example, label "Manager" and manager "X"
        // give "Manager: X".
        holder.managerView.setText(managerLabel + ": " + model.getManager());

        String setupDate = DateUtil.formatDate(context, model.getSetupdate(), dateFormat);
        holder.setupdateView.setText(setupDateLabel + ": " + setupDate);

        String firstDate = null;
        String lastDate = null;
        String startLabel = "";
        String endLabel = "";

        // group the status codes that share the same dates, colors and labels
        int statusId = 0;
        // A switch on a String needs getStatus() to be non-null. Codes not listed here, such as
        // "4", leave statusId at 0 and reach the default branch below.
        switch (model.getStatus()) {

            case "0":
            case "1":
                statusId = 1;
                break;
            case "2":
                statusId = 2;
                break;
            case "3":
                statusId = 3;
                break;
            case "5":
                statusId = 4;
                break;
            case "17":
                statusId = 5;
                break;
        }

        // Example: status "2" gives group 2, so the row shows the real start date and the required
        // finish date with a blue badge. Status "17" gives group 5, which shares group 4's branch.
        switch (statusId) {

            // Group 1 covers codes "0" and "1", the only codes that show the planned start date
            // instead of the real one.
            case 1:
                firstDate = DateUtil.formatDate(context, model.getSplandate(), dateFormat);
                lastDate = DateUtil.formatDate(context, model.getEreqdate(), dateFormat);
                holder.statusView.setBackgroundResource(R.drawable.orange_status);
                holder.statusView.setTextColor(orangeColor);
                startLabel = planStartLabel;
                endLabel = reqFinishLabel;
                break;

            case 2:
                firstDate = DateUtil.formatDate(context, model.getSrealdate(), dateFormat);
                lastDate = DateUtil.formatDate(context, model.getEreqdate(), dateFormat);
                holder.statusView.setBackgroundResource(R.drawable.status_blue);
                holder.statusView.setTextColor(blueColor);
                startLabel = realStartLabel;
                endLabel = reqFinishLabel;
                break;

            // Same dates and labels as group 2; only the badge drawable and the red text color
            // differ.
            case 3:
                firstDate = DateUtil.formatDate(context, model.getSrealdate(), dateFormat);
                lastDate = DateUtil.formatDate(context, model.getEreqdate(), dateFormat);
                holder.statusView.setBackgroundResource(R.drawable.bkr_status);
                holder.statusView.setTextColor(redColor);
                startLabel = realStartLabel;
                endLabel = reqFinishLabel;
                break;

            // Codes "5" and "17" are the only ones that show the real end date and its label
            // instead of the required finish date.
            case 4:
            case 5:
                firstDate = DateUtil.formatDate(context, model.getSrealdate(), dateFormat);
                lastDate = DateUtil.formatDate(context, model.getErealdate(), dateFormat);
                holder.statusView.setBackgroundResource(R.drawable.green_status);
                holder.statusView.setTextColor(greenColor);
                startLabel = realStartLabel;
                endLabel = realEndLabel;
                break;

            // No date is chosen, so firstDate and lastDate stay null and both labels stay empty;
            // this branch sets neither the badge's background nor its color.
            default: // unknown
                startLabel = "";
                endLabel = "";
                break;

        }

        // The badge text is looked up for every status, including codes outside the groups above.
        holder.statusView.setText(LookupCache.getLookupValue(context, statusList, model.getStatus()));

        // Both date lines are set whichever branch ran, each as label, ": " and date.
        holder.startView.setText(startLabel + ": " + firstDate);
        holder.endView.setText(endLabel + ": " + lastDate);

    }

    class TaskProjMainViewHolder {

        private TextView projDescView;
        private TextView orgnameView;
        private TextView managerView;
        private TextView setupdateView;
        private TextView startView;
        private TextView endView;
        private RotateTextView statusView;

        int position;
    }
}
