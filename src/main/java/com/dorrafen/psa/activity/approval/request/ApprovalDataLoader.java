/*
 * Fetches approval-related lists from the server and passes the parsed results on by posting an
 * ApiResult to the default EventBus. The one exception is approver groups, which start
 * SelectApproverActivity instead. Each public method sends one GET or POST through the shared
 * AsyncHttpController and parses the reply inside an anonymous HaiResponseHandler. Nothing is
 * returned to the caller, so results reach subscribers only through the events posted there.
 * Replies are JSON objects: a "code" string picks the branch and a "datas" array holds the
 * records. The mode string given at construction decides, in several methods, whether detail or
 * main action constants are posted.
 */
package com.dorrafen.psa.activity.approval.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.cash.response.ApiResult;
import com.dorrafen.psa.activity.cash.model.AccountingentityModel;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.activity.cash.model.ErrepayreqBankModel;
import com.dorrafen.psa.activity.cash.model.ErrepayreqDetailModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.Currency;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.loan.Loan_DetailBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state. The three fields set in the constructor are read by every request,
 * so one instance can serve any number of calls; subscribers tell results apart by the action
 * constant each callback posts.
 */
public class ApprovalDataLoader {

    /*网络请求控制器*/
    private AsyncHttpController asyncHttp;
    /*Activity环境对象*/
    private Activity ctx;
    /*审批查看的模式*/
    private String mode;

    /**
     * 参数意义：
     * 1. asyncHttpController
     * 2. activity environment
     * 3. approval mode
     */
    public ApprovalDataLoader(AsyncHttpController asyncClient2, Activity activity, String approvalMode) {
        // The activity is the context for every request, builds the approver-selection Intent and
        // receives startActivityForResult, so it should be the screen that is meant to get the
        // picker's result.
        ctx = activity;
        asyncHttp = asyncClient2;
        // Compared against CashApprovalBase.codeDetail in the approver and cost-list callbacks;
        // any other value, including null, selects the main action constants.
        mode =approvalMode;
    }

    /**
     * 加载币种信息
     */
    public void loadCurrencies(String url) {
        // 请求币种
        asyncHttp.get(ctx, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                List<Currency> list = new ArrayList<Currency>();
                try {
                    // Only a reply whose code is "2" produces an event. Any other code, or a
                    // JSONException from a missing key, posts nothing, so a subscriber waiting for
                    // currencies gets no signal in those cases.
                    if ("2".equals(((JSONObject)data).getString("code"))) {
                        JSONArray jsonArr = ((JSONObject)data).getJSONArray("datas");
                        // Every entry must carry both currency and currdec. getString throws on
                        // the first entry lacking either, which skips the post and drops the
                        // entries already parsed along with the local list.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            Currency obj = new Currency();
                            JSONObject jsonobj = jsonArr.getJSONObject(i);
                            String currency = jsonobj.getString("currency");
                            String currdec = jsonobj.getString("currdec");
                            obj.setCurrency(currency);
                            obj.setCurrdec(currdec);
                            list.add(obj);
                        }
                        // 通知请求币种信息返回
                        EventBus.getDefault().post(new ApiResult(list, ApiResult.CASH_FIND_CURRENCY_ACTION, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Left empty, so anything delivered through onHaiSuccessOther for a currency request
            // is ignored.
            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    /**
     * 加载借款单列表
     */
    public void loadLoanDocs(String url) {
        asyncHttp.get(ctx, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object data) {
                try {
                    List<Loan_DetailBean> list = new ArrayList<Loan_DetailBean>();
                    Loan_DetailBean obj = null;
                    // Any code other than "2" posts nothing. With code "2", one event carries
                    // every entry that got past the required fields: five entries where the second
                    // lacks "notes" yield a list of four.
                    if ("2".equals(((JSONObject)data).getString("code"))) {
                        JSONArray jsonArr = ((JSONObject)data).getJSONArray("datas");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonobj = jsonArr.getJSONObject(i);
                            // Declared and reset to null inside the loop, so the values of one
                            // failed entry never carry over into the next.
                            String docid = null, approvestatus = null, requestdate = null, requireddate =null,
                                        docemp =null, empname = null, currency = null, amount =null, decimals =null,
                                        notes =null, proj =null, projdesc = null, showflow=null, paidamt=null, eroutreqid = null,
                                        eroutdesc =null, eroutproj = null, tid = null, showtransfer = null, desc =null;
                            // Required fields are read with getString, which throws when a key is
                            // absent; optional ones use optString, which yields an empty string
                            // instead.
                            try {
                                docid = jsonobj.getString("docid");
                                approvestatus = jsonobj.getString("status");
                                requestdate = jsonobj.getString("requestdate");
                                requireddate = jsonobj.getString("requireddate");
                                docemp = jsonobj.getString("docemp");
                                empname = jsonobj.getString("empname");
                                currency = jsonobj.getString("currency");
                                amount = jsonobj.getString("amount");
                                decimals = jsonobj.getString("decimals");
                                notes = jsonobj.getString("notes");
                                proj = jsonobj.getString("proj");
                                projdesc = jsonobj.getString("projdesc");
                                showflow = jsonobj.getString("showflow");
                                paidamt = jsonobj.optString("paidamt");
                                eroutreqid = jsonobj.optString("eroutreqid");
                                eroutdesc = jsonobj.optString("eroutdesc");
                                eroutproj = jsonobj.optString("eroutproj");
                                tid = jsonobj.optString("tid");
                                showtransfer = jsonobj.optString("showtransfer");
                                desc = jsonobj.optString("desc");
                                obj = new Loan_DetailBean(docid, approvestatus, requestdate, requireddate, docemp, empname, currency,amount, decimals, notes, proj, projdesc, showflow, paidamt, tid, showtransfer,desc);
                                // A missing required field skips the entry; once built, it is
                                // listed even if a later field fails.
                                list.add(obj);
                                // eroutreqid, eroutdesc and eroutproj are not constructor
                                // arguments, so they reach the bean only through these setters;
                                // tid is passed to the constructor and set again below.
                                obj.setEroutreqid(eroutreqid);
                                obj.setEroutdesc(eroutdesc);
                                obj.setEroutproj(eroutproj);
                                obj.setWbs(jsonobj.optString("wbs"));
                                obj.setWbsdesc(jsonobj.optString("wbsdesc"));
                                obj.setTid(tid);
                                obj.setUsageofloancode(jsonobj.optString("usageofloancode"));
                                obj.setBankdesc(jsonobj.optString("bankdesc"));
                                obj.setBankcode(jsonobj.optString("bankcode"));
                                obj.setAccountname(jsonobj.optString("accountname"));
                                obj.setAccountno(jsonobj.optString("accountno"));
                                obj.setAccountingentity(jsonobj.optString("accountingentity"));
                                obj.setAccountingentitydesc(jsonobj.optString("accountingentitydesc"));
                                obj.setIsmodfiy(jsonobj.optString("ismodfiy"));
                                obj.setBranchid(jsonobj.optString("branchid"));
                                obj.setBranchdesc(jsonobj.optString("branchdesc"));
                                obj.setApproveamt(jsonobj.optString("approveamt"));
                                List<MoreAttachModel> attachtList=new ArrayList<MoreAttachModel>();
                                // getJSONArray throws when "attach" is absent, so such an entry
                                // keeps its earlier fields but setAttach is never called. An empty
                                // array instead gives it an empty attachment list.
                                JSONArray attachArray=jsonobj.getJSONArray("attach");
                                if(null != attachArray&& attachArray.length() > 0){
                                    for(int j=0;j<attachArray.length();j++){
                                        MoreAttachModel model =new MoreAttachModel();
                                        JSONObject jsonObj  =attachArray.getJSONObject(j);
                                        String  attachname=jsonObj.optString("attachname");
                                        String  attachpath=jsonObj.optString("attachpath");
                                        String  attachorgpath=jsonObj.optString("attachorgpath");
                                        String  attachid=jsonObj.optString("attachid");
                                        String  attachformat=jsonObj.optString("attachformat");
                                        String  isnetworklink=jsonObj.optString("isnetworklink");
                                        String  attachsize=jsonObj.optString("attachsize");

                                        model.setAttachname(attachname);
                                        model.setAttachpath(attachpath);
                                        model.setAttachorgpath(attachorgpath);
                                        model.setAttachid(attachid);
                                        model.setAttachformat(attachformat);
                                        model.setIsnetworklink(isnetworklink);
                                        model.setAttachsize(attachsize);
                                        attachtList.add(model);
                                    }
                                }
                                obj.setAttach(attachtList);
                            }catch (Exception e){}
                        }
                        // 通知请求借款单列表返回
                        EventBus.getDefault().post(new ApiResult(list, ApiResult.CASH_DETAIL_SUCCESS_ACTION, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    /**
     * 加载银行
     */
    public void loadBankModels(String url) {
        asyncHttp.get(ctx, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object data) {
                try {
                    // Code "2" with a non-empty array posts the bank list. Code "2" with an empty
                    // array, or any other code, posts a null payload under the same action. A
                    // missing code or datas key, or a mapping failure, falls into the empty catch
                    // and posts nothing.
                    if ("2".equals(((JSONObject)data).getString("code"))) {
                        JSONArray jsonArr = ((JSONObject)data).getJSONArray("datas");
                        if(jsonArr!=null && jsonArr.length()>0){
                            // fastjson maps each JSON object onto ErrepayreqBankModel by property
                            // name, and the result is copied into a new ArrayList.
                            List<ErrepayreqBankModel> list = new ArrayList<ErrepayreqBankModel>(JSON.parseArray(jsonArr.toString(),ErrepayreqBankModel.class));
                            EventBus.getDefault().post(new ApiResult(list, ApiResult.ERREPAYREQ_BANK_SUCCESS_ACTION, 0));
                        }else{
                            EventBus.getDefault().post(new ApiResult(null, ApiResult.ERREPAYREQ_BANK_SUCCESS_ACTION, 0));
                        }
                    }else{
                        EventBus.getDefault().post(new ApiResult(null, ApiResult.ERREPAYREQ_BANK_SUCCESS_ACTION, 0));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    /**
     * 加载报账明细
     */
    public void loadErrepayDetails(String url) {
        asyncHttp.get(ctx, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object data) {
                try {
                    // Unlike the bank loader, an empty array or a non-"2" code posts nothing here,
                    // so subscribers hear only about non-empty detail lists.
                    if ("2".equals(((JSONObject)data).getString("code"))) {
                        JSONArray jsonArr = ((JSONObject)data).getJSONArray("datas");
                        if(jsonArr!=null && jsonArr.length()>0){
                            List<ErrepayreqDetailModel> list = new ArrayList<ErrepayreqDetailModel>(JSON.parseArray(jsonArr.toString(),ErrepayreqDetailModel.class));
                            EventBus.getDefault().post(new ApiResult(list, ApiResult.ERREPAYREQ_DETAIL_SUCCESS_ACTION, 0));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    /**
     * 加载报销单列表
     */
    public void loadCashMains(String url) {
        asyncHttp.get(ctx, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object data) {
                JSONObject object = (JSONObject) data;
                try {
                    // Codes "2" and "0" are both accepted; other codes post nothing. getString
                    // throws when code is absent, and the empty outer catch then suppresses the
                    // event.
                    if (object.getString("code").equals("2")
                            || object.getString("code").equals("0")) {
                        List<CashMainModel> list = new ArrayList<CashMainModel>();
                        int totalnum =0;
                        try {
                            // total is read with getString, so a missing key or text such as "abc"
                            // leaves totalnum at 0, while "37" gives 37. The count is passed on as
                            // read, independent of how many entries datas holds.
                            totalnum = Integer.parseInt(object.getString("total"));
                        } catch (Exception e) {}
                        JSONArray jsonArr = object.getJSONArray("datas");
                        if(jsonArr!=null && jsonArr.length()>0){
                            list = new ArrayList<CashMainModel>(JSON.parseArray(jsonArr.toString(),CashMainModel.class));
                            EventBus.getDefault().post(new ApiResult(list, ApiResult.CASH_LIST_ACTION, totalnum));
                        }else{
                            // An empty datas array still posts, but with the empty list created
                            // above rather than the null payload several other loaders here send.
                            EventBus.getDefault().post(new ApiResult(list, ApiResult.CASH_LIST_ACTION, totalnum));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    /**
     * 加载项目任务列表
     */
    public void loadProjTasks(String url) {
        asyncHttp.get(ctx, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object data) {
                try {
                    List<OverTimeProjTaskModel> list = new ArrayList<OverTimeProjTaskModel>();
                    // The event below is posted for any readable code, with an empty list when the
                    // code is not "2". A JSONException, such as an entry missing wbs or wbsdesc,
                    // skips it.
                    if("2".equals(((JSONObject) data).getString("code"))){
                        JSONArray jsonArr = ((JSONObject) data).getJSONArray("datas");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            OverTimeProjTaskModel obj = new OverTimeProjTaskModel();
                            JSONObject jsonobj = jsonArr.getJSONObject(i);
                            String proj = jsonobj.getString("proj");
                            String projdesc = jsonobj.getString("projdesc");
                            String wbs = jsonobj.getString("wbs");
                            String wbsdesc = jsonobj.getString("wbsdesc");
                            obj.setProj(proj);
                            obj.setProjdesc(projdesc);
                            obj.setWbs(wbs);
                            obj.setWbsdesc(wbsdesc);
                            list.add(obj);
                        }
                    }
                    // 通知请求项目任务返回
                    EventBus.getDefault().post(new ApiResult(list, ApiResult.CASH_PROJ_WBS_TASK_ACTION, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    /**
     * 加载审批人员组信息
     */
    public void loadApproverGroups(String url, RequestParams params) {
        // Posts params to url. Code "2" may open the approver picker, code "0" posts a
        // mode-dependent event, and other codes do nothing.
        asyncHttp.post(ctx, url, params, 1, true,false,new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    String code = ((JSONObject) data).getString("code");
                    if ("2".equals(code)) {
                        List<ApproverInfo> list = new ArrayList<ApproverInfo>();
                        JSONArray jsonArr = ((JSONObject) data).getJSONArray("datas");
                        // Flattens the approvers of every group into one list in reply order:
                        // groups holding three and two approvers give the picker five entries,
                        // with no record of which group each came from.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            //每组(方案)下面的审批下面的审批人员...
                            JSONArray appGruopArr= jsonArr.getJSONObject(i).getJSONArray("appgroups");
                            for (int j = 0; j < appGruopArr.length(); j++) {
                                //每条审批人员信息...
                                ApproverInfo obj = new ApproverInfo();
                                JSONObject jsonobj = appGruopArr.getJSONObject(j);
                                // approver and name are required for every entry. One missing key
                                // ends parsing, the exception is printed, and neither the picker
                                // opens nor an event is posted.
                                String appvoer = jsonobj.getString("approver");
                                String name = jsonobj.getString("name");
                                obj.setApprover(appvoer);
                                obj.setName(name);
                                list.add(obj);
                            }
                        }
                        // 有审批人时打开审批人选择界面
                        if (list.size() > 0) {
                            Intent intent = new Intent(ctx, SelectApproverActivity.class);
                            Bundle bundle2 = new Bundle();
                            // The cast holds because list was created as an ArrayList above.
                            // putParcelableArrayList needs that concrete type, which also requires
                            // ApproverInfo to be Parcelable.
                            ArrayList<ApproverInfo> l2 = (ArrayList<ApproverInfo>) list;
                            bundle2.putParcelableArrayList("data", l2);
                            intent.putExtras(bundle2);
                            intent.putExtra("NNUM", 1);
                            // Started with request code 6, so the activity passed to the
                            // constructor receives the picker's result in onActivityResult under
                            // that code. No event is posted on this path.
                            ctx.startActivityForResult(intent, 6);
                        }
                    } else if ("0".equals(code)) {
                        // Code 0 is posted as CASH_DETAIL_CODE0_ACTION in detail mode and as
                        // CASH_MAIN_CODE0_ACTION otherwise. loadDocApprovers posts the same pair,
                        // so the action alone does not show which request produced it.
                        if (CashApprovalBase.codeDetail.equals(mode)) {
                            EventBus.getDefault().post(new ApiResult(null, ApiResult.CASH_DETAIL_CODE0_ACTION, 0));
                        } else {
                            // 通知请求审批人员分组信息返回
                            EventBus.getDefault().post(new ApiResult(null, ApiResult.CASH_MAIN_CODE0_ACTION, 0));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    /**
     * 加载单据的审批人员信息
     */
    public void loadDocApprovers(String url, RequestParams params) {
        asyncHttp.post(ctx, url, params, 1, true,false,new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object data) {
                JSONObject object = (JSONObject) data;
                try {
                    // Code "0" posts a null payload under the mode's CODE0 action, and code "2"
                    // posts the approver list under the mode's CODE2 action. Any other code posts
                    // nothing from this callback.
                    if("0".equals(object.getString("code"))){
                        if (CashApprovalBase.codeDetail.equals(mode)) {
                            EventBus.getDefault().post(new ApiResult(null, ApiResult.CASH_DETAIL_CODE0_ACTION, 0));
                        } else {
                            EventBus.getDefault().post(new ApiResult(null, ApiResult.CASH_MAIN_CODE0_ACTION, 0));
                        }
                    }else if("2".equals(object.getString("code"))){
                        List<ApproverInfo> list = new ArrayList<ApproverInfo>();
                        JSONArray jsonarray = object.getJSONArray("datas");
                        for(int i=0;i<jsonarray.length();i++){
                            JSONObject ooo = jsonarray.getJSONObject(i);
                            // Each group's docid is stored as appgroupcode on every approver from
                            // that group, so the flat list still records the grouping that
                            // loadApproverGroups drops.
                            String appgroupcode = ooo.getString("docid");
                            JSONArray jsonArr = ooo.getJSONArray("appgroups");
                            for(int j=0; j<jsonArr.length(); j++) {
                                ApproverInfo obj = new ApproverInfo();
                                JSONObject jsonobj = jsonArr.getJSONObject(j);
                                // A missing approver or name, or a group without docid or
                                // appgroups, throws a JSONException that aborts the whole reply
                                // with no event.
                                String appvoer = jsonobj.getString("approver");
                                String name = jsonobj.getString("name");
                                obj.setAppgroupcode(appgroupcode);
                                obj.setApprover(appvoer);
                                obj.setName(name);
                                list.add(obj);
                            }
                        }
                        // The list is posted even when empty, for instance when every group's
                        // appgroups array is empty.
                        if (CashApprovalBase.codeDetail.equals(mode)) {
                            EventBus.getDefault().post(new ApiResult(list, ApiResult.CASH_DETAIL_CODE2_ACTION, 0));
                        } else {
                            EventBus.getDefault().post(new ApiResult(list, ApiResult.CASH_MAIN_CODE2_ACTION, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {
                // Handles only code "6" replies delivered to this callback, turning them into a
                // single LoanDocListModel posted under the mode's CODE6 action.
                JSONObject object = (JSONObject)data;
                try{
                    if (object.getString("code").equals("6")){
                        JSONArray jsonArr = object.getJSONArray("datas");
                        LoanDocListModel sm = new LoanDocListModel();
                        // Every entry writes into the same model, so it ends with the docid,
                        // status and showflow of the last entry. An empty array posts a model on
                        // which this loop set nothing.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonobj = jsonArr.getJSONObject(i);
                            String reqid = jsonobj.getString("docid");
                            String status = jsonobj.getString("status");
                            String showflow = jsonobj.getString("showflow");
                            sm.setStatus(status);
                            sm.setReqid(reqid);
                            sm.setShowflow(showflow);
                        }
                        if (CashApprovalBase.codeDetail.equals(mode)) {
                            // 通知请求审批人员信息返回
                            EventBus.getDefault().post(new ApiResult(sm, ApiResult.CASH_DETAIL_CODE6_ACTION, 0));
                        } else {
                            EventBus.getDefault().post(new ApiResult(sm, ApiResult.CASH_MAIN_CODE6_ACTION, 0));
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载报销条目
     */
    public void loadCashItems(String url, final boolean isNew) {
        asyncHttp.get(ctx, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object data) {
                try {
                    if ("2".equals(((JSONObject)data).getString("code"))) {
                        // isNew only picks the action constant, ERREPAYREQ_DETAIL_APPROVE_ACTION
                        // when true and ERREPAYREQ_APPROVE_LIST_ACTION otherwise; parsing is the
                        // same. A missing or non-numeric total leaves totalnum at 0.
                        String total = ((JSONObject)data).optString("total");
                        int totalnum =0;
                        try {
                            totalnum = Integer.parseInt(total);
                        } catch (Exception e) {}
                        JSONArray jsonArr = ((JSONObject)data).getJSONArray("datas");
                        if(jsonArr!=null && jsonArr.length()>0){
                            List<CashMainModel> list = new ArrayList<CashMainModel>(JSON.parseArray(jsonArr.toString(),CashMainModel.class));
                            if (isNew) {
                                EventBus.getDefault().post(new ApiResult(list, ApiResult.ERREPAYREQ_DETAIL_APPROVE_ACTION, totalnum));
                            } else {
                                EventBus.getDefault().post(new ApiResult(list, ApiResult.ERREPAYREQ_APPROVE_LIST_ACTION, totalnum));
                            }
                        }else{
                            // An empty page posts null rather than an empty list, but it still
                            // carries the parsed total.
                            if (isNew ){
                                EventBus.getDefault().post(new ApiResult(null, ApiResult.ERREPAYREQ_DETAIL_APPROVE_ACTION, totalnum));
                            } else {
                                EventBus.getDefault().post(new ApiResult(null, ApiResult.ERREPAYREQ_APPROVE_LIST_ACTION, totalnum));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    /**
     * 加载费用单列表
     */
    public void loadCashMainList(String url) {
        asyncHttp.get(ctx, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object data) {
                try {
                    // Replies with any code other than "2" post nothing.
                    if ("2".equals(((JSONObject) data).getString("code"))) {
                        String total = ((JSONObject) data).optString("total");
                        // optString gives an empty string when total is absent; a non-numeric
                        // total leaves totalnum at 0.
                        int totalnum =0;
                        try {
                            totalnum = Integer.parseInt(total);
                        } catch (NumberFormatException e) {}
                        JSONArray jsonArr = ((JSONObject) data).getJSONArray("datas");
                        if(jsonArr!=null && jsonArr.length()>0){
                            List<CashMainModel> list = new ArrayList<CashMainModel>(JSON.parseArray(jsonArr.toString(),CashMainModel.class));
                            // Detail mode posts CASH_DETAIL_APPROVE_ACTION; every other mode,
                            // including null, posts CASH_MAIN_APPROVE_ACTION.
                            if (CashApprovalBase.codeDetail.equals(mode)) {
                                EventBus.getDefault().post(new ApiResult(list, ApiResult.CASH_DETAIL_APPROVE_ACTION, totalnum));
                            } else {
                                EventBus.getDefault().post(new ApiResult(list, ApiResult.CASH_MAIN_APPROVE_ACTION, totalnum));
                            }
                        }else {
                            // 通知请求费用主单列表返回
                            if (CashApprovalBase.codeDetail.equals(mode)) {
                                EventBus.getDefault().post(new ApiResult(null, ApiResult.CASH_DETAIL_APPROVE_ACTION, totalnum));
                            } else {
                                EventBus.getDefault().post(new ApiResult(null, ApiResult.CASH_MAIN_APPROVE_ACTION, 0));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    /**
     * 加载核算实体
     */
    public void loadAccountingEntities(String url) {
        asyncHttp.get(ctx, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object data) {
                try {
                    // Code "2" is required and total is optional, falling back to 0. An empty
                    // datas array posts a null payload with that total under
                    // ACCOUNTINGENTITY_SUCCESS_ACTION.
                    if ("2".equals(((JSONObject)data).getString("code"))) {
                        String total = ((JSONObject)data).optString("total");
                        int totalnum =0;
                        try {
                            totalnum = Integer.parseInt(total);
                        } catch (Exception e) { }
                        JSONArray jsonArr = ((JSONObject)data).getJSONArray("datas");
                        if(jsonArr!=null && jsonArr.length()>0){
                            // fastjson maps each object onto AccountingentityModel by property
                            // name. Any failure in this callback, including a missing datas key,
                            // is swallowed by the empty catch and posts nothing.
                            List<AccountingentityModel> list = new ArrayList<AccountingentityModel>(JSON.parseArray(jsonArr.toString(),AccountingentityModel.class));
                            EventBus.getDefault().post(new ApiResult(list, ApiResult.ACCOUNTINGENTITY_SUCCESS_ACTION, totalnum));
                        }else{
                            EventBus.getDefault().post(new ApiResult(null, ApiResult.ACCOUNTINGENTITY_SUCCESS_ACTION, totalnum));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }
}
