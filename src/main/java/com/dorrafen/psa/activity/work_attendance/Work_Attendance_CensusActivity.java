/*
 * Shows an attendance summary table for the employee id stored under CookieTool's loginTime key,
 * and reloads it whenever a different range tab is checked. Checking a tab recolors the tabs,
 * stores the range code and calls loadCensusData. That method builds a findlist URL from values
 * kept by CookieTool and passes it, with the handler, to Work_attendanceParseData.getSummary.
 * Results come back as messages to that handler: a list replaces censusList and gets a new adapter
 * on the HVListView, a FailureMsgBean is shown in an error dialog, and a local build failure shows
 * a dialog with a string resource. initDate relies on findViewById having run first, because it
 * uses tabMenu and the tab buttons.
 */
package com.dorrafen.psa.activity.work_attendance;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.attendance.census.WorkAttendanceCensusAdapter;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Work_attendance_censusBean;
import com.dorrafen.psa.model.parsedata.Work_attendanceParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.HVListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Work_Attendance_CensusActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private HVListView hvListView;//外层横向滚动列表
    private RadioGroup tabMenu;
    private RadioButton thisWeekButton, lastWeekButton, thisTermButton;
    private View includeView;
    private int screenWidth;//屏幕宽度
    private Work_attendanceParseData parseData;
    private List<Work_attendance_censusBean> censusList;
    private String logTag = "Work_Attendance_CensusActivity";
    private String currentRange = "0"; // 默认查询本周
    /**
     * Sent as the refresh parameter on every load; nothing in this class changes it from "1".
     */
    private String refresh = "1"; // 默认刷新
    private NavBarLayout navBar;
    private WorkAttendanceCensusAdapter adapter;
    /**
     * Created during field initialization, so it handles messages on the activity's thread. The
     * isFinishing check drops results that arrive after the screen has begun to close, so no
     * dialog or adapter is touched then.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            switch (msg.what) {
                // A non-null obj is taken to be the bean list. A null obj only closes the progress
                // dialog and leaves the table as it was.
                case 1125:
                    dismissDialog();
                    Object data = msg.obj;
                    if (data != null) {
                        censusList = (List<Work_attendance_censusBean>) data;
                        // The list view is reset before showCensusList attaches a freshly built
                        // adapter for the new list.
                        hvListView.reset();
                        showCensusList(censusList);
                    }
                    break;
                // obj, if present, is a FailureMsgBean whose description is shown. Any exception
                // raised while showing the dialog is ignored.
                case 1126:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(Work_Attendance_CensusActivity.this, R.string.error, failureMsgBean.getDesc(), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Posted by loadCensusData itself when building the request fails. arg1 carries
                // the string resource id to show as the message.
                case 1285:
                    dismissDialog();
                    try {
                        int text = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(Work_Attendance_CensusActivity.this, R.string.error, text, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(Work_Attendance_CensusActivity.this.logTag).log(e.getMessage());
                    }
                    break;
            }
        }
    };



	@Override
	protected void findViewById() {
        hvListView = (HVListView)findViewById(R.id.workatt_hv_lv);
        hvListView.headerView = (LinearLayout)findViewById(R.id.head_linear_census);
        
        tabMenu = (RadioGroup) findViewById(R.id.tab_menu);
        thisWeekButton = (RadioButton) findViewById(R.id.thisWeek);
        lastWeekButton = (RadioButton) findViewById(R.id.lastWeek);
        thisTermButton = (RadioButton) findViewById(R.id.thisTerm);
        includeView = findViewById(R.id.include);
        // Read before the width helpers below, which all derive their sizes from it.
        screenWidth = getResources().getDisplayMetrics().widthPixels; 
        includeView.setBackgroundResource(R.color.q_blue);
        setHeaderWidth(hvListView);
        // Only the date header uses setColumnWidth. The other cells use setCellWidth, with weight
        // 1 for overtime, off time and early time and weight 0 for the rest.
        setColumnWidth((TextView) findViewById(R.id.item_date), 0);
        setCellWidth((TextView) findViewById(R.id.item_clockTimeUp), 0);
        setCellWidth((TextView) findViewById(R.id.item_clockTimeDown), 0);
        setCellWidth((TextView) findViewById(R.id.lateTime), 0);
        setCellWidth((TextView) findViewById(R.id.leaveTime), 0);
        setCellWidth((TextView) findViewById(R.id.overTime), 1);
        setCellWidth((TextView) findViewById(R.id.offTime), 1);
        setCellWidth((TextView) findViewById(R.id.earlyTime), 1);
        setCellWidth((TextView) findViewById(R.id.attendanceTime), 0);

        TextView item_date = (TextView) findViewById(R.id.item_date);
        TextView item_clockTimeUp = (TextView) findViewById(R.id.item_clockTimeUp);
        TextView item_clockTimeDown = (TextView) findViewById(R.id.item_clockTimeDown);
        TextView tv_lateIn = (TextView) findViewById(R.id.lateTime);
        TextView tv_leaveTime = (TextView) findViewById(R.id.leaveTime);
        TextView item_attendanceTime = (TextView) findViewById(R.id.attendanceTime);
        TextView item_overTime = (TextView) findViewById(R.id.overTime);
        TextView item_offTime = (TextView) findViewById(R.id.offTime);
        TextView item_earlyTime = (TextView) findViewById(R.id.earlyTime);
        TextView item_absentTime = (TextView) findViewById(R.id.absentTime);


        item_date.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
        item_clockTimeUp.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.clockTimeUp));
        item_clockTimeDown.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.clockTimeDown));
        tv_lateIn.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.lateTime));
        tv_leaveTime.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.leaveTime));
        item_attendanceTime.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.workOutsideTravel));
        item_overTime.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.overTime));
        item_offTime.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.offTime));
        item_earlyTime.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.earlyTime));
        item_absentTime.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.absentTime));

        // lastWeekButton shows the lastMonth string and thisTermButton shows the thisMonth string.
        // The range code each one sends is set in onCheckedChanged.
        thisWeekButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.thisWeek));
        lastWeekButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.lastMonth));
        thisTermButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.thisMonth));
	}


	@Override
	protected void initDate(Bundle mbundle) {
		// Creates pDialog, which loadCensusData shows before every request.
		createProgressDialog(this);//添加加载中进度條
		parseData = Work_attendanceParseData.getInstance();
		censusList = new ArrayList<Work_attendance_censusBean>();
        // The listener is attached before thisWeekButton is checked, so that the check can reach
        // onCheckedChanged and start the first load with range "0".
        tabMenu.setOnCheckedChangeListener(this);
        thisWeekButton.setChecked(true);
        // Colors the other two tabs blue; the white of the checked tab is set in onCheckedChanged.
        resetTabColors();
	}

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.attStat);
        navBarLayout.setHomeAsUp(this);
    }


	@Override
	protected void Destroy() {
	}

	@Override
	protected void oonReceive(String action, int code, Bundle bundle) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.work_attendance_census_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}

	
    /**
     * screenWidth/4 is an integer division done before the multiplication. For a 1080 px screen,
     * 270 * 7.1 gives a header 1917 px wide, wider than the screen.
     */
    private void setHeaderWidth(View header) {//设置表头宽度
    	LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
        headerParams.width =  (int)((screenWidth/4) * 7.1);
        header.setLayoutParams(headerParams);
	}

	/**
	 * Weight 0 gives 1.2 quarter-screens and weight 1 gives 0.9. With screenWidth 1080 that is 324
	 * px and 243 px; any other weight leaves the width as it was.
	 */
	private void setColumnWidth(View header, int weight) {//设置表头某列的宽度
    	LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
        if (weight == 0) {
            headerParams.width =  (int) (screenWidth/4*  1.2);
        }else if(weight == 1){
        	headerParams.width =  (int) (screenWidth/4 * 0.9);
        }
        header.setLayoutParams(headerParams);
	}
	
    /**
     * Weight 0 gives 0.8 of a quarter-screen and weight 1 a full quarter. With screenWidth 1080
     * that is 216 px and 270 px; other weights leave the width unchanged.
     */
    private void setCellWidth(View cell, int weight) {//设置单元格的宽度
        LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) cell.getLayoutParams();
        if (weight == 0) {
            cellParams.width = (int) (screenWidth/4 * 0.8);
        }else if (weight == 1) {
            cellParams.width = screenWidth/4 * 1;
        }
        cell.setLayoutParams(cellParams);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.thisWeek:
                thisWeekButton.setTextColor(getResources().getColor(R.color.White));
                lastWeekButton.setTextColor(getResources().getColor(R.color.q_blue));
                thisTermButton.setTextColor(getResources().getColor(R.color.q_blue));
                currentRange = "0";
                loadCensusData("0", refresh);
                break;
            case R.id.lastWeek:
                lastWeekButton.setTextColor(getResources().getColor(R.color.White));
                thisWeekButton.setTextColor(getResources().getColor(R.color.q_blue));
                thisTermButton.setTextColor(getResources().getColor(R.color.q_blue));
                currentRange = "4";
                loadCensusData("4", refresh);
                break;
            case R.id.thisTerm:
                thisTermButton.setTextColor(getResources().getColor(R.color.White));
                thisWeekButton.setTextColor(getResources().getColor(R.color.q_blue));
                lastWeekButton.setTextColor(getResources().getColor(R.color.q_blue));
                currentRange = "3";
                loadCensusData("3", refresh);
                break;
        }
    }

    private void resetTabColors() {
        lastWeekButton.setTextColor(getResources().getColor(R.color.q_blue));
        thisTermButton.setTextColor(getResources().getColor(R.color.q_blue));
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, so the adapter field
     * always refers to the latest list.
     */
    private void showCensusList(List<Work_attendance_censusBean> list) {
        adapter = new WorkAttendanceCensusAdapter(this,list);
        hvListView.setAdapter(adapter);
    }

    private void loadCensusData(String range, String refresh) {
        // The dialog is shown before the request is built; if building fails below, an error
        // message closes it.
        pDialog.show();
        // loginUrl serves as both the store name and the key when the base URL is read.
        String loginUrl = CookieTool.SessionKeys.loginUrl;
        String urlData = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);    
	    // This map also requests docEmp, but only the token entry is used. The map is then
	    // replaced by one read from the loginTime store, from which only empid is taken.
	    Map<String , String> values=CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token,CookieTool.SessionKeys.docEmp});//获取token
	    String token=values.get("token");
	    values=CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});//获取EmpID
	    String docEmp=values.get("empid");
	    try {
	    	// URLEncoder.encode throws NullPointerException on a null value. So a missing token or
	    	// empid lands in the catch below and shows the error dialog instead of sending a
	    	// request.
	    	String urlWork = urlData + "/app/tc/findlist?" + "token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8") + "&range=" + URLEncoder.encode(range, "utf-8") + "&refresh=" + URLEncoder.encode(refresh, "utf-8") ;
		    // Only the part before '?' is logged, so the token and ids in the query string stay
		    // out of the log.
		    Log.i("GRT", "urlWork:"+urlWork.split("\\?")[0]);
			parseData.getSummary(handler, urlWork);
		} catch (Exception e) {
			e.printStackTrace();
			// Goes through the same handler as the network results, so the progress dialog shown
			// above is closed before the error dialog appears.
			Message.obtain(handler, 1285, R.string.error, 0).sendToTarget();
		}
    }
}
