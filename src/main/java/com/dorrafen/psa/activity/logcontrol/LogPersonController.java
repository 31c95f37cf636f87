/*
 * Drives a paged, searchable list of personal log entries. start wires up the recycler view and
 * fires the first loadList, which builds a token-bearing URL from the search text, pageStart and
 * pageSize and hands it to LogService. Results come back through handleResult as SyncEvents, which
 * replace or extend the shared items list, allow or block pull-up paging against the reported
 * total, and can broadcast the new-item count. The searchInput, clearBar, refreshLayout and
 * recycleView fields must be assigned before start or loadList runs. A long-press stores
 * selectedItem, confirmDelete sends it to the delete path, and a delete-success event reloads the
 * list.
 */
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

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.journal.JournalParseData;
import com.dorrafen.psa.activity.journal.JournalReplyAllDataActivity;
import com.dorrafen.psa.activity.journal.event.SyncEvent;
import com.dorrafen.psa.activity.log.adapter.LogPersonTeamAdapter;
import com.dorrafen.psa.activity.log.model.LogPersonTeamModel;
import com.dorrafen.psa.activity.log.request.LogService;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LogPersonController extends LogListBase implements PullToRefreshLayout.OnRefreshListener {
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recycleView;
    public EditText searchInput;
    public LinearLayout clearBar;

    /**
     * The adapter is built on this same list, so clear and addAll followed by notifyDataSetChanged
     * are what update the screen.
     */
    public List<LogPersonTeamModel> items = new ArrayList<>();
    /**
     * Offset and limit sent to the server: onRefresh sets pageStart to the current item count, and
     * reloadAll widens pageSize.
     */
    public int pageStart = 0;
    public int pageSize = 12;
    public LogPersonTeamModel selectedItem;
    /**
     * Set from outside; when true, the next list result sends a broadcast and this flag is reset.
     */
    public boolean pendingBroadcast = false;

    private LogPersonTeamAdapter adapter;
    private Activity activity2;
    private LogService requester;
    private int totalCount = 0;

    /**
     * Set by onRefresh; handleResult reads it to append a page instead of replacing the list.
     */
    protected boolean isLoadingMore = false;
    public String searchKeyword = "";

    public String draftKeyword = "";
    public String cachedKeyword = "";

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the search box resets paging to 0/12 and reloads the unfiltered list from
            // scratch.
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

    /**
     * The LogService is built on the shared AsyncHttpController for this activity.
     */
    public LogPersonController(Activity activity) {
        this.activity2 = activity;
        AsyncHttpController httpController = AsyncHttpController.getInstance(activity);
        requester = new LogService(httpController, activity);
        attach(activity, requester);
    }

    private void setupList() {
        // Pull-down is turned off; paging further goes through onRefresh.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new LogPersonTeamAdapter(items, activity2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity2);
        recycleView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setAdapter(adapter);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setBackgroundResource(R.color.white);

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String tag) {
                LogPersonTeamModel item = (LogPersonTeamModel) o;
                Intent intent = new Intent(activity2, JournalReplyAllDataActivity.class);
                intent.putExtra("jump", "100");
                intent.putExtra("reqid", item.getReqid());
                intent.putExtra("status", item.getStatus());
                intent.putExtra("befrom_weiduyidu", "0");
                intent.putExtra("befrom", "JournalPersonAdapter_weiduyidu");
                // Status "0" sets the static JournalParseData.isLoading flag before the reply
                // screen opens; any other status clears it.
                if (item.getStatus().equals("0")) {
                    JournalParseData.isLoading = true;
                } else {
                    JournalParseData.isLoading = false;
                }
                // allowSendPerson is added only when newcomment differs from the unread code "0".
                if (!unreadCode.equals(item.getNewcomment())) {
                    intent.putExtra("allowSendPerson", true);
                }
                activity2.startActivity(intent);

            }

            @Override
            public void onItemLongClick(Object o, int position, String tag) {
                // A long-press only records the item; confirmDelete and deleteSelected act on it
                // later.
                selectedItem = (LogPersonTeamModel) o;
            }
        });
    }

    private void deleteSelected() {
        String deleteurl = UrlBuilder.getInstance().buildUrlWithToken(activity2, deletePath);
        RequestParams params = new RequestParams();
        // reqids is sent as JSON array text holding the single selected id.
        JSONArray reqids = new JSONArray();
        reqids.put(selectedItem.getReqid());
        params.add("parentid", selectedItem.getParentid());
        params.add("reqids", reqids.toString());
        // The outcome arrives as a SyncEvent; handleResult reloads the list on
        // LOG_DELETESUCCESS_TAG.
        requester.submitAction(deleteurl, params, LogService.deleteAction);
    }

    public void start() {
        setupList();
        loadList();
    }

    /**
     * Refetches from offset 0 with a limit covering every loaded row, e.g. 30 items gives start=0,
     * limit=30; with 12 or fewer items pageSize keeps its current value.
     */
    public void reloadAll() {
        pageStart = 0;
        if (items.size() > 12) {
            pageSize = items.size();
        }
        loadList();
    }

    public void clearSearch() {
        // If searchWatcher is registered on this field, clearing the text makes it reload the
        // unfiltered list.
        searchInput.getText().clear();
        clearBar.setVisibility(View.INVISIBLE);
    }

    public void confirmDelete() {
        DialogHelper.getInstance().showOkCancelDialog(activity2,
                R.string.delete_sure, R.string.Message, 0, 0, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteSelected();
                    }
                }, false);
    }

    // 从当前已有条目数开始加载下一页
    @Override
    public void onRefresh(PullToRefreshLayout object) {
        // Example: with 24 items loaded, the request asks for start=24, limit=12.
        int size = this.items == null ? 0 : this.items.size();
        pageStart = size;
        pageSize = 12;
        loadList();
        // Set after loadList is called, so handleResult appends the returned page.
        isLoadingMore = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout object) {
    }

    public void handleResult(SyncEvent event) {
        String label = event.getLabel();
        if (SyncEvent.LOG_PERSONLIST_TAG.equals(label)) {
            List<LogPersonTeamModel> en = (List<LogPersonTeamModel>) event.getData();
            // The event's code carries the server's total count, and its extra carries the number
            // of new items.
            this.totalCount = event.getCode();
            int totalnew = event.getExtra();
            // With no results, the list is emptied and the method returns early, leaving
            // isLoadingMore and pendingBroadcast unchanged.
            if (this.totalCount < 1) {
                this.items.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (this.isLoadingMore) {
                // Ends the pull-up loading state started by a page request.
                refreshLayout.loadMoreComplete(0);
            }
            if (en != null) {
                if (!isLoadingMore) {
                    items.clear();
                }
                items.addAll(en);
            }
            isLoadingMore = false;
            adapter.notifyDataSetChanged();
            // Pull-up stays enabled only when a full page is shown and more remain: pageStart=12,
            // pageSize=12, 24 items, total 30 gives 24>=12 and 30>24, so it is enabled; with a
            // total of 24 it is disabled.
            if (items.size() >= pageSize
                    && totalCount > (pageStart + pageSize)) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
            if (pendingBroadcast) {
                // Sends the count of new entries under the action "LogPersonController" to any
                // registered receiver.
                Intent intent_Broadcast = new Intent();
                intent_Broadcast.setAction("LogPersonController");
                Bundle bundle = new Bundle();
                bundle.putInt("totalnew", totalnew);
                intent_Broadcast.putExtras(bundle);
                activity2.sendBroadcast(intent_Broadcast);
            }
            pendingBroadcast = false;
        } else if (SyncEvent.LOG_DELETESUCCESS_TAG.equals(label)) {
            reloadAll();
        }
    }

    public void loadList() {
        // The filter is read fresh from the box on each call, trimmed, and UTF-8 URL-encoded; if
        // encoding throws, filter stays empty and the request is unfiltered.
        searchKeyword = searchInput.getText().toString().trim();
        String filter = "";
        try {
            filter = URLEncoder.encode(searchKeyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity2, personPath,
                "start", pageStart + "",
                "limit", pageSize + "",
                "type", "0",
                "filter", filter);
        // The unread code is passed along with the URL to the list request.
        requester.loadLogList(url, unreadCode);
    }
}
