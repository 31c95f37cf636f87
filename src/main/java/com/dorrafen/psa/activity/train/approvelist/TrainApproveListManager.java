/*
 * Drives a paged, selectable list of training approval items inside a host activity. The host
 * first assigns the public view fields (searchInput, bottomBar, navBar, listView, refreshLayout),
 * then calls initViews, which adds the approve and reject buttons, wires the RecyclerView and
 * sends the first request. requestData asks for rows from pageOffset with pageSize and the search
 * text; the answer comes back through onLoadResult, which replaces or extends dataList and fills
 * selectedList according to the select-all state. removeSelected drops the selected rows locally,
 * and onActivityResult for request code 6 submits selectedList through ApproveAllHelper2.
 */
package com.dorrafen.psa.activity.train.approvelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.train.adapter.TrainMainAdapter;
import com.dorrafen.psa.activity.train.activity.TrainEntryActivity;
import com.dorrafen.psa.activity.train.approveresult.ApproveResult;
import com.dorrafen.psa.activity.train.model.TrainModel;
import com.dorrafen.psa.activity.train.request.TrainDataLoader;
import com.dorrafen.psa.activity.train.TrainUrls;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TrainApproveListManager implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;

    public EditText searchInput;
    public LinearLayout searchBar;

    public LinearLayout bottomBar;
    public BottomButtonBar bottomMenu;

    public NavBarLayout navBar;
    /**
     * Both lists are given to TrainMainAdapter and are only changed in place in this class, never
     * reassigned, each change followed by notifyDataSetChanged.
     */
    public List<TrainModel> dataList = new ArrayList<>();
    public List<TrainModel> selectedList = new ArrayList<>();
    /**
     * Starts in the all-selected state, so selectAllItems marks every row of the first page
     * selected and the nav button offers Unselect All.
     */
    public int selectAllText = R.string.UnselectAll;
    public boolean allSelected = true;

    public PullableRecycleView listView;
    public PullToRefreshLayout refreshLayout;
    public TrainMainAdapter adapter;

    // approve
    public ApproveAllHelper2 approveHelper;

    // data request
    private TrainDataLoader requestLoader;
    public TrainModel selectedItem;
    /**
     * pageOffset and pageSize become the start and limit query values; pageSize is 12 except when
     * resetPaging widens it to cover every loaded row.
     */
    public int pageOffset = 0;
    private int pageSize = 12;
    private int totalCount = 0;

    /**
     * Set by onRefresh so the next onLoadResult appends to dataList instead of replacing it and
     * keeps the current selection.
     */
    public boolean refreshing = false;
    public boolean loading = false;
    public String approver = "";

    public TrainApproveListManager(Activity activity) {
        this.activity = activity;

        AsyncHttpController controller = AsyncHttpController.getInstance(activity);
        requestLoader = new TrainDataLoader(activity);
        approveHelper = new ApproveAllHelper2(activity, controller, ApproveAllHelper2.trainingApplication);
    }

    private void initRecyclerView() {
        // Pull-down stays off; pull-up is switched on by onLoadResult only while the server
        // reports more rows than are loaded.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(listView);

        adapter = new TrainMainAdapter(activity, dataList, selectedList);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        listView.setLayoutManager(layout);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String type) {
                TrainModel model = (TrainModel) obj;
                // The detail screen receives the whole loaded list, the tapped position and the
                // total row count.
                TrainEntryActivity.launch(activity, model.getDocid(), dataList, position, totalCount);

                // A row with readflag "0" is marked read locally so it redraws without another
                // request.
                if (TextUtils.equals("0", model.getReadflag())) {
                    model.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object o, int i, String s) {
                // A long press only stores the row in selectedItem.
                selectedItem = (TrainModel) o;
            }
        });
    }

    public void initViews() {
        bottomMenu = new BottomButtonBar(activity, bottomBar);
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

        initRecyclerView();
        requestData();
    }

    /**
     * Reloads from the first row; when more than 12 rows are shown the limit grows to that count
     * so one request covers them, e.g. 30 loaded rows gives start 0 and limit 30.
     */
    public void resetPaging() {
        pageOffset = 0;
        if(dataList.size() > 12){
            pageSize = dataList.size();
        }

        requestData();
    }

    /**
     * Sets the nav bar button to the current label; a tap flips between selecting every loaded row
     * (adding only rows not already in selectedList) and clearing all selection, saves "1" or "0"
     * through CommonUtils.saveSelect, then rebinds itself so the button shows the new label.
     */
    public void bindSelectAll() {
        navBar.setDoneTextView(selectAllText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!allSelected) {
                    for (int i = 0; i < dataList.size(); i++) {
                        TrainModel model = dataList.get(i);
                        if (!selectedList.contains(model))
                            selectedList.add(model);
                        model.setSelected(true);
                    }
                    selectAllText = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity,"1");////按钮切换全选/部份选
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        TrainModel model = dataList.get(i);
                        model.setSelected(false);
                    }
                    selectAllText = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(activity,"0");////按钮切换全选/部份选
                }

                adapter.notifyDataSetChanged();
                bindSelectAll();
            }
        });
    }

    /**
     * Only results tagged APPROVE_LIST_ACTION are handled; when not refreshing, the new page
     * replaces dataList and selectedList, and when refreshing, the rows are appended after the
     * current ones.
     */
    public void onLoadResult(ApproveResult result) {
        String action = result.getAction();
        if (ApproveResult.APPROVE_LIST_ACTION.equals(action)) {
            List<TrainModel> data = (List<TrainModel>) result.getData();

            totalCount = result.getTotal();

            // Only a result that answers onRefresh completes the layout's refresh.
            if (refreshing)
                refreshLayout.refreshComplete(0);

            if (data != null) {
                if (!refreshing)
                    selectedList.clear();
                if (!refreshing)
                    dataList.clear();
                // Runs before addAll so the new rows get the select-all state and join
                // selectedList.
                selectAllItems(data);
                dataList.addAll(data);
            }

            refreshing = false;

            adapter.notifyDataSetChanged();

            // Pull-up stays on only when at least a full page is loaded and the server has rows
            // past this page; e.g. offset 0, size 12, 12 rows and total 30 gives 30 > 12, so it is
            // on, while total 12 turns it off.
            if (dataList.size() >= pageSize && totalCount > (pageOffset + pageSize)) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    /**
     * The search text is URL-encoded as UTF-8 and sent as filter, with start and limit from the
     * paging fields, on a URL that UrlBuilder builds with the token.
     */
    public void requestData() {
        String text = searchInput.getText().toString();
        try {
            text = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            text = null;
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, TrainUrls.trainListUrl,
                "start", pageOffset + "",
                "limit", pageSize + "",
                "filter", text);
        requestLoader.loadTrainList(url, true);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts right after the rows already shown, e.g. 24 loaded rows gives start
        // 24 and limit 12; refreshing is set once the request is sent so that the result is
        // appended.
        int offset = dataList == null ? 0 : dataList.size();
        pageOffset = offset;
        pageSize = 12;
        requestData();
        refreshing = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * In select-all mode each incoming row is marked selected and added to selectedList without a
     * duplicate check; the nav button is rebound except while appending.
     */
    private void selectAllItems(List<TrainModel> data) {
        if (selectAllText == R.string.UnselectAll && data != null && data.size() > 0) {
            for (TrainModel model : data) {
                model.setSelected(allSelected);
                selectedList.add(model);
            }
        }

        if (!refreshing) {
            bindSelectAll();
        }
    }

    /**
     * Only request code 6 is handled, and a null Intent does nothing; the approver id stays null
     * when no ApproverInfo came back and becomes "" when the info has no approver.
     */
    public void onActivityResult(int requestCode, Intent data) {

        if (requestCode == 6) {
            if (data == null) return;

            Bundle bundle = data.getExtras();
            ApproverInfo info = bundle.getParcelable("approverInfo");
            String approverId = null;
            if (null != info) {
                approverId = null == info.getApprover() ? "" : info.getApprover();
            }

            approveHelper.submitApprove(approver, selectedList, approverId);
        }
    }

    /**
     * Removes every loaded row whose docid matches a selected row, lowers totalCount by the
     * selection size and clears the selection.
     */
    public void removeSelected() {
        refreshing = false;
        if (dataList == null) return;

        if (dataList.size() == 0) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }

        List<TrainModel> dataListCopy = new ArrayList<>();
        // Iterating over a copy lets rows be removed from dataList without a
        // ConcurrentModificationException.
        dataListCopy.addAll(dataList);

        for (TrainModel approvalNewAlertsModel : dataListCopy) {
            for (int j = 0; j < selectedList.size(); j++) {
                if (approvalNewAlertsModel.getDocid().equals(selectedList.get(j).getDocid())) {
                    dataList.remove(approvalNewAlertsModel);

                }
            }
        }
        totalCount -= selectedList.size();
        selectedList.clear();
        adapter.notifyDataSetChanged();

        // auto load next page
        if (dataList.size() < 12) {
            // refreshing was cleared at the start, so this first-page reply replaces dataList
            // instead of appending to it.
            pageOffset = 0;
            pageSize = 12;
            requestData();
        }
    }
}
