/*
 * Drives a paged list of matrec approval requests whose rows can be selected for batch approval.
 * The host assigns the public view fields (recyclerView, refreshLayout, menuContainer, searchEdit,
 * navBar) and then calls init, which builds the approve/reject bar, wires the adapter and requests
 * the first page. requestList sends the employee id, paging values and search filter through
 * MatrecRequestLoader. Results come back through handleResult, which replaces or appends to models
 * depending on isPullRefresh. removeDeleted and onActivityResult update the list and selection
 * around an approval.
 */
package com.dorrafen.psa.activity.matrec.list;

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
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.matrec.activity.MatrecEntryActivity;
import com.dorrafen.psa.activity.matrec.adapter.MatrecSelectAdapter;
import com.dorrafen.psa.activity.matrec.data.MatrecRequestLoader;
import com.dorrafen.psa.activity.matrec.result.MatrecResult;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.matrec.MatrecappsMainModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatrecMainList extends MatrecBasePresenter implements PullToRefreshLayout.OnRefreshListener {

    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    public LinearLayout menuContainer;
    public List<MatrecappsMainModel> models;
    public List<MatrecappsMainModel> selectedModels;
    public MatrecappsMainModel selectedModel;
    public BottomButtonBar popupMenu;

    public int pageStart = 0;
    /**
     * Page size: normally 12, but reload widens it to cover every row already loaded.
     */
    private int pageLimit = 12;
    private int totalCount = 0;
    /**
     * Set when a load-more is started; handleResult appends the page when it is true and replaces
     * the list when false, then resets it.
     */
    public boolean isPullRefresh = false;
    public MatrecSelectAdapter adapter;

    private MatrecRequestLoader requestPresenter;
    private Activity activity6;

    //选择列表相关
    public EditText searchEdit;
    public NavBarLayout navBar;
    public LinearLayout footerLayout;
    /**
     * selectAllTextId and selectAllFlag start in the all-selected state: the button offers
     * Unselect All, and addToSelected marks new pages as selected.
     */
    public int selectAllTextId = R.string.UnselectAll;
    public boolean selectAllFlag = true;
    public ApproveAllHelper2 approveAllHelper;
    public String currentRequestId = "";

    public MatrecMainList(Activity activity) {
        this.activity6 = activity;
        models = new ArrayList<MatrecappsMainModel>();
        selectedModels = new ArrayList<MatrecappsMainModel>();
        AsyncHttpController controller = AsyncHttpController.getInstance(activity);
        requestPresenter = new MatrecRequestLoader(controller, activity);
        approveAllHelper = new ApproveAllHelper2(activity, controller, ApproveAllHelper2.matRecApps);

    }

    /**
     * Needs refreshLayout and recyclerView assigned; pull-down is disabled, so further pages load
     * only by pulling up.
     */
    private void setupList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity6.registerForContextMenu(recyclerView);
        adapter = new MatrecSelectAdapter(models, activity6, selectedModels);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity6);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2() {

            @Override
            public void onItemClick(Object item, int position, String isFlag) {
                MatrecappsMainModel model = (MatrecappsMainModel) item;

                // Opens the entry screen with the full list, the tapped position and totalCount; a
                // row whose read flag equals the inherited statusDraft is then switched to
                // statusSubmitted locally, so it redraws without a reload.
                MatrecEntryActivity.start(activity6, model.getReqid(), CashApprovalBase.codeSubmitted,models,position,totalCount);

                if (statusDraft.equals(model.getReadflag())) {
                    //草稿箱颜色求改
                    model.setReadflag(statusSubmitted);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object item, int position, String tag) {
                // A long press only records the model.
                selectedModel = (MatrecappsMainModel) item;

            }
        });
    }

    /**
     * Needs menuContainer, refreshLayout, recyclerView, searchEdit and navBar assigned first;
     * setupList must run before requestList because handleResult uses the adapter.
     */
    public void init() {

        popupMenu = new BottomButtonBar(activity6,menuContainer);

        popupMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        popupMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

        //所有请求
        setupList();
        requestList();
    }

    /**
     * Restarts from the first row. With 30 rows loaded the request asks for start 0, limit 30, so
     * every loaded row is fetched again; with 12 or fewer it keeps the current pageLimit.
     */
    public void reload() {
        pageStart = 0;
        if (models.size() > 12)
            pageLimit = models.size();
        requestList();
    }

    public void bindSelectAllButton() {
        // Toggles between selecting every loaded row and clearing the selection, saves the choice
        // through CommonUtils.saveSelect as "1" or "0", then calls itself to re-register the
        // button with its new label. The contains check avoids duplicates when some rows were
        // already selected.
        navBar.setDoneTextView(selectAllTextId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectAllFlag) {
                    for (int i = 0; i < models.size(); i++) {
                        MatrecappsMainModel model = models.get(i);
                        if (!selectedModels.contains(model))
                            selectedModels.add(model);
                        model.setSelected(true);
                    }

                    selectAllTextId = R.string.UnselectAll;
                    selectAllFlag = true;
                    CommonUtils.saveSelect(activity6, "1");
                } else {
                    for (int i = 0; i < models.size(); i++) {
                        models.get(i).setSelected(false);
                    }
                    selectAllTextId = R.string.SelectAll;
                    selectAllFlag = false;
                    selectedModels.clear();
                    CommonUtils.saveSelect(activity6, "0");
                }
                adapter.notifyDataSetChanged();
                bindSelectAllButton();
            }
        });
    }


    public void handleResult(MatrecResult result) {
        String action = result.getAction();
        if (MatrecResult.MAIN_APPROVELIST_ACTION.equals(action)) {
            List<MatrecappsMainModel> reqModels = (List<MatrecappsMainModel>) result.getData();
            totalCount = result.getCount();
            // When the server reports no requests, the inherited callback runs and the activity
            // finishes; nothing below runs for that result.
            if (totalCount < 1) {
                callback.invoke();
                activity6.finish();
                return;
            }
            // Ends the load-more indicator.
            if (isPullRefresh)
                refreshLayout.loadMoreComplete(0);
            if (reqModels != null) {
                for (MatrecappsMainModel mode : reqModels) {
                    // Fills each model's display name from its employee id before the rows are
                    // shown.
                    String name = TelePhoneUtils.getIntance().getEmpname(mode.getEmpid());
                    mode.setName(name);
                }
                // A fresh load replaces both lists, while a load-more appends.
                if (!isPullRefresh) {
                    selectedModels.clear();
                    models.clear();
                }

                // New rows are selected before they join models, so in all-selected mode an
                // appended page already appears checked.
                addToSelected(reqModels);

                models.addAll(reqModels);
            }
            isPullRefresh = false;
            adapter.notifyDataSetChanged();
            // Pull-up stays enabled only when a full page is loaded and the server has more:
            // pageStart 0, pageLimit 12, 12 rows and totalCount 30 give 30 > 12, so it is enabled;
            // with totalCount 12 it is disabled.
            if (models.size() >= pageLimit && totalCount > pageStart + pageLimit) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }


    public void requestList() {
        String urlString = null;
        String empId = null;

        // The search text is URL-encoded; if UTF-8 were unsupported the filter is sent as null.
        String filter = searchEdit.getText().toString();
        try {
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = null;
        }
        String tempStart = "" + pageStart;
        String tempLimit = "" + pageLimit;
        String temp[] = {CookieTool.SessionKeys.empId};
        // Reads the logged-in employee id from the cookie store to fill the approver parameter.
        Map<String, String> values = CookieTool.getValues(activity6, CookieTool.WorkTimeKeys.loginTime, temp);

        try {
            empId = URLEncoder.encode(values.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        urlString = UrlBuilder.getInstance().buildUrlWithToken(activity6, matrecAppsUrl,
                "approver", empId, "start", tempStart, "limit", tempLimit, "filter", filter);
        requestPresenter.loadMainList(urlString, CashApprovalBase.codeSubmitted);

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // pull-down refresh is disabled for this list
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        // The next page starts after the rows already held, and the limit goes back to 12 in case
        // reload widened it.
        pageStart = models == null ? 0 : models.size();
        pageLimit = 12;
        requestList();
        isPullRefresh = true;
    }

    private void addToSelected(List<MatrecappsMainModel> reqModels) {
        // New rows are marked and added to selectedModels only in all-selected mode (label
        // Unselect All); otherwise they arrive unselected. The button is rebound only on a fresh
        // load.
        if (selectAllTextId == R.string.UnselectAll && reqModels != null && reqModels.size() > 0) {
            for (MatrecappsMainModel mode : reqModels) {
                mode.setSelected(selectAllFlag);
                selectedModels.add(mode);
            }
        }

        if (!isPullRefresh)
            bindSelectAllButton();

    }

    public void onActivityResult(int requestCode,Intent data) {

        // Request code 6 returns the chosen next approver. A null approver becomes "", while a
        // missing approverInfo leaves null, and the selected models are then submitted for
        // approval.
        if(requestCode == 6){
            if (data == null)
                return;
            ApproverInfo preInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            String nextApproverId = null;
            if (preInfo != null) {
                nextApproverId = preInfo.getApprover() == null ? "" : preInfo.getApprover();
            }
            approveAllHelper.submitApprove(currentRequestId,selectedModels,nextApproverId);
        }
    }

    /**
     * Used after an approval: removes every model whose reqid matches a selected one, lowers
     * totalCount by the number selected, clears the selection, and reloads a first page of 12 when
     * fewer than 12 rows remain.
     */
    public void removeDeleted() {
        isPullRefresh = false;
        if (models == null) return;
        if (models.size() == 0) {
            models.clear();
            adapter.notifyDataSetChanged();
        }
        // Loops over a copy because removing from models while iterating it directly would throw
        // ConcurrentModificationException.
        List<MatrecappsMainModel> newModel = new ArrayList<MatrecappsMainModel>();
        newModel.addAll(models);
        for (MatrecappsMainModel model : newModel) {
            for (int k = 0; k < selectedModels.size(); k++) {
                if (model.getReqid().equals(selectedModels.get(k).getReqid())) {
                    models.remove(model);
                }
            }
        }
        totalCount = totalCount - selectedModels.size();
        selectedModels.clear();
        adapter.notifyDataSetChanged();
        if (models.size() < 12) {
            pageStart = 0;
            pageLimit = 12;
            requestList();
        }
    }

}
