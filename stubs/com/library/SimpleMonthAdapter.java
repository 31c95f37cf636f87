// Stands in for CalendarListview's SimpleMonthAdapter as the app's modified copy has it: one row per month, days laid out in weeks.
package com.library;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {

    /** When true every tap picks a single day, even in range mode. */
    public static boolean singleDayOnly;

    private final Context context;
    private final DatePickerController controller;
    private final boolean selectRange;
    private final DayPickerView.OnSelectionChangeListener listener;
    private final int firstYear;
    private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<CalendarDay>();
    private CalendarDay minDay;
    private CalendarDay maxDay;

    public SimpleMonthAdapter(Context context, DatePickerController controller, boolean selectRange, DayPickerView.OnSelectionChangeListener listener) {
        this.context = context;
        this.controller = controller;
        this.selectRange = selectRange;
        this.listener = listener;
        this.firstYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
    }

    /** Only days from start to end ("yyyy-MM-dd") can be picked. */
    public void setDateRange(String start, String end) {
        minDay = CalendarDay.parse(start);
        maxDay = CalendarDay.parse(end);
        notifyDataSetChanged();
    }

    public void setMinDate(String date) {
        minDay = CalendarDay.parse(date);
        notifyDataSetChanged();
    }

    public void setMaxDate(String date) {
        maxDay = CalendarDay.parse(date);
        notifyDataSetChanged();
    }

    void setSelected(CalendarDay first, CalendarDay last) {
        selectedDays.setFirst(first);
        selectedDays.setLast(last);
        notifyDataSetChanged();
    }

    /** The row of the month holding day, or of this month when day is null. */
    int positionOf(CalendarDay day) {
        Calendar calendar = Calendar.getInstance();
        int year = day == null ? calendar.get(Calendar.YEAR) : day.year;
        int month = day == null ? calendar.get(Calendar.MONTH) : day.month;
        return Math.max(0, Math.min(getItemCount() - 1, (year - firstYear) * 12 + month));
    }

    @Override
    public int getItemCount() {
        return Math.max(0, (controller.getMaxYear() - firstYear + 1) * 12);
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout monthView = new LinearLayout(context);
        monthView.setOrientation(LinearLayout.VERTICAL);
        monthView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each month here has only a year-month title and no weekday labels, unlike
        // CalendarListview's month view, which draws the day names.
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 16, 0, 16);
        monthView.addView(title);
        TextView[] days = new TextView[42];
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                TextView day = new TextView(context);
                day.setGravity(Gravity.CENTER);
                day.setPadding(0, 12, 0, 12);
                days[row * 7 + column] = day;
                week.addView(day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            monthView.addView(week);
        }
        return new MonthHolder(monthView, title, days);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        int year = firstYear + position / 12;
        int month = position % 12;
        holder.title.setText(year + "-" + (month + 1));
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < holder.days.length; i++) {
            TextView view = holder.days[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                view.setText("");
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setOnClickListener(null);
                continue;
            }
            final CalendarDay day = new CalendarDay(year, month, dayOfMonth);
            view.setText(String.valueOf(dayOfMonth));
            boolean enabled = (minDay == null || day.compareTo(minDay) >= 0) && (maxDay == null || day.compareTo(maxDay) <= 0);
            // Colors are fixed here, so the layout's DayPickerView attributes have no effect;
            // CalendarListview takes its colors from those attributes.
            view.setTextColor(!enabled ? Color.LTGRAY : isSelected(day) ? Color.WHITE : Color.BLACK);
            view.setBackgroundColor(isSelected(day) ? Color.parseColor("#3F88E6") : Color.TRANSPARENT);
            view.setOnClickListener(enabled ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(day);
                }
            } : null);
        }
    }

    private boolean isSelected(CalendarDay day) {
        CalendarDay first = selectedDays.getFirst();
        CalendarDay last = selectedDays.getLast();
        if (first == null) {
            return false;
        }
        if (last == null) {
            return day.equals(first);
        }
        CalendarDay from = first.compareTo(last) <= 0 ? first : last;
        CalendarDay to = from == first ? last : first;
        return day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
    }

    private void onDayClick(CalendarDay day) {
        controller.onDayOfMonthSelected(day.year, day.month, day.day);
        boolean complete;
        if (!selectRange || singleDayOnly) {
            selectedDays.setFirst(day);
            selectedDays.setLast(day);
            complete = true;
        } else if (selectedDays.getFirst() != null && selectedDays.getLast() == null) {
            selectedDays.setLast(day);
            complete = true;
        } else {
            selectedDays.setFirst(day);
            selectedDays.setLast(null);
            complete = false;
        }
        if (complete) {
            controller.onDateRangeSelected(selectedDays);
        }
        if (listener != null) {
            listener.onSelectionChanged(complete);
        }
        notifyDataSetChanged();
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView[] days;

        MonthHolder(View itemView, TextView title, TextView[] days) {
            super(itemView);
            this.title = title;
            this.days = days;
        }
    }

    public static class CalendarDay implements Serializable, Comparable<CalendarDay> {
        final int year;
        /** 0-based, as in java.util.Calendar */
        final int month;
        final int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        static CalendarDay parse(String date) {
            if (TextUtils.isEmpty(date)) {
                return null;
            }
            String[] parts = date.trim().split("-");
            try {
                return new CalendarDay(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } catch (RuntimeException e) {
                return null;
            }
        }

        public Date getDate() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTime();
        }

        @Override
        public int compareTo(CalendarDay other) {
            return year != other.year ? year - other.year : month != other.month ? month - other.month : day - other.day;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CalendarDay && compareTo((CalendarDay) o) == 0;
        }

        @Override
        public int hashCode() {
            return (year * 12 + month) * 31 + day;
        }
    }

    public static class SelectedDays<K> implements Serializable {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }
}
