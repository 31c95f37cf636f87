package com.dorrafen.psa.activity.teamts.presenter;

import android.app.Activity;

import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.TimeSheetService;
import com.dorrafen.psa.model.Task;
import com.dorrafen.psa.model.Wbs;

/**
 * Loads the WBS and task lists of the team timesheet finders and hands them to subscribers as
 * TimeSheetEvent posts (FIND_WBS, FIND_TASK), with the server total.
 */
public class TeamTSPresenter extends TimeSheetService {

    /**
     * Requests go through the AsyncHttpController returned by getInstance for this activity.
     */
    public TeamTSPresenter(Activity activity) {
        super(AsyncHttpController.getInstance(activity), activity);
    }

    /**
     * This is the same request as requestWbs, but it is posted as FIND_WBS so team subscribers can
     * tell their replies from the plain timesheet ones.
     */
    public void findWbs(String url) {
        requestList(url, Wbs.class, TimeSheetEvent.FIND_WBS);
    }

    public void findTask(String url) {
        requestList(url, Task.class, TimeSheetEvent.FIND_TASK);
    }
}
