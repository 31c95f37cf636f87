/*
 * Shows a calendar and, for the selected day, a list of timesheet entries that are started, ended
 * or cancelled by scanning a QR code. Picking a date sets selectedDate, dateStatus, year and
 * month; loadCalendarData then fetches the month's markers and loadDateList fetches the day's
 * rows, and both reload on the three broadcast actions and when the request callback reports code
 * "0". A row click copies reqId, wbs and uuid into fields and picks a flow: start checks for an
 * open record first, end goes straight to the camera permission, and a granted permission opens
 * ScaningActivity. onActivityResult reads the scanned text as JSON: while scanning it posts a new
 * record, otherwise it compares the code's wbs with the clicked row and loads that entry's detail.
 * submitScan and loadScanDetail read the copied row fields, so a row click must come before them.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.necer.ncalendar.listener.OnCalendarChangedListener;
import calendar.widget.core.util.CalendarStateHolder;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.necer.ncalendar.calendar.NCalendar;
import com.dorrafen.psa.model.TsCalendarItemWork;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.timesheet.adapter.TimeSheetScanAdapter;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetListInfoModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetScdatelistModel;
import com.dorrafen.psa.activity.timesheet.state.ConfirmDialog;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSheetScanMainActivity extends BaseActivity implements OnCalendarChangedListener, ResponseCallback {

    /**
     * Weekday header labels; initWeekLabels fills them with localized names once the views are
     * bound.
     */
    protected TextView mondayText;
    protected TextView tuesdayText;
    protected TextView wednesdayText;
    protected TextView thursdayText;
    protected TextView fridayText;
    protected TextView saturdayText;
    protected TextView sundayText;
    /**
     * Shows selectedDate, reformatted through DateUtil.formatDate with dateFormat each time the
     * calendar date changes.
     */
    protected TextView dateText;
    protected TextView addText;
    protected RecyclerView recyclerView;
    protected NCalendar calendar;
    protected LinearLayout dateLayout;
    protected TimeSheetScanAdapter adapter;

    protected ImageView statusImage;

    /**
     * Filled from the server's unworkdates in updateCalendar and handed to the calendar as days
     * where a timesheet cannot be added; it is cleared before each refill, so only the latest
     * month's data stays.
     */
    protected List<String> noAddTimeSheetDates = new ArrayList<String>();
    /**
     * Holds the same unworkdates as plain strings; onCalendarChanged searches it when forbidType
     * is "0" to refuse those dates.
     */
    protected List<String> unWorkDates = new ArrayList<String>();
    /**
     * Dates that have a non-empty status entry from the server, rebuilt in updateCalendar.
     */
    protected List<String> workDates = new ArrayList<String>();

    protected String dateFormat;
    /**
     * "1" when the selected date is today, "0" when it is later, "2" when it is earlier;
     * updateDateList offers a start placeholder row only for "1".
     */
    protected String dateStatus;
    /**
     * Built as year, two-digit month and two-digit day joined by hyphens, so month 3 and day 5
     * give "-03-05" at the end; sent as the wdate query and compared against unWorkDates.
     */
    protected String selectedDate;
    /**
     * Read from the timesheet preferences under the swTmHolidy key; the value "0" makes non-work
     * dates unselectable.
     */
    protected String forbidType;
    /**
     * reqId, wbs and uuid are copied from the last clicked row and read later by submitScan,
     * loadScanDetail and the wbs check in onActivityResult.
     */
    protected String reqId;
    protected String wbs;
    protected String uuid;
    /**
     * Localized texts loaded once in initWeekLabels and reused by the dialogs and the weekend
     * toast.
     */
    protected String notCompletedText;
    protected String cancelMsgTitle;
    protected String cancelMsgTip;
    protected String weekendForbidText;

    /**
     * The same list instance is passed to the adapter in initRecycler, so updateDateList clears
     * and refills it in place rather than replacing it.
     */
    protected List<TimeSheetScdatelistModel> scanDateList = new ArrayList<TimeSheetScdatelistModel>();

    /**
     * Unpadded year and month of the selected date, so month 3 is stored as "3"; they form the
     * sccalist query.
     */
    protected String year;
    protected String month;

    /**
     * True after a "scanstart" click and false after "scanend"; onActivityResult uses it to decide
     * whether a scan posts a new record or only checks the wbs.
     */
    protected boolean scanning = false;
    /**
     * Request code for launching ScaningActivity; onActivityResult ignores results carrying any
     * other code.
     */
    private int scanRequestCode = 1;
    /**
     * Set in initDate; false when the ringer is silent or on vibrate, and then initBeep creates no
     * player.
     */
    private boolean beepEnabled;
    /**
     * Prepared once in initBeep; it stays null when beeping is disabled or the asset fails to
     * load.
     */
    private MediaPlayer beepPlayer;
    /**
     * Holds the single detail between openDetailIfSingle and the delayed handler message; it is
     * set to null after the screen starts.
     */
    private TimeSheetDetail pendingDetail;
    /**
     * When message 291 arrives, sent half a second after openDetailIfSingle, it opens the scan
     * detail screen with pendingDetail and then clears it.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 291) {
                TimeSheetScanDetailActivity.start(TimeSheetScanMainActivity.this, pendingDetail);
                pendingDetail = null;
            }
        }
    };

    /**
     * Rewinds to the start on completion so the same prepared player can be played again without
     * preparing it anew.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
    };

    /**
     * Stops the adapter's timer when the screen is torn down; the null check covers a teardown
     * that happens before initRecycler has run.
     */
    @Override
    protected void Destroy() {
        if (adapter != null)
            adapter.resetTimer();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ts_scanmain_layout;
    }

    /**
     * Binds every view first, because initRecycler, initWeekLabels and initCalendarListener all
     * read the fields set here.
     */
    @Override
    protected void findViewById() {
        mondayText = (TextView) findViewById(R.id.tv_1);
        tuesdayText = (TextView) findViewById(R.id.tv_2);
        wednesdayText = (TextView) findViewById(R.id.tv_3);
        thursdayText = (TextView) findViewById(R.id.tv_4);
        fridayText = (TextView) findViewById(R.id.tv_5);
        saturdayText = (TextView) findViewById(R.id.tv_6);
        sundayText = (TextView) findViewById(R.id.tv_7);
        dateText = (TextView) findViewById(R.id.tv_date);
        statusImage = (ImageView) findViewById(R.id.iv_status);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        calendar = (NCalendar) findViewById(R.id.ncalendarrrr);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);

        addText = (TextView) findViewById(R.id.tv_add);

        initRecycler();
        initWeekLabels();
        initCalendarListener();

    }

    /**
     * Reads forbidType from preferences and enables the beep only when the ringer mode is normal;
     * initBeep must run after that flag is set, since it does nothing while the flag is false.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        forbidType = CookieTool.getValues(TimeSheetScanMainActivity.this, CookieTool.TimesheetKeys.timesheetKey,
                new String[]{CookieTool.TimesheetKeys.swTmHolidy}).get(CookieTool.TimesheetKeys.swTmHolidy);
        beepEnabled = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            beepEnabled = false;
        }
        initBeep();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.timesheet);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * Any of the three actions sent by the detail screens reloads both the month markers and the
     * day list, using the current year, month and selectedDate.
     */
    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        if (TextUtils.equals(action, "TIMESHEETITEMDETAILACTIVITY_DELITEM") ||
                TextUtils.equals(action, "TIMESHEETSCANDETAILACTIVITY") ||
                TextUtils.equals(action, "TIMESHEETITEMDETAILACTIVITY_SAVEITEM")) {
            loadCalendarData();
            loadDateList();
        }
    }

    /**
     * Registers exactly the actions that oonReceive reacts to, so the two lists must stay in step.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("TIMESHEETITEMDETAILACTIVITY_DELITEM");
        intentFilter.addAction("TIMESHEETSCANDETAILACTIVITY");
        intentFilter.addAction("TIMESHEETITEMDETAILACTIVITY_SAVEITEM");
    }

    /**
     * Reads only the first element, and loadCalendarData calls it only with a non-empty list.
     * Unworkdates feed the two unwork lists and a date-to-description map; datestatus entries with
     * a non-empty date go into a date-to-entry map and workDates, and a repeated date keeps its
     * last entry in the map. The calendar is updated through post so the change runs on the
     * calendar's UI queue.
     */
    private void updateCalendar(List<TimeSheetListInfoModel> timedatemodels) {
        List<TsCalendarItemUnWork> unworkdates = timedatemodels.get(0).getUnworkdates();
        List<TsCalendarItemWork> datestatus = timedatemodels.get(0).getDatestatus();
        noAddTimeSheetDates.clear();
        workDates.clear();
        unWorkDates.clear();

        final Map<String, TsCalendarItemWork> statusMap = new HashMap<String, TsCalendarItemWork>();
        final Map<String, String> descMap = new HashMap<String, String>();

        if (null != unworkdates && unworkdates.size() > 0) {
            for (TsCalendarItemUnWork item : unworkdates) {
                unWorkDates.add(item.getDate());
                noAddTimeSheetDates.add(item.getDate());
                descMap.put(item.getDate(), item.getDesc());
            }
        }
        if (null != datestatus && datestatus.size() > 0) {
            for (TsCalendarItemWork item : datestatus) {
                if (!TextUtils.isEmpty(item.getDate())) {
                    statusMap.put(item.getDate(), item);
                    workDates.add(item.getDate());
                }
            }
        }
        calendar.post(new Runnable() {
            @Override
            public void run() {
                calendar.setNoAddTimeSheet(noAddTimeSheetDates);
                calendar.setPoint(statusMap);
                calendar.setDesc(descMap);
            }
        });
    }

    /**
     * Rebuilds the shared list with the first started row (isstart "1") on top and every other row
     * in server order. Example: rows A "0", B "1", C "0" give B, A, C. With no started row and
     * today selected, a blank row with isstart "0" goes on top instead, giving blank, A, B, C.
     */
    private void updateDateList(List<TimeSheetScdatelistModel> timedatemodels) {
        adapter.resetTimer();
        scanDateList.clear();
        if (timedatemodels != null && timedatemodels.size() > 0) {
            List<TimeSheetScdatelistModel> tempList = new ArrayList<TimeSheetScdatelistModel>();
            tempList.addAll(timedatemodels);
            // tempList keeps the server order without the started row, so that row appears only
            // once after the final addAll.
            boolean shouldAddEmpty = true;
            for (TimeSheetScdatelistModel item : timedatemodels) {
                if (TextUtils.equals("1", item.getIsstart())) {
                    shouldAddEmpty = false;
                    scanDateList.add(item);
                    tempList.remove(item);
                    // Only the first started row is moved to the top; any later ones stay in their
                    // server position.
                    break;
                }
            }
            if (shouldAddEmpty && TextUtils.equals("1", dateStatus)) {
                TimeSheetScdatelistModel emptyItem = new TimeSheetScdatelistModel();
                emptyItem.setIsstart("0");
                scanDateList.add(emptyItem);
            }
            scanDateList.addAll(tempList);
        } else {
            if (TextUtils.equals("1", dateStatus)) {
                TimeSheetScdatelistModel emptyItem = new TimeSheetScdatelistModel();
                emptyItem.setIsstart("0");
                scanDateList.add(emptyItem);
            } else {
                TimeSheetScdatelistModel emptyItem = new TimeSheetScdatelistModel();
                emptyItem.setIsstart("100");
                scanDateList.add(emptyItem);
            }
        }
        adapter.setScanList(scanDateList);
    }

    /**
     * Sets up a vertical list on the shared scanDateList. Clicks are routed by the text the
     * adapter passes along with the row position.
     */
    private void initRecycler() {
        adapter = new TimeSheetScanAdapter(this, scanDateList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        registerForContextMenu(recyclerView);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemLongClick(int position) {

            }

            @Override
            public void onItemClick(int position, String clicktext) {
                // Copies the row's identifiers before branching, so every later request works on
                // the row that was clicked.
                TimeSheetScdatelistModel model = scanDateList.get(position);
                reqId = model.getReqid();
                wbs = model.getWbs();
                uuid = model.getUuid();
                // Starting a scan first asks the server whether an earlier record is still open;
                // the camera opens only when there is none.
                if (TextUtils.equals("scanstart", clicktext)) {
                    scanning = true;
                    checkScanRecord();
                } else if (TextUtils.equals("scanend", clicktext)) {
                    scanning = false;
                    requestCameraPermission();
                } else if (TextUtils.equals("cancle", clicktext)) {
                    showCancelDialog();
                } else if (TextUtils.equals("item", clicktext)) {
                    TimeSheetItemDetailActivity.start(TimeSheetScanMainActivity.this,
                            null,
                            model.getDocid(),
                            model.getReqid(),
                            model.getCurrentdate(),
                            model.getStatus(),
                            model.getUuid(),
                            "scan",
                            false);
                }
            }
        });
    }

    /**
     * Besides the weekday headers, caches the texts used later by showGoDialog, showCancelDialog
     * and the weekend toast.
     */
    private void initWeekLabels() {
        mondayText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Monday));
        tuesdayText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Tuesday));
        wednesdayText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Wednesday));
        thursdayText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Thursday));
        fridayText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Friday));
        saturdayText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Saturday));
        sundayText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Sunday));
        notCompletedText = ResourceCache.getInstance(this).getLocalizedString(R.string.TS_SCNotCompleted);
        ResourceCache.getInstance(this).getLocalizedString(R.string.Message);
        cancelMsgTitle = ResourceCache.getInstance(this).getLocalizedString(R.string.TS_SCCancelMsgTitle);
        cancelMsgTip = ResourceCache.getInstance(this).getLocalizedString(R.string.TS_SCCancelMsgTip);
        weekendForbidText = ResourceCache.getInstance(this).getLocalizedString(R.string.WeekendTimesheetForbit);
    }

    private void initCalendarListener() {
        calendar.setOnCalendarChangedListener(this);
    }

    /**
     * Bottom-anchored dialog sized to full width and a quarter of the display height, e.g. 1920 px
     * gives 480 px. Outside taps do not dismiss it, and only the confirm callback acts, ignoring
     * its argument.
     */
    private void showCancelDialog() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int displayHeight = display.getHeight();
        ConfirmDialog myDialog = new ConfirmDialog(this, R.style.DialogTheme);
        Window window = myDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.dialog_menu_animStyle);  //添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (displayHeight * 0.25);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.showSingle(myDialog);
        myDialog.setInfo(cancelMsgTitle, cancelMsgTip);
        myDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String password) {
                submitScan(2, null);
            }
        });
    }

    /**
     * If the server answers code "2" with a non-empty datas array, the first entry's date is
     * offered in showGoDialog and the camera does not open; an empty array leads to the camera
     * permission request. Any other code or a parse error does nothing.
     */
    private void checkScanRecord() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/ts/scchecktsrecord");
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object obj) {

            }

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).optString("code");
                    if (TextUtils.equals("2", code)) {
                        JSONArray object = ((JSONObject) obj).getJSONArray("datas");
                        if (null != object && object.length() > 0) {
                            String date = ((JSONObject) object.get(0)).optString("date");
                            showGoDialog(date);
                        } else {
                            requestCameraPermission();
                        }
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * Request code 111 is the one onRequestPermissionsResult checks before opening the scanner.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 111);
    }

    /**
     * Handles only the scanner's request code. A null data intent, as when the scanner is closed
     * without a result, throws inside the outer try and is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.scanRequestCode) {
            try {
                Bundle bundle = data.getExtras();
                // The scanner returns its result as a parcelable under "scanResult"; the raw
                // scanned text must be a JSON object for either flow to go on.
                HmsScan obj = bundle.getParcelable("scanResult");
                if (obj != null) {
                    String resultString = obj.getOriginalValue();
                    try {
                        JSONObject jsonObj = new JSONObject(resultString);
                        // While starting, the scan is posted as a new record; while ending, the
                        // code's wbs must equal the clicked row's wbs before the detail loads,
                        // otherwise a mismatch message appears.
                        if (scanning) {
                            submitScan(1, jsonObj);
                        } else {
                            if (TextUtils.equals(wbs, jsonObj.optString("wbs"))) {
                                loadScanDetail();
                            } else {
                                DialogHelper.getInstance().showListDialog(this, R.string.Message, ResourceCache.getInstance(this).getLocalizedString(R.string.TS_SCAtypism), R.string.ok, null, false);
                            }
                        }
                    } catch (Exception e) {
                        // Text that is not a JSON object shows a failure message while starting
                        // and the mismatch message while ending.
                        if (scanning) {
                            DialogHelper.getInstance().showListDialog(this, R.string.Message, ResourceCache.getInstance(this).getLocalizedString(R.string.TS_SCFailed), R.string.ok, null, false);
                        } else {
                            DialogHelper.getInstance().showListDialog(this, R.string.Message, ResourceCache.getInstance(this).getLocalizedString(R.string.TS_SCAtypism), R.string.ok, null, false);
                        }
                    }

                    Log.i("tag", "sajfksdjfkdsjfk==");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Code 100, once granted, chains a camera request with code 111 and returns; other codes go to
     * the base class first. The shared checks after the switch then drop empty results, show a
     * toast when access is denied, and open the scanner only for a granted 111.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 111);
                    return;

                } else {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.Contact_CameraAuthority),
                            Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // an interrupted permission request delivers empty result arrays
        if (permissions == null || grantResults == null || grantResults.length == 0) {
            return;
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.Contact_CameraAuthority),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the camera request opens the scanner; its result comes back to onActivityResult
        // under scanRequestCode.
        if (requestCode == 111) {
            // 进入相机扫描页面。
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                    .create();
            Intent intent = new Intent(this, ScaningActivity.class);
            startActivityForResult(intent, scanRequestCode);
        }
    }

    /**
     * Derives selectedDate, the displayed text and dateStatus from the new date, then reloads both
     * data sets unless the date is refused.
     */
    @Override
    public void onCalendarChanged(DateTime dateTime) {
        String date = selectedDate = dateTime.getYear() + "-" + CommonUtils.padTwoDigits(dateTime.getMonthOfYear()) + "-"
                + CommonUtils.padTwoDigits(dateTime.getDayOfMonth());
        dateText.setText(DateUtil.formatDate(this, date, dateFormat));
        if (CalendarStateHolder.isToday(dateTime)) {
            dateStatus = "1";
        } else if (CalendarStateHolder.isAfterToday(dateTime)) {
            dateStatus = "0";
        } else {
            dateStatus = "2";
        }
        // Whichever branch runs, year and month end up as the new date's unpadded values.
        if (TextUtils.equals("" + dateTime.getYear(), year) && TextUtils.equals("" + dateTime.getMonthOfYear(), month)) {
            year = "" + dateTime.getYear();
            month = "" + dateTime.getMonthOfYear();
        } else if (!TextUtils.equals("" + dateTime.getYear(), year) || !TextUtils.equals("" + dateTime.getMonthOfYear(), month)) {
            year = "" + dateTime.getYear();
            month = "" + dateTime.getMonthOfYear();
        }
        // With forbidType "0", a date found in unWorkDates shows the weekend toast, empties the
        // list and returns without loading. The check uses the unWorkDates already loaded.
        if (TextUtils.equals("0", forbidType)) {
            for (String unWorkDate : unWorkDates) {
                if (TextUtils.equals(unWorkDate, selectedDate)) {
                    ToastUtil.toastShortMessage(weekendForbidText);
                    scanDateList.clear();
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        loadCalendarData();
        loadDateList();
    }

    /**
     * Fetches the month's markers for the current year and month. Only code "2" with a non-empty
     * datas array is parsed with fastjson and passed to updateCalendar; anything else leaves the
     * calendar as it was.
     */
    private void loadCalendarData() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/ts/sccalist", "year", year, "month", month);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object obj) {

            }

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).optString("code");
                    if (TextUtils.equals("2", code)) {
                        JSONArray object = ((JSONObject) obj).getJSONArray("datas");
                        if (null != object && object.length() > 0) {
                            List<TimeSheetListInfoModel> lists = new ArrayList<TimeSheetListInfoModel>(JSON.parseArray(object.toString(), TimeSheetListInfoModel.class));
                            updateCalendar(lists);
                        }
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * Fetches the rows for selectedDate. Code "2" with an empty datas array still calls
     * updateDateList with null so a placeholder row appears; other codes leave the list unchanged.
     */
    private void loadDateList() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/ts/scdatelist", "wdate", selectedDate);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object obj) {

            }

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).optString("code");
                    if (TextUtils.equals("2", code)) {
                        JSONArray object = ((JSONObject) obj).getJSONArray("datas");
                        if (null != object && object.length() > 0) {
                            List<TimeSheetScdatelistModel> lists = new ArrayList<TimeSheetScdatelistModel>(JSON.parseArray(object.toString(), TimeSheetScdatelistModel.class));
                            updateDateList(lists);
                        } else {
                            updateDateList(null);
                        }
                    }
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * Posts to scdelete for type 2 with the copied reqid and uuid, or to screcords for type 1 with
     * proj and wbs taken from the scanned JSON. docemp comes from the login preferences and falls
     * back to an empty string when it is missing. The reply reaches this activity through
     * ResponseCallback.
     */
    private void submitScan(int type, JSONObject jsonObject) {
        Map<String, String> paramsMap = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String mUrl = "";
        String docemp = "";
        // Both the map and its docemp entry are null-checked, so a missing login value sends an
        // empty docemp instead of failing.
        if (null != paramsMap && null != paramsMap.get("docemp")) {
            docemp = paramsMap.get("docemp");
        }
        LinkedHashMap params = CommonUtils.toMap(new String[]{"docemp",
                docemp});
        if (2 == type) {
            mUrl = "/app/ts/scdelete";
            params.put("reqid", reqId);
            params.put("uuid", uuid);
        } else if (1 == type) {
            mUrl = "/app/ts/screcords";
            params.put("proj", jsonObject.optString("proj"));
            params.put("wbs", jsonObject.optString("wbs") == null ? jsonObject.optString("proj") : jsonObject.optString("wbs"));
        }
        ApiRequestSender sender = ApiRequestSender.getInstance();

        RequestBean body = RequestBean.create();
        body.setParams(params);
        body.setTag("POST_SUCCESS");

        // Sent through uploadFiles with an empty file list under the field "photo"; the reply is
        // typed as DataModel of LoanDocListModel.
        sender.uploadFiles(mUrl, body, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", new ArrayList<File>());
    }

    @Override
    public void onResult(String tag, String result, Object obj) {

    }

    /**
     * Error code "0" reloads the month markers and the day list so the result of a submit shows;
     * every other code is ignored.
     */
    @Override
    public void onFailure2(String sErrorCode, Object message) {
        if (TextUtils.equals("0", sErrorCode)) {
            loadCalendarData();
            loadDateList();
        }
    }

    /**
     * Fills the date into the not-completed text and, on the go button, moves the calendar to that
     * date so the user can close the open record there.
     */
    private void showGoDialog(String date) {
        String msg = DialogHelper.formatPlaceholders(notCompletedText, new String[]{date});
        DialogHelper.getInstance().showMessageDialog(this,
                msg,
                R.string.Message, R.string.cancel, R.string.TS_SCGo, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calendar.setDate(date);
                    }
                }, false);
    }

    /**
     * Requests the detail for reqId, sending an empty string when it is null, with source "0". A
     * missing or non-"2" code stops here; getString throws for a missing code, which the outer
     * catch logs.
     */
    private void loadScanDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/ts/scdetail", "reqid", reqId == null ? "" : reqId, "source", "0");
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object obj) {

            }

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).getString("code");
                    if (!"2".equals(code)) {
                        return;
                    }
                    // Parses every element into TimeSheetDetail, but the extra field list is built
                    // from the first element only.
                    JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                    if (null != jsonArray && jsonArray.length() > 0) {
                        List<TimeSheetDetail> lists = new ArrayList<TimeSheetDetail>(JSON.parseArray(jsonArray.toString(), TimeSheetDetail.class));
                        JSONObject object = jsonArray.getJSONObject(0);
                        List<Lookup> listss = new ArrayList<>();
                        // Each field has its own try because getString throws when a key is
                        // missing; a missing field is skipped and the rest are still read.
                        // Example: an object with only txtop1 and amttop5 gives two Lookup
                        // entries.
                        try {
                            String txtop1 = object.getString("txtop1");
                            // txtop1 to txtop3 are stored as the Lookup key, while txtop4 to
                            // txtop6, the amttop fields and the dateop fields below are stored as
                            // the value.
                            Lookup d = new Lookup();
                            d.setMark("txtop1");
                            d.setKey(txtop1);
                            listss.add(d);

                        } catch (Exception e) {

                        }
                        try {
                            String txtop2 = object.getString("txtop2");
                            Lookup d = new Lookup();
                            d.setMark("txtop2");
                            d.setKey(txtop2);
                            listss.add(d);

                        } catch (Exception e) {

                        }
                        try {
                            String txtop3 = object.getString("txtop3");
                            Lookup d = new Lookup();
                            d.setMark("txtop3");
                            d.setKey(txtop3);
                            listss.add(d);

                        } catch (Exception e) {

                        }
                        try {
                            String txtop4 = object.getString("txtop4");
                            Lookup d = new Lookup();
                            d.setMark("txtop4");
                            d.setValue(txtop4);
                            listss.add(d);

                        } catch (Exception e) {

                        }
                        try {
                            String txtop5 = object.getString("txtop5");

                            Lookup d = new Lookup();
                            d.setMark("txtop5");
                            d.setValue(txtop5);
                            listss.add(d);

                        } catch (Exception e) {

                        }
                        try {
                            String txtop6 = object.getString("txtop6");
                            Lookup d = new Lookup();
                            d.setMark("txtop6");
                            d.setValue(txtop6);
                            listss.add(d);

                        } catch (Exception e) {

                        }

                        try {
                            String amttop4 = object.getString("amttop4");
                            Lookup d = new Lookup();
                            d.setMark("amttop4");
                            d.setValue(amttop4);
                            listss.add(d);
                        } catch (Exception e) {

                        }
                        try {
                            String amttop5 = object.getString("amttop5");
                            Lookup d = new Lookup();
                            d.setMark("amttop5");
                            d.setValue(amttop5);
                            listss.add(d);

                        } catch (Exception e) {

                        }
                        try {
                            String amttop6 = object.getString("amttop6");
                            Lookup d = new Lookup();
                            d.setMark("amttop6");
                            d.setValue(amttop6);
                            listss.add(d);

                        } catch (Exception e) {

                        }
                        try {
                            String dateop4 = object.getString("dateop4");
                            Lookup d = new Lookup();
                            d.setMark("dateop4");
                            d.setValue(dateop4);
                            listss.add(d);

                        } catch (Exception e) {

                        }
                        try {
                            String dateop5 = object.getString("dateop5");
                            Lookup d = new Lookup();
                            d.setMark("dateop5");
                            d.setValue(dateop5);
                            listss.add(d);

                        } catch (Exception e) {

                        }
                        try {
                            String dateop6 = object.getString("dateop6");
                            Lookup d = new Lookup();
                            d.setMark("dateop6");
                            d.setValue(dateop6);
                            listss.add(d);

                        } catch (Exception e) {

                        }
                        // The collected fields are attached only to the first detail, which is
                        // also the only one that can be opened.
                        lists.get(0).setLpDatas(listss);

                        openDetailIfSingle(lists);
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
     * Creates the player only once, and only when beeping is enabled. The volume keys are set to
     * control the music stream, the asset is read through its descriptor's offset and length, and
     * playback volume is set to one tenth. An IOException leaves the player null.
     */
    private void initBeep() {
        if (beepEnabled && beepPlayer == null) {
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            try {
                AssetFileDescriptor fileDescriptor = getAssets().openFd("qrbeep.ogg");
                beepPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                beepPlayer.setVolume(0.10f, 0.10f);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    /**
     * Opens the detail screen only when exactly one detail came back, half a second later through
     * delayHandler; zero or several details do nothing.
     */
    private void openDetailIfSingle(List<TimeSheetDetail> details) {
        if (details != null && details.size() == 1) {
            pendingDetail = details.get(0);
            delayHandler.sendEmptyMessageDelayed(291, 500);
        }
    }
}
