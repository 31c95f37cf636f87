/*
 * Shows a month grid of calendar entries for either the signed-in employee or a chosen team
 * member, with a list of one day's entries below it. requestData fetches the month through
 * Calendar_ParseData, which posts the result to messageHandler. The handler rebuilds the grid
 * adapter and the header, then loads the selected day's entries through loadDayDetail.
 * currentYear, currentMonth and currentDay form a shared cursor: flings, the month picker, grid
 * taps and broadcasts move it and then start a new request. viewMode decides whose schedule goes
 * into the empid parameter, and buildDetailIntent maps an entry type code to the screen that opens
 * it.
 */
package com.dorrafen.psa.activity.calendar;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.calendar.CalendarDayAdapter;
import com.dorrafen.psa.calendar.MonthCalendarAdapter;
import com.dorrafen.psa.callback.StringCallback;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dao.contact.CalendarTeamDao;
import com.dorrafen.psa.dialog.CalendarTypeDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.JsonCalendarDetailResultInfo;
import com.dorrafen.psa.model.calendar.CalendarDayItem;
import com.dorrafen.psa.model.calendar.CalendarItem;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.LicenseHelper;
import com.dorrafen.psa.tool.DateHelper;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.MonthPickerDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements OnGestureListener so that the GestureDetector built in initDate can deliver grid
 * flings to onFling; the other gesture callbacks return false or do nothing.
 */
public class CalendarActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {

	private String logTag = CalendarActivity.class.getSimpleName();
	private Calendar_ParseData parseData;
	private GestureDetector gestureDetector = null;
	// 0、个人1、组
	private int viewMode = 0;
	private MonthCalendarAdapter gridAdapter = null;
	private GridView calendarGrid = null;
	/**
	 * The constructor seeds these from today's date; currentMonth is 1-based (1..12), so one is
	 * subtracted wherever it is written into the Calendar field below.
	 */
	private int currentYear = 0;
	private int currentMonth = 0;
	private int currentDay = 0;
	/**
	 * isLeapYear and daysInMonth are recomputed by updateMonthState after each fling and are used
	 * to clamp currentDay.
	 */
	private boolean isLeapYear = false;
	private DateHelper dateHelper = null;
	private int daysInMonth = 0;
	/**
	 * The grid cell that was tapped last; its year, month and day strings become selectedDate.
	 */
	private CalendarItem selectedItem = null;
	/**
	 * Read from CookieTool on the first request and reused by both requestData and loadDayDetail.
	 */
	private String baseUrl = null;
	/**
	 * Employee whose schedule is requested in team mode; set from the result of request 11 or from
	 * the phone book lookup.
	 */
	private String empId = "";

	/**
	 * String id shown on the nav bar's done button; setDoneButton also uses it to choose which
	 * share screen that button opens.
	 */
	private int titleResId = R.string.ca_share;
	private RadioGroup tabGroup;
	private RadioButton personalRadio, teamRadio;
	private TextView monthText, yearText;
	private TextView teamText;
	private LinearLayout teamLayout, yearLayout;

	private ListView dayDetailList;
	private CalendarDayAdapter dayDetailAdapter;

	private PhoneBookDao employeeDirectory;

	/**
	 * Returns its argument unchanged; the only work happens in onPostExecute on the UI thread,
	 * which starts the day-detail request after the month grid has been rebuilt.
	 */
	public class CalendarRefreshTask extends
			AsyncTask<CalendarItem, Void, CalendarItem> {

		@Override
		protected CalendarItem doInBackground(CalendarItem... params) {
			return params[0];
		}

		@Override
		protected void onPostExecute(CalendarItem result) {
			Logger.getLogger(logTag).debug(result);
			loadDayDetail(selectedDate);
			super.onPostExecute(result);
		}
	}

	private CalendarTeamDao teamLoader = null;
	private String empName = "";

	/**
	 * Year-month-day string sent as the date parameter of the schedule request and passed as the
	 * dateStr extra to detail screens.
	 */
	private String selectedDate;

	private LinearLayout addNewLayout;
	/**
	 * Cleared by handler case -1 once checkEditPermissions finds no edit rights; while false,
	 * tapping an empty day no longer offers the type dialog.
	 */
	private boolean canAddNew = true;

	private JsonCalendarDetailResultInfo detailResult;

	/**
	 * Code of the chosen team member; while it is empty, team mode shows an empty grid and an
	 * empty list instead of requesting data.
	 */
	private String employeeCode = "";

	/**
	 * License flags from LicenseHelper; read by checkEditPermissions and handed to every
	 * CalendarTypeDialog.
	 */
	private Map<String, String> userConfig = null;

	/**
	 * Receives results from Calendar_ParseData and from the permission thread, and touches views
	 * only here. It returns early once the activity is finishing so that no view is updated after
	 * the user leaves.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Month data arrived: the grid is enabled again (initViews disabled it), rebuilt with
			// the data, and then the selected day's entries are loaded.
			case 515:
				calendarGrid.setEnabled(true);

				// DATE is set to 1 before MONTH so the lenient Calendar cannot roll over; with day
				// 31 still set, moving to April would otherwise resolve to May 1.
				calendar.set(Calendar.DATE, 1);
				calendar.set(Calendar.MONTH, currentMonth - 1);
				calendar.set(Calendar.YEAR, currentYear);
				detailResult = (JsonCalendarDetailResultInfo) msg.obj;

				gridAdapter = new MonthCalendarAdapter(CalendarActivity.this,
						getResources(), detailResult, calendar, currentDay + "");
				calendarGrid.setAdapter(gridAdapter);
				setGridListeners();

				calendarGrid.setAdapter(gridAdapter);
				updateHeader(yearText, monthText);

				// Both parts are padded, so 2024, 3 and 5 give "2024-03-05".
				selectedDate = currentYear + "-"
						+ padTwoDigits(currentMonth + "") + "-"
						+ padTwoDigits(currentDay + "");

				dismissDialog();
				CalendarItem item = new CalendarItem(currentYear + "",
						padTwoDigits(currentMonth + ""), padTwoDigits(currentDay
								+ ""));
				// The item is only logged; the task exists to run loadDayDetail(selectedDate)
				// after this handler returns.
				new CalendarRefreshTask().execute(item);
				break;
			case 517:
				dismissDialog();
				try {
					// msg.obj holds an error text that is shown in a dialog; any exception while
					// showing it is ignored.
					String errorCode = (String) msg.obj;
					DialogHelper.getInstance().showListDialog(CalendarActivity.this, R.string.error,
							errorCode, R.string.ok, null, false);
				} catch (Exception ex) {
				}
				break;
			case 1411:
				dismissDialog();
				List<SortModel> s_list = (List<SortModel>) msg.obj;
				if (s_list != null) {
					s_list.size();
				}
				break;
			case 855:
				// The selected day's entries replace the detail list's adapter.
				List<CalendarDayItem> dayItemList = (List<CalendarDayItem>) msg.obj;
				dayDetailAdapter = new CalendarDayAdapter(CalendarActivity.this,
						dayItemList);
				dayDetailList.setAdapter(dayDetailAdapter);
				break;
			case 784:
				// Refetches the current month.
				resetGridState();
				requestData();
				break;
			case 800:
				Toast.makeText(getApplicationContext(), "error", 1000).show();
				break;
			case 1285:
				dismissDialog();
				try {
					// Here the error arrives as a number in arg1 instead of a string.
					int error = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(CalendarActivity.this, R.string.error,
							error, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).debug(e.getMessage());
				}
				break;

			case 1412:
				dismissDialog();
				try {
					// A null obj only closes the progress dialog; otherwise the FailureMsgBean
					// description is shown.
					if (msg.obj != null) {
						FailureMsgBean errorInfo = (FailureMsgBean)msg.obj;
						String errmsg=errorInfo.getDesc();
					DialogHelper.getInstance().showListDialog(CalendarActivity.this, R.string.error,
							errmsg, R.string.ok, null, false);
					}
				} catch (Exception ex) {
				}
				break;
			case -1:
				// Posted by checkEditPermissions from its worker thread so that the layout change
				// happens on the handler's thread.
				canAddNew = false;
				addNewLayout.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * "yyyy-M-d" does not pad its fields, so the split yields plain numbers: a date formatted as
	 * "2024-3-5" gives 2024, 3 and 5.
	 */
	public CalendarActivity() {
		dateHelper = new DateHelper();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		String str = sdf.format(date);
		currentYear = Integer.parseInt(str.split("-")[0]);
		currentMonth = Integer.parseInt(str.split("-")[1]);
		currentDay = Integer.parseInt(str.split("-")[2]);
	}

	/**
	 * Requests the month listing for the cursor's year and month; parseData must already exist,
	 * which initDate ensures before its first call. Every query value is URL-encoded as UTF-8.
	 */
	private void requestData() {
		pDialog.show();
		if (baseUrl == null) {
			baseUrl = CookieTool.getValue(this,
					CookieTool.SessionKeys.loginUrl,
					CookieTool.SessionKeys.loginUrl,
					MODE_MULTI_PROCESS);
		}
		Map<String, String> loginSession = CookieTool.getValues(this,
				CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp });
		// Pads the month to two digits: 3 becomes "03" and 11 stays "11".
		String currentMonthStr = (currentMonth == 0 || currentMonth >= 10) ? currentMonth
				+ ""
				: "0" + currentMonth;
		String URL = null;

		try {
			String empid = null;
			// Personal mode asks for the logged-in employee's own schedule, while team mode asks
			// for empId.
			if (viewMode == 0) {
				empid = loginSession.get("docemp");
			} else if (viewMode == 1) {
				empid = empId;
			}
			URL = baseUrl
					+ "/app/ca/listdate?"
					+ "token="
					+ URLEncoder.encode(
							loginSession.get("token"),
							"utf-8")
					+ "&docemp="
					+ URLEncoder.encode(
							loginSession.get("docemp"),
							"utf-8") + "&empid="
					+ URLEncoder.encode(empid, "utf-8") + "&year="
					+ URLEncoder.encode(currentYear + "", "utf-8") + "&month="
					+ URLEncoder.encode(currentMonthStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// the request URL carries the session token, so only the path is logged
		Logger.getLogger(logTag).debug(baseUrl + "/app/ca/listdate");
		parseData.getCalendar(messageHandler, URL);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.calendar;
	}

	/**
	 * teamLoader exists only after the team tab has been selected, hence the null check.
	 */
	@Override
	protected void Destroy() {
		dismissDialog();
		if (teamLoader != null) {
			teamLoader.clear();
		}
	}

	/**
	 * initViews must run first because initCalendarView uses the grid and header views. The
	 * personal tab is selected before the listener is attached, so this initial selection does not
	 * fire onCheckedChanged and send a second request.
	 */
	@Override
	protected void findViewById() {
		initViews();
		initCalendarView();
		viewMode = 0;
		updateTabSelection(personalRadio.getId());
		setTabListener();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The progress dialog and parseData must be created before requestData, which uses both.
		createProgressDialog(this);
		parseData = new Calendar_ParseData();
		requestData();
		gestureDetector = new GestureDetector(this);

		userConfig = LicenseHelper.getLicenseMap(this);
		// 检查是否有新增日程权限
		checkEditPermissions();
	}

	@Override
	protected void initTitle(NavBarLayout titleBar) {
		this.navBarLayout = titleBar;
		navBarLayout.setTitle(R.string.calendar);
		navBarLayout.setHomeAsUp(this);
		setDoneButton(titleResId);
	}

	/**
	 * Request 11 returns from the group share screen with the chosen employee's code and name, and
	 * the month is refetched for that employee. Request 12 returns an entry type that opens its
	 * detail screen. A null Intent, such as after a cancel, is ignored in both cases.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 11:
			if (data == null) {
				return;
			}
			employeeCode = data.getStringExtra("employee");
			empName = data.getStringExtra("empname");
			empId = employeeCode;
			requestData();
			break;
		case 12:
			if (data == null) {
				return;
			}
			String classId = data.getStringExtra("typeClass");
			Intent _data = buildDetailIntent(classId);
			startActivity(_data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		CalendarDayItem data = (CalendarDayItem) dayDetailList.getAdapter()
				.getItem(info.position);
		// Only menu item 0 is handled here; every other id goes to the superclass.
		switch (item.getItemId()) {
		case 0:
			Toast.makeText(this, "onContextItemSelected....", 1000).show();
			return true;

		default:
			return super.onContextItemSelected(item);
		}

	}

	/**
	 * The distance is the start X minus the end X, so a leftward swipe is positive. For example,
	 * starting at 400 and ending at 200 gives 200, which is more than 120 and moves to the next
	 * month. A distance between -120 and 120 returns false and changes nothing.
	 */
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		float latestPosition = event1.getX();
		float currentPosition = event2.getX();
		float fingerTravelDistance = (latestPosition - currentPosition);
		if (fingerTravelDistance > 120) {
			resetGridState();
			setGridListeners();
			nextMonth();
			// Clamps currentDay to the new month's length before it is used in a request.
			updateMonthState(currentYear, currentMonth);
			// In team mode the request goes through refreshTeamView, which sends it only when a
			// team member has been chosen.
			if (viewMode == 0) {
				requestData();
			} else if (viewMode == 1) {
				refreshTeamView();
			}
			return true;
		}
		if (fingerTravelDistance < -120) {
			resetGridState();
			setGridListeners();
			previousMonth();
			updateMonthState(currentYear, currentMonth);
			if (viewMode == 0) {
				requestData();
			} else if (viewMode == 1) {
				refreshTeamView();
			}
			return true;
		}
		return false;
	}

	/**
	 * Recomputes the month length from the leap-year flag and c_month; dateHelper is created here
	 * if it is missing.
	 */
	public void updateMonthState(int c_year, int c_month) {
		if (dateHelper == null) {
			dateHelper = new DateHelper();
		}
		isLeapYear = dateHelper.isLeapYear(c_year);
		daysInMonth = dateHelper.getDaysInMonth(isLeapYear, c_month);
		// A kept day number that does not exist in the new month, for example day 31 after
		// moving to a 30-day month, is moved to the last day of that month.
		if (currentDay > daysInMonth) {
			currentDay = daysInMonth;
		}
	}

	private void resetGridState() {
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {

	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * The year header opens the month picker, and the add-new button opens the entry type dialog,
	 * whose choice arrives in itemTypeListener.
	 */
	public View.OnClickListener headerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.linearLayout_year:
				showYearPicker();
				break;
			case R.id.ca_ll_addNew:
				CalendarTypeDialog dialog = new CalendarTypeDialog(CalendarActivity.this);
				dialog.setParams(userConfig);
				dialog.setListener(itemTypeListener);
				dialog.show();
				break;
			}
		}
	};

	private MonthPickerDialog yearPicker;

	/**
	 * The tapped entry's type picks the detail screen, and reqid tells that screen which entry to
	 * open; the list's own adapter is used if the field is still null.
	 */
	public AdapterView.OnItemClickListener dayItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (dayDetailAdapter == null) {
				dayDetailAdapter = (CalendarDayAdapter) dayDetailList
						.getAdapter();
			}
			CalendarDayItem item = dayDetailAdapter
					.getItem(position);
			String type = item.getType();
			Intent _data = buildDetailIntent(type);
			_data.putExtra("reqid", item.getReqid());
			startActivity(_data);
		}
	};

	@Override
	protected void oonReceive(String action, int resultCode, Bundle biz) {
		// click_day carries the tapped day as a string (default "0"); the month is then refetched
		// for the current mode.
		if (action.equals("click_day")) {
			currentDay = Integer.parseInt(biz
					.getString("currentDay", "0"));
			if (viewMode == 0) {
				requestData();
			} else if (viewMode == 1) {
				refreshTeamView();
			}
		} else if (action.equals("SAVE_BUSINESS_OK")
				|| action.equals("SAVE_EXTRAOBJECT_OK")
				|| action.equals("SAVE_PROJEKTFEL_OK")
				|| action.equals("SAVE_PROJCOMMUNICATION_OK")
				|| action.equals("SAVE_SALESCOMMUNICATION_OK")
				|| action.equals("CANCECL_BUSINESS_OK")
				|| action.equals("CANCECL_EXTRAOBJECT_OK")
				|| action
						.equals("CANCECL_PROJCOMMUNICATION_OK")
				|| action
						.equals("CANCECL_SALESCOMMUNICATION_OK")) {
			// After any entry is saved or cancelled, the month is refetched so the grid's marks
			// match the server.
			requestData();
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction("click_day");
		intentFilter.addAction("CANCECL_BUSINESS_OK");
		intentFilter.addAction("CANCECL_EXTRAOBJECT_OK");
		intentFilter.addAction("CANCECL_PROJCOMMUNICATION_OK");
		intentFilter.addAction("CANCECL_SALESCOMMUNICATION_OK");

		intentFilter.addAction("SAVE_BUSINESS_OK");
		intentFilter.addAction("SAVE_EXTRAOBJECT_OK");
		intentFilter.addAction("SAVE_PROJCOMMUNICATION_OK");
		intentFilter.addAction("SAVE_PROJEKTFEL_OK");
		intentFilter.addAction("SAVE_SALESCOMMUNICATION_OK");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * Points to the first day of the displayed month; the same instance is handed to each new
	 * MonthCalendarAdapter and is later changed in place by navigation.
	 */
	private Calendar calendar = Calendar.getInstance();


	/**
	 * Shows a grid without data (null result) for the cursor's month, so the screen has a calendar
	 * before the first response.
	 */
	private void initCalendarView() {
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.MONTH, currentMonth - 1);
		calendar.set(Calendar.YEAR, currentYear);

		gridAdapter = new MonthCalendarAdapter(this, getResources(), null,
				calendar, currentDay + "");
		setGridListeners();

		calendarGrid.setAdapter(gridAdapter);

		updateHeader(yearText, monthText);

	}

	/**
	 * The picker opens at the cursor. On OK in personal mode, the handler rebuilds the grid when
	 * data arrives; in team mode the calendar is moved here first, because refreshTeamView may
	 * build an empty grid immediately.
	 */
	private void showYearPicker() {
		yearPicker = new MonthPickerDialog(this, MonthPickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
				null, currentYear, currentMonth);
		yearPicker.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
				.getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatePicker pickerView = yearPicker.getDatePicker();

				currentYear = pickerView.getYear();
				// DatePicker months are 0-based, so 0 (January) is stored as 1.
				currentMonth = pickerView.getMonth() + 1;
				if (viewMode == 0) {
					requestData();
				} else if (viewMode == 1) {
					calendar.set(Calendar.DATE, 1);
					calendar.set(Calendar.MONTH, currentMonth - 1);
					calendar.set(Calendar.YEAR, currentYear);
					selectedDate = currentYear + "-"
							+ padTwoDigits(currentMonth + "") + "-"
							+ currentDay;
					refreshTeamView();
				}

				Logger.getLogger(logTag).debug(
						"完成-----year_c=" + currentYear + ",month_c="
								+ currentMonth);
			}
		});
		yearPicker.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
				.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		yearPicker.show();
	}

	/**
	 * December wraps to January of the next year: 12 is set to 0 and the year is increased, then
	 * the increment gives 1. For example, 2023-12 becomes 2024-01. An empty grid is shown until
	 * the data arrives.
	 */
	private void nextMonth() {
		if (currentMonth == 12) {
			currentMonth = 0;
			currentYear = currentYear + 1;
		}
		currentMonth = currentMonth + 1;
		selectedDate = currentYear + "-" + padTwoDigits(currentMonth + "")
				+ "-" + currentDay;
		Logger.getLogger(logTag).debug(currentMonth);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.MONTH, currentMonth - 1);
		calendar.set(Calendar.YEAR, currentYear);
		gridAdapter = new MonthCalendarAdapter(this, getResources(), null,
				calendar, currentDay + "");
		calendarGrid.setAdapter(gridAdapter);
		// 设置头上员工姓名

		updateHeader(yearText, monthText);
	}

	/**
	 * January wraps back to December of the previous year: 1 drops to 0, which becomes 12 with the
	 * year decreased, so 2024-01 becomes 2023-12.
	 */
	private void previousMonth() {
		currentMonth = currentMonth - 1;
		if (currentMonth == -1 || currentMonth == 0) {
			currentMonth = 12;
			currentYear = currentYear - 1;
		}
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.MONTH, currentMonth - 1);
		calendar.set(Calendar.YEAR, currentYear);
		selectedDate = currentYear + "-" + padTwoDigits(currentMonth + "") + "-"
				+ currentDay;
		gridAdapter = new MonthCalendarAdapter(this, getResources(), null,
				calendar, currentDay + "");
		calendarGrid.setAdapter(gridAdapter);
		// 设置头上员工姓名
		updateHeader(yearText, monthText);
	}

	/**
	 * 刷新组view
	 */
	private void refreshTeamView() {
		// employeeDirectory is created only when the team tab is selected, so this path relies on
		// that having happened. The stored code is checked against the phone book before
		// requesting; with no code, an empty grid and list are shown instead.
		if (!TextUtils.isEmpty(employeeCode)) {
			SortModel model = employeeDirectory.queryByEmployee(employeeCode);
			employeeCode = model.getEmployee();
			if (!TextUtils.isEmpty(employeeCode)) {
				empId = employeeCode;
				empName = model.getEmpname();
				// 请求服务器
				requestData();
			}
		}
		else {// 员工为0
			gridAdapter = new MonthCalendarAdapter(this, getResources(), null,
					calendar, currentDay + "");
			calendarGrid.setAdapter(gridAdapter);
			updateHeader(yearText, monthText);

			dayDetailAdapter = new CalendarDayAdapter(this, null);
			dayDetailList.setAdapter(dayDetailAdapter);
		}

	}

	private void setGridListeners() {
		// Grid touches go through the gesture detector so that a horizontal fling changes the
		// month.
		calendarGrid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					final View view, int position, long id) {
				if (gridAdapter == null) {
					gridAdapter = new MonthCalendarAdapter(
							CalendarActivity.this, getResources(), null,
							calendar, currentDay + "");
				}
				int firstVisibleDayIndex = gridAdapter.getWeekOffset();
				int lastVisibleDayIndex = gridAdapter.getLastCellIndex();
				// Only cells inside the adapter's day range respond. For example, with
				// getWeekOffset 10 and getLastCellIndex 45, position 3 passes (10 <= 10 and 3 <=
				// 38), while positions 2 and 40 are ignored.
				if (firstVisibleDayIndex <= position + 7
						&& position <= (lastVisibleDayIndex - 7)) {

					gridAdapter.setCurrentDayIndex(position);
					gridAdapter.notifyDataSetChanged();

					selectedItem = gridAdapter.getItem(position);
					
					String day = selectedItem.getDay();
					currentDay = Integer.parseInt(day);

					String year = selectedItem.getYear();
					String month = selectedItem.getMonth();

					String selected_month = padTwoDigits(month);
					String selected_day = padTwoDigits(day);
					selectedDate = year + "-" + selected_month + "-"
							+ selected_day;

					// A day without a mark clears the list and, if editing is allowed, offers to
					// create an entry; a marked day loads its entries.
					if (!selectedItem.isMark()) {
						dayDetailAdapter = new CalendarDayAdapter(
								CalendarActivity.this, null);
						dayDetailList.setAdapter(dayDetailAdapter);

						if (canAddNew) {
							CalendarTypeDialog dialog = new CalendarTypeDialog(CalendarActivity.this);
							dialog.setParams(userConfig);
							dialog.setListener(itemTypeListener);
							dialog.show();
						}
					} else {
						loadDayDetail(selectedDate);
					}

					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					String str = sdf.format(date);
					Map<String, String> map = CookieTool.getValues(
							CalendarActivity.this,
							CookieTool.TimesheetKeys.timesheetKey,
							new String[] { 
									CookieTool.TimesheetKeys.swTmHolidy, 
									CookieTool.TimesheetKeys.tmFormat });
					String swTmHoliday = map.get("allfurtime");
					// The time format comes from the timesheet preferences and falls back to the
					// login preferences when it is absent; buildDetailIntent reuses it.
					timeFormat = map.get("tmformat");
					if (timeFormat == null)
						timeFormat = CookieTool.getValue(CalendarActivity.this,
								CookieTool.SessionKeys.login,
								CookieTool.SessionKeys.tmFormat,
								MODE_MULTI_PROCESS);

				}
			}
		});
		calendarGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
	}

	/**
	 * Uses the same session values and empid choice as requestData, but calls the schedule
	 * endpoint for one date; parseData posts the result to messageHandler.
	 */
	private void loadDayDetail(String selectedDate) {
		if (baseUrl == null) {
			baseUrl = CookieTool.getValue(this,
					CookieTool.SessionKeys.loginUrl,
					CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS);
		}
		Map<String, String> loginSession = CookieTool.getValues(this,
				CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp });
		String URL = null;
		try {
			String empid = null;
			if (viewMode == 0) {
				empid = loginSession.get("docemp");
			} else if (viewMode == 1) {
				empid = empId;
			}
			URL = baseUrl
					+ "/app/ca/schedule?"
					+ "token="
					+ URLEncoder.encode(
							loginSession.get("token"),
							"utf-8")
					+ "&docemp="
					+ URLEncoder.encode(
							loginSession.get("docemp"),
							"utf-8") + "&empid="
					+ URLEncoder.encode(empid, "utf-8") + "&date="
					+ URLEncoder.encode(selectedDate, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// the request URL carries the session token, so only the path is logged
		Logger.getLogger(logTag).debug(baseUrl + "/app/ca/schedule");
		parseData.getCalendarDetail(messageHandler, URL);

	}

	/**
	 * Cached on first use and passed to detail screens as the tmformat extra.
	 */
	private String timeFormat;

	/**
	 * 对于此类id的说明： 1——项目塔斯科 2——销售沟通 3——假日 4——客户沟通 5——项目沟通 8——约见（个人）
	 * 9——额外的项目 10——出差计划
	 */
	private Intent buildDetailIntent(String id) {
		// id must be non-null because equals is called on it. Code "11" opens CourseActivity, and
		// any other unlisted code leaves the Intent without a target class.
		Intent _data = new Intent();
		if (timeFormat == null)
			timeFormat = CookieTool.getValue(CalendarActivity.this,
					CookieTool.SessionKeys.login,
					CookieTool.SessionKeys.tmFormat, MODE_MULTI_PROCESS);
		_data.putExtra("dateStr", selectedDate);
		_data.putExtra("tmformat", timeFormat);
		if (id.equals("1")) {
			_data.setClass(this, ProjektfeladatActivity.class);
		} else if (id.equals("2")) {
			_data.setClass(this, SalesCommunicationActivity.class);
		} else if (id.equals("3")) {
			_data.setClass(this, VacationActivity.class);
		} else if (id.equals("4")) {
			_data.setClass(this, BusinessPartnerActivity.class);
		} else if (id.equals("5")) {
			_data.setClass(this, ProjectCommunicationActivity.class);
		} else if (id.equals("8")) {
			_data.setClass(this, AppointActivity.class);
		} else if (id.equals("9")) {
			_data.setClass(this, ExtraObjectActivity.class);
		} else if (id.equals("10")) {
			_data.setClass(this, VacationPlanActivity.class);
		} else if (id.equals("11")) {
			_data.setClass(this, CourseActivity.class);
		}

		return _data;
	}

	/**
	 * 数据格式调整
	 * 
	 * @param str
	 * @return
	 */
	private String padTwoDigits(String str) {
		// "5" becomes "05", while "05" and "12" are returned unchanged; a non-numeric string
		// throws NumberFormatException.
		if (Integer.parseInt(str) < 10 && !str.startsWith("0")) {
			str = "0" + str;
		}

		return str;
	}

	/**
	 * 改变tab卡样式
	 */
	public void updateTabSelection(int index) {
		// Takes a radio button view id, not an index. Besides styling the tabs, it switches the
		// done button between the personal share and team actions.
		switch (index) {
		case R.id.ca_rbOne:
			personalRadio.setChecked(true);
			teamRadio.setChecked(false);
			personalRadio.setTextColor(Color.WHITE);
			teamRadio.setTextColor(getResources().getColor(R.color.q_blue));
			teamLayout.setVisibility(View.GONE);
			titleResId = R.string.ca_share;
			setDoneButton(R.string.ca_share);
			break;
		case R.id.ca_rbTeam:
			teamRadio.setChecked(true);
			personalRadio.setChecked(false);
			teamRadio.setTextColor(Color.WHITE);
			personalRadio.setTextColor(getResources().getColor(R.color.q_blue));
			teamLayout.setVisibility(View.VISIBLE);
			titleResId = R.string.team;
			setDoneButton(R.string.team);
			break;
		default:
			break;
		}
	}

	public void setTabListener() {
		// A fresh phone book and team loader are created on each switch to the team tab. A stored
		// code is confirmed through the phone book before requesting; if the lookup yields an
		// empty code, the team loader is cleared.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updateTabSelection(checkedId);
				switch (checkedId) {
				case R.id.ca_rbOne:
					viewMode = 0;
					requestData();
					break;
				case R.id.ca_rbTeam:
					viewMode = 1;
					employeeDirectory = new PhoneBookDao(CalendarActivity.this);
					teamLoader = new CalendarTeamDao(CalendarActivity.this);
					if (!TextUtils.isEmpty(employeeCode)) {
						SortModel model = employeeDirectory
								.queryByEmployee(employeeCode);
						employeeCode = model.getEmployee();
						if (!TextUtils.isEmpty(employeeCode)) {
							empId = employeeCode;
							empName = model.getEmpname();
							// 请求服务器
							requestData();
						} else {
							teamLoader.clear();
						}
					}
					else {// 员工为0
						gridAdapter = new MonthCalendarAdapter(
								CalendarActivity.this, getResources(), null,
								calendar, currentDay + "");
						calendarGrid.setAdapter(gridAdapter);
						setGridListeners();

						calendarGrid.setAdapter(gridAdapter);
						updateHeader(yearText, monthText);

						dayDetailAdapter = new CalendarDayAdapter(
								CalendarActivity.this, null);
						dayDetailList.setAdapter(dayDetailAdapter);
					}

					break;
				}
			}
		});
	}

	/**
	 * Also sets the initial padded selectedDate. The grid stays disabled until the first month
	 * data arrives in handler case 515.
	 */
	public void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.ca_tab_menu);
		personalRadio = (RadioButton) findViewById(R.id.ca_rbOne);
		teamRadio = (RadioButton) findViewById(R.id.ca_rbTeam);

		calendarGrid = (GridView) findViewById(R.id.ca_gridview);
		dayDetailList = (ListView) findViewById(R.id.ca_dayDetail_listview);

		monthText = (TextView) findViewById(R.id.tv_month);
		yearText = (TextView) findViewById(R.id.tv_year);
		teamText = (TextView) findViewById(R.id.ca_tv_team);

		teamLayout = (LinearLayout) findViewById(R.id.linearLayout_team);
		yearLayout = (LinearLayout) findViewById(R.id.linearLayout_year);
		addNewLayout = (LinearLayout) findViewById(R.id.ca_ll_addNew);

		teamLayout.setOnClickListener(headerClickListener);
		yearLayout.setOnClickListener(headerClickListener);
		addNewLayout.setOnClickListener(headerClickListener);

		dayDetailList.setOnItemClickListener(dayItemClickListener);

		selectedDate = currentYear + "-" + padTwoDigits(currentMonth + "") + "-"
				+ padTwoDigits(currentDay + "");

		calendarGrid.setEnabled(false);

	}

	/**
	 * gridAdapter must be set before this call. The year label is the adapter's getSelectedDate
	 * value followed by "/", and the month label is its padded getWeekText value. The team label
	 * shows empName.
	 */
	public void updateHeader(TextView year, TextView month) {
		StringBuffer year_buf = new StringBuffer();
		StringBuffer month_buf = new StringBuffer();
		year.setText(year_buf.append(gridAdapter.getSelectedDate()).append("/"));
		year.setTextColor(Color.BLACK);
		year.setTypeface(Typeface.DEFAULT_BOLD);
		month.setText(month_buf.append(padTwoDigits(gridAdapter.getWeekText()))
				.append(""));
		month.setTextColor(Color.BLACK);
		month.setTypeface(Typeface.DEFAULT_BOLD);

		teamText.setText(empName);
	}

	/**
	 * 检查日历编辑权限
	 */
	private void checkEditPermissions() {
		// Reads the license flags off the main thread. Only when all five edit flags equal "0"
		// does it post message -1, which hides the add-new button and blocks creation.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String refProj = userConfig.get("refproj");
				String editOther = userConfig.get("editother");
				String editSaleCommu = userConfig.get("editsalecommu");
				String editProjTask = userConfig.get("editprojtask");
				String editBizCommu = userConfig.get("editbizcommu");
				String editProjCommu = userConfig.get("editprojcommu");

				if (editOther.equals("0") && editSaleCommu.equals("0")
						&& editProjTask.equals("0") && editBizCommu.equals("0")
						&& editProjCommu.equals("0")) {
					Message msg = new Message();
					msg.what = -1;
					messageHandler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * the listener of the calendar type dialog
	 */
	public StringCallback itemTypeListener = new StringCallback() {
		@Override
		public void onResult(String classType) {
			if (classType == null)
				return;
			Intent _data = buildDetailIntent(classType);
			_data.putExtra("isCreateNew", true);
			startActivity(_data);
		}
	};

	/**
	 * The rid captured here decides the action, so the listener is replaced each time the tab
	 * changes. The team action passes the current employee code and expects the result as request
	 * 11.
	 */
	private void setDoneButton(final int rid) {
		navBarLayout.setDoneTextView(rid, new View.OnClickListener() {
			@Override
			public void onClick(View c) {
				if (rid == R.string.ca_share) {
					Intent intent = 
							new Intent(CalendarActivity.this, CalendarPersonalShareActivity.class);
					startActivity(intent);
				} else if (rid == R.string.team) {
					Intent intent = 
							new Intent(CalendarActivity.this, CalendarGroupShareActivity.class);
					intent.putExtra("employee", employeeCode);
					startActivityForResult(intent, 11);
				}
			}
		});
	}

}
