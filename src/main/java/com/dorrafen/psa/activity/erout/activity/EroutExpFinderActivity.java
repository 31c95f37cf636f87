/*
 * Lists the expense items of a project, loaded page by page from the "/app/erout/eroutreqexpd"
 * endpoint, with text filtering and ticking, and hands the ticked items to the static
 * resultCallback when Done is pressed. Each request also sends the resids of the items passed in
 * through the Intent. Paging uses startIndex and pageSize. A search or a clear resets startIndex
 * to 0 and empties items. A pull-up sets startIndex to the loaded count and sets isLoadingMore, so
 * showItems appends instead of replacing. The ticked state lives on each model's isselect flag,
 * while selectedCount, canSelectAll and doneTextRes drive the nav-bar toggle.
 */
package com.dorrafen.psa.activity.erout.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.erout.adapter.ExpenseSelectAdapter;
import com.dorrafen.psa.activity.erout.model.EroutExpdetailsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：差旅预估费用明细选择页面
 */

public class EroutExpFinderActivity extends BaseActivity implements View.OnClickListener , PullToRefreshLayout.OnRefreshListener{

    /**
     * The caller sets this static before launching. It is not cleared here, so it stays set after
     * the activity finishes; when it is null, Done just closes the screen.
     */
    public static ItemSelectListener resultCallback;
    @Override
    protected int getLayoutId() {
        return R.layout.teamts_emplist_layout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String str, int flags, Bundle bundle) {

    }

    @Override
    protected void Destroy() {

    }

    /**
     * Sent as the "filter" parameter; it is set only when the search action fires and is emptied
     * by the clear button.
     */
    public String filterText = "";
    /**
     * Sent as "proj"; it becomes "" when the Intent has no "proj" extra.
     */
    public String projectId = "";

    /**
     * The backing list shared with the adapter; it is always mutated in place and followed by
     * notifyDataSetChanged so the adapter keeps the same reference.
     */
    private List<EroutExpdetailsModel> items = new ArrayList<>();
    private PullableRecycleView recycler;
    private PullToRefreshLayout refreshLayout;
    /**
     * When true, the next showItems call appends the page and ends the load-more animation.
     * onLoadMore sets it right after starting the request, and showItems resets it.
     */
    private boolean isLoadingMore = false;
    /**
     * Offset of the first row requested, sent as "start".
     */
    protected int startIndex = 0;
    /**
     * Rows per request, sent as "limit"; it is also used in showItems to decide when to stop
     * pull-up.
     */
    protected int pageSize = 12;

    protected ExpenseSelectAdapter adapter;

    protected EditText searchEdit;
    protected LinearLayout clearButton;

    /**
     * String resource currently shown as the nav-bar toggle text; updateDoneButton reads it.
     */
    private int doneTextRes = R.string.UnselectAll;
    protected boolean canSelectAll = true;
    public LinearLayout bottomButtons;
    public BottomButtonBar buttonBar;

    /**
     * Holds the clock truncated to int; only the absolute difference between two such values is
     * used for the 1000 ms debounce.
     */
    private int lastClickTime = 0;

    private int selectedCount = 0;
    /**
     * Items preselected by the caller; only their resids are used, to build the "resids" request
     * parameter.
     */
    private List<EroutExpdetailsModel> selectedItems;

    /**
     * 方法：绑定监听
     */
    private void bindListeners() {
        // Pull-down refresh is disabled and pull-up triggers onLoadMore.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(true);
        refreshLayout.setOnRefreshListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard search action, the list and offset are reset and the first
                // filtered page is fetched; returning false leaves the default editor handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    items.clear();
                    startIndex = 0;
                    filterText = searchEdit.getText().toString().trim();
                    loadData();
                }
                return false;
            }
        });
    }

    /**
     * 方法：获取intent数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            // Unchecked cast of the "data" extra; it may be null, and loadData skips it then.
            selectedItems = (List<EroutExpdetailsModel>) intent.getSerializableExtra("data");
        }
    }

    /**
     * 方法：xml控件初始化
     */
    @Override
    protected void findViewById() {
        recycler = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_imgClear);

        ResourceCache resourceCache = ResourceCache.getInstance(this);
        searchEdit.setHint(resourceCache.getLocalizedString(R.string.APP_ExpenseItem));

        bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // Id 28 is the tag id that doneListener matches for the Done button.
        buttonBar = new BottomButtonBar(this, bottomButtons);
        buttonBar.addButton(R.string.done, 28, 0, R.color.White, 0);
        buttonBar.setButtonClickListener(doneListener);
        setupAdapter();
        bindListeners();
    }

    /**
     * 方法：数据初始化
     */
    @Override
    protected void initDate(Bundle save) {
        getIntentData();
        // The first request goes out with start 0, limit 12 and an empty filter.
        loadData();
    }

    /**
     * 方法：标题
     */
    @Override
    protected void initTitle(NavBarLayout title) {
        this.navBarLayout = title;
        title.setTitle(R.string.APP_ExpenseItem);
        title.setHomeAsUp(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // Resets the search text, list, offset, page size and filter, then refetches the
            // unfiltered first page.
            case R.id.ll_imgClear:
                searchEdit.getText().clear();
                items.clear();
                startIndex = 0;
                pageSize = 12;
                filterText = "";
                loadData();
                break;

        }
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // The clear icon is shown only while the trimmed search text is non-empty; INVISIBLE
            // keeps its space in the layout.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    public BottomButtonBar.ButtonClickListener doneListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            ActionTag tag = (ActionTag) view.getTag();
            switch (tag.getId()) {
                case 28:
                    // Debounce: a click within 1000 ms of the last accepted click is ignored. For
                    // example, clicks at 5000 and 5600 give |600| ≤ 1000, so the second one
                    // returns early.
                    int now = (int) System.currentTimeMillis();
                    if (Math.abs(now - lastClickTime) <= 1000) {
                        return;
                    }
                    lastClickTime = now;
                    if (resultCallback != null) {
                        // Only items already loaded into the list are considered, and they are
                        // collected in list order.
                        boolean isEmpty = true;
                        List<EroutExpdetailsModel> selectList = new ArrayList<>();
                        for (EroutExpdetailsModel model : items) {
                            if (model.isIsselect()) {
                                selectList.add(model);
                                isEmpty = false;
                            }
                        }
                        // With nothing ticked, a toast is shown and the screen stays open;
                        // otherwise the callback gets the ticked models and the activity closes.
                        if (isEmpty) {
                            Toast.makeText(EroutExpFinderActivity.this, ResourceCache.getInstance(EroutExpFinderActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        } else {
                            resultCallback.onSelected(selectList);
                            finish();
                        }
                    } else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 方法：获取数据
     */
    private void loadData() {
        JSONArray jsonArray = new JSONArray();
        // The preselected ids are sent as a JSON array string, e.g. two models give a string of
        // the form ["a","b"] built from their resids.
        if(selectedItems != null){
            for(EroutExpdetailsModel model : selectedItems ){
                jsonArray.put(model.getResid());
            }
        }
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(EroutExpFinderActivity.this, "/app/erout/eroutreqexpd" ,new String[]{});
        RequestParams params = new RequestParams();
        params.put("proj", projectId);
        params.put("start", startIndex);
        params.put("limit", pageSize);
        params.put("filter", filterText);
        params.put("resids", jsonArray.toString());

        AsyncHttpController.getInstance(this).post(EroutExpFinderActivity.this, url, params, 1, true, false ,new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object t) {
                JSONObject json = (JSONObject) t;
                try {
                    // Only a response with code "2" changes the list; any other code, or an
                    // exception thrown while parsing, leaves items as they were.
                    if (json.getString("code").equals("2")) {
                        String total = json.optString("total");
                        JSONArray array = json.getJSONArray("datas");
                        if(array != null && array.length() > 0){
                            // This local list shadows the items field and is handed to showItems,
                            // which merges it in.
                            List<EroutExpdetailsModel> items = new ArrayList<>(JSON.parseArray(array.toString(), EroutExpdetailsModel.class));
                            showItems(items, total);
                        }else{
                            // An empty page clears the whole list, on a load-more request as well
                            // as on a first page.
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object t) {

            }
        });
    }

    /**
     * 方法：设置适配器
     */
    private void setupAdapter() {
        recycler.setBackgroundResource(R.color.white);
        registerForContextMenu(recycler);

        adapter = new ExpenseSelectAdapter(items, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setAdapter(adapter);
        recycler.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String tag) {
                // Flips the tapped model's flag and moves selectedCount the other way round: it
                // drops by one when an item is ticked and rises by one when one is unticked.
                EroutExpdetailsModel model = (EroutExpdetailsModel) obj;
                if(model.isIsselect()){
                    model.setIsselect(false);
                    selectedCount ++;
                }else{
                    model.setIsselect(true);
                    selectedCount --;
                }
                adapter.notifyDataSetChanged();

                // A count of zero shows the UnselectAll label with canSelectAll true; any other
                // count shows SelectAll with canSelectAll false.
                if (selectedCount == 0) {
                    doneTextRes = R.string.UnselectAll;
                    canSelectAll = true;
                } else {
                    doneTextRes = R.string.SelectAll;
                    canSelectAll = false;
                }
                updateDoneButton();
            }

            @Override
            public void onItemLongClick(Object obj, int position, String tag) {

            }
        });
    }
    /**
     * 方法：显示
     */
    public void updateDoneButton(){
        // Re-registers the nav-bar text and click handler on each call; the handler calls it again
        // so the label follows the new state.
        navBarLayout.setDoneTextView(doneTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With canSelectAll false, every loaded item is ticked and the count is set to 0;
                // otherwise every item is unticked and the count becomes items.size(). For
                // example, 5 ticked items and one tap leave none ticked with selectedCount 5.
                if (!canSelectAll) {
                    for (EroutExpdetailsModel model : items) {
                        model.setIsselect(true);
                    }
                    doneTextRes = R.string.UnselectAll;
                    canSelectAll = true;
                    selectedCount = 0;
                } else {
                    for (EroutExpdetailsModel model : items) {
                        model.setIsselect(false);
                    }
                    doneTextRes = R.string.SelectAll;
                    canSelectAll = false;
                    selectedCount = items.size();
                }
                adapter.notifyDataSetChanged();
                updateDoneButton();
            }
        });
    }

    /**
     * The list is cast to Serializable for the Intent extra, so the caller must pass a
     * serializable implementation such as ArrayList.
     */
    public static void start(Context context , List<EroutExpdetailsModel> data, String proj){
        Intent intent=new Intent(context,EroutExpFinderActivity.class);
        intent.putExtra("data" , (Serializable) data);
        intent.putExtra("proj" , proj);
        context.startActivity(intent);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the loaded rows: with 24 rows loaded the request uses start
        // 24 and limit 12.
        startIndex = items == null ? 0 : items.size();
        pageSize = 12;
        loadData();
        isLoadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * total is the server row count; if it does not parse, size stays 0, which stops pull-up after
     * this page.
     */
    public void showItems(List<EroutExpdetailsModel> list, String total) {

        int size = 0;
        try {
            size = Integer.parseInt(total);
        } catch (Exception e) {}
        // An empty page clears the list, hides the Done bar and removes the nav-bar toggle.
        if (list == null || list.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
            bottomButtons.setVisibility(View.GONE);
            navBarLayout.setDoneTextView(0, null);
        } else {
            bottomButtons.setVisibility(View.VISIBLE);
            refreshLayout.setIscanPullUp(true);
            if (isLoadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (!isLoadingMore){
                items.clear();
            }
            items.addAll(list);
            isLoadingMore = false;
            // Pull-up stops when the loaded count is below pageSize or the total fits within
            // startIndex + pageSize. With total 30 and start 24, 30 ≤ 36 disables it; on the first
            // page with total 30, 30 ≤ 12 fails and pull-up stays enabled.
            if (items.size() < pageSize || size <= startIndex + pageSize) {
                refreshLayout.setIscanPullUp(false);
            }
            updateDoneButton();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the ticked models when Done is pressed.
     */
    public interface ItemSelectListener {
        public void onSelected(List<EroutExpdetailsModel> items);
    }
}
