/*
 * Shows one leave or cancel-leave request to an approver and lets them approve it, reject it,
 * transfer it or move to the next pending request. The intent extras set the request id and the
 * mode, and may carry a page of pending summaries. loadDetail fetches the detail, and
 * handleDetailResponse posts it to messageHandler as code 1283. That code drives showLeaveDetail
 * and then refreshBottomButtons(true). Approve and reject open a comment dialog and post to the
 * server with messageHandler as the reply target. After a successful action,
 * refreshBottomButtons(false) drops the handled entry and then shows "next", pages in more entries
 * through loadApproveList, or finishes. When launched from an MQTT message there is no list, and
 * every exit goes through mqttBackBtn instead of finish.
 */
package com.dorrafen.psa.activity.leave;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.Approve_Leave_SummaryBean;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.leave.Leave_holiday_edit_detailBean;
import com.dorrafen.psa.model.parsedata.Apply_Errand_ParseData;
import com.dorrafen.psa.model.parsedata.Approve_leave_SummaryParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假审批详情activity
 */
public class Leave_ApproveDetailActivty extends BaseActivity {

    private TextView beginDateText;
    private TextView endDateText;
    private TextView typeText;
    private TextView notesText;
    private TextView beginTimeText;
    private TextView endTimeText;
    /**
     * Second-day start and end times; they stay visible only when the begin and end dates differ
     * and the repeat flag is "0".
     */
    private TextView endBeginTimeText;
    private TextView endEndTimeText;
    private TextView daysText;
    /**
     * Repeat checkbox image, switched between selected and unselected by the detail's repeat flag.
     */
    private ImageView checkIcon;

    private LinearLayout mainLayout;//主体布局
    private LinearLayout mainGroupLayout;//主体Group布局
    protected TextView typeResText;
    private TextView deptText;//部门
    private TextView deptLabel;//部门值
    protected TextView substituteText;//替岗人
    private LinearLayout relateProjLayout;//关联项目
    private ImageView relateProjIcon;//关联项目图标
    private LinearLayout projLayout;//项目
    private TextView projText;//项目
    private LinearLayout wbsLayout;//wbs

    /**
     * Arrow beside the main section header, rotated by the expand/collapse toggle set up in
     * findViewById.
     */
    private ImageView mainArrow;

    private LinearLayout allowLeaveLayout;
    private LinearLayout halfDayBeginLayout;//开始半天
    private TextView startTimeText;//全天-上午-下午
    private LinearLayout halfDayEndLayout;//结束半天
    /**
     * End half-day label (all day, forenoon or afternoon); several branches of showLeaveDetail set
     * its visibility depending on halfDayEnable, repeat and whether the dates differ.
     */
    private TextView endTimeText1;//全天-上午-下午
    private LinearLayout startTimeLayout;//开始时间
    private LinearLayout endTimeLayout;//结束时间

    private NavBarLayout navBar;

    protected BottomButtonBar bottomButtons;
    protected LinearLayout bottomLayout;
    private EditText notesEdit;

    private TextView employeeLabel;
    private TextView typeLabel;
    private TextView notesLabel;
    private TextView balanceLabel;
    private TextView startLabel;
    private TextView endLabel;
    private TextView daysLabel;
    private TextView commentsLabel;
    private TextView signalText;
    private TextView leaveNameDayText;//假期余额
    private TextView repeatLabel;
    protected ImageView repeatIcon;

    protected TextView substituteLabel;//替岗
    private TextView projLabel;
    private TextView wbsLabel;
    private TextView wbsText;
    private TextView relateProjLabel;//是否和项目相关

    private LinearLayout empNameLayout;//员工姓名布局
    private TextView empNameText;//员工

    private DialogHelper tipManager;//备注的dialog
    private Apply_Errand_ParseData errandParser;//trail接口
    /**
     * Only element 0 is read anywhere; it is replaced each time handler case 1283 delivers a
     * parsed list.
     */
    private List<Leave_holiday_edit_detailBean> detailList;//详情

    /**
     * True while the main group is shown; it starts true and each tap on mainLayout flips it.
     */
    private boolean expanded;

    /**
     * Second-day time strings in the same digit form as beginTime, e.g. "09000000".
     */
    private String endBeginTime;
    private String endEndTime;

    private String reqId;//申请ID
    private String leaveType;//leave查看还是cancel-leave发起的
    private String dateFormat;//判断日期格式的标识

    /**
     * Language/flow index read from the language cookie, with "1" or "2" chosen from the device
     * country when the cookie is empty.
     */
    public String flowType = "1";
    /**
     * Kept as compact digits after getIntentData strips the separators; showDateError turns it
     * back into a displayable date.
     */
    private String asOfDate;

    /**
     * Task-licence flag from the attendance preferences; "0" hides the WBS row whatever the detail
     * says.
     */
    private String taskEnabled;

    private String beginDate;//开始日期
    private String endDate;//结束日期
    private String startTimeCode;//开始时间
    /**
     * Codes "1", "2" and "3" render as all day, forenoon and afternoon; any other value renders as
     * an empty label.
     */
    private String endTimeCode;//结束时间
    private String beginTime;//开始时间
    private String endTime;//结束时间

    private String typeDesc;

    private String forenoonText;//上午
    private String afternoonText;//下午
    private String allDayText;//全天
    private String memo;
    /**
     * "1" shows the clock-time rows and hides the half-day rows; any other value does the reverse.
     */
    private String halfDayEnable;//是否支持半天
    /**
     * JSON array string of request ids, rebuilt by buildRejectParams for each reject.
     */
    private String reqIds;

    public MoreAttachLayoutUtils attachUtils;//用来上传下载附件的
    /**
     * "calendar" hides the action bar, employee row and attachments in showLeaveDetail.
     */
    private String leaveSign;
    /**
     * "0" for leave_approve and "1" for leave_cancel, sent as the module parameter of the detail
     * request.
     */
    protected String module;

    /**
     * Set from the "MqttMsg" extra; when true the paging list is not read and every completion or
     * back press calls mqttBackBtn.
     */
    private boolean fromMqtt = false;

    /**
     * Page of pending summaries used for the "next" flow; it may be replaced by a null extra, so
     * users check for null first.
     */
    protected List<Approve_Leave_SummaryBean> approveList = new ArrayList<Approve_Leave_SummaryBean>();
    /**
     * Index of the entry currently shown; it does not move, because handled entries are removed
     * and the next one shifts into this slot.
     */
    protected int position = 0;
    /**
     * Server-side count of pending requests, decremented locally per handled entry and refreshed
     * by loadApproveList.
     */
    protected int total = 0;
    /**
     * Paging window for loadApproveList; startIndex is set to the current list size before each
     * fetch so the new page is appended after it.
     */
    protected int startIndex = 0;
    protected int pageSize = 10;

    /**
     * Next approver chosen in SelectApproverActivity, sent as nextapp by approveWithApprover.
     */
    private String approver;
    /**
     * Flow id from the detail; "0" hides the approve, reject and transfer buttons, and it is
     * passed to the transfer screen.
     */
    protected String tid = "";
    /**
     * "0" hides the transfer button; a null value from the detail is stored as an empty string,
     * which shows it.
     */
    protected String showTransfer = "";
    /**
     * "0" hides the trail action in the navigation bar; when tid is also "0" the whole bottom bar
     * is hidden.
     */
    protected String showFlow = "";

    /**
     * Reads the launch extras; the title change at the end relies on navBar, which initTitle
     * assigns before calling this.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            reqId = bundle.getString("reqid");

            asOfDate = bundle.getString("asofdate");
            // Drops the separators from a yyyy-MM-dd style date by keeping characters 0-3, 5-6 and
            // 8-9, so "YYYY-MM-DD" becomes "YYYYMMDD"; it assumes at least 10 characters.
            if (!TextUtils.isEmpty(asOfDate)) {
                asOfDate = asOfDate.substring(0, 4) +
                        asOfDate.substring(5, 7) +
                        asOfDate.substring(8, 10);
            }

            leaveType = bundle.getString("leave_type");

            leaveSign = bundle.getString("leave_sign");

            fromMqtt = bundle.getBoolean("MqttMsg");
            // Only a list-launched screen gets the paging state; an MQTT launch keeps the empty
            // list, position 0 and total 0.
            if(!fromMqtt){
                // Unchecked cast of the serialized summary list; a missing extra leaves
                // approveList null, which case 7 and refreshBottomButtons test for.
                approveList = (List<Approve_Leave_SummaryBean>) bundle.getSerializable("Approve_Leave_SummaryBean");
                position = bundle.getInt("position", 0);
                total = bundle.getInt("total", 0);
            }

            // Only the cancel mode changes the title here; showLeaveDetail later replaces it with
            // the leave type description.
            if (leaveType.equals("leave_cancel")) {
                navBar.setTitle(R.string.cancel_leave);
            }
        }
    }

    /**
     * Fills labels with localized strings from ResourceCache and caches the three half-day names
     * used to render time codes.
     */
    private void initResCache() {
        employeeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
        typeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.type));
        balanceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Leave_balance_title));
        startLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_StartTime));
        daysLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_VacationDays));
        commentsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.comments));
        notesLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.leave_notes));
        repeatLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.leave_repeat));
        endLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_EndTime));

        ((TextView) findViewById(R.id.tv_mainres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Main));
        substituteLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.LV_DutySubstitute));
        projLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
        wbsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        deptText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_bumen));
        // These three strings are rendered later by showLeaveDetail for codes 1, 2 and 3, so they
        // must be loaded before any detail arrives.
        allDayText = ResourceCache.getInstance(this).getLocalizedString(R.string.LEAVE_AllDayOff);
        forenoonText = ResourceCache.getInstance(this).getLocalizedString(R.string.LEAVE_Forenoon);
        afternoonText = ResourceCache.getInstance(this).getLocalizedString(R.string.LEAVE_Afternoon);
        relateProjLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Outwork_ProjRelated));
    }

    /**
     * Binds every view, wires the expand toggle, resolves flowType, and then loads the localized
     * labels, which need the views bound above.
     */
    @Override
    protected void findViewById() {
        daysText = (TextView) findViewById(R.id.hd_days_data);
        typeText = (TextView) findViewById(R.id.hd_tv_tp_ct);
        notesText = (TextView) findViewById(R.id.hd_notes_content);
        notesEdit = (EditText) findViewById(R.id.hd_nt_content);
        beginDateText = (TextView) findViewById(R.id.lv_bdate);
        endDateText = (TextView) findViewById(R.id.lv_edate);
        beginTimeText = (TextView) findViewById(R.id.lv_btime);
        endTimeText = (TextView) findViewById(R.id.lv_etime);
        endBeginTimeText = (TextView) findViewById(R.id.lv_ebtime);
        endEndTimeText = (TextView) findViewById(R.id.lv_eetime);
        checkIcon = (ImageView) findViewById(R.id.ig_check);

        empNameLayout = (LinearLayout) findViewById(R.id.lv_empname);
        empNameText = (TextView) findViewById(R.id.tv_empname);
        leaveNameDayText = (TextView) findViewById(R.id.tv_leave_name_day);
        employeeLabel = (TextView) findViewById(R.id.hd_tv_em_ax);
        typeLabel = (TextView) findViewById(R.id.hd_tv_tp_ax);
        notesLabel = (TextView) findViewById(R.id.hd_notes_text_ax);
        balanceLabel = (TextView) findViewById(R.id.tv_leave_name_ax);
        repeatLabel = (TextView) findViewById(R.id.tv_re_ax);
        startLabel = (TextView) findViewById(R.id.tv_from_ax);
        endLabel = (TextView) findViewById(R.id.tv_to_ax);
        daysLabel = (TextView) findViewById(R.id.hd_days_tk_ax);
        commentsLabel = (TextView) findViewById(R.id.hd_nt_notes_ax);
        signalText = (TextView) findViewById(R.id.tv_singal);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        repeatIcon = (ImageView) findViewById(R.id.iv_repeat);
        typeResText = (TextView) findViewById(R.id.tv_typeres);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        mainArrow = (ImageView) findViewById(R.id.iv_main);
        deptText = (TextView) findViewById(R.id.tv_orgdescres);
        deptLabel = (TextView) findViewById(R.id.tv_orgdesc);
        substituteLabel = (TextView) findViewById(R.id.tv_substitutenameres);
        substituteText = (TextView) findViewById(R.id.et_substitutename);
        // The substitute field only displays the value from the detail; it is disabled so it
        // cannot be edited.
        substituteText.setEnabled(false);
        relateProjLayout = (LinearLayout) findViewById(R.id.ll_relateproj);
        relateProjLabel = (TextView) findViewById(R.id.tv_relateprojres);
        relateProjIcon = (ImageView) findViewById(R.id.iv_relateproj);
        projLayout = (LinearLayout) findViewById(R.id.ll_proj);
        projLabel = (TextView) findViewById(R.id.tv_projres);
        projText = (TextView) findViewById(R.id.tv_proj);
        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbs);
        wbsLabel = (TextView) findViewById(R.id.tv_wbsres);
        wbsText = (TextView) findViewById(R.id.tv_wbs);
        allowLeaveLayout = (LinearLayout) findViewById(R.id.ll_isallowleave);
        halfDayBeginLayout = (LinearLayout) findViewById(R.id.ll_lvhalfdayenable_b);
        startTimeText = (TextView) findViewById(R.id.tv_starttime);
        halfDayEndLayout = (LinearLayout) findViewById(R.id.ll_lvhalfdayenable_e);
        endTimeText1 = (TextView) findViewById(R.id.tv_endtime);

        startTimeLayout = (LinearLayout) findViewById(R.id.ll_starttime);
        endTimeLayout = (LinearLayout) findViewById(R.id.ll_endtime);

        // The section starts expanded, with the arrow already turned to match.
        expanded = true;
        CommonUtils.rotateView(0, 180, mainArrow);
        // Toggles the main group between VISIBLE and GONE and rotates the arrow the opposite way
        // each time.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                if (expanded) {
                    CommonUtils.rotateView(0, 180, mainArrow);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, mainArrow);
                    mainGroupLayout.setVisibility(View.GONE);
                }
            }
        });

        // Reads the stored language index across processes; an empty result falls through to the
        // locale check below.
        flowType = CookieTool.getValue(Leave_ApproveDetailActivty.this,
                CookieTool.LanguageKeys.languageCookieName,
                CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);

        if (TextUtils.isEmpty(flowType)) {
            String countryStr = Locale.getDefault().getCountry();
            // A device country equal to ThirdLoginUtil.localCountryCode gives "1", and any other
            // country gives "2".
            if (ThirdLoginUtil.localCountryCode.equals(countryStr)) {
                flowType = "1";
            } else {
                flowType = "2";
            }
        }

        initResCache();
    }

    /**
     * Sets up the action bar, parsers, date format and default times, then starts the detail
     * request; loadDetail reads leaveType, so getIntentData must already have run.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        // A value of "0" here hides the WBS row in showLeaveDetail.
        taskEnabled = CookieTool.getValue(Leave_ApproveDetailActivty.this, "AttendanceLicense_Sp",
                "isenabletask", Context.MODE_MULTI_PROCESS);

        // The bar is built on bottomLayout; refreshBottomButtons and loadApproveList add buttons
        // whose ids 5-8 are dispatched by buttonListener.
        bottomButtons = new BottomButtonBar(this, bottomLayout);
        bottomButtons.setButtonClickListener(buttonListener);

        initHomeButton();

        errandParser = Apply_Errand_ParseData.getInstance();
        // Date display pattern passed to DateUtil.formatDate for the begin and end dates; an empty
        // string is used when none is stored.
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        // Placeholder dates and 09:00-18:00 times are shown until the detail response overwrites
        // them.
        initTimeDefaults();
        tipManager = DialogHelper.getInstance();

        loadDetail();
    }

    /**
     * Keeps the navigation bar for later title and action changes, creates pDialog and reads the
     * extras, in that order, because getIntentData may set the title.
     */
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBar = navBarLayout;
        navBarLayout.setTitle(R.string.Leave);
        navBarLayout.setHomeAsUp(this);

        createProgressDialog(this);

        getIntentData();

    }

    /**
     * Returns true; setBroadcaseFilter adds the transfer-done action, which oonReceive handles.
     */
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_approveactivity_holiday;
    }

    /**
     * Handles the approver picker started by handler case 1042; only request code 277 is acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 277) {
            // Returns without approving when the picker gives back no data.
            if (data == null) {
                return;
            }

            Bundle extra = data.getExtras();
            // The chosen approver is stored in the field before the request is built, because
            // approveWithApprover reads the field for nextapp.
            ApproverInfo approverInfo = extra.getParcelable("approverInfo");
            approver = approverInfo.getApprover();
            approveWithApprover(approverInfo, data);
        }
    }

    /**
     * Dispatches on the ActionTag id given when each button was added: 5 approve, 6 reject, 7
     * next, 8 transfer.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(final View v) {
            int id = ((ActionTag) v.getTag()).getId();
            switch (id) {
                // Opens the comment dialog; confirming posts the approval with the dialog text as
                // memo and then closes the dialog.
                case 5://审批通过
                    tipManager.showCommentDialog(Leave_ApproveDetailActivty.this,
                            null, null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.i("GTC", "Tip.getInstance().getDocdesc():"
                                            + DialogHelper.getInstance().getInputText());
                                    submitApprove();
                                    tipManager.dismissDialog();
                                }
                            }, false, true);
                    break;
                // Same as approve, but the confirm posts to the reject endpoint; the two dialogs
                // differ only in the first boolean flag.
                case 6://审批拒绝
                    tipManager.showCommentDialog(Leave_ApproveDetailActivty.this,
                            null, null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.i("GTC", "Tip.getInstance().getDocdesc():" + DialogHelper.getInstance().getInputText());
                                    submitReject();
                                    tipManager.dismissDialog();
                                }
                            }, true, true);
                    break;
                // Loads the entry now at position; after a handled entry is removed, the following
                // one has moved into that slot.
                case 7://下一条
                    if (approveList == null) {
                        return;
                    }
                    // Does nothing when position is past the end, and stops when that entry has no
                    // request id.
                    if (position < approveList.size()) {
                        if (!TextUtils.isEmpty(approveList.get(position).getReqid())) {
                            reqId = approveList.get(position).getReqid();
                        } else {
                            return;
                        }
                        loadDetail();
                    }

                    break;
                // Opens the transfer picker for the current flow id with no preselected approver;
                // completion arrives back as the transfer-done broadcast.
                case 8://改派
                    String selApproverCode = "";
                    TransferChooseNameActivity.start(Leave_ApproveDetailActivty.this, tid, selApproverCode);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created on the activity's thread, so every reply posted by the parsers and by
     * handleDetailResponse runs on the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores late replies once the activity is finishing, so no dialog is shown on a
            // closing window.
            if (Leave_ApproveDetailActivty.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Handled exactly like 1032: an MQTT-launched screen goes back, otherwise lists
                // are told to refresh and the handled entry is dropped.
                case 1040:
                    pDialog.dismiss();
                    if (fromMqtt) {
                        mqttBackBtn(Leave_ApproveDetailActivty.this);
                    } else {
                        broadcastApproveDone();
                        refreshBottomButtons(false);
                    }
                    break;
                // Shows msg.obj as the error text when present; a failure to show the dialog is
                // swallowed, and the progress dialog is closed either way.
                case 1041:
                    try {
                        if (msg.obj != null) {
                            String errdesc = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(Leave_ApproveDetailActivty.this,
                                    R.string.error, errdesc, R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    dismissDialog();
                    break;
                case 1032:
                    pDialog.dismiss();
                    if (fromMqtt) {
                        mqttBackBtn(Leave_ApproveDetailActivty.this);
                    } else {
                        broadcastApproveDone();
                        refreshBottomButtons(false);
                    }
                    break;
                // Shows the list carried in msg.obj as the approval trail; nothing is shown when
                // it is null.
                case 1028://审批路径
                    pDialog.dismiss();
                    if (msg.obj != null) {
                        List beans = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(beans, Leave_ApproveDetailActivty.this);
                    }

                    break;
                // msg.arg1 is used as the string resource id of the error message.
                case 1285:
                    dismissDialog();
                    int errorMessage = msg.arg1;
                    try {
                        DialogHelper.getInstance().showLoadingDialog(Leave_ApproveDetailActivty.this,
                                R.string.error, errorMessage, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;
                // Detail list posted by handleDetailResponse; an empty or null list leaves the
                // screen as it was.
                case 1283://详情
                    pDialog.dismiss();
                    detailList = (List<Leave_holiday_edit_detailBean>) msg.obj;
                    if (detailList != null && detailList.size() > 0) {
                        showLeaveDetail(detailList);
                    }
                    break;
                // Shows the generic system-exception message.
                case 1426:
                    dismissDialog();
                    try {
                        DialogHelper.getInstance().showListDialog(Leave_ApproveDetailActivty.this,
                                R.string.error,
                                getResources().getString(R.string.systen_exception),
                                R.string.ok,
                                null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Shows the date error built from asOfDate.
                case 1344:
                    dismissDialog();
                    showDateError();
                    break;
                // Launches the approver picker with request code 277 and passes the request id and
                // the current memo, so onActivityResult can approve with the same comment.
                case 1042://选择审批人
                    pDialog.dismiss();
                    if (msg.obj != null) {
                        // This local list of approvers hides the approveList paging field inside
                        // this case only.
                        List<ApproverInfo> approveList = (List<ApproverInfo>) msg.obj;
                        Intent intent = new Intent(Leave_ApproveDetailActivty.this, SelectApproverActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelableArrayList("data", (ArrayList) approveList);
                        mBundle.putString("reqid", reqId);
                        mBundle.putString("contents", memo);
                        intent.putExtras(mBundle);
                        startActivityForResult(intent, 277);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Renders element 0 of the detail onto every row, sets which rows are visible, fills the flow
     * fields, and rebuilds the bottom bar when a mode is set.
     */
    private void showLeaveDetail(List<Leave_holiday_edit_detailBean> list) {
        if (list != null && list.size() > 0) {
            // Any isallowleave value other than "1", including null, shows the allow-leave row.
            if (!TextUtils.equals("1", list.get(0).getIsallowleave())) {//leavelicense 权限
                allowLeaveLayout.setVisibility(View.VISIBLE);
            } else {
                allowLeaveLayout.setVisibility(View.GONE);
            }
        }
        projText.setText(list.get(0).getProjdesc());
        wbsText.setText(list.get(0).getWbsdesc());
        // When the leave is not project-related, both the project and WBS rows are hidden; when it
        // is, only the project row is shown here and WBS keeps its current visibility.
        if (TextUtils.equals("1", list.get(0).getRelateproj())) {//是否相关
            relateProjIcon.setBackgroundResource(R.drawable.switchbutton_on);
            projLayout.setVisibility(View.VISIBLE);
        } else {
            relateProjIcon.setBackgroundResource(R.drawable.switchbutton_off);
            projLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", taskEnabled)) {
            wbsLayout.setVisibility(View.GONE);
        }

        // Reads the half-day flag and time codes from detailList, not from the parameter; the only
        // caller passes detailList, so they are the same list.
        halfDayEnable = detailList.get(0).getLvhalfdayenable();
        startTimeCode = detailList.get(0).getStarttime();
        endTimeCode = detailList.get(0).getEndtime();
        // With halfDayEnable "1" the clock-time rows show and the end half-day label hides; later
        // branches may show that label again.
        if (TextUtils.equals("1", halfDayEnable)) {
            halfDayBeginLayout.setVisibility(View.GONE);
            halfDayEndLayout.setVisibility(View.GONE);

            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
            endTimeText1.setVisibility(View.GONE);

        } else {
            halfDayBeginLayout.setVisibility(View.VISIBLE);
            halfDayEndLayout.setVisibility(View.VISIBLE);

            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
        }


        // Example: a startTimeCode of "2" shows the forenoon text; an unknown or null code clears
        // the label.
        if (TextUtils.equals("1", startTimeCode)) {
            startTimeText.setText(allDayText);
        } else if (TextUtils.equals("2", startTimeCode)) {
            startTimeText.setText(forenoonText);
        } else if (TextUtils.equals("3", startTimeCode)) {
            startTimeText.setText(afternoonText);
        } else {
            startTimeText.setText("");
        }

        if (TextUtils.equals("1", endTimeCode)) {
            endTimeText1.setText(allDayText);
        } else if (TextUtils.equals("2", endTimeCode)) {
            endTimeText1.setText(forenoonText);
        } else if (TextUtils.equals("3", endTimeCode)) {
            endTimeText1.setText(afternoonText);
        } else {
            endTimeText1.setText("");
        }

        /** 加载附件 */
        attachUtils.setAttachList("2", list.get(0).getAttach());

        // Must run before the repeat branch below, which compares the beginDate and endDate fields
        // that this call fills.
        loadTimeFields();

        // For a multi-day leave, the second-day times show, and the end half-day label follows
        // halfDayEnable.
        if (!list.get(0).getBdate().equals(list.get(0).getEdate())) {
            endBeginTimeText.setVisibility(View.VISIBLE);
            endEndTimeText.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", halfDayEnable)) {
                endTimeText1.setVisibility(View.VISIBLE);
            } else {
                endTimeText1.setVisibility(View.GONE);
            }
        }

        navBar.setTitle(list.get(0).getTypedesc());
        // Every input is disabled because this screen only reviews the request.
        setInputEnabled(false);

        // The flow fields and the approve/reject bar are only set up when a mode was passed in the
        // intent.
        if (!TextUtils.isEmpty(leaveType)) {
            tid = list.get(0).getTid() == null ? "" : list.get(0).getTid();//审批流程编号（tid为0时不显示审批按钮）
            showTransfer = list.get(0).getShowtransfer() != null ? list.get(0).getShowtransfer() : "";//是否显示改派按钮，为0时不显示
            showFlow = list.get(0).getShowflow();//是否显示审批路径按钮，为0时不显示
            showFlow = list.get(0).getShowflow();
            refreshBottomButtons(true);
            empNameLayout.setVisibility(View.VISIBLE);
            empNameText.setText(list.get(0).getEmpname());
        }

        // With no flow and no trail, the whole bottom bar is hidden, even after
        // refreshBottomButtons made it visible.
        if ("0".equals(tid) && "0".equals(list.get(0).getShowflow())) {
            bottomLayout.setVisibility(View.GONE);
        }

        substituteText.setText(list.get(0).getSubstitutename());
        typeResText.setText(list.get(0).getLvnotes());

        typeDesc = list.get(0).getTypedesc();
        typeText.setText(typeDesc);

        // The read-only notes label shows lvnotes, and the comment box shows the request notes.
        notesText.setText(detailList.get(0).getLvnotes());//备注
        notesEdit.setText(detailList.get(0).getNotes());//备注

        Log.i("GRT", "date_flag:" + dateFormat);
        // Dates from the server are reformatted with the dateFormat pattern read in initDate.
        beginDateText.setText(DateUtil.formatDate(this, list.get(0).getBdate(), dateFormat));
        endDateText.setText(DateUtil.formatDate(this, list.get(0).getEdate(), dateFormat));

        deptLabel.setText(list.get(0).getOrgdesc());

        // Repeat "0": each clock time is cut from its first four digits; a null or too-short value
        // throws, is caught, and leaves the previous text in place.
        if (!TextUtils.isEmpty(detailList.get(0).getRepeat()) && detailList.get(0).getRepeat().equals("0")) {//设置checkicon
            checkIcon.setImageResource(R.drawable.check_box_unselected);
            repeatIcon.setImageResource(R.drawable.switchbutton_off);
            //开始时间段
            try {
                // Example: a btime of "13300000" becomes "13:30".
                beginTimeText.setText(detailList.get(0).getBtime().substring(0, 2) + ":" + detailList.get(0).getBtime().substring(2, 4));
            } catch (Exception e) {

            }
            //结束时间段
            try {
                endTimeText.setText(detailList.get(0).getEtime().substring(0, 2) + ":" + detailList.get(0).getEtime().substring(2, 4));
            } catch (Exception e) {
            }
            //第2天开始时间
            try {
                endBeginTimeText.setText(detailList.get(0).getEbtime().substring(0, 2) + ":" + detailList.get(0).getEbtime().substring(2, 4));
            } catch (Exception e) {
            }
            //第2天结束时间
            try {
                endEndTimeText.setText(detailList.get(0).getEetime().substring(0, 2) + ":" + detailList.get(0).getEetime().substring(2, 4));
            } catch (Exception e) {
            }
            // On a single-day leave, the second-day times and the separator are kept as INVISIBLE
            // so the layout keeps its space, and the end half-day label is removed.
            if (beginDate.equals(endDate)) {
                endBeginTimeText.setVisibility(View.INVISIBLE);
                endEndTimeText.setVisibility(View.INVISIBLE);
                signalText.setVisibility(View.INVISIBLE);

                endTimeText1.setVisibility(View.GONE);
            } else {

                if (TextUtils.equals("1", halfDayEnable)) {
                    endTimeText1.setVisibility(View.VISIBLE);
                }

            }
        } else if (!TextUtils.isEmpty(detailList.get(0).getRepeat()) && detailList.get(0).getRepeat().equals("1")) {
            checkIcon.setImageResource(R.drawable.check_box_selected);
            repeatIcon.setImageResource(R.drawable.switchbutton_on);
            signalText.setVisibility(View.INVISIBLE);
            endBeginTimeText.setVisibility(View.INVISIBLE);
            endEndTimeText.setVisibility(View.INVISIBLE);

            try {
                beginTimeText.setText(detailList.get(0).getBtime().substring(0, 2) + ":"
                        + detailList.get(0).getBtime().substring(2, 4));
            } catch (Exception e) {
            }

            try {
                endTimeText.setText(detailList.get(0).getEtime().substring(0, 2) + ":"
                        + detailList.get(0).getEtime().substring(2, 4));
            } catch (Exception e) {
            }

            endTimeText1.setVisibility(View.GONE);
        }

        // Days taken and the remaining balance are shown as the raw server values followed by the
        // localized word for day.
        daysText.setText(list.get(0).getDtaken() + " " + ResourceCache.getInstance(this).getLocalizedString(R.string.day));
        leaveNameDayText.setText(list.get(0).getBalance() + " " + ResourceCache.getInstance(this).getLocalizedString(R.string.day));

        // Applied last, so it overrides the visibility set by refreshBottomButtons and the flow
        // checks above.
        if (TextUtils.equals("calendar", leaveSign)) {//通过日历进入时，不显示底部按钮、员工和附件
            bottomLayout.setVisibility(View.GONE);
            empNameLayout.setVisibility(View.GONE);
            attachUtils.setVisibility(View.GONE);
        }
    }

    /**
     * Builds today's date as yyyyMMdd; for example, month index 0 becomes "01" through the +1 and
     * formatTwoDigits.
     */
    private void setTodayDates() {
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
        String day = formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
        beginDate = year + month + day;
        endDate = year + month + day;
    }

    /**
     * Enables or disables every editable date, time, repeat and note control together.
     */
    private void setInputEnabled(boolean enabled) {// 设置是否可点击
        checkIcon.setEnabled(enabled);
        beginDateText.setEnabled(enabled);
        endDateText.setEnabled(enabled);
        beginTimeText.setEnabled(enabled);
        endBeginTimeText.setEnabled(enabled);
        endEndTimeText.setEnabled(enabled);
        endTimeText.setEnabled(enabled);
        notesEdit.setEnabled(enabled);
    }

    /**
     * Copies the time strings from the first detail and rebuilds beginDate and endDate as
     * yyyyMMdd.
     */
    private void loadTimeFields() {
        beginTime = detailList.get(0).getBtime();
        endTime = detailList.get(0).getEtime();
        endBeginTime = detailList.get(0).getEbtime();
        endEndTime = detailList.get(0).getEetime();
        // Keeps characters 0-3, 5-6 and 8-9 of bdate, so a dashed date loses its separators; a
        // value shorter than 10 characters throws here.
        beginDate = detailList.get(0).getBdate().substring(0, 4)
                + detailList.get(0).getBdate().substring(5, 7)
                + detailList.get(0).getBdate().substring(8, 10);

        endDate = detailList.get(0).getEdate().substring(0, 4)
                + detailList.get(0).getEdate().substring(5, 7)
                + detailList.get(0).getEdate().substring(8, 10);
    }

    /**
     * A finished transfer is handled like a successful approval: go back for MQTT, otherwise
     * refresh the lists and drop the current entry.
     */
    @Override
    protected void oonReceive(String action, int resultCode, Bundle bData) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            if (fromMqtt) {
                mqttBackBtn(Leave_ApproveDetailActivty.this);
            } else {
                broadcastApproveDone();
                refreshBottomButtons(false);
            }
        }
    }

    /**
     * Registers the transfer-done action so oonReceive is called after the transfer screens
     * complete.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    /**
     * Sends the shared-list refresh through mySendBroadcast and a plain "leav_holiday_submit"
     * broadcast, so both list screens can reload.
     */
    private void broadcastApproveDone() {
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        Intent reFreshListIntent = new Intent();
        reFreshListIntent.setAction("leav_holiday_submit");
        sendBroadcast(reFreshListIntent);
    }

    /**
     * Posts the approval with no next approver to /app/tdl/applv; the parser reports back to
     * messageHandler, where success dismisses pDialog.
     */
    private void submitApprove() {//审批通过

        pDialog.show();

        String baseUrlCookie = CookieTool.SessionKeys.loginUrl;
        String baseUrl = CookieTool.getValue(this, baseUrlCookie, baseUrlCookie, Context.MODE_MULTI_PROCESS);

        // Reads the session token and employee code together; only the token is sent by the
        // approve and reject builders.
        Map<String, String> values = CookieTool
                .getValues(this, CookieTool.SessionKeys.login,
                        new String[]{
                                CookieTool.SessionKeys.token,
                                CookieTool.SessionKeys.docEmp
                        });

        Approve_leave_SummaryParseData parseDate = Approve_leave_SummaryParseData.getInstance();
        String url = baseUrl + "/app/tdl/applv";

        RequestParams request = buildApproveParams(values);
        Log.i("GRT", "agree:" + url);

        parseDate.parseApprovePost(messageHandler, request, url);
    }

    /**
     * Posts a rejection to /app/tdl/rejlv with the dialog comment, using the same session lookup
     * as submitApprove.
     */
    private void submitReject() {//审批拒绝
        pDialog.show();

        String baseUrlCookie = CookieTool.SessionKeys.loginUrl;
        String baseUrl = CookieTool.getValue(this, baseUrlCookie, baseUrlCookie, Context.MODE_MULTI_PROCESS);

        Map<String, String> values = CookieTool
                .getValues(this, CookieTool.SessionKeys.login,
                        new String[]{
                                CookieTool.SessionKeys.token,
                                CookieTool.SessionKeys.docEmp
                        });

        Approve_leave_SummaryParseData parseDate = Approve_leave_SummaryParseData.getInstance();
        String url = baseUrl + "/app/tdl/rejlv";

        RequestParams request = buildRejectParams(values);
        Log.i("GRT", "reject:" + url);

        parseDate.postReject(messageHandler, request, url);
    }

    /**
     * Requests the detail for reqId with type "1" and a module picked from leaveType; replies with
     * code "2" or "3" are parsed, and any other code is ignored.
     */
    private void loadDetail() {
        // leaveType must be set, and a value other than the two modes keeps the module from the
        // previous call, which starts as null.
        if (leaveType.equals("leave_approve")) {//申请
            module = "0";
        } else if (leaveType.equals("leave_cancel")) {//cancel
            module = "1";
        }

        // UrlBuilder adds the session token to the reqid, type and module query parameters.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/lv/findpushdetail",
                "reqid", reqId, "type", "1", "module", module);
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    // Only code "2" counts on the main success path; parse errors are printed and
                    // the screen stays as it was.
                    if ("2".equals(((JSONObject) data).getString("code"))) {
                        handleDetailResponse(data);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHaiSuccessOther(Object data) {
                try {
                    // The secondary success path accepts code "3" and parses it the same way.
                    if ("3".equals(((JSONObject) data).getString("code"))) {
                        handleDetailResponse(data);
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
     * Fetches the next page of pending requests of the current type and appends it to approveList,
     * then shows "next" or finishes when the page is empty.
     */
    private void loadApproveList() {
        String loadTypes = "";
        if (leaveType.equals("leave_approve")) {
            loadTypes = "LEAVE";
        } else if (leaveType.equals("leave_cancel")) {
            loadTypes = "CLEAVE";
        }
        String baseUrlCookies = CookieTool.SessionKeys.loginUrl;
        String baseUrls = CookieTool.getValue(this, baseUrlCookies, baseUrlCookies, Context.MODE_MULTI_PROCESS);

        Map<String, String> valuesData = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{
                CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp
        });

        // Every query value is URL-encoded; with startIndex 0 and pageSize 10 the tail reads
        // "&start=0&limit=10".
        try {
            baseUrls += "/app/tdl/lvapps?"
                    + "token=" + URLEncoder.encode(valuesData.get("token"), "utf-8")
                    + "&approver=" + URLEncoder.encode(valuesData.get("docemp"), "utf-8")
                    + "&type=" + URLEncoder.encode(loadTypes, "utf-8")
                    + "&start=" + URLEncoder.encode(startIndex + "", "utf-8")
                    + "&limit=" + URLEncoder.encode(pageSize + "", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.get(Leave_ApproveDetailActivty.this, baseUrls, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    // Refreshes total from the reply; a missing or non-numeric value keeps the old
                    // count.
                    String tt = ((JSONObject) data).getString("total");
                    total = Integer.parseInt(tt);
                } catch (Exception e) {

                }
                try {
                    // Each row becomes a summary holding only the fields the next-entry flow and
                    // the lists use.
                    if ("2".equals(((JSONObject) data).getString("code"))) {
                        JSONArray dataArray = ((JSONObject) data).getJSONArray("datas");
                        if (dataArray != null && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                Approve_Leave_SummaryBean leaveSummary = new Approve_Leave_SummaryBean();
                                JSONObject ob = dataArray.getJSONObject(i);
                                leaveSummary.setBdate(ob.optString("bdate"));
                                leaveSummary.setDtaken(ob.optString("dtaken"));
                                leaveSummary.setEdate(ob.optString("edate"));
                                leaveSummary.setNotes(ob.optString("notes"));
                                leaveSummary.setReqid(ob.optString("reqid"));
                                leaveSummary.setTypedesc(ob.optString("typedesc"));
                                try {
                                    leaveSummary.setEmpname(ob.optString("empname"));
                                } catch (Exception e) {
                                }

                                approveList.add(leaveSummary);
                            }

                            // Stops without adding the "next" button when the entry now at
                            // position has no request id.
                            if (TextUtils.isEmpty(approveList.get(position).getReqid())) {
                                return;
                            }
                            // Clears the bar before adding "next", so only one button remains.
                            bottomLayout.removeAllViews();
                            bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                        } else { //请求结果为空
                            // An empty page means nothing is left to review, so the screen closes.
                            Leave_ApproveDetailActivty.this.finish();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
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
     * Builds the reject body; the endpoint takes a JSON array of ids, so the single reqId is
     * wrapped, e.g. ["42"], and also kept in reqIds.
     */
    private RequestParams buildRejectParams(Map<String, String> values) {
        RequestParams request = new RequestParams();
        reqIds = null;
        // Memo is the dialog text, or "" when the dialog returned null; it is also kept in the
        // field for reuse.
        if (tipManager.getInputText() != null) {
            memo = tipManager.getInputText();
        } else {
            memo = "";
        }
        JSONArray reqIdArray = new JSONArray();
        for (int i = 0; i < 1; i++)
            reqIdArray.put(reqId);

        request.put("token", values.get("token"));
        request.put("memo", memo);
        request.put("reqids", reqIds = reqIdArray.toString());
        if (leaveType.equals("leave_approve")) {//审批
            request.put("type", "LEAVE");
        } else if (leaveType.equals("leave_cancel")) {//取消
            request.put("type", "CLEAVE");
        }

        return request;
    }

    /**
     * Builds the approve body with the single reqid and an empty nextapp; approveWithApprover
     * sends the same fields but with the chosen approver.
     */
    private RequestParams buildApproveParams(Map<String, String> values) {
        RequestParams request = new RequestParams();
        if (tipManager.getInputText() != null) {
            memo = tipManager.getInputText();
        } else {
            memo = "";
        }
        request.put("token", values.get("token"));
        request.put("memo", memo);
        request.put("reqid", reqId);
        if (leaveType.equals("leave_approve")) {//审批
            request.put("type", "LEAVE");
        } else if (leaveType.equals("leave_cancel")) {//取消
            request.put("type", "CLEAVE");
        }
        request.put("nextapp", "");
        return request;
    }

    /**
     * 选择审批人发起审批通过
     */
    private void approveWithApprover(ApproverInfo approverInfo, Intent data) {
        pDialog.show();

        String baseUrlCookie = CookieTool.SessionKeys.loginUrl;
        String baseUrl = CookieTool.getValue(this, baseUrlCookie, baseUrlCookie, Context.MODE_MULTI_PROCESS);

        Map<String, String> values = CookieTool
                .getValues(this, CookieTool.SessionKeys.login,
                        new String[]{
                                CookieTool.SessionKeys.token,
                                CookieTool.SessionKeys.docEmp
                        });

        Approve_leave_SummaryParseData parseDate = Approve_leave_SummaryParseData.getInstance();
        String url = baseUrl + "/app/tdl/applv";
        RequestParams request = new RequestParams();
        request.put("token", values.get("token"));
        // Memo and request id are read back from the result Intent under the same keys that case
        // 1042 put into the picker's launch bundle.
        request.put("memo", data.getExtras().getString("contents"));
        request.put("reqid", data.getExtras().getString("reqid"));
        if (leaveType.equals("leave_approve")) {//审批
            request.put("type", "LEAVE");
        } else if (leaveType.equals("leave_cancel")) {//取消
            request.put("type", "CLEAVE");
        }
        // Uses the approver stored by onActivityResult just before this call.
        request.put("nextapp", approver);
        parseDate.parseApprovePost(messageHandler, request, url);
    }

    /**
     * Parses the raw JSON into a DataModel of detail beans and hands the list to the UI thread as
     * message 1283; a parse failure is printed and nothing is posted.
     */
    @SuppressWarnings("unchecked")
    private void handleDetailResponse(Object data) {
        try {
            DataModel<Leave_holiday_edit_detailBean> detailModel = (DataModel<Leave_holiday_edit_detailBean>) JsonUtil.fromJson(
                    data.toString(), new TypeToken<DataModel<Leave_holiday_edit_detailBean>>() {
                    }.getType());
            List<Leave_holiday_edit_detailBean> list = detailModel.getDatas();
            // Message.obtain reuses a pooled message instead of allocating a new one.
            Message msg = Message.obtain();
            msg.what = 1283;
            msg.obj = list;
            messageHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With true, it builds the approve, reject and transfer buttons for the current request; with
     * false, it drops the handled entry and picks the next step for the paging list.
     */
    private void refreshBottomButtons(boolean approving) {
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);

        // The trail action is reset on every refresh from showFlow, before any buttons are added.
        setTrailButton(showFlow);
        if (approving) {
            // A tid of "0" means no approval is possible, so the bar is hidden instead of filled.
            if (!"0".equals(tid)) {
                bottomButtons.addButton(R.string.to_approve,
                        5, 0, R.color.White, 0);

                bottomButtons.addButton(R.string.to_Reject,
                        6, 0, R.color.White, 0);

                if (!"0".equals(showTransfer)) {
                    bottomButtons.addButton(R.string.transfer,
                            8, 0, R.color.White, 0);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a paging list (as on an MQTT launch) there is nothing to advance to; the
            // finish is posted so it runs after the current callback returns.
            if (approveList == null) {

                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                Leave_ApproveDetailActivty.this.finish();
                            }
                        });
                return;
            }
            // Removes the handled entry; example: size 3 and total 5 become size 2 and total 4,
            // leaving position 0 on the next entry.
            if (approveList.size() > position) {
                approveList.remove(position);
                total--;
            }
            // Example: size 1, position 0, total 5 drops to size 0 and total 4, so a page is
            // fetched starting at index 0.
            if (position >= approveList.size() && approveList.size() < total) { // 加载下一页数据
                Leave_ApproveDetailActivty.this.startIndex = Leave_ApproveDetailActivty.this.approveList.size();
                loadApproveList();
            } else if (position >= approveList.size() && approveList.size() >= total) {
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                Leave_ApproveDetailActivty.this.finish();
                            }
                        });
            } else if (approveList.size() > position) {
                // Entries remain at or after position, so only "next" is offered.
                bottomButtons.addButton(R.string.approve_next,
                        7, 0, R.color.White, 0);
            }
        }
    }

    /**
     * Seeds today's dates and a 09:00-18:00 day, shown until the detail arrives.
     */
    private void initTimeDefaults() {

        setTodayDates();

        // Times are stored as digit strings; only the first four digits (hours and minutes) are
        // shown, e.g. "18000000" becomes "18:00".
        beginTime = "09000000";
        endTime = "18000000";
        endBeginTime = "09000000";
        endEndTime = "18000000";

        beginTimeText.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
        endTimeText.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        endBeginTimeText.setText(endBeginTime.substring(0, 2) + ":" + endBeginTime.substring(2, 4));
        endEndTimeText.setText(endEndTime.substring(0, 2) + ":" + endEndTime.substring(2, 4));
    }

    /**
     * Zero-pads to at least two digits, e.g. 7 becomes "07"; larger values are left as they are.
     */
    private String formatTwoDigits(int value) {
        return String.format("%02d", value);
    }

    /**
     * Builds the date error text by putting the formatted asOfDate into the {0} placeholder;
     * nothing is shown when no as-of date was passed.
     */
    private void showDateError() {
        if (asOfDate != null) {
            String errorMessage = getResources().getString(R.string.error_date);
            String dashDate = DateUtil.toDashDate(this, asOfDate);
            String result = DateUtil.formatDate(this, dashDate, "yyyy-MM-dd");

            errorMessage = errorMessage.replace("{0}", result);
            DialogHelper.getInstance().showListDialog(this, R.string.error, errorMessage,
                    R.string.ok, null, false);
        }
    }

    /**
     * Sets the navigation bar action: "0" removes it, and any other value, null included, shows a
     * trail button that requests the approval path with messageHandler as the reply target.
     */
    private void setTrailButton(String isFlow) {
        if (null == navBar) {
            navBar.setDoneTextView(0, null);
        } else {
            if ("0".equals(isFlow)) {
                navBar.setDoneTextView(0, null);
            } else {
                navBar.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pDialog.show();
                        errandParser.requestTrailData(messageHandler, reqId, Leave_ApproveDetailActivty.this);
                    }
                });
            }
        }
    }

    /**
     * The home arrow exits the same way as the back key: mqttBackBtn for MQTT launches, finish
     * otherwise.
     */
    private void initHomeButton() {
        navBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMqtt) {
                    mqttBackBtn(Leave_ApproveDetailActivty.this);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Back exits the same way as the home arrow; the method returns false for every key, so it
     * never reports a key as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMqtt) {
                mqttBackBtn(Leave_ApproveDetailActivty.this);
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * On request 100, a grant opens the attachment; a denial shows a hint only when the first
     * permission was external storage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachUtils.openAttach(Leave_ApproveDetailActivty.this);
            } else {
                // Null, empty or null-first-element permission arrays all collapse to "", so the
                // comparison below cannot throw.
                String permission = permissions == null ? "" :
                        permissions.length > 0 ? permissions[0] == null ? "" : permissions[0] : "";
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(Leave_ApproveDetailActivty.this,
                            ResourceCache.getInstance(Leave_ApproveDetailActivty.this).getLocalizedString(R.string.open_the_phone_storage_permissions),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
