/*
 * Shows a month calendar of timesheet entries and, below it, a list of the entries for the chosen
 * day. The calendar reports date changes to onCalendarChanged, which builds the zero-padded
 * selectedDate. Moving to another month reloads two things: the month summary (loadMonthInfo, then
 * applyMonthInfo, which marks dates on the calendar) and the day list (loadDateList, then
 * fillDateList). A change within the same month instead uses the cached date lists to decide
 * between a warning, loading the day list, or opening project search for a new entry. The date
 * fields, the three date lists and selectedModel are shared state that these callbacks read and
 * write. Refresh broadcasts and a successful delete repeat both loads, and a month picker moves
 * the calendar.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.necer.ncalendar.calendar.NCalendar;
import com.necer.ncalendar.listener.OnCalendarChangedListener;
import com.dorrafen.psa.model.TsCalendarItemWork;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.leave.Leav_holidayActivity;
import com.dorrafen.psa.activity.timesheet.adapter.DayListAdapter;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDatelistallModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetListInfoModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.TimesheetKeys;
import com.dorrafen.psa.tool.MonthPickerPopup;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSheetCalendarActivity extends BaseActivity implements OnCalendarChangedListener,
        View.OnClickListener, PopupWindow.OnDismissListener {

    protected RecyclerView recyclerView;
    protected NCalendar calendar;
    /**
     * Read in initDate from CookieTool; the value "0" makes onCalendarChanged refuse any date
     * found in unworkDates.
     */
    protected String timesheetRule;
    protected String weekendForbiddenMessage;

    /**
     * Set by a row click or long click. onCreateContextMenu reads its status and deleteSelected
     * reads its reqid, so a row must be recorded before the menu is built.
     */
    protected TimeSheetDatelistallModel selectedModel;
    protected DayListAdapter adapter;
    /**
     * These three hold unpadded numbers as strings, so March is "3". onClick parses month as an
     * int and onDismiss parses day, so both need onCalendarChanged to have run first.
     */
    protected String year;
    protected String month;
    protected String day;
    /**
     * Always in yyyy-MM-dd form with two-digit month and day. It is sent as "wdate" and compared
     * as text against the entries of the date lists.
     */
    protected String selectedDate;
    protected TextView mondayView;
    protected TextView tuesdayView;
    protected TextView wednesdayView;
    protected TextView thursdayView;
    protected TextView fridayView;
    protected TextView saturdayView;
    protected TextView sundayView;

    protected TextView dateTextView;
    protected ImageView statusImageView;
    protected LinearLayout dateLayout;
    protected MonthPickerPopup datePopup;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtons;
    protected String dateFormat;
    /**
     * Filled by applyMonthInfo: noAddDates holds non-working dates of type "1", unworkDates holds
     * every non-working date, and statusDates holds the dates that have a status entry.
     */
    protected List<String> noAddDates = new ArrayList<>();
    protected List<String> unworkDates = new ArrayList<>();
    protected List<String> statusDates = new ArrayList<>();
    /**
     * This same instance is handed to DayListAdapter and afterwards is only cleared and refilled,
     * never replaced.
     */
    protected List<TimeSheetDatelistallModel> dataList = new ArrayList<TimeSheetDatelistallModel>();
    /**
     * Stores the clock truncated to an int, matching the cast in isActionAllowed; the comparison
     * uses the absolute difference of two such values.
     */
    protected int lastClickTime = 0;
    /**
     * The action id comes from the ActionTag on the button. 28 opens project search for
     * selectedDate with the document list hidden, 4 opens a blank entry screen, and 1 opens period
     * copy. initDate adds buttons only for 28 and 4.
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener =
            new BottomButtonBar.ButtonClickListener() {

                @Override
                public void onButtonClick(View v) {
                    int id = ((ActionTag) v.getTag()).getId();
                    switch (id) {
                        case 28:
                            Intent intent = new Intent(TimeSheetCalendarActivity.this,
                                    TimeSheetFindproject2Activity.class);
                            intent.putExtra("date", selectedDate);
                            intent.putExtra("isshowdoclist", false);
                            startActivity(intent);
                            break;
                        case 4:
                            TimeSheetEntryActivity.launch(TimeSheetCalendarActivity.this, null, "", "", "");
                            break;
                        case 1:
                            TimeSheetCopyDoicdActivity.launch(TimeSheetCalendarActivity.this, "");
                            break;
                        default:
                            break;
                    }
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_calendar_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void findViewById() {
        // An empty format is passed on to
        // DateUtil.formatDate as is.
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        mondayView = (TextView) findViewById(R.id.tv_1);
        tuesdayView = (TextView) findViewById(R.id.tv_2);
        wednesdayView = (TextView) findViewById(R.id.tv_3);
        thursdayView = (TextView) findViewById(R.id.tv_4);
        fridayView = (TextView) findViewById(R.id.tv_5);
        saturdayView = (TextView) findViewById(R.id.tv_6);
        sundayView = (TextView) findViewById(R.id.tv_7);

        dateTextView = (TextView) findViewById(R.id.tv_date);
        statusImageView = (ImageView) findViewById(R.id.iv_status);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        calendar = (NCalendar) findViewById(R.id.ncalendarrrr);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        // Must run after the views above are found: setupRecyclerView uses recyclerView, and
        // bindListeners uses calendar and dateLayout.
        setupRecyclerView();
        setWeekdayLabels();

        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        datePopup = new MonthPickerPopup(TimeSheetCalendarActivity.this);
        Map map = CookieTool.getValues(TimeSheetCalendarActivity.this,
                TimesheetKeys.timesheetKey, new String[]{TimesheetKeys.swTmHolidy});
        // If the stored map has no entry for this key, the rule is null, and onCalendarChanged
        // then skips the non-working date check.
        timesheetRule = (String) map.get(TimesheetKeys.swTmHolidy);

        // The fourth argument of each addButton call is the id that bottomButtonListener switches
        // on.
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomButtons = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtons.addButton(R.string.addNew, 28, 0, R.color.White, 0);
        bottomButtons.addButton(R.string.timesheet, 4, 0, R.color.White, 0);
        bottomButtons.setButtonClickListener(bottomButtonListener);
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        this.navBarLayout = navBar;
        navBar.setTitle(R.string.timesheet);
        navBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        navBar.setDoneTextView(R.string.TS_ProjectView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mianint = new Intent(TimeSheetCalendarActivity.this, TimeSheetFindprojectActivity.class);
                TimeSheetCalendarActivity.this.startActivity(mianint);
                // Finishing here means returning from the project view does not come back to this
                // calendar.
                TimeSheetCalendarActivity.this.finish();
            }
        });
    }

    @Override
    protected void Destroy() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_date:
                // The picker opens on the calendar's current year and month. The dismiss listener
                // is attached after showing, so closing the picker runs onDismiss, which moves the
                // calendar.
                datePopup.setYearMonth(year, Integer.parseInt(month));
                datePopup.showPopup(navBarLayout);
                datePopup.getPopupWindow().setOnDismissListener(this);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            // 刪除
            case 6:
                // The actual delete runs only from the confirm button, which deletes selectedModel
                // and then closes the dialog.
                DialogHelper.getInstance().showOkCancelDialog(TimeSheetCalendarActivity.this, R.string.delete_sure, R.string.Message, 0, 0,
                        null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteSelected();
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false);
                break;
            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Delete is offered only for entries whose status is "0", "3", "4" or "9"; other statuses
        // get no item in the menu.
        if (TextUtils.equals("0", selectedModel.getStatus()) || TextUtils.equals("3", selectedModel.getStatus())
                || TextUtils.equals("4", selectedModel.getStatus()) || TextUtils.equals("9", selectedModel.getStatus())) {
            menu.add(0, 6, 2, ResourceCache.getInstance(TimeSheetCalendarActivity.this).getLocalizedString(R.string.delete));
        }
    }

    @Override
    public void onDismiss() {
        Log.i("tag", "onDismissonDismiss==");
        // Keeps the previously chosen day and swaps in the picker's year and month, padding both
        // to two digits.
        String dateTemp =  datePopup.getSelectedYear() + "-" + formatTwoDigits(datePopup.getSelectedMonth()) + "-" + formatTwoDigits(
                Integer.parseInt(day));
        SimpleDateFormat dForma = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Strict parsing is needed because lenient parsing would accept a day past the month's
            // end and roll it into the next month. For example, month 2 with day 31 fails here and
            // goes to the catch block.
            dForma.setLenient(false);
            dForma.parse(dateTemp);
            calendar.setDate(dateTemp);
        } catch (Exception e) {
            // the day does not exist in the chosen month: use its last day
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, Integer.parseInt(datePopup.getSelectedYear()));
            c.set(Calendar.MONTH, datePopup.getSelectedMonth() - 1);
            // Setting the day to 1 before asking for the maximum stops a large current day from
            // carrying the month forward. In the February example, getActualMaximum then returns
            // 28 or 29, and that becomes the day.
            c.set(Calendar.DATE, 1);
            c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
            String formatDate = dForma.format(c.getTime());
            calendar.setDate(formatDate);
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Returning false for every key leaves other keys to the
        // system.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int code, Bundle datas) {

        // Any of the three actions triggers a refresh, but only if isActionAllowed lets it
        // through, so a burst of broadcasts reloads once.
        if ((TextUtils.equals(action, "TIMESHEETITEMDETAILACTIVITY_DELITEM") ||
                TextUtils.equals(action, "TIMESHEETITEMDETAILACTIVITY_SAVEITEM") ||
                TextUtils.equals(action, "TIMESHEETMAINACTIVITY_REFRESH")) && isActionAllowed()) {
            // Reloads both the calendar marks for year and month and the entries for selectedDate.
            loadMonthInfo();
            loadDateList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("TIMESHEETITEMDETAILACTIVITY_DELITEM");
        filter.addAction("TIMESHEETITEMDETAILACTIVITY_SAVEITEM");
        filter.addAction("TIMESHEETMAINACTIVITY_REFRESH");
    }

    /**
     * Fetches the entries for selectedDate. A code of "2" with data fills the list, a code of "2"
     * with an empty array shows the placeholder row, and any other code or a parse error leaves
     * the list as it was.
     */
    private void loadDateList() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
                "/app/ts/datelistall", "wdate", selectedDate);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object obj) {
                        try {
                            JSONObject jsonResult = (JSONObject) obj;
                            String code = jsonResult.optString("code");
                            if (TextUtils.equals("2", code)) {
                                JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<TimeSheetDatelistallModel> list = new ArrayList<TimeSheetDatelistallModel>(JSON.parseArray(jsonArray.toString(), TimeSheetDatelistallModel.class));
                                    fillDateList(list);
                                } else {
                                    fillDateList(null);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object obj) {

                    }

                });
    }

    // ignores repeated refreshes that arrive within one second
    public boolean isActionAllowed() {
        // Example: broadcasts at 0 ms and 300 ms give a difference of 300, which is not over 1000,
        // so the second is refused. lastClickTime stays at the first value, so a third broadcast
        // at 1200 ms passes.
        int currentTime = (int) System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > 1000) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * Sends the single reqid of selectedModel as a JSON array string under "reqids".
     */
    private void deleteSelected() {
        String deleteUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/ts/delete");

        JSONArray array = new JSONArray();
        array.put(selectedModel.getReqid());

        RequestParams params = new RequestParams();
        params.add("reqids", array.toString());

        AsyncHttpController.getInstance(this).post(this, deleteUrl, params, 1, true, false,
                new HaiResponseHandler() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onHaiSuccess(Object obj) {

                        try {
                            JSONObject jsonResult;
                            jsonResult = (JSONObject) obj;
                            String code = jsonResult.optString("code");
                            // Delete reports success with code "0", unlike the loads, which expect
                            // "2". On success both the month marks and the day list are refreshed.
                            if (TextUtils.equals("0", code)) {
                                loadMonthInfo();
                                loadDateList();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object obj) {

                    }
                });
    }

    /**
     * Shared exit path for the home icon and the back key.
     */
    private void saveAndFinish() {
        CookieTool.getValues(TimeSheetCalendarActivity.this,
                CookieTool.TimesheetKeys.timesheetKey, CookieTool.TimesheetKeys.swTmHolidy, CookieTool.TimesheetKeys.tmFormat);

        finish();
    }

    /**
     * A null or empty list becomes one placeholder row with view type "0", so after this call the
     * adapter never shows an empty list.
     */
    private void fillDateList(List<TimeSheetDatelistallModel> list) {
        dataList.clear();
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        } else {
            // placeholder row shown when the day has no entries
            TimeSheetDatelistallModel model = new TimeSheetDatelistallModel();
            model.setViewType("0");
            dataList.add(model);

            }
        adapter.notifyDataSetChanged();

    }

    private void setupRecyclerView() {
        adapter = new DayListAdapter(TimeSheetCalendarActivity.this, dataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TimeSheetCalendarActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        // Lets a long press on a row open the context menu built in onCreateContextMenu.
        registerForContextMenu(recyclerView);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i, String id) {
                TimeSheetDatelistallModel temp = dataList.get(i);
                selectedModel = dataList.get(i);

                // Type "0" opens the entry detail. Type "3" opens the leave screen, and only when
                // a reqid exists. Rows of any other type, including the placeholder, do nothing.
                if (TextUtils.equals("0", temp.getType())) {
                    TimeSheetItemDetailActivity.start(TimeSheetCalendarActivity.this, null,
                            temp.getDocid(), temp.getReqid(), "", temp.getStatus(), temp.getUuid(), "", false);
                } else if (TextUtils.equals("3", temp.getType())) {
                    // holidy
                    if (!TextUtils.isEmpty(temp.getReqid())) {
                        String reqid = temp.getReqid();

                        Intent intent = new Intent(TimeSheetCalendarActivity.this, Leav_holidayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", temp.getType());
                        bundle.putString("comments", temp.getNotes());
                        bundle.putString("load", "load");
                        bundle.putString("reqid", reqid);
                        bundle.putString("status", temp.getStatus());
                        bundle.putString("fromts", "fromts");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(int i) {
                // A long click only records the row, for the context menu and deleteSelected to
                // use.
                selectedModel = dataList.get(i);
            }
        });
    }

    private void setWeekdayLabels() {
        mondayView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Monday));
        tuesdayView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Tuesday));
        wednesdayView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Wednesday));
        thursdayView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Thursday));
        fridayView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Friday));
        saturdayView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Saturday));
        sundayView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Sunday));
        // Stored for the toast in onCalendarChanged.
        weekendForbiddenMessage = ResourceCache.getInstance(this).getLocalizedString(R.string.WeekendTimesheetForbit);
    }

    private void bindListeners() {
        calendar.setOnCalendarChangedListener(this);
        dateLayout.setOnClickListener(this);
    }

    @Override
    public void onCalendarChanged(DateTime dateTime) {
        // For year Y, month 3 and day 5, selectedDate becomes "Y-03-05".
        selectedDate = dateTime.getYear() + "-" + formatTwoDigits(dateTime.getMonthOfYear()) + "-" + formatTwoDigits(dateTime.getDayOfMonth());
        dateTextView.setText(DateUtil.formatDate(this, selectedDate, dateFormat));

        // On the first call year and month are still null, so this branch always runs first and
        // loads data. Later it runs only when the month or year actually changes.
        if (!TextUtils.equals(dateTime.getYear() + "", year) || !TextUtils.equals(dateTime.getMonthOfYear() + "", month)) {
            year = dateTime.getYear() + "";
            month = dateTime.getMonthOfYear() + "";
            day = dateTime.getDayOfMonth() + "";
            loadMonthInfo();
            loadDateList();
        } else {
            year = dateTime.getYear() + "";
            month = dateTime.getMonthOfYear() + "";
            day = dateTime.getDayOfMonth() + "";
            // Within the same month, the list is first reset to the placeholder row before
            // deciding what to do with the date.
            dataList.clear();
            TimeSheetDatelistallModel model = new TimeSheetDatelistallModel();
            model.setViewType("0");
            dataList.add(model);
            adapter.notifyDataSetChanged();

            // When the rule is "0" and the date is non-working, the code shows the message and
            // stops, with no list load and no navigation.
            if (TextUtils.equals("0", timesheetRule)) {
                for (String date : unworkDates) {
                    if (TextUtils.equals(date, selectedDate)) {
                        ToastUtil.toastShortMessage(weekendForbiddenMessage);

                        return;
                    }
                }
            }

            // A date with a status entry gets its list loaded. Any other date falls through and
            // opens project search so a new entry can be added.
            for (String date : statusDates) {
                if (TextUtils.equals(date, selectedDate)) {
                    loadDateList();
                    return;
                }
            }

            Intent intent = new Intent(this, TimeSheetFindproject2Activity.class);
            intent.putExtra("date", selectedDate);
            intent.putExtra("isshowdoclist", false);
            startActivity(intent);
        }
    }

    public String formatTwoDigits(int referValue) {
        // For example, 5 gives "05", while 12 stays "12".
        return String.format("%02d", referValue);
    }



    /**
     * Reads only the first element of the list; the caller ensures the list is not empty.
     * Unworking dates of type "1" go to noAddDates, other unworking dates go to descMap with their
     * description, and non-empty work dates go to statusMap. If the same date appears twice, the
     * map keeps the later value while the list keeps both.
     */
    private void applyMonthInfo(List<TimeSheetListInfoModel> list) {
        List<TsCalendarItemUnWork> listUnWork = list.get(0).getUnworkdates();
        List<TsCalendarItemWork> listWork = list.get(0).getDatestatus();

        noAddDates.clear();
        statusDates.clear();
        unworkDates.clear();
        final Map<String, TsCalendarItemWork> statusMap = new HashMap<>();
        final Map<String, String> descMap = new HashMap<>();
        if (listUnWork != null && listUnWork.size() > 0) {
            for (TsCalendarItemUnWork unModel : listUnWork) {
                unworkDates.add(unModel.getDate());
                if ("1".equals(unModel.getType())) {
                    noAddDates.add(unModel.getDate());
                } else {
                    descMap.put(unModel.getDate(), unModel.getDesc());
                }
            }
        }
        if (listWork != null && listWork.size() > 0) {
            for (TsCalendarItemWork model : listWork) {
                if (!TextUtils.isEmpty(model.getDate())) {
                    statusMap.put(model.getDate(), model);
                    statusDates.add(model.getDate());
                }
            }
        }
        // The calendar updates are posted to the calendar view's queue. The runnable reads the
        // noAddDates field when it runs, while the two maps are the local instances built above.
        calendar.post(new Runnable() {
            @Override
            public void run() {
                calendar.setNoAddTimeSheet(noAddDates);
                calendar.setPoint(statusMap);
                calendar.setDesc(descMap);
            }
        });
    }

    /**
     * Sends year and month unpadded. Only a code of "2" with a non-empty array reaches
     * applyMonthInfo; otherwise the earlier marks and date lists stay in place.
     */
    private void loadMonthInfo() {
        String listInfo = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
                "/app/ts/listinfo", "year", year, "month", month);
        AsyncHttpController.getInstance(this).get(this, listInfo, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object obj) {
                        try {
                            JSONObject jsonResult = (JSONObject) obj;
                            String code = jsonResult.optString("code");
                            if (TextUtils.equals("2", code)) {
                                JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<TimeSheetListInfoModel> list = new ArrayList<TimeSheetListInfoModel>(JSON.parseArray(jsonArray.toString(), TimeSheetListInfoModel.class));
                                    applyMonthInfo(list);
                                }
                            }
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onHaiSuccessOther(Object obj) {

                    }
                });
    }
}
