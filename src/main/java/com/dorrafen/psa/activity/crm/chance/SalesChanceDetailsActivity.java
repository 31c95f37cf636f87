/*
 * Shows one sales opportunity, and for an existing record also lets the user edit, save or delete
 * it. initDate reads the intent extras and, for an existing record, requestData has a
 * SalesChanceParser fetch the detail and post it to handler, where bindDetail fills the views and
 * the id fields. Edits arrive through the text fields, through lookup and search activities
 * handled in onActivityResult, and through a CalendarDialog handled in onDateSelected. Save and
 * delete send RequestParams through the parser, whose reply messages come back to handler, which
 * shows an error dialog or broadcasts, navigates and finishes. Each chosen value lives twice, as a
 * key in an id field and as display text in a view, and both must change together.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.activity.SaleChanceListActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.AppConfig;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.NewCountsStore;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 销售机会详情
 */
public class SalesChanceDetailsActivity extends BaseActivity implements View.OnClickListener,
		CalendarDialog.SelectionListener {

	private String logTag = "SalesChanceDetailsActivity";
	// view
	protected EditText descEdit;
	protected EditText turnoverEdit;
	protected EditText notesEdit;
	protected TextView businessLineView;
	protected TextView comFromView;
	protected TextView bdateView;
	protected TextView edateView;
	protected TextView priorityView;
	protected TextView riskView;
	protected TextView gradingView;
	protected TextView customerView;
	protected TextView contractView;
	protected TextView currencyView;
	protected ImageView strategicImage;
	protected ImageView customerIcon;
	protected LinearLayout bottomButtonLayout;
	protected RelativeLayout orgNameLayout;
	protected TextView orgNameCacheView;
	protected TextView orgNameView;
	protected LinearLayout quoLayout;
	protected LinearLayout addLayout;
	protected LinearLayout quoGroupLayout;
	protected LinearLayout addGroupLayout;
	protected TextView quoCacheView;
	protected TextView addCacheView;
	protected ImageView quoArrowImage;
	protected ImageView addArrowImage;
	protected boolean quoExpanded;
	protected boolean addExpanded;
	protected TextView descView;

	protected BottomButtonBar bottomBar;

	//resource
	private TextView descCacheView;
	private TextView customerCacheView;
	private TextView businessLineCacheView;
	private TextView sourceCacheView;
	private TextView currencyCacheView;
	private TextView turnoverCacheView;
	private TextView forecastCacheView;
	private TextView bdateCacheView;
	private TextView edateCacheView;
	private TextView strategicCacheView;
	private TextView priorityCacheView;
	private TextView riskCacheView;
	private TextView gradingCacheView;
	private TextView contactCacheView;
	private LinearLayout currencyLayout;

	private TextView totalAmountCacheView;
	private LinearLayout totalAmountLayout;
	private QianFenWeiEditText totalAmountEdit;

	protected QianFenWeiEditText forecastEdit;

	/**
	 * Replaced by a new instance before each detail load and delete, and reused for save; every
	 * call passes handler so that its results come back as messages.
	 */
	private SalesChanceParser chanceParser;
	private SaleChanceDetailBean detailBean;

	private NavBarLayout navBar;
	private String baseUrl = null;
	/**
	 * Defaults to true when the extra is missing; only when false is the detail loaded and the
	 * org-name row shown, and while true the bottom button bar stays hidden.
	 */
	private boolean isCreateNew = true; //是否是新建
	private SharedPreferences preferences;
	private String dateFormat;
	private String custId = "", chanceId = "";
	/**
	 * These ids hold the keys of the current selections, while the matching views show their
	 * descriptions; bindDetail and onActivityResult set key and text together, and buildSaveParams
	 * sends only the ids.
	 */
	protected String businessLineId = "", sourceId = "";
	private String gradingId = "", riskLevelId = "", priorityId = "", contactName = "", contactId = "";
	/**
	 * Raw date strings as they come from the server or from CalendarDialog; views show them
	 * through DateUtil.formatDate with dateFormat, and parseDate reads them by fixed character
	 * positions.
	 */
	protected String bdate = "", edate = "";
	/**
	 * Stays empty until bindDetail resolves it from the detail, the login cookie or the fallback
	 * "2".
	 */
	protected String decimalPlaces = ""; // 小数位
	private int selYear, selMonth, selDay;
	private int dateMode = 1; //1-start date, 2-close date
	/**
	 * Holds System.currentTimeMillis truncated to int. Only the delete button sets it, and
	 * showDatePicker reads it, so the calendar will not open within 1000 ms of a delete tap.
	 */
	private int lastClickTime = 0;
	/**
	 * The request codes must stay distinct, because onActivityResult picks the branch that reads
	 * the returned extras by request code alone.
	 */
	private int customerRequestCode = 10;
	private int gradingRequestCode = 11;
	private int riskRequestCode = 12;
	private int priorityRequestCode = 13;
	private int businessLineRequestCode = 14;
	private int sourceRequestCode = 15;
	private List<LookupModel> ratingList = new ArrayList<LookupModel>();
	private List<LookupModel> riskLevelList = new ArrayList<LookupModel>();
	private List<LookupModel> priorityList = new ArrayList<>();
	private List<LookupModel> serviceTypeList = new ArrayList<>();//业务类型
	/**
	 * strategic is the "0"/"1" value sent on save, and strategicOn mirrors it for the switch
	 * image; onClick and bindDetail always update both.
	 */
	protected String strategic = "0";
	protected boolean strategicOn = false;
	protected String fromPage = "";
	protected String status = "";
	/**
	 * One throttle shared by the business line, source, priority, risk and grading pickers: a tap
	 * within 1000 ms of opening any of them opens nothing.
	 */
	private long lastPickTime = 0; //最后点击时间
	private String signContantFrom = "";
	private String editable = ""; //0: 不可编辑
	private String totalQuote = "";//总报价
	/**
	 * Read from the login cookie in initDate; setFieldsEnabled lets the total quote be edited only
	 * when it equals "0".
	 */
	private String productSwitch = ""; //总报价的开关,开允许编辑 0  关不得编辑 1

	/**
	 * When a flag equals "1", a new record starts with the first entry of the matching lookup list
	 * preselected.
	 */
	protected String serviceTypeFlag = ""; // 业务类型配置
	protected String priorityFlag = ""; //优先级配置

	/**
	 * Sets each label to the localized string from ResourceCache. Labels whose lookup is inside a
	 * try keep their layout text if that lookup throws; an exception from any other lookup leaves
	 * the method and reaches findViewById, its caller.
	 */
	private void initResCache() {
		// 初始化多语言
		try {
			descCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
		} catch (Exception ex) {
		}

		customerCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
		try {
			businessLineCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_bussinessLine));
		} catch (Exception ex) {
		}

		try {
			sourceCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_source));
		} catch (Exception ex) {
		}

		currencyCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));
		try {
			turnoverCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.turn_over));
		} catch (Exception ex) {
		}
		try {
			forecastCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Opp_evaluationAmt));
		} catch (Exception ex) {
		}
		try {
			bdateCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.oppopendate));
		} catch (Exception ex) {
		}

		try {
			notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_xiangxi));
		} catch (Exception ex) {
		}

		edateCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.close_date));
		strategicCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_strategic));
		priorityCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_priority));
		riskCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_risk));
		gradingCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.grading));
		contactCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contactPerson));
		totalAmountCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.qu_ta));

		orgNameCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));

		addCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_OppBg));

		quoCacheView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_quote));
	}

	/**
	 * Shows the progress dialog and builds the chancedetail URL with the token, employee and
	 * chance id; the reply reaches handler, where code 1429 calls bindDetail. oonReceive also
	 * calls this to reload after a DELETECUSTOM broadcast.
	 */
	private void requestData() {
		pDialog.show();
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/chance/chancedetail", "chance", chanceId);
		chanceParser = new SalesChanceParser();
		chanceParser.loadChanceDetail(this.handler, url);
	}

	/**
	 * The shared textWatcher turns a field's red highlight back to white once it holds text; the
	 * clicks go to onClick, which dispatches by view id.
	 */
	private void setListener() {
		descEdit.addTextChangedListener(textWatcher);
		businessLineView.addTextChangedListener(textWatcher);
		comFromView.addTextChangedListener(textWatcher);
		forecastEdit.addTextChangedListener(textWatcher);
		notesEdit.addTextChangedListener(textWatcher);
		totalAmountEdit.addTextChangedListener(textWatcher);

		descEdit.clearFocus();
		forecastEdit.clearFocus();
		notesEdit.clearFocus();
		descEdit.setSelected(false);
		forecastEdit.setSelected(false);
		notesEdit.setSelected(false);
		totalAmountEdit.setSelected(false);

		businessLineView.setOnClickListener(this);
		comFromView.setOnClickListener(this);
		strategicImage.setOnClickListener(this);
		bdateView.setOnClickListener(this);
		edateView.setOnClickListener(this);
		priorityView.setOnClickListener(this);
		riskView.setOnClickListener(this);
		gradingView.setOnClickListener(this);
		customerView.setOnClickListener(this);
		customerIcon.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		quoLayout.setOnClickListener(this);
	}

	@Override
	protected void initTitle(NavBarLayout titleBar) {
		navBar = titleBar;
		titleBar.setTitle(R.string.sales_leads);//销售机会详情
		titleBar.setHomeAsUp(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.saleschance_detail_layout;
	}

	/**
	 * Returning true pairs with setBroadcaseFilter and oonReceive: the actions added there are the
	 * ones oonReceive handles.
	 */
	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * All views are looked up first, because setListener and initResCache, called near the end,
	 * dereference these fields and would fail on any view still null.
	 */
	@Override
	protected void findViewById() {
		descEdit = (EditText) findViewById(R.id.salesChance_detail_desc_et);
		businessLineView = (TextView) findViewById(R.id.salesChance_detail_businessLine_tv);
		comFromView = (TextView) findViewById(R.id.salesChance_detail_comFrom_tv);
		turnoverEdit = (EditText) findViewById(R.id.salesChance_detail_Turnover_et);
		notesEdit = (EditText) findViewById(R.id.salesChance_notes_et);
		forecastEdit = (QianFenWeiEditText) findViewById(R.id.salesChance_forecast_et);
		strategicImage = (ImageView) findViewById(R.id.salesChance_detail_strategic_img);
		bdateView = (TextView) findViewById(R.id.salesChance_detail_bdate_tv);
		edateView = (TextView) findViewById(R.id.salesChance_detail_edate_tv);
		priorityView = (TextView) findViewById(R.id.salesChance_detail_priority_tv);
		riskView = (TextView) findViewById(R.id.salesChance_detail_risk_tv);
		gradingView = (TextView) findViewById(R.id.salesChance_detail_grading_tv);
		customerView = (TextView) findViewById(R.id.salesChance_detail_customer_tv);
		customerIcon = (ImageView) findViewById(R.id.iv_customer);
		contractView = (TextView) findViewById(R.id.salesChance_detail_contract_tv);
		descCacheView = (TextView) findViewById(R.id.salesChance_detail_desc_tvRsCache);
		customerCacheView = (TextView) findViewById(R.id.salesChance_detail_customer_tvRsCache);
		businessLineCacheView = (TextView) findViewById(R.id.salesChance_detail_businessLine_tvRsCache);
		sourceCacheView = (TextView) findViewById(R.id.salesChance_detail_comFrom_tvRsCache);
		turnoverCacheView = (TextView) findViewById(R.id.salesChance_detail_Turnover_tvRsCache);
		forecastCacheView = (TextView) findViewById(R.id.salesChance_forecast_tvRsCache);
		bdateCacheView = (TextView) findViewById(R.id.salesChance_detail_bdate_tvRsCache);
		edateCacheView = (TextView) findViewById(R.id.salesChance_detail_edate_tvRsCache);
		strategicCacheView = (TextView) findViewById(R.id.salesChance_detail_strategic_tvRsCache);
		priorityCacheView = (TextView) findViewById(R.id.salesChance_detail_priority_tvRsCache);
		riskCacheView = (TextView) findViewById(R.id.salesChance_detail_risk_tvRsCache);
		gradingCacheView = (TextView) findViewById(R.id.salesChance_detail_grading_tvRsCache);
		contactCacheView = (TextView) findViewById(R.id.salesChance_detail_contract_tvRsCache);
		currencyView = (TextView) findViewById(R.id.salesChance_detail_curreny_tv);
		currencyCacheView = (TextView) findViewById(R.id.salesChance_detail_curreny_tvRsCache);
		currencyLayout = (LinearLayout) findViewById(R.id.salesChance_detail_Layout_curreny);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

		totalAmountLayout = (LinearLayout) findViewById(R.id.salesChance_Layout_totalAmout);
		totalAmountCacheView = (TextView) findViewById(R.id.salesChance_totalAmout_tvRsCache);
		totalAmountEdit = (QianFenWeiEditText) findViewById(R.id.salesChance_totalAmout_et);

		orgNameLayout = (RelativeLayout) findViewById(R.id.rll_orgname);
		orgNameCacheView = (TextView) findViewById(R.id.tv_orgnameres);
		orgNameView = (TextView) findViewById(R.id.tv_orgname);

		descView = (TextView) findViewById(R.id.salesChance_detail_desc_tv);

		addLayout = (LinearLayout) findViewById(R.id.ll_add);
		quoLayout = (LinearLayout) findViewById(R.id.ll_quo);
		quoGroupLayout = (LinearLayout) findViewById(R.id.llgroup_quo);
		addGroupLayout = (LinearLayout) findViewById(R.id.llgroup_add);
		addCacheView = (TextView) findViewById(R.id.tv_addres);
		quoCacheView = (TextView) findViewById(R.id.tv_quores);
		addArrowImage = (ImageView) findViewById(R.id.iv_add);
		quoArrowImage = (ImageView) findViewById(R.id.iv_quo);

		totalAmountEdit.setSeletAll(true);
		forecastEdit.setSeletAll(true);

		// Both sections start expanded with their arrows turned to 180 degrees, which is the state
		// the ll_add and ll_quo toggles in onClick expect.
		addExpanded = true;
		quoExpanded = true;
		CommonUtils.rotateView(0f, 180f, quoArrowImage);
		CommonUtils.rotateView(0f, 180f, addArrowImage);
		quoGroupLayout.setVisibility(View.VISIBLE);
		addGroupLayout.setVisibility(View.VISIBLE);
		setListener();
		initResCache();

		// Caps the conversion rate at 100 as the user types: entering "150" replaces the text with
		// "100", and the setText runs this watcher again with "100", which is not above 100, so
		// the change stops there.
		turnoverEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if (TextUtils.isEmpty(charSequence.toString())){

				} else if (Integer.parseInt(charSequence.toString()) > 100) {
					turnoverEdit.setText("100");
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

		// The second argument of each button must match a case in buttonClickListener: 28 goes
		// with save, 2 with delete.
		bottomBar = new BottomButtonBar(this, bottomButtonLayout);//底部按钮
		bottomBar.addButton( R.string.save, 28, 0, R.color.White, 0);//保存
		bottomBar.addButton( R.string.delete, 2, 0, R.color.White, 0);//删除
		bottomBar.setButtonClickListener(buttonClickListener);

		createProgressDialog(this);
		chanceParser = new SalesChanceParser();
		// The user's date pattern, or "" when none is stored; every date shown goes through
		// DateUtil.formatDate with it.
		preferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
		dateFormat = preferences.getString("dateformat", "");
		Intent intent = getIntent();

		// Every string extra is turned from null into "", so the later equals calls on status,
		// fromPage and editable do not throw.
		if (intent != null) {
			chanceId = intent.getStringExtra("chance");
			chanceId = chanceId == null ? "" : chanceId;
			custId = intent.getStringExtra("custid") == null ? "" : intent.getStringExtra("custid");
			isCreateNew = intent.getBooleanExtra("isCreateNew", true);
			fromPage = intent.getStringExtra("beFrom") == null ? "" : intent.getStringExtra("beFrom");
			status = intent.getStringExtra("sc_status") == null ? "" : intent.getStringExtra("sc_status");
			signContantFrom = intent.getStringExtra("sign_contant") == null ? "" : intent.getStringExtra("sign_contant");
			editable = intent.getStringExtra("editable") == null ? "" : intent.getStringExtra("editable");

			orgNameLayout.setVisibility(View.GONE);//默认lin不显示

			// Only an existing record shows the org-name row and loads its detail; a new one keeps
			// the layout defaults.
			if (!isCreateNew) {
				orgNameLayout.setVisibility(View.VISIBLE);
				requestData();
			}
			ratingList = LookupCache.getInstance(this).getLookupList("rating");
			riskLevelList = LookupCache.getInstance(this).getLookupList("riskLevel");
			priorityList = LookupCache.getInstance(this).getLookupList("PRIORITY");
			serviceTypeList = LookupCache.getInstance(this).getLookupList("PMSERVICETYPE");
			serviceTypeFlag = AppConfig.getConfig(this, "PMSERVICETYPE");
			priorityFlag = AppConfig.getConfig(this, "PRIORITY");
			// Example: with PMSERVICETYPE set to "1" and a non-empty list, businessLineId takes
			// the first entry's key and the view shows its value, so a save sends that choice even
			// if the user never opens the picker.
			if (isCreateNew) {
				if (TextUtils.equals("1", serviceTypeFlag) && (serviceTypeList != null && serviceTypeList.size() > 0)) {
					businessLineId = serviceTypeList.get(0).getKey();
					businessLineView.setText(serviceTypeList.get(0).getValue());
				}
				if (TextUtils.equals("1", priorityFlag) && (priorityList != null && priorityList.size() > 0)) {
					priorityId = priorityList.get(0).getKey();
					priorityView.setText(priorityList.get(0).getValue());
				}
			}

			try {
				totalQuote = totalQuote.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
			}catch (Exception e){

			}

		}
		productSwitch = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swProduct, 0);
		// decimalPlaces is still "" at this point; bindDetail calls setQianFenWei_Dnum again once
		// it has the real count.
		totalAmountEdit.setQianFenWei_Dnum(this, decimalPlaces);
		forecastEdit.setQianFenWei_Dnum(this, decimalPlaces);

		// The save/delete bar appears only for an existing record whose editable extra is "1".
		if (isCreateNew || !"1".equals(editable)) {
			bottomButtonLayout.setVisibility(View.GONE);
		} else {
			bottomButtonLayout.setVisibility(View.VISIBLE);
		}

		// Trace for editable "0" with status "0": both calls here disable everything, then the
		// else branch below calls setFieldsEnabled(true), which still leaves the total disabled
		// but colors its label black instead of grey.
		if ("0".equals(editable)) {
			setViewsEnabled(false);
			setFieldsEnabled(false);
		}

		// Any status other than "0" or "3" makes the screen read-only and hides the bar, whatever
		// editable says.
		if (!status.equals("0") && !status.equals("3")) {
			setViewsEnabled(false);
			setFieldsEnabled(false);
			bottomButtonLayout.setVisibility(View.GONE);
		}else{
			setFieldsEnabled(true);
		}

	}

	/**
	 * Dispatches on the ActionTag id set on each bottom button; ids other than 2 and 28 do
	 * nothing.
	 */
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View view) {
			ActionTag tag = (ActionTag) view.getTag();
			switch (tag.getId()) {
				case 2:
					// The int cast keeps only the low 32 bits of the clock, which the 1000 ms
					// check between two taps still handles through the absolute difference; a
					// second delete tap within a second opens no second dialog.
					int currentTimeMillis = (int) System.currentTimeMillis();
					if (Math.abs(currentTimeMillis - lastClickTime) > 1000) {
						lastClickTime = currentTimeMillis;
						DialogHelper.getInstance().showOkCancelDialog(SalesChanceDetailsActivity.this,
								R.string.delete_sure,
								R.string.Message,
								R.string.cancel,
								R.string.ok,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) { //取消
									}
								},
								new View.OnClickListener() {//确定
									@Override
									public void onClick(View view) {
										deleteChance();
									}
								},
								false);
					}
					break;

				// Save needs a non-blank description; a blank one gets a red outline and focus,
				// and the text watcher turns it white again once text is typed.
				case 28://保存按钮
					//描述不能为空
					//注意：转化率不能超过100%,低于0%不存在
					if (TextUtils.isEmpty(descEdit.getText().toString().trim())) {
						descEdit.setBackgroundResource(R.drawable.read_stroke);
						descEdit.requestFocus();
						return;
					}
					// Text that will not parse leaves percent at 0, which passes the 0–100 check;
					// buildSaveParams then sends the raw turnover text, or "0" if it is empty.
					double percent = 0;
					try {
						percent = Double.parseDouble(turnoverEdit.getText().toString().trim());
					}catch (Exception e){

					}
					if (percent > 100 || percent < 0) {
						DialogHelper.getInstance().showListDialog(SalesChanceDetailsActivity.this,
								R.string.Message,
								getResources().getString(R.string.sc_turnover_limit),
								R.string.ok,
								null,
								false);
						return;
					}
					// The server base URL is read from the session cookie on the first save and
					// kept in baseUrl for later saves.
					if (baseUrl == null) {
						baseUrl = com.dorrafen.psa.prefs.CookieTool.getValue(SalesChanceDetailsActivity.this, com.dorrafen.psa.prefs.CookieTool.SessionKeys.loginUrl, com.dorrafen.psa.prefs.CookieTool.SessionKeys.loginUrl,
								Context.MODE_MULTI_PROCESS);
					}
					String url = baseUrl + "/app/chance/update";
					RequestParams params = buildSaveParams();
					pDialog.show();
					chanceParser.saveChanceNotes(handler, url, params);
					break;
			}


		}
	};

	/**
	 * Created on the thread that builds the activity, so the parser's result messages run on that
	 * thread, where touching the views is allowed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, late replies are dropped instead of showing dialogs
			// or changing views.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				// Code 1285 carries a string resource id in arg1, shown as the message of an error
				// dialog.
				case 1285:
					dismissDialog();
					try {
						int failTitle = msg.arg1;
						DialogHelper.getInstance().showLoadingDialog(SalesChanceDetailsActivity.this,
								R.string.error,
								failTitle,
								R.string.ok);
					} catch (Exception e) {
					}
					break;
				// Code 1540 carries the error text itself as a String in obj.
				case 1540:
					dismissDialog();
					try {
						String errorMsg = (String) msg.obj;
						DialogHelper.getInstance().showListDialog(SalesChanceDetailsActivity.this,
								R.string.error,
								errorMsg,
								R.string.ok,
								null,
								false);
					} catch (Exception e) {
					}
					break;
				// Code 1429 carries the loaded SaleChanceDetailBean, kept in detailBean before
				// bindDetail copies it into the views.
				case 1429:
					dismissDialog();
					detailBean = (SaleChanceDetailBean) msg.obj;
					bindDetail();
					break;
				// Codes 1430 and 1568 carry a FailureMsgBean whose desc is shown; if obj is not
				// that type the exception is swallowed, so the progress dialog closes and no
				// message appears.
				case 1430:
					dismissDialog();
					try {
						FailureMsgBean bean = (FailureMsgBean) msg.obj;
						String errorMsg = bean.getDesc();
						DialogHelper.getInstance().showListDialog(SalesChanceDetailsActivity.this,
								R.string.error,
								errorMsg,
								R.string.ok,
								null,
								false);
					} catch (Exception e) {
					}

					break;
				// Code 1539 notifies two broadcast listeners so they can refresh, then closes this
				// screen.
				case 1539:
					dismissDialog();
					mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
					mySendBroadcast("UpdateSalesChanceActivity", 0, null);
					SalesChanceDetailsActivity.this.finish();
					break;
				case 1568:
					dismissDialog();
					try {
						FailureMsgBean bean = (FailureMsgBean) msg.obj;
						String errorMsg = bean.getDesc();
						DialogHelper.getInstance().showListDialog(SalesChanceDetailsActivity.this,
								R.string.error,
								errorMsg,
								R.string.ok,
								null,
								false);
					} catch (Exception e) {
					}
					break;
				// Code 1561 chooses its exit by origin: "chatf" just finishes, a "sign_contant"
				// origin broadcasts two refresh actions and finishes, and any other lowers the
				// new-chance badge count and returns to the chance list.
				case 1561:
					dismissDialog();
					if (fromPage.equals("chatf")) {
						finish();
					} else if ("sign_contant".equals(signContantFrom)) {
						Intent i = new Intent();
						i.setAction("refresh_cognatebus");
						sendBroadcast(i);
						mySendBroadcast("refresh_chance", 0, null);
						finish();
					} else {
						reduceClueCount();
						Intent intent = new Intent(SalesChanceDetailsActivity.this, SaleChanceListActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP brings an existing SaleChanceListActivity
						// forward and finishes the activities above it in its task, this one
						// included when the list lies below it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shared by several fields: after any change it turns every field that is no longer blank back
	 * to a white background, clearing the red highlight set by validation.
	 */
	public TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (!TextUtils.isEmpty(descEdit.getText().toString().trim())) {
				descEdit.setBackgroundResource(R.color.White);
			}
			if (!TextUtils.isEmpty(businessLineView.getText().toString().trim())) {
				businessLineView.setBackgroundResource(R.color.White);
			}
			if (!TextUtils.isEmpty(comFromView.getText().toString().trim())) {
				comFromView.setBackgroundResource(R.color.White);
			}
			if (!TextUtils.isEmpty(forecastEdit.getText().toString().trim())) {
				forecastEdit.setBackgroundResource(R.color.White);
			}

			if (!TextUtils.isEmpty(notesEdit.getText().toString().trim())) {
				notesEdit.setBackgroundResource(R.color.White);
			}
		}
	};

	/**
	 * The lookup and source pickers open other activities for a result, so their choices arrive in
	 * onActivityResult; the strategic switch and the two expanders change state right here.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.salesChance_detail_businessLine_tv://业务范畴

				long timeMillis = System.currentTimeMillis();
				if (timeMillis - lastPickTime > 1000) {
					lastPickTime = timeMillis;
					openLookupSelector(serviceTypeList, businessLineRequestCode, businessLineId);
				}
				break;
			case R.id.salesChance_detail_comFrom_tv://来源渠道
				timeMillis = System.currentTimeMillis();
				if (timeMillis - lastPickTime > 1000) {
					lastPickTime = timeMillis;
					// The source channel uses a search activity instead of the lookup list; it
					// receives the current source id and returns a SalechanceSearchModel.
					intent = new Intent(SalesChanceDetailsActivity.this, SalechanceSearchActivity.class);
					intent.putExtra("jump", "source");
					intent.putExtra("sourceid", sourceId);
					startActivityForResult(intent, sourceRequestCode);
				}
				break;
			case R.id.salesChance_detail_strategic_img:
				strategicOn = !strategicOn;
				if (!strategicOn) {
					strategic = "0";
					strategicImage.setBackgroundResource(R.drawable.switchbutton_off);
				} else {
					strategic = "1";
					strategicImage.setBackgroundResource(R.drawable.switchbutton_on);
				}
				break;
			// parseDate fills selYear, selMonth and selDay from the current date, and dateMode
			// tells onDateSelected which date the pick belongs to.
			case R.id.salesChance_detail_bdate_tv://起始时间
				parseDate(bdate);
				dateMode = 1;
				showDatePicker(false);
				break;
			case R.id.salesChance_detail_edate_tv://结束时间
				parseDate(edate);
				dateMode = 2;
				showDatePicker(true);
				break;
			case R.id.salesChance_detail_priority_tv:
				timeMillis = System.currentTimeMillis();
				if (timeMillis - lastPickTime > 1000) {
					lastPickTime = timeMillis;
					openLookupSelector(priorityList, priorityRequestCode, priorityId);
				}
				break;
			case R.id.salesChance_detail_risk_tv:
				timeMillis = System.currentTimeMillis();
				if (timeMillis - lastPickTime > 1000) {
					lastPickTime = timeMillis;
					openLookupSelector(riskLevelList, riskRequestCode, riskLevelId);
				}
				break;
			case R.id.salesChance_detail_grading_tv:
				timeMillis = System.currentTimeMillis();
				if (timeMillis - lastPickTime > 1000) {
					lastPickTime = timeMillis;
					openLookupSelector(ratingList, gradingRequestCode, gradingId);
				}
				break;
			// The customer screen is started without a request code, so its changes come back
			// through the request_code_edit_customer broadcast in oonReceive.
			case R.id.salesChance_detail_customer_tv:
			case R.id.iv_customer:
				intent = new Intent(this, SalesChanceCustomerDetailActivity.class);
				intent.putExtra("beFrom", "scdetail");
				intent.putExtra("chance", chanceId);
				intent.putExtra("isCreateNew", false);
				intent.putExtra("custid", custId);
				intent.putExtra("status", status);
				startActivity(intent);
				break;
			// Each tap flips the section: collapsing turns the arrow from 180 back to 0 and hides
			// the group, and expanding reverses both.
			case R.id.ll_add:
				addExpanded = !addExpanded;

				if (!addExpanded) {
					CommonUtils.rotateView(180f, 0f, addArrowImage);
					addGroupLayout.setVisibility(View.GONE);
				} else {
					CommonUtils.rotateView(0f, 180f, addArrowImage);
					addGroupLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ll_quo:

				quoExpanded = !quoExpanded;

				if (!quoExpanded) {
					CommonUtils.rotateView(180f, 0f, quoArrowImage);
					quoGroupLayout.setVisibility(View.GONE);
				} else {
					CommonUtils.rotateView(0f, 180f, quoArrowImage);
					quoGroupLayout.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * request_code_edit_customer brings the customer chosen on another screen; a null bundle
	 * leaves custId and the name unchanged. DELETECUSTOM reloads the whole detail.
	 */
	@Override
	protected void oonReceive(String action, int state, Bundle bundle) {
		if (action.equals("request_code_edit_customer")) {
			if (bundle == null) {
				return;
			}
			custId = bundle.getString("custid");
			String name = bundle.getString("customername");
			customerView.setText(name);
		} else if (action.equals("DELETECUSTOM")) {
			requestData();
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("request_code_edit_customer");
		filter.addAction("DELETECUSTOM");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Besides enabling or disabling the inputs, this swaps the description: when disabled, the
	 * read-only descView is shown in place of descEdit.
	 */
	private void setViewsEnabled(boolean enabled) {
		descEdit.setEnabled(enabled);
		businessLineView.setEnabled(enabled);
		comFromView.setEnabled(enabled);
		turnoverEdit.setEnabled(enabled);
		strategicImage.setEnabled(enabled);
		notesEdit.setEnabled(enabled);
		forecastEdit.setEnabled(enabled);
		bdateView.setEnabled(enabled);
		edateView.setEnabled(enabled);
		priorityView.setEnabled(enabled);
		riskView.setEnabled(enabled);
		gradingView.setEnabled(enabled);
		customerView.setEnabled(enabled);
		customerIcon.setEnabled(enabled);
		contractView.setEnabled(enabled);
		if (enabled) {
			descView.setVisibility(View.GONE);
			descEdit.setVisibility(View.VISIBLE);
		} else {
			descView.setVisibility(View.VISIBLE);
			descEdit.setVisibility(View.GONE);
		}
	}

	/**
	 * The total-quote field has its own rule. Enabling it takes effect only when productSwitch is
	 * "0" (black label); any other value keeps it disabled with a grey label, and editable "0"
	 * overrides both with a disabled field and a black label.
	 */
	private void setFieldsEnabled(boolean enabled) {
		if (enabled) {
			if ("0".equals(productSwitch)) {
				totalAmountEdit.setEnabled(enabled);
				totalAmountCacheView.setTextColor(getResources().getColor(R.color.Black));
			} else {
				totalAmountEdit.setEnabled(false);
				totalAmountCacheView.setTextColor(getResources().getColor(R.color.greay));
			}
			if ("0".equals(editable)) {
				totalAmountEdit.setEnabled(false);
				totalAmountCacheView.setTextColor(getResources().getColor(R.color.Black));
			}
		} else {
			totalAmountEdit.setEnabled(enabled);
			totalAmountCacheView.setTextColor(getResources().getColor(R.color.greay));
		}
	}

	/**
	 * Copies detailBean into the id fields and the views; when detailBean is null only the decimal
	 * count is reapplied, still empty at that point.
	 */
	private void bindDetail() {
		if (detailBean != null) {
			orgNameView.setText(detailBean.getOrgname());
			custId = detailBean.getCustid();
			businessLineId = detailBean.getBusinesslineid();
			sourceId = detailBean.getSourceid();
			gradingId = detailBean.getGradingid();
			riskLevelId = detailBean.getRisklevelid();
			priorityId = detailBean.getPriorityid();
			decimalPlaces = detailBean.getDecimal();
			// The decimal count comes from the detail, then the login cookie's funDecimal, then
			// "2": a detail with no decimal and a cookie with none gives 2, and a forecast of
			// 1234.5 is then formatted through formatDecimal with two places.
			if (TextUtils.isEmpty(decimalPlaces)) {
				Map<String, String> userInfoMap = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{
						CookieTool.UserInfoKeys.funDecimal
				});
				decimalPlaces = userInfoMap.get(CookieTool.UserInfoKeys.funDecimal);// 默认小数点位数
			}
			if (TextUtils.isEmpty(decimalPlaces)) {
				decimalPlaces = "2";// 默认小数点位数
			}
			final int decimal = Integer.parseInt(decimalPlaces);
			descEdit.setText(detailBean.getDesc());
			descView.setText(detailBean.getDesc());
			businessLineView.setText(detailBean.getBusinesslinedesc());
			comFromView.setText(detailBean.getSourcedesc());
			turnoverEdit.setText(detailBean.getThan());
			forecastEdit.setText(CommonUtils.formatDecimal(detailBean.getPreamount(), decimal));
			currencyView.setText(detailBean.getCurrency());
			contactId = detailBean.getContactid() == null ? "" : detailBean.getContactid();
			contactName = detailBean.getContactname() == null ? "" : detailBean.getContactname();
			// A null strategic becomes "0". "0" and "1" set the switch image to match, an empty
			// value resets to off, and any other value is kept as it is while the switch stays in
			// its earlier state.
			strategic = detailBean.getStrategic() == null ? "0" : detailBean.getStrategic();
			detailBean.getCustgroupid();

			if (!TextUtils.isEmpty(strategic)) {
				if (strategic.equals("0")) {
					strategicOn = false;
					strategicImage.setBackgroundResource(R.drawable.switchbutton_off);
				} else if (strategic.equals("1")) {
					strategicOn = true;
					strategicImage.setBackgroundResource(R.drawable.switchbutton_on);
				}
			} else {
				strategic = "0";
				strategicOn = false;
				strategicImage.setBackgroundResource(R.drawable.switchbutton_off);
			}
			notesEdit.setText(detailBean.getDetailinfo());
			bdate = detailBean.getBdate();
			edate = detailBean.getEdate();

			if (!TextUtils.isEmpty(bdate))
				bdateView.setText(DateUtil.formatDate(this, bdate, dateFormat));
			if (!TextUtils.isEmpty(edate)) {
				edateView.setText(DateUtil.formatDate(this, edate, dateFormat));
			}
			priorityView.setText(detailBean.getPrioritydesc());
			riskView.setText(detailBean.getRiskleveldesc());
			gradingView.setText(detailBean.getGradingidesc());
			customerView.setText(detailBean.getCustname());
			contractView.setText(detailBean.getContactname());

			// Commas are removed first so that formatDecimal receives a plain number; if
			// removeCommas throws, the raw string is formatted instead.
			totalQuote = detailBean.getTotalquote();
			try {
				totalQuote = CommonUtils.removeCommas(totalQuote);
			}catch (Exception e){

			}
			totalAmountEdit.setText(CommonUtils.formatDecimal(totalQuote, decimal));

		}
		totalAmountEdit.setQianFenWei_Dnum(this, decimalPlaces);
		forecastEdit.setQianFenWei_Dnum(this, decimalPlaces);

	}

	/**
	 * Collects the save request: session token and employee, the chance id, the description, the
	 * selected ids, both dates, the strategic flag, the customer and contact, the notes, and the
	 * two amounts.
	 */
	private RequestParams buildSaveParams() {
		String than = turnoverEdit.getText().toString();
		if (TextUtils.isEmpty(than)) {
			than = "0";
		}
		RequestParams params = new RequestParams();

		// token and docemp are read from the login session preferences on every save, not cached.
		Map<String, String> keyMap = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp,
				CookieTool.SessionKeys.tmFormat,
				null);
		params.put("token", keyMap.get("token"));
		params.put("docemp", keyMap.get("docemp"));
		params.put("chance", chanceId);

		params.put("describe", descEdit.getText().toString());
		params.put("businesslineid", businessLineId);
		params.put("sourceid", sourceId);
		// Both amount fields show their numbers with commas, so the commas are removed before
		// sending; totalQuote is also updated as a side effect.
		String forecast = forecastEdit.getText().toString();
		totalQuote = totalAmountEdit.getText().toString();
		totalQuote = CommonUtils.removeCommas(totalQuote);
		params.put("preamount", CommonUtils.removeCommas(forecast));
		params.put("than", than);

		params.put("bdate", bdate);
		params.put("edate", edate);
		params.put("strategic", strategic);
		params.put("priorityid", priorityId);
		params.put("risklevelid", riskLevelId);
		params.put("gradingid", gradingId);
		params.put("custid", custId);
		params.put("custname", customerView.getText().toString());
		params.put("contactid", contactId);
		params.put("contactname", contactName);
		params.put("detailinfo", notesEdit.getText().toString());
		params.put("totalquote", totalQuote);

		return params;
	}

	/**
	 * Reads the date by fixed positions, year from 0–4, month from 5–7 and day from 8–10, so it
	 * expects a yyyy-MM-dd layout; month digits "07" give selMonth 6, the zero-based month Java
	 * calendars use. An empty string leaves the old values.
	 */
	private void parseDate(String dateStr) {
		if (!TextUtils.isEmpty(dateStr)) {
			selYear = Integer.parseInt(dateStr.substring(0, 4));
			selMonth = Integer.parseInt(dateStr.substring(5, 7)) - 1;
			selDay = Integer.parseInt(dateStr.substring(8, 10));
		}
	}

	/**
	 * The stored item id is keyed by the employee id plus "lastItemId" in SalesChanceActivity's
	 * preference file; a missing value comes back as "".
	 */
	public String readLastItemId() {
		Map<String, String> keyMap = CookieTool.getValues(this, com.dorrafen.psa.prefs.CookieTool.WorkTimeKeys.loginTime, new String[]{
				com.dorrafen.psa.prefs.CookieTool.SessionKeys.empId
		});
		String workTimeLastItemIdKey = keyMap.get("empid") + "lastItemId";
		String itemId = CookieTool.getValue(this, SalesChanceActivity.itemPrefName, workTimeLastItemIdKey, Context.MODE_MULTI_PROCESS);
		Logger.getLogger(logTag).log("readDefaultItem=" + itemId);
		return TextUtils.isEmpty(itemId) ? "" : itemId;
	}

	/**
	 * Sends the option list under "data" and the current key under "cache"; the chosen LookupModel
	 * comes back under "model" and is handled in onActivityResult by requestCode.
	 */
	private void openLookupSelector(List<LookupModel> data, int requestCode, String key) {
		Intent i = new Intent(SalesChanceDetailsActivity.this, SelectCustomerLookupActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("data", (Serializable) data);
		b.putString("cache", key);
		i.putExtras(b);
		startActivityForResult(i, requestCode);
	}

	/**
	 * Each branch returns early when data is null, as after backing out of the picker, so the
	 * current key and text stay as they were; otherwise the key, the text and a white background
	 * are set together.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode 触发时传入的请求码,用来区分是哪个返回
		// resultCode 区分数据来源
		// data 返回的数据
		if(requestCode == customerRequestCode){
			if(data == null){
				return;
			}
			custId = data.getStringExtra("custid");
			String name = data.getStringExtra("customername");
			customerView.setText(name);
		} else if(requestCode == businessLineRequestCode){
			if(data == null){
				return;
			}
			LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
			businessLineView.setText(model.getValue());
			businessLineView.setBackgroundResource(R.color.White);
			businessLineId = model.getKey();
		} else if(requestCode == sourceRequestCode){
			if(data == null){
				return;
			}
			SalechanceSearchModel model = (SalechanceSearchModel) data.getExtras().getSerializable("salechancesearch");
			comFromView.setText(model.getDesc());
			comFromView.setBackgroundResource(R.color.White);
			sourceId = model.getChance();
		} else if(requestCode == priorityRequestCode){
			if(data == null){
				return;
			}
			LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
			priorityView.setText(model.getValue());
			priorityView.setBackgroundResource(R.color.White);
			priorityId = model.getKey();
		} else if(requestCode == riskRequestCode){
			if(data == null){
				return;
			}
			LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
			riskView.setText(model.getValue());
			riskView.setBackgroundResource(R.color.White);
			riskLevelId = model.getKey();
		} else if(requestCode == gradingRequestCode){
			if(data == null){
				return;
			}
			LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
			gradingView.setText(model.getValue());
			gradingView.setBackgroundResource(R.color.White);
			gradingId = model.getKey();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The calendar opens on the date dateMode selects; the 1000 ms check reads lastClickTime,
	 * which only the delete button sets.
	 */
	private void showDatePicker(boolean isMaxDate) {
		int currentTimeMillis = (int) System.currentTimeMillis();
		if (Math.abs(currentTimeMillis - lastClickTime) > 1000) {
			CalendarDialog calendarDialog = new CalendarDialog(SalesChanceDetailsActivity.this, SalesChanceDetailsActivity.this, false);
			if (dateMode == 1) {
				calendarDialog.showDate(bdate);
			} else if (dateMode == 2) {
				// The close-date picker is bounded with the current start date through setMinDate
				// before it opens on the current close date.
				calendarDialog.setMinDate(bdate);
				calendarDialog.showDate(edate);
			}
			calendarDialog.show();
		}

	}

	/**
	 * Only startDate is used, for both modes. Picking a start date moves the close date up to it
	 * when the close date would otherwise come before it, keeping start on or before close.
	 */
	@Override
	public void onDateSelected(String startDate, String endDate, int type) {
		if (dateMode == 1) {
			bdate = startDate;

			bdateView.setText(DateUtil.formatDate(this, startDate, dateFormat));
			// This is a string comparison, which orders dates correctly only while both sides
			// share the same zero-padded year-month-day pattern.
			if (DateUtil.normalizeDate(this, edateView.getText().toString(), dateFormat).compareTo(bdate) < 0) {
				edate = startDate;
				edateView.setText(DateUtil.formatDate(this, bdate, dateFormat));
			}
		} else {
			edate = startDate;
			edateView.setText(DateUtil.formatDate(this, startDate, dateFormat));
		}
	}

	/**
	 * Posts the chance id to chancedelete through submitSuspend on a new parser; the reply comes
	 * back to handler like every other request.
	 */
	private void deleteChance() {
		pDialog.show();
		UrlBuilder.getInstance();
		RequestParams params = UrlBuilder.buildParams(SalesChanceDetailsActivity.this, null, null, new String[]{
				"chance", chanceId,
		});
		UrlBuilder.getInstance();
		String url = UrlBuilder.getBaseUrl(this) + "/app/chance/chancedelete";
		chanceParser = new SalesChanceParser();
		chanceParser.submitSuspend(handler, url, params);
		Logger.getLogger(logTag).log(url);
	}

	/**
	 * Zero-pads to two digits, for example 7 becomes "07", so built dates keep the yyyy-MM-dd
	 * positions that parseDate relies on.
	 */
	private String padTwoDigits(int number) {
		return String.format("%02d", number);
	}

	// 返回键与日期选择监听，创建后未被引用
	{
		new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_BACK && arg2.getAction() == KeyEvent.ACTION_DOWN) {
					dismissDialog();
					finish();
				}

				return false;
			}
		};

		// DatePicker months are zero-based, so one is added before the month is formatted, the
		// reverse of the minus one in parseDate.
		new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				selYear = year;
				selMonth = month + 1;
				selDay = dayOfMonth;
				if (dateMode == 1) {
					bdate = selYear + "-" + padTwoDigits(selMonth) + "-" + padTwoDigits(selDay);

					bdateView.setText(DateUtil.formatDate(SalesChanceDetailsActivity.this, bdate, dateFormat));
				} else if (dateMode == 2) {
					edate = selYear + "-" + padTwoDigits(selMonth) + "-" + padTwoDigits(selDay);
					edateView.setText(DateUtil.formatDate(SalesChanceDetailsActivity.this, edate, dateFormat));
				}
			}
		};
	}

	/**
	 * Only when the remembered item id is "1" does this lower the stored "chance" count by one and
	 * save it, never below zero: "3" becomes "2", while a missing or "0" count is left alone.
	 */
	public void reduceClueCount(){
		String s = readLastItemId();

		if ("1".equals(s)) {

			Map<String, String> counts = NewCountsStore.loadNewCounts(SalesChanceDetailsActivity.this);
			if (counts.get("chance")!=null&&!counts.get("chance").equals("0")) {
				String str = counts.get("chance");
				// A count that does not parse as an integer throws inside this try, so nothing is
				// saved and the stored count stays as it was.
				try {
					int num = Integer.parseInt(str);
					num--;
					if (num < 0){
						num=0;
					}
					counts.put("chance", num+"");//修改counts
					NewCountsStore.saveNewCounts(SalesChanceDetailsActivity.this, counts);//保存counts
				} catch (Exception e) {
				}
			}
		}

	}

}
