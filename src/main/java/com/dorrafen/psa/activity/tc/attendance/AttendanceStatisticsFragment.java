/*
 * Drives an attendance-statistics screen with a department tab and a personal tab, and reloads a
 * server list whenever the chosen period changes. The department tab keys on dateMode (day or
 * month) and the text in dateText. That text is stepped with the arrow buttons or picked with a
 * calendar or month picker, and the tab requests /app/tc/finddeptlist. The personal tab keys on
 * rangeMode 3 to 7, picked from a popup, and requests /app/tc/findlist. Both load methods show a
 * LoadingDialog and pass the URL to TcDataService; showAttendanceList dismisses the dialog and
 * swaps a child fragment into fl_main_content. The last modes and shown dates are written to
 * EmployeeCookies and read back on creation to restore the same tab and period.
 */
package com.dorrafen.psa.activity.tc.attendance;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.productionvalue.DayHiddenDatePickerDialog;
import com.dorrafen.psa.activity.tc.request.TcDataService;
import com.dorrafen.psa.activity.work_attendance.AttendanceDepartmentFragment;
import com.dorrafen.psa.activity.work_attendance.AttendanceDepartmentFragment2;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.net.LoadingDialog;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.home.util.AlphaAnimator;
import com.dorrafen.psa.model.Work_attendance_censusBean;
import com.dorrafen.psa.model.parsedata.Work_attendanceParseData;
import com.dorrafen.psa.prefs.EmployeeCookies;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click, tab-change and calendar-selection listener for its own views; onCreateView
 * must bind the views before anything else touches the view fields below.
 */
public class AttendanceStatisticsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, CalendarDialog.SelectionListener {

    /**
     * Only the values 1 and 2 have branches below; any other value leaves dateText untouched and
     * makes loadDeptList send an empty type and period.
     */
    public int dateMode = 1; // 1表示日期模式，2表示月份模式
    /**
     * Personal-tab period, one of 3 to 7 (thisWeek, lastWeek, nearWeek, thisMonth, lastMonth
     * labels). loadRangeList sends it lowered by three, so 5 goes out as range 2. It shares one
     * number space with dateMode, so a single stored position type tells which tab was used last.
     */
    public int rangeMode = 3;
    public int tabType = 1; //tab 1 为部门  2为个人
    protected AttendanceDepartmentFragment departmentFragment;
    protected AttendanceDepartmentFragment2 personFragment;

    /**
     * Sent unchanged as the refresh parameter of every personal-range request.
     */
    protected String refreshFlag = "1";
    /**
     * Last range value sent; if rangeMode is outside 3 to 7, the previous value is reused.
     */
    protected String rangeParam = "";
    private PopupWindow popupWindow;
    /**
     * Display date pattern read from the config preferences in initData. DateUtil converts between
     * it and yyyy-MM-dd, so it must be loaded before any date text is built.
     */
    protected String dateFormat = "";
    /**
     * Month-mode cursor; month runs 1 to 12 and is re-parsed from dateText before each shift.
     */
    protected int month = 0, year = 0;
    private AlphaAnimator alphaAnimator;
    private PhoneBookDao sortModelRepository;
    private List<SortModel> sortModels = new ArrayList<>();
    private TcDataService requester;
    /**
     * Current window alpha pushed to the activity window by setBackgroundAlpha.
     */
    private float backgroundAlpha = 1f;
    /**
     * Picks the direction of the dimming animation; the animator's state listener flips it.
     */
    private boolean alphaIncreasing = false;
    /**
     * Device date as yyyy-MM-dd, taken once in initData. It caps the forward arrow and seeds
     * missing stored dates, so a screen left open past midnight keeps the old day.
     */
    private String todayDate = "";
    /**
     * Time of the last accepted calendar tap, in milliseconds cast to int, used to drop repeated
     * taps.
     */
    protected int lastClickTime = 0;
    // Tab 切换按钮: 部门 / 个人
    protected RadioGroup tabMenu;
    protected RadioButton departmentButton;
    protected RadioButton personageButton;

    // 日期/时间范围选择组件
    protected LinearLayout dateLayout;
    protected TextView dateText;
    protected ImageView leftButton;
    protected ImageView rightButton;

    // 主内容区域
    protected FrameLayout mainContent;

    // 状态选择器
    protected LinearLayout parentLayout;
    protected TextView statusText;
    protected LinearLayout statusLayout;
    protected ImageView statusIcon;
    protected View topView;
    protected TextView empText;
    /**
     * Shared handler for the status bar and the seven popup rows. Each row acts only when it
     * changes the current mode, but it always dismisses the popup.
     */
    public View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int type = view.getId();
            // Opening the popup also starts dimming the window behind it.
            if (type == R.id.ll_status) {
                showPopup(R.layout.chat_pop);
                startBackgroundAnimation();
            } else if (type == R.id.ca_pop_l1) {
                // Switching to day mode stores the month text still shown as the monthly value
                // first, so returning to month mode shows it again.
                if (dateMode != 1) {
                    EmployeeCookies.setMonthlyValue(getContext(), dateText.getText().toString().trim());
                    dateMode = 1;
                    EmployeeCookies.setPositionType(getContext(), dateMode);
                    EmployeeCookies.setDtPosition(getContext(), dateMode);
                    // When no day is stored, today is formatted into the display pattern instead.
                    String dailyValue = EmployeeCookies.getDailyValue(getContext(), dateFormat);
                    if (TextUtils.isEmpty(dailyValue)) {
                        String date = DateUtil.formatDate(getContext(), todayDate, dateFormat);
                        dateText.setText(date);
                    } else {
                        dateText.setText(dailyValue);
                    }
                    statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.attendance_day)));
                    loadDeptList();
                }
                popupWindow.dismiss();
            } else if (type == R.id.ca_pop_l2) {
                // Mirror of the day branch: the shown day is saved, then month mode restores the
                // stored month text.
                if (dateMode != 2) {
                    EmployeeCookies.saveDailyValue(getContext(), dateText.getText().toString().trim(), dateFormat);
                    dateMode = 2;
                    EmployeeCookies.setPositionType(getContext(), dateMode);
                    EmployeeCookies.setDtPosition(getContext(), dateMode);
                    String dailyValue = EmployeeCookies.getMonthlyValue(getContext());
                    if (TextUtils.isEmpty(dailyValue)) {
                        // Without a stored month, year and month are cut from the normalized shown
                        // day. For example, 2024-03-15 gives year 2024, month 3 and the text
                        // 2024-3, unpadded; loadDeptList pads it later.
                        String data = DateUtil.normalizeDate(getContext(), dateText.getText().toString(), dateFormat);
                        year = Integer.parseInt(data.substring(0, 4));
                        month = Integer.parseInt(data.substring(5, 7));
                        dateText.setText(String.valueOf(year) + "-" + String.valueOf(month));
                    } else {
                        dateText.setText(dailyValue);
                    }
                    statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.attendance_mounth)));
                    loadDeptList();
                }
                popupWindow.dismiss();
            } else if (type == R.id.ca_pop_l3) {
                // Rows 3 to 7 set the personal range. The mode goes both to setPositionType, which
                // later decides the tab restored on start, and to setPsPosition.
                if (rangeMode != 3) {
                    rangeMode = 3;
                    EmployeeCookies.setPositionType(getContext(), rangeMode);
                    EmployeeCookies.setPsPosition(getContext(), rangeMode);
                    statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.thisWeek)));
                    loadRangeList();
                }
                popupWindow.dismiss();
            } else if (type == R.id.ca_pop_l4) {
                if (rangeMode != 4) {
                    rangeMode = 4;
                    EmployeeCookies.setPositionType(getContext(), rangeMode);
                    EmployeeCookies.setPsPosition(getContext(), rangeMode);
                    statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.lastWeek)));
                    loadRangeList();
                }
                popupWindow.dismiss();
            } else if (type == R.id.ca_pop_l5) {
                if (rangeMode != 5) {
                    rangeMode = 5;
                    EmployeeCookies.setPositionType(getContext(), rangeMode);
                    EmployeeCookies.setPsPosition(getContext(), rangeMode);
                    statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.nearWeek)));
                    loadRangeList();
                }
                popupWindow.dismiss();
            } else if (type == R.id.ca_pop_l6) {
                if (rangeMode != 6) {
                    rangeMode = 6;
                    EmployeeCookies.setPositionType(getContext(), rangeMode);
                    EmployeeCookies.setPsPosition(getContext(), rangeMode);
                    statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.thisMonth)));
                    loadRangeList();
                }
                popupWindow.dismiss();
            } else if (type == R.id.ca_pop_l7) {
                if (rangeMode != 7) {
                    rangeMode = 7;
                    EmployeeCookies.setPositionType(getContext(), rangeMode);
                    EmployeeCookies.setPsPosition(getContext(), rangeMode);
                    statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.lastMonth)));
                    loadRangeList();
                }
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Refills dateText from EmployeeCookies for the current dateMode, falling back to todayDate.
     * Both todayDate and dateFormat must therefore be set before it runs.
     */
    private void restoreDateText() {
        if (dateMode == 1) {
            String dailyValue = EmployeeCookies.getDailyValue(getContext(), dateFormat);
            if (TextUtils.isEmpty(dailyValue)) {
                String date = DateUtil.formatDate(getContext(), todayDate, dateFormat);
                dateText.setText(date);
            } else {
                String data = DateUtil.normalizeDate(getContext(), dailyValue, dateFormat);
                String date = DateUtil.formatDate(getContext(), data, dateFormat);
                dateText.setText(date);
            }
        } else if (dateMode == 2) {
            String dailyValue = EmployeeCookies.getMonthlyValue(getContext());
            if (TextUtils.isEmpty(dailyValue)) {
                // The month default comes from today: 2024-07-09 gives year 2024, month 7 and the
                // text 2024-7.
                year = Integer.parseInt(todayDate.substring(0, 4));
                month = Integer.parseInt(todayDate.substring(5, 7));
                dateText.setText(String.valueOf(year) + "-" + String.valueOf(month));
            } else {
                dateText.setText(dailyValue);
            }
        }
    }


    /**
     * Builds the department request from dateText: day mode sends type 0 with the normalized day,
     * month mode sends type 1 with yyyy-MM. The loading dialog shown here is dismissed in
     * showAttendanceList.
     */
    private void loadDeptList() {
        LoadingDialog.getInstance().show(getContext());
        String url = "";
        String type = "";
        String time = "";
        if (dateMode == 1) {
            time = DateUtil.normalizeDate(getContext(), dateText.getText().toString(), dateFormat);
            type = "0";
        } else if (dateMode == 2) {
            String data = dateText.getText().toString().trim();
            // Month text may be unpadded: 2024-3 yields 3, padded to 2024-03. The text must start
            // with a four-digit year followed by one separator character.
            time = data.substring(0, 4) + "-" + formatTwoDigits(Integer.valueOf(data.substring(5, data.length())));
            type = "1";
        }
        url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(getContext(), "/app/tc/finddeptlist", "type", type, "period", time);
        requester.loadWorkCensus(url);
    }

    /**
     * Order matters: dateFormat and todayDate must be set before showSortModels, which may call
     * restoreDateText and start a load.
     */
    private void initData() {
        sortModelRepository = new PhoneBookDao(getContext());
        Work_attendanceParseData.getInstance();
        SharedPreferences config = getContext().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = config.getString("dateformat", "");
        // An empty result makes showSortModels hide the department controls and show only the
        // personal view.
        sortModels = sortModelRepository.queryBySupervisor(getContext());
        initTodayDate();
        showSortModels(sortModels);
    }

    private void initPopup() {
        popupWindow = new PopupWindow(getActivity());
        alphaAnimator = new AlphaAnimator();
    }

    private void initLabels() {
        departmentButton.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.team)));
        personageButton.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.attendance_p)));
        empText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.attendance_p)));
    }

    /**
     * The java.sql.Date is used only as a Date built from the current millis; the format yields a
     * value such as 2024-07-09.
     */
    private void initTodayDate() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = f.format(new Date(System.currentTimeMillis()));
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        tabMenu.setOnCheckedChangeListener(this);
    }

    /**
     * Dims or undims the activity window while the popup opens or closes; it is called from the
     * status click and from the popup's dismiss listener.
     */
    private void startBackgroundAnimation() {
        alphaAnimator.setRange(0.7f, 1f, 500);
        alphaAnimator.setProgressListener(new AlphaAnimator.ProgressListener() {

            @Override
            public void onProgress(float v) {
                // 1.7 - v mirrors v inside 0.7 to 1, so v = 0.8 gives alpha 0.9. While
                // alphaIncreasing is false the window darkens as v rises; while it is true the
                // window brightens.
                backgroundAlpha = alphaIncreasing ? v : 1.7f - v;
                setBackgroundAlpha(backgroundAlpha);
            }
        });
        alphaAnimator.setStateListener(new AlphaAnimator.StateListener() {
            @Override
            public void onStateChange(Animator animator) {
                // Every state change the animator reports flips the direction, so a later run
                // plays the other way.
                alphaIncreasing = !alphaIncreasing;
            }
        });
        alphaAnimator.start();
    }

    /**
     * Tab switch handler. Department fills an empty dateText in day mode, stores the mode and
     * loads the department list. Personal hides the date bar, stores rangeMode and loads the range
     * list.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.rb_department) {
            // dateText is still empty if no earlier step filled it, as on the start-up path for an
            // empty list; in that case day mode is forced.
            if (TextUtils.isEmpty(dateText.getText().toString().trim())) {
                String dailyValue = EmployeeCookies.getDailyValue(getContext(), dateFormat);
                Logger.getLogger("hhdsdasdasdczxcdsasda").debug("cacheDate=" + dailyValue);
                if (TextUtils.isEmpty(dailyValue)) {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    dailyValue = f.format(new Date(System.currentTimeMillis()));
                    dailyValue = DateUtil.formatDate(getContext(), dailyValue, dateFormat);
                }
                dateText.setText(dailyValue);
                dateMode = 1;
            }
            tabType = 1;
            updateTabSelection(departmentButton.getId());
            // Storing dateMode as the position type makes the next start open on the department
            // tab, since applyStoredMode treats values below 3 as department.
            EmployeeCookies.setPositionType(getContext(), dateMode);
            EmployeeCookies.setDtPosition(getContext(), dateMode);
            loadDeptList();
        } else if (i == R.id.rb_personage) {
            // The date bar stays hidden on the personal tab; showAttendanceList shows it again
            // only for the department tab.
            dateLayout.setVisibility(View.GONE);
            tabType = 2;
            updateTabSelection(personageButton.getId());
            EmployeeCookies.setPositionType(getContext(), rangeMode);
            EmployeeCookies.setPsPosition(getContext(), rangeMode);
            loadRangeList();
        }
    }

    /**
     * Arrow and date-text clicks. The arrows step dateText by one day or one month, store it and
     * reload. The forward arrow stops at the current day or month with a message and sends no
     * request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.att_left_title_btn: {
                String s = dateText.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    // Day step: normalize to yyyy-MM-dd, shift, reformat for display, then store
                    // the displayed text.
                    if (dateMode == 1) {
                        String date = DateUtil.normalizeDate(getContext(), s, dateFormat);
                        date = shiftDate(date, -1);
                        date = DateUtil.formatDate(getContext(), date, dateFormat);
                        dateText.setText(date);
                        EmployeeCookies.saveDailyValue(getContext(), dateText.getText().toString().trim(), dateFormat);
                    } else if (dateMode == 2) {
                        // Month text is parsed as yyyy-M or yyyy-MM; shiftMonth writes year and
                        // month back into dateText and the cookie.
                        year = Integer.parseInt(s.substring(0, 4));
                        month = Integer.parseInt(s.substring(5, s.length()));
                        shiftMonth(-1);
                    }
                    loadDeptList();
                }
                break;
            }
            case R.id.att_right_title_btn: {
                String s = dateText.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    if (dateMode == 1) {
                        String date = DateUtil.normalizeDate(getContext(), s, dateFormat);
                        String date_today = DateUtil.formatDate(getContext(), todayDate, dateFormat);
                        date_today = DateUtil.normalizeDate(getContext(), date_today, dateFormat);
                        if (!TextUtils.isEmpty(date)) {
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                java.util.Date d = format.parse(date);
                                java.util.Date d1 = format.parse(date_today);
                                // Both dates are parsed as yyyy-MM-dd; only an earlier day moves
                                // forward. If parsing throws, the trace is printed and the code
                                // still falls through to loadDeptList with the text unchanged.
                                if (d.getTime() >= d1.getTime()) {//当前天 不能点击
                                    DialogHelper.getInstance().showListDialog(getContext(), R.string.Message, ResourceCache.getInstance(getContext()).getLocalizedString((R.string.attendance_data_message)), R.string.ok, null, false);
                                    return;
                                } else if (d.getTime() < d1.getTime()) {
                                    date = shiftDate(date, +1);
                                    date = DateUtil.formatDate(getContext(), date, dateFormat);
                                    dateText.setText(date);
                                    EmployeeCookies.saveDailyValue(getContext(), dateText.getText().toString().trim(), dateFormat);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (dateMode == 2) {
                        year = Integer.parseInt(s.substring(0, 4));
                        month = Integer.parseInt(s.substring(5, s.length()));
                        int cool1 = Integer.parseInt(s.substring(0, 4));
                        int cool2 = Integer.parseInt(s.substring(5, s.length()));
                        int cool3 = Integer.parseInt(todayDate.substring(0, 4));
                        int cool4 = Integer.parseInt(todayDate.substring(5, 7));
                        // Months are compared as year*12+month. Showing 2024-7 while today is
                        // 2024-07-09 gives 24295 on both sides, so the step is refused; 2024-6
                        // gives 24294 and moves to 2024-7.
                        if (cool1 * 12 + cool2 >= cool3 * 12 + cool4) {//当本月不能点击
                            DialogHelper.getInstance().showListDialog(getContext(), R.string.Message, ResourceCache.getInstance(getContext()).getLocalizedString((R.string.attendance_mouth_message)), R.string.ok, null, false);
                            return;
                        }
                        shiftMonth(+1);
                    }

                    loadDeptList();
                }
                break;
            }
            case R.id.tv_att_week: {
                onDateClick();
                break;
            }
        }
    }

    /**
     * Builds the screen: views first, then listeners and labels, and finally initData, which may
     * already start a request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.checkinginstatisticsactivity_layout, null);
        requester = new TcDataService(getContext());


        bindViews(view);
        bindListeners();
        initLabels();

        // Runs after bindListeners, so that checking a tab in updateTabSelection can reach
        // onCheckedChanged and start the department load.
        initData();
        return view;
    }

    /**
     * Chooses the start-up state. With no entries, only the personal view is shown; if the stored
     * position type is a range mode (above 2), rangeMode is taken from the typeOne key. Otherwise
     * the stored state goes to applyStoredMode.
     */
    private void showSortModels(List<SortModel> list) {
        int type0 = EmployeeCookies.getPositionType(getContext(), EmployeeCookies.typeZero);
        if (list.size() == 0 || list == null) {
            parentLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            empText.setVisibility(View.VISIBLE);
            tabType = 2;
            if (type0 > 2) {
                rangeMode = EmployeeCookies.getPositionType(getContext(), EmployeeCookies.typeOne);
            }
            if (rangeMode == 3) {
                statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.thisWeek)));
            } else if (rangeMode == 4) {
                statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.lastWeek)));
            } else if (rangeMode == 5) {
                statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.nearWeek)));
            } else if (rangeMode == 6) {
                statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.thisMonth)));
            } else if (rangeMode == 7) {
                statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.lastMonth)));
            }
            // The personal list is loaded directly here, because this path checks no tab button
            // and so fires no radio change.
            loadRangeList();
        } else {
            applyStoredMode(type0);
        }
    }

    /**
     * Restores a stored mode. Below 3 means department, with dateMode = mode and rangeMode from
     * typeOne; 3 and up means personal, with rangeMode = mode and dateMode from typeTwo. dateText
     * is restored in both cases, so a later switch to the department tab finds it filled.
     */
    private void applyStoredMode(int mode) {
        parentLayout.setVisibility(View.VISIBLE);
        empText.setVisibility(View.GONE);
        if (mode < 3) {
            int type1 = EmployeeCookies.getPositionType(getContext(), EmployeeCookies.typeOne);
            tabType = 1;
            dateMode = mode;
            rangeMode = type1;

            restoreDateText();

            // No load is started here directly. When setChecked changes the selected button,
            // RadioGroup calls onCheckedChanged, which requests the list for that tab.
            updateTabSelection(departmentButton.getId());
        } else {
            int type2 = EmployeeCookies.getPositionType(getContext(), EmployeeCookies.typeTwo);
            dateLayout.setVisibility(View.GONE);
            tabType = 2;
            rangeMode = mode;
            dateMode = type2;

            restoreDateText();
            updateTabSelection(personageButton.getId());
        }
    }

    /**
     * Rebuilds the popup content from layoutId on every open and marks the current choice with its
     * check icon. Only the current tab's section is visible: day and month for department, the
     * five ranges for personal.
     */
    private void showPopup(int layoutId) {
        popupWindow.setContentView(LayoutInflater.from(getActivity()).inflate(layoutId, null));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, even a transparent one, is what lets outside taps dismiss a
        // PopupWindow on older Android releases.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.pop_add);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Anchored below statusText and shifted 70 pixels to the left.
        popupWindow.showAsDropDown(statusText, 0 - 70, 0);
        // Dismissal runs the background animation again, in the direction last set by the state
        // listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                startBackgroundAnimation();
            }
        });

        LinearLayout ca_pop1 = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ca_pop1);
        LinearLayout ca_pop2 = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ca_pop2);

        LinearLayout ca_pop_l1 = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ca_pop_l1);//按日期
        LinearLayout ca_pop_l2 = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ca_pop_l2);

        LinearLayout ca_pop_l3 = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ca_pop_l3);
        LinearLayout ca_pop_l4 = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ca_pop_l4);
        LinearLayout ca_pop_l5 = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ca_pop_l5);
        LinearLayout ca_pop_l6 = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ca_pop_l6);
        LinearLayout ca_pop_l7 = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ca_pop_l7);

        ImageView iv_pop1 = (ImageView) popupWindow.getContentView().findViewById(R.id.iv_pop1);
        ImageView iv_pop2 = (ImageView) popupWindow.getContentView().findViewById(R.id.iv_pop2);
        ImageView iv_pop3 = (ImageView) popupWindow.getContentView().findViewById(R.id.iv_pop3);
        ImageView iv_pop4 = (ImageView) popupWindow.getContentView().findViewById(R.id.iv_pop4);
        ImageView iv_pop5 = (ImageView) popupWindow.getContentView().findViewById(R.id.iv_pop5);
        ImageView iv_pop6 = (ImageView) popupWindow.getContentView().findViewById(R.id.iv_pop6);
        ImageView iv_pop7 = (ImageView) popupWindow.getContentView().findViewById(R.id.iv_pop7);

        TextView ca_pop_t1 = (TextView) popupWindow.getContentView().findViewById(R.id.ca_pop_t1);
        TextView ca_pop_t2 = (TextView) popupWindow.getContentView().findViewById(R.id.ca_pop_t2);
        TextView ca_pop_t3 = (TextView) popupWindow.getContentView().findViewById(R.id.ca_pop_t3);
        TextView ca_pop_t4 = (TextView) popupWindow.getContentView().findViewById(R.id.ca_pop_t4);
        TextView ca_pop_t5 = (TextView) popupWindow.getContentView().findViewById(R.id.ca_pop_t5);
        TextView ca_pop_t6 = (TextView) popupWindow.getContentView().findViewById(R.id.ca_pop_t6);
        TextView ca_pop_t7 = (TextView) popupWindow.getContentView().findViewById(R.id.ca_pop_t7);


        ca_pop_t1.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.attendance_day)));
        ca_pop_t2.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.attendance_mounth)));
        ca_pop_t3.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.thisWeek)));
        ca_pop_t4.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.lastWeek)));
        ca_pop_t5.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.nearWeek)));
        ca_pop_t6.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.thisMonth)));
        ca_pop_t7.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.lastMonth)));

        if (tabType == 1) {
            ca_pop1.setVisibility(View.VISIBLE);
            ca_pop2.setVisibility(View.GONE);

            if (dateMode == 1) {
                iv_pop1.setVisibility(View.VISIBLE);
            } else if (dateMode == 2) {
                iv_pop2.setVisibility(View.VISIBLE);
            }
        } else if (tabType == 2) { //个人
            ca_pop1.setVisibility(View.GONE);
            ca_pop2.setVisibility(View.VISIBLE);
            if (rangeMode == 3) {
                iv_pop3.setVisibility(View.VISIBLE);
            } else if (rangeMode == 4) {
                iv_pop4.setVisibility(View.VISIBLE);
            } else if (rangeMode == 5) {
                iv_pop5.setVisibility(View.VISIBLE);
            } else if (rangeMode == 6) {
                iv_pop6.setVisibility(View.VISIBLE);
            } else if (rangeMode == 7) {
                iv_pop7.setVisibility(View.VISIBLE);

            }

        }

        ca_pop_l1.setOnClickListener(popupClickListener);//日
        ca_pop_l2.setOnClickListener(popupClickListener);//月
        ca_pop_l3.setOnClickListener(popupClickListener);//本周
        ca_pop_l4.setOnClickListener(popupClickListener);//上周
        ca_pop_l5.setOnClickListener(popupClickListener);//近一周
        ca_pop_l6.setOnClickListener(popupClickListener);//本月
        ca_pop_l7.setOnClickListener(popupClickListener);//上月
    }


    /**
     * Month picker: seeds the dialog from dateText (yyyy-M or yyyy-MM) or the current month,
     * converting the month to the dialog's zero-based index.
     */
    private void showDatePicker() {
        String content = dateText.getText().toString();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        if (!TextUtils.isEmpty(content)) {
            year = Integer.parseInt(content.substring(0, 4));
            month = Integer.parseInt(content.substring(5, content.length())) - 1;
        }
        DayHiddenDatePickerDialog dialog = new DayHiddenDatePickerDialog(getContext(), DayHiddenDatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DayHiddenDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // The dialog reports a zero-based month: year 2024 with month 2 gives 2024-3,
                // which normalizeMonth pads to 2024-03 before it is shown and stored.
                String date = String.format("%d" + "-" + "%d", year, month + 1);
                date = normalizeMonth(date);
                dateText.setText(date);
                EmployeeCookies.setMonthlyValue(getContext(), dateText.getText().toString().trim());
                loadDeptList();
            }
        }, year, month, c.get(Calendar.DAY_OF_MONTH), 1);
        dialog.show();
    }

    /**
     * Pads to at least two digits: 3 gives 03, 12 stays 12.
     */
    private String formatTwoDigits(int dateValue) {
        return String.format("%02d", dateValue);
    }


    /**
     * Result sink for both load methods. It closes their loading dialog and replaces
     * fl_main_content in the activity's fragment manager with a new child for the current tab.
     * commitAllowingStateLoss lets the swap happen even after the activity has saved its state.
     */
    public void showAttendanceList(List<Work_attendance_censusBean> list) {
        LoadingDialog.getInstance().dismiss();
        if (tabType == 1) {
            dateLayout.setVisibility(View.VISIBLE);
            String s = dateText.getText().toString().trim();
            // The department child receives dateMode and the shown text, so it can present the
            // same period.
            departmentFragment = new AttendanceDepartmentFragment(list, dateMode, s);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, departmentFragment).commitAllowingStateLoss();
        } else if (tabType == 2) {

            personFragment = new AttendanceDepartmentFragment2(list, rangeMode);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, personFragment).commitAllowingStateLoss();

        }
    }

    /**
     * 初始化View
     *
     * @param view Fragment的根View
     */
    private void bindViews(View view) {
        // 获取主内容区域
        mainContent = (FrameLayout) view.findViewById(R.id.fl_main_content);

        // 获取Tab菜单按钮
        tabMenu = (RadioGroup) view.findViewById(R.id.tab_menu);
        // Caches the views used across the class. statusLayout gets popupClickListener here, and
        // initPopup creates the PopupWindow and animator that showPopup and
        // startBackgroundAnimation rely on.
        departmentButton = (RadioButton) view.findViewById(R.id.rb_department);
        personageButton = (RadioButton) view.findViewById(R.id.rb_personage);

        // 获取日期选择组件
        dateLayout = (LinearLayout) view.findViewById(R.id.ll_tit_date);
        dateText = (TextView) view.findViewById(R.id.tv_att_week);
        leftButton = (ImageView) view.findViewById(R.id.att_left_title_btn);
        rightButton = (ImageView) view.findViewById(R.id.att_right_title_btn);

        // 获取状态选择组件
        parentLayout = (LinearLayout) view.findViewById(R.id.ll_parent);
        statusText = (TextView) view.findViewById(R.id.tv_status);
        statusLayout = (LinearLayout) view.findViewById(R.id.ll_status);
        statusIcon = (ImageView) view.findViewById(R.id.iv_status);
        topView = view.findViewById(R.id.view_top);
        empText = (TextView) view.findViewById(R.id.tv_emp);

        // 设置点击监听器
        statusLayout.setOnClickListener(popupClickListener);

        // 初始化Popup相关组件
        initPopup();
    }

    /**
     * A tap on the date text opens the day calendar in day mode or the month picker in month mode.
     */
    private void onDateClick() {
        if (dateMode == 1) {
            showDayDialog();
        } else if (dateMode == 2) {
            showDatePicker();
        }
    }

    /**
     * Lets callers read the active tab: 1 for department, 2 for personal.
     */
    public int getTabType() {
        return tabType;
    }


    //shift month for month,-1 for last month,+1 for next month;
    private void shiftMonth(int shiftValue) {
        // Steps the month held in the year and month fields. Forward wraps 12 to 1 and raises the
        // year, so 2024-12 becomes 2025-1; backward wraps 1 to 12 and lowers the year, so 2024-1
        // becomes 2023-12. Any other shift value only rewrites the text.
        if (shiftValue == +1) {
            if (month == 12) {
                month = 0;
                ++year;
            }
            ++month;
        } else if (shiftValue == -1) {
            --month;
            if (month == -1 || month == 0) {
                month = 12;
                --year;
            }
        }
        // Written unpadded, for example 2025-1, and stored as the monthly value so a restart or a
        // mode switch restores it.
        dateText.setText(String.valueOf(year) + "-" + String.valueOf(month));
        EmployeeCookies.setMonthlyValue(getContext(), dateText.getText().toString().trim());
    }

    /**
     * 更新Tab选择状态
     *
     * @param tabId 选中的Tab的ID
     */
    private void updateTabSelection(int tabId) {
        // Marks the given tab checked and colors its label, shows topView only for the personal
        // tab, and sets statusText to the label of the current dateMode or rangeMode.
        if (tabId == R.id.rb_department) {
            // 部门Tab被选中
            departmentButton.setChecked(true);
            personageButton.setChecked(false);

            // 更新文字颜色
            departmentButton.setTextColor(getResources().getColor(R.color.q_blue));
            personageButton.setTextColor(getResources().getColor(R.color.greay));

            // 更新UI显示
            topView.setVisibility(View.GONE);
            if (dateMode == 1) {
                statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.attendance_day)));
            } else if (dateMode == 2) {
                statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.attendance_mounth)));
            }
        } else if (tabId == R.id.rb_personage) {
            // 个人Tab被选中
            departmentButton.setChecked(false);
            personageButton.setChecked(true);

            // 更新文字颜色
            personageButton.setTextColor(getResources().getColor(R.color.q_blue));
            departmentButton.setTextColor(getResources().getColor(R.color.greay));

            // 更新UI显示
            topView.setVisibility(View.VISIBLE);
            if (rangeMode == 3) {
                statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.thisWeek)));
            } else if (rangeMode == 4) {
                statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.lastWeek)));
            } else if (rangeMode == 5) {
                statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.nearWeek)));
            } else if (rangeMode == 6) {
                statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.thisMonth)));
            } else if (rangeMode == 7) {
                statusText.setText(ResourceCache.getInstance(getContext()).getLocalizedString((R.string.lastMonth)));
            }
        }
    }

    // Query the attendance list for the range mode.
    public void loadRangeList() {
        // Maps rangeMode 3 to 7 onto range 0 to 4 and requests the personal list with refreshFlag;
        // the loading dialog stays up until showAttendanceList runs.
        LoadingDialog.getInstance().show(getContext());
        if (rangeMode == 3) {
            rangeParam = "0";
        } else if (rangeMode == 4) {
            rangeParam = "1";
        } else if (rangeMode == 5) {
            rangeParam = "2";
        } else if (rangeMode == 6) {
            rangeParam = "3";
        } else if (rangeMode == 7) {
            rangeParam = "4";
        }
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(getContext(), "/app/tc/findlist", "range", rangeParam, "refresh", refreshFlag);
        requester.loadWorkCensus(url);
    }

    /**
     * Moves a yyyy-MM-dd date by one day with Calendar.add, which carries across month and year
     * borders. For example, 2024-03-01 with -1 gives 2024-02-29, and 2024-12-31 with +1 gives
     * 2025-01-01. Any shift other than +1 or -1 returns the date reformatted but unmoved.
     */
    public String shiftDate(String date, int shiftValue) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        int year = Integer.parseInt(date.split("-")[0]);
        int month = Integer.parseInt(date.split("-")[1]);
        int day = Integer.parseInt(date.split("-")[2]);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);
        if (shiftValue == 1) {
            calendar.add(Calendar.DATE, 1);
        } else if (shiftValue == -1) {
            calendar.add(Calendar.DATE, -1);
        }
        date = format.format(calendar.getTime());
        return date;
    }

    /**
     * Applies the window alpha; FLAG_DIM_BEHIND is added again on every call.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    //当前日期
    private void showDayDialog() {
        // Opens the day calendar on the shown day, with today as the latest selectable date;
        // nothing opens when dateText is empty.
        if (!TextUtils.isEmpty(dateText.getText().toString())) {
            String date = DateUtil.normalizeDate(getContext(), dateText.getText().toString(), dateFormat);
            // 避免频繁点击按钮
            int now_time = (int) System.currentTimeMillis();
            if (Math.abs(now_time - lastClickTime) > 1000) {
                lastClickTime = now_time;
                Calendar cal = Calendar.getInstance();// 使用日历类
                cal.setTimeInMillis(System.currentTimeMillis());//设置的时间
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//输出格式
                String foo_time = df.format(cal.getTime());
                CalendarDialog dialog = new CalendarDialog(getContext(), this, false, true);
                dialog.showDate(date);
                // The calendar's maximum is set to today.
                dialog.setMaxDate(foo_time);
                dialog.show();//显示dialog
            }
        }
    }

    /**
     * Calendar callback, acting only in day mode: the picked day is formatted with dateFormat,
     * shown, stored and loaded.
     */
    @Override
    public void onDateSelected(String date, String action, int requestCode) {
        if (dateMode == 1) {
            date = DateUtil.formatDate(getContext(), date, dateFormat);
            dateText.setText(date);
            EmployeeCookies.saveDailyValue(getContext(), dateText.getText().toString().trim(), dateFormat);
            loadDeptList();
        }
    }

    /**
     * Pads the month part of a year-month string: 2024-3 gives 2024-03. An empty input gives an
     * empty string, and a bare year plus separator such as 2024- is returned unchanged.
     */
    private String normalizeMonth(String date) {
        String result = "";
        if (!TextUtils.isEmpty(date)) {
            String year = date.substring(0, 4);
            String month = date.substring(5, date.length());
            if (!TextUtils.isEmpty(month)) {
                result = year + "-" + formatTwoDigits(Integer.parseInt(month));
            } else {
                result = date;
            }
        }

        return result;
    }

}
