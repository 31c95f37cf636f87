/*
 * Shows a paged list of contract-start items waiting for approval, with search, bulk selection and
 * bulk approve or reject. loadData requests one page using pageStart, pageSize and the search
 * text. Its success handler parses the rows and passes them to onDataLoaded, which replaces or
 * appends to dataList and applies the select-all state. The approve and reject buttons collect a
 * comment and hand selectedList to ApproveAllHelper2, which reports back through onResult.
 * dataList and selectedList are the same instances the adapter holds, so every change is followed
 * by notifyDataSetChanged or updateData.
 */
package com.dorrafen.psa.activity.crm.contractstartapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.contractstart.adapter.ContractStartApproveAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.contractstartapps.ContractStartMainModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractStartMainActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener , RequestCallback, ApproveAllHelper2.ResultListener {


    /**
     * Comment text typed in the dialog, passed to submitApprove or rejectDocs; reset to "" after a
     * successful action.
     */
    protected String approver;
    protected ApproveAllHelper2 approveAllHelper;
    protected AsyncHttpController requestClient;
    protected ListView listView;
    protected PullToRefreshLayout refreshLayout;
    /**
     * Shared by reference with the adapter, so it is only changed in place (clear, addAll, remove)
     * and never reassigned.
     */
    protected List<ContractStartMainModel> dataList = new ArrayList();
    /**
     * Holds selected models taken from dataList; removeSelectedItems matches them back to rows by
     * tid.
     */
    protected List<ContractStartMainModel> selectedList = new ArrayList();
    //分页参数
    protected int pageStart = 0, pageSize = 12;
    /**
     * True while a load-more page is pending; onDataLoaded reads it to decide between appending
     * rows and replacing them.
     */
    private boolean loadingMore = false;
    protected ContractStartApproveAdapter listAdapter;
    protected BottomButtonBar bottomMenu;
    protected DialogHelper approverPicker = DialogHelper.getInstance();
    protected LinearLayout bottomButtonLayout;
    /**
     * Server "total" from the last response, lowered locally when rows are removed after an
     * action.
     */
    protected int totalCount;
    //全选、反全选
    protected int selectAllLabelRes = R.string.UnselectAll;
    protected boolean selectAllNext = true;
    public static String serviceBasePath = "/app/tdl/contractstartapps";
    private EditText searchEditText;
    private LinearLayout clearSearchButton;

    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is shown only while the search box holds text.
            if (TextUtils.isEmpty(s.toString())) {
                clearSearchButton.setVisibility(View.GONE);
            } else {
                clearSearchButton.setVisibility(View.VISIBLE);
            }
        }
    };

    public BottomButtonBar.ButtonClickListener bottomMenuListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View actionView) {
            // Ids 5 and 6 match the ids given to addButton in setupComponents: 5 approves and 6
            // rejects.
            int actionId = ((ActionTag) actionView.getTag()).getId();
            switch (actionId) {
                case 5:
                    if (selectedList != null && selectedList.size() != 0) {
                        approverPicker.showCommentDialog(ContractStartMainActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null input becomes ""; the third argument is an empty approver
                                // name, unlike onActivityResult, which passes one.
                                approver = approverPicker.getInputText() == null ? "" : approverPicker.getInputText();
                                approveAllHelper.submitApprove(approver, selectedList, "");
                                approverPicker.dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(ContractStartMainActivity.this, ResourceCache.getInstance(ContractStartMainActivity.this).getLocalizedString(R.string.select_submit), 0).show();
                    }
                    break;
                case 6:
                    if (selectedList != null && selectedList.size() != 0) {
                        // A single selected row with a non-empty swrollback opens
                        // RollBackListActivity instead of the comment dialog; completion returns
                        // as the ROLLBACKLISTACTIVITY_1 broadcast.
                        if (selectedList.size() == 1) {
                            if (TextUtils.isEmpty(selectedList.get(0).getSwrollback())) {
                                showApproverPicker();
                            } else {
                                RollBackListActivity.start(ContractStartMainActivity.this, RollBackListActivity.BUSID_CONTRACTRESTART, selectedList.get(0).getReqid(), selectedList.get(0).getTid(), "1");
                            }
                        } else {
                            showApproverPicker();
                        }
                    }else {
                        Toast.makeText(ContractStartMainActivity.this, ResourceCache.getInstance(ContractStartMainActivity.this).getLocalizedString(R.string.select_submit), 0).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down is off, so onRefresh does nothing; only pull-up paging is used.
        refreshLayout.setIscanPullDown(false);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(this);

        searchEditText = (EditText) findViewById(R.id.et_search);
        clearSearchButton = (LinearLayout) findViewById(R.id.ll_Clear);

        String searchHint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEditText.setHint(searchHint);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts from the first page; clearing loadingMore makes onDataLoaded
                // replace the rows. Returning false does not consume the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingMore = false;
                    dataList.clear();
                    selectedList.clear();
                    pageStart = 0;
                    loadData();
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(searchWatcher);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires searchWatcher, which hides this button, and then the
                // unfiltered first page is reloaded.
                searchEditText.getText().clear();
                loadingMore = false;
                dataList.clear();
                selectedList.clear();
                pageStart = 0;
                loadData();
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.ContStart_NavTitleSimple);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow and the back key both broadcast before closing, so the list
                // screen can refresh.
                sendRefreshBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void initDate(Bundle saveInstanceState) {
        // Restores the select-all choice saved by updateDoneButton; "0" means the user last
        // deselected all.
        if(TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))){
            selectAllLabelRes = R.string.SelectAll;
            selectAllNext = false;
        }
        // setupComponents must run before loadData, because the request uses requestClient and its
        // callback uses listAdapter and bottomButtonLayout.
        setupComponents();
        loadData();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.loan_approve_layout;
    }

    private void setupComponents() {
        {
            bottomMenu = new BottomButtonBar(this, bottomButtonLayout);
            bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
            bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
            bottomMenu.setButtonClickListener(bottomMenuListener);
        }
        {
            // 请求客户端
            requestClient = AsyncHttpController.getInstance(this);

            // 审批功能组件初始化
            approveAllHelper = new ApproveAllHelper2(this, requestClient, ApproveAllHelper2.contractStart);
            // Approval results come back to this activity through onResult.
            approveAllHelper.setResultListener(this);
        }
        listAdapter = new ContractStartApproveAdapter(this, dataList, selectedList);
        listView.setAdapter(listAdapter);
    }

    /**
     * Example: with 30 rows held, pageSize becomes 30, so a reload from offset 0 fetches all 30 in
     * one request. With 12 or fewer rows it stays unchanged.
     */
    private void resetPaging() {
        loadingMore = false;
        pageStart = 0;
        if (dataList.size() > 12) {
            pageSize = dataList.size();
        }
    }

    @Override
    public void onResult(Object o) {
        String result = o.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(result)) {
            isRequestNetWork = true;
            resetPaging();
            loadData();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
            approver = "";
            isRequestNetWork = true;
            removeSelectedItems();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
            approver = "";
            isRequestNetWork = true;
            removeSelectedItems();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next offset equals the number of rows held. Example: 24 rows gives start 24, limit
        // 12. loadingMore is set after the call, and onDataLoaded reads it to append.
        pageStart = dataList == null ? 0 : dataList.size();
        // 分页大小修正
        pageSize = 12;
        loadData();
        loadingMore = true;
    }

    @Override
    protected boolean registerReceiver() {
        // Returning true registers the receiver for the actions added in setBroadcaseFilter.
        return true;
    }

    @Override
    protected void oonReceive(String action, int requestCode, Bundle bundle) {
        // A broadcast from the detail screen reloads everything held; a rollback broadcast is
        // handled like a successful reject of the selected rows.
        if (action.equals("ContractStartDetailActivity")) {
            isRequestNetWork = true;
            resetPaging();
            loadData();

        } else if(action.equals("ROLLBACKLISTACTIVITY_1")){
            approver = "";
            isRequestNetWork = true;
            removeSelectedItems();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("ContractStartDetailActivity");
        filter.addAction("ROLLBACKLISTACTIVITY_1");
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 carries an ApproverInfo under "approverInfo". Its approver (or "" if that
        // field is null, or null if there is no info) is submitted with the current comment and
        // selection. Without data nothing is submitted.
        if (requestCode == 6) {
            if(data == null) return;
            ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            String name = null;
            if(approverInfo != null){
                name = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
            }
            approveAllHelper.submitApprove(approver, selectedList, name);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key broadcasts and closes. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendRefreshBroadcast();
            finish();
        }
        return false;
    }

    @Override
    public void onError(Object paramObject) {
        // A failed load-more moves pageStart back by one page size and reports completion with
        // code 1, where a successful load uses 0.
        if (loadingMore) {
            pageStart -= pageSize;
        }
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    private void removeSelectedItems() {
        loadingMore = false;
        if (dataList == null) {
            return;
        }
        if (dataList.size() == 0) {
            dataList.clear();
            // Adapter数据更新
            listAdapter.notifyDataSetChanged();
        }
        // Iterates over a copy so rows can be removed from dataList while looping; rows are
        // matched by tid.
        List<ContractStartMainModel> temp = new ArrayList();
        temp.addAll(dataList);
        for (ContractStartMainModel mainModel : temp) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (mainModel.getTid().equals(selectedList.get(i).getTid())) {
                    dataList.remove(mainModel);
                }
            }
        }
        // Example: a total of 40 with 5 selected becomes 35.
        totalCount = totalCount - selectedList.size();
        selectedList.clear();
        // Adapter数据更新
        listAdapter.notifyDataSetChanged();
        listAdapter.updateData(dataList, totalCount);
        // Example: 12 rows with 3 removed leaves 9, so the first page is requested again with
        // limit 12 to refill the list.
        if (dataList.size() < 12) {
            pageStart = 0;
            pageSize = 12;
            loadData();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The search text is URL-encoded as UTF-8; if encoding fails, filter is passed as null.
        String filter = searchEditText.getText().toString();
        try {
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = null;
        }
        // The trailing arguments are key/value pairs for the start, limit and filter query
        // parameters.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, serviceBasePath, "start", pageStart + "", "limit", pageSize + "", "filter", filter);
        requestClient.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Only responses whose code is "2" are processed; any other code leaves the
                    // screen unchanged.
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        String total = ((JSONObject) response).optString("total");
                        totalCount = Integer.parseInt(total);
                        // With no results and an empty search box the screen broadcasts and
                        // closes. With a search term it stays open, showing an empty list and no
                        // buttons.
                        if (totalCount < 1) {
                            if (searchEditText != null && TextUtils.isEmpty(searchEditText.getText().toString())) {
                                sendRefreshBroadcast();
                                finish();
                            }
                            dataList.clear();
                            selectedList.clear();
                            listAdapter.notifyDataSetChanged();
                            bottomButtonLayout.setVisibility(View.GONE);
                            navBarLayout.setDoneTextView(0, null);
                            return;
                        }

                        JSONArray dataJSON = ((JSONObject) response).getJSONArray("datas");
                        if (dataJSON != null && dataJSON.length() > 0) {
                            // Rows are parsed into models with fastjson; an empty "datas" array
                            // clears the list and closes the screen.
                            ArrayList<ContractStartMainModel> mainModels = new ArrayList(JSON.parseArray(dataJSON.toString(), ContractStartMainModel.class));
                            onDataLoaded(mainModels);
                        } else {
                            dataList.clear();
                            listAdapter.notifyDataSetChanged();
                            navBarLayout.setDoneTextView(0, null);
                            bottomButtonLayout.setVisibility(View.GONE);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }

        });
    }

    private void onDataLoaded(List<ContractStartMainModel> repList) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        // An empty page hides the buttons and the done label, then closes the screen.
        if (repList == null || repList.size() == 0) {
            dataList.clear();
            bottomButtonLayout.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
            // Adapter数据更新
            listAdapter.notifyDataSetChanged();
            finish();
            return;
        }
        // A zero total with rows present still broadcasts and finishes, but the rows below are
        // processed as well.
        if (totalCount == 0) {
            sendRefreshBroadcast();
            finish();
        }
        refreshLayout.setIscanPullUp(true);
        // 刷新加载状态复位
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        }
        // A first-page load replaces the rows and the selection; a load-more keeps both and
        // appends.
        if (!loadingMore) {
            selectedList.clear();
            dataList.clear();
        }
        // Selection state is applied before the rows join dataList, so new rows appear already
        // selected when select-all is on.
        applySelection(repList);
        // 整体保持List-Adapter一致性
        dataList.addAll(repList);
        loadingMore = false;
        // Pull-up stops when fewer rows than a page are held or the server total is reached.
        // Example: start 24, size 12, total 30 gives 30 ≤ 36, so paging stops.
        if (dataList.size() < pageSize || (totalCount <= (pageStart + pageSize))) {
            refreshLayout.setIscanPullUp(false);
        }
        listAdapter.updateData(dataList, totalCount);
    }

    private void applySelection(List<ContractStartMainModel> repList) {
        // 全选时对返回的数据进行选中处理
        if (selectAllLabelRes == R.string.UnselectAll) {
            // Rows whose plussign is "1" stay unselected and out of selectedList; all other rows
            // take selectAllNext and are added.
            if (repList != null && repList.size() > 0) {
                for (ContractStartMainModel mainModel : repList) {
                    if(TextUtils.equals("1", mainModel.getPlussign())){
                        mainModel.setSelected(false);
                    }else {
                        mainModel.setSelected(selectAllNext);
                        selectedList.add(mainModel);
                    }
                }
            }
        }
        // The done button is rebuilt only for first-page loads.
        if (!loadingMore) {
            updateDoneButton();
        }
    }

    private void showApproverPicker() {
        // Reject path: the comment becomes approver and the whole selection goes to rejectDocs.
        approverPicker.showCommentDialog(ContractStartMainActivity.this, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approver = approverPicker.getInputText() == null ? "" : approverPicker.getInputText();
                approveAllHelper.rejectDocs(approver, selectedList);
                approverPicker.dismissDialog();
            }
        }, false, true);
    }

    public void sendRefreshBroadcast() {
        // The list screen is told to refresh only after an action or reload set isRequestNetWork.
        if (isRequestNetWork) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    //全选
    public void updateDoneButton() {
        navBarLayout.setDoneTextView(selectAllLabelRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selecting all skips plussign "1" rows and uses contains to avoid duplicates. The
                // choice is saved as "1" or "0" and read back in initDate.
                if (!selectAllNext) {
                    for (int i = 0; i < dataList.size(); i++) {
                        ContractStartMainModel mainModel = dataList.get(i);
                        if(TextUtils.equals("1", mainModel.getPlussign())){
                            mainModel.setSelected(false);
                            continue;
                        }
                        if (!selectedList.contains(mainModel)) {
                            selectedList.add(mainModel);
                        }
                        dataList.get(i).setSelected(true);
                    }
                    selectAllLabelRes = R.string.UnselectAll;
                    selectAllNext = true;
                    CommonUtils.saveSelect(ContractStartMainActivity.this, "1");
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(false);
                    }
                    selectAllLabelRes = R.string.SelectAll;
                    selectAllNext = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(ContractStartMainActivity.this, "0");
                }
                listAdapter.notifyDataSetChanged();
                // Re-registers the button so it shows the new label for the next toggle.
                updateDoneButton();
            }
        });
    }
}
