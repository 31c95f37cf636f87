/*
 * Shows contract-pause documents awaiting approval in a paged, searchable list, where the user can
 * select rows and approve or reject them in bulk. requestList sends start, limit and the search
 * text as filter. Its response either empties the screen (and may close the activity) or passes
 * parsed rows to bindListResult, which replaces or appends to displayList. The bottom buttons hand
 * selectedList to ApproveAllHelper2, whose result codes, and the registered broadcasts, lead
 * either to removeSubmittedItems or to a full reload. The saved select-all preference read in
 * initDate decides whether newly loaded rows arrive pre-selected.
 */
package com.dorrafen.psa.activity.crm.contractpauseapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.crm.contractpause.adapter.ContractPauseAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.contractpauseapps.ContractPauseMainModel;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractPauseMainActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {

    /**
     * Endpoint path that UrlBuilder combines with the token and paging parameters on every list
     * request.
     */
    public static String basePath = "/app/tdl/contractpauseapps";
    protected AsyncHttpController approveManager;
    protected ListView listView;
    /**
     * Server-reported row count from the "total" field; removeSubmittedItems lowers it locally by
     * the number of rows submitted, so the adapter's count follows removals without a reload.
     */
    protected int total;
    /**
     * Comment text from the dialog; onActivityResult reuses it when request code 6 returns, and it
     * is reset to "" after a successful approve or reject.
     */
    protected String approverId;
    /**
     * True while a pull-up page request is pending; bindListResult then appends instead of
     * replacing, and onError rolls startIndex back.
     */
    private boolean loadingMore = false;
    protected int startIndex = 0;
    /**
     * Sent as limit; resetPaging may raise it above 12 so that one reload refetches every row
     * already shown.
     */
    protected int pageSize = 12;
    protected List<ContractPauseMainModel> displayList = new ArrayList();
    protected List<ContractPauseMainModel> selectedList = new ArrayList();
    protected PullToRefreshLayout refreshLayout;
    protected ApproveAllHelper2 approveDocsManager;
    protected ContractPauseAdapter mainAdapter;
    protected BottomButtonBar bottomButtons;
    protected LinearLayout bottomButtonLayout;
    protected DialogHelper popupHelper = DialogHelper.getInstance();
    /**
     * Label and mode always change together: UnselectAll is shown while select-all mode is on,
     * SelectAll while it is off.
     */
    protected int selectAllLabel = R.string.UnselectAll;
    protected boolean selectAllMode = true;
    private EditText searchInput;
    private LinearLayout clearButton;

    /**
     * Shows the clear button only while the search box holds text.
     */
    public TextWatcher searchWatcher = new TextWatcher() {

        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
    /**
     * Dispatches on the ButtonTag id that setupViews gave each button: 5 approves, 6 rejects.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

        public void onButtonClick(View view) {
            int id = ((ButtonTag) view.getTag()).getId();

            switch (id) {
                case 5 ://评核，弹出审核人对话框
                    // Both actions need at least one selected row; otherwise a toast is shown and
                    // nothing is sent.
                    if (selectedList == null || selectedList.size() == 0) {
                        Toast.makeText(ContractPauseMainActivity.this, ResourceCache.getInstance(ContractPauseMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        popupHelper.showCommentDialog(ContractPauseMainActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                approverId = (popupHelper.getInputText() == null) ? "" : popupHelper.getInputText();
                                // The third argument is a role id; here it is empty, while
                                // onActivityResult passes the chosen approver instead.
                                approveDocsManager.submitApprove(approverId, selectedList, "");
                                popupHelper.dismissDialog();
                            }
                        }, false, true);

                    }
                    break;
                case 6 :// 退回

                    if (selectedList == null || selectedList.size() == 0) {
                        Toast.makeText(ContractPauseMainActivity.this, ResourceCache.getInstance(ContractPauseMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (selectedList.size() == 1) {//可能退回到上一审核人
                        // A single row with a non-empty rollback flag opens the rollback list for
                        // that request and document; otherwise the reject comment dialog is shown.
                        if (TextUtils.isEmpty(selectedList.get(0).getSwrollback())) {
                            showApproverDialog();
                        } else {
                            RollBackListActivity.start(ContractPauseMainActivity.this, RollBackListActivity.BUSID_CONTRACTHOLD, selectedList.get(0).getReqid(), selectedList.get(0).getTid(), "1");
                        }

                    } else {//弹出审核框
                        showApproverDialog();
                    }

                    break;
                default :
                    break;
            }
        }
    };

    /**
     * Removes from displayList every row whose tid matches a selected row, then lowers total and
     * clears the selection. Example: 12 rows shown and 3 submitted leaves 9, which is below 12, so
     * the first page of 12 is requested again from offset 0.
     */
    private void removeSubmittedItems() {
        loadingMore = false;
        if (displayList == null) {
            return;
        }
        if (displayList.size() == 0) {
            displayList.clear();
            mainAdapter.notifyDataSetChanged();
        }
        // Iterates over a copy so that rows can be removed from displayList inside the loop
        // without breaking the iteration.
        List<ContractPauseMainModel> tempList = new ArrayList<ContractPauseMainModel>();
        tempList.addAll(displayList);
        for (ContractPauseMainModel item : tempList) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (item.getTid().equals(selectedList.get(i).getTid())) {
                    displayList.remove(item);
                }
            }
        }
        total -= selectedList.size();
        selectedList.clear();
        mainAdapter.notifyDataSetChanged();
        mainAdapter.updateItems(displayList, total);
        if (displayList.size() < 12) {
            startIndex = 0;
            pageSize = 12;
            requestList();
        }
    }

    /**
     * Builds the request from the current search text, URL-encoded as UTF-8; if encoding throws,
     * the filter is sent as null. The handler acts only when the response code is "2", and any
     * other code leaves the list as it was.
     */
    private void requestList() {
        String searchStr = searchInput.getText().toString();
        String str = null;
        try {
            str = URLEncoder.encode(searchStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String params = UrlBuilder.getInstance().buildUrlWithToken(this, basePath,
                "start", "" + startIndex,
                "limit", "" + pageSize,
                "filter", str);
        approveManager.get(this, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    if ("2".equals(((JSONObject) object).getString("code"))) {
                        String ttl = ((JSONObject) object).optString("total");
                        total = Integer.parseInt(ttl);
                        // An empty result with an empty search box notifies the approval list and
                        // closes the screen; with a search term the screen stays open on an empty
                        // list, so the user can change the query.
                        if (total < 1) {
                            if (searchInput != null && TextUtils.isEmpty(searchInput.getText().toString())) {
                                notifyApproveAllList();
                                finish();
                            }
                            displayList.clear();
                            selectedList.clear();
                            mainAdapter.notifyDataSetChanged();
                            bottomButtonLayout.setVisibility(View.GONE);
                            navBarLayout.setDoneTextView(0, null);
                            return;
                        }
                        JSONArray result = ((JSONObject) object).getJSONArray("datas");
                        if (result != null && result.length() > 0) {
                            // fastjson maps each element of "datas" onto ContractPauseMainModel.
                            List<ContractPauseMainModel> list = new ArrayList<ContractPauseMainModel>(JSON.parseArray(result.toString(), ContractPauseMainModel.class));
                            bindListResult(list);
                        } else {
                            displayList.clear();
                            mainAdapter.notifyDataSetChanged();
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
            public void onHaiSuccessOther(Object object) {

            }
        });
    }

    /**
     * On a first load or reload, both lists are rebuilt from this page; on load-more, the page is
     * appended. Pull-up stays on unless fewer rows than pageSize are shown or total ≤ startIndex +
     * pageSize. Example: total 30, startIndex 24 and pageSize 12 give 30 ≤ 36, so pull-up is
     * turned off.
     */
    private void bindListResult(List<ContractPauseMainModel> list) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (list == null || list.size() == 0) {
            displayList.clear();
            bottomButtonLayout.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
            mainAdapter.notifyDataSetChanged();
            finish();
        } else {
            if (total == 0) {
                notifyApproveAllList();
                finish();
            }
            refreshLayout.setIscanPullUp(true);
            if (loadingMore) {
                // Argument 0 marks the load-more as finished successfully; onError passes 1.
                refreshLayout.loadMoreComplete(0);
            }

            // Clearing first lets applyDefaultSelection rebuild selectedList from the fresh page
            // only.
            if (!loadingMore) {
                selectedList.clear();
                displayList.clear();
            }
            applyDefaultSelection(list);

            displayList.addAll(list);
            loadingMore = false;
            if (displayList.size() < pageSize || total <= (startIndex + pageSize)) {
                refreshLayout.setIscanPullUp(false);
            }
            mainAdapter.updateItems(displayList, total);
        }
    }

    /**
     * Only in select-all mode are new rows marked and added to selectedList; rows whose plussign
     * is "1" are never selected. In the other mode, rows keep the selected flag they were parsed
     * with. The nav button is rebound only on a fresh load, not on load-more.
     */
    private void applyDefaultSelection(List<ContractPauseMainModel> list) {
        if (selectAllLabel == R.string.UnselectAll && list != null && list.size() > 0) {
            for (ContractPauseMainModel item : list) {
                if (TextUtils.equals("1", item.getPlussign())) {
                    item.setSelected(false);
                    continue;
                }
                item.setSelected(selectAllMode);
                selectedList.add(item);
            }
        }
        if (!loadingMore) {
            updateSelectAllButton();
        }
    }

    /**
     * The second listView lookup is the list the adapter is later bound to. Pull-down is off, so
     * only pull-up paging triggers requests. The search action and the clear button both empty the
     * lists and reset the offset before requesting from 0.
     */
    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setIscanPullDown(false);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(this);
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_Clear);
        String descStr = ResourceCache.getInstance(ContractPauseMainActivity.this).getLocalizedString(R.string.APP_Submitter) + "/" +
                ResourceCache.getInstance(ContractPauseMainActivity.this).getLocalizedString(R.string.description);
        searchInput.setHint(descStr);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingMore = false;
                    displayList.clear();
                    selectedList.clear();
                    startIndex = 0;
                    requestList();
                }
                // Returning false lets the default editor-action handling continue after the
                // search.
                return false;
            }
        });
        searchInput.addTextChangedListener(searchWatcher);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.getText().clear();
                loadingMore = false;
                displayList.clear();
                selectedList.clear();
                startIndex = 0;
                requestList();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // A stored value of "0" starts the screen in deselect mode; any other value keeps
        // select-all mode.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            selectAllLabel = R.string.SelectAll;
            selectAllMode = false;
        }
        // Views and the helper must exist before requestList, because its handler uses mainAdapter
        // and bottomButtonLayout.
        setupViews();
        requestList();
    }

    private void setupViews() {
        bottomButtons = new BottomButtonBar(this, bottomButtonLayout);
        // Ids 5 and 6 here must match the cases in buttonClickListener.
        bottomButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomButtons.setButtonClickListener(buttonClickListener);

        approveManager = AsyncHttpController.getInstance(this);
        approveDocsManager = new ApproveAllHelper2(this, approveManager, ApproveAllHelper2.contractPause);
        // The helper reports approve and reject outcomes back through onResult.
        approveDocsManager.setResultListener(this);

        mainAdapter = new ContractPauseAdapter(this, displayList, selectedList);
        listView.setAdapter(mainAdapter);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Kept in the field so that request handlers and updateSelectAllButton can set the done
        // button later.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.ContPause_NavTitleSimple);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyApproveAllList();
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loan_approve_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 returns an ApproverInfo; its approver becomes the role id passed to
        // submitApprove, together with the comment kept in approverId. When the info is absent,
        // roleId stays null.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            ApproverInfo info = data.getExtras().getParcelable("approverInfo");
            String roleId = null;
            if (info != null) {
                roleId = (info.getApprover() == null) ? "" : info.getApprover();
            }
            approveDocsManager.submitApprove(approverId, selectedList, roleId);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back notifies the approval list before closing; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyApproveAllList();
            finish();
        }
        return false;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next offset is the number of rows already shown, so with 24 rows the request asks
        // for start 24 and limit 12.
        startIndex = (displayList == null) ? 0 : displayList.size();
        pageSize = 12;
        requestList();
        // bindListResult and onError read this flag when the response arrives.
        loadingMore = true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // The detail screen's broadcast triggers a full reload that keeps the current row count,
        // while the rollback broadcast removes the submitted rows the same way a successful reject
        // does.
        if (action.equals("ContractPauseDetailActivity")) {
            isRequestNetWork = true;
            resetPaging();
            requestList();
        } else if (action.equals("ROLLBACKLISTACTIVITY_1")) {
            approverId = "";
            isRequestNetWork = true;
            removeSubmittedItems();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("ContractPauseDetailActivity");
        filter.addAction("ROLLBACKLISTACTIVITY_1");
    }

    /**
     * Reloads from offset 0, widening the page to cover everything shown. Example: with 30 rows,
     * pageSize becomes 30; with 8 rows, pageSize keeps its current value.
     */
    private void resetPaging() {
        loadingMore = false;
        startIndex = 0;
        if (displayList.size() > 12) {
            pageSize = displayList.size();
        }
    }

    /**
     * Reject path: the comment typed in the dialog is sent together with every selected row.
     */
    private void showApproverDialog() {
        popupHelper.showCommentDialog(this, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                approverId = (popupHelper.getInputText() == null) ? "" : popupHelper.getInputText();
                approveDocsManager.rejectDocs(approverId, selectedList);
                popupHelper.dismissDialog();
            }
        }, false, true);
    }

    @Override
    public void onResult(Object result) {
        String codeStr = result.toString();
        // Failed code 5 reloads the whole list; approve or reject success removes the submitted
        // rows locally. Any other code only logs.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(codeStr)) {
            isRequestNetWork = true;
            resetPaging();
            requestList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(codeStr)) {
            approverId = "";
            isRequestNetWork = true;
            removeSubmittedItems();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(codeStr)) {
            approverId = "";
            isRequestNetWork = true;
            removeSubmittedItems();
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    public void onError(Object error) {
        // A failed page request moves the offset back by one page and reports the load-more as
        // failed with 1.
        if (loadingMore) {
            startIndex = startIndex - pageSize;
        }
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    public void notifyApproveAllList() {
        // isRequestNetWork is set only after an approve, a reject, or a reload caused by a
        // broadcast or a helper result, so the broadcast goes out only once something may have
        // changed.
        if (isRequestNetWork) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    /**
     * Select all/cannel select all
     */
    public void updateSelectAllButton() {

        // Toggles the mode. Selecting all skips rows whose plussign is "1" and checks contains
        // first, so selectedList gets no duplicates. Clearing deselects every row. The choice is
        // saved as "1" or "0", which initDate reads next time, and the method calls itself again
        // to rebind the new label.
        navBarLayout.setDoneTextView(selectAllLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectAllMode) {
                    for (int i = 0; i < displayList.size(); i++) {
                        ContractPauseMainModel item = displayList.get(i);
                        if (TextUtils.equals("1", item.getPlussign())) {
                            item.setSelected(false);
                        } else {
                            if (!selectedList.contains(item)) {
                                selectedList.add(item);
                            }
                            item.setSelected(true);
                        }
                    }
                    selectAllLabel = R.string.UnselectAll;
                    selectAllMode = true;
                    CommonUtils.saveSelect(ContractPauseMainActivity.this, "1");
                } else {
                    for (int i = 0; i < displayList.size(); i++) {
                        displayList.get(i).setSelected(false);
                    }
                    selectAllLabel = R.string.SelectAll;
                    selectAllMode = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(ContractPauseMainActivity.this, "0");
                }
                mainAdapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }
}
