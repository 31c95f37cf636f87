/*
 * Shows one overtime document for approval and walks the approver through a queue of such
 * documents. loadDocDetails fetches the document for docid, and the result reaches msgHandler as a
 * Message, which fills the form and builds the bottom buttons through refreshButtons(true).
 * Approve, reject, trail and next-approver calls also report back to msgHandler through their what
 * codes, and a transfer reports back through a broadcast. When the screen is not opened from an
 * MQTT message, the intent supplies a list of pending documents. Each processed document is
 * removed from that list, and the screen then offers a "next" button, loads another page from the
 * server, or finishes.
 */
package com.dorrafen.psa.activity.apply_overtime;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.journal.MyListView;
import com.dorrafen.psa.adapter.overtime.OverTimeDatasAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DocumentDetails_Bean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeCollectBean;
import com.dorrafen.psa.model.OverTimeDatasModel;
import com.dorrafen.psa.model.parsedata.OverTimeCollectParse;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the list item listener is registered, in initListener; the buttons use buttonClickListener
 * and the nav bar handlers built in refreshButtons.
 */
public class OverTimeApproveList_Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tvApplyDate;
    private TextView tvDescription;
    private TextView tvEmpName;
    private MyListView listView;

    /**
     * Shared parser instance used for the approve, trail and next-approver requests; it is
     * assigned in initDate before any request is sent.
     */
    private OverTimeCollectParse overTimeParse;

    /**
     * Id of the document on screen; case 7 replaces it when moving to the next queued document,
     * and approve requests send it as reqid.
     */
    private String docid;
    private String dateFormat;
    private OverTimeDatasAdapter adapter;
    /**
     * Set only by buildRejectParams to a JSON array string and cleared by buildApproveParams;
     * message 1299 forwards it to SelectApproverActivity.
     */
    private String reqids;
    /**
     * Comment text taken from the comment dialog, or "" when the dialog returns null.
     */
    private String memo;
    private DialogHelper dialogHelper;
    private String nextApprover;
    private String refproj;
    private List<OverTimeDatasModel> datas;
    private RelativeLayout rvEmpName;
    /**
     * True when launched from an MQTT message; such launches carry no document list, and back or
     * completion goes through mqttBackBtn instead of finish.
     */
    private boolean isMqttMsg = false;
    /**
     * Holds System.currentTimeMillis() truncated to int; the trail handlers ignore a tap that
     * comes within 1000 ms of the last accepted one.
     */
    protected int lastClickTime = 0;
    protected AsyncHttpController httpController;
    /**
     * Queue of pending documents; getIntentData replaces it with the intent's list, which can be
     * null if the extra is absent.
     */
    protected List<OverTimeCollectBean> collectBeans = new ArrayList<OverTimeCollectBean>();
    /**
     * Index of the next document to open; it stays fixed because each processed entry is removed,
     * so the following entry shifts into this index.
     */
    protected int currentPosition = 0;
    /**
     * Server total of pending documents; decremented for each processed entry and overwritten by
     * the "total" field in loadNextPage.
     */
    protected int totalCount = 0;
    /**
     * Paging offset for loadNextPage, set to the current queue size so the request continues after
     * the entries already held.
     */
    protected int startIndex = 0;
    protected int pageSize = 10;
    /**
     * Set from the document details; the value "0" suppresses the approve, reject and transfer
     * buttons.
     */
    protected String tid = "";
    protected String showTransfer = "";
    protected String showFlow = "";
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtonBar;
    private MoreAttachLayoutUtils moreAttachLayout;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity; request callbacks post their results here by what code.
     */
    private Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Results that arrive after finish() are dropped, since the dialogs below need a live
            // activity.
            if (OverTimeApproveList_Activity.this.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // A non-null list here means a next approver must be chosen; the choice comes back
                // to onActivityResult under request code 272.
                case 1299:
                    pDialog.dismiss();
                    if(msg.obj!=null){
                        List<ApproverInfo> list = (List<ApproverInfo>) msg.obj;
                        //如果需要下一级审批人就跳转选择审批人UI界面
                        Intent intent = new Intent(OverTimeApproveList_Activity.this,SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data",(ArrayList<ApproverInfo>)list);
                        bundle.putString("reqid", reqids);
                        bundle.putString("contents", memo);
                        intent.putExtras(bundle);
                        startActivityForResult(intent,272);
                    }
                    break;

                case 1286:
                    // 提示审批 拒绝成功
                    dismissDialog();
                    if(isMqttMsg){
                        mqttBackBtn(OverTimeApproveList_Activity.this);
                    }else{
                        sendRefreshBroadcast();
                        // Passing false removes the processed document from the queue, then offers
                        // "next", loads another page, or finishes.
                        refreshButtons(false);
                    }
                    break;

                case 1287:
                    dismissDialog();
                    try{
                    // The cast and the dialog sit inside a try, so a wrong object type or a dialog
                    // failure is silently ignored.
                    FailureMsgBean failuremsg = (FailureMsgBean) msg.obj;
                    if (failuremsg != null) {
                        String msgInfo = failuremsg.getDesc();
                        DialogHelper.getInstance().showListDialog(OverTimeApproveList_Activity.this, R.string.error, msgInfo,
                                R.string.ok, null, false);
                    }
                    }catch (Exception e){}
                    break;

                case 1288:
                case 1297:
                    // 提示审批 拒绝成功
                    dismissDialog();
                    if(isMqttMsg){
                        mqttBackBtn(OverTimeApproveList_Activity.this);
                    }else{
                        sendRefreshBroadcast();
                        refreshButtons(false);
                    }
                    break;

                // Error message delivered as a plain String rather than a FailureMsgBean.
                case 1029:
                    dismissDialog();
                    try{
                    if (msg.obj != null) {
                        String msgInfo = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(OverTimeApproveList_Activity.this, R.string.error, msgInfo,
                                R.string.ok, null, false);
                    }
                    }catch (Exception e){}
                    break;
                case 1285:
                    // 请求错误, arg1 为提示文字的资源 id
                    dismissDialog();
                    int resId = msg.arg1;
                    try{
                    DialogHelper.getInstance().showLoadingDialog(OverTimeApproveList_Activity.this, R.string.error, resId,
                            R.string.ok);
                    }catch (Exception e){}
                    break;
                case 1283:
                    // 单据详情
                    dismissDialog();
                    if(msg.obj!=null){

                        DocumentDetails_Bean documentDetails_Bean = (DocumentDetails_Bean) msg.obj;
                        if (documentDetails_Bean == null) {
                           return ;
                        }
                        showDocDetails(documentDetails_Bean);
                    }

                    break;

                case 1028:
                    // 流程轨迹
                    dismissDialog();
                    if(msg.obj!=null){
                        List dates = (List) msg.obj;
                        // The trail entries are passed unchanged to the shared DialogHelper, which
                        // shows them in a dialog over this activity.
                        dialogHelper.showApproveTrail(dates,OverTimeApproveList_Activity.this);
                    }

                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Reads the launch extras; loadDocDetails depends on the docid read here. Only non-MQTT
     * launches read the queue, position and total. getExtras() is dereferenced directly, so a
     * launch without extras would throw.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            Bundle intent = OverTimeApproveList_Activity.this.getIntent().getExtras();
            isMqttMsg = intent.getBoolean("MqttMsg");
            docid = intent.getString("docid");
            refproj = intent.getString("refproj");
            if (!isMqttMsg) {
                collectBeans = (List<OverTimeCollectBean>) intent.getSerializable("OverTimeCollectBean");
                currentPosition = intent.getInt("position", 0);
                totalCount = intent.getInt("total", 0);
            }
        }
    }

    /**
     * Replaces the static labels with strings from ResourceCache; it needs tvDescription already
     * looked up, which is why findViewById calls it last.
     */
    private void initResCache() {
        TextView aa= (TextView) findViewById(R.id.o_approve_emp);
        TextView ab= (TextView) findViewById(R.id.o_approve_date);
        aa.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.approve_Employee));
        ab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.overtimeshenqingdate));

        String describe = ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        tvDescription.setHint(describe);

        TextView tv_notesres = (TextView) findViewById(R.id.tv_notesres);
        TextView tv_timeres = (TextView) findViewById(R.id.tv_timeres);
        tv_notesres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
        tv_timeres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_time));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.overtimeapprovelist_activity_layout;
    }

    @Override
    protected void findViewById() {
        tvApplyDate = (TextView) findViewById(R.id.tv_appli_date);
        tvDescription = (TextView) findViewById(R.id.expesne_doc_describess);
        listView = (MyListView) findViewById(R.id.lv_documentdetails);
        rvEmpName = (RelativeLayout) findViewById(R.id.rv_empname);
        tvEmpName = (TextView) findViewById(R.id.tv_empname);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        moreAttachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts the attachment view with no attachments under mode "0"; showDocDetails later sets
        // mode "2" with the document's attachments.
        moreAttachLayout.setAttachList("0",(List) null);
        // The description is shown read-only.
        tvDescription.setEnabled(false);
        initResCache();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // pDialog is created here because approve, reject and approveWithNextApprover call
        // pDialog.show() without checking for null.
        createProgressDialog(this);
        // Intent values are read here; loadDocDetails in initDate depends on docid from them.
        getIntentData();
        navBarLayout.setTitle(R.string.overTime);
        initHomeButton(navBarLayout);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Wraps bottomButtonLayout, which must already have been found by findViewById.
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(buttonClickListener);
        dialogHelper = DialogHelper.getInstance();
        overTimeParse = OverTimeCollectParse.getInstance();
        loadDocDetails();
        initListener();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
    protected void oonReceive(String action, int code, Bundle extras) {
        // A finished transfer is handled the same way as a successful approve or reject: return
        // for MQTT launches, otherwise refresh and advance the queue.
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            if(isMqttMsg){
                mqttBackBtn(OverTimeApproveList_Activity.this);
            }else{
                sendRefreshBroadcast();
                refreshButtons(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 272 is the request code used when SelectApproverActivity is started from message 1299;
        // closing it without result data does nothing.
        if (requestCode == 272){
            if (data == null) {
                return;
            }
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            //下一级审批人
            nextApprover = approverInfo.getApprover();
            // The approver chosen there becomes the "nextapp" value of a new approve request.
            approveWithNextApprover(approverInfo,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter = (OverTimeDatasAdapter) listView.getAdapter();
        Intent intent = new Intent(OverTimeApproveList_Activity.this, OvertimeApproveDetailActivity.class);
        OverTimeDatasModel Model = adapter.getItem(position);
        intent.putExtra("reqid", Model.getReqid());
        intent.putExtra("docid", docid);
        intent.putExtra("refproj", refproj);
        intent.putExtra("MqttMsg", false);
        intent.putExtra("DisposeApprove",true);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMqttMsg) {
                mqttBackBtn(OverTimeApproveList_Activity.this);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 100 is the storage permission asked for attachments; when it is granted,
        // the attachment picker opens again. When it is denied, a toast is shown only if the first
        // permission is WRITE_EXTERNAL_STORAGE.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 点击了允许弹窗开启存储权限 请求该权限
                moreAttachLayout.openAttach(this);
            } else {
                // 未能获取存储权限
                if (permissions != null && permissions.length > 0) {
                    String permission = permissions[0] == null ? "" : permissions[0];
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String msg = ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions);
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    // 构建拒绝参数
    private RequestParams buildRejectParams(Map<String, String> params) {
        // Builds the reject request. "docids" wraps the single docid in a JSON array, so docid
        // "D1" is sent as ["D1"], and the same string is kept in reqids.
        RequestParams requestParams = new RequestParams();
        reqids = null;
        if (dialogHelper.getInputText() != null) {
            memo = dialogHelper.getInputText();
        } else {
            memo = "";
        }

        JSONArray reqidArray =new JSONArray();
        reqidArray.put(docid);
        requestParams.put("token", params.get("token"));
        requestParams.put("memo", memo);
        reqids = reqidArray.toString();
        requestParams.put("docids", reqids);
        return requestParams;
    }


    // 访问详情
    private void loadDocDetails() {
        // GETs /app/ot/finddoc using the stored server URL, with URL-encoded token, employee id
        // and docid and a fixed type=1.
        String strUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        strUrl += ("/app/ot/finddoc");
        @SuppressWarnings("static-access")
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                Context.MODE_MULTI_PROCESS);
        Map<String, String> workTime = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });

        try {
            strUrl += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(workTime.get("empid"), "utf-8") + "&docid="
                    + URLEncoder.encode(docid, "utf-8")+"&type=1";
        } catch (UnsupportedEncodingException e1) {
            // If encoding fails, the exception is only printed and the request goes out with
            // whatever part of the query was built.
            e1.printStackTrace();
        }

        httpController = AsyncHttpController.getInstance(this);
        httpController.get(this, strUrl, 1, true, false, new HaiResponseHandler() {
            // Code "2" arrives through onHaiSuccess and code "3" through onHaiSuccessOther, and
            // both are passed on; parseDocDetails converts only code "2" responses.
            @Override
            public void onHaiSuccess(Object response) {

                try {
                    String code = ((JSONObject)response).getString("code");
                    if("2".equals(code)){
                        parseDocDetails(response);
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
                    String code = ((JSONObject)response).getString("code");
                    if("3".equals(code)){
                        parseDocDetails(response);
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
     * Converts the JSON with JsonUtil into a DocumentDetails_Bean and posts it as message 1283, so
     * showDocDetails runs on the handler's thread.
     */
    private void parseDocDetails(Object response){
        try {
            String code = ((JSONObject) response).getString("code");
            if ("2".equals(code)) {
                DocumentDetails_Bean documentDetails_Bean = (DocumentDetails_Bean) JsonUtil.fromJson(response.toString(),
                        new TypeToken<DocumentDetails_Bean>() {
                        }.getType());
                Message message = Message.obtain();
                message.what = 1283;
                message.obj = documentDetails_Bean;
                msgHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the approval list screens to reload through "APPROVE_ALL_LIST", then sends a plain
     * broadcast with the action "finish" to any receiver registered for it.
     */
    private void sendRefreshBroadcast() {

        mySendBroadcast("APPROVE_ALL_LIST", 0, null);

        Intent intentfinish = new Intent();
        intentfinish.setAction("finish");
        sendBroadcast(intentfinish);
    }

    // 监听器
    private void initListener() {
        listView.setOnItemClickListener(this);
    }

    //通过
    private void approve() {

        pDialog.show();
        String strUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> params = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[] {
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });

        strUrl += "/app/tdl/appot";
        RequestParams requestParams = buildApproveParams(params);
        overTimeParse.parseApprovePost2(msgHandler, requestParams, strUrl);

    }

    //拒绝
    private void reject() {

        pDialog.show();
        OverTimeCollectParse instance = OverTimeCollectParse.getInstance();
        String strUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> params = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[] {
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });

        strUrl += "/app/tdl/rejot";
        RequestParams requestParams = buildRejectParams(params);
        instance.postReject(msgHandler, requestParams, strUrl);

    }

    // 构建审批参数
    private RequestParams buildApproveParams(Map<String, String> params) {
        // The whole document is approved: docid is sent as "reqid" and "nextapp" is left empty.
        // reqids is cleared, so a following 1299 carries the value set by the last reject, or
        // null.
        RequestParams requestParams = new RequestParams();
        reqids = null;
        if (dialogHelper.getInputText() != null) {
            memo = dialogHelper.getInputText();
        } else {
            memo = "";
        }
        requestParams.put("token", params.get("token"));
        requestParams.put("memo", memo);
        requestParams.put("reqid", docid);
        requestParams.put("nextapp", "");
        return requestParams;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Copies the control flags from the details, turning nulls into "" except showFlow, which is
     * stored as received; refreshButtons(true) then builds the actions from them.
     */
    private void showDocDetails(DocumentDetails_Bean data) {
        refproj = data.getRefproj() == null ? "" : data.getRefproj();
        tid = data.getTid() == null ? "" : data.getTid();
        showTransfer = data.getShowtransfer() == null ? "" : data.getShowtransfer();
        showFlow = data.getShowflow();
        refreshButtons(true);
        // The date format comes from the "config" preferences, with "" as the default when it is
        // unset.
        this.dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        if (!TextUtils.isEmpty(data.getReqdate())) {
            tvApplyDate.setText(DateUtil.formatDate(this, data.getReqdate(), this.dateFormat));
        }
        tvDescription.setText(data.getDesc());
        tvEmpName.setText(data.getEmpname());
        // The bottom bar stays hidden only when there is neither an approval action (tid "0") nor
        // a trail (showFlow "0").
        if("0".equals(tid)&&"0".equals(showFlow)){
            bottomButtonLayout.setVisibility(View.GONE);
        }
        datas = data.getDatas();
        moreAttachLayout.setAttachList("2",data.getAttach());
        Log.i("GRT","setAdapter");
        // The row adapter gets refproj and docid as well, and onItemClick later reads rows back
        // through listView.getAdapter().
        adapter = new OverTimeDatasAdapter(this, datas,refproj,docid);

        listView.setAdapter(adapter);
    }

    /**
     * Button ids 5 to 8 match the ids given to addButton in refreshButtons; the id is read from
     * the ButtonTag stored on the clicked view.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ButtonTag buttonTag = (ButtonTag) view.getTag();
            switch (buttonTag.getId()) {
                case 5:
                    dialogHelper.showCommentDialog(OverTimeApproveList_Activity.this, null, null, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // approve() reads the comment through dialogHelper.getInputText()
                            // before the dialog is dismissed, so the text is captured first.
                            approve();
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                    break;
                case 6:
                    dialogHelper.showCommentDialog(OverTimeApproveList_Activity.this, null, null, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            reject();
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                    break;
                // The processed entry was already removed, so currentPosition names the next
                // pending one; an entry without a docid leaves the screen unchanged.
                case 7://下一条
                    if(collectBeans==null){
                            break;
                    }
                    if(currentPosition<collectBeans.size()){
                        if (TextUtils.isEmpty(collectBeans.get(currentPosition).getDocid())) {
                            break;
                        }
                        docid = collectBeans.get(currentPosition).getDocid();
                        refproj = collectBeans.get(currentPosition).getRefproj();
                        loadDocDetails();
                    }
                    break;
                case 8:
                    // The transfer screen receives tid; when the transfer completes,
                    // ACTION_TRANSFER_DONE reaches oonReceive.
                    TransferChooseNameActivity.start(OverTimeApproveList_Activity.this, tid, "");
                    break;
            }
        }
    };

    // 设置Approve等按钮样式
    private void refreshButtons(boolean buttons) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (buttons) {
            // A non-"0" tid gives Approve and Reject, plus Transfer unless showTransfer is "0";
            // the nav bar trail link appears unless showFlow is "0".
            if(!("0".equals(tid))){
                bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if(!("0".equals(showTransfer))){
                    bottomButtonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
                if(!("0".equals(showFlow))){
                    navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                        public void onClick(View v) {
                            // Debounce: a tap at 5000 after an accepted tap at 4500 is ignored
                            // (difference 500), while one at 5600 is accepted.
                            int curTime = (int) (System.currentTimeMillis());
                            if (Math.abs(curTime - lastClickTime) > 1000) {
                                lastClickTime = curTime;
                                overTimeParse.requestTrailData(msgHandler, docid, OverTimeApproveList_Activity.this);
                            }
                        }
                    });
                }else{
                    navBarLayout.setDoneTextView(0,null);
                }

            }else {
                // With tid "0" there is nothing to approve; only the trail link can be offered,
                // and with no trail the bottom bar is hidden as well.
                if(!("0".equals(showFlow))){
                    navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                        public void onClick(View v) {
                            int curTime = (int) (System.currentTimeMillis());
                            if (Math.abs(curTime - lastClickTime) > 1000) {
                                lastClickTime = curTime;
                                overTimeParse.requestTrailData(msgHandler, docid, OverTimeApproveList_Activity.this);
                            }
                        }
                    });
                }else{
                    bottomButtonLayout.setVisibility(View.GONE);
                    navBarLayout.setDoneTextView(0,null);
                }
            }


        } else {
            // No queue exists (an MQTT launch or a missing extra), so finishing is posted to the
            // main looper.
            if(collectBeans==null){
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                return;
            }
            // Removes the processed entry; for example, with 3 entries, currentPosition 1 and
            // totalCount 5, the list drops to 2, the old third entry moves to index 1, and
            // totalCount becomes 4.
            if (collectBeans.size()>currentPosition){
                collectBeans.remove(currentPosition);
                totalCount--;
            }

            // Continuing the example with currentPosition 2, size 2 and totalCount 4: the queue is
            // exhausted locally but the server has more, so startIndex becomes 2 and the next page
            // is loaded. If totalCount were 2, the screen would finish instead.
            if(currentPosition>=collectBeans.size()&&collectBeans.size()<totalCount) {//最后一条审批成功了, 请求下一页
                startIndex = collectBeans.size();
                loadNextPage();
            }else if(currentPosition>=collectBeans.size()&&collectBeans.size()>=totalCount){//最后一条审批成功了, 返回
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                return;
            }else if(currentPosition<collectBeans.size()){//有下一条, 显示下一条.
                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }


        }
    }

    /**
     * GETs /app/tdl/otapps with URL-encoded token, approver, start and limit. It appends the
     * returned documents to collectBeans and shows "next" when the entry at currentPosition has a
     * docid. An empty page finishes the screen.
     */
    private void loadNextPage() {
        String strUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);

        strUrl += ("/app/tdl/otapps");
        Map<String, String> workTime = CookieTool.getValues(this, CookieTool.SessionKeys.login,new String[]{CookieTool.SessionKeys.token,CookieTool.SessionKeys.docEmp});

        try {
            strUrl += "?token=" + URLEncoder.encode(workTime.get("token"), "utf-8") + "&approver=" + URLEncoder.encode(workTime.get("docemp"), "utf-8") +
                    "&start=" + URLEncoder.encode(startIndex+"", "utf-8") +
                    "&limit=" + URLEncoder.encode(pageSize+"", "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Log.i("GRT","start:"+startIndex+" limit:"+pageSize);

        httpController = AsyncHttpController.getInstance(this);
        httpController.get(this, strUrl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object response) {

            }

            @Override
            public void onHaiSuccess(Object response) {

                try {
                    // The total is parsed in its own try, so a missing or non-numeric value keeps
                    // the previous totalCount and does not block the rows.
                    String total = ((JSONObject)response).getString("total");
                    totalCount = Integer.parseInt(total);
                }catch (Exception e){

                }

                try {
                    String code = ((JSONObject)response).getString("code");
                    if("2".equals(code)){
                        JSONArray date = ((JSONObject)response).getJSONArray("datas");
                        if(date!=null&&date.length()>0){
                            for (int i = 0, len = date.length(); i < len; i++) {
                                OverTimeCollectBean bean = new OverTimeCollectBean();
                                JSONObject json = date.getJSONObject(i);
                                bean.setDocid(json.getString("docid"));
                                // reqid and refproj are optional per row; the other fields use
                                // getString, which throws when a key is absent. That stops the
                                // remaining rows, but rows already added stay in the queue.
                                try {
                                    bean.setReqid(json.getString("reqid"));
                                }catch (Exception e){}
                                bean.setNotes(json.getString("notes"));
                                bean.setEmpname(json.getString("empname"));
                                bean.setDate(json.getString("date"));
                                bean.setHours(json.getString("hours"));
                                bean.setDetailcount(json.getString("detailcount"));
                                try {
                                    bean.setRefproj(json.getString("refproj"));
                                }catch (Exception e){}
                                collectBeans.add(bean);
                            }
                            // If the new page still does not reach currentPosition, no button is
                            // added.
                            if(currentPosition>=collectBeans.size()){
                                return;
                            }
                            if(!TextUtils.isEmpty(collectBeans.get(currentPosition).getDocid())) {
                                bottomButtonLayout.removeAllViews();
                                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                            }
                        }else{
                            finish();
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
     * The home arrow behaves like the back key: mqttBackBtn for MQTT launches, otherwise finish.
     */
    private void initHomeButton(NavBarLayout navBarLayout) {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMqttMsg) {
                    mqttBackBtn(OverTimeApproveList_Activity.this);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Repeats the approval after a next approver is chosen: same endpoint, but "nextapp" is the
     * chosen approver and the memo is the "contents" extra returned by SelectApproverActivity. The
     * result goes through parseApprovePost rather than parseApprovePost2.
     */
    private void approveWithNextApprover(ApproverInfo approverInfo,Intent data) {

        pDialog.show();
        OverTimeCollectParse instance = OverTimeCollectParse.getInstance();
        String postUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> params = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[] {
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });

        postUrl += "/app/tdl/appot";
        RequestParams requestParams = new RequestParams();

        requestParams.put("token", params.get("token"));
        requestParams.put("memo", data.getExtras().getString("contents"));
        requestParams.put("reqid", docid);
        requestParams.put("nextapp", nextApprover);

        instance.parseApprovePost(msgHandler, requestParams, postUrl);
    }
}
