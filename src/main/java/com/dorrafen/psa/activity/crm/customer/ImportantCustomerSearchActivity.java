/*
 * Lets the user search a server-side customer list page by page, tick customers, and submit the
 * ticked ones. Start-up, a keyboard search and a pull-up all go through loadPage, which builds a
 * query URL from listUrl and the offset, limit and filter fields and passes it, with handler, to
 * DataHelper. The handler receives results and errors as messages, merges pages into customers,
 * and reapplies ticks from selectedCustomers, which is kept across every reload. Ticking a row
 * refreshes the nav bar done button, which posts the ticked ids; the success message broadcasts an
 * action and closes the screen.
 */
package com.dorrafen.psa.activity.crm.customer;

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

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.adapter.select.ImportantCustomerAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 重点客户选择页面：搜索客户并提交所选客户 {@link CustomerSearchModel}.
 */
public class ImportantCustomerSearchActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener {

    private String logTag = "CustomerSearchActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.customersearchactivity_layout;
    }

    /**
     * PullToRefreshLayout
     */
    private PullToRefreshLayout refreshLayout;

    /**
     * 主内容ListView
     */
    private ListView listView;

    private EditText searchEdit;

    private LinearLayout clearLayout;

    private ImportantCustomerAdapter adapter;

    /**
     * 客户搜索数据模型的集合
     */
    private List<CustomerSearchModel> customers = new ArrayList<CustomerSearchModel>();

    /**
     * 调用此Activity的类型，如 "im_customer".
     */
    private String uriType = null;

    private String listUrl = null;
    /**
     * offset is the start index of the page being requested and limit is its size. onLoadMore
     * advances offset by limit, and the error messages step it back.
     */
    private int offset = 0;
    private int limit = 12;
    private String filter = "";
    private int pageSize;

    /**
     * BaseUrl
     */
    private String baseUrl = null;

    private String token;

    private String docEmp;

    /**
     * True while a pull-up load is pending. The handler uses it to choose between appending and
     * replacing, and the error branches use it to roll back offset.
     */
    private boolean loadingMore = false;

    /**
     * The list row to scroll to after a page is appended; -1 leaves the scroll position alone.
     */
    private int selectPosition = -1;

    private DataHelper request;

    /**
     * 按屏幕高度估算每页条数（扣除50dp，每项约50dp）
     */
    private void computePageSize() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeightPx = wm.getDefaultDisplay().getHeight();
        // Converts px to dp with rounding. For example, 1920 px at density 3.0 gives 640 dp;
        // subtracting 50 leaves 590, and 590 / 50 = 11 items per page.
        int screenHeightDp = (int) ((screenHeightPx / dm.density) + 0.5f);
        int screenAvailableHeightDp = screenHeightDp - 50;
        int itemHeightDp = 50;
        pageSize = screenAvailableHeightDp / itemHeightDp;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {

        refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // Pull-down is disabled and onRefresh is empty, so pull-up paging is the only gesture in
        // use.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.content_listview);

        searchEdit = (EditText) findViewById(R.id.selectcustomer_edit);
        clearLayout = (LinearLayout) findViewById(R.id.ll_customerimgClear);
        searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));

        listView.setOnItemClickListener(itemClickListener);

        clearLayout.setOnClickListener(clearClickListener);
        searchEdit.addTextChangedListener(searchTextWatcher);
        //搜索框键盘搜索键的点击回调
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search restarts paging at offset 0 and re-enables pull-up, which the
                    // handler turns off once a previous result has run out.
                    refreshLayout.setIscanPullUp(true);
                    filter = searchEdit.getText().toString().trim();
                    offset = 0;
                    limit = pageSize;
                    customers.clear();
                    Logger.getLogger(logTag).log("filter=" + filter);
                    loadPage(filter);
                }
                // Returning false lets the default editor action run as well.
                return false;
            }
        });

        // Fills pageSize; initDate copies it into limit.
        computePageSize();
    }


    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);

        String logUrl = CookieTool.SessionKeys.loginUrl;
        // Both buildListUrl and submitSelected put this base URL in front of their paths.
        baseUrl = CookieTool.getValue(this, logUrl, logUrl, Context.MODE_MULTI_PROCESS);

        Map<String, String> ssValues = CookieTool.getValues(this,
                CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp,
                CookieTool.SessionKeys.tmFormat, null);
        token = ssValues.get("token");
        docEmp = ssValues.get("docemp");

        limit = pageSize;

        Intent intent = getIntent();
        if (intent != null) {
            uriType = intent.getStringExtra("UriType");
            // For "im_customer", listUrl already carries token and docemp as query values, so
            // loadPage adds its own parameters with "&".
            listUrl = buildListUrl(uriType);
        }

        request = new DataHelper();
        // The first load uses the empty filter, so the list starts unfiltered.
        loadPage(filter);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.customer_choose);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Moves to the next page before the request is made; a failure subtracts limit again.
        // Example: with limit 11, offset goes from 0 to 11.
        offset += limit;
        filter = searchEdit.getText().toString().trim();
        loadPage(filter);
        loadingMore = true;
    }

    /**
     * 保存已选择的客户列表
     */
    protected List<String> selectedCustomers = new ArrayList<String>();

    public ImportantCustomerSearchActivity(){
        super();
        selectedCustomers = new ArrayList<String>();
    }

    /**
     * Receives request outcomes as messages. obj carries either the parsed list or a
     * FailureMsgBean, and arg1 carries the total count or an error string resource id. Returns
     * early once the activity is finishing, so no views or dialogs are touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (ImportantCustomerSearchActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // 客户列表加载完成
                case 1429: {
                    if (loadingMore) {
                        // Ends the pull-up loading state before the list is rebuilt; the error
                        // branches pass 1 instead of 0.
                        refreshLayout.loadMoreComplete(0);
                    }
                    List<CustomerSearchModel> customersR = (List<CustomerSearchModel>) msg.obj;
                    int totalCount = msg.arg1;
                    dismissDialog();
                    // A first load or a new search replaces the list. A pull-up adds only the
                    // models that customers.contains does not already find.
                    if (!loadingMore) {
                        customers.clear();
                        if (customersR.size() > 0)
                            customers.addAll(customersR);
                    } else {
                        if (customersR.size() > 0) {
                            // Records the last row that existed before the append, so the list can
                            // be scrolled back to it after setAdapter.
                            selectPosition = customers.size() - 1;
                            for (int i = 0; i < customersR.size(); i++) {
                                CustomerSearchModel customerModel = customersR
                                        .get(i);
                                Logger.getLogger(logTag).log(customerModel);
                                for (int j = 0; j < customers.size(); j++) {
                                    CustomerSearchModel m = customers.get(j);
                                    Logger.getLogger(logTag).log(m);
                                }
                                if (!customers.contains(customerModel))
                                    customers.add(customerModel);
                            }
                        }
                    }
                    // Reapplies ticks by customer id from selectedCustomers, so choices made
                    // before a new search show again when those customers come back.
                    for (CustomerSearchModel model : customers) {
                        if (selectedCustomers.contains(model.getCustomer())) {
                            model.setSelected(true);
                        } else {
                            model.setSelected(false);
                        }
                    }
                    loadingMore = false;
                    // A new adapter is set each time, and ListView.setAdapter moves the view back
                    // to the top; that is why setSelection follows.
                    adapter = new ImportantCustomerAdapter(
                            ImportantCustomerSearchActivity.this, customers);
                    listView.setAdapter(adapter);

                    if (selectPosition != -1) {
                        listView.setSelection(selectPosition);
                    }
                    selectPosition = -1;
                    // Turns off pull-up when the list is shorter than a page or the server total
                    // has been reached. Example: limit 11, offset 11 and totalCount 20 give 20 <
                    // 22, so no further page is offered.
                    if (customers.size() < limit || totalCount < offset + limit) {
                        refreshLayout.setIscanPullUp(false);
                    }
                    break;
                }
                // 请求出错，arg1 为错误文字的资源id
                case 1285: {

                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(1);
                        // Undoes the offset advance from onLoadMore, so the next pull-up asks for
                        // the same page again.
                        offset -= limit;
                        loadingMore = false;
                    }

                    dismissDialog();
                    int resId = msg.arg1;
                    try {
                        DialogHelper.getInstance().showLoadingDialog(ImportantCustomerSearchActivity.this,
                                R.string.error, resId, R.string.ok);
                    } catch (Exception ex) {
                        Logger.getLogger(logTag).log(ex.getMessage());
                    }
                    break;
                }

                // 提交成功：通知并关闭页面
                case 1539: {
                    Intent intent = new Intent();
                    // Broadcasts this action string so any receiver registered for it is told the
                    // submit finished, then closes the screen.
                    intent.setAction("ImportantCustomerSearchActivity");
                    ImportantCustomerSearchActivity.this.sendBroadcast(intent);
                    ImportantCustomerSearchActivity.this.finish();
                    break;
                }

                // 服务端返回错误描述，清空列表
                case 1430:
                    // This branch ends the pull-up state even when no load-more was pending, and
                    // it empties the shown list.
                    refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        offset -= limit;
                        loadingMore = false;
                    }
                    dismissDialog();
                    if(customers.size()>0) {
                        customers.clear();
                        adapter = new ImportantCustomerAdapter(
                                ImportantCustomerSearchActivity.this, customers);
                        listView.setAdapter(adapter);
                    }
                    // A failed cast or a dialog failure is swallowed so the handler keeps running.
                    try {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String msgL = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ImportantCustomerSearchActivity.this,
                                R.string.error, msgL, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;

                // 服务端返回错误描述
                case 1540:
                    // Submit errors only show the server description; the list and the ticks are
                    // left as they are.
                    try {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String msgL = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ImportantCustomerSearchActivity.this,
                                R.string.error, msgL, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds the list endpoint with the session token and docemp as encoded query values. Any
     * uriType other than "im_customer" yields null. baseUrl is read from the prefs here if it has
     * not been set yet.
     */
    private String buildListUrl(String uriType) {
        if (baseUrl == null) {
            String logUrl = CookieTool.SessionKeys.loginUrl;
            baseUrl = CookieTool.getValue(this, logUrl, logUrl, Context.MODE_MULTI_PROCESS);
        }
        String urlListUrl = null;
        if (uriType.equals("im_customer")) {
            // The bare path is replaced by the full URL once encoding succeeds.
            urlListUrl = "/app/custom/getvipcustoms";
            try {
                urlListUrl = baseUrl
                        + "/app/custom/getvipcustoms"
                        + "?token=" + URLEncoder.encode(token, "utf-8")
                        + "&docemp=" + URLEncoder.encode(docEmp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return urlListUrl;
    }

    /**
     * Adds start, limit and filter to listUrl, shows the progress dialog and starts the request;
     * the result comes back through handler. The filter is percent-encoded into filterStr, and
     * that string is encoded again as the query value, so a space becomes "+" and then "%2B".
     */
    private void loadPage(String filter) {

        String filterStr = null;
        try {
            filterStr = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = null;
        try {
            url = listUrl + "&start="
                    + URLEncoder.encode("" + offset, "utf-8")
                    + "&limit="
                    + URLEncoder.encode("" + limit, "utf-8")
                    + "&filter="
                    + URLEncoder.encode(filterStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // pDialog is created by createProgressDialog in initDate and dismissed in the handler's
        // branches.
        pDialog.show();
        request.loadCustomerSearch(handler, url);
    }

    private View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int resId = v.getId();
            switch (resId) {
                case R.id.ll_customerimgClear:
                    // Clearing the text fires searchTextWatcher as well; the list is not reloaded.
                    searchEdit.getText().clear();
                    clearLayout.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * Toggles the tapped row in the adapter and in selectedCustomers, keyed by customer id, so the
     * id list stays in step with the ticks shown. The contains checks keep an id from being added
     * twice from here.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            CustomerSearchModel customerSearchModel = (CustomerSearchModel) listView
                    .getAdapter().getItem(position);
            if (customerSearchModel.isSelected()) {
                adapter.deselect(position);
                if (selectedCustomers.contains(customerSearchModel.getCustomer()))
                    selectedCustomers.remove(customerSearchModel.getCustomer());
            } else {
                adapter.select(position);
                if (!selectedCustomers.contains(customerSearchModel.getCustomer()))
                    selectedCustomers.add(customerSearchModel.getCustomer());
            }
            // Redraws the rows so the changed tick state shows.
            adapter.notifyDataSetInvalidated();
            updateDoneButton();
        }
    };

    /**
     * With ids selected, the button text is the localized ok text followed by the count, for
     * example "(3)" for three ids, and a tap submits. With none selected, setDoneTextView is
     * called with 0 and null.
     */
    private void updateDoneButton() {
        if (selectedCustomers.size() > 0) {
            navBarLayout.setCountDoneTextView(R.string.ok,ResourceCache.getInstance(ImportantCustomerSearchActivity
                            .this).getLocalizedString(R.string.ok)+"("+selectedCustomers.size()+")",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitSelected();
                        }
                    });
        } else {
            navBarLayout.setDoneTextView(0,null);
        }
    }

    /**
     * Posts the selected ids as one JSON array string in the "customers" parameter, for example
     * ["a","b"]. The outcome comes back through handler.
     */
    private void submitSelected() {
        String submitUrl = baseUrl + "/app/custom/addvipcustom";
        try {
            submitUrl += "?token=" + URLEncoder.encode(token, "utf-8")
                    + "&docemp=" + URLEncoder.encode(docEmp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        JSONArray array = new JSONArray();
        for (int i = 0; i < selectedCustomers.size(); i++) {

                array.put(selectedCustomers.get(i));

        }
        params.add("customers", array.toString());

        request.submitCustomerAction(handler, submitUrl, params);
    }

    public TextWatcher searchTextWatcher = new TextWatcher() {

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
            // Shows the clear button only when the text has something other than whitespace.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int position, Bundle bundleExtra) {

    }
}
