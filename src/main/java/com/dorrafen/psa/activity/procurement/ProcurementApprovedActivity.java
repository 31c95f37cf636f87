/*
 * Shows a paged, searchable list of procurement documents waiting for approval, lets the user
 * select some or all of them, and sends them for approval or rejection. loadApprovalList builds a
 * request from offset, pageSize and the search text, and ProcurementApprovalApi posts each reply
 * to resultHandler. The handler appends or replaces pages in itemList, keeps selectedList in step
 * with the select-all state, and refreshes the adapter. Approvals go through ApproveAllHelper2,
 * which answers through onResult; rejections are posted directly. Every path shares offset,
 * pageSize, loadingMore, itemList and selectedList, so paging must be reset before a full reload.
 */
package com.dorrafen.psa.activity.procurement;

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
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ProcurementApprovedActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener, ApproveAllHelper2.ResultListener {

    private ListView listView;
    private PullToRefreshLayout refreshLayout;
    private String logTag = "ProcurementApprovedActivity";
    private ProcurementApprovedAdapter adapter;
    /**
     * Label of the nav-bar select-all button. It starts as UnselectAll because allSelected starts
     * true, and initDate flips both when the saved choice is "0".
     */
    private int selectAllTextRes = R.string.UnselectAll;
    protected BottomButtonBar bottomMenu;
    protected LinearLayout bottomButtonLayout;
    private EditText searchEdit;
    private LinearLayout clearLayout;
    private String submitTag;
    /**
     * When true, syncSelectedItems marks every newly fetched item as selected. The select-all
     * button and single-item taps both change it.
     */
    private boolean allSelected = true;
    /**
     * Comment text typed in a dialog and sent with a rejection or approval. It is reset to empty
     * after a rejection is posted and after an approval succeeds.
     */
    private String memo = "";
    private String token = "";
    private ProcurementApprovalApi requestHelper = new ProcurementApprovalApi(this);
    /**
     * fetchedList holds only the latest page. itemList accumulates pages and is the list the
     * adapter was built with; selectedList holds the items currently marked as selected.
     */
    private List<ProcurementApprovedModel> fetchedList = new ArrayList<ProcurementApprovedModel>();
    private List<ProcurementApprovedModel> selectedList = new ArrayList<ProcurementApprovedModel>();
    private List<ProcurementApprovedModel> itemList = new ArrayList<ProcurementApprovedModel>();
    private Map<String, String> userInfo;
    /**
     * offset is the start index of the next request and pageSize is its limit. A failed load-more
     * subtracts pageSize again: from 24 it goes back to 12, and the next onLoadMore recomputes it
     * from itemList.size() anyway.
     */
    private int offset = 0, pageSize = 12;
    /**
     * True while a load-more reply is pending; the handler uses it to choose between appending and
     * replacing.
     */
    private boolean loadingMore = false;
    /**
     * Total reported by the server in arg1; removeSelectedItems lowers it locally.
     */
    protected int totalCount = 0;
    protected ApproveAllHelper2 approveManager;
    /**
     * Every API reply arrives here on the main thread, and each one first closes the progress
     * dialog.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Ignores replies that arrive after the screen has started closing, so views of a
            // finishing activity are never touched.
            if (isFinishing()) {
                return;
            }

            dismissDialog();
            switch (msg.what) {
            // obj carries the approver list, which is passed to SelectApproverActivity with
            // request code 6; onActivityResult takes the choice.
            case 1619:
                final List<ApproverInfo> approverList = (List<ApproverInfo>) msg.obj;
                Intent intent = new Intent(ProcurementApprovedActivity.this, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList) approverList);
                intent.putExtras(bundle);
                intent.putExtra("NNUM", 1);
                startActivityForResult(intent, 6);
                break;
            
            // A list page: obj is the page and arg1 is the server total.
            case 1429:
                fetchedList = (List<ProcurementApprovedModel>) msg.obj;
                totalCount = msg.arg1;
                
                // With no results and an empty search box the screen closes. With a search that
                // matches nothing it stays open, clears the list, and hides the select-all button
                // and the bottom bar.
                if (totalCount < 1) {
                    if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
                        finish();
                    }
                    
                    navBarLayout.setDoneTextView(0, null);
                    bottomButtonLayout.setVisibility(View.GONE);    
                    itemList = new ArrayList<ProcurementApprovedModel>();
                    itemList.clear();
                    adapter.notifyDataSetChanged();
                    return;
                }
                
                // Pull-up is enabled first; the size checks below may turn it off again.
                refreshLayout.setIscanPullUp(true);

                // 0 ends the load-more spinner as a success; the failure cases pass 1.
                if (loadingMore) {
                    refreshLayout.loadMoreComplete(0);
                }
                
                // A fresh load replaces the list rather than appending, so both the list and the
                // selection start over.
                if(!loadingMore) {
                    selectedList.clear();
                    itemList.clear();
                }
                if (fetchedList == null || fetchedList.size() == 0) {
                    bottomButtonLayout.setVisibility(View.GONE);
                    if (navBarLayout != null) {
                        navBarLayout.setDoneTextView(0, null);
                    }
                    
                    loadingMore = false;
                } else {
                    if (!loadingMore) {
                        selectedList.clear();
                        itemList.clear();
                    }
                    // Runs before the page is added, so the new items take their selected flag
                    // from allSelected.
                    syncSelectedItems();
                    itemList.addAll(fetchedList);
                    loadingMore = false;
                    // Stops pull-up when the list is short or the server has nothing left.
                    // Example: offset 12, pageSize 12, totalCount 20 gives 20 <= 24, so no further
                    // load-more is offered.
                    if (itemList.size() < pageSize || totalCount <= offset + pageSize) {
                        refreshLayout.setIscanPullUp(false);
                    }
                    // 加载数据成功
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                }

                adapter.setData(itemList, totalCount);
                
                if (itemList.size() < pageSize || totalCount <= offset + pageSize) {
                    refreshLayout.setIscanPullUp(false);
                }
                break;
            // arg1 holds a string resource id for the error text. A pending load-more is undone by
            // moving offset back one page.
            case 1285:
                submitTag = "";
                if (loadingMore) {
                    refreshLayout.loadMoreComplete(1);
                    offset = offset - pageSize;
                }
                try {
                    int errorMsg = msg.arg1;
                    DialogHelper.getInstance().showLoadingDialog(ProcurementApprovedActivity.this, R.string.error, errorMsg, R.string.ok);
                } catch (Exception e) {
                    Logger.getLogger(logTag).debug(e.getMessage());
                }
                break;

            // Shows the localized system-exception text; any failure while showing the dialog is
            // swallowed.
            case 905:
                // 刷新失败,修改加载刷新状态
                if (loadingMore) {
                    refreshLayout.loadMoreComplete(1);
                    offset = offset - pageSize;
                }
                try {
                    String error_txt = ResourceCache.getInstance(ProcurementApprovedActivity.this).getLocalizedString(R.string.systen_exception);
                    DialogHelper.getInstance().showListDialog(ProcurementApprovedActivity.this, R.string.error, error_txt, R.string.ok, null, false);
                } catch (Exception e) {
                }
                break;
            // Always ends the load-more spinner, but rolls back offset only during a load-more.
            // The message comes from the FailureMsgBean description.
            case 1430:
                refreshLayout.loadMoreComplete(1);
                if (loadingMore) {
                    offset = offset - pageSize;
                }
                try {
                    FailureMsgBean str = (FailureMsgBean) msg.obj;
                    String msg_return = str.getDesc();
                    DialogHelper.getInstance().showListDialog(ProcurementApprovedActivity.this, R.string.error, msg_return, R.string.ok, null, false);
                } catch (Exception e) {
                }
                break;

            // Drops the submitted items from the list and may reload; 1618 below shows the
            // server's failure description instead.
            case 1617:
                submitTag = "";
                removeSelectedItems();
                break;
            case 1618:
                submitTag = "";
                try {
                    FailureMsgBean str = (FailureMsgBean) msg.obj;
                    String msg_return = str.getDesc();
                    DialogHelper.getInstance().showListDialog(ProcurementApprovedActivity.this, R.string.error, msg_return, R.string.ok, null, false);
                } catch (Exception e) {
                }
                break;

            // Handled the same way as 1617, but submitTag is left unchanged.
            case 1625:               
                removeSelectedItems();
                break;
            case 1632:
                try {
                    FailureMsgBean str = (FailureMsgBean) msg.obj;
                    String msg_return = str.getDesc();
                    DialogHelper.getInstance().showListDialog(ProcurementApprovedActivity.this, R.string.error, msg_return, R.string.ok, null, false);
                } catch (Exception e) {
                }
                break;
                
            default:
                break;
            }
        }
    };

    @Override
    protected void findViewById() {
        bindViews();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomMenu = new BottomButtonBar(this, bottomButtonLayout);
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomMenu.setButtonClickListener(bottomButtonListener);

        String selectValue = CommonUtils.getSelectValue((Context) this);
        // "0" is the value the select-all button saves when it clears the selection.
        if (TextUtils.equals("0", selectValue)) {
            selectAllTextRes = R.string.SelectAll;
            allSelected = false;
        }

        createProgressDialog(this);
        
        initAdapter();
        initHelpers();
        loadApprovalList();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Purchase_Order);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.procurementapprovedactivity_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Left empty because bindViews turns pull-down off.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown. pageSize goes back to 12 because
        // resetPaging may have enlarged it. loadingMore is set after the call, which still comes
        // before the reply reaches the handler.
        offset = itemList == null ? 0 : itemList.size();
        pageSize = 12;
        loadApprovalList();
        loadingMore = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped item. The button label switches to SelectAll when the last selected
        // item is cleared, and to UnselectAll when the selection covers the whole list. Example: 5
        // rows with 4 selected, tapping the fifth gives 5 == 5.
        ProcurementApprovedModel adm = (ProcurementApprovedModel) listView.getAdapter().getItem(position);
        if (adm.isSelecteds()) {
            adapter.deselect(position);
            if (selectedList.contains(adm)) {
                selectedList.remove(adm);
                if (selectedList.size() == 0) {
                    selectAllTextRes = R.string.SelectAll;
                    allSelected = false;
                    updateSelectAllButton();
                }
            }

        } else {
            adapter.select(position);
            if (!selectedList.contains(adm)) {
                selectedList.add(adm);
                if (selectedList.size() > 0 && selectedList.size() == itemList.size()) {
                    selectAllTextRes = R.string.UnselectAll;
                    allSelected = true;
                    updateSelectAllButton();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A broadcast from ProcurementApproveDocActivity reloads from offset 0, with a limit big
     * enough to cover the rows already shown.
     */
    @Override
    protected void oonReceive(String className, int FragmentTag, Bundle bundle) {
        if (className.equals("ProcurementApproveDocActivity")) {
            resetPaging();
            loadApprovalList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        mFilter.addAction("ProcurementApproveDocActivity");
    }

    private void initHelpers() {
        // The token goes into the rejection URL; userInfo supplies the approver id for the list
        // query.
        token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        userInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
        approveManager = new ApproveAllHelper2(this, null, ApproveAllHelper2.purchase);
        approveManager.setResultListener(this);
    }

    /**
     * Posts a rejection for every selected item. The URL is the stored login URL plus the path and
     * the URL-encoded token. The doc ids are sent as one JSON array string under "docids", so two
     * selected items give an array of two ids. memo is cleared right after posting, and the reply
     * goes to resultHandler.
     */
    private void submitRejection() {
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                Context.MODE_MULTI_PROCESS);
        String submit_url = loginUrl + "/app/tdl/rejappeal";

        try {
            submit_url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        JSONArray jsonArray = new JSONArray();
        requestParams.add("memo", memo);
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                jsonArray.put(selectedList.get(i).getDocid());

            }

        }
        requestParams.put("docids", jsonArray.toString());
        pDialog.show();
        Logger.getLogger(logTag).debug("拒绝submit_url=" + loginUrl + "/app/tdl/rejappeal" + "requestParams=" + requestParams);
        requestHelper.postApprove(resultHandler, requestParams, submit_url);
        memo = "";
    }

    /**
     * Broadcasts APPROVE_ALL_LIST, removes the selected items from itemList, and lowers totalCount
     * by the same number. When fewer than 12 rows remain it reloads the first page: 12 shown with
     * 5 removed leaves 7, which triggers a request with start 0 and limit 12.
     */
    private void removeSelectedItems() {
        // 刷新列表
        loadingMore = false;
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        if (itemList == null || selectedList == null) {
            return;
        }
        for (int i = 0; i < selectedList.size(); i++) {
            if (itemList.contains(selectedList.get(i))) {
                itemList.remove(selectedList.get(i));
            }
        }
        totalCount = totalCount - selectedList.size();
        selectedList.clear();
        adapter.setData(itemList, totalCount);

        if (itemList.size() < 12) {
            offset = 0;
            pageSize = 12;
            loadApprovalList();
        }
    }

    /**
     * Encodes the search text and builds the list URL with the approver id, start, limit and
     * filter. For example, offset 12 and pageSize 12 send start=12 and limit=12. If encoding
     * throws, filter is passed as null. Shows the progress dialog before the request; the reply
     * arrives in resultHandler.
     */
    private void loadApprovalList() {
        String search = searchEdit.getText().toString();
        String search_url = "";
        try {
            search_url = URLEncoder.encode(search, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            search_url = null;
        }
        search_url = UrlBuilder.getInstance()
                .buildUrlWithToken(ProcurementApprovedActivity.this, "/app/tdl/appealapps", "approver", userInfo.get("empid"),
                        "start", offset + "", "limit", pageSize + "", "filter", search_url);

        Logger.getLogger(logTag).debug("我得到的submit_url=" + search_url);
        pDialog.show();
        requestHelper.loadApprovedList(resultHandler, search_url);
    }

    private void bindViews() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down is off, so only pull-up for more rows reaches onRefresh's listener.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_importantcustomer);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        // The hint joins two localized labels with "/" to show which fields the search covers.
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/"
                + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEdit.setHint(hint);

        bindListeners();
    }

    private void initAdapter() {
        // The adapter receives the same itemList instance, so changes to itemList show up after a
        // notify.
        adapter = new ProcurementApprovedAdapter(this, itemList);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searching and clearing both restart at offset 0 with empty lists and selection.
                // Returning false leaves the editor's default action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingMore = false;
                    itemList.clear();
                    selectedList.clear();
                    offset = 0;
                    loadApprovalList();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        clearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.getText().clear();
                loadingMore = false;
                itemList.clear();
                selectedList.clear();
                offset = 0;
                loadApprovalList();
            }
        });
    }

    /**
     * Shows the clear button only while the search box has text.
     */
    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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

    /**
     * Reloads start at 0. When more than 12 rows are shown, pageSize grows to that count so one
     * request fetches them all again: 30 rows give limit 30. Otherwise pageSize keeps its current
     * value.
     */
    private void resetPaging() {
        loadingMore = false;
        offset = 0;
        if (itemList.size() > 12) {
            pageSize = itemList.size();
        }
    }

    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            // The tag id set in initDate tells approve (5) from reject (6). Either button with
            // nothing selected only shows a toast.
            ButtonTag tag = (ButtonTag) v.getTag();
            switch (tag.getId()) {
            
            case 6:
                if (selectedList.size() == 0) {
                    Toast.makeText(ProcurementApprovedActivity.this,
                            ResourceCache.getInstance(ProcurementApprovedActivity.this)
                                    .getLocalizedString(R.string.select_submit),
                            100).show();
                } else {
                    final DialogHelper dialogHelper = DialogHelper.getInstance();
                    // On confirm the typed text becomes memo, the rejection is posted, and the
                    // dialog closes.
                    dialogHelper.showCommentDialog(ProcurementApprovedActivity.this, null, null, null, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    memo = dialogHelper.getInputText();
                                    submitRejection();
                                    dialogHelper.dismissDialog();
                                }
                            }, true, true); // 拒绝
                }

                break;

            case 5:
                if (selectedList.size() == 0) {
                    Toast.makeText(ProcurementApprovedActivity.this,
                            ResourceCache.getInstance(ProcurementApprovedActivity.this)
                                    .getLocalizedString(R.string.select_submit),
                            100).show();
                } else {
                    // Budget validation comes first; its outcome returns through onResult.
                    approveManager.validateBudget(ProcurementApprovedActivity.this, selectedList);
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * Applies the allSelected state to each fetched item and adds selected ones to selectedList
     * without duplicates. The select-all button is rebound once per item so its label follows
     * selectAllTextRes.
     */
    private void syncSelectedItems() {
        if (fetchedList != null && fetchedList.size() > 0) {
            ProcurementApprovedModel cacheModel = null; // 缓存的Model
            for (Iterator<ProcurementApprovedModel> iterator = fetchedList.iterator(); iterator.hasNext();) {
                cacheModel = iterator.next();
                if (allSelected) {
                    cacheModel.setSelecteds(true);
                    if (!selectedList.contains(cacheModel)) {
                        selectedList.add(cacheModel);
                    }

                } else {
                    cacheModel.setSelecteds(false);
                }
                updateSelectAllButton();
            }
        }
    }

    /**
     * Sets the nav-bar label and a click listener that selects or clears every row in itemList.
     * The listener saves "1" or "0" for the next visit, refreshes the list, and rebinds itself so
     * the label matches the new state.
     */
    private void updateSelectAllButton() {
        navBarLayout.setDoneTextView(selectAllTextRes, new View.OnClickListener() {

            ProcurementApprovedModel selectedModel = null;

            @Override
            public void onClick(View v) {

                if (!allSelected) { // 选择后 设为全选
                    for (int i = 0; i < itemList.size(); i++) {
                        selectedModel = itemList.get(i);
                        selectedModel.setSelecteds(true);
                        if (!selectedList.contains(selectedModel))
                            selectedList.add(selectedModel);
                    }
                    selectAllTextRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(ProcurementApprovedActivity.this, "1");
                } else {
                    for (int i = 0; i < itemList.size(); i++) {
                        selectedModel = itemList.get(i);
                        selectedModel.setSelecteds(false);
                        if (selectedList.contains(selectedModel)) {
                            selectedList.remove(selectedModel);
                        }
                    }
                    selectAllTextRes = R.string.SelectAll;
                    allSelected = false;
                    CommonUtils.saveSelect(ProcurementApprovedActivity.this, "0");
                }
                adapter.notifyDataSetChanged(); // 刷新
                updateSelectAllButton();
            }
        });
    }


    /**
     * result is compared as a string with ApproveAllHelper2's codes. Failed code 5 reloads every
     * shown row, and success removes the submitted items. Codes 8 and 20 each ask for a comment,
     * then submit the approval with an empty apposition.
     */
    @Override
    public void onResult(Object result) {
        String type = result.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(type)) {
            resetPaging();
            loadApprovalList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(type)) {
            memo = "";
            removeSelectedItems();

        } else if (ApproveAllHelper2.appDocsSuccessCode8.equals(type)) {
            final DialogHelper dialogHelper = DialogHelper.getInstance();
            dialogHelper.showCommentDialog(ProcurementApprovedActivity.this, null, null, null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    memo = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                    approveManager.submitApprove(memo, selectedList, "");
                    dialogHelper.dismissDialog();
                }
            }, true, true);
        } else if (ApproveAllHelper2.appDocsSuccessCode20.equals(type)) {
            final DialogHelper dialogHelper = DialogHelper.getInstance();
            dialogHelper.showCommentDialog(ProcurementApprovedActivity.this, null, null, null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    memo = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                    approveManager.submitApprove(memo, selectedList, "");
                    dialogHelper.dismissDialog();
                }
            }, true, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reply from the approver picker opened with request code 6; it does nothing when no data
        // comes back. apposition is null when there is no approverInfo extra, and "" when the
        // approver name is null. The approval is then submitted with the current memo and
        // selection.
        if (requestCode == 6) { // 同意
            if (data == null) {
                return;
            }
            ApproverInfo approver = data.getExtras().getParcelable("approverInfo");
            String apposition = null;
            if (approver != null) {
                apposition = approver.getApprover() == null ? "" : approver.getApprover();
            }
            approveManager.submitApprove(memo, selectedList, apposition);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
