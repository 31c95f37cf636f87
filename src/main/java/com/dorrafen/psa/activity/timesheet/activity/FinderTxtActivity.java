/*
 * Lets the user search a server-side query named by the query key in the launching intent and pick
 * one row, which goes back to the caller through setResult as a stored value and a display string.
 * The first load asks for 50 rows; the search key and the clear button restart from row 0, and
 * pull-up fetches further pages of 12. Each reply becomes string maps keyed by running row index
 * and is merged into resultRows, the map the ApproveFieldAdapter shows. isLoadingMore, startIndex
 * and pageSize carry state from the pull-up handler through the request to showResults. Launch it
 * with start, which opens it for a result.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.app.Activity;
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

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.timesheet.adapter.ApproveFieldAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按查询主键查询后台表中的数据
 */
public class FinderTxtActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * 输入框
     */
    protected EditText searchInput;
    /**
     * 清除按钮
     */
    protected LinearLayout clearLayout;
    /**
     * 显示查询结果的适配器
     */
    protected ApproveFieldAdapter resultAdapter;
    /**
     * Result list; pull-up loading on it is switched on or off by showResults according to the
     * total.
     */
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;

    /**
     * 查询码
     */
    protected String queryKey;
    /**
     * Handed unchanged to ApproveFieldAdapter; empty when the intent lacks it.
     */
    protected String codeValue;
    /**
     * 搜索结果集合
     */
    protected LinkedHashMap<String, LinkedHashMap<String, String>> resultRows = new LinkedHashMap<String, LinkedHashMap<String, String>>();

    /**
     * 开始的索引
     */
    protected int startIndex = 0;
    /**
     * Key for the next row parsed; loadData sets it to startIndex before it builds the rows.
     */
    protected int currentIndex;
    /**
     * 每页数据条数
     */
    protected int pageSize = 50;
    /**
     * 当前是否正在上拉加载
     */
    protected boolean isLoadingMore = false;

    /**
     * Filters sent with every request; each is an empty string when the intent lacks it.
     */
    protected String projectId, wbsId, employeeId;

    /**
     * Sends the URL-encoded search text with the query key, the paging window (start, limit) and
     * the project, WBS and employee filters to /app/comm/sqllist, then hands the parsed rows to
     * showResults. A code other than "2" leaves the list as it is.
     */
    private void loadData() {
        String argu = searchInput.getText().toString();
        try {
            argu = URLEncoder.encode(argu, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            argu = null;
        }
        String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/sqllist",
                "strquerykey", queryKey, "filter", argu, "start", "" + startIndex, "limit", ""
                        + pageSize, "proj", projectId, "wbs", wbsId, "empid", employeeId);

        AsyncHttpController.getInstance(this).get(this, requestUrl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                try {
                    JSONObject job = (JSONObject) result;
                    String code = job.getString("code");
                    if ("2".equals(code)) {
                        // Row keys continue from the page's start, so a page appended with putAll
                        // adds its rows after the ones already held.
                        currentIndex = startIndex;
                        int total = 0;

                        // optString yields an empty string when total is absent, so the parse
                        // fails and total stays 0.
                        String string = job.optString("total");
                        try {
                            total = Integer.parseInt(string);
                        } catch (Exception e) {
                        }

                        LinkedHashMap<String, LinkedHashMap<String, String>> datas = new LinkedHashMap<>();
                        JSONArray js = job.getJSONArray("datas");
                        // An empty page goes through showResults with total 0, which clears the
                        // rows shown unless it is a further page, whose rows already loaded stay.
                        if (js == null || js.length() <= 0) {
                            showResults(null, 0);
                            return;
                        }

                        for (int i = 0; i < js.length(); i++) {
                            LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
                            JSONObject jb;
                            // Each object in datas becomes one map of column name to string value.
                            jb = js.getJSONObject(i);
                            Iterator<String> iterator = jb.keys();
                            while (iterator.hasNext()) {
                                try {
                                    String headname = String.valueOf(iterator.next());
                                    // Values are cast to String; a non-string value throws, and
                                    // the catch skips only that key.
                                    data.put(headname, (String) jb.get(headname));

                                    // These three entries hold names of other columns, read back
                                    // in onItemClick, so they get no companion entries.
                                    if (TextUtils.equals("savefiled", headname) || TextUtils.equals("filed1", headname) || TextUtils.equals("filed2", headname)) {
                                        continue;
                                    }
                                    // For a column X the row also stores X_APPDESC and X_APPSHOW.
                                    // When those keys are iterated in turn, looking up
                                    // X_APPDESC_APPDESC throws and is caught after their own value
                                    // was already stored.
                                    String desc = (String) jb.get(headname + "_APPDESC");
                                    String show = (String) jb.get(headname + "_APPSHOW");
                                    data.put(headname + "_APPDESC", desc);
                                    data.put(headname + "_APPSHOW", show);
                                } catch (Exception e) {
                                }
                            }
                            // Keys run on from the page start: with startIndex 12 and three rows,
                            // the keys are "12", "13" and "14".
                            datas.put(currentIndex + "", data);
                            currentIndex++;
                        }
                        showResults(datas, total);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {

            }
        });
    }

    private void bindListeners() {
        clearLayout.setOnClickListener(this);
        // The search key restarts the query; returning false leaves the editor's own handling of
        // the action in place.
        searchInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    resetSearch();
                }

                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    clearLayout.setVisibility(View.GONE);
                } else {
                    clearLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Restarts from row 0 with a page big enough to refetch as many rows as were showing, at least
     * 12. With 30 rows loaded the request asks for 30; with 5 it asks for 12. The size has to be
     * read before resultRows is cleared.
     */
    private void resetSearch() {
        isLoadingMore = false;
        startIndex = 0;
        pageSize = resultRows != null && resultRows.size() > 12 ? resultRows.size() : 12;
        resultRows.clear();
        // Empties the list on screen at once, before the reply arrives.
        resultAdapter.notifyDataSetChanged();
        currentIndex = 0;
        loadData();
    }


    private void setupRecyclerView() {

        // Pull-down is turned off, so only pull-up loading, through onLoadMore, reaches this
        // activity.
        refreshLayout.setIscanPullDown(false);

        refreshLayout.setOnRefreshListener(this);
        // The adapter is given resultRows itself, so changes to that map followed by a notify are
        // what the list shows.
        resultAdapter = new ApproveFieldAdapter(this, resultRows, codeValue);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(resultAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        resultAdapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String type) {

                // The clicked row's data is cast to its column map.
                LinkedHashMap rowInfo = (LinkedHashMap) data;
                String key = (String) rowInfo.get("savefiled");
                String show1field = (String) rowInfo.get("filed1");
                String show2field = (String) rowInfo.get("filed2");
                String show1 = show1field;      // 第一个值字段
                String show2 = show2field;      // 第二个值字段
                // With filed1 naming column A and filed2 naming column B, the display reads "[" +
                // A's value + "] " + B's value; an empty filed2 shows only A's value.
                String valueShow = TextUtils.isEmpty((String) rowInfo.get("filed2")) ? (String) rowInfo.get(show1) : "[" + (String) rowInfo.get(show1) + "] " + (String) rowInfo.get(show2);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The stored value is the value of the column whose name savefiled holds.
                bundle.putString("savefiled", (String) rowInfo.get(key));           // 存储值
                bundle.putString("value", valueShow);     // 展示值
                intent.putExtras(bundle);
                // The caller's onActivityResult gets RESULT_OK with the extras "savefiled" and
                // "value", and the screen closes.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemLongClick(Object data, int position, String type) {

            }
        });
    }

    /**
     * Every missing extra becomes an empty string. The title goes to navBarLayout, which initTitle
     * assigns.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            queryKey = intent.getStringExtra("strquerykey") == null ? "" : intent.getStringExtra("strquerykey");
            codeValue = intent.getStringExtra("code") == null ? "" : intent.getStringExtra("code");
            projectId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            wbsId = intent.getStringExtra("wbs") == null ? "" : intent.getStringExtra("wbs");
            employeeId = intent.getStringExtra("empid") == null ? "" : intent.getStringExtra("empid");
            String title = intent.getStringExtra("strtitle") != null ? intent.getStringExtra("strtitle") : "";
            navBarLayout.setTitle(title);
        }

    }

    /**
     * Left empty because pull-down is turned off in setupRecyclerView.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held: with 50 held, the request asks for
        // rows from 50 with limit 12.
        startIndex = resultRows == null ? 0 : resultRows.size();
        pageSize = 12;
        loadData();
        // Set after loadData is called; showResults reads it when the reply comes in to append
        // instead of replace.
        isLoadingMore = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.findtask_layout;
    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) this.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refreshView);
        searchInput = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        // The search bar is shown here and its listeners bound, so both are ready before the first
        // load.
        findViewById(R.id.rll_search).setVisibility(View.VISIBLE);
        searchInput.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.search));

        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The intent is read first, because setupRecyclerView needs codeValue and the first
        // request needs queryKey and the filters.
        getIntentData();
        setupRecyclerView();
        loadData();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Kept so getIntentData can set the title.
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void oonReceive(String action, int state, Bundle bundle) {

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
        // Clear empties the box, drops the rows and reloads from row 0 with the current pageSize;
        // the list is redrawn once showResults runs.
        switch (view.getId()) {
            case R.id.ll_Clear:
                searchInput.getText().clear();
                isLoadingMore = false;
                resultRows.clear();
                startIndex = 0;
                currentIndex = 0;
                loadData();
                break;
        }
    }

    /**
     * context  发起页面的activity
     * title    本页面的标题
     * queryKey 后台定义的查询码值
     */
    public static void start(Context context, String queryKey, String title, String code, String proj,
                             String wbs, String empId, int code2) {

        // The context is cast to Activity to start for a result, so any other context throws
        // ClassCastException; code2 is the request code the caller gets back.
        Intent intent = new Intent(context, FinderTxtActivity.class);
        intent.putExtra("strquerykey", queryKey);
        intent.putExtra("strtitle", title);
        intent.putExtra("code", code);
        intent.putExtra("proj", proj);
        intent.putExtra("wbs", wbs);
        intent.putExtra("empid", empId);
        ((Activity) context).startActivityForResult(intent, code2);
    }

    /**
     * Merges one reply into resultRows and decides from total whether pull-up may ask for more.
     */
    private void showResults(LinkedHashMap<String, LinkedHashMap<String, String>> datas, int total) {
        // A total of 0, including an unparsable one, clears the list and returns, so the pull-up
        // state is left unchanged. On a further page the rows held stay, the page's rows are
        // added and pull-up is turned off.
        if (total == 0 && !isLoadingMore) {
            resultRows.clear();
            resultAdapter.notifyDataSetChanged();
            return;
        }
        if (isLoadingMore) {
            refreshLayout.loadMoreComplete(0);
        }

        if (datas != null) {
            if (!isLoadingMore) {
                resultRows.clear();
            }
            resultRows.putAll(datas);
        }
        isLoadingMore = false;

        resultAdapter.notifyDataSetChanged();
        // Pull-up stays on while fewer rows are held than total: 50 of 120 keeps it on, 120 of 120
        // turns it off.
        if (resultRows.size() >= total) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }
}
