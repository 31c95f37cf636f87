/*
 * Drives a quotation approval screen by building requests against the stored login URL and turning
 * the replies into EventBus events, dialogs or new activities. The constructor reads the session
 * token and employee id once, and bindList must then supply the list view and quote id that the
 * loaders, submitters and item clicks rely on. Approve and reject each open a comment dialog that
 * fills the shared memo field before posting. An approval can come back asking for a next
 * approver, which hands control to a picker activity; submitWithNextApprover accepts that choice.
 * The detail load posts its first record as an event.
 */
package com.dorrafen.psa.activity.crm.approvechancequotation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerDetailActivity;
import com.dorrafen.psa.activity.journal.MyListView;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.Approve_TrailBean;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.activity.crm.approvechancequotation.ChanceQuotationApproveDetailListModel;
import com.dorrafen.psa.activity.crm.approvechancequotation.ChanceQuotationApproveDetailModel;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.parsedata.Apply_Errand_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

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
 * Holds per-screen state in protected fields, so the host activity and subclasses share the same
 * quote id, memo and session values.
 */
public class ApproveChanceQuotationController {

    protected Context context;
    protected MyListView listView;
    protected AsyncHttpController httpClient;
    protected Map<String, String> employeeInfo;
    protected String TAG = "Controller";
    protected ChanceQuotationParser quoteState = new ChanceQuotationParser();
    /**
     * Read once at construction, so a later change to the stored token is not seen until a new
     * controller is built.
     */
    protected String token = "";
    /**
     * Holds the text last typed in the comment dialog. Approve and reject both send whichever
     * value was stored most recently.
     */
    protected String memo = "";
    /**
     * Starts as an empty string and is sent as "chanceid" next to the quote id in both approve and
     * reject payloads.
     */
    protected String chanceId = "";
    protected String customerId = "";
    /**
     * Set by bindList. It is sent as "reqid" for the approval trail, "quoteid" for the detail and
     * inside the approve and reject payloads.
     */
    protected String quoteId = "";
    /**
     * Milliseconds truncated to int, compared only within refreshApproveTrail for debouncing.
     */
    protected int lastRefreshTime = 0;
    protected String transferId;
    /**
     * Set from bindList's supportClick and gates whether tapping the customer field opens its
     * detail.
     */
    protected boolean customerEnabled;

    public ApproveChanceQuotationController(Context ctx) {
        this.context = ctx;
        this.token = CookieTool.getValue(ctx, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        // The returned map is later read with the literal key "empid" to fill the "approver"
        // parameter.
        this.employeeInfo = CookieTool.getValues(ctx, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
    }

    public View.OnClickListener customerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_custo_right:
                    // The detail opens only when a customer id exists and clicks were enabled.
                    // Since customerId starts empty, nothing opens until it is assigned.
                    if (!TextUtils.isEmpty(ApproveChanceQuotationController.this.customerId) && customerEnabled) {
                        Intent intent = new Intent(context, CustomerDetailActivity.class);
                        intent.putExtra("customer", ApproveChanceQuotationController.this.customerId);
                        intent.putExtra("unDataCustomer_Sign", 0);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    };
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast requires the bound adapter to hold ChanceQuotationApproveDetailListModel
            // items. A null item is ignored.
            ChanceQuotationApproveDetailListModel data = (ChanceQuotationApproveDetailListModel) listView.getAdapter().getItem(position);
            if (data == null) return;
            Intent intent = new Intent(context, ApproveChanceSquoteDetailActivity.class);
            Bundle bundle = new Bundle();
            // The row model travels as a Serializable under its class name, which the detail
            // activity must read with the same key.
            bundle.putSerializable("ChanceQuotationApproveDetailListModel", data);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    };

    private void submitRejection() {
        // If URL encoding throws, the request still goes out, only without the token query.
        String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/tdl/rejquote";
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        JSONArray jsonArray = new JSONArray();
        params.add("memo", memo);
        params.add("approver", employeeInfo.get("empid"));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("chanceid", chanceId);
            jsonObject.put("quoteid", quoteId);
            jsonArray.put(jsonObject);
        } catch (Exception e) {
        }
        // The reject payload is an array of one object under "reqids", whereas approval sends a
        // single object under "reqid".
        params.put("reqids", jsonArray.toString());
        // The regex masks the token value up to the next '&', so "?token=abc&x=1" is logged as
        // "?token=***&x=1".
        Logger.getLogger(TAG).log("拒绝submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
        httpClient = AsyncHttpController.getInstance(context);
        httpClient.post(context, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String status = ((JSONObject) obj).getString("code");
                    // Only code "0" triggers the event. Any other code is dropped without
                    // feedback.
                    if ("0".equals(status)) {
                        // Posts a null payload with code 1625, which subscribers use to tell this
                        // outcome from the approval and detail events.
                        EventBus.getDefault().post(new ApproveChanceQuotationEvent(null, 1625));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {

            }
        });
    }

    private void loadApproveTrail() {
        String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Apply_Errand_ParseData mParseData = new Apply_Errand_ParseData();
        try {
            // The quote id is URL-encoded here, unlike in loadQuoteDetail.
            url += "/app/comm/apptrack?token=" + URLEncoder.encode(token, "utf-8") + "&reqid=" + URLEncoder.encode(quoteId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpClient = AsyncHttpController.getInstance(context);
        httpClient.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String status = ((JSONObject) obj).getString("code");
                    // Code "2" carries the trail entries in "datas". Other codes show nothing.
                    if ("2".equals(status)) {
                        List<Approve_TrailBean> list = new ArrayList<Approve_TrailBean>();
                        JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Approve_TrailBean mTrailBean = new Approve_TrailBean();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String action = jsonObject.getString("action");
                            String time = jsonObject.getString("actiontime");
                            mTrailBean.setAction(action);
                            mTrailBean.setActiontime(time);
                            // Memo is optional per entry, so a missing memo leaves it unset. A
                            // missing action, actiontime or empname throws instead, and because
                            // the catch sits outside the loop, that aborts the whole list.
                            try {
                                String memo = jsonObject.getString("memo");
                                mTrailBean.setMemo(memo);
                            } catch (Exception e) {
                            }
                            String empname = jsonObject.getString("empname");
                            mTrailBean.setEmpname(empname);
                            list.add(mTrailBean);
                        }
                        // The trail dialog appears only when at least one entry was parsed.
                        if (list.size() > 0) {
                            DialogHelper.getInstance().showApproveTrail(list, context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {

            }
        });
    }

    public void submitApprove() {
        final DialogHelper dialogHelper = DialogHelper.getInstance();
        dialogHelper.showCommentDialog(context, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog text must be copied into memo before submitting, because
                // submitWithNextApprover reads the field rather than taking a parameter.
                memo = dialogHelper.getInputText();
                // The first approval attempt sends an empty next approver. The server may answer
                // with candidate approvers instead of completing.
                submitWithNextApprover("");
                dialogHelper.dismissDialog();
            }
        }, true, true);
    }

    public void submitReject() {
        final DialogHelper dialogHelper = DialogHelper.getInstance();
        dialogHelper.showCommentDialog(context, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                memo = dialogHelper.getInputText();
                // Same dialog flow as approval, but it routes to the reject endpoint.
                submitRejection();
                dialogHelper.dismissDialog();
            }
        }, true, true);
    }

    public void refreshApproveTrail() {
        // Ignore repeated requests within one second
        int currentTime = (int) System.currentTimeMillis();
        if (Math.abs(currentTime - lastRefreshTime) > 1000) {
            lastRefreshTime = currentTime;
            loadApproveTrail();
        }
    }

    public void openTransferChooser() {
        // transferId is passed exactly as held by the controller, with an empty second argument.
        TransferChooseNameActivity.start(context, transferId, "");
    }

    /**
     * Must run before loadQuoteDetail, refreshApproveTrail, the submit methods or any item click,
     * since those read listView and quoteId set here.
     */
    public void bindList(MyListView list, String quote , boolean supportClick) {
        this.listView = list;
        this.quoteId = quote;
        this.customerEnabled = supportClick;
    }

    public void submitWithNextApprover(String next) {
        String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/tdl/appquote";
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("memo", memo);
        params.add("approver", employeeInfo.get("empid"));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("chanceid", chanceId);
            jsonObject.put("quoteid", quoteId);
        } catch (Exception e) {
        }
        // The chance and quote ids go as one JSON string under "reqid".
        params.put("reqid", jsonObject.toString());
        // An empty value asks the server to decide. A user id chosen in the approver picker is
        // sent here on the second pass.
        params.add("nextapp", next);
        Logger.getLogger(TAG).log("长按提交submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
        httpClient = AsyncHttpController.getInstance(context);
        httpClient.post(context, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String status = ((JSONObject) obj).getString("code");
                    // Code "2" means a next approver is needed. Every "appgroups" entry across all
                    // "datas" elements is flattened into one candidate list, so two groups of two
                    // approvers give four entries.
                    if ("2".equals(status)) {
                        List<ApproverInfo> data = new ArrayList<>();
                        JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray innerJson = jsonArray.getJSONObject(i).getJSONArray("appgroups");
                            for (int j = 0; j < innerJson.length(); j++) {
                                ApproverInfo approverInfo = new ApproverInfo();
                                JSONObject jsonObject = innerJson.getJSONObject(j);
                                String approver = jsonObject.getString("approver");
                                String name = jsonObject.getString("name");
                                approverInfo.setApprover(approver);
                                approverInfo.setName(name);
                                data.add(approverInfo);
                            }
                        }
                        if (data.size() > 0) {
                            // The picker opens only when at least one candidate was found. An
                            // empty list ends the flow with no event.
                            Intent intent = new Intent(context, SelectApproverActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) data);
                            intent.putExtras(bundle);
                            // The activity is started for result with request code 6, so the host
                            // activity's onActivityResult must handle code 6. The cast requires
                            // the context to be ApproveChanceQuotationDetailActivity. Otherwise
                            // the ClassCastException lands in the generic catch and nothing opens.
                            intent.putExtra("NNUM", 1);
                            ((ApproveChanceQuotationDetailActivity) context).startActivityForResult(intent, 6);
                        }
                    } else if ("0".equals(status)) {
                        // Code "0" is final success and posts a null payload with code 1617.
                        EventBus.getDefault().post(new ApproveChanceQuotationEvent(null, 1617));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    public void loadQuoteDetail() {
        String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/tdl/quotedetail";
        try {
            // Unlike the token, the quote id is appended without encoding. The value "type=1" is
            // fixed.
            url += "?token=" + URLEncoder.encode(token, "utf-8") + "&quoteid=" + quoteId + "&type=1";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(TAG).log("我得到的submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
        httpClient = AsyncHttpController.getInstance(context);
        httpClient.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String connectsuccess = ((JSONObject) obj).getString("code");
                    // Code "2" arrives through onHaiSuccess, while code "3" arrives through
                    // onHaiSuccessOther. Both are passed to handleQuoteDetail.
                    if ("2".equals(connectsuccess)) {
                        handleQuoteDetail(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
                try {
                    String connectsuccess = ((JSONObject) obj).getString("code");
                    // handleQuoteDetail acts only on code "2", so a code "3" reply reaches it but
                    // posts no event.
                    if ("3".equals(connectsuccess)) {
                        handleQuoteDetail(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleQuoteDetail(Object object) {
        try {
            // The code is checked again here because both callbacks route into this method.
            String connectsuccess = ((JSONObject) object).getString("code");
            if ("2".equals(connectsuccess)) {
                // A TypeToken keeps the generic DataModel type, so Gson builds
                // ChanceQuotationApproveDetailModel items instead of maps.
                DataModel<ChanceQuotationApproveDetailModel> data = (DataModel<ChanceQuotationApproveDetailModel>) JsonUtil.fromJson(object.toString(), new TypeToken<DataModel<ChanceQuotationApproveDetailModel>>() {
                }.getType());
                List<ChanceQuotationApproveDetailModel> detailModel = data.getDatas();
                // Only the first record is posted, with code 1429. An empty "datas" throws
                // IndexOutOfBoundsException, which the generic catch swallows, so no event is
                // sent.
                EventBus.getDefault().post(new ApproveChanceQuotationEvent(detailModel.get(0), 1429));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
