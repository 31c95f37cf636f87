/*
 * Shows one employee's entry in a team timesheet, lets the user edit it, and saves, submits,
 * unsubmits or deletes it through the server. Setup reads session and work-time settings. It
 * builds up to twelve optional custom fields (three picked from lookup lists, three free-text,
 * three amounts and three dates) from a stored config plus local lookup rows. It then fills the
 * form either from the item passed in the launching intent, when that item has no uuid, or from a
 * fresh server load. Bottom-bar buttons go through validateAndSubmit or straight to submitAction,
 * and the server callbacks onResult and onFailure2 then reload the record, open an approver
 * picker, resend the request or close the screen. Shared string fields such as uuid, docid,
 * actionType, nextApp, validBudget and createDoc carry state from a request to its callback.
 */
package com.dorrafen.psa.activity.teamtimesheet.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDetailItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCustomResActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamTSEmpDetailActivity extends BaseActivity implements OnClickListener, ResponseCallback, CalendarDialog.SelectionListener, OnTouchListener {
    /**
     * Work-hours input. Picking a begin or end time rewrites it, and validateAndSubmit parses its
     * text as a float before any save or submit.
     */
    protected QianFenWeiEditText workTimeEdit;
    /**
     * Amount custom fields. Their text goes through CommonUtils.removeCommas before it is sent,
     * and CommonUtils.formatAmount before it is shown.
     */
    private QianFenWeiEditText amttop4Edit, amttop5Edit,
            amttop6Edit;
    protected TextView empNameView, beginTimeView, endTimeView;
    /**
     * Read-only value views. The txtop1-3 views show the display value of the chosen lookup row.
     * The dateop4-6 views show the date formatted with dateFormat, while the unformatted string is
     * kept in the dateopNValue fields.
     */
    private TextView txtop1ValueView,
            txtop2ValueView, txtop3ValueView, dateop4ValueView,
            dateop5ValueView, dateop6ValueView;
    protected TextView docNoView, statusView;
    /**
     * Row containers for the custom fields. They are looked up only when optionFlag is not "-1".
     * Their visibility is set first from the stored config and then again from each lookup row's
     * security value.
     */
    private LinearLayout txtop1Layout, txtop2Layout, txtop3Layout,
            txtop4Layout, txtop5Layout, txtop6Layout, amttop4Layout,
            amttop5Layout, amttop6Layout, dateop4Layout, dateop5Layout,
            dateop6Layout;
    /**
     * Labels of the custom fields. bindLookupViews sets their text from the lookup names, and the
     * security helpers either add a leading star or grey them out.
     */
    private TextView txtop1Label, txtop2Label, txtop3Label, txtop4Label,
            txtop5Label, txtop6Label, amttop4Label, amttop5Label,
            amttop6Label, dateop4Label, dateop5Label, dateop6Label;
    // 业务数据
    protected String isOt, isSettlement, date, docid, worktime, proj, wbs, validBudget,
            canSubmit, isEditable, lineNum, createDoc, beginLunch, endLunch, swTime;
    /**
     * lunchEnabled is the session time-format flag: "1" together with a swTime other than "2"
     * shows the begin/end time row. defaultBeginTime and defaultEndTime are the configured times
     * sent when no time is set. beginTime and endTime hold times whose first four characters are
     * HHmm; a picked 08:30 is stored as "08300000". nextApp is the chosen approver sent as
     * nextapp.
     */
    protected String lunchEnabled, reqId, defaultBeginTime, defaultEndTime, nextApp, beginTime, endTime;
    /**
     * Image toggles whose background reflects the "0"/"1" string in isOt and isSettlement. A click
     * flips the string and then refreshes the image.
     */
    protected ImageView otSwitch, settlementSwitch;
    //labels
    protected String openLabel, pendingLabel, approvedLabel, rejectLabel, postedLabel, postingLabel, unpostLabel;
    /**
     * Action code of the last request sent (1 submit, 2 delete, 4 unsubmit, 28 save). onFailure2
     * reads it to choose between closing and reloading, and onResult reads it to resend the same
     * action.
     */
    protected int actionType;
    /**
     * Static listener that finishWithResult(0) notifies after a delete. Because it is static, it
     * stays assigned after this screen closes until a caller replaces or clears it.
     */
    public static DetailResultListener resultListener;
    protected LinearLayout otLayout, timeLayout, statusLayout, docLayout, settlementLayout, bottomButtonLayout;
    protected TextView mainResLabel, empNameResLabel, attendanceDateLabel,
            docNoResLabel, statusResLabel, settlementResLabel;
    /**
     * Set by finishWithResult(1). Destroy checks it and sends a broadcast tagged
     * "TeamTSEmpDetailActivity" with code 0.
     */
    protected boolean needsBroadcast;
    protected EditText notesEdit;
    private EditText txtop4Edit, txtop5Edit, txtop6Edit;
    protected TextView overTimeLabel, workTimeLabel;
    protected String uuid;
    /**
     * Records which time view the open TimePickerDialog edits. It holds beginTimeSignKey or
     * endTimeSignKey, and timeSetListener compares against both.
     */
    protected String pickTarget;
    protected BottomButtonBar bottomBar;
    /**
     * User date pattern from the "config" preferences, or "" when none is stored.
     * DateUtil.formatDate uses it for the three date fields.
     */
    private String dateFormat;
    private List<Lookup> txtop1Lookups, txtop2Lookups;
    /**
     * Decides whether each custom field is sent with save or submit. loadLookupConfig sets a flag
     * true when the stored config value is "1". bindLookupViews clears it when a lookup row for
     * that field has empty or "0" security, and nothing sets it back.
     */
    private boolean txtop1Enabled, txtop2Enabled, txtop3Enabled, txtop4Enabled, txtop5Enabled, txtop6Enabled, amttop4Enabled, amttop5Enabled,
            amttop6Enabled, dateop4Enabled, dateop5Enabled, dateop6Enabled = false;
    /**
     * Per-field Lookup records rebuilt from the lookup rows and the server values. applyLookups
     * reads the txtop4-6 and dateop4-6 labels back from them.
     */
    private Lookup txtop4Lookup, txtop5Lookup, txtop6Lookup, dateop4Lookup, dateop5Lookup, dateop6Lookup = null;
    /**
     * All lookup rows from TsLookupDao. It stays null when loadLookupConfig returns early, and
     * applyLookups then returns without applying anything.
     */
    private List<Lookup> allLookups = null;
    private List<Lookup> txtop3Lookups = null;
    /**
     * Key of the chosen lookup row for txtop1; submitAction sends this key, not the display value.
     * An empty key fails validation when the field is required.
     */
    private String txtop1Key = "";
    private String txtop2Key = "";
    private String txtop3Key = "";
    /**
     * Display value of the chosen txtop1 row. openLookupSelector also hands it to the picker as
     * "lookvalue".
     */
    private String txtop1Value;
    private String txtop2Value;
    private String txtop3Value = "";
    /**
     * Required flags returned by the security helpers: "1" when the lookup security was "2" or
     * "4", otherwise "0". validateAndSubmit checks a field only when its flag is "1".
     */
    private String txtop1Security = "0";
    private String txtop2Security = "0";
    private String txtop3Security = "0";
    private String txtop4Security = "0";
    private String txtop5Security = "0";
    private String txtop6Security = "0";
    private String amttop4Security = "0";
    private String amttop5Security = "0";
    private String amttop6Security = "0";
    private String dateop4Security = "0";
    private String dateop5Security = "0";
    private String dateop6Security = "0";
    /**
     * Unformatted date strings that are sent as dateop4-6. Tapping a date row fills an empty value
     * with today's yyyy-MM-dd before the calendar opens.
     */
    private String dateop4Value;
    private String dateop5Value;
    private String dateop6Value = null;
    /**
     * Time of the last accepted custom-row tap. One value is shared by the three pick-list rows
     * and the three date rows, so any of them is ignored within 1000 ms of the last accepted tap.
     */
    private int lastClickTime = 0;
    private View customerView;
    /**
     * Tags that onClick passes to showTimePicker. They are stored in pickTarget so the time
     * listener can tell the begin-time pick from the end-time pick.
     */
    protected String beginTimeSignKey = "TIMESIGN_BTIME";
    protected String endTimeSignKey = "TIMESIGN_ETIME";
    /**
     * Item passed in the launching intent. It supplies the uuid, the employee name for the notes
     * template and the empid that submitAction sends.
     */
    protected TeamTSDetailItemModel detailItem;
    /**
     * Used to request the approval trail. It is given handler and uuid when the nav-bar trail
     * action is tapped.
     */
    protected Loan_ParseData loanParser = new Loan_ParseData();
    /**
     * Session value "optfld". A value of "-1" turns the custom-field section off:
     * initLookupLayouts, loadLookupConfig, applyLookups and the call from bindDetail all test it.
     */
    private String optionFlag;

    /**
     * 底部按钮点击监听
     */
    public BottomButtonBar.ButtonClickListener toolbarClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The tag id is the action code that refreshButtons passed to addButton: 1 submit, 2
            // delete, 4 unsubmit, 28 save.
            ActionTag tag = (ActionTag) view.getTag();
            // Every press resets validBudget and createDoc to "1" and clears nextApp, so a value
            // left by an earlier "8" resend or approver choice does not carry into the new
            // request.
            validBudget = "1";
            nextApp = "";
            createDoc = "1";
            int action = tag.getId();
            // Submit and save go through validateAndSubmit first. Unsubmit (4) is sent directly,
            // and delete is sent only after the confirm dialog.
            if (action == 1) {
                validateAndSubmit(1);
            } else if (action == 2) {
                DialogHelper.getInstance().showOkCancelDialog(TeamTSEmpDetailActivity.this,
                        com.dorrafen.psa.R.string.delete_sure,
                        com.dorrafen.psa.R.string.Message, 0, 0, null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An entry without a uuid has never been stored on the server.
                                // Delete therefore only reports result 0 to resultListener and
                                // closes the screen, with no request.
                                if (TextUtils.isEmpty(uuid)) {
                                    finishWithResult(0);
                                    finish();
                                } else {
                                    submitAction(2, "");
                                }
                            }
                        }, false);
            } else if (action == 4) {
                submitAction(4, "");
            } else if (action == 28) {
                validateAndSubmit(28);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return com.dorrafen.psa.R.layout.teamts_empdetail_layout;
    }

    /**
     * 设置输入框焦点以及是否可输入
     */
    private String getTextView(String status, EditText v, TextView tv) {
        // Applies a lookup security value to a text field and returns its required flag. "1" and
        // "3" enable the field and return "0". "2" and "4" enable it, put the star drawable left
        // of the label and return "1". Any other value disables the field, greys the label and
        // returns "0". Example: security "4" returns "1", so validateAndSubmit checks that field.
        Drawable dra = getResources().getDrawable(com.dorrafen.psa.R.drawable.starthao);
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to
        // the intrinsic minimum size first. Without this the star would be drawn with empty
        // bounds.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());

        String required = "";
        if (status.equals("1")) {
            v.setEnabled(true);
        } else if (status.equals("2")) {// 必填
            required = "1";
            v.setEnabled(true);
            tv.setCompoundDrawables(dra, null, null, null); // 这里可以在设置drawable的位置，
            // 就是left, top,
            // right, buttom四个位置
            return required;
        } else if (status.equals("3")) {// 可填
            v.setEnabled(true);
        } else if (status.equals("4")) {// 必填
            required = "1";
            v.setEnabled(true);
            tv.setCompoundDrawables(dra, null, null, null); // 这里可以在设置drawable的位置，
            // 就是left, top,
            // right, buttom四个位置

            return required;
        } else {
            v.setEnabled(false);
            tv.setTextColor(getResources().getColor(com.dorrafen.psa.R.color.greay));
        }

        required = "0";
        return required;
    }

    /**
     * 设置输入框焦点以及是否可输入
     */
    private String getQianFenWeiEditText(String status, QianFenWeiEditText v, TextView tv) {
        // Same security mapping as getTextView, applied to an amount field: "2" and "4" return
        // "1", "1" and "3" return "0", and other values disable the field.
        Drawable dra = getResources().getDrawable(com.dorrafen.psa.R.drawable.starthao);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());

        String required = "";
        if (status.equals("1")) {
            v.setEnabled(true);
        } else if (status.equals("2")) {// 必填
            required = "1";
            v.setEnabled(true);
            tv.setCompoundDrawables(dra, null, null, null); // 这里可以在设置drawable的位置，
            // 就是left, top,
            // right, buttom四个位置
            return required;
        } else if (status.equals("3")) {// 可填
            v.setEnabled(true);
        } else if (status.equals("4")) {// 必填
            required = "1";
            v.setEnabled(true);
            tv.setCompoundDrawables(dra, null, null, null); // 这里可以在设置drawable的位置，
            // 就是left, top,
            // right, buttom四个位置

            return required;
        } else {
            v.setEnabled(false);
            tv.setTextColor(getResources().getColor(com.dorrafen.psa.R.color.greay));
        }

        required = "0";
        return required;
    }
    /**
     * Only "0" and "1" change the image. Any other isOt value, such as null from a model without
     * one, leaves the current background in place.
     */
    private void refreshOtSwitch() {
        if (TextUtils.equals("0", isOt)) {
            otSwitch.setBackgroundResource(com.dorrafen.psa.R.drawable.switchbutton_off);
        } else if (TextUtils.equals("1", isOt)) {
            otSwitch.setBackgroundResource(com.dorrafen.psa.R.drawable.switchbutton_on);
        }
    }

    private void refreshSettlementSwitch() {
        if (TextUtils.equals("0", isSettlement)) {
            settlementSwitch.setBackgroundResource(com.dorrafen.psa.R.drawable.switchbutton_off);
        } else if (TextUtils.equals("1", isSettlement)) {
            settlementSwitch.setBackgroundResource(com.dorrafen.psa.R.drawable.switchbutton_on);
        }
    }

    /**
     * Locks or unlocks the main inputs; the custom fields are not touched here. An isEditable of
     * "0" (the item's iseditot) keeps the OT switch disabled even when everything else is
     * editable.
     */
    private void setEditable(boolean isEnable) {
        settlementSwitch.setEnabled(isEnable);
        workTimeEdit.setEnabled(isEnable);
        beginTimeView.setEnabled(isEnable);
        endTimeView.setEnabled(isEnable);
        notesEdit.setEnabled(isEnable);
        if (TextUtils.equals("0", isEditable)) {
            otSwitch.setEnabled(false);
        } else {
            otSwitch.setEnabled(isEnable);
        }
    }

    /**
     * Shows each custom row whose "TsLookup" config value is "1" and marks it enabled, and hides
     * the others. It then loads the lookup rows and lets bindLookupViews refine labels, defaults
     * and security. It returns early, leaving allLookups null, when custom fields are off or the
     * config map is empty.
     */
    private void loadLookupConfig() {
        Map<String, String> datas = CookieTool.getValues(this, "TsLookup",
                "txtop1", "txtop2", "txtop3", "txtop4", "txtop5", "txtop6", "amttop4", "amttop5", "amttop6",
                "dateop4", "dateop5", "dateop6");

        if (optionFlag.equals("-1") || datas.isEmpty()) {
            return;
        }

        boolean txtop1Visible = false;
        // Example: a config of txtop1 "1" and txtop2 "0" shows and enables row 1 and hides row 2.
        // A later lookup row with non-zero security can still show row 2 again, but it stays out
        // of the request because its enabled flag stays false.
        if (datas.get("txtop1").equals("1")) {
            txtop1Layout.setVisibility(View.VISIBLE);
            txtop1Visible = true;
            txtop1Enabled = true;
        } else {
            txtop1Layout.setVisibility(View.GONE);
        }

        boolean txtop2Visible = false;
        if (datas.get("txtop2").equals("1")) {
            txtop2Layout.setVisibility(View.VISIBLE);
            txtop2Visible = true;
            txtop2Enabled = true;
        } else {
            txtop2Layout.setVisibility(View.GONE);
        }

        boolean txtop3Visible = false;
        if (datas.get("txtop3").equals("1")) {
            txtop3Layout.setVisibility(View.VISIBLE);
            txtop3Enabled = true;
        } else {
            txtop3Layout.setVisibility(View.GONE);
        }

        boolean txtop4Visible = false;
        if (datas.get("txtop4").equals("1")) {
            txtop4Layout.setVisibility(View.VISIBLE);
            txtop4Visible = true;
            txtop4Enabled = true;
        } else {
            txtop4Layout.setVisibility(View.GONE);
        }

        boolean txtop5Visible = false;
        if (datas.get("txtop5").equals("1")) {
            txtop5Layout.setVisibility(View.VISIBLE);
            txtop5Visible = true;
            txtop5Enabled = true;
        } else {
            txtop5Layout.setVisibility(View.GONE);
        }

        boolean txtop6Visible = false;
        if (datas.get("txtop6").equals("1")) {
            txtop6Layout.setVisibility(View.VISIBLE);
            txtop6Visible = true;
            txtop6Enabled = true;
        } else {
            txtop6Layout.setVisibility(View.GONE);
        }

        boolean amttop4Visible = false;
        if (datas.get("amttop4").equals("1")) {
            amttop4Layout.setVisibility(View.VISIBLE);
            amttop4Visible = true;
            amttop4Enabled = true;
        } else {
            amttop4Layout.setVisibility(View.GONE);
        }

        boolean amttop5Visible = false;
        if (datas.get("amttop5").equals("1")) {
            amttop5Layout.setVisibility(View.VISIBLE);
            amttop5Visible = true;
            amttop5Enabled = true;
        } else {
            amttop5Layout.setVisibility(View.GONE);
        }

        boolean amttop6Visible = false;
        if (datas.get("amttop6").equals("1")) {
            amttop6Layout.setVisibility(View.VISIBLE);
            amttop6Visible = true;
            amttop6Enabled = true;
        } else {
            amttop6Layout.setVisibility(View.GONE);
        }

        boolean dateop4Visible = false;
        if (datas.get("dateop4").equals("1")) {
            dateop4Layout.setVisibility(View.VISIBLE);
            dateop4Visible = true;
            dateop4Enabled = true;
        } else {
            dateop4Layout.setVisibility(View.GONE);
        }

        boolean dateop5Visible = false;
        if (datas.get("dateop5").equals("1")) {
            dateop5Layout.setVisibility(View.VISIBLE);
            dateop5Visible = true;
            dateop5Enabled = true;
        } else {
            dateop5Layout.setVisibility(View.GONE);
        }

        boolean dateop6Visible = false;
        if (datas.get("dateop6").equals("1")) {
            dateop6Layout.setVisibility(View.VISIBLE);
            dateop6Visible = true;
            dateop6Enabled = true;
        } else {
            dateop6Layout.setVisibility(View.GONE);
        }
        // 刷新数据记录
        TsLookupDao service = new TsLookupDao(this);
        // The rows come from the local DAO and must be loaded before bindLookupViews, which
        // iterates allLookups.
        allLookups = service.getTsLookups();
        bindLookupViews();

        // The container is shown when at least one of the flags computed above is true. These
        // flags come from the config only, not from lookup security.
        if (txtop1Visible || txtop2Visible || txtop3Visible || txtop4Visible || txtop5Visible || txtop6Visible || amttop4Visible
                || amttop5Visible || amttop6Visible || dateop4Visible || dateop5Visible || dateop6Visible) {
            customerView.setVisibility(View.VISIBLE);
        } else {
            customerView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the custom-field views and attaches click listeners to the three pick-list rows and
     * the three date rows. The free-text and amount rows get no listener because they are typed
     * into directly. When optionFlag is "-1" nothing here runs and these fields stay null.
     */
    private void initLookupLayouts() {
        if (!optionFlag.equals("-1")) {
            txtop1Layout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.timesheet_ll_cr1);
            txtop2Layout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.timesheet_ll_cr2);
            txtop3Layout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.timesheet_ll_cr3);
            txtop4Layout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.timesheet_ll_cr4);
            txtop5Layout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.timesheet_ll_cr5);
            txtop6Layout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.timesheet_ll_cr6);

            amttop4Layout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.timesheet_ll_cr7);
            amttop5Layout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.timesheet_ll_cr8);
            amttop6Layout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.timesheet_ll_cr9);

            dateop4Layout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.timesheet_ll_cr10);
            dateop5Layout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.timesheet_ll_cr11);
            dateop6Layout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.timesheet_ll_cr12);

            txtop1ValueView = (TextView) findViewById(com.dorrafen.psa.R.id.timesheet_tv_cr1);
            txtop2ValueView = (TextView) findViewById(com.dorrafen.psa.R.id.timesheet_tv_cr2);
            txtop3ValueView = (TextView) findViewById(com.dorrafen.psa.R.id.timesheet_tv_cr3);

            dateop4ValueView = (TextView) findViewById(com.dorrafen.psa.R.id.timesheet_tv_cr10);
            dateop5ValueView = (TextView) findViewById(com.dorrafen.psa.R.id.timesheet_tv_cr11);
            dateop6ValueView = (TextView) findViewById(com.dorrafen.psa.R.id.timesheet_tv_cr12);

            txtop4Edit = (EditText) findViewById(com.dorrafen.psa.R.id.timesheet_et_cr4);
            txtop5Edit = (EditText) findViewById(com.dorrafen.psa.R.id.timesheet_et_cr5);
            txtop6Edit = (EditText) findViewById(com.dorrafen.psa.R.id.timesheet_et_cr6);

            amttop4Edit = (QianFenWeiEditText) findViewById(com.dorrafen.psa.R.id.timesheet_et_cr7);
            amttop5Edit = (QianFenWeiEditText) findViewById(com.dorrafen.psa.R.id.timesheet_et_cr8);
            amttop6Edit = (QianFenWeiEditText) findViewById(com.dorrafen.psa.R.id.timesheet_et_cr9);

            customerView = findViewById(com.dorrafen.psa.R.id.view_customer);

            txtop1Label = (TextView) findViewById(com.dorrafen.psa.R.id.tv_tcr1);
            txtop2Label = (TextView) findViewById(com.dorrafen.psa.R.id.tv_tcr2);
            txtop3Label = (TextView) findViewById(com.dorrafen.psa.R.id.tv_tcr3);
            txtop4Label = (TextView) findViewById(com.dorrafen.psa.R.id.tv_tcr4);
            txtop5Label = (TextView) findViewById(com.dorrafen.psa.R.id.tv_tcr5);
            txtop6Label = (TextView) findViewById(com.dorrafen.psa.R.id.tv_tcr6);

            amttop4Label = (TextView) findViewById(com.dorrafen.psa.R.id.tv_tcr7);
            amttop5Label = (TextView) findViewById(com.dorrafen.psa.R.id.tv_tcr8);
            amttop6Label = (TextView) findViewById(com.dorrafen.psa.R.id.tv_tcr9);

            dateop4Label = (TextView) findViewById(com.dorrafen.psa.R.id.tv_tcr10);
            dateop5Label = (TextView) findViewById(com.dorrafen.psa.R.id.tv_tcr11);
            dateop6Label = (TextView) findViewById(com.dorrafen.psa.R.id.tv_tcr12);

            txtop1Layout.setOnClickListener(this);
            txtop2Layout.setOnClickListener(this);
            txtop3Layout.setOnClickListener(this);

            dateop4Layout.setOnClickListener(this);
            dateop5Layout.setOnClickListener(this);
            dateop6Layout.setOnClickListener(this);
        }
    }

    /**
     * Reads the intent extras, turning missing strings into "". uuid comes from the passed item,
     * and an empty uuid later means a new, unsaved entry.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            detailItem = (TeamTSDetailItemModel) intent.getSerializableExtra("data");
            date = (intent.getStringExtra("date") == null) ? "" : intent.getStringExtra("date");
            docid = (intent.getStringExtra("docid") == null) ? "" : intent.getStringExtra("docid");
            proj = (intent.getStringExtra("proj") == null) ? "" : intent.getStringExtra("proj");
            wbs = (intent.getStringExtra("wbs") == null) ? "" : intent.getStringExtra("wbs");

            uuid = detailItem.getUuid();
        }
    }

    /**
     * Sets the localized label text and caches the status labels that bindDetail shows. It also
     * prefills the notes from the TeamS_EmpidNotes template with the employee name and date, so
     * getIntentData must run first. bindDetail later replaces the notes with the record's own
     * text.
     */
    private void fillLabels() {
        ResourceCache resCache = ResourceCache.getInstance(this);
        mainResLabel.setText(resCache.getLocalizedString(com.dorrafen.psa.R.string.Public_Main));
        empNameResLabel.setText(resCache.getLocalizedString(com.dorrafen.psa.R.string.empname));
        overTimeLabel.setText(resCache.getLocalizedString(com.dorrafen.psa.R.string.overTime));
        attendanceDateLabel.setText(resCache.getLocalizedString(com.dorrafen.psa.R.string.attendance_date));
        workTimeLabel.setText(resCache.getLocalizedString(com.dorrafen.psa.R.string.TS_Workinghours));
        docNoResLabel.setText(resCache.getLocalizedString(com.dorrafen.psa.R.string.customer_docid));
        statusResLabel.setText(resCache.getLocalizedString(com.dorrafen.psa.R.string.status));
        settlementResLabel.setText(resCache.getLocalizedString(com.dorrafen.psa.R.string.TeamS_IsSettlement));
        String notes = DialogHelper.getInstance().formatPlaceholders(ResourceCache.getInstance(this).getLocalizedString(com.dorrafen.psa.R.string.TeamS_EmpidNotes), detailItem.getEmpname(), date);
        notesEdit.setText(notes);
        openLabel = resCache.getLocalizedString(com.dorrafen.psa.R.string.open);
        pendingLabel = resCache.getLocalizedString(com.dorrafen.psa.R.string.pending);
        approvedLabel = resCache.getLocalizedString(com.dorrafen.psa.R.string.approved);
        rejectLabel = resCache.getLocalizedString(com.dorrafen.psa.R.string.ca_reject);
        postedLabel = resCache.getLocalizedString(com.dorrafen.psa.R.string.TeamS_Posted);
        postingLabel = resCache.getLocalizedString(com.dorrafen.psa.R.string.TeamS_Posting);
        unpostLabel = resCache.getLocalizedString(com.dorrafen.psa.R.string.TeamS_UnpostInProgress);
    }

    /**
     * workTimeEdit gets a touch listener rather than a click listener, so onTouch can switch on
     * select-all before the field takes focus.
     */
    private void bindClickListeners() {
        otSwitch.setOnClickListener(this);
        settlementSwitch.setOnClickListener(this);
        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        workTimeEdit.setOnTouchListener(this);

    }

    /**
     * Sends the change broadcast only when finishWithResult(1) marked the record as changed during
     * this screen's life.
     */
    @Override
    protected void Destroy() {
        if (needsBroadcast) {
            mySendBroadcast("TeamTSEmpDetailActivity", 0, null);
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    protected void oonReceive(String Action, int ResoultCode, Bundle bundle) {
    }

    /**
     * Binds the fixed views and then reads optionFlag. initLookupLayouts and loadLookupConfig both
     * call equals on optionFlag, so it must be read before them; a null value would throw there.
     */
    @Override
    protected void findViewById() {
        mainResLabel = (TextView) findViewById(com.dorrafen.psa.R.id.tv_mainres);
        empNameResLabel = (TextView) findViewById(com.dorrafen.psa.R.id.tv_empnameres);
        empNameView = (TextView) findViewById(com.dorrafen.psa.R.id.tv_empname);
        // 加班
        otLayout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.ll_isot);
        overTimeLabel = (TextView) findViewById(com.dorrafen.psa.R.id.tv_isotres);
        otSwitch = (ImageView) findViewById(com.dorrafen.psa.R.id.iv_isot);

        // 时间
        timeLayout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.ll_time);
        attendanceDateLabel = (TextView) findViewById(com.dorrafen.psa.R.id.tv_timeres);
        beginTimeView = (TextView) findViewById(com.dorrafen.psa.R.id.tv_btime);
        endTimeView = (TextView) findViewById(com.dorrafen.psa.R.id.tv_etime);

        workTimeLabel = (TextView) findViewById(com.dorrafen.psa.R.id.tv_worktimeres);
        workTimeEdit = (QianFenWeiEditText) findViewById(com.dorrafen.psa.R.id.et_worktime);

        docLayout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.ll_docno);
        docNoResLabel = (TextView) findViewById(com.dorrafen.psa.R.id.tv_docnores);
        docNoView = (TextView) findViewById(com.dorrafen.psa.R.id.tv_docno);

        statusLayout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.ll_status);
        statusResLabel = (TextView) findViewById(com.dorrafen.psa.R.id.tv_statusres);
        statusView = (TextView) findViewById(com.dorrafen.psa.R.id.tv_status);

        // 转算
        settlementLayout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.ll_issettlement);
        settlementResLabel = (TextView) findViewById(com.dorrafen.psa.R.id.tv_issettlementres);
        settlementSwitch = (ImageView) findViewById(com.dorrafen.psa.R.id.iv_issettlement);

        bottomButtonLayout = (LinearLayout) findViewById(com.dorrafen.psa.R.id.ll_bottombutton);
        notesEdit = (EditText) findViewById(com.dorrafen.psa.R.id.et_content);

        workTimeEdit.setQianFenWei_Dnum(this, "2");

        bindClickListeners();
        // optFld is read from the login session group together with token and docEmp, and the
        // value is taken under the key "optfld".
        optionFlag = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.optFld).get("optfld");

        initLookupLayouts();
        loadLookupConfig();

    }

    /**
     * Reads the date format, lunch flag and work-time settings and builds the bottom bar. It then
     * shows the intent's item when it has no uuid, or loads the stored record otherwise. The bar
     * must exist before bindDetail runs, because refreshButtons adds its buttons to it.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", "");
        // 1：开启分時；：關閉；
        lunchEnabled = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.tmFormat, MODE_MULTI_PROCESS);
        // 收集配置信息
        Map<String, String> values = CookieTool.getValues(this,
                CookieTool.WorkTimeKeys.loginTime, CookieTool.WorkTimeKeys.workTime,
                CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime, CookieTool.WorkTimeKeys.bLunch, CookieTool.WorkTimeKeys.eLunch,
                CookieTool.WorkTimeKeys.isEnabledOc, CookieTool.WorkTimeKeys.swTime);

        swTime = values.get("swtime");
        // A canSubmit of "0" is what makes refreshButtons add the Submit and Unsubmit buttons.
        canSubmit = values.get(CookieTool.WorkTimeKeys.isEnabledOc);

        // The configured begin and end times default to "". submitAction sends them when no time
        // was picked or loaded.
        defaultBeginTime = values.get("btime") == null ? "" : values.get("btime");
        defaultEndTime = values.get("etime") == null ? "" : values.get("etime");

        bottomBar = new BottomButtonBar(this,
                bottomButtonLayout);
        bottomBar.setButtonClickListener(toolbarClickListener);

        // 若试用開啟分時且为非單時單
        if (lunchEnabled.equals("1") && !TextUtils.equals("2", swTime)) {
            // The lunch bounds are read only in this branch. With the time row hidden, beginLunch
            // and endLunch stay null when timeSetListener passes them on.
            beginLunch = values.get("blunch");
            endLunch = values.get("elunch");
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        getIntentData();
        fillLabels();
        // An empty uuid means the entry was never saved, so the passed item is shown as it is.
        // Otherwise the server copy is loaded and bound when it arrives.
        if (TextUtils.isEmpty(uuid)) {
            bindDetail(detailItem);
        } else {
            loadDetail();
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setHomeAsUp(this);
        this.navBarLayout.setTitle(com.dorrafen.psa.R.string.TeamS_TsRecord);
    }

    /**
     * Handles the lookup pickers and the approver picker. Request codes 210-212 are the txtop1-3
     * pickers started by openLookupSelector, and 531 is the approver picker opened from
     * onFailure2. A null data intent, as when the picker is cancelled, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 自定义参数1
        if (requestCode == 210) {
            if (data == null) {
                return;
            }

            Bundle rep_bundle = data.getExtras();
            Lookup look = (Lookup) rep_bundle.getSerializable("lookup");
            // The returned row's key is what submitAction sends, and its value is what the row
            // shows. The white background removes the red stroke that validateAndSubmit put on an
            // empty required field.
            txtop1Key = look.getKey();
            txtop1Value = look.getValue();
            txtop1ValueView.setText(txtop1Value);
            txtop1ValueView.setBackgroundResource(com.dorrafen.psa.R.color.White);
        } else if (requestCode == 211) {
            if (data == null) {
                return;
            }

            Bundle rep_bundle = data.getExtras();
            Lookup look = (Lookup) rep_bundle.getSerializable("lookup");
            txtop2Key = look.getKey();
            txtop2Value = look.getValue();
            txtop2ValueView.setText(txtop2Value);
            txtop2ValueView.setBackgroundResource(com.dorrafen.psa.R.color.White);
        } else if (requestCode == 212) {
            if (data == null) {
                return;
            }

            Bundle rep_bundle = data.getExtras();
            Lookup look = (Lookup) rep_bundle.getSerializable("lookup");
            txtop3Key = look.getKey();
            txtop3Value = look.getValue();
            txtop3ValueView.setText(txtop3Value);
            txtop3ValueView.setBackgroundResource(com.dorrafen.psa.R.color.White);
        } else if (requestCode == 531) {//审批人选择页面的返回值。
            if (data == null) {
                return;
            } else {
                Bundle rep_bundle = data.getExtras();
                AppgrousModel appgrous = (AppgrousModel) rep_bundle.getSerializable("approverInfo");
                // The chosen approver becomes nextapp, and the submit is resent with it.
                String approver = appgrous.getApprover();
                submitAction(1, approver);
            }
        }
    }

    /**
     * Routes taps. The OT and settlement toggles flip between "0" and "1". The time views open a
     * 24-hour picker. The custom rows open a lookup list or a calendar, behind a shared 1000 ms
     * tap guard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dorrafen.psa.R.id.iv_isot:
                if (TextUtils.equals("0", isOt)) {
                    // A value that is neither "0" nor "1" is left as it is, so the tap has no
                    // effect.
                    isOt = "1";
                } else if (TextUtils.equals("1", isOt)) {
                    isOt = "0";
                }
                refreshOtSwitch();
                break;

            case com.dorrafen.psa.R.id.iv_issettlement:
                if (TextUtils.equals("0", isSettlement)) {
                    isSettlement = "1";
                } else if (TextUtils.equals("1", isSettlement)) {
                    isSettlement = "0";
                }
                refreshSettlementSwitch();
                break;
            case com.dorrafen.psa.R.id.tv_btime:
                // The current view text seeds the picker, so it must already be in HH:mm form.
                String beginTime = beginTimeView.getText().toString();
                showTimePicker(beginTime, beginTimeSignKey);
                break;

            case com.dorrafen.psa.R.id.tv_etime:
                String endTimeLB = endTimeView.getText().toString();
                showTimePicker(endTimeLB, endTimeSignKey);
                break;
            case com.dorrafen.psa.R.id.timesheet_ll_cr1:
                // 自定义参数1
                int cur1 = (int) System.currentTimeMillis();
                // Example: an accepted tap at time t sets lastClickTime to t. A second tap on any
                // guarded row at t+600 gives a difference of 600, which is not above 1000, so it
                // is dropped.
                if (Math.abs(cur1 - lastClickTime) > 1000) {
                    lastClickTime = cur1;
                    openLookupSelector("txtop1", 1);
                }

                break;

            case com.dorrafen.psa.R.id.timesheet_ll_cr2:
                // 自定义参数2
                int cur2 = (int) System.currentTimeMillis();
                if (Math.abs(cur2 - lastClickTime) > 1000) {
                    lastClickTime = cur2;
                    openLookupSelector("txtop2", 2);
                }

                break;

            case com.dorrafen.psa.R.id.timesheet_ll_cr3:
                // 自定义参数3
                int cur3 = (int) System.currentTimeMillis();
                if (Math.abs(cur3 - lastClickTime) > 1000) {
                    lastClickTime = cur3;
                    openLookupSelector("txtop3", 3);
                }

                break;

            case com.dorrafen.psa.R.id.timesheet_ll_cr10: {
                // 自定义日期参数
                int curR10 = (int) System.currentTimeMillis();
                if (Math.abs(curR10 - lastClickTime) > 1000) {
                    lastClickTime = curR10;
                    // An empty date starts the calendar at today. The CalendarDialog id 1 sends
                    // its result to dateop4 in onDateSelected; the other rows use ids 2 and 3 for
                    // dateop5 and dateop6.
                    if (TextUtils.isEmpty(dateop4Value)) {
                        dateop4Value = new SimpleDateFormat("yyyy-MM-dd")
                                .format(new Date());
                    }
                    dateop4Value.split("-");
                    CalendarDialog calendarDialog = new CalendarDialog(this, this,
                            1, false);
                    calendarDialog.showDate(dateop4Value);
                    calendarDialog.show();
                }
            }
            break;

            case com.dorrafen.psa.R.id.timesheet_ll_cr11: {
                // 自定义日期参数
                int curR11 = (int) System.currentTimeMillis();
                if (Math.abs(curR11 - lastClickTime) > 1000) {
                    lastClickTime = curR11;
                    if (TextUtils.isEmpty(dateop5Value)) {
                        dateop5Value = new SimpleDateFormat("yyyy-MM-dd")
                                .format(new Date());
                    }
                    dateop5Value.split("-");
                    CalendarDialog calendarDialog = new CalendarDialog(this, this,
                            2, false);
                    calendarDialog.showDate(dateop5Value);
                    calendarDialog.show();
                }
            }
            break;

            case com.dorrafen.psa.R.id.timesheet_ll_cr12: {
                // 自定义日期参数
                int curR12 = (int) System.currentTimeMillis();
                if (Math.abs(curR12 - lastClickTime) > 1000) {
                    lastClickTime = curR12;
                    if (TextUtils.isEmpty(dateop6Value)) {
                        dateop6Value = new SimpleDateFormat("yyyy-MM-dd")
                                .format(new Date());
                    }
                    dateop6Value.split("-");
                    CalendarDialog calendarDialog = new CalendarDialog(this, this,
                            3, false);
                    calendarDialog.showDate(dateop6Value);
                    calendarDialog.show();
                }
            }
            break;
        }
    }

    /**
     * Returning false lets the touch continue to the EditText's normal handling. The listener only
     * switches on select-all-on-focus, so typing replaces the old hours.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        workTimeEdit.setSelectAllOnFocus(true);
        return false;
    }

    /**
     * 开始结束時間设置监听
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker tp, int h, int m) {
            // Stores the pick as zero-padded HHmm plus "0000" and shows it as HH:mm; for example
            // 9:05 gives "09050000" and "09:05".
            String hour = padTwo(h);
            String minute = padTwo(m);
            // pickTarget decides which time changes. The work hours below are then recomputed from
            // both times and the lunch bounds through DialogHelper.calcOverlapHours. The result
            // overwrites any hours the user typed.
            if (TextUtils.equals(pickTarget, beginTimeSignKey)) {
                beginTime = hour + minute + "0000";
                beginTimeView.setText(hour + ":" + minute);
            } else if (TextUtils.equals(pickTarget, endTimeSignKey)) {
                endTime = hour + minute + "0000";
                endTimeView.setText(hour + ":" + minute);
            }
            // 默认算时
            String time1 = DialogHelper.getInstance().calcOverlapHours(beginTime,
                    endTime, beginLunch, endLunch);
            workTimeEdit.setText(DialogHelper.getInstance().formatAmount(time1));

        }
    };

    /**
     * Requires the view text in HH:mm form: the hour comes from characters 0-2 and the minute from
     * characters 3-5, so "08:30" gives 8 and 30. The final true opens the picker in 24-hour mode.
     */
    private void showTimePicker(String time, String timeType) {
        pickTarget = timeType;
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(3, 5));
        new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, hour, minute, true).show();
    }

    /**
     * Request outcomes keyed by result string. For "0", delete (2) reports result 0 and closes,
     * save (28) marks the change and closes, and unsubmit (4) marks the change and reloads. A "0"
     * for submit (1) matches none of the branches and leaves the screen as it is.
     */
    @Override
    public void onFailure2(String result, Object o) {
        if (TextUtils.equals("0", result)) {
            if (2 == actionType) {
                finishWithResult(0);
                finish();
            } else if (28 == actionType) {
                finishWithResult(1);
                finish();
            } else if (4 == actionType) {
                finishWithResult(1);
                loadDetail();
            }
        } else if (TextUtils.equals("2", result)) {
            // A "2" result carries approval groups. The returned docid and uuid are kept so that
            // the follow-up submit from request 531 targets the same document. The picker opens
            // only when the list is non-empty.
            DataModel model = (DataModel) o;
            List datas = model.getDatas();
            if (datas != null && datas.size() > 0) {
                ApproveInfo approveInfo = (ApproveInfo) datas.get(0);
                docid = approveInfo.getDocid();
                uuid = approveInfo.getUuid();
                ArrayList<AppgrousModel> appgrous = ((ApproveInfo) datas.get(0)).getAppgroups();
                Intent intent = new Intent(this, SelectApproveActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("data", appgrous);
                intent.putExtras(b);
                startActivityForResult(intent, 531);
            }
        } else if (TextUtils.equals("6", result)) {
            // A "6" result marks the record changed, takes the uuid of the first returned item and
            // reloads the record from the server.
            DataModel model = (DataModel) o;
            List datas = model.getDatas();
            finishWithResult(1);
            uuid = ((LoanDocListModel) datas.get(0)).getUuid();
            loadDetail();
        }
    }

    /**
     * The id given to CalendarDialog in onClick picks the field: 1, 2 and 3 map to dateop4,
     * dateop5 and dateop6. The raw date is stored, the view shows it in dateFormat, and the white
     * background clears a required-field highlight. Other ids are ignored.
     */
    @Override
    public void onDateSelected(String date, String timeType, int id) {
        // 自定义日期
        if (id == 1) {
            dateop4Value = date;
            dateop4ValueView.setText(DateUtil.formatDate(this, date, dateFormat));
            dateop4ValueView
                    .setBackgroundResource(com.dorrafen.psa.R.color.White);
            return;
        }

        if (id == 2) {
            dateop5Value = date;
            dateop5ValueView.setText(DateUtil.formatDate(this, date, dateFormat));
            dateop5ValueView
                    .setBackgroundResource(com.dorrafen.psa.R.color.White);
            return;
        }

        if (id == 3) {
            dateop6Value = date;
            dateop6ValueView.setText(DateUtil.formatDate(this, date, dateFormat));
            dateop6ValueView
                    .setBackgroundResource(com.dorrafen.psa.R.color.White);
            return;
        }
    }

    /**
     * Walks every lookup row and applies it to the field named by its mark. For the pick lists,
     * the first row with deftxt "1" becomes the default key and value, and each row overwrites the
     * label. A row with empty or "0" security hides its field and clears its enabled flag for
     * good. Otherwise the matching security helper sets enabling and the required flag. With
     * several rows for one field, the last row decides visibility and the required flag.
     */
    private void bindLookupViews() {
        txtop1Lookups = new ArrayList<Lookup>();
        txtop2Lookups = new ArrayList<Lookup>();
        txtop3Lookups = new ArrayList<Lookup>();

        boolean isFirstTxtop1 = true;
        boolean isFirstTxtop2 = true;
        boolean isFirstTxtop3 = true;

        for (int i = 0; i < allLookups.size(); i++) {
            Lookup look = allLookups.get(i);
            String value = look.getValue();
            String security = look.getSecurity();
            String deftxt = look.getDeftxt();

            if (look.getMark().equals("txtop1")) {
                txtop1Lookups.add(look);

                txtop1Label.setText(look.getName());

                if (TextUtils.equals("1", deftxt) && isFirstTxtop1) {
                    isFirstTxtop1 = false;

                    txtop1Key = look.getKey();
                    txtop1Value = look.getValue();
                    txtop1ValueView.setText(txtop1Value);
                }

                // Pick-list rows use the LinearLayout helper, so the whole row is enabled or
                // disabled, and a disabled row does not respond to its click listener.
                if ((!TextUtils.isEmpty(security)) && (!"0".equals(security))) {
                    txtop1Layout.setVisibility(View.VISIBLE);
                    txtop1Security = getQianFenWeiTextView(security, txtop1Layout,
                            txtop1Label);
                } else {
                    txtop1Layout.setVisibility(View.GONE);
                    txtop1Enabled = false;
                }
            }

            if (look.getMark().equals("txtop2")) {
                txtop2Lookups.add(look);

                txtop2Label.setText(look.getName());

                if (TextUtils.equals("1", deftxt) && isFirstTxtop2) {
                    isFirstTxtop2 = false;

                    txtop2Key = look.getKey();
                    txtop2Value = look.getValue();
                    txtop2ValueView.setText(txtop2Value);
                }

                if ((!TextUtils.isEmpty(security)) && (!"0".equals(security))) {
                    txtop2Layout.setVisibility(View.VISIBLE);
                    txtop2Security = getQianFenWeiTextView(security, txtop2Layout,
                            txtop2Label);
                } else {
                    txtop2Layout.setVisibility(View.GONE);
                    txtop2Enabled = false;
                }
            }

            if (look.getMark().equals("txtop3")) {
                txtop3Lookups.add(look);

                txtop3Label.setText(look.getName());

                if (TextUtils.equals("1", deftxt) && isFirstTxtop3) {
                    isFirstTxtop3 = false;

                    txtop3Key = look.getKey();
                    txtop3Value = look.getValue();
                    txtop3ValueView.setText(txtop3Value);
                }

                if ((!TextUtils.isEmpty(security)) && (!"0".equals(security))) {
                    txtop3Layout.setVisibility(View.VISIBLE);
                    txtop3Security = getQianFenWeiTextView(security, txtop3Layout,
                            txtop3Label);
                } else {
                    txtop3Layout.setVisibility(View.GONE);
                    txtop3Enabled = false;
                }
            }

            // The free-text fields keep only the name, security and classify here. Their values
            // arrive later from applyLookups.
            if (look.getMark().equals("txtop4")) {
                txtop4Lookup = new Lookup("txtop4", look.getName(),
                        look.getSecurity(), null, null, look.getClassify(), "");

                txtop4Label.setText(look.getName());

                if ((!TextUtils.isEmpty(security)) && (!"0".equals(security))) {
                    txtop4Layout.setVisibility(View.VISIBLE);
                    txtop4Security = getTextView(security, txtop4Edit,
                            txtop4Label);
                } else {
                    txtop4Layout.setVisibility(View.GONE);
                    txtop4Enabled = false;
                }
            }

            if (look.getMark().equals("txtop5")) {
                txtop5Lookup = new Lookup("txtop5", look.getName(),
                        look.getSecurity(), null, null, look.getClassify(), "");

                txtop5Label.setText(look.getName());

                if ((!TextUtils.isEmpty(security)) && (!"0".equals(security))) {
                    txtop5Layout.setVisibility(View.VISIBLE);
                    txtop5Security = getTextView(security, txtop5Edit,
                            txtop5Label);
                } else {
                    txtop5Layout.setVisibility(View.GONE);
                    txtop5Enabled = false;
                }
            }

            if (look.getMark().equals("txtop6")) {
                txtop6Lookup = new Lookup("txtop6", look.getName(),
                        look.getSecurity(), null, null, look.getClassify(), "");

                txtop6Label.setText(look.getName());

                if ((!TextUtils.isEmpty(security)) && (!"0".equals(security))) {
                    txtop6Layout.setVisibility(View.VISIBLE);
                    txtop6Security = getTextView(security, txtop6Edit,
                            txtop6Label);
                } else {
                    txtop6Layout.setVisibility(View.GONE);
                    txtop6Enabled = false;
                }
            }

            // The amount fields use the amount-field helper, which enables the input itself and
            // stars or greys its label.
            if (look.getMark().equals("amttop4")) {
                Lookup amttop4Lookup = new Lookup("amttop4", look.getName(),
                        look.getSecurity(), null, null, look.getClassify(), "");

                amttop4Label.setText(look.getName());

                if ((!TextUtils.isEmpty(security)) && (!"0".equals(security))) {
                    amttop4Layout.setVisibility(View.VISIBLE);
                    amttop4Security = getQianFenWeiEditText(security, amttop4Edit,
                            amttop4Label);
                } else {
                    amttop4Layout.setVisibility(View.GONE);
                    amttop4Enabled = false;
                }
            }

            if (look.getMark().equals("amttop5")) {
                Lookup amttop5Lookup = new Lookup("amttop5", look.getName(),
                        look.getSecurity(), null, null, look.getClassify(), "");

                amttop5Label.setText(look.getName());

                if ((!TextUtils.isEmpty(security)) && (!"0".equals(security))) {
                    amttop5Layout.setVisibility(View.VISIBLE);
                    amttop5Security = getQianFenWeiEditText(security, amttop5Edit,
                            amttop5Label);
                } else {
                    amttop5Layout.setVisibility(View.GONE);
                    amttop5Enabled = false;
                }
            }

            if (look.getMark().equals("amttop6")) {
                Lookup amttop6Lookup = new Lookup("amttop6", look.getName(),
                        look.getSecurity(), null, null, look.getClassify(), "");

                amttop6Label.setText(look.getName());

                if ((!TextUtils.isEmpty(security)) && (!"0".equals(security))) {
                    amttop6Layout.setVisibility(View.VISIBLE);
                    amttop6Security = getQianFenWeiEditText(security, amttop6Edit,
                            amttop6Label);
                } else {
                    amttop6Layout.setVisibility(View.GONE);
                    amttop6Enabled = false;
                }
            }

            if (look.getMark().equals("dateop4")) {
                dateop4Lookup = new Lookup("dateop4", look.getName(),
                        look.getSecurity(), null, null, look.getClassify(), "");

                dateop4Label.setText(look.getName());
                // Date fields default to today here. applyLookups later replaces this with the
                // stored value, or clears it when the stored value is empty.
                dateop4ValueView.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
                dateop4Value = CommonUtils.getCurrentDate();

                if ((!TextUtils.isEmpty(security)) && (!"0".equals(security))) {
                    dateop4Layout.setVisibility(View.VISIBLE);
                    dateop4Security = getQianFenWeiTextView(security,
                            dateop4Layout, dateop4Label);
                } else {
                    dateop4Layout.setVisibility(View.GONE);
                    dateop4Enabled = false;
                }
            }

            if (look.getMark().equals("dateop5")) {
                dateop5Lookup = new Lookup("dateop5", look.getName(),
                        look.getSecurity(), null, null, look.getClassify(), "");

                dateop5Label.setText(look.getName());
                dateop5ValueView.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
                dateop5Value = CommonUtils.getCurrentDate();

                if ((!TextUtils.isEmpty(security)) && (!"0".equals(security))) {
                    dateop5Layout.setVisibility(View.VISIBLE);
                    dateop5Security = getQianFenWeiTextView(security,
                            dateop5Layout, dateop5Label);
                } else {
                    dateop5Layout.setVisibility(View.GONE);
                    dateop5Enabled = false;
                }
            }

            if (look.getMark().equals("dateop6")) {
                dateop6Lookup = new Lookup("dateop6", look.getName(),
                        look.getSecurity(), null, null, look.getClassify(), "");

                dateop6Label.setText(look.getName());
                dateop6ValueView.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
                dateop6Value = CommonUtils.getCurrentDate();

                if ((!TextUtils.isEmpty(security)) && (!"0".equals(security))) {
                    dateop6Layout.setVisibility(View.VISIBLE);
                    dateop6Security = getQianFenWeiTextView(security,
                            dateop6Layout, dateop6Label);
                } else {
                    dateop6Layout.setVisibility(View.GONE);
                    dateop6Enabled = false;
                }
            }
        }
    }

    /**
     * Copies the server values (the dtos built in loadDetail) onto the custom fields, matching
     * each dto to the lookup rows with the same mark. Pick lists take the dto key and show the
     * value of the row whose key equals it. Free-text, amount and date fields take the dto value.
     * Returns early when the lookups were not loaded, there are no dtos, or custom fields are off.
     */
    private void applyLookups(List<Lookup> dtos) {
        if (allLookups == null || dtos == null || optionFlag.equals("-1"))
            return;

        for (int j = 0; j < dtos.size(); j++) {
            Lookup lookDto = dtos.get(j);
            for (int i = 0; i < allLookups.size(); i++) {
                Lookup look = allLookups.get(i);
                String value = look.getValue();
                String security = look.getSecurity();

                if (look.getMark().equals("txtop1")
                        && lookDto.getMark().equals("txtop1")) {

                    txtop1Label.setText(look.getName());

                    // The key is taken even when no local row matches it. It is then still sent on
                    // save, while the view keeps its previous text.
                    txtop1Key = lookDto.getKey();
                    if (lookDto.getKey().equals(look.getKey())) {
                        txtop1Value = look.getValue();
                        txtop1ValueView.setText(txtop1Value);
                    }

                }

                if (look.getMark().equals("txtop2")
                        && lookDto.getMark().equals("txtop2")) {

                    txtop2Label.setText(look.getName());

                    txtop2Key = lookDto.getKey();
                    if (lookDto.getKey().equals(look.getKey())) {
                        txtop2Value = look.getValue();
                        txtop2ValueView.setText(txtop2Value);
                    }
                }

                if (look.getMark().equals("txtop3")
                        && lookDto.getMark().equals("txtop3")) {

                    txtop3Label.setText(look.getName());

                    txtop3Key = lookDto.getKey();
                    if (lookDto.getKey().equals(look.getKey())) {
                        txtop3Value = look.getValue();
                        txtop3ValueView.setText(txtop3Value);
                    }
                }

                if (look.getMark().equals("txtop4")
                        && lookDto.getMark().equals("txtop4")) {

                    // The new record combines the local row's name, security and classify with the
                    // server value. The field text is then set from that record.
                    txtop4Lookup = new Lookup("txtop4", look.getName(),
                            look.getSecurity(), null, lookDto.getValue(),
                            look.getClassify(), "");

                    txtop4Label.setText(txtop4Lookup.getName());
                    txtop4Edit.setText(txtop4Lookup.getValue());
                }

                if (look.getMark().equals("txtop5")
                        && lookDto.getMark().equals("txtop5")) {

                    txtop5Lookup = new Lookup("txtop5", look.getName(),
                            look.getSecurity(), null, lookDto.getValue(),
                            look.getClassify(), "");

                    txtop5Label.setText(txtop5Lookup.getName());
                    txtop5Edit.setText(txtop5Lookup.getValue());
                }

                if (look.getMark().equals("txtop6")
                        && lookDto.getMark().equals("txtop6")) {

                    txtop6Lookup = new Lookup("txtop6", look.getName(),
                            look.getSecurity(), null, lookDto.getValue(),
                            look.getClassify(), "");

                    txtop6Label.setText(txtop6Lookup.getName());
                    txtop6Edit.setText(txtop6Lookup.getValue());
                }

                if (look.getMark().equals("amttop4")
                        && lookDto.getMark().equals("amttop4")) {

                    Lookup amttop4Lookup = new Lookup("amttop4", look.getName(),
                            look.getSecurity(), null, lookDto.getValue(),
                            look.getClassify(), "");

                    amttop4Label.setText(look.getName());
                    // Amounts are shown through CommonUtils.formatAmount, and submitAction strips
                    // the commas again before sending.
                    amttop4Edit.setText(CommonUtils.formatAmount(this, lookDto.getValue()));
                }

                if (look.getMark().equals("amttop5")
                        && lookDto.getMark().equals("amttop5")) {

                    Lookup amttop5Lookup = new Lookup("amttop5", look.getName(),
                            look.getSecurity(), null, lookDto.getValue(),
                            look.getClassify(), "");

                    amttop5Label.setText(look.getName());
                    amttop5Edit.setText(CommonUtils.formatAmount(this, lookDto.getValue()));
                }

                if (look.getMark().equals("amttop6")
                        && lookDto.getMark().equals("amttop6")) {

                    Lookup amttop6Lookup = new Lookup("amttop6", look.getName(),
                            look.getSecurity(), null, lookDto.getValue(),
                            look.getClassify(), "");

                    amttop6Label.setText(look.getName());
                    amttop6Edit.setText(CommonUtils.formatAmount(this, lookDto.getValue()));
                }

                if (look.getMark().equals("dateop4")
                        && lookDto.getMark().equals("dateop4")) {

                    dateop4Lookup = new Lookup("dateop4", look.getName(),
                            look.getSecurity(), null, lookDto.getValue(),
                            look.getClassify(), "");

                    dateop4Label.setText(dateop4Lookup.getName());

                    // An empty server date clears both the view and the stored value, so today's
                    // default from bindLookupViews is not kept.
                    if (!TextUtils.isEmpty(dateop4Lookup.getValue())) {
                        dateop4Value = lookDto.getValue();
                        dateop4ValueView.setText(DateUtil.formatDate(this, dateop4Lookup.getValue(), dateFormat));
                    } else {
                        dateop4Value = "";
                        dateop4ValueView.setText("");
                    }
                }

                if (look.getMark().equals("dateop5")
                        && lookDto.getMark().equals("dateop5")) {

                    dateop5Lookup = new Lookup("dateop5", look.getName(),
                            look.getSecurity(), null, lookDto.getValue(),
                            look.getClassify(), "");

                    dateop5Label.setText(dateop5Lookup.getName());

                    if (!TextUtils.isEmpty(dateop5Lookup.getValue())) {
                        dateop5Value = lookDto.getValue();
                        dateop5ValueView.setText(DateUtil.formatDate(this, dateop5Lookup.getValue(), dateFormat));
                    } else {
                        dateop5Value = "";
                        dateop5ValueView.setText("");
                    }
                }

                if (look.getMark().equals("dateop6")
                        && lookDto.getMark().equals("dateop6")) {

                    dateop6Lookup = new Lookup("dateop6", look.getName(),
                            look.getSecurity(), null, lookDto.getValue(),
                            look.getClassify(), "");

                    dateop6Label.setText(dateop6Lookup.getName());

                    if (!TextUtils.isEmpty(dateop6Lookup.getValue())) {
                        dateop6Value = lookDto.getValue();
                        dateop6ValueView.setText(DateUtil.formatDate(this, dateop6Lookup.getValue(), dateFormat));
                    } else {
                        dateop6Value = "";
                        dateop6ValueView.setText("");
                    }
                }

            }
        }
    }

    /**
     * Rebuilds the bottom bar for the given status. Clearing it first keeps repeated reloads from
     * stacking up duplicate buttons. A trailFlag (showflow) of "1" also adds an approval-trail
     * action to the nav bar.
     */
    private void refreshButtons(String status, String trailFlag) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        // Empty, "0" and "3" are the editable states, matching bindDetail. They get Save (28),
        // then Submit (1) when canSubmit is "0", then Delete (2).
        if (TextUtils.isEmpty(status) || TextUtils.equals("0", status) || TextUtils.equals("3", status)) {
            bottomBar.addButton(com.dorrafen.psa.R.string.save, 28, 0, com.dorrafen.psa.R.color.White, 0);
            if (TextUtils.equals("0", canSubmit)) {
                bottomBar.addButton(com.dorrafen.psa.R.string.submit, 1, 0, com.dorrafen.psa.R.color.White, 0);
            }
            bottomBar.addButton(com.dorrafen.psa.R.string.delete, 2, 0, com.dorrafen.psa.R.color.White, 0);

        } else if (TextUtils.equals("1", status)) {
            // A status of "1" can only be withdrawn, and only when canSubmit is "0". Any other
            // status leaves no actions and hides the bar.
            if (TextUtils.equals("0", canSubmit)) {
                bottomBar.addButton(com.dorrafen.psa.R.string.unsubmit, 4, 0, com.dorrafen.psa.R.color.White, 0);
            }
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
        }

        if (TextUtils.equals("1", trailFlag)) {
            navBarLayout.setDoneTextView(com.dorrafen.psa.R.string.trail_title, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    loanParser.requestTrailData(handler, uuid, TeamTSEmpDetailActivity.this);
                }
            });
        }
    }

    // 业务处理完毕回调方法
    @Override
    public void onResult(String result, String errorMessage, Object o) {
        // A "3" result reloads the record. An "8" result takes the uuid and docid of the first
        // returned item, ignoring a payload that cannot be read, sets validBudget and createDoc to
        // "0", and resends the same action with the same nextApp.
        if (TextUtils.equals("3", result)) {
            DataModel model = (DataModel) o;
            List datas = model.getDatas();
            loadDetail();
        } else if (TextUtils.equals(result, "8")) {
            DataModel model = (DataModel) o;
            List listData = model.getDatas();
            try {
                uuid = ((LoanDocListModel) listData.get(0)).getUuid();
                docid = ((LoanDocListModel) listData.get(0)).getDocid();
            } catch (Exception e) {
            }

            validBudget = "0";
            createDoc = "0";
            submitAction(actionType, nextApp);
        }
    }

    /**
     * Handles the approval-trail messages. what 1028 carries a list shown as the trail, and what
     * 1029 carries an error text shown in a dialog; both call dismissDialog first. Messages that
     * arrive after finish() are dropped, so no dialog opens on a closing activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {

                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        List list = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(list, TeamTSEmpDetailActivity.this);
                    }
                    break;

                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String STATUS_STR = (String) msg.obj;
                            DialogHelper.getInstance()
                                    .showListDialog(
                                            TeamTSEmpDetailActivity.this,
                                            com.dorrafen.psa.R.string.error,
                                            STATUS_STR, com.dorrafen.psa.R.string.ok,
                                            null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 开始 业务检测
    private void validateAndSubmit(int typeAction) {
        // Checks the form before save (28) or submit (1) and sends typeAction only when every
        // check passes. The work hours must parse as a float; if they do not, the catch ends the
        // method with no request and no message. Every empty required custom field is given a red
        // stroke in one pass, because the checks do not stop at the first failure.
        boolean checkResult = true;
        worktime = workTimeEdit.getText().toString();
        try {
            // Example: "8.5" goes on to the field checks, while "0" or "0.00" parses to 0f and
            // opens the confirm dialog.
            float base = Float.parseFloat(worktime);
            if (base == 0f) {
                DialogHelper.getInstance().showOkCancelDialog(TeamTSEmpDetailActivity.this,
                        com.dorrafen.psa.R.string.TS_SaveDetailMessage,
                        com.dorrafen.psa.R.string.Message,
                        com.dorrafen.psa.R.string.cancel,
                        com.dorrafen.psa.R.string.Public_Continue,
                        null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Continue sends a save (28) straight away, whatever button was
                                // pressed, and skips the required-field checks below.
                                submitAction(28, "");
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false);
                // The zero-hours dialog itself blocks the requested action, but the field checks
                // below still run and mark any gaps.
                checkResult = false;
            }

            // Pick lists are judged by the stored key, not the shown text. The free-text and
            // amount fields check their EditText text, and the date fields check the text shown in
            // their value view.
            if (TextUtils.equals("1", txtop1Security)
                    && TextUtils.isEmpty(txtop1Key)) {
                txtop1ValueView
                        .setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
                checkResult = false;
            }

            if (TextUtils.equals("1", txtop2Security)
                    && TextUtils.isEmpty(txtop2Key)) {
                txtop2ValueView
                        .setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
                checkResult = false;
            }

            if (TextUtils.equals("1", txtop3Security)
                    && TextUtils.isEmpty(txtop3Key)) {
                txtop3ValueView
                        .setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
                checkResult = false;
            }

            if (TextUtils.equals("1", txtop4Security)) {
                EmptyFieldHighlighter emptyFieldHighlighter = new EmptyFieldHighlighter();
                // Each required free-text or amount field gets an EmptyFieldHighlighter bound to
                // it before the empty check sets the red stroke.
                emptyFieldHighlighter.bind(txtop4Edit, 0);

                if (TextUtils.isEmpty(txtop4Edit.getText().toString())) {
                    txtop4Edit.setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
                    checkResult = false;
                }
            }

            if (TextUtils.equals("1", txtop5Security)) {
                EmptyFieldHighlighter emptyFieldHighlighter = new EmptyFieldHighlighter();
                emptyFieldHighlighter.bind(txtop5Edit, 0);

                if (TextUtils.isEmpty(txtop5Edit.getText().toString())) {
                    txtop5Edit.setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
                    checkResult = false;
                }
            }

            if (TextUtils.equals("1", txtop6Security)) {
                EmptyFieldHighlighter emptyFieldHighlighter = new EmptyFieldHighlighter();
                emptyFieldHighlighter.bind(txtop6Edit, 0);

                if (TextUtils.isEmpty(txtop6Edit.getText().toString())) {
                    txtop6Edit.setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
                    checkResult = false;
                }
            }

            if (TextUtils.equals("1", amttop4Security)) {
                EmptyFieldHighlighter emptyFieldHighlighter = new EmptyFieldHighlighter();
                emptyFieldHighlighter.bind(amttop4Edit, 0);

                if (TextUtils.isEmpty(amttop4Edit.getText().toString())) {
                    amttop4Edit.setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
                    checkResult = false;
                }
            }

            if (TextUtils.equals("1", amttop5Security)) {
                EmptyFieldHighlighter emptyFieldHighlighter = new EmptyFieldHighlighter();
                emptyFieldHighlighter.bind(amttop5Edit, 0);

                if (TextUtils.isEmpty(amttop5Edit.getText().toString())) {
                    amttop5Edit.setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
                    checkResult = false;
                }
            }

            if (TextUtils.equals("1", amttop6Security)) {
                EmptyFieldHighlighter emptyFieldHighlighter = new EmptyFieldHighlighter();
                emptyFieldHighlighter.bind(amttop6Edit, 0);

                if (TextUtils.isEmpty(amttop6Edit.getText().toString())) {
                    amttop6Edit.setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
                    checkResult = false;
                }
            }

            // Date checks read the value view, so a date that applyLookups cleared to "" fails
            // here until the user picks one.
            if (TextUtils.equals("1", dateop4Security)
                    && TextUtils.isEmpty(dateop4ValueView.getText().toString())) {
                dateop4ValueView
                        .setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
                checkResult = false;
            }

            if (TextUtils.equals("1", dateop5Security)
                    && TextUtils.isEmpty(dateop5ValueView.getText().toString())) {
                dateop5ValueView
                        .setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
                checkResult = false;
            }

            if (TextUtils.equals("1", dateop6Security)
                    && TextUtils.isEmpty(dateop6ValueView.getText().toString())) {
                dateop6ValueView
                        .setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
                checkResult = false;
            }

            // Only reached when no dialog was shown and no required field was empty. The action is
            // sent with no approver.
            if (checkResult) {
                this.submitAction(typeAction, "");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Starts the screen with the extras that getIntentData reads. An item without a uuid opens as
     * a new entry.
     */
    public static void start(Context context, TeamTSDetailItemModel detailItem, String date, String docid, String proj, String wbs) {
        Intent intent = new Intent(context, TeamTSEmpDetailActivity.class);
        intent.putExtra("data", detailItem);
        intent.putExtra("date", date);
        intent.putExtra("docid", docid);
        intent.putExtra("proj", proj);
        intent.putExtra("wbs", wbs);
        context.startActivity(intent);
    }

    /**
     * 用于上下班時間不足两位数時，补零处理；例：3，补位后03
     */
    private String padTwo(int c) {
        return String.format("%02d", c);
    }

    /**
     * Builds the picker list from the lookup rows of the given mark that have a non-empty value.
     * It passes the current display value as "lookvalue" and starts SelectCustomResActivity with
     * request 210, 211 or 212 for selectionType 1, 2 or 3. onActivityResult reads the answer under
     * the same code. Any other selectionType starts nothing.
     */
    private void openLookupSelector(String groupKey, int selectionType) {
        ArrayList<Lookup> cs = new ArrayList<Lookup>();
        for (int i = 0; i < allLookups.size(); i++) {
            Lookup look = allLookups.get(i);
            String value = look.getValue();
            if (look.getMark().equals(groupKey) && !TextUtils.isEmpty(value)) {
                cs.add(look);
            }
        }

        Intent intent = new Intent(this, SelectCustomResActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("data", cs);
        if (selectionType == 1) {
            bundle.putString("lookvalue", txtop1Value);
            intent.putExtras(bundle);
            startActivityForResult(intent, 210);
        } else if (selectionType == 2) {
            bundle.putString("lookvalue", txtop2Value);
            intent.putExtras(bundle);
            startActivityForResult(intent, 211);
        } else if (selectionType == 3) {
            bundle.putString("lookvalue", txtop3Value);
            intent.putExtras(bundle);
            startActivityForResult(intent, 212);
        }
    }

    private void bindDetail(TeamTSDetailItemModel model) {
        // Copies the record into fields and views, then sets the editing state, status text,
        // custom values, buttons and switches.
        isEditable = model.getIseditot();
        isOt = model.getIsot();
        isSettlement = model.getIssettlement();
        beginTime = model.getBtime();
        endTime = model.getEtime();
        reqId = model.getReqid();
        lineNum = model.getLinenum();

        docNoView.setText(model.getReqid());
        empNameView.setText(model.getEmpname());
        // The work hours are shown through DialogHelper.formatAmount, the same formatting
        // timeSetListener uses.
        workTimeEdit.setText(DialogHelper.getInstance().formatAmount(model.getWorktime()));
        notesEdit.setText(model.getNotes());

        // 判断若開啟分時，且不為單時單，則顯示分時單
        if (lunchEnabled.equals("1") && !TextUtils.equals("2", swTime)) {
            timeLayout.setVisibility(View.VISIBLE);
            // Begin and end are read as HHmm at the start of the string, so "0830..." shows
            // "08:30". In this branch the time row is shown and the text is formatted directly;
            // the hidden-row branch below wraps the same formatting in a try.
            beginTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
            endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        } else {
            try {
                beginTimeView.setText(beginTime.substring(0, 2) + ":" + beginTime.substring(2, 4));
                endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
            } catch (Exception e) {

            }
            timeLayout.setVisibility(View.GONE);
        }

        // The OT row appears only when isshowot is "1". refreshOtSwitch runs after isOt is set
        // from the model, so the image matches it.
        if (TextUtils.equals("1", model.getIsshowot())) {
            otLayout.setVisibility(View.VISIBLE);
        } else {
            otLayout.setVisibility(View.GONE);
        }
        refreshOtSwitch();

        // An empty reqid means no document exists yet, so the number and status rows are hidden
        // and the form is editable.
        if (TextUtils.isEmpty(model.getReqid())) {
            docLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            setEditable(true);
        } else {
            // Locking first means a status outside "0" to "6" keeps the form locked with no status
            // text. "0" (open) and "3" (rejected) unlock it again; "1", "2", "4", "5" and "6" keep
            // it locked.
            setEditable(false);
            docLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.VISIBLE);

            // 状态 0-草稿 1-未審核 2-審核通過 3-拒絕
            if (TextUtils.equals("0", model.getStatus())) {
                setEditable(true);
                statusView.setText(openLabel);
            } else if (TextUtils.equals("1", model.getStatus())) {
                setEditable(false);
                statusView.setText(pendingLabel);
            } else if (TextUtils.equals("2", model.getStatus())) {
                setEditable(false);
                statusView.setText(approvedLabel);
            } else if (TextUtils.equals("3", model.getStatus())) {
                setEditable(true);
                statusView.setText(rejectLabel);
            } else if (TextUtils.equals("4", model.getStatus())) {
                setEditable(false);
                statusView.setText(postedLabel);
            } else if (TextUtils.equals("5", model.getStatus())) {
                setEditable(false);
                statusView.setText(postingLabel);
            } else if (TextUtils.equals("6", model.getStatus())) {
                setEditable(false);
                statusView.setText(unpostLabel);
            }
        }
        // Server values for the custom fields are applied after bindLookupViews set the defaults,
        // so stored values replace the default rows and today's dates.
        if (!optionFlag.equals("-1")) {
            applyLookups(model.getLpDatas());
        }
        // 刷新按钮状态
        refreshButtons(model.getStatus(), model.getShowflow());
        refreshSettlementSwitch();
    }

    /**
     * Sends a GET to /app/teamts/empdetail for the current uuid and docid and binds the first
     * returned record. Only a code of "2" with a non-empty datas array is used; anything else
     * returns without changing the screen. The first raw JSON object is read again for the custom
     * fields, which become Lookup dtos for applyLookups.
     */
    private void loadDetail() {
        UrlBuilder urlBuilder = UrlBuilder.getInstance();
        String url = urlBuilder.buildUrlWithToken(this, "/app/teamts/empdetail", "uuid", uuid, "docid", (docid == null) ? "" : docid);

        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                List mList = null;
                JSONObject jsonobject = null;
                try {
                    JSONObject result = (JSONObject) response;
                    String code = result.getString("code");
                    if (!"2".equals(code)) {
                        return;
                    }
                    JSONArray jsonArray = result.getJSONArray("datas");
                    if (jsonArray == null || jsonArray.length() <= 0) {
                        return;
                    }
                    // fastjson maps the whole array to TeamTSDetailItemModel objects, and only the
                    // first one is bound.
                    mList = new ArrayList(JSON.parseArray(jsonArray.toString(), TeamTSDetailItemModel.class));
                    jsonobject = jsonArray.getJSONObject(0);
                    List<Lookup> lpDatas = new ArrayList<>();

                    // getString throws JSONException for a missing name, so each field has its own
                    // try, and an absent field is simply left out of lpDatas. Pick-list fields
                    // store the server value as the key, and the other fields store it as the
                    // value, matching how applyLookups reads them.
                    try {
                        String value = jsonobject.getString("txtop1");
                        Lookup look = new Lookup();
                        look.setMark("txtop1");
                        look.setKey(value);
                        lpDatas.add(look);
                    } catch (Exception e) {
                    }

                    try {
                        String value = jsonobject.getString("txtop2");
                        Lookup look = new Lookup();
                        look.setMark("txtop2");
                        look.setKey(value);
                        lpDatas.add(look);
                    } catch (Exception e) {
                    }

                    try {
                        String value = jsonobject.getString("txtop3");
                        Lookup look = new Lookup();
                        look.setMark("txtop3");
                        look.setKey(value);
                        lpDatas.add(look);
                    } catch (Exception e) {
                    }

                    try {
                        String value = jsonobject.getString("txtop4");
                        Lookup look = new Lookup();
                        look.setMark("txtop4");
                        look.setValue(value);
                        lpDatas.add(look);
                    } catch (Exception e) {
                    }

                    try {
                        String value = jsonobject.getString("txtop5");
                        Lookup look = new Lookup();
                        look.setMark("txtop5");
                        look.setValue(value);
                        lpDatas.add(look);
                    } catch (Exception e) {
                    }

                    try {
                        String value = jsonobject.getString("txtop6");
                        Lookup look = new Lookup();
                        look.setMark("txtop6");
                        look.setValue(value);
                        lpDatas.add(look);
                    } catch (Exception e) {
                    }

                    try {
                        String value = jsonobject.getString("amttop4");
                        Lookup look = new Lookup();
                        look.setMark("amttop4");
                        look.setValue(value);
                        lpDatas.add(look);
                    } catch (Exception e) {
                    }

                    try {
                        String value = jsonobject.getString("amttop5");
                        Lookup look = new Lookup();
                        look.setMark("amttop5");
                        look.setValue(value);
                        lpDatas.add(look);
                    } catch (Exception e) {
                    }

                    try {
                        String value = jsonobject.getString("amttop6");
                        Lookup look = new Lookup();
                        look.setMark("amttop6");
                        look.setValue(value);
                        lpDatas.add(look);
                    } catch (Exception e) {
                    }

                    try {
                        String value = jsonobject.getString("dateop4");
                        Lookup look = new Lookup();
                        look.setMark("dateop4");
                        look.setValue(value);
                        lpDatas.add(look);
                    } catch (Exception e) {
                    }

                    try {
                        String value = jsonobject.getString("dateop5");
                        Lookup look = new Lookup();
                        look.setMark("dateop5");
                        look.setValue(value);
                        lpDatas.add(look);
                    } catch (Exception e) {
                    }

                    try {
                        String value = jsonobject.getString("dateop6");
                        Lookup look = new Lookup();
                        look.setMark("dateop6");
                        look.setValue(value);
                        lpDatas.add(look);
                    } catch (Exception e) {
                    }

                    ((TeamTSDetailItemModel) mList.get(0)).setLpDatas(lpDatas);
                    // Binding on success also refreshes the status, the buttons and the custom
                    // values, so reloads after save or unsubmit update the whole screen.
                    bindDetail((TeamTSDetailItemModel) mList.get(0));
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
     * Code 1 only marks the record as changed for the broadcast in Destroy. Code 0 notifies
     * resultListener, when set, with a null model. Neither code closes the screen, so callers call
     * finish() themselves where needed.
     */
    private void finishWithResult(int resultCode) {
        if (resultCode == 1) {
            needsBroadcast = true;
        } else if (resultListener != null && resultCode == 0) {
            resultListener.onDetailResult(null, 0);
        }
    }

    /**
     * Callback used by finishWithResult(0). The model argument is null in that call.
     */
    public interface DetailResultListener {
        void onDetailResult(TeamTSDetailItemModel timesheetModel, int resultCode);
    }

    /**
     * 提交（提交，暂存，删除，撤销）
     *
     * @param typeAction 1 提交, 28 暂存, 2 删除, 4 撤销
     */
    public void submitAction(int typeAction, String nextApp) {
        // nextApp and actionType are stored first, because onResult and onFailure2 read them to
        // resend the request or to choose what happens next. Every action sends token, docemp,
        // empid, reqid, uuid and docid. Delete and unsubmit stop there, while save and submit add
        // the whole form.
        this.nextApp = nextApp;

        actionType = typeAction;
        List<File> files = new ArrayList<File>();
        String path = "";
        LinkedHashMap<String, String> params = new LinkedHashMap();
        Map<String, String> sessionValues = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp);
        params.put("token", sessionValues.get("token"));
        params.put("docemp", sessionValues.get("docemp"));
        params.put("empid", detailItem.getEmpid());
        params.put("reqid", reqId == null ? "" : reqId);
        params.put("uuid", uuid == null ? "" : uuid);
        params.put("docid", docid);
        if (2 == typeAction) {
            path = "/app/teamts/deleteemp";
        } else if (4 == typeAction) {
            path = "/app/teamts/unsubmitemp";
        } else if (28 == typeAction || 1 == typeAction) {
            // Save and submit share one parameter set and differ only in path; nextapp is empty
            // unless it came from the approver picker.
            path = 28 == typeAction ? "/app/teamts/saveempdetail" : "/app/teamts/submitempdetail";
            params.put("nextapp", nextApp);
            params.put("date", date);
            String btime, etime;
            btime = beginTime;
            // A time falls back to the configured default when its view text is empty or no time
            // was set. For example, with beginTime "" the configured btime is sent.
            if (TextUtils.isEmpty(beginTimeView.getText().toString()) || TextUtils.isEmpty(beginTime)) {
                btime = defaultBeginTime;
            }

            etime = endTime;
            if (TextUtils.isEmpty(endTimeView.getText().toString()) || TextUtils.isEmpty(endTime)) {
                etime = defaultEndTime;
            }

            params.put("btime", btime);
            params.put("etime", etime);
            // worktime is filled by validateAndSubmit. When it is null, "0" is sent.
            params.put("worktime", worktime == null ? "0" : worktime);
            params.put("notes", notesEdit.getText().toString());
            params.put("linenum", lineNum);
            // Empty OT and settlement flags are sent as "0".
            params.put("isot", TextUtils.isEmpty(isOt) ? "0" : isOt);
            params.put("issettlement", TextUtils.isEmpty(isSettlement) ? "0" : isSettlement);
            params.put("validbudget", validBudget);
            params.put("proj", proj);
            params.put("wbs", wbs);

            params.put("createdoc", createDoc);

            // Custom fields are sent only when enabled, so fields turned off by the config or by
            // security are left out of the request. Pick lists send their key, amounts are sent
            // without commas, and dates go out as the unformatted dateopN values.
            if (txtop1Enabled) {
                params.put("txtop1", txtop1Key);
            }
            if (txtop2Enabled) {
                params.put("txtop2", txtop2Key);
            }
            if (txtop3Enabled) {
                params.put("txtop3", txtop3Key);
            }

            if (txtop4Enabled) {
                params.put("txtop4", txtop4Edit.getText().toString().trim());
            }
            if (txtop5Enabled) {
                params.put("txtop5", txtop5Edit.getText().toString().trim());
            }
            if (txtop6Enabled) {
                params.put("txtop6", txtop6Edit.getText().toString().trim());
            }

            if (amttop4Enabled) {
                params.put("amttop4",
                        CommonUtils.removeCommas(amttop4Edit.getText()
                                .toString().trim()));
            }

            if (amttop5Enabled) {
                params.put("amttop5",
                        CommonUtils.removeCommas(amttop5Edit.getText()
                                .toString().trim()));
            }

            if (amttop6Enabled) {
                params.put("amttop6",
                        CommonUtils.removeCommas(amttop6Edit.getText()
                                .toString().trim()));
            }

            if (dateop4Enabled) {
                params.put("dateop4", dateop4Value);
            }

            if (dateop5Enabled) {
                params.put("dateop5", dateop5Value);
            }

            if (dateop6Enabled) {
                params.put("dateop6", dateop6Value);
            }
        }
        // The request goes through ApiRequestSender.uploadFiles with an empty file list under the
        // "photo" key. This activity is the callback, and the response is parsed as
        // DataModel<LoanDocListModel>.
        String keyParams = "photo";
        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean bean = RequestBean.create();
        bean.setParams(params);
        bean.setTag("POST_SUCCESS");
        Type classType = new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType();
        sender.uploadFiles(path, bean, this, classType, keyParams, files);
    }

    /**
     * 设置输入框焦点以及是否可输入
     */
    private String getQianFenWeiTextView(String status, LinearLayout v, TextView tv) {
        // Same security mapping as getTextView, applied to a clickable pick-list or date row. A
        // disabled row does not deliver clicks, so that field's picker cannot be opened.
        Drawable dra = getResources().getDrawable(com.dorrafen.psa.R.drawable.starthao);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());

        String required = "";
        if (status.equals("1")) {
            v.setEnabled(true);
        } else if (status.equals("2")) {// 必填
            required = "1";
            v.setEnabled(true);
            tv.setCompoundDrawables(dra, null, null, null); // 这里可以在设置drawable的位置，
            // 就是left, top,
            // right, buttom四个位置
            return required;
        } else if (status.equals("3")) {// 可填
            v.setEnabled(true);
        } else if (status.equals("4")) {// 必填
            required = "1";
            v.setEnabled(true);
            tv.setCompoundDrawables(dra, null, null, null); // 这里可以在设置drawable的位置，
            // 就是left, top,
            // right, buttom四个位置

            return required;
        } else {
            v.setEnabled(false);
            tv.setTextColor(getResources().getColor(com.dorrafen.psa.R.color.greay));
        }

        required = "0";
        return required;
    }

}
