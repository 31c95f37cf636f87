/*
 * Shows a paged project list from the task-coordination project-list endpoint, with keyword search
 * and pull-up loading. initViews reads the sort options from the arguments, sets up the list and
 * fetches the first page. The search key and the clear button reset offset, loadingMore and the
 * list before searching again. onLoadMore asks for the next page starting at the current list
 * size, and showResults then appends or replaces and turns pull-up on only while the server
 * reports more records. The fragment and its adapter share the same models list, so each update
 * ends with notifyDataSetChanged.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.taskmanager.activity.TaskCoopEntryActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task Coordination 项目列表 Fragment
 * 展示项目列表，支持搜索和上拉加载更多
 */
public class TaskCoordinationFragment2 extends BaseFragment2 implements PullToRefreshLayout.OnRefreshListener {

    /** 搜索框 */
    private EditText searchEdit;
    /** 清除按钮容器 */
    private LinearLayout clearLayout;
    /** 下拉刷新布局 */
    private PullToRefreshLayout refreshLayout;
    /** 列表视图 */
    private PullableRecycleView recyclerView;
    /** 列表适配器 */
    private TaskCoordinationAdapter2 adapter;
    /** 排序字段 */
    private String sortBy, sortType;
    /** 项目数据列表 */
    private List<TaskCoordinationModel> models = new ArrayList<>();
    /** 分页偏移量 */
    public int offset = 0;
    /** 每页大小 */
    private int pageSize = 12;
    /** 总记录数 */
    private int total = 0;
    /** 搜索关键字 */
    private String keyword = "";
    /** 是否正在加载更多 */
    public boolean loadingMore = false;

    /** 搜索框文本变化监听 */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the search box has text.
            if (TextUtils.isEmpty(s.toString())) {
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /** 配置列表：禁用下拉刷新，设置适配器和点击事件 */
    private void setupList() {
        // Pull-down is disabled and onRefresh is empty, so only pull-up triggers loading.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        // The adapter gets the same list instance that search results are written into.
        adapter = new TaskCoordinationAdapter2(getContext(), models);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
        lm.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int pos, String flag) {
                // Opens the entry screen with the tapped project's proj value; a long press does
                // nothing.
                TaskCoordinationModel item = (TaskCoordinationModel) obj;
                Intent intent = new Intent(getContext(), TaskCoopEntryActivity.class);
                intent.putExtra("proj", item.getProj());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(Object obj, int pos, String flag) {}
        });
    }

    /** 搜索项目 */
    public void search(String kw) {
        // The keyword is stored so that onLoadMore repeats the same search for the next page.
        keyword = kw;
        String encodedKw = "";
        try {
            // The keyword is percent-encoded as UTF-8; the empty default is sent only if encoding
            // fails.
            encodedKw = URLEncoder.encode(kw, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // offset and pageSize come from fields, so callers set them first; offset 12 with pageSize
        // 12 asks for twelve records starting at 12.
        String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/taskcoop/projlist"
                , "start", offset + ""
                , "limit", pageSize + ""
                , "filter", encodedKw
                , "sortby", sortBy
                , "sorttype", sortType);
        // With no URL, no request is made and the list is left as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AsyncHttpController.getInstance(getActivity()).get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object json) {
                try {
                    // Only a code of "2" is handled; other codes and onHaiSuccessOther change
                    // nothing.
                    if ("2".equals(((JSONObject) json).getString("code"))) {
                        // The server total goes to showResults, which uses it to decide whether
                        // more pages exist.
                        int total = Integer.parseInt(((JSONObject) json).optString("total"));
                        JSONArray dataArr = ((JSONObject) json).getJSONArray("datas");
                        if (null != dataArr && dataArr.length() > 0) {
                            List<TaskCoordinationModel> list = new ArrayList<>(
                                    JSON.parseArray(dataArr.toString(), TaskCoordinationModel.class));
                            showResults(total, list);
                        } else {
                            // An empty page clears the list for a fresh search and keeps it during load-more.
                            showResults(total, new ArrayList<TaskCoordinationModel>());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object json) {}
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void initViews(View root) {
        // Needs non-null arguments; missing sort values fall back to sortBy "2" and sortType "0".
        Bundle args = getArguments();
        sortBy = args.getString("sortby");
        sortType = args.getString("sorttype");
        if (TextUtils.isEmpty(sortBy)) sortBy = "2";
        if (TextUtils.isEmpty(sortType)) sortType = "0";

        recyclerView = (PullableRecycleView) root.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) root.findViewById(R.id.refreshView);
        searchEdit = (EditText) root.findViewById(R.id.et_search);
        clearLayout = (LinearLayout) root.findViewById(R.id.ll_Clear);

        searchEdit.setHint(ResourceCache.getInstance(context)
                .getLocalizedString(R.string.Project) + "/"
                + ResourceCache.getInstance(context).getLocalizedString(R.string.manager));

        setupList();
        // The first page is fetched with an empty keyword as soon as the views exist.
        search("");

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A new search resets paging so that the results replace the list instead of being
                // appended.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingMore = false;
                    models.clear();
                    offset = 0;
                    search(searchEdit.getText().toString());
                }
                // Returning false lets the editor's default handling of the action continue.
                return false;
            }
        });

        searchEdit.addTextChangedListener(textWatcher);
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires textWatcher, which hides this button.
                searchEdit.getText().clear();
                loadingMore = false;
                models.clear();
                offset = 0;
                search("");
            }
        });
    }

    @Override
    protected void onReceive(String rcvId, Bundle extra) {}

    @Override
    protected void registerActions(IntentFilter filter) {}

    @Override
    protected boolean isRegisterBroadcast() {
        return false;
    }

    @Override
    protected void onFragmentDestroy() {}

    @Override
    protected void initData(Bundle args) {}

    @Override
    protected void onUserVisible(boolean isVisible) {}

    @Override
    public void onRefresh(PullToRefreshLayout layout) {}

    @Override
    public void onLoadMore(PullToRefreshLayout layout) {
        // The next page starts after the rows already held; for example, 24 loaded rows give an
        // offset of 24.
        offset = (models == null ? 0 : models.size());
        pageSize = 12;
        search(keyword);
        // showResults reads this flag to append instead of replace and to end the pull-up
        // indicator.
        loadingMore = true;
    }

    /** 展示搜索结果，处理上拉加载更多 */
    private void showResults(int total, List<TaskCoordinationModel> list) {
        this.total = total;
        if (loadingMore) {
            // Ends the pull-up indicator, and only for responses to a load-more request.
            refreshLayout.loadMoreComplete(0);
        }
        if (null != list) {
            if (!loadingMore) {
                models.clear();
            }
            models.addAll(list);
        }
        // Cleared after every response, so the next search replaces the list unless onLoadMore
        // sets the flag again.
        loadingMore = false;
        adapter.notifyDataSetChanged();
        // Pull-up stays on only when at least one full page is shown and the server total exceeds
        // offset plus pageSize; total 30 with offset 12 and pageSize 12 enables it, since 30 > 24,
        // while a total of 20 disables it.
        if (models.size() >= pageSize && total > offset + pageSize) {
            refreshLayout.setIscanPullUp(true);
        } else {
            refreshLayout.setIscanPullUp(false);
        }
    }
}
