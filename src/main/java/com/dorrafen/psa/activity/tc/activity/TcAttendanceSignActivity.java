/*
 * Shows one attendance clock record so an employee can create, edit, submit, withdraw or delete
 * it, and so an approver can approve, reject or transfer it. It has two modes: a regular clock
 * record, and a project-location clock when type equals ProjLocationMainActivity.PROJ_TYPE_TAG.
 * initDate reads the launch extras into shared fields (uuid, reqId, clockType, date, projId,
 * officePlaceId), then loads attendance rules, the saved record or the project's clock records.
 * showDetail, handleProjItems and applyStatus turn those replies into field values, editable state
 * and bottom buttons. A regular submit first waits for a Baidu location fix before posting. Server
 * replies come back through onFailure2 and onResult, which advance an approval queue passed in by
 * the caller.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.Manifest;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationMainActivity;
import com.dorrafen.psa.activity.projlocation.model.ProjMainItemModel;
import com.dorrafen.psa.activity.projlocation.model.ProjMainModel;
import com.dorrafen.psa.activity.tc.model.AttendanceRulesModel;
import com.dorrafen.psa.activity.tc.model.OfficeAddressModel;
import com.dorrafen.psa.activity.tc.model.TcAttendanceSignModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.net.LoadingDialog;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.AttendanceMessageModel;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own view click listener, calendar selection listener, approval helper listener and
 * network response callback, so each of those results lands in a method of this class and changes
 * the same shared fields.
 */
public class TcAttendanceSignActivity
		extends BaseActivity
		implements
		OnClickListener,
		CalendarDialog.SelectionListener,
		ApproveAllHelper2.ResultListener,
		ResponseCallback
{
	/**
	 * Identifier of the clock record. readIntent defaults it to "0" when the extra is absent. With
	 * an empty reqId, handleProjItems sets it to "" for a clock-in and to the last project
	 * record's uuid for a clock-out. It is sent as "uuid" only by the project submit (action 29).
	 */
	protected String uuid;
	
	/**
	 * An empty value marks a new record: readIntent then adds only a submit button, and initDate
	 * takes the new-record path. It is filled from showDetail, from onFailure2 replies tagged "2"
	 * or "6", or from the next entry of approveList.
	 */
	protected String reqId;

	/**
	 * "1" selects the clock-out label and standard end time. updateClockTypeUi turns any other
	 * value into "0". readIntent defaults it to "0".
	 */
	protected String clockType;
	
	/**
	 * Raw date as it came from the intent, the server or the calendar, before formatting with
	 * dateFormat. loadAttendanceRules sends it as the "date" query parameter.
	 */
	protected String date;
	
	/**
	 * Defaults to "0". The values "0" and "calendar_personal" keep the applicant view. Any other
	 * value makes initDate load the record directly, and makes showDetail open the read-only
	 * approver view unless the value is "calendar_team".
	 */
	protected String source;
	
	/**
	 * Comment typed in the approve or reject dialog. Every bottom button click clears it, and it
	 * is cleared again after a successful approve or reject.
	 */
	protected String memo;
	
	/**
	 * Next approver chosen on the screen started with request code 18. Every bottom button click
	 * resets it to "", so only a choice made after that click is sent as "nextapp".
	 */
	protected String approver;
	
	/**
	 * "1" or "0", flipped by the next-day switch and sent as "isnextday". updateNextDaySwitch
	 * turns anything that is not "1" into "0".
	 */
	protected String nextDay;

	/**
	 * "0" hides the approve, reject and transfer buttons in refreshApproveButtons.
	 */
	protected String isApprover;
	/**
	 * "1" lets a clock-out show the next-day row. Any other value forces nextDay to "0" in
	 * updateClockTypeUi.
	 */
	protected String overnightWork;
	/**
	 * Both standard times hold "HH:mm" after applyAttendanceRules. They are the default time for a
	 * clock-in or clock-out in regular mode.
	 */
	protected String standardStartTime;
	protected String standardEndTime;
	
	/**
	 * Localized labels set by initLabels. They are used for clockTypeValue and as the two picker
	 * options in lookupModels.
	 */
	protected String clockInText, clockOutText;
	
	/**
	 * Last status handed to applyStatus. handleProjItems applies it again once isCurrentApprove is
	 * known.
	 */
	protected String status;
	
	/**
	 * Read from preferences in initDate. "1" shows the office row and makes a chosen office a
	 * precondition of the regular submit.
	 */
	protected String prjAttendance;

	/**
	 * Copied from the chosen office or the loaded record, and sent as "isprojlocation".
	 */
	protected String isProjLocation;
	
	/**
	 * Set from the "nobutton" extra. showDetail then hides the bottom bar and forces read-only
	 * fields.
	 */
	protected boolean hideButtons;

	/**
	 * Compared against ProjLocationMainActivity.PROJ_TYPE_TAG all through the class to pick the
	 * mode. It is set in initTitle (default "") and again in readIntent (default "0").
	 */
	protected String type;

	protected ImageView nextDaySwitch;
	protected LinearLayout empNameLayout;
	protected TextView empNameRes, empNameValue;
	
	protected LinearLayout clockTypeLayout;
	protected TextView clockTypeRes, clockTypeValue;
	protected ImageView clockTypeArrow;
	
	protected LinearLayout dateLayout;
	protected TextView dateRes, dateValue;
	
	protected LinearLayout nextDayLayout;
	protected TextView nextDayRes;
	
	protected LinearLayout timeLayout;
	protected TextView timeRes, timeValue;

	protected LinearLayout projLayout;
	protected TextView projRes, projValue;
	protected ImageView projArrow;

	protected LinearLayout officeLayout;
	protected TextView officeRes,officeValue;

	/**
	 * The orig fields snapshot the record as launched, or as returned by showDetail.
	 * handleProjItems restores uuid and clockType from them when the user picks the original
	 * project and date again.
	 */
	protected String origProj;
	protected String origDate;
	protected String origUuid;
	protected String origClockType;
	protected String projId;
	protected String officePlaceId;
	/**
	 * Task id handed to TransferChooseNameActivity by the transfer button.
	 */
	protected String tid;
	/**
	 * "0" hides the transfer button in the approver view.
	 */
	protected String showTransfer;
	/**
	 * Computed in handleProjItems. It is true when the newest project record has this uuid and its
	 * clock-out state matches clockType. It then keeps an existing project record editable and
	 * deletable.
	 */
	protected boolean isCurrentApprove;
	
	protected EditText notesInput;
	protected MoreAttachLayoutUtils attachUtils;
	
	protected LinearLayout bottomLayout;
	protected BottomButtonBar buttonBar;
	
	/**
	 * Fetches the approval trail and posts the outcome to mHandler.
	 */
	protected Loan_ParseData trailParser = new Loan_ParseData();
	
	/**
	 * Set from the "MqttMsg" extra. When true, back navigation and finished approvals call
	 * mqttBackBtn instead of finishing through notifyRefresh or the approval queue.
	 */
	protected boolean fromMqtt;
	
	/**
	 * applyEditableState pushes this onto the input views. applyStatus sets it to true only for
	 * status "0" or "3".
	 */
	protected boolean editable = true;
	/**
	 * True until the first loadSignDetail. applyAttendanceRules uses it so an existing record is
	 * fetched only once, even when the rules are reloaded after a date change.
	 */
	protected boolean needRefresh = true;

	/**
	 * Value of the "allowEdit" extra. "" makes initDate fetch project records, "1" unlocks date
	 * and project, and "0" locks them. In applyStatus, "1" also allows delete in project mode.
	 */
	protected String allowEdit = "";
	
	/**
	 * for click limit
	 */
	protected int lastClickTime = 0;
	
	/**
	 * User date format from the "config" preferences. DateUtil.formatDate turns a raw date into
	 * display text, and DateUtil.normalizeDate turns display text back before it is sent.
	 */
	protected String dateFormat;
	
	/**
	 * Id of the last bottom button pressed, or 29 for a project submit. onFailure2 uses it to
	 * choose the follow-up, and the approver result (code 18) resubmits it.
	 */
	protected int clickAction;
	
	/**
	 * Exactly two options, key "0" with the clock-in label and key "1" with the clock-out label,
	 * filled in readIntent for the clock type picker.
	 */
	protected List<LookupModel> lookupModels = new ArrayList<LookupModel>();
	/**
	 * Queue of pending approvals handed in by the caller. approvePosition indexes the current
	 * entry, approveTotal is the server's count, approvePage is the start offset of the next page,
	 * and pageSize is the number of rows asked for per page.
	 */
	protected List<AttendanceMessageModel> approveList;
	protected int approveTotal;
	protected int approvePosition;
	protected int approvePage;
	protected int pageSize = 12;
	
	/**
	 * Created only in project mode when a reqId exists. It handles approve and reject there, and
	 * the approver chosen with request code 6, and reports back through onResult(Object).
	 */
	public ApproveAllHelper2 approvePresenter;
	
	//地址定位
	protected BDLocation bdLocation;
	/**
	 * The client delivers fixes to locationListener. bdLocation holds the fix that submitAction(1)
	 * reads, and every bottom button click clears it, so each regular submit needs a fresh fix.
	 * locating lets LocationCallback act only while a submit is waiting.
	 */
	protected LocationClient locationClient = null;
	protected LocationCallback locationListener = new LocationCallback();
	protected boolean locating = false;
	
	/**
	 * Holds a single entry built in showDetail from the record's tid, employee name and reqid. It
	 * is passed to approvePresenter for project approvals.
	 */
	public List<AttendanceMessageModel> attendanceMessages = new ArrayList<AttendanceMessageModel>();
	
	/**
	 * Request codes for the clock type picker, the project finder and the office finder.
	 * onActivityResult matches on these fields.
	 */
	protected int clockRequestCode = 1000, projRequestCode = 10001, officeRequestCode = 10002;//请求码

	/**
	 * Set by every showDetail call. A later handleProjItems on an existing, non-editable record
	 * then applies status once and clears the flag. This matters because applyStatus's project
	 * branch reads isCurrentApprove, which only handleProjItems computes.
	 */
	protected boolean pendingLoad = false;
	/**
	 * Set when the user picks a new project or date in project mode. It tells handleProjItems to
	 * work out uuid and clockType again for that project and date.
	 */
	protected boolean projDateChanged = false;
	
	/**
	 * Receives trailParser results on the main thread. Message 1028 carries a list shown as the
	 * approval trail, and 1029 carries an error string shown in a dialog. Both close the loading
	 * dialog first, and nothing is shown once the activity is finishing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			
			switch (msg.what) {
			case 1028: // 成功
				dismissDialog();
				if (msg.obj != null) {
					List trailList = (List) msg.obj;
					// 显示审批流
					DialogHelper.getInstance().showApproveTrail(trailList, TcAttendanceSignActivity.this);
					
				}
				break;
			case 1029: // 请求错误
				dismissDialog();
				try {
					if (msg.obj != null) {
						String errorMsg = (String) msg.obj;
						DialogHelper.getInstance().showListDialog(TcAttendanceSignActivity.this, R.string.error,
								errorMsg, R.string.ok, null, false);
					}
					
				} catch (Exception e) {
					
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dispatches bottom buttons by ActionTag id. The ids are those given to buttonBar.addButton in
	 * readIntent, handleProjItems, applyStatus, refreshApproveButtons and the approve page
	 * loaders.
	 */
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View view) {
			ActionTag tag = (ActionTag) view.getTag();
			// The shared click state is reset before every action, so a later submit or approval
			// never reuses an old approver, memo or location fix.
			approver = "";
			memo = "";
			clickAction = tag.getId();
			bdLocation = null;
			switch (tag.getId()) {
			case 1: //提交
				// When office attendance is on, an empty office field gets a red stroke and the
				// submit stops. The notes and project checks below work the same way.
				if (TextUtils.equals("1", prjAttendance) && TextUtils.isEmpty(officeValue.getText().toString())) {
					officeValue.setBackgroundResource(R.drawable.read_stroke);
					return;
				}
				new EmptyFieldHighlighter().bind(notesInput, 0);
				if (TextUtils.isEmpty(notesInput.getText().toString())) {
					notesInput.setBackgroundResource(R.drawable.read_stroke);
					return;
				}
				// Project mode posts straight away as action 29, with no location fix, and needs a
				// chosen project.
				if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
					if (TextUtils.isEmpty(projId)) {
						projValue.setBackgroundResource(R.drawable.read_stroke);
						return;
					}
					submitAction(29);
					break;
				}
				// 先定位，定位成功后再提交
				locating = true;
				if (processingAuthorityNotification("android.permission.ACCESS_FINE_LOCATION")) {
					// With location services off, a toast is shown, the client is not started, and
					// no request is sent.
					if (isLocationEnabled()) {
						LoadingDialog.getInstance().show(TcAttendanceSignActivity.this);
						locationClient.start();
						break;
					}
					Toast.makeText(TcAttendanceSignActivity.this,
							ResourceCache.getInstance(TcAttendanceSignActivity.this).getLocalizedString(R.string.turnonlocationservice),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 2: //删除
				// Delete is posted only after the user confirms the dialog.
				DialogHelper.getInstance().showOkCancelDialog(TcAttendanceSignActivity.this, R.string.delete_sure,
						R.string.Message, 0, 0, null, new OnClickListener() {
							@Override
							public void onClick(View v) {
								submitAction(2);
							}
						}, false);
				break;

			case 4: //取消提交
				submitAction(4);
				break;

			case 5: //批准
				// In project mode approval goes through approvePresenter with no approver name,
				// and the result comes back in onResult(Object). Otherwise action 5 is posted, and
				// its reply reaches onFailure2 with tag "0".
				DialogHelper.getInstance().showCommentDialog(TcAttendanceSignActivity.this, null, null, null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						memo = DialogHelper.getInstance().getInputText();
						if (TextUtils.equals(type, ProjLocationMainActivity.PROJ_TYPE_TAG)) {
							approvePresenter.submitApprove(memo, attendanceMessages, "");
						} else {
							submitAction(5);
						}
						DialogHelper.getInstance().dismissDialog();
					}
				}, false, true);
				break;

			case 6: //拒绝
				DialogHelper.getInstance().showCommentDialog(TcAttendanceSignActivity.this, null, null, null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						memo = DialogHelper.getInstance().getInputText();
						if (TextUtils.equals(type, ProjLocationMainActivity.PROJ_TYPE_TAG)) {
							approvePresenter.rejectDocs(memo, attendanceMessages);
						} else {
							submitAction(6);
						}
						DialogHelper.getInstance().dismissDialog();
					}
				}, false, true);
				break;

			case 7: //下一条
				// After refreshApproveButtons(false) removes the handled entry, approvePosition
				// already points at the next one. Example: list [A, B, C] at position 0; approving
				// A removes it, leaving [B, C], so position 0 now loads B. An entry without a
				// reqid does nothing.
				if (approveList == null) {
					return;
				}
				if (approvePosition < approveList.size()) {
					if (TextUtils.isEmpty(approveList.get(approvePosition).getReqid())) {
						return;
					}
					reqId = approveList.get(approvePosition).getReqid();
					loadSignDetail();
				}
				break;

			case 8: //转交
				// When the transfer finishes, ACTION_TRANSFER_DONE is broadcast and handled in
				// oonReceive.
				TransferChooseNameActivity.start(TcAttendanceSignActivity.this, tid, "");
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Expects at least four characters in "HHmm..." form and shows "HH:mm". For example,
	 * "09300000" is shown as "09:30".
	 */
	private void setTimeText(String time){
		timeValue.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.tc_attendance_sign;
	}

	/**
	 * Sets up the Baidu location client: high accuracy, bd09ll coordinates, a fix every 1000 ms
	 * until stopped, GPS on, and address data requested. The address matters because
	 * LocationCallback only submits a fix whose address text is not empty. Then it binds every
	 * view, loads labels and wires clicks.
	 */
	@Override
	protected void findViewById()
	{
		//百度定位
		try {
			LocationClient.setAgreePrivacy(true);
			locationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			
			option.setLocationMode(LocationMode.Hight_Accuracy);//设置高精度模式
			option.setCoorType("bd09ll");//设置百度经纬度坐标系
			option.setScanSpan(1000);//设置发起定位请求的间隔时间  ms
			option.setOpenGps(true);//使用gps
			option.setLocationNotify(true);//可选，设置是否当gps有效时按照1S1次频率输出GPS结果，默认false
			option.setIgnoreKillProcess(true);//定位SDK内部是一个service,并放到了独立进程,设置在stop时是否杀死这个进程
			option.SetIgnoreCacheException(false);//可选,设置是否收集Crash信息,默认收集
			option.setWifiCacheTimeOut(5*60*1000);//可选，设置wifi定位时候可以使用的缓存有效使用时间，单位毫秒ms
			option.setEnableSimulateGps(false);//可选，设置是否过滤空的、定位点
			option.setNeedNewVersionRgc(true);//可选，设置是否需要最新版本的地址信息
			option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
			option.setIsNeedLocationDescribe(true);//可选，是否需要地址描述,默认需要
			locationClient.setLocOption(option);
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_LONG);
		}
		
	    //注册监听函数
		locationClient.registerLocationListener(locationListener);

		empNameLayout = findViewById(R.id.ll_empname);
		empNameRes = findViewById(R.id.tv_empnameres);
		empNameValue = findViewById(R.id.tv_empname);
		
		clockTypeLayout = findViewById(R.id.ll_clockinouttype);
		clockTypeRes = findViewById(R.id.tv_clockinouttyperes);
		clockTypeValue = findViewById(R.id.tv_clockinouttype);
		clockTypeArrow = findViewById(R.id.iv_clockinouttype);
		
		dateLayout = findViewById(R.id.ll_date);
		dateRes = findViewById(R.id.tv_dateres);
		dateValue = findViewById(R.id.tv_date);
		
		nextDayLayout = findViewById(R.id.ll_isnextday);
		nextDayRes = findViewById(R.id.tv_isnextdayres);
		nextDaySwitch = findViewById(R.id.iv_isnextday);
		
		timeLayout = findViewById(R.id.ll_time);
		timeRes = findViewById(R.id.tv_timeres);
		timeValue = findViewById(R.id.tv_time);

		projLayout = findViewById(R.id.ll_projdesc);
		projRes = findViewById(R.id.tv_projdescres);
		projValue = findViewById(R.id.tv_projdesc);
		projArrow = findViewById(R.id.iv_projdesc);
		
		officeLayout = findViewById(R.id.ll_officeplaceid);
		officeRes = findViewById(R.id.tv_officeplaceidres);
		officeValue = findViewById(R.id.tv_officeplaceid);
		
		notesInput = findViewById(R.id.et_notes);
		
		attachUtils = findViewById(R.id.moreAttachLayoutUtils);
		// The attachment list starts empty with status "0" until showDetail supplies the record's
		// status and attachments.
		attachUtils.setAttachList("0", (List) null);
		
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		bottomLayout.setVisibility(View.VISIBLE);
		
		// initLabels fills clockInText and clockOutText. readIntent and updateClockTypeUi use them
		// for the picker options and the clock type label.
		initLabels();
		bindClicks();
	}

	/**
	 * Chooses the startup path. In project mode, a new record gets default date and time and then
	 * either loads project records (when allowEdit is empty) or applies allowEdit to the date and
	 * project rows; an existing record creates the approval helper and loads both the record and
	 * the project records. In regular mode, a source other than "0" or "calendar_personal" loads
	 * the record directly; otherwise the attendance rules load first and decide the next step.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState)
	{
		readIntent();
		if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
			if (TextUtils.isEmpty(reqId)) {
				initDefaultDateTime();

				try {
					if (TextUtils.isEmpty(allowEdit)) {
						loadProjDetail();
					} else {
						if (TextUtils.equals("1", clockType)) {
							clockTypeValue.setText(clockOutText);
						} else {
							clockTypeValue.setText(clockInText);
						}
						if (TextUtils.equals("1", allowEdit)) {
							dateLayout.setEnabled(true);
							projLayout.setEnabled(true);

							dateRes.setTextColor(getResources().getColor(R.color.black));
							projRes.setTextColor(getResources().getColor(R.color.black));
						} else if (TextUtils.equals("0", allowEdit)) {
							dateLayout.setEnabled(false);
							projLayout.setEnabled(false);

							dateRes.setTextColor(getResources().getColor(R.color.greay));
							projRes.setTextColor(getResources().getColor(R.color.greay));
						}
					}
				} catch (Exception e) {
				}
			} else {
				approvePresenter = new ApproveAllHelper2(TcAttendanceSignActivity.this, null, ApproveAllHelper2.attendance);
				approvePresenter.setResultListener(this);

				loadSignDetail();
				loadProjDetail();
			}
			// In project mode the clock type comes from the project records, so the next-day row
			// is hidden, the project row is shown and the clock type row is locked without its
			// arrow.
			nextDayLayout.setVisibility(View.GONE);

			projLayout.setVisibility(View.VISIBLE);

			if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
				clockTypeLayout.setEnabled(false);

				if (editable) {
					clockTypeRes.setTextColor(getResources().getColor(R.color.greay));
				} else {
					clockTypeRes.setTextColor(getResources().getColor(R.color.black));
				}

				clockTypeArrow.setVisibility(View.GONE);
			}
		} else if (!TextUtils.equals("0", source) && !TextUtils.equals("calendar_personal", source)) {
			loadSignDetail();
		} else {
			loadAttendanceRules();
		}

		// prjAttendance is read on every start, so the office row follows the current preference
		// value.
		prjAttendance = CookieTool.getValue(TcAttendanceSignActivity.this, "AttendanceLicense_Sp", "prjattendance", MODE_PRIVATE + MODE_MULTI_PROCESS);
		if (TextUtils.equals("1", prjAttendance)) {
			officeLayout.setVisibility(View.VISIBLE);
		} else {
			officeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Works out which record the chosen project and date refer to. Example: the newest item has
	 * uuid "U7" and no clock-out, and projDateChanged is true with a project or date different
	 * from the originals; then uuid becomes "U7", clockType "1" and reqId "". If that item already
	 * has a clock-out, the result is a new clock-in with uuid "".
	 */
	private void handleProjItems(List<ProjMainItemModel> items) {
		isCurrentApprove = false;

		// With no records, a changed project or date starts a new clock-in. Otherwise the fields
		// stay as they are.
		if (items == null || items.size() == 0) {
			if (projDateChanged) {
				uuid = "";
				clockType = "0";
				clockTypeValue.setText(clockInText);
			}

			return;
		}

		//最后一条记录与当前uuid相同，且打卡类型与记录状态相符时，仍可编辑
		if (TextUtils.equals(uuid, items.get(items.size() - 1).getUuid())) {
			if (!TextUtils.isEmpty(items.get(items.size() - 1).getClockout()) && TextUtils.equals("1", clockType)) {
				isCurrentApprove = true;
			} else if (TextUtils.isEmpty(items.get(items.size() - 1).getClockout()) && TextUtils.equals("0", clockType)) {
				isCurrentApprove = true;
			}
		}

		// The displayed date is normalized so it can be compared with origDate in the format the
		// record was loaded with.
		String date = DateUtil.normalizeDate(TcAttendanceSignActivity.this, dateValue.getText().toString(), dateFormat);
		if (projDateChanged) {
			// Cleared because the new project or date points to another record or to a new one, so
			// the old request must not be updated.
			reqId = "";
			//重新选择时，判断选择的日期和项目是否跟保持一致；
			//保持一致，改成初始的uuid, clockType
			if (TextUtils.equals(origProj, projId) && TextUtils.equals(origDate, date)) {
				uuid = origUuid;
				clockType = origClockType;
				if (TextUtils.equals("1", clockType)) {
					clockTypeValue.setText(clockOutText);
				} else {
					clockTypeValue.setText(clockInText);
				}
			} else {
				//判断是否是空的clockout，有直接赋值，没有改成clockin
				if (TextUtils.isEmpty(items.get(items.size() - 1).getClockout())) {
					uuid = items.get(items.size() - 1).getUuid();
					clockType = "1";
					clockTypeValue.setText(clockOutText);
				} else {
					uuid = "";
					clockType = "0";
					clockTypeValue.setText(clockInText);
				}
			}
		}

		//在reqid空的情况下，通过uuid和clockintype再次判断
		if (TextUtils.isEmpty(reqId)) {
			// With no reqId, a clock-in always starts a new record, and a clock-out attaches to
			// the newest record's uuid.
			if (TextUtils.equals("0", clockType)) {
				uuid = "";
			} else {
				uuid = items.get(items.size() - 1).getUuid();
			}
		}
		
		// A new record, or a matching existing one, unlocks project and date. A new record also
		// rebuilds the bottom bar with only a submit button. Otherwise the status deferred by
		// showDetail is applied once.
		if (TextUtils.isEmpty(reqId) || isCurrentApprove) {
			//申请流程可以编辑
			projLayout.setEnabled(true);
			dateLayout.setEnabled(true);

			projRes.setTextColor(getResources().getColor(R.color.black));
			dateRes.setTextColor(getResources().getColor(R.color.black));
			if (TextUtils.isEmpty(reqId)) {
				bottomLayout.removeAllViews();
				bottomLayout.setVisibility(View.VISIBLE);

				buttonBar.addButton(R.string.submit, 1
						,0,R.color.White,0);
			}
		} else if (pendingLoad) {
			pendingLoad = false;
			applyStatus(status);
		}
	}

	/**
	 * Reads type on its own so the project-mode title can be chosen. The home icon either calls
	 * mqttBackBtn or sends the refresh broadcast and finishes.
	 */
	@Override
	protected void initTitle(NavBarLayout navigationBarLayout)
	{
		this.navBarLayout = navigationBarLayout;
		navigationBarLayout.setTitle(R.string.Attendance_retroactive_entry);
		
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type") == null ?  ""
					: intent.getStringExtra("type");
			if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
				navigationBarLayout.setTitle(R.string.ProjClock_Attendance);
			}
		}
		
		navigationBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new,
				new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (fromMqtt) {
							mqttBackBtn(TcAttendanceSignActivity.this);
							
						} else {
							notifyRefresh();
							finish();
						}
					}
				});
	}

	/**
	 * Copies the launch extras into fields with fixed defaults ("" for reqId, "0" for clockType,
	 * source, uuid and type). It snapshots them into the orig fields, builds the two picker
	 * options, and creates the button bar with only submit for a new record.
	 */
	private void readIntent()
	{
		SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE + MODE_MULTI_PROCESS);
		dateFormat = pref.getString("dateformat", "");
		
		Intent intent = getIntent();
		if (intent != null) {
			fromMqtt = getIntent().getBooleanExtra("MqttMsg", false);
			hideButtons = getIntent().getBooleanExtra("nobutton", false);
			
			reqId = intent.getStringExtra("reqid") == null ?  ""
					: intent.getStringExtra("reqid");
			clockType = intent.getStringExtra("clockinouttype") == null ?  "0"
					: intent.getStringExtra("clockinouttype");
			date = intent.getStringExtra("date");
			source = intent.getStringExtra("source") == null ?  "0"
					: intent.getStringExtra("source");
			uuid = intent.getStringExtra("uuid") == null ?  "0"
					: intent.getStringExtra("uuid");
			
			type = intent.getStringExtra("type") == null ?  "0"
					: intent.getStringExtra("type");
			projId = intent.getStringExtra("proj") == null ?  ""
					: intent.getStringExtra("proj");
			officePlaceId = intent.getStringExtra("officeplaceid") == null ?  ""
					: intent.getStringExtra("officeplaceid");
			String address = intent.getStringExtra("deflocationdesc") == null ?  ""
					: intent.getStringExtra("deflocationdesc");
			origProj = projId;
			origDate = date;
			origUuid = uuid;
			origClockType = clockType;

			String projName = intent.getStringExtra("projdesc") == null ?  ""
					: intent.getStringExtra("projdesc");
			allowEdit = intent.getStringExtra("allowEdit") == null ?  ""
					: intent.getStringExtra("allowEdit");
			
			projValue.setText(projName);
			
			// Null when the caller passed no list. refreshApproveButtons(false) then finishes the
			// screen instead of moving to the next entry.
			approveList = (List<AttendanceMessageModel>) intent.getSerializableExtra("listapprove");
			approveTotal = intent.getIntExtra("totalapprove", 0);
			approvePosition = intent.getIntExtra("positionapprove", 0);

			if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
				officeValue.setText(address);
			}
		}
		
		lookupModels.clear();
		lookupModels.add(new LookupModel("0", clockInText));
		lookupModels.add(new LookupModel("1", clockOutText));
		
		buttonBar = new BottomButtonBar(this, bottomLayout);
		buttonBar.setButtonClickListener(buttonClickListener);
		
		if (TextUtils.isEmpty(reqId)) {
			buttonBar.addButton(R.string.submit, 1
					, 0,R.color.White,0);
		}
	}


	private void bindClicks()
	{
		clockTypeLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		nextDaySwitch.setOnClickListener(this);
		projLayout.setOnClickListener(this);
		officeLayout.setOnClickListener(this);
	}

	/**
	 * Defaults for a new record. nextDay is "0" and the date is today when none was passed. The
	 * time is the current time in project mode; otherwise it is the standard end time for a
	 * clock-out and the standard start time for anything else.
	 */
	private void initDefaultDateTime() {
		nextDay = "0";
		updateClockTypeUi();
		if (TextUtils.isEmpty(date)) {
			//新增没有date,取当前日期
			String dateStr = CommonUtils.getTodayDate();
			dateStr = DateUtil.formatDate(this, dateStr, dateFormat);
			dateValue.setText(dateStr);

			origDate = dateStr;
		} else {
			String dateStr = DateUtil.formatDate(this, date, dateFormat);
			dateValue.setText(dateStr);

			origDate= date;
		}
		updateNextDaySwitch();
		if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
			timeValue.setText(CommonUtils.getCurrentHourMinute());
		} else {
			if (TextUtils.equals("1", clockType)) {
				timeValue.setText(standardEndTime);
			} else {
				timeValue.setText(standardStartTime);
			}
		}
	}
	
	private void initLabels()
	{
		ResourceCache resCache = ResourceCache.getInstance(this);
		clockInText = resCache.getLocalizedString(R.string.ProjClock_In);
		clockOutText = resCache.getLocalizedString(R.string.ProjClock_Out);
		empNameRes.setText(resCache.getLocalizedString(R.string.empname));
		clockTypeRes.setText(resCache.getLocalizedString(R.string.Clock_Type));
		dateRes.setText(resCache.getLocalizedString(R.string.approve_ExpenseDate));
		nextDayRes.setText(resCache.getLocalizedString(R.string.TC_NextClockout));
		timeRes.setText(resCache.getLocalizedString(R.string.attendance_date));
		projRes.setText(resCache.getLocalizedString(R.string.Project));
		notesInput.setHint(resCache.getLocalizedString(R.string.comment));
		officeRes.setText(resCache.getLocalizedString(R.string.TC_LocationName));
	}

	/**
	 * Seeds the time picker from the shown "HH:mm". Example: "08:45" becomes "0845", so hour is 8
	 * and minute is 45. Empty text keeps the previous hour and minute.
	 */
	private void parseTimeText()
	{
		String timeStr = timeValue.getText().toString();
		if (!TextUtils.isEmpty(timeStr)) {
			String[] parts = timeStr.split(":");
			timeStr = parts[0] + parts[1];
			hour = Integer.parseInt(timeStr.substring(0, 2));
			minute = Integer.parseInt(timeStr.substring(2, 4));
		}
	}

	/**
	 * Shared by parseTimeText and TimeSetListener. They are the picker's starting value and the
	 * last time chosen.
	 */
	protected int hour;
	protected int minute;
	TimeSetListener timeSetListener = new TimeSetListener();

	/**
	 * Stops the location client and detaches the listener so no fix is delivered to a destroyed
	 * screen.
	 */
	@Override
	protected void Destroy()
	{
		locationClient.stop();
		locationClient.unRegisterLocationListener(locationListener);//注销百度定位监听
	}

	/**
	 * Handles taps on the form rows. The picker rows start other screens or dialogs whose results
	 * come back in onActivityResult or onDateSelected.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.iv_isnextday:
				// Only flips nextDay and the switch image. The value is read again at submit.
				if (TextUtils.equals("1", nextDay)) {
					nextDay = "0";
					nextDaySwitch.setBackgroundResource(R.drawable.switchbutton_off);
				} else {
					nextDay = "1";
					nextDaySwitch.setBackgroundResource(R.drawable.switchbutton_on);
				}
				break;

			case R.id.ll_clockinouttype:
				openClockTypePicker();
				break;

			case R.id.ll_date:
				// The calendar opens on the normalized current date, and its choice comes back in
				// onDateSelected with type 1.
				String date = dateValue.getText().toString();
				date = DateUtil.normalizeDate(TcAttendanceSignActivity.this, date, dateFormat);

				CalendarDialog dialog = new CalendarDialog(TcAttendanceSignActivity.this, this, 1, false);
				dialog.showDate(date);
				dialog.show();
				break;

			case R.id.ll_officeplaceid:
				// The finder's sign depends on the mode. It receives the current office id, the
				// normalized date as "company" and the project id, and its result comes back under
				// officeRequestCode.
				String sign;
				if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
					sign = "FIND_PROJCLOCK_LOCATION";
				} else {
					sign = "FIND_CLOCK_LOCATION";
				}

				String company = dateValue.getText().toString();
				company = DateUtil.normalizeDate(TcAttendanceSignActivity.this, company, dateFormat);

				Intent intent = new Intent(TcAttendanceSignActivity.this, FinderActivity.class);
				intent.putExtra("sign", sign);
				intent.putExtra("select", officePlaceId);
				intent.putExtra("company", company);
				intent.putExtra("company", company);
				intent.putExtra("projid", projId == null ? "" : projId);
				startActivityForResult(intent, officeRequestCode);
				break;

			case R.id.ll_time:
				// Only the low 32 bits of the clock are kept. The absolute difference still lets
				// the picker open only when more than 1000 ms have passed since it last opened.
				int time = (int) System.currentTimeMillis();
				if (Math.abs(time - lastClickTime) > 1000) {
					lastClickTime = time;
					parseTimeText();
					TimePickerDialog dialog2 = new TimePickerDialog(TcAttendanceSignActivity.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, hour, minute, true);
					dialog2.show();
				}
				break;

			case R.id.ll_projdesc:
				// The chosen project comes back under projRequestCode and is applied only if its
				// office place id differs from the current one.
				Intent intentTask = new Intent(TcAttendanceSignActivity.this, FinderActivity.class);
				intentTask.putExtra("sign", "FIND_PROJLOCATION_PROJ");
				intentTask.putExtra("select", officePlaceId);
				startActivityForResult(intentTask, projRequestCode);
				break;

			default:
				break;
		}
	}
	/**
	 * The back key either calls mqttBackBtn, or finishes, sending the refresh broadcast first when
	 * a request has completed (isRequestNetWork).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(TcAttendanceSignActivity.this);
				
			} else {
				if (isRequestNetWork) {
					notifyRefresh();
				}
				finish();
			}
		}
		return false;
	}

	/**
	 * Dispatches results by request code: 160 goes to the attachment helper, 18 carries the
	 * approver for a resubmit, the three picker codes update the form, and 6 carries the approver
	 * for a project approval.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 160) {
			this.attachUtils.handleResult(data);
			
		} else if (requestCode == 18) {//获取审批结果
			if (data == null) {
				return;
			}
			AppgrousModel approverInfo = (AppgrousModel) data.getExtras().getSerializable("approverInfo");
			approver = approverInfo.getApprover() != null ? approverInfo.getApprover() : "";

			// Resends the action that led to approver selection, now with approver filled. For
			// action 1 the earlier location fix is still in bdLocation, because only a button
			// click clears it.
			submitAction(clickAction);
		} else if (requestCode == clockRequestCode) {
			if (data == null) {
				return;
			}
			LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
			// A different clock type also resets the time to that type's standard time and
			// refreshes the next-day row. Picking the current type changes nothing.
			if (!TextUtils.equals(clockType, model.getKey())) {
				clockType = model.getKey();
				clockTypeValue.setText(model.getValue());
				if (TextUtils.equals("1", clockType)) {
					timeValue.setText(standardEndTime);
				} else {
					timeValue.setText(standardStartTime);
				}
				updateClockTypeUi();
			}
		} else if (requestCode == projRequestCode) {
			if (data == null) {
				return;
			}
			ProjMainModel model = (ProjMainModel) data.getExtras().getSerializable("data");
			String projName = model.getProjdesc() != null ?  model.getProjdesc()
					: "";

			// Project, office and label are replaced only when the office place id changes. In
			// project mode this also reloads that project's records with projDateChanged set.
			if (!TextUtils.equals(officePlaceId, model.getOfficeplaceid())) {
				projId = model.getProj();
				officePlaceId = model.getOfficeplaceid();

				projValue.setBackgroundResource(0);
				projValue.setText(projName);

				officeValue.setText(model.getLocationdesc());
				if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
					projDateChanged = true;
					loadProjDetail();
				}
			}
		} else if (requestCode == 6) {
			if (data == null) {
				return;
			}
			// A missing approverInfo passes a null name to the approval helper.
			ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
			String apprname = null;
			if (approverInfo != null) {
				apprname = approverInfo.getApprover() != null ? approverInfo.getApprover()
						: "";
			} else {
				apprname = null;
			}
			approvePresenter.submitApprove(memo, attendanceMessages, apprname);
		} else if (requestCode == officeRequestCode) {
			if (data == null) {
				return;
			}

			// Project mode stores the chosen location's uuid as officePlaceId. Regular mode copies
			// office, project and isProjLocation only when the office id changes.
			if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
				ProjMainModel projMainModel = (ProjMainModel) data.getExtras().getSerializable("data");
				officeValue.setText(projMainModel.getLocationdesc());
				officeValue.setBackgroundResource(0);

				officePlaceId = projMainModel.getUuid();
			} else {
				OfficeAddressModel model = (OfficeAddressModel) data.getExtras().getSerializable("data");

				if (!TextUtils.equals(officePlaceId, model.getOfficeplaceid())) {
					officePlaceId = model.getOfficeplaceid();
					projId = model.getProj();

					isProjLocation = model.getIsprojlocation();
					officeValue.setText(model.getDeflocationdesc());
					officeValue.setBackgroundResource(0);
				}
			}
		}
		
	}

	/**
	 * From KitKat on, it reads LOCATION_MODE, and a missing setting counts as off. On older
	 * versions it treats any non-empty allowed-providers string as on.
	 */
	public boolean isLocationEnabled(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
				return locationMode != Settings.Secure.LOCATION_MODE_OFF;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}
		return !TextUtils.isEmpty(Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
	}

	/**
	 * For request code 100, a granted storage permission opens the attachment picker, and a
	 * granted location permission starts the same fix-then-submit flow as the submit button.
	 * Denials show a toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		if (requestCode == 100) {
			// Only the first permission in the request is inspected. An empty result array counts
			// as not granted.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				String permission = (permissions != null && permissions.length > 0 && permissions[0] != null)
						? permissions[0] : "";
				if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					attachUtils.openAttach(this);
				} else if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
					if (isLocationEnabled()) {
						LoadingDialog.getInstance().show(this);
						locationClient.start();
					} else {
						ResourceCache resourceCache = ResourceCache.getInstance(this);
						Toast.makeText(this, resourceCache.getLocalizedString(R.string.turnonlocationservice), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				String permission = (permissions != null && permissions.length > 0 && permissions[0] != null)
						? permissions[0] : "";
				if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					ResourceCache resCache = ResourceCache.getInstance(this);
					Toast.makeText(this, resCache.getLocalizedString(R.string.open_the_phone_storage_permissions),
							Toast.LENGTH_SHORT).show();
				} else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
					ResourceCache resCache = ResourceCache.getInstance(this);
					Toast.makeText(this, resCache.getLocalizedString(R.string.turnonlocationservice),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * When a transfer completes, the current item has left this user's queue, so the screen moves
	 * on as it does after an approval.
	 */
	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle)
	{
		if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
			if (fromMqtt) {
				mqttBackBtn(TcAttendanceSignActivity.this);
			} else {
				refreshApproveButtons(false);
			}
		} 
	}

	/**
	 * Together with registerReceiver returning true, this makes oonReceive get transfer
	 * completions.
	 */
	@Override
	protected void setBroadcaseFilter(IntentFilter filter)
	{
		filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}

	/**
	 * Handles replies to submitAction requests, keyed by tag. "0" runs the follow-up for
	 * clickAction. "2" carries approver groups: it takes reqId (docid and uuid in project mode)
	 * and opens SelectApproveActivity with code 18. "6" takes the new reqid and reloads the
	 * record. Every reply first broadcasts TCSIGN_UPDATE and sets isRequestNetWork so later back
	 * navigation sends a refresh.
	 */
	@Override
	public void onFailure2(String tag, Object response) {
		if (ModuleConfig.isLoggedIn) {
			ModuleConfig.isLoggedIn = false;
			DialogHelper.getInstance().dismissDialog();
		}

		mySendBroadcast("TCSIGN_UPDATE", 0, null);
		isRequestNetWork = true;

		if (TextUtils.equals("0", tag)) {
			// Delete and project submit refresh and close, withdraw reloads the record to show its
			// new status, and approve or reject advances the queue. A regular submit (1) has no
			// case here.
			switch (clickAction) {
			case 2:
			case 29:
				notifyRefresh();
				finish();
				break;
				
			case 4:
				loadSignDetail();
				break;
				
			case 5:
			case 6:
				isRequestNetWork = true;
				
				if (fromMqtt) {
					mqttBackBtn(TcAttendanceSignActivity.this);
					
				} else {
					refreshApproveButtons(false);
				}
				break;
				
				default :
					break;
			}
		} else if (TextUtils.equals("2", tag)) {

			try {
				List<ApproveInfo> approveInfos = ((DataModel) response).getDatas();

				if (approveInfos != null && approveInfos.size() > 0 && !TextUtils.isEmpty(approveInfos.get(0).getReqid())) {
					reqId = approveInfos.get(0).getReqid();
				}

				if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type) && approveInfos != null && approveInfos.size() > 0 && !TextUtils.isEmpty(approveInfos.get(0).getDocid())) {
					reqId = approveInfos.get(0).getDocid();
					uuid = approveInfos.get(0).getUuid();
				}

				ArrayList<AppgrousModel> appgrous = approveInfos.get(0).getAppgroups();
				if (approveInfos != null && approveInfos.size() > 0) {
					Intent intent = new Intent(this, SelectApproveActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", appgrous);
					intent.putExtras(bundle);
					startActivityForResult(intent, 18);
				}
			} catch (Exception e) {
			}
		} else if (TextUtils.equals("6", tag)) {
			try {
				List<LoanDocListModel> docInfos = ((DataModel) response).getDatas();

				reqId = docInfos.get(0).getReqid();
				loadSignDetail();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Applies clockType to the label and the next-day row. A clock-out shows the row only when
	 * overnightWork is "1", and otherwise forces nextDay to "0". Any other value becomes a
	 * clock-in with the row hidden, and project mode always hides it.
	 */
	private void updateClockTypeUi() {
		if (TextUtils.equals("1", clockType)) {
			clockTypeValue.setText(clockOutText);
			if (TextUtils.equals("1", overnightWork)) {//允许跨天
				nextDayLayout.setVisibility(View.VISIBLE);
			} else {
				nextDay = "0";
				updateNextDaySwitch();
				nextDayLayout.setVisibility(View.GONE);
			}
		} else {
			clockType = "0";
			clockTypeValue.setText(clockInText);
			// 下班才有的"是否跨天"，切换为"上班"应该去掉.
			nextDayLayout.setVisibility(View.GONE);
		}
		if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
			nextDayLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Pushes editable onto the inputs. In project mode the clock type row is always locked, and
	 * the office row is not disabled; only its label colour changes (grey when editable, black
	 * otherwise). Arrows are shown only while editable, and project mode shows the project arrow
	 * instead of the clock type arrow.
	 */
	private void applyEditableState() {
		clockTypeLayout.setEnabled(editable);
		dateLayout.setEnabled(editable);
		timeLayout.setEnabled(editable);
		nextDaySwitch.setEnabled(editable);
		notesInput.setEnabled(editable);
		projLayout.setEnabled(editable);

		if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
			if (editable) {
				officeRes.setTextColor(getResources().getColor(R.color.greay));
			} else {
				officeRes.setTextColor(getResources().getColor(R.color.Black));
			}

		} else {
			officeLayout.setEnabled(editable);
		}

		if (editable) {
			clockTypeArrow.setVisibility(View.VISIBLE);

			if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
				projArrow.setVisibility(View.VISIBLE);
				clockTypeArrow.setVisibility(View.GONE);
			}

		} else {
			clockTypeArrow.setVisibility(View.GONE);
			projArrow.setVisibility(View.GONE);
		}

		if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
			clockTypeLayout.setEnabled(false);

			if (editable) {
				clockTypeRes.setTextColor(getResources().getColor(R.color.greay));
			} else {
				clockTypeRes.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * Any nextDay other than "1", null included, is stored as "0" with the off image.
	 */
	private void updateNextDaySwitch() {
		if (TextUtils.equals("1", nextDay)) {
			nextDaySwitch.setBackgroundResource(R.drawable.switchbutton_on);

		} else {
			nextDay = "0";
			nextDaySwitch.setBackgroundResource(R.drawable.switchbutton_off);
		}
	}

	/**
	 * Sends both options and the current key as "cache". The picked LookupModel comes back under
	 * clockRequestCode.
	 */
	private void openClockTypePicker() {
		Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable) lookupModels);
		bundle.putString("cache", clockType);
		intent.putExtras(bundle);
		startActivityForResult(intent, clockRequestCode);
	}

	/**
	 * Fetches the rules for date. A reply with code "2" and rows applies the first rule. Any other
	 * reply calls applyAttendanceRules(null), which returns at once, so the standard times stay as
	 * they were. Parse errors are swallowed.
	 */
	private void loadAttendanceRules() {
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/tc/attendancerules",
				"date", date);
		AsyncHttpController.getInstance(this).get(this, url, 1, false, false,
				new HaiResponseHandler() {
					@Override public void onHaiSuccess(Object t) {
						try {
							JSONObject res = (JSONObject) t;
							if ("2".equals(res.getString("code"))) {
								JSONArray datas = ((JSONObject) t).getJSONArray("datas");
								if (datas != null && datas.length() > 0) {
									List<AttendanceRulesModel> rules = new ArrayList<AttendanceRulesModel>(
											JSON.parseArray(datas.toString(), AttendanceRulesModel.class));
									applyAttendanceRules(rules);
								} else {
									applyAttendanceRules(null);
								}
							} else {
								applyAttendanceRules(null);
							}
						} catch (Exception e) {
						}
					}
					@Override public void onHaiSuccessOther(Object t) {
					}
				});
	}

	/**
	 * Takes the first rule. A missing time becomes "00000000", shown as "00:00", and "08300000"
	 * becomes "08:30". Then a new record gets default date and time, an existing one is fetched
	 * once while needRefresh is true, and later calls only refresh the clock type row.
	 */
	private void applyAttendanceRules(List<AttendanceRulesModel> items) {
		if (items == null || items.size() <= 0) {
			return;
		}
		AttendanceRulesModel rule = items.get(0);
		overnightWork = rule.getIsovernightwork() == null ? "0" : rule.getIsovernightwork();
		standardStartTime = rule.getStandardworkingtime() == null ? "00000000" : rule.getStandardworkingtime();
		standardEndTime = rule.getStandardclosingtime() == null ? "00000000" : rule.getStandardclosingtime();
		standardStartTime = standardStartTime.substring(0, 2) + ":" + standardStartTime.substring(2, 4);
		standardEndTime = standardEndTime.substring(0, 2) + ":" + standardEndTime.substring(2, 4);
		if (TextUtils.isEmpty(reqId)) {
			initDefaultDateTime();
		} else if (needRefresh) {
			loadSignDetail();
		} else {
			updateClockTypeUi();
		}
	}

	private void loadSignDetail() {		
		// Cleared before the request so a later applyAttendanceRules, for example after a date
		// change, does not fetch the record again.
		needRefresh = false;

		String url = "/app/tc/newfindtcrecord";
		// Project mode reads the record from the project-location endpoint. Only a reply with code
		// "2" and at least one row reaches showDetail.
		if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
			url = "/app/projlocation/signdetail";
		}

		url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, url,
				"reqid", reqId);
		
		AsyncHttpController.getInstance(this).get(this, url, 1, true, false,
				new HaiResponseHandler() {
					@Override public void onHaiSuccess(Object t) {
						try {
							JSONObject res = (JSONObject) t;
							if (TextUtils.equals("2", res.optString("code"))) {
								JSONArray datas = ((JSONObject) t).getJSONArray("datas");
								if (datas != null && datas.length() > 0) {
									List<TcAttendanceSignModel> sigModels = new ArrayList<TcAttendanceSignModel>(
											JSON.parseArray(datas.toString(), TcAttendanceSignModel.class));
									showDetail(sigModels);
								}
							}
						} catch (Exception e) {
						}
					}
					@Override public void onHaiSuccessOther(Object t) {
					}
				});
	}

	/**
	 * Needs a project id. It queries the project's clock records for the displayed date and
	 * office. Empty rows call handleProjItems(null) so a changed selection resets to a new
	 * clock-in, and a code other than "2" does nothing.
	 */
	private void loadProjDetail() {
		if (TextUtils.isEmpty(projId)) {
			return;
		}
		
		String date = dateValue.getText().toString();
		date = DateUtil.normalizeDate(TcAttendanceSignActivity.this, date, dateFormat);
		
		UrlBuilder uriBuilder = UrlBuilder.getInstance();
		String url = uriBuilder.buildUrlWithToken(this,"/app/projlocation/projdetail",
				"proj", projId,
				"date", date,
				"officeplaceid", officePlaceId == null? "" : officePlaceId);
		
		AsyncHttpController.getInstance(this).get(this, url, 1, true, false,
				new HaiResponseHandler() {
					@Override public void onHaiSuccess(Object t) {
						try {
							JSONObject res = (JSONObject) t;
							if ("2".equals(res.getString("code"))) {
								JSONArray datas = ((JSONObject) t).getJSONArray("datas");
								if (datas != null && datas.length() > 0) {
									List<ProjMainItemModel> projs = new ArrayList<ProjMainItemModel>(
											JSON.parseArray(datas.toString(), ProjMainItemModel.class));
									handleProjItems(projs);
								} else {
									handleProjItems(null);
								}
							}
						} catch (Exception e) {
						}
					}
					@Override
					public void onHaiSuccessOther(Object t) {
					}
				});
	}

	/**
	 * Launches the regular mode. No type extra is set, so readIntent falls back to its default.
	 */
	public static void start(Context context, String reqid, String clockinouttype, String date, String source, List<AttendanceMessageModel> list, int totalapprove, int positionapprove)
	{	
		Intent intent = new Intent(context, TcAttendanceSignActivity.class);
		intent.putExtra("reqid", reqid);
		intent.putExtra("clockinouttype", clockinouttype);
		intent.putExtra("date", date);
		intent.putExtra("source", source);
		intent.putExtra("listapprove", (Serializable) list);
		intent.putExtra("totalapprove", totalapprove);
		intent.putExtra("positionapprove", positionapprove);
		
		context.startActivity(intent);
	}

	/**
	 * Launches with record, project and office details. sourceEdit arrives as allowEdit, and type
	 * decides the mode.
	 */
	public static void startSign(Context context, String uuid, String reqid,
								 String clockinouttype,
								 String source, String sourceEdit, String projId,
								 String projdesc,
								 String officeplaceid,
								 String deflocationdesc,
								 String type,
								 List<AttendanceMessageModel> list, int totalapprove, int positionapprove)
	{
		Intent intent = new Intent(context, TcAttendanceSignActivity.class);
		intent.putExtra("uuid", uuid);
		intent.putExtra("reqid", reqid);
		intent.putExtra("clockinouttype", clockinouttype);
		intent.putExtra("proj", projId);
		intent.putExtra("projdesc", projdesc);
		intent.putExtra("type", type);
		intent.putExtra("officeplaceid", officeplaceid);
		intent.putExtra("deflocationdesc", deflocationdesc);

		intent.putExtra("source", source);
		intent.putExtra("listapprove", (Serializable) list);
		intent.putExtra("totalapprove", totalapprove);
		intent.putExtra("positionapprove", positionapprove);
		intent.putExtra("allowEdit", sourceEdit);

		context.startActivity(intent);
	}

	/**
	 * Always launches project mode with source "0" and no approval list.
	 */
	public static void startSignSummary(Context context, String uuid, String reqid, String date,
										String proj,
										String projdesc,
										String clockType, String officeplaceid, String deflocationdesc)
	{
		Intent intent = new Intent(context, TcAttendanceSignActivity.class);
		intent.putExtra("uuid", uuid);
		intent.putExtra("reqid", reqid);
		intent.putExtra("summary", "summary");
		intent.putExtra("proj", proj);
		intent.putExtra("projdesc", projdesc);
		intent.putExtra("date", date);
		intent.putExtra("type", ProjLocationMainActivity.PROJ_TYPE_TAG);
		intent.putExtra("clockinouttype", clockType);
		intent.putExtra("officeplaceid", officeplaceid);
		intent.putExtra("deflocationdesc", deflocationdesc);

		intent.putExtra("source", "0");
		context.startActivity(intent);
	}
	
	/**
	 * Stores the picked time in hour and minute and builds "HHmm0000" for setTimeText. That method
	 * reads characters 0-2 and 2-4, so each part from CommonUtils.padTwoDigits must be two
	 * characters long.
	 */
	class TimeSetListener implements OnTimeSetListener
	{
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			hour = hourOfDay;
			TcAttendanceSignActivity.this.minute = minute;
			String timeStr = "" + CommonUtils.padTwoDigits(hour) + CommonUtils.padTwoDigits(TcAttendanceSignActivity.this.minute) + "0000";
			setTimeText(timeStr);
		}
	};

	/**
	 * Under MQTT it goes back through mqttBackBtn. Otherwise it broadcasts a list refresh only
	 * when a request has completed.
	 */
	private void notifyRefresh() {
		if (fromMqtt) {
			mqttBackBtn(TcAttendanceSignActivity.this);
			
		} else if (isRequestNetWork) {
			mySendBroadcast("TCATTENDANCESIGNACTIVITY", 0, null);
		}
	}

	/**
	 * Copies the first returned record into the shared fields, the orig snapshot and the views,
	 * then picks the applicant view (status buttons) or the approver view (read-only with approve
	 * buttons) from source. pendingLoad is set even when nothing came back.
	 */
	private void showDetail(List<TcAttendanceSignModel> models) {
		pendingLoad = true;
		if (models == null || models.size() == 0) {
			return;
		}
		
		TcAttendanceSignModel model = models.get(0);
		attendanceMessages.clear();
		
		AttendanceMessageModel materMessageModel = new AttendanceMessageModel();
		materMessageModel.setTid(model.getTid());
		materMessageModel.setEmpname(model.getEmpname());
		materMessageModel.setReqid(model.getReqid());
		attendanceMessages.add(materMessageModel);
		
		this.uuid = model.getUuid();
		this.reqId = model.getReqid();
		this.clockType = model.getClockinouttype();
		this.date = model.getDate();
		this.nextDay = model.getIsnextday();
		this.isApprover = model.getIsapprover();
		this.tid = model.getTid();
		officePlaceId = model.getOfficeplaceid();
		isProjLocation = model.getIsprojlocation();

		dateValue.setText(DateUtil.formatDate(TcAttendanceSignActivity.this, this.date, dateFormat));

		// When no project is known yet, the record's project is loaded first (except for source
		// "1"), so handleProjItems can later work out isCurrentApprove.
		if (TextUtils.isEmpty(projId)) {
			if (!TextUtils.equals("1", source)) {
				projId = model.getProj();

				loadProjDetail();

			}

		}
		projId = model.getProj();

		origProj = projId;
		origDate = date;
		origUuid = uuid;
		origClockType = clockType;

		showTransfer = model.getShowtransfer();
		// The stored time must hold at least four characters in "HHmm..." form.
		String time = model.getTime().substring(0, 2)
				+ ":" + model.getTime().substring(2, 4);
		timeValue.setText(time);
		notesInput.setText(model.getNotes());

		officeValue.setText(model.getDeflocationdesc());
		
		nextDayLayout.setVisibility(View.GONE);

		// For these sources the stored clock type and next-day flag are shown exactly as saved.
		// Other sources go through updateClockTypeUi, which can hide the row or reset nextDay
		// depending on overnightWork.
		if (TextUtils.equals("1", source) || TextUtils.equals("calendar_team", source)) {
			if (TextUtils.equals("1", clockType)) {
				clockTypeValue.setText(clockOutText);
				nextDayLayout.setVisibility(View.VISIBLE);
			} else {
				clockTypeValue.setText(clockInText);
			}
			
			if (TextUtils.equals("1", nextDay)) {
				nextDaySwitch.setBackgroundResource(R.drawable.switchbutton_on);
			} else {
				nextDay = "0";
				nextDaySwitch.setBackgroundResource(R.drawable.switchbutton_off);
			}
		} else {
			updateClockTypeUi();
			updateNextDaySwitch();
		}
		// 填充附件List
		attachUtils.setAttachList(model.getStatus(),
				model.getAttach());
		
		projValue.setText(model.getProjdesc());

		if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
			nextDayLayout.setVisibility(View.GONE);
		}

		// Any source other than "0", "calendar_personal" or "calendar_team" is an approver viewing
		// someone's record, so the fields lock and the employee name is shown.
		if (!TextUtils.equals("0", source) && !TextUtils.equals("calendar_personal", source) && !TextUtils.equals
				("calendar_team", source)) {
			editable = false;
			applyEditableState();
			
			empNameLayout.setVisibility(View.VISIBLE);
			empNameValue.setText(model.getEmpname());
			
			refreshApproveButtons(true);
		} else {
			empNameLayout.setVisibility(View.GONE);
			applyStatus(model.getStatus());
		}
		
		// A showflow of "1" adds a trail button that fetches the approval trail for the current
		// reqId through mHandler.
		if (TextUtils.equals("1", model.getShowflow())) {
			navBarLayout.setDoneTextView(R.string.trail_title, new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					trailParser
							.requestTrailData(mHandler, reqId,
									TcAttendanceSignActivity.this);
				}
			});
		} else {
			navBarLayout.setDoneTextView(0, (OnClickListener) null);
		}
		
		if (hideButtons) {
			bottomLayout.setVisibility(View.GONE);
			editable = false;
			applyEditableState();
			attachUtils.setAttachList("1", model.getAttach());
		}

		if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
			nextDayLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Status "0" or "3" allows editing with submit and delete; in project mode delete appears only
	 * with isCurrentApprove or allowEdit "1", and project and date lock otherwise. Status "1" is
	 * read-only with a withdraw button, "2" is read-only with no bar, and any other value leaves a
	 * read-only form with an empty bar.
	 */
	private void applyStatus(String status) {
		editable = false;
		this.status = status;
		
		bottomLayout.removeAllViews();
		bottomLayout.setVisibility(View.VISIBLE);
		
		if (TextUtils.equals("0", status) || TextUtils.equals("3", status)) {
			editable = true;
			applyEditableState();
			
			buttonBar.addButton(R.string.submit, 1, 0,R.color.White,0);

			if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
				if (isCurrentApprove || TextUtils.equals("1", allowEdit)) {
					buttonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
					projLayout.setEnabled(true);
					dateLayout.setEnabled(true);

					projRes.setTextColor(getResources().getColor(R.color.black));
					dateRes.setTextColor(getResources().getColor(R.color.black));
				} else {
					projLayout.setEnabled(false);
					dateLayout.setEnabled(false);

					projRes.setTextColor(getResources().getColor(R.color.greay));
					dateRes.setTextColor(getResources().getColor(R.color.greay));
					clockTypeArrow.setVisibility(View.GONE);
				}
			} else {
				buttonBar.addButton(R.string.delete, 2, 0,R.color.White,0);
			}

		} else if (TextUtils.equals("1", status)) {
			applyEditableState();
			buttonBar.addButton(R.string.unsubmit, 4, 0,R.color.White,0);
			
		} else if (TextUtils.equals("2", status)) {
			applyEditableState();
			bottomLayout.setVisibility(View.GONE);
		}
		
	}
	/**
	 * 刷新底部审批按钮
	 */
	private void refreshApproveButtons(boolean showApproveButtons) {
		// With true, it shows approve and reject, plus transfer unless showTransfer is "0", and
		// hides the bar when isApprover is "0". With false, it drops the handled entry and either
		// shows a next button, fetches the next page, or finishes when the queue is done.
		bottomLayout.removeAllViews();
		bottomLayout.setVisibility(View.VISIBLE);

		if (showApproveButtons) {
			if (!"0".equals(isApprover)) {
				buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
				buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

				if (!"0".equals(showTransfer)) {
					buttonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
				}
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
		} else {
			
			if (approveList == null) {
				// The finish is posted to the main looper, so it runs after the current callback
				// has returned.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override public void run() {
						finish();
					}
				});
				return;
			}
			
			// Example: total 15, 12 loaded, position 11. Removing the entry leaves 11 with total
			// 14. Since 11 >= 11 and 11 < 14, the next page starts at offset 11. With total 12
			// instead, the list is exhausted and the screen broadcasts "refresh" and closes.
			if (approveList.size() > approvePosition) {
				approveList.remove(approvePosition);
				approveTotal --;
			}

			if (approvePosition >= approveList.size() && approveList.size() < approveTotal) {
				approvePage = approveList.size();
				if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
					loadApproveList();
				} else {
					loadApprovePage();
				}
			} else if (approvePosition >= approveList.size() && approveList.size() >= approveTotal) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mySendBroadcast("refresh", 0, null);
						finish();
					}
				});
			} else if (approveList.size() > approvePosition) {
				buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
			}
		}
		
	}

	/**
	 * Fetches one page of regular approvals starting at approvePage. It updates approveTotal and
	 * appends the rows to approveList, and shows the next button only when the entry at
	 * approvePosition exists and has a reqid.
	 */
	private void loadApprovePage() {
		String url = "/app/tdl/tcapps";
		if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
			url = "/app/tdl/projapps";
		}
		url = UrlBuilder.getInstance().buildUrlWithToken(this, url,
				"start", "" + approvePage,
				"limit", "" + pageSize
		);
		AsyncHttpController.getInstance(this).get(this, url, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object t) {
						try {
							JSONObject res = (JSONObject) t;
							if (TextUtils.equals("2", res.optString("code"))) {
								String total = null;
								try {
									total = res.getString("total");
									approveTotal = Integer.parseInt(total);
								} catch (Exception e) {
									
								}
								
								JSONArray datas = ((JSONObject) t).getJSONArray("datas");
								if (datas != null && datas.length() > 0) {
									List<AttendanceMessageModel> attendanceMessageModels = new ArrayList<AttendanceMessageModel>(
											JSON.parseArray(datas.toString(), AttendanceMessageModel.class));
									approveList.addAll(attendanceMessageModels);

									if (approvePosition >= approveList.size()) {
										return;
									}
									
									if (TextUtils.isEmpty(approveList.get(approvePosition).getReqid())) {
										return;
									}
									
									bottomLayout.removeAllViews();
									buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
								}
							}
						} catch (Exception e) {
							
						}
					}
					@Override
					public void onHaiSuccessOther(Object t) {
					}
				});
	}

	/**
	 * Project-mode counterpart of loadApprovePage. It asks the project-location list with an empty
	 * filter and then fills approveList and the next button the same way.
	 */
	private void loadApproveList() {
		String url = "/app/tdl/projlocationapps";
		url = UrlBuilder.getInstance().buildUrlWithToken(this, url,
				"start", "" + approvePage,
				"limit", "" + pageSize,
				"filter", ""
		);
		AsyncHttpController.getInstance(this).get(this, url, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object t) {
						try {
							JSONObject res = (JSONObject) t;
							if (TextUtils.equals("2", res.optString("code"))) {
								String total = null;
								try {
									total = res.getString("total");
									approveTotal = Integer.parseInt(total);
								} catch (Exception e) {

								}

								JSONArray datas = ((JSONObject) t).getJSONArray("datas");
								if (datas != null && datas.length() > 0) {
									List<AttendanceMessageModel> attendanceMessageModels = new ArrayList<AttendanceMessageModel>(
											JSON.parseArray(datas.toString(), AttendanceMessageModel.class));
									approveList.addAll(attendanceMessageModels);

									if (approvePosition >= approveList.size()) {
										return;
									}

									if (TextUtils.isEmpty(approveList.get(approvePosition).getReqid())) {
										return;
									}

									bottomLayout.removeAllViews();
									buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onHaiSuccessOther(Object t) {
					}
				});
	}

	/**
	 * Receives the approval helper's outcome in project mode. A successful approve or reject
	 * clears the memo, marks that a request completed, and either goes back under MQTT or advances
	 * the queue.
	 */
	@Override
	public void onResult(Object w) {
		String status = w.toString();
		
		if (ApproveAllHelper2.appDocsSuccess.equals(status)) {
			this.memo = "";
			
			isRequestNetWork = true;
			
			if (fromMqtt) {
				mqttBackBtn(TcAttendanceSignActivity.this);
				
			} else {
				refreshApproveButtons(false);
			}
			
		} else if (ApproveAllHelper2.rejectDocsSuccess.equals(status)) {
			
			this.memo = "";
			
			isRequestNetWork = true;
			
			if (fromMqtt) {
				mqttBackBtn(TcAttendanceSignActivity.this);
				
			} else {
				refreshApproveButtons(false);
			}
			
		}
	}

	/**
	 * 按操作类型发送post请求
	 */
	private void submitAction(int action) {

		// Posts one action through ApiRequestSender.uploadFiles: 1 regular submit, 2 delete, 4
		// withdraw, 5 approve, 6 reject, 29 project submit. Submits attach new files under
		// "photo", the others send an empty file list, and replies come back through onFailure2.
		// docemp comes from the login session and is "" when absent.
		Map<String, String> session = CookieTool.getValues(TcAttendanceSignActivity.this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });

		String docemp = "";
		if(session != null && session.get("docemp") != null)
		{
			docemp = session.get("docemp");
		}



		if (action == 1) {  //提交
			// Action 1 needs bdLocation to be set; LocationCallback only calls it after storing a
			// fix with an address. Ids of removed attachments are sent as a JSON array.
			ArrayList<File> attachs = attachUtils.getAddAttachList();
			List<String> deams = attachUtils.getDeleteAttachList();
			JSONArray deletePhotoids = new JSONArray();
			if (deams != null && deams.size() > 0) {
				for (int i=0; i<deams.size(); i++) {
					deletePhotoids.put(deams.get(i));
				}
			}

			String time = "00000000";
			// Only a five-character "HH:mm" is converted. For example, "14:05" becomes "14050000";
			// anything else is sent as "00000000".
			if(!TextUtils.isEmpty(timeValue.getText().toString()) && timeValue.getText().toString().length() == 5) {
				time = timeValue.getText().toString().substring(0, 2) + timeValue.getText().toString().substring(3, 5) + "0000";
			}
	
			String date = dateValue.getText().toString();
			date = DateUtil.normalizeDate(TcAttendanceSignActivity.this, date, dateFormat);
	
			// 参数
			LinkedHashMap<String, String> parames = CommonUtils.toMap(
					"nextapp", approver,
					"reqid", reqId,
					"time", time,
					"date", date,
					"notes", notesInput.getText().toString(),
					"location", bdLocation.getAddrStr(),
					"longitude", String.valueOf(bdLocation.getLongitude()),
					"latitude", String.valueOf(bdLocation.getLatitude()),
					"altitude", String.valueOf(bdLocation.getAltitude()),
					"clockinouttype", clockType,
					"isnextday", nextDay,
					"photoid", deletePhotoids.toString(),
					"officeplaceid", officePlaceId == null ? "" : officePlaceId,
					"proj", projId == null ? "" : projId,
					"isprojlocation", isProjLocation == null ? "" : isProjLocation,
					"deflocationdesc", officeValue.getText().toString(),
					"wxfile", MoreAttachLayout.getWXFile()
			);
			ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
			RequestBean requestBean = RequestBean.create();
			requestBean.setParams(parames);
			requestBean.setTag("POST_SUCCESS");

			apiRequestSender.uploadFiles("/app/tc/newattendsign", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType(), "photo", attachs);

		} else if (action ==  4) {  //取消提交
			LinkedHashMap<String, String> parames = CommonUtils.toMap(
					"docemp", docemp,
					"reqid", reqId
					);
			String url = "/app/tc/newunsubmit";
			// The project endpoints for withdraw and delete also need the clock type.
			if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
				parames.put("clockinouttype", clockType);
				url = "/app/projlocation/signunsubmit";
			}

			ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
			RequestBean requestBean = RequestBean.create();
			requestBean.setParams(parames);
			requestBean.setTag("POST_SUCCESS");

			apiRequestSender.uploadFiles(url, requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType(), "photo", new ArrayList<File>());

		} else if (action == 2) { //删除
			LinkedHashMap<String, String> parames = CommonUtils.toMap(
					"docemp", docemp,
					"reqid", reqId
					);

			String url = "/app/tc/newdelete";
			if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, type)) {
				parames.put("clockinouttype", clockType);
				url = "/app/projlocation/signdelete";
			}

			ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
			RequestBean requestBean = RequestBean.create();
			requestBean.setParams(parames);
			requestBean.setTag("POST_SUCCESS");

			apiRequestSender.uploadFiles(url, requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType(), "photo", new ArrayList<File>());
		} else if (action == 5) {//批准
			LinkedHashMap<String, String> parames = CommonUtils.toMap(
					"nextapp",approver,
					"memo", memo,
					"reqid", reqId
					);

			ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
			RequestBean requestBean = RequestBean.create();
			requestBean.setParams(parames);
			requestBean.setTag("POST_SUCCESS");

			apiRequestSender.uploadFiles("/app/tdl/apptc", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType(), "photo", new ArrayList<File>());
		} else if (action == 5) {//批准
			LinkedHashMap<String, String> parames = CommonUtils.toMap(
					"nextapp",approver,
					"memo", memo,
					"reqid", reqId
					);

			ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
			RequestBean requestBean = RequestBean.create();
			requestBean.setParams(parames);
			requestBean.setTag("POST_SUCCESS");

			apiRequestSender.uploadFiles("/app/tdl/apptc", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType(), "photo", new ArrayList<File>());
		} else if (action == 6) {//拒绝

			// Reject sends its id inside a JSON array under "reqids", with a single element.
			JSONArray reqids = new JSONArray();
			reqids.put(this.reqId);

			LinkedHashMap<String, String> parames = CommonUtils.toMap(
					"nextapp", approver,
					"memo", memo,
					"reqids", reqids.toString()
					);

			ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
			RequestBean requestBean = RequestBean.create();
			requestBean.setParams(parames);
			requestBean.setTag("POST_SUCCESS");

			apiRequestSender.uploadFiles("/app/tdl/rejtc", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType(), "photo", new ArrayList<File>());

		} else if (action == 29) { //项目打卡提交
			// Set here too so that a reply with tag "0" closes the screen through the 29 case.
			clickAction = 29;

			ArrayList<File> attachs = attachUtils.getAddAttachList();
			List<String> deams = attachUtils.getDeleteAttachList();
			JSONArray deletePhotoids = new JSONArray();
			if (deams != null && deams.size() > 0) {
				for (int i=0; i<deams.size(); i++) {
					deletePhotoids.put(deams.get(i));
				}
			}
			String time = "00000000";
			if(!TextUtils.isEmpty(timeValue.getText().toString()) && timeValue.getText().toString().length() == 5) {
				time = timeValue.getText().toString().substring(0, 2) + timeValue.getText().toString().substring(3, 5) + "0000";
			}

			String date = dateValue.getText().toString();
			date = DateUtil.normalizeDate(TcAttendanceSignActivity.this, date, dateFormat);

			// 参数
			LinkedHashMap<String, String> parames = CommonUtils.toMap(
					"nextapp", approver,
					"uuid", uuid == null ? "" : uuid,
					"reqid", reqId,
					"time", time,
					"date", date,
					"notes", notesInput.getText().toString(),
					"clockinouttype", clockType,
					"proj", projId,
					"photoid", deletePhotoids.toString(),
					"officeplaceid", officePlaceId,
					"wxfile", MoreAttachLayout.getWXFile()
			);
			ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
			RequestBean requestBean = RequestBean.create();
			requestBean.setParams(parames);
			requestBean.setTag("POST_SUCCESS");

			apiRequestSender.uploadFiles("/app/projlocation/signsubmit", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType(), "photo", attachs);
		}
	}

	@Override
	public void onResult(String tag, String message, Object response) {}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * Only type 1 is handled. Project mode reloads the records of the chosen project for the new
	 * date. Regular mode reloads the rules, which then only refreshes the clock type row, or fills
	 * defaults for a new record.
	 */
	@Override
	public void onDateSelected(String date, String tag, int type) {
		if (type == 1) {
			this.date = date;
			dateValue.setText(DateUtil.formatDate(TcAttendanceSignActivity.this, date, dateFormat));
			if (TextUtils.equals(ProjLocationMainActivity.PROJ_TYPE_TAG, this.type)) {
				if (!TextUtils.isEmpty(projId)) {
					projDateChanged = true;
					loadProjDetail();
				}
			} else {
				loadAttendanceRules();
			}
		}
	}
	
	/**
	 * Accepts a fix only while a submit is waiting. Each accepted fix stops the client and closes
	 * the loading dialog. A fix without an address restarts the client and keeps waiting with no
	 * dialog shown, and a fix with one triggers submitAction(1).
	 */
	public class LocationCallback extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (!locating) {
				return;
			}
			
			LoadingDialog.getInstance().dismiss();
			locating = false;
			locationClient.stop();
			
			if (location != null && !TextUtils.isEmpty(location.getAddrStr())) {
				bdLocation = location;
				submitAction(1);
				
			} else{
				locating = true;
				locationClient.start();
			}
		}
	}

}
