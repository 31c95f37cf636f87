/*
 * Carries out one contract status change chosen by statusType: start, hold-on, finish or renewal.
 * Callers fill the protected fields (contractId, renewalId, statusType, reason, reqId and the
 * rest) and then call submit. Depending on the case, submit either uploads a form with files
 * through ApiRequestSender, whose result goes to requestListener, or passes the change to
 * ContractRepository, whose result goes to handler. The load methods fetch earlier restart, pause,
 * finish or renewal details and report them through ResultCallback, so setCallback must be called
 * before any of them.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 负责初始化、提交请求并处理结果
public class ContractStatusManager {
    /**
     * handler receives the results of the ContractRepository calls made by submit.
     */
    protected Context context;
    protected Handler handler;
    protected com.dorrafen.psa.http.AsyncHttpController httpClient;
    /**
     * Receives the result of the attachment upload sent by submit in the agree case.
     */
    public com.dorrafen.psa.base.request.ResponseCallback requestListener;

    protected String contractId;
    protected String statusType;
    /**
     * Sent as the "reason" form field; it stays empty unless a caller sets it.
     */
    protected String reason = "";
    protected String renewalId;
    protected String planDate;
    protected String remindDate;
    /**
     * Sent as "nextapp"; it stays empty unless a caller sets it.
     */
    protected String nextApprover = "";
    /**
     * Sent only for the finish case, as the "status" field.
     */
    protected String status = "0";
    protected com.dorrafen.psa.activity.crm.model.ContractRepository contractModel = com.dorrafen.psa.activity.crm.model.ContractRepository.getInstance();
    /**
     * May be null; the upload sends "" in its place, but toggleContractPause receives it
     * unchanged.
     */
    protected String reqId;

    // 类型常量
    protected static String TYPE_HOLD_ON = "strtype_holdon";
    protected static String TYPE_FINISH = "strtype_finish";
    /**
     * String.equals is case-sensitive, so statusType must match these values exactly, including
     * the upper case of the renewal value.
     */
    protected static String TYPE_RENEWAL = "STRTYPE_RENEWAL";
    protected static String TYPE_START = "strtype_start";

    // 原因和接口数据
    protected List<LookupModel> holdReasons = new ArrayList<>();
    protected List<LookupModel> restartReasons = new ArrayList<>();
    protected List<LookupModel> closeReasons = new ArrayList<>();
    /**
     * Config texts read under the same keys that are used for the lookup lists.
     */
    protected String closeReasonText, holdReasonText, restartReasonText;

    // 自定义回调
    protected ResultCallback callback;

    // 接口地址
    protected String restartUrl = "/app/contract/restartinfo";
    protected String pauseUrl = "/app/contract/pauseinfo";
    protected String finishUrl = "/app/contract/finishinfo";
    protected String renewalUrl = "/app/contract/renewaldetail";

    /**
     * Loads the three reason lists and three config texts once, so later changes in LookupCache or
     * AppConfig are not picked up by this instance.
     */
    public ContractStatusManager(Context context, Handler handler, ResponseCallback requestListener) {
        this.context = context;
        this.handler = handler;
        this.requestListener = requestListener;
        httpClient = AsyncHttpController.getInstance(context);

        holdReasons = com.dorrafen.psa.app.LookupCache.getInstance(context).getLookupList("CONTRACTHOLDREASON");
        restartReasons = com.dorrafen.psa.app.LookupCache.getInstance(context).getLookupList("CONTRACTRESTARTREASON");
        closeReasons = com.dorrafen.psa.app.LookupCache.getInstance(context).getLookupList("CONTRACTCLOSEREASON");

        closeReasonText = com.dorrafen.psa.app.AppConfig.getConfig(context, "CONTRACTCLOSEREASON");
        holdReasonText = com.dorrafen.psa.app.AppConfig.getConfig(context, "CONTRACTHOLDREASON");
        restartReasonText = com.dorrafen.psa.app.AppConfig.getConfig(context, "CONTRACTRESTARTREASON");
    }

    // 提交方法
    public void submit(boolean isAgree, String notes, String finishTime, MoreAttachLayoutUtils attachLayout) {
        if (TYPE_RENEWAL.equals(statusType)) {
            String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/contract/renewal");
            RequestParams params = new RequestParams();
            params.put("renewalid", renewalId);
            // Agreeing sends renewalid together with the contract and date fields to the renewal
            // URL. Declining sends only renewalid, to the end URL.
            if (isAgree) {
                params.put("contractid", contractId);
                params.put("plandate", planDate);
                params.put("reminddate", remindDate);
                params.put("notes", notes);
            } else {
                url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/renewal/end");
            }
            // The URL chosen above is used here, and the outcome reaches the caller through
            // handler.
            contractModel.renewContract(handler, context, url, params);
        } else if (isAgree) {
            // attachLayout must be non-null on this path. Its added files become the upload body
            // and its deleted paths become photoid.
            ArrayList<File> attachList = attachLayout.getAddAttachList();
            List<String> delFilePathList = attachLayout.getDeleteAttachList();
            // The deleted paths are sent as one JSON array string. For example, paths p1 and p2
            // become ["p1","p2"], and an empty or null list becomes [].
            JSONArray jsonArr = new JSONArray();
            if (delFilePathList != null && delFilePathList.size() > 0) {
                for (int i = 0; i < delFilePathList.size(); i++) {
                    jsonArr.put(delFilePathList.get(i));
                }
            }

            // LinkedHashMap keeps the form fields in the order they are put.
            LinkedHashMap<String, String> upParams = new LinkedHashMap<>();
            upParams.put("contractid", contractId);
            upParams.put("notes", notes);
            upParams.put("reason", reason);
            upParams.put("nextapp", nextApprover);
            upParams.put("photoid", jsonArr.toString());
            upParams.put("reqid", reqId == null ? "" : reqId);
            upParams.put("wxfile", MoreAttachLayout.getWXFile());

            // If statusType matches none of the three types, busUrl stays empty and no date or
            // status field is added.
            String busUrl = "";
            if (TYPE_START.equals(statusType)) {
                busUrl = "/app/contract/start";
            } else if (TYPE_HOLD_ON.equals(statusType)) {
                // Hold-on reuses finishTime as the pause date.
                upParams.put("pausedate", finishTime);
                busUrl = "/app/contract/holdon";
            } else if (TYPE_FINISH.equals(statusType)) {
                // Finish sends the status field (default "0") and finishTime as finishdate.
                upParams.put("status", status);
                upParams.put("finishdate", finishTime);
                busUrl = "/app/contract/close";
            }

            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(upParams);
            requestBean.setContext(context);
            requestBean.setTag("POST_SUCCESS");
            // The anonymous TypeToken subclass captures the full generic type
            // DataModel<LoanDocListModel> for the response. Files are sent under the field name
            // "photo".
            sender.uploadFiles(busUrl, requestBean, requestListener, new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType(), "photo", attachList);
        } else {
            // Flag "1" is passed for start, "0" for hold-on and "2" for finish. If no type
            // matches, no request is made.
            if (TYPE_START.equals(statusType)) {
                contractModel.toggleContractPause(handler, context, contractId, "1", reqId);
            } else if (TYPE_HOLD_ON.equals(statusType)) {
                contractModel.toggleContractPause(handler, context, contractId, "0", reqId);
            } else if (TYPE_FINISH.equals(statusType)) {
                contractModel.toggleContractPause(handler, context, contractId, "2", reqId);
            }
        }
    }

    /**
     * Fetches the finish details by contractid. Code "0" calls back once with null data. Code "2"
     * calls back once per element of "datas" with a ContractStartHoldOnModel. Any other code
     * produces no callback.
     */
    public void loadFinishInfo() {
        String finishInfoUrl = UrlBuilder.getInstance().buildUrlWithToken(context, finishUrl, "contractid", contractId);
        httpClient.get(context, finishInfoUrl, 1, true, false, new com.dorrafen.psa.callback2.HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object code) {
            }

            @Override
            public void onHaiSuccess(Object json) {
                try {
                    // getString throws JSONException when "code" is missing. The catch below then
                    // swallows it, so no callback is made.
                    String code = ((JSONObject) json).getString("code");
                    if ("0".equals(code)) {
                        callback.onResult(code, null);
                    } else if ("2".equals(code)) {
                        JSONArray arr = ((JSONObject) json).getJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                // optString returns "" for a missing key, so absent fields end up
                                // as empty strings, not nulls.
                                String status = obj.optString("status");
                                String notes = obj.optString("notes");
                                String finishdate = obj.optString("finishdate");
                                String reason = obj.optString("reason");
                                String constatus = obj.optString("constatus");
                                List<MoreAttachModel> attachList = new ArrayList<>();
                                // getJSONArray throws if an element has no "attach" array. That
                                // stops the loop: elements already reported stay reported, and the
                                // rest are dropped.
                                JSONArray attachArr = obj.getJSONArray("attach");
                                if (attachArr != null && attachArr.length() > 0) {
                                    for (int j = 0; j < attachArr.length(); j++) {
                                        MoreAttachModel model = new MoreAttachModel();
                                        JSONObject json2 = attachArr.getJSONObject(j);
                                        String attachname = json2.optString("attachname");
                                        String attachpath = json2.optString("attachpath");
                                        String attachorgpath = json2.optString("attachorgpath");
                                        String attachid = json2.optString("attachid");
                                        String attachformat = json2.optString("attachformat");
                                        String isnetworklink = json2.optString("isnetworklink");
                                        String attachsize = json2.optString("attachsize");
                                        model.setAttachname(attachname);
                                        model.setAttachpath(attachpath);
                                        model.setAttachorgpath(attachorgpath);
                                        model.setAttachid(attachid);
                                        model.setAttachformat(attachformat);
                                        model.setIsnetworklink(isnetworklink);
                                        model.setAttachsize(attachsize);
                                        attachList.add(model);
                                    }
                                }
                                ContractStartHoldOnModel holder = new ContractStartHoldOnModel();
                                holder.setStatus(status);
                                holder.setNotes(notes);
                                holder.setFinishdate(finishdate);
                                holder.setReason(reason);
                                holder.setAttach(attachList);
                                holder.setConstatus(constatus);
                                holder.setReqid(obj.optString("reqid"));
                                // One callback per element. For example, two entries in "datas"
                                // lead to two onResult calls in array order.
                                callback.onResult(code, holder);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as loadFinishInfo, except the model carries pausedate and does not carry status or
     * finishdate.
     */
    public void loadPauseInfo() {
        String pauseInfoUrl = UrlBuilder.getInstance().buildUrlWithToken(context, pauseUrl, "contractid", contractId);
        httpClient.get(context, pauseInfoUrl, 1, true, false, new com.dorrafen.psa.callback2.HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object code) {
            }

            @Override
            public void onHaiSuccess(Object json) {
                try {
                    String code = ((JSONObject) json).getString("code");
                    if ("0".equals(code)) {
                        callback.onResult(code, null);
                    } else if ("2".equals(code)) {
                        JSONArray arr = ((JSONObject) json).getJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                String notes = obj.optString("notes");
                                String pausedate = obj.optString("pausedate");
                                String reason = obj.optString("reason");
                                String constatus = obj.optString("constatus");
                                List<MoreAttachModel> attachList = new ArrayList<>();
                                JSONArray attachArr = obj.getJSONArray("attach");
                                if (attachArr != null && attachArr.length() > 0) {
                                    for (int j = 0; j < attachArr.length(); j++) {
                                        MoreAttachModel model = new MoreAttachModel();
                                        JSONObject json2 = attachArr.getJSONObject(j);
                                        String attachname = json2.optString("attachname");
                                        String attachpath = json2.optString("attachpath");
                                        String attachorgpath = json2.optString("attachorgpath");
                                        String attachid = json2.optString("attachid");
                                        String attachformat = json2.optString("attachformat");
                                        String isnetworklink = json2.optString("isnetworklink");
                                        String attachsize = json2.optString("attachsize");
                                        model.setAttachname(attachname);
                                        model.setAttachpath(attachpath);
                                        model.setAttachorgpath(attachorgpath);
                                        model.setAttachid(attachid);
                                        model.setAttachformat(attachformat);
                                        model.setIsnetworklink(isnetworklink);
                                        model.setAttachsize(attachsize);
                                        attachList.add(model);
                                    }
                                }
                                ContractStartHoldOnModel holder = new ContractStartHoldOnModel();
                                holder.setNotes(notes);
                                holder.setPausedate(pausedate);
                                holder.setReason(reason);
                                holder.setAttach(attachList);
                                holder.setConstatus(constatus);
                                holder.setReqid(obj.optString("reqid"));
                                callback.onResult(code, holder);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queried by renewalid rather than contractId. Code "0" calls back with null.
     */
    public void loadRenewalDetail() {
        String pauseInfoUrl = UrlBuilder.getInstance().buildUrlWithToken(context, renewalUrl, "renewalid", renewalId);
        httpClient.get(context, pauseInfoUrl, 1, true, false, new com.dorrafen.psa.callback2.HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object code) {
            }

            @Override
            public void onHaiSuccess(Object json) {
                try {
                    String code = ((JSONObject) json).getString("code");
                    if ("0".equals(code)) {
                        callback.onResult(code, null);
                    } else if ("2".equals(code)) {
                        ((JSONObject) json).getJSONArray("datas");
                        JSONArray mArr = ((JSONObject) json).getJSONArray("datas");
                        if (mArr != null && mArr.length() > 0) {
                            // fastjson maps every element of "datas" to RenewaldetailModel, but
                            // only the first element is passed to the callback.
                            List<RenewaldetailModel> finishList = new ArrayList<>(JSON.parseArray(mArr.toString(), RenewaldetailModel.class));
                            callback.onResult(code, finishList.get(0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same flow as loadPauseInfo, but with no date field; each model carries notes, reason,
     * constatus, reqid and attachments.
     */
    public void loadRestartInfo() {
        String restartInfoUrl = UrlBuilder.getInstance().buildUrlWithToken(context, restartUrl, "contractid", contractId);
        httpClient.get(context, restartInfoUrl, 1, true, false, new com.dorrafen.psa.callback2.HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object code) {
            }

            @Override
            public void onHaiSuccess(Object json) {
                try {
                    String code = ((JSONObject) json).getString("code");
                    if ("0".equals(code)) {
                        callback.onResult(code, null);
                    } else if ("2".equals(code)) {
                        JSONArray arr = ((JSONObject) json).getJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                String notes = obj.optString("notes");
                                String reason = obj.optString("reason");
                                String constatus = obj.optString("constatus");
                                List<MoreAttachModel> attachList = new ArrayList<>();
                                JSONArray attachArr = obj.getJSONArray("attach");
                                if (attachArr != null && attachArr.length() > 0) {
                                    for (int j = 0; j < attachArr.length(); j++) {
                                        MoreAttachModel model = new MoreAttachModel();
                                        JSONObject json2 = attachArr.getJSONObject(j);
                                        String attachname = json2.optString("attachname");
                                        String attachpath = json2.optString("attachpath");
                                        String attachorgpath = json2.optString("attachorgpath");
                                        String attachid = json2.optString("attachid");
                                        String attachformat = json2.optString("attachformat");
                                        String isnetworklink = json2.optString("isnetworklink");
                                        String attachsize = json2.optString("attachsize");
                                        model.setAttachname(attachname);
                                        model.setAttachpath(attachpath);
                                        model.setAttachorgpath(attachorgpath);
                                        model.setAttachid(attachid);
                                        model.setAttachformat(attachformat);
                                        model.setIsnetworklink(isnetworklink);
                                        model.setAttachsize(attachsize);
                                        attachList.add(model);
                                    }
                                }
                                ContractStartHoldOnModel holder = new ContractStartHoldOnModel();
                                holder.setNotes(notes);
                                holder.setReason(reason);
                                holder.setAttach(attachList);
                                holder.setConstatus(constatus);
                                holder.setReqid(obj.optString("reqid"));
                                callback.onResult(code, holder);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Builds a yyyyMMdd string. Calendar.MONTH counts from zero, so one is added before padding.
     * For example, month index 2 becomes "03".
     */
    public String getCurrentDateString() {
        Calendar cal = Calendar.getInstance();
        return String.valueOf(cal.get(Calendar.YEAR)) + padTwoDigits(cal.get(Calendar.MONTH) + 1) + padTwoDigits(cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Left-pads to at least two digits: 7 becomes "07", and 12 stays "12".
     */
    private String padTwoDigits(int val) {
        return String.format("%02d", val);
    }

    /**
     * In this class code is "0" with null data, or "2" with a ContractStartHoldOnModel or
     * RenewaldetailModel.
     */
    interface ResultCallback {
        void onResult(String code, Object data);
    }

    // 供UI层注册回调
    public void setCallback(ResultCallback callback) {
        // The load methods use this reference without a null check, so it must be set before they
        // receive a response.
        this.callback = callback;
    }

    // 用于发送状态变更广播
    public void sendStatusBroadcast(String wfstatus) {
        // Receivers registered for this action read the new status from the "wfstatus" extra.
        Intent intent = new Intent();
        intent.setAction("CONTRACTSTARTACTIVITY_STRATHOLDON");
        Bundle bundle = new Bundle();
        bundle.putString("wfstatus", wfstatus);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

}
