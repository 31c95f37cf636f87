/*
 * Shows a read-only list of attachments for one document. onAttach keeps the host context.
 * onCreateView inflates the layout, and initViews binds an adapter to attachList. initData then
 * reads docid and uuid from the arguments, creates HrextempDataManager with the host activity and
 * asks it to load the attachments. The loaded result arrives through the public
 * onAttachListLoaded, which refills attachList in place so the adapter shows it.
 */
package com.dorrafen.psa.activity.hrext.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.hrextemp.adapter.HrextempAttachAdapter;
import com.dorrafen.psa.activity.hrext.api.ApiResult;
import com.dorrafen.psa.activity.hrextempreqhlist.data.HrextempDataManager;
import com.dorrafen.psa.activity.expenses.AttachListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class AttachListFragment extends Fragment {

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    /**
     * Set in onAttach, which runs before onCreateView, so initRecycler and initData can use it.
     * initData casts it to Activity, so the host must be an Activity.
     */
    private Context context;

    /**
     * The adapter is built on this same list object, so the field is only cleared and refilled,
     * never reassigned.
     */
    private List<AttachListModel> attachList = new ArrayList<>();
    private HrextempAttachAdapter adapter;
    private HrextempDataManager presenter;
    private String docId;
    private String uuid;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hrextemp_msgeducation_layout, container, false);
        // initViews must run before initData so the adapter exists before any result reaches
        // onAttachListLoaded.
        initViews(rootView);
        initData();
        return rootView;
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshView);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecycler();
    }

    private void initData() {
        // The fragment must be created with an arguments Bundle. A missing key becomes an empty
        // string, so a Bundle without "uuid" gives uuid "".
        Bundle args = getArguments();
        docId = args.getString("docid") == null ? "" : args.getString("docid");
        uuid = args.getString("uuid") == null ? "" : args.getString("uuid");

        // Throws ClassCastException if the host context is not an Activity.
        presenter = new HrextempDataManager((Activity) context);
        loadAttachList();
    }

    private void initRecycler() {
        // 禁用下拉刷新和上拉加载功能
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        // 初始化RecyclerView
        adapter = new HrextempAttachAdapter(context, attachList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
    }

    private void loadAttachList() {
        // Combines the attach path with docid and uuid, for example docid "D1" and uuid "U1", into
        // the request URL.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(
                context, ApiResult.attachUrl, "docid", docId, "uuid", uuid);
        presenter.loadAttachments(url);
    }

    /**
     * Public so the loaded result can be delivered from outside the fragment. getValue() is cast
     * to List without checking its element type, so it must hold AttachListModel items.
     */
    public void onAttachListLoaded(ApiResult result) {
        List<AttachListModel> models = (List<AttachListModel>) result.getValue();
        // Clearing first makes each delivery replace the rows instead of appending to them. An
        // empty result leaves the list empty.
        attachList.clear();
        attachList.addAll(models);
        adapter.notifyDataSetChanged();
    }
}
