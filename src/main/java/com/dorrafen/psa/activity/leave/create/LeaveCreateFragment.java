/*
 * Runs the form for creating or editing one leave request. It fills dates, times, half-day codes,
 * substitute, project, task and attachments, asks the server for the number of days after each
 * change, and sends save, submit or delete requests. onCreateView binds the views and sets
 * localized labels; initData then reads the fragment arguments, and initForm either resets a blank
 * form or loads an existing request by reqId through loadDetail and fillFromDetail. Pickers
 * started through the host LeaveEntryActivity hand their results to the public
 * handleActivityResult, onApproverSelected and onAttachResult. The date, time and code fields are
 * shared state read by requestDays, submitLeave and hasChanges, and snapshotBean records the
 * baseline that hasChanges compares against.
 */
package com.dorrafen.psa.activity.leave.create;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.leave.Leav_holidayActivity;
import com.dorrafen.psa.activity.leave.activity.LeaveEntryActivity;
import com.dorrafen.psa.activity.taskmanager.EmplyModel;
import com.dorrafen.psa.activity.tc.model.AttendanceRulesModel;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.leave.LeaveCollectBean;
import com.dorrafen.psa.model.leave.Leave_holiday_edit_detailBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own views, receives date ranges from CalendarDialog, and acts as the
 * ResponseCallback for submitLeave uploads, whose results arrive in onFailure2 and onResult.
 */
public class LeaveCreateFragment extends Fragment implements View.OnClickListener, CalendarDialog.SelectionListener, ResponseCallback {

    private LinearLayout mainLayout;
    private LinearLayout mainGroupLayout;
    private ImageView mainArrow;
    /**
     * True while the main group is shown. initForm sets it to true, and each click on the main
     * header flips it and turns the arrow to match.
     */
    private boolean expanded;
    /**
     * Action of the most recent submitLeave call (1, 2, 28 or 29). onFailure2 reads it to decide
     * what follows a response with code "0".
     */
    private int actionCode;
    private boolean isCreate;
    /**
     * Copied from the reload argument of submitLeave. For a response with code "6", onFailure2
     * uses it to choose between reloading or opening the holiday screen, and to pick which
     * broadcast to send.
     */
    private boolean reloadOnSuccess;
    private LeaveCollectBean leaveBean;
    /**
     * Id of the request being edited; empty means a new request. Server responses fill it after a
     * save or submit, and once it is set refreshBottomButtons adds the delete button.
     */
    private String reqId;
    /**
     * Day strings in the yyyy-MM-dd form built by initTodayDates, or as returned by the calendar
     * and the server. They are compared as plain strings to tell a single day from a range.
     */
    private String beginDate;
    private String endDate;
    /**
     * Times are strings whose first four characters are hours and minutes; onTimeSet stores them
     * as HHmm followed by four zeros, so 9:05 becomes "09050000". beginTime and endTime belong to
     * the first day, and the afternoon pair belongs to the last day of a range.
     */
    private String beginTime;
    private String endTime;
    private String afternoonBeginTime;
    private String afternoonEndTime;
    /**
     * "0" or "1". A value of "1" hides the last-day time fields, and the flag is sent as the
     * repeat parameter.
     */
    private String repeatFlag = "0";
    /**
     * Tag of the time field whose picker is open. timeSetListener compares it with the four tag
     * fields to choose which field and view to update.
     */
    private String pickingField;
    private String dateFormat;
    private String substituteId;
    private String substituteName;
    /**
     * "1" when the request is tied to a project and task; submitLeave then requires both projId
     * and wbsId to be set.
     */
    private String relateProjFlag;
    private String projId;
    private String wbsId;
    /**
     * Work hours taken from stored settings. The submit button uses them to warn when the chosen
     * times fall outside them.
     */
    private String defaultBeginTime;
    private String defaultEndTime;
    /**
     * A value of "1" switches the form to the half-day code pickers; any other value shows the
     * explicit time pickers. It comes from the arguments and is overwritten by a loaded request.
     */
    private String halfDayEnable;
    /**
     * Half-day codes "1", "2" or "3", matching the keys of lookupModels; empty when none is
     * chosen.
     */
    private String startTimeCode;
    private String endTimeCode;
    /**
     * Attendance setting read from stored cookies. When it is "1" and halfDayEnable is "0", the
     * form takes its default times from server attendance rules.
     */
    private String attendanceLicense;
    private String workStartTime;
    private String workEndTime;
    private ImageView repeatSwitch;
    private ImageView substituteButton;
    private EditText notesEdit;
    private EditText substituteNameEdit;
    private TextView mainLabel;
    private TextView typeLabel;
    private TextView fromLabel;
    private TextView beginDateView;
    private TextView beginTimeView;
    private TextView endTimeView2;
    private TextView repeatLabel;
    private TextView toLabel;
    private TextView endDateView;
    private TextView afternoonBeginView;
    private TextView afternoonEndView;
    private TextView singleDayView;
    private TextView dayLabel;
    private TextView dayView;
    private TextView substituteLabel;
    private MoreAttachLayoutUtils attachLayout;
    private LinearLayout relateProjLayout;
    private LinearLayout projLayout;
    private LinearLayout wbsLayout;
    private TextView relateProjLabel;
    private TextView projLabel;
    private TextView projView;
    private TextView wbsLabel;
    private TextView wbsView;
    private ImageView relateProjSwitch;
    private LinearLayout halfDayBeginLayout;
    private LinearLayout halfDayEndLayout;
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Tags for the four time pickers, compared in timeSetListener against pickingField.
     */
    private String timeSetTagStart = "TIMESIGN_BTIME";
    private String timeSetTagEnd = "TIMESIGN_ETIME";
    private String timeSetTagAfternoonBegin = "TIMESIGN_EBTIME";
    private String timeSetTagAfternoonEnd = "TIMESIGN_EETIME";
    /**
     * Request codes for pickers started through the host activity. handleActivityResult dispatches
     * on the same values, so they must stay distinct.
     */
    private int substituteRequestCode = 100;
    private int projectRequestCode = 101;
    private int wbsRequestCode = 102;
    private int startTimeLookupCode = 104;
    private int endTimeLookupCode = 105;
    private LinearLayout bottomButtonLayout;
    private BottomButtonBar bottomButtonBar;
    /**
     * Baseline of the form captured by snapshotBean; hasChanges compares the current fields
     * against it.
     */
    private Leave_holiday_edit_detailBean savedBean;
    private String attendanceMode = "1";
    /**
     * Options for the half-day code pickers. initData fills it after initTexts has set the three
     * labels.
     */
    protected List<LookupModel> lookupModels = new ArrayList<>();
    protected String dayAllLabel;
    protected String forenoonLabel;
    protected String afternoonLabel;
    /**
     * Counts attendance-rule answers for the begin and end day of a range. applyAttendanceRules
     * recalculates the days when it reaches 2 and then resets it to 0.
     */
    protected int pendingCount = 0;
    /**
     * Formats the picked hour and minute with pad2, so 14 and 5 give "1405". It stores "14050000"
     * in the field chosen by pickingField and shows "14:05". The day count is requested again
     * after every pick, even when no tag matched.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
            String time = LeaveCreateFragment.this.pad2(hourOfDay) + LeaveCreateFragment.this.pad2(minute);
            if (TextUtils.equals(LeaveCreateFragment.this.pickingField, LeaveCreateFragment.this.timeSetTagStart)) {
                LeaveCreateFragment.this.beginTime = time + "0000";
                LeaveCreateFragment.this.beginTimeView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            } else if (TextUtils.equals(LeaveCreateFragment.this.pickingField, LeaveCreateFragment.this.timeSetTagEnd)) {
                LeaveCreateFragment.this.endTime = time + "0000";
                LeaveCreateFragment.this.endTimeView2.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            } else if (TextUtils.equals(LeaveCreateFragment.this.pickingField, LeaveCreateFragment.this.timeSetTagAfternoonBegin)) {
                LeaveCreateFragment.this.afternoonBeginTime = time + "0000";
                LeaveCreateFragment.this.afternoonBeginView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            } else if (TextUtils.equals(LeaveCreateFragment.this.pickingField, LeaveCreateFragment.this.timeSetTagAfternoonEnd)) {
                LeaveCreateFragment.this.afternoonEndTime = time + "0000";
                LeaveCreateFragment.this.afternoonEndView.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
            }
            LeaveCreateFragment.this.requestDays();

        }
    };
    /**
     * Dispatches bottom bar buttons by the ActionTag id that refreshBottomButtons gave them: 28
     * saves, 2 asks for confirmation and then deletes, and 1 submits. Every submitLeave call here
     * passes reload true.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            int action = ((ActionTag) view.getTag()).getId();
            if (action != 1) {
                if (action != 2) {
                    if (action == 28) {
                        LeaveCreateFragment.this.submitLeave(28, "", true);
                    }
                } else {
                    // The delete request is sent only from the confirm listener of this dialog;
                    // the other listener is null.
                    DialogHelper.getInstance().showOkCancelDialog(LeaveCreateFragment.this.getContext(), R.string.delete_sure, R.string.Message, 0, 0, (View.OnClickListener) null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LeaveCreateFragment.this.submitLeave(2, "", true);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false);
                }
            } else if (!TextUtils.equals("1", LeaveCreateFragment.this.attendanceLicense) && !TextUtils.equals("0", LeaveCreateFragment.this.halfDayEnable)) {
                // Reached for submit only when attendanceLicense is not "1" and halfDayEnable is
                // not "0". The license check alone sends loadDefaultTimes into its plain branch,
                // so defaultBeginTime and defaultEndTime have been assigned there. Their first
                // four characters are shown as HH:mm in the warning.
                String begin = LeaveCreateFragment.this.defaultBeginTime.substring(0, 2) + ":" + LeaveCreateFragment.this.defaultBeginTime.substring(2, 4);
                String end = LeaveCreateFragment.this.defaultEndTime.substring(0, 2) + ":" + LeaveCreateFragment.this.defaultEndTime.substring(2, 4);
                String message = DialogHelper.formatPlaceholders(ResourceCache.getInstance(LeaveCreateFragment.this.getActivity()).getLocalizedString(R.string.Leave_TimeOutMessage),
                        new String[]{begin + " - " + end});
                // Equal-width digit strings compare like numbers. With a default of "0900…" and a
                // begin of "0830…", compareTo is positive, so the warning appears. The dialog's
                // listener submits with the same arguments as the direct path.
                if (LeaveCreateFragment.this.defaultBeginTime.compareTo(LeaveCreateFragment.this.beginTime) <= 0 && LeaveCreateFragment.this.defaultEndTime.compareTo(LeaveCreateFragment.this.endTime) >= 0) {
                    LeaveCreateFragment.this.submitLeave(1, "", true);
                } else {
                    DialogHelper.getInstance().showMessageDialog(LeaveCreateFragment.this.getContext(), message, R.string.Message, 0, 0, (View.OnClickListener) null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LeaveCreateFragment.this.submitLeave(1, "", true);
                        }
                    }, false);
                }
            } else {
                LeaveCreateFragment.this.submitLeave(1, "", true);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Routes clicks from the views registered in bindListeners by view id.
        switch (view.getId()) {
            case R.id.iv_repeat:
                this.toggleRepeat();
                break;
            case R.id.iv_substitutename:
                // When the name text no longer matches the last picked name, the stale id is
                // dropped, and the finder then opens with an empty selection.
                if (!TextUtils.equals(this.substituteNameEdit.getText().toString(), this.substituteName)) {
                    this.substituteId = "";
                }
                this.openFinder("FIND_LEAVE_SUBSTITUTEID", this.substituteId, this.substituteRequestCode);
                break;
            case R.id.ll_main:
                // Each click flips the state, rotates the arrow by 180 degrees in the matching
                // direction, and shows or hides the group.
                this.expanded = !this.expanded;
                if (this.expanded) {
                    CommonUtils.rotateView(0.0F, 180.0F, this.mainArrow);
                    this.mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180.0F, 0.0F, this.mainArrow);
                    this.mainGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_proj:
                Intent intent = new Intent(this.getContext(), ProjectSearchActivity.class);
                intent.putExtra("UriType", "leave");
                // Started from the host activity, so the result arrives there and comes back
                // through handleActivityResult with projectRequestCode.
                this.getActivity().startActivityForResult(intent, this.projectRequestCode);
                break;
            case R.id.ll_relateproj:
                // Turning the link off only hides the project and task rows. projId and wbsId keep
                // their values, and submitLeave still sends them.
                if (TextUtils.equals("0", this.relateProjFlag)) {
                    this.relateProjFlag = "1";
                    this.relateProjSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                    this.projLayout.setVisibility(View.VISIBLE);
                    this.wbsLayout.setVisibility(View.VISIBLE);
                } else {
                    this.relateProjFlag = "0";
                    this.relateProjSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                    this.projLayout.setVisibility(View.GONE);
                    this.wbsLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_wbs:
                // a task can only be picked once a project is chosen
                if (TextUtils.isEmpty(this.projId)) {
                    this.projView.setBackgroundResource(R.drawable.read_stroke);
                    break;
                }

                // The current task id and the chosen project id are passed to the finder; its
                // result returns with wbsRequestCode.
                FindTaskActvitiy.start(this.getContext(), FindTaskActvitiy.leaveType, this.wbsId, this.projId, this.wbsRequestCode);
                break;
            case R.id.tv_bdate:
                // The flag tells the calendar whether the end date was tapped; showDatePicker
                // passes it on only for a single-day range.
                this.showDatePicker(false);
                break;
            case R.id.tv_btime:
                this.showTimePicker(this.beginTimeView.getText().toString(), this.timeSetTagStart);
                break;
            case R.id.tv_ebtime:
                this.showTimePicker(this.afternoonBeginView.getText().toString(), this.timeSetTagAfternoonBegin);
                break;
            case R.id.tv_edate:
                this.showDatePicker(true);
                break;
            case R.id.tv_eetime:
                this.showTimePicker(this.afternoonEndView.getText().toString(), this.timeSetTagAfternoonEnd);
                break;
            case R.id.tv_endtime:
                // Half-day codes are chosen from lookupModels instead of a clock. The current code
                // is passed under "cache", and the result comes back with endTimeLookupCode.
                this.openCustomerLookup(this.endTimeCode, this.endTimeLookupCode);
                break;
            case R.id.tv_etime:
                this.showTimePicker(this.endTimeView2.getText().toString(), this.timeSetTagEnd);
                break;
            case R.id.tv_starttime:
                this.openCustomerLookup(this.startTimeCode, this.startTimeLookupCode);
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. bindViews must fill the view fields before anything touches them, and
        // initTexts must set the day-part labels before initData builds lookupModels and initForm
        // shows them.
        View view = inflater.inflate(R.layout.leave_create_layout, container, false);
        this.bindViews(view);
        this.bindListeners();
        this.initTexts();
        this.initData();
        return view;
    }

    private void requestDays() {
        // Asks the server for the number of leave days in the current form and shows the answer
        // with showDays. Outside half-day mode the codes are cleared first, so no stale code is
        // sent.
        boolean halfDay = TextUtils.equals("1", this.halfDayEnable);
        String defaultCode = "0";
        if (!halfDay) {
            this.startTimeCode = "";
            this.endTimeCode = "";
        }

        UrlBuilder urlBuilder = UrlBuilder.getInstance();
        FragmentActivity activity = this.getActivity();
        // Alternating name and value pairs, ten parameters in twenty slots, handed to
        // buildUrlWithTokenDocemp.
        String[] params = new String[20];
        params[0] = "repeat";
        params[1] = this.repeatFlag;
        params[2] = "bdate";
        params[3] = this.beginDate;
        params[4] = "edate";
        params[5] = this.endDate;
        params[6] = "btime";
        params[7] = this.beginTime;
        params[8] = "etime";
        params[9] = this.endTime;
        params[10] = "ebtime";
        params[11] = this.afternoonBeginTime;
        params[12] = "eetime";
        params[13] = this.afternoonEndTime;
        params[14] = "type";
        params[15] = this.leaveBean.getType();
        params[16] = "starttime";
        String code;
        // A null code is sent as "0", while an empty code is sent as it is.
        if (this.startTimeCode == null) {
            code = "0";
        } else {
            code = this.startTimeCode;
        }

        params[17] = code;
        params[18] = "endtime";
        if (this.endTimeCode == null) {
            code = defaultCode;
        } else {
            code = this.endTimeCode;
        }

        params[19] = code;
        String url = urlBuilder.buildUrlWithTokenDocemp(activity, "/app/lv/calculatedays", params);
        AsyncHttpController.getInstance(this.getActivity()).get(this.getActivity(), url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    JSONObject json = (JSONObject) response;
                    // Only a response code "2" with at least one data row updates the day count;
                    // any other answer leaves the shown value unchanged. Parse errors are printed
                    // and ignored.
                    if ("2".equals(json.getString("code"))) {
                        JSONArray datas = json.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            String days = datas.getJSONObject(0).optString("dtaken");
                            LeaveCreateFragment.this.showDays(days);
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

    private void initData() {
        // The arguments must hold the "data" LeaveCollectBean. An empty reqid means a new request,
        // and iscreate defaults to true.
        Bundle arguments = this.getArguments();
        this.halfDayEnable = arguments.getString("lvhalfdayenable");
        this.reqId = arguments.getString("reqid");
        this.isCreate = arguments.getBoolean("iscreate", true);
        this.leaveBean = (LeaveCollectBean) arguments.getSerializable("data");
        // DateUtil.formatDate uses this pattern for every shown date; it is empty when nothing was
        // stored.
        SharedPreferences preferences = this.getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = preferences.getString("dateformat", "");
        this.attendanceLicense = CookieTool.getValue(this.getContext(), "AttendanceLicense_Sp", "isenablenewattend", Context.MODE_MULTI_PROCESS);
        this.attendanceMode = CookieTool.getValue(this.getActivity(), CookieTool.LanguageKeys.languageCookieName, CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
        // When nothing is stored, the mode becomes "1" if the default locale's country equals
        // ThirdLoginUtil.localCountryCode, and "2" otherwise.
        if (TextUtils.isEmpty(this.attendanceMode)) {
            String country = Locale.getDefault().getCountry();
            if (ThirdLoginUtil.localCountryCode.equals(country)) {
                this.attendanceMode = "1";
            } else {
                this.attendanceMode = "2";
            }
        }

        // Keys "1" to "3" are the half-day codes, and fillFromDetail maps them back to the same
        // three labels.
        this.lookupModels.clear();
        this.lookupModels.add(new LookupModel("1", this.dayAllLabel));
        this.lookupModels.add(new LookupModel("2", this.forenoonLabel));
        this.lookupModels.add(new LookupModel("3", this.afternoonLabel));
        this.startTimeCode = "";
        this.endTimeCode = "";
        // The bar must exist before initForm runs, because initForm calls refreshBottomButtons.
        this.bottomButtonBar = new BottomButtonBar(this.getActivity(), this.bottomButtonLayout);
        this.bottomButtonBar.setButtonClickListener(this.buttonListener);
        this.initForm();
        // Half-day mode hides the explicit time rows and shows the code pickers, both preset to
        // the all-day label. The end picker stays hidden until a multi-day range is chosen.
        if (TextUtils.equals("1", this.halfDayEnable)) {
            this.halfDayBeginLayout.setVisibility(View.GONE);
            this.halfDayEndLayout.setVisibility(View.GONE);
            this.startTimeLayout.setVisibility(View.VISIBLE);
            this.endTimeLayout.setVisibility(View.VISIBLE);

            this.startTimeView.setText(this.dayAllLabel);
            this.endTimeView.setText(this.dayAllLabel);
            this.endTimeView.setVisibility(View.GONE);
        } else {
            this.halfDayBeginLayout.setVisibility(View.VISIBLE);
            this.halfDayEndLayout.setVisibility(View.VISIBLE);
            this.startTimeLayout.setVisibility(View.GONE);
            this.endTimeLayout.setVisibility(View.GONE);
        }

    }

    private void initForm() {
        // Sets today as the range and loads the default times first, because both the blank form
        // and requestDays depend on them.
        this.initTodayDates();
        this.loadDefaultTimes();
        if (TextUtils.isEmpty(this.reqId)) {
            this.relateProjFlag = "0";
            this.projId = "";
            this.wbsId = "";
            this.reqId = "";
            this.repeatFlag = "0";
            // When the license is "1" and halfDayEnable is "0", loadDefaultTimes has already
            // requested attendance rules whose handler calls requestDays, so no second request is
            // made here.
            if (!TextUtils.equals("1", this.attendanceLicense) || !TextUtils.equals("0", this.halfDayEnable)) {
                this.requestDays();
            }

            this.refreshDisplayTexts();
            this.repeatSwitch.setImageResource(R.drawable.switchbutton_off);
            this.relateProjSwitch.setBackgroundResource(R.drawable.switchbutton_on);
            this.afternoonBeginView.setVisibility(View.INVISIBLE);
            this.afternoonEndView.setVisibility(View.INVISIBLE);
            this.singleDayView.setVisibility(View.INVISIBLE);
            this.endTimeView.setVisibility(View.GONE);
            this.notesEdit.setText("");
            this.notesEdit.setBackgroundResource(0);
            this.attachLayout.setAttachList("0", (List) null);
            this.projLayout.setVisibility(View.VISIBLE);
            this.wbsLayout.setVisibility(View.VISIBLE);
            this.projView.setText("");
            this.wbsView.setText("");
            this.projView.setBackgroundResource(0);
            this.wbsView.setBackgroundResource(0);
            if (TextUtils.equals("1", this.relateProjFlag)) {
                this.relateProjSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                this.projLayout.setVisibility(View.VISIBLE);
                this.projView.setText("");
                this.wbsView.setText("");
            } else {
                this.relateProjSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                this.projLayout.setVisibility(View.GONE);
                this.wbsLayout.setVisibility(View.GONE);
                this.projView.setText("");
                this.wbsView.setText("");
            }

            // Baseline for a new request: the reset values with no attachments, so hasChanges
            // reports any later edit.
            this.snapshotBean(new ArrayList());
        } else {
            // For an edit, fillFromDetail fills the fields once the server answers, and it also
            // takes the baseline; until then savedBean stays unset.
            this.loadDetail();
        }

        this.refreshBottomButtons();
        this.typeLabel.setText(this.leaveBean.getLvnotes());
        // The main group starts expanded, and the arrow is turned to match.
        this.expanded = true;
        CommonUtils.rotateView(0.0F, 180.0F, this.mainArrow);
    }

    private void refreshDisplayTexts() {
        // Redraws both dates in the stored format and the four times as HH:mm. Each time has its
        // own try block, so a null or short value only leaves that one view unchanged.
        this.beginDateView.setText(DateUtil.formatDate(this.getActivity(), this.beginDate, this.dateFormat));
        this.endDateView.setText(DateUtil.formatDate(this.getActivity(), this.endDate, this.dateFormat));

        try {
            this.beginTimeView.setText(this.beginTime.substring(0, 2) + ":" + this.beginTime.substring(2, 4));
        } catch (Exception e) {
        }

        try {
            this.endTimeView2.setText(this.endTime.substring(0, 2) + ":" + this.endTime.substring(2, 4));
        } catch (Exception e) {
        }

        try {
            this.afternoonBeginView.setText(this.afternoonBeginTime.substring(0, 2) + ":" + this.afternoonBeginTime.substring(2, 4));
        } catch (Exception e) {
        }

        try {
            this.afternoonEndView.setText(this.afternoonEndTime.substring(0, 2) + ":" + this.afternoonEndTime.substring(2, 4));
        } catch (Exception e) {
        }

    }

    private void initTodayDates() {
        // Calendar.MONTH is zero-based, hence the +1. pad2 keeps the month and day two digits
        // wide, and both ends of the range get the same yyyy-MM-dd day.
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = this.pad2(calendar.get(Calendar.MONTH) + 1);
        String day = this.pad2(calendar.get(Calendar.DAY_OF_MONTH));
        this.beginDate = year + "-" + month + "-" + day;
        this.endDate = year + "-" + month + "-" + day;
    }

    private void initTexts() {
        // Sets every label from ResourceCache localized strings. It also keeps the three day-part
        // labels for lookupModels and for the code views.
        ResourceCache resources = ResourceCache.getInstance(this.getActivity());
        this.mainLabel.setText(resources.getLocalizedString(R.string.Public_Main));
        this.fromLabel.setText(resources.getLocalizedString(R.string.Public_StartTime));
        this.repeatLabel.setText(resources.getLocalizedString(R.string.leave_repeat));
        this.toLabel.setText(resources.getLocalizedString(R.string.Public_EndTime));
        this.dayLabel.setText(resources.getLocalizedString(R.string.Public_VacationDays));
        this.notesEdit.setHint(resources.getLocalizedString(R.string.Comments));
        this.substituteLabel.setText(resources.getLocalizedString(R.string.LV_DutySubstitute));
        this.relateProjLabel.setText(resources.getLocalizedString(R.string.Outwork_ProjRelated));
        this.projLabel.setText(resources.getLocalizedString(R.string.Project));
        this.wbsLabel.setText(resources.getLocalizedString(R.string.Task));
        this.dayAllLabel = resources.getLocalizedString(R.string.LEAVE_AllDayOff);
        this.forenoonLabel = resources.getLocalizedString(R.string.LEAVE_Forenoon);
        this.afternoonLabel = resources.getLocalizedString(R.string.LEAVE_Afternoon);
    }

    private void loadDefaultTimes() {
        // Missing stored work times become empty strings. With license "1" and halfDayEnable "0",
        // the times come from the begin day's attendance rules and are applied to all four fields.
        // Otherwise all four fields and the warning defaults take the stored work times.
        Map<String, String> workTimes = CookieTool.getValues(this.getActivity(), CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime});
        String value;
        if (!TextUtils.isEmpty(workTimes.get(CookieTool.WorkTimeKeys.bTime))) {
            value = workTimes.get(CookieTool.WorkTimeKeys.bTime);
        } else {
            value = "";
        }

        this.workStartTime = value;
        if (!TextUtils.isEmpty(workTimes.get(CookieTool.WorkTimeKeys.eTime))) {
            value = workTimes.get(CookieTool.WorkTimeKeys.eTime);
        } else {
            value = "";
        }

        this.workEndTime = value;
        if (TextUtils.equals("1", this.attendanceLicense) && TextUtils.equals("0", this.halfDayEnable)) {
            this.loadAttendanceRules(0, this.beginDate, true);
        } else {
            this.beginTime = this.workStartTime;
            this.endTime = this.workEndTime;
            this.afternoonBeginTime = this.workStartTime;
            this.afternoonEndTime = this.workEndTime;
            this.defaultBeginTime = this.workStartTime;
            this.defaultEndTime = this.workEndTime;
        }

    }

    private void openHolidayActivity() {
        // Opens Leav_holidayActivity with this request's id and the leave type's notes,
        // description and as-of date. onFailure2 calls it after some submit responses.
        Intent intent = new Intent(this.getActivity(), Leav_holidayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("notes", this.leaveBean.getLvnotes());
        bundle.putString("typedesc", this.leaveBean.getTypedesc());
        bundle.putString("load", "load");
        bundle.putString("reqid", this.reqId);
        bundle.putString("asofdate", this.leaveBean.getAsofdate());
        bundle.putString("lvnotes", this.leaveBean.getLvnotes());
        intent.putExtras(bundle);
        this.getActivity().startActivity(intent);
    }

    private void bindListeners() {
        this.beginDateView.setOnClickListener(this);
        this.endDateView.setOnClickListener(this);
        this.beginTimeView.setOnClickListener(this);
        this.endTimeView2.setOnClickListener(this);
        this.afternoonBeginView.setOnClickListener(this);
        this.afternoonEndView.setOnClickListener(this);
        this.repeatSwitch.setOnClickListener(this);
        this.substituteButton.setOnClickListener(this);
        this.relateProjLayout.setOnClickListener(this);
        this.projLayout.setOnClickListener(this);
        this.wbsLayout.setOnClickListener(this);
        this.mainLayout.setOnClickListener(this);
        this.startTimeView.setOnClickListener(this);
        this.endTimeView.setOnClickListener(this);
        this.substituteNameEdit.setEnabled(false);
    }

    private void refreshBottomButtons() {
        // Rebuilds the bar from scratch so repeated calls do not stack buttons. Ids 28, 1 and 2
        // are the ones buttonListener handles, and delete is added only when reqId is set.
        this.bottomButtonLayout.removeAllViews();
        this.bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        this.bottomButtonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
        if (!TextUtils.isEmpty(this.reqId)) {
            this.bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
        }

    }

    private void showAsOfDateError() {
        // Puts the as-of date into the {0} placeholder of error_date. Nothing is shown when the
        // bean has no as-of date.
        if (!TextUtils.isEmpty(this.leaveBean.getAsofdate())) {
            String message = this.getResources().getString(R.string.error_date);
            message = message.replace("{0}", DateUtil.formatDate(this.getActivity(), this.leaveBean.getAsofdate(), "yyyy-MM-dd"));
            DialogHelper.getInstance().showListDialog(this.getActivity(), R.string.error, message, R.string.ok, (View.OnClickListener) null, false);
        }

    }

    private void fillFromDetail(List<Leave_holiday_edit_detailBean> list) {
        // Copies the first loaded request into the fields and views. A null or empty list changes
        // nothing and leaves savedBean unset.
        if (list != null && list.size() != 0) {
            Leave_holiday_edit_detailBean bean = list.get(0);
            this.beginDate = bean.getBdate();
            this.endDate = bean.getEdate();
            // Missing times become "00000000", which refreshDisplayTexts shows as 00:00.
            this.beginTime = bean.getBtime() == null ? "00000000" : bean.getBtime();
            this.endTime = bean.getEtime() == null ? "00000000" : bean.getEtime();
            this.afternoonBeginTime = bean.getEbtime() == null ? "00000000" : bean.getEbtime();
            this.afternoonEndTime = bean.getEetime() != null ? bean.getEetime() : "00000000";
            this.substituteId = bean.getSubstituteid();
            this.substituteName = bean.getSubstitutename();
            this.projId = bean.getProj();
            this.wbsId = bean.getWbs();
            this.relateProjFlag = bean.getRelateproj();
            this.startTimeCode = bean.getStarttime();
            this.endTimeCode = bean.getEndtime();
            // The loaded request's own half-day setting replaces the one from the arguments and
            // decides which time rows are visible.
            this.halfDayEnable = bean.getLvhalfdayenable();
            if (TextUtils.equals("1", this.halfDayEnable)) {
                this.halfDayBeginLayout.setVisibility(View.GONE);
                this.halfDayEndLayout.setVisibility(View.GONE);
                this.startTimeLayout.setVisibility(View.VISIBLE);
                this.endTimeLayout.setVisibility(View.VISIBLE);
                this.endTimeView.setVisibility(View.GONE);
            } else {
                this.halfDayBeginLayout.setVisibility(View.VISIBLE);
                this.halfDayEndLayout.setVisibility(View.VISIBLE);
                this.startTimeLayout.setVisibility(View.GONE);
                this.endTimeLayout.setVisibility(View.GONE);
            }

            this.refreshDisplayTexts();
            this.repeatFlag = bean.getRepeat();
            // The last-day fields appear only for a multi-day range without repeat; the end code
            // picker also needs half-day mode.
            if (TextUtils.equals("0", this.repeatFlag)) {
                this.repeatSwitch.setImageResource(R.drawable.switchbutton_off);
                if (!TextUtils.equals(this.beginDate, this.endDate)) {
                    this.afternoonBeginView.setVisibility(View.VISIBLE);
                    this.afternoonEndView.setVisibility(View.VISIBLE);
                    this.singleDayView.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", this.halfDayEnable)) {
                        this.endTimeView.setVisibility(View.VISIBLE);
                    } else {
                        this.endTimeView.setVisibility(View.GONE);
                    }
                }
            } else {
                this.repeatSwitch.setImageResource(R.drawable.switchbutton_on);
                this.afternoonBeginView.setVisibility(View.INVISIBLE);
                this.afternoonEndView.setVisibility(View.INVISIBLE);
                this.singleDayView.setVisibility(View.INVISIBLE);
                this.endTimeView.setVisibility(View.GONE);
            }

            this.typeLabel.setText(bean.getLvnotes());
            this.notesEdit.setText(bean.getNotes());
            this.substituteNameEdit.setText(bean.getSubstitutename());
            if (TextUtils.equals("1", this.relateProjFlag)) {
                this.relateProjSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                this.projLayout.setVisibility(View.VISIBLE);
                this.projView.setText(bean.getProjdesc());
                this.wbsView.setText(bean.getWbsdesc());
            } else {
                this.relateProjSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                this.projLayout.setVisibility(View.GONE);
                this.wbsLayout.setVisibility(View.GONE);
            }

            // Maps the codes back to the labels of lookupModels; an unknown or empty code shows an
            // empty text.
            if (TextUtils.equals("1", this.startTimeCode)) {
                this.startTimeView.setText(this.dayAllLabel);
            } else if (TextUtils.equals("2", this.startTimeCode)) {
                this.startTimeView.setText(this.forenoonLabel);
            } else if (TextUtils.equals("3", this.startTimeCode)) {
                this.startTimeView.setText(this.afternoonLabel);
            } else {
                this.startTimeView.setText("");
            }

            if (TextUtils.equals("1", this.endTimeCode)) {
                this.endTimeView.setText(this.dayAllLabel);
            } else if (TextUtils.equals("2", this.endTimeCode)) {
                this.endTimeView.setText(this.forenoonLabel);
            } else if (TextUtils.equals("3", this.endTimeCode)) {
                this.endTimeView.setText(this.afternoonLabel);
            } else {
                this.endTimeView.setText("");
            }

            this.showDays(bean.getDtaken());
            this.attachLayout.setAttachList(bean.getStatus(), bean.getAttach());
            this.refreshBottomButtons();
            // Broadcasts the request id and the showflow value under the action
            // LEAVECREATEFRAGMENT_TRAIL.
            Intent intent = new Intent();
            intent.setAction("LEAVECREATEFRAGMENT_TRAIL");
            Bundle bundle = new Bundle();
            bundle.putString("reqid", this.reqId);
            bundle.putString("showflow", bean.getShowflow());
            intent.putExtras(bundle);
            this.getActivity().sendBroadcast(intent);
            // Taken last, after every field and notesEdit have been filled, so hasChanges starts
            // from the loaded values.
            this.snapshotBean(bean.getAttach());
        }
    }

    private void toggleRepeat() {
        // Flips repeatFlag between "0" and "1". Turning repeat on hides the last-day fields and
        // the end code picker. Turning it off shows them again only for a multi-day range, and in
        // half-day mode it resets the end code to all day.
        if (TextUtils.equals("0", this.repeatFlag)) {
            this.repeatFlag = "1";
            this.repeatSwitch.setImageResource(R.drawable.switchbutton_on);
            this.afternoonBeginView.setVisibility(View.INVISIBLE);
            this.afternoonEndView.setVisibility(View.INVISIBLE);
            this.singleDayView.setVisibility(View.INVISIBLE);
            this.endTimeView.setVisibility(View.GONE);
        } else {
            this.repeatFlag = "0";
            this.repeatSwitch.setImageResource(R.drawable.switchbutton_off);
            if (!TextUtils.equals(this.beginDate, this.endDate)) {
                this.afternoonBeginView.setVisibility(View.VISIBLE);
                this.afternoonEndView.setVisibility(View.VISIBLE);
                this.singleDayView.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", this.halfDayEnable)) {
                    this.endTimeCode = "";
                    this.endTimeView.setText(this.dayAllLabel);
                    this.endTimeView.setVisibility(View.VISIBLE);
                }
            }
        }

        // After either flip, the last-day times are reset to the first day's values, so a first
        // day of 09:00 to 18:00 gives the last day the same range. The day count is then requested
        // again.
        this.afternoonBeginTime = this.beginTime;
        this.afternoonEndTime = this.endTime;
        this.afternoonBeginView.setText(this.beginTimeView.getText().toString());
        this.afternoonEndView.setText(this.endTimeView2.getText().toString());
        this.requestDays();
    }

    private void loadDetail() {
        // Fetches the stored request by reqId with module "0", and fills the form from the answer.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this.getActivity(), "/app/lv/findpushdetail", new String[]{"reqid", this.reqId, "module", "0"});
        AsyncHttpController.getInstance(this.getActivity()).get(this.getActivity(), url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    JSONObject json = (JSONObject) response;
                    if ("2".equals(json.getString("code"))) {
                        JSONArray datas = json.getJSONArray("datas");
                        // fastjson maps each row of datas onto a Leave_holiday_edit_detailBean;
                        // fillFromDetail then uses only the first row.
                        ArrayList details = new ArrayList<>(JSON.parseArray(datas.toString(), Leave_holiday_edit_detailBean.class));
                        LeaveCreateFragment.this.fillFromDetail(details);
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

    @Override
    public void onFailure2(String code, Object result) {
        // Clears the login flag and calls DialogHelper.deleteVxFile, but only while the flag is
        // set.
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }

        // Code "2": the first ApproveInfo row supplies the request id and the approver groups,
        // which open SelectApproveActivity with request code 274. The cast requires the host to be
        // a LeaveEntryActivity.
        if (TextUtils.equals("2", code)) {
            List datas = ((DataModel) result).getDatas();
            if (datas != null && datas.size() > 0) {
                this.reqId = ((ApproveInfo) datas.get(0)).getReqid();
                ArrayList<AppgrousModel> appgroups = ((ApproveInfo) datas.get(0)).getAppgroups();
                Intent intent = new Intent(this.getContext(), SelectApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", appgroups);
                intent.putExtras(bundle);
                ((LeaveEntryActivity) this.getContext()).startActivityForResult(intent, 274);
            }
        } else if (TextUtils.equals("0", code)) {
            // Code "0": after a submit (action 1 or 29) the holiday screen opens. After a delete
            // (action 2), LEAVECREATEFRAGMENT is broadcast with isCreate. A save (action 28) does
            // nothing more.
            if (this.actionCode != 1 && this.actionCode != 29) {
                if (this.actionCode == 2) {
                    Intent intent = new Intent();
                    intent.setAction("LEAVECREATEFRAGMENT");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("action", this.isCreate);
                    intent.putExtras(bundle);
                    this.getActivity().sendBroadcast(intent);
                }
            } else {
                this.openHolidayActivity();
            }
        } else if (TextUtils.equals("6", code)) {
            // Code "6": the first row supplies the id. Status "0" or "3" reloads the form through
            // loadDetail, any other status opens the holiday screen, and LEAVECREATEFRAGMENT_C is
            // broadcast. Without reloadOnSuccess, only LEAVECREATEFRAGMENT is broadcast.
            if (this.reloadOnSuccess) {
                List datas = ((DataModel) result).getDatas();
                this.reqId = ((LoanDocListModel) datas.get(0)).getReqid();
                String status = ((LoanDocListModel) datas.get(0)).getStatus();
                if (!TextUtils.equals("0", status) && !TextUtils.equals("3", status)) {
                    this.openHolidayActivity();
                } else {
                    this.loadDetail();
                }

                Intent intent = new Intent();
                intent.setAction("LEAVECREATEFRAGMENT_C");
                intent.putExtra("iscreat", true);
                this.getActivity().sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("LEAVECREATEFRAGMENT");
                intent.putExtra("iscreat", true);
                this.getActivity().sendBroadcast(intent);
            }
        }

    }

    @Override
    public void onDateSelected(String begin, String end, int type) {
        // Only selection type 1 is handled, which is the type showDatePicker passes when it opens
        // the dialog.
        if (type == 1) {
            this.beginDate = begin;
            this.endDate = end;
            this.adjustDates(type);
        }

    }

    @Override
    public void onResult(String code, String message, Object result) {
        // Code "3" stores the request id from the first returned row and reloads the form from the
        // server.
        if (TextUtils.equals("3", code)) {
            this.reqId = ((LoanDocListModel) ((DataModel) result).getDatas().get(0)).getReqid();
            this.loadDetail();
        }

    }

    public void onApproverSelected(Intent data) {
        // A null intent means nothing was picked, and nothing is sent.
        if (data == null) {
            return;
        }

        AppgrousModel approver = (AppgrousModel) data.getExtras().getSerializable("approverInfo");
        // Submits with action 29, which sends only docemp, reqid and the chosen approver as
        // nextapp.
        this.submitLeave(29, approver.getApprover(), true);
    }

    public void handleActivityResult(Intent data, int requestCode) {
        // Routes picker results by the request codes held in the fields. Each branch changes state
        // only when the picked key differs from the current one, so picking the same item again
        // keeps the form as it is and makes no new day-count request.
        if (data == null) {
            return;
        }

        if (this.substituteRequestCode == requestCode) {
            EmplyModel employee = (EmplyModel) data.getExtras().getSerializable("data");
            if (!TextUtils.equals(this.substituteId, employee.getEmpid())) {
                this.substituteId = employee.getEmpid();
                this.substituteName = employee.getEmpname();
                this.substituteNameEdit.setText(this.substituteName);
            }
        } else if (this.projectRequestCode == requestCode) {
            Project project = (Project) data.getExtras().getSerializable("project");
            String projDesc;
            if (project.getProjdesc() == null) {
                projDesc = "";
            } else {
                projDesc = project.getProjdesc();
            }

            // When the project is taken, the task id and its text are cleared and the red
            // validation mark on the project is removed.
            if (!TextUtils.equals(projDesc, project.getProj())) {
                this.projId = project.getProj();
                this.wbsId = "";
                this.projView.setBackgroundResource(0);
                this.projView.setText(projDesc);
                this.wbsView.setText("");
            }
        } else if (this.wbsRequestCode == requestCode) {
            if (data == null) {
                return;
            }

            Wbs wbs = (Wbs) data.getExtras().getSerializable("data");
            if (!TextUtils.equals(this.wbsId, wbs.getWbs())) {
                this.wbsId = wbs.getWbs();
                String name = wbs.getWbsdesc();
                this.wbsView.setBackgroundResource(0);
                // A task with a path is shown as path/desc, so path "A" with desc "B" shows as
                // "A/B".
                if (TextUtils.isEmpty(wbs.getPath())) {
                    name = wbs.getWbsdesc();
                } else {
                    name = wbs.getPath() + "/" + wbs.getWbsdesc();
                }

                this.wbsView.setText(name);
            }
        } else if (this.startTimeLookupCode == requestCode) {
            if (data == null) {
                return;
            }

            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }

            LookupModel model = (LookupModel) extras.getSerializable("model");
            // A new start code shows its lookup label and triggers a new day count; the end-code
            // branch below works the same way.
            if (!TextUtils.equals(this.startTimeCode, model.getKey())) {
                this.startTimeCode = model.getKey();
                this.startTimeView.setText(model.getValue());
                this.requestDays();
            }
        } else if (this.endTimeLookupCode == requestCode) {
            if (data == null) {
                return;
            }

            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }

            LookupModel model = (LookupModel) extras.getSerializable("model");
            if (!TextUtils.equals(this.endTimeCode, model.getKey())) {
                this.endTimeCode = model.getKey();
                this.endTimeView.setText(model.getValue());
                this.requestDays();
            }
        }

    }

    public void onAttachResult(Intent data) {
        // Passes attachment picker results to the attachment layout, which keeps the add and
        // delete lists that submitLeave reads.
        this.attachLayout.handleResult(data);
    }

    private void showDatePicker(boolean endSelected) {
        // Opens a range calendar with type 1, marked with the current range. The endSelected flag
        // is passed on only when begin and end are the same day; otherwise false is passed.
        CalendarDialog dialog = new CalendarDialog(this.getActivity(), this, 1, true);
        if (TextUtils.equals(this.beginDate, this.endDate)) {
            dialog.markDays(this.beginDate, this.endDate, endSelected);
        } else {
            dialog.markDays(this.beginDate, this.endDate, false);
        }

        dialog.show();
    }

    private void adjustDates(int type) {
        // dates before the as-of date are not allowed
        if (!TextUtils.isEmpty(this.beginDate) && !TextUtils.isEmpty(this.leaveBean.getAsofdate())
                && Integer.parseInt(DateUtil.toCompactDate(this.getActivity(), this.beginDate)) < Integer.parseInt(DateUtil.toCompactDate(this.getActivity(), this.leaveBean.getAsofdate()))) {
            // Both ends move to the as-of date, leaving a single-day range, and showAsOfDateError
            // displays the error dialog.
            this.beginDate = this.leaveBean.getAsofdate();
            this.endDate = this.leaveBean.getAsofdate();
            this.beginDateView.setText(DateUtil.formatDate(this.getActivity(), this.beginDate, this.dateFormat));
            this.endDateView.setText(DateUtil.formatDate(this.getActivity(), this.endDate, this.dateFormat));
            this.showAsOfDateError();
        }

        // onDateSelected is the only caller shown, and it always passes 1.
        if (type == 1) {
            this.beginDateView.setText(DateUtil.formatDate(this.getActivity(), this.beginDate, this.dateFormat));
            this.endDateView.setText(DateUtil.formatDate(this.getActivity(), this.endDate, this.dateFormat));
            // Multi-day range: the last-day fields appear unless repeat is on and take the first
            // day's times. In half-day mode the end code resets to all day.
            if (!TextUtils.equals(this.beginDate, this.endDate)) {
                if (TextUtils.equals("0", this.repeatFlag)) {
                    this.afternoonBeginView.setVisibility(View.VISIBLE);
                    this.afternoonEndView.setVisibility(View.VISIBLE);
                    this.singleDayView.setVisibility(View.VISIBLE);
                }

                this.afternoonBeginTime = this.beginTime;
                this.afternoonEndTime = this.endTime;
                this.afternoonBeginView.setText(this.beginTimeView.getText().toString());
                this.afternoonEndView.setText(this.endTimeView2.getText().toString());
                if (TextUtils.equals("1", this.halfDayEnable)) {
                    this.endTimeCode = "";
                    if (TextUtils.equals("0", this.repeatFlag)) {
                        this.endTimeView.setVisibility(View.VISIBLE);
                    }

                    this.endTimeView.setText(this.dayAllLabel);
                }

                // With server rules, the begin day's rules fill the first-day times (part 0) and
                // the end day's rules fill the last-day times (part 1). applyAttendanceRules
                // requests the days once pendingCount reaches 2.
                if (TextUtils.equals("1", this.attendanceLicense) && TextUtils.equals("0", this.halfDayEnable)) {
                    this.loadAttendanceRules(0, this.beginDate, false);
                    this.loadAttendanceRules(1, this.endDate, false);
                } else {
                    this.requestDays();
                }
            } else {
                // Single day: the end code and the last-day fields are reset and hidden. When
                // rules are used, they are applied to all four times at once.
                this.endTimeCode = "";
                this.endTimeView.setText(this.dayAllLabel);
                this.endTimeView.setVisibility(View.GONE);
                this.afternoonBeginView.setVisibility(View.INVISIBLE);
                this.afternoonEndView.setVisibility(View.INVISIBLE);
                this.singleDayView.setVisibility(View.INVISIBLE);
                if (TextUtils.equals("1", this.attendanceLicense) && TextUtils.equals("0", this.halfDayEnable)) {
                    this.loadAttendanceRules(0, this.beginDate, true);
                } else {
                    this.requestDays();
                }
            }
        }
    }

    private void openCustomerLookup(String selected, int requestCode) {
        // Opens the lookup with the three day-part options and the current code. The host activity
        // receives the result under the given request code.
        Intent intent = new Intent(this.getContext(), SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) this.lookupModels);
        bundle.putString("cache", selected);
        intent.putExtras(bundle);
        LeaveEntryActivity activity = (LeaveEntryActivity) this.getActivity();
        activity.startActivityForResult(intent, requestCode);
    }

    private void bindViews(View view) {
        // Looks up every view from leave_create_layout; this must run before any other method
        // touches the view fields.
        this.mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
        this.mainGroupLayout = (LinearLayout) view.findViewById(R.id.llgroup_main);
        this.mainLabel = (TextView) view.findViewById(R.id.tv_mainres);
        this.mainArrow = (ImageView) view.findViewById(R.id.iv_main);
        this.typeLabel = (TextView) view.findViewById(R.id.tv_typeres);
        this.fromLabel = (TextView) view.findViewById(R.id.tv_fromres);
        this.beginDateView = (TextView) view.findViewById(R.id.tv_bdate);
        this.beginTimeView = (TextView) view.findViewById(R.id.tv_btime);
        this.endTimeView2 = (TextView) view.findViewById(R.id.tv_etime);
        this.repeatLabel = (TextView) view.findViewById(R.id.tv_repeatres);
        this.toLabel = (TextView) view.findViewById(R.id.tv_tores);
        this.endDateView = (TextView) view.findViewById(R.id.tv_edate);
        this.afternoonBeginView = (TextView) view.findViewById(R.id.tv_ebtime);
        this.afternoonEndView = (TextView) view.findViewById(R.id.tv_eetime);
        this.singleDayView = (TextView) view.findViewById(R.id.tv_singal);
        this.dayLabel = (TextView) view.findViewById(R.id.tv_dayres);
        this.dayView = (TextView) view.findViewById(R.id.tv_day);
        this.repeatSwitch = (ImageView) view.findViewById(R.id.iv_repeat);
        this.notesEdit = (EditText) view.findViewById(R.id.et_content);
        this.substituteLabel = (TextView) view.findViewById(R.id.tv_substitutenameres);
        this.substituteNameEdit = (EditText) view.findViewById(R.id.et_substitutename);
        this.substituteButton = (ImageView) view.findViewById(R.id.iv_substitutename);
        this.relateProjLayout = (LinearLayout) view.findViewById(R.id.ll_relateproj);
        this.relateProjLabel = (TextView) view.findViewById(R.id.tv_relateprojres);
        this.relateProjSwitch = (ImageView) view.findViewById(R.id.iv_relateproj);
        this.projLayout = (LinearLayout) view.findViewById(R.id.ll_proj);
        this.projLabel = (TextView) view.findViewById(R.id.tv_projres);
        this.projView = (TextView) view.findViewById(R.id.tv_proj);
        this.wbsLayout = (LinearLayout) view.findViewById(R.id.ll_wbs);
        this.wbsLabel = (TextView) view.findViewById(R.id.tv_wbsres);
        this.wbsView = (TextView) view.findViewById(R.id.tv_wbs);
        this.halfDayBeginLayout = (LinearLayout) view.findViewById(R.id.ll_lvhalfdayenable_b);
        this.startTimeView = (TextView) view.findViewById(R.id.tv_starttime);
        this.halfDayEndLayout = (LinearLayout) view.findViewById(R.id.ll_lvhalfdayenable_e);
        this.endTimeView = (TextView) view.findViewById(R.id.tv_endtime);
        this.startTimeLayout = (LinearLayout) view.findViewById(R.id.ll_starttime);
        this.endTimeLayout = (LinearLayout) view.findViewById(R.id.ll_endtime);
        this.attachLayout = (MoreAttachLayoutUtils) view.findViewById(R.id.moreAttachLayoutUtils);
        this.bottomButtonLayout = (LinearLayout) view.findViewById(R.id.ll_bottombutton);
    }

    public boolean hasChanges() {
        // Reports whether the form differs from the savedBean baseline. It checks repeat, dates,
        // times, notes, the project link, project and task, and then the attachments. snapshotBean
        // must have set savedBean first.
        if (!TextUtils.equals(this.savedBean.getRepeat(), this.repeatFlag)) {
            return true;
        }

        if (!TextUtils.equals(this.savedBean.getBdate(), this.beginDate)) {
            return true;
        }

        if (!TextUtils.equals(this.savedBean.getEdate(), this.endDate)) {
            return true;
        }

        if (!TextUtils.equals(this.savedBean.getBtime(), this.beginTime)) {
            return true;
        }

        if (!TextUtils.equals(this.savedBean.getEtime(), this.endTime)) {
            return true;
        }

        if (!TextUtils.equals(this.savedBean.getEbtime(), this.afternoonBeginTime)) {
            return true;
        }

        if (!TextUtils.equals(this.savedBean.getEetime(), this.afternoonEndTime)) {
            return true;
        }

        if (!TextUtils.equals(this.savedBean.getNotes(), this.notesEdit.getText().toString())) {
            return true;
        }

        if (!TextUtils.equals(this.savedBean.getRelateproj(), this.relateProjFlag)) {
            return true;
        }

        if (!TextUtils.equals(this.savedBean.getProj(), this.projId)) {
            return true;
        }

        if (!TextUtils.equals(this.savedBean.getWbs(), this.wbsId)) {
            return true;
        }

        List<MoreAttachModel> currentAttach = this.attachLayout.getMoreAttachList();
        List<MoreAttachModel> savedAttach = this.savedBean.getAttach();
        // With no saved attachments, a layout list longer than two entries means attachments were
        // added. With saved attachments, two saved entries need a list of four, and saved entry 0
        // is compared with list entry 1 field by field.
        if (savedAttach != null && savedAttach.size() != 0 || currentAttach.size() <= 2) {
            if (savedAttach != null && savedAttach.size() > 0) {
                // the layout list holds two entries besides the attachments, which start at index 1
                if (savedAttach.size() + 2 != currentAttach.size()) {
                    return true;
                }

                for (int index = 0; index < savedAttach.size(); ++index) {
                    int current = index + 1;
                    if (!TextUtils.equals(currentAttach.get(current).getAttachid(), savedAttach.get(index).getAttachid())) {
                        return true;
                    }

                    if (!TextUtils.equals(currentAttach.get(current).getAttachname(), savedAttach.get(index).getAttachname())) {
                        return true;
                    }

                    if (!TextUtils.equals(currentAttach.get(current).getAttachorgpath(), savedAttach.get(index).getAttachorgpath())) {
                        return true;
                    }

                    if (!TextUtils.equals(currentAttach.get(current).getAttachpath(), savedAttach.get(index).getAttachpath())) {
                        return true;
                    }

                    if (!TextUtils.equals(currentAttach.get(current).getAttachsize(), savedAttach.get(index).getAttachsize())) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    private void showTimePicker(String time, String field) {
        // Remembers which field is being picked, then opens a 24-hour picker at the time shown in
        // that view. A text of at least five characters is read as HH:mm, so "08:30" opens at 8
        // and 30.
        this.pickingField = field;
        // An empty text, as when no default work time is configured, starts at the current time.
        Calendar now = Calendar.getInstance();
        int hour = time.length() < 5 ? now.get(Calendar.HOUR_OF_DAY) : Integer.parseInt(time.substring(0, 2));
        int minute = time.length() < 5 ? now.get(Calendar.MINUTE) : Integer.parseInt(time.substring(3, 5));
        (new TimePickerDialog(this.getActivity(), TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this.timeSetListener, hour, minute, true)).show();
    }

    public void openFinder(String sign, String selected, int requestCode) {
        // Opens FinderActivity with a sign and the current selection. The result comes back to the
        // host LeaveEntryActivity under requestCode.
        Intent intent = new Intent(this.getActivity(), FinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("select", selected);
        LeaveEntryActivity activity = (LeaveEntryActivity) this.getActivity();
        activity.startActivityForResult(intent, requestCode);
    }

    private void snapshotBean(List<MoreAttachModel> attach) {
        // Records the current field values, the notes text and the given attachment list as the
        // baseline used by hasChanges.
        this.savedBean = new Leave_holiday_edit_detailBean();
        this.savedBean.setRepeat(this.repeatFlag);
        this.savedBean.setBdate(this.beginDate);
        this.savedBean.setEdate(this.endDate);
        this.savedBean.setBtime(this.beginTime);
        this.savedBean.setEtime(this.endTime);
        this.savedBean.setEbtime(this.afternoonBeginTime);
        this.savedBean.setEetime(this.afternoonEndTime);
        this.savedBean.setNotes(this.notesEdit.getText().toString());
        this.savedBean.setRelateproj(this.relateProjFlag);
        this.savedBean.setProj(this.projId);
        this.savedBean.setWbs(this.wbsId);
        this.savedBean.setAttach(attach);
    }

    private String pad2(int value) {
        // Left-pads to two digits: 7 gives "07", and 12 stays "12".
        return String.format("%02d", Integer.valueOf(value));
    }

    public void openAttachPicker() {
        this.attachLayout.openAttach(this.getActivity());
    }

    private void showDays(String days) {
        // Appends a space and the localized day unit to the count from the server.
        this.dayView.setText(days + " " + ResourceCache.getInstance(this.getActivity()).getLocalizedString(R.string.day));
    }

    private void applyAttendanceRules(List<AttendanceRulesModel> rules, int part, boolean applyAll) {
        // Takes times from the first rule's standard working and closing times, and falls back to
        // the stored work times when a rule value is empty. applyAll sets all four times, part 0
        // sets the first-day pair and part 1 sets the last-day pair.
        String value;
        if (rules != null && rules.size() > 0) {
            if (applyAll) {
                if (TextUtils.isEmpty(rules.get(0).getStandardworkingtime())) {
                    value = this.workStartTime;
                } else {
                    value = rules.get(0).getStandardworkingtime();
                }

                this.beginTime = value;
                if (TextUtils.isEmpty(rules.get(0).getStandardclosingtime())) {
                    value = this.workEndTime;
                } else {
                    value = rules.get(0).getStandardclosingtime();
                }

                this.endTime = value;
                this.afternoonBeginTime = this.beginTime;
                this.afternoonEndTime = value;

                try {
                    this.beginTimeView.setText(this.beginTime.substring(0, 2) + ":" + this.beginTime.substring(2, 4));
                } catch (Exception e) {
                }

                try {
                    this.endTimeView2.setText(this.endTime.substring(0, 2) + ":" + this.endTime.substring(2, 4));
                } catch (Exception e) {
                }

                try {
                    this.afternoonBeginView.setText(this.afternoonBeginTime.substring(0, 2) + ":" + this.afternoonBeginTime.substring(2, 4));
                } catch (Exception e) {
                }

                try {
                    this.afternoonEndView.setText(this.afternoonEndTime.substring(0, 2) + ":" + this.afternoonEndTime.substring(2, 4));
                } catch (Exception e) {
                }
            } else if (part == 0) {
                // Counts this day's answer toward the pair that adjustDates requested; the part 1
                // branch below does the same.
                ++this.pendingCount;
                if (TextUtils.isEmpty(rules.get(0).getStandardworkingtime())) {
                    value = this.workStartTime;
                } else {
                    value = rules.get(0).getStandardworkingtime();
                }

                this.beginTime = value;
                if (TextUtils.isEmpty(rules.get(0).getStandardclosingtime())) {
                    value = this.workEndTime;
                } else {
                    value = rules.get(0).getStandardclosingtime();
                }

                this.endTime = value;

                try {
                    this.beginTimeView.setText(this.beginTime.substring(0, 2) + ":" + this.beginTime.substring(2, 4));
                } catch (Exception e) {
                }

                try {
                    this.endTimeView2.setText(this.endTime.substring(0, 2) + ":" + this.endTime.substring(2, 4));
                } catch (Exception e) {
                }
            } else {
                ++this.pendingCount;
                if (TextUtils.isEmpty(rules.get(0).getStandardworkingtime())) {
                    value = this.workStartTime;
                } else {
                    value = rules.get(0).getStandardworkingtime();
                }

                this.afternoonBeginTime = value;
                if (TextUtils.isEmpty(rules.get(0).getStandardclosingtime())) {
                    value = this.workEndTime;
                } else {
                    value = rules.get(0).getStandardclosingtime();
                }

                this.afternoonEndTime = value;

                try {
                    this.afternoonBeginView.setText(this.afternoonBeginTime.substring(0, 2) + ":" + this.afternoonBeginTime.substring(2, 4));
                } catch (Exception e) {
                }

                try {
                    this.afternoonEndView.setText(this.afternoonEndTime.substring(0, 2) + ":" + this.afternoonEndTime.substring(2, 4));
                } catch (Exception e) {
                }
            }
        } else {
            // No rules: every time falls back to the stored work hours, and pendingCount keeps its
            // value.
            this.beginTime = this.workStartTime;
            this.endTime = this.workEndTime;
            this.afternoonBeginTime = this.workStartTime;
            this.afternoonEndTime = this.workEndTime;

            try {
                this.beginTimeView.setText(this.beginTime.substring(0, 2) + ":" + this.beginTime.substring(2, 4));
            } catch (Exception e) {
            }

            try {
                this.endTimeView2.setText(this.endTime.substring(0, 2) + ":" + this.endTime.substring(2, 4));
            } catch (Exception e) {
            }

            try {
                this.afternoonBeginView.setText(this.afternoonBeginTime.substring(0, 2) + ":" + this.afternoonBeginTime.substring(2, 4));
            } catch (Exception e) {
            }

            try {
                this.afternoonEndView.setText(this.afternoonEndTime.substring(0, 2) + ":" + this.afternoonEndTime.substring(2, 4));
            } catch (Exception e) {
            }
        }

        // days are recalculated once both the begin and the end day rules have arrived
        if (applyAll || this.pendingCount == 2) {
            this.pendingCount = 0;
            this.requestDays();
        }

    }

    private void loadAttendanceRules(final int part, String date, final boolean applyAll) {
        // Fetches the attendance rules for one day. A response code other than "2", or an empty
        // datas array, is passed on as no rules, and any parse error is dropped.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this.getContext(), "/app/tc/attendancerules", new String[]{"date", date});
        AsyncHttpController.getInstance(this.getContext()).get(this.getContext(), url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    JSONObject json = (JSONObject) response;
                    if ("2".equals(json.getString("code"))) {
                        JSONArray datas = json.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            ArrayList rules = new ArrayList<>(JSON.parseArray(datas.toString(), AttendanceRulesModel.class));
                            LeaveCreateFragment.this.applyAttendanceRules(rules, part, applyAll);
                        } else {
                            LeaveCreateFragment.this.applyAttendanceRules((List) null, part, applyAll);
                        }
                    } else {
                        LeaveCreateFragment.this.applyAttendanceRules((List) null, part, applyAll);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }

    public void submitLeave(int action, String nextApprover, boolean reload) {
        // Builds the parameters for one action and uploads them with any added files; the result
        // returns through onFailure2 or onResult. Action 2 deletes and action 29 submits to a
        // chosen approver, and both send only docemp, reqid and, for 29, nextapp. Actions 28 and 1
        // validate the form and send all of it.
        this.reloadOnSuccess = reload;
        this.actionCode = action;
        ArrayList<File> files = new ArrayList<>();
        LinkedHashMap params = new LinkedHashMap();
        FragmentActivity activity = this.getActivity();
        String sessionFile = CookieTool.SessionKeys.login;
        String[] sessionKeys = new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp};
        // docemp is read from the stored login session.
        params.put("docemp", CookieTool.getValues(activity, sessionFile, sessionKeys).get("docemp"));
        params.put("reqid", this.reqId);
        String path;
        if (action == 2) {
            path = "/app/lv/delete";
        } else if (action == 29) {
            params.put("nextapp", nextApprover);
            path = "/app/lv/submit";
        } else {
            boolean valid = true;
            if (TextUtils.equals(this.relateProjFlag, "1")) {
                if (TextUtils.isEmpty(this.projId)) {
                    this.projView.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }

                if (TextUtils.isEmpty(this.wbsId)) {
                    this.wbsView.setBackgroundResource(R.drawable.read_stroke);
                    valid = false;
                }
            }

            // Notes are required. An empty notes field is marked red and ends the call before
            // valid is checked, so the project and task marks set above can show at the same time.
            new EmptyFieldHighlighter().bind(this.notesEdit, R.drawable.taiji_bg);
            if (TextUtils.isEmpty(this.notesEdit.getText().toString())) {
                this.notesEdit.setBackgroundResource(R.drawable.read_stroke);
                return;
            }
            if (!valid) {
                return;
            }

            if (action == 28) {
                path = "/app/lv/save";
            } else if (action == 1) {
                path = "/app/lv/submitdetail";
            } else {
                path = "";
            }
            params.put("repeat", this.repeatFlag);
            params.put("bdate", this.beginDate);
            params.put("edate", this.endDate);
            params.put("btime", this.beginTime);
            params.put("etime", this.endTime);
            params.put("ebtime", this.afternoonBeginTime);
            params.put("eetime", this.afternoonEndTime);
            params.put("notes", this.notesEdit.getText().toString());
            files = this.attachLayout.getAddAttachList();
            List<String> deleteAttachList = this.attachLayout.getDeleteAttachList();
            // Ids of attachments removed in the layout are sent under photoid as a JSON array
            // string; with none removed, "[]" is sent.
            JSONArray deletedIds = new JSONArray();
            if (deleteAttachList != null && deleteAttachList.size() > 0) {
                for (int i = 0; i < deleteAttachList.size(); i++) {
                    deletedIds.put(deleteAttachList.get(i));
                }
            }

            params.put("photoid", deletedIds.toString());
            params.put("nextapp", nextApprover);
            params.put("type", this.leaveBean.getType());
            String substitute = this.substituteNameEdit.getText().toString();
            // A substitute name typed over the picked one no longer matches its id, so the id is
            // sent empty together with the typed name.
            if (!TextUtils.equals(substitute, this.substituteName)) {
                this.substituteId = "";
            }

            params.put("substituteid", this.substituteId);
            params.put("substitutename", substitute);
            params.put("relateproj", this.relateProjFlag);
            params.put("proj", this.projId);
            params.put("wbs", this.wbsId);
            String code;
            if (this.startTimeCode == null) {
                code = "0";
            } else {
                code = this.startTimeCode;
            }

            params.put("starttime", code);
            if (this.endTimeCode == null) {
                code = "0";
            } else {
                code = this.endTimeCode;
            }

            params.put("endtime", code);
            params.put("wxfile", MoreAttachLayout.getWXFile());
        }

        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean request = RequestBean.create();
        request.setParams(params);
        request.setTag("POST_SUCCESS");
        // The request is tagged POST_SUCCESS. New files go as parts named "photo", and the
        // response is parsed as a DataModel of LoanDocListModel before it reaches this fragment's
        // callbacks.
        sender.uploadFiles(path, request, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", files);
    }

}
