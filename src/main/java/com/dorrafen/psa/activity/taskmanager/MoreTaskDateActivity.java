/*
 * Shows a dialog-sized form that begins, finishes or adjusts a task's dates, or hands the task to
 * another manager, then posts the change and broadcasts the outcome. onCreate sizes the window,
 * binds the views and reads the launch extras into fields. refreshViews then lays out the form for
 * the type in activityType. The date rows open a CalendarDialog whose onDateSelected callback
 * writes formatted dates back into the two text views. The manager row starts
 * SelectTaskManagerActivity with request code 100, and onActivityResult stores the chosen id. OK
 * runs submit, which reads those views and fields back into request parameters; sendRequest posts
 * them, and a success reply leads to a broadcast and finish.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener and calendar selection listener, so all user input arrives
 * through onClick and onDateSelected and meets in the shared fields below.
 */
public class MoreTaskDateActivity extends Activity implements View.OnClickListener, CalendarDialog.SelectionListener {

	protected TextView titleText;
	protected TextView planDateLabel;
	protected TextView planDateText;
	protected TextView actualDateLabel;
	protected TextView actualDateText;
	protected TextView notesLabel;
	protected TextView taskManagerLabel;
	protected TextView taskManagerText;
	protected EditText notesInput;
	protected LinearLayout planDateLayout;
	protected LinearLayout actualDateLayout;
	protected LinearLayout taskManagerLayout;
	protected Button okButton;
	protected Button cancelButton;

	/**
	 * Picks the broadcast action after a successful request: "0" (also the default when the extra
	 * is absent) sends "MoreTaskDateActivity", and any other value appends "_TEAM".
	 */
	protected String flag = "";
	protected String uuid;
	/**
	 * Every switch compares this as a string. An empty value, the default when the extra is
	 * missing, matches no case, so refreshViews only sets the button and notes labels.
	 */
	protected String activityType; // 100: begin, 101: finish, 102: adjust, 103: transfer
	protected String planDate;
	/**
	 * For types 100 and 101 setTodayDate overwrites this with today's compact date. For 102 it
	 * fills the second row, which is labelled as the planned finish date.
	 */
	protected String actualDate;
	/**
	 * User display format from the "config" preferences. It is passed to DateUtil.formatDate when
	 * showing dates and to DateUtil.normalizeDate when reading the text views back.
	 */
	protected String dateFormat;
	protected String managerId;
	/**
	 * Not set from the launch extras, so it stays null until a manager is picked in
	 * onActivityResult. submit refuses type 103 while it is empty.
	 */
	protected String newManagerId;
	protected String managerName;
	protected String selectedManagerName;
	protected String taskType;
	protected String practicalStartDate;
	/**
	 * Defaults to -1 when the extra is absent. It is echoed back unchanged in the success
	 * broadcast.
	 */
	protected int position;
	protected String projectCompleteRate;
	protected String isEvacuate;
	/**
	 * These four paths are turned into full request URLs by UrlBuilder.buildUrlWithToken in
	 * submit.
	 */
	protected String beginTaskPath = "/app/taskcoop/begintask";
	protected String finishTaskPath = "/app/taskcoop/finishtask";
	protected String adjustTaskPath = "/app/taskcoop/adjusttask";
	protected String transferManagerPath = "/app/taskcoop/transfermanager";

	protected AsyncHttpController requestManager;

	/**
	 * Builds a yyyyMMdd string with no separators. Calendar.MONTH is zero-based, hence the +1:
	 * January's 0 becomes 1, which is padded to "01".
	 */
	private void setTodayDate() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		actualDate = String.valueOf(year) + formatTwoDigits(month) + formatTwoDigits(day);
	}

	/**
	 * Centres the window at 80% of the display's width and 60% of its height and dims what lies
	 * behind it. For example, a 1080x1920 display gives an 864x1152 window.
	 */
	private void setWindowLayout() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = (int) ((double) display.getWidth() * 0.8);
		layoutParams.height = (int) ((double) display.getHeight() * 0.6);
		layoutParams.alpha = 1.0f;
		layoutParams.dimAmount = 0.5f;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * Only refreshViews for type 102 calls this. Task type "0" lets both date rows be edited. Task
	 * type "1" greys and disables the start row, leaving only the finish row clickable. Any other
	 * value leaves the rows as they are.
	 */
	private void updateTaskTypeViews() {
		switch (taskType) {
			case "0":
				planDateLayout.setEnabled(true);
				actualDateLayout.setEnabled(true);
				planDateLabel.setTextColor(getResources().getColor(R.color.black));
				actualDateLabel.setTextColor(getResources().getColor(R.color.black));
				break;
			case "1":
				planDateLayout.setEnabled(false);
				actualDateLayout.setEnabled(true);
				planDateLabel.setTextColor(getResources().getColor(R.color.greay));
				actualDateLabel.setTextColor(getResources().getColor(R.color.black));
				break;
		}
	}

	/**
	 * Must run after setContentView. Every later method reads these fields and assumes they were
	 * found.
	 */
	public void bindViews() {
		notesInput = findViewById(R.id.et_notes);
		okButton = findViewById(R.id.btn_docdescOk);
		cancelButton = findViewById(R.id.btn_docdescCancle);
		planDateLayout = findViewById(R.id.ll_plansdate);
		actualDateLayout = findViewById(R.id.ll_actualsdate);
		taskManagerLayout = findViewById(R.id.ll_taskmanager);
		titleText = findViewById(R.id.tv_title);
		planDateLabel = findViewById(R.id.tv_plansdateres);
		planDateText = findViewById(R.id.tv_plansdate);
		actualDateLabel = findViewById(R.id.tv_actualdateres);
		actualDateText = findViewById(R.id.tv_actualdate);
		notesLabel = findViewById(R.id.tv_notesres);
		taskManagerLabel = findViewById(R.id.tv_taskmanagerres);
		taskManagerText = findViewById(R.id.tv_taskmanager);
	}

	/**
	 * Every request carries uuid and the notes text. The date types add the displayed dates,
	 * converted back through normalizeDate, under their own parameter names. For type 102 the
	 * first row goes out as plansdate and the second as planedate.
	 */
	public void submit() {
		boolean shouldSend = true;
		String method = "";
		String notes = notesInput.getText().toString();
		RequestParams params = new RequestParams();
		params.add("uuid", uuid);
		params.add("notes", notes);
		switch (activityType) {
			case "100":
				method = UrlBuilder.getInstance().buildUrlWithToken(this, beginTaskPath);
				params.add("bdate", DateUtil.normalizeDate(this, actualDateText.getText().toString(), dateFormat));
				break;
			case "101":
				method = UrlBuilder.getInstance().buildUrlWithToken(this, finishTaskPath);
				params.add("edate", DateUtil.normalizeDate(this, actualDateText.getText().toString(), dateFormat));
				break;
			case "102":
				method = UrlBuilder.getInstance().buildUrlWithToken(this, adjustTaskPath, "uuid", uuid, "plansdate");
				String plansDate = DateUtil.normalizeDate(this, planDateText.getText().toString(), dateFormat);
				String planeDate = DateUtil.normalizeDate(this, actualDateText.getText().toString(), dateFormat);
				params.add("plansdate", plansDate);
				params.add("planedate", planeDate);
				break;
			case "103":
				// from and to are added before the check below, so the same params object is
				// reused by whichever send path follows.
				params.add("from", managerId);
				params.add("to", newManagerId);
				// A missing new manager outlines the manager row with the red stroke and sends
				// nothing. onActivityResult restores the normal background after a pick.
				if (TextUtils.isEmpty(newManagerId)) {
					taskManagerLayout.setBackgroundResource(R.drawable.read_stroke);
					return;
				}
				// No current manager or isEvacuate "0" sends immediately with ischangemanager "0".
				// Otherwise a confirmation naming the current manager is shown first.
				if (TextUtils.isEmpty(managerId)) {
					managerId = "";
					method = UrlBuilder.getInstance().buildUrlWithToken(this, transferManagerPath);
					params.add("ischangemanager", "0");
					sendRequest(method, params);
				} else if (TextUtils.equals("0", isEvacuate)) {
					method = UrlBuilder.getInstance().buildUrlWithToken(this, transferManagerPath);
					params.add("ischangemanager", "0");
					sendRequest(method, params);
				} else {
					String dialo = ResourceCache.getInstance(this).getLocalizedString(R.string.TaskManager_ChangeManager);
					String msg = DialogHelper.formatPlaceholders(dialo, new String[]{managerName});
					// Both dialog listeners send the captured params. The first adds
					// ischangemanager "0" and the second adds "1".
					DialogHelper.getInstance().showMessageDialog(
							this,
							msg,
							R.string.Message,
							R.string.no,
							R.string.yes,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String method = UrlBuilder.getInstance().buildUrlWithToken(MoreTaskDateActivity.this, transferManagerPath);
									params.add("ischangemanager", "0");
									sendRequest(method, params);
								}
							},
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String method = UrlBuilder.getInstance().buildUrlWithToken(MoreTaskDateActivity.this, transferManagerPath);
									params.add("ischangemanager","1");
									sendRequest(method, params);
								}
							},
							false
					);
				}
				// Each type 103 path has either sent already, returned, or left sending to the
				// dialog, so the shared send below must not run.
				shouldSend = false;
				break;
		}
		if (shouldSend) {
			sendRequest(method, params);
		}
	}

	/**
	 * One listener serves all five views, and onClick tells them apart by view id.
	 */
	public void setClickListeners() {
		planDateLayout.setOnClickListener(this);
		actualDateLayout.setOnClickListener(this);
		taskManagerLayout.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Sets titles, labels, visibility and initial values for the current type. For 100 and 101,
	 * today's date replaces actualDate, and the plan row is greyed and disabled so only the actual
	 * date can change. For 102, the first row shows the actual start when taskType is "1" and
	 * otherwise the planned start. For 103, the date row is hidden and the first row shows the
	 * current manager's name read-only.
	 */
	public void refreshViews() {
		switch (activityType) {
			case "100":
				actualDateLayout.setVisibility(View.VISIBLE);
				taskManagerLayout.setVisibility(View.GONE);
				setTodayDate();
				titleText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.begintask));
				planDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.plansdate));
				actualDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.actualsdate));
				planDateLabel.setTextColor(getResources().getColor(R.color.greay));
				actualDateLabel.setTextColor(getResources().getColor(R.color.black));
				planDateLayout.setEnabled(false);
				planDateText.setText(DateUtil.formatDate(this, planDate, dateFormat));
				// actualDate here is the compact string from setTodayDate, so it goes through
				// toDashDate before formatDate. planDate is passed as received.
				actualDateText.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, actualDate), dateFormat));
				break;
			case "101":
				actualDateLayout.setVisibility(View.VISIBLE);
				taskManagerLayout.setVisibility(View.GONE);
				setTodayDate();
				titleText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.finishtask));
				planDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.planfinishdate));
				actualDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.actualedate));
				planDateLabel.setTextColor(getResources().getColor(R.color.greay));
				actualDateLabel.setTextColor(getResources().getColor(R.color.black));
				planDateLayout.setEnabled(false);
				planDateText.setText(DateUtil.formatDate(this, planDate, dateFormat));
				actualDateText.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, actualDate), dateFormat));
				break;
			case "102":
				actualDateLayout.setVisibility(View.VISIBLE);
				taskManagerLayout.setVisibility(View.GONE);

				titleText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.adjusttask));
				if ("1".equals(taskType)) {
					planDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.actualsdate));
					planDateText.setText(DateUtil.formatDate(this, practicalStartDate, dateFormat));
				} else {
					planDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.plansdate));
					planDateText.setText(DateUtil.formatDate(this, planDate, dateFormat));
				}
				actualDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.planfinishdate));
				// Unlike types 100 and 101, type 102 displays actualDate as received and does not
				// replace it with today.
				actualDateText.setText(DateUtil.formatDate(this, actualDate, dateFormat));
				this.updateTaskTypeViews();
				break;
			case "103":
				actualDateLayout.setVisibility(View.GONE);
				taskManagerLayout.setVisibility(View.VISIBLE);
				titleText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.transfermanager));
				planDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.orgtaskmanager));
				taskManagerLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.taskdirector));
				planDateLabel.setTextColor(getResources().getColor(R.color.greay));
				taskManagerLabel.setTextColor(getResources().getColor(R.color.black));
				planDateLayout.setEnabled(false);
				planDateText.setText(managerName);
				break;
		}
		// These three labels are set for every type, including an unrecognised one.
		okButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ok));
		cancelButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));
		notesLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.comments));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 matches the startActivityForResult call in onClick. A null data intent leaves
		// any earlier selection untouched.
		if (requestCode == 100) {
			if (data == null) {
				return;
			}
			selectedManagerName = data.getStringExtra("name") == null ? "" : data.getStringExtra("name");
			newManagerId = data.getStringExtra("id") == null ? "" : data.getStringExtra("id");
			taskManagerText.setText(selectedManagerName);
			// Restores the normal background, clearing the red stroke left by a failed submit.
			taskManagerLayout.setBackgroundResource(R.drawable.pressed_statusme);
		}
	}

	/**
	 * For type 102 both date rows open the same range calendar marked with both current dates, and
	 * only the last markDays argument differs. For other types the plan row opens mode 1 and the
	 * actual row mode 2. onDateSelected treats selectMode 1 as the plan row and any other value as
	 * the actual row.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_plansdate:
				String t1 = planDateText.getText().toString();
				String t2 = actualDateText.getText().toString();
				String startDate = DateUtil.normalizeDate(this, t1, dateFormat);
				String endDate = DateUtil.normalizeDate(this, t2, dateFormat);
				if (TextUtils.equals("102", activityType)) {
					CalendarDialog dialog = new CalendarDialog(this, this, 1, true);
					dialog.markDays(startDate, endDate, false);
					dialog.show();
				} else {
					CalendarDialog dialog = new CalendarDialog(this, this, 1, false);
					dialog.showDate(startDate);
					dialog.show();
				}
				break;
			case R.id.ll_actualsdate:
				String p1 = planDateText.getText().toString();
				String p2 = actualDateText.getText().toString();
				String s1 = DateUtil.normalizeDate(this, p1, dateFormat);
				String s2 = DateUtil.normalizeDate(this, p2, dateFormat);
				if (TextUtils.equals("102", activityType)) {
					CalendarDialog dialog = new CalendarDialog(this, this, 1, true);
					dialog.markDays(s1, s2, true);
					dialog.show();
				} else {
					CalendarDialog dialog = new CalendarDialog(this, this, 2, false);
					dialog.showDate(s2);
					dialog.show();
				}
				break;
			case R.id.ll_taskmanager:
				Intent intent = new Intent(this, SelectTaskManagerActivity.class);
				// The current manager id is sent under the key "orgid".
				intent.putExtra("orgid", managerId);
				intent.putExtra("uuid", uuid);
				startActivityForResult(intent, 100);
				break;
			case R.id.btn_docdescCancle:
				finish();
				break;
			case R.id.btn_docdescOk:
				submit();
				break;
		}
	}

	/**
	 * The order matters. requestWindowFeature must precede setContentView. bindViews must precede
	 * setClickListeners and refreshViews. readIntentExtras must precede refreshViews, which
	 * switches on activityType.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_taskselectdate_layout);
		setWindowLayout();
		bindViews();
		setClickListeners();
		readIntentExtras();
		refreshViews();
		CommonUtils.fixOrientationOnOreo(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Outside the single API level checked here, or without a translucent theme, the call goes
	 * through unchanged.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
			// On Android 8.0 with a translucent theme, orientation requests are ignored
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	/**
	 * Each string extra falls back to "" when absent (flag falls back to "0"), so later switches,
	 * equals checks and broadcasts see no null. dateFormat is "" when the preference was never
	 * saved.
	 */
	public void readIntentExtras() {
		SharedPreferences sharedPreferences = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = sharedPreferences.getString("dateformat", "");
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getStringExtra("flag") == null ? "0": intent.getStringExtra("flag");
			uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
			activityType = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
			planDate = intent.getStringExtra("sdateplan") == null ? "" : intent.getStringExtra("sdateplan");
			actualDate = intent.getStringExtra("sdateactual") == null ? "" : intent.getStringExtra("sdateactual");
			managerId = intent.getStringExtra("managerid") == null ? "" : intent.getStringExtra("managerid");
			managerName = intent.getStringExtra("manager") == null ? "" : intent.getStringExtra("manager");
			taskType = intent.getStringExtra("tasktype") == null ? "" : intent.getStringExtra("tasktype");
			practicalStartDate = intent.getStringExtra("practicalStartDate") == null ? "" : intent.getStringExtra("practicalStartDate");
			position = intent.getIntExtra("position", -1);
			projectCompleteRate = intent.getStringExtra("projcomprate") == null ? "" : intent.getStringExtra("projcomprate");
			isEvacuate = intent.getStringExtra("isevacuate") == null ? "": intent.getStringExtra("isevacuate");
		}
	}

	/**
	 * Pads to at least two digits: 7 becomes "07" and 12 stays "12".
	 */
	private String formatTwoDigits(int value) {
		return String.format("%02d", Integer.valueOf(value));
	}

	/**
	 * A reply counts as success only when "code" is "0" or "2". Any other code does nothing, and
	 * the form stays open for another try.
	 */
	private void sendRequest(String url, RequestParams params) {
		Log.i("tag", "requestParams==" + params);
		requestManager = AsyncHttpController.getInstance(this);
		requestManager.post(this, url, params, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				try {
					String code = ((JSONObject) response).getString("code");
					if ("0".equals(code) || "2".equals(code)) {
						JSONArray datas;
						String days = "";
						// Only code "2" reaches the datas lookup, because the first clause adds
						// nothing once code equals "2". For example, datas [{"days":"3"}] gives
						// days "3", while code "0" leaves it "". If datas is absent, getJSONArray
						// throws, and the catch below skips the broadcast.
						if (!"0".equals(code) && "2".equals(code) && (datas = ((JSONObject) response).getJSONArray("datas")) != null && datas.length() > 0) {
							days = datas.getJSONObject(0).optString("days");
						}
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						if ("0".equals(flag)) {
							intent.setAction("MoreTaskDateActivity");
						} else {
							intent.setAction("MoreTaskDateActivity_TEAM");
						}
						bundle.putInt("position", position);
						bundle.putString("type", activityType);
						bundle.putString("uuid", uuid);
						bundle.putString("projcomprate", projectCompleteRate);
						// A manager transfer sends empty dates. The other types send each
						// displayed date normalised, or "" when its view is empty.
						if ("103".equals(activityType)) {
							bundle.putString("datetop", "");
							bundle.putString("datebottom", "");
						} else {
							if (TextUtils.isEmpty(planDateText.getText().toString())) {
								bundle.putString("datetop", "");
							} else {
								bundle.putString("datetop", DateUtil.normalizeDate(MoreTaskDateActivity.this, planDateText.getText().toString(), dateFormat));
							}
							if (TextUtils.isEmpty(actualDateText.getText().toString())) {
								bundle.putString("datebottom", "");
							} else {
								bundle.putString("datebottom", DateUtil.normalizeDate(MoreTaskDateActivity.this, actualDateText.getText().toString(), dateFormat));
							}
						}
						bundle.putString("days", days);
						intent.putExtras(bundle);
						sendBroadcast(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Nothing happens on this path, so the form stays open.
			@Override
			public void onHaiSuccessOther(Object response) {

			}
		});
	}

	/**
	 * Puts no position or isevacuate extra, so readIntentExtras yields position -1 and isEvacuate
	 * "". A type 103 launch with a non-empty managerId therefore always shows the confirmation
	 * dialog in submit.
	 */
	public static void startActivity(Context context,String flag, String activityType, String uuid, String planDate, String actualDate, String managerId,
			String managerName, String taskType, String practicalStartDate, String projectCompleteRate) {
		Intent intent = new Intent(context, MoreTaskDateActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("type", activityType);
		intent.putExtra("uuid", uuid);
		intent.putExtra("sdateplan", planDate);
		intent.putExtra("sdateactual", actualDate);
		intent.putExtra("managerid", managerId);
		intent.putExtra("manager", managerName);
		intent.putExtra("tasktype", taskType);
		intent.putExtra("practicalStartDate", practicalStartDate);
		intent.putExtra("projcomprate", projectCompleteRate);
		context.startActivity(intent);
	}

	/**
	 * Puts no projcomprate extra, so the success broadcast carries "" for it.
	 */
	public static void startActivityWithPosition(Context context,String flag, String activityType, String uuid, String planDate, String actualDate, String managerId,
            String managerName, String taskType, String practicalStartDate, int position, String isEvacuate) {
		Intent intent = new Intent(context, MoreTaskDateActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("type", activityType);
		intent.putExtra("uuid", uuid);
		intent.putExtra("sdateplan", planDate);
		intent.putExtra("sdateactual", actualDate);
		intent.putExtra("managerid", managerId);
		intent.putExtra("manager", managerName);
		intent.putExtra("tasktype", taskType);
		intent.putExtra("practicalStartDate", practicalStartDate);
		intent.putExtra("position", position);
		intent.putExtra("isevacuate", isEvacuate);
		context.startActivity(intent);
	}

	/**
	 * For type 102 both rows take the returned range, s1 as the first and s2 as the second,
	 * whatever the mode. Otherwise mode 1 fills only the plan row from s1, and any other mode
	 * fills only the actual row from s2.
	 */
	@Override
	public void onDateSelected(String s1, String s2, int selectMode) {
		if (TextUtils.equals("102", activityType)) {
			String d1 = DateUtil.formatDate(this, s1, dateFormat);
			String d2 = DateUtil.formatDate(this, s2, dateFormat);
			planDateText.setText(d1);
			actualDateText.setText(d2);
		} else {
			if (selectMode == 1) {
				String date = DateUtil.formatDate(this, s1, dateFormat);
				planDateText.setText(date);
			} else {
				String date = DateUtil.formatDate(this, s2, dateFormat);
				actualDateText.setText(date);
			}
		}
	}
}
