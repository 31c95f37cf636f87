/*
 * Runs a one-screen attendance clock for a chosen day. Setup configures the Baidu location client
 * and a clock thread. Loading is a chain: rules for the date, then attendance locations, then the
 * day's records and any project or off-site locations. A tap on the clock starts a location fix.
 * The listener matches that fix against saved Wi-Fi BSSIDs or location ranges and posts a clock
 * record, or opens the detail screen when nothing matches. Fields carry state between steps:
 * matchMode and the location lists from the loads, the located and clockAllowed flags around each
 * fix, and the codes that the matches leave for the save. Server replies to posts come back
 * through the ResponseCallback methods, which reload the list.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.SpinnerPopup;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationMainActivity;
import com.dorrafen.psa.activity.tc.adapter.TcRecordAdapter;
import com.dorrafen.psa.activity.tc.dialog.AttendanceInitLocationDialog;
import com.dorrafen.psa.activity.tc.model.AttendanceLocationsModel;
import com.dorrafen.psa.activity.tc.model.AttendanceNewtcrecordsModel;
import com.dorrafen.psa.activity.tc.model.AttendanceRulesModel;
import com.dorrafen.psa.activity.tc.timer.ClockTimerThread;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the ResponseCallback for both uploads, so replies to clock saves and
 * default-location saves arrive in onFailure2 and onResult.
 */
public class TcAttendanceOtActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
    protected ImageView ivLocationGps;//定位
    protected LinearLayout llPrevDay;//上一天
    protected LinearLayout llNextDay;//下一天
    protected TextView tvDate;//日期
    protected TextView tvTime;//时钟时间
    protected TextView tvLocationAttendance;//位置打卡
    protected TextView tvLocationGps;//地址
    protected TextView tvClockResult;//打卡结果
    protected RecyclerView recyclerView;//考勤记录列表
    /**
     * Shared by reference with TcRecordAdapter, so it is only cleared and refilled, never
     * reassigned. Whether it is empty decides the clockinouttype sent ("0" when empty, "1"
     * otherwise).
     */
    protected List<AttendanceNewtcrecordsModel> records = new ArrayList();
    protected List<AttendanceLocationsModel> locations = new ArrayList();//考勤位置集合
    /**
     * Filled only when checkType is "5" or "6". checkInRange searches it, and goToDetail passes it
     * on when proj is set.
     */
    protected List<AttendanceLocationsModel> projLocations = new ArrayList();//工程地址或外勤地址集合
    protected TcRecordAdapter adapter;
    /**
     * Localized attendance label plus ": ", shown before locationDesc whenever a Wi-Fi or location
     * match succeeds.
     */
    protected String attendancePrefix;
    /**
     * Read from preferences in setupNavBar. "1" picks the admin wording when the day has no rules.
     */
    protected String isAdmin;//是否管理员
    /**
     * Read in setupNavBar. "1" adds the popup menu with the locations screen and makes an empty
     * location list open the init dialog instead of a message.
     */
    protected String enableLocation;//isEnableLocation tc 设置中是否允许修改公司地点
    /**
     * Set from the "check" field of every getenablelocation reply. checkClockIn sends "1"/"4" to
     * the detail screen, and loadLocationList and checkClockIn use the project/off-site lists for
     * "5"/"6".
     */
    protected String checkType;//考勤方式,位置还是projLocation  或者gps
    /**
     * Left unchanged when no location has checkcode "1" or "2". The location listener treats an
     * empty value as "0".
     */
    protected String matchMode;//checkcode 1和2都有就是0,只有1就是1,只有2就是2
    /**
     * Refreshed from each records reply, even when that reply's code is not "2". "1" keeps
     * clocking open on days other than today.
     */
    protected String enableClockOut;//管理员设置是否可以多次打卡isEnablecClock_out
    protected String projDesc;//地点名称;
    /**
     * Cleared by matchBssid before each match and set by a location or range match. A non-empty
     * value makes goToDetail attach the project extras.
     */
    protected String proj;//地点ID;
    /**
     * Refreshed by matchBssid on each fix and after a permission grant. It may be empty when no
     * connection info is available.
     */
    protected String bssid;//当前连接的wifi
    /**
     * Taken from the first rule. "1" together with a date other than today sends isnextday "1".
     */
    protected String overnightWork;//是否可以跨天打卡,isOvernightWork
    /**
     * Sent as deflocationcode when matchSource is "0".
     */
    protected String defLocationCode;//考勤位置id;
    /**
     * Sent as deflocationcode when matchSource is "1".
     */
    protected String assistLocationCode;//辅助点id;
    /**
     * Fetched from DateUtil just before each clock save.
     */
    protected String identity;//唯一识别码;
    protected String matchSource;//打卡依据 (0位置匹配，1wifi匹配)
    protected String locationDesc;//辅助点名称
    /**
     * Set by the listener on a fix that has an address and cleared by saveNewClock. Both matchers
     * only save while it is true.
     */
    protected boolean located;//是否定位成功
    /**
     * Set before posting the default set, so the next success in onFailure2 dismisses the dialog
     * and reloads locations instead of records.
     */
    protected boolean savingDefault;//是否从弹窗保存的，（只有一次记录的时候）
    /**
     * While true, fixes are not matched, and startLocating opens the POI picker instead of the
     * location client. onLocationsLoaded resets it.
     */
    protected boolean initLocation;//管理员第一次初始化默认
    /**
     * Set only by a tap on the clock. saveNewClock returns early without it, so automatic fixes
     * only display a match. It is reset after a server reply or a locations refresh.
     */
    protected boolean clockAllowed;//是否允许打卡
    protected boolean updateLocations;//是否更新已有位置
    /**
     * Recomputed in setRecords and checked by the clock tap.
     */
    protected boolean canClock;//是否允许打下班卡,或新增记录
    protected AttendanceInitLocationDialog initLocationDialog;
    protected AttendanceRulesModel rules;
    protected ClockTimerThread clockTimer;

    /**
     * Stopped by the listener after each callback, so every start() yields a single handled fix.
     */
    protected LocationClient locationClient = null;//百度地图定位
    protected BaiduLocationListener locationListener = new BaiduLocationListener();
    /**
     * Last fix with a non-empty address. The distance checks, saveNewClock and goToDetail all read
     * it, and they only run after the listener has set it.
     */
    protected BDLocation currentLocation;

    @Override
    protected int getLayoutId() {
        return R.layout.tc_ot_layout;
    }

    @Override
    protected void findViewById() {
        // Starts false so the automatic first fix shows a match without posting a clock record.
        clockAllowed = false;
        try {
            // The privacy flag is set before the client is constructed in the next line.
            LocationClient.setAgreePrivacy(true);
            locationClient = new LocationClient(getApplicationContext());
            LocationClientOption locationClientOption = new LocationClientOption();
            locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

            // Fixes come in bd09ll, and the distance checks compare them with the stored latitude
            // and longitude without converting either side.
            locationClientOption.setCoorType("bd09ll");
            // Periodic scanning is requested, but the listener stops the client on every callback,
            // so in practice each start gives one fix.
            locationClientOption.setScanSpan(1100);

            locationClientOption.setOpenGps(true);
            locationClientOption.setLocationNotify(true);
            locationClientOption.setIgnoreKillProcess(true);

            locationClientOption.SetIgnoreCacheException(false);

            locationClientOption.setWifiCacheTimeOut(5 * 60 * 1000);
            locationClientOption.setEnableSimulateGps(false);
            locationClientOption.setNeedNewVersionRgc(true);
            // The address is required because the listener treats a fix with no address string as
            // a failure and restarts the client.
            locationClientOption.setIsNeedAddress(true);//获取位置
            locationClientOption.setIsNeedLocationDescribe(true);
            locationClient.setLocOption(locationClientOption);
        } catch (Exception exception) {
            Toast.makeText(this, exception.getMessage().toString(), Toast.LENGTH_LONG);
        }
        locationClient.registerLocationListener(locationListener);
        // Passing false means no permission prompt: the client starts only if phone-state and
        // fine-location permissions are both already held.
        startLocating(false);
        llPrevDay = findViewById(R.id.ll_left);
        llNextDay = findViewById(R.id.ll_right);
        tvDate = findViewById(R.id.tv_date);
        tvTime = findViewById(R.id.tv_time);

        tvLocationAttendance = findViewById(R.id.tv_locationattendance);

        tvLocationGps = findViewById(R.id.tv_locationgps);
        ivLocationGps = findViewById(R.id.iv_locationgps);

        recyclerView = findViewById(R.id.recyclerView);

        // The adapter must exist before any load returns, because setRecords, onRulesLoaded and
        // onLocationsLoaded call notifyDataSetChanged on it.
        setupRecyclerView();

        tvClockResult = findViewById(R.id.tv_clockres);
        // The result text is prepared here but stays hidden until setRecords opens clocking for
        // the shown day.
        tvClockResult.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TC_ClockClick));

        attendancePrefix = ResourceCache.getInstance(this).getLocalizedString(R.string.TC_Attendance) + ": ";
        tvClockResult.setVisibility(View.GONE);

        // tvTime doubles as the clock button; its click is handled in onClick.
        tvDate.setOnClickListener(this);
        llPrevDay.setOnClickListener(this);
        llNextDay.setOnClickListener(this);
        tvTime.setOnClickListener(this);
    }

    @Override
    protected void initDate(Bundle bundle) {
        // Every loader reads the date from tvDate, so it must be filled before loadRules runs.
        tvDate.setText(CommonUtils.getCurrentDate());
        setupNavBar();
        // Starts the load chain: rules, then locations, then records and project locations.
        loadRules();
        // The timer thread drives tvTime. Destroy interrupts it.
        clockTimer = new ClockTimerThread(tvTime);
        clockTimer.start();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.attendance);
        navBarLayout.setHomeAsUp(this);

        navBarLayout.setTitleBg();
    }

    @Override
    protected void Destroy() {
        if (clockTimer != null) {
            // Interrupted and nulled so a second Destroy call does nothing.
            clockTimer.interrupt();
            clockTimer = null;
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // The location-detail action refreshes locations. Sign and detail updates reload records.
        // The POI action delivers the point picked for the init dialog.
        intentFilter.addAction("TCATTENDANCELOCATIONDETAILACTIVITY");
        intentFilter.addAction("TCSIGN_UPDATE");
        intentFilter.addAction("TCATTENDANCEOTDETAIL");
        intentFilter.addAction("POICITYACTVITY");
    }

    @Override
    protected void oonReceive(String action, int what, Bundle bundle) {
        if (TextUtils.equals(action, "TCATTENDANCELOCATIONDETAILACTIVITY")) {
            // Flags the next onLocationsLoaded to re-run location matching instead of reloading
            // records.
            updateLocations = true;
            loadEnableLocation();//重新加载打卡位置
        } else if (TextUtils.equals(action, "TCSIGN_UPDATE") || TextUtils.equals(action, "TCATTENDANCEOTDETAIL")) {
            loadRecords();
        } else if (TextUtils.equals(action, "POICITYACTVITY")) {
            // The POI comes back from the picker that the init dialog opened through openPoiCity.
            // It is ignored if the dialog is gone.
            PoiInfo poi = bundle.getParcelable("data");
            if (poi != null && initLocationDialog != null) {
                initLocationDialog.setLocation(poi);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_left:
                // Moves the selected day back by one and reloads everything for it, starting from
                // the rules.
                String str = CommonUtils.addDays(tvDate.getText().toString().trim(), -1);
                tvDate.setText(str);
                loadRules();
                break;
            case R.id.ll_right:
                String s = CommonUtils.addDays(tvDate.getText().toString().trim(), 1);
                // A day after today is refused: the dialog's OK does nothing, and tvDate and the
                // data stay as they were.
                if (CommonUtils.isDateAfter(s, CommonUtils.getCurrentDate())) {
                    new TUIKitDialog(this)
                            .builder()
                            .setCancelable(true)
                            .setCancelOutside(true)
                            .setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.Message))
                            .setDesc(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_data_message))
                            .setDialogWidth(0.75f)
                            .setPositiveButton(ResourceCache.getInstance(this).getLocalizedString(R.string.ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }
                            )
                            .show();
                } else if (TextUtils.equals(CommonUtils.getCurrentDate(), s)){
                    tvDate.setText(s);
                    loadRules();
                }else{
                    tvDate.setText(s);
                    loadRules();
                }
                break;
            case R.id.tv_time:
                // A tap only counts while setRecords has opened clocking. clockAllowed lets the
                // coming fix post a record, and startLocating(true) may first ask for permissions.
                if (canClock) {
                    clockAllowed = true;
                    startLocating(true);
                }
                break;
        }
    }

    //更新列表
    private void setRecords(List<AttendanceNewtcrecordsModel> list) {
        // Refilled in place so the adapter keeps the same list. A null list leaves it empty.
        records.clear();
        if (list != null) {
            records.addAll(list);
        }
        adapter.notifyDataSetChanged();

        // Today can always be clocked. Any other day can be clocked only when the last records
        // reply set enableClockOut to "1".
        if (TextUtils.equals(tvDate.getText().toString(), CommonUtils.getCurrentDate())) {//当天可以打卡；
            canClock = true;
            tvTime.setBackgroundResource(R.drawable.tc_ot_true);
            tvClockResult.setVisibility(View.VISIBLE);
        } else {//管理员设置isEnablecClock_out为true
            if (TextUtils.equals("1", enableClockOut)) {
                canClock = true;
                tvTime.setBackgroundResource(R.drawable.tc_ot_true);
                tvClockResult.setVisibility(View.VISIBLE);
            } else {
                canClock = false;
                tvTime.setBackgroundResource(R.drawable.tc_ot_false);
                tvClockResult.setVisibility(View.GONE);
            }
        }
    }

    private void setProjLocations(List<AttendanceLocationsModel> list) {
        // Refilled in place. A null list clears it, which makes checkInRange find nothing.
        projLocations.clear();
        if (list != null) {
            projLocations.addAll(list);
        }
    }

    /**
     * 获取当天规则
     */
    private void loadRules() {
        String date = tvDate.getText().toString();
        // Rules are requested for the date currently shown in tvDate.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tc/attendancerules", "date", date);
        AsyncHttpController.getInstance(this).get(this, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Only code "2" with a non-empty datas array yields rules; any other reply
                    // reaches onRulesLoaded(null) and empties the list. Parsing exceptions are
                    // swallowed, so a malformed reply changes nothing on screen.
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            String array = jsonArray.toString();
                            ArrayList<AttendanceRulesModel> list = new ArrayList<AttendanceRulesModel>(JSON.parseArray(array, AttendanceRulesModel.class));
                            onRulesLoaded(list);
                        } else {
                            onRulesLoaded(null);
                        }
                    } else {
                        onRulesLoaded(null);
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
     * 加载已有记录
     */
    private void loadRecords() {
        String date = tvDate.getText().toString();
        // Records are requested for the shown date from the endpoint for this screen's list.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tc/newtcrecordsot", "date", date);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    JSONObject jObj = (JSONObject) response;
                    // enableClockOut is read on the next line, before the code test, so it changes
                    // (to "" if the key is absent) even when the list does not. Codes other than
                    // "2" leave records and canClock as they were.
                    String code = jObj.optString("code");
                    //管理员设置isEnablecClock_out为true
                    enableClockOut = jObj.optString("isenableclock_out");
                    if (TextUtils.equals("2", code)) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            String array = jsonArray.toString();
                            ArrayList<AttendanceNewtcrecordsModel> list = new ArrayList<AttendanceNewtcrecordsModel>(JSON.parseArray(array, AttendanceNewtcrecordsModel.class));
                            setRecords(list);
                        } else {
                            setRecords(null);
                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    private void loadEnableLocation() {
        String url = UrlBuilder.getInstance().buildUrl(this, "/app/tc/getenablelocation");
        AsyncHttpController.getInstance(this).get(this, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    // The check type is read before the code test, so onLocationsLoaded receives
                    // it on every branch, including failures.
                    String string = ((JSONObject) response).optString("check");
                    if ("2".equals(code)) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            String array = jsonArray.toString();
                            ArrayList<AttendanceLocationsModel> list = new ArrayList<AttendanceLocationsModel>(JSON.parseArray(array, AttendanceLocationsModel.class));
                            onLocationsLoaded(list, string);
                        } else {
                            onLocationsLoaded(null, string);
                        }
                    } else {
                        onLocationsLoaded(null, string);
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
     * 加载工程地址
     */
    private void loadLocationList() {
        String url = null;
        // "6" loads off-site locations and "5" loads project locations. Any other type returns
        // without a request and leaves projLocations as it was.
        if (TextUtils.equals("6", checkType)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tc/offsitelocation");
        } else if (TextUtils.equals("5", checkType)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tc/projlocationlist");
        } else {
            return;
        }
        AsyncHttpController.getInstance(this).get(this, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            String array = jsonArray.toString();
                            ArrayList<AttendanceLocationsModel> list = new ArrayList<AttendanceLocationsModel>(JSON.parseArray(array, AttendanceLocationsModel.class));
                            setProjLocations(list);
                        } else {
                            setProjLocations(null);
                        }
                    } else {
                        setProjLocations(null);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    public void onLocationsLoaded(List<AttendanceLocationsModel> list, String type) {
        // initLocation is reset so that, once locations exist, later fixes are matched again.
        checkType = type;
        initLocation = false;
        ResourceCache resourceCache = ResourceCache.getInstance(TcAttendanceOtActivity.this);
        // No locations: the list is cleared, and either the admin init dialog or an information
        // message appears. matchMode and locations keep their old values in this case.
        if (list == null || list.size() == 0) {
            records.clear();
            adapter.notifyDataSetChanged();
            if (TextUtils.equals("1", enableLocation)) {//允许修改公司地点,初始化默认点;
                showInitLocationDialog();
            } else {
                String msg = resourceCache.getLocalizedString(R.string.TC_ClockLocationIsNull);
                DialogHelper.getInstance().showListDialog(this, R.string.Message, msg, R.string.ok, null, false);
            }
            return;
        }
        boolean attendance = false;
        boolean gps = false;
        // Codes "1" and "2" are tracked separately. For example, {"1","2"} gives matchMode "0",
        // {"1"} gives "1", {"2"} gives "2", and a list with neither code leaves matchMode
        // unchanged.
        for (AttendanceLocationsModel locationsModel : list) {
            if (TextUtils.equals("1", locationsModel.getCheckcode())) {
                attendance = true;
            } else if (TextUtils.equals("2", locationsModel.getCheckcode())) {
                gps = true;
            }
        }
        //是否两种都存在;
        if (attendance && gps) {
            matchMode = "0";
        } else if (attendance) {
            matchMode = "1";
        } else if (gps) {
            matchMode = "2";
        }
        // The location list is replaced only when the reply is non-empty.
        locations.clear();
        locations.addAll(list);
        // After a broadcast refresh, clockAllowed is cleared so the new fix only re-displays the
        // match, and records are not reloaded.
        if (updateLocations) {
            clockAllowed = false;
            updateLocations = false;
            startLocating(true);
        } else {
            // On the normal path, the loaded locations lead to the day's records and the
            // type-specific project list.
            loadRecords();
            loadLocationList();
        }
    }

    private void showInitLocationDialog() {
        WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        systemService.getDefaultDisplay().getHeight();

        // The dialog receives overnightWork at construction and the rules after it is shown.
        initLocationDialog = new AttendanceInitLocationDialog(this, R.style.DialogTheme, overnightWork);
        Window window = initLocationDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.dialog_menu_animStyle);//添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Opened here: the bottom sheet from which an admin sets the first default location and
        // work times.
        initLocationDialog.setCanceledOnTouchOutside(true);
        initLocationDialog.show();
        initLocationDialog.setRules(rules);
        initLocationDialog.setSaveCallback(new AttendanceInitLocationDialog.SaveCallback() {
            @Override
            public void onSave(String state, List<String> list) {
                // "lnglat" turns on initLocation so the coming startLocating opens the POI picker,
                // whose result returns through the POICITYACTVITY broadcast. "save" posts the
                // eleven dialog values.
                if (TextUtils.equals("lnglat", state)) {
                    initLocation = true;
                    startLocating(true);
                } else if (TextUtils.equals("save", state)) {
                    saveDefaultSet(list);
                }
            }
        });
    }

    private void onRulesLoaded(List<AttendanceRulesModel> list) {
        // No rule for the day: the list is emptied silently, and location loading stops here.
        if (list == null || list.size() == 0) {
            records.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // Only the first rule is used.
        rules = list.get(0);
        overnightWork = rules.getIsovernightwork();

        // An ishasattendrules value of "1" goes on to loading locations; any other value ends the
        // chain with a message.
        onEnableLocationResult(rules.getIshasattendrules());
    }

    private void onEnableLocationResult(String result) {
        if (TextUtils.equals("1", result)) {
            loadEnableLocation();
        } else {
            records.clear();
            adapter.notifyDataSetChanged();
            // Admins get a different message than other users.
            if (TextUtils.equals("1", isAdmin)) {
                DialogHelper.getInstance().showListDialog(this,
                        R.string.Message,
                        ResourceCache.getInstance(this).getLocalizedString(R.string.TC_ClockNoRules),
                        R.string.ok, null, false);
            } else {
                DialogHelper.getInstance().showListDialog(this,
                        R.string.Message,
                        ResourceCache.getInstance(this).getLocalizedString(R.string.TC_AttendanceRules),
                        R.string.ok, null, false);
            }
        }
    }

    /**
     * checkWifi 为true时比较wifi的bssid
     * checkLocation 为true且wifi未匹配时比较定位范围
     */
    private void checkClockIn(boolean checkWifi, boolean checkLocation) {
        // Cleared on each fix so the label never shows a stale match.
        tvLocationAttendance.setText("");
        boolean allow = false;
        // Wi-Fi is tried first, and the location ranges only when Wi-Fi did not match. Either
        // matcher may already have posted the clock record.
        if (checkWifi && matchBssid()) {
            tvLocationAttendance.setText(attendancePrefix + locationDesc);
            allow = true;
        }
        if (checkLocation && !allow) {
            if (checkInLocationList()) {
                allow = true;
                tvLocationAttendance.setText(attendancePrefix + locationDesc);
            }
        }
        // A fallback that runs only for a user tap with no match. Types "1"/"4" open the detail
        // screen directly, types "5"/"6" first check the project list, and other types do nothing.
        if (clockAllowed && !allow) {
            // 判断是否在projlocation列中
            if (TextUtils.equals("1", checkType) || TextUtils.equals("4", checkType)) {//考勤地址
                goToDetail();
            } else if (TextUtils.equals("5", checkType) || TextUtils.equals("6", checkType)) {
                // checkInRange opens the detail screen itself when in range. Only a miss shows the
                // message.
                if (!checkInRange()) {//工程地址和外勤地址
                    String msg = ResourceCache.getInstance(TcAttendanceOtActivity.this).getLocalizedString(R.string.TC_ClockOtMsg);
                    DialogHelper.getInstance().showListDialog(this, R.string.Message, msg, R.string.ok, null, false);
                }
            }
        }
    }

    /**
     * 跟当前连接wifi的bssid做比较
     */
    public boolean matchBssid() {
        Context context = getApplicationContext();
        // Cleared so that a Wi-Fi match posts an empty proj.
        proj = "";
        WifiInfo info = ((WifiManager) context
                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // With no connection info, bssid becomes empty and the loop below can never match.
        if (info == null) {
            bssid = "";
        } else {
            bssid = info.getBSSID();
        }
        try {
            Log.i("tag", "onRestart==mainbssid==" + bssid);
        } catch (Exception e) {

        }
        for (AttendanceLocationsModel locationbean : locations) {
            if (!TextUtils.isEmpty(locationbean.getRangemac()) && !TextUtils.isEmpty(bssid)) {
                // The last character of the stored MAC is dropped, then a case-insensitive
                // substring test runs. For example, "AA:BB:CC:DD:EE:F0" becomes "aa:bb:cc:dd:ee:f"
                // and matches any BSSID containing it, such as "aa:bb:cc:dd:ee:f7". The first
                // matching entry wins.
                String str = locationbean.getRangemac().substring(0, locationbean.getRangemac().length() - 1);
                try {
                    Log.i("tag", "onRestart==mainbssid==str==" + str);
                } catch (Exception e) {

                }
                if (bssid.toLowerCase().contains(str.toLowerCase())) {
                    locationDesc = locationbean.getDeflocationdesc();
                    // Returns true on a match even without a fix. The caller then shows the match
                    // but nothing is posted.
                    if (located) {//绑定定位成功,才能确定打卡,没定位成功是好点;
                        matchSource = "1";
                        assistLocationCode = locationbean.getDeflocationcode();
                        // Falls back to the fix's street address when the location has no
                        // description.
                        if (TextUtils.isEmpty(locationDesc)) {
                            saveNewClock(currentLocation.getAddrStr());
                        } else {
                            saveNewClock(locationDesc);
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }


    //检查是否匹配定位
    public boolean checkInLocationList() {
        // currentLocation must already be set; this is only reached from the listener after it
        // stores a fix.
        double lat = currentLocation.getLatitude();
        double lng = currentLocation.getLongitude();

        if (locations != null && locations.size() > 0) {
            for (AttendanceLocationsModel locationsModel : locations) {
                String latitude = locationsModel.getLatitude();
                String longitude = locationsModel.getLongitude();

                // Entries without both coordinates are skipped. A parse error on one entry is
                // swallowed and the loop moves on.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    try {
                        LatLng pointA = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        LatLng pointB = new LatLng(lat, lng);
                        double dis = DistanceUtil.getDistance(pointA, pointB);
                        String rangeText = locationsModel.getRange();
                        // An empty range becomes 0, which can never match because the test below
                        // is strict. For example, range "200" with a distance of 150.3 m matches,
                        // but a distance of exactly 200 m does not.
                        if (TextUtils.isEmpty(rangeText)) {
                            rangeText = "0";
                        }
                        double range = Double.parseDouble(rangeText);
                        if (range > dis) {
                            // These fields are set before the located test, so they keep this
                            // entry's values even if false is returned.
                            defLocationCode = locationsModel.getDeflocationcode();
                            proj = locationsModel.getProj();
                            locationDesc = locationsModel.getDeflocationdesc();
                            // Unlike the Wi-Fi matcher, true is returned only when a fix exists
                            // and the save was attempted; otherwise the loop continues.
                            if (located) {//绑定定位成功,才能确定打卡,没定位成功是好点;
                                matchSource = "0";
                                if (TextUtils.isEmpty(locationsModel.getDeflocationdesc())) {
                                    saveNewClock(currentLocation.getAddrStr());
                                } else {
                                    saveNewClock(locationsModel.getDeflocationdesc());
                                }
                                return true;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        if (TextUtils.equals("0", checkType)) {

        } else if (TextUtils.equals("1", checkType)) {

        }
        return false;
    }

    private class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The client stops on every callback, so one start() yields one fix. A failed fix
            // restarts it at once.
            locationClient.stop();
            // A fix without an address string counts as a failure, and the client keeps restarting
            // until one arrives.
            if (location != null && !TextUtils.isEmpty(location.getAddrStr())) {
                located = true;
                currentLocation = location;
                tvLocationGps.setText(location.getAddrStr());
                ivLocationGps.setVisibility(View.VISIBLE);
                // During admin initialization the fix only updates the address display and is not
                // matched.
                if (!initLocation) {//不是管理员初始化;
                    if (TextUtils.isEmpty(matchMode)) matchMode = "0";
                    // "0" runs both checks, "1" runs the location ranges only, and "2" runs Wi-Fi
                    // only.
                    if (TextUtils.equals("0", matchMode)) {
                        checkClockIn(true, true);
                    } else if (TextUtils.equals("1", matchMode)) {
                        checkClockIn(false, true);
                    } else if (TextUtils.equals("2", matchMode)) {
                        checkClockIn(true, false);
                    }
                }
            } else {
                locationClient.start();
            }
        }
    }

    /**
     * 是否在工程地址或外勤地址范围内,在范围内则进入打卡详情;
     */
    private boolean checkInRange() {
        // Reached only from checkClockIn after a stored fix.
        double lat = currentLocation.getLatitude();
        double lng = currentLocation.getLongitude();

        if (projLocations != null && projLocations.size() > 0) {
            for (AttendanceLocationsModel locationsModel : projLocations) {
                String latitude = locationsModel.getLatitude();
                String longitude = locationsModel.getLongitude();

                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    try {
                        LatLng pointA = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        LatLng pointB = new LatLng(lat, lng);
                        double dis = DistanceUtil.getDistance(pointA, pointB);
                        String rangeText = locationsModel.getRange();
                        if (TextUtils.isEmpty(rangeText)) {
                            rangeText = "0";
                        }
                        double range = Double.parseDouble(rangeText);
                        // The first project location whose range strictly exceeds the distance
                        // wins. Its codes and descriptions are kept for goToDetail, which opens at
                        // once.
                        if (range > dis) {
                            proj = locationsModel.getProj();
                            projDesc = locationsModel.getProjdesc();
                            locationDesc = locationsModel.getDeflocationdesc();
                            goToDetail();
                            return true;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        return false;
    }

    private void goToDetail() {
        Intent intent;
        // Uses the same rules as saveNewClock: clockinouttype is "1" once any record is listed,
        // and isnextday is "1" only for another day when overnight work is "1".
        String clockType = "0";
        if (records != null && records.size() > 0) {
            clockType = "1";
        }
        String nextday = "0";
        if (!TextUtils.equals(CommonUtils.getCurrentDate(), tvDate.getText().toString()) && TextUtils.equals("1", overnightWork)) {//不是当天打卡;
            nextday = "1";
        }
        intent = new Intent(this, TcAttendanceOtDetailActivity.class);
        // The coordinates are sent as strings made by concatenation.
        intent.putExtra("location", currentLocation.getAddrStr());//拿到的是当前的打卡;

        intent.putExtra("longitude", "" + currentLocation.getLongitude());
        intent.putExtra("latitude", "" + currentLocation.getLatitude());
        intent.putExtra("clockinouttype", clockType);
        intent.putExtra("isnextday", nextday);
        intent.putExtra("check", checkType);
        intent.putExtra("proj", proj);
        // The project list and descriptions go along only when a location or range match set proj.
        if (!TextUtils.isEmpty(proj)) {
            intent.putExtra("data", (Serializable) projLocations);
            intent.putExtra("projdesc", projDesc);
            intent.putExtra("projlocationdesc", locationDesc);
        }
        startActivity(intent);
    }

    /**
     * 保存初始化位置信息
     */
    private void saveDefaultSet(List<String> list) {
        // Set before the post so onFailure2 treats the reply as a default-set save.
        savingDefault = true;
        String date = tvDate.getText().toString();
        // docemp falls back to "" when the login values are missing.
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String docemp = "";
        if (values != null && values.get("docemp") != null) {
            docemp = values.get("docemp");
        }
        // Dialog values by position: 0–1 work times, 2–3 noon break, 4–5 clock-in window, 6–7
        // clock-out window, 8 longitude, 9 latitude, 10 description (sent as both locationdesc and
        // address). The list needs at least eleven entries. Altitude is fixed at "0".
        LinkedHashMap<String, String> maps = CommonUtils.toMap("altitude", "0",
                "docemp", docemp, "date", date, "bworktime", list.get(0), "eworktime",
                list.get(1), "bnoonbreak", list.get(2), "enoonbreak", list.get(3),
                "bclockintime", list.get(4), "eclockintime", list.get(5), "bclockouttime", list.get(6), "eclockouttime", list.get(7),
                "longitude", list.get(8),
                "latitude", list.get(9),
                "locationdesc", list.get(10),
                "address", list.get(10)
        );
        ApiRequestSender api = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(maps);
        requestBean.setTag("POST_SUCCESS");
        // Sent as a multipart upload with an empty photo list. The reply reaches this activity's
        // ResponseCallback methods.
        api.uploadFiles("/app/tc/savedefaultset", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", new ArrayList<File>());

    }

    //多次打卡
    private void saveNewClock(String address) {
        // The fix is consumed before any check, so every save attempt needs a fresh fix, even when
        // it goes no further.
        located = false;
        // Automatic fixes stop here; only a tap on the clock lets a record be posted.
        if (!clockAllowed) {
            return;
        }
        try {
            // An empty address stops the post with a toast.
            if (TextUtils.isEmpty(address)) {
                ToastUtil.toastShortMessage(ResourceCache.getInstance(this).getLocalizedString(R.string.Attendance_LongLat));
                return;
            }

            String docemp = "";
            Map<String, String> values = CookieTool.getValues(TcAttendanceOtActivity.this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
            if (values != null && values.get("docemp") != null) {
                docemp = values.get("docemp");
            }
            identity = DateUtil.INSTANCE.getDeviceId(this);

            boolean date = TextUtils.equals(CommonUtils.getCurrentDate(), tvDate.getText().toString());
            String clockType = "0";
            String nextday = "0";
            if (!date && TextUtils.equals("1", overnightWork)) {//不是当天打卡;
                nextday = "1";
            }
            String deflocationcode = "";
            // The location code follows the last match kind: "0" sends the range match's code and
            // "1" sends the Wi-Fi match's code. Any other value sends "".
            if (TextUtils.equals("0", matchSource)) {
                deflocationcode = defLocationCode;
            } else if (TextUtils.equals("1", matchSource)) {
                deflocationcode = assistLocationCode;
            }
            if (records != null && records.size() > 0) {
                clockType = "1";
            }
            // Field order follows the LinkedHashMap. isouttype is always "0" and comment is always
            // empty on this path.
            LinkedHashMap<String, String> maps = CommonUtils.toMap("location", address.toString(),
                    "docemp", docemp,
                    "longitude", "" + currentLocation.getLongitude(),
                    "latitude", "" + currentLocation.getLatitude(),
                    "altitude", "" + currentLocation.getAltitude(),
                    "identity", identity,
                    "clockinouttype", clockType,
                    "isnextday", nextday,
                    "deflocationcode", deflocationcode == null ? "" : deflocationcode,
                    "proj", proj == null ? "" : proj,
                    "isouttype", "0",
                    "comment", "");
            ApiRequestSender api = ApiRequestSender.getInstance();
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(maps);
            requestBean.setTag("POST_SUCCESS");
            // Any exception while building or sending is swallowed, and then nothing is posted.
            api.uploadFiles("/app/tc/newsaveot", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType(), "photo", new ArrayList<File>());
        } catch (Exception e) {
        }

    }

    /**
     * Check whether the GPS positioning function is enabled
     * 检查GPS定位功能是否启用
     */
    public boolean isLocationEnabled() {
        // KitKat and later read the LOCATION_MODE setting, and older releases read the
        // allowed-providers string. A missing setting counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    public void onResult(String tag, String result, Object object) {

    }

    @Override
    public void onFailure2(String s, Object o) {
        // Reply codes "2" and "0" both end the clock attempt by clearing clockAllowed. Any other
        // code changes nothing.
        if (TextUtils.equals("2", s)) {
            clockAllowed = false;
            //1.无论地址验证成功,且没有多次打卡;2.还是因为地址验证失败,而没有显示地址,都去刷成功列表;
            if (savingDefault) {
                initLocationDialog.dismiss();
                loadEnableLocation();
            } else {
                //一次打卡功能,刷列表;
                loadRecords();
            }
            // Reset after either branch so the next "2" reply refreshes records again.
            savingDefault = false;
        } else if (TextUtils.equals("0", s)) {
            // A "0" reply reloads only the records.
            clockAllowed = false;
            loadRecords();
        }
    }

    /**
     * With request true, each permission goes through processingAuthorityNotification and location
     * services must be on. With false, it only checks silently and never prompts.
     */
    private void startLocating(boolean request) {
        if (request) {
            if (processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE)) {
                if (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (isLocationEnabled()) {
                        // During admin initialization, the POI picker opens instead of a location
                        // fix.
                        if (initLocation) {//管理员初始化地址;
                            if (initLocationDialog != null) {
                                initLocationDialog.openPoiCity();
                            }
                        } else {
                            locationClient.start();
                        }
                    } else {
                        Toast.makeText(TcAttendanceOtActivity.this, ResourceCache.getInstance(TcAttendanceOtActivity.this).getLocalizedString(R.string.turnonlocationservice), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } else {
            // The silent path starts the client only when both permissions are already granted.
            boolean value1 = CommonUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE);
            boolean value2 = CommonUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (value1 && value2) {
                locationClient.start();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 100 is handled here; every other code goes to the superclass.
        switch (requestCode) {
            case 100:
                // Only the first permission and result in the arrays are examined.
                int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    String permission = permissions != null && permissions.length > 0 ? (permissions[0] != null ? permissions[0] : "") : "";
                    // After phone state is granted, the BSSID is re-read and the fine-location
                    // check runs next, continuing the same flow as startLocating.
                    if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {//读取;
                        try {

                            Context context = this.getApplicationContext();
                            WifiManager mWifiManager = (WifiManager) context
                                    .getSystemService(Context.WIFI_SERVICE);

                            if (mWifiManager == null) {
                                return;
                            }

                            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                            bssid = wifiInfo.getBSSID();

                        } catch (Exception e) {

                        }
                        if (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {//定位;
                            if (initLocation) {//管理员初始化地址;
                                if (initLocationDialog != null) {
                                    initLocationDialog.openPoiCity();
                                }
                            } else {
                                locationClient.start();
                            }
                        }
                    } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {//定位;
                        try {

                            Context context = this.getApplicationContext();
                            WifiManager mWifiManager = (WifiManager) context
                                    .getSystemService(Context.WIFI_SERVICE);
                            if (mWifiManager == null) {
                                return;
                            }
                            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                            bssid = wifiInfo.getBSSID();

                        } catch (Exception e) {

                        }
                        if (initLocation) {//管理员初始化地址;
                            if (initLocationDialog != null) {
                                initLocationDialog.openPoiCity();
                            }
                        } else {
                            locationClient.start();
                        }
                    }
                } else {
                    // A denial only shows a toast naming the missing permission.
                    String permission = permissions != null && permissions.length > 0 ? (permissions[0] != null ? permissions[0] : "") : "";
                    String Message = "";
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {//定位
                        Message = ResourceCache.getInstance(this).getLocalizedString(R.string.turnonlocationservice);
                        Toast.makeText(TcAttendanceOtActivity.this, Message, Toast.LENGTH_SHORT).show();
                    } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {//读取
                        Message = ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_access);
                        Toast.makeText(TcAttendanceOtActivity.this, Message, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Item ids 1 and 2 match the two entries that setupNavBar adds to the popup.
     */
    public SpinnerPopup.ItemClickListener popupItemListener = new SpinnerPopup.ItemClickListener() {
        @Override
        public void onItemClick(View view) {
            ButtonTag tag = (ButtonTag) view.getTag();
            Intent intent = null;
            switch (tag.getId()) {
                case 1:
                    intent = new Intent(TcAttendanceOtActivity.this, TcAttendanceLocationsActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(TcAttendanceOtActivity.this, TcAttendanceSignListActivity.class);
                    // The type tag selects this screen's record kind in the sign list.
                    intent.putExtra("type", ProjLocationMainActivity.PROJ_OT_TYPE_TAG);
                    startActivity(intent);
                    break;
            }
        }
    };

    protected void setupNavBar() {
        // Admin status and the location-module flag are read from preferences on every load,
        // before the rules request.
        isAdmin = CookieTool.getValue(this, "AttendanceLicense_Sp", "isadmin", Context.MODE_MULTI_PROCESS);
        Map<String, String> values = CookieTool.getValues(this, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.tcLocationModule});
        enableLocation = values.get(ModuleCodes.tcLocationModule);
        // With the location module enabled, a menu offers both the locations screen and the sign
        // list. Otherwise a single text button opens the sign list.
        if (TextUtils.equals("1", enableLocation)) {//允许修改公司地点
            navBarLayout.setDoneImageView(R.drawable.bar_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpinnerPopup spinnerPopup = new SpinnerPopup(v, v, R.style.popupAnimationRightInAndOut, 0);
                    spinnerPopup.addItem(R.string.TC_AttendLocation, 1, 0, R.color.White, R.color.q_blue, R.color.White);
                    spinnerPopup.addItem(R.string.attendance_bu, 2, 0, R.color.White, R.color.q_blue, R.color.White);
                    spinnerPopup.setWidthRatio(3.0f, WindowManager.LayoutParams.WRAP_CONTENT);
                    // Shown before its listener is attached, so the listener set just below
                    // handles the items.
                    spinnerPopup.show(3);
                    spinnerPopup.setItemClickListener(popupItemListener);
                }
            });
        } else {
            navBarLayout.setTextDrawableRight(false, R.string.attendance_bu, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TcAttendanceOtActivity.this, TcAttendanceSignListActivity.class);
                    intent.putExtra("type", ProjLocationMainActivity.PROJ_OT_TYPE_TAG);
                    startActivity(intent);
                }
            });
        }
    }

    private void setupRecyclerView() {
        // The adapter holds the records list itself, which is why setRecords only refills it.
        adapter = new TcRecordAdapter(this, records);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(Color.WHITE);
        // Item clicks and long clicks are received and ignored.
        adapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String type) {

            }

            @Override
            public void onItemLongClick(Object item, int position, String type) {

            }
        });
    }

}
