/*
 * Shows a form for one contact's link to a customer, with its position, department, title, status,
 * phone, email, notes and an importance switch, and lets the user create it, save it, delete it or
 * mark it as main. The launching intent sets the mode and ids; whatever is not new is loaded from
 * the server and copied into the form. Each request goes through DataHelper with the shared
 * handler, and the handler dispatches on the reply's message code. Title and status are chosen in
 * picker activities, whose results come back through onActivityResult. Saves, deletes and imports
 * broadcast a refresh and usually close the screen.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache.PrivilegeMode;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.prefs.CookieTool.WorkTimeKeys;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 联系人，添加、修改
 * */

public class CustomerMaintainContactActivity extends BaseActivity implements OnClickListener {
	
	protected String logTag = "CustomerMaintainContactActivity";
	protected CustomerMaintainContactModel contactModel = null;
	/**
	 * Compared with fromTo: when they are equal the screen is in create mode. Both are 0 by
	 * default, so an intent with no "from_to" extra opens a blank new contact.
	 */
	protected int fromNew = 0;
	protected int fromTo = 0;
	protected String custId = "";
	protected String custName = "";
	protected String contactId = "";
	protected String custConId = "";
	/**
	 * Importance flag sent as "ismain", always "0" or "1" here. It is flipped by the switch,
	 * copied from the loaded record in setData and set to "1" after a successful import.
	 */
	protected String isMainFlag = "0";
	protected boolean isMainComp;
	protected boolean isEnabled;
	/**
	 * Request codes that tell apart the results of the title picker and the status lookup in
	 * onActivityResult.
	 */
	protected int requestCodeCustomer = 0x111;
	protected int requestCodeLookup = 0x112;
	protected String title = "";
	/**
	 * Status key sent on save. It starts as the first status lookup entry for new contacts, then
	 * is replaced by the loaded record or by the lookup picker.
	 */
	protected String statusKey = "";
	protected String requestUrl = "";
	protected String token = "";
	/**
	 * Star shown in the nav bar: xinghao1 when the loaded record has ismain "0", and xinghao when
	 * it is "1" or after an import or main-company call succeeds. updateDoneButton reads it to
	 * choose both the icon and whether a tap does anything.
	 */
	protected int doneIconRes = R.drawable.xinghao1;
	/**
	 * Time of the last accepted lookup open, as truncated int milliseconds, used by openLookup to
	 * ignore rapid repeat taps.
	 */
	protected int lastClickTime = 0;
	protected boolean skipSubmit = false;
	/**
	 * When true, leaving by the home icon or the back key sends the
	 * "CustomerMaintainContactActivity" broadcast before finishing.
	 */
	protected boolean updateFormContact = false;
	protected DataHelper contactHttpApi = DataHelper.getInstance();
	protected Map<String, String> empInfo;
	
	/**
	 * Options for the status field from the "CMCONTACTSSTATUS" lookup. It is filled in
	 * readIntentData and used to preselect, describe and pick the status.
	 */
	private List<LookupModel> statusList = new ArrayList<LookupModel>();
	
	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomButtonBar;
	
	protected PrivilegeMode privilegeMode = PrivilegeMode.none;
	protected String fromPage = "";
	
	protected TextView tvRelevanceCustomer;
	protected TextView tvImContact;
	protected TextView tvPosition;
	protected TextView tvDepartment;
	protected TextView tvTitleLabel;
	protected TextView tvStatusLabel;
	protected TextView tvPhoneLabel;
	protected TextView tvEmailLabel;
	protected TextView tvNotesLabel;
	protected TextView tvTitle;
	protected TextView tvStatus;
	protected TextView etRelevanceCustomer;
	protected EditText etPosition;
	protected EditText etDepartment;
	protected EditText etPhone;
	protected EditText etEmail;
	protected EditText etNotes;
	
	protected ImageView ivImContact;
	protected RelativeLayout rllCustomerIm;
	
	@Override
	protected int getLayoutId() {
		return R.layout.customecrmaintaincontactactivity_layout;
	}

	@Override
	protected void initTitle(NavBarLayout titleBarLayout) {
		this.navBarLayout = titleBarLayout;
		navBarLayout.setTitle(R.string.customer_weihulianxiren);
		createProgressDialog(this);
		// Intent data and the privilege mode are read here, so fromTo, ids and privilegeMode are
		// set before refreshButtons uses them.
		readIntentData();
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (updateFormContact) {
					mySendBroadcast("CustomerMaintainContactActivity", 0,  null);
				}
				finish();
			}
		});
	}
	
	/**
	 * Sets up the screen for its mode. Create mode fills defaults and offers only save. Edit mode
	 * picks the buttons by privilege and then loads the record. The numbers 28 and 2 passed to
	 * addButton are the action ids that buttonListener matches to save and delete.
	 */
	private void refreshButtons() {
		if (fromTo == fromNew) {
			rllCustomerIm.setVisibility(View.VISIBLE);
			ivImContact.setBackgroundResource(R.drawable.switchbutton_off);
			
			// An empty lookup list leaves the status blank, and statusKey keeps its "" default.
			if (statusList.size() > 0) {
				LookupModel model = statusList.get(0);
				statusKey = model.getKey() == null ? "" : model.getKey();
				tvStatus.setText(model.getValue() == null ? "" : model.getValue());
			}
			etRelevanceCustomer.setText(custName);
			
			bottomButtonLayout.removeAllViews();
			bottomButtonLayout.setVisibility(View.VISIBLE);
			bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White,0);
		} else {
			if (privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.check)) {
				bottomButtonLayout.setVisibility(View.GONE);
				disableEditing();
			} else if (privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.edit)) {
				bottomButtonLayout.removeAllViews();
				bottomButtonLayout.setVisibility(View.VISIBLE);
				bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White,0);
			} else {
				bottomButtonLayout.removeAllViews();
				bottomButtonLayout.setVisibility(View.VISIBLE);
				bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White,0);
				bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White,0);
			}
			requestData();
		}
	}
		
	/**
	 * Fetches the title options. The reply arrives as message 1617, which opens the title picker,
	 * or as 1618 on failure.
	 */
	private void requestTitle() {
		requestUrl = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		requestUrl += "/app/custom/findtitle";
		try {
			// The token is URL-encoded because it goes in the query string. If encoding fails, the
			// stack trace is printed and the URL is sent without a token.
			requestUrl += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pDialog.show();
		contactHttpApi.loadCustomerTitles(handler, requestUrl);
	}
	
	private void readIntentData() {
		// The privilege mode comes from the shared cache, not from the intent. It is later
		// compared against check, edit and all.
		privilegeMode = CrmPrivilegeCache.getInstance(this).getApproveMode();
		
		token = CookieTool.getValue(this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
		empInfo = CookieTool.getValues(this, WorkTimeKeys.loginTime, new String[] { SessionKeys.empId });
		Intent intent = getIntent();
		if (intent != null) {
			fromTo = intent.getIntExtra("from_to", 0);
			// Every string extra falls back to "" when absent, so later code can append or compare
			// without null checks.
			custId = intent.getStringExtra("custid") == null ? "" : intent.getStringExtra("custid");
			custName = intent.getStringExtra("custidesc") == null ? "" : intent.getStringExtra("custidesc");
			contactId = intent.getStringExtra("contactid") == null ? "" : intent.getStringExtra("contactid") ;
			custConId = intent.getStringExtra("custconid") == null ? "" : intent.getStringExtra("custconid");
			updateFormContact = intent.getBooleanExtra("updateform_contact", false);
			fromPage =  intent.getStringExtra("befrom") != null ? intent.getStringExtra("befrom") : "";
			isMainComp = intent.getBooleanExtra("isMainComp", false);
			isEnabled = intent.getBooleanExtra("isEnable", false);
		}
		Logger.getLogger(logTag).debug("from_to=" + fromTo + "custidesc=" + custName);
		statusList = LookupCache.getInstance(this).getLookupList("CMCONTACTSSTATUS");
	}
	
	private void initResCache() {
		tvRelevanceCustomer = (TextView) findViewById(R.id.tv_relevance_customer);
		tvImContact = (TextView) findViewById(R.id.tv_im_contact);
		tvPosition = (TextView) findViewById(R.id.tv_zhiwu_customer);
		tvDepartment = (TextView) findViewById(R.id.tv_bumen_customer);
		tvTitleLabel = (TextView) findViewById(R.id.tv_customer_touxian);
		tvStatusLabel = (TextView) findViewById(R.id.tv_customer_estatus);
		tvPhoneLabel = (TextView) findViewById(R.id.tv_company_phone);
		tvEmailLabel = (TextView) findViewById(R.id.tv_company_email);
		tvNotesLabel = (TextView) findViewById(R.id.tv_customer_top_notee);
		
		// Each label text comes from ResourceCache's localized strings, not straight from the
		// layout.
		tvRelevanceCustomer.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
		tvImContact.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_importantMan));
		tvPosition.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhiwu));
		tvDepartment.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_bumen));
		tvTitleLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_touxian));
		
		tvStatusLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.e_status));
		tvPhoneLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company_t));
		tvEmailLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company_mail));
		tvNotesLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
		
		// etNotes is bound in bindViews, which is why findViewById runs bindViews before this
		// method.
		etNotes.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
	}
	
	private void bindViews() {
		etRelevanceCustomer = (TextView) findViewById(R.id.et_relevance_customer);
		ivImContact = (ImageView)findViewById(R.id.iv_im_contact);
		etPosition = (EditText) findViewById(R.id.et_zhiwu_customer);
		etDepartment = (EditText) findViewById(R.id.et_bumen_customer);
		tvTitle = (TextView) findViewById(R.id.tv_customer_touxians);
		tvStatus = (TextView) findViewById(R.id.tv_customer_estatuss);
		etPhone = (EditText) findViewById(R.id.et_company_phone);
		etEmail = (EditText) findViewById(R.id.et_company_email);
		etNotes = (EditText) findViewById(R.id.et_customer_notes);
		
		rllCustomerIm = (RelativeLayout) findViewById(R.id.rll_customer_im);
		
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		
		ivImContact.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		tvStatus.setOnClickListener(this);
	}
	
	@Override
	protected void findViewById() {
		bindViews();
		initResCache();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The bottom bar wraps bottomButtonLayout, so the views must already be bound. It is
		// created before refreshButtons adds buttons to it.
		bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
		bottomButtonBar.setButtonClickListener(this.buttonListener);
		refreshButtons();
	}

	@Override
	protected void Destroy() {
	
	}
	
	@Override
	protected boolean registerReceiver() {
		return false;
	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}
	
	@Override
	protected void oonReceive(String action, int resultcode, Bundle bundle) {
	}
	
	/**
	 * Broadcasts the "CustomerMaintainContactActivity" action with no extras after a save, delete
	 * or import succeeds.
	 */
	private void sendRefreshBroadcast() {
		Intent intent = new Intent();
		intent.setAction("CustomerMaintainContactActivity");
		sendBroadcast(intent);
	}
	
	/**
	 * Sends every form field in a single request. Title and statusKey come from the pickers or the
	 * loaded record, not from the text views. Success (1539) broadcasts a refresh and closes the
	 * screen; failure (1540) shows the server's description.
	 */
	private void saveContact() {
		String position = etPosition.getText().toString();
		String department = etDepartment.getText().toString();
		String telephone = etPhone.getText().toString();
		String email = etEmail.getText().toString();
		String notes = etNotes.getText().toString();
		
		requestUrl = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		RequestParams params = new RequestParams();
		
		requestUrl += "/app/custom/savecontactcompinfo";
		try {
			requestUrl += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// contactId and custConId are "" in create mode unless the intent supplied them.
		params.add("custid", custId);
		params.add("contactid", contactId);
		params.add("custconid", custConId);
		params.add("ismain", isMainFlag);
		params.add("position", position);
		params.add("department", department);
		params.add("title", title);
		params.add("status", statusKey);
		params.add("telephone", telephone);
		params.add("email", email);
		params.add("notes", notes);
		
		doNothing();
		
		if (skipSubmit) {
			skipSubmit = false;
			return;
		}
		
		// the query string carries the session token, so only the path is logged
		Logger.getLogger(logTag).debug("params=" + params + "submit_url=" + requestUrl.split("\\?")[0]);
		pDialog.show();
		contactHttpApi.submitCustomerSave(handler, requestUrl, params);
	}
	
	/** Shows the main-contact star in the nav bar according to the contact state and privileges. */
	private void updateDoneButton() {
		Log.i("tag", "isMainComp==1=="+isMainComp);
		Log.i("tag", "isMainComp==2=="+fromPage);
		if (TextUtils.isEmpty(fromPage)) {
			if (privilegeMode.equals(PrivilegeMode.all) || privilegeMode.equals(PrivilegeMode.edit)) {
				navBarLayout.setDoneImageView(doneIconRes, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (doneIconRes == R.drawable.xinghao1) {
							importContact();
						}
					}
				});
			} else if(doneIconRes == R.drawable.xinghao) {
				navBarLayout.setDoneImageView(doneIconRes, null);
			}
		} else {
			if (isMainComp) {
				navBarLayout.setDoneImageView(R.drawable.xinghao, null);
			}else if(isEnabled){
				navBarLayout.setDoneImageView(R.drawable.xinghao1,  new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setMainCompany();
					}
				});
			}
		}
	}
	
	/**
	 * Used for read-only privilege. It disables the inputs and pickers so neither typing nor the
	 * title and status pickers can change anything.
	 */
	private void disableEditing() {
		etPosition.setEnabled(false);
		etDepartment.setEnabled(false);
		ivImContact.setEnabled(false);
		tvTitle.setEnabled(false);
		tvStatus.setEnabled(false);
		etPhone.setEnabled(false);
		etEmail.setEnabled(false);
		etNotes.setEnabled(false);
		tvRelevanceCustomer.setTextColor(Color.BLACK);
	}
	
	/**
	 * Loads the existing record for custId and custConId. The reply is message 1429 with the
	 * model, or 1430 with a FailureMsgBean.
	 */
	private void requestData() {
		requestUrl = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		requestUrl += "/app/custom/contactcompinfo";
		try {
			requestUrl += "?token=" + URLEncoder.encode(token, "utf-8") + "&custid=" + custId + "&custconid=" + custConId;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pDialog.show();
		// the query string carries the session token, so only the path is logged
		Logger.getLogger(logTag).debug("submit_url=" + requestUrl.split("\\?")[0]);
		contactHttpApi.loadMaintainContacts(handler, requestUrl);
	
	}
	
	private void setData() {
		// custId is replaced by the server's value, so later save, import and delete calls use the
		// loaded customer.
		custId = contactModel.getCustid() == null ? "" : contactModel.getCustid();
		title = contactModel.getTitle();
		statusKey = contactModel.getStatus();
		custName = contactModel.getCustname();
		// The status text shown is the lookup value matching the key, not the raw key.
		String statusDesc = LookupCache.getLookupValue(this, statusList, statusKey);
		String ismain = contactModel.getIsmain() == null ? "0" : contactModel.getIsmain();
		isMainFlag = ismain;
		// An ismain of null counts as "0". A value other than "0" or "1" leaves doneIconRes
		// unchanged.
		if ("0".equals(ismain)) {
			doneIconRes = R.drawable.xinghao1;
		} else if ("1".equals(isMainFlag)) {
			doneIconRes = R.drawable.xinghao;
		}
		updateDoneButton();
		etRelevanceCustomer.setText(custName);
		tvStatus.setText(statusDesc);
		tvTitle.setText(contactModel.getTitledesc());
		etPosition.setText(contactModel.getPosition());
		etDepartment.setText(contactModel.getDepartment());
		etPhone.setText(contactModel.getTelephone());
		etEmail.setText(contactModel.getEmail());
		etNotes.setText(contactModel.getNotes());
	}
	
	/**
	 * Gets every DataHelper reply on the main thread. The progress dialog is closed first for
	 * every message. Failure cases cast obj to FailureMsgBean and swallow any exception, so a
	 * wrong payload just shows no error.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissDialog();
			switch (msg.what) {
			case 1285: // request error
				try {
					int error = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(CustomerMaintainContactActivity.this, R.string.error, error, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).debug(e.getMessage());
				}
				break;
			case 1429: // contact info loaded
				contactModel = (CustomerMaintainContactModel) msg.obj;
				// A null model leaves the form as it is; nothing is shown to the user.
				if (contactModel == null) {
					return;
				}
				setData();
				break;
			case 1430: // contact info failed
				try {
					String error2 = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(CustomerMaintainContactActivity.this, R.string.error, error2, R.string.ok, null, false);
				} catch (Exception e1) {
				}
				break;
			case 1539: // save succeeded
				sendRefreshBroadcast();
				finish();
				break;
			case 1540: // save failed
				try {
					String error3 = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(CustomerMaintainContactActivity.this, R.string.error, error3, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1553: // import succeeded
				dismissDialog();
				// After an import the contact counts as main, so the star switches to its fixed
				// state and isMainFlag is "1" for any later save.
				doneIconRes = R.drawable.xinghao;
				isMainFlag = "1";
				updateDoneButton();
				sendRefreshBroadcast();
				break;
			case 1554: // import failed
				try {
					dismissDialog();
					String error4 = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(CustomerMaintainContactActivity.this, R.string.error, error4, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1561: // delete succeeded
				dismissDialog();
				sendRefreshBroadcast();
				finish();
				break;
			case 1568: // delete failed
				try {
					dismissDialog();
					String error5 = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(CustomerMaintainContactActivity.this, R.string.error, error5, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1617: // titles loaded
				dismissDialog();
				// The title list goes to the picker, and the chosen item returns under
				// requestCodeCustomer.
				List<CustomerContactModel> models = (List<CustomerContactModel>) msg.obj;
				openSelectCustomer(models);
				break;
			case 1618: // titles failed
				try {
					dismissDialog();
					String error6 = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(CustomerMaintainContactActivity.this, R.string.error, error6, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestCodeCustomer) {
			if (data == null) {
				return;
			}
			
			Bundle bundle = data.getExtras();	
			CustomerContactModel model = (CustomerContactModel) bundle.getSerializable("model");
			
			tvTitle.setText(model.getDesc());
			tvTitle.setBackgroundResource(R.color.White);
			// The title key, not the shown description, is what saveContact sends.
			this.title = model.getTitle();
		} else if (requestCode == requestCodeLookup) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			LookupModel lookModel = (LookupModel) bundle.getSerializable("model");
			
			tvStatus.setText(lookModel.getValue() == null ? "" : lookModel.getValue());
			tvStatus.setBackgroundResource(R.color.White);
			// Only the key is sent on save; the text shown is the lookup value, or "" if it has
			// none.
			statusKey = lookModel.getKey();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Taps on the importance switch toggle isMainFlag between "0" and "1" and swap the switch
		// image to match.
		switch (v.getId()) {
		case R.id.iv_im_contact:
			if ("0".equals(isMainFlag)) {
				ivImContact.setBackgroundResource(R.drawable.switchbutton_on);
				isMainFlag = "1";
			} else {
				ivImContact.setBackgroundResource(R.drawable.switchbutton_off);
				isMainFlag = "0";
			}
			break;

		case R.id.tv_customer_touxians:
				requestTitle();
			break;

		case R.id.tv_customer_estatuss:
			openLookup(statusList, requestCodeLookup, statusKey);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (updateFormContact) {
				mySendBroadcast("CustomerMaintainContactActivity", 0,  null);
			}
			finish();
		}
		return false;
	}
	
	/**
	 * Passes the title options as the serializable "data" extra with "customer_sign" 2. The chosen
	 * model comes back in onActivityResult.
	 */
	private void openSelectCustomer(List<CustomerContactModel> infoList) {
		Intent intent = new Intent(this, SelectCustomerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable) infoList);
		bundle.putInt("customer_sign", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCodeCustomer);
	}
	
	/**
	 * Marks this contact as main for custId and custConId on behalf of the logged-in employee,
	 * sent as "docemp". The reply is 1553 on success or 1554 on failure.
	 */
	private void importContact() {
		requestUrl = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		RequestParams params = new RequestParams();
	
		requestUrl += "/app/custom/importcontact";
		try {
			requestUrl += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(empInfo.get("empid"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		params.add("customer", custId);
		params.add("custconid", custConId);
		
		pDialog.show();
		contactHttpApi.submitCustomerRemark(handler, requestUrl, params);
	}
	
	
	/**
	 * Deletes the contact from the customer. The only caller is the confirm dialog's OK action.
	 * Success (1561) broadcasts a refresh and closes the screen.
	 */
	private void deleteContact() {
		requestUrl = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		RequestParams params = new RequestParams();
		
		requestUrl += "/app/custom/deletecontact";
		try {
			requestUrl += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(empInfo.get("empid"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		params.add("contact", contactId);
		params.add("customer", custId);
		
		pDialog.show();
		contactHttpApi.submitCustomerAction(handler, requestUrl, params);
	}
	
	public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			// Each bottom button's tag is an ActionTag whose id is the number given to addButton
			// in refreshButtons.
			int actionId = ((ActionTag)v.getTag()).getId();
			switch (actionId) {
			case 28:
				saveContact();
				break;

			case 2:
				// Delete needs confirmation first; the request only goes out from the dialog's
				// confirm listener.
				DialogHelper.getInstance().showOkCancelDialog(CustomerMaintainContactActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteContact();
					}
				}, true);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Makes this customer the contact's main company, calling AsyncHttpController directly instead
	 * of DataHelper. The URL and token are local variables, so the requestUrl and token fields are
	 * left untouched. Only a reply whose "code" is "0" has an effect; any other code is ignored
	 * with no message.
	 */
	public void setMainCompany() {
		
		  String requestUrl = CookieTool.getValue(this,SessionKeys.loginUrl,SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		  requestUrl += "/app/cont/maincomp";
	      RequestParams requestParams = null;
	      String token = CookieTool.getValue(this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
	      requestParams = new RequestParams();
	      try {
			requestUrl += "?token=" + URLEncoder.encode(token, "utf-8");
			requestParams.add("contactid", contactId);
			requestParams.add("custid", custId);
			requestParams.add("custconid", custConId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	     
	      // the query string carries the session token, so only the path is logged
	      Logger.getLogger(logTag).debug("我得到的submit_url="+requestUrl.split("\\?")[0]);
	      Logger.getLogger(logTag).debug("requestParams=="+requestParams);
		  asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
	      asyncAndroidHttpUtil.post(this,
	    		  requestUrl,
					requestParams,
					1,
					true,
					false,
	          new HaiResponseHandler() {
	            @Override
	            public void onHaiSuccess(Object object) {
	                try {
	                	 JSONObject jsonObject = (JSONObject) object;
	                	 if("0".equals(jsonObject.getString("code"))){
	                		 Bundle bundle = new Bundle();
	                		 // The "refresh_cognatebus" broadcast carries setmaincomp "yes" and
	                		 // the customer name for its receivers.
	                		 bundle.putString("setmaincomp", "yes");
	                		 bundle.putString("custidesc", custName);
	                		 mySendBroadcast("refresh_cognatebus", 0, bundle);
	                	 
	                		 // Once the call succeeds, isMainComp makes updateDoneButton show the
	                		 // fixed star with no tap action.
	                		 doneIconRes = R.drawable.xinghao;
	                		 isMainComp = true;
	                		 
	                		 updateDoneButton();
	                	 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
	           }
	            @Override
	            public void onHaiSuccessOther(Object string) {
	            }
	      });
	}

	/**
	 * Opens the lookup picker with the options and the current key as "cache", so the picker can
	 * show the current choice. A tap is ignored unless more than 1000 ms have passed since the
	 * last accepted open, which stops a double tap from opening two pickers.
	 */
	private void openLookup(List<LookupModel> models, int requestCode, String cache) {
		int nowClickTime = (int) System.currentTimeMillis();
		if (Math.abs(nowClickTime - lastClickTime) > 1000) {
			lastClickTime = nowClickTime;
			Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", (Serializable) models);
			bundle.putString("cache", cache);
			intent.putExtras(bundle);
			startActivityForResult(intent, requestCode);
		}
	}
	
	private void doNothing() {
	}
}
