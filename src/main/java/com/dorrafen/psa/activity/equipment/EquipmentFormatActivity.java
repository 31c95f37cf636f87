/*
 * Lets the user reserve one piece of equipment on a WeekView calendar and returns the chosen days
 * and times to the caller. Setup reads the intent, then requestDetail fetches the device's opening
 * hours and weekend rule, and the handler's reply to it starts requestUsageFormat, whose reply
 * fills usageList for onMonthChange to turn into calendar events. A tap on an empty cell goes
 * through validateTimeRange, a time picker and setTimeRange. The first pick fixes the start and
 * shows a short temporary block; the second fixes the end and expands the range day by day into
 * equipList. equipList, usageList and the shared transfer object hold the selection, and
 * finishWithResult sends it back.
 */
package com.dorrafen.psa.activity.equipment;

import android.content.Context;
import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.dorrafen.psa.R;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.dialog.TimePickerDialog2;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.equipment.EquipUsageBean;
import com.dorrafen.psa.model.equipment.EquipmentNameBean;
import com.dorrafen.psa.model.equipment.EquipmentTypeBean;
import com.dorrafen.psa.model.equipment.Equipment_Device_DetailBean;
import com.dorrafen.psa.model.parsedata.EquipmentList_ParseData;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks, WeekView callbacks and the custom time picker; a status of
 * "newCreate" or "0" makes the screen editable, and any other value makes it read-only.
 */
public class EquipmentFormatActivity extends BaseActivity implements View.OnClickListener ,  WeekView.MonthChangeListener, WeekView.EventClickListener,
WeekView.EmptyViewClickListener, WeekView.EmptyViewLongPressListener, WeekView.EventLongPressListener,TimePickerDialog2.OnTimeSetListener{
    private int selectedHour = 0; //选中的小时
    private int selectedMinute = 0;//选中的分钟
	private NavBarLayout navbar;
	/**
	 * Set to "load" by the caller to rebuild the saved selection from transfer once usage data
	 * arrives, unless equip_list was passed in.
	 */
	private String loadFlag;
	private String eqpCode;
	private String deviceType;
	private List<EquipmentNameBean> nameList;
	private List<Equipment_Device_DetailBean> detailList;
	/**
	 * Every block drawn on the calendar: server usages, full-day type-date blocks, the user's
	 * selection and temporary first-tap blocks.
	 */
	private List<EquipUsageBean> usageList;
	/**
	 * -2 means no position was passed in the intent; any other value selects an entry of nameList
	 * in bindData.
	 */
	private int deviceIndex = -2;
	/**
	 * The user's own selection, one bean per reserved day, sent back as equip_list; its beans are
	 * added to usageList to be drawn.
	 */
	private List<EquipUsageBean> equipList;
	private EquipmentList_ParseData parseData;
	private WeekView weekView;

	/**
	 * Assigned only by message 1431; when incWeekend is "0" these dates are left out of any
	 * selection and drawn as full-day gray blocks.
	 */
	private List<EquipmentTypeBean> typeList;
	private ImageView photoView; //大图
	private TransferBean transfer;//接收填报页面传递过来的对象
	private TextView notesView;
	private LinearLayout repeatLayout;
	private Button resetButton;
	private ImageView repeatIcon;
	private HttpUtil imageLoader;
	/**
	 * Request window for usage data in yyyy-MM-dd form, set by initDateRange.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Device opening and closing times as 8-digit HHmm0000 strings, compared as integers
	 * throughout.
	 */
	private String startTime;
	private String endTime;
	/**
	 * "0" or "1"; buildUsageList and addSelectedRange show how each value spreads the picked times
	 * across days.
	 */
	private String repeatFlag;
	/**
	 * Only "newCreate" and "0" allow editing; every handler that changes the selection checks this
	 * value itself.
	 */
	private String status;
	/**
	 * "0" leaves out the dates listed in typeList; "1" keeps every day.
	 */
	private String incWeekend;
	/**
	 * Date the calendar scrolls to after loading; stays null when the todate extra is absent or
	 * fails to parse.
	 */
	private Date toDate;
	/**
	 * Today as yyyy-MM-dd, used when transfer has no saved date range.
	 */
	private String defaultDate;
	/**
	 * Date of the most recently tapped cell, stored as the start or end date by setTimeRange.
	 */
	private String selectedDate;
	private List<EquipUsageBean> tempUsages;//临时usage 没有选择toDate 时 使用
	private TextView typeView;
	private TextView contentView;
	/**
	 * Armed by a cell tap and cleared by the first time-set callback, so each tap applies at most
	 * one picked time.
	 */
	private boolean pickingTime;
	/**
	 * Two minutes after the picked time, in HHmm0000 form, used as the end of the temporary
	 * first-tap block.
	 */
	private String selectedEndTime;
    /**
     * Handler用来更新主线程的相关UI元件的显示、资料的更新
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity has started finishing are dropped, so no view
            // or dialog is touched.
            if(isFinishing()){
                return;
            }
            switch (msg.what) {
            case 1433:
              //设备使用明细
                dismissDialog();
                Object obj = msg.obj;
                if (obj != null) {
                    // applyDeviceDetail must set startTime, endTime and incWeekend before
                    // requestUsageFormat, because the handling of message 1625 reads them.
                    detailList =  (List<Equipment_Device_DetailBean>) obj;
                    applyDeviceDetail(detailList);
                    requestUsageFormat();
                }
                break;
            case 1285:
                dismissDialog();
                // arg1 carries a string resource id for the error text.
                int failureMessage = msg.arg1;
                try {
                    DialogHelper.getInstance().showLoadingDialog(EquipmentFormatActivity.this, R.string.error, failureMessage, R.string.ok);
                } catch (Exception e) {
                }
                break;
            case 1625:
              //设备重复使用情况
                dismissDialog();
                Object objformat = msg.obj;
                if (objformat != null) {
                    // The server list replaces usageList; the caller's selection, or one rebuilt
                    // from transfer, is then added on top.
                    usageList = (List<EquipUsageBean>) objformat;
                    for ( EquipUsageBean usageBean : usageList) {
                        Log.i("GRT","deviceUseage_list1:" +usageBean.toString());
                    }
                    // A selection passed in by the caller is shown as it is; otherwise, in load
                    // mode, it is rebuilt from transfer.
                    if (equipList.size() != 0) {
                        usageList.addAll(equipList);
                    }else if("load".equals(loadFlag)){
                        buildUsageList();
                    }
                    // Scrolls to the opening hour; for example, a startTime of "08000000" gives
                    // hour 8.0.
                    weekView.goToHour(Double.valueOf(startTime.substring(0, 2)));
                    
                    if (toDate != null) {
                        Calendar targetCal = Calendar.getInstance();
                        targetCal.setTime(toDate);
                        weekView.goToDate(targetCal);
                    }
                    
                    // applyEquipmentTypes redraws the calendar itself, so only the other branch
                    // calls notifyDatasetChanged.
                    if ("0".equals(incWeekend)) {
                        applyEquipmentTypes();
                    } else {
                        weekView.notifyDatasetChanged();
                    }
                }
                break;
            case 1430:
              //重复使用情况失败
                dismissDialog();
                obj = msg.obj;
                try {
                    if (obj != null) {

                        // Shows the server's description when a failure bean is present, and a
                        // generic system error otherwise.
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(EquipmentFormatActivity.this,
                                                                           R.string.error, bean.getDesc(),
                                                                           R.string.ok, null, false);

                    } else {
                        DialogHelper.getInstance().showListDialog(EquipmentFormatActivity.this,
                                                                           R.string.error,
                                                                           EquipmentFormatActivity.this
                                                                               .getResources().getString(R.string.systen_exception),
                                                                           R.string.ok, null, false);
                    }
                        } catch (Exception e) {
                        }
                break;
            case 1431:
              //业务类型成功
                dismissDialog();
                Object typeObj = msg.obj;
                if (typeObj != null) {
                    // A null payload leaves any earlier list in place.
                    typeList = (List<EquipmentTypeBean>) typeObj;
                }
                break;
            //设备照片
            case 4371:
                dismissDialog();
                // The payload is raw image bytes; a null payload leaves the current photo
                // unchanged.
                byte[] image = (byte[]) msg.obj;
                if (image != null) {
                    if (image.length != 656) {
                        Bitmap bm = BitmapFactory.decodeByteArray(image, 0, image.length);
                        photoView.setImageBitmap(bm);
                    }
                }
                break;
            }
        }

    };
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.equipment_format_layout;
	}
    
	/**
	 * Same guarded handling as onTimeSet, written for the platform TimePickerDialog listener type.
	 */
	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int minute) {
        	if (pickingTime) {
        		pickingTime = false;
	        	// 保存已选中的时间
	            selectedHour = hour;
	            selectedMinute = minute;
	            setTimeRange(selectedHour, selectedMinute);
        	}
        }
    };
    
	@Override
	protected void Destroy() {
		// Closes the progress dialog when the base class runs its Destroy hook.
		dismissDialog();
	}
	@Override
	protected void findViewById() {
		// Lists and views must exist before getIntentData, because bindData and applyEquipmentItem
		// write to the views and use imageLoader; initResCache needs resetButton from initViews.
		initLists();
		initViews();
		initDateRange();
		getIntentData();
		initResCache();
	}

	private void initResCache() {
		TextView deviceName = (TextView) findViewById(R.id.tv_device);
		TextView address = (TextView) findViewById(R.id.tv_location);
		TextView Notes = (TextView) findViewById(R.id.tv_notes);
		TextView Repeat = (TextView) findViewById(R.id.tv_repeat);
		// The labels take ResourceCache's localized strings instead of the layout text.
		deviceName.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.equipment_name ));
		address.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_address ));
		Notes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes ));
		Repeat.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.device_time_repeat ));
		resetButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.reset_equ ));
	}
	
	private void initDateRange() {
		Calendar today = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1; month and day are zero-padded to two
		// digits.
		defaultDate = "" + today.get(Calendar.YEAR) + "-" + toTwoDigits(today.get(Calendar.MONTH) + 1) + "-" + toTwoDigits(today.get(Calendar.DAY_OF_MONTH));
		
		today.add(Calendar.DAY_OF_MONTH, 60);
		Date afterSixty = today.getTime();
		endDate = new SimpleDateFormat("yyyy-MM-dd").format(afterSixty);
		// today has already moved 60 days forward, so -90 lands 30 days in the past: the window
		// runs from 30 days ago to 60 days ahead.
		today.add(Calendar.DAY_OF_MONTH, -90);
		Date beforeNinety = today.getTime();
		startDate = new SimpleDateFormat("yyyy-MM-dd").format(beforeNinety);
	}

	private String toTwoDigits(int number) {
		return String.format("%02d", number);
	}
	
	
	private void toggleRepeat() {
		// An empty repeat value on transfer is set to "0" before the flip.
		if (TextUtils.isEmpty(transfer.getRepeat())) {
			transfer.setRepeat("0");
		}
		// Switches between "0" and "1"; each switch drops the current selection, which was spread
		// across days under the old mode.
		if (repeatFlag.equals("0")) {
			clearUsages();
			transfer.setRepeat("1");
			repeatIcon.setImageResource(R.drawable.selproj02);
			
		} else if (repeatFlag.equals("1")) {
			clearUsages();
			transfer.setRepeat("0");
			repeatIcon.setImageResource(R.drawable.selproj01);
			
		}
		// repeatFlag follows transfer, so both hold the new value after the switch.
		repeatFlag = transfer.getRepeat();
	}
	
	private void setReadOnlyIfNeeded() {
		// Anything other than "newCreate" or "0", including null, locks the screen and hides the
		// reset button and the nav action.
		if (!"newCreate".equals(status) && !"0".equals(status)) {
			repeatLayout.setEnabled(false);
			resetButton.setEnabled(false);
			resetButton.setVisibility(View.INVISIBLE);
			weekView.setEventLongPressListener(null);
			weekView.setEmptyViewClickListener(null);
			navbar.hideAction();
		}
	}
	
	
	private void setListeners() {
		// The activity handles all of its calendar and button callbacks itself.
		weekView.setMonthChangeListener(this);
		weekView.setOnEventClickListener(this);
        weekView.setEventLongPressListener(this);
        weekView.setEmptyViewClickListener(this);
        weekView.setEmptyViewLongPressListener(this);
        resetButton.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
	}


	private void initLists() {
		// usageList starts empty, so onMonthChange and the removal loops can run before any reply
		// arrives.
		tempUsages = new ArrayList<>();
		usageList = new ArrayList<>();
	}
	private void initViews() {
		imageLoader = new HttpUtil(this);
		weekView = (WeekView) findViewById(R.id.weekView);
		photoView = (ImageView) findViewById(R.id.ig_photo);
		notesView = (TextView) findViewById(R.id.tv_devicenotes);
		repeatLayout = (LinearLayout) findViewById(R.id.lv_repeat);
		resetButton = (Button) findViewById(R.id.tv_reset);
		repeatIcon = (ImageView) findViewById(R.id.ig_repeat);
		typeView = (TextView) findViewById(R.id.tv_type);
		contentView = (TextView) findViewById(R.id.tv_content);

	}
	
	@SuppressWarnings("unchecked")
	private void getIntentData() {
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		// -2 is the default when no position is passed, matching the value that bindData checks.
		deviceIndex = bundle.getInt("devicename_position", -2);
		loadFlag = bundle.getString("load");
		status = bundle.getString("status");
		try {
			String to_date = bundle.getString("todate");
			if (!TextUtils.isEmpty(to_date)) {
				// DateUtil converts the todate extra to yyyy-MM-dd before it is parsed.
				String targetDate = DateUtil.toDashDate(this, to_date);
				toDate = new SimpleDateFormat("yyyy-MM-dd").parse(targetDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		nameList = bundle.getParcelableArrayList("name_list");
		equipList = bundle.getParcelableArrayList("equip_list");
		// A missing equip_list becomes an empty list, so later size checks and loops need no null
		// test.
		if (equipList == null) {
			equipList = new ArrayList<>();
		}
		// transfer must be present, because its device type, code and repeat flag are read
		// straight away.
		transfer = (TransferBean) bundle.getParcelable("transfer");
		transfer.getDate();
		deviceType = transfer.getDeviceType();
		eqpCode = transfer.getEqpcode();
		
		transfer.getTimeMap();
		
		// An empty repeat value defaults to "1" here.
		repeatFlag = (TextUtils.isEmpty(transfer.getRepeat())) ? "1" : transfer.getRepeat();
		bindData();
	}
	private void bindData() {
		// A chosen nameList entry overrides eqpCode from transfer and sets the location, notes,
		// photo, opening hours and weekend rule.
		if (deviceIndex != -2 && nameList != null) {
			applyEquipmentItem(nameList, deviceIndex);
		}
		typeView.setText(" : " + deviceType);
		// selproj01 marks repeat "0" and selproj02 marks "1".
		if (repeatFlag.equals("0")) {
			repeatIcon.setImageResource(R.drawable.selproj01);
        } else if (repeatFlag.equals("1")) {
            repeatIcon.setImageResource(R.drawable.selproj02);
        }
	}
	
	@Override
	protected void initDate(Bundle savedInstanceState) {
		parseData = EquipmentList_ParseData.getInstance();
		// The progress dialog must exist before requestDetail calls pDialog.show().
		createProgressDialog(this);
        setListeners();
        // 请求设备使用情况
        requestDetail();
	}

	@Override
	protected void initTitle(NavBarLayout layout) {
		layout.setTitle(R.string.equipment_use);
		layout.setHomeAsUp(this);
		// The done button saves and returns through the same path as a key press.
		layout.setDoneTextView(R.string.done, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finishWithResult();
			}
		});
		navbar = layout;
		// Runs after navbar is stored, because read-only mode hides its action.
		setReadOnlyIfNeeded();
	}

	@Override
	protected void oonReceive(String action, int type, Bundle bundle) {
		
	}
	//============================== WeekViewEvent回调============================================
	@Override
	public void onEmptyViewLongPress(Calendar time) {
		
	}

	@Override
	public void onEmptyViewClicked(Calendar time) {
		// Taps are ignored unless the screen is editable.
		if ("newCreate".equals(status)  || "0".equals(status)) {
			if ("0".equals(status)  || "newCreate".equals(status)) {
				setSelectedTime(time);
			    validateTimeRange();
			}
		}			
		
	}

	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {
		
	}

	@Override
	public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
		// Long-pressing an event offers to clear the selection only once both a start date and an
		// end date are set.
		if ("newCreate".equals(status)  || "0".equals(status)) {
			if (transfer != null) {
				if (!TextUtils.isEmpty(transfer.getStartDate()) && 
						!TextUtils.isEmpty(transfer.getEndDate())) {
					showClearDialog();
				}
			}
		}
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not just Back, goes through finishWithResult; returning false reports the key
		// as not consumed.
		finishWithResult();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_repeat:
			// Temporary first-tap blocks are dropped before the repeat mode changes.
			removeTempUsages();
			toggleRepeat();
			break;
		case R.id.tv_reset:
			//重置 已使用天数
			removeTempUsages();
			clearUsages();
            // Adding zero days leaves today, so reset scrolls the calendar back to the current
            // date.
            Calendar calendar2 = Calendar.getInstance();
            calendar2.add(Calendar.DAY_OF_MONTH, 0);
            weekView.goToDate(calendar2);
        break;
		default:
			break;

		}
	}
	
	private void finishWithResult() {
		Intent i = getIntent();
		Bundle bundle = new Bundle();
		// An editable screen checks the selection and returns a result; a read-only one just
		// closes with no result set.
		if ("newCreate".equals(status)  || "0".equals(status)) {
			// The launching intent is reused as the result intent.
			if ( i != null ) {
				//保存并返回
				saveAndReturn(i, bundle);
			}
		} else {
			finish();
		}
	}
	
	private void removeTempUsages() {
		// Removes each usageList entry that equals a temporary bean, then empties tempUsages;
		// nothing happens when there are no temporary beans.
		if (tempUsages != null && tempUsages.size() > 0) {
			Iterator<EquipUsageBean> usageBeans = usageList.iterator();
			while (usageBeans.hasNext()) {
				EquipUsageBean usage = usageBeans.next();
				for (EquipUsageBean temp : tempUsages) {
					if (usage.equals(temp)) {
						usageBeans.remove();
					}
				}
			}
			tempUsages.clear();
		}
	}
	private void clearUsages() {
		// Asks EquipmentList_ParseData to clear the dates and times recorded on transfer, then
		// removes the selection's beans from usageList by equals and empties equipList.
		EquipmentList_ParseData.getInstance().clearRecordDateAndTime(transfer);
		Iterator<EquipUsageBean> usages = usageList.iterator();
		while (usages.hasNext()) {
			EquipUsageBean usage = usages.next();
			for (EquipUsageBean usageTemp : equipList) {
				if (usage.equals(usageTemp)) {
					usages.remove();
				}
			}
			
		}
		equipList.clear();
		weekView.notifyDatasetChanged();
	}

	private String getTotalHours() {
		String hours = null;
		float time =  0;
		float totalTime = 0;
		// Sums the hours of each selected day; for example, btime "09000000" and etime "10300000"
		// give (36000+1800-32400)/3600 = 1.5, formatted as "1.500".
		if (equipList != null && equipList.size() > 0) {
			for (EquipUsageBean bean : equipList) {
				String btime = bean.getBtime();
				String etime = bean.getEtime();
				// A bean with no btime counts as zero hours, since both of its times become zero.
				if (TextUtils.isEmpty(btime)) {
					btime = "00000000";
					etime = "00000000";
				} 
				 time = (Float.valueOf(etime.substring(0, 2)) * 60 * 60 + Float.valueOf(etime.substring(2, 4))*60 
						- (Float.valueOf(btime.substring(0, 2)) * 60 * 60 + Float.valueOf(btime.substring(2, 4))*60))/(60*60);
				totalTime += time;
			}
		}
		hours = totalTime + "";
		DecimalFormat df = new DecimalFormat("0.000");
		return df.format(totalTime);
	}

	@Override
	public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
		// WeekView asks for each month it shows, and each usage bean in that month becomes an
		// event.
		List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();

		  if (usageList != null && usageList.size() > 0) {
		      for (EquipUsageBean bean : usageList) {
		          addEventForBean(events, bean, newMonth);
		      }
		  }
		  
		return events;
	}
	
	private void applyEquipmentTypes() {
		// Removes every usage on a type date and then adds a full-day block for it, so a type date
		// shows only that block.
		for (EquipmentTypeBean bean : typeList) {
			String date = bean.getDate();
			Iterator<EquipUsageBean> iterator = usageList.iterator();
			while (iterator.hasNext()) {
				EquipUsageBean usageBean = iterator.next();
				if (date.equals(usageBean.getSdate())) {
					iterator.remove();
				}
			}
		}
		addTypeUsages(typeList);
		weekView.notifyDatasetChanged();
	}
	
	private void showClearDialog() {
		// Confirming removes the temporary and selected blocks along with the dates recorded on
		// transfer.
		DialogHelper.getInstance().showOkCancelDialog(this, R.string.equip_message,  R.string.Message, 0, 0,
				null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	removeTempUsages();
                    	clearUsages();
                    	DialogHelper.getInstance().dismissDialog();
                    }
                    
                }, false);
	}
	
	private boolean checkNoOverlap() {
		// Compares each pair of usageList and equipList beans that share a start date. Two ranges
		// overlap when each starts before the other ends: 09000000-10000000 overlaps
		// 09300000-11000000, but not 10000000-11000000, because the comparison is strict.
		for (EquipUsageBean bean : usageList) {
			for (EquipUsageBean temp : equipList) {
				String date2 = bean.getSdate();
				String date1 = temp.getSdate();
				if (date2.equals(date1)) {
				     // A pair with a missing time is not compared.
				     if (!TextUtils.isEmpty(bean.getEtime()) && !TextUtils.isEmpty(temp.getBtime()) &&  !TextUtils.isEmpty(temp.getEtime()) ) {
				       int etime = Integer.valueOf(bean.getEtime());
				       int btime = Integer.valueOf(temp.getBtime());
				       //两个时间段有交叉
				       if (etime > btime && Integer.valueOf(bean.getBtime()) < Integer.valueOf(temp.getEtime())) {
				           return false;
				       }
				     }

				}
			}
		}
		return true;
	}
	
	private void validateTimeRange() {
		// The tapped cell's time in HHmm0000 form; 07:30 gives "07300000".
		String selectTime = toTwoDigits(selectedHour) + 
				         toTwoDigits(selectedMinute) + "0000";
		// Inclusive check against the opening hours: with startTime "08000000" and endTime
		// "18000000", 07:30 gives 7300000 < 8000000 and is rejected, and the message shows 08:00
		// and 18:00.
		if (Integer.valueOf(selectTime) > Integer.valueOf(endTime) || Integer.valueOf(selectTime) < Integer.valueOf(startTime)) {
			DialogHelper.getInstance().showListDialog(EquipmentFormatActivity.this, 
					R.string.error, String.format(getResources().getString(R.string.device_use), 
							startTime.substring(0, 2) + ":"+ startTime.substring(2, 4), endTime.substring(0, 2) + ":" + endTime.substring(2, 4)), 
					R.string.ok, null, false);
		} else {
			showTimeSelector();
		}
	}
	
	
	private void requestUsageFormat() {
        // Base server address stored at login; the usage path and query are appended to it.
        String url = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map values = CookieTool.getValues(this, SessionKeys.login,
                new String[]{SessionKeys.token, SessionKeys.docEmp});
        try {
            // Each query value is URL-encoded as UTF-8, and the date window comes from
            // initDateRange.
            url += EquipmentList_ParseData.EQUIPMENT_FORMAT_DEVICEUSAGE_URL
                    + "?token="
                    + URLEncoder.encode((String) values.get("token"), "utf-8")
                    + "&eqpcode="
                    + URLEncoder.encode(eqpCode, "utf-8")
                    + "&startdate="
                    + URLEncoder.encode(startDate, "utf-8")
                    + "&enddate="
                    + URLEncoder.encode(endDate, "utf-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        // The token is masked before the URL is logged.
        Log.i("CCG", "设备使用情况url2:" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
        // EquipmentList_ParseData does the request and parsing and reports back through handler.
        parseData.parseFormatGet(handler, url);
        // Handler cases dismiss the dialog when a reply arrives.
        pDialog.show();
	}
	
	private void requestDetail() {
		// The progress dialog is shown before the request starts.
		pDialog.show();
        String url = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map values = CookieTool.getValues(this, SessionKeys.login, new String[]{SessionKeys.token, SessionKeys.docEmp});
        try {
            url += EquipmentList_ParseData.EQUIPMENT_LOAD_DETAIL_URL
                    + "?token=" + URLEncoder.encode((String) values.get("token"), "utf-8")
                    + "&eqpcode="
                    + URLEncoder.encode(eqpCode, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("CCG", "设备使用情况url:" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
        
        // Handling of message 1433 calls requestUsageFormat, so the detail request and the usage
        // request run one after the other.
        parseData.parseFormatDetailGet(handler, url);
	}

	@SuppressLint("SimpleDateFormat")
	private void buildUsageList() {
        Calendar fromDate = Calendar.getInstance();
        // This local toDate shadows the field, so the field's scroll target is left untouched.
        Calendar toDate = Calendar.getInstance();
        String fromDateString = transfer.getStartDate();
        String toDateString = transfer.getEndDate();
        
        // Without a saved range, both ends fall back to today, which gives a one-day loop.
        if (TextUtils.isEmpty(fromDateString) || TextUtils.isEmpty(toDateString)) {
            fromDateString = defaultDate ;
            toDateString = defaultDate;
        }
        fromDate.setTime(parseDate(fromDateString));
        toDate.setTime(parseDate(toDateString));
        
        // Walks the range one day at a time, including both end dates.
        while (fromDate.before(toDate) || fromDate.equals(toDate)) {
            Date date = fromDate.getTime();
            String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
            String start = "";
            String end = "";
            // With "0", the start day uses the saved start times, the end day uses the saved end
            // times, and the days between use the full opening hours; when the start and end are
            // the same day, the start-day times win.
            if ("0".equals(repeatFlag)) {
                if (dateStr.equals(transfer.getStartDate())) {
                    start = transfer.getStartDateBtime();
                    end = transfer.getStartDateEtime();;
                    
                } else if (dateStr.equals(transfer.getEndDate())) {
                	start = transfer.getEndDateBtime();
                    end = transfer.getEndDateEtime();
                } else {
                    start = startTime;
                    end = endTime;
                }
            }
            // With "1", every day repeats the start day's times.
            if ("1".equals(repeatFlag)) {
                start = transfer.getStartDateBtime();
                end = transfer.getStartDateEtime();
            }
            EquipUsageBean bean = new EquipUsageBean();
            bean.setBtime(start);
            bean.setEtime(end);
            bean.setSdate(dateStr);
            bean.setEdate(dateStr);
            bean.setColor("1");
            
              // With incWeekend "0", a day listed in typeList is skipped; with "1", every day is
              // added; any other value adds none.
              if ("0".equals(incWeekend)) {
	                  boolean match = false;
	                  for (EquipmentTypeBean item : typeList) {
	                      String musterDate = item.getDate();
	                      if (dateStr.equals(musterDate)) {
	                    	  match = true;
	                    	  break;
	                      }
	                  }
	                  if (!match) {
	                      equipList.add(bean);
	                  }
	              } else if ("1".equals(incWeekend)) {
	                  equipList.add(bean);
	              }
            
            fromDate.add(Calendar.DAY_OF_MONTH, 1);
        }
        
      //合法性判断时间不能重复
    	  boolean noOverlap = checkNoOverlap();
        // The rebuilt selection is drawn only if it collides with no usage; otherwise, on an
        // editable screen, it is discarded and transfer's recorded range is cleared.
        if (noOverlap) {
        	usageList.addAll(equipList);
        } else {
          if ("newCreate".equals(status)  || "0".equals(status)) {
        	DialogHelper.getInstance().showListDialog(EquipmentFormatActivity.this, 
        			R.string.error, getResources().getString(R.string.device_time), 
        			R.string.ok, null, false);
            equipList.clear();
        	EquipmentList_ParseData.getInstance().clearRecordDateAndTime(transfer);
          }
        }
    }
	
	  private void addTypeUsages(List<EquipmentTypeBean> beans) {
	        if ("0".equals(incWeekend)) {
	            for (EquipmentTypeBean typeBean : beans) {
	                String typeDate = typeBean.getDate();
	                EquipUsageBean bean = new EquipUsageBean();
	                // A full-day block from 00:00 to 23:59 with color "2", which addEventForBean
	                // draws in gray.
	                bean.setBtime("00000000");
	                bean.setEtime("23590000");
	                bean.setSdate(typeDate);
	                bean.setEdate(typeDate);
	                bean.setColor("2");
	                usageList.add(bean);
	            }
	        }
	    }
	    
	    private void applyDeviceDetail(List<Equipment_Device_DetailBean> details) {
	        // Only the first detail is used, so the list must not be empty; its opening hours and
	        // weekend rule replace any set by applyEquipmentItem.
	        String location = details.get(0).getLocation();
	        contentView.setText(" : " + details.get(0).getLocation());
	        notesView.setText(" : " + details.get(0).getNotes());
	        loadPhoto(details.get(0).getPhotopath());
	        startTime = details.get(0).getBtime();
	        endTime = details.get(0).getEtime();
	        incWeekend = details.get(0).getIncweekend();
	    }
	    
    private void setTimeRange(int selectedHour, int selectedMinute) {
    	String selectTime = toTwoDigitString(selectedHour) + 
		         toTwoDigitString(selectedMinute) + "0000";
		// The temporary block ends two minutes later; 09:05 gives "09070000".
		selectedEndTime = toTwoDigitString(selectedHour) + toTwoDigitString(selectedMinute + 2) + "0000";
    	// The check uses that end time, so with endTime "18000000" a pick at 17:59 gives
    	// "18010000" and is rejected.
    	if (Integer.valueOf(selectedEndTime) > Integer.valueOf(endTime) || Integer.valueOf(selectedEndTime) < Integer.valueOf(startTime)) {
			DialogHelper.getInstance().showListDialog(EquipmentFormatActivity.this, 
					R.string.error, String.format(getResources().getString(R.string.device_use), 
							startTime.substring(0, 2) + ":"+ startTime.substring(2, 4), endTime.substring(0, 2) + ":" + endTime.substring(2, 4)), 
					R.string.ok, null, false);
		} else {
			if (transfer == null) {
				return;
			}
			// Marks transfer as edited.
			transfer.setChanged("1");
			// The first accepted pick sets the start and the second sets the end; once both are
			// set, further picks change nothing but the edited mark.
			if (TextUtils.isEmpty(transfer.getStartDate())) { //开始时间
				transfer.setStartDate(selectedDate);
				transfer.setStartDateBtime(selectTime);
				addSelectedRange(false);
			} else if (TextUtils.isEmpty(transfer.getEndDate())) {
				// The end pick is stored as the end date's end time, and addSelectedRange works
				// out which date and time come first.
				transfer.setEndDate(selectedDate);
				transfer.setEndDateEtime(selectTime);
				addSelectedRange(true);
			}
		}
    }
	    
    private String toTwoDigitString(int minute) {
		return String.format("%02d", minute);
	}
	    
    @SuppressWarnings("deprecation")
	private void applyEquipmentItem(List<EquipmentNameBean> nameList, int index) {
        // Overrides the code read from transfer, so both requests target the chosen device.
        eqpCode = nameList.get(index).getEqpcode();
        String uom = nameList.get(index).getUom();
        String price = nameList.get(index).getUnitcost();
        String currency = nameList.get(index).getUom4mt();
        String stock = nameList.get(index).getTrackstock();
        String location = nameList.get(index).getLocation();
        String url = nameList.get(index).getPhotopath();
        contentView.setText(" : " + nameList.get(index).getLocation());
        notesView.setText(" : " + nameList.get(index).getNotes());
        loadPhoto(nameList.get(index).getPhotopath());
        startTime = nameList.get(index).getBtime();
        endTime = nameList.get(index).getEtime();
        incWeekend = nameList.get(index).getIncweekend();
    }
    
    @SuppressWarnings("deprecation")
	private void addSelectedRange(boolean isEndTime) {
        if (isEndTime) {//结束时间
            // For a same-day range, the earlier of the two picked times becomes the start, so
            // picking 14:00 and then 10:00 gives 10000000-14000000.
            if (transfer.getStartDate().equals(transfer.getEndDate())) {
        		String sDate = transfer.getStartDate();
                EquipUsageBean bean = new EquipUsageBean();
                String sTime = "";
                String eTime = "";
              //处理结束时间 小于 开始时间的情况 
                if (Integer.valueOf(transfer.getStartDateBtime()) < Integer.valueOf(transfer.getEndDateEtime())) {
                	sTime = transfer.getStartDateBtime();
                } else {
                	sTime = transfer.getEndDateEtime();
                }
                if (Integer.valueOf(transfer.getStartDateBtime()) > Integer.valueOf(transfer.getEndDateEtime())) {
                	eTime = transfer.getStartDateBtime();
                } else {
                	eTime = transfer.getEndDateEtime();
                }
                bean.setColor("1");
                bean.setSdate(sDate);
                bean.setBtime(sTime);
                bean.setEdate(sDate);
                bean.setEtime(eTime);
                equipList.add(bean);
            }
            if (!transfer.getStartDate().equals(transfer.getEndDate())) {
                Calendar fromDate = Calendar.getInstance();
                Calendar toDate = Calendar.getInstance();
                
                // Both dates are compared as integers in DateUtil's compact form; the earlier one
                // becomes fromDateString and the other becomes endDate, and each time stays with
                // its own date.
                String fromDateString = "";
                String endDate = "";
                String sTime = "";
                String eTime = "";
//                //处理结束时间 小于 开始时间的情况 
                if (Integer.valueOf(DateUtil.toCompactDate(this, transfer.getStartDate()))> Integer.valueOf(DateUtil.toCompactDate(this, transfer.getEndDate()))) {
                	fromDateString = transfer.getEndDate();
                } else {
                	fromDateString = transfer.getStartDate();
                }

                if (fromDateString.equals(transfer.getEndDate())) {
                	endDate = transfer.getStartDate();
                } else {
                	endDate = transfer.getEndDate();
                }

                if (fromDateString.equals(transfer.getEndDate())) {
                	sTime =  transfer.getEndDateEtime();
                } else {
                	sTime = transfer.getStartDateBtime();
                }
                if (endDate.equals(transfer.getEndDate())) {
                	eTime =  transfer.getEndDateEtime();
                } else {
                	eTime = transfer.getStartDateBtime();
                }

                fromDate.setTime(parseDate(fromDateString));
                toDate.setTime(parseDate(endDate));
                while (fromDate.before(toDate) || fromDate.equals(toDate)) {
                    Date date = fromDate.getTime();
                    String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
                    String start = "";
                    String end = "";
                    // With "0", the first day starts at sTime, the last day ends at eTime, and
                    // every other edge uses the opening hours; picking Mon 15:00 and Wed 10:00
                    // with hours 08-18 gives Mon 15:00-18:00, Tue 08:00-18:00 and Wed 08:00-10:00.
                    if ("0".equals(repeatFlag)) {
                        if (fromDateString.equals(dateStr)) {
                            start = sTime;
                            
                        } else {
                        	start = startTime;
                        }
                        if (endDate.equals(dateStr)) {
                        	end = eTime;
                        } else {
                        	end = endTime;
                        }
                    }
                    // With "1", every day uses the same window with the earlier time first, so the
                    // example above gives 10:00-15:00 on each day.
                    if ("1".equals(repeatFlag)) {
                    	if (Integer.valueOf(sTime) < Integer.valueOf(eTime)) {
                    		start = sTime;
                    	} else {
                    		start = eTime;
                    	}
                    	if (start.equals(sTime)) {
                    		end = eTime;
                    	} else {
                    		end = sTime;
                    	}
                    }
                    EquipUsageBean bean = new EquipUsageBean();
                    bean.setBtime(start);
                    bean.setEtime(end);
                    bean.setSdate(dateStr);
                    bean.setEdate(dateStr);
                    bean.setColor("1");
                      // Days listed in typeList are skipped under the same incWeekend rule as in
                      // buildUsageList.
                      if ("0".equals(incWeekend)) {
                          boolean match = false;
                          for (EquipmentTypeBean item : typeList) {
                              String musterDate = item.getDate();
                              if (dateStr.equals(musterDate)) {
                            	  match = true;
                            	  break;
                              }
                          }
                          if (!match) {
                              equipList.add(bean);
                          }
                      } else if ("1".equals(incWeekend)) {
                          equipList.add(bean);
                      }
                    fromDate.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            // Drops the temporary blocks, then draws the new range, or clears it with a warning if
            // it collides.
            refreshUsage(true);
        } else if (!isEndTime) {//开始时间
        	// First pick: a short block from the picked time to selectedEndTime is kept in
        	// tempUsages and drawn until the range is completed or cleared.
        	EquipUsageBean bean = new EquipUsageBean();
            bean.setBtime(transfer.getStartDateBtime());
            bean.setEtime(selectedEndTime);
            bean.setSdate(transfer.getStartDate());
            bean.setEdate(transfer.getStartDate());
            bean.setColor("1");
            tempUsages.add(bean);
            usageList.addAll(tempUsages);
            weekView.notifyDatasetChanged();
        }
    }
    
 //====================== 时间回调=====================
	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
    	// Only the first callback after a tap is applied, because the flag is cleared before the
    	// time is handled.
    	if (pickingTime) {
    		pickingTime = false;
        	// 保存已选中的时间
            selectedHour = hour;
            selectedMinute = minute;
            setTimeRange(selectedHour, selectedMinute);
    	}
	}
  
    
    private void showTimeSelector() {
    	// When a complete range is already chosen, a tap offers to clear it instead of opening the
    	// picker.
    	if (transfer != null && !TextUtils.isEmpty(transfer.getStartDate()) && 
    			!TextUtils.isEmpty(transfer.getEndDate())) {
    		DialogHelper.getInstance().showOkCancelDialog(this, R.string.equip_message,  R.string.Message, 0, 0,
    				null, new View.OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                    	
	                    	clearUsages();
	                    	DialogHelper.getInstance().dismissDialog();
	                    }
	                    
	                }, false);

    	} else {
    		// Opens at the tapped cell's hour and minute, and this activity receives onTimeSet.
    		new TimePickerDialog2(this, this, selectedHour, selectedMinute, true,true).show();
    	}
    }
    
    private void loadPhoto(String path) {
        String url ="";
        String baseUrl = CookieTool.getValue(this, SessionKeys.loginUrl,SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        // An empty path sends no request and leaves the photo as it is.
        if (!TextUtils.isEmpty(path)) {
            // The photo path is resolved against the stored base server address.
            url = baseUrl + "/" + path;
            imageLoader.asyncHttpClientGet(handler, url, 4369);
        }
    }
    
    private void refreshUsage(boolean delete) {
		removeTempUsages();
		// A collision discards the whole new range and its recorded dates, then shows a warning.
		boolean noOverlap = checkNoOverlap();
        if (noOverlap) {
        	usageList.addAll(equipList);
            weekView.notifyDatasetChanged();
        } else if (!noOverlap) {
        	clearUsages();
            DialogHelper.getInstance().showListDialog(EquipmentFormatActivity.this, R.string.error, 
            		getResources().getString(R.string.device_warn), R.string.ok, null, false);
        }
    }
    
    private Date parseDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Returns null when the text does not parse as yyyy-MM-dd.
            return format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    
  private void saveAndReturn(Intent i, Bundle bundle) {
        // With both dates set, the result is returned and the activity closes.
        if (!TextUtils.isEmpty(transfer.getStartDate()) && 
        			!TextUtils.isEmpty(transfer.getEndDate())) {
        		putResultExtras(bundle);
        		i.putExtras(bundle);
        		setResult(RESULT_OK, i);
        		finish();
        //开始时间或结束时间只填了一个
        } else if ((TextUtils.isEmpty(transfer.getStartDate()) && !TextUtils.isEmpty(transfer.getEndDate())) || (TextUtils.isEmpty(transfer.getEndDate()) && !TextUtils.isEmpty(transfer.getStartDate())) ){
        	// With only one date set, offers to clear the half-finished range.
        	showClearDialog();
        } else if ((TextUtils.isEmpty(transfer.getStartDate()) && TextUtils.isEmpty(transfer.getEndDate()))) {
        	// With no dates set, shows an error and stays open.
        	DialogHelper.getInstance().showListDialog(EquipmentFormatActivity.this, 
        			R.string.error, getResources().getString(R.string.device_select), 
        			R.string.ok, null, false);
        } else {
        	finish();
        }
  }

	private void putResultExtras(Bundle bundle) {
		// The opening hours go back on transfer along with the selection.
		transfer.setDeviceBtime(startTime);
		transfer.setDeviceEtime(endTime);
    	// Total selected hours as a string with three decimals.
    	bundle.putString("hour", getTotalHours());
    	if (TextUtils.isEmpty(repeatFlag)) {
			transfer.setRepeat("0");
		}
    	// equipList is an ArrayList in both cases, whether read from the intent or created in
    	// getIntentData.
    	bundle.putParcelableArrayList("equip_list", (ArrayList) equipList);
    	bundle.putParcelable("transfer", transfer);
	}
	
 private void addEventForBean(List<WeekViewEvent> events, EquipUsageBean bean, int newMonth) {
     if (bean != null && !TextUtils.isEmpty(bean.getBtime()) && !TextUtils.isEmpty(bean.getEtime())) {
         // Dates are read as yyyy-MM-dd and times as HHmm, at fixed character offsets.
         int syear = Integer.valueOf(bean.getSdate().substring(0, 4));
         int smonth = Integer.valueOf(bean.getSdate().substring(5, 7));
         int sday = Integer.valueOf(bean.getSdate().substring(8, 10));
         int shour = Integer.valueOf(bean.getBtime().substring(0, 2));
         int sminute = Integer.valueOf(bean.getBtime().substring(2, 4));
         int eyear = Integer.valueOf(bean.getEdate().substring(0, 4));
         int emonth = Integer.valueOf(bean.getEdate().substring(5, 7));
         int eday = Integer.valueOf(bean.getEdate().substring(8, 10));
         int ehour = Integer.valueOf(bean.getEtime().substring(0, 2));
         int eminute = Integer.valueOf(bean.getEtime().substring(2, 4));
         
         Calendar startTime = Calendar.getInstance();
         Calendar endTime = Calendar.getInstance();
         
         // Only beans whose start and end month both equal the requested month become events; each
         // event keeps the year of its own dates.
         // A bean spanning two months is never drawn.
         if (smonth == newMonth && emonth == newMonth) {
             startTime.set(Calendar.YEAR, syear);
             // The month is one-based here, as the comparison with smonth shows, and Calendar
             // months are zero-based, hence newMonth - 1.
             startTime.set(Calendar.MONTH, newMonth - 1);
             startTime.set(Calendar.DAY_OF_MONTH, sday);
             startTime.set(Calendar.HOUR_OF_DAY, shour);
             startTime.set(Calendar.MINUTE, sminute);
         
             endTime.set(Calendar.YEAR, eyear);
             endTime.set(Calendar.MONTH, newMonth - 1);
             endTime.set(Calendar.DAY_OF_MONTH, eday);
             endTime.set(Calendar.HOUR_OF_DAY, ehour);
             endTime.set(Calendar.MINUTE, eminute);
             
             WeekViewEvent event = new WeekViewEvent(1, "", startTime, endTime);
             // Color "1", used for selected blocks, is drawn in blue; "0" and "2" are gray; any
             // other value keeps the event's default color.
             if ("0".equals(bean.getColor())) {
                 event.setColor(Color.parseColor("#D3D3D3"));
             } else if ("1".equals(bean.getColor())) {
                 event.setColor(Color.parseColor("#1E86E4"));
             } else if ("2".equals(bean.getColor())) {
                 event.setColor(Color.parseColor("#D3D3D3"));
             }
             events.add(event);
         }
     }
 }
  private void setSelectedTime(Calendar time) {
      pickingTime = true;
      // Takes the hour, minute and date of the tapped cell and arms pickingTime for the next
      // time-set callback.
      selectedHour = Integer.valueOf(new SimpleDateFormat("HH").format(time.getTime()));
      selectedMinute = Integer.valueOf(new SimpleDateFormat("mm").format(time.getTime()));
      selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(time.getTime());
  }

@Override
protected void setBroadcaseFilter(IntentFilter paramIntentFilter)
{

}

@Override
protected boolean registerReceiver()
{
    // Reports false to the base class; setBroadcaseFilter and oonReceive have empty bodies.
    return false;
}
}
