/*
 * Shows one archive request fetched from the archive entry endpoint by reqId, with its documents,
 * and lets the user approve, reject or transfer it, view the approval trail, or open a document or
 * the header. initDate calls readIntentExtras and then loadDetail, and readIntentExtras needs
 * bottomButtonLayout, which findViewById must already have set. The screen receives the list
 * screen's items, the current position and the total, and works through them in place. After an
 * approve, reject or transfer, updateButtons removes the handled item and then shows a next
 * button, pages in more items from the archive list endpoint, or closes and broadcasts a refresh.
 */
package com.dorrafen.psa.activity.archiveapps.activity;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approvelist.ArchiveDocsAdapter;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsDetailDocsMainModel;
import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsDetailModel;
import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsMainModel;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.journal.MyListView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档案详细页面
 */
public class ArchiveappsDetailActivity extends BaseActivity implements View.OnClickListener, ApproveAllHelper2.ResultListener, AdapterView.OnItemClickListener {

    protected LinearLayout headerLayout;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtons;

    protected LinearLayout archiveNumLayout;

    protected TextView empNameView; // 提交人
    protected TextView reqDateView; // 提交日期
    protected TextView archiveNumView; // 档案号
    protected TextView archiveNameView; // 档案名称
    protected TextView projDescView; // 项目
    protected MyListView listView; // Document Name列表

    protected ArchiveDocsAdapter docsAdapter;
    protected AsyncHttpController networkHelper;
    /**
     * One-element list holding the current request's employee name and tid, rebuilt by showDetail;
     * it is the payload handed to approveHelper for approve and reject.
     */
    protected List<ArchiveappsMainModel> mainModelList = new ArrayList<ArchiveappsMainModel>();

    protected String dateFormat;
    /**
     * Items passed in from the list screen. Handled items are removed from it and pages are
     * appended to it. It becomes null if the intent carries no "listmain" extra.
     */
    protected List<ArchiveappsMainModel> modelList = new ArrayList<ArchiveappsMainModel>();
    protected ApproveAllHelper2 approveHelper;
    /**
     * Holds the text last typed in the comment dialog and is reset to "" after a successful
     * approve or reject.
     */
    protected String approver;
    /**
     * Index of the current request in modelList. It stays fixed while the list shrinks, because
     * removing the handled item shifts the next one into this slot.
     */
    protected int position;
    /**
     * Count of pending items reported by the server. It is decremented for each handled item and
     * replaced by the "total" of every page response.
     */
    protected int total;
    /**
     * Offset for loadNextPage, set to the current list size so the request skips items already
     * held locally.
     */
    protected int pageStart = 0;
    protected int pageLimit = 12;

    protected String detailUrl = "/app/tdl/archiveentry";

    protected String reqId;
    protected boolean fromMqtt;

    /**
     * Copied from the loaded detail. A value of "0" suppresses all approve, reject and transfer
     * buttons.
     */
    protected String tid;
    protected Loan_ParseData trailParser = new Loan_ParseData();
    protected DialogHelper dialogHelper = DialogHelper.getInstance();


    /**
     * Fills the header fields, document list and action buttons from the first parsed model; an
     * empty or null list leaves the screen unchanged.
     */
    private void showDetail(List<ArchiveappsDetailModel> modelList) {

        if (modelList == null || modelList.size() == 0) {
            return;
        }

        // Called on every load, so the back and trail handlers are rebound each time
        // openCurrentItem switches requests.
        setupNavBar();

        // 只取第一条
        ArchiveappsDetailModel model = modelList.get(0);
        ArchiveappsMainModel mainModel = new ArchiveappsMainModel();
        mainModel.setEmpname(model.getEmpname());
        mainModel.setTid(model.getTid());

        mainModelList.clear();
        mainModelList.add(mainModel);

        String showTransfer = model.getShowtransfer();
        tid = model.getTid();
        empNameView.setText(model.getEmpname());
        // Formats the request date with the pattern read from the "config" preferences in
        // readIntentExtras.
        reqDateView.setText(DateUtil.formatDate(ArchiveappsDetailActivity.this, model.getReqdate(), dateFormat));
        archiveNumView.setText(model.getArchivenum());
        archiveNameView.setText(model.getArchivename());
        projDescView.setText(model.getProjdesc());

        // archiveto为0时隐藏档案号
        String archiveto = model.getArchiveto();
        // Only the exact string "0" hides the row; an empty or any other value shows it.
        if ("0".equals(archiveto)) {
            archiveNumLayout.setVisibility(View.GONE);
        } else {
            archiveNumLayout.setVisibility(View.VISIBLE);
        }

        // A new adapter is built for each loaded request, so the previous request's documents are
        // discarded.
        docsAdapter = new ArchiveDocsAdapter(this, model.getDocsModelList());
        listView.setAdapter(docsAdapter);

        bottomButtons.setButtonClickListener(buttonClickListener);

        // Passing true builds the approve, reject and transfer buttons for a freshly loaded
        // request instead of advancing the list.
        updateButtons(showTransfer, true);
    }

    @Override
    protected void findViewById() {

        headerLayout = (LinearLayout) findViewById(R.id.ll_header); // 头部布局

        archiveNumLayout = (LinearLayout) findViewById(R.id.ll_archivenum); // 档案号布局

        empNameView = (TextView) findViewById(R.id.tv_empname); // 提交人
        reqDateView = (TextView) findViewById(R.id.tv_reqdate); // 提交日期
        archiveNumView = (TextView) findViewById(R.id.tv_archivenum); // 档案号
        archiveNameView = (TextView) findViewById(R.id.tv_archivename); // 档案名称
        projDescView = (TextView) findViewById(R.id.tv_projdesc); // 项目
        listView = (MyListView) findViewById(R.id.listView); // document name listview

        // Tapping the header opens the header info screen through onClick.
        headerLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        initLabels();
        // This layout must be assigned before initDate runs, because readIntentExtras wraps it in
        // the BottomButtonBar.
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.archive_detail_layout;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        readIntentExtras();
        loadDetail();
    }

    private void readIntentExtras() {

        // Wraps bottomButtonLayout, so findViewById must have run before this point.
        bottomButtons = new BottomButtonBar(this, bottomButtonLayout);

        approveHelper = new ApproveAllHelper2(this, networkHelper, ApproveAllHelper2.archiveApps);
        approveHelper.setResultListener(this);
        networkHelper = AsyncHttpController.getInstance(this);
        // The date pattern defaults to "" when the "dateformat" key is absent.
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes "", so the URL builders always receive a non-null reqId.
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");

            // 区分消息列表进入页面
            fromMqtt = intent.getBooleanExtra("MqttMsg", false);

            // An unchecked cast. If the extra is absent the result is null, and updateButtons then
            // closes the screen after the next action.
            modelList = (List<ArchiveappsMainModel>) intent.getSerializableExtra("listmain");
            position = intent.getIntExtra("positionmain", 0);
            total = intent.getIntExtra("totalmain", 0);
        }
    }

    private void initLabels() {
        TextView tv_archivenum = (TextView) findViewById(R.id.tv_archivenumres);
        TextView tv_archivename = (TextView) findViewById(R.id.tv_archivenameres);
        TextView tv_projdesc = (TextView) findViewById(R.id.tv_projdescres);
        TextView tv_docname = (TextView) findViewById(R.id.tv_docnameres);
        TextView tv_count = (TextView) findViewById(R.id.tv_countres);

        tv_archivenum.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_Num));
        tv_archivename.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_Name));
        tv_projdesc.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
        tv_docname.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocName));
        tv_count.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocType));
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        navBarLayout = title;
        title.setTitle(R.string.Archive_NavTitleSimple);

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            // Marks that data changed, so backing out later sends the refresh broadcast.
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                // "0" together with false drops the transferred item and moves on, as
                // updateButtons does after approve or reject.
                updateButtons("0", false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 6 carries an approver choice back. The text last entered in the dialog and
        // the chosen approver are submitted together with the current request.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            ApproverInfo approverInfo = null;
            String approver = null;
            Bundle bundle = data.getExtras();
            approverInfo = bundle.getParcelable("approverInfo");
            // The approver is null when no ApproverInfo came back and "" when the info has no
            // approver set.
            approver = approverInfo != null ? approverInfo.getApprover() == null ? "" : approverInfo.getApprover() : null;

            approveHelper.submitApprove(this.approver, mainModelList, approver);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupNavBar() {

        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the same intent extra that was stored in fromMqtt.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(ArchiveappsDetailActivity.this);
                } else {
                    // The list screen is told to refresh only when something on this screen was
                    // approved, rejected or transferred.
                    if (ArchiveappsDetailActivity.this.isRequestNetWork) {
                        sendRefreshBroadcast();
                    }
                    finish();
                }

            }
        });

        navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The trail result comes back asynchronously through messageHandler as message
                // 1028 or 1029.
                trailParser.requestTrailData(messageHandler, reqId, ArchiveappsDetailActivity.this);
            }
        });
    }

    /**
     * 底部按钮点击事件
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            // The cases match the IDs passed to addButton in updateButtons and loadNextPage: 5, 6
            // and 8 act on the current request, and 7 loads the next one.
            ButtonTag btn = (ButtonTag) v.getTag();
            switch (btn.getId()) {
                case 5: // approve
                    dialogHelper.showCommentDialog(ArchiveappsDetailActivity.this, null, null, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A null dialog text is stored as "", so the submitted comment is
                            // never null.
                            approver = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                            // The final "" means no approver is chosen, unlike the approver that
                            // onActivityResult passes through.
                            approveHelper.submitApprove(approver, mainModelList, "");
                            dialogHelper.dismissDialog();

                        }
                    }, false, true);
                    break;


                case 6: // reject
                    dialogHelper.showCommentDialog(ArchiveappsDetailActivity.this, null, null, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            approver = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                            approveHelper.rejectDocs(approver, mainModelList);
                            dialogHelper.dismissDialog();

                        }
                    }, false, true);
                    break;

                case 8: // transfer
                    // Starts the transfer flow with the current tid. Its completion arrives as
                    // ACTION_TRANSFER_DONE in oonReceive.
                    TransferChooseNameActivity.start(ArchiveappsDetailActivity.this, tid, ""); // transfer
                    break;

                case 7: // next
                    openCurrentItem();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the list's own adapter and opens it with the current reqId and that
        // document's uuid.
        ArchiveappsDetailDocsMainModel model = (ArchiveappsDetailDocsMainModel) listView.getAdapter().getItem(position);
        ArchiveappsDetailDocsActivity.start(ArchiveappsDetailActivity.this, reqId, model.getUuid());
    }

    private void loadDetail() {

        // The reqid query parameter selects the request. openCurrentItem changes reqId before
        // calling this method again.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, detailUrl, "reqid", reqId);
        networkHelper.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object object) {
                try {
                    // Only code "2" is treated as success; any other code leaves the screen as it
                    // is. A missing "code" key throws and is caught below.
                    String code = ((JSONObject) object).getString("code");
                    if (!"2".equals(code)) {
                        return;
                    }
                    List<ArchiveappsDetailModel> modelList = new ArrayList<ArchiveappsDetailModel>();
                    // Documents from every element of "datas" are added to this single list, which
                    // each model then receives.
                    List<ArchiveappsDetailDocsMainModel> docsModelList = new ArrayList<ArchiveappsDetailDocsMainModel>();
                    JSONArray jsonArray = ((JSONObject) object).getJSONArray("datas");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObject = jsonArray.getJSONObject(i);

                            ArchiveappsDetailModel model = new ArchiveappsDetailModel();
                            // optString yields "" for absent keys, so missing fields show as blank
                            // text instead of failing the parse.
                            model.setReqid(dataObject.optString("reqid"));
                            model.setEmpname(dataObject.optString("empname"));
                            model.setReqdate(dataObject.optString("reqdate"));
                            model.setArchivenum(dataObject.optString("archivenum"));
                            model.setArchivename(dataObject.optString("archivename"));
                            model.setProjdesc(dataObject.optString("projdesc"));
                            model.setShowtransfer(dataObject.optString("showtransfer"));
                            model.setTid(dataObject.optString("tid"));
                            model.setArchiveto(dataObject.optString("archiveto"));

                            // A missing or malformed "docs" array is swallowed, so the request
                            // still shows with whatever documents were parsed before the error.
                            try {
                                JSONArray docArray = dataObject.getJSONArray("docs");
                                if (docArray != null && docArray.length() > 0) {
                                    for (int j = 0; j < docArray.length(); j++) {
                                        JSONObject docObj = docArray.getJSONObject(j);

                                        ArchiveappsDetailDocsMainModel docModel = new ArchiveappsDetailDocsMainModel();
                                        docModel.setUuid(docObj.optString("uuid"));
                                        docModel.setCount(docObj.optString("count"));
                                        docModel.setDocname(docObj.optString("docname"));
                                        docModel.setDocnum(docObj.optString("docnum"));
                                        docModel.setType(docObj.optString("type"));

                                        docsModelList.add(docModel);
                                    }
                                }
                            } catch (Exception e) {
                            }

                            model.setDocsModelList(docsModelList);
                            modelList.add(model);
                        }
                    }
                    // Called even when "datas" is empty; showDetail then returns without changing
                    // the UI.
                    showDetail(modelList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rules as the nav bar home icon. The method returns false whether
        // or not the key was back.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(ArchiveappsDetailActivity.this);
            } else {
                if (ArchiveappsDetailActivity.this.isRequestNetWork) {
                    sendRefreshBroadcast();
                }
                finish();
            }
        }
        return false;
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // Receivers registered for the action string "ArchiveappsDetailActivity" reload their
        // data.
        intent.setAction("ArchiveappsDetailActivity");
        sendBroadcast(intent);
    }

    @Override
    public void onResult(Object object) {
        String result = object.toString();
        // Approve and reject success are handled alike: clear the comment, mark data as changed,
        // then either leave through mqttBackBtn or advance to the next item.
        if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
            approver = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                updateButtons("0", false);
            }

        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
            approver = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                updateButtons("0", false);
            }
        }
        // Logged for every result, including results that match neither success string.
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header: // 点击头部，打开HeaderInfo窗口
                ArchiveappsHeaderActivity.open(ArchiveappsDetailActivity.this, reqId);
                break;
        }
    }

    /**
     * With queryNext true it builds buttons for a freshly loaded request. With false it drops the
     * handled item and decides what comes next: a next button, another page, or closing the
     * screen.
     */
    private void updateButtons(String showTransfer, boolean queryNext) {
        // Clears the buttons of the request just handled, so no action can be repeated on it.
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);

        if (queryNext) {
            if (!"0".equals(tid)) {
                // approve：5     reject：6
                bottomButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);

                bottomButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

                // transfer:8
                if (!"0".equals(showTransfer)) {
                    bottomButtons.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            }
            // The fresh-load path never touches modelList, position or total.
            return;
        }

        // Without a list from the intent there is nothing to advance to, so the screen closes and
        // refreshes the list screen.
        if (modelList == null) {
            sendRefreshBroadcast();
            finish();
            return;
        }
        // Guarded so a position past the end removes nothing. For example, position 2 in a list of
        // 5 with total 20 leaves a list of 4 with total 19, and the next item now sits at index 2.
        if (modelList.size() > position) { // 去掉当前已处理的一条
            modelList.remove(position);
            total--;
        }
        // Example: position 4 in a list of 5 with total 20 becomes a list of 4 with total 19.
        // Since 4 >= 4 and 4 < 19, the next page is requested starting at 4.
        if (position >= modelList.size() && modelList.size() < total) { // 已到本地列表末尾但未取完，获取下一页
            pageStart = modelList.size();
            loadNextPage();
        } else if (position >= modelList.size() && modelList.size() >= total) { // 如果已全部取完，回退列表页面
            sendRefreshBroadcast();
            finish();
        } else {
            if (position < modelList.size()) { // 下一条
                bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    /**
     * 获取下一页Load数据
     */
    private void loadNextPage() {
        // The next page comes from the archive list path using start and limit, with 12 items per
        // page.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, ArchiveappsMainActivity.archiveListUrl, "start", pageStart + "", "limit", pageLimit + "");
        // Reuses the list screen's endpoint. The result is appended, not shown directly, and only
        // enables the next button.
        networkHelper.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String code = ((JSONObject) object).getString("code");
                    if (!"2".equals(code)) {
                        return;
                    }
                    String totalString = ((JSONObject) object).optString("total");

                    // The server's total replaces the locally decremented count.
                    total = Integer.parseInt(totalString);
                    JSONArray jsonArray = ((JSONObject) object).getJSONArray("datas");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<ArchiveappsMainModel> json = JSON.parseArray(jsonArray.toString(), ArchiveappsMainModel.class);
                        List<ArchiveappsMainModel> tempList = new ArrayList<ArchiveappsMainModel>(json);
                        modelList.addAll(tempList);
                        // If the page still does not reach position, no next button is added and
                        // the bar stays empty.
                        if (position >= modelList.size()) {
                            return;
                        }
                        if (TextUtils.isEmpty(modelList.get(position).getReqid())) {
                            return;
                        }
                        // The layout is cleared first so exactly one next button is shown.
                        bottomButtonLayout.removeAllViews();
                        bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {
            }
        });
    }

    /**
     * Loads the item now at position in place, reusing this screen. showDetail then rebuilds the
     * header, documents and buttons for it.
     */
    public void openCurrentItem() {
        if (modelList == null) {
            return;
        }
        if (position < modelList.size()) {
            // An item with no reqid is skipped silently, and the current screen stays as it is.
            if (TextUtils.isEmpty(modelList.get(position).getReqid())) {
                return;
            }
            reqId = modelList.get(position).getReqid();
            loadDetail();
        }
    }

    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the screen starts closing are dropped, so no dialog is
            // shown on a finishing activity.
            if (isFinishing())
                return;

            switch (msg.what) {
                case 1028: // 审批轨迹获取成功
                    dismissDialog();
                    if (msg.obj != null) {
                        // The payload is used as a raw List and handed straight to the trail
                        // dialog.
                        List appTrailList = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(appTrailList, ArchiveappsDetailActivity.this);
                    }
                    break;
                case 1029: // 审批轨迹获取失败
                    dismissDialog();
                    // A non-String payload throws ClassCastException, which this try swallows, so
                    // no error dialog appears.
                    try {
                        if (msg.obj != null) {
                            String content = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(ArchiveappsDetailActivity.this, R.string.error, content, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens this screen on one request from a list. The list extra needs the passed list to be
     * Serializable at runtime, which ArrayList is.
     */
    public static void start(Context context, String reqid, List<ArchiveappsMainModel> modelList, int position, int total) {
        Intent intent = new Intent(context, ArchiveappsDetailActivity.class);
        intent.putExtra("reqid", reqid);
        intent.putExtra("listmain", (Serializable) modelList);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        context.startActivity(intent);
    }

    @Override
    protected void Destroy() {

    }
}
