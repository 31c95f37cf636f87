/*
 * Holds the relative server paths, type and page-mode codes, and action codes shared by the
 * cash-advance and advance-repayment screens, plus the request methods that both list classes
 * inherit. A subclass must call attach with its activity and ApprovalDataLoader before
 * submitDocument, loadApprovers or saveDocument. Each of those three methods builds its URL from
 * the activity and passes the request to that loader. fetchDocumentDetail instead sends through
 * the ApiRequestSender singleton and reports to the callback it is given. Approval data set by
 * callers (accounting entity, notes, desc, loan-usage code) is kept in public fields and read only
 * when saveDocument sends an approval.
 */
package com.dorrafen.psa.activity.cash.approve;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.callback2.ReloadListener;
import com.dorrafen.psa.activity.approval.request.ApprovalDataLoader;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 类描述：
 * 附  注：主要是存放一些向服务器请求常用的请求url常量
 */
public abstract class CashApprovalBase {

    //审批http请求url
    public String approversUrl = "/app/tdl/cashapps";
    /**
     * Each request method joins one of these relative paths to the server address and token
     * through UrlBuilder.buildUrlWithToken.
     */
    public String approveUrl = "/app/tdl/appcash";//审批之后提交（单个）
    public String rejectUrl = "/app/tdl/rejcash";//批量拒绝
    public String findListUrl = "/app/cash/findlist";//列表地址
    public String submitUrl = "/app/cash/submit";
    public String unsubmitUrl = "/app/cash/unsubmit";//撤回
    /**
     * These static repayment paths are shared by every instance; errepaySubmitUrl is the second
     * path, besides submitUrl, for which submitDocument sends nextapp.
     */
    public static String findWbsUrl = "/app/cash/findwbs";
    public static String errepayFindDetailUrl = "/app/errepayreq/finddetail";//垫付还款单详情
    public static String errepayApproveListUrl = "/app/tdl/errepayreq/list";//垫付还款单列表地址
    public static String errepayBankUrl = "/app/errepayreq/bank";//垫付还款单银行账号
    public static String errepaySaveUrl = "/app/errepayreq/save";//垫付还款单保存
    public static String errepaySaveSubmitUrl = "/app/errepayreq/savesubmit";//垫付还款单保存并提交
    public static String errepayDeleteUrl = "/app/errepayreq/delete";//垫付还款单删除
    public static String errepayUnsubmitUrl = "/app/errepayreq/unsubmit";//垫付还款单撤回
    public static String errepaySubmitUrl = "/app/errepayreq/submit";//垫付还款单提交
    /**
     * In saveDocument, TYPE_SINGLE and TYPE_BATCH decide whether the doc-id array holds the single
     * docId or every selected row's id; TYPE_CASH is the type both list classes pass to
     * ApprovalDataLoader.
     */
    public static String TYPE_ERREPAY = "101";
    public static String TYPE_CASH = "100";
    public static String TYPE_SINGLE = "200";
    public static String TYPE_BATCH = "300";
    // 页面模式（sHOW_VIEW）：新建、明细、审批、退回列表
    public static String codeCash = "100";
    public static String codeDefault = "100";
    public static String codeDetail = "200";
    public static String codeSubmitted = "300";
    public static String showSubmit = "300";
    public static String codeReject = "400";
    public String deleteUrl = "/app/cash/delete";
    public String findDetailUrl = "/app/cash/finddetail";
    public String saveUrl = "/app/cash/save";
    public String errepayFindListUrl = "/app/errepayreq/findlist";
    public String submitDetailUrl = "/app/cash/submitdetail";
    public String findCurrencyUrl = "/app/cash/findcurrency";
    public String defaultTaskUrl = "/app/comm/getdefprojtask";
    public String accountingEntityUrl = "/app/cash/accountingentity";

    /**
     * Set only by attach and null until then; the request methods that use it must not run before
     * attach.
     */
    private Activity activity;
    private ApprovalDataLoader presenter;
    /**
     * CashApprovalList calls onCompleted on this when an unfiltered approval list comes back
     * empty, so setView must be called before that response arrives.
     */
    public ReloadListener view;
    /**
     * saveDocument acts only on actionApprove and actionBatchReject; CashApprovalList also
     * compares a row's readflag with the first two values, "0" and "1".
     */
    public String actionApprove = "0";
    public String actionBatchReject = "1";
    public String actionCancel = "2";
    public String actionTransfer = "3";
    public String actionRecall = "4";

    public boolean hasApprover;
    /**
     * These are sent only with an approval in saveDocument, and each is replaced by an empty
     * string when null.
     */
    public String accountingEntity;// 核算主体
    public String notes;// notes
    public String desc;// desc
    public String loanUsageCode;// 贷款用途code

    public void setView(ReloadListener view) {
        this.view = view;
    }

    /**
     * Both list subclasses call this from their constructors, so their request methods work as
     * soon as the object is built.
     */
    public void attach(Activity activity, ApprovalDataLoader presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * 提交单据
     * action提交类型, docId请求id, nextAppId下一审核人
     */
    public void submitDocument(String action, String docId, String nextAppId) {
        // action is itself the endpoint path, not one of the action codes. nextapp is added only
        // for the two submit paths; unsubmitUrl, for example, sends docid alone.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, action);
        RequestParams params = new RequestParams();
        params.add("docid", docId);
        if (submitUrl.equals(action) || errepaySubmitUrl.equals(action)) {
            params.add("nextapp", nextAppId);
        }
        presenter.loadDocApprovers(url, params);
    }

    /**
     * 发送单据请求
     * action操作类型，docId请求id，nextAppId下级审核人
     */
    public void fetchDocumentDetail(String action, String docId, String nextAppId, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.add("docid", docId);
        // Only the cash submit path carries nextapp here. Unlike in submitDocument,
        // errepaySubmitUrl takes the else branch and sends docid alone.
        if (submitUrl.equals(action)) {
            String detailUrl = action;
            ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
            RequestBean bean = null;
            bean = RequestBean.create();
            Map<String, String> map = CommonUtils.toMap("docid", docId, "nextapp", nextAppId);
            bean.setParams(map);
            // The Gson TypeToken keeps the generic type, so the response is parsed as
            // DataModel<CashMainModel>. The request is tagged POST_SUCCESS.
            Type type = new TypeToken<DataModel<CashMainModel>>(){}.getType();
            bean.setTag("POST_SUCCESS");
            apiRequestSender.sendRequestTyped(detailUrl, bean, type, callback);
        } else {
            String detailUrl = action;
            ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
            RequestBean bean = null;
            bean = RequestBean.create();
            Map<String, String> map = CommonUtils.toMap("docid", docId);
            bean.setParams(map);
            Type type = new TypeToken<DataModel<CashMainModel>>(){}.getType();
            bean.setTag("POST_SUCCESS");
            apiRequestSender.sendRequestTyped(detailUrl, bean, type, callback);
        }
    }

    /**
     * 加载待审批单据列表
     * startIndex起始位置，pageSize每页条数
     */
    public void loadApprovers(int startIndex, int pageSize) {
        // The employee id is read from the stored cookie values. Every Java platform must support
        // the utf-8 charset, so the catch branch does not run in practice.
        Map<String, String> userMap = CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        String empid;
        try {
            empid = URLEncoder.encode(userMap.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            empid = null;
        }

        // start is the offset of the first row and limit the number of rows; for example,
        // startIndex 12 with pageSize 12 asks for the 12 rows after the first 12.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, approversUrl, "approver", empid, "start", startIndex + "", "limit", pageSize + "");
        presenter.loadCashMainList(url);
    }

    /**
     * 审批或批量拒绝单据
     * action操作类型，docId请求id，nextAppId下级审核人，开支金额
     */
    public void saveDocument(String action, String docId, String nextAppId, String spendingAmount, List<CashMainModel> selectedModels, String approveType) {
        // url stays empty when action is neither the approve code nor the batch-reject code.
        String url = "";

        RequestParams params = new RequestParams();
        JSONArray docArr = new JSONArray();
        // approveType must not be null. A single approval puts only docId into the array, a batch
        // puts in the docid of each selected row, and any other type leaves the array empty.
        if (approveType.equals(CashApprovalBase.TYPE_SINGLE)) {
            docArr.put(docId);
        } else if (approveType.equals(CashApprovalBase.TYPE_BATCH)) {
            if (selectedModels != null && selectedModels.size() > 0) {
                for (int index = 0; index < selectedModels.size(); index++) {
                    CashMainModel mainModel = selectedModels.get(index);
                    docArr.put(mainModel.getDocid());
                }
            }
        }
        // The memo is taken from the dialog's input text, or is empty when there is none.
        params.add("memo", DialogHelper.getInstance().getInputText() != null ? DialogHelper.getInstance().getInputText() : "");
        // An approval sends one document as reqid together with the stored approval fields;
        // approveamt falls back to "0" when no amount is given.
        if (actionApprove.equals(action)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(activity, approveUrl);
            params.add("nextapp", nextAppId);
            params.add("reqid", docId);
            // 单据审批数据
            params.add("accountingentity", accountingEntity == null ? "" : accountingEntity);
            params.add("notes", notes == null ? "" : notes);
            params.add("desc", desc == null ? "" : desc);
            params.add("usageofloancode", loanUsageCode == null ? "" : loanUsageCode);
            params.add("approveamt", spendingAmount == null ? "0" : spendingAmount);
        } else if (actionBatchReject.equals(action)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(activity, rejectUrl);
            params.add("docids", docArr.toString());
        }
        presenter.loadApproverGroups(url, params);
    }
}
