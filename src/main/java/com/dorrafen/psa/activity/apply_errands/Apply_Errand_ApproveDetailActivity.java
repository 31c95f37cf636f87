/*
 * Shows one outwork request to an approver and lets them approve, reject or transfer it, then step
 * to the next pending request. initDate reads settings and intent extras, then fetchDetail loads
 * the request over HTTP. parseDetailList turns the JSON into beans and posts them as message 919
 * to messageHandler, which calls bindDetail to fill the screen and build the bottom buttons.
 * Approve, reject and transfer results come back as handler messages or a broadcast, and end in
 * updateBottomButtons(false). That method drops the handled item from the shared
 * outerAttendanceList and either offers a "next" button, pages in more items, or finishes.
 */
package com.dorrafen.psa.activity.apply_errands;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.Apply_Errand_DetailBean;
import com.dorrafen.psa.model.ApproveOuterAttendanceModel;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.parsedata.Apply_Errand_ParseData;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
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
 * Approval detail screen for one outwork request, keyed by reqId. Several fields (tid,
 * showTransfer, showFlow, position, total, approver) are shared between the HTTP callbacks, the
 * handler and the button listener, so they hold the state of the request on screen.
 */
public class Apply_Errand_ApproveDetailActivity extends BaseActivity {

    private TextView applyDateView;
    private TextView projectView;
    private TextView wbsView;
    private TextView beginDateView;
    private TextView endDateView;
    private TextView endTimeView;
    private TextView beginTimeView;
    private TextView extraBeginTimeView;
    private TextView extraEndTimeView;
    private TextView expenseUnitView;
    private TextView typeView;
    private TextView employeeView;

    private EditText expectContentEdit;
    private EditText fromAddressEdit;
    private EditText toAddressEdit;
    private EditText purposeEdit;

    private TextView daysView;

    private LinearLayout relateProjDetailLayout;
    private LinearLayout employeeLayout;
    private LinearLayout relateProjExtraLayout;
    private String logTag = "Apply_Errand_DetailActivity";

    /**
     * Set from the psaTypeCode display setting; a value of "1" hides both project layouts once a
     * request with a status is bound.
     */
    private String hideRelateProjFlag;
    private Map<String, String> settingsMap;
    private String beginDateText = "";
    private String endDateText = "";

    /**
     * Time in milliseconds cast to int, used by the trail button to ignore a second tap within one
     * second.
     */
    private int lastClickTime = 0;
    /**
     * approver holds the next approver picked in SelectApproverActivity, sent as "nextapp";
     * messageHandler resets it to "" on every message, so a pick applies to one submission only.
     * currencyDecimals is read in loadSettings and only logged.
     */
    private String approver = "", currencyDecimals = "";
    private ApproveAttendanceParseData approveParseData = new ApproveAttendanceParseData();
    /**
     * Comment text last typed in the approve or reject dialog, kept so onActivityResult can
     * resubmit the approval with the same text after an approver is chosen.
     */
    private String selectedValue = "";
    /**
     * Gates the dialog for message 1285; no shown code changes it from true.
     */
    private boolean showErrorToast = true;
    /**
     * True when the screen was opened from a notification; then every exit path goes through
     * mqttBackBtn instead of finish and no list of pending items is read.
     */
    private boolean fromMqtt = false;
    /**
     * Id of the request on screen; fetchDetail, the approve, reject and trail calls all use it,
     * and the "next" button replaces it.
     */
    private String reqId;
    private LinearLayout dtakenLayout;

    private DialogHelper dialogUtil;
    private List<ApproverInfo> approverList;
    private Apply_Errand_ParseData parseData;
    /**
     * 是否启用任务
     */
    protected String taskEnabledFlag;
    protected LinearLayout relateProjLayout;
    protected ImageView relateProjImage;
    /**
     * 关联项目
     */
    protected String relateProj;
    private String dateFormat;
    private MoreAttachLayoutUtils moreAttachUtils;
    private String expenseEnabledFlag;
    private String expenseUnit;
    protected LinearLayout bottomButtonLayout;
    /**
     * From the "exp_sign" extra; when true the bottom bar is hidden and only the trail button may
     * be shown.
     */
    private boolean expSignMode = false;


    private ImageView holidayCheckImage;
    private ImageView weekendCheckImage;
    private TextView inSatLabelView;
    private TextView holidayLabelView;
    /**
     * Flags as strings, "1" meaning checked; they start at "0" and bindCheckBoxes overwrites both
     * from the loaded record.
     */
    private String inWeekend = "0";
    private String inHoliday = "0";

    private TextView employeeLabelView;
    private TextView dateLabelView;
    private TextView fromAddressLabelView;
    private TextView toAddressLabelView;
    private TextView fromDateLabelView;
    private TextView toDateLabelView;
    private TextView daysLabelView;
    private TextView expectCostLabelView;
    private TextView typeLabelView;
    protected BottomButtonBar bottomButtonBar;


    /**
     * Pending requests handed over by the list screen (extra "NextModel"); position is the index
     * of the request on screen. When opened from a notification it stays this empty list, and the
     * extra may also leave it null.
     */
    protected List<ApproveOuterAttendanceModel> outerAttendanceList = new ArrayList<ApproveOuterAttendanceModel>();
    private List<Apply_Errand_DetailBean> detailList;
    /**
     * position indexes outerAttendanceList, total is the server count of pending items, and start
     * and limit are the paging offset and page size used by loadNextApprovals.
     */
    protected int position = 0, total = 0, start = 0, limit = 10;
    /**
     * Values of the loaded request: tid "0" means no approve or reject buttons, and showTransfer
     * or showFlow "0" hide the transfer and trail buttons. tid and showTransfer fall back to ""
     * when absent, which counts as "not 0".
     */
    protected String tid = "", showTransfer = "", showFlow = "";

    /**
     * Binds all views from the layout and then sets their localized labels; initDate relies on
     * bottomButtonLayout being bound here before it builds the BottomButtonBar.
     */
    @Override
    protected void findViewById() {
        beginDateView = (TextView) findViewById(R.id.lv_bdate);
        endDateView = (TextView) findViewById(R.id.lv_edate);
        endTimeView = (TextView) findViewById(R.id.lv_etime);
        beginTimeView = (TextView) findViewById(R.id.lv_btime);
        extraBeginTimeView = (TextView) findViewById(R.id.lv_Bbtime);
        extraEndTimeView = (TextView) findViewById(R.id.lv_Eetime);
        expectContentEdit = (EditText) findViewById(R.id.ed_expect_content);
        dtakenLayout = (LinearLayout) findViewById(R.id.lv_linearchildsthirsty);
        expenseUnitView = (TextView) findViewById(R.id.expense_unit);
        applyDateView = (TextView) findViewById(R.id.tv_apply_date);
        projectView = (TextView) findViewById(R.id.tv_project);
        wbsView = (TextView) findViewById(R.id.tv_wbs);
        fromAddressEdit = (EditText) findViewById(R.id.et_fromaddress);
        toAddressEdit = (EditText) findViewById(R.id.et_toaddress);
        daysView = (TextView) findViewById(R.id.tv_days);
        typeView = (TextView) findViewById(R.id.tv_type);
        purposeEdit = (EditText) findViewById(R.id.et_nt_content);
        relateProjDetailLayout = (LinearLayout) findViewById(R.id.lv_linearchildseight);
        relateProjExtraLayout = (LinearLayout) findViewById(R.id.lv_linearchildsnine);

        employeeLayout = (LinearLayout) findViewById(R.id.lv_empname);
        employeeView = (TextView) findViewById(R.id.tv_empname);

        inSatLabelView = (TextView) findViewById(R.id.tv_six);
        weekendCheckImage = (ImageView) findViewById(R.id.ig_check_six);
        holidayLabelView = (TextView) findViewById(R.id.tv_holiday);
        holidayCheckImage = (ImageView) findViewById(R.id.ig_check_holiday);

        relateProjImage = (ImageView) findViewById(R.id.iv_relateproj);

        relateProjLayout = (LinearLayout) findViewById(R.id.ll_relateproj);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        employeeLabelView = (TextView) findViewById(R.id.tv_empname_applyapprove);
        dateLabelView = (TextView) findViewById(R.id.tv_showdate);
        fromAddressLabelView = (TextView) findViewById(R.id.tv_show_fromaddress_applyapprove);
        toAddressLabelView = (TextView) findViewById(R.id.tv_show_toaddress_applyapprove);
        fromDateLabelView = (TextView) findViewById(R.id.tv_from_applyapprove);
        toDateLabelView = (TextView) findViewById(R.id.tv_to_applyapprove);
        daysLabelView = (TextView) findViewById(R.id.tv_show_days_applyapprove);
        expectCostLabelView = (TextView) findViewById(R.id.tv_expect_applyapprove);
        typeLabelView = (TextView) findViewById(R.id.tv_show_type_applyapprove);

        moreAttachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts the attachment area with mode "0" and no list; bindDetail later replaces it with
        // mode "2" and the request's attachments.
        moreAttachUtils.setAttachList("0", (List<MoreAttachModel>) null);

        initResCache();

    }

    /**
     * Labels come from ResourceCache instead of the string resources directly, so each label shows
     * the localized text held in that cache.
     */
    private void initResCache() {
        employeeLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
        dateLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.requestDate));
        fromAddressLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.fromaddre));
        toAddressLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.toaddre));
        fromDateLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.from_date));
        toDateLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.To_date));
        daysLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.days));
        expectCostLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.excepted_cost));
        typeLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.type));
        purposeEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Outwork_Purpose));
        inSatLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ap_insat));
        holidayLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ap_inholi));
        ((TextView) findViewById(R.id.tv_relateprojres))
                .setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Outwork_ProjRelated));
    }

    @Override
    protected void Destroy() {
        dismissDialog();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Task flag from the attendance license preferences; "0" hides the task row in
        // updateRelateProjSwitch.
        taskEnabledFlag = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
        // The bar adds buttons into bottomButtonLayout; buttonListener reads the id of each
        // pressed button.
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(buttonListener);

        // Uses navBarLayout, which initTitle assigns, to replace the home action so notification
        // launches go back through mqttBackBtn.
        initNavHome();
        initProjectLabels();
        loadSettings();

        createProgressDialog(this);
        dialogUtil = DialogHelper.getInstance();
        parseData = Apply_Errand_ParseData.getInstance();

        // Must run before fetchDetail, because it supplies reqId used in the request URL and
        // fromMqtt used by the exit paths.
        getIntentData();

        fetchDetail();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.apply_errand_approvelayout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mfilter) {
        // Only the transfer-done action is handled; it arrives after TransferChooseNameActivity
        // completes a transfer.
        mfilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    /**
     * A finished transfer is treated like an approval: leave when opened from a notification,
     * otherwise refresh the pending lists through two broadcasts and advance with
     * updateBottomButtons(false).
     */
    @Override
    protected void oonReceive(String action, int versionCode, Bundle bundle) {
        // 发送并转办申请
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            if (fromMqtt)// 通知栏跳到本页面时返回
            {
                mqttBackBtn(Apply_Errand_ApproveDetailActivity.this);
            } else {
                // 更新待办列表
                mySendBroadcast("APPROVE_ALL_LIST", 0, null);

                Intent intent = new Intent();
                intent.setAction("Approve_Outer_Attendance_adapter");
                sendBroadcast(intent);
                // 更新按钮
                updateBottomButtons(false);
            }
        }
    }

    private void readProjWbs() {
        String proj = detailList.get(0).getProj();
        String wbs = detailList.get(0).getWbs();
    }

    /**
     * Fills beginDateText and endDateText in compact form so bindDetail can tell whether the
     * request spans more than one day; it must run before that comparison. Assumes detailList
     * holds at least one record.
     */
    private void parseDateTimes() {
        String beginTime = detailList.get(0).getBtime();
        String endTime = detailList.get(0).getEtime();
        String extraBeginTime = detailList.get(0).getEbtime();
        String extraEndTime = detailList.get(0).getEetime();
        beginDateText = DateUtil.toCompactDate(this, detailList.get(0).getBdate());
        endDateText = DateUtil.toCompactDate(this, detailList.get(0).getEdate());
        String applyDateText = DateUtil.toCompactDate(this, detailList.get(0).getReqdate());
    }

    /**
     * Each label is set inside its own try block, so a missing view or label leaves that text
     * unset without stopping initDate.
     */
    private void initProjectLabels() {
        try {
            TextView tvProject = (TextView) findViewById(R.id.tv_show_project);
            tvProject.setText(ResourceCache.getInstance(this).getProject());
        } catch (Exception e) {

        }

        try {
            TextView tvTask = (TextView) findViewById(R.id.tv_show_wbs);
            tvTask.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        } catch (Exception e) {

        }
    }

    /**
     * Reads the launch extras. "reqid" selects the request; "MqttMsg" and "exp_sign" choose the
     * exit path and the signing mode; "NextModel", "position" and "total" are read only for
     * launches from the list screen.
     */
    private void getIntentData()
    {
        // Lookup list for type codes; bindDetail turns the request's type code into its display
        // text with it.
        typeLookupList = LookupCache.getInstance(this).getLookupList("ATOUTTYPE");

        Intent intent = getIntent();

        if (intent != null)
        {
            Bundle bundle = intent.getExtras();

            reqId = bundle.getString("reqid");
            fromMqtt = bundle.getBoolean("MqttMsg");
            expSignMode = bundle.getBoolean("exp_sign");

            // Hides the bar at once in signing mode, before any detail arrives.
            if (expSignMode)
                bottomButtonLayout.setVisibility(View.GONE);

            if (!fromMqtt)
            {
                outerAttendanceList = (List<ApproveOuterAttendanceModel>) bundle.getSerializable("NextModel");
                position = bundle.getInt("position", 0);
                total = bundle.getInt("total", 0);
            }
        }
    }

    /**
     * Loads display and currency settings from shared preferences. The date format defaults to ""
     * when unset and is passed to every DateUtil.formatDate call in bindDetail.
     */
    private void loadSettings() {
        SharedPreferences mpreferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = mpreferences.getString("dateformat", "");
        SharedPreferences prefs = getSharedPreferences("outwork_proj", Context.MODE_MULTI_PROCESS);

        Map<String, String> map = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funtCurr});
        expenseUnit = map.get(CookieTool.UserInfoKeys.funtCurr);

        map = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal});
        currencyDecimals = map.get(CookieTool.UserInfoKeys.funDecimal);
        Logger.getLogger(logTag).debug("currdec=" + currencyDecimals);
        // Multi-currency switch; any non-empty value other than "0" makes bindDetail show the
        // currency unit next to the expected cost.
        expenseEnabledFlag = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        // Display settings of all modules are read together, but only the psaTypeCode entry is
        // kept, as hideRelateProjFlag.
        settingsMap = CookieTool.getValues(this, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.bookingCode, ModuleCodes.calendarCode, ModuleCodes.companyCode, ModuleCodes.leaveCode, ModuleCodes.overtimeCode, ModuleCodes.outWorkCode, ModuleCodes.psaTypeCode, ModuleCodes.timeClockCode, ModuleCodes.expenseCode, ModuleCodes.todoCode, ModuleCodes.timesheetCode});
        hideRelateProjFlag = settingsMap.get(ModuleCodes.psaTypeCode);
    }

    /**
     * Home tap leaves the screen the same way as the back key: mqttBackBtn for notification
     * launches, finish otherwise.
     */
    private void initNavHome() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMqtt)
                    mqttBackBtn(Apply_Errand_ApproveDetailActivity.this);
                else
                    finish();
            }
        });
    }

    /**
     * Fetches the detail of reqId with a GET to the saved server URL; both success callbacks hand
     * a matching response to parseDetailList, which posts message 919 for binding.
     */
    private void fetchDetail() {


        String sys = CookieTool.SessionKeys.loginUrl;
        String url = CookieTool.getValue(this, sys, sys, Context.MODE_MULTI_PROCESS);

        Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});

        try {
            // Token and reqId are URL-encoded; if encoding failed the URL would stay without a
            // query and the request would still be sent. type=1 is passed unchanged.
            url += "/app/ow/finddetail?token=" + URLEncoder.encode(map.get("token"), "utf-8") + "&reqid=" + URLEncoder.encode(reqId, "utf-8") + "&type=1";
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);

        // onHaiSuccess parses when the code is "2" and onHaiSuccessOther when it is "3"; any other
        // code, or a JSON error, leaves the screen unbound with no message.
        asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    if ("2".equals(code)) {
                        parseDetailList(response);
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
                    String code = ((JSONObject) response).getString("code");
                    if ("3".equals(code)) {
                        parseDetailList(response);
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
     * relateProj "0" turns the switch image off and hides both project rows; any other value,
     * including "" when the field was absent, shows them. A task flag of "0" then hides the task
     * row whatever the switch says.
     */
    private void updateRelateProjSwitch() {
        if ("0".equals(relateProj)) {
            relateProjImage.setBackgroundResource(R.drawable.switchbutton_off);
            relateProjDetailLayout.setVisibility(View.GONE);
            relateProjExtraLayout.setVisibility(View.GONE);
        } else {
            relateProjImage.setBackgroundResource(R.drawable.switchbutton_on);
            relateProjDetailLayout.setVisibility(View.VISIBLE);
            relateProjExtraLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals("0", taskEnabledFlag)) {
            relateProjExtraLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the expected cost as read-only text; a null extcost leaves the field empty.
     */
    private void showExtCost() {
        String extcost = detailList.get(0).getExtcost();
        expectContentEdit.setText(extcost);
        expectContentEdit.setEnabled(false);
    }

    /**
     * Fills every view from the first record of detailList, so it needs at least one record. For a
     * request with a non-empty status it also builds the bottom bar, shows the employee and
     * applies the project-hiding setting.
     */
    private void bindDetail() {
        relateProj = detailList.get(0).getRelateproj();
        updateRelateProjSwitch();
        // Must come before the comparison below, which reads the texts this call sets.
        parseDateTimes();
        applyDateView.setText(DateUtil.formatDate(this, detailList.get(0).getReqdate(), dateFormat));
        projectView.setText(detailList.get(0).getProjdesc());
        wbsView.setText(detailList.get(0).getWbsdesc());
        fromAddressEdit.setText(detailList.get(0).getFraddr());
        toAddressEdit.setText(detailList.get(0).getToaddr());
        beginDateView.setText(DateUtil.formatDate(this, detailList.get(0).getBdate(), dateFormat));
        endDateView.setText(DateUtil.formatDate(this, detailList.get(0).getEdate(), dateFormat));
        // Extra time views appear only when begin and end days differ, e.g. a request from one day
        // to the next shows all four times, while a single-day request shows only the first pair.
        if (!beginDateText.equals(endDateText)) {
            extraBeginTimeView.setVisibility(View.VISIBLE);
            extraEndTimeView.setVisibility(View.VISIBLE);
        }
        // Times arrive as HHmm with at least four characters, for example "0930" becomes "09:30".
        // A shorter value throws here and stops the binding; missing optional times are skipped.
        beginTimeView.setText(detailList.get(0).getBtime().substring(0, 2) + ":" + detailList.get(0).getBtime().substring(2, 4));
        if (detailList.get(0).getEtime() != null)
            endTimeView.setText("~  " + detailList.get(0).getEtime().substring(0, 2) + ":" + detailList.get(0).getEtime().substring(2, 4));
        if (detailList.get(0).getEbtime() != null)
            extraBeginTimeView.setText(detailList.get(0).getEbtime().substring(0, 2) + ":" + detailList.get(0).getEbtime().substring(2, 4));
        if (detailList.get(0).getEetime() != null)
            extraEndTimeView.setText("~  " + detailList.get(0).getEetime().substring(0, 2) + ":" + detailList.get(0).getEetime().substring(2, 4));
        bindCheckBoxes(detailList);
        // Unit shown only when the multi-currency flag is set and not "0"; an empty flag keeps it
        // hidden.
        if (!TextUtils.isEmpty(expenseEnabledFlag) && !expenseEnabledFlag.equals("0")) {
            expenseUnitView.setVisibility(View.VISIBLE);
            expenseUnitView.setText(expenseUnit);
        }
        showExtCost();
        // Type code kept in the type field and mapped to display text via the ATOUTTYPE lookup
        // list loaded in getIntentData.
        type = detailList.get(0).getType();
        String fullType = LookupCache.getLookupValue(this, typeLookupList, type);
        typeView.setText(fullType);
        purposeEdit.setText(detailList.get(0).getReason());


        // tid and showTransfer are normalised to "" when null, while showFlow may stay null; the
        // "0".equals checks treat null and "" both as "not 0".
        tid = detailList.get(0).getTid() == null ? "" : detailList.get(0).getTid();
        showTransfer = detailList.get(0).getShowtransfer() != null ? detailList.get(0).getShowtransfer() : "";
        showFlow = detailList.get(0).getShowflow();

        // Without a status the bar is never built and the employee row keeps its layout default
        // visibility.
        if (!TextUtils.isEmpty(detailList.get(0).getStatus())) {
            // Signing mode shows no action buttons; only the trail link may appear, depending on
            // showFlow.
            if (expSignMode) {
                bottomButtonLayout.setVisibility(View.GONE);
                if (!"0".equals(showFlow))
                    setTrailButton(true);
                else
                    setTrailButton(false);
            } else
                updateBottomButtons(true);

            // Checked after the bar is built: with tid "0" and showflow "0" the bar is hidden even
            // though updateBottomButtons made it visible.
            if ("0".equals(tid) && "0".equals(detailList.get(0).getShowflow()))
                bottomButtonLayout.setVisibility(View.GONE);

            employeeLayout.setVisibility(View.VISIBLE);
            employeeView.setText(detailList.get(0).getEmpname());
            // Hiding the project rows here overrides what updateRelateProjSwitch set earlier in
            // this method.
            if (!TextUtils.isEmpty(hideRelateProjFlag) && hideRelateProjFlag.equals("1")) {
                relateProjDetailLayout.setVisibility(View.GONE);
                relateProjExtraLayout.setVisibility(View.GONE);
            } else {

                readProjWbs();
            }


        }

        employeeView.setText(detailList.get(0).getEmpname());


        // Replaces the empty list set in findViewById with the request's attachments, shown in
        // mode "2".
        moreAttachUtils.setAttachList("2", detailList.get(0).getAttach()); // 添加附件
    }

    /**
     * Sets the weekend and holiday check images from "1" (selected) or any other non-empty value
     * (unselected); an empty or null flag leaves the image as the layout defines it. Also shows
     * the days-taken row with dtaken, which may be null.
     */
    private void bindCheckBoxes(List<Apply_Errand_DetailBean> daTaList) {
        inWeekend = daTaList.get(0).getInweekend();
        inHoliday = daTaList.get(0).getInhol();
        if (!TextUtils.isEmpty(inWeekend)) {
            if ("1".equals(inWeekend)) {
                weekendCheckImage.setImageResource(R.drawable.check_box_selected);
            } else {
                weekendCheckImage.setImageResource(R.drawable.check_box_unselected);
            }
        }
        if (!TextUtils.isEmpty(inHoliday)) {
            if ("1".equals(inHoliday)) {
                holidayCheckImage.setImageResource(R.drawable.check_box_selected);
            } else {
                holidayCheckImage.setImageResource(R.drawable.check_box_unselected);
            }
        }

        dtakenLayout.setVisibility(View.VISIBLE);
        daysView.setText(daTaList.get(0).getDtaken());


        dtakenLayout.setVisibility(View.VISIBLE);
        daysView.setText(daTaList.get(0).getDtaken());

    }

    /**
     * Builds the bottom bar. With hasNext true it shows the actions for the current request; with
     * false the current request is done, so it is removed from outerAttendanceList and the method
     * chooses between a "next" button, loading another page, or finishing.
     */
    private void updateBottomButtons(boolean hasNext) {
        // Old buttons are removed first so repeated calls do not stack duplicates.
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);

        if (hasNext) {
            // Button ids 5, 6 and 8 (approve, reject, transfer) and 7 (next) match the cases in
            // buttonListener.
            if (!"0".equals(tid)) {// 根据tid判断按钮的显示隐藏
                bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

                if (!"0".equals(showTransfer)) {
                    bottomButtonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }

                if (!"0".equals(showFlow))
                    setTrailButton(true);
                else
                    setTrailButton(false);
            } else {
                // No task id means nothing to act on, so the bar is hidden and only the trail link
                // may remain.
                bottomButtonLayout.setVisibility(View.GONE);

                if (!"0".equals(showFlow))
                    setTrailButton(true);
                else
                    setTrailButton(false);
            }
        } else {
            // Without a list there is nothing to step to; finish is posted to the main looper
            // instead of being called directly.
            if (outerAttendanceList == null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

                return;
            }

            // The handled item is removed from the list and from total; items after it shift down,
            // so the same position now points to the next item. Example: size 3, position 1
            // becomes size 2 with total one less, and position 1 is the former third item.
            if (outerAttendanceList.size() > position) {
                outerAttendanceList.remove(position);
                total--;
            }

            // Past the end of the loaded items but the server has more: load a page starting at
            // the current size. Example: 10 loaded, total 25, position 9; after removal size 9 and
            // total 24, so start becomes 9.
            if (position >= outerAttendanceList.size() && outerAttendanceList.size() < total) {
                start = outerAttendanceList.size();
                loadNextApprovals();
            } else if (position >= outerAttendanceList.size() && outerAttendanceList.size() >= total) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else if (position < outerAttendanceList.size()) {
                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    /**
     * Runs on the thread that created the activity's fields, so view updates from network results
     * happen there. Returns early once the activity is finishing. Message codes are 919 for loaded
     * details, 1028 for the trail, 1064 for approver choices, 1065 and 1073 for approve and reject
     * success, and the remaining codes for errors.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;

            // Clears the picked approver on every message, including errors, so each approval
            // starts without a next approver unless one is chosen again.
            approver = "";
            switch (msg.what) {
                case 1028://获取审批轨迹
                    dismissDialog();
                    if (msg.obj != null) {
                        List trailList = (List) msg.obj;
                        dialogUtil.showApproveTrail(trailList, Apply_Errand_ApproveDetailActivity.this);
                    }

                    break;
                case 1065://审批成功
                    dismissDialog();
                    approver = "";
                    if (fromMqtt)// 通知栏跳到本页面时返回
                    {
                        mqttBackBtn(Apply_Errand_ApproveDetailActivity.this);
                    } else {
                        // 更新待办列表
                        mySendBroadcast("APPROVE_ALL_LIST", 0, null);

                        Intent intent = new Intent();
                        intent.setAction("Approve_Outer_Attendance_adapter");
                        sendBroadcast(intent);
                        // 更新按钮
                        updateBottomButtons(false);
                    }
                    break;
                // The failure text arrives as a String in msg.obj; a cast error is swallowed and
                // no dialog appears.
                case 1029:
                    dismissDialog();

                    if (msg.obj != null) {
                        try {
                            String failureMsg = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(Apply_Errand_ApproveDetailActivity.this
                                    , R.string.error, failureMsg, R.string.ok, null, false);
                        } catch (Exception e) {
                        }
                    }
                    break;
                // The approval needs a next approver: the list opens SelectApproverActivity with
                // request code 6, and onActivityResult resubmits the approval with the chosen one.
                case 1064://加载审批人物列表
                    dismissDialog();
                    if (msg.obj != null) {
                        approverList = (List<ApproverInfo>) msg.obj;
                        Intent intent = new Intent(Apply_Errand_ApproveDetailActivity.this, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approverList);
                        intent.putExtras(bundle);
                        intent.putExtra("NNUM", 1);
                        startActivityForResult(intent, 6);
                    }
                    break;
                case 905:
                    dismissDialog();
                    approver = "";
                    try {
                        DialogHelper.getInstance().showListDialog(Apply_Errand_ApproveDetailActivity.this
                                , R.string.error, ResourceCache.getInstance(Apply_Errand_ApproveDetailActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Approve and reject failures share this branch; the text shown is the description
                // carried by the FailureMsgBean.
                case 1072:// Approve与Reject失败
                case 1074:
                    dismissDialog();
                    if (null != msg.obj) {
                        try {
                            FailureMsgBean failure = (FailureMsgBean) msg.obj;
                            String message = failure.getDesc();
                            DialogHelper.getInstance().showListDialog(Apply_Errand_ApproveDetailActivity.this
                                    , R.string.error, message, R.string.ok, null, false);
                        } catch (Exception e) {
                        }
                    }

                    break;
                case 920:
                    dismissDialog();
                    try {
                        DialogHelper.getInstance().showListDialog(Apply_Errand_ApproveDetailActivity.this
                                , R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1073://驳回成功，通知列表刷新
                    dismissDialog();
                    if (fromMqtt)// 通知栏跳到本页面时返回
                    {
                        mqttBackBtn(Apply_Errand_ApproveDetailActivity.this);
                    } else {
                        // 更新待办列表
                        mySendBroadcast("APPROVE_ALL_LIST", 0, null);

                        Intent intent = new Intent();
                        intent.setAction("Approve_Outer_Attendance_reject_adapter");
                        sendBroadcast(intent);
                        // 更新按钮
                        updateBottomButtons(false);
                    }
                    break;
                // Binding runs only when a list arrived; the progress dialog is also dismissed
                // only in that case.
                case 919://获取详情成功
                    if (msg.obj != null) {
                        dismissDialog();
                        detailList = (List<Apply_Errand_DetailBean>) msg.obj;
                        Log.i("GRT", "summaryList:" + detailList.size());
                        bindDetail();
                    }
                    break;
                // arg1 carries a string resource id for the error dialog, shown only while
                // showErrorToast is true.
                case 1285: //请求失败
                    dismissDialog();
                    int errorMsgId = msg.arg1;
                    if (showErrorToast) {
                        try {
                            DialogHelper.getInstance().showLoadingDialog(Apply_Errand_ApproveDetailActivity.this, R.string.error, errorMsgId, R.string.ok);
                        } catch (Exception e) {
                            Logger.getLogger(logTag).debug(e.getMessage());
                        }
                    }
                    break;
            }

        }
    };


    /**
     * Dispatches on the id held in the ActionTag of the pressed button. Approve and reject first
     * ask for a comment and submit when it is confirmed; transfer opens the transfer screen with
     * the task id; next loads the item at position.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag tag = (ActionTag) view.getTag();
            switch (tag.getId()) {
                case 5: // 批准
                    final DialogHelper dialogHelper = DialogHelper.getInstance();
                    dialogHelper.showCommentDialog(Apply_Errand_ApproveDetailActivity.this, null, null, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            selectedValue = dialogHelper.getInputText();
                            // approver is normally "" here, as messageHandler clears it; a server
                            // reply asking for an approver leads to message 1064.
                            submitApprove(selectedValue, approver);
                            dialogHelper.dismissDialog();
                        }
                    }, true, true);
                    break;
                case 6: // 驳回
                    final DialogHelper dialogHelper1 = DialogHelper.getInstance();
                    dialogHelper1.showCommentDialog(Apply_Errand_ApproveDetailActivity.this, null, null, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            selectedValue = dialogHelper1.getInputText();
                            rejectRequest(selectedValue);
                            dialogHelper1.dismissDialog();
                        }
                    }, true, true);
                    break;
                case 8: // 转办
                    // The outcome comes back as the TransferActivity.ACTION_TRANSFER_DONE
                    // broadcast handled in oonReceive.
                    TransferChooseNameActivity.start(Apply_Errand_ApproveDetailActivity.this, tid, "");
                    break;
                // Loads the item now at position, which updateBottomButtons(false) left pointing
                // at the next request; a missing list, an out-of-range position or an empty reqid
                // does nothing.
                case 7:
                    // 显示下一条
                    if (outerAttendanceList == null)
                        return;

                    if (position < outerAttendanceList.size()) {
                        if (TextUtils.isEmpty(outerAttendanceList.get(position).getReqid()))
                            return;

                        reqId = outerAttendanceList.get(position).getReqid();
                        fetchDetail();

                    }
                    break;
            }
        }
    };

    /**
     * Posts a rejection to /app/tdl/rejow with the token in the query and the comment, the
     * approver's employee id and the request id in the body; the result arrives at messageHandler
     * as 1073 on success or 1074 on failure.
     */
    private void rejectRequest(final String memo) {
        String sidKey = CookieTool.SessionKeys.loginUrl;
        String host = CookieTool.getValue(this, sidKey, sidKey, Context.MODE_MULTI_PROCESS);

        Map<String, String> param = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});

        String url = host + "/app/tdl/rejow";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        // Request ids go as a JSON array string, here with one element, e.g. ["R1"] for reqId
        // "R1".
        JSONArray params = new JSONArray();
        params.put(reqId);
        requestParams.add("memo", memo);
        requestParams.add("approver", param.get("empid"));
        requestParams.put("reqids", params.toString());
        pDialog.show();
        approveParseData.OutAttendanceRejectPost(messageHandler, requestParams, url);

    }

    /**
     * Shows or removes the trail link in the navigation bar; passing 0 and null removes it.
     */
    private void setTrailButton(boolean show) {

        if (show) {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps closer than one second to the last accepted tap are ignored, so the
                    // trail is not requested twice; the result arrives as message 1028.
                    int currentTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        parseData.requestTrailData(messageHandler, reqId, Apply_Errand_ApproveDetailActivity.this);
                    }
                }
            });


        } else {
            navBarLayout.setDoneTextView(0, null);
        }
    }

    /**
     * Builds one Apply_Errand_DetailBean per element of "datas" and posts the list as message 919.
     * Fields are read in three ways: required with getString, optional in their own try blocks,
     * and with optString defaulting to "".
     */
    private void parseDetailList(Object response) {
        try {
            JSONArray dates = ((JSONObject) response).getJSONArray("datas");
            Apply_Errand_DetailBean bean = null;
            List<Apply_Errand_DetailBean> summaryList = new ArrayList<Apply_Errand_DetailBean>();
            String reason;
            String bdate;
            String edate;
            String btime;
            String etime;
            String dtaken;
            String extcost;
            String notes;
            String status;
            // reason, bdate, edate and btime are required; if any element lacks one, the
            // JSONException ends parsing and no 919 message is sent.
            for (int i = 0; i < dates.length(); i++) {
                bean = new Apply_Errand_DetailBean();
                JSONObject obj = dates.getJSONObject(i);
                reason = obj.getString("reason");
                bdate = obj.getString("bdate");
                edate = obj.getString("edate");
                btime = obj.getString("btime");
                etime = null;
                String tid = null;
                String showflow = null;
                String showtransfer = null;
                // 以下字段可能不存在，缺失时忽略
                try {
                    showflow = obj.getString("showflow");
                } catch (Exception e) {
                }
                try {
                    etime = obj.getString("etime");
                } catch (Exception e) {
                }
                dtaken = null;
                try {
                    dtaken = obj.getString("dtaken");
                } catch (Exception e) {
                }
                extcost = null;
                try {
                    extcost = obj.getString("extcost");
                } catch (Exception e) {
                }
                notes = null;
                try {
                    notes = obj.getString("notes");
                } catch (Exception e) {
                }
                try {
                    obj.getString("photopath");
                } catch (Exception e) {
                }
                try {
                    obj.getString("photoorgpath");
                } catch (Exception e) {
                }
                status = null;
                try {
                    status = obj.getString("status");
                } catch (Exception e) {
                }
                try {
                    bean.setEbtime(obj.getString("ebtime"));
                } catch (Exception e) {
                }
                try {
                    bean.setEetime(obj.getString("eetime"));
                } catch (Exception e) {
                }
                try {
                    bean.setFraddr(obj.getString("fraddr"));
                } catch (Exception e) {
                }
                try {
                    bean.setToaddr(obj.getString("toaddr"));
                } catch (Exception e) {
                }
                try {
                    bean.setProj(obj.getString("proj"));
                } catch (Exception e) {
                }
                try {
                    bean.setProjdesc(obj.getString("projdesc"));
                } catch (Exception e) {
                }
                try {
                    bean.setWbs(obj.getString("wbs"));
                } catch (Exception e) {
                }
                try {
                    bean.setWbsdesc(obj.getString("wbsdesc"));
                } catch (Exception e) {
                }
                try {
                    bean.setType(obj.getString("type"));
                } catch (Exception e) {
                }
                try {
                    bean.setReqdate(obj.getString("reqdate"));
                } catch (Exception e) {
                }
                try {
                    bean.setEmpname(obj.getString("empname"));
                } catch (Exception e) {
                }
                try {
                    bean.setInweekend(obj.getString("inweekend"));
                } catch (Exception e) {
                }
                try {
                    bean.setInhol(obj.getString("inhol"));
                } catch (Exception e) {
                }
                // optString returns "" for a missing key, so tid and showtransfer are never null,
                // unlike showflow above.
                tid = obj.optString("tid");
                showtransfer = obj.optString("showtransfer");
                List<MoreAttachModel> attach = new ArrayList<>();
                // "attach" is read with getJSONArray, so a record without it throws and no message
                // is posted; an empty array gives an empty attachment list.
                JSONArray jsonArray = obj.getJSONArray("attach");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        MoreAttachModel model = new MoreAttachModel();
                        JSONObject itemObj = jsonArray.getJSONObject(j);
                        String attachname = itemObj.optString("attachname");
                        String attachpath = itemObj.optString("attachpath");
                        String attachorgpath = itemObj.optString("attachorgpath");
                        String attachid = itemObj.optString("attachid");
                        String attachformat = itemObj.optString("attachformat");
                        String isnetworklink = itemObj.optString("isnetworklink");
                        String attachsize = itemObj.optString("attachsize");
                        model.setAttachname(attachname);
                        model.setAttachpath(attachpath);
                        model.setAttachorgpath(attachorgpath);
                        model.setAttachid(attachid);
                        model.setAttachformat(attachformat);
                        model.setIsnetworklink(isnetworklink);
                        model.setAttachsize(attachsize);
                        attach.add(model);
                    }
                }
                bean.setShowtransfer(showtransfer);
                bean.setTid(tid);
                bean.setShowflow(showflow);
                bean.setReason(reason);
                bean.setBdate(bdate);
                bean.setEdate(edate);
                bean.setBtime(btime);
                bean.setEtime(etime);
                bean.setDtaken(dtaken);
                bean.setExtcost(extcost);
                bean.setNotes(notes);
                bean.setStatus(status);
                bean.setRelateproj(obj.optString("relateproj"));
                bean.setAttach(attach);

                summaryList.add(bean);


            }

            // Binding is handed to messageHandler instead of being done here, so the views are
            // updated on the handler's thread.
            Message m = Message.obtain();
            m.what = 919;
            m.obj = summaryList;
            messageHandler.sendMessage(m);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 提交批准
    private void submitApprove(final String memo, final String nextApp) {
        // Posts an approval to /app/tdl/appow with the comment, the approver's employee id, the
        // request id and nextApp, the chosen next approver or "". The result arrives at
        // messageHandler: 1065 on success, 1064 when an approver must be picked, 1072 on failure.
        String sidKey = CookieTool.SessionKeys.loginUrl;
        String host = CookieTool.getValue(this, sidKey, sidKey, Context.MODE_MULTI_PROCESS);

        Map<String, String> param = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});

        String url = host + "/app/tdl/appow";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.add("memo", memo);
        requestParams.add("approver", param.get("empid"));
        requestParams.put("reqid", reqId);
        requestParams.add("nextapp", nextApp);

        pDialog.show();
        // The token value is masked with *** before the URL is logged.
        Logger.getLogger(logTag).debug("submit_url=" + url.replaceAll("token=[^&]*", "token=***") + "requestParams=" + requestParams);
        approveParseData.OutAttendanceApprovePost(messageHandler, requestParams, url);

    }

    /**
     * Loads one page of pending outwork approvals for the current employee, from offset start with
     * page size limit, and appends them to outerAttendanceList. If the item at position then
     * exists, the "next" button is shown.
     */
    private void loadNextApprovals() {
        String sys = CookieTool.SessionKeys.loginUrl;
        String url = CookieTool.getValue(this, sys, sys, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        Map<String, String> param = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            url += "/app/tdl/owapps?token=" + URLEncoder.encode(map.get("token"), "utf-8") + "&approver=" + URLEncoder.encode(param.get("empid"), "utf-8") + "&start=" + start + "&limit=" + limit;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Logger.getLogger(logTag).debug("TYPE_URL_OPEN:" + url.replaceAll("token=[^&]*", "token=***"));
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // total is updated from the response first and independently of the code; an
                    // unparsable or missing total keeps the old value.
                    String totalStr = (((JSONObject) response).getString("total"));
                    total = Integer.parseInt(totalStr);
                } catch (Exception e) {

                }
                try {
                    String code = ((JSONObject) response).getString("code");
                    // Only code "2" is handled; with that code an empty page closes the screen
                    // because there is nothing left to approve.
                    if ("2".equals(code)) {
                        JSONArray array = ((JSONObject) response).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                ApproveOuterAttendanceModel model = new ApproveOuterAttendanceModel();
                                JSONObject obj = array.getJSONObject(i);
                                String reqid = obj.getString("reqid");
                                String reason = obj.getString("reason");
                                String empname = obj.getString("empname");
                                String bdate = obj.getString("bdate");
                                String edate = obj.getString("edate");
                                String dtaken = obj.getString("dtaken");
                                model.setReqid(reqid);
                                model.setReason(reason);
                                model.setEmpname(empname);
                                model.setBdate(bdate);
                                model.setEdate(edate);
                                model.setDays(dtaken);
                                outerAttendanceList.add(model);

                            }

                            // The appended page may still not reach position; then the bar stays
                            // empty, since updateBottomButtons cleared it.
                            if (position >= outerAttendanceList.size())
                                return;

                            if (TextUtils.isEmpty(outerAttendanceList.get(position).getReqid()))
                                return;

                            // Clears and re-shows the bar so only the "next" button is visible.
                            bottomButtonLayout.removeAllViews();
                            bottomButtonLayout.setVisibility(View.VISIBLE);
                            bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                        } else {
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * Assigns navBarLayout used by initNavHome and setTrailButton, and sets the screen title.
     */
    @Override
    protected void initTitle(NavBarLayout mnavBarLayout) {
        this.navBarLayout = mnavBarLayout;
        navBarLayout.setTitle(R.string.workOutsideTitle);
        navBarLayout.setHomeAsUp(this);
        createProgressDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 is the approver picker started for message 1064; on RESULT_OK the
        // approval is sent again with the same comment and the chosen approver.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            ApproverInfo approver = data.getExtras().getParcelable("approverInfo");
            this.approver = approver.getApprover();
            pDialog.show();
            submitApprove(selectedValue, this.approver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the screen the same way as the home button: mqttBackBtn for notification
        // launches, finish otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键
            if (fromMqtt)// 通知栏跳到本页面时返回
            {
                mqttBackBtn(Apply_Errand_ApproveDetailActivity.this);
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * 文件读写权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 100 is the storage permission asked for by the attachment area; once
        // granted the attachment is opened.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意使用
                moreAttachUtils.openAttach(this);
            } else {//用户拒绝使用
                // Only a denial whose first permission is WRITE_EXTERNAL_STORAGE shows the hint
                // toast; other denials show nothing.
                String str = "";
                if (permissions != null && permissions.length > 0) {
                    str = permissions[0];
                    str = str == null ? "" : str;
                    if (str.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { //存储
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }


    /**
     * Filled by getIntentData with the ATOUTTYPE lookup; type holds the code of the loaded request
     * for the lookup in bindDetail.
     */
    protected List<LookupModel> typeLookupList = new ArrayList<LookupModel>();
    protected String type = "";
}
