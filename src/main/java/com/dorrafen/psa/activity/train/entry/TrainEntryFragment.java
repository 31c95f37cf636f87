/*
 * Shows a fixed list of TrainEntryModel rows in a white, non-pullable RecyclerView through
 * TrainEntryAdapter. onCreateView inflates the layout, binds both views, lets loadArguments swap
 * in the "data" list and then builds the adapter, so the adapter always gets the final list.
 * setEntries later copies new rows into that same list object and refreshes the adapter, so it
 * must not be called before onCreateView has created the adapter.
 */
package com.dorrafen.psa.activity.train.entry;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.train.adapter.TrainEntryAdapter;
import com.dorrafen.psa.activity.train.model.TrainEntryModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

public class TrainEntryFragment extends Fragment {

    /**
     * The list the adapter renders; setEntries changes it in place rather than replacing it.
     */
    protected List<TrainEntryModel> entries = new ArrayList<>();
    protected TrainEntryAdapter adapter;
    private PullableRecycleView listView;
    private PullToRefreshLayout refreshLayout;

    /**
     * Both ids come from the tc_attendanceloaction_official layout inflated in onCreateView.
     */
    private void bindViews(View view) {
        listView = (PullableRecycleView)view.findViewById(R.id.recyclerView) ;
        refreshLayout = (PullToRefreshLayout)view.findViewById(R.id.refreshView);
    }

    private void initList() {
        // Both pulls are turned off; rows come only from the arguments or setEntries.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        registerForContextMenu(listView);

        adapter = new TrainEntryAdapter(getContext(), entries);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layout);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Null or empty input empties the list; otherwise it is cleared and refilled, e.g. three new
     * rows replace any number of old rows, then the adapter redraws.
     */
    public void setEntries(List<TrainEntryModel> entries) {
        if(entries == null || entries.size() == 0){
            this.entries.clear();
        }else {
            this.entries.clear();
            this.entries.addAll(entries);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tc_attendanceloaction_official, container, false);
        bindViews(rootView);
        loadArguments();
        initList();
        return rootView;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // Replaces the default list before initList builds the adapter; without a "data" argument
        // the default list stays, and getArguments itself must not be null.
        List<TrainEntryModel> data = (List<TrainEntryModel>)bundle.getSerializable("data");
        if (data != null) {
            entries = data;
        }
    }
}
