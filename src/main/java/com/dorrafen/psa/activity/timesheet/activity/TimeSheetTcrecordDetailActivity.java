/*
 * Shows a bottom-sheet style screen for reviewing and sending one timesheet detail built from a
 * clock record, with the record, attendance rules and a first-entry flag handed in through
 * start(). onCreate reads those extras and then bindViews runs the setup chain: loadSettings,
 * findOptionalViews, loadOptionalLookups, applyLabels and refreshDetailFields, each relying on
 * fields set by the ones before it. The user picks a project, a task, lookup options, dates and
 * attachments in child screens, and onActivityResult writes each choice back by request code. The
 * OK button runs validateAndSubmit, which marks every missing required field and otherwise has
 * submitRecord upload the parameters and files. Server replies arrive in onFailure2 and onResult,
 * which may open the approver picker (whose result re-enters validateAndSubmit), resubmit with the
 * budget flag cleared, or broadcast a refresh and close.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.activity.tc.model.AttendanceRulesModel;
import com.dorrafen.psa.activity.timesheet.model.TaskPrefs;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCustomResActivity;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Serves as its own calendar listener (onDateSelected), request callback (onFailure2, onResult)
 * and click listener for the project and task texts, both switches and the optional picker rows.
 */
public class TimeSheetTcrecordDetailActivity extends Activity implements CalendarDialog.SelectionListener, ResponseCallback, View.OnClickListener {
    /**
     * 取消按钮
     */
    private TextView cancelButton;
    /**
     * 确定按钮
     */
    private TextView okButton;
    /**
     * 标题
     */
    private TextView nameLabel;
    /**
     * 项目名称标签
     */
    private TextView projectLabel;
    /**
     * 项目内容
     */
    private TextView projectText;
    /**
     * 任务布局
     */
    private LinearLayout wbsLayout;
    /**
     * 任务名称
     */
    private TextView wbsLabel;
    /**
     * 任务内容
     */
    private TextView wbsText;
    /**
     * 开始时间
     */
    private TextView beginTimeLabel;
    /**
     * 开始的时间内容
     */
    private TextView beginTimeText;
    /**
     * 结束时间
     */
    private TextView endTimeLabel;
    /**
     * 结束时间内容
     */
    private TextView endTimeText;
    /**
     * 工作时长
     */
    private TextView workTimeLabel;
    /**
     * 工作时长内容
     */
    private QianFenWeiEditText workTimeEdit;
    /**
     * 加班显示布局
     */
    private LinearLayout overtimeLayout;
    /**
     * 加班显示文字
     */
    private TextView overtimeLabel;
    /**
     * 加班内容
     */
    private ImageView overtimeSwitch;
    /**
     * 是否结算
     */
    private TextView settlementLabel;
    /**
     * 是否结算内容
     */
    private ImageView settlementSwitch;

    /**
     * Row around the settlement switch; loadSettings shows it only when the session value
     * isShowSettlement is exactly "1", and otherwise hides it, though submitRecord still sends
     * settlementFlag.
     */
    private LinearLayout settlementLayout;
    /**
     * 备注内容
     */
    private EditText notesEdit;
    /**
     * 照片
     */
    private MoreAttachLayoutUtils attachUtils;

    /**
     * 备注图标
     */
    private ImageView notesIcon;

    /**
     * 以下为自定义显示
     */
    // 上下班自定义属性
    private LinearLayout clockTimeLayout;
    /**
     * The attendance-time, clock-in and clock-out rows get localized labels in applyLabels, but
     * bindViews hides all three rows and nothing here fills their value views.
     */
    private TextView clockTimeLabel;
    private TextView clockTimeText;
    // 上班
    private LinearLayout clockInLayout;
    private TextView clockInLabel;
    private TextView clockInText;
    // 下班
    private LinearLayout clockOutLayout;
    private TextView clockOutLabel;
    private TextView clockOutText;

    /**
     * Divider above the optional fields; loadOptionalLookups shows it when at least one of the
     * fifteen preference flags is "1", judged before bindLookupFields hides rows by security.
     */
    private View customerDivider;
    /**
     * Optional rows, found only by findOptionalViews when optfld is not "-1". Preference keys map
     * to rows as follows: txtop1..3 to customLayout1..3, txtop4..6 to clockOutLayout4,
     * clockInLayout5 and wbsLayout6, amttop4..6 to amountLayout7..9, dateop4..6 to
     * dateLayout10..12, and txtop7..9 to lookupLayout7..9.
     */
    private LinearLayout customLayout1;
    private LinearLayout customLayout2;
    private LinearLayout customLayout3;
    private LinearLayout clockOutLayout4;
    private LinearLayout clockInLayout5;
    private LinearLayout wbsLayout6;
    private LinearLayout amountLayout7;
    private LinearLayout amountLayout8;
    private LinearLayout amountLayout9;
    private LinearLayout dateLayout10;
    private LinearLayout dateLayout11;
    private LinearLayout dateLayout12;
    private LinearLayout lookupLayout7;
    private LinearLayout lookupLayout8;
    private LinearLayout lookupLayout9;
    /**
     * customValue1..3 show the picked option value, dateValue10..12 show the formatted date, and
     * the edits below hold typed text or amounts that submitRecord reads straight from the views.
     */
    private TextView customValue1;
    private TextView customValue2;
    private TextView customValue3;
    private TextView dateValue10;
    private TextView dateValue11;
    private TextView dateValue12;
    private EditText customEdit4;
    private EditText customEdit5;
    private EditText customEdit6;
    private QianFenWeiEditText amountEdit7;
    private QianFenWeiEditText amountEdit8;
    private QianFenWeiEditText amountEdit9;
    /**
     * lookupValue7..9 receive the field's name in bindLookupFields and act as the label passed to
     * applyLookupState, while lookupLabel7..9 show the value picked in FinderTxtActivity and carry
     * the required-field frame.
     */
    private TextView lookupValue7;
    private TextView lookupValue8;
    private TextView lookupValue9;

    /**
     * Labels for optional rows 1..12; bindLookupFields sets their text from the lookup names, and
     * applyLookupState adds the star drawable or greys them.
     */
    private TextView tcrLabel1;
    private TextView tcrLabel2;
    private TextView tcrLabel3;
    private TextView tcrLabel4;
    private TextView tcrLabel5;
    private TextView tcrLabel6;
    private TextView tcrLabel7;
    private TextView tcrLabel8;
    private TextView tcrLabel9;
    private TextView tcrLabel10;
    private TextView tcrLabel11;
    private TextView tcrLabel12;
    private TextView lookupLabel7;
    private TextView lookupLabel8;
    private TextView lookupLabel9;

    /**
     * Lookup entries read from TsLookupDao by loadOptionalLookups. The list stays null when that
     * method returns early on optfld "-1" or an empty preference map; bindLookupFields and
     * openLookupPicker both walk it.
     */
    private List<Lookup> lookups = null;

    /**
     * Display values of the chosen txtop1 and txtop2 options; openLookupPicker passes them to the
     * picker as "lookvalue" so it can show the current choice.
     */
    private String op1Value;
    private String op2Value;
    /**
     * Per-mark option lists, rebuilt from scratch on each bindLookupFields call.
     */
    private List<Lookup> op1Lookups;
    private List<Lookup> op2Lookups;
    private List<Lookup> op3Lookups;

    /**
     * op3Value is the display value for txtop3; date12Value is the raw date behind the dateop6
     * row, which onClick fills with today's yyyy-MM-dd date when it is empty before opening the
     * calendar.
     */
    private String op3Value = "";
    private String date12Value = null;

    /**
     * Keys of the selected txtop1..3 options, sent when the field is enabled. An empty key means
     * nothing is picked, which validateAndSubmit rejects for a required field.
     */
    private String op1Key = "";
    private String op2Key = "";
    private String op3Key = "";
    /**
     * Raw dates behind the dateop4 and dateop5 rows, kept apart from the formatted text so that
     * submitRecord sends the unformatted value. bindLookupFields sets them to the current date,
     * and onDateSelected replaces them.
     */
    private String date10;
    private String date11;
    /**
     * The optfld session value; "-1" makes findOptionalViews and loadOptionalLookups return early,
     * so no optional view is looked up, shown or submitted.
     */
    private String optionalFieldFlag;

    /**
     * Each pair tracks one optional field. The security string is "1" only when applyLookupState
     * marked the field required, and validateAndSubmit tests only for "1", so the "0" and "10"
     * defaults both mean not required. The boolean decides whether submitRecord sends the field:
     * loadOptionalLookups sets it true when the preference key is "1", and bindLookupFields sets
     * it false again when the entry's security is empty or "0".
     */
    private String cr1Security = "0";
    private boolean cr1Enabled;
    private String cr2Security = "0";
    private boolean cr2Enabled;
    private String cr3Security = "10";
    private boolean cr3Enabled;
    private String cr4Security = "10";
    private boolean cr4Enabled;
    private String cr5Security = "10";
    private boolean cr5Enabled;
    private String cr6Security = "10";
    private boolean cr6Enabled;
    private String amt4Security = "10";
    private boolean amt4Enabled;
    private String amt5Security = "10";
    private boolean amt5Enabled;
    private String amt6Security = "10";
    private boolean amt6Enabled;
    private String date4Security = "10";
    private boolean date4Enabled;
    private String date5Security = "10";
    private boolean date5Enabled;
    private String date6Security = "10";
    private boolean date6Enabled;
    private String op7Security = "10";
    private boolean op7Enabled;
    private String op8Security = "10";
    private boolean op8Enabled;
    private String op9Security = "10";
    private boolean op9Enabled;

    /**
     * Saved values returned by FinderTxtActivity as the "savefiled" extra for txtop7..9.
     * submitRecord sends "" in place of null, and validateAndSubmit requires a value when the
     * matching security is "1".
     */
    private String op7Value;
    private String op8Value;
    private String op9Value;
    /**加班的标签**/
    private String overtimeFlag;
    /**结算的标签**/
    private String settlementFlag;
    /**
     * The record passed in as the "data" extra. It must be non-null, because readIntentExtras
     * reads its settlement flag at once. onActivityResult changes its project and task, and
     * submitRecord reads its date, project, task and times.
     */
    private TimeSheetDetail detailRecord;

    /**
     * Sent as validbudget. The OK button sets it to "1"; onResult sets it to "0" and resubmits
     * when the server answers with result code "8".
     */
    private String validBudget;

    /**
     * 审批人id
     */
    private String approverId;
    /**
     * The notesreq session value; "1" shows the notes icon and makes validateAndSubmit reject
     * notes that are empty after trimming.
     */
    private String notesRequired;
    /**
     * A value of "1" makes refreshDetailFields clip the times to the rules in rulesModel;
     * readIntentExtras stores "" when the extra is absent.
     */
    private String isFirst;
    /**
     * Attendance rules: standard start, standard close and noon-break times as four-digit HHmm
     * strings, plus the noon-break hours. Read only when isFirst is "1" and the record does not
     * end on the next day.
     */
    private AttendanceRulesModel rulesModel;

    /**
     * Request codes matched in onActivityResult. The other codes are literals: 10..12 for the
     * txtop1..3 pickers, 160 for attachments, 213 for the approver, and 214..216 for the txtop7..9
     * finders.
     */
    private int wbsRequestCodeValue = 102;
    private int projectRequestCodeValue = 104;

    /**
     * The isenabletask license flag. "0" hides the task row, drops the task requirement and makes
     * submitRecord send the project id as the task.
     */
    private String taskEnabledFlag;
    /**
     * The wfFlag user value, passed unchanged as the workflag argument to FinderTxtActivity.
     */
    private String taskFilter;

    /**
     * The dateformat value from the "config" preferences, "" when absent; used only by
     * DateUtil.formatDate for dates on screen.
     */
    private String dateFormat;
    /**
     * The isEnabledOc value. "1" picks the save endpoint and the Save label; any other value, null
     * included, picks the submit endpoint. After a tag "2" callback, "0" opens the approver picker
     * and any other value closes the screen.
     */
    private String saveMode;

    /**
     * Ids taken from the first ApproveInfo of a tag "2" callback and sent as uuid, reqid and docid
     * on the next submit; before that they are null, which is sent as "".
     */
    private String reqId;
    private String docId;
    private String docUuid;
    /**
     * Truncated millisecond time of the last accepted optional-row click, shared by all rows, so
     * two row clicks within one second open only one screen. The cast keeps only the low 32 bits,
     * but the difference of two close readings still comes out right because int subtraction wraps
     * the same way.
     */
    private int lastClickTime = 0;

    /**
     * onResult sets refreshPending on event type "1", and sendScanRefreshBroadcast sets
     * refreshSent. Cancel and back send the broadcast only while it is pending and not yet sent,
     * so those paths send nothing more once a broadcast has gone out.
     */
    private boolean refreshPending = false;
    private boolean refreshSent = false;

    /**
     * 更新保存对应的明细表内容
     */
    private void refreshDetailFields() {
        // Reads the working-time preferences. Only the stored noon-break start and end are used,
        // and a missing one becomes "", so calcOverlapHours never gets null.
        Map<String, String> lunchSettings = CookieTool.getValues(
                TimeSheetTcrecordDetailActivity.this,
                CookieTool.WorkTimeKeys.loginTime,
                CookieTool.WorkTimeKeys.bLunch, CookieTool.WorkTimeKeys.eLunch,
                CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime,
                CookieTool.WorkTimeKeys.workTime, CookieTool.WorkTimeKeys.isEnabledOc);

        String lunchStartTime = lunchSettings.get("blunch") == null ? "" : lunchSettings.get("blunch");
        String lunchEndTime = lunchSettings.get("elunch") == null ? "" : lunchSettings.get("elunch");

        Map<String, String> taskSettings = CookieTool.getValues(this, TaskPrefs.FILE, TaskPrefs.PROJECT, TaskPrefs.TASK, TaskPrefs.TASK_DESC);
        // The project last stored in the task preferences. When it differs from the record's
        // project, only the task text on screen is blanked; detailRecord keeps its wbs.
        String selectedProjectProj = taskSettings.get(TaskPrefs.PROJECT);

        projectText.setText(detailRecord.getProjdesc());
        if (!TextUtils.equals(selectedProjectProj, detailRecord.getProj())) {
            wbsText.setText("");
        }

        // loadSettings has set overtimeFlag to "0", so the switch starts off. For both switches,
        // only an exact "0" shows the off image.
        if (TextUtils.equals("0", overtimeFlag)) {
            overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        }

        if (TextUtils.equals("0", settlementFlag)) {
            settlementSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            settlementSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        }

        try {
            // btime and etime are HHmm strings, so "0830" becomes "08:30", and an end on the next
            // day gets the localized next-day prefix. Any exception here, such as from a null or
            // short time, is swallowed and the old text stays.
            beginTimeText.setText(detailRecord.getBtime().substring(0, 2) + ":" + detailRecord.getBtime().substring(2, 4));
            if (TextUtils.equals("1", detailRecord.getIsnextday())) {
                String nextDayPrefix = ResourceCache.getInstance(this).getLocalizedString(R.string.TC_NextDay) + " ";
                endTimeText.setText(nextDayPrefix + detailRecord.getEtime().substring(0, 2) + ":" + detailRecord.getEtime().substring(2, 4));
            } else {
                endTimeText.setText(detailRecord.getEtime().substring(0, 2) + ":" + detailRecord.getEtime().substring(2, 4));
            }
        } catch (Exception ignored1) {}

        String workHoursText = "";

        // For a shift ending after midnight, the start is tcdate with btime and the end is the day
        // after the record date with etime, for example 22:00 to 06:00 the next day.
        // getHoursBetween measures that span, and no clipping or lunch deduction applies.
        if (TextUtils.equals("1", detailRecord.getIsnextday())) {
            String startDateTime = detailRecord.getTcdate() + " " + detailRecord.getBtime().substring(0,2) + ":" + detailRecord.getBtime().substring(2,4);
            String endNextDayDateTime = DialogHelper.getInstance().nextDay(detailRecord.getDate())
                    + " " + detailRecord.getEtime().substring(0,2)  + ":" + detailRecord.getEtime().substring(2,4);
            String hoursBetween = CommonUtils.getHoursBetween(startDateTime, endNextDayDateTime);
            workHoursText = hoursBetween;
        } else {
            String startTimeStr = detailRecord.getBtime().substring(0, 2) + ":" + detailRecord.getBtime().substring(2, 4);
            String endTimeStr = detailRecord.getEtime().substring(0, 2) + ":" + detailRecord.getEtime().substring(2, 4);
            // For the first entry, both ends are clipped to the rule's standard day and noon break
            // before the span is measured.
            if (TextUtils.equals(isFirst, "1")) {
                String defaultStartTime = rulesModel.getStandardworkingtime().substring(0, 2) + ":" + rulesModel.getStandardworkingtime().substring(2, 4);
                String defaultEndTime = rulesModel.getStandardclosingtime().substring(0, 2) + ":" + rulesModel.getStandardclosingtime().substring(2, 4);
                String lunchBreakStart = rulesModel.getNoonbreakbtime().substring(0, 2) + ":" + rulesModel.getNoonbreakbtime().substring(2, 4);
                String lunchBreakEnd = rulesModel.getNoonbreaketime().substring(0, 2) + ":" + rulesModel.getNoonbreaketime().substring(2, 4);
                String lunchBreakHours = rulesModel.getNoonbreakhours();

                try {
                    // All six times parse onto the same base day, so comparing their getTime
                    // values orders them as times of day.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    Date startTimeDate = timeFormat.parse(startTimeStr);
                    Date endTimeDate = timeFormat.parse(endTimeStr);
                    Date defaultStartTimeDate = timeFormat.parse(defaultStartTime);
                    Date defaultEndTimeDate = timeFormat.parse(defaultEndTime);
                    Date lunchStartTimeDate = timeFormat.parse(lunchBreakStart);
                    Date lunchEndTimeDate = timeFormat.parse(lunchBreakEnd);

                    // 开始时间限定在标准工作时间内, 午休期间取午休结束时间
                    if (startTimeDate.getTime() < defaultStartTimeDate.getTime()) {
                        // Example with a 09:00 to 18:00 day and a 12:00 to 13:00 break: a start of
                        // 08:30 moves up to 09:00, 12:30 moves to 13:00, 10:00 and 14:00 stay, and
                        // 19:00 moves back to 18:00.
                        startTimeDate = defaultStartTimeDate;
                        startTimeStr = defaultStartTime;
                    } else if (defaultStartTimeDate.getTime() <= startTimeDate.getTime() && startTimeDate.getTime() < lunchStartTimeDate.getTime()) {
                        // no-op
                    } else if (lunchStartTimeDate.getTime() <= startTimeDate.getTime() && startTimeDate.getTime() <= lunchEndTimeDate.getTime()) {
                        startTimeDate = lunchEndTimeDate;
                        startTimeStr = lunchBreakEnd;
                    } else if (lunchEndTimeDate.getTime() < startTimeDate.getTime() && startTimeDate.getTime() <= defaultEndTimeDate.getTime()) {
                        // no-op
                    } else {
                        // A start after the standard close becomes the close itself; since the end
                        // is never later than the close, the span is then zero or the zero case
                        // below.
                        startTimeDate = defaultEndTimeDate;
                        startTimeStr = defaultEndTime;
                    }

                    // 结束时间限定在标准工作时间内, 午休期间取午休开始时间
                    if (endTimeDate.getTime() < defaultStartTimeDate.getTime()) {
                        // An end before the standard start becomes the standard start, which
                        // leaves no working time.
                        endTimeDate = defaultStartTimeDate;
                        endTimeStr = defaultStartTime;
                    } else if (defaultStartTimeDate.getTime() <= endTimeDate.getTime() && endTimeDate.getTime() < lunchStartTimeDate.getTime()) {
                        // no-op
                    } else if (lunchStartTimeDate.getTime() <= endTimeDate.getTime() && endTimeDate.getTime() <= lunchEndTimeDate.getTime()) {
                        // An end inside the break moves back to the break start, for example 12:40
                        // becomes 12:00.
                        endTimeDate = lunchStartTimeDate;
                        endTimeStr = lunchBreakStart;
                    } else if (lunchEndTimeDate.getTime() < endTimeDate.getTime() && endTimeDate.getTime() <= defaultEndTimeDate.getTime()) {
                        // no-op
                    } else {
                        endTimeDate = defaultEndTimeDate;
                        endTimeStr = defaultEndTime;
                    }

                    // When both ends fall in the break they cross over, for example 12:10 to 12:50
                    // becomes 13:00 to 12:00, and the result is "0" hours.
                    if (endTimeDate.getTime() < startTimeDate.getTime()) {
                        workHoursText = "0";
                    } else {
                        // Both ends use the record date, so only the clipped times decide the
                        // span.
                        String startDateTime = detailRecord.getDate() + " " + startTimeStr;
                        String endDateTime = detailRecord.getDate() + " " + endTimeStr;
                        String hoursBetween = CommonUtils.getHoursBetween(startDateTime, endDateTime);
                        workHoursText = hoursBetween;
                    }

                    // The noon-break hours are subtracted only when the clipped span starts before
                    // the break and ends after it. For example, 09:00 to 18:00 with 1 break hour
                    // gives 8.0, and float concatenation yields strings such as "8.0". If either
                    // number fails to parse, the unreduced value is kept.
                    if (lunchStartTimeDate.getTime() > startTimeDate.getTime() &&
                            endTimeDate.getTime() > lunchEndTimeDate.getTime()) {
                        try {
                            float total = Float.parseFloat(workHoursText);
                            workHoursText = total - Float.parseFloat(lunchBreakHours) + "";
                        } catch (Exception ignored2) {}
                    }

                } catch (Exception ignored3) {
                    // A time string that fails to parse sets the hours to "0".
                    workHoursText = "0";
                }
            } else {
                // Without the first-entry flag, DialogHelper.calcOverlapHours derives the hours
                // from the raw HHmm times and the stored break times.
                workHoursText = DialogHelper.getInstance().calcOverlapHours(
                        detailRecord.getBtime(),
                        detailRecord.getEtime(),
                        lunchStartTime,
                        lunchEndTime);
            }
        }
        // The figure is formatted before display. workTimeEdit was configured with "2" in
        // bindViews, and validateAndSubmit later parses this text as a float.
        String formattedWorkHours = DialogHelper.getInstance().formatAmount(workHoursText);
        workTimeEdit.setText(formattedWorkHours);

        // Notes and attachments are reset on each refresh; the attachment widget gets "0" and a
        // null list.
        notesEdit.setText("");

        attachUtils.setAttachList("0", (List) null);

        // The task row is hidden only for the exact value "0"; any other value leaves it as laid
        // out.
        if (TextUtils.equals("0", taskEnabledFlag)) {
            wbsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the stored lookup entries to the optional rows by testing each entry's mark against
     * fixed names; a mark matching none is skipped. For txtop1..3 every entry is an option: each
     * one rewrites the label, and the first with deftxt "1" becomes the preselected key and value.
     * Visibility and security are applied again for every matching entry, so the last entry of a
     * mark decides them. Empty or "0" security hides the row and stops it being sent; other values
     * go through applyLookupState, whose "1" or "0" result sets whether the field is required.
     */
    private void bindLookupFields() {
        // Fresh lists on every call, so calling again does not pile up options.
        op1Lookups = new ArrayList<>();
        op2Lookups = new ArrayList<>();
        op3Lookups = new ArrayList<>();

        // These flags make sure only the first default-marked option of each mark is taken.
        boolean firstTxtop1 = true;
        boolean firstTxtop2 = true;
        boolean firstTxtop3 = true;

        for (int i = 0; i < lookups.size(); i++) {
            Lookup lookup = lookups.get(i);
            String value = lookup.getValue();
            String security = lookup.getSecurity();
            String deftxt = lookup.getDeftxt();

            if (lookup.getMark().equals("txtop1")) {
                op1Lookups.add(lookup);
                tcrLabel1.setText(lookup.getName());
                if (TextUtils.equals("1", deftxt) && firstTxtop1) {
                    op1Key = lookup.getKey();
                    op1Value = lookup.getValue();
                    customValue1.setText(op1Value);
                    firstTxtop1 = false;
                }
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout1.setVisibility(View.VISIBLE);
                    cr1Security = applyLookupState(security, customLayout1, tcrLabel1);
                } else {
                    customLayout1.setVisibility(View.GONE);
                    cr1Enabled = false;
                }
            }

            if (lookup.getMark().equals("txtop2")) {
                op2Lookups.add(lookup);
                tcrLabel2.setText(lookup.getName());
                if (TextUtils.equals("1", deftxt) && firstTxtop2) {
                    op2Key = lookup.getKey();
                    op2Value = lookup.getValue();
                    customValue2.setText(op2Value);
                    firstTxtop2 = false;
                }
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout2.setVisibility(View.VISIBLE);
                    cr2Security = applyLookupState(security, customLayout2, tcrLabel2);
                } else {
                    customLayout2.setVisibility(View.GONE);
                    cr2Enabled = false;
                }
            }

            if (lookup.getMark().equals("txtop3")) {
                op3Lookups.add(lookup);
                tcrLabel3.setText(lookup.getName());
                if (TextUtils.equals("1", deftxt) && firstTxtop3) {
                    op3Key = lookup.getKey();
                    op3Value = lookup.getValue();
                    customValue3.setText(op3Value);
                    firstTxtop3 = false;
                }
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    customLayout3.setVisibility(View.VISIBLE);
                    cr3Security = applyLookupState(security, customLayout3, tcrLabel3);
                } else {
                    customLayout3.setVisibility(View.GONE);
                    cr3Enabled = false;
                }
            }

            if (lookup.getMark().equals("txtop4")) {
                Lookup lk = new Lookup("txtop4", lookup.getName(), lookup.getSecurity(),
                        null, null, lookup.getClassify(), "");
                tcrLabel4.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    clockOutLayout4.setVisibility(View.VISIBLE);
                    // For txtop4..6, the state is applied to the edit field itself, so a disabling
                    // security leaves the row visible but the text box uneditable.
                    cr4Security = applyLookupState(security, customEdit4, tcrLabel4);
                } else {
                    clockOutLayout4.setVisibility(View.GONE);
                    cr4Enabled = false;
                }
            }

            if (lookup.getMark().equals("txtop5")) {
                Lookup lk = new Lookup("txtop5", lookup.getName(), lookup.getSecurity(),
                        null, null, lookup.getClassify(), "");
                tcrLabel5.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    clockInLayout5.setVisibility(View.VISIBLE);
                    cr5Security = applyLookupState(security, customEdit5, tcrLabel5);
                } else {
                    clockInLayout5.setVisibility(View.GONE);
                    cr5Enabled = false;
                }
            }

            if (lookup.getMark().equals("txtop6")) {
                Lookup lk = new Lookup("txtop6", lookup.getName(), lookup.getSecurity(),
                        null, null, lookup.getClassify(), "");
                tcrLabel6.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    wbsLayout6.setVisibility(View.VISIBLE);
                    this.cr6Security = applyLookupState(security, customEdit6, tcrLabel6);
                } else {
                    wbsLayout6.setVisibility(View.GONE);
                    cr6Enabled = false;
                }
            }

            if (lookup.getMark().equals("txtop7")) {
                // The field name goes into lookupValue7, which acts as the label; the picked value
                // later lands in lookupLabel7.
                lookupValue7.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupLayout7.setVisibility(View.VISIBLE);
                    op7Security = applyLookupState(security, lookupLayout7, lookupValue7);
                } else {
                    lookupLayout7.setVisibility(View.GONE);
                    op7Enabled = false;
                }
            }

            if (lookup.getMark().equals("txtop8")) {
                lookupValue8.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupLayout8.setVisibility(View.VISIBLE);
                    op8Security = applyLookupState(security, lookupLayout8, lookupValue8);
                } else {
                    lookupLayout8.setVisibility(View.GONE);
                    op8Enabled = false;
                }
            }

            if (lookup.getMark().equals("txtop9")) {
                lookupValue9.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupLayout9.setVisibility(View.VISIBLE);
                    op9Security = applyLookupState(security, lookupLayout9, lookupValue9);
                } else {
                    lookupLayout9.setVisibility(View.GONE);
                    op9Enabled = false;
                }
            }

            if (lookup.getMark().equals("amttop4")) {
                Lookup lk = new Lookup("amttop4", lookup.getName(), lookup.getSecurity(),
                        null, null, lookup.getClassify(), "");
                tcrLabel7.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    amountLayout7.setVisibility(View.VISIBLE);
                    // Amount fields use the QianFenWeiEditText overload of applyLookupState, which
                    // enables or disables the amount edit itself.
                    amt4Security = applyLookupState(security, amountEdit7, tcrLabel7);
                } else {
                    amountLayout7.setVisibility(View.GONE);
                    amt4Enabled = false;
                }
            }

            if (lookup.getMark().equals("amttop5")) {
                Lookup lk = new Lookup("amttop5", lookup.getName(), lookup.getSecurity(),
                        null, null, lookup.getClassify(), "");
                tcrLabel8.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    amountLayout8.setVisibility(View.VISIBLE);
                    amt5Security = applyLookupState(security, amountEdit8, tcrLabel8);
                } else {
                    amountLayout8.setVisibility(View.GONE);
                    amt5Enabled = false;
                }
            }

            if (lookup.getMark().equals("amttop6")) {
                Lookup lk = new Lookup("amttop6", lookup.getName(), lookup.getSecurity(),
                        null, null, lookup.getClassify(), "");
                tcrLabel9.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    amountLayout9.setVisibility(View.VISIBLE);
                    amt6Security = applyLookupState(security, amountEdit9, tcrLabel9);
                } else {
                    amountLayout9.setVisibility(View.GONE);
                    amt6Enabled = false;
                }
            }

            if (lookup.getMark().equals("dateop4")) {
                Lookup lk = new Lookup("dateop4", lookup.getName(), lookup.getSecurity(),
                        null, null, lookup.getClassify(), "");
                tcrLabel10.setText(lookup.getName());
                // Each date field starts at the current date, shown with dateFormat, while date10
                // keeps the unformatted value that submitRecord sends; this happens whatever the
                // security.
                dateValue10.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
                date10 = CommonUtils.getCurrentDate();
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    dateLayout10.setVisibility(View.VISIBLE);
                    date4Security = applyLookupState(security, dateLayout10, tcrLabel10);
                } else {
                    dateLayout10.setVisibility(View.GONE);
                    date4Enabled = false;
                }
            }

            if (lookup.getMark().equals("dateop5")) {
                Lookup lk = new Lookup("dateop5", lookup.getName(), lookup.getSecurity(),
                        null, null, lookup.getClassify(), "");
                tcrLabel11.setText(lookup.getName());
                dateValue11.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
                date11 = CommonUtils.getCurrentDate();
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    dateLayout11.setVisibility(View.VISIBLE);
                    date5Security = applyLookupState(security, dateLayout11, tcrLabel11);
                } else {
                    dateLayout11.setVisibility(View.GONE);
                    date5Enabled = false;
                }
            }

            if (lookup.getMark().equals("dateop6")) {
                Lookup lk = new Lookup("dateop6", lookup.getName(), lookup.getSecurity(),
                        null, null, lookup.getClassify(), "");
                tcrLabel12.setText(lookup.getName());
                dateValue12.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
                date12Value = CommonUtils.getCurrentDate();
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    dateLayout12.setVisibility(View.VISIBLE);
                    date6Security = applyLookupState(security, dateLayout12, tcrLabel12);
                } else {
                    dateLayout12.setVisibility(View.GONE);
                    date6Enabled = false;
                }
            }
        }
    }

    /**
     * Decides from the TsLookup preferences which optional rows show and are sent, then loads the
     * lookup entries and lets bindLookupFields refine labels, defaults and required state. It must
     * run after findOptionalViews, which sets optionalFieldFlag and finds the rows used here.
     */
    private void loadOptionalLookups() {
        Map<String, String> optionalFields = CookieTool.getValues(
                TimeSheetTcrecordDetailActivity.this,
                "TsLookup",
                "txtop1", "txtop2", "txtop3", "txtop4",
                "txtop5", "txtop6", "txtop7", "txtop8", "txtop9",
                "amttop4", "amttop5", "amttop6", "dateop4", "dateop5", "dateop6");

        // With "-1" or no stored flags, every row stays as laid out, lookups stays null and every
        // enabled flag stays false, so submitRecord sends no optional field.
        if (optionalFieldFlag.equals("-1") || optionalFields.isEmpty()) {
            return;
        }

        boolean hasAnyVisible = false;

        // Only "1" turns a field on. Any other value hides the row and leaves its enabled flag as
        // it was, which is false on the first run.
        if (optionalFields.get("txtop1").equals("1")) {
            cr1Enabled = true;
            customLayout1.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            customLayout1.setVisibility(View.GONE);
        }

        if (optionalFields.get("txtop2").equals("1")) {
            cr2Enabled = true;
            customLayout2.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            customLayout2.setVisibility(View.GONE);
        }

        if (optionalFields.get("txtop3").equals("1")) {
            cr3Enabled = true;
            customLayout3.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            customLayout3.setVisibility(View.GONE);
        }

        if (optionalFields.get("txtop4").equals("1")) {
            cr4Enabled = true;
            clockOutLayout4.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            clockOutLayout4.setVisibility(View.GONE);
        }

        if (optionalFields.get("txtop5").equals("1")) {
            cr5Enabled = true;
            clockInLayout5.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            clockInLayout5.setVisibility(View.GONE);
        }

        if (optionalFields.get("txtop6").equals("1")) {
            cr6Enabled = true;
            wbsLayout6.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            wbsLayout6.setVisibility(View.GONE);
        }

        if (optionalFields.get("txtop7").equals("1")) {
            op7Enabled = true;
            lookupLayout7.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            lookupLayout7.setVisibility(View.GONE);
        }

        if (optionalFields.get("txtop8").equals("1")) {
            op8Enabled = true;
            lookupLayout8.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            lookupLayout8.setVisibility(View.GONE);
        }

        if (optionalFields.get("txtop9").equals("1")) {
            op9Enabled = true;
            lookupLayout9.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            lookupLayout9.setVisibility(View.GONE);
        }

        if (optionalFields.get("amttop4").equals("1")) {
            amt4Enabled = true;
            amountLayout7.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            amountLayout7.setVisibility(View.GONE);
        }

        if (optionalFields.get("amttop5").equals("1")) {
            amt5Enabled = true;
            amountLayout8.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            amountLayout8.setVisibility(View.GONE);
        }

        if (optionalFields.get("amttop6").equals("1")) {
            amt6Enabled = true;
            amountLayout9.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            amountLayout9.setVisibility(View.GONE);
        }

        if (optionalFields.get("dateop4").equals("1")) {
            date4Enabled = true;
            dateLayout10.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            dateLayout10.setVisibility(View.GONE);
        }

        if (optionalFields.get("dateop5").equals("1")) {
            date5Enabled = true;
            dateLayout11.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            dateLayout11.setVisibility(View.GONE);
        }

        if (optionalFields.get("dateop6").equals("1")) {
            date6Enabled = true;
            dateLayout12.setVisibility(View.VISIBLE);
            hasAnyVisible = true;
        } else {
            dateLayout12.setVisibility(View.GONE);
        }

        // Entries come from the local TsLookupDao store, after the preference flags have been
        // applied, so bindLookupFields can hide again rows the flags showed.
        lookups = new TsLookupDao(this).getTsLookups();

        bindLookupFields();

        // Decided from the preference flags alone.
        if (hasAnyVisible) {
            customerDivider.setVisibility(View.VISIBLE);
        } else {
            customerDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the optfld session value into optionalFieldFlag, then finds the optional views and
     * wires their clicks. On "-1" it returns before any lookup, so every optional view field stays
     * null; loadOptionalLookups returns on the same value, and no optional row gets a listener.
     */
    private void findOptionalViews() {
        optionalFieldFlag = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.docEmp,
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.optFld).get("optfld");

        if (optionalFieldFlag.equals("-1")) {
            return;
        }

        customLayout1 = (LinearLayout) findViewById(R.id.timesheet_ll_cr1);
        customLayout2 = (LinearLayout) findViewById(R.id.timesheet_ll_cr2);
        customLayout3 = (LinearLayout) findViewById(R.id.timesheet_ll_cr3);
        clockOutLayout4 = (LinearLayout) findViewById(R.id.timesheet_ll_cr4);
        clockInLayout5 = (LinearLayout) findViewById(R.id.timesheet_ll_cr5);
        wbsLayout6 = (LinearLayout) findViewById(R.id.timesheet_ll_cr6);
        amountLayout7 = (LinearLayout) findViewById(R.id.timesheet_ll_cr7);
        amountLayout8 = (LinearLayout) findViewById(R.id.timesheet_ll_cr8);
        amountLayout9 = (LinearLayout) findViewById(R.id.timesheet_ll_cr9);
        dateLayout10 = (LinearLayout) findViewById(R.id.timesheet_ll_cr10);
        dateLayout11 = (LinearLayout) findViewById(R.id.timesheet_ll_cr11);
        dateLayout12 = (LinearLayout) findViewById(R.id.timesheet_ll_cr12);
        lookupLayout7 = (LinearLayout) findViewById(R.id.timesheet_ll_txtop7);
        lookupLayout8 = (LinearLayout) findViewById(R.id.timesheet_ll_txtop8);
        lookupLayout9 = (LinearLayout) findViewById(R.id.timesheet_ll_txtop9);

        customValue1 = (TextView) findViewById(R.id.timesheet_tv_cr1);
        customValue2 = (TextView) findViewById(R.id.timesheet_tv_cr2);
        customValue3 = (TextView) findViewById(R.id.timesheet_tv_cr3);
        dateValue10 = (TextView) findViewById(R.id.timesheet_tv_cr10);
        dateValue11 = (TextView) findViewById(R.id.timesheet_tv_cr11);
        dateValue12 = (TextView) findViewById(R.id.timesheet_tv_cr12);

        customEdit4 = (EditText) findViewById(R.id.timesheet_et_cr4);
        customEdit5 = (EditText) findViewById(R.id.timesheet_et_cr5);
        customEdit6 = (EditText) findViewById(R.id.timesheet_et_cr6);
        amountEdit7 = (QianFenWeiEditText) findViewById(R.id.timesheet_et_cr7);
        amountEdit8 = (QianFenWeiEditText) findViewById(R.id.timesheet_et_cr8);
        amountEdit9 = (QianFenWeiEditText) findViewById(R.id.timesheet_et_cr9);

        lookupValue7 = (TextView) findViewById(R.id.tv_txtop7res);
        lookupValue8 = (TextView) findViewById(R.id.tv_txtop8res);
        lookupValue9 = (TextView) findViewById(R.id.tv_txtop9res);

        customerDivider = findViewById(R.id.view_customer);

        tcrLabel1 = (TextView) findViewById(R.id.tv_tcr1);
        tcrLabel2 = (TextView) findViewById(R.id.tv_tcr2);
        tcrLabel3 = (TextView) findViewById(R.id.tv_tcr3);
        tcrLabel4 = (TextView) findViewById(R.id.tv_tcr4);
        tcrLabel5 = (TextView) findViewById(R.id.tv_tcr5);
        tcrLabel6 = (TextView) findViewById(R.id.tv_tcr6);
        tcrLabel7 = (TextView) findViewById(R.id.tv_tcr7);
        tcrLabel8 = (TextView) findViewById(R.id.tv_tcr8);
        tcrLabel9 = (TextView) findViewById(R.id.tv_tcr9);
        tcrLabel10 = (TextView) findViewById(R.id.tv_tcr10);
        tcrLabel11 = (TextView) findViewById(R.id.tv_tcr11);
        tcrLabel12 = (TextView) findViewById(R.id.tv_tcr12);

        lookupLabel7 = (TextView) findViewById(R.id.tv_txtop7);
        lookupLabel8 = (TextView) findViewById(R.id.tv_txtop8);
        lookupLabel9 = (TextView) findViewById(R.id.tv_txtop9);

        // Only the picker rows listen for clicks: txtop1..3 open option lists, the date rows open
        // a calendar, and txtop7..9 open the finder. Text and amount rows are typed into directly.
        customLayout1.setOnClickListener(this);
        customLayout2.setOnClickListener(this);
        customLayout3.setOnClickListener(this);

        dateLayout10.setOnClickListener(this);
        dateLayout11.setOnClickListener(this);
        dateLayout12.setOnClickListener(this);

        lookupLayout7.setOnClickListener(this);
        lookupLayout8.setOnClickListener(this);
        lookupLayout9.setOnClickListener(this);
    }

    /**
     * Sets localized strings from ResourceCache on the labels and the notes hint. It runs after
     * bindViews has set the OK text to "ok" and replaces that with Save when saveMode is "1" or
     * Submit otherwise, so loadSettings must already have set saveMode.
     */
    private void applyLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        nameLabel.setText(resourceCache.getLocalizedString(R.string.TS_SCAddTimesheet));
        projectLabel.setText(resourceCache.getLocalizedString(R.string.Project));
        wbsLabel.setText(resourceCache.getLocalizedString(R.string.Task));
        beginTimeLabel.setText(resourceCache.getLocalizedString(R.string.TS_SCStartTime));
        endTimeLabel.setText(resourceCache.getLocalizedString(R.string.TS_SCEndTime));
        workTimeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TS_SCDuration));
        overtimeLabel.setText(resourceCache.getLocalizedString(R.string.overTime));
        settlementLabel.setText(resourceCache.getLocalizedString(R.string.TeamS_IsSettlement));
        notesEdit.setHint(resourceCache.getLocalizedString(R.string.Notes));
        clockTimeLabel.setText(resourceCache.getLocalizedString(R.string.TS_AttendanceTime));
        clockInLabel.setText(resourceCache.getLocalizedString(R.string.Timesheet_ClockIn));
        clockOutLabel.setText(resourceCache.getLocalizedString(R.string.Timesheet_ClockOut));
        // The start and end labels are greyed; neither time has a click listener on this screen.
        beginTimeLabel.setTextColor(getResources().getColor(R.color.greay));
        endTimeLabel.setTextColor(getResources().getColor(R.color.greay));
        String unClockText = ResourceCache.getInstance(this).getLocalizedString(R.string.unClock);
        if (TextUtils.equals("1", saveMode)) {
            okButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.save));
        } else {
            okButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
        }
    }

    /**
     * Shapes the window as a bottom sheet: full width and 80 percent of the display height (1600
     * px on a 2000 px display), with 0.5 background dimming and the dialog_menu_animStyle
     * animations. Touches outside do not close it, so the user leaves through cancel or back, the
     * two paths that send the pending refresh broadcast.
     */
    private void setupDialogWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int windowHeight = windowManager.getDefaultDisplay().getHeight();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_menu_animStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (0.8 * windowHeight);
        setFinishOnTouchOutside(false);
    }

    /**
     * Checks every required field before returning, so all missing values get the read_stroke
     * frame in one pass; picking a value later resets that background. Text, amount and notes
     * edits also get an EmptyFieldHighlighter bound. When all checks pass, a zero work time asks
     * for confirmation first; otherwise the record is submitted at once. Callers are the OK
     * button, the approver result and the budget result "8".
     */
    private void validateAndSubmit() {
		/*数据初始赋值*/
        boolean isValid = true;

        // Option fields 1..3 are checked by key, txtop7..9 by saved value and the date rows by
        // their displayed text.
        if (TextUtils.equals("1", cr1Security)) {
            if (TextUtils.isEmpty(op1Key)) {
                isValid = false;
                customValue1.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", cr2Security)) {
            if (TextUtils.isEmpty(op2Key)) {
                isValid = false;
                customValue2.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", cr3Security)) {
            if (TextUtils.isEmpty(op3Key)) {
                isValid = false;
                customValue3.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", cr4Security)) {
            new EmptyFieldHighlighter().bind(customEdit4, 0);
            if (TextUtils.isEmpty(customEdit4.getText().toString())) {
                isValid = false;
                customEdit4.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", cr5Security)) {
            new EmptyFieldHighlighter().bind(customEdit5, 0);
            if (TextUtils.isEmpty(customEdit5.getText().toString())) {
                isValid = false;
                customEdit5.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", cr6Security)) {
            new EmptyFieldHighlighter().bind(customEdit6, 0);
            if (TextUtils.isEmpty(customEdit6.getText().toString())) {
                isValid = false;
                customEdit6.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", amt4Security)) {
            new EmptyFieldHighlighter().bind(amountEdit7, 0);
            if (TextUtils.isEmpty(amountEdit7.getText().toString())) {
                isValid = false;
                amountEdit7.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", amt5Security)) {
            new EmptyFieldHighlighter().bind(amountEdit8, 0);
            if (TextUtils.isEmpty(amountEdit8.getText().toString())) {
                isValid = false;
                amountEdit8.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", amt6Security)) {
            new EmptyFieldHighlighter().bind(amountEdit9, 0);
            if (TextUtils.isEmpty(amountEdit9.getText().toString())) {
                isValid = false;
                amountEdit9.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", date4Security)) {
            if (TextUtils.isEmpty(dateValue10.getText().toString())) {
                isValid = false;
                dateValue10.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", date5Security)) {
            if (TextUtils.isEmpty(dateValue11.getText().toString())) {
                isValid = false;
                dateValue11.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", date6Security)) {
            if (TextUtils.isEmpty(dateValue12.getText().toString())) {
                isValid = false;
                dateValue12.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", op7Security)) {
            if (TextUtils.isEmpty(op7Value)) {
                isValid = false;
                lookupLabel7.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", op8Security)) {
            if (TextUtils.isEmpty(op8Value)) {
                isValid = false;
                lookupLabel8.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (TextUtils.equals("1", op9Security)) {
            if (TextUtils.isEmpty(op9Value)) {
                isValid = false;
                lookupLabel9.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        // Notes count as empty after trimming, so notes made only of spaces fail.
        if (!TextUtils.isEmpty(notesRequired) && "1".equals(notesRequired)) {
            new EmptyFieldHighlighter().bind(notesEdit, R.color.white);
            if (TextUtils.isEmpty(notesEdit.getText().toString().trim())) {
                isValid = false;
                notesEdit.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        // A task is required only when tasks are enabled; otherwise the project is sent as the task.
        if (!TextUtils.equals("0", taskEnabledFlag) && TextUtils.isEmpty(detailRecord.getWbs())) {
            isValid = false;
            wbsText.setBackgroundResource(R.drawable.read_stroke);
        }

        if (!isValid) {
            return;
        }

        // The displayed text is parsed as a float, so "0" and "0.00" both count as zero and open
        // the dialog. Continue submits and then closes the dialog; the other button has no
        // listener here.
        if (Float.parseFloat(workTimeEdit.getText().toString()) == 0) {
            DialogHelper.getInstance().showOkCancelDialog(
                    TimeSheetTcrecordDetailActivity.this,
                    R.string.TS_SaveDetailMessage,
                    R.string.Message,
                    R.string.cancel,
                    R.string.Public_Continue,
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitRecord();
                            DialogHelper.getInstance().dismissDialog();
                        }
                    },
                    false);
        } else {
            submitRecord();
        }
    }

    /**
     * Marks the refresh as sent before broadcasting the TIMESHEETSCANDETAILACTIVITY action, so
     * later cancel or back presses skip it.
     */
    private void sendScanRefreshBroadcast() {
        refreshSent = true;
        Intent broadcast = new Intent();
        broadcast.setAction("TIMESHEETSCANDETAILACTIVITY");
        sendBroadcast(broadcast);
    }

    private void submitRecord() {
        // saveMode "1" posts to the save path; any other value posts to the save-and-submit path.
        String endpoint = TextUtils.equals("1", saveMode)
                ? "/app/ts/tcrecorddetailsave"
                : "/app/ts/tcrecorddetailsavesubmit";

        new ArrayList<>();
        // Parameters keep insertion order; putting a key again keeps its first position and takes
        // the new value.
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> loginData = CookieTool.getValues(
                TimeSheetTcrecordDetailActivity.this,
                CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.token);

        // docemp comes from the login session preferences.
        params.put("docemp", loginData.get("docemp"));
        params.put("validbudget", validBudget);
        params.put("nextapp", approverId);
        // Ids stored by an earlier tag "2" callback; they are null before any such callback and
        // are then sent as "".
        params.put("uuid", docUuid == null ? "" : docUuid);
        params.put("reqid", reqId == null ? "" : reqId);
        params.put("docid", docId == null ? "" : docId);
        params.put("date", detailRecord.getDate());
        params.put("proj", detailRecord.getProj());
        // With no task set, which validation allows only when tasks are turned off, the project id
        // is sent as the task.
        if (TextUtils.isEmpty(detailRecord.getWbs())) {
            params.put("wbs", detailRecord.getProj());
        } else {
            params.put("wbs", detailRecord.getWbs());
        }
        params.put("btime", detailRecord.getBtime());
        params.put("etime", detailRecord.getEtime());
        // Work time is sent as displayed, and notes are sent untrimmed.
        params.put("worktime", workTimeEdit.getText().toString());
        params.put("notes", notesEdit.getText().toString());
        params.put("docid", "");
        params.put("isot", overtimeFlag);
        // A null settlement flag is sent as "0".
        params.put("issettlement", settlementFlag == null ? "0" : settlementFlag);
        // Optional fields are sent only when loadOptionalLookups enabled them and bindLookupFields
        // did not turn them off. Text is trimmed, amounts pass through CommonUtils.removeCommas,
        // and dates go out raw.
        if (cr1Enabled) {
            params.put("txtop1", op1Key);
        }
        if (cr2Enabled) {
            params.put("txtop2", op2Key);
        }
        if (cr3Enabled) {
            params.put("txtop3", op3Key);
        }
        if (cr4Enabled) {
            params.put("txtop4", customEdit4.getText().toString().trim());
        }
        if (cr5Enabled) {
            params.put("txtop5", customEdit5.getText().toString().trim());
        }
        if (cr6Enabled) {
            params.put("txtop6", customEdit6.getText().toString().trim());
        }
        if (amt4Enabled) {
            params.put("amttop4", CommonUtils.removeCommas(amountEdit7.getText().toString().trim()));
        }
        if (amt5Enabled) {
            params.put("amttop5", CommonUtils.removeCommas(amountEdit8.getText().toString().trim()));
        }
        if (amt6Enabled) {
            params.put("amttop6",CommonUtils.removeCommas(amountEdit9.getText().toString().trim()));
        }
        if (date4Enabled) {
            params.put("dateop4", date10);
        }
        if (date5Enabled) {
            params.put("dateop5", date11);
        }
        if (date6Enabled) {
            params.put("dateop6", date12Value);
        }
        if (op7Enabled) {
            params.put("txtop7", op7Value == null ? "" : op7Value);
        }
        if (op8Enabled) {
            params.put("txtop8", op8Value == null ? "" : op8Value);
        }
        if (op9Enabled) {
            params.put("txtop9", op9Value == null ? "" : op9Value);
        }

        // New files are uploaded under the "photo" part name. Ids of removed attachments go out as
        // a JSON array string, for example ["a1","a2"], or "[]" when there are none.
        ArrayList<File> attachList = attachUtils.getAddAttachList();
        List<String> deletedAttachIds = attachUtils.getDeleteAttachList();
        JSONArray photoIds = new JSONArray();

        if (deletedAttachIds != null && deletedAttachIds.size() > 0) {
            for (int i = 0; i < deletedAttachIds.size(); i++) {
                photoIds.put(deletedAttachIds.get(i));
            }
        }

        params.put("photoid", photoIds.toString());
        params.put("nextapp", approverId);
        params.put("wxfile", MoreAttachLayout.getWXFile());

        // Replies go to this activity as the ResponseCallback; the response type is DataModel of
        // LoanDocListModel.
        ApiRequestSender httpManager = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(params);
        requestBean.setTag("POST_SUCCESS");
        httpManager.uploadFiles(
                endpoint,
                requestBean,
                TimeSheetTcrecordDetailActivity.this,
                new TypeToken<DataModel<LoanDocListModel>>() {}.getType(),
                "photo",
                attachList);
    }

    private void openFindTask() {
        // Opens the task finder limited to the record's current project under code 102; the chosen
        // Wbs comes back as the "data" extra.
        FindTaskActvitiy.start(
                TimeSheetTcrecordDetailActivity.this,
                FindTaskActvitiy.tsAppType,
                "",
                detailRecord.getProj(),
                wbsRequestCodeValue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each child screen's result by request code. A null intent is ignored for every
        // code except 160, which passes data straight to the attachment widget.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == projectRequestCodeValue) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            Project project = (Project) bundle.getSerializable("project");

            if (project == null) {
                return;
            }

            // Picking a different project clears the task on both the record and the screen, so a
            // task chosen under the previous project is not kept; picking the same project changes
            // nothing.
            if (!TextUtils.equals(detailRecord.getProj(), project.getProj())) {
                detailRecord.setProj(project.getProj());
                detailRecord.setWbs("");
                projectText.setText(project.getProjdesc());
                wbsText.setText("");
            }
        } else if (requestCode == wbsRequestCodeValue) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            Wbs wbs = (Wbs) bundle.getSerializable("data");

            if (wbs == null) {
                return;
            }

            if (!TextUtils.equals(detailRecord.getWbs(), wbs.getWbs())) {
                detailRecord.setWbs(wbs.getWbs());
                String displayText = "";
                // The task shows as "path/desc", or desc alone when the path is empty. Background
                // 0 removes the required-field frame.
                if (TextUtils.isEmpty(wbs.getPath())) {
                    displayText = wbs.getWbsdesc();
                } else {
                    displayText = wbs.getPath() + "/" + wbs.getWbsdesc();
                }
                wbsText.setText(displayText);
                wbsText.setBackgroundResource(0);
            }
        } else if (requestCode == 10) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            Lookup lookup = (Lookup) bundle.getSerializable("lookup");
            // The picker returns a Lookup under "lookup"; its key is what gets submitted, its
            // value is shown, and the white background clears the frame.
            op1Key = lookup.getKey();
            op1Value = lookup.getValue();
            customValue1.setText(op1Value);
            customValue1.setBackgroundResource(R.color.White);
        } else if (requestCode == 11) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            Lookup lookup = (Lookup) bundle.getSerializable("lookup");
            op2Key = lookup.getKey();
            op2Value = lookup.getValue();
            customValue2.setText(op2Value);
            customValue2.setBackgroundResource(R.color.White);
        } else if (requestCode == 12) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            Lookup lookup = (Lookup) bundle.getSerializable("lookup");
            op3Key = lookup.getKey();
            op3Value = lookup.getValue();
            customValue3.setText(op3Value);
            customValue3.setBackgroundResource(R.color.White);
        } else if (requestCode == 160) {
            attachUtils.handleResult(data);
        } else if (requestCode == 213) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            AppgrousModel approveInfo = (AppgrousModel) bundle.getSerializable("approverInfo");
            // An approver was chosen: the id is stored and validation runs again, so the same
            // record goes out once more with nextapp set, while validBudget keeps the value from
            // the last attempt.
            approverId = approveInfo.getApprover();
            validateAndSubmit();
        }else if (requestCode == 214) {
            if (data == null) {
                return;
            }
            // The "savefiled" value is kept for submitting, and the "value" text is shown.
            op7Value = data.getStringExtra("savefiled");
            String stringExtra = data.getStringExtra("value");
            lookupLabel7.setText(stringExtra);
            lookupLabel7.setBackgroundResource(R.color.White);
        } else if (requestCode == 215) {
            if (data == null) {
                return;
            }
            op8Value = data.getStringExtra("savefiled");
            String stringExtra = data.getStringExtra("value");
            lookupLabel8.setText(stringExtra);
            lookupLabel8.setBackgroundResource(R.color.White);
        } else if (requestCode == 216) {
            if (data == null) {
                return;
            }
            op9Value = data.getStringExtra("savefiled");
            String stringExtra = data.getStringExtra("value");
            lookupLabel9.setText(stringExtra);
            lookupLabel9.setBackgroundResource(R.color.White);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the project and task texts, both switches and the optional picker
        // rows. Each optional row ignores a click that comes within one second of the last
        // accepted one.
        switch (v.getId()) {
            case R.id.tv_projdesc: {
                // The project picker returns a Project under "project" to code 104.
                Intent intent = new Intent(TimeSheetTcrecordDetailActivity.this, TimeSheetFindproject3Activity.class);
                startActivityForResult(intent, projectRequestCodeValue);
                break;
            }
            case R.id.tv_wbsdesc:
                openFindTask();
                break;
            case R.id.iv_isot:
                toggleOvertime();
                break;
            case R.id.iv_issettlement:
                toggleSettlement();
                break;
            case R.id.timesheet_ll_cr1: {
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    openLookupPicker("txtop1", 1);
                }
                break;
            }
            case R.id.timesheet_ll_cr2: {
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    openLookupPicker("txtop2", 2);
                }
                break;
            }
            case R.id.timesheet_ll_cr3: {
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    openLookupPicker("txtop3", 3);
                }
                break;
            }
            case R.id.timesheet_ll_cr10: {
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    // Opens the calendar on date10, defaulting to today's yyyy-MM-dd date when it
                    // is empty. Field number 1 comes back through onDateSelected to route the
                    // date; 2 and 3 serve the other date rows.
                    if (TextUtils.isEmpty(date10)) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String dateString = dateFormat.format(new Date());
                        date10 = dateString;
                    }
                    date10.split("-");
                    CalendarDialog dialog = new CalendarDialog(TimeSheetTcrecordDetailActivity.this, this, 1, false);
                    dialog.showDate(date10);
                    dialog.show();
                }
                break;
            }
            case R.id.timesheet_ll_cr11: {
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    if (TextUtils.isEmpty(date11)) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String dateString = dateFormat.format(new Date());
                        date11 = dateString;
                    }
                    date11.split("-");
                    CalendarDialog dialog = new CalendarDialog(TimeSheetTcrecordDetailActivity.this, this, 2, false);
                    dialog.showDate(date11);
                    dialog.show();
                }
                break;
            }
            case R.id.timesheet_ll_cr12: {
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    if (TextUtils.isEmpty(date12Value)) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String dateString = dateFormat.format(new Date());
                        date12Value = dateString;
                    }
                    date12Value.split("-");
                    CalendarDialog dialog = new CalendarDialog(TimeSheetTcrecordDetailActivity.this, this, 3, false);
                    dialog.showDate(date12Value);
                    dialog.show();
                }
                break;
            }
            case R.id.timesheet_ll_txtop7: {
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    // The finder gets the mark, the field name shown in lookupValue7, the current
                    // saved value, the current project and task ids and the workflow flag; its
                    // reply arrives under 214.
                    String mark = "txtop7";
                    String currentName = lookupValue7.getText().toString();
                    String currentValue = op7Value;
                    String currentProjid = detailRecord.getProj();
                    String currentWbsid = detailRecord.getWbs();
                    String workflag = taskFilter;
                    FinderTxtActivity.start(TimeSheetTcrecordDetailActivity.this, mark, currentName, currentValue, currentProjid, currentWbsid, workflag, 214);
                }
                break;
            }
            case R.id.timesheet_ll_txtop8: {
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    String mark = "txtop8";
                    String currentName = lookupValue8.getText().toString();
                    String currentValue = op8Value;
                    String currentProjid = detailRecord.getProj();
                    String currentWbsid = detailRecord.getWbs();
                    String workflag = taskFilter;
                    FinderTxtActivity.start(TimeSheetTcrecordDetailActivity.this, mark, currentName, currentValue, currentProjid, currentWbsid, workflag, 215);
                }
                break;
            }
            case R.id.timesheet_ll_txtop9: {
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    String mark = "txtop9";
                    String currentName = lookupValue9.getText().toString();
                    String currentValue = op9Value;
                    String currentProjid = detailRecord.getProj();
                    String currentWbsid = detailRecord.getWbs();
                    String workflag = taskFilter;
                    FinderTxtActivity.start(TimeSheetTcrecordDetailActivity.this, mark, currentName, currentValue, currentProjid, currentWbsid, workflag, 216);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView. readIntentExtras must run
        // before bindViews, because bindViews ends with refreshDetailFields, which reads
        // detailRecord and rulesModel.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ts_tcrecord_dialog);
        setupDialogWindow();
        CommonUtils.fixOrientationOnOreo(this);
        readIntentExtras();
        bindViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends any pending refresh and closes the screen. The method returns false for every
        // key, including back after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (refreshPending && !refreshSent) {
                sendScanRefreshBroadcast();
            }
            finish();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Android 8.0 throws when a translucent activity asks for a fixed orientation, so on that
        // release the request is only logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Finds the base views, wires the cancel and OK buttons and the click targets, then runs the
     * setup steps in dependency order.
     */
    private void bindViews() {
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        okButton = (TextView) findViewById(R.id.tv_ok);
        nameLabel = (TextView) findViewById(R.id.tv_name);
        projectLabel = (TextView) findViewById(R.id.tv_projdescres);
        projectText = (TextView) findViewById(R.id.tv_projdesc);
        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        wbsLabel = (TextView) findViewById(R.id.tv_wbsdescres);
        wbsText = (TextView) findViewById(R.id.tv_wbsdesc);
        beginTimeLabel = (TextView) findViewById(R.id.tv_btimeres);
        beginTimeText = (TextView) findViewById(R.id.tv_btime);
        endTimeLabel = (TextView) findViewById(R.id.tv_etimeres);
        endTimeText = (TextView) findViewById(R.id.tv_etime);
        workTimeLabel = (TextView) findViewById(R.id.tv_worktimeres);
        workTimeEdit = (QianFenWeiEditText) findViewById(R.id.et_worktime);
        overtimeLayout = (LinearLayout) findViewById(R.id.ll_isot);
        overtimeLabel = (TextView) findViewById(R.id.tv_isotres);
        overtimeSwitch = (ImageView) findViewById(R.id.iv_isot);
        settlementLabel = (TextView) findViewById(R.id.tv_issettlementres);
        settlementSwitch = (ImageView) findViewById(R.id.iv_issettlement);
        settlementLayout = (LinearLayout) findViewById(R.id.ll_issettlement);
        notesIcon = (ImageView) findViewById(R.id.iv_content);
        notesEdit = (EditText) findViewById(R.id.et_content);
        attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // workTimeEdit is configured with "2" before any text is set.
        workTimeEdit.setQianFenWei_Dnum(this, "2");
        clockTimeLayout = (LinearLayout) findViewById(R.id.ll_clocktime);
        clockTimeLabel = (TextView) findViewById(R.id.tv_clocktimeres);
        clockTimeText = (TextView) findViewById(R.id.tv_clocktime);
        clockInLayout = (LinearLayout) findViewById(R.id.ll_clockin);
        clockInLabel = (TextView) findViewById(R.id.tv_clockinres);
        clockInText = (TextView) findViewById(R.id.tv_clockin);
        clockOutLayout = (LinearLayout) findViewById(R.id.ll_clockout);
        clockOutLabel = (TextView) findViewById(R.id.tv_clockoutres);
        clockOutText = (TextView) findViewById(R.id.tv_clockout);
        // The attendance-time, clock-in and clock-out rows are always hidden here.
        clockInLayout.setVisibility(View.GONE);
        clockOutLayout.setVisibility(View.GONE);
        clockTimeLayout.setVisibility(View.GONE);

        // applyLabels later replaces this OK text by Save or Submit.
        okButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ok));
        cancelButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshPending && !refreshSent) {
                    sendScanRefreshBroadcast();
                }
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each OK press resets the budget flag to "1" and the approver to "", so a new
                // attempt never reuses an earlier approver; only the approver result sets one
                // again.
                validBudget = "1";
                approverId = "";
                validateAndSubmit();
            }
        });

        overtimeSwitch.setOnClickListener(this);
        settlementSwitch.setOnClickListener(this);
        projectText.setOnClickListener(this);
        wbsText.setOnClickListener(this);

        // loadSettings sets overtimeFlag, saveMode, taskEnabledFlag and dateFormat;
        // findOptionalViews sets optionalFieldFlag and the optional views, and loadOptionalLookups
        // needs both. applyLabels needs saveMode, and refreshDetailFields runs last because it
        // reads overtimeFlag and taskEnabledFlag.
        loadSettings();
        findOptionalViews();
        loadOptionalLookups();
        applyLabels();
        refreshDetailFields();
    }

    /**
     * 读取上一页面传递的内容
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
			/*获取上传传递的参数 model明细的内容 rulesModel 考勤规则需要获取的规则内容*/
            detailRecord = (TimeSheetDetail) intent.getSerializableExtra("data");
            rulesModel = (AttendanceRulesModel) intent.getSerializableExtra("rulesModel");
            // The settlement switch starts from the record's value; toggling it afterwards changes
            // only this field.
            settlementFlag = detailRecord.getIssettlement();
            String isnextday = detailRecord.getIsnextday();
            // isFirst is stored as "" when the extra is missing or empty.
            isFirst = TextUtils.isEmpty(intent.getStringExtra("isFirst")) ? "" : intent.getStringExtra("isFirst");
        }
    }


    private void loadSettings() {
        // Reads the settings from several preference files in multi-process mode. It must run
        // after the views it touches (notesIcon, overtimeSwitch and the overtime and settlement
        // rows) have been found.
        taskEnabledFlag = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", android.content.Context.MODE_MULTI_PROCESS);
        taskFilter = CookieTool.getValues(
                TimeSheetTcrecordDetailActivity.this,
                CookieTool.UserInfoKeys.loginData,
                CookieTool.UserInfoKeys.wfFlag)
                .get(CookieTool.UserInfoKeys.wfFlag);
        android.content.SharedPreferences sp = getSharedPreferences("config", android.content.Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");
        notesRequired = CookieTool.getValues(
                TimeSheetTcrecordDetailActivity.this,
                CookieTool.WorkTimeKeys.loginTime,
                CookieTool.SessionKeys.notesReq).get("notesreq");
        // INVISIBLE keeps the icon's space, so the notes row keeps its layout either way.
        if ("1".equals(notesRequired)) {
            notesIcon.setVisibility(View.VISIBLE);
        } else {
            notesIcon.setVisibility(View.INVISIBLE);
        }
        String isotFlag = "";
        String alertFlag = "";

        Map<String, String> otSettings = CookieTool.getValues(this, ConfigKeys.FILE_NAME, ConfigKeys.ISSHOWOT, ConfigKeys.ISEDITOT);
        isotFlag = otSettings.get(ConfigKeys.ISSHOWOT);
        alertFlag = otSettings.get(ConfigKeys.ISEDITOT);

        saveMode = CookieTool.getValues(
                TimeSheetTcrecordDetailActivity.this,
                CookieTool.WorkTimeKeys.loginTime,
                CookieTool.WorkTimeKeys.isEnabledOc)
                .get(CookieTool.WorkTimeKeys.isEnabledOc);

        String showSettlement = CookieTool.getValues(
                TimeSheetTcrecordDetailActivity.this,
                CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.isShowSettlement)
                .get(CookieTool.SessionKeys.isShowSettlement);

        // An ISEDITOT value of "0" disables the overtime switch, so toggleOvertime cannot be
        // reached by tapping it; any other value enables it.
        if (TextUtils.equals("0", alertFlag)) {
            overtimeSwitch.setEnabled(false);
        } else {
            overtimeSwitch.setEnabled(true);
        }

        // The overtime row shows only for an ISSHOWOT value of "1". overtimeFlag starts at "0"
        // either way, so a hidden row still submits "0".
        if (TextUtils.equals("1", isotFlag)) {
            overtimeLayout.setVisibility(View.VISIBLE);
            overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            overtimeFlag = "0";
        } else {
            overtimeFlag = "0";
            overtimeLayout.setVisibility(View.GONE);
        }

        if (TextUtils.equals("1", showSettlement)) {
            settlementLayout.setVisibility(View.VISIBLE);
        } else {
            settlementLayout.setVisibility(View.GONE);
        }
    }

    private void toggleOvertime() {
        // "0" becomes "1"; any other value, null included, becomes "0".
        if (TextUtils.equals("0", overtimeFlag)) {
            overtimeFlag = "1";
            overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        } else {
            overtimeFlag = "0";
            overtimeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        }
    }

    private void toggleSettlement() {
        // Starts from the record's flag; as with overtime, anything but "0", null included,
        // toggles to "0".
        if (TextUtils.equals("0", settlementFlag)) {
            settlementFlag = "1";
            settlementSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        } else {
            settlementFlag = "0";
            settlementSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        }
    }

    /**
     * Maps a lookup security code to the row's state. "1" and "3" enable the row and return "0"
     * (optional). "2" and "4" enable it, add the star to the label and return "1" (required). Any
     * other code disables the row, greys the label and returns "0". For example, security "4"
     * makes validateAndSubmit demand a value.
     */
    private String applyLookupState(String mark, LinearLayout layout, TextView label) {
        String state = "0";
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        // setCompoundDrawables draws only drawables that have bounds, so the bounds are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        if (mark.equals("1")) {
            layout.setEnabled(true);
            state = "0";
        } else if (mark.equals("2")) {
            layout.setEnabled(true);
            label.setCompoundDrawables(drawable, null, null, null);
            state = "1";
        } else if (mark.equals("3")) {
            layout.setEnabled(true);
            state = "0";
        } else if (mark.equals("4")) {
            layout.setEnabled(true);
            label.setCompoundDrawables(drawable, null, null, null);
            state = "1";
        } else {
            layout.setEnabled(false);
            label.setTextColor(getResources().getColor(R.color.greay));
            state = "0";
        }

        return state;
    }

    @Override
    public void onFailure2(String requestTag, Object response) {
        DataModel<ApproveInfo> dataModel;
        // Whatever the tag, a set ModuleConfig.isLoggedIn is cleared and DialogHelper.deleteVxFile
        // is called.
        if (ModuleConfig.isLoggedIn){
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        // Tag "2" broadcasts a refresh and reads the response as DataModel of ApproveInfo; only
        // the first entry supplies the ids.
        if (TextUtils.equals("2", requestTag)) {
            sendScanRefreshBroadcast();
            dataModel = (DataModel<ApproveInfo>) response;
            List<ApproveInfo> approveInfoList = dataModel.getDatas();

            // The first entry is read only when the list holds at least one entry.
            if (approveInfoList != null && approveInfoList.size() > 0) {
                docId = approveInfoList.get(0).getDocid();
                docUuid = approveInfoList.get(0).getUuid();
                reqId = approveInfoList.get(0).getReqid();
            }

            // In save-and-submit mode "0", the first entry's approver groups open
            // SelectApproveActivity under 213; an empty list leaves the screen open. Any other
            // mode closes it.
            if (TextUtils.equals("0", saveMode)) {
                if (approveInfoList != null && approveInfoList.size() > 0) {
                    Intent intent = new Intent(TimeSheetTcrecordDetailActivity.this, SelectApproveActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", approveInfoList.get(0).getAppgroups());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 213);
                }
            } else {
                finish();
            }
        }

        // Tag "6" broadcasts a refresh and closes the screen.
        if (TextUtils.equals("6", requestTag)) {
            sendScanRefreshBroadcast();
            finish();
        }
    }

    /**
     * Same security mapping as the layout version, applied to a text edit.
     */
    private String applyLookupState(String mark, EditText field, TextView label) {
        String state = "0";
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        if (mark.equals("1")) {
            field.setEnabled(true);
            state = "0";
        } else if (mark.equals("2")) {
            field.setEnabled(true);
            label.setCompoundDrawables(drawable, null, null, null);
            state = "1";
        } else if (mark.equals("3")) {
            field.setEnabled(true);
            state = "0";
        } else if (mark.equals("4")) {
            field.setEnabled(true);
            label.setCompoundDrawables(drawable, null, null, null);
            state = "1";
        } else {
            field.setEnabled(false);
            label.setTextColor(getResources().getColor(R.color.greay));
            state = "0";
        }

        return state;
    }

    /**
     * Same security mapping again, applied to an amount edit.
     */
    private String applyLookupState(String mark, QianFenWeiEditText field, TextView label) {
        String state = "0";
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        if (mark.equals("1")) {
            field.setEnabled(true);
            state = "0";
        } else if (mark.equals("2")) {
            field.setEnabled(true);
            label.setCompoundDrawables(drawable, null, null, null);
            state = "1";
        } else if (mark.equals("3")) {
            field.setEnabled(true);
            state = "0";
        } else if (mark.equals("4")) {
            field.setEnabled(true);
            label.setCompoundDrawables(drawable, null, null, null);
            state = "1";
        } else {
            field.setEnabled(false);
            label.setTextColor(getResources().getColor(R.color.greay));
            state = "0";
        }

        return state;
    }

    private void openLookupPicker(String mark, int requestType) {
        // Builds the option list for one mark from lookups, skipping entries with an empty value.
        // Request type 1, 2 or 3 selects the current value and the result code 10, 11 or 12; any
        // other type opens nothing.
        ArrayList<Lookup> lookupOptions = new ArrayList<>();
        for (int i = 0; i < lookups.size(); i++) {
            Lookup lookup = lookups.get(i);
            String name = lookup.getValue();
            if (lookup.getMark().equals(mark)) {
                if (!TextUtils.isEmpty(name)) {
                    lookupOptions.add(lookup);
                }
            }
        }
        Intent intent = new Intent(TimeSheetTcrecordDetailActivity.this, SelectCustomResActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", lookupOptions);
        if (requestType == 1) {
            bundle.putString("lookvalue", op1Value);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);
        } else if (requestType == 2) {
            bundle.putString("lookvalue", op2Value);
            intent.putExtras(bundle);
            startActivityForResult(intent, 11);
        } else if (requestType == 3) {
            bundle.putString("lookvalue", op3Value);
            intent.putExtras(bundle);
            startActivityForResult(intent, 12);
        }
    }

    @Override
    public void onDateSelected(String date, String extra, int field) {
        // The field number is the one given to the CalendarDialog constructor in onClick; the raw
        // date is stored for submitting, the formatted one is shown, and the white background
        // clears the frame. Other numbers are ignored.
        switch (field) {
            case 1:
                date10 = date;
                dateValue10.setText(DateUtil.formatDate(TimeSheetTcrecordDetailActivity.this, date, dateFormat));
                dateValue10.setBackgroundResource(R.color.White);
                break;
            case 2:
                date11 = date;
                dateValue11.setText(DateUtil.formatDate(TimeSheetTcrecordDetailActivity.this, date, dateFormat));
                dateValue11.setBackgroundResource(R.color.White);
                break;
            case 3:
                date12Value = date;
                dateValue12.setText(DateUtil.formatDate(TimeSheetTcrecordDetailActivity.this, date, dateFormat));
                dateValue12.setBackgroundResource(R.color.White);
                break;
        }
    }

    @Override
    public void onResult(String resultCode, String eventType, Object payload) {
        // Result code "8" clears the budget flag and reruns validation and submit at once, without
        // checking the event type. Otherwise event type "1" marks a refresh as pending for cancel
        // or back.
        if (TextUtils.equals(resultCode, "8")) {
            validBudget = "0";
            validateAndSubmit();
        } else if (TextUtils.equals(eventType, "1")) {
            refreshPending = true;
        }
    }

    public static void start(
            Context context,
            TimeSheetDetail model,
            AttendanceRulesModel rulesModel,
            String isFirst) {
        // Launches the screen with the record and the rules as Serializable extras and the
        // first-entry flag as a string; readIntentExtras reads them back under the same keys.
        Intent intent = new Intent(context, TimeSheetTcrecordDetailActivity.class);
        intent.putExtra("isFirst",isFirst);
        intent.putExtra("data", model);
        intent.putExtra("rulesModel", rulesModel);
        context.startActivity(intent);
    }
}
