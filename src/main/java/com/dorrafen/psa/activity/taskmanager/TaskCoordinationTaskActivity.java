/*
 * Shows the task list of a single project. The project id and title come from the launching
 * Intent, and 500 ms later a TaskCoordinationFragment for that project is placed in main_content.
 * Two broadcasts make that fragment reload. The filter dialog saves changed settings under
 * TaskCoordinationActivity.cacheKey before the fragment is rebuilt. taskFragment always refers to
 * the most recently created fragment, which is the one the broadcast handler reloads.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;

/**
 * 与我协作-任务列表页
 */
public class TaskCoordinationTaskActivity extends BaseActivity {

    protected FragmentManager fragmentManager;
    /**
     * Null until the delayed message fires, which is why oonReceive checks it before reloading.
     */
    protected TaskCoordinationFragment taskFragment;
    protected String projectId;

    @Override
    protected int getLayoutId() {
        return R.layout.task_coord_layout;
    }

    @Override
    protected void findViewById() {

    }

    /**
     * Created with the activity on the main thread, so messages are handled on the UI thread;
     * message 100 is the only one used.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 100){
                showTaskFragment();
            }
        }
    };

    @Override
    protected void initDate(Bundle bundle) {
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become empty strings, so the fragment always gets a non-null proj
            // argument and the title is blank rather than failing.
            projectId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            String proName = intent.getStringExtra("projdesc") == null ? "" : intent.getStringExtra("projdesc");
            // Needs initTitle to have run first, since navBarLayout is assigned there.
            navBarLayout.setTitle(proName);
        }
        // Fragment creation is deferred by 500 ms; Destroy clears this message if the activity
        // ends first.
        handler.sendEmptyMessageDelayed(100, 500);
    }

    private void showTaskFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new fragment is made on each call and replaces the old one in main_content;
        // commitAllowingStateLoss allows the commit even after the state has been saved.
        taskFragment = new TaskCoordinationFragment();
        Bundle bundle = new Bundle();
        // The arguments are fixed apart from proj: sign is always "1" and ismain false, whatever
        // settings were saved.
        bundle.putString("sign", "1");
        bundle.putString("proj", projectId);
        bundle.putBoolean("ismain", false);
        taskFragment.setArguments(bundle);
        transaction.replace(R.id.main_content, taskFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
        setupFilterButton(navBarLayout);
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {
        // Either broadcast reloads the list, but only once the fragment exists.
        if (TextUtils.equals(action, "TEAMMEMBERSACTIVITY_BORAD") || TextUtils.equals("MoreTaskDateActivity", action)) {
            if (taskFragment != null) {
                taskFragment.reloadTasks();
            }
        }
    }

    @Override
    protected void Destroy() {
        // Removes the pending delayed message so showTaskFragment is not run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("TEAMMEMBERSACTIVITY_BORAD");
        filter.addAction("MoreTaskDateActivity");
    }


    private void setupFilterButton(NavBarLayout navBarLayout) {
        navBarLayout.setDoneImageView(R.drawable.shaixun, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isClickAllowed()) {
                    return;
                }
                showSettingsDialog();
            }
        });
    }

    /**
     * 过滤对话框
     */
    private void showSettingsDialog() {
        WindowManager m = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int height = m.getDefaultDisplay().getHeight();
        final TaskCoordDialog taskCoordDialog = new TaskCoordDialog(TaskCoordinationTaskActivity.this, R.style.DialogTheme);
        // All three display options are off here, while the main screen passes true for each; the
        // dialog window wraps its content height.
        taskCoordDialog.setDisplayOptions(false, false, false);
        Window window = taskCoordDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_menu_animStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        taskCoordDialog.setCanceledOnTouchOutside(true);
        taskCoordDialog.show();

        taskCoordDialog.setCallback(new TaskCoordDialog.CoordSettingsListener() {
            @Override
            public void onSettingsConfirmed(TaskCoordSettingModel settings, boolean changed) {
                // Nothing is saved or rebuilt for a null result or for unchanged settings.
                if (null == settings) {
                    return;
                }
                if (!changed) {
                    return;
                }
                ArrayList<TaskCoordSettingModel> models = new ArrayList<>();
                models.add(settings);
                // Saved as one entry under the main screen's key, so TaskCoordinationActivity
                // picks these settings up on its next start; the fragment is then rebuilt.
                BankInfoLoader.saveList(TaskCoordinationTaskActivity.this, models, TaskCoordinationActivity.cacheKey);
                showTaskFragment();
            }
        });
    }
}
