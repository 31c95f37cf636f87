/*
 * Fetches a renewal list, its labels and an approver list over HTTP through the shared
 * AsyncHttpController, parses each JSON reply and reports the result by posting a DataSynEvent on
 * the default EventBus instead of returning it. Each event carries a payload, an action tag from
 * RenewalConstants and a total, so subscribers tell replies apart by tag. A reply whose code is
 * not one of the handled values posts nothing. A JSONException is printed and also posts nothing.
 */
package com.dorrafen.psa.activity.renewal.data;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.conrenewal.model.RenewalLabellistModel;
import com.dorrafen.psa.activity.conrenewal.model.RenewalMainModel;
import com.dorrafen.psa.activity.renewal.RenewalConstants;
import com.dorrafen.psa.activity.renewal.event.DataSynEvent;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.filelist.TypedItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no list state of its own; each load method starts one request and returns at once, and
 * results arrive later through the handler callbacks.
 */
public class RenewalDataFetcher {

    private AsyncHttpController requestHelper;
    private Activity activity;

    public RenewalDataFetcher(Activity activity) {
        this.activity = activity;
        // The controller comes from a getInstance lookup given the activity, and the activity is
        // also passed again on every request.
        requestHelper = AsyncHttpController.getInstance(activity);
    }

    /**
     * Fetches one page of renewals from a fully built url and flattens the grouped reply into one
     * list: for each datas entry, a TypedItem of type 1 holding its plandate, then one TypedItem
     * of type 2 per renewal in its list array. For example, datas with two dates holding three and
     * one renewals gives six items.
     */
    public void loadRenewals(String url) {
        requestHelper.get(activity, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                String result = "";
                String resultCount = "";
                int total = 0;
                try {
                    // code is required, and if it cannot be read the handler returns without
                    // posting. total is optional, and optString yields an empty string when it is
                    // absent.
                    result = ((JSONObject) response).getString("code");
                    resultCount = ((JSONObject) response).optString("total");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return;
                }
                try {
                    // Example: total "37" gives 37, while an empty or non-numeric value keeps 0,
                    // which the list presenter treats as an empty result and uses to clear its
                    // list.
                    total = Integer.parseInt(resultCount);
                } catch (Exception e) {
                    // a missing or malformed total leaves it at 0
                }
                try {
                    if ("2".equals(result)) {
                        List<TypedItem> totalData = new ArrayList<>();
                        JSONArray responses = ((JSONObject) response).getJSONArray("datas");
                        if (responses != null && responses.length() > 0) {
                            for (int i = 0; i < responses.length(); i++) {
                                JSONObject jsonObjects = responses.getJSONObject(i);
                                String headerPlandate = jsonObjects.optString("plandate");
                                totalData.add(new TypedItem(1, headerPlandate));
                                // getJSONArray throws when an entry lacks list, which aborts the
                                // whole parse and posts nothing; an empty list adds the date
                                // header alone.
                                JSONArray jsonArrays = jsonObjects.getJSONArray("list");
                                if (jsonArrays != null && jsonArrays.length() > 0) {
                                    List<RenewalMainModel> itemDatas = new ArrayList<>(JSON.parseArray(responses.toString(), RenewalMainModel.class));
                                    for (int j = 0; j < jsonArrays.length(); j++) {
                                        JSONObject items = jsonArrays.getJSONObject(j);
                                        // Each renewal is copied field by field with optString, so
                                        // a missing field becomes an empty string rather than
                                        // failing.
                                        RenewalMainModel renewalMainModel = new RenewalMainModel();
                                        renewalMainModel.setRenewalid(items.optString("renewalid"));
                                        renewalMainModel.setContractid(items.optString("contractid"));
                                        renewalMainModel.setContractdesc(items.optString("contractdesc"));
                                        renewalMainModel.setStutas(items.optString("stutas"));
                                        renewalMainModel.setCustid(items.optString("custid"));
                                        renewalMainModel.setCustname(items.optString("custname"));
                                        renewalMainModel.setPrice(items.optString("price"));
                                        renewalMainModel.setContracttypedesc(items.optString("contracttypedesc"));
                                        renewalMainModel.setCurrency(items.optString("currency"));
                                        totalData.add(new TypedItem(2, renewalMainModel));
                                    }
                                }
                            }
                            // The event carries the server total, not the number of items built,
                            // because the presenter compares the total against its paging offsets.
                            EventBus.getDefault().post(new DataSynEvent(totalData, RenewalConstants.findListSuccessAction, total));
                        } else {
                            // An empty datas array still posts an event, with a null payload and
                            // total 0, so the subscriber always gets a reply for code "2".
                            EventBus.getDefault().post(new DataSynEvent(null, RenewalConstants.findListSuccessAction, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }

    //请求labels
    public void loadLabels(String url) {
        // Loads the label list: on code "2", fastjson maps the datas array straight to
        // RenewalLabellistModel objects, which are posted under labelListSuccessAction, or null is
        // posted when the array is empty.
        requestHelper.get(activity, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                String result;
                try {
                    result = ((JSONObject) response).getString("code");
                    if ("2".equals(result)) {
                        JSONArray responses = ((JSONObject) response).getJSONArray("datas");
                        if (responses != null && responses.length() > 0) {
                            List<RenewalLabellistModel> renewalLabellistModels = new ArrayList<>(JSON.parseArray(responses.toString(), RenewalLabellistModel.class));
                            EventBus.getDefault().post(new DataSynEvent(renewalLabellistModels, RenewalConstants.labelListSuccessAction, 0));
                        } else {
                            EventBus.getDefault().post(new DataSynEvent(null, RenewalConstants.labelListSuccessAction, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    //请求approvers
    public void loadApprovers(String url, RequestParams requestParams) {
        // Posts the given params and dispatches by reply code: "0" posts codeZeroTag with no data,
        // "2" posts approver entries under codeTwoTag, and a code "6" reply arriving in
        // onHaiSuccessOther posts a LoanDocListModel under codeSixTag.
        requestHelper.post(activity, url, requestParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                JSONArray jsonArr;
                try {
                    if ("0".equals(jsonObject.getString("code"))) {
                        EventBus.getDefault().post(new DataSynEvent(null, RenewalConstants.codeZeroTag, 0));
                    } else if ("2".equals(jsonObject.getString("code"))) {
                        List<ApproverInfo> infoList = new ArrayList<>();
                        jsonArr = jsonObject.getJSONArray("datas");
                        // Flattens the nested reply so that every appgroup of every datas entry
                        // becomes one ApproverInfo whose appgroupcode is the enclosing entry's
                        // docid; two docs with two and three groups give five items. approver and
                        // name use getString, so one missing field drops the whole result.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            // jsonObject is reused for each entry, so the outer reply is no longer
                            // reachable through it after this point.
                            jsonObject = jsonArr.getJSONObject(i);
                            String docid = jsonObject.optString("docid");
                            JSONArray appgroups = jsonObject.getJSONArray("appgroups");
                            for (int j = 0; j < appgroups.length(); j++) {
                                ApproverInfo approverInfo = new ApproverInfo();
                                JSONObject appgroup = appgroups.getJSONObject(j);
                                String approver = appgroup.getString("approver");
                                String name = appgroup.getString("name");
                                approverInfo.setAppgroupcode(docid);
                                approverInfo.setApprover(approver);
                                approverInfo.setName(name);
                                infoList.add(approverInfo);
                            }
                        }
                        EventBus.getDefault().post(new DataSynEvent(infoList, RenewalConstants.codeTwoTag, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                JSONArray jsonArr;
                String code = "";
                try {
                    code = jsonObject.getString("code");
                    if (code.equals("6")) {
                        jsonArr = jsonObject.getJSONArray("datas");
                        LoanDocListModel model = new LoanDocListModel();
                        String reqid = "";
                        String status = "";
                        String showflow = "";
                        // Only one model is created and each pass overwrites its fields, so after
                        // the loop it holds reqid, status and showflow from the last datas entry;
                        // an empty array posts a model with none of them set.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            jsonObject = jsonArr.getJSONObject(i);
                            reqid = jsonObject.getString("reqid");
                            status = jsonObject.getString("status");
                            showflow = jsonObject.getString("showflow");
                            model.setStatus(status);
                            model.setReqid(reqid);
                            model.setShowflow(showflow);
                        }

                        EventBus.getDefault().post(new DataSynEvent(model, RenewalConstants.codeSixTag, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
