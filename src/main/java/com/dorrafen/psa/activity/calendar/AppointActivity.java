/*
 * Fetches one appointment and shows its details read-only. initDate creates the progress dialog
 * and reads the date format and request id. loadDetail then builds a query URL from the stored
 * login URL, token and employee id, shows the dialog and hands the URL and the handler to the
 * parser. The handler was created on the main thread, so its messages arrive there: code 1411
 * carries a list whose first entry is bound into the views, 1412 a failure bean whose text is
 * shown in a dialog, and 1285 an error code shown in a dialog. Each of the three handled codes
 * dismisses the progress dialog first.
 */
package com.dorrafen.psa.activity.calendar;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.calendar.CalendarAppoint;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class AppointActivity extends BaseActivity {
    // 日志标记
    private String tag = "AppointActivity";
    /**
     * Used only in loadDetail, where it gets the request URL and this class's handler as the reply
     * target.
     */
    private Calendar_ParseData parser = new Calendar_ParseData();
    // 数据
    private List<CalendarAppoint> appointList;
    /**
     * Set in initParams from the "reqid" intent extra and appended to the URL without URL
     * encoding. A missing extra makes getStringExtra return null, which string concatenation
     * writes as the text null.
     */
    private String reqId = "";
    /**
     * Sent as source=0 on every request; nothing in this class changes it.
     */
    private String source = "0";
    /**
     * Read from the "config" preferences in initParams; an absent key yields an empty string,
     * which is passed to DateUtil.formatDate as is.
     */
    private String dateFormat = "";
    // 控件
    private TextView tvSubject;
    private TextView tvEndTime;
    private TextView tvBeginTime;
    private TextView tvDate;
    private TextView tvHour;
    private TextView tvAppoint;
    private EditText etNote;
    // 信息
    private String beginTime;
    private String endTime;
    private String appointDate;
    // 参数
    private SharedPreferences sharedPrefs;
    // Handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages can arrive after the screen has begun closing, so views and dialogs are
            // left alone in that case.
            if(AppointActivity.this.isFinishing()) {
                return ;
            }
            switch (msg.what) {
                case 1285:// 异常返回
                    dismissDialog();
                    try {
                        // arg1 holds the error code passed to the dialog helper; an exception
                        // while showing the dialog is only logged.
                        int code = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(AppointActivity.this, R.string.error, code, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(tag).log(e.getMessage());
                    }
                    break;
                case 1411:
                    dismissDialog();
                    // obj must hold the list of appointments; a null or empty list leaves the
                    // views unchanged, with the dialog already dismissed.
                    appointList = (List<CalendarAppoint>) msg.obj;
                    if (appointList == null || appointList.size() == 0) {
                        return;
                    }
                    bindAppoint(appointList);
                    break;
                case 1412:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            // Only the bean's description text is shown; a null obj shows nothing,
                            // and an exception here is caught without logging.
                            FailureMsgBean failMsg = (FailureMsgBean) msg.obj;
                            String errMsg = failMsg.getDesc();
                            DialogHelper.getInstance().showListDialog(AppointActivity.this, R.string.error, errMsg, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }

        // Only the first appointment is shown even when more arrive. Times are sliced as HHMM, so
        // a btime of "0930" displays as 09:30; a value shorter than four characters throws
        // StringIndexOutOfBoundsException. The note field is disabled so the whole screen stays
        // read-only.
        private void bindAppoint(List<CalendarAppoint> data) {
            CalendarAppoint appoint = data.get(0);
            tvSubject.setText(appoint.getSubject());
            beginTime = appoint.getBtime();
            endTime = appoint.getEtime();
            appointDate = appoint.getDate();
            tvBeginTime.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
            tvEndTime.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
            tvDate.setText(DateUtil.formatDate(AppointActivity.this, appointDate, dateFormat));
            tvHour.setText(appoint.getHours());
            tvAppoint.setText(appoint.getTitle());
            etNote.setEnabled(false);
            etNote.setText(appoint.getNotes());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.appointactivity_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.appoint);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void findViewById() {
        findViews();
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The dialog must exist before loadDetail calls pDialog.show(), and initParams must set
        // reqId and dateFormat before the URL is built.
        createProgressDialog(AppointActivity.this);
        initParams();
        loadDetail();
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {

    }

    @Override
    protected void Destroy() {

    }


    // 加载预约详情
    private void loadDetail() {
        // The server base comes from the session store under the loginUrl key; the path is
        // appended to it directly.
        String baseUrl = CookieTool.getValue(AppointActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String path = "/app/ca/finddetail";
        String URL = baseUrl + path;
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        // empid comes from the loginTime store; a null value would make URLEncoder.encode throw
        // NullPointerException.
        Map loginMap = CookieTool.getValues(AppointActivity.this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            // Example: token abc, empid 42, reqid 7 gives base +
            // /app/ca/finddetail?token=abc&docemp=42&reqid=7&type=8&source=0. If encoding throws,
            // URL keeps only base and path.
            URL = URL + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode((String) loginMap.get("empid"), "utf-8") + "&reqid=" + reqId + "&type=8&source=" + source;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(tag).log("来到....." + baseUrl + path);
        // Shown here and dismissed by whichever of the handled result messages arrives.
        pDialog.show();
        parser.getCalendarAppoint(handler, URL);
    }

    // 初始化参数
    private void initParams() {
        sharedPrefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sharedPrefs.getString("dateformat", "");
        reqId = getIntent().getStringExtra("reqid");
    }

    // 初始化标签
    private void initLabels() {
        // Sets the left-hand captions from ResourceCache's localized strings; it is called from
        // findViews, once the layout's views can be found.
        TextView tvWhat = (TextView) findViewById(R.id.tv_appoint_left_subject);
        TextView tvWhen = (TextView) findViewById(R.id.tv_appoint_left_date);
        TextView tvTime = (TextView) findViewById(R.id.tv_appoint_left_hour);
        TextView tvPurpose = (TextView) findViewById(R.id.tv_appoint_left_invited);
        TextView tvNote = (TextView) findViewById(R.id.calendar_note);
        tvWhat.setText(ResourceCache.getInstance(AppointActivity.this).getLocalizedString(R.string.subject));
        tvWhen.setText(ResourceCache.getInstance(AppointActivity.this).getLocalizedString(R.string.Date));
        tvTime.setText(ResourceCache.getInstance(AppointActivity.this).getLocalizedString(R.string.hour));
        tvPurpose.setText(ResourceCache.getInstance(AppointActivity.this).getLocalizedString(R.string.appoint));
        tvNote.setText(ResourceCache.getInstance(AppointActivity.this).getLocalizedString(R.string.Notes));
    }

    // 绑定视图
    private void findViews() {
        tvSubject = (TextView) findViewById(R.id.tv_appoint_subject);
        tvEndTime = (TextView) findViewById(R.id.tv_appoint_etime);
        tvBeginTime = (TextView) findViewById(R.id.tv_appoint_btime);
        tvDate = (TextView) findViewById(R.id.tv_appoint_date);
        tvHour = (TextView) findViewById(R.id.tv_appoint_hour);
        tvAppoint = (TextView) findViewById(R.id.tv_appoint_appoint);
        etNote = (EditText) findViewById(R.id.et_appoint_comment);
        initLabels();
    }
}
