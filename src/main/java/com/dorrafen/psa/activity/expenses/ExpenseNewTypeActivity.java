/*
 * Drives one expense line through four modes chosen by the NEWDETAIL_SIGN extra: "100" new, "200"
 * edit, "300" read-only, and "400" approval, where ismodfiy decides between edit and read-only.
 * initDate reads settings from CookieTool and SharedPreferences and binds the fifteen optional
 * fields. Existing lines come through ExpensesParseDate and HttpUtil, whose results arrive as
 * Message codes in messageHandler; rate, currency and project lookups use AsyncHttpController
 * callbacks instead. Other screens report back through onActivityResult, local broadcasts through
 * oonReceive, and edit dialogs through onEditValue. save validates the fields, builds a key/value
 * map and uploads it with new attachments; the reply comes back through onFailure2 into the same
 * handler.
 */
package com.dorrafen.psa.activity.expenses;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.erout.activity.RelateEroutActivity;
import com.dorrafen.psa.activity.expenses.activity.ExpInvoiceActivity;
import com.dorrafen.psa.activity.expenses.manager.ExpenseDocListManager;
import com.dorrafen.psa.activity.expenses.model.ExpInvoiceModel;
import com.dorrafen.psa.activity.expenses.model.NewExpenseModel;
import com.dorrafen.psa.activity.general.ExpTypeSearchActivity;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.dialog.SelectCustomResActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.dialog.SelectProjectActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.ExpenseCoinList;
import com.dorrafen.psa.model.ExpenseType;
import com.dorrafen.psa.model.ExpenseTypeNews;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.TaxamtBeans;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.erout.RelateEroutModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.ExpensesParseDate;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.scan.CaptureActivity;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces route outside events into this class. onClick serves most views,
 * onDateSelected is called by CalendarDialog, onModelReady by PwtController, and onEditValue by
 * the CommonUtils edit dialogs. The overridden onFailure2 and onResult receive the outcome of the
 * ApiRequestSender upload started in save.
 */
public class ExpenseNewTypeActivity extends BaseActivity implements View.OnClickListener,
        CalendarDialog.SelectionListener, PwtController.PwtCallback, CommonUtils.EditValueCallback,
        ResponseCallback {

    // 界面组件
    private NavBarLayout navBarLayout;

    /**
     * Created in initListeners over bottomButtonLayout. Each screen state clears that layout and
     * adds buttons again, and buttonClickListener dispatches them by ActionTag id: 28 save, 29
     * save and add again, 30 save and scan again, 2 delete.
     */
    protected BottomButtonBar bottomButtonBar;

    protected LinearLayout bottomButtonLayout;

    /**
     * Task row. initDate hides it when taskEnabled is "0", and save only demands a task when
     * taskEnabled is "1".
     */
    private RelativeLayout projectWbsLayout;

    private LinearLayout projectSelectLayout;

    /**
     * Rows 1-3 open lookup pickers, rows 4-6 hold free text, rows 7-9 hold amounts and rows 10-12
     * hold dates. All of them are bound only when optFieldValue is not "-1"; otherwise they stay
     * null, which is why every access to them checks that value first.
     */
    private LinearLayout lookupRow1;

    private LinearLayout lookupRow2;

    private LinearLayout lookupRow3;

    private LinearLayout lookupRow4;

    private LinearLayout lookupRow5;

    private LinearLayout lookupRow6;

    private LinearLayout lookupRow7;

    private LinearLayout lookupRow8;

    private LinearLayout lookupRow9;

    private LinearLayout lookupRow10;

    private LinearLayout lookupRow11;

    private LinearLayout lookupRow12;

    /**
     * The three _M rows form a second amount group (amttop4_M to amttop6_M). collectOptionalFields
     * sends them under the keys amttop4 to amttop6.
     */
    private LinearLayout lookupRow4M;

    private LinearLayout lookupRow5M;

    private LinearLayout lookupRow6M;
    //电子发票
    private LinearLayout invoiceLayout;
    /**
     * Shown by showRelevanceRow only when reimbSubType is "2" and a travel record can be linked.
     * It displays the estimate total of the linked record.
     */
    protected LinearLayout estimateLayout;
    private LinearLayout amountOfReimbursementLayout;
    /**
     * Exchange rate row. initCurrencySettings makes it visible only when multiCurrencyFlag is "1".
     */
    protected RelativeLayout parityLayout;
    private LinearLayout invoiceDetailLayout;
    private LinearLayout unitCostLayout;
    private LinearLayout quantityLayout;

    private RelativeLayout expTypeLayout;

    private TextView label1Text;

    private TextView label2Text;

    private TextView label3Text;

    private TextView label4Text;

    private TextView label5Text;

    private TextView label6Text;

    private TextView amountLabel4Text;

    private TextView amountLabel5Text;

    private TextView amountLabel6Text;

    private TextView amountLabel4MText;

    private TextView amountLabel5MText;

    private TextView amountLabel6MText;

    private TextView dateLabel4Text;

    private TextView dateLabel5Text;

    private TextView dateLabel6Text;

    /**
     * Free-text values for txtop4 to txtop6. collectOptionalFields saves them trimmed under the
     * same keys.
     */
    private EditText customEdit4;

    private EditText customEdit5;

    private EditText customEdit6;

    /**
     * Amount fields for amttop4 to amttop6. collectOptionalFields saves them with commas removed
     * under the keys amttop1 to amttop3, not under their own names.
     */
    protected QianFenWeiEditText lookupAmountEdit4;

    protected QianFenWeiEditText lookupAmountEdit5;

    protected QianFenWeiEditText lookupAmountEdit6;

    protected QianFenWeiEditText lookupAmountEditM4;

    protected QianFenWeiEditText lookupAmountEditM5;

    protected QianFenWeiEditText lookupAmountEditM6;

    private TextView lookupValue1Text;

    private TextView lookupValue2Text;

    private TextView lookupValue3Text;

    /**
     * Display-only date text in the user's dateFormat. The value actually saved lives in
     * selectedDate4 to selectedDate6.
     */
    private TextView dateValue4Text;

    private TextView dateValue5Text;

    private TextView dateValue6Text;

    /**
     * Five fixed tax rows. showTaxRows shows the first N of them, where N is the size of the tax
     * list (1 to 5), and hides the rest.
     */
    private RelativeLayout taxRowOne;

    private RelativeLayout taxRowTwo;

    private RelativeLayout taxRowThree;

    private RelativeLayout taxRowFour;

    private RelativeLayout taxRowFive;

    /**
     * Relation row for a linked field-work or travel record. save refuses to submit while this row
     * is visible and its value text is empty.
     */
    protected RelativeLayout outworkLayout;

    protected RelativeLayout typeRow;

    private TextView projectNameText;

    private TextView wbsNameText;

    private TextView expenseTypeText;

    private TextView amountText;

    private TextView currencyText;

    protected QianFenWeiEditText taxEdit1;

    protected QianFenWeiEditText taxEdit2;

    protected QianFenWeiEditText taxEdit3;

    protected QianFenWeiEditText taxEdit4;

    protected QianFenWeiEditText taxEdit5;

    /**
     * Exchange rate display. setExchangeRate always formats it with 7 decimals, whatever the
     * currency decimals are.
     */
    protected QianFenWeiEditText rateEdit;

    private QianFenWeiEditText quantityEdit;

    private TextView taxLabel1Text;

    private TextView taxLabel2Text;

    private TextView taxLabel3Text;

    private TextView taxLabel4Text;

    private TextView taxLabel5Text;

    protected TextView typeText;

    private TextView typeLabelText;

    private TextView dateLabelText;

    private TextView amountLabelText;

    protected TextView rateLabelText;

    protected TextView reimbursementLabelText;

    /**
     * Reimbursement amount. calculateReimbursementAmount fills it, and buildSaveParams sends it as
     * reimamt only when multiCurrencyFlag is "1".
     */
    protected TextView reimbursementAmountText;

    protected TextView reimbursementCurrencyText;

    protected TextView outworkLabelText;

    private TextView projectLabelText;

    private TextView wbsLabelText;

    protected TextView outworkValueText;

    /**
     * Tapping this icon calls clearRelevance, which drops the link and the project and type that
     * came with it. It only becomes visible once a relation description or value text exists.
     */
    protected ImageView outworkFindIcon;

    private TextView expenseDateText;

    private EditText notesEditText;

    // 当前选择日期的目标：0 为费用日期，1-3 为自定义日期字段
    private int pickerTarget = -1;

    private ImageView expImageView;

    // 对象变量
    private PwtController validationHelper;

    /**
     * Source of the request URL constants and of the detail load (getExpenseTypeList) and delete
     * (deleteExpDetail) calls. Both report back to messageHandler.
     */
    private ExpensesParseDate expenseParser = new ExpensesParseDate();

    /**
     * Reassigned from AsyncHttpController.getInstance before each exchange-rate or currency
     * request, so it only refers to the most recent one.
     */
    protected AsyncHttpController requestSender;

    /**
     * Set by readIntentExtras. initNewExpense and initBySign read further extras from it later, so
     * readIntentExtras must run before either.
     */
    private Intent launchIntent = null;

    private SharedPreferences preferences;

    /**
     * The first argument of setAttachList takes "0", "1", "2" or "" depending on mode and invoice
     * state. buildSaveParams reads getDeleteAttachList, and save uploads getAddAttachList.
     */
    private MoreAttachLayoutUtils attachLayoutUtils;

    // 数据模型
    protected List<LookupModel> lookupModels = new ArrayList<>();

    /**
     * Filled by handler message 1330 and passed whole to SelectTypeActivity by
     * openSelectTypeActivity.
     */
    private List<ExpenseTypeNews> expenseTypeNews;

    /**
     * All configured optional-field entries from TsLookupDao. Several entries can share one mark,
     * for example several options under txtop1. Stays null until initOptionalFields gets past its
     * early return.
     */
    private List<Lookup> lookupList = null;

    private List<Lookup> lookupsTop1;

    private List<Lookup> lookupsTop2;

    private List<Lookup> lookupsTop3 = null;

    /**
     * Tax descriptors received with message 1040. Only the list size and each entry's desc are
     * used, by showTaxRows.
     */
    private List<TaxamtBeans> taxList;

    private List<ExpenseType> expenseTypes;

    /**
     * Field-work record delivered by the ExpenseRelevanceOutworkActivity broadcast and applied by
     * applyOutworkModel.
     */
    protected ExpenseRelevanceOutworkModel outworkModel = null;
    /**
     * Travel record returned for request code 106 and applied by applyEroutModel.
     */
    protected RelateEroutModel relateEroutModel = null;

    //电子发票
    protected TextView estimateTotalText;
    private TextView invoiceInfoLabelText;
    private TextView invoiceDateText;
    private TextView purchaserLabelText;
    private TextView purchaserText;
    private TextView sellerLabelText;
    private TextView sellerText;
    private TextView invoiceTaxTotalLabelText;
    private TextView invoiceTaxTotalText;

    private TextView unitCostLabelText;
    private TextView unitCostText;
    private TextView quantityLabelText;
    protected TextView estimateLabelText;

    /**
     * Built in applyLookupSettings and rebuilt in applyLookupValues with the saved value. Only the
     * name and value are read back in this class.
     */
    private Lookup customLookup4;

    private Lookup customLookup5;

    private Lookup customLookup6;

    private Lookup dateLookup4;

    private Lookup dateLookup5;

    private Lookup dateLookup6;

    /**
     * Session token from CookieTool, added URL-encoded to the tax and detail requests. The rate
     * and currency requests read the token again instead of using this field.
     */
    private String token;

    /**
     * Holds the logged-in employee id under key "empid". It is the default docemp in
     * loadTaxAmounts and is always sent as docemp in loadExpenseDetail and save.
     */
    private Map<String, String> sessionValues;

    /**
     * Screen mode from the NEWDETAIL_SIGN extra, compared in almost every method: "100" new, "200"
     * edit, "300" read-only, "400" approval.
     */
    private String detailSign = "";

    /**
     * User date pattern from the "config" preferences key dateformat. It is used to show dates
     * through DateUtil.formatDate and to turn shown text back into stored form through
     * normalizeDate and convertDate.
     */
    private String dateFormat = "";

    private String selectedDate = "";

    private String projId = "";
    private String projDesc = "";

    private String wbsId = "";
    private String wbsDesc = "";

    /**
     * Request codes passed to startActivityForResult. Other codes appear only as literals: 4
     * currency, 10-12 lookups, 160 attachments, 1332 expense type and 1111 reimbursement currency.
     */
    private int projectRequestCode = 1;

    private int wbsRequestCode = 2;

    private int typeRequestCode = 105;

    private int eroutRequestCode = 106;

    /**
     * Selected expense type code. It is cleared when the project or task changes, or when the
     * relation is cleared, and it goes into the tax request and the save map as "type".
     */
    private String typeCode = "";

    private String typeDesc = "";

    private String currency = "";

    /**
     * Tax switch of the current type or line. "1" fetches tax rows, "0" hides them, and
     * refreshTaxRows leaves the rows alone for any other value.
     */
    private String swTax = "";

    /**
     * Seed value for the unit-cost and amount texts. Depending on the path it holds the type's
     * default unit cost, the chosen currency's unit cost, an invoice total, or the saved line's
     * amount.
     */
    private String unitCostValue = "";

    private String notes = "";

    /**
     * Decimal count of the expense currency, kept as a string because it is parsed with
     * Integer.valueOf in many places. applyExpenseType and resetAmounts replace an empty value
     * with "2" before parsing.
     */
    private String currencyDec = "";

    /**
     * Saved tax amounts from a loaded line. showTaxRows formats them into taxEdit1 to taxEdit5
     * once the tax list arrives.
     */
    private String taxAmt1 = "";

    private String taxAmt2 = "";

    private String taxAmt3 = "";

    private String taxAmt4 = "";

    private String taxAmt5 = "";

    /**
     * Which list opened the screen, from the expenseDocListInsert extra. Together with detailSign
     * it decides which rows are hidden and which refresh action sendRefreshBroadcast sends.
     */
    private String listInsertSign = "";

    /**
     * Multi-currency switch from login data. With "1" the rate and reimbursement rows are shown
     * and every amount change recomputes the reimbursement amount; with "0" the currency picker is
     * hidden and the functional currency is saved.
     */
    private String multiCurrencyFlag = "";

    /**
     * The docemp extra. When non-empty, loadTaxAmounts uses it instead of the session employee id.
     */
    private String docEmpParam = "";

    /**
     * Shared click debounce for the project picker, the type picker and the calendar. A tap counts
     * only if more than 1000 ms have passed since the last accepted tap on any of them.
     */
    protected int lastClickTime = 0;

    /**
     * Lookup keys sent for txtop1 to txtop3. The matching selectedLookupValue fields hold the
     * display text, which is also handed to the picker as the current value.
     */
    private String selectedLookupKey1 = "";

    private String selectedLookupKey2 = "";

    private String selectedLookupKey3 = "";

    private String selectedLookupValue1;

    private String selectedLookupValue2;

    private String selectedLookupValue3 = "";

    /**
     * Optional-field licence value from ExpenseLiscense_sp key optfld. "-1" switches off every
     * optional-field path: views, listeners, formatting and saving.
     */
    private String optFieldValue = "";

    /**
     * initOptionalFields sets these to true when the field's _exp flag is "1", and
     * applyLookupSettings sets them to false when the field's security is empty or "0".
     * collectOptionalFields checks and saves a field only while its flag is true.
     */
    private boolean txtop1Enabled;

    private boolean txtop2Enabled;

    private boolean txtop3Enabled;

    private boolean txtop4Enabled;

    private boolean txtop5Enabled;

    private boolean txtop6Enabled;

    private boolean amttop4Enabled;

    private boolean amttop5Enabled;

    private boolean amttop6Enabled;

    private boolean dateop4Enabled;

    private boolean dateop5Enabled;

    private boolean dateop6Enabled = false;

    private boolean amttop4MEnabled = false;

    private boolean amttop5MEnabled = false;

    private boolean amttop6MEnabled = false;

    /**
     * Dates to save for dateop4 to dateop6, under the keys dateop1 to dateop3. onDateChosen fills
     * them in normalized form, and applyLookupValues fills them with the raw saved value.
     */
    private String selectedDate4 = "";

    private String selectedDate5 = "";

    private String selectedDate6 = "";

    /**
     * The fifteen _exp flags read from the TsLookup_exp store. A "1" shows the row and enables the
     * field.
     */
    private Map<String, String> customFlags = null;

    /**
     * Date range of the linked field-work record. The expense date is clamped into this range, and
     * the calendar is limited to it.
     */
    protected String outworkBDate = "";
    protected String outworkEDate = "";
    /**
     * Id of the linked field-work or travel record, sent as relateid. It is shown as
     * "[id]description", and a non-empty value switches on the date clamping.
     */
    protected String relevanceCode = "";
    protected String outworkDesc = "";

    private String notesFlag = "";

    private String unitCostFlag = "";

    private String quantityFlag = "";

    /**
     * In approval mode with modification allowed, "1" locks the task and expense type fields.
     */
    private String budgetFlag = "";

    /**
     * Sent as "source" in the detail request: "1" in approval mode, "0" otherwise.
     */
    protected String sourceFlag = "";

    /**
     * Set when a relation brings its own project. applyOutworkProject then clears the type and
     * amounts if the project differs from the one shown.
     */
    protected boolean outworkProjLoaded = false;

    /**
     * Flags passed to CommonUtils.showEditDialog. The same value comes back in onEditValue to say
     * which field was edited.
     */
    protected int amountRequestCode = 121;

    protected int rateRequestCode = 122;

    protected int unitCostRequestCode = 123;

    protected int quantityRequestCode = 124;

    /**
     * Reimbursement currency. It starts as the functional currency from login data and is replaced
     * by the new-expense model, the loaded line or the currency picker.
     */
    protected String reimbCurrency = "";

    protected String reimbCurrencyDec = "0";

    /**
     * exchangeRate and operation come from the rate service or the saved line.
     * calculateReimbursementAmount multiplies by the rate when operation is "0" and divides when
     * it is "1".
     */
    protected String exchangeRate = "";

    protected String rateType = "";

    protected String operation = "";

    protected String calcRateUrl = "/app/exp/calreimburseexpense";

    protected String findCurrencyUrl = "/app/exp/findreimbursecurrency";

    protected int reimbCurrencyRequestCode = 1111;

    /**
     * Modification switch in approval mode, never null after readIntentExtras. Empty or "0" keeps
     * the approver's view read-only.
     */
    protected String ismodfiy = "";

    /**
     * Reimbursement sub-type key: outworkTypeKey "1" links a field-work record, eroutTypeKey "2"
     * links a travel record. Sent as exptype.
     */
    protected String reimbSubType = "";

    protected String relevanceOutworkLabel;
    protected String eroutLabel;

    /**
     * Date range of the linked travel record, used to clamp the expense date and as the calendar
     * bounds.
     */
    protected String eroutBDate;
    protected String eroutEDate;

    /**
     * "0" locks the project picker, either from the new-expense model or, for linked lines in edit
     * mode, from the saved line.
     */
    protected String editorProj = "";

    /**
     * Invoice uuid sent as invuuid, and passed to ExpInvoiceActivity when the invoice detail row
     * is tapped.
     */
    private String invoiceUuid = "";
    private String docId = "";
    private String reqId = "";
    /**
     * Invoice type of the line. "1" disables the amount, date and currency fields; "0" or "1" also
     * stops relation and project changes from clearing the amounts.
     */
    private String invoiceType = "";
    private String accountingEntity = "";

    /**
     * What happens after a successful save: "0" finishes the screen, "1" resets the form for
     * another entry, "2" opens the scanner. The buttons set it and the handler puts it back to
     * "0".
     */
    private String nextAction = "0";

    /**
     * One-shot guard. initNewExpense sets it when an invoice came with the model so that the first
     * applyExpenseType keeps the invoice total; applyExpenseType clears it right after.
     */
    private boolean invoiceLoaded = false;

    /**
     * Keys compared against reimbSubType and the lookupModels entries. Disburse entries are
     * removed when swExpDisburse is "0".
     */
    private String outworkTypeKey = "1";

    private String eroutTypeKey = "2";

    private String disburseTypeKey = "3";

    /**
     * Sent as validbudget. Every button sets it to "1", and only onResult with flag "8" saves
     * again with "0".
     */
    private String validBudgetFlag;

    /**
     * Taken from NewExpenseModel. When true, applyInvoice puts the reimbursement currency into the
     * currency text, copies the total into the reimbursement amount and fixes the rate at 1.
     */
    protected boolean closeGuide;

    protected String taskEnabled;

    /**
     * Receives results posted by ExpensesParseDate, HttpUtil and onFailure2 and applies them on
     * the thread whose Looper it was created with. Each case casts msg.obj to the type its sender
     * put there.
     */
    private Handler messageHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after finish() has started are ignored; the progress dialog is
            // not even touched.
            if (isFinishing()) {
                return;
            }

            // The progress dialog is dismissed for every message, including errors and unknown
            // codes.
            dismissDialog();
            switch (msg.what) {
                case 1031:
                    expenseTypes = (List<ExpenseType>) msg.obj;

                    // An empty or null detail list leaves the form as it is.
                    if (expenseTypes == null || expenseTypes.size() == 0) {
                        return;
                    }
                    ExpenseType et = expenseTypes.get(0);
                    if (et == null) {
                        return;
                    }
                    applyExpenseDetail(et);

                    break;
                case 1040:
                    taxList = (List<TaxamtBeans>) msg.obj;
                    // A null tax list returns without touching the tax rows.
                    if (taxList == null) {
                        return;
                    }
                    showTaxRows(taxList);

                    break;
                case 1079:
                    // A failed cast or missing description is swallowed, so no error dialog
                    // appears.
                    try {
                        String message = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ExpenseNewTypeActivity.this, R.string.error, message,
                            R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1318:
                    // The list screens are told to refresh before this screen closes.
                    sendRefreshBroadcast();
                    finish();
                    break;
                case 1350:
                    try {
                        String message = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ExpenseNewTypeActivity.this, R.string.error, message,
                            R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1540:
                    // Keeps the reqid of the saved record. Any later save from this screen is then
                    // sent with that reqid.
                    reqId = (String) msg.obj;
                    if (validationHelper.isAutoMode()) {
                        validationHelper.cacheProject("5", projId, wbsId);
                    }
                    sendRefreshBroadcast();

                    // Add-again path: clearing reqId makes the next save a new record. The
                    // amounts, attachments and buttons are reset while project, type and date
                    // stay.
                    if ("1".equals(nextAction)) {
                        reqId = "";
                        nextAction = "0";
                        resetAmounts();
                        attachLayoutUtils.setAttachList("", (List) null);
                        bottomButtonLayout.removeAllViews();
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        bottomButtonBar.addButton(R.string.Exp_AddAgain, 29, 0,
                            R.color.White, 0);
                        bottomButtonBar.addButton(R.string.save,
                            28,
                            0, R.color.White, 0);
                    } else if ("2".equals(nextAction)) {
                        // Scan-again path: the scanner opens on top of this screen without
                        // finishing it, and reqId keeps the saved record's id here.
                        nextAction = "0";
                        Intent givenIntent = new Intent(ExpenseNewTypeActivity.this, CaptureActivity.class);
                        givenIntent.putExtra("titleName", R.string.qr_code);
                        givenIntent.putExtra("expSign", "exp");
                        startActivity(givenIntent);
                    } else {
                        finish();
                    }

                    break;
                case 1061:
                    // Same flow as 1540, except that this message carries no reqid and the scan
                    // path also clears reqId.
                    if (validationHelper.isAutoMode()) {
                        validationHelper.cacheProject("5", projId, wbsId);
                    }
                    sendRefreshBroadcast();

                    if ("1".equals(nextAction)) {
                        reqId = "";
                        nextAction = "0";
                        resetAmounts();
                        attachLayoutUtils.setAttachList("0", (List) null);
                        bottomButtonLayout.removeAllViews();
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        bottomButtonBar.addButton(R.string.Exp_AddAgain, 29, 0,
                            R.color.White, 0);
                        bottomButtonBar.addButton(R.string.save,
                            28,
                            0, R.color.White, 0);
                    } else if ("2".equals(nextAction)) {
                        reqId = "";
                        nextAction = "0";
                        Intent givenIntent = new Intent(ExpenseNewTypeActivity.this, CaptureActivity.class);
                        givenIntent.putExtra("titleName", R.string.qr_code);
                        givenIntent.putExtra("expSign", "exp");
                        startActivity(givenIntent);
                    } else {
                        finish();
                    }

                    break;
                case 1062:
                    try {
                        String message = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ExpenseNewTypeActivity.this, R.string.error, message,
                            R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1330:
                    expenseTypeNews = (List<ExpenseTypeNews>) msg.obj;
                    // A null list is ignored. Otherwise the type chooser opens with the received
                    // list.
                    if (expenseTypeNews == null) {
                        return;
                    }
                    openSelectTypeActivity();
                    break;
                case 1331:
                    try {
                        String message = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ExpenseNewTypeActivity.this, R.string.error, message,
                            R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1345:
                    // The received list is handed to SelectProjectActivity unchecked, even when
                    // null.
                    List<Project> expenseProjList = (List<Project>) msg.obj;
                    openSelectProject(expenseProjList);
                    break;
                case 1346:
                    try {
                        String message = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ExpenseNewTypeActivity.this, R.string.error, message,
                            R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Maps optional-field row ids to pickers: rows cr1 to cr3 open lookup lists, rows cr10 to cr12
     * open the calendar.
     */
    public View.OnClickListener typeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View mType) {

            switch (mType.getId()) {
                case R.id.timesheet_ll_cr1:
                    openCustomLookup("txtop1", 1);
                    break;
                case R.id.timesheet_ll_cr10:
                    // pickerTarget has to be set before openDatePicker, because both the range
                    // logic and onDateChosen read it to decide which field the chosen date belongs
                    // to.
                    pickerTarget = 1;
                    openDatePicker(dateValue4Text.getText().toString().trim());
                    break;
                case R.id.timesheet_ll_cr11:
                    pickerTarget = 2;
                    openDatePicker(dateValue5Text.getText().toString().trim());
                    break;
                case R.id.timesheet_ll_cr12:
                    pickerTarget = 3;
                    openDatePicker(dateValue6Text.getText().toString().trim());
                    break;
                case R.id.timesheet_ll_cr2:
                    openCustomLookup("txtop2", 2);
                    break;
                case R.id.timesheet_ll_cr3:
                    openCustomLookup("txtop3", 3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every bottom button lands here. Save buttons set validBudgetFlag to "1" first, so the budget
     * check applies unless onResult later saves again with "0".
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ActionTag localActionTag = (ActionTag) v.getTag();
            validBudgetFlag = "1";
            switch (localActionTag.getId()) {
                case 28:
                    save();
                    break;
                case 29:
                    // nextAction is set before save(), and the handler reads it only after the
                    // upload reply arrives.
                    nextAction = "1";
                    save();
                    break;
                case 30:
                    nextAction = "2";
                    save();
                    break;
                case 2:
                    DialogHelper.getInstance().showOkCancelDialog(ExpenseNewTypeActivity.this, R.string.tip_delete_expense,
                        R.string.Message, 0, 0, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View paramAnonymousView) {
                                // Deletes the line identified by docId and reqId after
                                // confirmation. The result is handled by messageHandler.
                                expenseParser.deleteExpDetail(docId, reqId, messageHandler,
                                    ExpenseNewTypeActivity.this);
                            }
                        }, false);
                    break;
                default:
                    break;
            }
        }
    };

    // 关联外勤/出差后校验其项目任务
    private void loadOutworkProject() {
        // Asks the server to check the project and task of the linked record with type "5". A "2"
        // code with data is applied, and any other reply is silently ignored.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/validproj", "type", "5", "proj", projId, "wbs", wbsId);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                ExpenseOutProjModel model = null;
                try {
                    String code = ((JSONObject) object).getString("code");
                    List<ExpenseOutProjModel> models = new ArrayList<ExpenseOutProjModel>();
                    if ("2".equals(code)) {
                        JSONArray jsonArray = ((JSONObject) object).getJSONArray("datas");
                        if (jsonArray!=null && jsonArray.length()>0){
                            // A new model is built for every entry, so only the last entry in
                            // datas reaches applyOutworkProject. The length check keeps a null
                            // model from being passed.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                model = new ExpenseOutProjModel();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String proj = jsonObject.getString("proj");
                                String projdesc = jsonObject.getString("projdesc");
                                String wbs = jsonObject.getString("wbs");
                                String wbsdesc = jsonObject.getString("wbsdesc");
                                model.setProj(proj);
                                model.setProjdesc(projdesc);
                                model.setWbs(wbs);
                                model.setWbsdesc(wbsdesc);
                            }
                            applyOutworkProject(model);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        });
    }

    /**
     * Picks the refresh action from the combination of detailSign and listInsertSign. For example,
     * "200" with "300" sends EXPENSEACTIVITY, and "400" always sends APPROVEEXPDETAIL.
     */
    private void sendRefreshBroadcast() {

        Intent intent = new Intent();

        if (detailSign.equals("100")) {
            if (listInsertSign.equals("")) {
                intent.setAction("EXPENSEACTIVITY");
            } else if (listInsertSign.equals("100")) {
                intent.setAction("EXPENSESUBMITLISTACTIVITY");
            }
        } else if (detailSign.equals("200")) {
            if (listInsertSign.equals("200")) {
                intent.setAction("EXPENSESUBMITLISTACTIVITY");
            } else if (listInsertSign.equals("300")) {
                intent.setAction("EXPENSEACTIVITY");
            }
        } else if (detailSign.equals("400")) {
            intent.setAction("APPROVEEXPDETAIL");
        }

        // When no combination matches, an Intent without an action is still broadcast.
        this.sendBroadcast(intent);
    }

    /**
     * Reloads tax rows after the type or currency changes, but never in new mode ("100"). The old
     * list is cleared first, and the new one arrives through message 1040.
     */
    private void refreshTaxRows() {
        if (!detailSign.equals("100")) {
            if (detailSign.equals("200") || detailSign.equals("300")
                || detailSign.equals("400")) {
                if (swTax.equals("0")) {
                    hideTaxRows();
                } else if (swTax.equals("1")) {
                    if (taxList != null) {
                        taxList.clear();
                    }
                    loadTaxAmounts();
                }
            }
        }
    }

    /**
     * Hides both relation rows, then shows again only the one that fits the new reimbSubType.
     */
    private void resetOutworkRows() {
        outworkLayout.setVisibility(View.GONE);
        estimateLayout.setVisibility(View.GONE);
        showRelevanceRow();
    }

    /**
     * Applies the type fields that onExpenseTypeSelected stored. It refreshes the type text,
     * decimals, quantity, unit cost, amount, currency, rate and tax rows in that order.
     */
    private void applyExpenseType() {

        expenseTypeText.setText(typeDesc);
        expenseTypeText.setBackgroundResource(R.color.White);

        // Integer.valueOf below would throw on an empty string, so "2" is used when the type has
        // no decimals.
        if (TextUtils.isEmpty(currencyDec)) {
            currencyDec = "2";
        }
        applyCurrencyDecimals();
        // Choosing a type always resets quantity to 1.00.
        quantityEdit.setText(CommonUtils.formatDecimal("1", 2));

        // While the invoice flag is set, the invoice total stays in place instead of the type's
        // unit cost. Because the flag is cleared right after, a later type change does overwrite
        // it.
        if (!invoiceLoaded) {
            unitCostText.setText(CommonUtils.formatDecimal(unitCostValue,
                Integer.valueOf(currencyDec)));
            amountText.setText(CommonUtils.formatDecimal(unitCostValue,
                Integer.valueOf(currencyDec)));

        }
        invoiceLoaded = false;
        if ("1".equals(multiCurrencyFlag)) {
            loadExchangeRate(currency,reimbCurrency);
        }
        if (multiCurrencyFlag.equals("0")) {
            currencyText.setVisibility(View.GONE);
        } else {
            // Electronic invoices (type "1") keep the currency picker disabled.
            if (!TextUtils.equals("1", invoiceType)){
                currencyText.setEnabled(true);
            }
            currencyText.setText(currency);
        }
        refreshTaxRows();
    }

    /**
     * Reformats the values already on screen with the current currencyDec. For example, "12.5"
     * with currencyDec "0" goes through formatDecimal with 0 decimals. Quantity always keeps 2
     * decimals.
     */
    private void applyCurrencyDecimals() {
        amountText.setText(CommonUtils.formatDecimal(amountText.getText().toString(),
            Integer.valueOf(currencyDec)));
        unitCostText.setText(CommonUtils.formatDecimal(unitCostText.getText().toString(),
            Integer.valueOf(currencyDec)));
        quantityEdit.setQianFenWei_Dnum(this, "2");

        // The optional amount views are null when optFieldValue is "-1", so they are only touched
        // otherwise.
        if (!optFieldValue.equals("-1")) {
            lookupAmountEdit4.setQianFenWei_Dnum(this, currencyDec);
            lookupAmountEdit5.setQianFenWei_Dnum(this, currencyDec);
            lookupAmountEdit6.setQianFenWei_Dnum(this, currencyDec);
            lookupAmountEditM4.setQianFenWei_Dnum(this, currencyDec);
            lookupAmountEditM5.setQianFenWei_Dnum(this, currencyDec);
            lookupAmountEditM6.setQianFenWei_Dnum(this, currencyDec);
            lookupAmountEdit4.setText(CommonUtils.formatDecimal(lookupAmountEdit4.getText()
                .toString(), Integer.valueOf(currencyDec)));
            lookupAmountEdit5.setText(CommonUtils.formatDecimal(lookupAmountEdit5.getText()
                .toString(), Integer.valueOf(currencyDec)));
            lookupAmountEdit6.setText(CommonUtils.formatDecimal(lookupAmountEdit6.getText()
                .toString(), Integer.valueOf(currencyDec)));
            lookupAmountEditM4.setText(CommonUtils.formatDecimal(lookupAmountEditM4.getText()
                .toString(), Integer.valueOf(currencyDec)));
            lookupAmountEditM5.setText(CommonUtils.formatDecimal(lookupAmountEditM5.getText()
                .toString(), Integer.valueOf(currencyDec)));
            lookupAmountEditM6.setText(CommonUtils.formatDecimal(lookupAmountEditM6.getText()
                .toString(), Integer.valueOf(currencyDec)));
        }
    }

    /**
     * Called from initViews, which runs before initDate adds buttons, because bottomButtonBar only
     * exists once this method has run.
     */
    private void initListeners() {

        projectSelectLayout.setOnClickListener(this);
        projectWbsLayout.setOnClickListener(this);

        expenseTypeText.setOnClickListener(this);
        expenseDateText.setOnClickListener(this);
        currencyText.setOnClickListener(this);
        unitCostText.setOnClickListener(this);
        quantityEdit.setOnClickListener(this);
        outworkLayout.setOnClickListener(this);
        outworkFindIcon.setOnClickListener(this);
        reimbursementCurrencyText.setOnClickListener(this);
        typeRow.setOnClickListener(this);
        invoiceDetailLayout.setOnClickListener(this);
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(buttonClickListener);
    }

    /**
     * New mode. Today's date is shown, then the NewExpenseModel extra seeds the project, task,
     * sub-type, relation, invoice and buttons, and the type is applied last.
     */
    private void initNewExpense() {

        if (multiCurrencyFlag.equals("0")) {
            currencyText.setVisibility(View.GONE);
        }

        String currDate = CommonUtils.getCurrentDate();
        expenseDateText.setText(DateUtil.formatDate(this, currDate, dateFormat));

        // Without this extra the method stops after the date, and no bottom buttons are added.
        NewExpenseModel newExpenseModel = (NewExpenseModel)launchIntent
            .getSerializableExtra("newExpenseModel");

        if (newExpenseModel != null) {
            closeGuide = newExpenseModel.isCloseGuide();
            reimbSubType = newExpenseModel.getExpenseTypeCode();
            projId = newExpenseModel.getProj();
            projDesc = newExpenseModel.getProjdesc();
            wbsId = newExpenseModel.getWbs();
            wbsDesc = newExpenseModel.getWbsdesc();
            editorProj = newExpenseModel.getEditorproj();
            // When the caller gave no sub-type, the first filtered option is used.
            if (TextUtils.isEmpty(reimbSubType) && lookupModels != null && lookupModels.size() > 0){
                reimbSubType = lookupModels.get(0).getKey();
                typeText.setText(lookupModels.get(0).getValue());
            }
            if (TextUtils.equals("0", editorProj)){
                projectLabelText.setTextColor(getResources().getColor(R.color.greay));
                projectSelectLayout.setEnabled(false);
            }
            ExpenseTypeNews expenseTypeNews = newExpenseModel.getModel();
            // When opened from list "100", the reimbursement currency settings come from the
            // model, and the type, relation and currency rows are hidden.
            if ("100".equals(listInsertSign)) {
                reimbCurrency = newExpenseModel.getReimbcurr();
                reimbCurrencyDec = newExpenseModel.getReimbcurrdec();
                rateType = newExpenseModel.getRatetype();
                typeRow.setVisibility(View.GONE);
                outworkLayout.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.GONE);
                reimbursementCurrencyText.setVisibility(View.GONE);
            } else {
                String typeDesc = newExpenseModel.getExpenseTypeDesc();
                if (!TextUtils.isEmpty(typeDesc)) {
                    typeText.setText(typeDesc);
                }
            }

            // Only field-work ("1") and travel ("2") lines carry relation data. A missing code or
            // description becomes "".
            if ("1".equals(reimbSubType) || "2".equals(reimbSubType)) {
                if (!"100".equals(listInsertSign))
                    showRelevanceRow();
                relevanceCode = newExpenseModel.getRelevanceCode() == null ? "" : newExpenseModel
                    .getRelevanceCode();
                outworkBDate = newExpenseModel.getBdate();
                outworkEDate = newExpenseModel.getEdate();
                outworkDesc = newExpenseModel.getRelevanceDesc() == null ? "" : newExpenseModel
                    .getRelevanceDesc();
                if (!TextUtils.isEmpty(outworkBDate) && !TextUtils.isEmpty(outworkEDate)) {
                    String startDate = DateUtil.convertDate(this, expenseDateText.getText().toString(), dateFormat);
                    String bDate = DateUtil.toCompactDate(this, outworkBDate);
                    String eDate = DateUtil.toCompactDate(this, outworkEDate);
                    // Compact yyyyMMdd strings compare correctly as integers because the digits
                    // run from year down to day. A date outside the begin and end dates jumps to
                    // the begin date.
                    if (Integer.parseInt(startDate) < Integer.parseInt(bDate)
                        || Integer.parseInt(startDate) > Integer.parseInt(eDate)) {
                        expenseDateText.setText(DateUtil.formatDate(this,
                                outworkBDate,
                                dateFormat));
                    }
                }

                if (!TextUtils.isEmpty(relevanceCode)) {
                    outworkValueText.setText("[" + relevanceCode + "]" + outworkDesc);
                }
                notesEditText.setText(outworkDesc);

                if(!TextUtils.isEmpty(outworkDesc)){
                    outworkFindIcon.setVisibility(View.VISIBLE);
                }
                estimateTotalText.setText(newExpenseModel.getEstimateexptotal());
            }
            projectNameText.setText(projDesc);
            wbsNameText.setText(wbsDesc);
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            ExpInvoiceModel expInvoiceModel = newExpenseModel.getInvoiceModel();
            if (expInvoiceModel != null){
                invoiceLoaded = true;
                invoiceType = expInvoiceModel.getInvoicetype();
                // An electronic invoice ("1") fixes amount, quantity, currency, date and
                // reimbursement currency, and greys their labels.
                if (TextUtils.equals("1", invoiceType)){//电子发票
                    accountingEntity = expInvoiceModel.getAccountingentity();
                    attachLayoutUtils.setAttachList("1", expInvoiceModel.getAttach());
                    unitCostText.setEnabled(false);
                    quantityEdit.setEnabled(false);
                    currencyText.setEnabled(false);
                    amountText.setEnabled(false);
                    expenseDateText.setEnabled(false);
                    reimbursementCurrencyText.setEnabled(false);
                    unitCostLabelText.setTextColor(getResources().getColor(R.color.greay));
                    quantityLabelText.setTextColor(getResources().getColor(R.color.greay));
                    amountLabelText.setTextColor(getResources().getColor(R.color.greay));
                    rateLabelText.setTextColor(getResources().getColor(R.color.greay));
                }
                applyInvoice(expInvoiceModel);
                // The scan-again button is added only when the app's package name matches that
                // literal and the invoice type is "0". Without an invoice the add-again button is
                // added instead.
                if ("com.dorrafen.psa".equals(CommonUtils.packageName) && TextUtils.equals("0", invoiceType)){
                    bottomButtonBar.addButton(R.string.Exp_ScanAgain,
                            30,
                            0, R.color.White, 0);
                }
            }else {
                bottomButtonBar.addButton(R.string.Exp_AddAgain,
                        29,
                        0, R.color.White, 0);
            }

            bottomButtonBar.addButton(R.string.save,
                28,
                0, R.color.White, 0);
            // Runs after the invoice has been applied, so the invoiceLoaded guard in
            // applyExpenseType keeps the invoice total.
            onExpenseTypeSelected(expenseTypeNews);
        }
    }

    /**
     * Edit mode. When opened from list "200" or from no list, the relation, type and reimbursement
     * currency rows are hidden; list "300" keeps them. The line is then loaded from the server.
     */
    private void initEditExpense() {
        if (!listInsertSign.equals("300")) {
            if (listInsertSign.equals("200") || TextUtils.isEmpty(listInsertSign)) {
                typeRow.setVisibility(View.GONE);
                reimbursementCurrencyText.setVisibility(View.GONE);
                outworkLayout.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.GONE);

            }
        }
        loadExpenseDetail();
    }

    /**
     * Read-only mode. The buttons are hidden, every main field is disabled and, when they exist,
     * the optional fields too, before the line is loaded.
     */
    private void initReadOnlyExpense() {
        bottomButtonLayout.setVisibility(View.GONE);
        typeRow.setVisibility(View.GONE);
        reimbursementCurrencyText.setVisibility(View.GONE);
        outworkLayout.setVisibility(View.GONE);
        estimateLayout.setVisibility(View.GONE);
        reimbursementCurrencyText.setEnabled(false);
        rateEdit.setEnabled(false);
        reimbursementLabelText.setTextColor(getResources().getColor(R.color.Black));
        setFieldsEnabled(false);
        if (!optFieldValue.equals("-1")) {
            setOptionalFieldsEnabled(false);
        }

        loadExpenseDetail();
    }

    private void hideTaxRows() {
        taxRowOne.setVisibility(View.GONE);
        taxRowTwo.setVisibility(View.GONE);
        taxRowThree.setVisibility(View.GONE);
        taxRowFour.setVisibility(View.GONE);
        taxRowFive.setVisibility(View.GONE);
    }

    private void grayTaxLabels() {
        taxLabel1Text.setTextColor(getResources().getColor(R.color.greay));
        taxLabel2Text.setTextColor(getResources().getColor(R.color.greay));
        taxLabel3Text.setTextColor(getResources().getColor(R.color.greay));
        taxLabel4Text.setTextColor(getResources().getColor(R.color.greay));
        taxLabel5Text.setTextColor(getResources().getColor(R.color.greay));
    }

    private void initNavBar() {

        navBarLayout.setTitle(R.string.expense);
        navBarLayout.setHomeAsUp(this);

    }

    /**
     * Opens the chooser with the list from message 1330 and the current type code. Its result uses
     * request code 1332, like ExpTypeSearchActivity.
     */
    private void openSelectTypeActivity() {

        Intent intent = new Intent(this, SelectTypeActivity.class);

        Bundle mBundle = new Bundle();
        mBundle.putSerializable("data", (Serializable)expenseTypeNews);
        mBundle.putString("types", typeCode);
        intent.putExtras(mBundle);

        startActivityForResult(intent, 1332);
    }

    /**
     * Sub-type defaults come first, so each mode can still replace reimbSubType: new mode from the
     * model, approval mode from the exptype extra.
     */
    private void initBySign() {
        initExpenseSubTypes();
        if (detailSign.equals("100")) {
            grayTaxLabels();
            initNewExpense();
        } else if (detailSign.equals("200")) {
            grayTaxLabels();
            initEditExpense();
        } else if (detailSign.equals("300")) {
            initReadOnlyExpense();
        } else if (detailSign.equals("400")) {
            // In approval mode the sub-type comes from the exptype extra and the type row is
            // hidden.
            reimbSubType = launchIntent.getStringExtra("exptype");
            typeRow.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(ismodfiy) && !"0".equals(ismodfiy)) {
                initEditExpense();
            } else {
                initReadOnlyExpense();
            }
        }
    }

    /**
     * Fills labels with localized text. The two relation labels are stored because
     * showRelevanceRow switches between them later.
     */
    private void initResCache() {
        typeLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel_type3));
        dateLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
        amountLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.amount));
        ((TextView) findViewById(R.id.tv_typeres))
                .setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_types));
        relevanceOutworkLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.relevace_outwork);
        eroutLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.EROUT_ModuleTitleSingular);
        rateLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.rate));
        reimbursementLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.amount_of_reimbursement));
        notesEditText.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
        invoiceInfoLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Exp_Info));
        purchaserLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Exp_CompanyName));
        sellerLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Exp_SalesCompany));
        invoiceTaxTotalLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Exp_InvTotalAmt));
        unitCostLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.price));
        quantityLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.qty));
        estimateLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_TotalEstimatedExpenses));
    }

    private void initOptionalFieldViews(){

        // The assignment inside the condition stores optFieldValue, which later methods test
        // against "-1". With "-1" none of the optional views are bound.
        if (!(optFieldValue = CookieTool.getValue(this, "ExpenseLiscense_sp", "optfld", Context.MODE_MULTI_PROCESS)).equals("-1")) {
            lookupRow1 = (LinearLayout)findViewById(R.id.timesheet_ll_cr1);
            lookupRow2 = (LinearLayout)findViewById(R.id.timesheet_ll_cr2);
            lookupRow3 = (LinearLayout)findViewById(R.id.timesheet_ll_cr3);
            lookupRow4 = (LinearLayout)findViewById(R.id.timesheet_ll_cr4);
            lookupRow5 = (LinearLayout)findViewById(R.id.timesheet_ll_cr5);
            lookupRow6 = (LinearLayout)findViewById(R.id.timesheet_ll_cr6);
            lookupRow7 = (LinearLayout)findViewById(R.id.timesheet_ll_cr7);
            lookupRow8 = (LinearLayout)findViewById(R.id.timesheet_ll_cr8);
            lookupRow9 = (LinearLayout)findViewById(R.id.timesheet_ll_cr9);
            lookupRow10 = (LinearLayout)findViewById(R.id.timesheet_ll_cr10);
            lookupRow11 = (LinearLayout)findViewById(R.id.timesheet_ll_cr11);
            lookupRow12 = (LinearLayout)findViewById(R.id.timesheet_ll_cr12);
            lookupRow4M = (LinearLayout)findViewById(R.id.timesheet_ll_a4m);
            lookupRow5M = (LinearLayout)findViewById(R.id.timesheet_ll_a5m);
            lookupRow6M = (LinearLayout)findViewById(R.id.timesheet_ll_a6m);
            lookupValue1Text = (TextView)findViewById(R.id.timesheet_tv_cr1);
            lookupValue2Text = (TextView)findViewById(R.id.timesheet_tv_cr2);
            lookupValue3Text = (TextView)findViewById(R.id.timesheet_tv_cr3);
            dateValue4Text = (TextView)findViewById(R.id.timesheet_tv_cr10);
            dateValue5Text = (TextView)findViewById(R.id.timesheet_tv_cr11);
            dateValue6Text = (TextView)findViewById(R.id.timesheet_tv_cr12);
            customEdit4 = (EditText)findViewById(R.id.timesheet_et_cr4);
            customEdit5 = (EditText)findViewById(R.id.timesheet_et_cr5);
            customEdit6 = (EditText)findViewById(R.id.timesheet_et_cr6);
            lookupAmountEdit4 = (QianFenWeiEditText)findViewById(R.id.timesheet_et_cr7);
            lookupAmountEdit5 = (QianFenWeiEditText)findViewById(R.id.timesheet_et_cr8);
            lookupAmountEdit6 = (QianFenWeiEditText)findViewById(R.id.timesheet_et_cr9);
            lookupAmountEditM4 = (QianFenWeiEditText)findViewById(R.id.timesheet_et_a4m);
            lookupAmountEditM5 = (QianFenWeiEditText)findViewById(R.id.timesheet_et_a5m);
            lookupAmountEditM6 = (QianFenWeiEditText)findViewById(R.id.timesheet_et_a6m);
            label1Text = (TextView)findViewById(R.id.tv_tcr1);
            label2Text = (TextView)findViewById(R.id.tv_tcr2);
            label3Text = (TextView)findViewById(R.id.tv_tcr3);
            label4Text = (TextView)findViewById(R.id.tv_tcr4);
            label5Text = (TextView)findViewById(R.id.tv_tcr5);
            label6Text = (TextView)findViewById(R.id.tv_tcr6);
            amountLabel4Text = (TextView)findViewById(R.id.tv_tcr7);
            amountLabel5Text = (TextView)findViewById(R.id.tv_tcr8);
            amountLabel6Text = (TextView)findViewById(R.id.tv_tcr9);
            dateLabel4Text = (TextView)findViewById(R.id.tv_tcr10);
            dateLabel5Text = (TextView)findViewById(R.id.tv_tcr11);
            dateLabel6Text = (TextView)findViewById(R.id.tv_tcr12);
            amountLabel4MText = (TextView)findViewById(R.id.tv_a4m);
            amountLabel5MText = (TextView)findViewById(R.id.tv_a5m);
            amountLabel6MText = (TextView)findViewById(R.id.tv_a6m);
        }
    }

    private void initProjectLabels() {
        // Each block swallows its own exception, so a failure in the project label does not stop
        // the task label.
        try {
            projectLabelText = (TextView)findViewById(R.id.expense_left_Project);
            projectLabelText.setText(ResourceCache.getInstance(this).getProject());
        } catch (Exception e) {
        }
        try {
            wbsLabelText = (TextView)findViewById(R.id.expense_left_wbs);
            wbsLabelText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        } catch (Exception e) {
        }
    }

    /**
     * Builds the sub-type list and its default, and resets the relation rows. It runs at the start
     * of every mode through initBySign.
     */
    private void initExpenseSubTypes() {
        // The icon changes when notes are required, which matches the notes check in save.
        if (notesFlag.equals("1")) {
            expImageView.setImageResource(R.drawable.starthao);
        }
        String displayExpense = CookieTool.getValue(this,
                CookieTool.UserInfoKeys.loginData,
                CookieTool.UserInfoKeys.swExpDisburse, Context.MODE_MULTI_PROCESS);
        typeRow.setVisibility(View.VISIBLE);
        lookupModels = LookupCache.getInstance(this).getLookupList("erexphExptype");
        Map<String, String> map = CookieTool
                .getValues(this, ModuleCodes.displaySettingSp, new String[]{
                        ModuleCodes.outWorkCode, ModuleCodes.eroutModule
                });
        if (lookupModels != null && lookupModels.size() > 0){
            // After removing index i, i-- makes the next turn look at the element that moved into
            // slot i. For example, with keys 1, 2, 3 and disburse switched off, index 2 is removed
            // and the loop ends.
            for (int i = 0; i < lookupModels.size(); i ++){
                LookupModel model = lookupModels.get(i);

                if (disburseTypeKey.equals(model.getKey()) && "0".equals(displayExpense)){
                    lookupModels.remove(i);
                    i--;
                }

                if (outworkTypeKey.equals(model.getKey()) && "0".equals(map.get(ModuleCodes.outWorkCode))) {//外勤
                    lookupModels.remove(i);
                    i--;
                }

                if (eroutTypeKey.equals(model.getKey()) && "0".equals(map.get(ModuleCodes.eroutModule))) {//出差
                    lookupModels.remove(i);
                    i--;
                }

            }
        }
        // The default sub-type is whatever is first after filtering.
        if (lookupModels != null && lookupModels.size() > 0){
            reimbSubType = lookupModels.get(0).getKey();
            typeText.setText(lookupModels.get(0).getValue());
        }
        outworkLayout.setVisibility(View.GONE);
        estimateLayout.setVisibility(View.GONE);
    }

    /**
     * Binds the main views, resets the attachment area to mode "0", wires the listeners, and binds
     * the optional views when they are licensed.
     */
    private void initViews() {

        projectSelectLayout = (LinearLayout)findViewById(R.id.rll_expense_project);
        projectNameText = (TextView)findViewById(R.id.expense_right_Project);

        projectWbsLayout = (RelativeLayout)findViewById(R.id.rll_expense_wbs);
        wbsNameText = (TextView)findViewById(R.id.expense_right_wbs);

        expenseTypeText = (TextView)findViewById(R.id.expense_right_type);
        expenseDateText = (TextView)findViewById(R.id.expense_right_Datas);
        amountText = (TextView)findViewById(R.id.expense_ed_number);
        currencyText = (TextView)findViewById(R.id.tv_currencys);
        notesEditText = (EditText)findViewById(R.id.expense_bottom_notes);

        taxRowOne = (RelativeLayout)findViewById(R.id.rll_sui1);
        taxRowTwo = (RelativeLayout)findViewById(R.id.rll_sui2);
        taxRowThree = (RelativeLayout)findViewById(R.id.rll_sui3);
        taxRowFour = (RelativeLayout)findViewById(R.id.rll_sui4);
        taxRowFive = (RelativeLayout)findViewById(R.id.rll_sui5);

        taxEdit1 = (QianFenWeiEditText)findViewById(R.id.expense_open_Goodss);
        taxEdit2 = (QianFenWeiEditText)findViewById(R.id.expense_open_Provincials);
        taxEdit3 = (QianFenWeiEditText)findViewById(R.id.expense_open_Provincials1);
        taxEdit4 = (QianFenWeiEditText)findViewById(R.id.expense_open_Provincials2);
        taxEdit5 = (QianFenWeiEditText)findViewById(R.id.expense_open_Provincials3);

        taxLabel1Text = (TextView)findViewById(R.id.expense_open_Goods);
        taxLabel2Text = (TextView)findViewById(R.id.expense_open_Provincial);
        taxLabel3Text = (TextView)findViewById(R.id.expense_open_Provincial1);
        taxLabel4Text = (TextView)findViewById(R.id.expense_open_Provincial2);
        taxLabel5Text = (TextView)findViewById(R.id.expense_open_Provincial3);

        typeLabelText = (TextView)findViewById(R.id.expense_left_type);
        dateLabelText = (TextView)findViewById(R.id.expense_left_Data);
        amountLabelText = (TextView)findViewById(R.id.expense_left_Amount);

        outworkLayout = (RelativeLayout)findViewById(R.id.rll_expense_outwork);
        outworkLabelText = (TextView)findViewById(R.id.expense_left_outwork);

        outworkValueText = (TextView)findViewById(R.id.expense_right_outwork);
        outworkFindIcon = (ImageView)findViewById(R.id.iv_find_outwork);
        //币别汇率查询
        parityLayout = (RelativeLayout)findViewById(R.id.rll_parities);
        amountOfReimbursementLayout = (LinearLayout)findViewById(R.id.rll_amount_of_reimbursement);
        reimbursementCurrencyText = (TextView)findViewById(R.id.tv_to_submit_an_expense_account_currencys);
        rateLabelText = (TextView)findViewById(R.id.tv_paritiesres);
        rateEdit = (QianFenWeiEditText)findViewById(R.id.et_parities);
        reimbursementLabelText = (TextView)findViewById(R.id.tv_amount_of_reimbursementres);
        reimbursementAmountText = (TextView)findViewById(R.id.tv_amount_of_reimbursement);

        typeRow = (RelativeLayout)findViewById(R.id.rll_type);
        typeText = (TextView)findViewById(R.id.tv_type);
        expTypeLayout = (RelativeLayout)findViewById(R.id.rllExpType);
        bottomButtonLayout = (LinearLayout)findViewById(R.id.ll_bottombutton);
        invoiceLayout = (LinearLayout)findViewById(R.id.llInvoice);
        invoiceInfoLabelText = (TextView)findViewById(R.id.tvInvoiceInformationRes);
        invoiceDateText = (TextView)findViewById(R.id.tvInvoiceDate);
        purchaserLabelText = (TextView)findViewById(R.id.tvPurchaserRes);
        purchaserText = (TextView)findViewById(R.id.tvPurchaser);
        sellerLabelText = (TextView)findViewById(R.id.tvTheSellerRes);
        sellerText = (TextView)findViewById(R.id.tvTheSeller);
        invoiceTaxTotalLabelText = (TextView)findViewById(R.id.tvInvoiceTaxTotalRes);
        invoiceTaxTotalText = (TextView)findViewById(R.id.tvInvoiceTaxTotal);
        invoiceDetailLayout = (LinearLayout)findViewById(R.id.llInvoiceDetail);
        unitCostLayout = (LinearLayout)findViewById(R.id.llDanjia);
        unitCostLabelText = (TextView)findViewById(R.id.tvDanjiares);
        unitCostText = (TextView)findViewById(R.id.etDanjia);
        quantityLayout = (LinearLayout)findViewById(R.id.llShuliang);
        quantityLabelText = (TextView)findViewById(R.id.tvShuliangRes);
        quantityEdit = (QianFenWeiEditText)findViewById(R.id.etShuliang);
        expImageView = (ImageView)findViewById(R.id.ivExpImageview);
        estimateLayout = (LinearLayout)findViewById(R.id.ll_estimateexptotal);
        estimateLabelText  = (TextView)findViewById(R.id.tv_estimateexptotalres);
        estimateTotalText = (TextView)findViewById(R.id.tv_estimateexptotal);
        attachLayoutUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts with no attachments. Later mode or invoice code calls setAttachList again.
        attachLayoutUtils.setAttachList("0", (List) null);
        typeText.requestFocus();
        typeText.setFocusableInTouchMode(true);

        projectNameText.requestFocus();
        projectNameText.setFocusableInTouchMode(true);

        initListeners();
        initOptionalFieldViews();
    }

    /**
     * "2" (travel) shows the estimate and relation rows with the travel label; "1" (field-work)
     * shows only the relation row with its own label. Other keys change nothing.
     */
    private void showRelevanceRow() {
        if ("2".equals(reimbSubType)){
            //出差
            estimateLayout.setVisibility(View.VISIBLE);
            outworkLayout.setVisibility(View.VISIBLE);
            outworkLabelText.setText(eroutLabel);
        }else if ("1".equals(reimbSubType)){//外勤
            outworkLayout.setVisibility(View.VISIBLE);
            outworkLabelText.setText(relevanceOutworkLabel);
        }
    }

    /**
     * Disables the rate when the expense and reimbursement currencies are the same under
     * multi-currency. It never enables the rate again.
     */
    private void checkRateEditable() {
        if ("1".equals(multiCurrencyFlag)
            && currency.equals(reimbCurrency)) {
            rateLabelText.setTextColor(getResources().getColor(R.color.greay));
            rateEdit.setEnabled(false);
        }
    }

    /**
     * Sends the finish action to the invoice list before any view is bound, then binds views and
     * localized labels.
     */
    @Override
    protected void findViewById() {
        mySendBroadcast("EXPENSEINVOICELISTACTIVITY_FINISH", 0, null);
        initViews();
        initResCache();
    }

    /**
     * Order matters: loadSettings reads currency settings and the intent extras that initBySign
     * needs. initOptionalFields must run before initBySign so loaded lines can fill the bound
     * optional views. Views must already be bound by findViewById().
     */
    @Override
    protected void initDate(Bundle arg0) {
        taskEnabled = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
        validationHelper = new PwtController(this);
        createProgressDialog(this);
        loadSettings();// 配置读取
        initOptionalFields();
        initProjectLabels();
        initBySign();
        // With tasks switched off, the task row is never shown.
        if (TextUtils.equals("0", taskEnabled)){
            projectWbsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitle(NavBarLayout layout) {

        this.navBarLayout = layout;
        // Resets the shared ExpenseDocListManager state whenever this screen's title is set up.
        ExpenseDocListManager.getInstance().reset();
        initNavBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expensenewtype_activity_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }

    /**
     * resultCode is never checked. Each branch returns early on a null Intent, except attachments
     * (160), whose data is always passed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == projectRequestCode) {
            if (data == null) {
                return;
            }
            onProjectSelected(data);
        } else if (requestCode == wbsRequestCode) {
            if (data == null) {
                return;
            }
            onWbsSelected(data);
        } else if (requestCode == 1332) {
            if (data == null) {
                return;
            }
            // Applies the type chosen in SelectTypeActivity or ExpTypeSearchActivity, which both
            // use 1332.
            onExpenseTypeSelected((ExpenseTypeNews)data.getExtras().getSerializable("ExpenseTypeNews"));
        } else if (requestCode == 4) {
            if (data == null) {
                return;
            }
            onCurrencySelected(data);
        } else if (requestCode == typeRequestCode) {
            if (data == null) {
                return;
            }
            LookupModel model = (LookupModel)data.getSerializableExtra("model");
            typeText.setText(model.getValue());
            // A different sub-type drops the current relation because it belongs to the old kind
            // of record; choosing the same sub-type keeps it.
            if (!TextUtils.equals(reimbSubType, model.getKey())){
                relevanceCode = "";
                reimbSubType = model.getKey();
                outworkValueText.setText("");
                estimateTotalText.setText("");
                outworkFindIcon.setVisibility(View.GONE);
                resetOutworkRows();
            }
        }else if (requestCode == eroutRequestCode){
            if (data == null) {
                return;
            }
            relateEroutModel = (RelateEroutModel)data.getSerializableExtra("model");
            applyEroutModel();
        }else if (requestCode == 10) {

            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            Lookup lookup = (Lookup)bundle.getSerializable("lookup");
            selectedLookupKey1 = lookup.getKey();
            selectedLookupValue1 = lookup.getValue();
            lookupValue1Text.setText(selectedLookupValue1);
            lookupValue1Text.setBackgroundResource(R.color.White);
        } else if (requestCode == 11) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            Lookup lookup = (Lookup)bundle.getSerializable("lookup");
            selectedLookupKey2 = lookup.getKey();
            selectedLookupValue2 = lookup.getValue();
            lookupValue2Text.setText(selectedLookupValue2);
            lookupValue2Text.setBackgroundResource(R.color.White);
        } else if (requestCode == 12) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            Lookup lookup = (Lookup)bundle.getSerializable("lookup");
            selectedLookupKey3 = lookup.getKey();
            selectedLookupValue3 = lookup.getValue();
            lookupValue3Text.setText(selectedLookupValue3);
            lookupValue3Text.setBackgroundResource(R.color.White);
        } else if (requestCode == reimbCurrencyRequestCode) {
            if (data == null) {
                return;
            }
            // The new reimbursement currency triggers a rate lookup against the expense currency.
            reimbCurrency = data.getStringExtra("currency");
            reimbCurrencyDec = data.getStringExtra("currdec");
            rateType = data.getStringExtra("ratetype");
            loadExchangeRate(currency,reimbCurrency);
            reimbursementCurrencyText.setText(reimbCurrency);
        }else if (requestCode == 160) {
            attachLayoutUtils.handleResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etDanjia:
                // The dialog receives the current text and the currency's decimal count. The
                // edited value comes back through onEditValue with unitCostRequestCode.
                CommonUtils.showEditDialog(this, R.string.price, unitCostRequestCode, unitCostText.getText().toString(), Integer.parseInt(currencyDec));
                break;
            case R.id.etShuliang:
                CommonUtils.showEditDialog(this, R.string.qty, quantityRequestCode, quantityEdit.getText().toString(), 2);
                break;
            case R.id.et_parities:
                CommonUtils.showEditDialog(this, R.string.rate, rateRequestCode, rateEdit.getText().toString(), 1000);
                break;
            case R.id.expense_ed_number:
                CommonUtils.showEditDialog(this, R.string.amount, amountRequestCode, amountText.getText().toString(), Integer.parseInt(currencyDec));
                break;
            case R.id.expense_right_Datas:
                pickerTarget = 0;
                openDatePicker(expenseDateText.getText().toString());
                break;
            case R.id.expense_right_type: {
                // Debounce example: a second tap 600 ms after an accepted one fails the > 1000
                // test and is ignored.
                int currTime = (int) System.currentTimeMillis();
                if (Math.abs(currTime - lastClickTime) > 1000) {
                    lastClickTime = currTime;
                    Intent intent = new Intent(ExpenseNewTypeActivity.this, ExpTypeSearchActivity.class);
                    intent.putExtra("proj", projId);
                    intent.putExtra("wbs", wbsId);
                    startActivityForResult(intent, 1332);
                }
                break;
            }
            case R.id.iv_find_outwork:
                clearRelevance();
                break;
            case R.id.llInvoiceDetail: {
                Intent intent = new Intent(ExpenseNewTypeActivity.this, ExpInvoiceActivity.class);
                intent.putExtra("uuid", invoiceUuid);
                startActivity(intent);
                break;
            }
            case R.id.rll_expense_outwork:
                // Travel records come back as an activity result (106). The field-work screen is
                // opened without a result, and its choice arrives through the
                // ExpenseRelevanceOutworkActivity broadcast in oonReceive.
                if ("2".equals(reimbSubType)){
                    Intent intent = new Intent(this, RelateEroutActivity.class);
                    intent.putExtra("type", "EXP");
                    intent.putExtra("reqid", reqId);
                    intent.putExtra("eroutreqid", relevanceCode);
                    startActivityForResult(intent, eroutRequestCode);
                }else if ("1".equals(reimbSubType)){
                    Intent intent = new Intent(this,
                            ExpenseRelevanceOutworkActivity.class);
                    intent.putExtra("UriType", "EXP");
                    intent.putExtra("reqid", reqId);
                    intent.putExtra("relateid", relevanceCode);
                    startActivity(intent);
                }
                break;
            case R.id.rll_expense_project: {
                int currTime = (int) System.currentTimeMillis();
                if (Math.abs(currTime - lastClickTime) > 1000) {
                    lastClickTime = currTime;
                    Intent givenIntent = new Intent(this, ProjectSearchActivity.class);
                    givenIntent.putExtra("UriType", "exp");
                    startActivityForResult(givenIntent, projectRequestCode);
                }
                break;
            }
            case R.id.rll_expense_wbs:
                // A task can only be chosen after a project; otherwise the project text is
                // outlined.
                if (TextUtils.isEmpty(projectNameText.getText().toString())) {
                    projectNameText.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
                FindTaskActvitiy.start(this, FindTaskActvitiy.expenseType, wbsId, projId, wbsRequestCode);
                break;
            case R.id.rll_type:
                openLookupSelector(lookupModels, reimbSubType, typeRequestCode);
                break;
            case R.id.tv_currencys:
                // A currency can only be chosen after an expense type; otherwise the type text is
                // outlined.
                if (TextUtils.isEmpty(expenseTypeText.getText().toString())) {
                    expenseTypeText.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
                openCurrencyActivity();
                break;
            case R.id.tv_to_submit_an_expense_account_currencys:
                // The reimbursement currency list is fetched first. The picker opens only when
                // that list is non-empty.
                loadReimbursementCurrencies();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 100 is the attachment permission. Once granted, the attachment chooser opens; a
        // denied storage permission shows a toast.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意授权
                attachLayoutUtils.openAttach(this);
            } else if (permissions != null && permissions.length > 0) {
                String permission = permissions[0] == null ? "" : permissions[0];
                if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles the two actions registered in setBroadcaseFilter. The field-work choice is applied
     * as a relation; a scanned invoice starts a fresh record on the same screen.
     */
    @Override
    protected void oonReceive(String flagAction, int stepCode, Bundle bundle) {

        if (flagAction.equals("ExpenseRelevanceOutworkActivity")){
            outworkModel = (ExpenseRelevanceOutworkModel) bundle
                .getSerializable("data");
            applyOutworkModel();
        } else if ("expSI".equals(flagAction)){
            ExpInvoiceModel invoiceModel = (ExpInvoiceModel) bundle
                    .getSerializable("model");
            // A new invoice clears reqId, so the next save creates a record. Amounts are reset
            // before the invoice fills them, and the reimbursement amount is recomputed
            // afterwards.
            if (invoiceModel != null){
                bottomButtonLayout.removeAllViews();
                bottomButtonLayout.setVisibility(View.VISIBLE);
                if ("com.dorrafen.psa".equals(CommonUtils.packageName)){
                    bottomButtonBar.addButton(R.string.Exp_ScanAgain,
                            30,
                            0, R.color.White, 0);
                }
                bottomButtonBar.addButton(R.string.save,
                        28,
                        0, R.color.White, 0);
                reqId = "";
                resetAmounts();
                applyInvoice(invoiceModel);
                calculateReimbursementAmount();
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter broadcaseKey) {
        broadcaseKey.addAction("ExpenseRelevanceOutworkActivity");
        broadcaseKey.addAction("expSI");
    }

    /**
     * Builds the calendar after the shared debounce. Optional date fields (targets 1-3) get no
     * limits; the expense date is limited to the linked record's range when one is set.
     */
    private void showCalendarDialog(String dateString) {
        int currTime = (int) System.currentTimeMillis();
        if(Math.abs(currTime - lastClickTime) > 1000){
            lastClickTime = currTime;
            CalendarDialog calendarDialog = new CalendarDialog(this, this, false);
            calendarDialog.showDate(dateString);
            if (pickerTarget == 1 || pickerTarget == 2 || pickerTarget == 3){

            }else {
                if ("1".equals(reimbSubType)){
                    if (!TextUtils.isEmpty(relevanceCode)){
                        String maxDate = "";
                        String minDate = "";
                        if (!TextUtils.isEmpty(outworkBDate)){
                            // The begin date's millis minus 1000 ms is formatted with yyyy-MM-dd.
                            // The range is applied only when both ends produced a date.
                            long time = parseDateMillis(outworkBDate) - 1000L;
                            Calendar mCalendar = Calendar.getInstance();
                            mCalendar.setTimeInMillis(time);
                            maxDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
                        }
                        if (!TextUtils.isEmpty(outworkEDate)){
                            long time = parseDateMillis(outworkEDate);
                            Calendar mCalendar = Calendar.getInstance();
                            mCalendar.setTimeInMillis(time);
                            minDate = new SimpleDateFormat("yyyy-MM-dd").format(mCalendar.getTime());
                        }
                        if (!TextUtils.isEmpty(maxDate) && !TextUtils.isEmpty(minDate)){
                            calendarDialog.setDateRange(maxDate, minDate);
                        }
                    }
                }else if ("2".equals(reimbSubType) && !TextUtils.isEmpty(relevanceCode)){
                    // For travel lines the stored begin and end dates are passed straight to the
                    // calendar's max and min setters.
                    calendarDialog.setMaxDate(eroutBDate);
                    calendarDialog.setMinDate(eroutEDate);
                }
            }
            calendarDialog.show();
        }
    }

    /**
     * Opens the currency list for the current type with the current currency. The result returns
     * on request code 4 and is applied by onCurrencySelected.
     */
    private void openCurrencyActivity() {
        Intent intent = new Intent(ExpenseNewTypeActivity.this, ExpenseCoinActivity.class);
        intent.putExtra("type", typeCode);
        intent.putExtra("coins", currency);
        startActivityForResult(intent, 4);
    }

    /**
     * Drops the relation and everything it brought: project, task, type and, unless the invoice
     * type is "0" or "1", the currency and amounts. The project picker is unlocked again.
     */
    private void clearRelevance() {
        outworkValueText.setText("");
        estimateTotalText.setText("");
        outworkDesc="";
        relevanceCode = "";
        outworkFindIcon.setVisibility(View.GONE);
        projectNameText.setText("");
        wbsNameText.setText("");
        expenseTypeText.setText("");
        if (!TextUtils.equals("1", invoiceType) && !TextUtils.equals("0", invoiceType)){
            currencyText.setText("");
            amountText.setText("");
            unitCostText.setText("");
        }
        projectLabelText.setTextColor(Color.BLACK);
        projId = "";
        wbsId = "";
        typeCode = "";
        projectSelectLayout.setEnabled(true);
    }

    /**
     * Zeroes the amounts with the current decimals. An empty currencyDec or reimbCurrencyDec is
     * first set to "2"; for example, "" turns the amount into formatDecimal("0.00", 2). Quantity
     * goes back to 1.
     */
    private void resetAmounts() {
        if (TextUtils.isEmpty(currencyDec)) {
            currencyDec = "2";
        }
        amountText.setText(CommonUtils.formatDecimal("0.00",
            Integer.valueOf(currencyDec)));
        if (TextUtils.isEmpty(reimbCurrencyDec)) {
            reimbCurrencyDec = "2";
        }
        reimbursementAmountText.setText(CommonUtils.formatDecimal("0.00",
            Integer.valueOf(reimbCurrencyDec)));
        unitCostText.setText(CommonUtils.formatDecimal("0.00",
            Integer.valueOf(currencyDec)));
        quantityEdit.setText(CommonUtils.formatDecimal("1", 2));

    }

    /**
     * Applies a field-work record from the broadcast. It sets the relation text and notes, clamps
     * the expense date into the record's range, then takes the record's project or unlocks the
     * project picker.
     */
    private void applyOutworkModel() {

        relevanceCode = outworkModel.getReqid();
        outworkDesc = outworkModel.getDesc();
        if (!TextUtils.isEmpty(relevanceCode)) {
            outworkValueText.setText("[" + relevanceCode
                + "]" + outworkDesc);
        }
        outworkValueText.setBackgroundResource(R.color.white);
        notesEditText.setText(outworkDesc);

        if(!TextUtils.isEmpty(outworkDesc)){
            outworkFindIcon.setVisibility(View.VISIBLE);
        }

        outworkBDate= outworkModel.getBdate();
        outworkEDate=outworkModel.getEdate();

        if (!TextUtils.isEmpty(outworkBDate) && !TextUtils.isEmpty(outworkEDate)) {
            String startDate = DateUtil.convertDate(this, expenseDateText.getText().toString(), dateFormat);
            String bDate = DateUtil.toCompactDate(this, outworkBDate);
            String eDate = DateUtil.toCompactDate(this, outworkEDate);
            if (Integer.parseInt(startDate) < Integer.parseInt(bDate)
                    || Integer.parseInt(startDate) > Integer.parseInt(eDate)) {
                expenseDateText.setText(DateUtil.formatDate(this, outworkBDate,
                        dateFormat));
            }
        }
        // With a project, loadOutworkProject checks it on the server and applyOutworkProject fills
        // and locks it. Without one, project, type and amounts are cleared so the user picks
        // again.
        if (!TextUtils.isEmpty(outworkModel.getProj())){
            projId = outworkModel.getProj();
            wbsId = outworkModel.getWbs();
            outworkProjLoaded = true;
            loadOutworkProject();
        }else {
            projectSelectLayout.setEnabled(true);
            projectLabelText.setTextColor(Color.BLACK);
            projectNameText.setText("");
            wbsNameText.setText("");
            expenseTypeText.setText("");
            currencyText.setText("");
            amountText.setText("");
            unitCostText.setText("");
        }
    }

    /**
     * Applies a travel record from RelateEroutActivity, like applyOutworkModel. The differences:
     * the estimate total is copied, and the amounts are only cleared when the invoice type is
     * neither "0" nor "1".
     */
    private void applyEroutModel() {
        if (relateEroutModel == null){
            return;
        }
        relevanceCode = relateEroutModel.getReqid();
        eroutBDate = relateEroutModel.getBdate();
        eroutEDate = relateEroutModel.getEdate();
        if (!TextUtils.isEmpty(relevanceCode)){
            outworkValueText.setText("["
                    + relevanceCode + "]" + relateEroutModel.getNotes());
            estimateTotalText.setText(relateEroutModel.getEstimateexptotal());
        }
        outworkValueText.setBackgroundResource(R.color.white);
        notesEditText.setText(relateEroutModel.getNotes());
        if (!TextUtils.isEmpty(eroutBDate) && !TextUtils.isEmpty(eroutEDate)){
            String startDate = expenseDateText.getText().toString();
            if (!TextUtils.isEmpty(startDate)){
                // The displayed date is converted to compact form and then to dashes, so it can be
                // compared with compareTo against the travel begin and end dates.
                startDate = DateUtil.toDashDate(this, DateUtil.toCompactDate(this,
                        DateUtil.normalizeDate(this, expenseDateText.getText().toString(), dateFormat)));
            }
            if (!TextUtils.isEmpty(startDate)){
                if (startDate.compareTo(eroutBDate) < 0 || startDate.compareTo(eroutEDate) > 0){
                    expenseDateText.setText(DateUtil.formatDate(this, eroutBDate, dateFormat));
                }
            }
        }
        if (!TextUtils.isEmpty(outworkValueText.getText().toString())){
            outworkFindIcon.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(relateEroutModel.getProj())){
            projId = relateEroutModel.getProj();
            wbsId = relateEroutModel.getWbs();
            outworkProjLoaded = true;
            loadOutworkProject();
        }else {
            projectSelectLayout.setEnabled(true);
            projectLabelText.setTextColor(Color.BLACK);
            projectNameText.setText("");
            wbsNameText.setText("");
            expenseTypeText.setText("");
            if (!TextUtils.equals("1", invoiceType) && !TextUtils.equals("0", invoiceType)){
                amountText.setText("");
                currencyText.setText("");
                unitCostText.setText("");
            }
        }
    }

    // 按汇率和运算方式计算报销金额
    private void calculateReimbursementAmount() {

        // Worked example: amount "1,000.00" becomes "1000.00". With rate 7 and operation "0" the
        // result is 7000; with operation "1" it is about 142.857. Either is formatted to
        // reimbCurrencyDec decimals.
        String amount = amountText.getText().toString();
        String money = CommonUtils.removeCommas(TextUtils.isEmpty(amount) ? "0" : amount);
        // An empty rate is stored as "1", so later saves also send 1.
        if (TextUtils.isEmpty(exchangeRate)) {
            exchangeRate = "1";
        }
        double result = 0;
        // Any operation other than "0" or "1", including "", leaves the result at 0.
        if ("0".equals(operation)) {
            result = Double.parseDouble(money) * Double.parseDouble(exchangeRate);
        } else if ("1".equals(operation)) {
            result = Double.parseDouble(money) / Double.parseDouble(exchangeRate);
        }
        if (TextUtils.isEmpty(reimbCurrencyDec)) {
            reimbCurrencyDec = "2";
        }
        reimbursementAmountText.setText(CommonUtils.formatDecimal("" + result,
            Integer.valueOf(reimbCurrencyDec)));
    }

    /**
     * Fetches the reimbursement currencies and opens ExpenseCoinActivity in reimbursement mode
     * with the list and current choice. The choice returns on request 1111.
     */
    private void loadReimbursementCurrencies() {
        String token = CookieTool.getValue(ExpenseNewTypeActivity.this, CookieTool.SessionKeys.login,
            CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String server = CookieTool.getValue(ExpenseNewTypeActivity.this, CookieTool.SessionKeys.loginUrl,
            CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = server + findCurrencyUrl;
        // If encoding fails, the request goes out without a token parameter.
        try {
            url = url + "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestSender = AsyncHttpController.getInstance(ExpenseNewTypeActivity.this);
        requestSender.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String code = ((JSONObject) object).getString("code");
                    ArrayList<ExpenseCoinList> expenseCoinLists = new ArrayList<ExpenseCoinList>();
                    // Only code "2" with at least one entry opens the picker. Other replies, and
                    // any exception, leave the screen unchanged.
                    if ("2".equals(code)) {
                        JSONArray jsonArray = ((JSONObject) object).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ExpenseCoinList expenseCoinList = new ExpenseCoinList();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String currency = jsonObject.optString("currency");
                                String currdec = jsonObject.optString("currdec");
                                String ratetype = jsonObject.optString("ratetype");

                                expenseCoinList.setCurrency(currency);
                                expenseCoinList.setCurrdec(currdec);
                                expenseCoinList.setRatetype(ratetype);
                                expenseCoinLists.add(expenseCoinList);
                            }
                            Intent intent = new Intent(ExpenseNewTypeActivity.this, ExpenseCoinActivity.class);
                            intent.putExtra("type", "");
                            intent.putExtra("coins", reimbCurrency);
                            intent.putExtra("currency_sign", "currency_sign");
                            intent.putExtra("baoxiaoCurrency", expenseCoinLists);
                            ExpenseNewTypeActivity.this.startActivityForResult(intent, reimbCurrencyRequestCode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        });
    }

    /**
     * Requests the tax rows for the current type. The employee is docEmpParam when given,
     * otherwise the session employee. HttpUtil posts the result to messageHandler as 1040.
     */
    private void loadTaxAmounts() {

        HttpUtil httpUtil = new HttpUtil(this);
        String server = CookieTool.getValue(ExpenseNewTypeActivity.this, CookieTool.SessionKeys.loginUrl,
            CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(docEmpParam)) {
            try {
                server += expenseParser.EXPENSE_APP_EXP_FINDTAX + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
                        + URLEncoder.encode(sessionValues.get("empid"), "utf-8") + "&type="
                        + URLEncoder.encode(String.valueOf(typeCode), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                server += expenseParser.EXPENSE_APP_EXP_FINDTAX + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
                        + URLEncoder.encode(docEmpParam, "utf-8")
                        + "&type=" + URLEncoder.encode(String.valueOf(typeCode), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        httpUtil.loadTaxAmounts(messageHandler, server);
    }

    /**
     * Loads the saved line identified by reqId and docId. The progress dialog stays up until
     * messageHandler receives the 1031 result.
     */
    private void loadExpenseDetail() {
        String server = CookieTool.getValue(ExpenseNewTypeActivity.this, CookieTool.SessionKeys.loginUrl,
            CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = server + expenseParser.EXPENSE_APP_EXP_FINDDETAIL;
        if(detailSign.equals("400")){
            sourceFlag = "1";
        }else{
            sourceFlag = "0";
        }

        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
                    + URLEncoder.encode(sessionValues.get("empid"), "utf-8")
                    + "&reqid=" + URLEncoder.encode(String.valueOf(reqId), "utf-8")
                    + "&docid=" + URLEncoder.encode(String.valueOf(docId), "utf-8") + "&source=" + sourceFlag;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        pDialog.show();
        expenseParser.getExpenseTypeList(messageHandler, url);
    }

    /**
     * Reads the date format and intent extras, then sets up the multi-currency and
     * unit-cost/quantity views. It runs inside loadSettings, so detailSign is known once
     * loadSettings returns.
     */
    private void initCurrencySettings() {
        preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        readIntentExtras();
        multiCurrencyFlag = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData,
            CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        reimbCurrency = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData,
            CookieTool.UserInfoKeys.funtCurr, Context.MODE_MULTI_PROCESS);

        amountText.setOnClickListener(this);
        // Under multi-currency the amount and rate can only be changed through edit dialogs,
        // because they are made non-focusable and open CommonUtils.showEditDialog on click.
        if ("1".equals(multiCurrencyFlag)) {
            reimbursementCurrencyText.setVisibility(View.VISIBLE);
            parityLayout.setVisibility(View.VISIBLE);
            amountOfReimbursementLayout.setVisibility(View.VISIBLE);
            amountText.setFocusable(false);
            rateEdit.setFocusable(false);
            rateEdit.setOnClickListener(this);
            Map<String, String> values = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
                new String[]{CookieTool.UserInfoKeys.funDecimal
                });
            if (values != null) {
                reimbCurrencyDec = values.get(CookieTool.UserInfoKeys.funDecimal);
            }
            reimbursementCurrencyText.setText(reimbCurrency);
        }
        if ("1".equals(unitCostFlag)) {
            unitCostLayout.setVisibility(View.VISIBLE);
        }
        if ("1".equals(quantityFlag)) {
            quantityLayout.setVisibility(View.VISIBLE);
        }
        // With unit cost or quantity switched on, amount, unit cost and quantity are all edited
        // only through dialogs, so onEditValue can keep amount = unit cost × quantity.
        if ("1".equals(unitCostFlag) || "1".equals(quantityFlag)) {
            amountText.setFocusable(false);
            unitCostText.setFocusable(false);
            quantityEdit.setFocusable(false);
            unitCostText.setOnClickListener(this);
            quantityEdit.setOnClickListener(this);
        }
        unitCostText.setText(CommonUtils.formatDecimal("0.00",
            Integer.valueOf(2)));
        quantityEdit.setText(CommonUtils.formatDecimal("1",
            Integer.valueOf(currencyDec)));
    }

    /**
     * Collects every main field into the save map. Optional fields are added later by
     * collectOptionalFields, so this has to run before them.
     */
    private LinkedHashMap<String, String> buildSaveParams() {
        List<String> oldIds = attachLayoutUtils.getDeleteAttachList();
        JSONArray jsonArray = new JSONArray();
        if (oldIds != null && oldIds.size() > 0) {
            for (int k = 0; k < oldIds.size(); k++) {
                jsonArray.put(oldIds.get(k));
            }
        }
        // Without multi-currency the functional currency from login data is always sent, whatever
        // currency was chosen.
        String currencyValue = multiCurrencyFlag.equals("0")
                ? CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.funtCurr, Context.MODE_MULTI_PROCESS)
                : currency;

        if (TextUtils.isEmpty(exchangeRate)){
            exchangeRate = "1";
        }

        String strAmount = amountText.getText().toString().trim();
        strAmount = CommonUtils.removeCommas(strAmount);

        if (TextUtils.isEmpty(reimbCurrency)){
            reimbCurrency = "";
        }

        // The reimbursement amount equals the expense amount unless multi-currency is on. Commas
        // are removed so the server gets plain numbers, for example "1,234.50" becomes "1234.50".
        String strReimamt = strAmount;

        if ("1".equals(multiCurrencyFlag)) {
            strReimamt = reimbursementAmountText.getText().toString().trim();
            strReimamt = CommonUtils.removeCommas(strReimamt);
        }

        String strUnitCost = unitCostText.getText().toString().trim();
        String strQuantity = quantityEdit.getText().toString().trim();
        strUnitCost = CommonUtils.removeCommas(strUnitCost);
        strQuantity = CommonUtils.removeCommas(strQuantity);

        // Alternating key and value entries that CommonUtils.toMap turns into the map. A missing
        // task falls back to the project id, and the deleted attachment ids go in as a JSON array
        // under photoid.
        String[] strings = {"docemp",
                sessionValues.get("empid"), "reqid", reqId, "type",
                typeCode, "date",
                DateUtil.normalizeDate(this, expenseDateText.getText().toString(), dateFormat),
                "proj", projId, "wbs", (TextUtils.isEmpty(wbsId) ? projId : wbsId),
                "currency", currencyValue, "currdec", currencyDec, "amount",
                strAmount, "notes", notesEditText.getText().toString(), "docid", docId,
                "reimable", "1", "relateid", relevanceCode, "outworkid", "",
                "exchangerate", exchangeRate, "reimcurr", reimbCurrency, "reimamt",
                strReimamt, "operation", operation, "ratetype", rateType, "exptype",
                reimbSubType,
                "invuuid",invoiceUuid, "unitcost", strUnitCost, "quantity", strQuantity,
                "invoicetype", invoiceType == null ? "" : invoiceType,
                "accountingentity", accountingEntity != null ? accountingEntity : "",
                "validbudget", validBudgetFlag != null ? validBudgetFlag : "1",
                "photoid", jsonArray.toString(), "projexp", "0", "wxfile",MoreAttachLayout.getWXFile()
        };
        return CommonUtils.toMap(strings);
    }

    /**
     * Reads the identifying extras. Only ismodfiy is replaced by "" when absent; the other fields
     * take whatever getStringExtra returns.
     */
    private void readIntentExtras() {

        launchIntent = getIntent();
        if (launchIntent != null) {
            detailSign = launchIntent.getStringExtra("NEWDETAIL_SIGN");
            reqId = launchIntent.getStringExtra("reqid");
            docId = launchIntent.getStringExtra("docid");
            listInsertSign = launchIntent.getStringExtra("expenseDocListInsert");
            docEmpParam = launchIntent.getStringExtra("docemp");
            ismodfiy = launchIntent.getStringExtra("ismodfiy")==null?"":launchIntent.getStringExtra("ismodfiy");
        }
    }

    // 按自定义字段配置显示并设置权限
    private void applyLookupSettings() {

        // Walks every configured entry, sets labels, defaults and visibility, and uses
        // applySecurity to decide editability and the required marker.
        lookupsTop1 = new ArrayList<Lookup>();
        lookupsTop2 = new ArrayList<Lookup>();
        lookupsTop3 = new ArrayList<Lookup>();

        Lookup lookup = null;
        String value;
        String security;
        String defvalue;

        // These flags make only the first entry with deftxt "1" under each lookup mark the
        // preselected value; later defaults under the same mark are ignored.
        boolean screen1 = true;
        boolean screen2 = true;
        boolean screen3 = true;

        for (int i = 0; i < lookupList.size(); i++) {
            lookup = lookupList.get(i);
            value = lookup.getValue();
            security = lookup.getSecurity();
            defvalue = lookup.getDeftxt();
            if (lookup.getMark().equals("txtop1")) {
                lookupsTop1.add(lookup);
                label1Text.setText(lookup.getName());
                if (TextUtils.equals("1", defvalue) && screen1){
                    selectedLookupKey1 = lookup.getKey();
                    selectedLookupValue1 = lookup.getValue();
                    lookupValue1Text.setText(selectedLookupValue1);
                    screen1 = false;
                }

                // An empty or "0" security hides the row and clears its enabled flag, overriding
                // what initOptionalFields set from customFlags.
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow1.setVisibility(View.VISIBLE);
                    applySecurity(security, lookupRow1, label1Text);
                } else {
                    lookupRow1.setVisibility(View.GONE);
                    txtop1Enabled = false;
                }
            }
            if (lookup.getMark().equals("txtop2")) {
                lookupsTop2.add(lookup);
                label2Text.setText(lookup.getName());
                if (TextUtils.equals("1", defvalue) && screen2) {
                    selectedLookupKey2 = lookup.getKey();
                    selectedLookupValue2 = lookup.getValue();
                    lookupValue2Text.setText(selectedLookupValue2);
                    screen2 = false;
                }
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow2.setVisibility(View.VISIBLE);
                    applySecurity(security, lookupRow2, label2Text);
                } else {
                    lookupRow2.setVisibility(View.GONE);
                    txtop2Enabled = false;
                }
            }
            if (lookup.getMark().equals("txtop3")) {
                lookupsTop3.add(lookup);
                label3Text.setText(lookup.getName());
                if (TextUtils.equals("1", defvalue) && screen3){
                    selectedLookupKey3 = lookup.getKey();
                    selectedLookupValue3 = lookup.getValue();
                    lookupValue3Text.setText(selectedLookupValue3);
                    screen3 = false;
                }
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow3.setVisibility(View.VISIBLE);
                    applySecurity(security, lookupRow3, label3Text);
                } else {
                    lookupRow3.setVisibility(View.GONE);
                    txtop3Enabled = false;
                }
            }
            if (lookup.getMark().equals("txtop4")) {
                // Text fields have no options, so only the name, security and classify are kept
                // here.
                customLookup4 = new Lookup("txtop4", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                label4Text.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow4.setVisibility(View.VISIBLE);
                    applySecurity(security, customEdit4, label4Text);
                } else {
                    lookupRow4.setVisibility(View.GONE);
                    txtop4Enabled = false;
                }
            }

            if (lookup.getMark().equals("txtop5")) {
                customLookup5 = new Lookup("txtop5", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                label5Text.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow5.setVisibility(View.VISIBLE);
                    applySecurity(security, customEdit5, label5Text);
                } else {
                    lookupRow5.setVisibility(View.GONE);
                    txtop5Enabled = false;
                }
            }

            if (lookup.getMark().equals("txtop6")) {
                customLookup6 = new Lookup("txtop6", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                label6Text.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow6.setVisibility(View.VISIBLE);
                    applySecurity(security, customEdit6, label6Text);
                } else {
                    lookupRow6.setVisibility(View.GONE);
                    txtop6Enabled = false;
                }
            }

            if (lookup.getMark().equals("amttop4")) {
                amountLabel4Text.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow7.setVisibility(View.VISIBLE);
                    applySecurity(security, lookupAmountEdit4, amountLabel4Text);
                } else {
                    lookupRow7.setVisibility(View.GONE);
                    amttop4Enabled = false;
                }
            }

            if (lookup.getMark().equals("amttop5")) {
                amountLabel5Text.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow8.setVisibility(View.VISIBLE);
                    applySecurity(security, lookupAmountEdit5, amountLabel5Text);
                } else {
                    lookupRow8.setVisibility(View.GONE);
                    amttop5Enabled = false;
                }
            }

            if (lookup.getMark().equals("amttop6")) {
                amountLabel6Text.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow9.setVisibility(View.VISIBLE);
                    applySecurity(security, lookupAmountEdit6, amountLabel6Text);
                } else {
                    lookupRow9.setVisibility(View.GONE);
                    amttop6Enabled = false;
                }
            }

            if (lookup.getMark().equals("amttop4_M")) {
                amountLabel4MText.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow4M.setVisibility(View.VISIBLE);
                    applySecurity(security, lookupAmountEditM4, amountLabel4MText);
                } else {
                    lookupRow4M.setVisibility(View.GONE);
                    amttop4MEnabled = false;
                }
            }

            if (lookup.getMark().equals("amttop5_M")) {
                amountLabel5MText.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow5M.setVisibility(View.VISIBLE);
                    applySecurity(security, lookupAmountEditM5, amountLabel5MText);
                } else {
                    lookupRow5M.setVisibility(View.GONE);
                    amttop5MEnabled = false;
                }
            }

            if (lookup.getMark().equals("amttop6_M")) {
                amountLabel6MText.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow6M.setVisibility(View.VISIBLE);
                    applySecurity(security, lookupAmountEditM6, amountLabel6MText);
                } else {
                    lookupRow6M.setVisibility(View.GONE);
                    amttop6MEnabled = false;
                }
            }

            if (lookup.getMark().equals("dateop4")) {
                dateLookup4 = new Lookup("dateop4", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                dateLabel4Text.setText(lookup.getName());
                // Optional date fields start at today in the user's format, while their
                // selectedDate values stay "" until a date is picked or loaded.
                dateValue4Text.setText(DateUtil.formatDate(this, CommonUtils
                    .getCurrentDate(), dateFormat));
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow10.setVisibility(View.VISIBLE);
                    applySecurity(security, lookupRow10, dateLabel4Text);
                } else {
                    lookupRow10.setVisibility(View.GONE);
                    dateop4Enabled = false;
                }
            }

            if (lookup.getMark().equals("dateop5")) {
                dateLookup5 = new Lookup("dateop5", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                dateLabel5Text.setText(lookup.getName());
                dateValue5Text.setText(DateUtil.formatDate(this, CommonUtils
                    .getCurrentDate(), dateFormat));
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow11.setVisibility(View.VISIBLE);
                    applySecurity(security, lookupRow11, dateLabel5Text);
                } else {
                    lookupRow11.setVisibility(View.GONE);
                    dateop5Enabled = false;
                }
            }

            if (lookup.getMark().equals("dateop6")) {
                dateLookup6 = new Lookup("dateop6", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                dateLabel6Text.setText(lookup.getName());
                dateValue6Text.setText(DateUtil.formatDate(this, CommonUtils
                    .getCurrentDate(), dateFormat));
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupRow12.setVisibility(View.VISIBLE);
                    applySecurity(security, lookupRow12, dateLabel6Text);
                } else {
                    lookupRow12.setVisibility(View.GONE);
                    dateop6Enabled = false;
                }
            }

        }
    }

    /**
     * Reads the fifteen _exp flags to show rows and set enabled flags, wires the pickers, then
     * loads the configured entries and applies their settings.
     */
    private void initOptionalFields() {
        String[] keys = {"txtop1_exp",
                "txtop2_exp", "txtop3_exp", "txtop4_exp", "txtop5_exp", "txtop6_exp",
                "amttop4_exp", "amttop5_exp", "amttop6_exp", "dateop4_exp", "dateop5_exp",
                "dateop6_exp", "amttop4_M_exp", "amttop5_M_exp", "amttop6_M_exp",
        };
        customFlags = CookieTool.getValues(this, "TsLookup_exp", keys);

        // Returns before any listener or lookup list is set up. lookupList then stays null, which
        // collectOptionalFields and applyLookupValues check for.
        if (optFieldValue.equals("-1") || customFlags.isEmpty()) {
            return;
        }
        if (customFlags.get("txtop1_exp").equals("1")){
            txtop1Enabled = true;
            lookupRow1.setVisibility(View.VISIBLE);
        }else {
            lookupRow1.setVisibility(View.GONE);
        }

        if (customFlags.get("txtop2_exp").equals("1")){
            txtop2Enabled = true;
            lookupRow2.setVisibility(View.VISIBLE);
        }else {
            lookupRow2.setVisibility(View.GONE);
        }

        if (customFlags.get("txtop3_exp").equals("1")){
            txtop3Enabled = true;
            lookupRow3.setVisibility(View.VISIBLE);
        }else {
            lookupRow3.setVisibility(View.GONE);
        }

        if (customFlags.get("txtop4_exp").equals("1")){
            txtop4Enabled = true;
            lookupRow4.setVisibility(View.VISIBLE);
        }else {
            lookupRow4.setVisibility(View.GONE);
        }

        if (customFlags.get("txtop5_exp").equals("1")){
            txtop5Enabled = true;
            lookupRow5.setVisibility(View.VISIBLE);
        }else {
            lookupRow5.setVisibility(View.GONE);
        }

        if (customFlags.get("txtop6_exp").equals("1")){
            txtop6Enabled = true;
            lookupRow6.setVisibility(View.VISIBLE);
        }else {
            lookupRow6.setVisibility(View.GONE);
        }

        if (customFlags.get("amttop4_exp").equals("1")){
            amttop4Enabled = true;
            lookupRow7.setVisibility(View.VISIBLE);
        }else {
            lookupRow7.setVisibility(View.GONE);
        }

        if (customFlags.get("amttop5_exp").equals("1")){
            amttop5Enabled = true;
            lookupRow8.setVisibility(View.VISIBLE);
        }else {
            lookupRow8.setVisibility(View.GONE);
        }

        if (customFlags.get("amttop6_exp").equals("1")){
            amttop6Enabled = true;
            lookupRow9.setVisibility(View.VISIBLE);
        }else {
            lookupRow9.setVisibility(View.GONE);
        }

        if (customFlags.get("amttop4_M_exp").equals("1")){
            amttop4MEnabled = true;
            lookupRow4M.setVisibility(View.VISIBLE);
        }else {
            lookupRow4M.setVisibility(View.GONE);
        }

        if (customFlags.get("amttop5_M_exp").equals("1")){
            amttop5MEnabled = true;
            lookupRow5M.setVisibility(View.VISIBLE);
        }else {
            lookupRow5M.setVisibility(View.GONE);
        }

        if (customFlags.get("amttop6_M_exp").equals("1")){
            amttop6MEnabled = true;
            lookupRow6M.setVisibility(View.VISIBLE);
        }else {
            lookupRow6M.setVisibility(View.GONE);
        }

        if (customFlags.get("dateop4_exp").equals("1")){
            dateop4Enabled = true;
            lookupRow10.setVisibility(View.VISIBLE);
        }else {
            lookupRow10.setVisibility(View.GONE);
        }

        if (customFlags.get("dateop5_exp").equals("1")){
            dateop5Enabled = true;
            lookupRow11.setVisibility(View.VISIBLE);
        }else {
            lookupRow11.setVisibility(View.GONE);
        }

        if (customFlags.get("dateop6_exp").equals("1")){
            dateop6Enabled = true;
            lookupRow12.setVisibility(View.VISIBLE);
        }else {
            lookupRow12.setVisibility(View.GONE);
        }

        // Only lookup and date rows get row clicks. Text and amount fields are edited in place.
        lookupRow1.setOnClickListener(typeClickListener);
        lookupRow2.setOnClickListener(typeClickListener);
        lookupRow3.setOnClickListener(typeClickListener);
        lookupRow10.setOnClickListener(typeClickListener);
        lookupRow11.setOnClickListener(typeClickListener);
        lookupRow12.setOnClickListener(typeClickListener);

        lookupList = new TsLookupDao(this).getExpenseLookups();
        applyLookupSettings();
    }

    /**
     * Applies the chosen project. A change of project clears the task and type, and clears the
     * amounts unless the invoice type is "0" or "1", because those depend on the project.
     */
    private void onProjectSelected(Intent data) {
        Project model = (Project)data.getExtras().getSerializable("project");
        String newProjDesc = model.getProjdesc();
        projId = model.getProj();

        // The change test compares descriptions, not ids, so picking the same description keeps
        // the dependent fields.
        if (!projectNameText.getText().toString().equals(newProjDesc)) {
            wbsNameText.setText("");
            expenseTypeText.setText("");
            if (!TextUtils.equals("1", invoiceType) && !TextUtils.equals("0", invoiceType)){
                currencyText.setText("");
                amountText.setText("");
                unitCostText.setText("");
            }
            wbsId = "";
            typeCode = "";
        }
        projectNameText.setBackgroundResource(R.color.White);
        projectNameText.setText(newProjDesc);
    }

    /**
     * Applies the chosen task. A non-empty path is joined with the description, for example path
     * "A" and description "B" give "A/B". A change clears the type, currency and amounts
     * regardless of invoice type.
     */
    private void onWbsSelected(Intent data) {
        Wbs wbs = (Wbs)data.getExtras().getSerializable("data");

        wbsId = wbs.getWbs();
        if (TextUtils.isEmpty(wbs.getPath())) {
            wbsDesc = wbs.getWbsdesc();
        } else {
            wbsDesc = wbs.getPath() + "/" + wbs.getWbsdesc();
        }

        if (!wbsNameText.getText().toString().equals(wbsDesc)) {
            expenseTypeText.setText("");
            currencyText.setText("");
            amountText.setText("");
            unitCostText.setText("");
            typeCode = "";
        }
        wbsNameText.setBackgroundResource(R.color.White);
        wbsNameText.setText(wbsDesc);
    }

    private void showProjectAndWbs() {
        wbsNameText.setText(wbsDesc);
        projectNameText.setText(projDesc);
    }

    /**
     * Reads the rate type, decimals, token, employee id and field switches. It ends with
     * initCurrencySettings, which also reads the intent extras.
     */
    private void loadSettings() {

        rateType = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData,
            CookieTool.UserInfoKeys.rateType, Context.MODE_MULTI_PROCESS);

        Map<String, String> values = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
            new String[]{CookieTool.UserInfoKeys.funDecimal
            });
        if (values != null) {
            currencyDec = values.get(CookieTool.UserInfoKeys.funDecimal);
        }
        token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        sessionValues = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{
                CookieTool.SessionKeys.empId
        });
        notesFlag = CookieTool.getValue(this, "ExpenseLiscense_sp", "notesreq", Context.MODE_MULTI_PROCESS);
        unitCostFlag = CookieTool.getValue(this, "ExpenseLiscense_sp", "swunitcost", Context.MODE_MULTI_PROCESS);
        quantityFlag = CookieTool.getValue(this, "ExpenseLiscense_sp", "swquantity", Context.MODE_MULTI_PROCESS);
        budgetFlag = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData,
                CookieTool.UserInfoKeys.swBudget, Context.MODE_MULTI_PROCESS);
        initCurrencySettings();
    }

    /**
     * Opens the project list from message 1345 with the current project id. The result returns on
     * projectRequestCode and goes through onProjectSelected.
     */
    private void openSelectProject(List<Project> data) {
        Intent intent = new Intent(this, SelectProjectActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("data", (Serializable)data);
        mBundle.putString("projs", projId);
        intent.putExtras(mBundle);
        startActivityForResult(intent, projectRequestCode);
    }

    /**
     * Receives a compact date from onDateSelected and writes it into whichever field pickerTarget
     * names. For the optional dates the normalized value goes into selectedDate4 to selectedDate6.
     */
    private void onDateChosen(String dateValue) {
        // The result is discarded. The call only throws NumberFormatException for a value that is
        // not an int, before any field changes.
        Integer.parseInt(dateValue);
        String formatted = DateUtil.formatByPattern(this, dateFormat, dateValue);
        selectedDate = formatted;

        if (pickerTarget == 1) {
            selectedDate4 = DateUtil.normalizeDate(this, formatted, dateFormat);
            dateValue4Text.setText(selectedDate);
            dateValue4Text.setBackgroundResource(R.color.White);
        } else if (pickerTarget == 2) {
            selectedDate5 = DateUtil.normalizeDate(this, formatted, dateFormat);
            dateValue5Text.setText(selectedDate);
            dateValue5Text.setBackgroundResource(R.color.White);
        } else if (pickerTarget == 3) {
            selectedDate6 = DateUtil.normalizeDate(this, formatted, dateFormat);
            dateValue6Text.setText(selectedDate);
            dateValue6Text.setBackgroundResource(R.color.White);
        } else if (pickerTarget == 0) {
            expenseDateText.setText(formatted);
        }
    }

    /**
     * Opens the generic list picker with the options and the current key under "cache". The result
     * returns on the given request code.
     */
    private void openLookupSelector(List<LookupModel> data, String key,int requestCode){
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("data", (Serializable)data);
        mBundle.putString("cache", key);
        intent.putExtras(mBundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Splits the compact yyyyMMdd form into year, month and day; the month is reduced by 1 because
     * Calendar months start at 0. The hour and minute of the current time are kept, and seconds
     * and milliseconds are zeroed.
     */
    private long parseDateMillis(String date){
        String dateString = DateUtil.toCompactDate(this, date);
        int year = Integer.parseInt(dateString.substring(0, 4));
        int month = Integer.parseInt(dateString.substring(4, 6)) - 1;
        int day = Integer.parseInt(dateString.substring(6, 8));
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar.getTimeInMillis();
    }

    /**
     * Applies the chosen currency: its decimals, unit cost, quantity 1 and an amount equal to the
     * unit cost. Under multi-currency it then fetches the rate to the reimbursement currency and
     * reloads taxes.
     */
    private void onCurrencySelected(Intent data) {

        currency = data.getStringExtra("currency");
        currencyDec = data.getStringExtra("currdec");
        unitCostValue = data.getStringExtra("unitcost");
        // This reformat runs with the new decimals before the unit cost and amount are replaced
        // below.
        applyCurrencyDecimals();
        unitCostText.setText(CommonUtils.formatDecimal(unitCostValue,
                Integer.valueOf(currencyDec)));
        quantityEdit.setText(CommonUtils.formatDecimal("1", 2));
        amountText.setText(CommonUtils.formatDecimal(unitCostValue,
                Integer.valueOf(currencyDec)));
        if ("1".equals(multiCurrencyFlag)) {
            loadExchangeRate(currency,reimbCurrency);
        }
        currencyText.setText(currency);
        refreshTaxRows();
    }

    /**
     * Used only for read-only mode. It switches every main input, picker and relation control at
     * once.
     */
    private void setFieldsEnabled(boolean enabled) {
        projectSelectLayout.setEnabled(enabled);
        projectWbsLayout.setEnabled(enabled);
        expenseTypeText.setEnabled(enabled);
        expenseDateText.setEnabled(enabled);
        amountText.setEnabled(enabled);
        notesEditText.setEnabled(enabled);
        currencyText.setEnabled(enabled);
        outworkLayout.setEnabled(enabled);
        outworkFindIcon.setEnabled(enabled);
        typeRow.setEnabled(enabled);
        unitCostText.setEnabled(enabled);
        quantityEdit.setEnabled(enabled);
    }

    private void applyCurrencyVisibility(String flag) {
        // 根据多币种控制是否显示币别选项
        if (flag.equals("0")) {
            currencyText.setVisibility(View.GONE);
        } else {
            currencyText.setText(currency);
        }
    }

    /**
     * Turns the shown date into compact form, clamps the expense date into the linked record's
     * range, then hands the date in dashed form to showCalendarDialog. Optional dates (targets
     * 1-3) skip the clamping.
     */
    private void openDatePicker(String date) {
        String dateString = DateUtil.normalizeDate(this, date, dateFormat);
        dateString = DateUtil.toCompactDate(this, dateString);
        String bDate = null;
        String eDate = null;
        if (pickerTarget == 1 || pickerTarget == 2 || pickerTarget == 3){

        }else{
            if ("1".equals(reimbSubType)){
                bDate = DateUtil.toCompactDate(this, outworkBDate);
                eDate = DateUtil.toCompactDate(this, outworkEDate);
            }else if ("2".equals(reimbSubType)){
                bDate = DateUtil.toCompactDate(this, eroutBDate);
                eDate = DateUtil.toCompactDate(this, eroutEDate);
            }

            // 日期超出关联单据范围时取其开始日期
            if (!TextUtils.isEmpty(relevanceCode) && !TextUtils.isEmpty(bDate) && !TextUtils.isEmpty(eDate)) {
                if (Integer.parseInt(dateString) < Integer.parseInt(bDate)
                        || Integer.parseInt(dateString) > Integer.parseInt(eDate)) {
                    dateString = bDate;
                }
            }
        }
        dateString = DateUtil.toDashDate(this, dateString);
        showCalendarDialog(dateString);
    }

    /**
     * Sets the rate for a currency pair. Identical currencies need no request: rate 1, operation
     * "0", rate field disabled. Otherwise the rate for the current expense date is fetched and the
     * reimbursement amount recomputed.
     */
    private void loadExchangeRate(String sourceCurrency , String destinationCurrency){
        // Nothing happens when either currency is empty; the previous rate and amounts stay.
        if (!TextUtils.isEmpty(sourceCurrency) && !TextUtils.isEmpty(destinationCurrency)) {
            if (sourceCurrency.equals(destinationCurrency)) {
                rateLabelText.setTextColor(getResources().getColor(R.color.greay));
                rateEdit.setEnabled(false);
                setExchangeRate("1");
                exchangeRate = "1";
                operation = "0";
                calculateReimbursementAmount();
                return;
            }
            String reimbursementDate = DateUtil.normalizeDate(this, expenseDateText.getText().toString(), dateFormat);
            rateLabelText.setTextColor(getResources().getColor(R.color.Black));
            rateEdit.setEnabled(true);
            String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
                    CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
            String server = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                    CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
            String url = server + calcRateUrl;
            try {
                url += "?token=" + URLEncoder.encode(token, "utf-8")
                        + "&sourcecurr=" + URLEncoder.encode(sourceCurrency, "utf-8")
                        + "&reimcurr=" + URLEncoder.encode(destinationCurrency, "utf-8")
                        + "&ratetype=" + URLEncoder.encode(String.valueOf(rateType), "utf-8")
                        + "&ratedate=" + URLEncoder.encode(String.valueOf(reimbursementDate), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            requestSender = AsyncHttpController.getInstance(this);
            requestSender.get(this, url, 1, true, false, new HaiResponseHandler() {
                @Override
                public void onHaiSuccess(Object object) {
                    try {
                        String code = ((JSONObject) object).getString("code");
                        if ("2".equals(code)){
                            JSONArray jsonArray = ((JSONObject) object).getJSONArray("datas");
                            if (jsonArray != null && jsonArray.length() > 0){
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                // optString returns "" for a missing key, and
                                // calculateReimbursementAmount then stores "1" in exchangeRate.
                                exchangeRate = jsonObject.optString("exchangerate");
                                operation = jsonObject.optString("operation");
                            }
                            setExchangeRate(exchangeRate);
                            calculateReimbursementAmount();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHaiSuccessOther(Object object) {

                }
            });
        }
    }

    /**
     * Stores the chosen type's code, description, currency, decimals and tax switch, then lets
     * applyExpenseType refresh the screen. A null model changes nothing.
     */
    private void onExpenseTypeSelected(ExpenseTypeNews model) {
        if (model == null){
            return;
        }
        typeCode = model.getType();
        typeDesc = model.getTypedesc();
        currency = model.getDefcurr();
        currencyDec = model.getDefcurrdec();
        swTax = model.getSwtax();
        // An electronic invoice keeps its total as the seed value instead of the type's unit cost.
        if (!TextUtils.equals("1", invoiceType)){
            unitCostValue = model.getUnitcost();
        }
        applyExpenseType();
    }

    /**
     * Needs the optional views, so callers only reach it when optFieldValue is not "-1".
     */
    private void setOptionalFieldsEnabled(boolean enabled) {
        lookupRow1.setEnabled(enabled);
        lookupRow2.setEnabled(enabled);
        lookupRow3.setEnabled(enabled);
        lookupRow10.setEnabled(enabled);
        lookupRow11.setEnabled(enabled);
        lookupRow12.setEnabled(enabled);
        customEdit4.setEnabled(enabled);
        customEdit5.setEnabled(enabled);
        customEdit6.setEnabled(enabled);
        lookupAmountEdit4.setEnabled(enabled);
        lookupAmountEdit5.setEnabled(enabled);
        lookupAmountEdit6.setEnabled(enabled);
        lookupAmountEditM4.setEnabled(enabled);
        lookupAmountEditM5.setEnabled(enabled);
        lookupAmountEditM6.setEnabled(enabled);
    }

    /**
     * Shows the first N tax rows, labels them with each entry's desc and fills them with the saved
     * amounts. Sizes above five match no branch and leave the rows as they were.
     */
    private void showTaxRows(List<TaxamtBeans> taxamtBeans) {
        // A switched-off tax or an empty list hides all five rows.
        if (swTax.equals("1") && taxamtBeans.size() != 0) {
            if (taxamtBeans.size() == 1) {
                taxRowOne.setVisibility(View.VISIBLE);

                taxLabel1Text.setText(taxamtBeans.get(0).getDesc());

                taxEdit1.setText(CommonUtils.formatDecimal(taxAmt1,
                        Integer.valueOf(currencyDec)));
                taxRowTwo.setVisibility(View.GONE);
                taxRowThree.setVisibility(View.GONE);
                taxRowFour.setVisibility(View.GONE);
                taxRowFive.setVisibility(View.GONE);

            }
            if (taxamtBeans.size() == 2) {
                taxRowOne.setVisibility(View.VISIBLE);
                taxRowTwo.setVisibility(View.VISIBLE);

                taxLabel1Text.setText(taxamtBeans.get(0).getDesc());
                taxLabel2Text.setText(taxamtBeans.get(1).getDesc());

                taxEdit1.setText(CommonUtils.formatDecimal(taxAmt1,
                        Integer.valueOf(currencyDec)));
                taxEdit2.setText(CommonUtils.formatDecimal(taxAmt2,
                        Integer.valueOf(currencyDec)));

                taxRowThree.setVisibility(View.GONE);
                taxRowFour.setVisibility(View.GONE);
                taxRowFive.setVisibility(View.GONE);

            }
            if (taxamtBeans.size() == 3) {
                taxRowOne.setVisibility(View.VISIBLE);
                taxRowTwo.setVisibility(View.VISIBLE);
                taxRowThree.setVisibility(View.VISIBLE);

                taxLabel1Text.setText(taxamtBeans.get(0).getDesc());
                taxLabel2Text.setText(taxamtBeans.get(1).getDesc());
                taxLabel3Text.setText(taxamtBeans.get(2).getDesc());

                taxEdit1.setText(CommonUtils.formatDecimal(taxAmt1,
                        Integer.valueOf(currencyDec)));
                taxEdit2.setText(CommonUtils.formatDecimal(taxAmt2,
                        Integer.valueOf(currencyDec)));
                taxEdit3.setText(CommonUtils.formatDecimal(taxAmt3,
                        Integer.valueOf(currencyDec)));

                taxRowFour.setVisibility(View.GONE);
                taxRowFive.setVisibility(View.GONE);

            }
            if (taxamtBeans.size() == 4) {
                taxRowOne.setVisibility(View.VISIBLE);
                taxRowTwo.setVisibility(View.VISIBLE);
                taxRowThree.setVisibility(View.VISIBLE);
                taxRowFour.setVisibility(View.VISIBLE);

                taxLabel1Text.setText(taxamtBeans.get(0).getDesc());
                taxLabel2Text.setText(taxamtBeans.get(1).getDesc());
                taxLabel3Text.setText(taxamtBeans.get(2).getDesc());
                taxLabel4Text.setText(taxamtBeans.get(3).getDesc());

                taxEdit1.setText(CommonUtils.formatDecimal(taxAmt1,
                        Integer.valueOf(currencyDec)));
                taxEdit2.setText(CommonUtils.formatDecimal(taxAmt2,
                        Integer.valueOf(currencyDec)));
                taxEdit3.setText(CommonUtils.formatDecimal(taxAmt3,
                        Integer.valueOf(currencyDec)));
                taxEdit4.setText(CommonUtils.formatDecimal(taxAmt4,
                        Integer.valueOf(currencyDec)));

                taxRowFive.setVisibility(View.GONE);

            }

            if (taxamtBeans.size() == 5) {
                taxRowOne.setVisibility(View.VISIBLE);
                taxRowTwo.setVisibility(View.VISIBLE);
                taxRowThree.setVisibility(View.VISIBLE);
                taxRowFour.setVisibility(View.VISIBLE);
                taxRowFive.setVisibility(View.VISIBLE);

                taxLabel1Text.setText(taxamtBeans.get(0).getDesc());
                taxLabel2Text.setText(taxamtBeans.get(1).getDesc());
                taxLabel3Text.setText(taxamtBeans.get(2).getDesc());
                taxLabel4Text.setText(taxamtBeans.get(3).getDesc());
                taxLabel5Text.setText(taxamtBeans.get(4).getDesc());

                taxEdit1.setText(CommonUtils.formatDecimal(taxAmt1,
                        Integer.valueOf(currencyDec)));
                taxEdit2.setText(CommonUtils.formatDecimal(taxAmt2,
                        Integer.valueOf(currencyDec)));
                taxEdit3.setText(CommonUtils.formatDecimal(taxAmt3,
                        Integer.valueOf(currencyDec)));
                taxEdit4.setText(CommonUtils.formatDecimal(taxAmt4,
                        Integer.valueOf(currencyDec)));
                taxEdit5.setText(CommonUtils.formatDecimal(taxAmt5,
                        Integer.valueOf(currencyDec)));


            }
        } else {
            hideTaxRows();
        }
    }

    /**
     * Validates and submits the line. The checks run in this order: relation, non-zero amount,
     * required notes, project and type, task, optional fields. The first failure outlines its
     * field and stops.
     */
    private void save() {

        // The map is built before validation, so its side effects, such as storing "1" for an
        // empty rate, happen even when the save is refused.
        LinkedHashMap<String, String> saveParameters = buildSaveParams();

        if (outworkLayout.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(outworkValueText.getText().toString())) {
            outworkValueText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }

        String amount = this.amountText.getText().toString();
        // 金额不为空且不为零
        if (!TextUtils.isEmpty(amount)
                && Double.parseDouble(CommonUtils.removeCommas(amount)) != 0.0) {

            if (notesFlag.equals("1")) {
                new EmptyFieldHighlighter().bind(notesEditText, R.drawable.attendanceshapes);
                if (TextUtils.isEmpty(notesEditText.getText().toString())) {
                    notesEditText.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
            }

            String projectName = this.projectNameText.getText().toString();

            String typeDescText = this.expenseTypeText.getText().toString();

            // An empty project or type is outlined but not returned on. The send below only
            // happens when both are present; otherwise the method ends quietly at the return.
            if (TextUtils.isEmpty(projectName)) {
                this.projectNameText.setBackgroundResource(R.drawable.read_stroke);
            }

            if (TextUtils.isEmpty(typeDescText)) {
                expenseTypeText.setBackgroundResource(R.drawable.read_stroke);
            }

            String wbsName = this.wbsNameText.getText().toString();
            // A missing task blocks saving only while tasks are enabled.
            if (TextUtils.isEmpty(wbsName) && TextUtils.equals("1", taskEnabled)){
                this.wbsNameText.setBackgroundResource(R.drawable.read_stroke);
                return;
            }
            if (!projectName.equals("") && !typeDescText.equals("")) {
                if (TextUtils.isEmpty(wbsName)
                        && TextUtils.equals("1", taskEnabled)
                        && notesFlag.equals("1")) {
                    new EmptyFieldHighlighter().bind(notesEditText, R.drawable.attendanceshapes);
                    if (TextUtils.isEmpty(notesEditText.getText().toString())) {
                        notesEditText.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    }
                }
                // Every optional field is checked even after one fails, so all empty required
                // fields are outlined together before the save stops.
                if (collectOptionalFields(saveParameters)){
                    return;
                }

                ArrayList<File> photoPath = attachLayoutUtils.getAddAttachList();
                ApiRequestSender sender = ApiRequestSender.getInstance();
                String saveUrl = expenseParser.EXPENSE_APP_EXP_SAVE;
                RequestBean requestBean = RequestBean.create();
                requestBean.setParams(saveParameters);
                requestBean.setTag("POST_SUCCESS");
                // Sends the map and the new files under the form field "photo". The reply is
                // parsed as DataModel of LoanDocListModel and delivered through onFailure2.
                sender.uploadFiles(saveUrl, requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
                }.getType(), "photo", photoPath);
            }
            return;
        }
        this.amountText.setBackgroundResource(R.drawable.read_stroke);
    }

    // 收集自定义字段，返回是否有必填项为空
    private boolean collectOptionalFields(LinkedHashMap<String, String> saveParameters){
        // Adds each enabled optional field to the save map and reports whether any required one is
        // empty. Values are added even when empty, because the result only stops the send.
        boolean isEmpty = false;
        if (lookupList != null && !optFieldValue.equals("-1")) {
            for (Lookup lookup : lookupList) {
                String mark = lookup.getMark();
                String security = lookup.getSecurity();

                if (mark.equals("txtop1") && txtop1Enabled) {
                    boolean flag = isRequiredEmpty(lookupValue1Text, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("txtop1", selectedLookupKey1);
                }
                if (mark.equals("txtop2") && txtop2Enabled) {
                    boolean flag = isRequiredEmpty(lookupValue2Text, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("txtop2", selectedLookupKey2);
                }
                if (mark.equals("txtop3") && txtop3Enabled) {
                    boolean flag = isRequiredEmpty(lookupValue3Text, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("txtop3", selectedLookupKey3);
                }
                if (mark.equals("txtop4") && txtop4Enabled) {
                    boolean flag = isRequiredEmpty(customEdit4, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("txtop4", customEdit4.getText().toString()
                            .trim());
                }
                if (mark.equals("txtop5") && txtop5Enabled) {
                    boolean flag = isRequiredEmpty(customEdit5, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("txtop5", customEdit5.getText().toString()
                            .trim());
                }

                if (mark.equals("txtop6") && txtop6Enabled) {
                    boolean flag = isRequiredEmpty(customEdit6, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("txtop6", customEdit6.getText().toString()
                            .trim());
                }
                if (mark.equals("amttop4") && amttop4Enabled) {
                    boolean flag = isRequiredEmpty(lookupAmountEdit4, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    // The amount keys shift: amttop4 to amttop6 are sent as amttop1 to amttop3,
                    // the _M group as amttop4 to amttop6, and dateop4 to dateop6 as dateop1 to
                    // dateop3.
                    saveParameters.put("amttop1", CommonUtils.removeCommas(lookupAmountEdit4.getText()
                            .toString().trim()));
                }
                if (mark.equals("amttop5") && amttop5Enabled) {
                    boolean flag = isRequiredEmpty(lookupAmountEdit5, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("amttop2", CommonUtils.removeCommas(lookupAmountEdit5.getText()
                            .toString().trim()));
                }

                if (mark.equals("amttop6") && amttop6Enabled) {
                    boolean flag = isRequiredEmpty(lookupAmountEdit6, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("amttop3", CommonUtils.removeCommas(lookupAmountEdit6.getText()
                            .toString().trim()));
                }
                if (mark.equals("amttop4_M") && amttop4MEnabled) {
                    boolean flag = isRequiredEmpty(lookupAmountEditM4, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("amttop4", CommonUtils.removeCommas(lookupAmountEditM4.getText()
                            .toString().trim()));
                }

                if (mark.equals("amttop5_M") && amttop5MEnabled) {
                    boolean flag = isRequiredEmpty(lookupAmountEditM5, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("amttop5", CommonUtils.removeCommas(lookupAmountEditM5.getText()
                            .toString().trim()));
                }
                if (mark.equals("amttop6_M") && amttop6MEnabled) {
                    boolean flag = isRequiredEmpty(lookupAmountEditM6, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("amttop6", CommonUtils.removeCommas(lookupAmountEditM6.getText()
                            .toString().trim()));
                }
                if (mark.equals("dateop4") && dateop4Enabled) {
                    boolean flag = isRequiredEmpty(dateValue4Text, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("dateop1", selectedDate4);
                }

                if (mark.equals("dateop5") && dateop5Enabled) {
                    boolean flag = isRequiredEmpty(dateValue5Text, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("dateop2", selectedDate5);
                }

                if (mark.equals("dateop6") && dateop6Enabled) {
                    boolean flag = isRequiredEmpty(dateValue6Text, security);
                    if (flag) {
                        isEmpty = flag;
                    }
                    saveParameters.put("dateop3", selectedDate6);
                }
            }
        }
        return isEmpty;
    }

    /**
     * Copies the invoice into the screen. Its total becomes the seed value, amount, unit cost and
     * invoice total, and its date becomes both the invoice and the expense date.
     */
    private void applyInvoice(ExpInvoiceModel expInvoiceModel) {
        unitCostValue = expInvoiceModel.getTotalamt();
        invoiceLayout.setVisibility(View.VISIBLE);
        invoiceUuid = expInvoiceModel.getUuid();
        invoiceDateText.setText(UserManager.getInstance().formatDate(expInvoiceModel.getInvdate()));
        expenseDateText.setText(UserManager.getInstance().formatDate(expInvoiceModel.getInvdate()));
        purchaserText.setText(expInvoiceModel.getCompname());
        sellerText.setText(expInvoiceModel.getSalesname());
        invoiceTaxTotalText.setText(expInvoiceModel.getTotalamt());
        amountText.setText(expInvoiceModel.getTotalamt());
        unitCostText.setText(expInvoiceModel.getTotalamt());
        // With closeGuide set the line is taken in the reimbursement currency at rate 1, so the
        // reimbursement amount equals the invoice total.
        if (closeGuide){
            currencyText.setText(reimbCurrency);
            reimbursementAmountText.setText(expInvoiceModel.getTotalamt());
            rateEdit.setEnabled(false);
            setExchangeRate("1");
        }
    }

    /**
     * Puts saved optional values back by pairing each saved entry with the configured entries of
     * the same mark. Lookup keys are always taken; the display value only when a configured entry
     * has that key.
     */
    private void applyLookupValues(List<Lookup> list) {

        // Without the configured list there are no names to pair with, so saved values are not
        // shown.
        if (lookupList == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {

            Lookup lookup = list.get(i);

            for (int j = 0; j < lookupList.size(); j++) {
                Lookup l = lookupList.get(j);

                if (l.getMark().equals("txtop1") && lookup.getMark().equals("txtop1")) {
                    label1Text.setText(l.getName());

                    selectedLookupKey1 = lookup.getKey();

                    if (lookup.getKey().equals(l.getKey())) {
                        selectedLookupValue1 = l.getValue();
                        lookupValue1Text.setText(selectedLookupValue1);
                    }
                }
                if (l.getMark().equals("txtop2") && lookup.getMark().equals("txtop2")) {
                    label2Text.setText(l.getName());
                    selectedLookupKey2 = lookup.getKey();
                    if (lookup.getKey().equals(l.getKey())) {

                        selectedLookupValue2 = l.getValue();
                        lookupValue2Text.setText(selectedLookupValue2);
                    }
                }
                if (l.getMark().equals("txtop3") && lookup.getMark().equals("txtop3")) {
                    label3Text.setText(l.getName());
                    selectedLookupKey3 = lookup.getKey();
                    if (lookup.getKey().equals(l.getKey())) {

                        selectedLookupValue3 = l.getValue();
                        lookupValue3Text.setText(selectedLookupValue3);
                    }
                }
                if (l.getMark().equals("txtop4") && lookup.getMark().equals("txtop4")) {
                    customLookup4 = new Lookup("txtop4", l.getName(), l.getSecurity(), null,
                        lookup.getValue(), l.getClassify(), "");
                    label4Text.setText(customLookup4.getName());
                    customEdit4.setText(customLookup4.getValue());
                }

                if (l.getMark().equals("txtop5") && lookup.getMark().equals("txtop5")) {
                    customLookup5 = new Lookup("txtop5", l.getName(), l.getSecurity(), null,
                        lookup.getValue(), l.getClassify(), "");
                    label5Text.setText(customLookup5.getName());
                    customEdit5.setText(customLookup5.getValue());
                }

                if (l.getMark().equals("txtop6") && lookup.getMark().equals("txtop6")) {
                    customLookup6 = new Lookup("txtop6", l.getName(), l.getSecurity(), null,
                        lookup.getValue(), l.getClassify(), "");
                    label6Text.setText(customLookup6.getName());
                    customEdit6.setText(customLookup6.getValue());
                }

                if (l.getMark().equals("amttop4") && lookup.getMark().equals("amttop4")) {
                    amountLabel4Text.setText(l.getName());
                    lookupAmountEdit4.setText(CommonUtils.formatDecimal(lookup.getValue(),
                            Integer.valueOf(currencyDec)));
                }

                if (l.getMark().equals("amttop5") && lookup.getMark().equals("amttop5")) {
                    amountLabel5Text.setText(l.getName());
                    lookupAmountEdit5.setText(CommonUtils.formatDecimal(lookup.getValue(),
                            Integer.valueOf(currencyDec)));
                }

                if (l.getMark().equals("amttop6") && lookup.getMark().equals("amttop6")) {
                    amountLabel6Text.setText(l.getName());
                    lookupAmountEdit6.setText(CommonUtils.formatDecimal(lookup.getValue(),
                            Integer.valueOf(currencyDec)));
                }

                if (l.getMark().equals("amttop4_M") && lookup.getMark().equals("amttop4_M")) {
                    amountLabel4MText.setText(l.getName());
                    lookupAmountEditM4.setText(CommonUtils.formatDecimal(lookup.getValue(),
                            Integer.valueOf(currencyDec)));
                }

                if (l.getMark().equals("amttop5_M") && lookup.getMark().equals("amttop5_M")) {
                    amountLabel5MText.setText(l.getName());
                    lookupAmountEditM5.setText(CommonUtils.formatDecimal(lookup.getValue(),
                            Integer.valueOf(currencyDec)));
                }

                if (l.getMark().equals("amttop6_M") && lookup.getMark().equals("amttop6_M")) {
                    amountLabel6MText.setText(l.getName());
                    lookupAmountEditM6.setText(CommonUtils.formatDecimal(lookup.getValue(),
                            Integer.valueOf(currencyDec)));
                }

                if (l.getMark().equals("dateop4") && lookup.getMark().equals("dateop4")) {
                    dateLookup4 = new Lookup("dateop4", l.getName(), l.getSecurity(), null,
                        lookup.getValue(), l.getClassify(), "");
                    dateLabel4Text.setText(dateLookup4.getName());
                    // A saved date is shown formatted and stored raw in selectedDate4; an empty
                    // one clears the display without touching selectedDate4.
                    if (!TextUtils.isEmpty(dateLookup4.getValue())) {
                        selectedDate4 = lookup.getValue();
                        dateValue4Text.setText(DateUtil.formatDate(this, dateLookup4.getValue(),
                                dateFormat));
                    } else {
                        dateValue4Text.setText("");
                    }
                }

                if (l.getMark().equals("dateop5") && lookup.getMark().equals("dateop5")) {
                    dateLookup5 = new Lookup("dateop5", l.getName(), l.getSecurity(), null,
                        lookup.getValue(), l.getClassify(), "");
                    dateLabel5Text.setText(dateLookup5.getName());
                    if (!TextUtils.isEmpty(dateLookup5.getValue())) {
                        selectedDate5 = lookup.getValue();
                        dateValue5Text.setText(DateUtil.formatDate(this, dateLookup5.getValue(),
                                dateFormat));
                    } else {
                        dateValue5Text.setText("");
                    }
                }

                if (l.getMark().equals("dateop6") && lookup.getMark().equals("dateop6")) {
                    dateLookup6 = new Lookup("dateop6", l.getName(), l.getSecurity(), null,
                        lookup.getValue(), l.getClassify(), "");
                    dateLabel6Text.setText(dateLookup6.getName());
                    if (!TextUtils.isEmpty(dateLookup6.getValue())) {
                        selectedDate6 = lookup.getValue();
                        dateValue6Text.setText(DateUtil.formatDate(this, dateLookup6.getValue(),
                                dateFormat));
                    } else {
                        dateValue6Text.setText("");
                    }
                }
            }
        }
    }

    /**
     * Copies a loaded line into the fields, sets up rate, reimbursement amount and attachments,
     * then leaves the display, buttons, relation and optional values to showExpenseDetail.
     */
    private void applyExpenseDetail(ExpenseType expenseType) {

        reqId = expenseType.getReqid();
        // 发票申请类型
        invoiceType = expenseType.getInvoicetype();
        // 发票核算实体
        accountingEntity = expenseType.getAccountingentity();
        typeCode = expenseType.getType();
        typeDesc = expenseType.getTypedesc();
        String date = expenseType.getDate();
        projId = expenseType.getProj();
        projDesc = expenseType.getProjdesc();
        wbsId = expenseType.getWbs();
        wbsDesc = expenseType.getWbsdesc();
        expenseType.getTotalamt();
        // In this path the seed field holds the saved amount, which showExpenseDetail puts into
        // the amount text.
        unitCostValue = expenseType.getAmount();
        taxAmt1 = expenseType.getTaxamt1();
        taxAmt2 = expenseType.getTaxamt2();
        taxAmt3 = expenseType.getTaxamt3();
        taxAmt4 = expenseType.getTaxamt4();
        taxAmt5 = expenseType.getTaxamt5();

        notes = expenseType.getNotes();
        currencyDec = expenseType.getCurrdec();
        currency = expenseType.getCurrency();

        swTax = expenseType.getSwtax() == null ? "" : expenseType.getSwtax();
        docId = expenseType.getDocid();

        outworkBDate = expenseType.getBdate();
        outworkEDate = expenseType.getEdate();
        exchangeRate = expenseType.getExchangerate();
        reimbCurrency = expenseType.getReimcurr();
        operation = expenseType.getOperation();
        reimbCurrencyDec = expenseType.getReimcurrdec();
        reimbSubType = expenseType.getExptype();
        editorProj = expenseType.getEditproj();
        reimbursementCurrencyText.setText(reimbCurrency);

        setExchangeRate(exchangeRate);
        reimbursementAmountText.setText(expenseType.getReimamt());
        // Attachments can be edited (mode "0") in new and edit modes and in approval mode with
        // modification allowed; otherwise mode "2" is used.
        if (!detailSign.equals("300") && (!detailSign.equals("400")
                || !TextUtils.isEmpty(ismodfiy) && !"0".equals(ismodfiy))) {
            attachLayoutUtils.setAttachList("0", expenseType.getAttach());
        } else {
            attachLayoutUtils.setAttachList("2", expenseType.getAttach());
        }

        showExpenseDetail(date, expenseType);
        estimateTotalText.setText(expenseType.getEstimateexptotal());
        // An electronic invoice forces attachment mode "2" and locks the amount, date and currency
        // fields in every mode.
        if (TextUtils.equals("1", invoiceType)){
            attachLayoutUtils.setAttachList("2", expenseType.getAttach());
            unitCostText.setEnabled(false);
            quantityEdit.setEnabled(false);
            currencyText.setEnabled(false);
            amountText.setEnabled(false);
            expenseDateText.setEnabled(false);
            reimbursementCurrencyText.setEnabled(false);
        }
    }

    /**
     * Always uses 7 decimals for the rate. For example, a value "1" goes through formatDecimal
     * with 7 decimals before it is shown.
     */
    private void setExchangeRate(String exchangeRate) {
        rateEdit.setQianFenWei_Dnum(this, "7");
        rateEdit.setText(CommonUtils.formatDecimal(exchangeRate, 7));
    }

    /**
     * Fills the display from a loaded line, adds the buttons for the mode, sets up relation and
     * optional values, starts the tax request and decides whether the rate can be edited.
     */
    private void showExpenseDetail(String date, ExpenseType expenseType) {

        String relatedInvoiceFlag = expenseType.getRelatedinv();
        // A linked invoice is applied first, so the line's own values set below take over its
        // amount and date.
        if ("1".equals(relatedInvoiceFlag)){
            ExpInvoiceModel expInvoiceModel = expenseType.getModel();
            if (expInvoiceModel != null){
                applyInvoice(expInvoiceModel);
            }
        }

        amountText.setText(CommonUtils.formatDecimal(amountText.getText().toString(),
                Integer.valueOf(currencyDec)));
        unitCostText.setText(CommonUtils.formatDecimal(unitCostText.getText().toString(),
                Integer.valueOf(currencyDec)));

        if (!optFieldValue.equals("-1")) {
            lookupAmountEdit4.setQianFenWei_Dnum(this, currencyDec);
            lookupAmountEdit5.setQianFenWei_Dnum(this, currencyDec);
            lookupAmountEdit6.setQianFenWei_Dnum(this, currencyDec);
            lookupAmountEditM4.setQianFenWei_Dnum(this, currencyDec);
            lookupAmountEditM5.setQianFenWei_Dnum(this, currencyDec);
            lookupAmountEditM6.setQianFenWei_Dnum(this, currencyDec);
        }

        expenseTypeText.setText(typeDesc);
        expenseDateText.setText(DateUtil.formatDate(this, date, dateFormat));
        amountText.setText(unitCostValue);
        notesEditText.setText(notes);
        unitCostText.setText(expenseType.getUnitcost());
        quantityEdit.setText(expenseType.getQuantity());
        applyCurrencyVisibility(multiCurrencyFlag);
        showProjectAndWbs();

        // In edit mode from list "200" or "300", a linked field-work or travel line with a project
        // and editproj "0" keeps its project locked.
        if (!TextUtils.isEmpty(projId) && detailSign.equals("200")
                && (listInsertSign.equals("200") || listInsertSign.equals("300")) && "0".equals(editorProj) &&
                ("1".equals(reimbSubType) || "2".equals(reimbSubType))) {
            projectSelectLayout.setEnabled(false);
            projectLabelText.setTextColor(getResources().getColor(R.color.greay));
        }

        // In approval mode the project can never be changed. With modification allowed only save
        // is offered, and a budget setting of "1" also locks task and type.
        if (detailSign.equals("400")) {
            if (!TextUtils.isEmpty(ismodfiy) && !"0".equals(ismodfiy)) {
                bottomButtonLayout.removeAllViews();
                bottomButtonLayout.setVisibility(View.VISIBLE);

                bottomButtonBar.addButton(R.string.save,
                    28,
                    0, R.color.White, 0);

                projectLabelText.setTextColor(getResources().getColor(R.color.greay));
                if ("1".equals(budgetFlag)){
                    wbsLabelText.setTextColor(getResources().getColor(R.color.greay));
                    typeLabelText.setTextColor(getResources().getColor(R.color.greay));
                    projectWbsLayout.setEnabled(false);
                    expenseTypeText.setEnabled(false);
                }else {
                    wbsLabelText.setTextColor(getResources().getColor(R.color.black));
                    typeLabelText.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                projectLabelText.setTextColor(getResources().getColor(R.color.Black));
            }
            projectSelectLayout.setEnabled(false);
        } else if (detailSign.equals("100")
                || detailSign.equals("200")) {
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            if ("1".equals(relatedInvoiceFlag)){
                if ("com.dorrafen.psa".equals(CommonUtils.packageName)){
                    bottomButtonBar.addButton(R.string.Exp_ScanAgain,
                            30,
                            0, R.color.White, 0);
                }
            }else {
                bottomButtonBar.addButton(R.string.Exp_AddAgain,
                        29,
                        0, R.color.White, 0);
            }

            bottomButtonBar.addButton(R.string.save,
                28,
                0, R.color.White, 0);

            bottomButtonBar.addButton(R.string.delete,
                2,
                0, R.color.White, 0);
        }

        if (detailSign.equals("200") && listInsertSign.equals("300")) {
            showRelevanceRow();
        }

        // The sub-type text is looked up from the filtered options by the saved key.
        typeText.setText(LookupCache.getLookupValue(this, lookupModels, reimbSubType));
        // The relation is rebuilt from the travel fields or the field-work fields of the line,
        // depending on the sub-type.
        if ("2".equals(reimbSubType)){
            eroutBDate = expenseType.getEroutbdate();
            eroutEDate = expenseType.getEroutedate();
            relevanceCode = expenseType.getEroutreqid();
            if (!TextUtils.isEmpty(relevanceCode)){
                outworkValueText.setText("["
                        + relevanceCode + "]" + expenseType.getEroutdesc());
            }
            if (!TextUtils.isEmpty(outworkValueText.getText().toString())){
                outworkFindIcon.setVisibility(View.VISIBLE);
            }
        }else if ("1".equals(reimbSubType)){
            outworkDesc = expenseType.getOutworkdesc();
            relevanceCode = expenseType.getOutworkid();
            if (!TextUtils.isEmpty(relevanceCode)) {
                outworkValueText.setText("[" + relevanceCode
                        + "]" + outworkDesc);
            }
            if (!TextUtils.isEmpty(outworkDesc)){
                outworkFindIcon.setVisibility(View.VISIBLE);
            }
        }

        if (!optFieldValue.equals("-1")) {
            applyLookupValues(expenseType.getLpDatas());
        }

        // Only a tax switch of "1" fetches tax rows here.
        if (!swTax.equals("0") && swTax.equals("1")) {
            loadTaxAmounts();
        }

        // The same-currency rate lock is applied only where editing is possible.
        if (detailSign.equals("200")) {
            checkRateEditable();
        } else if (detailSign.equals("400")&& !TextUtils.isEmpty(ismodfiy) && !"0".equals(ismodfiy)) {
            checkRateEditable();
        }
    }

    /**
     * Opens the option list for one lookup mark with the current display value. Entries with an
     * empty value are left out, and the result returns on 10, 11 or 12 for fields 1 to 3.
     */
    private void openCustomLookup(String claimId, int mCurrenTxt) {
        ArrayList<Lookup> adapterData = new ArrayList<Lookup>();
        for (int i = 0; i < lookupList.size(); i++) {
            Lookup lookup = lookupList.get(i);
            String value = lookup.getValue();
            if (lookup.getMark().equals(claimId) && !TextUtils.isEmpty(value)) {
                adapterData.add(lookup);
            }
        }
        Intent intent = new Intent(this, SelectCustomResActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", adapterData);

        if (mCurrenTxt == 1) {
            bundle.putString("lookvalue", selectedLookupValue1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);

        } else if (mCurrenTxt == 2) {
            bundle.putString("lookvalue", selectedLookupValue2);
            intent.putExtras(bundle);
            startActivityForResult(intent, 11);

        } else if (mCurrenTxt == 3) {
            bundle.putString("lookvalue", selectedLookupValue3);
            intent.putExtras(bundle);
            startActivityForResult(intent, 12);
        }
    }

    @Override
    public void onFailure2(String code, Object object) {

        // If ModuleConfig.isLoggedIn is set, it is cleared and DialogHelper.deleteVxFile is called
        // before the reply code is read.
        if (ModuleConfig.isLoggedIn){
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }

        // Code "2" carries the saved record, and its first entry's reqid is posted as 1540; code
        // "0" posts 1061 without one. Other codes, and extraction failures, post nothing.
        if (TextUtils.equals("2", code)) {
            try {
                List datas = ((DataModel) object).getDatas();
                Message msg = Message.obtain();
                msg.what = 1540;
                msg.obj = ((ApproveInfo) datas.get(0)).getReqid();
                messageHandler.sendMessage(msg);
            } catch (Exception e) {
            }
        } else if (TextUtils.equals("0", code)) {
            Message msg = Message.obtain();
            msg.what = 1061;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Fills project and task from the server-checked relation. Null values become "".
     */
    private void applyOutworkProject(ExpenseOutProjModel projModel) {
        // 关联外勤/出差带出项目后，项目不可编辑
        projectSelectLayout.setEnabled(false);
        projectLabelText.setTextColor(getResources().getColor(R.color.greay));
        projId = projModel.getProj() == null ? "" : projModel.getProj();
        projDesc = projModel.getProjdesc() == null ? "" : projModel.getProjdesc();
        wbsId = projModel.getWbs() == null ? "" : projModel.getWbs();
        wbsDesc = projModel.getWbsdesc() == null ? "" : projModel.getWbsdesc();
        wbsNameText.setText(wbsDesc);
        // 带出的项目与原项目不同时清空下方各项
        if (outworkProjLoaded && !projectNameText.getText().toString().equals(projDesc)){
            expenseTypeText.setText("");
            if (!TextUtils.equals("1", invoiceType) && !TextUtils.equals("0", invoiceType)){
                currencyText.setText("");
                amountText.setText("");
                unitCostText.setText("");
            }

        }
        projectNameText.setText(projDesc);
    }

    @Override
    public void onDateSelected(String date, String extra, int index) {
        // The calendar's date is turned into compact form before onDateChosen parses and places
        // it.
        onDateChosen(DateUtil.toCompactDate(this, date));
    }

    /**
     * Callback from PwtController. A non-null model replaces the project and task ids and their
     * text.
     */
    @Override
    public void onModelReady(PwtModel model) {
        if (model != null) {
            projId = model.getProj();
            wbsId = model.getWbs();
            projectNameText.setText(model.getProjdesc());
            wbsNameText.setText(model.getWbsdesc());
        }
    }

    /**
     * Keeps amount = unit cost × quantity for whichever field was edited, then recomputes the
     * reimbursement amount under multi-currency. For example, amount 100 with quantity 4 gives
     * unit cost 25; unit cost 25 with quantity 3 gives amount 75.
     */
    @Override
    public void onEditValue(String value, int flag) {

        if(flag == amountRequestCode){
            if (TextUtils.isEmpty(value)){
                value = "0";
            }
            amountText.setBackgroundResource(R.color.White);
            amountText.setText(CommonUtils.formatDecimal(value, Integer.valueOf(currencyDec)));
            String quantity = "1";
            if (!TextUtils.isEmpty(quantityEdit.getText().toString().trim())){
                quantity = quantityEdit.getText().toString().trim();
            }
            String amount = CommonUtils.removeCommas(value);
            quantity = CommonUtils.removeCommas(quantity);
            String unitCost = (Double.parseDouble(amount) / Double.parseDouble(quantity)) + "";
            unitCostText.setText(CommonUtils.formatDecimal(unitCost, Integer.valueOf(currencyDec)));
        }else if(flag == rateRequestCode){
            // A rate edited by hand replaces the stored rate. The reimbursement amount is
            // recomputed at the end of this method.
            exchangeRate = value;
            setExchangeRate(value);
        }else if(flag == unitCostRequestCode){
            //单价
            if (TextUtils.isEmpty(value)){
                value = "0";
            }
            String quantity = "1";
            if (!TextUtils.isEmpty(quantityEdit.getText().toString().trim())){
                quantity = quantityEdit.getText().toString().trim();
            }
            String unitCost = CommonUtils.removeCommas(value);
            quantity = CommonUtils.removeCommas(quantity);
            String amount = (Double.parseDouble(unitCost) * Double.parseDouble(quantity)) + "";
            amountText.setText(CommonUtils.formatDecimal(amount, Integer.valueOf(currencyDec)));
            unitCostText.setText(CommonUtils.formatDecimal(value, Integer.valueOf(currencyDec)));
        }else if(flag == quantityRequestCode){
            //数量
            if (TextUtils.isEmpty(value)){
                // An empty quantity counts as 1, and an empty unit cost as 0.
                value = "1";
            }
            String unitCost = "0";
            if (!TextUtils.isEmpty(unitCostText.getText().toString().trim())){
                unitCost = unitCostText.getText().toString().trim();
            }
            String quantity = CommonUtils.removeCommas(value);
            unitCost = CommonUtils.removeCommas(unitCost);
            String amount = (Double.parseDouble(quantity) * Double.parseDouble(unitCost)) + "";
            amountText.setText(CommonUtils.formatDecimal(amount, Integer.valueOf(currencyDec)));
            quantityEdit.setText(CommonUtils.formatDecimal(value, 2));
        }
        if ("1".equals(multiCurrencyFlag)) {
            calculateReimbursementAmount();
        }
    }

    @Override
    public void onResult(String flag,String listDatas, Object selectedObj) {
        // Flag "8" saves again with validbudget "0", so the second upload skips the budget check.
        // Other flags do nothing.
        if (TextUtils.equals("8",flag)){
            validBudgetFlag = "0";
            save();
        }
    }

    /**
     * Decides whether a required field is empty and outlines it. In approval mode the field counts
     * as required only with modification allowed and security "2" or "6"; otherwise security "2"
     * or "4" makes it required.
     */
    private boolean isRequiredEmpty(TextView textView, String security){
        if (detailSign.equals("400")){
            if (TextUtils.isEmpty(ismodfiy) || "0".equals(ismodfiy)
                    || !("2".equals(security) || "6".equals(security))
                    || !TextUtils.isEmpty(textView.getText().toString())){
                return false;
            }
            textView.setBackgroundResource(R.drawable.read_stroke);
        }else {
            if (!("2".equals(security) || "4".equals(security))
                    || !TextUtils.isEmpty(textView.getText().toString())){
                return false;
            }
            textView.setBackgroundResource(R.drawable.read_stroke);
        }
        return true;
    }

    /**
     * Same rule as the TextView version, but it first binds EmptyFieldHighlighter to the field
     * before the emptiness check.
     */
    private boolean isRequiredEmpty(EditText textView, String security){
        if (detailSign.equals("400")){
            if (!TextUtils.isEmpty(ismodfiy) && !"0".equals(ismodfiy)
                    && ("2".equals(security) || "6".equals(security))){
                new EmptyFieldHighlighter().bind(textView, 0);
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    textView.setBackgroundResource(R.drawable.read_stroke);
                    return true;
                }
            }
        }else if ("2".equals(security) || "4".equals(security)){
            new EmptyFieldHighlighter().bind(textView, 0);
            if (TextUtils.isEmpty(textView.getText().toString())) {
                textView.setBackgroundResource(R.drawable.read_stroke);
                return true;
            }
        }
        return false;
    }

    private boolean isRequiredEmpty(QianFenWeiEditText textView, String security){
        if (detailSign.equals("400")){
            if (!TextUtils.isEmpty(ismodfiy) && !"0".equals(ismodfiy)
                    && ("2".equals(security) || "6".equals(security))){
                new EmptyFieldHighlighter().bind(textView, 0);
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    textView.setBackgroundResource(R.drawable.read_stroke);
                    return true;
                }
            }
        }else if ("2".equals(security) || "4".equals(security)){
            new EmptyFieldHighlighter().bind(textView, 0);
            if (TextUtils.isEmpty(textView.getText().toString())) {
                textView.setBackgroundResource(R.drawable.read_stroke);
                return true;
            }
        }
        return false;
    }

    // 按权限值设置字段可编辑与必填标记
    private void applySecurity(String security, LinearLayout linearLayout, TextView textView){
        // Security codes: "1" editable; "2" editable with a required star; "3" and "4" the same
        // outside approval mode; "5" and "6" the same inside it. Anything else disables the row
        // and greys the label in new, edit, or approval-with-modification mode.
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        if (security.equals("1")){
            linearLayout.setEnabled(true);
        }else if (security.equals("2")){
            linearLayout.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        }else if (security.equals("3") && !detailSign.equals("400")){
            linearLayout.setEnabled(true);
        }else if (security.equals("4") && !detailSign.equals("400")){
            linearLayout.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        }else if (security.equals("5") && detailSign.equals("400")){
            linearLayout.setEnabled(true);
        }else if (security.equals("6") && detailSign.equals("400")){
            linearLayout.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        }else {
            linearLayout.setEnabled(false);
            if (detailSign.equals("100") || detailSign.equals("200")) {
                textView.setTextColor(getResources().getColor(R.color.greay));
            }
            if (detailSign.equals("400") && !TextUtils.isEmpty(ismodfiy) && !"0".equals(ismodfiy)){
                textView.setTextColor(getResources().getColor(R.color.greay));
            }
        }
    }

    /**
     * Same security rules as the row version, applied to a text field instead of a row.
     */
    private void applySecurity(String security, EditText editText, TextView textView){
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        if (security.equals("1")){
            editText.setEnabled(true);
        }else if (security.equals("2")){
            editText.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        }else if (security.equals("3") && !detailSign.equals("400")){
            editText.setEnabled(true);
        }else if (security.equals("4") && !detailSign.equals("400")){
            editText.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        }else if (security.equals("5") && detailSign.equals("400")){
            editText.setEnabled(true);
        }else if (security.equals("6") && detailSign.equals("400")){
            editText.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        }else {
            editText.setEnabled(false);
            if (detailSign.equals("100") || detailSign.equals("200")) {
                textView.setTextColor(getResources().getColor(R.color.greay));
            }
            if (detailSign.equals("400") && !TextUtils.isEmpty(ismodfiy) && !"0".equals(ismodfiy)){
                textView.setTextColor(getResources().getColor(R.color.greay));
            }
        }
    }

    /**
     * Same security rules again, applied to an amount field.
     */
    private void applySecurity(String security, QianFenWeiEditText editText, TextView textView){
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        if (security.equals("1")){
            editText.setEnabled(true);
        }else if (security.equals("2")){
            editText.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        }else if (security.equals("3") && !detailSign.equals("400")){
            editText.setEnabled(true);
        }else if (security.equals("4") && !detailSign.equals("400")){
            editText.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        }else if (security.equals("5") && detailSign.equals("400")){
            editText.setEnabled(true);
        }else if (security.equals("6") && detailSign.equals("400")){
            editText.setEnabled(true);
            textView.setCompoundDrawables(drawable, null, null, null);
        }else {
            editText.setEnabled(false);
            if (detailSign.equals("100") || detailSign.equals("200")) {
                textView.setTextColor(getResources().getColor(R.color.greay));
            }
            if (detailSign.equals("400") && !TextUtils.isEmpty(ismodfiy) && !"0".equals(ismodfiy)){
                textView.setTextColor(getResources().getColor(R.color.greay));
            }
        }
    }
}
