/*
 * Lists contracts page by page with a search box, lets the user tick several, and on Save submits
 * the ticked ids to be followed. Pages are requested by requestContracts through
 * ContractRepository and come back on the handler, where showContracts merges them and re-applies
 * the ticks from selectedIds. This keeps choices across searches and new pages, because
 * selectedIds is the single record of what is chosen and each item's flag is recomputed from it.
 * After followContracts succeeds (code 18), a "contractListActivity" broadcast carrying the
 * launch's fragment type is sent and the screen finishes. Clearing the search box reloads the
 * unfiltered first page at once.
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
import com.dorrafen.psa.activity.crm.contract.adapter.SelectableItemAdapter;
import com.dorrafen.psa.activity.crm.model.ContractItem;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PickImportantContractActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    private ContractRepository dataManager = ContractRepository.getInstance();

    private EditText searchEdit;
    private LinearLayout clearLayout;
    private PullableListView listView;
    private SelectableItemAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private int offset = 0;
    private int pageSize = 10;
    /**
     * Read from the "fragment_int" extra; it is used only to fill the success broadcast.
     */
    private int fragmentType;
    private boolean loadingMore = false;
    private String keyword = "";

    /**
     * Ids of ticked contracts. An id is added only when its item was unticked, so the flags and
     * this list stay in step without duplicates.
     */
    private List<String> selectedIds;
    private List<ContractItem> contracts;
    private boolean searching = false;

    /**
     * Taken from the total on the first item of each non-empty page; -1 until one arrives.
     */
    private Integer totalCount = -1;

    /**
     * Each case closes the progress dialog itself, so a message with any other code leaves it
     * showing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (PickImportantContractActivity.this.isFinishing()) return;
            switch (msg.what) {
                case 2:
                    dismissDialog();
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(0);
                    }
                    loadingMore = false;
                    if (msg.obj != null) {
                        List<ContractItem> items = (List<ContractItem>) msg.obj;
                        showContracts(items);
                    }
                    break;

                // obj holds a FailureMsgBean whose description is shown. Unlike 920 and 1285, this
                // case does not undo a pending load-more offset.
                case 3:
                    dismissDialog();
                    if (msg.obj != null) {
                        FailureMsgBean mBean = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(PickImportantContractActivity.this, R.string.error, mBean.getDesc(),
                                R.string.ok, null, false);
                    } else {
                        DialogHelper.getInstance().showListDialog(PickImportantContractActivity.this, R.string.error,
                                getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;
                case 18:
                    dismissDialog();
                    // Code 18 is the reply to followContracts from the Save button.
                    sendContractBroadcast();
                    PickImportantContractActivity.this.finish();
                    break;

                case 920: // 处理错误
                    dismissDialog();
                    cancelLoadMore();
                    String errMsg = (String) msg.obj;
                    if (msg.obj != null) {
                        DialogHelper.getInstance().showListDialog(PickImportantContractActivity.this, R.string.error, errMsg,
                                R.string.ok, null, false);
                    }
                    break;
                case 1285:
                    dismissDialog();
                    cancelLoadMore();
                    if (msg.arg1 != 0) {
                        int errorCode = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(PickImportantContractActivity.this, R.string.error,
                                errorCode, R.string.ok);
                    } else {
                        DialogHelper.getInstance().showListDialog(PickImportantContractActivity.this, R.string.error,
                                getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;
            }
        }
    };

    private void getIntentData() {
        Intent intent = getIntent();
        // The launching Intent must carry extras; without the "fragment_int" key, getInt yields 0.
        Bundle extras = intent.getExtras();
        fragmentType = extras.getInt("fragment_int");
    }

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
        searchEdit = (EditText) findViewById(R.id.selectcontract_edit);
        clearLayout = (LinearLayout) findViewById(R.id.linear_contentClear);
        listView = (PullableListView) findViewById(R.id.content_listview);
        selectedIds = new ArrayList<>();
        contracts = new ArrayList<>();
        findViewById(R.id.sidebar).setVisibility(View.GONE);
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        getIntentData();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
        adapter = new SelectableItemAdapter(this);
        listView.setAdapter(adapter);
        requestContracts(keyword);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty search is ignored here, because clearing the text already reloads
                    // the list through onTextChanged.
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        return false;
                    }
                    offset = 0;
                    contracts.clear();
                    requestContracts(searchEdit.getText().toString().trim());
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
        titleLayout.setTitle(R.string.c_contracts);
        titleLayout.setHomeAsUp(PickImportantContractActivity.this);
        createProgressDialog(this);
        // Save sends every ticked id, possibly none, in one call; success comes back as code 18.
        titleLayout.setDoneTextView(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIds != null) {
                    dataManager.followContracts(handler, PickImportantContractActivity.this, selectedIds.toArray(new String[0]));
                }
            }
        });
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
                keyword = "";
                refreshLayout.setIscanPullUp(true);
                // Setting empty text fires onTextChanged, which reloads the first unfiltered page.
                searchEdit.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        ContractItem contract = ((SelectableItemAdapter) listView.getAdapter()).getItem(pos);

        // Toggles the tick and keeps selectedIds matching it, so showContracts can restore the
        // tick later.
        if (!contract.isSelected()) {
            contract.setSelected(true);
            selectedIds.add(contract.getId());
            adapter.notifyDataSetChanged();
        } else {
            contract.setSelected(false);
            selectedIds.remove(contract.getId());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Set on every change, clearing included, so the next non-empty reply replaces the list.
        searching = true;
        if (TextUtils.isEmpty(charSequence)) {
            // Clearing restarts at offset 0 with 10 rows and requests the unfiltered list
            // immediately.
            offset = 0;
            pageSize = 10;
            clearLayout.setVisibility(View.INVISIBLE);
            keyword = "";
            refreshLayout.setIscanPullUp(true);
            requestContracts(keyword);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset is advanced before the request; on a 920 or 1285 error, cancelLoadMore takes
        // the step back.
        offset += pageSize;
        String keyword = searchEdit.getText().toString().trim();
        this.keyword = keyword;
        requestContracts(keyword);
        loadingMore = true;
    }

    /**
     * 获取重要合同
     */
    private void requestContracts(String keyword) {
        String encodeKeyword = null;
        try {
            encodeKeyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String Url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        // The token and docemp stored by CookieTool identify the session in the query.
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
        String serverNameUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        try {
            // The query is built by hand with every value URL-encoded; the filter, already encoded
            // above, is encoded a second time. The type is always "1".
            Url = serverNameUrl + "/app/contract/contractlist?"
                    + "token=" + URLEncoder.encode(values.get("token"), "utf-8")
                    + "&docemp=" + URLEncoder.encode(values.get("docemp"), "utf-8")
                    + "&filter=" + URLEncoder.encode(encodeKeyword, "utf-8")
                    + "&start=" + URLEncoder.encode(offset + "", "utf-8")
                    + "&limit=" + URLEncoder.encode(pageSize + "", "utf-8")
                    + "&type=" + URLEncoder.encode("1", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // the query carries the session token, so only the endpoint is logged
        Log.i("tag", "url==" + serverNameUrl + "/app/contract/contractlist");
        dataManager.getImportantContracts(handler, Url);
        pDialog.show();
    }

    private void showContracts(List<ContractItem> temp) {
        if (temp != null && temp.size() > 0) {
            // Integer.valueOf throws on a non-numeric total, so the server's total must be a plain
            // integer string.
            if (!TextUtils.isEmpty(temp.get(0).getTotal())) {
                totalCount = Integer.valueOf(temp.get(0).getTotal());
            }
            if (searching) {
                contracts.clear();
                searching = false;
            }

            contracts.addAll(temp);
            // Paging stops when the list holds the total or the next offset reaches it. For
            // example, with a total of 25, offset 20 and pageSize 10, 30 is at least 25.
            if (totalCount != -1 && contracts.size() == totalCount) {
                refreshLayout.setIscanPullUp(false);
            } else if (offset + pageSize >= totalCount) {
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        } else {
            // Unlike the customer picker, an empty or null page clears the whole list.
            contracts.clear();
        }

        // Ticks are recomputed for every item, new and old, from selectedIds.
        for (ContractItem contract : contracts) {
            if (selectedIds.contains(contract.getId())) {
                contract.setSelected(true);
            } else {
                contract.setSelected(false);
            }
        }
        adapter.setItems(contracts);
    }

    private void cancelLoadMore() {
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
            offset -= pageSize;
        }
        loadingMore = false;
    }

    private void sendContractBroadcast() {
        Intent intent = new Intent();
        // The action string and the "fragment_int" extra are the only data carried to receivers.
        intent.setAction("contractListActivity");
        Bundle extras = new Bundle();
        extras.putInt("fragment_int", fragmentType);
        intent.putExtras(extras);
        sendBroadcast(intent);
        Log.i("GRT", "关注成功:" + fragmentType);
    }
}
