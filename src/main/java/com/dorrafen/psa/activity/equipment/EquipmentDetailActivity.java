/*
 * Lets the user create or edit one equipment-usage request: in "load" mode it fetches the record
 * by reqid and fills the form, in "newCreate" mode it seeds today's dates, a default project and
 * save/submit buttons. Picker screens for project, task, category, equipment and format are
 * started for a result, and onActivityResult writes their picks back into the code fields and the
 * shared TransferBean. Server replies reach the UI as uiHandler messages or through the
 * ResponseCallback methods. The record's status string rebuilds the bottom buttons and enables or
 * locks the fields, and save and submit send the same field set, submit adding an approver.
 */
package com.dorrafen.psa.activity.equipment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectProjectActivity;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.equipment.EquipUsageBean;
import com.dorrafen.psa.model.equipment.EquipmentCategoryBean;
import com.dorrafen.psa.model.equipment.EquipmentDefault_ProjectBean;
import com.dorrafen.psa.model.equipment.EquipmentDetailBean;
import com.dorrafen.psa.model.equipment.EquipmentNameBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.EquipmentList_ParseData;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, PwtController callback and upload response callback, so the
 * instance fields below are the one copy of form state that the pickers, the network handlers and
 * the two parameter builders all read and write.
 */
public class EquipmentDetailActivity extends BaseActivity implements View.OnClickListener, PwtController.PwtCallback, ResponseCallback {

    // 布局组件
    private TextView projectText, wbsText, docDateText, categoryText, equipmentNameText;
    /**
     * Date labels plus four time labels; the second pair (extraStart/extraEnd) is only shown for a
     * record that spans different start and end dates and does not repeat.
     */
    private TextView startDateText, endDateText, startTimeText, endTimeText, extraStartTimeText, extraEndTimeText;
    /**
     * hoursText holds the hours string returned by the format screen or the loaded record; save
     * and submit refuse to send while it is empty.
     */
    private TextView hoursText, uomText;
    private EditText quantityEdit, notesEdit, purposeEdit;
    /**
     * wbsRow is hidden when attendanceTaskEnabled is "0", and submit then uses that visibility
     * both to skip the task check and to send projectCode in place of wbsCode.
     */
    private LinearLayout checkRow, wbsRow, deviceRow, projectRow;
    private ImageView checkIcon;
    private ScrollView scrollView;

    // 底部按钮栏
    protected LinearLayout bottomButtons;
    /**
     * Buttons are added into bottomButtons through bottomBar; the ActionTag id given to each
     * button (1 submit, 2 delete, 4 unsubmit, 28 save) picks the branch in bottomButtonListener.
     */
    protected BottomButtonBar bottomBar;

    // 国际化标签
    private TextView dateLabel, typeLabel, nameLabel, fromLabel, toLabel;
    private TextView hoursLabel, quantityLabel, commentsLabel;
    private TextView projectLabel, wbsLabel;
    private TextView repeatLabel, purposeLabel, userNumsLabel;

    // 协作工具
    private MoreAttachLayoutUtils attachUtils;
    private PwtController approvalHelper;
    /**
     * Preference string read in initDate: "0" hides the task row, "1" makes save require a task;
     * any other value shows the row without making save require it.
     */
    private String attendanceTaskEnabled;
    private QianFenWeiEditText userNumsEdit;

    // 服务和数据
    private EquipmentList_ParseData parseData;
    /**
     * Carries category, equipment, dates, times and the repeat flag to and from the format screen;
     * restoreState replaces the whole object with the one that screen sends back.
     */
    private TransferBean transferBean;
    /**
     * savedHour is the last hours string from the format screen; dateFormat is the display pattern
     * read from the "config" preferences and handed to every DateUtil.formatDate call.
     */
    private String savedHour, dateFormat;
    /**
     * pickedMonth is zero-based as DatePicker expects; pickTarget picks which label onDateSet
     * redraws (0 start, 1 end, 2 document date); lastClickTime keeps the int-cast clock reading
     * used to drop taps that come within 1000 ms of the previous accepted one.
     */
    private int pickedYear = 0, pickedMonth = 0, pickedDay = 0, pickTarget = 0, lastClickTime = 0;
    /**
     * The codes start as empty strings so that requestNameList can URL-encode them and the
     * parameter builders can send them before anything is picked.
     */
    private String reqId, loadMode, docDate, projectDesc, wbsDesc, projectCode = "", wbsCode = "";
    /**
     * Dates are compact yyyyMMdd strings and times are digit strings whose first two characters
     * are the hour and next two the minute, shown as "HH:mm".
     */
    private String startDate = "", endDate = "", startTime = "", endTime = "";
    private String extraStartTime = "", extraEndTime = "";
    /**
     * recurring mirrors the repeat check box as "0" or "1"; approver is only non-empty during the
     * submit call made from the approver picker result.
     */
    private String categoryCode, status, recurring = "0", equipmentCode, approver = "";
    /**
     * Trail visibility flag: "0" removes the trail action from the nav bar, any other value shows
     * it.
     */
    private String showFlow;
    private String purposeValue = "", userNumsValue = "";

    // 数据列表
    private List<EquipmentDetailBean> detailList;
    private List<EquipUsageBean> equipUsageList;
    private List<EquipmentCategoryBean> categoryList;
    private List<EquipmentNameBean> equipmentNameList;
    /**
     * selectedNameIndex is the chosen equipment's position in equipmentNameList and is passed to
     * the format screen; pageStart and pageLimit go out as start and limit, so one name request
     * asks for up to 100 entries from offset 0.
     */
    private int selectedNameIndex, pageStart = 0, pageLimit = 100;
    /**
     * Set from the "MqttMsg" extra; when true every exit goes through mqttBackBtn instead of
     * finish, and a loaded record is not copied into transferBean.
     */
    private boolean fromMqtt;

    /**
     * ActionTag id of the last bottom button pressed, -1 before any press; onFailure2 opens the
     * approver picker only while this is 1, the submit button.
     */
    private int pendingAction = -1;


    /**
     * Receives results posted by EquipmentList_ParseData and loadDetail, so UI changes happen on
     * the handler's thread; messages that arrive after the activity started finishing are dropped
     * so no dialog or screen is opened on a closing window.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (isFinishing()) {
                return;
            }
            switch (msg.what) {

                // Category list arrived: it is kept in categoryList and the category picker is
                // started with the current code so that entry can be shown as chosen; its pick
                // comes back under request code 263.
                case 1433: {

                    dismissDialog();

                    if (msg.obj != null) {
                        categoryList = (List<EquipmentCategoryBean>) msg.obj;
                        Intent intent = new Intent(EquipmentDetailActivity.this, Equip_Type_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) categoryList);
                        bundle.putString("catecode", categoryCode);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 263);
                    }
                }
                break;

                // Equipment list arrived: it is kept because onActivityResult for 264 and
                // buildFormatIntent later index into equipmentNameList with the picker's position;
                // the pick returns under 264.
                case 1537: {
                    dismissDialog();
                    if (msg.obj != null) {
                        equipmentNameList = (List<EquipmentNameBean>) msg.obj;
                        Intent intent1 = new Intent(EquipmentDetailActivity.this, Equip_Name_Activity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) equipmentNameList);
                        bundle1.putString("eqpcode", equipmentCode);
                        intent1.putExtras(bundle1);
                        startActivityForResult(intent1, 264);
                    }
                }
                break;

                // Loaded record: fillTransfer is skipped for MQTT-opened screens, so transferBean
                // then stays as initServices created it, while fillForm always redraws the form
                // from the first entry.
                case 1429: {

                    dismissDialog();

                    if (msg.obj != null) {
                        detailList = (List<EquipmentDetailBean>) msg.obj;
                        if (!fromMqtt) {
                            fillTransfer(detailList);
                        }
                        fillForm(detailList);
                    }
                }
                break;
                // Default project: only the first entry is used, null codes become "" so later
                // encoding and comparisons never meet null, and an empty list leaves the form
                // unchanged.
                case 1177: {
                    dismissDialog();
                    if (msg.obj != null) {

                        List<EquipmentDefault_ProjectBean> list = (List<EquipmentDefault_ProjectBean>) msg.obj;
                        if (list.size() > 0) {
                            projectCode = list.get(0).getProj() == null ? "" : list.get(0).getProj();
                            projectDesc = list.get(0).getProjdesc();
                            wbsCode = list.get(0).getWbs() == null ? "" : list.get(0).getWbs();
                            wbsDesc = list.get(0).getWbsdesc();
                            projectText.setText(projectDesc);
                            wbsText.setText(wbsDesc);
                        }
                    }
                }

                break;
                // Approval trail rows for the trail action set in setTrailButton, shown in a
                // dialog.
                case 1028: {
                    dismissDialog();
                    if (msg.obj != null) {
                        List obj = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(obj, EquipmentDetailActivity.this);
                    }
                }
                break;

                // These failure codes share one error dialog: the server's description when a
                // FailureMsgBean is attached, otherwise the generic system-exception text; an
                // exception while showing it is swallowed.
                case 1430:
                case 1540:
                case 1568:
                case 1576:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(EquipmentDetailActivity.this, R.string.error, failureMsgBean.getDesc(), R.string.ok, null, false);
                        } else {
                            DialogHelper.getInstance().showListDialog(EquipmentDetailActivity.this, R.string.error, EquipmentDetailActivity.this.getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception ee) {
                    }
                    break;
                // Same dialog as above, but nothing is shown when no FailureMsgBean is attached.
                case 1352:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(EquipmentDetailActivity.this, R.string.error, failureMsgBean.getDesc(), R.string.ok, null, false);
                        }
                    } catch (Exception ee) {
                    }
                    break;
                // Listeners of "refresh_equip" are told to reload before the screen closes; an
                // MQTT-opened screen leaves through mqttBackBtn without that broadcast.
                case 1561:
                    dismissDialog();
                    if (fromMqtt) {
                        mqttBackBtn(EquipmentDetailActivity.this);
                    } else {
                        sendRefreshBroadcast();
                        EquipmentDetailActivity.this.finish();
                    }
                    break;
                // Posted by onResult with the first parsed document. Only a status other than "0"
                // changes the screen: in automatic mode the project is cached under "10",
                // listeners refresh, and a copy goes to applyStatus to rebuild the buttons;
                // because status is not "0" inside this branch, the fields end up locked.
                case 1556:
                    dismissDialog();
                    if (msg.obj != null) {
                        LoanDocListModel listbean = (LoanDocListModel) msg.obj;
                        status = listbean.getStatus();
                        showFlow = listbean.getShowflow();
                        reqId = listbean.getReqid();
                        if (!"0".equals(status)) {
                            if (approvalHelper.isAutoMode()) {
                                approvalHelper.cacheProject("10", projectCode, wbsCode);
                            }
                            sendRefreshBroadcast();
                            dismissDialog();
                            LoanDocListModel model = new LoanDocListModel();
                            model.setReqid(reqId);
                            model.setStatus(status);
                            model.setShowflow(showFlow);
                            applyStatus(model);
                            if (status.equals("0")) {
                                // 可编辑状态
                                setEditable(true);
                            } else {
                                setEditable(false);
                            }
                        }
                    }
                    break;
                // Posted by onFailure2 for reply status "6": the project is cached in automatic
                // mode, listeners refresh, applyStatus rebuilds the bar, and the status it stored
                // decides editability, "0" keeping fields editable and anything else locking them.
                case 1431:
                    if (approvalHelper.isAutoMode()) {
                        approvalHelper.cacheProject("10", projectCode, wbsCode);
                    }
                    sendRefreshBroadcast();
                    dismissDialog();
                    if (msg.obj != null) {
                        LoanDocListModel listbean = (LoanDocListModel) msg.obj;
                        applyStatus(listbean);
                        if (status.equals("0")) {
                            // 可编辑状态
                            setEditable(true);
                        } else {
                            setEditable(false);
                        }
                    }
                    break;
                // status becomes "1" and the fields are locked before the screen is left, after
                // caching the project in automatic mode.
                case 1539:
                    if (approvalHelper.isAutoMode()) {
                        approvalHelper.cacheProject("10", projectCode, wbsCode);
                    }
                    status = "1";
                    setEditable(false);
                    if (fromMqtt) {
                        mqttBackBtn(EquipmentDetailActivity.this);
                    } else {
                        sendRefreshBroadcast();
                        finish();
                    }
                    break;
                // status goes back to "0" and the record is fetched again, so fillForm rebuilds
                // buttons and fields from the server copy.
                case 1575:
                    dismissDialog();
                    status = "0";
                    sendRefreshBroadcast();
                    // 刷新详情页面
                    loadDetail();
                    break;
                // Project list arrived: SelectProjectActivity is started with the current code,
                // and its pick comes back under 259, the same code the project search row uses.
                case 1351:
                    dismissDialog();
                    if (msg.obj != null) {
                        List<Project> projects = (List<Project>) msg.obj;
                        Intent intent = new Intent(EquipmentDetailActivity.this, SelectProjectActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) projects);
                        bundle.putString("projs", projectCode);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 259);
                    }
                    break;
                // Error text delivered as a plain string in obj.
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String messageFrom = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(EquipmentDetailActivity.this, R.string.error, messageFrom, R.string.ok, null, false);
                        }
                    } catch (Exception ee) {
                    }
                    break;
                // Error delivered as a string resource id in arg1 rather than in obj.
                case 1285: {
                    dismissDialog();
                    try {
                        int messageFrom = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(EquipmentDetailActivity.this, R.string.error, messageFrom, R.string.ok);
                    } catch (Exception ee) {
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取意图传递过来的上一个界面的数据
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        reqId = extras.getString("reqid");
        loadMode = extras.getString("load");
        fromMqtt = extras.getBoolean("MqttMsg");
    }

    /**
     * Needs the label views already bound, which is why findViewById calls it last; each text
     * comes from the ResourceCache localized strings.
     */
    private void initResCache() {
        repeatLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.device_repeat));
        dateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.requestDate));
        typeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.type));
        nameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.device));
        fromLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.leave_from));
        toLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.leave_to));
        hoursLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Hours_Amount));
        quantityLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.device_quantity));
        commentsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
        purposeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.purpose));
        userNumsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.usernums));
        notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));

    }

    /**
     * Registers this activity as the click handler for the picker fields and for the device and
     * project rows; onClick tells them apart by view id.
     */
    private void setListener() {
        wbsText.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        equipmentNameText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        extraStartTimeText.setOnClickListener(this);
        extraEndTimeText.setOnClickListener(this);
        hoursText.setOnClickListener(this);
        quantityEdit.setOnClickListener(this);
        deviceRow.setOnClickListener(this);
        projectRow.setOnClickListener(this);
    }

    @Override
    protected void Destroy() {
        // 取消对话框和加载动画
        dismissDialog();
    }

    /**
     * Binding order matters: the label views must exist before initResCache runs at the end, and
     * the attachment area gets its initial mode here before any record is loaded.
     */
    @Override
    protected void findViewById() {
        projectText = (TextView) findViewById(R.id.tv_project);
        wbsText = (TextView) findViewById(R.id.tv_wbs);
        docDateText = (TextView) findViewById(R.id.tv_date);
        categoryText = (TextView) findViewById(R.id.tv_type);
        equipmentNameText = (TextView) findViewById(R.id.tv_device_name);
        checkRow = (LinearLayout) findViewById(R.id.lv_check);
        checkIcon = (ImageView) findViewById(R.id.ig_check);
        startDateText = (TextView) findViewById(R.id.tv_sdate);
        endDateText = (TextView) findViewById(R.id.tv_edate);
        startTimeText = (TextView) findViewById(R.id.tv_btime);
        endTimeText = (TextView) findViewById(R.id.tv_etime);
        extraStartTimeText = (TextView) findViewById(R.id.tv_Bbtime);
        extraEndTimeText = (TextView) findViewById(R.id.tv_Eetime);
        notesEdit = (EditText) findViewById(R.id.et_nt_content);
        hoursText = (TextView) findViewById(R.id.tv_hour);
        quantityEdit = (EditText) findViewById(R.id.tv_count);
        wbsRow = (LinearLayout) findViewById(R.id.lv_linearchildsnine);
        uomText = (TextView) findViewById(R.id.tv_umodesc);
        deviceRow = (LinearLayout) findViewById(R.id.lv_linearchildfive);
        scrollView = (ScrollView) findViewById(R.id.lv_scroll);
        scrollView.smoothScrollTo(0, 20);
        projectRow = (LinearLayout) findViewById(R.id.lv_linearchildseight);
        bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtons.setVisibility(View.VISIBLE);
        dateLabel = (TextView) findViewById(R.id.tv_date_equ);
        typeLabel = (TextView) findViewById(R.id.tv_type_equ);
        nameLabel = (TextView) findViewById(R.id.tv_name_equ);
        fromLabel = (TextView) findViewById(R.id.tv_from_equ);
        toLabel = (TextView) findViewById(R.id.tv_to_equ);
        hoursLabel = (TextView) findViewById(R.id.tv_expect_equ);
        quantityLabel = (TextView) findViewById(R.id.tv_device_equ);
        commentsLabel = (TextView) findViewById(R.id.tv_comments_equ);
        projectLabel = (TextView) findViewById(R.id.tv_show_project);
        wbsLabel = (TextView) findViewById(R.id.tv_show_wbs);
        repeatLabel = (TextView) findViewById(R.id.tv_repeat);
        purposeLabel = (TextView) findViewById(R.id.tv_purpose);
        purposeEdit = (EditText) findViewById(R.id.et_purpose);
        userNumsLabel = (TextView) findViewById(R.id.tv_usernums);
        userNumsEdit = (QianFenWeiEditText) findViewById(R.id.et_usernums);
        userNumsEdit.setQianFenWei_Dnum(this, "2");

        // 附件
        attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts the attachment area with status "0" and no list; fillForm later replaces both
        // with the loaded record's status and attachments.
        attachUtils.setAttachList("0", (List) null);
        initResCache();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.equipment_detail_layout;
    }

    /**
     * Order matters: approvalHelper and bottomBar must exist before the loadMode branches add
     * buttons, initServices must create parseData, transferBean and the default dates before any
     * request can post a result, and getIntentData must run before loadMode is tested.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        attendanceTaskEnabled = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask",
                Context.MODE_MULTI_PROCESS);

        approvalHelper = new PwtController(this);
        bottomBar = new BottomButtonBar(this, bottomButtons);
        // 返回按钮
        setupHomeIcon();

        initTitleLabels();
        initServices();
        setListener();
        getIntentData();
        // "load" fetches the record and its buttons come from setButtonsByStatus; any other mode
        // than the two tested here leaves the default form with no buttons added.
        if ("load".equals(loadMode)) {
            loadDetail();
        } else if ("newCreate".equals(loadMode)) {
            // In automatic mode PwtController supplies the project through onModelReady; otherwise
            // the server's default project arrives as message 1177.
            if (approvalHelper.isAutoMode()) {
                approvalHelper.validateProject("10");
            } else {
                requestDefaultProject();
            }
            // New records get save (id 28) and submit (id 1); delete and unsubmit only appear once
            // a status is known.
            bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
        }
        bottomBar.setButtonClickListener(bottomButtonListener);
        // The task row is hidden only when the preference is exactly "0"; a missing value keeps it
        // shown.
        if (TextUtils.equals("0", attendanceTaskEnabled)) {
            wbsRow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        navBarLayout = titleLayout;
        navBarLayout.setTitle(R.string.equipment_use);

        navBarLayout.setHomeAsUp(this);
        createProgressDialog(this);
    }

    /**
     * Dispatches picker results by request code; for a handled code a null data returns early,
     * which also skips the attachment check after the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // 提交
            case 1: {
                // Approver picked after the server asked for one: submit runs again with that
                // approver, then approver is cleared so a later plain submit sends an empty
                // "nextapp".
                if (data == null) {
                    return;
                }
                AppgrousModel  bean = (AppgrousModel) data.getExtras().getSerializable("approverInfo");
                approver = bean.getApprover() == null ? "" : bean.getApprover();
                submit();
                approver = "";
            }
            break;
            // 选择项目
            case 259: {
                if (data == null) {
                    return;
                }
                // The picked Project is read from the extras twice, once for its description and
                // once for its code.
                projectDesc = ((Project) data.getExtras().getSerializable("project")).getProjdesc();
                projectCode = ((Project) data.getExtras().getSerializable("project")).getProj();
                projectText.setText(projectDesc);
                // A new project invalidates the WBS, so both the shown text and wbsCode are
                // cleared until a task is picked again.
                wbsCode = "";
                wbsText.setText("");
                // Resetting the background removes the red stroke that validation put on the
                // field.
                projectText.setBackgroundResource(R.color.white);
            }
            break;
            case 260: {
                if (data == null) {
                    return;
                }
                // The task text is the path joined to the description with "/", e.g. path "A/B"
                // and description "C" give "A/B/C"; with no path only the description is shown.
                Wbs wbs = (Wbs) data.getExtras().getSerializable("data");
                wbsCode = wbs.getWbs();
                if (TextUtils.isEmpty(wbs.getPath())) {
                    wbsDesc = wbs.getWbsdesc();
                } else {
                    wbsDesc = wbs.getPath() + "/" + wbs.getWbsdesc();
                }
                wbsText.setText(wbsDesc);
                wbsText.setBackgroundResource(R.color.white);
            }
            break;
            // 选择类型
            case 263: {
                if (data == null) {
                    return;
                }
                // Picking a category clears the equipment code and name, because the equipment
                // list depends on the category; a null bean still clears the red stroke.
                EquipmentCategoryBean bean = (EquipmentCategoryBean) data.getExtras().getParcelable("EquipmentCategoryBean");
                if (bean != null) {
                    categoryCode = bean.getCatecode();
                    categoryText.setText(bean.getCatedesc());
                    equipmentCode = "";
                    equipmentNameText.setText("");
                }
                categoryText.setBackgroundResource(R.color.white);
            }
            break;
            // 选择设备名称
            case 264: {
                if (data == null) {
                    return;
                }
                // Times and the usage list are reset only when a different equipment code is
                // picked, so re-picking the same device keeps its schedule; the unit comes from
                // equipmentNameList at the picker's position, which must be the list sent to the
                // picker.
                EquipmentNameBean bean = (EquipmentNameBean) data.getExtras().getParcelable("EquipmentNameBean");
                if (bean != null) {
                    if (!bean.getEqpcode().equals(equipmentCode)) {
                        EquipmentList_ParseData.getInstance().clearRecordDateAndTime(transferBean);
                        resetTimes();
                        if (equipUsageList != null && equipUsageList.size() > 0) {
                            equipUsageList.clear();
                        }
                    }
                    equipmentCode = bean.getEqpcode();
                    equipmentNameText.setText(bean.getEqpdesc());
                    equipmentNameText.setBackgroundResource(R.color.white);
                    selectedNameIndex = data.getExtras().getInt("devicename_position");
                    uomText.setText(equipmentNameList.get(selectedNameIndex).getUom());

                    // 进入公式界面
                    Intent intent = buildFormatIntent(selectedNameIndex);
                    startActivityForResult(intent, 261);
                }
            }
            break;
            case 261: {
                if (data == null) {
                    return;
                }
                // restoreState replaces transferBean and the usage list first, so applyTransfer
                // redraws from the values the format screen returned.
                restoreState(data.getExtras());
                applyTransfer(transferBean);

            }
            break;
            default:
                break;
        }
        // Attachment results come under 160, which has no case above, so they reach this check
        // even when data is null.
        if (requestCode == 160) {
            attachUtils.handleResult(data);
        }
    }

    @Override
    public void onClick(View view) {

        // Time, hours and device-row taps all open the format screen, and only once both a
        // category and an equipment are shown.
        switch (view.getId()) {

            case R.id.tv_btime:
            case R.id.tv_etime:
            case R.id.tv_Bbtime:
            case R.id.tv_Eetime:
            case R.id.tv_hour: {
                if (!TextUtils.isEmpty(categoryText.getText().toString().trim()) && !TextUtils.isEmpty(equipmentNameText.getText().toString().trim())) {
                    // Realigns selectedNameIndex with equipmentCode when a name list is loaded;
                    // with no list or no match the previous index is kept.
                    findSelectedNameIndex();

                    Intent intent = buildFormatIntent(selectedNameIndex);
                    startActivityForResult(intent, 261);
                }
            }
            break;
            case R.id.tv_date:
                // The picker is seeded from docDate, and taps within 1000 ms of the previous
                // accepted tap are ignored; the picked value lands in dateSetListener with
                // pickTarget 2.
                pickTarget = 2;
                parseDateParts(docDate, 0);
                int nowDate = (int) System.currentTimeMillis();
                if (Math.abs(nowDate - lastClickTime) > 1000) {
                    lastClickTime = nowDate;
                    DatePickerDialog dateDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, dateSetListener, pickedYear, pickedMonth, pickedDay);

                    dateDialog.show();
                }
                break;
            case R.id.tv_type:
                // A category cannot be chosen before a project; the empty project field gets a red
                // stroke and no request is made.
                if (TextUtils.isEmpty(projectText.getText().toString())) {
                    projectText.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
                // 选择类型
                requestTypeList();
                break;
            case R.id.tv_device_name:
                // Equipment names depend on project and category, so both must be shown before the
                // name list is requested.
                if (TextUtils.isEmpty(projectText.getText().toString())) {
                    projectText.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
                if (TextUtils.isEmpty(categoryText.getText().toString())) {
                    categoryText.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
                // 选择设备名称
                requestNameList();
                break;
            case R.id.lv_linearchildfive:
                // Same entry to the format screen as the time fields, from the whole device row.
                if (!TextUtils.isEmpty(categoryText.getText().toString().trim()) && !TextUtils.isEmpty(equipmentNameText.getText().toString().trim())) {
                    findSelectedNameIndex();
                    Intent intent = buildFormatIntent(selectedNameIndex);
                    startActivityForResult(intent, 261);
                }
                break;
            case R.id.lv_linearchildseight: {
                // 选择项目
                Intent projIntent = new Intent(this, ProjectSearchActivity.class);
                projIntent.putExtra("UriType", "eqp");
                startActivityForResult(projIntent, 259);

            }
            break;
            case R.id.tv_wbs: {
                // The task picker needs a project; it gets the current wbsCode and projectCode and
                // answers under 260.
                if (TextUtils.isEmpty(projectText.getText().toString())) {
                    projectText.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
                FindTaskActvitiy.start(this, FindTaskActvitiy.equipmentType, wbsCode, projectCode, 260);
            }
            break;

            default:
                break;

        }
    }


    /**
     * Stores the picked parts; for target 2 docDate becomes yyyyMMdd, adding 1 to the zero-based
     * month, so month 2 and day 5 give "0305" after the year.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
            pickedYear = year;
            pickedMonth = month;
            pickedDay = dayOfMonth;
            if (pickTarget == 2) {
                docDate = String.valueOf(pickedYear) + formatTwoDigits(pickedMonth + 1) + formatTwoDigits(pickedDay);
            }
            // An exception while redrawing the label is swallowed, leaving the old text on screen
            // while the picked values stay stored.
            try {
                setDateLabel(pickTarget);
            } catch (Exception e) {

            }
        }
    };

    /**
     * pendingAction is set before the switch so onFailure2 can tell whether a reply belongs to
     * submit; submit, delete and unsubmit share lastClickTime with the date picker for the 1000 ms
     * tap filter, while save has no filter.
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ActionTag tag = (ActionTag) v.getTag();
            pendingAction = tag.getId();
            switch (tag.getId()) {
                case 1: {
                    int nowTime = (int) System.currentTimeMillis();
                    if (Math.abs(nowTime - lastClickTime) > 1000) {
                        lastClickTime = nowTime;
                        submit();
                    }
                }
                break;
                case 2: {
                    int delTime = (int) System.currentTimeMillis();
                    if (Math.abs(delTime - lastClickTime) > 1000) {
                        lastClickTime = delTime;
                        // Delete asks for confirmation first; only the confirm button sends the
                        // request.
                        DialogHelper.getInstance().showOkCancelDialog(EquipmentDetailActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestDelete();
                            }
                        }, false);

                    }
                }
                break;
                case 4: {
                    int backTime = (int) System.currentTimeMillis();
                    if (Math.abs(backTime - lastClickTime) > 1000) {
                        lastClickTime = backTime;
                        requestUnsubmit();
                    }
                }
                break;
                case 28: {
                    save();
                }
                break;
            }

        }
    };

    /**
     * Back key leaves through mqttBackBtn for MQTT-opened screens and through finish otherwise.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode为物理键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                finish();
            }
        }
        return false;
    }


    /**
     * Request 100 opens the attachment chooser on grant; on denial the toast appears only when the
     * first permission is write storage, with null arrays or elements treated as "".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachUtils.openAttach(EquipmentDetailActivity.this);
            } else {
                String permission = permissions == null ? "" : permissions.length > 0 ? permissions[0] == null ? "" : permissions[0] : "";
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Listens for the same "refresh_equip" action this screen broadcasts; oonReceive has no body,
     * so receiving it changes nothing here.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("refresh_equip");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }


    /**
     * Like the other set* helpers below, reads only the first detail entry, so the list must not
     * be empty.
     */
    private void setEquipmentName(List<EquipmentDetailBean> detail) {
        String equipmentName = detail.get(0).getEqpdesc();
        equipmentNameText.setText(equipmentName);
    }

    private void setCategory(List<EquipmentDetailBean> detail) {
        categoryText.setText(detail.get(0).getCatedesc());

    }

    /**
     * Null codes become "" so later URL encoding and the save fallback to projectCode see a
     * string.
     */
    private void setProject(List<EquipmentDetailBean> detail) {
        projectText.setText(detail.get(0).getProjdesc());
        wbsText.setText(detail.get(0).getWbsdesc());
        projectCode = detail.get(0).getProj() == null ? "" : detail.get(0).getProj();
        wbsCode = detail.get(0).getWbs() == null ? "" : detail.get(0).getWbs();

    }

    /**
     * Fills the form from the first entry. When opened with "isPsaNews" for a document of another
     * employee, status is forced to "2", so setButtonsByStatus hides the bar and locks the fields;
     * setIdentifiers must run first because the status "0" buttons need reqId, and the attachment
     * area gets the final status last.
     */
    private void fillForm(List<EquipmentDetailBean> detail) {

        if (detail.size() > 0 && detail != null) {

            status = detail.get(0).getStatus();
            if (getIntent() != null && getIntent().getBooleanExtra("isPsaNews", false)) {
                if (!UserManager.getInstance().isCurrentUser(detail.get(0).getDocemp())) {
                    status = "2";
                }
            }
            setIdentifiers(detail);
            setDocDate(detail);
            setProject(detail);
            setCategory(detail);
            setEquipmentName(detail);
            setRecurring(detail);
            setDateTimes(detail);
            hoursText.setText(detail.get(0).getHours());
            quantityEdit.setText(CommonUtils.formatDecimal(detail.get(0).getQuantity(), 2));
            uomText.setText(detail.get(0).getUomdesc());
            notesEdit.setText(detail.get(0).getNotes());
            purposeValue = detail.get(0).getPurpose();
            userNumsValue = detail.get(0).getUsernums();
            purposeEdit.setText(purposeValue);
            userNumsEdit.setText(userNumsValue);
            setButtonsByStatus(detail);
            setTrailButton(detail.get(0).getShowflow());
            attachUtils.setAttachList(status, detail.get(0).getAttach());
        }
    }

    /**
     * 刷新
     */
    private void sendRefreshBroadcast() {
        Intent mIntent = new Intent();
        mIntent.setAction("refresh_equip");
        this.sendBroadcast(mIntent);
    }

    /**
     * Delete sends the session token and the current reqId; requestDelete also puts the token in
     * the URL.
     */
    private RequestParams buildDeleteParams(Map<String, String> login) {
        RequestParams params = new RequestParams();
        params.put("token", login.get("token"));
        params.put("reqid", reqId);
        return params;
    }

    /**
     * 初始化主界面的导航栏
     */
    private void setupHomeIcon() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMqtt) {
                    mqttBackBtn(EquipmentDetailActivity.this);
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * Copies the first entry into transferBean for the format screen; a same-day record reuses
     * btime and etime as the second-day times so all four times are always filled.
     */
    private void fillTransfer(List<EquipmentDetailBean> detail) {
        transferBean.setRecurring(detail.get(0).getRecurring());
        transferBean.setSdate(detail.get(0).getSdate());
        transferBean.setBtime(detail.get(0).getBtime());
        transferBean.setEtime(detail.get(0).getEtime());
        transferBean.setEdate(detail.get(0).getEdate());
        if (detail.get(0).getSdate().equals(detail.get(0).getEdate())) {
            transferBean.setEbtime(detail.get(0).getBtime());
            transferBean.setEetime(detail.get(0).getEtime());
        } else {
            transferBean.setEbtime(detail.get(0).getEbtime());
            transferBean.setEetime(detail.get(0).getEetime());
        }
        transferBean.setEqpcode(detail.get(0).getEqpcode());
        transferBean.setEqpdesc(detail.get(0).getEqpdesc());
        transferBean.setCatecode(detail.get(0).getCatecode());
        transferBean.setCatedesc(detail.get(0).getCatedesc());
        // Reads status from detailList, which is the same list passed in by the handler.
        status = detailList.get(0).getStatus();
    }

    /**
     * Redraws the form from a TransferBean; the repeat flag is read from the transferBean field
     * and the rest from the parameter, which is that same object in the only caller.
     */
    private void applyTransfer(TransferBean transfer) {

        if (null != transfer) {
            if (!TextUtils.isEmpty(transferBean.getRecurring())) {
                String isSelected = transferBean.getRecurring();
                if ("0".equals(isSelected)) {
                    recurring = "0";
                    checkIcon.setImageResource(R.drawable.check_box_unselected);
                } else {
                    recurring = "1";
                    checkIcon.setImageResource(R.drawable.check_box_selected);
                }
            }
            if (!TextUtils.isEmpty(transfer.getCatedesc())) {
                categoryText.setText(transfer.getCatedesc());
                categoryCode = transfer.getCatecode();
            }
            if (!TextUtils.isEmpty(transfer.getEqpdesc())) {
                equipmentNameText.setText(transfer.getEqpdesc());
                equipmentCode = transferBean.getEqpcode();
            }

            if (!TextUtils.isEmpty(transfer.getSdate()) && !TextUtils.isEmpty(transfer.getEdate())) {

                // The date whose dash-free form is the smaller number becomes startDate and the
                // other endDate, so reversed dates are swapped; both strings must be numeric once
                // dashes are removed.
                startDate = removeDashes(Integer.valueOf(removeDashes(transfer.getSdate())) > Integer.valueOf(removeDashes(transfer.getEdate())) ? transfer.getEdate()
                        : transfer.getSdate());

                endDate = removeDashes(Integer.valueOf(removeDashes(transfer.getSdate())) > Integer.valueOf(removeDashes(transfer.getEdate())) ? transfer.getSdate()
                        : transfer.getEdate());

                // Equal dates use the single-day range, different dates the two-day range.
                if (startDate.equals(endDate)) {
                    setTimeRange(transfer);
                } else if (!startDate.equals(endDate)) {
                    setTimeRangeFromTransfer(transfer);
                }
                startDateText.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, startDate), dateFormat));
                endDateText.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, endDate), dateFormat));
            }
        }
    }

    /**
     * Replaces the usage list and transferBean with what the format screen returned; an empty hour
     * string keeps the hours already shown.
     */
    private void restoreState(Bundle bundle) {
        equipUsageList = bundle.getParcelableArrayList("equip_list");
        transferBean = (TransferBean) bundle.getParcelable("transfer");
        savedHour = bundle.getString("hour");
        if (!TextUtils.isEmpty(savedHour)) {
            hoursText.setText(savedHour);
        }
    }

    /**
     * Sends the literal "newCreate" in place of status for new records, and syncs the current
     * category and equipment into transferBean before it is parcelled so the format screen sees
     * the latest picks; the two lists are attached only when non-empty.
     */
    private Intent buildFormatIntent(int nameIndex) {
        Intent intent = new Intent(this, EquipmentFormatActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("load", loadMode);
        bundle.putInt("devicename_position", nameIndex);
        bundle.putString("todate", startDate);
        if ("newCreate".equals(loadMode)) {
            bundle.putString("status", "newCreate");
        } else {
            bundle.putString("status", status);
        }
        if (transferBean != null) {

            transferBean.setCatecode(categoryCode);
            transferBean.setCatedesc(categoryText.getText().toString().trim());
            transferBean.setEqpcode(equipmentCode);
            transferBean.setEqpdesc(equipmentNameText.getText().toString().trim());
            bundle.putParcelable("transfer", transferBean);
        }
        if (equipUsageList != null && equipUsageList.size() > 0) {
            bundle.putParcelableArrayList("equip_list", (ArrayList<? extends Parcelable>) equipUsageList);
        }
        if (equipmentNameList != null && equipmentNameList.size() > 0) {
            bundle.putParcelableArrayList("name_list", (ArrayList<? extends Parcelable>) equipmentNameList);
        }

        intent.putExtras(bundle);
        return intent;
    }

    /**
     * which 0 redraws the start date, 1 the end date, 2 the document date; any other value changes
     * nothing.
     */
    private void setDateLabel(int which) {
        if (which == 0) {
            startDateText.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, startDate), dateFormat));
        } else if (which == 1) {
            endDateText.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, endDate), dateFormat));
        } else if (which == 2) {
            docDateText.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, docDate), dateFormat));
        }

    }

    /**
     * Splits on "-" and joins the pieces, so "YYYY-MM-DD" becomes "YYYYMMDD"; null, empty or
     * dash-free input comes back unchanged.
     */
    private String removeDashes(String docDate) {
        if (TextUtils.isEmpty(docDate)) {
            return docDate;
        } else if (docDate.contains("-")) {
            String[] columnDocdate = docDate.split("\\-");
            String multiTransfer2 = "";
            for (int i = 0; i < columnDocdate.length; i++) {
                multiTransfer2 += columnDocdate[i];
            }
            return multiTransfer2;
        } else {
            return docDate;
        }
    }

    /**
     * Checks fields in order and stops at the first failure, marking it with a red stroke or, for
     * empty hours, an error dialog; the task is required only when the preference is "1". New
     * attachment files go in the "photo" part and the reply returns through this activity's
     * ResponseCallback methods.
     */
    private void save() {
        if (TextUtils.isEmpty(projectText.getText().toString())) {
            projectText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        if (TextUtils.equals("1", attendanceTaskEnabled)) {
            if (TextUtils.isEmpty(wbsText.getText().toString())) {
                wbsText.setBackgroundResource(R.drawable.read_stroke);
                return;
            }
        }
        if (TextUtils.isEmpty(categoryText.getText().toString())) {
            categoryText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        if (TextUtils.isEmpty(equipmentNameText.getText().toString())) {
            equipmentNameText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        // The highlighter is bound to the notes field before the check, on every save attempt.
        new EmptyFieldHighlighter().bind(notesEdit, R.drawable.shape2);
        if (TextUtils.isEmpty(notesEdit.getText().toString())) {
            notesEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        if (TextUtils.isEmpty(hoursText.getText().toString())) {
            DialogHelper.getInstance().showListDialog(EquipmentDetailActivity.this, R.string.error,
                    EquipmentDetailActivity.this.getResources().getString(R.string.device_select), R.string.ok, null,
                    false);
            return;
        }

        ArrayList<File> addAttachList = attachUtils.getAddAttachList();
        LinkedHashMap<String, String> params = buildSaveParams();


        ApiRequestSender sender = ApiRequestSender.getInstance();
        String url = EquipmentList_ParseData.EQUIPMENT_DETAIL_SAVE_URL;
        com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean requestBean = com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean.create();
        requestBean.setParams(params);
        requestBean.setTag("POST_SUCCESS");
        sender.uploadFiles(
                url,
                requestBean,
                this,
                new TypeToken<DataModel<LoanDocListModel>>() {
                }.getType(),
                "photo",
                addAttachList
        );
    }

    /**
     * Deleted attachment ids go out as a JSON array string under "photoid"; commas are removed
     * from quantity, and an empty quantity becomes "0.0" and empty usernums "0". An empty wbsCode
     * is overwritten with projectCode in the field itself, so it stays that way for later
     * requests.
     */
    private LinkedHashMap<String, String> buildSaveParams() {
        // 删除附件
        List<String> delAttachList = attachUtils.getDeleteAttachList();
        JSONArray delArray = new JSONArray();
        if (delAttachList != null && delAttachList.size() > 0) {
            for (int i = 0; i < delAttachList.size(); i++) {
                delArray.put(delAttachList.get(i));
            }
        }
        // 检查文本是否为空
        final String quantity = CommonUtils.removeCommas(quantityEdit.getText().toString());
        final String quantityText = TextUtils.isEmpty(quantity) ? "0.0" : quantity;
        final String usernumsText = TextUtils.isEmpty(userNumsEdit.getText().toString()) ? "0" : userNumsEdit.getText().toString();
        final String reqIdValue = TextUtils.isEmpty(reqId) ? "" : reqId;
        wbsCode = TextUtils.isEmpty(wbsCode) ? projectCode : wbsCode;

        return CommonUtils.toMap(
                "docemp", CookieTool.getValues(EquipmentDetailActivity.this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId}).get("empid"),
                "reqid", reqIdValue,
                "docdate", DateUtil.toDashDate(this, docDate),
                "catecode", categoryCode,
                "eqpcode", equipmentCode,
                "sdate", DateUtil.toDashDate(this, startDate),
                "edate", DateUtil.toDashDate(this, endDate),
                "btime", startTime,
                "etime", endTime,
                "ebtime", extraStartTime,
                "eetime", extraEndTime,
                "recurring", recurring,
                "proj", projectCode,
                "quantity", quantityText,
                "hours", hoursText.getText().toString(),
                "notes", notesEdit.getText().toString(),
                "wbs", wbsCode,
                "purpose", purposeEdit.getText().toString(),
                "usernums", usernumsText,
                "photoid", delArray.toString(),
                "wxfile", MoreAttachLayout.getWXFile()
        );
    }

    /**
     * Unsubmit sends the same token and reqId pair as delete.
     */
    private RequestParams buildUnsubmitParams(Map<String, String> login) {
        RequestParams params = new RequestParams();
        params.put("token", login.get("token"));
        params.put("reqid", reqId);
        return params;
    }

    /**
     * Same checks as save except that the task is required whenever its row is visible; also
     * called again from the approver result, with approver then set.
     */
    private void submit() {
        if (TextUtils.isEmpty(projectText.getText().toString())) {
            projectText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        if (wbsRow.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(wbsText.getText().toString())) {
                wbsText.setBackgroundResource(R.drawable.read_stroke);
                return;
            }
        }
        if (TextUtils.isEmpty(categoryText.getText().toString())) {
            categoryText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        if (TextUtils.isEmpty(equipmentNameText.getText().toString())) {
            equipmentNameText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        new EmptyFieldHighlighter().bind(notesEdit, R.drawable.shape2);
        if (TextUtils.isEmpty(notesEdit.getText().toString())) {
            notesEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        if (TextUtils.isEmpty(hoursText.getText().toString())) {
            DialogHelper.getInstance().showListDialog(EquipmentDetailActivity.this, R.string.error,
                    EquipmentDetailActivity.this.getResources().getString(R.string.device_select), R.string.ok, null,
                    false);
            return;
        }

        ArrayList<File> addAttachList = attachUtils.getAddAttachList();
        LinkedHashMap<String, String> params = buildSubmitParams();

        ApiRequestSender sender = ApiRequestSender.getInstance();
        String url = EquipmentList_ParseData.EQUIPMENT_DETAIL_SUBMITANDSAVE_URL;
        com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean requestBean = com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean.create();
        requestBean.setParams(params);
        requestBean.setTag("POST_SUCCESS");
        sender.uploadFiles(
                url,
                requestBean,
                this,
                new TypeToken<DataModel<LoanDocListModel>>() {
                }.getType(),
                "photo",
                addAttachList
        );
    }

    /**
     * Same fields as the save map plus "nextapp"; wbsCode is replaced by projectCode only when the
     * task row is hidden.
     */
    private LinkedHashMap<String, String> buildSubmitParams() {
        // 删除附件
        List<String> delAttachList = attachUtils.getDeleteAttachList();
        JSONArray delArray = new JSONArray();
        if (delAttachList != null && delAttachList.size() > 0) {
            for (int i = 0; i < delAttachList.size(); i++) {
                delArray.put(delAttachList.get(i));
            }
        }
        final String reqIdValue = TextUtils.isEmpty(reqId) ? "" : reqId;
        if (wbsRow.getVisibility() == View.GONE) {
            wbsCode = projectCode;
        }
        final String quantity = CommonUtils.removeCommas(quantityEdit.getText().toString());
        final String quantityText = TextUtils.isEmpty(quantity) ? "0.0" : quantity;
        final String usernumsText = TextUtils.isEmpty(userNumsEdit.getText().toString()) ? "0" : userNumsEdit.getText().toString();

        return CommonUtils.toMap(
                "docemp", CookieTool.getValues(EquipmentDetailActivity.this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId}).get("empid"),
                "reqid", reqIdValue,
                "docdate", DateUtil.toDashDate(this, docDate),
                "catecode", categoryCode,
                "eqpcode", equipmentCode,
                "sdate", DateUtil.toDashDate(this, startDate),
                "edate", DateUtil.toDashDate(this, endDate),
                "btime", startTime,
                "etime", endTime,
                "ebtime", extraStartTime,
                "eetime", extraEndTime,
                "recurring", recurring,
                "proj", projectCode,
                "quantity", quantityText,
                "hours", hoursText.getText().toString(),
                "notes", notesEdit.getText().toString(),
                "wbs", wbsCode,
                "nextapp", approver,
                "purpose", purposeEdit.getText().toString(),
                "usernums", usernumsText,
                "photoid", delArray.toString(),
                "wxfile", MoreAttachLayout.getWXFile()
        );
    }

    /**
     * The URL is the stored login URL plus the delete path and a UTF-8 encoded token query; the
     * progress dialog is shown after the request is handed to parseData.
     */
    private void requestDelete() {
        // 获取sp中loginurl
        String urlKey = CookieTool.SessionKeys.loginUrl;
        String urls = CookieTool.getValue(EquipmentDetailActivity.this, urlKey, urlKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> loginMap = CookieTool.getValues(EquipmentDetailActivity.this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        try {
            urls += EquipmentList_ParseData.EQUIPMENT_LIST_DELETE_URL
                    + "?token=" + URLEncoder.encode(loginMap.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = buildDeleteParams(loginMap);
        // Logs only the path constant, not the built URL with its token.
        Log.i("TAG", "删除url:" + EquipmentList_ParseData.EQUIPMENT_LIST_DELETE_URL);
        parseData.parseDeletePost(uiHandler, params, urls);
        pDialog.show();
    }

    /**
     * Unlike delete, the progress dialog is shown before the URL is built; the token goes both in
     * the query and in the body params.
     */
    private void requestUnsubmit() {
        pDialog.show();
        // 获取sp中loginurl
        String urlKey = CookieTool.SessionKeys.loginUrl;
        String urls = CookieTool.getValue(EquipmentDetailActivity.this, urlKey, urlKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> loginMap = CookieTool.getValues(EquipmentDetailActivity.this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        try {
            urls += EquipmentList_ParseData.EQUIPMENT_LIST_UNSUBMIT_URL
                    + "?token=" + URLEncoder.encode(loginMap.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = buildUnsubmitParams(loginMap);
        Log.i("TAG", "撤销url:" + EquipmentList_ParseData.EQUIPMENT_LIST_UNSUBMIT_URL);
        parseData.detailToUnsubmit(uiHandler, params, urls);
    }

    /**
     * 初始化时间数据
     */
    private void initServices() {

        createProgressDialog(EquipmentDetailActivity.this);
        parseData = EquipmentList_ParseData.getInstance();
        transferBean = new TransferBean();
        dateFormat = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        initTimeDisplay();
    }

    /**
     * All three dates become today and all four times "00000000"; characters 0-2 and 2-4 give the
     * "00:00" labels.
     */
    private void initTimeDisplay() {
        initDefaultDates();
        startTime = "00000000";
        endTime = "00000000";
        extraStartTime = "00000000";
        extraEndTime = "00000000";

        startTimeText.setText(startTime.substring(0, 2) + ":" + startTime.substring(2, 4));
        endTimeText.setText("~     " + endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        extraStartTimeText.setText(extraStartTime.substring(0, 2) + ":" + extraStartTime.substring(2, 4));
        extraEndTimeText.setText("~     " + extraEndTime.substring(0, 2) + ":" + extraEndTime.substring(2, 4));
        startDateText.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, startDate), dateFormat));
        endDateText.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, endDate), dateFormat));
        docDateText.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, docDate), dateFormat));
    }

    /**
     * Requests the record with its reqid and type "0"; only a reply code of "2" is parsed and
     * posted as 1429, and parse errors are only printed.
     */
    private void loadDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(
                this,
                EquipmentList_ParseData.EQUIPMENT_DETAIL_URL,
                "reqid", reqId,
                "type", "0"
        );

        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.get(this, url, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object result) {
                        try {
                            JSONObject jb = (JSONObject) result;
                            String code = jb.getString("code");
                            if ("2".equals(code)) {
                                Type type = new TypeToken<DataModel<EquipmentDetailBean>>() {
                                }.getType();
                                DataModel<EquipmentDetailBean> detailDataModel = (DataModel<EquipmentDetailBean>) com.dorrafen.psa.net.util.JsonUtil.fromJson(
                                        result.toString(),
                                        type
                                );
                                List<EquipmentDetailBean> obj = detailDataModel.getDatas();
                                Message message = Message.obtain();
                                message.what = 1429;
                                message.obj = obj;
                                uiHandler.sendMessage(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object result) {
                    }
                }
        );
    }

    /**
     * Expects compact yyyyMMdd; the month becomes zero-based for DatePicker, and an empty string
     * leaves the picked fields as they were.
     */
    private void parseDateParts(String docDate, int i) {
        if (!TextUtils.isEmpty(docDate)) {
            pickedYear = Integer.parseInt(docDate.substring(0, 4));
            pickedMonth = Integer.parseInt(docDate.substring(4, 6)) - 1;
            pickedDay = Integer.parseInt(docDate.substring(6, 8));
        }
    }

    /**
     * Asks for the default project with type "5"; parseData posts the result to uiHandler as 1177.
     */
    private void requestDefaultProject() {
        pDialog.show();
        // 获取sp中loginurl
        String urlKey = CookieTool.SessionKeys.loginUrl;
        String urls = CookieTool.getValue(EquipmentDetailActivity.this, urlKey, urlKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> loginMap = CookieTool.getValues(EquipmentDetailActivity.this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        try {
            urls += EquipmentList_ParseData.EQUIPMENT_DETAIL_DEFAULT_PROJECT_URL
                    + "?token=" + URLEncoder.encode(loginMap.get("token"), "utf-8")
                    + "&type=" + URLEncoder.encode("5", "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("TAG", "外勤关联项目URL:" + EquipmentList_ParseData.EQUIPMENT_DETAIL_DEFAULT_PROJECT_URL);
        parseData.parseGetDefaultProj(uiHandler, urls);
    }

    /**
     * Requests the category list; the reply opens the category picker from handler message 1433.
     */
    private void requestTypeList() {
        // 获取sp中loginurl
        String urlKey = CookieTool.SessionKeys.loginUrl;
        String urls = CookieTool.getValue(EquipmentDetailActivity.this, urlKey, urlKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> loginMap = CookieTool.getValues(EquipmentDetailActivity.this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        try {
            urls += EquipmentList_ParseData.EQUIPMENT_FORMAT_TYPE_URL
                    + "?token=" + URLEncoder.encode(loginMap.get("token"), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        parseData.parseTypeSpinnerGet(uiHandler, urls);
        pDialog.show();
    }

    /**
     * Returns without a request or progress dialog when no category code is set; otherwise sends
     * project, task, category and paging values.
     */
    private void requestNameList() {
        // 获取sp中loginurl
        String urlKey = CookieTool.SessionKeys.loginUrl;
        String urls = CookieTool.getValue(EquipmentDetailActivity.this, urlKey, urlKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> loginMap = CookieTool.getValues(EquipmentDetailActivity.this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        if (TextUtils.isEmpty(categoryCode)) {
            return;
        }
        try {
            urls += EquipmentList_ParseData.EQUIPMENT_FORMAT_CONTENT_URL
                    + "?token=" + URLEncoder.encode(loginMap.get("token"), "utf-8")
                    + "&proj=" + URLEncoder.encode(projectCode, "utf-8")
                    + "&wbs=" + URLEncoder.encode(wbsCode, "utf-8")
                    + "&category=" + URLEncoder.encode(categoryCode, "utf-8")
                    + "&start=" + URLEncoder.encode("" + pageStart, "utf-8")
                    + "&limit=" + URLEncoder.encode("" + pageLimit, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("CCG", "设备名称url:" + EquipmentList_ParseData.EQUIPMENT_FORMAT_CONTENT_URL);
        parseData.parseNameSpinnerGet(uiHandler, urls);
        pDialog.show();
    }

    /**
     * "0" shows the second-day times only when the dates differ; "1" hides them; any other value
     * leaves recurring and the icon unchanged.
     */
    private void setRecurring(List<EquipmentDetailBean> detail) {
        if ("0".equals(detail.get(0).getRecurring())) {
            recurring = "0";
            checkIcon.setImageResource(R.drawable.check_box_unselected);
            if (detail.get(0).getSdate().equals(detail.get(0).getEdate())) {

                extraStartTimeText.setVisibility(View.INVISIBLE);
                extraEndTimeText.setVisibility(View.INVISIBLE);
            } else {
                extraStartTimeText.setVisibility(View.VISIBLE);
                extraEndTimeText.setVisibility(View.VISIBLE);
            }
        } else if ("1".equals(detail.get(0).getRecurring())) {
            recurring = "1";
            checkIcon.setImageResource(R.drawable.check_box_selected);
            extraStartTimeText.setVisibility(View.INVISIBLE);
            extraEndTimeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dates are shown as the record gives them. The time checks are nested, so the compact dates
     * and all four times are stored only when every time is present; a gap shows the error dialog
     * and leaves today's dates and zero times in the fields save would send.
     */
    private void setDateTimes(List<EquipmentDetailBean> detail) {
        startDateText.setText(DateUtil.formatDate(this, detail.get(0).getSdate(), dateFormat));
        endDateText.setText(DateUtil.formatDate(this, detail.get(0).getEdate(), dateFormat));
        // 四个时间都有值时才记录，否则提示系统异常
        if (!TextUtils.isEmpty(detail.get(0).getBtime())) {
            startTimeText.setText(detail.get(0).getBtime().substring(0, 2) + ":" + detail.get(0).getBtime().substring(2, 4));
            if (!TextUtils.isEmpty(detail.get(0).getEtime())) {
                endTimeText.setText("~     " + detail.get(0).getEtime().substring(0, 2) + ":"
                        + detail.get(0).getEtime().substring(2, 4));
                if (!TextUtils.isEmpty(detail.get(0).getEbtime())) {
                    extraStartTimeText.setText(detail.get(0).getEbtime().substring(0, 2) + ":" + detail.get(0).getEbtime().substring(2, 4));
                    if (!TextUtils.isEmpty(detail.get(0).getEetime())) {
                        extraEndTimeText.setText("~     " + detail.get(0).getEetime().substring(0, 2) + ":"
                                + detail.get(0).getEetime().substring(2, 4));
                        startDate = removeDashes(detail.get(0).getSdate());
                        endDate = removeDashes(detail.get(0).getEdate());
                        startTime = detail.get(0).getBtime();
                        endTime = detail.get(0).getEtime();
                        extraStartTime = detail.get(0).getEbtime();
                        extraEndTime = detail.get(0).getEetime();
                        return;
                    }
                    DialogHelper.getInstance().showListDialog(this, R.string.error,
                            getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    return;
                }
                DialogHelper.getInstance().showListDialog(this, R.string.error,
                        getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                return;
            }
            DialogHelper.getInstance().showListDialog(this, R.string.error,
                    getResources().getString(R.string.systen_exception), R.string.ok, null, false);
            return;
        }
        DialogHelper.getInstance().showListDialog(this, R.string.error,
                getResources().getString(R.string.systen_exception), R.string.ok, null, false);
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; start, end and document date all get today's
     * compact date.
     */
    private void initDefaultDates() {
        Calendar calendar = Calendar.getInstance();
        String yearString = String.valueOf(calendar.get(Calendar.YEAR));
        String monthString = formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
        String dayString = formatTwoDigits(calendar.get(Calendar.DATE));
        startDate = yearString + monthString + dayString;
        endDate = yearString + monthString + dayString;
        docDate = yearString + monthString + dayString;

    }

    /**
     * The raw date goes to the label and its dash-free form to docDate, which the date picker and
     * save read.
     */
    private void setDocDate(List<EquipmentDetailBean> detail) {
        docDateText.setText(DateUtil.formatDate(this, detail.get(0).getDocdate(), dateFormat));
        docDate = removeDashes(detail.get(0).getDocdate());
    }


    /**
     * Label failures are swallowed so a missing view does not stop setup.
     */
    private void initTitleLabels() {
        try {
            // 项目
            ((TextView) findViewById(R.id.tv_show_project)).setText(ResourceCache.getInstance(this).getProject());
        } catch (Exception ex) {
        }
        try {
            ((TextView) findViewById(R.id.tv_show_wbs)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        } catch (Exception ex) {
        }
    }

    /**
     * Clears and rebuilds the bar: "0" adds save, submit and delete only when reqId is set, "3"
     * adds them always, "1" adds unsubmit and locks, "2" and "4" hide the bar and lock. An empty
     * or other status leaves no buttons and the fields editable.
     */
    private void setButtonsByStatus(List<EquipmentDetailBean> detail) {
        bottomButtons.removeAllViews();
        bottomButtons.setVisibility(View.VISIBLE);
        setEditable(true);
        if (!TextUtils.isEmpty(status)) {

            setTrailButton(detail.get(0).getShowflow());
            if (status.equals("0")) {
                if (!TextUtils.isEmpty(reqId)) {
                    bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                    bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
                    bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
                }
                // 可编辑状态
                setEditable(true);
            } else if (status.equals("3")) {
                bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
                bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
                // 可编辑状态
                setEditable(true);
            } else if (status.equals("1")) {
                bottomBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
                // 不可编辑状态
                setEditable(false);
            } else if (status.equals("2")) {
                // 底部按钮全部隐藏
                bottomButtons.setVisibility(View.GONE);
                // 不可编辑状态
                setEditable(false);
            } else if (status.equals("4")) {
                // 底部按钮全部隐藏
                bottomButtons.setVisibility(View.GONE);
                // 不可编辑状态
                setEditable(false);
            }
        }
    }

    /**
     * Zero-pads to two digits, so 5 becomes "05" and 12 stays "12".
     */
    private String formatTwoDigits(int i) {
        return String.format("%02d", i);
    }

    /**
     * Sets the codes save sends and the reqId that setButtonsByStatus tests for status "0".
     */
    private void setIdentifiers(List<EquipmentDetailBean> detail) {
        reqId = detail.get(0).getReqid();
        categoryCode = detail.get(0).getCatecode();
        equipmentCode = detail.get(0).getEqpcode();
        recurring = detail.get(0).getRecurring();
        detail.get(0).getQuantity();
    }

    /**
     * Two-day range. When the start date is after the end date, the start and second-day end times
     * swap sources; a repeating record then uses the smaller of startTime and extraEndTime for
     * both start fields and the larger for both end fields, e.g. "0800" and "1700" give start
     * "0800" and end "1700", and hides the second pair.
     */
    private void setTimeRangeFromTransfer(TransferBean transfer) {
        // 转换并比较 startDate 的整数值
        int parsedStartDate = Integer.valueOf(DateUtil.toCompactDate(this, transfer.getSdate()));
        int parsedEndDate = Integer.valueOf(DateUtil.toCompactDate(this, transfer.getEdate()));
        // 根据日期比较结果确定开始时间
        startTime = parsedStartDate > parsedEndDate ? transfer.getEetime() : transfer.getBtime();
        // 设置结束时间
        endTime = transfer.getEtime();
        // 设置额外开始时间
        extraStartTime = transfer.getEbtime();
        // 根据开始时间与原始开始时间的比较设置额外结束时间
        extraEndTime = startTime.equals(transfer.getEetime()) ? transfer.getBtime() : transfer.getEetime();
        // 根据重复标志调整时间和UI显示
        if ("1".equals(transfer.getRecurring())) {
            // 确定最小和最大时间并更新UI
            String minStartTime = Integer.valueOf(startTime) > Integer.valueOf(extraEndTime) ? extraEndTime : startTime;
            String maxEndTime = Integer.valueOf(startTime) < Integer.valueOf(extraEndTime) ? extraEndTime : startTime;
            startTime = minStartTime;
            extraStartTime = minStartTime;
            extraEndTime = maxEndTime;
            endTime = maxEndTime;
            // 隐藏额外时间视图
            extraStartTimeText.setVisibility(View.INVISIBLE);
            extraEndTimeText.setVisibility(View.INVISIBLE);
        } else if ("0".equals(transfer.getRecurring())) {
            // 显示额外时间视图
            extraStartTimeText.setVisibility(View.VISIBLE);
            extraEndTimeText.setVisibility(View.VISIBLE);
        }
        // 更新UI显示时间
        startTimeText.setText(startTime.substring(0, 2) + ":" + startTime.substring(2, 4));
        endTimeText.setText("~     " + endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        extraStartTimeText.setText(extraStartTime.substring(0, 2) + ":" + extraStartTime.substring(2, 4));
        extraEndTimeText.setText("~     " + extraEndTime.substring(0, 2) + ":" + extraEndTime.substring(2, 4));
    }

    /**
     * Leaves selectedNameIndex unchanged when the code is empty, the list is null or no entry
     * matches; the returned string is that entry's code or "".
     */
    private String findSelectedNameIndex() {
        String devicename = "";
        if (!TextUtils.isEmpty(equipmentCode) && equipmentNameList != null) {
            for (int i = 0; i < equipmentNameList.size(); i++) {
                if (equipmentCode.equals(equipmentNameList.get(i).getEqpcode())) {
                    selectedNameIndex = i;
                    devicename = equipmentNameList.get(i).getEqpcode();
                    break;
                }
            }
        }
        return devicename;
    }

    /**
     * Single-day range: the smaller of btime and eetime becomes the start and the larger the end,
     * e.g. "1700" and "0800" give "0800" to "1700"; the extra time fields keep their earlier
     * values while their labels are hidden.
     */
    private void setTimeRange(TransferBean transfer) {
        startTime = Integer.valueOf(transfer.getBtime()) > Integer.valueOf(transfer.getEetime()) ? transfer.getEetime()
                : transfer.getBtime();
        endTime = Integer.valueOf(transfer.getBtime()) > Integer.valueOf(transfer.getEetime()) ? transfer.getBtime()
                : transfer.getEetime();
        startTimeText.setText(startTime.substring(0, 2) + ":" + startTime.substring(2, 4));
        endTimeText.setText("~     " + endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        // 单天
        extraStartTimeText.setVisibility(View.INVISIBLE);
        extraEndTimeText.setVisibility(View.INVISIBLE);

    }

    /**
     * Only these views are toggled; the time labels and device row stay clickable, and the
     * attachment area gets mode "0" when editable and "2" otherwise.
     */
    private void setEditable(boolean b) {
        projectText.setEnabled(b);
        wbsText.setEnabled(b);
        docDateText.setEnabled(b);
        categoryText.setEnabled(b);
        equipmentNameText.setEnabled(b);
        notesEdit.setEnabled(b);
        quantityEdit.setEnabled(b);
        projectRow.setEnabled(b);
        purposeEdit.setEnabled(b);
        userNumsEdit.setEnabled(b);
        if (b) {
            attachUtils.setMode("0");
        } else {
            attachUtils.setMode("2");
        }
    }

    /**
     * Clears the schedule after a different equipment is picked so times from the old device are
     * not sent.
     */
    private void resetTimes() {
        startTime = "00000000";
        endTime = "00000000";
        extraStartTime = "00000000";
        extraEndTime = "00000000";
        startTimeText.setText("00:00");
        endTimeText.setText("~     00:00");
        extraStartTimeText.setText("00:00");
        extraEndTimeText.setText("~     00:00");
    }

    /**
     * Switches loadMode to "load" so the format screen now gets the real status; only the trail
     * action and, for status "1", the unsubmit button are added back.
     */
    private void applyStatus(LoanDocListModel m) {
        loadMode = "load";

        status = m.getStatus();
        showFlow = m.getShowflow();
        reqId = m.getReqid();

        if (!TextUtils.isEmpty(status)) {
            bottomButtons.removeAllViews();
            setTrailButton(showFlow);
            if ("1".equals(status)) {
                bottomBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
            }
        }
    }

    /**
     * If ModuleConfig.isLoggedIn is set, it is cleared and deleteVxFile runs first. Reply "0"
     * refreshes and closes; "2" after submit opens the approver picker with the first entry's
     * groups and adopts its reqId so the follow-up submit targets that record; "6" posts the first
     * document as 1431.
     */
    @Override
    public void onFailure2(String statuss, Object result) {
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        if (TextUtils.equals("0", statuss)) {
            sendRefreshBroadcast();
            finish();
        } else if (TextUtils.equals("2", statuss)) {
            if (pendingAction == 1) {
                DataModel<ApproveInfo> model = (DataModel<ApproveInfo>) result;
                List<ApproveInfo> approveInfos = model.getDatas();
                if (approveInfos != null && approveInfos.size() > 0) {
                    ArrayList<AppgrousModel> list = approveInfos.get(0).getAppgroups();
                    reqId = approveInfos.get(0).getReqid();
                    Intent intent = new Intent(this, SelectApproveActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", list);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        } else if (TextUtils.equals("6", statuss)) {
            DataModel<LoanDocListModel> loanDocListModelDataModel = (DataModel<LoanDocListModel>) result;
            List<LoanDocListModel> docListModels = loanDocListModelDataModel.getDatas();
            Message message = Message.obtain();
            message.what = 1431;
            message.obj = docListModels.get(0);
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Status "3" parses every entry of "datas" into a LoanDocListModel, with reqid left null when
     * absent, and posts the first one as 1556.
     */
    @Override
    public void onResult(String status, String errorString, Object result) {
        if (TextUtils.equals("3", status)) {
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                List<LoanDocListModel> loanlist = new ArrayList<LoanDocListModel>();
                JSONArray jsonArray = jsonObject.getJSONArray("datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LoanDocListModel loanone = new LoanDocListModel();
                    JSONObject docOne = jsonArray.getJSONObject(i);
                    String docid = docOne.getString("docid");
                    String status1 = docOne.getString("status");
                    String reqid = null;
                    try {
                        reqid = docOne.getString("reqid");
                    } catch (Exception e) {

                    }
                    String showflow = docOne.getString("showflow");
                    loanone.setDocid(docid);
                    loanone.setStatus(status1);
                    loanone.setShowflow(showflow);
                    loanone.setReqid(reqid);
                    loanlist.add(loanone);
                }

                Message message = Message.obtain();
                message.obj = loanlist.get(0);
                message.what = 1556;
                uiHandler.sendMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Automatic-mode project from PwtController; the task label shows the current wbsDesc rather
     * than a description from the model.
     */
    @Override
    public void onModelReady(PwtModel model) {
        if (model != null) {
            projectCode = model.getProj();
            wbsCode = model.getWbs();
            projectText.setText(model.getProjdesc());
            wbsText.setText(wbsDesc);

        }
    }

    /**
     * "0" removes the trail action; any other value shows a trail action whose click asks
     * parseData for the trail of the current reqId, answered as handler message 1028.
     */
    private void setTrailButton(String showflow) {
        if (navBarLayout==null){
            navBarLayout.setDoneTextView(0,null);
        }
        else if ("0".equals(showflow)) {
            navBarLayout.setDoneTextView(0, null);

        } else {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parseData.requestTrailData(uiHandler, reqId, EquipmentDetailActivity.this);
                }
            });
        }
    }
}
