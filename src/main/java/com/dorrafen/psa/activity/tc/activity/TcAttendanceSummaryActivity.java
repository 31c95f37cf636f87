/*
 * Shows a two-tab attendance summary screen whose content area holds either a MonthSummaryFragment
 * or a WeekSummaryFragment. findViewById wires the tab views, titles and colours with the month
 * tab selected. initDate gets the fragment manager and posts a delayed message that loads the
 * month fragment. Tab clicks set selectedTab, then recolour the tabs and replace the fragment, so
 * selectedTab is the state both helpers read. The nav bar's right button opens
 * TcAttendanceEmpActivity, and a broadcast with action TCATTENDANCEEMPACTIVITY closes this screen.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.tc.attendance.MonthSummaryFragment;
import com.dorrafen.psa.activity.tc.attendance.WeekSummaryFragment;
import com.dorrafen.psa.app.ResourceCache;

public class TcAttendanceSummaryActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout monthTab;
    protected TextView monthTabText;
    protected LinearLayout dayTab;
    protected TextView dayTabText;
    protected FragmentManager fragmentManager;
    protected MonthSummaryFragment monthFragment;
    protected WeekSummaryFragment dayFragment;

    /**
     * Index of the current tab: 0 is the month tab and 1 the day tab; updateTabColors and
     * switchFragment do nothing for any other value.
     */
    protected int selectedTab = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.tc_summary_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {
    }


    @Override
    protected void findViewById() {
        monthTab = (LinearLayout) findViewById(R.id.ll_monthtop);
        monthTabText = (TextView) findViewById(R.id.tv_monthtopres);
        dayTab = (LinearLayout) findViewById(R.id.ll_daytop);
        dayTabText = (TextView) findViewById(R.id.tv_daytopres);
        // Runs while selectedTab is still 0, so the month tab starts blue and disabled and the day
        // tab grey and clickable.
        setTabTitles();
        bindClickListeners();
        updateTabColors();
    }

    private void setTabTitles() {
        ResourceCache cache = ResourceCache.getInstance(this);
        monthTabText.setText(cache.getLocalizedString(R.string.TC_MonthSummart));
        dayTabText.setText(cache.getLocalizedString(R.string.TC_DaySummart));
    }

    private void bindClickListeners() {
        monthTab.setOnClickListener(this);
        dayTab.setOnClickListener(this);
    }


    @Override
    protected void initDate(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // Message 100 reaches the handler below about 500 ms later and loads the month fragment;
        // fragmentManager must be assigned first because switchFragment uses it.
        handler.sendEmptyMessageDelayed(100,500);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The delayed message can arrive after the screen has started finishing, so it is
            // dropped then instead of committing a fragment.
            if (isFinishing()) {  //activity 不存在了
                return;
            }
            switch (msg.what) {
                case 100:
                    selectedTab = 0;
                    switchFragment();
                    break;
            }
        }
    };

    /**
     * 切换fragment
     */
    private void switchFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        switch (selectedTab) {
            case 0: //month
                // Each switch builds a new fragment instance, and replace removes whatever the
                // container held, so the previous tab's fragment is discarded rather than reused.
                monthFragment = new MonthSummaryFragment();
                // commitAllowingStateLoss lets the transaction go through even after the
                // activity's state has been saved, which the delayed message can run into.
                ft.replace(R.id.contant_frg_main, monthFragment).commitAllowingStateLoss();
                break;
            case 1: //day
                dayFragment = new WeekSummaryFragment();
                ft.replace(R.id.contant_frg_main, dayFragment).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }


    private void updateTabColors() {
        if (selectedTab == 0) {
            monthTabText.setTextColor(getResources().getColor(R.color.q_blue));
            dayTabText.setTextColor(getResources().getColor(R.color.greay));
            // Disabling the selected tab means clicking it again does not rebuild the fragment it
            // already shows.
            monthTab.setEnabled(false);
            dayTab.setEnabled(true);
        } else if (selectedTab == 1) {
            monthTabText.setTextColor(getResources().getColor(R.color.greay));
            dayTabText.setTextColor(getResources().getColor(R.color.q_blue));
            monthTab.setEnabled(true);
            dayTab.setEnabled(false);
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.TC_Summary);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setNavBarRightTextImage(R.string.attendance_p, R.drawable.tv_summary_change, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TcAttendanceEmpActivity.start(TcAttendanceSummaryActivity.this, "1", "", "", "1", "");
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_monthtop:
                // The colours are updated before the fragment is replaced, and both read the
                // selectedTab value just set.
                selectedTab = 0;
                updateTabColors();
                switchFragment();
                break;
            case R.id.ll_daytop:
                selectedTab = 1;
                updateTabColors();
                switchFragment();
                break;
        }
    }

    @Override
    protected void oonReceive(String action, int what, Bundle bundle) {
        // Only the action added in setBroadcaseFilter closes this screen; any other action is
        // ignored.
        if (TextUtils.equals("TCATTENDANCEEMPACTIVITY", action)) {
            finish();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter myfilter) {
        myfilter.addAction("TCATTENDANCEEMPACTIVITY");
    }
}
