/*
 * Shows one expense document for viewing and editing, and drives its save, submit, withdraw and
 * delete requests to the server. Setup runs bindViews and initIntentData, then initDate reads
 * session values and starts loadDocDetail; its parsed result reaches the UI thread as handler
 * messages. showDoc copies the first document into fields and views, applyStatusStyle enables
 * controls and bottom buttons by document status, and initFragments builds a pager of receipts,
 * optional linked cash records and attachments. Other screens report choices back through
 * onActivityResult and through broadcasts handled in oonReceive. Most later steps read fields that
 * showDoc fills, such as docId, docStatus, currency, bankCode and relateCashList, so they assume a
 * document has already been shown.
 */
package com.dorrafen.psa.activity.expenses;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.donkingliang.imageselector.entry.Image;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_ApproveDetailActivity;
import com.dorrafen.psa.activity.cash.model.AccountingentityModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.erout.activity.EroutDetailActivity;
import com.dorrafen.psa.activity.expenses.activity.ExpenseOtherBankActivity;
import com.dorrafen.psa.activity.expenses.activity.ExpenseRelateCashActivity;
import com.dorrafen.psa.activity.expenses.activity.ProjectWbsTaskActivity;
import com.dorrafen.psa.activity.expenses.model.NewExpenseModel;
import com.dorrafen.psa.activity.expenses.model.RelatecashModel;
import com.dorrafen.psa.activity.me.model.BankInfoModel;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.ExpenseCoinList;
import com.dorrafen.psa.model.ExpenseDocOperation;
import com.dorrafen.psa.model.ExpenseReceiptsList;
import com.dorrafen.psa.model.ExpenseReceiptsListDetails;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.ExpenseDocOperationParseData;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.AppDataLoader;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, calendar and page-change listener. onClick, onDateSelected and
 * onPageSelected below are called by the views, the CalendarDialog and the ViewPager that it
 * registers itself with.
 */
public class ExpenseSubmitListActivity extends BaseActivity
        implements OnClickListener, CalendarDialog.SelectionListener, ViewPager.OnPageChangeListener {
    /**
     * Relative paths that UrlBuilder joins with the session token. loadRelateCash uses the first
     * and loadAccountingEntities the second; both expect a JSON reply whose "code" is "2" and
     * whose rows are in "datas".
     */
    public static String relateCashUrl = "/app/exp/associatedcash";
    public static String accountingEntityUrl = "/app/exp/accountingentity";

    /**
     * Documents parsed from the last finddoc reply or received by broadcast. Only element 0 is
     * ever shown, through showDoc.
     */
    private List<ExpenseReceiptsList> docList;
    /**
     * Detail lines of the loaded document, set by handler message 1321 or by the
     * EXPENSEDOCMENTFRAGMENT broadcast. applyStatusStyle reads it to lock the currency once lines
     * exist, and to lock the legal entity when a line has invoice type "1".
     */
    private List<ExpenseReceiptsListDetails> detailList;
    private List<OverTimeDocListModel> overTimeDocs;
    /**
     * The document currently on screen, taken from docList index 0. The outwork click handler and
     * the approved-status branch read it directly, so they need showDoc to have run.
     */
    protected ExpenseReceiptsList currentDoc;
    private TextView docNumText;
    private TextView docDateText;
    private TextView docTotalText;

    private TextView docNumLabel;
    private TextView docDateLabel;
    private TextView docTotalLabel;
    private EditText docDescEdit;
    protected TextView expTypeLabel;
    private TextView purposeText;

    private LinearLayout insertButton;
    private String expenseType;
    protected TextView expTypeText;
    private String purposeCode;

    protected TextView reimbAmtText;
    protected TextView reimbAmtRightText;
    protected TextView applyAmtText;
    protected TextView applyAmtLabel;
    protected TextView estimateText;
    protected TextView estimateLabel;
    protected TextView outworkRightText;
    protected TextView outworkLeftText;

    protected TextView currencyText;
    protected MyViewPager viewPager;
    protected RadioGroup tabGroup;
    protected RadioButton docTab;
    protected RadioButton attachTab;
    protected RadioButton cashTab;

    private String logTag = "ExpenseSubmitListActivity";
    /**
     * Sent as "validbudget" on every submit. It starts at "1"; the budget prompt in handler case
     * 1283 sets it to "0" and resubmits, and the shown code never sets it back to "1".
     */
    private String validBudget = "1";// 数据请求标示；
    /**
     * Remembers the approver of the last submit so the budget prompt can resubmit with the same
     * approver.
     */
    private String nextApprover = "";// 提交时的下一个审批人；
    private String docId = "";
    private String docDesc = "";
    private String approver = "";
    private String pendingDesc = "";
    private String pendingDate = "";
    private String trailFlag = "";
    private String formattedDate = "";
    /**
     * Only refreshDocHeader reads this. With the false start value the header shows the document's
     * own description and date instead of the pending ones.
     */
    private boolean restoreState = false;
    /**
     * Set to true before the delete confirmation opens; handler case 1318 leaves the screen only
     * while it is true.
     */
    private boolean pendingRefresh = true;

    /**
     * Read from the "MqttMsg" intent extra. Every exit path (back key, home icon, after submit,
     * withdraw or delete) checks it and calls mqttBackBtn instead of broadcasting to the list and
     * finishing.
     */
    private boolean fromMqtt = false;
    private ExpenseDocOperationParseData parseData = ExpenseDocOperationParseData.getInstance();
    /**
     * Shared debounce clock for insert, outwork, date picker, submit, withdraw and approval-trail
     * clicks. For example, a click at 5000 ms stores 5000; a second click at 5800 gives a gap of
     * 800, which is not above 1000, so it is ignored. A click at 6100 passes and stores 6100.
     * Because the clock is shared, a quick tap on one control also blocks another.
     */
    protected int lastClickTime = 0;

    private String outworkId = "";
    private String bdate = "";
    protected RelativeLayout outworkLayout;
    protected ImageView outworkIcon;

    private String projId = "";
    private String wbsId = "";

    protected String reimbCurrDec = "";
    protected String rateType = "";
    /**
     * Request codes for the currency list and the purpose lookup. onActivityResult tells the
     * replies apart by these codes; request code 1 (approver) and 160 (attachment) are literals
     * used elsewhere.
     */
    protected int currencyRequestCode = 2222;
    protected int purposeRequestCode = 3333;

    protected String findCurrencyUrl = "/app/exp/findreimbursecurrency";
    /**
     * Status code of the shown document, null until showDoc sets it. submitDoc, applyStatusStyle
     * and refreshDocHeader call equals on it, and treat "0", "9" and "3" as the editable statuses.
     */
    private String docStatus;
    /**
     * Currency of the document as last loaded or saved. In multi-currency mode, the insert button
     * opens a new line only when this equals the current currency, so a changed currency must be
     * saved first.
     */
    private String savedCurrency = "";
    /**
     * Read from the login data as swMultCurn. "0" hides the currency picker; "1" turns on the
     * saved-currency check in onClick.
     */
    private String approvalMode = "";// 费用申请是否支持多币种

    protected List<LookupModel> expTypeList = new ArrayList<LookupModel>();

    private String currency;
    /**
     * Cleared when a fragment broadcasts the document list. It is passed to the receipts fragment,
     * and while it is false showDoc does not rebuild the pager when there is no cash tab.
     */
    private boolean loadDocs = true;
    /**
     * True while the receipts tab is selected; updateTabs keeps it in step. onClick uses it to
     * choose between adding an expense line and adding a cash record or attachment.
     */
    protected boolean docTabSelected = true;
    /**
     * Gate for the SDCardActivity broadcast: only the first picked file opens
     * AttachmentDetailActivity, after which this is cleared until the insert button sets it again.
     */
    protected boolean awaitingFile;

    protected File attachFile;
    private FileInfo selectedFile;

    // 申请金额
    protected RelativeLayout rll_applyamt;
    // 关联支票
    protected String relateCashSwitch;
    /**
     * JSON array text of the linked cash request ids, such as ["A1","B2"]. It is sent as
     * "cashreqids"; save and submit send "[]" when it is empty.
     */
    protected String relateCashIds;
    protected List<RelatecashModel> relateCashList;
    /**
     * True when the pager holds the cash page. Pages are then [receipts, cash, attachments];
     * otherwise [receipts, attachments]. Tab handling and onPageSelected use it to map page index
     * 1 to the right tab.
     */
    protected boolean ownerLabel;
    // 银行账户联动
    protected LinearLayout ll_bankdesc;
    protected TextView bankDescLabel;
    protected TextView bankDescText;
    protected LinearLayout accountNameLayout;
    protected TextView accountNameLabel;
    protected EditText accountNameEdit;
    protected LinearLayout accountNoLayout;
    protected TextView accountNoLabel;
    protected EditText accountNoEdit;
    protected LinearLayout branchDescLayout;
    protected TextView branchDescLabel;
    protected EditText branchDescEdit;
    protected List<BankInfoModel> bankList;
    protected List<LookupModel> bankLookupList;
    protected String bankDesc;
    protected String accountName;
    protected String bankCode;
    protected String accountNo;
    protected String branchId;
    protected String branchDesc;
    protected String selectBankTitle;

    /**
     * Pages currently given to the pager, replaced as a whole by setPagerFragments. Code that
     * reads index 1 assumes initFragments has already filled this list.
     */
    protected List<Fragment> fragments;
    /**
     * Index of the page last selected in the pager. Its meaning at 1 depends on ownerLabel.
     */
    protected int currentTab;

    protected String accountingEntityId;
    protected String accountingEntityTitle;

    protected LinearLayout ll_accountingentity;
    protected TextView accountingEntityLabel;
    protected TextView accountingEntityText;

    protected String empId;
    // 费用目的
    protected List<LookupModel> purposeList;

    // 时间格式;
    private String dateFormat;

    /**
     * Document total text as sent by the server, possibly with thousands separators.
     * updateApplyAmount strips commas before parsing it.
     */
    private String totalAmount;

    /**
     * Set from the flag of the AttachmentDetailActivity_WX broadcast (flag 0 gives false, anything
     * else true). The WXFILEAPP_FILE broadcast calls saveAttach only while this is true.
     */
    private boolean attachDetailOpen;// 是否再次弹出附件窗口；false-不在弹，ture -继续弹；
    /**
     * Date exactly as the server sent it. It is sent back as "orgdate" on save and handed to the
     * approver picker, while docDateText holds the display form.
     */
    private String orgDate;

    protected RelativeLayout expTypeLayout;
    protected RelativeLayout reimbAmtLayout;

    private String eroutRelevanceCode;
    private String eroutBeginDate;
    private String eroutEndDate;

    // 底部控制按钮
    protected BottomButtonBar bottomBar;
    protected LinearLayout bottomButtonLayout;

    protected LinearLayout ll_estimateexptotal;

    protected AsyncHttpController httpManager;

    /**
     * Creates the lists before any lifecycle call, so later code can call clear, addAll and size
     * on them without null checks. initDate later replaces bankLookupList, and showDoc's callers
     * replace docList and detailList.
     */
    public ExpenseSubmitListActivity() {
        Environment.getExternalStorageDirectory().getAbsolutePath();
        awaitingFile = true;
        relateCashList = new ArrayList<RelatecashModel>();
        bankList = new ArrayList<BankInfoModel>();
        bankLookupList = new ArrayList<LookupModel>();
        fragments = new ArrayList<>();
        currentTab = 0;
        purposeList = new ArrayList<LookupModel>();
        attachDetailOpen = true;
    }

    /**
     * Puts localized labels on the views. It must run after bindViews has looked up docDescEdit,
     * the tabs and the bank and entity labels, since it calls setText on them. It also stores the
     * bank and legal-entity popup titles used later.
     */
    private void initResCache() {
        docNumLabel = (TextView) this.findViewById(R.id.expesne_doc_num);
        docDateLabel = (TextView) this.findViewById(R.id.expesne_doc_date);
        docTotalLabel = (TextView) this.findViewById(R.id.expesne_doc_total);

        docNumLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ts_doc_num));
        docDescEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.credentials_des));
        docDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.approve_ExpenseDate));
        docTotalLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sum));
        outworkLeftText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.relevace_outwork));
        reimbAmtText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.exp_reimbamt_amount));
        expTypeLabel = (TextView) this.findViewById(R.id.tv_exptyperes);
        expTypeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_types));

        TextView purposeLabel = (TextView) this.findViewById(R.id.tv_exppurposeres);
        purposeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.EXP_Purpose));

        docTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Exp_Document));
        attachTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attachname));
        estimateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_TotalEstimatedExpenses));
        cashTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_WriteOffLoanBill));
        applyAmtLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_TotalWrittenOffLoans));

        bankDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_CollectionAccount));
        accountNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Beneficiary));
        accountNoLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_BeneficiaryAccount));
        branchDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_kaihuhang));
        selectBankTitle = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_SelectCollectionAccount);
        ResourceCache.getInstance(this).getLocalizedString(R.string.APP_OtherCollectionAccounts);
        accountingEntityTitle = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_LegalEntity);
        accountingEntityLabel.setText(accountingEntityTitle);
    }

    /**
     * The date text is in the user's display format; it is normalized with dateFormat before being
     * shown as the calendar's start date.
     */
    private void setData() {
        String date = docDateText.getText().toString();
        date = DateUtil.normalizeDate(this, date, dateFormat);
        showSelectDialog(date);
    }


    /**
     * Used by the withdraw-only, read-only statuses: it locks the description and paints the
     * header labels black.
     */
    private void setReadOnlyColors() {
        docDescEdit.setCursorVisible(false);
        docDescEdit.setEnabled(false);
        docNumLabel.setTextColor(getResources().getColor(R.color.Black));
        docDateLabel.setTextColor(getResources().getColor(R.color.Black));
        docTotalLabel.setTextColor(getResources().getColor(R.color.Black));
        outworkLeftText.setTextColor(getResources().getColor(R.color.Black));
    }

    /**
     * 重新计算关联支票
     */
    private void updateApplyAmount() {
        // 剩余的关联支票金额
        float amt = 0;
        // 费用申请的总金额
        float totalAndUsedMoney = 0;
        // Spreads the document total over the linked cash records in list order and shows the
        // applied sum. For example, a total "1,000.00" with cash records of 600 and 700: 600
        // leaves 400; 700 would go below zero, so that record is cut to "400.00" and the rest
        // becomes 0. reimbAmt adds the original amounts, 1300, so the applied-amount text shows
        // the total instead.
        float docTotal = 0;
        try {
            // If the total cannot be parsed, both values stay 0, so every positive cash amount is
            // cut to "0.00" in the loop below.
            docTotal = totalAndUsedMoney = Float.parseFloat(CommonUtils.removeCommas(totalAmount));
        } catch (Exception e) {
        }
        float reimbAmt = 0;
        // reimbAmt adds each amount before any cut, so it can exceed the total; the check after
        // the loop uses that to choose which figure to show.
        for (RelatecashModel model : relateCashList) {
            reimbAmt += Float.parseFloat(CommonUtils.removeCommas(model.getAmount()));
            // 剩余的费用关联支票
            amt = totalAndUsedMoney - Float.parseFloat(CommonUtils.removeCommas(model.getAmount()));
            // A record that exactly uses up the rest gives 0, which takes this branch and leaves 0
            // for every later record.
            if (amt >= 0) {
                totalAndUsedMoney = amt;
            } else if (amt < 0) {
                model.setAmount(String.format("%.2f", totalAndUsedMoney));
                totalAndUsedMoney = 0;
            }
        }
        // When the linked amounts exceed the total, the total text is shown as it came from the
        // server. Otherwise the sum is shown, formatted to two decimals.
        if (reimbAmt > docTotal) {
            applyAmtText.setText(totalAmount);
        } else {
            applyAmtText.setText(CommonUtils.formatDecimal(String.format("%.2f", reimbAmt), 2));
        }

        // Reads pager index 1, so the pager must already hold at least two pages. With no cash
        // page, index 1 is the attachment list and the update is skipped.
        if (fragments.get(1) instanceof RelateCashFragment) {
            ((RelateCashFragment) fragments.get(1)).updateList(relateCashList);
        }
    }

    /**
     * Views are bound first because initIntentData hides or shows currencyText, which must already
     * be looked up.
     */
    @Override
    protected void findViewById() {
        bindViews();
        initIntentData();
    }

    /**
     * Reads session values, builds the bank lookup, creates the bottom bar and starts both loads.
     * It runs after findViewById, so docId from the intent is already available to the requests.
     */
    @Override
    protected void initDate(Bundle dd) {
        // The employee id is read from the login-time cookie under key "empid". It is sent as the
        // document owner in the legal-entity and cash requests.
        empId = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId}).get("empid");
        String mult = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.multiAccount, Context.MODE_MULTI_PROCESS);
        purposeList = LookupCache.getInstance(this).getLookupList("EXPENSEPURPOSE");
        // Each stored bank account becomes a lookup row of code and description, in the same order
        // as bankList. The bank popup relies on that order to map the picked index back to
        // bankList.
        bankList = BankInfoLoader.readList(this, AppDataLoader.bankInfoListKey);
        bankLookupList = new ArrayList<LookupModel>();
        if (bankList != null && bankList.size() > 0) {
            for (BankInfoModel model : bankList) {
                bankLookupList.add(new LookupModel(model.getBankcode(), model.getBankdesc()));
            }
        }
        // A multi-account value of "0" hides the legal-entity row; any other value, including
        // null, shows it.
        if (TextUtils.equals("0", mult))
            ll_accountingentity.setVisibility(View.GONE);
        else
            ll_accountingentity.setVisibility(View.VISIBLE);
        Map<String, String> userInfo = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.isSupportCash});
        // The cash-support switch from the login data. showDoc offers the cash tab only when
        // neither this nor the document's own flag is "0".
        relateCashSwitch = userInfo.get(CookieTool.UserInfoKeys.isSupportCash);
        // 底部控制按钮
        bottomBar = new BottomButtonBar(this, bottomButtonLayout);
        // Bottom-bar buttons report through actionListener, whose tag ids (1 submit, 2 delete, 4
        // withdraw, 28 save) match those passed to addButton elsewhere.
        bottomBar.setButtonClickListener(actionListener);
        // Creates pDialog, which deleteDoc, unsubmitDoc and submitDoc show and the handler
        // dismisses on any reply.
        createProgressDialog(this);
        // The cash list is requested before the document. Its reply fills relateCashList and
        // relateCashIds, so they are ready when initFragments hands the list to
        // RelateCashFragment.
        loadRelateCash(false);
        loadDocDetail();
    }


    /**
     * Sets the title and wires the home icon to the same exit rule as the back key.
     */
    @Override
    protected void initTitle(NavBarLayout n) {
        n.setTitle(R.string.expense);
        initNavBar(n);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ApproverInfo info;
        // 预算不足或者需要审批弹出的审批人确认窗口
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Request 1 with RESULT_OK is the reply from SelectApproverActivity, opened by
            // openApproverPicker. The chosen approver starts a new submit, which runs the
            // server-side checks again.
            if (data == null) return;
            info = data.getExtras().getParcelable("approverInfo");
            approver = info.getApprover();
            submitDoc(approver);
        }
        /**
         * 判断弹出币种选项的时候
         */
        if (requestCode == currencyRequestCode) {
            // The currency reply is taken whatever the result code. It sets both the code and its
            // description; openNewExpense and the legal-entity request then use the new currency.
            if (data == null) return;
            currency = data.getStringExtra("currency");
            reimbCurrDec = data.getStringExtra("currdec");
            currencyText.setText(currency);
        }
        /**
         * 判断费用目的
         */
        else if (requestCode == purposeRequestCode) {
            // The purpose lookup returns a LookupModel: its value is displayed and its key is kept
            // for save and submit.
            if (data == null) return;
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            purposeText.setText(model.getValue());
            purposeCode = model.getKey();
        }
        // 执行附件添加
        if (requestCode == 160) {
            // Request 160 carries files picked for an attachment; handleAttachResult opens the
            // first one in the attachment editor.
            handleAttachResult(data);
        }
        // Forwards every result to the base class, including results handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Handles taps on the insert button, the date, the currency, the outwork link, the bank row,
     * the legal entity and the purpose. The date is wired only in editable statuses, by
     * applyStatusStyle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expense_insert:
                // Debounced with the shared lastClickTime (see the field's example), so a double
                // tap opens one screen.
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    if (docTabSelected) {
                        // In multi-currency mode the insert button works only when both the saved
                        // and the current currency are known and equal; it shows a "save first"
                        // toast when they differ and does nothing when either is empty. The size
                        // check always passes once detailList is set.
                        if ("1".equals(approvalMode) && detailList != null && detailList.size() >= 0) {
                            if (!TextUtils.isEmpty(savedCurrency) && !TextUtils.isEmpty(currency)) {
                                if (!savedCurrency.equals(currency)) {
                                    Toast.makeText(
                                            ExpenseSubmitListActivity.this,
                                            ResourceCache.getInstance(this).getLocalizedString(R.string.expense_savedoc), Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                                openNewExpense();
                            }
                            return;
                        }
                        openNewExpense();
                    } else {
                        // Outside the receipts tab, page 1 is the cash page only when ownerLabel
                        // is true; otherwise it is attachments, like page 2. awaitingFile is set
                        // so the next picked file opens the attachment editor.
                        if (currentTab == 1) {
                            if (ownerLabel) {
                                ExpenseRelateCashActivity.start(this, ExpenseRelateCashActivity.SIGN_RELATE_DOC, docId, currency, relateCashList, accountingEntityId, empId);
                            } else {
                                awaitingFile = true;
                                PublicTakePhotoActivity.launchWithOptions(this, true, true);
                            }
                        } else if (currentTab == 2) {
                            awaitingFile = true;
                            PublicTakePhotoActivity.launchWithOptions(this, true, true);
                        }
                    }
                }
                break;
            case R.id.expesne_doc_dates:
                setData();
                break;
            case R.id.tv_exp_currency:
                loadCurrencies();
                break;
            case R.id.rll_expense_doutwork:
                // Opens the linked record for expense type "1" (outwork) or "2" (erout), and only
                // when its id is not empty. It reads currentDoc, so it needs a shown document.
                int time = (int) System.currentTimeMillis();
                if (Math.abs(time - lastClickTime) > 1000) {
                    lastClickTime = time;
                    if ("1".equals(expenseType)) {// 外勤费用
                        if (!TextUtils.isEmpty(currentDoc.getOutworkid())) {
                            Intent intent = new Intent(this, Apply_Errand_ApproveDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("load", "load");
                            bundle.putString("reqid", currentDoc.getOutworkid());
                            bundle.putString("approve_reject", "approve_reject");
                            bundle.putBoolean("exp_sign", true); // 是否从费用进去的外勤
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if ("2".equals(expenseType)) {
                        if (!TextUtils.isEmpty(currentDoc.getEroutreqid())) {
                            EroutDetailActivity.launch(this, currentDoc.getEroutreqid(), "400", null, 0, 0);
                        }
                    }
                }
                break;

            // Bank lookup rows are in the same order as bankList, so the picked index is used on
            // bankList directly.
            case R.id.ll_bankdesc:
                // 选择银行账户
                DialogHelper.getInstance().showLookupPopup(this, selectBankTitle, bankLookupList, false, new CheckLookupDialog.OnLookupSelectedListener() {
                    @Override
                    public void onSelected(String value, int index) {
                        // The "other" entry clears the stored account details and lets the user
                        // type the name, number and branch, which saveDoc and submitDoc later read
                        // from the edits.
                        if (TextUtils.equals(bankList.get(index).getBankcode(), "other")) {
                            // 其他收款账户时，3个控件可输入
                            accountNameEdit.setEnabled(true);
                            accountNoEdit.setEnabled(true);
                            branchDescEdit.setEnabled(true);
                            bankCode = "other";
                            bankDesc = bankList.get(index).getBankdesc();
                            accountName = "";
                            accountNo = "";
                            branchId = "";
                            branchDesc = "";
                            bankDescText.setText(bankDesc);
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
                            // A stored account fills all six bank fields from the list and locks
                            // the three edits, so the saved values cannot drift from the chosen
                            // account.
                            accountName = bankList.get(index).getAccountname();
                            accountNo = bankList.get(index).getAccountno();
                            bankDesc = bankList.get(index).getBankdesc();
                            bankCode = bankList.get(index).getBankcode();
                            branchId = bankList.get(index).getBranchid();
                            branchDesc = bankList.get(index).getBranchdesc();
                            bankDescText.setText(bankDesc);
                            accountNameEdit.setText(accountName);
                            accountNoEdit.setText(accountNo);
                            branchDescEdit.setText(branchDesc);

                            accountNameEdit.setEnabled(false);
                            accountNoEdit.setEnabled(false);
                            branchDescEdit.setEnabled(false);
                            accountNameLabel.setTextColor(getResources().getColor(R.color.greay));
                            accountNoLabel.setTextColor(getResources().getColor(R.color.greay));
                            branchDescLabel.setTextColor(getResources().getColor(R.color.greay));

                            // An empty bank code hides the name, number and branch rows, the same
                            // rule showDoc applies on load.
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
                }, false);
                break;

            // The legal-entity list depends on the current employee, document and currency, so it
            // is fetched again on each tap.
            case R.id.ll_accountingentity:
                loadAccountingEntities();
                break;
            // The current purpose code is passed so the lookup can mark the present choice.
            case R.id.tv_exppurpose:
                openLookup(purposeList, purposeCode, purposeRequestCode);
                break;
        }
    }

    @Override
    protected void Destroy() {
    }

    /**
     * Closes the progress dialog before the activity is destroyed, so a pending request cannot
     * leave it attached to a dead window.
     */
    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Back follows the same exit rule as the home icon. Other keys are ignored because the method
     * returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
    public void onPageScrolled(int i, float v, int i2) {

    }

    /**
     * Keeps the radio tabs in step with swipes. Index 1 maps to the cash tab or to the attachments
     * tab depending on ownerLabel, matching the page order built by initFragments.
     */
    @Override
    public void onPageSelected(int index) {
        switch (index) {
            case 0:
                currentTab = 0;
                updateTabs(R.id.rb_doc);
                break;
            case 1:
                currentTab = 1;
                if (ownerLabel) {
                    updateTabs(R.id.rb_cash);
                } else {
                    updateTabs(R.id.rb_attachement);
                }
                break;
            case 2:
                currentTab = 2;
                updateTabs(R.id.rb_attachement);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Paired with setBroadcaseFilter, which lists the actions, and oonReceive, which handles them.
     */
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Updates this screen from broadcasts sent by the fragments and the pickers. Most branches
     * return when the bundle is missing; the action strings here must match those added in
     * setBroadcaseFilter.
     */
    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {
        if (action.equals("EXPENSEDOCMENTFRAGMENT")) {
            // A fragment that has reloaded the document sends it here. loadDocs is cleared before
            // showDoc, so showDoc does not rebuild the pager the fragment is part of when no cash
            // tab is needed.
            loadDocs = false;
            if (bundle == null) return;
            detailList = (List<ExpenseReceiptsListDetails>) bundle.getSerializable("listDetails");
            // Shows the insert button and the delete and submit buttons before showDoc;
            // applyStatusStyle inside showDoc then replaces them with the set for the document's
            // status.
            setBottomButtons(true);
            docList = (List<ExpenseReceiptsList>) bundle.getSerializable("list");
            showDoc(docList);
        } else if (action.equals("SDCardActivity")) {
            // A picked file opens the attachment editor only when awaitingFile is true, and the
            // flag is cleared first, so a repeated broadcast does not open a second editor.
            if (bundle != null) {
                selectedFile = bundle.getParcelable("file");
                if (selectedFile == null) return;
                attachFile = new File(selectedFile.getPath());
                if (awaitingFile) {
                    awaitingFile = false;
                    AttachmentDetailIntentModel model = new AttachmentDetailIntentModel();
                    model.setAttach(attachFile);
                    model.setType(model.type0);
                    model.setDocid(docId);
                    AttachmentDetailActivity.start(this, model, selectedFile, attachFile);
                }
            }
        } else if (action.equals("allowIntent")) {
            // Another screen can turn off the next file broadcast through this action.
            awaitingFile = false;
        } else if (action.equals(ExpenseRelateCashActivity.SIGN_RELATE_DOC)) {
            if (bundle == null) return;
            // The picker sends the full id list, which replaces relateCashIds, but the records are
            // appended to relateCashList before amounts are re-spread.
            relateCashIds = bundle.getString("cashreqids") == null ? "" : bundle.getString("cashreqids");
            /**
             * 关联新的支票
             */
            List<RelatecashModel> models = (List<RelatecashModel>) bundle.getSerializable("relatecash");
            relateCashList.addAll(models);
            // 更新UI
            updateApplyAmount();
        } else if (TextUtils.equals(action, "EXPENSERELATECASH")) {
            // 新增支票成功后的刷新
            loadRelateCash(true);
        } else if (action.equals(ExpenseOtherBankActivity.BANK_DOC_SIGN)) {
            if (bundle == null) return;
            BankInfoModel model = (BankInfoModel) bundle.getSerializable("data");
            if (model != null) {
                accountName = model.getAccountname();
                accountNo = model.getAccountno();
                bankDesc = model.getBankdesc();
                bankCode = model.getBankcode();
                branchId = model.getBranchid();
                branchDesc = model.getBranchdesc();
                bankDescText.setText(bankDesc);
                accountNoEdit.setText(accountNo);
                accountNameEdit.setText(accountName);
                branchDescEdit.setText(branchDesc);
            }
        } else if (TextUtils.equals("EXPENSECASHFRAGMENT", action)) {
            // 删除支票
            if (bundle == null) return;
            // After a cash record is removed in the fragment, the list and the id array are
            // rebuilt from the records left. For example, records A1 and B2 give ["A1","B2"]. The
            // server delete for the removed reqid follows.
            String reqid = bundle.getString("reqid");
            List<RelatecashModel> models = (List<RelatecashModel>) bundle.getSerializable("relatecash");
            relateCashList.clear();
            relateCashList.addAll(models);
            JSONArray ids = new JSONArray();
            for (RelatecashModel m : relateCashList) {
                ids.put(m.getReqid());
            }
            relateCashIds = ids.toString();
            updateApplyAmount();
            deleteCash(reqid);
        } else if (TextUtils.equals("WXFILEAPP_FILE", action)) {
            // 执行附件保存时
            if (attachDetailOpen) {
                // The upload uses docId and the first configured attachment entry.
                saveAttach();
            }
        } else if (TextUtils.equals("AttachmentDetailActivity_WX", action)) {
            // 退出附件窗口
            if (flag == 0) {
                // Flag 0 means the next WXFILEAPP_FILE broadcast will not save; any other flag
                // turns saving back on.
                attachDetailOpen = false;
            } else {
                attachDetailOpen = true;
            }

        }
    }


    /**
     * Every action handled in oonReceive must be added here, or its broadcasts never reach this
     * screen.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("EXPENSEDOCMENTFRAGMENT");
        intentFilter.addAction("SDCardActivity");
        intentFilter.addAction("allowIntent");
        intentFilter.addAction(ExpenseRelateCashActivity.SIGN_RELATE_DOC);
        intentFilter.addAction(ExpenseOtherBankActivity.BANK_DOC_SIGN); // 其他收款账户
        intentFilter.addAction("EXPENSECASHFRAGMENT");
        intentFilter.addAction("WXFILEAPP_FILE");
        intentFilter.addAction("AttachmentDetailActivity_WX");
        intentFilter.addAction("EXPENSERELATECASH");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.expensesubmitlistactivity_layout;
    }

    // 返回执行提交，撤回,删除时的变化;
    private void finishUnsubmit() {
        // A screen opened from a push message leaves through mqttBackBtn. Otherwise
        // EXPENSEDOCLIST_UNSUBMIT is broadcast so the list screen can refresh before this one
        // finishes.
        if (fromMqtt) {
            mqttBackBtn(this);
        } else {
            Intent intent = new Intent();
            intent.setAction("EXPENSEDOCLIST_UNSUBMIT");
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * 点击新增弹出模块， 新增费用详细信息列表
     */
    private void openNewExpense() {
        // Builds the defaults for a new expense line from the shown document: project, WBS,
        // currency, rate type and expense type.
        NewExpenseModel model = new NewExpenseModel();
        model.setProj(projId);
        model.setWbs(wbsId);
        model.setReimbcurr(currency);
        model.setReimbcurrdec(reimbCurrDec);
        model.setRatetype(rateType);
        model.setExpenseTypeCode(expenseType);
        // Type "1" links the line to the outwork id and uses its single date as both start and
        // end. Type "2" uses the erout id with its own start and end dates. Other types send no
        // link.
        if ("1".equals(expenseType)) {
            model.setRelevanceCode(outworkId);
            model.setBdate(bdate);
            model.setEdate(bdate);
        } else if ("2".equals(expenseType)) {
            model.setRelevanceCode(eroutRelevanceCode);
            model.setBdate(eroutBeginDate);
            model.setEdate(eroutEndDate);
        }
        // Both extras are set to "100" and the document id is passed, so the line is created under
        // this document.
        Intent intent = new Intent(this, ProjectWbsTaskActivity.class);
        intent.putExtra("expenseDocListInsert", "100");
        intent.putExtra("NEWDETAIL_SIGN", "100");
        intent.putExtra("docid", docId);
        intent.putExtra("newExpenseModel", model);
        startActivity(intent);
    }

    /**
     * Sends the owner, the document and the current currency. Only a reply with code "2" opens the
     * popup; an empty "datas" still opens it with no rows, and parse errors are dropped silently.
     */
    private void loadAccountingEntities() {
        UrlBuilder builder = UrlBuilder.getInstance();
        String loadAccountingEntitieUrl = builder.buildUrlWithToken(this, accountingEntityUrl, "docemp", empId, "docid", docId, "reimcurr", currency);
        AsyncHttpController.getInstance(this).get(this, loadAccountingEntitieUrl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    JSONObject json = (JSONObject) o;
                    String jsonCode = json.getString("code");
                    List<AccountingentityModel> models = new ArrayList<>();
                    if ("2".equals(jsonCode)) {
                        JSONArray array = ((JSONObject) o).getJSONArray("datas");
                        if (array == null || array.length() <= 0) {
                        } else {
                            models = new ArrayList<>(JSON.parseArray(array.toString(), AccountingentityModel.class));
                        }
                        showAccountingEntities(models);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }


    /**
     * 币种列表；
     */
    private void loadCurrencies() {
        // The URL is built by hand as host + path + ?token=; a token that fails to encode leaves
        // the URL without a token value.
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String submit_url = loginUrl + findCurrencyUrl;
        try {
            submit_url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        // Only the first token= value is masked before logging, up to the next '&'.
        Logger.getLogger(logTag).info("我得到的submit_url=" + submit_url.replaceFirst("token=[^&]*", "token=***"));
        httpManager = AsyncHttpController.getInstance(ExpenseSubmitListActivity.this);
        httpManager.get(ExpenseSubmitListActivity.this, submit_url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                JSONObject json = (JSONObject) o;
                String jsonCode;
                try {
                    jsonCode = json.getString("code");
                    List<ExpenseCoinList> expenseCoinLists = new ArrayList<ExpenseCoinList>();

                    // The currency screen opens only for code "2" with at least one row. Each row
                    // keeps just "currency" and "currdec", read with optString, so missing keys
                    // become empty strings.
                    if ("2".equals(jsonCode)) {
                        JSONArray array = ((JSONObject) o).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {

                                ExpenseCoinList coinList = new ExpenseCoinList();
                                JSONObject obj = array.getJSONObject(i);

                                String currencyy = obj.optString("currency");
                                String currdecc = obj.optString("currdec");

                                coinList.setCurrency(currencyy);
                                coinList.setCurrdec(currdecc);
                                expenseCoinLists.add(coinList);
                            }

                            // The current currency is passed as "coins" so the list can mark it.
                            // The result comes back under currencyRequestCode.
                            Intent intent = new Intent(ExpenseSubmitListActivity.this, ExpenseCoinActivity.class);
                            intent.putExtra("type", "");
                            intent.putExtra("coins", currency);
                            intent.putExtra("currency_sign", "currency_sign");
                            intent.putExtra("baoxiaoCurrency", (Serializable) expenseCoinLists);
                            startActivityForResult(intent, currencyRequestCode);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {
            }
        });
    }

    /**
     * 初始化上个页面传递过来的数据；
     */
    private void initIntentData() {

        // 接受传递过来的参数； 费用详情接收另外一个页面传递过来的参数;
        Intent intent = getIntent();
        // A null intent leaves fromMqtt false and docId empty, and later requests then go out
        // without a document id.
        if (intent != null) {
            fromMqtt = intent.getBooleanExtra("MqttMsg", false);
            docId = intent.getStringExtra("docid");
        }

        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
        // The user's date format, or an empty string when it is not set. DateUtil converts between
        // it and the server form in both directions.
        dateFormat = sharedPreferences.getString("dateformat", "");
        expTypeList = LookupCache.getInstance(this).getLookupList("erexphExptype");
        // 0 ：不支持多币种；1：支持；
        approvalMode = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        // approvalMode must be non-null here, because equals is called on it. "0" hides the
        // currency picker; any other value shows it.
        if (approvalMode.equals("0")) {
            currencyText.setVisibility(View.GONE);
        } else {
            currencyText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Looks up every view this screen uses. initResCache and bindListeners run last because they
     * use views bound above.
     */
    private void bindViews() {
        docNumText = (TextView) this.findViewById(R.id.expesne_doc_nums);
        docDescEdit = (EditText) this.findViewById(R.id.expesne_doc_describes);
        docDateText = (TextView) this.findViewById(R.id.expesne_doc_dates);
        docTotalText = (TextView) this.findViewById(R.id.expesne_doc_totals);
        insertButton = (LinearLayout) this.findViewById(R.id.expense_insert);
        bottomButtonLayout = (LinearLayout) this.findViewById(R.id.ll_bottombutton);
        // 费用类型
        expTypeLayout = (RelativeLayout) findViewById(R.id.rll_expense_type);
        expTypeText = (TextView) findViewById(R.id.tv_exptype);
        // With false it only hides insertButton, which is already bound; bottomBar, which the true
        // branch needs, is not created until initDate.
        setBottomButtons(Boolean.FALSE);
        // 关联外勤
        outworkLeftText = (TextView) findViewById(R.id.expense_left_doutwork);
        outworkRightText = (TextView) findViewById(R.id.expense_right_doutwork);
        // 关联外勤图标
        outworkIcon = (ImageView) findViewById(R.id.iv_find_doutwork);
        outworkLayout = (RelativeLayout) findViewById(R.id.rll_expense_doutwork);
        reimbAmtLayout = (RelativeLayout) findViewById(R.id.rll_exp_reimbamt);
        reimbAmtText = (TextView) findViewById(R.id.tv_exp_reimbamt);

        reimbAmtRightText = (TextView) findViewById(R.id.tv_exp_reimbamt_right);

        // The description stays locked until applyStatusStyle finds an editable status.
        docDescEdit.setEnabled(false);
        currencyText = (TextView) this.findViewById(R.id.tv_exp_currency);
        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        tabGroup = (RadioGroup) this.findViewById(R.id.tab_menu);
        docTab = (RadioButton) this.findViewById(R.id.rb_doc);
        attachTab = (RadioButton) this.findViewById(R.id.rb_attachement);
        cashTab = (RadioButton) this.findViewById(R.id.rb_cash);
        docTab.setChecked(true);
        ll_estimateexptotal = (LinearLayout) findViewById(R.id.ll_estimateexptotal);
        estimateLabel = (TextView) findViewById(R.id.tv_estimateexptotalres);
        estimateText = (TextView) findViewById(R.id.tv_estimateexptotal);
        rll_applyamt = (RelativeLayout) findViewById(R.id.rll_applyamt);
        applyAmtLabel = (TextView) findViewById(R.id.tv_applyamtres);
        applyAmtText = (TextView) findViewById(R.id.tv_applyamt);
        ll_bankdesc = (LinearLayout) findViewById(R.id.ll_bankdesc);
        bankDescLabel = (TextView) findViewById(R.id.tv_bankdescres);
        bankDescText = (TextView) findViewById(R.id.tv_bankdesc);
        accountNameLayout = (LinearLayout) findViewById(R.id.ll_accountname);
        accountNameLabel = (TextView) findViewById(R.id.tv_accountnameres);
        accountNameEdit = (EditText) findViewById(R.id.et_accountname);
        accountNoLayout = (LinearLayout) findViewById(R.id.ll_accountno);
        accountNoLabel = (TextView) findViewById(R.id.tv_accountnores);
        accountNoEdit = (EditText) findViewById(R.id.et_accountno);
        branchDescLayout = (LinearLayout) findViewById(R.id.ll_branchdesc);
        branchDescLabel = (TextView) findViewById(R.id.tv_branchdescres);
        branchDescEdit = (EditText) findViewById(R.id.et_branchdesc);

        ll_accountingentity = (LinearLayout) findViewById(R.id.ll_accountingentity);
        accountingEntityLabel = (TextView) findViewById(R.id.tv_accountingentityres);
        accountingEntityText = (TextView) findViewById(R.id.tv_accountingentity);

        purposeText = (TextView) this.findViewById(R.id.tv_exppurpose);

        // Labels are set after all the views they touch are bound.
        initResCache();
        // 绑定监听
        bindListeners();
    }

    /**
     * 开始删除前的数据初始； 跟费用初登删除接口相对应；
     */
    private void deleteDoc() {
        // Sends the employee and docId as form fields. The outcome comes back to handler; case
        // 1318 closes the screen on success.
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String getUrl = loginUrl + "/app/exp/deletedoc";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> loginTime = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            getUrl += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("docemp", loginTime.get("empid"));
        requestParams.add("docid", docId);
        // Shown before the request; the handler dismisses it on any message, success or failure.
        pDialog.show();
        parseData.expensendeletesuccess(handler, getUrl, requestParams);
    }

    /**
     * 加载费用详情
     */
    private void loadDocDetail() {
        // 获取票据列表；
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        // Asks for the document with projexp=0. The token and employee are URL-encoded; the
        // document id is appended as it is.
        String getUrl = loginUrl + "/app/exp/finddoc";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> loginTime = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            // A failed encoding leaves the URL without the query string, and the request is still
            // sent.
            getUrl += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(loginTime.get("empid"), "utf-8") + "&docid=" + docId + "&projexp=0";// 0:费用初登
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        Logger.getLogger(logTag).info("expense_url=" + getUrl.replaceFirst("token=[^&]*", "token=***"));
        httpManager = AsyncHttpController.getInstance(this);
        httpManager.get(ExpenseSubmitListActivity.this, getUrl, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object o) {
                        JSONObject json = (JSONObject) o;
                        String jsonCode;
                        try {
                            jsonCode = json.getString("code");
                            // Only code "2" is parsed; any other code sends no message, so the
                            // screen keeps its empty state.
                            if ("2".equals(jsonCode)) {
                                List<ExpenseReceiptsList> expenseReceiptsLists = new ArrayList<ExpenseReceiptsList>();
                                List<ExpenseReceiptsListDetails> detailsLists = new ArrayList<ExpenseReceiptsListDetails>();
                                JSONArray array = ((JSONObject) o).getJSONArray("datas");

                                for (int i = 0; i < array.length(); i++) {
                                    ExpenseReceiptsList list = new ExpenseReceiptsList();
                                    JSONObject obj = array.getJSONObject(i);
                                    String docid = obj.getString("docid");
                                    String docdesc = obj.getString("docdesc");
                                    String date = obj.getString("date");
                                    String totalamt = obj.getString("totalamt");
                                    String reimbcurr = obj.getString("reimbcurr");
                                    String docstatus = obj.getString("docstatus");
                                    String showflow = obj.getString("showflow");
                                    // These fields use getString inside try, so a missing key
                                    // leaves null. Fields read with optString below become an
                                    // empty string instead, and later emptiness checks treat both
                                    // alike.
                                    String outworkid = null;
                                    try {
                                        outworkid = obj.getString("outworkid");
                                    } catch (Exception e) {
                                    }

                                    String outworkdesc = null;
                                    try {
                                        outworkdesc = obj.getString("outworkdesc");
                                    } catch (Exception e) {
                                    }

                                    String bdate = null;
                                    try {
                                        bdate = obj.getString("bdate");
                                    } catch (Exception e) {
                                    }

                                    String edate = null;
                                    try {
                                        edate = obj.getString("edate");
                                    } catch (Exception e) {
                                    }

                                    String proj = null;
                                    try {
                                        proj = obj.getString("proj");
                                    } catch (Exception e) {
                                    }

                                    String projdesc = null;
                                    try {
                                        projdesc = obj.getString("projdesc");
                                    } catch (Exception e) {
                                    }

                                    String wbs = null;
                                    try {
                                        wbs = obj.getString("wbs");
                                    } catch (Exception e) {
                                    }

                                    String wbsdesc = null;
                                    try {
                                        wbsdesc = obj.getString("wbsdesc");
                                    } catch (Exception e) {
                                    }
                                    String reimbamt = null;
                                    try {
                                        reimbamt = obj.getString("reimbamt");
                                    } catch (Exception e) {
                                    }
                                    String reimbcurrdec = null;
                                    try {
                                        reimbcurrdec = obj.getString("reimbcurrdec");
                                    } catch (Exception e) {
                                    }
                                    String ratetype = null;
                                    try {
                                        ratetype = obj.getString("ratetype");
                                    } catch (Exception e) {
                                    }

                                    // The owner id is kept so showDoc can compare it with the
                                    // signed-in user.
                                    String docemp = obj.optString("docemp");
                                    list.setDocid(docid);
                                    list.setDocdesc(docdesc);
                                    list.setDate(date);
                                    list.setTotalamt(totalamt);
                                    list.setReimbcurr(reimbcurr);
                                    list.setDocstatus(docstatus);
                                    list.setShowapptrail(showflow);

                                    list.setOutworkid(outworkid);
                                    list.setOutworkdesc(outworkdesc);
                                    list.setBdate(bdate);
                                    list.setEdate(edate);
                                    list.setProj(proj);
                                    list.setProjdesc(projdesc);
                                    list.setWbs(wbs);
                                    list.setWbsdesc(wbsdesc);
                                    list.setReimbamt(reimbamt);
                                    list.setReimbcurrdec(reimbcurrdec);
                                    list.setRatetype(ratetype);
                                    list.setExptype(obj.optString("exptype"));
                                    list.setEroutreqid(obj.optString("eroutreqid"));
                                    list.setEroutdesc(obj.optString("eroutdesc"));
                                    list.setEroutbdate(obj.optString("eroutbdate"));
                                    list.setEroutedate(obj.optString("eroutedate"));
                                    list.setEstimateexptotal(obj.optString("estimateexptotal"));
                                    list.setDocemp(docemp);
                                    list.setApplyamt(obj.optString("applyamt"));
                                    list.setBankdesc(obj.optString("bankdesc"));
                                    list.setBankcode(obj.optString("bankcode"));
                                    list.setAccountname(obj.optString("accountname"));
                                    list.setAccountno(obj.optString("accountno"));
                                    list.setAccountingentity(obj.optString("accountingentity"));
                                    list.setAccountingentitydesc(obj.optString("accountingentitydesc"));
                                    list.setIsrelatecash(obj.optString("isrelatecash"));
                                    list.setSwrelatecash(obj.optString("swrelatecash"));
                                    list.setBranchid(obj.optString("branchid"));
                                    list.setBranchdesc(obj.optString("branchdesc"));
                                    list.setExppurpose(obj.optString("exppurpose"));
                                    // 解析费用单据的明细
                                    JSONArray arrays = obj.getJSONArray("details");
                                    // One details list is shared by every document in the reply,
                                    // so lines from later documents are added to the same list.
                                    for (int j = 0; j < arrays.length(); j++) {
                                        ExpenseReceiptsListDetails details = new ExpenseReceiptsListDetails();
                                        JSONObject objs = arrays.getJSONObject(j);

                                        String reqid = objs.getString("reqid");
                                        String typedesc = objs.getString("typedesc");
                                        String dates = objs.getString("date");
                                        String amount = objs.getString("amount");
                                        String currencys = objs.getString("currency");
                                        String statuss = objs.getString("status");

                                        String ismodified = null;
                                        try {
                                            ismodified = objs.getString("ismodified");
                                        } catch (Exception e) {

                                        }

                                        String notes = null;
                                        try {
                                            notes = objs.getString("notes");
                                        } catch (Exception e) {

                                        }

                                        details.setReqid(reqid);
                                        details.setDate(dates);
                                        details.setTypedesc(typedesc);
                                        details.setAmount(amount);
                                        details.setCurrency(currencys);
                                        details.setStatus(statuss);

                                        details.setIsmodified(ismodified);
                                        details.setNotes(notes);
                                        details.setInvoicetype(objs.optString("invoicetype"));

                                        detailsLists.add(details);

                                    }
                                    // Message 1321 goes out before 1320. Both go through the same
                                    // handler in send order, so detailList is set before showDoc
                                    // and applyStatusStyle read it.
                                    Message m = Message.obtain();
                                    m.what = 1321;
                                    m.obj = detailsLists;
                                    handler.sendMessage(m);

                                    list.setReceiptsListDetails(detailsLists);
                                    expenseReceiptsLists.add(list);
                                }
                                // The whole document list goes out once all rows are parsed;
                                // handler case 1320 shows the first document.
                                Message m = Message.obtain();
                                m.what = 1320;
                                m.obj = expenseReceiptsLists;
                                handler.sendMessage(m);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object o) {
                    }
                });
    }

    /**
     * 撤回单据
     */
    private void unsubmitDoc() {
        // Withdraws the document. The server takes a JSON array of ids, so the single id is
        // wrapped, giving for example ["A1"]. The outcome comes back as handler case 1093 or 1094.
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String getUrl = loginUrl + "/app/exp/unsubmit";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> loginTime = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            getUrl += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("docemp", loginTime.get("empid"));
        JSONArray docIds = new JSONArray();
        docIds.put(docId);
        requestParams.add("docids", docIds.toString());
        pDialog.show();
        Logger.getLogger(logTag).info("submit_url=" + getUrl.replaceFirst("token=[^&]*", "token=***") + "requestParams="
                + requestParams);
        parseData.expenseunsubmitsuccess(handler, getUrl, requestParams);
    }

    /**
     * Registers the shared-file attachment under docId. The first configured attachment name fills
     * the description, keyword, notes and name fields, with an empty attachid. Only the failure
     * callback with "0" acts: it deletes the shared file and tells AttachmentDetailActivity with
     * flag 0.
     */
    private void saveAttach() {
        LinkedHashMap<String, String> mapBasic = CommonUtils.toMap("uuid", docId, "filedesc", ModuleConfig.attachments.get(0).getAttachname(),
                "keyword", ModuleConfig.attachments.get(0).getAttachname(), "notes", ModuleConfig.attachments.get(0).getAttachname(),
                "attachname", ModuleConfig.attachments.get(0).getAttachname(), "attachstatus", "1", "attachid", "", "wxfile",
                MoreAttachLayout.getDocempArray());
        ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(mapBasic);
        requestBean.setTag("POST_SUCCESS");
        requestBean.setContext(this);
        apiRequestSender.uploadFiles("/app/exp/saveattach", requestBean, new ResponseCallback() {
            @Override
            public void onResult(String s, String s1, Object o) {
            }

            @Override
            public void onFailure2(String s, Object o) {
                if ("0".equals(s)) {
                    // 删除文件
                    DialogHelper.deleteVxFile();
                    mySendBroadcast("AttachmentDetailActivity", 0, null);
                }

            }

        }, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "attach", new ArrayList<File>());
    }

    /**
     * 点击 “保存” 后保存单据
     */
    private void saveDoc() {
        // The marker "not" is sent as an empty bank code, in both save and submit.
        if (TextUtils.equals("not", bankCode)) {
            bankCode = "";
        }
        // The account fields are read from the edits at save time, so text typed for the "other"
        // account is what gets sent.
        accountName = accountNameEdit.getText().toString();
        accountNo = accountNoEdit.getText().toString();
        branchDesc = branchDescEdit.getText().toString();
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String getUrl = loginUrl + "/app/exp/savedoc";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        try {
            getUrl += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("docid", docId);
        requestParams.put("docdesc", docDescEdit.getText().toString());
        requestParams.put("date", DateUtil.normalizeDate(this, docDateText.getText().toString(), dateFormat));
        requestParams.put("reimcurr", currency);
        requestParams.put("orgdate", orgDate);
        requestParams.put("ratetype", rateType);
        // 空的时候传递[]
        requestParams.put("cashreqids", TextUtils.isEmpty(relateCashIds) ? "[]" : relateCashIds);
        // Every optional field is sent as "" rather than left out when it is null.
        requestParams.put("bankdesc", bankDesc==null?"":bankDesc);
        requestParams.put("bankcode", bankCode==null?"":bankCode);
        requestParams.put("accountname", accountName==null?"":accountName);
        requestParams.put("accountno", accountNo==null?"":accountNo);
        requestParams.put("accountingentity", accountingEntityId==null?"":accountingEntityId);
        requestParams.put("branchid", branchId==null?"":branchId);
        requestParams.put("branchdesc", branchDesc==null?"":branchDesc);
        requestParams.put("exppurpose", purposeCode==null?"":purposeCode);
        httpManager = AsyncHttpController.getInstance(this);
        httpManager.post(ExpenseSubmitListActivity.this, getUrl, requestParams, 1, true, false,
                new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object o) {
                        JSONObject json = (JSONObject) o;
                        String jsonCode;
                        try {
                            jsonCode = json.getString("code");
                            // Save reports success with code "0", unlike the load replies, which
                            // use "2".
                            if ("0".equals(jsonCode)) {
                                Toast.makeText(
                                        ExpenseSubmitListActivity.this,
                                        ResourceCache.getInstance(ExpenseSubmitListActivity.this).getLocalizedString(R.string.Exp_DocSaveSuccess), Toast.LENGTH_SHORT)
                                        .show();
                                // Recording the saved currency unlocks the insert button in
                                // multi-currency mode, once the saved and current values match
                                // again.
                                savedCurrency = currency;
                                // 保存成功 需要发广播
                                Intent intent = new Intent();
                                intent.setAction("EXPENSEDOCLIST_SUBMIT");
                                sendBroadcast(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object o) {
                    }
                });
    }

    /**
     * 提交成功返回执行成功后的动作处理
     */
    private void finishAfterSubmit() {
        // Same exit rule as the other finish methods, with EXPENSEDOCLIST_SUBMIT as the refresh
        // broadcast. saveDoc sends the same action without leaving the screen.
        if (fromMqtt) {
            mqttBackBtn(this);
        } else {
            Intent intent = new Intent();
            intent.setAction("EXPENSEDOCLIST_SUBMIT");
            sendBroadcast(intent);
            finish();
        }

    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        // The date text is not wired here; applyStatusStyle wires it only for editable statuses.
        insertButton.setOnClickListener(this);
        currencyText.setOnClickListener(this);
        outworkLayout.setOnClickListener(this);
        outworkLayout.setOnClickListener(this);
        ll_accountingentity.setOnClickListener(this);
        purposeText.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        // Tab taps move the pager without animation. onPageSelected then calls updateTabs again,
        // which only sets the same state a second time.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_doc:
                        updateTabs(checkedId);
                        viewPager.setCurrentItem(0, false);
                        break;
                    case R.id.rb_cash:
                        updateTabs(checkedId);
                        viewPager.setCurrentItem(1, false);
                        break;
                    case R.id.rb_attachement:
                        updateTabs(checkedId);
                        // The attachments page is index 2 when the cash page exists and index 1
                        // when it does not.
                        if (ownerLabel) {
                            viewPager.setCurrentItem(2, false);
                        } else {
                            viewPager.setCurrentItem(1, false);
                        }
                        break;
                }
            }
        });
        ll_bankdesc.setOnClickListener(this);
    }

    /**
     * Rebuilds the pager for the current document and records in ownerLabel whether the cash page
     * exists.
     */
    private void initFragments(boolean isPM) {
        ownerLabel = isPM;
        Intent intent = getIntent();
        boolean editable = true;
        boolean isPsaNews = intent != null && getIntent().getBooleanExtra("isPsaNews", false);
        List<Fragment> list = new ArrayList<>();
        // 根据状态设置单据的属性
        String type = "0";
        // Statuses "1" and "2" make the cash and attachment pages read-only and pass attachment
        // type "1"; any other status, including a null one, gives editable pages with type "0".
        if ("1".equals(docStatus) || "2".equals(docStatus)) {
            editable = false;
            type = "1";
        }

        // All three fragments are created even when the cash page is left out. RelateCashFragment
        // receives the relateCashList instance that later code updates.
        ExpenseReceiptsFragment expenseReceiptsFragment = ExpenseReceiptsFragment.newInstance(docId, detailList, loadDocs, isPsaNews);
        RelateCashFragment relateCashFragment = RelateCashFragment.newInstance(docId, editable, relateCashList);
        AttachListFragment attachListFragment = AttachListFragment.newInstance(type, docId, editable);
        list.add(expenseReceiptsFragment);
        // With isPM the cash tab is shown and its page sits at index 1; without it the tab is
        // hidden and the attachments page moves to index 1.
        if (isPM){
            cashTab.setVisibility(View.VISIBLE);
            list.add(relateCashFragment);
        }else {
            cashTab.setVisibility(View.GONE);
        }
        list.add(attachListFragment);
        setPagerFragments(list);
    }

    /**
     * 点击 “提交” 后的回调；判断提交之前的请求
     */
    private void submitDoc(String approver) {
        // Submits the document with the given approver, which is empty on the first try. The
        // server may reply with a budget prompt (1283), an approver list (1800), success (1429 or
        // 1808) or an error.
        if (TextUtils.equals("not", bankCode)) {
            bankCode = "";
        }
        nextApprover = approver;
        accountName = accountNameEdit.getText().toString();
        accountNo = accountNoEdit.getText().toString();
        branchDesc = branchDescEdit.getText().toString();
        // In editable statuses the description is taken from the edit; otherwise the loaded
        // description is sent again. docStatus must already be set by showDoc.
        if (docStatus.equals("0") || docStatus.equals("9") || docStatus.equals("3")) {
            docDesc = docDescEdit.getText().toString();
        }
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String getUrl = loginUrl + "/app/exp/submitdoc";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);


        Map<String, String> loginTime = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            getUrl += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("docemp", loginTime.get("empid"));
        requestParams.add("docdesc", docDesc);
        try {
            requestParams.add("date", DateUtil.normalizeDate(this, docDateText.getText().toString(), dateFormat));
        } catch (Exception e) {
        }

        requestParams.add("docid", docId);
        requestParams.add("nextapp", approver);
        // validBudget is "0" only after the user has accepted the budget prompt.
        requestParams.add("validbudget", validBudget);
        // 空的时候传递[]
        requestParams.put("cashreqids", TextUtils.isEmpty(relateCashIds) ? "[]" : relateCashIds);
        requestParams.put("bankdesc", bankDesc==null?"":bankDesc);
        requestParams.put("bankcode", bankCode==null?"":bankCode);
        requestParams.put("accountname", accountName==null?"":accountName);
        requestParams.put("accountno", accountNo==null?"":accountNo);
        requestParams.put("accountingentity", accountingEntityId==null?"":accountingEntityId);
        requestParams.put("branchid", branchId==null?"":branchId);
        requestParams.put("branchdesc", branchDesc==null?"":branchDesc);
        requestParams.put("exppurpose", purposeCode==null?"":purposeCode);
        Logger.getLogger(logTag).info("submit_url=" + getUrl.replaceFirst("token=[^&]*", "token=***") + "requestParams="
                + requestParams);
        // An empty description stops the submit: the edit gets the red border and no request is
        // sent, although the parameters are already built. The highlighter is bound first with the
        // normal background.
        EmptyFieldHighlighter emptyFieldHighlighter = new EmptyFieldHighlighter();
        emptyFieldHighlighter.bind(docDescEdit, R.drawable.attendanceshapes);
        if (TextUtils.isEmpty(docDescEdit.getText().toString())) {
            docDescEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        pDialog.show();
        // parseData sends the reply to handler, which dismisses pDialog whatever the result.
        parseData.expensesubmitsuccess(handler, getUrl, requestParams);

    }


    /**
     * 弹出日期选择框；
     *
     * @param date
     */
    private void showSelectDialog(String date) {
        // Debounced with the shared click clock. The dialog reports back through onDateSelected.
        int time = (int) System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) > 1000) {
            lastClickTime = time;
            CalendarDialog dialog = new CalendarDialog(this, ExpenseSubmitListActivity.this, false);
            dialog.showDate(date);
            dialog.show();
        }
    }

    /**
     * Removes one cash record from the document on the server. The callbacks do not change the
     * screen, so the local list, already updated by the caller, is not reconciled with the reply.
     */
    private void deleteCash(String reqid){
        LinkedHashMap<String, String> mapBasic = new LinkedHashMap<>();
        mapBasic.put("docid", docId);
        mapBasic.put("reqid", reqid);
        ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(mapBasic);
        requestBean.setTag("POST_SUCCESS");
        requestBean.setContext(this);
        apiRequestSender.uploadFiles("/app/projexp/delcash", requestBean, new ResponseCallback() {
            @Override
            public void onResult(String s, String s1, Object o) {
            }

            @Override
            public void onFailure2(String s, Object o) {
                TextUtils.equals("0", s);
            }


        }, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", new ArrayList<File>());
    }

    /**
     * Passes the rows and the current key to the lookup screen. The choice comes back in
     * onActivityResult under req.
     */
    private void openLookup(List<LookupModel> array, String key, int req) {
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) array);
        bundle.putString("cache", key);
        intent.putExtras(bundle);
        startActivityForResult(intent, req);
    }

    /**
     * Selected tab text is white, the others blue. docTabSelected is true only for the receipts
     * tab, which makes the insert button add an expense line.
     */
    private void updateTabs(int checkedId) {
        if (checkedId == R.id.rb_doc) {
            docTabSelected = true;
            docTab.setChecked(true);
            docTab.setTextColor(Color.WHITE);
            attachTab.setTextColor(getResources().getColor(R.color.q_blue));
            cashTab.setTextColor(getResources().getColor(R.color.q_blue));
        } else if (checkedId == R.id.rb_cash) {
            docTabSelected = Boolean.FALSE;
            cashTab.setChecked(true);
            cashTab.setTextColor(getResources().getColor(R.color.White));
            docTab.setTextColor(getResources().getColor(R.color.q_blue));
            attachTab.setTextColor(getResources().getColor(R.color.q_blue));
        } else if (checkedId == R.id.rb_attachement) {
            docTabSelected = Boolean.FALSE;
            attachTab.setChecked(true);
            attachTab.setTextColor(getResources().getColor(R.color.White));
            docTab.setTextColor(getResources().getColor(R.color.q_blue));
            cashTab.setTextColor(getResources().getColor(R.color.q_blue));
        }
    }

    /**
     * The operations list is sent as a parcelable list, with the description and the raw server
     * date. Request code 1 makes onActivityResult resubmit with the chosen approver.
     */
    private void openApproverPicker(List<ExpenseDocOperation> data) {
        Intent intent = new Intent(this, SelectApproverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", (ArrayList) data);
        bundle.putString("docdesc", docDesc);
        bundle.putString("date", orgDate);
        bundle.putString("docid", docId);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * A Handler made without a looper uses the thread that built the activity, so these cases run
     * on the UI thread, in send order, for messages from the HTTP callbacks and from parseData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish are ignored, so no view or dialog is touched on a
            // closing screen.
            if (isFinishing())
                return;
            dismissDialog();
            // Every message closes the progress dialog and clears approver, whatever its code.
            approver = "";
            switch (msg.what) {
                // A null list leaves the screen as it is; otherwise the first document is shown.
                case 1320:// 加载文档详情;
                    docList = (List<ExpenseReceiptsList>) msg.obj;
                    if (docList == null) {
                        return;
                    }
                    showDoc(docList);
                    break;
                // Detail lines arrive before the document list, so this shows the default delete
                // and submit buttons and applyStatusStyle replaces them once the document arrives.
                case 1321:// 加载明细项;
                    detailList = (List<ExpenseReceiptsListDetails>) msg.obj;
                    if (detailList == null) {
                        return;
                    }
                    setBottomButtons(true);
                    break;
                case 1318:// 删除成功;
                    // Leaves the screen only when the delete was started from the bottom bar,
                    // which sets pendingRefresh.
                    if (pendingRefresh) {
                        finishAfterDelete();
                    }
                    break;

                case 1093:// 撤回成功;
                    finishUnsubmit();
                    break;
                case 1094:// 撤回失败
                    try {
                        String errorMessage = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ExpenseSubmitListActivity.this, R.string.error,
                                errorMessage, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1328:
                    try {
                        String errorMessage = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ExpenseSubmitListActivity.this, R.string.error,
                                errorMessage, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1029:// 执行失败;
                    try {
                        Object error = msg.obj;
                        if (error != null) {
                            String errorMessage = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(ExpenseSubmitListActivity.this,
                                    R.string.error, errorMessage, R.string.ok, null,
                                    false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1319:// 加载文档详情失败;
                    try {
                        String errorMessage = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ExpenseSubmitListActivity.this, R.string.error,
                                errorMessage, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // The user can accept the budget warning: validBudget becomes "0" and the same
                // approver is resubmitted. Cancel leaves validBudget unchanged.
                case 1283:// 预算校验提示，继续时不再校验预算
                    if (msg.obj != null) {
                        String errorMessage = ((FailureMsgBean) msg.obj).getDesc();
                        try {
                            DialogHelper.getInstance().showListDialogWithCancel(
                                    ExpenseSubmitListActivity.this,
                                    R.string.PromptMessage, errorMessage,
                                    R.string.Public_Continue,
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(
                                                View v) {
                                            validBudget = "0";
                                            submitDoc(nextApprover);
                                        }
                                    }, null, false);
                        } catch (Exception e) {
                        }

                    }
                    break;
                case 1285:// 执行失败
                    try {
                        int resource_id = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(ExpenseSubmitListActivity.this,
                                R.string.error, resource_id, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).info(e.getMessage());
                    }
                    break;
                case 1028:
                    if (msg.obj != null) {
                        List listMsg = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(listMsg, ExpenseSubmitListActivity.this);
                    }
                    break;
                case 1800:// 选择审批人
                    // The server returned approvers to choose from; an empty list opens nothing.
                    List<ExpenseDocOperation> operations = (List<ExpenseDocOperation>) msg.obj;
                    if (operations.size() == 0) {
                        break;
                    }
                    openApproverPicker(operations);
                    break;
                case 1801:
                    try {
                        String desc = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ExpenseSubmitListActivity.this, R.string.error,
                                desc, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                case 1429:// 提交成功;
                    finishAfterSubmit();
                    break;

                case 1175:
                    // docId is replaced by the first returned document's id before its failure
                    // list, if any, is shown.
                    overTimeDocs = (List<OverTimeDocListModel>) msg.obj;
                    overTimeDocs.get(0).getStatus();
                    docId = overTimeDocs.get(0).getDocid();
                    try {
                        FailureMsgBean mBean = overTimeDocs.get(0).getBean();
                        if (mBean != null) {
                            List<FailureMsgBean> list1 = mBean.getList();
                            DialogHelper.getInstance().showFailureDialog(
                                    ExpenseSubmitListActivity.this, list1, null,
                                    false, true);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1808:
                    // A submit reply with no failure bean finishes at once; one with a bean goes
                    // through showFailureList, which also finishes once its list is empty or its
                    // dialog is closed. Push-message screens always leave through mqttBackBtn.
                    if (msg.obj != null){
                        if(fromMqtt){
                            mqttBackBtn(ExpenseSubmitListActivity.this);
                        }else {
                            FailureMsgBean failureMsgList = (FailureMsgBean) msg.obj;
                            if (failureMsgList!= null) {
                                // 提交后，需要返回上一页刷新列表
                                showFailureList(failureMsgList);
                            } else {
                                finishAfterSubmit();
                            }
                        }
                    }else{
                        if(fromMqtt){
                            mqttBackBtn(ExpenseSubmitListActivity.this);
                        }else {
                            finishAfterSubmit();
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Handles the bottom-bar buttons by the id in their ActionTag. These ids must match the ones
     * passed to addButton in applyStatusStyle and setBottomButtons.
     */
    public BottomButtonBar.ButtonClickListener actionListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag tag = (ActionTag) view.getTag();
            // Each button press starts without an approver, so a submit here always goes first
            // without one and lets the server ask for one.
            approver = "";
            int action = tag.getId();
            switch (action) {
                case 1: {// 提交
                    int time = (int) System.currentTimeMillis();
                    if (Math.abs(time - lastClickTime) > 1000) {
                        lastClickTime = time;
                        submitDoc(approver);
                    }
                    break;
                }
                case 2:// 删除
                    // The delete runs only after the confirmation is accepted; pendingRefresh lets
                    // case 1318 close the screen.
                    pendingRefresh = true;
                    DialogHelper.getInstance().showOkCancelDialog(ExpenseSubmitListActivity.this, R.string.tip_delete_expense,
                            R.string.Message, 0, 0, null, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDoc();
                                }
                            }, false);
                    break;
                case 4: {// 撤回
                    int time = (int) System.currentTimeMillis();
                    if (Math.abs(time - lastClickTime) > 1000) {
                        lastClickTime = time;
                        unsubmitDoc();
                    }
                    break;
                }
                case 28:// 保存
                    saveDoc();
                    break;
            }
        }
    };

    private void handleAttachResult(Intent data) {
        if (data == null) return;
        List<File> fileList = new ArrayList<File>();
        Bundle extras = data.getExtras();
        File cameraFile = (File) extras.getSerializable("pcreturnbitfile");
        FileInfo fileInfo = extras.getParcelable("file");
        ArrayList<Image> ims = extras.getParcelableArrayList("images");
        String sign = extras.getString("sign", "");
        // sign "2" is a picked file, "1" is a camera photo and "3" is gallery images. With no
        // file, nothing opens. With several images, only the first opens in the editor.
        if ("2".equals(sign)) {
            // For a picked file, fileInfo must be present, since its path is read without a check.
            String cacheName = fileInfo.getPath();
            File file_myNew = new File(cacheName);
            fileList.add(file_myNew);
        } else if ("1".equals(sign)) {
            if (cameraFile != null && cameraFile.exists()) {
                String name = DialogHelper.getFileDisplayName(cameraFile);
                String cacheName = cameraFile.getParent() + "/" + name;
                File file_myNew = new File(cacheName);
                // Prefers the file under the display name in the same folder when it exists, and
                // falls back to the camera file itself.
                fileList.add(file_myNew.exists() ? file_myNew : cameraFile);
            }
        } else if ("3".equals(sign)) {
            if (ims != null && ims.size() > 0) {
                for (Image file : ims) {
                    String path = file.getPath();
                    File cacheFile = new File(path);
                    fileList.add(cacheFile);
                }
            }
        }
        if (fileList.isEmpty()) {
            return;
        }
        AttachmentDetailIntentModel model = new AttachmentDetailIntentModel();
        model.setDocid(docId);
        model.setType(model.type0);
        // Opens the editor with no FileInfo and the first file; type0 and docId attach it to this
        // document.
        AttachmentDetailActivity.start(this, model, null, fileList.get(0));
    }

    /**
     * Copies the pages into fragments and gives the pager a new adapter. An offscreen limit of 2
     * keeps all three pages alive, so a page keeps its state when the user moves between tabs.
     */
    private void setPagerFragments(List<Fragment> list) {
        fragments.clear();
        fragments.addAll(list);
        DocPagerAdapter pagerAdapter = new DocPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Serves a fixed list of pages. POSITION_NONE makes the pager drop and re-add pages whenever
     * it is told the data changed, and the empty destroyItem leaves pages that move out of range
     * in place.
     */
    class DocPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public DocPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // A null list gives no page and a count of 0.
            return fragments != null ? fragments.get(position) : null;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * 根据 docstatus值来改变页面状态；
     */
    private void applyStatusStyle() {
        // Starts by locking every editable control and then unlocks per status. A status outside
        // the ones listed keeps everything locked and only applies the approval-trail setting.
        accountNameLabel.setTextColor(getResources().getColor(R.color.Black));
        accountNoLabel.setTextColor(getResources().getColor(R.color.Black));
        ll_bankdesc.setEnabled(false);
        accountNameEdit.setEnabled(false);
        accountNoEdit.setEnabled(false);
        branchDescEdit.setEnabled(false);
        applyAmtLabel.setTextColor(getResources().getColor(R.color.black));
        ll_accountingentity.setEnabled(false);
        purposeText.setEnabled(false);
        // Editable statuses give save (28), delete (2) and submit (1). The legal entity stays
        // changeable only while no detail line has invoice type "1"; for example, lines of types
        // "0" and "1" lock it.
        if (docStatus.equals("0") || docStatus.equals("9") || docStatus.equals("3")) {
            // 初始状态;
            // 明细中有发票类型为1的，法定实体不可修改;
            boolean saveStatus = true;
            // detailList must be set here; message 1321 arrives before 1320, so it is set when the
            // load goes through the handler.
            for (ExpenseReceiptsListDetails details : detailList) {
                if (TextUtils.equals("1", details.getInvoicetype())) {
                    saveStatus = false;
                }
            }

            if (saveStatus) {
                accountingEntityLabel.setTextColor(getResources().getColor(R.color.black));
            } else {
                accountingEntityLabel.setTextColor(getResources().getColor(R.color.greay));
            }

            ll_accountingentity.setEnabled(saveStatus);
            purposeText.setEnabled(true);
            //在这里判断费用明细是否有数据 有数据时gone币种按钮点击事件
            currencyText.setText(currency);
            // The currency can change only while the document has no detail lines, since the lines
            // are in the current currency.
            if (detailList!=null && detailList.size() !=0){
                currencyText.setEnabled(false);
            }else {
                currencyText.setEnabled(true);
            }
            // The old buttons are removed first, so this set replaces the one added by
            // setBottomButtons.
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomBar.addButton(R.string.save, 28, 0, R.color.White,
                    0);
            bottomBar.addButton(R.string.delete, 2, 0,
                    R.color.White, 0);
            bottomBar.addButton(R.string.submit, 1, 0,
                    R.color.White, 0);
            docDescEdit.setEnabled(true);
            // 初始化状态才能修改日期
            docDateText.setOnClickListener(this);

            docNumLabel.setTextColor(getResources().getColor(R.color.greay));
            docDateLabel.setTextColor(getResources().getColor(R.color.Black));
            docTotalLabel.setTextColor(getResources().getColor(R.color.greay));
            outworkLeftText.setTextColor(getResources().getColor(R.color.greay));
            expTypeLabel.setTextColor(getResources().getColor(R.color.greay));

            // Only the "other" account keeps its name, number and branch editable; a stored
            // account stays locked with grey labels.
            if (TextUtils.equals("other", bankCode)) {
                // 其他收款账户时，3个控件可输入
                accountNameEdit.setEnabled(true);
                accountNoEdit.setEnabled(true);
                branchDescEdit.setEnabled(true);
                accountNameLabel.setTextColor(getResources().getColor(R.color.Black));
                accountNoLabel.setTextColor(getResources().getColor(R.color.Black));
                branchDescLabel.setTextColor(getResources().getColor(R.color.Black));
            } else {
                accountNameEdit.setEnabled(false);
                accountNoEdit.setEnabled(false);
                branchDescEdit.setEnabled(false);
                accountNameLabel.setTextColor(getResources().getColor(R.color.greay));
                accountNoLabel.setTextColor(getResources().getColor(R.color.greay));
                branchDescLabel.setTextColor(getResources().getColor(R.color.greay));
            }
            ll_bankdesc.setEnabled(true);
            applyAmtLabel.setTextColor(getResources().getColor(R.color.greay));
        } else if (docStatus.equals("4")) {// 驳回；
            currencyText.setText(currency);//币种
            if (detailList != null && detailList.size() != 0) {
                currencyText.setEnabled(false);
            } else {
                currencyText.setEnabled(true);
            }
            insertButton.setVisibility(View.GONE);
            setReadOnlyColors();
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomBar.addButton(R.string.save, 28, 0, R.color.White,
                    0);
            ll_bankdesc.setEnabled(true);
            if (TextUtils.equals("other", bankCode)) {
                // 其他收款账户时，3个控件可输入
                accountNameEdit.setEnabled(true);
                accountNoEdit.setEnabled(true);
                branchDescEdit.setEnabled(true);
                accountNameLabel.setTextColor(getResources().getColor(R.color.Black));
                accountNoLabel.setTextColor(getResources().getColor(R.color.Black));
                branchDescLabel.setTextColor(getResources().getColor(R.color.Black));
            } else {
                accountNameEdit.setEnabled(false);
                accountNoEdit.setEnabled(false);
                branchDescEdit.setEnabled(false);
                accountNameLabel.setTextColor(getResources().getColor(R.color.greay));
                accountNoLabel.setTextColor(getResources().getColor(R.color.greay));
                branchDescLabel.setTextColor(getResources().getColor(R.color.greay));
            }
            applyAmtLabel.setTextColor(getResources().getColor(R.color.greay));
        } else if (docStatus.equals("1")) {
            // 已提交；
            currencyText.setEnabled(false);
            currencyText.setText(currency);
            insertButton.setVisibility(View.GONE);
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomBar.addButton(R.string.unsubmit, 4, 0,
                    R.color.White, 0);
            setReadOnlyColors();
        } else if (docStatus.equals("2")) {
            // 已审批;
            // 隐藏按钮;
            bottomButtonLayout.setVisibility(View.GONE);
            currencyText.setEnabled(false);
            currencyText.setText(currency);
            reimbAmtLayout.setVisibility(View.VISIBLE);
            // Status "2" hides all buttons and shows the reimbursed amount, read from currentDoc.
            reimbAmtRightText.setText(currentDoc.getReimbamt());
            insertButton.setVisibility(View.GONE);
            setReadOnlyColors();
        }

        // "1" adds a trail button to the nav bar, "0" removes it, and any other non-null value
        // leaves it as it is. The trail request is debounced with the shared clock and answered as
        // handler case 1028.
        if (trailFlag.equals("0")) {
            // 隐藏;
            navBarLayout.setDoneTextView(0, null);
        } else if (trailFlag.equals("1")) {
            // 显示;
            navBarLayout.setDoneTextView(R.string.trail_title, new OnClickListener() {
                /*
                 * 获取审批签批意见和修改文本内容
                 */

                @Override
                public void onClick(View v) {
                    int time = (int) System.currentTimeMillis();
                    if (Math.abs(time - lastClickTime) > 1000) {
                        lastClickTime = time;
                        parseData.requestTrailData(handler, docId, ExpenseSubmitListActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Stores the date in the display format; save and submit normalize it back before sending.
     */
    @Override
    public void onDateSelected(String date, String humanDate, int id) {
        formattedDate = DateUtil.formatDate(this, date, dateFormat);
        docDateText.setText(formattedDate);

    }

    /**
     * 展示单据内容;
     *
     * @param docList 单据列表
     */
    private void showDoc(List<ExpenseReceiptsList> docList) {

        // Refreshes the cash records first, so the cash page gets the server list even when the
        // pager is built below.
        loadRelateCash(false);

        // Only the first document is used. An empty list leaves the screen as it is.
        if (docList.isEmpty()) {
            return;
        }
        // A null first element also leaves the screen as it is.
        currentDoc = docList.get(0);
        if (currentDoc == null) {
            return;
        }
        expenseType = currentDoc.getExptype();
        docId = currentDoc.getDocid();
        docDesc = currentDoc.getDocdesc();
        orgDate = currentDoc.getDate();
        // A null total becomes "", which updateApplyAmount then treats as 0.
        totalAmount = currentDoc.getTotalamt() == null ? "" : currentDoc.getTotalamt();
        currency = currentDoc.getReimbcurr();
        // The loaded currency counts as saved, so the multi-currency check passes until the user
        // picks another currency.
        savedCurrency = currency;


        docStatus = currentDoc.getDocstatus() == null ? "" : currentDoc.getDocstatus();

        purposeCode = currentDoc.getExppurpose();
        purposeText.setText(LookupCache.getLookupValue(this,purposeList,purposeCode));

        String applyAmtStr = currentDoc.getApplyamt() == null?"0":currentDoc.getApplyamt();

        estimateText.setText(currentDoc.getEstimateexptotal());

        // 从消息进入且单据不属于当前用户时，按已审批状态展示
        if (getIntent() != null && getIntent().getBooleanExtra("isPsaNews", false)
                && !UserManager.getInstance().isCurrentUser(currentDoc.getDocemp())) {
            // When the screen comes from a message and the document belongs to someone else, it is
            // shown as status "2", which hides every action button.
            docStatus = "2";
        }
        trailFlag = currentDoc.getShowapptrail();
        // Read again with a null guard, so later equals checks and the type lookup get "" instead
        // of null.
        expenseType = currentDoc.getExptype() == null ? "" : currentDoc.getExptype();
        // Must run after docStatus is final, because it chooses between editable text and a
        // read-only hint.
        refreshDocHeader();
        docTotalText.setText(totalAmount);
        docNumText.setText(docId);

        outworkId = currentDoc.getOutworkid();
        currentDoc.getOutworkdesc();
        bdate = currentDoc.getBdate();
        currentDoc.getEdate();
        projId = currentDoc.getProj();
        currentDoc.getProjdesc();
        wbsId = currentDoc.getWbs();
        currentDoc.getWbsdesc();
        reimbCurrDec = currentDoc.getReimbcurrdec();
        rateType = currentDoc.getRatetype();


        eroutRelevanceCode = currentDoc.getEroutreqid();
        currentDoc.getEroutdesc();
        eroutBeginDate = currentDoc.getEroutbdate();
        eroutEndDate = currentDoc.getEroutedate();
        // 银行相关信息；
        bankCode = currentDoc.getBankcode();
        bankDesc = currentDoc.getBankdesc();
        accountNo = currentDoc.getAccountno();
        accountName = currentDoc.getAccountname();
        // 分行id
        branchId = currentDoc.getBranchid();
        branchDesc = currentDoc.getBranchdesc();

        // Types "0" and "3" hide the link row; type "1" shows the outwork link and "2" the erout
        // link with the estimate total. Other types keep the row with whatever text it already
        // had.
        outworkLayout.setVisibility(View.VISIBLE);
        ll_estimateexptotal.setVisibility(View.GONE);
        if ("0".equals(expenseType) || "3".equals(expenseType)) {
            outworkLayout.setVisibility(View.GONE);
        } else if ("1".equals(expenseType)) {
            if (!TextUtils.isEmpty(currentDoc.getOutworkid())) {
                // The link text is underlined HTML in the form "[id]description", and it is set
                // only when the id is not empty.
                outworkRightText.setText(Html.fromHtml("<u>[" + currentDoc.getOutworkid() + "]" + currentDoc.getOutworkdesc()
                        + "</u>"));
            }
            outworkLeftText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Exp_OWExpense));
        } else if ("2".equals(expenseType)) {
            if (!TextUtils.isEmpty(currentDoc.getEroutreqid())) {
                outworkRightText.setText(Html.fromHtml("<u>[" + currentDoc.getEroutreqid() + "]" + currentDoc.getEroutdesc()
                        + "</u>"));
            }
            outworkLeftText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Exp_EROUTExpense));
            ll_estimateexptotal.setVisibility(View.VISIBLE);

        }
        if (TextUtils.isEmpty(expenseType)) {
            expTypeLayout.setVisibility(View.GONE);
        } else {
            expTypeLayout.setVisibility(View.VISIBLE);
        }
        expTypeText.setText(LookupCache.getLookupValue(this,expTypeList,expenseType)); //费用类型

        applyAmtText.setText(applyAmtStr);
        bankDescText.setText(currentDoc.getBankdesc());
        accountNameEdit.setText(currentDoc.getAccountname());
        accountNoEdit.setText(currentDoc.getAccountno());
        branchDescEdit.setText(currentDoc.getBranchdesc());
        // Account rows appear only when a bank code is set, the same rule used by the bank popup.
        if (TextUtils.isEmpty(bankCode)) {
            accountNameLayout.setVisibility(View.GONE);
            accountNoLayout.setVisibility(View.GONE);
            branchDescLayout.setVisibility(View.GONE);
        } else {
            accountNameLayout.setVisibility(View.VISIBLE);
            accountNoLayout.setVisibility(View.VISIBLE);
            branchDescLayout.setVisibility(View.VISIBLE);

        }
        accountingEntityId = currentDoc.getAccountingentity();

        String relateCashDoc = currentDoc.getSwrelatecash();
        accountingEntityText.setText(currentDoc.getAccountingentitydesc());

        // Runs after the bank code, the currency and detailList are known, because it enables
        // controls from them.
        applyStatusStyle();
        rll_applyamt.setVisibility(View.GONE);
        // The cash page exists only when neither the user switch nor the document flag is "0".
        // Editable statuses always get it. Other statuses get it only for a non-zero applied
        // amount: "0.00" gives 0 and no cash page, and text that cannot be parsed also counts as
        // 0.
        if (!TextUtils.equals("0", relateCashSwitch) && !TextUtils.equals("0", relateCashDoc)) {
            if (docStatus.equals("0") || docStatus.equals("9") || docStatus.equals("3")){
                // 初始化和驳回，有权限编辑 关联支票/附件
                rll_applyamt.setVisibility(View.VISIBLE);
                initFragments(Boolean.TRUE);
            }else {
                float applyAmt = 0f;
                try {
                    applyAmt = Float.parseFloat(applyAmtStr);
                }catch (Exception e){

                }
                if (applyAmt == 0){
                    initFragments(Boolean.FALSE);
                }else {
                    rll_applyamt.setVisibility(View.VISIBLE);
                    initFragments(Boolean.TRUE);
                }
            }
        } else {
            // Without cash support the pager is built only while loadDocs is true. After a
            // fragment broadcast it is kept, so the receipts fragment that sent the broadcast is
            // not replaced.
            if (loadDocs) {
                initFragments(Boolean.FALSE);
            }
        }
    }
    /**
     * Fetches the cash records linked to docId. An empty or failed reply changes nothing;
     * otherwise the list and the id array are replaced and the cash page, when present, is
     * refreshed.
     */
    private void loadRelateCash(boolean isCash){
        UrlBuilder builder = UrlBuilder.getInstance();
        String loadAccountingEntitieUrl = builder.buildUrlWithToken(this, relateCashUrl, "docid", docId);
        AsyncHttpController.getInstance(this).get(this, loadAccountingEntitieUrl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    JSONObject json = (JSONObject) o;
                    String jsonCode = json.getString("code");
                    List<RelatecashModel> arrayList = new ArrayList<>();
                    if ("2".equals(jsonCode)) {
                        JSONArray array = ((JSONObject) o).getJSONArray("datas");
                        // An empty reply keeps the current list, so removing the last record on
                        // the server is not reflected by this reload.
                        if (array == null || array.length() <= 0) {
                        } else {
                            arrayList = new ArrayList<>(JSON.parseArray(array.toString(), RelatecashModel.class));
                            if (relateCashList == null){
                                relateCashList = new ArrayList<>();
                            }
                            relateCashList.clear();
                            relateCashList.addAll(arrayList);
                            // 每次更新后都需要刷新数据
                            JSONArray relateCashId = new JSONArray();
                            for (RelatecashModel model : relateCashList) {
                                relateCashId.put(model.getReqid());
                            }
                            relateCashIds = relateCashId.toString();

                            // Updates the cash page only when the pager has three pages, which is
                            // the case only when the cash page exists.
                            if (fragments != null && fragments.size() ==3 && fragments.get(1) instanceof  RelateCashFragment){
                                ((RelateCashFragment)fragments.get(1)).updateList(relateCashList);
                            }
                            // Amounts are re-spread only when asked, as after a new cash record;
                            // the first load shows the server's applied amount unchanged.
                            if (isCash){
                                updateApplyAmount();
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }

    /**
     * Turns each legal entity into a lookup row of id and description, in the same order as
     * arrayList, so the picked index works on both lists.
     */
    private void showAccountingEntities(List<AccountingentityModel> arrayList){
        List<LookupModel> lookupList = new ArrayList<>();
        if (arrayList != null && arrayList.size() > 0){
            for (  AccountingentityModel model : arrayList){
                LookupModel lookup = new LookupModel();
                lookup.setKey(model.getAcid());
                lookup.setValue(model.getAcdesc());
                lookupList.add(lookup);
            }
        }
        DialogHelper.getInstance().showLookupPopup(this, accountingEntityTitle, lookupList, false, new CheckLookupDialog.OnLookupSelectedListener() {
            @Override
            public void onSelected(String value, int index) {
                // 切换法定实体时，更新 是否支持关联支票
                if (!TextUtils.equals(accountingEntityId,value)){
                    // 法定实体有改动时，需要把关联支票和申请金额去掉
                    accountingEntityId = value;
                    accountingEntityText.setText(lookupList.get(index).getValue());

                    // The chosen entity decides whether cash records are allowed: "1" shows the
                    // applied-amount row, any other value hides it.
                    boolean isPM = false;
                    if (TextUtils.equals("1",arrayList.get(index).getIsrelatecash())){
                       isPM = true;
                        rll_applyamt.setVisibility(View.VISIBLE);
                    }else {
                        rll_applyamt.setVisibility(View.GONE);
                    }
                    // The pager is rebuilt only when the cash page has to appear or disappear, and
                    // the receipts tab is selected again because the page indexes change.
                    if (isPM != ownerLabel){
                        initFragments(isPM);
                        docTab.setChecked(true);
                    }
                    // Changing the entity always drops the linked cash records and their ids and
                    // shows 0.00 as the applied amount; the server learns this at the next save or
                    // submit.
                    relateCashList.clear();
                    relateCashIds = "";
                    if (fragments.get(1) instanceof RelateCashFragment){
                        ((RelateCashFragment)fragments.get(1)).updateList(relateCashList);
                    }
                    applyAmtText.setText("0.00");
                }
            }
        },false);
    }


    /**
     * 判断 底部是否显示 删除和提交按钮
     * @param isShow
     */
    private void setBottomButtons(boolean isShow){
        // Shows the insert button with delete (2) and submit (1). The false branch only hides the
        // insert button and leaves the bar as it is.
        if (isShow){
            insertButton.setVisibility(View.VISIBLE);
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomBar.addButton(R.string.delete, 2, 0,
                    R.color.White, 0);
            bottomBar.addButton(R.string.submit, 1, 0,
                    R.color.White, 0);
        }else {
            insertButton.setVisibility(View.GONE);
        }
    }

    /**
     * 删除成功后返回列表
     */
    private void finishAfterDelete() {
        // Same exit rule as the other finish methods, with EXPENSEDOCLIST_DELETE as the refresh
        // broadcast.
        if (fromMqtt) {
            mqttBackBtn(this);
        } else {
            Intent intent = new Intent();
            intent.setAction("EXPENSEDOCLIST_DELETE");
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * 抽取后，刷新数据；
     */
    private void refreshDocHeader() {
        // In editable statuses the description goes in as text so it can be changed; otherwise it
        // is a hint cut off at the end. The date is shown only when the server sent one, converted
        // to the user's format.
        if (restoreState) {
            docDescEdit.setHint(pendingDesc);
            docDateText.setText(pendingDate);
        } else {
            if (docStatus.equals("0") || docStatus.equals("9") || docStatus.equals("3")) {
                docDescEdit.setText(docDesc);
            } else {
                docDescEdit.setEllipsize(TextUtils.TruncateAt.END);
                docDescEdit.setHint(docDesc);
            }
            if (!TextUtils.isEmpty(orgDate)) {
                String dat = DateUtil.formatDate(this, orgDate, dateFormat);
                docDateText.setText(dat);
            }
        }
    }

    /**
     * The home icon leaves the same way as the back key: mqttBackBtn for push-message screens,
     * finish otherwise.
     */
    private void initNavBar(NavBarLayout n) {
        n.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMqtt) {
                    mqttBackBtn(ExpenseSubmitListActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * A failure bean without a list, or with an empty one, finishes at once. Otherwise the
     * failures are listed and the screen finishes when the dialog's button is tapped.
     */
    private void showFailureList(FailureMsgBean failureMsgBean) {
        List<FailureMsgBean> list = failureMsgBean.getList();
        if (list == null || list.size() == 0) {
            finishAfterSubmit();
            return;
        }
        DialogHelper.getInstance().showFailureDialog(ExpenseSubmitListActivity.this,
                list, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finishAfterSubmit();
                    }
                }, false, true);
    }

}
