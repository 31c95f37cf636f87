/*
 * Shows the signed-in employee's expense requests that have not yet been submitted, and lets the
 * user select, delete, add, scan invoices and submit them. loadExpenseList asks parseData for the
 * list, and the reply comes back through handler, which fills the adapter and marks all rows
 * selected. Pressing submit clears the per-submission fields and then runs the steps in order:
 * optional purpose popup, accounting entity (loadAccountingEntities or handleAccountingEntities),
 * the related-cash question (checkRelateCash or handleRelateCash), and the bank account
 * (chooseBank, showLookupPicker, or broadcasts from other screens in oonReceive). The chain ends
 * in submitExpense. Server replies return to handler by message code; a budget prompt or an
 * approver choice leads on to submitDocs. The bank fields, cashReqIds, accountingEntityId,
 * expPurpose, reqId, validBudget and nextApproval are set by earlier steps and read when the
 * request parameters are built, so the steps must keep this order.
 */
package com.dorrafen.psa.activity.expenses;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.cash.model.AccountingentityModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.docdesc.DocDescLoader;
import com.dorrafen.psa.activity.expenses.activity.ExpenseDocListActivity;
import com.dorrafen.psa.activity.expenses.activity.ExpenseInvoiceListActivity;
import com.dorrafen.psa.activity.expenses.activity.ExpenseOtherBankActivity;
import com.dorrafen.psa.activity.expenses.activity.ExpenseRelateCashActivity;
import com.dorrafen.psa.activity.expenses.activity.ExpenseTypeActivity;
import com.dorrafen.psa.activity.expenses.manager.ExpenseDocListManager;
import com.dorrafen.psa.activity.me.model.BankInfoModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.ProgressDialog2;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.expense.adapter.ExpenseListAdapter;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.model.expense.ExpenseModel;
import com.dorrafen.psa.model.parsedata.ExpenseDocOperationParseData;
import com.dorrafen.psa.model.parsedata.ExpensesParseDate;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.RejectKeys;
import com.dorrafen.psa.scan.CaptureActivity;
import com.dorrafen.psa.tool.AppDataLoader;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：费用申请列表
 */
public class ExpensesActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        DocDescLoader.DescListener {
    /**
     * Preference file name and keys for the cached collection bank account. saveBankCache writes
     * these entries and loadBankPrefs reads them back. SAVE_CACHE_KEY is also stored as its own
     * value, so chooseBank can tell that a cache was written.
     */
    public static String CATCH_BANK_PREF_NAME = "EXP_CATCHEBANK";
    public static String BANK_DESC_KEY = "EXP_BANKDESC";
    public static String BANK_CODE_KEY = "EXP_BANKCODE";
    public static String ACCOUNT_NAME_KEY = "EXP_ACCOUNTNAME";
    public static String ACCOUNT_NO_KEY = "EXP_ACCOUNTNO";
    public static String SAVE_CACHE_KEY = "EXP_SAVECACHE";
    public static String BRANCH_ID_KEY = "EXP_BRANCHID";
    public static String BRANCH_DESC_KEY = "EXP_BRANCHDESC";

    // 贷款非贷款字段
    protected String relateCashFlag;
    /**
     * Seeded from login data in initDate. The submit flow overwrites it with the entity fixed by
     * the selected documents or picked by the user, and it is sent as "accountingentity".
     */
    protected String accountingEntityId;
    protected String empId;
    /**
     * Read from login data; the value "1" makes the submit flow resolve an accounting entity
     * before the cash and bank steps.
     */
    protected String entityPolicyFlag;
    protected String legalEntityTitle;
    // 关联现金账户ID
    protected String cashReqIds;
    /**
     * Collection account fields. They are filled from the preference cache, from bankInfos or from
     * a broadcast, emptied on every bottom-button press, and sent with both submit requests, where
     * a null is sent as an empty string.
     */
    protected String accountName;
    protected String accountNo;
    protected String bankDesc;
    protected String bankCode;
    protected String branchId;
    protected String branchDesc;
    /**
     * Marker read by loadBankPrefs; it equals SAVE_CACHE_KEY only after saveBankCache has run at
     * least once.
     */
    protected String savedSaveCache;
    private String expPurpose; // 费用申请目的
    //许可和电子发票启用标识
    private String expenseLicense, eleInvoiceEnabled;
    /**
     * Passed to the entity picker screen under "cache"; it is reset to empty on every
     * bottom-button press.
     */
    protected String cacheKey;
    protected String loanMsgTitle;
    protected String collectionAccountTitle;
    /**
     * Endpoint queried by checkRelateCash, together with the current accountingEntityId.
     */
    protected String relateCashPath = "/app/exp/isrelatecash";
    /**
     * Decides how showLookupPicker reads a selection. True treats the key as the yes/no loan
     * answer; false treats the index as a position in bankInfos. chooseBank sets it false before
     * showing accounts, and each button press sets it back to true.
     */
    protected boolean bankSelectMode = true;
    /**
     * Set only by the electronic invoice button. It makes loadAccountingEntities pass its result
     * to showEntityPicker instead of handleAccountingEntities.
     */
    protected boolean isEleInvoiceScan = false;
    protected String docDesc;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar buttonBar;
    /** 选择法人实体 */
    protected int requestCode = 9000;
    /**
     * "-1" means no selected document of invoice type "1" has fixed an entity yet; the submit
     * branch sets it from the first such document.
     */
    protected String selectedEntityId = "-1";
    private ListView listView;
    private NavBarLayout navBar;
    /**
     * Rows shown by the adapter, replaced on every list load; onContextItemSelected indexes into
     * it with the context-menu position.
     */
    private List<ExpenseModel> expenseModels;
    private ExpenseListAdapter expenseAdapter;
    /**
     * Overdue documents delivered with message 1175 and shown by handleOverTimeDocs.
     */
    private List<OverTimeDocListModel> overTimeDocs;
    private int selectedPosition;
    // 添加费用描述选择器
    protected DocDescLoader approverSelector;
    /**
     * Replies posted by parseData, docOperationData and HttpUtil land here on the main thread.
     * Messages that arrive after the activity starts finishing are dropped, and the progress
     * dialog is closed before msg.what is examined.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            dismissDialog();
            // Code 905 shows the localized generic system error; dialog failures are swallowed.
            if (msg.what == 905) {
                try {
                    DialogHelper.getInstance().showListDialog(ExpensesActivity.this, R.string.error, ResourceCache.getInstance(ExpensesActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                } catch (Exception e) {
                }
            } else if (msg.what == 1333) {
                // Code 1333 carries the fetched list. The adapter is installed even when the list
                // is null, but selection is synced only for a non-null list, so three loaded rows
                // leave three selected documents.
                expenseModels = (List<ExpenseModel>) msg.obj;
                expenseAdapter = new ExpenseListAdapter(ExpensesActivity.this, expenseModels);
                listView.setAdapter(expenseAdapter);

                if (expenseModels == null) return;
                syncSelectedList();
            } else if (msg.what == 1175) {
                // Code 1175 carries overdue documents; handleOverTimeDocs shows them and then
                // reloads the list.
                overTimeDocs = (List<OverTimeDocListModel>) msg.obj;

                handleOverTimeDocs(); // 处理超时单据的展示
            } else if (msg.what == 1429) {
                // Code 1429 only reloads the list.
                loadExpenseList();
            } else if (msg.what == 1096) {
                // Code 1096 carries approver choices and opens SelectApproverActivity with request
                // code 1. The pick comes back through the non-9000 branch of onActivityResult,
                // which calls submitDocs.
                List approvers = (List) msg.obj;
                if (approvers == null) return;
                Intent intent = new Intent(ExpensesActivity.this, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList) approvers);
                intent.putExtras(bundle);
                intent.putExtra("NNUM", 1);
                startActivityForResult(intent, 1);
            } else if (msg.what == 1808) {
                // Codes 1808 and 1097 show the failure list when a bean is attached and otherwise
                // reload. showFailureList itself reloads when the bean's list is empty.
                Object obj = msg.obj;
                if (obj != null) {
                    FailureMsgBean failureMsgBean = (FailureMsgBean) obj;
                    if (failureMsgBean != null) {
                        showFailureList(failureMsgBean);
                    }else {
                        loadExpenseList();  // 重新加载列表
                    }
                }else {
                    loadExpenseList();  // 重新加载列表
                }
            } else if (msg.what == 1097) {
                Object obj = msg.obj;
                if (obj != null) {
                    FailureMsgBean failureMsgBean = (FailureMsgBean) obj;
                    if (failureMsgBean == null) {
                        loadExpenseList();  // 重新加载列表
                    } else {
                        showFailureList(failureMsgBean);
                    }
                } else {
                    loadExpenseList();  // 重新加载列表
                }
            } else if (msg.what == 1137) {
                loadExpenseList();
            } else if (msg.what == 1801) {
                // Code 1801 shows the attached description if there is one, then reloads in every
                // case, even when the dialog throws.
                try {
                    if (msg.obj != null) {
                        FailureMsgBean obj = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(ExpensesActivity.this, R.string.error, obj.getDesc(), R.string.ok, null, false);
                    }
                } catch (Exception e) {
                }
                loadExpenseList();
            } else if (msg.what == 1283) {
                // Code 1283 reloads first, then shows the attached message with a Continue button.
                // Continue resends through submitDocs with validBudget "0", reusing reqId (taken
                // from the bean only when reqId is empty) and the nextApproval saved by the last
                // submitDocs call.
                loadExpenseList();
                Object obj = msg.obj;
                if (obj != null) {
                    FailureMsgBean bean = (FailureMsgBean) obj;
                    String desc = bean.getDesc();
                    if (TextUtils.isEmpty(reqId)) reqId = bean.getReqid();
                    try{
                        DialogHelper.getInstance().showListDialogWithCancel(ExpensesActivity.this, R.string.PromptMessage, desc, R.string.Public_Continue, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                validBudget = "0";
                                submitDocs(reqId, nextApproval);
                            }
                        }, null, false);
                    }catch (Exception e) { }
                }
            } else if (msg.what == 1138) {
                // Codes 1138, 1334 and 1091 show the attached description as an error. A missing
                // or differently typed object ends up in the swallowed exception, and 1091 also
                // checks for null first.
                try {
                    String desc = ((FailureMsgBean) msg.obj).getDesc();
                    DialogHelper.getInstance().showListDialog(ExpensesActivity.this, R.string.error,
                            desc, R.string.ok, null,false);
                }catch (Exception e) {
                }
            } else if (msg.what == 1334) {
                try {
                    String desc = ((FailureMsgBean) msg.obj).getDesc();
                    DialogHelper.getInstance().showListDialog(ExpensesActivity.this, R.string.error,
                            desc, R.string.ok, null,false);
                }catch (Exception e) {
                }
            } else if (msg.what == 1091) {
                try {
                    if (msg.obj != null) {
                        String desc = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ExpensesActivity.this, R.string.error,
                                desc, R.string.ok, null, false);
                    }
                } catch (Exception e) {
                }
            } else if (msg.what == 1285) {
                // Code 1285 carries the error's string resource id in arg1 rather than in obj.
                try {
                    DialogHelper.getInstance().showErrorDialog(ExpensesActivity.this, R.string.error, msg.arg1, R.string.ok);
                } catch (Exception e) {
                    Logger.getLogger(TAG).debug(e.getMessage());
                }
            }

        }
    };
    // 底部按钮点击
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The tag's id chooses the action. All per-submission fields are cleared first, so an
            // account, cash ids, purpose or entity left from an earlier attempt cannot travel with
            // this one.
            ActionTag actionTag = (ActionTag) view.getTag();
            bankSelectMode = true;
            cashReqIds = "";
            bankCode = "";
            bankDesc = "";
            accountName = "";
            accountNo = "";
            branchId = "";
            branchDesc = "";
            expPurpose = "";
            isEleInvoiceScan = false;
            cacheKey = "";
            selectedEntityId = "-1";
            switch (actionTag.getId()) {
                case 1:// 提交列表
                    // Nothing happens for a null selection; an empty selection only shows the
                    // "select something to submit" prompt.
                    if (selectedExpenses == null) return;
                    if (selectedExpenses.size() == 0) {
                        try {
                            DialogHelper.getInstance().showListDialog(ExpensesActivity.this, R.string.Message, ResourceCache.getInstance(ExpensesActivity.this).getLocalizedString(R.string.select_submit), R.string.ok, null, false);
                        } catch (Exception e) {
                        }
                    } else {
                        // Each new submission starts with validBudget "1"; only the Continue path
                        // of message 1283 sends "0".
                        validBudget = "1";
                        // 发票类型为1的单据须属于同一法人实体
                        for (ExpenseModel model : selectedExpenses) {
                            // Only invoice type "1" documents constrain the entity. The first one
                            // fixes selectedEntityId, and a later one with a different entity
                            // aborts with a tip. Example: A(type 1, X), B(type 0, Y), C(type 1, Z)
                            // stops at C, while B is ignored.
                            if (TextUtils.equals("1", model.getInvoicetype())) {
                                if (TextUtils.equals("-1", selectedEntityId)) {
                                    selectedEntityId = model.getAccountingentity();
                                }
                                if (!TextUtils.equals(selectedEntityId, model.getAccountingentity())) {
                                    DialogHelper.getInstance().showListDialog(ExpensesActivity.this, R.string.Message, ResourceCache.getInstance(ExpensesActivity.this).getLocalizedString(R.string.Exp_ListTips), R.string.ok, null, false);
                                    return;
                                }
                            }
                        }
                        // With purpose lookups present, the routing runs inside the popup callback
                        // after a purpose is chosen. Without them the same routing runs at once.
                        // Routing: when entityPolicyFlag is "1" and no entity is fixed, group
                        // cookie "0" loads the entity list; a fixed entity replaces
                        // accountingEntityId; then relateCashFlag "1" queries related cash, and
                        // anything else goes straight to bank choice.
                        if (purposeLookups != null && purposeLookups.size() != 0) {
                            // 先选择费用申请目的
                            DialogHelper.getInstance().showLookupPopup(ExpensesActivity.this, "", purposeLookups, false, new CheckLookupDialog.OnLookupSelectedListener() {
                                @Override
                                public void onSelected(String key, int index) {
                                    expPurpose = key;
                                    if (TextUtils.equals("1", entityPolicyFlag)) {
                                        String entityMode = CommonUtils.getGroupCookie(ExpensesActivity.this);
                                        if (TextUtils.equals("-1", selectedEntityId)) {
                                            if (TextUtils.equals("0", entityMode)) {
                                                loadAccountingEntities();
                                            } else if (TextUtils.equals("1", relateCashFlag)) {
                                                checkRelateCash();
                                            } else {
                                                chooseBank();
                                            }
                                        } else {
                                            // An entity fixed by the selected documents takes
                                            // precedence over the login default.
                                            accountingEntityId = selectedEntityId;
                                            if (TextUtils.equals("1", relateCashFlag)) {
                                                checkRelateCash();
                                            } else {
                                                chooseBank();
                                            }
                                        }
                                    } else if (TextUtils.equals("1", relateCashFlag)) {
                                        checkRelateCash();
                                    } else {
                                        chooseBank();
                                    }
                                }
                            }, false);
                        } else if (TextUtils.equals("1", entityPolicyFlag)) {
                            // Same routing as in the purpose callback above, just without the
                            // purpose step.
                            String entityMode = CommonUtils.getGroupCookie(ExpensesActivity.this);
                            if (TextUtils.equals("-1", selectedEntityId)) {
                                if (TextUtils.equals("0", entityMode)) {
                                    loadAccountingEntities();
                                } else if (TextUtils.equals("1", relateCashFlag)) {
                                    checkRelateCash();
                                } else {
                                    chooseBank();
                                }
                            } else {
                                accountingEntityId = selectedEntityId;
                                if (TextUtils.equals("1", relateCashFlag)) {
                                    checkRelateCash();
                                } else {
                                    chooseBank();
                                }
                            }
                        } else if (TextUtils.equals("1", relateCashFlag)) {
                            checkRelateCash();
                        } else {
                            chooseBank();
                        }
                    }

                    break;
                case 14: // 打开类型选择界面
                    // The same clear runs before scanning (case 30) and in Destroy.
                    ExpenseDocListManager.getInstance().clear();
                    ExpenseTypeActivity.start(ExpensesActivity.this, null);
                    break;
                case 17: // 扫描电子发票
                    // The flag must be set before the request so that the entity reply is routed
                    // to showEntityPicker.
                    isEleInvoiceScan = true;
                    loadAccountingEntities();
                    break;
                case 30: // 扫描发票
                    ExpenseDocListManager.getInstance().clear();
                    //判断是否需要请求相机权限
                    if(processingAuthorityNotification("android.permission.CAMERA")) {
                        Intent intent = new Intent(ExpensesActivity.this, CaptureActivity.class);
                        intent.putExtra("titleName", R.string.qr_code);
                        startActivity(intent);
                    }

                    break;
            }
        }
    };
    private String TAG = "ExpensesActivity";
    /** 发送httpurl请求 */
    private ExpensesParseDate parseData = new ExpensesParseDate();
    /**
     * Documents whose reqids buildSubmitParams sends. It is refilled with every loaded document by
     * syncSelectedList and then edited by toggleExpenseSelection.
     */
    private List<ExpenseModel> selectedExpenses = new ArrayList<ExpenseModel>();
    private ProgressDialog2 loadingDialog = null;

    /**
     * Shared instance through which submitDocs posts its request; the reply reaches handler.
     */
    private ExpenseDocOperationParseData docOperationData = ExpenseDocOperationParseData.getInstance();
    /**
     * Controls the right-hand nav button; it defaults to true and is overwritten by initNavBar and
     * onResume.
     */
    private boolean showRejectDocs = true;
    /**
     * Document id sent by submitDocs and passed to the entity request. It is replaced by the
     * approver group code in onActivityResult, and filled from a 1283 bean only when empty.
     */
    private String reqId = "";
    private String userName = "";
    private String currentDate = "";
    private String validBudget = "1"; // 验证预算
    private String nextApproval = ""; // 选择审核人保存方法调用

    /** Option list for loan choices */
    protected List<LookupModel> yesNoOptions = new ArrayList<LookupModel>();
    /** Option list for bank accounts */
    protected List<LookupModel> bankLookups = new ArrayList<LookupModel>();

    /**
     * Loaded from LookupCache under "EXPENSEPURPOSE"; when it is null or empty, the submit flow
     * skips the purpose popup.
     */
    protected List<LookupModel> purposeLookups = new ArrayList<LookupModel>();

    /**
     * Saved accounts read in initDate. An entry with bank code "other" stands for manual entry and
     * is skipped by automatic selection.
     */
    protected List<BankInfoModel> bankInfos = new ArrayList<BankInfoModel>();

    @Override
    protected void findViewById() {
        // Views are bound first, and user data is read before the lookups because initLookups
        // formats docDesc with userName and currentDate.
        bindViews();
        // 个人信息
        initUserData();
        initLookups();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Reads every switch this screen needs from CookieTool, builds the bottom bar, and ends by
        // loading the list. Buttons are added in the order add, scan invoice, electronic invoice,
        // submit. For example, both electronic invoice flags at "1" outside the special region
        // gives add, electronic invoice, submit.
        eleInvoiceEnabled = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.region, Context.MODE_MULTI_PROCESS);
        expenseLicense = CookieTool.getValue(this, "ExpenseLiscense_sp", "expaccount", Context.MODE_MULTI_PROCESS);
        purposeLookups = LookupCache.getInstance(this).getLookupList("EXPENSEPURPOSE");

        entityPolicyFlag = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.multiAccount, Context.MODE_MULTI_PROCESS);
        empId = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId}).get("empid");
        accountingEntityId = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.accountingEntity, Context.MODE_MULTI_PROCESS);
        // 初始化账户数据
        bankInfos = BankInfoLoader.readList(this, AppDataLoader.bankInfoListKey);
        // Rebuilt from scratch so that positions line up one-to-one with bankInfos; a null or
        // empty bankInfos leaves an empty picker.
        bankLookups = new ArrayList<LookupModel>();
        if (bankInfos != null && bankInfos.size() > 0) {
            for (BankInfoModel infos : bankInfos) {
                LookupModel lookupModel = new LookupModel(infos.getBankcode(), infos.getBankdesc());
                bankLookups.add(lookupModel);
            }
        }
        Map<String, String> map = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.isSupportCash});
        // "1" means related cash must be considered during submission, either through
        // checkRelateCash or through an entity's own flag.
        relateCashFlag = map.get(CookieTool.UserInfoKeys.isSupportCash);
        Map<String, String> map_ = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.isInvoiceScanning});
        String isInvoiceScanning = map_.get(CookieTool.UserInfoKeys.isInvoiceScanning);
        //初始化底部工具栏
        buttonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        buttonBar.addButton(R.string.addNew, 14, 0, R.color.White, 0);
        // The invoice scan button needs the special region, this exact package name and the
        // scanning flag "1" at the same time.
        if (RegionUtils.isSpecialRegion() && "com.dorrafen.psa".equals(CommonUtils.packageName)) {
            if (TextUtils.equals("1", isInvoiceScanning)) {
                buttonBar.addButton(R.string.Exp_ScanInvoice, 30, 0, R.color.White, 0);
            }
        }
        if (TextUtils.equals("1", expenseLicense) && TextUtils.equals("1", eleInvoiceEnabled)) {
            buttonBar.addButton(R.string.Exp_EleInvoice, 17, 0, R.color.White, 0);
        }
        buttonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
        buttonBar.setButtonClickListener(buttonListener);

        // The progress dialog (pDialog) must exist before loadExpenseList shows it on the next
        // line.
        createProgressDialog(this);
        // 费用描述
        initApproverSelector();
        loadExpenseList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_activity_layout;
    }

    /**
     * 加载左右导航栏数据
     *
     * @param navBarLayout
     */
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // The bar is stored first because onResume and initNavBar both pass it to
        // setNavRightButton.
        this.navBar = navBarLayout;
        initNavBar();
    }

    /**
     * 显示左右侧导航按钮
     */
    private void initNavBar() {
        navBar.setTitle(R.string.expense);
        navBar.setHomeAsUp(this);

        // A stored "0" or "1" sets visibility; null or any other value keeps the default true.
        // onResume later overrides this from a different preference.
        String expRejectStatus = CookieTool.getValue(this, RejectKeys.saveRejectModel, RejectKeys.rejExp, Context.MODE_MULTI_PROCESS);
        if (expRejectStatus != null) {
            if (expRejectStatus.equals("0")) {
                showRejectDocs = false;
            } else if (expRejectStatus.equals("1")) {
                showRejectDocs = true;
            }
        }
        setNavRightButton(navBar, showRejectDocs);

    }


    /**
     * 绑定view
     */
    private void bindViews() {
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        listView = (ListView) findViewById(R.id.listView_expense_n);
        // Listeners are bound right after the list view is found, since they need it.
        bindListeners();
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // 监听点击事件
        listView.setOnItemClickListener(this);

        // Long-pressing a row shows the menu built in onCreateContextMenu, whose only entry is
        // delete.
        registerForContextMenu(listView);
    }

    private void loadExpenseList() {
        // Builds the list URL with the URL-encoded token and employee id and a fixed window of
        // start 0 and limit 200, so at most 200 requests are fetched. The reply arrives in handler
        // as code 1333. If encoding throws, the request goes out without query parameters.
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String request_url = loginUrl + parseData.EXPENSE_APP_EXP_FINDSUBMITLIST;

        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            request_url += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(map.get("empid"), "utf-8") + "&start=0&limit=200";
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        Logger.getLogger(TAG).debug("我得到的submit_url=" + request_url);
        pDialog.show();
        parseData.getExpenseData(handler, request_url);
    }

    private void syncSelectedList() {
        // The selection is replaced, not merged, so after every reload all rows are selected; the
        // caller guarantees expenseModels is non-null.
        if (expenseModels.size() > 0) {
            selectedExpenses.clear();
            selectedExpenses.addAll(expenseModels);
        } else {
            selectedExpenses.clear();
        }
    }

    /**
     * 初始化费用描述加载
     */
    private void initApproverSelector() {
        // The loader is bound to the expense type, and its result reaches onDescLoaded, which
        // replaces docDesc.
        approverSelector = new DocDescLoader(ExpensesActivity.this, null, DocDescLoader.expType);
        approverSelector.setListener(this);
    }

    /**
     * 初始化用户数据
     */
    private void initUserData() {
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Falls back to an empty user name when "config" has none; the date is formatted as
        // year-month-day with dashes.
        userName = sp.getString("username", "");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = df.format(new java.sql.Date(System.currentTimeMillis()));
    }

    /**
     * 初始化文本数据
     */
    private void initLookups() {
        ResourceCache res = ResourceCache.getInstance(this);
        // Default submission description, built from the localized template with userName and
        // currentDate; a loaded description can replace it later.
        docDesc = DialogHelper.formatPlaceholders(res.getLocalizedString(R.string.ExpenseEntryon), userName, currentDate);

        String loanYes = res.getLocalizedString(R.string.APP_WriteOffLoanYes);
        String loanNo = res.getLocalizedString(R.string.APP_WriteOffLoanNo);

        yesNoOptions.clear();
        // Keys match the checks in showLookupPicker: "0" opens the related cash screen and "1"
        // goes on to bank choice.
        yesNoOptions.add(new LookupModel("0", loanYes));
        yesNoOptions.add(new LookupModel("1", loanNo));

        loanMsgTitle = res.getLocalizedString(R.string.APP_WriteOffLoanMsg);
        collectionAccountTitle = res.getLocalizedString(R.string.APP_SelectCollectionAccount);

        // Title for the entity popup in handleAccountingEntities.
        legalEntityTitle = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_LegalEntity);
    }

    private synchronized void dismissLoading() {
        // Does nothing when the dialog is null or already hidden; synchronized so that concurrent
        // callers dismiss at most once.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        // A missing "expdocre" value counts as "0" and hides the button. This runs on every
        // resume, before super.onResume.
        SharedPreferences sharedPreferences = getSharedPreferences("exprejectdoc", Context.MODE_MULTI_PROCESS);
        if (sharedPreferences.getString("expdocre", "0").equals("0")) {
            showRejectDocs = false;
        } else if (sharedPreferences.getString("expdocre", "0").equals("1")) {
            showRejectDocs = true;
        }
        setNavRightButton(navBar, showRejectDocs);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode_, int resultCode, Intent data) {
        super.onActivityResult(requestCode_, resultCode, data);

        // The entity picker from showEntityPicker returns here; the result code is not checked,
        // only null data. lookup_id carries the entity's expaccount value: "1" opens the invoice
        // list with the entity id, its code and its permissions, and anything else shows the
        // no-permission tip.
        if (requestCode_ == requestCode) {//扫描电子发票
            if (data == null) return;

            Bundle extras = data.getExtras();
            LookupModel select = (LookupModel) extras.getSerializable("model");
            if (TextUtils.equals("1", select.getLookup_id())) {
                ExpenseInvoiceListActivity.start(ExpensesActivity.this, select.getKey(), select.getCode(), select.getHaspermissions());
            } else {
                // 费用子类型为：电子发票，账户没开通权限
                String msg = ResourceCache.getInstance(ExpensesActivity.this).getLocalizedString(R.string.Exp_InvoiceTips);
                DialogHelper.getInstance().showListDialog(ExpensesActivity.this, R.string.Message, msg,R.string.ok, null, false);
            }
        } else {
            // Other request codes, such as 1 from the approver picker, need RESULT_OK. The
            // approver becomes nextapp, and its group code replaces reqId before submitDocs sends
            // them.
            if (resultCode != RESULT_OK) return;
            if (data == null) return;
            Bundle extras = data.getExtras();
            ApproverInfo approverInfo = extras.getParcelable("approverInfo");
            String key = approverInfo.getApprover();
            reqId = approverInfo.getAppgroupcode();

            submitDocs(reqId, key);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on header rows are ignored; with one header, position 0 is skipped.
        if (position <= listView.getHeaderViewsCount() - 1) return;
        ExpenseModel expenseModel = (ExpenseModel) listView.getAdapter().getItem(position);
        toggleExpenseSelection(expenseModel, position);
    }

    private RequestParams buildSubmitParams(String nextApp) {
        // A bank code of "not" is sent as empty; the field itself is overwritten.
        if (TextUtils.equals("not", bankCode)) bankCode = ""; // 初始化值

        // Collects the parameters submitExpense posts. Token and employee id come from CookieTool,
        // and the rest from the fields set during the submit flow.
        RequestParams params = new RequestParams();
        Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        params.put("token", CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS));
        params.put("docemp", map.get("empid"));
        params.put("docdesc", docDesc);

        // Every selected document's reqid goes into one JSON array string, so two selected
        // documents give a two-element array.
        JSONArray array = new JSONArray();
        for (int i = 0; i < selectedExpenses.size(); i++) {
            ExpenseModel md = selectedExpenses.get(i);
            array.put(md.getReqid());
        }

        params.put("reqids", array.toString());

        params.put("nextapp", nextApp);
        params.put("validbudget", validBudget);
        // Empty cash ids are sent as "[]"; null text fields become "".
        params.put("cashreqids", cashReqIds == "" ? "[]" : cashReqIds);
        params.put("bankdesc", bankDesc == null ? "" : bankDesc);
        params.put("bankcode", bankCode == null ? "" : bankCode);
        params.put("accountname", accountName == null ? "" : accountName);
        params.put("accountno", accountNo == null ? "" : accountNo);
        params.put("accountingentity", accountingEntityId == null ? "" : accountingEntityId);

        params.put("branchid", branchId == null ? "" : branchId);
        params.put("branchdesc", branchDesc == null ? "" : branchDesc);
        params.put("exppurpose", expPurpose == null ? "" : expPurpose);

        return params;
    }

    private void checkRelateCash() {
        // Asks the server whether the current entity needs related cash. Only code "2" with a
        // non-empty datas array continues, using the first entry's isrelatecash flag; any other
        // reply or parse error stops the flow without a message.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, relateCashPath, "docid", "", "reimcurr", "", "accountingentity", accountingEntityId);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object response) {
            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String state = ((JSONObject)response).getString("code");
                    if ("2".equals(state)) {
                        JSONArray datas = ((JSONObject)response).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            String isrelatecash = datas.getJSONObject(0).optString("isrelatecash");
                            handleRelateCash(isrelatecash);
                        }
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 删除某一个费用申请
     *
     */
    private void deleteExpense(ExpenseModel expenseModel) {
        // The token goes in the URL, while the employee, reqid and an empty docid go in the POST
        // body; the reply is posted to handler.
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String request_url = loginUrl + parseData.EXPENSE_APP_EXP_DELETEDETAIL;

        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            request_url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();

        params.put("docemp", map.get("empid"));
        params.put("reqid", expenseModel.getReqid());
        params.put("docid", "");

        Logger.getLogger(TAG).debug("我得到的submit_url=" + request_url + "params=" + params);
        pDialog.show();
        parseData.ExpenseparseDeletePost(handler, params, request_url);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 6 is the one onContextItemSelected checks.
        menu.add(0, 6, 0, ResourceCache.getInstance(ExpensesActivity.this).getLocalizedString(R.string.delete));

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == 6) {
            // The menu position indexes expenseModels directly, and it is also kept in
            // selectedPosition.
            selectedPosition = info.position;
            deleteExpense(expenseModels.get(selectedPosition));
        }
        return super.onContextItemSelected(item);
    }

    private void showEntityPicker(List<AccountingentityModel> list) {
        // Used only by the electronic invoice scan path. A single entity opens its invoice list
        // directly. Otherwise the entities are shown in SelectCustomerLookupActivity under request
        // code 9000, mapping id to key, description to value, expaccount to lookup_id and the code
        // to code.
        if (list != null && list.size() == 1) { // 单主体不需要选择，直接进入发票列表
            AccountingentityModel model = list.get(0);
            ExpenseInvoiceListActivity.start(ExpensesActivity.this, model.getAcid(), model.getUscicode(),model.getHaspermissions());
        } else {
            // 法人实体列表
            ArrayList<LookupModel> lookupModels = new ArrayList<LookupModel>();
            for (AccountingentityModel model : list) {
                LookupModel lookupModel = new LookupModel();
                lookupModel.setKey(model.getAcid());
                lookupModel.setValue(model.getAcdesc());
                lookupModel.setLookup_id(model.getExpaccount()); // 字段值为：expaccount
                lookupModel.setCode(model.getUscicode());
                lookupModel.setHaspermissions(model.getHaspermissions());
                lookupModels.add(lookupModel);
            }

            Intent intent = new Intent(ExpensesActivity.this, SelectCustomerLookupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", lookupModels);
            bundle.putString("cache", cacheKey);
            bundle.putString("title", ResourceCache.getInstance(ExpensesActivity.this).getLocalizedString(R.string.APP_LegalEntity));
            intent.putExtras(bundle);

            startActivityForResult(intent, requestCode);
        }
    }

    private void showLookupPicker(String title, List<LookupModel> lookups, boolean editable) {
        // One popup serves both the yes/no loan question and the account list, and bankSelectMode
        // decides which. The last argument is the inverse of bankSelectMode.
        DialogHelper.getInstance().showLookupPopup(this, title, lookups, editable, new CheckLookupDialog.OnLookupSelectedListener() {
            @Override
            public void onSelected(String key, int index) {
                if (bankSelectMode) { // 关联现金账户
                    // The related cash screen reports back with a SIGN_RELATE_LIST broadcast,
                    // which oonReceive turns into a submit.
                    if (TextUtils.equals("0", key)) {
                        // 进入关联现金账户界面
                        ExpenseRelateCashActivity.start(ExpensesActivity.this, ExpenseRelateCashActivity.SIGN_RELATE_LIST, "", "", null,accountingEntityId,empId);
                    } else if (TextUtils.equals("1", key)) {
                        chooseBank();
                    }
                } else { // 银行账户
                    // index addresses bankInfos because bankLookups was built in the same order.
                    // "other" opens manual entry, whose result arrives as a BANK_LIST_SIGN
                    // broadcast.
                    if (TextUtils.equals(bankInfos.get(index).getBankcode(), "other")) {
                        ExpenseOtherBankActivity.start(ExpensesActivity.this, ExpenseOtherBankActivity.BANK_LIST_SIGN,"");
                    } else {
                        accountName = bankInfos.get(index).getAccountname();
                        accountNo = bankInfos.get(index).getAccountno();
                        bankDesc = bankInfos.get(index).getBankdesc();
                        bankCode = bankInfos.get(index).getBankcode();
                        branchId = bankInfos.get(index).getBranchid();
                        branchDesc = bankInfos.get(index).getBranchdesc();

                        // The account is cached only when isExpensesShowing returns true; the
                        // submit follows either way.
                        if (DialogHelper.getInstance().isExpensesShowing()) {
                            saveBankCache();
                        }
                        submitExpense();
                    }
                }
            }
        }, !bankSelectMode);
    }

    @Override
    protected void oonReceive(String action, int reqid, Bundle bundle) {
        // Handles broadcasts from other screens. "EXPENSEACTIVITY" and "SELECTAPPROVER" reload the
        // list, while the bank and related cash actions carry an account and cash ids and end in
        // submitExpense.
        if (action.equals("EXPENSEACTIVITY")) {
            loadExpenseList();
        } else if (TextUtils.equals(action, ExpenseOtherBankActivity.BANK_LIST_SIGN) || TextUtils.equals(action, ExpenseRelateCashActivity.SIGN_RELATE_LIST)) {
            if (bundle == null) return;
            BankInfoModel accountInfo = (BankInfoModel) bundle.getSerializable("data");
            // Missing cash ids become ""; account fields change only when an account is attached,
            // otherwise the earlier values are submitted.
            cashReqIds = bundle.getString("cashreqids") == null ? "" : bundle.getString("cashreqids");
            if (accountInfo != null) {
                accountName = accountInfo.getAccountname();
                accountNo = accountInfo.getAccountno();
                bankDesc = accountInfo.getBankdesc();
                bankCode = accountInfo.getBankcode();
                branchId = accountInfo.getBranchid();
                branchDesc = accountInfo.getBranchdesc();
            }

            submitExpense();
        } else if (TextUtils.equals("SELECTAPPROVER", action)) {
            loadExpenseList(); // 重新加载列表
        }
    }

    @Override
    protected boolean registerReceiver() {
        // Returning true opts this screen into the receiver whose actions setBroadcaseFilter adds.
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter myIntentFilter) {
        // These actions must match the branches in oonReceive, otherwise a broadcast is never
        // delivered.
        myIntentFilter.addAction("EXPENSEACTIVITY");
        myIntentFilter.addAction(ExpenseOtherBankActivity.BANK_LIST_SIGN);
        myIntentFilter.addAction(ExpenseRelateCashActivity.SIGN_RELATE_LIST);
        myIntentFilter.addAction("SELECTAPPROVER");
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the base class tears down the window.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void Destroy() {
        // Empties the shared document list manager when the screen is torn down.
        ExpenseDocListManager.getInstance().clear();
    }

    /**
     * 处理超时单据的展示
     */
    private void handleOverTimeDocs() {
        // Only the first overdue entry's bean is used, and its inner list is what the dialog
        // shows. The list is reloaded whether or not anything was shown.
        if (this.overTimeDocs != null && this.overTimeDocs.size() > 0) {
            FailureMsgBean failureMsgBean = this.overTimeDocs.get(0).getBean();
            if (failureMsgBean != null) {

                // 单据审批列表
                List<FailureMsgBean> failureMsgBeans = failureMsgBean.getList();
                DialogHelper.getInstance().showFailureDialog(this, failureMsgBeans, null, false, true);
            }
        }
        // 刷新数据
        loadExpenseList();
    }

    private void chooseBank() {
        // Collection value "0" first tries the cached account, which is used only if a cache was
        // saved and its bank code matches an entry in bankInfos; otherwise the fields are cleared
        // and the picker is shown. Any other value submits with the first account whose code is
        // not "other". Example: [other, B1, B2] submits with B1.
        boolean isSimpleMode = TextUtils.equals("0", CommonUtils.getCollectionValue(ExpensesActivity.this));
        if (isSimpleMode) {
            loadBankPrefs();
            boolean bankExists = false;
            if (bankInfos != null && bankInfos.size() > 0) {
                for (BankInfoModel info : bankInfos) {
                    if (TextUtils.equals(savedSaveCache, SAVE_CACHE_KEY)
                            && TextUtils.equals(bankCode, info.getBankcode())) {
                        bankExists = true;
                        submitExpense();
                        break;
                    }
                }
            }

            if (!bankExists) {
                accountName = "";
                accountNo = "";
                bankCode = "";
                bankDesc = "";
                branchId = "";
                branchDesc = "";
                // Switches the picker to account mode so the selection index is read as a
                // bankInfos position.
                bankSelectMode = false;
                showLookupPicker(collectionAccountTitle, bankLookups, false);
            }
        } else {
            boolean bankExists = false;
            if (bankInfos != null && bankInfos.size() > 0) {
                for (BankInfoModel info : bankInfos) {
                    if (TextUtils.equals("other", info.getBankcode())) continue;

                    accountName = info.getAccountname();
                    accountNo = info.getAccountno();
                    bankCode = info.getBankcode();
                    bankDesc = info.getBankdesc();
                    branchId = info.getBranchid();
                    branchDesc = info.getBranchdesc();
                    submitExpense(); // 自动化提交

                    bankExists = true;
                    break;
                }
            }

            // No usable saved account, because the list is empty or holds only "other", so the
            // user must pick.
            if (!bankExists) {
                bankSelectMode = false;
                showLookupPicker(collectionAccountTitle, bankLookups, false);
            }

        }
    }

    private void loadBankPrefs() {
        // Reads the private cache. Account number defaults to "not", the rest default to empty; an
        // empty marker means nothing was ever saved.
        SharedPreferences prefs = getSharedPreferences(CATCH_BANK_PREF_NAME, Context.MODE_PRIVATE);

        accountName = prefs.getString(ACCOUNT_NAME_KEY, "");
        accountNo = prefs.getString(ACCOUNT_NO_KEY, "not");
        bankDesc = prefs.getString(BANK_DESC_KEY, "");
        bankCode = prefs.getString(BANK_CODE_KEY, "");
        branchId = prefs.getString(BRANCH_ID_KEY, "");
        branchDesc = prefs.getString(BRANCH_DESC_KEY, "");
        savedSaveCache = prefs.getString(SAVE_CACHE_KEY, "");
    }

    /**
     * 保存设置
     */
    private void saveBankCache() {
        // Stores the chosen account with a synchronous commit, writes the marker chooseBank
        // checks, and records collection value "1".
        SharedPreferences.Editor edit = getSharedPreferences(CATCH_BANK_PREF_NAME, Context.MODE_PRIVATE).edit();

        edit.putString(ACCOUNT_NAME_KEY, accountName);
        edit.putString(ACCOUNT_NO_KEY, accountNo);
        edit.putString(BANK_DESC_KEY, bankDesc);
        edit.putString(BANK_CODE_KEY, bankCode);
        edit.putString(BRANCH_ID_KEY, branchId);
        edit.putString(BRANCH_DESC_KEY, branchDesc);
        edit.putString(SAVE_CACHE_KEY, SAVE_CACHE_KEY);

        edit.commit();

        CommonUtils.saveExpCollection(ExpensesActivity.this, "1");
    }

    private void setNavRightButton(NavBarLayout navBarLayout, boolean showRejectDocs) {
        // The right-hand button opens the document range list; showRejectDocs is passed as its
        // first argument.
        navBarLayout
                .setTextDrawableRight(showRejectDocs, R.string.cal_range, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExpensesActivity.this, ExpenseDocListActivity.class);
                        startActivity(intent);
                    }
                });
    }

    private void toggleExpenseSelection(ExpenseModel expenseModel, int position) {
        // Branches on the row's state before the tap and calls the adapter's deselect or select
        // for that row position. selectedExpenses is updated per branch, with contains checks so
        // there are no duplicates, and the adapter is invalidated so the rows redraw.
        if (expenseModel.isSelected()) {
            expenseAdapter.deselect(position);

            // 添加到已选择列表
            if (!selectedExpenses.contains(expenseModel)) {
                selectedExpenses.add(expenseModel);
            }
        } else {
            expenseAdapter.select(position);

            // 从已选择列表移除
            if (selectedExpenses.contains(expenseModel)) {
                selectedExpenses.remove(expenseModel);
            }
        }

        expenseAdapter.notifyDataSetInvalidated();
    }

    private void submitDocs(String reqId, String nextApproval) {
        // Unlike submitExpense, this sends only reqId inside "docids", through docOperationData,
        // with fixed validcash "0". nextApproval is saved so that the Continue path of message
        // 1283 can resend the same approver.
        if (TextUtils.equals("not", bankCode)) bankCode = ""; // 初始化值

        this.nextApproval = nextApproval;

        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String request_url = loginUrl +  "/app/exp/submitdocs";

        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            request_url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.add("docemp", map.get("empid"));
        JSONArray array = new JSONArray();
        array.put(reqId);
        requestParams.add("docids", array.toString());

        requestParams.add("nextapp", nextApproval);
        requestParams.add("validbudget", validBudget);
        // Same account, entity and purpose fields as buildSubmitParams, with empty cash ids sent
        // as "[]" and nulls sent as "".
        requestParams.put("cashreqids", cashReqIds == "" ? "[]" : cashReqIds);
        requestParams.put("bankdesc", bankDesc == null ? "" : bankDesc);
        requestParams.put("bankcode", bankCode == null ? "" : bankCode);
        requestParams.put("accountname", accountName == null ? "" : accountName);
        requestParams.put("accountno", accountNo == null ? "" : accountNo);
        requestParams.put("accountingentity", accountingEntityId == null ? "" : accountingEntityId);
        requestParams.put("branchid", branchId == null ? "" : branchId);
        requestParams.put("branchdesc", branchDesc == null ? "" : branchDesc);
        requestParams.put("exppurpose", expPurpose == null ? "" : expPurpose);
        requestParams.put("validcash", "0");
        pDialog.show();
        Logger.getLogger(TAG).debug("submit_url=" + request_url + "requestParams=" + requestParams);
        docOperationData.expensesubmitsuccess(handler, request_url, requestParams);
    }

    /**
     * 提交费用申请
     */
    private void submitExpense() {
        // Posts the selected documents to the submit endpoint with an empty nextapp; 1095 is
        // handed to HttpUtil together with handler.
        HttpUtil http = new HttpUtil(ExpensesActivity.this);
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String request_url = loginUrl + "/app/exp/submit";

        RequestParams requestParams = buildSubmitParams("");
        Logger.getLogger(TAG).debug("submit_url=" + request_url + "params=" + requestParams);
        pDialog.show();
        http.postRequest(handler, request_url, 1095, requestParams);
        dismissLoading();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // Request code 100 is assumed to be the camera request issued by
                // processingAuthorityNotification. An empty grantResults array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(ExpensesActivity.this, CaptureActivity.class);
                    intent.putExtra("titleName", R.string.qr_code);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.Contact_CameraAuthority), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void showFailureList(FailureMsgBean bean) {
        // A null or empty inner list only reloads; otherwise the failures are shown and the
        // dialog's button reloads the list.
        List<FailureMsgBean> failureMsgBeans = bean.getList();
        if (failureMsgBeans == null || failureMsgBeans.size() == 0) {
            loadExpenseList();
            return;
        }
        DialogHelper.getInstance().showFailureDialog(ExpensesActivity.this, failureMsgBeans, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadExpenseList();
            }
        }, false, true);
    }

    private void handleAccountingEntities(final List<AccountingentityModel> list) {
        // A single entity is taken without asking, and its own isrelatecash flag decides the next
        // step, with no extra request. Several entities or none show a popup whose index maps back
        // to list order.
        if (list != null && list.size() == 1) { // 单主体不需要选择
            AccountingentityModel model = list.get(0);
            accountingEntityId = model.getAcid();
            if (TextUtils.equals("1", relateCashFlag)) {
                handleRelateCash(list.get(0).getIsrelatecash());
            } else {
                chooseBank();
            }
        } else {
            // 法人实体列表，展示在下拉框中
            List<LookupModel> lookupModels = new ArrayList<LookupModel>();
            if (list != null && list.size() > 0) {
                for (AccountingentityModel model : list) {
                    LookupModel lookupModel = new LookupModel();
                    lookupModel.setKey(model.getAcid());
                    lookupModel.setValue(model.getAcdesc());
                    lookupModels.add(lookupModel);
                }
            }
            DialogHelper.getInstance().showLookupPopup(ExpensesActivity.this, legalEntityTitle,lookupModels, false, new CheckLookupDialog.OnLookupSelectedListener() {
                @Override
                public void onSelected(String key, int index) {
                    accountingEntityId = key;
                    if (TextUtils.equals("1", relateCashFlag)) {
                        handleRelateCash(list.get(index).getIsrelatecash());
                    } else {
                        chooseBank();
                    }
                }
            }, false);
        }
    }

    private void handleRelateCash(String isrelatecash) {
        // "1" asks the loan question. bankSelectMode is still true from the button reset, so the
        // answer is read as yes/no.
        if (TextUtils.equals("1", isrelatecash)) {
            showLookupPicker(loanMsgTitle, yesNoOptions, true); // 显示是否【贷款】的弹框
        } else {
            chooseBank();
        }
    }

    @Override
    public void onDescLoaded(Object desc) {
        // Replaces the default docDesc built in initLookups with the loaded description.
        docDesc = desc.toString();
    }

    private void loadAccountingEntities() {
        // Requests the employee's accounting entities for the current reqId. On code "2" the datas
        // array is parsed with fastjson, and an empty array gives an empty list. The
        // isEleInvoiceScan flag then routes the list to showEntityPicker or
        // handleAccountingEntities; other codes and exceptions end silently.
        String url = UrlBuilder.getInstance().buildUrlWithToken(ExpensesActivity.this, ExpenseSubmitListActivity.accountingEntityUrl, new String[]{"docemp", empId, "docid", reqId == null ? "" : reqId, "reimcurr", ""});
        AsyncHttpController.getInstance(ExpensesActivity.this).get(ExpensesActivity.this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object response) {
            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    if ("2".equals(code)) {
                        JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                        List<AccountingentityModel> list = new ArrayList<AccountingentityModel>();
                        if (datas != null && datas.length() > 0) {
                            list = new ArrayList<AccountingentityModel>(JSON.parseArray(datas.toString(), AccountingentityModel.class));
                        }
                        if (isEleInvoiceScan) {
                            showEntityPicker(list);
                        } else {
                            handleAccountingEntities(list);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }


}
