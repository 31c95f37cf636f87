/*
 * Lists a project's WBS rows page by page from /app/taskcoop/findoneprojtasklist, filtered by
 * search text. Search, clear, the settings dialog and broadcasts restart or refresh the list, and
 * pull-up loads the next page starting at the current row count. startIndex, pageSize, filterText
 * and isLoadingMore are shared by these triggers, by loadTasks and by onTasksLoaded. onTasksLoaded
 * uses isLoadingMore to choose between replacing and appending rows, and totalCount to decide
 * whether more pages can be pulled. wbsList is the same instance the adapter holds, so it is
 * cleared and refilled, never reassigned.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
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
 * 项目WBS列表页
 */
public class TaskCoordinationWbsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected EditText searchEdit;
    protected LinearLayout clearLayout;
    /**
     * Shared by reference with the adapter, so each change must be followed by
     * notifyDataSetChanged, which onTasksLoaded does.
     */
    protected List<TaskCoordinationWbsModel> wbsList = new ArrayList<>();
    protected TaskCoordinationWbsAdapter adapter;
    private String projectId;
    /**
     * Offset sent as start: 0 for a fresh load, the current row count for load-more.
     */
    public int startIndex = 0;
    /**
     * Limit sent per request: 12 for normal pages, and temporarily the row count after a broadcast
     * refresh.
     */
    private int pageSize = 12;
    private int totalCount = 0;
    /**
     * Raw, unencoded text of the last request, reused by load-more and broadcast reloads so they
     * keep the same filter.
     */
    private String filterText = "";
    /**
     * Set by onLoadMore so onTasksLoaded appends rather than replaces; cleared after each response
     * and before fresh searches.
     */
    public boolean isLoadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;// 和materialuseactivity界面公用
    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) this.findViewById(R.id.ll_Clear);
        // The hint is built from two localized strings joined by "/".
        searchEdit.setHint(ResourceCache.getInstance(TaskCoordinationWbsActivity.this).getLocalizedString(R.string.Task) + "/" + ResourceCache.getInstance(TaskCoordinationWbsActivity.this).getLocalizedString(R.string.manager));
        initRecyclerView();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a new query: rows are dropped, paging
                // returns to offset 0 and the full text is sent. Returning false leaves the
                // default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isLoadingMore = false;
                    wbsList.clear();
                    startIndex = 0;
                    loadTasks(searchEdit.getText().toString());
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchTextWatcher);
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also hides the clear button through searchTextWatcher; then
                // the unfiltered first page is loaded.
                searchEdit.getText().clear();
                isLoadingMore = false;
                wbsList.clear();
                startIndex = 0;
                loadTasks("");
            }
        });
    }

    private void initRecyclerView() {
        // Pull-down is disabled, so only pull-up is offered here; reloading goes through search,
        // clear, settings and broadcasts instead.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        // The adapter receives wbsList itself, not a copy.
        adapter = new TaskCoordinationWbsAdapter(TaskCoordinationWbsActivity.this, wbsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initDate(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become empty strings, so proj is always sent. setTitle needs
            // navBarLayout, which initTitle assigns, to be set already.
            projectId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            String proName = intent.getStringExtra("projdesc") == null ? "" : intent.getStringExtra("projdesc");
            navBarLayout.setTitle(proName);
        }
        // First page with no filter, at offset 0 with limit 12.
        loadTasks("");
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
        setupFilterButton(navBarLayout);
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {
        if (TextUtils.equals(action, "TEAMMEMBERSACTIVITY_BORAD") || TextUtils.equals(action, "MoreTaskDateActivity")) {
            // Example: with 30 rows shown the request asks for start 0 and limit 30, keeping the
            // visible range.
            startIndex = 0;
            pageSize = wbsList.size();
            loadTasks(filterText);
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
        final TaskCoordDialog taskCoordDialog = new TaskCoordDialog(TaskCoordinationWbsActivity.this, R.style.DialogTheme);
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
                if (null == settings) {
                    return;
                }
                if (!changed) {
                    return;
                }
                ArrayList<TaskCoordSettingModel> models = new ArrayList<>();
                models.add(settings);
                // Settings are stored under the main screen's key, then the first page is reloaded
                // with an empty filter from offset 0, replacing the list.
                BankInfoLoader.saveList(TaskCoordinationWbsActivity.this, models, TaskCoordinationActivity.cacheKey);
                isLoadingMore = false;
                startIndex = 0;
                loadTasks("");
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout layout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout layout) {
        // The next offset equals the rows already shown: with 12 rows loaded, the request asks for
        // start 12, limit 12. pageSize is reset to 12 in case a broadcast enlarged it.
        startIndex = wbsList == null ? 0 : wbsList.size();
        pageSize = 12;
        loadTasks(filterText);
        // Marks the pending response as a page to append; onTasksLoaded reads this flag when the
        // response arrives.
        isLoadingMore = true;
    }

    public void loadTasks(String searchText) {
        // Stored before encoding, so later reloads re-encode the same raw text.
        filterText = searchText;
        String filter = "";
        try {
            // If encoding throws, filter stays empty and the request goes out unfiltered.
            filter = URLEncoder.encode(searchText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // type is always "0"; start and limit are read from the paging fields at call time.
        String url = UrlBuilder.getInstance().buildUrlWithToken(TaskCoordinationWbsActivity.this, "/app/taskcoop/findoneprojtasklist",
                "start", startIndex + "", "limit", pageSize + "", "filter", filter, "type", "0", "proj", projectId);
        // An empty URL sends nothing and leaves the list and flags as they were.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AsyncHttpController.getInstance(TaskCoordinationWbsActivity.this).get(TaskCoordinationWbsActivity.this, url, 1,
                true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccessOther(Object v) {

                    }

                    @Override
                    public void onHaiSuccess(Object response) {
                        try {
                            String code = ((JSONObject) response).getString("code");
                            // Only code "2" is treated as data; any other code leaves the list
                            // untouched.
                            if ("2".equals(code)) {
                                // total is expected as a numeric string, since parseInt needs
                                // digits.
                                int total = Integer.parseInt(((JSONObject) response).optString("total"));
                                JSONArray data = ((JSONObject) response).getJSONArray("datas");
                                if (data != null && data.length() > 0) {
                                    // fastjson maps each element of datas to a
                                    // TaskCoordinationWbsModel, and the result is copied into an
                                    // ArrayList.
                                    List<TaskCoordinationWbsModel> parseModel = JSON.parseArray(data.toString(), TaskCoordinationWbsModel.class);
                                    ArrayList<TaskCoordinationWbsModel> rspArr = new ArrayList<>(parseModel);
                                    onTasksLoaded(total, rspArr);
                                } else {
                                    // An empty page clears the rows only for a fresh load; an
                                    // empty load-more page keeps the rows already loaded.
                                    onTasksLoaded(total, new ArrayList<TaskCoordinationWbsModel>());
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged, and the list is left unchanged.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void onTasksLoaded(int count, List<TaskCoordinationWbsModel> tasks) {
        totalCount = count;
        if (isLoadingMore) {
            // The pull-up indicator is ended only for load-more responses.
            refreshLayout.loadMoreComplete(0);
        }
        if (tasks != null) {
            // A fresh load replaces all rows, while a load-more response is appended.
            if (!isLoadingMore) {
                wbsList.clear();
            }
            wbsList.addAll(tasks);
        }
        isLoadingMore = false;
        adapter.notifyDataSetChanged();
        // Pull-up stays on only when the list holds at least pageSize rows and totalCount exceeds
        // startIndex + pageSize. Example with total 30 and pages of 12: start 0 gives 12 rows and
        // 30 > 12, so it stays on; start 12 gives 24 rows and 30 > 24, so it stays on; start 24
        // gives 30 rows and 30 <= 36, so it is turned off.
        if (wbsList.size() < pageSize || totalCount <= (startIndex + pageSize)) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }

    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button is visible only while the field has text.
            if (TextUtils.isEmpty(editable.toString())) {
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };
}
