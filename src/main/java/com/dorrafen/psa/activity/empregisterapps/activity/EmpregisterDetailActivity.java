/*
 * Shows one employee-registration request fetched by its reqid and lets the user approve, reject
 * or transfer it, then step to the next request in the list passed in by the caller. The launch
 * intent supplies the reqid, the list, the current position and the total count. initDate reads
 * these, then loadDetail fetches the detail, which bindDetail puts on screen and wraps as the
 * one-item selectedList that approveHelper acts on. When an approval, rejection or transfer
 * finishes, onResult or oonReceive calls updateBottomButtons with showNextButton false. That drops
 * the handled item from listMain and then offers a next button, pages in more items through
 * loadNextPage, or broadcasts a refresh and closes.
 */
package com.dorrafen.psa.activity.empregisterapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.empregisterapps.model.EmpregisterDetailModel;
import com.dorrafen.psa.activity.empregisterapps.model.EmpregisterMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmpregisterDetailActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

    protected TextView nameView,hireddateView,entityView,jobView,supervisor1View,supervisor2View;

    protected BottomButtonBar bottomButtonBar;


    /**
     * dateFormat comes from the "config" preferences and is used to format the hired date; tid is
     * taken from the loaded detail, decides whether approve and reject appear, and is the item a
     * transfer targets.
     */
    protected String dateFormat,tid;

    protected LinearLayout bottomButtonLayout;


    protected AsyncHttpController requestManager;
    protected ApproveAllHelper2 approveHelper;
    protected String approver;

    /**
     * reqId names the request whose detail is loaded and whose trail is requested; it starts from
     * the intent and is replaced by showNextRequest.
     */
    protected String reqId;
    protected Loan_ParseData trailParser = new Loan_ParseData();

    /**
     * Holds at most the one item built in bindDetail; approve and reject act on this list.
     */
    protected List<EmpregisterMainModel> selectedList = new ArrayList<>();
    /**
     * Replaced in initData by the intent's list, which may be null. It then shrinks as items are
     * handled and grows through loadNextPage.
     */
    protected List<EmpregisterMainModel> listMain = new ArrayList<EmpregisterMainModel>();
    /**
     * position is the index of the current item in listMain; total is the pending count and is
     * decremented for each handled item; start is the offset sent with the next page request.
     */
    protected int position, total,start;
    protected int pageLimit = 12;

    /**
     * Set from the MqttMsg extra; when true, a finished action leaves through mqttBackBtn instead
     * of advancing.
     */
    protected boolean fromMqtt;
    protected DialogHelper dialogHelper = DialogHelper.getInstance();

    protected String detailUrl = "/app/tdl/empregisterdetail";

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.empregister_detail_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }

    /**
     * Receives results posted by trailParser.requestTrailData. Both cases dismiss the progress
     * dialog, and nothing is shown once the activity is finishing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // A non-null list in obj is shown as the approval trail dialog.
                case 1028: {
                    dismissDialog();

                    if (msg.obj != null) {
                        List listTrail = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(listTrail, EmpregisterDetailActivity.this);
                    }
                }


                break;
                // A non-null string in obj is shown as an error dialog; any exception raised while
                // showing it is swallowed.
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String error = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(EmpregisterDetailActivity.this, R.string.error, error, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;

            }
        }

        ;
    };

    /**
     * Only the first element of the parsed list is used, and an empty or null list leaves the
     * screen as it was. Each successful load rebuilds selectedList, so an approve after moving to
     * the next item acts on the new request.
     */
    private void bindDetail(List<EmpregisterDetailModel> listMain) {
        if (listMain == null || listMain.size() == 0) {
            return;
        }

        EmpregisterDetailModel model = listMain.get(0);
        EmpregisterMainModel emp = new EmpregisterMainModel();
        emp.setName(model.getName());
        emp.setTid(model.getTid());

        selectedList.clear();
        selectedList.add(emp);

        String showTransfer = model.getShowtransfer();
        tid = model.getTid();
        nameView.setText(model.getName());
        hireddateView.setText(DateUtil.formatDate(this, model.getHireddate(), dateFormat));
        entityView.setText(model.getEntity());
        jobView.setText(model.getJob());
        supervisor1View.setText(model.getSupervisor1());
        supervisor2View.setText(model.getSupervisor2());
        // Buttons are attached on every bind with showNextButton true, so approve, reject and
        // perhaps transfer replace whatever bar was shown before.
        bottomButtonBar.setButtonClickListener(buttonClickListener);
        updateBottomButtons(showTransfer, true);
        initDoneButton();
    }

    /**
     * Fetches the next page from EmpregisterMainActivity.apiPath at offset start and appends it to
     * listMain. The next button is offered only when code is "2", the page is non-empty and an
     * item with a non-empty reqid now sits at position; otherwise the bar stays empty.
     */
    private void loadNextPage() {
        String requestAddress = UrlBuilder.getInstance().buildUrlWithToken(this, EmpregisterMainActivity.apiPath, "start", start + "", "limit", "" + pageLimit);
        requestManager.get(this, requestAddress, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    if ("2".equals(((JSONObject) object).getString("code"))) {
                        String m = ((JSONObject) object).optString("total");
                        total = Integer.parseInt(m);


                        JSONArray data = ((JSONObject) object).getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            List<EmpregisterMainModel> listData = JSON.parseArray(data.toString(), EmpregisterMainModel.class);
                            ArrayList<EmpregisterMainModel> listToadd = new ArrayList<>(listData);
                            listMain.addAll(listToadd);
                            // position is unchanged, so the first item of the new page is the one
                            // that lands there. For example, 12 items with position 11 become 11
                            // after removal, start is 11, and the appended first item takes index
                            // 11.
                            if (position >= listMain.size()) {
                                return;
                            }
                            if (TextUtils.isEmpty(listMain.get(position).getReqid())) {
                                return;
                            }
                            // The bar is cleared first so the next button is the only one shown.
                            bottomButtonLayout.removeAllViews();
                            bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        });
    }

    @Override
    protected void findViewById() {

        nameView = (TextView)findViewById(R.id.tv_name);
        hireddateView = (TextView)findViewById(R.id.tv_hireddate);
        entityView = (TextView)findViewById(R.id.tv_entity);
        jobView = (TextView)findViewById(R.id.tv_job);
        supervisor1View = (TextView)findViewById(R.id.tv_supervisor1);
        supervisor2View = (TextView)findViewById(R.id.tv_supervisor2);

        // Label texts come from ResourceCache's localized strings.
        initLabels();

        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // initData must read the intent before loadDetail runs, because loadDetail sends reqId.
        initData();
        loadDetail();
    }


    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        navBarLayout = titleLayout;
        navBarLayout.setTitle(R.string.EmpRegisiter_NavTitleSimple);
        initHomeButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 6 carry an ApproverInfo parcel, and with no result data
        // nothing is submitted. The comment kept in approver from the earlier dialog is sent along
        // with the chosen approver. That approver is empty when the info has none and null when no
        // ApproverInfo came back.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
            String p = null;
            if (approverInfo != null)
                p = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();

            approveHelper.submitApprove(approver, selectedList, p);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {
        // BottomButtonBar is built on bottomButtonLayout, so findViewById must have run before
        // this.
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        approveHelper = new ApproveAllHelper2(this, requestManager, ApproveAllHelper2.empRegister);
        approveHelper.setResultListener(this);

        requestManager = AsyncHttpController.getInstance(this);
        //读取配置文件
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String data = preferences.getString("dateformat", "");

        dateFormat = data;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing reqid becomes an empty string, which loadDetail still sends.
            reqId = intent.getStringExtra("reqid") != null ? intent.getStringExtra("reqid") : "";
            fromMqtt = intent.getBooleanExtra("MqttMsg", false);
            // A missing listmain extra leaves listMain null, which updateBottomButtons and
            // showNextRequest check for.
            listMain = (List<EmpregisterMainModel>) intent.getSerializableExtra("listmain");
            position = intent.getIntExtra("positionmain", 0);
            total = intent.getIntExtra("totalmain", 0);
        }
    }

    private void initLabels() {
        TextView nameLabel = (TextView) findViewById(R.id.tv_nameres);
        TextView hireddateLabel = (TextView) findViewById(R.id.tv_hireddateres);
        TextView entityLabel = (TextView) findViewById(R.id.tv_entityres);
        TextView jobLabel = (TextView)findViewById(R.id.tv_jobres);
        TextView supervisor1Label = (TextView)findViewById(R.id.tv_supervisor1res);
        TextView supervisor2Label = (TextView)findViewById(R.id.tv_supervisor2res);

        nameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.empname));
        hireddateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.EmpRegisiter_HiredDate));
        entityLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
        jobLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.EmpRegisiter_Job));
        supervisor1Label.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.EmpRegisiter_Supervisor1));
        supervisor2Label.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.EmpRegisiter_Supervisor2));
    }

    /**
     * Broadcasts an intent with action "EmpregisterDetailActivity" so listeners can refresh. It is
     * sent when leaving after a completed action or when the list runs out.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("EmpregisterDetailActivity");
        //发送消息，通知更新
        sendBroadcast(intent);
    }

    /**
     * If the activity was launched from an MQTT message, the back arrow returns through
     * mqttBackBtn. Otherwise it sends a refresh broadcast only if isRequestNetWork was set by a
     * completed action, then closes.
     */
    private void initHomeButton() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(EmpregisterDetailActivity.this);
                } else {
                    if (isRequestNetWork) {
                        sendRefreshBroadcast();
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Installed after each successful detail bind, so the trail action appears only once a detail
     * has loaded. It queries the trail for the current reqId and replies through handler.
     */
    private void initDoneButton() {
        navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trailParser.requestTrailData(handler, reqId, EmpregisterDetailActivity.this);
            }
        });
    }

    /**
     * With showNextButton true, it lays out actions for a freshly loaded request: approve and
     * reject unless tid is "0", plus transfer unless showTransfer is "0". With false, the current
     * item has just been handled and is removed from listMain.
     */
    private void updateBottomButtons(String showTransfer, boolean showNextButton) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (showNextButton) {
            if (!"0".equals(tid)) {
                bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!"0".equals(showTransfer)) {
                    bottomButtonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            }

        } else {
            // With no list from the caller there is nothing to advance to, so it refreshes and
            // closes.
            if (listMain == null) {
                sendRefreshBroadcast();
                finish();
                return;
            }

            //请求刷新主界面
            if (listMain.size() > position) {
                // total drops with the item so the checks below count only pending items. position
                // is left as is, so the following item moves into it.
                listMain.remove(position);
                total--;
            }
            // Take 12 items, total 20 and position 11. Removal leaves 11 items and total 19, so
            // position is past the end while more exist, and the next page is requested from
            // offset 11. With total 12 instead, total becomes 11 and the activity closes. With
            // position 3, the next button is offered for the item that shifted into index 3.
            if (position >= listMain.size() && listMain.size() < total) { //最后一条
                start = listMain.size();
                loadNextPage();
            } else if (position >= listMain.size() && listMain.size() >= total) {
                sendRefreshBroadcast();
                finish();
            } else if (position < listMain.size()) {
                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    /**
     * Loads the detail of the item at position, which after a removal is the one that followed the
     * handled item. Nothing happens when the list is null, position is past the end or the item
     * has no reqid.
     */
    public void showNextRequest() {
        if (listMain == null) {
            return;
        }
        if (position < listMain.size()) {
            if (TextUtils.isEmpty(listMain.get(position).getReqid())) {
                return;
            }
            reqId = listMain.get(position).getReqid();
            loadDetail();
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the back arrow. The method returns false for every key, including
        // back after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(EmpregisterDetailActivity.this);
            } else {
                if (isRequestNetWork) {
                    sendRefreshBroadcast();
                }
                finish();
            }
        }
        return false;
    }

    /**
     * Dispatches on the ActionTag id given when each button was added in updateBottomButtons or
     * loadNextPage: 5 approves, 6 rejects, 8 transfers and 7 shows the next request.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            switch (((ActionTag) view.getTag()).getId()) {
                case 5:
                    dialogHelper.showCommentDialog(EmpregisterDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The typed comment is kept in approver, so a later request-code-6
                            // result reuses it when submitting.
                            approver = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                            approveHelper.submitApprove(approver, selectedList, "");
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                    break;

                case 6:
                    dialogHelper.showCommentDialog(EmpregisterDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            approver = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                            // Rejection goes through the same helper and selectedList, and its
                            // outcome arrives in onResult.
                            approveHelper.rejectDocs(approver, selectedList);
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                    break;

                case 8: {
                    // Opens the transfer picker for the current tid; completion arrives as the
                    // ACTION_TRANSFER_DONE broadcast handled in oonReceive.
                    TransferChooseNameActivity.start(EmpregisterDetailActivity.this, tid, "");
                }
                    break;

                case 7: {
                    showNextRequest();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Called by approveHelper. Approval and rejection success are handled the same way: the
     * comment is cleared and isRequestNetWork is set so leaving sends a refresh. Then either the
     * MQTT exit is taken or the handled item is dropped and the next step chosen. Any other result
     * is only logged.
     */
    @Override
    public void onResult(Object object) {
        String result = object.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(result)) {//审批成功
            approver = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                updateBottomButtons("0", false);
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(result)) {//拒绝成功
            approver = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                updateBottomButtons("0", false);
            }
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // Transfer completion takes the same path as a successful approval.
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                updateBottomButtons("0", false);
            }
        }
    }

    /**
     * Launches the detail for reqId with the caller's list, the index of that request in it and
     * the total count. The list is put as a Serializable extra, so its elements must be
     * serializable. MqttMsg is not set here, so fromMqtt stays false.
     */
    public static void start(Context context, String reqId, List<EmpregisterMainModel> listForDetailPage, int position, int dataCount) {
        Intent intent = new Intent(context, EmpregisterDetailActivity.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("listmain", (java.io.Serializable) listForDetailPage);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", dataCount);
        context.startActivity(intent);
    }

    /**
     * Requests the detail for the current reqId and binds it when code is "2" and datas is
     * non-empty. Other codes and empty data leave the screen unchanged, and JSON errors are only
     * printed.
     */
    private void loadDetail(){
        String requestAddress = UrlBuilder.getInstance().buildUrlWithToken(this, detailUrl, "reqid", reqId);
        requestManager.get(this, requestAddress, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    if ("2".equals(((JSONObject) object).getString("code"))) {


                        JSONArray data = ((JSONObject) object).getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            List<EmpregisterDetailModel> listData = JSON.parseArray(data.toString(), EmpregisterDetailModel.class);

                            bindDetail(listData);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        });
    }
}
