/*
 * Shows a read-only detail view of one vacation plan, identified by the "reqid" intent extra. The
 * BaseActivity hooks bind the views and their localized labels. initDate then reads the date
 * format and reqid, shows a progress dialog and requests the detail URL with token, employee id,
 * reqid, type 10 and source. Calendar_ParseData posts the outcome to the handler. The handler
 * dismisses the dialog and either fills the views from the first returned plan or shows an error
 * dialog.
 */
package com.dorrafen.psa.activity.calendar;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.calendar.CalendarVacationPlan;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class VacationPlanActivity extends BaseActivity {

    private String logTag = "VacationPlanActivity";

    private TextView subjectView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView dateView;
    private TextView hourView;
    private TextView typeView;
    private TextView applyView;
    private EditText commentView;

    /**
     * The parser delivers its results as Messages to the handler field below.
     */
    private Calendar_ParseData parseData = new Calendar_ParseData();

    private List<CalendarVacationPlan> plans;

    private SharedPreferences prefs;

    private String dateFormat = "";
    /**
     * Appended to the request URL without URL encoding.
     */
    private String reqId;

    /**
     * Always sent as the request's source value, together with the fixed type=10.
     */
    private String source = "0";

    /**
     * Raw time strings from the plan, each expected as at least four digits such as "0930".
     */
    private String startTime;
    private String endTime;
    private String date;

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The dialog must exist before requestDetail calls pDialog.show().
        createProgressDialog(this);

        // This must run before requestDetail, because the URL needs reqId and showPlan later needs
        // dateFormat.
        readArguments();

        requestDetail();
    }

    @Override
    protected void initTitle(NavBarLayout navbarlayout) {
        this.navBarLayout = navbarlayout;
        navbarlayout.setTitle(R.string.vacationplan);
        navbarlayout.setHomeAsUp(this);
    }

    @Override
    protected void findViewById() {
        bindViews();
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vacationplanactivity_layout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    protected void oonReceive(String context, int action, Bundle bundle) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    private void bindViews() {
        subjectView = (TextView) findViewById(R.id.tv_vacationplan_subject);
        endTimeView = findViewById(R.id.tv_vacationplan_etime);
        startTimeView = findViewById(R.id.tv_vacationplan_btime);
        dateView = findViewById(R.id.tv_vacationplan_date);
        hourView = findViewById(R.id.tv_vacationplan_hour);
        typeView = findViewById(R.id.tv_vacationplan_type);
        applyView = findViewById(R.id.tv_vacationplan_apply);
        commentView = (EditText) findViewById(R.id.et_vacationplan_comment);

        // Label text comes from ResourceCache localized strings and not from the layout, so it is
        // set in code once the views are found.
        bindLabels();
    }

    private void bindLabels() {
        TextView subjectLabel = (TextView) findViewById(R.id.tv_vacationplan_left_subject);
        TextView dateLabel = findViewById(R.id.tv_vacationplan_left_date);
        TextView hourLabel = findViewById(R.id.tv_vacationplan_left_hour);
        TextView typeLabel = findViewById(R.id.tv_vacationplan_left_type);
        TextView applyLabel = findViewById(R.id.tv_vacationplan_left_apply);
        TextView commentLabel = findViewById(R.id.tv_vacationplan_left_comment);

        subjectLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.subject));
        dateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
        hourLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.hour));
        typeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.vacationtype));
        applyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.vacationapply));
        commentLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
    }

    private void readArguments() {
        // This is the same "config" file that ScheduleController reads; an empty dateFormat is
        // passed through to DateUtil unchanged.
        prefs = getSharedPreferences("config", Service.MODE_MULTI_PROCESS
                | Service.MODE_PRIVATE);
        dateFormat = prefs.getString("dateformat", "");

        Intent intent = getIntent();
        reqId = intent.getStringExtra("reqid");
    }

    private void requestDetail() {
        // The stored login base URL is combined with the detail endpoint path.
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl,
                Service.MODE_MULTI_PROCESS | Service.MODE_PRIVATE)
                + "/app/ca/finddetail";

        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Service.MODE_MULTI_PROCESS | Service.MODE_PRIVATE);
        Map<String, String> values = CookieTool.getValues(this,
                CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});

        // Token and employee id are URL-encoded. UTF-8 is always supported, so the catch should
        // not run; if it did, url would lack the whole query string.
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8")
                    + "&docemp=" + URLEncoder.encode(values.get("empid"), "utf-8")
                    + "&reqid=" + reqId + "&type=10" + "&source=" + source;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // the session token is masked before logging
        Logger.getLogger(logTag).info("来到....." + url.replaceAll("token=[^&]*", "token=***"));

        // Every handler case below dismisses this dialog again.
        pDialog.show();
        parseData.getCalendarVacationPlan(handler, url);
    }

    /**
     * A Handler created without a Looper binds to the creating thread's looper, the main thread
     * for this field, so handleMessage may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Skips all view and dialog work once the activity is closing, since the response can
            // arrive after the user leaves.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // plan list loaded
                case 1411:
                    dismissDialog();

                    // Unchecked cast: what 1411 is expected to carry is a List of
                    // CalendarVacationPlan.
                    plans = (List<CalendarVacationPlan>) msg.obj;

                    // For an empty or null result the dialog is already gone and the fields stay
                    // blank.
                    if (plans == null || plans.size() == 0) {
                        return;
                    }

                    showPlan(plans);

                    break;
                // failure with a description from the server
                case 1412:
                    dismissDialog();
                    try {
                        // A null description object shows nothing, and any exception from the cast
                        // or the dialog is swallowed.
                        if (msg.obj != null) {
                            String desc = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(VacationPlanActivity.this,
                                    R.string.error, desc, R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // error message resource id in arg1
                case 1285:
                    dismissDialog();
                    try {
                        // In this case arg1 carries a string resource id for the error text rather
                        // than an object.
                        int resourceId = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(VacationPlanActivity.this, R.string.error, resourceId, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).info(e.getMessage());
                    }
                    break;
            }
        }
    };

    private void showPlan(List<CalendarVacationPlan> plans) {
        // Only the first plan in the list is displayed.
        CalendarVacationPlan plan = plans.get(0);
        if (plan == null) {
            return;
        }

        subjectView.setText(plan.getSubject());
        startTime = plan.getBtime();
        endTime = plan.getEtime();
        date = plan.getDate();
        // The time is reformatted from its first four characters, so "0930" becomes "09:30"; a
        // non-empty value must have at least four characters.
        if (!TextUtils.isEmpty(startTime))
            startTimeView.setText(startTime.substring(0, 2) + ":" +  startTime.substring(2, 4));
        if (!TextUtils.isEmpty(endTime))
            endTimeView.setText(endTime.substring(0, 2) + ":" +  endTime.substring(2, 4));
        // DateUtil formats the raw date with the user's dateFormat read in readArguments.
        dateView.setText(DateUtil.formatDate(this, date, dateFormat));
        hourView.setText(plan.getHours());
        typeView.setText(plan.getTypedesc());
        applyView.setText(plan.getReqid());
        // The notes field reuses an EditText but is disabled, so the detail stays read-only.
        commentView.setEnabled(false);
        commentView.setText(plan.getNotes());
    }
}
