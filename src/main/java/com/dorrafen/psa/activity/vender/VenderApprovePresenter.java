/*
 * Drives a vendor-application approval screen: it reads the launch extras, fetches the current
 * request's detail and approval trail, and submits an approve or reject decision with a memo.
 * Network replies arrive in HaiResponseHandler callbacks, and detail and trail results are handed
 * to the screen as EventBus DataSyncEvents tagged with this object's event codes. The context must
 * be an ActivityVenderDetail, because several methods cast it to read its intent, start a
 * sub-screen or finish it. readIntent should run first, since it fills reqId, datalist, position,
 * total and dateFormat, which the loaders and button logic read. After a decision, updateButtons
 * either shows the next item's button, pages in more list rows, or closes the screen.
 */
package com.dorrafen.psa.activity.vender;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.dorrafen.psa.activity.projectapproval.DataSyncEvent;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.Approve_TrailBean;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.activity.vender.ModelVenderDetail;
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

public class VenderApprovePresenter {
    // reqid, tid
    protected String reqId, tid;
    // date format
    protected String dateFormat;
    // the transfer button is shown unless this is "0"
    protected String showTransfer;
    // activity
    protected Context context;
    // position
    protected int position;
    /**
     * Count of pending applications reported by the list service or passed in the intent;
     * decremented locally when an item is handled so it can be compared with datalist.size().
     */
    protected int total;
    /**
     * Millisecond clock narrowed to int at the last accepted call to isClickAllowed; 0 until the
     * first call.
     */
    protected int lastClickTime = 0;
    // 每次加载数据，开启
    protected int start = 0;
    // 每次加载数据12行
    protected int limit = 12;
    // datalist
    protected List<ModelVenderMain> datalist = new ArrayList<ModelVenderMain>();
    /**
     * Memo text sent with the last approve or reject; taken from the comment dialog, or "" when
     * the dialog has no input.
     */
    protected String memo;
    // ui component
    protected LinearLayout actionLayout;
    protected BottomButtonBar bottomBar;
    protected DialogHelper memoDialog = DialogHelper.getInstance();
    protected boolean fromMqtt;
    /**
     * Codes that tag the DataSyncEvents posted here, so subscribers can tell detail results
     * (listEventCode), finished decisions (rejectEventCode) and trail results (trailEventCode)
     * apart.
     */
    int listEventCode, rejectEventCode, trailEventCode;
    // 请求
    protected AsyncHttpController requestHelper;
    private String approveUrl, rejectUrl;
    private String listUrl, detailUrl;
    /**
     * Compared with the action argument of submitAction; any value other than approveAction is
     * sent to the reject endpoint.
     */
    protected int approveAction = 100;
    private int rejectAction = 101;


    public VenderApprovePresenter(Context context) {
        this.context = context;
        listUrl = "/app/tdl/vendorapps";
        detailUrl = "/app/tdl/vendordetail";
        approveUrl = "/app/tdl/appvendor";
        rejectUrl = "/app/tdl/rejvendor";

        listEventCode = 1025;
        rejectEventCode = 1028;
        trailEventCode = 1029;
    }

    // 加载详情数据 start
    public void loadDetail() {
        // The request is skipped when the URL builder returns an empty URL.
        String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(context, detailUrl, "reqid", reqId);
        if (TextUtils.isEmpty(requestUrl)) return;
        requestHelper = AsyncHttpController.getInstance(context);
        HaiResponseHandler handler = new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String code = ((JSONObject) object).getString("code");
                    if ("2".equals(code)) {
                        // A reply code of "2" is treated as success; only the first detail record
                        // is used.
                        DataModel<ModelVenderDetail> dataModel = (DataModel<ModelVenderDetail>) JsonUtil.fromJson(object.toString(), new TypeToken<DataModel<ModelVenderDetail>>() {
                        }.getType());
                        List<ModelVenderDetail> detailBeans = dataModel.getDatas();
                        String date = detailBeans.get(0).getReqdate();
                        // Adds a display copy of the request date formatted with the preference
                        // pattern, leaving the raw date field unchanged.
                        String formatDate = DateUtil.formatDate(context, date, dateFormat);
                        detailBeans.get(0).setReqdateValue(formatDate);
                        // tid and showTransfer are kept for updateButtons and openTransfer, so
                        // those should run only after this reply has arrived.
                        tid = detailBeans.get(0).getTid();

                        showTransfer = detailBeans.get(0).getShowtransfer();
                        EventBus.getDefault().post(new DataSyncEvent(detailBeans, listEventCode, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        };
        requestHelper.get(context, requestUrl, 1, true, false, handler);
    }

    public void loadList() {
        // Fetches one page of pending applications starting at offset start, limit rows at a time;
        // updateButtons sets start to the current list size before calling this.
        String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(context, listUrl, "start", start + "", "limit", limit + "");
        requestHelper = AsyncHttpController.getInstance(context);
        if (TextUtils.isEmpty(requestUrl)) return;
        HaiResponseHandler handler = new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String code = ((JSONObject) object).getString("code");
                    // 后台返回success
                    if ("2".equals(code)) {
                        String total = ((JSONObject) object).optString("total");
                        // Overwrites the local total with the server's count, replacing the value
                        // decremented in updateButtons.
                        VenderApprovePresenter.this.total = Integer.parseInt(total);

                        JSONArray datas = ((JSONObject) object).getJSONArray("datas");
                        // 如果还有数据，就加载
                        if (datas != null && datas.length() > 0) {
                            List<ModelVenderMain> listData = new ArrayList<ModelVenderMain>(JSON.parseArray(datas.toString(), ModelVenderMain.class));
                            // New rows are appended, so indexes of earlier rows, including
                            // position, keep pointing at the same items.
                            datalist.addAll(listData);

                            // The next-item button is added only when the appended page makes an
                            // item exist at position and that item has a reqid.
                            if (position >= datalist.size()) return;
                            if (TextUtils.isEmpty(datalist.get(position).getReqid())) return;
                            actionLayout.removeAllViews();
                            bottomBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        };
        requestHelper.get(context, requestUrl, 1, true, false, handler);
    }
//     加载详情数据 end

    public void readIntent() {
        // dateFormat falls back to "" when the preference is absent; loadDetail passes it on
        // unchanged to DateUtil.formatDate.
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        Intent intent = ((ActivityVenderDetail) context).getIntent();
        if (intent == null) return;
        // A missing reqid becomes "" so later URL building and request parameters never see null.
        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        // May be null when the screen was opened without a list; loadCurrentItem and updateButtons
        // check for that.
        datalist = (List<ModelVenderMain>) intent.getSerializableExtra("listmain");
        position = intent.getIntExtra("position", 0);
        total = intent.getIntExtra("total", 0);
        fromMqtt = intent.getBooleanExtra("MqttMsg", false);
    }

    // 加载审批轨迹
    public void loadTrail() {
        String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/apptrack", "reqid", reqId);
        requestHelper = AsyncHttpController.getInstance(context);
        HaiResponseHandler handler = new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String code = ((JSONObject) object).getString("code");
                    Log.i("tag", "JSONObject==" + code);
                    if ("2".equals(code)) {
                        List<Approve_TrailBean> dataList = new ArrayList<>();
                        JSONArray datas = ((JSONObject) object).getJSONArray("datas");
                        // Each trail entry needs action, actiontime and empname; a missing one
                        // throws JSONException and drops the whole trail, while a missing memo is
                        // ignored and leaves that bean's memo unset.
                        for (int i = 0; i < datas.length(); i++) {
                            Approve_TrailBean bean = new Approve_TrailBean();
                            JSONObject jsonObject = datas.getJSONObject(i);
                            String action = jsonObject.getString("action");
                            bean.setAction(action);
                            bean.setActiontime(jsonObject.getString("actiontime"));
                            try {
                                bean.setMemo(jsonObject.getString("memo"));
                            } catch (Exception e) {
                            }
                            bean.setEmpname(jsonObject.getString("empname"));
                            dataList.add(bean);
                        }
                        EventBus.getDefault().post(new DataSyncEvent(dataList, trailEventCode, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        };
        requestHelper.get(context, requestUrl, 1, true, false, handler);
    }

    public void showApproveDialog() {
        // The confirm listener submits with an empty next-approver value; the memo is read from
        // this dialog's input inside submitAction.
        memoDialog.showCommentDialog(context, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAction("", approveAction);
                memoDialog.dismissDialog();
            }
        }, false, true);
    }

    /**
     * Moves reqId to the item at position and reloads its detail; it does nothing when the list is
     * null, position is past its end, or that item has no reqid.
     */
    public void loadCurrentItem() {
        if (datalist == null) return;
        if (position >= datalist.size()) return;
        if (TextUtils.isEmpty(datalist.get(position).getReqid())) return;
        reqId = datalist.get(position).getReqid();
        loadDetail();
    }

    public void showRejectDialog() {
        memoDialog.showCommentDialog(context, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAction("", rejectAction);
                memoDialog.dismissDialog();
            }
        },false,true);
    }

    /**
     * Limits trail reloads through isClickAllowed, so repeated taps within about a second start
     * only one request.
     */
    public void refreshTrailThrottled() {
        if (isClickAllowed()) {
            loadTrail();
        }
    }

    public void openTransfer() {
        // Uses the tid from the last detail reply; before that reply it is still the
        // intent-independent initial value.
        TransferChooseNameActivity.start(context, tid, "");
    }

    public void setActionLayout(LinearLayout actionLayout) {
        this.actionLayout = actionLayout;
    }

    public void setBottomBar(BottomButtonBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    /**
     * With isApprove true, rebuilds the approve, reject and transfer buttons for the current item;
     * with false, advances after a finished decision. Example: 3 rows, total 10, position 2 gives
     * 2 rows and total 9 after removal, so start becomes 2 and the next page loads; with total 3
     * it would be 2 and 2, and the screen closes; with position 0 a next-item button appears.
     */
    public void updateButtons(boolean isApprove) {
        actionLayout.removeAllViews();
        actionLayout.setVisibility(View.VISIBLE);
        if (isApprove) {
            // A tid of "0" hides the whole action area instead of showing buttons.
            if (!"0".equals(tid)) {
                bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                // The transfer button is shown when showTransfer is null or any value other than
                // "0".
                if (!"0".equals(showTransfer)) {
                    bottomBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            } else {
                actionLayout.setVisibility(View.GONE);
            }
        } else {
            if (datalist == null) {
                // Without a list there is nothing to advance to, so a broadcast with action
                // "ActivityVenderDetail" is sent and the screen is finished.
                Intent refresh = new Intent();
                refresh.setAction("ActivityVenderDetail");
                context.sendBroadcast(refresh);
                // Finishing is posted to the main looper, so it runs after the current callback
                // and the broadcast call have returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ActivityVenderDetail) context).finish();
                    }
                });
            } else {
                if (datalist.size() > position) {
                    // The handled item is removed, so the row that followed it moves into position
                    // and becomes the next item shown.
                    datalist.remove(position);
                    total--;
                }
                // The list ran out locally but the server still has rows, so the next page is
                // requested from the current list size.
                if (position >= datalist.size() && datalist.size() < total) {
                    start = datalist.size();
                    loadList();
                } else if (position >= datalist.size() && datalist.size() >= total) {
                    Intent refresh = new Intent();
                    refresh.setAction("ActivityVenderDetail");
                    context.sendBroadcast(refresh);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ((ActivityVenderDetail) context).finish();
                        }
                    });
                } else if (position < datalist.size()) {
                    bottomBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                }
            }
        }
    }

    // 提交驳回和审批 start
    public void submitAction(final String nextApprover, final int action) {
        String requestUrl = "";
        // Approve and reject go to different endpoints; a null URL cancels the submission.
        if (action == approveAction) {
            requestUrl = UrlBuilder.getInstance().buildUrlWithToken(context, approveUrl);
        } else {
            requestUrl = UrlBuilder.getInstance().buildUrlWithToken(context, rejectUrl);
        }
        if (requestUrl == null) return;
        RequestParams postApproveOrRejectParams = new RequestParams();
        // 此处发送的reqid是数组
        JSONArray reqidArray = new JSONArray();
        // The reject endpoint takes a JSON array of request ids, e.g. ["R1"] for reqId "R1", while
        // approve sends the single id as reqid together with nextapp.
        reqidArray.put(reqId);
        if (memoDialog.getInputText() != null) {
            memo = memoDialog.getInputText();
        } else {
            memo = "";
        }
        postApproveOrRejectParams.add("memo", memo);
        if (action == approveAction) {
            postApproveOrRejectParams.add("nextapp", nextApprover);
            postApproveOrRejectParams.add("reqid", reqId);
        } else {
            postApproveOrRejectParams.add("reqids", reqidArray.toString());
        }
        Log.i("tag", "postApproveOrRejectParams==" + postApproveOrRejectParams);
        requestHelper = AsyncHttpController.getInstance(context);
        HaiResponseHandler handler = new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {

                try {
                    String code = ((JSONObject) object).getString("code");
                    // Code "2" carries candidate next approvers gathered from every appgroups
                    // array; code "0" marks the decision as done.
                    if ("2".equals(code)) {
                        List<ApproverInfo> datas2 = new ArrayList<ApproverInfo>();
                        JSONArray datas = ((JSONObject) object).getJSONArray("datas");
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject data = datas.getJSONObject(i);
                            JSONArray appgroups = data.getJSONArray("appgroups");
                            for (int j = 0; j < appgroups.length(); j++) {
                                ApproverInfo approverInfo = new ApproverInfo();
                                JSONObject appgroup = appgroups.getJSONObject(j);
                                String approver = appgroup.getString("approver");
                                String name = appgroup.getString("name");
                                approverInfo.setApprover(approver);
                                approverInfo.setName(name);
                                datas2.add(approverInfo);
                            }
                        }
                        // With at least one candidate, the chooser is launched for result with
                        // request code 6, so the choice returns through the activity's
                        // onActivityResult under that code; with none, nothing further happens.
                        if (datas2.size() > 0) {
                            Intent selectApprover = new Intent(context, SelectApproverActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data",
                                    (ArrayList<? extends Parcelable>) datas2);
                            selectApprover.putExtras(bundle);
                            selectApprover.putExtra("NNUM", 1);
                            ((ActivityVenderDetail)context).startActivityForResult(selectApprover, 6);

                        }
                    } else if ("0".equals(code)) {
                        // Subscribers are told the decision finished; the button update is skipped
                        // when the screen was opened from an MQTT message, so the item list is
                        // left unchanged.
                        EventBus.getDefault().post(new DataSyncEvent(null, rejectEventCode, 0));
                        if (!fromMqtt) {
                            updateButtons(false);
                        }
                    }

                } catch (Exception e) {
                    // Any parsing or cast failure in the reply is only logged, leaving the buttons
                    // as they were.
                    e.printStackTrace();
                }

            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        };
        requestHelper.post(context, requestUrl, postApproveOrRejectParams, 1, true, false, handler);

    }
//     提交驳回和审批 end

    // allows at most one call per second
    public boolean isClickAllowed() {
        // Both times are milliseconds narrowed to int, and the absolute difference is compared, so
        // a call is allowed only when more than 1000 ms separate it from the last allowed one.
        int nowClickTime = (int) System.currentTimeMillis();
        if (Math.abs(nowClickTime - lastClickTime) > 1000) {
            lastClickTime = nowClickTime;
            return true;
        }
        return false;
    }

}
