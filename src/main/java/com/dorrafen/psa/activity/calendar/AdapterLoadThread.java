package com.dorrafen.psa.activity.calendar;

import com.hyphenate.easemodel.SortModel;

import java.util.List;

/**
 * Hands the sorted members to the UI thread, where AdapterUpdateRunnable builds the adapter of
 * the group share list and attaches it.
 */
class AdapterLoadThread extends Thread {
    final CalendarGroupShareActivity outer;
    /**
     * Final fields set before start(), so the runnable built in run() sees them.
     */
    final List<SortModel> list;

    AdapterLoadThread(CalendarGroupShareActivity outer, List<SortModel> list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void run() {
        // The new thread does no work of its own. It only queues the adapter update, because views
        // may be touched only on the UI thread.
        outer.runOnUiThread(new AdapterUpdateRunnable(this));
    }
}
