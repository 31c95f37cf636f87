/*
 * Runs the screen for creating or editing one timesheet detail entry inside a host activity. The
 * screen covers the date, project and task, start and end times, hours, the overtime and
 * settlement switches, notes, attachments and up to fifteen configurable extra fields.
 * onCreateView finds the views and reads the entry and the user's settings from the arguments and
 * saved preferences. It then either fills a new entry with defaults or fetches the stored one by
 * reqid and lays its values over the form. Pickers for project, task, period, date, options and
 * custom text are started for a result, and handleActivityResult matches those results by request
 * code. Validation in validateAndSave and submitRequest leads to one post, whose reply comes back
 * through onResult or onFailure2; these can resubmit, ask for an approver or open the timesheet
 * main screen.
 */
package com.dorrafen.psa.activity.timesheet.edit;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.timesheet.TSClockinfoModel;
import com.dorrafen.psa.activity.timesheet.activity.FinderTxtActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetEntryActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetFindproject3Activity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetMainActivity;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetKeys;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetPeriodModel;
import com.dorrafen.psa.activity.timesheet.utils.TimeSheetUtils;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCustomResActivity;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.ItemsSettingModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves four roles at once: click handling for the form rows, CalendarDialog.SelectionListener
 * for the in-place date pickers (codes 1 to 4), ResponseCallback for the save, submit and delete
 * posts, and a touch listener on the hours box. Much of its state is held as strings carrying "0"
 * or "1" flags read from preferences or the server. These are mostly compared with
 * TextUtils.equals, so a null flag matches neither value.
 */
@SuppressWarnings("deprecation")
public class TimeSheetEditFragment extends Fragment implements View.OnClickListener,
		CalendarDialog.SelectionListener, ResponseCallback, View.OnTouchListener {
	/** 是否加班Switch */
	private ImageView iv_isot;
	/**
	 * Required marker beside the notes box. initData shows it only when notesreq is "1"; otherwise
	 * it is made INVISIBLE, so the row keeps its space.
	 */
	private ImageView iv_content;
	private ImageView iv_issettlement;
	/** 原则工时Edit */
	private QianFenWeiEditText et_worktime;
	/** 描述控件 */
	private EditText et_content;
	/** 项目描述控件 */
	private TextView proj_tv;
	private TextView tv_wbstoolbar;
	/** 任务描述控件 */
	private TextView tv_wbsdesc;
	/** 是否加班Label */
	private TextView tv_isotres;
	private TextView tv_dateres;
	/** 具体日期控件 */
	private TextView tv_date;
	private TextView tv_worktimeres;
	private TextView tv_clocktimeres;
	private TextView tv_clocktime;
	private TextView tv_clockinres;
	private TextView tv_clockin;
	private TextView tv_clockoutres;
	private TextView tv_clockout;
	private TextView tv_periodres;
	private TextView tv_period;
	private TextView tv_btime;
	private TextView tv_etime;
	private TextView tv_timeres;
	private TextView tv_issettlementres;
	/** 附件显示布局 */
	private MoreAttachLayoutUtils attachLayout;
	/** 是否加班布局 */
	private LinearLayout ll_isot;
	private LinearLayout ll_wbs;
	private LinearLayout ll_period;
	private LinearLayout ll_clocktime;
	private LinearLayout ll_clockin;
	private LinearLayout ll_clockout;
	private LinearLayout ll_time;
	private LinearLayout ll_issettlement;
	private LinearLayout ll_main;
	/** 描述布局 */
	private LinearLayout ll_content;
	/**
	 * loadLookupSettings shows this view only when at least one of the fifteen configurable fields
	 * is switched on, and hides it otherwise.
	 */
	private View view_customer;
	private LinearLayout ll_cr1;
	private LinearLayout ll_cr2;
	private LinearLayout ll_cr3;
	private LinearLayout ll_cr4;
	private LinearLayout ll_cr5;
	private LinearLayout ll_cr6;
	private LinearLayout ll_cr7;
	private LinearLayout ll_cr8;
	private LinearLayout ll_cr9;
	private LinearLayout ll_cr10;
	private LinearLayout ll_cr11;
	private LinearLayout ll_cr12;
	private LinearLayout txtop7res_layout;
	private LinearLayout txtop8res_layout;
	private LinearLayout txtop9res_layout;
	private TextView tv_tcr1;
	private TextView tv_tcr2;
	private TextView tv_tcr3;
	private TextView tv_tcr4;
	private TextView tv_tcr5;
	private TextView tv_tcr6;
	private TextView tv_tcr7;
	private TextView tv_tcr8;
	private TextView tv_tcr9;
	private TextView tv_tcr10;
	private TextView tv_tcr11;
	private TextView tv_tcr12;
	private TextView txtop7Desc;
	private TextView txtop8Desc;
	private TextView txtop9Desc;
	private TextView tv_cr1;
	private TextView tv_cr2;
	private TextView tv_cr3;
	private TextView tv_cr10;
	private TextView tv_cr11;
	private TextView tv_cr12;
	private TextView txtop7Res;
	private TextView txtop8Res;
	private TextView txtop9Res;
	private EditText et_cr4;
	private EditText et_cr5;
	private EditText et_cr6;
	private QianFenWeiEditText et_cr7;
	private QianFenWeiEditText et_cr8;
	private QianFenWeiEditText et_cr9;
	/**
	 * Show flags for the configurable fields. loadLookupSettings sets a flag to true when the
	 * saved TsLookup switch for that field is "1". initLookups sets it back to false when the
	 * field's security is empty or "0". submitRequest sends a field only while its flag is true.
	 */
	private boolean showTxtop1;
	private boolean showTxtop2;
	private boolean showTxtop3;
	private boolean showTxtop4;
	private boolean showTxtop5;
	private boolean showTxtop6;
	private boolean showAmttop4;
	private boolean showAmttop5;
	private boolean showAmttop6;
	private boolean showDateop4;
	private boolean showDateop5;
	private boolean showDateop6;
	private boolean showTxtop7;
	private boolean showTxtop8;
	private boolean showTxtop9;
	/**
	 * Every option and field definition read from TsLookupDao by loadLookupSettings. It stays null
	 * when optfld is "-1" or no switches are saved; applyLookupValues checks for this, while
	 * initLookups and openLookupSelector expect it to be set.
	 */
	private List<Lookup> lookups = null;
	private List<Lookup> txtop1List;
	private List<Lookup> txtop2List;
	private List<Lookup> txtop3List = null;
	/**
	 * Header copies of the text field definitions (mark, name, security, classify) made by
	 * initLookups. applyLookupValues replaces them with copies that carry the stored value, and
	 * that value is what it puts into the edit box.
	 */
	private Lookup txtop4Lookup;
	private Lookup txtop5Lookup;
	private Lookup txtop6Lookup;
	private Lookup dateop4Lookup;
	private Lookup dateop5Lookup;
	private Lookup dateop6Lookup;
	/**
	 * Selected dates for the three date fields. initLookups and showDetail default them to
	 * CommonUtils.getCurrentDate(), and the click handlers fall back to today as yyyy-MM-dd.
	 * onDateSelected or applyLookupValues overwrite them. submitRequest sends these raw values,
	 * not the formatted text shown in tv_cr10 to tv_cr12.
	 */
	private String dateop4;
	private String dateop5;
	private String dateop6 = null;
	/** 原则Key1 */
	private String txtop1Key = "";
	/** 原则Key2 */
	private String txtop2Key = "";
	/** 原则Key3 */
	private String txtop3Key = "";
	/** 原则Value1 */
	private String txtop1Value;
	/** 原则Value2 */
	private String txtop2Value;
	/** 原则Value3 */
	private String txtop3Value = "";
	/**
	 * Values returned as "savefiled" by FinderTxtActivity (request codes 214 to 216) or read from
	 * the stored entry. These, not the shown descriptions, are what validateAndSave checks and
	 * what submitRequest sends.
	 */
	private String txtop7Field;
	private String txtop8Field;
	private String txtop9Field;
	/**
	 * Shared one-second click guard for the date, choice and custom-text rows. A click counts only
	 * when more than 1000 ms have passed since the last counted click on any of them, so opening
	 * one picker also blocks the others for that second. The millisecond clock is cast to int
	 * before it is stored and compared.
	 */
	private int lastClickTime = 0;
	/**
	 * uuid, docid and reqid identify the entry on the server. They start from the fragment
	 * arguments; onResult and onFailure2 replace them with the ids the server returns, so a later
	 * resubmit or delete uses the new ids.
	 */
	private String uuid;
	private String docid;
	/** 获取详细数据接口使用的ID */
	private String reqid;
	/** 用于保存的具体日期 */
	private String date;
	/** 开始时间 */
	private String btime;
	/** 结束时间 */
	private String etime;
	/**
	 * Display pattern read from the "config" preferences and passed to DateUtil.formatDate for
	 * every date shown. Stored and sent dates keep their raw form.
	 */
	private String dateformat;
	/** 项目返回值 */
	private String proj;
	/** 任务返回值 */
	private String wbs;
	/**
	 * Switches read in initData. isenableot decides whether refreshDetail shows the overtime row.
	 * otEditable "0" keeps the overtime switch disabled whatever setEditable is asked to do.
	 */
	private String isenableot;
	private String otEditable;
	/** 工作时间 */
	private String worktime;
	private String status;
	/**
	 * Read from the login preferences by findLookupViews. "-1" turns off all configurable fields,
	 * and their views are then never looked up. Every path that touches those views is guarded by
	 * this value, the show flags or the required flags.
	 */
	private String optfld;
	/**
	 * Notes requirement read in initData. When it is "1" and notes are shown, submitRequest
	 * refuses to post with blank notes.
	 */
	private String notesreq;
	/**
	 * Time-format setting. With "1", unless swtime is "2", initData shows the start/end time row
	 * and labels the hours box as working hours; otherwise the label reads total hours. initData
	 * calls equals on it, so it must be present in the login preferences.
	 */
	private String isenablets;
	/**
	 * Overtime flag sent to the server as "0" or "1". refreshDetail resets it to "0",
	 * applyDetailList takes it from the stored entry, and toggleOvertime flips it.
	 */
	private String isot = "0";
	/** 上午下班时间(午休) */
	private String bLunch;
	/**
	 * Approver chosen for submission. Each bottom-button press clears it, submitRequest stores
	 * whatever it is called with, and the tag "8" retry in onResult sends it again.
	 */
	private String nextapp;
	/** 下午上班时间(午休) */
	private String eLunch;
	/**
	 * Tells timeListener which time view the open TimePickerDialog belongs to. showTimePicker sets
	 * it to signBtime or signEtime, and the listener compares it with those two strings.
	 */
	private String timeSign;
	/**
	 * Selected period, stored as the period's begin date followed directly by its end date. It is
	 * set from the period picker result.
	 */
	private String period;
	/**
	 * Settlement flag sent as "issettlement". It comes from the arguments or the stored entry and
	 * is flipped by toggleSettlement; a null is sent as "0".
	 */
	private String issettlement;
	private String isShowSettlement;
	/**
	 * Read from the isEnabledOc work-time preference. With "1" the screen gets a Save button
	 * (action 28, /app/ts/detailsave), and a handled post opens TimeSheetMainActivity. Any other
	 * value gives a Submit button (action 1). With "0", the approver picker opens when the server
	 * returns approver groups.
	 */
	private String saveMode;
	/**
	 * Sent with every save or submit. The bottom buttons reset it to "1", and the tag "8" retry in
	 * onResult sets it to "0" before resubmitting.
	 */
	private String validbudget;
	/** 是否是新界面 */
	private String isenablenewattend;
	/**
	 * Configured start and end times, with null turned into "". submitRequest sends them when the
	 * user has not picked a time.
	 */
	private String defaultBtime;
	private String defaultEtime;
	private String docemp;
	private String isenabletask;
	/** 午休 */
	private String swtime;
	/**
	 * Tokens that are only compared with timeSign; all that matters is that the two differ.
	 */
	private String signBtime = "TIMESIGN_BTIME";
	private String signEtime = "TIMESIGN_ETIME";
	private LinearLayout bottomLayout;
	private BottomButtonBar bottomButtonBar;
	/**
	 * Request codes for the pickers started from this fragment. handleActivityResult uses them,
	 * together with the literal codes 10 to 13, 160 and 214 to 216, to tell results apart, so all
	 * of these must stay distinct.
	 */
	private int requestPeriod = 100;
	private int requestDate = 101;
	private int requestTask = 102;
	private int requestProject = 104;
	/**
	 * Required flags for the configurable fields, where only "1" means required. applySecurity and
	 * its two siblings return "1" or "0". The initial values "0" and "10" both count as not
	 * required, so validateAndSave skips any field that initLookups never configured, and with it
	 * any view that was never found.
	 */
	private String txtop1Required = "0";
	private String txtop2Required = "0";
	private String txtop3Required = "10";
	private String txtop4Required = "10";
	private String txtop5Required = "10";
	private String txtop6Required = "10";
	private String amttop4Required = "10";
	private String amttop5Required = "10";
	private String amttop6Required = "10";
	private String dateop4Required = "10";
	private String dateop5Required = "10";
	private String dateop6Required = "10";
	private String txtop7Required = "10";
	private String txtop8Required = "10";
	private String txtop9Required = "10";
	/**
	 * Entry being edited. It first comes from the "data" argument and is replaced by the first
	 * record loadDetail fetches. fillDetail dereferences it without a null check, so a new entry
	 * needs the argument.
	 */
	private TimeSheetDetail detail;
	/**
	 * Host set in onAttach. The code casts it to Activity, and in viewSpinnerDialog and
	 * openLookupSelector to TimeSheetEntryActivity, to start pickers for a result; the fragment
	 * must be hosted by such an activity for those pickers to open.
	 */
	private Context context;
	/**
	 * Comes from the cached items setting "wbs_ts". When true, the task row is shown and the user
	 * picks the task. When false, the task comes from loadDefaultWbs.
	 */
	private boolean showWbs;
	/** 是否显示备注 */
	private boolean showNotes;

	/**
	 * Receives the picked time for whichever field timeSign names. The time is kept as hour and
	 * minute followed by "0000": 9:30 gives "0930", so btime becomes "09300000" and the view shows
	 * 09:30. After either field changes, DialogHelper recomputes the hours from btime, etime and
	 * the lunch bounds. The result is written to the hours box, replacing anything typed there.
	 */
	TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String sTime = padTwoDigits(hourOfDay) + padTwoDigits(minute);
			if (TextUtils.equals(timeSign, signBtime)) {
				btime = sTime + "0000";
				tv_btime.setText(sTime.substring(0, 2) + ":" + sTime.substring(2, 4));

			} else if (TextUtils.equals(timeSign, signEtime)) {
				etime = sTime + "0000";
				tv_etime.setText(sTime.substring(0, 2) + ":" + sTime.substring(2, 4));

			}

			worktime = DialogHelper.getInstance().calcOverlapHours(btime, etime,
					bLunch, eLunch);
			et_worktime.setText(DialogHelper.getInstance().formatAmount(worktime));

		}

	};

	/**
	 * Handles the bottom bar. Each press first clears nextapp and sets validbudget to "1", so a
	 * fresh press never carries the approver or budget retry of an earlier post. The button's
	 * ActionTag id selects the action: 1 (submit) and 28 (save) both go through validateAndSave,
	 * while 2 deletes after a confirm dialog.
	 */
	public BottomButtonBar.ButtonClickListener tsDetailListeners = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			nextapp = "";
			validbudget = "1";
			ActionTag actionTag = (ActionTag) v.getTag();

			switch (actionTag.getId()) {

			case 1: // 提交
				validateAndSave(1);
				break;

			case 2: // 删除
				DialogHelper.getInstance()
						.showOkCancelDialog(
								context,
								R.string.delete_sure,
								R.string.Message,
								0,
								0,
								null,
								new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Delete skips all validation; submitRequest with 2 posts only the
								// token, employee and reqid.
								submitRequest(2, "", true);
								DialogHelper.getInstance().dismissDialog();
							}
						}, false);
				break;

			case 28: // 保存
				validateAndSave(28);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 补零到2位
	 */
	private String padTwoDigits(int i) {
		// For example 7 gives "07" and 12 gives "12"; values of three or more digits are kept
		// whole.
		return String.format("%02d", Integer.valueOf(i));
	}

	/**
	 * Sets the fixed labels from ResourceCache so they follow the app's chosen language rather
	 * than the layout's text. The hours label is set in initData instead, because it depends on
	 * the time-format setting.
	 */
	private void setLabels() {
		ResourceCache resCache = ResourceCache.getInstance(context);
		tv_wbstoolbar.setText(resCache.getLocalizedString(R.string.Task));
		tv_isotres.setText(resCache.getLocalizedString(R.string.overTime));
		tv_periodres.setText(resCache.getLocalizedString(R.string.ts_period));
		tv_dateres.setText(resCache.getLocalizedString(R.string.Date));
		tv_clocktimeres.setText(resCache.getLocalizedString(R.string.TS_AttendanceTime));
		tv_clockinres.setText(resCache.getLocalizedString(R.string.Timesheet_ClockIn));
		tv_clockoutres.setText(resCache.getLocalizedString(R.string.Timesheet_ClockOut));
		tv_timeres.setText(resCache.getLocalizedString(R.string.attendance_date));

		et_content.setHint(resCache.getLocalizedString(R.string.Notes));

		tv_issettlementres.setText(resCache.getLocalizedString(R.string.TeamS_IsSettlement));
	}

	/**
	 * Wires the fixed rows; the configurable rows get their listeners in findLookupViews, and only
	 * when optfld is not "-1". The hours box takes a touch listener rather than a click listener
	 * so that touching it turns on select-all.
	 */
	private void setListeners() {
		this.tv_wbsdesc.setOnClickListener(this);
		this.iv_isot.setOnClickListener(this);
		this.tv_period.setOnClickListener(this);
		this.tv_date.setOnClickListener(this);
		this.tv_btime.setOnClickListener(this);
		this.tv_etime.setOnClickListener(this);
		this.et_worktime.setOnTouchListener(this);

		this.iv_issettlement.setOnClickListener(this);
		this.ll_main.setOnClickListener(this);
	}

	/**
	 * Rebuilds the bottom bar with one button chosen by saveMode, then re-enables the inputs.
	 * removeAllViews runs first, so repeated calls, as when showDetail reruns initData, leave no
	 * old buttons in the layout.
	 */
	private void initBottomButtons() {
		bottomLayout.removeAllViews();
		bottomLayout.setVisibility(View.VISIBLE);
		if (TextUtils.equals("1", saveMode)) {
			bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
		} else {
			bottomButtonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
		}

		setEditable(true);
	}

	private void selectTask() {
		// Opens the task finder for the current project. The picked Wbs comes back under
		// requestTask to handleActivityResult.
		FindTaskActvitiy.start(context, FindTaskActvitiy.tsAppType, wbs, proj, requestTask);
	}

	/**
	 * Stores the host before onCreateView runs, since findViews and initData already need it.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		context = activity;

	}

	/**
	 * Rows that open pickers get their answer later: calendar dialogs report through
	 * onDateSelected, and started activities report through handleActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_isot:
			toggleOvertime();
			break;
		case R.id.iv_issettlement:
			toggleSettlement();
			break;
		case R.id.ll_main: {
			// Project finder; its result comes back under requestProject.
			Intent intent = new Intent(this.getActivity(),
					TimeSheetFindproject3Activity.class);
			((Activity) context).startActivityForResult(intent,
					requestProject);
			break;
		}
		case R.id.tv_btime:
			showTimePicker(tv_btime.getText().toString(), signBtime);
			break;
		case R.id.tv_date: {// 选择日期
			// An entry with no docid picks its date in a calendar dialog that reports with code 4.
			// An entry that has a docid instead opens FinderActivity with mark
			// FIND_TIMESHEET_DATE, whose pick comes back under requestDate. An unset date starts
			// the calendar at today as yyyy-MM-dd.
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				if (TextUtils.isEmpty(docid)) {
					if (TextUtils.isEmpty(date)) {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd");
						date = formatter.format(new Date());
					}

					CalendarDialog dialog = new CalendarDialog(context, this, 4, false);
					dialog.showDate(date);
					dialog.show();
				} else {
					viewSpinnerDialog("FIND_TIMESHEET_DATE", date, requestDate);
				}
			}
			break;
		}
		case R.id.tv_etime:
			showTimePicker(tv_etime.getText().toString(), signEtime);
			break;
		case R.id.tv_period:
			// Period picker seeded with the current period; its result comes back under
			// requestPeriod.
			viewSpinnerDialog("FIND_TIMESHEET_PERIOD", period,
					requestPeriod);
			break;
		case R.id.tv_wbsdesc: // WBS
			selectTask();
			break;
		case R.id.timesheet_ll_cr1: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				openLookupSelector("txtop1", 1);
			}
			break;
		}
		case R.id.timesheet_ll_cr10: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				// Date fields 4 to 6 open a calendar at the stored date, or at today when none is
				// set. Codes 1, 2 and 3 route the pick back to dateop4, dateop5 and dateop6 in
				// onDateSelected.
				if (TextUtils.isEmpty(dateop4)) {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					dateop4 = formatter.format(new Date());
				}
				dateop4.split("-");

				CalendarDialog dialog = new CalendarDialog(context, this, 1, false);
				dialog.showDate(dateop4);
				dialog.show();
			}
			break;
		}
		case R.id.timesheet_ll_cr11: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				if (TextUtils.isEmpty(dateop5)) {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					dateop5 = formatter.format(new Date());
				}
				dateop5.split("-");
				CalendarDialog dialog = new CalendarDialog(context, this, 2, false);
				dialog.showDate(dateop5);
				dialog.show();
			}
			break;
		}
		case R.id.timesheet_ll_cr12: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				if (TextUtils.isEmpty(dateop6)) {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd");
					dateop6 = formatter.format(new Date());
				}
				dateop6.split("-");
				CalendarDialog dialog = new CalendarDialog(context, this, 3, false);
				dialog.showDate(dateop6);
				dialog.show();
			}
			break;
		}
		case R.id.timesheet_ll_cr2: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				openLookupSelector("txtop2", 2);
			}
			break;
		}
		case R.id.timesheet_ll_cr3: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				openLookupSelector("txtop3", 3);
			}
			break;
		}
		case R.id.timesheet_ll_txtop7: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				// The custom-text finder gets the field's label text, its current saved value, and
				// the project, task and employee. The pick comes back under 214, 215 or 216.
				FinderTxtActivity.start(context, "txtop7", txtop7Res.getText().toString(), txtop7Field, proj, wbs,
						docemp, 214);
			}
			break;
		}
		case R.id.timesheet_ll_txtop8: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				FinderTxtActivity.start(context, "txtop8", txtop8Res.getText().toString(), txtop8Field, proj, wbs,
						docemp, 215);
			}
			break;
		}
		case R.id.timesheet_ll_txtop9: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				FinderTxtActivity.start(context, "txtop9", txtop9Res.getText().toString(), txtop9Field, proj, wbs,
						docemp, 216);
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * The call order matters. findViews sets bottomLayout and the fixed views that initData uses,
	 * and initData reads the settings and starts the detail load. findLookupViews reads optfld and
	 * finds the configurable views that loadLookupSettings then shows, hides and fills. Listeners
	 * and labels come last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		final View contentView = inflater.inflate(R.layout.timesheet_create_layout, container, false);

		findViews(contentView);
		initData();
		findLookupViews(contentView);
		loadLookupSettings();
		setListeners();
		setLabels();

		return contentView;
	}

	/**
	 * Returning false lets the EditText handle the touch as usual, so it gains focus with
	 * select-all on and the first key typed replaces the old hours.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		et_worktime.setSelectAllOnFocus(true);
		return false;
	}

	/**
	 * Fetches punch-in data for the current date and does nothing while no date is set. A reply
	 * with code "2" and at least one record shows the first record. Any other reply hides the
	 * three clock rows through showClockInfo(null). A malformed reply is only logged, and the rows
	 * stay as they were.
	 */
	private void loadClockInfo() {
		if (TextUtils.isEmpty(date)) {
			return;
		}
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/ts/findclockinfo", "date", date);
		AsyncHttpController.getInstance(context).get(context, url,
				1, false, false, new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object response) {
						try {
							JSONObject jsonobj = (JSONObject) response;
							String code = jsonobj.getString("code");
							if ("2".equals(code)) {
								JSONArray callbackArray = ((JSONObject) response)
										.getJSONArray("datas");
								if (callbackArray != null
										&& callbackArray.length() > 0) {
									ArrayList<TSClockinfoModel> clockModel = new ArrayList<TSClockinfoModel>(
											JSON.parseArray(
													callbackArray.toString(),
													TSClockinfoModel.class));
									showClockInfo(clockModel.get(0));
								} else {
									showClockInfo(null);
								}
							} else {
								showClockInfo(null);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onHaiSuccessOther(Object response) {

					}
				});
	}

	/**
	 * Fetches the stored entry for reqid and docid and maps the first record onto TimeSheetDetail.
	 * The configurable fields are read again from the raw JSON into Lookup items marked with their
	 * field name. The three choice fields carry the option key and all others the stored value,
	 * while txtop7desc to txtop9desc carry the texts shown for the custom fields. These items
	 * become the entry's lpDatas, which applyDetailList passes to applyLookupValues.
	 */
	private void loadDetail() {
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/ts/detail", "reqid", reqid, "docid", docid,
				"source", "0");

		AsyncHttpController.getInstance(context).get(context, url,
				1, true, false, new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object response) {
						try {
							JSONObject jsonobj = (JSONObject) response;
							String code = jsonobj.getString("code");
							if ("2".equals(code)) {
								JSONArray callbackArray = ((JSONObject) response)
										.getJSONArray("datas");
								if (callbackArray != null
										&& callbackArray.length() > 0) {
									ArrayList<TimeSheetDetail> timeSheetModel = new ArrayList<TimeSheetDetail>(
											JSON.parseArray(
													callbackArray.toString(),
													TimeSheetDetail.class));
									JSONObject dataObj = callbackArray
											.getJSONObject(0);
									List<Lookup> tsLips = new ArrayList<Lookup>();

									// getString throws when the reply lacks the field, so each
									// field has its own try. A missing field is left out of the
									// list while the rest still load.
									try {
										String txtop1 = dataObj
												.getString("txtop1");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("txtop1");
										lookupModel.setKey(txtop1);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String txtop2 = dataObj
												.getString("txtop2");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("txtop2");
										lookupModel.setKey(txtop2);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String txtop3 = dataObj
												.getString("txtop3");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("txtop3");
										lookupModel.setKey(txtop3);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String txtop4 = dataObj
												.getString("txtop4");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("txtop4");
										lookupModel.setValue(txtop4);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String txtop5 = dataObj
												.getString("txtop5");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("txtop5");
										lookupModel.setValue(txtop5);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String txtop6 = dataObj
												.getString("txtop6");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("txtop6");
										lookupModel.setValue(txtop6);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String amttop4 = dataObj
												.getString("amttop4");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("amttop4");
										lookupModel.setValue(amttop4);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String amttop5 = dataObj
												.getString("amttop5");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("amttop5");
										lookupModel.setValue(amttop5);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String amttop6 = dataObj
												.getString("amttop6");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("amttop6");
										lookupModel.setValue(amttop6);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String dateop4 = dataObj
												.getString("dateop4");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("dateop4");
										lookupModel.setValue(dateop4);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String dateop5 = dataObj
												.getString("dateop5");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("dateop5");
										lookupModel.setValue(dateop5);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String dateop6 = dataObj
												.getString("dateop6");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("dateop6");
										lookupModel.setValue(dateop6);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String txtop7 = dataObj
												.getString("txtop7");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("txtop7");
										lookupModel.setValue(txtop7);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String txtop7desc = dataObj
												.getString("txtop7desc");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("txtop7desc");
										lookupModel.setValue(txtop7desc);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String txtop8 = dataObj
												.getString("txtop8");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("txtop8");
										lookupModel.setValue(txtop8);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String txtop8desc = dataObj
												.getString("txtop8desc");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("txtop8desc");
										lookupModel.setValue(txtop8desc);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String txtop9 = dataObj
												.getString("txtop9");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("txtop9");
										lookupModel.setValue(txtop9);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									try {
										String txtop9desc = dataObj
												.getString("txtop9desc");
										Lookup lookupModel = new Lookup();
										lookupModel.setMark("txtop9desc");
										lookupModel.setValue(txtop9desc);
										tsLips.add(lookupModel);

									} catch (Exception e) {

									}

									timeSheetModel.get(0).setLpDatas(tsLips);

									// Only a reply with code "2" and a non-empty datas array
									// reaches this point; any other reply leaves the form
									// unchanged.
									applyDetailList(timeSheetModel);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onHaiSuccessOther(Object response) {

					}
				});

	}

	/**
	 * Asks the server for the project's default task, sending "" when no project is set. On code
	 * "2", the first record's wbs and wbsdesc go into detail only, and the wbs field and task text
	 * are left as they are. Missing or empty data throws inside the try and is ignored.
	 */
	private void loadDefaultWbs() {
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/ts/finddefwbs", "proj",
				TextUtils.isEmpty(proj) ? "" : proj);

		AsyncHttpController.getInstance(context).get(context, url,
				1, false, false, new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object response) {
						try {
							JSONObject jsonobj = (JSONObject) response;
							String code = jsonobj.optString("code");
							if ("2".equals(code)) {
								JSONObject dataObj = ((JSONObject) response)
										.getJSONArray("datas").getJSONObject(0);
								String defWbs = dataObj.optString("wbs");
								String defWbsdesc = dataObj.optString("wbsdesc");
								if (detail != null) {
									detail.setWbs(defWbs);
									detail.setWbsdesc(defWbsdesc);
								}
							}

						} catch (Exception e) {

						}

					}

					@Override
					public void onHaiSuccessOther(Object response) {

					}

				});

	}

	/**
	 * 刷新明细界面内容
	 */
	private void refreshDetail() {
		// Overtime always starts off, and its row is shown only when isenableot is "1". The
		// settlement row follows isShowSettlement in the same way.
		if (TextUtils.equals("1", isenableot)) {
			ll_isot.setVisibility(View.VISIBLE);
			iv_isot.setBackgroundResource(R.drawable.switchbutton_off);
			isot = "0";
		} else {
			isot = "0";
			ll_isot.setVisibility(View.GONE);
		}

		if (TextUtils.equals("1", isShowSettlement)) {
			ll_issettlement.setVisibility(View.VISIBLE);
		} else {
			ll_issettlement.setVisibility(View.GONE);
		}

		// An empty reqid means a new entry. The form is filled from detail and the defaults read
		// in initData, with today's date unless one is set, no attachments and blank notes.
		// Otherwise the stored entry is fetched and shown when it arrives.
		if (TextUtils.isEmpty(reqid)) {
			initDate();
			fillDetail();
			this.reqid = "";
			ll_period.setVisibility(View.GONE);
			et_worktime.setText(DialogHelper.getInstance().formatAmount(worktime));
			attachLayout.setAttachList("0", (List) null);
			et_content.setText("");
		} else {
			ll_period.setVisibility(View.GONE);
			loadDetail();
		}

		initBottomButtons();
	}

	/**
	 * 获取动态字段
	 */
	private void initLookups() {
		// Walks each definition in lookups once and sets up the matching row by mark. For a choice
		// field, the first option whose deftxt is "1" becomes the preselected key and value, and
		// the isset flags stop later defaults from replacing it. A field whose security is empty
		// or "0" is hidden and its show flag cleared. Otherwise the row is shown, and
		// applySecurity, applyEditSecurity or applyAmountSecurity marks it and returns its
		// required flag.
		this.txtop1List = new ArrayList<Lookup>();
		this.txtop2List = new ArrayList<Lookup>();
		this.txtop3List = new ArrayList<Lookup>();

		int isset1 = 1;
		int isset2 = 1;
		int isset3 = 1;
		for (int i = 0; i < lookups.size(); i++) {
			Lookup lookup = lookups.get(i);
			lookup.getValue();
			String security = lookup.getSecurity();
			String isdefault = lookup.getDeftxt();

			if (lookup.getMark().equals("txtop1")) {
				this.txtop1List.add(lookup);
				tv_tcr1.setText(lookup.getName());

				if (TextUtils.equals("1", isdefault) && isset1 != 0) {
					this.txtop1Key = lookup.getKey();
					this.txtop1Value = lookup.getValue();
					tv_cr1.setText(txtop1Value);
					isset1 = 0;
				}
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					ll_cr1.setVisibility(View.GONE);
					showTxtop1 = false;
				} else {
					ll_cr1.setVisibility(View.VISIBLE);
					txtop1Required = applySecurity(security, ll_cr1, tv_tcr1);
				}

			}

			if (lookup.getMark().equals("txtop2")) {
				this.txtop2List.add(lookup);
				tv_tcr2.setText(lookup.getName());

				if (TextUtils.equals("1", isdefault) && isset2 != 0) {
					this.txtop2Key = lookup.getKey();
					this.txtop2Value = lookup.getValue();
					tv_cr2.setText(txtop2Value);
					isset2 = 0;
				}

				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					ll_cr2.setVisibility(View.GONE);
					showTxtop2 = false;
				} else {
					ll_cr2.setVisibility(View.VISIBLE);
					txtop2Required = applySecurity(security, ll_cr2, tv_tcr2);
				}

			}

			if (lookup.getMark().equals("txtop3")) {
				this.txtop3List.add(lookup);
				tv_tcr3.setText(lookup.getName());

				if (TextUtils.equals("1", isdefault) && isset3 != 0) {
					this.txtop3Key = lookup.getKey();
					this.txtop3Value = lookup.getValue();
					tv_cr3.setText(txtop3Value);
					isset3 = 0;
				}

				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					ll_cr3.setVisibility(View.GONE);
					showTxtop3 = false;
				} else {
					ll_cr3.setVisibility(View.VISIBLE);
					txtop3Required = applySecurity(security, ll_cr3, tv_tcr3);
				}

			}

			// Text fields keep only a header copy of the definition; their values are typed into
			// et_cr4 to et_cr6.
			if (lookup.getMark().equals("txtop4")) {
				this.txtop4Lookup = new Lookup("txtop4", lookup.getName(), lookup.getSecurity(),
						null, null, lookup.getClassify(), "");
				tv_tcr4.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					ll_cr4.setVisibility(View.GONE);
					showTxtop4 = false;
				} else {
					ll_cr4.setVisibility(View.VISIBLE);
					txtop4Required = applyEditSecurity(security, et_cr4, tv_tcr4);
				}
			}

			if (lookup.getMark().equals("txtop5")) {
				this.txtop5Lookup = new Lookup("txtop5", lookup.getName(), lookup.getSecurity(),
						null, null, lookup.getClassify(), "");
				tv_tcr5.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					ll_cr5.setVisibility(View.GONE);
					showTxtop5 = false;
				} else {
					ll_cr5.setVisibility(View.VISIBLE);
					txtop5Required = applyEditSecurity(security, et_cr5, tv_tcr5);
				}

			}

			if (lookup.getMark().equals("txtop6")) {
				this.txtop6Lookup = new Lookup("txtop6", lookup.getName(), lookup.getSecurity(),
						null, null, lookup.getClassify(), "");
				tv_tcr6.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					ll_cr6.setVisibility(View.GONE);
					showTxtop6 = false;
				} else {
					ll_cr6.setVisibility(View.VISIBLE);
					this.txtop6Required = applyEditSecurity(security, et_cr6, tv_tcr6);
				}

			}

			// 自定义
			if (lookup.getMark().equals("txtop7")) {
				// A custom text field uses the definition name as its label. Its value comes later
				// from FinderTxtActivity or from the stored entry.
				txtop7Res.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop7res_layout.setVisibility(View.GONE);
					showTxtop7 = false;
				} else {
					txtop7res_layout.setVisibility(View.VISIBLE);
					txtop7Required = applySecurity(security, txtop7res_layout,
							txtop7Res);
				}

			}

			if (lookup.getMark().equals("txtop8")) {
				txtop8Res.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop8res_layout.setVisibility(View.GONE);
					showTxtop8 = false;
				} else {
					txtop8res_layout.setVisibility(View.VISIBLE);
					txtop8Required = applySecurity(security, txtop8res_layout,
							txtop8Res);
				}

			}

			if (lookup.getMark().equals("txtop9")) {
				txtop9Res.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop9res_layout.setVisibility(View.GONE);
					showTxtop9 = false;
				} else {
					txtop9res_layout.setVisibility(View.VISIBLE);
					txtop9Required = applySecurity(security, txtop9res_layout,
							txtop9Res);
				}

			}

			if (lookup.getMark().equals("amttop4")) {
				new Lookup("amttop4", lookup.getName(), lookup.getSecurity(),
						null, null, lookup.getClassify(), "");
				// Amount fields use applyAmountSecurity because their boxes are
				// QianFenWeiEditText, not plain EditText.
				tv_tcr7.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					ll_cr7.setVisibility(View.GONE);
					showAmttop4 = false;
				} else {
					ll_cr7.setVisibility(View.VISIBLE);
					amttop4Required = applyAmountSecurity(security, et_cr7, tv_tcr7);
				}

			}

			if (lookup.getMark().equals("amttop5")) {
				new Lookup("amttop5", lookup.getName(), lookup.getSecurity(),
						null, null, lookup.getClassify(), "");
				tv_tcr8.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					ll_cr8.setVisibility(View.GONE);
					showAmttop5 = false;
				} else {
					ll_cr8.setVisibility(View.VISIBLE);
					amttop5Required = applyAmountSecurity(security, et_cr8, tv_tcr8);
				}

			}
			if (lookup.getMark().equals("amttop6")) {
				new Lookup("amttop6", lookup.getName(), lookup.getSecurity(),
						null, null, lookup.getClassify(), "");
				tv_tcr9.setText(lookup.getName());
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					ll_cr9.setVisibility(View.GONE);
					showAmttop6 = false;
				} else {
					ll_cr9.setVisibility(View.VISIBLE);
					amttop6Required = applyAmountSecurity(security, et_cr9, tv_tcr9);
				}

			}
			// 日期
			if (lookup.getMark().equals("dateop4")) {
				this.dateop4Lookup = new Lookup("dateop4", lookup.getName(), lookup.getSecurity(),
						null, null, lookup.getClassify(), "");
				tv_tcr10.setText(lookup.getName());

				// Date fields start at today's date, both in the shown text and in the value to be
				// sent. A new entry therefore submits today's date unless the user picks another.
				tv_cr10.setText(DateUtil.formatDate(context,
						CommonUtils.getCurrentDate(), dateformat));
				this.dateop4 = CommonUtils.getCurrentDate();

				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					ll_cr10.setVisibility(View.GONE);
					showDateop4 = false;
				} else {
					ll_cr10.setVisibility(View.VISIBLE);
					dateop4Required = applySecurity(security, ll_cr10, tv_tcr10);
				}

			}

			if (lookup.getMark().equals("dateop5")) {
				this.dateop5Lookup = new Lookup("dateop5", lookup.getName(), lookup.getSecurity(),
						null, null, lookup.getClassify(), "");
				tv_tcr11.setText(lookup.getName());

				tv_cr11.setText(DateUtil.formatDate(context,
						CommonUtils.getCurrentDate(), dateformat));
				this.dateop5 = CommonUtils.getCurrentDate();

				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					ll_cr11.setVisibility(View.GONE);
					showDateop5 = false;
				} else {
					ll_cr11.setVisibility(View.VISIBLE);
					dateop5Required = applySecurity(security, ll_cr11, tv_tcr11);
				}

			}

			if (lookup.getMark().equals("dateop6")) {
				this.dateop6Lookup = new Lookup("dateop6", lookup.getName(), lookup.getSecurity(),
						null, null, lookup.getClassify(), "");
				tv_tcr12.setText(lookup.getName());

				tv_cr12.setText(DateUtil.formatDate(context,
						CommonUtils.getCurrentDate(), dateformat));
				this.dateop6 = CommonUtils.getCurrentDate();

				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					ll_cr12.setVisibility(View.GONE);
					showDateop6 = false;
				} else {
					ll_cr12.setVisibility(View.VISIBLE);
					dateop6Required = applySecurity(security, ll_cr12, tv_tcr12);
				}

			}

		}

	}

	/**
	 * 获取动态字段
	 */
	private void loadLookupSettings() {
		// Reads the on/off switch of each of the fifteen fields from the TsLookup preferences.
		// Nothing happens when optfld is "-1" or no values are saved, so the show flags stay false
		// and none of these fields is sent. Otherwise each row is shown when its switch is "1",
		// and initLookups may then hide rows again based on each definition's security.
		Map<String, String> values = CookieTool.getValues(
				context,
				"TsLookup",
				"txtop1", "txtop2", "txtop3", "txtop4",
				"txtop5", "txtop6", "txtop7", "txtop8",
				"txtop9", "amttop4", "amttop5", "amttop6",
				"dateop4", "dateop5", "dateop6");
		if (!this.optfld.equals("-1") && !values.isEmpty()) {
			boolean isExists = false;

			if (values.get("txtop1").equals("1")) {
				this.showTxtop1 = true;
				ll_cr1.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				ll_cr1.setVisibility(View.GONE);
			}

			if (values.get("txtop2").equals("1")) {
				this.showTxtop2 = true;
				ll_cr2.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				ll_cr2.setVisibility(View.GONE);
			}

			if (values.get("txtop3").equals("1")) {
				this.showTxtop3 = true;
				ll_cr3.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				ll_cr3.setVisibility(View.GONE);
			}

			if (values.get("txtop4").equals("1")) {
				this.showTxtop4 = true;
				ll_cr4.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				ll_cr4.setVisibility(View.GONE);
			}

			if (values.get("txtop5").equals("1")) {
				this.showTxtop5 = true;
				ll_cr5.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				ll_cr5.setVisibility(View.GONE);
			}

			if (values.get("txtop6").equals("1")) {
				this.showTxtop6 = true;
				ll_cr6.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				ll_cr6.setVisibility(View.GONE);
			}

			if (values.get("txtop7").equals("1")) {
				this.showTxtop7 = true;
				txtop7res_layout.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				txtop7res_layout.setVisibility(View.GONE);
			}

			if (values.get("txtop8").equals("1")) {
				this.showTxtop8 = true;
				txtop8res_layout.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				txtop8res_layout.setVisibility(View.GONE);
			}

			if (values.get("txtop9").equals("1")) {
				this.showTxtop9 = true;
				txtop9res_layout.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				txtop9res_layout.setVisibility(View.GONE);
			}

			if (values.get("amttop4").equals("1")) {
				this.showAmttop4 = true;
				ll_cr7.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				ll_cr7.setVisibility(View.GONE);
			}

			if (values.get("amttop5").equals("1")) {
				this.showAmttop5 = true;
				ll_cr8.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				ll_cr8.setVisibility(View.GONE);
			}

			if (values.get("amttop6").equals("1")) {
				this.showAmttop6 = true;
				ll_cr9.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				ll_cr9.setVisibility(View.GONE);
			}

			if (values.get("dateop4").equals("1")) {
				this.showDateop4 = true;
				ll_cr10.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				ll_cr10.setVisibility(View.GONE);
			}

			if (values.get("dateop5").equals("1")) {
				this.showDateop5 = true;
				ll_cr11.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				ll_cr11.setVisibility(View.GONE);
			}

			if (values.get("dateop6").equals("1")) {
				this.showDateop6 = true;
				ll_cr12.setVisibility(View.VISIBLE);
				isExists = true;
			} else {
				ll_cr12.setVisibility(View.GONE);
			}

			// The definitions load only after the switches are applied, because initLookups must
			// run last to clear flags and hide rows set above.
			this.lookups = new TsLookupDao(context).getTsLookups();
			initLookups();

			if (isExists)
				view_customer.setVisibility(View.VISIBLE);
			else
				view_customer.setVisibility(View.GONE);
		}

	}

	/**
	 * Copies the current field values into the fixed views. lastProj is the project remembered by
	 * onFailure2 after a handled post. The entry's task is used only when the entry's project
	 * differs from lastProj; otherwise the task already in the wbs field is kept. Either way,
	 * detail ends up holding that task.
	 */
	private void fillDetail() {
		String lastProj = CookieTool.getValues(context, TimeSheetKeys.prefsName,
				TimeSheetKeys.projKey, TimeSheetKeys.wbsKey, TimeSheetKeys.wbsDescKey).get(TimeSheetKeys.projKey);
		if (!TextUtils.isEmpty(date)) {
			tv_date.setText(DateUtil.formatDate(context, date,
					dateformat));
		}

		// btime and etime are expected to start with HHmm, so "09300000" shows 09:30. A null or
		// shorter value throws, and the view keeps its previous text.
		try {
			tv_btime.setText(btime.substring(0, 2) + ":" + btime.substring(2, 4));
		} catch (Exception e) {

		}

		try {
			tv_etime.setText(etime.substring(0, 2) + ":" + etime.substring(2, 4));
		} catch (Exception e) {

		}

		proj = detail.getProj();
		proj_tv.setText(detail.getProjdesc());
		// Without a task row, the project's default task is fetched instead.
		if (showWbs) {
			if (!TextUtils.equals(lastProj, proj)) {
				wbs = detail.getWbs();
				tv_wbsdesc.setText(detail.getWbsdesc());
			}
			detail.setWbs(wbs);
		} else {
			loadDefaultWbs();
		}

		if (TextUtils.equals("0", isot)) {
			iv_isot.setBackgroundResource(R.drawable.switchbutton_off);
		} else {
			iv_isot.setBackgroundResource(R.drawable.switchbutton_on);
		}

		if (TextUtils.equals("0", issettlement)) {
			iv_issettlement.setBackgroundResource(R.drawable.switchbutton_off);
		} else {
			iv_issettlement.setBackgroundResource(R.drawable.switchbutton_on);
		}

		// The hours are formatted by DialogHelper before they are shown, both for a new entry's
		// default and for stored hours.
		et_worktime.setText(DialogHelper.getInstance().formatAmount(worktime));

		et_content.setText(detail.getNotes());
	}

	/**
	 * TimeSheet新建请求获取日期
	 */
	private void initDate() {
		// Uses today's date as yyyy-MM-dd when none is set. Calendar.MONTH counts from 0, hence
		// the +1, so March gives 2 and becomes "03". Clock info is then loaded for that date.
		if (TextUtils.isEmpty(date)) {
			Calendar calendar = Calendar.getInstance();
			String currentYear = String.valueOf(calendar
					.get(Calendar.YEAR));
			String currentMonth = padTwoDigits(calendar.get(Calendar.MONTH) + 1);
			String currentDay = padTwoDigits(calendar
					.get(Calendar.DAY_OF_MONTH));
			date = currentYear + "-" + currentMonth + "-" + currentDay;
		}
		loadClockInfo();
	}

	/**
	 * Any value other than "0", including null, counts as on. The first tap on such a value
	 * therefore sets "0" and shows the switch off.
	 */
	private void toggleOvertime() {
		if (TextUtils.equals("0", isot)) {
			isot = "1";
			iv_isot.setBackgroundResource(R.drawable.switchbutton_on);
		} else {
			isot = "0";
			iv_isot.setBackgroundResource(R.drawable.switchbutton_off);
		}
	}

	private void toggleSettlement() {
		if (TextUtils.equals("0", issettlement)) {
			issettlement = "1";
			iv_issettlement.setBackgroundResource(R.drawable.switchbutton_on);
		} else {
			issettlement = "0";
			iv_issettlement.setBackgroundResource(R.drawable.switchbutton_off);
		}
	}

	/**
	 * Pulls the entry and ids from the fragment arguments, which must be present, then the user's
	 * settings from several preference files. It ends by building the bottom bar, applying
	 * editability and calling refreshDetail, so every run rebuilds the form from scratch.
	 */
	public void initData() {
		// 读取缓存文件
		Bundle bundle = getArguments();
		this.detail = (TimeSheetDetail) bundle.getSerializable("data");
		this.docid = bundle.getString("docid");
		this.reqid = bundle.getString("reqid");
		this.status = bundle.getString("status");
		this.uuid = bundle.getString("uuid");
		if (detail != null) {
			this.date = detail.getDate();
			this.issettlement = detail.getIssettlement();
		}

		SharedPreferences preferences = context.getSharedPreferences(
				"config", Context.MODE_MULTI_PROCESS);

		this.dateformat = preferences.getString("dateformat", "");
		this.isenablenewattend = CookieTool.getValue(
				context, "AttendanceLicense_Sp",
				"isenablenewattend", Context.MODE_MULTI_PROCESS);
		this.docemp = CookieTool.getValues(
				context, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.docEmp }).get(CookieTool.SessionKeys.docEmp);

		// bottomLayout must already have been found by findViews, which onCreateView calls first.
		bottomButtonBar = new BottomButtonBar(context, bottomLayout);
		bottomButtonBar.setButtonClickListener(tsDetailListeners);

		Map<String, String> valueMap = CookieTool.getValues(
				context, CookieTool.WorkTimeKeys.loginTime,
				new String[] { CookieTool.SessionKeys.notesReq, CookieTool.WorkTimeKeys.swTime });
		this.notesreq = valueMap.get("notesreq");
		this.swtime = valueMap.get("swtime");
		if ("1".equals(notesreq)) {
			iv_content.setVisibility(View.VISIBLE);
		} else {
			iv_content.setVisibility(View.INVISIBLE);
		}
		this.isenablets = CookieTool.getValue(context, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.tmFormat, Context.MODE_MULTI_PROCESS);
		this.isenabletask = CookieTool.getValue(context,
				"AttendanceLicense_Sp",
				"isenabletask", Context.MODE_MULTI_PROCESS);

		Map<String, String> savedValues = CookieTool.getValues(
				context, ConfigKeys.FILE_NAME,
				new String[] { ConfigKeys.ISSHOWOT, ConfigKeys.ISEDITOT });
		this.isenableot = savedValues.get(ConfigKeys.ISSHOWOT);
		this.otEditable = savedValues.get(ConfigKeys.ISEDITOT);

		Map<String, String> valueWorkMap = CookieTool.getValues(context,
				CookieTool.WorkTimeKeys.loginTime, CookieTool.WorkTimeKeys.workTime,
				CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime,
				CookieTool.WorkTimeKeys.bLunch, CookieTool.WorkTimeKeys.eLunch,
				CookieTool.WorkTimeKeys.isEnabledOc);

		// worktime here is the configured default hours. refreshDetail shows it for a new entry,
		// and applyDetailList replaces it with the stored hours.
		this.worktime = valueWorkMap.get("worktime");
		this.saveMode = valueWorkMap.get(CookieTool.WorkTimeKeys.isEnabledOc);

		this.defaultBtime = valueWorkMap.get("btime") == null ? "" : valueWorkMap.get("btime");
		this.defaultEtime = valueWorkMap.get("etime") != null ? valueWorkMap.get("etime") : "";
		this.btime = valueWorkMap.get("btime");
		this.etime = valueWorkMap.get("etime");
		this.bLunch = valueWorkMap.get("blunch");
		this.eLunch = valueWorkMap.get("elunch");
		if (this.isenablets.equals("1") && !TextUtils.equals("2", swtime)) {
			ll_time.setVisibility(View.VISIBLE);
			tv_worktimeres.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.TS_Workinghours));
		} else {
			ll_time.setVisibility(View.GONE);
			tv_worktimeres.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.TS_TotalHours));
		}
		this.isShowSettlement = CookieTool.getValues(context,
				CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.isShowSettlement })
				.get(CookieTool.SessionKeys.isShowSettlement);

		setEditable(true);
		refreshDetail();

		// The task row is hidden when isenabletask is "0", even if findViews showed it from the
		// items setting.
		if (TextUtils.equals("0", isenabletask)) {
			ll_wbs.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the login flag and deletes its file before reading the reply, as onResult also does.
	 */
	@Override
	public void onFailure2(String requestTag, Object response) {
		if (ModuleConfig.isLoggedIn) {
			ModuleConfig.isLoggedIn = false;
			DialogHelper.deleteVxFile();
		}
		// Tag "0" needs no action. Tag "2": the main screen is told through a broadcast and the
		// project and task are remembered for fillDetail's lastProj check; then either an export
		// refresh is broadcast or the returned ids are taken and the next screen opened. Tag "6"
		// remembers the project and task the same way and opens TimeSheetMainActivity for the
		// returned docid.
		if (TextUtils.equals("0", requestTag)) {
			return;
		} else if (TextUtils.equals("2", requestTag)) {
			Intent intent = new Intent();
			intent.setAction("TIMESHEETMAINACTIVITY_PROJFINISH");
			context.sendBroadcast(intent);
			CookieTool.saveValues(context,
					TimeSheetKeys.prefsName,
					TimeSheetKeys.projKey, proj,
					TimeSheetKeys.wbsKey, wbs,
					TimeSheetKeys.wbsDescKey,
					tv_wbsdesc.getText().toString());
			if (TimeSheetUtils.isExport) {
				TimeSheetUtils.isExport = false;
				Intent intentExport = new Intent();
				intentExport.setAction("TIMESHEETMAINACTIVITY_REFRESH");
				context.sendBroadcast(intentExport);

			} else {
				// The first ApproveInfo carries the new ids and the approver groups. With saveMode
				// "0" and at least one group, the user picks an approver; that result (request 13)
				// is resubmitted through submitRequest(1, approver).
				List appInfo = ((DataModel) response).getDatas();
				ArrayList<AppgrousModel> appgroups = ((ApproveInfo) appInfo
						.get(0)).getAppgroups();
				docid = ((ApproveInfo) appInfo.get(0)).getDocid();
				uuid = ((ApproveInfo) appInfo.get(0)).getUuid();
				reqid = ((ApproveInfo) appInfo.get(0)).getReqid();
				if (TextUtils.equals("1", saveMode)) {
					TimeSheetMainActivity.launch(context, docid, "");
				} else if (TextUtils.equals("0", saveMode) && appgroups != null && appgroups.size() > 0) {
					Intent intent2 = new Intent(this.getContext(),
							SelectApproveActivity.class);
					Bundle bund = new Bundle();
					bund.putSerializable("data",
							appgroups);
					intent2.putExtras(bund);
					((Activity) context)
							.startActivityForResult(intent2, 13);
				}
			}
		} else if (TextUtils.equals("6", requestTag)) {
			CookieTool.saveValues(context,
					TimeSheetKeys.prefsName,
					TimeSheetKeys.projKey, proj,
					TimeSheetKeys.wbsKey, wbs,
					TimeSheetKeys.wbsDescKey,
					tv_wbsdesc.getText().toString());
			DataModel dataModel = (DataModel) response;

			docid = ((LoanDocListModel) dataModel.getDatas().get(0)).getDocid();
			TimeSheetMainActivity.launch(context, docid, "");

		}
	}

	/**
	 * Codes 1 to 3 come from the date-field rows, and 4 comes from the entry date. The raw date is
	 * kept for sending, and the formatted date is shown.
	 */
	@Override
	public void onDateSelected(String date, String dateTV, int code) {

		if (code == 1) {
			dateop4 = date;
			tv_cr10.setText(DateUtil.formatDate(context, date,
					dateformat));

		} else if (code == 2) {
			dateop5 = date;
			tv_cr11.setText(DateUtil.formatDate(context, date,
					dateformat));

		} else if (code == 3) {
			dateop6 = date;
			tv_cr12.setText(DateUtil.formatDate(context, date,
					dateformat));
		} else if (code == 4) {

			this.date = date;

			tv_date.setText(DateUtil.formatDate(context, date, dateformat));
			// Clearing the background removes any red outline set by validation. The old punch
			// times are blanked before the clock info for the new date is fetched.
			tv_date.setBackgroundResource(0);
			tv_clocktime.setText("");
			tv_clockin.setText("");
			tv_clockout.setText("");

			loadClockInfo();

		}

	}

	/**
	 * Tag "3" takes the reqid of the first returned record and reloads the entry. Tag "8" takes
	 * all three ids of the first record, sets validbudget to "0" and resubmits with the approver
	 * stored by the previous submitRequest call.
	 */
	@Override
	public void onResult(String requestTag, String requestTag2, Object response) {
		if (ModuleConfig.isLoggedIn) {
			ModuleConfig.isLoggedIn = false;
			DialogHelper.deleteVxFile();
		}
		if (TextUtils.equals("3", requestTag)) {
			DataModel dataModel = (DataModel) response;
			this.reqid = ((LoanDocListModel) dataModel.getDatas().get(0)).getReqid();
			loadDetail();

		} else if (TextUtils.equals(requestTag, "8")) {
			List infoListModel = ((DataModel) response).getDatas();
			this.uuid = ((LoanDocListModel) infoListModel.get(0)).getUuid();
			this.docid = ((LoanDocListModel) infoListModel.get(0)).getDocid();
			this.reqid = ((LoanDocListModel) infoListModel.get(0)).getReqid();
			this.validbudget = "0";
			submitRequest(1, nextapp, true);
		}

	}

	/**
	 * Resets the form for another entry. initData reruns from the arguments, and when configurable
	 * fields are enabled, their values are blanked and the three date fields go back to today.
	 */
	public void showDetail(TimeSheetDetail entity2) {
		this.detail = entity2;
		initData();

		if (!TextUtils.equals(this.optfld, "-1")) {
			tv_cr1.setText("");
			tv_cr2.setText("");
			tv_cr3.setText("");

			et_cr4.setText("");
			et_cr5.setText("");
			et_cr6.setText("");
			et_cr7.setText("");
			et_cr8.setText("");
			et_cr9.setText("");
			tv_cr10.setText(DateUtil.formatDate(
					context, CommonUtils.getCurrentDate(), dateformat));
			dateop4 = CommonUtils.getCurrentDate();
			tv_cr11.setText(DateUtil.formatDate(
					context, CommonUtils.getCurrentDate(), dateformat));
			dateop5 = CommonUtils.getCurrentDate();
			tv_cr12.setText(DateUtil.formatDate(
					context, CommonUtils.getCurrentDate(), dateformat));
			dateop6 = CommonUtils.getCurrentDate();
		}

		// Removes any red outline from the notes box.
		et_content.setBackgroundResource(0);

	}

	/**
	 * Finds the fixed views, then applies the cached items setting: wbs_ts, notes_ts and files_ts
	 * equal to "1" show the task row, the notes and the attachments. With no cached setting, all
	 * three keep their layout visibility, and showWbs and showNotes stay false.
	 */
	private void findViews(View v) {
		this.proj_tv = (TextView) v.findViewById(R.id.tv_projdesc);
		this.ll_wbs = (LinearLayout) v.findViewById(R.id.ll_wbsdesc);
		this.tv_wbstoolbar = (TextView) v.findViewById(R.id.tv_wbsdescres);
		this.tv_wbsdesc = (TextView) v.findViewById(R.id.tv_wbsdesc);

		// 是否加班
		this.ll_isot = (LinearLayout) v.findViewById(R.id.ll_isot);
		this.tv_isotres = (TextView) v.findViewById(R.id.tv_isotres);
		this.iv_isot = (ImageView) v.findViewById(R.id.iv_isot);
		// 周期
		this.ll_period = (LinearLayout) v.findViewById(R.id.ll_period);
		this.tv_periodres = (TextView) v.findViewById(R.id.tv_periodres);
		this.tv_period = (TextView) v.findViewById(R.id.tv_period);
		// 具体日期
		this.tv_dateres = (TextView) v.findViewById(R.id.tv_dateres);
		this.tv_date = (TextView) v.findViewById(R.id.tv_date);
		// 时间选择
		this.ll_time = (LinearLayout) v.findViewById(R.id.ll_time);
		this.tv_timeres = (TextView) v.findViewById(R.id.tv_timeres);
		this.tv_btime = (TextView) v.findViewById(R.id.tv_btime);
		this.tv_etime = (TextView) v.findViewById(R.id.tv_etime);
		// 工时
		this.tv_worktimeres = (TextView) v.findViewById(R.id.tv_worktimeres);
		this.et_worktime = (QianFenWeiEditText) v
				.findViewById(R.id.et_worktime);
		// 上下班时间
		this.ll_clocktime = (LinearLayout) v.findViewById(R.id.ll_clocktime);
		this.tv_clocktimeres = (TextView) v.findViewById(R.id.tv_clocktimeres);
		this.tv_clocktime = (TextView) v.findViewById(R.id.tv_clocktime);
		this.ll_clockin = (LinearLayout) v.findViewById(R.id.ll_clockin);
		this.tv_clockinres = (TextView) v.findViewById(R.id.tv_clockinres);
		this.tv_clockin = (TextView) v.findViewById(R.id.tv_clockin);
		this.ll_clockout = (LinearLayout) v.findViewById(R.id.ll_clockout);
		this.tv_clockoutres = (TextView) v.findViewById(R.id.tv_clockoutres);
		this.tv_clockout = (TextView) v.findViewById(R.id.tv_clockout);

		// 备注
		this.ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
		this.et_content = (EditText) v.findViewById(R.id.et_content);
		this.iv_content = (ImageView) v.findViewById(R.id.iv_content);

		this.ll_main = (LinearLayout) v.findViewById(R.id.ll_main);

		// 格式化输入框
		et_worktime.setQianFenWei_Dnum(context, "2");

		// 结算
		this.tv_issettlementres = (TextView) v.findViewById(R.id.tv_issettlementres);
		this.iv_issettlement = (ImageView) v.findViewById(R.id.iv_issettlement);
		this.ll_issettlement = (LinearLayout) v.findViewById(R.id.ll_issettlement);

		// 附件
		attachLayout = (MoreAttachLayoutUtils) v
				.findViewById(R.id.moreAttachLayoutUtils);
		// 底部按钮
		this.bottomLayout = (LinearLayout) v.findViewById(R.id.ll_bottombutton);

		// Cached list stored under CACHE_ITEMSSETTING; only its first item is read.
		List queryItemsSetting = BankInfoLoader.readList(
				context, "CACHE_ITEMSSETTING");

		if (queryItemsSetting != null && queryItemsSetting.size() > 0) {
			ItemsSettingModel itemsSetting = (ItemsSettingModel) queryItemsSetting.get(0);
			if (TextUtils.equals("1", itemsSetting.getWbs_ts())) {
				showWbs = true;
				this.ll_wbs.setVisibility(View.VISIBLE);
			} else {
				showWbs = false;
				this.ll_wbs.setVisibility(View.GONE);
			}

			if (TextUtils.equals("1", itemsSetting.getNotes_ts())) {
				showNotes = true;
				this.ll_content.setVisibility(View.VISIBLE);
			} else {
				showNotes = false;
				this.ll_content.setVisibility(View.GONE);
			}

			if (TextUtils.equals("1", itemsSetting.getFiles_ts())) {
				attachLayout.setVisibility(View.VISIBLE);
			} else {
				attachLayout.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Takes the first fetched entry as the new detail and copies its date, times, overtime, hours
	 * and settlement into the fields before fillDetail runs, since fillDetail reads those fields
	 * rather than detail. The stored punch data is wrapped in a TSClockinfoModel, so showClockInfo
	 * applies the same rules as it does to a live clock lookup.
	 */
	private void applyDetailList(List<TimeSheetDetail> entity) {
		if (entity != null && entity.size() != 0) {
			detail = entity.get(0);
			this.date = detail.getDate();
			this.btime = detail.getBtime();
			this.etime = detail.getEtime();
			this.isot = detail.getIsot();
			this.worktime = detail.getWorktime();

			this.issettlement = detail.getIssettlement();

			fillDetail();
			if (!optfld.equals("-1")) {
				applyLookupValues(detail.getLpDatas());
			}

			attachLayout.setAttachList(status, detail.getAttach());
			TSClockinfoModel tsClockinfoModel = new TSClockinfoModel();
			tsClockinfoModel.setShowpunchcard(detail.getShowpunchcard());
			tsClockinfoModel.setClockin(detail.getClockin());
			tsClockinfoModel.setClockout(detail.getClockout());
			tsClockinfoModel.setClocktime(detail.getClocktime());
			tsClockinfoModel.setIstscheckat(detail.getIstscheckat());
			showClockInfo(tsClockinfoModel);

		}

	}

	/**
	 * Decides whether the three punch rows are shown and fills them. Punch times are expected to
	 * start with HHmm, so "0845" shows 08:45. A missing or shorter time throws, and the row shows
	 * the localized unClock text instead.
	 */
	private void showClockInfo(TSClockinfoModel tsClockinfoModel) {
		if (tsClockinfoModel == null) {
			ll_clocktime.setVisibility(View.GONE);
			ll_clockin.setVisibility(View.GONE);
			ll_clockout.setVisibility(View.GONE);
			return;
		}
		// With isenablenewattend "1", only istscheckat "0" hides the rows, and a clock-out flagged
		// isnextday "1" gets the next-day prefix. Otherwise showpunchcard must also differ from
		// "0" for the rows to show.
		if (TextUtils.equals("1", isenablenewattend)) {
			if (TextUtils.equals("0", tsClockinfoModel.getIstscheckat())) {
				ll_clocktime.setVisibility(View.GONE);
				ll_clockin.setVisibility(View.GONE);
				ll_clockout.setVisibility(View.GONE);
			} else {
				ll_clocktime.setVisibility(View.VISIBLE);
				ll_clockin.setVisibility(View.VISIBLE);
				ll_clockout.setVisibility(View.VISIBLE);
				try {
					tv_clockin.setText(tsClockinfoModel.getClockin().substring(
							0, 2)
							+ ":"
							+ tsClockinfoModel.getClockin().substring(2,
									4));
				} catch (Exception exception) {
					tv_clockin.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.unClock));
				}

				try {
					if (TextUtils.equals("1", tsClockinfoModel.getIsnextday())) {
						String strnect = ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.TC_NextDay) + " ";
						tv_clockout.setText(strnect +
								tsClockinfoModel.getClockout().substring(
								0, 2)
								+ ":"
								+ tsClockinfoModel.getClockout().substring(2,
									4));
					} else {
						tv_clockout.setText(tsClockinfoModel.getClockout().substring(
							0, 2)
							+ ":"
							+ tsClockinfoModel.getClockout().substring(2,
									4));
					}

				} catch (Exception exception) {
					tv_clockout.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.unClock));
				}

				tv_clocktime.setText(tsClockinfoModel.getClocktime());
			}
		} else {
			if (!"0".equals(tsClockinfoModel.getShowpunchcard()) && !TextUtils.equals("0", tsClockinfoModel.getIstscheckat())) {
				ll_clocktime.setVisibility(View.VISIBLE);
				ll_clockin.setVisibility(View.VISIBLE);
				ll_clockout.setVisibility(View.VISIBLE);
				try {
					tv_clockin.setText(tsClockinfoModel.getClockin().substring(
							0, 2)
							+ ":"
							+ tsClockinfoModel.getClockin().substring(2,
									4));
				} catch (Exception exception) {
					tv_clockin.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.unClock));
				}

				try {
					tv_clockout.setText(tsClockinfoModel.getClockout().substring(
							0, 2)
							+ ":"
							+ tsClockinfoModel.getClockout().substring(2,
									4));
				} catch (Exception exception) {
					tv_clockout.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.unClock));
				}

				tv_clocktime.setText(tsClockinfoModel.getClocktime());
			} else {
				ll_clocktime.setVisibility(View.GONE);
				ll_clockin.setVisibility(View.GONE);
				ll_clockout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Receives the result of each picker started by this fragment or its host. Results are matched
	 * by request code alone, and most branches return early on a null intent.
	 */
	public void handleActivityResult(int i, int j, Intent intent) {
		if (i == requestProject) {
			if (intent == null) {
				return;
			}
			Project localProject1 = (Project) intent.getExtras()
					.getSerializable("project");
			if (localProject1 == null) {
				return;
			}
			// A different project clears the task in the field, the text and detail. Without a
			// task row, the new project's default task is then fetched.
			if (!TextUtils.equals(proj, localProject1.getProj())) {
				proj = localProject1.getProj(); // 项目返回值
				wbs = ""; // 任务返回值
				proj_tv.setText(localProject1.getProjdesc());
				tv_wbsdesc.setText("");
				if (this.detail != null) {
					this.detail.setProj(proj);
					this.detail.setWbs(wbs);
				}

				if (!showWbs) {
					loadDefaultWbs();
				}
			}
		} else if (i == requestTask) {
			if (intent == null) {
				return;
			}
			Wbs localWBS1 = (Wbs) intent.getExtras().getSerializable("data");
			if (localWBS1 == null) {
				return;
			}
			if (!TextUtils.equals(wbs, localWBS1.getWbs())) {
				wbs = localWBS1.getWbs(); // 任务返回值
				// The task text puts the path before the name when a path is present: path "A/B"
				// and name "C" show "A/B/C".
				tv_wbsdesc.setText(TextUtils.isEmpty(localWBS1.getPath()) ? localWBS1.getWbsdesc() : localWBS1.getPath() + "/" + localWBS1.getWbsdesc());
				if (this.detail != null) {
					this.detail.setWbs(wbs);
				}
				tv_wbsdesc.setBackgroundResource(0);
			}
		} else if (i == requestPeriod) {
			if (intent == null) {
				return;
			}
			TimeSheetPeriodModel localPeriodModel = (TimeSheetPeriodModel) intent
					.getExtras().getSerializable("data");
			if (localPeriodModel == null) {
				return;
			}
			// The period becomes the begin date followed directly by the end date, and the entry
			// date moves to the period's begin date. The date text and the punch times are
			// blanked, and the period is shown as "begin ~ end" in the display format.
			if (!TextUtils.equals(period, localPeriodModel
					.getDate() + localPeriodModel.getEdate())) {
				period = localPeriodModel.getBdate() + localPeriodModel.getEdate();
				date = localPeriodModel.getBdate();
				tv_date.setText("");
				tv_clocktime.setText("");
				tv_clockin.setText("");
				tv_clockout.setText("");
				String bDate = DateUtil.formatDate(context,
						localPeriodModel.getBdate(), dateformat);
				String eDate = DateUtil.formatDate(context,
						localPeriodModel.getEdate(), dateformat);
				tv_period.setText(bDate + " ~ " + eDate);

			}
		} else if (i == requestDate) {
			if (intent == null) {
				return;
			}
			TimeSheetPeriodModel localPeriodModel = (TimeSheetPeriodModel) intent
					.getExtras().getSerializable("data");
			if (localPeriodModel == null) {
				return;
			}
			// An empty date from the picker clears the text, which submitRequest then rejects as
			// missing. A real date is shown, and its clock info is fetched.
			date = localPeriodModel.getDate();
			if (TextUtils.isEmpty(date)) {
				tv_date.setText("");
			} else {
				tv_date.setBackgroundResource(0);
				tv_date.setText(DateUtil.formatDate(context,
						date, dateformat));
				tv_clocktime.setText("");
				tv_clockin.setText("");
				tv_clockout.setText("");
				loadClockInfo();
			}
		} else if (i == 10) {
			if (intent == null) {
				return;
			}
			Lookup lookup = (Lookup) intent.getExtras().getSerializable(
					"lookup");
			// Results 10 to 12 come from openLookupSelector. The key is what gets validated and
			// sent, and the value is only shown. The white background clears the red outline.
			this.txtop1Key = lookup.getKey();
			this.txtop1Value = lookup.getValue();
			tv_cr1.setText(txtop1Value);
			tv_cr1.setBackgroundResource(R.color.White);
		} else if (i == 11) {
			if (intent == null) {
				return;
			}
			Lookup lookup = (Lookup) intent.getExtras().getSerializable(
					"lookup");
			this.txtop2Key = lookup.getKey();
			this.txtop2Value = lookup.getValue();
			tv_cr2.setText(txtop2Value);
			tv_cr2.setBackgroundResource(R.color.White);
		} else if (i == 12) {
			if (intent == null) {
				return;
			}
			Lookup lookup = (Lookup) intent.getExtras().getSerializable(
					"lookup");
			this.txtop3Key = lookup.getKey();
			this.txtop3Value = lookup.getValue();
			tv_cr3.setText(txtop3Value);
			tv_cr3.setBackgroundResource(R.color.White);
		} else if (i == 160) {
			// Request 160 results go straight to the attachment layout.
			attachLayout.handleResult(intent);

		} else if (i == 13) {
			if (intent == null) {
				return;
			}
			AppgrousModel selectedAppgroupModel1 = (AppgrousModel) intent
					.getExtras().getSerializable("approverInfo");

			// Request 13 comes from SelectApproveActivity, opened in onFailure2 after a post
			// returned approver groups. The chosen approver goes out with a second submit.
			submitRequest(1, selectedAppgroupModel1.getApprover(), true);
		} else if (i == 214) { // 自定义

			if (intent == null) {
				return;
			}
			// The returned savefiled is the value sent, and value is only displayed; the extra
			// name is used as it stands.
			txtop7Field = intent.getStringExtra("savefiled"); // 字典表
			String textValue = intent.getStringExtra("value");
			txtop7Desc.setText(textValue);
			txtop7Desc.setBackgroundResource(R.color.White);

		} else if (i == 215) { // 自定义

			if (intent == null) {
				return;
			}
			txtop8Field = intent.getStringExtra("savefiled"); // 字典表
			String textValue = intent.getStringExtra("value");
			txtop8Desc.setText(textValue);
			txtop8Desc.setBackgroundResource(R.color.White);

		} else if (i == 216) { // 自定义

			if (intent == null) {
				return;
			}
			txtop9Field = intent.getStringExtra("savefiled"); // 字典表
			String textValue = intent.getStringExtra("value");
			txtop9Desc.setText(textValue);
			txtop9Desc.setBackgroundResource(R.color.White);

		}

	}

	/**
	 * Enables or disables the fixed inputs. The overtime switch is set twice, and the final rule
	 * keeps it disabled when otEditable is "0", whatever isEnabled is.
	 */
	private void setEditable(boolean isEnabled) {
		// 设置WBS
		this.tv_wbsdesc.setEnabled(isEnabled);
		// 设置加班开关
		this.iv_isot.setEnabled(isEnabled);
		// 设置周选择开关
		this.tv_period.setEnabled(isEnabled);
		// 设置具体日期选择开关
		this.tv_date.setEnabled(isEnabled);
		// 设置上班时间选择开关
		this.tv_btime.setEnabled(isEnabled);
		// 设置下班时间选择开关
		this.tv_etime.setEnabled(isEnabled);
		this.iv_issettlement.setEnabled(isEnabled);
		// 设置加班开关
		if (TextUtils.equals("0", otEditable))
			this.iv_isot.setEnabled(false);
		else
			this.iv_isot.setEnabled(isEnabled);

	}

	/**
	 * Opens FinderActivity with the list mark, the current value, the project, and the entry date
	 * under the extra name "company". The pick comes back under selmode, and context must be a
	 * TimeSheetEntryActivity for the cast.
	 */
	private void viewSpinnerDialog(String mark, String value, int selmode) {
		Intent intent = new Intent(context, FinderActivity.class);
		intent.putExtra("sign", mark);
		intent.putExtra("select", value);
		intent.putExtra("projid", proj);
		intent.putExtra("company", date);
		((TimeSheetEntryActivity) context).startActivityForResult(intent,
				selmode);
	}

	/**
	 * time is shown as "HH:mm". Characters 0-1 and 3-4 are parsed; an empty text, as when no
	 * default time is configured, starts the picker at the current time.
	 */
	private void showTimePicker(String time, String flag) {
		// 需要带出选择的时间
		timeSign = flag;
		// timeSign must be set before the dialog opens, because timeListener reads it only when a
		// time is picked.
		Calendar now = Calendar.getInstance();
		// For "09:30" this gives 9 and 30. Text shorter than five characters, such as "", uses the
		// current hour and minute.
		int hour = time.length() < 5 ? now.get(Calendar.HOUR_OF_DAY) : Integer.parseInt(time.substring(0, 2));
		int minute = time.length() < 5 ? now.get(Calendar.MINUTE) : Integer.parseInt(time.substring(3, 5));
		// The final true shows a 24-hour clock, which matches the HHmm values stored by
		// timeListener.
		TimePickerDialog timePickerDialog = new TimePickerDialog(context,
				5, timeListener, hour,
				minute, true);
		timePickerDialog.show();

	}

	/***
	 * 校验必填项后保存
	 * @param flag 1:提交  28：保存
	 */
	private void validateAndSave(final int flag) {
		// The hours text is copied into worktime and parsed. Text that Float.parseFloat cannot
		// read, including an empty box, throws, and the final catch ends the method: nothing is
		// highlighted and nothing is posted.
		String workTimeText = worktime = et_worktime.getText().toString();
		try {
			// Zero hours opens a continue dialog once the checks below pass, and it submits only
			// on confirm.
			boolean zeroHours = Float.parseFloat(workTimeText) == 0.0F;

			boolean isok = true;
			// Every required field is checked before returning, so all missing fields are outlined
			// in red in one pass. Choice fields check the key, custom fields the saved value, date
			// fields the shown text, and edit boxes their text.
			if (TextUtils.equals("1", txtop1Required) && TextUtils.isEmpty(txtop1Key)) {
				tv_cr1.setBackgroundResource(R.drawable.read_stroke);
				isok = false;
			}

			if (TextUtils.equals("1", txtop2Required) && TextUtils.isEmpty(txtop2Key)) {
				tv_cr2.setBackgroundResource(R.drawable.read_stroke);
				isok = false;
			}

			if (TextUtils.equals("1", txtop3Required) && TextUtils.isEmpty(txtop3Key)) {
				tv_cr3.setBackgroundResource(R.drawable.read_stroke);
				isok = false;
			}

			if (TextUtils.equals("1", txtop4Required)) {
				new EmptyFieldHighlighter().bind(et_cr4, 0);
				if (TextUtils.isEmpty(et_cr4.getText().toString())) {
					et_cr4.setBackgroundResource(R.drawable.read_stroke);
					isok = false;
				}
			}

			if (TextUtils.equals("1", txtop5Required)) {
				new EmptyFieldHighlighter().bind(et_cr5, 0);
				if (TextUtils.isEmpty(et_cr5.getText().toString())) {
					et_cr5.setBackgroundResource(R.drawable.read_stroke);
					isok = false;
				}
			}

			if (TextUtils.equals("1", txtop6Required)) {
				new EmptyFieldHighlighter().bind(et_cr6, 0);
				if (TextUtils.isEmpty(et_cr6.getText().toString())) {
					et_cr6.setBackgroundResource(R.drawable.read_stroke);
					isok = false;
				}
			}

			if (TextUtils.equals("1", amttop4Required)) {
				new EmptyFieldHighlighter().bind(et_cr7, 0);
				if (TextUtils.isEmpty(et_cr7.getText().toString())) {
					et_cr7.setBackgroundResource(R.drawable.read_stroke);
					isok = false;
				}
			}

			if (TextUtils.equals("1", amttop5Required)) {
				new EmptyFieldHighlighter().bind(et_cr8, 0);
				if (TextUtils.isEmpty(et_cr8.getText().toString())) {
					et_cr8.setBackgroundResource(R.drawable.read_stroke);
					isok = false;
				}
			}

			if (TextUtils.equals("1", amttop6Required)) {
				new EmptyFieldHighlighter().bind(et_cr9, 0);
				if (TextUtils.isEmpty(et_cr9.getText().toString())) {
					et_cr9.setBackgroundResource(R.drawable.read_stroke);
					isok = false;
				}
			}

			if (TextUtils.equals("1", dateop4Required) && TextUtils.isEmpty(tv_cr10.getText().toString())) {
				tv_cr10.setBackgroundResource(R.drawable.read_stroke);
				isok = false;
			}
			if (TextUtils.equals("1", dateop5Required) && TextUtils.isEmpty(tv_cr11.getText().toString())) {
				tv_cr11.setBackgroundResource(R.drawable.read_stroke);
				isok = false;
			}
			if (TextUtils.equals("1", dateop6Required) && TextUtils.isEmpty(tv_cr12.getText().toString())) {
				tv_cr12.setBackgroundResource(R.drawable.read_stroke);
				isok = false;
			}

			if (TextUtils.equals("1", txtop7Required) && TextUtils.isEmpty(txtop7Field)) {
				txtop7Desc.setBackgroundResource(R.drawable.read_stroke);
				isok = false;
			}
			if (TextUtils.equals("1", txtop8Required) && TextUtils.isEmpty(txtop8Field)) {
				txtop8Desc.setBackgroundResource(R.drawable.read_stroke);
				isok = false;
			}
			if (TextUtils.equals("1", txtop9Required) && TextUtils.isEmpty(txtop9Field)) {
				txtop9Desc.setBackgroundResource(R.drawable.read_stroke);
				isok = false;
			}

			if (!isok) {
				return;
			}

			if (zeroHours) {
				DialogHelper.getInstance().showOkCancelDialog(
						getActivity(),
						R.string.TS_SaveDetailMessage,
						R.string.Message,
						R.string.cancel, R.string.Public_Continue, null,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								submitRequest(flag, "", true);
								DialogHelper.getInstance().dismissDialog();
							}
						}, false);
				return;
			}

			// Non-zero hours post straight away; submitRequest runs its own checks for the task,
			// date and notes.
			submitRequest(flag, "", true);
		} catch (Exception e) {
		}
	}

	/***
	 * 保存网络访问
	 * @param flag 1:提交  2：删除  28：保存
	 */
	public void submitRequest(int flag, String nextapp, boolean isExportExcel) {
		// Builds the form for one post. Every post carries the token and employee from the login
		// preferences. Delete adds only the reqid as a one-element JSON array. Save and submit
		// first run their own required checks, then add the whole entry.
		this.nextapp = nextapp;
		ArrayList<File> addAttachList = new ArrayList<File>();
		LinkedHashMap map = new LinkedHashMap<>();
		Map<String, String> valueMap1 = CookieTool.getValues(
				context, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
		map.put("token", valueMap1.get("token"));
		map.put("docemp", valueMap1.get("docemp"));
		String url = "";

		if (flag == 2) { // 删除
			JSONArray jsarray = new JSONArray();
			jsarray.put(this.reqid);
			map.put("reqids", jsarray.toString());
			url = "/app/ts/delete";
		} else if (flag == 28 || flag == 1) {
			if (flag == 28) { // 保存
				url = "/app/ts/detailsave";
			} else { // 提交
				map.put("uuid", uuid == null ? "" : uuid);
				url = "/app/ts/detailsavesubmit";
			}
			boolean isok = true;
			// These checks cover fields that validateAndSave does not. The task is required when
			// its row is shown and isenabletask is "1", the date is always required, and notes are
			// required when notesreq is "1" and notes are shown. Any failure outlines the field
			// and sends nothing.
			if (showWbs && TextUtils.isEmpty(wbs) && TextUtils.equals("1", isenabletask)) {
				tv_wbsdesc.setBackgroundResource(R.drawable.read_stroke);
				isok = false;
			}

			if (TextUtils.isEmpty(tv_date.getText().toString())) {
				tv_date.setBackgroundResource(R.drawable.read_stroke);
				isok = false;
			}

			if (!TextUtils.isEmpty(notesreq) && showNotes && "1".equals(notesreq)) {
				new EmptyFieldHighlighter().bind(et_content, R.color.white);
				if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
					et_content.setBackgroundResource(R.drawable.read_stroke);
					isok = false;
				}
			}
			if (!isok) {
				return;
			}
			worktime = et_worktime.getText().toString();

			map.put("reqid", reqid == null ? "" : reqid);
			// 具体日期
			map.put("date", date);
			map.put("proj", proj);
			// With no task chosen, the project itself is sent as the task, and wbs keeps that
			// value afterwards.
			if (TextUtils.isEmpty(wbs)) {
				wbs = proj;
			}
			// A picked time is sent only when both its text and its stored value are set;
			// otherwise the configured default goes out.
			String endTime = (TextUtils.isEmpty(tv_etime.getText()
					.toString()) || TextUtils.isEmpty(etime)) ? defaultEtime : etime;
			String beginTime = (TextUtils.isEmpty(tv_btime.getText()
					.toString()) || TextUtils.isEmpty(btime)) ? defaultBtime : btime;

			map.put("wbs", wbs);
			// 上班时间
			map.put("btime", beginTime);
			// 下班时间
			map.put("etime", endTime);
			// 工时
			map.put("worktime", worktime == null ? "0" : worktime);
			// 备注
			map.put("notes", et_content.getText().toString());
			map.put("docid", docid == null ? "" : docid);
			map.put("isot", isot);
			map.put("issettlement", issettlement != null ? issettlement : "0");
			map.put("validbudget", validbudget != null ? validbudget : "1");
			// Configurable fields are sent only while their show flags are true, so a hidden field
			// is left out of the post rather than sent blank.
			if (showTxtop1) {
				map.put("txtop1", this.txtop1Key);
			}
			if (showTxtop2) {
				map.put("txtop2", this.txtop2Key);
			}
			if (showTxtop3) {
				map.put("txtop3", this.txtop3Key);
			}
			if (showTxtop4) {
				map.put("txtop4", et_cr4.getText().toString().trim());
			}
			if (showTxtop5) {
				map.put("txtop5", et_cr5.getText().toString().trim());
			}
			if (showTxtop6) {
				map.put("txtop6", et_cr6.getText().toString().trim());
			}
			if (showAmttop4) {
				map.put("amttop4", CommonUtils.removeCommas(et_cr7.getText().toString().trim()));
			}
			if (showAmttop5) {
				map.put("amttop5", CommonUtils.removeCommas(et_cr8.getText().toString().trim()));
			}
			if (showAmttop6) {
				map.put("amttop6", CommonUtils.removeCommas(et_cr9.getText().toString().trim()));
			}
			if (showDateop4) {
				map.put("dateop4", dateop4);
			}
			if (showDateop5) {
				map.put("dateop5", dateop5);
			}
			if (showDateop6) {
				map.put("dateop6", dateop6);
			}
			if (showTxtop7) {
				map.put("txtop7", txtop7Field == null ? "" : txtop7Field);
			}
			if (showTxtop8) {
				map.put("txtop8", txtop8Field == null ? "" : txtop8Field);
			}
			if (showTxtop9) {
				map.put("txtop9", txtop9Field == null ? "" : txtop9Field);
			}
			// 附件
			addAttachList = attachLayout.getAddAttachList();
			// New files go up as multipart "photo" parts, and the ids of removed attachments go in
			// "photoid" as a JSON array.
			List<String> delAttachIdList = attachLayout.getDeleteAttachList();

			JSONArray deljsarray = new JSONArray();
			if (delAttachIdList != null && delAttachIdList.size() > 0) {
				for (int i = 0; i < delAttachIdList.size(); i++) {
					deljsarray.put(delAttachIdList.get(i));
				}
			}
			map.put("photoid", deljsarray.toString());
			map.put("nextapp", nextapp == null ? "" : nextapp);
			map.put("wxfile", MoreAttachLayout.getWXFile());
		}

		ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
		RequestBean requestBean = RequestBean.create();
		requestBean.setParams(map);
		// The reply is parsed as DataModel<LoanDocListModel> and handed to this fragment, which
		// was passed as the callback.
		requestBean.setTag("POST_SUCCESS");
		apiRequestSender.uploadFiles(url, requestBean, this,
				new TypeToken<DataModel<LoanDocListModel>>() {
				}.getType(), "photo", addAttachList);
	}

	/**
	 * 添加动态字段
	 */
	private void applyLookupValues(List<Lookup> lookupList) {
		// Lays stored field values over the configured definitions; when lookups is null, nothing
		// is done. For each stored item, every definition is visited. Several options share a
		// choice field's mark, so a choice branch runs once per option, setting the key each time
		// and showing the value only from the option whose key matches.
		if (lookups == null) {
			return;
		}
		for (int i = 0; i < lookupList.size(); i++) {
			Lookup timeSheetLookup = lookupList.get(i);
			for (int j = 0; j < lookups.size(); j++) {
				Lookup tsLookup = lookups.get(j);
				tsLookup.getValue();
				tsLookup.getSecurity();
				if (tsLookup.getMark().equals("txtop1") && timeSheetLookup.getMark().equals("txtop1")) {
					tv_tcr1.setText(tsLookup.getName());
					this.txtop1Key = timeSheetLookup.getKey();
					// A stored key that matches no option is still kept and sent, while the shown
					// value stays as it was.
					if (timeSheetLookup.getKey().equals(tsLookup.getKey())) {
						this.txtop1Value = tsLookup.getValue();
						tv_cr1.setText(txtop1Value);
					}
				}

				if (tsLookup.getMark().equals("txtop2") && timeSheetLookup.getMark().equals("txtop2")) {
					tv_tcr2.setText(tsLookup.getName());
					this.txtop2Key = timeSheetLookup.getKey();
					if (timeSheetLookup.getKey().equals(tsLookup.getKey())) {
						this.txtop2Value = tsLookup.getValue();
						tv_cr2.setText(txtop2Value);
					}
				}

				if (tsLookup.getMark().equals("txtop3") && timeSheetLookup.getMark().equals("txtop3")) {
					tv_tcr3.setText(tsLookup.getName());
					this.txtop3Key = timeSheetLookup.getKey();
					if (timeSheetLookup.getKey().equals(tsLookup.getKey())) {
						this.txtop3Value = tsLookup.getValue();
						tv_cr3.setText(txtop3Value);
					}
				}

				if (tsLookup.getMark().equals("txtop4") && timeSheetLookup.getMark().equals("txtop4")) {
					this.txtop4Lookup = new Lookup("txtop4", tsLookup.getName(),
							tsLookup.getSecurity(), null, timeSheetLookup.getValue(),
							tsLookup.getClassify(), "");
					tv_tcr4.setText(txtop4Lookup.getName());
					et_cr4.setText(txtop4Lookup.getValue());
				}

				if (tsLookup.getMark().equals("txtop5") && timeSheetLookup.getMark().equals("txtop5")) {
					this.txtop5Lookup = new Lookup("txtop5", tsLookup.getName(),
							tsLookup.getSecurity(), null, timeSheetLookup.getValue(),
							tsLookup.getClassify(), "");
					tv_tcr5.setText(txtop5Lookup.getName());
					et_cr5.setText(txtop5Lookup.getValue());
				}

				if (tsLookup.getMark().equals("txtop6") && timeSheetLookup.getMark().equals("txtop6")) {
					this.txtop6Lookup = new Lookup("txtop6", tsLookup.getName(),
							tsLookup.getSecurity(), null, timeSheetLookup.getValue(),
							tsLookup.getClassify(), "");
					tv_tcr6.setText(txtop6Lookup.getName());
					et_cr6.setText(txtop6Lookup.getValue());
				}

				// 表格自定义
				if (tsLookup.getMark().equals("txtop7") && timeSheetLookup.getMark().equals("txtop7")) {
					// A custom field's stored value and its description arrive as separate items,
					// such as txtop7 and txtop7desc, and both are matched here to the same
					// definition.
					txtop7Field = timeSheetLookup.getValue();
					txtop7Res.setText(tsLookup.getName());
				}
				if (tsLookup.getMark().equals("txtop7") && timeSheetLookup.getMark().equals("txtop7desc")) {
					txtop7Desc.setText(timeSheetLookup.getValue());
				}

				if (tsLookup.getMark().equals("txtop8") && timeSheetLookup.getMark().equals("txtop8")) {
					txtop8Field = timeSheetLookup.getValue();
					txtop8Res.setText(tsLookup.getName());
				}
				if (tsLookup.getMark().equals("txtop8") && timeSheetLookup.getMark().equals("txtop8desc")) {
					txtop8Desc.setText(timeSheetLookup.getValue());
				}

				if (tsLookup.getMark().equals("txtop9") && timeSheetLookup.getMark().equals("txtop9")) {
					txtop9Field = timeSheetLookup.getValue();
					txtop9Res.setText(tsLookup.getName());
				}
				if (tsLookup.getMark().equals("txtop9") && timeSheetLookup.getMark().equals("txtop9desc")) {
					txtop9Desc.setText(timeSheetLookup.getValue());
				}

				if (tsLookup.getMark().equals("amttop4") && timeSheetLookup.getMark().equals("amttop4")) {
					new Lookup("amttop4", tsLookup.getName(),
							tsLookup.getSecurity(), null, timeSheetLookup.getValue(),
							tsLookup.getClassify(), "");
					tv_tcr7.setText(tsLookup.getName());
					// Stored amounts pass through CommonUtils.formatAmount before they go into the
					// amount boxes.
					et_cr7.setText(CommonUtils
							.formatAmount(context, timeSheetLookup.getValue()));
				}

				if (tsLookup.getMark().equals("amttop5") && timeSheetLookup.getMark().equals("amttop5")) {
					new Lookup("amttop5", tsLookup.getName(),
							tsLookup.getSecurity(), null, timeSheetLookup.getValue(),
							tsLookup.getClassify(), "");
					tv_tcr8.setText(tsLookup.getName());
					et_cr8.setText(CommonUtils
							.formatAmount(context, timeSheetLookup.getValue()));
				}

				if (tsLookup.getMark().equals("amttop6") && timeSheetLookup.getMark().equals("amttop6")) {
					new Lookup("amttop6", tsLookup.getName(),
							tsLookup.getSecurity(), null, timeSheetLookup.getValue(),
							tsLookup.getClassify(), "");
					tv_tcr9.setText(tsLookup.getName());
					et_cr9.setText(CommonUtils
							.formatAmount(context, timeSheetLookup.getValue()));
				}

				if (tsLookup.getMark().equals("dateop4") && timeSheetLookup.getMark().equals("dateop4")) {
					this.dateop4Lookup = new Lookup("dateop4", tsLookup.getName(),
							tsLookup.getSecurity(), null, timeSheetLookup.getValue(),
							tsLookup.getClassify(), "");
					tv_tcr10.setText(dateop4Lookup.getName());
					// An empty stored date blanks the text, which validateAndSave treats as
					// missing when the field is required. dateop4 itself is changed only when the
					// stored value is non-empty.
					if (!TextUtils.isEmpty(dateop4Lookup.getValue())) {
						dateop4 = timeSheetLookup.getValue();
						tv_cr10.setText(DateUtil.formatDate(
								context,
								dateop4Lookup.getValue(),
								dateformat));
					} else {
						tv_cr10.setText("");
					}
				}

				if (tsLookup.getMark().equals("dateop5") && timeSheetLookup.getMark().equals("dateop5")) {
					this.dateop5Lookup = new Lookup("dateop5", tsLookup.getName(),
							tsLookup.getSecurity(), null, timeSheetLookup.getValue(),
							tsLookup.getClassify(), "");
					tv_tcr11.setText(dateop5Lookup.getName());
					if (!TextUtils.isEmpty(dateop5Lookup.getValue())) {
						dateop5 = timeSheetLookup.getValue();
						tv_cr11.setText(DateUtil.formatDate(
								context,
								dateop5Lookup.getValue(),
								dateformat));
					} else {
						tv_cr11.setText("");
					}
				}

				if (tsLookup.getMark().equals("dateop6") && timeSheetLookup.getMark().equals("dateop6")) {
					this.dateop6Lookup = new Lookup("dateop6", tsLookup.getName(),
							tsLookup.getSecurity(), null, timeSheetLookup.getValue(),
							tsLookup.getClassify(), "");
					tv_tcr12.setText(dateop6Lookup.getName());
					if (!TextUtils.isEmpty(dateop6Lookup.getValue())) {
						dateop6 = timeSheetLookup.getValue();
						tv_cr12.setText(DateUtil.formatDate(
								context,
								dateop6Lookup.getValue(),
								dateformat));
					} else {
						tv_cr12.setText("");
					}
				}

			}
		}
	}

	/**
	 * 初始化界面,显示要填写的条件
	 */
	private void findLookupViews(View contentView) {
		// 配置OptFld
		this.optfld = CookieTool.getValues(context,
				CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp,
				CookieTool.SessionKeys.optFld).get("optfld");
		// With optfld "-1", the method stops before any configurable view is found, so ll_cr1 and
		// the rest stay null. optfld must be present in the login preferences, since equals is
		// called on it.
		if (this.optfld.equals("-1")) {
			return;
		}

		// 获取字典表布局
		ll_cr1 = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_cr1);
		ll_cr2 = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_cr2);
		ll_cr3 = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_cr3);

		ll_cr4 = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_cr4);
		ll_cr5 = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_cr5);
		ll_cr6 = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_cr6);

		ll_cr7 = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_cr7);
		ll_cr8 = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_cr8);
		ll_cr9 = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_cr9);

		ll_cr10 = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_cr10);
		ll_cr11 = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_cr11);
		ll_cr12 = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_cr12);

		txtop7res_layout = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_txtop7);
		txtop8res_layout = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_txtop8);
		txtop9res_layout = (LinearLayout) contentView.findViewById(R.id.timesheet_ll_txtop9);

		tv_cr1 = (TextView) contentView.findViewById(R.id.timesheet_tv_cr1);
		tv_cr2 = (TextView) contentView.findViewById(R.id.timesheet_tv_cr2);
		tv_cr3 = (TextView) contentView.findViewById(R.id.timesheet_tv_cr3);

		tv_cr10 = (TextView) contentView.findViewById(R.id.timesheet_tv_cr10);
		tv_cr11 = (TextView) contentView.findViewById(R.id.timesheet_tv_cr11);
		tv_cr12 = (TextView) contentView.findViewById(R.id.timesheet_tv_cr12);

		et_cr4 = (EditText) contentView.findViewById(R.id.timesheet_et_cr4);
		et_cr5 = (EditText) contentView.findViewById(R.id.timesheet_et_cr5);
		et_cr6 = (EditText) contentView.findViewById(R.id.timesheet_et_cr6);

		et_cr7 = (QianFenWeiEditText) contentView.findViewById(R.id.timesheet_et_cr7);
		et_cr8 = (QianFenWeiEditText) contentView.findViewById(R.id.timesheet_et_cr8);
		et_cr9 = (QianFenWeiEditText) contentView.findViewById(R.id.timesheet_et_cr9);
		txtop7Res = (TextView) contentView.findViewById(R.id.tv_txtop7res);
		txtop8Res = (TextView) contentView.findViewById(R.id.tv_txtop8res);
		txtop9Res = (TextView) contentView.findViewById(R.id.tv_txtop9res);

		view_customer = contentView.findViewById(R.id.view_customer);

		// 设置TextView名称
		tv_tcr1 = (TextView) contentView.findViewById(R.id.tv_tcr1);
		tv_tcr2 = (TextView) contentView.findViewById(R.id.tv_tcr2);
		tv_tcr3 = (TextView) contentView.findViewById(R.id.tv_tcr3);

		tv_tcr4 = (TextView) contentView.findViewById(R.id.tv_tcr4);
		tv_tcr5 = (TextView) contentView.findViewById(R.id.tv_tcr5);
		tv_tcr6 = (TextView) contentView.findViewById(R.id.tv_tcr6);

		tv_tcr7 = (TextView) contentView.findViewById(R.id.tv_tcr7);
		tv_tcr8 = (TextView) contentView.findViewById(R.id.tv_tcr8);
		tv_tcr9 = (TextView) contentView.findViewById(R.id.tv_tcr9);

		tv_tcr10 = (TextView) contentView.findViewById(R.id.tv_tcr10);
		tv_tcr11 = (TextView) contentView.findViewById(R.id.tv_tcr11);
		tv_tcr12 = (TextView) contentView.findViewById(R.id.tv_tcr12);

		txtop7Desc = (TextView) contentView.findViewById(R.id.tv_txtop7);
		txtop8Desc = (TextView) contentView.findViewById(R.id.tv_txtop8);
		txtop9Desc = (TextView) contentView.findViewById(R.id.tv_txtop9);

		// Only choice, date and custom rows take clicks; text and amount fields are edited in
		// place.
		ll_cr1.setOnClickListener(this);
		ll_cr2.setOnClickListener(this);
		ll_cr3.setOnClickListener(this);

		ll_cr10.setOnClickListener(this);
		ll_cr11.setOnClickListener(this);
		ll_cr12.setOnClickListener(this);
		txtop7res_layout.setOnClickListener(this);
		txtop8res_layout.setOnClickListener(this);
		txtop9res_layout.setOnClickListener(this);

	}

	/**
	 * Maps a field's security code to its state. "1" and "3" are optional. "2" and "4" are
	 * required and get the star drawable left of the label. Any other value disables the row and
	 * greys the label. The return value is the required flag, "1" or "0".
	 */
	private String applySecurity(String taxcode, LinearLayout ll, TextView tv) {
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to its
		// natural size first.
		Drawable drawable = getResources().getDrawable(R.drawable.starthao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		if (taxcode.equals("1")) {
			//输入选填
			ll.setEnabled(true);
			return "0";
		} else if (taxcode.equals("2")) {
			//输入必填
			ll.setEnabled(true);
			tv.setCompoundDrawables(drawable, null, null, null);
			return "1";
		} else if (taxcode.equals("3")) {
			//输入选填
			ll.setEnabled(true);
			return "0";
		} else if (taxcode.equals("4")) {
			//输入必填
			ll.setEnabled(true);
			tv.setCompoundDrawables(drawable, null, null, null);
			return "1";
		} else {
			ll.setEnabled(false);
			tv.setTextColor(getResources().getColor(R.color.greay));
			return "0";
		}
	}

	/**
	 * Same code mapping as applySecurity, applied to an edit box, so a disabled field cannot be
	 * typed into.
	 */
	private String applyEditSecurity(String taxcode, EditText et, TextView tv) {
		Drawable drawable = getResources().getDrawable(R.drawable.starthao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		if (taxcode.equals("1")) {
			et.setEnabled(true);
			return "0";
		} else if (taxcode.equals("2")) {
			et.setEnabled(true);
			tv.setCompoundDrawables(drawable, null, null, null);
			return "1";
		} else if (taxcode.equals("3")) {
			et.setEnabled(true);
			return "0";
		} else if (taxcode.equals("4")) {
			et.setEnabled(true);
			tv.setCompoundDrawables(drawable, null, null, null);
			return "1";
		} else {
			et.setEnabled(false);
			tv.setTextColor(getResources().getColor(R.color.greay));
			return "0";
		}
	}

	/**
	 * Same code mapping again, for the formatted amount boxes.
	 */
	private String applyAmountSecurity(String taxcode, QianFenWeiEditText et,
			TextView tv) {
		Drawable drawable = getResources().getDrawable(R.drawable.starthao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		if (taxcode.equals("1")) {
			et.setEnabled(true);
			return "0";
		} else if (taxcode.equals("2")) {
			et.setEnabled(true);
			tv.setCompoundDrawables(drawable, null, null, null);
			return "1";
		} else if (taxcode.equals("3")) {
			et.setEnabled(true);
			return "0";
		} else if (taxcode.equals("4")) {
			et.setEnabled(true);
			tv.setCompoundDrawables(drawable, null, null, null);
			return "1";
		} else {
			et.setEnabled(false);
			tv.setTextColor(getResources().getColor(R.color.greay));
			return "0";
		}
	}

	/**
	 * Collects the options of one choice field that have a non-empty value and opens
	 * SelectCustomResActivity with them and the current value. Codes 1 to 3 map to request codes
	 * 10 to 12, and any other code opens nothing.
	 */
	private void openLookupSelector(String mark, int code) {
		ArrayList<Lookup> lookupArrayList = new ArrayList<>();
		for (int i = 0; i < lookups.size(); i++) {
			Lookup lookup = lookups.get(i);
			String value = lookup.getValue();

			if (lookup.getMark().equals(mark) && !TextUtils.isEmpty(value)) {
				lookupArrayList.add(lookup);
			}
		}
		Intent intent = new Intent(context,
				SelectCustomResActivity.class);
		Bundle bund = new Bundle();
		bund.putSerializable("data", lookupArrayList);
		if (code == 1) {
			bund.putString("lookvalue", txtop1Value);
			intent.putExtras(bund);
			((TimeSheetEntryActivity) context).startActivityForResult(intent,
					10);

		} else if (code == 2) {
			bund.putString("lookvalue", txtop2Value);
			intent.putExtras(bund);
			((TimeSheetEntryActivity) context).startActivityForResult(intent,
					11);

		} else if (code == 3) {
			bund.putString("lookvalue", txtop3Value);
			intent.putExtras(bund);
			((TimeSheetEntryActivity) context).startActivityForResult(intent,
					12);

		}
	}

	/**
	 * Opens the attachment picker from the fragment's context, whereas refreshAttach passes the
	 * activity.
	 */
	public void releaseAttach() {
		attachLayout.openAttach(getContext());
	}

	/**
	 * The host got the permission the attachment picker asked for.
	 */
	public void refreshAttach() {
		attachLayout.openAttach(getActivity());
	}
}
