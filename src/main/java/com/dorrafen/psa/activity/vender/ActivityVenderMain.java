/*
 * Shows a paged list of vendor requests fetched from the vendorapps endpoint, with a search box
 * that filters when the search is submitted. requestList builds the query from offset, pageSize
 * and the search text, and its reply goes to updateList, which either replaces the rows or appends
 * a page, depending on isLoadingMore. That flag, offset and pageSize are shared state. Every entry
 * point (search, clear, load more, and a broadcast from the detail screen) sets them and then
 * calls requestList, and onError rolls them back. Leaving by the back key or the home icon can
 * tell the approval hub list to reload before the screen closes.
 */
package com.dorrafen.psa.activity.vender;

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
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vendor requests waiting for the user's approval (approval hub type NEWVENDOR): a paged,
 * searchable list; a row opens ActivityVenderDetail, where it is approved or rejected.
 */
public class ActivityVenderMain extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback {

    protected PullToRefreshLayout refreshView;
    protected ListView listView;
    protected VenderMainListAdapter adapter;
    protected AsyncHttpController requestManager;
    protected boolean isLoadingMore = false;
    /**
     * offset is the start index sent to the server and pageSize is the limit (12 unless
     * resetPaging widens it). totalCount is the "total" of the last successful reply and is used
     * to decide whether more pages exist.
     */
    protected int offset = 0, pageSize = 12, totalCount;
    protected List<ModelVenderMain> models = new ArrayList<ModelVenderMain>();
    private EditText searchEditText;
    private LinearLayout clearLayout;
    private String apiUrl = "/app/tdl/vendorapps";

    /**
     * Prepares a reload from the first row that still covers every row already loaded. With 30
     * rows loaded, pageSize becomes 30 and the next request asks for start 0, limit 30, so the
     * list keeps its length. With 12 or fewer rows, pageSize is left as it is. The rows are not
     * cleared here; updateList replaces them because isLoadingMore is now false.
     */
    private void resetPaging() {
        isLoadingMore = false;
        offset = 0;
        if (models.size() > 12) {
            pageSize = models.size();
        }
    }

    @Override
    protected void Destroy() {
    }

    /**
     * Merges one page into models. On a first page or a reload (isLoadingMore false), the old rows
     * are cleared first; on a load-more page, the new rows are appended and the footer is closed.
     * Pull-up is switched off when a page comes back empty or when the server has no rows past
     * this page. The adapter is refreshed in every case, so an empty reload shows an empty list.
     */
    public void updateList(List<ModelVenderMain> items) {
        if (items == null || items.size() == 0) {
            if (isLoadingMore) {
                refreshView.loadMoreComplete(0);
                isLoadingMore = false;
                refreshView.setIscanPullUp(false);
            } else {
                models.clear();
            }
        } else {
            refreshView.setIscanPullUp(true);
            if (isLoadingMore) {
                refreshView.loadMoreComplete(0);
            } else {
                models.clear();
            }
            models.addAll(items);
            isLoadingMore = false;
            // Example: totalCount 20, offset 12 and pageSize 12 give 20 <= 24, so there is no
            // further page. A models size below pageSize ends paging the same way after a short
            // first page.
            if (models.size() < pageSize || totalCount <= offset + pageSize) {
                refreshView.setIscanPullUp(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches one page starting at offset, with limit pageSize and the current search text as the
     * filter. Only a reply whose code is "2" changes the list. onError receives failures because
     * this activity is set as the session listener.
     */
    public void requestList() {
        String filter = searchEditText.getText().toString();
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, apiUrl,
                "start", offset + "", "limit", pageSize + "", "filter", filter);
        // No request is sent when the URL builder returns nothing, so the paging state stays as
        // the caller left it.
        if (TextUtils.isEmpty(url)) return;
        requestManager = AsyncHttpController.getInstance(this);
        requestManager.setSessionListener(this);
        requestManager.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object content) {
                try {
                    if ("2".equals(((JSONObject) content).getString("code"))) {
                        // A missing "total" is read as 0.
                        totalCount = Integer.parseInt(((JSONObject) content).optString("total", "0"));
                        // Nothing left and no search text: back to the approval hub.
                        if (totalCount < 1) {
                            if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                                if (isRequestNetWork) mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                                finish();
                            }
                            // When search text is present, the screen stays open and shows an
                            // empty result for that filter.
                            models.clear();
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        JSONArray array = ((JSONObject) content).getJSONArray("datas");
                        // fastjson maps each entry of "datas" onto ModelVenderMain by field name.
                        updateList(new ArrayList<ModelVenderMain>(JSON.parseArray(array.toString(), ModelVenderMain.class)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {
                // Closes the load-more footer when a reply is not handled as success.
                if (isLoadingMore)
                    refreshView.loadMoreComplete(0);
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

        // Typing only toggles the clear button; the search itself runs on the keyboard's search
        // action or on clear.
        @Override
        public void afterTextChanged(Editable s) {
            clearLayout.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    protected void findViewById() {
        refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down refresh is disabled, which is why onRefresh is empty; only pull-up loading is
        // used.
        refreshView.setIscanPullDown(false);
        listView = (ListView) findViewById(R.id.listView);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        searchEditText.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description));

        adapter = new VenderMainListAdapter(this, models);
        listView.setAdapter(adapter);

        refreshView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A new search restarts from the first row and drops the loaded rows before the
                // reply arrives. Returning false leaves the editor's default handling of the
                // action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isLoadingMore = false;
                    models.clear();
                    offset = 0;
                    requestList();
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(searchWatcher);
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text drops the filter and reloads the unfiltered list from the
                // first row.
                searchEditText.getText().clear();
                isLoadingMore = false;
                models.clear();
                offset = 0;
                requestList();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        requestList();
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        navBarLayout = layout;
        layout.setTitle(R.string.verdorapprove);
        layout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRequestNetWork is set in oonReceive after the detail screen reports a change.
                // When it is true, the hub list is told to reload before this screen closes.
                if (isRequestNetWork) mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen receives the whole loaded list, the tapped index and the total. The
        // row is then marked read locally, changing "0" to "1", without waiting for the server.
        ModelVenderMain item = adapter.getItem(position);
        ActivityVenderDetail.start(this, item.getReqid(), models, position, totalCount);
        if ("0".equals(item.getReadflag())) {
            item.setReadflag("1");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the home icon; every key, including back, is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRequestNetWork) mySendBroadcast("APPROVE_ALL_LIST", 0, null);
            finish();
        }
        return false;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        // The next page starts after the rows already shown, and pageSize goes back to 12 in case
        // resetPaging widened it.
        offset = models == null ? 0 : models.size();
        pageSize = 12;
        isLoadingMore = true;
        requestList();
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {
        // The detail screen approved or rejected a request.
        if ("ActivityVenderDetail".equals(action)) {
            isRequestNetWork = true;
            // Reloads from the first row with a limit wide enough for everything already shown, so
            // the handled request drops out without the list shrinking.
            resetPaging();
            requestList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Subscribes to the action the detail screen broadcasts, which oonReceive handles.
        filter.addAction("ActivityVenderDetail");
    }

    @Override
    public void onError(Object failedReason) {
        // Undoes the offset step of a failed load-more, so the next attempt asks for the same
        // page. loadMoreComplete gets 1 here, where the success paths pass 0.
        if (isLoadingMore)
            offset -= pageSize;
        isLoadingMore = false;
        refreshView.loadMoreComplete(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.projapproval_main_layout;
    }
}
