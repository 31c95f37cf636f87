/*
 * Shows a team calendar for employees who are both shared with the user and found through the
 * local PhoneBookDao, listing schedule rows under an NCalendar widget. On view creation a
 * team-mode ScheduleController is set up and asked to load shared employees, with messageHandler
 * passed as its callback. The handler relays the shared list to a worker thread, which matches it
 * against the queryAll records and posts the matches back to the handler. The handler then sets
 * the team employee and refreshes, or clears it when nothing matched. Calendar detail results mark
 * dates on the widget, and schedule rows return through onDataLoaded, where a click opens a detail
 * screen chosen by the row's type.
 */
package com.dorrafen.psa.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.necer.ncalendar.calendar.NCalendar;
import com.dorrafen.psa.model.TsCalendarItemWork;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.calendar.CalendarAdapter;
import com.dorrafen.psa.activity.calendar.ScheduleController;
import com.dorrafen.psa.activity.calendar.ScheduleListModel;
import com.dorrafen.psa.activity.leave.Leave_ApproveDetailActivty;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.JsonCalendarDetailResultInfo;
import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.calendar.CalendarPersonalSharemodel;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.necer.ncalendar.listener.OnCalendarChangedListener;
import app.resource.calendar.state.CalendarStateHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class PersonalCalendarFragment extends Fragment
        implements ScheduleController.ScheduleListener, OnCalendarChangedListener, View.OnClickListener {
    /**
     * Receives the no-timesheet dates, work points and descriptions built in showCalendarDetail,
     * and reports date changes back to onCalendarChanged.
     */
    private NCalendar calendar;
    private CalendarAdapter scheduleAdapter;
    private TextView dateText;
    private RecyclerView recyclerView;

    private RelativeLayout clockLayout;
    private TextView mondayText, tuesdayText, wednesdayText, thursdayText, fridayText, saturdayText, sundayText;

    // 状态追踪
    private boolean dataLoaded = false;

    // 数据集合
    private final List<String> noAddTimeSheetDates = new ArrayList<>();
    /**
     * Rebuilt from the work items each time a calendar detail result arrives.
     */
    private final List<String> workDates = new ArrayList<>();
    /**
     * Holds every record from the last queryAll call made on the filter thread.
     */
    private List<SortModel> sortModels = new ArrayList<>();
    /**
     * Starts empty, so the size check in onCalendarChanged works before any filtering has run. The
     * filter thread clears and refills this same object and then posts it back, so the handler's
     * assignment keeps the same reference.
     */
    private List<SortModel> selectedEmployees = new ArrayList<>();
    /**
     * Null until message 1411 arrives, which is why the filter thread checks it before matching.
     */
    private List<CalendarPersonalSharemodel> sharedEmployeeList;
    /**
     * The adapter and the click listener share this list object, so it is only changed in place.
     */
    private List<ScheduleListModel> scheduleList = new ArrayList<>();

    // 核心组件
    private ScheduleController presenter;
    /**
     * Created in initData before the first load request, because the filter thread reads from it.
     */
    private PhoneBookDao sortModelLoader;

    // 消息处理
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // One handler carries both the presenter's results and the filter thread's result back
            // to the main thread.
            switch (msg.what) {
                case 1411: // 处理共享员工数据
                    if (msg.obj != null) {
                        sharedEmployeeList = (List<CalendarPersonalSharemodel>) msg.obj;
                        new Thread(new EmployeeFilterThread()).start();
                    }
                    break;
                case 515: // 处理日历数据加载成功
                    if (msg.obj != null) {
                        showCalendarDetail((JsonCalendarDetailResultInfo) msg.obj);
                    }
                    break;
                case 3333333: // 处理员工筛选结果
                    // msg.obj is the list the filter thread filled.
                    selectedEmployees = (List<SortModel>) msg.obj;
                    // From here on, onCalendarChanged may trigger refreshes.
                    dataLoaded = true;

                    if (selectedEmployees != null && selectedEmployees.size() > 0) {
                        // The first match becomes the team employee, so matches [A, B] set
                        // teamEmpId to A's employee value.
                        presenter.teamEmpId = selectedEmployees.get(0).getEmployee();
                        presenter.refresh(messageHandler);
                    } else {
                        // With no matches the team id is emptied, only dates are loaded, and the
                        // list drops to the placeholder row.
                        presenter.teamEmpId = "";
                        presenter.loadDates(messageHandler);
                        refreshSchedule(null);
                    }

                    // The adapter receives the matched employees in both branches, including the
                    // empty case.
                    scheduleAdapter.updateSortModels(selectedEmployees);
                    break;
            }
        }
    };


    /**
     * Fragments need a public no-argument constructor to be recreated by the system; instances
     * made this way have no header TextView, which onCalendarChanged checks for.
     */
    public PersonalCalendarFragment() {
    }

    /**
     * The header TextView belongs to the host and, when one was given, is updated on every calendar change.
     */
    public PersonalCalendarFragment(TextView dateText) {
        this.dateText = dateText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first because initData, setupListeners and the adapter below all use
        // presenter.
        presenter = new ScheduleController(getActivity(), ScheduleController.typeTeam);

        View view = inflater.inflate(R.layout.calender_personal_layout, container, false);
        calendar = view.findViewById(R.id.ncalendarrrr);
        recyclerView = view.findViewById(R.id.recyclerView);
        mondayText = view.findViewById(R.id.tv_1);
        tuesdayText = view.findViewById(R.id.tv_2);
        wednesdayText = view.findViewById(R.id.tv_3);
        thursdayText = view.findViewById(R.id.tv_4);
        fridayText = view.findViewById(R.id.tv_5);
        saturdayText = view.findViewById(R.id.tv_6);
        sundayText = view.findViewById(R.id.tv_7);
        clockLayout = view.findViewById(R.id.rll_clock);
        // The clock row is hidden in this view.
        clockLayout.setVisibility(View.GONE);
        // Read once per view creation and captured by the click listener for every detail intent.
        String attendenable = CookieTool.getValue(getActivity(), "AttendanceLicense_Sp", "isenablenewattend", Context.MODE_MULTI_PROCESS);

        // 初始化各个组件
        initData();
        setWeekdayLabels();
        setupListeners();

        // Built around scheduleList itself, so refreshSchedule's in-place edits reach the adapter.
        scheduleAdapter = new CalendarAdapter(getActivity(), scheduleList, ScheduleController.typeTeam, false);
        scheduleAdapter.setTeamCallback(presenter);
        scheduleAdapter.setHandler(messageHandler);
        recyclerView.setAdapter(scheduleAdapter);
        scheduleAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int poss, String id) {
                // Rows without a type do nothing when clicked.
                if (!TextUtils.isEmpty(scheduleList.get(poss).getType())) {
                    // Type and attendance flag select the base intent; the branches below add or
                    // replace extras for specific types.
                    Intent intent = CommonUtils.buildDetailIntentWithTc(getActivity(), scheduleList.get(poss).getType(), null, null, attendenable);
                    intent.putExtra("reqid", scheduleList.get(poss).getReqid());
                    // Type "3" swaps the target for the leave approval screen and passes its
                    // extras in a Bundle.
                    if (TextUtils.equals(scheduleList.get(poss).getType(), "3")) {
                        intent.setClass(getContext(), Leave_ApproveDetailActivty.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("reqid", scheduleList.get(poss).getReqid());
                        mBundle.putString("leave_type", "leave_approve");
                        mBundle.putString("leave_sign", "calendar");
                        intent.putExtras(mBundle);
                    } else if (TextUtils.equals(scheduleList.get(poss).getType(), "15")) {
                        intent.putExtra("docid", scheduleList.get(poss).getDocid());
                        intent.putExtra("status", scheduleList.get(poss).getStatus());
                        intent.putExtra("uuid", scheduleList.get(poss).getUuid());
                        intent.putExtra("teamcalendar", true);
                    } else if (TextUtils.equals(scheduleList.get(poss).getType(), "16")) {
                        intent.putExtra("docid", scheduleList.get(poss).getDocid());
                        intent.putExtra("status", scheduleList.get(poss).getStatus());
                        intent.putExtra("SHOW_VIEW", "200");
                        intent.putExtra("nobutton", true);
                        intent.putExtra("reqid", TextUtils.isEmpty(scheduleList.get(poss).getReqid()) ? "" : scheduleList.get(poss).getReqid());
                    } else if (TextUtils.equals(scheduleList.get(poss).getType(), "17")) {
                        intent.putExtra("nobutton", true);
                        // Type "17" sends the replace id under both reqids and reqid, using an
                        // empty string when it is absent.
                        intent.putExtra("reqids", TextUtils.isEmpty(scheduleList.get(poss).getReplaceid()) ? "" : scheduleList.get(poss).getReplaceid());
                        intent.putExtra("reqid", TextUtils.isEmpty(scheduleList.get(poss).getReplaceid()) ? "" : scheduleList.get(poss).getReplaceid());
                        intent.putExtra("source", "calendar_team");
                        // The selected day in the same year-month-day form that getCurrentDate
                        // returns.
                        intent.putExtra("date", presenter.year + "-" + presenter.month + "-" + presenter.day);
                    } else {
                        // All other types forward the finished flag, and finished value "1" also
                        // marks the team calendar.
                        intent.putExtra("finished", scheduleList.get(poss).getFinished());
                        if ("1".equals(scheduleList.get(poss).getFinished())) {
                            intent.putExtra("Calendar_Team", true);
                        }
                    }
                    // Drops the click when no activity can handle the intent, since startActivity
                    // would throw ActivityNotFoundException.
                    if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                        return;
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(int viewType) {

            }
        });
        return view;
    }

    /**
     * 设置各种监听器
     */
    private void setupListeners() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Routes the presenter's onDataLoaded results and the widget's date changes to this
        // fragment.
        presenter.setListener(this);
        calendar.setOnCalendarChangedListener(this);
    }

    // 刷新日程列表
    private void refreshSchedule(List<ScheduleListModel> scheduleListModels) {
        // Cleared in place rather than replaced, because the adapter keeps a reference to this
        // list.
        scheduleList.clear();
        if (scheduleListModels != null && scheduleListModels.size() > 0) {
            scheduleList.addAll(scheduleListModels);
        } else {
            // A null or empty result becomes a single row of view type "0", so the list never
            // stays empty after a refresh.
            ScheduleListModel model = new ScheduleListModel();
            model.setViewType("0");
            scheduleList.add(model);
        }
        // Passes the currently selected date along with the rows.
        scheduleAdapter.updateSchedules(scheduleList, getCurrentDate());
        scheduleAdapter.notifyDataSetChanged();
    }

    private void initData() {
        CalendarStateHolder.logTag = null;
        sortModelLoader = new PhoneBookDao(getActivity());
        // Gives the presenter a fresh parser before today is set and the first load starts.
        presenter.parseData = new Calendar_ParseData();
        presenter.resetToToday();
        // The answer comes back as message 1411, which starts the employee filter.
        presenter.loadShareEmployees(messageHandler);
    }

    /**
     * 设置星期标签（多语言支持）
     */
    private void setWeekdayLabels() {
        // Each label is looked up through ResourceCache rather than read directly from resources.
        mondayText.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Monday));
        tuesdayText.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Tuesday));
        wednesdayText.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Wednesday));
        thursdayText.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Thursday));
        fridayText.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Friday));
        saturdayText.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Saturday));
        sundayText.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Sunday));
    }

    @Override
    public void onDataLoaded(String type, Object data) {
        // Only team-type results update the list; any other type is ignored.
        if (ScheduleController.typeTeam.equals(type)) {
            refreshSchedule((List<ScheduleListModel>) data);
        }
    }

    /**
     * 显示日历详情
     */
    private void showCalendarDetail(JsonCalendarDetailResultInfo resultInfo) {
        List<TsCalendarItemUnWork> unWorkList = resultInfo.getCalendarItemUnWork_List();
        List<TsCalendarItemWork> workList = resultInfo.getCalendarItemWork_List();

        // Both lists are cleared so the markers show only the latest result.
        noAddTimeSheetDates.clear();
        workDates.clear();

        Map<String, TsCalendarItemWork> workPoints = new HashMap<>();
        Map<String, String> descMap = new HashMap<>();

        if (unWorkList != null && unWorkList.size() > 0) {
            for (TsCalendarItemUnWork item : unWorkList) {
                // Type "1" marks a date as missing a timesheet; any other type stores its
                // description by date, and a later item for the same date replaces the earlier
                // one.
                if ("1".equals(item.getType())) {
                    noAddTimeSheetDates.add(item.getDate());
                } else {
                    descMap.put(item.getDate(), item.getDesc());
                }
            }
        }

        if (workList != null && workList.size() > 0) {
            for (TsCalendarItemWork item : workList) {
                // A repeated date keeps only its last item in workPoints, while workDates lists it
                // once per item.
                workPoints.put(item.getDate(), item);
                workDates.add(item.getDate());
            }
        }

        // The three setters are queued on the widget's UI thread so they run together after any
        // pending work.
        calendar.post(new Runnable() {
            @Override
            public void run() {
                calendar.setNoAddTimeSheet(noAddTimeSheetDates);
                calendar.setPoint(workPoints);
                calendar.setDesc(descMap);
            }
        });
    }

    @Override
    public void onCalendarChanged(DateTime dateTime) {
        // These fields are read later by getCurrentDate and by the type "17" click branch.
        presenter.year = dateTime.getYear() + "";
        presenter.month = presenter.twoDigits(dateTime.getMonthOfYear());
        presenter.day = presenter.twoDigits(dateTime.getDayOfMonth());
        String date = presenter.year + "-" + presenter.month + "-" + presenter.day;
        // Null when the no-argument constructor was used.
        if (dateText != null) {
            dateText.setText(DateUtil.formatDate(getActivity(), date, presenter.dateFormat));
        }
        // 判断是否需要加载
        if (selectedEmployees.size() != 0 && dataLoaded) {
            presenter.refresh(messageHandler);
        }
    }

    public String getCurrentDate() {
        return presenter.year + "-" + presenter.month + "-" + presenter.day;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 员工筛选线程
     */
    class EmployeeFilterThread extends Thread {
        @Override
        public void run() {
            // Runs on the worker thread and empties the same list object the handler later
            // receives.
            selectedEmployees.clear();
            sortModels = sortModelLoader.queryAll();

            // For each record, the first shared entry with an equal employee adds it once, so the
            // order follows sortModels; records [A, B, C] with shared [C, A] give [A, C].
            if (sortModels != null && sharedEmployeeList != null && sharedEmployeeList.size() > 0) {
                for (int i = 0; i < sortModels.size(); i++) {
                    for (int j = 0; j < sharedEmployeeList.size(); j++) {
                        if (sharedEmployeeList.get(j).getEmployee().equals(sortModels.get(i).getEmployee())) {
                            selectedEmployees.add(sortModels.get(i));
                            break;
                        }
                    }
                }
            }

            // The result goes back through the handler so the presenter and adapter are used on
            // the main thread.
            Message message = Message.obtain();
            message.what = 3333333;
            message.obj = selectedEmployees;
            messageHandler.sendMessage(message);
            super.run();
        }
    }
}
