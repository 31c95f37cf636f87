/*
 * Drives a paged, multi-select list of approval items for batch approve and reject. The caller
 * assigns the public view fields first, then calls initView, which adds the bottom buttons, builds
 * the adapter and issues the first loadData. Each loadData sends the search text, the employee id
 * and pageStart/pageSize through RequestListLoader, and onDataLoaded merges the returned page into
 * dataList. selectedList is shared with the adapter and is what onActivityResult submits through
 * ApproveAllHelper2. removeSelected then drops those rows and reloads when fewer than 12 remain.
 */
package com.dorrafen.psa.activity.approvelist2;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.bkrecnotice.activity.BkrecnoticeMainActivity;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeappsModel;
import com.dorrafen.psa.activity.claimrequest.BkrecnoticeUrls;
import com.dorrafen.psa.activity.finder.BkrecnoticeApproveAdapter;
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEvent;
import com.dorrafen.psa.activity.requestlist.RequestListLoader;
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
import java.util.List;
import java.util.Map;

/**
 * 批量审批列表
 */
public class BkrecnoticeApproveList implements PullToRefreshLayout.OnRefreshListener {

    public PullableRecycleView recyclerView;    // 请求列表
    public PullToRefreshLayout refreshLayout;   // 刷新Layout
    public LinearLayout bottomLayout;           // 底部批量按钮
    public BottomButtonBar bottomBar;
    public EditText searchEdit;
    public LinearLayout searchLayout;
    public NavBarLayout navBar;
    public BkrecnoticeApproveAdapter adapter;
    public ActionCallback listCallback;
    /**
     * Both lists are handed to the adapter in initList, and the code only clears and refills them
     * in place, so the adapter keeps pointing at them.
     */
    public List<BkrecnoticeappsModel> dataList = new ArrayList<>();
    public List<BkrecnoticeappsModel> selectedList = new ArrayList<>();
    /**
     * doneTextRes and allSelected start in the all-selected state and are toggled together in
     * bindDoneButton. selectAll checks doneTextRes to decide whether newly loaded rows come in
     * pre-selected.
     */
    public int doneTextRes = R.string.UnselectAll;
    public boolean allSelected = true;
    /**
     * pageStart is sent as "start" and pageSize as "limit". The default page holds 12 rows.
     */
    public int pageStart = 0;
    private int pageSize = 12;
    private int totalCount = 0;
    public boolean loadingMore = false;

    public String approveType = "";
    public String unreadFlag = "0";//未读
    public String readFlag = "1";//已读
    private Activity activity;
    private RequestListLoader dataLoader;

    public ApproveAllHelper2 approveAllHelper;

    private BkrecnoticeappsModel selectedModel;

    public BkrecnoticeApproveList(Activity activity) {
        this.activity = activity;
        dataLoader = new RequestListLoader(activity);

        // The helper is built with the bkRecNotice type and receives selectedList in
        // onActivityResult.
        approveAllHelper = new ApproveAllHelper2(activity, null, ApproveAllHelper2.bkRecNotice);
    }

    /**
     * Needs refreshLayout and recyclerView to be set. Pull-down is turned off here, and
     * onDataLoaded switches pull-up on and off.
     */
    private void initList() {
        //设置是否下拉
        refreshLayout.setIscanPullDown(false);

        refreshLayout.setOnRefreshListener(this);
        //绑定上下文菜单
        activity.registerForContextMenu(recyclerView);
        //列表与数据关联
        adapter = new BkrecnoticeApproveAdapter(dataList, activity, selectedList);
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(lm);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 注册列表点击事件
        adapter.setItemListener(new OnItemClickListener2() {
            //short click
            @Override
            public void onItemClick(Object model, int postion, String id) {
                // 跳转详情页
                BkrecnoticeappsModel bean = (BkrecnoticeappsModel) model;
                // The detail screen gets the whole dataList, the clicked position and the server
                // total, not just this docid.
                BkrecnoticeMainActivity.launch(activity, bean.getDocid(),
                        readFlag, "", "", dataList, postion, totalCount);

                // After launching, a row whose readflag is "0" is set to "1" locally and the list
                // is redrawn, so the unread mark clears without a reload.
                if (unreadFlag.equals(((BkrecnoticeappsModel) model).getReadflag())) {
                    ((BkrecnoticeappsModel) model).setReadflag(readFlag);
                    adapter.notifyDataSetChanged();
                }
            }

            //long click
            @Override
            public void onItemLongClick(Object model, int postion, String id) {
                selectedModel = (BkrecnoticeappsModel) model;
            }
        });

    }

    public void initView() {
        // 添加底部按钮
        bottomBar = new BottomButtonBar(activity, bottomLayout);
        // The reject button is added with code 6, the same requestCode that onActivityResult
        // handles.
        bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

        // 初始化请求列表
        initList();

        //第一次自动加载数据
        loadData();
    }

    /**
     * Reloads from offset 0 with loadingMore left false, so onDataLoaded replaces the list. With
     * more than 12 rows shown, the limit grows to the row count: for example, 25 rows gives start
     * 0, limit 25, so the reload covers every visible row.
     */
    public void refresh() {
        pageStart = 0;
        if (dataList.size() > 12) {
            pageSize = dataList.size();
        }
        loadData();
    }

    /**
     * 绑定Done按钮点击事件
     */
    public void bindDoneButton() {
        // The handler calls bindDoneButton again after each click, so the button is re-registered
        // with the label that matches the new state.
        navBar.setDoneTextView(doneTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断当前状态
                if (!allSelected) {
                    // Select all adds every loaded row not already in selectedList, so repeated
                    // toggles add no duplicates, then saves "1" through CommonUtils.saveSelect.
                    for (int i = 0; i < dataList.size(); i++) {
                        BkrecnoticeappsModel item = dataList.get(i);
                        if (!selectedList.contains(item)) {
                            selectedList.add(item);
                        }
                        item.setSelected(true);
                    }
                    doneTextRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity,"1");
                } else {
                    // Unselect all clears each row's flag and empties selectedList, then saves
                    // "0".
                    for (int i = 0; i < dataList.size(); i++) {
                        BkrecnoticeappsModel item = dataList.get(i);
                        item.setSelected(false);
                    }
                    doneTextRes = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(activity,"0");
                }
                adapter.notifyDataSetChanged();
                bindDoneButton();
            }
        });
    }

    /**
     * Both the search text and the employee id are URL-encoded as UTF-8. If encoding throws, the
     * value stays null and is passed on as is.
     */
    public void loadData() {
        String filter = searchEdit.getText().toString();
        String urlFilter = null;
        try {
            urlFilter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> values = CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        String empId = null;
        try {
            empId = URLEncoder.encode(values.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //获取初始化数据的地址
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.noticeAppsUrl,
                "approver", empId,
                "start", pageStart + "",
                "limit", pageSize + "",
                "filter", urlFilter);
        dataLoader.loadAppsList(url);

    }

    public void setListCallback(ActionCallback listCallback) {
        this.listCallback = listCallback;
    }

    /**
     * Only the noticeAppSuccess event is acted on. A total below 1 fires listCallback and closes
     * the activity, so setListCallback must be called before any load returns.
     */
    public void onDataLoaded(DataSyncEvent event) {
        String eventType = event.getType();
        if (BkrecnoticeUrls.noticeAppSuccess.equals(eventType)) { // 审批列表加载数据成功.

            List dataSynList = (List) event.getData();
            totalCount = event.getTotal();
            if (totalCount < 1) {
                listCallback.onTrigger();
                activity.finish();

                return;
            }
            // A load-more page is appended. Otherwise dataList and selectedList are both cleared
            // first, so a fresh page drops old rows and their selections.
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (dataSynList != null) {
                if (!loadingMore) {
                    selectedList.clear();
                    dataList.clear();
                }

                // selectAll runs before the rows are appended, so they arrive already marked when
                // the all-selected state is on.
                selectAll(dataSynList);

                dataList.addAll(dataSynList);
            }
            loadingMore = false;

            adapter.notifyDataSetChanged();

            // Pull-up stays on only while a full page is loaded and the total exceeds pageStart +
            // pageSize. For example, total 30, start 24, size 12 gives 30 <= 36, so pull-up is
            // switched off.
            if (dataList.size() < pageSize || totalCount <= pageStart + pageSize) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts at the current row count with size 12. For example, 12 rows shown
        // gives start 12, limit 12. loadingMore makes onDataLoaded append rather than replace.
        pageStart = dataList == null ? 0 : dataList.size();
        pageSize = 12;
        loadData();
        loadingMore = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Incoming rows are marked and added to selectedList only in the all-selected state. The done
     * button is rebound only for a fresh load, not for an appended page.
     */
    private void selectAll(List<BkrecnoticeappsModel> items) {
        if (doneTextRes == R.string.UnselectAll) {// 当前的状态是全选

            if (items != null && items.size() > 0) {
                for (BkrecnoticeappsModel item : items) {
                    item.setSelected(allSelected);
                    selectedList.add(item);
                }
            }
        }
        if (!loadingMore) {
            bindDoneButton();
        }
    }

    /**
     * Code 6 submits selectedList with the chosen approver. A null Intent returns without
     * submitting. The approver is null when the Intent has no ApproverInfo extra, and "" when the
     * ApproverInfo carries no approver.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 6) {//退回
            if (data == null) {
                return;
            }
            ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            String approver = null;
            if (approverInfo != null) {
                if (approverInfo.getApprover() == null) {
                    approver = "";
                } else {
                    approver = approverInfo.getApprover();
                }
            }
            approveAllHelper.submitApprove(approveType, selectedList, approver); // 提交批量需要的model
        }
    }

    /**
     * Clears loadingMore first, so any reload below replaces the list instead of appending to it.
     */
    public void removeSelected() {
        loadingMore = false;
        if (dataList == null) {
            return;
        }
        if (dataList.size() == 0) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        // Iterates a copy so rows can be removed from dataList inside the loop. A row goes when
        // its docid matches any selected docid.
        List<BkrecnoticeappsModel> items = new ArrayList<>();
        items.addAll(dataList);
        for (BkrecnoticeappsModel item : items) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (item.getDocid().equals(selectedList.get(i).getDocid())) {
                    dataList.remove(item);
                }
            }
        }
        // The total drops by the number of selections. If fewer than 12 rows remain, page 0 is
        // reloaded with the default size.
        totalCount = totalCount - selectedList.size();
        selectedList.clear();
        adapter.notifyDataSetChanged();
        if (dataList.size() < 12) {
            pageStart = 0;
            pageSize = 12;
            loadData();
        }
    }
}
