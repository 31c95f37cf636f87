/*
 * Runs the issuance list screen: the owning screen assigns the public view fields (searchEdit,
 * navBar, bottomLayout, refreshLayout, recyclerView) and then calls init, which reads the mode
 * from the intent, adds the approve and reject buttons, wires the adapter and requests the first
 * page. Pages are fetched through ReportIssuanceLoader, and onReportsLoaded takes the ReportItem
 * that loader posts, either replacing or appending rows depending on loadingMore and switching
 * pull-up paging on or off. reports and selectedReports are shared by the adapter callbacks, the
 * select-all button and applySelection; onApproverResult submits selectedReports through
 * ApproveAllHelper2, and removeSelectedItems drops rows whose reqid matches a selected one.
 */
package com.dorrafen.psa.activity.achieve.list;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.achieve.ReportIssuanceConstants;
import com.dorrafen.psa.activity.achieve.adapter.ReportIssuanceAdapter;
import com.dorrafen.psa.activity.report.approve.ReportItem;
import com.dorrafen.psa.activity.achieve.loader.ReportIssuanceLoader;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.report.model.ReportApproveModel;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 成果发布列表控制器：分页加载、多选与审批提交。
 * <p>
 * 行点击进入成果发布详情页。
 */
public class ReportIssuanceListController implements PullToRefreshLayout.OnRefreshListener {
    public EditText         searchEdit;
    private Activity        activity;
    public List<ReportApproveModel> reports         = new ArrayList<ReportApproveModel>();
    public List<ReportApproveModel> selectedReports = new ArrayList<ReportApproveModel>();
    public ReportIssuanceAdapter    adapter;
    public NavBarLayout     navBar;
    public LinearLayout     bottomLayout;

    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;
    public LinearLayout     footerLayout;
    public ApproveAllHelper2 approveController;
    public String           pageTitle;
    public boolean          allowRefresh;
    /**
     * The screen starts in the all-selected state (label UnselectAll, allSelected true), so
     * applySelection marks each fetched row that is not an endorsement as selected.
     */
    public int              selectAllLabelRes = R.string.UnselectAll;
    public boolean          allSelected       = true;
    /**
     * Stays empty until init; only the issuance code enables the list URL, the title and opening
     * the detail page.
     */
    public String           flagSign          = "";
    /**
     * pageOffset is sent as "start" and pageSize as "limit"; reloadList may enlarge pageSize, and
     * onLoadMore sets it back to 12.
     */
    public int              pageOffset        = 0;
    private int             pageSize          = 12;
    public int              totalCount        = 0;
    public boolean          loadingMore       = false;
    /**
     * Passed unchanged to submitApprove; nothing in this class assigns it.
     */
    public String           requestFlag       = "";
    private ReportIssuanceLoader loader;
    public BottomButtonBar  actionBar;

    /**
     * The view fields are still null at this point, so init must be called only after the owner
     * has assigned them.
     */
    public ReportIssuanceListController(Activity context) {
        this.activity = context;
        AsyncHttpController httpRequest = AsyncHttpController.getInstance(this.activity);
        this.loader = new ReportIssuanceLoader(context);

        this.approveController = new ApproveAllHelper2(context, httpRequest,
                ApproveAllHelper2.reportIssuanceList);
    }

    private void setupList() {
        // Pull-down is disabled and onRefresh is empty, so paging happens only through pull-up
        // load-more.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(recyclerView);

        adapter = new ReportIssuanceAdapter(activity, reports);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String type) {
                final ReportApproveModel data = (ReportApproveModel) item;
                // "item" taps open the detail page only in issuance mode, passing the row's reqid
                // and the plural page title.
                if (TextUtils.equals("item", type)) {
                    if (TextUtils.equals(flagSign, ReportIssuanceConstants.issuanceCode)) {
                        UserDefinedDetailActivity.startWithModelType(activity,
                                data.getReqid(), pageTitle, null, UserDefinedDetailActivity.TYPE_ISSUANCE_DETAIL);
                    }
                } else {
                    // A plussign of "1" marks a row that cannot be selected; tapping its check
                    // area shows a message instead of toggling it.
                    if (TextUtils.equals("1", data.getPlussign())) {
                        DialogHelper.getInstance().showListDialog(activity, R.string.Message,
                                ResourceCache.getInstance(activity).getLocalizedString(R.string.Common_EndorseMessage),
                                R.string.ok, null, false);
                    } else {
                        // isSelected is read before it is flipped, so its old value decides
                        // whether the row is added to or removed from selectedReports.
                        if (data.isSelected()) {
                            selectedReports.remove(data);
                        } else {
                            selectedReports.add(data);
                        }
                        data.setSelected(!data.isSelected());
                        adapter.notifyDataSetChanged();
                    }
                }
                // Any tap on an unread row marks it read locally; the change is not sent anywhere
                // from this class.
                if (TextUtils.equals("0", data.getReadflag())) {
                    data.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object object, int position, String menuCode) {
            }
        });
    }

    public void requestList() {
        String search = searchEdit.getText().toString();
        try {
            // UTF-8 is always supported, so in practice the catch branch, which sends a null
            // filter, does not run.
            search = URLEncoder.encode(search, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            search = null;
        }
        // Stays empty when flagSign is not the issuance code, so the request then has no endpoint
        // path.
        String baseUrl = "";
        if (TextUtils.equals(flagSign, ReportIssuanceConstants.issuanceCode)) {
            baseUrl = ReportIssuanceConstants.listUrl;
        }

        // For example, loading the third page after 24 rows sends start 24 and limit 12, along
        // with the encoded filter.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, baseUrl, "start",
                pageOffset + "", "limit", pageSize + "", "filter", search);
        loader.loadReports(url, true);
    }

    /**
     * Reloads from the first row with a page large enough to cover the rows already shown; with 30
     * rows loaded, pageSize becomes 30 and all 30 come back in one request.
     */
    public void reloadList() {
        pageOffset = 0;
        if (reports.size() > 12) {
            pageSize = reports.size();
        }
        requestList();
    }

    /**
     * Binds the nav bar's done button with the current label; each toggle ends by rebinding, so
     * the button shows the new label. Selecting all skips endorsement rows and checks contains to
     * avoid duplicates, and the choice is saved as "1" or "0".
     */
    public void bindSelectAllButton() {
        navBar.setDoneTextView(selectAllLabelRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    for (int i = 0; i < reports.size(); i++) {
                        ReportApproveModel data = reports.get(i);
                        if (TextUtils.equals("1", data.getPlussign())) {
                            data.setSelected(false);
                        } else {
                            if (!selectedReports.contains(data)) {
                                selectedReports.add(data);
                            }
                            data.setSelected(true);
                        }
                    }
                    selectAllLabelRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    for (int i = 0; i < reports.size(); i++) {
                        ReportApproveModel data = reports.get(i);
                        data.setSelected(false);
                    }
                    selectAllLabelRes = R.string.SelectAll;
                    allSelected = false;
                    selectedReports.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                bindSelectAllButton();
            }
        });
    }

    public void init(Intent intent) {
        if (intent != null) {
            // A missing extra defaults to issuance mode, but a null intent leaves flagSign empty,
            // which skips the title, the list URL and detail navigation.
            flagSign = intent.getStringExtra("flagSign") == null ? ReportIssuanceConstants.issuanceCode
                    : intent.getStringExtra("flagSign");
        }
        if (TextUtils.equals(flagSign, ReportIssuanceConstants.issuanceCode)) {
            pageTitle = ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_AchiCustomReq_Plural);
            navBar.setTitle(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_AchiCustomReq_Singular));
        }

        actionBar = new BottomButtonBar(activity, bottomLayout);
        actionBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        actionBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

        // The adapter has to exist before requestList, because onReportsLoaded calls
        // notifyDataSetChanged on it.
        setupList();
        requestList();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held, with the normal size of 12;
        // loadingMore tells onReportsLoaded to append and to finish the load-more indicator.
        pageOffset = (reports == null) ? 0 : reports.size();
        pageSize = 12;
        requestList();
        loadingMore = true;
    }

    /**
     * Only events named REPORT_CODE are handled; the event's type carries the server total and its
     * value carries the page rows.
     */
    public void onReportsLoaded(ReportItem event) {
        String code = event.getName();
        if (ReportItem.REPORT_CODE.equals(code)) {
            List<ReportApproveModel> data = (List<ReportApproveModel>) event.getValue();
            totalCount = event.getType();
            // A total below 1 clears the rows and the selection, finishes any load-more and
            // returns early.
            if (totalCount < 1) {
                if (loadingMore) {
                    refreshLayout.loadMoreComplete(0);
                }
                selectedReports.clear();
                reports.clear();
                loadingMore = false;
                adapter.notifyDataSetChanged();
                refreshLayout.setIscanPullUp(false);
                return;
            }
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (data != null) {
                // A fresh load replaces both the rows and the selection, while load-more keeps
                // them; applySelection runs before addAll so new rows already have their flags.
                if (!loadingMore) {
                    selectedReports.clear();
                    reports.clear();
                }
                applySelection(data);
                reports.addAll(data);
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();
            // Pull-up stays enabled only while the server total goes past the current page; with a
            // total of 30, the pages at offsets 0 and 12 keep it on, and the page at offset 24 (30
            // > 36 is false) turns it off.
            if (reports.size() >= pageSize && totalCount > pageOffset + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    /**
     * Selection is copied only in the all-selected state, and endorsement rows are always left
     * unselected. Rows appended by load-more are also added to selectedReports, and the button is
     * rebound only on a fresh load.
     */
    private void applySelection(List<ReportApproveModel> fetched) {
        if (selectAllLabelRes == R.string.UnselectAll && fetched != null && fetched.size() > 0) {
            for (ReportApproveModel m : fetched) {
                if (TextUtils.equals("1", m.getPlussign())) {
                    m.setSelected(false);
                } else {
                    m.setSelected(allSelected);
                    selectedReports.add(m);
                }
            }
        }
        if (!loadingMore) {
            bindSelectAllButton();
        }
    }

    public void onApproverResult(int requestCode, Intent data) {
        // Only request code 6 is handled and a null intent is ignored; without approverInfo the
        // approver id stays null, and if it has no approver the id is "".
        if (requestCode == 6) {
            if (data == null) return;
            ApproverInfo selectedApprover = data.getExtras().getParcelable("approverInfo");
            String approverId = null;
            if (selectedApprover != null) {
                approverId = (selectedApprover.getApprover() == null) ? "" : selectedApprover.getApprover();
            }
            approveController.submitApprove(requestFlag, selectedReports, approverId);
        }
    }

    /**
     * Rows are matched to the selection by reqid, iterating over a copy so that removing from
     * reports does not disturb the loop. totalCount drops by the number of selected rows, and if
     * fewer than 12 rows remain the first page is fetched again; for example, 14 rows with 3
     * selected leaves 11 and triggers a fetch at start 0 with limit 12.
     */
    public void removeSelectedItems() {
        loadingMore = false;
        if (reports == null) {
            return;
        }
        if (reports.size() == 0) {
            reports.clear();
            adapter.notifyDataSetChanged();
        }
        List<ReportApproveModel> temp = new ArrayList<ReportApproveModel>();
        temp.addAll(reports);
        for (ReportApproveModel m1 : temp) {
            for (int i2 = 0; i2 < selectedReports.size(); i2++) {
                ReportApproveModel m2 = selectedReports.get(i2);
                if (m1.getReqid().equals(m2.getReqid())) {
                    reports.remove(m1);
                }
            }
        }
        totalCount = totalCount - selectedReports.size();
        selectedReports.clear();
        adapter.notifyDataSetChanged();
        if (reports.size() < 12) {
            pageOffset = 0;
            pageSize = 12;
            requestList();
        }
    }
}
