/*
 * Lets the user pick sales opportunities, a lead source or a customer, depending on the "jump"
 * extra sent by the calling screen. In search mode it sends keyword queries page by page through a
 * SalesChanceParser. Replies come back as Messages to the handler, which merges them into
 * chanceList and calls showChances. Ticked rows can then be posted back to the server. In source
 * mode it lists cached lookup entries, and in custom mode it fetches customers over HTTP. Picking
 * a source or a customer returns it to the caller with RESULT_OK and closes the screen.
 */
package com.dorrafen.psa.activity.crm.chance;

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
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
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
 * 创建商机时搜索商机
 */
public class SalechanceSearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {


    private LinearLayout clearLayout;
    private EditText searchEdit;
    private ListView contentListView;
    private String token;

    private String TAG = "SalechanceSearchActivity";

    private String searchUrl = null;
    private String baseUrl = null;
    private String keyword = "";
    private String sourceId;
    private String orgCode;
    /**
     * Holds the caller's "jump" extra; initDate, the item click listener and onLoadMore compare it
     * with "source", "search" and "custom" to pick their behaviour.
     */
    private String jumpType = "";

    /**
     * Start index sent as the "start" query parameter; onLoadMore raises it by one page and a
     * failed load-more lowers it again.
     */
    private int offset = 0; // 数据偏移量
    private int pageLimit = 100; // 每页数据条目数

    /**
     * Index of the last row that was on screen before a load-more appended rows; showChances
     * scrolls there once and then resets it to -1.
     */
    private int selectedPosition = -1;
    /**
     * True while a pull-up page request is pending; it tells the handler to append results instead
     * of replacing the list.
     */
    private boolean loadingMore = false;

    private List<SalechanceSearchModel> chanceList = new ArrayList<SalechanceSearchModel>(); // 查询出来的商机列表
    private List<SalechanceSearchModel> selectedList = new ArrayList<SalechanceSearchModel>(); // 用来存放被点选的商机

    private List<LookupModel> lookupList = new ArrayList<LookupModel>();
    private ChanceCustomerAdapter customAdapter;
    private SalechanceSearchAdapter adapter;

    /**
     * Selects the path that buildSearchUrl builds: 0 for the search list, 1 for saving the chosen
     * opportunities.
     */
    private int urlType = 0;

    private PullToRefreshLayout refreshView;

    private RelativeLayout titleLayout;

    //搜索模式
    enum SearchMode {
        none, // 初始模式
        search, // 搜索creatsaleschance
        source, // 搜索来源
        custom // 搜索customer
    }

    /**
     * Set once in initDate from the jump type; the click listener and the keyboard search action
     * check it to choose between customer and opportunity handling.
     */
    public SearchMode mode = SearchMode.none;

    @Override
    protected int getLayoutId() {
        return R.layout.salechancesearch_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultcode, Bundle bundle) {
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        titleLayout.setTitle(R.string.sales_leads);
        titleLayout.setHomeAsUp(this);
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void findViewById() {
        titleLayout = (RelativeLayout) findViewById(R.id.rll_title);
        //刷新
        refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshView.setIscanPullDown(false); // 只拉上才能加载更多
        refreshView.setOnRefreshListener(this);

        contentListView = (ListView) findViewById(R.id.content_listview);
        searchEdit = (EditText) findViewById(R.id.selectcustomer_edit);
        // 输入框的点击事件
        clearLayout = (LinearLayout) findViewById(R.id.ll_customerimgClear);
        contentListView.setOnItemClickListener(itemClickListener);
        clearLayout.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search key starts a query; other editor actions are ignored
                // here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //执行搜索
                    keyword = searchEdit.getText().toString().trim();
                    // Customer searches are not paged, so they skip the paging reset below.
                    if (mode == SearchMode.custom) {
                        loadCustomList(keyword);
                    } else {
                        // 清除状态
                        offset = 0;
                        // A keyboard search always uses 12 rows per page and restarts from offset
                        // 0 with an empty list, whatever page size the initial search used.
                        pageLimit = 12;
                        chanceList.clear();
                        searchChances(keyword);
                    }
                }
                // Returning false lets the system's default handling of the editor action run as
                // well.
                return false;
            }
        });
        // 计算屏幕高度容纳的行数
        computeScreenRowCount();
    }

    /**
     * Number of 50dp rows that fit below a 50dp header, filled in by computeScreenRowCount.
     */
    private int screenRowCount;

    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);

        String url = CookieTool.SessionKeys.loginUrl;
        baseUrl = CookieTool.getValue(this, url, url, Context.MODE_MULTI_PROCESS);

        Map<String, String> sessionMap = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp,
                CookieTool.SessionKeys.tmFormat,null);
        token = sessionMap.get("token");
        String empid = sessionMap.get("docemp");
        // The first page of the initial search uses the row count from computeScreenRowCount, so
        // one page roughly fills the screen.
        pageLimit = screenRowCount; // 分页个数为计算出来的行数

        //获取跳转类型
        Intent it = getIntent();
        if (it != null) {
            sourceId = it.getStringExtra("sourceid");
            if (sourceId == null) {
                sourceId = "";
            }

            jumpType = it.getStringExtra("jump");
            if (it.getStringExtra("custgroupid") != null) {
                String custgroupid = it.getStringExtra("custgroupid");
            }
            if (it.getStringExtra("orgcode") != null) {
                orgCode = it.getStringExtra("orgcode");
            } else {
                orgCode = "";
            }


            // Source mode needs no server call: it reads the cached lookup table and shows it at
            // once, with the title row hidden.
            if ("source".equals(jumpType)) {
                mode = SearchMode.source;
                titleLayout.setVisibility(View.GONE);
                //查出来源表
                loadSourceList();
                // 刷出列表数据
                setData();
            } else if ("search".equals(jumpType)) {
                mode = SearchMode.search;
                urlType = 0;
                // urlType is 0 here, so the base URL points at the search-list path and later page
                // requests only add query parameters to it.
                searchUrl = buildSearchUrl();
                // init parser
                requestHelper = new SalesChanceParser();
                // 做初次搜索
                searchChances(keyword);
                navBarLayout.setTitle(R.string.attention);
                searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_search_hint));
            } else if ("custom".equals(jumpType)) {
                mode = SearchMode.custom;
                //查客户的搜索
                loadCustomList(keyword);
                navBarLayout.setTitle(R.string.customers);
                searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.customers));
                // The customer list comes back in one response, so pull-up loading is turned off.
                refreshView.setIscanPullUp(false);
            }
        }
    }

    /**
     * Turns the display height into a number of list rows. For example, a 1920 px screen at
     * density 3.0 gives 640 dp, and (640 - 50) / 50 = 11 rows with integer division. A result
     * below one row gives 0 or less.
     */
    private void computeScreenRowCount() {
        // 获取设备的高度
        DisplayMetrics dp = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int screenHeight = display.getHeight();
        // 减去50dp的顶部固定区域，每行按50dp计算
        screenRowCount = ((int) (screenHeight / dp.density + 0.5f) - 50) / 50;

    }

    //用户selection
    public void submitSelection() {
        // The Done button sets urlType to 1 before this call, so this URL is the save path and not
        // the search path.
        String url = buildSearchUrl();
        Map<String, String> senssionmap = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
        Map<String, String> sessionMap = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp);

        //将selectedList 转成 JSONArray
        JSONArray array = new JSONArray();
        // Only each selected model's chance value goes into the array, and the array is sent as
        // one string in the "chances" parameter.
        for (int i = 0; i < selectedList.size(); i++) {
            array.put(selectedList.get(i).getChance());
        }

        RequestParams params = new RequestParams();
        params.put("token", sessionMap.get("token"));
        // The employee id comes from a second session read that uses the work-time and empId keys,
        // not from the map that supplies the token.
        params.put("docemp", senssionmap.get("empid"));
        params.put("chances", array.toString());
        Logger.getLogger(TAG).log(array.toString());
        pDialog.show();
        // The result arrives on the handler, as code 1539 on success or 1540 with a FailureMsgBean
        // on failure, going by the handler's cases.
        requestHelper.saveChance(handler, params, url);
    }


    //选择完了注册点击事件

    public void updateDoneButton() {
        // The Done action is offered only while at least one opportunity is ticked; passing 0 and
        // null removes it again.
        if (selectedList.size() > 0) {
            navBarLayout.setDoneTextView(R.string.finish, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    urlType = 1;
                    submitSelection();
                }
            });
        } else {
            navBarLayout.setDoneTextView(0, null);
        }
    }

    //获取来源表
    public void loadSourceList() {
        // The entries come from the local lookup cache under the "CUSTSRC" key, with no network
        // request.
        lookupList = LookupCache.getInstance(this).getLookupList("CUSTSRC");
    }

    //根据来源表显示来源点击
    public void setData() {
        //初始化chance数据来源
        chanceList.clear();
        // Each lookup entry becomes a list row: its key is stored as the chance and its value as
        // the description.
        for (int i = 0; i < lookupList.size(); i++) {
            SalechanceSearchModel chance = new SalechanceSearchModel();
            chance.setChance(lookupList.get(i).getKey());
            chance.setDesc(lookupList.get(i).getValue());
            chanceList.add(chance);
        }
        //调用adapter
        showChances(0);
    }

    private void loadCustomList(String keyword) {
        String keywordCode = null;
        try {
            keywordCode = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sends the encoded keyword as "filter" with an empty "custgrp" and the caller's org code,
        // and UrlBuilder adds the session token.
        String urlString = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/chance/customlist", "filter", "" + keywordCode, "custgrp", "", "orgcode", orgCode != null ? orgCode : "");
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.get(this, urlString, 1, false, false, new HaiResponseHandler() {
            List<CreateChanceCustom> custs;

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    JSONObject obj = (JSONObject) response;
                    String code = obj.getString("code");
                    // Any reply code other than "2" is dropped silently, and the list keeps
                    // whatever it showed before.
                    if (! "2".equals(code)) {
                        return;
                    }
                    //在这个地方给下一个页面传递字段
                    int tital = 0;
                    // A missing or non-numeric "total" is ignored and stays 0. showCustomResults
                    // receives it but does not use it.
                    try {
                        tital = Integer.parseInt(((JSONObject) response).getString("total"));
                    } catch (Exception e) {
                    }
                    try {
                        JSONArray tempA = obj.getJSONArray("datas");
                        // A non-empty "datas" array is mapped with fastjson into
                        // CreateChanceCustom objects. An empty array gets an empty adapter, which
                        // clears the earlier results from the list.
                        if (tempA != null && tempA.length() > 0) {
                            custs = new ArrayList<CreateChanceCustom>(JSON.parseArray(tempA.toString(),
                                    CreateChanceCustom.class));
                            Logger.getLogger("AsyncAndroidHttpController").log("ds.size()=" + custs.size());
                            showCustomResults(tital, custs);
                            return;
                        }
                        custs = new ArrayList<CreateChanceCustom>();
                        customAdapter = new ChanceCustomerAdapter(SalechanceSearchActivity.this, custs);
                        contentListView.setAdapter(customAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    private String buildSearchUrl() {
        // baseUrl is read again from the session store if initDate has not set it yet.
        if (baseUrl == null) {
            String url = CookieTool.SessionKeys.loginUrl;
            baseUrl = CookieTool.getValue(this, url, url, Context.MODE_MULTI_PROCESS);
        }

        String url = null;
        if (urlType == 0) {
            url = "/app/chance/searchlist";
        } else if (urlType == 1) {
            url = "/app/chance/addimportchance";
        }
        try {
            // The token is the first query parameter, so searchChances can add further parameters
            // with "&".
            url = baseUrl + url + "?token=" + URLEncoder.encode(token, "utf-8");

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return url;
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In customer mode a tap returns the customer at once under "salechanceCustom" and
            // closes the screen; no selection is kept.
            if (mode == SearchMode.custom) {
                CreateChanceCustom customer = (CreateChanceCustom) parent.getItemAtPosition(position);
                Intent intent = new Intent(SalechanceSearchActivity.this, CreateSalesChanceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("salechanceCustom", customer);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                SalechanceSearchActivity.this.finish();
            } else {
                SalechanceSearchModel chance = (SalechanceSearchModel) contentListView.getAdapter().getItem(position);
                // The model's own selected flag decides the toggle. The adapter marks or unmarks
                // the row, and selectedList follows it with no duplicates, using the model's
                // equals.
                if (chance.isSelected()) {
                    adapter.deselect(position);

                    if (selectedList.contains(chance)) {
                        selectedList.remove(chance);
                    }
                } else {
                    adapter.select(position);

                    if (! selectedList.contains(chance)) {
                        selectedList.add(chance);
                    }
                }
                // The adapter is told its data changed so the tick marks redraw, and the Done
                // button is updated to match the new selection size.
                adapter.notifyDataSetInvalidated();
                updateDoneButton();
                //判断跳转类型
                if (jumpType.equals("source")) {
                    Intent intent = new Intent(SalechanceSearchActivity.this, CreateSalesChanceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("salechancesearch", chance);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    SalechanceSearchActivity.this.finish();
                } else if (jumpType.equals("search")) {
                }

            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_customerimgClear) {
                // Clearing the text also fires the text watcher, which hides the clear button as
                // well.
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text made only of spaces counts as empty, so the clear button stays hidden.
            if (TextUtils.isEmpty(((searchEdit.getText()).toString()).trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private void searchChances(String keyword) {
        // 向网络发请求
        String fullUrl = null;
        String keyCodeStr = null;
        try {
            // The keyword is encoded here and its encoded form is encoded again below for
            // "filter". For example, "a b" becomes "a+b" and then "a%2Bb".
            keyCodeStr = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // "type=1" is always sent. start and limit come from the current paging state: offset
            // and pageLimit.
            fullUrl = searchUrl + "&start=" + URLEncoder.encode(offset + "", "utf-8") + "&limit=" + URLEncoder.encode(pageLimit + "", "utf-8") + "&filter=" + URLEncoder.encode(keyCodeStr, "utf-8")
                    + "&type=1";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The progress dialog stays up until the handler dismisses it at the start of handling any
        // reply.
        pDialog.show();
        requestHelper.searchChances(handler, fullUrl);
    }

    private SalesChanceParser requestHelper;

    // 数据处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the screen started closing are dropped, so no dialogs or
            // list updates hit a finishing activity.
            if (SalechanceSearchActivity.this.isFinishing()) {
                return;
            }
            dismissDialog();
            switch (msg.what) {
                case 1429: // 搜索成功
                    // Ending the pull-up animation before the list is rebuilt lets the footer
                    // reset; code 0 is passed on success and 1 on failure.
                    if (loadingMore) {
                        refreshView.loadMoreComplete(0);
                    }
                    List<SalechanceSearchModel> results = (List<SalechanceSearchModel>) msg.obj;
                    int total = msg.arg1;
                    // A fresh search replaces the whole list, while a load-more appends only the
                    // rows not already present, going by the model's equals.
                    if (! loadingMore) {
                        chanceList.clear();
                        if (results.size() > 0) {
                            chanceList.addAll(results);
                        }
                    } else {
                        if (results.size() > 0) {
                            // Saves the last old row so that, once showChances resets the list's
                            // scroll position with a new adapter, it can scroll back near where
                            // the user was.
                            selectedPosition = chanceList.size() - 1;
                            for (int i = 0; i < results.size(); i++) {
                                SalechanceSearchModel lookup = results.get(i);
                                Logger.getLogger(TAG).log(lookup);
                                for (int j = 0; j < chanceList.size(); j++) {
                                    SalechanceSearchModel temp = chanceList.get(j);
                                    Logger.getLogger(TAG).log(temp);
                                }
                                if (! chanceList.contains(lookup)) {
                                    chanceList.add(lookup);
                                }
                            }
                        }
                    }
                    showChances(total);
                    break;
                case 1285: // 搜索失败
                    if (loadingMore) {
                        refreshView.loadMoreComplete(1);
                        // Undoes the offset step that onLoadMore made, so the next pull-up asks
                        // for the same page again.
                        offset -= pageLimit;
                        loadingMore = false;
                    }
                    try {
                        int responseStr = msg.arg1;
                        // arg1 is passed to the dialog as its message argument, together with the
                        // error title and OK button resources.
                        DialogHelper.getInstance().showLoadingDialog(SalechanceSearchActivity.this, R.string.error, responseStr, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(TAG).log(e.getMessage());
                    }

                    break;
                case 1539: // 保存成功
                    // After a successful save, a broadcast with the "UpdateSalesChanceActivity"
                    // action is sent before the screen closes.
                    mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                    finish();
                    break;
                case 1430: // 保存失败
                    // This reply clears the current results and shows the server's description
                    // from the FailureMsgBean.
                    refreshView.loadMoreComplete(1);
                    if (chanceList.size() > 0) {
                        chanceList.clear();
                        adapter = new SalechanceSearchAdapter(SalechanceSearchActivity.this, chanceList, sourceId);
                        contentListView.setAdapter(adapter);
                    }
                    try {
                        String responseStr = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(SalechanceSearchActivity.this, R.string.error, responseStr, R.string.ok, null, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1540:
                    try {
                        String responseStr = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(SalechanceSearchActivity.this, R.string.error, responseStr, R.string.ok, null, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 905: // 系统异常
                    try {
                        DialogHelper.getInstance().showListDialog(SalechanceSearchActivity.this, R.string.error,
                                getResources().getString(R.string.systen_exception),
                                R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces the list's adapter with one built from the given customers; total is not used.
     */
    private void showCustomResults(int total, List<CreateChanceCustom> custs) {
        customAdapter = new ChanceCustomerAdapter(this, custs);
        contentListView.setAdapter(customAdapter);
    }


    /**
     * 将搜索结果展示页面
     *
     * @param total 服务器返回的结果条目数
     */
    public void showChances(int total) {
        // Any reply that reaches this method ends the load-more state, whether it was a paged load
        // or a fresh search.
        loadingMore = false;
        // A new adapter is built on each call over the shared chanceList, which is why the scroll
        // position is restored right after.
        adapter = new SalechanceSearchAdapter(this, chanceList, sourceId);
        contentListView.setAdapter(adapter);
        if (selectedPosition != - 1) {
            contentListView.setSelection(selectedPosition);
        }

        selectedPosition = - 1;
        // 如果本页数据已满，检查是否有下一页。
        // 如果有下一页，则允许上拉加载更多；否则禁止上拉
        if (chanceList.size() >= pageLimit && total >= offset + pageLimit) {
            refreshView.setIscanPullUp(true);
        } else {
            refreshView.setIscanPullUp(false);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Only search mode pages. Offset moves forward one page, and the current text in the box
        // is sent as the keyword again.
        if (jumpType.equals("search")) {
            // search模式支持分页
            offset += pageLimit;
            keyword = searchEdit.getText().toString().trim();
            searchChances(keyword);
            // Marks this as a load-more so the handler appends the results, and on failure undoes
            // the offset step.
            loadingMore = true;
        }
    }
}
