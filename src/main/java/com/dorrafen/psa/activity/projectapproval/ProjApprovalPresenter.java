/*
 * Holds the state of one project-approval form and turns user actions into requests. init must run
 * first: it fills the lookup lists, reads the date format and the stored create-project flag, then
 * copies intent extras. It seeds form fields from a template only for a new document, one whose
 * docId is empty, and fillFromDetail later overwrites those fields from a loaded detail. Reads
 * (detail, customer groups, next page) go through ProjApprovalApi and return as EventBus events.
 * Writes (save, submit, delete and the workflow actions) go through ApiRequestSender to the
 * ResponseCallback given at construction, each tagged "POST_SUCCESS" and parsed as
 * DataModel<LoanDocListModel>.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.SetprojProjtemplatelistModel;
import com.dorrafen.psa.model.SetprojaDetailModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjApprovalPresenter {
    private Activity activity;
    private ProjApprovalApi api;
    /**
     * Every write request here passes this same callback and the same tag, so actionCode is the
     * field that records which action was last sent.
     */
    public ResponseCallback callback;
    public SetProjConfigModel configModel;
    /**
     * Form values that submitProject sends. They stay null until set by the template, by
     * fillFromDetail or by the screen, except firstUndertake, which starts at "0"; tid is also
     * sent by the transfer action.
     */
    public String custGroupCode, custId, projTermsCode,
    contCode, chanceCode, serviceType,manager,isBond,firstUndertake = "0",priority,riskLevel,termsType,enableBudget,
    rating, status, showFlow, tid, showTransfer,projectBillable,budgetMethod,budgetMethodDesc;
    /**
     * projName is set neither from the template nor from the detail here, so the screen must
     * assign it before submitProject.
     */
    public String owner,advisor,holder,director,proLocal,orgCode,workCa,projName;
    public SetprojProjtemplatelistModel projTemplate;
    /**
     * Neither readIntentExtras nor fillFromDetail fills these dates or the note; they must be set
     * by the screen before submitProject sends them.
     */
    public String reqDate, plansDate, planedDate, mustDate, note;
    /**
     * Must be assigned before submitProject, which reads its added and deleted attachment lists
     * without checking it for null.
     */
    public MoreAttachLayoutUtils attachUploader;
    public String docId, dateFormat,isCreatProj;
    public boolean hasExtraFlag;
    /**
     * Holds the type of the last action sent by submitAction or submitProject, and starts empty.
     */
    public String actionCode = "";
    public String actionType;

    /**
     * Action codes passed as type. submitProject acts on "0" and "1", while submitAction acts on
     * "1" through "6", each sending to a different endpoint.
     */
    public String saveType = "0";
    public String submitType = "1";
    public String approveType = "2";
    public String rejectType = "3";
    public String transferType = "4";
    public String batchRejectType = "5";
    public String deleteType = "6";
    /**
     * Sent as "memo" by the transfer action; batch reject sends its text argument as memo instead
     * of this field.
     */
    public String memo ="";

    /**
     * Lookup choices, replaced in init by lists that LookupCache returns under fixed keys, so
     * these initial empty lists matter only before init runs.
     */
    protected List<LookupModel> serviceTypes = new ArrayList<LookupModel>();
    protected List<LookupModel> priorities = new ArrayList<LookupModel>();
    protected List<LookupModel> ratings = new ArrayList<LookupModel>();
    protected List<LookupModel> riskLevels = new ArrayList<LookupModel>();
    protected List<LookupModel> localTypes = new ArrayList<LookupModel>();
    /**
     * Request codes for startActivityForResult; distinct values let the activity's result handler
     * tell which picker returned. openFinder treats reqCustomer (105) specially and loads customer
     * groups over the network instead of opening a screen.
     */
    protected int reqServiceType = 100;
    protected int reqPriority = 101;
    protected int reqRating = 102;
    protected int reqRiskLevel = 103;
    protected int reqLocalType = 104;
    protected int reqCustomer = 105;
    protected int reqFinder = 106;
    protected int reqProjTemplate = 107;
    protected int reqContract = 108;
    protected int reqOwner = 109;
    protected int reqAdvisor = 110;
    protected int reqHolder = 111;
    protected int reqDirector = 112;
    protected int reqDetail = 113;
    protected int reqCustGroup = 114;
    protected int reqPerson = 202;
    protected int reqOrg = 203;
    protected int reqWorkDate = 204;
    public boolean isMqttMsg = false;
    /**
     * readIntentExtras replaces this list with the "listmain" extra, which is null when the intent
     * carries none.
     */
    public List<ModelProjApprovalDetail> mainList = new ArrayList<>();
    /**
     * Taken from the "position" and "total" extras, and 0 when they are absent.
     */
    public int position, totalCount;

    /**
     * loadNextPage sends pageIndex as start and pageSize as limit; nothing here advances
     * pageIndex, so callers change it between pages.
     */
    public int pageIndex = 0;
    public int pageSize = 10;


    public ProjApprovalPresenter(Activity context, ResponseCallback callback) {
        this.activity = context;
        this.callback = callback;
        this.api = new ProjApprovalApi(activity);
    }

    /**
     * Copies extras into fields. Template values are copied only when a template is present and
     * docId is empty, so an existing document keeps them unset until fillFromDetail runs.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            intent.getStringExtra("DETAIL_SIGN");
            // A missing "docid" becomes "" rather than null, so the isEmpty check below treats it
            // as a new document.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            actionType = intent.getStringExtra("type") == null ? "0" : intent.getStringExtra("type");
            projTemplate = (SetprojProjtemplatelistModel) intent.getSerializableExtra("data");
            configModel = (SetProjConfigModel) intent.getSerializableExtra("configModel");
            isMqttMsg = intent.getBooleanExtra("MqttMsg",false);
            mainList = (List<ModelProjApprovalDetail>) intent.getSerializableExtra("listmain");
            position = intent.getIntExtra("position",0);
            totalCount = intent.getIntExtra("total",0);
            if ( projTemplate!= null) {
                if(TextUtils.isEmpty(docId)) {
                    this.custGroupCode = projTemplate.getCustgroupcode();
                    this.custId = projTemplate.getCustid();
                    this.projTermsCode = projTemplate.getProjtermscode();
                    this.contCode = projTemplate.getContcode();
                    this.chanceCode = projTemplate.getChancecode();
                    this.serviceType = projTemplate.getPrjreqservicetype();
                    this.manager = projTemplate.getPrjreqmanager();
                    this.isBond = projTemplate.getPrjreqisbond();
                    this.firstUndertake = projTemplate.getPrjreqfirstundertake();
                    this.priority = projTemplate.getPrjreqpriority();
                    this.rating = projTemplate.getPrjreqrating();
                    this.riskLevel = projTemplate.getPrjreqrisklevel();
                    this.termsType = projTemplate.getProjtermstype();
                    this.enableBudget = projTemplate.getIsenablembudget();
                    this.director = projTemplate.getPrjreqdirector();
                    this.owner = projTemplate.getPrjreqowner();
                    this.advisor = projTemplate.getPrjreqadvisor();
                    this.holder = projTemplate.getPrjreqholder();
                    this.proLocal = projTemplate.getPrjreqprolocal();
                }
            }
        }
    }

    /**
     * Must run before the other methods: dateFormat read here feeds getTodayString, and
     * readIntentExtras sets the docId used by every request. MODE_MULTI_PROCESS asks Android to
     * reload the preferences file if another process changed it.
     */
    public void init(Intent intent) {
        serviceTypes = LookupCache.getInstance(activity).getLookupList("PMSERVICETYPE");
        priorities = LookupCache.getInstance(activity).getLookupList("PMPRIORITY");
        ratings = LookupCache.getInstance(activity).getLookupList("prjrating");
        riskLevels = LookupCache.getInstance(activity).getLookupList("riskLevel");
        localTypes = LookupCache.getInstance(activity).getLookupList("PROLOCAL");

        SharedPreferences config = activity.getSharedPreferences("config", activity.MODE_MULTI_PROCESS);
        dateFormat = config.getString("dateformat", "");


        isCreatProj = CookieTool.getValue(activity,"SETPROJANAME","iscreatproj",activity.MODE_MULTI_PROCESS);

        readIntentExtras(intent);
    }

    /**
     * Formats today with the fixed pattern yyyy-MM-dd, then asks DateUtil to convert it to the
     * user's dateFormat; because that format comes from init, init must have run first.
     */
    public String getTodayString() {
// 获得系统当前时间
        String nowTime = "";
        SimpleDateFormat simpleDateFormat_server = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String currentTime = simpleDateFormat_server.format(curDate);
        //根据时间格式转成当前人员所选择的时间格式
        nowTime = DateUtil.formatDate(activity, currentTime, dateFormat);
        return nowTime;
    }

    /**
     * Copies the form fields from a loaded detail, including the workflow values status, showFlow,
     * tid and showTransfer, which the template path never sets. chanceCode comes from getChanceid
     * here but from getChancecode on the template path.
     */
    public void fillFromDetail(SetprojaDetailModel detailModel) {
        this.custGroupCode = detailModel.getCustgroupcode();
        this.custId = detailModel.getCustid();
        this.projTermsCode = detailModel.getProjtermscode();
        this.contCode = detailModel.getContcode();
        this.chanceCode = detailModel.getChanceid();
        this.serviceType = detailModel.getPrjreqservicetype();
        this.manager = detailModel.getPrjreqmanager();
        this.isBond = detailModel.getPrjreqisbond();
        this.firstUndertake = detailModel.getPrjreqfirstundertake();
        this.priority = detailModel.getPrjreqpriority();
        this.rating = detailModel.getPrjreqrating();
        this.riskLevel = detailModel.getPrjreqrisklevel();
        this.termsType = detailModel.getProjtermstype();
        this.enableBudget = detailModel.getIsenablembudget();
        //从详情里面拿到流转状态等内容
        this.status = detailModel.getStatus();
        this.showFlow = detailModel.getShowflow();
        this.tid = detailModel.getTid();
        this.showTransfer = detailModel.getShowtransfer();
        this.projectBillable = detailModel.getProjectbillable();
        this.budgetMethod = detailModel.getBudgetmethod();
        this.budgetMethodDesc = detailModel.getBudgetmethoddesc();
        this.owner = detailModel.getPrjreqowner();
        this.director = detailModel.getPrjreqdirector();
        this.advisor = detailModel.getPrjreqadvisor();
        this.holder = detailModel.getPrjreqholder();
        this.proLocal = detailModel.getPrjreqprolocal();
        this.orgCode = detailModel.getOrgcode();
        this.workCa = detailModel.getWorkca();
    }

    /**
     * Requests the current document's detail with type "0". The reply arrives as a DETAIL_LIST or
     * DETAIL_CODE1 event from loadDetailList, and docId must already be set by init.
     */
    public void requestDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, api.findDetailUrl,"docid", docId, "type","0");
        api.loadDetailList(url);
    }

    /**
     * Sends one workflow action for the current document, with a fixed endpoint for each type. "6"
     * goes to deleteUrl and "1" to unsubmitUrl. "2" goes to submitListUrl with nextapp, and "3" to
     * cancelUrl with nextapp as "desc". "4" goes to approveUrl, and "5" to rejectUrl with nextapp
     * as "memo". Any other type, such as "0", sends nothing but still sets actionCode.
     */
    public void submitAction(String type, String nextapp){

        this.actionCode = type;
        if (deleteType.equals(type)){
            String url = api.deleteUrl;
            LinkedHashMap<String, String> map = CommonUtils.toMap("docid", docId);
            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean request = RequestBean.create();
            request.setParams(map);
            request.setTag("POST_SUCCESS");
            sender.sendRequestWithParams(url, request, callback,
                    new TypeToken<DataModel<LoanDocListModel>>() {}.getType());
        } else if (submitType.equals(type)) {
            String url = api.unsubmitUrl;
            LinkedHashMap<String, String> map = CommonUtils.toMap("docid",docId);
            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean request = RequestBean.create();
            request.setParams(map);
            request.setTag("POST_SUCCESS");
            sender.sendRequestWithParams(url, request, callback,
                    new TypeToken<DataModel<LoanDocListModel>>() {}.getType());
        } else if (approveType.equals(type)) {
            String url = api.submitListUrl;
            LinkedHashMap<String, String> map = CommonUtils.toMap("docid", docId, "nextapp", nextapp);
            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean request = RequestBean.create();
            request.setParams(map);
            request.setTag("POST_SUCCESS");
            sender.sendRequestWithParams(url, request, callback,
                    new TypeToken<DataModel<LoanDocListModel>>() {}.getType());
        } else if (rejectType.equals(type)) {
            String url = api.cancelUrl;
            LinkedHashMap<String, String> map = CommonUtils.toMap("docid", docId,  "desc", nextapp);
            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean request = RequestBean.create();
            request.setParams(map);
            request.setTag("POST_SUCCESS");
            sender.sendRequestWithParams(url, request, callback,
                    new TypeToken<DataModel<LoanDocListModel>>() {}.getType());
        } else if (transferType.equals(type)) {

            String url = api.approveUrl;
            // reqid is sent as JSON text: docId "D1" and projTermsCode "T1" give
            // {"reqid":"D1","projtempid":"T1"}. org.json removes a key whose value is null, so a
            // null projTermsCode leaves only reqid.
            JSONObject jsreqid = new JSONObject();
            try {
                jsreqid.put("reqid", docId);
                jsreqid.put("projtempid", projTermsCode);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // memo here is the field, not the text argument; tid must already be filled by
            // fillFromDetail.
            LinkedHashMap<String, String> map = CommonUtils.toMap("reqid", jsreqid.toString(), "memo", memo, "tid", tid,  "nextapp", nextapp);
            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean request = RequestBean.create();
            request.setParams(map);
            request.setTag("POST_SUCCESS");
            sender.sendRequestWithParams(url, request, callback,
                    new TypeToken<DataModel<LoanDocListModel>>() {}.getType());
        }else if (batchRejectType.equals(type)){
            // 将当前单据的reqid、projtempid放到一个新的JSONArray中
            JSONArray jsreqids = new JSONArray();
            // The array holds only the current document, so with the values above reqids becomes
            // [{"reqid":"D1","projtempid":"T1"}].
            JSONObject jsreqid = new JSONObject();
            try {
                jsreqid.put("reqid", docId);
                jsreqid.put("projtempid", projTermsCode);
                jsreqids.put(jsreqid);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = api.rejectUrl;
            LinkedHashMap<String, String> map = CommonUtils.toMap("memo", nextapp,"reqids",jsreqids.toString());
            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean request = RequestBean.create();
            request.setParams(map);
            request.setTag("POST_SUCCESS");
            sender.sendRequestWithParams(url, request, callback,
                    new TypeToken<DataModel<LoanDocListModel>>() {}.getType());
        }
    }

    /**
     * With reqCustomer, customer groups are loaded through api and the answer comes back as a
     * CUSTOMER_LIST event, not an activity result. Every other request code opens FinderActivity
     * with the current customer, group, project template and document, and its result returns
     * under that requestCode.
     */
    public void openFinder(String sign, String select, int requestCode) {
        if (reqCustomer == requestCode) {
            String url = UrlBuilder.getInstance().buildUrlWithToken(activity, api.custGroupListUrl);
            api.loadCustomers(url);
        } else {
            Intent intent = new Intent(activity, FinderActivity.class);
            intent.putExtra("sign", sign);
            intent.putExtra("select", select);
            intent.putExtra("customer", custId);
            intent.putExtra("company", custGroupCode);
            intent.putExtra("projid",projTermsCode);
            intent.putExtra("docid", docId);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The lookups list is cast to Serializable, so it must be a serializable List such as
     * ArrayList or the cast throws; the screen's result returns under requestCode.
     */
    public void openCustomerLookup(List<LookupModel> lookups, String cache, int requestCode) {
        Intent intent = new Intent(activity, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) lookups);
        bundle.putString("cache", cache);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Saves ("0") or submits ("1") the whole form with attachments through uploadFiles; any other
     * type leaves url as "" but still sends. Deleted attachment ids go as a JSON array in
     * "photoid", so ids a and b give ["a","b"]. New files go under the "photo" part, and nextapp
     * is always sent empty here.
     */
    public void submitProject(String type, String optionalFields) {
        this.actionCode = type;

        String url = "";
        if (saveType.equals(type)) {
            url = api.saveUrl;
        } else if (submitType.equals(type)) {
            url = api.submitUrl;
        }

        ArrayList<File> list_add = attachUploader.getAddAttachList();
        List<String> delList = attachUploader.getDeleteAttachList();

        JSONArray photoids = new JSONArray();
        // A null or empty delete list leaves photoids empty, so "photoid" is sent as "[]".
        if(delList!= null && delList.size()>0) {
            for (int i = 0; i < delList.size(); i++) {
                photoids.put(delList.get(i));
            }
        }


        // wxfile comes from a static value on MoreAttachLayout rather than from attachUploader,
        // while optionalFields is passed through unchanged from the caller.
        LinkedHashMap<String, String> formMap = CommonUtils.toMap("nextapp", "", "docid",
               docId, "custgroupcode",custGroupCode,"custid",custId,"projtermscode",projTermsCode,"contcode",contCode,"chancecode", chanceCode,
                "projname", projName ,  "prjreqservicetype"
                , serviceType, "prjreqreqdate", reqDate, "prjreqmanager", manager, "prjreqplansdate"
                , plansDate, "prjreqplanedate", planedDate, "mustdate", mustDate,"prjreqisbond", isBond,
                "prjreqfirstundertake", firstUndertake, "prjreqpriority", priority, "prjreqrating", rating,"prjreqrisklevel", riskLevel , "prjreqnote",
                note, "photoid", photoids.toString(),"prjreqowner",owner,"prjreqholder",holder,"prjreqadvisor",advisor,"prjreqdirector",director
                ,"prjreqprolocal",proLocal,"orgcode",orgCode,"workca",workCa,"optionalfields", optionalFields,"wxfile", MoreAttachLayout.getWXFile());

        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean request = RequestBean.create();
        request.setParams(formMap);
        request.setTag("POST_SUCCESS");
        sender.uploadFiles(url, request, callback,
                new TypeToken<DataModel<LoanDocListModel>>() {
                }.getType(), "photo", list_add);
    }

    /**
     * Requests the page at pageIndex holding pageSize rows; the reply arrives as an APPROVAL_LIST
     * event carrying the server total.
     */
    public void loadNextPage() {
        api.loadProjApprovalPage(pageIndex, pageSize);
    }
}
