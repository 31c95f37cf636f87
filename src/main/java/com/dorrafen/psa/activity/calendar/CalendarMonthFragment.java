/*
 * Shows one month of a calendar as a grid, fetches that month's entries from the server and lists
 * the selected day's entries under the grid. Horizontal flings, the month picker and resetCalendar
 * change the shared year, month and day fields, re-set the shared Calendar and rebuild the
 * MonthCalendarAdapter before asking for data again. Replies from Calendar_ParseData arrive as
 * messages to the handler, which rebuilds the grid with data, loads the selected day's schedule or
 * shows errors. Mode 0 queries only the logged-in docemp, while mode 1 queries every key of
 * employeeNames. The host is told of month and day changes through the StatusCallback taken in
 * onAttach.
 */
package com.dorrafen.psa.activity.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.calendar.CalendarDayAdapter;
import com.dorrafen.psa.calendar.MonthCalendarAdapter;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.StatusCallback;
import com.dorrafen.psa.callback.StringCallback;
import com.dorrafen.psa.dialog.CalendarTypeDialog;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.JsonCalendarDetailResultInfo;
import com.dorrafen.psa.model.calendar.CalendarDayItem;
import com.dorrafen.psa.model.calendar.CalendarItem;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.LicenseHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateHelper;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widget.MonthPickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** * 显示日历 的当前月视图<br> * * 
 */
public class CalendarMonthFragment extends Fragment implements GestureDetector.OnGestureListener {
	/**
	 * May be null when constructed; onAttach then fills it from the host activity, and several
	 * paths fall back to PSAApplication while it is still null.
	 */
	private Context context;
	private String logTag = "CalendarMonthFragment";
	private GestureDetector gestureDetector = null;
	private String selectedDate;
	/**
	 * Picks the query: 0 sends only the logged-in docemp, 1 sends every key of employeeNames and,
	 * in the handler, names each day item from that map.
	 */
	private int mode = 0;// 0, 1
	private MonthCalendarAdapter gridAdapter = null;
	private GridView calendarGrid = null;
	/**
	 * year, month and day are the displayed date; month is 1-based here and becomes month - 1
	 * whenever it is written into the Calendar.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;
	/**
	 * Holds calendarHelper.isLeapYear for the last year passed to computeMonthInfo.
	 */
	private boolean monthMarked = false;
	private DateHelper calendarHelper = null;
	/**
	 * Set by computeMonthInfo from calendarHelper.getDaysInMonth; onFling reloads data only when
	 * day is not greater than it.
	 */
	private int weeksCount = 0;
	// 滚动中已经选中的
	private CalendarItem selectedItem = null;
	private Map<String, String> licenseMap = null;

	// listener是通知宿主的
	private StatusCallback listener = null;
	/**
	 * Keys are employee ids sent as empids in mode 1; values are the names copied onto team day
	 * items.
	 */
	private Map<String, String> employeeNames = null;

	private JsonCalendarDetailResultInfo detailResult;
	private Calendar_ParseData parseData;

	// 显示日历界面
	private ListView dayDetailList;
	private CalendarDayAdapter dayDetailAdapter;
	/**
	 * Read from the timesheet preferences on each day tap, falling back to the login session value
	 * when absent.
	 */
	private String timeFormat;
	private LinearLayout addNewLayout;
	public TimerDialog progressDialog;
	/**
	 * Only ever cleared, in the handler's -1 case.
	 */
	private boolean loading;
	/**
	 * Receives the type chosen in CalendarTypeDialog; a null result opens nothing.
	 */
	private StringCallback createListener;

	@SuppressLint("ValidFragment")
	public CalendarMonthFragment(Context context, Map<String, String> names,
			Map<String, String> licenseMap, int mode, int y, int m, int d) {
		super();
		createListener = new StringCallback() {

			@Override
			public void onResult(String data) {
				if (data == null) {
					return;
				}
				// The chosen type goes to buildDetailIntent with selectedDate, so the new-entry
				// screen opens on the day currently selected.
				Intent intent = CommonUtils.buildDetailIntent(CalendarMonthFragment.this.context, data, null, selectedDate);
				intent.putExtra("isCreateNew", true);
				startActivity(intent);
			}
		};
		// Only stores the starting date and mode; the views do not exist yet, so onCreateView
		// builds the grid from these fields later.
		this.context = context;
		calendarHelper = new DateHelper();
		this.employeeNames = names;
		this.licenseMap = licenseMap;
		this.mode = mode;
		this.year = y;
		this.month = m;
		this.day = d;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A context given to the constructor wins; the activity is used only when none was given.
		if(context == null){
			context = activity;
		}
		Logger.getLogger(logTag).info("monthFragment--->onAttach");
		// The host activity must implement StatusCallback or this cast throws ClassCastException;
		// bindViews and notifyHostMonth rely on the listener being set before the view is created.
		listener = (StatusCallback) activity;
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item id 0 is the cancel entry that contextMenuListener adds; the menu position indexes
		// the day detail list.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		CalendarDayItem dayItem = (CalendarDayItem) dayDetailList.getAdapter().getItem(menuInfo.position);
		switch (item.getItemId()) {
		case 0:
			cancelEvent(dayItem);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendar_month, container, false);
		// bindViews must run first because initGrid and loadMonthCalendar use the grid and list it
		// looks up, and parseData must exist before loadMonthCalendar posts through it.
		bindViews(view);
		initGrid();
		parseData = new Calendar_ParseData();
		initProgressDialog();
		loadMonthCalendar();
		// 为了使日程安排的数据尽快加载 把判断是否有数据放入到线程中，
		// 先等数据加载
		licenseMap = LicenseHelper.getLicenseMap(context);
		// Runs after the license map is reloaded from LicenseHelper, replacing the map given to
		// the constructor, so both this check and the create dialog use the stored values.
		checkLicense();

		// The grid's touch listener reads gestureDetector only when a touch arrives, so creating
		// it after initGrid still routes the first swipe to onFling.
		gestureDetector = new GestureDetector(this);

		return view;
	}

	@Override
	public void onDestroy() {
		// Dismisses a showing progress dialog before the fragment is destroyed so it does not
		// outlive its window.
		dismissProgress();
		super.onDestroy();
	}

	private void initProgressDialog() {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Synchronized on the fragment; dismisses only when the dialog exists and is showing.
	 */
	synchronized private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Returning false here and in the other empty callbacks leaves taps to the grid, so its item
	 * click listener still fires.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A right-to-left drag longer than FLING_MIN_DISTANCE moves forward a month, e.g. x from
		// 400 to 250 gives 150 > 120.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
			// The listeners read gridAdapter at tap time, so after re-registration they act on the
			// adapter that nextMonth creates.
			setupGridListeners();
			nextMonth();
			notifyHostMonth();
			// Must follow the month change so weeksCount describes the new month before the day
			// check below.
			computeMonthInfo(year, month);

			if (day <= weeksCount) { // 新月份该天存在才重新加载数据否则不做加载
				if (mode == 0) {
					loadMonthCalendar();
				} else if (mode == 1) {
					refreshTeamView();
				}

			}
			return true;
		} else if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE) {
			setupGridListeners();
			previousMonth();
			notifyHostMonth();
			computeMonthInfo(year, month);
			if (day <= weeksCount) { // 新月份该天存在才重新加载数据否则不做加载
				if (mode == 0) {
					loadMonthCalendar();
				} else if (mode == 1) {
					refreshTeamView();
				}
			}
			return true;
		}

		// Shorter drags are not consumed and stay with the grid.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private void checkLicense() {

		// The map is read on a worker thread; when all five edit flags equal "0" it sends what -1
		// so the handler hides the add-new entry on its own thread instead of touching views from
		// this one.
		new Thread(new Runnable() {
			public void run() {
				Logger.getLogger(logTag).info("caLiscenseMap.size()=" + licenseMap.size());
				String b_refproj = licenseMap.get("refproj");
				String b_editother = licenseMap.get("editother");
				String b_editsalecommu = licenseMap.get("editsalecommu");
				String b_editprojtask = licenseMap.get("editprojtask");
				String b_editbizcommu = licenseMap.get("editbizcommu");
				String b_editprojcommu = licenseMap.get("editprojcommu");
				// 没有任何编辑权限时隐藏新增入口
				if (b_editother.equals("0")
						&& b_editsalecommu.equals("0")
						&& b_editprojtask.equals("0")
						&& b_editbizcommu.equals("0")
						&& b_editprojcommu.equals("0")) {

					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			};
		}).start();
	}

	private void initGrid() {
		// All three fields are set so the Calendar names the first day of the displayed month;
		// month - 1 converts to Calendar's zero-based month, e.g. 3 becomes 2.
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.MONTH, this.month - 1);
		calendar.set(Calendar.YEAR, this.year);

		// Starts with no data (null) and the selected day as a string; handler case 515 later
		// replaces it with an adapter holding the month's data.
		gridAdapter = new MonthCalendarAdapter(context, getResources(), null,
				calendar, day + "");
		setupGridListeners();
		calendarGrid.setAdapter(gridAdapter);

		// 通知父类更新
		notifyHostMonth();
	}

	private void setupGridListeners() {
		calendarGrid.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the grid goes to gestureDetector, which calls onFling; its return
				// value decides whether the grid still handles the event.
				return gestureDetector.onTouchEvent(event);
			}
		});

		calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Recreates an empty adapter if none exists so the bounds lookups below do not hit
				// null.
				if (gridAdapter==null) {
					gridAdapter = new MonthCalendarAdapter(
							context, getResources(), null, calendar,
							day + "");
				}
				int offset = gridAdapter.getWeekOffset();
				int lastCell = gridAdapter.getLastCellIndex();
				// Taps failing either bound derived from getWeekOffset and getLastCellIndex are
				// ignored, e.g. with an offset of 10 a tap at position 2 returns because 10 > 9.
				if(offset > position + 7) {
					return;
				}
				if (position > (lastCell - 7)) {
					return;
				}
				// Marks the tapped cell and redraws before its item is read back.
				gridAdapter.setCurrentDayIndex(position);
				gridAdapter.notifyDataSetChanged();

				selectedItem = gridAdapter.getItem(position);
				String dayStr = selectedItem.getDay();
				// day takes the tapped cell's day so later month changes and notifyHostMonth keep
				// it.
				day = Integer.parseInt(dayStr);
				notifyHostMonth();

				// 更新DayDetail -- 日程详细
				String yearStr = selectedItem.getYear();
				String monthStr = selectedItem.getMonth();
				String m = padTwoDigits(monthStr);
				String d = padTwoDigits(dayStr);

				// Built as yyyy-MM-dd from the cell's own year and month, e.g. month "3" and day
				// "7" give Y-03-07 for year Y.
				selectedDate = yearStr + "-" + m + "-" + d;
				// 有数据情况 单击其它条目进行加载
				if (!selectedItem.isMark()) {
					dayDetailAdapter = new CalendarDayAdapter(context,
							null);
					dayDetailList.setAdapter(dayDetailAdapter);
				} else {
					loadSchedule();
				}
				Date date = new Date();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyyMMdd");
				String curtDate = simpleDateFormat.format(date);

				String[] keys = new String[] { CookieTool.TimesheetKeys.swTmHolidy, CookieTool.TimesheetKeys.tmFormat };
				Map<String, String> map = CookieTool.getValues(context,
						CookieTool.TimesheetKeys.timesheetKey, keys);
				String swTmholidy = map.get("allfurtime");
				timeFormat = map.get("tmformat");
				// Falls back to the login session's time format when the timesheet preferences
				// have none.
				if (timeFormat == null) {
					timeFormat = CookieTool.getValue(context, CookieTool.SessionKeys.login,
							CookieTool.SessionKeys.tmFormat, Context.MODE_MULTI_PROCESS);
				}
				return;
			}
		});

		calendarGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int arg2, long id) {
				// Returning false leaves long presses unconsumed.
				return false;
			}
		});
	}

	/**
	 * 显示选择日期对话框
	 */
	private MonthPickerDialog monthPickerDialog;

	/**
	 * The picked year and month replace the fields; mode 0 reloads directly, while mode 1 first
	 * re-sets the Calendar and selectedDate and then goes through refreshTeamView.
	 */
	private void showMonthPicker() {
		monthPickerDialog = new MonthPickerDialog(context,
				5, null, year, month);
		monthPickerDialog.setButton(MonthPickerDialog.BUTTON_POSITIVE,
				getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {// 完成

						DatePicker picker = monthPickerDialog.getDatePicker();
						year = picker.getYear();
						// DatePicker months are zero-based, so one is added, e.g. March returns 2
						// and is stored as 3.
						month = picker.getMonth() + 1;
						if (mode == 0) {
							loadMonthCalendar();
						} else if (mode == 1) {
							calendar.set(Calendar.DATE, 1);
							calendar.set(Calendar.MONTH, month - 1);
							calendar.set(Calendar.YEAR, year);

							selectedDate = year + "-"
									+ padTwoDigits(month + "") + "-" + day;
							refreshTeamView();

						}

						Logger.getLogger(logTag).info(
								"完成-----year_c=" + year + ",month_c=" + month);
					}
				});
		monthPickerDialog.setButton(MonthPickerDialog.BUTTON_NEGATIVE,
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		monthPickerDialog.show();
	}

	/**
	 * 显示日历
	 */
	private void loadMonthCalendar() {
		// Only the docemp value is used below; it becomes the single empid in mode 0.
		String[] keys = new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp };
		Map<String, String> loginValues = CookieTool.getValues(context, CookieTool.SessionKeys.login,
				keys);

		// month
		String m = CommonUtils.padTwoDigits("" + month);
		Logger.getLogger(logTag).info("month=" + m);
		String url = UrlBuilder.getBaseUrl(context);
		url += "/app/ca/listdate";
		RequestParams requestParams = null;
		Object[] empids = new Object[] { loginValues.get("docemp")
		};

		if (mode == 1) {
			// In mode 1 with no employees the method returns without a request, so the grid keeps
			// what it shows.
			if (employeeNames.size() == 0) {
				return;
			}
			empids = employeeNames.keySet().toArray();
		}
		requestParams = UrlBuilder.buildParams(context, "empids", empids,
				"year", year + "", "month", ("" + m)
				);

		Logger.getLogger(logTag).info("url=" + url);
		Logger.getLogger(logTag).info("requestParams=" + requestParams);
		// The reply reaches handler; case 515 treats its obj as JsonCalendarDetailResultInfo and
		// rebuilds the grid.
		parseData.postCalendar(handler, url, requestParams);
	}

	private void nextMonth() {
		// December wraps: month becomes 0 and the year advances, so the increment below yields 1,
		// e.g. 12 of year Y becomes 1 of Y + 1.
		if (month == 12) {
			month = 0;
			year++;
		}
		month++;
		selectedDate = year + "-" + padTwoDigits(month + "") + "-" + day;
		Logger.getLogger(logTag).info(month);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.YEAR, year);

		// A fresh adapter without data is shown at once; entries appear only after a later load.
		gridAdapter = new MonthCalendarAdapter(context, getResources(), null,
				calendar, day + "");
		calendarGrid.setAdapter(gridAdapter);

		notifyHostMonth();

	}

	private void previousMonth() {
		// Decrements first, then wraps, e.g. 1 drops to 0 and is replaced by 12 of the previous
		// year; the -1 check also covers a month already at 0.
		month--;
		if (month == -1 || month == 0) {
			month = 12;
			year--;
		}
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.YEAR, year);
		selectedDate = year + "-" + padTwoDigits(month + "") + "-" + day;
		gridAdapter = new MonthCalendarAdapter(context, getResources(), null,
				calendar, day + "");
		calendarGrid.setAdapter(gridAdapter);

		notifyHostMonth();
	}

	private void refreshTeamView() {
		// With employees the month is fetched; with none the grid and day list are reset to empty
		// without any request.
		if (employeeNames.size() != 0) {
			loadMonthCalendar();
		} else {
			calendar.set(Calendar.DATE, 1);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.YEAR, year);

			gridAdapter = new MonthCalendarAdapter(context, getResources(),
					null, calendar, day + "");
			calendarGrid.setAdapter(gridAdapter);

			setupGridListeners();

			dayDetailAdapter = new CalendarDayAdapter(context, null);
			dayDetailList.setAdapter(dayDetailAdapter);
		}
	}

	/**
	 * Fetches every selected employee's entries for selectedDate only, sending it as both frdate
	 * and todate.
	 */
	private void loadTeamSchedule() {
		String url = UrlBuilder.getBaseUrl(context);
		url += "/app/ca/teamschedule";
		Object[] empids = employeeNames.keySet().toArray();
		RequestParams requestParams = UrlBuilder.buildParams(context, "empids", empids, "frdate", selectedDate,
				"todate", selectedDate);
		parseData.postTeamCalendarDetail(handler, url, requestParams);
		Logger.getLogger(logTag).info(url);
	}

	//获取scahedule
	private void loadDaySchedule(String day) {
		// day here is the parameter, a yyyy-MM-dd string rather than the field, sent as both ends
		// of the range.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(context,
				"/app/ca/schedule", "frdate",
				"" + day, "todate", "" + day
				);
		parseData.getCalendarDetail(handler, url);
		Logger.getLogger(logTag).info(url);
	}

	//加载schedule
	public void loadSchedule() {
		// Mode values other than 0 and 1 make no request.
		if (mode == 0) {
			loadDaySchedule(selectedDate);
		} else if (mode == 1) {
			loadTeamSchedule();
		}
	}

	/**
	 * Recomputes monthMarked and weeksCount for the given year and month, recreating
	 * calendarHelper if it is missing.
	 */
	public void computeMonthInfo(int yearp, int month) {
		if (calendarHelper == null) {
			calendarHelper = new DateHelper();
		}
		monthMarked = calendarHelper.isLeapYear(yearp);
		weeksCount = calendarHelper.getDaysInMonth(monthMarked, month);
	}

	public void bindViews(View view) {
		calendarGrid = (GridView) view.findViewById(R.id.ca_gridview);
		dayDetailList = (ListView) view.findViewById(R.id.ca_dayDetail_listview);
		addNewLayout = (LinearLayout) view.findViewById(R.id.ca_ll_addNew);
		addNewLayout.setOnClickListener(addNewClickListener);
		dayDetailList.setOnItemClickListener(dayItemClickListener);
		dayDetailList.setOnCreateContextMenuListener(contextMenuListener);
		// The initial selectedDate uses the constructor's date with month and day padded to two
		// digits.
		selectedDate = year + "-" + padTwoDigits(month + "") + "-" + padTwoDigits(day + "");
		if (listener != null) {
			// onAttach normally sets listener before onCreateView, so the host is asked to become
			// visible here.
			listener.setVisible(true);
		}
		TextView month_s = (TextView) view.findViewById(R.id.month_s);
		TextView month_m = (TextView) view.findViewById(R.id.month_m);
		TextView month_tue = (TextView) view.findViewById(R.id.month_tue);
		TextView month_wed = (TextView) view.findViewById(R.id.month_wed);
		TextView month_thu = (TextView) view.findViewById(R.id.month_thu);
		TextView month_fri = (TextView) view.findViewById(R.id.month_fri);
		TextView month_sat = (TextView) view.findViewById(R.id.month_sat);
		// Weekday headers are filled from ResourceCache rather than the layout's own text.
		month_s.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Sunday));
		month_m.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Monday));
		month_tue.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Tuesday));
		month_wed.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Wednesday));
		month_thu.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Thursday));
		month_fri.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Friday));
		month_sat.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Saturday));
	}

	public void notifyHostMonth() {
		if (listener != null) {
			// Needs gridAdapter already set; reports the adapter's selected date and week text
			// plus the day field.
			listener.onUpdate(gridAdapter.getSelectedDate(),
					gridAdapter.getWeekText(), "" + day);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	private String padTwoDigits(String m) {
		// Adds a leading zero to values under 10 that lack one, e.g. "7" becomes "07" while "07"
		// and "12" stay; a non-numeric string makes parseInt throw NumberFormatException.
		if (Integer.parseInt(m) < 10 && (!m.startsWith("0"))) {
			m = "0" + m;
		}
		return m;
	}

	public void cancelEvent(final CalendarDayItem item) {
		String url = UrlBuilder.getBaseUrl(context);
		url += "/app/ca/deleteEvent";
		// Flat name/value pairs sent as request parameters: uuid, id, type and source of the item
		// to cancel.
		String[] keys = new String[] { "uuid", item.getUuid(),
				"id", item.getId(), "type", item.getType(),
				"source", item.getSource() };

		RequestParams requestParams = UrlBuilder.buildParams(context, null,
				null, keys);
		// The reply goes to handler; no list refresh starts here.
		parseData.postCancelBEPS(handler, requestParams, url);
	}

	public void resetCalendar(int mode, Map<String, String> namesmap,
			int year, int month, int day) {
		this.mode = mode;
		this.employeeNames = namesmap;
		this.year = year;
		this.month = month;
		this.day = day;
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.YEAR, year);
		// Falls back to the application context and resources because this can run before the
		// fragment is attached.
		gridAdapter = new MonthCalendarAdapter(context == null ? PSAApplication.getInstance() : context,
				PSAApplication.getInstance().getResources(), null, calendar, day + "");
		// Before onCreateView the grid is null, so the new values are only stored and onCreateView
		// later builds from them.
		if(calendarGrid == null){
			Logger.getLogger(logTag).info("----------------gridView==null----------------");
			return;
		}
		calendarGrid.setAdapter(gridAdapter);

		this.notifyHostMonth();

		dayDetailAdapter = new CalendarDayAdapter(context == null ? PSAApplication.getInstance() : context, null);
		dayDetailList.setAdapter(dayDetailAdapter);

		if (mode == 0) {
			loadMonthCalendar();
		} else if (mode == 1) {
			refreshTeamView();
		}

	}

	/**
	 * Minimum horizontal travel, in the pixel coordinates MotionEvent reports, for onFling to
	 * change month.
	 */
	private static final int FLING_MIN_DISTANCE = 120;

	public void setListener(StatusCallback listener) {
		this.listener = listener;
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Replies arriving after the fragment is detached are dropped, since its views may be
			// gone.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 515:
				// Case 515 brings the month's data: the grid is rebuilt with it for the current
				// year and month, listeners and selectedDate are re-set, then the day's schedule
				// is loaded.
				calendarGrid.setEnabled(true);
				calendar.set(Calendar.DATE, 1);
				calendar.set(Calendar.MONTH, month - 1);
				calendar.set(Calendar.YEAR, year);
				detailResult = (JsonCalendarDetailResultInfo) msg.obj;
				gridAdapter = new MonthCalendarAdapter(
						context == null ? PSAApplication.getInstance() : context, PSAApplication
								.getInstance().getResources(),
						detailResult, calendar, day + "");
				setupGridListeners();
				calendarGrid.setAdapter(gridAdapter);
				// 生成选择的日期
				selectedDate = year
						+ "-"
						+ padTwoDigits(month + "")
						+ "-"
						+ padTwoDigits(day + "");

				dismissProgress();
				// 如果原先有数据,默认加载
				loadSchedule();
				break;
			case 1285:
				dismissProgress();
				try {
					// arg1 carries a string resource id shown as the error message.
					int res_failure = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(context,
							R.string.error, res_failure, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).info(e.getMessage());
				}
				break;
			case 517:
				dismissProgress();
				try {
					// obj carries error text; the day list is emptied afterwards.
					String msgStr = (String) msg.obj;
					DialogHelper.getInstance().showListDialog(context,
							R.string.error, msgStr, R.string.ok, null, false);
				} catch (Exception e) {
				}
				dayDetailAdapter = new CalendarDayAdapter(context,
						null);
				dayDetailList.setAdapter(dayDetailAdapter);
				break;
			case 855:
				List<CalendarDayItem> dateobj = (List<CalendarDayItem>) msg.obj;
				// In mode 1 each item is named from employeeNames by its empid; an id missing from
				// the map gives a null name.
				if (mode == 1 && dateobj != null) { // 添加共用一个dayDetailAdapter
					for (int i = 0; i < dateobj.size(); i++) {
						CalendarDayItem item = dateobj.get(i);
						String name = employeeNames.get(item.getEmpid());
						item.setName(name);
					}
				}

				dayDetailAdapter = new CalendarDayAdapter(context == null ? PSAApplication.getInstance() : context,
						dateobj);
				dayDetailList.setAdapter(dayDetailAdapter);
				break;
			case 856:
				// Case 856 shows an empty day list.
				dayDetailAdapter = new CalendarDayAdapter(context,
						null);
				dayDetailList.setAdapter(dayDetailAdapter);
				break;
			case -1:
				// Sent by checkLicense when no edit permission is granted; hides the add-new entry
				// and tells the host loading ended.
				loading = false;
				addNewLayout.setVisibility(View.GONE);
				if(listener != null) {
					listener.setLoading(false);
				}
				break;

			case 1590:
				try {
					// obj carries a FailureMsgBean whose description is shown.
					FailureMsgBean failBean = (FailureMsgBean) msg.obj;
					DialogHelper.getInstance().showListDialog(context, R.string.error, failBean.getDesc(), R.string.ok,
							null, false);
				} catch (Exception e) {
				}
				break;
			case 1591:
				// Case 1591 fetches the month's data again.
				loadMonthCalendar();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * One instance shared by all rebuilds; each path sets DATE, MONTH and YEAR before passing it
	 * to a new MonthCalendarAdapter.
	 */
	private Calendar calendar = Calendar.getInstance();

	// 添加新的日程
	public View.OnClickListener addNewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches by the clicked view's id, so one listener can serve both the year header
			// and the add-new entry.
			switch (v.getId()) {
			case R.id.linearLayout_year:
				// 显示选择月份
				showMonthPicker();
				break;
			case R.id.ca_ll_addNew:
				// Requires context to be an Activity; the chosen type is passed to createListener.
				CalendarTypeDialog typeDialog = new CalendarTypeDialog((Activity) context);
				typeDialog.setParams(licenseMap);
				typeDialog.setListener(createListener);
				typeDialog.show();
				break;
			default:
				break;
			}
		}
	};

	// 显示列表项的详细信息
	public AdapterView.OnItemClickListener dayItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (context == null) {
				return;
			}
			if (dayDetailAdapter == null) {
				// Falls back to the list's current adapter when the field is unset.
				dayDetailAdapter = (CalendarDayAdapter) dayDetailList.getAdapter();
			}
			CalendarDayItem item = dayDetailAdapter.getItem(position);
			String cls = item.getType();
			// The item's type selects the detail screen; reqid and, in mode 1, a team flag travel
			// with it.
			Intent intent = CommonUtils.buildDetailIntent(context, cls, null, selectedDate);
			intent.putExtra("reqid", item.getReqid());

			if (mode == 1) {
				intent.putExtra("Calendar_Team", true);
			}
			// A null resolveActivity means nothing handles the intent, so returning avoids an
			// ActivityNotFoundException from startActivity.
			if(intent.resolveActivity(context.getPackageManager()) == null) {
				return ;
			}
			startActivity(intent);
		}
	};

	public View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			if (info == null) {
				return;
			}
			// No context menu is offered in mode 1.
			if (mode == 1) {
				return;
			}
			CalendarDayItem item = (CalendarDayItem) dayDetailList
					.getAdapter().getItem(info.position);
			// Only these four cls values get a cancel entry.
			if (item.getCls() == CaTypeCls.BusinessPartner
					|| item.getCls() == CaTypeCls.ExtraObject
					|| item.getCls() == CaTypeCls.ProjectCommunication
					|| item.getCls() == CaTypeCls.SalesCommunication) {
				// Item id 0 matches the case in onContextItemSelected, which calls cancelEvent.
				menu.add(0, 0, 0, ResourceCache
						.getInstance(context)
						.getLocalizedString(
								R.string.cancel));
			}

		}
	};
}
