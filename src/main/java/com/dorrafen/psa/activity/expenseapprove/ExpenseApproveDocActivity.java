/*
 * Shows one pending expense reimbursement document to the current approver and lets them approve,
 * reject, transfer, save edits, countersign or move on to the next pending document. requestData
 * fetches the document, and parseDocDetails splits the reply into a header model and a list of
 * detail rows and posts both to messageHandler. The handler calls bindDoc for the header and then
 * setupFragments, which fills the pager with the detail, related-loan and attachment pages.
 * bindDoc copies server flags such as isModify, plusSign, tid, showTransfer and trailFlag into
 * fields, and refreshActionButtons reads those fields to build the buttons. Action results come
 * back as Message codes on messageHandler or as broadcasts in oonReceive. After an action
 * finishes, refreshActionButtons(false) removes the handled document from expenseApproves and then
 * loads another page, offers a Next button or closes the screen.
 */
package com.dorrafen.psa.activity.expenseapprove;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.donkingliang.imageselector.entry.Image;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_ApproveDetailActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.CountersignListActivity;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.cash.model.AccountingentityModel;
import com.dorrafen.psa.activity.crm.SpinnerPopup;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.erout.activity.EroutDetailActivity;
import com.dorrafen.psa.activity.expenses.AttachListFragment;
import com.dorrafen.psa.activity.expenses.AttachmentDetailActivity;
import com.dorrafen.psa.activity.expenses.AttachmentDetailIntentModel;
import com.dorrafen.psa.activity.expenses.CheckLookupDialog;
import com.dorrafen.psa.activity.expenses.ExpenseSubmitListActivity;
import com.dorrafen.psa.activity.expenses.MyViewPager;
import com.dorrafen.psa.activity.expenses.RelateCashFragment;
import com.dorrafen.psa.activity.expenses.activity.ExpenseRelateCashActivity;
import com.dorrafen.psa.activity.expenses.model.RelatecashModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.FileCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.ExpenseApprove;
import com.dorrafen.psa.model.ExpenseApproveDoc;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.ExpensesApproveParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.accessory.ImageCompressor;
import com.dorrafen.psa.tool.accessory.PhotoPicker;
import com.dorrafen.psa.tool.filemanager.activity.SDCardActivity;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;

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
 * <p>Description: 报销未审批-->报销主界面</p>
 */
public class ExpenseApproveDocActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener,
        ViewPager.OnPageChangeListener, DialogHelper.CallBackListener, ApproveAllHelper2.ResultListener {
    private String logTag = "ExpenseApproveDocActivity";
    private TextView tvDocId;
    private TextView tvEmpName;
    private TextView tvPeriodDate;
    private TextView tvTotalAmount;
    private EditText etDescription;
    /**
     * Singleton set in initDate that sends the reject, approve and trail requests; each of those
     * requests reports back by posting a Message to messageHandler.
     */
    private ExpensesApproveParseData parseData = null;
    /**
     * Id of the document on screen. It is set from the intent, replaced by the parsed header's
     * docid when the header message arrives, and replaced again when the Next button loads another
     * entry.
     */
    private String docId;
    /**
     * Filled in requestData with the session token and docEmp values; only the token is used to
     * build the detail URL.
     */
    private Map<String, String> configMap;
    /**
     * Detail rows delivered with the row message. The first row supplies currency, and
     * refreshActionButtons scans every row's invoicetype to decide whether the accounting entity
     * may be changed.
     */
    private List<ExpenseApproveDoc> docs;
    /**
     * Comment text typed into the comment dialog and sent as memo by rejectDoc and submitApprove;
     * submitApprove turns null or empty into "".
     */
    private String memo;
    private DialogHelper dialogManager;
    /**
     * Candidate next approvers posted by the handler; they are passed to SelectApproverActivity,
     * and the choice returns through onActivityResult with request code 123.
     */
    private List<ApproverInfo> approvers;
    /**
     * Server root read lazily from CookieTool by loadApproveList, rejectDoc and submitApprove and
     * then reused; requestData reads its own copy and does not fill this field.
     */
    private String baseUrl;
    /**
     * Owner of the current document, taken from the intent or from the list entry the Next button
     * opens, and passed to IsenableperiodActivity.
     */
    private String docEmpOwner;
    /**
     * Employee code of the chosen next approver. submitApprove sends it as nextapp, and the
     * completion paths reset it to "" so the next document starts without one.
     */
    private String approverCode = "";
    /**
     * Approver group from the SelectApproverActivity result, sent as appgroupcode only on the
     * non-editable approve path.
     */
    private String appGroupCode;
    /**
     * Logged-in employee id read in findViewById and used as the approver query value when a
     * further page of pending documents is loaded.
     */
    private String approverEmpId = "";
    /**
     * True between onStop and onRestart, so the handler case that shows an error number skips its
     * dialog while the screen is not visible.
     */
    private boolean stopped = false;
    /**
     * Set from the launching intent. When true the screen works on a single document without a
     * list, and back or completion leaves through mqttBackBtn instead of finish or list
     * navigation.
     */
    private boolean fromMqtt = false;
    protected TextView tvLeftOutwork;
    protected TextView tvRightOutwork;
    protected RelativeLayout rllOutwork;
    private String outworkId = "";
    /**
     * Low 32 bits of System.currentTimeMillis at the last accepted click. Several controls share
     * it, so any guarded click blocks all guarded controls for the next 1000 ms.
     */
    protected int lastClickTime = 0;
    protected AsyncHttpController httpClient;
    protected TextView tvEmployee;
    protected TextView tvTotal;
    protected TextView tvExpTypeLabel;
    protected TextView tvExpType;
    /**
     * Pending documents passed in by the caller. currentPosition indexes this list, the handled
     * entry is removed after each action, and further pages are appended by loadApproveList.
     */
    protected List<ExpenseApprove> expenseApproves = new ArrayList<ExpenseApprove>();
    /**
     * Because the handled entry is removed, the same index then points at the following document.
     * For example, with [A,B,C] at 0, approving A leaves [B,C] and index 0 now means B.
     */
    protected int currentPosition = 0;// 当前选中项
    /**
     * Server-side count of pending documents. It is lowered by one for each removed entry and
     * compared with the list size to decide whether another page must be fetched.
     */
    protected int totalCount = 0;
    /**
     * Start index sent with the next page request; it is set to the current list size just before
     * loadApproveList runs.
     */
    protected int startOffset = 0;
    protected int pageSize = 10;
    /**
     * Task id from the header. Any value other than "0" makes refreshActionButtons offer approve
     * and reject, and it is passed to the transfer and countersign screens.
     */
    protected String tid = "";
    /**
     * Header flag; any value other than "0" adds the transfer button.
     */
    protected String showTransfer = "";
    protected RelativeLayout rllExpenseType;
    protected TextView tvCurrency;
    /**
     * Header edit flag. A non-empty value other than "0" unlocks the description and date,
     * requires a description before approving, and sends approval to the appsaveexp endpoint with
     * the edited fields.
     */
    protected String isModify = "";
    protected String rateType = "";
    /**
     * Raw header date kept unformatted so saveDoc can send it back as orgdate next to the
     * reformatted displayed date.
     */
    protected String orgDate = "";
    /**
     * Header expense type. bindDoc branches on "0", "1" and "2" to choose which linked document
     * row and label are shown, and onClick uses it to pick the detail screen for that link.
     */
    protected String expType = "";
    /**
     * Id of the linked document chosen in bindDoc from the header according to expType; it is
     * passed to the detail page fragment and to EroutDetailActivity.
     */
    protected String eroutReqId = "";
    /**
     * Lookup list named erexphExptype, used to turn expType into display text.
     */
    protected List<LookupModel> lookups = new ArrayList<LookupModel>();
    protected MyViewPager viewPager;
    protected RadioGroup tabMenu;
    protected RadioButton rbDoc;
    protected RadioButton rbAttachment;
    protected RadioButton rbCash;
    protected LinearLayout llBottomButton;
    protected BottomButtonBar bottomButtonBar;
    /**
     * Header flag; any value other than "0" exposes the approval trail entry in the nav bar or
     * overflow menu.
     */
    protected String trailFlag = "";
    protected ExpenseApproveListFragment docFragment;
    protected AttachListFragment cashFragment;
    protected RelateCashFragment cashListFragment;
    /**
     * Reset to false at the start of every handled message and set true only in the case that also
     * clears approverCode and broadcasts the list refresh. When the last document is done,
     * refreshActionButtons(false) keeps the screen open if it is true.
     */
    protected boolean submitted = false;
    /**
     * Set when the last pending document has been handled; the failure dialog's OK button then
     * finishes the activity.
     */
    protected boolean finishOnExit = false;
    /**
     * Sent as validbudget. Each bottom button press resets it to "1", and the continue paths of
     * the budget prompts set it to "0" before resubmitting.
     */
    private String validBudget = "1";// 是否验证预算
    private LinearLayout llInsert;
    /**
     * 1 when the last parsed header has ismodfiy "1", otherwise 0. It selects the edit flags
     * handed to the attachment fragment and whether the insert button appears on the loan and
     * attachment tabs.
     */
    private int statusFlag = 0;
    /**
     * Labels for the attachment source menu built in initDate; the chosen index reaches
     * onCallBackListener through the menu's ActionTag.
     */
    protected int[] popupItems;
    protected File attachFile;
    /**
     * True unless the related-loan tab is selected. The insert button then opens the attachment
     * source menu when true and the related-loan picker when false.
     */
    protected boolean cashMode = true;
    protected String photoFileName;
    protected String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private FileInfo attachFileInfo;
    /**
     * Only the first file broadcast from SDCardActivity opens AttachmentDetailActivity; nothing in
     * this class sets the flag back to true.
     */
    protected boolean firstAttach = true;
    private PhotoPicker accessoryHelper;
    protected String enablePeriod = "";
    protected LinearLayout llEstimate;
    protected LinearLayout llAccountingEntity;
    protected TextView tvEstimateTotalLabel;
    protected TextView tvEstimateTotal;
    protected TextView tvAccountingEntityLabel;
    protected TextView tvAccountingEntity;
    protected TextView tvBankDescLabel;
    protected TextView tvBankDesc;
    protected TextView tvBeneficiaryLabel;
    protected TextView tvAccountNameValue;
    protected TextView tvAccountNoLabel;
    protected TextView tvAccountNoValue;
    protected TextView tvBranchDescLabel;
    protected TextView tvBranchDesc;
    protected LinearLayout llApplyAmt;
    protected TextView tvApplyAmtLabel;
    protected TextView tvApplyAmt;
    /**
     * Loans linked to this document. The field may stay null until it is first needed, so every
     * writer creates the list when it is null before adding to it.
     */
    protected List<RelatecashModel> relatedCashes;
    protected String bankDesc;
    protected String bankCode;
    protected String accountName;
    protected String accountNo;
    protected String docEmp;
    protected String currency;
    /**
     * Header applyamt string, used by refreshCashTotal as the ceiling that linked loan amounts are
     * allocated against.
     */
    protected String applyAmount;
    protected String branchId;
    protected String branchDesc;
    /**
     * Decides whether the related-loan page exists. With it the pager holds doc, loans and
     * attachments at 0, 1 and 2; without it, doc and attachments at 0 and 1.
     */
    protected boolean relatesCash = false;
    protected LinearLayout llAccountNo;
    protected LinearLayout llAccountName;
    protected LinearLayout llBranchDesc;
    protected String legalEntityName;
    protected String accountingEntityId;
    /**
     * JSON array text of linked loan reqids. submitApprove sends "[]" in its place when it is
     * empty.
     */
    protected String cashReqIds;
    /**
     * Remembers which attachment source was chosen, "1" to "4", so a later storage permission
     * grant can resume the same action.
     */
    private String photoSource = "0";
    private TextView tvExpPurpose;
    private String expPurposeCode;
    private String plusSign;
    private String todoAction;
    /**
     * Header flag; "1" together with plusSign "0" adds the countersign request button.
     */
    private String allowCountersign;
    /**
     * 取消/退单操作
     */
    private String swRollback;
    private String allowSignEmpGrp;
    private String docEmpCode;
    protected List<LookupModel> purposeLookups = new ArrayList<LookupModel>();
    /**
     * Request code for the expense purpose lookup screen, matched in onActivityResult.
     */
    protected int purposeRequestCode = 3333;
    /**
     * Ordered ids of the actions the current document allows. refreshActionButtons shows the first
     * four as bottom buttons and puts the rest in the overflow popup, which reads this list when
     * it opens.
     */
    ArrayList<Integer> actionIds = new ArrayList<Integer>();
    protected ApproveAllHelper2 approveHelper;
    /**
     * Set after a countersign broadcast so the following refreshActionButtons(false) does not
     * close the screen; refreshActionButtons clears it again at its end.
     */
    protected boolean endorseDone = false;

    /**
     * Built on the thread that creates the activity, so every posted result runs on the UI thread
     * and may touch views. Each case dismisses the progress dialog that the request showed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops result handling once the activity is finishing, so no view or dialog work is
            // done for a screen that is going away.
            if (isFinishing())
                return;
            // Clearing it here means only the case that sets it again leaves submitted true for
            // refreshActionButtons to read.
            submitted = false;
            switch (msg.what) {
                case 905:
                    dismissDialog();
                    try {
                        DialogHelper.getInstance().showListDialog(ExpenseApproveDocActivity.this, R.string.error, ResourceCache.getInstance(ExpenseApproveDocActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Completion with an optional FailureMsgBean. The list screens are told to
                // refresh, and then either the next document is offered or, for a single document,
                // finishOnExit is cleared. A failure bean shows its list; without one the
                // single-document flow leaves through mqttBackBtn.
                case 1808:
                    submitted = true;
                    approverCode = "";
                    dismissDialog();
                    // Both broadcasts go out before the screen changes state so the list screens
                    // drop this document; the second carries the docid.
                    mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("docid", docId);
                    mySendBroadcast("update_expenseApproveActivity", 1, bundle2);
                    if (fromMqtt) {
                        finishOnExit = false;
                    } else {
                        refreshActionButtons(false);
                    }
                    if (msg.obj != null) {
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        if (failureMsgBean != null)
                            showFailureDialog(failureMsgBean);
                    } else if (fromMqtt) {
                        mqttBackBtn(ExpenseApproveDocActivity.this);
                    }
                    break;
                case 1028:// 审批轨迹
                    dismissDialog();
                    if (msg.obj != null) {
                        // The trail rows are passed to the dialog helper as a raw list, in
                        // whatever element type the trail request produced.
                        List userBeen = (List) msg.obj;
                        dialogManager.showApproveTrail(userBeen, ExpenseApproveDocActivity.this);
                    }
                    break;
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String str = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(ExpenseApproveDocActivity.this, R.string.error, str, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Hides the buttons at once so nothing else can be pressed while the message is
                // shown; the OK button then runs the same completion path as a plain success.
                case 1282:
                    llBottomButton.setVisibility(View.GONE);
                    Object message = msg.obj;
                    if (message != null) {
                        String str = message.toString();
                        try {
                            DialogHelper.getInstance().showListDialog(ExpenseApproveDocActivity.this, R.string.Message, str, R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    approverCode = "";
                                    dismissDialog();
                                    if (fromMqtt) {
                                        mqttBackBtn(ExpenseApproveDocActivity.this);
                                    } else {
                                        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("docid", docId);
                                        mySendBroadcast("update_expenseApproveActivity", 1, bundle);
                                        refreshActionButtons(false);
                                    }
                                }
                            }, false);
                        } catch (Exception e) {
                        }
                    }
                    break;
                // Budget warning with a Continue option. Continue sets validBudget to "0", asks
                // for the comment again and resubmits with the approver chosen earlier, so the
                // server skips the budget check on the retry.
                case 1283:
                    dismissDialog();
                    Object object = msg.obj;
                    if (object != null) {
                        String errorString = object.toString();
                        try {
                            DialogHelper.getInstance().showListDialogWithCancel(ExpenseApproveDocActivity.this, R.string.PromptMessage, errorString, R.string.Public_Continue, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    validBudget = "0";
                                    DialogHelper.getInstance().showCommentDialog(ExpenseApproveDocActivity.this, null, null, null, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogHelper.getInstance().dismissDialog();
                                            memo = dialogManager.getInputText();
                                            submitApprove(approverCode);
                                        }
                                    }, true, true);
                                }
                            }, null, false);
                        } catch (Exception e) {
                        }
                    }
                    break;
                // Shows the error whose string resource id arrives in arg1, unless the activity is
                // stopped.
                case 1285:
                    dismissDialog();
                    if (!stopped) {
                        int errorNo = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(ExpenseApproveDocActivity.this, R.string.error,
                                errorNo, R.string.ok);
                    }
                    break;
                // Like the budget warning above but without the confirm step: it asks for a
                // comment and resubmits with no next approver and validBudget "0".
                case 1286:
                    dismissDialog();
                    dialogManager.showCommentDialog(ExpenseApproveDocActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogManager.dismissDialog();
                            memo = dialogManager.getInputText();
                            validBudget = "0";
                            submitApprove("");
                        }
                    }, true, true);
                    break;
                case 1304:// 表头
                    dismissDialog();
                    // parseDocDetails posts this header message before the row message, so bindDoc
                    // has already set isModify, plusSign and relatesCash when setupFragments runs
                    // for the rows.
                    ExpenseApproveDoc doc = (ExpenseApproveDoc) msg.obj;
                    if (doc != null) {
                        docId = doc.getDocid();
                        bindDoc(doc);
                    }
                    break;
                case 1305:// 表格
                    dismissDialog();
                    if (msg.obj != null) {
                        docs = (List<ExpenseApproveDoc>) msg.obj;
                        try {
                            // An empty row list makes get(0) throw; the exception is swallowed and
                            // currency keeps its old value.
                            currency = docs.get(0).getCurrency();
                        } catch (Exception e) {
                        }
                        // arg1 carries the statusFlag that parseDocDetails worked out from
                        // ismodfiy.
                        statusFlag = msg.arg1;
                        setupFragments();
                    }
                    break;
                case 1312:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String errorString = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(ExpenseApproveDocActivity.this, R.string.error, errorString, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Plain success: the approver choice is cleared, then either the single-document
                // flow exits or the list screens are refreshed and the next document is offered.
                // onResult posts this code when a countersign through ApproveAllHelper2 succeeds.
                case 1313:
                    approverCode = "";
                    dismissDialog();
                    if (fromMqtt) {
                        mqttBackBtn(ExpenseApproveDocActivity.this);
                    } else {
                        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                        Bundle bundle444 = new Bundle();
                        bundle444.putString("docid", docId);
                        mySendBroadcast("update_expenseApproveActivity", 1, bundle444);
                        refreshActionButtons(false);
                    }
                    break;
                case 1314:
                    dismissDialog();
                    approverCode = "";
                    try {
                        if (msg.obj != null) {
                            String errorString = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(ExpenseApproveDocActivity.this, R.string.error, errorString, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // The server asked for the next approver; after the picker returns,
                // onActivityResult resubmits with the chosen code.
                case 1315:// 下一审批人
                    dismissDialog();
                    if (msg.obj != null) {
                        approvers = (List<ApproverInfo>) msg.obj;
                        Intent intent = new Intent(ExpenseApproveDocActivity.this, SelectApproverActivity.class);
                        Bundle approverBundle = new Bundle();
                        approverBundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approvers);
                        intent.putExtras(approverBundle);
                        startActivityForResult(intent, 123);
                    }
                    break;
                // Same completion path as plain success except that approverCode is left
                // unchanged; oonReceive posts this code for the ROLLBACKLISTACTIVITY_2 broadcast.
                case 1316:
                    dismissDialog();
                    if (fromMqtt) {
                        mqttBackBtn(ExpenseApproveDocActivity.this);
                    } else {
                        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("docid", docId);
                        mySendBroadcast("update_expenseApproveActivity", 1, bundle5);
                        refreshActionButtons(false);
                    }
                    break;
                case 1317:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String errorString = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(ExpenseApproveDocActivity.this, R.string.error, errorString, R.string.ok, null, false);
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
     * Handles the overflow popup built by refreshActionButtons: 3 requests the approval trail,
     * which comes back as the trail message, 12 opens IsenableperiodActivity and 33 opens the
     * countersign list.
     */
    public SpinnerPopup.ItemClickListener popupListener = new SpinnerPopup.ItemClickListener() {

        @Override
        public void onItemClick(View view) {
            int iid = ((ActionTag) view.getTag()).getId();
            switch (iid) {
                case 3:// 审批轨迹
                    parseData.requestTrailData(messageHandler, docId, ExpenseApproveDocActivity.this);
                    break;
                case 12:
                    IsenableperiodActivity.start(ExpenseApproveDocActivity.this, docEmpOwner, docId, enablePeriod, "", "0");
                    break;
                case 33:// 加签
                    CountersignListActivity.start(ExpenseApproveDocActivity.this, docEmpCode, docId, allowSignEmpGrp, RollBackListActivity.BUSID_EXPAPP);
                    break;
                default:
                    break;
            }
        }

    };

    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            final ActionTag actionTag = (ActionTag) v.getTag();
            // Every press starts with the budget check enabled; only the continue paths of the
            // budget prompts switch it off.
            validBudget = "1";
            switch (actionTag.getId()) {
                case 5:// 审批
                    // When the document is editable the description is required: the highlighter
                    // is bound, and an empty description gets a red stroke and stops the approval.
                    if (!TextUtils.isEmpty(isModify) && !"0".equals(isModify)) {
                        new EmptyFieldHighlighter().bind(etDescription, R.drawable.attendanceshapes);
                        if (TextUtils.isEmpty(etDescription.getText().toString())) {
                            etDescription.setBackgroundResource(R.drawable.read_stroke);
                            return;
                        }
                    }
                    submitApprove("");
                    break;
                case 6:// 驳回
                    // Without a swRollback value the reject takes a comment and posts directly
                    // through rejectDoc; with one, the choice of rollback target moves to
                    // RollBackListActivity.
                    if (TextUtils.isEmpty(swRollback)) {
                        dialogManager.showCommentDialog(ExpenseApproveDocActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogManager.dismissDialog();
                                memo = dialogManager.getInputText();
                                rejectDoc();
                            }
                        }, true, true);
                    } else {
                        RollBackListActivity.start(ExpenseApproveDocActivity.this, RollBackListActivity.BUSID_EXPAPP, docId, "", "2");
                    }
                    break;
                // The handled entry was already removed from expenseApproves, so currentPosition
                // points at the next document. Its docid and owner are taken and the screen
                // reloads through requestData; an entry without a docid is ignored.
                case 7: {// 下一条
                    if (expenseApproves == null) {
                        return;
                    }
                    if (currentPosition < expenseApproves.size()) {
                        if (TextUtils.isEmpty(expenseApproves.get(currentPosition).getDocid())) {
                            return;
                        }
                        docId = expenseApproves.get(currentPosition).getDocid();
                        docEmpOwner = expenseApproves.get(currentPosition).getDocemp();
                        requestData();
                    }
                }
                break;
                case 8:// 转交
                    TransferChooseNameActivity.start(ExpenseApproveDocActivity.this, tid, "");
                    break;
                case 12:
                    IsenableperiodActivity.start(ExpenseApproveDocActivity.this, docEmpOwner, docId, enablePeriod, "", "0");
                    break;
                case 28:// 保存
                    saveDoc();
                    break;
                case 31:// 意见内容
                    DialogHelper.endorsing = true;
                    // Countersign agree: the typed opinion is sent through ApproveAllHelper2,
                    // whose outcome comes back through onResult.
                    DialogHelper.getInstance().showCommentDialog(ExpenseApproveDocActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String text = DialogHelper.getInstance().getInputText();
                            approveHelper.countersign(ExpenseApproveDocActivity.this, tid, docId, text, RollBackListActivity.BUSID_EXPAPP, actionTag.getId());
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, true, true);
                    break;
                case 32:
                    // Countersign disagree: after the user confirms, an empty opinion is sent with
                    // this button's id.
                    DialogHelper.getInstance().showOkCancelDialog(ExpenseApproveDocActivity.this, R.string.Apr_Endorse_UnOpinion, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            approveHelper.countersign(ExpenseApproveDocActivity.this, tid, docId, "", RollBackListActivity.BUSID_EXPAPP, actionTag.getId());
                        }
                    }, false);
                    break;
                case 33:// 加签
                    CountersignListActivity.start(ExpenseApproveDocActivity.this, docEmpCode, docId, allowSignEmpGrp, RollBackListActivity.BUSID_EXPAPP);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Reads the launch parameters. List navigation data is read only outside the single-document
     * flow, and a missing NextModel extra leaves expenseApproves null, which later makes
     * refreshActionButtons(false) close the screen.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            fromMqtt = intent.getBooleanExtra("", false);
            docId = intent.getStringExtra("docid");
            docEmpOwner = intent.getStringExtra("docemp");
            if (!fromMqtt) {
                expenseApproves = (List<ExpenseApprove>) intent.getSerializableExtra("NextModel");
                currentPosition = intent.getIntExtra("position", 0);
                totalCount = intent.getIntExtra("total", 0);
            }
        }
        // 多币种控制
        String showmultCure = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        // Any stored value other than "0" shows the currency field.
        if (showmultCure.equals("0")) {
            tvCurrency.setVisibility(View.GONE);
        } else {
            tvCurrency.setVisibility(View.VISIBLE);
        }
        lookups = LookupCache.getInstance(this).getLookupList("erexphExptype");
    }

    /**
     * Fills labels with localized text from ResourceCache. It dereferences widgets such as
     * etDescription, rbDoc and the estimate and bank labels, so it must run after findViewById has
     * assigned them.
     */
    private void initResCache() {
        // 表头
        TextView tvDocnoRes = (TextView) findViewById(R.id.tv_exp_no);
        tvEmployee = (TextView) findViewById(R.id.tv_exp_emp);
        TextView tvDate = (TextView) findViewById(R.id.tv_exp_date);
        tvTotal = (TextView) findViewById(R.id.tv_exp_total);
        tvDocnoRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ts_doc_num));
        etDescription.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.credentials_des));
        tvEmployee.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ts_Employee));
        tvDate.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.approve_ExpenseDate));
        tvTotal.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sum));

        // 报销类型
        tvExpTypeLabel = (TextView) findViewById(R.id.tv_exptyperes);
        tvExpTypeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_types));
        rbDoc.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Exp_Document));
        rbAttachment.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attachname));

        // 费用目的
        TextView tvPurposeLabel = (TextView) findViewById(R.id.tv_exppurposeres);
        tvPurposeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.EXP_Purpose));
        tvEstimateTotalLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_TotalEstimatedExpenses));
        tvAccountingEntityLabel = (TextView) findViewById(R.id.tv_accountingentityres);
        tvAccountingEntityLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_LegalEntity));
        rbCash.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_WriteOffLoanBill));
        tvApplyAmtLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_TotalWrittenOffLoans));
        tvBankDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_CollectionAccount));
        tvBeneficiaryLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Beneficiary));
        tvAccountNoLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_BeneficiaryAccount));
        tvBranchDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_kaihuhang));
        // Kept for use as the title of the accounting entity popup in showAccountingEntities.
        legalEntityName = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_LegalEntity);
    }

    /**
     * Fetches the document from /app/tdl/expapp with the session token, the logged-in approver,
     * the docid and type=1. A reply whose code is "2" on the normal callback or "3" on the other
     * callback goes to parseDocDetails, which reports through messageHandler.
     */
    private void requestData() {
        String loginUrlKey = CookieTool.SessionKeys.loginUrl;
        String urlStr = CookieTool.getValue(this, loginUrlKey, loginUrlKey, Context.MODE_MULTI_PROCESS);
        configMap = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
        Map userMap = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
        try {
            // All three query values are URL-encoded. UTF-8 is always supported on Java, so the
            // catch is not expected to run.
            urlStr = urlStr + "/app/tdl/expapp?token=" + URLEncoder.encode(configMap.get("token"), "utf-8") + "&approver="
                    + URLEncoder.encode((String) userMap.get("empid"), "utf-8") + "&docid=" + URLEncoder.encode(docId, "utf-8") + "&type=1";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The regex replaces everything after token= up to the next & with ***, so
        // "?token=abc&approver=7" is logged as "?token=***&approver=7".
        Logger.getLogger(logTag).log("url=" + urlStr.replaceAll("token=[^&]*", "token=***"));
        httpClient = AsyncHttpController.getInstance(this);
        httpClient.get(this, urlStr, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object jsonData) {
                try {
                    if ("2".equals(((JSONObject) jsonData).getString("code"))) {
                        parseDocDetails(jsonData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object jsonData) {
                try {
                    if ("3".equals(((JSONObject) jsonData).getString("code"))) {
                        parseDocDetails(jsonData);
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
     * Wires the clickable fields and tabs. Each tab moves the pager without animation, and the
     * insert button appears on the loan and attachment tabs only when statusFlag is 1 and plusSign
     * is not "1".
     */
    private void setListener() {
        tvCurrency.setOnClickListener(this);
        tvPeriodDate.setOnClickListener(this);
        tvExpPurpose.setOnClickListener(this);
        llInsert.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        tabMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_doc:
                        updateTabColors(checkedId);
                        viewPager.setCurrentItem(0, false);
                        llInsert.setVisibility(View.GONE);
                        break;
                    case R.id.rb_cash:
                        updateTabColors(checkedId);
                        viewPager.setCurrentItem(1, false);
                        if (statusFlag == 1 && !TextUtils.equals("1", plusSign)) {
                            llInsert.setVisibility(View.VISIBLE);
                        } else {
                            llInsert.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.rb_attachement:
                        updateTabColors(checkedId);
                        // The attachment page index depends on whether the loan page exists: 2
                        // with relatesCash, 1 without, matching the list built in setupFragments.
                        if (relatesCash) {
                            viewPager.setCurrentItem(2, false);
                        } else {
                            viewPager.setCurrentItem(1, false);
                        }
                        if (statusFlag == 1 && !TextUtils.equals("1", plusSign)) {
                            llInsert.setVisibility(View.VISIBLE);
                        } else {
                            llInsert.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void Destroy() {
        dismissDialog();
    }

    /**
     * Looks up all widgets. Description and date start disabled and bindDoc enables them for
     * editable documents; initResCache runs last because it needs the widgets found here.
     */
    @Override
    protected void findViewById() {
        tvDocId = (TextView) findViewById(R.id.tv_expenseApproveDocinfo_docid);
        etDescription = (EditText) findViewById(R.id.et_expenseApproveDocinfo_description);
        tvEmpName = (TextView) findViewById(R.id.tv_expenseApproveDocinfo_employee);
        tvPeriodDate = (TextView) findViewById(R.id.tv_expenseApproveDocinfo_period);
        tvTotalAmount = (TextView) findViewById(R.id.tv_expenseApproveDocinfo_total);
        etDescription.setEnabled(false);
        tvPeriodDate.setEnabled(false);
        approverEmpId = CookieTool.getValue(this, CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId, Context.MODE_MULTI_PROCESS);
        tvLeftOutwork = (TextView) findViewById(R.id.expense_left_doutwork);
        tvRightOutwork = (TextView) findViewById(R.id.expense_right_doutwork);
        rllOutwork = (RelativeLayout) findViewById(R.id.rll_expense_doutwork);
        llBottomButton = (LinearLayout) findViewById(R.id.ll_bottombutton);
        tvRightOutwork.setOnClickListener(this);
        tvCurrency = (TextView) findViewById(R.id.tv_doccurr);
        rllExpenseType = (RelativeLayout) findViewById(R.id.rll_expense_type);
        tvExpType = (TextView) findViewById(R.id.tv_exptype);

        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        tabMenu = (RadioGroup) findViewById(R.id.tab_menu);
        rbDoc = (RadioButton) findViewById(R.id.rb_doc);
        rbCash = (RadioButton) findViewById(R.id.rb_cash);
        rbAttachment = (RadioButton) findViewById(R.id.rb_attachement);
        // Checked here, before setListener attaches the tab listener, so no page switch fires.
        rbDoc.setChecked(true);
        llInsert = (LinearLayout) findViewById(R.id.expense_insert);

        llEstimate = (LinearLayout) findViewById(R.id.ll_estimateexptotal);
        tvEstimateTotalLabel = (TextView) findViewById(R.id.tv_estimateexptotalres);
        tvEstimateTotal = (TextView) findViewById(R.id.tv_estimateexptotal);
        tvAccountingEntity = (TextView) findViewById(R.id.tv_accountingentity);
        llAccountingEntity = (LinearLayout) findViewById(R.id.ll_accountingentity);
        tvBankDescLabel = (TextView) findViewById(R.id.tv_bankdescres);
        tvBankDesc = (TextView) findViewById(R.id.tv_bankdesc);
        tvBeneficiaryLabel = (TextView) findViewById(R.id.tv_accountnameres);
        tvAccountNameValue = (TextView) findViewById(R.id.tv_accountname);
        tvAccountNoLabel = (TextView) findViewById(R.id.tv_accountnores);
        tvAccountNoValue = (TextView) findViewById(R.id.tv_accountno);
        llApplyAmt = (LinearLayout) findViewById(R.id.rll_applyamt);
        tvApplyAmtLabel = (TextView) findViewById(R.id.tv_applyamtres);
        tvApplyAmt = (TextView) findViewById(R.id.tv_applyamt);
        llAccountName = (LinearLayout) findViewById(R.id.ll_accountname);
        llAccountNo = (LinearLayout) findViewById(R.id.ll_accountno);
        llBranchDesc = (LinearLayout) findViewById(R.id.ll_branchdesc);
        tvBranchDescLabel = (TextView) findViewById(R.id.tv_branchdescres);
        tvBranchDesc = (TextView) findViewById(R.id.tv_branchdesc);
        tvExpPurpose = (TextView) findViewById(R.id.tv_exppurpose);
        initResCache();
    }

    /**
     * Sets up helpers and starts the first load. getIntentData must run before requestData because
     * the URL uses docId, and bottomButtonBar and dialogManager must exist before any result
     * reaches messageHandler.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        purposeLookups = LookupCache.getInstance(this).getLookupList("EXPENSEPURPOSE");
        String multAccount = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
                new String[] { CookieTool.UserInfoKeys.multiAccount }).get(CookieTool.UserInfoKeys.multiAccount);
        accessoryHelper = new PhotoPicker(this);
        // The source menu gets four entries, including the WeChat file option, only when
        // requestWeChatLogin(false) is false and the app is the default package; otherwise it gets
        // three.
        if (!CommonUtils.requestWeChatLogin(false) && CommonUtils.isDefaultPackage(this)) {
            popupItems = new int[] { R.string.take_photo, R.string.photo_library, R.string.Public_WechatFile, R.string.Public_MobileStore };
        } else {
            popupItems = new int[] { R.string.take_photo, R.string.photo_library, R.string.Public_MobileStore };
        }

        bottomButtonBar = new BottomButtonBar(this, llBottomButton);
        bottomButtonBar.setButtonClickListener(bottomButtonListener);

        createProgressDialog(this);
        parseData = ExpensesApproveParseData.getInstance();
        dialogManager = DialogHelper.getInstance();
        getIntentData();
        setListener();
        requestData();
        // The accounting entity row appears only when the stored multiAccount value is "1"; it
        // still stays disabled until refreshActionButtons enables it.
        if (TextUtils.equals("1", multAccount)) {
            llAccountingEntity.setVisibility(View.VISIBLE);
        } else {
            llAccountingEntity.setVisibility(View.GONE);
        }
        llAccountingEntity.setOnClickListener(this);
        // ApproveAllHelper2 performs countersign requests and reports to onResult through the
        // listener set here.
        approveHelper = new ApproveAllHelper2(this, null, null);
        approveHelper.setResultListener(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.expense);
        setupNavBar(navBarLayout);
    }

    /**
     * Handles the approver picker (123) and the purpose lookup. Those two return early when no
     * data comes back, skipping super and the photo helper; every other result, and these two when
     * data is present, also reaches super and accessoryHelper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            if (data == null) {
                return;
            }
            // The chosen approver's code and group are stored and approval is resubmitted; memo
            // and validBudget keep the values from the first attempt.
            ApproverInfo item = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            approverCode = item.getApprover();
            appGroupCode = item.getAppgroupcode();
            submitApprove(approverCode);
        } else if (requestCode == purposeRequestCode) {
            if (data == null) {
                return;
            }
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            tvExpPurpose.setText(model.getValue());
            expPurposeCode = model.getKey();
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Photos from the camera or gallery are compressed, then loaded by Glide as a bitmap. The
        // bitmap is not used; its arrival only triggers opening AttachmentDetailActivity with the
        // compressed file for this docId.
        accessoryHelper.handleResult(requestCode, resultCode, data, new PhotoPicker.PhotoCallback() {

            @Override
            public void onImagePicked(String key, File photo) {
                ImageCompressor.getInstance().compress(ExpenseApproveDocActivity.this, photo, new FileCallback() {

                    @Override
                    public void onResult(final File file) {
                        Glide.with(ExpenseApproveDocActivity.this).asBitmap().load(file).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                AttachmentDetailIntentModel intentModel = new AttachmentDetailIntentModel();
                                intentModel.setDocid(docId);
                                intentModel.setType(intentModel.type0);
                                AttachmentDetailActivity.start(ExpenseApproveDocActivity.this, intentModel, null, file);
                            }
                        });
                    }
                });
            }

            @Override
            public void onPhotoTaken(String key, File photo) {
                ImageCompressor.getInstance().compress(ExpenseApproveDocActivity.this, photo, new FileCallback() {

                    @Override
                    public void onResult(final File file) {
                        Glide.with(ExpenseApproveDocActivity.this).asBitmap().load(file).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                AttachmentDetailIntentModel intentModel = new AttachmentDetailIntentModel();
                                intentModel.setDocid(docId);
                                intentModel.setType(intentModel.type0);
                                AttachmentDetailActivity.start(ExpenseApproveDocActivity.this, intentModel, null, file);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFileSelected(FileInfo file) {
            }

            @Override
            public void onImagesSelected(ArrayList<Image> images) {
            }

            @Override
            public void onImageCropped(String key, File file) {
            }
        });
    }

    /**
     * Maps the chosen source to photoSource "1" to "4" and starts it only when the needed
     * permissions are already granted. Otherwise onRequestPermissionsResult resumes the action
     * using photoSource.
     */
    @Override
    public void onCallBackListener(View view) {
        ActionTag popupTag = (ActionTag) view.getTag();
        // Millisecond timestamp name for a photo file, stored in the field.
        photoFileName = System.currentTimeMillis() + ".jpg";
        String path = sdcardPath + "/" + photoFileName;
        switch (popupTag.getIndex()) {
            case 0:// 拍照
                photoSource = "1";
                if (processingAuthorityNotification("android.permission.CAMERA")
                        && processingAuthorityNotification("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    accessoryHelper.takePhoto();
                }
                break;
            case 1:// 从图库中选择
                photoSource = "2";
                if (processingAuthorityNotification("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    accessoryHelper.pickImage();
                }
                break;
            case 2:
                photoSource = "3";
                if (processingAuthorityNotification("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    SDCardActivity.start(this, false, SDCardActivity.weixinType);
                }
                break;
            case 3:
                photoSource = "4";
                if (processingAuthorityNotification("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    SDCardActivity.start(this, false, SDCardActivity.sdcardType);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Debounced by 1000 ms through lastClickTime. In cashMode the attachment source menu
            // opens and the break leaves the switch; on the loan tab the related-loan picker opens
            // with the current loans, entity, currency and document owner.
            case R.id.expense_insert: {
                int curClickTime = (int) System.currentTimeMillis();
                if (Math.abs(curClickTime - lastClickTime) > 1000) {
                    lastClickTime = curClickTime;
                    if (cashMode) {
                        DialogHelper.getInstance().showWindowsMenu(this, popupItems, true);
                        DialogHelper.getInstance().setCallBackListener((DialogHelper.CallBackListener) this);
                        break;
                    }
                    // 跳转到关联借款单界面
                    ExpenseRelateCashActivity.start(this, ExpenseRelateCashActivity.SIGN_RELATE_DOC, docId, currency, relatedCashes, accountingEntityId, docEmp);
                }
                break;
            }
            // Opens the linked document: expType "1" opens the errand approval detail for
            // outworkId, and "2" opens EroutDetailActivity for eroutReqId. Empty ids do nothing.
            case R.id.expense_right_doutwork: {
                int curClickTime = (int) System.currentTimeMillis();
                if (Math.abs(curClickTime - lastClickTime) > 1000) {
                    lastClickTime = curClickTime;
                    if ("1".equals(expType)) {
                        if (!TextUtils.isEmpty(outworkId)) {
                            Intent intent = new Intent(this, Apply_Errand_ApproveDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("load", "load");
                            bundle.putString("reqid", outworkId);
                            bundle.putString("approve_reject", "approve_reject");
                            bundle.putBoolean("exp_sign", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                    }
                    if ("2".equals(expType) && !TextUtils.isEmpty(eroutReqId)) {
                        EroutDetailActivity.launch(this, eroutReqId, "400", null, 0, 0);
                    }
                }
                break;
            }
            case R.id.ll_accountingentity:
                loadAccountingEntities();
                break;
            case R.id.tv_expenseApproveDocinfo_period:
                // The displayed date is converted back to server format so the calendar opens on
                // the current value.
                showDatePicker(UserManager.getInstance().formatToServerDate(tvPeriodDate.getText().toString()));
                break;
            case R.id.tv_exppurpose:
                openPurposeLookup(purposeLookups, expPurposeCode, purposeRequestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Back either leaves the single-document flow through mqttBackBtn or finishes; every key
     * returns false.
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

    /**
     * Inverse of the tab listener: page 1 means the loan tab only when relatesCash is true,
     * otherwise the attachment tab.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                updateTabColors(R.id.rb_doc);
                break;
            case 1:
                if (relatesCash) {
                    updateTabColors(R.id.rb_cash);
                } else {
                    updateTabColors(R.id.rb_attachement);
                }
                break;
            case 2:
                updateTabColors(R.id.rb_attachement);
                break;
        }
    }

    /**
     * Only request code 100 is handled here and only the first permission is inspected. A camera
     * grant still checks storage before taking a photo, a storage grant resumes the source saved
     * in photoSource, and a denial shows a toast for that permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 100) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            String permission = "";
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[0] != null) {
                    permission = permissions[0];
                }
                if (permission.equals("android.permission.CAMERA")) {
                    if (processingAuthorityNotification("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        accessoryHelper.takePhoto();
                    }
                } else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    if (TextUtils.equals("1", photoSource)) {
                        accessoryHelper.takePhoto();
                    } else if (TextUtils.equals("2", photoSource)) {
                        accessoryHelper.pickImage();
                    } else if (TextUtils.equals("3", photoSource)) {
                        SDCardActivity.start(this, false, SDCardActivity.weixinType);
                    } else if (TextUtils.equals("4", photoSource)) {
                        SDCardActivity.start(this, false, SDCardActivity.sdcardType);
                    }
                }
            } else if (permissions != null && permissions.length > 0) {
                if (permissions[0] != null) {
                    permission = permissions[0];
                }
                if (permission.equals("android.permission.CAMERA")) {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.Contact_CameraAuthority), Toast.LENGTH_SHORT).show();
                } else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        stopped = false;
    }

    /**
     * Dispatches broadcasts registered in setBroadcaseFilter; every action handled here must also
     * be added there or it never arrives.
     */
    @Override
    protected void oonReceive(String action, int type, Bundle bundle) {
        // A finished transfer uses the same completion path as an approval.
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                Bundle mBundle = new Bundle();
                mBundle.putString("docid", docId);
                mySendBroadcast("update_expenseApproveActivity", 1, mBundle);
                refreshActionButtons(false);
            }
        } else if ("APPROVEEXPDETAIL".equals(action)) {
            mySendBroadcast("update_expenseApproveActivity", 1, null);
            requestData();
        } else if (action.equals(ExpenseRelateCashActivity.SIGN_RELATE_DOC)) {
            if (bundle == null) {
                return;
            }
            cashReqIds = bundle.getString("cashreqids") == null ? "" : bundle.getString("cashreqids");
            List<RelatecashModel> list = (List<RelatecashModel>) bundle.getSerializable("relatecash");
            if (relatedCashes == null) {
                relatedCashes = new ArrayList<RelatecashModel>();
            }
            relatedCashes.addAll(list);
            refreshCashTotal();
        } else if (TextUtils.equals("EXPENSECASHFRAGMENT", action)) {
            if (bundle == null) {
                return;
            }
            String reqId = bundle.getString("reqid");
            List<RelatecashModel> list = (List<RelatecashModel>) bundle.getSerializable("relatecash");
            if (relatedCashes == null) {
                relatedCashes = new ArrayList<RelatecashModel>();
            }
            relatedCashes.clear();
            relatedCashes.addAll(list);
            JSONArray array = new JSONArray();
            for (RelatecashModel relatecashModel : relatedCashes) {
                array.put(relatecashModel.getReqid());
            }
            cashReqIds = array.toString();
            refreshCashTotal();
            deleteRelatedCash(reqId);
        } else if (action.equals("SDCardActivity")) {
            if (bundle != null) {
                attachFileInfo = (FileInfo) bundle.getParcelable("file"); // 获取文件对象
                if (attachFileInfo == null) {
                    return;
                }
                attachFile = new File(attachFileInfo.getPath());
                if (firstAttach) {
                    firstAttach = false;
                    AttachmentDetailIntentModel attachIntent = new AttachmentDetailIntentModel();
                    attachIntent.setAttach(attachFile);
                    attachIntent.setType(attachIntent.type0);
                    attachIntent.setDocid(docId);
                    AttachmentDetailActivity.start(this, attachIntent, attachFileInfo, attachFile);
                }
            }
        } else if (TextUtils.equals(CountersignListActivity.countersignAction, action)) {
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                DialogHelper.getInstance().showListDialog(this, R.string.Message, ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok, null, false);
                endorseDone = true;
                mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                Bundle countersignBundle = new Bundle();
                countersignBundle.putString("docid", docId);
                mySendBroadcast("update_expenseApproveActivity", 1, countersignBundle);
                refreshActionButtons(false);
                navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int curClickTime = (int) System.currentTimeMillis();
                        if (Math.abs(curClickTime - lastClickTime) > 1000) {
                            lastClickTime = curClickTime;
                            parseData.requestTrailData(messageHandler, docId, ExpenseApproveDocActivity.this);
                        }
                    }
                });
            }
        } else if (TextUtils.equals(action, "ROLLBACKLISTACTIVITY_2")) {
            Message message = Message.obtain();
            message.what = 1316;
            messageHandler.sendMessage(message);
        } else if (TextUtils.equals(action, "EXPENSERELATECASH")) {
            loadRelatedCash(true);
        }
    }

    /**
     * Registers every action that oonReceive handles.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
        filter.addAction("APPROVEEXPDETAIL");
        filter.addAction(ExpenseRelateCashActivity.SIGN_RELATE_DOC);
        filter.addAction("EXPENSECASHFRAGMENT");
        filter.addAction("SDCardActivity");
        filter.addAction(CountersignListActivity.countersignAction);
        filter.addAction("ROLLBACKLISTACTIVITY_2");
        filter.addAction("EXPENSERELATECASH");
    }

    /**
     * Builds the pager pages from statusFlag, plusSign and relatesCash. statusFlag 1 passes "0"
     * and true to the attachment fragment; other values pass "1" and false; plusSign "1" also
     * forces show to false. str is empty on every path.
     */
    private void setupFragments() {
        String str = "";
        boolean show = true;
        String isEditCash;
        if (statusFlag == 1) {
            isEditCash = "0";
        } else { // 2,3
            isEditCash = "1";
            show = false;
        }
        List<Fragment> fragments = new ArrayList<Fragment>();
        if (TextUtils.equals("1", isModify) && !TextUtils.equals("1", plusSign)) {
            str = "";
        }
        if (TextUtils.equals("1", plusSign)) {
            show = false;
        }
        docFragment = ExpenseApproveListFragment.newInstance(eroutReqId, str, expType, docs);
        cashFragment = AttachListFragment.newInstance(isEditCash, docId, show);
        cashListFragment = RelateCashFragment.newInstance(docId, show, relatedCashes);
        fragments.add(docFragment);
        // The loan page is inserted between the doc and attachment pages only when relatesCash is
        // true, which shifts the attachment page to index 2.
        if (relatesCash) { // 关联借款单
            rbCash.setVisibility(View.VISIBLE);
            fragments.add(cashListFragment);
        } else {
            rbCash.setVisibility(View.GONE);
        }
        fragments.add(cashFragment);
        setPagerAdapter(fragments);// 添加viewpager
    }

    /**
     * Saves an edited document with a POST to /app/exp/savedoc. Null bank, entity, branch and
     * purpose values are sent as "", and the linked loans are sent as a JSON array of reqids.
     */
    private void saveDoc() {
        JSONArray checkRelateCashArray = new JSONArray();
        if (relatedCashes != null && relatedCashes.size() > 0) {
            for (RelatecashModel relatecashModel : relatedCashes) {
                checkRelateCashArray.put(relatecashModel.getReqid());
            }
        }

        String url = UserManager.getInstance().getBaseUrl() + "/app/exp/savedoc";
        String token = UserManager.getInstance().getToken();
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("docid", docId);
        params.put("docdesc", etDescription.getText().toString());
        params.put("date", UserManager.getInstance().formatToServerDate(tvPeriodDate.getText().toString()));
        params.put("reimcurr", tvCurrency.getText().toString().trim());
        params.put("orgdate", orgDate);
        params.put("ratetype", rateType);
        params.put("cashreqids", checkRelateCashArray.toString());
        params.put("bankdesc", bankDesc == null ? "" : bankDesc);
        params.put("bankcode", bankCode == null ? "" : bankCode);
        params.put("accountname", accountName == null ? "" : accountName);
        params.put("accountno", accountNo == null ? "" : accountNo);
        params.put("accountingentity", accountingEntityId == null ? "" : accountingEntityId);
        params.put("branchid", branchId == null ? "" : branchId);
        params.put("branchdesc", branchDesc == null ? "" : branchDesc);
        params.put("exppurpose", expPurposeCode == null ? "" : expPurposeCode);
        // The parameters are built first, but nothing is sent when the description is empty; the
        // field is outlined and the save stops.
        new EmptyFieldHighlighter().bind(etDescription, R.drawable.attendanceshapes);
        if (TextUtils.isEmpty(etDescription.getText().toString())) {
            etDescription.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        httpClient = AsyncHttpController.getInstance(this);
        httpClient.post(this, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object jsonData) {
                try {
                    // Only code "0" gives feedback, a success toast; other codes are ignored.
                    if ("0".equals(((JSONObject) jsonData).getString("code"))) {
                        Toast.makeText(ExpenseApproveDocActivity.this, ResourceCache.getInstance(ExpenseApproveDocActivity.this).getLocalizedString(R.string.Exp_DocSaveSuccess), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object jsonData) {
            }

        });
    }

    /**
     * Allocates applyAmount across the linked loans in list order, cutting the first loan that
     * exceeds the remainder and setting later ones to 0.00. For example, applyAmount 100 with
     * loans 60 and 70 leaves the second loan at 40.00, and since the raw sum of 130 exceeds 100
     * the field shows 100. Callers must create relatedCashes first.
     */
    private void refreshCashTotal() {
        float totalFloat = 0;
        try {
            // An unparsable applyAmount leaves the ceiling at 0, so every loan is cut to 0.00.
            totalFloat = Float.parseFloat(CommonUtils.removeCommas(applyAmount));
        } catch (Exception e) {
        }
        float sum = 0;
        for (RelatecashModel relatecashModel : relatedCashes) {
            sum += Float.parseFloat(CommonUtils.removeCommas(relatecashModel.getAmount()));
            float left = totalFloat - Float.parseFloat(CommonUtils.removeCommas(relatecashModel.getAmount()));
            if (left >= 0) {
                totalFloat = left;
            } else if (left < 0) {
                relatecashModel.setAmount(String.format("%.2f", totalFloat));
                totalFloat = 0;
            }
        }
        // The raw sum of the original amounts decides the display: above applyAmount the ceiling
        // itself is shown, otherwise the sum with two decimals, for example loans 30 and 20 show
        // 50.00.
        if (sum > Float.parseFloat(CommonUtils.removeCommas(applyAmount))) {
            tvApplyAmt.setText(applyAmount);
        } else {
            tvApplyAmt.setText(CommonUtils.formatDecimal(String.format("%.2f", sum), 2));
        }
        if (null != cashListFragment)
            cashListFragment.updateList(relatedCashes);
    }

    /**
     * A new adapter is set on each rebuild; its getItemPosition returns POSITION_NONE so the pager
     * drops pages from the previous set.
     */
    private void setPagerAdapter(List<Fragment> list) {
        DocPagerAdapter pagerAdapter = new DocPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Loads the loans already linked to this docId. On code "2" with a non-empty result it
     * replaces the list, updates the fragment and rebuilds cashReqIds; an empty result leaves
     * everything unchanged. flag decides whether amounts are reallocated: bindDoc passes false,
     * the EXPENSERELATECASH broadcast passes true.
     */
    private void loadRelatedCash(final boolean flag) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, ExpenseSubmitListActivity.relateCashUrl, "docid", docId);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object jsonData) {
                try {
                    if ("2".equals(((JSONObject) jsonData).getString("code"))) {
                        JSONArray datas = ((JSONObject) jsonData).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<RelatecashModel> list = new ArrayList<RelatecashModel>(JSON.parseArray(datas.toString(), RelatecashModel.class));
                            if (relatedCashes == null) {
                                relatedCashes = new ArrayList<RelatecashModel>();
                            }
                            relatedCashes.clear();
                            relatedCashes.addAll(list);
                            if (null != cashListFragment)
                                cashListFragment.updateList(relatedCashes);
                            JSONArray array = new JSONArray();
                            for (RelatecashModel relatecashModel : relatedCashes) {
                                array.put(relatecashModel.getReqid());
                            }
                            cashReqIds = array.toString();
                            if (flag)
                                refreshCashTotal();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object jsonData) {
            }

        });
    }

    /**
     * Fetches the next page of pending documents from startOffset with pageSize and refreshes
     * totalCount. An empty page closes the screen. New entries are appended, and if
     * currentPosition then points at an entry with a docid, only the Next button is shown.
     */
    private void loadApproveList() {
        if (baseUrl == null) {
            String urlStr = CookieTool.SessionKeys.loginUrl;
            baseUrl = CookieTool.getValue(this, urlStr, urlStr, Context.MODE_MULTI_PROCESS);
        }
        Map loginMap = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
        String url = null;
        try {
            url = baseUrl + "/app/tdl/expapps?token=" + URLEncoder.encode((String) loginMap.get("token"), "utf-8") + "&approver=" + URLEncoder.encode(approverEmpId, "utf-8") + "&start=" + startOffset + "&limit=" + pageSize;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // A null url is logged as null; otherwise the token value is masked with the same regex as
        // in requestData.
        Logger.getLogger(logTag).log(url == null ? null : url.replaceAll("token=[^&]*", "token=***"));
        httpClient = AsyncHttpController.getInstance(this);
        httpClient.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object jsonData) {
                try {
                    // total is read separately, so a missing or bad total does not stop parsing of
                    // the rows.
                    String total = ((JSONObject) jsonData).getString("total");
                    totalCount = Integer.parseInt(total);
                } catch (Exception e2) {
                }
                try {
                    if (!"2".equals(((JSONObject) jsonData).getString("code"))) {
                        return;
                    }
                    JSONArray datas = ((JSONObject) jsonData).getJSONArray("datas");
                    if (datas == null || datas.length() <= 0) {
                        ExpenseApproveDocActivity.this.finish();
                        return;
                    }
                    ExpenseApprove approve = null;
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject obj = datas.getJSONObject(i);
                        // A row missing any of the seven keys is skipped alone, because its
                        // exception is caught inside the loop.
                        try {
                            String docemp = obj.getString("docemp");
                            String name = obj.getString("name");
                            String date = obj.getString("date");
                            String amount = obj.getString("amount");
                            String currency = obj.getString("currency"); // 币值
                            String docdesc = obj.getString("docdesc");
                            String docId = obj.getString("docid");
                            approve = new ExpenseApprove(docemp, name, date, amount, currency, docdesc, docId);
                            expenseApproves.add(approve);
                        } catch (Exception e) {
                        }
                    }
                    if (currentPosition >= expenseApproves.size()) {
                        return;
                    }
                    if (TextUtils.isEmpty(expenseApproves.get(currentPosition).getDocid())) {
                        return;
                    }
                    llBottomButton.removeAllViews();
                    llBottomButton.setVisibility(View.VISIBLE);
                    bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object jsonData) {
            }
        });
    }

    /**
     * Shows the accounting entities as a lookup popup and acts only when a different entity is
     * picked. The entity's isrelatecash decides the applied-amount row; a changed relation mode
     * rebuilds the pages and returns to the doc tab, otherwise the linked loans are cleared and
     * the amount reset to 0.00.
     */
    private void showAccountingEntities(final List<AccountingentityModel> entities) {
        // The local list shadows the lookups field, so the expense type lookups are untouched.
        final List<LookupModel> lookups = new ArrayList<LookupModel>();
        if (entities != null && entities.size() > 0) {
            for (AccountingentityModel accountingentityModel : entities) {
                LookupModel model = new LookupModel();
                model.setKey(accountingentityModel.getAcid());
                model.setValue(accountingentityModel.getAcdesc());
                lookups.add(model);
            }
        }
        DialogHelper.getInstance().showLookupPopup(this, legalEntityName, lookups, false, new CheckLookupDialog.OnLookupSelectedListener() {

            @Override
            public void onSelected(String selectedKey, int position) {
                if (!TextUtils.equals(accountingEntityId, selectedKey)) {
                    accountingEntityId = selectedKey;
                    tvAccountingEntity.setText(lookups.get(position).getValue());
                    boolean isrelatecash = TextUtils.equals("1", entities.get(position).getIsrelatecash());
                    boolean flag = false;
                    if (isrelatecash) {
                        llApplyAmt.setVisibility(View.VISIBLE);
                        flag = true;
                    } else {
                        llApplyAmt.setVisibility(View.GONE);
                    }
                    if (flag != relatesCash) { // 有差异，重置关联借款单tab
                        relatesCash = flag;
                        setupFragments();
                        updateTabColors(R.id.rb_doc);
                    } else { // 仅仅重置关联借款单数额
                        if (relatedCashes == null) {
                            relatedCashes = new ArrayList<RelatecashModel>();
                        }
                        relatedCashes.clear();
                        if (cashListFragment != null && flag) {
                            cashListFragment.updateList(relatedCashes);
                        }
                        tvApplyAmt.setText("0.00");
                    }
                }
            }
        }, false);
    }

    /**
     * Debounced by 1000 ms; days is a server-format date that preselects the calendar, and the
     * pick arrives in onDateSelected.
     */
    private void showDatePicker(String days) {
        int curClickTime = (int) System.currentTimeMillis();
        if (Math.abs(curClickTime - lastClickTime) > 1000) {
            lastClickTime = curClickTime;
            CalendarDialog dateDialog = new CalendarDialog(this, this, false);
            dateDialog.showDate(days);
            dateDialog.show();
        }
    }

    /**
     * Asks /app/projexp/delcash to unlink one loan reqid from this docId. The request goes through
     * uploadFiles with an empty file list under the photo field, and neither callback changes the
     * screen.
     */
    private void deleteRelatedCash(String reqId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("docid", docId);
        params.put("reqid", reqId);
        ApiRequestSender apiRequest = ApiRequestSender.getInstance();
        RequestBean bean = RequestBean.create();
        bean.setParams(params);
        bean.setTag("POST_SUCCESS");
        bean.setContext(this);
        apiRequest.uploadFiles("/app/projexp/delcash", bean, new ResponseCallback() {
            @Override
            public void onFailure2(String statusCode, Object data) {
                TextUtils.equals("0", statusCode);
            }

            @Override
            public void onResult(String statusCode, String desc, Object data) {
            }
        }, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", new ArrayList<File>());
    }

    /**
     * 加载核算主体列表
     */
    private void loadAccountingEntities() {
        // Requests the accounting entities for this owner, docId and currency, sending "" when
        // currency is null. A code "2" reply opens the popup even when the list is empty.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, ExpenseSubmitListActivity.accountingEntityUrl, "docemp", docEmp, "docid", docId, "reimcurr", currency == null ? "" : currency);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object jsonData) {
                try {
                    if ("2".equals(((JSONObject) jsonData).getString("code"))) {
                        JSONArray datas = ((JSONObject) jsonData).getJSONArray("datas");
                        List<AccountingentityModel> list = new ArrayList<AccountingentityModel>();
                        if (datas != null && datas.length() > 0) {
                            list = new ArrayList<AccountingentityModel>(JSON.parseArray(datas.toString(), AccountingentityModel.class));
                        }
                        showAccountingEntities(list);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object jsonData) {
            }

        });
    }

    /**
     * ApproveAllHelper2 result; only appDocsSuccess is acted on, by posting the success completion
     * code to messageHandler.
     */
    @Override
    public void onResult(Object result) {
        String str = result.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(str)) {
            Message msg = Message.obtain();
            msg.what = 1313;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Shows per-item failures when the bean carries a non-empty list. Its OK button exits the
     * single-document flow or finishes once the last document is done; with no list, only the
     * single-document flow exits.
     */
    private void showFailureDialog(FailureMsgBean failBean) {
        List<FailureMsgBean> failureMsgBeanList = failBean.getList();
        if (failureMsgBeanList != null && failureMsgBeanList.size() != 0) {
            DialogHelper.getInstance().showFailureDialog(this, failureMsgBeanList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromMqtt) {
                        mqttBackBtn(ExpenseApproveDocActivity.this);
                    } else {
                        if (finishOnExit) {
                            finish();
                        }
                    }
                }
            }, false, true);
        } else if (fromMqtt) {
            mqttBackBtn(this);
        }
    }

    /**
     * Checks the tab and colors it white and the others blue. cashMode ends false only for the
     * loan tab.
     */
    private void updateTabColors(int id) {
        cashMode = true;
        if (id == R.id.rb_doc) {
            rbDoc.setChecked(true);
            rbDoc.setTextColor(Color.WHITE);
            rbAttachment.setTextColor(getResources().getColor(R.color.q_blue));
            rbCash.setTextColor(getResources().getColor(R.color.q_blue));
        } else if (id == R.id.rb_cash) {
            cashMode = false;
            rbCash.setChecked(true);
            rbCash.setTextColor(getResources().getColor(R.color.White));
            rbDoc.setTextColor(getResources().getColor(R.color.q_blue));
            rbAttachment.setTextColor(getResources().getColor(R.color.q_blue));
        } else if (id == R.id.rb_attachement) {
            rbAttachment.setChecked(true);
            rbAttachment.setTextColor(getResources().getColor(R.color.White));
            rbDoc.setTextColor(getResources().getColor(R.color.q_blue));
            rbCash.setTextColor(getResources().getColor(R.color.q_blue));
        }
    }

    /**
     * Rejects the document with a POST to /app/tdl/rejexp carrying token, approver, memo and a
     * one-element JSON array of docids; the progress dialog stays up until messageHandler
     * dismisses it.
     */
    private void rejectDoc() {
        if (baseUrl == null) {
            String loginUrlKey = CookieTool.SessionKeys.loginUrl;
            baseUrl = CookieTool.getValue(this, loginUrlKey, loginUrlKey, Context.MODE_MULTI_PROCESS);
        }
        String docinfoUrl = baseUrl + "/app/tdl/rejexp";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
        RequestParams requestParams = new RequestParams();
        JSONArray array = new JSONArray();
        array.put(docId);
        requestParams.put("token", token);
        requestParams.put("approver", map.get("empid"));
        requestParams.put("memo", memo);
        requestParams.put("docids", array.toString());
        pDialog.show();
        parseData.parseExpenseApproveDocReject(messageHandler, requestParams, docinfoUrl);
    }

    /**
     * Approves the document. Editable documents go to /app/tdl/appsaveexp with the edited date and
     * description; others go to /app/tdl/appexp with approver and appgroupcode. For example,
     * isModify "1" selects appsaveexp and isModify "0" or "" selects appexp. Results come back
     * through messageHandler.
     */
    private void submitApprove(String code) {
        if (cashReqIds == null) {
            cashReqIds = "";
        }
        // Remembered so the budget-warning continue path can resubmit with the same next approver.
        approverCode = code;
        if (baseUrl == null) {
            String loginUrlKey = CookieTool.SessionKeys.loginUrl;
            baseUrl = CookieTool.getValue(this, loginUrlKey, loginUrlKey, Context.MODE_MULTI_PROCESS);
        }
        String docinfoUrl = !TextUtils.isEmpty(isModify) && !"0".equals(isModify) ? baseUrl + "/app/tdl/appsaveexp" : baseUrl + "/app/tdl/appexp";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
        RequestParams requestParams = new RequestParams();
        if (TextUtils.isEmpty(memo)) {
            memo = "";
        }
        // An empty code sends an empty nextapp, leaving the choice of next approver to the server.
        String nextApp = TextUtils.isEmpty(code) ? "" : code;
        requestParams.put("token", token);
        requestParams.put("memo", memo);
        requestParams.put("reqid", docId);
        requestParams.add("nextapp", nextApp);
        requestParams.add("validbudget", validBudget);
        requestParams.add("accountingentity", accountingEntityId == null ? "" : accountingEntityId);
        requestParams.add("exppurpose", expPurposeCode == null ? "" : expPurposeCode);
        requestParams.add("cashreqids", cashReqIds == "" ? "[]" : cashReqIds);
        if (!TextUtils.isEmpty(isModify) && !"0".equals(isModify)) {
            String dateStr = tvPeriodDate.getText().toString();
            requestParams.add("docdate", UserManager.getInstance().formatToServerDate(dateStr));
            requestParams.add("docdesc", etDescription.getText().toString());
        } else {
            if (TextUtils.isEmpty(appGroupCode)) {
                appGroupCode = "";
            }
            requestParams.put("approver", map.get("empid"));
            requestParams.add("appgroupcode", appGroupCode);
        }
        pDialog.show();
        // The token is masked before the parameters are logged.
        Log.i("tag", "requestParams==" + String.valueOf(requestParams).replaceAll("token=[^&]*", "token=***"));
        parseData.parseExpenseApproveDocAgree(messageHandler, requestParams, docinfoUrl);
    }

    /**
     * Copies the header into fields and widgets. Every flag used later by refreshActionButtons,
     * setupFragments and the submit paths is assigned before refreshActionButtons(true) builds the
     * buttons.
     */
    private void bindDoc(ExpenseApproveDoc doc) {
        isModify = doc.getIsmodfiy() == null ? "" : doc.getIsmodfiy();
        rateType = doc.getRatetype() == null ? "" : doc.getRatetype();
        expType = doc.getExptype() == null ? "" : doc.getExptype();
        enablePeriod = doc.getIsenableperiod();
        expPurposeCode = doc.getExppurpose();
        plusSign = doc.getPlussign();
        todoAction = doc.getTodoaction();
        allowCountersign = doc.getAllowcountersign();
        swRollback = doc.getSwrollback();
        allowSignEmpGrp = doc.getAllowsignempgrp();
        tvExpPurpose.setText(LookupCache.getLookupValue(this, purposeLookups, expPurposeCode));
        tvAccountingEntity.setText(doc.getAccountingentitydesc());
        llEstimate.setVisibility(View.GONE);
        if (TextUtils.isEmpty(expType)) {
            rllExpenseType.setVisibility(View.GONE);
        } else {
            rllExpenseType.setVisibility(View.VISIBLE);
        }
        tvExpType.setText(LookupCache.getLookupValue(this, lookups, expType));
        // Each expType shows a different linked-document row: "0" hides it, "1" shows the outwork
        // link, and "2" shows the e_rout link together with the estimate total.
        if ("0".equals(expType)) { // 非关联单据
            eroutReqId = "";
            rllOutwork.setVisibility(View.GONE);
        } else if ("1".equals(expType)) { // 加班单
            tvLeftOutwork.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.relevace_outwork));
            eroutReqId = doc.getOutworkid();
            rllOutwork.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(eroutReqId)) {
                tvRightOutwork.setText(Html.fromHtml("" + eroutReqId + "]" + doc.getOutworkdesc() + ""));
            }
        } else if ("2".equals(expType)) { // e_rout单
            tvLeftOutwork.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.EROUT_ModuleTitleSingular));
            eroutReqId = doc.getEroutreqid();
            rllOutwork.setVisibility(View.VISIBLE);
            llEstimate.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(eroutReqId)) {
                tvRightOutwork.setText(Html.fromHtml("" + eroutReqId + "]" + doc.getEroutdesc() + ""));
            }
        }
        tvEstimateTotal.setText(doc.getEstimateexptotal());
        setTextColors(R.color.black);
        // Editable documents unlock description and date and grey the read-only labels to set them
        // apart.
        if (!TextUtils.isEmpty(isModify) && !"0".equals(isModify)) {
            etDescription.setEnabled(true);
            tvPeriodDate.setEnabled(true);
            setTextColors(R.color.greay);
        }
        tid = doc.getTid() == null ? "" : doc.getTid();
        showTransfer = doc.getShowtransfer() == null ? "" : doc.getShowtransfer();
        trailFlag = doc.getShowapptrail() == null ? "" : doc.getShowapptrail();
        refreshActionButtons(true);
        tvDocId.setText(docId);
        etDescription.setText(doc.getDocdesc());
        tvEmpName.setText(doc.getEmpname());
        orgDate = doc.getTitleDate();
        String showDate = UserManager.getInstance().formatDate(orgDate);
        tvPeriodDate.setText(showDate);
        tvTotalAmount.setText(doc.getAmount_title());
        tvCurrency.setText(doc.getCurrency_title());

        outworkId = doc.getOutworkid();
        bankDesc = doc.getBankdesc();
        bankCode = doc.getBankcode();
        accountName = doc.getAccountname();
        accountNo = doc.getAccountno();
        branchId = doc.getBranchid();
        branchDesc = doc.getBranchdesc();
        docEmpCode = doc.getDocemp();
        tvApplyAmt.setText(doc.getApplyamt());
        tvBankDesc.setText(doc.getBankdesc());
        tvAccountNameValue.setText(doc.getAccountname());
        tvAccountNoValue.setText(doc.getAccountno());
        tvBranchDesc.setText(doc.getBranchdesc());
        // An empty bankcode hides the beneficiary, account number and branch rows; the bank row
        // stays.
        if (TextUtils.isEmpty(doc.getBankcode())) {
            llAccountName.setVisibility(View.GONE);
            llAccountNo.setVisibility(View.GONE);
            llBranchDesc.setVisibility(View.GONE);
        } else {
            llAccountName.setVisibility(View.VISIBLE);
            llAccountNo.setVisibility(View.VISIBLE);
            llBranchDesc.setVisibility(View.VISIBLE);
        }
        accountingEntityId = doc.getAccountingentity();
        String hasAmt = doc.getIsrelatecash();
        docEmp = doc.getDocemp();
        applyAmount = doc.getApplyamt();
        float amt = 0;
        try {
            amt = Float.parseFloat(doc.getApplyamt());
        } catch (Exception e) {
        }
        // Decides whether loans are linked. For example, applyamt 0 with isModify "0" hides the
        // row even when isrelatecash is "1"; otherwise isrelatecash "1" loads the linked loans
        // without reallocating and shows the row.
        if (amt == 0 && TextUtils.equals("0", isModify)) {
            relatesCash = false;
            llApplyAmt.setVisibility(View.GONE);
        } else if (TextUtils.equals("1", hasAmt)) {
            loadRelatedCash(false);
            relatesCash = true;
            llApplyAmt.setVisibility(View.VISIBLE);
        } else {
            relatesCash = false;
            llApplyAmt.setVisibility(View.GONE);
        }
        rbDoc.setChecked(true);
    }

    /**
     * Parses the detail reply. Each header in datas becomes a doc, and each of its details becomes
     * a row that also copies header fields. The last header wins, rows from all headers pile up,
     * and the header message is posted before the row message. A missing required key aborts the
     * parse, so neither message is sent.
     */
    private void parseDocDetails(Object jsonData) {
        try {
            String ismodify = "";
            List<ExpenseApproveDoc> details = new ArrayList<ExpenseApproveDoc>();// 表格数据集合
            ExpenseApproveDoc model = new ExpenseApproveDoc();
            JSONArray array = ((JSONObject) jsonData).getJSONArray("datas");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String docId = obj.getString("docid");
                String docdesc = obj.getString("docdesc");
                String docdate = obj.getString("date");
                String empname = obj.getString("empname");
                String docemp = obj.getString("docemp");
                String strAmount = obj.getString("amount");
                String currency = obj.getString("currency");
                String apptrail = obj.getString("showflow");
                String outworkId = null;
                // Optional keys are read with getString inside try blocks, so a missing key leaves
                // null; the optString reads below give "" instead.
                try {
                    outworkId = obj.getString("outworkid");
                } catch (Exception e) {
                }
                String outworkDesc = null;
                try {
                    outworkDesc = obj.getString("outworkdesc");
                } catch (Exception e) {
                }
                String extraValue = null;
                try {
                    extraValue = obj.getString("");
                } catch (Exception e) {
                }
                String showTransfer = null;
                try {
                    showTransfer = obj.getString("showtransfer");
                } catch (Exception e) {
                }
                // The field is written here as well as on the header model, so isModify changes
                // before the header message is handled.
                isModify = obj.optString("ismodfiy");
                ismodify = obj.optString("ismodfiy");
                String ratetype = obj.optString("ratetype");
                String exptype = obj.optString("exptype");
                String eroutreqid = obj.optString("eroutreqid");
                String eroutdesc = obj.optString("eroutdesc");
                String eroutedate = obj.optString("eroutedate");
                String eroutbdate = obj.optString("eroutbdate");
                String bdate = obj.optString("bdate");
                String edate = obj.optString("edate");
                String ispanable = obj.optString("isenableperiod");

                // 表头
                ExpenseApproveDoc doc = new ExpenseApproveDoc(docId, docdesc, docemp, empname, docdate, strAmount, currency, apptrail, null, null, null, null, null, outworkId, outworkDesc, extraValue);
                doc.setIsenableperiod(ispanable);
                doc.setShowtransfer(showTransfer);
                doc.setIsmodfiy(isModify);
                doc.setRatetype(ratetype);
                doc.setExptype(exptype);
                doc.setEroutreqid(eroutreqid);
                doc.setEroutdesc(eroutdesc);
                doc.setEroutedate(eroutedate);
                doc.setEroutbdate(eroutbdate);
                doc.setBdate(bdate);
                doc.setEdate(edate);
                doc.setEstimateexptotal(obj.optString("estimateexptotal"));
                doc.setAccountingentity(obj.optString("accountingentity"));
                doc.setBankdesc(obj.optString("bankdesc"));
                doc.setBankcode(obj.optString("bankcode"));
                doc.setAccountname(obj.optString("accountname"));
                doc.setAccountno(obj.optString("accountno"));
                doc.setApplyamt(obj.optString("applyamt"));
                doc.setAccountingentitydesc(obj.optString("accountingentitydesc"));
                doc.setIsrelatecash(obj.optString("isrelatecash"));
                doc.setBranchid(obj.optString("branchid"));
                doc.setBranchdesc(obj.optString("branchdesc"));
                doc.setExppurpose(obj.optString("exppurpose"));
                doc.setPlussign(obj.optString("plussign"));
                doc.setTodoaction(obj.optString("todoaction"));
                doc.setAllowcountersign(obj.optString("allowcountersign"));
                doc.setSwrollback(obj.optString("swrollback"));
                doc.setAllowsignempgrp(obj.optString("allowsignempgrp"));
                // 表格
                JSONArray array2 = obj.getJSONArray("details");
                for (int j = 0; j < array2.length(); j++) {
                    JSONObject obj2 = array2.getJSONObject(j);
                    ExpenseApproveDoc item = new ExpenseApproveDoc();
                    String reqid = null;
                    try {
                        reqid = obj2.getString("reqid");
                    } catch (Exception e) {
                    }
                    String desc = null;
                    try {
                        desc = obj2.getString("desc");
                    } catch (Exception e) {
                    }
                    String amount = null;
                    try {
                        amount = obj2.getString("amount");
                    } catch (Exception e) {
                    }
                    String currency1 = null;
                    try {
                        currency1 = obj2.getString("currency");
                    } catch (Exception e) {
                    }
                    String date = null;
                    try {
                        date = obj2.getString("date");
                    } catch (Exception e) {
                    }
                    String notes = null;
                    try {
                        notes = obj2.getString("notes");
                    } catch (Exception e) {
                    }

                    item.setDocid(docId);
                    item.setDocdesc(docdesc);
                    // Each row stores the header date as its bdate and the header amount and
                    // currency as title values.
                    item.setBdate(docdate);
                    item.setDocemp(docemp);
                    item.setEmpname(empname);
                    item.setAmount_title(strAmount);
                    item.setCurrency_title(currency);
                    item.setShowapptrail(apptrail);
                    item.setOutworkid(outworkId);
                    item.setOutworkdesc(outworkDesc);
                    item.setReqid(reqid);
                    item.setDesc(desc);
                    item.setDate(date);
                    item.setAmount(amount);
                    item.setCurrency(currency1);
                    item.setNotes(notes);
                    item.setInvoicetype(obj2.optString("invoicetype"));
                    details.add(item);
                }
                model = doc;
            }
            // 表头
            Message msg = Message.obtain();
            msg.obj = model;
            msg.what = 1304;
            messageHandler.sendMessage(msg);
            // 表格
            int statusFlag = TextUtils.equals("1", ismodify) ? 1 : 0;
            Message secondMsg = Message.obtain();
            secondMsg.obj = details;
            secondMsg.arg1 = statusFlag;
            secondMsg.what = 1305;
            messageHandler.sendMessage(secondMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 动态按钮的实现
    private void refreshActionButtons(boolean flag) {
        llBottomButton.removeAllViews();
        llBottomButton.setVisibility(View.VISIBLE);
        tvExpTypeLabel.setTextColor(getResources().getColor(R.color.black));
        llAccountingEntity.setEnabled(false);
        tvExpPurpose.setEnabled(false);
        finishOnExit = false;
        if (flag) {
            if (TextUtils.equals("1", plusSign)) {
                etDescription.setEnabled(false);
                tvPeriodDate.setEnabled(false);
                llAccountingEntity.setEnabled(false);
                tvExpPurpose.setEnabled(false);
                if (TextUtils.equals("100", todoAction)) {
                    bottomButtonBar.addButton(R.string.Common_Agree, 31, 0, R.color.White, 0);
                    bottomButtonBar.addButton(R.string.Common_UnAgree, 32, 0, R.color.White, 0);
                } else {
                    DialogHelper.getInstance().showListDialog(this, R.string.Message, ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok, null, false);
                }

                if (!"0".equals(trailFlag)) {
                    navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int curClickTime = (int) System.currentTimeMillis();
                            if (Math.abs(curClickTime - lastClickTime) > 1000) {
                                lastClickTime = curClickTime;
                                parseData.requestTrailData(messageHandler, docId, ExpenseApproveDocActivity.this);
                            }
                        }
                    });
                } else {
                    navBarLayout.setDoneTextView(0, null);
                }
            } else {
                // Builds actionIds in a fixed order: save if editable, then approve and reject,
                // transfer unless showTransfer is "0", countersign when allowed, then 12. For
                // example, editable with transfer and countersign gives [28,5,6,8,33,12]: four
                // bottom buttons, with 33 and 12 in the overflow.
                actionIds.clear();
                if (!TextUtils.isEmpty(isModify) && !"0".equals(isModify)) {
                    actionIds.add(28);// 保存
                    tvExpTypeLabel.setTextColor(getResources().getColor(R.color.greay));
                    boolean flag2 = true;
                    // Any row with invoicetype "1" keeps the accounting entity locked and greyed.
                    if (docs != null && docs.size() > 0) {
                        for (ExpenseApproveDoc doc : docs) {
                            if (TextUtils.equals("1", doc.getInvoicetype())) {
                                flag2 = false;
                            }
                        }
                    }
                    if (flag2) {
                        tvAccountingEntityLabel.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        tvAccountingEntityLabel.setTextColor(getResources().getColor(R.color.greay));
                    }
                    llAccountingEntity.setEnabled(flag2);
                    tvExpPurpose.setEnabled(true);
                }
                // 可办理或改签节点
                if (!"0".equals(tid)) {
                    actionIds.add(5);// 审批
                    actionIds.add(6);// 驳回
                    if (!"0".equals(showTransfer)) {
                        actionIds.add(8);// 转交
                    }
                    if (TextUtils.equals("1", allowCountersign) && TextUtils.equals("0", plusSign)) {
                        actionIds.add(33);// 加签
                    }
                    actionIds.add(12);
                    // At most four ids become bottom buttons; the rest are left for the overflow
                    // popup.
                    for (int i = 0; i < actionIds.size() && i < 4; i++) {
                        if (actionIds.get(i) == 28) {
                            bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                        } else if (actionIds.get(i) == 5) {
                            bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                        } else if (actionIds.get(i) == 6) {
                            bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                        } else if (actionIds.get(i) == 8) {
                            bottomButtonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                        } else if (actionIds.get(i) == 33) {
                            bottomButtonBar.addButton(R.string.Common_ReqEndorse, 33, 0, R.color.White, 0);
                        } else if (actionIds.get(i) == 12) {
                            bottomButtonBar.addButton(R.string.EXP_AttendMessage, 12, 0, R.color.White, 0);
                        }
                    }

                    // With four or fewer actions the trail stays a nav bar text; with more, a more
                    // icon opens a popup listing the overflow actions plus the trail.
                    if (actionIds.size() <= 4) {
                        if (!"0".equals(trailFlag)) {
                            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int curClickTime = (int) System.currentTimeMillis();
                                    if (Math.abs(curClickTime - lastClickTime) > 1000) {
                                        lastClickTime = curClickTime;
                                        parseData.requestTrailData(messageHandler, docId, ExpenseApproveDocActivity.this);
                                    }
                                }
                            });
                        }
                    } else {
                        // 超过四个按钮时，其余放入右上角菜单
                        navBarLayout.setDoneImageView(R.drawable.bar_more, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SpinnerPopup popup = new SpinnerPopup(v, v, R.style.popupAnimationRightInAndOut, 0);
                                // The popup starts at index 4, the first id not shown as a button;
                                // only 33 and 12 can land there because they come last in the
                                // list.
                                for (int i = 4; i < actionIds.size(); i++) {
                                    if (actionIds.get(i) == 33) {
                                        popup.addItem(R.string.Common_ReqEndorse, 33, 0, R.color.White, R.color.q_blue, R.color.White);
                                    } else if (actionIds.get(i) == 12) {
                                        popup.addItem(R.string.EXP_AttendMessage, 12, 0, R.color.White, R.color.q_blue, R.color.White);
                                    }
                                }
                                if (!"0".equals(trailFlag)) {
                                    popup.addItem(R.string.trail_title, 3, 0, R.color.White, R.color.q_blue, R.color.White);
                                }
                                popup.setWidthRatio(3.0F, ViewGroup.LayoutParams.WRAP_CONTENT);
                                popup.show(3);
                                popup.setItemClickListener(popupListener);
                            }
                        });
                    }

                } else if (!"0".equals(trailFlag)) {
                    // 有审批轨迹时才显示
                    navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int curClickTime = (int) System.currentTimeMillis();
                            if (Math.abs(curClickTime - lastClickTime) > 1000) {
                                lastClickTime = curClickTime;
                                parseData.requestTrailData(messageHandler, docId, ExpenseApproveDocActivity.this);
                            }
                        }
                    });
                } else {
                    // No actions and no trail: the bar is hidden and the nav bar action removed.
                    llBottomButton.setVisibility(View.GONE);
                    navBarLayout.setDoneTextView(0, null);
                }
            }
        } else {
            // After an action the document is locked and both fragments are made read-only before
            // moving on.
            etDescription.setEnabled(false);
            tvPeriodDate.setEnabled(false);
            llAccountingEntity.setEnabled(false);
            tvExpPurpose.setEnabled(false);
            if (docFragment != null)
                docFragment.setIsModify("0");
            if (cashFragment != null)
                cashFragment.setAllowEdit(false);

            approverCode = "";
            // Without a list, as in the single-document flow, the finish is posted so the current
            // message handling completes before the activity closes.
            if (expenseApproves == null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                return;
            }
            // Removes the handled entry and lowers the count, so currentPosition now points at the
            // next entry.
            if (expenseApproves.size() > currentPosition) {
                expenseApproves.remove(currentPosition);
                totalCount--;
            }
            // For example, with 10 loaded, 25 in total and position 9, removing the entry leaves 9
            // loaded and 24 in total; position 9 is past the end, so the next page is fetched from
            // offset 9.
            if (currentPosition >= expenseApproves.size() && expenseApproves.size() < totalCount) {
                startOffset = expenseApproves.size();
                loadApproveList();
            } else if (currentPosition >= expenseApproves.size() && expenseApproves.size() >= totalCount) {
                finishOnExit = true;
                if (submitted) {
                    etDescription.setEnabled(false);
                    tvPeriodDate.setEnabled(false);
                } else if (!endorseDone) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            } else if (currentPosition < expenseApproves.size()) {
                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
        // Cleared on every path so one countersign broadcast only affects the refresh it
        // triggered.
        endorseDone = false;
    }

    private void setTextColors(int color) {
        tvEmployee.setTextColor(getResources().getColor(color));
        tvTotal.setTextColor(getResources().getColor(color));
        tvCurrency.setTextColor(getResources().getColor(color));
    }

    private void setupNavBar(NavBarLayout layout) {
        layout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromMqtt) {
                    mqttBackBtn(ExpenseApproveDocActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Opens the lookup screen with the list and the current code as cache; the pick returns
     * through onActivityResult with the given request code.
     */
    private void openPurposeLookup(List<LookupModel> list, String cache, int requestCode) {
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) list);
        bundle.putString("cache", cache);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Only the displayed date changes; saveDoc and submitApprove convert it back to server format
     * when they send it.
     */
    @Override
    public void onDateSelected(String date, String bdate, int index) {
        String dateString = UserManager.getInstance().formatDate(date);
        tvPeriodDate.setText(dateString);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_approve_docinfo_layout;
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
     * Supplies a fixed fragment list to the pager. setPagerAdapter makes a new instance whenever
     * the pages change.
     */
    class DocPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public DocPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            fragments = list;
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

        /**
         * Left empty, so pages moved off screen are neither removed from the FragmentManager nor
         * have their state saved by the base class.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * Marking every item as changed makes the pager recreate its pages when the data set
         * changes instead of reusing old ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
