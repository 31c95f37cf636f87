/*
 * Shows a paged, searchable list of project budget requests from the server and opens the detail
 * screen for a tapped row. requestList builds a tokenized URL from offset, pageSize and the search
 * text. Its success handler hands the parsed rows to updateList, which either replaces or appends
 * to the models list that the adapter shares. Load-more, search, clear and the detail-screen
 * broadcast each set offset, pageSize and isLoadingMore before calling requestList, so those
 * fields decide what the next response does. When the unfiltered server total is below one, or the
 * user leaves, the screen finishes, first broadcasting APPROVE_ALL_LIST if isRequestNetWork is
 * set.
 */
package com.dorrafen.psa.activity.projbudget;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目预算申请主列表
 */
public class ActivityProjbudgetMainList extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback {

    protected PullToRefreshLayout refreshView;
    protected ListView listView;
    protected ProjbudgetMainListAdapter adapter;
    protected AsyncHttpController requestManager;
    // 是否加载更多
    protected boolean isLoadingMore = false;
    // 页码偏移量
    protected int offset = 0, pageSize = 12, totalCount;
    /**
     * Shared by reference with the adapter and passed to the detail screen, so changes show only
     * after notifyDataSetChanged.
     */
    protected List<ModelProjbudgetMainList> models = new ArrayList<ModelProjbudgetMainList>();
    protected List<String> keys = new ArrayList<String>();
	private EditText searchEditText;
    private LinearLayout clearLayout;
    private String apiUrl = "/app/tdl/budgetapps";

    /**
     * 重置分页参数
     */
    private void resetPaging() {
        isLoadingMore = false;
        offset = 0;
        // If more than 12 rows are loaded, the reload asks for all of them in one page so the list
        // keeps its length: with 30 rows loaded, the request is start 0, limit 30. onLoadMore
        // later puts pageSize back to 12.
        if(models.size() > 12){
            pageSize = models.size();
        }
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    public void updateList(List<ModelProjbudgetMainList> items) {
        // A null or empty page clears every row and resets the nav bar done text, but it leaves
        // isLoadingMore and pull-up as they were.
        if (items == null || items.size() == 0) {
            models.clear();
            if(navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
        } else {
            refreshView.setIscanPullUp(true);
            if (isLoadingMore) {
                refreshView.loadMoreComplete(0);
            }
            // A fresh load drops the old rows before adding, so search or reload results never mix
            // with earlier pages; load-more keeps them and appends.
            if (!isLoadingMore) {
                keys.clear();
                models.clear();
            }
            models.addAll(items);
            isLoadingMore = false;
            // Pull-up is turned off once the last page is reached: with totalCount 30, offset 24
            // and pageSize 12, 30 <= 36 disables it. Holding fewer rows than one page does the
            // same.
            if(models.size() < pageSize || totalCount <= offset + pageSize) {
                refreshView.setIscanPullUp(false);
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void requestList(){
        String filter = this.searchEditText.getText().toString();
        try {
            // The search text is URL-encoded as UTF-8; if encoding fails, the filter is sent as
            // null.
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = null;
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, apiUrl,
                "start", offset+"", "limit", pageSize+"", "filter", filter);
        // An empty URL aborts the request without touching the paging state.
        if(TextUtils.isEmpty(url)) return;
        requestManager = AsyncHttpController.getInstance(this);
        requestManager.setSessionListener(this);
        requestManager.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object content) {
                try {
                    // Only responses whose code is "2" are handled; any other code leaves the rows
                    // and the spinner unchanged.
                    if("2".equals(((JSONObject) content).getString("code"))){
                        String totalCountText = ((JSONObject) content).optString("total");
                        totalCount = Integer.parseInt(totalCountText);
                        // With no matching rows and an empty search box the screen closes itself.
                        // With a filter typed, it just shows an empty list.
                        if(totalCount < 1){
                            if(searchEditText != null && TextUtils.isEmpty(searchEditText.getText().toString()) ) {
                                if (isRequestNetWork) mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                                finish();
                            }
                            models.clear();
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        JSONArray array = ((JSONObject) content).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<ModelProjbudgetMainList> hlist = new ArrayList<ModelProjbudgetMainList>(
                                    JSON.parseArray(array.toString(), ModelProjbudgetMainList.class));
                            updateList(hlist);
                        } else {
                            // An empty page during load-more only stops the spinner and keeps the
                            // existing rows; on a fresh load the list is emptied.
                            if (isLoadingMore) {
                                refreshView.loadMoreComplete(0);
                                isLoadingMore = false;
                            } else {
                                models.clear();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {
                // For other outcomes, only the load-more spinner is stopped.
                if (isLoadingMore)
                    refreshView.loadMoreComplete(0);
            }
        });
    }

    public void bindListeners() {
        refreshView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts again from the first page; pageSize keeps whatever value it has
                // at that moment.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isLoadingMore = false;
                    models.clear();
                    keys.clear();
                    offset = 0;
                    requestList();
                }
                // Returning false leaves the keyboard's own handling of the action in place.
                return false;
            }
        });
        searchEditText.addTextChangedListener(searchWatcher);
        clearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text also fires searchWatcher, which hides this button, and then
                // the unfiltered first page is requested.
                searchEditText.getText().clear();
                isLoadingMore = false;
                models.clear();
                keys.clear();
                offset = 0;
                requestList();
            }
        });
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while there is search text.
            if (TextUtils.isEmpty(s.toString())) {
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void findViewById() {
        refreshView = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // Pull-down is disabled and onRefresh is empty; reloads come from search, clear and the
        // detail broadcast.
        refreshView.setIscanPullDown(false);
        listView = (ListView) findViewById(R.id.listView);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        String searchKeys = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEditText.setHint(searchKeys);

        // The adapter wraps the same models list that updateList fills.
        adapter = new ProjbudgetMainListAdapter(this, models);
        listView.setAdapter(adapter);

        // Listeners are bound last because they use the views looked up above.
        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The first load uses offset 0, pageSize 12 and the empty search box set up in
        // findViewById.
        requestList();
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        // Stored so that updateList can reset the done text when the list comes back empty.
        navBarLayout = layout;
        layout.setTitle(R.string.budgetapprove);
        layout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRequestNetWork) mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ModelProjbudgetMainList item = (ModelProjbudgetMainList)listView.getAdapter().getItem(position);
        // Passes the whole loaded list, the tapped position and the server total along with the
        // request id.
        ActivityProjbudgetDetail.start(ActivityProjbudgetMainList.this, item.getReqid(), models, position, totalCount);
        // The read flag is changed locally so the unread marker disappears at once without a
        // reload.
        if ("0".equals(item.getReadflag())) {
            item.setReadflag("1");// 置为已读
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the same way as the home icon; every key, back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRequestNetWork) mySendBroadcast("APPROVE_ALL_LIST", 0, null);
            finish();
        }
        return false;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        // The next page starts after the rows already held: with 12 rows loaded, the request is
        // start 12, limit 12.
        offset = models == null ? 0 : models.size();
        pageSize = 12;
        isLoadingMore = true;
        requestList();
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {}

    @Override
    protected void oonReceive(String paramString, int paramInt, Bundle paramBundle) {
        // When the detail screen reports a change, the list reloads from the top. isRequestNetWork
        // is set so that leaving later broadcasts APPROVE_ALL_LIST.
        if (paramString.equals("ActivityProjbudgetDetail")){//详情页通知，刷新列表
            isRequestNetWork = true;
            resetPaging();
            requestList();
            return;
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter paramIntentFilter) {
        // Adds the action that oonReceive checks for.
        paramIntentFilter.addAction("ActivityProjbudgetDetail");
    }

	@Override
	public void onError(Object failedReason) {
        // A failed load-more moves offset back by pageSize. The spinner is always closed with
        // result 1, where the success paths use 0.
        if(isLoadingMore)
            offset -= pageSize;
        isLoadingMore = false;
        refreshView.loadMoreComplete(1);
	}

    @Override
    protected int getLayoutId() {
        return R.layout.projapproval_main_layout;
    }
}
