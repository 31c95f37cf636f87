/*
 * Lets the user pick one related field-work record for an EXP or CASH document from a paged,
 * keyword-filtered list. initDate reads the session values and intent extras, builds the base URL
 * with buildListUrl and requests the first page. Search, load-more and the replies in
 * messageHandler move offset and pageSize and rebuild the adapter over items. After each reply,
 * the record whose reqid equals relateId is marked selected. A tap either broadcasts the chosen
 * record and finishes, or, in skip mode, copies its fields into expenseModel and opens
 * ProjectWbsTaskActivity.
 */
package com.dorrafen.psa.activity.expenses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.expenses.activity.ProjectWbsTaskActivity;
import com.dorrafen.psa.activity.expenses.manager.ExpenseDocListManager;
import com.dorrafen.psa.activity.expenses.model.NewExpenseModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.ExpensesParseDate;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 供相关外勤使用
 */
public class ExpenseRelevanceOutworkActivity extends  BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private String TAG = "ExpenseRelevanceOutworkActivity";

    private EditText searchEdit;

    private LinearLayout clearButton;
    private ExpenseRelevanceOutworkAdapter adapter;
    /**
     * The only list the adapter shows: first-page and search replies replace it, load-more appends
     * to it, and a 1334 failure empties it.
     */
    private List<ExpenseRelevanceOutworkModel> items = new ArrayList<ExpenseRelevanceOutworkModel>();

    /**
     * 判断报销和申请类型
     */
    private String uriType = null;

    /**
     * 传过来相关外勤关联的code
     */
    private String relateId;


    /**
     * 传过来相关外勤的reqid
     */
    private String reqId;


    /**
     * 获取list数据集合的url
     **/
    private String listUrl = null;

    /**
     * 请求时,和界面listview显示个数时用到
     */
    private int offset = 0, computedPageSize, pageSize = 12;

    /**
     * 分装  token,docemp帐号信息
     */
    private String serverUrl = null, token, empId;

    /**
     * True from onLoadMore until its reply is handled; the reply cases use it to choose between
     * append and replace, and to decide whether to roll back offset.
     */
    private boolean loadingMore = false;
    /**
     * listview定位用的变量
     */
    private int scrollTarget = -1;
    /**
     * Issues the list request, which replies to messageHandler as 1333, 1285 or 1334, and supplies
     * the path used by buildListUrl, so it is created before that call.
     */
    private ExpensesParseDate expensesParser;

    /**
     * 下拉刷新和上拉加载的刷新view
     */
    private PullToRefreshLayout refreshLayout;

    private ListView listView;

    /**
     * onLoadMore rereads the edit box, so text typed without pressing search is used for the next
     * page.
     */
    private String keyword = "";
    /**
     * A non-empty value makes a tap forward the record to ProjectWbsTaskActivity instead of
     * broadcasting it, and registers this activity with ExpenseDocListManager.
     */
    protected String skipModel = "";

    protected NewExpenseModel expenseModel;

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down is off, so onRefresh stays empty; pull-up stays on until a reply shows there
        // are no more pages.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_listview);
        searchEdit = (EditText) this.findViewById(R.id.selectcustomer_edit);
        clearButton = (LinearLayout) findViewById(R.id.ll_customerimgClear);
        searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.relevace_outwork));
        listView.setOnItemClickListener(itemClickListener);
        clearButton.setOnClickListener(clearClickListener);
        searchEdit.addTextChangedListener(searchWatcher);

        // initDate copies computedPageSize into pageSize, and the field is 0 until this has run.
        computePageSize();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts over at offset 0 with a screen-sized page and re-enables
                // pull-up, which an earlier short page may have turned off; returning false leaves
                // the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshLayout.setIscanPullUp(true);
                    keyword = searchEdit.getText().toString().trim();

                    offset = 0;
                    pageSize = computedPageSize;
                    items.clear();
                    requestList(keyword);
                }
                return false;
            }
        });

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);
        serverUrl = CookieTool.getValue(ExpenseRelevanceOutworkActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(ExpenseRelevanceOutworkActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);

        token = map.get("token");
        empId = map.get("docemp");

        pageSize = computedPageSize;
        expensesParser = new ExpensesParseDate();

        Intent intent = getIntent();

        if (intent != null) {
            // Missing relateid, reqid or UriType become empty strings; an empty UriType makes
            // buildListUrl return null.
            relateId = intent.getStringExtra("relateid") == null ? "" : intent.getStringExtra("relateid");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            uriType = intent.getStringExtra("UriType") == null ? "" : intent.getStringExtra("UriType");
            /**
             *  判断报销的模式
             */
            skipModel = intent.getStringExtra("expSkipModel");
            /** 跳过列表传的新model*/
            expenseModel = (NewExpenseModel) intent.getSerializableExtra("newExpenseModel");


            listUrl = buildListUrl(uriType);
            if (!TextUtils.isEmpty(skipModel)) {
                /**
                 * 跳过列表模式下登记当前页面
                 */
                ExpenseDocListManager.getInstance().addActivity(this);
            }
        }
        requestList(keyword);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customersearchactivity_layout;
    }

    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        mNavBarLayout.setTitle(R.string.relevace_outwork_c);
        mNavBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    public void onRefresh(PullToRefreshLayout loadMoreListViewContainer) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout loadMoreListViewContainer) {
        // offset moves to the next page before the request, e.g. 0 to 11 with an 11-row page; the
        // failure cases subtract pageSize again. loadingMore is set after the request is issued
        // and read when the reply is handled.
        offset += pageSize;
        keyword = searchEdit.getText().toString().trim();
        this.requestList(keyword);
        loadingMore = true;
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            switch (msg.what) {
                case 1333://获取list成功
                    // loadMoreComplete(0) ends the pull-up indicator on success; the failure cases
                    // pass 1.
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(0);
                    }
                    List<ExpenseRelevanceOutworkModel> tasks = (List<ExpenseRelevanceOutworkModel>) msg.obj;
                    int count = msg.arg1;

                    dismissDialog();

                    // A first page or a search replaces the rows. Load-more keeps the old rows,
                    // stores the last old index in scrollTarget and appends only records that
                    // items.contains does not match, which relies on the model's equals.
                    if (!loadingMore) {
                        items.clear();
                        if (tasks.size() > 0) {
                            items.addAll(tasks);
                        }
                    } else {
                        if (tasks.size() > 0) {
                            scrollTarget = items.size() - 1;
                            for (int i = 0; i < tasks.size(); i++) {
                                ExpenseRelevanceOutworkModel list = tasks.get(i);
                                Logger.getLogger(TAG).log(list);
                                for (int k = 0; k < items.size(); k++) {
                                    ExpenseRelevanceOutworkModel listKey = items.get(k);
                                    Logger.getLogger(TAG).log(listKey);
                                }
                                if (!items.contains(list)) {
                                    items.add(list);
                                }
                            }
                        }
                    }
                    /**
                     * 判断初始选中数据
                     */
                    for (ExpenseRelevanceOutworkModel expenseRelevanceOutworkModel : items) {
                        // Selection is recomputed for every row from relateId, so the record
                        // passed in by the caller stays marked across pages.
                        if (expenseRelevanceOutworkModel.getReqid().equals(relateId)) {
                            expenseRelevanceOutworkModel.setSelected(true);
                        } else {
                            expenseRelevanceOutworkModel.setSelected(false);
                        }
                    }
                    loadingMore = false;
                    // A new adapter is built on each reply; setSelection then jumps to the last
                    // row loaded earlier, so the view stays near where the user was.
                    adapter = new ExpenseRelevanceOutworkAdapter(ExpenseRelevanceOutworkActivity.this, items);
                    listView.setAdapter(adapter);

                    if (scrollTarget != -1) {
                        listView.setSelection(scrollTarget);
                    }
                    scrollTarget = -1;
                    // Pull-up turns off when fewer than one page of rows is held or the total in
                    // arg1 is covered, e.g. pageSize 11 and count 15: offset 0 keeps it (15 ≥ 11),
                    // offset 11 turns it off (15 < 22).
                    if (items.size() < pageSize
                            || count < offset + pageSize) {
                        refreshLayout.setIscanPullUp(false);
                    }
                    break;
                case 1285://获取list失败
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(1);
                        // Undoes the advance made by onLoadMore, so the next pull-up asks for the
                        // same page again.
                        offset -= pageSize;
                        loadingMore = false;
                    }
                    dismissDialog();
                    try {

                        int error = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(ExpenseRelevanceOutworkActivity.this,
                                R.string.error, error, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(TAG).log(e.getMessage());
                    }
                    break;
                case 1334:// 请求失败
                    // Unlike 1285, this ends the indicator even on a first-page load, and it
                    // empties the list before showing the server's description.
                    refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        offset -= pageSize;
                        loadingMore = false;
                    }
                    dismissDialog();
                    if (items.size() > 0) {
                        items.clear();
                        adapter = new ExpenseRelevanceOutworkAdapter(
                                ExpenseRelevanceOutworkActivity.this, items);
                        listView.setAdapter(adapter);
                    }
                    try {
                        String msgstr = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(ExpenseRelevanceOutworkActivity.this, R.string.error, msgstr, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
            }
        }

    };

    /**
     * * 清除按钮监听
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clearing the text sends no request, so the list stays filtered by the last searched
            // keyword until the next search.
            if (v.getId() == R.id.ll_customerimgClear) {
                searchEdit.getText().clear();
                clearButton.setVisibility(View.INVISIBLE);
            }

        }
    };

    /**
     * Converts the display height to dp with rounding, subtracts 50 dp and divides by a 50 dp row:
     * 1920 px at density 3 gives 640 dp, and (640 − 50) / 50 = 11 rows.
     */
    private void computePageSize() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int ITEM_HEIGHT = 50;
        computedPageSize = ((int) (height / dm.density + 0.5f) - 50) / ITEM_HEIGHT;
    }

    /**
     * 请求list数据方法
     *
     * @param keyword 关键字
     */
    private void requestList(String keyword) {
        String encodeFilter = null;
        try {
            // The keyword is encoded here and again when it is appended, so a space is sent as %2B
            // rather than +.
            encodeFilter = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = null;
        try {
            // start and limit take offset and pageSize as they are at call time, so callers set
            // those first.
            url = listUrl + "&start=" + URLEncoder.encode(offset + "", "utf-8")
                    + "&limit=" + URLEncoder.encode(pageSize + "", "utf-8") + "&filter=" + URLEncoder.encode(encodeFilter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }// 设置查询条件

        Logger.getLogger(TAG).log(url == null ? null : url.replaceAll("token=[^&]*", "token=***"));
        pDialog.show();
        expensesParser.getExpenseRelevanceOutwork(messageHandler, url);
    }

    /**
     * item点击事件回调
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The row is read from the adapter built over items, and every row is deselected first
            // so only one stays marked.
            final ExpenseRelevanceOutworkModel m = (ExpenseRelevanceOutworkModel) listView
                    .getAdapter().getItem(position);
            /**
             * 单选,初始化数据
             */
            for (ExpenseRelevanceOutworkModel relevanceOutworkModel : items) {
                relevanceOutworkModel.setSelected(false);
            }
            adapter.selectItem(position);
            adapter.notifyDataSetInvalidated();
            // Without skip mode, the record is sent as a broadcast with action
            // ExpenseRelevanceOutworkActivity under the key data, and this screen closes.
            if (TextUtils.isEmpty(skipModel)) {
                Intent intent = new Intent();
                intent.setAction("ExpenseRelevanceOutworkActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", m);
                intent.putExtras(bundle);
                ExpenseRelevanceOutworkActivity.this.sendBroadcast(intent);
                finish();
            } else {
                /** 跳过列表填充相关外勤返回的数据*/
                expenseModel.setBdate(m.getBdate());
                expenseModel.setEdate(m.getEdate());
                expenseModel.setProj(m.getProj());
                expenseModel.setWbs(m.getWbs());
                expenseModel.setRelevanceCode(m.getReqid());
                expenseModel.setRelevanceDesc(m.getDesc());
                Intent intent = new Intent(ExpenseRelevanceOutworkActivity.this, ProjectWbsTaskActivity.class);
                intent.putExtra("newExpenseModel", expenseModel);
                startActivity(intent);
            }


        }
    };


    /**
     * 查询监听
     */
    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text counts as empty, which hides the clear button.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }

        }
    };


    /**
     * 设置url信息
     */
    private String buildListUrl(String uriType) {

        // serverUrl is read from preferences again only while it is still null.
        if (serverUrl == null) {
            serverUrl = CookieTool.getValue(ExpenseRelevanceOutworkActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        String url = null;
        // Only EXP and CASH produce a URL; any other type returns null. Token and docemp are
        // encoded, while type and reqid are appended as given.
        if (uriType.equals("EXP") || "CASH".equals(uriType)) {
            url = expensesParser.EXPENSE_APP_EXP_OUTWORK;
            try {
                url = serverUrl + url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(empId, "utf-8") + "&type=" + uriType + "&reqid=" + reqId;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    @Override
    protected void oonReceive(String action, int line, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }
}
