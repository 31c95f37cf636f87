// Stands in for Android-Week-View as the app's copy has it (listeners nested in WeekView): days in columns, hours in rows, events drawn as boxes.
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekView extends View {

    /**
     * This stub always shows three days at fixed pixel sizes and ignores the AttributeSet, whereas
     * the library reads settings such as noOfVisibleDays and hourHeight from XML attributes.
     */
    private static final int VISIBLE_DAYS = 3;
    private static final int HOUR_HEIGHT = 100;
    private static final int HEADER_HEIGHT = 60;
    private static final int TIME_COLUMN_WIDTH = 100;

    private Calendar firstVisibleDay = today();
    private float scrollY;
    private final List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
    private final List<RectF> eventRects = new ArrayList<RectF>();
    private boolean eventsLoaded;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    private MonthChangeListener monthChangeListener;
    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private EmptyViewClickListener emptyViewClickListener;
    private EmptyViewLongPressListener emptyViewLongPressListener;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(28);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only vertical drags move this stub and distanceX is dropped, whereas the library
                // also scrolls sideways from day to day.
                scrollY = clampScroll(scrollY + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int index = eventAt(e.getX(), e.getY());
                if (index >= 0) {
                    if (eventClickListener != null) {
                        eventClickListener.onEventClick(events.get(index), eventRects.get(index));
                    }
                } else if (emptyViewClickListener != null) {
                    Calendar time = timeAt(e.getX(), e.getY());
                    if (time != null) {
                        emptyViewClickListener.onEmptyViewClicked(time);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = eventAt(e.getX(), e.getY());
                if (index >= 0) {
                    if (eventLongPressListener != null) {
                        eventLongPressListener.onEventLongPress(events.get(index), eventRects.get(index));
                    }
                } else if (emptyViewLongPressListener != null) {
                    Calendar time = timeAt(e.getX(), e.getY());
                    if (time != null) {
                        emptyViewLongPressListener.onEmptyViewLongPress(time);
                    }
                }
            }
        });
    }

    private static Calendar today() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        eventLongPressListener = listener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        emptyViewClickListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        emptyViewLongPressListener = listener;
    }

    /** Shows the given day first. */
    public void goToDate(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        firstVisibleDay = day;
        notifyDatasetChanged();
    }

    /** Scrolls so that the given hour is at the top. */
    public void goToHour(double hour) {
        scrollY = clampScroll((float) (hour * HOUR_HEIGHT));
        invalidate();
    }

    /** Asks the MonthChangeListener for the events again and redraws. */
    public void notifyDatasetChanged() {
        eventsLoaded = false;
        invalidate();
    }

    private void loadEvents() {
        events.clear();
        if (monthChangeListener != null) {
            Calendar month = (Calendar) firstVisibleDay.clone();
            month.add(Calendar.MONTH, -1);
            for (int i = 0; i < 3; i++) {
                List<? extends WeekViewEvent> monthEvents = monthChangeListener.onMonthChange(
                        month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
                if (monthEvents != null) {
                    events.addAll(monthEvents);
                }
                month.add(Calendar.MONTH, 1);
            }
        }
        eventsLoaded = true;
    }

    private float clampScroll(float value) {
        float max = Math.max(0, 24 * HOUR_HEIGHT - (getHeight() - HEADER_HEIGHT));
        return Math.max(0, Math.min(value, max));
    }

    private float dayWidth() {
        return (getWidth() - TIME_COLUMN_WIDTH) / (float) VISIBLE_DAYS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!eventsLoaded) {
            loadEvents();
        }
        float dayWidth = dayWidth();
        paint.setColor(Color.LTGRAY);
        for (int hour = 0; hour <= 24; hour++) {
            float y = HEADER_HEIGHT + hour * HOUR_HEIGHT - scrollY;
            canvas.drawLine(TIME_COLUMN_WIDTH, y, getWidth(), y, paint);
            paint.setColor(Color.GRAY);
            canvas.drawText(String.format("%02d:00", hour), 8, y + paint.getTextSize(), paint);
            paint.setColor(Color.LTGRAY);
        }
        eventRects.clear();
        for (WeekViewEvent event : events) {
            eventRects.add(rectOf(event, dayWidth));
        }
        for (int i = 0; i < events.size(); i++) {
            RectF rect = eventRects.get(i);
            if (rect != null) {
                paint.setColor(events.get(i).getColor() == 0 ? Color.parseColor("#9fc6e7") : events.get(i).getColor());
                canvas.drawRect(rect, paint);
                if (events.get(i).getName() != null) {
                    paint.setColor(Color.WHITE);
                    canvas.drawText(events.get(i).getName(), rect.left + 4, rect.top + paint.getTextSize(), paint);
                }
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), HEADER_HEIGHT, paint);
        paint.setColor(Color.BLACK);
        for (int d = 0; d < VISIBLE_DAYS; d++) {
            Calendar day = (Calendar) firstVisibleDay.clone();
            day.add(Calendar.DATE, d);
            String label = (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH);
            canvas.drawText(label, TIME_COLUMN_WIDTH + d * dayWidth + 8, HEADER_HEIGHT - 16, paint);
        }
    }

    /** The box of an event that starts on a visible day, or null. */
    private RectF rectOf(WeekViewEvent event, float dayWidth) {
        Calendar start = event.getStartTime();
        Calendar end = event.getEndTime();
        for (int d = 0; d < VISIBLE_DAYS; d++) {
            Calendar day = (Calendar) firstVisibleDay.clone();
            day.add(Calendar.DATE, d);
            if (day.get(Calendar.YEAR) == start.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == start.get(Calendar.DAY_OF_YEAR)) {
                float top = HEADER_HEIGHT - scrollY
                        + (start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE) / 60f) * HOUR_HEIGHT;
                // An event that runs past midnight is drawn only on its start day, down to 24:00,
                // and one that starts before the first visible day is not drawn at all. The
                // library instead splits a multi-day event into one box per day.
                float endHours = end.get(Calendar.DAY_OF_YEAR) == start.get(Calendar.DAY_OF_YEAR)
                        ? end.get(Calendar.HOUR_OF_DAY) + end.get(Calendar.MINUTE) / 60f : 24f;
                float bottom = HEADER_HEIGHT - scrollY + endHours * HOUR_HEIGHT;
                float left = TIME_COLUMN_WIDTH + d * dayWidth;
                return new RectF(left + 2, top, left + dayWidth - 2, bottom);
            }
        }
        return null;
    }

    private int eventAt(float x, float y) {
        for (int i = eventRects.size() - 1; i >= 0; i--) {
            RectF rect = eventRects.get(i);
            if (rect != null && rect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** The day and hour (to the quarter) under a point of the grid, or null outside it. */
    private Calendar timeAt(float x, float y) {
        if (x < TIME_COLUMN_WIDTH || y < HEADER_HEIGHT) {
            return null;
        }
        int d = (int) ((x - TIME_COLUMN_WIDTH) / dayWidth());
        float hours = (y - HEADER_HEIGHT + scrollY) / HOUR_HEIGHT;
        Calendar time = (Calendar) firstVisibleDay.clone();
        time.add(Calendar.DATE, Math.min(d, VISIBLE_DAYS - 1));
        time.set(Calendar.HOUR_OF_DAY, (int) hours);
        time.set(Calendar.MINUTE, ((int) ((hours - (int) hours) * 4)) * 15);
        return time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public interface MonthChangeListener {
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar time);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }
}
