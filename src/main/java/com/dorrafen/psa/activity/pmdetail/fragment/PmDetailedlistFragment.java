/*
 * Shows a fixed list of detail rows handed in through the fragment's "data" argument and opens a
 * per-row detail screen on tap. onAttach keeps the context, then onCreateView inflates the layout,
 * finds the pull-to-refresh container and list, sets up the adapter and fills it from the
 * arguments, in that order because updateList needs the adapter. Both pull directions are off, as
 * no paging happens here.
 */
package com.dorrafen.psa.activity.pmdetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.pmdispatch.adapter.PmDetailedListAdapter;
import com.dorrafen.psa.activity.pmdispatch.activity.PmDetaildetailedActivity;
import com.dorrafen.psa.activity.pmdispatch.model.PmDetailedlistModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * pm dispatch table details table
 */
public class PmDetailedlistFragment extends Fragment {

    /**
     * Set in onAttach and used to build the adapter, layout manager and detail launches.
     */
    private Context context;
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private PmDetailedListAdapter adapter;
    /**
     * Owned here and shared with the adapter, so updateList edits it in place rather than
     * replacing it.
     */
    private List<PmDetailedlistModel> detailList = new ArrayList<>();

    private void initRecyclerView() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        adapter = new PmDetailedListAdapter(context, detailList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String tag) {
                // The adapter passes the tapped row's model, which is handed straight to the
                // detail activity.
                PmDetailedlistModel detail = (PmDetailedlistModel) o;
                PmDetaildetailedActivity.start(context, detail);
            }

            @Override
            public void onItemLongClick(Object o, int position, String tag) {

            }
        });

    }

    /**
     * Replaces the rows wholesale; it must run after onCreateView, and a null list makes addAll
     * throw NullPointerException.
     */
    public void updateList(List<PmDetailedlistModel> list) {
        detailList.clear();
        detailList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hrextemp_msgeducation_layout, container, false);
        initViews(view);
        loadArguments();
        return view;
    }

    private void initViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshView);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        initRecyclerView();
    }

    private void loadArguments() {
        // The argument must be a serialized list of these models under "data"; the unchecked cast
        // checks element types only when rows are read.
        updateList((List<PmDetailedlistModel>) getArguments().getSerializable("data"));
    }
}
