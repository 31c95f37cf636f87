/*
 * Runs an Android loan-request screen for a host Activity. It loads defaults from preferences and
 * the launching Intent, then fills the form either as a new document or from a loaded detail bean.
 * Editability and the bottom buttons follow the view mode and document status. Save, submit and
 * approve requests go out through the base class and the upload sender. Picker activities are
 * started with request codes, and onActivityResult writes each pick into shared fields such as
 * projCode, wbsCode, eroutReqId, purposeCode and the bank fields, which submitLoan later reads.
 * Server replies arrive in setView. The public view fields must be assigned before initData, and
 * initData must run before initNewDoc or setDetail and configureToolbar.
 */
package com.dorrafen.psa.activity.cash.approve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.cash.model.AccountingentityModel;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.erout.activity.EroutDetailActivity;
import com.dorrafen.psa.activity.erout.activity.RelateEroutActivity;
import com.dorrafen.psa.activity.expenses.CheckLookupDialog;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.approval.request.ApprovalDataLoader;
import com.dorrafen.psa.activity.cash.response.ApiResult;
import com.dorrafen.psa.activity.me.model.BankInfoModel;
import com.dorrafen.psa.app.AppConfig;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.SelectCurrencyActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.Currency;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.erout.RelateEroutModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.loan.Loan_DetailBean;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.AppDataLoader;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class LoanApplyController extends CashApprovalBase {

	public LinearLayout branchLayout;
	public EditText accountNameEdit;
	public EditText accountNoEdit;
	/**
	 * Task id from the detail bean; setMenuState shows approve, reject and transfer buttons only
	 * when this is not "0".
	 */
	public String tid;
	public EditText branchEdit;
	private String eroutReqId;
	public TextView collectionAccountLabel;
	private String eroutDesc;
	public TextView bankText;
	/**
	 * Flag from the detail bean or applyPwtModel ("1" when a project is present, "0" otherwise);
	 * setProjectEditable locks the project for "1" and refreshEroutViews shows the clear icon for
	 * "0".
	 */
	private String eroutProj;
	public TextView beneficiaryLabel;
	/**
	 * Transfer flag from the detail bean; setMenuState adds the transfer button unless it is "0".
	 */
	private String showTransfer;
	public TextView beneficiaryAccountLabel;
	public String requestDate;
	public LinearLayout bankLayout;
	public String requiredDate;
	public LinearLayout approveAmountLayout;
	public TextView approveAmountLabel;
	public TextView approveCurrencyText;
	public EditText approveAmountEdit;
	public LinearLayout buttonLayout;
	public PwtController approvalHelper;
	public QianFenWeiEditText amountEdit;
	public BottomButtonBar buttonBar;
	public EditText notesEdit;
	public MoreAttachLayoutUtils attachUtils;
	/**
	 * Read from the "isEnable" Intent extra in readIntentExtras; nothing else in this controller
	 * reads it.
	 */
	public boolean isEnable;
	public EditText descEdit;
	/**
	 * Mirrors the last setEditMode call; the bank popup uses it to decide whether to unlock or
	 * lock the account fields after a selection.
	 */
	public boolean editable;
	public ImageView clearEroutIcon;
	public ImageView clearProjectIcon;
	public TextView empNameText;
	public String bankDesc;
	public TextView requestDateText;
	/**
	 * Set by setDetail or setResultHandler; the trail button passes it to requestTrailData, so one
	 * of those must run before the trail button is tapped.
	 */
	private Handler handler;
	public String bankCode;
	public TextView requiredDateText;
	public String accountName;
	public TextView eroutText;
	public String accountNo;
	public TextView projectText;
	public String collectionAccountTitle;
	public TextView currencyText;
	/**
	 * Index into cashList of the document on screen; setMenuState removes this index after an
	 * action, so the same index then points at the next document.
	 */
	private int listPosition;
	public String entityCode;
	public TextView docIdText;
	/**
	 * Total count of documents in the approval list, which can be larger than cashList.size() when
	 * later pages are not loaded yet; decremented once per removal.
	 */
	private int listTotal;
	public String entityDesc;
	public TextView wbsText;
	public String legalEntityTitle;
	public TextView purposeText;
	/**
	 * Modify flag from the detail bean; in the submitted view, a value equal to actionBatchReject
	 * reopens a few fields for editing.
	 */
	public String isModify;
	public TextView entityText;
	public String purposeConfig;
	public String branchId;
	public TextView empNameLabel;
	public String branchDesc;
	public TextView requestDateLabel;
	public String taskEnabled;
	public TextView requiredDateLabel;
	public TextView eroutLabel;
	public TextView projectLabel;
	public TextView amountLabel;
	public TextView commentsLabel;
	private int blackColor;
	public TextView currencyLabel;
	private int grayColor;
	public TextView taskLabel;
	private ResourceCache resourceCache;
	public TextView purposeLabel;
	public String docId;
	public TextView entityLabel;
	public String status;
	public TextView branchLabel;
	public String nextApprover;
	public LinearLayout empLayout;
	public String showFlow;
	public LinearLayout dateLayout;
	public String purposeCode;
	public LinearLayout requiredDateLayout;
	public String funcCurrency;
	public LinearLayout eroutLayout;
	public String currencyEnabled;
	public LinearLayout projectLayout;
	public String dateFormat;
	public LinearLayout amountLayout;
	public String decimals;
	public LinearLayout taskLayout;
	public String userName;
	public LinearLayout purposeLayout;
	public String eroutModule;
	public LinearLayout accountNameLayout;
	public String showView;
	public LinearLayout accountNoLayout;
	public LinearLayout entityLayout;
	public LinearLayout paidLayout;
	public TextView paidLabel;
	public TextView paidText;
	public boolean dataChanged = false;
	private boolean projectEditable = true;
	/**
	 * Parser used only by the trail button to request the approval trail for docId.
	 */
	private Loan_ParseData parseData = new Loan_ParseData();
	public boolean fromMqtt = false;
	private boolean outApply = false;
	/**
	 * Page of approval-list entries passed in through the Intent and extended by later page loads
	 * in setView; it can be null when the extra is missing.
	 */
	private List<CashMainModel> cashList = new ArrayList<CashMainModel>();
	/**
	 * Page size passed to loadApprovers when the next page of the approval list is needed.
	 */
	private int pageSize = 12;
	public List<LookupModel> purposeList = new ArrayList<LookupModel>();

	/**
	 * Request codes for startActivityForResult; each is matched in onActivityResult to route the
	 * returned data.
	 */
	public int projectRequestCode = 1;// 选择项目返回
	private int currencyRequestCode = 2;// 选择币种返回
	private int eroutRequestCode = 3;// 选择erout返回
	private int taskRequestCode = 4;// 选择任务
	private int approverRequestCode = 100;// 审批人
	private int purposeRequestCode = 101;// 贷款目的

	public String projCode = "";
	public String projDesc = "";
	public String wbsCode = "";
	public String wbsDesc = "";
	/**
	 * Tags for clearByTag; the project tag clears project and WBS, the WBS tag clears only the
	 * WBS.
	 */
	private String clearProjectTag = "STRCLEARPROJ";
	public String clearWbsTag = "STRCLEARWBS";
	public String clearTaskTag = "STRCLEARTASK";
	/**
	 * Last action sent, recorded for response handling outside this controller.
	 */
	public String currentAction = "";
	/**
	 * Display list for the bank popup, built in initData in the same order as bankInfoList, so one
	 * popup position indexes both lists.
	 */
	private List<LookupModel> bankLookupList = new ArrayList<LookupModel>();
	private List<BankInfoModel> bankInfoList = new ArrayList<BankInfoModel>();
	private Activity activity;
	public ResponseCallback callback;
	private ApprovalDataLoader dataLoader;

	/**
	 * Editable state for a draft in detail view: unlocks the fields and adds buttons labelled
	 * save, submit and delete with action ids 28, 1 and 2.
	 */
	private void showEditButtons() {
		setEditMode(true);
		buttonBar.addButton(com.dorrafen.psa.R.string.save, 28, 0,
				com.dorrafen.psa.R.color.White, 0);

		buttonBar.addButton(com.dorrafen.psa.R.string.submit, 1, 0,
				com.dorrafen.psa.R.color.White, 0);
		buttonBar.addButton(com.dorrafen.psa.R.string.delete, 2, 0,
				com.dorrafen.psa.R.color.White, 0);
	}

	/**
	 * Locks the form; the unsubmit button (id 4) is added only in the detail view.
	 */
	private void showSubmittedButtons() {
		setEditMode(false);
		if (CashApprovalBase.codeDetail.equals(showView)) {
			buttonBar.addButton(com.dorrafen.psa.R.string.unsubmit, 4, 0,
					com.dorrafen.psa.R.color.White, 0);
		}
	}

	/**
	 * Locks the form and hides the whole bottom button row, so no action is offered.
	 */
	private void showCancelledState() {
		setEditMode(false);
		buttonLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds the data loader on the shared AsyncHttpController in detail mode and attaches it to
	 * the base class, which routes its replies back to this controller.
	 */
	public LoanApplyController(Activity context, ResponseCallback responseCallback) {
		activity = context;
		callback = responseCallback;
		AsyncHttpController asyncHttpController = AsyncHttpController.getInstance(context);
		dataLoader = new ApprovalDataLoader(asyncHttpController, context, CashApprovalBase.codeDetail);
		attach(context, dataLoader);
	}

    /**
     * Sets both requestDate and requiredDate to today's date in yyyyMMdd form. Calendar months are
     * zero-based, so 1 is added: month index 2 becomes "03" and day 5 becomes "05", giving the
     * year followed by "0305".
     */
    private void initDates() {
        int requestDateInt;
        int requiredDateInt;
        Calendar curCal = Calendar.getInstance();
        requestDateInt = curCal.get(Calendar.YEAR);
        String requestDateMonth = pad2(curCal.get(Calendar.MONTH) + 1);
        String requestDateDay = pad2(curCal.get(Calendar.DAY_OF_MONTH));
        requiredDateInt = requestDateInt;
        requestDate = requestDateInt + requestDateMonth + requestDateDay;
        requiredDate = requiredDateInt + requestDateMonth + requestDateDay;
    }

    /**
     * Zero-pads to two digits, so 7 becomes "07" and 12 stays "12".
     */
    private String pad2(int num) {
        return String.format(Locale.CHINA, "%02d", num);
    }

    /**
     * Reads launch parameters into fields; every string extra falls back to "" when absent so
     * later equals and isEmpty checks need no null guard, except showView, which falls back to
     * codeCash.
     */
    private void readIntentExtras() {
		Intent intent = activity.getIntent();
        taskEnabled = CookieTool.getValue(activity,
                "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
		docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid"); // 获取单据ID
		// 当前页模式
		showView = intent.getStringExtra("sHOW_VIEW") == null ? CashApprovalBase.codeCash : intent.getStringExtra("sHOW_VIEW");
		fromMqtt = intent.getBooleanExtra("MqttMsg", false);

		// Unchecked cast of the serialized list; null when the extra is missing, which loadNextDoc
		// and setMenuState check for.
		cashList = (List<CashMainModel>) intent.getSerializableExtra("listmain");
		listPosition = intent.getIntExtra("positionmain", 0);
		listTotal = intent.getIntExtra("totalmain", 0);

		outApply = intent.getBooleanExtra("isOutApply", false);
		eroutReqId = intent.getStringExtra("eroutreqid") == null ? "" : intent.getStringExtra("eroutreqid");
		eroutDesc = intent.getStringExtra("eroutdesc") == null ? "" : intent.getStringExtra("eroutdesc");
		projCode = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
		projDesc = intent.getStringExtra("projdesc") == null ? "" : intent.getStringExtra("projdesc");
		wbsCode = intent.getStringExtra("wbs") == null ? "" : intent.getStringExtra("wbs");
		wbsDesc = intent.getStringExtra("wbsdesc") == null ? "" : intent.getStringExtra("wbsdesc");
		isEnable = intent.getBooleanExtra("isEnable", false);
		// Prefills the amount from "expamt", defaulting to "0"; amountEdit must already be
		// assigned, which is why the views are needed before initData.
		String expAmount = intent.getStringExtra("expamt") == null ? "0" : intent .getStringExtra("expamt");
		amountEdit.setText(expAmount);
		Log.i("tag", "SHOW_VIEW==" + showView);
	}

	/**
	 * 恢复页面按钮的显示
	 *
	 */
	private void refreshEroutViews() {
		// Does nothing when the erout module setting equals actionApprove, the same case in which
		// initData hides the erout row.
		if (actionApprove .equals(eroutModule)) {
			return;
		}
		// With no erout linked, the row is shown only for status "0" or "3" and the clear icon is
		// hidden; with one linked, the row is shown and the clear icon appears only for those two
		// statuses.
		if (TextUtils.isEmpty(eroutDesc)) {
			if ("0".equals(status) || "3".equals(status)) {
				eroutLayout.setVisibility(View.VISIBLE);
				lockEroutForOutApply(true);
			} else {
				eroutLayout.setVisibility(View.GONE);
			}
			clearEroutIcon.setVisibility(View.GONE);
		} else {
			eroutLayout.setVisibility(View.VISIBLE);
			if ("0".equals(status) || "3".equals(status)) {
				clearEroutIcon.setVisibility(View.VISIBLE);
				lockEroutForOutApply(true);
			} else {
				clearEroutIcon.setVisibility(View.GONE);
				lockEroutForOutApply(false);
			}
		}
		// 判断项目是否有值
		if (TextUtils.isEmpty(projDesc)) {
			clearProjectIcon.setVisibility(View.GONE);
		} else {
			if ("0".equals(status) || "3".equals(status)) {
				if ("0".equals(eroutProj)) {
					clearProjectIcon.setVisibility(View.VISIBLE);
				} else {
					clearProjectIcon.setVisibility(View.GONE);
				}
			} else {
				clearProjectIcon.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Requests the accounting-entity list; the reply comes back to setView as
     * ACCOUNTINGENTITY_SUCCESS_ACTION and opens the entity popup.
     */
    public void requestAccountingEntities() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, accountingEntityUrl, null);

        dataLoader.loadAccountingEntities(url);
    }

	/**
	 * Applies only to documents started from an erout (outApply): the erout row and its clear icon
	 * are disabled whatever isEdit says, and isEdit only picks gray or black for the label.
	 */
	private void lockEroutForOutApply(boolean isEdit) {
		if (outApply) {
			eroutLayout.setEnabled(false);
			clearEroutIcon.setVisibility(View.GONE);
			clearEroutIcon.setEnabled(false);
			if (isEdit) {
				eroutLabel.setTextColor(grayColor);
			} else {
				eroutLabel.setTextColor(blackColor);
			}
		}
	}

    /**
     * Shows the bank list; the selected position indexes bankInfoList directly, which holds only
     * while bankLookupList is built from it in order.
     */
    public void showBankPopup() {
        DialogHelper.getInstance().showLookupPopup(activity, collectionAccountTitle, bankLookupList, false, new CheckLookupDialog.OnLookupSelectedListener() {
            @Override
            public void onSelected(String value, int position) {
                // The "other" entry means manual entry: all account fields are blanked, and they
                // become editable only when the form is in edit mode.
                if (TextUtils.equals(bankInfoList.get(position).getBankcode(), "other")) {
                    if (editable) {
                        accountNoEdit.setEnabled(true);
                        accountNameEdit.setEnabled(true);
                        branchEdit.setEnabled(true);
                        beneficiaryAccountLabel.setTextColor(blackColor);
                        beneficiaryLabel.setTextColor(blackColor);
                        branchLabel.setTextColor(blackColor);
                    }
                    bankCode = "other";
                    bankDesc = bankInfoList.get(position).getBankdesc();
                    accountNo = "";
                    accountName = "";
                    branchId = "";
                    branchDesc = "";
                    bankText.setText(bankDesc);
                    accountNameEdit.setText("");
                    accountNoEdit.setText("");
                    branchEdit.setText("");
                    accountNameLayout.setVisibility(View.VISIBLE);
                    accountNoLayout.setVisibility(View.VISIBLE);
                    branchLayout.setVisibility(View.VISIBLE);
                } else {
                    // A saved bank account copies all six bank values and locks the account fields
                    // in edit mode, since they come from the stored record.
                    accountName = bankInfoList.get(position).getAccountname();
                    accountNo = bankInfoList.get(position).getAccountno();
                    bankDesc = bankInfoList.get(position).getBankdesc();
                    bankCode = bankInfoList.get(position).getBankcode();
                    branchId = bankInfoList.get(position).getBranchid();
                    branchDesc = bankInfoList.get(position).getBranchdesc();

                    bankText.setText(bankDesc);
                    accountNameEdit.setText(accountName);
                    accountNoEdit.setText(accountNo);
                    branchEdit.setText(branchDesc);
                    if (editable) {
                        accountNoEdit.setEnabled(false);
                        accountNameEdit.setEnabled(false);
                        branchEdit.setEnabled(false);
                        beneficiaryAccountLabel.setTextColor(grayColor);
                        beneficiaryLabel.setTextColor(grayColor);
                        branchLabel.setTextColor(grayColor);
                    }
                    // An empty bank code hides the name, number and branch rows; any other code
                    // shows them.
                    if (TextUtils.isEmpty(bankCode)) {
                        accountNameLayout.setVisibility(View.GONE);
                        accountNoLayout.setVisibility(View.GONE);
                        branchLayout.setVisibility(View.GONE);
                    } else {
                        accountNameLayout.setVisibility(View.VISIBLE);
                        accountNoLayout.setVisibility(View.VISIBLE);
                        branchLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, false);
    }

    /**
     * Unlinks the erout and also clears project and WBS through clearByTag, then reopens the
     * project and task rows, since a project taken from the erout should not stay locked.
     */
    public void clearErout() {
        clearByTag(clearProjectTag);
        projectLabel.setTextColor(Color.BLACK);
        taskLabel.setTextColor(Color.BLACK);
        eroutText.setText("");
        eroutDesc = "";
        eroutReqId = "";
        clearEroutIcon.setVisibility(View.GONE);
        projectLayout.setEnabled(true);
        clearProjectIcon.setEnabled(true);
        taskLayout.setEnabled(true);
        projectEditable = true;
    }

	/**
	 * 需要日期边框选择
	 */
    public void showRequiredDatePicker() {
        // Converts the displayed date, which is in the user's dateFormat, back to a normalised
        // form for the calendar.
        String requiredText = requiredDateText.getText().toString();
            String normalizeDate = DateUtil.normalizeDate(activity, requiredText, dateFormat);
            // The host Activity is cast to CalendarDialog.SelectionListener, so it must implement
            // that interface or the cast throws ClassCastException.
            Activity activity = this.activity;
            CalendarDialog dialog = new CalendarDialog(activity,
                    (CalendarDialog.SelectionListener) activity, 2, false);
            dialog.showDate(normalizeDate);
            dialog.show();
    }

	/**
	 * 参照Erout
	 */
    public void openErout() {
        // Outside the submitted view this opens the erout picker for this document; the result
        // returns under eroutRequestCode. In the submitted view it opens the linked erout's detail
        // instead.
        if (!CashApprovalBase.codeSubmitted.equals(showView)) {
            Intent intent = new Intent(activity, RelateEroutActivity.class);
            intent.putExtra("type", "CASH");
            intent.putExtra("reqid", docId);
            intent.putExtra("eroutreqid", eroutReqId);
            activity.startActivityForResult(intent, eroutRequestCode);
        } else {
            // 需要跳转到明细中;
            EroutDetailActivity.launch(activity, eroutReqId, "400", null, 0, 0);
        }
    }

	/**
	 * 选择用款目的
	 */
    public void selectPurpose() {
        // Passes the cached purpose list and the current code so the picker can mark it; the
        // choice returns under purposeRequestCode.
        Intent intent = new Intent(activity, SelectCustomerLookupActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("data", (Serializable) purposeList);
        extras.putString("cache", purposeCode);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, purposeRequestCode);
    }

	/**
	 * 项目名称,wbs 相关操作
	 */
    public void selectProject() {
        // The chosen project returns under projectRequestCode, where a change of project also
        // clears the WBS.
        Intent intent = new Intent(activity, ProjectSearchActivity.class);
        intent.putExtra("UriType", "loan");
        activity.startActivityForResult(intent, projectRequestCode);
    }

	/**
	 * 跳转到选择任务
	 */
    public void selectTask() {
        // A task needs a project first; without one the project field gets a red outline instead
        // of opening the picker.
        if (TextUtils.isEmpty(projCode)) {
            // 没有选择项目
            projectText.setBackgroundResource(R.drawable.read_stroke);

        } else {
            FindTaskActvitiy.start(activity, FindTaskActvitiy.cashType, wbsCode, projCode,
                    taskRequestCode);
        }
    }

    /**
     * Loads the document at listPosition; it does nothing when the list is missing, the index is
     * past the loaded page, or the entry has no docid.
     */
    public void loadNextDoc() {
        if (cashList == null) {
            return;
        }

        if (listPosition < cashList.size()) {
            if (TextUtils.isEmpty(cashList.get(listPosition).getDocid())) {
                return;
            }
            docId = cashList.get(listPosition).getDocid();
            String url = UrlBuilder.getInstance().buildUrlWithToken(activity,
                    findDetailUrl, "docid", docId, "type", "1");
            dataLoader.loadLoanDocs(url);
        }
    }

    /**
     * The detail type is "1" in the submitted view and "0" otherwise, the same type values
     * loadNextDoc uses for list navigation.
     */
    public void requestDetail() {
        String type = "0";
        if (showView.equals(CashApprovalBase.codeSubmitted)) {
            type = "1";
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, findDetailUrl, "docid", docId, "type", type);
        dataLoader.loadLoanDocs(url);
    }

    /**
     * Must run before initNewDoc, setDetail, initLabels and configureToolbar, since it creates
     * resourceCache, the colours, buttonBar and approvalHelper, and reads the Intent into fields.
     */
    public void initData() {
        bankInfoList = BankInfoLoader.readList(activity, AppDataLoader.bankInfoListKey);
        bankLookupList = new ArrayList<LookupModel>();
        // The first saved bank account becomes the default for a new document; with none saved,
        // all bank fields are "" so later text and isEmpty calls work.
        if (bankInfoList != null && bankInfoList.size() > 0) {
            for (BankInfoModel bankInfoModel : bankInfoList) {
                bankLookupList.add(new LookupModel(bankInfoModel.getBankcode(), bankInfoModel.getBankdesc()));
            }
            bankCode = bankInfoList.get(0).getBankcode();
            bankDesc = bankInfoList.get(0).getBankdesc();
            accountName = bankInfoList.get(0).getAccountname();
            accountNo = bankInfoList.get(0).getAccountno();
            branchId = bankInfoList.get(0).getBranchid();
            branchDesc = bankInfoList.get(0).getBranchdesc();
        } else {
            bankCode = "";
            bankDesc = "";
            accountName = "";
            accountNo = "";
            branchId = "";
            branchDesc = "";
        }
        purposeList = LookupCache.getInstance(activity).getLookupList("CASHPURPOSE");
        purposeConfig = AppConfig.getConfig(activity, "CASHPURPOSE");
        SharedPreferences config = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = config.getString("dateformat", "");
        userName = config.getString("username", "");
        currencyEnabled = CookieTool.getValue(activity, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        funcCurrency = CookieTool.getValue(activity, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.funtCurr, Context.MODE_MULTI_PROCESS);
        decimals = CookieTool.getValue(activity, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.funDecimal, Context.MODE_MULTI_PROCESS);
        String swMultiEntity = CookieTool.getValue(activity, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.multiAccount, Context.MODE_MULTI_PROCESS);
        entityCode = CookieTool.getValue(activity, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.accountingEntity, Context.MODE_MULTI_PROCESS);
        entityDesc = CookieTool.getValue(activity, CookieTool.UserInfoKeys.loginData,CookieTool.UserInfoKeys.accountingEntityDesc , Context.MODE_MULTI_PROCESS);

        eroutModule = CookieTool.getValues(activity, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.eroutModule}).get(ModuleCodes.eroutModule);

        // The erout row is hidden when the erout module setting equals actionApprove;
        // refreshEroutViews makes the same test.
        if (actionApprove.equals(eroutModule)) {
            eroutLayout.setVisibility(View.GONE);
        } else {
            eroutLayout.setVisibility(View.VISIBLE);
        }

        // The currency's decimal count defaults to "2" when the login data has none.
        if (TextUtils.isEmpty(decimals)) {
            decimals = "2";
        }

        // The legal-entity row is hidden when the multi-entity setting equals actionApprove.
        if (TextUtils.equals(actionApprove, swMultiEntity)) {
            entityLayout.setVisibility(View.GONE);
        } else {
            entityLayout.setVisibility(View.VISIBLE);
        }

        resourceCache = ResourceCache.getInstance(activity);
        blackColor = activity.getResources().getColor(R.color.Black);
        grayColor = activity.getResources().getColor(R.color.greay);
        // 设置按钮
        buttonBar = new BottomButtonBar(activity, buttonLayout);
        approvalHelper = new PwtController(activity);
        // Runs last, so Intent values such as projCode, eroutReqId and showView override the
        // defaults set above.
        readIntentExtras();
    }

    /**
     * Prepares a blank document: today's dates, default purpose, entity, description and bank, and
     * the save and submit buttons, then picks a default project.
     */
    public void initNewDoc() {
        initDates();
        // A new document starts with status actionApprove.
        status = actionApprove;
        // Date pipeline: the yyyyMMdd value is first turned into dash form, then formatted with
        // the user's dateFormat for display; the formatted request date is also used in the
        // default description.
        String requestdate = DateUtil.toDashDate(activity, requestDate);
        String requireddate = DateUtil.toDashDate(activity, requiredDate);
        requestdate = DateUtil.formatDate(activity, requestdate, dateFormat);
        requestDateText.setText(requestdate);
        requiredDateText.setText(DateUtil.formatDate(activity, requireddate, dateFormat));
        currencyText.setText(funcCurrency);
        // A default purpose is filled only when the purpose config equals actionBatchReject and
        // the cached list is not empty; the first entry is used.
        if (TextUtils.equals(actionBatchReject, purposeConfig)) {
            if (purposeList != null && purposeList.size() > 0) {
                purposeCode = purposeList.get(0).getKey();
                purposeText.setText(purposeList.get(0).getValue());
            }
        }
        // Erout values from the Intent (empty strings when absent) prefill the erout field and the
        // notes.
        eroutText.setText(eroutReqId);
        notesEdit.setText(eroutDesc);
        entityText.setText(entityDesc);

        String defaultDesc = DialogHelper.formatPlaceholders(com.dorrafen.psa.app.ResourceCache.getInstance(activity).getLocalizedString(com.dorrafen.psa.R.string.Cash_DocDefDesc),
                userName, requestdate);
        descEdit.setText(defaultDesc);
        bankText.setText(bankDesc);
        accountNameEdit.setText(accountName);
        accountNoEdit.setText(accountNo);
        if (TextUtils.isEmpty(bankCode)) {
            accountNameLayout.setVisibility(View.GONE);
            accountNoLayout.setVisibility(View.GONE);
            branchLayout.setVisibility(View.GONE);
        } else {
            accountNameLayout.setVisibility(View.VISIBLE);
            accountNoLayout.setVisibility(View.VISIBLE);
            branchLayout.setVisibility(View.VISIBLE);
        }
        approveAmountLayout.setVisibility(View.GONE);
        buttonBar.addButton(com.dorrafen.psa.R.string.save, 28, 0,
                com.dorrafen.psa.R.color.White, 0);
        buttonBar.addButton(com.dorrafen.psa.R.string.submit, 1, 0,
                com.dorrafen.psa.R.color.White, 0);

        setEditMode(true);
        setProjectEditable(true, projCode);
        // Without an erout, the project default comes from auto mode through approvalHelper, or
        // from a default-task request (type "10") whose reply arrives in setView and is applied by
        // applyDefaultTask.
        if (TextUtils.isEmpty(eroutReqId)) {
            // 首先，检查是否为自动传递模式。
            if (approvalHelper.isAutoMode()) {
                approvalHelper.validateProject("6");
            } else {
                String url = UrlBuilder.getInstance().buildUrlWithToken(activity, defaultTaskUrl, "type", "10");
                dataLoader.loadProjTasks(url);
            }
        } else {
            // An erout passed in at launch locks the erout row; for an erout-based application
            // with a project, the project and WBS are validated through approvalHelper.
            eroutLayout.setEnabled(false);
            eroutLabel.setTextColor(grayColor);
            if (outApply && !TextUtils.isEmpty(projCode)) {
                approvalHelper.validateProjectWbs("6", projCode, wbsCode);
            }
        }
    }

    /**
     * Needs resourceCache from initData; the two stored titles are later used as the bank and
     * entity popup titles.
     */
    public void initLabels() { // 设置标题
        empNameLabel.setText(resourceCache
                .getLocalizedString(R.string.empname));
        requestDateLabel.setText(resourceCache
                .getLocalizedString(R.string.loan_apply_date));
        requiredDateLabel.setText(resourceCache
                .getLocalizedString(R.string.need_date));

        entityLabel.setText(resourceCache
                .getLocalizedString(R.string.APP_LegalEntity));
        purposeLabel.setText(resourceCache
                .getLocalizedString(R.string.Loan_Purpose));
        eroutLabel.setText(resourceCache
                .getLocalizedString(R.string.EROUT_ModuleTitleSingular));
        projectLabel.setText(resourceCache
                .getLocalizedString(R.string.loan_project));
        taskLabel.setText(resourceCache
                .getLocalizedString(R.string.Task));
        amountLabel.setText(resourceCache
                .getLocalizedString(R.string.loan_amout));
        commentsLabel.setText(resourceCache
                .getLocalizedString(R.string.Comments));

        notesEdit.setHint(resourceCache
                .getLocalizedString(R.string.Comments));
        descEdit.setHint(resourceCache
                .getLocalizedString(R.string.description));

        collectionAccountLabel.setText(resourceCache
                .getLocalizedString(R.string.APP_CollectionAccount));
        beneficiaryLabel.setText(resourceCache
                .getLocalizedString(R.string.APP_Beneficiary));
        beneficiaryAccountLabel.setText(resourceCache
                .getLocalizedString(R.string.APP_BeneficiaryAccount));
        branchLabel.setText(resourceCache
                .getLocalizedString(R.string.customer_kaihuhang));
        approveAmountLabel.setText(resourceCache
                .getLocalizedString(R.string.Cash_ApproveAmt));
        collectionAccountTitle = resourceCache
                .getLocalizedString(R.string.APP_CollectionAccount);
        legalEntityTitle = resourceCache
                .getLocalizedString(R.string.APP_LegalEntity);
    }

    public void refreshTaskTitle() {
    }

    /**
     * Copies a loaded document into fields without redrawing most text views; call
     * configureToolbar afterwards to apply the status to editability and buttons.
     */
    public void setDetail(Loan_DetailBean loanBean, Handler mainHandler) {
        handler = mainHandler;
        requestDate = loanBean.getRequestdate();
        requiredDate = loanBean.getRequireddate();
        eroutReqId = loanBean.getEroutreqid();
        eroutDesc = loanBean.getEroutdesc();
        // 项目proj
        projCode = loanBean.getProj();
        projDesc = loanBean.getProjdesc();
        // wbs
        wbsCode = loanBean.getWbs();
        wbsDesc = loanBean.getWbsdesc();

        // status
        status = loanBean.getStatus();
        // 贷款目的
        purposeCode = loanBean.getUsageofloancode();
        decimals = loanBean.getDecimals();
        entityCode = loanBean.getAccountingentity();
        // Applies the document's decimal count to the amount field's digit grouping.
        amountEdit.setQianFenWei_Dnum(activity, decimals);
        // When opened from a news link in detail view by a user who is not the document's
        // employee, the status is forced to "2" so the page takes that status's branch.
        if (activity.getIntent() != null && (activity.getIntent().getBooleanExtra("isPsaNews", false))
                && CashApprovalBase.codeDetail.equals(showView) && !UserManager.getInstance().isCurrentUser(loanBean.getDocemp())) {
            status = "2";
        }
        showFlow = loanBean.getShowflow();
        tid = loanBean.getTid();
        eroutProj = loanBean.getEroutproj();
        showTransfer = loanBean.getShowtransfer();
        //附件加载
        attachUtils.setAttachList(status, loanBean.getAttach());

        bankDesc = loanBean.getBankdesc() ;
        bankCode = loanBean.getBankcode();
        accountName = loanBean.getAccountname();
        accountNo = loanBean.getAccountno();
        isModify = loanBean.getIsmodfiy();
        branchId = loanBean.getBranchid();
        branchDesc = loanBean.getBranchdesc();

    }

    /**
     * Does nothing without a nav bar; showFlow "0" removes the top-right action, any other value
     * adds a trail button.
     */
    private void setTrailButton(NavBarLayout navBar) {

        if (navBar == null) {
            return;
        } else {
            if ("0".equals(showFlow)) {
                navBar.setDoneTextView(0, null);
            } else {
                navBar.setDoneTextView(R.string.trail_title,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The trail request uses handler, so setDetail or setResultHandler
                                // must have run first.
                                BaseParseData data = parseData;
                                data.requestTrailData(handler, docId,
                                        activity);
                            }
                        });
            }
        }
    }

	/**
	 * Only the project and WBS tags are handled; any other tag, including clearTaskTag, changes
	 * nothing. Clearing the project also clears the WBS because a WBS belongs to a project.
	 */
	public void clearByTag(String tag) {
		if (tag.equals(clearProjectTag)) {
			projCode = "";
			projDesc = "";
			wbsCode = "";
			wbsDesc = "";
			projectText.setText(""); // 项目名称
			wbsText.setText(""); // wbs清空
		} else if (tag.equals(clearWbsTag)) {
			wbsCode = "";
			wbsDesc = "";
			wbsText.setText(""); // wbs清空
		}
	}

	/**
	 * 普通申请设定项目,wbs,任务
	 *
	 * @param datalist
	 */
	private void applyDefaultTask(List<OverTimeProjTaskModel> datalist) {
		// Uses only the first returned project and task; an empty or null list leaves the current
		// values alone.
		if (datalist == null || datalist.size() == 0) {
			return;
		}
		OverTimeProjTaskModel m = datalist.get(0);
		projCode = m.getProj();
		projDesc = m.getProjdesc();
		wbsCode = m.getWbs();
		wbsDesc = m.getWbsdesc();
		projectText.setText(projDesc); // 项目名称
		wbsText.setText(wbsDesc);
	}

	/**
	 * Toggles every input together, then applies exceptions: the submitted view keeps the erout
	 * row enabled so its detail can be opened, and in edit mode the account fields stay open only
	 * for the "other" bank code.
	 */
	public void setEditMode(boolean enabled) {

		this.editable = enabled;

		requiredDateLayout.setEnabled(enabled);
		eroutLayout.setEnabled(enabled);
		projectLayout.setEnabled(enabled);
		currencyText.setEnabled(enabled);

		amountEdit.setEnabled(enabled);
		notesEdit.setEnabled(enabled);
		clearEroutIcon.setEnabled(enabled);
		clearProjectIcon.setEnabled(enabled);
		descEdit.setEnabled(enabled);
		taskLayout.setEnabled(enabled);
		purposeLayout.setEnabled(enabled);

		bankLayout.setEnabled(enabled);
		accountNameEdit.setEnabled(enabled);
		accountNoEdit.setEnabled(enabled);
		entityLayout.setEnabled(enabled);

		branchEdit.setEnabled(enabled);
		approveAmountEdit.setEnabled(enabled);
		if (CashApprovalBase.codeSubmitted.equals(showView)) {
			eroutLayout.setEnabled(true);
		}
		// Attachment mode "0" is used in edit mode and "2" when read-only; labels of locked fields
		// turn gray in edit mode, while read-only mode shows all labels in black.
		if (enabled) {
			requestDateLabel.setTextColor(grayColor);
			attachUtils.setMode("0");
			if (TextUtils.equals("other", bankCode)) {
				accountNoEdit.setEnabled(true);
				accountNameEdit.setEnabled(true);
				branchEdit.setEnabled(true);
				beneficiaryAccountLabel.setTextColor(blackColor);
				beneficiaryLabel.setTextColor(blackColor);
				branchLabel.setTextColor(blackColor);
			} else {
				accountNoEdit.setEnabled(false);
				accountNameEdit.setEnabled(false);
				branchEdit.setEnabled(false);
				beneficiaryAccountLabel.setTextColor(grayColor);
				beneficiaryLabel.setTextColor(grayColor);
				branchLabel.setTextColor(grayColor);
			}
        } else {
			requestDateLabel.setTextColor(blackColor);
			attachUtils.setMode("2");
			beneficiaryAccountLabel.setTextColor(blackColor);
			beneficiaryLabel.setTextColor(blackColor);
			branchLabel.setTextColor(blackColor);
		}
	}

    /**
     * Records the action and picks an endpoint for each of three action constants; any other
     * action leaves the url empty. The document id and chosen approver go to submitDocument.
     */
    public void submitAction(String action, String nextapp) {
        currentAction = action;
        String url = "";
        if (actionApprove .equals(action)) {
            url = deleteUrl;
        } else if (actionBatchReject.equals(action)) {
            url = unsubmitUrl;
        } else if (actionCancel.equals(action)) {
            url = submitUrl;
        }
        submitDocument(url, docId, nextapp);

    }

	public void setResultHandler(Handler mainHandler) {
		handler = mainHandler;
	}

	/**
	 * 清除任务按钮点击
	 */
	public void setClickListener(View.OnClickListener listener) {
		// Only the WBS clear icon gets the listener; the caller decides what a click clears.
		activity.findViewById(R.id.iv_clearwbs).setOnClickListener(listener);
	}

	/**
	 * 页面文本描述以及按钮状态管理
	 *
	 * @param navBar
	 */
	public boolean configureToolbar(NavBarLayout navBar) {
		// Rebuilds the button row from scratch, so repeat calls do not stack buttons. Returns true
		// only for an editable document in the detail view.
		boolean showarrow = false;
		buttonLayout.removeAllViews();
		buttonLayout.setVisibility(View.VISIBLE);

		approveAmountLayout.setVisibility(View.VISIBLE);
		// 编辑模式

		if (CashApprovalBase.codeDetail.equals(showView)) {
			// 判断erout是否禁用
			setProjectEditable(false, projCode);
			refreshTaskTitle();
			// Editable statuses hide the approved-amount row, since it is not entered while the
			// document is a draft.
			if (actionApprove .equals(status)
					|| actionTransfer.equals(status)) {
                approveAmountLayout.setVisibility(View.GONE);
                showEditButtons();
				setProjectEditable(true, projCode);
				refreshTaskTitle();
				setTrailButton(navBar);
				showarrow = true;
			} else if (actionBatchReject.equals(status)) {
                approveAmountLayout.setVisibility(View.GONE);
				showSubmittedButtons();
				setTrailButton(navBar);
			} else if (actionCancel.equals(status)
					|| actionRecall.equals(status)) {
				// 已取消/已撤销编辑模式
				showCancelledState();
				setTrailButton(navBar);
			}
		} else if (CashApprovalBase.codeSubmitted.equals(showView)) {
			// 冻结所有字段
			projectEditable = false;
			setEditMode(false);
			setMenuState(showFlow, true);
			refreshTaskTitle();
			setTrailButton(navBar);
			// When isModify equals actionBatchReject, the approver may still change entity,
			// description, notes, purpose and approved amount; the labels of the other fields turn
			// gray to show they are locked.
			if (TextUtils.equals(actionBatchReject, isModify)) {
				entityLayout.setEnabled(true);
                descEdit.setEnabled(true);
                notesEdit.setEnabled(true);
				purposeLayout.setEnabled(true);
				approveAmountEdit.setEnabled(true);
				entityLabel.setTextColor(blackColor);
				purposeLabel.setTextColor(blackColor);
				empNameLabel.setTextColor(grayColor);
				requestDateLabel.setTextColor(grayColor);
				requiredDateLabel.setTextColor(grayColor);
				eroutLabel.setTextColor(grayColor);
				projectLabel.setTextColor(grayColor);
				taskLabel.setTextColor(grayColor);
				amountLabel.setTextColor(grayColor);
				commentsLabel.setTextColor(grayColor);
				collectionAccountLabel.setTextColor(grayColor);
				beneficiaryLabel.setTextColor(grayColor);
				beneficiaryAccountLabel.setTextColor(grayColor);
				branchLabel.setTextColor(grayColor);
			}
		}

		// Runs last so the erout and project clear icons match the status and flags set above.
		refreshEroutViews();

		return showarrow;
	}

	/**
	 * 详情选项框
	 *
	 * @param editable
	 * @param curProj
	 */
	public void setProjectEditable(boolean editable, String curProj) {
		// 若是编辑模式,那么就判断erout是否有项目信息
		if (editable) {
			if (TextUtils.isEmpty(eroutDesc)) {
				projectEditable = true;
				projectLayout.setEnabled(true);
				clearProjectIcon.setEnabled(true);
				taskLayout.setEnabled(true);
				projectLabel.setTextColor(blackColor);
				taskLabel.setTextColor(blackColor);
			} else {
				if (TextUtils.isEmpty(curProj)) {
					// 如果项目没有值那么就释放.
					projectEditable = true;
					projectLayout.setEnabled(true);
					clearProjectIcon.setEnabled(true);
					taskLayout.setEnabled(true);
					projectLabel.setTextColor(blackColor);
					taskLabel.setTextColor(blackColor);
				} else {
					// An erout-based application in the cash view locks a project set by the
					// erout; in other views the project locks only when eroutProj is "1". For
					// example eroutDesc "X", curProj "P1", detail view and eroutProj "1" gives a
					// locked project with its clear icon hidden.
					if (CashApprovalBase.codeCash.equals(showView)
							&& outApply) {
						projectEditable = false;
						projectLayout.setEnabled(false);
						clearProjectIcon.setEnabled(false);
						taskLayout.setEnabled(false);
						projectLabel.setTextColor(grayColor);
						taskLabel.setTextColor(grayColor);
						clearProjectIcon.setVisibility(View.GONE);
					} else {
						if ("1".equals(eroutProj)) {
							projectEditable = false;
							projectLayout.setEnabled(false);
							clearProjectIcon.setEnabled(false);
							taskLayout.setEnabled(false);
							projectLabel.setTextColor(grayColor);
							taskLabel.setTextColor(grayColor);
							clearProjectIcon.setVisibility(View.GONE);
						} else {
							projectEditable = true;
							projectLayout.setEnabled(true);
							clearProjectIcon.setEnabled(true);
							taskLayout.setEnabled(true);
							projectLabel.setTextColor(blackColor);
							taskLabel.setTextColor(blackColor);
							clearProjectIcon.setVisibility(View.VISIBLE);
						}
					}

				}
			}

		} else {
			// 只读,不允许编辑
			projectEditable = false;

			eroutLabel.setTextColor(blackColor);
			projectLabel.setTextColor(blackColor);
			taskLabel.setTextColor(blackColor);
		}

	}

    /**
     * The currency list comes back to setView as CASH_FIND_CURRENCY_ACTION, which opens the
     * currency picker.
     */
    public void requestCurrencies() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity,
                findCurrencyUrl);
        dataLoader.loadCurrencies(url);
    }

	/**
	 * Applies a project and WBS from approvalHelper; eroutProj becomes "1" when a project is
	 * present, so setProjectEditable can lock it when an erout is linked, and a null model resets
	 * eroutProj to "0".
	 */
	public void applyPwtModel(PwtModel model) {
		if (model != null) {
			// 填充项目.
			projCode = model.getProj();
			wbsCode = model.getWbs();
			projectText.setText(model.getProjdesc()); // 项目名称
			wbsText.setText(model.getWbsdesc());

			if (TextUtils.isEmpty(projCode)) {
				eroutProj = "0";
			} else {
				eroutProj = "1";
			}
			setProjectEditable(true, projCode);
			// Removes the red missing-value outline once a value is present.
			if (!TextUtils.isEmpty(projCode)) {
				projectText.setBackgroundResource(0);
			}
			if (!TextUtils.isEmpty(wbsCode)) {
				wbsText.setBackgroundResource(0);
			}
		} else {
			eroutProj = "0";
		}
	}

	/**
	 * 设置状态操作菜单
	 */
	public void setMenuState(String docStatus, boolean showStatus) {
		// With showStatus true, this builds the approver buttons: approve (5) and reject (6), plus
		// transfer (8) unless showTransfer is "0"; with tid "0" the row is hidden.
		if (showStatus) {
			buttonLayout.removeAllViews();
			buttonLayout.setVisibility(View.VISIBLE);
			if (!"0".equals(tid)) {
				buttonBar.addButton(com.dorrafen.psa.R.string.to_approve, 5,
						0, com.dorrafen.psa.R.color.White, 0);
				buttonBar.addButton(com.dorrafen.psa.R.string.to_Reject, 6,
						0, com.dorrafen.psa.R.color.White, 0);
				if (!"0".equals(showTransfer)) {
					buttonBar.addButton(com.dorrafen.psa.R.string.transfer, 8, 0,
							com.dorrafen.psa.R.color.White, 0);
				}
			} else {
				buttonLayout.setVisibility(View.GONE);
			}

		} else {
			// After an action the handled document is removed from the list. Example: 12 loaded,
			// listTotal 30, position 11; after removal there are 11 loaded and a total of 29, and
			// since 11 >= 11 and 11 < 29, the next page loads from offset 11. If nothing remains
			// to load, onCompleted ends the flow; otherwise an approve-next button (7) is added.
			if (cashList == null) {
				view.onCompleted();
			} else {
				if (cashList.size() > listPosition) {
					// 如果集合中的长度.大于当前点击对象的长度.
					cashList.remove(listPosition);
					listTotal--;
				}
				if (listPosition >= cashList.size() && cashList.size() < listTotal) {
					loadApprovers(cashList.size(), pageSize);
				} else if (listPosition >= cashList.size() && cashList.size() >= listTotal) {
					view.onCompleted();
				} else if (listPosition < cashList.size()) {
					approveAmountEdit.setEnabled(false);
					buttonBar.addButton(com.dorrafen.psa.R.string.approve_next, 7,
							0, com.dorrafen.psa.R.color.White, 0);
				}
			}
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both approver pickers store the choice in nextApprover only while fetchDocumentDetail
        // runs and then reset it, so later saves do not send a stale approver.
        if (requestCode == 18) {
            if (data == null)
                return;

            AppgrousModel app = (AppgrousModel) data.getExtras()
                    .getSerializable("approverInfo");
            nextApprover = app.getApprover() == null ? "" : app.getApprover();
            fetchDocumentDetail(submitUrl, docId, app.getApprover() == null ? "" : app.getApprover(), callback);
            nextApprover = "";
        } else if (requestCode == approverRequestCode) {
            if (data == null)
                return;
            ApproverInfo approverInfo = data.getExtras().getParcelable(
                    "approverInfo");
            String approver = approverInfo != null && approverInfo.getApprover() != null ? approverInfo.getApprover() : "";
            nextApprover = approver;
            fetchDocumentDetail(submitUrl, docId, approver, callback);
            nextApprover = "";
        } else if (requestCode == projectRequestCode) {
            if (data == null)
                return;
            // 设置项目返回的data
            Project model = (Project) data.getExtras().getSerializable(
                    "project");

            String projdesc = model.getProjdesc() != null ? model
                    .getProjdesc() : "";

            // Only a different project is applied; it removes the red outline and clears the WBS,
            // which belonged to the old project.
            if (!projCode.equals(model.getProj())) {
                projCode = model.getProj();
                projectText.setBackgroundResource(0);
                projectText.setText(projdesc); // 项目名称
                clearByTag(clearWbsTag);
            }
        } else if (requestCode == taskRequestCode) {
            if (data == null)
                return;
            Wbs wbs = (Wbs) data.getExtras().getSerializable(
                    "data");
            // The task text joins path and description with '/': path "A/B" and description "C"
            // show as "A/B/C".
            if (!wbsCode.equals(wbs.getWbs())) {

                wbsCode = wbs.getWbs();

                if (TextUtils.isEmpty(wbs.getPath())) {
                    wbsDesc = wbs.getWbsdesc();
                } else {
                    wbsDesc = wbs.getPath() + '/' + wbs.getWbsdesc();
                }
                wbsText.setBackgroundResource(0);
                wbsText.setText(wbsDesc); // 任务描述
                // The task tag matches no branch in clearByTag, so this call leaves project and
                // WBS as they are.
                clearByTag(clearTaskTag);
            }
        } else if (requestCode == currencyRequestCode) {
            if (data == null)
                return;
            // 设置币种
            Currency currency = (Currency) data.getExtras().getSerializable(
                    "currency");
            String description = currency.getCurrency() != null ? currency
                    .getCurrency() : "";
            currencyText.setText(description);
            // The new currency's decimal count resets the amount's grouping and rounding;
            // Integer.parseInt throws NumberFormatException if currdec is not an integer string.
            decimals = currency.getCurrdec();
            int scale = Integer.parseInt(decimals);
            amountEdit.setQianFenWei_Dnum(activity, decimals);
            String num = CommonUtils.formatDecimal(amountEdit.getText().toString(),
                    scale);

            amountEdit.setText(num);
        } else if (requestCode == 6) {
            // 取得数据
            if (data == null)
                return;

            ApproverInfo mapInfo = data.getExtras().getParcelable(
                    "approverInfo");
            // The local approver is null when no ApproverInfo came back and "" when it has no
            // approver; it is then sent through submitLoanWithApprover with actionApprove.
            String nextApprover = mapInfo != null ? mapInfo.getApprover() != null ? mapInfo.getApprover() : "" : null;
            submitLoanWithApprover(actionApprove,
                    nextApprover);
        } else if (requestCode == eroutRequestCode) {
            if (data == null)
                return;
            RelateEroutModel model = (RelateEroutModel) data.getExtras()
                    .getSerializable("model");
            String reqId = model.getReqid() == null ? "" : model
                    .getReqid();
            // Linking an erout copies its request id, notes and estimated total into the form; the
            // clear icon shows only when the erout has notes.
            String eroutdesc = model.getNotes();
            String amt = model.getEstimateexptotal();
            eroutReqId = reqId;
            eroutDesc = eroutdesc;
            eroutText.setText(reqId);
            notesEdit.setText(eroutdesc);
            amountEdit.setText(amt);
            String proj = model.getProj();
            String wbs = model.getWbs();
            if (!TextUtils.isEmpty(model.getNotes())) {
                clearEroutIcon.setVisibility(View.VISIBLE);
            } else {
                clearEroutIcon.setVisibility(View.GONE);
            }
            // 清空并且不含有项目
            if (TextUtils.isEmpty(proj)) {
                clearByTag(clearProjectTag);
                setProjectEditable(true, "");
            } else {
                // 含有项目,wbs的刷新.
                approvalHelper.validateProjectWbs("6", proj, wbs);
            }
        } else if (requestCode == 160) {
            // Attachment picker results are handed to the attachment helper without a null check
            // here.
            attachUtils.handleResult(data);
        } else if (requestCode == purposeRequestCode) {
            if (data == null)
                return;
            LookupModel model = (LookupModel) data.getExtras()
                    .getSerializable("model");
            purposeText.setText(model.getValue());
            purposeCode = model.getKey();
        }
    }

	/**
	 * Handles replies routed back from the data loader, keyed by the action string in the result.
	 */
	public void setView(ApiResult data) {
		String action = data.getAction();

        if (action.equals(ApiResult.CASH_DETAIL_CODE2_ACTION)) {
            // Marks that an approver list was received; in auto mode the current project is cached
            // before the approver picker opens.
            hasApprover = true;
            if (approvalHelper.isAutoMode()) {
                approvalHelper.cacheProject("6", projCode, wbsCode);
            }
            List<ApproverInfo> dataList = (List<ApproverInfo>) data.getData();
            Intent intent = new Intent(activity, SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList) dataList);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, approverRequestCode);
        } else if (action.equals(ApiResult.CASH_FIND_CURRENCY_ACTION)) {
            List<Currency> currencyList = (List<Currency>) data.getData();
            // The current currency text is passed so the picker can preselect it.
            String text = currencyText.getText().toString();
            String currency = text;
            if (TextUtils.isEmpty(text)) {
                currency = "";
            }
            Intent intent = new Intent(activity, SelectCurrencyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) currencyList);
            bundle.putString("currency", currency);
            intent.putExtras(bundle);
            // 取得选择结果。
            activity.startActivityForResult(intent, currencyRequestCode);
        } else if (action.equals(ApiResult.CASH_PROJ_WBS_TASK_ACTION)) {
            // 设置任务回调数据
            List<OverTimeProjTaskModel> dataList = (List<OverTimeProjTaskModel>) data.getData();
            applyDefaultTask(dataList);
        } else if (action.equals(ApiResult.CASH_DETAIL_APPROVE_ACTION)) {
			// A new page of the approval list is appended; the approve-next button is shown only
			// when listPosition now points at an entry with a docid.
			List<CashMainModel> list = (List<CashMainModel>) data.getData();
			if (list == null || list.size() == 0) {
				return;
			}
			// 如果成功就添加到列表中.
			cashList.addAll(list);
			if (listPosition >= cashList.size()) {
				return;
			}
			if (TextUtils.isEmpty(cashList.get(listPosition).getDocid())) {
				return;
			}
			buttonLayout.removeAllViews();
			buttonBar.addButton(com.dorrafen.psa.R.string.approve_next, 7, 0,
					com.dorrafen.psa.R.color.White, 0);
		} else if (TextUtils.equals(action,  ApiResult.ACCOUNTINGENTITY_SUCCESS_ACTION)) {
            List<AccountingentityModel> models = (List<AccountingentityModel>) data.getData();
            showEntityPopup(models);
        }
	}

    /**
     * Builds display entries from entity ids and descriptions; entityCode takes the value the
     * listener reports and the label comes from entities at the selected position.
     */
    private void showEntityPopup(List<AccountingentityModel> models) {
        final List<LookupModel> entities = new ArrayList<>();
        if (models != null && models.size() > 0) {
            for (AccountingentityModel entity : models) {
                LookupModel lookupModel = new LookupModel();
                lookupModel.setKey(entity.getAcid());
                lookupModel.setValue(entity.getAcdesc());
                entities.add(lookupModel);
            }
        }

        DialogHelper.getInstance().showLookupPopup(activity, legalEntityTitle, entities, false,
                new CheckLookupDialog.OnLookupSelectedListener() {
                    @Override
                    public void onSelected(String value, int position) {
                        entityCode = value;
                        entityText.setText(entities.get(position).getValue());
                    }
                }, false);
    }

    /**
     * Maps actionApprove to the save endpoint and actionBatchReject to the submit endpoint; only
     * the save branch records currentAction, and any other action leaves the url empty.
     */
    public void submitLoan(String action) {
        String url="";
        if (actionApprove .equals(action)) {
			currentAction = action;
            url = saveUrl;
        } else if (actionBatchReject.equals(action)) {
            url = submitDetailUrl;
        }
        // Commas from digit grouping are removed so the server gets a plain number, so "1,234.50"
        // becomes "1234.50"; displayed dates are converted back from the user's format.
        String amount = CommonUtils.removeCommas(amountEdit.getText().toString());
        String requestdate = requestDateText.getText().toString(); // 申请日期
        requestdate = DateUtil.normalizeDate(activity, requestdate, dateFormat);
        String requireddate = requiredDateText.getText().toString(); // 需求日期
        requireddate = DateUtil.normalizeDate(activity, requireddate, dateFormat);
        String currency = currencyText.getText().toString(); // 币种
        String desc = descEdit.getText().toString(); // 描述
        String memo = notesEdit.getText().toString(); // 备注
        accountName = accountNameEdit.getText().toString();
        accountNo = accountNoEdit.getText().toString();
        branchDesc = branchEdit.getText().toString();

        // 空数据判断
        new EmptyFieldHighlighter().bind(amountEdit, 0);
        new EmptyFieldHighlighter().bind(descEdit, 0);
        // Amount, description and project are required; each empty one gets a red outline and
        // nothing is sent until all three are filled.
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(desc)
                || TextUtils.isEmpty(projCode)) {

            if (TextUtils.isEmpty(amount)) {
                amountEdit.setBackgroundResource(R.drawable.read_stroke);
            }
            if (TextUtils.isEmpty(desc)) {
                descEdit.setBackgroundResource(R.drawable.read_stroke);
            }

            if (TextUtils.isEmpty(projCode)) {
                projectText.setBackgroundResource(R.drawable.read_stroke);
            }
            return;
        } else {
            // 验证金额
            float scale = Float.parseFloat(amount);
            // Zero and negative amounts are refused with a toast.
            if (scale <= 0) {

                Toast.makeText(activity, resourceCache.getLocalizedString(R.string.loan_money), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            // 无多币种时使用本位币
            if (currencyEnabled.equals("0")) {
                currency = funcCurrency;
            }

            // 通过所有的判断，就将本地的文件路径传给服务器
            ArrayList<File> addAttachList = attachUtils.getAddAttachList();
            List<String> deleteAttachList = attachUtils.getDeleteAttachList();
            JSONArray deleteArr = new JSONArray();
            if (deleteAttachList != null && deleteAttachList.size() > 0) {
                for (int i = 0; i < deleteAttachList.size(); i++) {
                    deleteArr.put(deleteAttachList.get(i));
                }
            }

            // The WBS falls back to the project code when none is chosen, and null bank or entity
            // values are sent as "" so every key is present.
            LinkedHashMap<String, String> params = CommonUtils.toMap("nextapp", nextApprover, "amount", amount, "docid", docId, "requestdate",
                    requestdate, "requireddate", requireddate, "eroutreqid", eroutReqId, "proj", projCode, "wbs", TextUtils.isEmpty(wbsCode) ? projCode : wbsCode,
                    "desc", desc, "currency", currency, "notes", memo, "usageofloancode", purposeCode, "photoid", deleteArr.toString(),
                    "bankdesc", bankDesc==null?"":bankDesc, "bankcode", bankCode==null?"":bankCode,"accountname", accountName==null?"":accountName,
                    "accountno", accountNo ==null?"":accountNo, "accountingentity", entityCode ==null ?"":entityCode, "branchid", branchId == null ? "" : branchId,
                    "branchdesc", branchDesc == null ? "" : branchDesc, "wxfile", MoreAttachLayout.getWXFile());

            // 文件上传以及参数一并发送
            ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
            RequestBean requestBean=RequestBean.create();
            requestBean.setParams(params);
            // The request is tagged "POST_SUCCESS" and its reply goes to callback, parsed as a
            // loan document list.
            requestBean.setTag("POST_SUCCESS");
            apiRequestSender.uploadFiles(url,requestBean, callback,
                    new TypeToken<DataModel<LoanDocListModel>>() {}.getType(), "photo", addAttachList);
        }
    }

    /**
     * Approval path: copies the entity, description, notes and purpose into the base-class fields
     * that saveDocument reads, then sends the approved amount without commas in detail mode, with
     * currentAction set to actionCancel.
     */
    public void submitLoanWithApprover(String action, String nextapp) {
        accountingEntity = entityCode;
        desc = descEdit.getText().toString();
        notes = notesEdit.getText().toString();

        loanUsageCode = purposeCode;

        String value = CommonUtils.removeCommas(approveAmountEdit.getText().toString());

        currentAction=actionCancel;
        saveDocument(action, docId, nextapp, value, null,
                CashApprovalBase.codeDetail);
    }

}
