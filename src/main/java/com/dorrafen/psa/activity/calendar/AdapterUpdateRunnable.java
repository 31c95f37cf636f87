/*
 * Shows a CalendarGroupShareActivity's loaded list: it puts in a new GroupShareAdapter built from
 * the load thread's items, marks the adapter as ready and sets the done button from the current
 * selection count. It changes views, so it must run on the UI thread.
 */
package com.dorrafen.psa.activity.calendar;

import com.dorrafen.psa.R;
import com.dorrafen.psa.calendar.GroupShareAdapter;
import com.dorrafen.psa.app.ResourceCache;

class AdapterUpdateRunnable implements Runnable {
    final AdapterLoadThread loadThread;

    AdapterUpdateRunnable(AdapterLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void run() {
        loadThread.outer.adapter = new GroupShareAdapter(loadThread.outer, loadThread.list);
        // Clearing adapterPending lets the activity's side-bar letter handler start using the
        // adapter.
        loadThread.outer.adapterPending = false;
        loadThread.outer.listView.setAdapter(loadThread.outer.adapter);

        if (loadThread.outer.selectedList.size() > 0) {
            // With three employees selected the button reads the localized ok text followed by
            // "(3)".
            loadThread.outer.navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(loadThread.outer).getLocalizedString(R.string.ok) + "(" + loadThread.outer.selectedList.size() + ")", loadThread.outer.doneClickListener);
        } else {
            // With nothing selected, the select-all label goes back to SelectAll and the done
            // button is cleared with no text and no click handler.
            loadThread.outer.selectLabelRes = R.string.SelectAll;
            loadThread.outer.navBarLayout.setCountDoneTextView(0, "", null);
        }


    }
}
