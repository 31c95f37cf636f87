/*
 * Shows an employee's attendance calendar and that day's clock-in and clock-out records, and
 * clocks the user in or out from a device location fix. Picking a calendar day loads the day's
 * rules, then the enabled clock locations, the month's calendar marks and the day's records, and
 * today's records can start an automatic clock inside the configured time windows. A clock attempt
 * checks permissions and starts continuous location updates. Each accepted fix is matched against
 * the configured locations by Wi-Fi BSSID, by distance, or both, before the clock is posted to
 * /app/tc/newsave. Boolean fields shared between the listener and the matching methods decide
 * which fixes are processed. Post results come back through onFailure2, and broadcasts arrive
 * through oonReceive; both reload data.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.necer.ncalendar.calendar.NCalendar;
import com.dorrafen.psa.model.TsCalendarItemWork;
import com.dorrafen.psa.R;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.crm.SpinnerPopup;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.tc.adapter.TcAttendanceAdapter;
import com.dorrafen.psa.activity.tc.dialog.AttendanceInitLocationDialog;
import com.dorrafen.psa.activity.tc.dialog.AttendanceMenuDialog;
import com.dorrafen.psa.activity.tc.model.AttendanceLocationsModel;
import com.dorrafen.psa.activity.tc.model.AttendanceNewtcrecordsModel;
import com.dorrafen.psa.activity.tc.model.AttendanceRulesModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetListInfoModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.necer.ncalendar.listener.OnCalendarChangedListener;
import calendar.widget.core.utils.CalendarStateHolder;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As OnCalendarChangedListener, day picks drive every data load. As View.OnClickListener, it
 * handles the supplement-request button. As ResponseCallback, the clock and default-setting posts
 * made with uploadFiles report back to onResult and onFailure2.
 */
public class TcAttendanceMainActivity extends BaseActivity implements OnCalendarChangedListener, View.OnClickListener, ResponseCallback {

    /**
     * Weekday header labels; initWeekLabels fills them with localized day names.
     */
    protected TextView monText;
    protected TextView tueText;
    protected TextView wedText;
    protected TextView thuText;
    protected TextView friText;
    protected TextView satText;
    protected TextView sunText;
    protected TextView dateText;
    protected TextView addText;
    protected ImageView statusIcon;
    protected LinearLayout dateLayout;
    protected RecyclerView recyclerView;
    protected NCalendar calendar;
    /**
     * The more-menu button, saved when the popup menu is opened from the navigation bar.
     */
    protected View anchorView;


    /**
     * Date strings from the month calendar response. applyCalendarData clears and refills all
     * three lists on every call; unworkdates go into both noAddDates and unworkDates.
     */
    protected List<String> noAddDates = new ArrayList<>();
    protected List<String> unworkDates = new ArrayList<>();
    protected List<String> workDates = new ArrayList<>();
    /**
     * The day picked in the calendar, set only by onCalendarChanged; updateDateState reads its
     * year, month and day, so it must be set before locations are handled.
     */
    protected DateTime selectedDate;
    /**
     * The day's records, handed to the adapter by reference. applyRecords keeps them only when the
     * server returns exactly two; index 0 is checked against the clock-in window and index 1
     * against the clock-out window.
     */
    protected List<AttendanceNewtcrecordsModel> records = new ArrayList<>();
    /**
     * Clock locations: the enabled list from handleLocations, followed by any offsite or project
     * locations that addLocations appends.
     */
    protected List<AttendanceLocationsModel> locations = new ArrayList<>();
    /**
     * Continuous location client, configured in findViewById; it is started for each clock attempt
     * and stopped once a fix has been handled.
     */
    protected LocationClient locationClient = null;
    protected TcAttendanceAdapter adapter;
    protected AttendanceMenuDialog locatingDialog;
    protected AttendanceInitLocationDialog initLocationDialog;
    /**
     * One listener instance, registered in findViewById and unregistered in Destroy with the same
     * reference.
     */
    protected AttendanceLocationListener locationListener = new AttendanceLocationListener();

    /**
     * The listener processes fixes only while this is true. checkPermissionAndClock sets it, and a
     * successful match or a final decision clears it.
     */
    protected boolean waitingLocation = false;
    /**
     * Once true, the next fix the listener receives stops the location client instead of being
     * processed.
     */
    protected boolean locationFound = false;
    /**
     * The latest fix that carried an address. submitClock and the dialogs read its coordinates and
     * address text, so they rely on a fix having arrived first.
     */
    protected BDLocation bdLocation;
    /**
     * Code of the location chosen by distance; it is sent as deflocationcode when locationSource
     * is "0".
     */
    protected String nearestLocationCode = "";
    /**
     * When true, checkNearestLocation re-measures only against the nearest location saved by the
     * previous fix instead of scanning every location. Each new clock attempt resets it to false.
     */
    protected boolean allowAppoint = false;
    /**
     * Set when a fix with an address arrives and cleared by submitClock, so a match submits only
     * once per accepted fix.
     */
    protected boolean locationReady = false;
    /**
     * Enables the automatic clock in applyRecords. onFailure2 turns it off before reloading
     * records, so the reload does not clock again.
     */
    protected boolean autoSignEnabled = true;
    /**
     * Marks that the last post was the default setting rather than a clock, so onFailure2 can tell
     * the two responses apart.
     */
    protected boolean saveDefaultPending = false;

    /**
     * locationSource decides which code submitClock sends: "0" means nearestLocationCode from the
     * distance match, "1" means selectedLocationCode from the Wi-Fi match.
     */
    protected String clockValue, isAttendReq, isAdmin, locationSource, selectedLocationCode;
    /**
     * The server's "check" value from getenablelocation. "5" and "6" also fetch project or offsite
     * locations, and "0" or "1" end a failed distance search with the out-of-range dialog. Other
     * values, including this initial "2", switch to the allowAppoint re-check.
     */
    protected String locationType = "2";
    /**
     * dayState is "1" for today, "0" for yesterday and "2" for any other day, as set by
     * updateDateState.
     */
    protected String dateFormat, date, dayState;
    protected String year, month, hasRules, isOvernight;
    /**
     * Clock windows as "HH:mm" strings, computed by applyRuleTimes and compared with the current
     * time in applyRecords.
     */
    protected String currentTime, clockInBegin, clockInEnd, clockOutBegin, clockOutEnd;
    /**
     * Raw rule times whose first four characters are read as hours and minutes; they default to
     * "00000000" when the rule field is null.
     */
    protected String firstWorkingRaw, lastWorkingRaw, lastClosingRaw, firstClosingRaw;
    protected AttendanceRulesModel rules;
    /**
     * locationCheckType "0" matches by Wi-Fi and then distance, "1" by distance only, "2" by Wi-Fi
     * only. outFlag and projCode come from the matched location and are sent with the clock.
     */
    protected String locationCheckType, deviceId, clockType, wifiBssid, outFlag, projCode;
    /**
     * Radius of the nearest location as text; it is parsed with Double.parseDouble in the
     * allowAppoint re-check.
     */
    protected String nearestRange = "0";
    protected String nearestLocationDesc = "";
    protected String arriveCompanyText, tcLocationEnabled;
    protected boolean manualLocation = false;
    /**
     * Distance in metres to the nearest location found so far. checkNearestLocation returns it as
     * text for the locating dialog.
     */
    protected double nearestDistance = 0.0;
    /**
     * Coordinates of the nearest location, kept so the next fix can be measured against that
     * single point.
     */
    protected LatLng nearestLatLng;


    /**
     * Handles the two items added to the more menu in initUserSettings: tag id 1 opens the
     * location list and tag id 2 opens the sign list. Any other id does nothing.
     */
    public SpinnerPopup.ItemClickListener itemClickListener = new SpinnerPopup.ItemClickListener() {
        @Override
        public void onItemClick(View v) {
            int n = ((ActionTag) v.getTag()).getId();
            Intent intent;
            switch (n) {
                case 1:
                    intent = new Intent(TcAttendanceMainActivity.this, TcAttendanceLocationsActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(TcAttendanceMainActivity.this, TcAttendanceSignListActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Fetches calendar marks for the current year and month fields, which updateDateState sets
     * from the selected day.
     */
    private void loadCalendar() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/tc/newcalendar", "year", year, "month", month);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            public void onHaiSuccess(Object o) {
                try {
                    JSONObject resp = (JSONObject) o;
                    // A response code of "2" is treated as success here and by every other loader
                    // in this activity. Other codes, empty data and parse errors leave the
                    // calendar unchanged.
                    if (TextUtils.equals("2", resp.optString("code"))) {
                        JSONArray arr = resp.getJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            List<TimeSheetListInfoModel> list = new ArrayList<>(JSON.parseArray(arr.toString(), TimeSheetListInfoModel.class));
                            applyCalendarData(list);
                        }
                    }
                } catch (Exception e) {
                }
            }

            public void onHaiSuccessOther(Object o) {
            }
        });
    }

    private void applyCalendarData(List<TimeSheetListInfoModel> list) {
        // Only the first element of the response is used; it carries both the non-working dates
        // and the dated work entries for the month.
        List<TsCalendarItemUnWork> ventionlist = list.get(0).getUnworkdates();
        List<TsCalendarItemWork> pointList = list.get(0).getDates();
        Map<String, TsCalendarItemWork> pointMap = new HashMap();
        Map<String, String> descMap = new HashMap();
        noAddDates.clear();
        workDates.clear();
        unworkDates.clear();
        // Each non-working date is both blocked from adding timesheets and labelled with its
        // description in descMap.
        if (ventionlist != null && ventionlist.size() > 0) {
            String s = "1";
            for (TsCalendarItemUnWork item : ventionlist) {
                unworkDates.add(item.getDate());
                noAddDates.add(item.getDate());
                if (s.equals(item.getType())) ;
                descMap.put(item.getDate(), item.getDesc());
            }
        }
        // Work entries without a date are dropped. A repeated date keeps the last entry in
        // pointMap, but workDates gets one string per entry.
        if (pointList != null && pointList.size() > 0) {
            for (TsCalendarItemWork item : pointList) {
                if (!TextUtils.isEmpty(item.getDate())) {
                    pointMap.put(item.getDate(), item);
                    workDates.add(item.getDate());
                }
            }
        }
        // View.post queues the update on the calendar's UI thread, so the widget is changed from
        // the main thread whatever thread the response handler ran on.
        calendar.post(new Runnable() {
            @Override
            public void run() {
                calendar.setNoAddTimeSheet(noAddDates);
                calendar.setPoint(pointMap);
                calendar.setDesc(descMap);
            }
        });
    }


    /**
     * Loads the attendance rules for the selected date. This is the first request after a day is
     * picked, and the later location and record loads follow from applyRules.
     */
    private void loadRules() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/tc/attendancerules", "date", date);
        AsyncHttpController.getInstance(this).get(this, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    if ("2".equals(((JSONObject) o).getString("code"))) {
                        JSONArray dataArray = ((JSONObject) o).getJSONArray("datas");
                        if (dataArray != null && dataArray.length() > 0) {
                            String str = dataArray.toString();
                            List<AttendanceRulesModel> list = new ArrayList<>(JSON.parseArray(str, AttendanceRulesModel.class));
                            applyRules(list);
                        } else {
                            // No rules, or a non-success code, goes to applyRules(null), which
                            // empties the record list.
                            applyRules(null);
                        }
                    } else {
                        applyRules(null);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }

    private void loadRecords() {
        // Loads the day's clock records for the selected date. A success with empty data clears
        // the list through applyRecords(null); a non-success code leaves the list as it was.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/tc/newtcrecords", "date", date);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    JSONObject resp = (JSONObject) o;
                    if (TextUtils.equals("2", resp.optString("code"))) {
                        JSONArray arr = resp.getJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            List<AttendanceNewtcrecordsModel> list = new ArrayList<>(
                                    JSON.parseArray(arr.toString(), AttendanceNewtcrecordsModel.class));
                            applyRecords(list);
                        } else {
                            applyRecords(null);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }


    /**
     * Fetches the enabled clock locations together with the "check" flag. Even on a non-success
     * code the flag is passed on, so locationType is updated in every response that parses.
     */
    private void loadEnableLocation() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/tc/getenablelocation");
        AsyncHttpController.getInstance(this).get(this, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    String code = ((JSONObject) o).getString("code");
                    String check = ((JSONObject) o).optString("check");
                    if ("2".equals(code)) {
                        JSONArray dataArray = ((JSONObject) o).getJSONArray("datas");
                        if (dataArray != null && dataArray.length() > 0) {
                            String str = dataArray.toString();
                            List<AttendanceLocationsModel> list = new ArrayList<>(JSON.parseArray(str, AttendanceLocationsModel.class));
                            handleLocations(list, check);
                        } else {
                            handleLocations(null, check);
                        }
                    } else {
                        handleLocations(null, check);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {
            }
        });
    }

    /**
     * Appends project or offsite locations according to locationType, which handleLocations has
     * just set. For any value other than "5" or "6", no request is made and locations keeps only
     * the enabled list.
     */
    private void loadLocationList() {
        String url = "";
        if (TextUtils.equals("6", locationType)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tc/offsitelocation");
        } else if (TextUtils.equals("5", locationType)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tc/projlocationlist");
        } else {
            return;
        }
        AsyncHttpController.getInstance(this).get(this, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    if ("2".equals(((JSONObject) o).getString("code"))) {
                        JSONArray dataArray = ((JSONObject) o).getJSONArray("datas");
                        if (dataArray != null && dataArray.length() > 0) {
                            String str = dataArray.toString();
                            List<AttendanceLocationsModel> list = new ArrayList<>(JSON.parseArray(str, AttendanceLocationsModel.class));
                            addLocations(list);
                        } else {
                            addLocations(null);
                        }
                    } else {
                        addLocations(null);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {
            }
        });
    }

    public void handleLocations(List<AttendanceLocationsModel> list, String check) {
        // The server's check flag becomes locationType before anything else, so loadLocationList
        // and checkNearestLocation see the new value.
        locationType = check;
        ResourceCache cache = ResourceCache.getInstance(this); //本地化语言
        if (list == null || list.size() == 0) {
            records.clear();
            adapter.notifyDataSetChanged();
            // With no usable locations and the location module enabled, the user is offered the
            // dialog to set up a default location; without the module, only a message is shown.
            if (TextUtils.equals("1", tcLocationEnabled)) {
                showInitLocationDialog();
            } else {
                DialogHelper.getInstance().showListDialog(this, R.string.Message, cache.getLocalizedString(R.string.TC_ClockLocationIsNull),
                        R.string.ok, null, false);
            }
        } else {
            // Loads the calendar marks and the day's records. The records can start an automatic
            // clock, which uses the locations replaced a few lines below.
            updateDateState();
            String s1 = "0";
            String s2 = "1";
            String s3 = "2";
            boolean hasCheck1 = false;
            boolean hasCheck2 = false;
            // Collects which check codes the locations use. Example: one location with code "1"
            // and one with "2" gives "0" (both methods); only "1" codes give "1". With neither
            // code, the previous locationCheckType stays.
            for (AttendanceLocationsModel model : list) {
                if (TextUtils.equals(s2, model.getCheckcode())) {
                    hasCheck1 = true;
                } else if (TextUtils.equals(s3, model.getCheckcode())) {
                    hasCheck2 = true;
                }
            }
            if (hasCheck1 && hasCheck2) {
                locationCheckType = s1;
            } else if (hasCheck1) {
                locationCheckType = s2;
            } else if (hasCheck2) {
                locationCheckType = s3;
            }
            // The enabled list replaces the old locations before loadLocationList appends the
            // extra ones. The append arrives asynchronously, so a clock started in between sees
            // only the enabled list.
            locations.clear();
            locations.addAll(list);
            loadLocationList();
        }
    }


    private void addLocations(List<AttendanceLocationsModel> list) {
        // Appended locations are marked with isouttype "1"; a match against one of them sends that
        // value as isouttype in the clock post.
        allowAppoint = false;
        for (AttendanceLocationsModel model : list) {
            model.setIsouttype("1");
        }
        locations.addAll(list);
    }

    /**
     * Reads display settings and the admin flag from shared preferences. It uses navBarLayout,
     * which initTitle assigns, to place either a sign-list button or the more menu in the
     * navigation bar.
     */
    private void initUserSettings() {
        SharedPreferences pref = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");
        clockValue = CommonUtils.getClockValue(this);
        String[] keys = new String[]{CookieTool.WorkTimeKeys.tsSrcType, CookieTool.WorkTimeKeys.isEnabledOc};
        Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, keys);
        isAdmin = CookieTool.getValue(this, "AttendanceLicense_Sp", "isadmin", MODE_MULTI_PROCESS);
        Map<String, String> modules = CookieTool.getValues(this, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.tcLocationModule});
        tcLocationEnabled = modules.get(ModuleCodes.tcLocationModule);
        // Without the location module, the bar offers only the supplement sign list. With it, the
        // more menu also lists the attendance locations.
        if (!TextUtils.equals("1", tcLocationEnabled)) {
            navBarLayout.setTextDrawableRight(false, R.string.attendance_bu,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(TcAttendanceMainActivity.this, TcAttendanceSignListActivity.class);
                            startActivity(intent);
                        }
                    });
        } else {
            navBarLayout.setDoneImageView(R.drawable.bar_more, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    anchorView = view;
                    SpinnerPopup menu = new SpinnerPopup(view, view, R.style.popupAnimationRightInAndOut, 0);
                    menu.addItem(R.string.TC_AttendLocation, 1, 0, R.color.White, R.color.q_blue, R.color.White);
                    menu.addItem(R.string.attendance_bu, 2, 0, R.color.White, R.color.q_blue, R.color.White);
                    menu.setWidthRatio(3.0F, WindowManager.LayoutParams.WRAP_CONTENT);
                    menu.show(3);
                    menu.setItemClickListener(itemClickListener);
                }
            });
        }
    }

    /**
     * Bottom-docked, full-width dialog for setting a default location and working times; it
     * receives the current rules after it is shown.
     */
    private void showInitLocationDialog() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        initLocationDialog = new AttendanceInitLocationDialog(this, R.style.DialogTheme, isOvernight);
        Window window = initLocationDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_menu_animStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        initLocationDialog.setCanceledOnTouchOutside(true);
        initLocationDialog.show();
        initLocationDialog.setRules(rules);
        initLocationDialog.setSaveCallback(new AttendanceInitLocationDialog.SaveCallback() {
            @Override
            public void onSave(String type, List<String> list) {
                // "lnglat" asks for a picked location: manualLocation makes the permission flow
                // open the city/POI picker instead of starting the location client. "save" posts
                // the entered times and place.
                if (TextUtils.equals("lnglat", type)) {
                    manualLocation = true;
                    checkPermissionAndClock();
                } else if (TextUtils.equals("save", type)) {
                    saveDefaultSet(list);
                }
            }
        });
    }

    /**
     * Builds the locating dialog once and reuses it for every clock attempt. Its height is 30% of
     * the screen, for example 600 px on a 2000 px display.
     */
    private void initMenuDialog() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        locatingDialog = new AttendanceMenuDialog(this, R.style.DialogTheme);
        Window window = locatingDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_menu_animStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) (height * 0.3);
        locatingDialog.setCanceledOnTouchOutside(false);
        // Resetting from the dialog stops location updates. The waiting flags are left as they
        // are, and the next clock attempt resets them.
        locatingDialog.setCallback(new AttendanceMenuDialog.ResultCallback() {
            @Override
            public void onReset(String str) {
                locationClient.stop();
            }
        });
    }


    private void initRecyclerView() {
        // The adapter shares the records list, so clearing or refilling it followed by a notify or
        // updateData call refreshes the rows.
        adapter = new TcAttendanceAdapter(this, records);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        registerForContextMenu(recyclerView);
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int posi, String type) {
                AttendanceNewtcrecordsModel model = records.get(posi);
                // clockType is taken from the tapped row, so a clock started from here posts as
                // clock-in ("0") or clock-out ("1"). manualLocation is cleared so the location
                // client is used.
                clockType = model.getClockinouttype();
                manualLocation = false;
                if (TextUtils.equals("0", model.getClockinouttype())) {
                    // A row that already has a signature request opens that request when
                    // supplement requests are enabled. Otherwise the adapter's static flags decide
                    // between clocking now and starting a new supplement request.
                    if (!TextUtils.isEmpty(model.getSignaturereqid()) && TextUtils.equals("1", isAttendReq)) {
                        TcAttendanceSignActivity.start(TcAttendanceMainActivity.this,
                                model.getSignaturereqid(), model.getClockinouttype(), date, "0", null, 0, 0);
                    } else if (TcAttendanceAdapter.clockInTipShown) {
                        // The second branch clocks only when the adapter's clockInTipShown flag is
                        // set; the third opens a blank supplement request only when missingClockIn
                        // is set and isAttendReq is "1".
                        checkPermissionAndClock();
                    } else if (TcAttendanceAdapter.missingClockIn && TextUtils.equals("1", isAttendReq)) {
                        TcAttendanceSignActivity.start(TcAttendanceMainActivity.this,
                                "", model.getClockinouttype(), date, "0", null, 0, 0);
                    }
                } else if (TextUtils.equals("1", model.getClockinouttype())) {
                    if (!TextUtils.isEmpty(model.getSignaturereqid()) && TextUtils.equals("1", isAttendReq)) {
                        TcAttendanceSignActivity.start(TcAttendanceMainActivity.this,
                                model.getSignaturereqid(), model.getClockinouttype(), date, "0", null, 0, 0);
                    } else if (TcAttendanceAdapter.clockOutTipShown) {
                        checkPermissionAndClock();
                    } else if (TcAttendanceAdapter.missingClockOut && TextUtils.equals("1", isAttendReq)) {
                        TcAttendanceSignActivity.start(TcAttendanceMainActivity.this,
                                "", model.getClockinouttype(), date, "0", null, 0, 0);
                    }
                }
            }

            @Override
            public void onItemLongClick(int posi) {

            }
        });
    }

    private void initWeekLabels() {
        monText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Monday));
        tueText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Tuesday));
        wedText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Wednesday));
        thuText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Thursday));
        friText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Friday));
        satText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Saturday));
        sunText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Sunday));
        // Cached here because checkNearestLocation returns this text as the range label when a
        // distance match submits a clock.
        arriveCompanyText = ResourceCache.getInstance(this).getLocalizedString(R.string.TC_ArriveCompany);
        addText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Attendance_GoSupSignature));
    }

    private void bindClicks() {
        // The calendar listener triggers onCalendarChanged, which starts the whole load chain for
        // the chosen day.
        calendar.setOnCalendarChangedListener(this);
        dateLayout.setOnClickListener(this);
        addText.setOnClickListener(this);
    }

    private void updateDateState() {
        // Today and yesterday show the supplement button only when isAttendReq is "1". Any other
        // day hides it and gets dayState "2", which disables the automatic clock.
        if (CalendarStateHolder.isToday(selectedDate)) {
            dayState = "1";
            if (TextUtils.equals("1", isAttendReq)) {
                addText.setVisibility(View.VISIBLE);
            } else {
                addText.setVisibility(View.GONE);
            }
        } else if (CalendarStateHolder.isYesterday(selectedDate)) {
            dayState = "0";
            if (TextUtils.equals("1", isAttendReq)) {
                addText.setVisibility(View.VISIBLE);
            } else {
                addText.setVisibility(View.GONE);
            }
        } else {
            dayState = "2";
            addText.setVisibility(View.GONE);
        }

        // Both branches set the same values, so year and month always end up as the selected day's
        // year and month, without zero padding (for example "3" for March).
        if (TextUtils.equals("" + selectedDate.getYear(), year) &&
                TextUtils.equals("" + selectedDate.getMonthOfYear(), month)) {
            year = "" + selectedDate.getYear();
            month = "" + selectedDate.getMonthOfYear();
            String day = "" + selectedDate.getDayOfMonth();
        } else if (!TextUtils.equals("" + selectedDate.getYear(), year) ||
                !TextUtils.equals("" + selectedDate.getMonthOfYear(), month)) {
            year = "" + selectedDate.getYear();
            month = "" + selectedDate.getMonthOfYear();
            String day = "" + selectedDate.getDayOfMonth();
        }
        // Calendar marks and records are reloaded on every call, including when the month has not
        // changed.
        loadCalendar();
        loadRecords();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tc_calendar_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void findViewById() {
        // Sets up the location client before the views are bound. The privacy-agreement call comes
        // before the client is created.
        try {
            LocationClient.setAgreePrivacy(true);
            locationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
            option.setCoorType("bd09ll");//返回的定位结果坐标系
            // Requests a fix about every 1100 ms. Updates keep coming until stop, which is why the
            // listener uses flags to ignore or stop on later fixes.
            int span = 1100;
            option.setScanSpan(span);//连续定位请求的间隔
            option.setOpenGps(true);//使用gps
            option.setLocationNotify(true);
            option.setIgnoreKillProcess(true);
            option.SetIgnoreCacheException(false);
            // Wi-Fi cache timeout of 5 * 60 * 1000 = 300000 ms, which is five minutes.
            option.setWifiCacheTimeOut(5 * 60 * 1000);
            option.setEnableSimulateGps(false);
            option.setNeedNewVersionRgc(true);
            option.setIsNeedAddress(true);  //需要地址
            option.setIsNeedLocationDescribe(true);  //需要位置描述信息
            locationClient.setLocOption(option);
        } catch (Exception e) {
            Toast.makeText(TcAttendanceMainActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        // The listener is registered after the try block, so it is added only when the client was
        // created.
        locationClient.registerLocationListener(locationListener);
        monText = findViewById(R.id.tv_1);
        tueText = findViewById(R.id.tv_2);
        wedText = findViewById(R.id.tv_3);
        thuText = findViewById(R.id.tv_4);
        friText = findViewById(R.id.tv_5);
        satText = findViewById(R.id.tv_6);
        sunText = findViewById(R.id.tv_7);
        dateText = findViewById(R.id.tv_date);
        statusIcon = findViewById(R.id.iv_status);
        recyclerView = findViewById(R.id.recyclerView);
        calendar = findViewById(R.id.ncalendarrrr);
        dateLayout = findViewById(R.id.ll_date);
        addText = findViewById(R.id.tv_add);
        // These calls need the views bound above, and initRecyclerView needs the records list that
        // the adapter will share.
        initWeekLabels();
        bindClicks();
        initMenuDialog();
        initRecyclerView();
        Context context = getApplicationContext();
        // Stores the BSSID of the current Wi-Fi connection, or an empty string when there is no
        // connection info, for Wi-Fi matching.
        WifiManager mWifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            wifiBssid = "";
        } else {
            wifiBssid = wifiInfo.getBSSID();
        }
        try {
            Log.i("tag", "onRestart==main==" + wifiBssid);
        } catch (Exception e) {

        }
        // Automatic clocking is on again each time views are set up. Only onFailure2 turns it off.
        autoSignEnabled = true;
    }

    /**
     * Stops updates and unregisters the listener when the base activity's destroy hook runs.
     */
    @Override
    protected void Destroy() {
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
    }

    /**
     * Defaults the working date to today and applies user settings; the first rule load follows
     * when the calendar reports a day.
     */
    @Override
    protected void initDate(Bundle arg0) {
        date = CommonUtils.getCurrentDate();
        initUserSettings();
    }

    /**
     * Assigns navBarLayout, which initUserSettings relies on for its buttons.
     */
    @Override
    protected void initTitle(NavBarLayout nav) {
        navBarLayout = nav;
        navBarLayout.setTitle(R.string.attendance);
        navBarLayout.setHomeAsUp(TcAttendanceMainActivity.this);
    }

    /**
     * The supplement button opens a blank clock-in ("0") sign request for the selected date.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_add) {
            TcAttendanceSignActivity.start(TcAttendanceMainActivity.this, "", "0", date, "0", null, 0, 0);
        }
    }

    /**
     * Empty on purpose; the post results this screen reacts to are handled in onFailure2.
     */
    @Override
    public void onResult(String flag, String str, Object object) {
    }

    /**
     * Request code 100 is handled here and any other code is passed to the superclass. Only the
     * first permission in the result decides which branch runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions != null && permissions.length > 0) {
                        String permission = permissions[0] != null ? permissions[0] : "";
                        // Phone-state permission granted: the BSSID is read again. Clocking
                        // continues only if location permission is also granted.
                        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                            WifiManager mWifiManager = null;
                            try {
                                mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                                if (null == mWifiManager) {
                                    return;
                                }
                                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                                wifiBssid = wifiInfo.getBSSID();
                            } catch (Exception e) {

                            }
                            // Each resumed attempt starts with a full scan of locations, not the
                            // saved nearest one.
                            allowAppoint = false;
                            if (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                if (manualLocation) {
                                    if (initLocationDialog != null) {
                                        initLocationDialog.openPoiCity();
                                    }
                                } else {
                                    //读电话权限被打开开始定位
                                    locatingDialog.show();
                                    // Shows the locating dialog and starts continuous fixes; the
                                    // listener then does the matching.
                                    locationClient.start();
                                }
                            }
                        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // Location permission granted: the BSSID is refreshed and the clock
                            // attempt resumes, through the POI picker or the location client.
                            WifiManager mWifiManager = null;
                            try {
                                mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                                if (null == mWifiManager) {
                                    return;
                                }
                                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                                wifiBssid = wifiInfo.getBSSID();
                            } catch (Exception e) {

                            }
                            allowAppoint = false;
                            //位置权限被打开开始定位
                            if (manualLocation) {
                                if (initLocationDialog != null) {
                                    initLocationDialog.openPoiCity();
                                }
                            } else {
                                locatingDialog.show();
                                locationClient.start();
                            }
                        }
                    }
                } else {
                    // On denial, only a toast for the denied permission is shown; the waiting
                    // flags stay as checkPermissionAndClock set them.
                    if (permissions != null && permissions.length > 0) {
                        String permission = permissions[0] != null ? permissions[0] : "";
                        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Toast.makeText(TcAttendanceMainActivity.this, ResourceCache.getInstance(this).getLocalizedString(R.string.turnonlocationservice),
                                    Toast.LENGTH_SHORT).show();
                        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                            Toast.makeText(TcAttendanceMainActivity.this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_access),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Refreshes the stored BSSID when returning to the screen, since the Wi-Fi connection may have
     * changed in the background.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Context context = getApplicationContext();
        WifiManager mWifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            wifiBssid = "";
        } else {
            wifiBssid = wifiInfo.getBSSID();
        }
        try {
            Log.i("tag", "onRestart==1main==" + wifiBssid);
        } catch (Exception e) {

        }
    }

    /**
     * Broadcast dispatch: sign updates reload the calendar and records, location edits reload the
     * enabled locations, Wi-Fi connection changes refresh the BSSID, and a POI pick is passed to
     * the default-location dialog.
     */
    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        if (TextUtils.equals(action, "TCATTENDANCESIGNACTIVITY") || TextUtils.equals(action, "TCSIGN_UPDATE")) {
            loadCalendar();
            loadRecords();
        } else if (TextUtils.equals("TCATTENDANCELOCATIONSACTIVITY", action)) {
            // Locations are reloaded only when the last loaded rules say the user has attendance
            // rules.
            if (TextUtils.equals("1", hasRules)) {
                loadEnableLocation();
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // The BSSID is refreshed only on the CONNECTED state; a disconnect leaves the old
            // value in place.
            NetworkInfo info = bundle.getParcelable(WifiManager.EXTRA_NETWORK_INFO);
            if (NetworkInfo.State.CONNECTED == info.getState()) {//连接上了wifi
                WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                WifiInfo connectedWifiInfo = mWifiManager.getConnectionInfo();
                if (connectedWifiInfo == null) {
                    wifiBssid = "";
                } else {
                    wifiBssid = connectedWifiInfo.getBSSID();
                }
                try {
                    Log.i("tag", "connectedWifiInfo1==" + wifiBssid);
                } catch (Exception e) {

                }
            }
        } else if (TextUtils.equals("POICITYACTVITY", action)) {
            // Passes the place picked in the city/POI screen to the open default-location dialog,
            // if there is one.
            PoiInfo info = bundle.getParcelable("data");
            if (info != null) {
                if (initLocationDialog != null) {
                    initLocationDialog.setLocation(info);
                }
            }
        }
    }


    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Adds the actions handled in oonReceive, plus the Wi-Fi state change, to the filter the
        // base activity registers.
        filter.addAction("0");
        filter.addAction("TCATTENDANCELOCATIONSACTIVITY");
        filter.addAction("TCSIGN_UPDATE");
        filter.addAction("POICITYACTVITY");
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    /**
     * Returns true when any location's rangemac prefix occurs in the current BSSID. If a fix is
     * ready, it also submits the clock with that location's code, out-type flag and description,
     * or the fix's address when the description is empty.
     */
    public boolean matchWifiLocation() {
        // Cleared because Wi-Fi matches carry no project; only distance matches set projCode.
        projCode = "";
        Context context = getApplicationContext();
        WifiManager mWifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            wifiBssid = "";
        } else {
            wifiBssid = wifiInfo.getBSSID();
        }
        try {
            Log.i("tag", "onRestart==mainbssid==" + wifiBssid);
        } catch (Exception e) {

        }
        // Scans in list order and stops at the first match, so locations earlier in the list win
        // when several match.
        for (int i = 0; i < locations.size(); i++) {
            String str = "";
            if (!TextUtils.isEmpty(locations.get(i).getRangemac()) && !TextUtils.isEmpty(wifiBssid)) {
                // 去掉末尾一个字符后与当前 BSSID 比较
                int subEnd = locations.get(i).getRangemac().length() - 1;
                String subStr = locations.get(i).getRangemac().substring(0, subEnd);
                str = subStr;
                try {
                    Log.i("tag", "onRestart==mainbssid==str==" + str);
                } catch (Exception e) {
                }
                // Example: a stored rangemac of length 17 is cut to its first 16 characters, so
                // any BSSID containing that prefix matches, ignoring case, whatever its final
                // character.
                if (!TextUtils.isEmpty(str) && wifiBssid.toLowerCase().contains(str.toLowerCase())) {
                    locationFound = true;
                    waitingLocation = false;
                    // Without a ready fix, the match is reported but nothing is sent;
                    // locationFound is still set, so the listener stops the client on its next
                    // fix.
                    if (locationReady) {
                        locationSource = "1";
                        selectedLocationCode = locations.get(i).getDeflocationcode();
                        outFlag = locations.get(i).getIsouttype();
                        if (TextUtils.isEmpty(locations.get(i).getDeflocationdesc())) {
                            submitClock(bdLocation.getAddrStr());
                        } else {
                            submitClock(locations.get(i).getDeflocationdesc());
                        }
                    }
                    return true;
                }
            }
        }
        try {
            Log.i("tag", "onRestart==mainbssid==false");
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Builds date as year, month and day joined with dashes, with month and day passed through
     * CommonUtils.formatTwoDigits. It shows the date in the user's format and then loads that
     * day's rules.
     */
    @Override
    public void onCalendarChanged(DateTime dateTime) {
        selectedDate = dateTime;
        date = dateTime.getYear() + "-" + CommonUtils.formatTwoDigits(dateTime.getMonthOfYear()) + "-" + CommonUtils.formatTwoDigits(dateTime.getDayOfMonth());


        dateText.setText(DateUtil.formatDate(this, date, dateFormat));
        loadRules();
    }

    /**
     * Posts one clock with the last fix's coordinates and the given place text. The response comes
     * back through this activity's ResponseCallback methods.
     */
    private void submitClock(String locationDesc) {
        if (TextUtils.equals("1", clockType)) {
            String status = records.get(1).getType();
            if (TextUtils.equals("0", status)) {
            } else {
            }
        }
        // Cleared first, so further fixes cannot submit again until the listener marks a new fix
        // ready.
        locationReady = false;
        try {
            locatingDialog.dismiss();
        } catch (Exception e) {

        }
        try {
            // An empty place text stops the post and shows the longitude/latitude message instead.
            if (TextUtils.isEmpty(locationDesc)) {
                ToastUtil.toastShortMessage(ResourceCache.getInstance(this).getLocalizedString(R.string.Attendance_LongLat));
                return;
            }
            // The employee id comes from the login session's docemp value, or an empty string when
            // it is missing.
            Map<String, String> sessionMap = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
            String userId = "";
            if (sessionMap != null && sessionMap.get("docemp") != null) {
                userId = sessionMap.get("docemp");
            }
            deviceId = DateUtil.INSTANCE.getDeviceId(this);
            // isnextday is "0" for today. For other days it follows the overnight rule: yesterday
            // with isovernightwork "1" sends "1".
            String isNextDay = TextUtils.equals("1", dayState) ? "0" : (TextUtils.equals("1", isOvernight) ? "1" : "0");
            // Which code is sent depends on how the place was matched: "0" sends the distance
            // match, "1" the Wi-Fi match, and anything else an empty code.
            String deflocationcode = TextUtils.equals("0", locationSource) ? nearestLocationCode : (TextUtils.equals("1", locationSource) ? selectedLocationCode : "");
            LinkedHashMap<String, String> params = CommonUtils.toMap(
                    "location", locationDesc,
                    "docemp", userId,
                    "longitude", "" + bdLocation.getLongitude(),
                    "latitude", "" + bdLocation.getLatitude(),
                    "altitude", "" + bdLocation.getAltitude(),
                    "identity", deviceId,
                    "clockinouttype", clockType,
                    "isnextday", isNextDay,
                    "deflocationcode", deflocationcode == null ? "" : deflocationcode,
                    "proj", projCode == null ? "" : projCode,
                    "isouttype", outFlag == null ? "0" : outFlag
            );
            ApiRequestSender requestSender = ApiRequestSender.getInstance();
            RequestBean params3 = RequestBean.create();
            params3.setParams(params);
            params3.setTag("POST_SUCCESS");
            Type fileType1 = new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType();
            ArrayList<File> bimps = new ArrayList<>();
            // The clock goes through the file-upload request with an empty photo list, tagged
            // "POST_SUCCESS".
            requestSender.uploadFiles("/app/tc/newsave", params3, this, fileType1, "photo", bimps);
        } catch (Exception e) {

        }
    }

    /**
     * Posts the default working times and place from the setup dialog. The list needs at least 11
     * entries: indexes 0–7 are times, 8 and 9 are longitude and latitude, and 10 is used as both
     * description and address.
     */
    private void saveDefaultSet(List<String> list) {
        // Lets onFailure2 treat the next response as a default-setting save and reload locations.
        saveDefaultPending = true;
        Map<String, String> sessionMap = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String userId = "";
        if (sessionMap != null && sessionMap.get("docemp") != null) {
            userId = sessionMap.get("docemp");
        }
        LinkedHashMap<String, String> params = CommonUtils.toMap(
                "altitude", "0",
                "docemp", userId,
                "date", date,
                "bworktime", list.get(0),
                "eworktime", list.get(1),
                "bnoonbreak", list.get(2),
                "enoonbreak", list.get(3),
                "bclockintime", list.get(4),
                "eclockintime", list.get(5),
                "bclockouttime", list.get(6),
                "eclockouttime", list.get(7),
                "longitude", list.get(8),
                "latitude", list.get(9),
                "locationdesc", list.get(10),
                "address", list.get(10)
        );
        ApiRequestSender requestSender = ApiRequestSender.getInstance();
        RequestBean params3 = RequestBean.create();
        params3.setParams(params);
        params3.setTag("POST_SUCCESS");
        Type fileType1 = new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType();
        ArrayList<File> bimps = new ArrayList<>();
        requestSender.uploadFiles("/app/tc/savedefaultset", params3, this, fileType1, "photo", bimps);
    }

    /**
     * On KitKat and later, any LOCATION_MODE other than off counts as enabled, and a missing
     * setting counts as disabled. Earlier versions check that the allowed-providers string is
     * non-empty.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Receives every fix from the location client and decides whether to stop, ignore, retry or
     * match it.
     */
    public class AttendanceLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // After a match or a final decision, the next fix only stops the client.
            if (locationFound) {
                locationClient.stop();
                return;
            }
            try {
                Log.i("tag", "onRestart==mainbssid==onReceiveLocation==0");
            } catch (Exception e) {
            }
            // Fixes that arrive while no attempt is waiting are ignored, but the client keeps
            // running.
            if (!waitingLocation) {
                return;
            }

            try {
                Log.i("tag", "onRestart==mainbssid==onReceiveLocation==1");
            } catch (Exception e) {
            }
            // Only fixes with an address are used. Otherwise allowAppoint is reset and start is
            // called again to keep trying.
            if (location != null && !TextUtils.isEmpty(location.getAddrStr())) {
                locationReady = true;
                bdLocation = location;
                // For a manually picked location the fix is stored without matching; the POI
                // picker supplies the place.
                if (manualLocation) {
                    return;
                }
                // With no check type from the server, matching uses both Wi-Fi and distance.
                if (TextUtils.isEmpty(locationCheckType)) {
                    locationCheckType = "0";
                }
                if (TextUtils.equals("0", locationCheckType)) {
                    // A Wi-Fi match submits inside matchWifiLocation. Otherwise the distance check
                    // runs, and its text (a distance or the arrival label) is shown in the
                    // locating dialog.
                    if (matchWifiLocation()) {
                        locatingDialog.dismiss();
                    } else {
                        //不在wifi范围内，按距离判断
                        String str = checkNearestLocation();
                        locatingDialog.setRange(str);
                    }
                } else if (TextUtils.equals("1", locationCheckType)) {
                    String str = checkNearestLocation();
                    locatingDialog.setRange(str);
                } else if (TextUtils.equals("2", locationCheckType)) {
                    // Wi-Fi-only checking decides on this single fix. The flags are set before
                    // matching, so no further fix is processed whatever the result, and a miss
                    // shows the no-Wi-Fi message.
                    locationFound = true;
                    waitingLocation = false;
                    locatingDialog.setRange("");
                    boolean isInLocation = matchWifiLocation();
                    locatingDialog.dismiss();
                    if (!isInLocation) {
                        showResultDialog(R.string.TC_ClockWiFiIsNull, 0, "");
                    }
                }
            } else {
                allowAppoint = false;
                locationClient.start();
            }
        }
    }


    /**
     * Runs in two phases. The first full scan either submits for a location within its radius or
     * records the nearest one. Later fixes, with allowAppoint set, re-measure only against that
     * nearest point until it is inside its radius.
     */
    public String checkNearestLocation() {
        double latitude = bdLocation.getLatitude();
        double longitude = bdLocation.getLongitude();
        // Second phase: submits when the distance to the saved point is below nearestRange.
        // Otherwise the last nearest distance is returned and waitingLocation stays true, so the
        // next fix tries again.
        if (allowAppoint) {
            try {
                Log.i("tag", "onRestart==mainbssid==allowAppoint==true");
            } catch (Exception e) {

            }
            LatLng userLatLng = new LatLng(latitude, longitude);
            if (locations != null && locations.size() > 0 && nearestLatLng != null) {
                nearestDistance = DistanceUtil.getDistance(nearestLatLng, userLatLng);
                if (Double.parseDouble(nearestRange) > nearestDistance) {
                    locationFound = true;
                    waitingLocation = false;
                    if (locationReady) {
                        locationSource = "0";
                        if (TextUtils.isEmpty(nearestLocationDesc)) {
                            submitClock(bdLocation.getAddrStr());
                        } else {
                            submitClock(nearestLocationDesc);
                        }
                    }
                    return arriveCompanyText;
                }
            }
        } else {
            // Cleared at the start of the scan; the type "5" or "6" path sets it back to keep
            // waiting.
            waitingLocation = false;
            if (locations != null && locations.size() > 0) {
                int i = 0;
                for (AttendanceLocationsModel model : locations) {
                    String latStr = model.getLatitude();
                    String lngStr = model.getLongitude();
                    String lat = "";
                    String lng = "";
                    // Locations with missing coordinates are skipped, and unparseable numbers are
                    // caught below. Either way the index still advances.
                    if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {
                        lat = latStr;
                        lng = lngStr;
                        try {
                            double dlat = Double.parseDouble(lat);
                            double dlng = Double.parseDouble(lng);
                            LatLng latLng = new LatLng(dlat, dlng);
                            double distance = DistanceUtil.getDistance(latLng, new LatLng(latitude, longitude));
                            String range = TextUtils.isEmpty(model.getRange()) ? "0" : model.getRange();
                            // A location counts as in range when its radius, "0" if empty, is
                            // greater than the distance. With a ready fix, the first such location
                            // in list order is submitted at once.
                            if (Double.parseDouble(range) > distance) {
                                nearestDistance = distance;
                                nearestRange = model.getRange();
                                nearestLatLng = latLng;
                                nearestLocationDesc = model.getDeflocationdesc();
                                nearestLocationCode = model.getDeflocationcode();
                                projCode = model.getProj();
                                outFlag = model.getIsouttype();
                                if (locationReady) {
                                    locationSource = "0";
                                    locationFound = true;
                                    waitingLocation = false;
                                    if (TextUtils.isEmpty(nearestLocationDesc)) {
                                        submitClock(bdLocation.getAddrStr());
                                    } else {
                                        submitClock(nearestLocationDesc);
                                    }
                                    return arriveCompanyText;
                                }
                            }
                            // The location at index 0 seeds the nearest values, and later ones
                            // replace them only when strictly closer. Example: distances 300 and
                            // 120 leave the second as nearest, and "120.0" is returned.
                            if (i == 0) {
                                nearestDistance = distance;
                                nearestRange = range;
                                nearestLatLng = latLng;
                                nearestLocationDesc = model.getDeflocationdesc();
                                nearestLocationCode = model.getDeflocationcode();
                                projCode = model.getProj();
                                outFlag = model.getIsouttype();
                            } else {
                                if (nearestDistance > distance) {
                                    nearestDistance = distance;
                                    nearestRange = range;
                                    nearestLatLng = latLng;
                                    nearestLocationDesc = model.getDeflocationdesc();
                                    nearestLocationCode = model.getDeflocationcode();
                                    projCode = model.getProj();
                                    outFlag = model.getIsouttype();
                                }
                            }
                        } catch (Exception er) {
                            //坐标无法解析时跳过该地点
                        }
                    }
                    i++;
                }
            }
            // A zero distance is replaced with 999999999 before returning.
            if (nearestDistance == 0) {
                nearestDistance = 999999999;
            }
            // For locationType "0" or "1", a failed scan ends the attempt: the place is flagged as
            // out-of-range ("1") and the user can confirm clocking with the fix's address.
            if (TextUtils.equals("0", locationType) || TextUtils.equals("1", locationType)) {
                locationFound = true;
                waitingLocation = false;
                outFlag = "1";
                showOutOfRangeDialog();
            } else {
                // Other types switch to the nearest-point re-check, so later fixes only need to
                // come within that one location's radius.
                allowAppoint = true;
                waitingLocation = true;
            }
            try {
                Log.i("tag", "onRestart==mainbssid==allowAppoint==false");
            } catch (Exception e) {
            }
        }
        return nearestDistance + "";
    }

    /**
     * Stores the first rule of the list and copies its overnight, supplement-request and has-rules
     * flags, defaulting each to "0". The times default to "00000000" so applyRuleTimes can still
     * parse them.
     */
    private void applyRules(List<AttendanceRulesModel> list) {
        if (list == null || list.size() == 0) {
            records.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        rules = list.get(0);
        if (rules.getStandardworkingtime() != null) {
            String str = rules.getStandardworkingtime();
        }
        if (rules.getStandardclosingtime() != null) {
            String str = rules.getStandardclosingtime();
        }
        if (rules.getNoonbreakbtime() != null) {
            String str = rules.getNoonbreakbtime();
        }
        if (rules.getNoonbreaketime() != null) {
            String str = rules.getNoonbreaketime();
        }
        if (rules.getNoonbreakhours() != null) {
            String str = rules.getNoonbreakhours();
        }
        firstWorkingRaw = rules.getFirstworkingtime() != null ? rules.getFirstworkingtime() : "00000000";
        lastWorkingRaw = rules.getLastworkingtime() != null ? rules.getLastworkingtime() : "00000000";
        if (rules.getStandardworkinghours() != null) {
            String str = rules.getStandardworkinghours();
        }
        lastClosingRaw = rules.getLastclosingtime() != null ? rules.getLastclosingtime() : "00000000";
        firstClosingRaw = rules.getFirstclosingtime() != null ? rules.getFirstclosingtime() : "00000000";
        isOvernight = rules.getIsovernightwork() != null ? rules.getIsovernightwork() : "0";
        isAttendReq = rules.getIsattendancereq() != null ? rules.getIsattendancereq() : "0";
        hasRules = rules.getIshasattendrules() != null ? rules.getIshasattendrules() : "0";
        applyRuleTimes();
    }

    /**
     * With rules present, this reloads locations and works out the clock windows; each window
     * falls back to "00:00" if its time cannot be parsed. Without rules, it clears the list and
     * shows an admin or non-admin message.
     */
    private void applyRuleTimes() {
        if (TextUtils.equals("1", hasRules)) {
            loadEnableLocation();
            try {
                // Clock-in opens at firstWorkingRaw passed through CommonUtils.addTimeOffset with
                // -1 and 0, formatted "HH:mm"; clock-out closes at lastClosingRaw with 1 and 0.
                clockInBegin = CommonUtils.addTimeOffset("HH:mm", CommonUtils.getTodayDate(), firstWorkingRaw, -1, 0);
            } catch (Exception e) {
                clockInBegin = "00:00";
            }
            try {
                // Takes hours and minutes from the raw value, for example "09300000" becomes
                // "09:30".
                clockInEnd = lastWorkingRaw.substring(0, 2) + ":" + lastWorkingRaw.substring(2, 4);
            } catch (Exception e) {
                clockInEnd = "00:00";
            }
            try {
                clockOutEnd = CommonUtils.addTimeOffset("HH:mm", CommonUtils.getTodayDate(), lastClosingRaw, 1, 0);
            } catch (Exception e) {
                clockOutEnd = "00:00";
            }
            try {
                clockOutBegin = firstClosingRaw.substring(0, 2) + ":" + firstClosingRaw.substring(2, 4);
            } catch (Exception e) {
                clockOutBegin = "00:00";
            }
        } else {
            records.clear();
            adapter.notifyDataSetChanged();
            addText.setVisibility(View.GONE);
            if (TextUtils.equals("1", isAdmin)) {
                DialogHelper.getInstance().showListDialog(this, R.string.Message,
                        ResourceCache.getInstance(this).getLocalizedString(R.string.TC_ClockNoRules), R.string.ok, null, false);
            } else {
                DialogHelper.getInstance().showListDialog(this, R.string.Message,
                        ResourceCache.getInstance(this).getLocalizedString(R.string.TC_AttendanceRules), R.string.ok, null, false);
            }
        }
    }

    /**
     * With isLocatingOutException 1, asks the user to confirm the given place and clocks with it
     * on OK. Any other value just shows the given message.
     */
    public void showResultDialog(int resStr, int isLocatingOutException, String desc) {
        if (isLocatingOutException == 1) {
            TUIKitDialog dialog = new TUIKitDialog(TcAttendanceMainActivity.this);
            dialog.builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Location))
                    .setDesc(desc)
                    .setDialogWidth(0.75f)
                    .setPositiveButton(ResourceCache.getInstance(this).getLocalizedString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitClock(desc);
                        }
                    })
                    .setNegativeButton(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        } else {
            TUIKitDialog dialog = new TUIKitDialog(TcAttendanceMainActivity.this);
            dialog.builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.Message))
                    .setDesc(ResourceCache.getInstance(this).getLocalizedString(resStr))
                    .setDialogWidth(0.75f)
                    .setPositiveButton(ResourceCache.getInstance(this).getLocalizedString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }

    }

    /**
     * Non-cancelable prompt after an out-of-range scan. OK clocks with the fix's address and
     * Cancel does nothing; locationFound is already set, so the client stops on its next fix.
     */
    public void showOutOfRangeDialog() {
        try {
            locatingDialog.dismiss();
        } catch (Exception e) {

        }
        TUIKitDialog dialog = new TUIKitDialog(TcAttendanceMainActivity.this);
        dialog.builder()
                .setCancelable(false)
                .setCancelOutside(false)
                .setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Location))
                .setDesc(bdLocation.getAddrStr())
                .setDialogWidth(0.75f)
                .setPositiveButton(ResourceCache.getInstance(this).getLocalizedString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitClock(bdLocation.getAddrStr());
                    }
                })
                .setNegativeButton(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Replaces the records and refreshes the adapter with the day state, date and rules. For
     * today, with clockValue "0" and auto-clock enabled, it may start a clock-in or clock-out.
     */
    private void applyRecords(List<AttendanceNewtcrecordsModel> list) {
        records.clear();
        if (list != null && list.size() == 2) {
            records.addAll(list);
        }
        adapter.updateData(records, dayState,date, rules);
        // Records from the server mean a fresh attempt, so a pending manual-location choice is
        // cleared.
        manualLocation = false;
        if (autoSignEnabled) {
            if (TextUtils.equals("0", clockValue) && TextUtils.equals("1", dayState)) {
                // The compact current time is cut to "HH:mm" from its first four characters, for
                // example "0845…" becomes "08:45", to match the window strings.
                currentTime = CommonUtils.getCurrentTimeCompact();
                String currentHour = currentTime.substring(0, 2);
                String currentMinute = currentTime.substring(2, 4);
                currentTime = currentHour + ":" + currentMinute;
                // Clock-in starts when the first record has type "0" and now is strictly inside
                // the window; the equality branch covers the endpoints, so "09:30" still clocks
                // when clockInEnd is "09:30".
                if (TextUtils.equals("0", records.get(0).getType())) {
                    if (CommonUtils.isTimeBefore(clockInBegin, currentTime) &&
                            CommonUtils.isTimeBefore(currentTime, clockInEnd)) {
                        clockType = "0";
                        checkPermissionAndClock();
                    } else if (TextUtils.equals(clockInBegin, currentTime) || TextUtils.equals(clockInEnd, currentTime)) {
                        clockType = "0";
                        checkPermissionAndClock();
                    }
                }
                // Clock-out is tried for types "0" and "3" inside its window or at its endpoints.
                // With the overnight rule, any time after clockOutBegin also counts, even past
                // clockOutEnd.
                if (TextUtils.equals("0", records.get(1).getType()) || TextUtils.equals("3", records.get(1).getType())) {
                    if (CommonUtils.isTimeBefore(clockOutBegin, currentTime) &&
                            CommonUtils.isTimeBefore(currentTime, clockOutEnd)) {
                        clockType = "1";
                        checkPermissionAndClock();
                    } else if (TextUtils.equals(clockOutBegin, currentTime) ||
                            TextUtils.equals(currentTime, clockOutEnd)) {
                        clockType = "1";
                        checkPermissionAndClock();
                    } else if (CommonUtils.isTimeBefore(clockOutBegin, currentTime) &&
                            TextUtils.equals("1", isOvernight)) {
                        clockType = "1";
                        checkPermissionAndClock();
                    }
                }
            }
        }
    }

    private void checkPermissionAndClock() {
        if (records != null && records.size() > 0) {
            if (TextUtils.equals("3", records.get(1).getType())) {
                String times = records.get(1).getTime();
            }
        }
        // Resets the flags so the listener accepts the next fix for this attempt.
        locationFound = false;
        waitingLocation = true;
        String rationale = "该功能需要开启：设备信息，作为打卡设备唯一标识；位置权限，获取位置信息；是否同意开启？";
        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // The rationale is shown with the phone-state and fine-location request. The click
        // callback repeats the start steps for when the user accepts there; the block below runs
        // when both permissions are already granted.
        if (CommonUtils.checkPermissionsWithDialog(TcAttendanceMainActivity.this, rationale, permissions,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE)) {
                            if (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                if (isLocationEnabled()) {
                                    allowAppoint = false;
                                    if (manualLocation) {
                                        if (initLocationDialog != null) {
                                            initLocationDialog.openPoiCity();
                                        }
                                    } else {
                                        locatingDialog.show();
                                        locationClient.start();
                                    }
                                } else {
                                    Toast.makeText(TcAttendanceMainActivity.this, ResourceCache.getInstance(TcAttendanceMainActivity.this).getLocalizedString(R.string.turnonlocationservice), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                })
                && processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE)
                && processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Location services must be on. Otherwise only a toast is shown, and waitingLocation
            // stays set from above.
            if (isLocationEnabled()) {
                allowAppoint = false;
                if (manualLocation) {
                    if (initLocationDialog != null) {
                        initLocationDialog.openPoiCity();
                    }
                } else {
                    locatingDialog.show();
                    locationClient.start();
                }
            } else {
                Toast.makeText(TcAttendanceMainActivity.this, ResourceCache.getInstance(this).getLocalizedString(R.string.turnonlocationservice), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives the post result status from the request sender. "2" after a default-setting save
     * closes the dialog and reloads locations, while "2" after a clock reloads records with
     * auto-clock off. "0" only closes the setup dialog.
     */
    @Override
    public void onFailure2(String address, Object errorMsg) {
        // Any result sends the next attempt back to a full location scan.
        allowAppoint = false;
        if (TextUtils.equals("2", address)) {
            if (saveDefaultPending) {
                initLocationDialog.dismiss();
                loadEnableLocation();
            } else {
                // Turned off before reloading so the refreshed records cannot start another
                // automatic clock.
                autoSignEnabled = false;
                loadRecords();
            }
            saveDefaultPending = false;
        } else if (TextUtils.equals("0", address)) {
            if (initLocationDialog != null) {
                initLocationDialog.dismiss();
            }
        }
    }

}
