/*
 * Holds the read-state codes and server paths that log list controllers share, and keeps the
 * activity passed to attach.
 */
package com.dorrafen.psa.activity.logcontrol;

import android.app.Activity;

import com.dorrafen.psa.activity.log.request.LogService;

public abstract class LogListBase {
    /**
     * Unread marker, compared with each item's newcomment value.
     */
    public String unreadCode = "0";
    public String readCode = "1";

    public String personPath = "/app/log/person";
    public String companyPath = "/app/log/company";
    public String deletePath = "/app/log/delete";

    private Activity activity;


    public void attach(Activity act, LogService requester) {
        this.activity = act;
    }

}
