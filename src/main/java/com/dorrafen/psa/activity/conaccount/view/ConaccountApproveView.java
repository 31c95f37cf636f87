/*
 * Drives the approval list screen. The host activity assigns the public widgets, then
 * initBottomButtons builds the approve and reject buttons, sets up the recycler and requests the
 * first page. Pages are fetched with start=offset and limit=pageSize, and handleLoadEvent, fed by
 * the sync event, either replaces or appends to items, which the adapter renders. selectedItems is
 * the same list object the adapter toggles. Selection starts in select-all mode, and the nav bar
 * button switches it. After an approval result the selection is submitted in bulk, and
 * removeSelectedItems drops handled rows and refetches when fewer than 12 remain.
 */
package com.dorrafen.psa.activity.conaccount.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.conaccount.ConaccountConstants;
import com.dorrafen.psa.activity.conaccount.adapter.ConaccountApproveAdapter;
import com.dorrafen.psa.activity.conaccount.event.ConaccountchangeSyncEvent;
import com.dorrafen.psa.activity.conaccount.fetch.ConaccountListFetcher;
import com.dorrafen.psa.activity.conaccountchange.model.ConaccountchangeModel;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.WorkTimeKeys;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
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
import java.util.Map;

public class ConaccountApproveView implements PullToRefreshLayout.OnRefreshListener {
    private Activity activity;

    private ConaccountListFetcher fetcher;
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    public LinearLayout emptyLayout;
    public NavBarLayout navBar;
    public EditText searchEdit;
    public LinearLayout bottomBar;
    public ApproveAllHelper2 batchHelper;

    /**
     * These rows are passed to the adapter by reference, so every change here must be followed by
     * notifyDataSetChanged.
     */
    public List<ConaccountchangeModel> items = new ArrayList<ConaccountchangeModel>();
    public List<ConaccountchangeModel> selectedItems = new ArrayList<ConaccountchangeModel>();

    public ConaccountApproveAdapter adapter;
    /**
     * These start as "Unselect all" and true, so the first page arrives already fully selected by
     * appendSelected.
     */
    public int selectAllTextId = R.string.UnselectAll;
    public boolean allSelected = true;
    public int offset = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    /**
     * This flag is true between a next-page request and its reply; it decides whether the reply is
     * appended to items or replaces them.
     */
    public boolean loadingMore = false;
    public BottomButtonBar buttonBar;
    private ConaccountchangeModel selectedModel;

    public String approverId = "";

    /**
     * These are the read-flag values: an unread row is switched to the read value when it is
     * opened.
     */
    public String unreadValue = "0";
    public String readValue = "1";
    public ActionCallback approverCallback;

    private String title = "";

    public ConaccountApproveView(Activity mActivity) {
        activity = mActivity;
        fetcher = new ConaccountListFetcher(activity);
        batchHelper = new ApproveAllHelper2(activity, null, ApproveAllHelper2.conAccountChange);
        title=ResourceCache.getInstance(activity).getLocalizedString(R.string.ConAccountChange_TitleSimple);
    }

    /**
     * Call this only after the host has assigned bottomBar, refreshLayout and recyclerView,
     * because it uses all three.
     */
    public void initBottomButtons() {
        buttonBar = new BottomButtonBar(activity, bottomBar);
        buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        initRecyclerView();
        loadApproveList();

    }

    /**
     * Reloads from the start with a limit of at least the current row count, so rows already shown
     * stay loaded. For example, with 30 rows loaded the request uses start=0&limit=30. With 12 or
     * fewer rows, the previous pageSize is kept.
     */
    public void reloadList() {
        offset = 0;
        if (items.size() > 12) {
            pageSize = items.size();
        }
        loadApproveList();
    }

    public void refreshDoneButton() {
        // The handler calls refreshDoneButton again after toggling, so the nav button picks up the
        // new label.
        navBar.setDoneTextView(selectAllTextId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!allSelected) {
                    // contains is checked first so that rows already selected are not added twice.
                    // The chosen mode is also persisted with saveSelect as "1" or "0".
                    for (int i = 0; i < items.size(); i++) {
                        ConaccountchangeModel model = items.get(i);
                        if (!selectedItems.contains(model)) {
                            selectedItems.add(model);
                        }
                        model.setSelected(true);
                    }
                    selectAllTextId = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        ConaccountchangeModel model = items.get(i);
                        model.setSelected(false);
                    }
                    selectAllTextId = R.string.SelectAll;
                    allSelected = false;
                    selectedItems.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                refreshDoneButton();
            }
        });
    }

    public void loadApproveList() {
        // If encoding fails, approver stays null and is passed to the URL builder as null.
        Map<String, String> map = CookieTool.getValues(activity, WorkTimeKeys.loginTime, new String[]{SessionKeys.empId});
        String approver = null;
        try {
            approver = URLEncoder.encode(map.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, offset 12 and pageSize 12 give start=12&limit=12.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, ConaccountConstants.approvePath, "approver", approver, "start", offset + "", "limit", pageSize + "");
        fetcher.requestApproveList(url);
    }

    public void setApproverCallback(ActionCallback approverCallback) {
        this.approverCallback = approverCallback;
    }

    public void handleLoadEvent(ConaccountchangeSyncEvent event) {
        String act = event.getAction();
        if (ConaccountConstants.successAction.equals(act)) {
            List<ConaccountchangeModel> items = (List<ConaccountchangeModel>) event.getData();
            totalCount = event.getTotal();
            // A total below 1, including the total 0 sent for an empty page, triggers the callback
            // and closes the activity. approverCallback must therefore be set before any load
            // completes.
            if (totalCount < 1) {
                approverCallback.onTrigger();
                activity.finish();
                return;
            }
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            // A first load or reload replaces the rows and clears the selection, while a next-page
            // load appends. appendSelected runs before addAll so new models are flagged first.
            if (items != null) {
                if (!loadingMore) {
                    selectedItems.clear();
                    this.items.clear();
                }
                appendSelected(items);
                this.items.addAll(items);
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();

            // Further paging is allowed only when a full page is present and the server has rows
            // beyond this window. For example, 12 rows with offset 0 and total 30 enables it
            // because 30 > 12; a total of 12 disables it.
            if (this.items.size() >= pageSize && totalCount > offset + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }

        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // This loads the next page: it starts after the rows already loaded and resets pageSize to
        // 12 after reloadList may have enlarged it. loadingMore is set right after the request is
        // issued, so the reply is appended.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        loadApproveList();
        loadingMore = true;

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    private void initRecyclerView() {
        // Pull-down is disabled; only the pull-up path is enabled, and handleLoadEvent decides
        // when.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        // Context menu registration works alongside the adapter's long-click, which returns false.
        activity.registerForContextMenu(recyclerView);

        adapter = new ConaccountApproveAdapter(items, activity, selectedItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int position, String id) {

                ConaccountchangeModel model = (ConaccountchangeModel) object;
                // Opening a row shows its detail by reqid. An unread row is then marked read
                // locally and redrawn.
                UserDefinedDetailActivity.startWithModelType(activity, model.getReqid(), title, null, UserDefinedDetailActivity.TYPE_CONACCOUNTCHANGEAPPS);

                if (unreadValue.equals(model.getReadflag())) {
                    model.setReadflag(readValue);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onItemLongClick(Object object, int position, String id) {
                selectedModel = (ConaccountchangeModel) object;

            }
        });


    }

    private void appendSelected(List<ConaccountchangeModel> items){
        // New models are auto-selected only in select-all mode. The nav button is rebuilt only on
        // a first load or reload, not on a next-page append.
        if (selectAllTextId == R.string.UnselectAll&&items!=null&&items.size()>0) {
            for (ConaccountchangeModel model : items) {
                model.setSelected(allSelected);
                selectedItems.add(model);
            }
        }
        if(!loadingMore){
            refreshDoneButton();
        }
    }


    /**
     * 处理审核动作返回结果后的方法
     */
    public void handleActivityResult(int requestCode, Intent data) {
        // Request code 6 carries the approver choice. Missing data is ignored; if the info has no
        // approver name it becomes "", and if the info itself is absent it stays null.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            ApproverInfo mApproverInfo = data.getExtras().getParcelable("approverInfo");
            String approver = null;
            if (mApproverInfo != null) {
                approver = mApproverInfo.getApprover() == null ? "" : mApproverInfo.getApprover();
            }
            batchHelper.submitApprove(approverId, selectedItems, approver);
        }
    }

    public void removeSelectedItems() {
        loadingMore = false;

        if (items == null) {
            return;
        }

        if (items.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }

        // The loop iterates over a copy so that items can be removed from the live list without a
        // concurrent modification error. Rows are matched to the selection by reqid.
        List<ConaccountchangeModel> handledItems = new ArrayList<ConaccountchangeModel>();
        handledItems.addAll(items);
        for (ConaccountchangeModel item : handledItems) {
            for (int j = 0; j < selectedItems.size(); j++) {
                if (item.getReqid().equals(selectedItems.get(j).getReqid())) {
                    items.remove(item);
                }
            }
        }
        // The total is reduced by the number of handled rows so the paging check stays consistent.
        totalCount = totalCount - selectedItems.size();
        selectedItems.clear();
        adapter.notifyDataSetChanged();

        // For example, if 15 rows were loaded and 5 were approved, 10 remain, so the first 12 are
        // fetched again from start 0.
        if (items.size() < 12) {
            offset = 0;
            pageSize = 12;
            loadApproveList();
        }
    }
}
