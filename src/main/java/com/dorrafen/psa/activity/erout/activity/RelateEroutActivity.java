/*
 * Lets the user pick one erout document from a paged, searchable list fetched from the server. The
 * chosen document is either handed back to the caller or fed into a new-expense flow. loadData
 * builds a request from offset, pageSize, the search text and the intent's type and reqid. Its
 * success handler passes non-empty pages to showResults, which replaces or appends to models,
 * decides whether pull-up paging stays on and marks the preselected row. onLoadMore advances
 * offset and sets isloadMore, onError undoes that advance, and item taps go through selectModel,
 * whose outcome depends on whether expSkipModel came in the intent.
 */
package com.dorrafen.psa.activity.erout.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.erout.adapter.RelateEroutAdapter;
import com.dorrafen.psa.activity.expenses.activity.ProjectWbsTaskActivity;
import com.dorrafen.psa.activity.expenses.manager.ExpenseDocListManager;
import com.dorrafen.psa.activity.expenses.model.NewExpenseModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.erout.RelateEroutModel;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelateEroutActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback{

    protected ListView listView;
    protected RelateEroutAdapter adapter;

    protected PullToRefreshLayout refreshLayout;
    protected LinearLayout clearButtonLayout;
    protected EditText searchInput;
    /**
     * True while a pull-up page request is outstanding; showResults uses it to append instead of
     * replace, and onError uses it to roll offset back.
     */
    private boolean isloadMore = false;

    protected String listUrl = "/app/comm/eroutlist";
    protected String reqId;
    /**
     * reqid of the document chosen earlier, taken from the eroutreqid extra; showResults marks the
     * row with this reqid as selected.
     */
    protected String eroutReqId;
    protected String type;
    
    /**
     * Paging window sent as start and limit; offset grows by pageSize on each load-more, so with
     * pageSize 12 the pages start at 0, 12, 24.
     */
    protected int offset = 0;
    protected int pageSize = 12;
    /**
     * Rows handed to the adapter at construction; every change here is followed by
     * notifyDataSetChanged so the list redraws.
     */
    protected List<RelateEroutModel> models = new ArrayList<RelateEroutModel>();

    protected NewExpenseModel newExpenseModel;
    /**
     * When empty or null, selectModel returns the choice to the caller; otherwise it continues to
     * ProjectWbsTaskActivity with newExpenseModel.
     */
    protected String expSkipModel = "";

    @Override
    protected int getLayoutId() {
        return R.layout.mytaskfragment_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentfilter) {

    }

    @Override
    protected void oonReceive(String action, int taskCode, Bundle args) {

    }

    @Override
    protected void findViewById() {
        findViewById(R.id.rll_search).setVisibility(View.VISIBLE);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up paging is used; pull-down is off, which is why onRefresh has nothing to do.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        searchInput = (EditText)findViewById(R.id.et_search);
        clearButtonLayout = (LinearLayout)findViewById(R.id.ll_imgClear);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);// 列表
        listView.setDividerHeight(1);
        adapter = new RelateEroutAdapter(this, models);
        searchInput.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.EROUT_ModuleTitleSingular));

        clearButtonLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // 搜索更改的监听事件
        searchInput.addTextChangedListener(searchWatcher);
        
        listView.setAdapter(adapter);
        
        // EditText 搜索回车事件
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A new search drops the loaded rows and restarts paging at the first 12 items.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    offset = 0;
                    pageSize = 12;
                    models.clear();
                    loadData();
                }
                return false;
            }
        });

    }


    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Keeps the keyboard closed on entry so the list is visible first.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        readIntent();
        // readIntent runs first so type, reqId and eroutReqId are set before the first request and
        // its selection pass.
        loadData();// 加载数据
        bindListeners();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initTitle(NavBarLayout navigationBar) {
        this.navBarLayout = navigationBar;
        navigationBar.setTitle(R.string.Exp_SelectEROUTDocs);
        navigationBar.setHomeAsUp(this);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Clearing the text does not reload the list; the rows stay until the next search
            // action.
            case R.id.ll_imgClear:
                searchInput.getText().clear();
                clearButtonLayout.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Keeps a single selection: the tapped row is selected through the adapter if needed, and
     * every other row is cleared before redrawing.
     */
    private void selectModel(RelateEroutModel model, int position) {
        if(!model.isSelected()) {
            adapter.selectItem(position);
        }
        for(int i = 0; i < models.size(); i++) {
            RelateEroutModel m = models.get(i);
            if(i != position) {
                m.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();

        //将页面跳转到之前的列表页
        if(TextUtils.isEmpty(expSkipModel)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", model);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            // Expense mode copies several fields from the chosen document into the expense being
            // built: dates, project, WBS, relevance code and description, and the estimated total.
            // This screen stays open under the next one.
            newExpenseModel.setBdate(model.getBdate());
            newExpenseModel.setEdate(model.getEdate());
            newExpenseModel.setProj(model.getProj());
            newExpenseModel.setWbs(model.getWbs());
            newExpenseModel.setRelevanceCode(model.getReqid());
            newExpenseModel.setRelevanceDesc(model.getNotes());
            newExpenseModel.setEstimateexptotal(model.getEstimateexptotal());

            Intent intent = new Intent(this, ProjectWbsTaskActivity.class);
            intent.putExtra("newExpenseModel", newExpenseModel);
            startActivity(intent);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item back from the list's adapter and casts it, so that adapter must hold
        // RelateEroutModel items.
        ListAdapter adapter = listView.getAdapter();
        selectModel((RelateEroutModel) adapter.getItem(position), position);
    }


    //------------------------------------------数据加载-----------------------------------------------

    //刷新消失
    @Override
    public void onError(Object o) {
        // Only a failed load-more is undone: the spinner stops and offset steps back one page, for
        // example from 24 to 12, so the next pull asks for the same page again.
        if(isloadMore) {
            refreshLayout.loadMoreComplete(0);
            offset = offset - pageSize;
        }
        isloadMore = false;
    }
    
    public void loadData() {
        // An empty box sends an empty filter; the text is URL-encoded as UTF-8 before it goes into
        // the query.
        String cache = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(cache)) {
            cache = "";
        }
        String encodeCache = null;
        try {
            encodeCache = URLEncoder.encode(cache, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, listUrl,
                "start", offset + "", 
                "limit", pageSize + "",
                "filter", encodeCache,
                "type", type,
                "reqid", reqId);
        // No request is made when no URL could be built.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        asyncAndroidHttpUtil = AsyncHttpController
                .getInstance(this);
        // Registers this activity so that its RequestCallback methods, such as onError, receive
        // the controller's callbacks.
        asyncAndroidHttpUtil.setSessionListener((RequestCallback) this);
        asyncAndroidHttpUtil.get(this ,  url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object result) {
                try {
                    // Only code "2" is treated as a result; other codes leave the list unchanged.
                    if ("2".equals(((JSONObject) result).getString("code"))) {
                        int total = Integer.parseInt(((JSONObject) result).optString("total"));
                        JSONArray jsonArray = (((JSONObject) result).getJSONArray("datas"));
                        ArrayList<RelateEroutModel> datas;
                        // An empty page, or one that parses to no items, clears the whole list.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            datas = new ArrayList<>(JSON.parseArray(
                                    jsonArray.toString(), RelateEroutModel.class));
                            if(datas.size() == 0) {
                                models.clear();
                                adapter.notifyDataSetChanged();
                            }else {
                                showResults(datas, total);
                            }
                        }else {
                        	//清空列表项
                            models.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {

            }
        });
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        if(intent != null) {
            // Missing extras become empty strings, so those values go into the URL and the
            // comparison as empty text.
            eroutReqId = intent.getStringExtra("eroutreqid") == null ? ""
                    : intent.getStringExtra("eroutreqid");
            type = intent.getStringExtra("type") == null ? ""
                    : intent.getStringExtra("type");
            reqId = intent.getStringExtra("reqid") == null ? ""
                    : intent.getStringExtra("reqid");
            // expSkipModel and newExpenseModel are kept as given and may be null; the expense
            // branch of selectModel uses newExpenseModel whenever expSkipModel is non-empty.
            expSkipModel = intent.getStringExtra("expSkipModel");
            newExpenseModel = (NewExpenseModel) intent.getSerializableExtra("newExpenseModel");

            if(!TextUtils.isEmpty(expSkipModel)) {
                // In expense mode this screen is registered with ExpenseDocListManager.
                ExpenseDocListManager.getInstance().addActivity(this);
            }
        }
    }
    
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
            // Shows the clear button only while the trimmed text is non-empty; typing alone never
            // starts a search.
            String result = searchInput.getText().toString().trim();
            if(TextUtils.isEmpty(result)) {
                clearButtonLayout.setVisibility(View.INVISIBLE);
            }else {
                clearButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    
    public void bindListeners() {
        listView.setOnItemClickListener(this);
        // 搜索更改的监听事件
        searchInput.addTextChangedListener(searchWatcher);
        clearButtonLayout.setOnClickListener(this);

        registerForContextMenu(listView);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This listener replaces the one set in findViewById. A new search restarts from
                // the first page.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    offset = 0;
                    models.clear();
                    adapter.notifyDataSetChanged();
                    loadData();
                }
                return false;
            }
        });
    }

    public void showResults(List<RelateEroutModel> datas, int total) {
        // Paging is switched on first and turned off below once the last page is reached.
        refreshLayout.setIscanPullUp(true);
        if(isloadMore) refreshLayout.loadMoreComplete(0);
        // A first page replaces the rows; a load-more page appends to them.
        if (!isloadMore) {
            models.clear();
            if(datas.size() > 0) models.addAll(datas);
        }else {
            models.addAll(datas);
        }
        isloadMore = false;
        // There are no more pages when fewer rows than one page are held or the server total is
        // covered. With total 30, offset 24 and pageSize 12, 30 <= 36 holds and pull-up is
        // disabled; at offset 12, 30 <= 24 fails and paging stays on.
        if((models.size() < pageSize) || (total <= offset + pageSize)) {
            refreshLayout.setIscanPullUp(false);
        }

        // Re-marks the selection over all rows, so the document passed in as eroutreqid shows as
        // selected after every load.
        for(RelateEroutModel m : models) {
            if(m.getReqid().equals(eroutReqId)) {
                m.setSelected(true);
            }else {
                m.setSelected(false);
            }
        }

        adapter.notifyDataSetChanged();
    }
    
    //发起请求，刷新事件
    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        // The offset is advanced before the request so loadData asks for the next page, for
        // example moving from 0 to 12.
        offset = offset + pageSize;
        pageSize = 12;
        loadData();// 刷新入口
        // showResults and onError read this flag when the response comes back.
        isloadMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {

    }
}
