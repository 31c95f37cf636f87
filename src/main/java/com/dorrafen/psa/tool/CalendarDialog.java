/*
 * A full-width date-picking dialog around a DayPickerView. The dialog acts as the picker's
 * controller and selection listener, so taps arrive in onDayOfMonthSelected and
 * onDateRangeSelected, which store yyyy-MM-dd strings in startDate and endDate. notifyCallbacks
 * hands these to whichever of the two listener types a constructor received. Whether a tap reports
 * at once or waits for the done button depends on sureVisible, rangeMode, rangeStarted and source.
 * The source value, set through showDateWithSource or markDaysWithSource, also decides whether the
 * list button shows and whether the dialog stays open after reporting.
 */
package com.dorrafen.psa.tool;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.DatePickerController;
import com.library.DayPickerView;
import com.library.SimpleMonthAdapter;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.app.ResourceCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class CalendarDialog extends Dialog implements DatePickerController, View.OnClickListener, DayPickerView.OnSelectionChangeListener {

    private Context context;
    /**
     * Only the SelectionListener constructors set this. When it is set, notifyCallbacks cancels
     * the dialog right after calling it.
     */
    SelectionListener simpleCallback;
    /**
     * Only the SelectionRangeListener constructors set this. It also receives the action string.
     */
    SelectionRangeListener rangeCallback;
    DayPickerView pickerView;
    TextView sureView;
    ImageView backView;
    TextView titleView;
    TextView listView;
    SimpleMonthAdapter adapter;
    /**
     * When false, the done button starts INVISIBLE and taps report directly. showDateWithSource
     * with outTime is the only thing here that shows the button anyway.
     */
    private boolean sureVisible = true;
    private boolean selectRange = true;
    /**
     * Only the four-argument constructor with two booleans sets this.
     */
    boolean rangeMode;

    /**
     * Passed back unchanged to the listeners.
     */
    private int mode = 0;

    /**
     * Counts day taps handled while a listener is set. The outTime source uses it to tell the
     * first tap from later ones.
     */
    int selectionCount;
    /**
     * Read once, when the dialog is created. getMaxYear adds 3 to it.
     */
    int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    private String source = "";

    /**
     * Set only by register(). It holds the last registered dialog.
     */
    public static CalendarDialog instance;
    /**
     * Set by the first tap in range mode. This class never clears it, so every later tap counts as
     * the end of a range.
     */
    boolean rangeStarted = false;

    private CalendarDialog(Context context, int theme) {
        super(context, theme);
    }

    public CalendarDialog(Context context, SelectionListener callback, boolean sureVisible) {
        this(context, 0);
        this.context = context;
        this.simpleCallback = callback;
        this.sureVisible = sureVisible;
        source = "";
        // SimpleMonthAdapter.singleDayOnly is static, so every constructor clears it. A value left
        // at true by an earlier outTime dialog would otherwise carry over to this one.
        SimpleMonthAdapter.singleDayOnly = false;
        initView();
    }

    public CalendarDialog(Context context, SelectionListener callback, boolean sureVisible, boolean selectRange) {
        this(context, 0);
        this.context = context;
        this.simpleCallback = callback;
        this.mode = mode;
        this.sureVisible = sureVisible;
        this.rangeMode = selectRange;
        this.selectRange = selectRange;
        source = "";
        SimpleMonthAdapter.singleDayOnly = false;
        initView();
    }

    /**
     * This delegates to the three-argument constructor, which has already built the view. mode is
     * set afterwards, which is enough because it is only read when results are reported.
     */
    public CalendarDialog(Context context, SelectionListener callback, int mode, boolean sureVisible) {
        this(context, callback, sureVisible);
        this.mode = mode;
        source = "";
        SimpleMonthAdapter.singleDayOnly = false;
    }

    public CalendarDialog(Context context, SelectionRangeListener callback, boolean sureVisible) {
        this(context, 0);
        this.context = context;
        this.rangeCallback = callback;
        this.sureVisible = sureVisible;
        source = "";
        SimpleMonthAdapter.singleDayOnly = false;
        initView();
    }

    public CalendarDialog(Context context, SelectionRangeListener callback, int mode, boolean sureVisible) {
        this(context, callback, sureVisible);
        this.mode = mode;
        source = "";
        SimpleMonthAdapter.singleDayOnly = false;
    }

    private void initView() {
        SimpleMonthAdapter.singleDayOnly=false;
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.calendardialog_layout);
        setCanceledOnTouchOutside(false);

        pickerView = (DayPickerView) findViewById(R.id.pickerView);
        sureView = (TextView) findViewById(R.id.tv_sure);
        backView = (ImageView) findViewById(R.id.ig_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (TextView) findViewById(R.id.tv_list);

        // The dialog is passed twice: as the date controller and as the listener for selection
        // changes.
        pickerView.setController(this, sureVisible, selectRange, this);

        // setMinDate, setMaxDate and setDateRange go through this adapter.
        adapter = (SimpleMonthAdapter) pickerView.getAdapter();

        backView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        listView.setOnClickListener(this);
        titleView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.select_date));
        sureView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.done));

        getWindow().setBackgroundDrawableResource(R.color.White);

        // INVISIBLE keeps the button's space in the title bar, unlike GONE.
        if (!sureVisible) {
            sureView.setVisibility(View.INVISIBLE);
        }

        setupWindow();
    }

    /**
     * Removes the decor padding and asks for a full-width, content-high window.
     */
    private void setupWindow() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public interface SelectionListener {
        public void onDateSelected(String startDate, String endDate, int mode);
    }

    public interface SelectionRangeListener {
        public void onDateSelected(String startDate, String endDate, int mode, String action);
    }

    @Override
    public int getMaxYear() {
        return currentYear + 3;
    }

    public void register() {
        instance = this;
    }

    String action = "";

    String startDate = "";
    String endDate = "";

    @Override
    public void onClick(View v) {
        // Back cancels without reporting anything. List and done both report, with actions "list"
        // and "sign_ok".
        switch (v.getId()) {
            case R.id.ig_back:
                cancel();
                break;
            case R.id.tv_list:
                action = "list";
                notifyCallbacks();
                break;
            case R.id.tv_sure:
                action = "sign_ok";
                notifyCallbacks();
                break;
            default:
                break;
        }
    }

    /**
     * Each set listener is called with the current startDate and endDate. The dialog then closes,
     * except when source is outWork or outTime and only a range listener is set, so those callers
     * can keep it open after a report.
     */
    private void notifyCallbacks() {
        if (simpleCallback != null) {
            simpleCallback.onDateSelected(startDate, endDate, mode);
            cancel();
        }
        if (rangeCallback != null) {
            rangeCallback.onDateSelected(startDate, endDate, mode, action);
        }
        if (!TextUtils.equals(source, ApproveAllHelper2.outWork)
                && !TextUtils.equals(source, ApproveAllHelper2.outTime)) {
            cancel();
        }
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        action = "";
        if (simpleCallback != null || rangeCallback != null) {
            // The picker's month is zero-based, so 1 is added and zero-padded. For example, month
            // 0 and day 5 give the year followed by "-01-05". endDate equals startDate until a
            // range callback replaces it.
            startDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
            endDate = startDate;

            // without the confirm button, a tap after the range was started submits at once
            boolean pending = false;
            // When the done button is shown, a tap never reports and waits for the button. Without
            // it, in range mode the first tap waits and each later tap reports at once. Outside
            // range mode rangeStarted stays false, so every tap reports through the else-if below.
            if (sureVisible || !rangeStarted) {
                pending = true;
            } else {
                notifyCallbacks();
            }

            if (rangeMode) {
                if (!sureVisible && rangeStarted && pending) {
                    notifyCallbacks();
                }

                if (!rangeStarted) rangeStarted = true;
            } else if (!sureVisible && pending) {
                // Under outTime, the first tap reports with an empty action and every later tap
                // with "sign_ok". With selectionCount 0 the action is "", with 1 it is "sign_ok".
                if (TextUtils.equals(source, ApproveAllHelper2.outTime) && selectionCount > 0) {
                    action = "sign_ok";
                }
                notifyCallbacks();
            }

            selectionCount ++;
        }
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> days) {
        if (simpleCallback != null || rangeCallback != null) {
            if (days == null || days.getFirst() == null || days.getLast() == null)
                return;
            Date firstDate = days.getFirst().getDate();
            Date lastDate = days.getLast().getDate();

            if (firstDate == null) {
                return;
            }
            // 开始时间小于结束时间
            if (firstDate.before(lastDate)) {
                startDate = new SimpleDateFormat("yyyy-MM-dd").format(firstDate);
                endDate = new SimpleDateFormat("yyyy-MM-dd").format(lastDate);
            } else if (firstDate.after(lastDate)) {  // 开始时间大于结束时间
                startDate = new SimpleDateFormat("yyyy-MM-dd").format(lastDate);
                endDate = new SimpleDateFormat("yyyy-MM-dd").format(firstDate);
            } else {     // 开始时间等于结束时间
                endDate = new SimpleDateFormat("yyyy-MM-dd").format(firstDate);
                startDate = endDate;
            }
        }
    }

    /**
     * Splits on "-" and fills year, month and day in that order. A slot counts as empty while it
     * holds 0, so a zero or unparsable token does not move on, and the next token fills the same
     * slot. "x-03-07" therefore gives year 3 and month 7. The month becomes zero-based and is
     * clamped at 0. An empty string gives null.
     */
    SimpleMonthAdapter.CalendarDay parseDay(String date) {
        if (!TextUtils.isEmpty(date)) {
            int[] dateArr = new int[]{0, 0, 0};
            StringTokenizer st = new StringTokenizer(date, "-");
            while (st.hasMoreElements()) {
                if (dateArr[0] == 0) {
                    dateArr[0] = parseNextInt(st);
                } else if (dateArr[1] == 0) {
                    dateArr[1] = parseNextInt(st);
                } else if (dateArr[2] == 0) {
                    dateArr[2] = parseNextInt(st);
                }
            }
            return new SimpleMonthAdapter.CalendarDay(dateArr[0], dateArr[1] - 1 >= 0 ? dateArr[1] - 1 : 0, dateArr[2]);
        } else {
            return null;
        }
    }

    /**
     * Any failure, including a non-numeric token, becomes 0.
     */
    Integer parseNextInt(StringTokenizer st) {
        try {
            return Integer.valueOf(st.nextToken());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onSelectionChanged(boolean canApply) {
        // When the dialog was built without the done button, this does not show it, whatever
        // canApply is.
        if (sureVisible) {
            if (canApply) {
                sureView.setVisibility(View.VISIBLE);
            } else {
                sureView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setDateRange(String s2, String e2) {
        // Both ends must be non-empty; otherwise the call is ignored.
        if (!TextUtils.isEmpty(s2) && !TextUtils.isEmpty(e2)) {
            if (adapter != null) {
                adapter.setDateRange(s2, e2);
            }
        }
    }

    public void setMinDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }

        if (adapter != null) {
            adapter.setMinDate(date);
        }
    }

    public void setMaxDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }

        if (adapter != null) {
            adapter.setMaxDate(date);
        }
    }

    /**
     * A single date is marked as a one-day range. An empty date does nothing.
     */
    public void showDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            markDays(date, date, false);
        }
    }

    /**
     * Any non-empty source shows the list button. outTime also switches the shared static adapter
     * flag to single-day picking and shows the done button even when sureVisible is false.
     */
    public void showDateWithSource(String date, String source) {
        this.source = source;

        if (TextUtils.isEmpty(source)) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);

            if (TextUtils.equals(source, ApproveAllHelper2.outTime)) {
                SimpleMonthAdapter.singleDayOnly = true;
                sureView.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(date)) {
            markDays(date, date, false);
        }
    }

    public void markDays(String start, String end, boolean flag) {
        SimpleMonthAdapter.CalendarDay first = parseDay(start);
        SimpleMonthAdapter.CalendarDay last = parseDay(end);

        // Null days from empty strings are passed to the picker as they are.
        pickerView.setNotifyDay(first, last, flag);
    }

    /**
     * Same as showDateWithSource for the list button, but without the outTime changes, and it
     * marks a start-to-end range.
     */
    public void markDaysWithSource(String start, String end, boolean flag, String source) {
        this.source = source;

        if (TextUtils.isEmpty(source)) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }

        SimpleMonthAdapter.CalendarDay first = parseDay(start);
        SimpleMonthAdapter.CalendarDay last = parseDay(end);

        pickerView.setNotifyDay(first, last, flag);
    }

}
