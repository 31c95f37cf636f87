/*
 * Records one customer communication for a contract (task, contact person, place, date, start and
 * end time, notes, an optional photo, invitees and a reminder) and posts it to the server as a
 * multipart request. initDate fills defaults from settings, the lookup cache and the launching
 * intent. onClick opens pickers and selection screens, whose replies come back through
 * onActivityResult, the time and calendar listeners and the "wancheng_" broadcast, each writing
 * into shared fields. saveCommunication reads those fields and the visible texts and hands the
 * request to CrmDataManager with the handler, whose message codes either show errors, open contact
 * selection or, on code 18, broadcast to the contract list and close the screen. pickerType, the
 * selecting flags and lastClickTime are shared by every picker, so each opening sets them before
 * its dialog reports back.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.model.CrmDataManager;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.ErrorInfo;
import com.dorrafen.psa.config.SettingsStore;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.PhotoPopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * One instance receives every widget click and long click plus the CalendarDialog picks, so the
 * work is routed by view id in onClick and by pickerType in the picker callbacks.
 */
public class CustomCommunicateActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener, View.OnLongClickListener {

    private String logTag = CustomCommunicateActivity.class.getSimpleName();

    /**
     * Used for the contact lookup request; saveCommunication fetches the same singleton again
     * through getInstance.
     */
    private CrmDataManager crmManager = CrmDataManager.getInstance();
    private TextView contractNameView;
    private TextView contractMemberView;
    private ImageView cameraIcon;
    private ImageView pictureView;
    private ImageView deletePictureView;
    private TextView dateView;
    private EditText notesEdit;

    /**
     * Base folder for photo files; photoOptionListener appends a millisecond timestamp and ".jpg"
     * to it on every option click.
     */
    protected String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Lookup entries for the "SALESACTIONS" key; initDate takes entry 0 as the default task, so an
     * empty list makes get(0) throw there.
     */
    private List<LookupModel> salesActions;
    /**
     * File Uri handed to the camera in capturePhoto and read back when request 90 returns.
     */
    private Uri photoUri = null;
    protected String photoFilePath;
    private String taskId;
    private PhotoPopupWindow photoPopup;
    /**
     * The file that is uploaded; null means no photo, and saveCommunication then sends an empty
     * "photo" value.
     */
    private File photoFile;
    /**
     * year, month and day seed the date pickers; month is zero-based, so parseDateKey subtracts 1
     * and dateSetListener adds 1 back.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    /**
     * Meeting date as eight digits: four for the year, then two each for month and day, as built
     * in initDateTimeDisplay.
     */
    private String dateKey;
    /**
     * Set just before a picker opens and cleared by the first callback, so only one result per
     * opening is applied.
     */
    private boolean dateSelecting;
    private boolean timeSelecting;
    /**
     * Sent as "photostatus"; saveCommunication sets it to "1" when photoFile is attached.
     */
    private String photoStatus = "0";
    private Bitmap photo ;
    private TextView taskView;
    private EditText placeEdit;

    private String contractId = "";

    /**
     * Both come from settings at start and from the time picker later, in the form HHmm followed
     * by "0000", e.g. 9:05 gives "09050000"; showTime and the save request use them as stored.
     */
    private String startTime;
    private String endTime;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Filled from the contact chosen in the request 18 reply and sent as "contactid"; stays "" if
     * none was picked.
     */
    private String contactId = "";
    private String cameName = "";

    /**
     * Display format read from the "config" preferences; every DateUtil call uses it to show dates
     * and to turn the visible text back into a request date.
     */
    private String dateFormat;
    private String customerId = "";
    private String contractDesc = "";
    private String photoUrl;
    protected RelativeLayout inviteeLayout;
    /**
     * hour and minute seed each TimePickerDialog; parseTimeText refreshes them from the clicked
     * view's text first.
     */
    private int hour = 0;
    private int minute = 0;
    /**
     * The same value steers timeSetListener, dateSetListener, updateDateDisplay and
     * onDateSelected, so it must be set before its dialog is shown.
     */
    private int pickerType; // 0表示开始时间pick，1表示结束时间pick，2表示提醒时间pick，3表示日期pick，4表示提醒日期pick
    private TextView inviteesView;
    protected RelativeLayout textImgLayout;
    protected RelativeLayout remindLayout;
    protected ImageView remindSwitch;
    protected LinearLayout remindInformLayout;
    protected TextView dayView;
    protected TextView timeView;
    /**
     * Reminder date in the same eight-digit form as dateKey; it starts at today.
     */
    protected String reminderDateKey = "";
    /**
     * Stays empty until the reminder time picker reports, even though timeView starts out showing
     * the start time, so "remtime" is sent as "" until then.
     */
    protected String reminderTime = "";
    /**
     * Looks up each invitee id when InviteesLoader rebuilds the selection for InviteesActivity.
     */
    private PhoneBookDao employeeHelper;
    private List<SortModel> selectedEmployees = new ArrayList<SortModel>();
    /**
     * Truncated to int from System.currentTimeMillis; a picker opens only when more than 1000 ms
     * separate two clicks, and because all pickers share it, a click on one picker within a second
     * of opening another is ignored.
     */
    private int lastClickTime = 0;
    /**
     * Toggled by the iv_remind click and sent as "isremind".
     */
    protected String remindFlag = "0"; // 是否提醒开关状态,0为关闭，1为开启

    /**
     * Invitee ids replaced by the "selectid" list of each "wancheng_" broadcast and sent as a JSON
     * array under "invitees".
     */
    protected ArrayList<String> selectedIds = new ArrayList<String>();

    /**
     * Created while the activity is constructed, so messages are handled on the main thread; a
     * finishing activity ignores them, and every message dismisses the progress dialog before the
     * switch.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissDialog();
            switch (msg.what) {
                // Code 920 carries the error text in obj; any failure while showing it is
                // swallowed.
                case 920:
                    try {
                        String message = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(CustomCommunicateActivity.this, R.string.error, message, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                // Code 1285 passes arg1 as the int message argument of the loading dialog.
                case 1285:
                    try {
                        int message = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(CustomCommunicateActivity.this, R.string.error, message, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).debug(e.getMessage());
                    }
                    break;
                // Code 2 carries a contact list; it opens SelectCustomerActivity with
                // "customer_sign" 1, and the choice comes back in onActivityResult under request
                // code 18.
                case 2:
                    if (msg.obj != null) {
                        List<?> customer = (List<?>) msg.obj;
                        Intent contactInfo = new Intent(CustomCommunicateActivity.this, SelectCustomerActivity.class);
                        Bundle b3 = new Bundle();
                        b3.putInt("customer_sign", 1);
                        b3.putSerializable("data", (Serializable) customer);
                        contactInfo.putExtras(b3);
                        startActivityForResult(contactInfo, 18);
                    }
                    break;
                // Code 3 shows the ErrorInfo message, or the generic system exception text when
                // obj is null.
                case 3:
                    if (msg.obj != null) {
                        ErrorInfo msg1 = (ErrorInfo) msg.obj;
                        DialogHelper.getInstance().showListDialog(CustomCommunicateActivity.this, R.string.error, msg1.getErrorMessage(), R.string.ok, null, false);
                    } else {
                        DialogHelper.getInstance().showListDialog(CustomCommunicateActivity.this, R.string.error,
                                CustomCommunicateActivity.this.getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;
                // Code 18 is a handler message, separate from the request code 18 used in
                // onActivityResult.
                case 18:
                    broadcastContractList();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Read from the intent's "fragment_int" extra (0 when absent) and echoed back unchanged in the
     * list broadcast.
     */
    private int fragmentIndex;

    /**
     * Sends the "contractListActivity" broadcast with the fragment index before the screen closes.
     */
    private void broadcastContractList() {
    	Intent broadIntent = new Intent() ;
    	broadIntent.setAction("contractListActivity");
    	Bundle bundle = new Bundle();
    	bundle.putInt("fragment_int", fragmentIndex);
    	broadIntent.putExtras(bundle);
    	sendBroadcast(broadIntent);
	}

    @Override
    protected int getLayoutId() {
        return R.layout.customcommunciate_layout;
    }

    /**
     * Binds every widget field; the later methods use these fields without null checks.
     */
    @Override
    protected void findViewById() {
        contractNameView = (TextView) findViewById(R.id.tv_contractname);
        taskView = (TextView) findViewById(R.id.tv_task);
        contractMemberView = (TextView) findViewById(R.id.tv_contractmember);
        placeEdit = (EditText) findViewById(R.id.tv_place);
        dateView = (TextView) findViewById(R.id.tv_date);
        notesEdit = (EditText) findViewById(R.id.et_nt_content);
        cameraIcon = (ImageView) findViewById(R.id.hd_sub_camera_vitural);
        pictureView = (ImageView) findViewById(R.id.picture);
        deletePictureView = (ImageView) findViewById(R.id.delete_picture);
        startTimeView = (TextView) findViewById(R.id.tv_btime);
        endTimeView = (TextView) findViewById(R.id.tv_etime);

        inviteeLayout = (RelativeLayout) findViewById(R.id.rll_calendar_invitee);
        inviteesView = (TextView) findViewById(R.id.calendar_invitees);
        textImgLayout = (RelativeLayout) findViewById(R.id.rll_text_img);

        remindLayout = (RelativeLayout) findViewById(R.id.rll_remind);
        remindSwitch = (ImageView) findViewById(R.id.iv_remind);
        remindInformLayout = (LinearLayout) findViewById(R.id.rll_remind_inform);
        dayView = (TextView) findViewById(R.id.calenda_tv_day);
        timeView = (TextView) findViewById(R.id.calenda_tv_time);
    }
    
    /**
     * Save in the title bar starts saveCommunication; createProgressDialog prepares the pDialog
     * that the requests and pickers show.
     */
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setTitle(R.string.communication);
        this.navBarLayout.setHomeAsUp(this);
        this.navBarLayout.setDoneTextView(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCommunication();
            }
        });
        createProgressDialog(this);
    }

    /**
     * Checks the place first and only then the notes, so only the first empty field gets the red
     * stroke; a request is built only when both have non-blank text.
     */
    private void saveCommunication() {
        String url;
        RequestParams params;
        // The highlighters are attached again on every save attempt, before the empty checks.
        new EmptyFieldHighlighter().bind(placeEdit, 0);
        new EmptyFieldHighlighter().bind(notesEdit, 0);
        if (TextUtils.isEmpty(placeEdit.getText().toString().trim())) {
            placeEdit.setBackgroundResource(R.drawable.read_stroke);
        } else if (TextUtils.isEmpty(notesEdit.getText().toString().trim())) {
            notesEdit.setBackgroundResource(R.drawable.read_stroke);
        } else {
            UrlBuilder helper = UrlBuilder.getInstance();
            url = helper.buildUrlWithToken(this, "/app/custom/saveclientcomm", "");
            params = new RequestParams();
            // Forces a multipart body so the request has the same shape with or without a photo
            // file.
            params.setForceMultipartEntityContentType(true);
            try {
                if (photoFile == null) {
                    params.put("photo", "");
                } else {
                    photoStatus = "1";
                    params.put("photo", photoFile, "multipart/form-data");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The date is taken from the visible text, not from dateKey, because onDateSelected
            // changes only the text.
            String date = DateUtil.normalizeDate(this, dateView.getText().toString().trim(), dateFormat);
            params.put("photostatus", photoStatus);
            params.put("photoid", "");
            params.put("custom", customerId);
            params.put("contractid", contractId);
            params.put("contactid", contactId);
            params.put("task", taskId);
            params.put("address", placeEdit.getText().toString());
            params.put("date", date);
            params.put("btime", startTime);
            params.put("etime", endTime);
            params.put("notes", notesEdit.getText().toString());
            JSONArray participantJsonArray = new JSONArray();
            // Each id becomes one string element, e.g. ids "7" and "9" give ["7","9"].
            for (int i = 0; i < selectedIds.size(); i++) {
                participantJsonArray.put(selectedIds.get(i));
            }
            params.add("invitees", participantJsonArray.toString());
            params.add("isremind", remindFlag);
            // The reminder date is sent from dayView whether or not the reminder switch is on.
            params.add("remdate", DateUtil.normalizeDate(this, dayView.getText().toString().trim(), dateFormat));
            params.add("remtime", reminderTime);
            // The progress dialog stays up until the handler receives the reply.
            pDialog.show();
            Logger.getLogger(logTag).debug("url=" + url + "params=" + params);
            CrmDataManager.getInstance().saveCommunication(handler, params, url);
        }
    }
    
    /**
     * Order matters: the reminder block starts hidden and off, defaults are drawn before listeners
     * and intent extras are applied, and the first sales action becomes the default task.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        LookupCache lookupCache = LookupCache.getInstance(this);
        employeeHelper = new PhoneBookDao(this);
        salesActions = lookupCache.getLookupList("SALESACTIONS");
        // Multi-process mode makes the read reload the "config" file instead of relying on a
        // cached copy.
        SharedPreferences pref = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");
        remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        remindInformLayout.setVisibility(View.GONE);
        initDateTimeDisplay();
        setClickListeners();
        readIntentExtras();
        taskView.setText(salesActions.get(0).getValue());
        taskId = salesActions.get(0).getKey();
        initLabels();
    }

    /**
     * Missing strings become "" so the request never carries null ids; without any extras the
     * contract name view stays unset.
     */
    private void readIntentExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            contractId = b.getString("contractid") != null ? b.getString("contractid") : "";
            customerId = b.getString("custid") != null ? b.getString("custid") : "";
            contractDesc = b.getString("contractdesc") != null ? b.getString("contractdesc") : "";
            fragmentIndex = b.getInt("fragment_int");
            contractNameView.setText(contractDesc);
        }
    }
    
    /**
     * The picture view gets both handlers: a click opens the full image, a long click reveals the
     * delete button.
     */
    private void setClickListeners() {
        taskView.setOnClickListener(this);
        contractMemberView.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        pictureView.setOnLongClickListener(this);
        deletePictureView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        textImgLayout.setOnClickListener(this);
        remindSwitch.setOnClickListener(this);
        dayView.setOnClickListener(this);
        timeView.setOnClickListener(this);
    }

    @Override
    protected void Destroy() {
    }

    /**
     * Returns true, working together with setBroadcaseFilter and oonReceive below.
     */
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * "wancheng_" is the only action this screen reacts to; it delivers the invitee selection.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("wancheng_");
    }

    @Override
    protected void oonReceive(String receiveString, int result, Bundle bundle) {
        // The ids come from the broadcast bundle and the names from the shared
        // SelectionHolder. The names are shown joined with commas and no trailing comma.
        if (receiveString.equals("wancheng_")) {
            selectedEmployees = SelectionHolder.getInstance().getSelectedList();
            selectedIds = bundle.getStringArrayList("selectid");
            Logger.getLogger(logTag).debug("wancheng_" + selectedEmployees);
            StringBuffer people = new StringBuffer();
            for (int i = 0; i < selectedEmployees.size(); i++) {
                if (i < selectedEmployees.size() - 1) {
                    people.append(selectedEmployees.get(i).getEmpname()).append(",");
                } else {
                    people.append(selectedEmployees.get(i).getEmpname());
                }
            }
            // An empty selection leaves the text empty, which makes openInvitees start the next
            // selection with "nobody".
            inviteesView.setText(people.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Seeds year, month and day from dateKey before the debounce check, so they change
            // even when the dialog is suppressed; the pick returns through onDateSelected.
            case R.id.tv_date:
                pickerType = 3;
                dateSelecting = true;
                parseDateKey(dateKey);
                int currentTimeInMillis1 = (int) System.currentTimeMillis();
                if (Math.abs(currentTimeInMillis1 - lastClickTime) > 1000) {
                    lastClickTime = currentTimeInMillis1;
                    String dstr = DateUtil.normalizeDate(CustomCommunicateActivity.this, dateView.getText().toString().trim(), dateFormat);
                    CalendarDialog calendarDialog = new CalendarDialog(CustomCommunicateActivity.this, CustomCommunicateActivity.this, false);
                    calendarDialog.showDate(dstr);
                    calendarDialog.show();
                }
                break;
            // Any non-empty "mode" in the "memory_skip" preferences shows the demo prompt instead
            // of the photo popup.
            case R.id.hd_sub_camera_vitural:
                SharedPreferences preferences = CustomCommunicateActivity.this.getSharedPreferences("memory_skip", Context.MODE_PRIVATE);
                if (TextUtils.isEmpty(preferences.getString("mode", ""))) {
                    photoPopup = new PhotoPopupWindow(CustomCommunicateActivity.this, photoOptionListener);
                    photoPopup.showAtLocation((View) findViewById(R.id.drawer_frame), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 100, 100);
                } else {
                    DialogHelper.getInstance().showListDialog(this, R.string.Message, getResources().getString(R.string.demo_prompt)
                            , R.string.ok, null, false);
                }
                break;
            // Passes the current bitmap as a byte array in the "image" extra.
            case R.id.picture:
                //	查看大图
                byte[] bArray = ImageTool.bitmapToBytes(photo);
                Intent intent = new Intent(CustomCommunicateActivity.this, ImageActivity.class);
                intent.putExtra("image", bArray);
                startActivity(intent);

                break;
            // Hides the picture and its delete button and shows the camera icon again, so a new
            // photo can be added.
            case R.id.delete_picture:
                pictureView.setVisibility(View.GONE);
                deletePictureView.setVisibility(View.GONE);
                cameraIcon.setVisibility(View.VISIBLE);
                // Removing the picture deletes the local file as well. photoFile is cleared too.
                clearPhoto();
                photoUrl = "";
                break;
            // The lookup choice returns under request code 19; the progress dialog shown here is
            // dismissed at the top of onActivityResult.
            case R.id.tv_task:
                Intent i1 = new Intent(CustomCommunicateActivity.this, SelectCustomerLookupActivity.class);
                Bundle b1 = new Bundle();
                b1.putSerializable("data", (Serializable) salesActions);
                i1.putExtras(b1);
                startActivityForResult(i1, 19);
                pDialog.show();
                break;
            // Flips between "0" and "1" with the matching switch image and detail block; any other
            // value leaves everything as it is.
            case R.id.iv_remind:
                if (remindFlag.equals("0")) {
                    remindSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                    remindInformLayout.setVisibility(View.VISIBLE);
                    remindFlag = "1";
                } else if (remindFlag.equals("1")) {
                    remindSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                    remindInformLayout.setVisibility(View.GONE);
                    remindFlag = "0";
                }
                break;
            case R.id.rll_text_img:
                openInvitees();
                break;
            // Only runs when a customer id came with the intent; the handler's case 2 turns the
            // returned list into the selection screen.
            case R.id.tv_contractmember:
                if (!TextUtils.isEmpty(customerId)) {
                    UrlBuilder helper = UrlBuilder.getInstance();
                    String url = helper.buildUrlWithToken(CustomCommunicateActivity.this, "/app/custom/getclientcontact"
                            , "customer", customerId);
                    if (url != null) {
                        Logger.getLogger(logTag).debug("url=" + url);
                        crmManager.requestClientContacts(handler, url);
                        pDialog.show();
                    }
                }
                break;
            // Reads the "HH:mm" text of the start view to seed the picker; the chosen time is
            // stored with pickerType 0.
            case R.id.tv_btime:
                timeSelecting = true;
                pickerType = 0;
                parseTimeText(startTimeView);
                int currentTimeInMillis2 = (int) System.currentTimeMillis();
                if (Math.abs(currentTimeInMillis2 - lastClickTime) > 1000) {
                    lastClickTime = currentTimeInMillis2;
                    new TimePickerDialog(CustomCommunicateActivity.this, AlertDialog.THEME_HOLO_LIGHT
                            , timeSetListener, hour, minute, true).show();
                }
                break;
            case R.id.tv_etime:
                timeSelecting = true;
                pickerType = 1;
                parseTimeText(endTimeView);
                int currentTimeInMillis3 = (int) System.currentTimeMillis();
                if (Math.abs(currentTimeInMillis3 - lastClickTime) > 1000) {
                    lastClickTime = currentTimeInMillis3;
                    new TimePickerDialog(CustomCommunicateActivity.this, AlertDialog.THEME_HOLO_LIGHT
                            , timeSetListener, hour, minute, true).show();
                }
                break;
            // The reminder calendar offers dates from one second before now to 29 days ahead: 29 ×
            // 24 × 60 × 60 × 1000 = 2,505,600,000 ms, which needs the long suffixes because it is
            // larger than the int maximum of 2,147,483,647.
            case R.id.calenda_tv_day:
                pickerType = 4;
                dateSelecting = true;
                parseDateKey(reminderDateKey);
                int currentTimeInMillis4 = (int) System.currentTimeMillis();
                if (Math.abs(currentTimeInMillis4 - lastClickTime) > 1000) {
                    lastClickTime = currentTimeInMillis4;
                    String date = DateUtil.normalizeDate(CustomCommunicateActivity.this, dayView.getText().toString().trim(), dateFormat);
                    CalendarDialog reminderCalendarDialog = new CalendarDialog(CustomCommunicateActivity.this, CustomCommunicateActivity.this, false);
                    reminderCalendarDialog.showDate(date);
                    long twoWeek = System.currentTimeMillis() + 29L * 24L * 60L * 60L * 1000L;
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    long todayStart = System.currentTimeMillis() - 1000L;// 当前时间往前推1秒
                    start.setTimeInMillis(todayStart);
                    end.setTimeInMillis(twoWeek);
                    reminderCalendarDialog.setDateRange(new SimpleDateFormat("yyyy-MM-dd").format(start.getTime())
                            , new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));//调用设置方法，x-y时是可选的
                    reminderCalendarDialog.show();
                }
                break;
            // Same flow as the start and end times, writing reminderTime through pickerType 2.
            case R.id.calenda_tv_time:
                timeSelecting = true;
                pickerType = 2;
                parseTimeText(timeView);
                int currentTimeInMillis5 = (int) System.currentTimeMillis();
                if (Math.abs(currentTimeInMillis5 - lastClickTime) > 1000) {
                    lastClickTime = currentTimeInMillis5;
                    new TimePickerDialog(CustomCommunicateActivity.this, AlertDialog.THEME_HOLO_LIGHT
                            , timeSetListener, hour, minute, true).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * With no names shown it opens the selector empty; otherwise it first rebuilds the employee
     * models for selectedIds on a background thread.
     */
    private void openInvitees() {
        Intent inviteeIntent = new Intent(CustomCommunicateActivity.this, InviteesActivity.class);
        if (TextUtils.isEmpty(inviteesView.getText().toString())) {
            Bundle editBundle = new Bundle();
            editBundle.putString("type", "select_people");
            editBundle.putString("people", "nobody");
            inviteeIntent.putExtras(editBundle);
            startActivity(inviteeIntent);
        } else {
            pDialog.show();
            new InviteesLoader().start();
        }
    }
    
    /**
     * Every option click creates a new timestamped path, so each photo gets its own file; the old
     * bitmap is recycled before the camera or gallery opens.
     */
    private View.OnClickListener photoOptionListener = new View.OnClickListener() {
        public void onClick(View v) {

            photoFilePath = storageDir + "/" + System.currentTimeMillis() + ".jpg";

            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // When the permission check does not pass, the reply to request code 100
                    // repeats these same three steps.
                    if (processingAuthorityNotification(Manifest.permission.CAMERA)) {
                        photoPopup.dismiss();
                        ImageTool.getInstance().recycleBitmap(photo);
                        capturePhoto();
                    }
                    break;
                // The empty file created here is where the request 80 result writes the re-encoded
                // image; without mounted storage the popup just closes.
                case R.id.btn_pick_photo:
                    photoPopup.dismiss();
                    ImageTool.getInstance().recycleBitmap(photo);
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        photoFile = new File(photoFilePath);
                        if (!photoFile.exists()) {
                            try {
                                photoFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 80);
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * The bitmap is dropped, the file deleted and photoFile cleared.
     */
    private void clearPhoto() {
        if (photo != null) {
            photo = null;
        }
        if (photoFile != null) {
            photoFile.delete();
            photoFile = null;
        }
    }

    /**
     * Returning true consumes the long press, so the picture click does not also open the full
     * image.
     */
    @Override
    public boolean onLongClick(View v) {
        deletePictureView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Creates the target file first and passes its Uri as EXTRA_OUTPUT, so the camera writes into
     * the file that is later uploaded; nothing happens without mounted storage.
     */
    private void capturePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoFile = new File(photoFilePath);
            if (!photoFile.exists()) {
                try {
                    photoFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            photoUri = Uri.fromFile(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 90);
        }
    }

    /**
     * Dismisses the progress dialog for every reply; resultCode is not consulted, and each branch
     * relies on its own null checks or catch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dismissDialog();

        switch (requestCode) {

            // Stores the key as taskId for the request and shows the value.
            case 19:
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        LookupModel lookupModel = (LookupModel) b.getSerializable("model");
                        taskId = lookupModel.getKey();
                        taskView.setText("" + lookupModel.getValue());
                    }
                }
                break;
            // Loads a compressed bitmap from the picked Uri and writes it as JPEG at quality 100
            // into photoFile, replacing the empty file from the pick branch; on any failure the
            // file is deleted.
            case 80:
                if (data != null) {
                    Uri mUri = data.getData();
                    if (mUri != null) {
                        FileOutputStream out = null;
                        try {
                            photo = ImageTool.getInstance().loadCompressedBitmap(this, data.getData());
                            out = new FileOutputStream(photoFile);
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            cameraIcon.setVisibility(View.GONE);
                            pictureView.setVisibility(View.VISIBLE);
                            pictureView.setImageBitmap(photo);
                        } catch (Exception e) {
                            photoFile.delete();
                            e.printStackTrace();
                        } finally {
                            if (out != null) {
                                try {
                                    out.flush();
                                    out.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                break;
            // Decodes what the camera wrote to photoUri and re-encodes it as JPEG into the same
            // file; a decode or write failure deletes the file.
            case 90:
                FileOutputStream out2 = null;
                try {
                    photo = ImageTool.getInstance().getBitmapFromIntent(this, null, photoUri);
                    out2 = new FileOutputStream(photoFile);
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, out2);
                    cameraIcon.setVisibility(View.GONE);
                    pictureView.setVisibility(View.VISIBLE);
                    pictureView.setImageBitmap(photo);
                } catch (Exception e) {
                    photoFile.delete();
                } finally {
                    if (out2 != null) {
                        try {
                            out2.flush();
                            out2.close();
                        } catch (Exception e) {

                        }
                    }
                }
                break;
            // Reply to the contact selection started by handler case 2.
            case 18:
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        CustomerContactModel cc = (CustomerContactModel) b.getSerializable("model");
                        contactId = cc.getContact();
                        contractMemberView.setText(cc.getName());
                    }
                }
                break;
        }
    }
    
    /**
     * Request 100 completes the take-photo path after the permission reply; a denial only shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoPopup.dismiss();
                    ImageTool.getInstance().recycleBitmap(photo);
                    capturePhoto();
                } else {
                    Toast.makeText(this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            default:

                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    /**
     * Clears the process-wide selection that oonReceive and InviteesLoader share, so it does not
     * outlive this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectionHolder.getInstance().clear();
    }
        
    /**
     * Builds the eight-digit key for pickerType 3 or 4, e.g. monthOfYear 2 and day 7 give month
     * "03" and day "07"; other picker types only store year, month and day.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            if (dateSelecting) {
                dateSelecting = false;
                CustomCommunicateActivity.this.year = year;
                CustomCommunicateActivity.this.month = monthOfYear;
                CustomCommunicateActivity.this.day = dayOfMonth;
                if (pickerType == 3) {
                    dateKey = String.valueOf(CustomCommunicateActivity.this.year)
                            + twoDigits(CustomCommunicateActivity.this.month + 1)
                            + twoDigits(CustomCommunicateActivity.this.day);
                } else if (pickerType == 4) {
                    reminderDateKey = String.valueOf(CustomCommunicateActivity.this.year)
                            + twoDigits(CustomCommunicateActivity.this.month + 1)
                            + twoDigits(CustomCommunicateActivity.this.day);
                }
                try {
                    updateDateDisplay();
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Converts the eight-digit key to a dashed date, then formats it with dateFormat for display.
     */
    private void updateDateDisplay() {
        if (pickerType == 3) {
            String dstr = DateUtil.toDashDate(CustomCommunicateActivity.this, dateKey);
            String dString = DateUtil.formatDate(CustomCommunicateActivity.this, dstr, dateFormat);
            dateView.setText(dString);
        } else if (pickerType == 4) {
            String dstr = DateUtil.toDashDate(CustomCommunicateActivity.this, reminderDateKey);
            String dString = DateUtil.formatDate(CustomCommunicateActivity.this, dstr, dateFormat);
            dayView.setText(dString);
        }
    }

    /**
     * Shows the first four characters as HH:mm, e.g. "09050000" gives "09:05"; shorter values
     * throw, which both callers catch.
     */
    private void showTime(int i) {
        if (i == 0) {
            String value = startTime;
            String v1 = value.substring(0, 2);
            String v2 = value.substring(2, 4);
            startTimeView.setText(v1 + ":" + v2);
        } else if (i == 1) {
            String value = endTime;
            String v1 = value.substring(0, 2);
            String v2 = value.substring(2, 4);
            endTimeView.setText(v1 + ":" + v2);
        } else if (i == 2) {
            String value = reminderTime;
            String v1 = value.substring(0, 2);
            String v2 = value.substring(2, 4);
            timeView.setText(v1 + ":" + v2);
        }
    }
        
    /**
     * An empty key leaves the previous year, month and day in place.
     */
    private void parseDateKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            year = Integer.parseInt(key.substring(0, 4));
            month = Integer.parseInt(key.substring(4, 6)) - 1;
            day = Integer.parseInt(key.substring(6, 8));
        }
    }

    /**
     * Stores the time as two-digit hour and minute plus "0000", e.g. 14:30 gives "14300000", then
     * shows it through showTime.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (timeSelecting) {
                timeSelecting = false;
                hour = hourOfDay;
                CustomCommunicateActivity.this.minute = minute;
                if (pickerType == 0) {
                    startTime = twoDigits(hour) + twoDigits(CustomCommunicateActivity.this.minute) + "0000";
                } else if (pickerType == 1) {
                    endTime = twoDigits(hour) + twoDigits(CustomCommunicateActivity.this.minute) + "0000";
                } else if (pickerType == 2) {
                    reminderTime = twoDigits(hour) + twoDigits(CustomCommunicateActivity.this.minute) + "0000";
                }
                try {
                    showTime(pickerType);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * The settings values must have at least four characters for the substring calls; the reminder
     * time view starts with the start time text, while reminderTime itself stays "".
     */
    private void initDateTimeDisplay() {
        //  设置默认时间
        Map<String, String> settingMap = SettingsStore.getValues(this, SettingsStore.EmpKeys.FILE, SettingsStore.EmpKeys.BTIME, SettingsStore.EmpKeys.ETIME);
        startTime = settingMap.get(SettingsStore.EmpKeys.BTIME);
        endTime = settingMap.get(SettingsStore.EmpKeys.ETIME);
        startTimeView.setText(startTime.substring(0, 2) + ":" + startTime.substring(2, 4));
        endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
        //  设置默认日期
        Calendar today = Calendar.getInstance();
        String y = String.valueOf(today.get(Calendar.YEAR));
        String m = twoDigits(today.get(Calendar.MONTH) + 1);
        String d = twoDigits(today.get(Calendar.DATE));
        dateKey = String.valueOf(y + m + d);
        reminderDateKey = String.valueOf(y + m + d);
        String dstr = DateUtil.toDashDate(CustomCommunicateActivity.this, dateKey);
        String dString = DateUtil.formatDate(CustomCommunicateActivity.this, dstr, dateFormat);
        dateView.setText(dString);

        String drstr = DateUtil.toDashDate(CustomCommunicateActivity.this, reminderDateKey);
        String drlString = DateUtil.formatDate(CustomCommunicateActivity.this, drstr, dateFormat);
        dayView.setText(drlString);

        timeView.setText(startTime.substring(0, 2) + ":" + startTime.substring(2, 4));
    }

    /**
     * Pads to two digits, e.g. 5 gives "05"; 12 stays "12".
     */
    private String twoDigits(int number) {
        return String.format("%02d", number);
    }

    /**
     * Keeps the part after "~" when present, e.g. "08:00 ~ 09:30" yields "09:30", then reads
     * characters 0–1 as hour and 3–4 as minute.
     */
    private void parseTimeText(TextView textView) {
        String timeText = textView.getText().toString();

        if (timeText.contains("~")) {
            String[] parts = timeText.split("\\~");

            timeText = parts[1].trim().toString();
        }

        if (!TextUtils.isEmpty(timeText)) {
            hour = Integer.parseInt(timeText.substring(0, 2));
            minute = Integer.parseInt(timeText.substring(3, 5));
        }
    }

    /**
     * Only monthText is used, formatted the same way updateDateDisplay formats its dashed date;
     * dateKey and reminderDateKey keep their earlier values, while saving and the next showDate
     * both read the view text.
     */
    @Override
    public void onDateSelected(String monthText, String dayText, int days) {
        if (pickerType == 3) {
            String dString = DateUtil.formatDate(CustomCommunicateActivity.this, monthText, dateFormat);
            dateView.setText(dString);
        } else if (pickerType == 4) {
            String drlString = DateUtil.formatDate(CustomCommunicateActivity.this, monthText, dateFormat);
            dayView.setText(drlString);
        }
    }

    /**
     * Label texts come from ResourceCache instead of the layout.
     */
    private void initLabels() {
        TextView tv_showcontractname = (TextView) findViewById(R.id.tv_showcontractname);
        TextView tv_showcontractmember = (TextView) findViewById(R.id.tv_showcontractmember);
        TextView tv_showtask = (TextView) findViewById(R.id.tv_showtask);
        TextView tv_showplace = (TextView) findViewById(R.id.tv_showplace);
        TextView tv_showdatee = (TextView) findViewById(R.id.tv_showdatee);
        TextView tv_showbtime = (TextView) findViewById(R.id.calendar_inviteee);
        TextView tv_Comments = (TextView) findViewById(R.id.tv_Comments);
        tv_showcontractname.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contact_name));
        tv_showcontractmember.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contactPerson));
        tv_showtask.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        tv_showplace.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_place));
        tv_showdatee.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
        tv_showbtime.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_canyuren));
        tv_Comments.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));

        TextView tv_remind_inform = (TextView) findViewById(R.id.calenda_textView_left_remind_inform);
        TextView tv_remind = (TextView) findViewById(R.id.tv_remind);
        tv_remind_inform.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.calendar_remind));
        tv_remind.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.isremind));
    }

    /**
     * Queries each selected id off the main thread, then on the UI thread stores the models in
     * SelectionHolder, dismisses the dialog shown by openInvitees and opens InviteesActivity with
     * "some_people".
     */
    class InviteesLoader extends Thread {

        @Override
        public void run() {
            super.run();
            final List<SortModel> employees = new ArrayList<SortModel>();
            for (String id: selectedIds) {
                employees.add(employeeHelper.queryByEmployee(id));
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    Intent inviteeIntent = new Intent(CustomCommunicateActivity.this, InviteesActivity.class);
                    SelectionHolder.getInstance().setSelectedList(employees);
                    Bundle editBundle = new Bundle();
                    editBundle.putString("type", "select_people");
                    editBundle.putString("people", "some_people");
                    inviteeIntent.putExtras(editBundle);
                    startActivity(inviteeIntent);
                }
            });
        }
    }
}
