// Stands in for NCalendar as the app's modified copy has it (setPoint/setDesc/setNoAddTimeSheet): a month grid that reports the picked day.
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.model.TsCalendarItemWork;
import com.necer.ncalendar.listener.OnCalendarChangedListener;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only one month grid shows here, paged by tapping the < and > in the header; NCalendar instead
 * swipes between months and folds into a single week as the view below it scrolls.
 */
public class NCalendar extends LinearLayout {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private final TextView monthText;
    private final TextView[] dayViews = new TextView[42];
    private LocalDate selected = new LocalDate();
    private OnCalendarChangedListener listener;
    private Map<String, TsCalendarItemWork> points = new HashMap<String, TsCalendarItemWork>();
    private Map<String, String> descs = new HashMap<String, String>();
    private List<String> noAddDates = new ArrayList<String>();

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        TextView previous = headerButton(context, "<");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(selected.minusMonths(1));
            }
        });
        monthText = new TextView(context);
        monthText.setGravity(Gravity.CENTER);
        TextView next = headerButton(context, ">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(selected.plusMonths(1));
            }
        });
        header.addView(previous);
        header.addView(monthText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                TextView day = new TextView(context);
                day.setGravity(Gravity.CENTER);
                day.setPadding(0, 8, 0, 8);
                dayViews[row * 7 + column] = day;
                week.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(week);
        }
        showMonth();
    }

    private static TextView headerButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(32, 16, 32, 16);
        return button;
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onCalendarChanged(selected.toDateTimeAtStartOfDay());
        }
    }

    /** Jumps to a "yyyy-MM-dd" date and reports it. */
    public void setDate(String date) {
        select(LocalDate.parse(date, DateTimeFormat.forPattern(DATE_PATTERN)));
    }

    /** Days holding entries, keyed by "yyyy-MM-dd"; each shows a mark. */
    public void setPoint(Map<String, TsCalendarItemWork> points) {
        this.points = points == null ? new HashMap<String, TsCalendarItemWork>() : points;
        showMonth();
    }

    /** Text shown under a day (e.g. a holiday), keyed by "yyyy-MM-dd". */
    public void setDesc(Map<String, String> descs) {
        this.descs = descs == null ? new HashMap<String, String>() : descs;
        showMonth();
    }

    /** Days on which no timesheet can be added; they are greyed. */
    public void setNoAddTimeSheet(List<String> dates) {
        this.noAddDates = dates == null ? new ArrayList<String>() : dates;
        showMonth();
    }

    private void select(LocalDate date) {
        selected = date;
        showMonth();
        if (listener != null) {
            listener.onCalendarChanged(selected.toDateTimeAtStartOfDay());
        }
    }

    private void showMonth() {
        monthText.setText(selected.toString("yyyy-MM"));
        LocalDate first = selected.withDayOfMonth(1);
        // Weeks start on Sunday: joda's day of week runs Monday 1 .. Sunday 7.
        LocalDate start = first.minusDays(first.getDayOfWeek() % 7);
        LocalDate today = new LocalDate();
        for (int i = 0; i < dayViews.length; i++) {
            final LocalDate day = start.plusDays(i);
            TextView view = dayViews[i];
            String key = day.toString(DATE_PATTERN);
            StringBuilder text = new StringBuilder().append(day.getDayOfMonth());
            if (descs.containsKey(key)) {
                text.append('\n').append(descs.get(key));
            } else if (points.containsKey(key)) {
                text.append("\n•");
            }
            view.setText(text);
            boolean inMonth = day.getMonthOfYear() == selected.getMonthOfYear();
            if (day.equals(selected)) {
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.parseColor("#3F88E6"));
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
                if (!inMonth || noAddDates.contains(key)) {
                    view.setTextColor(Color.LTGRAY);
                } else if (day.equals(today)) {
                    view.setTextColor(Color.parseColor("#3F88E6"));
                } else {
                    view.setTextColor(Color.BLACK);
                }
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(day);
                }
            });
        }
    }
}
