/*
 * Shows one contract that is waiting for approval and lets the user approve it, reject it,
 * transfer it, countersign it or move on to the next pending contract. The base-class hooks
 * findViewById, initTitle and initDate bind views, read intent extras, set localized labels, build
 * the bottom bar and start the first loadDetail request. The detail response is parsed into
 * ContractDetailModel objects and posted to uiHandler, where showDetails and applyDetail fill the
 * views, pick the bottom buttons and rebuild the pager fragments. Approval actions post through
 * ContractRepository or ApproveAllHelper2, and their results arrive as handler messages or
 * broadcasts. Those results call refreshBottomButtons(false), which drops the handled contract
 * from approveModels and then either offers the next one, pages more from the server or finishes.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.CountersignListActivity;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.CustomerDetailActivity;
import com.dorrafen.psa.activity.crm.customer.RotateTextView;
import com.dorrafen.psa.activity.crm.kaipiao.InvoiceFragment;
import com.dorrafen.psa.activity.crm.model.ContractApproveModel;
import com.dorrafen.psa.activity.crm.model.ContractDetailModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header views, the tabs and the popup rows, as the pager's
 * page listener, and as the result listener of ApproveAllHelper2.
 */
public class ContractApproveDetailActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, ApproveAllHelper2.ResultListener {

	/**
	 * Hidden in findView.
	 */
	private RotateTextView statusView;
	private TextView titleView, contractNameView;
	/**
	 * Label text comes from ResourceCache in initResCache, not from the layout.
	 */
	protected TextView amountReceivedLabel;
	protected TextView adjustAmtApproveView;

	private TextView prodAmtView, invoiceMoneyView,currencyView, unfinishMoneyView;
	private TextView empNameView,priceView, realCostView,custOneView,custTwoView,custFourView, priceLabel;
	private LinearLayout arrowLayout;
	/**
	 * Holds the time of the last accepted popup click, truncated to int. onClick ignores a second
	 * click within 1000 ms of it; the starting value 0 lets the first click through.
	 */
	private int lastClickTime = 0;
	private TextView contractDescView, bdateView;
	private LinearLayout prodAmtLayout, bdateLayout, invoiceLayout, receiptLayout;
	// 审批布局
	protected TextView contractDescApproveView, signDateApproveView, acsetApproveView,invBalanceApproveView;
	protected TextView outstandingLabel;
	/**
	 * Pages in pager order: the payment page first, the product page only when swProduct is "1",
	 * and the attachment page last. The list is rebuilt on every initFragments call.
	 */
	private ArrayList<Fragment> fragments;
	protected LinearLayout approveLayout,commonLayout;
	private LinearLayout contractNameLayout,realCostLayout;
	private ViewPager viewPager;
	protected LinearLayout bottomLayout;
	private TextView mainTab, payListTab, productTab,attachmentTab;
	private View productView,attachmentView;

	// fragment page
	protected int tabIndex = 0;
	private PaymentListFragment paylistFragment;
	private ContractPaymentFragment payFragment;
	private ContractProductFragment productFragment;
	private ImageView adjustIcon;
	protected ImageView contractNameIcon;
	/**
	 * Set from the loaded detail; "0" makes addFragments use PaymentListFragment, and any other
	 * value uses ContractPaymentFragment.
	 */
	protected String sourceType;
	/**
	 * Sends countersign agree and disagree requests; its result comes back through onResult.
	 */
	protected ApproveAllHelper2 approveHelper;
	/**
	 * Read from login data in getIntentData; "0" shows amounts without a currency suffix in
	 * showDetails.
	 */
	protected String currencyMode;
	private LinearLayout customerLayout;
	private LinearLayout empNameLayout;


	/**
	 * Receives the payment bundle whenever uiHandler handles message 2; set by a fragment through
	 * setDetailCallback.
	 */
	private BaseContractFragment.OnBundleListener detailCallback;
	// 是否有产品权限
	private String swProduct, dateFormat, decimal = "";
	private NavBarLayout navBar;
	protected BottomButtonBar bottomBar;
	// 详情
	private ContractDetailModel contractDetail;
	/**
	 * Id of the contract on screen. It is replaced when moving to the next contract and again by
	 * the id returned in the detail response.
	 */
	private String contractId;
	/**
	 * Taken from the "editable" key (stored through setLineNo) and passed to
	 * SalesContractActivity.
	 */
	private String empName, status,editable;
	/**
	 * When it equals "invoice", showDetails and applyDetail force apprEditable and approveFlag to
	 * "0", so the screen is read-only.
	 */
	protected String invoiceFlag;
	private PhoneBookDao phoneBookDao;
	/**
	 * True when the screen was opened from a push message. In that case, finishing an action
	 * returns through mqttBackBtn instead of advancing in the list.
	 */
	private boolean fromMqtt;
	/**
	 * Compared with "100" in refreshBottomButtons to decide whether the countersign agree and
	 * disagree buttons appear.
	 */
	protected String approveState;
	protected String countersignFlag;
	/**
	 * When non-empty, the reject button opens RollBackListActivity instead of the plain reject
	 * dialog.
	 */
	protected String rollbackId;
	protected String countersignId;
	protected String countersignEmp;


	// 当前是第几个单据
	protected int position = 0;
	/**
	 * Defaults to "0". Any other value hides the bottom buttons in applyDetail, and the main-info
	 * screen receives a matching type_add value.
	 */
	protected String fromTo = "";
	// 单据列表
	protected List<ContractApproveModel> approveModels = new ArrayList<ContractApproveModel>();
	/**
	 * Approvers returned with message 1619 and handed to SelectApproverActivity.
	 */
	private List<ApproverInfo> approverList;
	/**
	 * nextApprover and approverContractId hold the approver picked in SelectApproverActivity.
	 * empMemo is the last comment typed in the approve or reject dialog, and trailFlag decides
	 * whether the trail popup row is shown.
	 */
	private String nextApprover, empMemo, trailFlag, approverContractId;
	/**
	 * A new popup is built on each showPopupMenu call; the onClick branches for its rows dismiss
	 * it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Server-side count of pending contracts. It is decremented locally as items are handled and
	 * compared with approveModels.size() to decide whether to fetch another page.
	 */
	protected int total = 0;
	// 从第几条开始
	protected int pageStart = 0;
	// 拉取多少条
	protected int pageLimit = 10;
	/**
	 * Last payment list received with message 2; it is also stored in ContractRepository.
	 */
	private List<ContractDetailModel> detailList;
	/**
	 * approveFlag "0" means no approve or reject buttons. transferFlag "0" hides the transfer
	 * button.
	 */
	protected String approveFlag = "", transferFlag = "";
	// 编辑权限
	protected String apprEditable = "";
	/**
	 * "1" switches the bottom bar to countersign mode (agree or disagree) and makes the screen
	 * read-only.
	 */
	protected String endorseFlag;
	/**
	 * Sent as the "type" query parameter of the detail request; it defaults to "1" when the intent
	 * has no value.
	 */
	protected String typeCode = "";
	// 是否已加签，如果加签了就不自动退出
	protected boolean endorsed = false;
	/**
	 * Shared singleton that performs the trail, approve and reject requests and keeps the payment
	 * list.
	 */
	private ContractRepository contractNameVM = ContractRepository.getInstance();

	@Override
	protected void Destroy() {
		// Closes the dialog when the screen is torn down, so it does not outlive the window.
		dismissDialog();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.contractdetail_layout2;
	}

	@Override
	protected void findViewById() {
		// Order matters here. findView must run first, because getIntentData writes into
		// empNameView and uses phoneBookDao, and initResCache sets text on labels that findView
		// binds.
		findView();
		getIntentData();
		initResCache();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// The first detail request is started at the end of this method, after dateFormat has been
		// read, so showDetails can format dates.
		createProgressDialog(this);
		navBar = navBarLayout;
		navBarLayout.setTitle(R.string.contract_detail);
		navBarLayout.setHomeAsUp(this);
		// With MODE_MULTI_PROCESS, changes made by other processes are read again.
		dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		initHomeButton(navBarLayout);
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setNavBarRightBtn2Visible();
		// The "more" button opens the popup menu; showPopupMenu does nothing until a contract
		// detail has loaded.
		navBarLayout.setNavBarRightBtn5Listener(R.drawable.bar_more, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupMenu(v);
			}
		});
		// 得到详情
		loadDetail();
	}

	/**
	 * 返回按钮：从通知进入时回到消息列表，否则关闭页面
	 */
	private void initHomeButton(NavBarLayout navBarLayout) {
		// Matches onKeyDown: a screen opened from a push message goes back through mqttBackBtn,
		// any other is simply finished.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fromMqtt) {
					mqttBackBtn(ContractApproveDetailActivity.this);
				} else {
					finish();
				}
			}
		});
	}

	/**
	 *
	 * @Title findView
	 * @Description 初始化控件
	 */
	private void findView() {
		statusView = (RotateTextView)findViewById(R.id.tv_status);
		statusView.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.tv_contracttitle); // 合同名称
		contractNameView = (TextView) findViewById(R.id.tv_contractname); // 客户名称
		prodAmtView = (TextView) findViewById(R.id.tv_prodamt);
		invoiceMoneyView = (TextView) findViewById(R.id.tv_invoicemoney);
		unfinishMoneyView = (TextView) findViewById(R.id.tv_unfinishmoney);
		realCostView = (TextView) findViewById(R.id.tv_realcost);
		custOneView = (TextView) findViewById(R.id.show_cunone);
		custTwoView = (TextView) findViewById(R.id.show_cuntwo);
		custFourView = (TextView) findViewById(R.id.show_cunfour);
		empNameView = (TextView) findViewById(R.id.tv_empname);
		empNameLayout = (LinearLayout) findViewById(R.id.linear_empname);
		custOneView = (TextView) findViewById(R.id.show_cunone);
		custTwoView = (TextView) findViewById(R.id.show_cuntwo);
		custFourView = (TextView) findViewById(R.id.show_cunfour);

		priceLabel = (TextView) findViewById(R.id.tv_sh_acset);
		priceView = (TextView) findViewById(R.id.tv_acset); // 合同金额

		arrowLayout = (LinearLayout) findViewById(R.id.linear_arrow); // 收缩箭头
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		contractNameIcon = (ImageView) findViewById(R.id.iv_contractname);
		approveLayout = (LinearLayout) findViewById(R.id.ll_approve);
		commonLayout = (LinearLayout)findViewById(R.id.ll_common);
		// This screen always shows the approval header and hides the common one.
		approveLayout.setVisibility(View.VISIBLE);
		commonLayout.setVisibility(View.GONE);
		contractDescView = (TextView) findViewById(R.id.tv_cmcontcatedesc); // 合同类型
		bdateView = (TextView) findViewById(R.id.tv_bdate); // 开始日期
		prodAmtLayout = (LinearLayout) findViewById(R.id.ll_prodamt);
		bdateLayout = (LinearLayout) findViewById(R.id.ll_bdate);
		invoiceLayout = (LinearLayout) findViewById(R.id.ll_invoice);
		receiptLayout = (LinearLayout) findViewById(R.id.ll_shoukuan);

		// 审批布局
		contractDescApproveView = (TextView) findViewById(R.id.tv_cmcontcatedesc_approve);
		signDateApproveView = (TextView) findViewById(R.id.tv_signdate_approve);
		acsetApproveView = (TextView) findViewById(R.id.tv_acset_approve);

		amountReceivedLabel = (TextView) findViewById(R.id.tv_adjustamtres_approve);
		adjustAmtApproveView = (TextView) findViewById(R.id.tv_adjustamt_approve);
		adjustIcon = (ImageView) findViewById(R.id.iv_adjustamt_approve);
		outstandingLabel = (TextView) findViewById(R.id.tv_invbalanceres_approve);
		invBalanceApproveView = (TextView) findViewById(R.id.tv_invbalance_approve);
		// Created here, before getIntentData needs it to look up an employee name.
		phoneBookDao = new PhoneBookDao(this);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		currencyView = (TextView) findViewById(R.id.tv_currency);
		realCostLayout = (LinearLayout) findViewById(R.id.ll_realcost);

		realCostLayout.setVisibility(View.VISIBLE);
		customerLayout = (LinearLayout) findViewById(R.id.ll_customer);

		// Default row visibility: the product amount, invoice and receipt rows are hidden. The
		// real-cost row starts visible until initFragments checks swProduct.
		prodAmtLayout.setVisibility(View.GONE);
		bdateLayout.setVisibility(View.VISIBLE);
		invoiceLayout.setVisibility(View.GONE);
		receiptLayout.setVisibility(View.GONE);

		mainTab = (TextView) findViewById(R.id.tv_main);
		payListTab = (TextView) findViewById(R.id.tv_paylist);
		productTab = (TextView) findViewById(R.id.tv_productlist);
		attachmentTab = (TextView) findViewById(R.id.tv_attachmentlist);
		productView = findViewById(R.id.view_product);
		attachmentView = findViewById(R.id.view_attachment);

		contractNameLayout = (LinearLayout) findViewById(R.id.ll_contractname);

		// The attachment tab is always visible; its page index is 2 with a product page and 1
		// without.
		attachmentView.setVisibility(View.VISIBLE);
		attachmentTab.setVisibility(View.VISIBLE);
	}

	/**
	 *
	 * @Title getIntentData
	 * @Description 得到传递值
	 */
	@SuppressWarnings("unchecked")
	private void getIntentData() {
		// With no extras at all, contractId stays null and loadDetail returns without a request.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			contractId = bundle.getString("contractid");
			// Missing extras fall back to defaults: invoice becomes "", fromto becomes "0" and
			// strType becomes "1".
			invoiceFlag = bundle.getString("invoice") == null ? "" : bundle.getString("invoice");
			fromTo = bundle.getString("fromto") == null ? "0" : bundle.getString("fromto");
			empName = bundle.getString("empname");
			fromMqtt = bundle.getBoolean("MqttMsg");
			typeCode = bundle.getString("strType") == null ? "1" : bundle.getString("strType"); // 默认是正常的去拉
			// A screen opened from a push message gets no list. approveModels keeps its empty
			// initial list, position and total stay 0, and the employee name is looked up by
			// document employee id.
			if (fromMqtt) {
				String docemp = bundle.getString("docemp");
				empNameView.setText(findEmpName(docemp));
			} else {
				// A screen opened from a list receives that list and the index of the current
				// contract in it. If "NextModel" is absent, approveModels becomes null and the
				// next advance finishes the screen.
				approveModels = (List<ContractApproveModel>) bundle.getSerializable("NextModel");
				position = bundle.getInt("position", 0);
				total = bundle.getInt("total", 0);
				empNameView.setText(empName);
			}
		}
		// Decides, in showDetails, whether amounts carry a currency code.
		currencyMode = CookieTool.getValue(ContractApproveDetailActivity.this, CookieTool.UserInfoKeys.loginData,
				CookieTool.UserInfoKeys.swMultCurn, MODE_MULTI_PROCESS);
	}

	/**
	 * 从通讯录查找员工姓名
	 */
	private String findEmpName(String docemp) {
		// An empty id gives an empty name.
		if (!TextUtils.isEmpty(docemp)) {
			if (phoneBookDao != null) {
				return phoneBookDao.queryByEmployee(docemp).getEmpname();
			}
		}
		return "";
	}

	/**
	 *
	 * @Title initResCache
	 * @Description 资源文件
	 */
	private void initResCache() {
		// Every label on the page gets its localized text from ResourceCache.
		TextView prodAmtResTxt = (TextView) findViewById(R.id.tv_sh_prodamt);
		TextView invoiceMoneyResTxt = (TextView) findViewById(R.id.tv_tc_yikpmoney);
		TextView receiptMoneyResTxt = (TextView) findViewById(R.id.tv_tc_shoukuan);
		TextView empNameResTxt = (TextView) findViewById(R.id.tv_Employee);

		prodAmtResTxt.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.qu_ta));
		invoiceMoneyResTxt.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.tc_yikpmoney));
		receiptMoneyResTxt.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.tc_shoukuan));
		empNameResTxt.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.Employee));
		priceLabel.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.con_cprice));
		TextView realCostResTxt = (TextView) findViewById(R.id.tv_realcostres);
		realCostResTxt.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.realcost));
		TextView cmcontcatedescres = (TextView) findViewById(R.id.tv_cmcontcatedescres);
		cmcontcatedescres.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.Contract_Category));


		TextView bdateResTxt = (TextView) findViewById(R.id.tv_bdateres);
		bdateResTxt.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.tc_sign_date));

		// 审批布局
		TextView contractDescResTxt = (TextView) findViewById(R.id.tv_cmcontcatedesc_approveres);
		TextView signDateResTxt = (TextView) findViewById(R.id.tv_signdate_approveres);
		TextView acsetResTxt = (TextView) findViewById(R.id.tv_sh_acset_approve);

		contractDescResTxt.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.Contract_Category));
		signDateResTxt.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.tc_sign_date));
		acsetResTxt.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.con_cprice));
		amountReceivedLabel.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.amount_received));
		outstandingLabel.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.Contract_OutstandingAmount));
		mainTab.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.Public_Main));
		payListTab.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.tc_paymoney));
		productTab.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.con_pdct));
		attachmentTab.setText(ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
				R.string.attachname));
	}

	/**
	 * The bottom bar routes its buttons to bottomClickListener. Registering this activity with the
	 * helper routes countersign results to onResult.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		// 设置按钮
		bottomBar = new BottomButtonBar(this, bottomLayout);
		bottomBar.setButtonClickListener(bottomClickListener);
		// 审批栏目需要的类
		approveHelper = new ApproveAllHelper2(ContractApproveDetailActivity.this, null,
				null);
		approveHelper.setResultListener(this);

		setListener();

	}

	/**
	 *
	 * @Title setListener
	 * @Description 设置监听
	 */
	private void setListener() {
		// The popup rows (trail, team, payment company) are registered separately in initPopup but
		// are handled in the same onClick.
		arrowLayout.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		customerLayout.setOnClickListener(this);
		contractNameIcon.setOnClickListener(this);
		customerLayout.setOnClickListener(this);
		mainTab.setOnClickListener(this);
		payListTab.setOnClickListener(this);
		productTab.setOnClickListener(this);
		attachmentTab.setOnClickListener(this);
		contractNameLayout.setOnClickListener(this);
		adjustAmtApproveView.setOnClickListener(this);
		adjustIcon.setOnClickListener(this);
	}

	/**
	 * Each button carries an ActionTag whose id comes from the second argument of addButton in
	 * refreshBottomButtons or loadNextApproveList. The ids are: 5 approve, 6 reject, 8 transfer, 7
	 * approve next, 31 and 32 agree or disagree with a countersign, and 33 request a countersign.
	 */
	public BottomButtonBar.ButtonClickListener bottomClickListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			ActionTag tag = (ActionTag) v.getTag();
			switch (tag.getId()) {
			// agreeApprove runs before the dialog is dismissed, and it reads the memo from
			// DialogHelper.getInputText.
			case 5: { // 批准
				DialogHelper.getInstance().showCommentDialog(ContractApproveDetailActivity.this, null, null, null,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								agreeApprove();
								DialogHelper.getInstance().dismissDialog();
							}
						}, true, true);
			}

				break;
			case 6: { // 驳回
				// With no rollback id, this is a plain reject with a memo. Otherwise
				// RollBackListActivity picks the step, and its completion comes back as the
				// "ROLLBACKLISTACTIVITY_2" broadcast.
				if (TextUtils.isEmpty(rollbackId)) {
					DialogHelper.getInstance().showCommentDialog(ContractApproveDetailActivity.this, null, null,
							null, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									rejectApprove();
									DialogHelper.getInstance().dismissDialog();
								}
							}, true, true);
				} else {
					RollBackListActivity.start(ContractApproveDetailActivity.this,RollBackListActivity.BUSID_CONTRACT,contractId,"","2");
				}
			}

				break;
			case 8: { // 转交
				// Completion of the transfer arrives as the ACTION_TRANSFER_DONE broadcast in
				// oonReceive.
				TransferChooseNameActivity.start(ContractApproveDetailActivity.this,approveFlag,"");
			}

				break;
			// The handled contract has already been removed from approveModels, so position now
			// points at the next one. Example: with three items and position 0, approving item 0
			// removes it, and item 0 is now the former item 1. The buttons are rebuilt from the
			// old flags until the new detail arrives.
			case 7: { // 批准下一个
				// 设置按钮

				refreshBottomButtons(true);
				if (approveModels == null) {
					return;
				}
				// 批准下一个
				if (position < approveModels.size()) {
					if (TextUtils.isEmpty(approveModels.get(position).getContractid())) {
						return;
					}
					contractId = approveModels.get(position).getContractid();
					empName = approveModels.get(position).getEmpname();
					empNameView.setText(empName);
					loadDetail();
				}

			}

				break;
			case 31: { // 同意加签
				// The static DialogHelper.endorsing flag is set before the dialog is shown. The
				// typed text is sent with action 31.
				DialogHelper.endorsing = true;
				DialogHelper.getInstance().showCommentDialog(ContractApproveDetailActivity.this, null, null, null,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String contents = DialogHelper.getInstance().getInputText();
								approveHelper.countersign(ContractApproveDetailActivity.this,
										approveFlag,contractId, contents, RollBackListActivity.BUSID_CONTRACT,31);
								DialogHelper.getInstance().dismissDialog();
							}
						}, true, true);
			}

				break;
			case 32: {
				// Asks for confirmation, then sends action 32 with an empty comment.
				DialogHelper.getInstance().showOkCancelDialog(ContractApproveDetailActivity.this, R.string.Apr_Endorse_UnOpinion,
						R.string.Message, 0, 0, null, new View.OnClickListener() {
							// 不同意加签按钮
							@Override
							public void onClick(View v) {

								approveHelper.countersign(ContractApproveDetailActivity.this,
										approveFlag,contractId, "", RollBackListActivity.BUSID_CONTRACT,32);
							}
						}, false);
			}

				break;
			case 33: { // 请求加签
				// Opens the picker for requesting a countersign. Its completion comes back as
				// CountersignListActivity.countersignAction.
				CountersignListActivity.start(ContractApproveDetailActivity.this,countersignEmp,contractId,countersignId,
						RollBackListActivity.BUSID_CONTRACT);
			}

				break;
			default:
				break;

			}
		}
	};

	@Override
	public void onClick(View view) {

		// The current time is truncated to int and compared with lastClickTime, so a click within
		// one second of the last accepted one is ignored.
		int tag = (int) System.currentTimeMillis();

		switch (view.getId()) {
		// Does nothing until a detail has loaded.
		case R.id.ll_contractname: // 客户详情
			if (contractDetail == null) {
				return;
			}
			Intent customerDetailGoIntent = new Intent(this, CustomerDetailActivity.class);
			customerDetailGoIntent.putExtra("customer", contractDetail.getCustomerId());
			customerDetailGoIntent.putExtra("unDataCustomer_Sign", 0);
			startActivity(customerDetailGoIntent);
			break;
		// contractDetail is non-null here, because this row exists only in the popup, and
		// showPopupMenu returns early while contractDetail is null.
		case R.id.ll_paymentcompany: // 付款公司
			if (Math.abs(tag - lastClickTime) > 1000) {
				lastClickTime = tag;
				ContPayCompanyListActivity.start(ContractApproveDetailActivity.this, contractId, contractDetail.getCustomerId(), apprEditable);
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_main: // 主信息
			Intent mainInfoIntent = new Intent(ContractApproveDetailActivity.this, SalesContractActivity.class);
			Bundle typeBundle = new Bundle();

			typeBundle.putString("contractid", contractId);
			typeBundle.putString("approve", "approve");
			typeBundle.putString("apreditable", apprEditable);
			typeBundle.putString("status", status);
			typeBundle.putString("editable", editable);
			// fromTo is mapped to the type_add extra: "1" gives "3", "2" gives "2", "3" gives "4",
			// and anything else gives an empty string.
			if (TextUtils.equals("1", fromTo)) {
				typeBundle.putString("type_add", "3");
			} else if (TextUtils.equals("2", fromTo)) {
				typeBundle.putString("type_add", "2");
			}  else if(TextUtils.equals("3", fromTo)) {
				typeBundle.putString("type_add", "4");
			}else {
				typeBundle.putString("type_add", "");
			}
			mainInfoIntent.putExtras(typeBundle);
			startActivity(mainInfoIntent);
			break;
		// The payment page is always at index 0.
		case R.id.tv_paylist:
			tabIndex = 0;
			selectTab(true);
			break;
		case R.id.tv_payment: // 付款信息
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_prd: // 产品信息
			viewPager.setCurrentItem(1);
			break;
		case R.id.ll_team: // 项目团队
			// Opens the team screen with the approval edit permission.
			Intent team = new Intent(this, InviteesActivity.class);
			Bundle b = new Bundle();
			b.putString("type", "contract_team");
			b.putString("contractid", contractId);
			b.putString("editor", apprEditable);
			team.putExtras(b);
			startActivity(team);

			popupWindow.dismiss();
			break;
		case R.id.linear_trail: // 审批跟踪
			// The trail result comes back on uiHandler as message 1028 (list) or 1029 (error
			// text); both close the dialog. An exception from showing the progress dialog is
			// ignored.
			if (Math.abs(tag - lastClickTime) > 1000) {
				lastClickTime = tag;
				if (contractDetail == null) {
					return;
				}
				contractNameVM.requestTrailData(uiHandler, contractDetail.getContractId(),
						ContractApproveDetailActivity.this);
				try {
					pDialog.show();
				} catch (Exception e) {
				}
				popupWindow.dismiss();
			}
			break;

		case R.id.tv_productlist: {
			// The product tab is only visible when swProduct is "1", so index 1 here is the
			// product page.
			tabIndex = 1;
			selectTab(true);
		}
			break;

		case R.id.tv_attachmentlist: {
			// The attachment page follows the product page when that page exists. Example:
			// swProduct "1" gives pages [pay, product, attachment] and index 2; otherwise the
			// pages are [pay, attachment] and the index is 1.
			if ("1".equals(swProduct)) {
				tabIndex = 2;
			} else {
				tabIndex = 1;
			}
			selectTab(true);
		}
			break;
		default:

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the home icon. The method returns false for every key without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(fromMqtt) {
				mqttBackBtn(this);
			}else {
				finish();
			}
		}
		return false;
	}

	// -------------------adapter-------------------
	class FragmentListAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keeps the caller's list; the activity builds a new adapter with a new list on each
		 * initFragments call.
		 */
		private List<Fragment> fragmentList;

		public FragmentListAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return fragmentList != null ? fragmentList.size() : 0;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList != null ? fragmentList.get(arg0) : null;
		}

		/**
		 * Left empty, so the superclass never removes or saves a fragment's state when its page
		 * leaves the window.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes every notifyDataSetChanged recreate all pages instead of reusing them.
			return FragmentListAdapter.POSITION_NONE;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 16 returns from SelectApproverActivity. A null intent means the user backed out,
		// and nothing is submitted.
		if (requestCode == 16) { // 选择审批人
			if (intent == null) {
				return;
			}
			ApproverInfo info = intent.getExtras().getParcelable("approverInfo");
			nextApprover = info.getApprover();
			approverContractId = info.getContractid();
			submitApprover(info, intent);
		}
		
		// Request 160 is forwarded to the attachment page. That page is found by its index, which
		// depends on swProduct, and only when that tab is the current one.
		if (requestCode == 160) {
			if ("1".equals(swProduct)) {
				if (tabIndex == 2) {
					InvoiceFragment frament2 = ((InvoiceFragment) fragments.get(2));
					frament2.handleActivityResult(requestCode, resultCode, intent);
				}
			} else {
				if (tabIndex == 1) {
					((InvoiceFragment) fragments.get(1)).handleActivityResult(requestCode, resultCode, intent);
				}
			}
		}
	}

	/**
	 *
	 * @Title loadNextApproveList
	 * @Description 拉取下一页待审批列表
	 */
	private void loadNextApproveList() {
		// Fetches the next page of pending contracts. Example: with pageStart 9 and pageLimit 10
		// the query ends with start=9&limit=10. If URL encoding fails, url stays as the bare
		// server address.
		String url = "";
		String ip = CookieTool.getValue(ContractApproveDetailActivity.this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(ContractApproveDetailActivity.this,
				CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp });
		url = ip;
		try {
			url = url + "/app/tdl/contractapps?token=" + URLEncoder.encode(map.get("token"), "utf-8") + "&approver="
					+ URLEncoder.encode(map.get("docemp"), "utf-8") + "&start="
					+ URLEncoder.encode(pageStart + "", "utf-8") + "&limit="
					+ URLEncoder.encode(pageLimit + "", "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(ContractApproveDetailActivity.this);
		asyncAndroidHttpUtil.get(ContractApproveDetailActivity.this, url, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccessOther(Object response) {
			}

			@Override
			public void onHaiSuccess(Object response) {
				// The total is parsed on its own, so a missing or non-numeric value keeps the
				// previous total and does not stop the rest of the parsing.
				try {
					String total1 = ((JSONObject) response).getString("total");
					total = Integer.parseInt(total1);
				} catch (Exception e) {
				}
				try {
					String code = ((JSONObject) response).getString("code");
					// Code "2" appends the returned items. An empty or missing array finishes the
					// screen, and any other code is ignored.
					if ("2".equals(code)) {
						JSONArray datasArray = ((JSONObject) response).getJSONArray("datas");
						if (datasArray != null && datasArray.length() > 0) {

							for (int i = 0; i < datasArray.length(); i++) {
								JSONObject obj = datasArray.getJSONObject(i);
								ContractApproveModel model = new ContractApproveModel();
								model.setContractid(obj.getString("contractid"));
								model.setContractdesc(obj.getString("contractdesc"));
								model.setSigntory(obj.getString("signtory"));
								model.setEmpname(obj.getString("empname"));
								model.setSigndate(obj.getString("signdate"));
								model.setBdate(obj.getString("bdate"));
								model.setEdate(obj.getString("edate"));
								model.setPrice(obj.getString("price"));
								// The required fields use getString, so a missing key throws. The
								// catch below then abandons the rest of the page, but items
								// already added stay in the list. reqdate uses optString, and
								// currency, manager name and category are each guarded on their
								// own.
								model.setReqdate(obj.optString("reqdate"));

								try {
									model.setCurrency(obj.getString("currency"));
								} catch (Exception e) {

								}

								try {
									model.setSalemgrname(obj.getString("salemgrname"));
								} catch (Exception e) {
								}

								try {
									model.setCatgtdesc(obj.getString("catgtdesc"));
								} catch (Exception e) {
								}
								approveModels.add(model);
							}
						} else {
							finish();
							return;
						}
					} else {
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				// 批准下一个
				if (position >= approveModels.size()) {
					return;
				}
				if (TextUtils.isEmpty(approveModels.get(position).getContractid())) {
					return;
				}

				// 刷新bottombutton
				bottomLayout.setVisibility(View.VISIBLE);
				bottomLayout.removeAllViews();
				bottomBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);

			}
		});
	}

	/**
	 *
	 * @Title loadDetail
	 * @Description 初始化数据
	 */
	private void loadDetail() {

		// Without a contract id no request is made.
		if (TextUtils.isEmpty(contractId)) {
			return;
		}

		// Adds the token and document employee plus the contract id, type and fromto pairs. A null
		// url means the request cannot be built, and nothing is sent.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(ContractApproveDetailActivity.this,
				"/app/contract/finddetail", "contractid", contractId,"type", typeCode,"fromto",fromTo);
		if (url == null) {
			return;
		}
		loadDetailFromUrl(url);
	}

	/**
	 *
	 * @Title loadDetailFromUrl
	 * @Description 拿到数据处理下一步
	 * @param url
	 */
	public void loadDetailFromUrl(String url) {
		// Public, so a full detail url can be requested directly. Both success callbacks funnel
		// into parseDetailJson.
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(ContractApproveDetailActivity.this);

		asyncAndroidHttpUtil.get(ContractApproveDetailActivity.this, url, 1, true, false,
				new HaiResponseHandler() {

			@Override
			public void onHaiSuccessOther(Object response) {

				// Code "3" on this callback is also treated as detail data.
				try {
					String code = ((JSONObject) response).getString("code");
					if ("3".equals(code)) {
						parseDetailJson(response);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccess(Object response) {
				try {
					String code = ((JSONObject) response).getString("code");

					// Code "2" is detail data and code "1" closes the screen; other codes leave
					// the screen unchanged.
					if ("2".equals(code)) {
						parseDetailJson(response);
					} else if ("1".equals(code)) {
						finish();
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 *
	 * @Title parseDetailJson
	 * @Description 解析详情
	 * @param response
	 */
	private void parseDetailJson(Object response) {
		// A missing "datas" array logs and returns without updating the screen.
		JSONArray arrays = null;
		try {
			arrays = ((JSONObject) response).getJSONArray("datas");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			if (arrays == null) {
				return;
			}
			for (int i = 0; i < arrays.length(); i++) {

				// Each array element gets its own one-item list and its own message. showDetails
				// uses the first item of each list, so with several elements the last message
				// processed sets the screen.
				List<ContractDetailModel> details = new ArrayList<ContractDetailModel>();
				JSONObject obj = arrays.getJSONObject(i);
				ContractDetailModel model = new ContractDetailModel();
				// Each key is read in its own try, so a missing key leaves only that setter
				// uncalled. Values are stored through the setter written next to them and are read
				// back elsewhere in this class through the matching getter. For example, "price"
				// goes through setSignDate and is shown as the contract amount.
				try {
					model.setContractId(obj.getString("contractid"));
				} catch (Exception e) {

				}

				try {
					model.setContractDesc(obj.getString("contractdesc"));
				} catch (Exception e) {

				}

				try {
					model.setCustomerId2(obj.getString("custid"));
				} catch (Exception e) {

				}

				try {
					model.setCustomerName(obj.getString("custname"));
				} catch (Exception e) {

				}

				try {
					model.setSignatory(obj.getString("stutas"));
				} catch (Exception e) {

				}

				try {
					model.setEmpName(obj.getString("isvip"));
				} catch (Exception e) {

				}

				try {
					model.setSignDate(obj.getString("price"));
				} catch (Exception e) {

				}

				try {
					model.setBDate(obj.getString("finishamount"));
				} catch (Exception e) {

				}

				try {
					model.setEDate(obj.getString("invoiceamount"));
				} catch (Exception e) {

				}

				try {
					model.setPrice(obj.getString("unfinishamount"));
				} catch (Exception e) {

				}

				try {
					model.setProjectName(obj.getString("receiptamt"));
				} catch (Exception e) {

				}

				try {
					// "showflow" is stored through setCurrency and becomes trailFlag in
					// showDetails, which controls the trail row in the popup.
					model.setCurrency(obj.getString("showflow"));
				} catch (Exception e) {

				}

				try {
					model.setLineNo(obj.getString("editable"));

				} catch (Exception e) {

				}
				try {
					model.setReqDate(obj.getString("edate"));

				} catch (Exception e) {

				}

				try {
					model.setSalesMgrName(obj.getString("currency"));

				} catch (Exception e) {

				}
				try {
					model.setCatgDesc(obj.getString("decimals"));

				} catch (Exception e) {

				}
				try {
					model.setRemarkText(obj.getString("grpimid"));

				} catch (Exception e) {

				}

				try {
					model.setPaymentTerm(obj.getString("signtory"));

				} catch (Exception e) {

				}
				try {
					model.setProjectId(obj.getString("bdate"));

				} catch (Exception e) {

				}

				try {
					model.setTaskId(obj.getString("prodamt"));

				} catch (Exception e) {

				}

				try {
					// "tid", stored through setOwnerName, becomes approveFlag in applyDetail.
					model.setOwnerName(obj.getString("tid"));
				} catch (Exception e) {

				}

				try {
					model.setEndDate(obj.getString("totalcost"));
				} catch (Exception e) {

				}

				// optString returns an empty string for a missing key, so these fields are never
				// null. The keys for transfer, edit permission, countersign and rollback become
				// transferFlag, apprEditable, endorseFlag, approveState, countersignFlag,
				// rollbackId, countersignId and countersignEmp.
				model.setSubject(obj.optString("showtransfer"));
				model.setAmount(obj.optString("apreditable"));
				model.setCreateBy(obj.optString("cmcontcateistermgroup"));
				model.setPayStatus(obj.optString("cmcontcaterenewable"));
				model.setCreateTime(obj.optString("cmcontcatereminddays"));
				model.setDeptName(obj.optString("cmcontcatedesc"));

				model.setUpdateTime(obj.optString("signdate"));
				model.setDeptCode(obj.optString("adjustamt"));
				model.setCustomerId(obj.optString("invbalance"));
				model.setAttachUrl(obj.optString("isupload"));
				model.setSealNo(obj.optString("amtcollected"));
				model.setSealType(obj.optString("plussign"));

				model.setAuditor(obj.optString("todoaction"));
				model.setAuditTime(obj.optString("allowcountersign"));
				model.setAuditRemark(obj.optString("swrollback"));
				model.setAuditStatus(obj.optString("allowsignempgrp"));

				model.setTotalAmount(obj.optString("docemp"));

				details.add(model);

				// 发送消息
				Message msg = Message.obtain();
				msg.obj = details;
				msg.what = 1;
				uiHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @Title initFragments
	 * @Description 配置fragment
	 */
	private void initFragments() {

		// swProduct is read again on every rebuild, before addFragments needs it to decide the
		// page list.
		Map<String, String> values = CookieTool.getValues(ContractApproveDetailActivity.this,
				CookieTool.UserInfoKeys.loginData, new String[] { CookieTool.UserInfoKeys.swProduct });
		swProduct = values.get(CookieTool.UserInfoKeys.swProduct);
		Log.i("GRT", "swproduct:" + swProduct);
		fragments = new ArrayList<Fragment>();
		addFragments();
		FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);

		// Only the exact value "0" hides real cost; a null or any other value keeps the row
		// visible.
		if ("0".equals(swProduct)) {
			realCostLayout.setVisibility(View.GONE);
		} else {
			realCostLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initPopup(ContractDetailModel data) {
		// 构建一个popupwindow的布局
		popupWindow = new PopupWindow(ContractApproveDetailActivity.this);

		View view = LayoutInflater.from(ContractApproveDetailActivity.this).inflate(R.layout.contract_poplayout2,
				null);
		LinearLayout trail = (LinearLayout) view.findViewById(R.id.linear_trail);
		LinearLayout team = (LinearLayout) view.findViewById(R.id.ll_team);
		LinearLayout payment = (LinearLayout) view.findViewById(R.id.ll_paymentcompany);

		team.setVisibility(View.VISIBLE);

		// trailFlag控制
		if ("1".equals(trailFlag)) {
			trail.setVisibility(View.VISIBLE);
		}
		trail.setOnClickListener(this);
		team.setOnClickListener(this);
		payment.setOnClickListener(this);

		trail.setTag(data);
		team.setTag(data);
		payment.setTag(data);

		TextView trailText = (TextView) view.findViewById(R.id.tv_trail);
		TextView teamText = (TextView) view.findViewById(R.id.tv_team);
		TextView paymentText = (TextView) view.findViewById(R.id.tv_paymentcompany);
		ResourceCache cache = ResourceCache.getInstance(this);
		trailText.setText(cache.getLocalizedString(R.string.trail_title));
		teamText.setText(cache.getLocalizedString(R.string.team));
		paymentText.setText(cache.getLocalizedString(R.string.Payment_OrderedBy));

		popupWindow.setContentView(view);

		popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.capop_width));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so the outside-touch setting can close the popup.
		PaintDrawable dw = new PaintDrawable();
		popupWindow.setBackgroundDrawable(dw);

		popupWindow.setAnimationStyle(R.style.AnimationFade);
	}


	/**
	 *
	 * @Title setDetailCallback
	 * @Description 设置回调
	 * @param cb
	 */
	public void setDetailCallback(BaseContractFragment.OnBundleListener cb) {
		// Fragments register here to receive the payment bundle built on message 2.
		this.detailCallback = cb;
	}

	private void addFragments() {

		// Pages start with empty data lists and fill themselves from the bundle arguments. The
		// attachment fragment is always added last, which onActivityResult relies on when it casts
		// the page to InvoiceFragment.
		ArrayList<ContractDetailModel> emptyList = new ArrayList<ContractDetailModel>();

		if (TextUtils.equals("0", sourceType)) {
			paylistFragment = new PaymentListFragment(ContractApproveDetailActivity.this,
					emptyList, decimal, apprEditable ,contractId);
			// 设置启动数据
			Bundle bundle = buildPayBundle();
			paylistFragment.setArguments(bundle);
			fragments.add(paylistFragment);
		} else {
			payFragment = new ContractPaymentFragment();
			Bundle bundle = buildPayBundle();
			bundle.putString("decimal", decimal);
			bundle.putParcelableArrayList("data", emptyList);
			bundle.putString("apreditable", apprEditable);
			payFragment.setArguments(bundle);
			fragments.add(payFragment);
		}

		if ("1".equals(swProduct)) { // 是否有产品
			productView.setVisibility(View.VISIBLE);
			productTab.setVisibility(View.VISIBLE);
			productFragment = new ContractProductFragment(this, decimal, apprEditable);
			Bundle productBundle = buildProductBundle();
			productFragment.setArguments(productBundle);
			fragments.add(productFragment);
		} else {
			productView.setVisibility(View.GONE);
			productTab.setVisibility(View.GONE);
		}
		// --------------------附件-------------------
		fragments.add(new InvoiceFragment(this, "CONTRACT",contractId, "0"));
	}

	private Bundle buildPayBundle() {
		// Needs contractDetail to be loaded. The amount comes from the "price" key with commas
		// stripped by the repository, and the currency comes from the "currency" key through
		// getSalesMgrName.
		Bundle bundle = new Bundle();
		bundle.putString("contractid",contractId);
		bundle.putString("status", status);
		bundle.putString("price", contractNameVM.stripCommas(contractDetail.getSignDate()));
		bundle.putString("currency", contractDetail.getSalesMgrName());
		bundle.putString("approve","approve");
		return bundle;
	}

	@SuppressWarnings("deprecation")
	private void selectTab(boolean changePath) {
		// Colors the chosen tab, optionally moves the pager and sets the title. changePath is
		// false when the pager itself changed pages, so the current item is not set a second time.
		if (tabIndex == 0) {

			payListTab.setTextColor(this.getResources().getColor(R.color.black));
			productTab.setTextColor(this.getResources().getColor(R.color.greay));
			mainTab.setTextColor(this.getResources().getColor(R.color.greay));
			attachmentTab.setTextColor(getResources().getColor(R.color.greay));
			if(changePath) {
				viewPager.setCurrentItem(0, false);
			}
			navBar.setTitle(R.string.tc_paymoney);

		} else if (tabIndex == 1) {

			// Index 1 is the product page when products are enabled and the attachment page
			// otherwise, so the title and colors differ.
			if ("1".equals(swProduct)) {
				payListTab.setTextColor(this.getResources().getColor(R.color.greay));
				productTab.setTextColor(this.getResources().getColor(R.color.black));
				mainTab.setTextColor(this.getResources().getColor(R.color.greay));
				attachmentTab.setTextColor(getResources().getColor(R.color.greay));
				if(changePath) {
					viewPager.setCurrentItem(1, false);
				}
				navBar.setTitle(R.string.con_pdct);
			} else {
				attachmentTab.setTextColor(getResources().getColor(R.color.black));
				payListTab.setTextColor(this.getResources().getColor(R.color.greay));
				productTab.setTextColor(this.getResources().getColor(R.color.greay));
				mainTab.setTextColor(this.getResources().getColor(R.color.greay));
				if(changePath) {
					viewPager.setCurrentItem(1, false);
				}
				navBar.setTitle(R.string.attachname);
			}
		} else if (tabIndex == 2) {
			attachmentTab.setTextColor(getResources().getColor(R.color.black));
			payListTab.setTextColor(this.getResources().getColor(R.color.greay));
			productTab.setTextColor(this.getResources().getColor(R.color.greay));
			mainTab.setTextColor(this.getResources().getColor(R.color.greay));
			if(changePath) {
				viewPager.setCurrentItem(2, false);
			}
			navBar.setTitle(R.string.attachname);
		}
	}

	/**
	 *
	 * @Title showPopupMenu
	 * @Description 弹出菜单
	 * @param v
	 */
	@SuppressWarnings("static-access")
	private void showPopupMenu(View v) {

		// The popup rows read contractDetail, so no menu is built before the first detail arrives.
		if (contractDetail == null) {
			return;
		}

		initPopup(contractDetail);
		int[] pos = new int[2];
		v.getLocationOnScreen(pos);
		// 下拉方式出现在anchor view的左下角，如果要想让它出现在右下角，你可以设置xoff参数
		popupWindow.showAsDropDown(v);// 这里设置显示的模式
	}

	// fragment监听
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Keeps tabIndex in step with swipes, so showDetails and onActivityResult see the page the
		// user is on.
		this.tabIndex = index;
		selectTab(false);
	}

	/**
	 * Created on the thread that builds the activity, so messages posted from network callbacks
	 * are handled there. Every message first returns if the screen is finishing and then closes
	 * the progress dialog.
	 */
	private Handler uiHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(isFinishing()) {
				return;
			}
			pDialog.dismiss();

			switch (msg.what) {
			case 1:
				Object obj = msg.obj;
				if (obj != null) {
					List<ContractDetailModel> details = (List<ContractDetailModel>) obj;
					showDetails(details);
				}
				break;
			case 2:
				// Message 2 stores the payment list in the repository (or clears it when the list
				// is null) and then passes a new payment bundle to the registered callback.
				try {
					Object temp = msg.obj;
					if (temp != null) {
						detailList = (List<ContractDetailModel>) temp;
						ContractRepository.getInstance().setPaymentList(detailList);
					} else {
						ContractRepository.getInstance().setPaymentList(null);
					}
				} catch (Exception e) {
				}
				if (detailCallback != null) {
					// 设置付款bundle

					Bundle paybundle = buildPayBundle();
					detailCallback.onBundle(paybundle);
				}
				break;

			case 1028: // 审批跟踪
				dismissDialog();
				Object dataObj = msg.obj;
				if (dataObj != null) {
					List trails = (List) dataObj;
					// 显示
					DialogHelper.getInstance().showApproveTrail(trails, ContractApproveDetailActivity.this);
				}
				break;
			case 1029:
				dismissDialog();
				Object trailErrorObj = msg.obj;
				if (trailErrorObj != null) {
					String str = (String) trailErrorObj;
					DialogHelper.getInstance().showListDialog(ContractApproveDetailActivity.this, R.string.error, str,
							R.string.ok, null,false);
				}
				break;

			// arg1 carries a string resource id for the error; 0 falls back to the generic
			// system-exception text.
			case 1285:
				int errorInt = msg.arg1;
				if (errorInt != 0) {
					DialogHelper.getInstance().showLoadingDialog(ContractApproveDetailActivity.this, R.string.error,
							errorInt, R.string.ok);
				} else {
					DialogHelper.getInstance().showListDialog(ContractApproveDetailActivity.this, R.string.error,
							ContractApproveDetailActivity.this.getResources().getString(R.string.systen_exception),
							R.string.ok,null,false);
				}
				break;

			// Success of an approval; onResult posts this too. A screen opened from a push message
			// goes back to the message list. A screen opened from a list notifies the lists and
			// advances to the next contract.
			case 1617:
				// 切换下一条
				nextApprover = "";
				if (pDialog != null) {
					pDialog.dismiss();
				}
				if (fromMqtt) {
					mqttBackBtn(ContractApproveDetailActivity.this);
				} else {
					sendRefreshBroadcasts();
					// /refresh
					refreshBottomButtons(false);
				}
				break;
			// Error text for a failed approve or reject, with a generic text when none is given.
			case 1618:
				pDialog.dismiss();
				Object obj2 = msg.obj;
				if (obj2 != null) {
					String str = (String) obj2;

					DialogHelper.getInstance().showListDialog(ContractApproveDetailActivity.this, R.string.error, str,
							R.string.ok, null,false);
				} else {
					DialogHelper.getInstance().showListDialog(ContractApproveDetailActivity.this, R.string.error,
							ContractApproveDetailActivity.this.getResources().getString(R.string.systen_exception),
							R.string.ok, null,false);
				}
				break;

			// The server asked for a next approver. The memo typed earlier goes along, and the
			// selection returns as request 16, which then calls submitApprover.
			case 1619:
				pDialog.dismiss();
				Object obj3 = msg.obj;
				if (obj3 != null) {
					approverList = (List<ApproverInfo>) obj3;
					Intent intent = new Intent(ContractApproveDetailActivity.this, SelectApproverActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approverList);
					bundle.putString("contents", empMemo);
					intent.putExtras(bundle);
					startActivityForResult(intent, 16);
				}

				break;

			// A reject finished. oonReceive also posts this message for the rollback broadcast, so
			// both paths advance the same way.
			case 1625: // 驳回完成
				if (pDialog != null) {
					pDialog.dismiss();
				}
				if (fromMqtt) {
					mqttBackBtn(ContractApproveDetailActivity.this);
				} else {
					sendRefreshBroadcasts();
					// /refresh
					refreshBottomButtons(false);
				}
				break;
			case 1632:
				if (pDialog != null) {
					pDialog.dismiss();
				}
				Object object = msg.obj;
				if (object != null) {
					String str = (String) object;
					DialogHelper.getInstance().showListDialog(ContractApproveDetailActivity.this, R.string.error, str,
							R.string.ok, null,false);
				} else {
					DialogHelper.getInstance().showListDialog(ContractApproveDetailActivity.this, R.string.error,
							ContractApproveDetailActivity.this.getResources().getString(R.string.systen_exception),
							R.string.ok, null,false);
				}
				break;

			default:
				break;

			}
		}

	};

	// ------------------approve--------------------
	private void agreeApprove() {
		// The docEmp value is read but only the token goes into the request. An empty nextapp lets
		// the server decide the next approver.
		pDialog.show();
		String url = "";
		String ip = CookieTool.getValue(ContractApproveDetailActivity.this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(ContractApproveDetailActivity.this,
				CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp });
		url = ip + "/app/tdl/appcontract";
		RequestParams param = buildApproveParams(map);
		contractNameVM.postApprove(uiHandler, param, url);
	}

	/**
	 *
	 * @Title buildApproveParams
	 * @Description 创建批准参数
	 */
	private RequestParams buildApproveParams(Map<String, String> map) {

		RequestParams params = new RequestParams();
		// The memo is kept in empMemo so that message 1619 can pass it on to
		// SelectApproverActivity.
		if (!TextUtils.isEmpty(DialogHelper.getInstance().getInputText())) {
			empMemo = DialogHelper.getInstance().getInputText();
		} else {
			empMemo = "";
		}
		params.put("token", map.get("token"));
		params.put("memo", empMemo);
		params.put("reqid", contractId);
		params.put("nextapp", "");
		return params;
	}

	/**
	 *
	 * @Title rejectApprove
	 * @Description 驳回
	 */
	private void rejectApprove() {
		pDialog.show();
		String url = "";
		String ip = CookieTool.getValue(ContractApproveDetailActivity.this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(ContractApproveDetailActivity.this,
				CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp });
		url = ip + "/app/tdl/rejcontract";
		RequestParams params = buildRejectParams(map);
		contractNameVM.postReject(uiHandler, params, url);
	}

	/**
	 *
	 * @Title buildRejectParams
	 * @Description 创建参数
	 * @param map
	 * @return RequestParams
	 */
	private RequestParams buildRejectParams(Map<String, String> map) {

		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(DialogHelper.getInstance().getInputText())) {
			empMemo = DialogHelper.getInstance().getInputText();

		} else {
			empMemo = "";

		}

		// The server takes a JSON array of ids. One contract gives a one-element array such as
		// ["42"], which is sent as its string form.
		JSONArray arr = new JSONArray();
		arr.put(contractId);
		approverContractId = arr.toString();

		params.put("token", map.get("token"));
		params.put("memo", empMemo);
		params.put("contractids", approverContractId);
		return params;
	}

	/**
	 * 提交下一审批人
	 */
	private void submitApprover(ApproverInfo info, Intent data) {
		// Uses the same endpoint as approve, but nextapp carries the approver picked in
		// SelectApproverActivity and the memo comes back in the result intent.
		pDialog.show();
		String url = "";
		String ip = CookieTool.getValue(ContractApproveDetailActivity.this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(ContractApproveDetailActivity.this,
				CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp });

		url = ip + "/app/tdl/appcontract";
		RequestParams param = new RequestParams();
		param.put("token", map.get("token"));
		param.put("memo", data.getExtras().getString("contents"));
		param.put("reqid", contractId);
		param.put("nextapp", nextApprover);

		contractNameVM.postApprove(uiHandler, param, url);
	}

	public void showDetails(List<ContractDetailModel> data) {

		// Only the first model is used; an empty list leaves the screen unchanged.
		if (data == null || data.size() <= 0) {
			return;
		}
		contractDetail = data.get(0);
		editable = contractDetail.getLineNo();
		if (contractDetail == null) {
			return;
		}
		// The flags are copied out first, because applyDetail and refreshBottomButtons read them.
		endorseFlag = contractDetail.getSealType();
		approveState = contractDetail.getAuditor();
		countersignFlag = contractDetail.getAuditTime();
		rollbackId = contractDetail.getAuditRemark();
		countersignId = contractDetail.getAuditStatus();
		countersignEmp = contractDetail.getTotalAmount();

		apprEditable = contractDetail.getAmount();

		sourceType = contractDetail.getSourceType();
		decimal = contractDetail.getCatgDesc();
		// Decimal places come from the detail first, then from the login data, then default to
		// "2". For example, a detail with no "decimals" and no stored setting gives "2".
		if (TextUtils.isEmpty(decimal)) {
			Map<String, String> values = CookieTool.getValues(ContractApproveDetailActivity.this,
					CookieTool.UserInfoKeys.loginData, new String[] { CookieTool.UserInfoKeys.funDecimal });
			// 获取值
			String dec = values.get(CookieTool.UserInfoKeys.funDecimal);
			decimal = dec;
		}
		if (TextUtils.isEmpty(decimal)) {
			decimal = "2";
		}

		status = contractDetail.getSignatory();
		// The server's id replaces the requested one, so later requests use it.
		contractId = contractDetail.getContractId();
		trailFlag = contractDetail.getCurrency();// trail主要是用来控制审批跟踪的显示
		titleView.setText(contractDetail.getContractDesc());
		contractNameView.setText(contractDetail.getCustomerName());
		prodAmtView.setText(contractDetail.getTaskId());
		invoiceMoneyView.setText(contractDetail.getEDate());
		unfinishMoneyView.setText(contractDetail.getProjectName());
		realCostView.setText(contractDetail.getEndDate());
		contractDescView.setText(contractDetail.getDeptName());

		bdateView.setText(DateUtil.formatDate(this,contractDetail.getProjectId(), dateFormat));

		// 审批
		contractDescApproveView.setText(contractDetail.getDeptName());
		signDateApproveView.setText(DateUtil.formatDate(this,contractDetail.getUpdateTime(), dateFormat));
		// currencyMode "0" shows the amount alone; any other mode appends a space and the
		// currency, for example "5000 USD".
		if (TextUtils.equals("0", currencyMode)) {
			priceView.setText(contractDetail.getSignDate());
			acsetApproveView.setText(contractDetail.getSignDate());
		} else {
			priceView.setText(contractDetail.getSignDate() + " " + contractDetail.getSalesMgrName());
			acsetApproveView.setText(contractDetail.getSignDate() + " " + contractDetail.getSalesMgrName());
		}

		// A non-empty value other than "0" from the repository adds the currency to the header and
		// to the adjusted and balance amounts.
		String mode = ContractRepository.getInstance().getServerUrl(this);
		if (!TextUtils.isEmpty(mode) && !mode.equals("0")) {
			currencyView.setText("(" + contractDetail.getSalesMgrName() + ")");
			adjustAmtApproveView.setText(contractDetail.getEmpId() + " " + contractDetail.getSalesMgrName());
			invBalanceApproveView.setText(contractDetail.getMemo() + " " + contractDetail.getSalesMgrName());
		} else {
			adjustAmtApproveView.setText(contractDetail.getEmpId());
			invBalanceApproveView.setText(contractDetail.getMemo());
		}

		// 从发票管理中过来，审批人直接和编辑人都是0了
		if (TextUtils.equals("invoice", invoiceFlag)) {
			apprEditable = "0";
			approveFlag = "0";
		}
		applyDetail();
		// Reuses the current tabIndex, so a reload keeps the same page selected.
		selectTab(true);

	}

	/**
	 *
	 * @Title applyDetail
	 * @Description 更新布局
	 */
	private void applyDetail() {

		// A null value from the detail becomes an empty string, which counts as "allowed" in
		// refreshBottomButtons, because only "0" hides the buttons.
		approveFlag = contractDetail.getOwnerName() == null ? "" : contractDetail.getOwnerName();
		transferFlag = contractDetail.getSubject() != null ? contractDetail.getSubject() : "";
		// 从发票管理中过来，只读
		if (TextUtils.equals("invoice", invoiceFlag)) {
			approveFlag = "0";
		}
		contractDetail.refreshDerived();

		// Buttons are built first, and then the visibility rules below may hide the whole bar. A
		// read-only contract with trailFlag "0" hides it, and so does any fromTo other than "0".
		refreshBottomButtons(true);
		if ("0".equals(approveFlag)) {// 审批栏目
			if ("0".equals(trailFlag)) {
				bottomLayout.setVisibility(View.GONE);
			}

		}

		if (!"0".equals(fromTo)) {
			bottomLayout.setVisibility(View.GONE);
		}

		// A product page from the previous load is sent the new bundle by broadcast before the
		// fragments are rebuilt.
		if (productFragment != null) {
			// 更新产品fragment 的数据
			Bundle productBundle = buildProductBundle();
			contractNameVM.sendContractBroadcast(this, "ConProFragment", productBundle);

		}

		// 刷新fragment
		initFragments();
	}

	/**
	 * 构建产品页参数
	 */
	private Bundle buildProductBundle() {
		// Holds the arguments for the product page; applyDetail sends the same bundle by broadcast
		// to an existing product page.
		Bundle productBundle = new Bundle();
		productBundle.putString("contractid",contractId);
		productBundle.putString("status", status);
		productBundle.putString("approve", "approve");
		productBundle.putString("decimal", decimal);
		Log.i("GRT", "bundle:" + productBundle);
		return productBundle;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intent) {
		// These four actions are the ones handled in oonReceive.
		intent.addAction(TransferActivity.ACTION_TRANSFER_DONE);
		intent.addAction("contractListActivity");
		intent.addAction(CountersignListActivity.countersignAction);
		intent.addAction("ROLLBACKLISTACTIVITY_2");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void oonReceive(String action, int arg, Bundle data) {

		// A finished transfer is handled like a finished approval: either go back to messages, or
		// notify the lists and advance.
		if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
			if (pDialog != null) {
				pDialog.dismiss();
			}
			if (fromMqtt) {
				mqttBackBtn(this);
			} else {
				// 切换下一条数据
				sendRefreshBroadcasts();
				refreshBottomButtons(false);
			}
		} else if (action.equals("contractListActivity")) {
			// Another screen asked for a reload; the same contract is fetched again.
			loadDetail();
		} else if (TextUtils.equals(CountersignListActivity.countersignAction, action)) {
			if (fromMqtt) {
				// 如果通过消息进来则退回消息列表
				mqttBackBtn(this);
			} else {
				// 不要退出了 刷新底部button
				DialogHelper.getInstance().showListDialog(ContractApproveDetailActivity.this, R.string.Message,
						ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
								R.string.Common_EndorseMessage), R.string.ok, null,false);
				// Setting endorsed keeps refreshBottomButtons(false) from closing the screen after
				// the request, even when the list is used up. The editing menus of the pages are
				// turned off.
				endorsed = true;
				// 发送广播让list修改状态刷新布局
				sendRefreshBroadcasts();
				// 控制编辑标志
				if (paylistFragment != null) {
					paylistFragment.setActionMenuEnabled(false);
				}
				// 控制编辑标志
				if (payFragment != null) {
					payFragment.setEditable(false);
				}
				// 控制编辑标志
				if (productFragment != null) {
					productFragment.setMenuVisible(false);
				}
				// 刷新
				refreshBottomButtons(false);
			}

		} else if (TextUtils.equals(action, "ROLLBACKLISTACTIVITY_2")) {
			// Sent through the handler so that the rollback reuses the reject-completed path of
			// message 1625.
			Message msg = Message.obtain();
			msg.what = 1625;
			uiHandler.sendMessage(msg);
		}

	}

	private void sendRefreshBroadcasts() {
		// Tells the approval list and other detail screens to refresh.
		mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		mySendBroadcast("ContractApproveDetailActivity", 0, null);
	}

	private void refreshBottomButtons(boolean action) {
		// With true, the bar is built from the current flags. With false, the handled contract is
		// removed, and the screen offers the next one, loads more items or finishes.
		bottomLayout.removeAllViews();
		bottomLayout.setVisibility(View.VISIBLE);

		if (action) {
			// Countersign mode makes the screen read-only. approveState "100" offers agree and
			// disagree. Any other state only shows a message, and the bar stays visible but empty.
			if (TextUtils.equals("1", endorseFlag)) {
				apprEditable = "0";
				approveFlag = "0";
				if (TextUtils.equals("100", approveState)) {
					bottomBar.addButton(R.string.Common_Agree, 31,0,R.color.White, 0);
					bottomBar.addButton(R.string.Common_UnAgree, 32, 0, R.color.White, 0);
				} else {
					DialogHelper.getInstance().showListDialog(ContractApproveDetailActivity.this, R.string.Message,
							ResourceCache.getInstance(ContractApproveDetailActivity.this).getLocalizedString(
									R.string.Common_EndorseMessage), R.string.ok, null,false);
				}
			} else {
				// 审批流此人或者经理可操作
				if (!"0".equals(approveFlag)) {// 审批栏目
					bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
					bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
					if (!"0".equals(transferFlag)) {// 传阅
						bottomBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
					}

					if (TextUtils.equals("1", countersignFlag) && TextUtils.equals("0", endorseFlag)) {
						bottomBar.addButton(R.string.Common_ReqEndorse, 33, 0, R.color.White, 0);
					}
				} else {
					bottomLayout.setVisibility(View.GONE);
					bottomLayout.removeAllViews();
				}
			}
		} else {
			// 删除一个
			if (approveModels == null) {
				// Finishing is posted to the main looper instead of run inline.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
				return;
			}

			// Example: total 25, ten items loaded, position 9. After the removal the size is 9 and
			// the total is 24. Since 9 >= 9 and 9 < 24, pageStart becomes 9 and the next page is
			// fetched from offset 9.
			if (approveModels.size() > position) {
				approveModels.remove(position);
				total = total - 1;
			}

			if (position >= approveModels.size() && approveModels.size() < total) {
				pageStart = approveModels.size();
				loadNextApproveList();
			} else if (position >= approveModels.size() && approveModels.size() >= total) {
				if (!endorsed) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			} else if (position < approveModels.size()) {
				// 刷新bottombutton
				bottomBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
				if (TextUtils.equals("0", sourceType)) {
					if (paylistFragment != null) {
						paylistFragment.setActionMenuEnabled(false);
					}
				} else {
					if (payFragment != null) {
						payFragment.setEditable(false);
					}
				}
				// 控制编辑标志
				if (productFragment != null) {
					productFragment.setMenuVisible(false);
				}
				apprEditable = "0";
			}
		}
		// Reset on every call, so a countersign request keeps the screen open only for the advance
		// that comes right after it.
		endorsed = false;
	}

	@Override
	public void onResult(Object res) {
		// Only the helper's success string counts. It is turned into message 1617, so it advances
		// like a normal approval; any other result is ignored.
		String result = res.toString();
		if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
			Message msg = Message.obtain();
			msg.what = 1617;
			uiHandler.sendMessage(msg);
		}
	}


}
