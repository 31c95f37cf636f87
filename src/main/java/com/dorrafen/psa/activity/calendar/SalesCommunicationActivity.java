/*
 * Creates, edits or reviews one sales-communication calendar entry, sent as type "2" in the save,
 * detail, finish and delete requests. loadIntentData reads the launching intent. For a new entry
 * it fills in defaults (saveMode "100"). For an existing one (saveMode "200") it calls loadDetail,
 * whose parsed list comes back through messageHandler as message 1411 and is applied by
 * bindSalesModel, updateStatusLayout and refreshViews. User actions arrive through onClick and the
 * bottom-bar listener, and their results return via onActivityResult, the picker listeners, the
 * "wancheng_" broadcast in oonReceive or messageHandler codes. The form state lives in shared
 * String fields such as saleOpp, taskId, beginTimeValue and remindTime, which saveEvent reads when
 * it posts.
 */
package com.dorrafen.psa.activity.calendar;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.dialog.SelectSaleActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.calendar.CalendarInviteesModel;
import com.dorrafen.psa.model.calendar.CalendarSalesCommunicationModel;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.PublicAccessoryUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.File;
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

public class SalesCommunicationActivity extends BaseActivity implements View.OnClickListener,
        CalendarDialog.SelectionListener {

	private String logTag = "SalesCommunicationActivity";
	

	/**
	 * Every request this helper starts is given messageHandler, which is where its results are
	 * handled on the UI thread.
	 */
	private Calendar_ParseData parseData = new Calendar_ParseData();
	
	private TextView salesText, typeText, taskText, placeText, inviteesText, dateText, beginTimeText, endTimeText, dateToText, dateView;
	protected TextView saleLabel, inviteeLabel, remindLabel;
	private RelativeLayout typeLayout, holidayLayout, dateToLayout;
	private EditText notesEdit;
	/**
	 * Form and record state copied from the loaded detail and read back by saveEvent and
	 * deleteEvent. saveMode is "100" for a new entry and "200" for an existing one, and it picks
	 * the attachment rules in saveEvent. notify keeps "1" because nothing here reassigns it.
	 */
	private String reqId = "", saleOpp = "", saleOppDesc = "", taskId = "", taskDesc = "", date = "", beginTime = "", endTime = "", comments = "", categoryDesc = "", location = "",
			notify = "1", photoId = "", photoStatus = "0", photoOrgPath = "", photoPath = "", attachName = "", dateFormat = "", oppName = "", saveMode = "", source, recordId, uuid = "";
	protected BottomButtonBar bottomBar;
	private PublicAccessoryUtils accessoryLayout;

	protected LinearLayout bottomButtonContainer;
	
	private RelativeLayout inviteesLayout;

	private List<SortModel> otherContacts; // 通讯录好友
	private PhoneBookDao contactDao; // 通讯录dao
	private String dateStr;

	private boolean createNew = false, newMode = false;
	private String notes, beginTimeValue = "", endTimeValue = "";
	/**
	 * timePickMode tells onTimeSet which value to write: 0 is begin, 1 is end, 2 is remind.
	 * lastClickTime is one truncated millisecond stamp shared by every debounced action. The pick
	 * fields hold the last picker values, and parseTimeFromText pre-fills them.
	 */
	private int timePickMode = 0, lastClickTime = 0, pickYear = 0, pickMonth = 0, pickDay = 0, pickHour = 0, pickMinute = 0;
	/**
	 * Request codes that onActivityResult tells apart. The invitee code (1) is declared further
	 * down, and attachments use 0xa0.
	 */
	private int lookupRequestCode = 2, saleRequestCode = 100;
	/**
	 * Same value as the 101 case in messageHandler, which turns the matched contacts into the
	 * comma-joined invitee names.
	 */
	private int contactsLoadedWhat = 101;
	/**
	 * Sent as the source query parameter by loadDetail. It becomes "1" only when the screen was
	 * opened in status mode from an MQTT message or a telephone message.
	 */
	private String sourceFlag = "0";
	
	/**
	 * Login URL cached on the first loadDetail call. Other requests read CookieTool each time.
	 */
	private String baseUrl = null;

	private ImageView holidayIcon;

	private File photoFile;

	enum SourceMode {
		normal, telephoneMessage, MqttMsg
	};

	/**
	 * Set in loadIntentData. It controls the accept/reject buttons, the remind row visibility and
	 * the broadcast sent after accept or reject.
	 */
	private SourceMode comeFrom = SourceMode.normal;
	
	/**
	 * remindFlag is "0" (off) or "1" (on) and is toggled by iv_remind. remindTime uses the same
	 * eight-character HHmm0000 form as the begin and end values.
	 */
	protected String remindFlag = "0", remindTime = "";
	protected LinearLayout remindInformLayout;
	protected RelativeLayout remindLayout;
	protected ImageView remindSwitch;
	protected TextView remindDateText, remindTimeText, remindTextLabel;
	
	protected int pickTarget = 0; // 0: date | 1: remind date
	/**
	 * Last date shown by a picker, written by applyPickedDate and onDateSelected whichever field
	 * it went to.
	 */
	protected String displayDate = "";
	/**
	 * From the "isShowStatus" extra. When true, showSaveButton adds nothing, and both the MQTT and
	 * telephone-message source modes require it.
	 */
	protected boolean showStatus = false;
	/**
	 * From the "finished" extra. Only "0" gives the editable layout with save, delete and finish
	 * buttons in updateStatusLayout; "" or any other value locks the form.
	 */
	protected String finishedFlag = "";

	/**
	 * Dispatches on the ActionTag id that showSaveButton and updateStatusLayout pass to addButton:
	 * 23 finish, 28 save, 2 delete, 13 accept, 6 reject. Unknown ids do nothing.
	 */
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View button) {
			Object tag = button.getTag();
			switch (((ActionTag) tag).getId()) {
			case 23: // finish
				finishEvent();
				break;
			case 28: { // save
				// Empty task or sale fields get the read_stroke outline. onActivityResult removes
				// it when a value is chosen, and saving runs only when both are filled.
				if (TextUtils.isEmpty(taskText.getText())) {
					taskText.setBackgroundResource(R.drawable.read_stroke);
				}
				if (TextUtils.isEmpty(salesText.getText())) {
					salesText.setBackgroundResource(R.drawable.read_stroke);
				}
				if (!TextUtils.isEmpty(taskText.getText()) && !TextUtils.isEmpty(salesText.getText())) {
					// Debounce: a tap within 1000 ms of the last accepted tap on any debounced
					// control is ignored. For example, a save tapped 400 ms after a delete is
					// dropped.
					int now = (int) System.currentTimeMillis();
					if (Math.abs(now - lastClickTime) > 1000) {
						lastClickTime = now;
						saveEvent();
					}
				}
			}
				break;
			case 2: { // delete
				int now = (int) System.currentTimeMillis();
				if (Math.abs(now - lastClickTime) > 1000) {
					lastClickTime = now;
					deleteEvent();
				}
			}
				break;
			case 13: { // accept
				int now = (int) System.currentTimeMillis();
				if (Math.abs(now - lastClickTime) > 1000) {
					lastClickTime = now;
					// Accept shows the progress dialog here, while reject hands pDialog to
					// parseData instead.
					pDialog.show();
					parseData.accept(messageHandler, SalesCommunicationActivity.this, reqId);
				}
			}
				break;
			case 6: { // reject
				int now = (int) System.currentTimeMillis();
				if (Math.abs(now - lastClickTime) > 1000) {
					lastClickTime = now;
					parseData.reject(messageHandler, SalesCommunicationActivity.this, reqId, pDialog);
				}
			}
				break;
			}
		}
	};

	public SalesCommunicationActivity() {
		// created but never registered with a picker
		new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int day) {
				pickYear = year;
				pickMonth = month;
				pickDay = day;

				// DatePicker months are zero-based, hence the +1. Month 2 and day 5 append "03"
				// and "05", giving an eight-digit yyyyMMdd string. Any failure in applyPickedDate
				// is swallowed.
				String date = String.valueOf(pickYear) + formatTwoDigits((pickMonth + 1)) + formatTwoDigits(pickDay);
				try {
					applyPickedDate(date);
				} catch (Exception e) {
				}
			}
		};
	}

    @Override
    protected void findViewById() {
		// The DAO is what ContactMatchThread later queries. loadIntentData depends on the views
		// bound in bindViews.
		contactDao = new PhoneBookDao(SalesCommunicationActivity.this);
		bindViews();
    }

    @Override
    protected void initDate(Bundle bundle) {
		// pDialog is built before any request can run, because later actions show it and
		// messageHandler dismisses it.
		createProgressDialog(this);
		loadIntentData();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
    	this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.sales_communication);
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A screen opened from an MQTT message leaves through mqttBackBtn instead of
				// finish(). onKeyDown and the accept/reject success case follow the same rule.
				if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
        		    mqttBackBtn(SalesCommunicationActivity.this);
        		}else{
    				finish();
        		}
			}
		});
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Nothing is read from the invitee result here. The selected invitee list is replaced in
		// oonReceive.
		if (requestCode == inviteeRequestCode) {
			if (data == null) {
				return;
			}
		} else if (requestCode == lookupRequestCode) {
			if (data == null)
				return;
			Bundle extras = data.getExtras();
			if (extras == null)
				return;
			// The lookup key becomes taskId, which saveEvent sends as "task", and the display
			// value goes into the field. Resetting the background removes the empty-field outline.
			LookupModel lookup = (LookupModel) extras.getSerializable("model");
			taskId = lookup.getKey();
			taskText.setText(lookup.getValue());
			taskText.setBackgroundResource(0);
		} else if (requestCode == saleRequestCode) { // 销售联络
			Logger.getLogger(logTag).log("SALE_REQUEST_CODE");
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			// The chosen sale arrives under "saleoppdesc2". saleOpp is sent as "saleopp" on save,
			// and the white background clears the outline.
			final CalendarSalesCommunicationModel model = (CalendarSalesCommunicationModel) bundle.getSerializable("saleoppdesc2");
			Logger.getLogger(logTag).log("else");
			final String saleoppdesc = model.getSaleoppdesc();
			saleOpp = model.getSaleopp();
			Logger.getLogger(logTag).log("saleopp" + saleOpp);
			salesText.setBackgroundResource(R.color.White);
			salesText.setText(saleoppdesc);
		} else if (requestCode == 0xa0) {
			accessoryLayout.loadFromIntent(data);
		}
		// Reached only when no branch returned early. A null result for the invitee, lookup or
		// sale code skips this call.
		super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean registerReceiver() {
	    return true;
    }

	@Override
    public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.calendar_tasks: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				// Builds loginUrl plus path with the URL-encoded token as the only query
				// parameter. If encoding throws, the URL is sent without a query.
				String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
				String submit_url = url + "/app/ca/findtasklist";
				String key = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

				try {
					// URL-encoding keeps reserved characters in the token from breaking the query:
					// a '+' becomes "%2B".
					key = "token=" + URLEncoder.encode(key, "utf-8");
					submit_url = submit_url + "?" + key;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The log masks the encoded token fragment so the session token is not written
				// out.
				Logger.getLogger(logTag).log("来到....." + submit_url.replace(key, "token=***"));
				pDialog.show();
				parseData.getTaskNoMe(messageHandler, submit_url);
			}
		}
			break;
		case R.id.calendar_sales: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
				// Same URL pattern as the task list. messageHandler case 1431 opens
				// SelectSaleActivity with the returned list.
				String submit_url = url + "/app/ca/findsalesopplist";
				String key = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

				try {
					key = "token=" + URLEncoder.encode(key, "utf-8");
					submit_url = submit_url + "?" + key;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Logger.getLogger(logTag).log("来到....." + submit_url.replace(key, "token=***"));
				pDialog.show();
				parseData.getSales(messageHandler, submit_url);
			}
		}
			break;
		case R.id.calendar_dates:
		    // pickTarget 0 sends the picker result to dateText; the remind date uses 1.
		    pickTarget = 0;
			onDateFieldClicked(dateText.getText().toString());
			break;
		case R.id.calendar_invitees:
		case R.id.rll_text_img: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				// For a new entry, InviteesActivity is started without expecting a result. "no" is
				// "2" plus the shared selection when names are already shown, and "1" when the
				// field is empty.
				if (createNew) {
					Logger.getLogger(logTag).log(inviteesText.getText());
					Intent intent0 = new Intent(SalesCommunicationActivity.this, InviteesActivity.class);
					if (!TextUtils.isEmpty(inviteesText.getText())) {
						Bundle bundle0 = new Bundle();
						bundle0.putString("type", "2");
						bundle0.putString("no", "2");
						SelectionHolder.getInstance().setSelectedList(selectedInvitees);
						intent0.putExtras(bundle0);
						startActivity(intent0);
					} else {
						Bundle bundle0 = new Bundle();
						bundle0.putString("type", "2");
						bundle0.putString("no", "1");
						intent0.putExtras(bundle0);
						startActivity(intent0);
					}

				} else {
					// For an existing entry, nothing opens unless the loaded detail had invitees.
					// Otherwise the read-only invitee screen opens for a result.
					if (null == invitees || (invitees != null && invitees.size() <= 0)) {
						return;
					} else {
						Intent intent0 = new Intent(this, CalendarInviteeActivity.class);
						Bundle bundle0 = new Bundle();
						SelectionHolder.getInstance().setSelectedList(selectedInvitees);
						intent0.putExtras(bundle0);
						startActivityForResult(intent0, inviteeRequestCode);
					}
				}
			}
		}
			break;
		case R.id.calendar_btimes: {
			// The mode is set before parsing, so onTimeSet writes the begin value. The 24-hour
			// picker starts at the time shown, or at the previous pick when the text is empty.
			timePickMode = 0;
			parseTimeFromText(beginTimeText);
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickHour, pickMinute, true).show();
			}
		}
			break;
		case R.id.calendar_etimes: {
			timePickMode = 1;
			parseTimeFromText(endTimeText);
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickHour, pickMinute, true).show();
			}
		}
			break;
		case R.id.iv_remind:
			// Only "0" and "1" are toggled. A remindFlag of "", which bindSalesModel sets when the
			// detail lacked isremind, leaves the switch unchanged.
			if (remindFlag.equals("0")) {
				remindSwitch.setBackgroundResource(R.drawable.switchbutton_on);
				remindInformLayout.setVisibility(View.VISIBLE);
				remindFlag = "1";
			} else if (remindFlag.equals("1")) {
				remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
				remindInformLayout.setVisibility(View.GONE);
				remindFlag = "0";
			}
			break;
		case R.id.tv_tixingdate:
		    pickTarget = 1;
		    onDateFieldClicked(remindDateText.getText().toString());
			break;
		case R.id.tv_tixingtime: {
			timePickMode = 2;
			parseTimeFromText(remindTimeText);
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, pickHour, pickMinute, true).show();
			}
		}
			break;

		default:
			break;
		}
    }

	@Override
    protected int getLayoutId() {
	    return R.layout.salescommunicationactivity_layout;
    }

    /**
     * Shared by all three time pickers. It stores HHmm0000, so 14:05 becomes "14050000", and
     * refreshTimeLabel then shows "14:05". Label errors are ignored.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            pickHour = hour;
            pickMinute = minute;
            if (timePickMode == 0) {
            	beginTimeValue = formatTwoDigits(pickHour) + formatTwoDigits(pickMinute) + "0000";
            } else if (timePickMode == 1) {
            	endTimeValue = formatTwoDigits(pickHour) + formatTwoDigits(pickMinute) + "0000";
            } else if (timePickMode == 2) {
            	remindTime = formatTwoDigits(pickHour) + formatTwoDigits(pickMinute) + "0000";
            }

            
            try {
                refreshTimeLabel(timePickMode);
            } catch (Exception e) {
            }
        }
    };
	private void setDefaultTimes() {
		initCalendar();
		// Defaults for a new entry: begin 09:00, end 18:00, remind 09:00, each kept as HHmm0000
		// and shown as HH:mm.
		beginTimeValue = "09" + "00" + "0000";
		endTimeValue = "18" + "00" + "0000";
		remindTime = "09" + "00" + "0000";
		beginTimeText.setText(beginTimeValue.substring(0, 2) + ":" + beginTimeValue.substring(2, 4));
		endTimeText.setText(endTimeValue.substring(0, 2) + ":" + endTimeValue.substring(2, 4));
		remindTimeText.setText(remindTime.substring(0, 2) + ":" + remindTime.substring(2, 4));
	}

	/**
	 * Sets localized label texts from ResourceCache. It needs remindTextLabel and notesEdit
	 * already bound, which is why bindViews calls it last.
	 */
	private void bindLabels() {
		saleLabel = (TextView) findViewById(R.id.calendar_sale);
		TextView typeLabel = (TextView) findViewById(R.id.calendar_type);
		TextView taskLabel = (TextView) findViewById(R.id.calendar_task);
		TextView placeLabel = (TextView) findViewById(R.id.calendar_place);
		inviteeLabel = (TextView) findViewById(R.id.calendar_invitee);
		TextView dateLabel = (TextView) findViewById(R.id.calendar_date);
		TextView toDateLabel = (TextView) findViewById(R.id.calendar_date_to);
		remindLabel = (TextView) findViewById(R.id.calenda_textView_left_remind_inform);
		remindLabel = (TextView) findViewById(R.id.calenda_textView_left_remind_inform);
		remindLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.calendar_remind));
		remindTextLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.isremind));
		
		saleLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sales_leads));
		typeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.expense_type));
		taskLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
		placeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_address));
		inviteeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.invitee));
		dateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
		toDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.To_date));
		notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
	}

	private void bindViews() {
		salesText = (TextView) findViewById(R.id.calendar_sales);
		typeText = (TextView) findViewById(R.id.calendar_types);
		taskText = (TextView) findViewById(R.id.calendar_tasks);
		placeText = (TextView) findViewById(R.id.calendar_places);
		inviteesText = (TextView) findViewById(R.id.calendar_invitees);
		dateText = (TextView) findViewById(R.id.calendar_dates);
		beginTimeText = (TextView) findViewById(R.id.calendar_btimes);
		endTimeText = (TextView) findViewById(R.id.calendar_etimes);
		remindDateText = (TextView) findViewById(R.id.tv_tixingdate);
		remindTimeText = (TextView) findViewById(R.id.tv_tixingtime);
		typeLayout = (RelativeLayout) findViewById(R.id.rll_calendar_types);
		notesEdit = (EditText) findViewById(R.id.calendar_notes);
		inviteesLayout = (RelativeLayout) findViewById(R.id.rll_text_img);
		holidayLayout = (RelativeLayout) findViewById(R.id.rll_calendar_date_holiday);
		dateToLayout = (RelativeLayout) findViewById(R.id.rll_calendar_date_to);
		dateToText = (TextView) findViewById(R.id.calendar_dates_to);
		dateView = (TextView) findViewById(R.id.calendar_date);
		holidayIcon = (ImageView) findViewById(R.id.calendar_dates_holiday);
		remindInformLayout = (LinearLayout) findViewById(R.id.rll_remind_inform);
		remindLayout = (RelativeLayout) findViewById(R.id.rll_remind);
		remindSwitch = (ImageView) findViewById(R.id.iv_remind);
		remindTextLabel = (TextView) findViewById(R.id.tv_remind);
		inviteesLayout.setOnClickListener(this);
		remindSwitch.setOnClickListener(this);

		// The type row stays hidden except for new entries, where loadIntentData shows it fixed to
		// the communication type.
		typeLayout.setVisibility(View.GONE);
		bottomButtonContainer = (LinearLayout) findViewById(R.id.ll_bottombutton);

		accessoryLayout = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
		remindDateText.setOnClickListener(this);
		remindTimeText.setOnClickListener(this);

		bindLabels();
	}

	/**
	 * Collects the current field values and session data into a save request. Dates go through
	 * DateUtil.normalizeDate with the dateformat preference, and times are sent in their stored
	 * HHmm0000 form.
	 */
	private void saveEvent() {
		location = placeText.getText().toString();
		notes = notesEdit.getText().toString();
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String submit_url = url + "/app/ca/savesalecommu";
		String key = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		// The employee id read from the login-time preferences is sent as "docemp".
		Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		RequestParams params = new RequestParams();

		params.add("docemp", map.get("empid"));
		params.add("type", "2");
		params.add("reqid", reqId);
		params.add("saleopp", saleOpp);
		params.add("category", "0");
		params.add("task", taskId);
		params.add("location", location);

		params.add("date", DateUtil.normalizeDate(this, dateText.getText().toString(), dateFormat));
		params.add("btime", beginTimeValue);
		params.add("etime", endTimeValue);

		params.add("notify", notify);
		params.add("notes", notes);

		params.add("isremind", remindFlag);
		params.add("remdate", DateUtil.normalizeDate(this, remindDateText.getText().toString(), dateFormat));
		params.add("remtime", remindTime);

		photoFile = accessoryLayout.getFile();
		photoStatus = accessoryLayout.getPhotoStatus();

		// New entry: the request is multipart. An attached file is sent with photostatus "1";
		// without one, photo is empty and photostatus is "0".
		if (saveMode.equals("100")) {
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
		} else if (saveMode.equals("200")) {
			if (TextUtils.isEmpty(attachName)) {
				params.put("photoid", "");
			} else {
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
		// Invitees go out as a JSON array of employee ids taken from selectedInvitees; two
		// contacts give ["e1","e2"], and none gives [].
		JSONArray jsarray = new JSONArray();
		for (int i = 0; i < selectedInvitees.size(); i++) {
			jsarray.put(selectedInvitees.get(i).getEmployee());
		}
		params.add("invitees", jsarray.toString());

		try {
			key = "token=" + URLEncoder.encode(key, "utf-8");
			submit_url = submit_url + "?" + key;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).log("来到....." + submit_url.replace(key, "token=***"));
		Log.i("tag", "sdmksdmc:" + params);
		pDialog.show();
		// pDialog stays up until messageHandler handles the outcome, for example 1539 on success.
		parseData.postBusProtSalcProcExt(messageHandler, params, submit_url);
	}

	/**
	 * Invitees of the loaded entry, set by bindSalesModel. onClick reads it to decide whether the
	 * invitee screen opens, and ContactMatchThread reads it to find names.
	 */
	private List<CalendarInviteesModel> invitees;

	/**
	 * Fetches the entry by reqId and hands the parsed models to messageHandler as message 1411.
	 */
	private void loadDetail() {
	    if (baseUrl == null) {
	        baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
	    }
		String submit_url = baseUrl + "/app/ca/finddetail";
		String key = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

		Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		try {
			key = "token=" + URLEncoder.encode(key, "utf-8");
			// empid is URL-encoded while reqId and sourceFlag are appended as they are. A null
			// empid throws inside encode and is not caught by this handler.
			submit_url = submit_url + "?" + key + "&docemp=" + URLEncoder.encode(map.get("empid"), "utf-8") + "&reqid=" + reqId + "&type=2&source=" + sourceFlag;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).log("我得到的submit_url=" + submit_url.replace(key, "token=***"));

		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		// Runs when the request succeeds. Any code other than "2", a missing "datas" array or a
		// bad response returns without posting a message.
		asyncAndroidHttpUtil.get(this, submit_url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {

				List<CalendarSalesCommunicationModel> list = new ArrayList<CalendarSalesCommunicationModel>();
				// This local list shadows the field. It collects invitees from every entry in
				// "datas", and each model built below is given the same list.
				List<CalendarInviteesModel> invitees = new ArrayList<CalendarInviteesModel>();
				CalendarSalesCommunicationModel model = null;
				JSONArray data;
				try {
					JSONObject json = (JSONObject) (response);
					if (!"2".equals(json.getString("code"))) {
						return;
					}
					data = json.getJSONArray("datas");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				} catch (Exception e) {
					return;
				}
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj;
					try {
						obj = data.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					// an entry that cannot be parsed is replaced by the previous model
					try {
						String saleopp = obj.getString("saleopp");
						String saleoppdesc = obj.getString("saleoppdesc");
						String category = obj.getString("category");
						String categorydesc = obj.getString("categorydesc");
						String task = obj.getString("task");
						String taskdesc = obj.getString("taskdesc");
						String location = obj.getString("location");

						JSONArray invitArray = obj.getJSONArray("invitees");
						for (int j = 0; j < invitArray.length(); j++) {
							CalendarInviteesModel model_invi = new CalendarInviteesModel();
							JSONObject objinvitees = invitArray.getJSONObject(j);
							model_invi.setEmpid(objinvitees.getString("empid"));
							invitees.add(model_invi);
						}

						String date = obj.getString("date");
						String btime = obj.getString("btime");
						String etime = obj.getString("etime");
						String notify = obj.getString("notify");
						String notes = obj.getString("notes");
						String photopath = obj.getString("photopath");
						String photoorgpath = obj.getString("photoorgpath");
						String photoid = obj.getString("photoid");
						String source = obj.getString("source");
						String id = obj.getString("id");
						String uuid = obj.getString("uuid");
						String edate = obj.getString("edate");
						String incweekend = obj.getString("incweekend");
						String contact = obj.optString("contact");
						String isremind = null;
						// A missing isremind key leaves null here; bindSalesModel turns null into
						// "".
						try {
							isremind = obj.getString("isremind");
						} catch (Exception e) {
						}
						String remdate = obj.optString("remdate");
						String remtime = obj.optString("remtime");
						String attachname = obj.optString("attachname");

						model = new CalendarSalesCommunicationModel(saleopp, saleoppdesc, category, categorydesc,
								task, taskdesc, location, invitees, date, btime, etime,
								notify, notes, photopath, photoorgpath, photoid,
								source, id, uuid, edate, incweekend, contact,
								isremind, remdate, remtime);
						model.setAttachname(attachname);
						Logger.getLogger(logTag).log("eap=" + model);
					} catch (Exception e) {
					}
					// When the first entry fails to parse, null is added, and bindSalesModel
					// returns on a null first element.
					list.add(model);
				}

				// Message 1411 moves the list from the response callback to messageHandler, which
				// binds it to the views.
				Message msg = Message.obtain();
				msg.obj = list;
				msg.what = 1411;
				messageHandler.sendMessage(msg);
			}

			@Override
			public void onHaiSuccessOther(Object response) {

			}

		});

	}

	private int inviteeRequestCode = 1;
	private List<SortModel> selectedInvitees = new ArrayList<SortModel>();

	/**
	 * In status mode (showStatus) nothing is added, so updateStatusLayout alone decides the
	 * buttons.
	 */
	private void showSaveButton() {

		if (!showStatus) {
			bottomButtonContainer.removeAllViews();
			bottomButtonContainer.setVisibility(View.VISIBLE);
			bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
		}
	}

	/**
	 * Enables or disables every input together. The invitee field and its row stay enabled so the
	 * list can still be viewed when the form is locked. Click listeners are attached again on
	 * every call.
	 */
	private void setFieldsEnabled(boolean gangEnabled) {
		salesText.setEnabled(gangEnabled);
		typeText.setEnabled(gangEnabled);
		taskText.setEnabled(gangEnabled);
		placeText.setEnabled(gangEnabled);
		inviteesText.setEnabled(true);
		dateText.setEnabled(gangEnabled);
		beginTimeText.setEnabled(gangEnabled);
		endTimeText.setEnabled(gangEnabled);
		notesEdit.setEnabled(gangEnabled);
		
		remindSwitch.setEnabled(gangEnabled);
		
		inviteesLayout.setEnabled(true);
		remindDateText.setEnabled(gangEnabled);
		remindTimeText.setEnabled(gangEnabled);

		inviteesLayout.setOnClickListener(this);
		salesText.setOnClickListener(this);
		typeText.setOnClickListener(this);
		taskText.setOnClickListener(this);
		placeText.setOnClickListener(this);
		inviteesText.setOnClickListener(this);
		dateText.setOnClickListener(this);
		beginTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		notesEdit.setOnClickListener(this);
		inviteesLayout.setOnClickListener(this);
		remindDateText.setOnClickListener(this);
		remindTimeText.setOnClickListener(this);

		// The attachment view gets the same enabled flag along with the loaded attachment name,
		// paths and status.
		accessoryLayout.setAccessoryData(attachName, photoPath, photoOrgPath, photoStatus, gangEnabled);
	}

	/**
	 * Expects an eight-digit yyyyMMdd string. A non-numeric value makes parseInt throw, which the
	 * date listener catches. The result is formatted with the dateformat preference.
	 */
	private void applyPickedDate(String date) {
		int d_date = Integer.parseInt(date);
		Logger.getLogger(logTag).log(d_date);

	    String fmt = DateUtil.formatByPattern(this, dateFormat, date);
	    displayDate = fmt;
	    if (pickTarget == 0) {
	    	dateText.setText(fmt);
	    } else if (pickTarget == 1) {
	    	remindDateText.setText(fmt);
	    }
	}
	
	private void initCalendar() {
	    Calendar c = Calendar.getInstance();
		int defaultYear = c.get(Calendar.YEAR);
	}
	
	private void loadIntentData() {
	    
        // The bottom bar must exist before showSaveButton or updateStatusLayout add buttons to it.
        bottomBar = new BottomButtonBar(this, bottomButtonContainer);
        bottomBar.setButtonClickListener(buttonClickListener);
        
	    // An empty dateformat preference is passed on as "" to every DateUtil call.
	    SharedPreferences sp = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");
		
		Intent intent = getIntent();
		
		if (intent != null) {
			reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
			finishedFlag = intent.getStringExtra("finished") == null ? "" : intent.getStringExtra("finished");
			createNew = intent.getBooleanExtra("isCreateNew", false);
			showStatus = intent.getBooleanExtra("isShowStatus", false);
			
			String fromWhere = intent.getStringExtra("comeFrom");
			// Both source modes need showStatus. The telephone-message check runs second, so it
			// wins when both extras are present.
			if(intent.getBooleanExtra("MqttMsg",false) && showStatus){
				comeFrom = SourceMode.MqttMsg;
				sourceFlag = "1";
			}
			// sourceFlag "1" changes the source parameter that loadDetail sends.
			if (fromWhere != null && fromWhere.equals("TelephoneMessage") && showStatus) {
				comeFrom = SourceMode.telephoneMessage;
				sourceFlag = "1";
			}
		}
		// Existing entry: save button, editable fields, then the detail request. Bound values
		// arrive later through message 1411.
		if (!createNew) {
			saveMode = "200";
			showSaveButton();
			initCalendar();
			setFieldsEnabled(true);
			loadDetail();
		} else {
			saveMode = "100";
			setDefaultTimes();
			showSaveButton();
			newMode = true;
			setFieldsEnabled(true);
			typeLayout.setVisibility(View.VISIBLE);

			typeText.setText(R.string.communication);

			remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
			remindInformLayout.setVisibility(View.GONE);
			
			if (intent != null) {
				// A dateStr extra presets the entry date for a new entry.
				dateStr = intent.getStringExtra("dateStr") == null ? "" : intent.getStringExtra("dateStr");
				Logger.getLogger(logTag).log("textDate:"+ dateStr);
				if (!TextUtils.isEmpty(dateStr)) {
				    dateText.setText(DateUtil.formatDate(this, dateStr, dateFormat));
				    // The remind date follows the entry date, clamped by updateRemindDate.
				    updateRemindDate(dateStr);
				}
			}
		}
    }
	
	/**
	 * Called from bindSalesModel once the detail is loaded. Later steps override earlier ones: the
	 * finished state first, then the source modes, then "Calendar_Team", which hides all buttons.
	 */
	public void updateStatusLayout() {
		
		// Only "0" gives save (28), delete (2) and finish (23); the ids match the bottom-bar
		// listener.
		if ("0".equals(finishedFlag)) {
			bottomButtonContainer.removeAllViews();
			bottomButtonContainer.setVisibility(View.VISIBLE);
			bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
			bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
			bottomBar.addButton(R.string.finish, 23, 0, R.color.White, 0);
			setFieldsEnabled(true);
		} else {
			setFieldsEnabled(false);
			bottomButtonContainer.setVisibility(View.GONE);
		}
		
		saleLabel.setTextColor(getResources().getColor(R.color.greay));
		inviteeLabel.setTextColor(getResources().getColor(R.color.greay));
		
		// The sale field is always locked for a loaded entry, even after setFieldsEnabled(true)
		// above.
		salesText.setEnabled(false);
		
		
		// Opened from a message in status mode: reminders are hidden, fields are locked, and
		// accept (13) and reject (6) replace the other buttons.
		if ((comeFrom == SourceMode.telephoneMessage || comeFrom == SourceMode.MqttMsg) && showStatus) {
			remindInformLayout.setVisibility(View.GONE);
			remindLayout.setVisibility(View.GONE);
			setFieldsEnabled(false);
			
			bottomButtonContainer.removeAllViews();
			bottomButtonContainer.setVisibility(View.VISIBLE);
			
			bottomBar.addButton(R.string.ca_accept, 13, 0, R.color.White, 0);
			bottomBar.addButton(R.string.ca_reject, 6, 0, R.color.White, 0);
			
			saleLabel.setTextColor(getResources().getColor(R.color.Black));
			inviteeLabel.setTextColor(getResources().getColor(R.color.Black));
		}

		Intent intent = getIntent();

		if (intent != null) {
			// A team view locks the form and hides all buttons whatever was set above.
			if (intent.getBooleanExtra("Calendar_Team", false)) {
				setFieldsEnabled(false);
				saleLabel.setTextColor(getResources().getColor(R.color.Black));
				inviteeLabel.setTextColor(getResources().getColor(R.color.Black));
				bottomButtonContainer.setVisibility(View.GONE);
			}

		}
	}
	
	/**
	 * Zero-pads to two digits: 7 gives "07", while 123 stays "123".
	 */
	private String formatTwoDigits(int num) {
		return String.format("%02d", num);
	}

	private void bindSalesModel(List<CalendarSalesCommunicationModel> list) {
		// Only the first model is used. Its values are copied into the shared fields before
		// updateStatusLayout and refreshViews read them.
		final CalendarSalesCommunicationModel model = list.get(0);
		if (model == null) {
			return;
		}
		taskId = model.getTask();
		taskDesc = model.getTaskdesc();
		date = model.getDate();
		beginTime = model.getBtime();
		endTime = model.getEtime();
		beginTimeValue = model.getBtime();
		endTimeValue = model.getEtime();
		// Without a stored remind time, the reminder defaults to the begin time.
		remindTime = TextUtils.isEmpty(model.getRemtime())?beginTimeValue:model.getRemtime();
		comments = model.getComments();
		model.getCategory();
		categoryDesc = model.getCategorydesc();
		location = model.getLocation();
		photoId = model.getPhotoid();
		photoOrgPath = model.getPhotoorgpath();
		photoPath = model.getPhotopath();
		attachName = model.getAttachname();
		saleOpp = model.getSaleopp();
		saleOppDesc = model.getSaleoppdesc();
		source = model.getSource();
		recordId = model.getId();
		uuid = model.getUuid();
		invitees = model.getList();
		// A missing isremind becomes "", which refreshViews treats as neither on nor off.
		remindFlag = model.getIsremind() == null ? "" : model.getIsremind();
		
		updateStatusLayout();
		
		refreshViews(invitees, model);
	}

	private void refreshViews(List<CalendarInviteesModel> invitees,
			CalendarSalesCommunicationModel model) {
		// Writes the shared fields into the views. Times are assumed to start with four HHmm
		// digits.
		salesText.setText(saleOppDesc);
		typeText.setText(categoryDesc);
		taskText.setText(taskDesc);
		placeText.setText(location);
		dateText.setText(DateUtil.formatDate(this, date, dateFormat));
		
		// Uses the stored remind date or, without one, the entry date, clamped by
		// updateRemindDate.
		updateRemindDate(TextUtils.isEmpty(model.getRemdate())?date:model.getRemdate());
				
		// Times are shown only when present, so an empty value keeps whatever label is already
		// there.
		if (!TextUtils.isEmpty(remindTime)) {
			remindTimeText.setText(remindTime.substring(0, 2)+":"+remindTime.substring(2, 4));
		}
		
		if (!TextUtils.isEmpty(beginTime)) {
			beginTimeText.setText(beginTime.substring(0, 2)+":"+beginTime.substring(2, 4));
		}
		if (!TextUtils.isEmpty(endTime)) {
			endTimeText.setText(endTime.substring(0, 2)+":"+endTime.substring(2, 4));
		}
			
		notesEdit.setText(comments);
		
		// In message-source modes a switched-on reminder hides the whole remind row instead of
		// showing its details.
		if (remindFlag.equals("0")) {
			remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
			remindInformLayout.setVisibility(View.GONE);
		} else if (remindFlag.equals("1")) {
			remindSwitch.setBackgroundResource(R.drawable.switchbutton_on);
			if (comeFrom != SourceMode.telephoneMessage && comeFrom != SourceMode.MqttMsg) {
				remindInformLayout.setVisibility(View.VISIBLE);
			}else{
				remindLayout.setVisibility(View.GONE);
			}
		}


		// Invitee names are resolved on a background thread from the phone book. The result
		// arrives as message 101.
		if (invitees != null && invitees.size() > 0) {
			new ContactMatchThread().start();
		}

		
	}
	
	/**
	 * Shows a remind date inside the window the remind picker allows.
	 */
	public void updateRemindDate(String date) {
	    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		String today = DateUtil.toCompactDate(this, formater.format(new Date(System.currentTimeMillis())));
	    String d = DateUtil.toCompactDate(this, date);
	    
	    // Both dates are compact yyyyMMdd ints, so the later date is also the larger number.
	    int todayInt = Integer.parseInt(today);
	    int dInt = Integer.parseInt(d);
	    // The compact yyyyMMdd dates are compared by their distance in calendar days.
	    if (DateUtil.dayDistance(todayInt, dInt) <= 30 ) {
	    	remindDateText.setText(DateUtil.formatDate(this, date, dateFormat));
	    } else {
	    	// When dayDistance reports more than 30, a later date is replaced by today plus 29
	    	// days (29 × 86400000 ms). Otherwise the date for one second before now is used, which
	    	// is today except during a day's first second.
	    	if (dInt > todayInt) {
	    		String newDate = DateUtil.formatDate(this, formater.format(new Date(System.currentTimeMillis()+29*86400000L)), dateFormat);
	    		remindDateText.setText(newDate);
	    	}else{
	    		String newDate = DateUtil.formatDate(this, formater.format(new Date(System.currentTimeMillis()-1000)), dateFormat);
	    		remindDateText.setText(newDate);
	    	}
	    }
	}
	
	/**
	 * Matches loaded invitee empids against the whole phone book off the UI thread.
	 */
	class ContactMatchThread extends Thread {

		@Override
		public void run() {
			// Reads the contact table on this worker thread, so messageHandler shows the names
			// later.
			otherContacts = contactDao.queryAll();
			if (otherContacts.size() > 0 || otherContacts != null) {
				for (int i = 0; i < otherContacts.size(); i++) {
					for (int j = 0; j < invitees.size(); j++) {

						// Each contact is added at most once, on its first matching invitee.
						// Matches are appended to selectedInvitees without clearing it first.
						if (invitees.get(j).getEmpid().equals(otherContacts.get(i).getEmployee())) {
							selectedInvitees.add(otherContacts.get(i));
							Logger.getLogger(logTag).log("otherList.size=" + otherContacts.get(i).getEmployee());
							break;
						}
					}
				}
				// Message 101 makes messageHandler write the joined names on the UI thread.
				Message msg = Message.obtain();
				msg.what = contactsLoadedWhat;
				msg.obj = selectedInvitees;
				messageHandler.sendMessage(msg);
			}

			super.run();
		}

	}

	/**
	 * Handles request results and worker results on the UI thread. Messages that arrive after the
	 * screen starts finishing are dropped.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 101: {
				dismissDialog();
				// Joins names with commas and no trailing comma: A, B, C gives "A,B,C". An empty
				// result leaves the field as it is.
				StringBuffer name = new StringBuffer();
				for (int i = 0; i < selectedInvitees.size(); i++) {
					if (i < selectedInvitees.size() - 1) {
						name.append(selectedInvitees.get(i).getEmpname());
						name.append(",");
					} else {
						name.append(selectedInvitees.get(i).getEmpname());
					}
				}
				Logger.getLogger(logTag).log("name.toString()=" + name.toString());
				if (!TextUtils.isEmpty(name.toString())) {
					inviteesText.setText(name.toString());
				}
			}
				break;
			case 905: {
				dismissDialog();
				try {
					DialogHelper.getInstance().showListDialog(SalesCommunicationActivity.this, R.string.error,
							ResourceCache.getInstance(SalesCommunicationActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok,
							null, false);
				} catch (Exception e) {

				}

			}
				break;
			case 1285: {
				dismissDialog();
				try {
					// arg1 carries a string resource id for the error dialog.
					int messageId = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(SalesCommunicationActivity.this, R.string.error, messageId, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}
			}
				break;
			case 1537: {
				dismissDialog();
				// A lookup list opens SelectCustomerLookupActivity for a result. The current
				// taskId goes under "cache".
				List<LookupModel> models = (List<LookupModel>) msg.obj;
				Intent intent = new Intent(SalesCommunicationActivity.this, SelectCustomerLookupActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", (Serializable) models);

				bundle.putString("cache", taskId);

				intent.putExtras(bundle);
				startActivityForResult(intent, lookupRequestCode);
			}
				break;
			case 1091: {
				// Starts the contact matching again; its names come back as message 101.
				new ContactMatchThread().start();
				dismissDialog();
			}
				break;
			case 1092: {
				Logger.getLogger(logTag).log("laizghele");
				dismissDialog();
				try {
					FailureMsgBean failure = (FailureMsgBean) msg.obj;
					String string = failure.getDesc();
					DialogHelper.getInstance()
							.showListDialog(SalesCommunicationActivity.this, R.string.error, string, R.string.ok, null, false);
				} catch (Exception exception) {
				}
			}
				break;
			case 1411: {
				dismissDialog();
				// A null or empty list shows the generic error and binds nothing. Otherwise
				// bindSalesModel applies the first entry.
				salesList = (List<CalendarSalesCommunicationModel>) msg.obj;
				if (salesList == null || salesList.size() == 0) {
					dismissDialog();
					try {
						DialogHelper.getInstance()
								.showListDialog(SalesCommunicationActivity.this, R.string.error,
										ResourceCache.getInstance(SalesCommunicationActivity.this).getLocalizedString(R.string.systen_exception),
										R.string.ok, null, false);
					} catch (Exception exception) {
					}
					return;
				}
				bindSalesModel(salesList);
			}
				break;
			case 1412: {
				dismissDialog();
				try {
					if (msg.obj != null) {
						FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
						String htsc_msg = failureMsgBean.getDesc();
						DialogHelper.getInstance()
								.showListDialog(SalesCommunicationActivity.this, R.string.error, htsc_msg, R.string.ok, null, false);
					}
				} catch (Exception exception) {
				}
			}
				break;
			// All these failure codes carry a FailureMsgBean and show its description. A bad or
			// missing payload is ignored silently.
			case 1430:
			case 1540:
			case 1590:
			case 1640:
			case 1648: {
				dismissDialog();
				try {
					FailureMsgBean failure = (FailureMsgBean) msg.obj;
					String string = failure.getDesc();
					DialogHelper.getInstance()
							.showListDialog(SalesCommunicationActivity.this, R.string.error, string, R.string.ok, null, false);
				} catch (Exception exception) {
				}
			}
				break;
			case 1431: {
				dismissDialog();
				// The sale list opens SelectSaleActivity for a result under saleRequestCode, with
				// oppName under "oppame".
				List<CalendarSalesCommunicationModel> list = (List<CalendarSalesCommunicationModel>) msg.obj;
				Logger.getLogger(logTag).log("sale_list" + list);
				Intent intent = new Intent(SalesCommunicationActivity.this, SelectSaleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", (Serializable) list);
				bundle.putString("oppame", oppName);

				intent.putExtras(bundle);
				startActivityForResult(intent, saleRequestCode);
			}
				break;
			case 1539: {
				dismissDialog();
				Intent intent = new Intent();
				// Successful save: broadcasts its action and "SAVE_EXTRAOBJECT_OK", then closes
				// the screen.
				intent.setAction("SAVE_SALESCOMMUNICATION_OK");
				sendBroadcast(intent);
				mySendBroadcast("SAVE_EXTRAOBJECT_OK",0,null);
				finish();
			}
				break;
			case 1591: {
				dismissDialog();
				// Successful delete: broadcasts "CANCECL_SALESCOMMUNICATION_OK" and
				// "SAVE_EXTRAOBJECT_OK", then closes.
				Intent intent0 = new Intent();
				intent0.setAction("CANCECL_SALESCOMMUNICATION_OK");
				sendBroadcast(intent0);
				mySendBroadcast("SAVE_EXTRAOBJECT_OK",0,null);
				finish();
			}
				break;
			// 接受、拒绝成功
			case 1639:
			case 1641: {
				dismissDialog();
				// An MQTT launch leaves through mqttBackBtn and skips the telephone-list
				// broadcast.
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(SalesCommunicationActivity.this);
					return;
				}
				// Tells the telephone message list which reqid was handled before finishing.
				if (comeFrom == SourceMode.telephoneMessage) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("reqid", reqId);
					intent.setAction("update_TelephoneMessageListActivity");
					intent.putExtras(bundle);
					sendBroadcast(intent);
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
	 * 销售联络有关
	 */
	private List<CalendarSalesCommunicationModel> salesList;
	
	private void parseTimeFromText(TextView tv){
		// Reads HH:mm from a label. With a "~" the part after it is used, so "09:00 ~ 18:00" gives
		// hour 18 and minute 0.
		String btime = tv.getText().toString();
		if (btime.contains("~")) {
			final String[] parts = btime.split("\\~");
			btime = parts[1].trim().toString();
		}
		if (!TextUtils.isEmpty(btime)) {
			// Characters 0–1 are the hour and 3–4 the minute, skipping the colon. Shorter
			// non-empty text throws.
			pickHour = Integer.parseInt(btime.substring(0, 2));
			pickMinute = Integer.parseInt(btime.substring(3, 5));
		}
	}
	
	/**
	 * 进行任务操作
	 */
	public void finishEvent() {
		// Marks the entry finished through a URL built with the token.
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, ScheduleController.finishEventUrl);
		RequestParams params = new RequestParams();
		params.put("reqid", reqId);
		params.put("type", "2");
		AsyncHttpController.getInstance(this).post(this, url, params, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object response) {
				try {
					JSONObject json = (JSONObject) response;
					// Only code "0" counts as success: it broadcasts "FINSHED", locks the fields
					// and hides the buttons. Other codes change nothing.
					if ("0".equals(json.getString("code"))) {
						Intent intent = new Intent();
	                    intent.setAction("FINSHED");
	                    sendBroadcast(intent);
	                    setFieldsEnabled(false);
	                    bottomButtonContainer.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {
				
			}
		});
	}
	/**
	 * 删除任务
	 */
	public void deleteEvent() {
		// Deletes the loaded entry. The result is handled by messageHandler, with 1591 on success.
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String submit_url = url + "/app/ca/deleteEvent";
		String key = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		try {
			key = "token=" + URLEncoder.encode(key, "utf-8");
			submit_url = submit_url + "?" + key;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// uuid, recordId and source come from bindSalesModel, so they only have loaded values
		// after the detail has been bound.
		params.add("uuid", uuid);
		params.add("id", recordId);
		params.add("type", "2");
		params.add("source", source);
		pDialog.show();

		parseData.postCancelBEPS(messageHandler, params, submit_url);
	}

	
	@Override
	protected void oonReceive(String action, int code, Bundle resultData) {
		
		// The broadcast's "beiyaoqingren" list replaces selectedInvitees, and the field shows the
		// names joined with commas.
		if (action.equals("wancheng_")) {
			selectedInvitees = (List<SortModel>) resultData.getSerializable("beiyaoqingren");
			Logger.getLogger(logTag).log("wancheng_"+selectedInvitees);
			StringBuffer name = new StringBuffer();
			
			for(int i =0;i<selectedInvitees.size();i++){
				
				if (i<selectedInvitees.size()-1) {
					name.append(selectedInvitees.get(i).getEmpname());
					name.append(",");
				} else {
					name.append(selectedInvitees.get(i).getEmpname());
				}
				
			}
			
			
		    inviteesText.setText(name.toString());

		}

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
	    // Subscribes only to the invitee-selection action that oonReceive handles.
	    intentFilter.addAction("wancheng_");
	}

	@Override
    protected void Destroy() {
    	
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared selection that onClick placed in SelectionHolder before opening an
		// invitee screen.
		SelectionHolder.getInstance().clear();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    		// Back follows the same exit rule as the home icon.
    		if(keyCode == KeyEvent.KEYCODE_BACK){
    		if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
    		    mqttBackBtn(SalesCommunicationActivity.this);
    		}else{
    			finish();
    		}
    		}
    		// Returns false for every key, including Back after it has been handled.
    		return false;
    }

    private void onDateFieldClicked(String dateStr) {
        String date = "";
        // An empty field opens the picker on today (yyyy-MM-dd). Otherwise the shown text is
        // normalized with the dateformat preference.
        if (TextUtils.isEmpty(dateStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.format(new Date(System.currentTimeMillis()));
        } else {
            date = DateUtil.normalizeDate(this, dateStr, dateFormat);
        }
        // The date dialog is debounced with the same stamp as the other controls.
        int now = (int) System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) > 1000) {
            lastClickTime = now;
            showDateDialog(date);
        }
    }
    
    @Override
    public void onDateSelected(String fmt, String primaryDate, int position) {
        String date = fmt;
        // Receives the chosen date from CalendarDialog, formats it for display and writes it to
        // the field chosen by pickTarget.
        String displayDate = DateUtil.formatDate(this, date, dateFormat);
        
        this.displayDate = displayDate;
        
        if (pickTarget == 0) {
            dateText.setText(displayDate);
        } else if (pickTarget == 1) {
        	remindDateText.setText(displayDate);
        }
    }

    private void refreshTimeLabel(int timePickMode2) {
        // Shows HH:mm from the stored HHmm0000 value that matches the mode.
        if (timePickMode2 == 0) {
            beginTimeText.setText(beginTimeValue.substring(0, 2) + ":" + beginTimeValue.substring(2, 4));
        } else if (timePickMode2 == 1) {
            endTimeText.setText(endTimeValue.substring(0, 2) + ":" + endTimeValue.substring(2, 4));
        } else if (timePickMode2 == 2) {
        	remindTimeText.setText(remindTime.substring(0, 2) + ":" + remindTime.substring(2, 4));
        }
    }
    
    private void showDateDialog(String date) {
        // Opens on the given date and reports back through onDateSelected.
        CalendarDialog dialog = new CalendarDialog(this, this, false);
        dialog.showDate(date);
        if (pickTarget == 1) {
        	// Remind dates are limited to the range from one second before now to now plus 29 days
        	// (2,505,600,000 ms), the same window updateRemindDate clamps to.
        	final long time = System.currentTimeMillis() + 29 * 86400000l;
            Calendar mincal = Calendar.getInstance();
            Calendar maxcal = Calendar.getInstance();
            mincal.setTimeInMillis(System.currentTimeMillis() - 1000);
            maxcal.setTimeInMillis(time);
    	    dialog.setDateRange(new SimpleDateFormat("yyyy-MM-dd").format(mincal.getTime()), new SimpleDateFormat("yyyy-MM-dd").format(maxcal.getTime()));
        }
        dialog.show();
    }
}
