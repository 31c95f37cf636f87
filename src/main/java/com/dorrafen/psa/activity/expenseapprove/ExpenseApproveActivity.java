/*
 * Shows the expense documents waiting for the logged-in employee's approval, fetched page by page
 * from "/app/tdl/expapps" with an optional search filter and the "projexp" flag from the launching
 * intent. Rows are ticked one by one or through the nav-bar select-all toggle; allItems backs the
 * adapter and selectedItems holds the ticked rows. Approve goes through ApproveAllHelper2, which
 * reports back in onResult. Reject posts the selected docids to "/app/tdl/rejexp" through
 * ExpensesApproveParseData, whose outcomes arrive as messageHandler codes. startOffset, pageSize
 * and loadingMore are shared by every load path, and each failure path must roll them back.
 */
package com.dorrafen.psa.activity.expenseapprove;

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
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.expenseapprove.ExpenseApproveAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.ExpenseApprove;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.ExpensesApproveParseData;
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

public class ExpenseApproveActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {
    private String logTag = "ExpenseApproveActivity";
    private ListView listView;

    private ExpenseApproveAdapter adapter;
    /**
     * The page most recently fetched. applySelectAll marks it before showItems appends it to
     * allItems, which is the list the adapter was built with.
     */
    private List<ExpenseApprove> loadedItems = new ArrayList<ExpenseApprove>();
    /**
     * The ticked rows. Reject sends their docids, approve hands the list to approveAllHelper, and
     * a fresh (non-load-more) load clears it.
     */
    private List<ExpenseApprove> selectedItems = new ArrayList<ExpenseApprove>();
    private List<ExpenseApprove> allItems = new ArrayList<ExpenseApprove>();
    private PullToRefreshLayout refreshLayout;
    /**
     * The label of the nav-bar toggle, paired with allSelected. allSelected also decides whether
     * newly fetched pages arrive pre-ticked. Both start as "all selected" unless the stored
     * preference read in initDate is "0".
     */
    private int selectAllLabelRes = R.string.UnselectAll;
    private boolean allSelected = true;
    private EditText searchEditText;
    private LinearLayout clearSearchLayout;
    private ExpensesApproveParseData parseData = null;

    private String projectExpenseFlag;
    protected LinearLayout bottomButtonLayout;
    private String approver = "";
    private String memo = "";
    private String baseUrl = null;
    /**
     * Paging state. onLoadMore sets startOffset to the number of rows already shown and sets
     * loadingMore. The error paths subtract pageSize again when loadingMore is set, so a failed
     * load-more can be retried from the same offset.
     */
    private int startOffset = 0;
    private int pageSize = 12;
    private boolean loadingMore = false;
    /**
     * Taken from the server's "total" and lowered locally by removeSelectedAndRefresh; showItems
     * compares it with startOffset + pageSize to decide whether pull-up stays enabled.
     */
    protected int totalCount = 0;
    protected ApproveAllHelper2 approveAllHelper;
    protected BottomButtonBar bottomMenu;

    @Override
    protected void Destroy() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.approve_ts_layout;
    }

    /**
     * Reads the "projexp" extra before initViews, because initViews hands the flag to the adapter.
     * A missing extra falls back to "0", and "1" selects the project-expense variant in the reject
     * rollback path.
     */
    @Override
    protected void findViewById() {
        Intent intent = getIntent();
        if (intent != null) {
            projectExpenseFlag = intent.getStringExtra("projexp") == null ? "0" : intent.getStringExtra("projexp");
        }
        initViews();
    }

    /**
     * Button ids 5 and 6 registered here are the values bottomMenuListener switches on. The helper
     * and the HTTP controller must exist before requestData runs. requestData also reads
     * searchEditText, which initViews sets.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomMenu = new BottomButtonBar(this, bottomButtonLayout);
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomMenu.setButtonClickListener(bottomMenuListener);
        createProgressDialog(ExpenseApproveActivity.this);
        parseData = ExpensesApproveParseData.getInstance();
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.setSessionListener((RequestCallback) this);
        approveAllHelper = new ApproveAllHelper2(this, asyncAndroidHttpUtil, ApproveAllHelper2.expenseApp);
        approveAllHelper.setResultListener(this);
        // The preference is written as "1" or "0" by the select-all click handler. "0" makes later
        // pages load unticked and shows the "Select All" label.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            selectAllLabelRes = R.string.SelectAll;
            allSelected = false;
        }
        requestData();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.cancel_type3);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * Request code 6 carries an ApproverInfo parcelable; its approver is submitted together with
     * the current memo and selectedItems. A null intent returns before super.onActivityResult is
     * reached.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        switch (requestCode) {
            case 6:
                if (returnedIntent == null) {
                    return;
                }

                Bundle extras = returnedIntent.getExtras();
                ApproverInfo approverInfo = (ApproverInfo) extras.getParcelable("approverInfo");
                approver = approverInfo.getApprover();
                approverInfo.getAppgroupcode();
                approveAllHelper.submitApprove(memo, selectedItems, approver);

                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    /**
     * A row whose plussign is "1" can never be ticked; a message dialog is shown instead.
     * Otherwise the row toggles. The label flips to "Select All" when the last tick is removed,
     * and to "Unselect All" when the tick count reaches allItems.size(). For example, with 3 rows
     * and 2 ticked, ticking the third gives 3 == 3.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExpenseApprove approve = (ExpenseApprove) listView.getAdapter().getItem(position);
        if (TextUtils.equals("1", approve.getPlussign())) {
            DialogHelper.getInstance().showListDialog(this, R.string.Message, ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage),
                    R.string.ok, null, false);
            return;
        }
        if (approve.isSelected()) {
            adapter.deselect(position);
            if (selectedItems.contains(approve)) {
                selectedItems.remove(approve);
                if (selectedItems.size() == 0) {
                    selectAllLabelRes = R.string.SelectAll;
                    allSelected = false;
                    updateSelectAllButton();
                }
            }
        } else {
            adapter.select(position);
            if (!selectedItems.contains(approve)) {
                selectedItems.add(approve);
                if (selectedItems.size() > 0 && selectedItems.size() == allItems.size()) {
                    selectAllLabelRes = R.string.UnselectAll;
                    allSelected = true;
                    updateSelectAllButton();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The tag id is the id given to addButton in initDate. approver is reset on every press, so a
     * previous picker choice is not reused.
     */
    public BottomButtonBar.ButtonClickListener bottomMenuListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag tag = (ActionTag) view.getTag();

            approver = "";

            switch (tag.getId()) {
                case 5:
                    if (selectedItems.size() == 0) {
                        Toast.makeText(ExpenseApproveActivity.this, ResourceCache.getInstance(ExpenseApproveActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();

                        return;
                    }

                    // Budget validation comes first; the helper's outcome comes back through
                    // onResult, which may go on to submit the approval.
                    approveAllHelper.validateBudget(ExpenseApproveActivity.this, selectedItems);
                    break;

                case 6:
                    if (selectedItems.size() == 0) {
                        Toast.makeText(ExpenseApproveActivity.this, ResourceCache.getInstance(ExpenseApproveActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    } else if (selectedItems.size() == 1) {
                        if (TextUtils.isEmpty(selectedItems.get(0).getSwrollback())) {
                            showRejectDialog();
                        } else {
                            if (TextUtils.equals("1", projectExpenseFlag)) {
                                RollBackListActivity.start(ExpenseApproveActivity.this, RollBackListActivity.BUSID_PMTEAMEXP, selectedItems.get(0).getDocid(), "", "1");
                            } else {
                                RollBackListActivity.start(ExpenseApproveActivity.this, RollBackListActivity.BUSID_EXPAPP, selectedItems.get(0).getDocid(), "", "1");
                            }
                        }
                    } else {
                        showRejectDialog();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds the list URL from the session's docemp, startOffset, pageSize (as limit), the
     * URL-encoded search text and projexp. If building the URL fails, url stays null or empty and
     * no request is sent.
     */
    private void requestData() {
        String filter = searchEditText.getText().toString();
        String encodeFilter = null;
        try {
            encodeFilter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String approver = values.get("docemp");
        String url = null;
        try {
            url = UrlBuilder.getInstance()
                    .buildUrlWithToken(ExpenseApproveActivity.this, "/app/tdl/expapps",
                            "approver", URLEncoder.encode(approver, "utf-8"),
                            "start", "" + startOffset,
                            "limit", "" + pageSize,
                            "filter", encodeFilter,
                            "projexp", projectExpenseFlag);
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
                    JSONObject jsonObject = (JSONObject) response;
                    String code = jsonObject.getString("code");
                    // Only code "2" is acted on; any other code leaves the screen as it is.
                    if ("2".equals(code)) {
                        totalCount = Integer.parseInt(((JSONObject) response).getString("total"));
                        // An empty result with no search keyword closes the screen, because
                        // nothing is left to approve. With a keyword the screen stays, with the
                        // bottom bar and the select-all toggle hidden.
                        if (totalCount < 1) {
                            if (searchEditText != null) {
                                String keyword = searchEditText.getText().toString();
                                if (TextUtils.isEmpty(keyword)) {
                                    finish();
                                }
                            }

                            //set module head's "Select All & Unselect All" button as invisible when empty.
                            navBarLayout.setDoneTextView(0, null);

                            bottomButtonLayout.setVisibility(View.GONE);
                            allItems = new ArrayList<>();
                            allItems.clear();
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        List<ExpenseApprove> listData = new ArrayList<>();
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        // a row that fails to parse is left out of the list
                        ExpenseApprove model = null;
                        // docemp, name, date, amount, currency, docdesc and docid are read with
                        // getString and must be present. The remaining fields use optString and
                        // default to an empty string when missing.
                        for (int i = 0; i < datas.length(); i++) {
                            jsonObject = datas.getJSONObject(i);
                            try {
                                String docemp = jsonObject.getString("docemp");
                                String name = jsonObject.getString("name");
                                String date = jsonObject.getString("date");
                                String amount = jsonObject.getString("amount");
                                String currency = jsonObject.getString("currency");
                                String docdesc = jsonObject.getString("docdesc");
                                String docid = jsonObject.getString("docid");
                                String tid = jsonObject.optString("tid");
                                String empid = jsonObject.optString("empid");
                                String readflag = jsonObject.optString("readflag");
                                model = new ExpenseApprove(docemp, name, date, amount, currency, docdesc, docid);
                                model.setTid(tid);
                                model.setEmpid(empid);
                                model.setReadflag(readflag);
                                model.setReviewedby(jsonObject.optString("reviewedby"));
                                model.setPlussign(jsonObject.optString("plussign"));
                                model.setSwrollback(jsonObject.optString("swrollback"));
                                listData.add(model);
                            } catch (Exception e) {
                                // A row that throws is logged and not added to the list.
                                Logger.getLogger(logTag).error(e.getMessage());
                            }
                        }
                        showItems(listData);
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

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("approveTsAdapter_agree_noNextApprover");
        filter.addAction("update_expenseApproveActivity");
        filter.addAction("ExpenseApproveAdapter");
        filter.addAction("ROLLBACKLISTACTIVITY_1");
        filter.addAction("PROJEXPENSEENTRY");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Reload actions restart paging from offset 0 through resetPaging. ROLLBACKLISTACTIVITY_1 goes
     * through messageHandler code 1316, which drops the selected rows locally as though they had
     * been rejected.
     */
    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        if (action.equals("update_expenseApproveActivity") || TextUtils.equals(action, "PROJEXPENSEENTRY")) {
            resetPaging();
            requestData();
        } else if (action.equals("Approve_Attendance_reject_adapter")) {
            resetPaging();
            requestData();
        } else if (action.equals("ExpenseApproveAdapter")) {
            resetPaging();
            requestData();
        } else if (action.equals("ROLLBACKLISTACTIVITY_1")) {
            Message msg = Message.obtain();
            msg.what = 1316;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Outcome codes posted by the reject parser and by the broadcast receiver. The isFinishing
     * check keeps dialogs from being shown on a closing activity.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // A system error; a pending load-more is closed with status 1 and its offset is
                // rolled back.
                case 905:
                    dismissDialog();
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(1);
                        startOffset = startOffset - pageSize;
                    }

                    try {
                        DialogHelper.getInstance().showListDialog(ExpenseApproveActivity.this, R.string.error, ResourceCache.getInstance(ExpenseApproveActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }

                    break;
                case 1285:
                    pDialog.dismiss();
                    approver = "";
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(1);
                        startOffset = startOffset - pageSize;
                    }
                    try {
                        // Here arg1 carries the message passed to the loading dialog rather than a
                        // description object.
                        DialogHelper.getInstance().showLoadingDialog(ExpenseApproveActivity.this, R.string.error, msg.arg1, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).error(e.getMessage());
                    }
                    break;
                case 1314:
                    dismissDialog();
                    approver = "";

                    try {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String tips = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ExpenseApproveActivity.this, R.string.error, tips, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // A partial failure: the per-document failures are listed, then the list reloads
                // from offset 0. pageSize is set to the current row count so one request covers
                // everything that was shown; for example, 30 rows shown gives start 0, limit 30.
                case 1657:
                    if (msg.obj != null) {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        if (bean != null) {
                            List<FailureMsgBean> list = bean.getList();
                            DialogHelper.getInstance().showFailureDialog(ExpenseApproveActivity.this, list, null, false, true);
                        }
                    }
                    dismissDialog();

                    approver = "";

                    loadingMore = false;
                    mySendBroadcast("APPROVE_ALL_LIST", 0, null);

                    if (allItems == null || selectedItems == null) {
                        return;
                    }

                    selectedItems.clear();
                    startOffset = 0;
                    pageSize = allItems.size();
                    requestData();
                    break;
                case 1316:
                    dismissDialog();
                    removeSelectedAndRefresh();
                    break;
                case 1317:
                    pDialog.dismiss();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean bean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(ExpenseApproveActivity.this, R.string.error, bean.getDesc(), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Restarts paging for a reload. With more than 12 rows shown, pageSize grows to that count so
     * the reload returns them all; for example, 25 rows gives limit 25. With 12 or fewer rows, the
     * current pageSize is kept.
     */
    private void resetPaging() {
        loadingMore = false;
        startOffset = 0;
        if (allItems.size() > 12) {
            pageSize = allItems.size();
        }
    }

    /**
     * Only toggles the clear button; the search itself runs from the keyboard's search action set
     * in initViews.
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                clearSearchLayout.setVisibility(View.GONE);
            } else {
                clearSearchLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * On confirm, the typed text becomes memo before rejectExpenses reads it.
     */
    private void showRejectDialog() {
        final DialogHelper dialogHelper = DialogHelper.getInstance();
        dialogHelper.showCommentDialog(this, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memo = dialogHelper.getInputText();
                rejectExpenses();
                dialogHelper.dismissDialog();
            }
        }, true, true);
    }

    /**
     * baseUrl is read from the session once and cached. The approver parameter is empid from the
     * login-time store, while requestData uses docemp. docids is a JSON array string such as
     * ["A1","B2"]. memo is cleared once the request is handed off, and messageHandler dismisses
     * pDialog.
     */
    private void rejectExpenses() {
        if (baseUrl == null) {
            baseUrl = CookieTool.getValue(ExpenseApproveActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        String url = baseUrl + "/app/tdl/rejexp";
        String tokenDatakey = CookieTool.SessionKeys.token;
        String token = CookieTool.getValue(ExpenseApproveActivity.this, CookieTool.SessionKeys.login, tokenDatakey, Context.MODE_MULTI_PROCESS);
        String[] strings = new String[1];
        strings[0] = CookieTool.SessionKeys.empId;
        Map<String, String> values = CookieTool.getValues(ExpenseApproveActivity.this, CookieTool.WorkTimeKeys.loginTime, strings);
        RequestParams param = new RequestParams();
        JSONArray array = new JSONArray();
        param.put("token", token);
        param.put("approver", values.get("empid"));
        param.put("memo", memo);
        if (selectedItems.size() > 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                array.put(selectedItems.get(i).getDocid());
            }
        }
        param.put("docids", array.toString());
        param.put("projexp", projectExpenseFlag);
        pDialog.show();
        parseData.parseExpenseApproveDocReject(messageHandler, param, url);
        memo = "";
    }

    /**
     * Drops the selected rows from allItems, lowers totalCount by the same count and tells other
     * screens to refresh through APPROVE_ALL_LIST. If fewer than 12 rows remain, the first page is
     * refetched; for example, 14 shown minus 5 approved leaves 9, so it reloads with start 0 and
     * limit 12.
     */
    private void removeSelectedAndRefresh() {
        loadingMore = false;
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        if (allItems == null || selectedItems == null) {
            return;
        }

        for (int i = 0; i < selectedItems.size(); i++) {
            if (allItems.contains(selectedItems.get(i))) {
                allItems.remove(selectedItems.get(i));
            }
        }

        totalCount -= selectedItems.size();
        selectedItems.clear();
        adapter.setData(allItems, totalCount);
        if (allItems.size() < 12) {
            startOffset = 0;
            pageSize = 12;
            requestData();
        }
    }

    private void initViews() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down is disabled, so onRefresh never does anything; new rows come only through
        // pull-up load-more.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_importantcustomer);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        adapter = new ExpenseApproveAdapter(this, allItems, projectExpenseFlag);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        createProgressDialog(ExpenseApproveActivity.this);

        searchEditText = (EditText) findViewById(R.id.et_search);
        clearSearchLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        String search = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/"
                + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEditText.setHint(search);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A search restarts from offset 0 and drops all rows and ticks. Returning false
                // leaves the keyboard's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    loadingMore = false;
                    allItems.clear();
                    selectedItems.clear();
                    startOffset = 0;
                    requestData();
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(searchTextWatcher);
        clearSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text and then reloading returns the unfiltered list from offset 0.
                searchEditText.getText().clear();
                loadingMore = false;
                allItems.clear();
                selectedItems.clear();
                startOffset = 0;
                requestData();
            }
        });
    }

    /**
     * Marks only the newly fetched page, before it is appended, skipping rows with plussign "1".
     * When allSelected is false, the flags are cleared but selectedItems is left alone. The label
     * refresh sits inside the loop, so an empty page does not refresh it.
     */
    private void applySelectAll() {
        if (loadedItems != null && loadedItems.size() > 0) {
            for (ExpenseApprove item : loadedItems) {
                if (allSelected) {
                    if (TextUtils.equals("1", item.getPlussign())) {
                        item.setSelected(false);
                    } else {
                        item.setSelected(true);
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                        }
                    }
                } else {
                    item.setSelected(false);
                }

                updateSelectAllButton();
            }
        }
    }

    /**
     * Installs the nav-bar toggle with the current label. A click selects every tickable row in
     * allItems or clears them all, then stores "1" or "0" for initDate to read on the next launch,
     * and re-installs itself with the new label.
     */
    private void updateSelectAllButton() {
        navBarLayout.setDoneTextView(selectAllLabelRes, new View.OnClickListener() {

            private ExpenseApprove approve = null;

            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    for (int i = 0; i < allItems.size(); i++) {
                        approve = allItems.get(i);
                        if (TextUtils.equals("1", approve.getPlussign())) {
                            approve.setSelected(false);
                        } else {
                            approve.setSelected(true);
                            if (!selectedItems.contains(approve)) {
                                selectedItems.add(approve);
                            }
                        }
                    }

                    selectAllLabelRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(ExpenseApproveActivity.this, "1");
                } else {
                    for (int i = 0; i < allItems.size(); i++) {
                        approve = allItems.get(i);
                        approve.setSelected(false);
                    }
                    selectedItems.clear();
                    selectAllLabelRes = R.string.SelectAll;
                    allSelected = false;
                    CommonUtils.saveSelect(ExpenseApproveActivity.this, "0");
                }

                adapter.notifyDataSetChanged();
                updateSelectAllButton();
            }

        });
    }

    /**
     * Merges a fetched page. A fresh load replaces allItems and clears the ticks, while a
     * load-more appends. Pull-up stays enabled only while the row count is at least pageSize and
     * totalCount exceeds startOffset + pageSize. For example, total 30 with 24 rows shown after
     * load-more (start 12, size 12) gives 24 < 30, so pull-up stays on; the next load-more (start
     * 24) gives 36 ≥ 30, so it turns off.
     */
    public void showItems(List<ExpenseApprove> items) {


        bottomButtonLayout.setVisibility(View.VISIBLE);
        approver = "";
        loadedItems = items;
        if (totalCount < 1) {
            this.finish();
        }
        refreshLayout.setIscanPullUp(true);
        if (loadingMore) {
            // Status 0 ends the load-more footer as a success; the failure paths pass 1.
            refreshLayout.loadMoreComplete(0);
        }
        if (!loadingMore) {
            selectedItems.clear();
            allItems.clear();
        }
        if (loadedItems == null || loadedItems.size() == 0) {
            bottomButtonLayout.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
            loadingMore = false;

        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);

            if (!loadingMore) {
                selectedItems.clear();
                allItems.clear();
            }
            applySelectAll();
            allItems.addAll(loadedItems);
            loadingMore = false;
            int size = allItems.size();
            int pageSize = this.pageSize;
            if (size < pageSize || totalCount <= (startOffset + pageSize)) {
                refreshLayout.setIscanPullUp(false);
            }
        }
        adapter.setData(allItems, totalCount);
        int size = allItems.size();
        int pageSize = this.pageSize;
        if (size < pageSize || totalCount <= (startOffset + pageSize)) {
            refreshLayout.setIscanPullUp(false);
        }
    }

    /**
     * Request failures roll back the offset of a failed load-more and close the footer with status
     * 1.
     */
    @Override
    public void onError(Object reason) {
        if(loadingMore){
            startOffset = startOffset - pageSize;
        }
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts right after the rows already shown, at the default size of 12.
        // showItems and the error paths read loadingMore to tell an appended page from a fresh
        // load.
        startOffset = allItems == null ? 0 : allItems.size();
        pageSize = 12;
        requestData();
        loadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Results from ApproveAllHelper2. Failed code 5 reloads the list. Success and failed code 10
     * clear memo and approver and drop the approved rows locally. Codes 20 and 8 ask for a comment
     * and resubmit with an empty approver. Any other result is ignored.
     */
    @Override
    public void onResult(Object resultData) {
        String result = resultData.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(result)) {
            resetPaging();
            requestData();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
            memo = "";
            approver = "";
            removeSelectedAndRefresh();
        } else if (ApproveAllHelper2.appDocsFailedCode10.equals(result)) {
            memo = "";
            approver = "";
            removeSelectedAndRefresh();
        } else if (ApproveAllHelper2.appDocsSuccessCode20.equals(result) || ApproveAllHelper2.appDocsSuccessCode8.equals(result)) {
            final DialogHelper dialogHelper = DialogHelper.getInstance();
            dialogHelper.showCommentDialog(this, null, null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    memo = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                    approveAllHelper.submitApprove(memo, selectedItems, "");
                    dialogHelper.dismissDialog();
                }
            }, true, true);
        }
    }
}
