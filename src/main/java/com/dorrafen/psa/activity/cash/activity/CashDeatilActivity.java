/*
 * Runs the loan application screen, handing every view and most of the logic to a
 * LoanApplyController kept in presenter. findViewById registers with EventBus, creates the
 * controller and gives it each view. initDate then either starts a new document or requests the
 * saved one. Server results arrive two ways: as flags through onFailure2 and as ApiResult actions
 * through onDataSynEvent. Both update the controller's status, docId and dataChanged, then either
 * rebuild the toolbar or leave the screen. The shared dataChanged flag decides whether leaving
 * sends the "ActivityLoanDetail" broadcast, and findViewById must run before initDate because the
 * controller is created there.
 */
package com.dorrafen.psa.activity.cash.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.expenses.activity.ExpenseOtherBankActivity;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.cash.approve.LoanApplyController;
import com.dorrafen.psa.activity.callback2.ReloadListener;
import com.dorrafen.psa.activity.cash.response.ApiResult;
import com.dorrafen.psa.activity.me.model.BankInfoModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.loan.Loan_DetailBean;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loan 借款申请
 */
public class CashDeatilActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener, PwtController.PwtCallback, ReloadListener, ResponseCallback {
	
	/**
	 * Holds the view references and the document state (status, docId, showView, currentAction,
	 * dataChanged). It is assigned in findViewById, and every later callback reads it without a
	 * null check.
	 */
	protected LoanApplyController presenter;
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.loan_detail_layout;
	}
	
	/**
	 * Pairs with the EventBus register call in findViewById, so the bus stops delivering ApiResult
	 * events to this activity once it is destroyed.
	 */
	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onResult(String str, String flag, Object object) {
	
	}
	
	@Override
	public void onDateSelected(String fromDate, String toDate, int dateType) {
		// A dateType of 1 formats fromDate into the request-date field. Any other value formats
		// toDate into the required-date field. Both use presenter.dateFormat.
		if (dateType == 1) {
			String reqdate = DateUtil.formatDate(this, fromDate, presenter.dateFormat);
			presenter.requestDateText.setText(reqdate);
		} else {
			String reqdate = DateUtil.formatDate(this, toDate, presenter.dateFormat);
			presenter.requiredDateText.setText(reqdate);
		}
	}
	
	@Override
	public void onFailure2(String flag, Object jsonObjectHelper) {
		// The progress dialog is dismissed only when ModuleConfig.isLoggedIn is set, and that flag
		// is cleared before any flag branch runs.
		if (ModuleConfig.isLoggedIn) {
			ModuleConfig.isLoggedIn = false;
			DialogHelper.getInstance().dismissDialog();
		}
		// Flag "0" is a completed action. What happens next depends on presenter.currentAction:
		// approve closes the screen, batch reject reopens the form for editing, and cancel
		// refreshes the menu or returns to the push message source.
		if (TextUtils.equals("0", flag)) {
			// Setting dataChanged makes handleBack send the "ActivityLoanDetail" broadcast when
			// the screen is later left.
			presenter.dataChanged = true;
			if (presenter.approvalHelper.isAutoMode()) {
				// In auto mode the current project and WBS codes are cached under key "6" before
				// the screen changes.
				presenter.approvalHelper.cacheProject("6", presenter.projCode, presenter.wbsCode);
			}
			if (presenter.actionApprove.equals(presenter.currentAction)) {
				handleBack();
				finish();
			} else if (presenter.actionBatchReject.equals(presenter.currentAction)) {
				// After a batch reject the status is reset to "0" and the button row is emptied.
				// configureToolbar then rebuilds it for that status, and the amount text is passed
				// through removeCommas so it can be edited again.
				presenter.status = "0";
				presenter.buttonLayout.removeAllViews();
				presenter.setResultHandler(handler);
				presenter.configureToolbar(navBarLayout);
				presenter.eroutLayout.setVisibility(View.VISIBLE);
				presenter.amountEdit.setText(CommonUtils.removeCommas(presenter.amountEdit.getText().toString()));
				presenter.refreshTaskTitle();
			} else if (presenter.actionCancel.equals(presenter.currentAction)) {
				presenter.dataChanged = true;
				if (presenter.fromMqtt) {
					mqttBackBtn(this);
				} else {
					presenter.setMenuState(null, false);
				}
			}
		} else if (TextUtils.equals("2", flag)) {
			// Flag "2" carries approver groups. The first ApproveInfo supplies the docId and the
			// groups shown in SelectApproveActivity. Its result returns with request code 18
			// through onActivityResult to the presenter. A null or empty list does nothing.
			List<ApproveInfo> approveInfos = ((DataModel) jsonObjectHelper).getDatas();
			if (approveInfos != null && approveInfos.size() > 0) {
				presenter.docId = approveInfos.get(0).getDocid();
				ArrayList<AppgrousModel> approvelist = approveInfos.get(0).getAppgroups();
				Intent intent = new Intent(this, SelectApproveActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", (Serializable) approvelist);
				intent.putExtras(bundle);
				startActivityForResult(intent, 18);
			}
		} else if (TextUtils.equals("6", flag)) {
			// Flag "6" switches the screen to the detail view of a saved document. The status,
			// docId and showflow come from the first LoanDocListModel, so the list must have at
			// least one entry.
			DataModel model = (DataModel) jsonObjectHelper;
			presenter.showView = CashApprovalBase.codeDetail;
			if (presenter.approvalHelper.isAutoMode()) {
				presenter.approvalHelper.cacheProject("6", presenter.projCode, presenter.wbsCode);
			}
			List<LoanDocListModel> projdata = model.getDatas();
			presenter.status = projdata.get(0).getStatus();
			presenter.docId = projdata.get(0).getDocid();
			presenter.showFlow = projdata.get(0).getShowflow();
			presenter.buttonLayout.removeAllViews();
			presenter.setResultHandler(handler);
			presenter.configureToolbar(navBarLayout);
			// The amount is reformatted to presenter.decimals places. Integer.parseInt needs
			// decimals to hold an integer string, or a NumberFormatException is thrown here.
			presenter.amountEdit.setText(CommonUtils.formatDecimal(presenter.amountEdit.getText().toString(), Integer.parseInt(presenter.decimals)));
			presenter.dataChanged = true;
		}
	}
	
	public void handleBack() {
		// A screen opened from a push message returns through mqttBackBtn. Otherwise the broadcast
		// is sent only if dataChanged is set. This method never finishes the activity, so callers
		// call finish after it.
		if (presenter.fromMqtt) {
			mqttBackBtn(CashDeatilActivity.this);
		} else if (presenter.dataChanged) {
			Intent intent = new Intent();
			intent.setAction("ActivityLoanDetail");
			sendBroadcast(intent);
		}
	}
	
	@Override
	protected void findViewById() {
		// Registration happens here, before the presenter exists. Any ApiResult posted from now on
		// reaches onDataSynEvent, which assumes presenter is set, so the next line must follow
		// directly.
		EventBus.getDefault().register(this);
		presenter = new LoanApplyController(this, this);
		presenter.setView(this);
		// Each view is stored on the presenter, not on the activity. Later methods reach the
		// layout only through these presenter fields.
		presenter.empLayout = (LinearLayout) findViewById(R.id.ll_empname);
		presenter.empNameLabel = (TextView) findViewById(R.id.tv_empnameres);
		presenter.empNameText = (TextView) findViewById(R.id.tv_empname);
		presenter.dateLayout = (LinearLayout) findViewById(R.id.ll_reqdate);
		presenter.requestDateLabel = (TextView) findViewById(R.id.tv_requestdateres);
		presenter.requestDateText = (TextView) findViewById(R.id.tv_requestdate);
		presenter.requiredDateLayout = (LinearLayout) findViewById(R.id.ll_requireddate);
		presenter.requiredDateLabel = (TextView) findViewById(R.id.tv_requireddateres);
		presenter.requiredDateText = (TextView) findViewById(R.id.tv_requireddate);
		presenter.entityLayout = (LinearLayout) findViewById(R.id.ll_accountingentity);
		presenter.entityLabel = (TextView) findViewById(R.id.tv_accountingentityres);
		presenter.entityText = (TextView) findViewById(R.id.tv_accountingentity);
		presenter.purposeLayout = (LinearLayout) findViewById(R.id.ll_usageofloan);
		presenter.purposeLabel = (TextView) findViewById(R.id.tv_usageofloanres);
		presenter.purposeText = (TextView) findViewById(R.id.tv_usageofloan);
		presenter.eroutLayout = (LinearLayout) findViewById(R.id.ll_erout);
		presenter.eroutLabel = (TextView) findViewById(R.id.tv_eroutres);
		presenter.eroutText = (TextView) findViewById(R.id.tv_erout);
		presenter.projectLayout = (LinearLayout) findViewById(R.id.ll_projdesc);
		presenter.projectLabel = (TextView) findViewById(R.id.tv_projdescres);
		presenter.projectText = (TextView) findViewById(R.id.tv_projdesc);
		presenter.taskLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
		presenter.taskLabel = (TextView) findViewById(R.id.tv_wbsdescres);
		presenter.wbsText = (TextView) findViewById(R.id.tv_wbsdesc);
		presenter.currencyText = (TextView) findViewById(R.id.tv_currency);
		presenter.amountLabel = (TextView) findViewById(R.id.tv_amoutres);
		presenter.amountEdit = (QianFenWeiEditText) findViewById(R.id.et_amount);
		presenter.commentsLabel = (TextView) findViewById(R.id.tv_commentsres);
		presenter.notesEdit = (EditText) findViewById(R.id.et_comment);
		presenter.paidLayout = (LinearLayout) findViewById(R.id.ll_paidamt);
		presenter.paidLabel = (TextView) findViewById(R.id.tv_paidamtres);
		presenter.paidText = (TextView) findViewById(R.id.tv_paidamt);
		presenter.clearEroutIcon = (ImageView) findViewById(R.id.iv_find_outwork);
		presenter.clearProjectIcon = (ImageView) findViewById(R.id.iv_projfinder);
		presenter.descEdit = (EditText) findViewById(R.id.et_description);
		presenter.bankLayout = (LinearLayout) findViewById(R.id.ll_bankdesc);
		presenter.collectionAccountLabel = (TextView) findViewById(R.id.tv_bankdescres);
		presenter.bankText = (TextView) findViewById(R.id.tv_bankdesc);
		presenter.accountNameLayout = (LinearLayout) findViewById(R.id.ll_accountname);
		presenter.beneficiaryLabel = (TextView) findViewById(R.id.tv_accountnameres);
		presenter.accountNameEdit = (EditText) findViewById(R.id.et_accountname);
		presenter.accountNoLayout = (LinearLayout) findViewById(R.id.ll_accountno);
		presenter.beneficiaryAccountLabel = (TextView) findViewById(R.id.tv_accountnores);
		presenter.accountNoEdit = (EditText) findViewById(R.id.et_accountno);
		presenter.branchLayout = (LinearLayout) findViewById(R.id.ll_branchdesc);
		presenter.branchLabel = (TextView) findViewById(R.id.tv_branchdescres);
		presenter.branchEdit = (EditText) findViewById(R.id.et_branchdesc);
		presenter.approveAmountLayout = (LinearLayout) findViewById(R.id.ll_approveamt);
		presenter.approveAmountLabel = (TextView) findViewById(R.id.tv_approveamtres);
		presenter.approveAmountEdit = (EditText) findViewById(R.id.et_approveamt);
		presenter.approveCurrencyText = (TextView) findViewById(R.id.tv_approvecurrency);
		presenter.buttonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		// The bottom button row starts visible. bindLoanDetail hides it again when
		// presenter.isEnable is true.
		presenter.buttonLayout.setVisibility(View.VISIBLE);
		presenter.attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
		// The attachment widget starts with an empty list under the "0" argument.
		// onRequestPermissionsResult opens it once storage permission is granted.
		presenter.attachUtils.setAttachList("0", (List) null);
		
	}
	
	@Override
	protected void initDate(Bundle savedInstanceState) {
		// refreshButtons reads showView, currencyEnabled and taskEnabled from the presenter, so it
		// runs after initData and initLabels. Click listeners are bound last.
		presenter.initData();
		presenter.initLabels();
		refreshButtons();
		bindClickListeners();
	}
	
	@Override
	protected void initTitle(NavBarLayout navigator) {
		// The nav bar is kept in navBarLayout because onFailure2 and bindLoanDetail pass it to
		// configureToolbar long after this call.
		this.navBarLayout = navigator;
		navigator.setTitle(R.string.loan_apply);
		setupBackButton();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, including request code 18 from the approver picker, is forwarded to the
		// presenter after the base class sees it.
		presenter.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks registered in bindClickListeners, or through presenter.setClickListener, are
		// routed here by view id. ll_projdesc and iv_projfinder both open project selection, and
		// unknown ids are ignored.
		switch (v.getId()) {
			case R.id.ll_accountingentity:
				presenter.requestAccountingEntities();
				break;
			case R.id.ll_erout:
				presenter.openErout();
				break;
			case R.id.ll_projdesc:
				presenter.selectProject();
				break;
			case R.id.tv_currency:
				presenter.requestCurrencies();
				break;
			case R.id.ll_wbsdesc:
				presenter.selectTask();
				break;
			case R.id.iv_clearwbs:
				presenter.clearByTag(presenter.clearWbsTag);
				break;
			case R.id.iv_find_outwork:
				presenter.clearErout();
				break;
			case R.id.iv_projfinder:
				presenter.selectProject();
				break;
			case R.id.ll_usageofloan:
				presenter.selectPurpose();
				break;
			case R.id.ll_requireddate:
				presenter.showRequiredDatePicker();
				break;
			case R.id.ll_bankdesc:
				presenter.showBankPopup();
				break;
			default:
				break;
		}
	}
	
	/**
	 * EventBus calls this on the main thread, so the views can be touched directly. A null event
	 * is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ApiResult apiResult) {
		if (apiResult == null) {
			return;
		}
		String action = apiResult.getAction();
		if (ApiResult.CASH_DETAIL_SUCCESS_ACTION.equals(action)) {
			// The data is cast without a check to a list of Loan_DetailBean. An empty or null list
			// leaves the form unchanged.
			List<Loan_DetailBean> list = (List<Loan_DetailBean>) apiResult.getData();
			if(list == null || list.size() == 0) {
				return;
			}
			bindLoanDetail(list);
		} else if(ApiResult.CASH_DETAIL_CODE6_ACTION.equals(action)) {
			// This mirrors flag "6" in onFailure2. Here the docId comes from getReqid, and the
			// form is reloaded through requestDetail instead of being rebuilt from the current
			// fields.
			presenter.showView = CashApprovalBase.codeDetail;
			if (presenter.approvalHelper.isAutoMode()) {
				presenter.approvalHelper.cacheProject("6", presenter.projCode, presenter.wbsCode);
			}
			LoanDocListModel model = (LoanDocListModel) apiResult.getData();
			presenter.status = model.getStatus();
			presenter.docId = model.getReqid();
			presenter.showFlow = model.getShowflow();
			presenter.dataChanged = true;
			presenter.requestDetail();
		} else if(action.equals(ApiResult.CASH_DETAIL_CODE0_ACTION)) {
			// This mirrors flag "0" in onFailure2, except that a batch reject re-requests the
			// detail instead of resetting status and toolbar locally.
			presenter.dataChanged = true;
			if (presenter.approvalHelper.isAutoMode()) {
				presenter.approvalHelper.cacheProject("6", presenter.projCode, presenter.wbsCode);
			}
			if (presenter.actionApprove.equals(presenter.currentAction)) {
				handleBack();
				finish();
			} else if (presenter.actionBatchReject.equals(presenter.currentAction)) {
				presenter.requestDetail();
			} else if (presenter.actionCancel.equals(presenter.currentAction)) {
				presenter.dataChanged = true;
				if (presenter.fromMqtt) {
					mqttBackBtn(this);
				} else {
					presenter.setMenuState(null, false);
				}
			}
		} else {
			// Any other action is passed whole to presenter.setView for the controller to handle.
			presenter.setView(apiResult);
		}
	}
	
	private void setupBackButton() {
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike handleBack, this checks the "MqttMsg" intent extra rather than
				// presenter.fromMqtt. If the extra is absent, the broadcast is sent only when
				// dataChanged is set, and then the screen finishes.
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(CashDeatilActivity.this);
				} else {
					if(presenter.dataChanged) {
						handleBack();
					}
					finish();
				}
			}
		});
	}
	
	private void bindClickListeners() {
		// The presenter gets this activity as its listener as well, so clicks on views it wires
		// itself also end up in onClick.
		presenter.setClickListener(this);
		presenter.requiredDateLayout.setOnClickListener(this);
		presenter.purposeLayout.setOnClickListener(this);
		presenter.eroutLayout.setOnClickListener(this);
		presenter.projectLayout.setOnClickListener(this);
		presenter.currencyText.setOnClickListener(this);
		presenter.taskLayout.setOnClickListener(this);
		presenter.clearEroutIcon.setOnClickListener(this);
		presenter.clearProjectIcon.setOnClickListener(this);
		presenter.bankLayout.setOnClickListener(this);
		presenter.entityLayout.setOnClickListener(this);
	}
	
	private void bindLoanDetail(List<Loan_DetailBean> list) {
		// Only the first bean is used. setDetail runs first because the lines below read fields it
		// fills, such as requestDate, purposeCode, projDesc, bankCode and status.
		Loan_DetailBean value = list.get(0);
		
		presenter.setDetail(value,handler);
		presenter.requestDateText.setText(DateUtil.formatDate(this, presenter.requestDate, presenter.dateFormat));
		presenter.requiredDateText.setText(DateUtil.formatDate(this, presenter.requiredDate, presenter.dateFormat));
		// The purpose text is looked up by purposeCode in presenter.purposeList instead of being
		// shown as the raw code.
		presenter.purposeText.setText(LookupCache.getLookupValue(this, presenter.purposeList, presenter.purposeCode));
		presenter.eroutText.setText(value.getEroutreqid());
		presenter.projectText.setText(presenter.projDesc);
		presenter.wbsText.setText(presenter.wbsDesc);
		presenter.notesEdit.setText(value.getNotes());
		presenter.currencyText.setText(value.getCurrency());
		presenter.approveCurrencyText.setText(value.getCurrency());
		presenter.amountEdit.setText(value.getAmount());
		presenter.descEdit.setText(value.getDesc());
		presenter.bankText.setText(value.getBankdesc());
		presenter.accountNameEdit.setText(value.getAccountname());
		presenter.accountNoEdit.setText(value.getAccountno());
		presenter.entityText.setText(value.getAccountingentitydesc());
		presenter.branchEdit.setText(value.getBranchdesc());
		presenter.approveAmountEdit.setText(value.getApproveamt());
		
		if (CashApprovalBase.codeSubmitted.equals(presenter.showView)) {
			// setFlags replaces the paint's flags with UNDERLINE_TEXT_FLAG, and the employee row
			// appears only in the submitted view.
			presenter.eroutText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			presenter.empLayout.setVisibility(View.VISIBLE);
			presenter.empNameText.setText(value.getEmpname());
		} else {
			presenter.empLayout.setVisibility(View.GONE);
		}
		// The paid amount row is shown only when status equals the actionCancel or actionRecall
		// value.
		if(presenter.status.equals(presenter.actionCancel) || presenter.status.equals(presenter.actionRecall)){
			presenter.paidLayout.setVisibility(View.VISIBLE);
			presenter.paidText.setText(value.getPaidamt());
		}else {
			presenter.paidLayout.setVisibility(View.GONE);
		}
		// With no bankCode, the account name, account number and branch rows are hidden together.
		if (TextUtils.isEmpty(presenter.bankCode)) {
			presenter.accountNameLayout.setVisibility(View.GONE);
			presenter.accountNoLayout.setVisibility(View.GONE);
			presenter.branchLayout.setVisibility(View.GONE);
		} else {
			presenter.accountNameLayout.setVisibility(View.VISIBLE);
			presenter.accountNoLayout.setVisibility(View.VISIBLE);
			presenter.branchLayout.setVisibility(View.VISIBLE);
		}
		// The toolbar is rebuilt only after all fields are bound, and actionListener is attached
		// to the new button bar. When isEnable is true, editing is switched off and the bottom row
		// hidden.
		presenter.configureToolbar(navBarLayout);
		presenter.buttonBar.setButtonClickListener(actionListener);
		if (presenter.isEnable) {
			presenter.setEditMode(false);
			presenter.buttonLayout.setVisibility(View.GONE);
		}
	}
	
	private void refreshButtons() {
		// A codeCash view is a new document: it is initialised locally and gets its button
		// listener now. Any other view requests the detail, and its listener is attached later in
		// bindLoanDetail.
		if (CashApprovalBase.codeCash.equals(presenter.showView)) {
			presenter.initNewDoc();
			presenter.buttonBar.setButtonClickListener(actionListener);
		} else {
			presenter.requestDetail();
		}
		// Both currency labels are hidden when currencyEnabled equals the actionApprove value. The
		// task row is only ever hidden here, never re-shown.
		if(presenter.actionApprove.equals(presenter.currencyEnabled)) {
			presenter.currencyText.setVisibility(View.GONE);
			presenter.approveCurrencyText.setVisibility(View.GONE);
		} else {
			presenter.currencyText.setVisibility(View.VISIBLE);
			presenter.approveCurrencyText.setVisibility(View.VISIBLE);
		}
		if(TextUtils.equals("0",presenter.taskEnabled)) {
			presenter.taskLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void oonReceive(String action, int ivalue, Bundle bdata) {
		// A finished transfer marks the data as changed, then either returns to the push source or
		// refreshes the menu in place.
		if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
			presenter.dataChanged = true;
			if (presenter.fromMqtt) {
				mqttBackBtn(this);
			} else {
				presenter.setMenuState(null, false);
			}
		} else if (TextUtils.equals(ExpenseOtherBankActivity.BANK_CASH_SIGN,action)){//其他银行卡返回数据
			if (bdata == null) {
				return;
			}
			// The other-bank result carries a BankInfoModel under "data". Its account name and
			// number update both the presenter fields and the visible edits, and a null bundle is
			// ignored.
			BankInfoModel bankModel = (BankInfoModel) bdata.getSerializable("data");
			presenter.accountName = bankModel.getAccountname();
			presenter.accountNo= bankModel.getAccountno();
			presenter.accountNameEdit.setText(presenter.accountName);
			presenter.accountNoEdit.setText(presenter.accountNo);
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after finish are dropped, so no dialog is opened on a closing
			// screen.
			if (isFinishing()) {
				return;
			}

			switch (msg.what) {
				case 1028:
					// For 1028, a non-null list is shown as the approval trail after the progress
					// dialog closes.
					dismissDialog();
					List budgetList = (List) msg.obj;
					if(budgetList != null) {
						DialogHelper.getInstance().showApproveTrail(budgetList, CashDeatilActivity.this);
					}
					break;
				case 1029:
					// For 1029, a String in obj is shown in an error dialog. Any exception, such
					// as a non-String obj, is caught and ignored.
					dismissDialog();
					try {
						if (msg.obj != null) {
							String str = (String) msg.obj;
							DialogHelper.getInstance().showListDialog(CashDeatilActivity.this, R.string.error, str, 	R.string.ok, null, false);
						}
					} catch (Exception e) {
					
					}
					break;
			}
		}
	};
	
	public BottomButtonBar.ButtonClickListener actionListener = new BottomButtonBar.ButtonClickListener() {
		
		@Override
		public void onButtonClick(View view) {
			// The clicked view's ActionTag id selects the action. Cases 1 and 28 call submitLoan,
			// 2 and 4 call submitAction, 5 and 6 call submitLoanWithApprover, 7 loads the next
			// document and 8 opens the transfer chooser. Unknown ids do nothing.
			switch (((ActionTag)view.getTag()).getId()) {
				case 1:
					presenter.submitLoan(presenter.actionBatchReject);
					break;
				case 2:
					// The submit runs only from the dialog's confirm listener, after the
					// delete_sure prompt is accepted.
					DialogHelper.getInstance().showOkCancelDialog(CashDeatilActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							presenter.submitAction(presenter.actionApprove,"");
						}
					},false);
					break;
				case 4:
					presenter.submitAction(presenter.actionBatchReject,"");
					break;
				case 5:
					// Case 5 opens a comment dialog, and its confirm button submits with
					// actionApprove and then dismisses the dialog. Case 6 works the same way with
					// actionBatchReject.
					DialogHelper.getInstance().showCommentDialog(CashDeatilActivity.this,null,null,null,new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									presenter.submitLoanWithApprover(presenter.actionApprove,"");
									DialogHelper.getInstance().dismissDialog();
								}
							},false,true);
					break;
				case 6:
					DialogHelper.getInstance().showCommentDialog(CashDeatilActivity.this,null,null,null,new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									presenter.submitLoanWithApprover(presenter.actionBatchReject,"");
									DialogHelper.getInstance().dismissDialog();
								}
							},false,true);
					break;
				case 7:
					presenter.loadNextDoc();
					break;
				case 8:
					// The transfer chooser gets presenter.tid, and its completion comes back as
					// the ACTION_TRANSFER_DONE broadcast handled in oonReceive.
					TransferChooseNameActivity.start(CashDeatilActivity.this,presenter.tid,"");
					break;
				case 28:
					presenter.submitLoan(presenter.actionApprove);
					break;
				default :
					break;
			}
		}
	};
	/**
	 * The list is cast to Serializable before it is stored, so callers must pass a serializable
	 * List such as ArrayList, or the cast throws. The extra keys, including "sHOW_VIEW", must
	 * match what the presenter reads.
	 */
	public static void start(Context context,String docId,String show,List<CashMainModel> list,int position,
							 int totalCount,boolean isOutApply) {
		Intent intent = new Intent(context, CashDeatilActivity.class);
		intent.putExtra("docid", docId);
		intent.putExtra("sHOW_VIEW", show);
		intent.putExtra("listmain", (Serializable) list);
		intent.putExtra("positionmain", position);
		intent.putExtra("totalmain", totalCount);
		intent.putExtra("isOutApply",isOutApply);
		context.startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the nav bar arrow. The method returns false for every key, so the
		// event is not reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(CashDeatilActivity.this);
			} else {
				if(presenter.dataChanged) {
					handleBack();
				}
				finish();
			}
		}
		return false;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permission, grantResults);
		switch (requestCode) {
			// Code 100 opens the attachment picker once permission is granted. A denial shows a
			// toast only when the first permission is WRITE_EXTERNAL_STORAGE, and a null or
			// missing name is treated as "".
			case 100:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					presenter.attachUtils.openAttach(CashDeatilActivity.this);
				} else {
					// Permission Denied
					String per = permission != null && permission.length > 0 ? permission[0] : "";
					if (per == null) per = "";
					if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(CashDeatilActivity.this, ResourceCache.getInstance(CashDeatilActivity.this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// Registers exactly the two actions that oonReceive handles.
		filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
		filter.addAction(ExpenseOtherBankActivity.BANK_CASH_SIGN);
	}
	
	@Override
	public void onModelReady(PwtModel model) {
		// The PwtModel callback is forwarded unchanged to the presenter.
		presenter.applyPwtModel(model);
	}
	
	@Override
	public void onCompleted() {
		// On completion the screen leaves through handleBack, whose broadcast still depends on
		// dataChanged, and then finishes.
		handleBack();
		finish();
	}
}
