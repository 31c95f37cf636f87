/*
 * Loads the project approval list one page at a time and posts document actions (submit, unsubmit,
 * cancel, delete) for the document in docId. init wires the RecyclerView, adapter and
 * pull-to-refresh layout and then asks ProjApprovalApi for the first page. Responses return
 * through onDataLoaded, which replaces dataList on a fresh load or appends to it after onLoadMore,
 * depending on isRefreshing. A successful action reloads from the first row with a page big enough
 * to cover the rows already shown. docId must be set before submitAction or submitWithApprover,
 * because both send it as "docid".
 */
package com.dorrafen.psa.activity.projectapproval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.SetprojaMainListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class SetprojaMainController implements PullToRefreshLayout.OnRefreshListener {

    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    /**
     * 列表起始位置
     */
    public int pageStart = 0;
    /**
     * Page size: 14 on the first load, 12 for each page loaded by pulling up, or the current row
     * count when reloading after an action.
     */
    private int pageLimit = 14;
    /**
     * Total row count reported by the last list response; together with pageStart it decides
     * whether pull-up stays enabled.
     */
    public int totalCount = 0;
    /**
     * 是否刷新中
     */
    protected boolean isRefreshing = false;

    private Activity activity;
    private ProjApprovalApi presenter;

    /**
     * The same list instance is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged; its last element may be a type 1 placeholder.
     */
    private List<SetprojaMainListModel> dataList = new ArrayList<>();
    public SetprojaMainAdapter adapter;
    /**
     * Holds the row last long-pressed, captured before the context menu registered on the list
     * opens.
     */
    public SetprojaMainListModel selectedModel;
    public String docId;

    public SetprojaMainController(Activity activity) {
        this.activity = activity;
        presenter = new ProjApprovalApi(activity);
    }

    private void initList() {

        activity.registerForContextMenu(recyclerView);
        // Only pull-up paging is used; onRefresh is empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new SetprojaMainAdapter(activity, dataList);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new com.dorrafen.psa.recyclerview.listener.OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int position, String extra) {
                SetprojaMainListModel model = (SetprojaMainListModel) object;
                // Tapping a row opens the detail screen for that row's document id.
                SetprojaDetailActivity.startDetail(activity, null, null, model.getDocid(), "0");
            }

            @Override
            public void onItemLongClick(Object object, int position, String extra) {
                selectedModel = (SetprojaMainListModel) object;
            }
        });
    }

    /**
     * recyclerView and refreshLayout must be assigned before this runs. initList must come before
     * loadList, because onDataLoaded uses the adapter it creates.
     */
    public void init() {
        initList();
        loadList();
    }

    /**
     * Routes server results by action tag: list pages update the rows, while the two action tags
     * trigger a full reload.
     */
    public void onDataLoaded(ApiResponse response) {
        String tag = response.getAction();
        if (TextUtils.equals(ApiResponse.MAIN_LIST, tag)) {
            List<SetprojaMainListModel> list = (List<SetprojaMainListModel>) response.getData();

            totalCount = response.getTotal();
            // An empty result clears every row, including any placeholder, and returns before the
            // pull-up animation is ended or pull-up is toggled.
            if (totalCount == 0) {
                isRefreshing = false;
                dataList.clear();
                adapter.notifyDataSetChanged();
                return;
            }

            // Only a load-more request started the pull-up animation, so only then is it ended
            // here.
            if (isRefreshing)
                refreshLayout.refreshComplete(0);

            if (list != null) {
                // A first load or reload replaces the rows, while a load-more page is appended
                // after them.
                if (!isRefreshing) {
                    dataList.clear();
                }
                dataList.addAll(list);
            }
            isRefreshing = false;
            // Paging continues only when a full page is shown and rows remain. For example, with
            // pageStart 0, pageLimit 14, total 30 and 14 rows, 30 > 14, so pull-up is enabled.
            // With a total of 10, there are fewer than 14 rows, so a placeholder is added and
            // pull-up is turned off.
            if (dataList.size() >= pageLimit && totalCount > pageStart + pageLimit) {
                refreshLayout.setIscanPullUp(true);
            } else {
                SetprojaMainListModel model = new SetprojaMainListModel();
                model.setItemType(1);
                dataList.add(model);
                refreshLayout.setIscanPullUp(false);
            }

            adapter.notifyDataSetChanged();
        } else if (TextUtils.equals(ApiResponse.ACTION0_SUCCESS, tag)
                || TextUtils.equals(ApiResponse.ACTION0_DOC_STATUS, tag)) {
            reloadFromStart();
        }

    }

    /**
     * pageStart returns to 0 but the limit grows to cover what is shown. For example, 26 rows
     * gives a limit of 26, so the refreshed list keeps its length; 12 rows or fewer keeps the
     * current limit. The size counts a placeholder row if one is present.
     */
    public void reloadFromStart() {
        pageStart = 0;

        if(dataList.size()>12){
            pageLimit = dataList.size();
        }
        loadList();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The placeholder is only present when pull-up is off, so here the size is the number of
        // data rows, which becomes the next start offset.
        pageStart = dataList == null ? 0 : dataList.size();
        pageLimit = 12;
        loadList();
        // Marks the coming response as an appended page, for onDataLoaded.
        isRefreshing = true;
    }

    public void loadList() {

        // The list query sends start and limit as strings with an empty filter.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, presenter.findListUrl,
                "start", pageStart + "",
                "limit", pageLimit + "",
                "filter", "");

        presenter.loadMainList(url);
    }

    /**
     * Submit操作
     *
     * @param action
     */
    public void submitAction(String action) {
        // docid is added for every action; each branch adds its own extra fields to these shared
        // params.
        final RequestParams params = new RequestParams();
        params.add("docid", docId);
        if (TextUtils.equals(action, "submit")) {
            String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, presenter.submitListUrl);
            // A plain submit sends an empty next approver; submitWithApprover sends the chosen
            // one.
            params.add("nextapp", "");
            presenter.postProjAction(url, params, "0");
        } else if (TextUtils.equals(action, "unsubmit")) {
            String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, presenter.unsubmitUrl);
            presenter.postProjAction(url, params, "0");
        } else if (TextUtils.equals(action, "cancle")) {
            // Cancel asks for a comment first; the typed text is sent as "desc" only when the
            // dialog is confirmed.
            DialogHelper.getInstance().showCommentDialog(activity, null, null, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, presenter.cancelUrl);
                    params.add("desc", DialogHelper.getInstance().getInputText());
                    presenter.postProjAction(url, params, "0");
                    DialogHelper.getInstance().dismissDialog();
                }
            }, false, true);
        } else if (TextUtils.equals(action, "delete")) {

            // Delete is posted only after the user confirms in the OK/Cancel dialog.
            DialogHelper.getInstance().showOkCancelDialog(activity, R.string.delete_sure,
                    R.string.Message, 0, 0, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, presenter.deleteUrl);
                            presenter.postProjAction(url, params, "0");
                        }
                    }, false);
        }
    }

    /**
     * nextapp设置
     *
     * @param data
     */
    public void submitWithApprover(Intent data) {
        // Expects the returned intent to carry an AppgrousModel under "approverInfo"; its approver
        // becomes the next approver on submit.
        Bundle b = data.getExtras();
        AppgrousModel appGroupModel = (AppgrousModel) b
                .getSerializable("approverInfo");
        String approver = appGroupModel.getApprover();//点选中审批人

        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, presenter.submitListUrl);
        final RequestParams params = new RequestParams();
        params.add("docid", docId);
        params.add("nextapp", approver);
        presenter.postProjAction(url, params, "0");
    }

}
