/*
 * Sends project change approval requests to the server and turns the JSON replies into models for
 * the screens. The list, detail, approve and reject calls build a URL from the stored login base
 * URL, an endpoint path and the encoded session token. Most results go out as DataSyncEvent posts
 * on the default EventBus, tagged with one of the type fields; loadFilteredList and requestJson
 * report to a caller's Handler instead. loadDetail must finish first, because it sets reqId and
 * detail: the dialogs and openFlow return early while detail is null, and the click listener reads
 * detail directly. The memo field is filled from the comment dialog just before approve or reject
 * reads it.
 */
package com.dorrafen.psa.activity.projectchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.ApproveTrailSender;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-screen request state (context, current reqId, loaded detail, last memo), so one
 * instance serves one change request at a time.
 */
public class ProjectChangeController {

    /**
     * Tag for the Logger calls in the list, filtered-list and detail requests.
     */
    protected String logTag = "ProjectChangeController";

    /**
     * Milliseconds, applied only to the AsyncHttpClient built in requestJson; the other calls go
     * through AsyncHttpController.
     */
    protected int timeout = 30000;

    protected Context context;

    /**
     * Reassigned from AsyncHttpController.getInstance on every request, so it only ever holds the
     * instance used by the latest call.
     */
    protected AsyncHttpController request;

    /**
     * Endpoint paths are appended straight to the stored login base URL, except listUrl in
     * loadFilteredList, which goes through UrlBuilder.
     */
    protected String listUrl = "/app/tdl/projchangeapps";

    protected String detailUrl = "/app/tdl/projchangedetail";

    protected String approveUrl = "/app/tdl/appprojchange";

    protected String rejectUrl = "/app/tdl/rejprojchange";

    /**
     * Passed into each DataSyncEvent so subscribers can tell a detail, approve, reject or list
     * result apart.
     */
    protected int typeDetail=1;
    protected int typeApprove=2;
    protected int typeReject=3;
    protected int typeList=4;

    /**
     * Stays null until a detail reply with code "2" and at least one datas entry is parsed; the
     * dialogs and openFlow check it, and itemClickListener assumes it is set.
     */
    protected ProjectChangeDetailModel detail=null;
    /**
     * Set by loadDetail before its request is sent, then reused by approve, reject, openFlow and
     * the intents built in itemClickListener.
     */
    protected String reqId="";
    /**
     * Written by the comment dialogs and read by approve and reject; the value persists, so a
     * later call without the dialog resends the last memo.
     */
    protected String memo="";
    /**
     * Must be assigned by the owner before loadFilteredList runs, since that method reads its text
     * at call time.
     */
    public EditText filterInput;

    /**
     * The context is also cast to ProjectChangeDetailActivity when approve needs to open the
     * approver picker, so that path only works when this controller belongs to that activity.
     */
    public ProjectChangeController(Context context) {
        super();
        this.context = context;
    }


    /**
     * Posts memo and the current reqId to the reject endpoint. Only a reply code of "0" posts a
     * DataSyncEvent with a null payload and typeReject; other codes produce no event.
     */
    protected void reject(){

        // The session token and base URL are read from shared cookie storage in multi-process
        // mode, so values written by another process are seen here.
        String session = CookieTool.getValue(context, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String urlt = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                Context.MODE_MULTI_PROCESS);
        String submit_url = urlt+rejectUrl;
        // If UTF-8 encoding throws, the assignment never happens and submit_url stays as base URL
        // plus path, with no token query.
        try {
            submit_url = submit_url+ "?token="
                    + URLEncoder.encode(session, "utf-8");

        } catch (UnsupportedEncodingException excp) {
            excp.printStackTrace();
        }

        RequestParams params = new RequestParams();
        // reqids is sent as a JSON array string even for one id; for reqId "R1" the parameter
        // value is ["R1"].
        JSONArray reqids=new JSONArray();
        params.add("memo",memo);
        reqids.put(reqId);
        params.add("reqids", reqids.toString());
        // nodename and toapprover are always sent empty from this method.
        params.add("nodename","");
        params.add("toapprover","");

        request = AsyncHttpController.getInstance(context);
        request.post(context, submit_url, params, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object json) {
                        try {
                            JSONObject jsonObject = (JSONObject) json;
                            // A reply that is not a JSONObject fails the cast and is caught by the
                            // generic catch, so it ends silently like any non-"0" code.
                            if ("0".equals(jsonObject.getString("code"))) {
                                EventBus.getDefault().post(new DataSyncEvent(null,typeReject));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Replies routed here produce no event and no message.
                    @Override
                    public void onHaiSuccessOther(Object json) {

                    }
                });
    }

    /**
     * Does nothing until detail is loaded. On confirm, the dialog text is stored in memo before
     * approve runs, because approve reads the field rather than taking the text as an argument;
     * the empty argument means no next approver is named.
     */
    public void showApproveDialog(){

        if (detail==null)return;

        final DialogHelper dialogHelper=DialogHelper.getInstance();
        dialogHelper.showCommentDialog(context,null,null,null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memo=dialogHelper.getInputText();
                approve("");
                dialogHelper.dismissDialog();
            }
        }, true,true);

    }

    /**
     * Same flow as the approve dialog: the text is copied into memo first, then reject reads it,
     * then the dialog is dismissed.
     */
    public void showRejectDialog(){

        if (detail==null)return;

        final DialogHelper dialogHelper=DialogHelper.getInstance();
        dialogHelper.showCommentDialog(context,null,null,null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memo=dialogHelper.getInputText();
                reject();
                dialogHelper.dismissDialog();
            }
        }, true, true);
    }

    /**
     * Requires a loaded detail, then hands the current reqId and context to ApproveTrailSender.
     */
    public void openFlow(){
        if (detail==null)return;
        Logger.getLogger("daddsdsdsdddsaaaaaaaa").info("reqid="+reqId);
        ApproveTrailSender flowSender=new ApproveTrailSender();
        flowSender.sendApproveTrail(reqId,context);
    }

    /**
     * Posts memo, reqId and nextapp to the approve endpoint. Code "0" posts a typeApprove
     * DataSyncEvent. Code "2" means the server returned approver choices: these are gathered and
     * passed to SelectApproverActivity instead of posting an event.
     */
    protected void approve(String nextapproveid) {

        String session = CookieTool.getValue(context, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String urlt = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                Context.MODE_MULTI_PROCESS);
        String submit_url = urlt+approveUrl;
        try {
            submit_url = submit_url+ "?token="
                    + URLEncoder.encode(session, "utf-8");

        } catch (UnsupportedEncodingException excp) {
            excp.printStackTrace();
        }

        RequestParams params = new RequestParams();

        params.add("memo",memo);
        params.add("reqid", reqId);
        // The approve dialog passes an empty string here.
        params.add("nextapp", nextapproveid);

        request = AsyncHttpController.getInstance(context);
        request.post(context, submit_url, params, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object json) {
                        try {
                            JSONObject jsonObject = (JSONObject) json;
                            String code=jsonObject.getString("code");
                            if ("2".equals(code)) {
                              //跳转到选择审批人界面
                                ArrayList<ApproverInfo> list=new ArrayList<>();
                                JSONArray datas = jsonObject.getJSONArray("datas");
                                // Approvers from every datas entry's appgroups are flattened into
                                // one list; for example, two entries with 2 and 1 groups give 3
                                // ApproverInfo items. A missing appgroups, approver or name key
                                // throws JSONException and abandons the whole list.
                                for (int i=0;i<datas.length();i++){

                                    JSONObject jsonObject1 = datas.getJSONObject(i);
                                    JSONArray jsonArray = jsonObject1.getJSONArray("appgroups");

                                    for (int j=0;j<jsonArray.length();j++){
                                        ApproverInfo info=new ApproverInfo();
                                        JSONObject object = jsonArray.getJSONObject(j);
                                        String approver = object.getString("approver");
                                        String name = object.getString("name");
                                        info.setApprover(approver);
                                        info.setName(name);
                                        list.add(info);
                                    }
                                }

                                // With an empty list nothing opens and no event is posted, so the
                                // screen gets no feedback.
                                if(list.size()>0){
                                    // The picker is started through the context cast to
                                    // ProjectChangeDetailActivity with request code 6 and an NNUM
                                    // extra of 1; if the context is some other type, the
                                    // ClassCastException is caught below and nothing opens.
                                    Intent intent =new Intent(context,SelectApproverActivity.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putParcelableArrayList("data", list);
                                    intent.putExtras(bundle);
                                    intent.putExtra("NNUM",1);
                                    ((ProjectChangeDetailActivity) context).startActivityForResult(intent,6);
                                }

                            }else if ("0".equals(code)) {
                                EventBus.getDefault().post(new DataSyncEvent(null,typeApprove));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Replies routed here are ignored, as in reject.
                    @Override
                    public void onHaiSuccessOther(Object json) {

                    }
                });
    }

    /**
     * Reads the filter text, URL-encodes it, and builds the list URL through UrlBuilder with
     * start, limit and filter. It then hands the URL to requestJson, so results reach the given
     * Handler rather than EventBus.
     */
    public void loadFilteredList(int start,int limit ,final Handler handler){
        String filter = filterInput.getText().toString();
        try {
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException excp) {
            excp.printStackTrace();
            // On an encoding failure the filter becomes null and is passed to buildUrlWithToken as
            // is.
            filter = null;
        }

        // start and limit are turned into strings by concatenation; for example, start 0 and limit
        // 20 become "0" and "20".
        String submit_url = UrlBuilder.getInstance().buildUrlWithToken(context, listUrl, "start",
                start + "", "limit", limit + "","filter",filter);
        Logger.getLogger(logTag).info("我得到的submit_url=" + listUrl);

        requestJson(handler, submit_url);

    }

    /**
     * Runs a GET on a fresh AsyncHttpClient (ports 80 and 443, shared configuration, this
     * controller's timeout) and reports every outcome as a Message to the handler, keyed by what.
     * 1285 is sent on HTTP failure with the status in arg1. 905 is sent on an empty body or a JSON
     * error. 1429 is sent for code "2" with the list in obj and total in arg1. 1430 is sent for
     * code "1" with a FailureMsgBean or null in obj. Any other code sends nothing.
     */
    public void requestJson(final Handler handler, String url) {

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // The error message is logged only when non-empty; the handler is notified either
                // way.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
                }
                // Message.obtain reuses pooled messages, so each branch takes a fresh one rather
                // than sharing one.
                Message msg = Message.obtain();
                msg.arg1 = statusCode;
                msg.what = 1285;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {

                String ret;
                try {
                    ret = new String(response, "utf-8");
                    Logger.getLogger(logTag).info("onSuccess;" + ret);

                    // An empty body is reported with the same what value, 905, as a JSON parse
                    // error.
                    if (TextUtils.isEmpty(ret)) {
                        Message msg = Message.obtain();
                        msg.what = 905;
                        handler.sendMessage(msg);
                        return;
                    }


                    JSONObject jsonObject = new JSONObject(ret);
                    // total is parsed apart from the rest, so a bad total doesn't abort the list:
                    // "total":"37" gives 37, while a missing key or "abc" leaves 0.
                    int total=0;
                    try {
                        String string = jsonObject.getString("total");
                         total = Integer.parseInt(string);
                    }catch (Exception e){
                        // total stays 0 when missing or not a number
                    }

                    // A missing code key throws JSONException here, which lands in the outer catch
                    // and sends 905.
                    if ("2".equals(jsonObject.getString("code"))) {

                        List<ProjectChangeModel> list =new ArrayList<>();

                        JSONArray jsonArray = jsonObject.getJSONArray("datas");
                        // An empty datas array still falls through to send 1429 with an empty
                        // list, so the handler can tell "no rows" apart from a failure.
                        if(jsonArray!=null&&jsonArray.length()>0){

                            for(int i=0;i<jsonArray.length();i++){

                                JSONObject job=jsonArray.getJSONObject(i);

                                // optString returns an empty string for missing keys, so model
                                // fields are never null from this parse.
                                String reqid=job.optString("reqid");
                                String docdesc=job.optString("docdesc");
                                String orgname=job.optString("orgname");
                                String projdesc=job.optString("projdesc");
                                String projstatus=job.optString("projstatus");
                                String finishdate=job.optString("finishdate");
                                String currency=job.optString("currency");
                                String revenue=job.optString("revenue");
                                String cost=job.optString("cost");
                                String profit=job.optString("profit");
                                String readflag=job.optString("readflag");
                                String empid=job.optString("empid");

                                // Unlike loadListPage, this parse also fills readflag, empid and
                                // reviewedby on each model.
                                ProjectChangeModel m=new ProjectChangeModel(reqid,docdesc,orgname,projdesc,projstatus,finishdate,currency,revenue,cost,profit);
                                m.setReadflag(readflag);
                                m.setEmpid(empid);
                                m.setReviewedby(job.optString("reviewedby"));

                                list.add(m);
                            }
                        }

                        Message msg = Message.obtain();
                        msg.obj=list;
                        msg.arg1=total;
                        msg.what = 1429;
                        handler.sendMessage(msg);

                    }else if(jsonObject.getString("code").equals("1")){

                        // Code "1" joins every msg entry's desc with a trailing semicolon; descs
                        // "A" and "B" give "A;B;". If msg is missing, the exception comes before
                        // the bean is created, so obj is null. If an entry lacks desc, the bean
                        // exists but setDesc is never reached.
                        FailureMsgBean bean = null;
                        try {
                            JSONArray msg = jsonObject.getJSONArray("msg");
                            bean = new FailureMsgBean(null);
                            StringBuffer buffer = new StringBuffer();
                            if (msg != null && msg.length() > 0) {
                                for (int i = 0; i < msg.length(); i++) {
                                    JSONObject obj = msg.getJSONObject(i);
                                    buffer.append(obj.getString("desc"));
                                    buffer.append(";");
                                }
                            }
                            bean.setDesc(buffer.toString());
                        } catch (Exception e) {
                            // the failure message is still sent, possibly without a bean
                        }

                        Message msgs = Message.obtain();
                        msgs.obj = bean;
                        msgs.what = 1430;
                        handler.sendMessage(msgs);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Covers both an unparsable body and a missing code or datas key, all reported
                    // as 905.
                    Message msg = Message.obtain();
                    msg.what = 905;
                    handler.sendMessage(msg);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores reqId before sending, so approve, reject and the click intents use the new id even
     * while detail still holds an earlier result. The request carries the encoded token plus reqid
     * appended as is. Only code "2" updates detail and posts a typeDetail DataSyncEvent.
     */
    protected void loadDetail(String reqId){

        this.reqId=reqId;

        String session = CookieTool.getValue(context, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String urlt = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                Context.MODE_MULTI_PROCESS);
        String submit_url = urlt+detailUrl;
        try {
            submit_url = submit_url+ "?token="
                    + URLEncoder.encode(session, "utf-8")+"&reqid="+reqId;

        } catch (UnsupportedEncodingException excp) {
            excp.printStackTrace();
        }


        // Logs only the base URL and path, so the token never appears in the log.
        Logger.getLogger(logTag).info("我得到的submit_url=" + urlt + detailUrl);

        request = AsyncHttpController.getInstance(context);
        request.get(context, submit_url, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object json) {
                        try {
                            JSONObject jsonObject = (JSONObject) json;
                            // For any other code detail is left unchanged and no event is posted.
                            if ("2".equals(jsonObject.getString("code"))) {
                                //跳到审核详情
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");

                                if (jsonArray!=null&&jsonArray.length()>0){
                                    // Each datas entry builds a new detail, so with several
                                    // entries the last one wins.
                                    for (int i=0;i<jsonArray.length();i++){

                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        //工作流表头
                                        String empname = jsonObject1.optString("empname");
                                        String orgname = jsonObject1.optString("orgname");
                                        String custname = jsonObject1.optString("custname");
                                        String projid = jsonObject1.optString("projid");
                                        String projdesc = jsonObject1.optString("projdesc");
                                        String projstatus = jsonObject1.optString("projstatus");
                                        String haswbs = jsonObject1.optString("haswbs");
                                        String estimatetype = jsonObject1.optString("estimatetype");
                                        String category = jsonObject1.optString("category");

                                        String orgrevenue = jsonObject1.optString("orgrevenue");
                                        String currevenue = jsonObject1.optString("currevenue");
                                        String changerevenue = jsonObject1.optString("changerevenue");

                                        String orgcost = jsonObject1.optString("orgcost");
                                        String curcost = jsonObject1.optString("curcost");
                                        String changecost = jsonObject1.optString("changecost");

                                        String orgprofit = jsonObject1.optString("orgprofit");
                                        String curprofit = jsonObject1.optString("curprofit");
                                        String changeprofit = jsonObject1.optString("changeprofit");

                                        String orgprofitrate = jsonObject1.optString("orgprofitrate");
                                        String curprofitrate = jsonObject1.optString("curprofitrate");
                                        String changeprofitrate = jsonObject1.optString("changeprofitrate");

                                        String reqempname = jsonObject1.optString("reqempname");
                                        String reqdate = jsonObject1.optString("reqdate");
                                        String changedate = jsonObject1.optString("changedate");
                                        String docdesc = jsonObject1.optString("docdesc");
                                        String projmanager = jsonObject1.optString("projmanager");
                                        String address = jsonObject1.optString("address");
                                        String impproj = jsonObject1.optString("impproj");
                                        String firstcoop = jsonObject1.optString("firstcoop");
                                        String priority = jsonObject1.optString("priority");

                                        String impgrade = jsonObject1.optString("impgrade");
                                        String notes = jsonObject1.optString("notes");
                                        String currency = jsonObject1.optString("currency");
                                        String billable = jsonObject1.optString("billable");
                                        String tid = jsonObject1.optString("tid");
                                        String showtransfer = jsonObject1.optString("showtransfer");

                                        String projcode=jsonObject1.optString("projcode");

                                        String pmdirector=jsonObject1.optString("pmdirector");
                                        String pmadvisor=jsonObject1.optString("pmadvisor");
                                        String pmholder=jsonObject1.optString("pmholder");
                                        String pmowner=jsonObject1.optString("pmowner");

                                        String pmestdate=jsonObject1.optString("pmestdate");
                                        String pmactualsdate=jsonObject1.optString("pmactualsdate");
                                        String pmmustfdate=jsonObject1.optString("pmmustfdate");

                                        List<MoreAttachModel> attachlist=new ArrayList<>();
                                        // A missing attach key throws here before detail is
                                        // reassigned, so the previous detail survives and no event
                                        // is posted.
                                        JSONArray attachjson = jsonObject1.getJSONArray("attach");
                                        // An empty attach array yields an empty list on the model
                                        // rather than null.
                                        if(attachjson!=null&&attachjson.length()>0){

                                            for (int j=0;j<attachjson.length();j++){

                                                MoreAttachModel attachModel=new MoreAttachModel();

                                                JSONObject jso=attachjson.getJSONObject(j);
                                                String attachname = jso.optString("attachname");
                                                String attachpath = jso.optString("attachpath");
                                                String attachorgpath = jso.optString("attachorgpath");
                                                String attachid = jso.optString("attachid");
                                                String attachformat = jso.optString("attachformat");
                                                String isnetworklink = jso.optString("isnetworklink");
                                                String attachsize = jso.optString("attachsize");

                                                attachModel.setAttachname(attachname);
                                                attachModel.setAttachpath(attachpath);
                                                attachModel.setAttachorgpath(attachorgpath);
                                                attachModel.setAttachid(attachid);
                                                attachModel.setAttachformat(attachformat);
                                                attachModel.setIsnetworklink(isnetworklink);
                                                attachModel.setAttachsize(attachsize);

                                                attachlist.add(attachModel);
                                            }

                                        }

                                        // Only the constructor fields are set here; the pm fields,
                                        // attachments and workflow flags are set through setters
                                        // right after.
                                        detail = new ProjectChangeDetailModel(empname, orgname, custname, projid, projdesc, projstatus,
                                                haswbs, estimatetype, category, orgrevenue, currevenue, changerevenue, orgcost, curcost, changecost,
                                                orgprofit, curprofit, changeprofit, orgprofitrate, curprofitrate, changeprofitrate, reqempname, reqdate, changedate,
                                                docdesc, projmanager, address, impproj,
                                                firstcoop, priority, impgrade, notes, currency,billable,tid,showtransfer,projcode);

                                        detail.setPmdirector(pmdirector);
                                        detail.setPmadvisor(pmadvisor);
                                        detail.setPmholder(pmholder);
                                        detail.setPmowner(pmowner);

                                        detail.setPmestdate(pmestdate);
                                        detail.setPmactualsdate(pmactualsdate);
                                        detail.setPmmustfdate(pmmustfdate);

                                        detail.setAttach(attachlist);

                                        // These workflow flags default to empty strings when
                                        // absent, because optString is used.
                                        detail.setPlussign(jsonObject1.optString("plussign"));
                                        detail.setTodoaction(jsonObject1.optString("todoaction"));
                                        detail.setAllowcountersign(jsonObject1.optString("allowcountersign"));
                                        detail.setSwrollback(jsonObject1.optString("swrollback"));
                                        detail.setAllowsignempgrp(jsonObject1.optString("allowsignempgrp"));
                                        detail.setDocemp(jsonObject1.optString("docemp"));
                                    }
                                }

                                // Posted once after the loop; if datas was empty, the event
                                // carries whatever detail already held, possibly null.
                                EventBus.getDefault().post(new DataSyncEvent(detail,typeDetail));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object json) {

                    }
                });


    }

    /**
     * Dispatches on the clicked view id and reads detail without a null check, so it must only be
     * attached once loadDetail has produced a detail. Every intent carries the current reqId, an
     * empty parentid and the project description.
     */
    public View.OnClickListener itemClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.tvprojectchangeincomechange:
                    //收入变更
                    Intent intent=new Intent(context, ProjChangeIncomeChangeDetailActivity.class);
                    intent.putExtra("haswbs",detail.getHaswbs());
                    intent.putExtra("reqid",reqId);
                    intent.putExtra("parentid","");
                    intent.putExtra("projdesc",detail.getProjdesc());
                    context.startActivity(intent);
                    break;
                // The cost screen also receives estimatetype, which the income screen does not.
                case R.id.tvprojectchangecostchange:
                    //成本变更
                    Intent intent1=new Intent(context, ProjChangeCostChangeDetailActivity.class);
                    intent1.putExtra("haswbs",detail.getHaswbs());
                    intent1.putExtra("reqid",reqId);
                    intent1.putExtra("parentid","");
                    intent1.putExtra("projdesc",detail.getProjdesc());
                    intent1.putExtra("estimatetype",detail.getEstimatetype());
                    context.startActivity(intent1);
                    break;
                // Only opens the WBS list when haswbs is exactly "1"; any other value makes the
                // click do nothing.
                case R.id.tvprojectchangegrossmarginchange:


                    //毛利率变更
                    if ("1".equals(detail.getHaswbs())){
                        Intent intent3=new Intent(context,ProjChangeProfitChangeWbslistActivity.class);

                        intent3.putExtra("reqid",reqId);
                        intent3.putExtra("parentid","");
                        intent3.putExtra("projdesc",detail.getProjdesc());
                        intent3.putExtra("estimatetype",detail.getEstimatetype());
                        context.startActivity(intent3);

                    }

                    break;
            }

        }
    };

    /**
     * Loads one page of change requests through AsyncHttpController and posts the result as a
     * typeList DataSyncEvent that also carries total. A null context returns before any cookie
     * lookup.
     */
    public void loadListPage(int start,int limit ){

        if (context==null)return;

        String session = CookieTool.getValue(context, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String urlt = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                Context.MODE_MULTI_PROCESS);
        String submit_url = urlt+listUrl;
        try {
            submit_url = submit_url+ "?token="
                    + URLEncoder.encode(session, "utf-8")+"&start="+start+"&limit="+limit;

        } catch (UnsupportedEncodingException excp) {
            excp.printStackTrace();
        }
        Logger.getLogger(logTag).info("我得到的submit_url=" + urlt + listUrl);

        request = AsyncHttpController.getInstance(context);
        request.get(context, submit_url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object json) {


                List<ProjectChangeModel> list =new ArrayList<>();
                // total is declared outside the parse so it defaults to 0 when the total key is
                // missing or not numeric.
                int total=0;
                try {
                    JSONObject jsonObject = (JSONObject) json;
                    try {
                        String string = jsonObject.getString("total");
                        total = Integer.parseInt(string);
                    }catch (Exception e){
                        // total stays 0 when missing or not a number
                    }

                    // Codes other than "2" post no event, so a subscriber waiting for the list
                    // gets nothing.
                    if ("2".equals(jsonObject.getString("code"))) {

                        JSONArray jsonArray = jsonObject.getJSONArray("datas");
                        if(jsonArray!=null&&jsonArray.length()>0){
                            // These models are built from the constructor only, without readflag,
                            // empid or reviewedby.
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject job = jsonArray.getJSONObject(i);
                                String reqid=job.optString("reqid");
                                String docdesc=job.optString("docdesc");
                                String orgname=job.optString("orgname");
                                String projdesc=job.optString("projdesc");
                                String projstatus=job.optString("projstatus");
                                String finishdate=job.optString("finishdate");
                                String currency=job.optString("currency");
                                String revenue=job.optString("revenue");
                                String cost=job.optString("cost");
                                String profit=job.optString("profit");
                                String tid=job.optString("tid");
                                list.add(new ProjectChangeModel(reqid,docdesc,orgname,projdesc,projstatus,finishdate,currency,revenue,cost,profit));
                            }
                        }

                        // With "total":"37" and two entries, the event carries a list of size 2
                        // and total 37, letting the subscriber tell whether more pages remain.
                        EventBus.getDefault().post(new DataSyncEvent(list,typeList,total));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object json) {

            }
        });
    }


}
