/*
 * Shows one week of calendar entries in a ListView, one row per date string from DateHelper, and
 * reloads that week whenever its anchor date, mode or data changes. Mode 0 requests the user's own
 * schedule and mode 1 requests a team schedule for the ids keyed in employeeNames. Both requests
 * report back through the shared handler, which fills in names, sorts items into seven per-day
 * lists and builds a new CalendarWeekAdapter. A horizontal fling moves the anchor date by seven
 * days and recomputes the week, and nine listed broadcast actions trigger a reload. The
 * constructor must compute weekDays before onCreateView runs, because initAdapter reads it there.
 */
package com.dorrafen.psa.activity.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.calendar.CalendarWeekAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.StatusCallback;
import com.dorrafen.psa.callback.StringCallback;
import com.dorrafen.psa.dialog.CalendarTypeDialog;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.calendar.CalendarDayItem;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateHelper;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarWeekFragment extends Fragment implements GestureDetector.OnGestureListener {
	private String tag = "CalendarWeekFragment";
	private ListView weekListView;
	private CalendarWeekAdapter adapter;
	private Context context;
	private TextView teamLabel;
	private GestureDetector gestureDetector = null;
	private Map<String, List<CalendarDayItem>> dayItems = null;
	private int mode = 0;
	private StatusCallback callback = null;
	private DateHelper dateHelper = null;
	private int year = 0, month = 0, day = 0;
	private Map<String, String> employeeNames = null;
	private Map<String, String> editFlags = null;
	private Calendar_ParseData parseData;
	private String[] weekDays = null;
	private String startDate = null, endDate = null;
	private int clickedPosition = 0;
	public TimerDialog progressDialog;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment has left its activity are dropped, so no
			// dialog or view is touched; super.handleMessage is skipped in that case too.
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case 855:
				dismissProgress();
				List<CalendarDayItem> days = (List<CalendarDayItem>) msg.obj;
				// In team mode each item's name is replaced by the name mapped to its employee id;
				// an id that is not in employeeNames gives a null name.
				if (mode == 1 && days != null) {
					for (int i = 0; i < days.size(); i++) {
						CalendarDayItem item = days.get(i);
						item.setName(employeeNames.get(item.getEmpid()));
					}
				}
				notifyDateChanged();
				// groupItemsByDay reads items.size(), so a missing list is passed as an empty one.
				groupItemsByDay(days != null ? days : new ArrayList<CalendarDayItem>());
				break;
			case 1285:
				dismissProgress();
				try {
					int resid = msg.arg1;
					// arg1 carries a string resource id that is shown as the error text; if the
					// dialog fails, the exception is logged instead of thrown.
					DialogHelper.getInstance().showLoadingDialog(context, R.string.error, resid, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(tag).log(e.getMessage());
				}
				break;
			case 1590: {
				try {
					// obj must be a FailureMsgBean; a wrong type or a failing dialog is swallowed
					// silently, and this case leaves the progress dialog as it is.
					String error = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(context, R.string.error, error, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			}

			case 856:
				dismissProgress();
				break;

			case 1591:
				// Every CalendarWeekAdapter also receives this handler, so this message may come
				// from the adapter; it reloads the current week in the current mode.
				loadByMode(mode);
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Computes the week at once, so weekDays, startDate and endDate exist before initAdapter and
	 * the first load read them; month is 1-based, as shiftWeek shows by subtracting 1.
	 */
	@SuppressLint("ValidFragment")
	public CalendarWeekFragment(Context context, Map<String, String> names, Map<String, String> editFlags, int mode,
			int year, int month, int day) {
		this.context = context;
		dateHelper = new DateHelper();
		this.employeeNames = names;
		this.editFlags = editFlags;
		this.mode = mode;
		this.year = year;
		this.month = month;
		this.day = day;
		initWeekDates();
	}

	/**
	 * Requests the team schedule for every key of employeeNames over startDate to endDate. The
	 * progress dialog shown here is closed by the handler's 855, 1285 or 856 cases.
	 */
	private void loadTeamDetail() {
		String url = UrlBuilder.getInstance().getBaseUrl(context) + "/app/ca/teamschedule";
		Object[] obj = employeeNames.keySet().toArray();
		RequestParams params = UrlBuilder.getInstance().buildParams(context, "empids", obj, "frdate", startDate,
				"todate", endDate);
		progressDialog.show();
		parseData.postTeamCalendarDetail(handler, url, params);
		Logger.getLogger(tag).log(url);
	}

	private void loadData() {
		// With an empty name map no request is sent. All seven days then share one empty list,
		// which is never added to, and a fresh adapter is set at once.
		if (employeeNames.size() != 0) {
			loadTeamDetail();
		} else {
			dayItems.clear();
			List<CalendarDayItem> items = new ArrayList<CalendarDayItem>();
			dayItems.put(weekDays[0], items);
			dayItems.put(weekDays[1], items);
			dayItems.put(weekDays[2], items);
			dayItems.put(weekDays[3], items);
			dayItems.put(weekDays[4], items);
			dayItems.put(weekDays[5], items);
			dayItems.put(weekDays[6], items);
			adapter = new CalendarWeekAdapter(context, dayItems, gestureDetector, weekDays, handler, mode);
			weekListView.setAdapter(adapter);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A context passed to the constructor is kept; the activity is used only when none was
		// given.
		if (context == null)
			context = activity;
		Logger.getLogger(tag).log("weekFragment--->onAttach");
		// The host activity must implement StatusCallback, or this cast throws ClassCastException.
		this.callback = (StatusCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The progress dialog, receiver, gesture detector and parseData are created first, because
		// initAdapter and loadByMode use all of them.
		initProgressDialog();
		registerSaveReceiver();
		gestureDetector = new GestureDetector(this);
		parseData = new Calendar_ParseData();
		View schedule = inflater.inflate(R.layout.calendar_week, container, false);
		if (callback != null) {
			callback.setVisible(true);
		}
		weekListView = (ListView) schedule.findViewById(R.id.ca_weekListView);

		teamLabel = (TextView) schedule.findViewById(R.id.ca_rbTeam);

		TextView rbOne = (TextView) schedule.findViewById(R.id.ca_rbOne);
		// This is the same view id as teamLabel, so rbTwo and teamLabel refer to the same
		// TextView.
		TextView rbTwo = (TextView) schedule.findViewById(R.id.ca_rbTeam);

		rbOne.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Date));
		rbTwo.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.ca_appointtask));
		initAdapter();
		loadByMode(mode);
		return schedule;
	}

	@Override
	public void onDestroyView() {
		if (context != null) {
			// Pairs with the registration made in each onCreateView, so the receiver stops
			// reloading once the view is gone.
			context.unregisterReceiver(saveReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		// A fling with more than 120 units of vertical travel, or with vertical speed above
		// horizontal speed, is consumed without changing the week.
		if (Math.abs(start.getY() - end.getY()) > 120) {
			// 如果在竖直方向有大于120个单位的移动则不响应
			return true;
		}

		if (Math.abs(velocityY) > Math.abs(velocityX))
			return true;

		// Example: start x 500 and end x 250 give 250, which is over 200, so a leftward swipe
		// moves to the next week; -250 moves to the previous week, and a gap of exactly 200 does
		// nothing and returns false.
		if (start.getX() - end.getX() > 200) {
			this.setListeners();
			Logger.getLogger(tag).log("day_c=" + day);
			this.shiftWeek(1);
			// weekIndex is only logged.
			int weekIndex = dateHelper.getWeekdayIndex(year, month, day);
			Logger.getLogger(tag).log("day_c=" + day + "," + "星期" + weekIndex);
			initWeekDates();
			loadByMode(mode);
			return true;
		} else if (start.getX() - end.getX() < -200) {
			this.setListeners();

			Logger.getLogger(tag).log("day_c=" + day);
			this.shiftWeek(-1);
			int weekIndex = dateHelper.getWeekdayIndex(year, month, day);
			Logger.getLogger(tag).log("day_c=" + day + "," + "星期" + weekIndex);
			initWeekDates();
			loadByMode(mode);
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	private void initWeekDates() {
		// The code reads indexes 0 to 6, so getWeekDates must return at least seven strings; the
		// first and last bound each request.
		weekDays = dateHelper.getWeekDates(year, month, day);
		startDate = weekDays[0];
		endDate = weekDays[6];
		Logger.getLogger(tag).log("sweek[0]=" + weekDays[0] + "sweek[1]=" + weekDays[1] + ";sweek[2]=" + weekDays[2] + "sweek[3]="
				+ weekDays[3] + ";sweek[4]=" + weekDays[4] + ";sweek[5]=" + weekDays[5] + "sweek[6]=" + weekDays[6]);
		// Tells the host the anchor date every time the week is recomputed.
		notifyDateChanged();
	}

	private void initProgressDialog() {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private synchronized void dismissProgress() {
		// Does nothing when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void initAdapter() {
		// Seeds seven empty rows so the list shows the week before any data arrives; the lists are
		// replaced later, never filled in place.
		dayItems = new HashMap<String, List<CalendarDayItem>>();
		List<CalendarDayItem> items = new ArrayList<CalendarDayItem>();
		dayItems.put(weekDays[0], items);
		dayItems.put(weekDays[1], items);
		dayItems.put(weekDays[2], items);
		dayItems.put(weekDays[3], items);
		dayItems.put(weekDays[4], items);
		dayItems.put(weekDays[5], items);
		dayItems.put(weekDays[6], items);
		adapter = new CalendarWeekAdapter(context, dayItems, gestureDetector, weekDays, handler, mode);
		weekListView.setAdapter(adapter);
		setListeners();
		notifyDateChanged();
	}

	private void registerSaveReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SAVE_EXTRAOBJECT_OK");
		filter.addAction("CANCECL_EXTRAOBJECT_OK");
		filter.addAction("SAVE_BUSINESS_OK");
		filter.addAction("CANCECL_BUSINESS_OK");
		filter.addAction("SAVE_PROJCOMMUNICATION_OK");
		filter.addAction("CANCECL_PROJCOMMUNICATION_OK");
		filter.addAction("SAVE_SALESCOMMUNICATION_OK");
		filter.addAction("CANCECL_SALESCOMMUNICATION_OK");
		filter.addAction("SAVE_PROJEKTFEL_OK");
		getActivity().registerReceiver(saveReceiver, filter);
	}

	/**
	 * Each of the nine actions reloads the current week in the current mode; the check inside
	 * onReceive repeats the filter.
	 */
	BroadcastReceiver saveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("SAVE_EXTRAOBJECT_OK") || arg1.getAction().equals("CANCECL_EXTRAOBJECT_OK")
					|| arg1.getAction().equals("SAVE_BUSINESS_OK") || arg1.getAction().equals("CANCECL_BUSINESS_OK")
					|| arg1.getAction().equals("SAVE_PROJCOMMUNICATION_OK")
					|| arg1.getAction().equals("CANCECL_PROJCOMMUNICATION_OK")
					|| arg1.getAction().equals("SAVE_SALESCOMMUNICATION_OK")
					|| arg1.getAction().equals("CANCECL_SALESCOMMUNICATION_OK")
					|| arg1.getAction().equals("SAVE_PROJEKTFEL_OK")) {
				loadByMode(mode);
				Logger.getLogger(tag).log("接收到广播");
			}
		}
	};

	private void loadCalendarDetail() {
		try {
			// The dialog is shown before the URL is built; if building fails, the exception is
			// printed and no request is sent.
			progressDialog.show();
			String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(context, "/app/ca/schedule", "frdate",
					startDate, "todate", endDate);
			parseData.getCalendarDetail(handler, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifyDateChanged() {
		try {
			if (callback != null) {
				// Numbers are turned into strings without padding, so month 3 is sent as "3".
				callback.onUpdate(year + "", month + "", day + "");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each item goes into the list of the first week date equal to its getDate(), so dates must
	 * use the same format as weekDays. Items with any other date, or with a null date, are left
	 * out. Seven new lists are always built, so a day with no items still gets an empty row.
	 */
	private void groupItemsByDay(List<CalendarDayItem> items) {
		dayItems.clear();
		long start = System.currentTimeMillis();

		List<CalendarDayItem> days0 = new ArrayList<CalendarDayItem>();
		List<CalendarDayItem> days1 = new ArrayList<CalendarDayItem>();
		List<CalendarDayItem> days2 = new ArrayList<CalendarDayItem>();
		List<CalendarDayItem> days3 = new ArrayList<CalendarDayItem>();
		List<CalendarDayItem> days4 = new ArrayList<CalendarDayItem>();
		List<CalendarDayItem> days5 = new ArrayList<CalendarDayItem>();
		List<CalendarDayItem> days6 = new ArrayList<CalendarDayItem>();
		for (int j = 0; j < items.size(); j++) {
			CalendarDayItem item = items.get(j);
			if (weekDays[0].equals(item.getDate())) {
				days0.add(item);
			} else if (weekDays[1].equals(item.getDate())) {
				days1.add(item);
			} else if (weekDays[2].equals(item.getDate())) {
				days2.add(item);
			} else if (weekDays[3].equals(item.getDate())) {
				days3.add(item);
			} else if (weekDays[4].equals(item.getDate())) {
				days4.add(item);
			} else if (weekDays[5].equals(item.getDate())) {
				days5.add(item);
			} else if (weekDays[6].equals(item.getDate())) {
				days6.add(item);
			}
		}

		dayItems.put(weekDays[0], days0);
		dayItems.put(weekDays[1], days1);
		dayItems.put(weekDays[2], days2);
		dayItems.put(weekDays[3], days3);
		dayItems.put(weekDays[4], days4);
		dayItems.put(weekDays[5], days5);
		dayItems.put(weekDays[6], days6);

		// A new adapter is set rather than the old one being notified, and listeners are attached
		// again along with it.
		adapter = new CalendarWeekAdapter(context, dayItems, gestureDetector, weekDays, handler, mode);
		weekListView.setAdapter(adapter);
		setListeners();
		notifyDateChanged();
		long end = System.currentTimeMillis();
		Logger.getLogger(tag).log("time=" + (end - start));
	}

	/**
	 * Only a delta of 1 or -1 moves the date by seven days; any other value leaves it as it was.
	 * Calendar.add carries over month and year, so a day near the end of month 12 moves into month
	 * 1 of the next year. Formatting as yyyyMMdd and cutting the string gives back a 1-based
	 * month.
	 */
	private void shiftWeek(int delta) {
		int year1, day1, month1;
		SimpleDateFormat Formatter1 = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.YEAR, year);
		if (delta == 1) {
			calendar.add(Calendar.DATE, 7);
		} else if (delta == -1) {
			calendar.add(Calendar.DATE, -7);
		}
		String time1 = Formatter1.format(calendar.getTime());
		year1 = Integer.parseInt(time1.substring(0, 4));
		month1 = Integer.parseInt(time1.substring(4, 6));
		day1 = Integer.parseInt(time1.substring(6, 8));
		year = year1;
		month = month1;
		day = day1;
		Logger.getLogger(tag).log("year_c=" + year + ";month_c=" + month + ";day_c=" + day);
	}

	/**
	 * Replaces mode, names and anchor date but keeps the editFlags from the constructor.
	 */
	public void refresh(int mode, Map<String, String> names, int year, int month, int day) {
		this.mode = mode;
		this.employeeNames = names;
		this.year = year;
		this.month = month;
		this.day = day;
		initWeekDates();
		loadByMode(mode);
	}

	public void setListeners() {
		// The detector's return value decides whether the ListView still gets the touch.
		weekListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		weekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position i stands for weekDays[i], and clickedPosition keeps it for
				// createListener. In team mode the position is stored but the click goes no
				// further.
				List<CalendarDayItem> list = (List<CalendarDayItem>) parent.getItemAtPosition(position);
				clickedPosition = position;
				if (mode == 1)
					return;
				if (list == null) {
					Logger.getLogger(tag).log("list.size()=null");
				} else {
					Logger.getLogger(tag).log("list.size()=" + list.size());
				}
				// All five keys must be present with string values, since equals is called on each
				// one.
				String editOther = editFlags.get("editother");
				String editSalesCommunication = editFlags.get("editsalecommu");
				String editprojecTask = editFlags.get("editprojtask");
				String editBizComminuication = editFlags.get("editbizcommu");
				String editProjectCommunication = editFlags.get("editprojcommu");

				Logger.getLogger(tag).log("editother" + editOther);
				// When every permission flag is "0", a click opens nothing.
				if (editOther.equals("0") && editSalesCommunication.equals("0") && editprojecTask.equals("0")
						&& editBizComminuication.equals("0") && editProjectCommunication.equals("0")) {
					return;
				}
				// Only editother, editprojtask and editprojcommu pick a direct branch, and one of
				// them must be "1" with the other two "0". Example: editother "1" and
				// editsalecommu "1" still open type "9" directly. Any other mix opens the type
				// dialog.
				if (editOther.equals("1") && editprojecTask.equals("0") && editProjectCommunication.equals("0")) {
					Intent intent = CommonUtils.buildDetailIntent(context, "9", null, weekDays[position]);
					intent.putExtra("isCreateNew", true);
					startActivity(intent);
				} else {
					if (editOther.equals("0") && editprojecTask.equals("1") && editProjectCommunication.equals("0")) {
						Intent intent = CommonUtils.buildDetailIntent(context, "1", null, weekDays[position]);
						intent.putExtra("isCreateNew", true);
						startActivity(intent);
					} else {
						if (editOther.equals("0") && editprojecTask.equals("0")
								&& editProjectCommunication.equals("1")) {
							Intent intent = CommonUtils.buildDetailIntent(context, "5", null, weekDays[position]);
							intent.putExtra("isCreateNew", true);
							startActivity(intent);
						} else {
							// context must be an Activity here, because it is cast to one.
							CalendarTypeDialog typeDialog = new CalendarTypeDialog((Activity) context);
							typeDialog.setParams(editFlags);
							typeDialog.setListener(createListener);
							typeDialog.getWindow().setWindowAnimations(R.style.SlidingDrawerBottomAnimation);
							typeDialog.show();
						}
					}
				}
			}
		});
	}

	public StringCallback createListener = new StringCallback() {
		@Override
		public void onResult(String result) {
			// A null result means no type was chosen, so nothing opens; otherwise the date of the
			// last clicked row is used.
			if (result == null)
				return;
			Intent intent = null;
			intent = CommonUtils.buildDetailIntent(context, result, null, weekDays[clickedPosition]);
			intent.putExtra("isCreateNew", true);
			startActivity(intent);
		}
	};

	public void setCallback(StatusCallback callback) {
		this.callback = callback;
	}

	/**
	 * Any mode other than 0 or 1 loads nothing, and exceptions from loading are printed rather
	 * than thrown.
	 */
	private void loadByMode(int mode) {
		try {
			if (mode == 0) {
				loadCalendarDetail();
			} else if (mode == 1) {
				loadData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
