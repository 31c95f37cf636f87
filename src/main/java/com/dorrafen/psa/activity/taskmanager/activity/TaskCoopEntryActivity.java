/*
 * Shows a searchable task list in a RecyclerView, loaded page by page from one of two server
 * paths. initDate reads the proj extra, wires the adapter and listeners, and makes the first
 * loadTasks call; loadTasks builds the URL from start, limit, filter and proj, and a successful
 * reply goes to showTasks. start, limit, filter and loadingMore are paging state shared by every
 * path: reload resets them for a new search, onLoadMore moves to the end of the list, and the
 * broadcast handler reloads from 0 with a limit large enough to keep every row shown. The tapped
 * child view's tag routes a row tap to chats, attachments, a popup menu or the task detail.
 */
package com.dorrafen.psa.activity.taskmanager.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.taskmanager.AchievementsMainActivity;
import com.dorrafen.psa.activity.taskmanager.PopupMenu;
import com.dorrafen.psa.activity.taskmanager.PopupMenuItem;
import com.dorrafen.psa.activity.taskmanager.TaskCoordDialog;
import com.dorrafen.psa.activity.taskmanager.TaskCoordSettingModel;
import com.dorrafen.psa.activity.taskmanager.TaskCoordinationActivity;
import com.dorrafen.psa.activity.taskmanager.TaskInfoActivity;
import com.dorrafen.psa.activity.taskmanager.TaskManagerChatsActivity;
import com.dorrafen.psa.activity.taskmanager.TeamMembersActivity;
import com.dorrafen.psa.activity.taskmanager.adapter.TaskCoopEntryAdapter;
import com.dorrafen.psa.activity.taskmanager.model.TaskCoopEntryModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.ResultCodes;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务协同-任务列表方式（列表方式 "1"）。Without the "proj" extra it lists the user's own tasks;
 * with it (opened from a project row) it lists that project's tasks. Rows come in pages of 12,
 * appended on pull-up.
 */
public class TaskCoopEntryActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Used when proj is empty.
     */
    protected String myTaskListPath = "/app/taskcoop/findmytasklist";
    /**
     * Used when proj is set; this request also sends type=0 and proj.
     */
    protected String projTaskListPath = "/app/taskcoop/findoneprojnowbstasklist";

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private EditText searchEdit;
    private LinearLayout clearLayout;
    private TaskCoopEntryAdapter adapter;

    private List<TaskCoopEntryModel> tasks = new ArrayList<TaskCoopEntryModel>();
    /**
     * Stays empty for the user's own list; initDate sets it once from the proj extra.
     */
    private String proj = "";
    /**
     * The last searched keyword, kept so a settings change reloads with the same search; loadTasks
     * URL-encodes it.
     */
    private String filter = "";
    /**
     * Offset of the first row requested; onLoadMore sets it to the number of rows held.
     */
    private int start = 0;
    /**
     * Rows per request: 12 normally, raised to the number of rows held by the broadcast reload.
     */
    private int limit = 12;
    /**
     * Set by onLoadMore; while it is set, showTasks appends instead of replacing and
     * onHaiSuccessOther closes the footer as failed.
     */
    private boolean loadingMore = false;

    /**
     * Ids of the popup entries; showMoreMenu compares item ids against these.
     */
    private static final int MENU_TEAM = 1;
    private static final int MENU_GAINS = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.taskcoop_entry_layout;
    }

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.taskmanager);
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

    @Override
    protected void initDate(Bundle bundle) {
        Intent intent = getIntent();
        // When the extra is absent, proj keeps its empty default and the user's own list is
        // loaded.
        if (intent != null && intent.getStringExtra("proj") != null) {
            proj = intent.getStringExtra("proj");
        }

        // Pull-down refresh is off and onRefresh is empty, so pull-up paging is the only gesture
        // in use.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new TaskCoopEntryAdapter(this, tasks);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The adapter reports which child view was tapped as the from string, and onTaskClick
        // dispatches on it.
        adapter.setOnItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String from) {
                onTaskClick((TaskCoopEntryModel) obj, from);
            }

            @Override
            public void onItemLongClick(Object obj, int position, String from) {
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the search action reloads; returning false leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    reload(searchEdit.getText().toString());
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check uses the untrimmed text, so a single space shows the clear button.
                clearLayout.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the box also clears the search and reloads the unfiltered first page.
                searchEdit.getText().clear();
                reload("");
            }
        });

        // The first load uses start 0, limit 12 and an empty filter.
        loadTasks();
    }

    private void onTaskClick(TaskCoopEntryModel model, String from) {
        // A tap on the message count or on the omit view opens the discussion.
        if (TextUtils.equals("tv_msgres", from) || TextUtils.equals("omit", from)) {
            // 讨论
            Intent intent = new Intent(this, TaskManagerChatsActivity.class);
            Bundle extras = new Bundle();
            extras.putString("uuid", model.getUuid());
            extras.putString("proj", model.getProj());
            extras.putString("wbs", model.getWbs());
            extras.putString("titleDesc", model.getTaskdesc());
            intent.putExtras(extras);
            startActivity(intent);
        } else if (TextUtils.equals("attachment", from)) {
            // 附件
            TaskCoopAttachmentActivity.launch(this, model.getProj(), model.getUuid(), ResultCodes.taskManager);
        } else if (TextUtils.equals("ll_more", from)) {
            showMoreMenu(model);
        } else {
            // 任务详情: editable for the task's manager (role "0")
            TaskInfoActivity.launch(this, model.getUuid(), TextUtils.equals("0", model.getRole()), model.getTaskdesc());
        }
    }

    private void showMoreMenu(final TaskCoopEntryModel model) {
        PopupMenu popupMenu = new PopupMenu(this);
        List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
        items.add(new PopupMenuItem(this, MENU_TEAM, R.string.team));
        items.add(new PopupMenuItem(this, MENU_GAINS, R.string.TaskManager_Gains));
        popupMenu.setItems(items);
        popupMenu.setItemClickListener(new PopupMenu.PopupMenuItemClickListener() {
            @Override
            public void onItemClick2(View view, PopupMenuItem item, int position) {
                if (item.getId() == MENU_TEAM) {
                    TeamMembersActivity.start(TaskCoopEntryActivity.this, model.getUuid(), model.getProj(), model.getWbs(), model.getTaskdesc(), model.getRole());
                } else if (item.getId() == MENU_GAINS) {
                    AchievementsMainActivity.start(TaskCoopEntryActivity.this, model.getTask(), model.getProj(), model.getTaskdesc());
                }
            }
        });
        // The menu is anchored to the view held by the row's model.
        popupMenu.show(model.getView());
    }

    /**
     * Empties the list and redraws it at once, so old rows disappear before the reply, then
     * requests the first 12 rows for the new keyword.
     */
    private void reload(String keyword) {
        filter = keyword;
        start = 0;
        limit = 12;
        loadingMore = false;
        tasks.clear();
        adapter.notifyDataSetChanged();
        loadTasks();
    }

    private void loadTasks() {
        // Every Java platform supports UTF-8, so encoded normally holds the escaped keyword; for
        // example, a space becomes "+".
        String encoded = "";
        try {
            encoded = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url;
        if (TextUtils.isEmpty(proj)) {
            // The second page of a search for "a b" sends start=12, limit=12, filter=a+b.
            url = UrlBuilder.getInstance().buildUrlWithToken(this, myTaskListPath, "start", start + "", "limit", limit + "", "filter", encoded);
        } else {
            url = UrlBuilder.getInstance().buildUrlWithToken(this, projTaskListPath, "start", start + "", "limit", limit + "", "filter", encoded, "type", "0", "proj", proj);
        }
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject json = (JSONObject) obj;
                    // A reply with any code other than "2" leaves the list as it is.
                    if ("2".equals(json.getString("code"))) {
                        String totalStr = json.optString("total");
                        // A missing or empty total counts as 0, which turns pull-up off in
                        // showTasks.
                        int total = TextUtils.isEmpty(totalStr) ? 0 : Integer.parseInt(totalStr);
                        JSONArray datas = json.optJSONArray("datas");
                        List<TaskCoopEntryModel> page = new ArrayList<TaskCoopEntryModel>();
                        // An absent or empty datas array gives an empty page, which still goes
                        // through showTasks, so a fresh load clears the list.
                        if (datas != null && datas.length() > 0) {
                            page.addAll(JSON.parseArray(datas.toString(), TaskCoopEntryModel.class));
                        }
                        showTasks(total, page);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
                if (loadingMore) {
                    // State 1 marks the load-more as failed, unlike the 0 used in showTasks.
                    refreshLayout.loadMoreComplete(1);
                    loadingMore = false;
                }
            }
        });
    }

    private void showTasks(int total, List<TaskCoopEntryModel> page) {
        // A load-more keeps the rows and appends the page; any other load replaces them.
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        } else {
            tasks.clear();
        }
        loadingMore = false;
        tasks.addAll(page);
        adapter.notifyDataSetChanged();
        // Pull-up stays on while the server total is larger than the rows held: a total of 30 with
        // 24 rows keeps it on, and a total of 24 turns it off.
        refreshLayout.setIscanPullUp(total > tasks.size());
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // start counts rows, not pages, so with 24 rows the request is start=24, limit=12, even if
        // a broadcast reload had raised limit.
        start = tasks.size();
        limit = 12;
        loadingMore = true;
        loadTasks();
    }

    /**
     * 设置对话框: the list mode and sorts are saved under the task-coordination key; choosing list
     * mode "0" (project list) switches back to TaskCoordinationActivity.
     */
    private void showSettingsDialog() {
        WindowManager m = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Half of this display height becomes the dialog height; the dialog spans the full width
        // and sits at the bottom.
        int height = m.getDefaultDisplay().getHeight();
        TaskCoordDialog taskCoordDialog = new TaskCoordDialog(TaskCoopEntryActivity.this, R.style.DialogTheme);
        taskCoordDialog.setDisplayOptions(true, true, true);
        Window window = taskCoordDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_menu_animStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (height * 0.5);
        taskCoordDialog.setCanceledOnTouchOutside(true);
        taskCoordDialog.show();
        taskCoordDialog.setCallback(new TaskCoordDialog.CoordSettingsListener() {
            @Override
            public void onSettingsConfirmed(TaskCoordSettingModel settings, boolean changed) {
                // A null result or no change means nothing is saved and nothing reloads.
                if (settings == null || !changed) {
                    return;
                }
                ArrayList<TaskCoordSettingModel> models = new ArrayList<TaskCoordSettingModel>();
                models.add(settings);
                // The choice is saved as a one-element list under
                // TaskCoordinationActivity.cacheKey.
                BankInfoLoader.saveList(TaskCoopEntryActivity.this, models, TaskCoordinationActivity.cacheKey);
                // List mode "0" replaces this screen with TaskCoordinationActivity; any other mode
                // reloads the first page with the current keyword.
                if (TextUtils.equals("0", settings.getListway())) {
                    startActivity(new Intent(TaskCoopEntryActivity.this, TaskCoordinationActivity.class));
                    finish();
                } else {
                    reload(filter);
                }
            }
        });
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {
        // Task dates, members or chats changed elsewhere: reload what is shown.
        if (TextUtils.equals(action, "TEAMMEMBERSACTIVITY_BORAD") || TextUtils.equals("MoreTaskDateActivity", action)
                || TextUtils.equals(TaskManagerChatsActivity.ACTIVITY_ACTION, action)) {
            // Reloads from row 0 while keeping the length shown: 30 rows make limit 30, while 5
            // rows keep the previous limit.
            start = 0;
            if (tasks.size() > 12) {
                limit = tasks.size();
            }
            // Cleared so showTasks replaces the list instead of appending to it.
            loadingMore = false;
            loadTasks();
        }
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // These must match the actions that oonReceive compares.
        filter.addAction("TEAMMEMBERSACTIVITY_BORAD");
        filter.addAction("MoreTaskDateActivity");
        filter.addAction(TaskManagerChatsActivity.ACTIVITY_ACTION);
    }
}
