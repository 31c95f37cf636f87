/*
 * Runs a form for a customer communication record. In add mode (sign 1) it fills in defaults and
 * saves the entry with its attachments through ApiRequestSender. In detail mode (sign 2) it shows
 * a stored CustomerDetailModel read-only and offers cancel, finish, invite or delete depending on
 * its status. findViewById binds the views and then calls initData, which reads the intent extras,
 * so initDate can branch on sign. The date and time pickers share pickerTarget and the hour and
 * minute fields. Invitees pass through the SelectionHolder singleton and broadcasts, and
 * DataHelper replies arrive in the handler as message codes.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.activity.calendar.CalendarInviteeActivity;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.calendar.CalendarInviteesModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Implements the click, calendar-selection and response callbacks itself, so it passes this to the
 * views, to CalendarDialog and to ApiRequestSender.
 */
public class CustomerCommunicationActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener, ResponseCallback {
	protected String TAG = "CustomerCommunicationActivity";
	/**
	 * Truncated millisecond time of the last accepted tap. Every debounced picker and launcher
	 * shares it, so an accepted tap on any one of them blocks all of them for one second.
	 */
	protected int lastClickTime;
	/**
	 * Empty means no customer is chosen. In that case validateInput rejects a save and the contact
	 * picker refuses to open.
	 */
	protected String customerId = "";

	protected EditText addressEditText;
	protected EditText initiatorEditText;
	protected EditText notesEditText;

	protected TextView customerNameView;
	protected TextView contactNameView;
	protected TextView contactEmailView;

	protected TextView dateView;
	protected TextView startTimeView;
	protected TextView endTimeView;
	/**
	 * Loaded from LookupCache under "SALESACTIONS" in initData. Add mode preselects its first
	 * entry, openTaskLookup hands the whole list to the lookup screen, and setData maps taskKey
	 * back to display text through it.
	 */
	protected List<LookupModel> salesActions; // 業務活動

	protected TextView inviteesView;
	/**
	 * Invitees shown in detail mode. InviteeSortTask or one of the "_d" broadcasts fills it, and
	 * selectInvitees hands it to CalendarInviteeActivity.
	 */
	private List<SortModel> sortedInvitees = new ArrayList<SortModel>();
	private List<CalendarInviteesModel> inviteeModels = null;
	private List<SortModel> selectedInvitees =new ArrayList<>();
	/**
	 * Employee ids sent as the invitees JSON array on save and resolved to contacts by
	 * InviteeThread. Each invitee broadcast replaces the list, while setData appends to it.
	 */
	protected ArrayList<String> inviteeIds = new ArrayList<>();

	protected RelativeLayout textImgLayout;
	protected TextView remindDateView;
	protected TextView remindTimeView;
	protected RelativeLayout customerNameLayout;

	protected TextView customerLabelView;
	protected TextView contactLabelView;

	protected TextView taskLabelView;
	protected TextView placeLabelView;
	protected TextView dateLabelView;
	protected TextView initiatorLabelView;

	protected RelativeLayout initiatorLayout;
	protected RelativeLayout inviteeLayout;
	protected RelativeLayout remindLayout;

	/**
	 * Cleared whenever the customer changes or the delete icon is tapped, because the contact list
	 * is fetched for a single customerId.
	 */
	protected String contactId = "";
	/**
	 * Key of the chosen sales action, sent as the "task" parameter. The display text lives in
	 * contactEmailView.
	 */
	protected String taskKey = "";

	protected DataHelper api;
	protected ImageView deleteContactButton;
	protected String token = "";
	protected String requestUrl = "";
	protected String type = "";
	protected Bundle arguments;
	/**
	 * Values of the "type" extra, compared as strings. navigateBack maps them to refresh
	 * broadcasts, and setupAddMode and setData use them to decide where the customer comes from.
	 */
	protected String TYPE_LAST_WEEK = "2";
	protected String TYPE_THIS_WEEK = "3";
	protected String TYPE_NEXT_WEEK = "4";
	protected String TYPE_NEW = "1";
	protected String TYPE_CUSTOMER_DETAIL_DATE = "5";
	protected String TYPE_DETAIL_COMM = "6" ;
	protected String TYPE_UNFINISHED = "7" ;

	protected String selectedDate = "";
	// 1：新增 2：详情
	protected int sign;
	/**
	 * With sign 1 initDate runs setupAddMode; with sign 2 it runs setupDetailMode. Any other value
	 * runs neither.
	 */
	protected static int SIGN_ADD = 1, SIGN_DETAIL = 2;
	protected Map<String, String> userMap;
	protected CustomerDetailModel customerDetail;
	protected BottomButtonBar bottomButtonBar;
	protected LinearLayout bottomButtonLayout;
	protected ImageView remindSwitch;
	/**
	 * "0" is off and "1" is on; the value is sent as isremind. A value other than these two leaves
	 * the switch unchanged, both in setData and on click.
	 */
	protected String remindFlag = "0";
	protected LinearLayout remindInformLayout;
	/**
	 * User date pattern from the "config" preferences, or empty if unset. It formats dates for
	 * display, and DateUtil.normalizeDate uses it to convert them back for requests and pickers.
	 */
	protected String dateFormat = "";
	/**
	 * Request codes matched in onActivityResult. Code 160 there belongs to the attachment helper.
	 */
	protected int REQUEST_CONTACT = 1;
	protected int REQUEST_TASK = 3; // 業務活動
	protected int REQUEST_CUSTOMER = 2;

	/**
	 * Defaults to "0" when the extra is absent. Only "1" lets updateBottomButtons add any button.
	 */
	protected String editableFlag;

	private PhoneBookDao contactRepository;
	private MoreAttachLayoutUtils attachUtils;
	public CustomerCommunicationActivity() {
		super();
		CrmPrivilegeCache.PrivilegeMode none = CrmPrivilegeCache.PrivilegeMode.none;
	}

	/**
	 * Labels come from ResourceCache rather than plain resources. The method dereferences label
	 * fields that findViewById assigns, so it must run after them.
	 */
	private void initResCache() {
		TextView inviteeLabelView = (TextView) findViewById(R.id.calendar_invitee_e);
		// 客戶
		customerLabelView.setText(ResourceCache.getInstance(CustomerCommunicationActivity.this).getLocalizedString(R.string.customer));
		// 聯繫人
		contactLabelView.setText(ResourceCache.getInstance(CustomerCommunicationActivity.this).getLocalizedString(R.string.contactPerson));
		// 業務活動
		taskLabelView.setText(ResourceCache.getInstance(CustomerCommunicationActivity.this).getLocalizedString(R.string.Task));
		// 拜訪地點
		placeLabelView.setText(ResourceCache.getInstance(CustomerCommunicationActivity.this).getLocalizedString(R.string.customer_place));
		// 日期
		dateLabelView.setText(ResourceCache.getInstance(CustomerCommunicationActivity.this).getLocalizedString(R.string.Date));
		// 發起人
		initiatorLabelView.setText(ResourceCache.getInstance(CustomerCommunicationActivity.this).getLocalizedString(R.string.customer_initiator));
		// 備注
		notesEditText.setHint(ResourceCache.getInstance(CustomerCommunicationActivity.this).getLocalizedString(R.string.Notes));
		inviteeLabelView.setText(ResourceCache.getInstance(CustomerCommunicationActivity.this).getLocalizedString(R.string.customer_canyuren));

		TextView remindInformView =  (TextView) findViewById(R.id.calenda_textView_left_remind_inform);
		// 是否提醒
		TextView remindLabelView = (TextView) findViewById(R.id.tv_remind);
		remindInformView.setText(ResourceCache.getInstance(CustomerCommunicationActivity.this).getLocalizedString(R.string.calendar_remind));
		remindLabelView.setText(ResourceCache.getInstance(CustomerCommunicationActivity.this).getLocalizedString(R.string.isremind));
	}

    /**
     * Binds every view first, then loads the labels, wires the listeners and reads session and
     * intent data. initResCache and setListener dereference the fields assigned above, so this
     * order must be kept.
     */
    @Override
    protected void findViewById() {
		customerNameView = (TextView) findViewById(R.id.tv_customer_names);
		contactNameView = (TextView) findViewById(R.id.tv_ct_name);
		contactEmailView = (TextView) findViewById(R.id.tv_ct_email);// 業務活動
		addressEditText = (EditText) findViewById(R.id.tv_customer_addresss);
		dateView = (TextView) findViewById(R.id.tv_customer_dates);
		startTimeView = (TextView) findViewById(R.id.tv_customer_time);
		endTimeView = (TextView) findViewById(R.id.tv_customer_time1);
    	notesEditText = (EditText) findViewById(R.id.et_customer_notes);
		initiatorEditText = (EditText) findViewById(R.id.tv_customer_faqirens);// 发起人（不可輸入欄）
		initiatorLayout = (RelativeLayout) findViewById(R.id.rll_customer_faqiren);//新增没有但是详情有
		textImgLayout = (RelativeLayout) findViewById(R.id.rll_text_img);
		inviteeLayout = (RelativeLayout) findViewById(R.id.rll_calendar_invitee);
		inviteesView = (TextView) findViewById(R.id.calendar_invitees);
		customerNameLayout = (RelativeLayout) findViewById(R.id.rll_customer_name);
		deleteContactButton = (ImageView) findViewById(R.id.iv_delete_contact);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		customerLabelView = (TextView) findViewById(R.id.tv_customer_namee);
		contactLabelView = (TextView) findViewById(R.id.tv_customer_contactss);
		// 业务活动
		taskLabelView = (TextView) findViewById(R.id.tv_customer_taskk);
		placeLabelView = (TextView) findViewById(R.id.tv_customer_addresse);
		dateLabelView = (TextView) findViewById(R.id.tv_customer_datee);
		initiatorLabelView = (TextView) findViewById(R.id.tv_customer_faqirenn);
		remindLayout = (RelativeLayout) findViewById(R.id.rll_remind);

		remindSwitch = (ImageView) findViewById(R.id.iv_remind);
		remindInformLayout = (LinearLayout) findViewById(R.id.rll_remind_inform);
		remindDateView = (TextView) findViewById(R.id.calenda_tv_day);
		remindTimeView = (TextView) findViewById(R.id.calenda_tv_time);
		attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
		// Starts the attachment area in mode "0" with no list. In detail mode setData switches it
		// to mode "2" with the stored attachments.
		attachUtils.setAttachList("0", (List)null);

		initResCache();
		setListener();
		initData();
    }

	/**
	 * The extras bundle is dereferenced without a check, so the intent must carry extras. type
	 * must also be non-null, because navigateBack and both setup methods call equals on it.
	 */
	private void initData() {
		api = new DataHelper(CustomerCommunicationActivity.this);
		dateFormat = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("dateformat", "");
		salesActions = LookupCache.getInstance(CustomerCommunicationActivity.this).getLookupList("SALESACTIONS");
		Logger.getLogger(TAG).debug("taskList=" + salesActions.toString());
		token = CookieTool.getValue(CustomerCommunicationActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, MODE_MULTI_PROCESS);
		String[] keys = { CookieTool.SessionKeys.empId };
		userMap = CookieTool.getValues(CustomerCommunicationActivity.this, CookieTool.WorkTimeKeys.loginTime, keys);
		arguments = this.getIntent().getExtras();
		sign = arguments.getInt("sign");
		type = arguments.getString("type");
		// A missing "editable" extra falls back to "0", which keeps the detail-mode bottom bar
		// empty.
		editableFlag = (arguments.getString("editable")) == null? "0":(arguments.getString("editable"));
		CrmPrivilegeCache.getInstance(this).getApproveMode();
		contactRepository = new PhoneBookDao(this);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		this.navBarLayout.setTitle(R.string.comm_omit);
		this.navBarLayout.setHomeAsUp(this);
	}

	
    /*** 广播处理 */
	@Override
	protected void oonReceive(String action, int resultCode, Bundle data) {
		// "wancheng_" comes from the add-mode invitee flow and fills selectedInvitees; the five
		// "_d" actions fill sortedInvitees. Both branches replace inviteeIds with the "selectid"
		// list and show the names joined by commas, so picks A, B and C read "A,B,C".
		if (action.equals("wancheng_")) {

			selectedInvitees = SelectionHolder.getInstance().getSelectedList();
			inviteeIds= data.getStringArrayList("selectid");
			Logger.getLogger(TAG).debug("wancheng_"+selectedInvitees);
			StringBuffer name = new StringBuffer();
			for (int i = 0; i < selectedInvitees.size(); i++) {
				if (i < selectedInvitees.size() - 1) {
					name.append(selectedInvitees.get(i).getEmpname());
					name.append(",");
				} else {
					name.append(selectedInvitees.get(i).getEmpname());
				}
			}
			inviteesView.setText(name.toString());
		}
		else if (action.equals("CustomerLastWeekFragment_d") || action.equals("CustomerThisWeekFragment_d") || action.equals("CustomerNextWeekFragment_d")|| action.equals("CustomerDetailCommFragment_d")|| action.equals("customerUnfinishOrderActivity_d")) {

			sortedInvitees = SelectionHolder.getInstance().getSelectedList();
			inviteeIds= data.getStringArrayList("selectid");
			StringBuffer name = new StringBuffer();
			for (int i = 0; i < sortedInvitees.size(); i++) {
				if (i < sortedInvitees.size() - 1) {
					name.append(sortedInvitees.get(i).getEmpname());
					name.append(",");
				} else {
					 name.append(sortedInvitees.get(i).getEmpname());
				}
			}
			inviteesView.setText(name.toString());
		}
	}

	/**
	 * Registers exactly the actions that oonReceive handles. An action handled there but missing
	 * here would never be delivered.
	 */
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("wancheng_");
		filter.addAction("CustomerLastWeekFragment_d");
		filter.addAction("CustomerThisWeekFragment_d");
		filter.addAction("CustomerNextWeekFragment_d");
		filter.addAction("CustomerDetailCommFragment_d");
		filter.addAction("customerUnfinishOrderActivity_d");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

    @Override
    protected void Destroy() {

    }

	@Override
    public void onResult(String action, String resultCode, Object data) {
    }

	
	/**
	 * Created during construction, so it runs messages on the main thread. Every case first
	 * dismisses the progress dialog. The finishing check keeps dialogs from being shown over a
	 * closing activity.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (CustomerCommunicationActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 905://数据错误

				dismissDialog();
                try {
                    DialogHelper.getInstance().showListDialog(CustomerCommunicationActivity.this, R.string.error, ResourceCache.getInstance(CustomerCommunicationActivity.this).getLocalizedString(R.string.systen_exception),
                            R.string.ok, null, false);
                } catch (Exception e) {
                }
                break;
                
			case 1285://加载失败
				dismissDialog();
                try {
                	// arg1 carries a string resource id chosen by whoever sent the message.
                	int resourceId = msg.arg1;
                	DialogHelper.getInstance().showLoadingDialog(CustomerCommunicationActivity.this, R.string.error, resourceId, R.string.ok);
                } catch (Exception e) {
                	Logger.getLogger(TAG).debug(e.getMessage());
                }
				break;
			case 1431:
				dismissDialog();
				// Replaces the contact list with the freshly loaded one and immediately opens the
				// contact picker with it.
				if (customerContacts.size() > 0) {
					customerContacts.clear();
				}
				customerContacts = (List<CustomerContactModel>) msg.obj;
				selectCustomer();
				break;
			case 1539:
				// Cases 1539, 1561 and 1575 all dismiss the dialog, broadcast to the calling list
				// and close the screen.
				dismissDialog();
				navigateBack();
				finish();
				break;
			case 1561:
				dismissDialog();
				navigateBack();
				finish();
				break;
			case 1568:
				dismissDialog();
				try {
					// The failure cases expect a FailureMsgBean in obj. Anything else throws into
					// the empty catch, and no dialog appears.
					String dec1 = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(CustomerCommunicationActivity.this , R.string.error, dec1, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1430:
				dismissDialog();
				try {
					String dec1 = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(CustomerCommunicationActivity.this , R.string.error, dec1, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1575:
				dismissDialog();
				navigateBack();
				finish();
				break;
			case 1576:
				dismissDialog();
				try {
					String dec = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(CustomerCommunicationActivity.this , R.string.error, dec, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1589:
				dismissDialog();
				// Cases 1589 and 1654 keep the screen open, redraw the bottom bar as if the status
				// were "2" or "1", and notify the calling list.
				updateBottomButtons("2");
				navigateBack();
				break;
			case 1590:
				dismissDialog();
				try {
					String dec = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(CustomerCommunicationActivity.this , R.string.error, dec, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1654:
				dismissDialog();
				updateBottomButtons("1");
				navigateBack();
				break;
			case 1655:
				dismissDialog();
				try {
					String dec = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(CustomerCommunicationActivity.this , R.string.error, dec, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Contacts of the current customer, passed whole to SelectCustomerActivity by selectCustomer.
	 */
	protected List<CustomerContactModel>	customerContacts	= new ArrayList<CustomerContactModel>();

	/**
	 * Applies picker results by request code. A null data intent returns before super is called,
	 * so the base class only sees results that carry data or have an unmatched code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CONTACT) {
			if (data == null) {
				return;
			} 
			Bundle extras = data.getExtras();
			CustomerContactModel model = (CustomerContactModel) extras.getSerializable("model");
			contactId = model.getContact();
			contactNameView.setText(model.getName());
			deleteContactButton.setVisibility(View.VISIBLE);
		} else if (requestCode == REQUEST_TASK) {
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			LookupModel model = (LookupModel) extras.getSerializable("model");
			// contactEmailView holds the sales-action text; the key goes to taskKey and is what
			// gets saved. The white background replaces whatever background the view had.
			contactEmailView.setText(model.getValue());
			contactEmailView.setBackgroundResource(R.color.White);
			taskKey = model.getKey();
		}  else if (requestCode == REQUEST_CUSTOMER) {
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			CustomerSearchModel model = (CustomerSearchModel) extras.getSerializable("customersearch");
			customerNameView.setText(model.getName());
			customerNameView.setBackgroundResource(R.color.White);
			customerId = model.getCustomer();
			// A new customer invalidates the old contact, so both the id and the shown name are
			// cleared.
			contactId = "";
			contactNameView.setText("");
		} else	if (requestCode == 160){
			// Code 160 is handed to the attachment helper unchanged.
			attachUtils.handleResult(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shared by all three time pickers. The chosen hour and minute are stored in fields, and
	 * updateTimeText routes them to a view by pickerTarget. Any exception is ignored, leaving the
	 * view as it was.
	 */
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener () {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hour = hourOfDay;
			CustomerCommunicationActivity.this.minute = minute;
			try {
				updateTimeText();
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Builds a yyyyMMdd string; monthOfYear is zero-based, hence the +1. For example, monthOfYear
	 * 2 and dayOfMonth 7 give the suffix "0307".
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			CustomerCommunicationActivity.this.year = year;
			CustomerCommunicationActivity.this.month = monthOfYear;
			CustomerCommunicationActivity.this.day = dayOfMonth;
			String date = String.valueOf(year) + padTwoDigits(month + 1) + padTwoDigits(day);
			try {
				applyDateText(date);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Resets the login flag and deletes the file only on the first call while the flag is set. For
	 * action "0" it posts 1539, so the screen notifies its list and closes.
	 */
	@Override
	public void onFailure2(String action, Object data) {
		if (ModuleConfig.isLoggedIn) {
			ModuleConfig.isLoggedIn = false;
			DialogHelper.deleteVxFile();
		}
		if (TextUtils.equals("0", action)) {
			Message msg = Message.obtain();
			msg.what = 1539;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Dispatches taps from the fields wired in setListener. Picker-type taps record pickerTarget
	 * before the shared callbacks run.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rll_text_img:
		    selectInvitees();
			break;
		case R.id.tv_customer_names:
			searchCustomer();
			break;
		case R.id.tv_ct_email:
			openTaskLookup(taskKey);
			break;
		case R.id.tv_ct_name:
			// A contact can only be chosen after a customer. Without one, the customer field gets
			// a red outline if its row is visible, and no request is made.
			if (TextUtils.isEmpty(customerId)) {
				if (customerNameLayout.getVisibility() == View.VISIBLE) {
					customerNameView.setBackgroundResource(R.drawable.read_stroke);
				}
				return;
			}
			fetchClientContacts();
			break;
		case R.id.tv_customer_dates:
			// Target "4" routes the picked date to dateView in onDateSelected.
			pickDateFor("4", dateView);
			break;
		case R.id.tv_customer_time:
			showStartTimePicker();
			break;
		case R.id.tv_customer_time1:
			showEndTimePicker();
			break;
		case R.id.iv_remind:
			// Toggles between "0" and "1" and shows or hides the reminder detail row to match.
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
		case R.id.calenda_tv_day:
			// Target "5" routes to remindDateView and also limits the selectable range in
			// showDatePicker.
			pickDateFor("5", remindDateView);
			break;
		case R.id.calenda_tv_time:
            showRemindTimePicker();
			break;
		case R.id.iv_delete_contact:
			contactNameView.setText("");
			contactId = "";
			deleteContactButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * SelectionHolder is a process-wide singleton, so clearing it keeps this screen's invitee
	 * picks from reaching the next screen that reads it.
	 */
	@Override
	protected void onDestroy() {
		dismissDialog();
		SelectionHolder.getInstance().clear();
		super.onDestroy();
	}

	/**
	 * Needs bottomButtonLayout and sign, both set during findViewById. The progress dialog is
	 * created before either setup path can show it.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		bottomButtonBar = new BottomButtonBar(CustomerCommunicationActivity.this, bottomButtonLayout);
		bottomButtonBar.setButtonClickListener(bottomButtonListener);
		createProgressDialog(CustomerCommunicationActivity.this);
		if (sign == SIGN_ADD) {
			// 新增
			setupAddMode();
		} else if (sign == SIGN_DETAIL) {
			// 详细信息
			setupDetailMode();
		}
	}
	
	/**
	 * "1" start time, "2" end time, "3" remind time, "4" main date, "5" remind date. The last
	 * picker opened decides which view a callback updates.
	 */
	protected String pickerTarget = "";
	/**
	 * Seeds the picker from the shown "HH:mm" text. For example, "09:30" is joined into "0930",
	 * giving hour 9 and minute 30. With empty text it reuses the last picked values, which are 0
	 * and 0 before any pick.
	 */
	private void showStartTimePicker() {
		pickerTarget = "1";
		String inputHour = startTimeView.getText().toString();
		if(!TextUtils.isEmpty(inputHour)) {
			String StarttimeStr = inputHour.split(":")[0] + inputHour.split(":")[1];
			hour = Integer.parseInt(StarttimeStr.substring(0, 2));
			minute = Integer.parseInt(StarttimeStr.substring(2, 4));
		}
		// Debounce: two taps 400 ms apart differ by 400, not more than 1000, so the second tap is
		// dropped. The int cast keeps only the low 32 bits, but int subtraction wraps, so two
		// close times still differ by the true amount.
		int currentTime = (int) System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTime) > 1000) {
			lastClickTime = currentTime;
			new TimePickerDialog(CustomerCommunicationActivity.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, hour, minute, true).show();
		}
	}
	/**
	 * Same as the start picker, but targets endTimeView through pickerTarget "2".
	 */
	private void showEndTimePicker() {
		pickerTarget = "2";
		String inputHour = endTimeView.getText().toString();
		if(!TextUtils.isEmpty(inputHour)) {
			String StarttimeStr = inputHour.split(":")[0] + inputHour.split(":")[1];
			hour = Integer.parseInt(StarttimeStr.substring(0, 2));
			minute = Integer.parseInt(StarttimeStr.substring(2, 4));
		}
		int currentTime = (int) System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTime) > 1000) {
			lastClickTime = currentTime;
			TimePickerDialog timePickerDialog = new TimePickerDialog(CustomerCommunicationActivity.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, hour, minute, true);
			timePickerDialog.show();
		}
	}

	/**
	 * Target "3" sends the result to remindTimeView, while the initial hour and minute are read
	 * from startTimeView.
	 */
	private void showRemindTimePicker() {
		pickerTarget = "3";
		String inputHour = startTimeView.getText().toString();
		if(!TextUtils.isEmpty(inputHour)) {
			String StarttimeStr = inputHour.split(":")[0] + inputHour.split(":")[1];
			hour = Integer.parseInt(StarttimeStr.substring(0, 2));
			minute = Integer.parseInt(StarttimeStr.substring(2, 4));
		}
		int currentTime = (int) System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTime) > 1000) {
			lastClickTime = currentTime;
			new TimePickerDialog(CustomerCommunicationActivity.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, hour, minute, true).show();
		}
	}
	/**
	 * In add mode, an empty invitee field opens InviteesActivity with "nobody"; otherwise the
	 * stored ids are first resolved on a thread. In detail mode the current sortedInvitees are
	 * handed to CalendarInviteeActivity through SelectionHolder.
	 */
	private void selectInvitees() {
		if (sign == SIGN_ADD) {
			//新增：跳转到填写参与人页面
			Intent intent = new Intent(CustomerCommunicationActivity.this, InviteesActivity.class);
			if (TextUtils.isEmpty(inviteesView.getText().toString())) {
				Bundle bundle = new Bundle();
				bundle.putString("type", "select_people");
				bundle.putString("people", "nobody");
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				pDialog.show();
				// inviteMode is set before the thread starts so that its UI-thread callback knows
				// which screen to open.
				inviteMode = 0;
				new InviteeThread().start();
			}
		}
		//详细信息
		else if (sign == SIGN_DETAIL) {
			//进入参与人列表
			Intent intent = new Intent(CustomerCommunicationActivity.this, CalendarInviteeActivity.class);
			// The list must be in SelectionHolder before startActivity, because the target screen
			// reads it from there.
			SelectionHolder.getInstance().setSelectedList(sortedInvitees);
			startActivity(intent);
		}
	}

	/**
	 * Runs the contactRepository lookups off the main thread, then switches to the UI thread to
	 * start the picker with the found models.
	 */
	class InviteeThread extends Thread {
		@Override
		public void run() {
			super.run();
			final List<SortModel> selected = new ArrayList<>();
			// Adds one queryByEmployee result per id in order, so selected matches inviteeIds in
			// length and order.
			for (String empId : inviteeIds) {
				selected.add(contactRepository.queryByEmployee(empId));
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Mode 0 is the add-mode reselection and opens InviteesActivity with
					// "some_people".
					if (inviteMode == 0) {
						dismissDialog();
						Intent intent = new Intent(CustomerCommunicationActivity.this, InviteesActivity.class);
						SelectionHolder.getInstance().setSelectedList(selected);
						Bundle bundle = new Bundle();
						bundle.putString("type", "select_people");
						bundle.putString("people", "some_people");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (inviteMode == 2) {
						// Mode 2 comes only from inviteAttendees in detail mode, where
						// customerDetail is set and its reqid is available.
						SelectionHolder.getInstance().setSelectedList(selected);
						Intent intent = new Intent(CustomerCommunicationActivity.this, InviteesActivity.class);
						 Bundle bundle = new Bundle();
						bundle.putString("type", "CustomerInviteed");
						bundle.putString("no", "2");
						bundle.putString("reqid", customerDetail.getReqid());
						bundle.putString("type_iv", "0");
						bundle.putString("fragmentType", type);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Broadcasts the plain action that belongs to the calling list's type. TYPE_NEW and
	 * TYPE_CUSTOMER_DETAIL_DATE send nothing. These actions lack the "_d" suffix of the actions
	 * oonReceive listens for.
	 */
	private void navigateBack() {
        if (type.equals(TYPE_THIS_WEEK)) {
        	//本周
			sendBroadcastAction("CustomerThisWeekFragment");

        } else if (type.equals(TYPE_NEXT_WEEK)) {
            //下周
			sendBroadcastAction("CustomerNextWeekFragment");

        } else if (type.equals(TYPE_NEW)) {
        	//新增时不发送广播
        } else if (type.equals(TYPE_LAST_WEEK)) {
            //上周
			sendBroadcastAction("CustomerLastWeekFragment");

        }  else if (type.equals(TYPE_DETAIL_COMM)) {
			sendBroadcastAction("CustomerDetailCommFragment");

		} else if (type.equals(TYPE_UNFINISHED)) {
			sendBroadcastAction("customerUnfinishOrderActivity");

		}

	}

	/**
	 * Shows a single save button (tag 28) with the reminder off. Types "5", "1" and "6" supply the
	 * customer from preferences or extras, and "1" and "6" hide the customer row. For the week and
	 * unfinished types the customer stays empty, so it must be picked.
	 */
	private void setupAddMode() {
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
		remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
		remindInformLayout.setVisibility(View.GONE);
		if (type.equals(TYPE_CUSTOMER_DETAIL_DATE)) {
			customerId = getSharedPreferences("customer_detail",MODE_MULTI_PROCESS).getString("customerid", "");
			contactId = arguments.getString("contact_id");
			customerNameView.setText(getSharedPreferences("customer_detail",MODE_MULTI_PROCESS).getString("customername", ""));
			contactNameView.setText(arguments.getString("contact_desc"));
		} else if (type.equals(TYPE_NEW)) {
			customerId = arguments.getString("customerid", "") == null ? "" : arguments.getString("customerid", "");
			contactId = arguments.getString("contact_id") == null ? "" : arguments.getString("contact_id");
			contactNameView.setText(arguments.getString("contact_desc") == null ? "" : arguments.getString("contact_desc"));
			// The customer comes from the extras and its row is hidden, so it cannot be changed on
			// this screen.
			customerNameLayout.setVisibility(View.GONE);
		} else if (type.equals(TYPE_DETAIL_COMM)) {

			customerId = getSharedPreferences("customer_detail",MODE_MULTI_PROCESS).getString("customerid", "");

			customerNameLayout.setVisibility(View.GONE);
		}
		initiatorLayout.setVisibility(View.GONE);

		//业务活动默认选第一个
		if (salesActions.size() > 0) {
			// Preselects the first sales action so the task is never empty when the lookup list
			// has entries.
			contactEmailView.setText(salesActions.get(0).getValue());
			taskKey = salesActions.get(0).getKey();

		}

		setDefaultTimes();
	}

	/**
	 * Locks every input before filling it. The record is read from the "data" extra, and its
	 * custom and task values seed customerId and taskKey before setData runs.
	 */
	private void setupDetailMode(){
		if (type.equals(TYPE_DETAIL_COMM)) {
			customerNameLayout.setVisibility(View.GONE);
		}
		inviteeLayout.setVisibility(View.VISIBLE);
		disableInputs();

        customerDetail = (CustomerDetailModel) this.getIntent().getExtras().getSerializable("data");

		customerId = customerDetail.getCustom();
		taskKey = customerDetail.getTask();
		setData();
	}

	/**
	 * Status "0" adds cancel (10), finish (23) and invite (24); "2" adds delete (2); "1" hides the
	 * bar. If the status is empty or editableFlag is not "1", the bar is visible but empty.
	 */
	private void updateBottomButtons(String sta) {
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		// Both conditions must hold before any button is added.
		if (!TextUtils.isEmpty(sta) && "1".equals(editableFlag)) {
			if (sta.equals("0")) {
				bottomButtonBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
				bottomButtonBar.addButton(R.string.customer_finish, 23, 0, R.color.White, 0);
				bottomButtonBar.addButton(R.string.customer_invite, 24, 0, R.color.White, 0);
			} else if (sta.equals("2")) {
				bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
			} else if (sta.equals("1")) {
				bottomButtonLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Records failures in validationFailed without returning early, so both fields can be
	 * highlighted at once. The customer is required even when its row is hidden, where no outline
	 * can show.
	 */
	private void validateInput() {
		if (TextUtils.isEmpty(customerId)) {
			if (customerNameLayout.getVisibility() == View.VISIBLE) {
				customerNameView.setBackgroundResource(R.drawable.read_stroke);
			}
			validationFailed = true;
		}

		EmptyFieldHighlighter notesHighlighter = new EmptyFieldHighlighter();
		notesHighlighter.bind(notesEditText, R.drawable.attendanceshapes);
		if (TextUtils.isEmpty(notesEditText.getText().toString())) {
			notesEditText.setBackgroundResource(R.drawable.read_stroke);
			validationFailed = true;
		}
	}

	/**
	 * Set by validateInput and reset by saveCommunication before returning, so one failed attempt
	 * does not block the next.
	 */
	protected boolean validationFailed = false;
	/**
	 * Dispatches on the ActionTag id given to addButton. Save (28) and invite (24) act at once,
	 * while cancel (10), finish (23) and delete (2) first ask for confirmation.
	 */
	public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
            ActionTag tag = (ActionTag) v.getTag();
            switch(tag.getId()) {
            	case 28:
            		saveCommunication();
            		break;
            	case 24:
            		inviteAttendees();
            		break;
            	case 10:
                    DialogHelper.getInstance().showOkCancelDialog(CustomerCommunicationActivity.this, R.string.customer_cancel_d, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	cancelCommunication();
                        }
                    }, true);

            		break;
            	case 23:
                    DialogHelper.getInstance().showOkCancelDialog(CustomerCommunicationActivity.this, R.string.customer_finish_d, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	finishCommunication();
                        }
                    }, true);

            		break;
            	case 2:
                    DialogHelper.getInstance().showOkCancelDialog(CustomerCommunicationActivity.this, R.string.customer_detele, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	deleteCommunication();
                        }
                    }, true);

            		break;
            	default:
            		break;
            }
		}
	};

	/**
	 * Sends times as HHmm followed by "0000", so "09:30" becomes "09300000". substring(3, 5) needs
	 * at least five characters, which setDefaultTimes provides in add mode. Dates are converted
	 * back through DateUtil.normalizeDate. The parameters are collected before validateInput, and
	 * nothing is sent if validation fails.
	 */
	private void saveCommunication() {
		requestUrl = CookieTool.getValue(CustomerCommunicationActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                MODE_MULTI_PROCESS);
		requestUrl = requestUrl + "/app/custom/saveclientcomm";
		try {
			requestUrl = requestUrl + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String btimetxt = startTimeView.getText().toString();
		btimetxt = btimetxt.substring(0 , 2) + btimetxt.substring(3 , 5) + "0000";
		String etimetxt = endTimeView.getText().toString();
		etimetxt = etimetxt.substring(0 , 2) + etimetxt.substring(3 , 5) + "0000";
		String remtimetxt = remindTimeView.getText().toString();
		remtimetxt = remtimetxt.substring(0 , 2) + remtimetxt.substring(3 , 5) + "0000";

		ArrayList<File> addAttachList = attachUtils.getAddAttachList();
		List<String> deleteAttachList = attachUtils.getDeleteAttachList();
		// Ids of removed attachments, sent as a JSON array string under "photoid".
		JSONArray photoid = new JSONArray();
		if (deleteAttachList !=null && deleteAttachList.size()>0) {
			for (int i=0;i<deleteAttachList.size();i++){
				photoid.put(deleteAttachList.get(i));
			}
		}
		// An empty id list still sends "[]" for invitees.
		JSONArray inviteesArray = new JSONArray();
		if (inviteeIds!=null && inviteeIds.size() > 0) {
			for (int i = 0; i < inviteeIds.size(); i++) {
				inviteesArray.put(inviteeIds.get(i));
			}
		}

		LinkedHashMap<String, String> params = CommonUtils.toMap("docemp", userMap.get("empid"), "custom", customerId, "contactid", contactId, "task", taskKey, "address",
				addressEditText.getText().toString(), "date",
				DateUtil.normalizeDate(CustomerCommunicationActivity.this, dateView.getText().toString(), dateFormat), "btime", btimetxt, "etime", etimetxt,
				"notes",notesEditText.getText().toString(),"btime", btimetxt, "etime", etimetxt,"isremind", remindFlag,
				"remdate", DateUtil.normalizeDate(CustomerCommunicationActivity.this, remindDateView.getText().toString(), dateFormat),
				"remtime",remtimetxt, "photoid", photoid.toString(), "invitees", inviteesArray.toString(),"wxfile", MoreAttachLayout.getWXFile());
		//必填欄位驗證
		validateInput();
		if (validationFailed) {
			validationFailed = false;
			return;
		}

		ApiRequestSender sender = ApiRequestSender.getInstance();

		RequestBean requestBean = RequestBean.create();
		requestBean.setParams(params);
		requestBean.setTag("POST_SUCCESS");
		// The anonymous TypeToken subclass captures the generic type, so the reply can be parsed
		// as DataModel<LoanDocListModel>.
		Type type = new TypeToken<DataModel<LoanDocListModel>>() {
		}.getType();
		sender.uploadFiles("/app/custom/saveclientcomm", requestBean, this, type, "photo", addAttachList);

	}

	/**
	 * Posts docemp, reqid and type "0" to the cancel endpoint, with the token in the query string.
	 * It needs customerDetail, so only the detail-mode confirmation dialog reaches it.
	 */
	private void cancelCommunication() {
		requestUrl = CookieTool.getValue(CustomerCommunicationActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                MODE_MULTI_PROCESS);
		requestUrl = requestUrl + "/app/custom/cancel";

		try {
			requestUrl = requestUrl + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("docemp", userMap.get("empid"));
		params.add("reqid", customerDetail.getReqid());
		params.add("type", "0");	
		// 日志中不输出token
		Logger.getLogger(TAG).debug("我得到的submit_url=" + requestUrl.split("\\?")[0]+"params="+params);
		pDialog.show();
		api.submitCustomerStatus(handler, requestUrl, params);
	}

	/**
	 * Same parameters as cancel, sent to the finish endpoint. The reply reaches the handler.
	 */
	private void finishCommunication( ) {
		requestUrl = CookieTool.getValue(CustomerCommunicationActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                MODE_MULTI_PROCESS);
		requestUrl = requestUrl + "/app/custom/finish";
		try {
			requestUrl = requestUrl + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("docemp", userMap.get("empid"));
		params.add("reqid", customerDetail.getReqid());
		params.add("type", "0");
		// 日志中不输出token
		Logger.getLogger(TAG).debug("我得到的submit_url=" + requestUrl.split("\\?")[0]);
		pDialog.show();
		api.submitCustomerDelete(handler, requestUrl, params);
	}

	/**
	 * Same parameters again, sent to the commdetele endpoint through submitCustomerEdit.
	 */
	private void deleteCommunication( ) {
		requestUrl = CookieTool.getValue(CustomerCommunicationActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                MODE_MULTI_PROCESS);
		requestUrl = requestUrl + "/app/custom/commdetele";
		
		try {
			requestUrl = requestUrl + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("docemp", userMap.get("empid"));
		Log.i("fragmenttest",customerDetail.getReqid());
		params.add("reqid", customerDetail.getReqid());
		params.add("type", "0");
		// 日志中不输出token
		Logger.getLogger(TAG).debug("我得到的submit_url=" + requestUrl.split("\\?")[0]);
		Logger.getLogger(TAG).debug("我得到的params=" + params);
		pDialog.show();
		api.submitCustomerEdit(handler, requestUrl, params);
	}

    /**
     * Work times are stored as HHmm, so "0830" is shown as "08:30"; a stored value shorter than
     * four characters would throw. Both dates default to today in the user's pattern, and the
     * remind time copies the start time.
     */
    private void setDefaultTimes() {
		String[] keys = { CookieTool.WorkTimeKeys.bLunch, CookieTool.WorkTimeKeys.eLunch, CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime };
		Map<String, String> workTime = CookieTool.getValues(CustomerCommunicationActivity.this, CookieTool.WorkTimeKeys.loginTime, keys);
        String stime = workTime.get("btime");
		String etime = workTime.get("etime");
		String btime = stime.substring(0, 2) + ":" + stime.substring(2, 4);
		String finaltime = etime.substring(0, 2) + ":" + etime.substring(2, 4);
		startTimeView.setText(btime);
		endTimeView.setText(finaltime);
		// java.sql.Date extends java.util.Date, so SimpleDateFormat formats it directly as
		// yyyy-MM-dd.
		String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
		String finalTime1 = DateUtil.formatDate(CustomerCommunicationActivity.this, currentTime, dateFormat);
		dateView.setText(finalTime1);
		remindDateView.setText(finalTime1);
		remindTimeView.setText(btime);
	}
	
	/**
	 * Detail mode is read-only. The invitee row is not disabled because it only opens the invitee
	 * list.
	 */
	private void disableInputs() {
		customerNameView.setEnabled(false);
		contactNameView.setEnabled(false);
		contactEmailView.setEnabled(false);
		addressEditText.setEnabled(false);
		dateView.setEnabled(false);
		startTimeView.setEnabled(false);
		endTimeView.setEnabled(false);
        notesEditText.setEnabled(false);
		initiatorEditText.setEnabled(false);
		remindSwitch.setEnabled(false);
		remindDateView.setEnabled(false);
		remindTimeView.setEnabled(false);
	}
	
	/**
	 * Encodes the token, employee id and customer id into the query string. onClick checks
	 * customerId first. Handler case 1431 expects the resulting contact list.
	 */
	private void fetchClientContacts() {
		requestUrl = CookieTool.getValue(CustomerCommunicationActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS);
		requestUrl += "/app/custom/getclientcontact";
		try {
			requestUrl += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(userMap.get("empid"), "utf-8") + "&customer=" + URLEncoder.encode(customerId, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pDialog.show();
		api.loadCustomerContactsByName(handler, requestUrl);
	}
	
	//客户名查找
	private void searchCustomer( ) {
		//防止多次点击
		int currentTime = (int) System.currentTimeMillis();
		// Debounced like the pickers; the chosen customer returns under REQUEST_CUSTOMER.
		if (Math.abs(currentTime - lastClickTime) > 1000) {
			lastClickTime = currentTime;
			Intent intent = new Intent(CustomerCommunicationActivity.this, CustomerSearchActivity.class);
			intent.putExtra("UriType", "customer");
			intent.putExtra("Position", 2);
			intent.putExtra("Fragment_Position", 0);
			startActivityForResult(intent, REQUEST_CUSTOMER);
		}
	}


	//联系人选择
	private void selectCustomer( ) {
		// Called from handler case 1431 once contacts have loaded. The cast requires the list
		// object to be Serializable to fit in the bundle.
		Intent intent = new Intent(CustomerCommunicationActivity.this, SelectCustomerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable) customerContacts);
		bundle.putInt("customer_sign", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CONTACT);
	}
	
	//业务活动picker
	private void openTaskLookup(String salesActionKey) {
		// Passes the full salesActions list and the current key as "cache". The pick returns under
		// REQUEST_TASK.
		int currentTime = (int) System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTime) > 1000) {
			lastClickTime = currentTime;
			Intent intent = new Intent(CustomerCommunicationActivity.this, SelectCustomerLookupActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", (Serializable) salesActions);
			bundle.putString("cache", salesActionKey);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_TASK);
		}
	}



	/**
	 * Wires every clickable field to onClick. The bottom buttons use bottomButtonListener instead.
	 */
	private void setListener() {
		customerNameView.setOnClickListener(this);
		contactNameView.setOnClickListener(this);
		contactEmailView.setOnClickListener(this);
		dateView.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		textImgLayout.setOnClickListener(this);
        deleteContactButton.setOnClickListener(this);
		remindSwitch.setOnClickListener(this);
		remindDateView.setOnClickListener(this);
		remindTimeView.setOnClickListener(this);
	}

	/**
	 * Debounced CalendarDialog opener. The dialog starts on dateStr and reports back through
	 * onDateSelected.
	 */
	private void showDatePicker(String dateStr) {
        int currentTime = (int) System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > 1000) {
            lastClickTime = currentTime;
            CalendarDialog dialog = new CalendarDialog(CustomerCommunicationActivity.this, CustomerCommunicationActivity.this, false);
            dialog.showDate(dateStr);
            //提醒時間
			if (pickerTarget.equals("5")) {
				// Only the remind date is bounded. 29 days is 2,505,600,000 ms, more than the int
				// maximum of 2,147,483,647, so the L suffix keeps the product in long arithmetic.
				long crrentTime = System.currentTimeMillis();
				//四周加一天
				long afterWeekDate = crrentTime + 29L * 24 * 60 * 60 * 1000;
				Calendar calendarStart = Calendar.getInstance();
				Calendar calendarEnd = Calendar.getInstance();
				//开始时间减一秒
				long startTime = crrentTime - 1000;
				// Starting one second before now keeps today itself inside the allowed range.
				calendarStart.setTimeInMillis(startTime);
				calendarEnd.setTimeInMillis(afterWeekDate);
				String startDate = (new SimpleDateFormat("yyyy-MM-dd")).format(calendarStart.getTime());
				String endDate = (new SimpleDateFormat("yyyy-MM-dd")).format(calendarEnd.getTime());
				dialog.setDateRange(startDate, endDate);
			}
            dialog.show();
        }
    }
	
	/**
	 * Records the target, then converts the shown date back from dateFormat so the dialog can open
	 * on it.
	 */
	private void pickDateFor(String targetPicker, TextView target) {
		this.pickerTarget = targetPicker;
		String datetxt = target.getText().toString();
		datetxt = DateUtil.normalizeDate(CustomerCommunicationActivity.this, datetxt, dateFormat);
        showDatePicker(datetxt);
	}

    /**
     * 发送広播
     */
    private void sendBroadcastAction(String str) {
        // The intent carries only the action, with no extras.
        Intent mIntent = new Intent();
        mIntent.setAction(str);
        sendBroadcast(mIntent);
    }

	@Override
	protected int getLayoutId() {
		return  R.layout.customercommunicationactivity_layout;
	}

	/**
	 * The date is reformatted to dateFormat and routed by pickerTarget "4" or "5". Any other
	 * target is ignored.
	 */
	@Override
	public void onDateSelected(String date, String text, int index) {
		selectedDate = DateUtil.formatDate(CustomerCommunicationActivity.this, date, dateFormat);
		if (pickerTarget.equals("4")) {
			dateView.setText(selectedDate);
		} else if(pickerTarget.equals("5")) {
			remindDateView.setText(selectedDate);
		}
	}
	/**
	 * Last picked date and time parts. hour and minute also seed the next time picker when its
	 * view is empty.
	 */
	protected int year, month, day;
	protected int hour, minute;
/**
 * Formats the yyyyMMdd string with dateFormat and routes it by pickerTarget like onDateSelected.
 * The parsed integer only feeds the log.
 */
private void applyDateText(String date) {
	int savedDate = Integer.parseInt(date);
	Logger.getLogger(TAG).debug(savedDate);
	selectedDate = DateUtil.formatByPattern(CustomerCommunicationActivity.this, dateFormat, date);
	if (pickerTarget.equals("4")) {
		dateView.setText(selectedDate);
	} else if(pickerTarget.equals("5")) {
		remindDateView.setText(selectedDate);
	}
}

	private void updateTimeText() {

		// Hour 9 and minute 5 give "09050000", which is shown as "09:05".
		String hourTime = "" + padTwoDigits(hour) + padTwoDigits(minute) +"0000";
		if(pickerTarget.equals("1")) {
			startTimeView.setText(hourTime.substring(0 , 2) + ":" + hourTime.substring(2 , 4));
		} else if(pickerTarget.equals("2")) {
			endTimeView.setText(hourTime.substring(0 , 2) + ":" +hourTime.substring(2 , 4));
		} else if(pickerTarget.equals("3")) {
			remindTimeView.setText(hourTime.substring(0 , 2) + ":" + hourTime.substring(2 , 4));
		}
	}

	/**
	 * 7 becomes "07"; values of two or more digits pass through unchanged.
	 */
	private String padTwoDigits( int value) {
		return String.format("%02d", value);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100) {
			// Request 100 is the storage permission asked for before picking an attachment.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				attachUtils.openAttach(this);
			} else {
				// A null or empty permissions array becomes "", so the toast only appears when the
				// first denied permission is the storage write one.
				String permission = permissions == null || permissions.length <= 0 ? "" : permissions[0];
				if (permission == null) {
					permission = "";
				}

				if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")){
					Toast.makeText(this,ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


	/**
	 * 将参与人ID匹配到通讯录联系人并显示
	 */
	public class InviteeSortTask extends AsyncTask<List<CalendarInviteesModel>, Void, List<SortModel>> {
		@Override
		protected List<SortModel> doInBackground(List<CalendarInviteesModel>... params) {
			// Matches each invitee id against the whole phone book and takes the first contact
			// with that employee id. Ids with no match are dropped, so the result can be shorter
			// than the input.
			List<CalendarInviteesModel> inviteManList = params[0];
			List<SortModel> fixList = new ArrayList<SortModel>();
			// Loads the full phone book once in doInBackground, keeping the query off the main
			// thread.
			List<SortModel> contactList = contactRepository.queryAll();
			for (int i = 0; i < inviteManList.size(); i++) {
				String empid = inviteManList.get(i).getEmpid();
				for (int index = 0; index < contactList.size(); index++) {
					if (contactList.get(index).getEmployee().equals(empid)) {
						fixList.add(contactList.get(index));
						break;
					}
				}
			}

			return fixList;
		}

		@Override
		protected void onPostExecute(List<SortModel> datas) {
			// Replaced on the UI thread, so a later detail-mode tap hands over the resolved
			// contacts.
			sortedInvitees = datas;

			Logger.getLogger(TAG).debug("datas="+String.valueOf(sortedInvitees));

			StringBuffer name = new StringBuffer();
			for (int i = 0; i < datas.size(); i++) {
				if (i < datas.size() - 1) {
					name.append(datas.get(i).getEmpname());
					name.append(",");
				} else {
					name.append(datas.get(i).getEmpname());
				}
			}
			Logger.getLogger(TAG).debug("name.toString()="+name.toString());
			// An empty result leaves whatever invitee text was already shown.
			if (!TextUtils.isEmpty(name.toString())) {
                inviteesView.setText(name.toString());
			}
			super.onPostExecute(datas);
		}
	}

	/**
	 * With no invitee text it sends "no" as "1" straight to InviteesActivity. Otherwise
	 * InviteeThread first resolves inviteeIds and then sends "no" as "2" along with the selection.
	 */
	private void inviteAttendees() {
		int currentTime = (int) System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTime) > 1000) {
			lastClickTime = currentTime;
			Intent intent = new Intent(CustomerCommunicationActivity.this, InviteesActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "CustomerInviteed");
			if (TextUtils.isEmpty(inviteesView.getText().toString())) {
				bundle.putString("no", "1");
				bundle.putString("reqid", customerDetail.getReqid());
				bundle.putString("type_iv", "0");
				bundle.putString("fragmentType", type);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// The debounce has already passed, so the thread is started without the progress
				// dialog that add mode shows.
				inviteMode = 2;
				new InviteeThread().start();
			}
		}
	}
	/**
	 * 0 for the add-mode reselection and 2 for the detail-mode invite. InviteeThread reads it when
	 * it finishes.
	 */
	protected int inviteMode;

	/**
	 * Fills the read-only fields from customerDetail. Invitee names resolve asynchronously, but
	 * inviteeIds is filled at once, so an invite made before the task finishes still has the ids.
	 */
	private void setData() {
		if (customerDetail.getList() != null && customerDetail.getList().size() > 0) {
			inviteeModels = customerDetail.getList();
			new InviteeSortTask().execute(inviteeModels);
		}
		// Appends rather than replaces, so the ids already in the list are kept.
		if (inviteeModels != null) {
			for (CalendarInviteesModel model:inviteeModels) {
				inviteeIds.add(model.getEmpid());
			}
		}

		// For the detail-comm type, the customer name and id come from the "customer_detail"
		// preferences, overriding the value read from the record.
		if (type.equals(TYPE_DETAIL_COMM)) {
			customerNameView.setText(getSharedPreferences("customer_detail",MODE_MULTI_PROCESS).getString("customername", ""));
			customerId = getSharedPreferences("customer_detail",MODE_MULTI_PROCESS).getString("customerid", "");
		} else {
			customerNameView.setText(customerDetail.getCustomname());
		}
		contactNameView.setText(customerDetail.getContact());
		//业务活动
		String salesAction = LookupCache.getLookupValue(this, salesActions, taskKey);
		// The stored key is turned back into display text through the salesActions lookup list.
		contactEmailView.setText(salesAction);
		addressEditText.setText(customerDetail.getAddress());
		Logger.getLogger(TAG).debug("item.getDate()="+ customerDetail.getDate());
		if (!TextUtils.isEmpty(customerDetail.getDate())) {
			dateView.setText(DateUtil.formatDate(CustomerCommunicationActivity.this, customerDetail.getDate(),
					dateFormat));
		}
		
		// Stored times start with HHmm, so "0830…" is shown as "08:30".
		if (!TextUtils.isEmpty(customerDetail.getBtime())) {
			startTimeView.setText(customerDetail.getBtime().substring(0, 2) + ":" + customerDetail.getBtime().substring(2, 4));
		}
		
		if (!TextUtils.isEmpty(customerDetail.getEtime())) {
			endTimeView.setText(customerDetail.getEtime().substring(0, 2) + ":" + customerDetail.getEtime().substring(2, 4));
		}

		initiatorEditText.setText(customerDetail.getEmpname());
        notesEditText.setText(customerDetail.getNotes());
		String remtime = customerDetail.getRemtime();
		if (!TextUtils.isEmpty(remtime)) {
			remtime = remtime.substring(0, 2) + ":" + remtime.substring(2, 4);
			remindTimeView.setText(remtime);
		}

		if (!TextUtils.isEmpty(customerDetail.getRemdate())) {
			remindDateView.setText(DateUtil.formatDate(CustomerCommunicationActivity.this, customerDetail.getRemdate(), dateFormat));
		}

		// A null flag becomes "", which matches neither branch and leaves the switch drawable as
		// it was.
		String isRemind = customerDetail.getIsremind();
		isRemind = isRemind==null?"":isRemind;
		remindFlag = isRemind;
		if (isRemind.equals("0")) {
			remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
			remindInformLayout.setVisibility(View.GONE);
		} else if (remindFlag.equals("1")) {
			remindSwitch.setBackgroundResource(R.drawable.switchbutton_on);
			remindInformLayout.setVisibility(View.VISIBLE);
		}
		// The record's status decides which action buttons appear.
		updateBottomButtons(customerDetail.getStatus());

		//附件
		attachUtils.setAttachList("2", customerDetail.getAttach());

	}

}
