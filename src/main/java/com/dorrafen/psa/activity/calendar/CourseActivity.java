/*
 * Shows one course's details read-only. On start it reads the user's date format from the config
 * preferences and the request id from the launching intent, then asks the server for the course
 * details. The handler fills the views from the first course in the reply. Error codes show a
 * dialog with either a resource string or the server's description.
 */
package com.dorrafen.psa.activity.calendar;

import android.content.Context;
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
import com.dorrafen.psa.model.calendar.CalendarCourse;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class CourseActivity extends BaseActivity {
    
    private String logTag = "CourseActivity";
    
    /**
     * Empty until loadArgs reads the dateformat preference; passed to DateUtil.formatDate.
     */
    private String dateFormat = "";
    
    private String reqId;
    
    private List<CalendarCourse> courses;
    /** 网络请求解析类 */
    private Calendar_ParseData parseData = new Calendar_ParseData();
    
    private SharedPreferences preferences;
    
    private TextView subjectView, etimeView, btimeView, dateView, hourView, courseNameView, classNameView, spaceView;
    private EditText commentView;
    
    /**
     * Sent unchanged as the source parameter of every detail request.
     */
    private String source = "0";
    
    private String subject = ""; // 科目
    
    /**
     * showCourse expects these as at least four characters, hours then minutes.
     */
    private String etime, btime; // 开始、结束时间
    
    private String date;
    
    /**
     * Created on the main thread, so the parser's replies can touch views directly.
     */
    private Handler handler = new Handler() {
        
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (CourseActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // arg1 carries the string resource id used as the error text.
                case 1285:
                    CourseActivity.this.dismissDialog();
                    try {
                        int id = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(CourseActivity.this, R.string.error, id, R.string.ok);
                    } catch (Exception exc) {
                        Logger.getLogger(logTag).debug(exc.getMessage());
                    }
                    break;
                // A null obj only dismisses the dialog; otherwise the server's description is
                // shown.
                case 1412:
                    Logger.getLogger(logTag).debug("CALENDAR_LIST_POST_SERVICE_ERROR");
                    CourseActivity.this.dismissDialog();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean failuremsgbean = (FailureMsgBean) msg.obj;
                            String text = failuremsgbean.getDesc();
                            DialogHelper.getInstance().showListDialog(CourseActivity.this, R.string.error, text, R.string.ok, null, false);
                        }
                    }catch (Exception exc) {
                    }
                    
                    break;
                case 1411:
                    CourseActivity.this.dismissDialog();
                    courses = (List<CalendarCourse>) msg.obj;
                    // A null or empty list leaves the views blank after the dialog is dismissed.
                    if (courses == null || courses.size() == 0) {
                        return;
                    }
                    showCourse(courses);
                    break;
                default:
                    break;
            }
        }
    };
    
    
    private void showCourse(List<CalendarCourse> courses) {
        // Only the first course is shown; a null first entry leaves the views untouched.
        CalendarCourse course = courses.get(0);
        if (course == null) {
            return ;
        }
        Logger.getLogger(logTag).debug("course"+course);
        Logger.getLogger(logTag).debug("course.getSubject()"+course.getSubject());
        subject = course.getSubject();
        
        subjectView.setText(subject);
        
        this.btime = course.getBtime();
        this.etime = course.getEtime();
        this.date = course.getDate();
        
        if (!TextUtils.isEmpty(btime)) {
            // Example: "0930" shows as "09:30". A value shorter than four characters throws from
            // substring.
            btimeView.setText(btime.substring(0, 2) + ":" +btime.substring(2, 4));
        }
        if (!TextUtils.isEmpty(etime)) {
            etimeView.setText(etime.substring(0, 2) + ":" +etime.substring(2, 4));
        }
        // The date is formatted with the user's preference, which is the empty string if none is
        // stored.
        dateView.setText(DateUtil.formatDate(this, date, dateFormat));
        hourView.setText(course.getHours());
        courseNameView.setText(course.getCourse());
        classNameView.setText(course.getClassname());
        spaceView.setText(course.getLocation());
        
        // Disabled so the notes are only displayed, not edited.
        commentView.setEnabled(false);
        commentView.setText(course.getNotes());
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
        bindViews();
    }

    @Override
    protected int getLayoutId() {
        
        return R.layout.courseactivity_layout;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // 显示进度框
        createProgressDialog(this);
        
        // loadArgs must run first, because the request needs reqId.
        loadArgs();
        
        requestCourseDetail();
    }
    

    @Override
    protected void initTitle(NavBarLayout navbarlayout) {
        this.navBarLayout = navbarlayout;
        navBarLayout.setTitle(R.string.course);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mIntentFilter) {
        
    }

    @Override
    protected boolean registerReceiver() {
        // No broadcasts are used, so oonReceive and the filter stay empty.
        return false;
    }
    
    /**
     *     获取参数
     */
    private void loadArgs() {
        
        preferences = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        
        Intent intent = getIntent();
        // The request id passed by the launching screen selects which course is fetched.
        reqId = intent.getStringExtra("reqid");
    }
    

    /**
     *      网络请求， 获取课程信息
     */
    private void requestCourseDetail() {
        
        String urlKey, working, urlStr;
        
        // 获取地址
        working = CookieTool.SessionKeys.loginUrl;
        urlStr = CookieTool.getValue(this, working,
                working, Context.MODE_MULTI_PROCESS)
                + "/app/ca/finddetail";
        
        urlKey = CookieTool.SessionKeys.login;
        String token = CookieTool.getValue(this, urlKey,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        
        working = CookieTool.WorkTimeKeys.loginTime;
        Map<String, String> map = CookieTool.getValues(this, working,
                new String[] { CookieTool.SessionKeys.empId });
        
        try {
            // The token and employee id are URL-encoded. If encoding throws, urlStr keeps the base
            // URL with no query.
            urlStr += "?token=" + URLEncoder.encode(token, "utf-8")
                    + "&docemp=" + URLEncoder.encode(map.get("empid"), "utf-8")
                    + "&reqid=" + reqId
                    + "&type=" + "11"
                    + "&source=" + source;
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).debug("来到....."+urlStr);
        pDialog.show();
        // The reply returns to handler as 1411 with a course list, or as an error code.
        parseData.getCalendarCourse(handler, urlStr);
    }

    /**
     *  绑定控件
     */
    private void bindViews() {
        
         // Views must be bound here before showCourse can fill them.
         subjectView= (TextView) findViewById(R.id.tv_course_subject);
         etimeView= (TextView) findViewById(R.id.tv_course_etime);
         btimeView= (TextView) findViewById(R.id.tv_course_btime);
         dateView= (TextView) findViewById(R.id.tv_course_date);
         hourView= (TextView) findViewById(R.id.tv_course_hour);
         courseNameView= (TextView) findViewById(R.id.tv_course_coursename);
         classNameView= (TextView) findViewById(R.id.tv_course_classname);
         spaceView= (TextView) findViewById(R.id.tv_course_space);
         commentView= (EditText) findViewById(R.id.et_course_comment);
        
    }

}
