/*
 * Shows attendance statistics in two tabs: a team view queried by day or by month, and a personal
 * view queried over one of five preset ranges. For each reply it handles, it swaps a freshly built
 * fragment into the content frame. Every load builds a request URL from the session token, the
 * employee id and the current mode, shows the progress dialog, and hands the URL and the handler
 * to the parse-data singleton; the handler then dismisses the dialog and shows either the list or
 * an empty view with an error. The modes (tabType, dateMode, personageMode) and the date text in
 * weekText are the shared state; the arrow buttons, pickers, tabs and popup menu all change them
 * and persist them through EmployeeCookies. On start the modes are read back so the last view
 * reappears, and users without direct subordinates see only the personal view.
 */
package com.dorrafen.psa.activity.work_attendance;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.productionvalue.DayHiddenDatePickerDialog;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Work_attendance_censusBean;
import com.dorrafen.psa.model.parsedata.Work_attendanceParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.EmployeeCookies;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for its own tab group, for its arrow buttons and date text, and for day
 * picks from CalendarDialog.
 */
public class CheckinginStatisticsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener, CalendarDialog.SelectionListener {
	protected String tag = "CheckinginStatisticsActivity";
	/**
	 * Static reference assigned in findViewById(), so it points at the most recently set-up
	 * instance.
	 */
	public static CheckinginStatisticsActivity instance;
	protected FrameLayout fragmentContainer;// 容器
	protected RadioGroup tabMenu;
	protected RadioButton departmentRadio, personageRadio;
	protected LinearLayout dateLayout;
	protected TextView weekText;
	protected ImageView leftTitleBtn, rightTitleBtn;
	protected LinearLayout parentLayout;
	protected AttendanceDepartmentFragment departmentFragment;// 考勤统计部门数据的界面
	protected AttendanceDepartmentFragment2 personageFragment;// 考勤统计个人数据的界面
	/**
	 * Refilled by each load from CookieTool; only the "empid" entry is read, and it is sent as the
	 * docemp query parameter.
	 */
	protected Map<String, String> headerParams;
	protected Work_attendanceParseData parseData;// 解析数据类
	protected int dateMode = 1, personageMode = 3; // 考勤统计部门的选择模式：1代表日，2代表月；统计个人的选择模式：3-7

	protected int tabType = 1;// 团队统计选择的页签 1表示团队 2表示个人
	protected String token = "";
	protected String refreshFlag = "1";// 个人考勤的refresh参数
	protected String range = "";// 个人考勤查询范围，0本周，1上周，2近一周，3本月，4上月
	protected List<Work_attendance_censusBean> statisticsList = new ArrayList<>();// 考勤统计实体类
	protected String dateFormat = "";// 日期显示格式
	/**
	 * Working month (1 to 12) and year for month-mode navigation. They are parsed from weekText
	 * before each shift and written back by shiftMonth().
	 */
	protected int month = 0;
	protected int year = 0;
	private PopupWindow popupWindow;// 右上角弹出菜单
	private View popupView;
	private String todayDate = "";// yyyy-MM-dd
	private PhoneBookDao sortLoader;// 获取是否有直属下级
	private List<SortModel> sortModels;// 直属下级数据
	/**
	 * The int-cast value of currentTimeMillis at the last accepted tap on the date text;
	 * showWeekPicker() uses it to ignore taps within 1000 ms.
	 */
	protected int lastClickTime = 0;

	/**
	 * Receives what parseData posts for both loaders: 1125 is success with the list in obj, 1126
	 * is failure with a FailureMsgBean in obj, and 1285 is an error with a string resource id in
	 * arg1. Each case dismisses the progress dialog before touching any views.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the activity is finishing; skipping them avoids fragment
			// transactions and dialogs on a screen that is going away.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1125: {
				// 获取数据成功
				dismissDialog();
				// A success with a null obj only closes the progress dialog and leaves the current
				// fragment in place.
				if (msg.obj != null) {
					statisticsList = (List<Work_attendance_censusBean>) msg.obj;
					// 开始显示页面
					if (tabType == 1) {
						// The day/month bar may have been hidden by an earlier failure, so a
						// successful team reply shows it again.
						dateLayout.setVisibility(View.VISIBLE);
						/***** 考勤统计部门数据 *****/
						StringBuilder sp = new StringBuilder();
						sp.append(weekText.getText().toString().trim());
						// The fragment gets the date text as shown, either a day in the display
						// format or a month such as 2024-3, together with dateMode.
						departmentFragment = new AttendanceDepartmentFragment(statisticsList, dateMode, sp.toString());
						// 显示对应的Fragment
						getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, departmentFragment)
								.commitAllowingStateLoss();
					} else if (tabType == 2) {
						/***** 考勤统计个人数据 *****/
						personageFragment = new AttendanceDepartmentFragment2(statisticsList, personageMode);
						getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, personageFragment)
								.commitAllowingStateLoss();
					}
				}
				break;
			}
			case 1126: {
				// 获取数据失败，显示失败描述
				dismissDialog();
				// statisticsList may still be the same list object that a previous success handed
				// to a fragment, so clear() empties that object too before the empty fragment is
				// built.
				statisticsList.clear();
				// On failure the team view hides the day/month bar, and both tabs show a fragment
				// built from the empty list.
				if (tabType == 1) {
					/***** 考勤统计部门数据 *****/
					dateLayout.setVisibility(View.GONE);
					departmentFragment = new AttendanceDepartmentFragment(statisticsList, dateMode, weekText.getText()
							.toString().trim());
					// 显示对应的Fragment
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, departmentFragment)
							.commitAllowingStateLoss();
				} else if (tabType == 2) {
					/***** 考勤统计个人数据 *****/
					personageFragment = new AttendanceDepartmentFragment2(statisticsList, personageMode);
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, personageFragment)
							.commitAllowingStateLoss();
				}
				// If obj is null or is not a FailureMsgBean, the cast or getDesc() throws and the
				// empty catch skips the error dialog, leaving only the empty fragment.
				try {
					FailureMsgBean fmb = (FailureMsgBean) msg.obj;
					String mesage = fmb.getDesc();
					DialogHelper.getInstance().showListDialog(CheckinginStatisticsActivity.this, R.string.error,
							mesage, R.string.ok, null, false);
				} catch (Exception e) {

				}
				break;
			}
			case 1285: {
				// 出错，arg1为提示信息的资源id
				dismissDialog();
				// Same empty-view handling as case 1126; only the source of the message differs.
				statisticsList.clear();
				if (tabType == 1) {
					/***** 考勤统计部门数据 *****/
					dateLayout.setVisibility(View.GONE);
					departmentFragment = new AttendanceDepartmentFragment(statisticsList, dateMode, weekText.getText()
							.toString().trim());
					// 显示对应的Fragment
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, departmentFragment)
							.commitAllowingStateLoss();
				} else if (tabType == 2) {
					/***** 考勤统计个人数据 *****/
					personageFragment = new AttendanceDepartmentFragment2(statisticsList, personageMode);
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, personageFragment)
							.commitAllowingStateLoss();
				}
				// arg1 is passed to showLoadingDialog as the message resource id; a failure here
				// is only logged.
				try {
					DialogHelper.getInstance().showLoadingDialog(CheckinginStatisticsActivity.this, R.string.error,
							msg.arg1, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(tag).log(e.getMessage());
				}
				break;
			}
			}
		}
	};

	/**
	 * Clears the user values kept by EmployeeCookies when the base class runs its destroy hook.
	 */
	@Override
	protected void Destroy() {
		// 清除userCookie的所有数据
		EmployeeCookies.clearUserCookies(CheckinginStatisticsActivity.this);
	}

	@Override
	protected void oonReceive(String action, int type, Bundle bundle) {

	}

	/**
	 * Returns false, and the filter and receive hooks stay empty, so this screen handles no
	 * broadcasts.
	 */
	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	/**
	 * Binds the views, applies the localized tab labels and wires the click and tab listeners.
	 */
	@Override
	protected void findViewById() {
		fragmentContainer = (FrameLayout) findViewById(R.id.fl_main_content);
		tabMenu = (RadioGroup) findViewById(R.id.tab_menu);
		departmentRadio = (RadioButton) findViewById(R.id.rb_department);
		personageRadio = (RadioButton) findViewById(R.id.rb_personage);
		dateLayout = (LinearLayout) findViewById(R.id.ll_tit_date);
		weekText = (TextView) findViewById(R.id.tv_att_week);
		leftTitleBtn = (ImageView) findViewById(R.id.att_left_title_btn);
		rightTitleBtn = (ImageView) findViewById(R.id.att_right_title_btn);
		parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
		// 初始资源文件的获取
		initResCache();

		leftTitleBtn.setOnClickListener(this);
		rightTitleBtn.setOnClickListener(this);
		weekText.setOnClickListener(this);
		tabMenu.setOnCheckedChangeListener(this);
		// Assigned last, after all views and listeners are set.
		instance = this;
	}

	@Override
	protected void initDate(Bundle bundle) {
		// Called before applyCachedMode() below, which can start a load that calls pDialog.show().
		createProgressDialog(CheckinginStatisticsActivity.this);
		// 设置解析数据
		sortLoader = new PhoneBookDao(CheckinginStatisticsActivity.this);
		parseData = Work_attendanceParseData.getInstance();
		// dateFormat is the display pattern. By their use here, DateUtil.formatDate turns
		// yyyy-MM-dd into this pattern and normalizeDate turns it back, and every day shown in
		// weekText passes through them.
		SharedPreferences localSharedPreferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
		dateFormat = localSharedPreferences.getString("dateformat", "");
		// Direct subordinates of the signed-in user; a null or empty result limits the screen to
		// the personal tab.
		sortModels = sortLoader.queryBySupervisor(CheckinginStatisticsActivity.this);
		// 获取当前日期
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Fixed when the screen starts; the forward-arrow limits and the fallback dates use this
		// value rather than the live clock.
		todayDate = format.format(new Date(System.currentTimeMillis()));
		// Restores the saved tab and mode; in the case with no subordinates it also starts the
		// personal load.
		applyCachedMode(sortModels);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.checkinginstatisticsactivity_layout;
	}

	/*
	 * 方法名称：initTitle() 方法作用：显示活动的标题 参数说明： Parasm1：activitytitle
	 * 活动的标题View 返回值：无返回值
	 */
	@Override
	protected void initTitle(NavBarLayout activitytitle) {
		activitytitle.setTitle(R.string.attStat);
		activitytitle.setHomeAsUp(this);

		initTitleMenu(activitytitle);
	}

	// 当页面切换的时候，从新设置值,显示对应的界面
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_department: {
			// When the date text is empty, day mode is forced and the text is filled from the
			// cached day or, failing that, from today in the display format. A non-empty text
			// keeps the current day or month mode.
			if (TextUtils.isEmpty(weekText.getText().toString().trim())) {
				String date = "";
				String cacheDate = EmployeeCookies.getDailyValue(CheckinginStatisticsActivity.this, dateFormat);
				Logger.getLogger("hhdsdasdasdczxcdsasda").log("cacheDate=" + cacheDate);
				if (TextUtils.isEmpty(cacheDate)) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date d = new Date(System.currentTimeMillis());
					date = format.format(d);
					weekText.setText(DateUtil.formatDate(CheckinginStatisticsActivity.this, date, dateFormat));
				} else {
					weekText.setText(cacheDate);
				}

				dateMode = 1;
			}
			tabType = 1;
			tabMenuSelect(R.id.rb_department);
			// Persists the mode through EmployeeCookies before loading; applyCachedMode() reads
			// these positions back on the next start.
			EmployeeCookies.setPositionType(CheckinginStatisticsActivity.this, dateMode);
			// 根据模式加载数据
			EmployeeCookies.setDtPosition(CheckinginStatisticsActivity.this, dateMode);
			loadDepartmentData();
			break;
		}
		case R.id.rb_personage:
			// The day/month bar belongs to the team view only.
			dateLayout.setVisibility(View.GONE);
			tabType = 2;
			tabMenuSelect(R.id.rb_personage);
			EmployeeCookies.setPositionType(CheckinginStatisticsActivity.this, personageMode);
			EmployeeCookies.setPsPosition(CheckinginStatisticsActivity.this, personageMode);
			loadPersonageData();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the radio states and text colours in step: the selected tab is white and the other
	 * uses q_blue. setChecked on a button already in that state changes nothing. A real change
	 * goes through the RadioGroup, which calls onCheckedChanged while that listener is attached.
	 */
	private void tabMenuSelect(int checkedId) {
		if (checkedId == R.id.rb_department) {
			departmentRadio.setChecked(true);
			personageRadio.setChecked(false);
			departmentRadio.setTextColor(Color.WHITE);
			personageRadio.setTextColor(getResources().getColor(R.color.q_blue));
		} else if (checkedId == R.id.rb_personage) {
			departmentRadio.setChecked(false);
			personageRadio.setChecked(true);
			personageRadio.setTextColor(Color.WHITE);
			departmentRadio.setTextColor(getResources().getColor(R.color.q_blue));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.att_left_title_btn: {
			// 向左按钮
			String currentDate = weekText.getText().toString().trim();
			// The left arrow steps back one day or one month with no lower limit; an empty date
			// text does nothing.
			if (!TextUtils.isEmpty(currentDate)) {
				if (dateMode == 1) {
					// The display text is turned back into yyyy-MM-dd so that shiftDate can split
					// it on '-'. The result is reformatted and cached as the daily value.
					currentDate = DateUtil.normalizeDate(CheckinginStatisticsActivity.this, currentDate, dateFormat);
					String date = shiftDate(currentDate, -1);
					weekText.setText(DateUtil.formatDate(CheckinginStatisticsActivity.this, date, dateFormat));
					EmployeeCookies.saveDailyValue(CheckinginStatisticsActivity.this, weekText.getText().toString().trim(),
							dateFormat);
				} else if (dateMode == 2) {
					// Month text is read as a 4-digit year at positions 0-3 and the month after
					// the separator, so both 2024-3 and 2024-03 give year 2024, month 3.
					year = Integer.parseInt(currentDate.substring(0, 4));
					month = Integer.parseInt(currentDate.substring(5, currentDate.length()));
					shiftMonth(-1);
				}
				// Reloads with whatever weekText now holds, in either mode.
				loadDepartmentData();
			}
			break;
		}
		case R.id.att_right_title_btn:
			// 向右按钮
			String currentDate = weekText.getText().toString().trim();
			if (!TextUtils.isEmpty(currentDate)) {
				if (dateMode == 1) {
					currentDate = DateUtil.normalizeDate(CheckinginStatisticsActivity.this, currentDate, dateFormat);
					// Today goes through the display format and back, so it is compared in the
					// same yyyy-MM-dd form as the current date.
					String date = DateUtil.formatDate(CheckinginStatisticsActivity.this, todayDate, dateFormat);
					date = DateUtil.normalizeDate(CheckinginStatisticsActivity.this, date, dateFormat);
					if (!TextUtils.isEmpty(currentDate)) {
						DateFormat forma1 = new SimpleDateFormat("yyyy-MM-dd");
						java.util.Date d1;
						java.util.Date d2;
						try {
							d1 = forma1.parse(currentDate);
							d2 = forma1.parse(date);
							// Moving forward is refused when the shown day is today or later. For
							// example, current 2024-05-20 against today 2024-05-20 shows the
							// message and returns without a reload.
							if (d1.getTime() >= d2.getTime()) {
								// 当前日期不早于今天
								DialogHelper.getInstance().showListDialog(
										CheckinginStatisticsActivity.this,
										R.string.Message,
										ResourceCache.getInstance(CheckinginStatisticsActivity.this).getLocalizedString(
												R.string.attendance_data_message), R.string.ok, null, false);
								return;
							} else if (d1.getTime() < d2.getTime()) {
								// Only an earlier day reaches this step, so the new day is at most
								// today.
								currentDate = shiftDate(currentDate, 1);
								weekText
										.setText(DateUtil.formatDate(CheckinginStatisticsActivity.this, currentDate, dateFormat));
								EmployeeCookies.saveDailyValue(CheckinginStatisticsActivity.this, weekText.getText()
										.toString().trim(), dateFormat);
							}
						} catch (Exception e) {

							// A parse failure is only printed; the code then continues to
							// loadDepartmentData() with the text unchanged.
							e.printStackTrace();
						}
					}

				} else if (dateMode == 2) {
					// The forward month is refused when year*12+month of the shown month is not
					// below today's. Shown 2024-5 with today 2024-05-20 gives 24293 >= 24293, so
					// the message appears. Shown 2024-4 gives 24292, so it moves on to 2024-5.
					year = Integer.parseInt(currentDate.substring(0, 4));
					month = Integer.parseInt(currentDate.substring(5, currentDate.length()));
					// 1.当前年份*12+当前月份》=现在年份*12+现在月份 禁止选择
					// 2.当前年份*12+当前月份《现在年份*12+现在月份 允许选择
					if ((Integer.parseInt(currentDate.substring(0, 4)) * 12 + Integer.parseInt(currentDate.substring(5,
							currentDate.length()))) >= (Integer.parseInt(todayDate.substring(0, 4)) * 12 + Integer
							.parseInt(todayDate.substring(5, 7)))) {
						DialogHelper.getInstance().showListDialog(
								CheckinginStatisticsActivity.this,
								R.string.Message,
								ResourceCache.getInstance(CheckinginStatisticsActivity.this).getLocalizedString(
										R.string.attendance_mouth_message), R.string.ok, null, false);
						return;
					}
					// year and month were parsed just above, so shiftMonth() starts from the shown
					// month.
					shiftMonth(1);
				}
				loadDepartmentData();
			}
			break;
		case R.id.tv_att_week:
			onWeekTextClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests team statistics for the date in weekText. Type 0 sends the day as yyyy-MM-dd in
	 * period, and type 1 sends the month as yyyy-MM, so the text 2024-3 becomes period 2024-03.
	 * With any other dateMode, both type and period stay empty. The reply arrives on the handler.
	 */
	private void loadDepartmentData() {
		// Token and login URL are read from multi-process preferences on every call, so a changed
		// session is picked up by the next load.
		token = CookieTool.getValue(CheckinginStatisticsActivity.this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		headerParams = CookieTool.getValues(CheckinginStatisticsActivity.this, CookieTool.WorkTimeKeys.loginTime,
				new String[] { CookieTool.SessionKeys.empId });
		String url = CookieTool.getValue(CheckinginStatisticsActivity.this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
				+ "/app/tc/finddeptlist";
		String type = "";
		String period = "";
		if (dateMode == 1) {
			period = DateUtil.normalizeDate(CheckinginStatisticsActivity.this, weekText.getText().toString(),
					dateFormat);
			type = "0";
		} else if (dateMode == 2) {
			String retm = weekText.getText().toString().trim();
			// The month part is padded to two digits whatever width the text has.
			period = retm.substring(0, 4) + "-" + padTwoDigits(Integer.valueOf(retm.substring(5, retm.length())));
			type = "1";
		}
		// Only the token and the employee id are URL-encoded; type and period are appended as
		// built.
		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
					+ URLEncoder.encode(headerParams.get("empid"), "utf-8") + "&type=" + type + "&period="
					+ period;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The token value is masked as *** before the URL is logged.
		Logger.getLogger(tag).log("submit_url=" + url.replaceFirst("token=[^&]*", "token=***"));
		// The dialog stays up until the handler processes one of its three reply codes.
		pDialog.show();
		parseData.getdepartmentData(handler, url);
	}

	/**
	 * 月份格式化，0-9月补零
	 * */
	private String padTwoDigits(int v) {
		// Pads to at least two digits: 3 gives 03, and 12 stays 12.
		return String.format("%02d", v);
	}

	/**
	 * Requests personal statistics with the same session values and handler as
	 * loadDepartmentData(), but sends range and refresh instead of type and period.
	 */
	private void loadPersonageData() {
		token = CookieTool.getValue(CheckinginStatisticsActivity.this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		headerParams = CookieTool.getValues(CheckinginStatisticsActivity.this, CookieTool.WorkTimeKeys.loginTime,
				new String[] { CookieTool.SessionKeys.empId });
		String url = CookieTool.getValue(CheckinginStatisticsActivity.this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
				+ "/app/tc/findlist";
		// 调用解析类的接口开始请求网络，获取数据
		if (personageMode == 3) {
			// personageMode 3 to 7 maps to range 0 to 4, so mode 6 sends range=3. Any other mode
			// keeps the range from the previous call.
			range = "0";
		} else if (personageMode == 4) {
			range = "1";
		} else if (personageMode == 5) {
			range = "2";
		} else if (personageMode == 6) {
			range = "3";
		} else if (personageMode == 7) {
			range = "4";
		}
		// refreshFlag is sent as it is; nothing in this class changes it from 1.
		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
					+ URLEncoder.encode(headerParams.get("empid"), "utf-8") + "&range=" + range
					+ "&refresh=" + refreshFlag;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(tag).log("submit_url=" + url.replaceFirst("token=[^&]*", "token=***"));
		pDialog.show();
		parseData.getdepartmentData(handler, url);
	}

	/**
	 * Month picker for month mode. It opens on the year and month from weekText, or on the current
	 * month if the text is empty. The month is reduced by 1 because the picker counts from 0, and
	 * the day of month is today's.
	 */
	private void showDatePicker() {
		String date = weekText.getText().toString();

		Calendar now = Calendar.getInstance();

		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		if (!TextUtils.isEmpty(date)) {
			year = Integer.parseInt(date.substring(0, 4));
			month = Integer.parseInt(date.substring(5, (date.length()))) - 1;
		}

		DayHiddenDatePickerDialog dialog = new DayHiddenDatePickerDialog(this,
				5, new DayHiddenDatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int yearpick, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so picking March 2024 builds 2024-3.
						// formatYearMonth turns that into 2024-03 before it is shown, cached and
						// loaded.
						String yearup = String.format("%d-%d", yearpick, monthOfYear + 1);
						String weekTime = formatYearMonth(yearup);
						weekText.setText(weekTime);
						EmployeeCookies.setMonthlyValue(CheckinginStatisticsActivity.this, weekText.getText().toString()
								.trim());
						loadDepartmentData();
					}
				}, year, month, now.get(Calendar.DAY_OF_MONTH), 1);

		dialog.show();
	}

	/**
	 * Moves month and year by one in either direction, keeping month in 1-12 and carrying into the
	 * year: 12 forward becomes 1 of the next year, and 1 back becomes 12 of the previous year. Any
	 * param other than 1 or -1 leaves both values alone but still rewrites and caches the text.
	 */
	private void shiftMonth(int param) {
		if (param == 1) {
			if (month == 12) {
				month = 0;
				year++;
			}
			month++;

		} else if (param == -1) {
			// A month of 0, the field's initial value, also wraps to 12 after the decrement,
			// through the -1 check.
			month--;
			if (month == -1 || month == 0) {
				month = 12;
				year--;
			}
		}
		// The text is written without padding, as in 2024-3; loadDepartmentData pads it when
		// building the request.
		weekText.setText(String.valueOf(year) + "-" + String.valueOf(month));
		EmployeeCookies.setMonthlyValue(CheckinginStatisticsActivity.this, weekText.getText().toString().trim());
	}

	/**
	 * 当有个人信息和下属信息 根据位置恢复参数并显示或隐藏
	 * @param position
	 *            保存的选择模式
	 * */
	private void restoreMode(int position) {
		// Used when the user has subordinates, so the tab bar is shown. A saved position below 3
		// is a team mode and becomes dateMode; 3 or more is a personal mode and becomes
		// personageMode. The other mode is read from a separate slot: typeOne for personageMode,
		// typeTwo for dateMode.
		parentLayout.setVisibility(View.VISIBLE);
		// 恢复下属信息的考勤统计
		if (position < 3) {
			// 下属信息
			int personage = EmployeeCookies.getPositionType(CheckinginStatisticsActivity.this,
					EmployeeCookies.typeOne);
			tabType = 1;
			dateMode = position;
			personageMode = personage;
			// Fills weekText for the restored dateMode even on the personal tab, so a later switch
			// to the team tab finds a date.
			restoreSavedDate();
			tabMenuSelect(R.id.rb_department);
		} else {
			// 恢复个人信息的考勤统计
			int team = EmployeeCookies.getPositionType(CheckinginStatisticsActivity.this, EmployeeCookies.typeTwo);
			dateLayout.setVisibility(View.GONE);
			tabType = 2;
			personageMode = position;
			dateMode = team;
			restoreSavedDate();
			tabMenuSelect(R.id.rb_personage);
		}
	}

	/**
	 * 格式化年月，月份只有一位时补零
	 * 
	 * @param yearmonth
	 * @return
	 */
	private String formatYearMonth(String yearmonth) {
		// Expects a 4-digit year, a one-character separator and then the month digits. 2024-3 and
		// 2024-03 both give 2024-03, empty input returns an empty string, and a year with nothing
		// after the separator is returned unchanged.
		if (!TextUtils.isEmpty(yearmonth)) {
			String year = yearmonth.substring(0, 4);
			String month = yearmonth.substring(5, (yearmonth.length()));
			if (!TextUtils.isEmpty(month)) {
				int monthInt = Integer.parseInt(month);
				yearmonth = year + "-" + padTwoDigits(monthInt);
			}

		} else {
			yearmonth = "";
		}

		return yearmonth;
	}

	/**
	 * 当有个人信息和下属信息 首次加载显示数据为缓存数据
	 * @param list
	 *            直属下级列表
	 * */
	private void applyCachedMode(List<SortModel> list) {
		// Saved position from the last visit, read from the typeZero slot.
		int position = EmployeeCookies.getPositionType(CheckinginStatisticsActivity.this, EmployeeCookies.typeZero);
		// 个人考勤
		if (list == null || list.size() == 0) {
			// No subordinates: both the tab bar and the day/month bar are hidden, and only
			// personal data is loaded.
			parentLayout.setVisibility(View.GONE);
			dateLayout.setVisibility(View.GONE);
			tabType = 2;
			// When the saved position is a personal mode, personageMode is taken from the typeOne
			// slot; otherwise the default 3, sent as range 0, stays.
			if (position > 2) {
				personageMode = EmployeeCookies.getPositionType(CheckinginStatisticsActivity.this,
						EmployeeCookies.typeOne);
			}
			loadPersonageData();
		} else {
			// 团队和个人恢复上次退出的显示模式
			restoreMode(position);
		}
	}

	/**
	 * 初始化资源文件的获取
	 */
	private void initResCache() {
		// Tab labels come from ResourceCache rather than from the layout's own text.
		departmentRadio.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.team));
		personageRadio.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_p));
	}

	private void initTitleMenu(NavBarLayout activitytitle) {
		// The more button rebuilds the popup on every tap, so its visible group and check marks
		// follow the current tab and modes.
		activitytitle.setDoneImageView(R.drawable.bar_more, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				createPopupWindow();

				// Screen position of the button, used to place the popup one button-width to its
				// left and just below it.
				int[] location = new int[2];
				view.getLocationOnScreen(location);

				int width = view.getWidth();
				popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - width, location[1]
						+ view.getHeight());
				popupWindow.showAsDropDown(view);
			}
		});
	}

	private void createPopupWindow() {
		popupWindow = new PopupWindow(CheckinginStatisticsActivity.this);
		LayoutInflater inflater = LayoutInflater.from(CheckinginStatisticsActivity.this);
		popupView = inflater.inflate(R.layout.chat_pop, null);
		bindPopupViews();
		popupWindow.setContentView(popupView);
		int width = getResources().getDimensionPixelSize(R.dimen.capop_width);
		popupWindow.setWidth(width);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Focusable and outside-touchable with a background drawable set, so a tap outside closes
		// the popup.
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setAnimationStyle(R.style.AnimationFade);
	}

	/**
	 * Fills the popup with localized labels and shows only the group for the current tab: rows 1-2
	 * for team, rows 3-7 for personal. The active mode is marked with its check image, and all
	 * seven rows share popupClickListener.
	 */
	private void bindPopupViews() {
		LinearLayout capop1 = (LinearLayout) popupView.findViewById(R.id.ca_pop1);
		LinearLayout capop2 = (LinearLayout) popupView.findViewById(R.id.ca_pop2);

		LinearLayout capopl1 = (LinearLayout) popupView.findViewById(R.id.ca_pop_l1);
		LinearLayout capopl2 = (LinearLayout) popupView.findViewById(R.id.ca_pop_l2);
		LinearLayout capopl3 = (LinearLayout) popupView.findViewById(R.id.ca_pop_l3);
		LinearLayout capopl4 = (LinearLayout) popupView.findViewById(R.id.ca_pop_l4);
		LinearLayout capopl5 = (LinearLayout) popupView.findViewById(R.id.ca_pop_l5);
		LinearLayout capopl6 = (LinearLayout) popupView.findViewById(R.id.ca_pop_l6);
		LinearLayout capopl7 = (LinearLayout) popupView.findViewById(R.id.ca_pop_l7);

		ImageView iv1 = (ImageView) popupView.findViewById(R.id.iv_pop1);
		ImageView iv2 = (ImageView) popupView.findViewById(R.id.iv_pop2);
		ImageView iv3 = (ImageView) popupView.findViewById(R.id.iv_pop3);
		ImageView iv4 = (ImageView) popupView.findViewById(R.id.iv_pop4);
		ImageView iv5 = (ImageView) popupView.findViewById(R.id.iv_pop5);
		ImageView iv6 = (ImageView) popupView.findViewById(R.id.iv_pop6);
		ImageView iv7 = (ImageView) popupView.findViewById(R.id.iv_pop7);

		TextView capopLText1 = (TextView) popupView.findViewById(R.id.ca_pop_t1);
		TextView capopLText2 = (TextView) popupView.findViewById(R.id.ca_pop_t2);
		TextView capopLText3 = (TextView) popupView.findViewById(R.id.ca_pop_t3);
		TextView capopLText4 = (TextView) popupView.findViewById(R.id.ca_pop_t4);
		TextView capopLText5 = (TextView) popupView.findViewById(R.id.ca_pop_t5);
		TextView capopLText6 = (TextView) popupView.findViewById(R.id.ca_pop_t6);
		TextView capopLText7 = (TextView) popupView.findViewById(R.id.ca_pop_t7);

		capopLText1.setText(ResourceCache.getInstance(CheckinginStatisticsActivity.this).getLocalizedString(
				R.string.attendance_day));
		capopLText2.setText(ResourceCache.getInstance(CheckinginStatisticsActivity.this).getLocalizedString(
				R.string.attendance_mounth));
		capopLText3.setText(ResourceCache.getInstance(CheckinginStatisticsActivity.this).getLocalizedString(
				R.string.thisWeek));
		capopLText4.setText(ResourceCache.getInstance(CheckinginStatisticsActivity.this).getLocalizedString(
				R.string.lastWeek));
		capopLText5.setText(ResourceCache.getInstance(CheckinginStatisticsActivity.this).getLocalizedString(
				R.string.nearWeek));
		capopLText6.setText(ResourceCache.getInstance(CheckinginStatisticsActivity.this).getLocalizedString(
				R.string.thisMonth));
		capopLText7.setText(ResourceCache.getInstance(CheckinginStatisticsActivity.this).getLocalizedString(
				R.string.lastMonth));

		if (tabType == 1) {
			capop1.setVisibility(View.VISIBLE);
			capop2.setVisibility(View.GONE);
			if (dateMode == 1) {
				iv1.setVisibility(View.VISIBLE);
			} else if (dateMode == 2) {
				iv2.setVisibility(View.VISIBLE);
			}
		} else if (tabType == 2) {
			capop1.setVisibility(View.GONE);
			capop2.setVisibility(View.VISIBLE);
			if (personageMode == 3) {
				iv3.setVisibility(View.VISIBLE);
			} else if (personageMode == 4) {
				iv4.setVisibility(View.VISIBLE);
			} else if (personageMode == 5) {
				iv5.setVisibility(View.VISIBLE);
			} else if (personageMode == 6) {
				iv6.setVisibility(View.VISIBLE);
			} else if (personageMode == 7) {
				iv7.setVisibility(View.VISIBLE);
			}
		}

		capopl1.setOnClickListener(popupClickListener);
		capopl2.setOnClickListener(popupClickListener);
		capopl3.setOnClickListener(popupClickListener);
		capopl4.setOnClickListener(popupClickListener);
		capopl5.setOnClickListener(popupClickListener);
		capopl6.setOnClickListener(popupClickListener);
		capopl7.setOnClickListener(popupClickListener);
	}

	/**
	 * Handles the popup rows. Each row first closes the popup, and picking the mode that is
	 * already active does nothing else. Rows 1-2 switch the team between day and month mode, and
	 * rows 3-7 set personageMode to 3-7; each change is persisted and followed by a reload.
	 */
	public View.OnClickListener popupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ca_pop_l1:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Before leaving month mode the shown month is cached; then the cached day, or
				// today, is shown.
				if (dateMode != 1) {
					EmployeeCookies.setMonthlyValue(CheckinginStatisticsActivity.this, weekText.getText().toString().trim());
					dateMode = 1;
					EmployeeCookies.setPositionType(CheckinginStatisticsActivity.this, dateMode);
					EmployeeCookies.setDtPosition(CheckinginStatisticsActivity.this, dateMode);
					String dailyvalue = EmployeeCookies.getDailyValue(CheckinginStatisticsActivity.this, dateFormat);
					if (TextUtils.isEmpty(dailyvalue)) {
						weekText.setText(DateUtil.formatDate(CheckinginStatisticsActivity.this, todayDate, dateFormat));
					} else {
						weekText.setText(dailyvalue);
					}
					loadDepartmentData();
				}
				break;
			case R.id.ca_pop_l2:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (dateMode != 2) {
					// The shown day is cached before switching, so returning to day mode restores
					// it.
					EmployeeCookies.saveDailyValue(CheckinginStatisticsActivity.this, weekText.getText().toString().trim(),
							dateFormat);
					dateMode = 2;
					EmployeeCookies.setPositionType(CheckinginStatisticsActivity.this, dateMode);
					EmployeeCookies.setDtPosition(CheckinginStatisticsActivity.this, dateMode);
					String monthlyvalue = EmployeeCookies.getMonthlyValue(CheckinginStatisticsActivity.this);
					if (TextUtils.isEmpty(monthlyvalue)) {
						// Without a cached month, the month comes from the shown day: a day that
						// normalizes to 2024-05-20 gives year 2024 and month 5, shown as 2024-5.
						String retm = DateUtil.normalizeDate(CheckinginStatisticsActivity.this,
								weekText.getText().toString(), dateFormat);
						year = Integer.parseInt(retm.substring(0, 4));
						month = Integer.parseInt(retm.substring(5, 7));
						weekText.setText(String.valueOf(year) + "-" + String.valueOf(month));
					} else {
						weekText.setText(monthlyvalue);
					}
					loadDepartmentData();
				}
				break;
			case R.id.ca_pop_l3:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (personageMode != 3) {
					personageMode = 3;
					EmployeeCookies.setPositionType(CheckinginStatisticsActivity.this, personageMode);
					EmployeeCookies.setPsPosition(CheckinginStatisticsActivity.this, personageMode);
					loadPersonageData();
				}
				break;
			case R.id.ca_pop_l4:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (personageMode != 4) {
					personageMode = 4;
					EmployeeCookies.setPositionType(CheckinginStatisticsActivity.this, personageMode);
					EmployeeCookies.setPsPosition(CheckinginStatisticsActivity.this, personageMode);
					loadPersonageData();
				}
				break;
			case R.id.ca_pop_l5:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (personageMode != 5) {
					personageMode = 5;
					EmployeeCookies.setPositionType(CheckinginStatisticsActivity.this, personageMode);
					EmployeeCookies.setPsPosition(CheckinginStatisticsActivity.this, personageMode);
					loadPersonageData();
				}
				break;
			case R.id.ca_pop_l6:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (personageMode != 6) {
					personageMode = 6;
					EmployeeCookies.setPositionType(CheckinginStatisticsActivity.this, personageMode);
					EmployeeCookies.setPsPosition(CheckinginStatisticsActivity.this, personageMode);
					loadPersonageData();
				}
				break;
			case R.id.ca_pop_l7:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (personageMode != 7) {
					personageMode = 7;
					EmployeeCookies.setPositionType(CheckinginStatisticsActivity.this, personageMode);
					EmployeeCookies.setPsPosition(CheckinginStatisticsActivity.this, personageMode);
					loadPersonageData();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Result of the CalendarDialog opened by showWeekPicker(). Only dateStart is used, and only in
	 * day mode, where it is shown in the display format, cached and loaded.
	 */
	@Override
	public void onDateSelected(String dateStart, String dateEnd, int index) {
		if (dateMode == 1) {
			String date = DateUtil.formatDate(CheckinginStatisticsActivity.this, dateStart, dateFormat);
			weekText.setText(date);
			EmployeeCookies.saveDailyValue(CheckinginStatisticsActivity.this, weekText.getText().toString().trim(),
					dateFormat);
			loadDepartmentData();
		}
	}

	/**
	 * 
	 * @param date
	 * @param days
	 *            1增加一天,-1减少一天
	 * @return
	 */
	public String  shiftDate(String date, int days) {
		// Parses yyyy-MM-dd by splitting on '-' and moves one day with Calendar, which handles
		// month and year rollover: 2024-03-01 with -1 gives 2024-02-29, and 2024-12-31 with 1
		// gives 2025-01-01. Any days value other than 1 or -1 returns the same date.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		int y = Integer.parseInt(date.split("-")[0]);
		int m = Integer.parseInt(date.split("-")[1]);
		c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.split("-")[2]));
		c.set(Calendar.MONTH, m - 1);
		c.set(Calendar.YEAR, y);
		if (days == 1) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		} else if (days == -1) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}


		return format.format(c.getTime());
	}

	private void onWeekTextClicked() {
		// Tapping the date opens the day calendar in day mode and the month picker in month mode.
		if (dateMode == 1) {
			showWeekPicker();
		} else if (dateMode == 2) {
			showDatePicker();
		}
	}

	private void showWeekPicker() {
		String date = weekText.getText().toString();
		// No picker opens without a shown day.
		if (TextUtils.isEmpty(date)) {
			return;
		}else{
			date=DateUtil.normalizeDate(CheckinginStatisticsActivity.this, date, dateFormat);
		}
		// Taps less than 1000 ms after the last accepted one are ignored, so a quick double tap
		// opens one dialog.
		int currentTime = (int) System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTime) > 1000) {
			lastClickTime = currentTime;
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String dateNow = format.format(c.getTime());

			CalendarDialog dlg = new CalendarDialog(CheckinginStatisticsActivity.this, CheckinginStatisticsActivity.this, false);
			dlg.showDate(date);
			// The calendar cannot go past the current day; the pick comes back through
			// onDateSelected().
			dlg.setMaxDate(dateNow);
			dlg.show();
		}
	}

	/**
	 * 根据当前的选择模式恢复显示的日期
	 * */
	private void restoreSavedDate() {
		// Sets weekText for the current dateMode. Day mode uses the cached day, normalized and
		// reformatted with dateFormat, or else today. Month mode uses the cached month or else the
		// current month, as in 2024-5. Any other dateMode leaves the text untouched.
		if (dateMode == 1) {
			String date = "";
			String dailyvalue = EmployeeCookies.getDailyValue(CheckinginStatisticsActivity.this, dateFormat);
			if (TextUtils.isEmpty(dailyvalue)) {
				date = DateUtil.formatDate(CheckinginStatisticsActivity.this, todayDate, dateFormat);
				weekText.setText(date);
			} else {
				date = DateUtil.normalizeDate(CheckinginStatisticsActivity.this, dailyvalue, dateFormat);
				date = DateUtil.formatDate(CheckinginStatisticsActivity.this, date, dateFormat);
				weekText.setText(date);
			}
		} else if (dateMode == 2) {
			String monthlyvalue = EmployeeCookies.getMonthlyValue(CheckinginStatisticsActivity.this);
			if (TextUtils.isEmpty(monthlyvalue)) {
				year = Integer.parseInt(todayDate.substring(0, 4));
				month = Integer.parseInt(todayDate.substring(5, 7));
				weekText.setText(String.valueOf(year) + "-" + String.valueOf(month));
			} else {
				weekText.setText(monthlyvalue);
			}
		}
	}

}
