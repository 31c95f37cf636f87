/*
 * Lets an employee switch two attendance reminders on or off: one a number of minutes before the
 * work start time and one a number of minutes after the work end time. For each reminder it keeps
 * the switch, the label, the stored settings and a local notification in step. initDate loads the
 * employee id, reads both reminders from AttendanceStore, and turns on with a 15-minute default
 * any reminder that has never been stored. A switch tap saves the new status and either cancels or
 * schedules the notification (ids 2 and 3). Tapping a time row opens ChooseDateActivity, and a new
 * minute value arrives as a "gotowork" or "nextwork" broadcast carrying "time", which is then
 * shown, saved and rescheduled.
 */
package com.dorrafen.psa.activity.me;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.storage.AttendanceStore;
import com.dorrafen.psa.config.SettingsStore;
import com.dorrafen.psa.config.SettingsStore.EmpKeys;
import com.dorrafen.psa.config.SettingsStore.ServerKeys;
import com.dorrafen.psa.tool.AmountFormatter;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.tencent.android.tpush.XGPushManager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 考勤提醒设置
 */
public class WorkAttendanceRemindActivity extends BaseActivity implements
		View.OnClickListener {

	private String tag = "WorkAttendanceRemindActivity";

	/**
	 * Lead and lag minutes held as decimal strings, where "" means nothing has been stored yet.
	 */
	private String goWorkTime = "";
	private String nextWorkTime = "";
	/**
	 * Reminder status: "1" on, "0" off, "" never stored; initReminders treats "" differently from
	 * "0".
	 */
	private String goWorkStatus = "";
	private String nextWorkStatus = "";

	/**
	 * Holds the employee-id values read in initReminders; loadAttendance, saveGoWork and
	 * saveNextWork all look up "empid" here, so it must be loaded before any of them run.
	 */
	private Map<String, String> settings;

	private ImageView goWorkSwitch;
	private ImageView nextWorkSwitch;
	private RelativeLayout goWorkTimeLayout;
	private RelativeLayout nextWorkTimeLayout;
	private TextView goWorkTimeView;
	private TextView nextWorkTimeView;

	@Override
	protected int getLayoutId() {
		return R.layout.workattendanceremindactivity_layout;
	}

	@Override
	protected void findViewById() {
		goWorkSwitch = (ImageView) findViewById(R.id.iv_gowork_right);
		nextWorkSwitch = (ImageView) findViewById(R.id.iv_nextwork_right);

		goWorkTimeLayout = (RelativeLayout) findViewById(R.id.rll_choosegotime);
		nextWorkTimeLayout = (RelativeLayout) findViewById(R.id.rll_choosenexttime);
		goWorkTimeView = (TextView) findViewById(R.id.iv_choosegotime_right);
		nextWorkTimeView = (TextView) findViewById(R.id.iv_choosenexttime_right);

		goWorkSwitch.setOnClickListener(this);
		nextWorkSwitch.setOnClickListener(this);
		goWorkTimeLayout.setOnClickListener(this);
		nextWorkTimeLayout.setOnClickListener(this);
		bindLabels();
	}

	private void bindLabels() {
		TextView label1 = (TextView) findViewById(R.id.tv_gowork_left);
		TextView label2 = (TextView) findViewById(R.id.tv_choosegotime_left);
		TextView label3 = (TextView) findViewById(R.id.tv_nextwork_left);
		TextView label4 = (TextView) findViewById(R.id.tv_choosenexttime_left);
		label1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.goworkreminded));
		label2.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.reminder_time));
		label3.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.nextworkreminded));
		label4.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.reminder_time));
	}

	@Override
	protected void initTitle(NavBarLayout n) {
		n.setTitle(R.string.attendance_set);
		n.setHomeAsUp(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		initReminders();
	}

	/**
	 * 初始化提醒状态
	 */
	private void initReminders() {
		// Must come before loadAttendance, which keys its reads by settings.get("empid").
		settings = SettingsStore.getValues(this, EmpKeys.FILE, ServerKeys.EMP_ID);

		loadAttendance();

		// Status "1" shows the stored minutes. An empty status is treated as a first visit: the
		// reminder is switched on with 15 minutes, saved and scheduled. Status "0" matches neither
		// branch and leaves the views as inflated.
		if (!TextUtils.isEmpty(goWorkStatus) && goWorkStatus.equals("1")) {

			goWorkTimeLayout.setVisibility(View.VISIBLE);
			goWorkSwitch.setBackgroundResource(R.drawable.switchbutton_on);

			String s = ResourceCache.getInstance(this).getLocalizedString(R.string.BeforeWorkTime);
			goWorkTimeView.setText(DialogHelper.formatPlaceholders(s, goWorkTime));

		} else if (TextUtils.isEmpty(goWorkStatus)) {

			goWorkTimeLayout.setVisibility(View.VISIBLE);
			goWorkSwitch.setBackgroundResource(R.drawable.switchbutton_on);

			String s = ResourceCache.getInstance(this).getLocalizedString(R.string.BeforeWorkTime);
			goWorkTimeView.setText(DialogHelper.formatPlaceholders(s, "15"));

			goWorkStatus = "1";
			goWorkTime = "15";
			saveGoWork();
			scheduleGoWork();

		}

		if (!TextUtils.isEmpty(nextWorkStatus) && nextWorkStatus.equals("1")) {

			nextWorkTimeLayout.setVisibility(View.VISIBLE);
			nextWorkSwitch.setBackgroundResource(R.drawable.switchbutton_on);

			String s = ResourceCache.getInstance(this).getLocalizedString(R.string.AfterWorkTime);
			nextWorkTimeView.setText(DialogHelper.formatPlaceholders(s, nextWorkTime));
		} else if (TextUtils.isEmpty(nextWorkStatus)) {

			nextWorkTimeLayout.setVisibility(View.VISIBLE);
			nextWorkSwitch.setBackgroundResource(R.drawable.switchbutton_on);

			String s = ResourceCache.getInstance(this).getLocalizedString(R.string.AfterWorkTime);
			nextWorkTimeView.setText(DialogHelper.formatPlaceholders(s, "15"));

			nextWorkStatus = "1";
			nextWorkTime = "15";
			saveNextWork();
			scheduleNextWork();
		}
	}

	/**
	 * 读取上下班考勤提醒设置
	 */
	private void loadAttendance() {
		Map<String, String> goWork = AttendanceStore.getGoWork(this,
				settings.get("empid"));
		// Missing keys become "", so later equals and isEmpty checks never meet null.
		goWorkTime = goWork.get("gotime") == null ? "" : goWork.get("gotime");
		goWorkStatus = goWork.get("gostatus") == null ? "" : goWork
				.get("gostatus");

		Map<String, String> nextWork = AttendanceStore.getNextWork(this,
				settings.get("empid"));
		nextWorkTime = nextWork.get("nexttime") == null ? "" : nextWork
				.get("nexttime");
		nextWorkStatus = nextWork.get("nextstatus") == null ? "" : nextWork
				.get("nextstatus");

	}

	@Override
	protected void Destroy() {
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("gotowork");
		filter.addAction("nextwork");
	}

	@Override
	protected void oonReceive(String action, int what, Bundle bundle) {
		if (action.equals("gotowork")) {

			// The arriving minutes are shown, stored and scheduled without checking goWorkStatus.
			goWorkTime = bundle.getString("time", "");

			String s = ResourceCache.getInstance(this).getLocalizedString(R.string.BeforeWorkTime);
			goWorkTimeView.setText(DialogHelper.formatPlaceholders(s, goWorkTime));

			saveGoWork();
			scheduleGoWork();

		} else if (action.equals("nextwork")) {

			nextWorkTime = bundle.getString("time", "");

			String s = ResourceCache.getInstance(this).getLocalizedString(R.string.AfterWorkTime);
			nextWorkTimeView.setText(DialogHelper.formatPlaceholders(s, nextWorkTime));

			saveNextWork();
			scheduleNextWork();
		}
	}

	/**
	 * 安卓本地提醒器
	 */
	private void scheduleGoWork() {

		String today = getTodayDate();
		// The work start time is read as a four-character HHmm string: characters 0-1 are the hour
		// and 2-3 the minute.
		String onworktime = SettingsStore.getString(this, EmpKeys.FILE,
				EmpKeys.BTIME, 4);
		if (!TextUtils.isEmpty(onworktime)) {
			String hour = onworktime.substring(0, 2);
			String minute = onworktime.substring(2, 4);

			// Subtracts the lead minutes and borrows one hour when the minute part is smaller. For
			// example, "0930" with 15 gives hour "09" and minute "15"; "0900" with 15 gives hour
			// "8" and minute 0 + 45 = "45"; "0915" with 15 gives hour "09" and minute "0".
			if (Integer.parseInt(minute) > Integer.parseInt(goWorkTime)) {

				minute = String.valueOf(Integer.parseInt(minute)
						- Integer.parseInt(goWorkTime));

			} else if (Integer.parseInt(minute) < Integer.parseInt(goWorkTime)) {

				hour = String.valueOf(Integer.parseInt(hour) - 1);
				minute = String.valueOf(Integer.parseInt(minute)
						+ (60 - Integer.parseInt(goWorkTime)));

			} else if (Integer.parseInt(minute) == Integer
					.parseInt(goWorkTime)) {

				minute = "0";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "kaoqing");
			Logger.getLogger(tag).log((Object) ("today=" + today));
			Logger.getLogger(tag).log((Object) ("hour=" + hour));
			Logger.getLogger(tag).log((Object) ("minute=" + minute));
			Logger.getLogger(tag).log((Object) ("gotime=" + goWorkTime));
			// Uses notification id 2, the same id that onClick cancels when this reminder is
			// switched off; the map tags it with type "kaoqing".
			AmountFormatter.addNotification(this, R.string.clock_reminded,
					today, hour, minute, 2, map);
		}
	}

	private void scheduleNextWork() {

		String today = getTodayDate();
		// The end time uses the same HHmm layout as the start time.
		String afterworktime = SettingsStore.getString(this, EmpKeys.FILE,
				EmpKeys.ETIME, 4);
		if (!TextUtils.isEmpty(afterworktime)) {
			String hour = afterworktime.substring(0, 2);
			String minute = afterworktime.substring(2, 4);

			// Adds the lag minutes and carries into the hour at 60 or more. For example, "1730"
			// with 15 gives 17:45; "1750" with 15 gives 65, so hour "18" and minute "5"; "1745"
			// with 15 gives exactly 60, so hour "18" and minute "0".
			if (Integer.parseInt(minute) + Integer.parseInt(nextWorkTime) > 60) {

				hour = String.valueOf(Integer.parseInt(hour) + 1);
				minute = String.valueOf(Integer.parseInt(minute)
						+ Integer.parseInt(nextWorkTime) - 60);
			} else if (Integer.parseInt(minute)
					+ Integer.parseInt(nextWorkTime) < 60) {

				minute = String.valueOf(Integer.parseInt(minute)
						+ Integer.parseInt(nextWorkTime));
			} else if (Integer.parseInt(minute)
					+ Integer.parseInt(nextWorkTime) == 60) {

				hour = String.valueOf(Integer.parseInt(hour) + 1);
				minute = "0";
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "kaoqing");
			// Uses id 3, which onClick cancels for the after-work switch.
			AmountFormatter.addNotification(this, R.string.clock_reminded,
					today, hour, minute, 3, map);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_gowork_right:
			// Turning off hides the time row, stores "0" and cancels notification 2 but keeps
			// goWorkTime, so switching back on reuses it. Turning on schedules only when a minute
			// value is known. In both cases the new status is saved.
			if (goWorkStatus.equals("1")) {

				goWorkTimeLayout.setVisibility(View.GONE);
				goWorkSwitch.setBackgroundResource(R.drawable.switchbutton_off);
				goWorkStatus = "0";

				XGPushManager.cancelNotifaction(this, 2);
			} else {

				goWorkTimeLayout.setVisibility(View.VISIBLE);
				goWorkSwitch.setBackgroundResource(R.drawable.switchbutton_on);
				goWorkStatus = "1";

				if (!TextUtils.isEmpty(goWorkTime)) {
					String s = ResourceCache.getInstance(this).getLocalizedString(R.string.BeforeWorkTime);
					goWorkTimeView.setText(DialogHelper.formatPlaceholders(s, goWorkTime));

					scheduleGoWork();
				}
			}

			saveGoWork();

			break;
		case R.id.iv_nextwork_right:
			// The same toggle for the after-work reminder, cancelling notification 3 when switched
			// off.
			if (nextWorkStatus.equals("1")) {

				nextWorkTimeLayout.setVisibility(View.GONE);
				nextWorkSwitch
						.setBackgroundResource(R.drawable.switchbutton_off);
				nextWorkStatus = "0";

				XGPushManager.cancelNotifaction(this, 3);
			} else {

				nextWorkTimeLayout.setVisibility(View.VISIBLE);
				nextWorkSwitch.setBackgroundResource(R.drawable.switchbutton_on);
				nextWorkStatus = "1";

				if (!TextUtils.isEmpty(nextWorkTime)) {
					String s = ResourceCache.getInstance(this).getLocalizedString(R.string.AfterWorkTime);
					nextWorkTimeView.setText(DialogHelper.formatPlaceholders(s, nextWorkTime));

					scheduleNextWork();
				}
			}

			saveNextWork();

			break;

		case R.id.rll_choosegotime:
			Intent n = new Intent(this, ChooseDateActivity.class);
			// The "sign" extra is true from the before-work row and false from the after-work row.
			n.putExtra("sign", true);
			startActivity(n);
			break;

		case R.id.rll_choosenexttime:
			Intent n2 = new Intent(this, ChooseDateActivity.class);
			n2.putExtra("sign", false);
			startActivity(n2);
			break;
		}
	}

	private void saveGoWork() {
		// Stored under a file named "MeGoWork" plus the employee id, so each employee keeps
		// separate values.
		Map<String, String> map = SettingsStore.toMap("gotime", goWorkTime,
				"gostatus", goWorkStatus);
		SettingsStore.saveMap(this, "MeGoWork"
				+ settings.get("empid"), map);
	}

	private void saveNextWork() {
		Map<String, String> map = SettingsStore.toMap("nexttime", nextWorkTime,
				"nextstatus", nextWorkStatus);
		SettingsStore.saveMap(this, "MeNextWork"
				+ settings.get("empid"), map);
	}

	private String getTodayDate() {
		// A new formatter is made on each call; it returns today's eight-digit yyyyMMdd string in
		// the device's default time zone, which is passed as the notification date.
		java.text.DateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(new Date(System.currentTimeMillis()));

	}
}
