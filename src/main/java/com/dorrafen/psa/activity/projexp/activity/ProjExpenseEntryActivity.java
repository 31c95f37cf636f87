/*
 * Shows one project expense document and drives its editing and approval. loadDetail fetches the
 * document by docId, from the approval endpoint when launched with isApprove and otherwise from
 * the owner endpoint. bindExpenseDetail then copies the first returned row into the state fields
 * and views, and rebuilds the bottom buttons, the bank rows and the tab set. Picks made in other
 * screens come back through onActivityResult. Button actions go through submitRequest, whose
 * server codes arrive in onFailure2 and onResult and may lead to an approver choice, a budget
 * override or closing the screen. In approval mode the screen walks a list of pending documents,
 * removing each one it finishes and fetching further pages of 100.
 */
package com.dorrafen.psa.activity.projexp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.donkingliang.imageselector.entry.Image;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.CountersignListActivity;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.cash.model.AccountingentityModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.expense.fragment.ExpenseAttachFragment;
import com.dorrafen.psa.activity.expense.fragment.CashFragment;
import com.dorrafen.psa.activity.expense.fragment.ProjExpEmployeeFragment;
import com.dorrafen.psa.activity.expense.fragment.ExpenseReceiptsFragment;
import com.dorrafen.psa.activity.expense.fragment.RelatedExpenseFragment;
import com.dorrafen.psa.activity.expense.fragment.RelatedOutworkFragment;
import com.dorrafen.psa.activity.expenseapprove.IsenableperiodActivity;
import com.dorrafen.psa.activity.expenses.AttachmentDetailActivity;
import com.dorrafen.psa.activity.expenses.AttachmentDetailIntentModel;
import com.dorrafen.psa.activity.expenses.ExpenseCoinActivity;
import com.dorrafen.psa.activity.expenses.ExpenseSubmitListActivity;
import com.dorrafen.psa.activity.me.model.BankInfoModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.ExpenseApprove;
import com.dorrafen.psa.model.ExpenseCoinList;
import com.dorrafen.psa.model.ExpenseReceiptsList;
import com.dorrafen.psa.model.ExpenseReceiptsListDetails;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.AppDataLoader;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.slidingtab.ColumnHorizontalScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the form and the fixed tabs, as the date callback for
 * CalendarDialog, as the callback of every submitRequest call, and as the ApproveAllHelper2
 * listener for countersign results.
 */
public class ProjExpenseEntryActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener,
                                                                      ResponseCallback, ApproveAllHelper2.ResultListener {

	// Header fields
	protected TextView projCodeView;
	protected TextView projDescView;
	protected TextView totalAmtTopView;
	protected TextView reimCurrTopView;

	// Main form
	protected TextView docIdLabel;
	protected TextView docIdView;
	protected TextView dateLabel;
	protected TextView dateView;
	protected LinearLayout expTypeAmtLayout;
	protected TextView expTypeLabel;
	protected TextView expTypeView;
	protected TextView totalAmtLabel;
	protected TextView totalAmtView;
	protected TextView reimCurrView;
	protected LinearLayout applyAmtLayout;
	protected TextView applyAmtLabel;
	protected TextView applyAmtView;
	protected LinearLayout accountingEntityLayout;
	protected TextView accountingEntityLabel;
	protected TextView accountingEntityView;
	protected LinearLayout isRelateCashLayout;
	protected TextView isRelateCashLabel;
	protected ImageView isRelateCashIcon;
	protected TextView bankDescLabel;
	protected TextView bankDescView;
	protected LinearLayout branchDescLayout;
	protected TextView branchDescLabel;
	protected EditText branchDescEdit;
	protected LinearLayout accountNameLayout;
	protected TextView accountNameLabel;
	protected EditText accountNameEdit;
	protected LinearLayout accountNoLayout;
	protected TextView accountNoLabel;
	protected EditText accountNoEdit;
	protected TextView expPurposeLabel;
	protected TextView expPurposeView;
	protected TextView docDescLabel;
	protected EditText docDescEdit;

	// Section toggle
	protected LinearLayout showLayout;
	protected ImageView moreIcon;

	// Tab container
	protected LinearLayout columnLayout;
	protected ColumnHorizontalScrollView tabScrollView;
	protected LinearLayout tabContainer;
	protected LinearLayout rightClickLayout;
	protected LinearLayout pageLayout;
	protected TextView expenseTab;
	protected TextView empTab;
	protected TextView outworkTab;
	protected TextView erouteTab;
	protected TextView cashTab;
	protected TextView attachTab;

	// Tab indicators
	protected View outworkIndicator;
	protected View erouteIndicator;
	protected View cashIndicator;

	// Bottom bar
	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomButtons;

	// State
	protected boolean expanded = false;
	/**
	 * Read from the launching intent; chooses the approval endpoint in loadDetail and the approver
	 * button set instead of the owner's save and submit buttons.
	 */
	protected boolean isApprove;
	/**
	 * Recomputed by setupButtons from docStatus on every bind; true only for the owner at statuses
	 * 0, 3, 9 and 4. It decides which inputs are enabled and how updateBankFields colours the bank
	 * rows.
	 */
	protected boolean editable;
	/**
	 * Set by the AttachmentDetailActivity_WX broadcast; a WXFILEAPP_FILE broadcast uploads only
	 * while this is true.
	 */
	protected boolean wxAttachEnabled;
	/**
	 * Set after a countersign request so that updateBottomButtons keeps the screen open when the
	 * list runs out; every updateBottomButtons call clears it again at its end.
	 */
	protected boolean countersignDone = false;
	/**
	 * Screen width in pixels, set in setupTabs; selectTab uses half of it to centre the chosen
	 * tab.
	 */
	protected int tabWidth = 0;
	protected String docId;
	protected String projId;
	protected String projDesc;
	protected String docStatus;
	protected String expType;
	protected String expPurpose;
	protected String accountingEntity;
	/**
	 * A "1"/"0" flag. When it is "1" and cashFeatureEnabled is also "1", a cash tab is added; it
	 * is sent as isrelatecash on save and submit.
	 */
	protected String isRelateCash;
	/**
	 * "other" means the account details are typed by hand; an empty value hides the account rows;
	 * "not" is sent to the server as an empty string.
	 */
	protected String bankCode;
	protected String branchId;
	protected String reimbCurr;
	protected String reimbCurrDec;
	protected String rateType;
	protected String showFlow;
	protected String plusSign;
	protected String todoAction;
	protected String allowCountersign;
	protected String allowSignEmpGrp;

	/**
	 * Fetches the approval trail and posts it to messageHandler, using what 1028 for the list and
	 * 1029 for an error text.
	 */
	protected Loan_ParseData trailData = new Loan_ParseData();
	protected String showAccountingEntityFlag;
	protected String enablePeriod;
	protected String empName;
	protected String docEmpId;
	protected String nextApprover;
	protected String memo;
	protected String validBudget;
	protected String dateFormat;
	protected String cashFeatureEnabled;
	/**
	 * Counts the visible tabs in updateTabs; only a count of exactly 5 switches to the scrolling
	 * strip.
	 */
	protected int tabCount;
	/**
	 * Position 0 to 4 in the scrolling strip; the right arrow cycles it.
	 */
	protected int selectedTab;
	protected FragmentManager fragmentManager;
	protected ExpenseReceiptsFragment allExpenseFragment;
	protected RelatedOutworkFragment outworkFragment;
	protected RelatedExpenseFragment erouteFragment;
	protected CashFragment cashFragment;
	protected ExpenseAttachFragment attachFragment;
	protected ProjExpEmployeeFragment empFragment;
	protected int greyColor;
	protected int blackColor;
	/**
	 * Fragment code last passed to switchFragment, compared with cashTabCode when the cash switch
	 * changes.
	 */
	protected int currentTab;
	protected String empId;

	// Fragment codes of the tabs
	protected int expenseTabCode = 1;
	protected int outworkTabCode = 2;
	protected int erouteTabCode = 3;
	protected int cashTabCode = 4;
	protected int attachTabCode = 5;
	protected int empTabCode = 6;

	/**
	 * Runs only when the cash feature is "1". It asks the server whether the current document,
	 * currency and accounting entity may link to cash. On code "2" with data, the first row
	 * decides whether the switch row is shown. In both branches the switch is reset to "0" and the
	 * amount row hidden, so updateTabs then drops any cash tab. Parse errors are swallowed and
	 * leave the screen unchanged.
	 */
	private void checkRelateCash() {
		if (!TextUtils.equals("1", cashFeatureEnabled)) return;

		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
				"/app/exp/isrelatecash",
				"docid", docId, "reimcurr", reimbCurr, "accountingentity", accountingEntity);
		AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object json) {
				try {
					String code = ((JSONObject) json).getString("code");
					if ("2".equals(code)) {
						JSONArray datas = ((JSONObject) json).getJSONArray("datas");
						if (datas != null && datas.length() > 0) {
							String relateCash = datas.getJSONObject(0).optString("isrelatecash");
							if (TextUtils.equals("1", relateCash)) {
								isRelateCashLayout.setVisibility(View.VISIBLE);
								isRelateCash = "0";
								applyAmtLayout.setVisibility(View.GONE);
							} else {
								isRelateCashLayout.setVisibility(View.GONE);
								isRelateCash = "0";
								applyAmtLayout.setVisibility(View.GONE);
							}
							updateRelateCashSwitch();
							updateTabs();
						}
					}
				} catch (Exception ignored) {}
			}

			@Override
			public void onHaiSuccessOther(Object json) {}
		});
	}

	/**
	 * Fetches the reimbursement currencies and opens the selector on code "2", even when the list
	 * is empty; the choice returns under requestCurrency.
	 */
	private void loadReimburseCurrencies() {
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/exp/findreimbursecurrency");
		AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object json) {
				try {
					String code = ((JSONObject) json).getString("code");
					if ("2".equals(code)) {
						List<ExpenseCoinList> currencies = new ArrayList<>();
						JSONArray datas = ((JSONObject) json).getJSONArray("datas");
						if (datas != null && datas.length() > 0) {
							currencies = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseCoinList.class));
						}
						openCoinSelector(currencies);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object json) {}
		});
	}

	/**
	 * A missing docid becomes "" rather than null. In approval mode the list, position and total
	 * come from the extras written by start, with 0 as the default for both numbers, and the
	 * helper reports back to onResult(Object).
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			docId = intent.getStringExtra("docid") != null ? intent.getStringExtra("docid") : "";
			isApprove = intent.getBooleanExtra("isApprove", false);
			if (isApprove) {
				approveList = (List<ExpenseApprove>) intent.getSerializableExtra("listmain");
				approvePosition = intent.getIntExtra("positionmain", 0);
				approveTotal = intent.getIntExtra("totalmain", 0);
				approveHelper = new ApproveAllHelper2(this, null, null);
				approveHelper.setResultListener(this);
			}
		}
	}

    /**
     * Reads the login switches and the date format (empty by default) and builds bankLookups as
     * code and description pairs in stored order. It also caches fragmentManager and both colours,
     * which later view updates and fragment switches depend on, so it runs first in initDate.
     */
    private void loadSettings() {
		Map<String, String> loginData = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
				new String[]{CookieTool.UserInfoKeys.isSupportCash});
		cashFeatureEnabled = loginData.get(CookieTool.UserInfoKeys.isSupportCash);
		CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
		// With MODE_MULTI_PROCESS, values written by other processes are re-read.
		dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		showAccountingEntityFlag = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.multiAccount, Context.MODE_MULTI_PROCESS);

		// Used both to turn stored codes into display text in bindExpenseDetail and as the choices
		// of the purpose selector.
		expTypeLookups = LookupCache.getInstance(this).getLookupList("erexphExptype");
		purposeLookups = LookupCache.getInstance(this).getLookupList("EXPENSEPURPOSE");
		bankInfos = BankInfoLoader.readList(this, AppDataLoader.bankInfoListKey);
		bankLookups = new ArrayList<>();
		// With no stored banks, bankLookups stays empty and the bank selector opens with nothing
		// to choose.
		if (bankInfos != null && bankInfos.size() > 0) {
			for (BankInfoModel bank : bankInfos) {
				bankLookups.add(new LookupModel(bank.getBankcode(), bank.getBankdesc()));
			}
		}

		fragmentManager = getSupportFragmentManager();
		greyColor = getResources().getColor(R.color.greay);
		blackColor = getResources().getColor(R.color.black);
    }

	/**
	 * All label and hint texts come from ResourceCache localized strings; every input shares the
	 * same Public_TypeIt hint.
	 */
	private void setLabelTexts() {
		ResourceCache rc = ResourceCache.getInstance(this);
		docIdLabel.setText(rc.getLocalizedString(R.string.ts_doc_num));
		dateLabel.setText(rc.getLocalizedString(R.string.approve_ExpenseDate));
		expTypeLabel.setText(rc.getLocalizedString(R.string.customer_types));
		totalAmtLabel.setText(rc.getLocalizedString(R.string.sum));
		applyAmtLabel.setText(rc.getLocalizedString(R.string.APP_TotalWrittenOffLoans));
		accountingEntityLabel.setText(rc.getLocalizedString(R.string.APP_LegalEntity));
		isRelateCashLabel.setText(rc.getLocalizedString(R.string.APP_WriteOffLoan));
		bankDescLabel.setText(rc.getLocalizedString(R.string.APP_CollectionAccount));
		branchDescLabel.setText(rc.getLocalizedString(R.string.customer_kaihuhang));
		accountNameLabel.setText(rc.getLocalizedString(R.string.APP_Beneficiary));
		accountNoLabel.setText(rc.getLocalizedString(R.string.APP_BeneficiaryAccount));
		expPurposeLabel.setText(rc.getLocalizedString(R.string.EXP_Purpose));
		docDescLabel.setText(rc.getLocalizedString(R.string.credentials_des));

		expenseTab.setText(rc.getLocalizedString(R.string.ProjExp_Exps));
		empTab.setText(rc.getLocalizedString(R.string.ProjExp_Emp));
		outworkTab.setText(rc.getLocalizedString(R.string.ProjExp_Outworks));
		cashTab.setText(rc.getLocalizedString(R.string.ProjExp_Cashs));
		erouteTab.setText(rc.getLocalizedString(R.string.ProjExp_Erouts));
		attachTab.setText(rc.getLocalizedString(R.string.attachname));

		docIdView.setHint(rc.getLocalizedString(R.string.Public_TypeIt));
		expTypeView.setHint(rc.getLocalizedString(R.string.Public_TypeIt));
		accountingEntityView.setHint(rc.getLocalizedString(R.string.Public_TypeIt));
		dateView.setHint(rc.getLocalizedString(R.string.Public_TypeIt));
		totalAmtView.setHint(rc.getLocalizedString(R.string.Public_TypeIt));
		applyAmtView.setHint(rc.getLocalizedString(R.string.Public_TypeIt));
		bankDescView.setHint(rc.getLocalizedString(R.string.Public_TypeIt));
		branchDescEdit.setHint(rc.getLocalizedString(R.string.Public_TypeIt));
		accountNameEdit.setHint(rc.getLocalizedString(R.string.Public_TypeIt));
		accountNoEdit.setHint(rc.getLocalizedString(R.string.Public_TypeIt));
		expPurposeView.setHint(rc.getLocalizedString(R.string.Public_TypeIt));
		docDescEdit.setHint(rc.getLocalizedString(R.string.Public_TypeIt));
	}

	/**
	 * Builds the scrolling tab strip, used only when all five tabs apply. The positions are: 0
	 * expenses, 1 employees, 2 outwork or eroute by expType, 3 cash if cash is enabled and related
	 * and attachments otherwise, and 4 attachments. The container is cleared first, so repeated
	 * calls from updateTabs do not stack duplicate tabs. Every tab but the last shows a divider.
	 */
	private void setupTabs() {
		tabScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHSV);
		tabContainer = (LinearLayout) findViewById(R.id.ll_labelcontent);
		rightClickLayout = (LinearLayout) findViewById(R.id.ll_rightclick);

		tabWidth = CommonUtils.getScreenWidth(this);
		rightClickLayout.setOnClickListener(this);
		tabContainer.removeAllViews();
		tabScrollView.setParam(this, tabWidth, tabContainer, null, null, null, columnLayout);

		for (int i = 0; i < 5; i++) {
			View tabView = View.inflate(this, R.layout.projexp_entry_tab, null);
			LinearLayout tabLayout = (LinearLayout) tabView.findViewById(R.id.linearLayout);
			TextView tabLabel = (TextView) tabView.findViewById(R.id.textView);
			View tabDivider = tabView.findViewById(R.id.view);
			tabLabel.setTextColor(getResources().getColorStateList(R.color.black_greay_select));

			if (i == 0) {
				tabLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjExp_Exps));
				tabDivider.setVisibility(View.VISIBLE);
			} else if (i == 1) {
				tabLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjExp_Emp));
				tabDivider.setVisibility(View.VISIBLE);
			} else if (i == 2) {
				if (TextUtils.equals("1", expType)) {
					tabLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjExp_Outworks));
				} else if (TextUtils.equals("2", expType)) {
					tabLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjExp_Erouts));
				}
				tabDivider.setVisibility(View.VISIBLE);
			} else if (i == 3) {
				if (TextUtils.equals("1", cashFeatureEnabled) && TextUtils.equals("1", isRelateCash)) {
					tabLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjExp_Cashs));
				} else {
					tabLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attachname));
				}
				tabDivider.setVisibility(View.VISIBLE);
			} else if (i == 4) {
				tabLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attachname));
				tabDivider.setVisibility(View.GONE);
			}

			// Marks only the clicked tab as selected and passes its index to selectTab, which maps
			// the index to a fragment code.
			tabLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < tabContainer.getChildCount(); j++) {
						View child = tabContainer.getChildAt(j);
						if (child != v) {
							child.setSelected(false);
						} else {
							child.setSelected(true);
							selectTab(j);
						}
					}
				}
			});
			tabContainer.addView(tabLayout);
		}
	}

	/**
	 * Any value other than "1", including null, shows the switch as off.
	 */
	private void updateRelateCashSwitch() {
		if (TextUtils.equals("1", isRelateCash)) {
			isRelateCashIcon.setBackgroundResource(R.drawable.switchbutton_on);
		} else {
			isRelateCashIcon.setBackgroundResource(R.drawable.switchbutton_off);
		}
	}

	/**
	 * Posts the pending attachment as a file record for this document, using the first
	 * ModuleConfig attachment name as description, keyword, notes and name, so at least one entry
	 * must be present. It sends no local files, only the wxfile array from MoreAttachLayout.
	 * Because it has its own callback, the activity's onFailure2 is not triggered. On code "0" it
	 * deletes the stored file and reloads the attachment tab if that tab was ever created.
	 */
	private void uploadAttach() {
		LinkedHashMap<String, String> params = CommonUtils.toMap("uuid", docId, "filedesc", ModuleConfig.attachments.get(0).getAttachname(), "keyword", ModuleConfig.attachments.get(0).getAttachname(), "notes", ModuleConfig.attachments.get(0).getAttachname(), "attachname", ModuleConfig.attachments.get(0).getAttachname(), "attachstatus", "1", "attachid", "", "wxfile", MoreAttachLayout.getDocempArray());

		ApiRequestSender sender = ApiRequestSender.getInstance();
		RequestBean requestBean = RequestBean.create();
		requestBean.setParams(params);
		requestBean.setTag("POST_SUCCESS");
		requestBean.setContext(this);
		sender.uploadFiles("/app/exp/saveattach", requestBean, new ResponseCallback() {
			@Override
			public void onFailure2(String code, Object data) {
				if ("0".equals(code)) {
					DialogHelper.deleteVxFile();
					if (attachFragment != null) {
						attachFragment.loadAttachments();
					}
				}
			}

			@Override
			public void onResult(String code, String msg, Object data) {}
		}, new TypeToken<DataModel<LoanDocListModel>>(){}.getType(), "attach", new ArrayList<File>());
	}

	/**
	 * Sets three states. When bankCode is "other" and the form is editable, the rows are shown,
	 * enabled and black. Otherwise they are disabled with grey labels, and hidden only when
	 * bankCode is empty or null. Example: "other" on a submitted document, where editable is
	 * false, falls into the second branch, so the rows stay visible but locked.
	 */
	private void updateBankFields() {
		if (TextUtils.equals(bankCode, "other") && editable) {
			accountNameEdit.setEnabled(true);
			accountNoEdit.setEnabled(true);
			branchDescEdit.setEnabled(true);
			accountNameLayout.setVisibility(View.VISIBLE);
			accountNoLayout.setVisibility(View.VISIBLE);
			branchDescLayout.setVisibility(View.VISIBLE);
			accountNameLabel.setTextColor(blackColor);
			accountNoLabel.setTextColor(blackColor);
			branchDescLabel.setTextColor(blackColor);
			if (editable) {
				accountNameEdit.setTextColor(blackColor);
				accountNoEdit.setTextColor(blackColor);
				branchDescEdit.setTextColor(blackColor);
			}
		} else {
			accountNameEdit.setEnabled(false);
			accountNoEdit.setEnabled(false);
			branchDescEdit.setEnabled(false);
			accountNameLabel.setTextColor(greyColor);
			accountNoLabel.setTextColor(greyColor);
			branchDescLabel.setTextColor(greyColor);
			if (editable) {
				accountNameEdit.setTextColor(greyColor);
				accountNoEdit.setTextColor(greyColor);
				branchDescEdit.setTextColor(greyColor);
			}
			if (TextUtils.isEmpty(bankCode)) {
				accountNameLayout.setVisibility(View.GONE);
				accountNoLayout.setVisibility(View.GONE);
				branchDescLayout.setVisibility(View.GONE);
			} else {
				accountNameLayout.setVisibility(View.VISIBLE);
				accountNoLayout.setVisibility(View.VISIBLE);
				branchDescLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The fixed tab views route through onClick, which maps each view id to its fragment code.
	 */
	private void bindClickListeners() {
		dateView.setOnClickListener(this);
		accountingEntityView.setOnClickListener(this);
		isRelateCashIcon.setOnClickListener(this);
		bankDescView.setOnClickListener(this);
		expPurposeView.setOnClickListener(this);
		projDescView.setOnClickListener(this);
		expenseTab.setOnClickListener(this);
		empTab.setOnClickListener(this);
		outworkTab.setOnClickListener(this);
		erouteTab.setOnClickListener(this);
		cashTab.setOnClickListener(this);
		attachTab.setOnClickListener(this);
		moreIcon.setOnClickListener(this);
	}

	/**
	 * Clears editable first, then sets buttons by mode. For the owner: status 0, 3 or 9 gives save
	 * (28), submit (1) and delete (2); status 4 gives save only; status 1 gives unsubmit (4);
	 * status 2 hides the bar; any other status leaves an empty bar showing. The numbers passed to
	 * addButton become the ActionTag ids that bottomClickListener switches on.
	 */
	private void setupButtons() {
		editable = false;
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);

		if (isApprove) {
			editable = false;
			updateBottomButtons(true);
		} else {
			if (TextUtils.equals("0", docStatus) || TextUtils.equals("3", docStatus)
					|| TextUtils.equals("9", docStatus)) {
				editable = true;
				bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
				bottomButtons.addButton(R.string.submit, 1, 0, R.color.White, 0);
				bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);
			} else if (TextUtils.equals("4", docStatus)) {
				editable = true;
				bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
			} else if (TextUtils.equals("1", docStatus)) {
				bottomButtons.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
			} else if (TextUtils.equals("2", docStatus)) {
				bottomButtonLayout.setVisibility(View.GONE);
			}
		}

		// showFlow "1" adds a trail action to the nav bar, and "0" removes it; other values leave
		// the nav bar as it was.
		if (TextUtils.equals("0", showFlow)) {
			navBarLayout.setDoneTextView(0, null);
		} else if (TextUtils.equals("1", showFlow)) {
			navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					trailData.requestTrailData(messageHandler, docId, ProjExpenseEntryActivity.this);
				}
			});
		}

		// Must come after editable is settled above, because it enables the inputs from that flag.
		updateEditableState();
    }

    /**
     * The three account edits are left out here; updateBankFields and the bank result handle them.
     */
    private void updateEditableState() {
		dateView.setEnabled(editable);
		accountingEntityView.setEnabled(editable);
		docDescEdit.setEnabled(editable);
		isRelateCashIcon.setEnabled(editable);
		bankDescView.setEnabled(editable);
		expPurposeView.setEnabled(editable);

		updateTextColors();
	}

	/**
	 * Starts from the three tabs that are never hidden (expenses, employees, attachments), adds
	 * outwork for expType "1" or eroute for "2", and adds cash when the feature is on and the
	 * switch is "1". Example: expType "1" with cash linked gives 3+1+1=5, so the strip is built
	 * and position 0 is selected. expType "2" without cash gives 4, so the fixed row is used. Both
	 * paths reopen the expense fragment.
	 */
	private void updateTabs() {
		tabCount = 3;

		outworkTab.setVisibility(View.GONE);
		erouteTab.setVisibility(View.GONE);
		cashTab.setVisibility(View.GONE);
		outworkIndicator.setVisibility(View.GONE);
		erouteIndicator.setVisibility(View.GONE);
		cashIndicator.setVisibility(View.GONE);

		if (TextUtils.equals("1", expType)) {
			outworkTab.setVisibility(View.VISIBLE);
			outworkIndicator.setVisibility(View.VISIBLE);
			tabCount++;
		} else if (TextUtils.equals("2", expType)) {
			erouteTab.setVisibility(View.VISIBLE);
			erouteIndicator.setVisibility(View.VISIBLE);
			tabCount++;
		}

		if (TextUtils.equals("1", cashFeatureEnabled) && TextUtils.equals("1", isRelateCash)) {
			cashTab.setVisibility(View.VISIBLE);
			cashIndicator.setVisibility(View.VISIBLE);
			tabCount++;
		}

		if (tabCount == 5) {
			pageLayout.setVisibility(View.GONE);
			columnLayout.setVisibility(View.VISIBLE);
			setupTabs();
			selectTab(0);
		} else {
			pageLayout.setVisibility(View.VISIBLE);
			columnLayout.setVisibility(View.GONE);
			switchFragment(expenseTabCode);
		}
	}

	/**
	 * Greys and disables every fixed tab; switchFragment then re-enables all except the current
	 * one, so the active tab cannot be clicked again.
	 */
	private void resetTabColors() {
		expenseTab.setTextColor(greyColor);
		outworkTab.setTextColor(greyColor);
		erouteTab.setTextColor(greyColor);
		cashTab.setTextColor(greyColor);
		attachTab.setTextColor(greyColor);
		empTab.setTextColor(greyColor);

		expenseTab.setEnabled(false);
		outworkTab.setEnabled(false);
		erouteTab.setEnabled(false);
		cashTab.setEnabled(false);
		attachTab.setEnabled(false);
		empTab.setEnabled(false);
	}

	/**
	 * In read-only or approval mode all labels are black and all values grey. When editable, the
	 * fixed fields (document number, type, totals, applied amount) are grey, while the editable
	 * ones are black; docDescEdit text stays grey in both modes.
	 */
	private void updateTextColors() {
		if (isApprove || !editable) {
			docIdLabel.setTextColor(blackColor);
			docIdView.setTextColor(greyColor);
			dateLabel.setTextColor(blackColor);
			dateView.setTextColor(greyColor);
			expTypeLabel.setTextColor(blackColor);
			expTypeView.setTextColor(greyColor);
			totalAmtLabel.setTextColor(blackColor);
			totalAmtView.setTextColor(greyColor);
			reimCurrView.setTextColor(greyColor);
			applyAmtLabel.setTextColor(blackColor);
			applyAmtView.setTextColor(greyColor);
			accountingEntityLabel.setTextColor(blackColor);
			accountingEntityView.setTextColor(greyColor);
			isRelateCashLabel.setTextColor(blackColor);
			bankDescLabel.setTextColor(blackColor);
			bankDescView.setTextColor(greyColor);
			branchDescLabel.setTextColor(blackColor);
			branchDescEdit.setTextColor(greyColor);
			accountNameLabel.setTextColor(blackColor);
			accountNameEdit.setTextColor(greyColor);
			accountNoLabel.setTextColor(blackColor);
			accountNoEdit.setTextColor(greyColor);
			expPurposeLabel.setTextColor(blackColor);
			expPurposeView.setTextColor(greyColor);
			docDescLabel.setTextColor(blackColor);
			docDescEdit.setTextColor(greyColor);
		} else {
			docIdLabel.setTextColor(greyColor);
			docIdView.setTextColor(greyColor);
			dateLabel.setTextColor(blackColor);
			dateView.setTextColor(blackColor);
			expTypeLabel.setTextColor(greyColor);
			expTypeView.setTextColor(greyColor);
			totalAmtLabel.setTextColor(greyColor);
			totalAmtView.setTextColor(greyColor);
			reimCurrView.setTextColor(greyColor);
			applyAmtLabel.setTextColor(greyColor);
			applyAmtView.setTextColor(greyColor);
			accountingEntityLabel.setTextColor(blackColor);
			accountingEntityView.setTextColor(blackColor);
			isRelateCashLabel.setTextColor(blackColor);
			bankDescLabel.setTextColor(blackColor);
			bankDescView.setTextColor(blackColor);
			branchDescLabel.setTextColor(blackColor);
			branchDescEdit.setTextColor(blackColor);
			accountNameLabel.setTextColor(blackColor);
			accountNameEdit.setTextColor(blackColor);
			accountNoLabel.setTextColor(blackColor);
			accountNoEdit.setTextColor(blackColor);
			expPurposeLabel.setTextColor(blackColor);
			expPurposeView.setTextColor(blackColor);
			docDescLabel.setTextColor(blackColor);
			docDescEdit.setTextColor(greyColor);
		}
	}

    /**
     * Dispatches bottom bar clicks by the ActionTag id that addButton attached to each button.
     */
    public BottomButtonBar.ButtonClickListener bottomClickListener = new BottomButtonBar.ButtonClickListener() {

        /**
		 * 底部button的点击处理
		 */
        @Override
        public void onButtonClick(View v) {
            int id = ((ActionTag) v.getTag()).getId();
            // Each click clears the approver and memo and resets validBudget to "1", so a budget
            // override or approver choice from an earlier round is not resent.
            nextApprover = "";
            memo = "";
            validBudget = "1";
            switch (id) {
                // Submit (1), unsubmit (4), approve (5) and save (28) go straight to
                // submitRequest; delete (2) first asks for confirmation.
                case 1:
                    submitRequest(((ActionTag) v.getTag()).getId());
                    break;
                case 2:
                    DialogHelper instance = DialogHelper.getInstance();
                    ProjExpenseEntryActivity activity = ProjExpenseEntryActivity.this;
                    instance.showOkCancelDialog(activity, R.string.tip_delete_expense, R.string.Message, 0, 0, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            submitRequest(2);
                        }
                    }, false);
                    break;
                case 4:
                case 5:
                    submitRequest(((ActionTag) v.getTag()).getId());
                    break;
                case 6:
					// With swRollback empty, reject asks for a comment, which is sent as memo to
					// the reject endpoint; otherwise the rollback list screen is opened instead.
					if (TextUtils.isEmpty(swRollback)) {
						DialogHelper.getInstance().showCommentDialog(ProjExpenseEntryActivity.this, null, null, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogHelper.getInstance().dismissDialog();
								memo = DialogHelper.getInstance().getInputText();
								submitRequest(6);
							}
						}, true, true);
					} else {
						RollBackListActivity.start(ProjExpenseEntryActivity.this, RollBackListActivity.BUSID_PMTEAMEXP, docId, "", "2");
					}
                    break;
				case 7:
					// Stops if the position is past the list or the next item has no docid;
					// otherwise it reloads this same screen with the next document, still in
					// approval mode.
					if (approveList == null || approvePosition >= approveList.size()) {
						return;
					}
					if (TextUtils.isEmpty(approveList.get(approvePosition).getDocid())) {
						return;
					}
					docId = approveList.get(approvePosition).getDocid();
					loadDetail();
					break;
				case 8:
					// Opens the transfer picker for the current task; the result comes back as the
					// ACTION_TRANSFER_DONE broadcast.
					TransferChooseNameActivity.start(ProjExpenseEntryActivity.this, taskId, "");
					break;
				case 31:
					// The static endorsing flag is set before the comment dialog opens; the typed
					// opinion is passed to countersign with action 31, and the outcome arrives in
					// onResult(Object).
					DialogHelper.endorsing = true;
					DialogHelper.getInstance().showCommentDialog(ProjExpenseEntryActivity.this, null, null, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String opinion = DialogHelper.getInstance().getInputText();
							approveHelper.countersign(ProjExpenseEntryActivity.this, taskId, docId, opinion, RollBackListActivity.BUSID_PMTEAMEXP, 31);
							DialogHelper.getInstance().dismissDialog();
						}
					}, true, true);
					break;
				case 32:
					// Asks only for confirmation and sends an empty opinion with action 32.
					DialogHelper.getInstance().showOkCancelDialog(ProjExpenseEntryActivity.this, R.string.Apr_Endorse_UnOpinion, R.string.Message, 0, 0, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							approveHelper.countersign(ProjExpenseEntryActivity.this, taskId, docId, "", RollBackListActivity.BUSID_PMTEAMEXP, 32);
						}
					}, false);
					break;
				case 33:
					CountersignListActivity.start(ProjExpenseEntryActivity.this, docEmpId, docId, allowSignEmpGrp, RollBackListActivity.BUSID_PMTEAMEXP);
					break;
				case 12:
					// Opens the period screen with the document owner, document id, its period
					// flag and the owner's name.
					IsenableperiodActivity.start(ProjExpenseEntryActivity.this, docEmpId, docId, enablePeriod, empName, "1");
					break;
				case 28:
					submitRequest(((ActionTag) v.getTag()).getId());
					break;
            }
        }
    };

	/**
	 * Ignores messages once the activity is finishing. Both cases dismiss the progress dialog:
	 * 1028 shows the trail list, and 1029 shows the error text; a bad cast there is swallowed.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 1028:
					dismissDialog();
					Object obj = msg.obj;
					if (obj != null) {
						List trail = (List) obj;
						DialogHelper.getInstance().showApproveTrail(trail, ProjExpenseEntryActivity.this);
					}
					break;
				case 1029:
					dismissDialog();
					try {
						if (msg.obj != null) {
							String str = (String) msg.obj;
							DialogHelper.getInstance().showListDialog(ProjExpenseEntryActivity.this, R.string.error, str,
									R.string.ok, null, false);
						}
					} catch (Exception ignored) {}
					break;
			}
		}
	};

	/**
	 * Acts only on the appDocsSuccess result. A launch from an MqttMsg goes back through
	 * mqttBackBtn. Otherwise it refreshes the approval list, broadcasts PROJEXPENSEENTRY with arg
	 * 1 and the docid, and moves to the next document.
	 */
	@Override
	public void onResult(Object result) {
		String s = result.toString();
		if (ApproveAllHelper2.appDocsSuccess.equals(s)) {
			nextApprover = "";
			dismissDialog();
			if (getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(this);
			} else {
				mySendBroadcast("APPROVE_ALL_LIST", 0, null);
				Bundle b = new Bundle();
				b.putString("docid", docId);
				mySendBroadcast("PROJEXPENSEENTRY", 1, b);
				updateBottomButtons(false);
			}
		}
	}

    @Override
	protected int getLayoutId() {
		return R.layout.projexp_entry_layout;
	}

	/**
	 * getIntentData must come before loadDetail, because docId and isApprove choose the request.
	 * loadSettings comes first because the response binding reads the lookups and the date format.
	 * An entity flag of "0" hides the accounting entity row; any other value shows it.
	 */
	@Override
	protected void initDate(Bundle bundle) {
		loadSettings();
		getIntentData();
		loadDetail();

		if (TextUtils.equals("0", showAccountingEntityFlag)) {
			accountingEntityLayout.setVisibility(View.GONE);
		} else {
			accountingEntityLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void findViewById() {
		projCodeView = ((TextView) findViewById(R.id.tv_projcode));
		projDescView = ((TextView) findViewById(R.id.tv_projdesc));
		totalAmtTopView = ((TextView) findViewById(R.id._tv_totalamt));
		reimCurrTopView = ((TextView) findViewById(R.id._tv_reimcurr));

		docIdLabel = ((TextView) findViewById(R.id.tv_docidres));
		docIdView = ((TextView) findViewById(R.id.tv_docid));
		dateLabel = ((TextView) findViewById(R.id.tv_dateres));
		dateView = ((TextView) findViewById(R.id.tv_date));
		expTypeAmtLayout = ((LinearLayout) findViewById(R.id.ll_exptypeamt));
		expTypeLabel = ((TextView) findViewById(R.id.tv_exptyperes));
		expTypeView = ((TextView) findViewById(R.id.tv_exptype));
		totalAmtLabel = ((TextView) findViewById(R.id.tv_totalamtres));
		totalAmtView = ((TextView) findViewById(R.id.tv_totalamt));
		reimCurrView = ((TextView) findViewById(R.id.tv_reimcurr));
		applyAmtLayout = ((LinearLayout) findViewById(R.id.ll_applyamt));
		applyAmtLabel = ((TextView) findViewById(R.id.tv_applyamtres));
		applyAmtView = ((TextView) findViewById(R.id.tv_applyamt));
		accountingEntityLayout = ((LinearLayout) findViewById(R.id.ll_accountingentity));
		accountingEntityLabel = ((TextView) findViewById(R.id.tv_accountingentityres));
		accountingEntityView = ((TextView) findViewById(R.id.tv_accountingentity));
		isRelateCashLayout = ((LinearLayout) findViewById(R.id.ll_isrelatecash));
		isRelateCashLabel = ((TextView) findViewById(R.id.tv_isrelatecashres));
		isRelateCashIcon = ((ImageView) findViewById(R.id.iv_isrelatecash));
		bankDescLabel = ((TextView) findViewById(R.id.tv_bankdescres));
		bankDescView = ((TextView) findViewById(R.id.tv_bankdesc));
		branchDescLayout = ((LinearLayout) findViewById(R.id.ll_branchdesc));
		branchDescLabel = ((TextView) findViewById(R.id.tv_branchdescres));
		branchDescEdit = ((EditText) findViewById(R.id.et_branchdesc));
		accountNameLayout = ((LinearLayout) findViewById(R.id.ll_accountname));
		accountNameLabel = ((TextView) findViewById(R.id.tv_accountnameres));
		accountNameEdit = ((EditText) findViewById(R.id.et_accountname));
		accountNoLayout = ((LinearLayout) findViewById(R.id.ll_accountno));
		accountNoLabel = ((TextView) findViewById(R.id.tv_accountnores));
		accountNoEdit = ((EditText) findViewById(R.id.et_accountno));
		expPurposeLabel = ((TextView) findViewById(R.id.tv_exppurposeres));
		expPurposeView = ((TextView) findViewById(R.id.tv_exppurpose));
		docDescLabel = ((TextView) findViewById(R.id.tv_docdescres));
		docDescEdit = ((EditText) findViewById(R.id.et_docdesc));

		showLayout = ((LinearLayout) findViewById(R.id.ll_show));
		columnLayout = ((LinearLayout) findViewById(R.id.ll_column));
		pageLayout = ((LinearLayout) findViewById(R.id.ll_page));
		expenseTab = ((TextView) findViewById(R.id.tv_expenseres));
		empTab = ((TextView) findViewById(R.id.tv_empres));
		outworkTab = ((TextView) findViewById(R.id.tv_outworkres));
		outworkIndicator = findViewById(R.id.view_outwork);
		erouteTab = ((TextView) findViewById(R.id.tv_eroutres));
		erouteIndicator = findViewById(R.id.view_erout);
		cashTab = ((TextView) findViewById(R.id.tv_cashres));
		cashIndicator = findViewById(R.id.view_cash);
		attachTab = ((TextView) findViewById(R.id.tv_attachres));
		moreIcon = ((ImageView) findViewById(R.id.iv_more));

		// Kept hidden until bindExpenseDetail has data to show.
		pageLayout.setVisibility(View.GONE);

		bottomButtonLayout = ((LinearLayout) findViewById(R.id.ll_bottombutton));
		// The bar writes into bottomButtonLayout and reports each click to bottomClickListener.
		bottomButtons = new BottomButtonBar(this, bottomButtonLayout);
		bottomButtons.setButtonClickListener(bottomClickListener);

		// Both need the views found above, so they run last.
		setLabelTexts();
		bindClickListeners();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// Kept so that setupButtons can later add or clear the trail action.
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.ProjExp_Title);
		navBarLayout.setHomeAsUp(this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch returns early when no data came back.
        if (requestCode == requestCurrency) {
            if (data == null) return;
            String oldCurrency = reimbCurr;
            String newCurrency = data.getStringExtra("currency");
			// Picking the same currency again changes nothing.
			if (TextUtils.equals(oldCurrency, newCurrency)) {
				return;
			}
			reimbCurr = data.getStringExtra("currency");
            reimCurrView.setText(reimbCurr);
        } else if (requestCode == requestExpPurpose) {
            if (data == null) return;
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            expPurpose = model.getKey();
            expPurposeView.setText(model.getValue());
        } else if (requestCode == requestAccountingEntity) {
            if (data == null) return;
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            accountingEntity = model.getKey();
            accountingEntityView.setText(model.getValue());
			// Linking to cash depends on the entity, so the switch is re-checked after each new
			// entity.
			checkRelateCash();
        } else if (requestCode == 160) {
			// Request 160 carries a picked or captured file to attach.
			handleSignResult(data);
		} else if (requestCode == 6) {
			if (data == null) return;
			AppgrousModel appgrousModel = (AppgrousModel) data.getExtras().getSerializable("approverInfo");
			nextApprover = appgrousModel.getApprover() != null ? appgrousModel.getApprover() : "";
			submitRequest(pendingRequest);
		} else if (requestCode == requestBank) {
			if (data == null) return;
			LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
			// "other" clears the account fields and branchId for manual entry.
			if (TextUtils.equals(model.getKey(), "other")) {

				accountNameEdit.setEnabled(true);
				accountNoEdit.setEnabled(true);
				branchDescEdit.setEnabled(true);
				bankCode = "other";
				branchId = "";
				bankDescView.setText(model.getValue());
				accountNameEdit.setText("");
				accountNoEdit.setText("");
				branchDescEdit.setText("");
				accountNameLayout.setVisibility(View.VISIBLE);
				accountNoLayout.setVisibility(View.VISIBLE);
				branchDescLayout.setVisibility(View.VISIBLE);
				accountNameLabel.setTextColor(getResources().getColor(R.color.Black));
				accountNoLabel.setTextColor(getResources().getColor(R.color.Black));
				branchDescLabel.setTextColor(getResources().getColor(R.color.Black));
			} else {
				// Copies the matching stored bank into the fields and locks them. If several banks
				// share the code, the last one wins; if none matches, the fields keep their old
				// values.
				for (BankInfoModel bank : bankInfos) {
					if (TextUtils.equals(bank.getBankcode(), model.getKey())) {
						bankCode = bank.getBankcode();
						branchId = bank.getBranchid();
						bankDescView.setText(bank.getBankdesc());
						accountNameEdit.setText(bank.getAccountname());
						accountNoEdit.setText(bank.getAccountno());
						branchDescEdit.setText(bank.getBranchdesc());
						accountNameEdit.setEnabled(false);
						accountNoEdit.setEnabled(false);
						branchDescEdit.setEnabled(false);
						accountNameLabel.setTextColor(getResources().getColor(R.color.greay));
						accountNoLabel.setTextColor(getResources().getColor(R.color.greay));
						branchDescLabel.setTextColor(getResources().getColor(R.color.greay));
						if (TextUtils.isEmpty(bankCode)) {
							accountNameLayout.setVisibility(View.GONE);
							accountNoLayout.setVisibility(View.GONE);
							branchDescLayout.setVisibility(View.GONE);
						} else {
							accountNameLayout.setVisibility(View.VISIBLE);
							accountNoLayout.setVisibility(View.VISIBLE);
							branchDescLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// Runs after either branch so the final enabled state and colours follow editable and
			// not just the choice.
			updateBankFields();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                expanded = !expanded;
                if (expanded) {
                    CommonUtils.rotateView(0f, 180f, moreIcon);
                    showLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180f, 0f, moreIcon);
                    showLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_date:
                showDatePicker(dateView.getText().toString());
                break;
            case R.id.tv_reimcurr:
            case R.id._tv_reimcurr:
                loadReimburseCurrencies();
                break;
            case R.id.tv_accountingentity:
                loadAccountingEntities();
                break;
            // Flips the link switch and shows or hides the applied amount row, then rebuilds the
            // tabs so the cash tab appears or disappears.
            case R.id.iv_isrelatecash:
                if (TextUtils.equals("1", isRelateCash)) {
                    isRelateCash = "0";
                    applyAmtLayout.setVisibility(View.GONE);
                } else {
                    isRelateCash = "1";
					applyAmtLayout.setVisibility(View.VISIBLE);
                }
                updateRelateCashSwitch();
				updateTabs();
				if (currentTab == cashTabCode) {
					switchFragment(expenseTabCode);
				}
                break;
            case R.id.tv_bankdesc:
                // The current code is passed so the lookup screen receives the present choice; the
                // result returns under requestBank.
                openLookup(bankLookups, bankCode, requestBank);
                break;
            case R.id.tv_exppurpose:
                openLookup(purposeLookups, expPurpose, requestExpPurpose);
                break;
            case R.id.tv_projdesc:
				// Shows the full project description in a dialog, since the header view may be too
				// short for it.
				DialogHelper.getInstance().showListDialog(this, R.string.Project, projDesc, R.string.ok, null, false);
                break;
            case R.id.tv_expenseres:
                switchFragment(expenseTabCode);
                break;
            case R.id.tv_outworkres:
                switchFragment(outworkTabCode);
                break;
            case R.id.tv_eroutres:
                switchFragment(erouteTabCode);
                break;
            case R.id.tv_cashres:
                switchFragment(cashTabCode);
                break;
            case R.id.tv_attachres:
                switchFragment(attachTabCode);
                break;
            case R.id.tv_empres:
                switchFragment(empTabCode);
                break;
            case R.id.ll_rightclick:
				// Advances one strip position and wraps from 4 back to 0.
				if (selectedTab == 4) {
					selectedTab = 0;
				} else {
					selectedTab++;
				}
				selectTab(selectedTab);
                break;
        }
    }

    @Override
    protected void oonReceive(String action, int arg, Bundle bundle) {
        if (TextUtils.equals(action, "PROJEXPENSEDETAIL")) {
            loadDetail();
        } else if (TextUtils.equals(action, "PROJEXPOWSEARCH")) {
			// Arg 1 reloads the outwork list and arg 2 the eroute list.
			if (1 == arg && outworkFragment != null) {
				outworkFragment.loadRelated();
			}
			if (2 == arg && erouteFragment != null) {
				erouteFragment.loadRelated();
			}
		} else if (TextUtils.equals(action, "EXPENSERELATECASH")) {
			if (cashFragment != null) {
				cashFragment.loadRelateCash(true);
			}
		} else if (TextUtils.equals(action, "PROJEXPENSECASH_AMT")) {
        	// Shows the amount the cash tab reports; a broadcast without a bundle is ignored.
        	if (bundle == null) return;
        	String amt = bundle.getString("amount");
        	applyAmtView.setText(amt);
		} else if (TextUtils.equals("WXFILEAPP_FILE", action)) {
			if (wxAttachEnabled) {
				uploadAttach();
			}
		} else if (TextUtils.equals("AttachmentDetailActivity_WX", action)) {
			if (arg == 0) {
				wxAttachEnabled = false;
			} else {
				wxAttachEnabled = true;
			}
		} else if (action.equals("SDCardActivity")) {
			if (bundle != null) {
				// Opens the attachment detail screen for the picked file as a type0 attachment of
				// this document.
				FileInfo fileInfo = bundle.getParcelable("file");
				if (fileInfo == null) return;
				File file = new File(fileInfo.getPath());
				AttachmentDetailIntentModel model = new AttachmentDetailIntentModel();
				model.setAttach(file);
				model.setType(model.type0);
				model.setDocid(docId);
				AttachmentDetailActivity.start(this, model, fileInfo, file);
			}
		} else if (action.equals("allowIntent")) {
			// nothing to do for this action
		} else if (TextUtils.equals(action, "AttachmentDetailActivity")) {
			if (attachFragment != null) {
				attachFragment.loadAttachments();
			}
		} else if (TextUtils.equals(action, "PROJEXPEMPSEARCH")) {
			if (empFragment != null) {
				empFragment.loadEmployees();
			}
		} else if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
			// After a transfer, notifies listeners and either returns to the message source or
			// moves to the next document.
			mySendBroadcast("PROJEXPENSEENTRY", 0, null);
			if (getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(this);
			} else {
				updateBottomButtons(false);
			}
		} else if (TextUtils.equals(action, "ROLLBACKLISTACTIVITY_2")) {
			if (getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(this);
			} else {
				mySendBroadcast("APPROVE_ALL_LIST", 0, null);
				Bundle b = new Bundle();
				b.putString("docid", docId);
				mySendBroadcast("PROJEXPENSEENTRY", 0, b);
				updateBottomButtons(false);
			}
		} else if (TextUtils.equals(CountersignListActivity.countersignAction, action)) {
			if (getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(this);
			} else {
				DialogHelper.getInstance().showListDialog(this, R.string.Message,
						ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage),
						R.string.ok, null, false);
				// Set so that updateBottomButtons keeps the screen open even when no documents are
				// left.
				countersignDone = true;
				mySendBroadcast("APPROVE_ALL_LIST", 0, null);
				Bundle b = new Bundle();
				b.putString("docid", docId);
				mySendBroadcast("PROJEXPENSEENTRY", 0, b);
				updateBottomButtons(false);
			}
		}
	}

    @Override
    protected void Destroy() {

    }

    /**
     * Only actions added here reach oonReceive.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("PROJEXPOWSEARCH");
		filter.addAction("EXPENSERELATECASH");
		filter.addAction("WXFILEAPP_FILE");
		filter.addAction("SDCardActivity");
		filter.addAction("AttachmentDetailActivity_WX");
		filter.addAction("AttachmentDetailActivity");
		filter.addAction("PROJEXPENSEDETAIL");
		filter.addAction("PROJEXPEMPSEARCH");
		filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
		filter.addAction("ROLLBACKLISTACTIVITY_2");
		filter.addAction(CountersignListActivity.countersignAction);
		filter.addAction("PROJEXPENSECASH_AMT");
    }

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * Turns the shown date into the picker's format; onDateSelected writes the result back only
	 * when its int argument is 1.
	 */
	private void showDatePicker(String date) {
		date = DateUtil.normalizeDate(this, date, dateFormat);
		CalendarDialog calendarDialog = new CalendarDialog(this, this, 1, false);
		calendarDialog.showDate(date);
		calendarDialog.show();
	}

	/**
	 * Each call creates a new fragment and replaces main_content, so a tab's fragment state does
	 * not survive a switch. The field is updated so later broadcasts reach the live instance.
	 * commitAllowingStateLoss lets network callbacks switch tabs even after the state is saved.
	 */
	private void switchFragment(int tab) {
    	currentTab = tab;
		resetTabColors();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Bundle args = new Bundle();
		args.putString("status", docStatus);
		args.putString("docid", docId);
		args.putString("proj", projId);
		args.putString("exptype", expType);
		args.putBoolean("isApprove", isApprove);

		if (currentTab == expenseTabCode) {
			// Only the expense tab receives the bound detail rows; the other tabs get the common
			// arguments.
			args.putSerializable("data", (Serializable) expenseDetails);
			allExpenseFragment = new ExpenseReceiptsFragment();
			allExpenseFragment.setArguments(args);
			transaction.replace(R.id.main_content, allExpenseFragment).commitAllowingStateLoss();
			expenseTab.setTextColor(blackColor);
			outworkTab.setEnabled(true);
			erouteTab.setEnabled(true);
			cashTab.setEnabled(true);
			attachTab.setEnabled(true);
			empTab.setEnabled(true);
		} else if (currentTab == outworkTabCode) {
			outworkFragment = new RelatedOutworkFragment();
			outworkFragment.setArguments(args);
			transaction.replace(R.id.main_content, outworkFragment).commitAllowingStateLoss();
			outworkTab.setTextColor(blackColor);
			expenseTab.setEnabled(true);
			erouteTab.setEnabled(true);
			cashTab.setEnabled(true);
			attachTab.setEnabled(true);
			empTab.setEnabled(true);
		} else if (currentTab == erouteTabCode) {
			erouteFragment = new RelatedExpenseFragment();
			erouteFragment.setArguments(args);
			transaction.replace(R.id.main_content, erouteFragment).commitAllowingStateLoss();
			erouteTab.setTextColor(blackColor);
			expenseTab.setEnabled(true);
			outworkTab.setEnabled(true);
			cashTab.setEnabled(true);
			attachTab.setEnabled(true);
			empTab.setEnabled(true);
		} else if (currentTab == cashTabCode) {
			// The cash tab also needs the currency, entity, employee and currency decimals to
			// query linkable cash.
			args.putSerializable("reimcurr", reimbCurr);
			args.putSerializable("accountingentity", accountingEntity);
			args.putSerializable("empid", empId);
			args.putSerializable("reimbcurrdec", reimbCurrDec);
			cashFragment = new CashFragment();
			cashFragment.setArguments(args);
			transaction.replace(R.id.main_content, cashFragment).commitAllowingStateLoss();
			cashTab.setTextColor(blackColor);
			expenseTab.setEnabled(true);
			outworkTab.setEnabled(true);
			erouteTab.setEnabled(true);
			attachTab.setEnabled(true);
			empTab.setEnabled(true);
		} else if (currentTab == attachTabCode) {
			attachFragment = new ExpenseAttachFragment();
			attachFragment.setArguments(args);
			transaction.replace(R.id.main_content, attachFragment).commitAllowingStateLoss();
			attachTab.setTextColor(blackColor);
			expenseTab.setEnabled(true);
			outworkTab.setEnabled(true);
			erouteTab.setEnabled(true);
			cashTab.setEnabled(true);
			empTab.setEnabled(true);
		} else if (currentTab == empTabCode) {
			empFragment = new ProjExpEmployeeFragment();
			empFragment.setArguments(args);
			transaction.replace(R.id.main_content, empFragment).commitAllowingStateLoss();
			empTab.setTextColor(blackColor);
			expenseTab.setEnabled(true);
			outworkTab.setEnabled(true);
			erouteTab.setEnabled(true);
			cashTab.setEnabled(true);
			attachTab.setEnabled(true);
		}
	}

	@Override
	public void onDateSelected(String s, String s1, int i) {
		// The picked date is converted to the user's display format before it is shown.
		s = DateUtil.formatDate(this, s, dateFormat);
		if (i == 1) {
			dateView.setText(s);
		}
	}

	@Override
	public void onFailure2(String code, Object data) {
		if (TextUtils.equals("0", code)) {
			mySendBroadcast("PROJEXPENSEENTRY", 0, null);
			if (getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(this);
			} else if (pendingRequest == 6) {
				mySendBroadcast("APPROVE_ALL_LIST", 0, null);
				updateBottomButtons(false);
			} else if (pendingRequest == 28) {
				loadDetail();
			} else {
				finish();
			}
		} else if (TextUtils.equals("2", code)) {
			List<ApproveInfo> list = ((DataModel) data).getDatas();
			if (list != null && list.size() > 0) {
				ArrayList<AppgrousModel> approvers = list.get(0).getAppgroups();
				Intent intent2 = new Intent(ProjExpenseEntryActivity.this, SelectApproveActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("data", approvers);
				intent2.putExtras(bundle2);
				startActivityForResult(intent2, 6);
			}
		} else if (TextUtils.equals("20", code)) {
			DialogHelper.getInstance().showCommentDialog(this, null, null, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogHelper.getInstance().dismissDialog();
					validBudget = "0";
					memo = DialogHelper.getInstance().getInputText();
					submitRequest(5);
				}
			}, true, true);
		}
	}

	@Override
	public void onResult(String code, String message, Object data) {
		if (TextUtils.equals("8", code)) {
			validBudget = "0";
			submitRequest(pendingRequest);
		}
	}

	private void openCoinSelector(List<ExpenseCoinList> coinList) {
		Intent intent = new Intent(this, ExpenseCoinActivity.class);
		intent.putExtra("type", "");
		intent.putExtra("coins", reimbCurr);
		// The current currency is passed so the selector can mark it; the full list travels as a
		// serializable extra.
		intent.putExtra("currency_sign", "currency_sign");
		intent.putExtra("baoxiaoCurrency", (Serializable) coinList);
		startActivityForResult(intent, requestCurrency);
	}

	/**
	 * Scrolls so the tab's centre sits at the screen centre: scrollX = left + width/2 -
	 * tabWidth/2. Example: left 1200, width 300, tabWidth 1080 gives 1200+150-540=810. It then
	 * marks only that tab as selected and maps the position to a fragment code by the same rules
	 * as setupTabs; expenses is the fallback.
	 */
	private void selectTab(int tab) {
		selectedTab = tab;
		View selectedView;
		int scrollX, childWidth;
		for (int j = 0; j < tabContainer.getChildCount(); j++) {
			selectedView = tabContainer.getChildAt(tab);
			childWidth = selectedView.getMeasuredWidth();
			scrollX = selectedView.getLeft() + childWidth / 2 - tabWidth / 2;
			tabScrollView.smoothScrollTo(scrollX, 0);
		}
		for (int m = 0; m < tabContainer.getChildCount(); m++) {
			tabContainer.getChildAt(m).setSelected(m == tab);
		}

		int fragmentIndex = expenseTabCode;
		if (tab == 0) {
			fragmentIndex = expenseTabCode;
		} else if (tab == 1) {
			fragmentIndex = empTabCode;
		} else if (tab == 2) {
			if (TextUtils.equals("1", expType)) {
				fragmentIndex = outworkTabCode;
			} else if (TextUtils.equals("2", expType)) {
				fragmentIndex = erouteTabCode;
			}
		} else if (tab == 3) {
			if (TextUtils.equals("1", cashFeatureEnabled) && TextUtils.equals("1", isRelateCash)) {
				fragmentIndex = cashTabCode;
			} else {
				fragmentIndex = attachTabCode;
			}
		} else if (tab == 4) {
			fragmentIndex = attachTabCode;
		}

		switchFragment(fragmentIndex);
	}

	/**
	 * Launch helper; its extra keys are the ones getIntentData reads back.
	 */
	public static void start(Context context, String docId, List<ExpenseApprove> approveList, int position, int total, boolean isApprove) {
		Intent intent = new Intent(context, ProjExpenseEntryActivity.class);
		intent.putExtra("docid", docId);
		intent.putExtra("listmain", (Serializable) approveList);
		intent.putExtra("positionmain", position);
		intent.putExtra("totalmain", total);
		intent.putExtra("isApprove", isApprove);
		context.startActivity(intent);
	}

	/**
	 * bankInfos holds the full stored accounts that a bank choice copies from; bankLookups holds
	 * only their code and description pairs for the selector.
	 */
	protected List<BankInfoModel> bankInfos = new ArrayList<>();
	protected List<LookupModel> bankLookups = new ArrayList<>();
	/**
	 * taskId "0" hides the approval bar, showTransfer "0" hides transfer, and an empty swRollback
	 * makes reject use a comment dialog.
	 */
	protected String taskId, showTransfer, swRollback;
	protected List<ExpenseApprove> approveList;
	protected int approvePosition;
	protected int approveTotal;
	protected ApproveAllHelper2 approveHelper;
	protected List<LookupModel> expTypeLookups = new ArrayList<>();
	protected List<LookupModel> purposeLookups = new ArrayList<>();
	/**
	 * The action id last sent, so that callbacks and the approver choice know what to resend or
	 * how to leave.
	 */
	protected int pendingRequest;
	protected List<ExpenseReceiptsListDetails> expenseDetails = new ArrayList<>();
	/**
	 * Result codes for the selectors; 6 and 160 are also used directly in onActivityResult.
	 */
	protected int requestCurrency = 102;
	protected int requestExpPurpose = 103;
	protected int requestAccountingEntity = 104;
	protected int requestBank = 105;

	/**
	 * Uses only the first row; an empty or null list leaves the screen as it was. The order
	 * matters: setupButtons settles editable before updateBankFields reads it, and updateTabs runs
	 * last because it needs expType, isRelateCash and the detail rows.
	 */
	private void bindExpenseDetail(List<ExpenseReceiptsList> details) {
		if (details == null || details.size() == 0) return;

		ExpenseReceiptsList detail = details.get(0);
		expType = detail.getExptype();
		expPurpose = detail.getExppurpose();
		isRelateCash = detail.getIsrelatecash();
		reimbCurr = detail.getReimbcurr();
		accountingEntity = detail.getAccountingentity();
		bankCode = detail.getBankcode();
		branchId = detail.getBranchid();
		docStatus = detail.getDocstatus();
		showFlow = detail.getShowflow();
		rateType = detail.getRatetype();
		empId = detail.getDocemp();
		projId = detail.getProj();
		detail.getDate();
		taskId = detail.getTid();
		showTransfer = detail.getShowtransfer();
		plusSign = detail.getPlussign();
		todoAction = detail.getTodoaction();
		allowCountersign = detail.getAllowcountersign();
		swRollback = detail.getSwrollback();
		allowSignEmpGrp = detail.getAllowsignempgrp();
		docEmpId = detail.getDocemp();
		empName = detail.getEmpname();
		enablePeriod = detail.getIsenableperiod();
		reimbCurrDec = detail.getReimbcurrdec();
		projDesc = detail.getProjdesc();

		// Cleared first so a reload replaces the rows rather than adding to them.
		expenseDetails.clear();
		if (detail.getDetails() != null && detail.getDetails().size() > 0) {
			expenseDetails.addAll(detail.getDetails());
		}

		projCodeView.setText(detail.getProjcode());
		projDescView.setText(projDesc);
		expTypeView.setText(LookupCache.getLookupValue(this, expTypeLookups, expType));
		totalAmtTopView.setText(detail.getTotalamt());
		totalAmtView.setText(detail.getTotalamt());
		reimCurrTopView.setText(detail.getReimbcurr());
		reimCurrView.setText(detail.getReimbcurr());
		applyAmtView.setText(detail.getApplyamt());
		docIdView.setText(detail.getDocid());
		dateView.setText(DateUtil.formatDate(this, detail.getDate(), dateFormat));
		accountingEntityView.setText(detail.getAccountingentitydesc());
		bankDescView.setText(detail.getBankdesc());
		branchDescEdit.setText(detail.getBranchdesc());
		accountNameEdit.setText(detail.getAccountname());
		accountNoEdit.setText(detail.getAccountno());
		expPurposeView.setText(LookupCache.getLookupValue(this, purposeLookups, expPurpose));
		docDescEdit.setText(detail.getDocdesc());

		// A swrelatecash of "0" hides the switch and the amount rows; otherwise the switch shows
		// and the amount row follows isRelateCash.
		if (TextUtils.equals("0", detail.getSwrelatecash())) {
			isRelateCashLayout.setVisibility(View.GONE);
			applyAmtLayout.setVisibility(View.GONE);
		} else {
			isRelateCashLayout.setVisibility(View.VISIBLE);
			if (TextUtils.equals("1", isRelateCash)) {
				applyAmtLayout.setVisibility(View.VISIBLE);
			} else {
				applyAmtLayout.setVisibility(View.GONE);
			}
		}

		pageLayout.setVisibility(View.VISIBLE);
		// Puts the cursor at the end of the loaded description.
		docDescEdit.setSelection(docDescEdit.getText().length());
		setupButtons();
		updateRelateCashSwitch();
		updateBankFields();
		updateTabs();
	}

	/**
	 * Opens the shared lookup screen with the choices and the current key under "cache"; the pick
	 * comes back as a LookupModel under "model".
	 */
	private void openLookup(List<LookupModel> list, String current, int requestCode) {
		Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable) list);
		bundle.putString("cache", current);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * sign "2" takes the FileInfo path, "1" takes the returned file and prefers a sibling file
	 * with its display name, and "3" takes every picked image. Only the first file is opened.
	 * Example: returned /x/tmp.jpg with display name a.jpg uses /x/a.jpg if that file exists, and
	 * tmp.jpg otherwise.
	 */
	private void handleSignResult(Intent data) {
		if (data == null) return;

		ArrayList<File> files = new ArrayList<>();
		Bundle b = data.getExtras();
		File returnedFile = (File) b.getSerializable("pcreturnbitfile");
		FileInfo fileInfo = b.getParcelable("file");
		ArrayList<Image> images = b.getParcelableArrayList("images");
		String sign = b.getString("sign", "");
		if ("2".equals(sign)) {
			String path = fileInfo.getPath();
			files.add(new File(path));
		} else if ("1".equals(sign)) {
			if (returnedFile != null && returnedFile.exists()) {
				String name = DialogHelper.getFileDisplayName(returnedFile);
				String path = returnedFile.getParent() + "/" + name;
				File named = new File(path);
				files.add(named.exists() ? named : returnedFile);
			}
		} else if ("3".equals(sign) && images != null && images.size() > 0) {
			for (Image image : images) {
				String imgpath = image.getPath();
				files.add(new File(imgpath));
			}
		}

		if (files.isEmpty()) return;
		AttachmentDetailIntentModel model = new AttachmentDetailIntentModel();
		model.setDocid(docId);
		model.setType(model.type0);
		AttachmentDetailActivity.start(this, model, null, files.get(0));
	}

	/**
	 * Fetches up to 100 pending items, starting at the given offset, which is the current list
	 * size. A total that does not parse throws, is caught, and appends nothing.
	 */
	private void loadApproveList(String start) {
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
				"/app/tdl/expapps", "start", start, "limit", "100", "projexp", "1", "filter", "");

		AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object json) {
				try {
					String code = ((JSONObject) json).optString("code");
					if ("2".equals(code)) {
						// The parsed total is not kept, but a failed parse here still stops the
						// append.
						Integer.parseInt(((JSONObject) json).optString("total"));
						JSONArray datas = ((JSONObject) json).optJSONArray("datas");
						if (datas != null && datas.length() > 0) {
							List<ExpenseApprove> newList = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseApprove.class));
							appendApproveList(newList);
						} else {
							appendApproveList(null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object json) {}
		});
	}

	/**
	 * Maps acid and acdesc into lookup pairs; an empty result still opens the selector.
	 */
	private void bindAccountingEntities(List<AccountingentityModel> models) {
		List<LookupModel> list = new ArrayList<>();
		if (models != null && models.size() > 0) {
			LookupModel model;
			for (AccountingentityModel aem : models) {
				model = new LookupModel();
				model.setKey(aem.getAcid());
				model.setValue(aem.getAcdesc());
				list.add(model);
			}
		}
		openLookup(list, accountingEntity, requestAccountingEntity);
	}

	/**
	 * Stores the action id first so the callbacks know what was sent. Every request carries docid,
	 * docids as "[" + docId + "]" (for docId A1, "[A1]"), the session docemp and projexp "1".
	 * Delete (2) and unsubmit (4) need nothing more. Reject (6) and approve (5) add the memo and
	 * approver, and approve also adds nextapp, validbudget and reqid. Any other id sends the whole
	 * form, to savedoc for 28 and to submitdoc otherwise.
	 */
	private void submitRequest(int requestId) {
		pendingRequest = requestId;

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});

		params.put("docid", docId);
		params.put("docids", "[" + docId + "]");
		params.put("docemp", values.get("docemp"));
		params.put("projexp", "1");

		String path;
		if (requestId == 2) {
			path = "/app/exp/deletedoc";
		} else if (requestId == 4) {
			path = "/app/exp/unsubmit";
		}  else if (requestId == 6) {
			params.put("memo", memo != null ? memo : "");
			params.put("approver", values.get("docemp"));
			path = "/app/tdl/projexpereject";
		}  else if (requestId == 5) {
			params.put("memo", memo != null ? memo : "");
			params.put("approver", values.get("docemp"));
			params.put("nextapp", nextApprover);
			params.put("validbudget", validBudget);
			params.put("reqid", docId);
			path = "/app/tdl/projexpapp";
		} else {
			path = requestId == 28 ? "/app/exp/savedoc" : "/app/exp/submitdoc";

			// Also changes the field itself, so the cleared value stays for later requests.
			if (TextUtils.equals("not", bankCode)) {
				bankCode = "";
			}
			String accountName1 = accountNameEdit.getText().toString();
			String accountNo2 = accountNoEdit.getText().toString();
			String branchDesc3 = branchDescEdit.getText().toString();
			String bankDesc4 = bankDescView.getText().toString();

			params.put("docdesc", docDescEdit.getText().toString());
			// The shown date is converted back to the format the server expects.
			params.put("date", DateUtil.normalizeDate(this, dateView.getText().toString(), dateFormat));
			params.put("reimcurr", reimCurrView.getText().toString());
			params.put("ratetype", rateType);

			params.put("isrelatecash", isRelateCash);
			params.put("bankdesc", bankDesc4 == null ? "" : bankDesc4);
			params.put("bankcode", bankCode == null ? "" : bankCode);
			params.put("accountname", accountName1 == null ? "" : accountName1);
			params.put("accountno", accountNo2 == null ? "" : accountNo2);

			params.put("accountingentity", accountingEntity == null ? "" : accountingEntity);
			params.put("branchid", branchId == null ? "" : branchId);
			params.put("branchdesc", branchDesc3 == null ? "" : branchDesc3);
			params.put("exppurpose", expPurpose == null ? "" : expPurpose);
			params.put("nextapp", nextApprover == null ? "" : nextApprover);
			params.put("validbudget", validBudget == null ? "0" : validBudget);
			params.put("orgdate", "");
			params.put("projexp", "1");
		}

		ApiRequestSender sender = ApiRequestSender.getInstance();
		RequestBean requestBean = RequestBean.create();
		requestBean.setParams(params);
		requestBean.setTag("POST_SUCCESS");
		// No files are attached; the result goes to onFailure2 or onResult of this activity.
		sender.uploadFiles(path, requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {}.getType(), "photo", new ArrayList<File>());
	}

	/**
	 * In approval mode it reads through the approval endpoint, otherwise through the owner's; only
	 * code "2" is bound, and parse errors are swallowed.
	 */
	private void loadDetail() {
		String url;
		if (isApprove) {
			url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/tdl/appexpense",
					"docid", docId, "projexp", "1");
		} else {
			url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/exp/finddoc",
					"docid", docId, "projexp", "1");
		}

		AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object json) {
				try {
					String code = ((JSONObject) json).getString("code");
					if ("2".equals(code)) {
						List<ExpenseReceiptsList> details = new ArrayList<>();
						JSONArray datas = ((JSONObject) json).getJSONArray("datas");
						if (datas != null && datas.length() > 0) {
							details = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseReceiptsList.class));
						}
						bindExpenseDetail(details);
					}
				} catch (Exception ignored) {}
			}

			@Override
			public void onHaiSuccessOther(Object json) {}
		});
	}

	/**
	 * Queries entities for the current currency only, with an empty docid.
	 */
	private void loadAccountingEntities() {
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
				ExpenseSubmitListActivity.accountingEntityUrl,
				"docid", "", "reimcurr", reimbCurr);
		AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object json) {
				try {
					String code = ((JSONObject) json).getString("code");
					if ("2".equals(code)) {
						JSONArray datas = ((JSONObject) json).getJSONArray("datas");
						List<AccountingentityModel> models = new ArrayList<>();
						if (datas != null && datas.length() > 0) {
							models = new ArrayList<>(JSON.parseArray(datas.toString(), AccountingentityModel.class));
						}
						bindAccountingEntities(models);
					}
				} catch (Exception ignored) {}
			}

			@Override
			public void onHaiSuccessOther(Object json) {}
		});
	}

	public void updateBottomButtons(boolean isApproveFlow) {
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);

		if (isApproveFlow) {
        	if (TextUtils.equals("1", plusSign)) {
        		if (TextUtils.equals("100", todoAction)) {
        			bottomButtons.addButton(R.string.Common_Agree, 31, 0, R.color.White, 0);
        			bottomButtons.addButton(R.string.Common_UnAgree, 32, 0, R.color.White, 0);
        		} else {
        			DialogHelper.getInstance().showListDialog(this, R.string.Message,
        					ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage),
        					R.string.ok, null, false);
        		}
        	} else {
        		bottomButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        		bottomButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
		        if ("0".equals(taskId)) {
			        bottomButtonLayout.setVisibility(View.GONE);
		        } else {
			        if (!"0".equals(showTransfer)) {
				        bottomButtons.addButton(R.string.transfer, 8, 0, R.color.White, 0);
			        }
			        if (TextUtils.equals("1", allowCountersign) && TextUtils.equals("0", plusSign)) {
				        bottomButtons.addButton(R.string.Common_ReqEndorse, 33, 0, R.color.White, 0);
			        }
			        bottomButtons.addButton(R.string.EXP_AttendMessage, 12, 0, R.color.White, 0);
		        }
			}
		} else {
			// Without a list there is nowhere to advance, so the screen notifies listeners and
			// closes.
			if (approveList == null) {
				mySendBroadcast("PROJEXPENSEENTRY", 0, null);
				finish();
				return;
			}
			// Drops the finished document. Example: size 3, position 2, total 10 becomes size 2,
			// total 9. Since 2 >= 2 and 2 < 9, the next page is loaded from offset 2.
			if (approveList.size() > approvePosition) {
				approveList.remove(approvePosition);
				approveTotal--;
			}

			if (approvePosition >= approveList.size() && approveList.size() < approveTotal) {
				loadApproveList(approveList.size() + "");
			} else if (approvePosition >= approveList.size() && approveList.size() >= approveTotal) {
				mySendBroadcast("PROJEXPENSEENTRY", 0, null);
				if (!countersignDone) {
					finish();
				}
			} else if (approvePosition < approveList.size()) {
				// 下一笔
				bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
			}
		}

		// Clears the countersign flag so that it only affects the call that follows it.
		countersignDone = false;
	}

	/**
	 * Adds the new page; if the current position now holds an item with a docid, the bar shows
	 * only Next (7).
	 */
	private void appendApproveList(List<ExpenseApprove> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		approveList.addAll(list);

		if (approvePosition >= approveList.size()) {
			return;
		}
		if (TextUtils.isEmpty(approveList.get(approvePosition).getDocid())) {
			return;
		}

		bottomButtonLayout.removeAllViews();
		bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
	}
}
