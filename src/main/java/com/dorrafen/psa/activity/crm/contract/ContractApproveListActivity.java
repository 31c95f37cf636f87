/*
 * Shows the contracts waiting for the logged-in approver, a page at a time, from serviceBasePath,
 * using the session's docemp value as the approver and the search box text as the filter. Each
 * response goes through onDataLoaded into dataList, which is the same list object the adapter
 * draws. selectedList is shared the same way and is what the bottom approve and reject buttons
 * submit through ApproveAllHelper2. Results come back through onResult, approveHandler,
 * onActivityResult and broadcasts; each either drops the submitted rows locally or fetches the
 * loaded rows again. Any such change sets isRequestNetWork, so leaving the screen tells the
 * approval hub to refresh.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractApproveAdapter;
import com.dorrafen.psa.activity.crm.model.ContractApproveModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contracts waiting for the user's approval (approval hub type CONTRACT): a searchable, paged
 * list with batch approve and reject; a row opens ContractApproveDetailActivity.
 */
public class ContractApproveListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, ApproveAllHelper2.ResultListener {

    /**
     * loadData adds the approver, start, limit and filter query parameters to this path.
     */
    public static String serviceBasePath = "/app/tdl/contractapps";

    /**
     * Holds the text typed into the comment dialog, not a person. It is passed as the first
     * argument to submitApprove and rejectDocs, and it is cleared after a successful approve or
     * reject.
     */
    protected String approver;
    protected ApproveAllHelper2 approveAllHelper;
    protected AsyncHttpController requestClient;
    protected ListView listView;
    protected PullToRefreshLayout refreshLayout;
    /**
     * This list is mutated in place and never replaced, because the adapter was given this same
     * instance.
     */
    protected List<ContractApproveModel> dataList = new ArrayList<ContractApproveModel>();
    /**
     * Rows currently checked. It is handed to the adapter and submitted as a whole by batch
     * approve, reject and submitNextApprover.
     */
    protected List<ContractApproveModel> selectedList = new ArrayList<ContractApproveModel>();
    /**
     * Sent to the server as start and limit. resetPaging can raise pageSize so that one request
     * fetches every loaded row; onLoadMore and removeSelectedItems set it back to 12.
     */
    protected int pageStart = 0, pageSize = 12;
    /**
     * When set, onDataLoaded appends the page instead of replacing the list, and a failed request
     * winds pageStart back.
     */
    private boolean loadingMore = false;
    protected ContractApproveAdapter listAdapter;
    protected BottomButtonBar bottomMenu;
    protected DialogHelper approverPicker = DialogHelper.getInstance();
    protected LinearLayout bottomButtonLayout;
    /**
     * Taken from the server's total field and lowered locally by the number of rows removed after
     * a submit.
     */
    protected int totalCount;
    /**
     * This field is both the done button's label and the mode. While it is UnselectAll, newly
     * loaded rows arrive already checked. selectAllNext changes together with it and is true
     * exactly in that mode.
     */
    protected int selectAllLabelRes = R.string.UnselectAll;
    protected boolean selectAllNext = true;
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
            // This watcher only shows or hides the clear button; searching itself happens on the
            // keyboard's search action.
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
            // The ids read here come from the ActionTag of each button added in initDate.
            int actionId = ((ActionTag) actionView.getTag()).getId();
            switch (actionId) {
                // 5 approves and 6 rejects the selected contracts.
                case 5:
                    if (selectedList != null && selectedList.size() != 0) {
                        // The OK listener reads the dialog's text when it is clicked and uses it
                        // as the approval comment.
                        approverPicker.showCommentDialog(ContractApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null input is turned into an empty comment.
                                approver = approverPicker.getInputText() == null ? "" : approverPicker.getInputText();
                                approveAllHelper.submitApprove(approver, selectedList, "");
                                approverPicker.dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(ContractApproveListActivity.this, ResourceCache.getInstance(ContractApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    if (selectedList != null && selectedList.size() != 0) {
                        // One selected contract that can be sent back goes to the rollback list.
                        if (selectedList.size() == 1 && !TextUtils.isEmpty(selectedList.get(0).getSwrollback())) {
                            // The rollback screen reports back through the ROLLBACKLISTACTIVITY_1
                            // broadcast, which oonReceive handles.
                            RollBackListActivity.start(ContractApproveListActivity.this, RollBackListActivity.BUSID_CONTRACT, selectedList.get(0).getContractid(), selectedList.get(0).getTid(), "1");
                        } else {
                            // When several rows are selected, or the single row has no rollback
                            // value, a comment dialog appears and then rejectDocs runs.
                            showRejectDialog();
                        }
                    } else {
                        Toast.makeText(ContractApproveListActivity.this, ResourceCache.getInstance(ContractApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Result of the approval sent again with the next approver picked for a single row, and of a
     * row's own approve or reject, which the adapter passes on.
     */
    private Handler approveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Either success code marks the list as changed, so that leaving notifies the hub,
                // and then drops the submitted rows.
                case 1617:
                case 1625:
                    isRequestNetWork = true;
                    removeSelectedItems();
                    break;
                case 1618:
                    // An error dialog appears only when the message carries text.
                    if (msg.obj != null) {
                        DialogHelper.getInstance().showListDialog(ContractApproveListActivity.this, R.string.error, (String) msg.obj, R.string.ok, null, false);
                    }
                    break;
            }
        }
    };

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down is off and onRefresh is empty, so only pull-up loading of the next page is
        // active.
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
                // Searching starts over from the first page with the typed filter. Returning false
                // lets the keyboard's default handling run as well.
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
                // Clearing the text fires searchWatcher, which hides this button, and the list is
                // then reloaded with no filter.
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
        navBarLayout.setTitle(R.string.approve_SalesContracts);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hub is told to refresh only if something changed here.
                sendRefreshBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void initDate(Bundle saveInstanceState) {
        // A saved select preference of "0" opens the screen in select-none mode. Any other value
        // keeps the default, where loaded rows are preselected.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            selectAllLabelRes = R.string.SelectAll;
            selectAllNext = false;
        }
        bottomMenu = new BottomButtonBar(this, bottomButtonLayout);
        // The ids 5 and 6 are the cases handled in bottomMenuListener.
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomMenu.setButtonClickListener(bottomMenuListener);

        requestClient = AsyncHttpController.getInstance(this);
        approveAllHelper = new ApproveAllHelper2(this, requestClient, ApproveAllHelper2.contract);
        approveAllHelper.setResultListener(this);

        // totalCount is still 0 at this point; loadData passes the real total to the adapter later
        // through updateData.
        listAdapter = new ContractApproveAdapter(this, dataList, selectedList, approveHandler, totalCount);
        listView.setAdapter(listAdapter);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loan_approve_layout;
    }

    /**
     * Prepares to fetch every loaded row again in one request. For example, with 30 rows loaded
     * this gives start 0 and limit 30; with 12 or fewer rows, pageSize keeps its current value.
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
        // A failed-code-5 result fetches the loaded rows again. Results other than the three
        // handled here are ignored.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(result)) {
            isRequestNetWork = true;
            resetPaging();
            loadData();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(result) || ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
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
        // The next page starts after the rows already held. For example, with 24 rows loaded the
        // request is start 24, limit 12.
        pageStart = dataList == null ? 0 : dataList.size();
        pageSize = 12;
        loadData();
        // The flag is set after the request is issued, and onDataLoaded and onHaiSuccessOther read
        // it when the response arrives.
        loadingMore = true;
    }

    @Override
    protected boolean registerReceiver() {
        // Returning true makes the actions added in setBroadcaseFilter reach oonReceive.
        return true;
    }

    @Override
    protected void oonReceive(String action, int requestCode, Bundle bundle) {
        // The detail screen approved or rejected a contract: all loaded rows are fetched again.
        if (action.equals("ContractApproveDetailActivity")) {
            isRequestNetWork = true;
            resetPaging();
            loadData();
        } else if (action.equals("ROLLBACKLISTACTIVITY_1")) {
            // A finished rollback is handled like a successful reject.
            approver = "";
            isRequestNetWork = true;
            removeSelectedItems();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("ContractApproveDetailActivity");
        filter.addAction("ROLLBACKLISTACTIVITY_1");
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getExtras() != null) {
            // A missing approverInfo leaves the next-approver name empty.
            ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            String name = "";
            if (approverInfo != null) {
                name = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
            }
            if (requestCode == 6) {
                // Next approver for the batch approval.
                approveAllHelper.submitApprove(approver, selectedList, name);
            } else if (requestCode == 16) {
                // Next approver for the row approved from its slide menu.
                submitNextApprover(data.getExtras().getString("contents"), name);
            }
        }
        // The base class still receives every result after this screen has read it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the contract ids of every selected row as one JSON array string, for example
     * ["c1","c2"], together with the memo and the next approver. The reply comes back through
     * approveHandler.
     */
    private void submitNextApprover(String memo, String nextApprover) {
        JSONArray ids = new JSONArray();
        for (ContractApproveModel model : selectedList) {
            ids.put(model.getContractid());
        }
        RequestParams params = new RequestParams();
        params.put("memo", memo == null ? "" : memo);
        params.put("contractids", ids.toString());
        params.put("nextapp", nextApprover);
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/appcontract");
        ContractRepository.getInstance().postApprove(approveHandler, params, url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // False is returned for every key, back included; the back key sends the refresh broadcast
        // and finishes here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendRefreshBroadcast();
            finish();
        }
        return false;
    }

    /**
     * Removes each loaded row whose contract id matches a selected row, then clears the selection.
     * If fewer than 12 rows remain, the first page is fetched again. For example, with 12 rows
     * loaded and 3 approved, 9 remain, so start 0 and limit 12 are requested.
     */
    private void removeSelectedItems() {
        loadingMore = false;
        // The loop walks a copy, because removing from dataList while iterating dataList itself
        // would throw ConcurrentModificationException.
        List<ContractApproveModel> temp = new ArrayList<ContractApproveModel>(dataList);
        for (ContractApproveModel model : temp) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (TextUtils.equals(model.getContractid(), selectedList.get(i).getContractid())) {
                    dataList.remove(model);
                }
            }
        }
        // totalCount drops by the size of the selection even when some selected ids were not among
        // the loaded rows.
        totalCount = totalCount - selectedList.size();
        selectedList.clear();
        listAdapter.updateData(dataList, totalCount);
        if (dataList.size() < 12) {
            pageStart = 0;
            pageSize = 12;
            loadData();
        }
    }

    private void loadData() {
        // When the search box is empty, the filter parameter is sent empty.
        String filter = searchEditText.getText().toString();
        Map<String, String> session = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        // When the session has no docemp value, an empty approver is sent.
        String approverId = session.get("docemp") == null ? "" : session.get("docemp");
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, serviceBasePath, "approver", approverId,
                "start", pageStart + "", "limit", pageSize + "", "filter", filter);
        requestClient.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Only code "2" is processed. Any other code in a successful response changes
                    // nothing on screen.
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        totalCount = Integer.parseInt(((JSONObject) response).optString("total", "0"));
                        // Nothing left to approve and no search text: back to the approval hub.
                        if (totalCount < 1) {
                            // With search text present the screen stays open and shows an empty
                            // list instead of closing.
                            if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                                sendRefreshBroadcast();
                                finish();
                            }
                            dataList.clear();
                            selectedList.clear();
                            listAdapter.updateData(dataList, 0);
                            bottomButtonLayout.setVisibility(View.GONE);
                            // Passing 0 and null takes the select-all button off the title bar.
                            navBarLayout.setDoneTextView(0, null);
                            return;
                        }
                        JSONArray dataJSON = ((JSONObject) response).getJSONArray("datas");
                        // fastjson maps each element of datas onto a ContractApproveModel.
                        onDataLoaded(new ArrayList<ContractApproveModel>(JSON.parseArray(dataJSON.toString(), ContractApproveModel.class)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
                // A failed load-more undoes the start offset, so that the next pull asks for the
                // same page again.
                if (loadingMore) {
                    pageStart -= pageSize;
                }
                loadingMore = false;
                // Stops the pull-up indicator, with 1 here where a successful load-more passes 0.
                refreshLayout.loadMoreComplete(1);
            }
        });
    }

    /**
     * A fresh load or reload replaces both lists, while a load-more appends. In preselect mode,
     * each new row is checked and added to selectedList, except rows marked as endorse-only.
     */
    private void onDataLoaded(List<ContractApproveModel> repList) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        refreshLayout.setIscanPullUp(true);
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        } else {
            selectedList.clear();
            dataList.clear();
        }
        // In select-none mode, rows keep whatever selected state they were parsed with, and none
        // is added to selectedList.
        if (selectAllLabelRes == R.string.UnselectAll) {
            for (ContractApproveModel model : repList) {
                // A contract only to be endorsed ("1") can't be approved here.
                if (TextUtils.equals("1", model.getPlussign())) {
                    model.setSelected(false);
                } else {
                    model.setSelected(selectAllNext);
                    selectedList.add(model);
                }
            }
        }
        // The title button is rebuilt only on a fresh load, not when a page is appended.
        if (!loadingMore) {
            updateDoneButton();
        }
        dataList.addAll(repList);
        loadingMore = false;
        // Pull-up is disabled when the page came back short or the total is already covered. For
        // example, with total 30, start 24 and size 12, 36 is at least 30, so it stops.
        if (repList.size() < pageSize || totalCount <= pageStart + pageSize) {
            refreshLayout.setIscanPullUp(false);
        }
        listAdapter.updateData(dataList, totalCount);
    }

    /**
     * The dialog text becomes the reject comment for every selected row.
     */
    private void showRejectDialog() {
        approverPicker.showCommentDialog(ContractApproveListActivity.this, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approver = approverPicker.getInputText() == null ? "" : approverPicker.getInputText();
                approveAllHelper.rejectDocs(approver, selectedList);
                approverPicker.dismissDialog();
            }
        }, false, true);
    }

    public void sendRefreshBroadcast() {
        // isRequestNetWork is set only after an approve, reject, rollback or reload caused by such
        // an action.
        if (isRequestNetWork) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    public void updateDoneButton() {
        // The label names what the next tap will do, and each tap calls this method again so the
        // label switches.
        navBarLayout.setDoneTextView(selectAllLabelRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selecting all skips endorse-only rows, and the contains check keeps a row from
                // being added twice.
                if (!selectAllNext) {
                    for (ContractApproveModel model : dataList) {
                        if (TextUtils.equals("1", model.getPlussign())) {
                            model.setSelected(false);
                            continue;
                        }
                        if (!selectedList.contains(model)) {
                            selectedList.add(model);
                        }
                        model.setSelected(true);
                    }
                    selectAllLabelRes = R.string.UnselectAll;
                    selectAllNext = true;
                    // The saved "1" or "0" decides which mode initDate starts in the next time
                    // this screen opens.
                    CommonUtils.saveSelect(ContractApproveListActivity.this, "1");
                } else {
                    for (ContractApproveModel model : dataList) {
                        model.setSelected(false);
                    }
                    selectAllLabelRes = R.string.SelectAll;
                    selectAllNext = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(ContractApproveListActivity.this, "0");
                }
                listAdapter.notifyDataSetChanged();
                updateDoneButton();
            }
        });
    }
}
