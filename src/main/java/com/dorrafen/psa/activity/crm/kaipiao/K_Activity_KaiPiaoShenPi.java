/*
 * Shows a paged, searchable list of approval requests fetched from the server's invoiceapps
 * endpoint, and lets the user select rows and approve or reject them in bulk. loadList builds each
 * request from the search box, pageOffset and pageSize. Its callback parses every entry into a
 * K_Model_KpShenpi and hands the page to onListLoaded, which replaces or appends to allList
 * depending on loadingMore. selectedItems is shared with KpApprovalAdapter and is what the bottom
 * buttons submit: approvals go through approveAllManager and return via onResult, while rejections
 * are posted through httpHelper and return as handler messages. Both success paths end in
 * removeSelectedItems.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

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
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class K_Activity_KaiPiaoShenPi extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {

    private ListView listView;
    private KaiPiaoDataParser httpHelper;
    private EditText searchEdit;
    private LinearLayout clearLayout;
    private KpApprovalAdapter adapter;
    private DialogHelper dialogHelper = DialogHelper.getInstance();
    /**
     * Rows the user has marked; the same list object is handed to the adapter, so changes made
     * here and there are seen by both.
     */
    private List<K_Model_KpShenpi> selectedItems;
    /**
     * Holds only the most recently loaded page; onListLoaded clears and refills it, and
     * applySelection and the cancel action act on these rows alone.
     */
    private List<K_Model_KpShenpi> loadedList = new ArrayList<K_Model_KpShenpi>();
    /**
     * Comment text from the dialog; cleared after a rejection is posted and after a successful
     * approval.
     */
    private String memo = null;
    /**
     * JSON array text of the selected request ids, last built by buildRequestParams.
     */
    private String reqIds;
    private LinearLayout bottomButtonLayout;
    private BottomButtonBar bottomButtons;
    /**
     * allSelected and selectAllTextRes are always set together: true pairs with the UnselectAll
     * label, and false pairs with SelectAll. initDate switches both to the unselected state when
     * the saved preference is "0".
     */
    private boolean allSelected = true;
    private int selectAllTextRes = R.string.UnselectAll;
    /**
     * Sent as "start" and pageSize as "limit". pageSize is normally 12, but resetPaging can widen
     * it to refetch every visible row in one request.
     */
    private int pageOffset = 0;
    private int pageSize = 12;
    private String approver;
    private PullToRefreshLayout refreshLayout;
    /**
     * Every row on screen across all loaded pages; this is the list the adapter displays.
     */
    private List<K_Model_KpShenpi> allList = new ArrayList<K_Model_KpShenpi>();
    /**
     * True while a load-more page is pending. It decides whether onListLoaded appends or replaces,
     * and whether a failure steps pageOffset back.
     */
    private boolean loadingMore = false;
    protected ApproveAllHelper2 approveAllManager;
    /**
     * Server "total", reduced locally by the number of rows removed after each submit.
     */
    protected int totalCount = 0;

    private boolean isLoaded;
    /**
     * Cleared by removeSelectedItems, which has already sent APPROVE_ALL_LIST, so an empty reload
     * right after does not send it a second time. oonReceive sets it back to true.
     */
    protected boolean needBroadcast = true;

    /**
     * A short click toggles one row, and a long click puts the list into selection mode.
     */
    private void setListener() {
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // action must be non-null here, since its equals method is called directly.
        if (action.equals("K_ACTIVITY_SHENPIDETAIL")
                || action.equals("K_Activity_KpDetailShenPi")
                || action.equals("K_Activity_ApproveDetail")
                || TextUtils.equals("INVOICEDETAILACTIVITY", action)
                || TextUtils.equals("CustomerUpDataBusiPartnerActivity", action)) {
            resetPaging();
            loadList();
            needBroadcast = true;
        } else if (TextUtils.equals(action, "APPROVEDETAIL_FINISH")) {
            finish();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // These six actions match the ones oonReceive tests.
        intentFilter.addAction("K_ACTIVITY_SHENPIDETAIL");
        intentFilter.addAction("K_Activity_ApproveDetail");
        intentFilter.addAction("K_Activity_KpDetailShenPi");
        intentFilter.addAction("INVOICEDETAILACTIVITY");
        intentFilter.addAction("CustomerUpDataBusiPartnerActivity");
        intentFilter.addAction("APPROVEDETAIL_FINISH");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kaipiao_shenpi_layout;
    }

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down is turned off, which leaves onRefresh empty; only pull-up load more is used.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" +
                ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEdit.setHint(hint);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        selectedItems = new ArrayList<K_Model_KpShenpi>();
        // The adapter receives the handler below, so messages it posts are handled by the same
        // switch as rejection results. httpHelper is passed with whatever value it holds at this
        // point, because initDate assigns it.
        adapter = new KpApprovalAdapter(K_Activity_KaiPiaoShenPi.this, allList, selectedItems, handler, dialogHelper, httpHelper);
        listView.setAdapter(adapter);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts a fresh query: the list and selection are dropped and paging
                // restarts at 0. Returning false leaves the editor's default handling of the
                // action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingMore = false;
                    allList.clear();
                    selectedItems.clear();
                    pageOffset = 0;
                    loadList();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        clearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires searchWatcher, which hides this clear button; the
                // reload then fetches the unfiltered first page.
                searchEdit.getText().clear();
                loadingMore = false;
                allList.clear();
                selectedItems.clear();
                pageOffset = 0;
                loadList();
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout t) {
        this.navBarLayout = t;
        setupTitle();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        bottomButtons = new BottomButtonBar(K_Activity_KaiPiaoShenPi.this, bottomButtonLayout);
        bottomButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomButtons.setButtonClickListener(bottomButtonListener);
        createProgressDialog(K_Activity_KaiPiaoShenPi.this);
        dialogHelper = DialogHelper.getInstance();
        httpHelper = KaiPiaoDataParser.getInstance();
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.setSessionListener((RequestCallback) this);
        // A stored "0" means the user last chose unselect all, so new pages start unselected.
        if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
            selectAllTextRes = R.string.SelectAll;
            allSelected = false;
        }
        approveAllManager = new ApproveAllHelper2(K_Activity_KaiPiaoShenPi.this, asyncAndroidHttpUtil,
                ApproveAllHelper2.invcReq);
        approveAllManager.setResultListener(this);
        setListener();
        loadList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
            approver = approverInfo.getApprover();
            approveAllManager.submitApprove(memo, selectedItems, approver);
            approver = "";
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int position_ = position;
        ImageView imageView = (ImageView) view.findViewById(R.id.ig_check);
        toggleItemSelection(position_, imageView);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedItems.clear();
        for (K_Model_KpShenpi item : allList) {
            item.setSelected(false);
        }
        bottomButtonLayout.setVisibility(View.VISIBLE);
        adapter.enableLongClick();
        adapter.notifyDataSetChanged();
        enterSelectMode();
        updateSelectAllButton();
        resetItemView(view);
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pageOffset = allList == null ? 0 : allList.size();
        pageSize = 12;
        loadList();
        loadingMore = true;
    }


    /**
     * Runs after a successful submit. It drops the submitted rows, subtracts their count from
     * totalCount, and refetches the first 12 rows when fewer than 12 remain. For example, with 14
     * rows shown and 5 approved, 9 remain and totalCount falls from 30 to 25, so the screen
     * reloads with start=0 and limit=12.
     */
    private void removeSelectedItems() {
        loadingMore = false;
        needBroadcast = false;
        // needBroadcast is cleared just above, so a follow-up empty load will not repeat this
        // broadcast.
        this.mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        if (allList == null || selectedItems == null)
            return;
        for (int i = 0; i < selectedItems.size(); i++) {
            if (allList.contains(selectedItems.get(i))) {
                allList.remove(selectedItems.get(i));
            }
        }
        totalCount -= selectedItems.size();
        selectedItems.clear();
        adapter.setData(allList, totalCount);
        if (allList.size() < 12) {
            pageOffset = 0;
            pageSize = 12;
            loadList();
        }

    }

    /**
     * Posts a rejection of every selected row to the stored login domain's rejinvoice path. The
     * token goes both in the query string and in the body built by buildRequestParams. The outcome
     * arrives as a message to the handler. memo is cleared only after the params have copied it.
     */
    private void submitRejection() {
        pDialog.show();
        // 驳回的数据
        String loginUrl = CookieTool.SessionKeys.loginUrl;
        String linkDomain = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);

        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> session = CookieTool.getValues(this,
                CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String url = linkDomain + "/app/tdl/rejinvoice";

        try {
            // UTF-8 is a charset every Java platform supports, so this catch is not expected to
            // run; if it did, the URL would be sent without the token query.
            url = url + "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        RequestParams requestParams = buildRequestParams(session);
        httpHelper.postApprove(handler, requestParams, url);
        memo = "";
    }

    /**
     * Requests one page for the stored employee id, using the current search text, pageOffset and
     * pageSize. Any response code other than "2" is ignored. A total below 1 empties the list, and
     * with an empty search box it also closes the screen.
     */
    private void loadList() {
        String filter = searchEdit.getText().toString();
        try {
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // With a null filter, the request is built without the encoded search text.
            filter = null;
        }
        String url = null;
        // The id is read from the map under the key "empid".
        Map<String, String> session = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            String empId = URLEncoder.encode(session.get("empid"), "utf-8");
            url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/invoiceapps",
                    "approver", empId,
                    "start", pageOffset + "",
                    "limit", pageSize + "",
                    "filter", filter);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccessOther(Object response) {

            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    if (!"2".equals(code)) {
                        return;
                    }
                    List<K_Model_KpShenpi> kp_shenpis = new ArrayList<K_Model_KpShenpi>();
                    K_Model_KpShenpi model;
                    String total = ((JSONObject) response).optString("total");
                    try {
                        // If "total" is not a number, parseInt throws before assigning, the
                        // exception is swallowed, and totalCount keeps its previous value.
                        totalCount = Integer.parseInt(total);
                        if (totalCount < 1) {
                            // The screen closes only when no search is active; a filtered search
                            // with no hits just shows the empty list.
                            if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
                                if (needBroadcast) {
                                    mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                                }
                                finish();
                            }
                            allList.clear();
                            adapter.notifyDataSetChanged();
                            navBarLayout.setDoneTextView(0, null);
                            bottomButtonLayout.setVisibility(View.GONE);
                            return;
                        }
                    } catch (Exception e) {
                    }
                    // optString yields "" for any field missing from an entry, so every row is
                    // still built.
                    JSONArray array = ((JSONObject) response).getJSONArray("datas");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        String reqid = json.optString("reqid");
                        String empname = json.optString("empname");
                        String compname = json.optString("compname");
                        String date = json.optString("date");
                        String invoicecash = json.optString("invoicecash");
                        String notes = json.optString("notes");
                        String tid = json.optString("tid");
                        String readflag = json.optString("readflag");
                        String empid = json.optString("empid");
                        model = new K_Model_KpShenpi(reqid, empname, compname, date, invoicecash, notes);
                        model.setTid(tid);
                        model.setReadflag(readflag);
                        model.setEmpid(empid);
                        kp_shenpis.add(model);
                        String reviewedby = json.optString("reviewedby");
                        model.setReviewedby(reviewedby);
                    }
                    onListLoaded(kp_shenpis);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Restarts from offset 0. With more than 12 rows shown, the limit grows to cover them all, so
     * one request refetches the whole visible range: 30 rows give start=0 and limit=30. At 12 or
     * fewer rows, pageSize is left unchanged.
     */
    private void resetPaging() {
        loadingMore = false;
        pageOffset = 0;
        if (allList.size() > 12) {
            pageSize = allList.size();  //这一页长度兼容了列表项的删除
        }
    }

    private void applySelection() {
        // In select-all mode, each row of the new page is marked selected and added to
        // selectedItems; this runs before the page is appended to allList.
        if (selectAllTextRes == R.string.UnselectAll && loadedList != null && loadedList.size() > 0) {
            for (K_Model_KpShenpi e : loadedList) {
                e.setSelected(allSelected);
                selectedItems.add(e);
            }
        }
        if (!loadingMore) {
            updateSelectAllButton();    //加载更多时忽略列表项选中状态，否则会根据当前页的选中状态去决定按钮显示“全选”/“取消全选”
        }
    }

    /**
     * The cancel action leaves selection mode. It clears selectedItems, hides the bar, and resets
     * the label to SelectAll. The long-click and selected flags are reset only on the rows in
     * loadedList, the last loaded page. Unlike the select-all toggle, cancel does not save the
     * preference.
     */
    private void enterSelectMode() {
        navBarLayout.setDoneTextView(0, null);
        navBarLayout.setDoneTextView(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItems.clear();
                isLoaded = false;
                navBarLayout.setHomeTextGone();
                navBarLayout.setDoneTextView(0, null);
                bottomButtonLayout.setVisibility(View.GONE);
                selectAllTextRes = R.string.SelectAll;
                allSelected = false;
                if (loadedList.size() > 0) {
                    for (int i = 0; i < loadedList.size(); i++) {
                        K_Model_KpShenpi model = loadedList.get(i);
                        model.setLongClick(false);
                        model.setSelected(false);
                    }
                }
                adapter.cancelLongClick();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupTitle() {
        navBarLayout.setTitle(R.string.kp_shenqing);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * Each click flips between selecting and clearing every row of allList, looked up through
     * adapter.getItem, so adapter positions are assumed to follow allList order. The choice is
     * saved as "1" or "0" for initDate to read next time. The method then calls itself to install
     * the new label.
     */
    private void updateSelectAllButton() {
        navBarLayout.setDoneTextView(selectAllTextRes, new OnClickListener() {
            K_Model_KpShenpi currentItem = null;

            @Override
            public void onClick(View v) {
                if (!allSelected) { // this means 'select all'
                    for (int i = 0; i < allList.size(); i++) {
                        currentItem = adapter.getItem(i);
                        currentItem.setSelected(true);
                        // The contains check keeps a row from being added twice when it was
                        // already toggled on by hand.
                        if (!selectedItems.contains(currentItem))
                            selectedItems.add(currentItem);
                    }
                    selectAllTextRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(K_Activity_KaiPiaoShenPi.this, "1");
                } else {    // this means 'unselect all'
                    for (int i = 0; i < allList.size(); i++) {
                        currentItem = adapter.getItem(i);
                        currentItem.setSelected(false);
                        if (selectedItems.contains(currentItem))
                            selectedItems.remove(currentItem);
                    }
                    selectAllTextRes = R.string.SelectAll;
                    allSelected = false;
                    selectedItems.clear();
                    CommonUtils.saveSelect(K_Activity_KaiPiaoShenPi.this, "0");
                }
                adapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }

    /**
     * Applies a loaded page. A fresh load clears both the rows and the selection before adding the
     * page, while load more appends. Pull-up is re-enabled on each call, then turned off once the
     * end is reached.
     */
    public void onListLoaded(List<K_Model_KpShenpi> pageList) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        // This finishes without returning, so the rest of the method still runs on the closing
        // screen.
        if (totalCount < 1) {
            if (needBroadcast) {
                mySendBroadcast("APPROVE_ALL_LIST", 0, null);
            }
            finish();
        }
        refreshLayout.setIscanPullUp(true);//这是加载更多
        if (loadingMore) {//为true表示点击listView加载更多
            refreshLayout.loadMoreComplete(0);
        }
        loadedList.clear();
        loadedList.addAll(pageList);
        if (loadedList != null && loadedList.size() > 0) {
            if (!loadingMore) {
                selectedItems.clear();
                allList.clear();
            }
            applySelection();   //apply current page selection with prefs value
            allList.addAll(loadedList);
            loadingMore = false;
            // Pull-up is turned off when the rows fall short of a page or the total is covered.
            // For example, with pageSize 12 and total 20, the first page keeps it on (20 > 12).
            // Loading more at offset 12 gives 20 <= 24, so it turns off.
            if (allList.size() < pageSize || totalCount <= pageSize + pageOffset) {
                refreshLayout.setIscanPullUp(false);
            }
            bottomButtonLayout.setVisibility(View.VISIBLE);
        } else {
            allList.clear();
            bottomButtonLayout.setVisibility(View.GONE);
            if (this.navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
        }
        adapter.setData(allList, totalCount);
    }

    /**
     * Ignores messages once the activity is finishing, and dismisses the progress dialog on every
     * message. The first four cases show an error dialog and, after a failed load more, step
     * pageOffset back by one page. onLoadMore recomputes the offset from allList.size() before its
     * next request.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissDialog();
            isLoaded = false;
            FailureMsgBean bean;
            switch (msg.what) {
                case 1285:
                    adapter.enableLongClick();
                    isLoaded = true;
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(1);
                        pageOffset -= pageSize;
                    }
                    try {
                        int pageNumber = msg.arg1;
                        // The dialog is built from msg.arg1. Any exception while showing it is
                        // swallowed, so the handler never throws here.
                        DialogHelper.getInstance().showLoadingDialog(K_Activity_KaiPiaoShenPi.this, R.string.error, pageNumber, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;
                case 1431:
                    // Unlike the other error cases, this one ends the load-more spinner even when
                    // no load more was pending, and it does not re-enable long click.
                    refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        pageOffset -= pageSize;
                    }
                    try {
                        // msg.obj is expected to be a FailureMsgBean; a wrong type ends up in the
                        // swallowed exception and shows no dialog.
                        bean = (FailureMsgBean) msg.obj;
                        String desc = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(K_Activity_KaiPiaoShenPi.this, R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 905:
                    adapter.enableLongClick();
                    isLoaded = true;
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(1);
                        pageOffset -= pageSize;
                    }
                    try {
                        // This case has no server text, so a generic localized message is shown
                        // instead.
                        DialogHelper.getInstance().showListDialog(K_Activity_KaiPiaoShenPi.this, R.string.error, ResourceCache.getInstance(K_Activity_KaiPiaoShenPi.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1430:
                    adapter.enableLongClick();
                    isLoaded = true;
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(1);
                        pageOffset -= pageSize;
                    }
                    try {
                        String desc = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(K_Activity_KaiPiaoShenPi.this, R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // The success message for a rejection posted by submitRejection, or for a row's
                // approve or reject, which the adapter passes on.
                case 1617:
                case 1625:
                    removeSelectedItems();
                    break;
            }
        }
    };

    /**
     * Copies the dialog's comment into memo, using "" when the dialog has no text. reqids is a
     * JSON array string of the selected rows' ids in selection order, so two selected rows give a
     * two-element array.
     */
    private RequestParams buildRequestParams(Map<String, String> session) {
        // 创建请求参数
        RequestParams params = new RequestParams();
        if (dialogHelper.getInputText() != null) {
            memo = dialogHelper.getInputText();
        } else {
            memo = "";
        }
        params.put("memo", memo);
        JSONArray reqIDArray = new JSONArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            String reqId = selectedItems.get(i).getReqid();
            reqIDArray.put(reqId);
        }
        reqIds = reqIDArray.toString();
        params.put("token", session.get("token"));
        params.put("reqids", reqIds);
        return params;
    }

    /**
     * Only shows or hides the clear button; searching itself happens on the keyboard's search
     * action.
     */
    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String searchText = s.toString();
            if (TextUtils.isEmpty(searchText)) {
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Tag 5 approves and tag 6 rejects. Both do nothing while httpHelper.canRequestNow() is false,
     * and both show a toast when nothing is selected. Otherwise a comment dialog opens, and its
     * confirm action sends the request.
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            int tag = ((ButtonTag) v.getTag()).getId();
            switch (tag) {
                case 5:
                    if (httpHelper.canRequestNow()) {
                        if (selectedItems.size() != 0) {
                            dialogHelper.showCommentDialog(K_Activity_KaiPiaoShenPi.this, null, null, null, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    memo = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                                    // An approval from this button sends an empty approver; the
                                    // approver-bearing path is onActivityResult with request code
                                    // 6.
                                    approveAllManager.submitApprove(memo, selectedItems, "");
                                    dialogHelper.dismissDialog();
                                    adapter.cancelLongClick();
                                }
                            }, true, true);
                        } else {
                            Toast.makeText(K_Activity_KaiPiaoShenPi.this, ResourceCache.getInstance(K_Activity_KaiPiaoShenPi.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;

                case 6:
                    if (httpHelper.canRequestNow()) {
                        if (selectedItems.size() != 0) {
                            dialogHelper.showCommentDialog(K_Activity_KaiPiaoShenPi.this, null, null, null, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // submitRejection reads the typed comment through
                                    // buildRequestParams before the dialog is dismissed.
                                    submitRejection();
                                    dialogHelper.dismissDialog();
                                    adapter.cancelLongClick();
                                }
                            }, true, true);
                        } else {
                            Toast.makeText(K_Activity_KaiPiaoShenPi.this, ResourceCache.getInstance(K_Activity_KaiPiaoShenPi.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Keeps the row's flag, selectedItems and the check drawable in step for the single tapped
     * row.
     */
    private void toggleItemSelection(int position, ImageView imageView) {
        if (adapter.getItem(position).isSelected()) {
            adapter.getItem(position).setSelected(false);
            selectedItems.remove(adapter.getItem(position));
            imageView.setBackgroundResource(R.drawable.selproj01);
        } else {
            adapter.getItem(position).setSelected(true);
            selectedItems.add(adapter.getItem(position));
            imageView.setBackgroundResource(R.drawable.selproj02);
        }
    }

    @Override
    public void onResult(Object resultObj) {
        String resultStr = resultObj.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(resultStr)) {
            resetPaging();
            loadList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(resultStr)) {
            memo = "";
            approver = "";
            adapter.dismissProgress();
            removeSelectedItems();
        }
    }

    /**
     * Hides the row's relayout_ig view and scrolls the row back to 0 if it was left horizontally
     * scrolled.
     */
    private void resetItemView(View view) {
        View label = view.findViewById(R.id.relayout_ig);
        label.setVisibility(View.INVISIBLE);
        if (view.getScrollX() != 0) {
            view.scrollTo(0, 0);
        }
    }

    @Override
    public void onError(Object response) {
        if (loadingMore) {
            pageOffset -= pageSize;
        }
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }
}
