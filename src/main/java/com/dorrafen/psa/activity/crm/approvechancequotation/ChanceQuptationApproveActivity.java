/*
 * Shows a paged list of sales quotations waiting for the current employee's approval and lets the
 * user approve or reject several at once. initDate builds the bottom buttons, the adapter and the
 * session data before the first loadList call, because loadList reads userInfo,
 * asyncAndroidHttpUtil and the adapter. Pages come from "/app/tdl/quoteapps" and are merged into
 * listItems by showList, while row taps and the nav bar select-all button fill selectedItems.
 * Approval goes through ApproveAllHelper2 and reports back via onResult; rejection is a direct
 * POST whose outcome arrives in messageHandler. Both success paths end in onRejectSuccess, which
 * drops the handled rows and may reload.
 */
package com.dorrafen.psa.activity.crm.approvechancequotation;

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
import com.dorrafen.psa.activity.crm.chance.ActionTag;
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
import com.dorrafen.psa.tool.Logger;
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

/**
 * 销售报价审批列表
 */
public class ChanceQuptationApproveActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {

    /**
     * Tag for the Logger calls in submitReject and messageHandler.
     */
    private String logTag = "MaterialApproveActivity";

    /**
     * Session token read in initRequests and appended, URL-encoded, to the reject URL.
     */
    private String token = "";
    protected LinearLayout bottomBar;
    protected BottomButtonBar buttonBar;
    private EditText searchEdit;
    private LinearLayout clearButton;
    private ListView listView;
    private ChanceQuotationApproveAdapter adapter;

    /**
     * Label of the nav bar done button and whether its next tap deselects (true) or selects
     * (false) every loaded row; both flip together on every toggle.
     */
    private int doneTextId = R.string.UnselectAll;
    private boolean allSelected = true;
    private String memo = "";
    private String approverId = "";

    protected ApproveAllHelper2 approveAllHelper;

    /**
     * Sends the reject POST; its outcome is delivered to messageHandler.
     */
    private ChanceQuotationParser requestHelper = new ChanceQuotationParser(this);
    /**
     * Holds only the page most recently passed to showList; refreshSelection applies the
     * select-all state to it.
     */
    private List<ChanceQuotationApproveListModel> allItems = new ArrayList<ChanceQuotationApproveListModel>();
    private List<ChanceQuotationApproveListModel> selectedItems = new ArrayList<ChanceQuotationApproveListModel>();
    /**
     * Every row loaded so far across pages; it backs the adapter, and onLoadMore derives the next
     * offset from its size.
     */
    private List<ChanceQuotationApproveListModel> listItems = new ArrayList<ChanceQuotationApproveListModel>();
    private PullToRefreshLayout refreshLayout;
    /**
     * Sent as the start and limit query values. resetPaging may enlarge pageSize to re-fetch all
     * loaded rows at once, e.g. 20 rows loaded gives offset 0, pageSize 20; onLoadMore and
     * onRejectSuccess set it back to 12.
     */
    private int offset = 0;
    private int pageSize = 12;
    /**
     * True while a load-more page is expected; showList then appends instead of replacing, and
     * error paths subtract pageSize from offset.
     */
    private boolean loadingMore = false;
    private Map<String, String> userInfo;
    /**
     * Server "total" from the last list response, lowered locally by the number of rows approved
     * or rejected.
     */
    protected int totalCount = 0;

    @Override
    protected void findViewById() {
        // Binds the views and attaches their listeners before initDate uses listView, searchEdit
        // and bottomBar.
        this.initViews();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        //底部按钮
        buttonBar = new BottomButtonBar(this, bottomBar);
        // Ids 5 and 6 come back through ActionTag in buttonListener: 5 opens the approve dialog, 6
        // the reject dialog.
        buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        buttonBar.setButtonClickListener(buttonListener);

        createProgressDialog(this);
        // A saved selection value of "0" starts the screen in the not-all-selected state, so the
        // first pages load unselected.
        if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
            doneTextId = R.string.SelectAll;
            allSelected = false;
        }

        // Order matters: the adapter and the session fields must exist before loadList, whose
        // response handler uses both.
        initAdapter();
        initRequests();
        loadList();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.chancequotationapproveactivity_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Quotation_AprTitle);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 returns a chosen approver; the selected rows are submitted with it and
        // approverId is cleared right after. A null result intent submits nothing.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo info = bundle.getParcelable("approverInfo");
            approverId = info.getApprover();
            approveAllHelper.submitApprove(memo, selectedItems, approverId);
            approverId = "";
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped row. Emptying the selection switches the button to select-all;
        // selecting as many rows as are loaded in listItems, not totalCount, switches it to
        // unselect-all.
        ChanceQuotationApproveListModel item = (ChanceQuotationApproveListModel) listView.getAdapter().getItem(position);
        if (item.isSelecteds()) {
            adapter.deselectItem(position);
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
                if (selectedItems.size() == 0) {
                    doneTextId = R.string.SelectAll;
                    allSelected = false;
                    updateDoneButton();
                }
            }
        } else {
            adapter.selectItem(position);
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
                if (selectedItems.size() > 0 && selectedItems.size() == listItems.size()) {
                    doneTextId = R.string.UnselectAll;
                    allSelected = true;
                    updateDoneButton();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Continues after the rows already loaded, e.g. 12 loaded requests start=12, limit=12;
        // loadingMore makes showList append the page.
        offset = listItems == null ? 0 : listItems.size();
        pageSize = 12;
        loadList();
        loadingMore = true;
    }

    @Override
    protected void oonReceive(String action, int status, Bundle bundle) {
        // The detail screen's broadcast reloads the already-loaded range from the start so handled
        // rows disappear.
        if (action.equals("ApproveChanceQuotationDetailActivity")) {
            resetPaging();
            loadList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Subscribes to the detail screen's action; registerReceiver returning true turns the
        // receiver on.
        filter.addAction("ApproveChanceQuotationDetailActivity");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    private void initRequests() {
        // userInfo supplies the "empid" used as approver in both the list query and the reject
        // request.
        this.token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        userInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        // Routes session failures to onError.
        asyncAndroidHttpUtil.setSessionListener((RequestCallback) this);
        // The helper in oppQuote mode submits approvals and answers through onResult.
        approveAllHelper = new ApproveAllHelper2(this, asyncAndroidHttpUtil, ApproveAllHelper2.oppQuote);
        approveAllHelper.setResultListener(this);
    }

    private void submitReject() {
        // This local value is read under the loginUrl key and is used as the base of the reject
        // URL; the session token stays in this.token.
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String sUrl = token + "/app/tdl/rejquote";
        String url = sUrl;
        try {
            // If encoding fails the URL is posted without the token parameter.
            url = url + "?token=" + URLEncoder.encode(this.token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        // reqids is a JSON array string with one {chanceid, quoteid} object per selected row, e.g.
        // two rows give [{"chanceid":…,"quoteid":…},{…}]; a row whose put throws is left out.
        JSONArray jsonArray = new JSONArray();
        params.add("memo", memo);
        params.add("approver", userInfo.get("empid"));
        if (selectedItems.size() > 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                ChanceQuotationApproveListModel listModel = selectedItems.get(i);
                try {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("chanceid", listModel.getChanceid());
                    jsonobj.put("quoteid", listModel.getQuoteid());
                    jsonArray.put(jsonobj);
                } catch (Exception e) {
                }
            }
        }
        params.put("reqids", jsonArray.toString());
        // The progress dialog is dismissed by messageHandler when any result message arrives.
        pDialog.show();
        Logger.getLogger(logTag).log("拒绝submit_url=" + sUrl);
        this.requestHelper.postRequest(messageHandler, url, params);
        // The memo is cleared once the request is posted, so a later action starts with an empty
        // comment.
        memo = "";
    }

    /**
     * Runs after both rejection and approval success: tells the combined approval list to refresh,
     * removes handled rows and reloads the first page when fewer than 12 rows remain.
     */
    private void onRejectSuccess() {
        loadingMore = false;
        this.mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        if (listItems != null && selectedItems != null) {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (listItems.contains(selectedItems.get(i))) {
                    listItems.remove(selectedItems.get(i));
                }
            }

            // Subtracts every selected row, including any not found in listItems.
            totalCount -= selectedItems.size();
            selectedItems.clear();
            adapter.setData(listItems, totalCount);

            // Example: 13 rows loaded and 3 handled leaves 10, which is below 12, so page one is
            // fetched again with offset 0 and, with loadingMore false, replaces the list.
            if (listItems.size() < 12) {
                offset = 0;
                pageSize = 12;
                loadList();
            }
        }
    }

    private void loadList() {
        // The search text is URL-encoded; if encoding fails the filter becomes null.
        String filter = searchEdit.getText().toString();
        try {
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            filter = null;
        }
        String url = null;
        try {
            // Query carries approver, start, limit and filter; if building the URL fails it stays
            // null and no request is sent.
            url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/quoteapps", "approver",
                    URLEncoder.encode(userInfo.get("empid"), "utf-8"),
                    "start", offset + "",
                    "limit", pageSize + "",
                    "filter", filter);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    JSONObject jbResp = (JSONObject) response;
                    // Only a response code of "2" is processed; any other code is dropped without
                    // feedback.
                    if (!"2".equals(jbResp.getString("code"))) {
                        return;
                    }
                    totalCount = Integer.parseInt(jbResp.getString("total"));
                    // An empty result closes the screen only when the search box is empty; with a
                    // filter typed, the screen stays and just hides the bottom bar and the done
                    // button.
                    if (totalCount < 1) {
                        if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
                            ChanceQuptationApproveActivity.this.finish();
                        }
                        navBarLayout.setDoneTextView(0, null);
                        bottomBar.setVisibility(View.GONE);
                        listItems = new ArrayList<ChanceQuotationApproveListModel>();
                        listItems.clear();
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // Builds one model per element of "datas" and hands the page to showList.
                    List<ChanceQuotationApproveListModel> listModels = new ArrayList<ChanceQuotationApproveListModel>();
                    JSONArray jsonArray = jbResp.getJSONArray("datas");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String chanceid = null;
                            String quoteid = null;
                            String empname = null;
                            String reqdate = null;
                            String chancedesc = null;
                            String currency = null;
                            String quotetotal = null;
                            String costtotal = null;
                            String profittotal = null;
                            String notes = null;
                            String empid = null;
                            String readflag = null;

                            // getString throws on a missing key, so every field after the first
                            // missing one stays null for that row, which is still added; tid and
                            // reviewedby are read outside the try and become "" when absent.
                            try {
                                chanceid = jsonObject.getString("chanceid");
                                quoteid = jsonObject.getString("quoteid");
                                empname = jsonObject.getString("empname");
                                reqdate = jsonObject.getString("reqdate");
                                chancedesc = jsonObject.getString("chancedesc");
                                currency = jsonObject.getString("currency");
                                quotetotal = jsonObject.getString("quotetotal");
                                costtotal = jsonObject.getString("costtotal");
                                profittotal = jsonObject.getString("profittotal");
                                notes = jsonObject.getString("notes");
                                empid = jsonObject.optString("empid");
                                readflag = jsonObject.optString("readflag");  //是否读过
                            } catch (Exception e) {
                            }
                            String tid = jsonObject.optString("tid");
                            ChanceQuotationApproveListModel listModel = new ChanceQuotationApproveListModel(chanceid, quoteid, empname,
                                    reqdate, chancedesc, currency, quotetotal, costtotal, profittotal, notes);
                            listModel.setTid(tid);
                            listModel.setEmpid(empid);
                            listModel.setReviewedby(jsonObject.optString("reviewedby"));
                            listModel.setReadflag(readflag);
                            listModels.add(listModel);
                        }
                    }
                    showList(listModels);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    private void initViews() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down refresh is off; only pull-up paging is used, and showList enables or disables
        // it per page.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_importantcustomer);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
        searchEdit = (EditText) findViewById(R.id.et_search);

        clearButton = (LinearLayout) findViewById(R.id.ll_Clear);
        // The search hint joins the submitter and description labels with "/".
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEdit.setHint(hint);

        initListeners();
    }

    private void initAdapter() {
        // The adapter is built on listItems; showList later passes the current list and total
        // through setData.
        adapter = new ChanceQuotationApproveAdapter(this, listItems);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        listView.setOnItemClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action drops loaded rows and selection and fetches the first
                // page for the current text; returning false leaves the editor's default handling
                // in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingMore = false;
                    listItems.clear();
                    selectedItems.clear();
                    offset = 0;
                    loadList();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing the text also reloads from the first page with an empty filter.
                searchEdit.getText().clear();
                loadingMore = false;
                listItems.clear();
                selectedItems.clear();
                offset = 0;
                loadList();
            }
        });
    }

    /**
     * Restarts paging at zero while keeping enough rows in one request to cover everything already
     * loaded; with 12 or fewer rows pageSize is left as it is.
     */
    private void resetPaging() {
        loadingMore = false;
        offset = 0;
        if (listItems.size() > 12) {
            pageSize = listItems.size();
        }
    }

    /**
     * Applies the current select-all state to the newest page: when on, each row is marked and
     * added to selectedItems once; when off, rows are only unmarked.
     */
    private void refreshSelection() {
        if (allItems != null && allItems.size() > 0) {
            for (ChanceQuotationApproveListModel item : allItems) {
                if (allSelected) {
                    item.setSelecteds(true);
                    if (!selectedItems.contains(item))
                        selectedItems.add(item);
                } else {
                    item.setSelecteds(false);
                }
                updateDoneButton();
            }
        }
    }

    private void updateDoneButton() {
        // Re-installs the done button with the current label; the click toggles every loaded row,
        // flips doneTextId and allSelected, saves a selection value and calls this method again to
        // refresh the label.
        navBarLayout.setDoneTextView(doneTextId, new View.OnClickListener() {
            ChanceQuotationApproveListModel item = null;

            @Override
            public void onClick(View arg0) {
                if (!allSelected) {
                    for (int i = 0; i < listItems.size(); i++) {
                        item = listItems.get(i);
                        item.setSelecteds(true);
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                        }
                    }
                    doneTextId = R.string.UnselectAll;
                    allSelected = true;
                    com.dorrafen.psa.tool.CommonUtils.saveSelect(ChanceQuptationApproveActivity.this, "1");
                } else {
                    for (int i = 0; i < listItems.size(); i++) {
                        item = listItems.get(i);
                        item.setSelecteds(false);
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item);
                        }
                    }
                    doneTextId = R.string.SelectAll;
                    allSelected = false;
                    com.dorrafen.psa.tool.CommonUtils.saveSelect(ChanceQuptationApproveActivity.this, "1");
                }
                adapter.notifyDataSetChanged();
                updateDoneButton();
            }
        });
    }

    /**
     * Merges a fetched page: a fresh load clears listItems and selectedItems first, a load-more
     * appends, and an empty page hides the bottom bar and done button.
     */
    public void showList(List<ChanceQuotationApproveListModel> models) {
        bottomBar.setVisibility(View.VISIBLE);
        allItems = models;
        if (totalCount < 1) {
            finish();
        }
        refreshLayout.setIscanPullUp(true);
        // Ends the pull-up spinner with 0 here; the error paths pass 1.
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        }
        if (!loadingMore) {
            selectedItems.clear();
            listItems.clear();
        }
        if (allItems == null || allItems.size() == 0) {
            bottomBar.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
            loadingMore = false;
        } else {

            if (!loadingMore) {
                selectedItems.clear();
                listItems.clear();
            }
            refreshSelection();
            listItems.addAll(allItems);
            loadingMore = false;

            // Pull-up is turned off on the last page. Example: pageSize 12, offset 12, totalCount
            // 20 gives 20 <= 24, so no further paging; offset 0, totalCount 30 keeps it on.
            if (listItems.size() < pageSize || totalCount <= offset + pageSize) {
                refreshLayout.setIscanPullUp(false);
            }
            bottomBar.setVisibility(View.VISIBLE);
        }
        adapter.setData(listItems, totalCount);
        if (listItems.size() < pageSize || totalCount <= offset + pageSize) {
            refreshLayout.setIscanPullUp(false);
        }
    }

    /**
     * A failed load-more subtracts pageSize from offset and stops the spinner with status 1.
     */
    @Override
    public void onError(Object result) {
        if (loadingMore) {
            offset -= pageSize;
        }
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    /**
     * Shows the clear button only while the search box holds text.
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
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The approval helper reports a status string: its failed code 5 reloads the loaded range,
     * success clears memo and approver and removes the handled rows like a rejection.
     */
    @Override
    public void onResult(Object arg) {
        String resultStatus = arg.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(resultStatus)) {
            resetPaging();
            loadList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(resultStatus)) {
            approverId = "";
            memo = "";
            onRejectSuccess();
        }
    }

    /**
     * Both buttons refuse to act with nothing selected and show a toast. Approve sends the memo,
     * or "" when the dialog input is null, with an empty approver; reject stores the input as is
     * and calls submitReject.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            ActionTag tag = (ActionTag) v.getTag();
            int action = tag.getId();
            switch (action) {
                case 5:
                    if (selectedItems.size() == 0) {
                        Toast.makeText(ChanceQuptationApproveActivity.this,
                                ResourceCache.getInstance(ChanceQuptationApproveActivity.this).getLocalizedString(R.string.select_submit)
                                , Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper dialog = DialogHelper.getInstance();
                    dialog.showCommentDialog(ChanceQuptationApproveActivity.this
                            , null, null, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    memo = dialog.getInputText() == null ? "" : dialog.getInputText();
                                    approveAllHelper.submitApprove(memo, selectedItems, "");
                                    dialog.dismissDialog();
                                }
                            }, true, true);

                    break;
                case 6:
                    if (selectedItems.size() == 0) {
                        Toast.makeText(ChanceQuptationApproveActivity.this,
                                ResourceCache.getInstance(ChanceQuptationApproveActivity.this).getLocalizedString(R.string.select_submit)
                                , Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper rejectDialog = DialogHelper.getInstance();
                    rejectDialog.showCommentDialog(ChanceQuptationApproveActivity.this
                            , null, null, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    memo = rejectDialog.getInputText();
                                    submitReject();
                                    rejectDialog.dismissDialog();
                                }
                            }, true, true);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Receives the reject POST outcome; nothing is done once the activity is finishing, and the
     * progress dialog is closed first.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            try {
                dismissDialog();
            } catch (Exception e) {
            }
            switch (msg.what) {
                // 1625 is handled as a successful rejection.
                case 1625:
                    onRejectSuccess();
                    break;
                // 1285 shows an error dialog whose message resource id is carried in arg1; during
                // a load-more it also ends the spinner and subtracts pageSize from offset.
                case 1285:
                    approverId = "";
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(1);
                        offset = offset - pageSize;
                    }
                    try {
                        int messageId = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(ChanceQuptationApproveActivity.this, R.string.error, messageId, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;
                // 1632 shows the description from the FailureMsgBean in msg.obj.
                case 1632:
                    try {
                        String msgDesc = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ChanceQuptationApproveActivity.this, R.string.error, msgDesc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // 1430 always ends the spinner, rolls back offset only during a load-more, then
                // shows the FailureMsgBean description.
                case 1430:
                    refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        offset = offset - pageSize;
                    }
                    try {
                        String Desc = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ChanceQuptationApproveActivity.this, R.string.error, Desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
