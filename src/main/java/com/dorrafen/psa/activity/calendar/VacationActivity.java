/*
 * Shows one vacation request read-only. initDate reads the date format from the "config"
 * preferences and the reqid extra, then starts a detail request through Calendar_ParseData, which
 * answers by posting to handler. The handler closes the progress dialog and either fills the views
 * from the first CalendarVacation returned or shows an error dialog. findViewById must bind the
 * views before initDate, because showVacation writes into them.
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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.calendar.CalendarVacation;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class VacationActivity extends BaseActivity {
	
	private String logTag = "VacationActivity";
	private TextView tv_vacation_subject;
	private TextView tv_vacation_etime;
	private TextView tv_vacation_btime;
	private TextView tv_vacation_date;
	private TextView tv_vacation_hour;
	private TextView tv_vacation_type;
	private TextView tv_vacation_apply;
	private EditText et_vacation_comment;
	
	/**
	 * Used only to start the detail request; results come back as messages to handler.
	 */
	private Calendar_ParseData parseData = new Calendar_ParseData();
	private List<CalendarVacation> vac;
	private String reqid;
	private SharedPreferences pf;
	/**
	 * Filled in readArguments, defaulting to empty text, and passed to DateUtil.formatDate when
	 * the date is shown.
	 */
	private String dateformat ="";
	private String btime;
	private String etime;
	private String date;
	/**
	 * Sent unchanged as the source query parameter of the detail request.
	 */
	private String source = "0";
	
	@Override
	protected int getLayoutId() {
		return R.layout.vacationactivity_layout;
	}

	@Override
	protected void findViewById() {
		bindViews();
	}

	@Override
	protected void initTitle(NavBarLayout navbar) {
		navBarLayout = navbar;
		navBarLayout.setTitle(R.string.vacation);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The dialog must exist before loadDetail, which shows it.
		createProgressDialog(this);
		readArguments();
		loadDetail();
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) {
		
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {
		
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void Destroy() {
		
	}
	
	private void bindViews() {
		tv_vacation_subject = (TextView) findViewById(R.id.tv_vacation_subject);
		tv_vacation_etime = (TextView) findViewById(R.id.tv_vacation_etime);
		tv_vacation_btime = (TextView) findViewById(R.id.tv_vacation_btime);
		tv_vacation_date = (TextView) findViewById(R.id.tv_vacation_date);
		tv_vacation_hour = (TextView) findViewById(R.id.tv_vacation_hour);
		tv_vacation_type = (TextView) findViewById(R.id.tv_vacation_type);
		tv_vacation_apply = (TextView) findViewById(R.id.tv_vacation_apply);
		et_vacation_comment = (EditText) findViewById(R.id.et_vacation_comment);
		bindLabels();
	}
	
	/**
	 * Left-hand labels take their text from ResourceCache's localized strings, which overrides any
	 * text set by the layout.
	 */
	private void bindLabels() {
		TextView tv_vacation_left_subject = (TextView) findViewById(R.id.tv_vacation_left_subject);
		TextView tv_vacation_left_date = (TextView) findViewById(R.id.tv_vacation_left_date);
		TextView tv_vacation_left_hour = (TextView) findViewById(R.id.tv_vacation_left_hour);
		TextView tv_vacation_left_type = (TextView) findViewById(R.id.tv_vacation_left_type);
		TextView tv_vacation_left_apply = (TextView) findViewById(R.id.tv_vacation_left_apply);
		TextView tv_vacation_note = (TextView) findViewById(R.id.calendar_note);

		tv_vacation_left_subject.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.subject));
		tv_vacation_left_date.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
		tv_vacation_left_hour.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.hour));
		tv_vacation_left_type.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.vacationtype));
		tv_vacation_left_apply.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.vacationapply));
		tv_vacation_note.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
	}
	
	private void readArguments() {
		// MODE_MULTI_PROCESS makes Android reload the shared file, so values written by another
		// process are seen.
		pf = getSharedPreferences("config", MODE_MULTI_PROCESS);
		dateformat = pf.getString("dateformat", "");
		Intent intent = getIntent();
		// reqid is null if the caller left it out, and it is sent as is either way.
		reqid = intent.getStringExtra("reqid");
	}
	
	private void loadDetail(){
		// The server address, token and employee id all come from stored session values; the
		// employee id is read from the loginTime group under the "empid" key.
		String serveradd = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = serveradd +"/app/ca" + "/finddetail";
		String lgtokenValue = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String employeeKey = CookieTool.SessionKeys.empId;
		String loginTimeKey = CookieTool.WorkTimeKeys.loginTime;
		Map loginValues = CookieTool.getValues(VacationActivity.this,
				loginTimeKey, new String[] { employeeKey });
		String loginName = (String) loginValues.get("empid");
		
		try {
			// token and docemp are URL-encoded as UTF-8, reqid and source are appended raw, and
			// type is fixed at 3. Every Java platform supports UTF-8, so the catch is not reached
			// in practice; if it were, url would keep no query at all.
			url = url + "?" + "token=" + URLEncoder.encode(lgtokenValue, "utf-8") + "&"
					+ "docemp=" + URLEncoder.encode(loginName, "utf-8") + "&" + "reqid="+ reqid + "&" + "type=3" + "&" + "source="+ source;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 只记录地址，不记录带令牌的查询参数
		Logger.getLogger(logTag).debug("来到....." + serveradd + "/app/ca" + "/finddetail");
		// The dialog stays up until handler receives one of its three handled results.
		pDialog.show();
		parseData.getCalendarVacation(handler, url);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the screen has begun finishing are dropped, so no dialog
			// opens on a closing window.
			if(isFinishing())
				return;
			switch (msg.what) {
			case 1285:
				dismissDialog();
				try {
					int errId = msg.arg1;
					// arg1 is passed as the message resource of the error dialog; any exception
					// while showing it is only logged.
					DialogHelper.getInstance().showLoadingDialog(VacationActivity.this, R.string.error, errId, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).debug(e.getMessage());
				}
				break;
			case 1411:
				dismissDialog();
				// A null or empty list leaves the fields blank, with the dialog already closed.
				vac = (List<CalendarVacation>) msg.obj;
				if(vac == null){
					return;
				}
				if(vac.size() == 0){
					return;
				}
				showVacation(vac);
				break;
			case 1412:
				dismissDialog();
				try {
					// A null obj shows nothing; otherwise the bean's desc becomes the dialog text,
					// and any exception here is swallowed.
					if (msg.obj != null) {
						FailureMsgBean bean = (FailureMsgBean) msg.obj;
						String content = bean.getDesc();
						DialogHelper.getInstance().showListDialog(
								VacationActivity.this, R.string.error, content,
								R.string.ok, null, false);
					}
				} catch (Exception e) {
					return;
				}
				break;
			default:
			}
		};
	};
	
	
	private void showVacation(List<CalendarVacation> vac){
		// Only the first entry is shown, even if more are returned.
		CalendarVacation vacation = vac.get(0);
		if(vacation == null){
			return;
		}
		tv_vacation_subject.setText(vacation.getSubject());
		btime = vacation.getBtime();
		etime = vacation.getEtime();
		date = vacation.getDate();
		Logger.getLogger(logTag).debug("date" + date);
		// Times are read as HHMM and split into HH:MM, so "0930" shows as "09:30"; an empty or
		// null time leaves its view unchanged.
		if(!TextUtils.isEmpty(btime)){
			tv_vacation_btime.setText(btime.substring(0, 2) +":"+ btime.substring(2, 4));
		}
		if(!TextUtils.isEmpty(etime)){
			tv_vacation_etime.setText(etime.substring(0, 2) +":"+ etime.substring(2, 4));
		}
		tv_vacation_date.setText(DateUtil.formatDate(this, date, dateformat));
		Logger.getLogger(logTag).debug("tv_vacation_date" + DateUtil.formatDate(this, date, dateformat));
		tv_vacation_hour.setText(vacation.getHours());
		tv_vacation_type.setText(vacation.getTypedesc());
		tv_vacation_apply.setText(vacation.getReqid());
		// The notes field is disabled before its text is set, so the screen stays read-only.
		et_vacation_comment.setEnabled(false);
		et_vacation_comment.setText(vacation.getNotes());
	}

}
