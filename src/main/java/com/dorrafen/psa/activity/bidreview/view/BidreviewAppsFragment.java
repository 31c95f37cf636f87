/*
 * Drives the bid review list screen without being an Android Fragment. The host assigns the public
 * views (recyclerView, refreshLayout, footerLayout, navBar, searchInput) and then calls setupMenu,
 * which builds the approve/reject bar and the list and starts the first loadData. loadData sends a
 * paged request, and the resulting event is passed to handleEvent, which replaces or appends items
 * according to loadingMore. items and selectedItems are the adapter's own lists, shared with
 * select-all, removeSelected and the approval submit in onActivityResult.
 */
package com.dorrafen.psa.activity.bidreview.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.bidreview.BidreviewConstants;
import com.dorrafen.psa.activity.bidreview.adapter.BidreviewAppsAdapter;
import com.dorrafen.psa.activity.bidreview.event.BidreviewAppsEvent;
import com.dorrafen.psa.activity.bidreview.request.BidreviewAppsLoader;
import com.dorrafen.psa.activity.bidreviewapps.model.BidreviewappsModel;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BidreviewAppsFragment implements PullToRefreshLayout.OnRefreshListener {

    public List<BidreviewappsModel> items;
    public List<BidreviewappsModel> selectedItems;
    /**
     * UnselectAll as the label means everything is currently selected; starting that way makes the
     * first page arrive fully selected through addSelectable.
     */
    public int selectAllLabel;
    public boolean allSelected;
    /**
     * offset and pageSize become the start and limit query parameters.
     */
    public int offset;
    private int pageSize;
    private int totalCount;
    public boolean loadingMore;
    public BottomButtonBar actionMenu;
    public String approverId;
    /**
     * Tapping an item whose readflag is unreadFlag switches it to readFlag locally.
     */
    public String unreadFlag;
    public String readFlag;
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    public LinearLayout footerLayout;
    public BidreviewAppsAdapter adapter;
    private Activity activity;
    private BidreviewAppsLoader loader;
    private BidreviewappsModel selectedModel;
    public NavBarLayout navBar;
    public ApproveAllHelper2 approveAllHelper;
    public ActionCallback callback;
    public EditText searchInput;
    public LinearLayout bottomLayout;
    private String title = "";

    public BidreviewAppsFragment(Activity activity) {
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        selectAllLabel = R.string.UnselectAll;
        allSelected = true;
        offset = 0;
        pageSize = 12;
        totalCount = 0;
        loadingMore = false;
        approverId = "";
        unreadFlag = "0";
        readFlag = "1";

        this.activity = activity;
        loader = new BidreviewAppsLoader(activity);
        approveAllHelper = new ApproveAllHelper2(activity, null, ApproveAllHelper2.bidReviewApps);
        title = ResourceCache.getInstance(activity).getLocalizedString(R.string.BidReview_TitleSimple);
    }

    private void setupList() {
        // Pull-down is off, so onRefresh works as a next-page load.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        // Long presses are left unconsumed by the adapter so this context menu can open, with
        // selectedModel holding the pressed row.
        activity.registerForContextMenu(recyclerView);

        adapter = new BidreviewAppsAdapter(items, activity, selectedItems);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String tag) {

                BidreviewappsModel bidreviewappsModel = (BidreviewappsModel) data;
                UserDefinedDetailActivity.startWithModelType(activity, bidreviewappsModel.getReqid(), title, null, UserDefinedDetailActivity.TYPE_BIDREVIEWAPPS);
                //获取数据是否已读
                if (unreadFlag.equals(bidreviewappsModel.getReadflag())) {
                    bidreviewappsModel.setReadflag(readFlag);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object data, int position, String tag) {
                selectedModel = (BidreviewappsModel) data;
            }
        });
    }

    public void setupMenu() {
        actionMenu = new BottomButtonBar(activity, footerLayout);
        actionMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        actionMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        // setupList must run before loadData because handleEvent uses the adapter.
        setupList();
        loadData();
    }

    public void reload() {
        offset = 0;
        // Refetches everything shown in one request: with 30 items loaded, start=0 and limit=30;
        // at 12 or fewer, the current pageSize is kept.
        if (items.size() > 12) {
            pageSize = items.size();
        }
        loadData();
    }

    public void setupSelectAllButton() {
        // The click handler re-registers this button after each toggle so the label text follows
        // the new state.
        navBar.setDoneTextView(selectAllLabel, new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!allSelected) {
                    for (int i = 0; i < items.size(); i++) {
                        BidreviewappsModel item = items.get(i);
                        // The contains check stops items from being listed twice when some were
                        // already selected.
                        if (!selectedItems.contains(item))
                            selectedItems.add(item);
                        item.setSelected(true);
                    }
                    selectAllLabel = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        BidreviewappsModel item = items.get(i);
                        item.setSelected(false);
                    }
                    selectAllLabel = R.string.SelectAll;
                    allSelected = false;
                    selectedItems.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                setupSelectAllButton();
            }
        });
    }

    public void loadData() {
        String filter = searchInput.getText().toString();
        String approver = null;
        try {
            // If encoding fails, the filter is sent as null.
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = null;
        }
        Map<String, String> map = CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        try {
            approver = URLEncoder.encode(map.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, with offset 12 and pageSize 12 this requests start=12 and limit=12.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, BidreviewConstants.appsPath,
                "approver", approver,
                "start", "" + offset,
                "limit", "" + pageSize,
                "filter", filter
        );
        loader.loadApps(url);
    }

    public void setApproveResultListener(ActionCallback callback) {
        this.callback = callback;
    }

    public void handleEvent(BidreviewAppsEvent event) {
        String action = event.getAction();
        if (BidreviewConstants.successAction.equals(action)) {
            List<BidreviewappsModel> list = (List<BidreviewappsModel>) event.getList();
            totalCount = event.getTotal();
            // A total below 1 ends the screen; setApproveResultListener must be called before such
            // an event arrives.
            if (totalCount < 1) {
                callback.onTrigger();
                activity.finish();
                return;
            }
            // Ends the pull-up animation only when this response answers a load-more.
            if (loadingMore) refreshLayout.refreshComplete(0);
            if (list != null) {
                // The first page or a reload replaces the list and drops old selections; a
                // load-more appends.
                if (!loadingMore) {
                    selectedItems.clear();
                    items.clear();
                }
                addSelectable(list);
                items.addAll(list);
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();

            // Pull-up is enabled only when a full page is shown and more remain: with pageSize 12
            // and offset 12, total 30 gives 30 > 24, so it is on; total 20 turns it off.
            if (!(items.size() >= pageSize && totalCount > offset + pageSize)) {
                // 设置是否能上下拉
                refreshLayout.setIscanPullUp(false);
            } else {
                // 设置是否能上下拉
                refreshLayout.setIscanPullUp(true);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 设置上拉刷新的异步任务，刷新完毕结束刷新动画
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        loadData();
        // The flag is set after loadData returns, which relies on the response being handled later
        // rather than inside loadData.
        loadingMore = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    private void addSelectable(List<BidreviewappsModel> list) {
        // While select-all is active, new items arrive selected and are added to selectedItems;
        // otherwise they stay unselected.
        if (selectAllLabel == R.string.UnselectAll && list != null && list.size() > 0) {
            for (BidreviewappsModel bidreviewappsModel : list) {
                bidreviewappsModel.setSelected(allSelected);
                selectedItems.add(bidreviewappsModel);
            }
        }
        // Only a fresh first page rebuilds the select-all button.
        if (!loadingMore) setupSelectAllButton();
    }

    public void onActivityResult(int requestCode, Intent data) {
        // Only request code 6 with data is handled; everything else is ignored.
        if (requestCode != 6) return;
        if (data == null) return;
        Bundle bundle = data.getExtras();
        ApproverInfo ai = bundle.getParcelable("approverInfo");
        String approver = null;
        if (ai != null) {
            // A missing approverInfo leaves approver null, and a present one with no approver
            // gives "".
            approver = ai.getApprover() == null ? "" : ai.getApprover();
        }
        approveAllHelper.submitApprove(approverId, selectedItems, approver);
    }

    // 移除已选中的条目，剩余不足一页时重新加载
    public void removeSelected() {
        loadingMore = false;
        if (items == null) return;
        if (items.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        // Iterates over a copy so that removing from items does not disturb the loop; matches are
        // made by reqid, not by object identity.
        List<BidreviewappsModel> betmpa = new ArrayList<BidreviewappsModel>();
        betmpa.addAll(items);
        BidreviewappsModel bidreviewappsModel;
        for (Iterator<BidreviewappsModel> iterator = betmpa.iterator();
             iterator.hasNext(); ) {
            bidreviewappsModel = iterator.next();
            for (int i = 0; i < selectedItems.size(); i++) {
                if (bidreviewappsModel.getReqid().equals(selectedItems.get(i).getReqid())) {
                    items.remove(bidreviewappsModel);
                }
            }
        }
        // The total is reduced by the number approved so it stays in line with what the server now
        // holds.
        totalCount -= selectedItems.size();
        selectedItems.clear();
        adapter.notifyDataSetChanged();
        // For example, 12 items with 3 removed leaves 9, so the list reloads from start 0 with 12.
        if (items.size() < 12) {
            offset = 0;
            pageSize = 12;
            loadData();
        }
    }

}
