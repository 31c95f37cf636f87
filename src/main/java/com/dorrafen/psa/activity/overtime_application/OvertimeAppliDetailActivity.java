/*
 * Shows one overtime application document and lets the user edit, submit, delete, revoke or trace
 * it, depending on its status. The document comes from a GET request whose success callback posts
 * message 1176 to the shared handler. The handler fills the views through bindDocument, which then
 * rebuilds the bottom buttons through updateButtonsByStatus. Delete, revoke and trail requests go
 * through the parser, which answers by posting numbered messages to the same handler. Submission
 * uploads through ApiRequestSender and reports back through onFailure2. Fields such as status,
 * actionType, restoreFlag and lastClickTime are shared between these paths, so the order in which
 * they are set before a request matters.
 */
package com.dorrafen.psa.activity.overtime_application;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.journal.MyListView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.DocumentDetails_Bean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeDatasModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Overtime_Application_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加班申请详细页面
 */
public class OvertimeAppliDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
        CalendarDialog.SelectionListener, ResponseCallback {

    /**
     * Tag passed to Logger for every log line written by this screen.
     */
    private String logTag = "OvertimeAppliDetailActivity";

    protected LinearLayout bottomLayout;
    /**
     * Status code that drives the layout: "0" and "3" are editable with submit and delete, "1"
     * offers unsubmit, and "2" is read-only. It is taken first from the launching intent and then
     * replaced by each loaded document.
     */
    private String status = "";
    private String docId = "";
    private TextView dateView;
    private EditText descEdit;
    private LinearLayout insertLayout;
    private MyListView detailsListView;
    /**
     * Detail rows of the document, replaced on each load and handed to a fresh adapter by
     * refreshList.
     */
    private List<OverTimeDatasModel> datas;
    private DocumentDetails_Bean document;
    private String docEmp;
    /**
     * Row last tapped or long-pressed. The context menu's delete reads its reqid, so it must be
     * set before that menu is shown.
     */
    private OverTimeDatasModel selectedItem;
    /**
     * Approver sent as nextapp on submit. Every handler message and every bottom button tap clears
     * it; it is set only from a picker result, just before the resubmit.
     */
    private String approverId = "";
    private List<ApproverInfo> approvers;
    private Overtime_Application_ParseData parseData;
    /**
     * Sends the delete, revoke and trail requests; each one posts its outcome to handler.
     */
    private Overtime_Application_ParseData parser = new Overtime_Application_ParseData();
    /**
     * Request code shared by both approver pickers, SelectApproveActivity and
     * SelectApproverActivity, so onActivityResult treats their results the same way.
     */
    private int approveRequestCode = 5;
    /**
     * Tells handler message 1137 which delete succeeded: "1" for the whole document, "2" for one
     * detail row. It must be assigned before deleteDoc runs, because the reply carries only the
     * message code.
     */
    private String actionType = "";
    /**
     * Server flag copied from each loaded document; "0" removes the trail action from the nav bar,
     * and any other value shows it.
     */
    private String showFlow = "";
    /**
     * Date pattern read from the "config" preferences in bindDocument. It is used both to display
     * dates and to turn the shown text back into request form.
     */
    private String dateFormat = "";
    /**
     * When "1", the next bindDocument overwrites the server's date and description with savedDate
     * and savedDesc, then resets the flag to "0". This keeps unsaved typing across a reload:
     * typing "Weekend release" and then deleting a row still shows "Weekend release" after the
     * list reloads.
     */
    private String restoreFlag = "0";// 是否处于恢复原值状态

    private String savedDesc;
    private String savedDate;
    private boolean fromMqtt = false;
    protected BottomButtonBar bottomBar;
    protected AsyncHttpController asyncHttpController;
    /**
     * Time of the last accepted guarded tap, truncated to int. Any guarded control tapped within
     * 1000 ms of it is ignored, so a second tap 400 ms later does nothing. Insert, date, row,
     * submit, revoke and trail taps all share this one value.
     */
    protected int lastClickTime = 0;
    private OvertimeApplicationAdapter adapter;
    private MoreAttachLayoutUtils attachLayout;
    /**
     * Comes from the "isEditor" extra and defaults to true. When false, updateButtonsByStatus
     * hides every editing control whatever the status.
     */
    private boolean editable = true;
    /**
     * Set by any received broadcast. Afterwards bindDocument stops resetting the attachment list,
     * so attachments already added or removed on screen are not overwritten by a reload.
     */
    private boolean receivedBroadcast = false;

    /**
     * For the approver request code, a cancelled picker returns null data and nothing is
     * submitted. Otherwise the chosen approver (empty when the model has none) is sent with a new
     * submit of the same document. Request code 160 hands its result to the attachment layout.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == approveRequestCode) {
            if (data == null) {
                return;
            }
            AppgrousModel info = (AppgrousModel) data.getExtras().getSerializable("approverInfo");
            approverId = info.getApprover() == null ? "" : info.getApprover();
            submitDoc(docId, approverId);
        } else if (requestCode == 160) {
            attachLayout.handleResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the bottom bar around bottomLayout, which bindViews assigns. It then keeps the insert
     * row hidden until a loaded status decides otherwise, and starts the first load.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomBar = new BottomButtonBar(this, bottomLayout);
        bottomBar.setButtonClickListener(bottomButtonListener);
        hideInsertButton();
        loadDocument();
    }

    /**
     * Fills the labels and the description hint with ResourceCache's localized strings. descEdit
     * must already be bound at this point.
     */
    private void initResCache() {
        TextView tvOvertimeDate = (TextView) findViewById(R.id.tv_overtime_date);
        tvOvertimeDate.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.overtimeshenqingdate));
        descEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        TextView notesres = (TextView) findViewById(R.id.tv_notesres);
        TextView timeres = (TextView) findViewById(R.id.tv_timeres);
        notesres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
        timeres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_time));
    }

    /**
     * Clears the offline-mode flag that bindViews sets; it is a static field on ModuleConfig, so
     * it stays set beyond this screen until cleared.
     */
    @Override
    protected void Destroy() {
        ModuleConfig.isOfflineMode = false;
    }

    /**
     * bindViews must run before initResCache, which writes into descEdit.
     */
    @Override
    protected void findViewById() {
        createProgressDialog(this);
        bindViews();
        initResCache();
    }

    /**
     * The three list-change actions trigger a reload, while "OVERTIME_WX" only rebinds the
     * attachment layout. The action broadcastRefresh sends, "OvertimeAppliDetailActivity", is not
     * in this filter, so this screen never reloads from its own broadcast.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NEW_VIEW");
        filter.addAction("NEW_VIEW_L");
        filter.addAction("OvertimeApplicationActivity");
        filter.addAction("OVERTIME_WX");
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        receivedBroadcast = true;
        if (action.equals("NEW_VIEW")) {
            // Each reload action first saves the typed description and date and sets restoreFlag,
            // so bindDocument puts them back after the server data arrives.
            restoreFlag = "1";
            savedDesc = descEdit.getText().toString();
            savedDate = dateView.getText().toString();
            loadDocument();
        } else if (action.equals("NEW_VIEW_L")) {
            restoreFlag = "1";
            savedDesc = descEdit.getText().toString();
            savedDate = dateView.getText().toString();
            loadDocument();
        } else if (action.equals("OvertimeApplicationActivity")) {
            restoreFlag = "1";
            savedDesc = descEdit.getText().toString();
            savedDate = dateView.getText().toString();
            loadDocument();
        } else if (TextUtils.equals("OVERTIME_WX", action)) {
            // Takes back the attachment layout held in MoreAttachLayout's static field, which
            // bindViews pointed at this screen's layout.
            attachLayout = MoreAttachLayout.wxLayout;
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.overtime_title);
        setupHomeIcon(navBarLayout);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Announces a change under the action "OvertimeAppliDetailActivity" so that receivers
     * listening for it can refresh. It is called after deletes, from handler message 1139 and on
     * every onFailure2 call.
     */
    private void broadcastRefresh() {
        Intent intent2 = new Intent();
        intent2.setAction("OvertimeAppliDetailActivity");
        sendBroadcast(intent2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expense_insert1: {
                // Insert opens the detail editor in mode "500" with an empty reqid, passing docid
                // so the new row is attached to this document.
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    ModuleConfig.isFirstLaunch = false;
                    Intent insertIntent = new Intent(this, OvertimeAppliDetailListActivity.class);
                    insertIntent.putExtra("status", status);
                    insertIntent.putExtra("SHOW_VIEW", "500");
                    insertIntent.putExtra("reqid", "");
                    insertIntent.putExtra("docid", docId);
                    insertIntent.putExtra("showsave", true);
                    insertIntent.putExtra("noattach", true);
                    startActivity(insertIntent);
                }
            }
            break;
            case R.id.tv_appli_date: {
                // The shown date is converted back from the display pattern so that the calendar
                // opens on the current value.
                String srcDate = dateView.getText().toString();
                srcDate = DateUtil.normalizeDate(this,srcDate,dateFormat);
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    CalendarDialog dateDialog = new CalendarDialog(this, this, false);
                    dateDialog.showDate(srcDate);
                    dateDialog.show();
                }
            }
            break;
        }
    }

    @Override
    public void onDateSelected(String year, String month, int day) {
        dateView.setText(DateUtil.formatDate(this,year,dateFormat));
    }

    /**
     * selectedItem is stored first because onContextItemSelected reads it. The list is then
     * registered for a context menu, and returning false leaves the long press unconsumed so the
     * menu can open.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        selectedItem = (OverTimeDatasModel) detailsListView.getAdapter().getItem(position);
        registerForContextMenu(detailsListView);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A row tap opens the detail editor in mode "300" for that row's reqid. Unlike the insert
        // path, the ids and status go in a Bundle, while "noattach" is put on the intent directly.
        selectedItem = (OverTimeDatasModel) detailsListView.getAdapter().getItem(position);
        int currentTime = (int) System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > 1000) {
            lastClickTime = currentTime;
            ModuleConfig.isFirstLaunch = false;
            Intent insertIntent = new Intent(this, OvertimeAppliDetailListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("SHOW_VIEW", "300");
            bundle.putString("reqid", selectedItem.getReqid());
            bundle.putString("docid", docId);
            bundle.putBoolean("MqttMsg", false);
            insertIntent.putExtra("noattach", true);
            insertIntent.putExtras(bundle);
            startActivity(insertIntent);
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Only statuses "0" and "3" get the delete item, id 6; the other statuses add nothing.
        if (status.equals("0") || status.equals("3")) {
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        if (status.equals("1")) {
        }
        if (status.equals("2")) {
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        // Item 6 deletes the long-pressed row. actionType "2" makes handler message 1137 reload
        // the document instead of closing the screen.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
        //delete
        switch (aItem.getItemId()) {
            case 6:
                actionType = "2";
                int rid = menuInfo.position;
                deleteDoc("2", docId, selectedItem.getReqid());
                break;
        }
        return super.onContextItemSelected(aItem);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before the window is torn down.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Request code 100 is the storage permission, and the picker
            // opens only once allowed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachLayout.openAttach(this);
            } else if (permissions != null && permissions.length > 0
                    && (permissions[0] == null ? "" : permissions[0]).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Dispatches bottom bar taps by the id in each button's ActionTag: 1 submits, 2 deletes the
     * whole document after a confirmation dialog, and 4 revokes. approverId is cleared first, so a
     * plain submit never carries an approver from an earlier attempt.
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ActionTag tag = (ActionTag) v.getTag();
            approverId = "";
            switch (tag.getId()) {
                case 1://submit
                    int currentTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        submitDoc(docId, approverId);
                    }
                    break;
                case 2:
                    // Set before the dialog opens, so that once the delete succeeds handler
                    // message 1137 leaves the screen.
                    actionType = "1";
                    DialogHelper.getInstance().showOkCancelDialog(OvertimeAppliDetailActivity.this, R.string.overtime_delete_doc,
                            R.string.Message, 0, 0, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDoc(actionType, docId, "");
                                }
                            }, false);
                    break;
                case 4:
                    int currentTime4 = (int) System.currentTimeMillis();
                    if (Math.abs(currentTime4 - lastClickTime) > 1000) {
                        lastClickTime = currentTime4;
                        revokeDoc(docId);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.overtimelist_layout;
    }

    /**
     * Rebuilds the bottom bar from scratch for the given status and enables or locks the fields to
     * match. Attachment mode "0" goes with the editable statuses and "2" with the locked ones.
     */
    private void updateButtonsByStatus(String status) {
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        // Statuses "0" and "3": fields unlocked, insert row shown, and submit (id 1) and delete
        // (id 2) added.
        if ("0".equals(status) || "3".equals(status))
        {
            dateView.setEnabled(true);
            descEdit.setEnabled(true);
            attachLayout.setMode("0");
            insertLayout.setVisibility(View.VISIBLE);
            bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
            bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
            if (!showFlow.equals("0")) {
                setTrailButton(true);
            } else {
                setTrailButton(false);
            }
        } else if (status.equals("1"))
        {
            // Status "1": only unsubmit (id 4) is offered, and the date, description and
            // attachments are locked.
            insertLayout.setVisibility(View.GONE);
            bottomBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
            if (!showFlow.equals("0")) {
                setTrailButton(true);
            } else {
                setTrailButton(false);
            }
            descEdit.setCursorVisible(false);
            dateView.setEnabled(false);
            descEdit.setEnabled(false);
            attachLayout.setMode("2");
        } else if (status.equals("2")) {
            // Status "2" also hides the bottom bar, leaving a read-only view with at most the
            // trail action. Any other status leaves the bar empty but visible, with the fields as
            // they were.
            insertLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            if (!showFlow.equals("0")) {
                setTrailButton(true);
            } else {
                setTrailButton(false);
            }
            descEdit.setCursorVisible(false);
            dateView.setEnabled(false);
            descEdit.setEnabled(false);
            attachLayout.setMode("2");
        }
        // A launch with isEditor false locks everything after the status branch has run,
        // overriding whatever that branch enabled.
        if (!editable) {
            insertLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            if (!showFlow.equals("0")) {
                setTrailButton(true);
            } else {
                setTrailButton(false);
            }
            descEdit.setCursorVisible(false);
            dateView.setEnabled(false);
            descEdit.setEnabled(false);
            attachLayout.setMode("2");
        }
    }

    /**
     * Back uses mqttBackBtn when the screen was opened from a push message and finishes otherwise.
     * The method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (fromMqtt) {
                    this.mqttBackBtn(OvertimeAppliDetailActivity.this);
                } else {
                    finish();
                }
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * A new adapter is built on each call, so any state held by the previous adapter is dropped.
     */
    private void refreshList() {
        adapter = new OvertimeApplicationAdapter(this, datas);
        detailsListView.setAdapter(adapter);
    }

    private void hideInsertButton() {
        insertLayout.setVisibility(View.GONE);
    }

    /**
     * Nothing happens on this callback; submit outcomes are handled in onFailure2.
     */
    @Override
    public void onResult(String flag, String num, Object response) {
    }

    /**
     * Fetches the document using the stored server URL, the session token, the logged-in employee
     * id as docemp, and docId. Only a reply whose code is "2" is parsed; any other code or parse
     * error leaves the screen unchanged. The bean is passed to the handler as message 1176 rather
     * than bound here.
     */
    private void loadDocument() {
        String requestUrl;
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        requestUrl = url + "/app/ot/finddoc";
        String strToken = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> empIdlist = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            requestUrl = requestUrl + "?token=" + URLEncoder.encode(strToken, "utf-8") + "&docemp=" + URLEncoder.encode(empIdlist.get("empid"), "utf-8") + "&docid=" + URLEncoder.encode(docId, "utf-8") + "&type=0";
        } catch (UnsupportedEncodingException exception) {
            // If encoding fails, the request goes out without its query string.
            exception.printStackTrace();
        }

        asyncHttpController = AsyncHttpController.getInstance(this);
        asyncHttpController.get(this, requestUrl, 1
                , true, false, new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object result) {
                        try {
                            JSONObject ss = (JSONObject) result;
                            if ("2".equals(ss.getString("code"))) {
                                DocumentDetails_Bean model = (DocumentDetails_Bean) JsonUtil.fromJson(result.toString(), new TypeToken<DocumentDetails_Bean>() {
                                }.getType());
                                Message msg = Message.obtain();
                                msg.what = 1176;
                                msg.obj = model;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onHaiSuccessOther(Object result) {

                    }
                });

    }

    /**
     * Reads the launch extras (status, docid, MqttMsg and isEditor), binds views and listeners,
     * and locks the date, description and attachments until a loaded status unlocks them.
     */
    private void bindViews() {
        Intent intent = this.getIntent();

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            this.status = bundle.getString("status");
            this.docId = bundle.getString("docid");
            this.fromMqtt = bundle.getBoolean("MqttMsg");
            editable = bundle.getBoolean("isEditor", true);
        }
        parseData = Overtime_Application_ParseData.getInstance();
        dateView = (TextView) findViewById(R.id.tv_appli_date);
        descEdit = (EditText) findViewById(R.id.expesne_doc_describess);
        detailsListView = (MyListView) findViewById(R.id.lv_documentdetails);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        insertLayout = (LinearLayout) findViewById(R.id.expense_insert1);

        attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts with an empty attachment list under status "0"; bindDocument replaces it once the
        // document arrives.
        attachLayout.setAttachList("0", (List) null);

        // Publishing the layout in this static field lets bindDocument and the OVERTIME_WX
        // broadcast fetch it back.
        MoreAttachLayout.wxLayout = attachLayout;
        // Set for as long as this screen lives; Destroy resets it to false.
        ModuleConfig.isOfflineMode = true;
        dateView.setEnabled(false);
        descEdit.setEnabled(false);
        insertLayout.setOnClickListener(this);
        detailsListView.setOnItemLongClickListener(this);
        detailsListView.setOnItemClickListener(this);
        dateView.setOnClickListener(this);
        attachLayout.setMode("2");
    }

    // 撤销
    private void revokeDoc(String docId) {
        // Posts an unsubmit for the whole document with empty reqid and nextapp, sending the token
        // in the query and the ids as form fields. The progress dialog stays up until a handler
        // message dismisses it.
        String reqUrl;
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        reqUrl = url + "/app/ot/unsubmit";
        String strToken = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> empIdlist = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            reqUrl = reqUrl + "?token=" + URLEncoder.encode(strToken, "utf-8");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("docemp", empIdlist.get("empid"));
        requestParams.add("reqid", "");
        requestParams.add("nextapp", "");
        requestParams.add("docid", docId);
        pDialog.show();
        parser.parseRevokePost(handler, requestParams, reqUrl);
    }

    /**
     * Shows or removes the nav bar's trail action. A tap is debounced along with the other guarded
     * controls, then asks the parser for this document's approval trail, which returns as message
     * 1028 or 1029.
     */
    private void setTrailButton(boolean isShow) {
        if (isShow) {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        parser.requestTrailData(handler, docId, OvertimeAppliDetailActivity.this);
                    }
                }
            });
        } else {
            navBarLayout.setDoneTextView(0, null);
        }
    }

    /**
     * The home arrow follows the same exit path as the back key.
     */
    private void setupHomeIcon(NavBarLayout navBarLayout) {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMqtt) {
                    mqttBackBtn(OvertimeAppliDetailActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Receives results from the loader and the parser as numbered messages. Messages that arrive
     * after the screen has started finishing are dropped, and every other message clears
     * approverId.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            approverId = "";

            switch (msg.what) {
                case 1176: {//tranfer detail
                    // 1176 carries the loaded bean; a null bean leaves the screen as it was.
                    document = (DocumentDetails_Bean) msg.obj;
                    Logger.getLogger(logTag).info("bean=" + document);

                    if (document != null) {
                        bindDocument(document);
                    }
                    break;
                }
                // 1137 means a delete succeeded. actionType decides between leaving the screen and
                // reloading with the typed values kept.
                case 1137: {
                    dismissDialog();
                    if (actionType.equals("1")) {//delete main
                        if (fromMqtt) {
                            mqttBackBtn(OvertimeAppliDetailActivity.this);
                        } else {
                            broadcastRefresh();
                            finish();
                        }
                    } else if (actionType.equals("2")) {//delete detail
                        broadcastRefresh();
                        restoreFlag = "1";
                        savedDesc = descEdit.getText().toString();
                        savedDate = dateView.getText().toString();
                        loadDocument();
                    }
                }
                break;
                // 1138 and 1140 carry a FailureMsgBean whose description is shown in an error
                // dialog; a missing body shows nothing.
                case 1138: {
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean failure = (FailureMsgBean) msg.obj;
                            String detailStr = failure.getDesc();
                            DialogHelper.getInstance().showListDialog(OvertimeAppliDetailActivity.this, R.string.error, detailStr, R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                }
                // Returns the screen to the editable layout locally, setting status to "0" and
                // rebuilding submit and delete, without reloading the document.
                case 1139: {
                    dismissDialog();
                    broadcastRefresh();
                    approverId = "";
                    status = "0";
                    insertLayout.setVisibility(View.VISIBLE);
                    bottomLayout.removeAllViews();
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
                    bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
                    if (!showFlow.equals("0")) {
                        setTrailButton(true);
                    } else {
                        setTrailButton(false);
                    }
                    descEdit.setCursorVisible(true);
                    dateView.setEnabled(true);
                    descEdit.setEnabled(true);
                    attachLayout.setMode("0");
                    refreshList();
                    break;
                }
                case 1140: {
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean failure = (FailureMsgBean) msg.obj;
                            String detailStr = failure.getDesc();
                            DialogHelper.getInstance().showListDialog(OvertimeAppliDetailActivity.this,
                                    R.string.error, detailStr, R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                }
                // Shows a generic localized system error and, unlike the other cases, leaves the
                // progress dialog open.
                case 905: {
                    try {
                        DialogHelper.getInstance().showListDialog(OvertimeAppliDetailActivity.this,
                                R.string.error, ResourceCache.getInstance(OvertimeAppliDetailActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                }
                // For 1156 and 1158, any exception while reading the failure body, such as a null
                // body, is caught and no dialog appears.
                case 1156: {//revoke fail
                    dismissDialog();
                    try {
                        FailureMsgBean failure = (FailureMsgBean) msg.obj;
                        String detailStr = failure.getDesc();
                        DialogHelper.getInstance().showListDialog(OvertimeAppliDetailActivity.this,
                                R.string.error, detailStr, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                }
                case 1158: {
                    dismissDialog();
                    try {
                        FailureMsgBean failure = (FailureMsgBean) msg.obj;
                        String detailStr = failure.getDesc();
                        DialogHelper.getInstance().showListDialog(OvertimeAppliDetailActivity.this,
                                R.string.error, detailStr, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                }
                // 1028 hands the returned list to the approval trail dialog.
                case 1028://request trail success
                {
                    dismissDialog();
                    if (msg.obj != null) {
                        List data = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(data, OvertimeAppliDetailActivity.this);
                    }
                    break;
                }
                case 1029://request trail fail
                {
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String errorStr = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(OvertimeAppliDetailActivity.this,
                                    R.string.error, errorStr, R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                }
                // 1128 sends the approver candidates to SelectApproverActivity as a parcelable
                // list; the pick comes back to onActivityResult under approveRequestCode.
                case 1128://request approver
                {
                    dismissDialog();
                    if (msg.obj != null) {
                        approvers = (List<ApproverInfo>) msg.obj;
                        Intent intent = new Intent(OvertimeAppliDetailActivity.this, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList) approvers);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, approveRequestCode);
                    }
                    break;
                }
                // Shows a dialog whose message is the string resource id carried in arg1.
                case 1285: {
                    dismissDialog();
                    try {
                        int resid = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(OvertimeAppliDetailActivity.this,
                                R.string.error, resid, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).info(e.getMessage());
                    }
                    break;
                }
            }
        }
    };

    /**
     * A missing status is treated as "2" (read-only), and a document opened from a news item that
     * belongs to another user is also forced to "2". The attachment list is reset only while no
     * broadcast has been received. updateButtonsByStatus runs last because it depends on status,
     * showFlow and attachLayout, which are all set above it.
     */
    private void bindDocument(DocumentDetails_Bean document) {
        docEmp = document.getDocemp();
        status = document.getStatus() == null ? "2" : document.getStatus();
        if (getIntent() != null && getIntent().getBooleanExtra("isPsaNews", false)) {
            if (!UserManager.getInstance().isCurrentUser(docEmp)) {
                status = "2";
            }
        }
        final SharedPreferences preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        if (!TextUtils.isEmpty(document.getReqdate())) {
            dateView.setText(DateUtil.formatDate(this,document.getReqdate(),dateFormat));
        }
        descEdit.setText(document.getDesc());
        // For statuses other than "0" and "3", a long description is cut with an ellipsis at the
        // end.
        if (!status.equals("0") && !status.equals("3")) {
            Logger.getLogger(logTag).info(".........................");
            descEdit.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (restoreFlag.equals("1")) {
            dateView.setText(savedDate);
            descEdit.setText(savedDesc);
            restoreFlag = "0";
        }
        showFlow = document.getShowflow();
        if (!receivedBroadcast) {
            attachLayout = MoreAttachLayout.wxLayout;
            attachLayout.setAttachList(status, document.getAttach());
        }
        datas = document.getDatas();
        refreshList();
        updateButtonsByStatus(status);
    }

    /**
     * Stops with a toast when the description is empty, before anything is uploaded. Removed
     * attachment ids are packed into one JSON array string under "photoid", so two removals become
     * a two-element array. New files go as "photo" parts to /app/ot/submitdoc, and the result
     * arrives through onFailure2.
     */
    private void submitDoc(String docId, String nextapp) {
        Map<String, String> empIdlist = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});

        if (TextUtils.isEmpty(descEdit.getText().toString())) {
            Toast.makeText(OvertimeAppliDetailActivity.this, ResourceCache.getInstance(this).getLocalizedString(R.string.
                    expense_desc), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<File> additems = attachLayout.getAddAttachList();
        List<String> deleItems = attachLayout.getDeleteAttachList();
        JSONArray array = new JSONArray();
        if (deleItems != null && deleItems.size() > 0) {
            for (int i = 0; i < deleItems.size(); i++) {
                array.put(deleItems.get(i));
            }
        }

        LinkedHashMap<String, String> maptemp = CommonUtils.toMap(
                "nextapp", nextapp, "docemp", empIdlist.get("empid"),
                "docid", docId, "reqid", "", "docdesc", descEdit.getText().toString(),
                "reqdate", DateUtil.normalizeDate(this,dateView.getText().toString(),dateFormat), "photoid", array.toString(),"wxfile",MoreAttachLayout.getWXFile());
        ApiRequestSender sendSubmitDoc = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(maptemp);
        requestBean.setTag("POST_SUCCESS");
        sendSubmitDoc.uploadFiles("/app/ot/submitdoc", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", additems);

        RequestParams requestParams = new RequestParams();
        requestParams.setForceMultipartEntityContentType(true);
        requestParams.add("docemp", empIdlist.get("empid"));
        requestParams.add("nextapp", nextapp);
        requestParams.add("docid", docId);
        requestParams.add("reqid", "");
        requestParams.add("docdesc", "123123");
        requestParams.add("reqdate", DateUtil.normalizeDate(this,dateView.getText().toString(),dateFormat));


    }

    /**
     * Type "1" posts to /app/ot/deletedoc with an empty reqid; type "2" posts to
     * /app/ot/deletedetail with the row's reqId. The parser reports back as handler message 1137
     * or a failure message, and those dismiss the progress dialog.
     */
    private void deleteDoc(String type, String docId, String reqId) {
        String reqUrl;
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        reqUrl = url;
        if (type.equals("1")) {
            reqUrl = reqUrl + "/app/ot/deletedoc";
        } else if (type.equals("2")) {
            reqUrl = reqUrl + "/app/ot/deletedetail";
        }
        String strToken = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> empIdlist = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        // the token is kept out of the log
        String logUrl = reqUrl;
        try {
            reqUrl = reqUrl + "?token=" + URLEncoder.encode(strToken, "utf-8");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("docemp", empIdlist.get("empid"));
        if (type.equals("1")) {
            requestParams.add("reqid", "");
        } else if (type.equals("2")) {
            requestParams.add("reqid", reqId);
        }
        requestParams.add("docid", docId);
        pDialog.show();
        Logger.getLogger(logTag).info("submit_url=" + logUrl + "requestParams=" + requestParams);
        parser.parseDeletePost(handler, requestParams, reqUrl);
    }

    /**
     * Every call broadcasts a refresh. If ModuleConfig.isLoggedIn is set, the flag is cleared and
     * DialogHelper.deleteVxFile runs. num "0" and "6" reload the document. For "2", the first
     * ApproveInfo's docid replaces docId and its groups go to SelectApproveActivity, whose pick
     * resubmits through onActivityResult. Any other num value stops after the broadcast and the
     * flag handling.
     */
    @Override
    public void onFailure2(String num, Object e) {
        broadcastRefresh();
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }

        if (TextUtils.equals("0", num)) {
            loadDocument();
        } else if (TextUtils.equals("2", num)) {
            DataModel<ApproveInfo> dataModel = (DataModel<ApproveInfo>) e;
            List<ApproveInfo> bean = dataModel.getDatas();
            ArrayList<AppgrousModel> appgroups = bean.get(0).getAppgroups();
            docId = bean.get(0).getDocid();
            if ((bean != null && bean.size() > 0)) {
                Intent intent = new Intent(this, SelectApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", appgroups);
                intent.putExtras(bundle);
                startActivityForResult(intent, approveRequestCode);
            }
        } else if (TextUtils.equals("6", num)) {
            loadDocument();
        }
    }
}
