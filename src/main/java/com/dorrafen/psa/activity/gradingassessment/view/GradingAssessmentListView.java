/*
 * Runs the grading-assessment approval list screen. The owner assigns the public view fields,
 * calls init, and then forwards TrainListEvents to handleLoadResult and activity results to
 * handleActivityResult. Pages are requested through GradingAssessmentRequest using offset, limit
 * and the search text. Each result either replaces or extends dataList, which the adapter shares
 * by reference. Selection is held both in each model's selected flag and in selectedList, and item
 * clicks, the select-all button and markSelected keep the two in step. A batch approve or reject
 * submits selectedList through ApproveAllHelper2, and removeApprovedItems then drops those rows.
 */
package com.dorrafen.psa.activity.gradingassessment.view;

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
import com.dorrafen.psa.activity.gradingassessment.GradingAssessmentUrls;
import com.dorrafen.psa.activity.gradingassessment.adapter.GradingAssessmentAdapter;
import com.dorrafen.psa.activity.train.event.TrainListEvent;
import com.dorrafen.psa.activity.gradingassessment.model.GraApproveModel;
import com.dorrafen.psa.activity.gradingassessment.request.GradingAssessmentRequest;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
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

public class GradingAssessmentListView implements PullToRefreshLayout.OnRefreshListener {
    private GradingAssessmentRequest request;
    private Activity activity;

    public ApproveAllHelper2 batchApprover;
    public GradingAssessmentAdapter adapter;
    public boolean pendingFlag;

    public NavBarLayout navBar;
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;
    public BottomButtonBar bottomMenu;
    public LinearLayout bottomBarLayout;
    public EditText searchEdit;
    public LinearLayout searchLayout;

    // 待审批数据源
    public List<GraApproveModel> dataList = new ArrayList<GraApproveModel>();
    // 选中的审批
    public List<GraApproveModel> selectedList = new ArrayList<GraApproveModel>();
    // 是否全选的标志
    public int doneTextRes = R.string.UnselectAll;
    // 是否全选
    public boolean allSelected = true;

    /**
     * The start index sent to the server: 0 on a first load, a refresh or a reload after removal,
     * and the current row count on load-more.
     */
    public int offset = 0;
    /**
     * Normally 12, but refresh raises it to the current row count so that one request reloads
     * every row already shown.
     */
    private int pageSize = 12;

    /**
     * The total the server reported, reduced locally by the number of rows a batch removes.
     */
    public int totalCount = 0;
    /**
     * Tells handleLoadResult to append the incoming page instead of replacing the list.
     */
    public boolean isLoadingMore = false;

    /**
     * The action string passed to submitApprove when the approver screen returns.
     */
    public String batchAction = "";

    public GradingAssessmentListView(Activity activity) {
        this.activity = activity;
        AsyncHttpController httpClient = AsyncHttpController.getInstance(activity);

        this.request = new GradingAssessmentRequest(activity);
        // One batch helper is created per view and set to grading-assessment mode.
        batchApprover = new ApproveAllHelper2(activity, httpClient, ApproveAllHelper2.gradingAssessment);
    }


    private void initRecyclerView() {
        //recycleview设置上拉加载更多
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        //设置创建上下文菜单
        activity.registerForContextMenu(recyclerView);

        // The adapter wraps dataList itself, so clearing or adding to dataList and then calling
        // notify updates the rows.
        adapter = new GradingAssessmentAdapter(activity, dataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String flag) {
                final GraApproveModel model = (GraApproveModel) data;
                // "item" opens the detail page by reqid; any other flag toggles the row's
                // selection.
                if (TextUtils.equals("item", flag)) {

                    UserDefinedDetailActivity.startWithModelType(
                            activity, model.getReqid(),
                            ResourceCache.getInstance(activity)
                                    .getLocalizedString(R.string.APP_GradingAssessment_Singular),
                            null, UserDefinedDetailActivity.TYPE_GRADINGASSESSMENT_DETAIL);

                } else {
                    // List membership is changed based on the old flag, before the flag is
                    // flipped, so selectedList and the flag stay in agreement.
                    if (model.isSelected()) {
                        selectedList.remove(model);
                    } else {
                        selectedList.add(model);
                    }
                    model.setSelected(!model.isSelected());
                    adapter.notifyDataSetChanged();
                }
                // Either kind of click, including a select, marks an unread row as read locally.
                if (TextUtils.equals("0", model.getReadflag())) {
                    model.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object data, int position, String flag) {

            }
        });
    }

    public void loadData() {
        String filter = searchEdit.getText().toString();
        String encode = null;
        try {
            // The search text is URL-encoded so that spaces and non-ASCII characters survive the
            // query string; for example, "a b" becomes "a+b".
            encode = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sends start=offset, limit=pageSize and filter as query parameters.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, GradingAssessmentUrls.listUrl, "start", offset + "", "limit", pageSize + "", "filter", encode);
        // Passing true makes the request post its result, which reaches this view through
        // handleLoadResult.
        request.loadList(url, true);
    }

    public void init() {
        // init needs bottomBarLayout, refreshLayout, recyclerView and searchEdit to be assigned
        // already, and it sets up the recycler before the first load so the result has an adapter
        // to show it.
        bottomMenu = new BottomButtonBar(activity, bottomBarLayout);
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        //初始化refreshlayout和recycleview
        initRecyclerView();

        //加载分页数据
        loadData();
    }

    public void refresh() {
        offset = 0;
        // With 30 rows shown, for example, pageSize becomes 30 and the reload asks for start=0 and
        // limit=30. The larger size stays until onLoadMore or removeApprovedItems sets it back to
        // 12.
        if (dataList.size() > 12) {
            pageSize = dataList.size();
        }
        loadData();
    }


    //根据状态设置右上角全选/取消全选按钮
    public void bindSelectAllButton() {
        navBar.setDoneTextView(doneTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting all adds each row that is not already in selectedList, which avoids
                // duplicates, sets every flag, and saves "1".
                if (!allSelected) {
                    for (int i = 0; i < dataList.size(); i++) {
                        final GraApproveModel model = dataList.get(i);
                        if (!selectedList.contains(model)) {
                            selectedList.add(model);
                        }
                        model.setSelected(true);
                    }
                    doneTextRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    // Unselecting all clears every flag and the whole selectedList, and saves "0".
                    for (int i = 0; i < dataList.size(); i++) {
                        final GraApproveModel model = dataList.get(i);
                        model.setSelected(false);
                    }
                    doneTextRes = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                // The method binds itself again so the nav bar shows the new doneTextRes.
                bindSelectAllButton();
            }
        });
    }


    public void handleLoadResult(TrainListEvent event) {
        String type = event.getType();
        // Events of any other type are ignored.
        if (TrainListEvent.approveListKey.equals(type)) {
            List<GraApproveModel> datas = (List<GraApproveModel>) event.getData();
            totalCount = event.getTotal();
            // A total below 1 returns early: the list keeps its old rows and a pending load-more
            // is finished.
            if (totalCount < 1) {
                if (isLoadingMore) {
                    refreshLayout.loadMoreComplete(0);
                    isLoadingMore = false;
                }
                return;
            }
            // The load-more spinner is finished first, whether or not the page brought any rows.
            if (isLoadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (datas != null) {
                // A fresh load replaces both the rows and the selection, while a load-more appends
                // to them.
                if (!isLoadingMore) {
                    selectedList.clear();
                    dataList.clear();
                }
                // markSelected runs before addAll, so new rows already carry their selection state
                // when they appear.
                markSelected(datas);
                dataList.addAll(datas);
            }
            isLoadingMore = false;
            adapter.notifyDataSetChanged();

            int dataCount = dataList.size();
            // Pull-up is allowed only when at least one page is shown and the server has more
            // rows. For example, with offset 12, pageSize 12 and a total of 30, 30 > 24 enables
            // it, while a total of 24 disables it.
            if (dataCount >= pageSize && totalCount > offset + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        int dataCount = dataList == null ? 0 : dataList.size();
        // The next page starts after the rows already held, and pageSize goes back to 12 in case a
        // refresh had enlarged it.
        offset = dataCount;
        pageSize = 12;
        loadData();
        // The flag is set once the request has been issued; handleLoadResult reads it to decide
        // between appending and replacing.
        isLoadingMore = true;
    }

    private void markSelected(List<GraApproveModel> approves) {
        // While the button reads UnselectAll, which is the starting state with allSelected true,
        // each incoming row takes allSelected as its flag and joins selectedList, so a select-all
        // also covers pages loaded later.
        if (doneTextRes == R.string.UnselectAll && approves != null && approves.size() > 0) {
            for (GraApproveModel model : approves) {
                model.setSelected(allSelected);
                selectedList.add(model);
            }
        }
        // The button is rebound only for a fresh load, not for an appended page.
        if (!isLoadingMore) {
            bindSelectAllButton();
        }
    }
    
  public void handleActivityResult(int requestCode, Intent data) {
        if (requestCode == 6) { //审批退回
            if (data == null)
              return;
          Bundle bundle = data.getExtras();
          String approver = null;
          ApproverInfo approverInfos = null;
          approverInfos = (ApproverInfo)bundle.getParcelable("approverInfo");
          // approver stays null when no ApproverInfo came back, and it becomes an empty string
          // when the info has no approver.
          if (approverInfos != null) {
              if (approverInfos.getApprover() == null) {
                  approver = "";
              } else {
                  approver = approverInfos.getApprover();
              }
          }

            // Submits the current selectedList with the stored batchAction.
            batchApprover.submitApprove(batchAction, selectedList, approver);
        }
    }

    /**
     * 批量处理后去除数据源中的数据  刷新列表
     */
    public void removeApprovedItems() {
        // Clearing the flag makes the reload below replace the list instead of appending to it.
        isLoadingMore = false;
        if (this.dataList == null) return;
        if (this.dataList.size() == 0) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        // The loop walks a copy so that removing from dataList does not break its own iteration.
        List<GraApproveModel> averData = new ArrayList<GraApproveModel>();
        averData.addAll(dataList);
        for (GraApproveModel model : averData) {
            for (int i = 0; i < selectedList.size(); i++) {
                String reqid = selectedList.get(i).getReqid();
                // Rows are matched by reqid rather than by object identity.
                if (model.getReqid().equals(reqid)) {
                    dataList.remove(model);
                }
            }
        }
        // The total is reduced by the size of the selection, without waiting for a server reload.
        totalCount = totalCount - selectedList.size();
        selectedList.clear();
        adapter.notifyDataSetChanged();

        // When fewer than 12 rows remain, the first page is reloaded so the list fills up again.
        if (dataList.size() < 12) {
            offset = 0;
            pageSize = 12;
            loadData();
        }
    }
}
