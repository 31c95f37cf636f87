/*
 * Shows and edits one timesheet entry: its project, task, date, begin and end time, worked hours,
 * overtime and settlement switches, notes, attachments and up to fifteen configurable custom
 * fields. Setup runs from initDate into loadSettings. That method reads stored preferences, binds
 * the custom field views and applies their visibility from a cached lookup table. It then reads
 * the launching intent and either prepares a blank entry (empty request id) or loads the saved
 * entry from the server. Picker screens and dialogs report back through onActivityResult and
 * onDateSelected, writing into shared fields such as projectId, wbsId, date and the txtop keys and
 * values that submitDetail later posts. Bottom bar buttons carry action ids that choose the
 * endpoint, and replies arrive in onFailure2 and onResult, where a type string decides whether to
 * reload, close the screen or ask for an approver.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.timesheet.TSClockinfoModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetKeys;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetPeriodModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCustomResActivity;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.ItemsSettingModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSheetItemDetailActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener, ResponseCallback, View.OnTouchListener {

    /**
     * Read from the "teamcalendar" intent extra; when true, showDetail removes every bottom button
     * and forces the entry read-only whatever its status.
     */
    private boolean teamCalendar;
    /**
     * Read from the "formproj" intent extra. After a type "6" reply, true closes the screen
     * instead of reloading the saved entry; the Copy button clears it.
     */
    private boolean formProject;

    private TextView periodLabel, periodText;
    private LinearLayout periodLayout;
    private TextView timeLabel;
    private LinearLayout timeLayout;
    /**
     * Entry date as a raw string, sent as "date" and used as the query for clock and period
     * lookups; the display text is formatted separately with dateFormat. Empty means no date
     * chosen yet, and a date click then fills in today as yyyy-MM-dd.
     */
    private String date;
    private TextView dateLabel;
    private TextView dateText;
    private TextView clockTimeLabel, clockTimeText, clockInLabel, clockInText,
            clockOutLabel, clockOutText;
    private LinearLayout clockTimeLayout, clockInLayout, clockOutLayout;
    private TextView beginTimeText, endTimeText;

    /**
     * Session value; "2" keeps the begin/end time row hidden and switches the hours label to total
     * hours in loadSettings.
     */
    private String swTime;
    private TextView workTimeLabel;
    private QianFenWeiEditText workTimeEdit;
    private ImageView isOtSwitch;
    private LinearLayout isotLayout;
    private TextView otLabel;
    private View customerView;

    private ImageView settlementSwitch;
    private LinearLayout settlementLayout;
    private TextView settlementLabel;

    private TextView wbsDescText, projectDescText;
    private LinearLayout wbsDescLayout;

    private TextView wbsLabel;
    private ImageView mainIcon;
    private LinearLayout mainLayout;

    private MoreAttachLayoutUtils attachLayout;
    private EditText notesEdit;
    private ImageView notesRequiredIcon;
    private LinearLayout contentLayout;
    private TextView cr1Text, cr2Text, cr3Text, cr10Text, cr11Text, cr12Text, txtop7Text, txtop8Text, txtop9Text;


    private LinearLayout customLayout1, customLayout2, customLayout3, customLayout10,
            customLayout11, customLayout12, txtop7Layout, txtop8Layout, txtop9Layout;
    private LinearLayout customLayout4, customLayout5, customLayout6, customLayout7,
            customLayout8, customLayout9;
    private EditText cr4Edit, cr5Edit, cr6Edit;
    private QianFenWeiEditText cr7Edit, cr8Edit, cr9Edit;
    private TextView cr1Label, cr2Label, cr3Label, cr4Label, cr5Label, cr6Label, cr7Label, cr8Label, cr9Label, cr10Label,
            cr11Label, cr12Label, txtop7Label, txtop8Label, txtop9Label;

    /**
     * "1" selects save mode: Save (28) replaces Submit (1), there is no Unsubmit button, the
     * bottom bar hides when the entry is not editable, and a type "2" reply closes the screen
     * instead of asking for an approver.
     */
    private String editMode;


    /**
     * status decides the buttons in setupStatusButtons; reqId, docId and uuid identify the saved
     * entry and are cleared or replaced when copying or after a server reply.
     */
    private String status, reqId, docId, uuid, createType;
    /**
     * Sent as "validbudget" on submit. Each bottom button press resets it to "1"; only a type "8"
     * reply sets it to "0" before resubmitting.
     */
    private String validBudget = "1";
    /**
     * Approver chosen in SelectApproveActivity, kept so a type "8" resubmit can send the same
     * approver again.
     */
    private String nextApprover = "";
    private TimeSheetDetail detail;

    /**
     * "0" or "1", flipped by toggleOt and sent as "isot"; setupActionState resets it to "0" before
     * any saved value is loaded.
     */
    private String isOt = "0";
    private String notesRequired;

    private boolean wbsRequired;
    private boolean notesEnabled;
    private boolean editable;

    /**
     * A field counts as required only when its value is exactly "1", which only the setupOptional
     * helpers return. The starting values "0" and "10" never match, so nothing is required until
     * the lookup configuration has been applied.
     */
    private String cr1Required = "0", cr2Required = "0", cr3Required = "10", cr4Required = "10", cr5Required = "10", cr6Required = "10",
            cr7Required = "10", cr8Required = "10", cr9Required = "10";

    /**
     * Each flag controls whether submitDetail puts the matching field into the request.
     * loadLookupVisibility turns a flag on from stored settings, and applyLookupFields turns it
     * off when the field's security is empty or "0".
     */
    private boolean txtop1Enabled, txtop2Enabled, txtop3Enabled, txtop4Enabled, txtop5Enabled, txtop6Enabled, txtop7Enabled,
            txtop8Enabled, txtop9Enabled, amttop4Enabled, amttop5Enabled, amttop6Enabled, dateop4Enabled, dateop5Enabled,
            dateop6Enabled;

    private String workTime;

    private String beginTime;
    private String endTime;
    private String beginLunch;
    private String endLunch;
    private String settlementFlag;

    private LinearLayout bottomButtonLayout;

    /**
     * Tags stored in timePickerTarget so the shared time listener knows whether the begin or the
     * end time was picked.
     */
    private String timeBeginSign = "TIMESIGN_BTIME";
    private String timeEndSign = "TIMESIGN_ETIME";
    private String timePickerTarget;
    /**
     * Time of the last accepted tap, shared by the bottom bar and the custom field rows, so a
     * second tap on any of them within 1000 ms is ignored.
     */
    private int lastClickTime = 0;

    /**
     * Id of the last bottom button pressed; onFailure2 reads it to tell a delete (2) apart from
     * other actions.
     */
    private int lastActionId = -1;

    private String notesFlag, otFlag;
    private BottomButtonBar bottomBar;

    private String projectId, wbsId, currencyFormat;

    /**
     * Request codes for the period, task and project pickers; the custom pickers use the literal
     * codes 210 to 216, attachments use 160 and the approver picker uses 213.
     */
    private int periodRequestCode = 2101;
    private int wbsRequestCode = 2102;

    private int projectRequestCode = 2104;

    /**
     * Custom field configuration from TsLookupDao. It stays null when custom fields are off or no
     * settings are stored, and fillLookupValues then returns at once.
     */
    private List<Lookup> lookups = null;

    private List<Lookup> txtop1Lookups, txtop2Lookups, txtop3Lookups = null;

    private Lookup txtop4Lookup, txtop5Lookup, txtop6Lookup, dateop4Lookup, dateop5Lookup, dateop6Lookup;

    /**
     * cr10Date to cr12Date hold the raw date strings sent as dateop4 to dateop6, while the
     * matching TextViews show them formatted. isScan and isNextDay come from the loaded entry.
     */
    private String cr10Date, cr11Date, cr12Date = null, isScan, isNextDay;

    /**
     * Session value; "-1" means no custom fields are configured. bindCustomViews then returns
     * before binding any custom view, so calls that touch those views check this value first.
     */
    private String optField;

    /**
     * Keys of the chosen txtop1 to txtop3 options are what gets posted; the values are the shown
     * text, which is also handed to the picker as the current choice.
     */
    private String txtop1Key = "", txtop2Key = "", txtop3Key = "", txtop1Value, txtop2Value, txtop3Value = "";
    private String cr10Required = "10", cr11Required = "10", cr12Required = "10";

    private String txtop7Required = "10", txtop8Required = "10", txtop9Required = "10";

    /**
     * Hold the "savefiled" extra returned by FinderTxtActivity and are posted as txtop7 to txtop9,
     * while the shown text comes from the "value" extra.
     */
    private String txtop7Value, txtop8Value, txtop9Value;

    private String taskEnabled;//是否启用项目任务

    /**
     * Stored default begin and end times, posted whenever no time text is shown or no time was
     * picked.
     */
    private String defaultBTime;
    private String defaultETime;
    /**
     * "1" makes showClockInfo use the istscheckat flag alone to decide whether clock rows appear.
     */
    private String newAttendance;
    /**
     * When "1", updateEditableState leaves the enabled state of the hours field as it is.
     */
    private String lockWorkTime;
    /**
     * Date display pattern read from the "config" preferences and handed to DateUtil.formatDate
     * for every date text.
     */
    private String dateFormat;

    /**
     * Read from the tmFormat session key; "1", together with swTime other than "2", shows the
     * begin/end time row.
     */
    private String taskEnabledFlag;

    /**
     * "1" adds the approval trail button (action 3) in setupStatusButtons.
     */
    private String showFlow;

    /**
     * True after Copy, so a date click opens the calendar instead of the period finder even though
     * docId is still set. Any other button press and loadSettings reset it.
     */
    private boolean isCopying = false;

    /**
     * "1" shows the settlement switch row for a new entry; a loaded entry replaces it with its own
     * flag.
     */
    private String showSettlement;

    /**
     * Requests the approval trail, whose reply arrives in messageHandler under what 1028.
     */
    private Loan_ParseData loanParser = new Loan_ParseData();

    /**
     * Receives replies posted from loanParser. Messages that arrive while the screen is finishing
     * are dropped, because a dialog cannot be shown then.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // An error text reply closes the loading dialog and shows the text in a list
                // dialog; failures while showing it are swallowed.
                case 1029:
                    dismissDialog();
                    try {

                        if (msg.obj != null) {
                            String msgData = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(TimeSheetItemDetailActivity.this,
                                    R.string.error, msgData, R.string.ok, null, false);
                        }

                    } catch (Exception e) {

                    }
                    break;
                // Trail reply: the object is a List of trail rows passed straight to the trail
                // dialog.
                case 1028:
                    dismissDialog();
                    Object data = msg.obj;
                    if (data != null) {
                        List trailList = (List) data;
                        DialogHelper.getInstance().showApproveTrail(trailList, TimeSheetItemDetailActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds an "HHmm" string from the picker, stores it with "0000" appended and shows "HH:mm".
     * For example 9:05 gives "0905", beginTime "09050000" and text "09:05". The hours are then
     * recomputed from begin, end and the lunch bounds, which overwrites any hours typed by hand.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
            String time = String.valueOf(formatTwoDigits(hourOfDay)) + String.valueOf(formatTwoDigits(minute));
            if (TextUtils.equals(timePickerTarget, timeBeginSign)) {
                beginTime = time + "0000";
                beginTimeText.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            } else if (TextUtils.equals(timePickerTarget, timeEndSign)) {
                endTime = time + "0000";
                endTimeText.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            }
            workTime = DialogHelper.calcOverlapHours(beginTime, endTime, beginLunch, endLunch);
            workTimeEdit.setText(DialogHelper.getInstance().formatAmount(workTime));
        }
    };

    /**
     * Every press first clears the copy flag, the budget override and the approver, so each action
     * starts from a fresh submit state.
     */
    public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag tag = (ActionTag) view.getTag();
            isCopying = false;
            validBudget = "1";
            nextApprover = "";
            lastActionId = tag.getId();
            int currentTime;
            switch (tag.getId()) {
                case 1:
                    // Ignores a press that comes within 1000 ms of the last accepted tap, so a
                    // double tap cannot post twice.
                    currentTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        validateAndSubmit(1);
                    }
                    break;
                case 2:
                    currentTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        DialogHelper.getInstance().showOkCancelDialog(TimeSheetItemDetailActivity.this, R.string.delete_sure,
                                R.string.Message, 0, 0, null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Delete runs only after the confirmation, posting this
                                        // entry's reqId through action 2.
                                        submitDetail(2, "", true);
                                        DialogHelper.getInstance().dismissDialog();
                                    }
                                }, false);
                    }
                    break;
                case 3:
                    currentTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        loanParser.requestTrailData(messageHandler, uuid, TimeSheetItemDetailActivity.this);
                    }
                    break;
                case 4:
                    currentTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        submitDetail(4, "", true);
                    }
                    break;
                // Copy turns the shown entry into a new one. Clearing reqId and uuid makes the
                // next save create a record; docId is kept, attachments are emptied, the fields
                // become editable again and the buttons are replaced by a single Save or Submit.
                case 9:
                    formProject = false;
                    currentTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        isCopying = true;
                        reqId = "";
                        uuid = "";
                        dateText.setEnabled(true);
                        dateLabel.setTextColor(getResources().getColor(R.color.black));
                        validBudget = "1";
                        editable = true;
                        updateEditableState();
                        // Custom fields are only touched when they are configured, because
                        // otherwise their views were never bound.
                        if (!optField.equals("-1")) {
                            setCustomFieldsEnabled(true);
                        }
                        attachLayout.setAttachList("0", (List) null);
                        bottomButtonLayout.removeAllViews();
                        if (TextUtils.equals("1", editMode)) {
                            bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                        } else {
                            bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
                        }
                    }
                    break;
                case 28:
                    currentTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        validateAndSubmit(28);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Code 100 is the storage permission request of the attachment picker. When granted the picker
     * opens; when refused, a toast appears only if the refused permission is external storage
     * write.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachLayout.openAttach(TimeSheetItemDetailActivity.this);

            } else {
                if (permissions != null && permissions.length > 0) {
                    String per = permissions[0] == null ? "" : permissions[0];

                    if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(TimeSheetItemDetailActivity.this, ResourceCache.getInstance(
                                TimeSheetItemDetailActivity.this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }

    /**
     * Copies the launch extras, turning missing strings into "". The settlement flag comes from
     * the passed entry, with "0" as default, and stays unset when no entry is passed.
     * fillDetailFields reads detail directly, so a new entry needs the "data" extra.
     */
    private void getIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            detail = (TimeSheetDetail) intent.getSerializableExtra("data");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            date = intent.getStringExtra("date") == null ? "" : intent.getStringExtra("date");
            status = intent.getStringExtra("status") == null ? "" : intent.getStringExtra("status");
            uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
            createType = intent.getStringExtra("createtype") == null ? "" : intent.getStringExtra("createtype");
            teamCalendar = intent.getBooleanExtra("teamcalendar", false);
            formProject = intent.getBooleanExtra("formproj", false);
            if(detail!=null){
                settlementFlag = TextUtils.isEmpty(detail.getIssettlement())?"0":detail.getIssettlement();
            }
        }

    }

    /**
     * Each request code writes the picked item into this screen's state; any result without data
     * is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        Lookup lookup;
        if (requestCode == projectRequestCode) {
            if (data == null) {
                return;
            } else {
                bundle = data.getExtras();
            }
            Project project = (Project) bundle.getSerializable("project");
            if (project == null) {
                return;
            }

            // Only a different project resets the task, because the old task belongs to the old
            // project; when no task is required, a default task is fetched for the new project.
            if (!TextUtils.equals(projectId, project.getProj())) {
                projectId = project.getProj();
                wbsId = "";
                projectDescText.setText(project.getProjdesc());
                wbsDescText.setText("");
                if (detail != null) {
                    detail.setProj(projectId);
                    detail.setWbs(wbsId);
                }
                if (!wbsRequired) {
                    loadDefaultWbs();
                }

            }
        } else if (requestCode == wbsRequestCode) {
            if (data == null) {
                return;
            } else {
                bundle = data.getExtras();
            }
            Wbs wbs = (Wbs) bundle.getSerializable("data");
            if (wbs == null) {
                return;
            }
            if (!TextUtils.equals(wbsId, wbs.getWbs())) {
                wbsId = wbs.getWbs();
                String wbsDesc = "";
                // The task text includes its path when there is one: path "A/B" and description
                // "C" give "A/B/C".
                if (TextUtils.isEmpty(wbs.getPath())) {
                    wbsDesc = wbs.getWbsdesc();
                } else {
                    wbsDesc = wbs.getPath() + "/" + wbs.getWbsdesc();
                }
                wbsDescText.setText(wbsDesc);
                if (detail != null) {
                    detail.setWbs(wbsId);
                    detail.setWbsdesc(wbsDesc);
                }

            }
            // Clears the red required outline left by submitDetail, even when the same task was
            // picked again.
            wbsDescText.setBackgroundResource(0);
        } else if (requestCode == periodRequestCode) {
            if (data == null) {
                return;
            } else {
                bundle = data.getExtras();
            }
            TimeSheetPeriodModel period = (TimeSheetPeriodModel) bundle.getSerializable("data");
            if (period == null) {
                return;
            }
            // A picked period date replaces the entry date; a non-empty one clears the old clock
            // texts and fetches clock data for the new date.
            date = period.getDate();
            if (TextUtils.isEmpty(date)) {
                dateText.setText("");
            } else {
                dateText.setBackgroundResource(0);
                dateText.setText(DateUtil.formatDate(this, date, dateFormat));
                clockTimeText.setText("");
                clockInText.setText("");
                clockOutText.setText("");
                loadClockInfo();
            }
        } else if (requestCode == 210) {
            if (data == null) {
                return;
            }
            Bundle mbundle = data.getExtras();
            lookup = (Lookup) mbundle.getSerializable("lookup");
            txtop1Key = lookup.getKey();
            txtop1Value = lookup.getValue();
            cr1Text.setText(txtop1Value);
            cr1Text.setBackgroundResource(R.color.White);

        } else if (requestCode == 211) {
            if (data == null) {
                return;
            }
            Bundle mbundle = data.getExtras();
            lookup = (Lookup) mbundle.getSerializable("lookup");
            txtop2Key = lookup.getKey();
            txtop2Value = lookup.getValue();
            cr2Text.setText(txtop2Value);
            cr2Text.setBackgroundResource(R.color.White);

        } else if (requestCode == 212) {
            if (data == null) {
                return;
            }
            Bundle mbundle = data.getExtras();
            lookup = (Lookup) mbundle.getSerializable("lookup");
            txtop3Key = lookup.getKey();
            txtop3Value = lookup.getValue();
            cr3Text.setText(txtop3Value);
            cr3Text.setBackgroundResource(R.color.White);

        } else if (requestCode == 160) {
            // Attachment picker result, handled entirely by the attachment view.
            attachLayout.handleResult(data);

        } else if (requestCode == 213) {
            if (data == null) {
                return;
            }
            // The approver picked after a type "2" reply; the entry is submitted again as action 1
            // with that approver.
            AppgrousModel approverInfo = (AppgrousModel) data.getExtras().getSerializable("approverInfo");
            submitDetail(1, approverInfo.getApprover(), true);
        } else if (requestCode == 214) {
            if (data == null) {
                return;
            }
            txtop7Value = data.getStringExtra("savefiled");
            String txtop7 = data.getStringExtra("value");
            txtop7Text.setText(txtop7);
            txtop7Text.setBackgroundResource(R.color.White);
        } else if (requestCode == 215) {
            if (data == null) {
                return;
            }
            txtop8Value = data.getStringExtra("savefiled");
            String txtop8 = data.getStringExtra("value");
            txtop8Text.setText(txtop8);
            txtop8Text.setBackgroundResource(R.color.White);
        } else if (requestCode == 216) {
            if (data == null) {
                return;
            }
            txtop9Value = data.getStringExtra("savefiled");
            String txtop9 = data.getStringExtra("value");
            txtop9Text.setText(txtop9);
            txtop9Text.setBackgroundResource(R.color.White);
        }
    }

    /**
     * Binds the fixed views, hides the period row, sets localized labels and then applies the
     * first cached item setting. Task, notes and attachments are each shown only when their flag
     * is "1". With an empty cache, wbsRequired and notesEnabled stay false and those rows keep
     * their layout visibility.
     */
    @Override
    protected void findViewById() {

        mainIcon = (ImageView) findViewById(R.id.iv_main);
        projectDescText = (TextView) findViewById(R.id.tv_projdesc);
        wbsDescLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        wbsLabel = (TextView) findViewById(R.id.tv_wbsdescres);
        wbsDescText = (TextView) findViewById(R.id.tv_wbsdesc);

        isotLayout = (LinearLayout) findViewById(R.id.ll_isot);
        otLabel = (TextView) findViewById(R.id.tv_isotres);
        isOtSwitch = (ImageView) findViewById(R.id.iv_isot);
        periodLayout = (LinearLayout) findViewById(R.id.ll_period);
        periodLabel = (TextView) findViewById(R.id.tv_periodres);
        periodText = (TextView) findViewById(R.id.tv_period);
        dateLabel = (TextView) findViewById(R.id.tv_dateres);
        dateText = (TextView) findViewById(R.id.tv_date);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        beginTimeText = (TextView) findViewById(R.id.tv_btime);
        endTimeText = (TextView) findViewById(R.id.tv_etime);
        workTimeLabel = (TextView) findViewById(R.id.tv_worktimeres);
        workTimeEdit = (QianFenWeiEditText) findViewById(R.id.et_worktime);
        clockTimeLayout = (LinearLayout) findViewById(R.id.ll_clocktime);
        clockTimeLabel = (TextView) findViewById(R.id.tv_clocktimeres);
        clockTimeText = (TextView) findViewById(R.id.tv_clocktime);
        clockInLayout = (LinearLayout) findViewById(R.id.ll_clockin);
        clockInLabel = (TextView) findViewById(R.id.tv_clockinres);
        clockInText = (TextView) findViewById(R.id.tv_clockin);
        clockOutLayout = (LinearLayout) findViewById(R.id.ll_clockout);
        clockOutLabel = (TextView) findViewById(R.id.tv_clockoutres);
        clockOutText = (TextView) findViewById(R.id.tv_clockout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        notesEdit = (EditText) findViewById(R.id.et_content);
        notesRequiredIcon = (ImageView) findViewById(R.id.iv_content);
        timeLabel = (TextView) findViewById(R.id.tv_timeres);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // Limits the hours field to two decimal places through the widget's own setter.
        workTimeEdit.setQianFenWei_Dnum(this, "2");
        settlementLabel = (TextView) findViewById(R.id.tv_issettlementres);
        settlementSwitch = (ImageView) findViewById(R.id.iv_issettlement);
        settlementLayout = (LinearLayout) findViewById(R.id.ll_issettlement);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainIcon = (ImageView) findViewById(R.id.iv_main);


        attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);

        periodLayout.setVisibility(View.GONE);
        mySendBroadcast("TIMESHEETENTRYACTIVITY", 0, null);

        bindLabels();

        List list = BankInfoLoader.readList(this, "CACHE_ITEMSSETTING");
        if (list != null && list.size() > 0) {
            ItemsSettingModel model = (ItemsSettingModel) list.get(0);

            if (TextUtils.equals("1", model.getWbs_ts())) {
                wbsRequired = true;
                wbsDescLayout.setVisibility(View.VISIBLE);
            } else {
                wbsRequired = false;
                wbsDescLayout.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", model.getNotes_ts())) {
                notesEnabled = true;
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                notesEnabled = false;
                contentLayout.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", model.getFiles_ts())) {

                attachLayout.setVisibility(View.VISIBLE);
            } else {
                attachLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.TS_NewTimesheetDetail);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(TimeSheetItemDetailActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        loadSettings();
    }

    @Override
    public void onClick(View v) {
        int currentTime;
        switch (v.getId()) {

            case R.id.iv_isot:
                toggleOt();
                break;

            case R.id.iv_issettlement:
                toggleSettlement();
                break;

            // Opens the project search; its result comes back under projectRequestCode.
            case R.id.ll_main://切换项目
                startActivityForResult(new Intent(this, TimeSheetFindproject3Activity.class),
                        projectRequestCode);
                break;

            case R.id.tv_date:
                // an existing document picks its date from the period finder, otherwise from the calendar
                if (!TextUtils.isEmpty(docId)&&!isCopying) {
                    openFinder("FIND_TIMESHEET_DATE", date, periodRequestCode);
                } else {
                    if (TextUtils.isEmpty(date)){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        date = format.format(new Date());
                    }
                    // Calendar type 4 marks the entry date; onDateSelected uses types 1 to 3 for
                    // the three custom date fields.
                    CalendarDialog dialog = new CalendarDialog(this, this, 4, false);
                    dialog.showDate(date);
                    dialog.show();
                }
                break;

            case R.id.tv_wbsdesc:
                openTaskFinder();
                break;

            // The picker starts from the shown "HH:mm" text, or from the current time when that
            // text is not set.
            case R.id.tv_btime:
                showTimePicker(beginTimeText.getText().toString(), timeBeginSign);
                break;

            case R.id.tv_etime:
                showTimePicker(endTimeText.getText().toString(), timeEndSign);
                break;

            // Custom option rows open a picker listing the configured options of their mark.
            case R.id.timesheet_ll_cr1:
                currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    openCustomResPicker("txtop1", 1);
                }
                break;
            case R.id.timesheet_ll_cr2:
                currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    openCustomResPicker("txtop2", 2);
                }
                break;
            case R.id.timesheet_ll_cr3:
                currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    openCustomResPicker("txtop3", 3);
                }
                break;
            // Custom date rows open the calendar on the saved date, or on today when none is set,
            // and tag the result with types 1 to 3.
            case R.id.timesheet_ll_cr10:
                currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    if (TextUtils.isEmpty(cr10Date)){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        cr10Date = format.format(new Date());
                    }
                    cr10Date.split("-");
                    CalendarDialog dialog = new CalendarDialog(this, this, 1, false);
                    dialog.showDate(cr10Date);
                    dialog.show();
                }
                break;
            case R.id.timesheet_ll_cr11:
                currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    if (TextUtils.isEmpty(cr11Date)){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        cr11Date = format.format(new Date());
                    }

                    cr11Date.split("-");
                    CalendarDialog dialog = new CalendarDialog(this, this, 2, false);
                    dialog.showDate(cr11Date);
                    dialog.show();
                }
                break;
            case R.id.timesheet_ll_cr12:
                currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    if (TextUtils.isEmpty(cr12Date)){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        cr12Date = format.format(new Date());
                    }

                    cr12Date.split("-");
                    CalendarDialog dialog = new CalendarDialog(this, this, 3, false);
                    dialog.showDate(cr12Date);
                    dialog.show();
                }
                break;
            // Text finder rows pass the field label, current value, project, task and the docEmp
            // session value, and return under codes 214 to 216.
            case R.id.timesheet_ll_txtop7:
                currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    FinderTxtActivity.start(this, "txtop7", txtop7Label.getText().toString(), txtop7Value, projectId, wbsId, currencyFormat, 214);
                }
                break;
            case R.id.timesheet_ll_txtop8:
                currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    FinderTxtActivity.start(this, "txtop8", txtop8Label.getText().toString(), txtop8Value, projectId, wbsId, currencyFormat, 215);
                }
                break;
            case R.id.timesheet_ll_txtop9:
                currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    FinderTxtActivity.start(this, "txtop9", txtop9Label.getText().toString(), txtop9Value, projectId, wbsId, currencyFormat, 216);
                }
                break;


            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else
                finish();

        }
        return false;
    }

    @Override
    public void onDateSelected(String selectedDate, String endDate, int type) {
        switch (type) {
            case 1:
                cr10Date = selectedDate;
                cr10Text.setText(DateUtil.formatDate(this,selectedDate,dateFormat));
                cr10Text.setBackgroundResource(R.color.White);
                break;
            case 2:
                cr11Date = selectedDate;
                cr11Text.setText(DateUtil.formatDate(this,selectedDate,dateFormat));
                cr11Text.setBackgroundResource(R.color.White);
                break;
            case 3:
                cr12Date = selectedDate;
                cr12Text.setText(DateUtil.formatDate(this,selectedDate,dateFormat));
                cr12Text.setBackgroundResource(R.color.White);
                break;
            case 4:
                date = selectedDate;
                dateText.setText(DateUtil.formatDate(this, selectedDate, dateFormat));
                dateText.setBackgroundResource(0);
                clockTimeText.setText("");
                clockInText.setText("");
                clockOutText.setText("");
                loadClockInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the periods around the current date. Only code "2" is handled: the first
     * period gives the begin and end dates, and the "datas" array gives the dates that may be
     * chosen. applyPeriod then checks the current date against them, and parse errors are only
     * printed.
     */
    private void loadPeriods() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,"/app/ts/finddates","date",date);
        AsyncHttpController.getInstance(this).get(this, url, 1,
                true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object response) {
                        try {
                            String code = ((JSONObject) response).getString("code");
                            if (("2").equals(code)) {
                                String bdate = "";
                                String edate = "";
                                JSONArray pArray = ((JSONObject) response).getJSONArray("period");
                                if (pArray != null && pArray.length() > 0) {
                                    JSONObject periodObject = pArray.getJSONObject(0);
                                    bdate = periodObject.optString("bdate");
                                    edate = periodObject.optString("edate");
                                }

                                List<TimeSheetPeriodModel> datas = new ArrayList<TimeSheetPeriodModel>();

                                JSONArray array = ((JSONObject) response).getJSONArray("datas");
                                if (array != null && array.length() > 0) {
                                    String list = array.toString();
                                    datas = new ArrayList<TimeSheetPeriodModel>(JSON.parseArray(list,
                                            TimeSheetPeriodModel.class));
                                }

                                applyPeriod(bdate, edate, datas);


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
     * Reads every setting the screen needs, then runs setup in a fixed order. Custom views must be
     * bound before their visibility is applied, and intent data must be read before
     * setupActionState decides between a new and a saved entry. updateEditableState runs last
     * because the steps before it set editable.
     */
    private void loadSettings() {
        isCopying = false;
        bottomBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomBar.setButtonClickListener(bottomBarListener);
        SharedPreferences preferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
        // dateFormat falls back to "" when the preference is missing.
        dateFormat = preferences.getString("dateformat", "");
        newAttendance = CookieTool.getValue(TimeSheetItemDetailActivity.this, "AttendanceLicense_Sp", "isenablenewattend", MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.docEmp);
        // The docEmp session value, passed on to the text finders.
        currencyFormat = map.get(CookieTool.SessionKeys.docEmp);

        map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.notesReq, CookieTool.WorkTimeKeys.swTime);

        // A notes value of "1" shows the required marker; submitDetail enforces it only when notes
        // are also enabled.
        notesRequired = map.get("notesreq");
        swTime = map.get("swtime");
        if("1".equals(notesRequired)){
            notesRequiredIcon.setVisibility(View.VISIBLE);
        }else{
            notesRequiredIcon.setVisibility(View.INVISIBLE);
        }

        taskEnabledFlag = CookieTool.getValue(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.tmFormat, MODE_MULTI_PROCESS);
        map = CookieTool.getValues(this, ConfigKeys.FILE_NAME, CookieTool.SessionKeys.notesReq, ConfigKeys.ISSHOWOT);
        notesFlag = map.get(CookieTool.SessionKeys.notesReq);
        otFlag = map.get(ConfigKeys.ISSHOWOT);

        map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, CookieTool.WorkTimeKeys.workTime,
                CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime, CookieTool.WorkTimeKeys.bLunch,
                CookieTool.WorkTimeKeys.eLunch, CookieTool.WorkTimeKeys.isEnabledOc);
        // Stored default hours, edit mode and the begin/end and lunch times of the working day;
        // these defaults fill a new entry.
        workTime = map.get("worktime");
        editMode = map.get(CookieTool.WorkTimeKeys.isEnabledOc);
        defaultBTime = map.get("btime") == null ? "" : map.get("btime");
        defaultETime = map.get("etime") == null ? "" : map.get("etime");

        beginTime = map.get("btime");
        endTime = map.get("etime");
        beginLunch = map.get("blunch");
        endLunch = map.get("elunch");

        // The time row and the "working hours" label appear only when the flag is "1" and swTime
        // is not "2"; otherwise the row hides and the hours field is labelled as total hours.
        if (taskEnabledFlag.equals("1")&&!TextUtils.equals("2", swTime)) {
            timeLayout.setVisibility(View.VISIBLE);
            workTimeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TS_Workinghours));
        } else {
            timeLayout.setVisibility(View.GONE);
            workTimeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TS_TotalHours));
        }
        Map<String,String> objectMap = CookieTool.getValues(TimeSheetItemDetailActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.isShowSettlement);
        showSettlement = objectMap.get(CookieTool.SessionKeys.isShowSettlement);

        taskEnabled = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", MODE_MULTI_PROCESS);
        bindCustomViews();
        loadLookupVisibility();
        getIntentData();
        setupActionState();
        bindClickListeners();
        updateEditableState();
        // A task setting of "0" hides the task row last of all, after anything that showed it.
        if(TextUtils.equals("0", taskEnabled)){
            wbsDescLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the overtime row and, for a new entry (empty reqId), fills defaults and a single
     * Save or Submit button; a saved entry is loaded from the server instead. The overtime row
     * follows notesFlag, and isOt starts at "0" either way.
     */
    private void setupActionState() {
        bottomButtonLayout.removeAllViews();
        if (TextUtils.equals("1", notesFlag)) {// 启用加班
            isotLayout.setVisibility(View.VISIBLE);
            isOtSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            isOt = "0";
        } else {
            isOt = "0";
            isotLayout.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(reqId)) {
            if (TextUtils.equals("1", showSettlement)){
                    settlementLayout.setVisibility(View.VISIBLE);
            }else {
                settlementLayout.setVisibility(View.GONE);
            }

            editable = true;
            // For a new entry the clock data and allowed periods for the launch date are fetched
            // before the fields are filled.
            refreshClockAndPeriods();
            fillDetailFields();
            reqId = "";
            validBudget = "1";
            workTimeEdit.setText(DialogHelper.getInstance().formatAmount(workTime));
            attachLayout.setAttachList("0", (List) null);
            // Runs after fillDetailFields, so a new entry always starts with empty notes even if
            // the passed entry had some.
            notesEdit.setText("");
            if (TextUtils.equals("1", editMode)){
                bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            } else {
                bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
            }
        }else {
            loadDetailFromServer();
        }
    }

    /**
     * Applies the custom field configuration read from the database. For txtop1 to txtop3 it
     * collects the options and preselects the first default; txtop4 to txtop6 and the dates keep a
     * descriptor; every field reads its security code. Empty or "0" hides the field and clears its
     * enabled flag, which overrides the visibility set earlier from stored settings.
     */
    private void applyLookupFields() {
        txtop1Lookups = new ArrayList<>();
        txtop2Lookups = new ArrayList<>();
        txtop3Lookups = new ArrayList<>();
        // One flag per option field, so only the first option marked as default (deftxt "1") is
        // preselected; later defaults are ignored.
        boolean isCurrentComp = true, isCurrentProj = true, isCurrentCustom = true;
        for (int i = 0; i < lookups.size(); i++) {
            Lookup lookup = lookups.get(i);
            lookup.getValue();
            String security = lookup.getSecurity();
            String isDef = lookup.getDeftxt();
            if (lookup.getMark().equals("txtop1")) {
                txtop1Lookups.add(lookup);
                cr1Label.setText(lookup.getName());
                if (TextUtils.equals("1", isDef) && isCurrentComp) {
                    txtop1Key = lookup.getKey();
                    txtop1Value = lookup.getValue();
                    cr1Text.setText(txtop1Value);
                    isCurrentComp = false;
                }
                // Any security other than empty or "0" keeps the row visible, and the helper sets
                // its editability and returns "1" when the field is required.
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout1.setVisibility(View.VISIBLE);
                    cr1Required = setupOptionalLayout(security, customLayout1, cr1Label);

                } else {
                    customLayout1.setVisibility(View.GONE);
                    txtop1Enabled = false;
                }
            }
            if (lookup.getMark().equals("txtop2")) {
                txtop2Lookups.add(lookup);
                cr2Label.setText(lookup.getName());
                if (TextUtils.equals("1", isDef) && isCurrentProj) {
                    txtop2Key = lookup.getKey();
                    txtop2Value = lookup.getValue();

                    cr2Text.setText(txtop2Value);
                    isCurrentProj = false;

                }
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout2.setVisibility(View.VISIBLE);
                    cr2Required = setupOptionalLayout(security, customLayout2, cr2Label);

                } else {
                    customLayout2.setVisibility(View.GONE);
                    txtop2Enabled = false;
                }
            }
            if (lookup.getMark().equals("txtop3")) {
                txtop3Lookups.add(lookup);
                cr3Label.setText(lookup.getName());
                if (TextUtils.equals("1", isDef) && isCurrentCustom) {
                    txtop3Key = lookup.getKey();
                    txtop3Value = lookup.getValue();
                    cr3Text.setText(txtop3Value);
                    isCurrentCustom = false;
                }
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout3.setVisibility(View.VISIBLE);
                    cr3Required = setupOptionalLayout(security, customLayout3, cr3Label);
                } else {
                    customLayout3.setVisibility(View.GONE);
                    txtop3Enabled = false;
                }
            }
            if (lookup.getMark().equals("txtop4")) {
                txtop4Lookup = new Lookup("txtop4", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                cr4Label.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout4.setVisibility(View.VISIBLE);
                    cr4Required = setupOptionalEdit(security, cr4Edit, cr4Label);
                } else {
                    customLayout4.setVisibility(View.GONE);
                    txtop4Enabled = false;
                }
            }
            if (lookup.getMark().equals("txtop5")) {
                txtop5Lookup = new Lookup("txtop5", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                cr5Label.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout5.setVisibility(View.VISIBLE);
                    cr5Required = setupOptionalEdit(security, cr5Edit, cr5Label);
                } else {
                    customLayout5.setVisibility(View.GONE);
                    txtop5Enabled = false;
                }
            }
            if (lookup.getMark().equals("txtop6")) {
                txtop6Lookup = new Lookup("txtop6", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                cr6Label.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout6.setVisibility(View.VISIBLE);
                    cr6Required = setupOptionalEdit(security, cr6Edit, cr6Label);
                } else {
                    customLayout6.setVisibility(View.GONE);
                    txtop6Enabled = false;
                }
            }
            if (lookup.getMark().equals("txtop7")) {
                txtop7Label.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    txtop7Layout.setVisibility(View.VISIBLE);
                    txtop7Required = setupOptionalLayout(security, txtop7Layout, txtop7Label);
                } else {
                    txtop7Layout.setVisibility(View.GONE);
                    txtop7Enabled = false;
                }
            }
            if (lookup.getMark().equals("txtop8")) {
                txtop8Label.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    txtop8Layout.setVisibility(View.VISIBLE);
                    txtop8Required = setupOptionalLayout(security, txtop8Layout, txtop8Label);
                } else {
                    txtop8Layout.setVisibility(View.GONE);
                    txtop8Enabled = false;
                }
            }
            if (lookup.getMark().equals("txtop9")) {
                txtop9Label.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    txtop9Layout.setVisibility(View.VISIBLE);
                    txtop9Required = setupOptionalLayout(security, txtop9Layout, txtop9Label);
                } else {
                    txtop9Layout.setVisibility(View.GONE);
                    txtop9Enabled = false;
                }
            }
            if (lookup.getMark().equals("amttop4")) {
                new Lookup("amttop4", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                cr7Label.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout7.setVisibility(View.VISIBLE);
                    cr7Required = setupOptionalAmountEdit(security, cr7Edit, cr7Label);
                } else {
                    customLayout7.setVisibility(View.GONE);
                    amttop4Enabled = false;
                }
            }
            if (lookup.getMark().equals("amttop5")) {
                new Lookup("amttop5", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                cr8Label.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout8.setVisibility(View.VISIBLE);
                    cr8Required = setupOptionalAmountEdit(security, cr8Edit, cr8Label);
                } else {
                    customLayout8.setVisibility(View.GONE);
                    amttop5Enabled = false;
                }
            }
            if (lookup.getMark().equals("amttop6")) {
                new Lookup("amttop6", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                cr9Label.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout9.setVisibility(View.VISIBLE);
                    cr9Required = setupOptionalAmountEdit(security, cr9Edit, cr9Label);
                } else {
                    customLayout9.setVisibility(View.GONE);
                    amttop6Enabled = false;
                }
            }
            // Custom date fields start at today's date, both as the raw value to post and as the
            // formatted display text; a saved entry overwrites them in fillLookupValues.
            if (lookup.getMark().equals("dateop4")) {
                dateop4Lookup = new Lookup("dateop4", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                cr10Label.setText(lookup.getName());
                cr10Text.setText(DateUtil.formatDate(this,CommonUtils.getCurrentDate(),dateFormat));
                cr10Date = CommonUtils.getCurrentDate();
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout10.setVisibility(View.VISIBLE);
                    cr10Required = setupOptionalLayout(security, customLayout10, cr10Label);
                } else {
                    customLayout10.setVisibility(View.GONE);
                    dateop4Enabled = false;
                }
            }
            if (lookup.getMark().equals("dateop5")) {
                dateop5Lookup = new Lookup("dateop5", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                cr11Label.setText(lookup.getName());
                cr11Text.setText(DateUtil.formatDate(this,CommonUtils.getCurrentDate(),dateFormat));
                cr11Date = CommonUtils.getCurrentDate();
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout11.setVisibility(View.VISIBLE);
                    cr11Required = setupOptionalLayout(security, customLayout11, cr11Label);
                } else {
                    customLayout11.setVisibility(View.GONE);
                    dateop5Enabled = false;
                }
            }
            if (lookup.getMark().equals("dateop6")) {
                dateop6Lookup = new Lookup("dateop6", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");
                cr12Label.setText(lookup.getName());
                cr12Text.setText(DateUtil.formatDate(this,CommonUtils.getCurrentDate(),dateFormat));
                cr12Date = CommonUtils.getCurrentDate();
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout12.setVisibility(View.VISIBLE);
                    cr12Required = setupOptionalLayout(security, customLayout12, cr12Label);
                } else {
                    customLayout12.setVisibility(View.GONE);
                    dateop6Enabled = false;
                }
            }
        }
    }

    /**
     * Applies the stored on/off settings of the fifteen custom fields: "1" shows the row and
     * enables posting, anything else hides it. It returns before loading any configuration when
     * custom fields are off or nothing is stored, which leaves lookups null.
     */
    private void loadLookupVisibility() {
        Map<String, String> map = CookieTool.getValues(this, "TsLookup",
                "txtop1", "txtop2", "txtop3",
                "txtop4", "txtop5", "txtop6",
                "txtop7", "txtop8", "txtop9",
                "amttop4", "amttop5", "amttop6",
                "dateop4", "dateop5", "dateop6");
        /**
         * optfld=-1：没有配置界面自定义显示字段， 其他：配置的界面自定义显示字段
         * */
        if (optField.equals("-1") || map.isEmpty())
            return;

        // Set when any shown field counts toward the divider above the custom section, which is
        // shown or hidden at the end.
        boolean show = false;
        if (map.get("txtop1").equals("1")) {
            txtop1Enabled = true;
            customLayout1.setVisibility(View.VISIBLE);
            show = true;
        } else {
            customLayout1.setVisibility(View.GONE);
        }
        if (map.get("txtop2").equals("1")) {
            txtop2Enabled = true;
            customLayout2.setVisibility(View.VISIBLE);
            show = true;
        } else {
            customLayout2.setVisibility(View.GONE);
        }
        if (map.get("txtop3").equals("1")) {
            txtop3Enabled = true;
            customLayout3.setVisibility(View.VISIBLE);
        } else {
            customLayout3.setVisibility(View.GONE);
        }
        if (map.get("txtop4").equals("1")) {
            txtop4Enabled = true;
            customLayout4.setVisibility(View.VISIBLE);
            show = true;
        } else {
            customLayout4.setVisibility(View.GONE);
        }
        if (map.get("txtop5").equals("1")) {
            txtop5Enabled = true;
            customLayout5.setVisibility(View.VISIBLE);
            show = true;
        } else {
            customLayout5.setVisibility(View.GONE);
        }
        if (map.get("txtop6").equals("1")) {
            txtop6Enabled = true;
            customLayout6.setVisibility(View.VISIBLE);
            show = true;
        } else {
            customLayout6.setVisibility(View.GONE);
        }
        if (map.get("txtop7").equals("1")) {
            txtop7Enabled = true;
            txtop7Layout.setVisibility(View.VISIBLE);
            show = true;
        } else {
            txtop7Layout.setVisibility(View.GONE);
        }
        if (map.get("txtop8").equals("1")) {
            txtop8Enabled = true;
            txtop8Layout.setVisibility(View.VISIBLE);
            show = true;
        } else {
            txtop8Layout.setVisibility(View.GONE);
        }

        if (map.get("txtop9").equals("1")) {
            txtop9Enabled = true;
            txtop9Layout.setVisibility(View.VISIBLE);
            show = true;
        } else {
            txtop9Layout.setVisibility(View.GONE);
        }
        if (map.get("amttop4").equals("1")) {
            amttop4Enabled = true;
            customLayout7.setVisibility(View.VISIBLE);
            show = true;
        } else {
            customLayout7.setVisibility(View.GONE);
        }
        if (map.get("amttop5").equals("1")) {
            amttop5Enabled = true;
            customLayout8.setVisibility(View.VISIBLE);
            show = true;
        } else {
            customLayout8.setVisibility(View.GONE);
        }
        if (map.get("amttop6").equals("1")) {
            amttop6Enabled = true;
            customLayout9.setVisibility(View.VISIBLE);
            show = true;
        } else {
            customLayout9.setVisibility(View.GONE);
        }
        if (map.get("dateop4").equals("1")) {
            dateop4Enabled = true;
            customLayout10.setVisibility(View.VISIBLE);
            show = true;
        } else {
            customLayout10.setVisibility(View.GONE);
        }
        if (map.get("dateop5").equals("1")) {
            dateop5Enabled = true;
            customLayout11.setVisibility(View.VISIBLE);
            show = true;
        } else {
            customLayout11.setVisibility(View.GONE);
        }
        if (map.get("dateop6").equals("1")) {
            dateop6Enabled = true;
            customLayout12.setVisibility(View.VISIBLE);
            show = true;
        } else {
            customLayout12.setVisibility(View.GONE);
        }

        // The configuration is read only after the stored settings are applied, so its security
        // codes can still hide a field that the settings showed.
        TsLookupDao dao = new TsLookupDao(this);
        lookups = dao.getTsLookups();
        applyLookupFields();


        if (show) {
            customerView.setVisibility(View.VISIBLE);
        } else {
            customerView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the custom field views and click handlers when custom fields are configured. Only the
     * option, date and text finder rows take clicks; the text and amount fields are typed into
     * directly.
     */
    private void bindCustomViews() {
        Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.optFld);
        optField = map.get("optfld");
        /**optfld=-1：没有配置界面自定义显示字段， 其他：配置的界面自定义显示字段*/
        if (optField.equals("-1"))
            return;

        customLayout1 = (LinearLayout) findViewById(R.id.timesheet_ll_cr1);
        customLayout2 = (LinearLayout) findViewById(R.id.timesheet_ll_cr2);
        customLayout3 = (LinearLayout) findViewById(R.id.timesheet_ll_cr3);
        customLayout4 = (LinearLayout) findViewById(R.id.timesheet_ll_cr4);
        customLayout5 = (LinearLayout) findViewById(R.id.timesheet_ll_cr5);
        customLayout6 = (LinearLayout) findViewById(R.id.timesheet_ll_cr6);

        customLayout7 = (LinearLayout) findViewById(R.id.timesheet_ll_cr7);
        customLayout8 = (LinearLayout) findViewById(R.id.timesheet_ll_cr8);
        customLayout9 = (LinearLayout) findViewById(R.id.timesheet_ll_cr9);

        customLayout10 = (LinearLayout) findViewById(R.id.timesheet_ll_cr10);
        customLayout11 = (LinearLayout) findViewById(R.id.timesheet_ll_cr11);
        customLayout12 = (LinearLayout) findViewById(R.id.timesheet_ll_cr12);

        txtop7Layout = (LinearLayout) findViewById(R.id.timesheet_ll_txtop7);
        txtop8Layout = (LinearLayout) findViewById(R.id.timesheet_ll_txtop8);
        txtop9Layout = (LinearLayout) findViewById(R.id.timesheet_ll_txtop9);

        cr1Text = (TextView) findViewById(R.id.timesheet_tv_cr1);
        cr2Text = (TextView) findViewById(R.id.timesheet_tv_cr2);
        cr3Text = (TextView) findViewById(R.id.timesheet_tv_cr3);
        cr10Text = (TextView) findViewById(R.id.timesheet_tv_cr10);
        cr11Text = (TextView) findViewById(R.id.timesheet_tv_cr11);
        cr12Text = (TextView) findViewById(R.id.timesheet_tv_cr12);

        cr4Edit = (EditText) findViewById(R.id.timesheet_et_cr4);
        cr5Edit = (EditText) findViewById(R.id.timesheet_et_cr5);
        cr6Edit = (EditText) findViewById(R.id.timesheet_et_cr6);
        cr7Edit = (QianFenWeiEditText) findViewById(R.id.timesheet_et_cr7);
        cr8Edit = (QianFenWeiEditText) findViewById(R.id.timesheet_et_cr8);
        cr9Edit = (QianFenWeiEditText) findViewById(R.id.timesheet_et_cr9);

        txtop7Label = (TextView) findViewById(R.id.tv_txtop7res);
        txtop8Label = (TextView) findViewById(R.id.tv_txtop8res);
        txtop9Label = (TextView) findViewById(R.id.tv_txtop9res);

        customerView = findViewById(R.id.view_customer);
        cr1Label = (TextView) findViewById(R.id.tv_tcr1);
        cr2Label = (TextView) findViewById(R.id.tv_tcr2);
        cr3Label = (TextView) findViewById(R.id.tv_tcr3);
        cr4Label = (TextView) findViewById(R.id.tv_tcr4);
        cr5Label = (TextView) findViewById(R.id.tv_tcr5);
        cr6Label = (TextView) findViewById(R.id.tv_tcr6);

        cr7Label = (TextView) findViewById(R.id.tv_tcr7);
        cr8Label = (TextView) findViewById(R.id.tv_tcr8);
        cr9Label = (TextView) findViewById(R.id.tv_tcr9);

        cr10Label = (TextView) findViewById(R.id.tv_tcr10);
        cr11Label = (TextView) findViewById(R.id.tv_tcr11);
        cr12Label = (TextView) findViewById(R.id.tv_tcr12);

        txtop7Text = (TextView) findViewById(R.id.tv_txtop7);
        txtop8Text = (TextView) findViewById(R.id.tv_txtop8);
        txtop9Text = (TextView) findViewById(R.id.tv_txtop9);

        customLayout1.setOnClickListener(this);
        customLayout2.setOnClickListener(this);
        customLayout3.setOnClickListener(this);
        customLayout10.setOnClickListener(this);
        customLayout11.setOnClickListener(this);
        customLayout12.setOnClickListener(this);
        txtop7Layout.setOnClickListener(this);
        txtop8Layout.setOnClickListener(this);
        txtop9Layout.setOnClickListener(this);
    }

    /**
     * Copies the current entry state into the shared fields. Stored times such as "08300000" show
     * as "08:30", and a null or too short time shows blank. A new entry without a required task
     * gets the project's default task from the server; a saved entry shows its own task. Finally
     * the switches, hours, notes and bottom bar are updated.
     */
    private void fillDetailFields() {

        if (!TextUtils.isEmpty(date)) {
            dateText.setText(DateUtil.formatDate(this, date, dateFormat));
        }
        Map<String, String> map = CookieTool.getValues(this, TimeSheetKeys.prefsName,
                TimeSheetKeys.projKey, TimeSheetKeys.wbsKey, TimeSheetKeys.wbsDescKey);


        String lastProj = map.get(TimeSheetKeys.projKey);
        try {
            beginTimeText.setText(beginTime.substring(0, 2)+":"+beginTime.substring(2, 4));
        } catch (Exception e) {
            beginTimeText.setText("");
        }
        try {
            endTimeText.setText(endTime.substring(0, 2)+":"+endTime.substring(2, 4));
        } catch (Exception e) {
            endTimeText.setText("");
        }
        // The project always comes from detail, so it must be set before this runs.
        projectId = detail.getProj();
        projectDescText.setText((detail.getProjdesc()));

        if (TextUtils.isEmpty(reqId)) {
            if (wbsRequired) {
                TextUtils.equals(lastProj, projectId);
            } else {
                loadDefaultWbs();
            }
        } else {
            wbsId = detail.getWbs();
            wbsDescText.setText(detail.getWbsdesc());
        }

        if (TextUtils.equals("0", isOt)) {
            isOtSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            isOtSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if(TextUtils.equals("0", settlementFlag )){
            settlementSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        }else {
            settlementSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        }

        workTimeEdit.setText(DialogHelper.getInstance().formatAmount(workTime));
        notesEdit.setText(detail.getNotes());

        updateBottomBarVisibility();

    }

    /**
     * Fetches clock data and allowed periods for the current date; both calls answer
     * asynchronously.
     */
    private void refreshClockAndPeriods() {
        loadClockInfo();
        loadPeriods();
    }

    /**
     * Sets labels from the localized string cache instead of the layout text.
     */
    private void bindLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        wbsLabel.setText(cache.getLocalizedString(R.string.Task));
        otLabel.setText(cache.getLocalizedString(R.string.overTime));
        periodLabel.setText(cache.getLocalizedString(R.string.ts_period));
        dateLabel.setText(cache.getLocalizedString(R.string.Date));
        clockTimeLabel.setText(cache.getLocalizedString(R.string.TS_AttendanceTime));
        clockInLabel.setText(cache.getLocalizedString(R.string.Timesheet_ClockIn));
        clockOutLabel.setText(cache.getLocalizedString(R.string.Timesheet_ClockOut));
        notesEdit.setHint(cache.getLocalizedString(R.string.Notes));
        timeLabel.setText(cache.getLocalizedString(R.string.attendance_date));
        settlementLabel.setText(cache.getLocalizedString(R.string.TeamS_IsSettlement));
    }

    /**
     * Enables or disables the editable fields to match editable. Overtime stays locked when otFlag
     * is "0", and a new entry gets a black date label.
     */
    private void updateEditableState() {
        wbsDescText.setEnabled(editable);
        periodText.setEnabled(editable);
        dateText.setEnabled(editable);
        beginTimeText.setEnabled(editable);
        endTimeText.setEnabled(editable);
        if (!TextUtils.equals("1", lockWorkTime)) {
            workTimeEdit.setEnabled(editable);
        }
        notesEdit.setEnabled(editable);
        settlementSwitch.setEnabled(editable);
        mainLayout.setEnabled(editable);
        if (editable) {
            mainIcon.setVisibility(View.VISIBLE);
        } else {
            mainIcon.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", otFlag)) {
            isOtSwitch.setEnabled(false);
        } else {
            isOtSwitch.setEnabled(editable);
        }
        if (TextUtils.isEmpty(reqId)) {
            dateLabel.setTextColor(getResources().getColor(R.color.black));
        }
        // In save mode the bottom bar hides when the entry is read-only; in submit mode it always
        // stays visible.
        if (TextUtils.equals("1", editMode)) {
            if (editable) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
            } else {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);
        }
        // scanned entries keep project, date and times read-only
        if (TextUtils.equals("scan", createType) || TextUtils.equals("1", isScan)) {
            mainLayout.setEnabled(false);
            wbsDescText.setEnabled(false);
            dateText.setEnabled(false);
            beginTimeText.setEnabled(false);
            endTimeText.setEnabled(false);
            workTimeEdit.setEnabled(false);
            timeLayout.setVisibility(View.VISIBLE);
            // Scanned entries grey out the locked labels while the rest of the entry is editable,
            // and use black labels when the whole entry is read-only.
            if (editable) {
                mainIcon.setVisibility(View.GONE);
                wbsLabel.setTextColor(getResources().getColor(R.color.greay));
                dateLabel.setTextColor(getResources().getColor(R.color.greay));
                timeLabel.setTextColor(getResources().getColor(R.color.greay));
                workTimeLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
                mainIcon.setVisibility(View.GONE);
                wbsLabel.setTextColor(getResources().getColor(R.color.black));
                dateLabel.setTextColor(getResources().getColor(R.color.black));
                timeLabel.setTextColor(getResources().getColor(R.color.black));
                workTimeLabel.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * The hours field listens for touches only, so it can select its whole text on focus instead
     * of opening a picker.
     */
    private void bindClickListeners() {
        wbsDescText.setOnClickListener(this);
        isOtSwitch.setOnClickListener(this);
        settlementSwitch.setOnClickListener(this);
        periodText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        beginTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        workTimeEdit.setOnTouchListener(this);
        mainLayout.setOnClickListener(this);
    }

    /**
     * Hides the bottom bar in save mode when read-only, and disables configured custom fields
     * whenever the entry is read-only.
     */
    private void updateBottomBarVisibility() {
        if (TextUtils.equals("1", editMode)) {
            if (editable) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
            } else {
                bottomButtonLayout.setVisibility(View.GONE);
                if (!optField.equals("-1")) {
                    setCustomFieldsEnabled(false);
                }
            }
        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            if (!optField.equals("-1") && !editable) {
                setCustomFieldsEnabled(false);
            }
        }
    }

    /**
     * Rebuilds the buttons from status and sets editable. Statuses "0", "3" and "9" stay editable
     * with Save or Submit, Delete and Copy; "1" is read-only and adds Unsubmit outside save mode;
     * "2" and any other status are read-only. For example status "1", editMode "0", a non-scanned
     * entry and showFlow "1" give Unsubmit, Copy and Trail.
     */
    private void setupStatusButtons() {
        bottomButtonLayout.removeAllViews();
        if (!TextUtils.equals("0", status) && !TextUtils.equals("3", status) && !TextUtils.equals("9", status)) {
            if (TextUtils.equals("1", status)) {
                editable = false;
                if (!TextUtils.equals("1", editMode)) {
                    bottomBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
                }
                // Scanned entries never offer Copy.
                if (!TextUtils.equals("scan", createType) && !TextUtils.equals("1", isScan)) {
                    bottomBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
                }
                if (TextUtils.equals("1", showFlow)) {
                    bottomBar.addButton(R.string.trail_title, 3, 0, R.color.White, 0);
                }
            } else if (TextUtils.equals("2", status)) {
                editable = false;
                if (!TextUtils.equals("scan", createType) && !TextUtils.equals("1", isScan)) {
                    bottomBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
                }
                if (TextUtils.equals("1", showFlow)) {
                    bottomBar.addButton(R.string.trail_title, 3, 0, R.color.White, 0);
                }
            } else {
                editable = false;
                if (TextUtils.equals("1", showFlow)) {
                    bottomBar.addButton(R.string.trail_title, 3, 0, R.color.White, 0);
                }
            }
        } else {
            editable = true;
            if (TextUtils.equals("1", editMode)) {
                bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
                if (!TextUtils.equals("scan", createType) && !TextUtils.equals("1", isScan)) {
                    bottomBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
                }
            } else {
                bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
                bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
                if (!TextUtils.equals("scan", createType) && !TextUtils.equals("1", isScan)) {
                    bottomBar.addButton(R.string.copy, 9, 0, R.color.White, 0);
                }
            }
            if (TextUtils.equals("1", showFlow)) {
                bottomBar.addButton(R.string.trail_title, 3, 0, R.color.White, 0);
            }
        }
    }

    /**
     * Opens the task search for the current project with the current task preselected; the result
     * comes back under wbsRequestCode.
     */
    private void openTaskFinder() {
        FindTaskActvitiy.start(this, FindTaskActvitiy.tsAppType, wbsId, projectId, wbsRequestCode);
    }

    /**
     * Only an exact "0" counts as off, so a null flag is treated as on and the first tap turns it
     * to "0".
     */
    private void toggleSettlement() {
        if (TextUtils.equals("0", settlementFlag )) {
            settlementFlag = "1";
            settlementSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        } else {
            settlementFlag = "0";
            settlementSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        }
    }

    /**
     * Fetches clock in/out data for the current date, returning at once when there is no date.
     * Only the first record is shown; an empty list or a code other than "2" hides the clock rows.
     */
    private void loadClockInfo() {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/ts/findclockinfo", "date", date);
        AsyncHttpController.getInstance(this).get(this, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        JSONArray array = ((JSONObject) response).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<TSClockinfoModel> list = new ArrayList<>(JSON.parseArray(array.toString(), TSClockinfoModel.class));
                            showClockInfo(list.get(0));
                        } else {
                            showClockInfo(null);
                        }
                    } else {
                        showClockInfo(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * Loads the saved entry by reqid and docid with source "0". Code "2" with a non-empty "datas"
     * array is required, otherwise nothing changes. The custom field values of the first record
     * are packed into Lookup items before showDetail runs.
     */
    private void loadDetailFromServer() {
        UrlBuilder builder = UrlBuilder.getInstance();
        String[] params = new String[6];
        params[0] = "reqid";
        params[1] = reqId == null ? "" : reqId;
        params[2] = "docid";
        params[3] = docId != null ? docId : "";
        params[4] = "source";
        params[5] = "0";
        String url = builder.buildUrlWithTokenDocemp(this, "/app/ts/detail", params);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                JSONObject object;
                List<Lookup> lpDatas;
                List<TimeSheetDetail> details;
                try {
                    if (!"2".equals(((JSONObject) response).getString("code"))) {
                        return;
                    }
                    JSONArray array = ((JSONObject) response).getJSONArray("datas");
                    if (array == null || array.length() <= 0) {
                        return;
                    }
                    details = new ArrayList<>(JSON.parseArray(array.toString(), TimeSheetDetail.class));
                    // The raw first object is kept next to the parsed list because the custom
                    // field values are read from it by name.
                    object = array.getJSONObject(0);
                    lpDatas = new ArrayList<>();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // txtop1-3 carry lookup keys, the other fields carry plain values
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("txtop1");
                    lookup.setKey(object.optString("txtop1"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("txtop2");
                    lookup.setKey(object.optString("txtop2"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("txtop3");
                    lookup.setKey(object.optString("txtop3"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("txtop4");
                    lookup.setValue(object.optString("txtop4"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("txtop5");
                    lookup.setValue(object.optString("txtop5"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("txtop6");
                    lookup.setValue(object.optString("txtop6"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("amttop4");
                    lookup.setValue(object.optString("amttop4"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("amttop5");
                    lookup.setValue(object.optString("amttop5"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("amttop6");
                    lookup.setValue(object.optString("amttop6"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("dateop4");
                    lookup.setValue(object.optString("dateop4"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("dateop5");
                    lookup.setValue(object.optString("dateop5"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("dateop6");
                    lookup.setValue(object.optString("dateop6"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("txtop7");
                    lookup.setValue(object.optString("txtop7"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                // The desc items carry the shown text of txtop7 to txtop9; fillLookupValues pairs
                // them with the configured field of the same number.
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("txtop7desc");
                    lookup.setValue(object.optString("txtop7desc"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("txtop8");
                    lookup.setValue(object.optString("txtop8"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("txtop8desc");
                    lookup.setValue(object.optString("txtop8desc"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("txtop9");
                    lookup.setValue(object.optString("txtop9"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    Lookup lookup = new Lookup();
                    lookup.setMark("txtop9desc");
                    lookup.setValue(object.optString("txtop9desc"));
                    lpDatas.add(lookup);
                } catch (Exception e) {
                }
                try {
                    details.get(0).setLpDatas(lpDatas);
                    showDetail(details);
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
     * Asks for the project's default task and stores only its id; the task text stays as it was. A
     * missing project is sent as an empty value, and any failure is swallowed.
     */
    private void loadDefaultWbs() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/ts/finddefwbs", "proj", TextUtils.isEmpty(projectId) ? "" : projectId);
        AsyncHttpController.getInstance(this).get(this, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject) response).optString("code"))) {
                        JSONObject object = ((JSONObject) response).getJSONArray("datas").getJSONObject(0);
                        String wbs = object.optString("wbs");
                        object.optString("wbsdesc");
                        wbsId = wbs;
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
     * Opens a 24-hour picker for the given target. Text shorter than five characters starts at the
     * current time; otherwise "HH:mm" is split, so "17:45" starts at 17 and 45.
     */
    private void showTimePicker(String time, String target) {
        this.timePickerTarget = target;
        int hour;
        int minute;
        if (time.length() < 5) {
            Calendar now = Calendar.getInstance();
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
        } else {
            hour = Integer.parseInt(time.substring(0, 2));
            minute = Integer.parseInt(time.substring(3, 5));
        }
        new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, timeSetListener, hour, minute, true).show();
    }

    /**
     * Flips isOt between "0" and "1"; any value other than "0" counts as on.
     */
    private void toggleOt() {
        if (TextUtils.equals("0", isOt)) {
            isOt = "1";
            isOtSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        } else {
            isOt = "0";
            isOtSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        }

    }

    @Override
    public void onFailure2(String type, Object data) {
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.getInstance().dismissDialog();
        }
        if (TextUtils.equals("0", type)) {
            mySendBroadcast("TIMESHEETITEMDETAILACTIVITY_DELITEM", 0, null);
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else if (TextUtils.equals("0", editMode) && lastActionId != 2) {
                loadDetailFromServer();
            } else {
                finish();
            }
        } else if (TextUtils.equals("2", type)) {
            CookieTool.saveValues(this, TimeSheetKeys.prefsName, TimeSheetKeys.projKey, projectId, TimeSheetKeys.wbsKey,
                    wbsId, TimeSheetKeys.wbsDescKey, wbsDescText.getText().toString());
            mySendBroadcast("TIMESHEETITEMDETAILACTIVITY_SAVEITEM", 0, null);
            if (TextUtils.equals("1", editMode)) {
                finish();
            } else {
                // The first returned approval record gives the new reqid and uuid, which the
                // resubmit with the chosen approver must reuse.
                List datas = ((DataModel) data).getDatas();
                if (datas != null && datas.size() > 0) {
                    ArrayList<AppgrousModel> appgroups = ((ApproveInfo) datas.get(0)).getAppgroups();
                    reqId = ((ApproveInfo) datas.get(0)).getReqid();
                    uuid = ((ApproveInfo) datas.get(0)).getUuid();
                    Intent intent = new Intent(this, SelectApproveActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", appgroups);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 213);
                }
            }
        } else if (TextUtils.equals("6", type)) {
            CookieTool.saveValues(this, TimeSheetKeys.prefsName, TimeSheetKeys.projKey, projectId, TimeSheetKeys.wbsKey,
                    wbsId, TimeSheetKeys.wbsDescKey, wbsDescText.getText().toString());
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                mySendBroadcast("TIMESHEETITEMDETAILACTIVITY_SAVEITEM", 0, null);
                if (formProject) {
                    finish();
                } else {
                    reqId = ((LoanDocListModel) ((DataModel) data).getDatas().get(0)).getReqid();
                    loadDetailFromServer();
                }
            }
        }
    }

    @Override
    public void onResult(String type, String message, Object data) {
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.getInstance().dismissDialog();
        }
        if (TextUtils.equals("3", type)) {
            reqId = ((LoanDocListModel) ((DataModel) data).getDatas().get(0)).getReqid();
            loadDetailFromServer();
        } else if (TextUtils.equals(type, "8")) {
            // resubmit with the budget check turned off
            List datas = ((DataModel) data).getDatas();
            uuid = ((LoanDocListModel) datas.get(0)).getUuid();
            docId = ((LoanDocListModel) datas.get(0)).getDocid();
            reqId = ((LoanDocListModel) datas.get(0)).getReqid();
            validBudget = "0";
            submitDetail(1, nextApprover, true);
        }
    }

    /**
     * Checks the hours and every required custom field before posting. Hours that do not parse as
     * a number end in the swallowed exception, so nothing is sent. Zero hours ask for
     * confirmation, and Continue posts action 28. All checks still run, so every missing field is
     * outlined red before the method returns.
     */
    private void validateAndSubmit(final int action) {
        workTime = workTimeEdit.getText().toString();
        try {
            float hours = Float.parseFloat(workTime);
            boolean valid;
            if (hours == 0.0F) {
                DialogHelper.getInstance().showOkCancelDialog(this, R.string.TS_SaveDetailMessage, R.string.Message,
                        R.string.cancel, R.string.Public_Continue, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitDetail(28, "", true);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false);
                valid = false;
            } else {
                valid = true;
            }
            // Option fields are checked by key rather than shown text, because the key is what
            // gets posted.
            if (TextUtils.equals("1", cr1Required) && TextUtils.isEmpty(txtop1Key)) {
                cr1Text.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (TextUtils.equals("1", cr2Required) && TextUtils.isEmpty(txtop2Key)) {
                cr2Text.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (TextUtils.equals("1", cr3Required) && TextUtils.isEmpty(txtop3Key)) {
                cr3Text.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            // The highlighter is bound first so the red outline can react to typing, then an empty
            // field fails the check.
            if (TextUtils.equals("1", cr4Required)) {
                new EmptyFieldHighlighter().bind(cr4Edit, 0);
                if (TextUtils.isEmpty(cr4Edit.getText().toString())) {
                    cr4Edit.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
            }
            if (TextUtils.equals("1", cr5Required)) {
                new EmptyFieldHighlighter().bind(cr5Edit, 0);
                if (TextUtils.isEmpty(cr5Edit.getText().toString())) {
                    cr5Edit.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
            }
            if (TextUtils.equals("1", cr6Required)) {
                new EmptyFieldHighlighter().bind(cr6Edit, 0);
                if (TextUtils.isEmpty(cr6Edit.getText().toString())) {
                    cr6Edit.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
            }
            if (TextUtils.equals("1", cr7Required)) {
                new EmptyFieldHighlighter().bind(cr7Edit, 0);
                if (TextUtils.isEmpty(cr7Edit.getText().toString())) {
                    cr7Edit.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
            }
            if (TextUtils.equals("1", cr8Required)) {
                new EmptyFieldHighlighter().bind(cr8Edit, 0);
                if (TextUtils.isEmpty(cr8Edit.getText().toString())) {
                    cr8Edit.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
            }
            if (TextUtils.equals("1", cr9Required)) {
                new EmptyFieldHighlighter().bind(cr9Edit, 0);
                if (TextUtils.isEmpty(cr9Edit.getText().toString())) {
                    cr9Edit.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
            }
            // Custom dates are checked by their shown text.
            if (TextUtils.equals("1", cr10Required) && TextUtils.isEmpty(cr10Text.getText().toString())) {
                cr10Text.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (TextUtils.equals("1", cr11Required) && TextUtils.isEmpty(cr11Text.getText().toString())) {
                cr11Text.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (TextUtils.equals("1", cr12Required) && TextUtils.isEmpty(cr12Text.getText().toString())) {
                cr12Text.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (TextUtils.equals("1", txtop7Required) && TextUtils.isEmpty(txtop7Value)) {
                txtop7Text.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (TextUtils.equals("1", txtop8Required) && TextUtils.isEmpty(txtop8Value)) {
                txtop8Text.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (TextUtils.equals("1", txtop9Required) && TextUtils.isEmpty(txtop9Value)) {
                txtop9Text.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (!valid) {
                return;
            }
            submitDetail(action, "", true);
        } catch (Exception e) {
        }
    }

    /**
     * Loads a fetched entry into the shared fields and rebuilds the screen. editable starts from
     * status, then setupStatusButtons or the team calendar may change it, which is why
     * updateEditableState runs after them. Attachments open in mode "0" when editable and "2" when
     * read-only, and the overtime and settlement rows follow the entry's own flags.
     */
    private void showDetail(List<TimeSheetDetail> list) {
        if (list != null && list.size() != 0) {
            detail = list.get(0);
            status = "" + detail.getStatus();
            date = detail.getDate();
            beginTime = detail.getBtime();
            endTime = detail.getEtime();
            isOt = detail.getIsot();
            workTime = detail.getWorktime();
            settlementFlag = detail.getIssettlement();
            showFlow = detail.getShowflow();
            uuid = detail.getUuid();
            docId = detail.getDocid();
            isScan = detail.getIsscan();
            isNextDay = detail.getIsnextday();
            showSettlement = detail.getIsshowsettl();
            if (TextUtils.equals("1", status)) {
                editable = false;
            } else {
                editable = true;
            }
            fillDetailFields();
            if (!optField.equals("-1")) {
                fillLookupValues(detail.getLpDatas());
            }
            // The clock rows are built from the entry's own fields instead of a separate request.
            TSClockinfoModel model = new TSClockinfoModel();
            model.setShowpunchcard(detail.getShowpunchcard());
            model.setClockin(detail.getClockin());
            model.setClockout(detail.getClockout());
            model.setClocktime(detail.getClocktime());
            model.setIstscheckat(detail.getIstscheckat());
            showClockInfo(model);
            if (teamCalendar) {
                bottomButtonLayout.removeAllViews();
                bottomButtonLayout.setVisibility(View.GONE);
                editable = false;
            } else {
                setupStatusButtons();
            }
            updateEditableState();
            if (TextUtils.equals("1", editMode)) {
                if (!editable && !optField.equals("-1")) {
                    setCustomFieldsEnabled(false);
                }
            } else if (!optField.equals("-1") && !editable) {
                setCustomFieldsEnabled(false);
            }
            if (editable) {
                attachLayout.setAttachList("0", detail.getAttach());
            } else {
                attachLayout.setAttachList("2", detail.getAttach());
            }
            if (TextUtils.equals("1", detail.getShowot())) {
                isotLayout.setVisibility(View.VISIBLE);
            } else {
                isotLayout.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", detail.getIsshowsettl())) {
                settlementLayout.setVisibility(View.VISIBLE);
            } else {
                settlementLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts this screen for an entry. The team calendar and message flags are not set here, so
     * both default to false.
     */
    public static void start(Context context, TimeSheetDetail detail, String docId, String reqId, String date, String status,
            String uuid, String createType, boolean formProject) {
        Intent intent = new Intent(context, TimeSheetItemDetailActivity.class);
        intent.putExtra("data", detail);
        intent.putExtra("docid", docId);
        intent.putExtra("reqid", reqId);
        intent.putExtra("date", date);
        intent.putExtra("status", status);
        intent.putExtra("uuid", uuid);
        intent.putExtra("formproj", formProject);
        intent.putExtra("createtype", createType);
        context.startActivity(intent);
    }

    /**
     * Opens the finder for the given sign with the current selection and project; the current date
     * is sent under the "company" key.
     */
    private void openFinder(String sign, String select, int requestCode) {
        Intent intent = new Intent(this, FinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("select", select);
        intent.putExtra("projid", projectId);
        intent.putExtra("company", date);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps date only when it is one of the allowed dates. For example, with two allowed dates and
     * date matching neither, date becomes the period begin and the text is cleared; with no
     * allowed dates, date itself is cleared. A cleared text fails the required date check on
     * submit.
     */
    private void applyPeriod(String bdate, String edate, List<TimeSheetPeriodModel> list) {
        if (list != null && list.size() != 0) {
            boolean notFound = true;
            for (TimeSheetPeriodModel model : list) {
                if (TextUtils.equals(date, model.getDate())) {
                    notFound = false;
                    break;
                }
            }
            if (notFound) {
                date = bdate;
                dateText.setText("");
            }
            return;
        }
        date = "";
        dateText.setText("");
    }

    /**
     * Pads to two digits, so 7 becomes "07".
     */
    private String formatTwoDigits(int value) {
        return String.format("%02d", Integer.valueOf(value));
    }

    /**
     * Lists the configured options of one mark that have a non-empty value and opens the option
     * picker with the current value preselected. Types 1 to 3 use result codes 210 to 212; any
     * other type opens nothing.
     */
    private void openCustomResPicker(String mark, int type) {
        ArrayList<Lookup> list = new ArrayList<>();
        for (int i = 0; i < lookups.size(); i++) {
            Lookup lookup = lookups.get(i);
            String value = lookup.getValue();
            if (lookup.getMark().equals(mark) && !TextUtils.isEmpty(value)) {
                list.add(lookup);
            }
        }
        Intent intent = new Intent(this, SelectCustomResActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", list);
        if (type == 1) {
            bundle.putString("lookvalue", txtop1Value);
            intent.putExtras(bundle);
            startActivityForResult(intent, 210);
        } else if (type == 2) {
            bundle.putString("lookvalue", txtop2Value);
            intent.putExtras(bundle);
            startActivityForResult(intent, 211);
        } else if (type == 3) {
            bundle.putString("lookvalue", txtop3Value);
            intent.putExtras(bundle);
            startActivityForResult(intent, 212);
        }
    }

    /**
     * Shows or hides the three clock rows. A null model hides them. With new attendance on,
     * istscheckat "0" hides them; otherwise the punch card flag must also not be "0". Times such
     * as "0832" show as "08:32", and a missing or short time shows the not-clocked text.
     */
    private void showClockInfo(TSClockinfoModel model) {
        if (model == null) {
            clockTimeLayout.setVisibility(View.GONE);
            clockInLayout.setVisibility(View.GONE);
            clockOutLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals("1", newAttendance)) {
            if (TextUtils.equals("0", model.getIstscheckat())) {
                clockTimeLayout.setVisibility(View.GONE);
                clockInLayout.setVisibility(View.GONE);
                clockOutLayout.setVisibility(View.GONE);
            } else {
                clockTimeLayout.setVisibility(View.VISIBLE);
                clockInLayout.setVisibility(View.VISIBLE);
                clockOutLayout.setVisibility(View.VISIBLE);
                try {
                    clockInText.setText(model.getClockin().substring(0, 2) + ":" + model.getClockin().substring(2, 4));
                } catch (Exception e) {
                    clockInText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unClock));
                }
                try {
                    // isnextday "1" puts the next-day label before the clock out time.
                    if (TextUtils.equals("1", model.getIsnextday())) {
                        String nextDay = ResourceCache.getInstance(this).getLocalizedString(R.string.TC_NextDay) + " ";
                        clockOutText.setText(nextDay + model.getClockout().substring(0, 2) + ":"
                                + model.getClockout().substring(2, 4));
                    } else {
                        clockOutText.setText(model.getClockout().substring(0, 2) + ":" + model.getClockout().substring(2, 4));
                    }
                } catch (Exception e) {
                    clockOutText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unClock));
                }
                clockTimeText.setText(model.getClocktime());
            }
        } else if (!"0".equals(model.getShowpunchcard()) && !TextUtils.equals("0", model.getIstscheckat())) {
            clockTimeLayout.setVisibility(View.VISIBLE);
            clockInLayout.setVisibility(View.VISIBLE);
            clockOutLayout.setVisibility(View.VISIBLE);
            try {
                clockInText.setText(model.getClockin().substring(0, 2) + ":" + model.getClockin().substring(2, 4));
            } catch (Exception e) {
                clockInText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unClock));
            }
            try {
                clockOutText.setText(model.getClockout().substring(0, 2) + ":" + model.getClockout().substring(2, 4));
            } catch (Exception e) {
                clockOutText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unClock));
            }
            clockTimeText.setText(model.getClocktime());
        } else {
            clockTimeLayout.setVisibility(View.GONE);
            clockInLayout.setVisibility(View.GONE);
            clockOutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Enables or disables every custom field view; callers make sure they are bound first.
     */
    private void setCustomFieldsEnabled(boolean enabled) {
        customLayout1.setEnabled(enabled);
        customLayout2.setEnabled(enabled);
        customLayout3.setEnabled(enabled);
        customLayout10.setEnabled(enabled);
        customLayout11.setEnabled(enabled);
        customLayout12.setEnabled(enabled);
        cr4Edit.setEnabled(enabled);
        cr5Edit.setEnabled(enabled);
        cr6Edit.setEnabled(enabled);
        cr7Edit.setEnabled(enabled);
        cr8Edit.setEnabled(enabled);
        cr9Edit.setEnabled(enabled);
        txtop7Layout.setEnabled(enabled);
        txtop8Layout.setEnabled(enabled);
        txtop9Layout.setEnabled(enabled);
    }

    /**
     * Matches each saved value to the configured field with the same mark. For txtop1 to txtop3
     * the saved key is always kept, but text appears only when it equals an option's key: saved
     * key "B" with options "A" and "B" shows B's value. Text and amount fields show the saved
     * value, and dates are formatted or left blank.
     */
    private void fillLookupValues(List<Lookup> list) {
        if (lookups == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Lookup saved = list.get(i);
            for (int j = 0; j < lookups.size(); j++) {
                Lookup config = lookups.get(j);
                config.getValue();
                config.getSecurity();
                if (config.getMark().equals("txtop1") && saved.getMark().equals("txtop1")) {
                    cr1Label.setText(config.getName());
                    txtop1Key = saved.getKey();
                    // With several configured options per mark, the key is stored once per option
                    // and the text is set only by the matching option.
                    if (saved.getKey().equals(config.getKey())) {
                        txtop1Value = config.getValue();
                        cr1Text.setText(txtop1Value);
                    }
                }
                if (config.getMark().equals("txtop2") && saved.getMark().equals("txtop2")) {
                    cr2Label.setText(config.getName());
                    txtop2Key = saved.getKey();
                    if (saved.getKey().equals(config.getKey())) {
                        txtop2Value = config.getValue();
                        cr2Text.setText(txtop2Value);
                    }
                }
                if (config.getMark().equals("txtop3") && saved.getMark().equals("txtop3")) {
                    cr3Label.setText(config.getName());
                    txtop3Key = saved.getKey();
                    if (saved.getKey().equals(config.getKey())) {
                        txtop3Value = config.getValue();
                        cr3Text.setText(txtop3Value);
                    }
                }
                if (config.getMark().equals("txtop4") && saved.getMark().equals("txtop4")) {
                    txtop4Lookup = new Lookup("txtop4", config.getName(), config.getSecurity(), null,
                            saved.getValue(), config.getClassify(), "");
                    cr4Label.setText(txtop4Lookup.getName());
                    cr4Edit.setText(txtop4Lookup.getValue());
                }
                if (config.getMark().equals("txtop5") && saved.getMark().equals("txtop5")) {
                    txtop5Lookup = new Lookup("txtop5", config.getName(), config.getSecurity(), null,
                            saved.getValue(), config.getClassify(), "");
                    cr5Label.setText(txtop5Lookup.getName());
                    cr5Edit.setText(txtop5Lookup.getValue());
                }
                if (config.getMark().equals("txtop6") && saved.getMark().equals("txtop6")) {
                    txtop6Lookup = new Lookup("txtop6", config.getName(), config.getSecurity(), null,
                            saved.getValue(), config.getClassify(), "");
                    cr6Label.setText(txtop6Lookup.getName());
                    cr6Edit.setText(txtop6Lookup.getValue());
                }
                if (config.getMark().equals("txtop7") && saved.getMark().equals("txtop7")) {
                    txtop7Value = saved.getValue();
                    txtop7Label.setText(config.getName());
                }
                // The desc items give the text shown next to txtop7 to txtop9, while the plain
                // items give the value that is posted.
                if (config.getMark().equals("txtop7") && saved.getMark().equals("txtop7desc")) {
                    txtop7Text.setText(saved.getValue());
                }
                if (config.getMark().equals("txtop8") && saved.getMark().equals("txtop8")) {
                    txtop8Value = saved.getValue();
                    txtop8Label.setText(config.getName());
                }
                if (config.getMark().equals("txtop8") && saved.getMark().equals("txtop8desc")) {
                    txtop8Text.setText(saved.getValue());
                }
                if (config.getMark().equals("txtop9") && saved.getMark().equals("txtop9")) {
                    txtop9Value = saved.getValue();
                    txtop9Label.setText(config.getName());
                }
                if (config.getMark().equals("txtop9") && saved.getMark().equals("txtop9desc")) {
                    txtop9Text.setText(saved.getValue());
                }
                if (config.getMark().equals("amttop4") && saved.getMark().equals("amttop4")) {
                    new Lookup("amttop4", config.getName(), config.getSecurity(), null, saved.getValue(),
                            config.getClassify(), "");
                    cr7Label.setText(config.getName());
                    cr7Edit.setText(CommonUtils.formatAmount(this, saved.getValue()));
                }
                if (config.getMark().equals("amttop5") && saved.getMark().equals("amttop5")) {
                    new Lookup("amttop5", config.getName(), config.getSecurity(), null, saved.getValue(),
                            config.getClassify(), "");
                    cr8Label.setText(config.getName());
                    cr8Edit.setText(CommonUtils.formatAmount(this, saved.getValue()));
                }
                if (config.getMark().equals("amttop6") && saved.getMark().equals("amttop6")) {
                    new Lookup("amttop6", config.getName(), config.getSecurity(), null, saved.getValue(),
                            config.getClassify(), "");
                    cr9Label.setText(config.getName());
                    cr9Edit.setText(CommonUtils.formatAmount(this, saved.getValue()));
                }
                if (config.getMark().equals("dateop4") && saved.getMark().equals("dateop4")) {
                    dateop4Lookup = new Lookup("dateop4", config.getName(), config.getSecurity(), null,
                            saved.getValue(), config.getClassify(), "");
                    cr10Label.setText(dateop4Lookup.getName());
                    if (!TextUtils.isEmpty(dateop4Lookup.getValue())) {
                        cr10Date = saved.getValue();
                        cr10Text.setText(DateUtil.formatDate(this, dateop4Lookup.getValue(), dateFormat));
                    } else {
                        cr10Text.setText("");
                    }
                }
                if (config.getMark().equals("dateop5") && saved.getMark().equals("dateop5")) {
                    dateop5Lookup = new Lookup("dateop5", config.getName(), config.getSecurity(), null,
                            saved.getValue(), config.getClassify(), "");
                    cr11Label.setText(dateop5Lookup.getName());
                    if (!TextUtils.isEmpty(dateop5Lookup.getValue())) {
                        cr11Date = saved.getValue();
                        cr11Text.setText(DateUtil.formatDate(this, dateop5Lookup.getValue(), dateFormat));
                    } else {
                        cr11Text.setText("");
                    }
                }
                if (config.getMark().equals("dateop6") && saved.getMark().equals("dateop6")) {
                    dateop6Lookup = new Lookup("dateop6", config.getName(), config.getSecurity(), null,
                            saved.getValue(), config.getClassify(), "");
                    cr12Label.setText(dateop6Lookup.getName());
                    if (!TextUtils.isEmpty(dateop6Lookup.getValue())) {
                        cr12Date = saved.getValue();
                        cr12Text.setText(DateUtil.formatDate(this, dateop6Lookup.getValue(), dateFormat));
                    } else {
                        cr12Text.setText("");
                    }
                }
            }
        }
        cr1Text.getText().toString();
        cr2Text.getText().toString();
        cr3Text.getText().toString();
        cr4Edit.getText().toString();
        cr5Edit.getText().toString();
        cr6Edit.getText().toString();
        cr7Edit.getText().toString();
        cr8Edit.getText().toString();
        cr9Edit.getText().toString();
        cr10Text.getText().toString();
        cr11Text.getText().toString();
        cr12Text.getText().toString();
    }

    /**
     * Posts one action. 2 deletes the entry through a JSON array of request ids, 4 unsubmits, 28
     * saves, and 1 submits (scanned entries use their own endpoint). Any other action posts only
     * the session values to an empty path. For 1 and 28, a visible but empty task, an empty date
     * or empty required notes get a red outline and nothing is sent.
     */
    public void submitDetail(int action, String nextApprover, boolean showLoading) {
        this.nextApprover = nextApprover;
        ArrayList<File> files = new ArrayList<>();
        LinkedHashMap params = new LinkedHashMap<>();
        Map<String, String> session = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp);
        params.put("token", session.get("token"));
        params.put("docemp", session.get("docemp"));
        boolean valid = true;
        String url;
        // The request id is wrapped in a JSON array, so a single entry is sent as a one-element
        // list.
        if (action == 2) {
            JSONArray reqIds = new JSONArray();
            reqIds.put(reqId);
            params.put("reqids", reqIds.toString());
            url = "/app/ts/delete";
        } else if (action == 4) {
            params.put("reqid", reqId);
            params.put("uuid", uuid != null ? uuid : "");
            url = "/app/ts/detailunsubmit";
        } else if (action != 28 && action != 1) {
            url = "";
        } else {
            if (action == 28) {
                params.put("uuid", uuid == null ? "" : uuid);
                url = "/app/ts/detailsave";
            } else {
                if (TextUtils.equals("scan", createType)) {
                    params.put("isnextday", isNextDay == null ? "0" : isNextDay);
                    url = "/app/ts/scdetailsubmit";
                } else {
                    url = "/app/ts/detailsavesubmit";
                }
                params.put("validbudget", validBudget);
                params.put("nextapp", nextApprover);
                params.put("uuid", uuid == null ? "" : uuid);
            }
            if (TextUtils.isEmpty(wbsId) && wbsDescLayout.getVisibility() == View.VISIBLE) {
                wbsDescText.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (TextUtils.isEmpty(dateText.getText().toString())) {
                dateText.setBackgroundResource(R.drawable.read_stroke);
                valid = false;
            }
            if (!TextUtils.isEmpty(notesRequired) && notesEnabled && "1".equals(notesRequired)) {
                new EmptyFieldHighlighter().bind(notesEdit, R.color.white);
                if (TextUtils.isEmpty(notesEdit.getText().toString().trim())) {
                    notesEdit.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
            }
            if (!valid) {
                return;
            }
            params.put("reqid", reqId == null ? "" : reqId);
            params.put("date", date);
            params.put("proj", projectId);
            // With no task picked, the project id is posted as the task and stays in wbsId
            // afterwards.
            if (TextUtils.isEmpty(wbsId)) {
                wbsId = projectId;
            }
            // A time is posted only when both its text and its stored value exist; otherwise the
            // stored default is used.
            String etime = TextUtils.isEmpty(endTimeText.getText().toString()) || TextUtils.isEmpty(endTime) ? defaultETime : endTime;
            String btime = TextUtils.isEmpty(beginTimeText.getText().toString()) || TextUtils.isEmpty(beginTime) ? defaultBTime : beginTime;
            params.put("wbs", wbsId);
            params.put("btime", btime);
            params.put("etime", etime);
            params.put("worktime", workTime == null ? "0" : workTime);
            params.put("notes", notesEdit.getText().toString());
            params.put("docid", docId);
            params.put("isot", isOt);
            params.put("issettlement", settlementFlag == null ? "0" : settlementFlag);
            // Custom fields are posted only when enabled, so hidden or unconfigured fields are
            // left out of the request.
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
                params.put("txtop4", cr4Edit.getText().toString().trim());
            }
            if (txtop5Enabled) {
                params.put("txtop5", cr5Edit.getText().toString().trim());
            }
            if (txtop6Enabled) {
                params.put("txtop6", cr6Edit.getText().toString().trim());
            }
            if (amttop4Enabled) {
                params.put("amttop4", CommonUtils.removeCommas(cr7Edit.getText().toString().trim()));
            }
            if (amttop5Enabled) {
                params.put("amttop5", CommonUtils.removeCommas(cr8Edit.getText().toString().trim()));
            }
            if (amttop6Enabled) {
                params.put("amttop6", CommonUtils.removeCommas(cr9Edit.getText().toString().trim()));
            }
            if (dateop4Enabled) {
                params.put("dateop4", cr10Date);
            }
            if (dateop5Enabled) {
                params.put("dateop5", cr11Date);
            }
            if (dateop6Enabled) {
                params.put("dateop6", cr12Date);
            }
            if (txtop7Enabled) {
                params.put("txtop7", txtop7Value == null ? "" : txtop7Value);
            }
            if (txtop8Enabled) {
                params.put("txtop8", txtop8Value == null ? "" : txtop8Value);
            }
            if (txtop9Enabled) {
                params.put("txtop9", txtop9Value != null ? txtop9Value : "");
            }
            // New attachment files are uploaded under "photo", and ids of removed attachments go
            // in "photoid" as a JSON array.
            files = attachLayout.getAddAttachList();
            List<String> deleteAttachList = attachLayout.getDeleteAttachList();
            JSONArray photoIds = new JSONArray();
            if (deleteAttachList != null && deleteAttachList.size() > 0) {
                for (int i = 0; i < deleteAttachList.size(); i++) {
                    photoIds.put(deleteAttachList.get(i));
                }
            }
            params.put("photoid", photoIds.toString());
            params.put("nextapp", nextApprover);
            params.put("wxfile", MoreAttachLayout.getWXFile());
            params.put("approvedoc", "0");
        }
        // Sends the parameters and files as one upload and parses the reply as a DataModel of
        // LoanDocListModel; the outcome reaches this screen through the ResponseCallback methods.
        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean bean = RequestBean.create();
        bean.setParams(params);
        bean.setTag("POST_SUCCESS");
        sender.uploadFiles(url, bean, this, new TypeToken<DataModel<LoanDocListModel>>() {}.getType(), "photo", files);
    }

    // security "2" and "4" mark the field as required and return "1"
    private String setupOptionalLayout(String security, LinearLayout layout, TextView label) {
        // Loads the star image with its natural size, which setCompoundDrawables needs before it
        // can draw it.
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Security "1" and "3" enable the row without a star; any code other than "1" to "4"
        // disables it, greys the label and returns "0".
        if (security.equals("1")) {
            layout.setEnabled(true);
        } else if (security.equals("2")) {
            layout.setEnabled(true);
            label.setCompoundDrawables(drawable, null, null, null);
            return "1";
        } else if (security.equals("3")) {
            layout.setEnabled(true);
        } else if (security.equals("4")) {
            layout.setEnabled(true);
            label.setCompoundDrawables(drawable, null, null, null);
            return "1";
        } else {
            layout.setEnabled(false);
            label.setTextColor(getResources().getColor(R.color.greay));
        }
        return "0";
    }

    /**
     * Same security rules as setupOptionalLayout, applied to a plain text field.
     */
    private String setupOptionalEdit(String security, EditText edit, TextView label) {
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (security.equals("1")) {
            edit.setEnabled(true);
        } else if (security.equals("2")) {
            edit.setEnabled(true);
            label.setCompoundDrawables(drawable, null, null, null);
            return "1";
        } else if (security.equals("3")) {
            edit.setEnabled(true);
        } else if (security.equals("4")) {
            edit.setEnabled(true);
            label.setCompoundDrawables(drawable, null, null, null);
            return "1";
        } else {
            edit.setEnabled(false);
            label.setTextColor(getResources().getColor(R.color.greay));
        }
        return "0";
    }

    /**
     * Same security rules applied to an amount field.
     */
    private String setupOptionalAmountEdit(String security, QianFenWeiEditText edit, TextView label) {
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (security.equals("1")) {
            edit.setEnabled(true);
        } else if (security.equals("2")) {
            edit.setEnabled(true);
            label.setCompoundDrawables(drawable, null, null, null);
            return "1";
        } else if (security.equals("3")) {
            edit.setEnabled(true);
        } else if (security.equals("4")) {
            edit.setEnabled(true);
            label.setCompoundDrawables(drawable, null, null, null);
            return "1";
        } else {
            edit.setEnabled(false);
            label.setTextColor(getResources().getColor(R.color.greay));
        }
        return "0";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        workTimeEdit.setSelectAllOnFocus(true);
        return false;
    }

    @Override
    protected void Destroy() {
    }

    /**
     * Layout used for the whole screen, including the optional custom field rows.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.timesheet_create_layout;
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {
    }

    /**
     * Returns false, so none of the base class receiver hooks used here are registered.
     */
    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }
}
