/*
 * Lets the user search a paged customer list and send one chosen customer back to the screen that
 * launched it. initDate reads filter values from the launching Intent and makes the first request.
 * Every search and load-more goes through requestCustomers, which builds a URL from offset,
 * pageSize and the filter fields and passes it, with the handler, to ContractRepository. Replies
 * come back on the handler: a page is merged into the shared customers list by showCustomers, and
 * an error undoes the offset step through cancelLoadMore. offset, pageSize, loadingMore and
 * searching are shared state read and written by all of these callbacks.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.activity.crm.contract.adapter.CustomerAdapter;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;
import com.dorrafen.psa.widgets.telephone.SideBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PickCustomerActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Shared repository instance that runs each request and reports the outcome as a Message to
     * the handler below.
     */
    private ContractRepository dataManager = ContractRepository.getInstance();

    private EditText searchEdit;
    private LinearLayout clearLayout;
    private PullableListView listView;
    private CustomerAdapter adapter;
    private SideBar sideBar;
    private PullToRefreshLayout refreshLayout;
    /**
     * Start index of the next page. For example, two load-more calls at pageSize 15 move it from 0
     * to 30.
     */
    private int offset = 0;
    /**
     * Starts at 15, but a keyboard search switches it to 10 for the rest of the screen's life.
     */
    private int pageSize = 15;
    /**
     * True while a load-more request is pending; the handler then closes the footer, and
     * cancelLoadMore uses it to undo the offset step.
     */
    private boolean loadingMore = false;
    private String keyword = "";
    protected String customGroup = "";

    private List<ContractCustomerModel> customers = new ArrayList<>();
    /**
     * When set, the next non-empty page replaces the list instead of being appended to it.
     */
    private boolean searching = false;

    /**
     * -1 means the total is not known yet. It is overwritten from msg.arg1 on every result
     * message.
     */
    private Integer totalCount = -1;
    protected boolean meCustomerOnly = false;
    /**
     * Used only when meCustomerOnly is set; the other mode always calls the contract customer
     * endpoint.
     */
    protected String customerListPath = "/app/me/findcustomerlist";
    protected String currency = "";
    protected String status = "";

    /**
     * Created on the activity's thread, so replies are handled there. Messages that arrive after
     * finishing are dropped, and every other message closes the progress dialog before its code is
     * checked.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            try {
                dismissDialog();
            } catch (Exception e) {
            }
            switch (msg.what) {
                // Code 2 carries the page in obj and the total count in arg1.
                case 2:
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(0);
                    }
                    loadingMore = false;
                    if (msg.obj != null) {
                        totalCount = msg.arg1;
                        List<ContractCustomerModel> customers = (List<ContractCustomerModel>) msg.obj;
                        showCustomers(customers);
                    }
                    break;

                case 920: // 处理错误
                    // The error text comes in obj; a null obj shows no dialog but still rolls back
                    // the load-more offset.
                    cancelLoadMore();
                    try {
                        String errMsg = (String) msg.obj;
                        if (msg.obj != null) {
                            DialogHelper.getInstance().showListDialog(PickCustomerActivity.this, R.string.error, errMsg,
                                    R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1285:
                    cancelLoadMore();
                    try {
                        // A nonzero arg1 is passed on as an error code, and zero falls back to the
                        // generic system-exception text.
                        if (msg.arg1 != 0) {
                            int errorCode = msg.arg1;
                            DialogHelper.getInstance().showLoadingDialog(PickCustomerActivity.this, R.string.error, errorCode, R.string.ok);
                        } else {
                            DialogHelper.getInstance().showListDialog(PickCustomerActivity.this, R.string.error,
                                    getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
        searchEdit = (EditText) findViewById(R.id.selectcontract_edit);
        clearLayout = (LinearLayout) findViewById(R.id.linear_contentClear);
        listView = (PullableListView) findViewById(R.id.content_listview);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setVisibility(View.INVISIBLE);
        // Only pull-up paging is enabled, so onRefresh is never needed.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title") == null ? "" : intent.getStringExtra("title");
            currency = intent.getStringExtra("currency") == null ? "" : intent.getStringExtra("currency");
            // Missing extras default to an empty title and currency and to status "100".
            status = intent.getStringExtra("status") == null ? "100" : intent.getStringExtra("status");
            if ("customer".equals(title)) {
                navBarLayout.setTitle(R.string.customer);
            }
            // The "me_customer" title switches requests to customerListPath, sending only filter
            // and paging parameters.
            if ("me_customer".equals(title)) {
                meCustomerOnly = true;
            } else {
                meCustomerOnly = false;
            }
        }
        adapter = new CustomerAdapter(this);
        listView.setAdapter(adapter);
        // The first request uses the empty keyword, so the unfiltered list is loaded.
        requestCustomers(keyword);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search restarts at the first page with 10 rows and empties the list.
                    // Returning false leaves the editor's default handling in place.
                    offset = 0;
                    pageSize = 10;
                    customers.clear();
                    requestCustomers("" + searchEdit.getText().toString().trim());
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pickimportant_layout;
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        this.navBarLayout = titleLayout;
        titleLayout.setTitle(R.string.customer);
        titleLayout.setHomeAsUp(PickCustomerActivity.this);
        createProgressDialog(this);
    }

    @Override
    protected void oonReceive(String action, int errID, Bundle bundle) {
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_contentClear:
                // Clearing the text only resets the field and the keyword; no new request is made,
                // so the current list stays on screen.
                searchEdit.setText("");
                clearLayout.setVisibility(View.INVISIBLE);
                keyword = "";
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        // A null item is ignored. Otherwise the item goes back as a Parcelable under
        // "ContractCustomerModel" with RESULT_OK.
        ContractCustomerModel customer = ((CustomerAdapter) listView.getAdapter()).getItem(pos);
        if (customer == null) return;

        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("ContractCustomerModel", customer);
        intent.putExtras(b);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (TextUtils.isEmpty(charSequence)) {
            clearLayout.setVisibility(View.INVISIBLE);
            keyword = "";
        } else {
            // Typing only marks the list for replacement; the request waits for the search key or
            // a load-more.
            searching = true;
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset is advanced before the request. If it fails, cancelLoadMore takes the step
        // back, for example 15 back to 0.
        offset += pageSize;
        String keyword = searchEdit.getText().toString().trim();
        this.keyword = keyword;
        requestCustomers(keyword);
        loadingMore = true;
    }

    private void showCustomers(List<ContractCustomerModel> temp) {
        loadingMore = false;
        // An empty or null page leaves the current list unchanged.
        if (temp != null && temp.size() > 0) {
            if (searching) {
                searching = false;
                customers.clear();
            }

            customers.addAll(temp);
        }

        // Paging up is disabled once the list holds the whole total, or once the next offset
        // reaches it. For example, with a total of 40, offset 30 and pageSize 15, 45 reaches 40. A
        // total of -1 also falls into the second branch.
        if (customers != null && totalCount != -1 && customers.size() == totalCount) {
            refreshLayout.setIscanPullUp(false);
        } else if (totalCount <= (offset + pageSize)) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
        adapter.setCustomers(customers);
    }

    private void cancelLoadMore() {
        // Only an outstanding load-more is rolled back; errors on the first load or a search leave
        // the offset as it is.
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
            offset -= pageSize;
        }
        loadingMore = false;
    }

    /**
     * 获取 Customers
     */
    private void requestCustomers(String keyword) {
        String encodeKeyword = null;
        try {
            encodeKeyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The two endpoints differ: the contract endpoint also sends the customgroup, currency and
        // status filters.
        String url = null;
        if (meCustomerOnly) {
            url = UrlBuilder.getInstance().buildUrlWithToken(this, customerListPath,
                    "filter", encodeKeyword,
                    "start", "" + offset,
                    "limit", "" + pageSize);
        } else {
            url = UrlBuilder.getInstance().buildUrlWithToken(PickCustomerActivity.this, "/app/contract/findcustomerlist",
                    "filter", encodeKeyword,
                    "start", "" + offset,
                    "limit", "" + pageSize,
                    "customgroup", customGroup,
                    "currency", currency,
                    "status", status);
        }
        // Only the endpoint path is logged, not the full URL.
        Log.i("tag", "RequestSelectData==" + (meCustomerOnly ? customerListPath : "/app/contract/findcustomerlist"));

        // If no URL is built, nothing is sent and no progress dialog is shown.
        if (url == null) {
            return;
        }

        dataManager.getContractCustomers(handler, url);
        // The handler closes this dialog when any reply arrives.
        pDialog.show();
    }
}
