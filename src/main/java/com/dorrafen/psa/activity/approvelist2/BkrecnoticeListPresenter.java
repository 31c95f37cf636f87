/*
 * Runs the paged list of notices. start wires the pull-to-refresh layout and recycler view, then
 * requests the first page. Replies arrive as DataSyncEvents in handleResponse, which replaces or
 * appends rows depending on isRefreshing and enables pull-up while the server reports more rows.
 * onLoadMore requests the next page from the current row count, and refreshData reloads from the
 * top with a page large enough to cover the rows already shown. Tapping a row checks its pending
 * amount and owner, then opens either the main screen or the detail screen.
 */
package com.dorrafen.psa.activity.approvelist2;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bkrecnotice.activity.BkrecnoticeDetailActivity;
import com.dorrafen.psa.activity.bkrecnotice.activity.BkrecnoticeMainActivity;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeListModel;
import com.dorrafen.psa.activity.claimrequest.BkrecnoticeUrls;
import com.dorrafen.psa.activity.finder.BkrecnoticeListAdapter;
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEvent;
import com.dorrafen.psa.activity.requestlist.RequestListLoader;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BkrecnoticeListPresenter implements PullToRefreshLayout.OnRefreshListener {
    /**
     * Must be assigned before start, because setupList configures both.
     */
    public PullableRecycleView listView;
    public PullToRefreshLayout refreshLayout;

    private List<BkrecnoticeListModel> dataList = new ArrayList<>();
    private BkrecnoticeListAdapter adapter;
    private Activity activity;
    private RequestListLoader netHelper;
    /**
     * Offset and limit sent as the "start" and "limit" query values.
     */
    private int pageStart = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    /**
     * True from onLoadMore until its reply is handled; it makes handleResponse append rows instead
     * of replacing them.
     */
    protected boolean isRefreshing = false;
    private String allClaimedMsg, waitClaimMsg;
    private String employeeId;
    /**
     * Row statuses "0", "1" and "3" open the main screen; any other status opens the detail
     * screen.
     */
    private String statusDraft = "0", statusSubmitted = "1", statusApproved = "3";

    public BkrecnoticeListPresenter(Activity activity) {
        this.activity = activity;
        this.netHelper = new RequestListLoader(activity);

        ResourceCache r = ResourceCache.getInstance(activity);
        allClaimedMsg = r.getLocalizedString(R.string.Payment_AllClaimedMsg);
        waitClaimMsg = r.getLocalizedString(R.string.Payment_WaitClaimMsg);
        employeeId = CookieTool.getValues(activity, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.docEmp})
                .get(CookieTool.SessionKeys.docEmp);
    }

    private void requestList() {
        // For example pageStart 24 and pageSize 12 request rows 24 to 35.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.findListUrl, "start", "" + pageStart, "limit", "" + pageSize);
        netHelper.loadNoticeList(url);
    }

    private void setupList() {
        // Pull-down is disabled for good; pull-up is switched on and off in handleResponse.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new BkrecnoticeListAdapter(dataList, activity);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        listView.setLayoutManager(layout);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int type, String resultStr) {
                BkrecnoticeListModel model = (BkrecnoticeListModel) data;
                // 通知类型的，未认领金额大于 0 时才可以点
                double pendamt = 0;
                // A null or unparsable amount throws, and the exception leaves pendamt at 0, so
                // the row is treated as fully claimed.
                try {
                    pendamt = Double.parseDouble(CommonUtils.removeCommas(model.getBkrecnoticependamt()));
                } catch (Exception e) {
                }
                // The negated test also rejects zero, negative values and NaN, since any
                // comparison with NaN is false.
                if (!(0 < pendamt)) {
                    // All the payments has claimed
                    ToastUtil.toastShortMessage(allClaimedMsg);
                    return;
                }
                // Only the employee who owns the row may open it; TextUtils.equals treats two
                // nulls as equal.
                if (!TextUtils.equals(employeeId, model.getEmpid())) {
                    ToastUtil.toastShortMessage(waitClaimMsg);
                    return;
                }
                if (statusSubmitted.equals(model.getStatus()) || statusDraft.equals(model.getStatus()) || statusApproved.equals(model.getStatus())) {
                    // The main screen is opened with source "0", no list, and 0 for both position
                    // and total.
                    BkrecnoticeMainActivity.launch(activity, model.getDocid(), statusDraft, model.getUuid(), model.getBkrecnoticependamt(),null,0,0);
                } else {
                    BkrecnoticeDetailActivity.start(activity, model.getDocid(), model.getUuid(), model.getBkrecnoticepayname(), model.getBkrecnoticeamt(), model.getBkrecnoticependamt(), model.getBkrecnoticedate(), model.getBkrecnoticecus(), model.getBkrecnoticecusid(), model.getCompany(), model.getCompanyid(), model.getIsapproved(), true, statusDraft, statusDraft, model.getDecimal());
                }

            }

            @Override
            public void onItemLongClick(Object obj, int type, String data) {
            }
        });
    }

    /** Lifecycle hooks */

    public void start() {
        setupList();
        requestList();
    }

    /** Data loading */

    public void refreshData() {
        // Example: with 30 rows shown, pageSize becomes 30, so one request refetches them all.
        // With 12 or fewer rows the current pageSize is kept.
        pageStart = 0;
        if (dataList.size() > 12) {
            pageSize = dataList.size();
        }
        requestList();
    }

    public void handleResponse(DataSyncEvent event) {
        String requestSign = event.getType();
        if (BkrecnoticeUrls.findListSuccess.equals(requestSign)) {
            List<BkrecnoticeListModel> main = (List<BkrecnoticeListModel>) event.getData();
            totalCount = event.getTotal();

            // A total below 1 empties the list and resets the flag without touching the pull-up
            // state.
            if (totalCount < 1) {
                isRefreshing = false;
                dataList.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (isRefreshing) {
                refreshLayout.loadMoreComplete(0);
            }
            if (null != main) {
                // A reply that is not a load-more replaces the rows; a load-more reply appends to
                // them.
                if (!isRefreshing) dataList.clear();
                dataList.addAll(main);
            }
            isRefreshing = false;
            adapter.notifyDataSetChanged();
            // Example: 24 rows with pageStart 12, pageSize 12 and total 30 gives 30 > 24, so
            // pull-up is enabled. A total of 24 disables it.
            if (dataList.size() >= pageSize && totalCount > (pageStart + pageSize)) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    /** Pull-to-refresh */

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts at the number of rows already held, so 12 rows give start=12.
        pageStart = null == dataList ? 0 : dataList.size();
        // Resets the limit that refreshData may have enlarged.
        pageSize = 12;
        requestList();
        isRefreshing = true;
    }
}
