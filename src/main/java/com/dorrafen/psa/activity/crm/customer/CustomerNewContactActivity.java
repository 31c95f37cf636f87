/*
 * Shows a form for adding or editing one customer contact and sends it to the server. The intent
 * picks the mode: add mode presets the picker fields from cached lookup lists and the saved
 * country, while edit mode fetches the contact and fills the form, with the privilege mode
 * deciding editability and the delete button. Picker views open selector activities whose results
 * return through onActivityResult and set both the shown text and the key that is sent. Each
 * server call shows the progress dialog and hands requestHandler the reply, which reacts by
 * message code.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.config.SettingsStore;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.ErrorInfo;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerNewContactActivity extends BaseActivity implements View.OnClickListener{
	// 控件
	private TextView titleView,sexView,salutationText,classificationText,countryText;
	private EditText nameEdit,positionEdit,departmentEdit,telephoneEdit,phoneEdit,wechatEdit,emailEdit,addressEdit,
			provinceEdit,cityEdit,zipcodeEdit,notesEdit;

	private	ImageView imSwitch;

	private LinearLayout deleteAndSaveLayout, deleteLayout, saveLayout, bottomButtonLayout;
	private RelativeLayout imLayout;
	protected TextView saveText, deleteText;
	private TextView importantLabel, nameLabel, sexLabel, salutationLabel, classificationLabel, positionLabel,
			departmentLabel, titleLabel, telephoneLabel, phoneLabel, wechatLabel, emailLabel, addressLabel, countryLabel, provinceLabel,
			cityLabel, zipcodeLabel, notesLabel;
	/**
	 * Employee values read from settings; only the "empid" entry is used, URL-encoded as docemp in
	 * the query of each request.
	 */
	private Map<String, String> employeeInfo;
	private String logTag = "CustomerNewContactActivity";

	// 变量
	private String contactId = "";
	/**
	 * Read from the "customer" extra and sent as "customer" by saveContact and importContact.
	 */
	private String customerId = "";
	/**
	 * Status sent as "status" on save, "0" or "1": the switch toggles it, the loaded detail
	 * overwrites it, and a 1553 reply sets it to "1".
	 */
	private String status = "0";
	/**
	 * Mode from the "input_sign" extra, compared with modeAdd and modeEdit; any other value takes
	 * neither branch in initDate, so nothing is preset and no detail is loaded.
	 */
	private int inputSign;
	private int modeAdd = 1;
	private int modeEdit = 2;
	/**
	 * Read from server settings in readIntentData and URL-encoded into every request query.
	 */
	private String token = "";
	/**
	 * Rebuilt from the base server URL by each request method, so it only holds the most recently
	 * built address.
	 */
	private String url = "";
	/**
	 * Icon for the nav bar's right button; a tap imports the contact only while this is xinghao1,
	 * so after the switch to xinghao taps do nothing.
	 */
	private int rightIconRes = R.drawable.xinghao1;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the five pickers apart only
	 * by these values, so they must stay distinct.
	 */
	private int requestTitle = 273;
	private int requestSex = 274;
	private int requestSalutation = 275;
	private int requestClassification = 276;
	private int requestCountry = 277;
	/**
	 * Keys of the chosen lookup entries, sent on save; the text views show only the matching
	 * display values.
	 */
	private String sexKey = "";
	private String salutationKey = "";
	private String countryKey = "";
	/**
	 * Title key sent as "title"; the title view shows its description instead.
	 */
	private String title = "";
	private String classificationKey = "";
	/**
	 * Tracks the switch image and flips with status on each tap; it starts false and is not set
	 * from the loaded detail.
	 */
	private boolean imOn = false;
	/**
	 * Set from the 1429 reply, then read by showContactDetail.
	 */
	private CustomerDetailContactDeModel contactDetail;
	/**
	 * Set by validateRequired and cleared again by saveContact once checked.
	 */
	protected boolean validationFailed = false;
	/**
	 * The "InfoFrom" extra, or "" when absent, so the equals call in sendRefreshBroadcast never
	 * runs on null.
	 */
	private String infoFrom = "";
	private String contactDetailSource = "ContactDetail";

	// API
	private CustomerApi contactService = CustomerApi.getInstance();

	/**
	 * Replaced in readIntentData with the cached lookup lists; these empty lists hold only until
	 * then.
	 */
	private List<LookupModel> genderList = new ArrayList<LookupModel>();
	private List<LookupModel> salutationList = new ArrayList<LookupModel>();
	private List<LookupModel> countryList = new ArrayList<LookupModel>();
	private List<LookupModel> classificationList = new ArrayList<LookupModel>();
	/**
	 * Starts as none and is replaced in findViewById with the delete mode from CrmPrivilegeCache.
	 */
	protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;

	/**
	 * Low 32 bits of the millisecond clock when a lookup picker last opened; 0 at start.
	 */
	protected int lastClickTime = 0;


	@Override
	protected int getLayoutId() {
		return R.layout.customernewcontactactivity_layout;
	}

	@Override
	protected void findViewById() {

		// Views are found before listeners attach to them, and readIntentData fills inputSign and
		// the lookup lists that initDate reads.
		privilegeMode = CrmPrivilegeCache.getInstance(this).getDeleteMode();
		initViews();
		setListeners();
		readIntentData();



	}

	@Override
	protected void Destroy() {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	@Override
	protected void oonReceive(String intentAction, int resultCode, Bundle bundle) {
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// Kept in a field so setupRightButton can later set the right-hand icon on the same bar.
		this.navBarLayout = navBarLayout;
		this.navBarLayout.setTitle(R.string.customer_weihulianxiren);
		this.navBarLayout.setHomeAsUp(this);
	}

	// 处理接口返回的消息
	private Handler requestHandler = new Handler() {
		// Built with the no-argument Handler constructor, so replies run on the Looper of the
		// thread that created the activity; the isFinishing check drops replies arriving once the
		// screen is closing, and each handled code closes the progress dialog first.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if(!isFinishing()){
				switch (msg.what) {
					case 1617:

						dismissDialog();
						// The list in msg.obj goes straight to the title selector.
						List<CustomerContactModel> titleList = (List<CustomerContactModel>) msg.obj;
						openTitleSelector(titleList);
						break;

					case 1618:
						dismissDialog();
						// Codes carrying an ErrorInfo show its message in a dialog; a wrong
						// payload type or a failing dialog is caught and ignored so the handler
						// keeps working.
						try {
							ErrorInfo errorInfo = (ErrorInfo)msg.obj;
							String errorTitle = errorInfo.getMessage();
							DialogHelper.getInstance().showListDialog(CustomerNewContactActivity.this, R.string.error, errorTitle, R.string.ok, null,false);
						} catch (Exception e) {
						}
						break;
					case 1285:
						dismissDialog();
						try {
							// This code carries its error value in arg1 rather than obj, and that
							// value is passed to the dialog.
							int error = msg.arg1;
							DialogHelper.getInstance().showLoadingDialog(CustomerNewContactActivity.this, R.string.error, error, R.string.ok);
						} catch (Exception e) {
							Logger.getLogger(logTag).log((Object) e.getMessage());
						}
						break;
					case 1540:
						dismissDialog();
						try {
							ErrorInfo errorInfo = (ErrorInfo)msg.obj;
							String errorTitle = errorInfo.getMessage();
							DialogHelper.getInstance().showListDialog(CustomerNewContactActivity.this, R.string.error, errorTitle, R.string.ok, null,false);
						} catch (Exception e) {

						}
						break;
					case 905:
						dismissDialog();
						try {
							// No payload is read here; a fixed localized system-exception text is
							// shown.
							DialogHelper.getInstance().showListDialog(CustomerNewContactActivity.this, R.string.error, ResourceCache.getInstance(CustomerNewContactActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null,false);
						} catch (Exception e) {
						}
						break;
					case 1429:
						dismissDialog();
						// Stores the fetched contact so showContactDetail can fill the form from
						// it.
						contactDetail = (CustomerDetailContactDeModel)msg.obj;
						showContactDetail();
						break;
					case 1430:
						dismissDialog();
						try {
							ErrorInfo errorInfo = (ErrorInfo)msg.obj;
							String errorTitle = errorInfo.getMessage();
							DialogHelper.getInstance().showListDialog(CustomerNewContactActivity.this, R.string.error, errorTitle, R.string.ok, null,false);
						} catch (Exception e) {
						}
						break;
					case 1539:
						dismissDialog();
						// The refresh broadcast goes out before finish so a listening screen can
						// update; 1561 does the same.
						sendRefreshBroadcast();
						finish();

						break;
					case 1561:
						dismissDialog();
						sendRefreshBroadcast();
						finish();
						break;
					case 1568:
						dismissDialog();
						try {
							ErrorInfo errorInfo = (ErrorInfo)msg.obj;
							String errorTitle = errorInfo.getMessage();
							DialogHelper.getInstance().showListDialog(CustomerNewContactActivity.this, R.string.error, errorTitle, R.string.ok, null,false);
						} catch (Exception e) {
						}
						break;
					case 1553:
						dismissDialog();
						// The contact now counts as important: icon and status change and the
						// right button is rebuilt, whose listener then ignores taps.
						rightIconRes = R.drawable.xinghao;
						status = "1";
						setupRightButton();
						sendRefreshBroadcast();
						break;
					case 1554:
						dismissDialog();
						try {
							ErrorInfo errorInfo = (ErrorInfo)msg.obj;
							String errorTitle = errorInfo.getMessage();
							DialogHelper.getInstance().showListDialog(CustomerNewContactActivity.this, R.string.error, errorTitle, R.string.ok, null,false);
						} catch (Exception e) {
						}
						break;
				}
			}
		}
	};


	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Created first because each request method shows pDialog.
		createProgressDialog(this);

		if(inputSign == modeAdd){
			// The saved country key is kept even when countryList is empty and is then sent on
			// save without a shown name.
			countryKey = SettingsStore.getString(this, SettingsStore.LocalKeys.FILE, SettingsStore.LocalKeys.COUNTRY, 4);

			imLayout.setVisibility(View.VISIBLE);
			imSwitch.setBackgroundResource(R.drawable.switchbutton_off);
			// Sex, salutation and classification default to the first cached entry; with an empty
			// list the key stays "" and the view is left unchanged.
			if (genderList.size() > 0) {
				sexKey = genderList.get(0).getKey();
				sexView.setText(genderList.get(0).getValue());

			}
			if (salutationList.size() > 0) {
				salutationKey = salutationList.get(0).getKey();
				salutationText.setText(salutationList.get(0).getValue());
			}
			if (countryList.size() > 0 && !TextUtils.isEmpty(countryKey)) {
				String name = LookupCache.getLookupValue(this, countryList, countryKey);
				countryText.setText(name);
			}
			if (classificationList.size() > 0) {
				classificationKey = classificationList.get(0).getKey();
				classificationText.setText(classificationList.get(0).getValue());
			}
		}else if(inputSign == modeEdit){
			// Check privilege hides the buttons and locks every field; all and none show delete;
			// edit skips both steps.
			if (privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.check)) {
				bottomButtonLayout.setVisibility(View.GONE);
				disableEditing();
			} else if (!privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.edit)) {
				deleteLayout.setVisibility(View.VISIBLE);
			}
			// The form is filled only when the 1429 reply arrives.
			requestContactDetail();
		}


	}

	// 根据开关状态设置右上角图标
	private void updateImportantIcon(){
		// Only edit mode with all or edit privilege sets up the right button here; other cases
		// leave the nav bar without it from this path.
		if(inputSign == modeEdit){
			if (privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.all) || privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.edit)) {
				updateIconFromStatus();
				setupRightButton();

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_customer_im:
			// Each tap flips the image, status and imOn together, so the three stay in step.
			if (imOn) {
				imSwitch.setBackgroundResource(R.drawable.switchbutton_off);
				status = "0";
				imOn = false;

			} else {
				imSwitch.setBackgroundResource(R.drawable.switchbutton_on);
				status = "1";
				imOn = true;
			}

			break;
		case R.id.ll_deleteAndSave_save:
			saveContact();
			break;
		case R.id.ll_deleteAndSave_delete:
			// Deletion runs only from the confirm callback of the OK/cancel dialog.
			DialogHelper.getInstance().showOkCancelDialog(this, R.string.customer_deletecontact, R.string.Message, 0, 0, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteContact();

				}
			}, true);
			break;
		case R.id.tv_sex:
			Logger.getLogger(logTag).log((Object) ("genderlist=" + genderList.toString()));
			openLookupSelector(genderList, requestSex);
			break;
		case R.id.tv_chengwei:
			openLookupSelector(salutationList, requestSalutation);
			break;
		case R.id.tv_guojia:
			openLookupSelector(countryList, requestCountry);
			break;
		case R.id.tv_fenlei:
			openLookupSelector(classificationList, requestClassification);
			break;
		case R.id.tv_touxian:
			// Title choices come from the server rather than a cached list, so a request goes out
			// first and the selector opens on the 1617 reply.
			requestTitleList();
			break;
		default:
			break;
		}
	}

	private void openTitleSelector(List<CustomerContactModel> list) {
		Intent intent = new Intent(this, SelectCustomerActivity.class);
		Bundle bundle = new Bundle();
		// The list goes under "data" with customer_sign 2; the choice comes back in
		// onActivityResult under requestTitle.
		bundle.putSerializable("data", (Serializable)list);
		bundle.putInt("customer_sign", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestTitle);
	}

	// 获取头衔列表
	private void requestTitleList() {
		// Base server URL plus endpoint path; token and employee id are URL-encoded while the
		// contact id is appended as is. UTF-8 is a charset every Java platform supports, so the
		// encoding exception does not occur.
		url = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				4);
		url += "/app/custom/findtitle";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
					+ URLEncoder.encode(employeeInfo.get("empid"), "utf-8")+"&contact="+contactId;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Shown before the asynchronous call; requestHandler dismisses it whichever code comes
		// back.
		pDialog.show();
		contactService.loadCustomerTitles(requestHandler, url);
	}

	private void openLookupSelector(List<LookupModel> list, int request) {
		// Debounce on truncated millisecond values: taps at 5000 and 5600 differ by 600, so the
		// second is ignored; a tap at 6100 differs by 1100 and opens the picker. Only pickers
		// opened here are debounced, not the title picker.
		int currentTime = (int) System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTime) > 1000) {
			lastClickTime = currentTime;
			Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", (Serializable) list);
			Logger.getLogger(logTag).log((Object) ("list=" + list.toString()));
			intent.putExtras(bundle);
			startActivityForResult(intent, request);
		}
	}

	private void sendRefreshBroadcast(){
		// Only screens opened with InfoFrom "ContactDetail" get the refresh broadcast, with the
		// action "CustomerNewContactActivity".
		if(infoFrom.equals(contactDetailSource)){
			Intent intent = new Intent();
			intent.setAction("CustomerNewContactActivity");
			sendBroadcast(intent);
		}
	}

	// 获取上一个页面信息
	private void readIntentData() {
		Intent intent = getIntent();
		contactId = intent.getStringExtra("contact");
		// A missing "input_sign" defaults to 2, which is modeEdit.
		inputSign = intent.getIntExtra("input_sign", 2);
		customerId = intent.getStringExtra("customer");
		infoFrom = intent.getStringExtra("InfoFrom")==null?"":intent.getStringExtra("InfoFrom");
		token = SettingsStore.getString(this, SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN, 4);
		employeeInfo = SettingsStore.getValues(CustomerNewContactActivity.this, SettingsStore.EmpKeys.FILE, SettingsStore.ServerKeys.EMP_ID);

		// The four lists come from LookupCache by category name and feed both the pickers and
		// key-to-text lookups.
		genderList = LookupCache.getInstance(CustomerNewContactActivity.this).getLookupList("gender");
		salutationList = LookupCache.getInstance(CustomerNewContactActivity.this).getLookupList("SALUTATION");
		countryList = LookupCache.getInstance(CustomerNewContactActivity.this).getLookupList("COUNTRY");
		classificationList = LookupCache.getInstance(CustomerNewContactActivity.this).getLookupList("CMPERSONTYPE");
	}

	// 联系人详情
	private void requestContactDetail() {
		url = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				4);
		url += "/app/custom/contactdetail";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
					+ URLEncoder.encode(employeeInfo.get("empid"), "utf-8")+"&contact="+contactId;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// 日志中不输出带 token 的查询参数
		Logger.getLogger(logTag).log((Object) ("submit_url=" + url.split("\\?")[0]));
		pDialog.show();
		contactService.getContactDetail(requestHandler, url);
	}

	private void showContactDetail() {
		// Status is set first so updateImportantIcon sees the fetched value.
		status = contactDetail.getStatus();
		updateImportantIcon();

		title = contactDetail.getTitle();
		titleView.setText(contactDetail.getTitledesc());

		sexKey = contactDetail.getSex();
		// Each lookup key is kept for saving and shown as the value found for it in the matching
		// cached list.
		String sex = LookupCache.getLookupValue(this, genderList, contactDetail.getSex());
		sexView.setText(sex);

		salutationKey = contactDetail.getAppellation();
		String appellation = LookupCache.getLookupValue(this, salutationList, contactDetail.getAppellation());
		salutationText.setText(appellation);

		countryKey = contactDetail.getCountry();
		String country = LookupCache.getLookupValue(this, countryList, contactDetail.getCountry());
		countryText.setText(country);

		classificationKey = contactDetail.getClassification();
		String classification = LookupCache.getLookupValue(this, classificationList, contactDetail.getClassification());

		classificationText.setText(classification);
		// Free-text fields are copied from the detail unchanged.
		nameEdit.setText(contactDetail.getContactname());
		positionEdit.setText(contactDetail.getPosition());
		departmentEdit.setText(contactDetail.getDepartment());
		telephoneEdit.setText(contactDetail.getTelephone());
		phoneEdit.setText(contactDetail.getPhone());
		wechatEdit.setText(contactDetail.getWechat());
		emailEdit.setText(contactDetail.getEmail());
		addressEdit.setText(contactDetail.getAddress());
		provinceEdit.setText(contactDetail.getProvince());
		cityEdit.setText(contactDetail.getCity());
		zipcodeEdit.setText(contactDetail.getZipcode());
		notesEdit.setText(contactDetail.getNotes());

	}

	private void setupRightButton() {
		// The listener reads rightIconRes when tapped, not when set, so a later icon change also
		// changes what the tap does.
		navBarLayout.setDoneImageView(rightIconRes, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightIconRes == R.drawable.xinghao1) {
					importContact();
				}
			}
		});
	}
	
	/**
	 * 初始化
	 */
	public void initViews() {
		// Every view is found before initLabels runs, since it writes to the label views; the
		// delete/save bar is made visible here.
		titleView = (TextView) findViewById(R.id.tv_touxian);
		nameEdit = (EditText) findViewById(R.id.et_name);
		sexView = (TextView) findViewById(R.id.tv_sex);
		salutationText = (TextView) findViewById(R.id.tv_chengwei);
		classificationText = (TextView) findViewById(R.id.tv_fenlei);
		positionEdit = (EditText) findViewById(R.id.et_zhiwu);
		titleLabel = (TextView) findViewById(R.id.tv_touxian_left);
		departmentEdit = (EditText) findViewById(R.id.et_bumen);
		telephoneEdit = (EditText) findViewById(R.id.et_dianhua);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		wechatEdit = (EditText) findViewById(R.id.et_weixin);
		emailEdit = (EditText) findViewById(R.id.et_email);
		addressEdit = (EditText) findViewById(R.id.et_address);
		countryText = (TextView) findViewById(R.id.tv_guojia);
		provinceEdit = (EditText) findViewById(R.id.et_zhousheng);
		cityEdit = (EditText) findViewById(R.id.et_city);
		zipcodeEdit = (EditText) findViewById(R.id.et_youbian);
		notesEdit = (EditText) findViewById(R.id.et_note);
		imLayout = (RelativeLayout) findViewById(R.id.rll_customer_im);
		imSwitch = (ImageView) findViewById(R.id.iv_customer_im);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.customer_bottom_button);
		deleteAndSaveLayout = (LinearLayout) findViewById(R.id.ll_deleteAndSave);
		deleteLayout = (LinearLayout) findViewById(R.id.ll_deleteAndSave_delete);
		saveLayout = (LinearLayout) findViewById(R.id.ll_deleteAndSave_save);
		deleteAndSaveLayout.setVisibility(View.VISIBLE);
		saveText = (TextView) findViewById(R.id.tv_deleteAndSave_save);
		deleteText = (TextView) findViewById(R.id.tv_deleteAndSave_delete);
		importantLabel = (TextView) findViewById(R.id.tv_customer_imm);
		nameLabel = (TextView) findViewById(R.id.tv_name_leftt);
		sexLabel = (TextView) findViewById(R.id.tv_sex_leftt);
		salutationLabel = (TextView) findViewById(R.id.tv_chengwei_leftt);
		classificationLabel = (TextView) findViewById(R.id.tv_fenlei_left);
		positionLabel = (TextView) findViewById(R.id.tv_zhiwu_left);
		departmentLabel = (TextView) findViewById(R.id.tv_bumen_left);
		telephoneLabel = (TextView) findViewById(R.id.tv_dianhua_leftt);
		phoneLabel = (TextView) findViewById(R.id.tv_phone_leftt);
		wechatLabel = (TextView) findViewById(R.id.tv_weixin_left);
		emailLabel = (TextView) findViewById(R.id.tv_email_leftt);
		addressLabel = (TextView) findViewById(R.id.tv_address_left_);
		countryLabel = (TextView) findViewById(R.id.tv_guojia_left);
		provinceLabel = (TextView) findViewById(R.id.tv_zhousheng_left);
		cityLabel = (TextView) findViewById(R.id.tv_city_left);
		zipcodeLabel = (TextView) findViewById(R.id.tv_youbian_left);
		notesLabel = (TextView) findViewById(R.id.tv_note_);

		initLabels();
	}

	private void initLabels()  {
		// Labels take their text from ResourceCache's localized strings instead of the layout.
		importantLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_importantMan));
		nameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_name));
		sexLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_sex));
		salutationLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_chengwei));
		classificationLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_fenlei));
		positionLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhiwu));
		departmentLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_bumen));
		titleLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_touxian));
		telephoneLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_dianhua));
		phoneLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_phone));
		wechatLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_weixin));
		emailLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_email));
		addressLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address));
		countryLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_guojia));
		provinceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhousheng));
		cityLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_city));
		zipcodeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.postalcode));
		notesLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_note));
		saveText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.save));
		deleteText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
	}
	
	/**
	 * 加监听
	 */
	private void setListeners() {
		// Only the picker views, the switch and the two buttons get this activity as listener;
		// text fields are typed into directly.
		titleView.setOnClickListener(this);
		sexView.setOnClickListener(this);
		salutationText.setOnClickListener(this);
		classificationText.setOnClickListener(this);
		countryText.setOnClickListener(this);
		imSwitch.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		notesEdit.setFocusableInTouchMode(true);
	}

	// 添加为重要联系人
	private void importContact() {
		// Token and employee go in the query, contact and customer in the request params; the
		// reply arrives at requestHandler.
		url = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				4);
		url += "/app/custom/importcontact";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
					+ URLEncoder.encode(employeeInfo.get("empid"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.add("contact", contactId);
		params.add("customer", customerId);
		pDialog.show();
		contactService.importContact(requestHandler, url, params);
	}

	// 删除联系人
	private void deleteContact() {
		// Same URL scheme as importContact, with only the contact id in the params.
		url = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				4);
		url += "/app/custom/deletecontact";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
					+ URLEncoder.encode(employeeInfo.get("empid"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("contact", contactId);
		pDialog.show();
		contactService.deleteContact(requestHandler, url, params);
	}

	private void saveContact() {
		// Only the name is trimmed; the other fields are sent as typed.
		String name = nameEdit.getText().toString().trim();
		String position = positionEdit.getText().toString();
		String department = departmentEdit.getText().toString();
		String phone = telephoneEdit.getText().toString();
		String phoneNumber = phoneEdit.getText().toString();
		String wechat = wechatEdit.getText().toString();
		String email = emailEdit.getText().toString();
		String province = provinceEdit.getText().toString();
		String city = cityEdit.getText().toString();
		String address = addressEdit.getText().toString();
		String postcode = zipcodeEdit.getText().toString();
		String remarks = notesEdit.getText().toString();
		url = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				4);
		url += "/app/custom/savecontact";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
					+ URLEncoder.encode(employeeInfo.get("empid"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Picker fields send their keys, not the shown text, and contactId is sent in both modes.
		RequestParams params = new RequestParams();
		params.add("contact", contactId);
		params.add("customer", customerId);
		params.add("title", title);
		params.add("contactname", name);
		params.add("sex", sexKey);
		params.add("appellation", salutationKey);
		params.add("classification", classificationKey);
		params.add("position", position);
		params.add("department", department);
		params.add("telephone", phone);
		params.add("phone", phoneNumber);
		params.add("wechat", wechat);
		params.add("email", email);
		params.add("country", countryKey);
		params.add("province", province);
		params.add("city", city);
		params.add("address", address);
		params.add("zipcode", postcode);
		params.add("notes", remarks);
		params.add("status", status);

		// Params are built before validation but sent only if it passes; clearing the flag on
		// failure lets the next tap validate afresh, otherwise one failure would block every later
		// save.
		validateRequired();
		if(validationFailed){
			validationFailed = false;
		}else{
			// 日志中不输出带 token 的查询参数
			Logger.getLogger(logTag).log((Object) ("params=" + params + "submit_url=" + url.split("\\?")[0]));
			pDialog.show();
			contactService.saveContact(requestHandler, url, params);
		}

	}

	// 校验必填项：姓名、电话、邮箱
	private void validateRequired(){
		// All three required fields are checked even after one fails, so every empty one gets the
		// read_stroke background at once; name is trimmed but telephone and email are not, so text
		// of only spaces passes for those two.
		new EmptyFieldHighlighter().bind(nameEdit, 0);
		if(TextUtils.isEmpty(nameEdit.getText().toString().trim())){
			nameEdit.setBackgroundResource(R.drawable.read_stroke);
			validationFailed = true;
		}

		new EmptyFieldHighlighter().bind(telephoneEdit, 0);
		if(TextUtils.isEmpty(telephoneEdit.getText().toString())){
			telephoneEdit.setBackgroundResource(R.drawable.read_stroke);
			validationFailed = true;
		}

		new EmptyFieldHighlighter().bind(emailEdit, 0);
		if(TextUtils.isEmpty(emailEdit.getText().toString())){
			emailEdit.setBackgroundResource(R.drawable.read_stroke);
			validationFailed = true;
		}
	}

	private void updateIconFromStatus() {
		// Only "1" switches to xinghao; other values leave the current icon, which starts as
		// xinghao1.
		if (status.equals("1"))
			rightIconRes = R.drawable.xinghao;
	}

	@Override
	protected void onDestroy() {
		// Closes the progress dialog in case a request is still pending when the screen goes away.
		dismissDialog();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null data means the picker returned nothing; the early return leaves text and key
		// unchanged and also skips the super call. Each picker returns its choice under "model",
		// and the view's background is set to white.
		if (requestCode == requestSalutation) {// 称谓
			if(data == null){
				return;
			}
			LookupModel model = (LookupModel)data.getExtras().getSerializable("model");
			salutationText.setText(model.getValue());
			salutationText.setBackgroundResource(R.color.White);
			salutationKey = model.getKey();
		}else if (requestCode == requestSex) {// 性别
			if(data == null){
				return;
			}
			LookupModel model = (LookupModel)data.getExtras().getSerializable("model");
			sexView.setText(model.getValue());
			sexView.setBackgroundResource(R.color.White);
			sexKey = model.getKey();
		}else if (requestCode == requestCountry) {// 国家
			if(data == null){
				return;
			}
			LookupModel model = (LookupModel)data.getExtras().getSerializable("model");
			countryText.setText(model.getValue());
			countryText.setBackgroundResource(R.color.White);
			countryKey = model.getKey();
		}else if (requestCode == requestTitle) {// 头衔
			if(data == null){
				return;
			}
			// The title picker returns a CustomerContactModel: its description is shown and its
			// title is stored as the key.
			CustomerContactModel contact = (CustomerContactModel)data.getExtras().getSerializable("model");
			titleView.setText(contact.getDesc());
			titleView.setBackgroundResource(R.color.White);
			title = contact.getTitle();
		}else if (requestCode == requestClassification) {// 分类
			if(data == null){
				return;
			}
			LookupModel model = (LookupModel)data.getExtras().getSerializable("model");
			classificationText.setText(model.getValue());
			classificationText.setBackgroundResource(R.color.White);
			classificationKey = model.getKey();
		}


		// Reached for all other request codes and after each handled pick.
		super.onActivityResult(requestCode, resultCode, data);
	}


	private void disableEditing() {
		// A disabled view does not fire its click listener, so the pickers cannot open either; of
		// the labels, only titleLabel is disabled.
		titleView.setEnabled(false);
		nameEdit.setEnabled(false);
		sexView.setEnabled(false);
		salutationText.setEnabled(false);
		classificationText.setEnabled(false);
		positionEdit.setEnabled(false);
		titleLabel.setEnabled(false);
		departmentEdit.setEnabled(false);
		telephoneEdit.setEnabled(false);
		phoneEdit.setEnabled(false);
		wechatEdit.setEnabled(false);
		emailEdit.setEnabled(false);
		addressEdit.setEnabled(false);
		countryText.setEnabled(false);
		provinceEdit.setEnabled(false);
		cityEdit.setEnabled(false);
		zipcodeEdit.setEnabled(false);
		notesEdit.setEnabled(false);

		// Hiding the bar removes both save and delete.
		deleteAndSaveLayout.setVisibility(View.GONE);
	}
}
