/*
 * Shows one month of timesheet days as a grid, loads that month's data from the server, and lists
 * the entries for a chosen day so they can be opened, created or deleted. The month shown comes
 * from three fields: currentYear, a 1-based currentMonth and currentDay. It is moved by the arrow
 * buttons, by a horizontal swipe on the grid or by the month picker popup, and each move rebuilds
 * the grid from the shared Calendar set to the first of that month. Requests are sent through
 * HttpUtil or TsLookupParseData with messageHandler as the callback, and replies come back as
 * message codes. When the month data arrives, the grid is rebuilt and CalendarMarkTask runs, and
 * its completion requests the entry list for selectedDate.
 */
package com.dorrafen.psa.activity.timesheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.model.TsCalendarItemWork;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.PreferenceHelper;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.prefs.CalendarRangeKeys;
import com.dorrafen.psa.dialog.LoadingDialog;
import com.dorrafen.psa.adapter.timesheet.CalendarGridAdapter;
import com.dorrafen.psa.adapter.timesheet.TimeSheetListAdapter;
import com.dorrafen.psa.global.ApprovalType;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.model.JsonCalendarDetailResultInfo;
import com.dorrafen.psa.model.TimeSheet;
import com.dorrafen.psa.model.TsCalendarItem;
import com.dorrafen.psa.model.tslookup.TsLookup;
import com.dorrafen.psa.model.tslookup.TsLookupParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DateHelper;
import com.dorrafen.psa.tool.MonthPickerPopup;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class TsCalendarActivity extends BaseActivity implements GestureDetector.OnGestureListener, PopupWindow.OnDismissListener{

	/**
	 * Tag passed to Logger in nextMonth and in CalendarMarkTask.
	 */
	private String logTag = "TsCalendarActivity";

	/**
	 * Localized year, month and month-name labels, filled in initDate and read only by
	 * setTitleDate to build the title text.
	 */
	private String yearLabel;
	private String monthLabel;
	private String janLabel;
    private String febLabel;
    private String marLabel;
    private String aprLabel;
    private String mayLabel;
    private String junLabel;
    private String julLabel;
    private String augLabel;
    private String sepLabel;
    private String octLabel;
    private String novLabel;
    private String decLabel;

    /**
     * Built in findViewById with this activity as its listener, so swipes fed to it from the
     * grid's touch listener reach onFling.
     */
    private GestureDetector gestureDetector = null;
	private CalendarGridAdapter calendarAdapter = null;
	private GridView calendarGrid = null;
	protected LinearLayout bottomButtons;
	protected BottomButtonBar bottomMenu;

	/**
	 * currentMonth is 1-based (1 to 12), unlike Calendar.MONTH, so every Calendar.set of the month
	 * subtracts one.
	 */
	private int currentYear = 0;
	private int currentMonth = 0;
	private int currentDay = 0;
	/**
	 * leapYear and daysInMonth are set by updateMonthInfo and are read only in onFling to decide
	 * whether to reload.
	 */
	private boolean leapYear = false;

	private DateHelper dateHelper = null;
	private int daysInMonth = 0;

	private NavBarLayout navBar;
	private TextView dateText;
	private ImageView leftYearButton;
	private ImageView rightYearButton;
	private ImageView leftMonthButton;
	private ImageView rightMonthButton;
	protected RelativeLayout dateLayout;
	private LoadingDialog progressDialog;

	private ListView dayDetailList;
	private TimeSheetListAdapter dayDetailAdapter;

	/**
	 * Grid cell picked last; messageHandler's lookup branches read its open flag and status when
	 * they start the editor.
	 */
	private TsCalendarItem selectedItem = null;
	/**
	 * Shared by every grid rebuild; each caller first sets it to day 1 of the month to show.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Date string in year-month-day form, e.g. "2024-03-05", that is passed to the editor, to the
	 * day-list request and into loaded entries.
	 */
	private String selectedDate;

	/**
	 * Year and zero-based month index kept as strings to seed the month picker; refreshCalendar
	 * resets them from the adapter.
	 */
	private String selectedYearText;
	private String selectedMonthIndex;

	private MonthPickerPopup datePopup;
	private String serverUrl = null;
	/**
	 * When this holds "1", the context menu offers no delete for overtime entries.
	 */
	private String overtimeMode = "";
	private String timeFormat;

	private TsLookupDao lookupStore = null;
	private SharedPreferences preferences;
	/**
	 * "1" puts the year first in the title; any other value uses the month name first.
	 */
	private String dateOrderMode;
	/**
	 * Time of the last accepted bottom-bar tap, shared by both buttons so a second tap within 1000
	 * ms is ignored.
	 */
	private int lastClickTime = 0;

	public TsCalendarActivity() {

		this.dateHelper = new DateHelper();

        // Runs before the activity is attached, so it reads only the clock; "yyyy-M-d" makes e.g.
        // "2024-3-5", split into year 2024, month 3 and day 5, with picker index "2".
        Date dt=new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-M-d");
        String sysDate = sdf.format(dt);

        this.currentYear = Integer.parseInt(sysDate.split("-")[0]);
        this.currentMonth = Integer.parseInt(sysDate.split("-")[1]);
        this.currentDay = Integer.parseInt(sysDate.split("-")[2]);

        this.selectedYearText = "" + this.currentYear;
        this.selectedMonthIndex = "" + (this.currentMonth -1);
    }

	private void requestData() {
		// The server URL is read from preferences once and then cached in the field.
		if (serverUrl == null) {
			serverUrl = PreferenceHelper.getString(this, PreferenceHelper.ServerConfig.SERVER_URL, PreferenceHelper.ServerConfig.SERVER_URL, Activity.MODE_MULTI_PROCESS);
		}
		// Token and docemp are read from the server config preferences on every call.
		Map<String,String> map = PreferenceHelper.getValues(this, PreferenceHelper.ServerConfig.FILE, PreferenceHelper.ServerConfig.TOKEN, PreferenceHelper.ServerConfig.DOCEMP);
		 String	url = null;
		 String month = "";
		 // Pads the month to two digits for the query, so 3 becomes "03" while 11 stays "11".
		 if (this.currentMonth != 0 && this.currentMonth < 10) {
			 month = "0" + currentMonth;
		} else {
			month = currentMonth +"";
		}
		try{
			// Each query value is URL-encoded; the reply is delivered to messageHandler as a
			// message.
			url = this.serverUrl + "/app/ts/listinfo?token=" + URLEncoder.encode(map.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(map.get("docemp"), "utf-8")
					+ "&year=" + URLEncoder.encode(("" +currentYear), "utf-8")+ "&month=" + URLEncoder.encode(month, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();					
		}
			HttpUtil httpRequest = new HttpUtil(this);
			// The loading dialog must already exist, which is why findViewById calls
			// initProgressDialog before this method.
			this.progressDialog.show();
			httpRequest.asyncHttpClientGet(messageHandler,url , 513);
	}

	@Override
	protected void Destroy() {

		// Closes the loading dialog if it is still showing when the screen is torn down.
		this.dismissProgress();
	}

	@Override
	protected void findViewById() {

		// Besides looking up views, this base-class hook does the whole first setup: it chooses
		// the title order, builds the grid and starts the first month request.
		dateOrderMode = PreferenceHelper.getString(this, PreferenceHelper.LanguageKeys.FILE, PreferenceHelper.LanguageKeys.LANGUAGE, Context.MODE_MULTI_PROCESS);
		// With no saved language choice, the title order follows the device country: it is
		// year-first only when the country equals ThirdLoginUtil.localCountryCode.
		if (TextUtils.isEmpty(dateOrderMode)) {
			String language = Locale.getDefault().getCountry();
			if (ThirdLoginUtil.localCountryCode.equals(language)) {
				dateOrderMode = "1";
			} else {
				dateOrderMode = "0";
			}
		}
		this.gestureDetector = new GestureDetector(this);

		// Order matters: views must be bound before initCalendar uses the grid, dateOrderMode must
		// be set before refreshCalendar formats the title, and the dialog must exist before
		// requestData shows it.
		this.bindViews();
		this.initCalendar();
	    this.initProgressDialog();
	    this.requestData();
	    // The grid stays disabled until messageHandler receives the month data and enables it
	    // again.
	    setGridEnabled(false);

	}

	@Override
	protected int getLayoutId() {

		return R.layout.ts_calendar;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

		ResourceCache stringResolver = ResourceCache.getInstance(this);

		// All labels come from ResourceCache, so the title follows the app's chosen language
		// rather than only the system resources.
		this.yearLabel = stringResolver.getLocalizedString(R.string.Year);
		this.monthLabel = stringResolver.getLocalizedString(R.string.Month);
		this.janLabel = stringResolver.getLocalizedString(R.string.str_Jan);
		this.febLabel = stringResolver.getLocalizedString(R.string.str_Feb);
		this.marLabel = stringResolver.getLocalizedString(R.string.str_Mar);
		this.aprLabel = stringResolver.getLocalizedString(R.string.str_Apr);
		this.mayLabel = stringResolver.getLocalizedString(R.string.str_May);
		this.junLabel = stringResolver.getLocalizedString(R.string.str_Jun);
		this.julLabel = stringResolver.getLocalizedString(R.string.str_Jul);
		this.augLabel = stringResolver.getLocalizedString(R.string.str_Aug);
		this.sepLabel = stringResolver.getLocalizedString(R.string.str_Sep);
		this.octLabel = stringResolver.getLocalizedString(R.string.str_Oct);
		this.novLabel = stringResolver.getLocalizedString(R.string.str_Nov);
		this.decLabel = stringResolver.getLocalizedString(R.string.str_Dec);

		// The bar is built on bottomButtons, which bindViews assigns.
		this.bottomMenu = new BottomButtonBar(this, bottomButtons);
		// The ids 14 and 1 given here are the values that bottomMenuListener switches on through
		// the button's ActionTag.
		this.bottomMenu.addButton(R.string.addNew, 14, 0, R.color.White, 0);
		this.bottomMenu.addButton(R.string.submit, 1, 0, R.color.White, 0);
		this.bottomMenu.setButtonClickListener(bottomMenuListener);
		SharedPreferences pref = getSharedPreferences("memory_skip",MODE_MULTI_PROCESS);
		String inquiryId = pref.getString("mode",""); 
		preferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
		 String dateformat = preferences.getString("dateformat", "");
		// Stores the overtime display switch that contextMenuListener checks.
		overtimeMode = PreferenceHelper.getString(this, ConfigKeys.FILE_NAME, ConfigKeys.ISSHOWOT,  Activity.MODE_MULTI_PROCESS);
	}

	@Override
	protected void initTitle(NavBarLayout navBar) {
		this.navBar = navBar;

		navBar.setTitle(R.string.timesheet);
		navBar.setHomeAsUp(this);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Only item id 0 (delete) is ever added, and only to entries with status "0" or "3", so
		// that is the only case handled here.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		TimeSheet timeSheet = (TimeSheet) dayDetailList.getAdapter().getItem(info.position);

		switch (item.getItemId()) {
		case 0: {
			if(serverUrl == null) {
				serverUrl = PreferenceHelper.getString(this, PreferenceHelper.ServerConfig.SERVER_URL, PreferenceHelper.ServerConfig.SERVER_URL, Activity.MODE_MULTI_PROCESS);
			}
			// Posts the delete with the entry's reqid in a JSON array; the reply comes back to
			// messageHandler.
			String url = this.serverUrl + "/app/ts/delete";
			RequestParams params = this.buildDeleteParams(timeSheet);
			HttpUtil httpRequest = new HttpUtil(this);
			httpRequest.dispatchRequest(messageHandler, params, url, 772);
			return true;
		}

		default:
			return super.onContextItemSelected(item);
		}
	}
	public BottomButtonBar.ButtonClickListener bottomMenuListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			// The button's id is read from the ActionTag set when the bar was built.
			int id = ((ActionTag) v.getTag()).getId();
			switch (id) {
			case 1:
				// Debounce: a tap counts only if more than 1000 ms have passed since the last
				// accepted tap; with lastClickTime 5000, a tap at 5600 is ignored and a tap at
				// 6100 is accepted.
				int currentTime = (int) System.currentTimeMillis();
				if(Math.abs(currentTime-lastClickTime)>1000){
				lastClickTime=currentTime;
				if(timeFormat == null ) {
					timeFormat = PreferenceHelper.getString(TsCalendarActivity.this, PreferenceHelper.ServerConfig.FILE, PreferenceHelper.ServerConfig.TIME_FORMAT, Context.MODE_MULTI_PROCESS);
				}
				Intent intent = new Intent(TsCalendarActivity.this,TimeSheetListActivity.class);
				startActivity(intent);
				}
				break;
			case 14 :
				   int sysTime = (int)System.currentTimeMillis();
				   if(Math.abs(sysTime-lastClickTime)>1000){
				   lastClickTime=sysTime;
				if(calendarAdapter==null){
					calendarAdapter = new CalendarGridAdapter(TsCalendarActivity.this, getResources(), calendar, "" + currentDay);
				}
				// Takes the adapter's item for currentDay so the checks below know whether that
				// day is a non-working day.
				selectedItem = calendarAdapter.getItemOfDay(currentDay);
                Date dt=new Date();
                SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
                String sysDate = sdf.format(dt);
                //AllowFuturetimesheet时间和选择时间比较
                Map<String, String> setting = PreferenceHelper.getValues(TsCalendarActivity.this,PreferenceHelper.TsSettings.FILE,PreferenceHelper.TsSettings.ALLOW_FUTURE,PreferenceHelper.TsSettings.HOLIDAY_SWITCH, PreferenceHelper.TsSettings.TIME_FORMAT);
				// "0" in the holiday switch forbids entries on days the calendar marks as
				// non-working.
				String isHoliday = setting.get("swtmholidy");
				String furTime = setting.get("allfurtime");
				if(isHoliday.equals("0") && selectedItem!=null && selectedItem.isUnWork()){
						Toast.makeText(TsCalendarActivity.this, getString(R.string.WeekendTimesheetForbit), 1000).show();
						clearDayDetail();
						return;
				}
				// When future entries are not allowed, both dates are compared as yyyyMMdd
				// integers, so 20240310 is later than today 20240305 and is rejected.
				if(furTime.equals("0")){
						int sysCurrentTime = Integer.parseInt(sysDate);
						int selectedTime = Integer.parseInt(DateUtil.toCompactDate(TsCalendarActivity.this, selectedDate));
						if(sysCurrentTime<selectedTime){
							Toast.makeText(TsCalendarActivity.this, getString(R.string.FurtherDayTimesheetForbit), 1000).show();
							clearDayDetail();
							return;
						}
				}
				if(timeFormat == null ) {
					timeFormat = PreferenceHelper.getString(TsCalendarActivity.this, PreferenceHelper.ServerConfig.FILE, PreferenceHelper.ServerConfig.TIME_FORMAT, Context.MODE_MULTI_PROCESS);
				}
				// Opens the editor for a new entry on selectedDate.
				Intent intent = new Intent(TsCalendarActivity.this, TimeSheetActivity2.class);
				intent.putExtra("dateStr", selectedDate);
				intent.putExtra("tmformat", timeFormat);
				intent.putExtra("clickdate", false);
				startActivity(intent);
				   }
				break;
			default:
			    break;
			}
		}
		
	};

	@Override
	public void onDismiss() {
		Log.i("tag", "onDismissonDismiss==");
		// Shows the title again after it was hidden while the popup was open.
		dateText.setVisibility(View.VISIBLE);
		this.selectedYearText = datePopup.getSelectedYear();
		this.selectedMonthIndex = datePopup.getSelectedMonth() + "";
		// Here the picker's month is taken as 1-based, since the calendar month below subtracts
		// one from it.
		this.currentYear = Integer.parseInt(selectedYearText );

		this.currentMonth = Integer.parseInt(selectedMonthIndex);

		// Day 1 is set so that a day such as 31 cannot spill into the next month when a shorter
		// month is chosen.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, Integer.parseInt(selectedMonthIndex) - 1);
		calendar.set(Calendar.YEAR, Integer.parseInt(selectedYearText));

        this.selectedDate = currentYear+"-"+padTwoDigits(""+currentMonth) +"-"+currentDay;
		// A new adapter is needed because CalendarGridAdapter is built for one month from the
		// Calendar it receives.
		calendarAdapter = new CalendarGridAdapter(TsCalendarActivity.this, getResources(), calendar, "" + currentDay);
		calendarGrid.setAdapter(calendarAdapter);

		// refreshCalendar sets the picker fields back to the zero-based index taken from the new
		// adapter.
		refreshCalendar();
		requestData();
		
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,final float velocityX, final float velocityY) {

		// A horizontal travel of more than 120 pixels counts as a swipe; start x 400 and end x 200
		// give 200, so the grid moves to the next month.
		if (e1.getX() - e2.getX() > 120.0F) {
			clearDayDetail();
			// Listeners are set again on each move so that touches on the grid keep reaching the
			// gesture detector.
			setupGridListeners();
			nextMonth();

			// After nextMonth, the 1-based currentMonth is passed here, as in the swipe-right
			// branch below.
			this.updateMonthInfo(this.currentYear, this.currentMonth);
			// Reloads only if the kept day exists in the new month; currentDay 31 moving into
			// April (30 days) skips the request.
			if (this.currentDay <= this.daysInMonth) {
				requestData();
			}

			return true;

		} else if (e1.getX() - e2.getX() < -120.0F) {
			clearDayDetail();
			setupGridListeners();
			previousMonth();

			this.updateMonthInfo(this.currentYear, this.currentMonth);
			if (this.currentDay <= this.daysInMonth) {
				requestData();
			}

			return true;
		}

		// Any shorter movement is left to the grid's normal touch handling.
		return false;
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume so the range button follows the current range preference.
		this.setupNavRangeButton(navBar);
		super.onResume();
	}


	@Override
	protected void oonReceive(String _inAction, int _inCode, Bundle annotation) {

		// "cal_update_datas" reloads the whole month.
		if (_inAction.equals("cal_update_datas")) {
			this.requestData();

		}else if(_inAction.equals("click_day")){
			// "click_day" carries the day number as a string; if the extra is missing, "0" is
			// used.
			String currentDay = annotation.getString("currentDay", "0");
			this.currentDay = Integer.parseInt(currentDay);  
			this.selectedDate = this.currentYear+"-"+padTwoDigits(""+this.currentMonth) +"-"+this.padTwoDigits(""+this.currentDay);
			this.requestData();
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		// These two actions are the only ones oonReceive handles.
		intentFilter.addAction("cal_update_datas");
		intentFilter.addAction("click_day");

	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	private void setupGridListeners() {
		// Forwards each touch to the gesture detector, whose onFling changes the month.
		this.calendarGrid.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		this.calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(calendarAdapter==null){
					calendarAdapter = new CalendarGridAdapter(TsCalendarActivity.this, getResources(), calendar, "" + currentDay);
				}
				int startDay = calendarAdapter.getStartPosition();
				int endDay = calendarAdapter.getEndPosition();
				// Clicks are ignored when the adapter's start position exceeds position + 7 or the
				// position exceeds the end position − 7; any other click selects the day.
				if ((startDay > position + 7) || (position > endDay-7) ) {
				} else {
					calendarAdapter.setSelectedPosition(position);

					// notifyDataSetChanged redraws the grid so the highlight moves to the clicked
					// cell.
					calendarAdapter.notifyDataSetChanged();

					selectedItem = calendarAdapter.getItem(position);
					String day = selectedItem.getDay();
					currentDay = Integer.parseInt(day);
					String selectYear = selectedItem.getYear();
					String month = selectedItem.getMonth();
                    String sMonth = padTwoDigits(month);
                    String sDay   = padTwoDigits(day);
                    // Builds a zero-padded date, e.g. year "2024", month "3", day "5" gives
                    // "2024-03-05".
                    selectedDate = selectYear+"-"+sMonth+"-"+sDay;
					Date dt=new Date();
			        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
			        String sysDate = sdf.format(dt);
			        //AllowFuturetimesheet时间和选择时间比较
					Map<String, String> map = PreferenceHelper.getValues(TsCalendarActivity.this, PreferenceHelper.TsSettings.FILE, PreferenceHelper.TsSettings.ALLOW_FUTURE, PreferenceHelper.TsSettings.TIME_FORMAT);
					String furTime = map.get("allfurtime");
					// The time format from the timesheet settings is used first, and the server
					// config value only when that one is null.
					timeFormat = map.get("tmformat");
					if(timeFormat == null ) {
						timeFormat = PreferenceHelper.getString(TsCalendarActivity.this, PreferenceHelper.ServerConfig.FILE, PreferenceHelper.ServerConfig.TIME_FORMAT, Context.MODE_MULTI_PROCESS);
					}
                    //已标记的日期不需要限制weekend时间限制
					if(selectedItem.isMark()){
						 // Days already marked with entries skip the weekend and future checks;
						 // their entries are listed from the server instead.
						 requestDateListAll(selectedDate);
					}else {
						 String isHoliday = map.get("swtmholidy");
						 if(isHoliday.equals("0")){
								 if(selectedItem.isUnWork()){
									 Toast.makeText(TsCalendarActivity.this, getString(R.string.WeekendTimesheetForbit), 1000).show();
									 clearDayDetail();
									 return;
								 }
						 }
						 //AllowFuturetimesheet时间和选择时间比较
						 if(!TextUtils.isEmpty(furTime) && furTime.equals("0") ){
							
								int sysCurrentTime = Integer.parseInt(sysDate);
								
								int selectedTime = Integer.parseInt(DateUtil.toCompactDate(TsCalendarActivity.this, selectedDate));
								if(sysCurrentTime<selectedTime){
									Toast.makeText(TsCalendarActivity.this, getString(R.string.FurtherDayTimesheetForbit), 1000).show();
									clearDayDetail();
									return;
								}
						 }
						 clearDayDetail();
						 Map<String, String> map2 = PreferenceHelper.getValues(TsCalendarActivity.this, PreferenceHelper.ServerConfig.FILE, PreferenceHelper.ServerConfig.TOKEN, PreferenceHelper.ServerConfig.DOCEMP, PreferenceHelper.ServerConfig.OPTFLD);
						 Map<String, String> tslookup = PreferenceHelper.getValues(TsCalendarActivity.this,"TsLookup", "txtop1", "txtop2", "txtop3", "txtop4",
								 "txtop5", "txtop6", "amttop4", "amttop5", "amttop6", "dateop4", "dateop5", "dateop6");
						 String optfld = map2.get("optfld");
						 // When optional fields are configured (optfld is not "-1") and no lookup
						 // values are cached yet, they are fetched first and messageHandler starts
						 // the editor after the reply.
						 if (!optfld.equals("-1") && tslookup.isEmpty()) {
							loadTsLookup();
						 }else {
							 // An empty time format shows an error dialog instead of opening the
							 // editor.
							 if (!TextUtils.isEmpty(timeFormat)) {
								 Intent intent = new Intent(TsCalendarActivity.this, TimeSheetActivity2.class);
								 intent.putExtra("tmformat", timeFormat);
								 intent.putExtra("dateStr", selectedDate);
								 intent.putExtra("isOpen", selectedItem.isOpen());
								 intent.putExtra("status",selectedItem.getStatus());
								 intent.putExtra("tmformat", timeFormat);
								 intent.putExtra("clickdate", false);
								 startActivity(intent);
							 } else {
								 DialogHelper.getInstance().showListDialog(TsCalendarActivity.this, R.string.error,
										 ResourceCache.getInstance(TsCalendarActivity.this).getLocalizedString(R.string.error),
										 R.string.ok, null, false);
							 }
						 }
					}

				}
			
			}

			
		});

		this.calendarGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returns false so a long press is not consumed.
				return false;
			}
		});
	}

    private void clearDayDetail() {
        // A null list empties the day list; the adapter field is replaced too because
        // dayItemClickListener reads it.
        dayDetailAdapter = new TimeSheetListAdapter(this, null);
        dayDetailList.setAdapter(dayDetailAdapter);
    }

    private void initProgressDialog() {
        this.progressDialog = new LoadingDialog(this, R.layout.progress_dialog);
        progressDialog.setTextResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        // Touches outside do not close the dialog while a request runs; dismissProgress closes it.
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

	/**
	 * Closes the dialog only when it exists and is showing, so calling it twice does no harm.
	 */
	private synchronized void dismissProgress() {

		if (this.progressDialog != null && progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}
	
	private void loadTsLookup() {
		if(serverUrl == null) {
			serverUrl = PreferenceHelper.getString(this, PreferenceHelper.ServerConfig.SERVER_URL, PreferenceHelper.ServerConfig.SERVER_URL, Activity.MODE_MULTI_PROCESS);
		}
		Map<String,String> map = PreferenceHelper.getValues(this, PreferenceHelper.ServerConfig.FILE, PreferenceHelper.ServerConfig.TOKEN, PreferenceHelper.ServerConfig.DOCEMP);
		// The dialog shown here is closed by messageHandler's lookup branches.
		this.progressDialog.show();
		try{
			// Only the token is sent; TsLookupParseData reports the result to messageHandler.
			String url = serverUrl+"/app/comm/customres?token="+URLEncoder.encode(map.get("token"), "utf-8");
			new TsLookupParseData().getTsLookup(messageHandler, url);
			// The DAO is created here, and the lookup-saved branch of messageHandler writes
			// through it.
			lookupStore = new TsLookupDao(this);
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	/*
	 * 配置表格适配器
	 */
	private void initCalendar() {
		// Day 1 keeps the shown month fixed, and Calendar.MONTH is zero-based, hence currentMonth
		// - 1.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH,this.currentMonth - 1);
		calendar.set(Calendar.YEAR, this.currentYear);
					// Listeners are attached before the adapter is set, and refreshCalendar then
					// sets the title from the adapter.
					this.calendarAdapter = new CalendarGridAdapter(this, getResources(), calendar, "" + currentDay);
					this.setupGridListeners();
					calendarGrid.setAdapter(calendarAdapter);
		this.refreshCalendar();
	}

	private void setWeekdayLabels() {

		TextView labelSun =	(TextView) this.findViewById(R.id.ts_s);
		TextView labelMon =(TextView) this.findViewById(R.id.ts_m);
		TextView labelTue =(TextView) this.findViewById(R.id.ts_tue);
		TextView labelWed =(TextView) this.findViewById(R.id.ts_wed);
		TextView labelThu = (TextView) this.findViewById(R.id.ts_thu);
		TextView labelFri =(TextView) this.findViewById(R.id.ts_fri);
		TextView labelSat =(TextView) this.findViewById(R.id.ts_sat);
		
		// Weekday headers come from ResourceCache so they follow the app language.
		labelSun.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Sunday));
		labelMon.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Monday));
		labelTue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Tuesday));
		labelWed.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Wednesday));
		labelThu.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Thursday));
		labelFri.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Friday));
		labelSat.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Saturday));
	}

	private void nextMonth() {
		// December wraps: 12 becomes 0 and then 1 after the increment, and the year moves up by
		// one.
		if (this.currentMonth == 12) {
			this.currentMonth = 0;
			this.currentYear++;
		}
		this.currentMonth++;
		// The day part here is currentDay without padding.
		this.selectedDate = currentYear+"-"+padTwoDigits(""+currentMonth) +"-"+currentDay;
		Logger.getLogger(logTag).log(currentMonth);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, this.currentMonth - 1);
		calendar.set(Calendar.YEAR, this.currentYear);

		// The grid is rebuilt for the new month; the caller still has to request that month's
		// data.
		calendarAdapter = new CalendarGridAdapter(this, getResources(), calendar, "" + currentDay);
		calendarGrid.setAdapter(calendarAdapter);
		this.refreshCalendar();
	}

	private void nextYear() {
					
					// Moves one year while keeping the month and day.
					this.currentYear++;
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					calendar.set(Calendar.MONTH, this.currentMonth - 1);
					calendar.set(Calendar.YEAR, this.currentYear);
					this.selectedDate = currentYear+"-"+padTwoDigits(""+currentMonth) +"-"+currentDay;
					calendarAdapter = new CalendarGridAdapter(this, getResources(), calendar, "" + currentDay);
					calendarGrid.setAdapter(this.calendarAdapter);
					this.refreshCalendar();

	}

	private void previousMonth() {
		// January wraps: 1 becomes 0, which is reset to 12 in the previous year; -1 is handled the
		// same way.
		this.currentMonth--;
		if (this.currentMonth == -1 || this.currentMonth == 0) {
			this.currentMonth = 12;
			this.currentYear--;
		}
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The grid is built from the currentMonth/currentYear just changed above.
		calendar.set(Calendar.MONTH, this.currentMonth - 1);
		calendar.set(Calendar.YEAR, this.currentYear);
		// The day part here is currentDay without padding.
		this.selectedDate = currentYear + "-" + padTwoDigits("" + currentMonth) + "-" + currentDay;
		calendarAdapter = new CalendarGridAdapter(this, getResources(), calendar, "" + currentDay);
		calendarGrid.setAdapter(calendarAdapter);
		this.refreshCalendar();

	}

	private void previousYear() {
			
				
					// Moves back one year while keeping the month and day.
					this.currentYear--;
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					calendar.set(Calendar.MONTH, this.currentMonth - 1);
					calendar.set(Calendar.YEAR, this.currentYear);
					this.selectedDate = currentYear+"-"+padTwoDigits(""+currentMonth) +"-"+currentDay;
					calendarAdapter = new CalendarGridAdapter(this, getResources(), calendar, "" + currentDay);
					calendarGrid.setAdapter(calendarAdapter);
					this.refreshCalendar();
	}

	public void bindViews() {

		// All views used elsewhere are looked up here, so this must run before any method that
		// uses the grid, the lists or the title.
		this.calendarGrid = (GridView) this.findViewById(R.id.gridview);
	    this.dayDetailList = (ListView) this.findViewById(R.id.dayDetail_listview);
	    this.leftYearButton = (ImageView) this.findViewById(R.id.left_year_btn);
		this.rightYearButton = (ImageView) this.findViewById(R.id.right_year_btn);
		this.leftMonthButton = (ImageView) this.findViewById(R.id.left_month_btn);
		this.rightMonthButton = (ImageView) this.findViewById(R.id.right_month_btn);
		this.dateLayout = (RelativeLayout) this.findViewById(R.id.rll_date);
		this.dateText = (TextView) this.findViewById(R.id.tv_date);
		this.bottomButtons = (LinearLayout) this.findViewById(R.id.ll_bottombutton);
		// The bottom bar container is made visible here before initDate builds its buttons into
		// it.
		this.bottomButtons.setVisibility(View.VISIBLE);

		this.dateText.setOnClickListener(this.buttonClickListener);
		this.leftYearButton.setOnClickListener(this.buttonClickListener);
		this.rightYearButton.setOnClickListener(this.buttonClickListener);
		this.leftMonthButton.setOnClickListener(this.buttonClickListener);
		this.rightMonthButton.setOnClickListener(this.buttonClickListener);
		// Tapping an entry opens it, and a long press opens the context menu built by
		// contextMenuListener.
		this.dayDetailList.setOnItemClickListener(this.dayItemClickListener);
		this.dayDetailList.setOnCreateContextMenuListener(this.contextMenuListener);
		// Starts with today's date, zero-padded.
		this.selectedDate = currentYear+"-"+padTwoDigits(""+currentMonth) +"-"+padTwoDigits(""+currentDay);
		this.datePopup =new MonthPickerPopup(TsCalendarActivity.this);
	    this.setWeekdayLabels();
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.left_year_btn:
				// Each arrow clears the day list, sets the grid listeners again, moves the month
				// or year, then requests data for the new month.
				clearDayDetail();
				setupGridListeners();
				previousYear();
				requestData();
				break;
			case R.id.right_year_btn:
				clearDayDetail();
				setupGridListeners();
				nextYear();
				requestData();
				break;
			case R.id.left_month_btn:
				clearDayDetail();
				setupGridListeners();
				previousMonth();
				requestData();
				break;
			case R.id.right_month_btn:
				clearDayDetail();
				setupGridListeners();
				nextMonth();
				requestData();
				break;
			case R.id.tv_date:  //弹出年月选择框
				// The title is hidden while the popup is open; onDismiss shows it again.
				dateText.setVisibility(View.INVISIBLE);
				// The popup takes a 1-based month, so the zero-based index is increased by one.
				datePopup.setYearMonth(selectedYearText, Integer.parseInt(selectedMonthIndex)+1);
				datePopup.showPopup(dateLayout);
				// onDismiss on this activity applies the chosen month once the popup closes.
				datePopup.getPopupWindow().setOnDismissListener(TsCalendarActivity.this);
			default:
				break;
			}
		}
	};
	
	private void requestDateListAll(String date) {
		if(serverUrl == null) {
			serverUrl = PreferenceHelper.getString(this, PreferenceHelper.ServerConfig.SERVER_URL, PreferenceHelper.ServerConfig.SERVER_URL, Activity.MODE_MULTI_PROCESS);
		}
		// Token and docemp are read fresh from preferences for this request.
		Map<String,String> map = PreferenceHelper.getValues(this, PreferenceHelper.ServerConfig.FILE, PreferenceHelper.ServerConfig.TOKEN, PreferenceHelper.ServerConfig.DOCEMP);
		String url = null;
		try{
		 // Asks for every entry on one date; the reply is delivered to messageHandler.
		 url = this.serverUrl + "/app/ts/datelistall?token=" + URLEncoder.encode(map.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(map.get("docemp"), "utf-8")
							+ "&wdate=" + URLEncoder.encode(date,"utf-8");
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			HttpUtil httpRequest = new HttpUtil(this);
			httpRequest.asyncHttpClientGet(messageHandler, url, 854);
		
	}
	/*
	 * 单击某条工时记录后，打开对应的工时表
	 */
	public AdapterView.OnItemClickListener dayItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// If no adapter has been stored yet, the one currently set on the list is used.
			if (dayDetailAdapter == null) {
				dayDetailAdapter = (TimeSheetListAdapter) dayDetailList.getAdapter();
			}
			TimeSheet timeSheet = dayDetailAdapter.getItem(position);
			// Entries of type "3" do not open.
			if(TextUtils.equals("3", timeSheet.getType())){
				return ;
			}
			// The time format falls back to the server config value when it has not been loaded
			// yet.
			if(timeFormat == null ) {
				timeFormat = PreferenceHelper.getString(TsCalendarActivity.this, PreferenceHelper.ServerConfig.FILE, PreferenceHelper.ServerConfig.TIME_FORMAT, Context.MODE_MULTI_PROCESS);
			}
			Intent intent = new Intent(TsCalendarActivity.this, TimeSheetActivity2.class);
			// The extras identify an existing entry (reqid, docid, overtime flag) rather than a
			// new one.
			intent.putExtra("isCreateNew", false);
			intent.putExtra("tmformat", timeFormat);
			intent.putExtra("dateStr", timeSheet.getDate());
			intent.putExtra("status", timeSheet.getStatus());
			intent.putExtra("reqid", timeSheet.getReqid());
			intent.putExtra("docid", timeSheet.getDocid());
			intent.putExtra("isot", timeSheet.getIsot());
			intent.putExtra("clicldate",false);
			startActivity(intent);
			
		}
	};

	public View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// A null menu info means the menu did not come from a list row, so nothing is added.
			if (info == null)
				return;

			TimeSheet timeSheet = (TimeSheet) dayDetailList.getAdapter().getItem(info.position);
			// With the overtime switch set to "1", overtime entries get no menu.
			if(!TextUtils.isEmpty(overtimeMode) && overtimeMode.equals("1")) {
				if(timeSheet.getIsot().equals("1")) {
					return;
				}
			}

			// Delete is offered only for status "0" or "3"; its item id 0 is what
			// onContextItemSelected handles.
			if (timeSheet.getStatus().equals("0") || timeSheet.getStatus().equals("3"))
					menu.add(Menu.NONE, 0, Menu.NONE, ResourceCache.getInstance(TsCalendarActivity.this).getLocalizedString(R.string.delete));
		}
	};

	private void setGridEnabled(boolean isEnabled) {
		// Used to block day clicks until the month data has loaded.
		calendarGrid.setEnabled(isEnabled);
	}

	private String padTwoDigits(String string) {
		// Parses first, so a non-numeric string throws; "5" becomes "05", while "05" and "12" are
		// returned unchanged.
		int number = Integer.parseInt(string);
		String result;
		if (number < 10 && !string.startsWith("0")) {
			result = "0" + string;
		} else {
			result = string;
		}

		return result;
	}

	public void refreshCalendar() {
		// Keeps the picker fields in step with the adapter; a shown month "3" gives the index "2".
		selectedYearText = this.calendarAdapter.getShowYear();
		selectedMonthIndex = (Integer.parseInt(calendarAdapter.getShowMonth()) - 1) + "";
		this.setTitleDate(this.calendarAdapter.getShowYear(), this.calendarAdapter.getShowMonth());
	}

	public void updateMonthInfo(int year, final int month) {
		if (this.dateHelper == null) {
			this.dateHelper = new DateHelper();
		}
		// Computes how many days the 1-based month has, using the leap-year result for February.
		this.leapYear = this.dateHelper.isLeapYear(year);
		this.daysInMonth = this.dateHelper.getDaysInMonth(this.leapYear, month);
	}
	private void setupNavRangeButton(NavBarLayout navBarLayout) {
	    // Both branches open TimeSheetListActivity; the range preference only chooses how the
	    // button is drawn: plain text when it is empty or "0", otherwise text with a drawable on
	    // its right.
	    String range = PreferenceHelper.getString(this, CalendarRangeKeys.PREFS_NAME, CalendarRangeKeys.RANGE, MODE_MULTI_PROCESS);
	    if(TextUtils.isEmpty(range) || range.equals("0")) {
	    	navBarLayout.setDoneTextView(R.string.cal_range, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(timeFormat == null ) {
						timeFormat = PreferenceHelper.getString(TsCalendarActivity.this, PreferenceHelper.ServerConfig.FILE, PreferenceHelper.ServerConfig.TIME_FORMAT, Context.MODE_MULTI_PROCESS);
					}
					Intent intent = new Intent(TsCalendarActivity.this,TimeSheetListActivity.class);
					startActivity(intent);
				}
			});
	    }else {
	    	navBarLayout.setTextDrawableRight(true, R.string.cal_range,new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(timeFormat == null ) {
						timeFormat = PreferenceHelper.getString(TsCalendarActivity.this, PreferenceHelper.ServerConfig.FILE, PreferenceHelper.ServerConfig.TIME_FORMAT, Context.MODE_MULTI_PROCESS);
					}
					Intent intent = new Intent(TsCalendarActivity.this,TimeSheetListActivity.class);
					startActivity(intent);
				}
			});
	    }
	}

	public void setTitleDate(String year, String month) {
		// Mode 1 gives year, year label, a space, then month and month label; otherwise the
		// month-name label is followed by the year, e.g. the March label then "2024".
		if (1 == Integer.parseInt(dateOrderMode)) {
			this.dateText.setText(year + this.yearLabel + " " + month + this.monthLabel);
		} else {
			int m = Integer.parseInt(month);
			// A month outside 1 to 12 leaves the title unchanged.
			if (m == 1) {
				this.dateText.setText(janLabel + " " + year);
			} else if (m == 2) {
				this.dateText.setText(febLabel + " " + year);
			} else if (m == 3) {
				this.dateText.setText(marLabel + " " + year);
			} else if (m == 4) {
				this.dateText.setText(aprLabel + " " + year);
			} else if (m == 5) {
				this.dateText.setText(mayLabel + " " + year);
			} else if (m == 6) {
				this.dateText.setText(junLabel + " " + year);
			} else if (m == 7) {
				this.dateText.setText(julLabel + " " + year);
			} else if (m == 8) {
				this.dateText.setText(augLabel + " " + year);
			} else if (m == 9) {
				this.dateText.setText(sepLabel + " " + year);
			} else if (m == 10) {
				this.dateText.setText(octLabel + " " + year);
			} else if (m == 11) {
				this.dateText.setText(novLabel + " " + year);
			} else if (m == 12) {
				this.dateText.setText(decLabel + " " + year);
			}
		}
		Log.i("tag","setDate=="+ dateText.getText().toString());
	}
	private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity has begun finishing are dropped.
            if (isFinishing())
                return;

            switch (msg.what) {

            // Closes the dialog and shows the error text carried in msg.obj; any exception while
            // showing it is ignored.
            case 517: //网络返回的错误
                TsCalendarActivity.this.dismissProgress();
                try {
                    String message = (String) msg.obj;
                    DialogHelper.getInstance().showListDialog(TsCalendarActivity.this, R.string.error, message, R.string.ok, null, false);

                } catch (Exception e) {

                }
                break;
            case 800:
                Toast.makeText(getApplicationContext(), "error", 1000).show();
                break;
            case 515:
				// Month data has arrived: the grid is enabled and rebuilt for the current month.
				setGridEnabled(true);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.MONTH,currentMonth - 1);
				calendar.set(Calendar.YEAR, currentYear);
				// The result is kept in the static ApprovalType.calendarDetail before the new
				// adapter is created.
				ApprovalType.calendarDetail = (JsonCalendarDetailResultInfo) msg.obj;
				calendarAdapter = new CalendarGridAdapter(TsCalendarActivity.this, getResources(), calendar, "" + currentDay);
				calendarGrid.setAdapter(calendarAdapter);
				setupGridListeners();
				calendarGrid.setAdapter(calendarAdapter);
				refreshCalendar();
				// Resets selectedDate to the zero-padded current day so that the day-list request
				// after marking uses it.
				selectedDate = currentYear+"-"+padTwoDigits(""+currentMonth) +"-"+padTwoDigits(""+currentDay);
				dismissProgress();
				if(ApprovalType.calendarDetail!= null){  // 设置日期标记
                    // The item is built with zero-padded month and day so that it matches the
                    // dates in the result exactly.
                    TsCalendarItem item = new TsCalendarItem(""+currentYear,padTwoDigits(""+currentMonth),padTwoDigits(""+currentDay));
                    new CalendarMarkTask(ApprovalType.calendarDetail).execute(item);
				}
                break;
            case 855: { //数据加载成功
            	@SuppressWarnings("unchecked")
				List<TimeSheet> timesheet = (List<TimeSheet>)msg.obj;
                if (timesheet != null) {
                    for (int i = 0; i < timesheet.size(); i++) {
                        //重新设置一下选择的日期
                        TimeSheet ts = timesheet.get(i);
                        // Every loaded entry is given selectedDate, so the editor opens it on the
                        // chosen day.
                        ts.setDate(selectedDate);
                    }
                }
                dayDetailAdapter = new TimeSheetListAdapter(TsCalendarActivity.this, timesheet);
                dayDetailList.setAdapter(dayDetailAdapter);
                break;
            }
            case 856:
            	// Clears the day list.
            	clearDayDetail();
            	break;
            case 784:
            	// Clears the day list and reloads the month so the grid marks follow the change.
            	clearDayDetail();
            	requestData();
            	break;
            case 1649: {
            	TsCalendarActivity.this.dismissProgress();
            	// The lookup result is saved to preferences and to lookupStore, which loadTsLookup
            	// created, before the editor is opened.
            	TsLookup tslookNew = (TsLookup) msg.obj;
            	tslookNew.writeCooki(TsCalendarActivity.this,tslookNew);
            	lookupStore.replaceAll(tslookNew);
            	clearDayDetail();
                Intent intent = new Intent(TsCalendarActivity.this, TimeSheetActivity2.class);
				intent.putExtra("tmformat", timeFormat);
				intent.putExtra("dateStr", selectedDate);
				intent.putExtra("isOpen", selectedItem.isOpen());
				intent.putExtra("status",selectedItem.getStatus());
				intent.putExtra("tmformat", timeFormat);
				startActivity(intent);
            	break;
            }
            case 1650: {
            	TsCalendarActivity.this.dismissProgress();
                // The same editor start as above, without saving any lookup data.
                Intent intent = new Intent(TsCalendarActivity.this, TimeSheetActivity2.class);
				intent.putExtra("tmformat", timeFormat);
				intent.putExtra("dateStr", selectedDate);
				intent.putExtra("isOpen", selectedItem.isOpen());
				intent.putExtra("status",selectedItem.getStatus());
				intent.putExtra("tmformat", timeFormat);
				startActivity(intent);
            	break;
            }
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    
	private RequestParams buildDeleteParams(TimeSheet timeSheet) {
		// Token and docemp come from preferences; if building the JSON fails, null is returned.
		RequestParams params  =  new RequestParams();
		Map<String, String> map = PreferenceHelper.getValues(this, PreferenceHelper.ServerConfig.FILE, PreferenceHelper.ServerConfig.TOKEN, PreferenceHelper.ServerConfig.DOCEMP);
		params.put("docemp", map.get("docemp"));
		params.put("token", map.get("token"));
		try {
			// The reqid is sent as a one-element JSON array, e.g. reqid "abc" gives ["abc"].
			JSONArray object = new JSONArray();
			object.put(timeSheet.getReqid());
			params.put("reqids", object.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return params;
	}
	
	/**
	 * Runs off the main thread to find out whether one day is a non-working day and whether it has
	 * entries, then loads that day's entries on the main thread.
	 */
	public class CalendarMarkTask extends AsyncTask<TsCalendarItem,Void,TsCalendarItem> {
		private JsonCalendarDetailResultInfo teststr;
		public CalendarMarkTask(JsonCalendarDetailResultInfo str) {
			teststr = str;
		}
		@Override
		protected TsCalendarItem doInBackground(TsCalendarItem... item) {
			 TsCalendarItem tsitem = item[0];
			 // Dates are compared as exact strings, so e.g. "2024-03-05" matches only an entry
			 // that uses the same padding.
			 String currentDate = tsitem.getYear()+"-"+tsitem.getMonth()+"-" +tsitem.getDay();
			 if(teststr!= null){
				if(teststr.getCalendarItemUnWork_List().size()>0){
					for(int j =0 ;j< teststr.getCalendarItemUnWork_List().size();j++){
					  String date = teststr.getCalendarItemUnWork_List().get(j).getDate();
					  if(date.equals(currentDate)){
						  // A matching date in the non-working list sets the unWork flag.
						  tsitem.setUnWork(true);
					  }
				   }
				}
				 Logger.getLogger(logTag).log(teststr);
				if (teststr.getCalendarItemWork_List().size() > 0) {
					for (int i = 0; i < teststr.getCalendarItemWork_List().size(); i++) {
						TsCalendarItemWork calendarItem = teststr.getCalendarItemWork_List().get(i);
					   String date = calendarItem.getDate();
					   String status  = calendarItem.getStatus();
					   String hours = calendarItem.getHours();
					   // A matching work entry copies its status, sets open when the status is
					   // "0", and always sets the mark flag.
					   if(date.equals(currentDate)){
						   tsitem.setStatus(status);
					      if(status.equals("0") ){
						   tsitem.setOpen(true);
					      }
						   tsitem.setMark(true);
						}
					}
				}
				
			 }
			 return tsitem;
		}
		
		@Override
		protected void onPostExecute(TsCalendarItem tsitem) {
			 Logger.getLogger(logTag).log(tsitem);
			 // Requests the entry list for selectedDate once marking has finished.
			 requestDateListAll(selectedDate); 
			 super.onPostExecute(tsitem);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Of the gesture callbacks only onFling does anything; the others report the event as not
		// handled.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

}
