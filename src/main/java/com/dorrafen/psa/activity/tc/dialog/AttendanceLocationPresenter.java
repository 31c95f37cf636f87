/*
 * Drives a time-clock screen: it shows one day's clock records in a pull-to-refresh list, checks
 * whether the device's position or Wi-Fi matches a configured attendance place, and submits a
 * clock record when the check passes. The host must assign refreshLayout and recyclerView before
 * loadData, which builds the adapter over the shared tcRecords list that showRecords later
 * refills. Callers set location, attendanceType, checkMode and placeRecords before checkLocation,
 * which either shows a dialog or calls uploadRecord; uploadRecord posts through TcDataService and
 * reports back via the handler. updateDate reloads the list for another day, while uploads stay
 * tied to today.
 */
package com.dorrafen.psa.activity.tc.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.attendance.AttendanceApproveDetailActivity;
import com.dorrafen.psa.activity.tc.TcConstants;
import com.dorrafen.psa.activity.tc.adapter.TcListAdapter;
import com.dorrafen.psa.activity.tc.callback.TcDateCallback;
import com.dorrafen.psa.activity.tc.model.TcListModel;
import com.dorrafen.psa.activity.tc.request.TcDataService;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.model.AttendancePlaceRecordsModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.chatuidemo.ui.EaseBaiduMapActivity;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttendanceLocationPresenter implements PullToRefreshLayout.OnRefreshListener {
    /**
     * Cast to Activity in checkLocation, so it must be an Activity whenever that method runs.
     */
    public Context context;
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    /**
     * When true, showRecords first ends the refresh animation on refreshLayout before replacing
     * the list.
     */
    protected boolean isLoading = false;
    /**
     * Position fix supplied by the caller; checkLocation does nothing while it is null, and
     * uploadRecord reads its coordinates and altitude.
     */
    public BDLocation location;
    /**
     * Starts as the fix's address string in checkLocation and is replaced by a matched place's
     * location name when that name is non-empty; it is sent as "location" and shown in the type 1
     * dialog.
     */
    public String address;
    public String identity;
    /**
     * Compared with modeAll, modeLongLat and modeWifi to choose how places are matched: both ways,
     * coordinates only, or Wi-Fi only.
     */
    public String checkMode;
    /**
     * Selects the checkLocation branch: "0" uploads without a place check, "1" matches coordinates
     * with a confirm fallback, "2" to "6" match against placeRecords, and any other value only
     * shows a message.
     */
    public String attendanceType;
    /**
     * Read from the "config" preferences with an empty default; the same pattern formats dates for
     * display and normalizes them back for requests.
     */
    public String dateFormat;
    public boolean needsLocation = false;
    /**
     * Supplied by the caller; when null or empty, checkLocation shows a dialog instead of
     * matching.
     */
    public List<AttendancePlaceRecordsModel> placeRecords = new ArrayList<AttendancePlaceRecordsModel>();
    /**
     * Static, so one value is shared by every instance; it decides whether loadData requests the
     * place list.
     */
    public static boolean sourceEnabled;
    /**
     * These mode codes are compared against both checkMode and attendanceType.
     */
    public String modeAll = "0";
    public String modeLongLat = "1";
    public String modeWifi = "2";
    public String modeOther = "3";
    private TcListAdapter adapter;
    /**
     * The same list instance backs the adapter for its whole life; showRecords clears and refills
     * it rather than replacing it, so the adapter keeps seeing the new rows.
     */
    public List<TcListModel> tcRecords = new ArrayList<>();
    /**
     * Built by initDates as year-month-day with two-digit month and day.
     */
    public String todayDate;
    /**
     * The day the list currently shows; updateDate changes it, and the "1" item tap uses it.
     */
    public String displayDate;
    /**
     * Formatted from todayDate like displayDate but never reassigned, so uploads always carry
     * today's date.
     */
    public String todayLabel;
    /**
     * Null when the one-argument constructor is used; it is passed to submitAndNotify.
     */
    public Handler handler;
    private TcDataService requester;
    public TcDateCallback callback;

    /**
     * Reads the date format and module display settings, then fills the date fields; it sends no
     * requests.
     */
    public AttendanceLocationPresenter(Context context) {
        this.context = context;
        requester = new TcDataService(context);
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = config.getString("dateformat", "");
        Map<String ,String> stringStringMap =  CookieTool.getValues
                (context, ModuleCodes.displaySettingSp, ModuleCodes.bookingCode, ModuleCodes.calendarCode,
                        ModuleCodes.companyCode, ModuleCodes.leaveCode,
                        ModuleCodes.overtimeCode, ModuleCodes.outWorkCode,
                        ModuleCodes.psaTypeCode, ModuleCodes.timeClockCode,
                        ModuleCodes.expenseCode, ModuleCodes.todoCode,
                        ModuleCodes.timesheetCode);
        // A null map leaves needsLocation at false; a timeClockCode value of "1" or "2" also gives
        // false, and any other value gives true.
        if (stringStringMap != null) {
            if (stringStringMap.get(ModuleCodes.timeClockCode).equals("1")) {
                needsLocation = false;
            } else if (stringStringMap.get(ModuleCodes.timeClockCode).equals("2")) {
                needsLocation = false;
            } else {
                needsLocation = true;
            }
        }
        // Must run after dateFormat is read, because initDates formats today's date with it.
        initDates();
    }

    /**
     * Same setup as the other constructor, but it also stores the handler that uploadRecord hands
     * to submitAndNotify.
     */
    public AttendanceLocationPresenter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        requester = new TcDataService(context);
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = config.getString("dateformat", "");
        Map<String ,String> stringStringMap =  CookieTool.getValues
                (context, ModuleCodes.displaySettingSp, ModuleCodes.bookingCode, ModuleCodes.calendarCode,
                        ModuleCodes.companyCode, ModuleCodes.leaveCode,
                        ModuleCodes.overtimeCode, ModuleCodes.outWorkCode,
                        ModuleCodes.psaTypeCode, ModuleCodes.timeClockCode,
                        ModuleCodes.expenseCode, ModuleCodes.todoCode,
                        ModuleCodes.timesheetCode);
        if (stringStringMap != null) {
            if (stringStringMap.get(ModuleCodes.timeClockCode).equals("1")) {
                needsLocation = false;
            } else if (stringStringMap.get(ModuleCodes.timeClockCode).equals("2")) {
                needsLocation = false;
            } else {
                needsLocation = true;
            }
        }
        initDates();
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1: month index 0 becomes "01", and day 5 becomes
     * "05".
     */
    private void initDates() {
        Calendar calendar = Calendar.getInstance();
        todayDate = calendar.get(Calendar.YEAR) + "-" + formatTwoDigits(calendar.get(Calendar.MONTH) + 1)
                + "-" + formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
        // displayDate and todayLabel start equal; only displayDate moves when another day is
        // chosen.
        displayDate = DateUtil.formatDate(context, todayDate, dateFormat);
        todayLabel = DateUtil.formatDate(context, todayDate, dateFormat);
    }

    /**
     * Zero-pads to at least two digits: 7 gives "07", 12 stays "12".
     */
    private String formatTwoDigits(int value) {
        return String.format("%02d", value);
    }

    /**
     * refreshLayout and recyclerView must already be assigned, since initRecyclerView dereferences
     * both.
     */
    public void loadData() {
        if (sourceEnabled) {
            // Requests the place list with parameter "source" set to "0"; the list view is set up
            // whether or not this request is made.
            String placeUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(context, TcConstants.PLACE_LIST_URL, "source", "0");
            requester.loadAttendancePlaces(placeUrl);
        }
        initRecyclerView();
    }

    public void setCallback(TcDateCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing when no callback has been set.
     */
    public void notifyCallback() {
        if (callback == null) {
            return;
        }
        callback.refresh();
    }

    /**
     * Pull-down is turned off here, so the registered onRefresh listener is never expected to fire
     * from a pull-down.
     */
    private void initRecyclerView() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        // The adapter receives displayDate as it is at this moment; a later updateDate does not
        // pass the new day to it.
        adapter = new TcListAdapter(tcRecords, context, displayDate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String s) {
                // Tag "0" opens a map screen for the tapped record; any exception from parsing its
                // coordinate strings is caught and the tap then does nothing.
                if (TextUtils.equals("0", s)) {
                    TcListModel model = (TcListModel) o;
                    try {
                        toBaiduLatLng(Double.parseDouble(model.getLongitude()),
                                Double.parseDouble(model.getLatitude()));
                        Intent intent = new Intent(context, EaseBaiduMapActivity.class);
                        intent.putExtra("latitude", Double.parseDouble(model.getLatitude()));
                        intent.putExtra("longitude", Double.parseDouble(model.getLongitude()));
                        intent.putExtra("address", model.getLocation());
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (TextUtils.equals("1", s)) {
                    // Tag "1" opens the approval detail for the day currently shown, converting it
                    // from display format back to request format.
                    String date = displayDate;
                    String currentFormat = DateUtil.normalizeDate(context, date, dateFormat);
                    Intent intent = new Intent(context, AttendanceApproveDetailActivity.class);
                    intent.putExtra("reqids", "");
                    intent.putExtra("MqttMsg", false);
                    intent.putExtra("date", currentFormat);
                    context.startActivity(intent);
                }
            }
            @Override
            public void onItemLongClick(Object o, int position, String s) {
            }
        });
    }

    /**
     * The date must be in the display format, because it is normalized with dateFormat before
     * going into the "date" URL parameter; text is forwarded to loadTcList unchanged.
     */
    public void updateDate(String date, String text) {
        this.displayDate = date;
        String currentFormat = DateUtil.normalizeDate(context, date, dateFormat);
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(context, TcConstants.TC_LIST_URL, "date", currentFormat);
        requester.loadTcList(url,text);
    }

    /**
     * Takes longitude first but returns LatLng in latitude-then-longitude order. It subtracts
     * fixed offsets, converts to a polar radius z and angle theta, perturbs each by a small sine
     * or cosine term, and converts back to Cartesian form.
     */
    public LatLng toBaiduLatLng(double lng, double lat) {
        double x_PI = 52.35987755982988;
        double x = lng - 0.006693421622965943;
        double y = lat - 0.0060;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_PI);
        lng = z * Math.cos(theta);
        lat = z * Math.sin(theta);
        return new LatLng(lat, lng);
    }

    /**
     * macId is the Wi-Fi identifier string to match against place macids. The first place that
     * matches wins and stops the scan; a match with a usable address then uploads, and a miss
     * shows a dialog chosen by attendanceType and checkMode.
     */
    public void checkLocation(String macId) {
        if (location == null) {
            return;
        }
        // Reads a device identifier through the Activity; it is sent as "identity" with the
        // upload.
        identity = DateUtil.INSTANCE.getDeviceId((Activity) context);
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Default address from the fix, used whenever the matched place has no location name of
        // its own.
        address = location.getAddrStr();
        if (TextUtils.isEmpty(latitude + "") || TextUtils.isEmpty(longitude + "")) {
            ToastUtil.toastShortMessage(ResourceCache.getInstance(context).getLocalizedString(R.string.Attendance_All));
        } else {
            boolean flag = false;
            // Attendance types "2" through "6" all require a match against placeRecords, using the
            // method chosen by checkMode.
            if (modeWifi.equals(attendanceType) ||
                    TextUtils.equals(modeOther, attendanceType) || TextUtils.equals("4", attendanceType)
                    || TextUtils.equals("5", attendanceType)|| TextUtils.equals("6", attendanceType)) {
                // With no places there is nothing to match, so a message is shown and nothing is
                // uploaded.
                if (placeRecords == null || placeRecords.size() == 0) {
                    showDialog(R.string.Attendance_All, 0);
                    return;
                }
                String precision = "";
                String macid = "";
                String lat = "";
                String lng = "";
                // In mode "0", each place is tested by Wi-Fi when both the place's macid and macId
                // are non-empty, otherwise by coordinates when it has both.
                if (TextUtils.equals(modeAll, checkMode)) {
                    Iterator<AttendancePlaceRecordsModel> iterator = placeRecords.iterator();
                    while (iterator.hasNext()) {
                        AttendancePlaceRecordsModel next = iterator.next();
                        lat = next.getLatitude();
                        lng = next.getLongitude();
                        if (!TextUtils.isEmpty(next.getMacid()) && !TextUtils.isEmpty(macId)) {
                            // Drops the last character of the place's macid before the
                            // case-insensitive containment test; for example "AB12" becomes "AB1",
                            // which matches a macId of "xab1z".
                            macid = next.getMacid().substring(0, next.getMacid().length() - 1);
                            if (macId.toLowerCase().contains(macid.toLowerCase())) {
                                flag = true;
                                if (!TextUtils.isEmpty(next.getLocation())) {
                                    address = next.getLocation();
                                }
                                break;
                            }
                        } else if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                            LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                            LatLng latLng2 = new LatLng(latitude, longitude);
                            precision = next.getPrecision();
                            double distance = DistanceUtil.getDistance(latLng, latLng2);
                            // The comparison is strict: with precision "200", a distance of 150
                            // passes but a distance of exactly 200 does not.
                            if (Double.parseDouble(precision) > distance) {
                                flag = true;
                                if (!TextUtils.isEmpty(next.getLocation())) {
                                    address = next.getLocation();
                                }
                                break;
                            }
                        }
                    }
                } else if (TextUtils.equals(modeLongLat, checkMode)) {
                    Iterator<AttendancePlaceRecordsModel> iterator = placeRecords.iterator();
                    while (iterator.hasNext()) {
                        AttendancePlaceRecordsModel next = iterator.next();
                        lat = next.getLatitude();
                        lng = next.getLongitude();
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                            LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                            LatLng latLng2 = new LatLng(latitude, longitude);
                            precision = next.getPrecision();
                            double distance = DistanceUtil.getDistance(latLng, latLng2);
                            if (Double.parseDouble(precision) > distance) {
                                flag = true;
                                if (!TextUtils.isEmpty(next.getLocation())) {
                                    address = next.getLocation();
                                }
                                break;
                            }
                        }
                    }
                } else if (TextUtils.equals(modeWifi, checkMode)) {
                    Iterator<AttendancePlaceRecordsModel> iterator = placeRecords.iterator();
                    while (iterator.hasNext()) {
                        AttendancePlaceRecordsModel next = iterator.next();
                        if (!TextUtils.isEmpty(next.getMacid())) {
                            macid = next.getMacid().substring(0, next.getMacid().length() - 1);
                            if (macId.toLowerCase().contains(macid.toLowerCase())) {
                                flag = true;
                                if (!TextUtils.isEmpty(next.getLocation())) {
                                    address = next.getLocation();
                                }
                                break;
                            }
                        }
                    }
                }
                // An unrecognized checkMode leaves flag false and falls through every case here,
                // so no dialog is shown.
                if (!flag) {
                    if (TextUtils.equals(modeAll, checkMode)) {
                        showDialog(R.string.Attendance_All, 0);
                    } else if (TextUtils.equals(modeLongLat, checkMode)) {
                        showDialog(R.string.Attendance_LongLat, 0);
                    } else if (TextUtils.equals(modeWifi, checkMode)) {
                        showDialog(R.string.Attendance_Wifi, 0);
                    }
                } else {
                    // A match can still leave address empty when both the fix and the place lack
                    // one, and then nothing is uploaded.
                    if (TextUtils.isEmpty(address)) {
                        showDialog(R.string.Attendance_LongLat, 0);
                    } else {
                        uploadRecord();
                    }
                }
            } else if (modeLongLat.equals(attendanceType)) {
                if (placeRecords == null || placeRecords.size() == 0) {
                    // With type 1, showDialog ignores its first argument and shows the current
                    // address.
                    showDialog(1, 1);
                    return;
                }
                boolean flag1 = false;
                String lat = "";
                String lng = "";
                String precision = "";
                // A single iterator is created before the mode is chosen; only one of the loops
                // below consumes it.
                Iterator<AttendancePlaceRecordsModel> iterator1 = placeRecords.iterator();
                if (TextUtils.equals(modeAll, checkMode)) {
                    while (iterator1.hasNext()) {
                        AttendancePlaceRecordsModel next = iterator1.next();
                        String macid = "";
                        lat = next.getLatitude();
                        lng = next.getLongitude();
                        if (!TextUtils.isEmpty(next.getMacid())) {
                            macid = next.getMacid().substring(0, next.getMacid().length() - 1);
                            if (macId.toLowerCase().contains(macid.toLowerCase())) {
                                flag1 = true;
                                if (!TextUtils.isEmpty(next.getLocation())) {
                                    address = next.getLocation();
                                }
                                break;
                            }
                        } else if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                            LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                            LatLng latLng2 = new LatLng(latitude, longitude);
                            precision = next.getPrecision();
                            double distance = DistanceUtil.getDistance(latLng, latLng2);
                            if (Double.parseDouble(precision) > distance) {
                                flag1 = true;
                                if (!TextUtils.isEmpty(next.getLocation())) {
                                    address = next.getLocation();
                                }
                                break;
                            }
                        }
                    }
                } else if (TextUtils.equals(modeLongLat, checkMode)) {
                    while (iterator1.hasNext()) {
                        AttendancePlaceRecordsModel next = iterator1.next();
                        lat = next.getLatitude();
                        lng = next.getLongitude();
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                            LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                            LatLng latLng2 = new LatLng(latitude, longitude);
                            precision = next.getPrecision();
                            double distance = DistanceUtil.getDistance(latLng, latLng2);
                            if (Double.parseDouble(precision) > distance) {
                                flag1 = true;
                                if (!TextUtils.isEmpty(next.getLocation())) {
                                    address = next.getLocation();
                                }
                                break;
                            }
                        }
                    }
                } else if (TextUtils.equals(modeWifi, checkMode)) {
                    // Wi-Fi check mode is accepted here without matching a place
                    flag1 = true;
                }
                // Without a match, the dialog's confirm button calls uploadRecord directly,
                // skipping the empty-address check below.
                if (!flag1) {
                    showDialog(1, 1);
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    showDialog(R.string.Attendance_LongLat, 0);
                } else {
                    uploadRecord();
                }
            } else if (modeAll.equals(attendanceType)) {
                if (TextUtils.isEmpty(address)) {
                    showDialog(R.string.Attendance_LongLat, 0);
                } else {
                    uploadRecord();
                }
            } else {
                if (TextUtils.equals(modeAll, checkMode)) {
                    showDialog(R.string.Attendance_All, 0);
                } else if (TextUtils.equals(modeLongLat, checkMode)) {
                    showDialog(R.string.Attendance_LongLat, 0);
                } else if (TextUtils.equals(modeWifi, checkMode)) {
                    showDialog(R.string.Attendance_Wifi, 0);
                }
            }
        }
    }

    /**
     * Requires location to be non-null; every shown caller reaches it only after checkLocation's
     * null check.
     */
    private void uploadRecord() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(context, TcConstants.RECORD_SUBMIT_URL);
        RequestParams params = new RequestParams();
        // Coordinates and altitude are sent as decimal strings made by appending the double to an
        // empty string.
        params.put("location", address);
        params.put("longitude", location.getLongitude() + "");
        params.put("latitude", location.getLatitude() + "");
        params.put("altitude", location.getAltitude() + "");
        params.put("identity", identity);
        // Uses todayLabel, not displayDate, so a record is dated today even while another day is
        // displayed.
        params.put("date", DateUtil.normalizeDate(context, todayLabel, dateFormat) + "");
        requester.submitAndNotify(url, params, handler);
    }

    /**
     * Type 1 shows a location dialog whose confirm button uploads and whose cancel does nothing;
     * any other type shows the localized text for resId with a single OK that only closes it.
     */
    public void showDialog(int resId, int type) {
        if (type == 1) {//定位
            new TUIKitDialog(context)
                    .builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle(ResourceCache.getInstance(context).getLocalizedString(R.string.Public_Location))
                    .setDesc(address)
                    .setDialogWidth(0.75f)
                    .setPositiveButton(ResourceCache.getInstance(context).getLocalizedString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadRecord();
                        }
                    })
                    .setNegativeButton(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        } else {
            new TUIKitDialog(context)
                    .builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle(ResourceCache.getInstance(context).getLocalizedString(R.string.Message))
                    .setDesc(ResourceCache.getInstance(context).getLocalizedString(resId))
                    .setDialogWidth(0.75f)
                    .setPositiveButton(ResourceCache.getInstance(context).getLocalizedString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    /**
     * A null list leaves tcRecords empty, and the adapter is redrawn either way.
     */
    public void showRecords(List<TcListModel> datas) {
        if (isLoading) {
            refreshLayout.refreshComplete(0);
        }
        tcRecords.clear();
        if (datas != null) tcRecords.addAll(datas);
        isLoading = false;
        adapter.notifyDataSetChanged();
        // Pull-up is turned off after every load, so onLoadMore is not expected to fire.
        refreshLayout.setIscanPullUp(false);//上拉刷新
    }

    /**
     * Left empty; pull-down is turned off in initRecyclerView.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Left empty; pull-up is turned off after every showRecords call.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
