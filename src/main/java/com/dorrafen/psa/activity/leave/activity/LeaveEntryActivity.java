/*
 * Hosts a two-tab leave screen for one leave type taken from the launch intent: tab 0 shows a
 * create/edit form fragment and tab 1 a history fragment, both in the same container. On start the
 * history fragment is built but not shown, and a message posted 500 ms later switches to tab 0, so
 * the form is the first tab seen. Each tab change calls switchFragment to swap the fragment and
 * then updateTabState to recolour and enable the two tab buttons. Local broadcasts from the
 * fragments and EventBus events drive tab changes, reloads and the approval-trail button in the
 * nav bar. Activity and permission results are routed to the create or history fragment by request
 * code.
 */
package com.dorrafen.psa.activity.leave.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.leave.LvDialogBuilder;
import com.dorrafen.psa.activity.leave.create.LeaveCreateFragment;
import com.dorrafen.psa.activity.leave.create.LeaveHistoryFragment;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.model.leave.LeaveCollectBean;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.activity.leave.event.LeaveEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveEntryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "data" extra; supplies type, description and half-day flag to both fragments,
     * so it must be set before showHolidayFragment or switchFragment runs.
     */
    protected LeaveCollectBean collectBean;
    /**
     * Launch "reqid" extra, or "" when absent; handed to the first create fragment opened by the
     * delayed message.
     */
    protected String requestId;
    protected LinearLayout addButton;
    protected TextView addTextView;
    protected LinearLayout dataButton;
    protected TextView dataTextView;

    protected LeaveCreateFragment createFragment;
    protected LeaveHistoryFragment holidayFragment;
    /**
     * 0 means the create tab is shown and 1 the history tab; Destroy sets 100, which matches
     * neither, so checks for 0 or 1 do nothing after teardown.
     */
    protected int tabState;
    protected Loan_ParseData loanParseData = new Loan_ParseData();

    /**
     * Starts true and is cleared the first time the history tab is shown; only the
     * LEAVEDETAIL_EDIT broadcast can set it again. While true, back finishes the screen instead of
     * returning to history.
     */
    protected boolean isCreate = true;

    @Override
    protected int getLayoutId() {
        return R.layout.leave_entry_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {
        // Drops the pending delayed tab switch so it cannot replace fragments after teardown, and
        // unregisters the EventBus subscription made in findViewById.
        tabState = 100;
        messageHandler.removeMessages(100);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // getIntentData must run first because showHolidayFragment reads collectBean; it also sets
        // the title through navBarLayout, so it relies on initTitle having stored that field.
        getIntentData();
        showHolidayFragment();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Leave);
        initNavBar();
    }

    private void initNavBar() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果是mqtt消息推送进来
                if (getIntent().getExtras().getBoolean("MqttMsg")) {
                    mqttBackBtn(LeaveEntryActivity.this);
                    return;
                }
                // Same rule as the back key: finish when still in create mode or already on
                // history, otherwise go back to the history tab.
                if (isCreate || (tabState == 1)) {
                    // LeaveHistoryListActivity listens for this action and reloads its first page.
                    mySendBroadcast("LEAVEENTRYACTIVITY", 0, null);
                    finish();
                } else {
                    switchFragment(1, "");
                    updateTabState(1);
                }
            }
        });
    }

    private void initButtonLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        addTextView.setText(cache.getLocalizedString(R.string.Public_CreatDoc));
        dataTextView.setText(cache.getLocalizedString(R.string.Public_FindDoc));
    }

    private void bindClickListeners() {
        addButton.setOnClickListener(this);
        dataButton.setOnClickListener(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        collectBean = (LeaveCollectBean) intent.getSerializableExtra("data");
        String resolvedRequestId = intent.getStringExtra("reqid");
        if (resolvedRequestId == null) {
            resolvedRequestId = "";
        }
        requestId = resolvedRequestId;
        navBarLayout.setTitle(collectBean.getTypedesc());
    }

    /**
     * Tab 0 always builds a new create fragment with fresh arguments; any other value reuses the
     * single history fragment made in showHolidayFragment, so its state survives tab switches.
     * commitAllowingStateLoss lets the swap run from the delayed handler or a broadcast even after
     * state has been saved.
     */
    public void switchFragment(int tabState, String reqid) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        if (tabState == 1) {
            isCreate = false;
        }

        if (tabState == 0) {
            createFragment = new LeaveCreateFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", collectBean);
            // Tells the form whether the history tab has been shown yet, e.g. false after the user
            // has visited history and then tapped the add tab.
            bundle.putBoolean("iscreate", isCreate);
            bundle.putString("reqid", reqid);
            bundle.putString("type", collectBean.getType());
            bundle.putString("typedesc", collectBean.getTypedesc());
            bundle.putString("lvhalfdayenable", collectBean.getLvhalfdayenable());
            createFragment.setArguments(bundle);
            transaction.replace(R.id.contant_frg_main, createFragment).commitAllowingStateLoss();
        } else {
            transaction.replace(R.id.contant_frg_main, holidayFragment).commitAllowingStateLoss();
        }

        // Runs once per time the flag is set: the first switch after it becomes true clears it and
        // calls deleteVxFile.
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
    }

    /**
     * The active tab's label turns blue and its button is disabled, so tapping the current tab
     * does nothing; the other tab is grey and enabled. Values other than 0 or 1 are stored but
     * leave the buttons unchanged.
     */
    public void updateTabState(int state) {
        tabState = state;
        if (state == 0) {
            dataTextView.setTextColor(getResources().getColor(R.color.greay));
            addTextView.setTextColor(getResources().getColor(R.color.q_blue));
            addButton.setEnabled(false);
            dataButton.setEnabled(true);
        } else if (state == 1) {
            addTextView.setTextColor(getResources().getColor(R.color.greay));
            dataTextView.setTextColor(getResources().getColor(R.color.q_blue));
            addButton.setEnabled(true);
            dataButton.setEnabled(false);
        }
    }

    /**
     * Only prepares the history fragment; the create tab is shown by message 100 after 500 ms,
     * which Destroy cancels.
     */
    public void showHolidayFragment() {
        holidayFragment = new LeaveHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", collectBean.getType());
        bundle.putString("typedesc", collectBean.getTypedesc());
        bundle.putString("lvhalfdayenable", collectBean.getLvhalfdayenable());
        holidayFragment.setArguments(bundle);
        messageHandler.sendEmptyMessageDelayed(100, 500);
    }

    /**
     * Runs on the main thread. Message 100 opens the create tab for the launch requestId; message
     * 1028 carries a list sent back by requestTrailData and opens the approval-trail dialog,
     * ignoring a null list.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 100:
                    switchFragment(0, requestId == null ? "" : requestId);
                    updateTabState(0);
                    break;

                case 1028:
                    if (message.obj != null) {
                        List beanMap = (List) message.obj;
                        DialogHelper.getInstance().showApproveTrail(beanMap, LeaveEntryActivity.this);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void findViewById() {
        // Registered here and unregistered in Destroy.
        EventBus.getDefault().register(this);
        addButton = (LinearLayout) findViewById(R.id.ll_add);
        addTextView = (TextView) findViewById(R.id.tv_addres);
        dataButton = (LinearLayout) findViewById(R.id.ll_data);
        dataTextView = (TextView) findViewById(R.id.tv_datares);
        initButtonLabels();
        bindClickListeners();
    }

    @Override
    protected void oonReceive(String action, int progress, Bundle extras) {
        if (TextUtils.equals(action, "LEAVECREATEFRAGMENT")) {
            if (extras != null) {
                // A missing "action" extra reads as false, so it switches to history rather than
                // finishing.
                boolean isBack = extras.getBoolean("action");
                if (isBack) {
                    finish();
                } else {
                    switchFragment(1, "");
                    updateTabState(1);
                }
            }
        } else if (TextUtils.equals(action, "LEAVEDETAIL_EDIT")) {
            if (extras != null) {
                String reqid = extras.getString("reqid");
                // Keeps the current isCreate when the extra is absent, then opens the form for the
                // given reqid.
                isCreate = extras.getBoolean("iscreate", isCreate);
                switchFragment(0, reqid);
                updateTabState(0);
            }
        } else if (TextUtils.equals(action, "LEAVECREATEFRAGMENT_TRAIL")) {
            if (extras != null) {
                String showflow = extras.getString("showflow");
                // showflow "0" removes the nav-bar trail button; any other value, including null,
                // installs it.
                if (TextUtils.equals("0", showflow)) {
                    navBarLayout.setDoneTextView(0, null);
                    return;
                }

                final String reqid = extras.getString("reqid");
                // The tap requests trail data for the captured reqid; the result comes back to
                // messageHandler as message 1028.
                navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loanParseData.requestTrailData(messageHandler, reqid, LeaveEntryActivity.this);
                    }
                });
            }
        } else if (TextUtils.equals("leav_holiday_submit", action)) {
            // Reloads only while the history tab is visible.
            if (tabState == 1 && holidayFragment != null) {
                holidayFragment.reload();
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("LEAVECREATEFRAGMENT");
        filter.addAction("LEAVEDETAIL_EDIT");
        filter.addAction("LEAVECREATEFRAGMENT_TRAIL");
        filter.addAction("leav_holiday_submit");
    }

    /**
     * Routes by request code regardless of resultCode: 274, 160 and 100 to 105 go to the create
     * fragment, 18 to the history fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 274) {
            createFragment.onApproverSelected(data);
        } else if (requestCode == 160) {
            createFragment.onAttachResult(data);
        } else if (requestCode == 18) {
            holidayFragment.submitWithApprover(data);
        } else if (requestCode == 100 || requestCode == 101 || requestCode == 102 || requestCode == 103 || requestCode == 104 || requestCode == 105) {
            createFragment.handleActivityResult(data, requestCode);
        }
    }

    /**
     * Offered when leaving a form with unsaved changes: yes submits through submitLeave(28, "",
     * false), no discards and shows the history tab.
     */
    private void showExitDialog() {
        LvDialogBuilder builder = new LvDialogBuilder(this);
        builder.build();
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.Message));
        builder.setMessage(ResourceCache.getInstance(this).getLocalizedString(R.string.LEAVE_NoSaveMessage));
        builder.setWidthRatio(0.75f);
        builder.setPositiveButton(ResourceCache.getInstance(this).getLocalizedString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFragment.submitLeave(28, "", false);
            }
        });
        builder.setNegativeButton(ResourceCache.getInstance(this).getLocalizedString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(1, "");
                updateTabState(1);
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add:
                // Always opens an empty form (reqid ""), not the one being edited.
                switchFragment(0, "");
                updateTabState(0);
                break;

            case R.id.ll_data:
                // Does nothing until a create fragment exists; with changes it asks before
                // leaving.
                if (createFragment != null) {
                    if (createFragment.hasChanges()) {
                        showExitDialog();
                    } else {
                        switchFragment(1, "");
                        updateTabState(1);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Delivered on the main thread and passed on only while the history tab is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(LeaveEvent event) {
        if (tabState == 1 && holidayFragment != null) {
            holidayFragment.handleEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果是mqtt消息推送进来
            if (getIntent().getExtras().getBoolean("MqttMsg")) {
                mqttBackBtn(this);
            } else {
                // Same rule as the nav-bar home button.
                if (isCreate || (tabState == 1)) {
                    mySendBroadcast("LEAVEENTRYACTIVITY", 0, null);
                    finish();
                } else {
                    switchFragment(1, "");
                    updateTabState(1);
                }
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // A cancelled request delivers an empty grantResults array, which is treated as
                // not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (tabState == 0) {
                        createFragment.openAttachPicker();
                    }
                } else {
                    // Guards against a null or empty permissions array; the toast appears only
                    // when the denied permission is WRITE_EXTERNAL_STORAGE.
                    String firstPermission = "";
                    if (permissions != null && permissions.length > 0) {
                        firstPermission = permissions[0] == null ? "" : permissions[0];
                        if (firstPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
