package com.dorrafen.psa.activity.logcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.journal.JournalParseData;
import com.dorrafen.psa.activity.journal.JournalReplyAllDataActivity;
import com.dorrafen.psa.activity.journal.event.SyncEvent;
import com.dorrafen.psa.activity.log.adapter.LogTypeTwoAdapter;
import com.dorrafen.psa.activity.log.model.LogPersonTeamModel;
import com.dorrafen.psa.activity.log.request.LogService;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged company log list with search and pull-up paging; mirrors LogPersonController but uses the
 * company path and read code.
 */
public class LogCompanyController extends LogListBase implements PullToRefreshLayout.OnRefreshListener {

    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recycleView;
    public EditText searchInput;
    public LinearLayout clearBar;

    public List<LogPersonTeamModel> items = new ArrayList<>();
    public int pageStart = 0;
    public int pageSize = 12;
    public LogPersonTeamModel selectedItem;
    public boolean pendingBroadcast = false;

    private LogTypeTwoAdapter adapter;
    private Activity activity3;
    private LogService requester;
    private int totalCount = 0;

    protected boolean isLoadingMore = false;
    public String searchKeyword = "";

    /**
     * The view fields must be assigned before start() is called.
     */
    public LogCompanyController(Activity activity) {
        this.activity3 = activity;
        AsyncHttpController httpController = AsyncHttpController.getInstance(activity);
        this.requester = new LogService(httpController, activity);
        new PhoneBookDao(activity);
        attach(activity, requester);
    }

    private void setupList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new LogTypeTwoAdapter(items, activity3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity3);
        recycleView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setAdapter(adapter);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setBackgroundResource(R.color.white);

        adapter.setItemListener(new LogTypeTwoAdapter.LogItemListener() {
            @Override
            public void onItemClick(Object o, int position, String tag) {
                LogPersonTeamModel item = (LogPersonTeamModel) o;
                Intent intent = new Intent(activity3, JournalReplyAllDataActivity.class);
                intent.putExtra("reqid", item.getReqid());
                // The status is always sent as "1" here, and isLoading is always cleared, whatever
                // the item's state.
                intent.putExtra("status", "1");
                intent.putExtra("befrom_weiduyidu", "0");
                intent.putExtra("befrom", "JournalCompanyAdapter_weiduyidu");
                // allowSendTeam is added only when the hasread value equals the unread code "0".
                if (unreadCode.equals(item.getHasread())) {
                    intent.putExtra("allowSendTeam", true);
                }
                JournalParseData.isLoading = false;
                activity3.startActivity(intent);
            }

            @Override
            public void onItemLongClick(Object o, int position, String tag) {
                selectedItem = (LogPersonTeamModel) o;
            }
        });
    }

    // 从当前已有条目数开始加载下一页
    @Override
    public void onRefresh(PullToRefreshLayout object) {
        // The next page starts at the current item count, e.g. 36 shown gives start=36, limit=12.
        int size = this.items == null ? 0 : this.items.size();
        pageStart = size;
        pageSize = 12;
        loadList();
        // Set after the request is sent; handleResult reads it to decide between appending and
        // replacing.
        isLoadingMore = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout object) {
    }

    public void start() {
        setupList();
        loadList();
    }

    /**
     * Reloads everything shown so far in one request, keeping a page size of at least 12.
     */
    public void reloadAll() {
        pageStart = 0;
        if (items.size() > 12) {
            pageSize = items.size();
        }
        loadList();
    }

    public void clearSearch() {
        searchInput.getText().clear();
        clearBar.setVisibility(View.INVISIBLE);
    }

    public void handleResult(SyncEvent event) {
        String label = event.getLabel();
        if (SyncEvent.LOG_TEAMLIST_TAG.equals(label)) {
            List<LogPersonTeamModel> en = (List<LogPersonTeamModel>) event.getData();
            this.totalCount = event.getCode();
            int totalUnread = event.getExtra();
            // A non-positive total clears the list and skips the paging and broadcast steps.
            if (this.totalCount < 1) {
                this.items.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (this.isLoadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (en != null) {
                if (!isLoadingMore) {
                    items.clear();
                }
                items.addAll(en);
            }
            adapter.notifyDataSetChanged();
            isLoadingMore = false;
            // More pages are offered only when the held count reaches pageSize and the total
            // exceeds start plus size.
            if (items.size() >= pageSize
                    && totalCount > (pageStart + pageSize)) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
            // The unread total is broadcast under the LogTeamController action only when
            // requested, then the request is cleared.
            if (pendingBroadcast) {
                Intent intent_Broadcast = new Intent();
                intent_Broadcast.setAction("LogTeamController");
                Bundle bundle = new Bundle();
                bundle.putInt("totalunread", totalUnread);
                intent_Broadcast.putExtras(bundle);
                activity3.sendBroadcast(intent_Broadcast);
            }
            pendingBroadcast = false;
        }
    }

    public void loadList() {
        searchKeyword = searchInput.getText().toString().trim();
        String filter = "";
        try {
            filter = URLEncoder.encode(searchKeyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty empid is always sent, so no employee filter is applied.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity3, companyPath,
                "start", pageStart + "",
                "limit", pageSize + "",
                "type", "0",
                "filter", filter,
                "empid", "");
        // The company list is requested with the read code, unlike the person list.
        requester.loadLogList(url, readCode);
    }

    /**
     * An empty search box resets paging to the first 12 and reloads without a filter; otherwise it
     * only shows the clear bar.
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                clearBar.setVisibility(View.INVISIBLE);
                pageStart = 0;
                pageSize = 12;
                items.clear();
                loadList();
            } else {
                clearBar.setVisibility(View.VISIBLE);
            }
        }
    };
}
