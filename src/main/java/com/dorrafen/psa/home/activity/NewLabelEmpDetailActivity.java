/*
 * Lists one employee's news messages, taken from the "empid" and "empname" extras, in a
 * pull-to-refresh RecyclerView paged from the server with start and limit. fetchNews requests a
 * page at startIndex and pageSize; onNewsLoaded replaces or appends it depending on isPullingUp,
 * then enables or disables pull-up loading. A long press enters select mode, where taps toggle
 * items and the nav bar offers to delete them; the more button opens a popup to mark all messages
 * read or start NewsDeleteActivity. Any read or delete sets hasChanged, and Destroy then
 * broadcasts "NewLabelEmpDetailActivity".
 */
package com.dorrafen.psa.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.home.adapter.NewsListAdapter;
import com.dorrafen.psa.home.model.NewsListModel;
import com.dorrafen.psa.home.news.NewsActionService;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.push.NewsIntentFactory;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLabelEmpDetailActivity extends com.dorrafen.psa.activity.BaseActivity
        implements PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private PopupWindow popupWindow;

    private List<NewsListModel> newsList = new ArrayList<>();
    private NewsListAdapter adapter;

    /**
     * Server offset of the next request: 0 on refresh, the current list size on load more.
     */
    protected int startIndex = 0;
    /**
     * Request limit: 12 per page, enlarged on refresh so a single request covers everything
     * already loaded.
     */
    protected int pageSize = 12;
    /**
     * Tracks how many items are selected. Cancelling select mode does not reset it.
     */
    protected int selectCount;

    /**
     * Empty when the extra is missing; markAllRead then sends "system" instead.
     */
    protected String empId;
    protected String empName;

    /**
     * True from onLoadMore until the next onNewsLoaded; it makes the loaded page append rather
     * than replace the list.
     */
    protected boolean isPullingUp = false;

    /**
     * Set by opening an item, marking read, or deleting; checked only in Destroy.
     */
    protected boolean hasChanged = false;

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_listall_list3;
    }

    @Override
    protected void oonReceive(String action, int responseCode, Bundle datas) {

    }

    @Override
    protected void Destroy() {
        // Sends a broadcast only if the list content was changed while the screen was open.
        if (hasChanged) {
            mySendBroadcast("NewLabelEmpDetailActivity", 0, null);
        }
    }

    @Override
    protected void findViewById() {
        BaseActivity.ISNOT_NEWS_DETAILEMP = false;
        // The search bar in the shared layout is hidden on this screen.
        findViewById(R.id.rll_search).setVisibility(View.GONE);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        initListView();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // getIntentData must run before fetchNews, because the request uses empId.
        getIntentData();
        fetchNews();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        // The screen starts in normal mode, with the back arrow and the more button.
        updateNavBar(false);
    }

    private void initListView() {
        refreshLayout.setOnRefreshListener(this);
        registerForContextMenu(recyclerView);

        adapter = new NewsListAdapter(this, newsList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String action) {
                NewsListModel newsListModel = (NewsListModel) o;

                // In select mode a tap toggles the item; selectCount moves with it, and the nav
                // bar is rebuilt so the delete label shows the new count.
                if (TextUtils.equals("select", action)) {
                    boolean isSelected = newsListModel.isSelect();
                    if (isSelected) {
                        selectCount--;
                    } else {
                        selectCount++;
                    }

                    newsListModel.setSelect(!isSelected);

                    adapter.notifyDataSetChanged();
                    updateNavBar(true);

                } else if (TextUtils.equals("item", action)) {

                    // Opening an item counts as a change even if it was already read.
                    hasChanged = true;

                    // The row is marked read locally at once, without waiting for the server.
                    if (!TextUtils.equals("1", newsListModel.getIsread())) {
                        newsListModel.setIsread("1");
                        adapter.notifyDataSetChanged();
                    }

                    // For items with a page, the project, location and news fields are passed as
                    // JSON to NewsIntentFactory. The return skips markNewsRead and the toast for
                    // these items.
                    if ("1".equals(newsListModel.getIshaspage())) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("proj_longitude", newsListModel.getProj_longitude());
                            obj.put("proj_latitude", newsListModel.getProj_latitude());
                            obj.put("proj_deflocationdesc", newsListModel.getProj_deflocationdesc());
                            obj.put("officeplaceid", newsListModel.getOfficeplaceid());
                            obj.put("proj", newsListModel.getProj());
                            obj.put("projdesc", newsListModel.getProjdesc());
                            obj.put("iscreatedprojlocation", newsListModel.getIscreatedprojlocation());

                            obj.put("proj", newsListModel.getProj());
                            obj.put("wbs", newsListModel.getWbs());
                            obj.put("attention", newsListModel.getAttention());
                            obj.put("attentionname", newsListModel.getAttentionname());
                            obj.put("trendsid", newsListModel.getTrendsid());
                            obj.put("newsid", newsListModel.getNewsid());
                            obj.put("projcode", newsListModel.getProjcode());
                        } catch (Exception e) {
                        }
                        Intent intent = NewsIntentFactory.getInstance().buildIntent(NewLabelEmpDetailActivity.this,
                                newsListModel.getReqid(), newsListModel.getBindto(), newsListModel.getType(), newsListModel.getDtype(), false, obj, true);
                        if (intent != null) {
                            startActivity(intent);
                        }
                        return;
                    }

                    // Items without a page are marked read on the server and only show a toast.
                    markNewsRead(newsListModel.getNewsid());

                    ToastUtil.toastShortMessage(ResourceCache.getInstance(NewLabelEmpDetailActivity.this)
                            .getLocalizedString(R.string.News_SystemMessage));

                }
            }

            @Override
            public void onItemLongClick(Object o, int position, String action) {
                // A long press enters select mode without toggling the pressed item, so
                // selectCount is unchanged.
                adapter.setSelectMode(true);
                adapter.notifyDataSetChanged();
                updateNavBar(true);
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become empty strings; with a null intent, both fields stay null.
            empId = intent.getStringExtra("empid") == null ? "" : intent.getStringExtra("empid");
            empName = intent.getStringExtra("empname") == null ? "" : intent.getStringExtra("empname");
        }
        // This relies on navBarLayout, which initTitle assigns.
        if (TextUtils.isEmpty(empName)) {
            navBarLayout.setTitle(R.string.system_information);
        } else {
            navBarLayout.setTitle(empName);
        }
    }

    /**
     * 初始化弹窗
     */
    private void createPopupWindow() {
        // A new popup is built on every show, and its item listeners are bound again each time.
        popupWindow = new PopupWindow(this);
        View v = LayoutInflater.from(this).inflate(R.layout.newlableemppop, null);
        bindPopupActions(v);

        popupWindow.setContentView(v);
        popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.capop_width));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //其他设置
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //默认背景图
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        //设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFade);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        reloadList();
    }

    /**
     * 列表滚动到顶部进行刷新，刷新后回到0
     */
    private void reloadList() {
        // Example: with 36 items loaded, a refresh requests start 0 and limit 36, so the list
        // keeps its length. With 12 or fewer items, the previous pageSize is kept.
        startIndex = 0;
        if (newsList.size() > 12) {
            pageSize = newsList.size();
        }
        fetchNews();
    }

    /**
     * 弹窗绑定事件
     */
    private void bindPopupActions(View v) {

        LinearLayout readLayout = (LinearLayout) v.findViewById(R.id.ll_read);
        TextView tvRead = (TextView) v.findViewById(R.id.tv_read);
        LinearLayout deleteLayout = (LinearLayout) v.findViewById(R.id.ll_delete);
        TextView tvDelete = (TextView) v.findViewById(R.id.tv_delete);

        ResourceCache cache = ResourceCache.getInstance(this);
        tvRead.setText(cache.getLocalizedString(R.string.News_AllRead));
        tvDelete.setText(cache.getLocalizedString(R.string.News_Deleted));

        readLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();

                markAllRead();
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete screen is started before the popup check, so it opens even when
                // popupWindow is null.
                NewsDeleteActivity.start(NewLabelEmpDetailActivity.this);

                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 弹窗
     */
    private void showPopupWindow(View v) {
        createPopupWindow();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The popup is anchored below the more button that was tapped.
        popupWindow.showAsDropDown(v);
    }

    /**
     * 设置导航栏样式
     */
    private void updateNavBar(boolean isInSelectMode) {

        // Select mode replaces the back arrow with a cancel action, which leaves select mode and
        // restores the normal bar.
        if (isInSelectMode) {
            navBarLayout.setNavBarRightGone();
            navBarLayout.setCountDoneTextView(0, "", null);
            navBarLayout.setHomeText(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.setSelectMode(false);
                    adapter.notifyDataSetChanged();
                    updateNavBar(false);
                }
            });

            // The delete button appears only with at least one item selected; its label is the
            // localized delete text followed by the count, for example "(3)".
            if (selectCount > 0) {
                ResourceCache cache = ResourceCache.getInstance(this);
                String doneText = cache.getLocalizedString(R.string.delete) + "(" + selectCount + ")";
                navBarLayout.setCountDoneTextView(R.string.ok, doneText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteSelectedNews();
                    }
                });
            } else {
                navBarLayout.setDoneTextView(0, null);
            }
        } else {
            // Normal mode restores the back arrow and the more button that opens the popup.
            navBarLayout.setHomeAsUp(this);
            navBarLayout.setNavBarRightBtn2Visible();
            navBarLayout.setNavBarRightBtn5Listener(R.drawable.bar_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(v);
                }
            });
        }
    }

    /**
     * 删除选中的消息
     */
    private void deleteSelectedNews() {

        RequestParams params = new RequestParams();

        // Collects the id of every selected item in the whole list and sends them as a JSON array
        // string.
        JSONArray arr = new JSONArray();
        for (NewsListModel model : newsList) {
            if (model.isSelect()) {
                arr.put(model.getNewsid());
            }
        }
        params.put("newsid", arr.toString());
        //type 0是删除
        params.put("type", "0");
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/news/delete");

        AsyncHttpController.getInstance(this).post(this, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object type) {
                JSONObject result = (JSONObject) type;
                // On code "0" this is the only place selectCount returns to 0; select mode ends,
                // and the list reloads to drop the deleted items.
                if ("0".equals(result.optString("code"))) {
                    if (adapter != null) {
                        adapter.setSelectMode(false);
                    }
                    selectCount = 0;
                    updateNavBar(false);
                    hasChanged = true;
                    reloadList();
                }
            }

            @Override
            public void onHaiSuccessOther(Object type) {
            }

        });
    }

    /**
     * Starts this screen for one employee; a null or missing name makes the title fall back to the
     * system-information string.
     */
    public static void launch(Context context, String empid, String empname) {
        Intent intent = new Intent(context, NewLabelEmpDetailActivity.class);
        intent.putExtra("empid", empid);
        intent.putExtra("empname", empname);
        context.startActivity(intent);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load more continues from the end of the current list, one page of 12 at a time.
        startIndex = newsList == null ? 0 : newsList.size();
        pageSize = 12;
        fetchNews();
        // The flag is set after the request is queued; the response callback reads it later in
        // onNewsLoaded.
        isPullingUp = true;
    }


    private void onNewsLoaded(List<NewsListModel> arr, int total) {
        // Both the refresh and load-more indicators are completed before the data is applied.
        refreshLayout.refreshComplete(0);
        if (isPullingUp) {
            refreshLayout.loadMoreComplete(0);
        }

        // A total below 1, which includes a total that failed to parse, empties the list.
        if (total < 1) {
            isPullingUp = false;
            newsList.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        // A null page leaves the list as it is; an empty page still clears it on refresh.
        if (arr != null) {

            if (!isPullingUp) {
                newsList.clear();
            }

            newsList.addAll(arr);
        }
        isPullingUp = false;

        adapter.notifyDataSetChanged();

        // Example with total 30: start 0 gives 12 items and 30 > 12, so pull-up stays on. Start 12
        // gives 24 and 30 > 24, so it stays on. Start 24 gives 30, and 30 > 36 is false, so it
        // turns off.
        if (newsList.size() >= pageSize && total > startIndex + pageSize) {
            //还有更多，需要打开PULL UP功能，在onLoadMore里面增加index
            refreshLayout.setIscanPullUp(true);
        } else {
            //没有更多，关闭PULL UP功能
            refreshLayout.setIscanPullUp(false);
        }
    }

    /**
     * 获取员工消息列表
     */
    private void fetchNews() {
        // The query carries start, limit and empid; empId may be empty here.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this,
                "/app/news/empmessages", "start", startIndex + "", "limit", pageSize + "", "empid", empId);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object type) {
                try {
                    JSONObject result = (JSONObject) type;
                    String code = result.getString("code");
                    // This endpoint's success code is "2"; any other code returns without touching
                    // the list.
                    if (!"2".equals(code)) {
                        return;
                    }
                    // A total that cannot be parsed stays 0, which makes onNewsLoaded empty the
                    // list.
                    String totalStr = result.getString("total");
                    int total = 0;
                    try {
                        total = Integer.parseInt(totalStr);
                    } catch (Exception e) {
                    }

                    List<NewsListModel> arr = new ArrayList<>();
                    JSONArray datas = result.getJSONArray("datas");
                    if (datas != null && datas.length() > 0) {
                        // The datas array is parsed with fastjson into NewsListModel objects.
                        arr = new ArrayList(JSON.parseArray(datas.toString(), NewsListModel.class));
                    }
                    onNewsLoaded(arr, total);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object type) {

            }
        });
    }

    /**
     * 标记为全部已读
     */
    private void markAllRead() {

        // With no employee id, the request asks to mark "system" messages read.
        String empId = TextUtils.isEmpty(this.empId) ? "system" : this.empId;

        String url = UrlBuilder.getInstance().buildUrlWithToken(this,
                "/app/news/allreademp", "empid", empId);

        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object type) {
                try {
                    JSONObject result = (JSONObject) type;
                    String code = result.getString("code");
                    // Success here is code "0"; the list is then reloaded so every row shows as
                    // read.
                    if (TextUtils.equals(code, "0")) {
                        hasChanged = true;
                        reloadList();
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object type) {
            }

        });
    }

    /**
     * 标记消息为已读
     */
    private void markNewsRead(String newsid) {
        // hasChanged is set before the empty check, so even an item without an id makes Destroy
        // broadcast.
        hasChanged = true;
        if (TextUtils.isEmpty(newsid)) {
            return;
        }

        RequestParams params = new RequestParams();

        // The single id is wrapped in a JSON array, the same newsid format that deleteSelectedNews
        // sends.
        JSONArray arr = new JSONArray();
        arr.put(newsid);
        params.put("newsid", arr.toString());

        String url = UrlBuilder.getInstance().buildUrlWithToken(this, NewsActionService.allReadUrl);

        AsyncHttpController.getInstance(this).post(NewLabelEmpDetailActivity.this, url,
                params, 1, false, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object type) {

                        JSONObject result = (JSONObject) type;

                        if ("0".equals(result.optString("code"))) {

                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object type) {
                    }

                });
    }
}
