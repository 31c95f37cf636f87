// Stands in for CalendarListview's DayPickerView as the app's modified copy has it: a scrolling list of months to pick a day or a range from.
package com.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DayPickerView extends RecyclerView {

    private SimpleMonthAdapter adapter;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /** Shows the months up to the controller's last year; picks report to the controller, and listener hears whether the pick can be applied. */
    public void setController(DatePickerController controller, boolean sureVisible, boolean selectRange, OnSelectionChangeListener listener) {
        adapter = new SimpleMonthAdapter(getContext(), controller, selectRange, listener);
        setAdapter(adapter);
        scrollToPosition(adapter.positionOf(null));
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    /** Marks first..last as picked; with flag false a one-day pick stays open for its end. */
    public void setNotifyDay(SimpleMonthAdapter.CalendarDay first, SimpleMonthAdapter.CalendarDay last, boolean flag) {
        if (adapter == null) {
            return;
        }
        adapter.setSelected(first, flag || first == null || !first.equals(last) ? last : null);
        scrollToPosition(adapter.positionOf(first));
    }

    /** Hears whether the current pick is complete (a day, or both ends of a range). */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(boolean canApply);
    }
}
