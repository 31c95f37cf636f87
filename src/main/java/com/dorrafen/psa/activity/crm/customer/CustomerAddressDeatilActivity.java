/*
 * Shows one customer address, either as a blank form for adding (intent extra address_sign 1, the
 * default) or, with address_sign 2, loaded from the server for viewing or editing. Setup reads
 * session values and intent extras, then builds the bottom buttons and, in edit mode, requests the
 * stored detail. Every server call goes through the shared DataHelper and comes back as a Message
 * on the handler, which fills the form, shows an error, or broadcasts a refresh and closes. Type
 * and country are chosen in a picker activity and come back through onActivityResult. When the
 * login region is "1", the address and province edit fields trade roles, and display, labels and
 * save all swap them the same way.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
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
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles taps on the type, country and importance views itself; layout, title and data setup are
 * BaseActivity hooks overridden below.
 */
public class CustomerAddressDeatilActivity extends BaseActivity implements View.OnClickListener {

	protected String tag = "CustomerAddressDeatilActivity";

	protected BottomButtonBar bottomButtonBar;

	protected TextView typeView; // 类型
	protected TextView importantLabel;// 地址标题
	protected TextView countryView; // 国家
	protected EditText addressEdit; // 地址
	protected EditText provinceEdit; // 州省
	protected EditText cityEdit; // 城市
	protected EditText postalCodeEdit; // 邮编
	protected RelativeLayout importantLayout;
	protected ImageView importantSwitch; // 重要地址

	protected TextView typeLabel; // 地址类型
	protected TextView addressLabel;// 地址
	protected TextView countryLabel;// 国家
	protected TextView provinceLabel;// 州省
	protected TextView cityLabel;// 城市
	protected TextView postalCodeLabel;// 邮编

	protected String addressId = "";
	/**
	 * Importance flag sent on save as "0" or "1"; it is taken from the intent extra "status" when
	 * present, flipped by toggleImportant, and set to "1" by handler message 1553.
	 */
	protected String status = "0";
	protected String customer = "";
	protected String typeKey = "";
	protected String token = "";
	protected String url = "";
	/**
	 * Lookup key of the chosen country, which is what save sends; the views show the lookup value
	 * instead.
	 */
	protected String countryKey = "";
	/**
	 * Intent extra "editable": "0" makes the edit screen read-only and "1" makes the star
	 * clickable; a missing extra becomes "", which keeps the save and delete buttons but gives no
	 * clickable star.
	 */
	protected String editable = "";

	/**
	 * Shared helper that runs the HTTP calls and posts their results to handler.
	 */
	protected DataHelper dataHelper = DataHelper.getInstance();

	protected List<LookupModel> addressTypes = new ArrayList<LookupModel>();// 地址类型
	protected List<LookupModel> countries = new ArrayList<LookupModel>();// 国家

	/**
	 * Screen mode, compared with addSign and editSign; read from the intent with 1 as default.
	 */
	protected int addressSign;
	protected int addSign = 1;
	protected int editSign = 2;
	private TextView regionCountryView;
	private TextView regionCountryLabel;
	private RelativeLayout regionCountryLayout;
	private RelativeLayout countryLayout;
	protected LinearLayout bottomButtonLayout;
	/**
	 * Star in the title bar; setupDoneButton acts on a tap only while this is xinghao1, and
	 * updateDoneIcon or message 1553 switch it to xinghao.
	 */
	protected int doneIcon = R.drawable.xinghao1;
	protected Map<String, String> employeeInfo;
	/**
	 * onActivityResult routes a picker result by these two codes, so they must stay distinct.
	 */
	protected int typeRequestCode = 278;
	protected int countryRequestCode = 277;

	/**
	 * Any status other than "1" keeps doneIcon as it was, which is xinghao1 unless changed
	 * earlier.
	 */
	private void updateDoneIcon() {
		if (status.equals("0")) {

		} else if (status.equals("1")) {
			doneIcon = R.drawable.xinghao;
		}
	}

	protected boolean importantOn = false;
	protected boolean hasEmptyField = false;
	/**
	 * Milliseconds of the last picker that actually opened, truncated to int; one value serves
	 * both pickers, so a quick tap on type then country also counts as a repeat.
	 */
	protected int lastClickTime = 0;

	/**
	 * Builds the form for the current mode; needs addressSign, editable and both lookup lists from
	 * initParams and the bottomButtonBar created in initDate.
	 */
	private void initBySign() {
		if (addressSign == addSign) {
			bottomButtonLayout.removeAllViews();
			bottomButtonLayout.setVisibility(View.VISIBLE);
			// Id 28 is the one buttonClickListener maps to saveAddress.
			bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
			// A new address starts with the user's own country from the stored login data.
			countryKey = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.country, Context.MODE_MULTI_PROCESS);
			importantLayout.setVisibility(View.VISIBLE);
			importantSwitch.setBackgroundResource(R.drawable.switchbutton_off);
			// Defaults the type to the first lookup entry; with an empty list typeKey stays "" and
			// the view stays blank.
			if (addressTypes.size() > 0) {
				typeKey = addressTypes.get(0).getKey();
				typeView.setText(addressTypes.get(0).getValue());
			}
			if (countries.size() > 0 && !TextUtils.isEmpty(countryKey)) {
				String lookup = LookupCache.getLookupValue(this, countries, countryKey);
				// The two "" arguments also clear the province and address fields; only the
				// country text gets a value.
				fillAddress(lookup, "", "");
			}
		} else if (addressSign == editSign) {
			if ("0".equals(editable)) {
				bottomButtonLayout.setVisibility(View.GONE);
				// View-only: no buttons and all inputs disabled, yet the detail is still loaded
				// below.
				disableEditing();
			} else {
				bottomButtonLayout.removeAllViews();
				bottomButtonLayout.setVisibility(View.VISIBLE);
				bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
				// Id 2 opens the delete confirmation in buttonClickListener.
				bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
			}
			loadAddressDetail();
		}
	}

	private void loadAddressDetail() {
		String str = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		url = str + "/app/custom/addressdetail";
		try {
			// If CookieTool returns a null employeeInfo map, the get call here throws.
			url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + employeeInfo.get("empid") + "&address=" + addressId;

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		pDialog.show();
		dataHelper.loadAddressDetail(handler, url);
	}

	@Override
	protected void findViewById() {
		CrmPrivilegeCache.getInstance(this).getApproveMode();
		String loginRegion = CookieTool.UserInfoKeys.region;
		Map<String, String> map = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[] { loginRegion });
		if (map != null) {

			// region has to be set before initViews, because initResCache there swaps labels when
			// it is "1".
			region = map.get("region") == null ? "" : map.get("region");
		}
		initViews();
		initParams();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.customeraddressdeatilactivity_layout;
	}

	private void initParams() {
		// Every request URL is built from this token and the employee id read on the next line.
		token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		employeeInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
		Intent intent = getIntent();

		if (intent != null) {
			// A missing extra gives 1, the add mode.
			addressSign = intent.getIntExtra("address_sign", 1);
			addressId = intent.getStringExtra("address");

			// Keeps the initial "0" when the extra is absent.
			status = intent.getStringExtra("status") == null ? status : intent.getStringExtra("status");
			customer = intent.getStringExtra("customer");
			editable = intent.getStringExtra("editable") == null ? "" : intent.getStringExtra("editable");

			Logger.getLogger(tag).debug("address_sign=" + addressSign);
		}
		// These lists feed the pickers and turn stored keys into display text.
		addressTypes = LookupCache.getInstance(this).getLookupList("addressType");
		countries = LookupCache.getInstance(this).getLookupList("COUNTRY");

	}

	private void initViews() {
		typeView = (TextView) findViewById(R.id.tv_leiixngs);
		addressEdit = (EditText) findViewById(R.id.et_address);
		countryView = (TextView) findViewById(R.id.tv_guojia);
		provinceEdit = (EditText) findViewById(R.id.et_zhousheng);
		cityEdit = (EditText) findViewById(R.id.et_city);
		postalCodeEdit = (EditText) findViewById(R.id.et_youbian);
		importantLayout = (RelativeLayout) findViewById(R.id.rll_customer_im);
		importantSwitch = (ImageView) findViewById(R.id.iv_customer_im);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		regionCountryView = (TextView) findViewById(R.id.tv_guojia1);
		regionCountryLabel = (TextView) findViewById(R.id.tv_guojia_leftt1);
		regionCountryLayout = (RelativeLayout) findViewById(R.id.rll_guojia1);
		countryLayout = (RelativeLayout) findViewById(R.id.rll_guojia);
		importantLabel = (TextView) findViewById(R.id.tv_customer_im);
		typeLabel = (TextView) findViewById(R.id.tv_leiixng);
		addressLabel = (TextView) findViewById(R.id.tv_address_leftt);
		countryLabel = (TextView) findViewById(R.id.tv_guojia_leftt);
		provinceLabel = (TextView) findViewById(R.id.tv_zhousheng_leftt);
		cityLabel = (TextView) findViewById(R.id.tv_city_leftt);
		postalCodeLabel = (TextView) findViewById(R.id.tv_youbian_leftt);
		// Only these four views get taps; onClick dispatches on their ids.
		typeView.setOnClickListener(this);
		importantSwitch.setOnClickListener(this);
		countryView.setOnClickListener(this);
		regionCountryView.setOnClickListener(this);
		initResCache();
	}

	/**
	 * Checks the address, province and city edits as shown on screen, marks each empty one with a
	 * red stroke and sets hasEmptyField; postal code, type and country are not checked.
	 */
	private void checkRequiredFields() {
		EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
		highlighter.bind(addressEdit, 0);
		if (TextUtils.isEmpty(addressEdit.getText().toString())) {
			addressEdit.setBackgroundResource(R.drawable.read_stroke);
			hasEmptyField = true;
		}
		EmptyFieldHighlighter highlighter1 = new EmptyFieldHighlighter();
		highlighter1.bind(provinceEdit, 0);
		if (TextUtils.isEmpty(provinceEdit.getText().toString())) {
			provinceEdit.setBackgroundResource(R.drawable.read_stroke);
			hasEmptyField = true;
		}
		EmptyFieldHighlighter highlighter2 = new EmptyFieldHighlighter();
		highlighter2.bind(cityEdit, 0);
		if (TextUtils.isEmpty(cityEdit.getText().toString())) {
			cityEdit.setBackgroundResource(R.drawable.read_stroke);
			hasEmptyField = true;
		}
	}

	private void saveAddress() {
		String detail = addressEdit.getText().toString();
		String province = provinceEdit.getText().toString();
		// in region "1" the two edit fields swap meaning
		if (!TextUtils.isEmpty(region) && "1".equals(region)) {
			// Example: region "1", addressEdit "Zhejiang", provinceEdit "12 West Rd" gives
			// addressname "12 West Rd" and province "Zhejiang", undoing the swap fillAddress made.
			detail = provinceEdit.getText().toString();
			province = addressEdit.getText().toString();
		}
		String city = cityEdit.getText().toString();
		String code = postalCodeEdit.getText().toString();

		String str = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		url = str + "/app/custom/saveaddress";
		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(employeeInfo.get("empid"), "utf-8");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("customer", customer);
		params.add("address", addressId);
		params.add("type", typeKey);
		params.add("addressname", detail);
		params.add("country", countryKey);
		params.add("province", province);
		params.add("city", city);
		params.add("code", code);
		params.add("status", status);
		// Validation runs after the params are built; only the submit depends on it.
		checkRequiredFields();
		if (hasEmptyField) {
			// checkRequiredFields only ever sets the flag, so it is cleared here to let the next
			// tap re-check from scratch.
			hasEmptyField = false;
			return;
		}
		pDialog.show();
		dataHelper.submitCustomerSave(handler, url, params);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// Keeps navBarLayout because setupDoneButton uses it again when message 1553 arrives; only
		// edit mode gets a star.
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.customer_weihuaddress);
		navBarLayout.setHomeAsUp(this);
		if (addressSign == editSign) {
			updateDoneIcon();
			// With editable "1" the star is clickable; otherwise an already marked address shows
			// it with no listener and an unmarked one shows none.
			if ("1".equals(editable)) {
				setupDoneButton();
			} else {
				if (doneIcon == R.drawable.xinghao) {
					navBarLayout.setDoneImageView(doneIcon, null);
				}
			}
		}

	}

	@Override
	protected void initDate(Bundle paramBundle) {
		// bottomButtonBar must exist before initBySign adds buttons to it.
		bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
		bottomButtonBar.setButtonClickListener(buttonClickListener);
		// Creates pDialog, which each request shows before sending.
		createProgressDialog(this);
		initBySign();

	}

	@Override
	protected void oonReceive(String paramString, int paramInt, Bundle paramBundle) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter paramIntentFilter) {

	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LookupModel model;
		if (requestCode == typeRequestCode) {
			// A picker closed without a choice returns null data; the early return also skips
			// super.onActivityResult.
			if (data == null) {
				return;
			}
			model = (LookupModel) data.getExtras().getSerializable("model");
			typeKey = model.getKey();
			typeView.setText(model.getValue());
			// A white background clears any highlight left on the type view.
			typeView.setBackgroundResource(R.color.White);
		} else if (requestCode == countryRequestCode) {
			if (data == null) {
				return;
			}
			model = (LookupModel) data.getExtras().getSerializable("model");
			// Both country views get the text because region decides which of them is visible.
			countryView.setText(model.getValue());
			regionCountryView.setText(model.getValue());
			countryKey = model.getKey();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_leiixngs:
			// The current key goes to the picker under "cache".
			openLookup(addressTypes, typeRequestCode, typeKey);
			break;
		case R.id.tv_guojia:
			openLookup(countries, countryRequestCode, countryKey);
			break;
		case R.id.iv_customer_im:
			toggleImportant();
			break;
		case R.id.tv_guojia1:
			openLookup(countries, countryRequestCode, countryKey);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Dismisses before super so the progress dialog does not outlive the window.
		dismissDialog();
		super.onDestroy();
	}

	/**
	 * Broadcasts the action "CustomerAddressDeatilActivity" so receivers registered for it can
	 * reload; sent by handler messages 1561, 1539 and 1553.
	 */
	private void sendRefreshBroadcast() {
		Intent localIntent = new Intent();
		localIntent.setAction("CustomerAddressDeatilActivity");
		sendBroadcast(localIntent);
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages run on
	 * the main thread and may update views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Results that arrive once the screen is finishing are dropped.
			if (isFinishing()) {
				return;
			}
			FailureMsgBean failureMsgBean = null;
			switch (msg.what) {
			case 1429:
				dismissDialog();
				AddressDeatilModel model = (AddressDeatilModel) msg.obj;
				// A null model leaves the form unchanged after the dialog closes.
				if (model == null) {
					return;
				}
				showAddressDetail(model);
				break;
			case 1430:
				dismissDialog();
				try {
					// A null or differently typed obj throws inside the try, and the empty catch
					// means no dialog is shown.
					failureMsgBean = (FailureMsgBean) msg.obj;
					String errormes = failureMsgBean.getDesc();
					DialogHelper.getInstance().showListDialog(CustomerAddressDeatilActivity.this, R.string.error, errormes, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1568:
				dismissDialog();
				try {
					failureMsgBean = (FailureMsgBean) msg.obj;
					String errormes = failureMsgBean.getDesc();
					DialogHelper.getInstance().showListDialog(CustomerAddressDeatilActivity.this, R.string.error, errormes, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 905:
				dismissDialog();
				try {
					// This code carries no bean; a fixed localized message is shown instead.
					DialogHelper.getInstance().showListDialog(CustomerAddressDeatilActivity.this, R.string.error, ResourceCache.getInstance(CustomerAddressDeatilActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok,
							null, false);
				} catch (Exception e) {
				}
				break;
			case 1285:
				dismissDialog();
				try {

					// arg1 holds the string resource id that the dialog shows.
					int messageId = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(CustomerAddressDeatilActivity.this, R.string.error, messageId, R.string.ok);

				} catch (Exception e) {
					Logger.getLogger(tag).debug(e.getMessage());
				}
				break;
			// This code and 1539 both close the screen after a refresh broadcast.
			case 1561:
				dismissDialog();
				sendRefreshBroadcast();
				finish();
				break;
			case 1539:
				dismissDialog();
				sendRefreshBroadcast();
				finish();
				break;
			case 1540:
				dismissDialog();
				try {
					failureMsgBean = (FailureMsgBean) msg.obj;
					String errormes = failureMsgBean.getDesc();
					DialogHelper.getInstance().showListDialog(CustomerAddressDeatilActivity.this, R.string.error, errormes, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1554:
				dismissDialog();
				try {
					failureMsgBean = (FailureMsgBean) msg.obj;
					String errormes = failureMsgBean.getDesc();
					DialogHelper.getInstance().showListDialog(CustomerAddressDeatilActivity.this, R.string.error, errormes, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			// Marks the address: the star becomes xinghao, status becomes "1", and setupDoneButton
			// registers the star again, whose listener now ignores taps.
			case 1553:
				dismissDialog();
				doneIcon = R.drawable.xinghao;
				status = "1";
				setupDoneButton();
				sendRefreshBroadcast();
				break;
			}

		}

	};
	/**
	 * Login region, read in findViewById; until then it is "".
	 */
	private String region = "";

	/**
	 * Switch image and status always change together; importantOn starts false whatever status
	 * came from the intent, so the first tap always sets "1".
	 */
	private void toggleImportant() {
		if (importantOn) {
			importantSwitch.setBackgroundResource(R.drawable.switchbutton_off);
			status = "0";
			importantOn = false;
		} else {
			importantSwitch.setBackgroundResource(R.drawable.switchbutton_on);
			status = "1";
			importantOn = true;
		}

	}

	private void setupDoneButton() {
		// Replaces the star's listener on each call; the listener checks doneIcon when tapped, not
		// when registered.
		navBarLayout.setDoneImageView(doneIcon, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// only an address not yet marked can be imported
				if (doneIcon == R.drawable.xinghao1) {
					importAddress();
				}

			}
		});
	}

	/**
	 * Dispatches bottom buttons by the ActionTag id given through addButton: 28 saves, 2 asks for
	 * confirmation before deleting.
	 */
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View view) {
			// Each button view must carry an ActionTag, or this cast fails.
			ActionTag actionTag = (ActionTag) view.getTag();

			switch (actionTag.getId()) {
			case 28:
				saveAddress();
				break;
			case 2:
				DialogHelper.getInstance().showOkCancelDialog(CustomerAddressDeatilActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteAddress();
					}

				}, true);
				break;
			}
		}
	};

	/**
	 * Disables every input and the importance toggle and hides the bottom bar, so the screen can
	 * only be viewed.
	 */
	private void disableEditing() {

		typeView.setEnabled(false);
		addressEdit.setEnabled(false);
		countryView.setEnabled(false);
		regionCountryView.setEnabled(false);
		provinceEdit.setEnabled(false);
		cityEdit.setEnabled(false);
		postalCodeEdit.setEnabled(false);
		importantLayout.setEnabled(false);
		importantSwitch.setEnabled(false);
		bottomButtonLayout.setVisibility(View.GONE);
	}

	/**
	 * Example: region "1", province "Zhejiang", address "12 West Rd" puts the country in
	 * regionCountryView, "Zhejiang" in addressEdit and "12 West Rd" in provinceEdit; any other
	 * region, empty included, puts the country in countryView and "12 West Rd" in addressEdit.
	 */
	private void fillAddress(String country, String province, String addressName) {
		if (!TextUtils.isEmpty(region)) {
			if ("1".equals(region)) {
				regionCountryView.setText(country);
				addressEdit.setText(province);
				provinceEdit.setText(addressName);
			} else {
				countryView.setText(country);
				addressEdit.setText(addressName);
				provinceEdit.setText(province);
			}
		} else {
			countryView.setText(country);
			addressEdit.setText(addressName);
			provinceEdit.setText(province);
		}
	}

	private void initResCache() {

		// Labels come from ResourceCache's localized strings, not straight from the layout.
		importantLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_im_address));
		typeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_types));
		addressLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address));
		countryLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_guojia));
		provinceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhousheng));
		cityLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_city));
		postalCodeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.postalcode));
		regionCountryLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_guojia));
		if (!TextUtils.isEmpty(region)) {
			// Region "1" uses the second country row and swaps the address and province labels,
			// matching the field swap in fillAddress and saveAddress.
			if ("1".equals(region)) {
				countryLayout.setVisibility(View.GONE);
				regionCountryLayout.setVisibility(View.VISIBLE);
				addressLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhousheng));
				provinceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address));
			}
		}

	}

	/**
	 * Sends only the address and customer ids to the import endpoint; it is reached only by a tap
	 * on the star while doneIcon is xinghao1.
	 */
	private void importAddress() {
		String str = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		url = str + "/app/custom/importaddress";
		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(employeeInfo.get("empid"), "utf-8");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("address", addressId);
		params.add("customer", customer);

		pDialog.show();

		dataHelper.submitCustomerRemark(handler, url, params);
	}

	/**
	 * Reached only after the confirmation dialog; sends only the address id.
	 */
	private void deleteAddress() {
		String str = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		url = str + "/app/custom/deleteaddress";
		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(employeeInfo.get("empid"), "utf-8");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("address", addressId);
		pDialog.show();
		Logger.getLogger(tag).debug("params=" + params);
		dataHelper.submitCustomerAction(handler, url, params);
	}

	private void openLookup(List<LookupModel> lookupModels, int code, String cache) {
		// The int cast keeps the low 32 bits, and the int subtraction below wraps the same way, so
		// the gap between close taps stays correct.
		int val1 = (int) System.currentTimeMillis();
		// ignore repeated taps within one second
		if (Math.abs(val1 - lastClickTime) > 1000) {
			lastClickTime = val1;
			Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
			Bundle bundle = new Bundle();
			// The list is passed under "data" and must be Serializable for this cast.
			bundle.putSerializable("data", (Serializable) lookupModels);
			bundle.putString("cache", cache);
			intent.putExtras(bundle);
			startActivityForResult(intent, code);
		}
	}

	private void showAddressDetail(AddressDeatilModel model) {
		// Keeps the keys for saving and shows their lookup values; city and postal code go in
		// directly, while fillAddress places province and address name according to region.
		typeKey = model.getType();
		String type = LookupCache.getLookupValue(this, addressTypes, model.getType());
		typeView.setText(type);
		countryKey = model.getCountry();
		String lookup = LookupCache.getLookupValue(this, countries, model.getCountry());
		cityEdit.setText(model.getCity());
		postalCodeEdit.setText(model.getCode());
		fillAddress(lookup, model.getProvince(), model.getAddressname());
	}

}
