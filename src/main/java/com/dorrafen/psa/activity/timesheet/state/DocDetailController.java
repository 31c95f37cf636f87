/*
 * Holds the state of the timesheet document detail screen and starts its loading through
 * TimeSheetLoader. loadWithIntent fixes the order: read the date format and multi-entry setting
 * from preferences, take the document id and period begin date from the intent, request the
 * document info, then request the periods. Results are not returned here, since the loader
 * delivers them, and the many public fields are for the screen to fill and read.
 */
package com.dorrafen.psa.activity.timesheet.state;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorrafen.psa.activity.timesheet.TimeSheetLoader;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.Map;

public class DocDetailController {

    private TimeSheetLoader loader;
    public String docId;
    public String beginDate;
    public String periodStart;
    public String endDate;
    public String dateFormat;
    public String userKey;
    public String approver;
    public String approverId;
    public Activity activity;
    public String status;
    public String remark;
    public String periodLabel;
    public String empName;
    public String orgConfig;

    public DocDetailController(Activity activity) {
        this.activity = activity;
        AsyncHttpController requester = AsyncHttpController.getInstance(activity);
        loader = new TimeSheetLoader(requester, activity);
        // userKey is read from the worktime cookie store under the isEnabledOc key at
        // construction, before any intent is read.
        Map<String, String> dataMap = CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime, new String[]{
                CookieTool.WorkTimeKeys.isEnabledOc
        });
        userKey = dataMap.get(CookieTool.WorkTimeKeys.isEnabledOc);
    }

    public void readIntent(Intent intent) {
        // Missing extras become empty strings so the URL parameters are never null; loadDocInfo
        // repeats this guard, so it can also run before readIntent.
        docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
        beginDate = intent.getStringExtra("bdate") == null ? "" : intent.getStringExtra("bdate");
    }

    public void loadWithIntent(Intent intent) {
        SharedPreferences sharedPref = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sharedPref.getString("dateformat", "");
        orgConfig =  CookieTool.getValue(activity, CookieTool.SessionKeys.login, CookieTool.SessionKeys.mulEntry, Context.MODE_MULTI_PROCESS);

        readIntent(intent);
        loadDocInfo();
        loader.loadPeriods();
    }

    public void loadDocInfo() {
        UrlBuilder urlBuilder = UrlBuilder.getInstance();
        String urlParam = urlBuilder.buildUrlWithToken(activity, "/app/ts/docinfo", "docid", docId == null? "" : docId, "periodbdate", beginDate != null ? beginDate : "");
        loader.loadDocInfo(urlParam);
    }

}
