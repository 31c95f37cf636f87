/*
 * Drives a project-approval detail screen that walks through a list of pending requests one at a
 * time. readIntent takes the list, the current position, the request id and the total from the
 * launching activity. loadLookups should run before loadDetail so that raw codes can be turned
 * into labels. loadDetail and loadTrail fetch data over HTTP and hand results to the screen as
 * EventBus DataSyncEvents, each tagged with a code. Approve and reject go through a comment dialog
 * into submit; its response either opens an approver picker or removes the handled item and moves
 * on, fetching another page when the local list runs out. Fields filled by loadDetail (tid,
 * hasWbs, estimateType, projDesc, showTransfer, projTempId) are read later by click handling,
 * submit, updateButtons and openTransfer.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.Approve_TrailBean;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.activity.projectapproval.ModelProjApprovalDetail;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestCallback so that loadList can register this presenter with the HTTP controller
 * and receive onError when a request fails.
 */
public class ProjApprovalDetailPresenter implements RequestCallback {

    protected Context context;
    protected int total;
    /**
     * Holds the truncated int millisecond time of the last click that isClickAllowed let through;
     * 0 until the first allowed click.
     */
    protected int lastClickTime = 0;
    /**
     * Index into approvalList of the request being shown. After an item is removed it stays the
     * same, so the following item moves into that slot.
     */
    protected int position;
    /**
     * Paging offset for loadList; updateButtons sets it to the current list size before asking for
     * the next page.
     */
    protected int pageStart = 0;
    protected int pageSize = 12;
    protected boolean fromMqtt;
    /**
     * readIntent replaces this with the list from the intent, which can be null when the extra is
     * absent; updateButtons checks for that case.
     */
    protected List<ModelProjApprovalDetail> approvalList = new ArrayList<>();
    protected List<ModelProjApprovalDetail> backupApprovalList = new ArrayList<>();
    /**
     * Comment text from the last submit, read from the dialog input, or empty when there is none.
     */
    protected String memo = "";

    protected String reqId;
    private String setProjAppsUrl;
    protected AsyncHttpController httpManager;
    protected BottomButtonBar buttonBar;
    protected LinearLayout buttonLayout;
    protected PullToRefreshLayout refreshLayout;
    /**
     * Read from the "config" preferences by readIntent, with an empty default, and passed to every
     * DateUtil.formatDate call.
     */
    protected String dateFormat;
    /**
     * These lookup lists stay empty until loadLookups fills them; loadDetail uses them to turn raw
     * codes into display labels.
     */
    protected List<LookupModel> bustypeLookups = new ArrayList<>();
    protected List<LookupModel> addressLookups = new ArrayList<>();
    protected List<LookupModel> priorityLookups = new ArrayList<>();
    protected List<LookupModel> impgradeLookups = new ArrayList<>();
    protected List<LookupModel> riskLookups = new ArrayList<>();
    /**
     * Set by loadDetail and sent with the request id in submit.
     */
    protected String projTempId;
    protected String detailTid;
    protected DialogHelper approveHelper;
    private String detailUrl, approveUrl, rejectUrl;
    /**
     * Event codes that tell the screen which kind of DataSyncEvent it has received: detail,
     * load-more click, approve/reject done, or trail.
     */
    int detailRefreshCode = 545;
    int addMoreCode = 546;
    int rejectDoneCode = 547;
    int trailRefreshCode = 548;
    protected String tid;
    /**
     * approveCode and rejectCode select both the endpoint and the parameter layout in submit.
     */
    protected int approveCode = 100;
    private int rejectCode = 101;
    /**
     * "1" routes estimated cost and profit to the basic-estimate screens; any other value routes
     * them to the standard-estimate screens.
     */
    protected String estimateType;
    /**
     * "0" opens the non-WBS detail screens and "1" opens the WBS main screen; the two checks are
     * written so that any other value opens neither.
     */
    protected String hasWbs;
    protected String projDesc;
    protected String showTransfer;
    protected String userDefinedId;
    protected String userDefinedType;
    protected String propertyName;

    public ProjApprovalDetailPresenter(Context context) {
        this.context = context;
        setProjAppsUrl = "/app/tdl/setprojapps";
        detailUrl = "/app/tdl/setprojdetail";
        approveUrl = "/app/tdl/appsetproj";
        rejectUrl = "/app/tdl/rejsetproj";
    }

    /**
     * Each list is fetched by its lookup category name from the shared LookupCache.
     */
    public void loadLookups() {
        bustypeLookups = LookupCache.getInstance(context).getLookupList("PMSERVICETYPE");
        addressLookups = LookupCache.getInstance(context).getLookupList("PROLOCAL");
        priorityLookups = LookupCache.getInstance(context).getLookupList("PMPRIORITY");
        impgradeLookups = LookupCache.getInstance(context).getLookupList("prjrating");
        riskLookups = LookupCache.getInstance(context).getLookupList("riskLevel");
    }

    public void loadDetail() {

        // buildUrlWithToken can return an empty URL, in which case nothing is requested and no
        // event is posted.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, detailUrl, "reqid", reqId);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        httpManager = AsyncHttpController.getInstance(context);
        httpManager.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object obj) {

            }

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    // Only code "2" is handled as success; any other code leaves the screen
                    // unchanged.
                    String code = ((JSONObject) obj).getString("code");
                    if ("2".equals(code)) {
                        // Parses the whole response with Gson into a DataModel, using a TypeToken
                        // so that the generic item type is kept.
                        List<ModelProjApprovalDetail> listDetails = ((DataModel<ModelProjApprovalDetail>) JsonUtil
                                .fromJson(obj.toString(), new TypeToken<DataModel<ModelProjApprovalDetail>>() {
                                }.getType())).getDatas();
                        // Only the first element is used. An empty "datas" array posts no event
                        // and leaves the current detail as it is.
                        if (listDetails.isEmpty()) {
                            return;
                        }
                        ModelProjApprovalDetail detail = listDetails.get(0);
                        // Resolves each stored code to its label through the matching lookup list
                        // loaded by loadLookups.
                        String bustype = LookupCache.getLookupValue(context, bustypeLookups, detail.getCategory());
                        String address = LookupCache.getLookupValue(context, addressLookups, detail.getAddress());
                        String priority = LookupCache.getLookupValue(context, priorityLookups, detail.getPriority());
                        String impgrade = LookupCache.getLookupValue(context, impgradeLookups, detail.getImpgrade());
                        String risk = LookupCache.getLookupValue(context, riskLookups, detail.getRisk());

                        // Dates are formatted with the pattern that readIntent read from
                        // preferences.
                        String sDate = DateUtil.formatDate(context, detail.getSdate(), dateFormat);
                        String eDate = DateUtil.formatDate(context, detail.getEdate(), dateFormat);
                        String reqDate = DateUtil.formatDate(context, detail.getReqdate(), dateFormat);
                        String projDate = DateUtil.formatDate(context, detail.getSetdate(), dateFormat);

                        // detail and listDetails.get(0) are the same object, so these setters fill
                        // in the display fields of the item that is posted below.
                        projTempId = listDetails.get(0).getProjtempid();
                        detailTid = listDetails.get(0).getTid();
                        listDetails.get(0).setBustypeValue(bustype);
                        listDetails.get(0).setAddressValue(address);
                        listDetails.get(0).setPriorityValue(priority);
                        listDetails.get(0).setImpgradeValue(impgrade);
                        listDetails.get(0).setRiskValue(risk);
                        listDetails.get(0).setSdateValue(sDate);
                        listDetails.get(0).setEdateValue(eDate);
                        listDetails.get(0).setReqdateValue(reqDate);
                        listDetails.get(0).setSetprojdateValue(projDate);

                        // These values are kept in fields because the click listener, openDetail,
                        // updateButtons and openTransfer read them after this callback has
                        // returned.
                        projDesc = detail.getProjdesc();
                        hasWbs = detail.getHaswbs();
                        estimateType = detail.getEstimatetype();
                        tid = detail.getTid();
                        showTransfer = detail.getShowtransfer();

                        EventBus.getDefault().post(new DataSyncEvent(listDetails, detailRefreshCode, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches one page of pending approvals at pageStart/pageSize and appends it to approvalList.
     * If the item at position now exists and has a request id, the bottom bar is reset to show
     * only the "next" button.
     */
    public void loadList() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, setProjAppsUrl, "start", "" + (pageStart),
                "limit", "" + (pageSize));
        if (TextUtils.isEmpty(url)) {
            return;
        }
        httpManager = AsyncHttpController.getInstance(context);
        // Registers this presenter so that a failed request ends the pull-to-refresh load-more
        // state in onError().
        httpManager.setSessionListener(this);
        httpManager.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object obj) {

            }

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).getString("code");
                    if ("2".equals(code)) {
                        // total is refreshed from the server's count; updateButtons compares it
                        // with the list size to decide whether more pages exist.
                        total = Integer.parseInt(((JSONObject) obj).optString("total"));
                        JSONArray array = ((JSONObject) obj).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            // Copies the fastjson result into a new ArrayList so that it can be
                            // appended to approvalList.
                            List<ModelProjApprovalDetail> list = new ArrayList<>(JSON.parseArray(array.toString(), ModelProjApprovalDetail.class));
                            if (list.size() == 0) {
                                return;
                            }
                            approvalList.addAll(list);
                            // The page that arrived may still not reach position, in which case no
                            // button is shown.
                            if (position >= approvalList.size()) {
                                return;
                            }

                            String currId = approvalList.get(position).getReqid();
                            if (TextUtils.isEmpty(currId)) {
                                return;
                            }

                            // Clears the bar before adding the "next" button (id 7) so that
                            // buttons are not duplicated.
                            buttonLayout.removeAllViews();
                            buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run before the load methods, since it sets reqId, dateFormat, the dialog helper and the
     * list state. context must be an ActivityProjApprovalDetail because of the cast below.
     */
    public void readIntent() {
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");

        Intent intent = ((ActivityProjApprovalDetail) context).getIntent();

        if (intent == null) {
            return;
        }

        // A missing "reqid" extra becomes an empty string rather than null.
        reqId = intent.getStringExtra("reqid") != null ? intent.getStringExtra("reqid") : "";
        approvalList = (List<ModelProjApprovalDetail>) intent.getSerializableExtra("listmain");
        // A missing position defaults to 0, the first item of the list.
        position = intent.getIntExtra("position", 0);
        total = intent.getIntExtra("total", 0);
        fromMqtt = intent.getBooleanExtra("MqttMsg", false);

        approveHelper = DialogHelper.getInstance();
        propertyName = ResourceCache.getInstance(context).getLocalizedString(R.string.Proj_Property);
    }

    /**
     * Fetches the approval trail for reqId and posts it as Approve_TrailBean items with
     * trailRefreshCode.
     */
    public void loadTrail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/apptrack", "reqid", reqId);

        httpManager = AsyncHttpController.getInstance(context);
        httpManager.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object obj) {

            }

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).getString("code");
                    if ("2".equals(code)) {
                        List<Approve_TrailBean> beanList = new ArrayList<>();
                        JSONArray array = ((JSONObject) obj).getJSONArray("datas");

                        Approve_TrailBean oBean;
                        JSONObject object;
                        for (int i = 0; i < array.length(); i++) {
                            oBean = new Approve_TrailBean();
                            object = array.getJSONObject(i);
                            // action, actiontime and empname are required: a missing key throws
                            // JSONException, which ends the whole parse, so no trail event is
                            // posted.
                            oBean.setAction(object.getString("action"));
                            oBean.setActiontime(object.getString("actiontime"));
                            // memo is read in its own try, so a row without it is still added with
                            // memo left unset.
                            try {
                                oBean.setMemo(object.getString("memo"));
                            } catch (Exception e) {
                                // memo is optional
                            }
                            oBean.setEmpname(object.getString("empname"));
                            beanList.add(oBean);
                        }

                        EventBus.getDefault().post(new DataSyncEvent(beanList, trailRefreshCode, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dispatches taps by view id. The estimate entries use estimateType and hasWbs from
     * loadDetail, so they open nothing useful until a detail has loaded.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int priority;
            switch (v.getId()) {
                case R.id.rll_addmore:
                    // Posts a null payload; the screen reacts only to addMoreCode.
                    EventBus.getDefault().post(new DataSyncEvent(null, addMoreCode, 0));
                    break;
                case R.id.ll_property:
                    UserDefinedDetailActivity.startWithOaUuid(context, reqId, propertyName, userDefinedId,
                            userDefinedType, UserDefinedDetailActivity.TYPE_PROJAPPROVE_PROPERTY);
                    break;
                case R.id.rll_estincome:
                    openDetail(100, 100);
                    break;
                case R.id.rll_estcost:
                    // Example: estimateType "1" gives openDetail(200, 104), which opens the basic
                    // estimate; any other value gives (300, 101), the standard estimate.
                    if ("1".equals(estimateType)) {
                        openDetail(200, 104);
                    } else {
                        openDetail(300, 101);
                    }
                    break;
                case R.id.rll_estprofit:
                    // A null hasWbs also passes this check, because "0".equals(null) is false.
                    if (!"0".equals(hasWbs)) {
                        priority = "1".equals(estimateType) ? 104 : 101;
                        ActivityProfitWBSList.openWbsList(context, reqId, "", projDesc, priority);
                    }
                    break;

            }
        }
    };

    @Override
    public void onError(Object failedReason) {
        // Ends the load-more state with 1, the same value the product presenter passes on failure;
        // that presenter passes 0 on the other paths.
        refreshLayout.loadMoreComplete(1);
    }

    /**
     * Debounced through isClickAllowed. Confirming the dialog submits an approval with an empty
     * next approver.
     */
    public void confirmApprove() {
        if (isClickAllowed()) {
            approveHelper.showCommentDialog(context, null, null, null, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // submit reads the comment through approveHelper.getInputText() before the
                    // dialog is dismissed on the next line.
                    submit("", approveCode);
                    approveHelper.dismissDialog();
                }
            }, false, true);
        }
    }

    /**
     * With hasWbs "0", priority picks the screen and the fixed codes 104 and 101 are passed, not
     * refreshCode. With "1", every priority opens the WBS main screen with refreshCode. Any other
     * value opens nothing. Example: openDetail(300, 101) with hasWbs "0" opens the standard
     * estimate.
     */
    public void openDetail(int priority, int refreshCode) {
        if ("0".equals(hasWbs)) {
            switch (priority) {
                case 100:
                    ActivityProjApprovalProduct.start(context, reqId, "", projDesc);
                    break;
                case 200:
                    ActivityBasicEstimateDetail.openDetail(context, reqId, "", projDesc, 104);
                    break;
                case 300:
                    ActivityStandardEstimateDetail.openDetail(context, reqId, "", projDesc, 101);
                    break;
            }
        } else if ("1".equals(hasWbs)) {
            ActivityProjApprovalWBSMain.start(context, reqId, "", projDesc, refreshCode);
        }
    }

    /**
     * Switches reqId to the item at position and reloads the detail. A null list, an out-of-range
     * position or an empty id leaves the current detail in place.
     */
    public void loadCurrentItem() {
        if (approvalList == null) {
            return;
        }
        if (position < approvalList.size()) {
            String currId = approvalList.get(position).getReqid();
            if (TextUtils.isEmpty(currId)) {
                return;
            }
            reqId = approvalList.get(position).getReqid();
            loadDetail();
        }
    }

    public void confirmReject() {
        if (isClickAllowed()) {
            approveHelper.showCommentDialog(context, null, null, null, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    submit("", rejectCode);
                    approveHelper.dismissDialog();
                }
            }, false, true);
        }
    }

    /**
     * Posts an approval or rejection for reqId. Approve sends a single JSON object as "reqid"
     * together with "nextapp". Reject sends a one-element array as "reqids". Example: reqId "A"
     * with projTempId "B" gives reqid={"reqid":"A","projtempid":"B"} or
     * reqids=[{"reqid":"A","projtempid":"B"}].
     */
    public void submit(String approver, int requestCode) {
        String url;
        if (requestCode == approveCode) {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, approveUrl);
        } else {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, rejectUrl);
        }
        // Unlike the other loaders, this checks only for null, not for an empty string.
        if (url == null) {
            return;
        }

        RequestParams requestParams = new RequestParams();

        JSONArray jsonArray = new JSONArray();
        JSONObject object = new JSONObject();

        try {
            object.put("reqid", reqId);
            object.put("projtempid", projTempId);
            jsonArray.put(object);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (approveHelper.getInputText() != null) {
            memo = approveHelper.getInputText();
        } else {
            memo = "";
        }

        requestParams.add("memo", memo);
        if (requestCode == approveCode) {
            requestParams.add("nextapp", approver);
            requestParams.add("reqid", object.toString());
        } else {
            requestParams.add("reqids", jsonArray.toString());
        }

        Log.i("tag", "requestParams==" + requestParams);
        httpManager = AsyncHttpController.getInstance(context);
        httpManager.post(context, url, requestParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object obj) {

            }

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).getString("code");
                    // Code "2" is treated as a request for the next approver; code "0" as
                    // completion. Any other code does nothing.
                    if ("2".equals(code)) {

                        List<ApproverInfo> approverInfos = new ArrayList<>();
                        JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                        // Gathers the approvers from every "appgroups" array across all entries in
                        // "datas" into one flat list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray array = jsonArray.getJSONObject(i).getJSONArray("appgroups");
                            for (int j = 0; j < array.length(); j++) {
                                ApproverInfo info = new ApproverInfo();
                                JSONObject object = array.getJSONObject(j);
                                String approver = object.optString("approver");
                                String name = object.optString("name");
                                info.setApprover(approver);
                                info.setName(name);
                                approverInfos.add(info);
                            }
                        }
                        // Only a non-empty list opens the picker, started for result with request
                        // code 6. The cast works because putParcelableArrayList takes an ArrayList
                        // of Parcelable.
                        if (approverInfos.size() > 0) {
                            Intent intent = new Intent(context, SelectApproverActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverInfos);
                            intent.putExtras(bundle);
                            intent.putExtra("NNUM", 1);
                            ((ActivityProjApprovalDetail) context).startActivityForResult(intent, 6);
                            // 打开下个审批人界面
                        }

                    } else if ("0".equals(code)) {
                        // Posted for both approve and reject once the server reports completion.
                        EventBus.getDefault().post(new DataSyncEvent(null, rejectDoneCode, 0));
                        // When the screen was opened from an MQTT message, the list is not
                        // advanced.
                        if (!fromMqtt) {
                            updateButtons(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 下一条
    public void updateButtons(boolean isClear) {
        // isClear true rebuilds the action buttons for the loaded detail. isClear false drops the
        // item just handled and moves to the next one, loads another page, or closes the screen.
        buttonLayout.removeAllViews();
        buttonLayout.setVisibility(View.VISIBLE);

        if (isClear) {
            // tid "0" hides the bar. Otherwise approve (5) and reject (6) are added, and transfer
            // (8) too unless showTransfer is "0".
            if (!"0".equals(tid)) {
                buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!"0".equals(showTransfer)) {
                    buttonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            } else {
                buttonLayout.setVisibility(View.GONE);
            }

        } else {
            // With no list to advance through, the screen broadcasts its simple class name and
            // finishes.
            if (approvalList == null) {
                Intent intent = new Intent();
                intent.setAction(ActivityProjApprovalDetail.class.getSimpleName());
                context.sendBroadcast(intent);
                // finish is posted to the main looper so that it runs on the UI thread even when
                // called from an HTTP callback.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ActivityProjApprovalDetail) context).finish();
                    }
                });
                return;
            }
            // The bounds check keeps remove from throwing and keeps total in step with the list.
            if (approvalList.size() > position) {
                approvalList.remove(position);
                total--;
            }

            // Example: size 3, position 2, total 5 becomes size 2, total 4 after removal. Since 2
            // >= 2 and 2 < 4, pageStart becomes 2 and loadList adds the "next" button when the
            // page arrives.
            if (position >= approvalList.size() && approvalList.size() < total) {
                pageStart = approvalList.size();
                loadList();
            } else if (position >= approvalList.size() && approvalList.size() >= total) {
                Intent intent = new Intent();
                intent.setAction(ActivityProjApprovalDetail.class.getSimpleName());
                context.sendBroadcast(intent);
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ActivityProjApprovalDetail) context).finish();
                    }
                });
            } else if (position < approvalList.size()) {
                // The following item has moved into position, so only the "next" button is shown.
                buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    /**
     * One gate shared by approve, reject and trail reload: a tap on any of them blocks the others
     * for about a second.
     */
    public boolean isClickAllowed() {
        // The cast keeps only the low 32 bits of the time. Both the subtraction and Math.abs work
        // on these truncated ints. Example: allowed taps at truncated times 500 and 1200 differ by
        // 700, so the second tap is blocked.
        int currentTime = (int) System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > 1000) {
            lastClickTime = currentTime; // 更新时间戳
            return true; // 允许操作
        }
        return false; // 防抖阻止操作
    }

    public void reloadTrail() {
        if (isClickAllowed()) {
            loadTrail();
        }
    }

    public void openTransfer() {
        // Uses tid from the last loadDetail.
        TransferChooseNameActivity.start(context, tid, "");
    }

    public void setButtonLayout(LinearLayout linearLayout) {
        this.buttonLayout = linearLayout;
    }

    public void setButtonBar(BottomButtonBar buttonBar) {
        this.buttonBar = buttonBar;
    }
}
