/*
 * Drives the timesheet document history list. It requests pages of year-grouped documents through
 * TimeSheetLoader, receives them as TimeSheetEvent in onDataLoaded, and shows them in a
 * RecyclerView whose YearHeaderDecoration draws a sticky year header. The views and the prefix and
 * suffix of the total label are public and must be set before init(). docs is shared by reference
 * with the adapter and the decoration, so both see each merge and clear. Paging counts document
 * entries (loadedCount), not year groups.
 */
package com.dorrafen.psa.activity.timesheet.state;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.TimeSheetLoader;
import com.dorrafen.psa.activity.timesheet.adapter.TimeSheetYearAdapter;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDoclistModel;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocListController implements PullToRefreshLayout.OnRefreshListener {

    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;
    public TextView totalText;

    public String prefix;
    public String suffix;
    public String statusValue;

    private TimeSheetYearAdapter adapter;
    public List<TimeSheetDoclistModel> docs = new ArrayList<>();
    private Activity activity;
    public TimeSheetLoader loader;

    private int pageStart = 0;
    private int pageSize = 50;
    private int total = 0;
    /**
     * Number of document entries received so far, summed from event counts; it sets where the next
     * page starts and decides the end-of-list check.
     */
    private int loadedCount = 0;
    public String filter = "";

    protected boolean loadingMore = false;

    // ctor
    public DocListController(Activity activity) {
        this.activity = activity;
        AsyncHttpController requester = AsyncHttpController.getInstance(activity);
        loader = new TimeSheetLoader(requester, activity);

        Map<String, String> dataMap = CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime, new String[]{
                CookieTool.WorkTimeKeys.isEnabledOc
        });
        statusValue = dataMap.get(CookieTool.WorkTimeKeys.isEnabledOc);
    }

    private void setupList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new TimeSheetYearAdapter(docs, activity, statusValue);
        LinearLayoutManager layoutManger = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManger);
        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(R.color.white);
        recyclerView.addItemDecoration(new YearHeaderDecoration(activity, docs));
    }

    public void init() {
        // Marks this screen as current in a static field that other timesheet code can read.
        TimeSheetEvent.currentScreen = TimeSheetEvent.SCREEN_DOC_LIST;
        setupList();
        requestDocs(activity, pageStart, pageSize, filter, false);
    }

    public void reload() {
        pageStart = 0;
        // When more than one page has been loaded, everything is refetched in one request. For
        // example, 120 loaded entries give start=0, limit=120.
        if (docs != null && loadedCount > 50) {
            pageSize = loadedCount;
        }
        requestDocs(activity, pageStart, pageSize, filter, false);
    }

    public void requestDocs(Activity context, int start, int pageSize, String filter, boolean diff) {
        String urlParam = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/ts/doclist", "start", "" + start, "limit", "" + pageSize, "filter", filter, "status", "99");
        loader.loadDocList(urlParam, diff);
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {
        // 加载下一页
        pageStart = loadedCount;
        pageSize = 50;
        requestDocs(activity, pageStart, pageSize, filter, false);
        loadingMore = true;

    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {

    }

    public void onDataLoaded(TimeSheetEvent event) {
        String type = event.getType();
        if (!TimeSheetEvent.DOC_LIST.equals(type)) {
            return;
        }

        // modelList and insertList are the same list object taken from the event.
        List modelList = (List) event.getData();
        List insertList = (List) event.getData();
        total = event.getTotal();

        int thisCount = event.getCount();
        // A total below 1 empties the list, shows zero, and returns before the pull-up state is
        // touched.
        if (total < 1) {
            totalText.setText(prefix + "0" + suffix);
            loadingMore = false;
            docs.clear();
            loadedCount = 0;
            adapter.notifyDataSetChanged();
            return;
        }
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        }
        if (modelList != null) {
            if (!modelList.isEmpty()) {
                // The total hours label is taken from the first group of the page.
                totalText.setText(prefix + ((TimeSheetDoclistModel)modelList.get(0)).getTotalworktime() + suffix);
            }
            if (loadingMore) {
                loadedCount += thisCount;

                // 同一年份的数据合并到已有分组中
                for (TimeSheetDoclistModel insertModel : docs) {
                    // Merge by year: each existing group takes the entries of the incoming group
                    // with the same year, and that group is removed so it is not added twice.
                    // Because insertList is modelList itself, the break right after remove keeps
                    // the inner iteration valid. For example, if docs holds 2023 and the page
                    // brings 2023 and 2022, the 2023 entries are appended and only the 2022 group
                    // is added.
                    for (TimeSheetDoclistModel model : (List<TimeSheetDoclistModel>)modelList) {
                        if (TextUtils.equals(insertModel.getYear(), model.getYear())) {
                            insertModel.getList().addAll(model.getList());
                            insertList.remove(model);
                            break;
                        }
                    }
                }
                docs.addAll(insertList);
            } else {
                docs.clear();
                loadedCount = thisCount;
                docs.addAll(modelList);
            }
        }
        adapter.notifyDataSetChanged();
        loadingMore = false;
        // Pull-up ends only when loadedCount equals total exactly.
        if (loadedCount == total) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }

}
