/*
 * An Android screen for filling in, showing and acting on one holiday-leave request.
 * Leav_holidayActivity reads its mode from the launch extras. It then either resets a blank form
 * or downloads an existing request and binds its first record into the views and fields. Changes
 * to dates, clock times, half-day choices or the repeat switch recompute the leave days on the
 * server, sometimes after loading attendance rules for the chosen dates. Bottom-bar buttons send
 * save, submit, unsubmit, cancel or delete requests. Replies come back through a main-thread
 * Handler keyed by message code or through the ResponseCallback methods, and mostly end by
 * reloading the detail or broadcasting "leav_holiday_submit" and finishing.
 */
package com.dorrafen.psa.activity.leave;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.taskmanager.EmplyModel;
import com.dorrafen.psa.activity.tc.model.AttendanceRulesModel;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.leave.Leave_holiday_edit_detailBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Apply_Errand_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the whole form state in plain fields shared by the view callbacks, the Handler and the
 * network callbacks. Clock times are eight-character strings whose first four characters are HHmm
 * (for example "09000000"). Dates go straight to the server and are formatted only for display.
 */
public class Leav_holidayActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener, ResponseCallback {
    private String beginTime; //开始时间
    private String endTime; //结束时间
    private String eBeginTime;
    private String eEndTime;
    private TextView daysDataView;
    private LinearLayout daysLayout;
    private String beginDate; //开始日期
    private String endDate; //结束日期
    private EditText notesEdit; //备注
    private TextView beginDateView, endDateView;
    private TextView endTimeView, eBeginTimeView, beginTimeView, eEndTimeView;
    /**
     * Launch extra "load". When it equals loadAction, initDate downloads an existing request
     * instead of resetting the form.
     */
    private String loadMode;
    private ImageView checkImage;
    /**
     * Server records for the open request. Only element 0 is ever read, by bindDetail and
     * fillFromDetail.
     */
    private List<Leave_holiday_edit_detailBean> detailList;
    private LinearLayout empNameLayout;
    private TextView empNameView;
    private LinearLayout notesLayout;
    private TextView typeView;
    private String typeDesc;
    private String dateFormat;
    private HttpUtil requestSender;
    /**
     * Value of the "load" extra that selects the load-existing-request path in initDate.
     */
    private String loadAction = "load";
    private TextView repeatLabel;
    private LinearLayout beginHalfDayLayout;
    private LinearLayout endHalfDayLayout;
    private TextView startTimeView;
    private TextView endTimeLabel;
    private ImageView relateProjImage;
    private FailureMsgBean failureMsg;
    /**
     * Counts attendance-rule replies for the two-request case in applyAttendanceRules. Days are
     * recalculated when it reaches 2, and it is then reset to 0.
     */
    protected int rulesLoadCount;
    /**
     * Id of the last pressed bottom-bar button. onFailure2 reads it to decide whether a tag "0"
     * reply reloads the detail.
     */
    protected int actionType;

    public Leav_holidayActivity() {
        Environment.getExternalStorageDirectory().getAbsolutePath();
        new ArrayList<>();
    }

    /**
     * Finds every view, builds the bottom button bar, resolves the area flag and fills the
     * localized labels. The text fields set in initResCache must exist before loadConfig builds
     * the half-day lookup list.
     */
    @Override
    protected void findViewById() {
        typeView = (TextView) findViewById(R.id.tv_typeres);
        daysDataView = (TextView) findViewById(R.id.hd_days_data);
        daysLayout = (LinearLayout) findViewById(R.id.hd_days);
        notesEdit = (EditText) findViewById(R.id.hd_nt_content);
        beginDateView = (TextView) findViewById(R.id.lv_bdate);
        endDateView = (TextView) findViewById(R.id.lv_edate);

        beginTimeView = (TextView) findViewById(R.id.lv_btime);
        endTimeView = (TextView) findViewById(R.id.lv_etime);
        eBeginTimeView = (TextView) findViewById(R.id.lv_ebtime);
        eEndTimeView = (TextView) findViewById(R.id.lv_eetime);
        checkImage = (ImageView) findViewById(R.id.ig_check);
        empNameLayout = (LinearLayout) findViewById(R.id.lv_empname);
        empNameView = (TextView) findViewById(R.id.tv_empname);
        notesLayout = (LinearLayout) findViewById(R.id.ll_lvnotes);

        // The bar is created once here. Later code only clears and refills its layout with
        // addButton, and each button carries an ActionTag read by bottomClickListener.
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomBar.setButtonClickListener(bottomClickListener);
        repeatLabel = (TextView) findViewById(R.id.tv_re);
        fromBeginLabel = (TextView) findViewById(R.id.tv_from_b);
        toBeginLabel = (TextView) findViewById(R.id.tv_to_b);
        daysTakenLabel = (TextView) findViewById(R.id.hd_days_tk_b);
        notesLabel = (TextView) findViewById(R.id.hd_nt_notes_b);
        separatorView = (TextView) findViewById(R.id.tv_singal);
        repeatImage = (ImageView) findViewById(R.id.iv_repeat);
        attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts the attachment widget in status "0" with no list. bindDetail replaces this with
        // the request's status and attachments.
        attachUtils.setAttachList("0", (List) null);
        substituteLabel = (TextView) findViewById(R.id.tv_substitutenameres);
        substituteEdit = (EditText) findViewById(R.id.et_substitutename);
        substituteImage = (ImageView) findViewById(R.id.iv_substitutename);
        relateProjLayout = (LinearLayout) findViewById(R.id.ll_relateproj);
        relateProjLabel = (TextView) findViewById(R.id.tv_relateprojres);
        relateProjImage = (ImageView) findViewById(R.id.iv_relateproj);

        projLayout = (LinearLayout) findViewById(R.id.ll_proj);
        projLabel = (TextView) findViewById(R.id.tv_projres);
        projView = (TextView) findViewById(R.id.tv_proj);

        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbs);
        wbsLabel = (TextView) findViewById(R.id.tv_wbsres);
        wbsView = (TextView) findViewById(R.id.tv_wbs);
        beginHalfDayLayout = (LinearLayout) findViewById(R.id.ll_lvhalfdayenable_b);
        startTimeView = (TextView) findViewById(R.id.tv_starttime);
        endHalfDayLayout = (LinearLayout) findViewById(R.id.ll_lvhalfdayenable_e);
        endTimeLabel = (TextView) findViewById(R.id.tv_endtime);
        startTimeLayout = (LinearLayout) findViewById(R.id.ll_starttime);
        endTimeLayout = (LinearLayout) findViewById(R.id.ll_endtime);

        // Reads the stored language index. When nothing is stored, it falls back to "1" when the
        // device country equals ThirdLoginUtil.localCountryCode and to "2" otherwise.
        areaFlag = CookieTool.getValue(this, CookieTool.LanguageKeys.languageCookieName, CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(areaFlag)) {
            String country = Locale.getDefault().getCountry();
            if (ThirdLoginUtil.localCountryCode.equals(country)) {
                areaFlag = "1";
            } else {
                areaFlag = "2";
            }
        }

        // Runs after every label view is found, because initResCache writes into them and would
        // fail on a missing view.
        initResCache();
    }

    /**
     * 设置多语言
     */
    private void initResCache() {
        repeatLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.leave_repeat));
        fromBeginLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_StartTime));
        toBeginLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_EndTime));
        daysTakenLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_VacationDays));
        notesLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.comments));
        notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.comments));
        substituteLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.LV_DutySubstitute));
        TextView tv_mainres = (TextView) findViewById(R.id.tv_mainres);
        tv_mainres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Main));
        relateProjLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Outwork_ProjRelated));
        projLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
        wbsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));

        // These three texts label the half-day lookup choices "1", "2" and "3". loadConfig,
        // resetForm and bindDetail read them, so they must be set before those run.
        allDayText = ResourceCache.getInstance(this).getLocalizedString(R.string.LEAVE_AllDayOff);
        forenoonText = ResourceCache.getInstance(this).getLocalizedString(R.string.LEAVE_Forenoon);
        afternoonText = ResourceCache.getInstance(this).getLocalizedString(R.string.LEAVE_Afternoon);
    }

    @Override
    protected void Destroy() {

    }

    /**
     * Runs setup in a fixed order. initHomeNav needs navBar from initTitle, loadConfig must fill
     * dateFormat, the default times and the lookup list before the form is drawn, and the
     * listeners are attached before the first data arrives.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        initHomeNav();
        parseData = Apply_Errand_ParseData.getInstance();
        loadConfig();
        dialogHelper = DialogHelper.getInstance();
        setListener();
        // Comparing the constant against loadMode means a missing "load" extra (null) falls
        // through to a fresh form without a null check.
        if (loadAction.equals(loadMode)) {
            loadDetail();
        } else {
            resetForm();
        }
    }


    private String leaveType;
    private NavBarLayout navBar;

    /**
     * Stores the nav bar for later title and done-button changes and creates the two HttpUtil
     * helpers. getIntentData is called before the title is set, so typeDesc is already filled from
     * the extras.
     */
    @Override
    protected void initTitle(NavBarLayout navbar) {
        navBar = navbar;
        navbar.setHomeAsUp(this);

        createProgressDialog(this);
        netHelper = new HttpUtil(this);
        requestSender = new HttpUtil(this);
        // Must run before initDate, because resetForm and loadDetail depend on reqId, type,
        // halfDayEnable, beginDate and endDate taken from the extras.
        getIntentData();

        navbar.setTitle(typeDesc);
    }

    /**
     * Copies launch extras into fields. If there are no extras, every field keeps its default and
     * the notes row is left as the layout defines it.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            loadMode = bundle.getString("load");
            reqId = bundle.getString("reqid");
            String desc = bundle.getString("desc");
            String notes = bundle.getString("notes");
            type = bundle.getString("type");
            typeDesc = bundle.getString("typedesc");
            asOfDate = bundle.getString("asofdate");
            halfDayEnable = bundle.getString("lvhalfdayenable");
            beginDate = bundle.getString("bdate");
            endDate = bundle.getString("edate");
            String notes1 = bundle.getString("lvnotes");
            fromTs = bundle.getString("fromts");

            typeView.setText(notes1);
            // The notes row is shown when a request id exists or when leave-type notes were
            // passed. Otherwise it is hidden.
            if (!TextUtils.isEmpty(reqId) || !TextUtils.isEmpty(notes1)) {
                notesLayout.setVisibility(View.VISIBLE);
            } else {
                notesLayout.setVisibility(View.GONE);
            }
            leaveType = bundle.getString("leave_type");
            mqttMsg = bundle.getBoolean("MqttMsg");
            reqAttachment = bundle.getString("reqattachment");
            String strDate = null;
            if (bundle.getString("strDate") != null) {
                strDate = bundle.getString("strDate");
            }
            Log.i("GRT", "reqattachment:" + reqAttachment);
            List mainList = (List) bundle.getSerializable("mainlist");
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("leav_holiday_submit");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_activity_holiday;
    }

    /**
     * Handles results from the pickers this screen starts. The switch covers the substitute finder
     * (100), cancel with a chosen approver (276) and submit with a chosen next approver (274). The
     * if-chain that follows covers attachments (160), project (11001), task (11002) and the two
     * half-day lookups. A switch case that returns on a null intent also skips that chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 100: {
                if (intent == null) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                EmplyModel emplyModel = (EmplyModel) bundle.getSerializable("data");
                // Only a different employee id replaces the substitute. empName is updated with
                // it, so submitLeave later sees the edit text unchanged and keeps substituteId.
                if (!TextUtils.equals(substituteId, emplyModel.getEmpid())) {
                    substituteId = emplyModel.getEmpid();
                    empName = emplyModel.getEmpname();
                    substituteEdit.setText(empName);
                }
            }
            break;
            // Reply from the approver picker opened by handler case 1332. The comment typed into
            // the cancel dialog travels through the picker as "contents" and is sent as the memo.
            case 276: {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    String contents = bundle.getString("contents");
                    ApproverInfo approverInfo = (ApproverInfo) bundle.getParcelable("approverInfo");
                    String reqid = approverInfo.getReqid();
                    String app = approverInfo.getApprover();
                    String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
                    // Cancels through the same dispatch path as requestCancel, but with the picked
                    // approver as nextapp.
                    sendApprovalAction(reqid, app, loginUrl + "/app/lv/cancel", contents);
                }
            }
            break;
            // Reply from SelectApproveActivity, opened from onFailure2 when the server asked for
            // the next approver. The stored reqId and the chosen approver are posted to
            // "/app/lv/submit", and the outcome returns through onFailure2 or onResult.
            case 274: {
                if (intent == null) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                AppgrousModel approverInfo = (AppgrousModel) bundle.getSerializable("approverInfo");
                nextApprover = approverInfo.getApprover();
                ApiRequestSender sender = ApiRequestSender.getInstance();
                RequestBean request = RequestBean.create();
                request.setParams(CommonUtils.toMap(
                        "reqid", reqId,
                        "nextapp", nextApprover
                ));
                request.setTag("POST_SUCCESS");

                sender.sendRequestTyped("/app/lv/submit", request, new TypeToken<DataModel<CashMainModel>>() {
                }.getType(), this);

            }
            break;
            default:
                break;
        }

        // Runs for every request code after the switch. Attachment picks (160) go straight to the
        // attachment widget.
        if (requestCode == 160) {
            attachUtils.handleResult(intent);
        } else if (11001 == requestCode) {
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            Project project = (Project) bundle.getSerializable("project");
            String projdesc = project.getProjdesc() == null ? "" : project.getProjdesc();
            // When the picked project's description differs from its code, the new project is
            // taken. The task code and text are cleared so that a task picked under the previous
            // project is not sent with the new one.
            if (!TextUtils.equals(projdesc, project.getProj())) {
                projCode = project.getProj();
                wbsCode = "";
                projView.setBackgroundResource(0);
                projView.setText(projdesc);
                wbsView.setText("");
            }
        } else if (11002 == requestCode) {
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            Wbs wbs = (Wbs) bundle.getSerializable("data");
            if (!TextUtils.equals(wbsCode, wbs.getWbs())) {
                wbsCode = wbs.getWbs();
                wbs.getWbsdesc();
                // Builds the task label from its path. For example, path "Phase1" and description
                // "Design" give "Phase1/Design", and an empty path gives just "Design".
                String path = TextUtils.isEmpty(wbs.getPath()) ? wbs.getWbsdesc() : wbs.getPath() + "/" + wbs.getWbsdesc();
                wbsView.setBackgroundResource(0);
                wbsView.setText(path);
            }
        } else if (startLookupCode == requestCode) {
            if (intent == null) return;
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            // Picking the same key again does nothing. A new key updates the label and recomputes
            // the days, because the half-day choice changes the count.
            if (!TextUtils.equals(startTimeCode, lookupModel.getKey())) {
                startTimeCode = lookupModel.getKey();
                startTimeView.setText(lookupModel.getValue());
                calculateDays();
            }
        } else if (endLookupCode == requestCode) {
            if (intent == null) return;
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            if (!TextUtils.equals(endTimeCode, lookupModel.getKey())) {
                endTimeCode = lookupModel.getKey();
                endTimeLabel.setText(lookupModel.getValue());
                calculateDays();
            }
        }
    }

    /**
     * Language area flag. It stays "1" unless findViewById replaces it from the stored cookie or
     * the device country.
     */
    public String areaFlag = "1";

    @Override
    protected void oonReceive(String action, int resultCode, Bundle intent) {

    }

    /**
     * 重置表单
     */
    private void resetForm() {
        // Defaults for a new request. The half-day codes start at "1" (the all-day entry in
        // lookupModels), there is no project or task, reqId is "" so the server treats the request
        // as new, and repeat is off.
        startTimeCode = "1";
        endTimeCode = "1";
        relateProj = "0";
        projCode = "";
        wbsCode = "";
        reqId = "";
        repeatFlag = "0";
        repeat = false;
        beginDateView.setText(DateUtil.formatDate(this, beginDate, dateFormat));
        endDateView.setText(DateUtil.formatDate(this, endDate, dateFormat));
        repeatImage.setImageResource(R.drawable.switchbutton_off);
        relateProjImage.setBackgroundResource(R.drawable.switchbutton_off);
        attachUtils.setAttachList("0", (List) null);
        projLayout.setVisibility(View.VISIBLE);
        wbsLayout.setVisibility(View.VISIBLE);
        projView.setText("");
        wbsView.setText("");
        projView.setBackgroundResource(0);
        wbsView.setBackgroundResource(0);
        // relateProj was just set to "0" above, so here the project and task rows end up hidden
        // and the switch drawn off.
        if (TextUtils.equals("1", relateProj)) {
            relateProjImage.setBackgroundResource(R.drawable.switchbutton_on);
            projLayout.setVisibility(View.VISIBLE);
            projView.setText("");
            wbsView.setText("");
        } else {
            relateProjImage.setBackgroundResource(R.drawable.switchbutton_off);
            projLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
            projView.setText("");
            wbsView.setText("");
        }
        // 判断wbs字段是否显示
        if (TextUtils.equals("0", taskEnabled)) {
            wbsLayout.setVisibility(View.GONE);
        }

        // With halfDayEnable "1" the form uses the half-day lookup rows, both preset to the
        // all-day text, and hides the clock-time rows. Otherwise both codes are "0" and the clock
        // rows show the loaded times.
        if (TextUtils.equals("1", halfDayEnable)) {
            beginHalfDayLayout.setVisibility(View.GONE);
            endHalfDayLayout.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
            startTimeView.setText(allDayText);
            endTimeLabel.setText(allDayText);
            endTimeLabel.setVisibility(View.GONE);
        } else {
            startTimeCode = "0";
            endTimeCode = "0";
            beginHalfDayLayout.setVisibility(View.VISIBLE);
            endHalfDayLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
            // Turns an eight-character time into HH:mm. For example, "09000000" is shown as
            // "09:00". A time shorter than four characters would throw here.
            beginTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
            endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
            eBeginTimeView.setText(eBeginTime.substring(0, 2) + ":" + eBeginTime.substring(2, 4));
            eEndTimeView.setText(eEndTime.substring(0, 2) + ":" + eEndTime.substring(2, 4));
        }
        // A leave that spans several dates shows the second-day time row and its separator.
        if (!TextUtils.equals(beginDate, endDate)) {
            eBeginTimeView.setVisibility(View.VISIBLE);
            eEndTimeView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
        }
        // Clears any earlier buttons before adding save and submit, so calling this method again
        // does not stack duplicate buttons.
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomBar.addButton(R.string.save, action_save, 0, R.color.White, 0);
        bottomBar.addButton(R.string.submit, action_submit, 0, R.color.White, 0);
        // With new-style attendance and no half-day mode, the default times are first replaced by
        // the rules for beginDate (applyAll true), which also triggers the day count. Otherwise
        // the days are counted at once.
        if (TextUtils.equals("1", newAttendEnabled) && TextUtils.equals("0", halfDayEnable)) {
            loadAttendanceRules(0, beginDate, true);
        } else {
            calculateDays();
        }
    }


    /**
     * 是否支持任务
     */
    private String taskEnabled;
    /**
     * 是否启用新版考勤
     */
    private String newAttendEnabled;

    /**
     * Reads the task switch, date format and attendance switch from preferences, and loads the
     * default work times. It then builds the three half-day lookup choices from the localized
     * texts.
     */
    private void loadConfig() {
        taskEnabled = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);

        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        newAttendEnabled = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenablenewattend", Context.MODE_MULTI_PROCESS);

        Map<String, String> values = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime});
        // Whether the stored begin time is empty decides for all four time fields. When it is set,
        // the begin and end fields take the stored begin and end values. When it is empty, they
        // fall back to "09000000" and "18000000".
        beginTime = !TextUtils.isEmpty(values.get(CookieTool.WorkTimeKeys.bTime)) ? values.get(CookieTool.WorkTimeKeys.bTime) : "09000000";
        endTime = !TextUtils.isEmpty(values.get(CookieTool.WorkTimeKeys.bTime)) ? values.get(CookieTool.WorkTimeKeys.eTime) : "18000000";
        eBeginTime = !TextUtils.isEmpty(values.get(CookieTool.WorkTimeKeys.bTime)) ? values.get(CookieTool.WorkTimeKeys.bTime) : "09000000";
        eEndTime = !TextUtils.isEmpty(values.get(CookieTool.WorkTimeKeys.bTime)) ? values.get(CookieTool.WorkTimeKeys.eTime) : "18000000";
        // Cleared first so that repeated calls do not duplicate the three choices. Keys "1", "2"
        // and "3" are the codes sent as starttime and endtime.
        lookupModels.clear();
        lookupModels.add(new LookupModel("1", allDayText));
        lookupModels.add(new LookupModel("2", forenoonText));
        lookupModels.add(new LookupModel("3", afternoonText));

    }

    /**
     * Shows a trail button on the nav bar unless showflow is "0". Pressing it shows the progress
     * dialog and asks parseData for the approval trail of reqId, and handler case 1028 then shows
     * the trail.
     */
    private void setDoneButton(String showflow) {
        if (navBar == null) {
            navBar.setDoneTextView(0, null);
        } else if ("0".equals(showflow)) {
            navBar.setDoneTextView(0, null);
        } else {
            navBar.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.show();
                    parseData.requestTrailData(handler, reqId, Leav_holidayActivity.this);
                }
            });
        }
    }

    private void setListener() {
        beginDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        eEndTimeView.setOnClickListener(this);
        eBeginTimeView.setOnClickListener(this);

        checkImage.setOnClickListener(this);

        daysLayout.setOnClickListener(this);
        repeatImage.setOnClickListener(this);
        substituteImage.setOnClickListener(this);
        relateProjLayout.setOnClickListener(this);
        projLayout.setOnClickListener(this);
        wbsLayout.setOnClickListener(this);

        startTimeView.setOnClickListener(this);
        endTimeLabel.setOnClickListener(this);
    }


    /**
     * Sends a GET to "/app/lv/calculatedays" with the login token, employee, repeat flag, both
     * dates, all four clock times, the half-day codes and the leave type, each UTF-8 URL-encoded.
     * The reply reaches handler through HttpUtil under code 1284.
     */
    private void calculateDays() {
        String urlStr = null;
        try {
            urlStr = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
            Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                    new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
            urlStr = urlStr + "/app/lv/calculatedays" + "?token="
                    + URLEncoder.encode(values.get("token"), "utf-8") + "&docemp="
                    + URLEncoder.encode(values.get("docemp"), "utf-8") + "&repeat="
                    + URLEncoder.encode(repeatFlag, "utf-8") + "&bdate="
                    + URLEncoder.encode(beginDate, "utf-8") + "&edate="
                    + URLEncoder.encode(endDate, "utf-8") + "&btime="
                    + URLEncoder.encode(beginTime, "utf-8") + "&etime="
                    + URLEncoder.encode(endTime, "utf-8") + "&ebtime="
                    + URLEncoder.encode(eBeginTime, "utf-8") + "&eetime="
                    + URLEncoder.encode(eEndTime, "utf-8") + "&starttime="
                    + URLEncoder.encode(startTimeCode, "utf-8") + "&endtime=" + URLEncoder
                    .encode(endTimeCode, "utf-8") + "&type=" + URLEncoder.encode(type, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception while building the URL is only printed. The request is sent only when a URL
        // string exists.
        if (urlStr != null) netHelper.asyncHttpClientGet(handler, urlStr, 1284);
    }

    /**
     * Opens the half-day picker with the shared three-choice list and the current key passed as
     * "cache". The pick comes back in onActivityResult under requestCode.
     */
    private void openCustomerLookup(String lookupKey, int requestCode) {
        Intent it = new Intent(Leav_holidayActivity.this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) lookupModels);
        bundle.putString("cache", lookupKey);
        it.putExtras(bundle);
        Leav_holidayActivity.this.startActivityForResult(it, requestCode);
    }

    /**
     * Copies the first server record into the fields and views. It then derives the editable
     * state, the bottom buttons, the times shown and the attachment list from it. It expects
     * detailList to be non-empty, which handler case 1283 checks before calling.
     */
    private void bindDetail(List<Leave_holiday_edit_detailBean> detailList) {
        fillFromDetail();
        repeatFlag = this.detailList.get(0).getRepeat();
        projCode = this.detailList.get(0).getProj();
        relateProj = this.detailList.get(0).getRelateproj();
        wbsCode = this.detailList.get(0).getWbs();
        projView.setText(this.detailList.get(0).getProjdesc());
        wbsView.setText(this.detailList.get(0).getWbsdesc());
        halfDayEnable = this.detailList.get(0).getLvhalfdayenable();
        startTimeCode = this.detailList.get(0).getStarttime();
        endTimeCode = this.detailList.get(0).getEndtime();

        // halfDayEnable from the record picks between the half-day lookup rows ("1") and the
        // clock-time rows (anything else). The end label stays hidden until a multi-day span is
        // detected below.
        if (TextUtils.equals("1", halfDayEnable)) {
            beginHalfDayLayout.setVisibility(View.GONE);
            endHalfDayLayout.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
            endTimeLabel.setVisibility(View.GONE);
        } else {
            beginHalfDayLayout.setVisibility(View.VISIBLE);
            endHalfDayLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
        }
        // Maps the stored code back to its label. For example, "2" shows forenoonText, and an
        // unknown or empty code shows an empty label.
        if (TextUtils.equals("1", startTimeCode)) {
            startTimeView.setText(allDayText);
        } else if (TextUtils.equals("2", startTimeCode)) {
            startTimeView.setText(forenoonText);
        } else if (TextUtils.equals("3", startTimeCode)) {
            startTimeView.setText(afternoonText);
        } else {
            startTimeView.setText("");
        }
        if (TextUtils.equals("1", endTimeCode)) {
            endTimeLabel.setText(allDayText);
        } else if (TextUtils.equals("2", endTimeCode)) {
            endTimeLabel.setText(forenoonText);
        } else if (TextUtils.equals("3", endTimeCode)) {
            endTimeLabel.setText(afternoonText);
        } else {
            endTimeLabel.setText("");
        }

        if (TextUtils.equals("1", relateProj)) {
            relateProjImage.setBackgroundResource(R.drawable.switchbutton_on);
            projLayout.setVisibility(View.VISIBLE);
        } else {
            relateProjImage.setBackgroundResource(R.drawable.switchbutton_off);
            projLayout.setVisibility(View.GONE);
            wbsLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", taskEnabled)) {
            wbsLayout.setVisibility(View.GONE);
        }
        navBar.setTitle(detailList.get(0).getTypedesc());
        typeView.setText(detailList.get(0).getLvnotes());
        empName = detailList.get(0).getSubstitutename();
        substituteEdit.setText(empName);
        substituteId = detailList.get(0).getSubstituteid();
        separatorView.setVisibility(View.INVISIBLE);
        // Dates compared as stored strings. Differing dates reveal the second-day row, and in
        // half-day mode also the end half-day label.
        if (!detailList.get(0).getBdate().equals(detailList.get(0).getEdate())) {
            eBeginTimeView.setVisibility(View.VISIBLE);
            eEndTimeView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", halfDayEnable)) {
                endTimeLabel.setVisibility(View.VISIBLE);
            } else {
                endTimeLabel.setVisibility(View.GONE);
            }
        }
        // Opening from a push message for a request that belongs to someone else sets status
        // "101". That value matches no button branch below and fails the editable check, so the
        // form becomes read-only with no owner actions.
        status = detailList.get(0).getStatus();
        if (getIntent() != null) {
            boolean isPsaNews = getIntent().getBooleanExtra("isPsaNews", false);
            if (isPsaNews) {
                if (!UserManager.getInstance().isCurrentUser(detailList.get(0).getDocemp())) {
                    status = "101";
                }
            }
        }

        // Must run after status is final, because it disables inputs for any status other than "0"
        // and "3".
        updateEditableState();
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        // A non-empty leave_type means an approver is viewing the request. The employee name row
        // is shown, and only "leave_approve" or "leave_cancel" add approve and reject buttons.
        if (!TextUtils.isEmpty(leaveType)) {
            if ("leave_approve".equals(leaveType) || "leave_cancel".equals(leaveType)) {
                bottomBar.addButton(R.string.to_approve, action_approve, 0, R.color.White, 0);
                bottomBar.addButton(R.string.to_Reject, action_reject, 0, R.color.White, 0);
            }
            empNameLayout.setVisibility(View.VISIBLE);
            empNameView.setText(detailList.get(0).getEmpname());
        } else {
            // Owner buttons by status. "0" and "3" give save, submit and delete. "1" gives
            // unsubmit. "2" gives cancel. "5" gives an unsubmit-labelled button wired to the
            // canceling action.
            if ("0".equals(status) || "3".equals(status)) {
                bottomBar.addButton(R.string.save, action_save, 0, R.color.White, 0);
                bottomBar.addButton(R.string.submit, action_submit, 0, R.color.White, 0);
                bottomBar.addButton(R.string.delete, action_delete, 0, R.color.White, 0);
            } else if ("1".equals(status)) {
                bottomBar.addButton(R.string.unsubmit, action_unsubmit, 0, R.color.White, 0);
            } else if ("2".equals(status)) {
                bottomBar.addButton(R.string.cancel, action_cancel, 0, R.color.White, 0);
            } else if ("5".equals(status)) {
                bottomBar.addButton(R.string.unsubmit, action_canceling, 0, R.color.White, 0);
            }
        }

        // The record's showflow decides whether the approval trail button is offered.
        setDoneButton(detailList.get(0).getShowflow());


        notesEdit.setText(this.detailList.get(0).getNotes());
        Log.i("GRT", "date_flag:" + dateFormat);
        beginDateView.setText(DateUtil.formatDate(this, detailList.get(0).getBdate(), dateFormat));
        endDateView.setText(DateUtil.formatDate(this, detailList.get(0).getEdate(), dateFormat));

        // Repeat "0" shows all four clock times. Each parse sits in its own try, so a short or
        // missing time leaves just that label unchanged. The second-day row is hidden again when
        // both dates match.
        if (!TextUtils.isEmpty(this.detailList.get(0).getRepeat()) && this.detailList.get(0).getRepeat().equals("0")) {
            repeat = false;
            repeatImage.setImageResource(R.drawable.switchbutton_off);
            try {
                beginTimeView.setText(this.detailList.get(0)
                        .getBtime().substring(0, 2) + ":" + this.detailList.get(0).getBtime().substring(2, 4));
            } catch (Exception e) {
            }
            try {
                endTimeView.setText(this.detailList.get(0).getEtime().substring(0, 2) + ":"
                        + this.detailList.get(0).getEtime().substring(2, 4));
            } catch (Exception e) {
            }
            try {
                eBeginTimeView.setText(this.detailList.get(0).getEbtime().substring(0, 2) + ":"
                        + this.detailList.get(0).getEbtime().substring(2, 4));
            } catch (Exception e) {
            }
            try {
                eEndTimeView.setText(this.detailList.get(0).getEetime().substring(0, 2) + ":"
                        + this.detailList.get(0).getEetime().substring(2, 4));
            } catch (Exception e) {
            }
            separatorView.setVisibility(View.VISIBLE);
            if (beginDate.equals(endDate)) {
                eBeginTimeView.setVisibility(View.INVISIBLE);
                eEndTimeView.setVisibility(View.INVISIBLE);
                separatorView.setVisibility(View.INVISIBLE);
                endTimeLabel.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals("1", halfDayEnable)) {
                    endTimeLabel.setVisibility(View.VISIBLE);
                }
            }
        } else if (!TextUtils.isEmpty(this.detailList.get(0).getRepeat())
                && this.detailList.get(0).getRepeat().equals("1")) {
            // A repeated leave uses one daily time range, so the second-day times and the end
            // half-day label are hidden.
            repeat = true;
            repeatImage.setImageResource(R.drawable.switchbutton_on);
            eBeginTimeView.setVisibility(View.INVISIBLE);
            eEndTimeView.setVisibility(View.INVISIBLE);
            try {
                beginTimeView.setText(this.detailList.get(0)
                        .getBtime().substring(0, 2) + ":" + this.detailList.get(0).getBtime().substring(2, 4));
            } catch (Exception e) {
            }
            try {
                endTimeView.setText(this.detailList.get(0).getEtime().substring(0, 2) + ":"
                        + this.detailList.get(0).getEtime().substring(2, 4));
            } catch (Exception e) {
            }
            separatorView.setVisibility(View.INVISIBLE);
            endTimeLabel.setVisibility(View.GONE);
        }
        // Shows the server's days-taken value followed by the localized unit, for example "2.5"
        // followed by the day text.
        daysDataView.setText(detailList.get(0).getDtaken() + " " + ResourceCache.getInstance(this).getLocalizedString(R.string.day));

        //判断假期类型不为空则加载
        if (!TextUtils.isEmpty(detailList.get(0).getType()))
            type = detailList.get(0).getType();

        /**
         * 多附件
         */
        attachUtils.setAttachList(status, detailList.get(0).getAttach());

        // fromts 进入时禁止编辑并隐藏底部按钮
        if (TextUtils.equals("fromts", fromTs)){
            setInputsEnabled(false);
            bottomButtonLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Posts a cancel or approval action with the session employee and token, the request id, the
     * next approver and a memo. The reply returns to handler under code 1329.
     */
    private void sendApprovalAction(String reqId, String nextApp, String url, String memo) {
        RequestParams params2 = new RequestParams();
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        params2.put("docemp", values.get("docemp"));
        params2.put("reqid", reqId);
        params2.put("nextapp", nextApp);
        params2.put("token", values.get("token"));
        params2.put("memo", memo);
        requestSender.dispatchRequest(handler, params2, url, 1329);
    }

    /**
     * Inputs are editable only for status "0" or "3". Any other status locks them.
     */
    private void updateEditableState() {
        if (!status.equals("0") && !status.equals("3")) {
            setInputsEnabled(false);
        } else {
            setInputsEnabled(true);
        }
    }



    /** 视图 fields **/

    protected ImageView repeatImage;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomBar;
    private EditText substituteEdit;
    private TextView substituteLabel;
    private ImageView substituteImage;
    /**
     * 关联项目
     */
    private LinearLayout relateProjLayout;
    private LinearLayout projLayout;
    private LinearLayout wbsLayout;
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;

    private HttpUtil netHelper;
    /**
     * Created as a field on the main thread, so every network reply posted here runs on the UI
     * thread. Replies that arrive after the activity starts finishing are dropped, and the loading
     * dialog is closed before any case runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            dismissDialog();
            switch (msg.what) {
                // Day count result. msg.obj is the day value as a string, and the localized day
                // word is appended to it.
                case 2: {
                    if (msg.obj != null) {
                        String days = (String) msg.obj;
                        daysDataView.setText(days + " " + ResourceCache.getInstance(Leav_holidayActivity.this).getLocalizedString(R.string.day));
                    }
                }
                break;
                case 1028: {
                    pDialog.dismiss();
                    if (msg.obj != null) {
                        List list = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(list, Leav_holidayActivity.this);
                    }
                }
                break;
                // These success codes broadcast "leav_holiday_submit" so that listeners can
                // refresh, then close the screen.
                case 1032:
                    sendSubmitBroadcast();
                    pDialog.dismiss();
                    finish();
                    break;
                case 1040:
                    sendSubmitBroadcast();
                    pDialog.dismiss();
                    finish();
                    // Errors in the error-dialog branches are swallowed, so a payload of an
                    // unexpected type shows nothing rather than crashing.
                    break;
                case 1041:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String obj = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(Leav_holidayActivity.this, R.string.error, obj, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Opens the approver picker for request 277 with the list, reqId and the current
                // contents text.
                case 1042: {
                    pDialog.dismiss();
                    if (msg.obj != null) {
                        List list = (List) msg.obj;
                        Intent intent = new Intent(Leav_holidayActivity.this, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) list);
                        bundle.putString("reqid", reqId);
                        bundle.putString("contents", contents);
                        intent.putExtras(bundle);
                        Leav_holidayActivity.this.startActivityForResult(intent, 277);
                    }
                }
                break;
                case 1045:
                // Both codes refresh listeners and reload the request, so the form shows the new
                // server status and buttons.
                case 1047: {
                    sendSubmitBroadcast();
                    pDialog.dismiss();
                    loadDetail();
                }
                break;
                case 1048:
                    // Launched from a push message, the screen returns through mqttBackBtn instead
                    // of broadcasting and finishing.
                    if (mqttMsg) {
                        mqttBackBtn(Leav_holidayActivity.this);
                        break;
                    }
                    sendSubmitBroadcast();
                    finish();
                    break;
                //加载数据成功（编辑页面-加载详情body）
                case 1283: {
                    // Detail loaded by loadDetail. An empty or null list leaves the form
                    // untouched.
                    pDialog.dismiss();
                    detailList = (List<Leave_holiday_edit_detailBean>) msg.obj;
                    if (detailList != null && detailList.size() > 0)
                        bindDetail(detailList);
                }
                break;
                case 1285: {
                    dismissDialog();
                    int msg_code = msg.arg1;
                    try {
                        DialogHelper.getInstance().showLoadingDialog(Leav_holidayActivity.this, R.string.error, msg_code, R.string.ok);
                    } catch (Exception e) {
                    }
                }
                break;
                case 1286:
                    sendSubmitBroadcast();
                    finish();
                    break;
                case 1287:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(Leav_holidayActivity.this, R.string.error, failureMsgBean.getDesc(), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1298:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            List failures = (List) msg.obj;
                            // Shows only the first failure's description. An empty list throws,
                            // and the catch swallows it.
                            DialogHelper.getInstance().showListDialog(Leav_holidayActivity.this, R.string.error, ((FailureMsgBean) failures.get(0)).getDesc(), R.string.ok, null, false);
                            dismissDialog();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1300:
                    sendSubmitBroadcast();
                    try {
                        if (msg.obj != null) {
                            // Keeps the request id the server returned with the failure, so later
                            // actions target the stored request, then lists the failures.
                            failureMsg = (FailureMsgBean) msg.obj;
                            if (failureMsg != null) {
                                reqId = failureMsg.getReqid();
                                DialogHelper.getInstance().showFailureDialog(Leav_holidayActivity.this, failureMsg.getList(), null, false, true);
                            }
                        }
                    } catch (Exception e) {
                    }
                    dismissDialog();
                    break;
                case 1313:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            List failures = (List) msg.obj;
                            DialogHelper.getInstance().showListDialog(Leav_holidayActivity.this, R.string.error, ((FailureMsgBean) failures.get(0)).getDesc(), R.string.ok, null, false);
                            dismissDialog();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1328:
                    dismissDialog();
                    sendSubmitBroadcast();
                    finish();
                    break;
                case 1330: {
                    sendSubmitBroadcast();
                    pDialog.dismiss();
                    loadDetail();
                    break;
                }
                case 1331:  //取消在线请假
                    pDialog.dismiss();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(Leav_holidayActivity.this, R.string.error, failureMsgBean.getDesc(), R.string.ok, null, false);
                        } else {
                            DialogHelper.getInstance().showListDialog(Leav_holidayActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }

                    break;
                case 1332: {
                    sendSubmitBroadcast();
                    pDialog.dismiss();
                    if (msg.obj != null) {
                        // Stored so that the picked approver can be matched later. The cancel
                        // comment typed in dialogHelper is forwarded so that it survives the round
                        // trip to request 276.
                        approverList = (List<ApproverInfo>) msg.obj;
                        Intent intent = new Intent(Leav_holidayActivity.this, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverList);
                        bundle.putString("contents", dialogHelper.getInputText());
                        intent.putExtras(bundle);
                        Leav_holidayActivity.this.startActivityForResult(intent, 276);
                    }
                }
                break;
                case 1426:
                    dismissDialog();
                    try {
                        DialogHelper.getInstance().showListDialog(Leav_holidayActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1559:
                    pDialog.dismiss();
                    try {
                        if (msg.obj != null) {
                            String desc = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(Leav_holidayActivity.this, R.string.error, desc, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Replaces the home icon action. A push-message launch returns through mqttBackBtn. Otherwise
     * the screen finishes, first notifying "LEAVECREATEFRAGMENT" when isRequestNetWork is set,
     * which onFailure2 does after any callback reply.
     */
    private void initHomeNav() {
        navBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mqttMsg) {
                    mqttBackBtn(Leav_holidayActivity.this);
                    return;
                }
                if (isRequestNetWork) {
                    mySendBroadcast("LEAVECREATEFRAGMENT", 0, null);
                }
                finish();
            }
        });
    }

    /**
     * 关联项目
     */
    private TextView projLabel;
    private TextView relateProjLabel;
    private String relateProj;
    private String projCode;
    private String wbsCode;
    private TextView projView;
    private TextView wbsLabel;
    private TextView wbsView;

    /**
     * 附件
     */
    private TextView separatorView;
    private MoreAttachLayoutUtils attachUtils;

    /**
     * Which clock time the open TimePickerDialog edits: 0 begin, 1 end, 2 second-day begin, 3
     * second-day end.
     */
    private int pickerTarget = 0;

    private String reqAttachment;
    private String reqId;
    private String type; // 类型编号
    private String halfDayEnable;
    private String fromTs;

    private String asOfDate;


    /**
     * Replaces the working times and dates with the first record's values before bindDetail reads
     * them, so later day counts and toggles start from the stored request.
     */
    private void fillFromDetail() {
        beginTime = detailList.get(0).getBtime();
        endTime = detailList.get(0).getEtime();
        eBeginTime = detailList.get(0).getEbtime();
        eEndTime = detailList.get(0).getEetime();
        beginDate = detailList.get(0).getBdate();
        endDate = detailList.get(0).getEdate();
    }

    /**
     * Broadcasts "leav_holiday_submit", the same action this screen registers in
     * setBroadcaseFilter.
     */
    private void sendSubmitBroadcast() {
        Intent intent = new Intent();
        intent.setAction("leav_holiday_submit");
        sendBroadcast(intent);
    }

    /**
     * 根据选择的标签更新显示内容
     *
     * @param labelID
     */
    private void refreshTimeLabel(int labelID) {
        // Redraws the label for labelID (same numbering as pickerTarget) from its time field and
        // recomputes the days. An out-of-range id only recalculates.
        Map<String, String> values = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime});
        if (!TextUtils.isEmpty(values.get(CookieTool.WorkTimeKeys.bTime))) {
            String workBeginTime = values.get(CookieTool.WorkTimeKeys.bTime);
        }
        if (!TextUtils.isEmpty(values.get(CookieTool.WorkTimeKeys.bTime))) {
            String workEndTime = values.get(CookieTool.WorkTimeKeys.eTime);
        }

        if (labelID == 0) {
            beginTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
        }
        if (labelID == 1) {
            endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        }
        if (labelID == 2) {
            eBeginTimeView.setText(eBeginTime.substring(0, 2) + ":" + eBeginTime.substring(2, 4));
        }
        if (labelID == 3) {
            eEndTimeView.setText(eEndTime.substring(0, 2) + ":" + eEndTime.substring(2, 4));
        }
        calculateDays();
    }

    private int pickHour = 0;
    private int pickMinute = 0;

    /**
     * Shared by the date picker, the four time pickers and the throttled bottom buttons. A second
     * tap on any of them within 1000 ms of the last accepted tap is ignored.
     */
    private int lastClickTime = 0; // 最后点击的时间

    /**
     * Seeds the picker from an HHmm-prefixed string. For example, "14050000" sets hour 14 and
     * minute 5. An empty value keeps the previous pick.
     */
    private void parseTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            pickHour = Integer.parseInt(time.substring(0, 2));
            pickMinute = Integer.parseInt(time.substring(2, 4));
        }
    }


    /**
     * Ids carried by the bottom-bar ActionTag. bottomClickListener switches on them, and
     * actionType keeps the last one pressed.
     */
    private final static int action_save = 28;
    private final static int action_delete = 2;
    private final static int action_submit = 1;
    private final static int action_unsubmit = 4;
    private final static int action_cancel = 10;
    private final static int action_approve = 5;
    private final static int action_reject = 6;
    private final static int action_canceling = 22;

    private String empName; //旧员工名称，替代人未变时使用
    private String substituteId;
    private String repeatFlag = "0"; // 标识是否重复请假

    private boolean mqttMsg;


    /**
     * 显示选择日期对话框
     *
     * @param isEndDate
     */
    private void showDatePicker(boolean isEndDate) {
        // The millisecond clock is cut to int, and the absolute difference with lastClickTime is
        // compared. For example, taps at 5000 and 5400 are 400 apart, so the second is dropped.
        int unUsedCurrentTimeInMillis = (int) System.currentTimeMillis();
        if (Math.abs(unUsedCurrentTimeInMillis - lastClickTime) > 1000) {
            lastClickTime = unUsedCurrentTimeInMillis;
            CalendarDialog calendarDialog = new CalendarDialog(this, this, 1, true);
            String normalizeBeginDate = DateUtil.normalizeDate(this, beginDate, dateFormat);
            String normalizeEndDate = DateUtil.normalizeDate(this, endDate, dateFormat);
            // Dates are normalized from the display format before being marked, and isEndDate
            // tells the calendar which end of the span is being chosen. The result returns through
            // onDateSelected with code 1.
            calendarDialog.markDays(normalizeBeginDate, normalizeEndDate, isEndDate);
            calendarDialog.show();
        }
    }


    /**
     * Turns editing on or off for every input. The substitute text box stays disabled for either
     * value, so the substitute is set through the finder.
     */
    private void setInputsEnabled(boolean enabled) {
        repeatImage.setEnabled(enabled);
        beginDateView.setEnabled(enabled);
        endDateView.setEnabled(enabled);
        beginTimeView.setEnabled(enabled);
        eBeginTimeView.setEnabled(enabled);
        eEndTimeView.setEnabled(enabled);
        endTimeView.setEnabled(enabled);
        notesEdit.setEnabled(enabled);

        substituteImage.setEnabled(enabled);
        substituteEdit.setEnabled(false);

        relateProjLayout.setEnabled(enabled);
        projLayout.setEnabled(enabled);
        wbsLayout.setEnabled(enabled);

        startTimeView.setEnabled(enabled);
        endTimeLabel.setEnabled(enabled);
    }

    // 提交单据
    private void submitLeave(String action) {
        // Checks the required fields, then builds the form map and uploads it with the new
        // attachments to action, which is "/app/lv/save" or "/app/lv/submitdetail". The reply
        // comes back through onFailure2 or onResult.
        boolean canSubmit = true;

        // A linked project with no project code outlines the project field. The notes check below
        // still runs, so both problems can be marked at once.
        if (TextUtils.equals(relateProj, "1") && TextUtils.isEmpty(projCode)) { // 关联项目
            projView.setBackgroundResource(R.drawable.read_stroke);
            canSubmit = false;
        }
        EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
        highlighter.bind(notesEdit, R.drawable.taiji_bg);
        // Empty notes block the send. The field gets a red outline, the dialog is closed and the
        // method returns.
        if (TextUtils.isEmpty(notesEdit.getText().toString())) {
            notesEdit.setBackgroundResource(R.drawable.read_stroke);
            canSubmit = false;
            dismissDialog();
            return;
        }
        if (canSubmit == false) return; // 数据异常，返回

        LinkedHashMap map = new LinkedHashMap();
        map.put("docemp", CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp}).get("docemp"));

        // A null reqId is sent as "", which the server takes as a new request.
        if (reqId == null) {//如果请求单据号为空，则设置为空，默认为插入新的单据
            map.put("reqid", "");
        } else {
            map.put("reqid", reqId);
        }
        // The repeat field is taken from the boolean repeat, not from repeatFlag.
        if (repeat) {
            map.put("repeat", "1");
        } else {
            map.put("repeat", "0");
        }

        map.put("bdate", beginDate);
        map.put("edate", endDate);
        map.put("btime", beginTime);
        map.put("etime", endTime);

        map.put("ebtime", eBeginTime);
        map.put("eetime", eEndTime);
        map.put("notes", notesEdit.getText().toString());

        /**
         * 上传多个附件
         */
        //附件id数组
        ArrayList<File> addAttachList = attachUtils.getAddAttachList();
        List<String> deleteAttachList = attachUtils.getDeleteAttachList();
        JSONArray jsonArray = new JSONArray();
        // Only attachments marked for deletion go into "photoid" as a JSON array string. For
        // example, two ids give a two-element array, and none gives "[]". New files travel
        // separately as "photo" parts.
        if (deleteAttachList != null && deleteAttachList.size() > 0) { // 已存在附件
            for (int i = 0; i < deleteAttachList.size(); i++) {

                jsonArray.put(deleteAttachList.get(i));
            }
        }
        map.put("photoid", jsonArray.toString());

        // nextApprover is cleared on every bottom-bar press, so save and submit normally send an
        // empty nextapp, and the server asks for one through onFailure2 tag "2".
        if (!TextUtils.isEmpty(nextApprover)) {
            map.put("nextapp", nextApprover);
        } else {
            map.put("nextapp", "");
        }
        map.put("type", type);
        // If the substitute text no longer matches the name picked in the finder, the id is
        // dropped, so only the typed name is sent.
        String empNameString = substituteEdit.getText().toString();
        if (!TextUtils.equals(empNameString, empName)) {
            substituteId = "";
        }
        map.put("substituteid", substituteId);
        map.put("substitutename", empNameString);
        map.put("relateproj", relateProj);

        map.put("proj", projCode);

        // With no task chosen, the project code is sent as wbs. For example, proj "P1" and an
        // empty wbsCode send wbs "P1".
        String tempWbsCode = TextUtils.isEmpty(wbsCode) ? projCode : wbsCode; // 为空时使用项目编码代替
        map.put("wbs", tempWbsCode);

        map.put("starttime", startTimeCode == null ? "" : startTimeCode);

        map.put("endtime", endTimeCode == null ? "" : endTimeCode);

        map.put("wxfile", MoreAttachLayout.getWXFile());

        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean request = RequestBean.create();
        request.setParams(map);
        request.setTag("POST_SUCCESS");

        sender.uploadFiles(action, request, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", addAttachList);
    }


    private String status;
    private List<ApproverInfo> approverList;

    private String startTimeCode;
    private String endTimeCode;
    private String allDayText;
    private String forenoonText;
    private String afternoonText;
    /**
     * Request codes for the start and end half-day pickers, matched in onActivityResult.
     */
    private int startLookupCode = 104;
    private int endLookupCode = 105;

    /**
     * Posts an unsubmit for reqId through parseData, with the token URL-encoded into the query and
     * the employee and id in the body. The reply lands in handler.
     */
    private void unsubmitAsync() {
        pDialog.show();
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

        String baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);

        baseUrl = baseUrl + "/app/lv/unsubmit";
        RequestParams params = new RequestParams();

        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        params.put("docemp", values.get("docemp"));
        params.put("reqid", reqId);

        try {
            baseUrl += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        parseData.asyncHttpClientPost(handler, params, baseUrl);
    }

    /**
     * Unsubmits through ApiRequestSender as a multipart upload with an empty file list. The reply
     * returns through onFailure2, where tag "0" with actionType unsubmit reloads the request.
     */
    private void unsubmitDoc() {
        UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/lv/unsubmit");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("reqid", reqId);
        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean request = RequestBean.create();
        request.setParams(map);
        request.setTag("POST_SUCCESS");
        ArrayList<File> fileList = new ArrayList<>();
        sender.uploadFiles("/app/lv/unsubmit", request, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", fileList);
    }

    /**
     * Cancels reqId with no next approver, using the comment typed in the cancel dialog as the
     * memo. The reply comes to handler under code 1329.
     */
    private void requestCancel() {
        pDialog.show();
        String baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = baseUrl + "/app/lv/cancel";
        RequestParams params2 = new RequestParams();
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        params2.put("docemp", values.get("docemp"));
        params2.put("reqid", reqId);
        params2.put("nextapp", "");
        params2.put("token", values.get("token"));
        params2.put("memo", dialogHelper.getInputText());
        Log.i("GRT", "request reqid:" + reqId);
        requestSender.dispatchRequest(handler, params2, url, 1329);
    }

    /**
     * Writes the picked time into the field chosen by pickerTarget as HHmm followed by "0000". For
     * example, 8:05 becomes "08050000". It then redraws that label and recalculates, and a failure
     * there is swallowed.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            pickHour = hourOfDay;
            pickMinute = minute;
            if (pickerTarget == 0) {
                beginTime = formatTwoDigits(pickHour) + formatTwoDigits(pickMinute) + "0000";
            } else if (pickerTarget == 1) {
                endTime = formatTwoDigits(pickHour) + formatTwoDigits(pickMinute) + "0000";
            } else if (pickerTarget == 2) {
                eBeginTime = formatTwoDigits(pickHour) + formatTwoDigits(pickMinute) + "0000";
            } else if (pickerTarget == 3) {
                eEndTime = formatTwoDigits(pickHour) + formatTwoDigits(pickMinute) + "0000";
            }
            try {
                refreshTimeLabel(pickerTarget);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Runs the bottom-bar actions. It records the pressed id in actionType and clears nextApprover
     * first. Submit, save, unsubmit and canceling are throttled by lastClickTime, while delete and
     * cancel first ask for confirmation.
     */
    public BottomButtonBar.ButtonClickListener bottomClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag tag = (ActionTag) view.getTag();
            actionType = tag.getId();
            nextApprover = "";
            int now;
            switch (tag.getId()) {
                case action_submit:
                    now = (int) System.currentTimeMillis();
                    if (Math.abs(now - lastClickTime) > 1000) {
                        lastClickTime = now;
                        submitLeave("/app/lv/submitdetail");
                    }
                    break;
                case action_delete:
                    // Deletion runs only after the user confirms. It posts the base params to
                    // "/app/lv/delete", and the reply reaches handler under code 1320.
                    DialogHelper.getInstance().showOkCancelDialog(Leav_holidayActivity.this, R.string.delete_sure,
                            R.string.Message, 0, 0, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String loginUrl = CookieTool.getValue(Leav_holidayActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
                                    String url = loginUrl + "/app/lv/delete";
                                    RequestParams params = buildBaseParams();
                                    requestSender.dispatchRequest(handler, params, url, 1320);
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false);
                    break;
                case action_unsubmit:
                    now = (int) System.currentTimeMillis();
                    if (Math.abs(now - lastClickTime) > 1000) {
                        lastClickTime = now;
                        unsubmitDoc();
                    }
                    break;
                case action_cancel:
                    // Cancel asks for a comment first. requestCancel reads it from dialogHelper
                    // before the dialog is dismissed.
                    dialogHelper.showCommentDialog(Leav_holidayActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestCancel();
                            dialogHelper.dismissDialog();
                        }
                    }, false, false);
                    break;
                case action_canceling:
                    now = (int) System.currentTimeMillis();
                    if (Math.abs(now - lastClickTime) > 1000) {
                        lastClickTime = now;
                        unsubmitAsync();
                    }
                    break;
                case action_save:
                    now = (int) System.currentTimeMillis();
                    if (Math.abs(now - lastClickTime) > 1000) {
                        lastClickTime = now;
                        submitLeave("/app/lv/save");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Routes taps on the form's views to pickers, toggles and lookups. Each time picker records
     * its target in pickerTarget and seeds its initial hour and minute from the matching time
     * field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_substitutename: {
                // A substitute whose text was edited by hand loses its id, so the finder opens
                // with no preselection.
                if (!TextUtils.equals(substituteEdit.getText().toString(), empName)) { //替代人是否进行了修改
                    substituteId = "";
                }
                openFinder("FIND_LEAVE_SUBSTITUTEID", substituteId, 100);
            }
            break;
            case R.id.lv_bdate:
                showDatePicker(false);
                break;
            case R.id.lv_edate:
                showDatePicker(true);
                break;
            case R.id.lv_btime:
                pickerTarget = 0;
                parseTime(beginTime);
                int unusedCurrentTimeInMillis = (int) System.currentTimeMillis();
                if (Math.abs(unusedCurrentTimeInMillis - lastClickTime) > 1000) {
                    lastClickTime = unusedCurrentTimeInMillis;
                    new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this.timeSetListener, pickHour, pickMinute, true).show();
                }
                break;
            case R.id.lv_etime:
                pickerTarget = 1;
                parseTime(endTime);
                int unusedCurrentTimeInMillis3 = (int) System.currentTimeMillis();
                if (Math.abs(unusedCurrentTimeInMillis3 - lastClickTime) > 1000) {
                    lastClickTime = unusedCurrentTimeInMillis3;
                    new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this.timeSetListener, pickHour, pickMinute, true).show();
                }
                break;
            case R.id.lv_ebtime:
                pickerTarget = 2;
                parseTime(eBeginTime);
                int unusedCurrentTimeInMillis4 = (int) System.currentTimeMillis();
                if (Math.abs(unusedCurrentTimeInMillis4 - lastClickTime) > 1000) {
                    lastClickTime = unusedCurrentTimeInMillis4;
                    new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this.timeSetListener, pickHour, pickMinute, true).show();
                }
                break;
            case R.id.lv_eetime:
                pickerTarget = 3;
                parseTime(eEndTime);
                int unusedCurrentTimeInMillis5 = (int) System.currentTimeMillis();
                if (Math.abs(unusedCurrentTimeInMillis5 - lastClickTime) > 1000) {
                    lastClickTime = unusedCurrentTimeInMillis5;
                    new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this.timeSetListener, pickHour, pickMinute, true).show();
                }
                break;
            case R.id.iv_repeat:
                // Switching repeat off restores the second-day row, which is hidden again when
                // both dates match, and redraws all four times.
                if (repeat) {
                    repeat = false;
                    repeatFlag = "0";
                    repeatImage.setImageResource(R.drawable.switchbutton_off);
                    eBeginTimeView.setVisibility(View.VISIBLE);
                    eEndTimeView.setVisibility(View.VISIBLE);
                    beginTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
                    endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
                    eBeginTimeView.setText(eBeginTime.substring(0, 2) + ":" + eBeginTime.substring(2, 4));
                    eEndTimeView.setText(eEndTime.substring(0, 2) + ":" + eEndTime.substring(2, 4));
                    separatorView.setVisibility(View.VISIBLE);
                    if (beginDate.equals(endDate)) {
                        eEndTimeView.setVisibility(View.INVISIBLE);
                        eBeginTimeView.setVisibility(View.INVISIBLE);
                        separatorView.setVisibility(View.INVISIBLE);
                        endTimeLabel.setVisibility(View.GONE);
                    }
                    calculateDays();
                    break;
                } else {
                    // Switching repeat on copies the first-day times into the second-day fields,
                    // so the request carries one daily range. In half-day mode the end code and
                    // label copy the start choice.
                    repeat = true;
                    repeatFlag = "1";
                    eBeginTime = beginTime;
                    eEndTime = endTime;
                    repeatImage.setImageResource(R.drawable.switchbutton_on);
                    eEndTimeView.setVisibility(View.INVISIBLE);
                    eBeginTimeView.setVisibility(View.INVISIBLE);
                    separatorView.setVisibility(View.INVISIBLE);
                    beginTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
                    endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
                    if (TextUtils.equals("1", halfDayEnable)) {
                        endTimeCode = startTimeCode;
                        endTimeLabel.setText(startTimeView.getText().toString());
                        endTimeLabel.setVisibility(View.VISIBLE);
                    }
                    calculateDays();
                    break;
                }
            case R.id.ll_relateproj: {
                // Toggles the project link and its rows. The task row stays hidden when tasks are
                // disabled ("0").
                if (TextUtils.equals("0", relateProj)) {
                    relateProj = "1";
                    relateProjImage.setBackgroundResource(R.drawable.switchbutton_on);
                    projLayout.setVisibility(View.VISIBLE);
                    wbsLayout.setVisibility(View.VISIBLE);
                } else {
                    relateProj = "0";
                    relateProjImage.setBackgroundResource(R.drawable.switchbutton_off);
                    projLayout.setVisibility(View.GONE);
                    wbsLayout.setVisibility(View.GONE);
                }

                // 判断wbs字段是否显示
                if (TextUtils.equals("0", taskEnabled)) {
                    wbsLayout.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.ll_proj:
                Intent projIntent = new Intent(this, ProjectSearchActivity.class);
                projIntent.putExtra("UriType", "leave");
                startActivityForResult(projIntent, 11001);
                break;

            case R.id.ll_wbs:
                // A task can be chosen only under a project. Without projCode, the project field
                // is outlined instead of opening the task finder.
                if (TextUtils.isEmpty(projCode)) {
                    projView.setBackgroundResource(R.drawable.read_stroke);
                } else {
                    FindTaskActvitiy.start(this, FindTaskActvitiy.leaveType, wbsCode, projCode, 11002);
                }
                break;
            case R.id.tv_starttime:
                openCustomerLookup(startTimeCode, startLookupCode);
                break;
            case R.id.tv_endtime:
                openCustomerLookup(endTimeCode, endLookupCode);
                break;
            default:
                break;
        }
    }

    private DialogHelper dialogHelper;
    private String contents;
    private Apply_Errand_ParseData parseData;

    protected List<LookupModel> lookupModels = new ArrayList<>();

    /**
     * Opens FinderActivity with a search sign and the current selection. The chosen employee
     * returns in onActivityResult under lookupKeys (100 for the substitute).
     */
    public void openFinder(String sign, String selectSign, int lookupKeys) {
        Intent it = new Intent(Leav_holidayActivity.this, FinderActivity.class);
        it.putExtra("sign", sign);
        it.putExtra("select", selectSign);
        startActivityForResult(it, lookupKeys);
    }

    private boolean repeat = false;

    /**
     * 格式化时间
     *
     * @param unit
     * @return 字符串
     */
    private String formatTwoDigits(int unit) {
        // Pads to two digits. For example, 7 gives "07" and 12 gives "12".
        return String.format("%02d", unit);
    }


    /**
     * Only code 1, used by showDatePicker, is handled. A begin date rejected by
     * CommonUtils.isDateAfter against asOfDate shows an error and keeps the previous dates.
     */
    @Override
    public void onDateSelected(String beginDate, String endDate, int requestCode) {
        if (requestCode == 1) {
            if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(asOfDate)) {
                boolean isDateAfter = CommonUtils.isDateAfter(asOfDate, beginDate);
                if (isDateAfter) {
                    showDateError();
                    return;
                }
            }

            this.beginDate = beginDate;
            this.endDate = endDate;
            refreshDateViewsForMode(requestCode);
        }
    }

    /**
     * 显示错误信息
     */
    private void showDateError() {
        if (asOfDate != null) {
            String dateError = getResources().getString(R.string.error_date);
            // Accepts either "%@" or "{0}" as the placeholder in the resource text, because "%@"
            // is first turned into "{0}" and then replaced by the formatted cutoff date.
            String message = dateError.replace("%@", "{0}").replace("{0}", DateUtil.formatDate(this, asOfDate, "yyyy-MM-dd"));
            DialogHelper.getInstance().showListDialog(this, R.string.error, message, R.string.ok, null, false);
        }
    }

    /**
     * 构造请求参数
     */
    private RequestParams buildBaseParams() {
        // Common request fields for delete: the session employee, the request id and the token.
        RequestParams params = new RequestParams();
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        params.put("docemp", values.get("docemp"));
        params.put("reqid", reqId);
        params.put("token", values.get("token"));
        return params;
    }

    private String nextApprover;

    /**
     * Receives ApiRequestSender replies by tag. "2" means the server wants a next approver, "0" is
     * handled by the last action, and "6" carries a saved request id. Every reply marks
     * isRequestNetWork, so leaving the screen later notifies the list.
     */
    @Override
    public void onFailure2(String actionTag, Object updateObj) {
        isRequestNetWork = true;
        // Clears the login flag and its stored file once, on the first reply after it was set.
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        // Takes the request id from the first approve info, then opens SelectApproveActivity with
        // its approver groups. The choice is submitted in onActivityResult case 274.
        if (TextUtils.equals("2", actionTag)) { // 指定下一环节操作人
            DataModel<ApproveInfo> dataModel = (DataModel<ApproveInfo>) updateObj;
            List<ApproveInfo> approveInfoList = dataModel.getDatas();
            ApproveInfo approveInfo = approveInfoList.get(0);
            reqId = approveInfo.getReqid();
            ArrayList<AppgrousModel> appgroups = approveInfo.getAppgroups();

            if (approveInfoList != null && approveInfoList.size() > 0) {
                Intent intent = new Intent(this, SelectApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", appgroups);
                intent.putExtras(bundle);
                startActivityForResult(intent, 274);
            }
        } else if (TextUtils.equals("0", actionTag)) {
            // After an unsubmit, the request is reloaded so that the form shows its new status.
            // Other actions post message 1296 to handler.
            if (actionType == action_unsubmit) {
                loadDetail();
            } else {
                Message msg = Message.obtain();
                msg.what = 1296;
                handler.sendMessage(msg);
            }
        } else if (TextUtils.equals("6", actionTag)) {
            // Keeps the id of the saved request from the first returned model and reloads it, so a
            // new request becomes an existing one.
            DataModel<LoanDocListModel> dataModel = (DataModel<LoanDocListModel>) updateObj;
            List<LoanDocListModel> listBeans = dataModel.getDatas();
            reqId = listBeans.get(0).getReqid();
            loadDetail();
        }
    }

    /**
     * Tag "3" carries the saved request. Its id is stored from the first element of the data list
     * and the detail reloaded.
     */
    @Override
    public void onResult(String actionTag, String message, Object updateObj) {
        if (TextUtils.equals("3", actionTag)) {
            reqId = ((LoanDocListModel) ((DataModel) updateObj).getDatas().get(0)).getReqid();
            loadDetail();
        }
    }

    /**
     * Fetches "/app/lv/findpushdetail" for reqId with module "0". On code "2" it parses "datas"
     * with fastjson into detail beans and posts them to handler as message 1283, so binding runs
     * on the UI thread. Other codes and parse errors leave the form unchanged.
     */
    private void loadDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/lv/findpushdetail", "reqid", reqId, "module", "0");

        (asyncAndroidHttpUtil = AsyncHttpController.getInstance(this)).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    Logger.getLogger("asyncAndroidHttpUtil").info("onHaiSuccess");
                    JSONObject resultObject = (JSONObject) response;
                    String code = resultObject.getString("code");
                    if ("2".equals(code)) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        List<Leave_holiday_edit_detailBean> datas = new ArrayList<Leave_holiday_edit_detailBean>(JSON.parseArray(jsonArray.toString(), Leave_holiday_edit_detailBean.class));

                        Message message = Message.obtain();
                        message.what = 1283;
                        message.obj = datas;
                        handler.sendMessage(message);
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
     * 按考勤规则设置上下班时间，全部结果返回后重新计算天数
     */
    private void applyAttendanceRules(List<AttendanceRulesModel> rules, int which, boolean applyAll) {
        // Replaces the clock times with the rule's standard working and closing times, keeping the
        // current values when a rule field is empty. Each reply writes all four fields but redraws
        // only the row selected by applyAll or which.
        if (rules != null && rules.size() > 0) {
            beginTime = TextUtils.isEmpty(rules.get(0).getStandardworkingtime()) ? beginTime : rules.get(0).getStandardworkingtime();
            endTime = TextUtils.isEmpty(rules.get(0).getStandardclosingtime()) ? endTime : rules.get(0).getStandardclosingtime();
            eBeginTime = beginTime;
            eEndTime = endTime;
            if (applyAll) {
                try {
                    beginTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
                } catch (Exception e) {
                }
                try {
                    endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
                } catch (Exception e) {
                }
                try {
                    eBeginTimeView.setText(eBeginTime.substring(0, 2) + ":" + eBeginTime.substring(2, 4));
                } catch (Exception e) {
                }
                try {
                    eEndTimeView.setText(eEndTime.substring(0, 2) + ":" + eEndTime.substring(2, 4));
                } catch (Exception e) {
                }
            } else if (which == 0) {
                // In the two-request mode, each reply, including one with no rules, bumps
                // rulesLoadCount. The days are counted once both dates have answered, and the
                // counter is reset for the next pair.
                rulesLoadCount++;
                try {
                    beginTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
                } catch (Exception e) {
                }
                try {
                    endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
                } catch (Exception e) {
                }
            } else {
                rulesLoadCount++;
                try {
                    eBeginTimeView.setText(eBeginTime.substring(0, 2) + ":" + eBeginTime.substring(2, 4));
                } catch (Exception e) {
                }
                try {
                    eEndTimeView.setText(eEndTime.substring(0, 2) + ":" + eEndTime.substring(2, 4));
                } catch (Exception e) {
                }
            }
        } else if (!applyAll) {
            rulesLoadCount++;
        }
        // applyAll (the single request from resetForm) recalculates at once. Otherwise the day
        // count waits for the second reply.
        if (applyAll || rulesLoadCount == 2) {
            rulesLoadCount = 0;
            calculateDays();
        }
    }

    /**
     * 加载指定日期的考勤规则
     */
    private void loadAttendanceRules(final int which, String date, final boolean applyAll) {
        // Requests the attendance rules for date. which (0 begin row, 1 second-day row) and
        // applyAll are captured for applyAttendanceRules. Exceptions in the reply are swallowed.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/tc/attendancerules", "date", date);
        AsyncHttpController.getInstance(this).get(this, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Any reply without code "2", or with an empty "datas", counts as no rules, so
                    // the pair counter still advances.
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<AttendanceRulesModel> rules = new ArrayList<AttendanceRulesModel>(JSON.parseArray(jsonArray.toString(), AttendanceRulesModel.class));
                            applyAttendanceRules(rules, which, applyAll);
                        } else {
                            applyAttendanceRules(null, which, applyAll);
                        }
                    } else {
                        applyAttendanceRules(null, which, applyAll);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * 刷新日期视图
     */
    private void refreshDateViewsForMode(int requestCode) {
        // Redraws both dates, then the second-day row. A multi-day span without repeat shows it,
        // and in half-day mode copies the start choice to the end. A single day or repeat hides
        // it.
        if (requestCode == 1) {
            beginDateView.setText(DateUtil.formatDate(this, beginDate, dateFormat));
            endDateView.setText(DateUtil.formatDate(this, endDate, dateFormat));
        }
        if (!repeat && !beginDate.equals(endDate)) {
            eBeginTimeView.setVisibility(View.VISIBLE);
            eEndTimeView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", halfDayEnable)) {
                endTimeCode = startTimeCode;
                endTimeLabel.setVisibility(View.VISIBLE);
                endTimeLabel.setText(startTimeView.getText().toString());
            }
        } else if (beginDate.equals(endDate) || repeat) {
            eBeginTimeView.setVisibility(View.INVISIBLE);
            eEndTimeView.setVisibility(View.INVISIBLE);
            separatorView.setVisibility(View.INVISIBLE);
            endTimeLabel.setVisibility(View.GONE);
        }

        // With new-style attendance and no half-day mode, rules are loaded for both dates and the
        // days counted after both replies. Otherwise the days are counted now.
        if (TextUtils.equals("1", newAttendEnabled) && TextUtils.equals("0", halfDayEnable)) {
            loadAttendanceRules(0, beginDate, false);
            loadAttendanceRules(1, endDate, false);
        } else {
            calculateDays();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 返回键处理
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the home button's path: mqttBackBtn for a push-message launch, otherwise an
        // optional "LEAVECREATEFRAGMENT" broadcast and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mqttMsg) {
                mqttBackBtn(Leav_holidayActivity.this);
            } else {
                if (isRequestNetWork) {
                    mySendBroadcast("LEAVECREATEFRAGMENT", 0, null);
                }
                finish();
            }
        }
        // Every key, back included, is reported as not consumed.
        return false;
    }

    /**
     * 权限返回监听
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Permission request 100 opens the attachment picker when granted. When it is
                // denied and the first permission is write-external-storage, a toast asks the user
                // to allow storage access.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    attachUtils.openAttach(this);
                } else if (permissions != null && permissions.length > 0
                        && (permissions[0] == null ? "" : permissions[0]).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private TextView fromBeginLabel = null;
    private TextView toBeginLabel = null;
    private TextView daysTakenLabel = null;
    private TextView notesLabel = null;

}
