/*
 * Drives the list and detail screens for erout approvals. Each request builds a token-bearing URL
 * from a fixed server path, sends it through the shared AsyncHttpController, parses the JSON reply
 * and passes the result to the UI by posting an ApproveEventMessage on the default EventBus,
 * tagged with one of the string constants declared at the top. Paging of the main list lives in
 * offset, pageSize and loadingMore, which the pull-up listener, resetPaging, loadMainList, onError
 * and the action handlers all adjust. A second queue, approveList with approveIndex and
 * approveTotal, lets the detail screen step through pending items and refills from the server when
 * the index runs past the loaded ones. bindViews, setBottomBar and setApproveData must be called
 * before the methods that touch refreshLayout, footerLayout or buttonBar.
 */
package com.dorrafen.psa.activity.erout.approve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.kaipiao.event.ApproveEventMessage;
import com.dorrafen.psa.activity.erout.activity.EroutDetailActivity;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.model.erout.EroutDetailModel;
import com.dorrafen.psa.model.erout.EroutMainApproveModel;
import com.dorrafen.psa.model.erout.EroutMainModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestCallback so that onError can step paging back when a page request fails; each
 * request's success handling sits in its own inline HaiResponseHandler.
 */
public class EroutApproveListPresenter implements RequestCallback {
    /**
     * Tags carried in each ApproveEventMessage; subscribers compare an incoming message's tag
     * against these strings to tell results apart.
     */
    public String mainListSuccessEvent = "MAINLISTREQUEST_DATA_SUCCESS";
    public String detailSuccessEvent = "DETAILREQUEST_DATA_SUCCESS";
    public String downloadImgEvent = "DOWN_LOADIMG_GENERAL";
    public String code6Event = "CODE6";
    public String deleteSuccessEvent = "DELETE_DATA_SUCCESS";
    public String appGroupsCode = "APPGROUPS";
    public String code0 = "CODE0";
    public String code3 = "CODE3";
    public String unsubmitSuccessEvent = "UNSUBMIT_DATA_SUCCESS";
    public String cancelSuccessEvent = "CANCEL_DATA_SUCCESS";
    public String code6MainEvent = "CODE6_MAIN";
    public String deleteMainSuccessEvent = "DELETE_MAINDATA_SUCCESS";
    public String appGroupsMainEvent = "APPGROUPS_MAIN";
    public String unsubmitMainSuccessEvent = "UNSUBMIT_MAINDATA_SUCCESS";
    public String cancelMainSuccessEvent = "CANCEL_MAINDATA_SUCCESS";
    public String failEvent = "FAIL";
    public String relatedCashSuccessEvent = "ISRELATEDCASH_DATA_SUCCESS";
    public String defProjTaskSuccessEvent = "GETDEFPROJTASK_DATA_SUCCESS";

    public int approveStatus100 = 100;
    public int approveStatus101 = 101;
    public int approveStatus102 = 102;

    /**
     * Operation flags for submitAction; each one selects the delete, unsubmit or cancel endpoint.
     */
    public int deleteAction = 3;
    public int unsubmitAction = 4;
    public int cancelAction = 5;

    public String statusCode100 = "100";
    public String statusCode200 = "200";
    public String statusCode400 = "400";
    public String statusCode300 = "300";

    /**
     * Rows of the main list. bindViews replaces this with the caller's own list object, so
     * loadMainList clears and fills that object in place.
     */
    protected List<EroutMainModel> mainList;
    /**
     * Pending items the detail screen walks through. approveIndex points at the current one, and
     * approveTotal is the server's total, which decides whether more must be fetched.
     */
    protected List<EroutMainApproveModel> approveList;
    protected int approveIndex;
    protected int approveTotal;
    protected LinearLayout footerLayout;
    protected BottomButtonBar buttonBar;
    /**
     * Copied from the first detail record in loadDetail and read by updateApproveButtons; a value
     * of "0" hides the approve and reject buttons, or only the transfer button, respectively.
     */
    protected String tid;
    protected String showTransfer;

    /**
     * These paths and detailPath below are static so other classes can read them, but they are
     * assigned in the constructor, so they stay null until a presenter has been built.
     */
    public static String savePath;
    public static String submitDetailPath;
    public static String submitPath;

    public static String detailPath;
    protected Context context;
    private String listPath;
    private String deletePath;
    private String unsubmitPath;
    private String approverAppsPath;
    private String cancelPath;
    private String relatedCashPath;
    private String defProjTaskPath;

    protected AsyncHttpController requestHelper;
    /**
     * loadingMore marks an append request in flight; offset and pageSize become the start and
     * limit query parameters of the list requests.
     */
    protected boolean loadingMore = false;
    protected PullToRefreshLayout refreshLayout;
    protected int offset = 0;
    protected int pageSize = 12;
    /**
     * Lower 32 bits of the last accepted click time in milliseconds, used by canClick.
     */
    protected int lastClickTime = 0;
    protected ListView listView;

    /**
     * Stores only the context, the endpoint paths and empty lists; views and bars are supplied
     * later through bindViews, setBottomBar and setApproveData.
     */
    public EroutApproveListPresenter(Context context) {
        DialogHelper.getInstance();
        this.context = context;
        listPath = "/app/erout/list";
        detailPath = "/app/erout/finddetail";
        savePath = "/app/erout/save";
        submitDetailPath = "/app/erout/submitdetail";
        submitPath = "/app/erout/submit";
        deletePath = "/app/erout/delete";
        unsubmitPath = "/app/erout/unsubmit";
        approverAppsPath = "/app/tdl/eroutapps";
        cancelPath = "/app/erout/cancel";
        relatedCashPath = "/app/erout/isrelatedcash";
        defProjTaskPath = "/app/comm/getdefprojtask";
        mainList = new ArrayList<EroutMainModel>();
        approveList = new ArrayList<EroutMainApproveModel>();
    }

    /**
     * Debounces taps by accepting a click only when more than 1000 ms have passed since the last
     * accepted one, and then recording its time. For example, with a last time of 5000, a click at
     * 5800 gives 800 and returns false, while a click at 6200 gives 1200, returns true and stores
     * 6200.
     */
    public boolean canClick() {
        int clickTime = (int) System.currentTimeMillis();
        if (Math.abs(clickTime - lastClickTime) > 1000) {
            lastClickTime = clickTime;
            return true;
        }
        return false;
    }

    @Override
    public void onError(Object data) {
        // While an append is in flight, offset moves back by one page size; for example, offset 24
        // with pageSize 12 becomes 12. loadMoreComplete(1) is the same call loadMainList makes for
        // an empty reply, whereas a good append uses 0.
        if (loadingMore) {
            offset = offset - pageSize;
        }
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }


    public void loadApproveList() {
        // Reads the employee id from the stored session values and URL-encodes it for the approver
        // parameter; if encoding fails, empIdStr stays null and is passed on as it is.
        Map<String, String> sessionMap = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        String empIdStr = null;
        try {
            empIdStr = URLEncoder.encode(sessionMap.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Asks for this approver's pending items from offset onward, at most pageSize of them;
        // updateApproveButtons sets offset to the loaded count before calling here.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, approverAppsPath, new String[]{"approver", empIdStr, "start", "" + offset, "limit", "" + pageSize});

        // No request is sent when no URL was built.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        requestHelper = AsyncHttpController.getInstance(context);
        requestHelper.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object response) {

            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Only code "2" counts as data. The server total replaces approveTotal, and
                    // parsed rows are appended to approveList rather than replacing it.
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        String dataTotal = ((JSONObject) response).optString("total");
                        approveTotal = Integer.parseInt(dataTotal);
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        // A missing or empty datas array leaves approveList unchanged, although
                        // approveTotal has already been updated above.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<EroutMainApproveModel> approvelist = new ArrayList<>(JSON.parseArray(jsonArray.toString(), EroutMainApproveModel.class));
                            if (approvelist.size() == 0) {
                                return;
                            }
                            approveList.addAll(approvelist);
                            // After the append, the footer is cleared and the next-item button is
                            // added only when approveIndex now points at a loaded item that has a
                            // reqid; otherwise the footer is left as it was.
                            if (approveIndex >= approveList.size()) {
                                return;
                            }
                            if (TextUtils.isEmpty(approveList.get(approveIndex).getReqid())) {
                                return;
                            }
                            {
                                footerLayout.removeAllViews();
                                buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadProjTasks() {
        // Requests the default project tasks with a fixed type parameter.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, defProjTaskPath, new String[]{"type", "9"});

        requestHelper = AsyncHttpController.getInstance(context);
        requestHelper.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object response) {

            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        OverTimeProjTaskModel model = null;
                        // Each entry is read into a fresh OverTimeProjTaskModel, but only the
                        // model from the last entry survives the loop and is posted, and an empty
                        // array posts null. A missing key throws JSONException, so nothing is
                        // posted at all.
                        for (int index = 0; index < jsonArray.length(); index++) {
                            model = new OverTimeProjTaskModel();
                            JSONObject object = jsonArray.getJSONObject(index);
                            String proj = object.getString("proj");
                            String projdesc = object.getString("projdesc");
                            String wbs = object.getString("wbs");
                            String wbsdesc = object.getString("wbsdesc");
                            model.setProj(proj);
                            model.setProjdesc(projdesc);
                            model.setWbs(wbs);
                            model.setWbsdesc(wbsdesc);
                        }
                        EventBus.getDefault().post(new ApproveEventMessage(model, defProjTaskSuccessEvent, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 上拉加载更多
     */
    public PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // The next page starts at the number of rows already held; with 24 rows loaded, the
            // request is start=24, limit=12. Setting loadingMore makes loadMainList append instead
            // of replace.
            offset = mainList == null ? 0 : mainList.size();
            pageSize = 12;
            loadingMore = true;
            loadMainList();
        }
    };

    /**
     * Prepares a reload from the top that still covers every row shown. With 30 rows loaded,
     * pageSize becomes 31; if the server then returns those 30, the check 30 < 31 in loadMainList
     * turns pull-up off. With fewer than 12 rows, it falls back to the normal page of 12.
     */
    public void resetPaging() {
        offset = 0;
        if (mainList != null && mainList.size() >= 12) {
            pageSize = mainList.size() + 1;
        } else {
            pageSize = 12;
        }
    }

    /*
    *下一条
    */
    public void loadNextDetail() {
        // Does nothing when there is no queue, when the index is past the loaded items, or when
        // the current item has no reqid.
        if (approveList == null) {
            return;
        }
        if (approveIndex < approveList.size()) {
            if (TextUtils.isEmpty(approveList.get(approveIndex).getReqid())) {
                return;
            }
            // approveIndex is never advanced here. Instead, updateApproveButtons removes the
            // handled item, so the same index already names the next one. The type parameter is
            // sent empty.
            loadDetail(approveList.get(approveIndex).getReqid(), "");
        }
    }

    /**
     * Keeps the caller's list object itself, so the removals in updateApproveButtons and the
     * appends in loadApproveList change the caller's list as well.
     */
    public void setApproveData(List<EroutMainApproveModel> approveList, int index, int total, boolean needRead, BottomButtonBar buttonBar) {
        this.approveList = approveList;
        approveIndex = index;
        approveTotal = total;
        this.buttonBar = buttonBar;
    }


    /*加载主列表*/
    public void loadMainList() {
        // Uses the current offset and pageSize as they stand, so callers set them first, through
        // resetPaging, the pull-up listener or an action handler.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, listPath, new String[]{"start", "" + offset, "limit", "" + pageSize});

        if (TextUtils.isEmpty(url)) {
            return;
        }
        requestHelper = AsyncHttpController.getInstance(context);
        requestHelper.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object response) {

            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // A code other than "2", or a JSONException, leaves the rows, loadingMore and
                    // the layout as they were.
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        String dataTotal = ((JSONObject) response).optString("total");
                        int total = Integer.parseInt(dataTotal);
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<EroutMainModel> approvelist = new ArrayList<>(JSON.parseArray(jsonArray.toString(), EroutMainModel.class));
                            if (approvelist.size() == 0) {
                                return;
                            }
                            // A non-empty page turns pull-up back on first; the end check below
                            // may turn it off again.
                            refreshLayout.setIscanPullUp(true);
                            if (loadingMore) {
                                refreshLayout.loadMoreComplete(0);
                            }
                            // A fresh load replaces the rows and an append adds to them; both
                            // write into the list that was passed to bindViews.
                            if (!loadingMore) {
                                Log.i("tag", "isRefresh==1");
                                mainList.clear();
                                if (approvelist.size() > 0) {
                                    mainList.addAll(approvelist);
                                }
                            } else {
                                Log.i("tag", "isRefresh==2");
                                mainList.addAll(approvelist);
                            }
                            loadingMore = false;
                            // Pull-up stops when fewer rows are held than one page, or when the
                            // server total is already covered. For example, total 30 with offset
                            // 24 and pageSize 12 gives 36 >= 30, so pull-up turns off; a total of
                            // 50 with the same numbers keeps it on.
                            if (mainList.size() < pageSize || total <= offset + pageSize) {
                                refreshLayout.setIscanPullUp(false);
                            }

                            // The message carries the whole accumulated list together with the
                            // server total, not just the new page.
                            EventBus.getDefault().post(new ApproveEventMessage(mainList, mainListSuccessEvent, total));
                        } else {
                            // An empty datas array clears the rows even during an append, then
                            // posts failEvent with no payload.
                            mainList.clear();
                            EventBus.getDefault().post(new ApproveEventMessage(null, failEvent, 0));
                            loadingMore = false;
                            refreshLayout.loadMoreComplete(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must be set before updateApproveButtons or a successful loadApproveList, since both clear
     * this layout.
     */
    public void setBottomBar(LinearLayout linearLayout) {
        footerLayout = linearLayout;
    }

    /**
     * 更新按钮状态
     */
    public void updateApproveButtons(String status, boolean iswaitapp) {

        // Rebuilds the footer. For an item still waiting, the tid and showTransfer values from the
        // last loadDetail choose the buttons. Otherwise, the handled item is dropped from the
        // queue, and the screen moves to the next item, fetches more, or closes.
        footerLayout.removeAllViews();
        footerLayout.setVisibility(View.VISIBLE);

        if (iswaitapp) {//待审批的按钮更改
            // A tid of "0" hides the whole footer, while a showTransfer of "0" only leaves out the
            // transfer button; null counts as not "0" in both cases.
            if (!"0".equals(tid)) {
                buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!"0".equals(showTransfer)) {//等于0不显示转交按钮
                    buttonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            } else {  //不显示按钮
                footerLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a queue there is no next item, so a broadcast with the action
            // EroutDetailActivity is sent and the activity is finished on the main thread. For
            // this, context must be an EroutDetailActivity, or the cast fails.
            if (approveList == null) {
                Intent actionNext = new Intent();
                actionNext.setAction("EroutDetailActivity");
                context.sendBroadcast(actionNext);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((EroutDetailActivity) context).finish();
                    }
                });
                return;
            }
            // Example: with 5 items loaded, index 2 and total 9, removal leaves 4 loaded and a
            // total of 8, and index 2 now names the old fourth item.
            if (approveList.size() > approveIndex) {
                approveList.remove(approveIndex);
                approveTotal -= 1;
            }
            // The index has run past the loaded items but the server holds more, so the next fetch
            // starts at the loaded count. For example, 2 loaded, index 2 and total 6 gives offset
            // 2, and loadApproveList then appends and shows the next button.
            if (approveIndex >= approveList.size() && approveList.size() < approveTotal) {
                offset = approveList.size();
                loadApproveList();
            } else if (approveIndex >= approveList.size() && approveList.size() >= approveTotal) {
                Intent actionNext = new Intent();
                actionNext.setAction("EroutDetailActivity");
                context.sendBroadcast(actionNext);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((EroutDetailActivity) context).finish();
                    }
                });
            } else if (approveIndex < approveList.size()) {
                buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }


    /**
     * 加载详情
     */
    public void loadDetail(String reqiid, final String operaId) {
        // operaId is sent as the type parameter; loadNextDetail passes an empty string.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, detailPath, new String[]{"reqid", reqiid, "type", operaId});
        if (TextUtils.isEmpty(url)) {
            return;
        }
        requestHelper = AsyncHttpController.getInstance(context);
        requestHelper.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object response) {

            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<EroutDetailModel> detailModels = new ArrayList<EroutDetailModel>(JSON.parseArray(jsonArray.toString(), EroutDetailModel.class));
                            // Only the first detail record is used. Its showtransfer and tid are
                            // stored before the post, so any handler of detailSuccessEvent that
                            // calls updateApproveButtons sees this record's values.
                            showTransfer = detailModels.get(0).getShowtransfer();
                            tid = detailModels.get(0).getTid();
                            EventBus.getDefault().post(new ApproveEventMessage(detailModels.get(0), detailSuccessEvent, 0));
                        }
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
     * 删除,撤回,取消
     */
    public void submitAction(final String listType, RequestParams requestParams, final int operationFlag) {
        String url = null;
        // Any flag other than deleteAction, unsubmitAction or cancelAction leaves url null, so the
        // method returns without sending a request.
        if (operationFlag == deleteAction) {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, deletePath);
        } else if (operationFlag == unsubmitAction) {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, unsubmitPath);
        } else if (operationFlag == cancelAction) {
            url = UrlBuilder.getInstance().buildUrlWithToken(context, cancelPath);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Log.i("tag", "requestParams==" + requestParams);
        requestHelper = AsyncHttpController.getInstance(context);
        requestHelper.post(context, url, requestParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object response) {

            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Success here is code "0", unlike the "2" checked by the list and detail
                    // loads.
                    if ("0".equals(((JSONObject) response).getString("code"))) {
                        if ("mainlist".equals(listType)) {
                            // For the main list, paging is set to reload from the top with one
                            // page as large as the current list; with 20 rows, that is start 0 and
                            // limit 20. The MAIN event names let subscribers tell main-list
                            // results apart from detail ones.
                            offset = 0;
                            pageSize = mainList.size();
                            if (operationFlag == deleteAction) {
                                EventBus.getDefault().post(new ApproveEventMessage(null, deleteMainSuccessEvent, 0));
                            } else if (operationFlag == unsubmitAction) {
                                EventBus.getDefault().post(new ApproveEventMessage(null, unsubmitMainSuccessEvent, 0));
                            } else if (operationFlag == cancelAction) {
                                EventBus.getDefault().post(new ApproveEventMessage(null, cancelMainSuccessEvent, 0));
                            }
                        } else {
                            if (operationFlag == deleteAction) {
                                EventBus.getDefault().post(new ApproveEventMessage(null, deleteSuccessEvent, 0));
                            } else if (operationFlag == unsubmitAction) {
                                EventBus.getDefault().post(new ApproveEventMessage(null, unsubmitSuccessEvent, 0));
                            } else if (operationFlag == cancelAction) {
                                EventBus.getDefault().post(new ApproveEventMessage(null, cancelSuccessEvent, 0));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /*绑定视图列表*/
    public void bindViews(ListView listView, PullToRefreshLayout refreshLayout, List<EroutMainModel> mainList) {
        // Must run before loadMainList or onError, which both call refreshLayout; the passed list
        // becomes the one every load writes into.
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.mainList = mainList;
    }

    /**
     * 提交
     */
    public void submitErout(RequestParams submitParams) {
        // Builds this URL with buildUrlWithTokenDocemp instead of buildUrlWithToken, and posts the
        // caller's parameters to the submit path.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(context, submitPath);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        requestHelper = AsyncHttpController.getInstance(context);
        requestHelper.post(context, url, submitParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                // With code "2", every approver group entry under every returned request is
                // flattened into a single ApproverInfo list. Each entry is tagged with its
                // request's reqid as appgroupcode and posted as appGroupsMainEvent, and an empty
                // datas array posts an empty list.
                List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
                try {
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject object = jsonArray.getJSONObject(index);
                            String reqcode = object.getString("reqid");
                            JSONArray appgroups = object.getJSONArray("appgroups");
                            for (int index1 = 0; index1 < appgroups.length(); index1++) {
                                ApproverInfo approverInfo = new ApproverInfo();
                                JSONObject jsonObject = appgroups.getJSONObject(index1);
                                String approver = jsonObject.getString("approver");
                                String name = jsonObject.getString("name");
                                approverInfo.setAppgroupcode(reqcode);
                                approverInfo.setApprover(approver);
                                approverInfo.setName(name);
                                approverList.add(approverInfo);
                            }
                        }
                        EventBus.getDefault().post(new ApproveEventMessage(approverList, appGroupsMainEvent, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
                // Code "6" arrives through this handler. A single LoanDocListModel is refilled on
                // each loop pass, so it ends with the last entry's reqid, status and showflow. One
                // model is posted even for an empty array, with its fields left unset, and paging
                // is reset the same way as after a main-list action.
                List<LoanDocListModel> mainModel = new ArrayList<>();
                try {
                    if ("6".equals(((JSONObject) response).getString("code"))) {
                        LoanDocListModel loanDocListModel = new LoanDocListModel();
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject object = jsonArray.getJSONObject(index);
                            String docid = object.getString("reqid");
                            String status = object.getString("status");
                            String showflow = object.getString("showflow");
                            loanDocListModel.setDocid(docid);
                            loanDocListModel.setStatus(status);
                            loanDocListModel.setShowflow(showflow);
                        }
                        mainModel.add(loanDocListModel);
                        offset = 0;
                        pageSize = mainList.size();
                        EventBus.getDefault().post(new ApproveEventMessage(mainModel, code6MainEvent, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 申请单是否有关联的
     */
    public void loadRelatedCash(String reqid) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, relatedCashPath, new String[]{"reqid", reqid});
        if (TextUtils.isEmpty(url)) {
            return;
        }
        requestHelper = AsyncHttpController.getInstance(context);
        requestHelper.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object response) {

            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        String reqid = null;
                        // Keeps the reqid of the last entry, or null when the array is empty;
                        // optString turns a missing key into an empty string instead of an
                        // exception.
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                            reqid = jsonObject.optString("reqid");
                        }
                        EventBus.getDefault().post(new ApproveEventMessage(reqid, relatedCashSuccessEvent, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setTrailButton(NavBarLayout nav, String tid, final Handler mHandler, final String reqid) {
        // A tid of "0" clears the nav bar's done text and its listener. Any other value shows the
        // trail title, and a tap asks Loan_ParseData to request trail data for reqid, with results
        // going to mHandler; for this, context must be an Activity.
        if ("0".equals(tid)) { //不显示按钮
            nav.setDoneTextView(0, null);
        } else {
            nav.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Loan_ParseData().requestTrailData(mHandler, reqid, (Activity) context);
                }
            });
        }
    }
}
