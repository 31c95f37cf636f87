/*
 * Shows the goods allocations waiting for the approval of the employee id read from CookieTool,
 * fetched pageSize rows at a time from /app/tdl/iaapps, and lets the user search, page up, select
 * rows and approve or reject them in bulk. loadApprovalList fetches, and showList then either
 * replaces or appends depending on loadingMore. itemList and selectedList hold the very same row
 * objects the adapter shows. Approval goes through ApproveAllHelper2 and reports back through
 * onResult, while rejection posts to /app/tdl/rejia directly. Both paths end in
 * removeSelectedItems, which drops the handled rows and reloads when fewer than a page remain.
 */
package com.dorrafen.psa.activity.goodsallocation;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物料分配审批列表: the goods allocations waiting for the user's approval, with search, paging,
 * multi-select and bulk approve or reject. A row opens GoodsAllocationDetailActivity.
 */
public class GoodsAllocationApprovedActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener, ApproveAllHelper2.ResultListener {

    private String logTag = "GoodsAllocationApprovedActivity";
    private ListView listView;
    private PullToRefreshLayout refreshLayout;
    private LinearLayout bottomButtonLayout;
    private EditText searchEdit;
    private LinearLayout clearLayout;
    private BottomButtonBar bottomMenu;
    private GoodsAllocationAdapter adapter;
    private ApproveAllHelper2 approveManager;
    /**
     * Shared with the adapter, which was given this very list, so clearing or adding here changes
     * what it shows once notified.
     */
    private List<GoodsAllListModel> itemList = new ArrayList<GoodsAllListModel>();
    /**
     * Holds references to rows in itemList; it is the set sent for approval or rejection and is
     * cleared whenever the list is replaced.
     */
    private List<GoodsAllListModel> selectedList = new ArrayList<GoodsAllListModel>();
    private Map<String, String> userInfo;
    /**
     * Kept in a field so onActivityResult can resend an approval with the same comment after an
     * approver is picked; reset to empty once rows are removed.
     */
    private String memo = "";
    /**
     * The label names what the header button would do next, so it reads UnselectAll while
     * allSelected is true.
     */
    private int selectAllTextRes = R.string.UnselectAll;
    /**
     * Starts true, so every fetched row arrives selected unless the saved choice read in initDate
     * turns it off.
     */
    private boolean allSelected = true;
    /**
     * offset is the start index sent to the server; e.g. with 12 rows shown, a pull-up asks for
     * start=12, limit=12.
     */
    private int offset = 0, pageSize = 12;
    /**
     * True only while a pull-up page is in flight; it decides whether showList appends or
     * replaces, and whether the pull-up spinner must be closed.
     */
    private boolean loadingMore = false;
    private int totalCount = 0;

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        mFilter.addAction("GoodsAllocationDetailActivity");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goodsallocationapprovedactivity_layout;
    }

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Loading happens only through pull-up paging, search or clear; onRefresh stays empty
        // because pull-down is off.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_goodsallocation);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/"
                + ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        listView.setOnItemClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // In this listener only the keyboard's search action reloads, so typing alone does
                // not query. Returning false lets the editor run its default handling too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    reloadFromStart();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text to clear.
                clearLayout.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        clearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is cleared before reloading because loadApprovalList reads the filter
                // straight from the field.
                searchEdit.getText().clear();
                reloadFromStart();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomMenu = new BottomButtonBar(this, bottomButtonLayout);
        // The ids 5 and 6 come back through ButtonTag.getId in bottomButtonListener to tell
        // approve from reject.
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomMenu.setButtonClickListener(bottomButtonListener);

        // The saved choice "0" starts the screen with nothing selected.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            selectAllTextRes = R.string.SelectAll;
            allSelected = false;
        }
        // Must exist before loadApprovalList runs, since that calls pDialog.show.
        createProgressDialog(this);
        userInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
        approveManager = new ApproveAllHelper2(this, null, ApproveAllHelper2.equipAssignApp);
        approveManager.setResultListener(this);

        adapter = new GoodsAllocationAdapter(this, itemList);
        listView.setAdapter(adapter);
        loadApprovalList();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.distribution_of_goods);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String className, int FragmentTag, Bundle bundle) {
        // The detail screen broadcasts after it approved or rejected an item.
        if ("GoodsAllocationDetailActivity".equals(className)) {
            reloadFromStart();
        }
    }

    @Override
    protected void Destroy() {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // offset follows the rows actually shown, so after removals the next page still starts
        // right after them; e.g. 7 rows shown gives start=7.
        loadingMore = true;
        offset = itemList.size();
        loadApprovalList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoodsAllListModel item = adapter.getItem(position);
        // Toggles one row and keeps selectedList in step. The header button changes only at the
        // edges, when the selection becomes empty or covers every row.
        if (item.isSelecteds()) {
            adapter.deselectItem(position);
            // remove and contains match by identity, since the model does not override equals.
            selectedList.remove(item);
            if (selectedList.size() == 0) {
                selectAllTextRes = R.string.SelectAll;
                allSelected = false;
                updateSelectAllButton();
            }
        } else {
            adapter.selectItem(position);
            if (!selectedList.contains(item)) {
                selectedList.add(item);
            }
            if (selectedList.size() == itemList.size()) {
                selectAllTextRes = R.string.UnselectAll;
                allSelected = true;
                updateSelectAllButton();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void reloadFromStart() {
        // Clearing loadingMore makes showList replace the list and the selection instead of
        // appending.
        loadingMore = false;
        offset = 0;
        loadApprovalList();
    }

    private void loadApprovalList() {
        // The current search text is sent as filter, with start and limit taken from offset and
        // pageSize.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/iaapps", "approver", userInfo.get("empid"),
                "start", offset + "", "limit", pageSize + "", "filter", searchEdit.getText().toString());
        // Only the part before '?' is logged, which leaves the query string out of the log.
        Logger.getLogger(logTag).debug("submit_url=" + url.split("\\?")[0]);
        pDialog.show();
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {
                dismissDialog();
                try {
                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        // A missing or non-numeric total falls back to 0, and showList then turns
                        // pull-up off.
                        totalCount = Integer.parseInt(jsonObject.optString("total"));
                    } catch (Exception e) {
                        totalCount = 0;
                    }
                    List<GoodsAllListModel> fetched = new ArrayList<GoodsAllListModel>();
                    // Rows are read only when code is "2"; any other code gives an empty page,
                    // which showList may treat as nothing left to approve.
                    if ("2".equals(jsonObject.getString("code"))) {
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject obj = datas.getJSONObject(i);
                            // optString yields an empty string for a missing key, so absent fields
                            // become empty rather than null.
                            GoodsAllListModel model = new GoodsAllListModel(obj.optString("reqid"), obj.optString("desc"),
                                    obj.optString("empname"), obj.optString("catedesc"), obj.optString("date"));
                            model.setTid(obj.optString("tid"));
                            model.setEmpid(obj.optString("empid"));
                            model.setReviewedby(obj.optString("reviewedby"));
                            model.setReadflag(obj.optString("readflag"));
                            fetched.add(model);
                        }
                    }
                    showList(fetched);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
                dismissDialog();
                // Other server outcomes only close a pending pull-up; a first-page or search load
                // leaves the list unchanged.
                if (loadingMore) {
                    // Closed here with 1, where showList passes 0 after a page has arrived.
                    refreshLayout.loadMoreComplete(1);
                    loadingMore = false;
                }
            }
        });
    }

    private void showList(List<GoodsAllListModel> fetched) {
        // Appending keeps the existing rows and selection; any other load clears both first.
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        } else {
            itemList.clear();
            selectedList.clear();
        }
        loadingMore = false;
        // An empty first page with no search text means nothing is left to approve.
        if (itemList.size() == 0 && fetched.size() == 0) {
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                finish();
                return;
            }
            // With a search active the screen stays open, but the header button and the
            // approve/reject bar are hidden because nothing can be selected.
            navBarLayout.setDoneTextView(0, null);
            bottomButtonLayout.setVisibility(View.GONE);
        } else {
            for (GoodsAllListModel model : fetched) {
                // New rows take the current select-all state; e.g. with allSelected true, a page
                // of 12 also adds those 12 rows to selectedList.
                model.setSelecteds(allSelected);
                if (allSelected) {
                    selectedList.add(model);
                }
            }
            itemList.addAll(fetched);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            updateSelectAllButton();
        }
        // E.g. 12 shown of 30 keeps pull-up on, while 30 of 30 turns it off.
        refreshLayout.setIscanPullUp(itemList.size() < totalCount);
        adapter.setData(itemList, totalCount);
    }

    private void updateSelectAllButton() {
        // Registers the header button again with the current label each time, because the label
        // must change after every toggle.
        navBarLayout.setDoneTextView(selectAllTextRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                allSelected = !allSelected;
                // The selection is rebuilt from scratch so it matches itemList exactly, whatever
                // single-row clicks did before.
                selectedList.clear();
                for (GoodsAllListModel model : itemList) {
                    model.setSelecteds(allSelected);
                    if (allSelected) {
                        selectedList.add(model);
                    }
                }
                selectAllTextRes = allSelected ? R.string.UnselectAll : R.string.SelectAll;
                // Saved as "1" or "0"; initDate reads it on the next launch to choose the starting
                // state.
                CommonUtils.saveSelect(GoodsAllocationApprovedActivity.this, allSelected ? "1" : "0");
                adapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }

    private BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            ButtonTag tag = (ButtonTag) v.getTag();
            // Both actions need at least one selected row; otherwise only a toast is shown.
            if (selectedList.size() == 0) {
                Toast.makeText(GoodsAllocationApprovedActivity.this, ResourceCache.getInstance(GoodsAllocationApprovedActivity.this)
                        .getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                return;
            }
            final DialogHelper dialogHelper = DialogHelper.getInstance();
            if (tag.getId() == 5) {
                dialogHelper.showCommentDialog(GoodsAllocationApprovedActivity.this, null, null, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A null input becomes an empty memo, so the request never carries null.
                        memo = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                        // Sent with an empty approver; onActivityResult sends it again with the
                        // approver picked there.
                        approveManager.submitApprove(memo, selectedList, "");
                        dialogHelper.dismissDialog();
                    }
                }, true, true);
            } else if (tag.getId() == 6) {
                dialogHelper.showCommentDialog(GoodsAllocationApprovedActivity.this, null, null, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        memo = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                        submitRejection();
                        dialogHelper.dismissDialog();
                    }
                }, true, true);
            }
        }
    };

    /**
     * Rejects the selected allocations in one request, their reqids sent as a JSON array string.
     */
    private void submitRejection() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/rejia");
        // E.g. two selected rows with reqids r1 and r2 give the parameter text ["r1","r2"].
        JSONArray reqIds = new JSONArray();
        for (GoodsAllListModel model : selectedList) {
            reqIds.put(model.getReqid());
        }
        RequestParams params = new RequestParams();
        params.add("memo", memo);
        params.put("reqids", reqIds.toString());
        pDialog.show();
        AsyncHttpController.getInstance(this).post(this, url, params, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {
                dismissDialog();
                // Only code "0" counts as done; any other reply leaves the list and the selection
                // as they are.
                if ("0".equals(((JSONObject) response).optString("code"))) {
                    removeSelectedItems();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
                dismissDialog();
            }
        });
    }

    /**
     * After approval or rejection the handled rows leave the list; fewer than a page left reloads
     * the first page.
     */
    private void removeSelectedItems() {
        memo = "";
        // Broadcast under APPROVE_ALL_LIST so receivers of that action can refresh.
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        itemList.removeAll(selectedList);
        // E.g. a total of 30 with 5 rows handled becomes 25.
        totalCount = totalCount - selectedList.size();
        selectedList.clear();
        adapter.setData(itemList, totalCount);
        // E.g. 12 rows shown with 5 handled leaves 7, which is under pageSize 12, so the first
        // page is fetched again to refill the list.
        if (itemList.size() < pageSize) {
            reloadFromStart();
        }
    }

    @Override
    public void onResult(Object result) {
        String type = result.toString();
        // Success removes the handled rows, failure code 5 reloads the list, and any other result
        // is ignored.
        if (ApproveAllHelper2.appDocsSuccess.equals(type)) {
            removeSelectedItems();
        } else if (ApproveAllHelper2.appDocsFailedCode5.equals(type)) {
            reloadFromStart();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 is the approver picker ApproveAllHelper2 opens; the approval is sent again
        // with the chosen approver.
        if (requestCode == 6 && data != null && data.getExtras() != null) {
            ApproverInfo approver = data.getExtras().getParcelable("approverInfo");
            if (approver != null) {
                // Resends with the memo kept from the dialog and the same selectedList; a null
                // approver id is sent as empty.
                approveManager.submitApprove(memo, selectedList, approver.getApprover() == null ? "" : approver.getApprover());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
