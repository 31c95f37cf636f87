/*
 * Shows a paged, searchable list of contract-finish requests awaiting approval, and lets the user
 * approve or reject the ticked rows in bulk. loadContracts fetches a page from the server,
 * showContracts merges it into contractList, and ContractFinishAdapter draws contractList and
 * selectedList, which it holds by reference, so every change here is followed by a notify or
 * updateItems call. A persisted select-all mode decides whether newly loaded rows start ticked.
 * Approval results arrive in onResult, which either removes the handled rows or reloads the list.
 * Leaving the screen broadcasts APPROVE_ALL_LIST only after something changed.
 */
package com.dorrafen.psa.activity.crm.contractfinishapps.activity;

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
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.contractfinish.adapter.ContractFinishAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.contractfinishapps.ContractFinishMainModel;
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

public class ContractFinishMainActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {
    protected ListView listView;
    /**
     * Page size. resetPaging can raise it to the number of rows already loaded, so a reload keeps
     * every visible row; onLoadMore and refreshAfterApproval set it back to 12.
     */
    protected int limit = 12;
    // 请求数据的起始值
    protected int start = 0;
    // 总共记录数
    protected int total;
    protected PullToRefreshLayout refreshLayout;
    protected BottomButtonBar bottomButtonBar;
    protected ContractFinishAdapter contractAdapter;
    protected AsyncHttpController requestManager;
    /**
     * True while an appended page is expected; showContracts then appends instead of replacing,
     * and onError rolls the offset back.
     */
    private boolean loadingMore = false;
    /**
     * Rows currently shown. The adapter holds this same instance, so it is cleared and refilled in
     * place, never reassigned.
     */
    protected List<ContractFinishMainModel> contractList = new ArrayList<>();
    /**
     * Server path given to UrlBuilder, with start, limit and filter added as query parameters.
     */
    public static String contractFinishPath = "/app/tdl/contractfinishapps";
    /**
     * Rows the user has ticked. It is handed to the approval helper unchanged, and
     * refreshAfterApproval uses it to know which rows to drop.
     */
    protected List<ContractFinishMainModel> selectedList = new ArrayList<>();
    protected ApproveAllHelper2 approveHelper;
    protected DialogHelper approvePopup = DialogHelper.getInstance();
    protected String approverName;
    protected LinearLayout bottomLayout;
    /**
     * Label of the nav-bar toggle. UnselectAll means the screen is in select-all mode, which makes
     * selectModels tick every new row.
     */
    protected int selectAllTextRes = R.string.UnselectAll;
    protected boolean selectAllFlag = true;

    private EditText searchEdit;
    private LinearLayout clearLayout;

    /**
     * Only toggles the clear button: it is shown while the search box holds text and hidden when
     * the box is empty.
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.loan_approve_layout;
    }

    /**
     * 全选状态下将新加载的model标记为已选择
     *
     * @param contractList
     */
    private void selectModels(List<ContractFinishMainModel> contractList) {
        // In select-all mode each new row is ticked and added to the selection, so appending a
        // page keeps everything selected; in deselect mode rows keep their parsed state.
        if (selectAllTextRes == R.string.UnselectAll && contractList != null && contractList.size() > 0) {
            for (ContractFinishMainModel model : contractList) {
                model.setSelected(selectAllFlag);
                selectedList.add(model);
            }
        }

        // The toggle is re-registered only on a full reload, not when a page is appended.
        if (!loadingMore) {
            updateSelectAllButton();
        }
    }

    /**
     * 审批后刷新列表数据
     */
    private void refreshAfterApproval() {
        loadingMore = false;
        if (contractList == null)
            return;
        if (contractList.size() == 0) {
            contractList.clear();
            contractAdapter.notifyDataSetChanged();
        }

        // 审核列表全部数据
        List<ContractFinishMainModel> contractsRemoveOld = new ArrayList<ContractFinishMainModel>();
        contractsRemoveOld.addAll(contractList);

        // 从审核列表中移除已审批的数据
        for (ContractFinishMainModel model : contractsRemoveOld) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (model.getTid().equals(selectedList.get(i).getTid())) {
                    contractList.remove(model);
                }
            }
        }

        // Example: total 30 with 24 rows loaded and 5 approved leaves 19 rows and total 25, and
        // since 19 is not below 12 no request is made. Approving 15 leaves 9 rows, so the first 12
        // are fetched again from offset 0.
        total = total - selectedList.size();
        selectedList.clear();
        contractAdapter.notifyDataSetChanged();
        contractAdapter.updateItems(contractList, total);
        if (contractList.size() < 12) {
            start = 0;
            limit = 12;
            loadContracts();
        }
    }

    private void loadContracts() {
        // The search text is URL-encoded and sent as the filter parameter, so submitters or
        // descriptions with spaces or non-ASCII characters survive the query string.
        String filter = searchEdit.getText().toString();
        try {
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = null;
        }
        // ?start=0&limit=12&filter=
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, ContractFinishMainActivity.contractFinishPath, "start", start + "", "limit", limit + "", "filter", filter);
        // Only a response whose code is the string "2" changes anything; any other code is
        // ignored, and a JSONException is only printed.
        requestManager.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object content) {
                JSONObject response = (JSONObject) content;
                try {
                    String code = response.getString("code");

                    if ("2".equals(code)) {

                        String tt = response.optString("total");
                        total = Integer.parseInt(tt);
                        // With no records and no search text, nothing is left to approve, so the
                        // screen broadcasts and closes. With a search active, it instead empties
                        // the list and hides the buttons so the user can change the query.
                        // finish() does not return early, so the clearing below runs in both
                        // cases.
                        if (total < 1) {
                            if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
                                broadcastListUpdate();
                                finish();
                            }
                            contractList.clear();
                            selectedList.clear();
                            contractAdapter.notifyDataSetChanged();
                            bottomLayout.setVisibility(View.GONE);
                            navBarLayout.setDoneTextView(0, null);
                            return;
                        }
                        JSONArray jsarr = response.getJSONArray("datas");
                        if (jsarr != null && jsarr.length() > 0) {

                            List<ContractFinishMainModel> contractsTemps = new ArrayList<>(
                                    JSON.parseArray(jsarr.toString(),
                                            ContractFinishMainModel.class)); // 实体类的集合
                            showContracts(contractsTemps);
                        } else {
                            contractList.clear();
                            contractAdapter.notifyDataSetChanged();
                            navBarLayout.setDoneTextView(0, null);
                            bottomLayout.setVisibility(View.GONE);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {
            }
        });

    }

    /**
     * 初始化底部按钮、请求对象、审批工具和列表适配器
     */
    private void setupAdapter() {
        // Tag ids 5 and 6 are the approve and reject actions that bottomButtonListener switches
        // on.
        bottomButtonBar = new BottomButtonBar(this, bottomLayout);
        bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomButtonBar.setButtonClickListener(bottomButtonListener);

        requestManager = AsyncHttpController.getInstance(this);

        // Registering this activity as the listener routes every approve or reject outcome to
        // onResult.
        approveHelper = new ApproveAllHelper2(this, requestManager, ApproveAllHelper2.contractFinish);
        approveHelper.setResultListener(this);

        contractAdapter = new ContractFinishAdapter(this, contractList, selectedList);
        listView.setAdapter(contractAdapter);
    }

    /**
     * 重新从第一页加载，数量不少于当前已加载的条数
     */
    private void resetPaging() {
        // Example: after paging to 20 rows, limit becomes 20, so one request from offset 0 refills
        // all 20. With 12 or fewer rows, limit keeps its current value.
        loadingMore = false;
        start = 0;
        if (contractList.size() > 12) {
            limit = contractList.size();
        }
    }


    private void showContracts(List<ContractFinishMainModel> contractsTemps) {
        bottomLayout.setVisibility(View.VISIBLE);
        // An empty page closes the screen after clearing the list and hiding the buttons.
        if (contractsTemps == null || contractsTemps.size() == 0) {
            contractList.clear();
            bottomLayout.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
            contractAdapter.notifyDataSetChanged();
            ContractFinishMainActivity.this.finish();
            return;
        }
        // finish() only schedules closing, so the merge below still runs for this response.
        if (total == 0) {
            broadcastListUpdate();
            finish();
        }
        refreshLayout.setIscanPullUp(true); // 上拉加载
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        }
        // A fresh load replaces both rows and selection; an appended page keeps the existing rows
        // and their ticks.
        if (!loadingMore) { // 不是加载更多
            // 单独加载更多时，要求加载更多的数据不用清空已选择的数据
            selectedList.clear();
            contractList.clear();
        }

        // New rows are ticked before being appended, so the adapter draws them in the current
        // select-all state.
        selectModels(contractsTemps);
        contractList.addAll(contractsTemps);
        loadingMore = false; // 重置
        // Example: total 30, limit 12. The first page gives 12 rows, and 30 > 0 + 12 keeps pull-up
        // on. The next gives 24 rows at start 12. At start 24 only 6 arrive, making 30 rows, and
        // 30 <= 24 + 12 turns pull-up off.
        if (contractList.size() < limit || total <= start + limit) {
            refreshLayout.setIscanPullUp(false);
        }
        contractAdapter.updateItems(contractList, total);
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up paging is used; onRefresh does nothing.
        refreshLayout.setIscanPullDown(false);
        listView = (ListView) this.findViewById(R.id.approve_lv_slv_ht);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(this);


        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        String submitter = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter);
        String description = ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        String hint = submitter + "/" + description;
        searchEdit.setHint(hint);

        // The search action restarts from offset 0, with limit at whatever value it currently has.
        // Returning false lets the editor continue its default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingMore = false;
                    contractList.clear();
                    selectedList.clear();
                    start = 0;
                    loadContracts();
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(searchTextWatcher);

        clearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text also reloads from offset 0, so the unfiltered list comes back
                // at once.
                searchEdit.getText().clear();
                loadingMore = false;
                contractList.clear();
                selectedList.clear();
                start = 0;
                loadContracts();
            }
        });

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // A saved "0" means the user last chose deselect; any other value starts the screen in
        // select-all mode.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            selectAllTextRes = R.string.SelectAll;
            selectAllFlag = false;
        }
        // setupAdapter must run first, because the response handler in loadContracts uses
        // contractAdapter and requestManager.
        setupAdapter();
        loadContracts();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.ContractFinish_NavTitleSimple);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                broadcastListUpdate();
                ContractFinishMainActivity.this.finish();

            }
        });

    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        // Request code 6 returns a chosen approver. Its approver id, or an empty string if that id
        // is null, is submitted with approverName and the current selection. If no ApproverInfo
        // came back, the id passed is null.
        if (req == 6) {
            if (data == null) {
                return;
            }

            ApproverInfo approver = data.getExtras().getParcelable("approverInfo");
            String iapprover = null;
            if (approver != null)
                iapprover = approver.getApprover() == null ? "" : approver.getApprover();

            approveHelper.submitApprove(approverName, selectedList, iapprover);
        }
        super.onActivityResult(req, res, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back broadcasts any change before closing. The method returns false for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            broadcastListUpdate();
            this.finish();
        }
        return false;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts right after the rows already held, so with 24 rows loaded it
        // requests start 24, limit 12. loadingMore is set after the request is issued and is read
        // by showContracts when the response arrives.
        start = contractList == null ? 0 : contractList.size();
        limit = 12;
        loadContracts();
        loadingMore = true;
    }

    @Override
    protected void oonReceive(String action, int req, Bundle data) {
        // A broadcast from the detail screen means a row changed there, so the list is marked for
        // broadcast and the span already loaded is fetched again.
        if (action.equals("ContractFinishDetailActivity")) {
            isRequestNetWork = true;
            resetPaging();
            loadContracts();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("ContractFinishDetailActivity");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    public void onResult(Object data) {
        String appResult = data.toString();

        // The failure result triggers a full reload of the loaded span. Either success result
        // removes the handled rows locally instead, and any other result is ignored.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(appResult)) {
            isRequestNetWork = true;
            resetPaging();
            loadContracts();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(appResult)) {
            approverName = ""; // 重置审批人
            isRequestNetWork = true;
            refreshAfterApproval();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(appResult)) {
            approverName = ""; // 重置审批人
            isRequestNetWork = true;
            refreshAfterApproval();
        }
    }

    @Override
    public void onError(Object error) {
        // A failed append moves start back by limit and reports failure to the refresh layout;
        // other failures only clear the load-more flag.
        if (loadingMore) {
            start = start - limit;
        }
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshLayout) {

    }

    public void broadcastListUpdate() {

        // The broadcast is sent only after an approval result or a detail change set
        // isRequestNetWork.
        if (isRequestNetWork) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    public void updateSelectAllButton() {
        // Registers both the label and the click handler. The handler calls this method again, so
        // both stay in step with the new mode.
        navBarLayout.setDoneTextView(selectAllTextRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching to select-all ticks every loaded row, uses the contains check to avoid
                // duplicate entries, and persists "1" for the next visit.
                if (!selectAllFlag) {
                    for (int i = 0; i < contractList.size(); i++) {
                        ContractFinishMainModel model = contractList.get(i);
                        if (!selectedList.contains(model))
                            selectedList.add(model);
                        model.setSelected(true);
                    }
                    selectAllTextRes = R.string.UnselectAll;
                    selectAllFlag = true;
                    CommonUtils.saveSelect(ContractFinishMainActivity.this, "1");
                } else {
                    // Switching to deselect unticks every row, empties the selection and persists
                    // "0".
                    for (int i = 0; i < contractList.size(); i++) {
                        ContractFinishMainModel model = contractList.get(i);
                        model.setSelected(false);
                    }
                    selectAllTextRes = R.string.SelectAll;
                    selectAllFlag = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(ContractFinishMainActivity.this, "0");
                }
                contractAdapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }

    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Uses the ActionTag ids set in setupAdapter: 5 approves and 6 rejects.
            int actionFlag = ((ActionTag) v.getTag()).getId();
            switch (actionFlag) {
                case 5:
                    // With nothing ticked, a toast is shown and no dialog opens.
                    if (selectedList == null || selectedList.size() == 0) {
                        Toast.makeText(ContractFinishMainActivity.this, ResourceCache.getInstance(ContractFinishMainActivity.this)
                                .getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    approvePopup.showCommentDialog(ContractFinishMainActivity.this,
                            null, null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 默认为空
                                    approverName = approvePopup.getInputText() == null ? "" : approvePopup.getInputText();
                                    approveHelper.submitApprove(approverName, selectedList, "");
                                    approvePopup.dismissDialog();
                                }
                            }, false, true);
                    break;
                case 6:
                    if (selectedList == null || selectedList.size() == 0) {
                        Toast.makeText(ContractFinishMainActivity.this, ResourceCache.getInstance(ContractFinishMainActivity.this)
                                .getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    approvePopup.showCommentDialog(ContractFinishMainActivity.this,
                            null, null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 默认为空
                                    approverName = approvePopup.getInputText() == null ? "" : approvePopup.getInputText();
                                    // Rejection sends the same comment and selection through
                                    // rejectDocs, and the outcome comes back via onResult.
                                    approveHelper.rejectDocs(approverName, selectedList);
                                    approvePopup.dismissDialog();
                                }
                            }, false, true);
                    break;
            }
        }
    };
}
