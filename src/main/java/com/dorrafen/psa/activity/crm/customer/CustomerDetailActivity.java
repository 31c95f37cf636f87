/*
 * Shows one customer's detail screen: a header with name, website, phone and address (or money
 * totals on pages 4 and up) and a main_content area that holds one fragment at a time.
 * findViewById reads the privilege, binds views and reads the start page from the intent. initDate
 * then requests the customer card, and the request helper answers through onTitleDetail, which
 * fills the header and shows the first fragment. The integer currentPage (1 to 7) is the shared
 * state that ties tab colours, the nav title and showFragment together. Broadcasts can refresh the
 * header from a bundle or from the "customer_detail" preferences, or close the screen.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache.PrivilegeMode;
import com.dorrafen.psa.activity.crm.kaipiao.UnclearInvoiceFragment;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.net.LoadingDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客户详细界面。customcard 返回 empType 为 0 时隐藏联系人与跟进计划，为 1 时显示。
 */

public class CustomerDetailActivity extends BaseActivity implements OnClickListener, CustomerDataCallback,
		OnPageChangeListener {

	private ImageView contractAmtIcon, reviceAmtIcon, invoiceAmtIcon, invoiceTotalIcon;
	private TextView companyName, companyWebsite, companyTelephone, companyAddress;
	private LinearLayout contractAmtLayout, invoiceAmtLayout, reviceAmtLayout, headerLayout, invoiceTotalLayout;
	private TextView contactsTab, contractAmt, invoiceAmt, reviceAmt,invoiceTotalRes, invoiceTotal;
	private TextView contractAmtRes, invoiceAmtRes, reviceAmtRes;
	private TextView mainTab, planTab, addressTab;
	/**
	 * These two views are hidden together with their tabs when onTitleDetail sees empType "0".
	 */
	protected View contactsView, planView;
	protected FragmentManager fragmentManager;
	/**
	 * Holds the fragment from the last showFragment(7), so a granted permission for request code
	 * 100 can call openAttachment on it; it stays null until page 7 has been shown.
	 */
	protected InvoiceTotalFragment invoiceTotalFragment ;
	private List<Fragment> fragments;
	protected CustomerInfoLoader infoLoader;

	/**
	 * Set from the card by onTitleDetail, or "0" when the card omits it, and null before that. It
	 * is passed unchanged to the contact, plan and address fragments and to the website and
	 * main-business screens.
	 */
	protected String editable;

	private String logTag = "CustomerActivity";

	/**
	 * Set only in onTitleDetail. showFragment(4) reads its name, status and organisation fields,
	 * so that page needs the card to have arrived first.
	 */
	private CustomerTitleDetailModel customerDetail;

	/**
	 * Shared request helper. bindClickListeners registers this activity as its title-detail
	 * callback, and loadCustomerCard sends the request through it.
	 */
	private DataHelper requestManager = DataHelper.getInstance();

	/**
	 * Starts as none and is replaced in findViewById before getIntentData reads it. Only the value
	 * all shows the contract-amount row and leaves pager positions unmapped in onPageSelected.
	 */
	protected PrivilegeMode privilegeMode = PrivilegeMode.none;

	/**
	 * Page number used by updateTabColors, showFragment and the permission result: 1 contacts, 2
	 * follow-up plan, 3 address, 4 contract total, 5 invoice amount, 6 received payments, 7
	 * invoice total. Values below 4 go with the contact header, and 4 and above with the amount
	 * header.
	 */
	protected int currentPage;

	/** 客户id */
	private String customerId = "";

	/**
	 * Read fresh on each loadCustomerCard call and sent URL-encoded as the token query parameter.
	 */
	private String token = "";

	/**
	 * Multi-currency setting read in initDate. onTitleDetail shows bare amounts when it equals "0"
	 * and appends the card's currency otherwise, including when it is null.
	 */
	private String currencyFlag;
	/** 判断详细界面是否需要加载主界面标示 */
	protected String empType = "";

	private LinearLayout titleLayout, amountLayout, websiteLayout, locationLayout;

	/**
	 * Set in findViewById and used for the placeholder texts shown when the website, phone or
	 * address is missing.
	 */
	private ResourceCache resCache;

	/**
	 * Receives the request helper's error messages on the thread that created the activity. Each
	 * branch closes the progress dialog before opening an error dialog, and nothing is shown once
	 * the activity is finishing.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;

			switch (msg.what) {
			// Exceptions from the dialog calls are swallowed, so a failing error dialog does not
			// crash the screen.
			case 905:// 系统异常
				try {

					dismissDialog();
					DialogHelper.getInstance().showListDialog(CustomerDetailActivity.this, R.string.error,
							resCache.getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1285:// 按错误码提示
				try {
					dismissDialog();
					// arg1 carries the failure code that showLoadingDialog turns into the message.
					int faildCode = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(CustomerDetailActivity.this, R.string.error, faildCode, R.string.ok);
				} catch (Exception e) {

					Logger.getLogger(logTag).debug(e.getMessage());
				}

				break;
			case 1430:// 服务器返回失败信息
				try {

					dismissDialog();
					// msg.obj must be a FailureMsgBean. Its description is shown, and pressing OK
					// closes this screen.
					FailureMsgBean bean = (FailureMsgBean) msg.obj;
					String failuremessage = bean.getDesc();
					DialogHelper.getInstance().showListDialog(CustomerDetailActivity.this, R.string.error, failuremessage,
							R.string.ok, new OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							}, false);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the customcard URL from the stored login URL plus token, employee id and customer id.
	 * It hands that URL to the request helper with messageHandler for errors and this activity for
	 * the result. For a base "B" the URL is "B/app/custom/customcard?token=…&docemp=…&customer=…".
	 * The loading dialog shown here is dismissed in onTitleDetail.
	 */
	private void loadCustomerCard() {
		try {
			LoadingDialog.getInstance().show(CustomerDetailActivity.this);
		} catch (Exception e) {
		}
		token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);
		// If the intent extra is null or empty, the customer id falls back to "customerid" cached
		// in the "customer_detail" preferences, or to "" if nothing is cached.
		if (TextUtils.isEmpty(customerId)) {
			customerId = getSharedPreferences("customer_detail", Context.MODE_MULTI_PROCESS).getString("customerid",
					"");
		}
		String requestUrl = "";
		String loginUrlValue = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> valuesMap = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
				new String[] { CookieTool.SessionKeys.empId });
		requestUrl += loginUrlValue + "/app/custom/customcard";
		// Each value is URL-encoded. UTF-8 is a charset every Java platform must support, so this
		// catch is not expected to run.
		try {
			requestUrl += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
					+ URLEncoder.encode(valuesMap.get("empid"), "utf-8") + "&customer="
					+ URLEncoder.encode(customerId, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Logs only the base path, so the token and ids in the query string are not written to the
		// log.
		Logger.getLogger(logTag).debug("submit_url=" + loginUrlValue + "/app/custom/customcard");
		requestManager.loadCustomerTitleDetail(messageHandler, requestUrl, this, true);
	}

	/**
	 * Looks up every header, amount and tab view. initResCache runs last because it sets text on
	 * views that must already be bound.
	 */
	private void bindViews() {
		companyName = (TextView) findViewById(R.id.tv_tit_companyname);
		companyWebsite = (TextView) findViewById(R.id.tv_tit_companywebsite);
		companyTelephone = (TextView) findViewById(R.id.tv_tit_companytelephone_number);
		companyAddress = (TextView) findViewById(R.id.tv_tit_company_address);
		headerLayout = (LinearLayout) findViewById(R.id.ll_tit);
		contractAmt = (TextView) findViewById(R.id.tv_contractamt);
		contractAmtIcon = (ImageView) findViewById(R.id.iv_contractamt);
		invoiceAmt = (TextView) findViewById(R.id.tv_invoiceamt);
		invoiceAmtIcon = (ImageView) findViewById(R.id.iv_invoiceamt);
		reviceAmt = (TextView) findViewById(R.id.tv_reviceamt);
		reviceAmtIcon = (ImageView) findViewById(R.id.iv_reviceamt);
		contractAmtLayout = (LinearLayout) findViewById(R.id.ll_contractamt);
		invoiceAmtLayout = (LinearLayout) findViewById(R.id.ll_invoiceamt);
		reviceAmtLayout = (LinearLayout) findViewById(R.id.ll_reviceamt);
		websiteLayout = (LinearLayout) findViewById(R.id.ll_companywebsite);
		invoiceTotalLayout = (LinearLayout) findViewById(R.id.ll_invoicetotal);
		invoiceTotalRes = (TextView) findViewById(R.id.tv_invoicetotalres);
		invoiceTotal = (TextView) findViewById(R.id.tv_invoicetotal);
		invoiceTotalIcon = (ImageView) findViewById(R.id.iv_invoicetotal);
		contactsView = findViewById(R.id.view_contacts);
		planView = findViewById(R.id.view_plan);

		contactsTab = (TextView) findViewById(R.id.tv_contactsres);
		contractAmtRes = (TextView) findViewById(R.id.tv_contractamtres);
		invoiceAmtRes = (TextView) findViewById(R.id.tv_invoiceamtres);
		reviceAmtRes = (TextView) findViewById(R.id.tv_reviceamtres);
		mainTab = (TextView) findViewById(R.id.tv_main);
		planTab = (TextView) findViewById(R.id.tv_plan);
		addressTab = (TextView) findViewById(R.id.tv_addres);
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		amountLayout = (LinearLayout) findViewById(R.id.ll_amt);
		locationLayout = (LinearLayout) findViewById(R.id.ll_location);
		initResCache();
	}

	/**
	 * Routes every header, amount and tab click to onClick. It also registers this activity as the
	 * helper's result callback, which has to be in place before the card arrives.
	 */
	private void bindClickListeners() {
		headerLayout.setOnClickListener(this);
		websiteLayout.setOnClickListener(this);

		contactsTab.setOnClickListener(this);

		contractAmt.setOnClickListener(this);
		contractAmtIcon.setOnClickListener(this);

		invoiceAmt.setOnClickListener(this);
		invoiceAmtIcon.setOnClickListener(this);

		reviceAmt.setOnClickListener(this);
		reviceAmtIcon.setOnClickListener(this);

		invoiceTotalIcon.setOnClickListener(this);
		invoiceTotal.setOnClickListener(this);

		mainTab.setOnClickListener(this);
		planTab.setOnClickListener(this);
		addressTab.setOnClickListener(this);
		requestManager.setTitleDetailCallback(this);
	}

	/**
	 * Shows the label or labels of currentPage in black, greys every other amount and tab label,
	 * and sets the matching nav title. For example, page 6 blackens the received-amount value and
	 * caption and titles the bar Revice_TotalAmt. A value outside 1 to 7 leaves colours and title
	 * untouched. It relies on navBarLayout, which initTitle assigns.
	 */
	private void updateTabColors() {
		if (currentPage == 1) {
			contractAmt.setTextColor(getResources().getColor(R.color.greay));
			contractAmtRes.setTextColor(getResources().getColor(R.color.greay));
			invoiceAmt.setTextColor(getResources().getColor(R.color.greay));
			invoiceAmtRes.setTextColor(getResources().getColor(R.color.greay));
			reviceAmt.setTextColor(getResources().getColor(R.color.greay));
			reviceAmtRes.setTextColor(getResources().getColor(R.color.greay));
			invoiceTotal.setTextColor(getResources().getColor(R.color.greay));
			invoiceTotalRes.setTextColor(getResources().getColor(R.color.greay));
			
			contactsTab.setTextColor(getResources().getColor(R.color.Black));
			planTab.setTextColor(getResources().getColor(R.color.greay));
			addressTab.setTextColor(getResources().getColor(R.color.greay));
			navBarLayout.setTitle(R.string.contacts);
		} else if (currentPage == 2) {
			contractAmt.setTextColor(getResources().getColor(R.color.greay));
			contractAmtRes.setTextColor(getResources().getColor(R.color.greay));
			invoiceAmt.setTextColor(getResources().getColor(R.color.greay));
			invoiceAmtRes.setTextColor(getResources().getColor(R.color.greay));
			reviceAmt.setTextColor(getResources().getColor(R.color.greay));
			reviceAmtRes.setTextColor(getResources().getColor(R.color.greay));
			invoiceTotal.setTextColor(getResources().getColor(R.color.greay));
			invoiceTotalRes.setTextColor(getResources().getColor(R.color.greay));
			contactsTab.setTextColor(getResources().getColor(R.color.greay));
			planTab.setTextColor(getResources().getColor(R.color.Black));
			addressTab.setTextColor(getResources().getColor(R.color.greay));
			navBarLayout.setTitle(R.string.comm_omit);
		} else if (currentPage == 3) {
			contractAmt.setTextColor(getResources().getColor(R.color.greay));
			contractAmtRes.setTextColor(getResources().getColor(R.color.greay));
			invoiceAmt.setTextColor(getResources().getColor(R.color.greay));
			invoiceAmtRes.setTextColor(getResources().getColor(R.color.greay));
			reviceAmt.setTextColor(getResources().getColor(R.color.greay));
			reviceAmtRes.setTextColor(getResources().getColor(R.color.greay));
			invoiceTotal.setTextColor(getResources().getColor(R.color.greay));
			invoiceTotalRes.setTextColor(getResources().getColor(R.color.greay));
			contactsTab.setTextColor(getResources().getColor(R.color.greay));
			planTab.setTextColor(getResources().getColor(R.color.greay));
			addressTab.setTextColor(getResources().getColor(R.color.Black));
			navBarLayout.setTitle(R.string.customer_address);
		} else if (currentPage == 4) {
			contractAmt.setTextColor(getResources().getColor(R.color.Black));
			contractAmtRes.setTextColor(getResources().getColor(R.color.Black));
			invoiceAmt.setTextColor(getResources().getColor(R.color.greay));
			invoiceAmtRes.setTextColor(getResources().getColor(R.color.greay));
			reviceAmt.setTextColor(getResources().getColor(R.color.greay));
			reviceAmtRes.setTextColor(getResources().getColor(R.color.greay));
			invoiceTotal.setTextColor(getResources().getColor(R.color.greay));
			invoiceTotalRes.setTextColor(getResources().getColor(R.color.greay));
			contactsTab.setTextColor(getResources().getColor(R.color.greay));
			planTab.setTextColor(getResources().getColor(R.color.greay));
			addressTab.setTextColor(getResources().getColor(R.color.greay));
			navBarLayout.setTitle(R.string.Contract_TotalAmt);
		} else if (currentPage == 5) {
			contractAmt.setTextColor(getResources().getColor(R.color.greay));
			contractAmtRes.setTextColor(getResources().getColor(R.color.greay));
			invoiceAmt.setTextColor(getResources().getColor(R.color.Black));
			invoiceAmtRes.setTextColor(getResources().getColor(R.color.Black));
			reviceAmt.setTextColor(getResources().getColor(R.color.greay));
			reviceAmtRes.setTextColor(getResources().getColor(R.color.greay));
			invoiceTotal.setTextColor(getResources().getColor(R.color.greay));
			invoiceTotalRes.setTextColor(getResources().getColor(R.color.greay));
			contactsTab.setTextColor(getResources().getColor(R.color.greay));
			planTab.setTextColor(getResources().getColor(R.color.greay));
			addressTab.setTextColor(getResources().getColor(R.color.greay));
			navBarLayout.setTitle(R.string.Invoice_TotalAmt);
		} else if (currentPage == 6) {
			contractAmt.setTextColor(getResources().getColor(R.color.greay));
			contractAmtRes.setTextColor(getResources().getColor(R.color.greay));
			invoiceAmt.setTextColor(getResources().getColor(R.color.greay));
			invoiceAmtRes.setTextColor(getResources().getColor(R.color.greay));
			reviceAmt.setTextColor(getResources().getColor(R.color.Black));
			reviceAmtRes.setTextColor(getResources().getColor(R.color.Black));
			invoiceTotal.setTextColor(getResources().getColor(R.color.greay));
			invoiceTotalRes.setTextColor(getResources().getColor(R.color.greay));
			contactsTab.setTextColor(getResources().getColor(R.color.greay));
			planTab.setTextColor(getResources().getColor(R.color.greay));
			addressTab.setTextColor(getResources().getColor(R.color.greay));
			navBarLayout.setTitle(R.string.Revice_TotalAmt);
		} else if (currentPage == 7) {
			contractAmt.setTextColor(getResources().getColor(R.color.greay));
			contractAmtRes.setTextColor(getResources().getColor(R.color.greay));
			invoiceAmt.setTextColor(getResources().getColor(R.color.greay));
			invoiceAmtRes.setTextColor(getResources().getColor(R.color.greay));
			reviceAmt.setTextColor(getResources().getColor(R.color.greay));
			reviceAmtRes.setTextColor(getResources().getColor(R.color.greay));
			invoiceTotal.setTextColor(getResources().getColor(R.color.Black));
			invoiceTotalRes.setTextColor(getResources().getColor(R.color.Black));
			contactsTab.setTextColor(getResources().getColor(R.color.greay));
			planTab.setTextColor(getResources().getColor(R.color.greay));
			addressTab.setTextColor(getResources().getColor(R.color.greay));
			navBarLayout.setTitle(R.string.Customer_InvoiceTotal);
		}

	}

	/**
	 * Reads the customer id and the start page (default 1) from the intent and chooses which
	 * header block is visible. It reads privilegeMode, so findViewById sets that before calling
	 * here.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		customerId = intent.getStringExtra("customer");
		currentPage = intent.getIntExtra("page", 1);
		infoLoader = new CustomerInfoLoader();
		infoLoader.init();
		// Only full privilege shows the contract-amount row; every other mode hides it.
		if (privilegeMode.equals(PrivilegeMode.all)) {
			contractAmtLayout.setVisibility(View.VISIBLE);
		} else {
			contractAmtLayout.setVisibility(View.GONE);
		}
		// 当顶部为联系方式时。（客户地址、网址、主营业务）
		if (currentPage < 4) {
			// Pages 1 to 3, such as the default 1, get the contact header; page 5, for example,
			// takes the else branch and gets the amount header.
			titleLayout.setVisibility(View.VISIBLE);
			amountLayout.setVisibility(View.GONE);
		} else {
			// 当顶部为总金额界面时候。(合同金额、发票金额、收款金额)
			titleLayout.setVisibility(View.GONE);
			amountLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restores header text from the "customer_detail" preferences and runs on the "Activity_Kiss"
	 * broadcast. It shows localized placeholders for a missing phone or address and hides the
	 * website row when no URL is stored.
	 */
	private void showCachedCustomerInfo() {
		SharedPreferences sp = getSharedPreferences("customer_detail", Context.MODE_MULTI_PROCESS);
		companyName.setText(sp.getString("customername", ""));
		String webStr = sp.getString("custurl", "");
		if (TextUtils.isEmpty(webStr)) {
			websiteLayout.setVisibility(View.GONE);
			companyWebsite.setText(resCache.getLocalizedString(R.string.company_website));
		} else {
			websiteLayout.setVisibility(View.VISIBLE);
			companyWebsite.setText(sp.getString("custurl", ""));
		}
		String custtel = sp.getString("custtel", "");
		if (TextUtils.isEmpty(custtel)) {
			companyTelephone.setText(resCache.getLocalizedString(R.string.customer_dianhua));
		} else {
			companyTelephone.setText(sp.getString("custtel", ""));
		}
		String address = sp.getString("address", "");
		if (TextUtils.isEmpty(address)) {
			companyAddress.setText(resCache.getLocalizedString(R.string.customer_address));
		} else {
			companyAddress.setText(sp.getString("address", ""));
		}
	}

	/**
	 * Sets localized captions on the tab and amount labels. The amount values themselves are
	 * filled later by onTitleDetail.
	 */
	private void initResCache() {
		contactsTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contacts));
		contractAmtRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_TotalAmt));
		invoiceAmtRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Invoice_TotalAmt));
		reviceAmtRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Revice_TotalAmt));
		invoiceTotalRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Customer_InvoiceTotal));
		mainTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Main));
		planTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.comm_omit));
		addressTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address));
	}

	@Override
	protected void findViewById() {

		// The privilege is read before bindViews and getIntentData because getIntentData uses it
		// to show or hide the contract row.
		privilegeMode = CrmPrivilegeCache.getInstance(this).getApproveMode();
		resCache = ResourceCache.getInstance(this);
		bindViews();
		bindClickListeners();

		getIntentData();

	}

	/**
	 * Creates the progress dialog, reads the currency flag, takes the fragment manager and starts
	 * the card request. showFragment needs fragmentManager, so no fragment can be shown before
	 * this runs.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		createProgressDialog(CustomerDetailActivity.this);
		currencyFlag = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData,
				CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
		fragmentManager = getSupportFragmentManager();
		loadCustomerCard();

	}

	/**
	 * Stores the nav bar so updateTabColors can retitle it per page, and starts with the generic
	 * customer title.
	 */
	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.customer);
		navBarLayout.setHomeAsUp(this);
	}

	/**
	 * Tab and amount clicks set currentPage, recolour the labels and swap the fragment. The
	 * main-business tab and the website row open other activities instead, and the header click on
	 * ll_tit does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tit:

			break;
		case R.id.ll_companywebsite:
			String website = companyWebsite.getText().toString();
			if (!TextUtils.isEmpty(website)) {
				if (!website.contains("http://") && !website.contains("https://")) {
					website = "http://" + website;
				}
				Intent i = new Intent(CustomerDetailActivity.this, CustomerWebView.class);
				i.putExtra("website", website);
				i.putExtra("editable", editable);
				i.putExtra("name_customer", companyName.getText().toString());
				startActivity(i);
			}
			break;

		case R.id.tv_contractamt:
		case R.id.iv_contractamt:
			currentPage = 4;
			updateTabColors();
			showFragment(4);

			break;
		case R.id.tv_reviceamt:
		case R.id.iv_reviceamt:
			currentPage = 6;
			updateTabColors();
			showFragment(currentPage);

			break;
		case R.id.tv_invoiceamt:
		case R.id.iv_invoiceamt:
			currentPage = 5;
			updateTabColors();
			showFragment(currentPage);

			break;
		case R.id.iv_invoicetotal:
		case R.id.tv_invoicetotal:
			currentPage = 7;
			updateTabColors();
			showFragment(currentPage);

			break;
		case R.id.tv_contactsres:// 联系人
			currentPage = 1;
			updateTabColors();
			showFragment(1);

			break;
		case R.id.tv_main:// 主营业务

			// Opens the main-business screen with the customer id, empType and editable, without
			// changing currentPage.
			Intent intents = new Intent(CustomerDetailActivity.this, CustomerUpDataBusiPartnerActivity.class);
			intents.putExtra("customer", customerId);
			intents.putExtra("emptype", empType);
			intents.putExtra("editable", editable);
			startActivity(intents);

			break;
		case R.id.tv_plan:// 跟进计划
			currentPage = 2;
			updateTabColors();
			showFragment(2);

			break;
		case R.id.tv_addres:
			currentPage = 3;
			updateTabColors();
			showFragment(3);
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Closes the progress dialog before the base class tears down, so it is not left attached
		// to a destroyed activity.
		dismissDialog();
		super.onDestroy();
	}

	@Override
	protected void Destroy() {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Maps a pager position to a page number. Without full privilege, position 1 becomes page 2
	 * and position 2 becomes page 3, so position 1 highlights the plan tab; with full privilege
	 * the position is used as is. Only colours and the title change here; the fragment is not
	 * swapped.
	 */
	@Override
	public void onPageSelected(int arg0) {
		currentPage = arg0;

		if (!privilegeMode.equals(PrivilegeMode.all)) {
			if (arg0 == 1) {
				currentPage = 2;
			} else if (arg0 == 2) {
				currentPage = 3;
			}
		}
		Logger.getLogger("TAG").debug("position=" + arg0);
		updateTabColors();
	}

	/**
	 * Only request code 100 is handled. On a grant while page 7 is current, the saved
	 * invoiceTotalFragment retries openAttachment. On a denial, a toast asks for storage
	 * permission only when the first requested permission is WRITE_EXTERNAL_STORAGE; other denials
	 * pass silently.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 100:{
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				switch (currentPage){
					case 7:{
						if (invoiceTotalFragment!=null){
							invoiceTotalFragment.openAttachment();
						}
						break;
					}
					default:{
						break;
					}
				}
			} else {
				String permission;
				if(permissions != null){
					if(permissions.length > 0){
						permission = permissions[0] == null ? "" : permissions[0];
						if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
							Toast.makeText(this,ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions),Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * Handles the four actions added in setBroadcaseFilter. A bundle from
	 * "CustomerUpDataBusiPartnerActivity" refreshes the header, "Activity_Kiss" reloads it from
	 * preferences, and the delete or finish action closes the screen. action must be non-null,
	 * since equals is called on it.
	 */
	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {
		if (action.equals("CustomerUpDataBusiPartnerActivity")) {
			applyBundleInfo(bundle);
		} else if (action.equals("Activity_Kiss")) {
			showCachedCustomerInfo();

		} else if (action.equals("DELETECUSTOM") || TextUtils.equals("CustomerDetailActivity_FINISH", action)) {
			finish();
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter myIntentFilter) {
		myIntentFilter.addAction("CustomerUpDataBusiPartnerActivity");
		myIntentFilter.addAction("Activity_Kiss");
		myIntentFilter.addAction("DELETECUSTOM");
		myIntentFilter.addAction("CustomerDetailActivity_FINISH");

	}

	@Override
	protected int getLayoutId() {
		return R.layout.customerdetailactivity_layout;
	}

	/**
	 * Refreshes the header from an edit broadcast's bundle, where missing keys read as "". An
	 * empty phone hides the phone field and an empty address hides the location row. The name,
	 * phone and URL are then cached, and the current page's fragment is rebuilt; on page 4 that
	 * reads customerDetail.
	 */
	private void applyBundleInfo(Bundle bundle) {

		String custName = bundle.getString("custname", "");
		String tel = bundle.getString("custtel", "");
		String webst = bundle.getString("custurl", "");
		String address = bundle.getString("addres", "");

		companyName.setText(custName);
		if (TextUtils.isEmpty(webst)) {
			websiteLayout.setVisibility(View.GONE);
			companyWebsite.setText(resCache.getLocalizedString(R.string.company_website));
		} else {
			websiteLayout.setVisibility(View.VISIBLE);
			companyWebsite.setText(webst);
		}

		if (TextUtils.isEmpty(tel)) {
			companyTelephone.setVisibility(View.GONE);
			companyTelephone.setText(resCache.getLocalizedString(R.string.customer_dianhua));
		} else {
			companyTelephone.setVisibility(View.VISIBLE);
			companyTelephone.setText(tel);
		}

		if (TextUtils.isEmpty(address)) {
			locationLayout.setVisibility(View.GONE);
		} else {
			locationLayout.setVisibility(View.VISIBLE);
			companyAddress.setText(address);
		}
		saveCustomerInfo(custName, tel, webst);

		showFragment(currentPage);

	}

	/**
	 * Writes the name, URL and phone to the "customer_detail" preferences that
	 * showCachedCustomerInfo reads. commit writes synchronously and returns only after the save.
	 */
	private void saveCustomerInfo(String name, String custtel, String custurl) {
		SharedPreferences preferences = getSharedPreferences("customer_detail", Context.MODE_MULTI_PROCESS);
		Editor edit = preferences.edit();
		edit.putString("customername", name);
		edit.putString("custurl", custurl);

		edit.putString("custtel", custtel);
		edit.commit();
	}

	/**
	 * 按页码切换 main_content 中显示的内容。
	 * 
	 * @param position
	 */
	public void showFragment(int position) {

		// Each call builds a new fragment and replaces whatever is in main_content. Committing
		// with state loss allowed keeps a call made after onSaveInstanceState from throwing.
		// Positions outside 1 to 7 commit nothing. Case 7 still matches after default, because a
		// switch matches labels, not their order.
		Fragment targetFragment = null;

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		switch (position) {

		case 1:
			targetFragment = new CustomerDetailContactFragment(CustomerDetailActivity.this, customerId, editable);
			transaction.replace(R.id.main_content, targetFragment).commitAllowingStateLoss();
			break;
		case 2:
			targetFragment = new CustomerDetailCommFragment(CustomerDetailActivity.this, customerId, editable);
			transaction.replace(R.id.main_content, targetFragment).commitAllowingStateLoss();
			break;
		case 3:
			targetFragment = new CustomerAddressFragment(this, customerId, editable);
			transaction.replace(R.id.main_content, targetFragment).commitAllowingStateLoss();

			break;
		case 4:
			// Page 4 reads the name, status and organisation fields from customerDetail, so it can
			// only be shown after onTitleDetail has stored the card.
			CustomerBargainFragment bargainFragment = new CustomerBargainFragment(this, customerId, customerDetail.getCustname(),customerDetail.getStatus(),customerDetail.getOrgcode(),customerDetail.getOrgname());
			transaction.replace(R.id.main_content, bargainFragment).commitAllowingStateLoss();
			break;
		case 5:
			targetFragment = new UnclearInvoiceFragment(this, customerId);
			transaction.replace(R.id.main_content, targetFragment).commitAllowingStateLoss();
			break;
		case 6:
			targetFragment = new ReceivedPaymentFragment(this, false, "2", customerId);
			transaction.replace(R.id.main_content, targetFragment).commitAllowingStateLoss();
			break;
			default:
				break;
		case 7:
			// Kept in a field so the permission callback can reach it. The customer id travels in
			// the arguments bundle rather than through a constructor.
			invoiceTotalFragment = new InvoiceTotalFragment();
			Bundle bundle = new Bundle();
			bundle.putString("customerid",customerId);
			invoiceTotalFragment.setArguments(bundle);
			 transaction.replace(R.id.main_content, invoiceTotalFragment)
					.commitAllowingStateLoss();
			break;
		}
	}

	/**
	 * 客户卡片数据加载完成后刷新界面。
	 * 
	 * @param obj
	 */
	@Override
	public void onTitleDetail(Object obj) {
		// Closes the loading dialog opened in loadCustomerCard, then stores the card and derives
		// empType ("" when null) and editable ("0" when null). Both are set before showFragment
		// runs below, because the fragments receive them.
		try {
			LoadingDialog.getInstance().dismiss();
		} catch (Exception e) {
		}
		customerDetail = (CustomerTitleDetailModel) obj;
		empType = customerDetail.getEmptype() == null ? "" : customerDetail.getEmptype();
		editable = customerDetail.getEditable() == null ? "0" : customerDetail.getEditable();
		// Status "0" selects detail_title_values as the header background; any other status, null
		// included, selects list_title_values.
		if (TextUtils.equals("0", customerDetail.getStatus())) {
			headerLayout.setBackgroundResource(R.drawable.detail_title_values);
		} else {
			headerLayout.setBackgroundResource(R.drawable.list_title_values);
		}
		// With empType "0" the contract amount is disabled and the contacts and plan tabs
		// disappear, so a start page below 4 is forced to 3. A page-1 launch, for example, shows
		// the address fragment and highlights the address tab, while pages 4 to 7 are kept.
		if ("0".equals(empType)) {
			contractAmtIcon.setVisibility(View.INVISIBLE);
			contractAmtIcon.setEnabled(false);
			contractAmt.setEnabled(false);
			// 隐藏联系人与跟进计划
			planView.setVisibility(View.GONE);
			contactsView.setVisibility(View.GONE);
			contactsTab.setVisibility(View.GONE);
			planTab.setVisibility(View.GONE);

			fragments = new ArrayList<Fragment>();
			fragments.add(new CustomerAddressFragment(CustomerDetailActivity.this, customerId, empType));
			if(currentPage < 4){
				currentPage = 3;
				showFragment(3);
			}else {
				showFragment(currentPage);
			}

			updateTabColors();

		} else if ("1".equals(empType)) {

			planView.setVisibility(View.VISIBLE);
			contactsView.setVisibility(View.VISIBLE);
			contactsTab.setVisibility(View.VISIBLE);
			planTab.setVisibility(View.VISIBLE);

			updateTabColors();
			showFragment(currentPage);

		}
		companyName.setText(customerDetail.getCustname());
		// An empty URL, phone or address hides its view and sets a localized placeholder, in the
		// same way as applyBundleInfo.
		if (TextUtils.isEmpty(customerDetail.getCusturl())) {
			websiteLayout.setVisibility(View.GONE);
			companyWebsite.setVisibility(View.GONE);
			companyWebsite.setText(resCache.getLocalizedString(R.string.company_website));
		} else {
			websiteLayout.setVisibility(View.VISIBLE);
			companyWebsite.setVisibility(View.VISIBLE);
			companyWebsite.setText(customerDetail.getCusturl());
		}

		if (TextUtils.isEmpty(customerDetail.getCusttel())) {
			companyTelephone.setVisibility(View.GONE);
			companyTelephone.setText(resCache.getLocalizedString(R.string.customer_dianhua));
		} else {
			companyTelephone.setVisibility(View.VISIBLE);
			companyTelephone.setText(customerDetail.getCusttel());
		}

		if (TextUtils.isEmpty(customerDetail.getAddress())) {
			locationLayout.setVisibility(View.GONE);
			companyAddress.setVisibility(View.GONE);
			companyAddress.setText(resCache.getLocalizedString(R.string.customer_address));
		} else {
			locationLayout.setVisibility(View.VISIBLE);
			companyAddress.setVisibility(View.VISIBLE);
			companyAddress.setText(customerDetail.getAddress());
		}
		// With the flag "0", a contract total of "1,000" shows as is; otherwise it shows "1,000"
		// followed by a space and the card's currency.
		if (TextUtils.equals("0", currencyFlag)) {
			contractAmt.setText(customerDetail.getContracttotalamt());
			invoiceAmt.setText(customerDetail.getInvoicebalance());
			reviceAmt.setText(customerDetail.getReceiptamt());
			invoiceTotal.setText(customerDetail.getInvoicetotal());
		} else {
			contractAmt.setText(customerDetail.getContracttotalamt() + " " + customerDetail.getCurrency());
			invoiceAmt.setText(customerDetail.getInvoicebalance() + " " + customerDetail.getCurrency());
			reviceAmt.setText(customerDetail.getReceiptamt() + " " + customerDetail.getCurrency());
			invoiceTotal.setText(customerDetail.getInvoicetotal() + " " + customerDetail.getCurrency());
		}

		// The invoice-balance row shows only for a nonzero amount that parses. Commas are removed
		// before parsing, so "1,200.50" parses to 1200.5 and stays visible. "0.00", an empty value
		// or text that fails to parse all hide the row.
		if (TextUtils.isEmpty(customerDetail.getInvoicebalance())) {
			invoiceAmtLayout.setVisibility(View.GONE);
		} else {
			try {
				if (Float.parseFloat(CommonUtils.removeCommas(customerDetail.getInvoicebalance())) == 0) {
					invoiceAmtLayout.setVisibility(View.GONE);
				} else {
					invoiceAmtLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				invoiceAmtLayout.setVisibility(View.GONE);
			}
		}

	}
}
