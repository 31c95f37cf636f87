/*
 * Attendance screen with two tabs, clock and statistics, that swap fragments in one container as
 * the radio buttons change. It registers on the default EventBus in initDate and unregisters in
 * Destroy; onDataSynEvent then routes each ClockEvent by its type string. Clocking in follows a
 * chain: refresh posts EVENT_START_LOCATION once the location permission allows it, the fix
 * returns as EVENT_LOCATION, and it is stored in the clock fragment's state and checked together
 * with the Wi-Fi BSSID. Picking a date, whether in the dialog or in the statistics tab, switches
 * to the clock tab and reloads that day.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.tc.TcConstants;
import com.dorrafen.psa.activity.tc.attendance.AttendanceStatisticsFragment;
import com.dorrafen.psa.activity.tc.attendance.ClockFragment;
import com.dorrafen.psa.activity.tc.callback.TcDateCallback;
import com.dorrafen.psa.activity.tc.dialog.AttendanceLocationPresenter;
import com.dorrafen.psa.activity.tc.event.ClockEvent;
import com.dorrafen.psa.activity.tc.model.TcListModel;
import com.dorrafen.psa.activity.work_attendance.LocationService;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.AttendancePlace;
import com.dorrafen.psa.model.Work_attendance_censusBean;
import com.dorrafen.psa.tool.DateUtil;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The older attendance screen: a clock tab (the day's clock records, clocking in with the current
 * location) and a statistics tab. The tabs' requests answer as ClockEvents, which this screen
 * hands to the tab they belong to.
 */
public class TcListMainActivity extends BaseActivity implements TcDateCallback, RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private RadioButton clockTab, statisticsTab;
    private ClockFragment clockFragment;
    private AttendanceStatisticsFragment statisticsFragment;
    /**
     * Created in initDate and stopped in Destroy.
     */
    private LocationService locationService;

    @Override
    protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
    }

    @Override
    protected boolean registerReceiver() {
        // No broadcast receiver is registered, so the filter and oonReceive stay empty.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tc_list_main_layout;
    }

    @Override
    protected void findViewById() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        clockTab = (RadioButton) findViewById(R.id.rb_clock);
        statisticsTab = (RadioButton) findViewById(R.id.rb_statistics);
        ResourceCache cache = ResourceCache.getInstance(this);
        clockTab.setText(cache.getLocalizedString(R.string.attendance_Punch_Card));
        statisticsTab.setText(cache.getLocalizedString(R.string.attendance_statistics));
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Registering here, before any fragment is shown, makes sure the fragments' first events
        // reach onDataSynEvent.
        EventBus.getDefault().register(this);
        locationService = new LocationService(getApplicationContext());
        // the places are fetched again each time the screen opens
        AttendanceLocationPresenter.sourceEnabled = true;
        clockFragment = new ClockFragment();
        statisticsFragment = new AttendanceStatisticsFragment();
        // the fragment host attaches in super.onCreate, after this step: the clock tab opens once the screen is up
        tabGroup.post(() -> clockTab.setChecked(true));
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.attendance);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String arg0, int type, Bundle arg2) {
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
        if (locationService != null) {
            locationService.stop();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_clock) {
            showFragment(clockFragment);
        } else if (checkedId == R.id.rb_statistics) {
            showFragment(statisticsFragment);
        }
    }

    private void showFragment(Fragment fragment) {
        // Each tab switch replaces the other fragment, but the instances are kept in fields and
        // reused. commitAllowingStateLoss does not throw if the switch happens after the state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_tc_content, fragment).commitAllowingStateLoss();
    }

    /**
     * The clock button: take a location fix, which comes back as EVENT_LOCATION.
     */
    @Override
    public void refresh() {
        // If the check fails, onRequestPermissionsResult posts the same event once request code
        // 100 is granted.
        if (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
            EventBus.getDefault().post(new ClockEvent(null, TcConstants.EVENT_START_LOCATION, 0));
        }
    }

    /**
     * Shows the clock records of another day.
     */
    @Override
    public void onTimeClick() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, so month 2 with day 5 gives a string ending in
                // -03-05 before it is reformatted.
                String date = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
                // The date string is turned into the display format held by the clock tab's state.
                showDay(DateUtil.formatDate(TcListMainActivity.this, date, clockFragment.state.dateFormat));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The switch to the clock tab is committed immediately, so the fragment is attached before its
     * state is updated. Nothing happens if the fragment has no state yet.
     */
    private void showDay(String dateLabel) {
        if (!clockTab.isChecked()) {
            clockTab.setChecked(true);
            getSupportFragmentManager().executePendingTransactions();
        }
        if (clockFragment.state != null) {
            clockFragment.updateState(dateLabel, TcConstants.defaultDateValue);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result decides whether location starts.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(new ClockEvent(null, TcConstants.EVENT_START_LOCATION, 0));
        }
    }

    /**
     * Returns the BSSID of the connected access point, or an empty string when the Wi-Fi manager,
     * the connection info or the BSSID is missing.
     */
    private String wifiMac() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ClockEvent event) {
        // Every branch except the clock-ready and census branches does nothing while the clock
        // fragment has no state.
        if (event == null) {
            return;
        }
        String type = event.getType();
        if (TcConstants.clockEventType.equals(type)) {
            // the clock tab is ready: show today
            clockFragment.state.setCallback(this);
            clockFragment.resetState();
        } else if (TcConstants.defaultDateValue.equals(type)) {
            if (clockFragment.state != null) {
                // Events of the defaultDateValue type carry the clock records of the day being
                // shown.
                clockFragment.setRecords((List<TcListModel>) event.getData());
            }
        } else if (TcConstants.ATTENDANCE_PLACES.equals(type)) {
            if (clockFragment.state != null) {
                try {
                    clockFragment.onPlacesLoaded((List<AttendancePlace>) event.getData());
                } catch (Exception e) {
                    // neither the server nor the cache knows a place
                }
            }
        } else if (TcConstants.EVENT_LOCATION.equals(type)) {
            if (clockFragment.state != null) {
                // The fix is stored first, because checkLocation judges the clock-in using it
                // together with the BSSID.
                clockFragment.state.location = (BDLocation) event.getData();
                clockFragment.state.checkLocation(wifiMac());
            }
        } else if (TcConstants.RETROACTIVE_SUBMITTED.equals(type)) {
            if (clockFragment.state != null) {
                // After a retroactive clock-in is submitted, the day currently shown is reloaded.
                clockFragment.updateState(clockFragment.state.displayDate, TcConstants.defaultDateValue);
            }
        } else if (TcConstants.sourceType.equals(type)) {
            // a day picked in the personal statistics
            showDay((String) event.getData());
        } else if (TcConstants.WORK_CENSUS.equals(type)) {
            // The statistics tab receives the census rows directly, with no state check.
            statisticsFragment.showAttendanceList((List<Work_attendance_censusBean>) event.getData());
        }
    }
}
