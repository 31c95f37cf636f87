/*
 * Hosts the timesheet edit fragment and the timesheet history fragment in one container and
 * switches between them from two tab buttons, the title bar's back arrow, new intents and
 * broadcasts. Intent extras are read into fields and passed as arguments to both fragments. A
 * delayed handler message then adds the first fragment to show: history when the intent carries no
 * detail, docid or reqid, otherwise edit. currentTab and currentFragment record which fragment is
 * visible, and activity results, permission results and EventBus events go only to the fragment of
 * the active tab. Pressing the history tab first opens a dialog that can submit the current entry.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.edit.TimeSheetEditFragment;
import com.dorrafen.psa.activity.timesheet.edit.TimesheetHistoryFragment;
import com.dorrafen.psa.activity.timesheet.utils.TimeSheetUtils;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TimeSheetEntryActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout addLayout;
    protected LinearLayout dataLayout;
    protected TextView addText;
    protected TextView dataText;
    /**
     * The fragment now shown. It stays null until the delayed handler message adds the first one,
     * and switchFragment hides it before showing another.
     */
    protected Fragment currentFragment = null;
    protected Fragment targetFragment;
    /**
     * Index 0 holds the edit fragment and index 1 the history fragment. These indexes are also the
     * tab numbers used by updateTabState and currentTab.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    protected TimeSheetDetail detail;
    protected String reqid;
    protected String docid;
    protected String status;
    protected String isot;
    /**
     * 0 for the edit tab, 1 for history, and 100 once Destroy has run.
     */
    protected int currentTab;
    /**
     * Truncated millisecond time of the last refresh that shouldRefresh allowed.
     */
    protected int lastRefreshTime = 0;
    // 100 shows the edit fragment first, 101 the history fragment
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // The container is empty here, so the fragment is added without hiding
                    // another. currentFragment is set so that later switches know what to hide.
                    getSupportFragmentManager().beginTransaction().add(R.id.contant_frg_main, fragments.get(0)).commit();
                    currentFragment = fragments.get(0);
                    updateTabState(0);
                    break;
                case 101:
                    getSupportFragmentManager().beginTransaction().add(R.id.contant_frg_main, fragments.get(1)).commit();
                    currentFragment = fragments.get(1);
                    updateTabState(1);
                    break;
                default:
                    break;
            }
        }
    };

    // Allows at most one refresh per second
    private boolean shouldRefresh() {
        int now = (int) System.currentTimeMillis();
        // The time is stored only when a refresh is allowed, so rejected calls don't push the
        // window out. Example: accepted at t, a call at t+600 returns false and one at t+1200
        // returns true; a gap of exactly 1000 is still rejected.
        if (Math.abs(now - lastRefreshTime) > 1000) {
            lastRefreshTime = now;
            return true;
        }
        return false;
    }

    private void initButtonTexts() {
        ResourceCache rc = ResourceCache.getInstance(this);
        addText.setText(rc.getLocalizedString(R.string.Public_CreatDoc));
        dataText.setText(rc.getLocalizedString(R.string.Public_FindDoc));
    }

    private void handleBack() {
        Bundle extras = getIntent().getExtras();
        // When the intent's MqttMsg extra is true, back goes to mqttBackBtn and the tab state is
        // ignored.
        if (extras.getBoolean("MqttMsg")) {
            mqttBackBtn(this);
        } else if (currentTab == 0) {
            // When detailChanged is set (the save dialog's second button sets it), back on the
            // edit tab clears the flag and shows the history list instead of finishing. currentTab
            // is then 1, so the next back finishes.
            if (TimeSheetUtils.detailChanged) {
                switchFragment(1);
                updateTabState(1);
                TimeSheetUtils.detailChanged = false;
            } else {
                finish();
            }
        } else if (currentTab == 1) {
            finish();
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            detail = (TimeSheetDetail) intent.getSerializableExtra("data");
            // Missing strings become empty and isot becomes "0", so the fragment arguments and the
            // TextUtils.isEmpty test in initFragments never see null for these fields; only detail
            // may stay null.
            reqid = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            docid = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            status = intent.getStringExtra("status") == null ? "" : intent.getStringExtra("status");
            isot = intent.getStringExtra("isot") == null ? "0" : intent.getStringExtra("isot");
        }
    }

    private void bindClickListeners() {
        addLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
    }

    private void showSaveDialog() {
        DialogHelper.getInstance().showOkCancelDialog(this, R.string.TS_DetailSaveMsg,
                R.string.Message, R.string.no, R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First listener: switches straight to the history tab without submitting
                        // anything.
                        switchFragment(1);
                        updateTabState(1);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Second listener: marks the detail as changed and a document as being
                        // created, asks the edit fragment to submit with code 28, and closes the
                        // dialog without switching tabs.
                        TimeSheetUtils.detailChanged = true;
                        TimeSheetUtils.creatingDoc = true;
                        ((TimeSheetEditFragment) fragments.get(0)).submitRequest(28, "", false);
                        DialogHelper.getInstance().dismissDialog();
                    }
                }, false);
    }

    @Override
    protected void Destroy() {
        // 100 matches neither tab, so the tab checks in onActivityResult,
        // onRequestPermissionsResult and onDataSynEvent no longer reach a fragment.
        currentTab = 100;
        // Drops any pending delayed 100/101 message so that no fragment is added after teardown.
        // The unregister pairs with the register in findViewById.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    public void updateTabState(int state) {
        currentTab = state;
        switch (state) {
            case 0:
                // The active tab is drawn in q_blue and disabled so it can't be pressed again,
                // while the other is greyed and enabled. Any other state only updates currentTab.
                dataText.setTextColor(getResources().getColor(R.color.greay));
                addText.setTextColor(getResources().getColor(R.color.q_blue));
                addLayout.setEnabled(false);
                dataLayout.setEnabled(true);
                break;
            case 1:
                addText.setTextColor(getResources().getColor(R.color.greay));
                dataText.setTextColor(getResources().getColor(R.color.q_blue));
                addLayout.setEnabled(true);
                dataLayout.setEnabled(false);
                break;
        }
    }

    public void switchFragment(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        targetFragment = fragments.get(position);
        if (currentFragment != targetFragment) {
            // A fragment that is not yet added is added now. The edit fragment first gets fresh
            // arguments built from the current fields, which onNewIntent may have replaced.
            if (!targetFragment.isAdded()) {
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", detail);
                    bundle.putString("reqid", reqid);
                    bundle.putString("docid", docid);
                    bundle.putString("status", status);
                    bundle.putString("isot", isot);
                    fragments.get(0).setArguments(bundle);
                }
                ft.hide(currentFragment).add(R.id.contant_frg_main, targetFragment).commitAllowingStateLoss();
            } else {
                // An already added fragment is only shown, so its data is pushed again: history
                // reloads and edit redisplays detail.
                ft.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
                if (position == 1) {
                    ((TimesheetHistoryFragment) fragments.get(1)).refresh();
                } else if (position == 0) {
                    ((TimeSheetEditFragment) fragments.get(0)).showDetail(detail);
                }
            }
        } else {
            // Switching to the fragment already shown runs no transaction but still refreshes its
            // data.
            if (position == 1) {
                ((TimesheetHistoryFragment) fragments.get(1)).refresh();
            } else if (position == 0) {
                ((TimeSheetEditFragment) fragments.get(0)).showDetail(detail);
            }
        }
        currentFragment = targetFragment;
    }

    public void initFragments() {
        fragments.add(new TimeSheetEditFragment());
        fragments.add(new TimesheetHistoryFragment());
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", detail);
        bundle.putString("reqid", reqid);
        bundle.putString("docid", docid);
        bundle.putString("status", status);
        bundle.putString("isot", isot);
        // Both fragments receive the same Bundle instance with the same extras.
        fragments.get(0).setArguments(bundle);
        fragments.get(1).setArguments(bundle);
        // Example: a launch with a null detail and empty strings (as from the project screen's
        // bottom bar) posts 101 and opens history. A chosen project supplies a detail, so 100
        // opens edit. Either message arrives 500 ms later through handler.
        if (detail == null && TextUtils.isEmpty(docid) && TextUtils.isEmpty(reqid)) {
            handler.sendEmptyMessageDelayed(101, 500);
        } else {
            handler.sendEmptyMessageDelayed(100, 500);
        }
    }

    @Override
    protected void findViewById() {
        // Registered here and unregistered in Destroy; events reach onDataSynEvent on the main
        // thread.
        EventBus.getDefault().register(this);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        addText = (TextView) findViewById(R.id.tv_addres);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        dataText = (TextView) findViewById(R.id.tv_datares);
        initButtonTexts();
        bindClickListeners();
        // Sends a broadcast with action TIMESHEETENTRYACTIVITY and result code 0 once the views
        // are bound.
        mySendBroadcast("TIMESHEETENTRYACTIVITY", 0, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_entry_layout;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        // The fields must be filled before initFragments, which copies them into the fragment
        // arguments and chooses the first tab from them.
        initFragments();
    }

    @Override
    protected void initTitle(NavBarLayout titleBar) {
        this.navBarLayout = titleBar;
        titleBar.setTitle(R.string.timesheet);
        titleBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit fragment takes activity results, and only while its tab is active.
        if (currentTab == 0) {
            ((TimeSheetEditFragment) fragments.get(0)).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The add tab does not switch fragments. It opens the project picker in create mode,
            // without its document list.
            case R.id.ll_add:
                TimeSheetUtils.creatingDoc = true;
                Intent addIntent = new Intent(this, TimeSheetFindproject2Activity.class);
                addIntent.putExtra("isshowdoclist", false);
                addIntent.putExtra("isCreatDoc", true);
                addIntent.putExtra("isCreatItem", false);
                startActivity(addIntent);
                break;
            case R.id.ll_data:
                // Reached only from the edit tab, because updateTabState disables this layout
                // while history is active.
                if (fragments.get(1) != null) {
                    showSaveDialog();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event) {
        // Document-list events go to history only while it is visible; otherwise they are dropped.
        if (currentTab == 1 && TimeSheetEvent.DOC_LIST.equals(event.getType())) {
            ((TimesheetHistoryFragment) fragments.get(1)).bindTimesheet(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including handleBack's MqttMsg check, read the
        // new extras. The edit tab is then shown with the new detail, either redisplayed or added
        // with fresh arguments.
        setIntent(intent);
        getIntentData();
        switchFragment(0);
        updateTabState(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0) {
            // Request code 100 is handled only when it carries at least one result; an interrupted
            // request with an empty grantResults is ignored.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Granted: the edit fragment reloads its attachments if its tab is active.
                if (currentTab == 0) {
                    ((TimeSheetEditFragment) fragments.get(0)).refreshAttach();
                }
            } else {
                // Denied: only a refused WRITE_EXTERNAL_STORAGE shows the storage-permission
                // toast. A null first name is treated as empty so that equals is not called on
                // null.
                if (permissions != null && permissions.length > 0) {
                    String permission = permissions[0] == null ? "" : permissions[0];
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        if (TextUtils.equals("TIMESHEETMAINACTIVITY_REFRESH", action)) {
            // On the history tab the list reloads at most once a second. From any other tab the
            // broadcast switches to history instead.
            if (currentTab == 1) {
                if (shouldRefresh()) {
                    ((TimesheetHistoryFragment) fragments.get(1)).refresh();
                }
            } else {
                switchFragment(1);
                updateTabState(1);
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("TIMESHEETMAINACTIVITY_REFRESH");
    }

    public static void launch(Context context, TimeSheetDetail detail, String docid, String reqid, String status) {
        Intent intent = new Intent(context, TimeSheetEntryActivity.class);
        // isot and MqttMsg are not set, so getIntentData defaults isot to "0" and handleBack takes
        // the tab path. Null strings become empty there.
        intent.putExtra("data", detail);
        intent.putExtra("docid", docid);
        intent.putExtra("reqid", reqid);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }
}
