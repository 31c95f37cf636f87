/*
 * Shows the cost changes of a project change one tree level at a time, either by WBS or by
 * category, with a header (entity, period, person in charge) above a paged child list. Intent
 * extras choose the starting tab and ids. ProjChangeWbsController fetches pages, and the results
 * arrive as DataSyncEvents handled on the main thread by onDataSynEvent, which binds the header
 * and then the list. Each WBS level entered is cached with its rows and parent id, keyed by
 * currentLevel, so going back restores a level without a request. The controller's loading flag
 * tells a load-more page, which is appended, from a new level, which replaces the list. initDate
 * relies on findViewById having created the controller and the request helper.
 */
package com.dorrafen.psa.activity.projectchange;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjChangeCostChangeDetailActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener, RequestCallback {

    private TextView tvprojincomechangenuitres;
    private TextView tvprojincomechangenuit;
    private TextView tvprojincomechangeplandateres;
    private TextView tvprojincomechangeplandate;
    private TextView tvprojincomechangechargeres;
    private TextView tvprojincomechangecharge;
    private LinearLayout llprojincomechangelist;
    private LinearLayout llprojincomechangetitle;
    private TextView tvprojincomechangewbsres;
    private TextView tvprojincomechangeres;
    private PullableListView lvincomechange;
    private PullToRefreshLayout refresh_view;
    /** 异步操作 */
    protected AsyncHttpController requestHelper;
    protected ProjCostChangeAdapter detailAdapter;
    /**
     * "0" starts on the category tab and "1" on the WBS tab; any other value loads nothing in
     * initDate.
     */
    protected String hasWbs = "";
    protected String reqId = "";
    protected String parentId = "";
    protected String projDesc = "";
    protected String estimateType = "0";
    /**
     * Keyed by level as a string. For example, "2" maps to the second WBS level's model holding a
     * copy of the rows shown when it was last bound.
     */
    protected Map<String, ProjCostChangeWbsModel> wbsCache = new HashMap<String, ProjCostChangeWbsModel>();
    // parent ids of the levels already shown, keyed by their WBS depth
    private Map<String, String> parentIdCache = new HashMap<String, String>();
    protected ProjChangeWbsController detailPresenter = null;
    /**
     * Depth in the WBS tree: 0 before any WBS result, and raised by each new-level WBS event but
     * not by load-more pages.
     */
    protected int currentLevel = 0;
    protected List<ProjCostChangeChildWbsModel> currentChildList = new ArrayList<ProjCostChangeChildWbsModel>();
    /**
     * Shared with the adapter; accumulates pages across load-more calls and is cleared when a new
     * level is shown.
     */
    protected List<ProjCostChangeChildWbsModel> displayList = new ArrayList<ProjCostChangeChildWbsModel>();
    /**
     * Taken from the model bound by bindHeader; refreshChildList compares it with the paging
     * window.
     */
    protected int totalCount = 0;
    protected String dateFormat = "";

    /**
     * On the category tab, level 0 closes the screen; otherwise it rebinds the cached model of the
     * current level and switches to the WBS tab without changing the level. On the WBS tab, level
     * 1 or less closes the screen; otherwise it steps down a level, e.g. from 3 to 2, and rebinds
     * the entry under "2".
     */
    private void navigateBack() {
        // Cleared first so refreshChildList replaces the list with the cached rows instead of
        // appending them.
        detailPresenter.loading = false;
        if (detailPresenter.currentTab == detailPresenter.categoryTab) {
            if (currentLevel < 1) {
                finish();
            } else {
                ProjCostChangeWbsModel backModel = wbsCache
                        .get(String.valueOf(currentLevel));
                // Restores that level's parent id so a later load-more requests children of the
                // level now shown.
                detailPresenter.parentId = parentIdCache.get(String.valueOf(currentLevel));
                if (backModel == null) {
                    finish();
                }
                detailPresenter.currentTab = detailPresenter.wbsTab;
                bindHeader(backModel);
                refreshChildList(backModel);
            }
        } else if (detailPresenter.currentTab == detailPresenter.wbsTab) {
            if (currentLevel <= 1) {
                finish();
            } else {
                currentLevel--;
                ProjCostChangeWbsModel backModel = wbsCache
                        .get(String.valueOf(currentLevel));
                detailPresenter.parentId = parentIdCache.get(String.valueOf(currentLevel));
                if (backModel == null) {

                    finish();
                }
                bindHeader(backModel);
                refreshChildList(backModel);
            }
        }

    }

    private void initViews() {

        detailPresenter = new ProjChangeWbsController(this);
        tvprojincomechangenuitres = (TextView) findViewById(R.id.tvprojincomechangenuitres);
        tvprojincomechangenuit = (TextView) findViewById(R.id.tvprojincomechangenuit);
        tvprojincomechangeplandateres = (TextView) findViewById(R.id.tvprojincomechangeplandateres);
        tvprojincomechangeplandate = (TextView) findViewById(R.id.tvprojincomechangeplandate);
        tvprojincomechangechargeres = (TextView) findViewById(R.id.tvprojincomechangechargeres);
        tvprojincomechangecharge = (TextView) findViewById(R.id.tvprojincomechangecharge);
        llprojincomechangelist = (LinearLayout) findViewById(R.id.llprojincomechangelist);
        llprojincomechangetitle = (LinearLayout) findViewById(R.id.llprojincomechangetitle);
        tvprojincomechangewbsres = (TextView) findViewById(R.id.tvprojincomechangewbsres);
        tvprojincomechangeres = (TextView) findViewById(R.id.tvprojincomechangeres);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setIscanPullDown(false);
        refresh_view.setOnRefreshListener(this);
        lvincomechange = (PullableListView) findViewById(R.id.lvincomechange);
        // Row taps are handled by the controller's listener.
        lvincomechange.setOnItemClickListener(detailPresenter.itemClickListener);
        tvprojincomechangenuitres.setText(ResourceCache.getInstance(ProjChangeCostChangeDetailActivity.this).getLocalizedString(R.string.ProjChange_Entity));
        tvprojincomechangeplandateres.setText(ResourceCache.getInstance(ProjChangeCostChangeDetailActivity.this).getLocalizedString(R.string.projqijian));
        tvprojincomechangechargeres.setText(ResourceCache.getInstance(ProjChangeCostChangeDetailActivity.this).getLocalizedString(R.string.contant_charge));
    }

    private void getIntentData() {

        // Registers this activity as the session listener, so request failures reach onError.
        requestHelper = AsyncHttpController.getInstance(this);
        requestHelper.setSessionListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes "". This also applies to estimateType, which then loses its
            // initial "0".
            hasWbs = intent.getStringExtra("haswbs") == null ? ""
                    : intent.getStringExtra("haswbs");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent
                    .getStringExtra("reqid");
            parentId = intent.getStringExtra("parentid") == null ? ""
                    : intent.getStringExtra("parentid");
            projDesc = intent.getStringExtra("projdesc") == null ? ""
                    : intent.getStringExtra("projdesc");
            estimateType = intent.getStringExtra("estimatetype") == null ? ""
                    : intent.getStringExtra("estimatetype");

            Logger.getLogger("mmmmmmmmmmmmmmbbbbvvc").log("estimatetype=" + estimateType);

        }

        SharedPreferences loginPreferences = getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = loginPreferences.getString("dateformat", "");
    }

    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById.
        EventBus.getDefault().unregister(this);
        if (!wbsCache.isEmpty() || wbsCache != null) {
            wbsCache.clear();
            wbsCache = null;
        }

    }

    @Override
    public void onError(Object object) {
        detailPresenter.loading = false;
        // Ends the pull-up animation with state 1, where a successful page ends it with 0 in
        // refreshChildList.
        refresh_view.refreshComplete(1);

    }

    @Override
    protected void findViewById() {
        // 注册
        EventBus.getDefault().register(this);
        // initViews creates the controller and getIntentData the request helper; both must exist
        // before initDate calls the controller's init.
        initViews();
        getIntentData();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        detailPresenter.init(parentId, reqId, requestHelper, lvincomechange,
                estimateType);
        // The adapter receives displayList itself and the controller.
        detailAdapter = new ProjCostChangeAdapter(
                ProjChangeCostChangeDetailActivity.this, displayList,
                detailPresenter);
        lvincomechange.setAdapter(detailAdapter);
        if ("0".equals(hasWbs)) {
            detailPresenter.currentTab = detailPresenter.categoryTab;
            detailPresenter.loadCategoryList();
        } else if ("1".equals(hasWbs)) {
            detailPresenter.currentTab = detailPresenter.wbsTab;
            detailPresenter.loadWbsList();
        }

    }

    @Override
    protected void initTitle(NavBarLayout titleBar) {
        this.navBarLayout = titleBar;
        navBarLayout.setTitle(projDesc);
        // The home arrow follows the same level-by-level path as the back key.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

    }

    @Override
    protected boolean registerReceiver() {
        // No broadcast receiver is used; the filter and receive hooks below are empty.
        return false;
    }

    @Override
    protected void oonReceive(String intentAction, int resultCode, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.projchangeincomechangedetailactivity_layout;
    }

    /**
     * 接收
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        if (event == null) {
            return;
        }
        int type = event.getType();
        // A WBS result raises the level only when it is not a load-more page. For example, a tap
        // at level 1 gives level 2, while a pull-up at level 2 stays at 2 and overwrites the "2"
        // cache entry with all rows so far.
        if (type == detailPresenter.wbsRequestCode) {
            detailPresenter.currentTab = detailPresenter.wbsTab;
            if (!detailPresenter.loading)
                currentLevel++;
            ProjCostChangeWbsModel temp = (ProjCostChangeWbsModel) event
                    .getData();
            // bindHeader must run before refreshChildList, because it sets the totalCount that the
            // paging check reads.
            bindHeader(temp);
            refreshChildList(temp);
            // 缓存当前wbs
            List<ProjCostChangeChildWbsModel> t = new ArrayList<ProjCostChangeChildWbsModel>();
            for (int i = 0; i < displayList.size(); i++) {
                t.add(displayList.get(i));
            }
            temp.setList(t);
            wbsCache.put(String.valueOf(currentLevel), temp);
            parentIdCache.put(String.valueOf(currentLevel), detailPresenter.parentId);
        } else if (type == detailPresenter.categoryRequestCode) {
            detailPresenter.currentTab = detailPresenter.categoryTab;
            ProjCostChangeWbsModel temp = (ProjCostChangeWbsModel) event
                    .getData();
            bindHeader(temp);
            refreshChildList(temp);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through navigateBack, which closes the screen only at the top level.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
        }
        return false;
    }

    // =====================================
    // 列表或者目录刷新
    // =====================================

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown, e.g. offset 10 after one page of 10.
        // The loading flag makes refreshChildList append the result and keeps the level unchanged.
        detailPresenter.startIndex = displayList == null ? 0 : displayList
                .size();
        detailPresenter.pageLimit = 10;
        detailPresenter.loading = true;
        if (detailPresenter.currentTab == detailPresenter.categoryTab) {
            setHeaderLabels(false);
            detailPresenter.loadCategoryList();

        } else if (detailPresenter.currentTab == detailPresenter.wbsTab) {
            setHeaderLabels(true);
            detailPresenter.loadWbsList();
        }
    }

    /*
     * 列表刷新
     */
    private void refreshChildList(ProjCostChangeWbsModel wbs) {
        // Pull-up is enabled first and turned off again below when no further page remains.
        refresh_view.setIscanPullUp(true);
        // Only a load-more request started the pull-up animation, so only then is it ended here.
        if (detailPresenter.loading)
            refresh_view.refreshComplete(0);
        // A new level or a restored level starts from an empty list at offset 0.
        if (!detailPresenter.loading) {
            displayList.clear();
            detailPresenter.startIndex = 0;
        }
        detailPresenter.loading = false;
        if (wbs != null) {
            currentChildList = wbs.getList();
            if (currentChildList != null && currentChildList.size() > 0) {
                displayList.addAll(currentChildList);
            }
        }
        detailAdapter.setData(displayList);
        // Stops paging when fewer rows than a page are shown or the window reaches the total. For
        // example, with startIndex 10, pageLimit 10 and total 18, 18 <= 20, so pull-up is turned
        // off.
        if (displayList.size() < detailPresenter.pageLimit
                || totalCount <= (detailPresenter.startIndex + detailPresenter.pageLimit)) {
            refresh_view.setIscanPullUp(false);
        }

    }

    /*
     * 头刷新
     */
    private void bindHeader(ProjCostChangeWbsModel wbs) {
        // The category tab shows the model's title from level 1 up. The WBS tab shows it above
        // level 1 and the project description at level 1 or below. A null model leaves the header
        // unchanged.
        if (wbs != null) {
            if (detailPresenter.currentTab == detailPresenter.categoryTab) {
                setHeaderLabels(false);
                if (currentLevel >= 1) {
                    navBarLayout.setTitle(wbs.getTitledesc());

                }
            } else if (detailPresenter.currentTab == detailPresenter.wbsTab) {
                setHeaderLabels(true);
                if (currentLevel > 1) {
                    navBarLayout.setTitle(wbs.getTitledesc());

                } else {
                    navBarLayout.setTitle(projDesc);

                }
            }
            totalCount = wbs.getTotal();
            tvprojincomechangenuit.setText(wbs.getOrgname());
            // The period is set only when both dates are present; otherwise the previous text
            // stays.
            if (!TextUtils.isEmpty(wbs.getSdate())
                    && !TextUtils.isEmpty(wbs.getEdate())) {
                tvprojincomechangeplandate.setText(DateUtil.formatDate(this, wbs.getSdate(), dateFormat)
                        + "~"
                        + DateUtil.formatDate(this, wbs.getEdate(), dateFormat));
            }
            tvprojincomechangecharge.setText(wbs.getResponsible());
        }
    }

    /**
     * Switches the first column caption between WBS and category; the second caption is the same
     * cost-change label for both.
     */
    private void setHeaderLabels(boolean isWbs) {
        if (isWbs) {
            tvprojincomechangewbsres.setText(ResourceCache.getInstance(ProjChangeCostChangeDetailActivity.this).getLocalizedString(R.string.WBS));
            tvprojincomechangeres.setText(ResourceCache.getInstance(ProjChangeCostChangeDetailActivity.this).getLocalizedString(R.string.costchange));
        } else {
            tvprojincomechangewbsres.setText(ResourceCache.getInstance(ProjChangeCostChangeDetailActivity.this).getLocalizedString(R.string.category));
            tvprojincomechangeres.setText(ResourceCache.getInstance(ProjChangeCostChangeDetailActivity.this).getLocalizedString(R.string.costchange));
        }
    }
}
