/*
 * Shows the detail screen for one contract. It fetches the contract from the server, fills a
 * header of amounts and labels, and hosts a ViewPager whose pages are a payment list (flat or
 * grouped), an optional product list and an invoice/attachment page. Server replies and repository
 * results reach the UI through messageHandler, whose what codes decide whether to redraw, reload,
 * show an error or open another screen. The status, editable and paymentType values taken from the
 * loaded model decide which bottom buttons, popup items and fragments appear, so most redraws
 * start in onDetailLoaded. Broadcasts handled in oonReceive and results in onActivityResult lead
 * back to loadDetail, which keeps the screen in step with changes made elsewhere.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easemodel.HadContractModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.chance.SalesChanceSeedActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerDetailActivity;
import com.dorrafen.psa.activity.crm.customer.RotateTextView;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceDetailActivity;
import com.dorrafen.psa.activity.crm.kaipiao.InvoiceFragment;
import com.dorrafen.psa.activity.crm.model.ContractDetailModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.InvoiceDetailModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractDetailActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Points at the most recently created instance. findViewById finishes any earlier instance
     * before replacing this reference, so only one detail screen stays open at a time.
     */
    private static ContractDetailActivity activeInstance;

    private String contractid; // 合同id
    protected TextView attachmentListView;
    private PopupWindow popupWindow;
    protected LinearLayout signDateLayout;
    /**
     * Numeric status code held as text. Several methods pass it to Integer.valueOf, so it must
     * hold digits by the time buttons or labels are drawn. It comes from the intent at first and
     * is then replaced by the loaded model's signatory value.
     */
    private String status;
    protected TextView signDateResView;
    private String docType;
    protected TextView signDateView;
    private String signDate;
    protected String dateFormat;
    protected String accessFlag;
    protected View bgView;
    /**
     * First entry of the latest detail reply. It is null until onDetailLoaded runs, which is why
     * click handlers check it before use.
     */
    private ContractDetailModel contractModel;
    /**
     * Either arrives through the intent, where it also supplies contractid, or is built once from
     * contractModel inside setupPopupItems.
     */
    private HadContractModel hadContractModel;
    private int fragmentType; // 返回列表时回传
    private ViewPager viewPager;
    private ContractProductFragment productFragment;
    private PaymentListFragment paymentFragment;
    private ContractPaymentFragment groupFragment;
    /**
     * Page list given to the pager adapter. The payment page is always first, the product page is
     * present only when productEnabled is "1", and the InvoiceFragment is last, so the invoice
     * page sits at index 2 with products and at index 1 without.
     */
    private ArrayList<Fragment> fragments;
    private String productEnabled; // 是否有产品清单模块
    /**
     * Registered by a fragment through setPaymentRefreshListener. It is called with a fresh
     * contract bundle each time a what=2 message delivers a payment list.
     */
    private BaseContractFragment.OnBundleListener paymentRefreshListener;
    private TextView shAcsetView;
    private TextView acsetView;
    private ImageView adjustAmtIcon;
    private TextView contractTitleView;
    private TextView contractNameView;
    private TextView prodAmtView;
    private TextView invoiceMoneyView;
    private TextView unfinishMoneyView;
    /**
     * Display settings read in initDate. Only the invoice entry and the simplified-module entry
     * are consulted, to derive invoiceOn.
     */
    private Map<String, String> settings;
    private TextView cunOneView;
    /**
     * Set to true just before the start screen opens and to false before the hold screen opens.
     * The CONTRACTSTARTACTIVITY_STRATHOLDON broadcast reads it to choose which buttons to draw.
     */
    protected boolean startFlag;
    private TextView cunTwoView;
    protected String abnormalFlag;
    private TextView cunFourView;
    protected LinearLayout bottomButtonLayout;
    private TextView currencyView;
    protected BottomButtonBar actionBar;
    private TextView cmContCateDescView;
    /**
     * Comes from the model's getShowInvoice value. It is compared with "1" in the read-only path
     * and with readOnlyValue in the button helpers to decide whether the invoice button appears.
     */
    protected String invoiceFlag;
    private TextView mainView;  // 主表
    /**
     * "0" means read-only and "1" allows changes. It is forced to read-only in invoice mode, and
     * when the screen is opened from news by a user who is not the document owner.
     */
    protected String editable;
    private TextView payListView; // 付款计划tab
    protected String customerId;
    private TextView productListView; // 产品清单tab
    private TextView adjustAmtResView;
    protected String ownerCode;
    private TextView adjustAmtView;
    protected String paymentType; // "0"：付款计划列表，其他：分组列表
    private TextView invBalanceResView;
    protected String renewalPeriod;
    private TextView invBalanceView;
    protected String renewalId;
    protected View productView;
    protected String swMultCurn;
    private RotateTextView statusView;
    protected ImageView contractNameIconView;
    private LinearLayout arrowLayout;
    private LinearLayout titleLayout;
    private int greenColor;
    private LinearLayout customerLayout;
    private int orangeColor;
    private LinearLayout contractNameLayout;
    private int redColor;
    private View sideView;
    private NavBarLayout navBar;
    protected View attachmentView;
    /**
     * Approver picked on SelectApproverActivity. A what=5 message clears it.
     */
    private String approver = "";
    private ContractRepository contractManager = ContractRepository.getInstance();
    /**
     * Payment entries from the latest what=2 message. getRemainingAmount sums their received
     * amounts.
     */
    private List<ContractDetailModel> contractList = new ArrayList<>();
    // 合同权值
    protected CrmPrivilegeCache.PrivilegeMode contractPrivilege = CrmPrivilegeCache.PrivilegeMode.none;
    protected CrmPrivilegeCache.PrivilegeMode contractPrivilegeDetail = CrmPrivilegeCache.PrivilegeMode.none;
    /**
     * Low 32 bits of the time of the last accepted click, in milliseconds. The submit, unsubmit
     * and approval-trail actions all share it, so a tap on any of them blocks the others for one
     * second.
     */
    private int lastClickTime = 0;
    // 从mqtt跳转
    private boolean fromMqtt = false;
    protected CrmPrivilegeCache.PrivilegeMode chancePrivilege = CrmPrivilegeCache.PrivilegeMode.none;
    protected CrmPrivilegeCache.PrivilegeMode receiptPrivilege = CrmPrivilegeCache.PrivilegeMode.none;
    /**
     * Selected pager page. 0 is payments. 1 is products when the product module is on and
     * attachments otherwise. 2 is attachments, and is only valid with products on.
     */
    protected int pageIndex = 0;
    /**
     * Given to the payment fragments when they are created, and read by loadPaymentInvoices for
     * checked entries. It starts empty and is never reassigned here, so any entries it holds were
     * added through that shared reference.
     */
    private List<ContractDetailModel> paymentList = new ArrayList<>();
    private String decimalPlaces = ""; // 小数位
    /**
     * True while payments are being picked for invoicing. While it is set, showPauseButtons and
     * showStartButtons draw confirm and cancel instead of the status actions.
     */
    protected boolean editMode = false;
    protected boolean payAddToggle = false; // 点击编辑按钮
    /**
     * Holds "0". It is compared with editable, swMultCurn and invoiceFlag alike.
     */
    protected String readOnlyValue = "0"; // 只读参数
    /**
     * Set by sendListRefresh and cleared by every handler message. While it is set, a
     * contractListActivity broadcast does not trigger loadDetail, so the echo of this screen's own
     * list refresh does not cause a second detail load.
     */
    protected boolean listRefreshing = false;
    protected boolean invoiceMode = false; // 从开票进入
    /**
     * Approval flag passed to the InvoiceFragment. It becomes "0" for status 6 or 7, and nothing
     * here sets it back to "1".
     */
    protected String kaipiaoMode = "1";
    /**
     * Recomputed in initDate from the module settings. Only "1" lets the invoice button appear.
     */
    protected String invoiceOn = "1";

    /**
     * Created with the activity, so it runs on the main thread. Every message first closes the
     * progress dialog and clears listRefreshing. Messages that arrive while the activity is
     * finishing are dropped, so no dialog opens on a closing window.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissDialog();
            listRefreshing = false;
            // what=1 carries the detail list posted by loadContractList. The other codes arrive
            // from the ContractRepository calls that receive this handler.
            switch (msg.what) {
                case 1:
                    try {
                        if (msg.obj != null) {
                            // Any exception while filling the views is swallowed, which leaves the
                            // screen as it was.
                            onDetailLoaded((List<ContractDetailModel>) msg.obj);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    try {
                        if (msg.obj != null) {
                            // The payment list is stored both locally and in the repository
                            // singleton. A null obj clears the repository copy, but contractList
                            // keeps its previous value.
                            contractList = (List<ContractDetailModel>) msg.obj;
                            ContractRepository.getInstance().setPaymentList(contractList);
                        } else {
                            ContractRepository.getInstance().setPaymentList(null);
                        }
                    } catch (Exception e) {
                    }
                    if (paymentRefreshListener != null) {
                        // buildContractBundle dereferences contractModel, so this path needs a
                        // detail load to have completed first.
                        Bundle bundle = buildContractBundle();
                        paymentRefreshListener.onBundle(bundle);
                    }
                    break;
                case 3:
                // Codes 3 and 1430 share one error dialog. It shows the FailureMsgBean
                // description, or a generic system error when obj is null.
                case 1430:
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean bean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(ContractDetailActivity.this, R.string.error,
                                    bean.getDesc(), R.string.ok, null, false);
                        } else {
                            DialogHelper.getInstance().showListDialog(ContractDetailActivity.this, R.string.error,
                                    getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        List list = (List) msg.obj;
                        // The approver list opens SelectApproverActivity with request code 256.
                        // onActivityResult takes the pick and resubmits with that approver.
                        Intent intent = new Intent(ContractDetailActivity.this, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList) list);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 256);
                    }
                    break;
                case 5:
                    // Clears the chosen approver, tells the list screen to refresh and reloads
                    // this contract.
                    approver = "";
                    sendListRefresh();
                    loadDetail();
                    break;
                case 6:
                    // Leaves the screen. When it was opened from a push message, mqttBackBtn
                    // handles the exit and the list refresh is skipped.
                    if (fromMqtt) {
                        mqttBackBtn(ContractDetailActivity.this);
                        break;
                    }
                    sendListRefresh();
                    finish();
                    break;
                case 7:
                case 16:
                case 18:
                case 19:
                    // These codes end any invoice selection before reloading, so refreshContractUi
                    // redraws the normal status buttons.
                    editMode = false;
                    payAddToggle = false;
                    sendListRefresh();
                    loadDetail();
                    break;
                case 1028:
                    try {
                        dismissDialog();
                        if (msg.obj != null) {
                            List list = (List) msg.obj;
                            // Shows the approval trail entries carried in obj.
                            DialogHelper.getInstance().showApproveTrail(list, ContractDetailActivity.this);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1029:
                    try {
                        dismissDialog();
                        if (msg.obj != null) {
                            String errorMess = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(ContractDetailActivity.this,
                                    R.string.error, errorMess, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1285:
                    // arg1 carries a string resource id. Zero falls back to the generic system
                    // error text.
                    int reshId = msg.arg1;
                    try {
                        if (reshId != 0) {
                            DialogHelper.getInstance().showLoadingDialog(ContractDetailActivity.this,
                                    R.string.error, reshId, R.string.ok);
                        } else {
                            DialogHelper.getInstance().showListDialog(ContractDetailActivity.this, R.string.error,
                                    getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles bottom bar taps. The id in each ActionTag is the second argument passed to
     * actionBar.addButton, for example 17 for the confirm button that case 18 adds.
     */
    public BottomButtonBar.ButtonClickListener actionClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            int actionId = ((ActionTag) v.getTag()).getId();
            switch (actionId) {
                case 1: {
                    // The millisecond clock is cut to int before subtracting. Only a gap above
                    // 1000 ms lets the submit go through, so a quick double tap submits once.
                    int now = (int) System.currentTimeMillis();
                    if (Math.abs(now - lastClickTime) > 1000) { // 防止重复点击
                        lastClickTime = now;
                        if (contractModel == null) {
                            return;
                        }
                        submitContract();
                    }
                    break;
                }
                case 2:
                    try {
                        // Asks for confirmation first. The delete request is sent only from the OK
                        // callback, and its result returns through messageHandler.
                        DialogHelper.getInstance().showOkCancelDialog(ContractDetailActivity.this,
                                R.string.overtime_delete_doc, R.string.Message, 0, 0, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (contractModel == null) {
                                            return;
                                        }
                                        contractManager.deleteContract(messageHandler, ContractDetailActivity.this,
                                                contractModel.getContractId());
                                        pDialog.show();
                                    }
                                }, false);
                    } catch (Exception e) {
                    }
                    break;
                case 4: {
                    int nowUn = (int) System.currentTimeMillis();
                    if (Math.abs(nowUn - lastClickTime) > 1000) { // 防止重复点击
                        lastClickTime = nowUn;
                        if (contractModel == null) {
                            return;
                        }
                        // Withdraws the submission under the same one-second guard as submit. The
                        // progress dialog stays up until the handler receives the result.
                        contractManager.unsubmitContract(messageHandler, ContractDetailActivity.this,
                                contractModel.getContractId());
                        pDialog.show();
                    }
                    break;
                }
                case 10: {
                    // Cancels invoice selection. It clears the selection in whichever payment
                    // fragment matches paymentType, then redraws: status 2 gets the pause set, 3
                    // or 6 get the start button, and any other status keeps the current buttons.
                    editMode = false;
                    // 全选状态重置
                    if (TextUtils.equals("0", paymentType)) {
                        paymentFragment.setAllSelected(false);
                    } else {
                        groupFragment.refreshAdapter(false);
                    }
                    payAddToggle = false;
                    // Integer.valueOf throws NumberFormatException for an empty status. This
                    // button exists only after a detail load has set status.
                    int statusValue = Integer.valueOf(status);
                    if (statusValue != 2) {
                        if (statusValue == 3 || statusValue == 6) {
                            showStartButtons();
                        }
                    } else {
                        showPauseButtons();
                    }
                    Log.i("tag", "ll_deleteAndReset_reset==1");
                    break;
                }
                case 15:
                    // Records that a hold was requested before the status screen opens. The
                    // broadcast that screen sends back is read together with startFlag.
                    startFlag = false;
                    ContractStartHoldOnActivity.startHoldOn(ContractDetailActivity.this, contractid,
                            ContractStatusManager.TYPE_HOLD_ON, "");
                    break;
                case 16:
                    ContractStartHoldOnActivity.startHoldOn(ContractDetailActivity.this, contractid,
                            ContractStatusManager.TYPE_FINISH, abnormalFlag);
                    break;
                case 17:
                    // Confirm for invoicing. It requests invoice data only when paymentList has
                    // entries; otherwise nothing happens and the selection stays active.
                    if (paymentList != null && paymentList.size() > 0) {
                        loadPaymentInvoices();
                    }
                    break;
                case 18:
                    // Enters invoice selection. The status buttons are replaced by confirm (17)
                    // and cancel (10), and all payments are preselected in the fragment that
                    // matches paymentType.
                    editMode = true;
                    payAddToggle = true;
                    bottomButtonLayout.removeAllViews();
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    actionBar.addButton(R.string.ok, 17, 0, R.color.White, 0);
                    actionBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
                    // 默认显示全选状态
                    if (TextUtils.equals("0", paymentType)) {
                        paymentFragment.setAllSelected(true);
                        break;
                    }
                    groupFragment.refreshAdapter(true);
                    break;
                case 19:
                    startFlag = true;
                    ContractStartHoldOnActivity.startHoldOn(ContractDetailActivity.this, contractid,
                            ContractStatusManager.TYPE_START, "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the multi-currency setting and the chance and receipt privileges, then the intent
     * extras. The contract id comes from HadContractModel when present and from the contractid
     * extra otherwise. status is read only in the second case. Without an extras bundle,
     * contractid and status stay null.
     */
    private void getIntentData() {
        swMultCurn = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData,
                CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        // 获取页面权限值
        chancePrivilege = CrmPrivilegeCache.getInstance(this).getViewMode();
        receiptPrivilege = CrmPrivilegeCache.getInstance(this).getApproveMode();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromMqtt = bundle.getBoolean("MqttMsg");
            hadContractModel = (HadContractModel) bundle.getParcelable("HadContractModel");
            // Requested starting page, 0 when absent. initFragments lowers 2 to 1 when the product
            // page is absent.
            pageIndex = bundle.getInt("page", 0);
            if (hadContractModel != null) {
                if (!TextUtils.isEmpty(hadContractModel.getContractId())) {
                    contractid = hadContractModel.getContractId();
                } else {
                    contractid = "";
                }
            } else {
                if (!TextUtils.isEmpty(bundle.getString("contractid"))) {
                    contractid = bundle.getString("contractid");
                } else {
                    contractid = "";
                }

                if (!TextUtils.isEmpty(bundle.getString("status"))) {
                    status = bundle.getString("status");
                } else {
                    status = "";
                }
            }
            fragmentType = bundle.getInt("fragment_int");
            // Invoice mode is on only when the invoice extra equals "invoice". It later forces
            // editable to "0" in bundles and hides the action area.
            if (TextUtils.equals("invoice", bundle.getString("invoice"))) {
                invoiceMode = true;
            } else {
                invoiceMode = false;
            }
        }
    }

    /**
     * 初始化固定资源文本。
     */
    private void initResCache() {
        // Reads views found in bindViews, so bindViews must run first. The three colours cached at
        // the end are used for the status label in refreshContractUi.
        TextView prodAmtResView = (TextView) findViewById(R.id.tv_sh_prodamt);
        TextView yikpMoneyResView = (TextView) findViewById(R.id.tv_tc_yikpmoney);
        TextView shoukuanResView = (TextView) findViewById(R.id.tv_tc_shoukuan);
        TextView employeeResView = (TextView) findViewById(R.id.tv_Employee);
        prodAmtResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.qu_ta));
        yikpMoneyResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_yikpmoney));
        shoukuanResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_shoukuan));
        employeeResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
        // 附件
        attachmentListView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attachname));
        shAcsetView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.con_cprice));
        signDateResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_sign_date));
        // 合同类别
        ((TextView) findViewById(R.id.tv_cmcontcatedescres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Category));
        adjustAmtResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.amount_received));
        invBalanceResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_OutstandingAmount));
        mainView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Main));
        payListView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_paymoney));
        productListView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.con_pdct));

        redColor = getResources().getColor(R.color.red);
        greenColor = getResources().getColor(R.color.sc_color_win);
        orangeColor = getResources().getColor(R.color.global_orange);
    }

    /**
     * 付款列表Fragment使用的Bundle。
     */
    private Bundle buildContractBundle() {
        // Requires contractModel to be non-null. price is the getSignDate value passed through
        // stripCommas, and currency is the getSalesMgrName value. In invoice mode the editable
        // entry is overwritten with "0", so the fragment sees read-only.
        Bundle bundle = new Bundle();
        bundle.putString("contractid", contractid);
        bundle.putString("status", status);
        bundle.putString("price", contractManager.stripCommas(contractModel.getSignDate()));
        bundle.putString("currency", contractModel.getSalesMgrName());
        bundle.putBoolean("pay_addToggle", payAddToggle);
        bundle.putString("edate", contractModel.getReqDate());
        bundle.putString("editable", editable);
        if (invoiceMode) {
            bundle.putString("editable", "0");
        }
        return bundle;
    }

    /**
     * 刷新Fragment、状态标签与底部按钮。
     */
    private void refreshContractUi() {
        // The product fragment is updated through the ConProFragment broadcast rather than by a
        // direct call.
        if (productFragment != null) {
            Bundle bundle = buildFragmentBundle();
            contractManager.sendContractBroadcast(this, "ConProFragment", bundle);
        }

        // When pages already exist they get fresh bundles in place. The first call, with no pages
        // yet, builds the pager instead, once paymentType is known from the detail.
        if (fragments != null && fragments.size() > 0) {
            if (TextUtils.equals("0", paymentType)) {
                if (paymentFragment != null) {
                    // Same keys as buildContractBundle, built inline, without the invoice-mode
                    // override of editable.
                    Bundle paymentBundle = new Bundle();
                    paymentBundle.putString("contractid", contractid);
                    paymentBundle.putString("status", status);
                    paymentBundle.putString("price", contractManager.stripCommas(contractModel.getSignDate()));
                    paymentBundle.putString("currency", contractModel.getSalesMgrName());
                    paymentBundle.putBoolean("pay_addToggle", payAddToggle);
                    paymentBundle.putString("edate", contractModel.getReqDate());
                    paymentBundle.putString("editable", editable);
                    paymentFragment.updateFromBundle(paymentBundle);
                    paymentFragment.clearMessages();
                }
            } else if (groupFragment != null) {
                Bundle groupBundle = new Bundle();
                groupBundle.putString("contractid", contractid);
                groupBundle.putString("status", status);
                groupBundle.putString("price", contractManager.stripCommas(contractModel.getSignDate()));
                groupBundle.putString("currency", contractModel.getSalesMgrName());
                groupBundle.putBoolean("pay_addToggle", payAddToggle);
                groupBundle.putString("edate", contractModel.getReqDate());
                groupBundle.putString("editable", editable);
                groupFragment.refreshState(groupBundle);
                groupFragment.initReceiver();
            }
            // Invoice page approval flag: "0" in invoice mode, kaipiaoMode otherwise.
            String approveStatus = "0";
            if (!invoiceMode) {
                approveStatus = kaipiaoMode;
            }
            if ("1".equals(productEnabled)) {
                // The flag is pushed only when the invoice page is current: index 2 with the
                // product page, index 1 without it.
                if (pageIndex == 2) {
                    ((InvoiceFragment) fragments.get(2)).setApproveStatus(approveStatus);
                }
            } else if (pageIndex == 1) {
                ((InvoiceFragment) fragments.get(1)).setApproveStatus(approveStatus);
            }
        } else {
            setupPager();
        }

        // 根据合同状态更新状态标签
        switch (Integer.valueOf(status)) {
            case 1: // 审批通过
                statusView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.approved));
                statusView.setTextColor(greenColor);
                statusView.setBackgroundResource(R.drawable.green_status);
                break;
            case 2: // 已开始
                statusView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.had_begin));
                statusView.setTextColor(greenColor);
                statusView.setBackgroundResource(R.drawable.green_status);
                break;
            // Status 3 and 8 use red text on the bkr_status background. Status 6 shares the green
            // style of 1 and 2.
            case 3:
                statusView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_s_item3));
                statusView.setTextColor(redColor);
                statusView.setBackgroundResource(R.drawable.bkr_status);
                break;
            case 4: // 开放中
                statusView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.open));
                statusView.setTextColor(orangeColor);
                statusView.setBackgroundResource(R.drawable.orange_status);
                break;
            case 6:
                statusView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_won));
                statusView.setTextColor(greenColor);
                statusView.setBackgroundResource(R.drawable.green_status);
                break;
            case 7: // 审批中
                statusView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.pending));
                statusView.setTextColor(orangeColor);
                statusView.setBackgroundResource(R.drawable.orange_status);
                break;
            case 8:
                statusView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ts_reject));
                statusView.setTextColor(redColor);
                statusView.setBackgroundResource(R.drawable.bkr_status);
                break;
            // Other codes leave the label's earlier text and colours in place.
            default:
                break;
        }

        // Read-only contracts get no status actions. Only the invoice button (18) is added, and
        // only when status is "2", invoiceFlag is "1" and invoiceOn is "1"; otherwise the bar
        // keeps whatever it already held.
        if (readOnlyValue.equals(editable)) {
            if (TextUtils.equals(status, "2") && TextUtils.equals("1", invoiceFlag) && TextUtils.equals("1", invoiceOn)) {
                bottomButtonLayout.removeAllViews();
                bottomButtonLayout.setVisibility(View.VISIBLE);
                actionBar.addButton(R.string.invoice, 18, 0, R.color.White, 0);
            }
            return;
        }
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (contractModel == null) {
            return;
        }
        // docType is refreshed from getCurrency here. setupPopupItems shows the approval-trail
        // item only when it is "1".
        docType = contractModel.getCurrency();

        // Editable path. Status 1 hides the bar, 2 gets pause, close and maybe invoice, 3 and 6
        // get start, 4 and 8 get submit and delete, and 7 gets unsubmit. Unknown codes leave the
        // bar empty but visible.
        switch (Integer.valueOf(status)) {
            case 1: // 审批通过
                bottomButtonLayout.setVisibility(View.GONE);
                break;
            case 2: // 已开始
                showPauseButtons();
                break;
            case 3:
                showStartButtons();
                break;
            case 4: // 开放中
                actionBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
                actionBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
                break;
            case 6:
                showStartButtons();
                break;
            case 7: // 审批中
                actionBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
                break;
            case 8:
                actionBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
                actionBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 集中注册固定控件监听。
     */
    private void setListener() {
        // Registers this activity as the click handler for the header views and tabs. onClick
        // dispatches on the view id.
        arrowLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        contractNameIconView.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        mainView.setOnClickListener(this);
        payListView.setOnClickListener(this);
        productListView.setOnClickListener(this);
        attachmentListView.setOnClickListener(this);
        contractNameLayout.setOnClickListener(this);
        adjustAmtView.setOnClickListener(this);
        adjustAmtIcon.setOnClickListener(this);
    }

    @Override
    protected void Destroy() {
        mySendBroadcast("CONTRACTDETAILACTIVITY", 1, null);
        dismissDialog();
        contractManager.clearPaymentList();
    }

    @Override
    protected void findViewById() {
        // Announces the open with code 0. bindViews runs before getIntentData and initResCache
        // because both read the bound views. contractid is set here, before initDate triggers the
        // first load.
        mySendBroadcast("CONTRACTDETAILACTIVITY", 0, null);
        // 新打开实例时，关闭之前的Activity以避免重复显示
        if (activeInstance != null) {
            activeInstance.finish();
        }
        activeInstance = this;
        bindViews();
        getIntentData();
        initResCache();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // actionBar wraps bottomButtonLayout, so the views must already be bound. dateFormat
        // defaults to an empty string when the config preference is missing.
        actionBar = new BottomButtonBar(this, bottomButtonLayout);
        actionBar.setButtonClickListener(actionClickListener);
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        settings = CookieTool.getValues(this, ModuleCodes.displaySettingSp, ModuleCodes.oaCode,
                ModuleCodes.invoiceCode, ModuleCodes.isSimplifiedModule);
        // invoiceOn derivation. An invoice setting of "0" gives "0". An invoice setting of "1"
        // with a simplified setting of "1" gives "0". An invoice setting of "1" with a simplified
        // setting of "0" keeps "1". A missing simplified setting gives "0" unless the invoice
        // setting is also missing.
        invoiceOn = "1";
        if (settings.get(ModuleCodes.invoiceCode) != null && "0".equals(settings.get(ModuleCodes.invoiceCode))) {
            invoiceOn = "0";
        } else if (settings.get(ModuleCodes.isSimplifiedModule) != null) {
            if (TextUtils.equals("1", settings.get(ModuleCodes.invoiceCode))
                    && TextUtils.equals("1", settings.get(ModuleCodes.isSimplifiedModule))) {
                invoiceOn = "0";
            }
        } else {
            invoiceOn = "0";
        }
        setListener();
        // The load starts last, so the listeners and the button bar exist before any reply is
        // handled.
        loadDetail();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        // Creates pDialog, which many handlers show, so this must run before any action. The title
        // follows pageIndex with the product-enabled mapping, and values outside 0 to 2 set no
        // title. The more button opens the popup, which does nothing until the detail has loaded.
        createProgressDialog(this);
        this.navBar = navBar;
        if (pageIndex == 0) {
            navBar.setTitle(R.string.tc_paymoney);
        } else if (pageIndex == 1) {
            navBar.setTitle(R.string.con_pdct);
        } else if (pageIndex == 2) {
            navBar.setTitle(R.string.attachname);
        }

        navBar.setHomeAsUp(this);
        navBar.setNavBarRightBtn2Visible();
        navBar.setNavBarRightBtn5Listener(R.drawable.bar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
        setupHomeIcon();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 256) {
            ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            if (approverInfo == null) {
                return;
            }
            approver = approverInfo.getApprover();
            contractid = approverInfo.getContractid();
            contractManager.submitToNextApp(contractid, approver, this, messageHandler);
            pDialog.show();
        }
        if (requestCode == 160) {
            if ("1".equals(productEnabled)) {
                if (pageIndex == 2) {
                    ((InvoiceFragment) fragments.get(2)).handleActivityResult(requestCode, resultCode, data);
                }
            } else if (pageIndex == 1) {
                ((InvoiceFragment) fragments.get(1)).handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_add: {
                if (contractModel == null) {
                    return;
                }
                // Adding a receipt needs a loaded model and a receipt privilege other than none.
                // The remaining amount is computed before the new screen opens.
                if (receiptPrivilege == CrmPrivilegeCache.PrivilegeMode.none) {
                    return;
                }
                Intent intent = new Intent(this, NewDetailActivity.class);
                String receAmount = getRemainingAmount();
                Bundle bundle = new Bundle();
                bundle.putString("receamount", receAmount);
                bundle.putString("contractid", contractid);
                bundle.putString("price", contractModel.getSignDate());
                bundle.putString("currency", contractModel.getSalesMgrName());
                bundle.putString("decimal", contractModel.getDecimals());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.linear_chance: {
                // The chance id comes from the tag model's getTaskName. setupPopupItems shows this
                // item only when that value is non-empty and the chance privilege is not none.
                ContractDetailModel chanceTag = (ContractDetailModel) v.getTag();
                Intent intent = new Intent(this, SalesChanceSeedActivity.class);
                intent.putExtra("chance", chanceTag.getTaskName());
                Log.i("tag", "linear_chance==");
                startActivity(intent);
                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
                break;
            }
            case R.id.linear_connectproj: {
                // Gathers the payment ids (getType) from the current payment fragment. The flat
                // list comes from initReceiver; the grouped list comes from clearMessages,
                // flattened group by group. The ids are passed to the search screen as paymentids.
                ArrayList<String> arrayList = new ArrayList<>();
                if (TextUtils.equals("0", paymentType)) {
                    if (paymentFragment != null) {
                        List<ContractDetailModel> clearList = paymentFragment.initReceiver();
                        if (clearList != null && clearList.size() > 0) {
                            for (ContractDetailModel model : clearList) {
                                arrayList.add(model.getType());
                            }
                        }
                    }
                } else {
                    if (groupFragment != null) {
                        List<PaymentgrounplistModel> clearList = groupFragment.clearMessages();
                        if (clearList != null && clearList.size() > 0) {
                            for (PaymentgrounplistModel model1 : clearList) {
                                if (model1.getList() != null && model1.getList().size() > 0) {
                                    for (ContractDetailModel model : model1.getList()) {
                                        arrayList.add(model.getType());
                                    }
                                }
                            }
                        }
                    }
                }
                Intent searchIntent = new Intent(this, ProjectSearchActivity.class);
                searchIntent.putExtra("UriType", "findcontract");
                searchIntent.putExtra("customerid", contractModel.getCustomerId());
                searchIntent.putExtra("contractid", contractid);
                searchIntent.putExtra("currency", contractModel.getSalesMgrName());
                searchIntent.putExtra("allowConnect", true);
                searchIntent.putStringArrayListExtra("paymentids", arrayList);
                startActivity(searchIntent);
                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
                break;
            }
            case R.id.linear_eight: {
                ContractDetailModel tag = (ContractDetailModel) v.getTag();
                // Each popup action below sends its request with the tag model's contract id and
                // shows the progress dialog. The result returns through messageHandler.
                contractManager.unsubmitContract(messageHandler, this, tag.getContractId());
                pDialog.show();
                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
                break;
            }
            case R.id.linear_eleven: {
                ContractDetailModel tag = (ContractDetailModel) v.getTag();
                contractManager.deleteContract(messageHandler, this, tag.getContractId());
                pDialog.show();
                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
                break;
            }
            case R.id.linear_nine: {
                ContractDetailModel tag = (ContractDetailModel) v.getTag();
                pDialog.show();
                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
                break;
            }
            case R.id.linear_renewal: // 续约
                ContractStartHoldOnActivity.startRenewal(this, contractid, ContractStatusManager.TYPE_RENEWAL,
                        signDate, renewalPeriod, ownerCode, renewalId);
                popupWindow.dismiss();
                break;
            case R.id.linear_seven: {
                ContractDetailModel tag = (ContractDetailModel) v.getTag();
                pDialog.show();
                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
                break;
            }
            case R.id.linear_six: {
                ContractDetailModel tag = (ContractDetailModel) v.getTag();
                // Close request. Its result returns through messageHandler, like the other popup
                // actions.
                contractManager.closeContract(messageHandler, this, tag.getContractId());
                pDialog.show();
                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
                break;
            }
            case R.id.linear_ten: {
                // The follow request takes an array, here holding one id.
                String[] contractIds = {((ContractDetailModel) v.getTag()).getContractId()};
                contractManager.followContracts(messageHandler, this, contractIds);
                pDialog.show();
                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
                break;
            }
            case R.id.linear_three: {
                ContractDetailModel tag = (ContractDetailModel) v.getTag();
                contractManager.unfollowContract(messageHandler, this, tag.getContractId());
                pDialog.show();
                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
                break;
            }
            case R.id.linear_trail: { // 审批流
                // Shares lastClickTime with the bottom buttons, so any of them blocks this item
                // for one second. The handler's 1028 case shows trail entries and the 1029 case
                // shows an error text.
                int now = (int) System.currentTimeMillis();
                if (Math.abs(now - lastClickTime) > 1000) { // 防止重复点击
                    lastClickTime = now;
                    if (contractModel == null) {
                        return;
                    }
                    contractManager.requestTrailData(messageHandler, contractModel.getContractId(), this);
                    try {
                        pDialog.show();
                    } catch (Exception e) {
                    }
                    popupWindow.dismiss();
                }
                break;
            }
            case R.id.ll_contractname:
                // Opens the customer detail unless the contract is read-only or no model is
                // loaded. In those cases it returns without dismissing anything.
                if (contractModel != null && !"0".equals(editable)) {
                    Intent intent = new Intent(this, CustomerDetailActivity.class);
                    intent.putExtra("customer", contractModel.getCustomerId());
                    intent.putExtra("unDataCustomer_Sign", 0);
                    startActivity(intent);
                    break;
                }
                return;
            case R.id.ll_paymentcompany: { // 账单信息
                // The mode sent to the billing list is worked out in getPaymentCompanyType.
                String type = getPaymentCompanyType();
                ContPayCompanyListActivity.start(this, contractid, customerId, type);
                popupWindow.dismiss();
                break;
            }
            case R.id.ll_team: { // 团队
                Intent intent = new Intent(this, InviteesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "contract_team");
                bundle.putString("contractid", contractid);
                // In invoice mode, "0" is sent under the editable key instead of editor. Otherwise
                // editor is "1" only when editable is "1" and status is neither 7 nor 6.
                if (invoiceMode) {
                    bundle.putString("editable", "0");
                } else if (TextUtils.equals("1", editable)) {
                    if (!TextUtils.equals(status, "7") && !TextUtils.equals(status, "6")) {
                        bundle.putString("editor", "1");
                    } else {
                        bundle.putString("editor", "0");
                    }
                } else {
                    bundle.putString("editor", "0");
                }
                intent.putExtras(bundle);
                startActivity(intent);
                popupWindow.dismiss();
                break;
            }
            case R.id.tv_attachmentlist:
                // The attachment tab is always the last page: index 2 with the product page, 1
                // without.
                if ("1".equals(productEnabled)) {
                    pageIndex = 2;
                } else {
                    pageIndex = 1;
                }
                switchTab(true);
                break;
            case R.id.tv_main: {
                // The main table is a separate activity, not a pager page, so pageIndex is left
                // unchanged.
                Intent intent = new Intent(this, SalesContractActivity.class); // 跳转到主表
                Bundle bundle = new Bundle();
                bundle.putString("contractid", contractid);
                bundle.putString("status", status);
                bundle.putInt("fragment_int", fragmentType);
                bundle.putString("decimal", decimalPlaces);
                bundle.putString("editable", editable);
                if (invoiceMode) {
                    bundle.putString("editable", "0");
                }
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.tv_paylist:
                pageIndex = 0;
                // The payments tab tells the flat fragment setNeedsUpdate(false) and the grouped
                // fragment setNeedRefresh(true) before the pager moves.
                if (TextUtils.equals("0", paymentType)) {
                    paymentFragment.setNeedsUpdate(false);
                } else {
                    groupFragment.setNeedRefresh(true);
                }
                switchTab(true);
                break;
            case R.id.tv_productlist:
                pageIndex = 1;
                switchTab(true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the same way as the home icon. The method returns false for every key, the
        // back key included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onPageSelected(int position) {
        // The pager has already moved, so switchTab(false) only restyles the tabs and title. The
        // status buttons are then redrawn for editable, non-invoice contracts, because the button
        // helpers choose by pageIndex.
        pageIndex = position;
        switchTab(false);

        if (!"0".equals(editable) && !invoiceMode) {
            // 重新设置底部操作按钮
            int statusValue = Integer.valueOf(status);
            if (statusValue != 2) {
                if (statusValue == 3 || statusValue == 6) {
                    showStartButtons();
                }
            } else {
                showPauseButtons();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 100 waits for storage access. When granted, the current invoice page opens its
        // attachment picker. When WRITE_EXTERNAL_STORAGE is denied, a toast explains what is
        // needed.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if ("1".equals(productEnabled)) {
                    if (pageIndex == 2) {
                        ((InvoiceFragment) fragments.get(2)).openAttachment();
                    }
                } else if (pageIndex == 1) {
                    ((InvoiceFragment) fragments.get(1)).openAttachment();
                }
            } else if (permissions != null && permissions.length > 0
                    && (permissions[0] == null ? "" : permissions[0]).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                Toast.makeText(this,
                        ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // The delete extra equal to "delete" closes the screen. Otherwise the detail reloads,
        // unless this screen's own sendListRefresh is still pending.
        if ("contractListActivity".equals(action)) {
            String delete = null;
            if (bundle != null) {
                delete = bundle.getString("delete"); // 删除传了参数
            }

            if (!TextUtils.isEmpty(delete) && "delete".equals(delete)) {
                finish();
            } else if (!listRefreshing) {
                loadDetail();
            }
        } else if ("FINISHCONTRACT".equals(action)) {
            finish();
        } else if ("CONNECTPROJECT".equals(action) || "CustomerUpDataBusiPartnerActivity".equals(action)) {
            Log.i("tag", "CONNECTPROJECT==");
            editMode = false;
            loadDetail();
        } else if ("CONTRACTSTARTACTIVITY_STRATHOLDON".equals(action)) {
            // Return from the start or hold screen. When startFlag is set, pause and close are
            // drawn, plus invoice when invoiceFlag equals readOnlyValue. The reload that follows
            // redraws the bar again from status in refreshContractUi.
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);

            if (startFlag) { // 开始
                actionBar.addButton(R.string.Contract_PauseContract, 15, 0, R.color.White, 0);
                actionBar.addButton(R.string.closed, 16, 0, R.color.White, 0);
                if (readOnlyValue.equals(invoiceFlag)) {
                    actionBar.addButton(R.string.invoice, 18, 0, R.color.White, 0);
                }
            }
            editMode = false;
            payAddToggle = false;
            loadDetail();
        } else if (action.equals("DELETECUSTOM")) {
            loadDetail();
        } else if (TextUtils.equals("CONTRACTSTARTACTIVITY_RENEWAL", action)) {
            if (bundle == null) {
                return;
            }
            // Kept for the next renewal tap, which passes renewalId to the renewal screen.
            renewalId = bundle.getString("renewalid");
        } else if (TextUtils.equals("SalesContractActivity_tui", action)) {
            findViewById(R.id.nav_bar_con_ig).setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("WXFILEAPP_FILE", action)) {
            // A file shared from another app reaches the invoice fragment only when its page is
            // current, as an upload confirmation with an empty list.
            if ("1".equals(productEnabled)) {
                if (pageIndex == 2) {
                    ((InvoiceFragment) fragments.get(2)).showUploadConfirm(new ArrayList<File>());
                }
            } else if (pageIndex == 1) {
                ((InvoiceFragment) fragments.get(1)).showUploadConfirm(new ArrayList<File>());
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // These actions must match those handled in oonReceive. contractListActivity is also the
        // action sendListRefresh broadcasts, which is why listRefreshing exists.
        filter.addAction("contractListActivity");
        filter.addAction("FINISHCONTRACT");
        filter.addAction("CONNECTPROJECT");
        filter.addAction("CONTRACTSTARTACTIVITY_STRATHOLDON");
        // 合同详情需要重新加载
        filter.addAction("DELETECUSTOM");
        filter.addAction("CONTRACTSTARTACTIVITY_RENEWAL");
        filter.addAction("CustomerUpDataBusiPartnerActivity");
        filter.addAction("WXFILEAPP_FILE");
    }

    private void setupPopupLabels(View poplayout) {
        TextView oneView = (TextView) poplayout.findViewById(R.id.tv_one);
        TextView threeView = (TextView) poplayout.findViewById(R.id.tv_three);
        TextView sixView = (TextView) poplayout.findViewById(R.id.tv_six);
        TextView sevenView = (TextView) poplayout.findViewById(R.id.tv_seven);
        TextView eightView = (TextView) poplayout.findViewById(R.id.tv_eight);
        TextView nineView = (TextView) poplayout.findViewById(R.id.tv_nine);
        TextView tenView = (TextView) poplayout.findViewById(R.id.tv_ten);
        TextView elevenView = (TextView) poplayout.findViewById(R.id.tv_eleven);
        TextView twelveView = (TextView) poplayout.findViewById(R.id.tv_twelve);
        TextView thirteenView = (TextView) poplayout.findViewById(R.id.tv_thirteen);
        TextView chanceView = (TextView) poplayout.findViewById(R.id.tv_chance);
        TextView trailView = (TextView) poplayout.findViewById(R.id.tv_trail);
        TextView connectProjView = (TextView) poplayout.findViewById(R.id.tv_connectproj);
        TextView renewalView = (TextView) poplayout.findViewById(R.id.tv_renewal);
        TextView teamView = (TextView) poplayout.findViewById(R.id.tv_team);
        TextView paymentCompanyView = (TextView) poplayout.findViewById(R.id.tv_paymentcompany);

        // Labels come from ResourceCache localized strings, the same way as initResCache.
        oneView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
        threeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unfollow));
        sixView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.closed));
        sevenView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_PauseContract));
        eightView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
        nineView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_StartContract));
        tenView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.follow));
        elevenView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        twelveView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.communication));
        thirteenView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.telephone_messages));
        chanceView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.lookchance));
        trailView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.trail_title));
        connectProjView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.connectcontract));
        renewalView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Renewal));
        teamView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.team));
        paymentCompanyView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Payment_OrderedBy));
    }

    private void showPopup(View anchor) {
        // The popup is rebuilt on each tap, so its items match the current model. Nothing happens
        // before the detail loads.
        if (contractModel == null) {
            return;
        }
        createPopup(contractModel);
        anchor.getLocationOnScreen(new int[2]);
        popupWindow.showAsDropDown(anchor);
    }

    private void sendListRefresh() {
        // The flag is raised before broadcasting, so the copy this screen receives does not reload
        // it a second time. fragment_int tells the list screen which tab to refresh.
        listRefreshing = true;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_int", fragmentType);
        intent.putExtras(bundle);
        intent.setAction("contractListActivity");
        sendBroadcast(intent);
    }

    /**
     * 提交下一级
     */
    private void submitContract() {
        if (contractModel == null) {
            return;
        }
        // Submits with an empty approver. If the handler later receives a what=4 approver list,
        // the user's pick is resubmitted from onActivityResult.
        contractManager.submitToNextApp(contractModel.getContractId(), "", this, messageHandler);
        pDialog.show();
    }

    /**
     * 合同金额减去已收款合计
     */
    private String getRemainingAmount() {
        // Received amounts from contractList are summed and subtracted from the contract price.
        // Example: a price of "1000" with received "300" and "200" gives 1000 - 500 = 500.0,
        // returned as "500.0". An empty contractList returns the full price.
        Double received = 0.0;
        for (ContractDetailModel model : contractList) {
            received = Double.valueOf(contractManager.stripCommas(model.getReceivedAmount())) + received;
        }
        return String.valueOf(Double.valueOf(Double.valueOf(contractManager.stripCommas(contractModel.getSignDate())).doubleValue()
                - received.doubleValue()));
    }

    private String getPaymentCompanyType() {
        // Example. editable "1" with status 7 gives "0". editable "1" with status 2 gives
        // accessFlag. editable "1" with status 4 gives "1". Any other editable value gives "0".
        // Integer.valueOf needs a numeric status on the editable path.
        String type = "1";
        String result = "0";
        if (TextUtils.equals("1", editable)) {
            switch (Integer.valueOf(status)) {
                case 1:
                case 6:
                case 7:
                    type = "0";
                    break;
                case 2:
                    type = accessFlag;
                    break;
                default:
                    break;
            }
            result = type;
        }
        return result;
    }

    private void setupPager() {
        // The product switch is reread from the login data each time the pager is built. It
        // decides whether the product page and tab exist.
        productEnabled = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
                new String[]{CookieTool.UserInfoKeys.swProduct}).get(CookieTool.UserInfoKeys.swProduct);
        Log.i("GRT", "swproduct:" + productEnabled);
        fragments = new ArrayList<>();
        initFragments();
        // Built once per setupPager. refreshContractUi later updates the same fragments instead of
        // rebuilding them.
        ContractPagerAdapter adapter = new ContractPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private void initFragments() {
        if (TextUtils.equals("0", paymentType)) {
            // paymentType "0" selects the flat payment list; any other value selects the grouped
            // one. The grouped fragment gets the decimals and the data list through its arguments
            // instead of its constructor.
            paymentFragment = new PaymentListFragment(this, paymentList, decimalPlaces, "0", contractid);
            Bundle bundle = buildContractBundle();
            paymentFragment.setArguments(bundle);
            fragments.add(paymentFragment);
        } else {
            groupFragment = new ContractPaymentFragment();
            Bundle bundle = buildContractBundle();
            bundle.putString("decimal", decimalPlaces);
            bundle.putParcelableArrayList("data", (ArrayList) paymentList);
            bundle.putString("apreditable", "0");
            groupFragment.setArguments(bundle);
            fragments.add(groupFragment);
        }
        if ("1".equals(productEnabled)) {
            productView.setVisibility(View.VISIBLE);
            productListView.setVisibility(View.VISIBLE);
            productFragment = new ContractProductFragment(this, decimalPlaces, "0");
            Bundle bundle = buildFragmentBundle();
            productFragment.setArguments(bundle);
            fragments.add(productFragment);
        } else {
            // Without the product page the invoice page moves to index 1, so a requested page 2 is
            // lowered to 1.
            if (pageIndex == 2) {
                pageIndex = 1;
            }
            productView.setVisibility(View.GONE);
            productListView.setVisibility(View.GONE);
        }
        if (!invoiceMode && TextUtils.equals("1", editable) && !TextUtils.equals(status, "4")) {
            TextUtils.equals(status, "8");
        }
        // Status 7 or 6 sets kaipiaoMode to "0" before the InvoiceFragment is constructed with it.
        if (TextUtils.equals(status, "7") || TextUtils.equals(status, "6")) {
            kaipiaoMode = "0";
        }
        fragments.add(new InvoiceFragment(this, "CONTRACT", contractid, kaipiaoMode));
    }

    private void bindViews() {
        statusView = (RotateTextView) findViewById(R.id.tv_status);
        contractTitleView = (TextView) findViewById(R.id.tv_contracttitle);
        contractNameView = (TextView) findViewById(R.id.tv_contractname);
        prodAmtView = (TextView) findViewById(R.id.tv_prodamt);
        invoiceMoneyView = (TextView) findViewById(R.id.tv_invoicemoney);
        unfinishMoneyView = (TextView) findViewById(R.id.tv_unfinishmoney);
        cunOneView = (TextView) findViewById(R.id.show_cunone);
        cunTwoView = (TextView) findViewById(R.id.show_cuntwo);
        cunFourView = (TextView) findViewById(R.id.show_cunfour);
        currencyView = (TextView) findViewById(R.id.tv_currency);
        contractNameIconView = (ImageView) findViewById(R.id.iv_contractname);
        customerLayout = (LinearLayout) findViewById(R.id.ll_customer);
        sideView = findViewById(R.id.view_side);
        shAcsetView = (TextView) findViewById(R.id.tv_sh_acset);
        acsetView = (TextView) findViewById(R.id.tv_acset);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        arrowLayout = (LinearLayout) findViewById(R.id.linear_arrow);
        titleLayout = (LinearLayout) findViewById(R.id.linear_title);
        cmContCateDescView = (TextView) findViewById(R.id.tv_cmcontcatedesc);
        mainView = (TextView) findViewById(R.id.tv_main);
        payListView = (TextView) findViewById(R.id.tv_paylist);
        productListView = (TextView) findViewById(R.id.tv_productlist);
        productView = findViewById(R.id.view_product);
        contractNameLayout = (LinearLayout) findViewById(R.id.ll_contractname);
        adjustAmtResView = (TextView) findViewById(R.id.tv_adjustamtres);
        adjustAmtView = (TextView) findViewById(R.id.tv_adjustamt);
        adjustAmtIcon = (ImageView) findViewById(R.id.iv_adjustamt);
        invBalanceResView = (TextView) findViewById(R.id.tv_invbalanceres);
        invBalanceView = (TextView) findViewById(R.id.tv_invbalance);
        signDateLayout = (LinearLayout) findViewById(R.id.ll_signdate);
        signDateResView = (TextView) findViewById(R.id.tv_signdateres);
        signDateView = (TextView) findViewById(R.id.tv_signdate);
        bgView = findViewById(R.id.view_bg);
        // 获取合同权值
        contractPrivilege = CrmPrivilegeCache.getInstance(this).getSubmitMode();
        contractPrivilegeDetail = CrmPrivilegeCache.getInstance(this).getEditMode();
        Log.i("GRT", "con:" + contractPrivilege + "   mode:" + contractPrivilegeDetail);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        attachmentView = findViewById(R.id.view_attachment);
        attachmentListView = (TextView) findViewById(R.id.tv_attachmentlist);
    }

    /**
     * The detail reply goes through loadContractList to the handler's what=1 case and
     * onDetailLoaded. A null URL from UrlBuilder sends nothing, and the screen stays as it was.
     */
    private void loadDetail() {
        /** 获取合同详情*/
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/contract/finddetail",
                "contractid", contractid, "type", "0", "fromto", "0");
        if (url == null) {
            return;
        }
        Log.i("tag", "url==" + url);
        loadContractList(url);
    }

    private void setupHomeIcon() {
        // Same exit rule as the back key: mqttBackBtn after a push message, finish otherwise.
        navBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMqtt) {
                    mqttBackBtn(ContractDetailActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 产品清单Fragment使用的Bundle。
     */
    private Bundle buildFragmentBundle() {
        // Product page arguments carry only the id, status and editable values, with editable
        // forced to "0" in invoice mode.
        Bundle bundle = new Bundle();
        bundle.putString("contractid", contractid);
        bundle.putString("status", status);
        bundle.putString("editable", editable);
        if (invoiceMode) {
            bundle.putString("editable", "0");
        }
        Log.i("GRT", "bundle:" + bundle);
        return bundle;
    }

    public void onDetailLoaded(List<ContractDetailModel> list) {
        // A null or empty list changes nothing. Otherwise every field that the buttons, popup and
        // bundles depend on is taken from the first entry before anything is redrawn.
        if (list != null && list.size() > 0) {
            findViewById(R.id.nav_bar_con_ig).setVisibility(View.VISIBLE);
            navBar.setDoneTextView(0, null);
            contractModel = list.get(0);
            invoiceFlag = contractModel.getShowInvoice();
            customerId = contractModel.getCustomerId();
            editable = contractModel.getEditable();
            docType = contractModel.getCurrency();
            signDate = contractModel.getSignDate();
            ownerCode = contractModel.getOwnerCode();
            paymentType = contractModel.getPaymentType();
            renewalPeriod = contractModel.getRenewalPeriod();
            contractModel.getProjectId();
            renewalId = contractModel.getRenewalId();
            accessFlag = contractModel.getAccess();
            signDateView.setText(DateUtil.formatDate(this, contractModel.getSignDate(), dateFormat));
            // Opened from news by someone other than the document owner, the contract becomes
            // read-only, and the name icon and customer link are disabled.
            if (getIntent() != null && getIntent().getBooleanExtra("isPsaNews", false)
                    && !UserManager.getInstance().isCurrentUser(contractModel.getDocEmp())) {
                editable = readOnlyValue;
                contractNameIconView.setVisibility(View.GONE);
                customerLayout.setEnabled(false);
            }
            contractModel.getShowTransfer();
            abnormalFlag = contractModel.getAbnormal();
            // status and contractid are replaced by the server's values, so later requests use the
            // id the server returned.
            status = contractModel.getSignatory();
            contractid = contractModel.getContractId();
            contractModel.getWfStatus();
            contractNameView.setText(contractModel.getCustomerName());
            prodAmtView.setText(contractModel.getProdAmt());
            invoiceMoneyView.setText(contractModel.getInvoiceAmount());
            // When swMultCurn equals "0", the price is shown without the getSalesMgrName suffix.
            if (TextUtils.equals(readOnlyValue, swMultCurn)) {
                acsetView.setText(contractModel.getSignDate());
            } else {
                acsetView.setText(contractModel.getSignDate() + " " + contractModel.getSalesMgrName());
            }
            unfinishMoneyView.setText(contractModel.getUnfinishAmount());
            String multiCurrency = ContractRepository.getInstance().getServerUrl(this);
            // A non-empty value other than "0" adds the getSalesMgrName value to the currency
            // label and to the adjust and balance amounts.
            if (!TextUtils.isEmpty(multiCurrency) && !multiCurrency.equals("0")) {
                currencyView.setText("(" + contractModel.getSalesMgrName() + ")");
                adjustAmtView.setText(contractModel.getAdjustAmt() + " " + contractModel.getSalesMgrName());
                invBalanceView.setText(contractModel.getInvBalance() + " " + contractModel.getSalesMgrName());
            } else {
                adjustAmtView.setText(contractModel.getAdjustAmt());
                invBalanceView.setText(contractModel.getInvBalance());
            }
            decimalPlaces = contractModel.getDecimals();
            // Decimal places fallback. The model's value is used first, then the login funDecimal,
            // then "2". For example, an empty model value and an empty login value give "2".
            if (TextUtils.isEmpty(decimalPlaces)) {
                decimalPlaces = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
                        new String[]{CookieTool.UserInfoKeys.funDecimal}).get(CookieTool.UserInfoKeys.funDecimal);
                if (TextUtils.isEmpty(decimalPlaces)) {
                    decimalPlaces = "2";
                }
            }
            contractTitleView.setText(contractModel.getContractDesc());
            cmContCateDescView.setText(contractModel.getCatgDesc());
            // Runs after all fields are set, because it reads status, editable and paymentType. On
            // the first load it builds the pager.
            refreshContractUi();
            // Invoice mode overrides what refreshContractUi drew: editable becomes "0", the button
            // bar and status label are hidden, and the sign date row is shown.
            if (invoiceMode) {
                editable = "0";
                bottomButtonLayout.setVisibility(View.GONE);
                signDateLayout.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                bgView.setVisibility(View.VISIBLE);
            }
            // switchTab(true) moves the pager to pageIndex. The popup is then rebuilt from the new
            // model.
            switchTab(true);
            createPopup(contractModel);
        }
    }

    /**
     * Buttons for a started contract (status 2). With products on and the payments page current,
     * editMode switches to confirm and cancel; otherwise pause, close and, when invoiceOn is "1"
     * and invoiceFlag is not "0", invoice. The product and attachment pages get only pause and
     * close. Without products, every page gets pause, close and the conditional invoice button.
     */
    public void showPauseButtons() {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        // productEnabled may still be empty if this runs before setupPager, so it is read from the
        // login data here.
        if (TextUtils.isEmpty(productEnabled)) {
            productEnabled = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
                    new String[]{CookieTool.UserInfoKeys.swProduct}).get(CookieTool.UserInfoKeys.swProduct);
        }
        if ("1".equals(productEnabled)) {
            if (1 != pageIndex && 2 != pageIndex) {
                if (editMode) {
                    bottomButtonLayout.removeAllViews();
                    actionBar.addButton(R.string.ok, 17, 0, R.color.White, 0);
                    actionBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
                } else {
                    actionBar.addButton(R.string.Contract_PauseContract, 15, 0, R.color.White, 0);
                    actionBar.addButton(R.string.closed, 16, 0, R.color.White, 0);
                    if (TextUtils.equals("1", invoiceOn) && !readOnlyValue.equals(invoiceFlag)) {
                        actionBar.addButton(R.string.invoice, 18, 0, R.color.White, 0);
                    }
                }
            } else {
                actionBar.addButton(R.string.Contract_PauseContract, 15, 0, R.color.White, 0);
                actionBar.addButton(R.string.closed, 16, 0, R.color.White, 0);
            }
        } else {
            actionBar.addButton(R.string.Contract_PauseContract, 15, 0, R.color.White, 0);
            actionBar.addButton(R.string.closed, 16, 0, R.color.White, 0);
            if (TextUtils.equals("1", invoiceOn) && !readOnlyValue.equals(invoiceFlag)) {
                actionBar.addButton(R.string.invoice, 18, 0, R.color.White, 0);
            }
        }
    }

    /**
     * Buttons for status 3 or 6. Only the payments page with the product module on and editMode
     * set shows confirm and cancel; every other case shows the start button (19).
     */
    public void showStartButtons() {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(productEnabled)) {
            productEnabled = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
                    new String[]{CookieTool.UserInfoKeys.swProduct}).get(CookieTool.UserInfoKeys.swProduct);
        }
        if ("1".equals(productEnabled)) {
            if (1 == pageIndex) {
                actionBar.addButton(R.string.Contract_StartContract, 19, 0, R.color.White, 0);
            } else if (editMode) {
                bottomButtonLayout.removeAllViews();
                actionBar.addButton(R.string.ok, 17, 0, R.color.White, 0);
                actionBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
            } else {
                actionBar.addButton(R.string.Contract_StartContract, 19, 0, R.color.White, 0);
            }
        } else {
            actionBar.addButton(R.string.Contract_StartContract, 19, 0, R.color.White, 0);
        }
    }

    private void createPopup(ContractDetailModel model) {
        // A new popup is built on each call. Focusable and outside-touchable let a tap outside
        // close it, and a background drawable is set, which outside-touch dismissal needs on older
        // platform versions. The width comes from the capop_width dimension.
        popupWindow = new PopupWindow(this);
        View poplayout = LayoutInflater.from(this).inflate(R.layout.contract_poplayout2, null);
        setupPopupItems(poplayout, model);
        setupPopupLabels(poplayout);
        popupWindow.setContentView(poplayout);
        popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.capop_width));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setAnimationStyle(R.style.AnimationFade);
    }

    public void onInvoicesLoaded(List<InvoiceDetailModel> list) {
        // Opens only the first returned invoice. An empty or null list does nothing.
        if (list != null && list.size() > 0) {
            InvoiceDetailActivity.startWithModel(this, list.get(0));
        }
    }

    private void setupPopupItems(View poplayout, ContractDetailModel model) {
        // The guanzhuflag preference gates the follow items. At 0, both follow and unfollow stay
        // hidden.
        int popFlag = getSharedPreferences("guanzhuflag", Context.MODE_MULTI_PROCESS).getInt("flag", 0);

        LinearLayout oneLayout = (LinearLayout) poplayout.findViewById(R.id.linear_one);
        LinearLayout twoLayout = (LinearLayout) poplayout.findViewById(R.id.linear_two);
        LinearLayout threeLayout = (LinearLayout) poplayout.findViewById(R.id.linear_three);
        LinearLayout fourLayout = (LinearLayout) poplayout.findViewById(R.id.linear_four);
        LinearLayout fiveLayout = (LinearLayout) poplayout.findViewById(R.id.linear_five);
        LinearLayout sixLayout = (LinearLayout) poplayout.findViewById(R.id.linear_six);
        LinearLayout sevenLayout = (LinearLayout) poplayout.findViewById(R.id.linear_seven);
        LinearLayout eightLayout = (LinearLayout) poplayout.findViewById(R.id.linear_eight);
        LinearLayout nineLayout = (LinearLayout) poplayout.findViewById(R.id.linear_nine);
        LinearLayout tenLayout = (LinearLayout) poplayout.findViewById(R.id.linear_ten);
        LinearLayout elevenLayout = (LinearLayout) poplayout.findViewById(R.id.linear_eleven);
        LinearLayout chanceLayout = (LinearLayout) poplayout.findViewById(R.id.linear_chance);
        LinearLayout trailLayout = (LinearLayout) poplayout.findViewById(R.id.linear_trail);
        LinearLayout connectProjLayout = (LinearLayout) poplayout.findViewById(R.id.linear_connectproj);
        LinearLayout renewalLayout = (LinearLayout) poplayout.findViewById(R.id.linear_renewal);
        LinearLayout teamLayout = (LinearLayout) poplayout.findViewById(R.id.ll_team);
        LinearLayout paymentCompanyLayout = (LinearLayout) poplayout.findViewById(R.id.ll_paymentcompany);

        String contractStatus = model.getSignatory();
        String followFlag = model.getEmpName();
        // 开启团队功能
        teamLayout.setVisibility(View.VISIBLE);
        // flag records whether the chance, follow or project item is shown. hasItems stays true
        // unless the renewal item is hidden, in which case it takes flag's value.
        boolean hasItems = true;
        boolean flag;
        // 判断商机权限
        if (chancePrivilege != CrmPrivilegeCache.PrivilegeMode.none && !TextUtils.isEmpty(model.getTaskName())) {
            chanceLayout.setVisibility(View.VISIBLE);
            flag = true;
        } else {
            flag = false;
        }
        if (popFlag == 0) {
            tenLayout.setVisibility(View.GONE);
            threeLayout.setVisibility(View.GONE);
        } else if ("0".equals(followFlag)) {
            tenLayout.setVisibility(View.VISIBLE);
            flag = true;
        } else if ("1".equals(followFlag)) {
            threeLayout.setVisibility(View.VISIBLE);
            flag = true;
        }
        // Status-based items need the submit privilege all. Status 6 and 7 also set kaipiaoMode to
        // "0". Integer.valueOf throws for a non-numeric status.
        switch (Integer.valueOf(contractStatus)) {
            case 1:
            case 2:
                if (CrmPrivilegeCache.PrivilegeMode.all.equals(contractPrivilege)) {
                    sevenLayout.setVisibility(View.VISIBLE);
                    sixLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (CrmPrivilegeCache.PrivilegeMode.all.equals(contractPrivilege)) {
                    nineLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
            case 8:
                CrmPrivilegeCache.PrivilegeMode.all.equals(contractPrivilege);
                break;
            case 6:
                kaipiaoMode = "0";
                if (CrmPrivilegeCache.PrivilegeMode.all.equals(contractPrivilege)) {
                    nineLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                kaipiaoMode = "0";
                CrmPrivilegeCache.PrivilegeMode.all.equals(contractPrivilege);
                break;
            default:
                break;
        }

        // 引用项目
        if (contractModel != null && "1".equals(contractModel.getStatus())) {
            connectProjLayout.setVisibility(View.VISIBLE);
            flag = true;
        } else {
            connectProjLayout.setVisibility(View.GONE);
        }
        try {
            Log.i("tag", "CONNECTPROJECT==2==" + contractModel.getStatus());
        } catch (Exception e) {
        }
        // 续约
        if (!TextUtils.equals("4", contractStatus) && !TextUtils.equals("8", contractStatus)
                && !TextUtils.equals("7", contractStatus) && !TextUtils.equals("0", ownerCode)) {
            renewalLayout.setVisibility(View.VISIBLE);
        } else {
            renewalLayout.setVisibility(View.GONE);
            hasItems = flag;
        }
        // Built only once, from the loaded model. It returns before wiring listeners if no model
        // exists.
        if (hadContractModel == null) {
            hadContractModel = new HadContractModel();
            if (contractModel == null) {
                return;
            }
            hadContractModel.setProjectId(contractModel.getProjectId());
            hadContractModel.setContractDesc(contractModel.getContractDesc());
            hadContractModel.setContractId(contractModel.getContractId());
            hadContractModel.setSalesMgrName(contractModel.getSalesMgrName());
            hadContractModel.setCustomerId(contractModel.getCustomerId());
            hadContractModel.setCustomerName(contractModel.getCustomerName());
            hadContractModel.setReqDate(contractModel.getReqDate());
            hadContractModel.setRemarkText(contractModel.getRemarkText());
            hadContractModel.setEmpName(contractModel.getEmpName());
            hadContractModel.setApproveStatus(contractModel.getApproveStatus());
            hadContractModel.setSignDate(contractModel.getSignDate());
            hadContractModel.setPaymentTerm(contractModel.getPaymentTerm());
            hadContractModel.setSignatory(contractModel.getSignatory());
        }

        // All items route to onClick, and each tag is the model, so the handlers read the contract
        // id from the tapped view.
        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        threeLayout.setOnClickListener(this);
        fourLayout.setOnClickListener(this);
        fiveLayout.setOnClickListener(this);
        sixLayout.setOnClickListener(this);
        sevenLayout.setOnClickListener(this);
        eightLayout.setOnClickListener(this);
        nineLayout.setOnClickListener(this);
        tenLayout.setOnClickListener(this);
        elevenLayout.setOnClickListener(this);
        chanceLayout.setOnClickListener(this);
        trailLayout.setOnClickListener(this);
        connectProjLayout.setOnClickListener(this);
        renewalLayout.setOnClickListener(this);
        teamLayout.setOnClickListener(this);
        paymentCompanyLayout.setOnClickListener(this);

        oneLayout.setTag(model);
        twoLayout.setTag(model);
        threeLayout.setTag(model);
        fourLayout.setTag(model);
        fiveLayout.setTag(model);
        sixLayout.setTag(model);
        sevenLayout.setTag(model);
        eightLayout.setTag(model);
        nineLayout.setTag(model);
        tenLayout.setTag(model);
        elevenLayout.setTag(model);
        chanceLayout.setTag(model);
        trailLayout.setTag(model);
        connectProjLayout.setTag(model);
        connectProjLayout.setTag(model);
        teamLayout.setTag(model);
        paymentCompanyLayout.setTag(model);

        // Whatever the status switch set, the close, pause and start items end up hidden here. The
        // trail item shows when docType is "1".
        sevenLayout.setVisibility(View.GONE);
        sixLayout.setVisibility(View.GONE);
        nineLayout.setVisibility(View.GONE);
        if ("1".equals(docType)) {
            trailLayout.setVisibility(View.VISIBLE);
        }

        // Read-only with at least one optional item: every action is hidden and renewal is shown,
        // with the trail item kept for docType "1". Read-only with no optional item leaves the
        // earlier visibility.
        if (readOnlyValue.equals(editable)) { // 只读状态
            if (hasItems) {
                oneLayout.setVisibility(View.GONE);
                twoLayout.setVisibility(View.GONE);
                threeLayout.setVisibility(View.GONE);
                fourLayout.setVisibility(View.GONE);
                fiveLayout.setVisibility(View.GONE);
                sixLayout.setVisibility(View.GONE);
                sevenLayout.setVisibility(View.GONE);
                eightLayout.setVisibility(View.GONE);
                nineLayout.setVisibility(View.GONE);
                tenLayout.setVisibility(View.GONE);
                elevenLayout.setVisibility(View.GONE);
                chanceLayout.setVisibility(View.GONE);
                trailLayout.setVisibility(View.GONE);
                connectProjLayout.setVisibility(View.GONE);
                renewalLayout.setVisibility(View.VISIBLE);

                if ("1".equals(docType)) {
                    trailLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (!hasItems && "1".equals(docType)) { // 审批流
            trailLayout.setVisibility(View.VISIBLE);
        }
    }

    public void loadContractList(String url) {
        // GET request. Code "2" parses datas into models and posts them as what=1. Code "1" closes
        // the screen. Any other code, and any parse failure, leaves the screen unchanged.
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.get(this, url, 1, false, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject jsonObj = (JSONObject) obj;
                    if ("2".equals(jsonObj.getString("code"))) {
                        JSONArray jsonArry = jsonObj.getJSONArray("datas");
                        List<ContractDetailModel> list = new ArrayList<ContractDetailModel>();
                        for (int i = 0; i < jsonArry.length(); i++) {
                            list = new ArrayList<ContractDetailModel>();
                            JSONObject obj0 = jsonArry.getJSONObject(i);
                            ContractDetailModel model = new ContractDetailModel();

                            // getString throws JSONException for a missing key, so each of these
                            // reads is wrapped and a missing key just leaves that field unset. The
                            // optString reads below yield "" instead.
                            try {
                                model.setContractId(obj0.getString("contractid"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setContractDesc(obj0.getString("contractdesc"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setCustomerId2(obj0.getString("custid"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setCustomerName(obj0.getString("custname"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setSignatory(obj0.getString("stutas"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setEmpName(obj0.getString("isvip"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setSignDate(obj0.getString("price"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setBDate(obj0.getString("finishamount"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setEDate(obj0.getString("invoiceamount"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setPrice(obj0.getString("unfinishamount"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setProjectName(obj0.getString("receiptamt"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setCurrency(obj0.getString("showflow"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setReqDate(obj0.getString("edate"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setSalesMgrName(obj0.getString("currency"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setTaxRate(obj0.getString("decimals"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setRemarkText(obj0.getString("grpimid"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setPaymentTerm(obj0.getString("signtory"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setProjectId(obj0.getString("bdate"));
                            } catch (Exception e) {
                            }
                            try {
                                model.setPlusSign(obj0.getString("prodamt"));
                            } catch (Exception e) {
                            }

                            model.setOwnerName(obj0.optString("tid"));
                            model.setSubject(obj0.optString("showtransfer"));
                            model.setStatus(obj0.optString("showrelproj"));
                            model.setTaskName(obj0.optString("chanceid"));
                            model.setUnit(obj0.optString("wfstatus"));
                            model.setDocNo(obj0.optString("abnormal"));
                            model.setLineNo(obj0.optString("editable"));
                            model.setShowInvoice(obj0.optString("showinvoice"));
                            model.setTaxAmount(obj0.optString("empname"));
                            model.setTotalAmount(obj0.optString("docemp"));
                            model.setCreateBy(obj0.optString("cmcontcateistermgroup"));
                            model.setPayStatus(obj0.optString("cmcontcaterenewable"));
                            model.setCreateTime(obj0.optString("cmcontcatereminddays"));
                            model.setUpdateBy(obj0.optString("renewalid"));
                            model.setUpdateTime(obj0.optString("signdate"));
                            model.setDeptName(obj0.optString("cmcontcatedesc"));
                            model.setDeptCode(obj0.optString("adjustamt"));
                            model.setCustomerId(obj0.optString("invbalance"));
                            model.setAttachUrl(obj0.optString("isupload"));
                            model.setAttachName(obj0.optString("access"));
                            model.setSealNo(obj0.optString("amtcollected"));
                            list.add(model);
                        }
                        // The list goes to messageHandler, whose what=1 case calls onDetailLoaded
                        // and fills the views.
                        Message msg = Message.obtain();
                        msg.obj = list;
                        msg.what = 1;
                        messageHandler.sendMessage(msg);
                    } else if ("1".equals(jsonObj.getString("code"))) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    public void loadPaymentInvoices() {
        // Ids (getType) of the checked entries in paymentList form a JSON array. An empty array is
        // still sent if nothing is checked.
        JSONArray array = new JSONArray();
        for (ContractDetailModel model : paymentList) {
            if (model.isChecked()) {
                array.put(model.getType());
            }
        }

        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/contract/paymentinvoiceinfo");
        if (url == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("contractid", contractid);
        params.put("paymentids", array.toString());
        params.put("custid", customerId);

        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        // POST with the contract id, the payment ids as a JSON string and the customer id.
        asyncAndroidHttpUtil.post(this, url, params, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject jsonObj = (JSONObject) obj;
                    if ("2".equals(jsonObj.getString("code"))) {
                        JSONArray jsonArry = jsonObj.getJSONArray("datas");
                        if (jsonArry != null && jsonArry.length() > 0) {
                            // fastjson maps datas onto InvoiceDetailModel. Only a non-empty reply
                            // with code "2" opens the invoice screen.
                            List<InvoiceDetailModel> list = new ArrayList<InvoiceDetailModel>(
                                    JSON.parseArray(jsonArry.toString(), InvoiceDetailModel.class));
                            onInvoicesLoaded(list);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    private void switchTab(boolean flag) {
        // Restyles the tabs and title for pageIndex. flag moves the pager as well; it is false
        // when the pager itself reported the change. The attachment page hides the bottom bar.
        // Without products, index 1 is the attachment page.
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (pageIndex == 0) {
            payListView.setTextColor(getResources().getColor(R.color.black));
            productListView.setTextColor(getResources().getColor(R.color.greay));
            mainView.setTextColor(getResources().getColor(R.color.greay));
            attachmentListView.setTextColor(getResources().getColor(R.color.greay));
            if (flag) {
                viewPager.setCurrentItem(0, false);
            }
            navBar.setTitle(R.string.tc_paymoney);
        } else if (pageIndex == 1) {
            if ("1".equals(productEnabled)) {
                payListView.setTextColor(getResources().getColor(R.color.greay));
                productListView.setTextColor(getResources().getColor(R.color.black));
                mainView.setTextColor(getResources().getColor(R.color.greay));
                attachmentListView.setTextColor(getResources().getColor(R.color.greay));
                if (flag) {
                    viewPager.setCurrentItem(1, false);
                }
                navBar.setTitle(R.string.con_pdct);
            } else {
                payListView.setTextColor(getResources().getColor(R.color.greay));
                productListView.setTextColor(getResources().getColor(R.color.greay));
                mainView.setTextColor(getResources().getColor(R.color.greay));
                attachmentListView.setTextColor(getResources().getColor(R.color.black));
                if (flag) {
                    viewPager.setCurrentItem(1, false);
                }
                navBar.setTitle(R.string.attachname);
                bottomButtonLayout.setVisibility(View.GONE);
            }
        } else if (pageIndex == 2) {
            payListView.setTextColor(getResources().getColor(R.color.greay));
            productListView.setTextColor(getResources().getColor(R.color.greay));
            mainView.setTextColor(getResources().getColor(R.color.greay));
            attachmentListView.setTextColor(getResources().getColor(R.color.black));
            if (flag) {
                viewPager.setCurrentItem(2, false);
            }
            navBar.setTitle(R.string.attachname);
            bottomButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lets a payment fragment receive the contract bundle whenever a what=2 payment list arrives.
     */
    public void setPaymentRefreshListener(BaseContractFragment.OnBundleListener listener) {
        paymentRefreshListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contractdetail_layout2;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Serves the fragments list as pages.
     */
    class ContractPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public ContractPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            // Notifies right after storing the list so the pager reads the new page count.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments != null ? fragments.get(position) : null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so each notifyDataSetChanged makes the pager rebind
            // its pages from the list.
            return POSITION_NONE;
        }
    }
}
