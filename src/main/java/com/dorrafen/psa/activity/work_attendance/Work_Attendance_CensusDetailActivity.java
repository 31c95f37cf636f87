/*
 * Shows one employee's attendance records for one period, using the same two-RecyclerView table
 * layout that AttendanceDepartmentFragment inflates. initDate reads the period, employee id and
 * name from the intent extras set by the fragment's row click. loadData then builds a findlist URL
 * with range "5" and passes it, with the handler, to Work_attendanceParseData.getdepartmentData.
 * The handler pushes a returned bean list into both existing adapters instead of making new ones,
 * and shows a FailureMsgBean's description in an error dialog. The adapters created in
 * findViewById must exist before a result reaches the handler.
 */
package com.dorrafen.psa.activity.work_attendance;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Work_attendance_censusBean;
import com.dorrafen.psa.model.parsedata.Work_attendanceParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Work_Attendance_CensusDetailActivity extends BaseActivity {
    // 左右两边的 RecyclerView
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    // 左右两边的滚动视图，用于同步水平滚动
    private SyncHorizontalScrollView titleScrollView;  // 标题的水平滚动视图
    private SyncHorizontalScrollView contentScrollView; // 内容的水平滚动视图
    // 标题文本视图
    private TextView dateView, clockInView, clockOutView, lateInView, earlyOutView, workOutView, overtimeView, offtimeView, earlyTimeView;
    // 左右两边的适配器，用于管理数据显示
    private AttendanceCensusAdapter leftAdapter;
    private AttendanceCensusAdapter rightAdapter;
    // 数据范围（默认 5）
    private String range = "5";
    /**
     * Sent unchanged as the refresh parameter; nothing here changes it.
     */
    private String refresh = "1";
    private Work_attendanceParseData parseData;
    // 用于存储考勤数据
    private List<Work_attendance_censusBean> censusList = new ArrayList<>();
    // 请求参数
    protected String token = "", empId = "";
    /**
     * Kept only if getIntent() returns null. Otherwise initDate replaces it with the mouth_date
     * extra, or with an empty string when that extra is absent.
     */
    protected String period = "2015-05";
    /**
     * Created on the activity's thread, and it drops results once isFinishing is true. A returned
     * list replaces censusList and is passed to both adapters, which must already exist from
     * setupScrollAndAdapters.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            switch (msg.what) {
                case 1125:
                    dismissDialog();
                    Object data = msg.obj;
                    if (data != null) {
                        censusList = (List<Work_attendance_censusBean>) data;
                        leftAdapter.setData(censusList);
                        rightAdapter.setData(censusList);
                    }

                    break;
                case 1126:
                    dismissDialog();
                    try {
                        // A failure description is shown in an error dialog; any exception raised
                        // while showing it is swallowed.
                        if (msg.obj != null) {
                            FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(Work_Attendance_CensusDetailActivity.this, R.string.error, failureMsgBean.getDesc(), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // arg1 is read as a string resource id for the dialog text.
                case 1285:
                    dismissDialog();
                    try {
                        int text = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(Work_Attendance_CensusDetailActivity.this, R.string.error, text, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * Links the title and content scroll views both ways and scrolls the title back to its start
     * 500 ms later. Both adapters get the same list and the fixed mode string "2", and 0 or 1
     * marks the side each one draws.
     */
    private void setupScrollAndAdapters() {
        // 设置滚动视图同步
        titleScrollView.setScrollView(contentScrollView);
        contentScrollView.setScrollView(titleScrollView);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                titleScrollView.scrollTo(0,0);
            }
        }, 500);

        // 初始化左右两边的适配器
        leftAdapter = new AttendanceCensusAdapter(this, censusList, 0, "2");
        rightAdapter = new AttendanceCensusAdapter(this, censusList, 1, "2");
    }

    /**
     * Unlike the fragment, the first column is always labelled with the Date string, and the clock
     * columns always use the clock-time strings.
     */
    private void setHeaderTexts() {
        // 设置标题文本
        dateView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
        clockInView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.clockTimeUp));
        clockOutView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.clockTimeDown));
        lateInView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.lateTime));
        earlyOutView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.leaveTime));
        workOutView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.workOutsideTravel));
        overtimeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.overTime));
        offtimeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.offTime));
        earlyTimeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.earlyTime));
    }

    /**
     * Uses the same ids as AttendanceDepartmentFragment.findViews, since getLayoutId returns the
     * layout that fragment inflates.
     */
    private void findViews() {
        // 初始化 RecyclerView
        leftRecyclerView = (RecyclerView) findViewById(R.id.left_container_listview);
        rightRecyclerView = (RecyclerView) findViewById(R.id.right_container_listview);

        // 初始化水平滚动视图
        titleScrollView = (SyncHorizontalScrollView) findViewById(R.id.title_horsv);
        contentScrollView = (SyncHorizontalScrollView) findViewById(R.id.content_horsv);

        // 初始化标题文本
        clockInView = (TextView) findViewById(R.id.tv_clockinres);
        clockOutView = (TextView) findViewById(R.id.tv_clockoutres);
        lateInView = (TextView) findViewById(R.id.tv_lateinres);
        earlyOutView = (TextView) findViewById(R.id.tv_earlyoutres);
        dateView = (TextView) findViewById(R.id.tv_dateres);
        workOutView = (TextView) findViewById(R.id.tv_workoutres);
        overtimeView = (TextView) findViewById(R.id.tv_overtimeres);
        offtimeView = (TextView) findViewById(R.id.tv_offtimeres);
        earlyTimeView = (TextView) findViewById(R.id.tv_earlytimeres);
    }

    /**
     * Must follow setupScrollAndAdapters, which creates the adapters installed here. No click
     * listener is attached, so rows here do not respond to taps.
     */
    private void setupRecyclerViews() {
        // 设置 RecyclerView 的适配器
        leftRecyclerView.setAdapter(leftAdapter);
        rightRecyclerView.setAdapter(rightAdapter);

        // 设置 LayoutManager
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 防止与外部滚动视图的滚动冲突
        leftRecyclerView.setNestedScrollingEnabled(false);
        rightRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.attendancedepartmentfragment_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void findViewById() {
        // Order matters: the header texts need the views, and setupRecyclerViews installs the
        // adapters that setupScrollAndAdapters creates.
        findViews();
        setHeaderTexts();
        setupScrollAndAdapters();
        setupRecyclerViews();
    }

    @Override
    protected void initDate(Bundle mbundle) {
        createProgressDialog(this);//添加加载中进度條
        parseData = Work_attendanceParseData.getInstance();

        // Each missing extra becomes an empty string, so loadData never encodes a null empId. The
        // name replaces the title only when it is non-empty and initTitle has already set
        // navBarLayout.
        if(getIntent() != null){
            period = getIntent().getStringExtra("mouth_date");
            period = period == null ? "" : period;
            empId = getIntent().getStringExtra("empid");
            empId = empId == null ? "" : empId;
            String empName = getIntent().getStringExtra("empname");
            empName = empName == null ? "" : empName;
            if (!TextUtils.isEmpty(empName) && navBarLayout != null) {
                navBarLayout.setTitle(empName);
            }
        }
        // Loads as soon as the extras are read; the result reaches the adapters through the
        // handler.
        loadData(); // 加载考勤数据
    }
    @Override
    protected void initTitle(NavBarLayout navBar) {
        // This is the field initDate checks before it puts the employee name in the title.
        this.navBarLayout = navBar;
        navBar.setTitle(R.string.attStat);
        navBar.setHomeAsUp(this);
    }

    /**
     * The token is read directly from the login store, while docemp comes from the empId taken
     * from the intent. The empid read from loginTime is only logged.
     */
    private void loadData() {
        // 调用API获取考勤数据
        token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String,String> values = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});//获取EmpID
        String empid=values.get("empid");
        String url_one = CookieTool.SessionKeys.loginUrl;
        String urlData = CookieTool.getValue(this, url_one, url_one, Context.MODE_MULTI_PROCESS);
        String submit_url = urlData + "/app/tc/findlist";
        try {
            // token and empId are URL-encoded, while range, period and refresh are appended as
            // they are. If encoding throws, the request goes to the bare findlist URL.
            submit_url += "?" + "token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(empId, "utf-8") +"&range="+range + "&period=" + period + "&refresh=" + refresh;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The URL is cut at '?' before logging, so the query values are not written out.
        Logger.getLogger("tag").log("submit_url=" + submit_url.split("\\?")[0] + "CookiTool.readCooki(this, CookiTool.LoginTime.LoginTime,CookiTool.Login.empid)=" + empid);
        parseData.getdepartmentData(handler, submit_url);

    }
}
