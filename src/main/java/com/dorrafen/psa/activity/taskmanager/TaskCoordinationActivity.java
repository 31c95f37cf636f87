/*
 * Shows the collaboration task screen. It restores the list options from a cached settings list,
 * but only when that list holds exactly one entry. After a 500 ms delayed handler message, it
 * either puts a sorted task list fragment into main_content or hands off to TaskCoopEntryActivity.
 * The filter icon opens a bottom settings dialog, and a confirmed, changed setting is saved under
 * cacheKey and applied at once through showListWay. listWay, projSort and projSortType are the
 * state shared by initDate, the dialog callback and showListWay.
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
import com.dorrafen.psa.activity.taskmanager.activity.TaskCoopEntryActivity;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;

/**
 * 与我协作主页
 */
public class TaskCoordinationActivity extends BaseActivity {

    protected FragmentManager fragmentManager;
    protected TaskCoordinationFragment2 taskListFragment;
    protected String listWay;// 列表方式
    protected String projSort;// 项目排序方式
    protected String projSortType;// 项目排序类型
    /**
     * Key of the cached settings list. TaskCoordinationTaskActivity and
     * TaskCoordinationWbsActivity save their dialog results under this same key, so their changes
     * are what initDate here reads on the next start.
     */
    public static String cacheKey = "TASKCOORD_CATCHE";

    @Override
    protected int getLayoutId() {
        return R.layout.task_coord_layout;
    }

    @Override
    protected void findViewById() {

    }

    /**
     * 显示列表方式
     */
    private void showListWay(String way) {
        // way must be non-null, since a switch on a null String throws NullPointerException;
        // initDate guarantees at least "0". Any value other than "0" or "1" leaves the screen
        // unchanged.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (way) {
            case "0":// 任务列表
                // A new fragment is built on every call so it carries the current sort arguments.
                // replace drops the previous one, and commitAllowingStateLoss lets the commit go
                // through even after the activity state was saved.
                taskListFragment = new TaskCoordinationFragment2();
                Bundle bundle = new Bundle();
                bundle.putString("sortby", projSort);
                bundle.putString("sorttype", projSortType);
                taskListFragment.setArguments(bundle);
                transaction.replace(R.id.main_content, taskListFragment).commitAllowingStateLoss();
                break;
            case "1":// 责任人模式
                // This mode leaves the screen: the entry activity is started and this one is
                // finished.
                startActivity(new Intent(TaskCoordinationActivity.this, TaskCoopEntryActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Created as a field of the activity on the main thread, so handleMessage runs on the UI
     * thread; what 100 is the only message handled.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 100){
                showListWay(listWay);
            }
        }
    };

    @Override
    protected void initDate(Bundle bundle) {
        fragmentManager = getSupportFragmentManager();
        // The cache is used only when it holds exactly one entry, which is what the dialog
        // callback writes; any other size falls through to the defaults.
        ArrayList<TaskCoordSettingModel> models = BankInfoLoader.readList(TaskCoordinationActivity.this, cacheKey);
        if (models != null && models.size() == 1) {
            listWay = models.get(0).getListway();
            projSort = models.get(0).getProjsort();
            projSortType = models.get(0).getProjsorttype();
        }
        // Each option falls back on its own when null or empty. Example: a cached entry with
        // listway "1" and an empty projsort gives listWay "1", projSort "2", and projSortType from
        // the cache or "0".
        if (TextUtils.isEmpty(listWay)) {
            listWay = "0";
        }
        if (TextUtils.isEmpty(projSort)) {
            projSort = "2";
        }
        if (TextUtils.isEmpty(projSortType)) {
            projSortType = "0";
        }
        // The fragment or hand-off is deferred by 500 ms instead of being done inline; Destroy
        // removes this message if the activity goes away first.
        handler.sendEmptyMessageDelayed(100, 500);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.taskmanager);
        setupFilterButton(navBarLayout);
    }

    private void setupFilterButton(NavBarLayout navBarLayout) {
        navBarLayout.setDoneImageView(R.drawable.task_filter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isClickAllowed()) {
                    return;
                }
                showSettingsDialog();
            }
        });
    }

    private void showSettingsDialog() {
        // The dialog is sized from the default display height: on a 1920 px tall display,
        // lp.height is (int)(1920 * 0.5) = 960.
        WindowManager m = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int height = m.getDefaultDisplay().getHeight();
        final TaskCoordDialog taskCoordDialog = new TaskCoordDialog(TaskCoordinationActivity.this, R.style.DialogTheme);
        taskCoordDialog.setDisplayOptions(true, true, true);
        Window window = taskCoordDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_menu_animStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int)(height * 0.5);
        taskCoordDialog.setCanceledOnTouchOutside(true);
        taskCoordDialog.show();

        taskCoordDialog.setCallback(new TaskCoordDialog.CoordSettingsListener() {
            @Override
            public void onSettingsConfirmed(TaskCoordSettingModel settings, boolean changed) {
                // Null or unchanged settings are ignored, so confirming without edits neither
                // rewrites the cache nor rebuilds the list.
                if (null == settings) {
                    return;
                }
                if (!changed) {
                    return;
                }
                // Saved as a one-element list so that initDate's size() == 1 check accepts it on
                // the next launch.
                ArrayList<TaskCoordSettingModel> models = new ArrayList<>();
                models.add(settings);
                BankInfoLoader.saveList(TaskCoordinationActivity.this, models, cacheKey);
                listWay = settings.getListway();
                projSort = settings.getProjsort();
                projSortType = settings.getProjsorttype();
                showListWay(listWay);
            }
        });
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {
        if (TextUtils.equals(action, "TEAMMEMBERSACTIVITY_BORAD")) {

        } else if (TextUtils.equals("MoreTaskDateActivity", action)) {

        }
    }

    @Override
    protected void Destroy() {
        // Drops the pending delayed message so showListWay cannot run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // These action strings must match the ones compared in oonReceive.
        filter.addAction("TEAMMEMBERSACTIVITY_BORAD");
        filter.addAction("MoreTaskDateActivity");
    }
}
