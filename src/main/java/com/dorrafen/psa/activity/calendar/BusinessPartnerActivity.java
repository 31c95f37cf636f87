/*
 * Shows one customer-communication calendar event, either as a blank form to create it or as a
 * loaded record to view, edit, delete, finish, accept or reject. loadIntent reads the launching
 * Intent and picks the path. The create path fills default times and the passed date. The detail
 * path calls loadDetail, whose parsed list returns through the Handler as message 1411 into
 * fillPartner and then updateViewsByState. Pickers and lookup screens write into the views and
 * into ids such as companyId, taskId and the eight-character time strings, which submitBusiness
 * posts to the server. Network work reaches the views through the Handler, and one shared
 * lastClickTime throttles most taps to one per second.
 */
package com.dorrafen.psa.activity.calendar;

import android.content.Context;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.dorrafen.psa.dialog.SelectBusinessParentActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.BusinessParent;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.calendar.CalendarBusinessPartner;
import com.dorrafen.psa.model.calendar.CalendarInviteesModel;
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

/**
 * Acts as the screen, as the click listener for its field views and as the CalendarDialog listener
 * for picked dates. findViewById, initTitle, initDate, getLayoutId and oonReceive are hooks of
 * BaseActivity implemented here.
 */
public class BusinessPartnerActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener{
	private final static String TAG = BusinessPartnerActivity.class.getSimpleName();
	/**
	 * Read in loadIntent only for the "dateformat" entry of the shared "config" preferences.
	 */
	private SharedPreferences sharedPreferences;
 
    private TextView companyNameView,typesView,taskView,addressView,dateView,endTimeView,
    	startTimeView;
    protected TextView remindDateView,remindTimeView;
    private RelativeLayout typesLayout;
    private Calendar_ParseData parseData = new Calendar_ParseData();
    /**
     * Request code used when CalendarInviteeActivity is started for a loaded event.
     */
    private int inviteeRequestCode = 1;
    /**
     * Sent unchanged as the notify parameter on every save; no code in this class assigns the
     * field again.
     */
    private String notify = "1";
    private String photoStatus = "0";
    /**
     * reqId is the event request id from the Intent extra "reqid", empty for a new event; it keys
     * the detail query, the save, finish and accept or reject calls and the telephone-message
     * refresh broadcast.
     */
    private String reqId = "", taskId = "";
    /**
     * companyId and taskId are the server ids of the chosen company and task, set by the pickers
     * in onActivityResult or by fillPartner from the loaded record; save posts these ids, not the
     * names shown in the views.
     */
    private String dateStr, customerName, companyId = "";
    private TextView inviteesView;
    private LinearLayout inviteeLayout;
    private EditText commentEdit;
    private RelativeLayout holidayLayout, dateToLayout;
    protected LinearLayout bottomLayout;
    protected BottomButtonBar bottomButtonBar;
    private TextView datesToView;
    private ImageView holidayImage;
    private File photoFile;
    private String location = "";
    /**
     * Invitees of a loaded event, each holding only an empid. InviteeLoadThread matches them
     * against the local phone book to build selectedInvitees, and in detail mode the invitee
     * screen opens only when this list is non-empty.
     */
    private List<CalendarInviteesModel> inviteeModels = new ArrayList<CalendarInviteesModel>();
    private String dateFormat = "";
    private TextView leftDateView;
    private List<SortModel> sortModels;
    private List<CalendarBusinessPartner> partners;
    /**
     * Invitees as phone book entries. Their names fill inviteesView joined by commas, and their
     * employee values form the invitees JSON array on save. The list reaches the invitee screens
     * through SelectionHolder, and a "wancheng_" broadcast replaces it outright.
     */
    private List<SortModel> selectedInvitees = new ArrayList<SortModel>();
    /**
     * sourceFlag is sent as the source query parameter of finddetail: "0" by default, "1" when
     * loadIntent sees an MQTT or telephone-message launch with isShowStatus.
     */
    private String photo = "", attachName = "", sourceFlag="0";
	/**
	 * isCreateNew comes from the Intent; isEditable is set true only on the create path and is
	 * handed to the attachment widget by setFieldsEnabled.
	 */
	private boolean isCreateNew = false, isEditable = false;
	/**
	 * What-code that InviteeLoadThread posts; it equals the Handler's case 101, which writes the
	 * names into inviteesView.
	 */
	private int refreshWhat = 101;
	/**
	 * Request code for SelectBusinessParentActivity; onActivityResult compares against it to read
	 * the chosen company.
	 */
	private int businessParentRequestCode = 1;
	/**
	 * Request code for SelectCustomerLookupActivity, which returns the chosen task as a
	 * LookupModel.
	 */
	private int customerRequestCode = 2;
	/**
	 * Created in findViewById and queried off the UI thread by InviteeLoadThread.
	 */
	private PhoneBookDao employeeDao;
	/**
	 * uuid, source and calendarId are copied from the loaded record by fillPartner and sent by
	 * deleteCalendar. The delete button is only added by updateViewsByState, which fillPartner
	 * calls after setting them.
	 */
	private String uuid = "", source, calendarId;
	/**
	 * remindTime uses the same HHmm plus "0000" form as the event times; isRemind is "1" or "0"
	 * and is toggled by the reminder switch in onClick.
	 */
	protected String remindTime = "", isRemind = "0";
	
	private PublicAccessoryUtils accessoryUtils;
    
    /**
     * btimeValue and etimeValue hold start and end as HHmm followed by "0000", for example
     * "09000000"; the views show only the first four digits as HH:mm. saveMode is "100" for create
     * and "200" for update, and submitBusiness picks the photo parameters by it.
     */
    private String btimeValue = "", etimeValue = "",saveMode = "",btime,etime,notes,date,photoId,photoPath;
    /**
     * finishedFlag comes from the Intent extra "finished"; only "0" gives the delete and finish
     * buttons in updateViewsByState. displayDate keeps the last formatted date chosen in the date
     * dialog.
     */
    protected String displayDate = "", finishedFlag = "";
    /**
     * lastClickTime is shared by nearly every clickable, so a tap within 1000 ms of any earlier
     * throttled tap is dropped. pickerTarget tells timeSetListener where the chosen time goes: 0
     * start, 1 end, 2 reminder.
     */
    private int lastClickTime = 0, pickerTarget = 0, pickedYear = 0, pickedMonth = 0, pickedDay = 0;
    private int pickedHour = 0, pickedMinute = 0;

    {
        Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    
	 // Using this handler can do some operation to the UI
    private Handler handler = new Handler() {
        // The Handler is created during activity construction on the UI thread, so each case here
        // may touch views. InviteeLoadThread and the network callbacks reach the screen by posting
        // messages to it.
        public void handleMessage(Message msg) {
            // Messages that arrive once the activity is finishing are dropped, so no dialog is
            // opened over a closing window.
            if (isFinishing()) return;
            switch (msg.what) {
		// Posted by InviteeLoadThread through refreshWhat. Builds a comma list; for example,
		// invitees A, B and C give "A,B,C". An empty list leaves the view's old text.
		case 101: {
			dismissDialog();
			
			StringBuffer name = new StringBuffer();
            for (int i=0;i<selectedInvitees.size();i++) {
                if (i<selectedInvitees.size()-1) {
                    name.append(selectedInvitees.get(i).getEmpname());
                    name.append(",");
                }else{
                	name.append(selectedInvitees.get(i).getEmpname());
                }
            }
            Logger.getLogger(TAG).log("name.toString()="+name.toString());
            if(!TextUtils.isEmpty(name.toString())){
            	inviteesView.setText(name.toString());
            }
            
			break;
		}
				// Shows the localized system-exception text in an error dialog; an exception while
				// showing it is ignored.
				case 905:
					dismissDialog();
					try {
						String message = ResourceCache.getInstance(BusinessPartnerActivity.this)
								.getLocalizedString(R.string.systen_exception);
						DialogHelper.getInstance().showListDialog(BusinessPartnerActivity.this,
								R.string.error, message, R.string.ok,
								null, false); 
					} catch (Exception e) {
					}
					break;
				// Forwards msg.arg1 to showLoadingDialog under the error title, logging the
				// message of any exception instead of letting it escape.
				case 1285:
					dismissDialog();
					try {
						int value = msg.arg1;
						DialogHelper.getInstance().showLoadingDialog(BusinessPartnerActivity.this, R.string.error, value, R.string.ok);
					} catch (Exception e) {
						Logger.getLogger(TAG).log(e.getMessage());
					}
					break;
			// msg.obj carries a List<BusinessParent>. It opens SelectBusinessParentActivity with
			// the list under "data" and customerName under "CMCUST_NAME"; the choice comes back to
			// onActivityResult under businessParentRequestCode.
			case 1431: {
				Logger.getLogger(TAG).log("REQUEST_DATA_CODE2");
				dismissDialog();
				List<BusinessParent> parents = (List<BusinessParent>)msg.obj;
				Logger.getLogger(TAG).log("businessp"+parents);
				Intent parentIntent = new Intent(BusinessPartnerActivity.this, SelectBusinessParentActivity.class);
				Bundle parentBundle = new Bundle();
				parentBundle.putSerializable("data", (Serializable)parents);
				parentBundle.putString("CMCUST_NAME", customerName);
				parentIntent.putExtras(parentBundle);
				startActivityForResult(parentIntent, businessParentRequestCode);
				break;
			}
			// These failure codes share one body that shows the FailureMsgBean description. A null
			// or differently typed obj throws inside the try, and then no dialog appears.
			case 1433:
			case 1540:
			case 1590:
				dismissDialog();
				try {
					String message = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(BusinessPartnerActivity.this, R.string.error, message,
							R.string.ok, null, false);
				} catch (Exception e) {

				}
				break;
				// msg.obj carries a List<LookupModel>. It opens SelectCustomerLookupActivity with
				// the current taskId as "cache"; the pick returns under customerRequestCode.
				case 1537: {
					dismissDialog();
					List<LookupModel> tasks = (List<LookupModel>)msg.obj;
					Intent taskIntent = new Intent(BusinessPartnerActivity.this, SelectCustomerLookupActivity.class);
					Bundle taskBundle = new Bundle();
					taskBundle.putSerializable("data", (Serializable)tasks);
					taskBundle.putString("cache", taskId);
					taskIntent.putExtras(taskBundle);
					startActivityForResult(taskIntent, customerRequestCode);
					break;
				}
				case 1648:
					dismissDialog();
					try {
						String message = ((FailureMsgBean) msg.obj).getDesc();
						DialogHelper.getInstance().showListDialog(BusinessPartnerActivity.this, R.string.error, message,
								R.string.ok, null, false);
					} catch (Exception e) {
						
					}
					break;
            // Starts InviteeLoadThread, which resolves inviteeModels again and answers later with
            // message 101.
            case 1091:
            	new InviteeLoadThread().start();
            	dismissDialog();
			break;
            
		case 1092:
			Logger.getLogger(TAG).log("laizghele");
			dismissDialog();
			try {
				String message = ((FailureMsgBean) msg.obj).getDesc();
				DialogHelper.getInstance().showListDialog(BusinessPartnerActivity.this, R.string.error, message,
						R.string.ok, null, false);
			} catch (Exception e) {

			}
			
			break;
				// Result posted by loadDetail. A null or empty list is reported as a system
				// exception, and the case returns before fillPartner, which reads element 0.
				case 1411:
					dismissDialog();
					partners = (List<CalendarBusinessPartner>)msg.obj;
					if(null == partners || partners.size() == 0){
						dismissDialog();
						try {
							String message = ResourceCache.getInstance(BusinessPartnerActivity.this)
									.getLocalizedString(R.string.systen_exception);
							DialogHelper.getInstance().showListDialog(BusinessPartnerActivity.this,
									R.string.error, message, R.string.ok,
									null, false); 
						} catch (Exception e) {
						}
						return;
					}
					
					fillPartner(partners);
					
					break;
				// Unlike the other failure cases, this one checks for a null obj first, so a bare
				// message only closes the progress dialog.
				case 1412:
					dismissDialog();
					try {
						if (msg.obj != null) {
							String message = ((FailureMsgBean) msg.obj).getDesc();
							DialogHelper.getInstance().showListDialog(BusinessPartnerActivity.this,
									R.string.error, message, R.string.ok, null, false);
						}
					} catch (Exception e) {

					}
					break;
				// Save succeeded: two broadcasts tell listening screens to refresh, then the
				// activity closes.
				case 1539: {
					dismissDialog();
					Intent intent_businessP = new Intent();
					intent_businessP.setAction("SAVE_BUSINESS_OK");
					sendBroadcast(intent_businessP);
					mySendBroadcast("SAVE_EXTRAOBJECT_OK",0,null);
					finish();
				break;
				}
				// Delete succeeded: it sends the exact action string "CANCECL_BUSINESS_OK", which
				// receivers must match, plus the same "SAVE_EXTRAOBJECT_OK" message that a save
				// sends, then closes.
				case 1591: {
					dismissDialog();
					Intent intent_ = new Intent();
					intent_.setAction("CANCECL_BUSINESS_OK");
					mySendBroadcast("SAVE_EXTRAOBJECT_OK",0,null);
					sendBroadcast(intent_);
					finish();
					break;
				}
				// Cases 1639 and 1641 share one body. An MQTT launch returns through mqttBackBtn.
				// A telephone-message launch first broadcasts its reqId so that list can refresh,
				// then finishes. Any other launch just finishes.
				case 1639:
					dismissDialog();
					if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
						mqttBackBtn(BusinessPartnerActivity.this);
					}else {
						if(mode == ActivityMode.telephoneMessage) {
							Intent intent_ = new Intent();
							Bundle bundle_ = new Bundle();
							bundle_.putString("reqid", reqId);
							intent_.setAction("update_TelephoneMessageListActivity");
							intent_.putExtras(bundle_);
							sendBroadcast(intent_);
						}
						finish();	
					}
					break;
				// Shows the FailureMsgBean description. A missing or wrong obj is swallowed
				// without a dialog.
				case 1640:
					dismissDialog();
					try {
						String message = ((FailureMsgBean) msg.obj).getDesc();
						DialogHelper.getInstance().showListDialog(BusinessPartnerActivity.this, R.string.error, message, R.string.ok, null, false);
					} catch (Exception e) {
						
					}
					break;
				case 1641:
					dismissDialog();
					if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
						mqttBackBtn(BusinessPartnerActivity.this);
					}else {
						if(mode == ActivityMode.telephoneMessage) {
							Intent intent_ = new Intent();
							Bundle bundle_ = new Bundle();
							bundle_.putString("reqid", reqId);
							intent_.setAction("update_TelephoneMessageListActivity");
							intent_.putExtras(bundle_);
							sendBroadcast(intent_);
						}
						finish();	
					}
					break;
				default:
					break;
        }
        
        }
    };

    private LinearLayout remindInformLayout_unusedGuard;
    protected LinearLayout remindInformLayout;
	protected TextView remindInformView,remindView;
	protected TextView leftCompanyView,leftInviteeView;
    /**
     * Fills the fixed left-hand labels with localized strings from ResourceCache. leftCompanyView
     * and leftInviteeView are kept as fields because updateViewsByState recolours them.
     */
    private void initLeftLabels() {
    	leftCompanyView = (TextView) findViewById(R.id.businessPartnerActivitycalendar_tv_businessP_left_companyname);
    	TextView leftTypeView = (TextView) findViewById(R.id.tv_businessP_left_types);
    	TextView leftTaskView = (TextView) findViewById(R.id.tv_businessP_left_task);
    	TextView leftAddrView = (TextView) findViewById(R.id.tv_businessP_left_address);
    	leftInviteeView = (TextView) findViewById(R.id.tv_businessP_left_invitee);
    	TextView leftDateLabel = (TextView) findViewById(R.id.tv_businessP_left_date);
    	TextView leftDateToView = (TextView) findViewById(R.id.calendar_date_to_);
    	TextView leftCommentView = (TextView) findViewById(R.id.tv_businessP_comment);
    	remindInformView = (TextView) findViewById(R.id.calenda_textView_left_remind_inform);
    	remindView = (TextView) findViewById(R.id.tv_remind);
    	remindInformView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.calendar_remind));
    	remindView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.isremind));
    	
        leftCompanyView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company_name));
        leftTypeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.category));
        leftTaskView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        leftAddrView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_address));
        leftInviteeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.invitees));
        leftDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_time));
        leftDateToView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.To_date));
        leftCommentView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.comment));
    }
    
    /**
     * Binds all views first, then creates the phone book DAO that InviteeLoadThread later queries.
     */
    @Override
    protected void findViewById() {
    	
    	bindViews();
    	employeeDao = new PhoneBookDao(BusinessPartnerActivity.this);
    	
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
    	// The button bar and progress dialog are built before loadIntent, so they exist before a
    	// detail reply reaches updateViewsByState or a tap shows pDialog. loadIntent also uses
    	// navBarLayout, so initTitle must have stored it first.
    	bottomButtonBar = new BottomButtonBar(this, bottomLayout);
        bottomButtonBar.setButtonClickListener(buttonListener);
    	createProgressDialog(BusinessPartnerActivity.this);
        loadIntent();
    }

    /**
     * Stores navBarLayout for loadIntent, setupSaveButton and updateViewsByState. The home arrow
     * uses the same back logic as onKeyDown: mqttBackBtn for an MQTT launch, otherwise finish.
     */
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
    	this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.customer_comm);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(BusinessPartnerActivity.this);
				}else {
					finish();
				}
			}});
    }
    
    /**
     * Dispatches on request code. Company and task picks store the server id and the shown name,
     * and reset the background that the save check marks on empty fields; request 160 hands the
     * Intent to the attachment widget. A null Intent ends the method early.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent pIntent) {
    	if (requestCode == businessParentRequestCode) {
			// Re-enables the company field whether or not a choice came back.
			companyNameView.setClickable(true);
			 if (pIntent == null ) {
	                return;
	            }
	      	  	// Expects the extras to hold a BusinessParent under "NAME"; its custid becomes
	      	  	// companyId and its name the shown text.
	      	  	BusinessParent buspa = (BusinessParent) pIntent.getExtras().getSerializable("NAME");
	            String businessname = buspa.getName();
	            
	            companyId = buspa.getCustid();
	            
	            Logger.getLogger(TAG).log("business"+companyId);
	            companyNameView.setBackgroundResource(R.color.White);
	            companyNameView.setText(businessname);
		} else if (requestCode == customerRequestCode) {
			if (pIntent == null ) {
	                return;
	            }
	             LookupModel taskMode = (LookupModel) pIntent.getExtras().getSerializable("model");
	            String task_title = taskMode.getValue();
	            // The LookupModel key is the task id posted on save; its value is only the display
	            // text.
	            taskId = taskMode.getKey();
	            
	            Logger.getLogger(TAG).log("task"+taskId);
	            taskView.setBackgroundResource(R.color.White);
	            taskView.setText(task_title);
			
		} else if (requestCode == 160) {
			accessoryUtils.loadFromIntent(pIntent);
		}
    	
        super.onActivityResult(requestCode, resultCode, pIntent);
    }


	/**
	 * Returns true, and setBroadcaseFilter adds "wancheng_" as the one action oonReceive handles.
	 */
	@Override
	protected boolean registerReceiver() {
	    return true;
	}

    /**
     * Applies an invitee selection carried as "beiyaoqingren" in a "wancheng_" broadcast. The list
     * replaces selectedInvitees, and the joined names overwrite inviteesView, leaving it empty
     * when the list is empty. Other actions are ignored.
     */
    @Override
    protected void oonReceive(String action, int result, Bundle bundle) {
    	if(action.equals("wancheng_")) {
    		
    		selectedInvitees = (List<SortModel>)bundle.getSerializable("beiyaoqingren");
    		Logger.getLogger(TAG).log("wancheng_"+selectedInvitees);
    		StringBuffer name = new StringBuffer();
            for (int i=0;i<selectedInvitees.size();i++) {
                if (i<selectedInvitees.size()-1) {
                    name.append(selectedInvitees.get(i).getEmpname());
                    name.append(",");
                }else{
                	name.append(selectedInvitees.get(i).getEmpname());
                }
            }
            inviteesView.setText(name.toString());
    	}
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    	filter.addAction("wancheng_");
    }
    
    
    /**
     * Reads the launch parameters, sets mode and sourceFlag, then starts either the create form or
     * the detail load.
     */
    private void loadIntent() {
    	
    	// Every date shown or posted is converted by DateUtil with this pattern.
    	sharedPreferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
    	dateFormat = sharedPreferences.getString("dateformat", "");
    	Intent intent = getIntent();
    	if (intent != null) {
    		// Missing extras become empty strings, so later equals calls and URL encoding always
    		// get a value.
    		reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            finishedFlag = intent.getStringExtra("finished") == null ? "" : intent.getStringExtra("finished");
            if (intent.getStringExtra("date") != null) {
                intent.getStringExtra("date");
            }

    		isCreateNew = intent.getBooleanExtra("isCreateNew", false);
			isShowStatus = intent.getBooleanExtra("isShowStatus", false);
			String flag = intent.getStringExtra("comeFrom");
			// Both checks need isShowStatus. When an MQTT flag and comeFrom "TelephoneMessage" are
			// both present, the second check runs last and mode ends as telephoneMessage.
			if(intent.getBooleanExtra("MqttMsg", false) && isShowStatus) {
				mode = ActivityMode.MqttMsg;
				sourceFlag = "1";
				navBarLayout.hideAction();
			}
			if(flag != null && flag.equals("TelephoneMessage") && isShowStatus) {//显示accept和reject按钮的
				mode = ActivityMode.telephoneMessage;
				sourceFlag = "1";
				navBarLayout.hideAction();
			}
    	}
	    	
    	// Detail path: the fields start enabled, and the record arrives later through loadDetail,
    	// message 1411 and fillPartner, which may disable them again.
    	if(!isCreateNew) { // detail, update
    		saveMode = "200";
    		setupSaveButton();
    		setCurrentDate();
    		setFieldsEnabled(true);
    		loadDetail();
    	}else{ // create new
    		
    		// Create path: default times, a visible type row set to the communication label, the
    		// reminder switched off, and the date from the "dateStr" extra when given, from which
    		// setReminderDate derives the reminder date.
    		saveMode = "100";
    		setDefaultTimes();
    		setupSaveButton();
    		
			// Must be set before setFieldsEnabled, which passes isEditable on to the attachment
			// widget.
			isEditable = true;
    		setFieldsEnabled(true);
    		
            typesLayout.setVisibility(View.VISIBLE);
            typesView.setText(R.string.communication);
            
            // Matches the initial isRemind of "0", so the first switch tap in onClick turns the
            // reminder on.
            remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            remindInformLayout.setVisibility(View.GONE);
            if(intent != null){
            	dateStr = intent.getStringExtra("dateStr") == null ? "" : intent.getStringExtra("dateStr");
            	Logger.getLogger(TAG).log("textDate:" + dateStr);
            	if (!TextUtils.isEmpty(dateStr) ) {
	            	dateView.setText(DateUtil.formatDate(BusinessPartnerActivity.this, dateStr, dateFormat));
	            	setReminderDate(dateStr);
	            }
            } 
            
    	}
		
	}
    
	/**
	 * A new event starts at 09:00 to 18:00 with the reminder at 09:00. Each view shows characters
	 * 0 to 2 and 2 to 4 of its value, so "09000000" is shown as "09:00".
	 */
	private void setDefaultTimes() {
		setCurrentDate();
		
		btimeValue = "09000000";
		etimeValue = "18000000";
		remindTime = "09000000";
		startTimeView.setText(btimeValue.substring(0, 2) + ":" + btimeValue.substring(2, 4));
		endTimeView.setText(etimeValue.substring(0, 2) + ":" + etimeValue.substring(2, 4));
		remindTimeView.setText( remindTime.substring(0, 2) + ":" + remindTime.substring(2, 4));
		
	}
    
    /**
     * Looks up every field, registers this activity as the click listener, hides the type row
     * until the create path shows it, and fills the left labels. accessoryUtils is the attachment
     * widget placed in the layout.
     */
    private void bindViews() {
    	companyNameView = (TextView) findViewById(R.id.tv_businessP_companyname);
        typesView = (TextView) findViewById(R.id.tv_businessP_types);
        taskView = (TextView) findViewById(R.id.tv_businessP_task);
        addressView = (TextView) findViewById(R.id.tv_businessP_address);
        dateView = (TextView) findViewById(R.id.tv_businessP_date);
        endTimeView = (TextView) findViewById(R.id.tv_businessP_etime);
        startTimeView = (TextView) findViewById(R.id.tv_businessP_btime);
        remindDateView = (TextView) findViewById(R.id.tv_tixingdate);
        remindTimeView = (TextView) findViewById(R.id.tv_tixingtime);
        
    	typesLayout = (RelativeLayout) findViewById(R.id.rll_calendar_types);
        inviteesView = (TextView) findViewById(R.id.tv_businessP_invitees_);
        inviteeLayout = (LinearLayout) findViewById(R.id.businessP_invitee);
        commentEdit = (EditText) findViewById(R.id.et_businessP_comment);
        holidayLayout = (RelativeLayout) findViewById(R.id.rll_calendar_date_holiday);
        dateToLayout = (RelativeLayout) findViewById(R.id.rll_calendar_date_to);
        datesToView = (TextView) findViewById(R.id.calendar_dates_to);
        
        leftDateView = (TextView) findViewById(R.id.tv_businessP_left_date);
        
        holidayImage = (ImageView) findViewById(R.id.calendar_dates_holiday);
        
        typesLayout.setVisibility(View.GONE);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        remindDateView.setOnClickListener(this);
        remindTimeView.setOnClickListener(this);
        remindInformLayout = (LinearLayout) findViewById(R.id.rll_remind_inform);	 
        typesLayout.setVisibility(View.GONE);
        remindDateView.setOnClickListener(this);
        remindTimeView.setOnClickListener(this);
        remindInformLayout = (LinearLayout) findViewById(R.id.rll_remind_inform);
        remindLayout = (RelativeLayout) findViewById(R.id.rll_remind);
        remindSwitch = (ImageView) findViewById(R.id.iv_remind);
        accessoryUtils = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
        
        inviteeLayout.setOnClickListener(this);
        inviteesView.setOnClickListener(this);
        companyNameView.setOnClickListener(this);
        taskView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        remindSwitch.setOnClickListener(this);
        initLeftLabels();
    }
    
    
	/**
     * 提交
     */
    private void submitBusiness() {
        // Location and notes are read from the views at save time; every other value comes from
        // fields already set by pickers or fillPartner.
        location = addressView.getText().toString();
        notes = commentEdit.getText().toString();
        
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
                + "/app/ca/savebizcommu";
        String tokenStr = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

        // docemp is read from this map by the literal key "empid".
        Map<String, String> logininfo = CookieTool.getValues(this, 
				CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
		photoFile = accessoryUtils.getFile();
		photoStatus = accessoryUtils.getPhotoStatus();
		RequestParams params = new RequestParams();
		// type "4" and category "0" are fixed for this screen; type "4" is also sent by the
		// detail, finish and delete requests.
		params.add("docemp", logininfo.get("empid"));
		params.add("type", "4");
		params.add("reqid", reqId);
		params.add("company", companyId);
		params.add("category", "0");
		params.add("task", taskId);
		// 地点
		params.add("location", location);
		// 日期
		params.add("date", DateUtil.normalizeDate(this, dateView.getText().toString(), dateFormat));
		
		params.add("btime", btimeValue);
		params.add("etime", etimeValue);
		params.add("notify", notify);
		params.add("notes", notes);
		// The reminder date is converted back from its shown text with the same pattern as the
		// event date.
		String remDate = DateUtil.normalizeDate(this, remindDateView.getText().toString(), dateFormat);
		params.add("remdate", remDate);
		params.add("remtime", remindTime);
		// Create ("100") always sends a multipart body with photo, photoid and photostatus: the
		// chosen file with status "1", or empty values with status "0".
		if (saveMode.equals("100")) { // new
            try {
            	params.setForceMultipartEntityContentType(true);
            	
				if(photoFile != null){
					params.put("photo", photoFile, "multipart/form-data");
					params.put("photoid", "");
					params.put("photostatus", "1");
				}else{
					params.put("photo", "");
					params.put("photoid", "");
					params.put("photostatus", "0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(saveMode.equals("200")) {
			// Update ("200") keeps the stored photoId only when the loaded record had a photo
			// path. A newly chosen file is sent with status "1"; otherwise the widget's own
			// photoStatus is sent.
			if(!photoPath.equals("")){
				params.put("photoid", photoId);
			}else{
				params.put("photoid", "");
			}	
			try {
				
				params.setForceMultipartEntityContentType(true);
				if(photoFile != null){
					params.put("photo", photoFile, "multipart/form-data");
					params.put("photostatus", "1");
				}else{
					params.put("photostatus", photoStatus);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		// 被邀请人
		JSONArray invitees = new JSONArray();
		// Only each invitee's getEmployee() value is sent, packed into one JSON array string.
		for (int i = 0; i < selectedInvitees.size(); i++) {
			SortModel sort = selectedInvitees.get(i);
			invitees.put(sort.getEmployee());
		}
		params.add("invitees", invitees.toString());
		params.add("isremind", isRemind);
        
        // The session token travels URL-encoded in the query string, while all form values go in
        // the body.
        try {
			url += "?" + "token=" + URLEncoder.encode(tokenStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // the session token is left out of the log
        Logger.getLogger(TAG).log("来到....."+url.split("\\?")[0]);
       
        // pDialog stays up until a Handler case calls dismissDialog; parseData is handed the
        // Handler to report back on.
        pDialog.show();
        parseData.postBusProtSalcProcExt(handler, params, url);
    }

    /**
     * Adds a Save action to the nav bar unless isShowStatus marks the screen as an invitation to
     * answer.
     */
    private void setupSaveButton() {
        if (!isShowStatus) {
            navBarLayout.setDoneTextView(0,null);
            navBarLayout.setDoneTextView(R.string.save, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navBarLayout.setHomeTextGone();

                    // Empty required fields get the read_stroke background; onActivityResult
                    // resets it to white once a value is picked.
                    if (TextUtils.isEmpty(companyNameView.getText())) {
                        companyNameView.setBackgroundResource(R.drawable.read_stroke);
                    }

                    if (TextUtils.isEmpty(taskView.getText())) {
                        taskView.setBackgroundResource(R.drawable.read_stroke);
                    }

                    // Save runs only when both company and task text are present and the shared
                    // 1000 ms throttle allows it.
                    if (!TextUtils.isEmpty(companyNameView.getText()) && !TextUtils.isEmpty(taskView.getText())) {
                        int currentTime = (int) System.currentTimeMillis();
                        if (Math.abs(currentTime - lastClickTime) > 1000) {
                            lastClickTime = currentTime;
                            submitBusiness();
                        }
                    }

                }
            });
        }
    }
    
    /**
     * Switches editing on or off for the fields it touches. The invitee row and text always stay
     * enabled, so the invitee list can still be opened on a read-only screen. The attachment
     * widget receives false plus isEditable.
     */
    private void setFieldsEnabled(boolean enabled) {
        companyNameView.setEnabled(enabled);
        typesView.setEnabled(enabled);
        taskView.setEnabled(enabled);
        addressView.setEnabled(enabled);
        dateView.setEnabled(enabled);
        endTimeView.setEnabled(enabled);
        startTimeView.setEnabled(enabled);
        inviteesView.setEnabled(true);
        remindSwitch.setEnabled(enabled);
        inviteeLayout.setEnabled(true);
        commentEdit.setEnabled(enabled);
        remindDateView.setEnabled(enabled);
        remindTimeView.setEnabled(enabled);
        accessoryUtils.setEnabledClick(false, isEditable);
    }
	
	@Override
	protected int getLayoutId() {
		return R.layout.businesspartneractivity_layout;
	}


	public void click(View v) {
	}

    /**
     * Routes each field tap. Company and task taps request their lists through parseData with the
     * Handler. Date taps open CalendarDialog, and time taps open a 24-hour TimePickerDialog preset
     * from the view's current text.
     */
    @Override
    public void onClick(View v) {
        int currentTime = 0;
        switch (v.getId()) {
            case R.id.tv_businessP_companyname: {
            	currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    // The company list request carries only the session token in its query.
                    String str = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                            Context.MODE_MULTI_PROCESS) + "/app/ca/findcustomerlist";
                    String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
                    CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                            new String[] { CookieTool.SessionKeys.empId });
                    try {
					str += "?" + "token=" + URLEncoder.encode(token, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
                    // the session token is left out of the log
                    Logger.getLogger(TAG).log("来到....."+str.split("\\?")[0]);
                    pDialog.show();
                    parseData.getBusinessP(handler, str);
                }
            }
                break;
            case R.id.tv_businessP_task: {
            	currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                            Context.MODE_MULTI_PROCESS) + "/app/ca/findtasklist";
                    String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
                    CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                            new String[] { CookieTool.SessionKeys.empId });
                    try {
    					// The task list request adds start=0 and limit=100 as paging parameters
    					// after the token.
    					url += "?" + "token=" + URLEncoder.encode(token, "utf-8") + "&start=0&limit=100";
    				} catch (UnsupportedEncodingException e) {
    					e.printStackTrace();
    				}
                    // the session token is left out of the log
                    Logger.getLogger(TAG).log("来到....."+url.split("\\?")[0]);
                    pDialog.show();
                    parseData.getTaskNoMe(handler, url);
                }
            }
                break;
            case R.id.tv_businessP_date:// date
                // dateTarget tells onDateSelected which view to fill: 0 is the event date, 1 the
                // reminder date.
                dateTarget = 0;
                showDatePicker(dateView.getText().toString());
                break;
            case R.id.tv_businessP_etime:// etime
                // pickerTarget and the preset hour and minute are set before the throttle check,
                // so they change even when the dialog does not open.
                pickerTarget = 1;
                parseTimeFromView(endTimeView);
                currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    TimePickerDialog dialog = new TimePickerDialog(this,
                            TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                            timeSetListener, pickedHour, pickedMinute, true);
                    dialog.show();
                }
                break;
            case R.id.tv_businessP_btime:// btime
                pickerTarget = 0;
                parseTimeFromView(startTimeView);
                currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    TimePickerDialog dialog = new TimePickerDialog(this,
                            TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                            timeSetListener, pickedHour, pickedMinute, true);
                    dialog.show();
                }
                break;
            // The switch flips isRemind between "0" and "1" and shows or hides the reminder date
            // and time row. Any other value, such as the empty string fillPartner sets for a
            // missing isremind, makes the tap do nothing.
            case R.id.iv_remind:
                if (isRemind.equals("0")) {
                    remindSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                    remindInformLayout.setVisibility(View.VISIBLE);
                    isRemind = "1";
                } else if(isRemind.equals("1")) {
                    remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                    remindInformLayout.setVisibility(View.GONE);
                    isRemind = "0";
                }
                break;
            case R.id.tv_tixingdate:
                dateTarget = 1;
                showDatePicker(remindDateView.getText().toString());
                break;
            case R.id.tv_tixingtime: 
                pickerTarget = 2;
                parseTimeFromView(remindTimeView);
                currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    TimePickerDialog dialog = new TimePickerDialog(this,
                            TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                            timeSetListener, pickedHour, pickedMinute, true);
                    dialog.show();
                }
                break;	 
                
            // Both the row and its text open the invitee screen. In detail mode only an event with
            // loaded invitees opens CalendarInviteeActivity, and the current selection travels
            // through SelectionHolder, not through the empty Bundle.
            case R.id.businessP_invitee:
            case R.id.tv_businessP_invitees_:
            	currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    if(!isCreateNew) {
                    	if (null != inviteeModels && inviteeModels.size() > 0) {
                    		Intent intent2 = new Intent(BusinessPartnerActivity.this, CalendarInviteeActivity.class);
    						Bundle bundle = new Bundle();
    						SelectionHolder.getInstance().setSelectedList(selectedInvitees);
    						intent2.putExtras(bundle);
    						startActivityForResult(intent2, inviteeRequestCode);
                    	}
                    }else {
                    	
                    	inviteesView.getText();
                        Logger.getLogger(TAG).log(inviteesView.getText());
                        // Create mode opens InviteesActivity with type "4". "no" is "2" when names
                        // are already shown, with the current selection placed in SelectionHolder,
                        // and "1" with nothing preselected otherwise. It is started without a
                        // result code, and oonReceive applies any selection that arrives on
                        // "wancheng_".
                        Intent intent_businessP = new Intent(this, InviteesActivity.class);
                    if (!TextUtils.isEmpty(inviteesView.getText())) {
                    	 Bundle bundle = new Bundle();
                         bundle.putString("type", "4");
                         bundle.putString("no", "2");
                         SelectionHolder.getInstance().setSelectedList(selectedInvitees);
                         intent_businessP.putExtras(bundle);
                    	startActivity(intent_businessP);
                        
                    }else{
                    	Bundle bundle = new Bundle();
                        bundle.putString("type", "4");
                        bundle.putString("no", "1");
                        intent_businessP.putExtras(bundle);
                        Logger.getLogger(TAG).log("else");
                    	startActivity(intent_businessP);
                    }
                   
                }
                    
            }
                break;
            default:
                break;
                
        }
    }
    
    /**
     * Writes the chosen time into the value picked by pickerTarget as HHmm plus "0000", then
     * redraws that view. For example, hour 14 and minute 5 give "14050000", shown as "14:05".
     * Exceptions from the redraw are swallowed.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            pickedHour = hourOfDay;
            pickedMinute = minute;
            if (pickerTarget == 0) {
                btimeValue = String.valueOf(padTwo(pickedHour))
                        + String.valueOf(padTwo(pickedMinute)) + "0000";
            } else if (pickerTarget == 1) {
                etimeValue = String.valueOf(padTwo(pickedHour))
                        + String.valueOf(padTwo(pickedMinute)) + "0000";
            }else if (pickerTarget == 2) {
                remindTime = String.valueOf(padTwo(pickedHour))
                        + String.valueOf(padTwo(pickedMinute)) + "0000";
            }
            try {
                refreshTimeView(pickerTarget);
            } catch (Exception e) {
            }
        }
    };
    
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pickedYear = year;
            pickedMonth = monthOfYear;
            pickedDay = dayOfMonth;
            String date = String.valueOf(pickedYear)
                    + padTwo((pickedMonth + 1)) + padTwo(pickedDay);
            try {
                setDateText(date);
            } catch (Exception e) {

            }
        }
    };
    
    /**
     * Fetches the event with a GET to finddetail carrying token, docemp, reqid, type 4 and source,
     * each URL-encoded in the query. Only a reply whose code is "2" is parsed; any other code
     * posts nothing to the Handler.
     */
    private void loadDetail() {
    	String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
				Context.MODE_MULTI_PROCESS) + "/app/ca/finddetail";
    	String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
    	Map<String ,String> logininfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
    			new String[] { CookieTool.SessionKeys.empId });
    	try {
			url +=  "?" +"token=" + URLEncoder.encode(token, "utf-8") +
					"&docemp=" + URLEncoder.encode(logininfo.get("empid"), "utf-8") +
					"&reqid=" + URLEncoder.encode(reqId, "utf-8") + "&type=4" + "&source="+sourceFlag;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
    	
    	// the session token is left out of the log
    	Logger.getLogger(TAG).log("来到....."+url.split("\\?")[0]);
    	
    	asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
    	asyncAndroidHttpUtil.get(this, url, 1,true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				List<CalendarBusinessPartner> lists = new ArrayList<CalendarBusinessPartner>();
				List<CalendarInviteesModel> invitees = new ArrayList<CalendarInviteesModel>();
				CalendarBusinessPartner bPartner = null;
				try {
					if (!"2".equals(((JSONObject) obj).getString("code"))) {
						return;
					}
					
					JSONArray jsonarry = ((JSONObject) obj).getJSONArray("datas");
					
					// Each item of "datas" becomes one CalendarBusinessPartner; fillPartner later
					// uses only the first.
					for (int i = 0; i < jsonarry.length(); i++) {
						JSONObject json = jsonarry.getJSONObject(i);
						// a broken item is skipped
						try {
							// Fields read with getString are required: a missing one throws, and
							// the inner catch drops only that item. Fields read with optString
							// fall back to an empty string instead.
							String company = json.getString("compname");
							 String category = json.getString("categorydesc");
			                 String task = json.getString("taskdesc");
			                 String location = json.getString("location");
			                 // Invitees carry only empid here; InviteeLoadThread resolves names
			                 // later against the phone book.
			                 JSONArray inviteesArray = json.getJSONArray("invitees");
			                 for (int j = 0; j < inviteesArray.length(); j++) {
			                	 CalendarInviteesModel model = new CalendarInviteesModel();
			                	 model.setEmpid(inviteesArray.getJSONObject(j).getString("empid"));
			                	 invitees.add(model);
							}
			                 String date = json.getString("date");
			                 String btime = json.getString("btime");
			                 String etime = json.getString("etime");
			                 String notify = json.getString("notify");
			                 String notes = json.getString("notes");
			                 String photopath = json.getString("photopath");
			        		 String photoorgpath = json.getString("photoorgpath");
			        		 String photoid = json.getString("photoid");
			        		 
			        		 String source = json.getString("source");
			        		 String id = json.getString("id");
			        		 String uuid = json.getString("uuid");
			        		 
			        		 String edate = json.getString("edate");
			        		 String incweekend = json.getString("incweekend");
			        		 
			        		 String contact = json.optString("contact");
			        		 try{
			        			 json.getString("advanceday");
			        		} catch (Exception e) {
								
							}
			        		 // isremind stays null when absent; fillPartner maps null to an empty
			        		 // string.
			        		 String isremind = null;
			        		 try{
			        			 isremind = json.getString("isremind");
			        		}catch (Exception e) {
								
							}
			        		 String remdate = json.optString("remdate");
			        		 String remtime = json.optString("remtime");
			        		 
			        		 String company_id = json.optString("company");
			        		 String category_id = json.optString("category");
			        		 String task_id = json.optString("task");
			        		 String attachName = json.optString("attachname");
			                 bPartner = new CalendarBusinessPartner(company,category,task,location ,invitees,date,btime,etime,notify,notes,
			                		 photopath, photoorgpath, photoid, source, id, uuid,edate,incweekend,contact,isremind,remdate,remtime, company_id, category_id, task_id);
			                 bPartner.setAttachname(attachName);
			                 lists.add(bPartner);
						} catch (Exception e) {
						}
			    }
					// The list is posted even when empty, and the 1411 case reports empty as an
					// error.
					Message msg = Message.obtain();
					msg.obj = lists;
					msg.what = 1411;
					handler.sendMessage(msg);
				} catch (JSONException e){
					e.printStackTrace();
				} catch (Exception e) {
				}
				
				
			}
			@Override
			public void onHaiSuccessOther(Object obj) {
				
			}
		});
    	
    }
    
    
    /**
     * Sets buttons and editability for a loaded event in three steps, each able to override the
     * one before. finishedFlag "0" gives delete and finish buttons, and any other value makes the
     * screen read-only. An MQTT or telephone-message launch with isShowStatus swaps in accept and
     * reject and hides the reminder rows. A "Calendar_Team" launch makes everything read-only and
     * hides the bottom bar.
     */
    public void updateViewsByState() {

    	if ("0".equals(finishedFlag)) {
    		// 显示底部按钮：delete,finish
    		bottomLayout.removeAllViews();
    		bottomLayout.setVisibility(View.VISIBLE);
    		// The numbers 2, 23, 13 and 6 passed to addButton are the same values buttonListener
    		// handles for delete, finish, accept and reject.
    		bottomButtonBar.addButton(R.string.delete, 2,0,R.color.White,0);
    		bottomButtonBar.addButton(R.string.finish, 23,0,R.color.White,0);
    	} else {
    		navBarLayout.hideAction();
    		setFieldsEnabled(false);
    		bottomLayout.setVisibility(View.GONE);
    	}
    	// The company and invitee labels are greyed here and turned black again in the invitation
    	// and team branches below.
    	leftInviteeView.setTextColor(getResources().getColor(R.color.greay));
    	leftCompanyView.setTextColor(getResources().getColor(R.color.greay));
    	// The company field is locked on every loaded event, whatever the other steps decide.
    	companyNameView.setEnabled(false);
    	
    	// removeAllViews drops any delete and finish buttons added above before accept and reject
    	// are added.
    	if((mode == ActivityMode.telephoneMessage || mode == ActivityMode.MqttMsg) && isShowStatus) {
    		navBarLayout.hideAction();
    		remindInformLayout.setVisibility(View.GONE);
    		remindLayout.setVisibility(View.GONE);
    		setFieldsEnabled(false);
    		bottomLayout.removeAllViews();
    		bottomLayout.setVisibility(View.VISIBLE);
    		bottomButtonBar.addButton(R.string.ca_accept, 13,0,R.color.White,0);
            bottomButtonBar.addButton(R.string.ca_reject, 6,0,R.color.White,0);
            leftInviteeView.setTextColor(getResources().getColor(R.color.Black));
	    	leftCompanyView.setTextColor(getResources().getColor(R.color.Black));
    	}
    	Intent intent = getIntent();
		if(null != intent){
			// Team view is checked last, so it can hide a bottom bar that either earlier step made
			// visible.
			if(intent.getBooleanExtra("Calendar_Team", false)){
				navBarLayout.hideAction();
				setFieldsEnabled(false);
				leftInviteeView.setTextColor(getResources().getColor(R.color.Black));
		    	leftCompanyView.setTextColor(getResources().getColor(R.color.Black));
				bottomLayout.setVisibility(View.GONE);
			}
			
		}
    }
    
    /**
     * Zero-pads to at least two digits: 5 gives "05", 14 stays "14".
     */
    private String padTwo(int number) {
        return String.format("%02d", new Object[]{Integer.valueOf(number)});
    }
    
    /**
     * Copies the first record into fields and views, ignoring any later ones. The time strings
     * need at least four characters, because HH and mm are cut from fixed positions.
     */
    private void fillPartner(List<CalendarBusinessPartner> partners) {
		CalendarBusinessPartner bPartner = partners.get(0);
		date = bPartner.getDate();
		btime = bPartner.getBtime();
		etime = bPartner.getEtime();
		btimeValue = bPartner.getBtime();
		etimeValue = bPartner.getEtime();
		// A record with no reminder time reminds at the start time; one with no reminder date uses
		// the event date.
		remindTime = TextUtils.isEmpty(bPartner.getRemtime()) ? btimeValue : bPartner.getRemtime();
		companyId = bPartner.getCompany_id();
		taskId = bPartner.getTask_id();
		
		photoPath = bPartner.getPhotopath();
		photo = bPartner.getPhoto();
		
		bPartner.getEdate();
		bPartner.getIncweekend();
		
		attachName = bPartner.getAttachname();
		Logger.getLogger(TAG).log("photo1=" + photoPath);
		photoStatus = bPartner.getPhotostatus();
		photoId = bPartner.getPhotoid();
		// Kept for InviteeLoadThread and for the edit-mode invitee screen check in onClick.
		inviteeModels = bPartner.getList();
		
		companyNameView.setText(bPartner.getCompany());
        typesView.setText(bPartner.getCategory());
        taskView.setText(bPartner.getTask());
        
        addressView.setText(bPartner.getLocation());
        endTimeView.setText(etime.substring(0, 2) + ":" + etime.substring(2, 4));
        startTimeView.setText(btime.substring(0, 2) + ":" + btime.substring(2, 4));
        
        String rdate = TextUtils.isEmpty(bPartner.getRemdate()) ? date : bPartner.getRemdate();
		setReminderDate(rdate);
		remindTimeView.setText(remindTime.substring(0, 2) + ":" + remindTime.substring(2, 4));
		
		source = bPartner.getSource();
		calendarId = bPartner.getId();
		uuid = bPartner.getUuid();
		// A null isremind becomes "", which matches neither branch, so the switch and reminder row
		// keep their layout state.
		isRemind = bPartner.getIsremind() == null ? "" : bPartner.getIsremind();
		if(isRemind.equals("0")) {
			remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
			remindInformLayout.setVisibility(View.GONE);
		}else if(isRemind.equals("1")) {
			remindSwitch.setBackgroundResource(R.drawable.switchbutton_on);
			// For MQTT or telephone-message launches the whole reminder row is hidden instead of
			// showing the reminder details.
			if(mode != ActivityMode.telephoneMessage && mode != ActivityMode.MqttMsg) {
				remindInformLayout.setVisibility(View.VISIBLE);
			}else {
				remindLayout.setVisibility(View.GONE);
			}
		}
		
		String datetoValue_ = DateUtil.formatDate(BusinessPartnerActivity.this, date, dateFormat);
		dateView.setText(datetoValue_);
		
		
		commentEdit.setText(bPartner.getNotes());

		// Names are resolved on a background thread only when the record has invitees; the 101
		// reply then fills inviteesView.
		if (null != inviteeModels && inviteeModels.size() > 0) {
			InviteeLoadThread inviteeLoadThread = new InviteeLoadThread();
			inviteeLoadThread.start();
		}
        // The attachment widget gets the record's name, paths and status to show what is already
        // attached.
        accessoryUtils.setAccessoryData(attachName, photoPath, photo, photoStatus,true);
        
		// Runs last, so its read-only rules override the enabled state set earlier by loadIntent.
		updateViewsByState();
	}
    
    /**
     * Reads the whole phone book off the UI thread. Each contact whose employee value equals some
     * invitee's empid is appended to selectedInvitees once, because the inner break stops at the
     * first match, so the order follows the phone book, not the server list. The filled list is
     * then posted as refreshWhat.
     */
    class InviteeLoadThread extends Thread {
    	@Override
    	public void run() {
    		sortModels = employeeDao.queryAll();
			if (sortModels.size() > 0 || sortModels != null) {
				for (int i = 0; i < sortModels.size(); i++) {
					for (int j = 0; j < inviteeModels.size(); j++) {
						if(inviteeModels.get(j).getEmpid().equals(sortModels.get(i).getEmployee())) {
							
							selectedInvitees.add(sortModels.get(i));
							Logger.getLogger(TAG).log("otherList.size="+sortModels.get(i).getEmployee());
							break;
						}
					}
				}
				Message msg = Message.obtain();
				msg.what = refreshWhat;
				msg.obj = selectedInvitees;
				handler.sendMessage(msg);
			}
			super.run();
    	}
    }
    
    
    /**
     * Presets pickedHour and pickedMinute from text in HH:mm form. With a "~" the part after it is
     * used, so "09:00 ~ 18:00" gives 18 and 0. Empty text keeps the previous values.
     */
    private void parseTimeFromView(TextView view) {
        String str = view.getText().toString();
        if (str.contains("~")) {
            str = str.split("\\~")[1].trim().toString();
        }
        if (!TextUtils.isEmpty(str)) {
            pickedHour = Integer.parseInt(str.substring(0, 2));
            pickedMinute = Integer.parseInt(str.substring(3, 5));
        }
    }
    
    /**
     * Sets the reminder date from an event date. The check counts calendar days between the
     * yyyyMMdd forms. Within 30 days the event date itself is used. Otherwise the date is clamped: a
     * later date becomes today plus 29 days, and an earlier one becomes today.
     */
    public void setReminderDate(String tDate) {
    	// Date here is java.sql.Date, a subclass of java.util.Date, so SimpleDateFormat formats it
    	// like any other date.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//設置日期格式
		String todayDate = sdf.format(new Date(System.currentTimeMillis()));// 当前时间
		todayDate = DateUtil.toCompactDate(this, todayDate);
		String compactDate = DateUtil.toCompactDate(this, tDate);
		// Both compact yyyyMMdd strings parse as eight-digit ints that sort the same way as the
		// dates, so date > todayLong means a later day.
		int todayLong = Integer.parseInt(todayDate);
		int date = Integer.parseInt(compactDate);
		if(DateUtil.dayDistance(todayLong, date) <= 30) {
			remindDateView.setText(DateUtil.formatDate(BusinessPartnerActivity.this, tDate, dateFormat));
		}else {
			if(date > todayLong ) {
				long today = System.currentTimeMillis();
				today += 2505600000L;
				String date_ = sdf.format(new Date(today));
				remindDateView.setText(DateUtil.formatDate(BusinessPartnerActivity.this, date_, dateFormat));
			}else {
				// DateFormat.format accepts a Number as epoch milliseconds, so this Long is
				// formatted as the date of that instant.
				String date_ = sdf.format(Long.valueOf(System.currentTimeMillis() - 1000L));
				remindDateView.setText(DateUtil.formatDate(BusinessPartnerActivity.this, date_, dateFormat));
			}
			
		}
    }
    
    /**
     * Opens CalendarDialog on defaultDate with this activity as listener, so a pick arrives in
     * onDateSelected. For the reminder date the choice is limited to the span from one second
     * before now to now plus the same offset setReminderDate uses for later dates, so the picker
     * and that clamp agree.
     */
    private void showDateRangeDialog(String defaultDate) {

        CalendarDialog dateDialog = new CalendarDialog(BusinessPartnerActivity.this, this, false);
        dateDialog.showDate(defaultDate);
        if (dateTarget == 1) {
        	long today = System.currentTimeMillis() + 2505600000L;
        	Calendar  cal_  = Calendar.getInstance();
        	Calendar  cal__  = Calendar.getInstance();
        	cal_.setTimeInMillis(System.currentTimeMillis()-1000);
        	cal__.setTimeInMillis(today);
        	dateDialog.setDateRange(new SimpleDateFormat("yyyy-MM-dd").format(cal_.getTime()),
        			new SimpleDateFormat("yyyy-MM-dd").format(cal__.getTime()));
        }
        dateDialog.show();
    }
    
    /**
     * Formats the chosen date with dateFormat and writes it to the view named by dateTarget.
     * Choosing a new event date does not move the reminder date.
     */
    @Override
    /** Calendar改变选中日期回调 */
    public void onDateSelected(String selectDate, String mode, int dateFlag) {
        String dateString = DateUtil.formatDate(BusinessPartnerActivity.this, selectDate, dateFormat);
        displayDate = dateString;
        if (dateTarget == 0) {    // date
            dateView.setText(dateString);
        }else if(dateTarget == 1) {
        	remindDateView.setText(dateString);
        }
    }
    /**
     * Seeds the dialog with today as yyyy-MM-dd when the view is empty, otherwise with the shown
     * text converted back by DateUtil.normalizeDate. The dialog opens only past the shared 1000 ms
     * throttle.
     */
    private void showDatePicker(String dateString) {
        String selectDate = "";
        if (TextUtils.isEmpty(dateString)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//設置日期格式
            selectDate = sdf.format(new Date(System.currentTimeMillis()));
        }else {
            selectDate = DateUtil.normalizeDate(BusinessPartnerActivity.this, dateString, dateFormat);
        }
        
        int currentTime = (int) System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > 1000) {
            lastClickTime = currentTime;
            showDateRangeDialog(selectDate);
        }
    }
    
    /**
     * Redraws one time view from its eight-character value, using the same 0 to 2 targets as
     * pickerTarget.
     */
    private void refreshTimeView(int target) { 
        if (target == 0) {
            startTimeView.setText(btimeValue.substring(0, 2) + ":" + btimeValue.substring(2, 4));
        }else if (target == 1) {
            endTimeView.setText(etimeValue.substring(0, 2) + ":" + etimeValue.substring(2, 4));
        }else if (target == 2) {
        	remindTimeView.setText(remindTime.substring(0, 2) + ":" + remindTime.substring(2, 4));
        }
        
    }

    private void setCurrentDate() {
		Calendar cal = Calendar.getInstance();

		String.valueOf(cal.get(Calendar.YEAR));
		padTwo(cal.get(Calendar.MONTH) + 1);
		padTwo(cal.get(Calendar.DATE));
	}
	 
	private void setDateText(String date) {
		int tmpint = Integer.parseInt(date);
		Logger.getLogger(TAG).log(tmpint);
		displayDate = DateUtil.formatByPattern(this, dateFormat, date);
		if (dateTarget == 0) {
			dateView.setText(displayDate);
		}else if (dateTarget == 1) {
			remindDateView.setText(displayDate);
		}
	}
	
	/**
	 * Posts reqid and type 4 to the finish URL built by UrlBuilder. Only a reply code of "0"
	 * broadcasts "FINSHED" and locks the screen; other codes leave it unchanged.
	 */
	public void finishCalendar() {
		String url = UrlBuilder.getInstance().buildUrl(this, ScheduleController.finishEventUrl);
		RequestParams requestParams = new RequestParams();
		requestParams.put("reqid", reqId);
		requestParams.put("type", "4");
		AsyncHttpController.getInstance(this).post(this, url, requestParams, 1,true, false, new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object obj) {
						try {
							String code = ((JSONObject)obj).getString("code");
							if("0".equals(code)) {
								Intent intent = new Intent();
								intent.setAction("FINSHED");
								sendBroadcast(intent);
								navBarLayout.hideAction();
								setFieldsEnabled(false);
								bottomLayout.setVisibility(View.GONE);
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHaiSuccessOther(Object obj) {

					}
				});
	}
	
	
	/**
	 * Handles bottom-bar taps by the ActionTag id of the tapped view. Delete, reject and accept
	 * pass the shared 1000 ms throttle; reject is handed pDialog, while accept shows it here
	 * before calling parseData.
	 */
	public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View view) {
			int tag = ((ActionTag) view.getTag()).getId();
			int curentTime;
			switch (tag) {
			case 2: // delete
				curentTime = (int) System.currentTimeMillis();
                if (Math.abs(curentTime - lastClickTime) > 1000) {
                    lastClickTime = curentTime;
                    deleteCalendar();
                }
				break;
			case 6: // reject
				curentTime = (int) System.currentTimeMillis();
                if (Math.abs(curentTime - lastClickTime) > 1000) {
                    lastClickTime = curentTime;
                    parseData.reject(handler, BusinessPartnerActivity.this, reqId, pDialog);
                }
				break;
			case 13: // accept
				curentTime = (int) System.currentTimeMillis();
                if (Math.abs(curentTime - lastClickTime) > 1000) {
                    lastClickTime = curentTime;
                    pDialog.show();
                    parseData.accept(handler, BusinessPartnerActivity.this, reqId);
                }
				break;
			case 23: // finish
				finishCalendar();
				break;
			}
		}
	};
	
	/**删除*/
	public void deleteCalendar() {

        // Deletes through deleteEvent with the token in the query and the record's identifying
        // values in the body.
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
                      + "/app/ca/deleteEvent";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        try {
			url += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // uuid, id and source come from the loaded record through fillPartner; type stays "4".
        RequestParams parames = new RequestParams();
        parames.add("uuid", uuid);
        parames.add("id", calendarId);
        parames.add("type", "4");
        parames.add("source", source);
        pDialog.show();
        parseData.postCancelBEPS(handler, parames, url);
    }


	@Override
	protected void Destroy() {
	}
	
	/**
	 * Reminder row and its on/off image; loadIntent, onClick, fillPartner and updateViewsByState
	 * change their look and visibility.
	 */
	protected RelativeLayout remindLayout;
	protected ImageView remindSwitch;

    /**
     * Set before a date dialog opens and read by onDateSelected: 0 event date, 1 reminder date.
     */
    protected int dateTarget = 0;
	
	/**
	 * Intent extra "isShowStatus". When true, no Save action is added, and with a matching mode
	 * the accept and reject buttons replace the others.
	 */
	protected boolean isShowStatus = false;

    /**
     * How the screen was launched; loadIntent sets it, and the Handler, fillPartner and
     * updateViewsByState read it.
     */
    enum ActivityMode {
		normal,
		telephoneMessage,MqttMsg
    }

    private ActivityMode mode = ActivityMode.normal;

	/**
	 * Clears the shared SelectionHolder so a later invitee screen does not start from this
	 * screen's selection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SelectionHolder.getInstance().clear();
	}

	/**
	 * Back repeats the home arrow's logic. The method returns false for every key, including back
	 * after handling it here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(BusinessPartnerActivity.this);
			}else {
				finish();
			}
		}
		return false;
	}


}
