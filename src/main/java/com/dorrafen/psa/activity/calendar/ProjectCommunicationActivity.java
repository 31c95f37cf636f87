/*
 * Drives a form screen for one "project communication" calendar entry, sent to the server as type
 * 5, in either create mode or view/edit mode. readIntent picks the mode from the launching Intent.
 * Create mode fills in default times and the passed date. Edit mode calls fetchDetail, whose
 * parsed list reaches the handler as message 1411 and then flows through fillFromList, fillViews
 * and applyEditState. Network calls and background threads report back only through the shared
 * handler, which shows errors, broadcasts refresh actions and finishes the screen. Invitee choices
 * travel through the SelectionHolder singleton and the "wancheng_" broadcast, and lastClickTime
 * debounces nearly every button.
 */
package com.dorrafen.psa.activity.calendar;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.dialog.SelectWbsActivity;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.calendar.CalendarInviteesModel;
import com.dorrafen.psa.model.calendar.CalendarProjectCommunicationmodel;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.PublicAccessoryUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.PhotoPopupWindow;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the CalendarDialog selection listener for date picks, and as
 * the PwtController callback that can prefill the project.
 */
public class ProjectCommunicationActivity extends BaseActivity
		implements OnClickListener, CalendarDialog.SelectionListener, PwtController.PwtCallback {
	private String logTag = ProjectCommunicationActivity.class.getSimpleName();
	private TextView projectView;
	private TextView typeView;
	private TextView taskView;
	private TextView placeView;
	private TextView inviteesView;
	private TextView dateView;
	private TextView beginTimeView;
	private TextView endTimeView;
	private EditText notesEdit;
	private RelativeLayout inviteesLayout;
	private RelativeLayout typeLayout;
	private RelativeLayout holidayLayout;
	private RelativeLayout dateToLayout;
	private TextView dateToView; // 结束日期
	private TextView dateDisplayView; // 日期标签
	private ImageView holidayIcon; // 包含周末开关图标
	protected LinearLayout bottomButtons; // 底部按钮容器
	protected BottomButtonBar bottomButtonBar; // 底部按钮工具栏

	private PublicAccessoryUtils accessoryUtils;

	protected TextView projectLabel;
	protected TextView inviteeLabel;
	/**
	 * Issues the task-list, save, cancel, accept and reject requests, and its results arrive as
	 * Message objects on the handler field.
	 */
	private Calendar_ParseData parseData = new Calendar_ParseData();
	private ApproveAttendanceParseData approveParseData = new ApproveAttendanceParseData();
	// 上个界面带过来
	private String reqId = "";
	// 选择过来的
	private String projCode = "";
	/**
	 * projDesc, wbsDesc, dateRaw, the raw times, comments, categoryDesc and location are copied
	 * from the fetched detail by fillFromList and then shown by fillViews.
	 */
	private String projDesc = "";
	private String wbsCode = "";
	private String wbsDesc = "";
	private String dateRaw = "";
	private String beginTimeRaw = "";
	private String endTimeRaw = "";
	private String comments = "";
	private String categoryDesc = "";
	private String location = "";
	/**
	 * Sent unchanged as the "notify" parameter on save, because nothing in this class reassigns
	 * it.
	 */
	private String notify = "1";
	/**
	 * Invitees from the fetched detail; it stays null in create mode, and the edit-mode invitee
	 * click then does nothing.
	 */
	private List<CalendarInviteesModel> inviteeModels;
	/**
	 * The user's display date pattern from the "config" preferences, with "" as the fallback, used
	 * by DateUtil whenever dates move between server and display form.
	 */
	private String dateFormat = "";

	private TextView reminderDateView; // 提醒日期显示文本
	private TextView reminderTimeView; // 提醒时间显示文本

	protected TextView remindLabel; // 提醒标签
	protected TextView remindStatusView; // 是否提醒标签
	protected RelativeLayout remindRowLayout; // 提醒行布局
	protected ImageView remindSwitch; // 提醒开关按钮
	protected LinearLayout remindLayout; // 提醒详情（日期/时间）折叠区
	/**
	 * Request code for CalendarInviteeActivity; onActivityResult takes no action for it beyond
	 * super.
	 */
	private int inviteeRequest = 1; // 跳转到选择人界面
	private PwtController calendarSync;

	/**
	 * Must equal the handler's case 101, which renders the matched invitee names.
	 */
	private int matchedWhat = 101;
	private List<SortModel> sortModels;
	private PhoneBookDao employeeDao;
	/**
	 * Phone-book entries for the invitees, filled by MatchInviteesThread or replaced from
	 * SelectionHolder when the "wancheng_" broadcast arrives.
	 */
	private List<SortModel> selectedSorts = new ArrayList<SortModel>();

	private String photoId = "";
	private String photoServerPath = "";
	private String attachName;
	protected String photoPath;
	PhotoPopupWindow photoDialog;
	private Bitmap photoBitmap;
	private String uuid = "";
	private String recordId;
	private String editDate = "";
	private String incWeekend = "";
	/**
	 * Reminder switch state as "0" (off) or "1" (on); it is sent as "isremind". It becomes "" when
	 * the server omits the flag, and then the switch click changes nothing.
	 */
	protected String remindFlag = "0";
	private String source;
	/**
	 * True only when the Intent extra "isCreateNew" is set; it selects between the create and edit
	 * paths in readIntent and in the invitee click.
	 */
	private boolean createMode = false;
	private List<CalendarProjectCommunicationmodel> communications;
	/**
	 * The "finished" extra; applyEditState offers delete and finish only when it equals "0", and
	 * any other value, "" included, makes the form read-only.
	 */
	private String finishedFlag = "";
	// 参与者和选中
	protected ArrayList<String> selectedIds = new ArrayList<String>();
	private String initialDate;
	/**
	 * The "isShowStatus" extra; when true, setupSaveButton adds no save action, and together with
	 * the message extras it turns on the accept/reject modes.
	 */
	private boolean showStatus = false;
	protected String formattedDate = "";
	private String photoOrgPath = "";
	/**
	 * Sent as the "source" query parameter of fetchDetail; it becomes "1" when the screen is
	 * opened from a message.
	 */
	private String sourceFlag = "0";
	private OpenMode mode = OpenMode.normal;

	// 下面供选择的 请求号
	private int projectRequest = 100;
	/**
	 * Request code for the task lookup screen; its result sets wbsCode and the task text.
	 */
	private int keyRequest = 2;
	private int wbsRequest = 300;
	/**
	 * "100" for create and "200" for edit; saveCommunication picks its photo parameters from this
	 * value.
	 */
	private String submitType = "";
	/**
	 * Low 32 bits of the clock at the last accepted click, shared by all debounced buttons, so a
	 * second tap on any of them within 1000 ms is ignored.
	 */
	private int lastClickTime = 0;
	// time pick
	private int timePickTarget = 0;
	/**
	 * pickedYear, pickedMonth and pickedDay hold the last DatePickerDialog result; month is
	 * zero-based as the picker gives it.
	 */
	private int pickedYear = 0;
	private int pickedMonth = 0;
	private int pickedDay = 0;

	/**
	 * Seed values for the next TimePickerDialog, set from the tapped view by parseTimeInto and
	 * overwritten by the chosen time.
	 */
	private int pickedHour = 0;
	private int pickedMinute = 0;

	/**
	 * Times are kept as "HHmm0000", for example "09300000" for 09:30; the display takes the first
	 * four characters as "09:30".
	 */
	private String pickedBeginTime = "";
	private String pickedEndTime = "";
	private String reminderTime = "";
	/**
	 * Routes a date pick: 0 writes the event date and 1 writes the reminder date, which also
	 * narrows the dialog's selectable range.
	 */
	private int pickerTarget = 0;

	private boolean isInitialized = false;
	private File photoFile;
	private Uri photoUri = null;
	/**
	 * Photo state sent on edit; it is refreshed from accessoryUtils at save time and forced to "1"
	 * when a new file is attached.
	 */
	private String photoStatus = "0";// 修改照片的时候：“1 新上传的” “0”没变
	protected String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Runs all request results on the main thread; once the activity is finishing, every message
	 * is dropped, so no dialog or view update lands on a dead screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Posted by MatchInviteesThread; names are joined with commas and no trailing comma,
			// so two matches "Ann" and "Bo" give "Ann,Bo", and no match leaves the view unchanged.
			case 101:
				dismissDialog();
				StringBuffer name = new StringBuffer();
				for (int j = 0; j < selectedSorts.size(); j++) {
					if (j < selectedSorts.size() - 1) {// 如果不是最后一个用逗号隔开
						name.append(selectedSorts.get(j).getEmpname());
						name.append(",");
					} else {
						name.append(selectedSorts.get(j).getEmpname());
					}
				}

				Logger.getLogger(logTag).log("name.toString()=" + name.toString());
				if (!TextUtils.isEmpty(name.toString())) {
					inviteesView.setText(name.toString());
				}
				break;
			// 服务器出现问题
			case 905:
				dismissDialog();
				try {
					DialogHelper.getInstance().showListDialog(ProjectCommunicationActivity.this,
							R.string.error, ResourceCache.getInstance(ProjectCommunicationActivity.this).getLocalizedString(R.string.systen_exception),
							R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			// arg1 carries an error code that is passed straight to the dialog as its message
			// argument.
			case 1285:
				dismissDialog();
				try {
					int errorCode = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(ProjectCommunicationActivity.this,
							R.string.error, errorCode, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}
				break;
			// Opens the WBS chooser with the delivered list and the current wbsCode as the
			// preselected value, under wbsRequest (300).
			case 1433:
				dismissDialog();
				List list = (List) msg.obj;
				Intent intent = new Intent(ProjectCommunicationActivity.this, SelectWbsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", (Serializable) list);
				bundle.putString("wbss", wbsCode);
				intent.putExtras(bundle);
				startActivityForResult(intent, wbsRequest);
				break;
			// Opens the lookup chooser for tasks; the pick returns under keyRequest, where
			// onActivityResult stores its key as wbsCode.
			case 1537:
				dismissDialog();
				List<LookupModel> lookupModels = (List<LookupModel>) msg.obj;
				Intent intent2 = new Intent(ProjectCommunicationActivity.this, SelectCustomerLookupActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("data", (Serializable) lookupModels);
				bundle2.putString("cache", wbsCode);
				intent2.putExtras(bundle2);
				startActivityForResult(intent2, keyRequest);
				break;
			// Starts invitee matching against the phone book; MatchInviteesThread later posts
			// message 101.
			case 1091:
				new MatchInviteesThread().start();
				dismissDialog();
				break;
			case 1092:
				Logger.getLogger(logTag).log("laizghele");
				dismissDialog();
				try {
					FailureMsgBean bean = (FailureMsgBean) msg.obj;
					String msg2 = bean.getDesc();
					DialogHelper.getInstance().showListDialog(ProjectCommunicationActivity.this,
							R.string.error, msg2, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			// Detail list posted by fetchDetail; a null list returns before dismissDialog, and
			// fillFromList handles the empty case.
			case 1411:
				communications = (List<CalendarProjectCommunicationmodel>) msg.obj;
				if (communications == null) {
					return;
				}
				Logger.getLogger(logTag).log("list" + String.valueOf(communications));
				fillFromList(communications);
				break;
			case 1412:
				dismissDialog();
				try {
					if (msg.obj != null) {
						FailureMsgBean bean = (FailureMsgBean) msg.obj;
						String msg2 = bean.getDesc();
						DialogHelper.getInstance().showListDialog(ProjectCommunicationActivity.this,
								R.string.error, msg2, R.string.ok, null, false);
					}
				} catch (Exception e) {
				}
				break;
			// Save succeeded: in auto mode the project and WBS are cached for the next new entry,
			// and two refresh broadcasts are sent before the screen closes.
			case 1539:
				if (calendarSync.isAutoMode()) {
					calendarSync.cacheProject("2", projCode, wbsCode);
				}
				dismissDialog();
				// 发送刷新数据的broadcast
				Intent newSaveIntent = new Intent();
				newSaveIntent.setAction("SAVE_PROJCOMMUNICATION_OK");
				sendBroadcast(newSaveIntent);
				mySendBroadcast("SAVE_EXTRAOBJECT_OK", 0, null);
				finish();
				break;
			// All these failure codes carry a FailureMsgBean whose description is shown; a missing
			// or mistyped obj simply leaves no dialog.
			case 1430:
			case 1540:
			case 1590:
			case 1640:
			case 1648:
				dismissDialog();
				try {
					FailureMsgBean bean = (FailureMsgBean) msg.obj;
					String msgStr = bean.getDesc();
					DialogHelper.getInstance().showListDialog(ProjectCommunicationActivity.this,
							R.string.error, msgStr, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			// Delete succeeded; listeners of "CANCECL_PROJCOMMUNICATION_OK" refresh before the
			// screen closes.
			case 1591:
				dismissDialog();
				// 发送刷新数据的broadcast
				Intent deleteIntent = new Intent();
				deleteIntent.setAction("CANCECL_PROJCOMMUNICATION_OK");
				sendBroadcast(deleteIntent);
				mySendBroadcast("SAVE_EXTRAOBJECT_OK", 0, null);
				finish();
				break;
			// Accept or reject finished. A screen opened from an MQTT message goes back through
			// mqttBackBtn; otherwise the telephone-message list is told which reqid changed before
			// the screen finishes.
			case 1639:
			case 1641:
				dismissDialog();
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(ProjectCommunicationActivity.this);
				} else {
					if (mode == OpenMode.telephoneMessage) {
						Intent intent4 = new Intent();
						Bundle localBundle4 = new Bundle();
						localBundle4.putString("reqid", reqId);
						intent4.setAction("update_TelephoneMessageListActivity");
						intent4.putExtras(localBundle4);
						sendBroadcast(intent4);
					}
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * OpenMode.telephoneMessage表示从手机短信界面打开详情，接受/拒绝时再返回手机短信列表 默认OpenMode.normal表示正常模式
	 */
	enum OpenMode {
		normal, telephoneMessage, MqttMsg
	}

	@Override
	protected int getLayoutId() {
		return R.layout.projectcommunicationactivity_layout;
	}

	/**
	 * The DAO is created before the views are bound so that later invitee threads always find it.
	 */
	@Override
	protected void findViewById() {
		employeeDao = new PhoneBookDao(this);
		bindViews();
	}

	/**
	 * The bottom bar wraps bottomButtons, so bindViews must have run first, and the progress
	 * dialog must exist before readIntent can start fetchDetail.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		bottomButtonBar = new BottomButtonBar(this, bottomButtons);
		bottomButtonBar.setButtonClickListener(buttonClickListener);
		createProgressDialog(this);
		readIntent();

		// Built after readIntent; in auto mode validateProject("2") may call back onModelReady,
		// which prefills the project and WBS.
		calendarSync = new PwtController(this);
		if (calendarSync.isAutoMode()) {
			calendarSync.validateProject("2");
		}
	}

	/**
	 * The home arrow copies the back-key rule in onKeyDown, so both exits behave the same for MQTT
	 * launches.
	 */
	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		navBarLayout = titleLayout;
		titleLayout.setTitle(R.string.project_communication);
		titleLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(ProjectCommunicationActivity.this);
				} else
					finish();
			}
		});
	}

	/**
	 * Only the task, project and attachment request codes are handled here; every result is still
	 * passed to super afterwards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 任务
		if (requestCode == keyRequest) {
			if (data == null)
				return;
			Bundle bundle = data.getExtras();
			if (bundle == null)
				return;
			// The chosen lookup entry gives the WBS key to save and the text to show; clearing the
			// background removes the red stroke set by validation.
			LookupModel model = (LookupModel) bundle.getSerializable("model");
			wbsCode = model.getKey();
			taskView.setText(model.getValue());
			taskView.setBackgroundResource(0);
			// 项目
		} else if (requestCode == projectRequest) {
			if (data == null)
				return;
			Bundle bundle = data.getExtras();
			Project project = (Project) bundle.getSerializable("project");
			String desc = project.getProjdesc();
			projCode = project.getProj();
			Logger.getLogger(logTag).log("proj=" + projCode);
			projectView.setBackgroundResource(R.color.White);
			projectView.setText(desc);
		} else if (requestCode == 160) {
			accessoryUtils.loadFromIntent(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calendar_projects:
			// Casting the millisecond clock to int keeps only its low 32 bits; Math.abs of the
			// difference still gives the gap between taps, so taps under 1000 ms apart are
			// ignored.
			int curClickTime = (int) System.currentTimeMillis();
			if (Math.abs(curClickTime - lastClickTime) > 1000) {
				lastClickTime = curClickTime;
				Intent intent = new Intent(this, ProjectSearchActivity.class);
				intent.putExtra("UriType", "cac");
				startActivityForResult(intent, projectRequest);
			}

			break;
		// 任务
		case R.id.calendar_tasks:
			// A task can only be chosen within a project, so an empty project is outlined in red
			// and no request is sent.
			if (TextUtils.isEmpty(projectView.getText())) {
				projectView.setBackgroundResource(R.drawable.read_stroke);
				return;
			}
			curClickTime = (int) System.currentTimeMillis();
			if (Math.abs(curClickTime - lastClickTime) > 1000) {
				lastClickTime = curClickTime;
				// URL is the stored login base plus "/app/ca/findtasklist", the URL-encoded token
				// and a fixed first page of up to 100 rows; the log line masks the token value.
				String targetUrl = CookieTool.SessionKeys.loginUrl;
				targetUrl = CookieTool.getValue(this, targetUrl, targetUrl, Context.MODE_MULTI_PROCESS);
				targetUrl = targetUrl + "/app/ca/findtasklist";
				String cfg = CookieTool.SessionKeys.login;
				String storageName = CookieTool.SessionKeys.token;
				String token = CookieTool.getValue(this, cfg, storageName, Context.MODE_MULTI_PROCESS);
				CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] {CookieTool.SessionKeys.empId});
				try {
					targetUrl = targetUrl + "?token=" + URLEncoder.encode(token, "utf-8") + "&start=" + 0 + "&limit=" + 100;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Logger.getLogger(logTag).log("来到....." + targetUrl.replaceAll("token=[^&]*", "token=***"));
				pDialog.show();
				parseData.getTaskNoMe(handler, targetUrl);
			}

			break;
		// 参与者
		case R.id.calendar_invitees:
		case R.id.rll_text_img:
			// The invitee text and its surrounding row share one handler and one debounce.
			curClickTime = (int) System.currentTimeMillis();
			if (Math.abs(curClickTime - lastClickTime) > 1000) {
				lastClickTime = curClickTime;
				// In create mode a non-empty invitee text means earlier picks exist, so they are
				// reloaded from the DAO off the main thread before the chooser opens; otherwise
				// the chooser opens with "nobody" preselected.
				if (createMode) {

					Logger.getLogger(logTag).log(inviteesView.getText());
					Intent intent = new Intent(ProjectCommunicationActivity.this, InviteesActivity.class);
					if (!TextUtils.isEmpty(inviteesView.getText())) {
						pDialog.show();
						new LoadSelectedInviteesThread().start();
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("type", "select_people");
						bundle.putString("people", "nobody");
						intent.putExtras(bundle);
						startActivity(intent);
					}

				} else {
					// In edit mode the invitee list opens only when the fetched detail has
					// invitees, passing the matched phone-book entries through SelectionHolder.
					if (inviteeModels != null && inviteeModels.size() > 0) {
						Intent intent = new Intent(ProjectCommunicationActivity.this, CalendarInviteeActivity.class);
						Bundle bundle = new Bundle();
						SelectionHolder.getInstance().setSelectedList(selectedSorts);
						intent.putExtras(bundle);
						startActivityForResult(intent, inviteeRequest);
					}
				}

			}
			break;
		case R.id.calendar_dates:
			// Target 0 routes the picked date to the event date view through onDateSelected.
			pickerTarget = 0;
			String s = dateView.getText().toString();
			openDatePicker(s);
			break;
		case R.id.calendar_btimes:
			// Target 0 makes timeSetListener write pickedBeginTime; the dialog opens on the time
			// currently shown, using a 24-hour clock.
			timePickTarget = 0;
			parseTimeInto(beginTimeView);
			int curClick = (int) System.currentTimeMillis();
			if (Math.abs(curClick - lastClickTime) > 1000) {
				lastClickTime = curClick;
				TimePickerDialog ins = new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickedHour, pickedMinute, true);
				ins.show();
			}
			break;
		case R.id.calendar_etimes:
			timePickTarget = 1;
			parseTimeInto(endTimeView);
			int curClick2 = (int) System.currentTimeMillis();
			if (Math.abs(curClick2 - lastClickTime) > 1000) {
				lastClickTime = curClick2;
				TimePickerDialog ins = new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickedHour, pickedMinute, true);
				ins.show();
			}

			break;
		// Toggles between "0" and "1" together with the switch image and the folded date/time
		// area.
		case R.id.iv_remind:
			if (remindFlag.equals("0")) {
				remindSwitch.setBackgroundResource(R.drawable.switchbutton_on);
				remindLayout.setVisibility(View.VISIBLE);
				remindFlag = "1";
			} else if (remindFlag.equals("1")) {
				remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
				remindLayout.setVisibility(View.GONE);
				remindFlag = "0";
			}
			break;
		case R.id.tv_tixingdate:
			pickerTarget = 1;
			openDatePicker(reminderDateView.getText().toString());
			break;
		case R.id.tv_tixingtime:
			// Target 2 makes timeSetListener write reminderTime, which is sent as "remtime".
			timePickTarget = 2;
			parseTimeInto(reminderTimeView);
			int curClick3 = (int) System.currentTimeMillis();
			if (Math.abs(curClick3 - lastClickTime) > 1000) {
				lastClickTime = curClick3;
				TimePickerDialog ins = new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickedHour, pickedMinute, true);
				ins.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Matches each phone-book entry to the fetched invitees by comparing invitee empid with the
	 * entry's employee field, and stops at the first match so each entry is added at most once.
	 * With 200 entries and 3 invitees that is at most 600 comparisons; the results are appended to
	 * selectedSorts and announced through message 101.
	 */
	class MatchInviteesThread extends Thread {
		@Override
		public void run() {
			sortModels = employeeDao.queryAll();
			if (sortModels.size() > 0 || sortModels != null) {
				for (int i = 0; i < sortModels.size(); i++) {
					for (int j = 0; j < inviteeModels.size(); j++) {
						if (inviteeModels.get(j).getEmpid().equals(sortModels.get(i).getEmployee())) {
							selectedSorts.add(sortModels.get(i));
							Logger.getLogger(logTag).log("otherList.size=" + sortModels.get(i).getEmployee());
							break;
						}
					}
				}

				Message populateMsg = Message.obtain();
				populateMsg.what = matchedWhat;
				populateMsg.obj = selectedSorts;
				handler.sendMessage(populateMsg);
			}
			super.run();
		}
	}

	/**
	 * Looks up a SortModel for each id in selectedIds on a worker thread, then opens
	 * InviteesActivity on the UI thread with that list preselected.
	 */
	class LoadSelectedInviteesThread extends Thread{
		@Override
		public void run() {
			super.run();
			final  ArrayList<SortModel> selected = new ArrayList<SortModel>();
				for (String id : selectedIds) {
					selected.add(employeeDao.queryByEmployee(id));
				}
			
			// Views and activities may only be touched on the main thread, so the dialog dismissal
			// and the navigation run there.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					dismissDialog();
					Intent intent = new Intent(ProjectCommunicationActivity.this,InviteesActivity.class);
					SelectionHolder.getInstance().setSelectedList(selected);
					Bundle bundle = new Bundle();
					bundle.putString("type", "select_people");
					bundle.putString("people", "some_people");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			
		}
	}

	/**
	 * SelectionHolder is a process-wide singleton, so it is cleared to keep this screen's invitees
	 * out of the next chooser.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SelectionHolder.getInstance().clear();
	}

	/**
	 * The back key is consumed with the same exit rule as the home arrow; returning false leaves
	 * other keys to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(ProjectCommunicationActivity.this);
			} else
				finish();
		}
		return false;
	}

	@Override
	protected void Destroy() {

	}

	/**
	 * Handles the chooser's "wancheng_" result: the chosen entries come from SelectionHolder and
	 * their ids from the "selectid" extra, and those ids become the "invitees" JSON on save.
	 */
	@Override
	protected void oonReceive(String action, int wrt, Bundle bundle) {
		if (action.equals("wancheng_")) {
			selectedSorts = SelectionHolder.getInstance().getSelectedList();
			selectedIds = bundle.getStringArrayList("selectid");
			Logger.getLogger(logTag).log("wancheng_" + selectedSorts);
			StringBuffer names = new StringBuffer();
			for (int i = 0; i < selectedSorts.size(); i++) {
				if (i < selectedSorts.size() - 1) {
					names.append(selectedSorts.get(i).getEmpname());
					names.append(",");
				} else {
					names.append(selectedSorts.get(i).getEmpname());
				}
			}

			inviteesView.setText(names.toString());
		}

	}

	/**
	 * Only the invitee chooser's result action is registered, and registerReceiver returning true
	 * enables the receiver.
	 */
	@Override
	protected void setBroadcaseFilter(IntentFilter myFilter) {
		myFilter.addAction("wancheng_");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * 加载默认的开始/结束时间
	 */
	private void loadDefaultTimes() {
		initCalendarYear();
		Map<String, String> fromPrefer = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] {CookieTool.WorkTimeKeys.bTime
		, CookieTool.WorkTimeKeys.eTime});
		// Falls back to "09000000" and "18000000" when the stored work hours are empty, so a new
		// entry defaults to 09:00–18:00 and its reminder time starts at the begin time.
		pickedBeginTime = TextUtils.isEmpty(fromPrefer.get(CookieTool.WorkTimeKeys.bTime)) ? "09000000" : fromPrefer.get(CookieTool.WorkTimeKeys.bTime);
		pickedEndTime = TextUtils.isEmpty(fromPrefer.get(CookieTool.WorkTimeKeys.eTime)) ? "18000000" : fromPrefer.get(CookieTool.WorkTimeKeys.eTime);
		reminderTime = pickedBeginTime;
		beginTimeView.setText(pickedBeginTime.substring(0, 2) + ":" + pickedBeginTime.substring(2, 4));
		endTimeView.setText(pickedEndTime.substring(0, 2) + ":" + pickedEndTime.substring(2, 4));
		reminderTimeView.setText(reminderTime.substring(0, 2) + ":" + reminderTime.substring(2, 4));
	}

	/**
	 * Each label text is fetched through ResourceCache, so the labels follow the app's own
	 * language setting.
	 */
	private void initLabels() {
		projectLabel = (TextView) findViewById(R.id.calendar_project);
		TextView typeLabel = (TextView) findViewById(R.id.calendar_type);
		TextView taskLabel = (TextView) findViewById(R.id.calendar_task);
		TextView placeLabel = (TextView) findViewById(R.id.calendar_place);
		inviteeLabel = (TextView) findViewById(R.id.calendar_invitee);
		TextView dateLabel = (TextView) findViewById(R.id.calendar_date);
		TextView dateToLabel = (TextView) findViewById(R.id.calendar_date_to);
		remindLabel = (TextView) findViewById(R.id.calenda_textView_left_remind_inform);
		TextView notesLabel = (TextView) findViewById(R.id.calendar_note);
		remindStatusView = (TextView) findViewById(R.id.tv_remind);
		
		remindLabel.setText(ResourceCache.getInstance(ProjectCommunicationActivity.this).getLocalizedString(R.string.calendar_remind));
		remindStatusView.setText(ResourceCache.getInstance(ProjectCommunicationActivity.this).getLocalizedString(R.string.isremind));
		projectLabel.setText(ResourceCache.getInstance(ProjectCommunicationActivity.this).getLocalizedString(R.string.Project));
		typeLabel.setText(ResourceCache.getInstance(ProjectCommunicationActivity.this).getLocalizedString(R.string.expense_type));
		taskLabel.setText(ResourceCache.getInstance(ProjectCommunicationActivity.this).getLocalizedString(R.string.Task));
		placeLabel.setText(ResourceCache.getInstance(ProjectCommunicationActivity.this).getLocalizedString(R.string.attendance_address));
		inviteeLabel.setText(ResourceCache.getInstance(ProjectCommunicationActivity.this).getLocalizedString(R.string.invitee));
		dateLabel.setText(ResourceCache.getInstance(ProjectCommunicationActivity.this).getLocalizedString(R.string.attendance_time));
		dateToLabel.setText(ResourceCache.getInstance(ProjectCommunicationActivity.this).getLocalizedString(R.string.To_date));
		notesLabel.setText(ResourceCache.getInstance(ProjectCommunicationActivity.this).getLocalizedString(R.string.Notes));
	}

	/**
	 * Any failure from ResourceCache is swallowed, leaving the layout's own text.
	 */
	private void loadProjectLabel() {
		try {
			((TextView) findViewById(R.id.calendar_project)).setText(ResourceCache.getInstance(ProjectCommunicationActivity.this).getProject());
		} catch (Exception e) {
		}
	}

	// 绑定控件
	private void bindViews() {
		projectView = (TextView) findViewById(R.id.calendar_projects);
		typeView = (TextView) findViewById(R.id.calendar_types);
		taskView = (TextView) findViewById(R.id.calendar_tasks);
		placeView = (TextView) findViewById(R.id.calendar_places);
		inviteesView = (TextView) findViewById(R.id.calendar_invitees);
		dateView = (TextView) findViewById(R.id.calendar_dates);
		beginTimeView = (TextView) findViewById(R.id.calendar_btimes);
		endTimeView = (TextView) findViewById(R.id.calendar_etimes);
		reminderDateView = (TextView) findViewById(R.id.tv_tixingdate);
		reminderTimeView = (TextView) findViewById(R.id.tv_tixingtime);
		notesEdit = (EditText) findViewById(R.id.calendar_notes);
		inviteesLayout = (RelativeLayout) findViewById(R.id.rll_text_img);
		typeLayout = (RelativeLayout) findViewById(R.id.rll_calendar_type);

		holidayLayout = (RelativeLayout) findViewById(R.id.rll_calendar_date_holiday);
		dateToLayout = (RelativeLayout) findViewById(R.id.rll_calendar_date_to);
		dateToView = (TextView) findViewById(R.id.calendar_dates_to);
		dateDisplayView = (TextView) findViewById(R.id.calendar_date);
		holidayIcon = (ImageView) findViewById(R.id.calendar_dates_holiday);

		// 隐藏类别行
		typeLayout.setVisibility(View.GONE);
		projectView.setOnClickListener(this);

		bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);
		inviteesLayout.setOnClickListener(this);
		remindLayout = (LinearLayout) findViewById(R.id.rll_remind_inform);
		remindRowLayout = (RelativeLayout) findViewById(R.id.rll_remind);
		remindSwitch = (ImageView) findViewById(R.id.iv_remind);
		accessoryUtils = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
		loadProjectLabel();
		initLabels();
	}

	/**
	 * Posts the form to "/app/ca/saveprojcommu" with the token in the query; the response reaches
	 * the handler as a success or failure message.
	 */
	private void saveCommunication() {
		String url_p = CookieTool.SessionKeys.loginUrl;
		url_p = CookieTool.getValue(this, url_p, url_p, Context.MODE_MULTI_PROCESS);
		url_p = url_p + "/app/ca/saveprojcommu";
		String mStateHelper = CookieTool.SessionKeys.login;
		String mStateHelper2 = CookieTool.SessionKeys.token;
		String token = CookieTool.getValue(this, mStateHelper, mStateHelper2, Context.MODE_MULTI_PROCESS);
		String prefFile = CookieTool.WorkTimeKeys.loginTime;
		String[] prefKeys = new String[] {CookieTool.SessionKeys.empId};
		Map<String, String> fromPrefer = CookieTool.getValues(this, prefFile, prefKeys);

		// The attachment view owns the picked photo, so the file and its status are read fresh at
		// each save.
		photoFile = accessoryUtils.getFile();
		photoStatus = accessoryUtils.getPhotoStatus();

		RequestParams params = new RequestParams();
		// "docemp" is the logged-in employee id read from the preferences under "empid".
		params.add("docemp", fromPrefer.get("empid")); // 申请人员工编号
		params.add("type", "5"); // 类型
		params.add("reqid", reqId);
		params.add("proj", projCode);
		params.add("category", "0");
		params.add("wbs", wbsCode);
		params.add("location", placeView.getText().toString());
		// The displayed date is turned back from the user's pattern into server form by
		// DateUtil.normalizeDate before sending.
		params.add("date", DateUtil.normalizeDate(ProjectCommunicationActivity.this, dateView.getText().toString(), dateFormat));
		params.add("btime", pickedBeginTime);
		params.add("etime", pickedEndTime);
		params.add("notify", notify);
		params.add("notes", notesEdit.getText().toString());

		// New entry: the multipart form carries either the photo file with status "1" or an empty
		// photo with status "0", and photoid is always "".
		if (submitType.equals("100")) {
			try {
				params.setForceMultipartEntityContentType(true);
				if (photoFile != null) {
					params.put("photo", photoFile, "multipart/form-data");
					params.put("photoid", "");
					params.put("photostatus", "1");
				} else {
					params.put("photo", "");
					params.put("photoid", "");
					params.put("photostatus", "0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (submitType.equals("200")) {
			if (photoServerPath.equals("")) {
				params.put("photoid", "");
			} else if (!photoServerPath.equals("")) {
				params.put("photoid", photoId);
			}
			try {
				params.setForceMultipartEntityContentType(true);
				if (photoFile != null) {
					params.put("photo", photoFile, "multipart/form-data");
					params.put("photostatus", "1");
				} else {
					params.put("photostatus", photoStatus);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 参与者
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < selectedIds.size(); i++) {
			jsonArray.put(selectedIds.get(i));
		}

		params.add("invitees", jsonArray.toString());
		params.add("isremind", remindFlag);
		params.add("remdate", DateUtil.normalizeDate(ProjectCommunicationActivity.this, reminderDateView.getText().toString(), dateFormat));
		params.add("remtime", reminderTime);
		// If encoding fails the URL goes out without the token parameter.
		try {
			url_p = url_p + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).log("来到....." + url_p.replaceAll("token=[^&]*", "token=***"));
		Log.i("tag", "sdmksdmc:" + params);

		pDialog.show();
		parseData.postBusProtSalcProcExt(handler, params, url_p);
	}

	/**
	 * GETs "/app/ca/finddetail" for this reqid as type 5, passing sourceFlag, and parses the reply
	 * into models that are posted to the handler as message 1411.
	 */
	private void fetchDetail() {
		String url_p = CookieTool.SessionKeys.loginUrl;
		url_p = CookieTool.getValue(this, url_p, url_p, Context.MODE_MULTI_PROCESS);
		url_p = url_p + "/app/ca/finddetail";
		String mStateHelper = CookieTool.SessionKeys.login;
		String mStateHelper2 = CookieTool.SessionKeys.token;
		String token = CookieTool.getValue(this, mStateHelper, mStateHelper2, Context.MODE_MULTI_PROCESS);
		String prefFile = CookieTool.WorkTimeKeys.loginTime;
		String[] prefKeys = new String[] {CookieTool.SessionKeys.empId};
		Map<String, String> fromPrefer = CookieTool.getValues(this, prefFile, prefKeys);
		try {
			url_p = url_p + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
					+ URLEncoder.encode(fromPrefer.get("empid"), "utf-8") + "&reqid=" + reqId + "&type=5"
					+ "&source=" + sourceFlag;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).log("我得到的submit_url=" + url_p.replaceAll("token=[^&]*", "token=***"));
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		asyncAndroidHttpUtil.get(ProjectCommunicationActivity.this, url_p, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object data) {

						List<CalendarInviteesModel> invitees;
						try {
							List<CalendarProjectCommunicationmodel> list = new ArrayList<CalendarProjectCommunicationmodel>();
							invitees = new ArrayList<CalendarInviteesModel>();
							// Only code "2" is parsed; any other code posts nothing, so the form
							// stays empty.
							if ("2".equals(((JSONObject) data).getString("code"))) {
								JSONArray datas = ((JSONObject) data).getJSONArray("datas");
								for (int i = 0; i < datas.length(); i++) {
									CalendarProjectCommunicationmodel model = new CalendarProjectCommunicationmodel();
									JSONObject detailObj = datas.getJSONObject(i);

									// A field read by getString that is missing throws and lands
									// in the empty catch, and the model from the no-argument
									// constructor is added to the list in its place.
									try {
										String proj = detailObj.getString("proj");
										String projdesc = detailObj.getString("projdesc");
										String category = detailObj.getString("category");
										String categorydesc = detailObj.getString("categorydesc");
										String wbs = detailObj.optString("wbs");
										String wbsdesc = detailObj.getString("wbsdesc");
										String location = detailObj.getString("location");
										// invitees is one list for the whole response, so with
										// several entries every model gets the same accumulated
										// list.
										JSONArray array = detailObj.getJSONArray("invitees");
										for (int j = 0; j < array.length(); j++) {
											CalendarInviteesModel invitee = new CalendarInviteesModel();
											JSONObject inviObject = array.getJSONObject(j);
											invitee.setEmpid(inviObject.getString("empid"));
											invitees.add(invitee);
										}
										String date = detailObj.getString("date");
										String btime = detailObj.getString("btime");
										String etime = detailObj.getString("etime");
										String notify = detailObj.getString("notify");
										String notes = detailObj.getString("notes");
										String photopath = detailObj.getString("photopath");
										String photoorgpath = detailObj.getString("photoorgpath");
										String photoid = detailObj.getString("photoid");
										String source = detailObj.getString("source");
										String id = detailObj.getString("id");
										String uuid = detailObj.getString("uuid");
										String edate = detailObj.getString("edate");
										String incweekend = detailObj.getString("incweekend");
										try {
											detailObj.getString("advanceday");
										} catch (Exception e) {
										}
										String isremind;
										// A missing "isremind" becomes null here, which
										// fillFromList turns into "".
										try {
											isremind = detailObj.getString("isremind");
										} catch (Exception e) {
											isremind = null;
										}
										// optString yields "" for an absent key, so reminder date,
										// reminder time and attachment name can be blank, and the
										// fill code falls back on that.
										String remdate = detailObj.optString("remdate");
										String remtime = detailObj.optString("remtime");
										String attachname = detailObj.optString("attachname");
										model = new CalendarProjectCommunicationmodel(proj, projdesc, category,
												categorydesc, location, invitees, date, btime, etime, notify, notes,
												photopath, photoorgpath, photoid, source, id, uuid, edate, incweekend,
												isremind, remdate, remtime);
										model.setAttachname(attachname);
										model.setWbs(wbs);
										model.setWbsdesc(wbsdesc);

									} catch (Exception e) {

									}

									list.add(model);
								}
								Message msg = Message.obtain();
								msg.obj = list;
								msg.what = 1411;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onHaiSuccessOther(Object result) {
					}
				});
	}

	/**
	 * Adds a Save action only when the screen is not in status mode; the done view is reset first
	 * so the action is not added twice.
	 */
	private void setupSaveButton() {
		if (!showStatus) {
			navBarLayout.setDoneTextView(0, null);
			navBarLayout.setDoneTextView(R.string.save, new OnClickListener() {
				@Override
				public void onClick(View v) {
					navBarLayout.setHomeTextGone();
					// Every empty required field, which means project, task and notes, is outlined
					// in red before the check, so the user sees all the gaps at once.
					if (TextUtils.isEmpty(projectView.getText())) {
						projectView.setBackgroundResource(R.drawable.read_stroke);
					}
					if (TextUtils.isEmpty(taskView.getText())) {
						taskView.setBackgroundResource(R.drawable.read_stroke);
					}
					EmptyFieldHighlighter notesHl = new EmptyFieldHighlighter();
					notesHl.bind(notesEdit, R.drawable.shape2);
					if (TextUtils.isEmpty(notesEdit.getText().toString())) {
						notesEdit.setBackgroundResource(R.drawable.read_stroke);
					}
					// Saving happens only when all three required fields have text and the shared
					// debounce allows it.
					if (TextUtils.isEmpty(projectView.getText()) || TextUtils.isEmpty(taskView.getText())
							|| TextUtils.isEmpty(notesEdit.getText())) {
					} else {
						int curClick = (int) System.currentTimeMillis();
						if (Math.abs(curClick - lastClickTime) > 1000) {
							lastClickTime = curClick;
							saveCommunication();
						}
					}
				}
			});
		}
	}

	/**
	 * Used only in message modes: it shows the weekend switch from incWeekend ("0" off, "1" on),
	 * relabels the start date as "from" and shows the end date from the detail.
	 */
	private void showHolidayRow() {
		holidayLayout.setVisibility(View.VISIBLE);
		if (incWeekend.equals("0")) {
			holidayIcon.setBackgroundResource(R.drawable.switchbutton_off);
		} else if (incWeekend.equals("1")) {
			holidayIcon.setBackgroundResource(R.drawable.switchbutton_on);
		}
		dateToLayout.setVisibility(View.VISIBLE);
		dateDisplayView.setText(R.string.from);
		dateToView.setText(DateUtil.formatDate(ProjectCommunicationActivity.this, editDate, dateFormat));
	}

	/**
	 * Expects "yyyyMMdd" digits; for example year 2024, month index 0 and day 5 come in as
	 * "20240105". A non-numeric string makes parseInt throw before any view changes.
	 */
	private void applyPickedDate(String datePart) {
		int rawPick = Integer.parseInt(datePart);
		Logger.getLogger(logTag).log(rawPick);
		formattedDate = DateUtil.formatByPattern(ProjectCommunicationActivity.this, dateFormat, datePart);
		if (pickerTarget == 0) {
			dateView.setText(formattedDate);
		} else if (pickerTarget == 1) {
			reminderDateView.setText(formattedDate);
		}
	}

	private void initCalendarYear() {
		Calendar cal = Calendar.getInstance();
		int yearNow = cal.get(Calendar.YEAR);
	}

	// 读取传入参数并初始化界面
	private void readIntent() {
		SharedPreferences userPres = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = userPres.getString("dateformat", "");
		Intent intent = getIntent();
		if (null != intent) {
			reqId = null == intent.getStringExtra("reqid") ? "" : intent.getStringExtra("reqid");
			finishedFlag = null == intent.getStringExtra("finished") ? "" : intent.getStringExtra("finished");
			this.createMode = intent.getBooleanExtra("isCreateNew", false);
			String fromWhere = intent.getStringExtra("comeFrom");
			showStatus = intent.getBooleanExtra("isShowStatus", false);
			// With both extras present the telephone-message check runs second, so mode ends up as
			// telephoneMessage.
			if (intent.getBooleanExtra("MqttMsg", false) && showStatus) {
				mode = OpenMode.MqttMsg;
				sourceFlag = "1";
				navBarLayout.hideAction();
				dateView.setVisibility(View.VISIBLE);
			}
			if (null != fromWhere && fromWhere.equals("TelephoneMessage") && showStatus) {
				mode = OpenMode.telephoneMessage;
				sourceFlag = "1";
				navBarLayout.hideAction();
				dateView.setVisibility(View.VISIBLE);
			}
		}

		// Edit path: the view fields get their values only once fetchDetail's message arrives.
		if (!createMode) {
			submitType = "200";
			setupSaveButton();
			initCalendarYear();
			setFieldsEnabled(true);
			fetchDetail();
		} else {
			// Create path: defaults first so the save button and the date setup see filled time
			// fields; a passed "dateStr" sets both the event date and the reminder date.
			submitType = "100";
			loadDefaultTimes();
			setupSaveButton();
			isInitialized = true;
			setFieldsEnabled(true);
			typeView.setText(R.string.communication);
			remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
			remindLayout.setVisibility(View.GONE);
			if (null != intent) {
				this.initialDate = null == intent.getStringExtra("dateStr") ? "" : intent.getStringExtra("dateStr");
				Logger.getLogger(logTag).log("textDate:" + initialDate);
				if (!TextUtils.isEmpty(initialDate)) {
					dateView.setText(DateUtil.formatDate(ProjectCommunicationActivity.this, initialDate, dateFormat));
					setReminderDate(initialDate);
				}
			}
		}

	}

	/**
	 * Runs after a detail is filled; later blocks override earlier ones, so the message-mode and
	 * team-calendar rules win over the finished/unfinished buttons.
	 */
	public void applyEditState() {
		// The numbers 2 and 23 here, and 13 and 6 below, are the ids buttonClickListener switches
		// on.
		if ("0".equals(finishedFlag)) { // 未完成：删除/完成
			bottomButtons.removeAllViews();
			bottomButtons.setVisibility(View.VISIBLE);
			bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
			bottomButtonBar.addButton(R.string.finish, 23, 0, R.color.White, 0);
		} else { // 已完成：只读
			navBarLayout.hideAction();
			setFieldsEnabled(false);
			bottomButtons.setVisibility(View.GONE);
		}
		projectLabel.setTextColor(getResources().getColor(R.color.greay));
		inviteeLabel.setTextColor(getResources().getColor(R.color.greay));
		// The project cannot be changed on an existing entry, whatever its state; the greyed
		// labels show this.
		projectView.setEnabled(false);
		if ((mode == OpenMode.telephoneMessage || mode == OpenMode.MqttMsg) && showStatus) {// 从手机短信界面来的，要判断状态也要显示
			navBarLayout.hideAction();
			remindLayout.setVisibility(View.GONE);
			remindRowLayout.setVisibility(View.GONE);
			setFieldsEnabled(false);
			bottomButtons.removeAllViews();
			bottomButtons.setVisibility(View.VISIBLE);
			bottomButtonBar.addButton(R.string.ca_accept, 13, 0, R.color.White, 0);
			bottomButtonBar.addButton(R.string.ca_reject, 6, 0, R.color.White, 0);
			projectLabel.setTextColor(getResources().getColor(R.color.Black));
			inviteeLabel.setTextColor(getResources().getColor(R.color.Black));
		}
		Intent intent = getIntent();
		// A team-calendar view is always read-only, with no buttons and no actions.
		if (intent != null && intent.getBooleanExtra("Calendar_Team", false) == true) {
			navBarLayout.hideAction();
			setFieldsEnabled(false);
			projectLabel.setTextColor(getResources().getColor(R.color.Black));
			inviteeLabel.setTextColor(getResources().getColor(R.color.Black));
			bottomButtons.setVisibility(View.GONE);
		}
	}

	/**
	 * Invitee views stay enabled even when the form is locked, so the invitee list can still be
	 * opened; listeners are set again on each call.
	 */
	private void setFieldsEnabled(boolean enabled) {
		projectView.setEnabled(enabled);
		typeView.setEnabled(enabled);
		taskView.setEnabled(enabled);
		placeView.setEnabled(enabled);
		inviteesView.setEnabled(true);
		dateView.setEnabled(enabled);
		beginTimeView.setEnabled(enabled);
		endTimeView.setEnabled(enabled);
		notesEdit.setEnabled(enabled);
		reminderDateView.setEnabled(enabled);
		reminderTimeView.setEnabled(enabled);
		remindSwitch.setEnabled(enabled);
		inviteesLayout.setEnabled(true);
		projectView.setOnClickListener(this);
		typeView.setOnClickListener(this);
		taskView.setOnClickListener(this);
		placeView.setOnClickListener(this);
		inviteesView.setOnClickListener(this);
		dateView.setOnClickListener(this);
		beginTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		notesEdit.setOnClickListener(this);
		inviteesLayout.setOnClickListener(this);
		remindSwitch.setOnClickListener(this);
		reminderDateView.setOnClickListener(this);
		reminderTimeView.setOnClickListener(this);
		// The attachment view receives the current photo fields and the same enabled flag as the
		// rest of the form.
		accessoryUtils.setAccessoryData(attachName, photoServerPath, photoOrgPath, photoStatus, enabled);

	}

	/**
	 * Zero-pads to two digits, so 7 gives "07" and 12 gives "12".
	 */
	private String padTwoDigits(int numVal) {
		return String.format("%02d", numVal);
	}

	private void fillFromList(List<CalendarProjectCommunicationmodel> list) {
		// Only the first detail is used. An empty list is ignored.
		if (list.isEmpty()) {
			// The empty case closes the progress dialog here because no fill follows.
			dismissDialog();
			return;
		}
		CalendarProjectCommunicationmodel model = list.get(0);
		if (model != null){
			
				photoServerPath = model.getPhotopath();
				attachName = model.getAttachname();
				projCode = model.getProj();
				projDesc = model.getProjdesc();
				wbsCode = model.getWbs();
				wbsDesc = model.getWbsdesc();
				dateRaw = model.getDate();
				beginTimeRaw = model.getBtime();
				endTimeRaw = model.getEtime();
				pickedBeginTime = model.getBtime();
				pickedEndTime = model.getEtime();
				// An entry without its own reminder time uses its begin time.
				if (TextUtils.isEmpty(model.getRemtime()) ) {
					reminderTime = pickedBeginTime;
				} else {
					reminderTime = model.getRemtime();
				}
				comments = model.getComments();
				model.getCategory();
				categoryDesc = model.getCategorydesc();
				location = model.getLocation();
				Logger.getLogger(logTag).log("location" + location);
				photoId = model.getPhotoid();
				photoOrgPath = model.getPhotoorgpath();
				photoServerPath = model.getPhotopath();
				inviteeModels = model.getList();
				// selectedIds is rebuilt from the fetched invitees so that saving without opening
				// the chooser resends the same people.
				selectedIds.clear();
				if (inviteeModels != null) {
					for (CalendarInviteesModel invitee : inviteeModels) {
						selectedIds.add(invitee.getEmpid());
					}
				}
				source = model.getSource();
				recordId = model.getId();
				uuid = model.getUuid();
				editDate = model.getEdate();
				incWeekend = model.getIncweekend();
				remindFlag = model.getIsremind() == null ? "" : model.getIsremind();
				
				fillViews(inviteeModels, model);
				applyEditState();
		}
	}

	/**
	 * Takes a server date ("yyyy-MM-dd"), which DateUtil.toDateNumber turns into a comparable
	 * number. Within 30 of today, the date is used as the reminder date. A later date is clamped
	 * to today plus 29 days, and an earlier one to today. The difference is counted in calendar
	 * days. For example, 20240131 and 20240201 differ by 1.
	 */
	public void setReminderDate(String xsDate){
	 	 // Both today and the given date are turned into compact integers, so comparing them as
	 	 // numbers orders them by day.
	 	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		 String nowStr = sdf.format(new Date(System.currentTimeMillis()));
		 String nowCompare = DateUtil.toCompactDate(ProjectCommunicationActivity.this, nowStr);
		 String alfkasd = DateUtil.toCompactDate(ProjectCommunicationActivity.this, xsDate);
		 int now = Integer.parseInt(nowCompare);
		 int date = Integer.parseInt(alfkasd);
	     // Dates up to 30 days from today by dayDistance keep the given date as reminder date.
	     if(DateUtil.dayDistance(now, date)<=30){
			 reminderDateView.setText(DateUtil.formatDate(ProjectCommunicationActivity.this, xsDate , dateFormat));
		 }else{
			 if(date>now){
				 //当前设定日期大于当前日期时 将提醒日期设定为当前日期的29天之后的日期
				 long rh =  System.currentTimeMillis()+2505600000L;//29天
				 nowStr = sdf.format(new Date(rh));
				 reminderDateView.setText(DateUtil.formatDate(ProjectCommunicationActivity.this, nowStr , dateFormat));
			 }else{
				 // 当前设定日期小于当前日期时 将提醒日期设定为当前日期时间
				 nowStr = sdf.format(Long.valueOf(System.currentTimeMillis()-1000));
				 reminderDateView.setText(DateUtil.formatDate(ProjectCommunicationActivity.this, nowStr , dateFormat));
			 }
		 }
	}	
		
	/**
	 * Pushes the stored detail into the views; times are shown as "HH:mm" from the first four
	 * characters, so "14300000" shows "14:30".
	 */
	private void fillViews(List<CalendarInviteesModel> list, CalendarProjectCommunicationmodel model) {
		projectView.setText(projDesc);
		typeView.setText(categoryDesc);
		taskView.setText(wbsDesc);
		placeView.setText(location);
		dateView.setText(DateUtil.formatDate(ProjectCommunicationActivity.this, dateRaw, dateFormat));
		// The reminder date falls back to the event date when the detail has none, and then passes
		// through setReminderDate's clamping.
		String av_date = TextUtils.isEmpty(model.getRemdate()) ? dateRaw  : model.getRemdate();
		setReminderDate(av_date);
		if (!TextUtils.isEmpty(reminderTime)) {
			reminderTimeView.setText(reminderTime.substring(0, 2) + ":" + reminderTime.substring(2, 4));
		} 
		if (!TextUtils.isEmpty(beginTimeRaw)) {
			beginTimeView.setText(beginTimeRaw.substring(0, 2) + ":" + beginTimeRaw.substring(2, 4));
		}
		if (!TextUtils.isEmpty(endTimeRaw)) {
			endTimeView.setText(endTimeRaw.substring(0, 2) + ":" + endTimeRaw.substring(2, 4));
		}
		notesEdit.setText(comments);
		if (remindFlag.equals("0")) {
			remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
			remindLayout.setVisibility(View.GONE);
		} else if (remindFlag.equals("1")) {
			// In message modes the reminder row is hidden even when reminders are on, because
			// those screens only accept or reject.
			remindSwitch.setBackgroundResource(R.drawable.switchbutton_on);
			// mode应该在readintent方法里面已经被mode赋值过了！
			if (mode != OpenMode.telephoneMessage && mode != OpenMode.MqttMsg) {
				remindLayout.setVisibility(View.VISIBLE);
			} else
				remindRowLayout.setVisibility(View.GONE);
		}

		// Matching runs on a worker thread because it queries the phone-book DAO.
		if (list != null && list.size() > 0) {
			new MatchInviteesThread().start();
		}
		// 从消息跳转过来时显示日期范围及是否包含周末
		if (mode == OpenMode.telephoneMessage || mode == OpenMode.MqttMsg) {
			showHolidayRow();
		}
	}

	/**
	 * 将日程标记为已完成
	 */
	public void markFinished() {
		String url_p = UrlBuilder.getInstance().buildUrlWithToken(this, ScheduleController.finishEventUrl);
		RequestParams params = new RequestParams();
		params.put("reqid", reqId);
		params.put("type", "5");
		AsyncHttpController.getInstance(this).post(ProjectCommunicationActivity.this, url_p, params, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object data) {

						try {
							if ("0".equals(((JSONObject) data).getString("code"))) {
								// 发送刷新数据的broadcast
								Intent intent = new Intent();
								intent.setAction("FINSHED");
								sendBroadcast(intent);
								navBarLayout.hideAction();
								setFieldsEnabled(false);
								bottomButtons.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onHaiSuccessOther(Object result) {
					}
				});
	}

	/**
	 * 删除日程
	 */
	public void deleteEvent() {
		String url_p = CookieTool.SessionKeys.loginUrl;
		url_p = CookieTool.getValue(this, url_p, url_p, Context.MODE_MULTI_PROCESS);
		url_p = url_p + "/app/ca/deleteEvent";
		String mStateHelper = CookieTool.SessionKeys.login;
		String mStateHelper2 = CookieTool.SessionKeys.token;
		String token = CookieTool.getValue(this, mStateHelper, mStateHelper2, Context.MODE_MULTI_PROCESS);
		try {
			url_p = url_p + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("uuid", uuid);
		params.add("type", "5");
		params.add("id", recordId);
		params.add("source", source);

		pDialog.show();
		parseData.postCancelBEPS(handler, params, url_p);
	}

	/**
	 * Reads "HH:mm" into pickedHour and pickedMinute; for a range such as "08:00 ~ 09:30" the part
	 * after the tilde gives 9 and 30. Empty text keeps the previous values.
	 */
	private void parseTimeInto(TextView timeSource) {
		String viewTextTemp = timeSource.getText().toString();
		if (viewTextTemp.contains("~")) {
			String[] arrays = viewTextTemp.split("\\~");
			viewTextTemp = arrays[1].trim().toString();
		}
		if (!TextUtils.isEmpty(viewTextTemp)) {
			pickedHour = Integer.parseInt(viewTextTemp.substring(0, 2));
			pickedMinute = Integer.parseInt(viewTextTemp.substring(3, 5));
		}
	}

	/**
	 * An empty view opens the dialog on today; otherwise the displayed date is turned back into
	 * server form first.
	 */
	private void openDatePicker(String displayText) {
		String dPart = displayText;
		if (TextUtils.isEmpty(dPart)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			dPart = sdf.format(new Date(System.currentTimeMillis()));
		} else {
			dPart = DateUtil.normalizeDate(ProjectCommunicationActivity.this, dPart, dateFormat);
		}
		int curClick = (int) System.currentTimeMillis();
		if (Math.abs(curClick - lastClickTime) > 1000) {
			lastClickTime = curClick;
			showDateRangeDialog(dPart);
		}
	}

	/**
	 * Only the start of the selection is used, formatted in the user's pattern, and pickerTarget
	 * chooses which view receives it.
	 */
	@Override
	public void onDateSelected(String start, String end, int date) {
		formattedDate = DateUtil.formatDate(ProjectCommunicationActivity.this, start, dateFormat);
		if (pickerTarget == 0) {
			dateView.setText(formattedDate);
		} else if (pickerTarget == 1) {
			reminderDateView.setText(formattedDate);
		}
	}

	private void showDateRangeDialog(String dPart) {
		CalendarDialog ins = new CalendarDialog(ProjectCommunicationActivity.this, this, false);
		ins.showDate(dPart);
		// For the reminder the dialog allows from just before now through now plus 29 days, both
		// given as "yyyy-MM-dd".
		if (pickerTarget == 1) {
			// 提醒日期只能在当前时间到29天之后之间选择
			long XSDate =  System.currentTimeMillis()+2505600000L;//29天
			Calendar btCal = Calendar.getInstance();
			Calendar etCal = Calendar.getInstance();
			btCal.setTimeInMillis( System.currentTimeMillis()-1000);
			etCal.setTimeInMillis(XSDate);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String btStr = sdf.format(btCal.getTime());
			String etStr = sdf.format(etCal.getTime());
			ins.setDateRange(btStr, etStr);
		}
		ins.show();

	}

	/**
	 * type matches timePickTarget: 0 begin, 1 end, 2 reminder.
	 */
	private void refreshTimeText(int type) {
		if (type == 0) {
			beginTimeView.setText(pickedBeginTime.substring(0, 2) + ":" + pickedBeginTime.substring(2, 4));
		} else if (type == 1) {
			endTimeView.setText(pickedEndTime.substring(0, 2) + ":" + pickedEndTime.substring(2, 4));
		} else if (type == 2) {
			reminderTimeView.setText(reminderTime.substring(0, 2) + ":" + reminderTime.substring(2, 4));
		}
	}

	/**
	 * Auto-mode prefill sets the project and WBS codes but writes only the project text, so the
	 * task view stays empty.
	 */
	@Override
	public void onModelReady(PwtModel model) {
		if (model != null) {
			projCode = model.getProj();
			wbsCode = model.getWbs();
			projectView.setText(model.getProjdesc());
		}
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			pickedYear = year;
			pickedMonth = monthOfYear;
			pickedDay = dayOfMonth;
			// Month is zero-based from the picker, hence +1; year, month index 0 and day 9 give
			// "yyyy0109".
			String datePart = String.valueOf(pickedYear) + padTwoDigits(pickedMonth + 1) + padTwoDigits(pickedDay);
			try {
				applyPickedDate(datePart);
			} catch (Exception e) {
			}
		}
	};

	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			pickedHour = hourOfDay;
			pickedMinute = minute;
			if (timePickTarget == 0) {
				// Each time is stored as "HHmm0000"; for example 14:05 gives "14050000".
				pickedBeginTime = String.valueOf(padTwoDigits(pickedHour)) + String.valueOf(padTwoDigits(pickedMinute))
						+ "0000";
			} else if (timePickTarget == 1) {
				pickedEndTime = String.valueOf(padTwoDigits(pickedHour)) + String.valueOf(padTwoDigits(pickedMinute))
						+ "0000";
			} else if (timePickTarget == 2) {
				reminderTime = String.valueOf(padTwoDigits(pickedHour)) + String.valueOf(padTwoDigits(pickedMinute))
						+ "0000";
			}
			// Display errors are swallowed, so a bad stored time never crashes the picker
			// callback.
			try {
				refreshTimeText(timePickTarget);
			} catch (Exception e) {
			}
		}
	};

	private OnClickListener photoListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new timestamped file name is made on every click, so photos are never overwritten.
			photoPath = storageDir + "/" + System.currentTimeMillis() + ".jpg";
			photoDialog.dismiss();
			switch (v.getId()) {
			case R.id.btn_pick_photo:
				Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
				innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(innerIntent, 60);
				break;
			case R.id.btn_take_photo:
				ImageTool.getInstance().recycleBitmap(ProjectCommunicationActivity.this.photoBitmap);
				// The camera is launched only when external storage is mounted; the file is
				// created first so the camera has a Uri to write to.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					photoFile = new File(photoPath);
					if (!photoFile.exists()) {
						try {
							photoFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					photoUri = Uri.fromFile(photoFile);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					startActivityForResult(cameraIntent, 70);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 底部按钮（删除/完成/接受/拒绝）点击监听
	 */
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View view) {
			int tag = ((ActionTag) view.getTag()).getId();
			int currentTime;
			switch (tag) {
			case 13: // 接受
				currentTime = (int) System.currentTimeMillis();
				if (Math.abs(currentTime - lastClickTime) > 1000) {
					lastClickTime = currentTime;
					pDialog.show();
					// Accept shows the progress dialog here, while reject receives the dialog to
					// manage itself.
					parseData.accept(handler, ProjectCommunicationActivity.this, reqId);
				}
				break;
			case 6: // 拒绝
				currentTime = (int) System.currentTimeMillis();
				if (Math.abs(currentTime - lastClickTime) > 1000) {
					lastClickTime = currentTime;
					parseData.reject(handler, ProjectCommunicationActivity.this, reqId, pDialog);
				}
				break;
			case 2: // 删除
				currentTime = (int) System.currentTimeMillis();
				if (Math.abs(currentTime - lastClickTime) > 1000) {
					lastClickTime = currentTime;
					deleteEvent();
				}
				break;
			case 23: // 完成
				markFinished();
				break;
			default:
				break;
			}
		}
	};

}
