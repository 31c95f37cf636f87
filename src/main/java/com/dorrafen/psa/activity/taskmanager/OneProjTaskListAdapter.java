/*
 * Shows the tasks of one project as an expandable list: each group header is a slash-separated
 * path, and each child row is one OneProjTaskListModel, looked up in taskMap under
 * groupKeys[groupPosition]. getChildView colours and fills each row by task status ("0", "1", "2")
 * and by mode ("0" or "1"), and wires its buttons to open other task screens. The "more" button
 * first copies the tapped task's fields into the shared selected* fields, then opens a popup built
 * by showActionMenu; actionItemListener reads those fields back when an item is picked.
 * setListView, setGroupToggleListener and setChildActionListener must be called before the user
 * taps, because the click handlers use those references without a null check.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.RotateTextView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单个项目二级任务
 */
public class OneProjTaskListAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, read resources and preferences, show dialogs and start every activity
     * this adapter opens.
     */
    private Context context;
    /**
     * Child rows come from the list stored under groupKeys[groupPosition]; a missing or empty list
     * for a key shows a placeholder row instead.
     */
    private Map<String, List<OneProjTaskListModel>> taskMap;
    /**
     * Header titles, split on "/" by getGroupView; if entry 0 is "notitle", the title bar of every
     * header is hidden.
     */
    private String[] groupNames;
    /**
     * Indexed by group position to find that group's task list in taskMap, in getChild,
     * getChildView and getChildrenCount.
     */
    private String[] groupKeys;
    /**
     * Compared with "0" and "1" to pick the timesheet or team counter, the log screen and the
     * popup branch; it is also passed to other screens as "flag" and as the mode argument.
     */
    private String mode;
    private String projId;
    private String projName;
    /**
     * For a not-started task the update-progress item is added only when this is "1"; for a
     * started task it is added unless this is "2".
     */
    private String projCanUpdate;
    /**
     * Receives the join and quit requests picked from the popup through showQuitOrJoinDialog.
     */
    private TaskMainListController taskCallback;
    /**
     * Set through setListView; header taps call collapseGroup and expandGroup on it, so it must be
     * set before the first header tap.
     */
    protected MyExpandableListView expandableListView ;
    /**
     * Snapshot of the task whose "more" button was tapped last, written in getChildView and read
     * by actionItemListener; one set is shared by all rows, so the last tap wins.
     */
    private String selectedTask,selectedStartDate,selectedEndDate,selectedManagerId,selectedManager,selectedStatus;
    /**
     * Also part of the snapshot; projStatus "0" makes the start item show only a message instead
     * of opening the date screen.
     */
    private String selectedIsRelevantResult ,selectedIsResultComplete ,projStatus;
    // 是否可以中止相关任务
    private String selectedIsEvacuate;

    /**
     * Told which group was tapped on a header, before the group is expanded or collapsed.
     */
    private OnGroupToggleListener groupToggleListener;
    /**
     * Called with the group and child position before any row button opens a screen, and with
     * child 0 on header taps.
     */
    private OnChildActionListener childActionListener;
    /**
     * Turns each <img> src in a header title into a drawable; built in the constructor.
     */
    private Html.ImageGetter imageGetter ;
    /**
     * The group position captured at the last "more" tap; child listeners set it with
     * OneProjTaskListAdapter.this because their parameter has the same name.
     */
    private int groupPosition;
    private String selectedProgress;
    /**
     * Starts as "" and a null real start date is stored as "", so the date screen never receives
     * null here.
     */
    private String selectedRealStartDate = "";
    private String selectedTaskDesc;
    /**
     * True only when the tapped task's role is "0" and its status is not "2"; recomputed on each
     * row tap and "more" tap, and passed to TaskInfoActivity.
     */
    private boolean canEdit ;
    /**
     * Localized texts read once in the constructor, so the row binding does not query
     * ResourceCache on every call.
     */
    private  String managerLabel,planDateLabel,timesheetLabel,trendsLabel,telephoneLabel,logLabel,teamLabel,notStartLabel,
            beganLabel,completedLabel,noLogLabel,noTimesheetLabel,gainsLabel,plansDateLabel,realEndDateLabel,startMessage,dateFormat;
    //配色
    private int greyColor,blueColor ,blackColor,orangeColor,greenColor;
    //显示设置信息（任务工时）
    private Map<String,String> settingsMap;
    //是否开了gains
    private String gainsEnabled;
    // 弹窗listener
    public PopupMenu.PopupMenuItemClickListener actionItemListener = new PopupMenu.PopupMenuItemClickListener() {
        // Handles a picked popup item by its id, which showActionMenu assigns; ids 1, 2, 3 and 7
        // open MoreTaskDateActivity with operation codes "100", "102", "103" and "101", and every
        // branch reads the snapshot left by the last "more" tap.
        @Override
        public void onItemClick2(View view, PopupMenuItem item, int postion) {
            switch (item.id) {
                case 1://开始任务
                    // A project status of "0" blocks starting: only a message dialog with
                    // startMessage is shown, and its OK handler does nothing.
                    if ("0".equals(projStatus)) {
                        DialogHelper
                                .getInstance()
                                .showListDialog(
                                        context,
                                        com.dorrafen.psa.R.string.Message,
                                        startMessage,
                                        com.dorrafen.psa.R.string.ok,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {


                                            }
                                        }, false);
                    } else {
                        // Passes the whole snapshot plus the captured group position and the
                        // evacuate flag to the date screen.
                        MoreTaskDateActivity.startActivityWithPosition(context, mode, "100", selectedTask,
                                selectedStartDate,selectedEndDate,selectedManagerId,selectedManager,selectedStatus,selectedRealStartDate,groupPosition,selectedIsEvacuate);
                    }
                    break;

                case 2:
                    MoreTaskDateActivity.startActivityWithPosition(context, mode, "102", selectedTask,
                            selectedStartDate,selectedEndDate,selectedManagerId,selectedManager,selectedStatus,selectedRealStartDate,groupPosition,selectedIsEvacuate);
                    break;
                case 3://转让负责人
                    MoreTaskDateActivity.startActivityWithPosition(context, mode, "103", selectedTask,
                            selectedStartDate,selectedEndDate,selectedManagerId,selectedManager,selectedStatus,selectedRealStartDate,groupPosition,selectedIsEvacuate);
                    break;
                case 4://编辑任务
                    // Uses canEdit as computed at the last "more" tap, so editing is offered only
                    // to the manager of an unfinished task.
                    TaskInfoActivity.launch(context, selectedTask, canEdit,selectedTaskDesc);
                    break;
                case 5://退出任务
                    // "0" is the role argument for leaving; the join branch below passes "1" or
                    // "2".
                    taskCallback.showQuitOrJoinDialog("0",selectedTask,mode);
                    break;
                case 6://更新进度
                    MoreTaskUpdataRateActivity.startWithPosition(context, selectedTask, selectedProgress, groupPosition);
                    break;
                case 7://完成任务
                    // Finishing is direct when the task is not tied to a result ("0"); otherwise
                    // an unfinished result ("0") first asks for confirmation, and a finished
                    // result goes straight to the date screen.
                    if("0".equals(selectedIsRelevantResult)) {
                        MoreTaskDateActivity.startActivityWithPosition(context, mode, "101", selectedTask,
                                selectedEndDate,selectedEndDate,selectedManagerId,selectedManager,selectedStatus,selectedRealStartDate,groupPosition,selectedIsEvacuate);
                    }else{
                        if("0".equals(selectedIsResultComplete)) {
                            // The OK listener opens the same finish screen as the direct path; no
                            // cancel listener is given.
                            DialogHelper.getInstance().showOkCancelDialog(
                                    context,
                                    R.string.TaskCop_ResultMessage,
                                    R.string.Message,
                                    0,
                                    0,
                                    null,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MoreTaskDateActivity.startActivityWithPosition(context, mode, "101", selectedTask,
                                                    selectedEndDate,selectedEndDate,selectedManagerId,selectedManager,selectedStatus,selectedRealStartDate,groupPosition,selectedIsEvacuate);
                                        }
                                    },
                                    false);
                        }else{
                            MoreTaskDateActivity.startActivityWithPosition(context, mode, "101", selectedTask,
                                    selectedEndDate,selectedEndDate,selectedManagerId,selectedManager,selectedStatus,selectedRealStartDate,groupPosition,selectedIsEvacuate);
                        }
                    }
                    break;
                case 8://加入任务
                    String role;
                    // TextUtils.isEmpty treats null and "" alike, so a task with no manager id
                    // joins with role "1"; for example, an id of "u7" gives role "2".
                    if (TextUtils.isEmpty(selectedManagerId)) {
                        role = "1";
                    } else {
                        role = "2";
                    }
                    taskCallback.showQuitOrJoinDialog(role,selectedTask,mode);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Implemented by the host to react to a header tap; it receives the group position before the
     * list expands or collapses.
     */
    public interface OnGroupToggleListener {
        void onGroupToggle(int groupPosition);
    }
    /**
     * Package-private callback fired by every child button and row tap with the tapped positions.
     */
    interface OnChildActionListener {
        void onChildAction(int groupPosition, int childPosition);
    }

    /**
     * Stores the inputs, then caches the image getter, labels, colours, date format and display
     * settings, so getChildView only reads fields.
     */
    public OneProjTaskListAdapter(Context context, Map<String, List<OneProjTaskListModel>> taskMap,String[] groupNames,
                                  String[]groupKeys,String mode,TaskMainListController taskCallback,String projId,String projName,String projCanUpdate) {
        this.context = context;
        this.taskMap = taskMap;
        this.groupNames = groupNames;
        this.groupKeys = groupKeys;
        this.mode = mode;
        this.taskCallback = taskCallback;
        this.projId = projId;
        this.projName = projName;
        this.projCanUpdate = projCanUpdate;
        // The src text is parsed as an int resource id, so a non-numeric src throws
        // NumberFormatException; bounds are set to the drawable's own size, because Html only
        // draws an image whose bounds are set.
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String arg0) {
                int id = Integer.parseInt(arg0);
                Drawable d = context.getResources().getDrawable(id);
                d.setBounds(0, 0,
                        d.getIntrinsicWidth(),
                        d.getIntrinsicHeight());
                return d;
            }
        };

        managerLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.manager);
        ResourceCache.getInstance(context).getLocalizedString(R.string.remaindays);
        planDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.planedate);
        timesheetLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.tasktimesheet);
        trendsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.communication_record_omit);
        telephoneLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.telephone_messages);
        logLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.journal);
        teamLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.team);
        notStartLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.nostart);
        beganLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.had_begin);
        completedLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.tc_completed);
        noLogLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.noaddlog);
        noTimesheetLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.noaddtimesheet);
        gainsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.TaskManager_Gains);
        plansDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.plansdate);
        realEndDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.TaskCoop_RealEndWorkDate);
        startMessage = ResourceCache.getInstance(context).getLocalizedString(R.string.TaskCop_StartMessage);

        // The date format is read once from the "config" preferences. An empty string is passed to
        // DateUtil.formatDate when the key is absent.
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        // Colours are resolved once here and reused for every row in getChildView.
        greyColor = context.getResources().getColor(R.color.greay);
        blueColor = context.getResources().getColor(R.color.q_blue);
        blackColor = context.getResources().getColor(R.color.Black);
        orangeColor = context.getResources().getColor(R.color.global_orange);
        greenColor = context.getResources().getColor(R.color.slide_green);
        Log.i("tag","OneProjTaskListAdapter=="+mode);

        // getChildView null-checks both the timesheetCode and psaTypeCode entries, so a missing
        // setting leaves the timesheet counter visible.
        settingsMap = CookieTool.getValues(context, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.timesheetCode});
        // Only the exact value "0" hides the gains counter; any other value, null included, shows
        // it.
        gainsEnabled = CookieTool.getValues(context, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.swGains}).get(CookieTool.UserInfoKeys.swGains);
    }


    /**
     * Must be called before a header can be tapped, since the header listeners use this reference
     * directly.
     */
    public void setListView(MyExpandableListView listView) {
        this.expandableListView = listView;
    }
    /**
     * Reads the list with no null check, so it depends on groupKeys[groupPosition] being present
     * in taskMap.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return taskMap.get(groupKeys[groupPosition]).get(childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return childPosition;
    }


    /**
     * Returns the null_layout placeholder if the map is empty, the group's list is missing or
     * empty, the model is null, or any exception is thrown while binding; otherwise it binds a
     * task_oneprojtaskchild_item row.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // These three checks run before the try block, so a missing or empty group shows a
        // placeholder instead of failing on a null list.
        if(taskMap.isEmpty()){
            Log.i("tag","getChildView==1111==00000000000000000");
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(
                    R.layout.null_layout, null);
        }else if(taskMap.get(groupKeys[groupPosition]) == null||taskMap.get(groupKeys[groupPosition]).size() == 0 ){
            Log.i("tag","getChildView==1111==1111111111111111111");
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(
                    R.layout.null_layout, null);
        } else if(taskMap.get(groupKeys[groupPosition]).get(childPosition) == null){
            Log.i("tag","getChildView==1111==222222222222222222");
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(
                    R.layout.null_layout, null);
        }
        try {
            final OneProjTaskListModel model = taskMap.get(groupKeys[groupPosition]).get(childPosition);
            Log.i("tag","getChildView==1=="+groupPosition);
            Log.i("tag","getChildView==2=="+childPosition);

            // A recycled view keeps its old colours and visibility, which is why every branch
            // below sets them again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.task_oneprojtaskchild_item, null);

            }


            // The layout ids serve as tag keys: the row stores its group and child position, while
            // headers store -1 as the child, so a view's tags tell a header from a row.
            convertView.setTag(R.layout.task_oneprojtask_item, groupPosition);
            convertView.setTag(R.layout.task_oneprojtaskchild_item, childPosition);

            // 任务描述
            TextView wbsText = (TextView) convertView
                    .findViewById(R.id.tv_taskdesc);

            TextView managerText = (TextView) convertView
                    .findViewById(R.id.tv_manager);

            TextView edateText = (TextView) convertView
                    .findViewById(R.id.tv_edate);

            TextView timesheetText = (TextView) convertView
                    .findViewById(R.id.tv_timesheetres);

            TextView trendsText = (TextView) convertView
                    .findViewById(R.id.tv_trendres);
            TextView chartText = (TextView) convertView
                    .findViewById(R.id.tv_chartres);

            TextView logText = (TextView) convertView
                    .findViewById(R.id.tv_logres);
            // The status label is declared in the layout as a RotateTextView.
            TextView statusText = (RotateTextView) convertView
                    .findViewById(R.id.tv_status);

            ImageView moreBtn = (ImageView) convertView
                    .findViewById(R.id.iv_more);

            LinearLayout bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            ImageView moreButton = moreBtn;
            LinearLayout allLayout = (LinearLayout) convertView.findViewById(R.id.ll_all);

            TextView swgainsText = (TextView) convertView
                    .findViewById(R.id.tv_swgainsres);
            // The gains counter is shown unless gainsEnabled is exactly "0"; the listener set here
            // is replaced by the one set further down.
            if("0".equals(gainsEnabled)) {
                swgainsText.setVisibility(View.GONE);
            }else {
                swgainsText.setVisibility(View.VISIBLE);
                swgainsText.setText(gainsLabel+"("+ model.getAchievementscount() +")");
                swgainsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            // Status "0" shows the planned start date in grey, "1" shows the planned end date in
            // black, and "2" shows the real end date in grey; any other value keeps the raw status
            // text and whatever colours and date the recycled view had.
            String status = model.getStatus();
            //0:尚未开始,1:已开始,2:已完成
            if("0".equals(status)) {
                status = notStartLabel;
                statusText.setBackgroundResource(R.drawable.orange_status);
                statusText.setTextColor(orangeColor);
                timesheetText.setTextColor(greyColor);
                logText.setTextColor(greyColor);

                wbsText.setTextColor(greyColor);
                managerText.setTextColor(greyColor);
                edateText.setTextColor(greyColor);
                edateText.setText(plansDateLabel+": "+DateUtil.formatDate(context, model.getSdate(), dateFormat));
            }else if("1".equals(status)){
                status = beganLabel;
                statusText.setBackgroundResource(R.drawable.status_blue);
                statusText.setTextColor(blueColor);
                timesheetText.setTextColor(blueColor);
                logText.setTextColor(blueColor);

                wbsText.setTextColor(blackColor);
                managerText.setTextColor(blackColor);
                edateText.setTextColor(blackColor);

                String dateText = DateUtil.formatDate(context, model.getEdate(), dateFormat);
                edateText.setText(planDateLabel+": "+dateText);
            }else if("2".equals(status)){
                status = completedLabel;
                statusText.setBackgroundResource(R.drawable.green_status);
                statusText.setTextColor(greenColor);
                timesheetText.setTextColor(blueColor);
                logText.setTextColor(blueColor);

                wbsText.setTextColor(greyColor);
                managerText.setTextColor(greyColor);
                edateText.setTextColor(greyColor);

                edateText.setText(realEndDateLabel+": "+DateUtil.formatDate(context, model.getRealedate(), dateFormat));
            }
            // In mode "1" the team and log counters are always blue, overriding the grey chosen
            // above for not-started tasks.
            if("1".equals(mode)) {
                timesheetText.setTextColor(blueColor);
                logText.setTextColor(blueColor);
            }
            statusText.setText(status);
            wbsText.setText(model.getTaskdesc());
            managerText.setText(managerLabel+": "+model.getManager());
            // The same TextView shows the timesheet count in mode "0" and the team member count in
            // mode "1"; for example, membercount 4 shows the team label followed by "(4)".
            if("0".equals(mode)) {
                if("0".equals(model.getStatus())) {
                    timesheetText.setTextColor(greyColor);
                }else {
                    timesheetText.setTextColor(blueColor);
                }
                timesheetText.setText(timesheetLabel+"("+model.getTimesheetcount()+")");
            }else if("1".equals(mode)) {
                timesheetText.setText(teamLabel+"("+model.getMembercount()+")");
            }
            trendsText.setText(trendsLabel+"("+model.getTrendscount()+")");
            chartText.setText(telephoneLabel);
            logText.setText(logLabel+"("+model.getLogcount()+")");

            // Reset to VISIBLE first, because a recycled row may have been hidden by the settings
            // checks below.
            timesheetText.setVisibility(View.VISIBLE);

            // In mode "1" the bottom bar is shown only when the user's role is "0"; in mode "0" it
            // is always shown.
            if("1".equals(mode)) {
                if("0".equals(model.getRole())) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }else if("0".equals(mode)) {

                // The timesheet counter is hidden when the timesheet setting is "0" or the psaType
                // setting is "1"; either check alone is enough.
                if(settingsMap.get(ModuleCodes.timesheetCode) != null && settingsMap.get(ModuleCodes.timesheetCode).equals("0")) {
                    timesheetText.setVisibility(View.GONE);
                }
                if(settingsMap.get(ModuleCodes.psaTypeCode) != null && settingsMap.get(ModuleCodes.psaTypeCode).equals("1")) {
                    timesheetText.setVisibility(View.GONE);
                }
                bottomLayout.setVisibility(View.VISIBLE);
            }



            // A row tap also overwrites the shared selectedStatus and canEdit, then opens the task
            // details with the edit flag.
            allLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedStatus = model.getStatus();
                    childActionListener.onChildAction(groupPosition, childPosition);
                    //负责人且任务未完成时可以修改
                    if("0".equals(model.getRole())){
                        if(!"2".equals(selectedStatus)) {
                            canEdit = true;
                        }else {
                            canEdit = false;
                        }
                    } else {
                        canEdit = false;
                    }
                    TaskInfoActivity.launch(context, model.getTask(), canEdit,model.getTaskdesc());
                }
            });
            // In mode "0" a not-started task only shows the no-timesheet message; started and
            // finished tasks open the timesheet screen.
            timesheetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    childActionListener.onChildAction(groupPosition, childPosition);
                    if("0".equals(mode)) {
                        //尚未开始的任务不能添加工时
                        if("0".equals(model.getStatus())) {
                            DialogHelper.getInstance().showListDialog(context,
                                    R.string.Message, noTimesheetLabel,
                                    R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }, false);
                        }else {
                            Intent intent = new Intent(context,TaskManagerTimesheetActivity.class);
                            intent.putExtra("proj",projId);
                            intent.putExtra("wbs",model.getWbs());
                            intent.putExtra("task",model.getTask());
                            intent.putExtra("taskstatus",model.getStatus());
                            intent.putExtra("titleDesc",model.getTaskdesc());
                            context.startActivity(intent);
                        }
                    }else if("1".equals(mode)) {
                        // Without a project id the team screen is not opened.
                        if (TextUtils.isEmpty(projId))
                            return;

                        TeamMembersActivity.start(context, model.getTask(), projId, model.getWbs(), model.getTaskdesc(), model.getRole());
                    }
                }
            });
            // Opens the trends screen; the task id is sent under "uuid", and the mode goes along
            // as "flag".
            trendsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    childActionListener.onChildAction(groupPosition, childPosition);
                    Intent intent = new Intent(context,TaskManagerChatsActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("uuid", model.getTask());
                    bundle.putString("proj",projId);
                    bundle.putString("wbs", model.getWbs());
                    bundle.putString("titleDesc", model.getTaskdesc());
                    bundle.putString("flag", mode);
                    Log.i("tag","flag==flag==adapter=="+mode);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            // Opens member selection for the task's chat, passing its group id and whether chat is
            // allowed.
            chartText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    childActionListener.onChildAction(groupPosition, childPosition);
                    Intent intent = new Intent(context,TaskChatSelectMembersActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("titleDesc", model.getTaskdesc());
                    bundle.putString("uuid", model.getTask());
                    bundle.putString("groupid", model.getGroupid());
                    bundle.putBoolean("isAllowChat", model.isAllowChat());
                    bundle.putString("flag", mode);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // Mode "0" refuses logs for not-started tasks and otherwise opens the personal log;
            // mode "1" opens the team log with the task status.
            logText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    childActionListener.onChildAction(groupPosition, childPosition);
                    if("0".equals(mode)) {
                        //尚未开始的任务不能添加日志
                        if ("0".equals(model.getStatus())) {
                            DialogHelper.getInstance().showListDialog(context,
                                    R.string.Message, noLogLabel,
                                    R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }, false);
                        } else {
                            // The task id is passed in two argument positions.
                            MyTaskLogActivity.start(context, projId, model.getWbs(), model.getTask(), model.getTask(), model.getTaskdesc());
                        }
                    }else if("1".equals(mode)) {
                        Intent intent = new Intent(context,TeamLogActivity.class);
                        intent.putExtra("proj",projId);
                        intent.putExtra("wbs",model.getWbs());
                        intent.putExtra("task",model.getTask());
                        intent.putExtra("uuid",model.getTask());
                        intent.putExtra("title",model.getTaskdesc());
                        intent.putExtra("status",model.getStatus());
                        context.startActivity(intent);
                    }
                }
            });

            // Opens the achievements screen for this task together with the project id and name.
            swgainsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AchievementsMainActivity.start(context, model.getTask(), projId,projName);
                }
            });

            // Every field must be copied before showActionMenu, because actionItemListener reads
            // these fields when an item is picked, not the model.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childActionListener.onChildAction(groupPosition, childPosition);
                    //保存当前group的位置
                    OneProjTaskListAdapter.this.groupPosition = groupPosition;
                    //保存当前点击的task
                    selectedTask = model.getTask();
                    //保存开始日期
                    selectedStartDate = model.getSdate();
                    //保存结束日期
                    selectedEndDate = model.getEdate();
                    //保存负责人id
                    selectedManagerId = model.getManagerid();
                    //保存负责人名称
                    selectedManager = model.getManager();
                    //保存状态
                    selectedStatus = model.getStatus();
                    //保存标题
                    selectedTaskDesc = model.getTaskdesc();
                    //保存进度
                    selectedProgress = model.getProgress();
                    //保存实际开始日期
                    selectedRealStartDate = model.getRealsdate() == null ? "" : model.getRealsdate();
                    // These two flags decide in case 7 whether finishing asks for confirmation
                    // first.
                    selectedIsRelevantResult = model.getIsrelevantresult();
                    selectedIsResultComplete = model.getIsresultcomplete();
                    //项目状态
                    projStatus = model.getProjstatus();
                    //保存是否可以中止相关任务
                    selectedIsEvacuate = model.getIsevacuate();
                    //负责人且任务未完成时可以修改
                    if("0".equals(model.getRole())){
                        if(!"2".equals(selectedStatus)) {
                            canEdit = true;
                        }else {
                            canEdit = false;
                        }
                    } else {
                        canEdit = false;
                    }
                    showActionMenu(model,moreButton);
                }
            });
            return convertView;
        }catch (Exception e) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(
                    R.layout.null_layout, null);
        }
    }


    /**
     * Returns 0 when the key has no list, so the group shows no rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if(taskMap.get(groupKeys[groupPosition]) == null){
            return 0;
        }
        return taskMap.get(groupKeys[groupPosition]).size();
    }


    /**
     * Looks up taskMap with the group's name, while the child methods use groupKeys.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return taskMap.get(groupNames[groupPosition]);
    }

    /**
     * The group count is the number of map entries, so groupKeys and groupNames must hold at least
     * that many entries.
     */
    @Override
    public int getGroupCount() {
        if(taskMap == null)return 0;
        return taskMap.size();
    }


    /**
     * Positions serve as ids, so they change whenever the groups change.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    /**
     * Binds a header: the separator line is hidden above the first group, the title is built from
     * the "/" path, and taps on the title or the arrow toggle the group.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.task_oneprojtask_item, null);

        }
        // -1 as the child tag marks this view as a header, as opposed to a row.
        convertView.setTag(R.layout.task_oneprojtask_item, groupPosition);

        convertView.setTag(R.layout.task_oneprojtaskchild_item, -1);
        TextView wbsText = (TextView) convertView
                .findViewById(R.id.tv_wbs);
        LinearLayout topLayout = (LinearLayout) convertView.findViewById(R.id.ll_top);
        View upLine = convertView.findViewById(R.id.view);
        ImageView topTV = (ImageView) convertView.findViewById(R.id.iv_status);
        // The first group has no line above it; every later group shows one.
        if(groupPosition == 0){
            upLine.setVisibility(View.GONE);
        }else{
            upLine.setVisibility(View.VISIBLE);
        }
        // Only entry 0 is checked, so "notitle" there hides the title bar of every group.
        if("notitle".equals(groupNames[0].toString())) {
            topLayout.setVisibility(View.GONE);
        }else {
            topLayout.setVisibility(View.VISIBLE);

            // Each segment but the last gets an inline image and a non-breaking space after it;
            // for example, "A/B/C" becomes A, image, B, image, C, and a title with no "/" gets no
            // image.
            String title = groupNames[groupPosition].toString();
            String[] titles = title.split("/");
            String tString = "";
            for(int i = 0 ;i <titles.length;i++){
                if(i != titles.length -1){
                    tString += titles[i]+"<img src=\"2131230992\" />&nbsp;";
                }else {
                    tString += titles[i];
                }
            }
            wbsText.setText(Html.fromHtml(tString, imageGetter, null));
        }

        // isExpanded is the state at bind time; the list rebinds the header after each toggle, so
        // the next tap uses the new state.
        wbsText.setOnClickListener(new View.OnClickListener() {  //标题事件

            @Override
            public void onClick(View v) {
                groupToggleListener.onGroupToggle(groupPosition);
                childActionListener.onChildAction(groupPosition, 0);
                if (isExpanded)
                    expandableListView.collapseGroup(groupPosition);
                else
                    expandableListView.expandGroup(groupPosition);
            }
        });
        topTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupToggleListener.onGroupToggle(groupPosition);
                childActionListener.onChildAction(groupPosition, 0);
                if (isExpanded)
                    expandableListView.collapseGroup(groupPosition);
                else
                    expandableListView.expandGroup(groupPosition);
            }
        });
        // The arrow icon shows the expanded state as it was when the header was bound.
        if (isExpanded) {
            topTV.setImageResource(R.drawable.cellaccess_top);
        } else {
            topTV.setImageResource(R.drawable.cellaccess_down);
        }
        return convertView;
    }


    /**
     * False because ids are positions that can change with the data.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * Rows must be selectable so the list delivers taps to them.
     */
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Builds the popup for one task; item ids must match the cases in actionItemListener. The "0"
     * and "1" mode branches build the same items, any other mode gives an empty menu, and a null
     * mode throws, since a switch on a null String does. For example, role "0", status "1",
     * projCanUpdate "1", inteam "1", empstatus "0" gives items 6, 3, 7 and 8.
     */
    public void showActionMenu(OneProjTaskListModel task,View anchor) {

        PopupMenu menu = new PopupMenu(context);
        ArrayList<PopupMenuItem> items = new ArrayList<>();
        //判断menu中显示哪些操作
        //根据在团队角色Role是0为负责人，是1为加入任务
        switch (mode){
            // Role "0" (manager) gets start, progress and transfer on a not-started task, and
            // progress, transfer and finish on a started task; role "1" only gets join or quit.
            // For status "0" or "1", quit (5) appears when inteam is "1" and empstatus is not "0",
            // and join (8) appears in every other case.
            case "0"://每日任务
                if("0".equals(task.getRole())){
                    if("0".equals(task.getStatus())){
                        items.add(new PopupMenuItem(context, 1, com.dorrafen.psa.R.string.begintask));
                        //更新进度
                        if("1".equals(projCanUpdate)) {
                            items.add(new PopupMenuItem(context, 6, com.dorrafen.psa.R.string.updateprogress));
                        }
                        items.add(new PopupMenuItem(context, 3, com.dorrafen.psa.R.string.transfermanager));

                        if("1".equals(task.getInteam())){
                            if(!"0".equals(task.getEmpstatus())){
                                items.add(new PopupMenuItem(context, 5, com.dorrafen.psa.R.string.quittask));
                            }else{
                                items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                            }
                        }else{
                            items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                        }
                    }else if("1".equals(task.getStatus())){
                        if(!"2".equals(projCanUpdate)) {
                            items.add(new PopupMenuItem(context, 6, com.dorrafen.psa.R.string.updateprogress));
                        }
                        items.add(new PopupMenuItem(context, 3, com.dorrafen.psa.R.string.transfermanager));
                        items.add(new PopupMenuItem(context, 7, com.dorrafen.psa.R.string.finishtask));

                        if("1".equals(task.getInteam())){
                            if(!"0".equals(task.getEmpstatus())){
                                items.add(new PopupMenuItem(context, 5, com.dorrafen.psa.R.string.quittask));
                            }else{
                                items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                            }
                        }else{
                            items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                        }
                    }else if("2".equals(task.getStatus())){
                        //已完成任务   若不是成员，则不显示加入任务
                        if("1".equals(task.getInteam()) && !"0".equals(task.getEmpstatus())){
                            items.add(new PopupMenuItem(context, 5, com.dorrafen.psa.R.string.quittask));
                        }
                    }
                } else if("1".equals(task.getRole())){
                    //若为加入任务设置
                    if("0".equals(task.getStatus())){
                        if("1".equals(task.getInteam())){
                            if(!"0".equals(task.getEmpstatus())){
                                items.add(new PopupMenuItem(context, 5, com.dorrafen.psa.R.string.quittask));
                            }else{
                                items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                            }
                        }else{
                            items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                        }
                    }else if("1".equals(task.getStatus())){
                        if("1".equals(task.getInteam())){
                            if(!"0".equals(task.getEmpstatus())){
                                items.add(new PopupMenuItem(context, 5, com.dorrafen.psa.R.string.quittask));
                            }else{
                                items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                            }
                        }else{
                            items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                        }
                    }else if("2".equals(task.getStatus())){
                        //已完成任务   若不是成员，则不显示加入任务
                        if("1".equals(task.getInteam()) && !"0".equals(task.getEmpstatus())){
                            items.add(new PopupMenuItem(context, 5, com.dorrafen.psa.R.string.quittask));
                        }
                    }
                }
                break;
            // Same rules as mode "0", item for item.
            case "1"://团队任务
                if("0".equals(task.getRole())){
                    if("0".equals(task.getStatus())){
                        items.add(new PopupMenuItem(context, 1, com.dorrafen.psa.R.string.begintask));
                        //更新进度
                        if("1".equals(projCanUpdate)) {
                            items.add(new PopupMenuItem(context, 6, com.dorrafen.psa.R.string.updateprogress));
                        }
                        items.add(new PopupMenuItem(context, 3, com.dorrafen.psa.R.string.transfermanager));

                        if("1".equals(task.getInteam())){
                            if(!"0".equals(task.getEmpstatus())){
                                items.add(new PopupMenuItem(context, 5, com.dorrafen.psa.R.string.quittask));
                            }else{
                                items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                            }
                        }else{
                            items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                        }
                    }else if("1".equals(task.getStatus())){
                        if(!"2".equals(projCanUpdate)) {
                            items.add(new PopupMenuItem(context, 6, com.dorrafen.psa.R.string.updateprogress));
                        }
                        items.add(new PopupMenuItem(context, 3, com.dorrafen.psa.R.string.transfermanager));
                        items.add(new PopupMenuItem(context, 7, com.dorrafen.psa.R.string.finishtask));

                        if("1".equals(task.getInteam())){
                            if(!"0".equals(task.getEmpstatus())){
                                items.add(new PopupMenuItem(context, 5, com.dorrafen.psa.R.string.quittask));
                            }else{
                                items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                            }
                        }else{
                            items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                        }
                    }else if("2".equals(task.getStatus())){
                        //已完成任务   若不是成员，则不显示加入任务
                        if("1".equals(task.getInteam()) && !"0".equals(task.getEmpstatus())){
                            items.add(new PopupMenuItem(context, 5, com.dorrafen.psa.R.string.quittask));
                        }
                    }
                } else if("1".equals(task.getRole())){

                    if("0".equals(task.getStatus())){
                        if("1".equals(task.getInteam())){
                            if(!"0".equals(task.getEmpstatus())){
                                items.add(new PopupMenuItem(context, 5, com.dorrafen.psa.R.string.quittask));
                            }else{
                                items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                            }
                        }else{
                            items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                        }
                    }else if("1".equals(task.getStatus())){
                        if("1".equals(task.getInteam())){
                            if(!"0".equals(task.getEmpstatus())){
                                items.add(new PopupMenuItem(context, 5, com.dorrafen.psa.R.string.quittask));
                            }else{
                                items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                            }
                        }else{
                            items.add(new PopupMenuItem(context, 8, com.dorrafen.psa.R.string.jointask));
                        }
                    }else if("2".equals(task.getStatus())){
                        //已完成任务   若不是成员，则不显示加入任务
                        if("1".equals(task.getInteam()) && !"0".equals(task.getEmpstatus())){
                            items.add(new PopupMenuItem(context, 5, com.dorrafen.psa.R.string.quittask));
                        }
                    }
                }
                break;
        }
        // The items are shown under the tapped "more" button, and the shared listener handles the
        // pick.
        menu.setItems(items);
        menu.setItemClickListener(actionItemListener);
        menu.show(anchor);
    }

    /**
     * Must be set before any header tap, because both header listeners call it without a null
     * check.
     */
    public void setGroupToggleListener(OnGroupToggleListener listener) {
        this.groupToggleListener = listener;
    }

    /**
     * Must be set before rows or headers are tapped; every click handler except the gains counter
     * calls it first.
     */
    public void setChildActionListener(OnChildActionListener listener) {
        this.childActionListener = listener;
    }

}
