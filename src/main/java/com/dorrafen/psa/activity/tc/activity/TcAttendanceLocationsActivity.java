/*
 * Shows a two-tab screen listing attendance locations: tab 0 holds official locations and tab 1
 * holds project locations. Each tab swaps a new AttendanceLocationFragment into the content
 * container, passing "isprojlocation" as "0" or "1". currentTab is the shared state behind the tab
 * colours, the fragment argument and the tab passed to TcAttendanceLocationDetailActivity from the
 * floating menu. The first fragment appears 500 ms after initDate, through handler message 100. A
 * "TCATTENDANCELOCATIONDETAILACTIVITY" broadcast reloads the current fragment and sets
 * needRefresh, so leaving by home or back then sends "TCATTENDANCELOCATIONSACTIVITY".
 */
package com.dorrafen.psa.activity.tc.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.tc.attendance.AttendanceLocationFragment;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;

//上下班 地点设置
public class TcAttendanceLocationsActivity extends BaseActivity implements View.OnClickListener{
    protected LinearLayout topLayout;
    protected LinearLayout workLayout;
    protected LinearLayout projLayout;
    protected TextView workText;
    protected TextView projText;
    protected FloatingActionMenu actionMenu;
    protected FragmentManager fragmentManager;
    /**
     * Replaced by a new instance on every showFragment call; oonReceive reloads whichever instance
     * was created last.
     */
    protected AttendanceLocationFragment currentFragment;

    /**
     * 0 selects official locations and 1 selects project locations; any other value makes
     * updateTabState and showFragment do nothing.
     */
    protected int currentTab = 0;
    /**
     * Becomes true on the first detail broadcast and is never reset, so every later exit sends the
     * refresh broadcast.
     */
    protected boolean needRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.tc_attendanceloaction_layout;
    }
    @Override
    protected boolean registerReceiver() {
        return true;
    }
    /**
     * Posted only by initDate, with a 500 ms delay, to show the first fragment after the views and
     * tab state are set up.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                showFragment();
            }
        }
    };
    private void initTabLabels(){
        ResourceCache cache = ResourceCache.getInstance(this);
        workText.setText(cache.getLocalizedString(R.string.TC_OfficialLocation));
        projText.setText(cache.getLocalizedString(R.string.TC_ProjLocation));
    }
    /**
     * The selected tab's layout is disabled, so tapping it again cannot rebuild the same fragment;
     * only the other tab stays clickable.
     */
    private void updateTabState(){
        if(currentTab==0){
            workText.setTextColor(getResources().getColor(R.color.q_blue));
            projText.setTextColor(getResources().getColor(R.color.greay));
            workLayout.setEnabled(false);
            projLayout.setEnabled(true);
        }else if(currentTab==1){
            workText.setTextColor(getResources().getColor(R.color.greay));
            projText.setTextColor(getResources().getColor(R.color.q_blue));
            workLayout.setEnabled(true);
            projLayout.setEnabled(false);
        }
    }
    /**
     * Always creates a new fragment rather than reusing one. commitAllowingStateLoss lets the
     * replace go through even if it runs after state was saved, as the delayed handler message
     * can.
     */
    public void showFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(currentTab==0) {
            currentFragment = new AttendanceLocationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("isprojlocation", "0");
            currentFragment.setArguments(bundle);
            ft.replace(R.id.contant_frg_main, currentFragment).commitAllowingStateLoss();
        }else if(currentTab==1){
            currentFragment = new AttendanceLocationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("isprojlocation", "1");
            currentFragment.setArguments(bundle);
            ft.replace(R.id.contant_frg_main, currentFragment).commitAllowingStateLoss();
        }
    }
    @Override
    protected void findViewById() {
        topLayout = (LinearLayout) findViewById(R.id.ll_top1);
        workLayout = (LinearLayout) findViewById(R.id.ll_work);
        workText = (TextView) findViewById(R.id.tv_workres);
        projLayout = (LinearLayout) findViewById(R.id.ll_proj);
        projText = (TextView) findViewById(R.id.tv_projres);
        actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        actionMenu.setVisibility(View.VISIBLE);
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab goes as a string, so project tab 1 sends "1"; the empty string is the
                // second argument.
                TcAttendanceLocationDetailActivity.start(TcAttendanceLocationsActivity.this,"",currentTab+"");
                actionMenu.close(true);
            }
        });
        workLayout.setOnClickListener(this);
        projLayout.setOnClickListener(this);
        // Labels come from ResourceCache localized strings rather than the layout, so they are set
        // once the TextViews are found.
        initTabLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // Only the value "1" shows the tab strip. Any other value, including a missing one, hides
        // it, leaving the user on tab 0.
        String prjattendance = CookieTool.getValue(this,"AttendanceLicense_Sp","prjattendance",Context.MODE_MULTI_PROCESS);
        if(TextUtils.equals("1",prjattendance)) {
            topLayout.setVisibility(View.VISIBLE);
        }else{
            topLayout.setVisibility(View.GONE);
        }
        updateTabState();
        // The 500 ms delay gives the screen time to settle before the first fragment transaction.
        handler.sendEmptyMessageDelayed(100, 500);
    }
    @Override
    protected void Destroy() {

    }
    @Override
    protected void oonReceive(String action, int getdatatype, Bundle bundle) {
        // Sent when a location changes on the detail screen; this screen reloads the list and
        // marks that its own caller must refresh.
        if(TextUtils.equals(action,"TCATTENDANCELOCATIONDETAILACTIVITY")){
            needRefresh = true;
            if(currentTab==0){
                currentFragment.reload();
            }else{
                currentFragment.reload();
            }
        }
    }
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("TCATTENDANCELOCATIONDETAILACTIVITY");
    }

    @Override
    protected void initTitle(NavBarLayout mTitleBarLayout) {
        navBarLayout = mTitleBarLayout;
        navBarLayout.setTitle(R.string.TC_AttendLocation);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The home arrow and the back key both carry the refresh on to the
                        // previous screen, but only after a detail change was seen.
                        if(needRefresh){
                            mySendBroadcast("TCATTENDANCELOCATIONSACTIVITY", 0, null);
                        }
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_work:{
                currentTab = 0;
                updateTabState();
                showFragment();
            }
            break;
            case R.id.ll_proj:{
                currentTab = 1;
                updateTabState();
                showFragment();
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(needRefresh){
                mySendBroadcast("TCATTENDANCELOCATIONSACTIVITY", 0, null);
            }
            finish();
        }
        // Returns false even after finishing, so the key event is also offered to the default
        // handling.
        return false;
    }
}
