/*
 * Keeps the state of the pending approval list and does its network and selection work. The screen
 * must set the public view fields before it calls loadData. requestList fetches a page and posts
 * it on EventBus instead of updating views; the screen hands the resulting DataSyncEvent to
 * updateFromSync, which replaces or appends rows depending on loadingMore. Selection is kept
 * twice: selectedItems holds the row objects sent to approveHelper, and selectedIds holds tids so
 * that choices survive a reload. search, reloadData and onLoadMore differ only in how they set
 * offset, pageSize and loadingMore.
 */
package com.dorrafen.psa.activity.announcement;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEvent;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drives the pending bulletin approval list: paging, search, multi-select with a select-all
 * toggle, and reloading after an approve or reject. Loaded pages come back to the screen as a
 * DataSyncEvent of type approveListType.
 */
public class ApproveListController implements PullToRefreshLayout.OnRefreshListener {

    /**
     * The event type that lets the screen tell this list's DataSyncEvent apart from other posts.
     */
    public static String approveListType = "NOTICEAPPS_APPROVELIST";
    protected String listUrl = "/app/tdl/noticeapps";

    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    public LinearLayout bottomLayout;
    public LinearLayout clearLayout;
    public EditText searchEdit;
    public NavBarLayout navBarLayout;
    public BottomButtonBar buttonBar;
    public NoticeappsAdapter adapter;
    public ApproveAllHelper2 approveHelper;

    public List<NoticeappsModel> items = new ArrayList<>();
    public List<NoticeappsModel> selectedItems = new ArrayList<>();
    /** 选中单据的tid，刷新后保持选中 */
    public List<String> selectedIds = new ArrayList<>();
    /** 审批意见 */
    public String nextApprover = "";
    /**
     * The label and the flag start as "all selected", so every row of the first page arrives
     * checked.
     */
    public int selectAllLabel = R.string.UnselectAll;
    public boolean selectAllFlag = true;
    public int offset = 0;
    public int pageSize = 12;
    /**
     * True only while a load-more request is in flight. updateFromSync reads it to append rather
     * than replace, then clears it.
     */
    public boolean loadingMore = false;

    private Activity activity;

    public ApproveListController(Activity activity) {
        this.activity = activity;
        approveHelper = new ApproveAllHelper2(activity, AsyncHttpController.getInstance(activity),
                ApproveAllHelper2.noticeApps);
    }

    /**
     * Builds the bottom buttons and the list, then loads the first page.
     */
    public void loadData() {
        buttonBar = new BottomButtonBar(activity, bottomLayout);
        buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

        // Pull-down refresh is off and only pull-up load-more is used. updateFromSync turns
        // pull-up on only while fewer rows than the server total are shown.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new NoticeappsAdapter(activity, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String tag) {
                NoticeappsModel model = (NoticeappsModel) obj;
                // The "item" tag opens the detail, and any other tag toggles selection. In both
                // cases an unread row is marked read locally.
                if (TextUtils.equals("item", tag)) {
                    UserDefinedDetailActivity.startWithModelType(activity, model.getReqid(), model.getDocdesc(), "",
                            UserDefinedDetailActivity.TYPE_NOTICE);
                } else {
                    setSelected(model, !model.isSelected());
                }
                if ("0".equals(model.getReadflag())) {
                    model.setReadflag("1");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object obj, int position, String tag) {
            }
        });
        requestList();
    }

    private void setSelected(NoticeappsModel model, boolean selected) {
        model.setSelected(selected);
        if (selected) {
            // Both lists are guarded against duplicates, so selecting an already selected row
            // changes nothing.
            if (!selectedItems.contains(model)) {
                selectedItems.add(model);
            }
            if (!selectedIds.contains(model.getTid())) {
                selectedIds.add(model.getTid());
            }
        } else {
            selectedItems.remove(model);
            selectedIds.remove(model.getTid());
        }
    }

    /**
     * Requests one page (offset, pageSize) for the current approver and search text.
     */
    public void requestList() {
        String filter = "";
        try {
            filter = URLEncoder.encode(searchEdit.getText().toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> values = CookieTool.getValues(activity, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.docEmp});
        // A missing employee id is sent as an empty approver rather than as "null".
        String approver = values.get(CookieTool.SessionKeys.docEmp) == null ? "" : values.get(CookieTool.SessionKeys.docEmp);
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, listUrl,
                "approver", approver,
                "start", offset + "",
                "limit", pageSize + "",
                "filter", filter);
        // With an empty URL no request is made, so no event is posted and the list keeps its rows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AsyncHttpController.getInstance(activity).get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject object = (JSONObject) obj;
                    // Only code "2" is treated as a page. Any other code posts nothing and leaves
                    // the list as it is.
                    if (!"2".equals(object.getString("code"))) {
                        return;
                    }
                    int total = 0;
                    try {
                        // A missing or non-numeric total stays 0, and updateFromSync then turns
                        // pull-up off.
                        total = Integer.parseInt(object.optString("total"));
                    } catch (Exception e) {
                    }
                    List<NoticeappsModel> list = new ArrayList<>();
                    JSONArray datas = object.optJSONArray("datas");
                    if (datas != null && datas.length() > 0) {
                        list.addAll(JSON.parseArray(datas.toString(), NoticeappsModel.class));
                    }
                    // An empty datas array still posts an empty list, so a search with no hits
                    // clears the rows.
                    EventBus.getDefault().post(new DataSyncEvent(list, approveListType, total));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    /**
     * 搜索：从第一页开始
     */
    public void search() {
        // Resets paging so that updateFromSync replaces the rows. selectedIds is kept, so earlier
        // choices are restored when their tids come back.
        loadingMore = false;
        offset = 0;
        pageSize = 12;
        requestList();
    }

    /**
     * After an approve or reject the rows already shown are fetched again, so handled documents
     * drop out of the list.
     */
    public void reloadData() {
        loadingMore = false;
        offset = 0;
        // Fetches as many rows as were shown, and at least 12, in a single page. With 30 rows
        // shown it asks for start 0 and limit 30, so the list keeps its length minus the handled
        // rows.
        pageSize = items.size() > 12 ? items.size() : 12;
        // Both selection lists are emptied because the handled documents are gone. With
        // selectAllFlag set, the reloaded rows become selected again anyway.
        selectedItems.clear();
        selectedIds.clear();
        requestList();
    }

    /**
     * Shows a loaded page: a first page replaces the list, a load-more appends to it.
     */
    @SuppressWarnings("unchecked")
    public void updateFromSync(DataSyncEvent event) {
        List<NoticeappsModel> list = (List<NoticeappsModel>) event.getData();
        int total = event.getTotal();
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        } else {
            // On a first page selectedItems is cleared but selectedIds is kept, so the loop below
            // rebuilds selectedItems from the new row objects.
            items.clear();
            selectedItems.clear();
        }
        if (list != null) {
            for (NoticeappsModel model : list) {
                // A row is selected when select-all is on or when its tid was selected before.
                setSelected(model, selectAllFlag || selectedIds.contains(model.getTid()));
            }
            items.addAll(list);
        }
        loadingMore = false;
        adapter.notifyDataSetChanged();
        bindSelectAll();
        // With 24 rows shown and a total of 30, pull-up stays enabled. At 30 rows it is disabled.
        refreshLayout.setIscanPullUp(items.size() < total);
    }

    public void bindSelectAll() {
        // Rebinds the nav-bar button with the current label. A click flips the flag, applies it to
        // every loaded row, stores it through CommonUtils.saveSelect, and rebinds so the new label
        // shows.
        navBarLayout.setDoneTextView(selectAllLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllFlag = !selectAllFlag;
                for (NoticeappsModel model : items) {
                    setSelected(model, selectAllFlag);
                }
                selectAllLabel = selectAllFlag ? R.string.UnselectAll : R.string.SelectAll;
                CommonUtils.saveSelect(activity, selectAllFlag ? "1" : "0");
                adapter.notifyDataSetChanged();
                bindSelectAll();
            }
        });
    }

    /**
     * Request 6 returns the next approver chosen after the server asked for one; the approval is
     * then sent again with it.
     */
    public void handleResult(int requestCode, Intent data) {
        if (requestCode == 6) {
            // The caller must pass a non-null Intent for code 6. A missing approver is sent as an
            // empty string.
            ApproverInfo info = data.getExtras() == null ? null : (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            String approver = "";
            if (info != null && info.getApprover() != null) {
                approver = info.getApprover();
            }
            // The current selectedItems are submitted again, so the selection must not change
            // between the first submit and this result.
            approveHelper.submitApprove(nextApprover, selectedItems, approver);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown. With 12 rows it asks for start 12 and
        // limit 12, even if a reload had raised pageSize.
        offset = items.size();
        pageSize = 12;
        loadingMore = true;
        requestList();
    }
}
