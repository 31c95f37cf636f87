/*
 * Lets the user pick a message type (all, system or employee communication) and a date range,
 * either from a calendar or from five preset periods. onCreate finds the views, applies localized
 * captions and then loads state: the cached model when one exists, otherwise type "2" and the
 * first day of the current year through today. A snapshot of that state is recorded at the same
 * time. The date views' formatted text is the working copy of the range, and presets and calendar
 * picks only rewrite it and selectedRange. On Done the dates are normalized back, the model is
 * saved as a one-element list, and the listener learns whether anything differs from the snapshot;
 * setListener must be called before Done is tapped.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter dialog for coordination messages. It edits one cached TaskCoordinationModel (type
 * plus a start/end date) and reports it through OnFilterSaveListener when Done is tapped.
 */
public class TaskCoordinationFilterDialog extends Dialog implements
        View.OnClickListener, CalendarDialog.SelectionListener {

    /**
     * Key under which BankInfoLoader both reads and writes the filter list; only the first element
     * is ever used.
     */
    public static String CACHE_KEY = "TASKCOORDINATIONNEWSCATCHE";

    private OnFilterSaveListener listener;
    /**
     * Whatever BankInfoLoader returned for CACHE_KEY; only element 0 is read.
     */
    private List<TaskCoordinationModel> models = new ArrayList<>();
    /**
     * Model that Done writes type and dates into before saving, either the cached one or a new
     * blank one, so any other fields it carries are kept.
     */
    private TaskCoordinationModel newsModel;
    /**
     * Type and displayed date text captured by saveSnapshot right after loading; checkChanged
     * compares against them.
     */
    private String savedType, savedStartDate, savedEndDate;
    /**
     * type uses "2" for all, "0" for system and "1" for employee communication, as mapped in
     * onClick and updateTypeHighlight.
     */
    private String type, dateFormat;
    /**
     * Preset index: "0" this week, "1" last week, "2" this month, "3" this quarter, "4" this year,
     * and "-1" when the dates match none.
     */
    private String selectedRange = "-1";
    /**
     * Written only by checkChanged and handed to the listener as needRefresh.
     */
    private boolean changed = false;

    /**
     * Each holds "start,end" as returned by CommonUtils; onClick splits it at the first comma, and
     * checkRangeMatch compares the whole string.
     */
    private String thisWeekRange, lastWeekRange, thisMonthRange,
            thisQuarterRange, thisYearRange;

    /**
     * Resolved in the constructor because the highlight methods apply them many times.
     */
    private int selectedColor, unselectedColor;

    private TextView titleView,              // 筛选条件 (标题)
            typeView,               // Chats类型
            allView,                // All
            systemView,             // 系统消息
            empCommuView,           // 员工沟通
            periodView,             // 动态时间范围
            startDateView, endDateView,    // 起止日期
            thisWeekView,           // 本周
            lastWeekView,           // 上周
            thisMonthView,          // 本月
            thisQuarterView,        // 本季度
            thisYearView,           // 今年
            saveView,               // 确认
            cancelView;             // 取消

    public TaskCoordinationFilterDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.selectedColor = getContext().getResources().getColor(R.color.q_blue);
        this.unselectedColor = getContext().getResources().getColor(R.color.black);
    }

    /** 初始化数据 */
    private void loadInitialData() {
        // Takes the current year as four digits; "-01-01" is appended below to make the first day
        // of that year.
        String defaultStart = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));
        String defaultEnd = CommonUtils.getCurrentDate();
        if (!TextUtils.isEmpty(defaultStart)) defaultStart += "-01-01";
        // Default type is all; it is replaced below when a cached filter exists.
        type = "2";

        models = BankInfoLoader.readList(getContext(), CACHE_KEY);
        // With no cache the defaults stay, and a blank model is created to receive the choices on
        // Done.
        if (models == null || models.size() == 0) {
            newsModel = new TaskCoordinationModel();
        } else {
            newsModel = models.get(0);
            // Cached dates were stored in normalized form by Done, so they are formatted below
            // just like the defaults.
            defaultStart = newsModel.getSdate();
            defaultEnd = newsModel.getEdate();
            type = newsModel.getType();
        }
        SharedPreferences pref = getContext().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");
        // From here on, these views hold display text, and every later read of the dates goes back
        // through normalizeDate.
        startDateView.setText(DateUtil.formatDate(getContext(), defaultStart, dateFormat));
        endDateView.setText(DateUtil.formatDate(getContext(), defaultEnd, dateFormat));
        updateTypeHighlight();
        // Must run after the date views are filled, because the snapshot records their text rather
        // than the raw dates.
        saveSnapshot();

        // Ranges are loaded before checkRangeMatch, which needs them to tell whether the restored
        // dates equal a preset; for example, a cached range equal to thisMonthRange highlights the
        // month button.
        thisWeekRange = CommonUtils.getCurrentWeekRange();
        lastWeekRange = CommonUtils.getWeekRange();
        thisMonthRange = CommonUtils.getMonthRange();
        thisQuarterRange = CommonUtils.getQuarterRange();
        thisYearRange = CommonUtils.getYearRange();
        // Compares the raw dates, not the formatted text in the views.
        checkRangeMatch(defaultStart, defaultEnd);
        updateRangeHighlight();
    }

    /** 保存快照 */
    private void saveSnapshot() {
        savedType = type;
        savedStartDate = startDateView.getText().toString();
        savedEndDate = endDateView.getText().toString();
    }

    /** 应用国际化 */
    private void applyLabels() {
        // Needs the views that onCreate finds first; every caption comes from ResourceCache.
        ResourceCache rc = ResourceCache.getInstance(getContext());
        titleView.setText(rc.getLocalizedString(R.string.TASKCOP_FilterCriteria));
        typeView.setText(rc.getLocalizedString(R.string.chatstype));
        allView.setText(rc.getLocalizedString(R.string.journal_all));
        systemView.setText(rc.getLocalizedString(R.string.systomchats));
        empCommuView.setText(rc.getLocalizedString(R.string.employeecommunication));
        periodView.setText(rc.getLocalizedString(R.string.TASKCOP_DynamicTimeRange));
        thisWeekView.setText(rc.getLocalizedString(R.string.TASKCOP_ThisWeek));
        lastWeekView.setText(rc.getLocalizedString(R.string.TASKCOP_LastWeek));
        thisMonthView.setText(rc.getLocalizedString(R.string.TASKCOP_ThisMonth));
        thisQuarterView.setText(rc.getLocalizedString(R.string.TASKCOP_ThisQuarter));
        thisYearView.setText(rc.getLocalizedString(R.string.TASKCOP_ThisYear));
        cancelView.setText(rc.getLocalizedString(R.string.cancel));
        saveView.setText(rc.getLocalizedString(R.string.done));
    }

    /** 根据选中范围更新按钮高亮 */
    private void updateRangeHighlight() {
        // All five presets are reset first, so at most one ends up highlighted, and none when
        // selectedRange is "-1".
        thisWeekView.setTextColor(unselectedColor);
        thisWeekView.setBackgroundResource(R.drawable.task_greay);
        lastWeekView.setTextColor(unselectedColor);
        lastWeekView.setBackgroundResource(R.drawable.task_greay);
        thisMonthView.setTextColor(unselectedColor);
        thisMonthView.setBackgroundResource(R.drawable.task_greay);
        thisQuarterView.setTextColor(unselectedColor);
        thisQuarterView.setBackgroundResource(R.drawable.task_greay);
        thisYearView.setTextColor(unselectedColor);
        thisYearView.setBackgroundResource(R.drawable.task_greay);

        if (TextUtils.equals("0", selectedRange)) {
            thisWeekView.setTextColor(selectedColor);
            thisWeekView.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals("1", selectedRange)) {
            lastWeekView.setTextColor(selectedColor);
            lastWeekView.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals("2", selectedRange)) {
            thisMonthView.setTextColor(selectedColor);
            thisMonthView.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals("3", selectedRange)) {
            thisQuarterView.setTextColor(selectedColor);
            thisQuarterView.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals("4", selectedRange)) {
            thisYearView.setTextColor(selectedColor);
            thisYearView.setBackgroundResource(R.drawable.task_blue);
        }
    }

    /** 根据选中类型更新高亮 */
    private void updateTypeHighlight() {
        // All three type buttons are reset first, and then only the one matching type is
        // highlighted; an unknown type leaves none highlighted.
        allView.setTextColor(unselectedColor);
        allView.setBackgroundResource(R.drawable.task_greay);
        systemView.setTextColor(unselectedColor);
        systemView.setBackgroundResource(R.drawable.task_greay);
        empCommuView.setTextColor(unselectedColor);
        empCommuView.setBackgroundResource(R.drawable.task_greay);

        if (TextUtils.equals("2", type)) {
            allView.setTextColor(selectedColor);
            allView.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals("0", type)) {
            systemView.setTextColor(selectedColor);
            systemView.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals("1", type)) {
            empCommuView.setTextColor(selectedColor);
            empCommuView.setBackgroundResource(R.drawable.task_blue);
        }
    }

    /** 检查当前条件与快照是否有变化 */
    private void checkChanged() {
        // Judged on the displayed strings, so moving away from the original dates and back to them
        // counts as unchanged.
        changed = false;
        String curStart = startDateView.getText().toString();
        String curEnd = endDateView.getText().toString();
        if (!TextUtils.equals(savedType, type)
                || !TextUtils.equals(savedStartDate, curStart)
                || !TextUtils.equals(savedEndDate, curEnd)) {
            changed = true;
        }
    }

    /** 绑定点击事件 */
    private void bindClickListeners() {
        // The title, type and period captions get no listener; only these twelve controls respond
        // to taps.
        allView.setOnClickListener(this);
        systemView.setOnClickListener(this);
        empCommuView.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        thisWeekView.setOnClickListener(this);
        lastWeekView.setOnClickListener(this);
        thisMonthView.setOnClickListener(this);
        thisQuarterView.setOnClickListener(this);
        thisYearView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both date views open the same range calendar, seeded with the current start and end
            // in raw form; the only difference is the flag given to markDays, which is true when
            // the end date was tapped.
            case R.id.tv_sdate:
            case R.id.tv_edate: {
                String startStr = startDateView.getText().toString();
                String endStr = endDateView.getText().toString();
                String rawStart = DateUtil.normalizeDate(getContext(), startStr, dateFormat);
                String rawEnd = DateUtil.normalizeDate(getContext(), endStr, dateFormat);
                boolean isSelectMode = v.getId() == R.id.tv_edate;
                // This dialog is the SelectionListener; onDateSelected acts only when from equals
                // 1, the same value passed here.
                CalendarDialog calendarDialog = new CalendarDialog(getContext(), this, 1, true);
                calendarDialog.markDays(rawStart, rawEnd, isSelectMode);
                calendarDialog.show();
                break;
            }
            // The type buttons change only the field and the highlight; nothing is stored until
            // Done.
            case R.id.tv_all:
                type = "2";
                updateTypeHighlight();
                break;
            case R.id.tv_system:
                type = "0";
                updateTypeHighlight();
                break;
            case R.id.tv_empcommu:
                type = "1";
                updateTypeHighlight();
                break;
            // Presets set selectedRange directly instead of calling checkRangeMatch, since the
            // dates come from that range. For "a,b", s is "a", and e starts one character after s,
            // giving "b".
            case R.id.tv_thisweek: {
                selectedRange = "0";
                String tr = thisWeekRange;
                String s = tr.substring(0, tr.indexOf(","));
                String e = tr.substring(s.length() + 1, tr.length());
                startDateView.setText(DateUtil.formatDate(getContext(), s, dateFormat));
                endDateView.setText(DateUtil.formatDate(getContext(), e, dateFormat));
                updateRangeHighlight();
                break;
            }
            case R.id.tv_lastweek: {
                selectedRange = "1";
                String tr = lastWeekRange;
                String s = tr.substring(0, tr.indexOf(","));
                String e = tr.substring(s.length() + 1, tr.length());
                startDateView.setText(DateUtil.formatDate(getContext(), s, dateFormat));
                endDateView.setText(DateUtil.formatDate(getContext(), e, dateFormat));
                updateRangeHighlight();
                break;
            }
            case R.id.tv_thismonth: {
                selectedRange = "2";
                String tr = thisMonthRange;
                String s = tr.substring(0, tr.indexOf(","));
                String e = tr.substring(s.length() + 1, tr.length());
                startDateView.setText(DateUtil.formatDate(getContext(), s, dateFormat));
                endDateView.setText(DateUtil.formatDate(getContext(), e, dateFormat));
                updateRangeHighlight();
                break;
            }
            case R.id.tv_thisquarter: {
                selectedRange = "3";
                String tr = thisQuarterRange;
                String s = tr.substring(0, tr.indexOf(","));
                String e = tr.substring(s.length() + 1, tr.length());
                startDateView.setText(DateUtil.formatDate(getContext(), s, dateFormat));
                endDateView.setText(DateUtil.formatDate(getContext(), e, dateFormat));
                updateRangeHighlight();
                break;
            }
            case R.id.tv_thisyear: {
                selectedRange = "4";
                String tr = thisYearRange;
                String s = tr.substring(0, tr.indexOf(","));
                String e = tr.substring(s.length() + 1, tr.length());
                startDateView.setText(DateUtil.formatDate(getContext(), s, dateFormat));
                endDateView.setText(DateUtil.formatDate(getContext(), e, dateFormat));
                updateRangeHighlight();
                break;
            }
            // Leaves the cache and the listener untouched, so edits are discarded.
            case R.id.tv_cancel:
                dismiss();
                break;
            // Runs before the model is written and compares the current state with the snapshot
            // from loadInitialData.
            case R.id.tv_save: {
                checkChanged();
                String startStr = startDateView.getText().toString();
                String endStr = endDateView.getText().toString();
                String rawStart = DateUtil.normalizeDate(getContext(), startStr, dateFormat);
                String rawEnd = DateUtil.normalizeDate(getContext(), endStr, dateFormat);
                // Dates are stored raw so loadInitialData can format them again next time.
                newsModel.setType(type);
                newsModel.setSdate(rawStart);
                newsModel.setEdate(rawEnd);
                // The cache ends up holding exactly this one model, replacing any earlier list.
                ArrayList<TaskCoordinationModel> list = new ArrayList<>();
                list.add(newsModel);
                BankInfoLoader.saveList(getContext(), list, CACHE_KEY);
                // The listener must have been set through setListener before Done is tapped.
                listener.onSave(newsModel, changed);
                dismiss();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_coordnews_dialog);

        // Views must be found before applyLabels and loadInitialData, which both write to them.
        titleView = (TextView) findViewById(R.id.tv_titleres);
        typeView = (TextView) findViewById(R.id.tv_type);
        allView = (TextView) findViewById(R.id.tv_all);
        systemView = (TextView) findViewById(R.id.tv_system);
        empCommuView = (TextView) findViewById(R.id.tv_empcommu);
        periodView = (TextView) findViewById(R.id.tv_period);
        startDateView = (TextView) findViewById(R.id.tv_sdate);
        endDateView = (TextView) findViewById(R.id.tv_edate);
        thisWeekView = (TextView) findViewById(R.id.tv_thisweek);
        lastWeekView = (TextView) findViewById(R.id.tv_lastweek);
        thisMonthView = (TextView) findViewById(R.id.tv_thismonth);
        thisQuarterView = (TextView) findViewById(R.id.tv_thisquarter);
        thisYearView = (TextView) findViewById(R.id.tv_thisyear);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        saveView = (TextView) findViewById(R.id.tv_save);

        applyLabels();
        loadInitialData();
        bindClickListeners();
    }

    @Override
    public void onDateSelected(String startDate, String endDate, int from) {
        if (from == 1) {
            startDateView.setText(DateUtil.formatDate(getContext(), startDate, dateFormat));
            endDateView.setText(DateUtil.formatDate(getContext(), endDate, dateFormat));
            checkRangeMatch(startDate, endDate);
            updateRangeHighlight();
        }
    }

    /** 检查日期范围是否匹配预设，更新 selectedRange */
    private void checkRangeMatch(String start, String end) {
        // Presets are checked in order and the first equal string wins; anything else, including a
        // range that only overlaps a preset, gives "-1".
        String compare = start + "," + end;
        if (TextUtils.equals(thisWeekRange, compare)) {
            selectedRange = "0";
        } else if (TextUtils.equals(lastWeekRange, compare)) {
            selectedRange = "1";
        } else if (TextUtils.equals(thisMonthRange, compare)) {
            selectedRange = "2";
        } else if (TextUtils.equals(thisQuarterRange, compare)) {
            selectedRange = "3";
        } else if (TextUtils.equals(thisYearRange, compare)) {
            selectedRange = "4";
        } else {
            selectedRange = "-1";
        }
    }

    public void setListener(OnFilterSaveListener listener) {
        this.listener = listener;
    }

    /**
     * needRefresh is true when the type, start or end differs from what the dialog opened with.
     */
    public interface OnFilterSaveListener {
        void onSave(TaskCoordinationModel model, boolean needRefresh);
    }
}
