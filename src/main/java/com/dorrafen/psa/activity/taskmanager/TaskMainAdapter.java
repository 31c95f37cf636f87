/*
 * Turns a list of task records into list rows and sends taps on each row's links to other task
 * screens. The constructor caches localized labels, colors, the date pattern and display switches
 * once; getView reuses a ViewHolder per row view, bindItem fills it, and bindListeners tags each
 * clickable child with that holder so onClick can find the row's item through holder.position. The
 * mode string, "0" or "1", decides which count the timesheet link shows, which screens open and
 * which menu is built. A tap on the more button copies that row's fields into adapter fields
 * before showing the popup, and menuListener reads those fields, so a menu choice acts on the row
 * whose more button was tapped last.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
 * Serves as the click listener for the seven row views that bindListeners registers, telling them
 * apart by view id in onClick.
 */
public class TaskMainAdapter extends BaseAdapter
    implements View.OnClickListener {
    private Context context;

    private LayoutInflater inflater;

    private List<TaskCoordinationModel> items;

    /**
     * Only "0" and "1" are handled; any other value leaves the timesheet link text and the bottom
     * bar as the recycled row had them, and showPopupMenu then builds an empty menu.
     */
    private String mode;

    private String managerLabel;

    private String planDateLabel;

    private String timesheetLabel;

    private String trendsLabel;

    private String chartLabel;

    private String logLabel;

    private String teamLabel;

    private String notStartLabel;

    private String startedLabel;

    private String completedLabel;

    /**
     * Receives join and quit requests from the popup menu, as a join type, the task uuid and the
     * current mode.
     */
    private TaskMainListController callback;

    private int orangeColor;

    private int blueColor;

    private int greenColor;

    private String noLogText, noTimesheetText;

    /**
     * Read only in bindItem for mode "0", where either switch can hide the timesheet link.
     */
    private Map<String, String> settings;

    private String dateFormat;
    
    private String gainsLabel;
    
    private String plansDateLabel;
    
    /**
     * Only the value "0" hides the achievements link; null or any other value shows it.
     */
    private String achievementsEnabled;
    
    private String realEndDateLabel;
    
    /**
     * Snapshot of the row whose more button was tapped last; filled in onClick before the popup
     * appears and read by menuListener once an entry is chosen. realStartDate is kept non-null by
     * replacing a null item value with "".
     */
    private String uuid, startDate, endDate, managerId,
            managerName, status, taskDesc, realStartDate = ""
                    ,isResultComplete,isRelevantResult;
    /**
     * True only when the row's role is "0" and its status is not "2"; both the more-button and
     * whole-row taps recompute it before use.
     */
    private boolean canQuit;
    
    /**
     * Passed unchanged to the progress screen and to the date screens that MoreTaskDateActivity
     * opens.
     */
    private String progress,projComprate;
    
    /**
     * Handed only to the transfer flow (menu id 3).
     */
    private String isEvacuate;
    
    private String startMessage;
    
    /**
     * The value "0" stops the start-task entry from opening the date screen.
     */
    private String projStatus;
    
    /**
     * Every label, color, pattern and switch is read once here, so rows keep using these values
     * until a new adapter is built, even if the underlying settings change.
     */
    public TaskMainAdapter(Context context, List<TaskCoordinationModel> items, String mode,
            TaskMainListController callback) {
        super();
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
        managerLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.manager);

        ResourceCache.getInstance(context).getLocalizedString(R.string.remaindays);
        planDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.planedate);
        timesheetLabel = ResourceCache.getInstance(context)
                .getLocalizedString(R.string.tasktimesheet);
        trendsLabel = ResourceCache.getInstance(context)
                .getLocalizedString(R.string.communication_record_omit);
        chartLabel = ResourceCache.getInstance(context)
                .getLocalizedString(R.string.telephone_messages);
        logLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.journal);
        teamLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.team);
        notStartLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.nostart);
        startedLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.had_begin);
        completedLabel = ResourceCache.getInstance(context)
                .getLocalizedString(R.string.tc_completed);
        noLogText = ResourceCache.getInstance(context).getLocalizedString(R.string.noaddlog);
        noTimesheetText = ResourceCache.getInstance(context)
                .getLocalizedString(R.string.noaddtimesheet);
        gainsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.TaskManager_Gains);
        plansDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.plansdate);
        realEndDateLabel = ResourceCache.getInstance(context)
                .getLocalizedString(R.string.TaskCoop_RealEndWorkDate);
        startMessage = ResourceCache.getInstance(context).getLocalizedString(R.string.TaskCop_StartMessage);
        // Falls back to an empty pattern when "dateformat" was never stored. That empty string is
        // then handed to DateUtil.formatDate as is.
        SharedPreferences sp = context.getSharedPreferences("config",
                android.content.Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");

        // Resolved once and used as the status badge text color in bindItem.
        orangeColor = context.getResources().getColor(R.color.global_orange);
        blueColor = context.getResources().getColor(R.color.q_blue);
        greenColor = context.getResources().getColor(R.color.slide_green);
        
        // Only the timesheet and psa type codes are requested from the display settings. Callers
        // must not assume that other keys are present in this map.
        settings = CookieTool.getValues(context, ModuleCodes.displaySettingSp,
                new String[] {
                        ModuleCodes.timesheetCode, ModuleCodes.psaTypeCode
                });
        
        // The swGains value is taken from the login data map; a missing key yields null, which
        // bindItem treats as enabled.
        achievementsEnabled = CookieTool.getValues(context, CookieTool.UserInfoKeys.loginData,
                new String[] {
                CookieTool.UserInfoKeys.swGains
        }).get(CookieTool.UserInfoKeys.swGains);
    }

    /**
     * Replaces the list reference and notifies the view, which then asks getCount and getView
     * again; a null list shows no rows.
     */
    public void setItems(List<TaskCoordinationModel> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be drawn before data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public TaskCoordinationModel getItem(int position) {
        // No bounds check; positions come from the ListView or from holder.position set in
        // getView.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than task identity after
        // setItems.
        return position;
    }

    /**
     * Child views are looked up only when a new row is inflated and cached in the ViewHolder
     * stored as the view's tag; a recycled view takes its holder back from the tag. The position
     * and listeners are then set again because the same holder now stands for a different item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        TaskCoordinationModel item = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.task_main_item, null);
            holder.projDesc = (TextView)convertView.findViewById(R.id.tv_projdesc);
            holder.wbsDesc = (TextView)convertView.findViewById(R.id.tv_wbsdesc);
            holder.taskDesc = (TextView)convertView.findViewById(R.id.tv_taskdesc);
            holder.managerText = (TextView)convertView.findViewById(R.id.tv_manager);
            holder.dateText = (TextView)convertView.findViewById(R.id.tv_edate);
            holder.timesheetRes = (TextView)convertView.findViewById(R.id.tv_timesheetres);
            holder.trendRes = (TextView)convertView.findViewById(R.id.tv_trendres);
            holder.chartRes = (TextView)convertView.findViewById(R.id.tv_chartres);
            holder.logRes = (TextView)convertView.findViewById(R.id.tv_logres);
            holder.statusText = (RotateTextView)convertView.findViewById(R.id.tv_status);
            holder.moreButton = (ImageView)convertView.findViewById(R.id.iv_more);
            holder.bottomLayout = (LinearLayout)convertView.findViewById(R.id.ll_bottom);
            holder.allLayout = (LinearLayout)convertView.findViewById(R.id.ll_all);
            holder.gainsRes = (TextView)convertView.findViewById(R.id.tv_swgainsres);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Must be updated before a click can happen, otherwise a recycled holder would still point
        // at the item it showed before.
        holder.position = position;
        bindListeners(holder);
        bindItem(holder, item);
        return convertView;
    }

    /**
     * Every visibility that can change is set both ways because rows are recycled and would
     * otherwise keep the previous item's state. The status decides badge drawable, badge color,
     * link colors and which date fills the date line.
     */
    public void bindItem(ViewHolder holder, TaskCoordinationModel item) {
        holder.projDesc.setText(item.getProjdesc());
        // TextUtils.isEmpty covers both null and "", so either hides the WBS line.
        if (TextUtils.isEmpty(item.getWbsdesc())) {
        	holder.wbsDesc.setVisibility(View.GONE);
        } else {
        	holder.wbsDesc.setVisibility(View.VISIBLE);
        	holder.wbsDesc.setText(item.getWbsdesc());
        }
        // With the switch on and an achievements count of 3, the link reads gainsLabel followed by
        // "(3)".
        if ("0".equals(achievementsEnabled)) {
        	holder.gainsRes.setVisibility(View.GONE);
        } else {
        	holder.gainsRes.setVisibility(View.VISIBLE);
        	holder.gainsRes.setText(gainsLabel + "(" +item.getAchievementscount() + ")");
        }
        
        String statusStr = item.getStatus();
        // Not started: orange badge, grey timesheet and log links, and the date line shows the
        // planned start date.
        if ("0".equals(statusStr)) { //未开始
            holder.statusText.setBackgroundResource(
                    com.dorrafen.psa.R.drawable.orange_status);
            statusStr = notStartLabel;
            holder.statusText.setTextColor(orangeColor);
            holder.timesheetRes.setTextColor(context.getResources()
                    .getColor(com.dorrafen.psa.R.color.greay));
            holder.logRes.setTextColor(context.getResources()
                    .getColor(com.dorrafen.psa.R.color.greay));
            
            holder.dateText.setText(plansDateLabel + ": " +
                    DateUtil.formatDate(context,
                    item.getSdate(), dateFormat));
        } else if ("1".equals(statusStr)) { //进行中
            holder.statusText.setBackgroundResource(com.dorrafen.psa.R.drawable.status_blue);
            statusStr = startedLabel;
            holder.statusText.setTextColor(blueColor);
            holder.timesheetRes.setTextColor(context.getResources()
                    .getColor(com.dorrafen.psa.R.color.q_blue));
            holder.logRes.setTextColor(context.getResources().getColor(com.dorrafen.psa.R.color.q_blue));
            String d = DateUtil.formatDate(context, item.getEdate(), dateFormat);
            holder.dateText.setText(planDateLabel + ": " + d);
        } else if ("2".equals(statusStr)) { //已完成
            holder.statusText.setBackgroundResource(com.dorrafen.psa.R.drawable.green_status);
            statusStr = completedLabel;
            holder.statusText.setTextColor(greenColor);
            holder.timesheetRes.setTextColor(context.getResources()
                    .getColor(com.dorrafen.psa.R.color.q_blue));
            holder.logRes.setTextColor(context.getResources().getColor(com.dorrafen.psa.R.color.q_blue));
            holder.dateText.setText(realEndDateLabel + ": " +
                    DateUtil.formatDate(context,
                    item.getRealedate(), dateFormat));
        }
        // For a status other than "0", "1" or "2", statusStr still holds the raw status, so the
        // badge shows it as is while the colors and date line keep what the recycled row had.
        holder.statusText.setText(statusStr);
        holder.taskDesc.setText(item.getTaskdesc());
        holder.managerText.setText(managerLabel + ": " + item.getManager());
        // Mode "0" labels this view with the timesheet count; mode "1" reuses it for the team
        // member count, which is why a tap on it opens the team members screen in that mode.
        if ("0".equals(mode)) {
            holder.timesheetRes.setText(timesheetLabel + "(" + item.getTimesheetcount() + ")");
        } else if ("1".equals(mode)) {
            holder.timesheetRes.setText(teamLabel + "(" + item.getMembercount() + ")");
        } 
        holder.trendRes.setText(trendsLabel + "(" + item.getTrendscount() + ")");
        // The chat link carries no count.
        holder.chartRes.setText(chartLabel);
        holder.logRes.setText(logLabel + "(" + item.getLogcount() + ")");

        // Reset to visible first so a row hidden by the mode "0" switches does not stay hidden
        // after reuse; the checks below may hide it again.
        holder.timesheetRes.setVisibility(View.VISIBLE);
        // In mode "1" the bottom bar appears only when the role is "0".
        if ("1".equals(mode)) {
            if ("0".equals(item.getRole())) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLayout.setVisibility(View.GONE);
            }
        } else if ("0".equals(mode)) {
            //工时开关
            if (settings.get(ModuleCodes.timesheetCode) != null) {
                if (settings.get(ModuleCodes.timesheetCode).equals("0")) {
                    holder.timesheetRes.setVisibility(View.GONE);
                }
            }
            //psa开关
            if (settings.get(ModuleCodes.psaTypeCode) != null) {
                if (settings.get(ModuleCodes.psaTypeCode).equals("1")) {
                	holder.timesheetRes.setVisibility(View.GONE);
                }
            }
            // In mode "0" the bottom bar shows whatever the role is.
            holder.bottomLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Every registered view carries its row's ViewHolder as tag, so the item comes from
        // holder.position; the mode then picks the target screen.
        switch (v.getId()) {
            case R.id.tv_logres:
                TaskCoordinationModel logItem = getItem(((ViewHolder)v.getTag()).position);
                // In mode "0" a not-started task gets only an information dialog whose OK handler
                // does nothing; any other status opens the personal log screen.
                if ("0".equals(mode)) {
                    if ("0".equals(logItem.getStatus())) { //未开始
                        DialogHelper.getInstance().showListDialog(context, R.string.Message,
                                noLogText,
                                R.string.ok, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, false);
                    } else {
                        MyTaskLogActivity.start(context, logItem.getProj(), logItem.getWbs(),
                                logItem.getTask(), logItem.getUuid(), logItem.getTaskdesc());
                    }
                } else if ("1".equals(mode)) {
                    // Mode "1" opens the team log screen and, unlike mode "0", also passes the
                    // status.
                    Intent logIntent = new Intent(context, TeamLogActivity.class);
                    logIntent.putExtra("proj", logItem.getProj());
                    logIntent.putExtra("wbs", logItem.getWbs());
                    logIntent.putExtra("task", logItem.getTask());
                    logIntent.putExtra("uuid", logItem.getUuid());
                    logIntent.putExtra("title", logItem.getTaskdesc());
                    logIntent.putExtra("status", logItem.getStatus());
                    context.startActivity(logIntent);
                }
                break;
            case R.id.tv_trendres:
                TaskCoordinationModel trendItem = getItem(((ViewHolder)v.getTag()).position);
                // The task chats screen receives uuid, proj, wbs and the task description as its
                // title.
                Intent trendIntent = new Intent(context, TaskManagerChatsActivity.class);
                Bundle trendBundle = new Bundle();
                trendBundle.putString("uuid", trendItem.getUuid());
                trendBundle.putString("proj", trendItem.getProj());
                trendBundle.putString("wbs", trendItem.getWbs());
                trendBundle.putString("titleDesc", trendItem.getTaskdesc());
                trendIntent.putExtras(trendBundle);
                context.startActivity(trendIntent);
                break;
            case R.id.tv_chartres:
                TaskCoordinationModel chartItem = getItem(((ViewHolder)v.getTag()).position);
                // The member selection screen receives the mode as "flag" together with the chat
                // permission and group id.
                Intent chatIntent = new Intent(context, TaskChatSelectMembersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("titleDesc", chartItem.getTaskdesc());
                bundle.putString("uuid", chartItem.getUuid());
                bundle.putString("groupid", chartItem.getGroupid());
                bundle.putBoolean("isAllowChat", chartItem.isAllowChat());
                bundle.putString("flag", mode);
                chatIntent.putExtras(bundle);
                context.startActivity(chatIntent);
                break;
            case R.id.tv_timesheetres:
                TaskCoordinationModel timesheetItem = getItem(((ViewHolder)v.getTag()).position);
                // Mode "0" mirrors the log link: a not-started task shows an information dialog,
                // any other status opens the timesheet screen.
                if ("0".equals(mode)) {
                    if ("0".equals(timesheetItem.getStatus())) { //未开始
                        DialogHelper.getInstance().showListDialog(context, R.string.Message,
                                noTimesheetText,
                                R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, false);
                    } else {
                        Intent timesheetIntent = new Intent(context,
                                TaskManagerTimesheetActivity.class);
                        timesheetIntent.putExtra("proj", timesheetItem.getProj());
                        timesheetIntent.putExtra("wbs", timesheetItem.getWbs());
                        // The "task" extra here carries the item's uuid.
                        timesheetIntent.putExtra("task", timesheetItem.getUuid());
                        timesheetIntent.putExtra("taskstatus", timesheetItem.getStatus());
                        //标题显示taskDesc
                        timesheetIntent.putExtra("titleDesc", timesheetItem.getTaskdesc());
                        context.startActivity(timesheetIntent);
                    }
                } else if ("1".equals(mode)) {
                    // Mode "1" returns without opening anything when the uuid is null or empty,
                    // since the team members screen is keyed by it.
                    TaskCoordinationModel item = getItem(((ViewHolder)v.getTag()).position);
                    if (TextUtils.isEmpty(item.getUuid())) {
                        return;
                    }
                    TeamMembersActivity.start(context, item.getUuid(), item.getProj(),
                            item.getWbs(), item.getTaskdesc(), item.getRole());
                }
                break;
            case R.id.iv_more:
                // menuListener receives only the chosen menu item, not the row, so the fields it
                // needs are copied into the adapter here before the popup is shown.
                ViewHolder vh = (ViewHolder)v.getTag();
                TaskCoordinationModel moreItem = getItem(vh.position);
                uuid = moreItem.getUuid();
                startDate = moreItem.getSdate();
                endDate = moreItem.getEdate();
                managerId = moreItem.getManagerid();
                managerName = moreItem.getManager();
                status = moreItem.getStatus();
                taskDesc = moreItem.getTaskdesc();
                realStartDate = moreItem.getRealsdate() == null ? "" : moreItem.getRealsdate();
                isRelevantResult = moreItem.getIsrelevantresult();
                isResultComplete = moreItem.getIsresultcomplete();
                projStatus = moreItem.getProjstatus();
                // For example role "0" with status "1" gives true, role "0" with status "2" gives
                // false, and role "1" gives false whatever the status.
                if ("0".equals(moreItem.getRole())) {
                    if (!"2".equals(status)) {
                        //已完成的任务不显示退出任务
                        canQuit = true;
                    } else {
                        canQuit = false;
                    }
                } else {
                    canQuit = false;
                }
                progress = moreItem.getProgress();
                projComprate = moreItem.getProjcomprate();
                isEvacuate = moreItem.getIsevacuate();
                showPopupMenu(vh, moreItem, v);
                break;
            case R.id.ll_all:
                // A tap on the row body recomputes canQuit with the same rule and opens the task
                // info screen without a popup.
                ViewHolder vh1 = (ViewHolder)v.getTag();
                TaskCoordinationModel allItem = getItem(vh1.position);
                if ("0".equals(allItem.getRole())) {
                    if (!"2".equals(allItem.getStatus())) {
                        //已完成的任务不显示退出任务
                        canQuit = true;
                    } else {
                        canQuit = false;
                    }
                } else {
                    canQuit = false;
                }
                TaskInfoActivity.launch(context, allItem.getUuid(), canQuit, allItem.getTaskdesc());
                break;
            case R.id.tv_swgainsres:
                // The achievements screen receives task, project and project description; the link
                // can only be tapped while bindItem shows it.
                ViewHolder vh2 = (ViewHolder)v.getTag();
                TaskCoordinationModel swgainsItem = getItem(vh2.position);
                AchievementsMainActivity.start(context, swgainsItem.getTask(),
                		swgainsItem.getProj(), swgainsItem.getProjdesc());
                break;
            default:
                break;
        }
    }
    
    /**
     * Dispatches on the menu item id that showPopupMenu gave each entry and works only on the
     * fields copied when the more button was tapped.
     */
    public PopupMenu.PopupMenuItemClickListener menuListener = new PopupMenu.PopupMenuItemClickListener() {
        @Override
        public void onItemClick2(View sourceView, PopupMenuItem item, int itemPosition) {

            switch (item.id) {
                case 8: // 加入任务
                    // An empty or null manager id sends join type "1", otherwise "2"; quitting
                    // sends "0".
                    String joinType = TextUtils.isEmpty(managerId) ? "1" : "2";
                    callback.showQuitOrJoinDialog(joinType, uuid, mode);
                    break;
                case 5: // 退出任务
                    callback.showQuitOrJoinDialog("0", uuid, mode);
                    break;
                case 1: //开始任务    
                    // When the project has not started, only an information dialog appears;
                    // otherwise the date screen opens with action code "100".
                    if ("0".equals(projStatus)) { //未启动项目，不允许开始任务
                        DialogHelper.getInstance().showListDialog(context, R.string.Message,startMessage,
                                R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, false);
                        
                    } else {
                        MoreTaskDateActivity.startActivity(context, mode, "100", uuid,
                                startDate, endDate, managerId, managerName, status, realStartDate, projComprate);
                    }
                    break;
                case 2:
                    // Opens the date screen with action code "102" and the same arguments as
                    // starting a task.
                    MoreTaskDateActivity.startActivity(context, mode, "102", uuid,
                            startDate, endDate, managerId, managerName, status, realStartDate, projComprate);
                    break;
                case 7: //完成任务
                    // Finishing uses action code "101" and passes endDate in both the start and
                    // end date positions. When isRelevantResult is "0" the screen opens at once;
                    // otherwise an isResultComplete of "0" first shows a confirmation dialog whose
                    // listener opens it, and any other value opens it at once.
                    if ("0".equals(isRelevantResult)) { //修改任务完成日期
                        MoreTaskDateActivity.startActivity(context, mode,
                                "101", uuid, endDate, endDate, managerId,
                                managerName, status, realStartDate, projComprate);
                    } else {
                        if ("0".equals(isResultComplete)) {
                            DialogHelper.getInstance().showOkCancelDialog(context, R.string.TaskCop_ResultMessage, R.string.Message, 0, 0, null, new View.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View v) {
                                            MoreTaskDateActivity.startActivity(context, mode,
                                                    "101", uuid, endDate, endDate, managerId,
                                                    managerName, status, realStartDate, projComprate);
                                        }
                                    }, false);
                        } else {
                            MoreTaskDateActivity.startActivity(context, mode, "101", uuid, endDate, endDate, managerId, managerName, status, realStartDate, projComprate);
                        }
                    }
                    break;
                case 3: //转移给下属
                    // Transfers go through startActivityWithPosition with action code "103", a
                    // position of -1 and isEvacuate, and without projComprate.
                    MoreTaskDateActivity.startActivityWithPosition(context, mode, "103", uuid,
                            startDate, endDate, managerId, managerName, status, realStartDate,
                            -1, isEvacuate);
                    break;
                case 4: //任务说明
                    // Passes canQuit as last computed by a more-button or row-body tap.
                    TaskInfoActivity.launch(context, uuid, canQuit, taskDesc);
                    break;
                case 6: //跟新进度
                    // Opens the progress screen with the task's current progress value.
                    MoreTaskUpdataRateActivity.start(context, uuid, progress);
                    break;
            } 
        }
    };
    
    /**
     * Builds the entries from mode, role, status, team membership and employee status. The "0" and
     * "1" branches add the same entries under the same conditions, and a role or status outside
     * the handled values leaves the menu empty.
     */
    public void showPopupMenu(ViewHolder vh, TaskCoordinationModel model, View v) {
        PopupMenu popup = new PopupMenu(context);
        // mode must not be null here, because a switch on a null String throws
        // NullPointerException.
        switch (mode) {
            case "0":
                ArrayList<PopupMenuItem> menu = new ArrayList<PopupMenuItem>();
                // For role "0": not started adds start, progress when projcomprate is "1",
                // transfer, then quit or join; started adds progress unless projcomprate is "2",
                // transfer, finish, then quit or join. So a null projcomprate shows no progress
                // entry before the start but does show one after it.
                if ("0".equals(model.getRole())) {// 负责人？
                    if ("0".equals(model.getStatus())) {// 未开始？
                        menu.add(new PopupMenuItem(context, 1, R.string.begintask)); // 开始任务
                        if ("1".equals(model.getProjcomprate())) {// 按任务更新进度？
                            menu.add(new PopupMenuItem(context, 6, R.string.updateprogress)); // 更新进度
                        }                        
                        menu.add(new PopupMenuItem(context, 3, R.string.transfermanager)); //转移任务
                        // The user is offered quit only when inteam is "1" and empstatus is not
                        // "0"; for example inteam "1" with empstatus "0", or inteam "0", both give
                        // join instead.
                        if ("1".equals(model.getInteam())) { //在团队中？
                            if (!"0".equals(model.getEmpstatus())) { //状态为未加入时可以显示加入任务
                                menu.add(new PopupMenuItem(context, 5, R.string.quittask)); // 退出任务
                            } else {
                                menu.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                            }
                        } else {
                            menu.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                        }
                    } else if ("1".equals(model.getStatus())) {// 已开始?
                        if (!"2".equals(model.getProjcomprate())) {// 按任务更新进度？
                            menu.add(new PopupMenuItem(context, 6, R.string.updateprogress)); // 进度更新
                        }                      
                        menu.add(new PopupMenuItem(context, 3, R.string.transfermanager)); //转移任务
                        menu.add(new PopupMenuItem(context, 7, R.string.finishtask)); // 完成任务
                        if ("1".equals(model.getInteam())) {
                            if (!"0".equals(model.getEmpstatus())) { //状态为未加入时可以显示加入任务
                                menu.add(new PopupMenuItem(context, 5, R.string.quittask)); // 退出任务
                            } else {
                                menu.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                            }
                        } else {
                            menu.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                        }
                    } else if ("2".equals(model.getStatus())) {// 已完成
                        if ("1".equals(model.getInteam())) {
                            if (!"0".equals(model.getEmpstatus())) { //状态为未加入时可以显示加入任务
                                menu.add(new PopupMenuItem(context, 5, R.string.quittask)); // 退出任务
                            }
                        }
                    }
                } else if ("1".equals(model.getRole())) {  //团队成员
                    if ("0".equals(model.getStatus())) {
                        if ("1".equals(model.getInteam())) {
                            if (!"0".equals(model.getEmpstatus())) { //状态为未加入时可以显示加入任务
                                menu.add(new PopupMenuItem(context, 5, R.string.quittask)); // 退出任务
                            } else {
                                menu.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                            }
                        } else {
                            menu.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                        }
                    } else if ("1".equals(model.getStatus())) {
                        if ("1".equals(model.getInteam())) {
                            if (!"0".equals(model.getEmpstatus())) { //状态为未加入时可以显示加入任务
                                menu.add(new PopupMenuItem(context, 5, R.string.quittask)); // 退出任务
                            } else {
                                menu.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                            }
                        } else {
                            menu.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                        }
                    } else if ("2".equals(model.getStatus())) {// 已完成
                        if ("1".equals(model.getInteam())) {
                            if (!"0".equals(model.getEmpstatus())) { //状态为未加入时可以显示加入任务
                                menu.add(new PopupMenuItem(context, 5, R.string.quittask)); // 退出任务
                            }
                        }
                    }
                }

                popup.setItems(menu);
                break;
            // Mode "1" repeats the mode "0" rules entry for entry.
            case "1":
                ArrayList<PopupMenuItem> menuitems = new ArrayList<PopupMenuItem>();
                if ("0".equals(model.getRole())) {
                    if ("0".equals(model.getStatus())) {
                        menuitems.add(new PopupMenuItem(context, 1, R.string.begintask)); // 开始任务
                        if ("1".equals(model.getProjcomprate())) {
                            menuitems.add(new PopupMenuItem(context, 6, R.string.updateprogress)); // 更新进度
                        }                      
                        menuitems.add(new PopupMenuItem(context, 3, R.string.transfermanager));
                        if ("1".equals(model.getInteam())) { //在团队中？
                            if (!"0".equals(model.getEmpstatus())) { //状态为未加入时可以显示加入任务
                                menuitems.add(new PopupMenuItem(context, 5, R.string.quittask)); // 退出任务
                            } else {
                                menuitems.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                            }
                        } else {
                            menuitems.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                        }
                    } else if ("1".equals(model.getStatus())) {
                        if (!"2".equals(model.getProjcomprate())) {
                            menuitems.add(new PopupMenuItem(context, 6, R.string.updateprogress)); // 进度更新
                        }
                        menuitems.add(new PopupMenuItem(context, 3, R.string.transfermanager));
                        menuitems.add(new PopupMenuItem(context, 7, R.string.finishtask)); // 完成任务
                        if ("1".equals(model.getInteam())) { //在团队中？
                            if (!"0".equals(model.getEmpstatus())) { //状态为未加入时可以显示加入任务
                                menuitems.add(new PopupMenuItem(context, 5, R.string.quittask)); // 退出任务
                            } else {
                                menuitems.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                            }
                        } else {
                            menuitems.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                        }
                    } else if ("2".equals(model.getStatus())) {
                        if ("1".equals(model.getInteam())) {
                            if (!"0".equals(model.getEmpstatus())) { //状态为未加入时可以显示加入任务
                                menuitems.add(new PopupMenuItem(context, 5, R.string.quittask)); // 退出任务
                            }
                        }
                    }
                } else if ("1".equals(model.getRole())) {
                    if ("0".equals(model.getStatus())) {
                        if ("1".equals(model.getInteam())) { //在团队中？
                            if (!"0".equals(model.getEmpstatus())) { //状态为未加入时可以显示加入任务
                                menuitems.add(new PopupMenuItem(context, 5, R.string.quittask)); // 退出任务
                            } else {
                                menuitems.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                            }
                        } else {
                            menuitems.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                        }
                    } else if ("1".equals(model.getStatus())) {
                        if ("1".equals(model.getInteam())) { //在团队中？
                            if (!"0".equals(model.getEmpstatus())) { //状态为未加入时可以显示加入任务
                                menuitems.add(new PopupMenuItem(context, 5, R.string.quittask)); // 退出任务
                            } else {
                                menuitems.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                            }
                        } else {
                            menuitems.add(new PopupMenuItem(context, 8, R.string.jointask)); // 加入任务
                        }
                    } else if ("2".equals(model.getStatus())) {
                        if ("1".equals(model.getInteam())) {
                            if (!"0".equals(model.getEmpstatus())) { //状态为未加入时可以显示加入任务
                                menuitems.add(new PopupMenuItem(context, 5, R.string.quittask)); // 退出任务
                            }
                        }
                    }
                }
                popup.setItems(menuitems);
                break;
            default:
                // Any other mode gives an empty popup.
                popup.setItems(new ArrayList<PopupMenuItem>());
                break;
        }
        // The shared listener is attached before show, and the popup is anchored to the row's more
        // button.
        popup.setItemClickListener(menuListener);
        popup.show(vh.moreButton);
    }

    /**
     * Holds one row view's child views so getView can skip findViewById on reuse; the same
     * instance is the tag of each clickable child.
     */
    class ViewHolder {
        private TextView projDesc, wbsDesc, taskDesc, managerText,
                dateText, 
                timesheetRes, trendRes, chartRes, logRes,gainsRes;

        private RotateTextView statusText;

        private ImageView moreButton;

        private LinearLayout bottomLayout;

        private LinearLayout allLayout;

        /**
         * Index of the item this row currently shows, overwritten on every getView.
         */
        int position;
    }

    /**
     * Sets the adapter as click listener and the holder as tag on seven views; onClick casts those
     * tags to ViewHolder, so any view given this listener needs the tag too.
     */
    public void bindListeners(ViewHolder holder) {
        holder.timesheetRes.setOnClickListener(this);
        holder.timesheetRes.setTag(holder);
        holder.trendRes.setOnClickListener(this);
        holder.trendRes.setTag(holder);
        holder.chartRes.setOnClickListener(this);
        holder.chartRes.setTag(holder);
        holder.logRes.setOnClickListener(this);
        holder.logRes.setTag(holder);
        holder.moreButton.setOnClickListener(this);
        holder.moreButton.setTag(holder);
        holder.allLayout.setOnClickListener(this);
        holder.allLayout.setTag(holder);
        holder.gainsRes.setTag(holder);
        holder.gainsRes.setOnClickListener(this);
    }
}
