/*
 * Fetches a paged, keyword-filtered list of purchasing requisitions and sends approve or reject
 * actions for selected ones. Results are not returned: each outcome is posted as a DataSynEvent on
 * the default EventBus, told apart by its tag. loadDocNoList reads searchText and the start/limit
 * fields, so the caller must assign searchText before calling it. rejectPurchasing and
 * submitForApproval both send memo and a JSON array of each model's tids, and approval also sends
 * nextApprover, so these fields must be set before the call. When approval answers with code "2",
 * the candidate approvers are handed to SelectApproverActivity for result, which requires the
 * context to be a PurchasingRequisitionListActivity.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasingRequisitionPresenter {
    /**
     * Taken from the AsyncHttpController singleton in the constructor; every request method
     * returns without sending anything if it is null.
     */
    protected AsyncHttpController requestClient;
    /**
     * Sent as the start query parameter of the list request alongside limit; it is public so the
     * list screen can change it between calls.
     */
    public int start = 0;
    protected int limit = 12;
    protected String keyword;
    protected boolean hasMore;
    /**
     * Relative endpoint paths; each request passes one to UrlBuilder.buildUrlWithToken to get the
     * full URL.
     */
    protected String docNoListUrl = "/app/tdl/prreqdocnolist";
    protected String approveUrl = "/app/tdl/apppr";
    protected String rejectUrl = "/app/tdl/rejpr";
    /**
     * Search box whose current text becomes the list filter; loadDocNoList reads it directly, so
     * it must be assigned first.
     */
    public EditText searchText;
    /**
     * Tags placed on posted DataSynEvents so subscribers can tell the list result, a finished
     * approve or reject, and the code "20" approval response apart.
     */
    protected String listReturnTag = "purchasinglistreturn";
    protected String approveOrRejectTag = "purchasingapproveorreject";
    protected String budgetTag = "PURCHASINGBUDGET";
    /**
     * Sent as "memo" by both reject and approve; empty unless the caller sets it.
     */
    protected String memo = "";
    /**
     * Sent as "nextapp" only by submitForApproval; empty unless the caller sets it.
     */
    protected String nextApprover = "";
    public Context context;

    public PurchasingRequisitionPresenter(Context context) {
        this.context = context;
    requestClient = AsyncHttpController.getInstance(context);
    }


    public void loadDocNoList() {
     String str=  searchText.getText().toString();
        String encodedKeyword = null;
        try {
            // UTF-8 URL encoding keeps spaces and non-ASCII text intact in the query string, e.g.
            // "a b" becomes "a+b".
            encodedKeyword = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = UrlBuilder.getInstance().buildUrlWithToken(context,docNoListUrl,"start", start + "", "limit", limit+"", "filter",encodedKeyword);
        // When the builder returns null or empty, nothing is sent and no event is posted.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(requestClient==null){
            return;
        }


        // The body carries no parameters; paging and filter travel in the query string built
        // above.
        requestClient.post(context, url, null, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    int total = 0;
                    try {
                        // A missing or non-numeric total leaves it at 0 instead of failing the
                        // whole response.
                        total = Integer.parseInt(((JSONObject) response).optString("total"));
                    } catch (Exception e) {
                    }
                    List<PurchasingRequisitionModel> models = new ArrayList<>();
                    // Only code "2" produces an event; any other code posts nothing, so
                    // subscribers see no update.
                    if ("2".equals(code)) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        // An empty datas array still posts an event, with an empty list and the
                        // parsed total.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                // optString yields "" for absent keys, so every model field ends
                                // up a non-null string.
                                String proj = jo.optString("proj");
                                String projdesc = jo.optString("projdesc");
                                String currency = jo.optString("currency");
                                String orgname = jo.optString("orgname");
                                String haswbs = jo.optString("haswbs");
                                String tid = jo.optString("tid");
                                String reqnetamt = jo.optString("reqnetamt");
                                String budgettype = jo.optString("budgettype");
                                String isReadStr = jo.optString("readflag");

                                PurchasingRequisitionModel model = new PurchasingRequisitionModel(proj, projdesc,
                                        currency, orgname, haswbs);
                                model.setReqnetamt(reqnetamt);
                                model.setBudgettype(budgettype);
                                // This tid is what rejectPurchasing and submitForApproval later
                                // send, one array element per selected model.
                                model.setTids(tid);
                                model.setReadflag(isReadStr);
                                model.setReviewedby(jo.optString("reviewedby"));
                                model.setDocid(jo.optString("docid"));
                                model.setEmpname(jo.optString("empname"));
                                model.setEmpid(jo.optString("empid"));
                                model.setNote(jo.optString("note"));
                                model.setReqdate(jo.optString("reqdate"));

                                models.add(model);
                            }
                        }
                        EventBus.getDefault().post(new DataSynEvent(models, listReturnTag, total));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Responses routed to this callback are ignored for the list request.
            @Override
            public void onHaiSuccessOther(Object response) {

            }

        });
    }

    /**
     * Sends memo and the tids of every given model to the reject endpoint, then posts
     * approveOrRejectTag on code "0" in the success callback or code "5" in the other callback.
     */
    protected void rejectPurchasing( List<PurchasingRequisitionModel> models) {
 String url = UrlBuilder.getInstance().buildUrlWithToken(context,rejectUrl,null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestParams params = new RequestParams();
        JSONArray jsonArrays = new JSONArray();
        // For example, two models with tids "A1" and "B2" give tids=["A1","B2"]; an empty list
        // gives "[]".
        for(int i=0;i<models.size();i++){
            jsonArrays.put(models.get(i).getTids());
        }
        params.put("memo", memo);
        params.put("tids", jsonArrays.toString());

        if(requestClient==null){
            return;
        }

        requestClient.post(context, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                String code = null;
                try {
                    code = ((JSONObject) response).getString("code");
                    if ("0".equals(code)) {
                        EventBus.getDefault().post(new DataSynEvent(null, approveOrRejectTag));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
                try {
                    String code = null;
                    code = ((JSONObject) response).getString("code");
                    // Code "5" arriving through this callback is handled like code "0" above,
                    // posting the same completion event.
                    if ("5".equals(code)) {
                        EventBus.getDefault().post(new DataSynEvent(null, approveOrRejectTag));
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
     * Sends memo, nextApprover and the tids of every given model to the approve endpoint; the
     * response code chooses between a completion event, a budget event or opening the approver
     * picker.
     */
    protected void submitForApproval(final List<PurchasingRequisitionModel> models) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context,approveUrl,null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(requestClient==null){
            return;
        }

        RequestParams params = new RequestParams();
        JSONArray jsonArrays = new JSONArray();
        for(int i=0;i<models.size();i++){
            jsonArrays.put(models.get(i).getTids());
        }
        params.put("memo", memo);
        params.put("tids", jsonArrays.toString());
        params.put("nextapp", nextApprover);

        requestClient.post(context, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                String code = null;
                try {
                    code = ((JSONObject) response).getString("code");
                    // Only codes "0", "20" and "2" are handled; any other code posts nothing.
                    if ("0".equals(code)) {
                        EventBus.getDefault().post(new DataSynEvent(null, approveOrRejectTag));
                    } else if ("20".equals(code)) {
                        EventBus.getDefault().post(new DataSynEvent(null, budgetTag));
                    } else if ("2".equals(code)) {
                        // collect the candidate next approvers of all groups
                        ArrayList<ApproverInfo> appSet = new ArrayList<>();

                        // Each datas element holds an appgroups array, and all groups are
                        // flattened into one list with duplicates kept, e.g. groups of 2 and 3
                        // approvers give 5 entries.
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONArray appgroups = jsonArray.getJSONObject(j).getJSONArray("appgroups");

                            for (int k = 0; k < appgroups.length(); k++) {
                                ApproverInfo info = new ApproverInfo();
                                JSONObject dataObj = appgroups.getJSONObject(k);
                                // getString throws when approver or name is absent, which abandons
                                // the whole list so no picker opens.
                                String approver = dataObj.getString("approver");
                                String name = dataObj.getString("name");
                                info.setApprover(approver);
                                info.setName(name);
                                appSet.add(info);
                            }
                        }

                        // With no approvers collected, nothing is shown and no event is posted.
                        if (appSet.size() > 0) {
                            // The picker opens for result with request code 6 through a cast of
                            // context; if context is another type the cast throws and the
                            // exception is only printed.
                            Intent intent = new Intent(context, SelectApproverActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", appSet);
                            intent.putExtras(bundle);
                            intent.putExtra("NNUM", 1);
                            ((PurchasingRequisitionListActivity) context).startActivityForResult(intent, 6);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
                try {
                    String code = null;
                    code = ((JSONObject) response).getString("code");
                    if ("5".equals(code)) {
                        EventBus.getDefault().post(new DataSynEvent(null, approveOrRejectTag));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
