/*
 * Shows one undo-archive request and lets the user approve it, reject it, transfer it, or move on
 * to the next pending request. Setup runs initData and then loadDetail. loadDetail fetches the
 * request by reqId and builds detail and document models, and showDetail fills the views and adds
 * the action buttons. Approve and reject go through ApproveAllHelper2, which reports back to
 * onResult. That result, or a transfer-done broadcast, calls updateButtons with flag false, which
 * drops the handled request from listMain, fetches another page when the local list runs out, or
 * closes the screen. listMain, position and total arrive through the intent built by start.
 */
package com.dorrafen.psa.activity.undoarchiveapps.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.approvelist.ArchiveDocsAdapter;
import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsDetailDocsMainModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.journal.MyListView;
import com.dorrafen.psa.activity.undoarchiveapps.model.UndoarchiveappsDetailModel;
import com.dorrafen.psa.activity.undoarchiveapps.model.UndoarchiveappsMainModel;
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

public class UndoarchiveappsDetailActivity extends BaseActivity implements
        ApproveAllHelper2.ResultListener, AdapterView.OnItemClickListener {
    /**
     * Fetches the approval trail; its results come back to handler as message 1028 with the list
     * of steps, or 1029 with an error text.
     */
    protected Loan_ParseData trailData = new Loan_ParseData();
    protected ApproveAllHelper2 approveOperator;

    /**
     * reqid of the request on screen. It is sent with the trail request and document clicks, and
     * openNextRequest replaces it before loading the next request.
     */
    protected String reqId;

    protected TextView empNameView;
    protected TextView reqDateView;
    protected TextView archiveNameView;
    protected EditText notesEdit;

    protected MyListView listView;
    protected ArchiveDocsAdapter docsAdapter;

    protected BottomButtonBar buttonBar;
    protected LinearLayout buttonLayout;

    /**
     * tid from the latest detail response. The value "0" hides the approve, reject and transfer
     * buttons in updateButtons, and the value is passed to the transfer chooser.
     */
    protected String tid;
    /**
     * True when the intent carried MqttMsg; after a completed action the screen then leaves
     * through mqttBackBtn instead of advancing to the next request.
     */
    protected boolean fromMqtt;
    protected String dateFormat;

    /**
     * Holds the text typed into the comment dialog, or "" when none was entered. It is passed as
     * the first argument to submitApprove and rejectDocs and cleared after a success.
     */
    protected String selectedApprover;
    /**
     * Always rebuilt by showDetail as a single model holding the shown request's empname and tid;
     * this is the target of approve and reject.
     */
    protected List<UndoarchiveappsMainModel> selectedList = new ArrayList<UndoarchiveappsMainModel>();
    /**
     * Pending requests handed over by the caller, plus pages appended by loadNextPage. position
     * indexes into it, and removing the handled entry makes the same index point at the next
     * request.
     */
    protected List<UndoarchiveappsMainModel> listMain = new ArrayList<UndoarchiveappsMainModel>();

    /*
     * 分页起始位置
     */
    protected int pageStart = 0;
    /*
     * 每页数目
     */
    protected int pageLimit = 12;
    /**
     * Index of the current request in listMain; it stays fixed while entries shift down into it.
     */
    protected int position;
    /**
     * Count of pending requests. It is decremented on each removal and replaced by the server's
     * count in loadNextPage.
     */
    protected int total;

    protected DialogHelper dialogManager = DialogHelper.getInstance();
    protected AsyncHttpController requestHelper;

    /**
     * Detail endpoint, queried with the reqid parameter.
     */
    protected String entryUrl = "/app/tdl/undoarchiveentry";

    @Override
    protected int getLayoutId() {
        return R.layout.undoarchive_detail_layout;
    }

    /**
     * Runs on the thread that created the activity and drops messages once the activity is
     * finishing, so no dialog opens on a closing screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // 1028 carries the trail steps as a List; a null list only closes the progress
                // dialog.
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        List flowlist = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(flowlist,
                                UndoarchiveappsDetailActivity.this);
                    }
                    break;
                // 1029 carries an error text shown in a dialog; any exception thrown while showing
                // it is swallowed.
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String message = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(
                                    UndoarchiveappsDetailActivity.this,
                                    R.string.error, message, R.string.ok,
                                    null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
        }

        ;
    };

    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            // Each button's tag is an ActionTag whose id is the code given to addButton: 5
            // approve, 6 reject, 7 next, 8 transfer.
            ActionTag actionTag = (ActionTag) view.getTag();
            int actionCode = actionTag.getId();

            switch (actionCode) {
                // Reject opens a comment dialog; on confirm the typed text, or "" if none, goes to
                // rejectDocs with selectedList.
                case 6:
                    dialogManager.showCommentDialog(
                            UndoarchiveappsDetailActivity.this, null, null,
                            null, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    selectedApprover = dialogManager.getInputText() == null ? ""
                                            : dialogManager.getInputText();
                                    approveOperator.rejectDocs(selectedApprover,
                                            selectedList);
                                    dialogManager.dismissDialog();
                                }
                            }, false, true);
                    break;
                // Approve asks for a comment the same way and submits with an empty next approver.
                case 5:
                    dialogManager.showCommentDialog(
                            UndoarchiveappsDetailActivity.this, null, null,
                            null, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    selectedApprover = dialogManager.getInputText() == null ? ""
                                            : dialogManager.getInputText();
                                    approveOperator.submitApprove(
                                            selectedApprover, selectedList, "");
                                    dialogManager.dismissDialog();
                                }
                            }, false, true);
                    break;
                case 7:
                    openNextRequest();
                    break;
                // Opens the transfer chooser for the current tid; completion comes back as the
                // ACTION_TRANSFER_DONE broadcast handled in oonReceive.
                case 8:
                    TransferChooseNameActivity.start(
                            UndoarchiveappsDetailActivity.this, tid, "");
                default:
                    break;
            }
        }
    };

    /**
     * Fills the screen from a parsed detail response and does nothing when the list is null or
     * empty. It also resets the state that approve, reject and transfer act on: selectedList, tid
     * and the action buttons.
     */
    private void showDetail(List<UndoarchiveappsDetailModel> mainList) {

        if (mainList == null || mainList.size() == 0) {
            return;
        }

        // Back and trail handlers are attached each time a detail is shown.
        initNavBar();
        // only the first entry is shown
        UndoarchiveappsDetailModel model = mainList.get(0);
        // Clearing before adding keeps exactly one target, so after Next the previous request is
        // not submitted again.
        UndoarchiveappsMainModel main1 = new UndoarchiveappsMainModel();
        main1.setEmpname(model.getEmpname());
        main1.setTid(model.getTid());
        selectedList.clear();
        selectedList.add(main1);

        String showTransfer = model.getShowtransfer();
        tid = model.getTid();

        empNameView.setText(model.getEmpname());
        // Formats the date with the user format read from the "config" preferences, which is ""
        // when unset.
        reqDateView.setText(DateUtil.formatDate(this,
                model.getReqdate(), dateFormat));
        archiveNameView.setText(model.getArchivename());
        notesEdit.setText(model.getNotes());

        // A new adapter is built for every loaded request, replacing the previous document list.
        docsAdapter = new ArchiveDocsAdapter(this, model.getDocsModelList());
        listView.setAdapter(docsAdapter);

        buttonBar.setButtonClickListener(buttonListener);
        // flag true shows the action buttons for a freshly loaded request.
        updateButtons(showTransfer, true);
    }

    /**
     * Fetches pageLimit list items starting at pageStart and appends them to listMain. If a
     * request with a non-empty reqid now exists at position, only a Next button is shown. Example:
     * 12 items are loaded and the request at position 11 is handled, so the list shrinks to 11 and
     * total drops from 30 to 29. updateButtons then sets pageStart to 11, this request appends
     * items 11 to 22, and listMain.get(11) becomes the next request.
     */
    private void loadNextPage() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this,
                UndoarchiveappsMainActivity.listPath, "start", pageStart + "",
                "limit", pageLimit + "");
        requestHelper.get(this, url, 1, true,
                false, new HaiResponseHandler() {
                    public void onHaiSuccess(Object obj) {
                        try {
                            // Only a response whose code is "2" is processed; any other code
                            // leaves the screen unchanged.
                            if ("2".equals(((JSONObject) obj).getString("code"))) {

                                String totalCount = ((JSONObject) obj)
                                        .optString("total");
                                total = Integer.parseInt(totalCount);
                                JSONArray listArray = ((JSONObject) obj)
                                        .getJSONArray("datas");

                                // An empty page adds nothing and shows no Next button.
                                if (listArray == null || listArray.length() <= 0) {
                                    return;
                                }

                                List<UndoarchiveappsMainModel> tempList = new ArrayList<UndoarchiveappsMainModel>(
                                        JSON.parseArray(listArray.toString(),
                                                UndoarchiveappsMainModel.class));

                                listMain.addAll(tempList);

                                if (position >= listMain.size()) {
                                    return;
                                } else {
                                    if (TextUtils.isEmpty(listMain
                                            .get(position).getReqid())) {
                                        return;
                                    }
                                }

                                // Clears the old buttons so that Next is the only one left.
                                buttonLayout.removeAllViews();

                                buttonBar.addButton(R.string.approve_next,
                                        7, 0,
                                        R.color.White, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object obj) {

                    }
                });
    }

    /**
     * Builds the helpers and reads the intent extras. reqid defaults to "", and position and total
     * default to 0. listmain is null when the caller did not supply it, which openNextRequest and
     * updateButtons both check.
     */
    private void initData() {
        buttonBar = new BottomButtonBar(this, buttonLayout);
        approveOperator = new ApproveAllHelper2(this, requestHelper,
                ApproveAllHelper2.dcArchiveCancel);
        approveOperator.setResultListener(this);
        requestHelper = AsyncHttpController.getInstance(this);

        // Reads the user date format from the "config" preferences; MODE_MULTI_PROCESS rereads the
        // file when other processes write to it.
        SharedPreferences settings = getSharedPreferences("config",
                Activity.MODE_MULTI_PROCESS);
        dateFormat = settings.getString("dateformat", "");

        Intent intent = getIntent();
        if (null != intent) {
            reqId = intent.getStringExtra("reqid") != null ? intent
                    .getStringExtra("reqid") : "";
            fromMqtt = intent.getBooleanExtra("MqttMsg", false);
            listMain = (List<UndoarchiveappsMainModel>) intent
                    .getSerializableExtra("listmain");
            position = intent.getIntExtra("positionmain", 0);
            total = intent.getIntExtra("totalmain", 0);
        }
    }

    /**
     * Sets the field captions from ResourceCache's localized strings, so they follow whatever
     * language that cache serves.
     */
    private void bindLabels() {
        TextView empNameLabel = (TextView) findViewById(R.id.tv_empnameres);
        TextView reqDateLabel = (TextView) findViewById(R.id.tv_reqdateres);
        TextView archiveNameLabel = (TextView) findViewById(R.id.tv_archivenameres);
        TextView notesLabel = (TextView) findViewById(R.id.tv_notesres);
        TextView docNameLabel = (TextView) findViewById(R.id.tv_docnameres);
        TextView countLabel = (TextView) findViewById(R.id.tv_countres);

        empNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.Employee));
        reqDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.requestDate));
        archiveNameLabel.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.Archive_Name));
        notesLabel.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.UndoArchive_Reason));
        docNameLabel.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.Archive_DocName));
        countLabel.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.Archive_DocType));
    }

    /**
     * Broadcasts the action "UndoarchiveappsDetailActivity" so receivers registered for it can
     * reload. Callers send it only when isRequestNetWork is set, that is, after something was
     * approved, rejected or transferred.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("UndoarchiveappsDetailActivity");
        sendBroadcast(intent);
    }

    /**
     * The back button follows the same rules as onKeyDown: return through mqttBackBtn for MQTT
     * launches, otherwise broadcast if needed and finish.
     */
    private void initNavBar() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UndoarchiveappsDetailActivity.this.getIntent() != null
                        && UndoarchiveappsDetailActivity.this.getIntent()
                        .getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(UndoarchiveappsDetailActivity.this);
                } else {
                    if (isRequestNetWork)
                        sendRefreshBroadcast();
                    finish();
                }
            }
        });
        navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the trail for the reqId current at click time; the result arrives in
                // handler.
                trailData.requestTrailData(handler, reqId,
                        UndoarchiveappsDetailActivity.this);
            }
        });
    }

    /**
     * Relies on updateButtons having already removed the handled entry, so position now points at
     * the next request. Does nothing when the list is null, position is out of range, or that
     * entry has an empty reqid.
     */
    public void openNextRequest() {
        if (listMain == null)
            return;
        if (position >= listMain.size()) {
            return;
        } else {
            if (TextUtils.isEmpty(listMain.get(position).getReqid())) {
                return;
            } else {
                reqId = listMain.get(position).getReqid();
                loadDetail();
            }
        }
    }

    /**
     * Both success results clear the comment and set isRequestNetWork, so leaving the screen later
     * sends the refresh broadcast. Any other result is only logged.
     */
    @Override
    public void onResult(Object obj) {
        String objStr = obj.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(objStr)) {
            selectedApprover = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                // Called with flag false, so the showTransfer argument "0" is not read on this
                // path.
                updateButtons("0", false);
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(objStr)) {
            selectedApprover = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                updateButtons("0", false);
            }
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    protected void findViewById() {
        empNameView = (TextView) findViewById(R.id.tv_empname);
        reqDateView = (TextView) findViewById(R.id.tv_reqdate);
        archiveNameView = (TextView) findViewById(R.id.tv_archivename);

        listView = (com.dorrafen.psa.activity.journal.MyListView) findViewById(R.id.listView);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        notesEdit.setEnabled(false);
        listView.setOnItemClickListener(this);

        bindLabels();

        buttonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        buttonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initDate(Bundle bundle) {
        initData();
        loadDetail();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.UndoArchive_NavTitleSimple);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Request code 6 submits the pending approval with the chosen next approver. nextApprover
     * stays null when no ApproverInfo came back and becomes "" when its approver is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6) {
            if (data == null) {
                return;
            }

            ApproverInfo approverInfo = null;

            Bundle bundle = data.getExtras();
            approverInfo = (ApproverInfo) bundle
                    .getParcelable("approverInfo");

            String nextApprover = null;
            if (approverInfo != null) {
                nextApprover = approverInfo.getApprover() == null ? ""
                        : approverInfo.getApprover();
            }
            approveOperator
                    .submitApprove(selectedApprover, selectedList, nextApprover);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the document screen for the tapped row, identified by the current reqId and that row's
     * uuid.
     */
    public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
        ArchiveappsDetailDocsMainModel model = (ArchiveappsDetailDocsMainModel) listView.getAdapter().getItem(
                itemPosition);
        UndoarchiveappsDetailDocsActivity.start(this, reqId, model.getUuid());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // It returns false even after handling, so the event is still
        // passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key is handled; other keys fall through untouched.
            if (getIntent() != null
                    && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                if (isRequestNetWork)
                    sendRefreshBroadcast();
                finish();
            }
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int result, Bundle data) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                updateButtons("0", false);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    /**
     * Launch helper. The list is stored as a Serializable extra, so its runtime type must be
     * serializable, for example an ArrayList. MqttMsg is not set, so fromMqtt is false on these
     * launches.
     */
    public static void start(Context context, String reqId,
                             List<UndoarchiveappsMainModel> list, int position,
                             int total) {
        Intent intent = new Intent(context,
                UndoarchiveappsDetailActivity.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("listmain", (Serializable) list);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        context.startActivity(intent);
    }

    /**
     * With flag true it shows the actions for the loaded request; with flag false it removes the
     * handled request and decides what comes next. Example: 5 items, position 2 and total 5 leave
     * 4 items and a total of 4, and since 2 is less than 4 a Next button appears. With position 4
     * instead, 4 items and a total of 4 remain, so the screen broadcasts and finishes.
     */
    private void updateButtons(String showTransfer, boolean flag) {
        buttonLayout.removeAllViews();
        buttonLayout.setVisibility(View.VISIBLE);

        if (flag) {
            // A tid of "0" gets no action buttons at all.
            if (!"0".equals(tid)) {
                buttonBar.addButton(R.string.to_approve,
                        5, 0, R.color.White, 0);

                buttonBar.addButton(R.string.to_Reject,
                        6, 0, R.color.White, 0);

                // Transfer is offered only when showtransfer is not "0"; a missing field arrives
                // as "", so it still shows.
                if (!"0".equals(showTransfer)) {
                    buttonBar.addButton(R.string.transfer,
                            8, 0, R.color.White, 0);
                }
            }
        } else {
            // Without a list there is nothing to advance to, so the screen refreshes its listeners
            // and closes.
            if (listMain == null) {
                sendRefreshBroadcast();
                finish();
                return;
            }
            if (listMain.size() > position) {
                listMain.remove(position);
                total--;
            }

            // The loaded items are used up but the server reports more, so the next page starts at
            // the current size.
            if (position >= listMain.size() && listMain.size() < total) {
                pageStart = listMain.size();
                loadNextPage();
            } else if (position >= listMain.size() && listMain.size() >= total) {
                sendRefreshBroadcast();
                finish();
            } else {
                if (position < listMain.size()) {
                    buttonBar.addButton(R.string.approve_next,
                            7, 0, R.color.White, 0);
                }
            }
        }
    }

    /**
     * Loads the request for reqId and turns each array element into a detail model; optString
     * gives "" for any missing field. Parsing failures are printed, and nothing is shown.
     */
    private void loadDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this,
                entryUrl, "reqid", reqId);
        requestHelper.get(this, url, 1, true,
                false, new HaiResponseHandler() {
                    public void onHaiSuccess(Object obj) {
                        try {
                            if ("2".equals(((JSONObject) obj).getString("code"))) {
                                List<UndoarchiveappsDetailModel> mainList = new ArrayList<UndoarchiveappsDetailModel>();
                                List<ArchiveappsDetailDocsMainModel> docsList = new ArrayList<ArchiveappsDetailDocsMainModel>();
                                JSONArray subArray = ((JSONObject) obj)
                                        .getJSONArray("datas");

                                if (subArray == null || subArray.length() <= 0) {
                                    return;
                                }

                                for (int i = 0; i < subArray.length(); i++) {
                                    JSONObject subObject = subArray
                                            .getJSONObject(i);

                                    UndoarchiveappsDetailModel mainModel = new UndoarchiveappsDetailModel();

                                    mainModel.setReqid(subObject
                                            .optString("reqid"));
                                    mainModel.setEmpname(subObject
                                            .optString("empname"));
                                    mainModel.setReqdate(subObject
                                            .optString("reqdate"));
                                    mainModel.setArchivename(subObject
                                            .optString("archivename"));
                                    mainModel.setNotes(subObject
                                            .optString("notes"));
                                    mainModel.setShowtransfer(subObject
                                            .optString("showtransfer"));
                                    mainModel.setTid(subObject
                                            .optString("tid"));

                                    // A missing "docs" key throws inside this block and is
                                    // swallowed, so the entry is kept without documents.
                                    try {
                                        JSONArray docsArray = subObject
                                                .getJSONArray("docs");

                                        if (docsArray == null
                                                || docsArray.length() <= 0) {

                                        } else {
                                            for (int j = 0; j < docsArray
                                                    .length(); j++) {
                                                JSONObject docsObject = docsArray
                                                        .getJSONObject(j);
                                                ArchiveappsDetailDocsMainModel docModel = new ArchiveappsDetailDocsMainModel();

                                                docModel.setUuid(docsObject
                                                        .optString("uuid"));
                                                docModel.setCount(docsObject
                                                        .optString("count"));
                                                docModel.setDocname(docsObject
                                                        .optString("docname"));
                                                docModel.setDocnum(docsObject
                                                        .optString("docnum"));
                                                docModel.setType(docsObject
                                                        .optString("type"));
                                                docsList.add(docModel);
                                            }
                                        }
                                    } catch (Exception ex) {

                                    }
                                    mainModel.setDocsModelList(docsList);
                                    mainList.add(mainModel);
                                }
                                // Only reached when at least one element was parsed.
                                showDetail(mainList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object obj) {

                    }
                });
    }
}
