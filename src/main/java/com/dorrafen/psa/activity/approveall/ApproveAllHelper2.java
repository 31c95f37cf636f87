/*
 * Submits, rejects, countersigns and budget-checks batches of approval items for one business type
 * against server endpoints under /app/tdl, and reports outcomes to one ResultListener as string
 * codes. The constructor fixes approveType, and the builders compare it against the public type
 * constants to decide which model class the caller's list holds and which fields go into the
 * request. submitApprove stores its arguments, calls prepare to fill in the URL, the HTTP client
 * and tidArray through buildMessageArray, and then posts. rejectDocs and validateBudget call
 * buildIdArray instead, which also refills the shared docIds array. validBudget is shared state: a
 * code "8" or "20" reply sets it to "0", and the next submission sends it and resets it to "1".
 */
package com.dorrafen.psa.activity.approveall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.alienchange.projectout.ApprovePjoutBean;
import com.dorrafen.psa.activity.announcement.NoticeappsModel;
import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsMainModel;
import com.dorrafen.psa.activity.archivebwapps.model.ArchivebwappsMainModel;
import com.dorrafen.psa.activity.bidapps.model.BidappsModel;
import com.dorrafen.psa.activity.biddocapps.model.BiddocappsModel;
import com.dorrafen.psa.activity.bidreviewapps.model.BidreviewappsModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeappsModel;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.activity.conaccountchange.model.ConaccountchangeModel;
import com.dorrafen.psa.activity.conaccountingapps.model.ConaccountingappsModel;
import com.dorrafen.psa.activity.conchangeapps.model.ConchangeappsMainModel;
import com.dorrafen.psa.activity.crm.approvechancequotation.ChanceQuotationApproveListModel;
import com.dorrafen.psa.activity.crm.kaipiao.K_Model_KpShenpi;
import com.dorrafen.psa.activity.crm.model.ContractApproveModel;
import com.dorrafen.psa.activity.customersapps.model.CustomerappsModel;
import com.dorrafen.psa.activity.docapps.model.DocappsMainModel;
import com.dorrafen.psa.activity.empcontapps.model.EmpcontappsModel;
import com.dorrafen.psa.activity.empregisterapps.model.EmpregisterMainModel;
import com.dorrafen.psa.activity.goodsallocation.GoodsAllListModel;
import com.dorrafen.psa.activity.gradingassessment.model.GraApproveModel;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempApproveListModel;
import com.dorrafen.psa.activity.hrextexph.model.HrextexphlistApproveListModel;
import com.dorrafen.psa.activity.leave.model.HremptransfMainModel;
import com.dorrafen.psa.activity.mark.model.MarkModel;
import com.dorrafen.psa.activity.mvvm_util.ApproveItemViewModel;
import com.dorrafen.psa.activity.pmdispatch.model.PmApproveListModel;
import com.dorrafen.psa.activity.pmproject.model.PmprojectApproveListModel;
import com.dorrafen.psa.activity.pmrecon.model.PmreconApproveListModel;
import com.dorrafen.psa.activity.procurement.ProcurementApprovedModel;
import com.dorrafen.psa.activity.productionvalue.Product_ApproveModel;
import com.dorrafen.psa.activity.projectresult.ProjectResoultBean;
import com.dorrafen.psa.activity.projfinishapps.model.ProjFinishMainModel;
import com.dorrafen.psa.activity.purchaseapps.model.PurchaseappsModel;
import com.dorrafen.psa.activity.purchasingrequisition.PurchasingRequisitionModel;
import com.dorrafen.psa.activity.refundapps.model.RefundappModel;
import com.dorrafen.psa.activity.report.model.ReportApproveModel;
import com.dorrafen.psa.activity.salaryinfoapps.model.SalaryinfoMainModel;
import com.dorrafen.psa.activity.signapps.model.SignAppsMainModel;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqApproveListModel;
import com.dorrafen.psa.activity.ticketrefundapps.model.TicketrefundModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDocEmpModel;
import com.dorrafen.psa.activity.train.model.TrainModel;
import com.dorrafen.psa.activity.undoarchiveapps.model.UndoarchiveappsMainModel;
import com.dorrafen.psa.activity.userdefined.model.UserDefinedMainModel;
import com.dorrafen.psa.activity.vender.ModelVenderMain;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.TipDialog;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproveOuterAttendanceModel;
import com.dorrafen.psa.model.ApproveTimeSheet;
import com.dorrafen.psa.model.Approve_Leave_SummaryBean;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.AttendanceMessageModel;
import com.dorrafen.psa.model.ExpenseApprove;
import com.dorrafen.psa.model.MaterialApproveModel;
import com.dorrafen.psa.model.OverTimeCollectBean;
import com.dorrafen.psa.model.contractfinishapps.ContractFinishMainModel;
import com.dorrafen.psa.model.contractpauseapps.ContractPauseMainModel;
import com.dorrafen.psa.model.contractstartapps.ContractStartMainModel;
import com.dorrafen.psa.model.empquitapps.EmpquitappsMainModel;
import com.dorrafen.psa.model.equipment.EquipmentListApproveBean;
import com.dorrafen.psa.model.erout.EroutMainApproveModel;
import com.dorrafen.psa.model.matrec.MatrecappsMainModel;
import com.dorrafen.psa.model.paymentapps.PaymentMainModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 审批提交通用的Helper
 * </pre>
 */
public class ApproveAllHelper2 {

    /**
     * Business-type codes that the builders compare against approveType with equals, so matching
     * goes by the string value and not by the field name. For example, salaryInfo matches
     * "PRCSTM". The fields are public, static and not final, so reassigning one changes which
     * lists every instance accepts for that type.
     */
    public static String noticeApps = "NOTICEAPPS";// 通告维护
    public static String equipUseApp = "EQUUSEAPP";// 设备使用
    public static String osRecApp = "OSRECAPP";// 外发回收
    public static String empContApps = "EMPCONTAPPS";// 客户联系人
    /**
     * purchase, purchaseApps and purchaseReq are three separate codes with separate branches and
     * model classes. purchaseReq has a branch only in buildIdArray, so only the id-based calls can
     * use it.
     */
    public static String purchase = "PURCHASE";// 物资申请
    /**
     * The only type whose items are sent as employee ids ("empids") instead of document tids. It
     * also switches approval and rejection to the detail endpoints.
     */
    public static String timesheetEmp = "TIMESHEETEMP";// 工时表
    public static String checkProject = "CHECKPROJECT";// 专利申请
    public static String bondApp = "BONDAPP";// 制卡申请
    /**
     * Together with refundPayment and trainingApplication, this type makes buildIdArray collect
     * each item's docid next to its tid, so rejections send a non-empty docids array.
     */
    public static String refundInvoice = "TUIPIAO";// 退票申请
    public static String equipAssignApp = "EQUASSIGNAPP";// 设备外借--主管审核(设备分配)
    public static String refundPayment = "TUIKUAN";// 退款申请
    public static String oppQuote = "OPPQUOTE";// 机会报价
    public static String trainingApplication = "TRAININGAPPLICATION";// 培训申请
    public static String newVendor = "NEWVENDOR";// 供应商申请
    public static String markApp = "MARKAPP";// 标记
    public static String userDefined = "USERDEFINED";// 签字
    /**
     * Uses the same AttendanceMessageModel list as attendance, and both builders treat the two
     * types the same way.
     */
    public static String pmReinout = "PMREINOUT";// 出勤信息
    public static String erout = "EROUT";// 出差
    public static String docName = "DOCNAME";// 图文申请
    public static String targetApp = "TARGETAPP";// 目标
    public static String signName = "SIGNNAME";// 万能章
    public static String purchaseReq = "PURCHASEREQ";//采购申请
    public static String projectResult = "PROJECTRESOULT";//工程成果
    public static String outWork = "OUTWORK";//外出办公
    public static String reportedApp = "REPORTEDAPPLICATION";//汇报
    public static String outTime = "OUTTIME";// 出区
    public static String archiveApps = "ARCHIVEAPPS";// 文档归档申请
    public static String dcArchiveCancel = "DCARVCANCEL";// 文档归档取消
    public static String dcBorrow = "DCBORROW";// 文档借用
    public static String contractPause = "CONTRACTPAUSE";// 合同暂时停止申请
    public static String contractStart = "CONTRACTSTART";// 合同重新启动申请
    public static String projectStart = "PROJECTSTART";// 项目启动申请
    public static String projectStop = "PROJECTSTOP";// 项目终止申请
    public static String payment = "PAYMENT";// 提款申请
    public static String contractFinish = "CONTRACTFINISH";// 合同收尾申请
    public static String projFinish = "PROJFINISH";// 项目收尾申请
    public static String empRegister = "EMPREGISTER";// 入职申请
    public static String matRecApps = "MATRECAPPS";// 材料入场确认
    public static String empQuit = "EMPQUIT";// 员工离职
    public static String salaryInfo = "PRCSTM";// 员工薪金信息变更
    public static String bkRecNotice = "BKRECNOTICE";// 银行调节存款通知申请
    public static String conChange = "CONCHANGE";// 合同变更申请
    public static String purchaseApps = "PURCHASEAPPS";// 采购申请
    public static String bidApps = "BIDAPPS";// 投标申请
    public static String bidReviewApps = "BIDREVIEWAPPS";// 标书评审申请
    public static String conAccountingApps = "CONACCOUNTINGAPPS";// 合同记账申请
    public static String customerApps = "CUSTOMERAPPS";// 客户维护申请
    public static String conAccountChange = "CONACCOUNTCHANGE";// 合同记账变更申请
    public static String leave = "LEAVE"; //员工请假申请
    public static String hrEmpTransf = "HREMPTRANSF"; //支援申请
    public static String cancelLeave = "CLEAVE"; //员工销假申请
    public static String hrExtempReqList = "HREXTEMPREQHLIST"; //外派通知
    public static String overtimeApp = "OTAPP"; //加班申请
    public static String hrExtExpList = "HREXTEXPHLIST"; //外派回报
    /**
     * Unlike timesheetEmp, this type sends document tids through the normal docids path and the
     * normal approve and reject URLs.
     */
    public static String timesheetApp = "TSAPP"; //工时表
    public static String pmDispatchList = "PMDISPATCHREQLIST"; //外部人员派发
    public static String attendance = "ATTENDANCE"; //出勤信息
    public static String pmProjectList = "PMPROJECTLIST"; //工程用款承诺
    public static String errands = "ERRANDS"; //外出办公
    public static String pmReconList = "PMRECONLIST"; //费用调节申请
    public static String cash = "CASH"; //现金领款卡申请
    public static String sxdpmEstReq = "SXDPMESTREQ"; //用款申请
    public static String expenseApp = "EXPAPP";//费用报销
    public static String errRepayReq = "ERREPAYREQ";// 出差还款申请
    public static String equipMatApp = "EQMATAPP";// 备品备件--采购申请
    public static String reportIssuanceList = "REPORTISSUANCELIST";// 项目成果报告--洗单申请
    public static String invcReq = "INVCREQ";// 开票申请
    public static String gradingAssessment = "GRADINGASSESSMENT";// 员工评分考核
    public static String contract = "CONTRACT";// 合同信息
    public static String bidDoc = "BIDDOC";// 标书文件
    // 回调提示类型
    public static String appDocsSuccessCode8 = "APPDOCS_SUCCESS8";//审核通过提示限制费用预算
    /**
     * Reported when submitApprove gets code "0", and also when countersign gets code "0" for
     * either the approve or the reject variant.
     */
    public static String appDocsSuccess = "APPDOCS_SUCCESS";//审核通过
    /**
     * Sent only by validateBudget on code "20", after validBudget has been set to "0".
     */
    public static String appDocsSuccessCode20 = "APPDOCS_SUCCESS20";//审核通过 费用预算被冻结超出余额
    /**
     * Reported only by rejectDocs, and only when the server answers code "0".
     */
    public static String rejectDocsSuccess = "REJECTDOCS_SUCCESS";//审核未通过
    /**
     * Reported by both submitApprove and validateBudget when the server answers code "5".
     */
    public static String appDocsFailedCode5 = "APPDOCS_FAILED_CODE5";// 审核失败
    /**
     * Reported by both submitApprove and validateBudget when the server answers code "10".
     */
    public static String appDocsFailedCode10 = "APPDOCS_FAILED_CODE10"; //工时表审批时工时异常提示

    /**
     * Set once by the constructor and never reassigned here. It selects the branch in both
     * builders and the timesheetEmp special cases in every request method.
     */
    protected String approveType = "";
    /**
     * The Activity used to build URLs and to launch the approver picker. validateBudget and
     * countersign take their own Context for the request but still launch the picker from this
     * field.
     */
    protected Activity activity;

    /**
     * Relative paths turned into full URLs by UrlBuilder. The appDocs path is the default target
     * of submitApprove, and the rejDocs path is used by rejectDocs.
     */
    protected String appDocsUrl = "/app/tdl/appdocs";
    protected String rejDocsUrl = "/app/tdl/rejdocs";
    /**
     * Detail endpoints used only when approveType is timesheetEmp, in place of appdocs and
     * rejdocs.
     */
    protected String appDetailUrl = "/app/tdl/appdetaildocs";
    protected String rejDetailUrl = "/app/tdl/rejdetaildocs";
    /**
     * May be null when passed to the constructor. prepare then fills it from
     * AsyncHttpController.getInstance, and rejectDocs always replaces it with that instance.
     */
    protected AsyncHttpController httpClient;
    /**
     * Cached absolute approve URL. submitApprove overwrites it with the detail URL for
     * timesheetEmp, and prepare only rebuilds it when it is empty, so the detail URL stays for
     * later calls on the same instance.
     */
    protected String url;
    /**
     * Rebuilt from scratch by every buildIdArray call and read right afterwards by rejectDocs. It
     * stays an empty array unless the type is one of the six whose models carry a docid.
     */
    protected JSONArray docIds;
    /**
     * Private and set only through setResultListener. The response handlers call it directly, so
     * it must be set before a reply comes back.
     */
    private ResultListener resultListener;
    /**
     * Result of buildMessageArray for the current submission. It is null when approveType has no
     * message branch, which makes submitApprove stop without posting.
     */
    protected JSONArray tidArray;
    /**
     * memo, approveList and nextApprover keep the last submission's arguments so the code "8"
     * handler can repeat the same submission with only validBudget changed.
     */
    protected String memo;
    protected Object approveList;
    protected String nextApprover;
    /**
     * Budget-validation flag sent as "validbudget". It starts at "1", drops to "0" after a code
     * "8" or "20" reply, and submitApprove sends its current value and then puts it back to "1".
     */
    protected String validBudget = "1";

    /**
     * Builds the approve URL at once from the activity. For example, the timesheetEmp switch to
     * the detail URL happens only later, inside submitApprove.
     */
    public ApproveAllHelper2(Activity activity, AsyncHttpController httpClient,
                             String approveType) {
        this.activity = activity;
        this.httpClient = httpClient;
        this.approveType = approveType;
        url = UrlBuilder.getInstance().buildUrl(activity, appDocsUrl);
    }

    /**
     * Fills in anything submitApprove needs that is missing: the URL, the HTTP client and the
     * tid/message array built from approveList.
     */
    public void prepare(String memo, Object approveList) {
        // The URL can come back empty from UrlBuilder. Retrying here lets a later submission
        // recover, and submitApprove still checks it again afterwards.
        if (TextUtils.isEmpty(url)) {
            url = UrlBuilder.getInstance().buildUrl(activity, appDocsUrl);
        }
        // Lets callers pass a null client to the constructor and still submit.
        if (httpClient == null) {
            httpClient = AsyncHttpController.getInstance(activity);
        }

        // Rebuilt on every submission, so items changed between calls, including a code "8"
        // resubmission, are re-read from the same list object.
        tidArray = buildMessageArray(approveList);
    }

    /**
     * Posts the selected items for approval and routes the reply. Code "2" opens the approver
     * picker, "0", "5" and "10" go to the listener, and "8" resubmits once with validBudget set to
     * "0".
     */
    public void submitApprove(String memo, Object approveList, String nextApprover) {
        // Stored before prepare so that the code "8" handler can call submitApprove again with
        // identical arguments.
        this.memo = memo;
        this.approveList = approveList;
        this.nextApprover = nextApprover;
        prepare(memo, approveList);
        // Each guard returns quietly without calling the listener, so the caller gets no outcome
        // when the URL is empty, no client exists or the type has no message builder.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (httpClient == null) {
            return;
        }
        if (approveList == null || tidArray == null){
            return;
        }

        // The server reads these form fields: memo, the item array under either "empids" or
        // "docids", nextapp and validbudget.
        RequestParams requestParams = new RequestParams();
        requestParams.add("memo", memo);
        // For timesheetEmp the array holds raw employee ids and the URL field is switched to the
        // detail endpoint. The switch persists in the field for later calls.
        if (TextUtils.equals(ApproveAllHelper2.timesheetEmp, approveType)) {
            requestParams.add("empids", tidArray.toString());
            url = UrlBuilder.getInstance().buildUrl(activity, appDetailUrl);
        } else {
            // Here the array holds objects with "tid" and "message", plus "docid" for three types,
            // serialized as a JSON string inside a single form field.
            requestParams.add("docids", tidArray.toString());
        }
        // Passed as given, so the first submission can carry whatever the caller had before an
        // approver was chosen.
        requestParams.add("nextapp", nextApprover);
        requestParams.add("validbudget", validBudget);

        Log.i("tag", "requestParams==" + requestParams);
        Log.i("tag", "url==" + url);
        // 重置初始审核模式
        validBudget = "1";
        // validBudget is reset before posting, but requestParams already holds the old value. A
        // submission made after validateBudget returned "8" sends "0", and any later one sends "1"
        // again unless a new "8" or "20" arrives.
        httpClient.post(activity, this.url, requestParams, 1, true, false, new HaiResponseHandler() {

            // The reply is read as a JSONObject with a string "code". Codes not handled below,
            // such as "20", produce no callback here.
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    // A missing "code", a non-object reply or a listener failure throws into the
                    // catch below, which only prints the stack trace.
                    String code = ((JSONObject) object).getString("code");
                    // Code "2" means the server wants a next approver. Approver entries sit in
                    // "appgroups" arrays inside each element of "datas".
                    if("2".equals(code)){
                        // 选择下一审批人
                        ArrayList<ApproverInfo> listData = new ArrayList<>();
                        JSONArray datasArray = ((JSONObject) object).getJSONArray("datas");
                        // Flattens all groups into one list. For example, datas holding two
                        // groups, one with approvers A and B and the other with C, yields three
                        // ApproverInfo entries in that order.
                        for (int i = 0; i < datasArray.length(); i++) {
                            JSONObject jsonObject = datasArray.getJSONObject(i);
                            // Every entry must have "approver" and "name". One missing key aborts
                            // the whole parse through the catch, and no picker is shown.
                            JSONArray appgroupsArray = jsonObject.getJSONArray("appgroups");
                            for(int k = 0; k < appgroupsArray.length(); k++){
                                ApproverInfo approverInfo = new ApproverInfo();
                                JSONObject appgroupsObj = appgroupsArray.getJSONObject(k);
                                String approverName = appgroupsObj.getString("approver");
                                String nameCn = appgroupsObj.getString("name");
                                approverInfo.setApprover(approverName);
                                approverInfo.setName(nameCn);
                                listData.add(approverInfo);
                            }
                        }
                        // An empty approver list opens nothing and calls no listener, so the
                        // submission ends silently.
                        if (listData.size() > 0) {
                            Intent intent = new Intent(activity, SelectApproverActivity.class);
                            Bundle mBundle = new Bundle();
                            // The whole list goes to SelectApproverActivity as a parcelable list
                            // under "data", with NNUM set to 1.
                            mBundle.putParcelableArrayList("data", listData);
                            intent.putExtras(mBundle);
                            intent.putExtra("NNUM", 1);
                            // The picker is started for a result with request code 6. This helper
                            // has no handler for that result, and the chosen approver has to come
                            // back in through a new submitApprove call.
                            activity.startActivityForResult(intent,
                                    6);
                        }
                    }else if ("0".equals(code)) {
                        // Approved: reported as appDocsSuccess.
                        resultListener.onResult(appDocsSuccess);
                    } else if ("5".equals(code)) {
                        // Failure code "5" is passed on as appDocsFailedCode5 without any other
                        // state change.
                        resultListener.onResult(appDocsFailedCode5);
                    } else if (TextUtils.equals("8", code)) { // 审核通过提示限额
                        // Code "8" resubmits immediately with validBudget "0". Trace: the first
                        // post sends "1", resets to "1", gets "8", sets "0", and the recursive
                        // call sends "0" and resets to "1". A second "8" would repeat this,
                        // because nothing limits the retries.
                        validBudget = "0";
                        // Uses the stored fields rather than the method parameters, because this
                        // code runs inside the anonymous handler after submitApprove has returned.
                        submitApprove(ApproveAllHelper2.this.memo, ApproveAllHelper2.this.approveList, ApproveAllHelper2.this.nextApprover);
                    } else if (TextUtils.equals("10", code)) { // 工时表工时异常
                        // Code "10" is passed on to the listener as appDocsFailedCode10.
                        resultListener.onResult(appDocsFailedCode10);
                    }
                } catch (Exception e) {
                    // Parsing or listener errors are only printed, so the caller receives no
                    // result for that reply.
                    e.printStackTrace();
                }

            }

            // The client's secondary success callback is left empty, so any reply it delivers is
            // ignored.
            @Override
            public void onHaiSuccessOther(Object object) {
            }
        });
    }

    /**
     * Converts the caller's untyped list into a JSONArray for the "docids" or "empids" field. The
     * cast and the field chosen for "message" depend on approveType, and it returns null when no
     * branch matches.
     */
    private JSONArray buildMessageArray(Object object) {
        JSONArray array = new JSONArray();
        // Typical output: two leave beans with tids 11 and 12 give [{"tid":11,"message":<empname
        // of 11>},{"tid":12,"message":<empname of 12>}], in list order.
        if (approveType.equals(ApproveAllHelper2.leave)) {
            // The cast is unchecked. A list holding another model type fails with
            // ClassCastException in the for-each header, which is outside the per-item try, so the
            // exception leaves this method and submitApprove.
            List<Approve_Leave_SummaryBean> list = (List<Approve_Leave_SummaryBean>) object;
            for (Approve_Leave_SummaryBean bean : list) {
                // The per-item try drops only that one item when building its JSON object throws.
                // The other items are still sent.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.cancelLeave)) {
            // Cancel-leave items use the same summary bean as leave and produce identical entries.
            List<Approve_Leave_SummaryBean> list = (List<Approve_Leave_SummaryBean>) object;
            for (Approve_Leave_SummaryBean bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.overtimeApp)) {
            // Overtime items also use empname for the message.
            List<OverTimeCollectBean> list = (List<OverTimeCollectBean>) object;
            for (OverTimeCollectBean bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.timesheetApp)) {
            // Timesheet documents use tid and empname here, unlike timesheetEmp, which sends bare
            // employee ids.
            List<ApproveTimeSheet> list = (List<ApproveTimeSheet>) object;
            for (ApproveTimeSheet bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.attendance)) {
            // Attendance items. pmReinout further down casts to the same model.
            List<AttendanceMessageModel> list = (List<AttendanceMessageModel>) object;
            for (AttendanceMessageModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.errands)) {
            // Errand items use ApproveOuterAttendanceModel with empname.
            List<ApproveOuterAttendanceModel> list = (List<ApproveOuterAttendanceModel>) object;
            for (ApproveOuterAttendanceModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.cash)) {
            // Casts to ArrayList, not List, so any other List implementation throws
            // ClassCastException here even before the loop starts.
            List<CashMainModel> list = (ArrayList<CashMainModel>) object;
            for (CashMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.expenseApp)) {
            // Expense items take the message from getName instead of getEmpname.
            List<ExpenseApprove> list = (List<ExpenseApprove>) object;
            for (ExpenseApprove bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getName());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.equipMatApp)) {
            // Spare-part purchase items use MaterialApproveModel.
            List<MaterialApproveModel> list = (List<MaterialApproveModel>) object;
            for (MaterialApproveModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.invcReq)) {
            // Invoice requests use the K_Model_KpShenpi bean, with tid and empname.
            List<K_Model_KpShenpi> list = (List<K_Model_KpShenpi>) object;
            for (K_Model_KpShenpi bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.contract)) {
            // Contract approvals use ContractApproveModel.
            List<ContractApproveModel> list = (List<ContractApproveModel>) object;
            for (ContractApproveModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.equipUseApp)) {
            // Equipment-use items use EquipmentListApproveBean.
            List<EquipmentListApproveBean> list = (List<EquipmentListApproveBean>) object;
            for (EquipmentListApproveBean bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.osRecApp)) {
            // Outsourced recovery items use ApprovePjoutBean.
            List<ApprovePjoutBean> list = (List<ApprovePjoutBean>) object;
            for (ApprovePjoutBean bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.purchase)) {
            // Material requests use ProcurementApprovedModel.
            List<ProcurementApprovedModel> list = (List<ProcurementApprovedModel>) object;
            for (ProcurementApprovedModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.checkProject)) {
            // checkProject items are cast to Product_ApproveModel.
            List<Product_ApproveModel> list = (List<Product_ApproveModel>) object;
            for (Product_ApproveModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.equipAssignApp)) {
            // Equipment assignment items use GoodsAllListModel.
            List<GoodsAllListModel> list = (List<GoodsAllListModel>) object;
            for (GoodsAllListModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.oppQuote)) {
            // Opportunity quotes are the only type whose message is a description rather than a
            // person's name.
            List<ChanceQuotationApproveListModel> list = (List<ChanceQuotationApproveListModel>) object;
            for (ChanceQuotationApproveListModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    // getChancedesc supplies the message here.
                    jsonObject.put("message", bean.getChancedesc());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.newVendor)) {
            // Vendor applications use ModelVenderMain with empname.
            List<ModelVenderMain> list = (List<ModelVenderMain>) object;
            for (ModelVenderMain bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.userDefined)) {
            // Signature items use UserDefinedMainModel.
            List<UserDefinedMainModel> list = (List<UserDefinedMainModel>) object;
            for (UserDefinedMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.erout)) {
            // Business-trip items use EroutMainApproveModel.
            List<EroutMainApproveModel> list = (List<EroutMainApproveModel>) object;
            for (EroutMainApproveModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.docName)) {
            // Document requests use DocappsMainModel.
            List<DocappsMainModel> list = (List<DocappsMainModel>) object;
            for (DocappsMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.signName)) {
            // Seal requests use SignAppsMainModel.
            List<SignAppsMainModel> list = (List<SignAppsMainModel>) object;
            for (SignAppsMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.projectResult)) {
            // Project results use ProjectResoultBean.
            List<ProjectResoultBean> list = (List<ProjectResoultBean>) object;
            for (ProjectResoultBean bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.reportedApp)) {
            // ApproveItemViewModel is shared by reportedApp, projectStart and projectStop, so one
            // list type serves all three codes.
            List<ApproveItemViewModel> list = (List<ApproveItemViewModel>) object;
            for (ApproveItemViewModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.archiveApps)){
            // Archive requests use ArchiveappsMainModel.
            List<ArchiveappsMainModel> list = (List<ArchiveappsMainModel>) object;
            for (ArchiveappsMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {
                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.dcArchiveCancel)) {
            // Archive cancellation uses UndoarchiveappsMainModel.
            List<UndoarchiveappsMainModel> list = (List<UndoarchiveappsMainModel>) object;
            for (UndoarchiveappsMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.dcBorrow)) {
            // Document borrowing uses ArchivebwappsMainModel.
            List<ArchivebwappsMainModel> list = (List<ArchivebwappsMainModel>) object;
            for (ArchivebwappsMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.projectStart)) { // 项目启动申请
            // Same model and output as reportedApp. Only the type code differs.
            List<ApproveItemViewModel> list = (List<ApproveItemViewModel>) object;
            for (ApproveItemViewModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.projectStop)) { // 项目暂止申请
            List<ApproveItemViewModel> list = (List<ApproveItemViewModel>) object;
            for (ApproveItemViewModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.contractPause)) { // 合同暂时停止申请
            // Contract pause requests use ContractPauseMainModel.
            List<ContractPauseMainModel> list = (List<ContractPauseMainModel>) object;
            for (ContractPauseMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.contractStart)) { // 合同重新启动申请
            List<ContractStartMainModel> list = (List<ContractStartMainModel>) object;
            for (ContractStartMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.payment)) { // 提款申请
            // Withdrawal requests use PaymentMainModel with empname.
            List<PaymentMainModel> list = (List<PaymentMainModel>) object;
            for (PaymentMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.contractFinish)) { // 合同收尾申请
            List<ContractFinishMainModel> list = (List<ContractFinishMainModel>) object;
            for (ContractFinishMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.projFinish)) { // 项目收尾申请
            List<ProjFinishMainModel> list = (List<ProjFinishMainModel>) object;
            for (ProjFinishMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.empRegister)) { // 入职申请
            // Onboarding requests use getName for the message, as do matRecApps and empQuit.
            List<EmpregisterMainModel> list = (List<EmpregisterMainModel>) object;
            for (EmpregisterMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getName());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.matRecApps)) { // 材料入场确认
            // Material receipt items use MatrecappsMainModel and getName.
            List<MatrecappsMainModel> list = (List<MatrecappsMainModel>) object;
            for (MatrecappsMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getName());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.empQuit)) { // 员工离职
            // Resignation items use EmpquitappsMainModel and getName.
            List<EmpquitappsMainModel> list = (List<EmpquitappsMainModel>) object;
            for (EmpquitappsMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getName());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.salaryInfo)) { //员工薪金信息
            // Matched by the value "PRCSTM" held in salaryInfo.
            List<SalaryinfoMainModel> list = (List<SalaryinfoMainModel>) object;
            for (SalaryinfoMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.bkRecNotice)) { // 银行调节存款通知申请
            // Bank reconciliation notices use BkrecnoticeappsModel.
            List<BkrecnoticeappsModel> list = (List<BkrecnoticeappsModel>) object;
            for (BkrecnoticeappsModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.conChange)) { // 合同变更申请
            // Contract change requests use ConchangeappsMainModel.
            List<ConchangeappsMainModel> list = (List<ConchangeappsMainModel>) object;
            for (ConchangeappsMainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.purchaseApps)) { // 采购申请
            // Purchase applications use PurchaseappsModel, not the purchaseReq model.
            List<PurchaseappsModel> list = (List<PurchaseappsModel>) object;
            for (PurchaseappsModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.bidApps)) { // 投标申请
            // Bid applications use BidappsModel.
            List<BidappsModel> list = (List<BidappsModel>) object;
            for (BidappsModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.bidReviewApps)) { // 投标评审申请
            // Bid review applications use BidreviewappsModel.
            List<BidreviewappsModel> list = (List<BidreviewappsModel>) object;
            for (BidreviewappsModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.conAccountingApps)) { // 合同记账申请
            // Contract accounting requests use ConaccountingappsModel.
            List<ConaccountingappsModel> list = (List<ConaccountingappsModel>) object;
            for (ConaccountingappsModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.conAccountChange)) { // 合同记账变更申请
            // Contract accounting changes use ConaccountchangeModel.
            List<ConaccountchangeModel> list = (List<ConaccountchangeModel>) object;
            for (ConaccountchangeModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.customerApps)) { // 客户维护申请
            // Customer maintenance requests use CustomerappsModel.
            List<CustomerappsModel> list = (List<CustomerappsModel>) object;
            for (CustomerappsModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if(approveType.equals(ApproveAllHelper2.hrEmpTransf)){//支援申请
            // Support requests use HremptransfMainModel.
            List<HremptransfMainModel> list = (List<HremptransfMainModel>)object;
            for(HremptransfMainModel bean : list){
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid",bean.getTid());
                    jsonObject.put("message",bean.getEmpname());
                    array.put(jsonObject);
                }catch(Exception e){

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.hrExtempReqList)){//外派通知
            List<HrextempApproveListModel> list = (List<HrextempApproveListModel>)object;
            for(HrextempApproveListModel bean : list){
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid",bean.getTid());
                    jsonObject.put("message",bean.getEmpname());
                    // One of three types that add "docid" to each entry. The others are
                    // hrExtExpList and pmProjectList.
                    jsonObject.put("docid",bean.getDocid());
                    array.put(jsonObject);
                }catch(Exception e){

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.hrExtExpList)){//外派回报
            List<HrextexphlistApproveListModel> list = (List<HrextexphlistApproveListModel>)object;
            for(HrextexphlistApproveListModel bean : list){
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid",bean.getTid());
                    jsonObject.put("message",bean.getEmpname());
                    // Same three-key entry as hrExtempReqList: tid, message and docid.
                    jsonObject.put("docid",bean.getDocid());
                    array.put(jsonObject);
                }catch(Exception e){

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.pmDispatchList)){//外部人员派发
            // Dispatch items send only tid and message, without docid.
            List<PmApproveListModel> list = (List<PmApproveListModel>)object;
            for(PmApproveListModel bean : list){
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid",bean.getTid());
                    jsonObject.put("message",bean.getEmpname());
                    array.put(jsonObject);
                }catch(Exception e){

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.pmProjectList)){//工程用款承诺
            List<PmprojectApproveListModel> list = (List<PmprojectApproveListModel>)object;
            for(PmprojectApproveListModel bean : list){
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid",bean.getTid());
                    jsonObject.put("message",bean.getEmpname());
                    // pmProjectList also sends the docid of each item.
                    jsonObject.put("docid",bean.getDocid());
                    array.put(jsonObject);
                }catch(Exception e){

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.pmReconList)){//费用调节申请
            // Cost adjustment items use PmreconApproveListModel.
            List<PmreconApproveListModel> list = (List<PmreconApproveListModel>)object;
            for(PmreconApproveListModel bean : list){
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid",bean.getTid());
                    jsonObject.put("message",bean.getEmpname());
                    array.put(jsonObject);
                }catch(Exception e){

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.sxdpmEstReq)){//用款申请
            // Payment requests use SxdpmestreqApproveListModel.
            List<SxdpmestreqApproveListModel> list = (List<SxdpmestreqApproveListModel>)object;
            for(SxdpmestreqApproveListModel bean : list){
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid",bean.getTid());
                    jsonObject.put("message",bean.getEmpname());
                    array.put(jsonObject);
                }catch(Exception e){

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.errRepayReq)){//出差还款申请
            // Travel repayment reuses CashMainModel, like cash, but through a List cast rather
            // than an ArrayList cast.
            List<CashMainModel> list = (List<CashMainModel>)object;
            for(CashMainModel bean : list){
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid",bean.getTid());
                    jsonObject.put("message",bean.getEmpname());
                    array.put(jsonObject);
                }catch(Exception e){

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.reportIssuanceList)){//项目成果报告--洗单申请
            // Report issuance items use ReportApproveModel.
            List<ReportApproveModel> list = (List<ReportApproveModel>)object;
            for(ReportApproveModel bean : list){
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid",bean.getTid());
                    jsonObject.put("message",bean.getEmpname());
                    array.put(jsonObject);
                }catch(Exception e){

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.gradingAssessment)){//员工评分考核
            // Grading assessment items use GraApproveModel.
            List<GraApproveModel> list = (List<GraApproveModel>)object;
            for(GraApproveModel bean : list){
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid",bean.getTid());
                    jsonObject.put("message",bean.getEmpname());
                    array.put(jsonObject);
                }catch(Exception e){

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.bidDoc)){//标书文件
            // BiddocappsModel is shared by bidDoc, bondApp and targetApp.
            List<BiddocappsModel> list = (List<BiddocappsModel>)object;
            for(BiddocappsModel bean : list){
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid",bean.getTid());
                    jsonObject.put("message",bean.getEmpname());
                    array.put(jsonObject);
                }catch(Exception e){

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.noticeApps)){ // 通告维护
            // Notice items use NoticeappsModel.
            List<NoticeappsModel> list = (List<NoticeappsModel>) object;
            for (NoticeappsModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.empContApps)){ // 客户联系人审批
            // Customer contact requests use EmpcontappsModel.
            List<EmpcontappsModel> list = (List<EmpcontappsModel>) object;
            for (EmpcontappsModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.timesheetEmp)) { // 工时表审核
            // For timesheetEmp the array holds plain employee id values with no object wrapper,
            // matching the "empids" field that submitApprove sends for this type.
            List<TimeSheetDocEmpModel> list = (List<TimeSheetDocEmpModel>) object;
            for (TimeSheetDocEmpModel bean : list) {
                try {
                    // A failing put only skips that employee.
                    array.put(bean.getEmpid());
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.refundInvoice)) { // 退票申请
            List<TicketrefundModel> list = (List<TicketrefundModel>) object;
            for (TicketrefundModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    // Ticket refunds take the message from getName.
                    jsonObject.put("message", bean.getName());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.refundPayment)) { // 退款申请
            List<RefundappModel> list = (List<RefundappModel>) object;
            for (RefundappModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    // Payment refunds also use getName.
                    jsonObject.put("message", bean.getName());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.trainingApplication)) { // 培训申请
            List<TrainModel> list = (List<TrainModel>) object;
            for (TrainModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    // Training applications also use getName.
                    jsonObject.put("message", bean.getName());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.markApp)){// 标记
            // Mark items use MarkModel.
            List<MarkModel> list = (List<MarkModel>) object;
            for (MarkModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.pmReinout)){// 出勤信息
            // Same bean and output as the attendance branch.
            List<AttendanceMessageModel> list = (List<AttendanceMessageModel>) object;
            for (AttendanceMessageModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.bondApp)){// 制卡申请
            // Card applications are cast to BiddocappsModel, the same as bidDoc.
            List<BiddocappsModel> list = (List<BiddocappsModel>) object;
            for (BiddocappsModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.targetApp)){// 目标
            // Target items are also cast to BiddocappsModel.
            List<BiddocappsModel> list = (List<BiddocappsModel>) object;
            for (BiddocappsModel bean : list) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tid", bean.getTid());
                    jsonObject.put("message", bean.getEmpname());
                    array.put(jsonObject);
                } catch (Exception e) {

                }
            }
            return array;
        }else {
            // No branch matched, for example purchaseReq. The null makes submitApprove return
            // before posting.
            return  null;
        }
    }

    /**
     * Rejects the selected items in one request and calls the listener only on code "0". Any other
     * code, or a parse error, ends with no callback.
     */
    public void rejectDocs(String memo, Object approveList) {
        // A local URL, so the cached approve URL field is left untouched.
        String url = UrlBuilder.getInstance().buildUrl(activity, rejDocsUrl);
        RequestParams requestParams = new RequestParams();
        // Must run before docIds is read, because buildIdArray replaces docIds on every call.
        JSONArray jsonArray = buildIdArray(approveList);
        // timesheetEmp sends employee ids to the reject-detail endpoint and sends no docids field
        // at all.
        if (TextUtils.equals(ApproveAllHelper2.timesheetEmp, approveType)) {
            url = UrlBuilder.getInstance().buildUrl(activity, rejDetailUrl);
            requestParams.put("empids", jsonArray.toString());
        } else {
            // The ids go in as a JSON string. For most types docids serializes to "[]", because
            // only six branches fill it.
            requestParams.put("tids", jsonArray.toString());
            requestParams.put("docids",docIds.toString());
        }
        // memo is sent as given. nodename, toapprover and busid are always sent empty from here.
        requestParams.put("memo", memo);
        requestParams.put("nodename", "");
        requestParams.put("toapprover", "");
        requestParams.put("busid", "");
        Log.i("tag", "requestParams==" + requestParams);
        // Replaces any client given to the constructor, for this and later calls.
        httpClient = AsyncHttpController.getInstance(activity);
        httpClient.post(activity, url, requestParams, 1, true, false, new HaiResponseHandler() {

            // The reply is parsed as a JSONObject with a "code" string. Only JSONException is
            // caught here.
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String code = ((JSONObject) object).getString("code");
                    // Only code "0" is reported, as rejectDocsSuccess.
                    if ("0".equals(code)) {
                        resultListener.onResult(rejectDocsSuccess);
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
     * Returns a flat array of tids, or of empids for timesheetEmp, and rebuilds the docIds field
     * alongside it. A type with no branch yields an empty array instead of null.
     */
    public JSONArray buildIdArray(Object object) {
        // Reset first, so docids from an earlier call never leak into this one.
        docIds = new JSONArray();
        JSONArray array = new JSONArray();
        // The cast and the tid getter follow the same type-to-model mapping as buildMessageArray.
        // A mismatched list throws ClassCastException from the loop.
        if (approveType.equals(ApproveAllHelper2.userDefined)) {
            List<UserDefinedMainModel> list = (List<UserDefinedMainModel>) object;
            for (UserDefinedMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.erout)) {
            List<EroutMainApproveModel> list = (List<EroutMainApproveModel>) object;
            for (EroutMainApproveModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.docName)) {
            List<DocappsMainModel> list = (List<DocappsMainModel>) object;
            for (DocappsMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.signName)) {
            List<SignAppsMainModel> list = (List<SignAppsMainModel>) object;
            for (SignAppsMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.projectResult)) {
            List<ProjectResoultBean> list = (List<ProjectResoultBean>) object;
            for (ProjectResoultBean bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.reportedApp)) {
            List<ApproveItemViewModel> list = (List<ApproveItemViewModel>) object;
            for (ApproveItemViewModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if(approveType.equals(ApproveAllHelper2.archiveApps)){
            List<ArchiveappsMainModel> list = (List<ArchiveappsMainModel>) object;
            for (ArchiveappsMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.dcArchiveCancel)) {
            List<UndoarchiveappsMainModel> list = (List<UndoarchiveappsMainModel>) object;
            for (UndoarchiveappsMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.dcBorrow)) {
            List<ArchivebwappsMainModel> list = (List<ArchivebwappsMainModel>) object;
            for (ArchivebwappsMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.projectStart)) { // 项目启动申请
            List<ApproveItemViewModel> list = (List<ApproveItemViewModel>) object;
            for (ApproveItemViewModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.projectStop)) { // 项目暂止申请
            List<ApproveItemViewModel> list = (List<ApproveItemViewModel>) object;
            for (ApproveItemViewModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.contractPause)) { // 合同暂时停止申请
            List<ContractPauseMainModel> list = (List<ContractPauseMainModel>) object;
            for (ContractPauseMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.contractStart)) { // 合同重新启动申请
            List<ContractStartMainModel> list = (List<ContractStartMainModel>) object;
            for (ContractStartMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.payment)) { // 提款申请
            List<PaymentMainModel> list = (List<PaymentMainModel>) object;
            for (PaymentMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.contractFinish)) { // 合同收尾申请
            List<ContractFinishMainModel> list = (List<ContractFinishMainModel>) object;
            for (ContractFinishMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.projFinish)) { // 项目收尾申请
            List<ProjFinishMainModel> list = (List<ProjFinishMainModel>) object;
            for (ProjFinishMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.empRegister)) { // 入职申请
            List<EmpregisterMainModel> list = (List<EmpregisterMainModel>) object;
            for (EmpregisterMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.matRecApps)) { // 材料入场确认
            List<MatrecappsMainModel> list = (List<MatrecappsMainModel>) object;
            for (MatrecappsMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.empQuit)) { // 员工离职
            List<EmpquitappsMainModel> list = (List<EmpquitappsMainModel>) object;
            for (EmpquitappsMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.salaryInfo)) { //员工薪金信息变更
            List<SalaryinfoMainModel> list = (List<SalaryinfoMainModel>) object;
            for (SalaryinfoMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.bkRecNotice)) { // 银行调节存款通知申请
            List<BkrecnoticeappsModel> list = (List<BkrecnoticeappsModel>) object;
            for (BkrecnoticeappsModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.conChange)) { // 合同变更申请
            List<ConchangeappsMainModel> list = (List<ConchangeappsMainModel>) object;
            for (ConchangeappsMainModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.purchaseApps)) { // 采购申请
            List<PurchaseappsModel> list = (List<PurchaseappsModel>) object;
            for (PurchaseappsModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.bidApps)) { // 投标申请
            List<BidappsModel> list = (List<BidappsModel>) object;
            for (BidappsModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.bidReviewApps)) { // 投标评审申请
            List<BidreviewappsModel> list = (List<BidreviewappsModel>) object;
            for (BidreviewappsModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.conAccountingApps)) { // 合同记账申请
            List<ConaccountingappsModel> list = (List<ConaccountingappsModel>) object;
            for (ConaccountingappsModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.conAccountChange)) { // 合同记账变更申请
            List<ConaccountchangeModel> list = (List<ConaccountchangeModel>) object;
            for (ConaccountchangeModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if (approveType.equals(ApproveAllHelper2.customerApps)) { // 客户维护申请
            List<CustomerappsModel> list = (List<CustomerappsModel>) object;
            for (CustomerappsModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        } else if(approveType.equals(ApproveAllHelper2.hrEmpTransf)){//支援申请
            List<HremptransfMainModel> list = (List<HremptransfMainModel>)object;
            for(HremptransfMainModel bean : list){
                array.put(bean.getTid());
            }
        }else if(approveType.equals(ApproveAllHelper2.hrExtempReqList)){//外派通知
            List<HrextempApproveListModel> list = (List<HrextempApproveListModel>)object;
            for(HrextempApproveListModel bean : list){
                // tids and docIds are filled in step, so position i in each refers to the same
                // item. For example, beans (t1,d1) and (t2,d2) give [t1,t2] and [d1,d2].
                array.put(bean.getTid());
                docIds.put(bean.getDocid());
            }
        }else if(approveType.equals(ApproveAllHelper2.hrExtExpList)){//外派回报
            List<HrextexphlistApproveListModel> list = (List<HrextexphlistApproveListModel>)object;
            for(HrextexphlistApproveListModel bean : list){
                array.put(bean.getTid());
                docIds.put(bean.getDocid());
            }
        }else if(approveType.equals(ApproveAllHelper2.pmDispatchList)){//人员派发
            List<PmApproveListModel> list = (List<PmApproveListModel>)object;
            for(PmApproveListModel bean : list){
                array.put(bean.getTid());
            }
        }else if(approveType.equals(ApproveAllHelper2.pmProjectList)){//工程用款承诺
            List<PmprojectApproveListModel> list = (List<PmprojectApproveListModel>)object;
            for(PmprojectApproveListModel bean : list){
                array.put(bean.getTid());
                docIds.put(bean.getDocid());
            }
        }else if(approveType.equals(ApproveAllHelper2.pmReconList)){//费用调节
            List<PmreconApproveListModel> list = (List<PmreconApproveListModel>)object;
            for(PmreconApproveListModel bean : list){
                array.put(bean.getTid());
            }
        }else if(approveType.equals(ApproveAllHelper2.sxdpmEstReq)){//用款申请
            List<SxdpmestreqApproveListModel> list = (List<SxdpmestreqApproveListModel>)object;
            for(SxdpmestreqApproveListModel bean : list){
                array.put(bean.getTid());
            }
        }else if(approveType.equals(ApproveAllHelper2.errRepayReq)){//出差还款申请
            List<CashMainModel> list = (List<CashMainModel>)object;
            for(CashMainModel bean : list){
                array.put(bean.getTid());
            }
        }else if(approveType.equals(ApproveAllHelper2.reportIssuanceList)){//项目成果报告--洗单申请
            List<ReportApproveModel> list = (List<ReportApproveModel>)object;
            for(ReportApproveModel bean : list){
                array.put(bean.getTid());
            }
        }else if(approveType.equals(ApproveAllHelper2.gradingAssessment)){//员工评分考核
            List<GraApproveModel> list = (List<GraApproveModel>)object;
            for(GraApproveModel bean : list){
                array.put(bean.getTid());
            }
        }else if(approveType.equals(ApproveAllHelper2.bidDoc)){//标书文件
            List<BiddocappsModel> list = (List<BiddocappsModel>)object;
            for(BiddocappsModel bean : list){
                array.put(bean.getTid());
            }
        }else if(approveType.equals(ApproveAllHelper2.noticeApps)){ // 通告维护
            List<NoticeappsModel> list = (List<NoticeappsModel>) object;
            for (NoticeappsModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.empContApps)){ // 客户联系人审批
            List<EmpcontappsModel> list = (List<EmpcontappsModel>) object;
            for (EmpcontappsModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.timesheetEmp)){ // 工时表审核
            List<TimeSheetDocEmpModel> list = (List<TimeSheetDocEmpModel>) object;
            for (TimeSheetDocEmpModel bean : list) {
                // Employee ids for timesheetEmp. This array feeds "empids" in rejectDocs and "emp"
                // in validateBudget.
                array.put(bean.getEmpid());
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.timesheetApp)) { // 工时表审核
            List<ApproveTimeSheet> list = (List<ApproveTimeSheet>) object;
            for (ApproveTimeSheet bean : list) {
                // timesheetApp has an id branch here, so it can be rejected and budget-checked by
                // tid.
                array.put(bean.getTid());
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.refundInvoice)) { // 退票申请
            List<TicketrefundModel> list = (List<TicketrefundModel>) object;
            for (TicketrefundModel bean : list) {
                array.put(bean.getTid());
                // refundInvoice, refundPayment and trainingApplication each collect a docid next
                // to the tid.
                docIds.put(bean.getDocid());
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.refundPayment)) { // 退款申请
            List<RefundappModel> list = (List<RefundappModel>) object;
            for (RefundappModel bean : list) {
                array.put(bean.getTid());
                docIds.put(bean.getDocid());
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.trainingApplication)) { // 培训申请
            List<TrainModel> list = (List<TrainModel>) object;
            for (TrainModel bean : list) {
                array.put(bean.getTid());
                docIds.put(bean.getDocid());
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.markApp)){// 标记
            List<MarkModel> list = (List<MarkModel>) object;
            for (MarkModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.pmReinout)){// 出勤信息
            List<AttendanceMessageModel> list = (List<AttendanceMessageModel>) object;
            for (AttendanceMessageModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.bondApp)){// 制卡申请
            List<BiddocappsModel> list = (List<BiddocappsModel>) object;
            for (BiddocappsModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.targetApp)){// 目标
            List<BiddocappsModel> list = (List<BiddocappsModel>) object;
            for (BiddocappsModel bean : list) {
                array.put(bean.getTid());
            }
            return array;
        }else if (approveType.equals(ApproveAllHelper2.expenseApp)){ // 费用报销
            List<ExpenseApprove> list = (List<ExpenseApprove>) object;
            for (ExpenseApprove bean : list) {
                array.put(bean.getTid());
            }
            return array;
        }else if(approveType.equals(ApproveAllHelper2.purchase)){//物资申请
            List<ProcurementApprovedModel> list = (List<ProcurementApprovedModel>)object;
            for(ProcurementApprovedModel bean : list){
                array.put(bean.getTid());
            }
        }else if(approveType.equals(ApproveAllHelper2.purchaseReq)){//采购申请
            // purchaseReq uses getTids, one value per bean, and has no message branch, so
            // submitApprove cannot approve it.
            List<PurchasingRequisitionModel> list = (List<PurchasingRequisitionModel>)object;
            for(PurchasingRequisitionModel bean : list){
                array.put(bean.getTids());
            }
        }
        // Reached by the fall-through branches and by any unmatched type. For an unmatched type
        // the array stays empty, so the request still goes out, with "[]".
        return array;
    }

    /**
     * 会签
     */
    public void countersign(Context activity, String tid, String docId, String memo, String busid, int type) {
        // Sends one countersign decision for a single document: type 31 approves and 32 rejects.
        // The signer is read from the login session, and the only reply reported is code "0", as
        // appDocsSuccess.
        String url = "";
        // Reads token and docEmp from the login session store. Only the value under the "docemp"
        // key is used below.
        Map<String, String> map = CookieTool.getValues(activity, CookieTool.SessionKeys.login, new String[]{
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});

        RequestParams params = new RequestParams();
        // The countersigner is the logged-in user taken from the session, not a parameter.
        params.add("approver", map.get("docemp"));// 加签人
        params.add("docid", docId);// 流水号
        params.add("tid", tid);// id
        params.add("tid", tid);// id
        params.add("memo", memo);// 备注
        // busid is forwarded as the caller passes it.
        params.add("busid", busid);// 业务类型
        // 31 selects the countersign-approve endpoint.
        if (31 == type) {// 会签审批
            url = UrlBuilder.getInstance().buildUrl(activity, "/app/tdl/countersignapprove");
        } else if (32 == type) {// 会签驳回
            // 32 selects the countersign-reject endpoint.
            url = UrlBuilder.getInstance().buildUrl(activity, "/app/tdl/countersignrej");

        } else {// 默认
            // Any other type leaves the URL empty, and the post is still attempted.
            url = "";
        }
        // Uses the Context parameter, which hides the activity field, both to build the URL and to
        // get the shared client.
        AsyncHttpController.getInstance(activity).post(activity, url, params, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String code = ((JSONObject) object).getString("code");
                    // Both type 31 and type 32 report appDocsSuccess on code "0". No other code is
                    // passed on.
                    if ("0".equals(code)) {
                        resultListener.onResult(appDocsSuccess);
                    }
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
     * 验证费用超出预算情况
     */
    public void validateBudget(Context activity, Object approveList) {
        // Asks the server whether the selected items exceed their budget before approval. The
        // reply sets validBudget and reports through the listener, or opens the approver picker on
        // code "2".
        String url = UrlBuilder.getInstance().buildUrl(activity, "/app/tdl/validbudget");
        RequestParams params = new RequestParams();
        // Also rebuilds docIds, although no docids are sent from here.
        JSONArray jsonArray = buildIdArray(approveList);
        // For timesheetEmp the ids go in "emp" with type "emp". For every other type they go in
        // "tid" and the other fields are sent empty.
        if (TextUtils.equals(ApproveAllHelper2.timesheetEmp, approveType)) {
            params.add("type", "emp");
            params.add("tid", "");
            params.add("emp", jsonArray.toString());
        } else {
            params.add("type", "");
            // Example: tids 11 and 12 give tid="[11,12]", type="" and emp="".
            params.add("tid", jsonArray.toString());
            params.add("emp", "");
        }
        // Clears the static current TipDialog reference before the request is sent.
        TipDialog.currentDialog = null;
        AsyncHttpController.getInstance(activity).post(activity, url, params, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String code = ((JSONObject) object).getString("code");
                    // Code "20" arms validBudget "0" for the next submitApprove and reports
                    // appDocsSuccessCode20. Nothing is resubmitted from here.
                    if(TextUtils.equals("20",code)) { // 超出费用调节的处理方式
                        validBudget = "0";
                        resultListener.onResult(appDocsSuccessCode20);
                    }else if ("5".equals(code)) {
                        // Code "5" is reported as appDocsFailedCode5, and validBudget is not
                        // changed.
                        resultListener.onResult(appDocsFailedCode5);
                    } else if (TextUtils.equals("8", code)) { // 提示超出限制/项目冻结/费用预算
                        // Code "8" also arms validBudget "0", but here it only reports
                        // appDocsSuccessCode8. The approval itself waits for the caller's next
                        // submitApprove.
                        validBudget = "0";
                        resultListener.onResult(appDocsSuccessCode8);
                    } else if (TextUtils.equals("10", code)) { // 工时表工时异常
                        // Code "10" is reported as appDocsFailedCode10.
                        resultListener.onResult(appDocsFailedCode10);
                    } else if ("2".equals(code)) { // 选择下一审批人
                        // Same approver parsing as in submitApprove: all appgroups entries across
                        // "datas" are flattened into one list.
                        ArrayList<ApproverInfo> listData = new ArrayList<>();
                        JSONArray datasArray = ((JSONObject) object).getJSONArray("datas");
                        for (int i = 0; i < datasArray.length(); i++) {
                            JSONObject jsonObject = datasArray.getJSONObject(i);
                            JSONArray appgroupsArray = jsonObject.getJSONArray("appgroups");
                            for(int k = 0; k < appgroupsArray.length(); k++){
                                ApproverInfo approverInfo = new ApproverInfo();
                                JSONObject appgroupsObj = appgroupsArray.getJSONObject(k);
                                String approverName = appgroupsObj.getString("approver");
                                String nameCn = appgroupsObj.getString("name");
                                approverInfo.setApprover(approverName);
                                approverInfo.setName(nameCn);
                                listData.add(approverInfo);
                            }
                        }
                        // The picker opens only when at least one approver was parsed. Otherwise
                        // nothing is reported.
                        if (listData.size() > 0) {
                            // Uses the activity field rather than the Context parameter, because
                            // startActivityForResult needs an Activity.
                            Intent intent = new Intent(ApproveAllHelper2.this.activity, SelectApproverActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putParcelableArrayList("data", listData);
                            intent.putExtras(mBundle);
                            intent.putExtra("NNUM", 1);
                            ApproveAllHelper2.this.activity.startActivityForResult(intent,
                                    6);
                        }
                    }
                } catch (Exception e) {
                    // Parse or listener errors are printed only. A code "0" reply also falls
                    // through every branch with no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        });
    }

    /**
     * 回调设值
     */
    public void setResultListener(ResultListener listener) {
        // Replaces any earlier listener. Only one listener is held per helper.
        this.resultListener = listener;
    }

    /**
     * Receives one of the string constants above as an Object, so implementations compare it
     * against those constants.
     */
    public interface ResultListener {

        /**
         * Called on the thread that the HTTP client uses for HaiResponseHandler callbacks.
         */
        void onResult(Object obj);

    }
}
