/*
 * Lets a user create, view, save, submit, withdraw, copy and delete a material-use request. A
 * request is made of header fields (project, task, category, dates, description), a list of
 * material rows and attachments. The DETAIL_SIGN intent extra picks how the screen starts: "100"
 * prepares a blank request with today's dates and a default project and task, while "200" fetches
 * an existing request by reqid, and setData pushes it into the views and the row lists. Row
 * additions, edits and deletions arrive as broadcasts from ChooseMaterialActivity and
 * MaterialFillinListActivity and change displayList; buildSubmitParams later compares that list
 * with the loaded details and the running updatedRecords to send new, changed and removed rows.
 * Server replies come back two ways: as messages posted to uiHandler by the parse helper and by
 * this class's own callbacks, and through ResponseCallback's onResult and onFailure2 for save and
 * submit. Most taps share one lastClickTime value as a one-second debounce.
 */
package com.dorrafen.psa.activity.material;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.adapter.contact.MaterialDetailAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MaterialDeleteListModel;
import com.dorrafen.psa.model.MaterialDetailListModel;
import com.dorrafen.psa.model.MaterialDetailModel;
import com.dorrafen.psa.model.MterialTypeModel;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.MaterialUseParseData;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CalendarDialog.SelectionListener, PwtController.PwtCallback, ResponseCallback {
    private String logTag = "MaterialDetailActivity";
    /**
     * Session token read in initData; it is URL-encoded into the query string of every request
     * this screen builds by hand.
     */
    private String token = "";
    private int pageStart = 0;
    /**
     * Page size used as the limit for both the category list and the detail fetch; pageStart is
     * only sent with the category list.
     */
    private int pageLimit = 100;
    /**
     * Id of the request being edited: empty for a new one, then filled from the intent, the loaded
     * detail, a submit reply or an approval reply. Copy resets it to empty so the next save
     * creates a new request.
     */
    private String reqId = "";
    /**
     * User date format from the "config" preferences; DateUtil.formatDate turns stored dates into
     * it for display, and normalizeDate turns displayed text back for requests and for the picker.
     */
    private String dateFormat = "";
    /**
     * Tag set by onClick just before the picker opens, so onDateSelected knows whether to write
     * into docDateView or requiredDateView.
     */
    private String dateField = "";
    private int projRequestCode = 1;
    /**
     * Request codes for the project and task pickers; the category picker (1332), approver picker
     * (5) and attachment result (160) use literal codes in onActivityResult.
     */
    private int wbsRequestCode = 2;
    private OverTimeProjTaskModel projTask;
    private String projId = "";
    private String wbsId = "";
    private String projDesc = "";
    private String wbsDesc = "";
    /**
     * Start mode from the intent, compared with saveSign ("100", new request) and submitSign
     * ("200", existing request). actionType reuses the same two strings for save and submit, but
     * it is a separate field.
     */
    private String detailSign;
    private String saveSign = "100";
    private String submitSign = "200";
    private String cateDesc = "";
    private String cateCode = "";
    /**
     * Request state that drives the bottom buttons, the context menu and field locking: "0" and
     * "3" are editable, "1" offers unsubmit, "2" and "4" are read-only, and fillFromModel forces
     * "101" for someone else's request opened with isPsaNews.
     */
    private String status = "0";
    /**
     * Any value other than "0" shows the approval-trail entry in the title bar.
     */
    private String showFlow = "";
    private String docDesc;
    private TextView wbsTitleView;
    private TextView projectTitleView;
    /**
     * Login-time values; only the "empid" entry is read, as the docemp parameter of the detail
     * fetch.
     */
    private Map<String, String> userInfo;
    /**
     * Next approver sent as nextapp. It is empty on a first submit, set after
     * SelectApproveActivity returns, and cleared by the fallback branch of onResult.
     */
    private String approver = "";
    /**
     * Sent as validbudget on submit only. A user submit sets "1"; the automatic resubmit after a
     * reload in setData sets "0".
     */
    private String validBudget = "1";
    private EditText notesEdit;
    /**
     * "100" for save, "200" for submit. It chooses the endpoint in submitDoc, which deletions
     * buildSubmitParams collects, and how onFailure2 reads the reply.
     */
    private String actionType = "";
    private ListView itemList;
    private TextView docDateView;
    private TextView needDateLabel;
    private TextView requiredDateView;
    private TextView projectView;
    private TextView wbsView;
    private TextView materialTypeLabel;
    private TextView categoryView;
    private TextView applyDateLabel;
    private TextView materialsLabel;
    private TextView unitLabel;
    private TextView applyCountLabel;
    private SharedPreferences materialPrefs;

    private RelativeLayout wbsLayout;
    private RelativeLayout typeLayout;
    private LinearLayout projectLayout;
    protected LinearLayout bottomButtonLayout;
    private MaterialDetailAdapter detailAdapter;
    private MaterialDetailModel detailModel;
    protected BottomButtonBar bottomButtonBar;
    protected AsyncHttpController httpClient;
    private PwtController approveHelper;
    /**
     * Helper that sends most of the non-upload requests and reports back by posting messages to
     * uiHandler.
     */
    private MaterialUseParseData parseData = new MaterialUseParseData(this);
    /**
     * Rows as loaded from the server. This is the baseline that decides which displayed rows are
     * new (no uuid) and which loaded rows were removed (their uuid is no longer displayed).
     */
    private List<MaterialDetailListModel> details = new ArrayList<MaterialDetailListModel>();
    /**
     * Change sets sent with save or submit. newRecords and deletedRecords are refilled from
     * displayList on each send and appended to, so failure paths clear them; updatedRecords grows
     * as rows are edited and is cleared only by copy.
     */
    private List<MaterialDetailListModel> newRecords = new ArrayList<MaterialDetailListModel>();
    private List<MaterialDetailListModel> updatedRecords = new ArrayList<MaterialDetailListModel>();
    private List<MaterialDeleteListModel> deletedRecords = new ArrayList<MaterialDeleteListModel>();
    /**
     * Rows the list shows. The same list object is handed to MaterialDetailAdapter, so every
     * change here is followed by a notify call.
     */
    private List<MaterialDetailListModel> displayList = new ArrayList<MaterialDetailListModel>();
    /**
     * Scratch flag for the inner loop of collectDeletedRecords; it is reset to false after each
     * match so the next loaded row starts unmatched.
     */
    private boolean uuidMatched = false;
    /**
     * Set by updateItem when any field of the edited row differs, then read and cleared by
     * upsertWaitItem in the same call chain.
     */
    private boolean dataChanged = false;
    private boolean waitUpdated = false;
    /**
     * True only when an existing request was opened with the MqttMsg extra; every close path then
     * goes through mqttBackBtn instead of a plain finish.
     */
    private boolean fromMqtt = false;
    private View footerView;
    private MoreAttachLayoutUtils attachUtils;
    /**
     * Shared debounce timestamp: a tap guarded by it is ignored unless more than 1000 ms have
     * passed since the last accepted guarded tap, whichever button that was.
     */
    protected int lastClickTime = 0;

    /**
     * When "1", the category row is hidden and not required, and project and task can no longer be
     * changed once rows exist.
     */
    private String projLocked = "";
    /**
     * Number of decimals for amounts computed in buildRecordArray; it falls back to "2" when the
     * stored value is blank.
     */
    private String amountScale = "";
    /**
     * Set when a submit reply asks for a reload; the next setData clears the pending rows and
     * submits again with validBudget "0".
     */
    private boolean pendingReload = false;
    /**
     * Passed to the choose and fill-in screens as "choosematcode", and kept in step with the rows
     * by the broadcasts handled in oonReceive.
     */
    private ArrayList<String> selectedMatcodes = new ArrayList<String>();//选择存放设备的id
    /**
     * Matcode of the row last opened through onItemClick; after an update or delete broadcast it
     * is the entry taken out of selectedMatcodes.
     */
    private String selectedMatcode;
    @Override
    protected int getLayoutId() {
        return R.layout.materialdetailactivity_layout;
    }

    // 初始化本地资源缓存
    private void initResCache() {
        applyDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.apply_date));
        materialTypeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.material_category));
        needDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.need_date));
        notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        materialsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.materials_m));
        unitLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unit_of_m));
        applyCountLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.applyforcount));
    }

    /**
     * Copies the loaded detailModel into the header views, the attachments and the row lists, then
     * rebuilds the adapter. Blank server dates leave the date views unchanged rather than clearing
     * them.
     */
    private void setData() {
        if (!TextUtils.isEmpty(detailModel.getDocdate())) {
            docDateView.setText(DateUtil.formatDate(MaterialDetailActivity.this, detailModel.getDocdate(), dateFormat));
        }
        if (!TextUtils.isEmpty(detailModel.getRequireddate())) {
            requiredDateView.setText(DateUtil.formatDate(MaterialDetailActivity.this, detailModel.getRequireddate(), dateFormat));
        }
        wbsView.setText(detailModel.getWbsdesc());
        projectView.setText(detailModel.getProjdesc());
        categoryView.setText(detailModel.getCatedesc());
        notesEdit.setText(detailModel.getDesc());

        // fillFromModel must run first because it sets status, which setAttachList and the later
        // colour and button refreshes read.
        fillFromModel();
        attachUtils.setAttachList(status, detailModel.getAttach());

        // displayList receives the same row objects as details, so an edit made through updateItem
        // also shows up in the element held by details.
        details = detailModel.getDetails();
        // 显示列表刷新
        displayList.clear();
        displayList.addAll(details);
        // 选中的设备清空
        selectedMatcodes.clear();
        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                selectedMatcodes.add(details.get(i).getMatcode());
            }
        }
        setupAdapter();
        refreshFieldColors();
        // Second half of the reload-and-resubmit flow started by message 1283. Pending rows are
        // cleared so that buildSubmitParams recomputes them against the freshly loaded details,
        // and actionType keeps the value of the submit that led here.
        if (pendingReload) {
            clearPendingRecords();
            validBudget = "0";
            submitDoc();
            pendingReload = false;
        }


        // bottombutton
        refreshBottomButtons();
    }

    /**
     * Receives results posted by the parse helper and by this class's callbacks on the thread that
     * created the activity. Every message first dismisses the progress dialog, then the switch
     * picks the action by msg.what.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            dismissDialog();

            switch (msg.what) {
                // Posted by onFailure2 for a submit reply "6" and handled like 1589 for a save: in
                // auto mode the project and task are cached with "9" (the value also given to
                // validateProject in initMode), then the screen closes.
                case 1157:
                    if (approveHelper.isAutoMode()) {
                        approveHelper.cacheProject("9", projId, wbsId);
                    }
                    if (fromMqtt) {
                        mqttBackBtn(MaterialDetailActivity.this);
                    } else {
                        broadcastClose();
                        finish();
                    }
                    break;
                // Closes without caching the project, using mqttBackBtn or a broadcast plus
                // finish, as in the other close paths.
                case 1285:
                    if (fromMqtt) {
                        mqttBackBtn(MaterialDetailActivity.this);
                    } else {
                        broadcastClose();
                        finish();
                    }
                    break;
                // Posted by loadMaterialDetail with the first returned request; a null object is
                // ignored and the views keep their current content.
                case 1431:
                    detailModel = (MaterialDetailModel) msg.obj;
                    if (detailModel == null) { return; }
                    Logger.getLogger(logTag).debug("eap=" + detailModel);
                    setData();
                    break;
                // Posted by onResult for reply "8" with the first returned document. If the
                // document carries a docid, the detail is reloaded under that id and setData
                // resubmits. Without a docid, pendingReload stays true until some later setData.
                case 1283:
                    broadcastClose();
                    if (msg.obj != null) {
                        // 重新加载详情后再次提交
                        pendingReload = true;
                        LoanDocListModel obj = (LoanDocListModel) msg.obj;
                        docDesc = obj.getDesc();
                        if (!TextUtils.isEmpty(obj.getDocid())) {
                            reqId = obj.getDocid();
                            loadMaterialDetail();
                        }
                    }
                    break;
                // Category list for the type picker; the selection comes back through
                // onActivityResult with code 1332.
                case 1330:
                    List<MterialTypeModel> items = (List<MterialTypeModel>) msg.obj;
                    if (items != null) {
                        openTypeSelect(items);
                    }
                    break;
                // Data for the approval-trail dialog requested from the title-bar button.
                case 1028:
                    List<MterialTypeModel> mterialTypeModel = (List<MterialTypeModel>) msg.obj;
                    if (mterialTypeModel != null) {
                        DialogHelper.getInstance().showApproveTrail(mterialTypeModel, MaterialDetailActivity.this);
                    }
                    break;
                // Puts the screen back into the editable state "0" at once, then reloads the
                // request so the server status and rows replace the local ones.
                case 1575:
                    broadcastClose();
                    status = "0";
                    refreshBottomButtons();
                    refreshFieldColors();
                    loadMaterialDetail();
                    // 重新加载数据
                    break;
                // Pending rows are cleared on this and the other failure cases so that a retry
                // does not append the same rows a second time.
                case 905:
                    clearPendingRecords();
                    // 提示socket异常
                    try {
                        DialogHelper.getInstance().showListDialog(MaterialDetailActivity.this, R.string.error, ResourceCache.getInstance(MaterialDetailActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1561:
                    clearPendingRecords();
                    try {
                        // arg1 carries a string resource id that is shown as the dialog body.
                        int content_id = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(MaterialDetailActivity.this, R.string.error, content_id, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).debug(e.getMessage());
                    }

                    break;
                // This and the following failure cases show the server's description in an error
                // dialog. A missing or wrongly typed msg.obj ends in the empty catch, so the user
                // then sees only the dismissed progress dialog.
                case 1568:
                    try {
                        if (msg.obj != null) {
                            String retInfo = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(MaterialDetailActivity.this, R.string.error, retInfo, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1589:
                    if (approveHelper.isAutoMode()) {
                        approveHelper.cacheProject("9", projId, wbsId);
                    }
                    if (fromMqtt) {
                        mqttBackBtn(MaterialDetailActivity.this);
                    } else {
                        broadcastClose();
                        finish();
                    }
                    break;
                case 1029:
                    try {
                        if (msg.obj != null) {
                            String retInfo = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(MaterialDetailActivity.this, R.string.error, retInfo, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Unlike 1568 and 1576, there is no null check here; a null obj throws inside the
                // try and nothing is shown.
                case 1331:
                    try {
                        String failureInfo = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(MaterialDetailActivity.this, R.string.error, failureInfo, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1430:
                    try {
                        String failureInfo = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(MaterialDetailActivity.this, R.string.error, failureInfo, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1177:// 获取项目任务的默认值
                    projTask = (OverTimeProjTaskModel) msg.obj;
                    applyProjTask();
                    break;
                case 1280:
                    try {
                        String retInfo = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(MaterialDetailActivity.this, R.string.error, retInfo, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1576:
                    try {
                        if (msg.obj != null) {
                            String retInfo = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(MaterialDetailActivity.this, R.string.error, retInfo, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Same as the other failure dialogs, but the pending rows are cleared as well, as
                // in 905 and 1561.
                case 1590:
                    clearPendingRecords();
                    try {
                        String retInfo = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(MaterialDetailActivity.this, R.string.error, retInfo, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
            }
        }

    };

    /**
     * Handles the bottom bar. Each button's ActionTag id is the second argument given to
     * addButton: 28 save, 1 submit, 2 delete, 4 unsubmit, 9 copy.
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View button) {
            int tag = ((ActionTag) button.getTag()).getId();
            switch (tag) {
                case 2:

                    // Asks for confirmation first; only the positive button reaches deleteDoc,
                    // whose reply is handled in uiHandler.
                    DialogHelper.getInstance().showOkCancelDialog(MaterialDetailActivity.this, R.string.overtime_delete_doc, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDoc();
                        }
                    }, false);
                    break;
                case 4:

                    int currentClickTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentClickTime - lastClickTime) > 1000) {
                        lastClickTime = currentClickTime;
                        unsubmitDoc();
                    }
                    break;
                // Turns the open request into an unsaved new one that keeps the header fields and
                // rows: only save and submit remain, and all change sets are emptied.
                case 9:
                    bottomButtonLayout.removeAllViews();
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                    bottomButtonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);

                    // 按新建处理
                    clearAllRecords();

                    // With details empty and every uuid blanked, collectNewRecords sends all
                    // displayed rows as new and collectDeletedRecords finds nothing to remove.
                    details.clear();
                    newRecords.clear();
                    attachUtils.setAttachList("0", null);
                    for (MaterialDetailListModel model : displayList) {
                        model.setUuid("");
                    }
                    footerView.setVisibility(View.VISIBLE);
                    setFieldsEnabled(true);
                    // An empty reqid in formdata makes the next save create a separate request,
                    // and status "0" re-enables editing and the context-menu delete.
                    reqId = "";
                    status = "0";
                    showFlow = "0";
                    refreshTrailButton();
                    refreshFieldColors();
                    break;
                case 1:
                    int currentClickTime2 = (int) System.currentTimeMillis();
                    if (Math.abs(currentClickTime2 - lastClickTime) > 1000) {
                        lastClickTime = currentClickTime2;
                        // A user submit always asks for budget validation; only the resubmit in
                        // setData sends "0".
                        actionType = "200";
                        validBudget = "1";
                        submitDoc();
                    }
                    break;
                case 28:
                    int currentClickTime3 = (int) System.currentTimeMillis();
                    if (Math.abs(currentClickTime3 - lastClickTime) > 1000) {
                        lastClickTime = currentClickTime3;
                        // Save leaves validBudget unchanged, which does not matter because
                        // submitDoc sends it with submit only.
                        actionType = "100";
                        submitDoc();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Closes any progress dialog still showing before the window goes away.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void findViewById() {
        createProgressDialog(this);
        bindViews();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(bottomButtonListener);
        approveHelper = new PwtController(this);
        initData();
        initMode();
        bindTitleViews();
    }

    @Override
    protected void initTitle(NavBarLayout titleBarLayout) {
        this.navBarLayout = titleBarLayout;
        setupTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == projRequestCode) {
            if (data == null)
                return;
            applyProject((Project) data.getExtras().getSerializable("project"));
        } else if (requestCode == wbsRequestCode) {
            if (data == null)
                return;
            applyWbs((Wbs) data.getExtras().getSerializable("data"));
        } else if (requestCode == 1332) {
            if (data == null)
                return;
            applyCategory((MterialTypeModel) data.getExtras().getSerializable("tk"));
        } else if (requestCode == 5) {// 审批界面返回结果
            if (data == null)
                return;
            AppgrousModel approverInfo = (AppgrousModel) data.getExtras().getSerializable("approverInfo");
            // Code 5 is the approver picker opened by onFailure2; a null approver is sent as an
            // empty nextapp.
            approver = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
            // 提交
            ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
            String submitUrl = ApiRequestSender.materialSubmitUrl;
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(CommonUtils.toMap("reqid", reqId, "nextapp", approver, "validbudget", validBudget, "proj", projId));
            requestBean.setTag("POST_SUCCESS");
            apiRequestSender.sendRequestTyped(submitUrl, requestBean, new TypeToken<DataModel<CashMainModel>>() {
            }.getType(), this);

        } else if (requestCode == 160) {
            attachUtils.handleResult(data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int currentClickTime = 0;
        switch (v.getId()) {
            // Opening the project picker is debounced and refused when the project is locked and
            // rows already exist, because every row belongs to the current project.
            case R.id.tv_material_projects:// 项目

                currentClickTime = (int) System.currentTimeMillis();
                if (Math.abs(currentClickTime - lastClickTime) > 1000) {
                    lastClickTime = currentClickTime;
                    if ("1".equals(projLocked) && displayList.size() > 0) {
                        return;
                    }

                    Intent intent = new Intent(this, ProjectSearchActivity.class);
                    intent.putExtra("UriType", "mat");
                    startActivityForResult(intent, projRequestCode);
                }
                break;
            case R.id.tv_material_wbss:

                // The lock check and the missing-project check both come before the debounce, so
                // refused taps do not reset lastClickTime.
                if ("1".equals(projLocked) && displayList.size() > 0) {
                    return;
                }

                // A task can only be chosen under a project; an empty project is outlined in red
                // instead.
                if (TextUtils.isEmpty(projectView.getText().toString())) {
                    projectLayout.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }

                int wbs = (int) System.currentTimeMillis();
                if (Math.abs(wbs - lastClickTime) > 1000) {
                    lastClickTime = wbs;
                    FindTaskActvitiy.start(this, FindTaskActvitiy.materialType, wbsId, projId, wbsRequestCode);
                }
                break;
            case R.id.tv_material_dates:
                // The string tag tells onDateSelected which view receives the picked date; the
                // picker is seeded with the current text normalised back from the display format.
                dateField = "shenqing";
                openDatePicker(docDateView.getText().toString());
                break;
            case R.id.tv_need_dates:
                dateField = "xuyao";
                openDatePicker(requiredDateView.getText().toString());
                break;
            // The category can be picked only while the list is empty and after both project and
            // task are filled; otherwise the tap does nothing or outlines the first empty field.
            case R.id.tv_material_types:
                currentClickTime = (int) System.currentTimeMillis();
                if (Math.abs(currentClickTime - lastClickTime) > 1000) {
                    lastClickTime = currentClickTime;
                    if (displayList.size() == 0) {
                        if (TextUtils.isEmpty(projectView.getText().toString())) {
                            projectLayout.setBackgroundResource(R.drawable.read_stroke);
                            return;
                        }
                        if (TextUtils.isEmpty(wbsView.getText().toString())) {
                            wbsLayout.setBackgroundResource(R.drawable.read_stroke);
                            return;
                        }
                        loadCategories();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo infoItem = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 6:
                removeItem(infoItem.position);
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Rows can be deleted by long press except when status is "1" or "2".
        if (!status.equals("1") && !status.equals("2")) {
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onFailure2(String response, Object data) {
        if (TextUtils.equals("0", response)) {
            if (actionType.equals("100")) {//保存
                // A save answered with "0" goes through message 1589, which closes the screen.
                android.os.Message msg = android.os.Message.obtain();
                msg.what = 1589;
                uiHandler.sendMessage(msg);
            } else if (actionType.equals("200")) {//提交
            }
        } else if (TextUtils.equals("2", response)) {

            // Submit answered with "2" means an approver must be picked. Pending rows are cleared
            // because the follow-up submit in onActivityResult sends only ids, and reqId takes the
            // id the server returned so that follow-up points at the stored request.
            if (actionType.equals("100")) {
            } else if (actionType.equals("200")) {
                clearPendingRecords();
                List<ApproveInfo> approveObj = ((DataModel<ApproveInfo>) data).getDatas();

                if (approveObj != null && approveObj.size() > 0) {
                    ArrayList<AppgrousModel> appgroups = approveObj.get(0).getAppgroups();
                    reqId = approveObj.get(0).getReqid();
                    Intent intent = new Intent(this, SelectApproveActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", appgroups);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 5);
                }
            }
        } else if (TextUtils.equals("6", response)) {
            // Submit answered with "6" posts the first returned document as message 1157, which
            // closes the screen.
            if (actionType.equals("200")) {
                List<LoanDocListModel> datas = ((DataModel<LoanDocListModel>) data).getDatas();

                android.os.Message msg = android.os.Message.obtain();
                msg.what = 1157;
                msg.obj = datas.get(0);
                uiHandler.sendMessage(msg);
            }
        }
        if (actionType.equals("100")) {
        } else if (actionType.equals("200")) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MaterialDetailListModel detailModel = (MaterialDetailListModel) itemList.getAdapter().getItem(position);
        Logger.getLogger(logTag).debug("position" + position);
        selectedMatcode = detailModel.getMatcode();
        openFillin(detailModel, position);

    }

    @Override
    protected void oonReceive(String action, int brocastCode, Bundle bundle) {
        if (action.equals(ChooseMaterialActivity.class.getSimpleName())) {
            // 刷新数据列表：广播过来赋值
            List<MaterialDetailListModel> mterialEquipmentModel = (List<MaterialDetailListModel>) bundle.getSerializable("MterialEquipmentModel");
            appendMaterials(mterialEquipmentModel);

            if (selectedMatcodes != null) {
                for (MaterialDetailListModel m : mterialEquipmentModel) {
                    selectedMatcodes.add(m.getMatcode());
                }
            }

        } else if (action.equals(MaterialFillinListActivity.class.getSimpleName() + "_Updata")) {// 更新fillin后的返回值
            MaterialDetailListModel updatamodel = (MaterialDetailListModel) bundle.getSerializable("updatamodel");
            int positon = bundle.getInt("position");
            updateItem(updatamodel, positon);

            if (selectedMatcodes != null && selectedMatcodes.size() > 0) {
                ArrayList<String> copy = new ArrayList<String>();
                copy.addAll(selectedMatcodes);
                if (copy.contains(selectedMatcode)) {
                    selectedMatcodes.remove(selectedMatcode);
                }
                selectedMatcodes.add(updatamodel.getMatcode());
            }
        } else if (action.equals(MaterialFillinListActivity.class.getSimpleName() + "_Delete")) {
            int positon = bundle.getInt("position");
            removeItem(positon);
            if (selectedMatcodes != null && selectedMatcodes.size() > 0) {
                ArrayList<String> copy = new ArrayList<String>();
                copy.addAll(selectedMatcodes);
                if (copy.contains(selectedMatcode)) {
                    selectedMatcodes.remove(selectedMatcode);
                }
            }
        }
    }

    @Override
    public void onResult(String response, String Desc, Object data) {
        if (TextUtils.equals("8", response)) {
            List<LoanDocListModel> datas = ((DataModel<LoanDocListModel>) data).getDatas();
            Message msg = Message.obtain();
            msg.what = 1283;
            msg.obj = datas.get(0);
            uiHandler.sendMessage(msg);
        } else if (TextUtils.equals("3", response)) {

            if (fromMqtt) {
                mqttBackBtn(MaterialDetailActivity.this);
            } else {
                broadcastClose();
                finish();
            }
        } else {
            approver = "";
            broadcastClose();
            finish();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        mFilter.addAction(ChooseMaterialActivity.class.getSimpleName());
        mFilter.addAction(MaterialFillinListActivity.class.getSimpleName() + "_Delete");
        mFilter.addAction(MaterialFillinListActivity.class.getSimpleName() + "_Updata");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMqtt) {
                mqttBackBtn(MaterialDetailActivity.this);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    public void onModelReady(PwtModel model) {
        if (model != null) {
            projId = model.getProj();
            wbsId = model.getWbs();
            projectView.setText(model.getProjdesc());
            wbsView.setText(model.getWbsdesc());
        }
    }

    @Override
    public void onDateSelected(String datetime, String week, int flag) {
        String matDate = DateUtil.formatDate(this, datetime, dateFormat);
        if (dateField.equals("shenqing")) {
            docDateView.setText(matDate);
        } else if (dateField.equals("xuyao")) {
            requiredDateView.setText(matDate);
        }
    }

    @Override
    //权限申请结果
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //取得权限，进行操作
                attachUtils.openAttach(this);
            } else {
                String s = permissions != null && permissions.length > 0 ? (permissions[0] != null ? permissions[0] : "") : "";
                if (s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * reqid and MqttMsg are read only when the sign equals submitSign, so a new request keeps an
     * empty reqId and fromMqtt false.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        detailSign = extras.getString("DETAIL_SIGN", "");
        if (!detailSign.equals(saveSign) && detailSign.equals(submitSign)) {
            reqId = extras.getString("reqid", "");
            fromMqtt = extras.getBoolean("MqttMsg");
        }
    }

    @SuppressWarnings("deprecation")
    private void initData() {
        // token 及其他信息
        token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, MODE_MULTI_PROCESS);
        userInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});

        materialPrefs = getSharedPreferences("material", MODE_MULTI_PROCESS);
        dateFormat = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("dateformat", "");
        projLocked = UserManager.getInstance().getProjLocked();

        // A second lookup from the login data, kept in a local variable, used only for the decimal
        // setting.
        Map<String, String> userInfo = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal});

        if (userInfo != null) {
            amountScale = userInfo.get(CookieTool.UserInfoKeys.funDecimal);
            if (TextUtils.isEmpty(amountScale)) {
                amountScale = "2";
            }
        }

        readIntentExtras();
    }

    // 标题
    private void bindTitleViews() {
        try {
            projectTitleView = (TextView) findViewById(R.id.tv_material_project);
            projectTitleView.setText(ResourceCache.getInstance(this).getProject());
        } catch (Exception e) {
        }
        try {
            wbsTitleView = (TextView) findViewById(R.id.tv_material_wbs);
            wbsTitleView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        } catch (Exception e) {
        }
    }

    /**
     * The footer must be added before any adapter is set, since ListView on older Android versions
     * accepts footers only before setAdapter.
     */
    private void bindViews() {

        docDateView = (TextView) findViewById(R.id.tv_material_dates);
        projectView = (TextView) findViewById(R.id.tv_material_projects);
        wbsView = (TextView) findViewById(R.id.tv_material_wbss);
        categoryView = (TextView) findViewById(R.id.tv_material_types);
        requiredDateView = (TextView) findViewById(R.id.tv_need_dates);
        notesEdit = (EditText) findViewById(R.id.expense_bottom_notes);
        itemList = (ListView) findViewById(R.id.lv_date);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        wbsLayout = (RelativeLayout) findViewById(R.id.rll_material_wbs);
        addFooter();
        bindListeners();
        applyDateLabel = (TextView) findViewById(R.id.tv_material_date);
        materialTypeLabel = (TextView) findViewById(R.id.tv_material_type_matdetail);
        needDateLabel = (TextView) findViewById(R.id.tv_need_date);
        materialsLabel = (TextView) findViewById(R.id.tv_materials_m);
        unitLabel = (TextView) findViewById(R.id.tv_material_nuit);
        applyCountLabel = (TextView) findViewById(R.id.tv_applyfor);
        typeLayout = (RelativeLayout) findViewById(R.id.rll_material_type);
        projectLayout = (LinearLayout) findViewById(R.id.llProjectM);

        attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts the attachment area in the editable "0" state with no files; setData replaces
        // this for a loaded request.
        attachUtils.setAttachList("0", null);
        initResCache();
    }

    /**
     * Greys the labels of header fields that can no longer be changed once rows exist. Project and
     * task are greyed when the project is locked, otherwise the category is greyed, matching the
     * checks in onClick. With no rows everything is black; with rows in any other status the
     * colours stay as they were.
     */
    private void refreshFieldColors() {
        if (displayList != null && displayList.size() > 0) {
            if (status.equals("0") || status.equals("3")) {
                if ("1".equals(projLocked)) {
                    projectTitleView.setTextColor(getResources().getColor(R.color.greay));
                    wbsTitleView.setTextColor(getResources().getColor(R.color.greay));
                } else {
                    materialTypeLabel.setTextColor(getResources().getColor(R.color.greay));
                }
            }
        } else {
            projectTitleView.setTextColor(getResources().getColor(R.color.black));
            wbsTitleView.setTextColor(getResources().getColor(R.color.black));
            materialTypeLabel.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void setupNavHome() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMqtt) {
                    mqttBackBtn(MaterialDetailActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    private void setupTitle() {
        navBarLayout.setTitle(R.string.material_applyfor);
        setupNavHome();
    }

    /**
     * The inflated footer row serves as the add-material entry; its click handler is attached in
     * setupFooterClick.
     */
    private void addFooter() {
        footerView = LayoutInflater.from(this).inflate(R.layout.jiaobuju, null);
        itemList.addFooterView(footerView);
    }

    /**
     * A new adapter is created on every call over the shared displayList, and the footer click
     * handler is reattached along with it.
     */
    private void setupAdapter() {
        detailAdapter = new MaterialDetailAdapter(this, displayList);
        itemList.setAdapter(detailAdapter);
        setupFooterClick();
    }

    private void setupFooterClick() {
        // Checks the fields in order and outlines only the first empty one per tap, unlike
        // checkRequiredFields, which marks all of them. When all are filled it opens
        // ChooseMaterialActivity, whose picks come back as a broadcast.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binds the description field to EmptyFieldHighlighter with its normal background
                // before the checks run.
                new EmptyFieldHighlighter().bind(notesEdit, R.drawable.attendanceshapes);
                if (TextUtils.isEmpty(projectView.getText().toString())) {
                    projectLayout.setBackgroundResource(R.drawable.read_stroke);
                } else if (TextUtils.isEmpty(wbsView.getText().toString()) && wbsLayout.getVisibility() == View.VISIBLE) {
                    wbsLayout.setBackgroundResource(R.drawable.read_stroke);
                } else if (!"1".equals(projLocked) && TextUtils.isEmpty(categoryView.getText().toString())) {
                    typeLayout.setBackgroundResource(R.drawable.read_stroke);
                } else if (TextUtils.isEmpty(notesEdit.getText().toString())) {
                    notesEdit.setBackgroundResource(R.drawable.read_stroke);
                } else {
                    int currentClickTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentClickTime - lastClickTime) > 1000) {
                        lastClickTime = currentClickTime;
                        Intent fillIntent = new Intent(MaterialDetailActivity.this, ChooseMaterialActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("proj", projId);
                        bundle.putString("wbs", wbsId);
                        bundle.putString("category", cateCode);
                        bundle.putString("catedesc", categoryView.getText().toString());
                        bundle.putString("projects", projectView.getText().toString());
                        bundle.putString("needdate", requiredDateView.getText().toString());

                        bundle.putStringArrayList("choosematcode", selectedMatcodes);
                        fillIntent.putExtras(bundle);

                        startActivity(fillIntent);
                    }

                }

            }
        });
    }

    /**
     * registerForContextMenu is what makes long-press delete available on the rows.
     */
    private void bindListeners() {
        projectView.setOnClickListener(this);
        docDateView.setOnClickListener(this);
        wbsView.setOnClickListener(this);
        requiredDateView.setOnClickListener(this);
        itemList.setOnItemClickListener(this);
        categoryView.setOnClickListener(this);
        registerForContextMenu(itemList);
    }

    /**
     * GET request for one request's detail with the token, employee id, reqid, limit and type 0 in
     * the query; reqid is appended without URL encoding. Only a reply code "2" is handled, its
     * first datum being posted as message 1431; parse failures are only printed.
     */
    private void loadMaterialDetail() {
        String submit_url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS) + "/app/mtuse/finddetail";
        try {
            submit_url += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(userInfo.get("empid"), "utf-8") + "&reqid=" + reqId + "&limit=" + pageLimit + "&type=0";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the part before "?" is logged, so the token and other query values stay out of the
        // log.
        Logger.getLogger(logTag).debug("我得到的submit_url=" + submit_url.split("\\?")[0]);
        httpClient = AsyncHttpController.getInstance(MaterialDetailActivity.this);
        httpClient.get(MaterialDetailActivity.this, submit_url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object t) {
                try {
                    JSONObject jsonObject = (JSONObject) t;
                    String code = jsonObject.getString("code");
                    if ("2".equals(code)) {
                        DataModel<MaterialDetailModel> materialDetailModelList = (DataModel<MaterialDetailModel>) JsonUtil.fromJson(t.toString(), new TypeToken<DataModel<MaterialDetailModel>>() {
                        }.getType());
                        List<MaterialDetailModel> list = materialDetailModelList.getDatas();

                        Message msg = Message.obtain();
                        msg.what = 1431;
                        msg.obj = list.get(0);
                        uiHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object t) {

            }
        });
    }

    /**
     * Posts reqid to the delete endpoint and shows the progress dialog until uiHandler dismisses
     * it on the reply.
     */
    private void deleteDoc() {
        String submit_url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS) + "/app/mtuse/delete";
        try {
            submit_url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("reqid", reqId);
        pDialog.show();
        parseData.material_delete(uiHandler, params, submit_url);
    }

    /**
     * Asks the server for a default project and task (type 6); used for a new request when no
     * saved pair exists in the material preferences.
     */
    private void loadProjWbs() {
        String submit_url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS) + "/app/comm/getdefprojtask";
        try {
            submit_url += "?token=" + URLEncoder.encode(token, "utf-8") + "&type=" + URLEncoder.encode("6", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pDialog.show();
        Logger.getLogger(logTag).debug("submit_url=" + submit_url.split("\\?")[0]);
        parseData.getMaterialProjWbs(uiHandler, submit_url);
    }

    /**
     * Withdraws a submitted request by reqid; the reply is handled in uiHandler, and that handler
     * clears the progress dialog shown here.
     */
    private void unsubmitDoc() {
        String submit_url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS) + "/app/mtuse/unsubmit";
        try {
            submit_url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("reqid", reqId);
        pDialog.show();
        parseData.material_unsubmit(uiHandler, params, submit_url);
    }

    /**
     * Applies the server default and stores it in the "material" preferences with material_sign
     * set, so later new requests take the restoreSavedProject path instead of asking the server
     * again.
     */
    private void applyProjTask() {
        projId = projTask.getProj();
        projDesc = projTask.getProjdesc();
        wbsId = projTask.getWbs();
        wbsDesc = projTask.getWbsdesc();

        projectView.setText(projDesc);
        wbsView.setText(wbsDesc);

        SharedPreferences.Editor editor = materialPrefs.edit();
        editor.putString("material_sign", "have");
        editor.putString("proj", projId);
        editor.putString("projdesc", projDesc);
        editor.putString("wbs", wbsId);
        editor.putString("wbsdesc", wbsDesc);
        editor.commit();
    }

    /**
     * Saves or submits the whole request as a multipart upload. The path comes from actionType,
     * the form and row changes from buildSubmitParams, the removed attachment ids go into photoid
     * as a JSON array, and the new files go under "photo". Any actionType other than "100" or
     * "200" leaves path null.
     */
    private void submitDoc() {
        String path = null;
        if (actionType.equals("100")) {
            path = "/app/mtuse/save";
        } else if (actionType.equals("200")) {
            path = "/app/mtuse/submitdetail";

        }

        LinkedHashMap<String, String> param = null;

        param = buildSubmitParams();
        // Parameters are built before the required-field check, so a failed check clears the
        // rows it left in newRecords and deletedRecords.
        if (checkRequiredFields()) {
            clearPendingRecords();
            return;
        }

        //新添加的附件
        ArrayList<File> filesAdd = attachUtils.getAddAttachList();

        //删除的附件id
        List<String> fileDel = attachUtils.getDeleteAttachList();

        JSONArray attach = new JSONArray();
        if (fileDel != null && fileDel.size() > 0) {
            for (int i = 0; i < fileDel.size(); i++) {
                attach.put(fileDel.get(i));
            }
        }
        param.put("photoid", attach.toString());

        // validbudget is added for submit only; save never sends it.
        if (actionType.equals("200")) { // 提交的参数里加上了这个参数
            param.put("validbudget", validBudget);
        }

        param.put("wxfile", MoreAttachLayout.getWXFile());

        ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(param);
        requestBean.setTag("POST_SUCCESS");
        // The reply is delivered to this activity as ResponseCallback, that is, to onResult or
        // onFailure2.
        apiRequestSender.uploadFiles(path, requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", filesAdd);

    }

    /**
     * Collects new rows and, when needed, removed rows, then serialises the form and the three
     * change sets. Example: loaded uuids A and B, displayed B (edited) plus one row without uuid
     * gives newrecord with that row, updatedrecord with B and removedrecord [{"uuid":"A"}].
     */
    private LinkedHashMap<String, String> buildSubmitParams() {
        JSONObject forms = null;// 主信息
        JSONArray newRecordArray = null; // 新增
        JSONArray updatedSecordArray = null; // 修改
        JSONArray deletedSecordArray = null; // 删除

        collectNewRecords();

        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();

        if (actionType.equals("100")) {
            // 当是修改时，处理空数组信息
            if (!detailSign.equals(saveSign)) // 进入修改必定是submit而来
            {
                if (detailSign.equals(submitSign)) {
                    collectDeletedRecords();// 待删除的
                }
            }
        } else if (actionType.equals("200")) {
            // 当是修改时，处理空数组信息
            collectDeletedRecords();
            param.put("nextapp", approver);
        }

        // buildFormJson may also overwrite wbsId with projId when the task row is hidden.
        forms = buildFormJson();
        updatedSecordArray = buildRecordArray(updatedRecords);
        newRecordArray = buildRecordArray(newRecords);
        deletedSecordArray = buildDeleteArray(deletedRecords);
        param.put("formdata", forms.toString());
        param.put("updatedrecord", updatedSecordArray.toString());
        param.put("newrecord", newRecordArray.toString());
        param.put("removedrecord", deletedSecordArray.toString());
        return param;
    }

    /**
     * Rebuilds the bottom bar and field state from status. "0"/"3": save, submit, delete, copy
     * with editing. "1": unsubmit and copy, read-only. "2"/"4": copy only, read-only. "101": no
     * buttons, read-only. Any other status leaves an empty bar and the fields unchanged.
     */
    private void refreshBottomButtons() {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);

        if (status.equals("0") || status.equals("3")) {
            bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomButtonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
            bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
            bottomButtonBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
            footerView.setVisibility(View.VISIBLE);
            setFieldsEnabled(true);
            refreshTrailButton();
        } else if (status.equals("1")) {
            bottomButtonBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
            bottomButtonBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
            footerView.setVisibility(View.GONE);
            setFieldsEnabled(false);
            refreshTrailButton();
        } else if (status.equals("2")) {
            bottomButtonBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
            footerView.setVisibility(View.GONE);
            setFieldsEnabled(false);
            if (!"0".equals(showFlow)) {
                setDoneButton(true);
            } else {
                setDoneButton(false);
            }
        } else if (status.equals("4")) {
            bottomButtonBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
            footerView.setVisibility(View.GONE);
            setFieldsEnabled(false);
            if (!"0".equals(showFlow)) {
                setDoneButton(true);
            } else {
                setDoneButton(false);
            }
        } else if ("101".equals(status)) {// 其他审批
            footerView.setVisibility(View.GONE);
            setFieldsEnabled(false);
            if (!"0".equals(showFlow)) {
                setDoneButton(true);
            } else {
                setDoneButton(false);
            }
        }
    }

    /**
     * A new request gets save and submit, today's dates and a project and task from auto mode,
     * saved preferences or the server. An existing request is fetched, and its buttons come later
     * from setData.
     */
    private void initMode() {

        if ("1".equals(projLocked)) {
            typeLayout.setVisibility(View.GONE);
        }

        if (detailSign.equals(saveSign)) {
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomButtonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
            setDefaultDate();
            if (approveHelper.isAutoMode()) {
                approveHelper.validateProject("9");
            } else {
                initProjectSource();
            }
            setupAdapter();
        } else if (detailSign.equals(submitSign)) {
            loadMaterialDetail();
        }
    }

    /**
     * Same rule as in refreshBottomButtons: any showFlow other than "0" offers the trail.
     */
    private void refreshTrailButton() {
        if (!"0".equals(showFlow)) {
            setDoneButton(true);
        } else {
            setDoneButton(false);
        }
    }

    /**
     * updatedRecords is kept because it holds edits made row by row that cannot be rebuilt from
     * displayList, while new and removed rows are recomputed on every send.
     */
    private void clearPendingRecords() {
        newRecords.clear();
        deletedRecords.clear();
    }

    /**
     * Used by copy, where even pending updates must go because the copied rows will be sent as
     * new.
     */
    private void clearAllRecords() {
        newRecords.clear();
        updatedRecords.clear();
        deletedRecords.clear();
    }

    /**
     * Marks every empty required field rather than stopping at the first, and returns true when at
     * least one was empty. The task counts only while its row is visible, and the category only
     * when the project is not locked.
     */
    private boolean checkRequiredFields() {
        boolean hasEmpty = false;
        if (TextUtils.isEmpty(projectView.getText().toString())) {
            projectLayout.setBackgroundResource(R.drawable.read_stroke);
            hasEmpty = true;
        }


        if (TextUtils.isEmpty(wbsView.getText().toString()) && wbsLayout.getVisibility() == View.VISIBLE) {
            wbsLayout.setBackgroundResource(R.drawable.read_stroke);
            hasEmpty = true;
        }

        if (!"1".equals(projLocked) && TextUtils.isEmpty(categoryView.getText().toString())) {
            typeLayout.setBackgroundResource(R.drawable.read_stroke);
            hasEmpty = true;
        }
        new EmptyFieldHighlighter().bind(notesEdit, R.drawable.attendanceshapes);
        if (TextUtils.isEmpty(notesEdit.getText().toString())) {
            notesEdit.setBackgroundResource(R.drawable.read_stroke);
            hasEmpty = true;
        }
        return hasEmpty;
    }

    /**
     * Only for an existing request. Each loaded row whose uuid matches no displayed row is queued
     * as removed. Example: loaded A, B, C and displayed B plus a new row gives removed A and C.
     */
    private void collectDeletedRecords() {
        // 待删除的
        if (!detailSign.equals(saveSign)) {
            if (detailSign.equals(submitSign)) {
                if (details.size() > 0) {
                    for (MaterialDetailListModel detailInfo : details) {
                        // 原有列表中的UUID显示列表中没有了，该条记录被删除
                        for (MaterialDetailListModel dmd : displayList) {
                            if (detailInfo.getUuid().equals(dmd.getUuid())) {
                                uuidMatched = true;
                                break;
                            }
                        }

                        if (!uuidMatched) {
                            MaterialDeleteListModel md = new MaterialDeleteListModel();
                            md.setUuid(detailInfo.getUuid());
                            deletedRecords.add(md);
                        } else {
                            uuidMatched = false;// 初始化标志
                        }
                    }
                }
            }
        }
    }

    /*
     * 类型选择
     */
    private void loadCategories() {
        String submit_url = CookieTool.getValue(MaterialDetailActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS) + "/app/mtuse/findcategories";

        try {
            submit_url += "?token=" + URLEncoder.encode(token, "utf-8") + "&start=" + pageStart + "&limit=" + pageLimit;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).debug("来到....." + submit_url.split("\\?")[0]);
        pDialog.show();
        parseData.getMaterialType(uiHandler, submit_url);
    }

    /**
     * With loaded rows, only displayed rows without a uuid are new. With none (a new or copied
     * request), every displayed row is new, for example three picked rows on a blank request all
     * go to newRecords.
     */
    private void collectNewRecords() {
        // 新增的
        if (details.size() > 0) {
            for (MaterialDetailListModel dmd : displayList) {
                if (TextUtils.isEmpty(dmd.getUuid())) {
                    newRecords.add(dmd);
                }
            }
        } else {
            if (displayList.size() > 0) {
                newRecords.addAll(displayList);
            }
        }
    }

    /**
     * Copies ids, category, status, showFlow and reqid from the loaded model into the fields that
     * the buttons, the pickers and the submit read.
     */
    private void fillFromModel() {
        wbsId = detailModel.getWbs();
        projId = detailModel.getProj();

        cateCode = detailModel.getCatecode();

        status = detailModel.getStatus();

        // A request opened with isPsaNews whose document employee is not the current user becomes
        // "101", which refreshBottomButtons shows read-only with no buttons.
        if (getIntent() != null && getIntent().getBooleanExtra("isPsaNews", false)) {
            if (!UserManager.getInstance().isCurrentUser(detailModel.getDocemp())) {
                status = "101";
            }
        }


        showFlow = detailModel.getShowflow();
        reqId = detailModel.getReqid();
    }

    /**
     * Header part of the request. Both dates are normalised from the display format; a JSON error
     * is only printed, and the object is returned as built up to that point.
     */
    private JSONObject buildFormJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("reqid", reqId);
            jsonObject.put("docdate", DateUtil.normalizeDate(this, docDateView.getText().toString(), dateFormat));
            jsonObject.put("desc", notesEdit.getText().toString());
            //项目
            jsonObject.put("proj", projId);
            // With the task row hidden the project id is sent as the task, and the field keeps
            // that value afterwards.
            if (wbsLayout.getVisibility() == View.GONE) {
                wbsId = projId;
            }
            jsonObject.put("wbs", wbsId);
            jsonObject.put("catecode", cateCode);
            //需要日期
            jsonObject.put("requireddate", DateUtil.normalizeDate(this, requiredDateView.getText().toString(), dateFormat));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }



    /**
     * Formats today as yyyy-MM-dd and shows it in the user format as both the application date and
     * the needed-by date.
     */
    private void setDefaultDate() {

        //设置申请日期：可以选择
        java.util.Date time = new java.util.Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(time);
        Logger.getLogger(logTag).debug("date=" + date.length() + "dateformat=" + dateFormat);
        docDateView.setText(DateUtil.formatDate(this, date, dateFormat));
        //设置：需要日期：可以选择
        requiredDateView.setText(DateUtil.formatDate(this, date, dateFormat));
    }

    /**
     * Debounced like the other taps; the dialog starts at the given date and reports the pick to
     * onDateSelected.
     */
    private void showDatePicker(String data) {
        int currentClickTime = (int) System.currentTimeMillis();
        if (Math.abs(currentClickTime - lastClickTime) > 1000) {
            lastClickTime = currentClickTime;
            CalendarDialog dialog = new CalendarDialog(this, this, false);
            dialog.showDate(data);
            dialog.show();
        }
    }

    /**
     * An empty material_sign means no project and task have been stored yet, so the default is
     * fetched from the server; otherwise the stored pair is used.
     */
    private void initProjectSource() {
        if (TextUtils.isEmpty(materialPrefs.getString("material_sign", ""))) {
            loadProjWbs();
        } else { // 有保存的项目任务
            restoreSavedProject();
        }
    }

    /**
     * Locks or unlocks only the header inputs; rows and attachments are governed by the context
     * menu and the footer's visibility.
     */
    private void setFieldsEnabled(boolean enabled) {
        docDateView.setEnabled(enabled);
        projectView.setEnabled(enabled);
        categoryView.setEnabled(enabled);
        requiredDateView.setEnabled(enabled);
        notesEdit.setEnabled(enabled);
        wbsView.setEnabled(enabled);
    }

    /**
     * The greying rules depend on whether rows exist, so the colours are refreshed after each
     * append.
     */
    private void appendMaterials(List<MaterialDetailListModel> items) {
        displayList.addAll(items);
        detailAdapter.notifyDataSetInvalidated();
        refreshFieldColors();
    }

    private void openDatePicker(String data) {
        showDatePicker(DateUtil.normalizeDate(this, data, dateFormat));
    }

    /**
     * Copies each differing field from the edited row m into the displayed row at position. A
     * matcode change also carries over description, unit cost and unit. The change is then merged
     * into updatedRecords.
     */
    private void updateItem(MaterialDetailListModel m, int position) {
        MaterialDetailListModel detailModel = displayList.get(position);
        if (!detailModel.getRequireddate().equals(m.getRequireddate())) {
            dataChanged = true;
            detailModel.setRequireddate(m.getRequireddate());
        }

        if (!detailModel.getUseqty().equals(m.getUseqty())) {
            dataChanged = true;
            detailModel.setUseqty(m.getUseqty());
        }

        if (!detailModel.getNotes().equals(m.getNotes())) {
            dataChanged = true;
            detailModel.setNotes(m.getNotes());
        }

        if (!detailModel.getUseuser().equals(m.getUseuser())) {
            dataChanged = true;
            detailModel.setUseuser(m.getUseuser());
        }

        if (!detailModel.getUnitcost().equals(m.getUnitcost())) {
            dataChanged = true;
            detailModel.setUnitcost(m.getUnitcost());
        }

        if (!m.getAmount().equals(detailModel.getAmount())) {
            dataChanged = true;
            detailModel.setAmount(m.getAmount());
        }

        if (!detailModel.getUseuser().equals(m.getUseuser())) {
            dataChanged = true;
            detailModel.setUseuser(m.getUseuser());
        }
        if (!detailModel.getMatcode().equals(m.getMatcode())) {
            dataChanged = true;
            detailModel.setMatcode(m.getMatcode());
            detailModel.setMatdesc(m.getMatdesc());
            detailModel.setUnitcost(m.getUnitcost());
            detailModel.setUomdesc(m.getUomdesc());
            detailModel.setUom(m.getUom());
        }

        // m, the copy that came in the broadcast, is what goes into updatedRecords, not the
        // displayed row object.
        upsertWaitItem(m);
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Turns rows into JSON with commas stripped from money values. Rows without a uuid get their
     * amount recomputed: price "1,250.50" and quantity "2" give 2501.0, formatted to amountScale
     * decimals. Blank price counts as "0.00" and blank quantity as "1.00". A row that throws is
     * left out of the array.
     */
    private JSONArray buildRecordArray(List<MaterialDetailListModel> records) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < records.size(); i++) {
            try {
                JSONObject object = new JSONObject();
                object.put("uuid", records.get(i).getUuid());
                object.put("requireddate", records.get(i).getRequireddate());
                object.put("matcode", records.get(i).getMatcode());
                object.put("useqty", records.get(i).getUseqty());
                object.put("uom", records.get(i).getUom());
                object.put("notes", records.get(i).getNotes());
                object.put("paidqty", records.get(i).getPaidqty());
                object.put("useuser", records.get(i).getUseuser());
                object.put("unitcost", CommonUtils.removeCommas(records.get(i).getUnitcost()));
                object.put("percost", CommonUtils.removeCommas(records.get(i).getPercost()));
                object.put("catecode", records.get(i).getCatecode());
                String amount = records.get(i).getAmount();
                if (TextUtils.isEmpty(records.get(i).getUuid())) {
                    String price = records.get(i).getUnitcost();
                    String count = records.get(i).getUseqty();
                    if (TextUtils.isEmpty(price)) {
                        price = "0.00";
                    }

                    if (TextUtils.isEmpty(count)) {
                        count = "1.00";
                    }
                    double total = Double.parseDouble(count) * Double.parseDouble(CommonUtils.removeCommas(price));
                    amount = CommonUtils.formatDecimal(String.valueOf(total), Integer.valueOf(amountScale));
                }
                object.put("amount", CommonUtils.removeCommas(amount));
                array.put(object);
            } catch (Exception e) {
            }
        }
        return array;
    }

    /**
     * Announces under this class's simple name that the screen is closing, before finish or after
     * a successful reply.
     */
    private void broadcastClose() {
        Intent intent = new Intent();
        intent.setAction(MaterialDetailActivity.class.getSimpleName());
        this.sendBroadcast(intent);
    }

    /**
     * Stores the picked category and clears the red outline left by a failed check.
     */
    private void applyCategory(MterialTypeModel cateModel) {
        cateDesc = cateModel.getCatedesc();
        cateCode = cateModel.getCatecode();
        categoryView.setText(cateDesc);
        typeLayout.setBackgroundResource(R.color.White);
    }

    /**
     * A removed row that had a uuid must not also be sent as updated, so its pending update is
     * dropped; rows without a uuid need nothing, as new rows are recomputed from displayList on
     * every send.
     */
    private void removeWaitItem(int position) {
        MaterialDetailListModel detailModel = displayList.get(position);
        // 存在UUID
        if (!TextUtils.isEmpty(detailModel.getUuid())) {
            if (updatedRecords.size() > 0) {
                Iterator<MaterialDetailListModel> iter = updatedRecords.iterator();
                while (iter.hasNext()) {
                    MaterialDetailListModel uer = iter.next();
                    if (detailModel.getUuid().equals(uer.getUuid())) {
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * The current category code is passed along with the list; the choice returns with request
     * code 1332.
     */
    private void openTypeSelect(List<MterialTypeModel> model) {
        Intent intent = new Intent(MaterialDetailActivity.this, MaterialSelectTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) model);
        bundle.putString("types", cateCode);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1332);
    }

    // 查看物料使用详情
    private void openFillin(MaterialDetailListModel detailModel, int position) {
        // The fill-in screen reports back with _Updata or _Delete broadcasts carrying this
        // position, which oonReceive uses as the index into displayList.
        Intent fillIntent = new Intent(MaterialDetailActivity.this, MaterialFillinListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("materialdetaillistModel", detailModel);
        bundle.putInt("position", position);
        bundle.putString("status", status);
        bundle.putString("proj", projId);
        bundle.putString("wbs", wbsId);
        bundle.putString("category", cateCode);
        bundle.putStringArrayList("choosematcode", selectedMatcodes);
        fillIntent.putExtras(bundle);
        startActivity(fillIntent);
    }

    /**
     * Shows the project and task stored by applyProjTask for a new request.
     */
    private void restoreSavedProject() {
        projId = materialPrefs.getString("proj", "");
        projDesc = materialPrefs.getString("projdesc", "");
        wbsId = materialPrefs.getString("wbs", "");
        wbsDesc = materialPrefs.getString("wbsdesc", "");
        projectView.setText(projDesc);
        wbsView.setText(wbsDesc);
    }

    /**
     * Serialises removed rows as objects holding only their uuid; a row that throws is left out.
     */
    private JSONArray buildDeleteArray(List<MaterialDeleteListModel> records) {
        JSONArray deletedSecordArray = new JSONArray();
        for (int j = 0; j < records.size(); j++) {
            try {
                JSONObject object = new JSONObject();
                object.put("uuid", records.get(j).getUuid());
                deletedSecordArray.put(object);
            } catch (Exception e) {

            }
        }
        return deletedSecordArray;
    }

    /**
     * The label includes the task's path when it has one, for example path "P1/T1" and description
     * "T2" show as "P1/T1/T2".
     */
    private void applyWbs(Wbs wbsModel) {
        wbsId = wbsModel.getWbs();
        wbsDesc = wbsModel.getWbsdesc();
        if (TextUtils.isEmpty(wbsModel.getPath())) {
            wbsDesc = wbsModel.getWbsdesc();
        } else {
            wbsDesc = wbsModel.getPath() + "/" + wbsModel.getWbsdesc();
        }
        wbsView.setText(wbsDesc);
        wbsLayout.setBackgroundResource(R.color.White);
    }

    /**
     * The task is cleared only when the displayed project text changes. Picking the same project
     * again keeps the task; picking another clears both label and id so an old task cannot be sent
     * with the new project.
     */
    private void applyProject(Project project) {
        projDesc = project.getProjdesc();
        projId = project.getProj();
        wbsLayout.setBackgroundResource(R.color.White);
        projectLayout.setBackgroundResource(R.color.White);

        if (!projectView.getText().toString().equals(projDesc)) {
            wbsView.setText("");
            wbsId = "";
        }

        projectView.setText(projDesc);
    }

    /**
     * With a flow, the title bar's done text requests the approval trail for reqId (debounced);
     * without one, the entry is removed.
     */
    private void setDoneButton(boolean hasFlow) {
        if (hasFlow) {
            this.navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentClickTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentClickTime - lastClickTime) > 1000) {
                        lastClickTime = currentClickTime;
                        parseData.requestTrailData(uiHandler, reqId, MaterialDetailActivity.this);
                    }

                }
            });
        } else {
            this.navBarLayout.setDoneTextView(0, null);
        }
    }

    /**
     * Only rows with a uuid are tracked. If the uuid is already in updatedRecords, that entry
     * takes the new values field by field; otherwise m is added. Example: editing row A twice
     * leaves one entry for A holding the second edit.
     */
    private void upsertWaitItem(MaterialDetailListModel m) {
        // 仅计算被修改过的记录
        if (dataChanged) {
            // 待更新
            if (!TextUtils.isEmpty(m.getUuid())) {
                if (updatedRecords.size() > 0) {
                    for (MaterialDetailListModel dmd : updatedRecords) {
                        if (dmd.getUuid().equals(m.getUuid())) {
                            waitUpdated = true;
                            if (!dmd.getRequireddate().equals(m.getRequireddate())) {
                                dmd.setRequireddate(m.getRequireddate());
                            }

                            if (!dmd.getUseqty().equals(m.getUseqty())) {
                                dmd.setUseqty(m.getUseqty());
                            }

                            if (!dmd.getNotes().equals(m.getNotes())) {
                                dmd.setNotes(m.getNotes());
                            }

                            if (!dmd.getUseuser().equals(m.getUseuser())) {
                                dmd.setUseuser(m.getUseuser());
                            }

                            if (!dmd.getUnitcost().equals(m.getUnitcost())) {
                                dmd.setUnitcost(m.getUnitcost());
                            }

                            if (!m.getAmount().equals(dmd.getAmount())) {
                                dmd.setAmount(m.getAmount());
                            }
                            if (!dmd.getMatcode().equals(m.getMatcode())) {
                                dmd.setMatcode(m.getMatcode());
                                dmd.setMatdesc(m.getMatdesc());
                                dmd.setUnitcost(m.getUnitcost());
                                dmd.setUomdesc(m.getUomdesc());
                                dmd.setUom(m.getUom());
                            }

                            break;
                        }
                    }
                    if (!waitUpdated) {
                        updatedRecords.add(m);
                    } else {
                        waitUpdated = false;// 初始化标志
                    }
                } else {
                    updatedRecords.add(m);
                }
            }
            dataChanged = false;
        }
    }

    private void removeItem(int position) {
        // removeWaitItem reads the row at position, so it must run before the row is taken out of
        // displayList.
        removeWaitItem(position);
        displayList.remove(position);
        detailAdapter.notifyDataSetChanged();
        refreshFieldColors();
    }
}
