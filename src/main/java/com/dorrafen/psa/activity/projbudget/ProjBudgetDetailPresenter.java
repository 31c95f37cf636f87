/*
 * Drives the approval screen for one project budget request: it loads the request's detail and
 * approval trail, builds approve, reject, transfer and next buttons, and posts approve or reject
 * decisions, stepping through a list of pending requests passed by the launching intent.
 * readIntentExtras comes first, supplying the request id, pending list, position, total and dialog
 * helper; setButtonContainer and setActionBar must be called before update or loadList touch
 * buttons. Loaded data reaches the screen as DataSyncEvent posts, while loadDetail stores the
 * type, task and transfer fields that update and the click listener read later. After a decision,
 * update drops the handled request and either offers the next, pages more from the server, or
 * broadcasts and closes the screen.
 */
package com.dorrafen.psa.activity.projbudget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.projectapproval.ActivityProjApprovalWBSMain;
import com.dorrafen.psa.activity.projectapproval.DataSyncEvent;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.Approve_TrailBean;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.activity.projbudget.ModelProjbudgetDetail;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for project budget detail screen.
 */
public class ProjBudgetDetailPresenter {
    /**
     * Must be an ActivityProjbudgetDetail: readIntentExtras, update and submitApproval cast it to
     * reach the intent, finish and startActivityForResult.
     */
    protected Context context;
    protected AsyncHttpController httpClient;
    protected DialogHelper approveDialog;
    protected BottomButtonBar actionBar;

    /**
     * Pending requests being stepped through; readIntentExtras replaces the empty list from the
     * constructor and may leave it null, which loadSelectedDetail and update check.
     */
    protected List<ModelProjbudgetMainList> mainList;
    protected String dateFormat;
    protected String reqId;
    /**
     * Filled from the first detail record by loadDetail: budgetType picks the drill-down screen,
     * tid and showTransfer pick the buttons in update, and currentTid goes to the transfer screen.
     */
    protected String hasWbs;
    protected String budgetType;
    protected String projId;
    protected String tid;
    protected String currentTid;
    protected String showTransfer;
    protected boolean fromMqtt;
    /**
     * Index in mainList of the request on screen; it stays fixed while handled requests are
     * removed, so the next one shifts into it.
     */
    protected int position;
    /**
     * Server total of pending requests, decremented per handled request and overwritten by each
     * loadList reply.
     */
    protected int totalCount;
    /**
     * Holds the int-truncated time of the last accepted click, as isClickAllowed stores it; starts
     * at 0.
     */
    protected int lastClickTime = 0;
    /**
     * Start index for loadList, set to mainList.size() before fetching the next page.
     */
    protected int pageOffset = 0;
    protected int pageSize = 12;
    protected String memo = "";
    protected String projDesc = "";
    protected LinearLayout buttonContainer;

    int detailLoadedCode = 273;
    int approveSuccessCode = 274;
    int trailLoadedCode = 275;

    /**
     * Not activity results: submitApproval compares against approveRequestCode to choose the
     * endpoint and parameters, so any other value means reject.
     */
    protected int approveRequestCode = 100;
    private int rejectRequestCode = 101;

    private String budgetAppsUrl;
    private String detailUrl;
    private String approveUrl;
    private String rejectUrl;

    /**
     * Endpoint paths are relative and are combined with the token by UrlBuilder at request time.
     */
    public ProjBudgetDetailPresenter(Context context) {
        this.context = context;
        mainList = new ArrayList<ModelProjbudgetMainList>();
        budgetAppsUrl = "/app/tdl/budgetapps";
        detailUrl = "/app/tdl/budgetdetail";
        approveUrl = "/app/tdl/appbudget";
        rejectUrl = "/app/tdl/rejbudget";
    }

    /**
     * Only the first record of datas is used; its request date is formatted into it before the
     * list is posted, and its fields fill the presenter state read by update and the click
     * listener.
     */
    public void loadDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, detailUrl, "reqid", reqId);
        if (TextUtils.isEmpty(url)) return;
        httpClient = AsyncHttpController.getInstance(context);
        httpClient.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        DataModel<ModelProjbudgetDetail> dataModel = (DataModel<ModelProjbudgetDetail>) JsonUtil.fromJson(response.toString(),
                                new TypeToken<DataModel<ModelProjbudgetDetail>>() {}.getType());
                        List<ModelProjbudgetDetail> modelProjbudgetDetails = dataModel.getDatas();
                        ModelProjbudgetDetail m = modelProjbudgetDetails.get(0);
                        String reqDate = DateUtil.formatDate(context, m.getReqdate(), dateFormat);
                        modelProjbudgetDetails.get(0).setReqdateValue(reqDate);

                        hasWbs = m.getHaswbs();
                        budgetType = m.getBudgettype();
                        projDesc = m.getProjdesc();
                        projId = m.getProjid();
                        tid = m.getTid();
                        showTransfer = m.getShowtransfer();
                        // currentTid starts equal to tid; only currentTid is passed to the
                        // transfer screen.
                        currentTid = m.getTid();

                        EventBus.getDefault().post(new DataSyncEvent(modelProjbudgetDetails, detailLoadedCode, 0));
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            }

            @Override
            public void onHaiSuccessOther(Object response) { }
        });
    }

    /**
     * Each trail entry needs action, actiontime and empname; one missing key throws, so no trail
     * is posted at all.
     */
    public void loadTrail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/apptrack", "reqid", reqId);
        httpClient = AsyncHttpController.getInstance(context);
        httpClient.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if (!"2".equals(((JSONObject) response).getString("code"))) return;
                    List<Approve_TrailBean> list = new ArrayList<Approve_TrailBean>();
                    JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                    for (int i = 0; i < datas.length(); i++) {
                        Approve_TrailBean bean = new Approve_TrailBean();
                        JSONObject json = datas.getJSONObject(i);
                        bean.setAction(json.getString("action"));
                        bean.setActiontime(json.getString("actiontime"));
                        // Memo is optional: its absence leaves the bean's memo unset instead of
                        // dropping the entry.
                        try { bean.setMemo(json.getString("memo")); } catch (Exception e) { }
                        bean.setEmpname(json.getString("empname"));
                        list.add(bean);
                    }
                    EventBus.getDefault().post(new DataSyncEvent(list, trailLoadedCode, 0));
                } catch (JSONException e) { e.printStackTrace(); }
            }

            @Override
            public void onHaiSuccessOther(Object response) { }
        });
    }

    /**
     * Missing extras fall back to "", a null list, position 0, total 0 and not-from-MQTT.
     */
    public void readIntentExtras() {
        SharedPreferences shared = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = shared.getString("dateformat", "");

        Intent intent = ((ActivityProjbudgetDetail) context).getIntent();
        if (intent == null) return;
        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        mainList = (List<ModelProjbudgetMainList>) intent.getSerializableExtra("listmain");
        position = intent.getIntExtra("position", 0);
        totalCount = intent.getIntExtra("total", 0);
        fromMqtt = intent.getBooleanExtra("MqttMsg", false);

        // The one dialog helper used by both dialogs; submitApproval reads the typed comment from
        // it.
        approveDialog = DialogHelper.getInstance();
    }

    /**
     * The confirm handler submits before dismissing, so the comment is read while the dialog is
     * still showing; nextapp starts empty.
     */
    public void showApproveDialog() {
        if (!isClickAllowed()) return;
        approveDialog.showCommentDialog(context, null, null, null,
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        submitApproval("", approveRequestCode);
                        approveDialog.dismissDialog();
                    }
                }, false, true);
    }

    /**
     * Same flow as the approve dialog, but rejectRequestCode routes the submit to the reject
     * endpoint.
     */
    public void showRejectDialog() {
        if (!isClickAllowed()) return;
        approveDialog.showCommentDialog(context, null, null, null,
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        submitApproval("", rejectRequestCode);
                        approveDialog.dismissDialog();
                    }
                }, false, true);
    }

    /**
     * Shares the click throttle with the dialogs, so a trail reload right after opening a dialog
     * is ignored.
     */
    public void loadTrailThrottled() {
        if (isClickAllowed()) {
            loadTrail();
        }
    }

    /**
     * Fetches pageSize requests from pageOffset and appends them to mainList; if the current
     * position now holds a request with a reqid, the buttons are replaced by a single Next button.
     */
    public void loadList() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context,budgetAppsUrl, "start", pageOffset + "", "limit", pageSize + "");
        if (TextUtils.isEmpty(url)) return;
        httpClient = AsyncHttpController.getInstance(context);
        httpClient.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        String total = ((JSONObject) response).optString("total");
                        totalCount = Integer.parseInt(total);
                        JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<ModelProjbudgetMainList> responseList = new ArrayList<ModelProjbudgetMainList>(
                                    JSON.parseArray(datas.toString(), ModelProjbudgetMainList.class));
                            if (responseList.size() == 0) return;
                            mainList.addAll(responseList);
                            // The new page may still not reach position, in which case no button
                            // is shown.
                            if (position >= mainList.size()) return;
                            if (TextUtils.isEmpty(mainList.get(position).getReqid())) return;
                            buttonContainer.removeAllViews();
                            actionBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                        }
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            }

            @Override
            public void onHaiSuccessOther(Object response) { }
        });
    }

    /**
     * Switches to the request at position and reloads its detail; a position past the end or a
     * blank reqid does nothing.
     */
    public void loadSelectedDetail() {
        if (mainList == null) return;
        if (position < mainList.size()) {
            if (TextUtils.isEmpty(mainList.get(position).getReqid())) return;
            reqId = mainList.get(position).getReqid();
            loadDetail();
        }
    }

    // Shows the action buttons for the current request, or moves on once it has been handled
    public void update(boolean isrectify) {
        buttonContainer.removeAllViews();
        buttonContainer.setVisibility(android.view.View.VISIBLE);
        // Example: tid "12" and showTransfer "0" give approve and reject only; tid "0" hides the
        // whole bar.
        if (isrectify) {
            if (!"0".equals(tid)) {
                actionBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                actionBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!"0".equals(showTransfer)) {
                    actionBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            } else {
                buttonContainer.setVisibility(android.view.View.GONE);
            }
        } else {
            // With no list there is nothing to step to: a broadcast with action
            // "ActivityProjbudgetDetail" goes out and the activity finishes via a main-thread
            // post.
            if (mainList == null) {
                Intent intent = new Intent();
                intent.setAction("ActivityProjbudgetDetail");
                context.sendBroadcast(intent);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ActivityProjbudgetDetail) context).finish();
                    }
                });
                return;
            }
            // Example: size 3, position 1, total 5 becomes size 2, total 4, and since 1 < 2 the
            // former index 2 is offered through Next.
            if (mainList.size() > position) {
                mainList.remove(position);
                totalCount--;
            }
            // Example: size 2, position 1, total 5 becomes size 1, total 4; 1 >= 1 and 1 < 4, so
            // the next page is fetched from offset 1.
            if (position >= mainList.size() && mainList.size() < totalCount) {
                pageOffset = mainList.size();
                loadList();
            } else if (position >= mainList.size() && mainList.size() >= totalCount) {
                Intent intent = new Intent();
                intent.setAction("ActivityProjbudgetDetail");
                context.sendBroadcast(intent);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ActivityProjbudgetDetail) context).finish();
                    }
                });
            } else if (position < mainList.size()) {
                actionBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    /**
     * Passes the task id stored by loadDetail; before a detail loads it is null.
     */
    public void openTransfer() {
        TransferChooseNameActivity.start(context, currentTid, "");
    }

    /**
     * Approve posts the single reqid plus nextapp; reject posts reqids as the text of a JSON array
     * holding the one id. Both send the dialog comment as memo, or "" when it is null.
     */
    public void submitApproval(String nextapp, final int requestcode) {
        String url;
        if (requestcode == approveRequestCode) {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, approveUrl);
        } else {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, rejectUrl);
        }
        if (url == null) return;

        RequestParams params = new RequestParams();
        JSONArray array = new JSONArray();
        array.put(reqId);
        if (approveDialog.getInputText() != null) {
            memo = approveDialog.getInputText();
        } else {
            memo = "";
        }
        params.add("memo", memo);
        if (requestcode == approveRequestCode) {
            params.add("nextapp", nextapp);
            params.add("reqid", reqId);
        } else {
            params.add("reqids", array.toString());
        }
        Log.i("tag", "postApproveOrRejectParams==" + params);

        httpClient = AsyncHttpController.getInstance(context);
        httpClient.post(context, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    // Code "2" asks for a next approver: the appgroups of every datas entry are
                    // flattened into one list and handed to SelectApproverActivity with request
                    // code 6; with no groups nothing happens.
                    if ("2".equals(code)) {
                        ArrayList<ApproverInfo> infos = new ArrayList<ApproverInfo>();
                        JSONArray allJarray = ((JSONObject) response).getJSONArray("datas");
                        for (int i = 0; i < allJarray.length(); i++) {
                            JSONObject jsonO = allJarray.getJSONObject(i);
                            JSONArray info = jsonO.getJSONArray("appgroups");
                            for (int j = 0; j < info.length(); j++) {
                                ApproverInfo info2 = new ApproverInfo();
                                JSONObject appGroupsObject = info.getJSONObject(j);
                                String approver = appGroupsObject.getString("approver");
                                String name = appGroupsObject.getString("name");
                                info2.setApprover(approver);
                                info2.setName(name);
                                infos.add(info2);
                            }
                        }
                        if (infos.size() > 0) {
                            Intent intent = new Intent(context, SelectApproverActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", infos);
                            intent.putExtras(bundle);
                            intent.putExtra("NNUM", 1);
                            ((ActivityProjbudgetDetail) context).startActivityForResult(intent, 6);
                        }
                    } else if ("0".equals(code)) {
                        EventBus.getDefault().post(new DataSyncEvent(null, approveSuccessCode, 0));
                        if (!fromMqtt) {
                            update(false);
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }

            @Override
            public void onHaiSuccessOther(Object response) { }
        });
    }

    /**
     * Reacts only to the requested-amount row: budgetType "0" or "1" opens the category list, "2"
     * or "3" the WBS screen; any other value, including null before the detail loads, does
     * nothing.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rll_reqamt) {
                if ("0".equals(budgetType) || "1".equals(budgetType)) {
                    ActivityProjBudgetCategoryList.start(context, reqId, projId, projDesc);
                } else if ("2".equals(budgetType) || "3".equals(budgetType)) {
                    ActivityProjApprovalWBSMain.start(context, reqId, projId, projDesc, 103);
                }
            }
        }
    };

    // Ignores a click that follows the previous accepted one within a second
    public boolean isClickAllowed() {
        // Timing is measured from the last accepted click, not the last attempt: accepted at T,
        // taps at T+400 and T+800 are refused, and T+1200 is accepted.
        long time = System.currentTimeMillis();
        if (Math.abs((int) time - lastClickTime) > 1000) {
            lastClickTime = (int) time;
            return true;
        }
        return false;
    }

    /**
     * Must be set before update or loadList, which clear and toggle this container without a null
     * check.
     */
    public void setButtonContainer(LinearLayout container) {
        this.buttonContainer = container;
    }

    /**
     * Bar that adds the buttons into the container; likewise needed before update or loadList.
     */
    public void setActionBar(BottomButtonBar bar) {
        this.actionBar = bar;
    }
}
