/*
 * Shows a personal calendar: a month/week calendar widget, a list of schedule entries for the
 * selected day, and an optional clock-in area with a running time label. onCreateView registers a
 * broadcast receiver, creates the ScheduleController presenter, wires the views and starts loading
 * data. The presenter's year, month and day strings are the shared selected date; every date
 * string and intent extra here is built from them. Results come back two ways: onDataLoaded for
 * schedule lists and event actions, and the handler for calendar marks (515) and schedule reloads
 * (904). onDestroyView undoes the receiver registration and stops the timer thread started in
 * onCreateView.
 */
package com.dorrafen.psa.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.necer.ncalendar.listener.OnCalendarChangedListener;
import calendarlib.widget.core.util.CalendarStateHolder;

import com.necer.ncalendar.calendar.NCalendar;
import com.dorrafen.psa.model.TsCalendarItemWork;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.calendar.CalendarAdapter;
import com.dorrafen.psa.activity.calendar.ScheduleController;
import com.dorrafen.psa.activity.calendar.ScheduleListModel;
import com.dorrafen.psa.activity.leave.Leav_holidayActivity;
import com.dorrafen.psa.activity.tc.dialog.AttendanceLocationPresenter;
import com.dorrafen.psa.activity.tc.callback.TcDateCallback;
import com.dorrafen.psa.activity.tc.timer.ClockTimerThread;
import com.dorrafen.psa.activity.timesheet.TimeSheetActivity2;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.net.LoadingDialog;
import com.dorrafen.psa.model.JsonCalendarDetailResultInfo;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * The fragment is its own schedule listener, calendar-change listener and click listener for the
 * time label. bindListeners wires these roles, so onDataLoaded, onCalendarChanged and onClick only
 * fire after onCreateView has run.
 */
public class CalendarPersonalFragment extends Fragment implements
        ScheduleController.ScheduleListener, OnCalendarChangedListener, View.OnClickListener {

    private NCalendar calendar;
    private RecyclerView recyclerView;
    /**
     * Weekday header labels and the punch-card caption, filled with localized text by
     * initWeekdayLabels.
     */
    private TextView mondayView, tuesdayView, wednesdayView, thursdayView, fridayView, saturdayView, sundayView, clockResultView;
    private RelativeLayout clockLayout;
    private TextView timeView;
    /**
     * Created in onCreateView and built over scheduleList, so refreshSchedules changes what the
     * adapter shows by editing that list in place.
     */
    private CalendarAdapter adapter;
    /**
     * Its year, month and day fields hold the selected date for the whole fragment;
     * onCalendarChanged rewrites them.
     */
    private ScheduleController presenter;
    /**
     * Header label owned by the host; onCalendarChanged writes the formatted selected date into
     * it, and skips that step when the no-argument constructor left it null.
     */
    private TextView dateText;
    /**
     * Set by onItemLongClick before the context menu opens, then read by onCreateContextMenu,
     * onContextItemSelected, the finish branch of onDataLoaded and the timesheet dialog. None of
     * them checks for null, so each needs a long press to have happened first.
     */
    private ScheduleListModel selectedSchedule;
    private OnSwitchListener switchListener;
    /**
     * Dates from unwork items whose type is "1"; showCalendarDetail clears and refills this list
     * and hands it to the calendar.
     */
    private final List<String> noAddTimeSheetDates = new ArrayList<>();;
    private final List<String> workDates = new ArrayList<>();
    /**
     * Rows shown by the adapter. When newAttendEnabled is set, index 0 is a placeholder row with
     * view type "0", so item positions line up with this list including the placeholder.
     */
    private List<ScheduleListModel> scheduleList = new ArrayList<ScheduleListModel>();
    /**
     * 0 means the positive button of the timesheet dialog opens TimeSheetActivity2; 1 means that
     * button only dismisses. The dialog's second button switches between the two values.
     */
    private int viewMode = 0;
    /**
     * While false, tapping the time label only shows the loading dialog instead of forwarding to
     * the clock callback.
     */
    private boolean flag = false;
    /**
     * Set in onCreateView when the leave, overtime or out-work display setting equals "1". It
     * picks the adapter's type and adds the placeholder row in refreshSchedules.
     */
    boolean newAttendEnabled = false;
    /**
     * Read from the attendance preferences and passed to CommonUtils when a detail intent is built
     * for a tapped row.
     */
    private String attendanceLicense;
    /**
     * Timer thread that updates timeView. It is started only when the location presenter needs
     * location, and it is interrupted and cleared in onDestroyView.
     */
    private ClockTimerThread clockAnimator;
    // 当前位置的model
    public AttendanceLocationPresenter clockManager;


    /**
     * Use this constructor when the host wants the selected date mirrored into its own header
     * label.
     */
    public CalendarPersonalFragment(TextView dateText) {
        this.dateText = dateText;
    }

    public CalendarPersonalFragment() {
    }

    /**
     * Only the time label is handled. The callback is read from clockManager on each tap, so a
     * null callback makes the tap do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_time) {
            TcDateCallback callback = clockManager.callback;
            if (callback == null) {
                return;
            }
            if (flag) {
                callback.onTimeClick();
            } else {
                LoadingDialog.getInstance().show(getContext());
            }
        }
    }

    /**
     * Lets the host show or hide its add button. onCalendarChanged calls it with whether the newly
     * selected date is selectable.
     */
    interface OnSwitchListener {
        void setAddButtonVisible(boolean isStatus);
    }

    /**
     * Item ids 6 (delete) and 7 (finish) match the ids added in onCreateContextMenu and act on
     * selectedSchedule. onDataLoaded handles the typeDeleteEvent and typeFinishEvent results that
     * follow.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 6:
                presenter.deleteEvent(selectedSchedule.getReqid(), selectedSchedule.getId(), selectedSchedule.getSource(), selectedSchedule.getType());
                break;
            case 7:
                presenter.finishEvent(selectedSchedule.getReqid(),selectedSchedule.getType());
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Shared by the location presenter and by presenter.loadDates/refresh. Message 515 carries a
     * JsonCalendarDetailResultInfo to mark the calendar, and 904 reloads the day's schedule.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 515:
                    JsonCalendarDetailResultInfo obj = (JsonCalendarDetailResultInfo) msg.obj;
                    showCalendarDetail(obj);
                    break;
                case 904:
                    presenter.loadSchedule();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the menu from the long-pressed row. Leave and attendance rows get no items.
     * Work-outside and expense rows get Finish only when status equals typeSalesComm and finished
     * equals typeNone. Other unfinished rows get Done, plus Delete unless they are project tasks.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        String type = selectedSchedule.getType();
        if (adapter.typeLeave.equals(type) || adapter.typeAttendance.equals(type)) {
            //没有长按效果
        } else if (adapter.typeWorkOutside.equals(type) || adapter.typeExpense.equals(type)) {
            if (adapter.typeSalesComm.equals(selectedSchedule.getStatus())
                    && adapter.typeNone.equals(selectedSchedule.getFinished())) {
                // 完成(Finish)
                menu.add(0, 7, 3, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.finish));
            }
        } else {
            // 未完成的项目任务
            if (adapter.typeNone.equals(selectedSchedule.getFinished())) {

                if (!adapter.typeProjectTask.equals(type)) {

                    // 删除(Delete)
                    menu.add(0, 6, 2, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.delete));
                }
                // 完成(Finish)
                menu.add(0, 7, 3, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.ca_done));
            }
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * The order of steps matters. The receiver is registered first so onDestroyView can always
     * unregister it. The presenter must exist before initClock (which sets its parseData and loads
     * dates) and before bindListeners (which attaches this fragment as its listener). The views
     * must be found before initClock, which uses clockLayout and timeView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        registerDateReceiver();
        presenter = new ScheduleController(getActivity(), ScheduleController.typePersonal);
        View view = inflater.inflate(R.layout.calender_personal_layout, container, false);
        calendar = (NCalendar) view.findViewById(R.id.ncalendarrrr);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mondayView = (TextView) view.findViewById(R.id.tv_1);
        tuesdayView = (TextView) view.findViewById(R.id.tv_2);
        wednesdayView = (TextView) view.findViewById(R.id.tv_3);
        thursdayView = (TextView) view.findViewById(R.id.tv_4);
        fridayView = (TextView) view.findViewById(R.id.tv_5);
        saturdayView = (TextView) view.findViewById(R.id.tv_6);
        sundayView = (TextView) view.findViewById(R.id.tv_7);
        clockResultView = (TextView) view.findViewById(R.id.tv_clockres);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        clockLayout = (RelativeLayout) view.findViewById(R.id.rll_clock);
        initClock();
        initWeekdayLabels();
        bindListeners();

        // 打卡
        attendanceLicense = CookieTool.getValue(getActivity(), "AttendanceLicense_Sp", "isenablenewattend", Context.MODE_MULTI_PROCESS);

        // Any one of the leave, overtime or out-work settings equal to "1" is enough to turn
        // newAttendEnabled on. The timesheet and calendar codes are read but not checked here.
        Map<String, String> displaySettings = CookieTool.getValues(getActivity(), ModuleCodes.displaySettingSp, ModuleCodes.leaveCode, ModuleCodes.overtimeCode,
                ModuleCodes.outWorkCode, ModuleCodes.timesheetCode, ModuleCodes.calendarCode);
        if (displaySettings.get(ModuleCodes.leaveCode) != null && displaySettings.get(ModuleCodes.leaveCode).equals("1")) {
            newAttendEnabled = true;
        }
        if (displaySettings.get(ModuleCodes.overtimeCode) != null && displaySettings.get(ModuleCodes.overtimeCode).equals("1")) {
            newAttendEnabled = true;
        }
        if (displaySettings.get(ModuleCodes.outWorkCode) != null && displaySettings.get(ModuleCodes.outWorkCode).equals("1")) {
            newAttendEnabled = true;
        }

        // The personal adapter type also gets three localized labels: leave, overtime and work
        // outside.
        if (newAttendEnabled) {
            adapter = new CalendarAdapter(getActivity(),
                    scheduleList,
                    ScheduleController.typePersonal, newAttendEnabled);
            List<String> stringItems = new ArrayList<String>();
            stringItems.add(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Leave));
            stringItems.add(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.overtime_title));
            stringItems.add(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.workOutside));
            adapter.setStringItems(stringItems);
        } else {
            adapter = new CalendarAdapter(getActivity(),
                    scheduleList,
                    ScheduleController.typePersonalNotModel, newAttendEnabled);
        }

        recyclerView.setAdapter(adapter);

        // Starts from CommonUtils' intent for the row type and then adds extras by type: "3"
        // redirects to Leav_holidayActivity with a bundle, "15" and "16" add document details,
        // "17" sends replaceid as both reqid and reqids, and any other type adds its finished
        // flag.
        adapter.setItemClickListener(new OnItemClickListener() {

            // 点击view,跳转页面
            @Override
            public void onItemClick(int position, String code) {
                // Gives year-month-day with hyphens, the same form getDateString returns.
                String dateString = presenter.year + "-" + presenter.month + "-" + presenter.day;
                Intent intent = CommonUtils.buildDetailIntentWithTc(getActivity(), scheduleList.get(position).getType(), null, dateString, attendanceLicense);
                intent.putExtra("reqid", scheduleList.get(position).getReqid());
                if (TextUtils.equals(scheduleList.get(position).getType(), "3")) {
                    //leave
                    intent.setClass(getContext(), Leav_holidayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("reqid", scheduleList.get(position).getReqid());
                    bundle.putString("load", "load");
                    intent.putExtras(bundle);
                } else if (TextUtils.equals(scheduleList.get(position).getType(), "15")) {
                    intent.putExtra("docid", scheduleList.get(position).getDocid());
                    intent.putExtra("status", scheduleList.get(position).getStatus());
                    intent.putExtra("uuid", scheduleList.get(position).getUuid());
                } else if (TextUtils.equals(scheduleList.get(position).getType(), "16")) {
                    intent.putExtra("docid", scheduleList.get(position).getDocid());
                    intent.putExtra("status", scheduleList.get(position).getStatus());
                    intent.putExtra("SHOW_VIEW", "200");
                    // The request id becomes an empty string when it is empty or null, so the
                    // extra is never null.
                    intent.putExtra("reqid", !TextUtils.isEmpty(scheduleList.get(position).getReqid()) ? scheduleList.get(position).getReqid() : "");
                } else if (TextUtils.equals(scheduleList.get(position).getType(), "17")) {
                    intent.putExtra("reqids", !TextUtils.isEmpty(scheduleList.get(position).getReplaceid()) ? scheduleList.get(position).getReplaceid() : "");
                    intent.putExtra("reqid", !TextUtils.isEmpty(scheduleList.get(position).getReplaceid()) ? scheduleList.get(position).getReplaceid() : "");
                    intent.putExtra("source", "calendar_personal");
                    intent.putExtra("date", presenter.year + "-" + presenter.month + "-" + presenter.day);
                } else {
                    intent.putExtra("finished", scheduleList.get(position).getFinished());
                    if ("1".equals(scheduleList.get(position).getFinished())) {
                        intent.putExtra("Calendar_Team", true);
                    }
                }
                // True when no activity resolves the intent. Returning early avoids the exception
                // startActivity would throw for an unresolvable intent.
                boolean isCanJump = intent.resolveActivity(getActivity().getPackageManager()) == null;
                if (isCanJump) {
                    return;
                }
                startActivity(intent);
            }

            // Only records the row. The context menu registered on recyclerView then reads it in
            // onCreateContextMenu.
            @Override
            public void onItemLongClick(int position) {
                selectedSchedule = scheduleList.get(position);
            }

        });

        registerForContextMenu(recyclerView);
        return view;
    }

    /**
     * Unregisters from the application context because registerDateReceiver registered the
     * receiver there; a different context would not match. The timer thread is interrupted so it
     * stops updating a view that is being torn down.
     */
    @Override
    public void onDestroyView() {
        getActivity().getApplicationContext().unregisterReceiver(receiver);
        if (clockAnimator != null) {
            clockAnimator.interrupt();
            clockAnimator = null;
        }
        super.onDestroyView();
    }

    /**
     * Rebuilds scheduleList in place. When newAttendEnabled is set, a placeholder row always goes
     * first, even for a null or empty result. For example, two items give three rows with
     * newAttendEnabled and two rows without it, and an empty result gives one or zero rows.
     */
    private void refreshSchedules(List<ScheduleListModel> list) {
        scheduleList.clear();
        if (list != null && list.size() > 0) {
            if (newAttendEnabled) {
                // 打卡占位
                ScheduleListModel timecard = new ScheduleListModel();
                timecard.setViewType("0");
                scheduleList.add(timecard);
            }
            scheduleList.addAll(list);
        } else if (newAttendEnabled) {
            // 打卡占位
            ScheduleListModel timecard = new ScheduleListModel();
            timecard.setViewType("0");
            scheduleList.add(timecard);
        }
        adapter.updateSchedules(scheduleList, getDateString());
        adapter.notifyDataSetChanged();
    }

    // 定位
    private void initClock() {
        clockManager = new AttendanceLocationPresenter(getContext(), handler);
        if (clockManager.needsLocation) {
            clockLayout.setVisibility(View.VISIBLE);
            clockAnimator = new ClockTimerThread(timeView);
            clockAnimator.start();
            Intent intent = new Intent();
            intent.setAction("FRAGMENTPERSONAL_CLICKCLOCK");
            getActivity().sendBroadcast(intent);
        } else {
            clockLayout.setVisibility(View.GONE);
        }
        presenter.parseData = new Calendar_ParseData();
        presenter.resetToToday();
        presenter.loadDates(handler);
    }

    /**
     * All labels come from ResourceCache rather than the layout, so they follow its localized
     * strings.
     */
    private void initWeekdayLabels() {
        mondayView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Monday));
        tuesdayView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Tuesday));
        wednesdayView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Wednesday));
        thursdayView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Thursday));
        fridayView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Friday));
        saturdayView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Saturday));
        sundayView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Sunday));
        clockResultView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.attendance_Punch_Card));
    }

    /**
     * 注册刷新日程的广播接收器
     */
    private void registerDateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SAVE_EXTRAOBJECT_OK");
        intentFilter.addAction("apply_errAdapter");
        intentFilter.addAction("EroutDetailActivity");
        intentFilter.addAction("leav_holiday_submit");
        intentFilter.addAction("FINSHED");
        intentFilter.addAction("Calendar_PwtControl");
        intentFilter.addAction("LEAVEDETAIL_EDIT");
        intentFilter.addAction("LeaveStatusController");
        intentFilter.addAction("OvertimeApplicationActivity");
        intentFilter.addAction("OvertimeAppliDetailActivity");
        intentFilter.addAction("TIMESHEETITEMDETAILACTIVITY_SAVEITEM");
        intentFilter.addAction("TIMESHEETITEMDETAILACTIVITY_DELITEM");
        intentFilter.addAction("OVERTIME_UPDATE");
        intentFilter.addAction("TCSIGN_UPDATE");
        intentFilter.addAction("LEAVECREATEFRAGMENT");
        intentFilter.addAction("LEAVECREATEFRAGMENT_C");
        getActivity().getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * Leads to one of three outcomes: a refresh for the first five actions, the timesheet prompt
     * for Calendar_PwtControl, or a refresh for the remaining listed actions. Actions such as
     * leav_holiday_submit appear in both refresh lists and are caught by the first.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SAVE_EXTRAOBJECT_OK")
                    || intent.getAction().equals("apply_errAdapter")
                    || intent.getAction().equals("EroutDetailActivity")
                    || intent.getAction().equals("leav_holiday_submit")
                    || intent.getAction().equals("FINSHED")) {
                presenter.refresh(handler);
            } else if (intent.getAction().equals("Calendar_PwtControl")) {
                // The PwtModel arrives as a serializable extra under "data". The prompt is shown
                // only when its project and WBS are both non-empty.
                PwtModel bean = (PwtModel) intent.getExtras().getSerializable("data");
                if (bean != null && !TextUtils.isEmpty(bean.getProj())
                        && !TextUtils.isEmpty(bean.getWbs())) {
                    // A select value of 0 is the same condition onDataLoaded uses before saving a
                    // record.
                    if (DialogHelper.getInstance().getSelectValue(getActivity()) == 0) {
                        DialogHelper.getInstance().showSetTimesheetDialog(getActivity(), R.string.Message, R.string.Calendar_CreateTSMsg
                                , R.string.Calendar_NoMessage, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the timesheet with the long-pressed schedule's
                                        // dates and times. A single-day entry sets allowShow
                                        // false; a multi-day entry also passes ebtime and eetime
                                        // and sets allowShow true. The dialog is dismissed whether
                                        // or not anything was opened.
                                        if (viewMode == 0) {
                                            String dateStr = presenter.year + "-" + presenter.month + "-" + presenter.day;
                                            String tmformat = CookieTool.getValue(getActivity(), CookieTool.SessionKeys.login,
                                                    CookieTool.SessionKeys.tmFormat, Context.MODE_MULTI_PROCESS);
                                            Intent intent = new Intent(getActivity(), TimeSheetActivity2.class);
                                            intent.putExtra("dateStr", dateStr);
                                            intent.putExtra("tmformat", tmformat);
                                            intent.putExtra("clickdate", false);
                                            intent.putExtra("comeFrom", "calendar");
                                            intent.putExtra("bdate", selectedSchedule.getBdate());
                                            intent.putExtra("edate", selectedSchedule.getEdate());
                                            intent.putExtra("btime", selectedSchedule.getBtime());
                                            intent.putExtra("etime", selectedSchedule.getEtime());
                                            intent.putExtra("bean", bean);
                                            if (selectedSchedule.getBdate().equals(selectedSchedule.getEdate())) {
                                                intent.putExtra("allowShow",false);
                                            } else {
                                                intent.putExtra("ebtime", selectedSchedule.getEbtime());
                                                intent.putExtra("eetime", selectedSchedule.getEetime());
                                                intent.putExtra("allowShow",true);
                                            }
                                            startActivity(intent);
                                        }
                                        DialogHelper.getInstance().dismissDialog();
                                    }
                                }
                                , new View.OnClickListener() {
                                    // Flips viewMode between 0 and 1 and saves the choice through
                                    // setTimesheetOption. The dialog stays open.
                                    @Override
                                    public void onClick(View v) {
                                        if (viewMode == 0) {
                                            viewMode = 1;
                                            DialogHelper.getInstance().setTimesheetOption(1,getActivity());
                                        }else {
                                            viewMode = 0;
                                            DialogHelper.getInstance().setTimesheetOption(0,getActivity());
                                        }
                                    }
                                }
                                , false);
                    }
                }
            } else {
                if (intent.getAction().equals("leav_holiday_submit") || intent.getAction().equals("LeaveStatusController") || intent.getAction().equals("OvertimeApplicationActivity") ||
                        intent.getAction().equals("OvertimeAppliDetailActivity") || intent.getAction().equals("apply_errAdapter") || intent.getAction().equals("EroutDetailActivity")
                        || intent.getAction().equals("TIMESHEETITEMDETAILACTIVITY_SAVEITEM") || intent.getAction().equals("TIMESHEETITEMDETAILACTIVITY_DELITEM")
                        || intent.getAction().equals("OVERTIME_UPDATE") || intent.getAction().equals("TCSIGN_UPDATE") || intent.getAction().equals("LEAVEDETAIL_EDIT")
                        || intent.getAction().equals("LEAVECREATEFRAGMENT") || intent.getAction().equals("LEAVECREATEFRAGMENT_C")
                ) {
                    presenter.refresh(handler);
                }
            }
        }
    };

    /**
     * The linear layout manager gives the schedule list a vertical layout, and the three listener
     * calls connect the presenter, calendar and time label to this fragment's callbacks.
     */
    private void bindListeners() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        presenter.setListener(this);
        calendar.setOnCalendarChangedListener(this);
        timeView.setOnClickListener(this);
    }

    /**
     * 年月日拼接, 不带分隔符
     */
    public String getDateKey() {
        // Month and day are stored as two-digit strings, so a four-digit year gives an
        // eight-character key.
        return presenter.year + presenter.month + presenter.day;
    }

    /**
     * Passed to the adapter in refreshSchedules alongside the rebuilt list.
     */
    public String getDateString() {
        return presenter.year + "-" + presenter.month + "-" + presenter.day;
    }

    /**
     * A null listener is allowed; onCalendarChanged checks for it before use.
     */
    public void setSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * For typePersonal the data is cast to a schedule list without a check. A finished event
     * reloads the day and, when the select value is 0 and the selected row has project and WBS,
     * saves a record of kind "4". A deleted event triggers a full refresh.
     */
    @Override
    public void onDataLoaded(String type, Object data) {
        if (ScheduleController.typePersonal.equals(type)) {
            refreshSchedules((List<ScheduleListModel>) data);
        } else if (ScheduleController.typeFinishEvent.equals(type)) {
            presenter.loadSchedule();
            // 选择是否记录工时
            if (DialogHelper.getInstance().getSelectValue(getActivity()) == 0) {
                if (!TextUtils.isEmpty(selectedSchedule.getProj()) && !TextUtils.isEmpty(selectedSchedule.getWbs())) {
                    presenter.saveRecord("4", selectedSchedule.getProj(), selectedSchedule.getWbs());
                }
            }
        } else if (ScheduleController.typeDeleteEvent.equals(type)) {
            presenter.refresh(handler);
        }
    }

    /**
     * Sorts unwork items by type: "1" goes into the no-timesheet date list, and any other type
     * maps its date to a description. Work items with a non-empty date go into the point map and
     * workDates. When two items share a date, the later one replaces the earlier in the maps. The
     * results are applied through calendar.post, so the widget is updated from its message queue.
     */
    private void showCalendarDetail(JsonCalendarDetailResultInfo data) {
        List<TsCalendarItemUnWork> tsCalendarItemUnWork_list = data.getCalendarItemUnWork_List();
        List<TsCalendarItemWork> tsCalendarItemWork_list = data.getCalendarItemWork_List();
        noAddTimeSheetDates.clear();
        workDates.clear();
        final Map pointMap = new HashMap<>();
        final Map descMap = new HashMap<>();
        if (tsCalendarItemUnWork_list != null && tsCalendarItemUnWork_list.size() > 0) {
            for (TsCalendarItemUnWork tsCalendarItemUnWork : tsCalendarItemUnWork_list) {
                if ("1".equals(tsCalendarItemUnWork.getType())) {
                    noAddTimeSheetDates.add(tsCalendarItemUnWork.getDate());
                } else {
                    descMap.put(tsCalendarItemUnWork.getDate(), tsCalendarItemUnWork.getDesc());
                }
            }
        }

        if (tsCalendarItemWork_list != null && tsCalendarItemWork_list.size() > 0) {
            for (TsCalendarItemWork tsCalendarItemWork : tsCalendarItemWork_list) {
                if (!TextUtils.isEmpty(tsCalendarItemWork.getDate())) {
                    pointMap.put(tsCalendarItemWork.getDate(), tsCalendarItemWork);
                    workDates.add(tsCalendarItemWork.getDate());
                }
            }
        }
        calendar.post(new Runnable() {
            @Override
            public void run() {
                calendar.setNoAddTimeSheet(noAddTimeSheetDates);
                calendar.setPoint(pointMap);
                calendar.setDesc(descMap);
            }
        });
    }

    /**
     * The add button follows whether the date is selectable. Changing the day within the same
     * month only reloads that day's schedule; moving to another month or year calls refresh with
     * the handler. For example, going from a day in month "03" to a day in "04" takes the refresh
     * branch.
     */
    @Override
    public void onCalendarChanged(DateTime dateTime) {
        if (switchListener != null) {
            if (CalendarStateHolder.isSelectable(dateTime)) {
                switchListener.setAddButtonVisible(true);
            } else {
                switchListener.setAddButtonVisible(false);
            }
        }
        // 同一个月内只刷新日程, 换月时重新加载日历数据
        if (presenter.year.equals("" + dateTime.getYear()) && presenter.month.equals(presenter.twoDigits(dateTime.getMonthOfYear()))) {
            // Both branches store year, month and day in the same twoDigits form, for example
            // March as "03", so the next comparison matches the strings written here.
            presenter.year = "" + dateTime.getYear();
            presenter.month = presenter.twoDigits(dateTime.getMonthOfYear());
            presenter.day = presenter.twoDigits(dateTime.getDayOfMonth());
            presenter.loadSchedule();
        } else {
            presenter.year = "" + dateTime.getYear();
            presenter.month = presenter.twoDigits(dateTime.getMonthOfYear());
            presenter.day = presenter.twoDigits(dateTime.getDayOfMonth());
            presenter.refresh(handler);
        }

        String dateKey=  presenter.year + "-" + presenter.month + "-" + presenter.day;
        if (dateText != null) {
            dateText.setText(DateUtil.formatDate(getActivity(), dateKey, presenter.dateFormat));
        }
        // Hides the clock area after every date change, even when initClock made it visible.
        clockLayout.setVisibility(View.GONE);
    }

    /**
     * Gives the host access to the location presenter created in initClock. It is null until
     * onCreateView has run.
     */
    public AttendanceLocationPresenter getClockManager() {
        return clockManager;
    }
}
