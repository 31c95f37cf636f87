/*
 * Sends the material-receipt HTTP requests through AsyncHttpController and hands every parsed
 * result to screens as a MatrecResult posted on the default EventBus; no method returns data
 * directly. Each method takes a prepared URL, reads the response code as a string and picks the
 * MatrecResult action from that code and, for list and approver loads, from whether docCode equals
 * CashApprovalBase.codeReject. Responses the handler treats as success arrive in onHaiSuccess, and
 * only loadApprovers also handles codes 6 and 3 through onHaiSuccessOther. A response that fails
 * JSON parsing is caught and posts no event.
 */
package com.dorrafen.psa.activity.matrec.data;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.expenses.parser.FailureMsgListParser;
import com.dorrafen.psa.activity.matrec.result.MatrecResult;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.matrec.MatrecappsDetailModel;
import com.dorrafen.psa.model.matrec.MatrecappsEntryModel;
import com.dorrafen.psa.model.matrec.MatrecappsMainModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 加载数据
 */
public class MatrecRequestLoader {
    private  AsyncHttpController apiClient;
    private Activity activity;

    public MatrecRequestLoader(AsyncHttpController apiClient, Activity activity) {
        this.activity = activity;
        this.apiClient = apiClient;
    }

    /**
     * Loads the main document list; docCode only chooses which action subscribers receive.
     */
    public void loadMainList(final String url, final String docCode) {
        apiClient.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object json) {
                JSONObject obj = (JSONObject) json;

                try {
                    // Codes "2" and "0" both count as success here; any other code posts nothing,
                    // so subscribers get no event.
                    if (obj.getString("code").equals("2") || obj.getString("code").equals("0")) {
                        List<MatrecappsMainModel> resultList = new ArrayList<>();
                        int total = 0;
                        try {
                            // A missing or non-numeric total leaves 0 rather than failing the
                            // whole response.
                            total = Integer.parseInt(obj.getString("total"));
                        } catch (Exception e) {}
                        JSONArray jsonArray = obj.getJSONArray("datas");
                        // An empty datas array still posts the empty list with its total, so
                        // subscribers can clear their list; both branches send the same action for
                        // the same docCode.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // 转为对象并且存入List对象
                            resultList = new ArrayList<>(JSON.parseArray(jsonArray.toString(), MatrecappsMainModel.class));
                            // Reject
                            if (CashApprovalBase.codeReject.equals(docCode)) {
                                // Reject documents go out as the common-list action, and all other
                                // documents as the approve-list action.
                                EventBus.getDefault().post(new MatrecResult(resultList, MatrecResult.MAIN_COMMONLIST_ACTION, total));
                            }
                            else {
                                EventBus.getDefault().post(new MatrecResult(resultList, MatrecResult.MAIN_APPROVELIST_ACTION, total));
                            }
                        }else {
                            // Reject
                            if (CashApprovalBase.codeReject.equals(docCode)) {
                                EventBus.getDefault().post(new MatrecResult(resultList, MatrecResult.MAIN_COMMONLIST_ACTION, total));
                            } else {
                                EventBus.getDefault().post(new MatrecResult(resultList, MatrecResult.MAIN_APPROVELIST_ACTION, total));
                            }
                        }
                    }
                } catch (Exception e){ }

            }

            @Override
            public void onHaiSuccessOther(Object response) { }
        });
    }

    // 加载 单据下面的 物料List
    public void loadEntries(String url) {
        // Only code "2" is handled: the whole response is parsed into DataModel, and its datas
        // list is posted with total 0.
        apiClient.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object json) {


                try {
                    JSONObject obj = (JSONObject) json;

                    if ("2".equals(obj.getString("code"))) {
                        // The TypeToken keeps the generic argument of
                        // DataModel<MatrecappsEntryModel>, which a plain class literal would lose
                        // to erasure.
                        Type type = new TypeToken<DataModel<MatrecappsEntryModel>>() {}.getType();

                        DataModel<MatrecappsEntryModel> resultModel = JsonUtil.fromJson(json.toString(), type);

                        // datas的model
                        List<MatrecappsEntryModel> datasList = resultModel.getDatas();

                        EventBus.getDefault().post(new MatrecResult(datasList, MatrecResult.DETAIL_SUCCESS_ACTION, 0));
                    }
                } catch (Exception e){ }
            }

            @Override
            public void onHaiSuccessOther(Object response) { }
        });
    }

    // 加载审批人
    public void loadApprovers(String url, RequestParams rp,final String docCode) {
        // Posts a request for the approvers of one or more documents; code 0 posts an event with
        // null data, code 2 carries the approvers, and codes 6 and 3 arrive through
        // onHaiSuccessOther.
        apiClient.post(activity, url,rp,1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object json) {
                try {
                    final JSONObject obj = (JSONObject) json;

                    if ("0".equals(obj.getString("code"))) {
                        // The reject flow uses MAIN_* actions and every other flow uses DETAIL_*,
                        // for codes 0, 2 and 6 alike.
                        if (CashApprovalBase.codeReject.equals(docCode)) {
                            EventBus.getDefault().post(new MatrecResult(null, MatrecResult.MAIN_CODE0_ACTION,  0));
                        } else {
                            EventBus.getDefault().post(new MatrecResult(null, MatrecResult.DETAIL_CODE0_ACTION, 0));
                        }
                    } else if ("2".equals(obj.getString("code"))) {

                        List<ApproverInfo> approverList = new ArrayList<>();
                        JSONArray ja = obj.getJSONArray("datas");
                        // Flattens the nested groups so that each appgroups entry becomes one
                        // ApproverInfo tagged with its document's reqid; for example, two
                        // documents with 3 and 1 groups give 4 entries in document order.
                        for (int i=0; i<ja.length(); i++){
                            JSONObject currData = ja.getJSONObject(i);
                            String currReqid = currData.getString("reqid");

                            JSONArray appgroupsArray = currData.getJSONArray("appgroups");
                            for (int j=0; j< appgroupsArray.length(); j++){
                                ApproverInfo approverInfo = new ApproverInfo();

                                JSONObject currJsObj = appgroupsArray.getJSONObject(j);

                                String approver = currJsObj.getString("approver");
                                String name = currJsObj.getString("name");

                                approverInfo.setReqid(currReqid);
                                approverInfo.setApprover(approver);
                                approverInfo.setName(name);
                                approverList.add(approverInfo);
                            }
                        }

                        if (CashApprovalBase.codeReject.equals(docCode)) {
                            EventBus.getDefault().post(new MatrecResult(approverList, MatrecResult.MAIN_CODE2_ACTION,  0));
                        } else {
                            EventBus.getDefault().post(new MatrecResult(approverList, MatrecResult.DETAIL_CODE2_ACTION, 0));
                        }

                    }

                } catch (JSONException e) {
                    // A JSONException, for example from a missing reqid or appgroups key, abandons
                    // the whole response and posts nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

                try {
                    final JSONObject obj = (JSONObject) response;


                    // Code 6 yields a single LoanDocListModel even when datas holds several
                    // entries.
                    if (obj.getString("code").equals("6")) {
                        //处理6的情况

                        JSONArray ja = obj.getJSONArray("datas");
                        LoanDocListModel loanDocListModel = new LoanDocListModel();
                        // Each pass writes into the same model, so after the loop it holds the
                        // last entry's reqid, status and showflow; an empty datas array posts a
                        // model with none of these set.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject currData = ja.getJSONObject(i);

                            String reqid = currData.getString("reqid");
                            String status = currData.getString("status");
                            String showflow = currData.getString("showflow");


                            loanDocListModel.setStatus(status);
                            loanDocListModel.setReqid(reqid);
                            loanDocListModel.setShowflow(showflow);

                        }
                        if (CashApprovalBase.codeReject.equals(docCode)) {
                            EventBus.getDefault().post(new MatrecResult(loanDocListModel, MatrecResult.MAIN_CODE6_ACTION,  0));
                        } else {
                            EventBus.getDefault().post(new MatrecResult(loanDocListModel, MatrecResult.DETAIL_CODE6_ACTION, 0));
                        }
                    } else if (obj.getString("code").equals("3")) {

                        //处理3的情况
                        JSONArray msgArray = obj.getJSONArray("msg");

                        // Code 3 pairs the parsed failure messages with document state taken from
                        // datas, and it is posted as DETAIL_CODE3 whatever docCode is.
                        List<FailureMsgBean> beans = new FailureMsgListParser().parse(msgArray);


                        JSONArray datasArray = obj.getJSONArray("datas");

                        if (datasArray != null && datasArray.length() > 0) {
                            for (int i = 0; i < datasArray.length(); i++) {
                                JSONObject currData = datasArray.getJSONObject(i);
                                // optString gives an empty string for a missing key instead of
                                // throwing, unlike the getString calls in the code 6 branch.
                                String reqid = currData.optString("reqid");
                                String status = currData.optString("status");
                                String showflow = currData.optString("showflow");

                                // Every entry writes into the first bean only, so with several
                                // datas entries the first bean carries the last entry's values and
                                // the other beans keep their own.
                                beans.get(0).setReqid(reqid);
                                beans.get(0).setStatus(status);
                                beans.get(0).setShowflow(showflow);
                            }

                        }
                        EventBus.getDefault().post(new MatrecResult(beans, MatrecResult.DETAIL_CODE3_ACTION, 0));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });


    }

    // 加载 明细列表
    public void loadDetailList(String url, RequestParams rp) {

        // Loads the material lines of a document; unlike the other requests, it passes 0 as the
        // fourth controller argument.
        apiClient.post(activity, url, rp, 0, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object json) {

                JSONObject obj = (JSONObject) json;

                try {
                    // Uses the same success codes and total handling as loadMainList, but with no
                    // docCode one action is posted in all cases, with an empty list when datas is
                    // empty.
                    if (obj.getString("code").equals("2") || obj.getString("code").equals("0")) {
                        List<MatrecappsDetailModel> resultList = new ArrayList<>();
                        int total = 0;
                        try {
                            total = Integer.parseInt(obj.getString("total"));
                        } catch (Exception e) {

                        }
                        JSONArray jsonArray = obj.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // 转为对象并且存入List对象
                            resultList = new ArrayList<>(JSON.parseArray(jsonArray.toString(), MatrecappsDetailModel.class));
                            EventBus.getDefault().post(new MatrecResult(resultList, MatrecResult.MATDOCDETAIL_SUCCESS_ACTION, total));
                        }else {
                            EventBus.getDefault().post(new MatrecResult(resultList, MatrecResult.MATDOCDETAIL_SUCCESS_ACTION, total));
                        }
                    }
                }catch (Exception e){

                }


            }

            @Override
            public void onHaiSuccessOther(Object response) { }
        });
    }

}
