/*
 * Drives a paged search list inside a host Activity. The Activity sets the public view fields,
 * then calls readIntentExtras, then start, which wires the RecyclerView and runs the first search.
 * Each search builds a URL from the keyword, offset and page size and hands it to FinderRequest,
 * and the reply comes back as a FinderResultEvent through onFinderResult. Pull-up loading appends
 * the next page, while a fresh search replaces the items. Tapping an item returns it as the
 * Activity result and finishes the Activity.
 */
package com.dorrafen.psa.tool.finder.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.deliverylist.DeliveryListAdapter;
import com.dorrafen.psa.tool.finder.event.FinderResultEvent;
import com.dorrafen.psa.tool.finder.request.FinderRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 查找控制器列表
 */

public class FinderListController<T> implements PullToRefreshLayout.OnRefreshListener {
    public static String MTDELIVERY_TYPE = "FIND_MTDELIVERY";

    //控制器绑定视图，分别为查找框，清除按钮，下拉刷新，列表视图
    public EditText searchEdit;
    public LinearLayout clearLayout;
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;

    //绑定上下文，子请求器，列表适配器
    private Activity activity;

    private FinderRequest requester;
    private DeliveryListAdapter adapter;

    //数据列表，偏移量，单页大小，列表总量，正在下载更多
    public List<T> items = new ArrayList<>();
    public int offset = 0;
    public int pageSize = 12;
    private int total = 0;
    protected boolean loadingMore = false;

    //传参，查找类型，列表标志，跳转来源的标志，项目标志
    public String selectType = "";
    public String sign = "";
    public String projectCode = "";

    //映射的具体地址
    private String findPath = "/app/mtdelivery/findmats";

    //选中的列表项
    private T selectedItem;

    public FinderListController(Activity activity) {
        this.activity = activity;
        this.requester = new FinderRequest(activity);
    }

    /**
     * Pull-down is turned off, so only pull-up paging reaches this listener. The adapter shares
     * the items list, so onFinderResult only has to call notifyDataSetChanged after changing it.
     * sign and selectType are read here, so readIntentExtras must run first.
     */
    private void setUpList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(recyclerView);
        adapter = new DeliveryListAdapter<>(activity, items, sign, selectType);
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(lm);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String type) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Items must be Serializable or this cast throws. The chosen item goes back to the
                // caller under the "data" extra.
                bundle.putSerializable("data", (Serializable) o);
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            @Override
            public void onItemLongClick(Object o, int position, String type) {
                // Only records the item for later use, with an unchecked cast to T.
                selectedItem = (T) o;
            }
        });
    }

    public void readIntentExtras() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Missing extras become empty strings, so later equals checks and URL building never
            // see null.
            sign = intent.getStringExtra("sign") == null ? "" : intent.getStringExtra("sign");
            selectType = intent.getStringExtra("select") == null ? "" : intent.getStringExtra("select");
            projectCode = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
        }
    }

    public void start() {
        setUpList();
        search();
    }

    public void clearSearch() {
        searchEdit.getText().clear();
        clearLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Because the text is trimmed, a field holding only spaces hides the clear button just as
     * empty text does.
     */
    public void updateClearButton() {
        Editable editable = searchEdit.getText();
        String contents = editable.toString().trim();
        if (TextUtils.isEmpty(contents)) {
            clearLayout.setVisibility(View.INVISIBLE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    public void search() {
        String keyword = searchEdit.getText().toString();
        String encode = null;
        try {
            // UTF-8 is a standard charset that every Java platform supports, so this catch does
            // not fire in practice. The encoded keyword becomes the filter parameter.
            encode = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = null;
        // Only MTDELIVERY_TYPE builds and sends a request; with any other selectType, search does
        // nothing.
        if (MTDELIVERY_TYPE.equals(selectType)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(activity, findPath, "start", "" + offset, "limit", "" + pageSize, "filter", encode, "proj", projectCode);
            requester.fetchList(url, selectType);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset becomes the count already shown. For example, it is 12 after the first page,
        // so the next request starts at item 12.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        search();
        // Set after the request is issued; the result handler reads it to decide between appending
        // and replacing.
        loadingMore = true;
    }

    public void onFinderResult(FinderResultEvent event) {
        String action = event.getAction();
        if (FinderResultEvent.EVENT_SUCCESS.equals(action)) {
            total = event.getTotal();
            // A total under 1 returns early and leaves both the list and the pull-up state as they
            // were.
            if (total < 1) {
                return;
            }
            List<T> data = (List<T>) event.getData();
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (data != null) {
                if (!loadingMore)
                    items.clear();
                items.addAll(data);
            }
            loadingMore = false;
            adapter.notifyDataSetChanged();
            // Pull-up stays on while more rows remain. With total 30 and pageSize 12, offset 0
            // gives 30 > 12 and offset 12 gives 30 > 24, so both keep it on. Offset 24 gives 30 >
            // 36, which is false, so it turns off.
            if (items.size() >= pageSize && total > offset + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }
}
