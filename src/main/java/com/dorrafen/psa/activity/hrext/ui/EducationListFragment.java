/*
 * Shows a list of education entries taken directly from the fragment's arguments, with no network
 * request. onAttach keeps the context. onCreateView inflates the layout, and initViews sets up a
 * RecyclerView whose adapter is built on educationList. loadEducationList then copies the
 * serialized list from the arguments into educationList and tells the adapter to redraw. Unlike
 * the attachment and bank fragments, it gives the list no white background.
 */
package com.dorrafen.psa.activity.hrext.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.hrextemp.adapter.HrextempEducationAdapter;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempeducationModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

public class EducationListFragment extends Fragment {

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    /**
     * Stored in onAttach so initRecycler can build the adapter and layout manager with it.
     */
    private Context context;

    /**
     * The adapter holds this exact list, so rows are changed by clearing and refilling it, not by
     * reassigning the field.
     */
    private List<HrextempeducationModel> educationList = new ArrayList<>();
    private HrextempEducationAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hrextemp_msgeducation_layout, container, false);
        initViews(rootView);
        // Called after initViews because it notifies the adapter that initRecycler creates.
        loadEducationList();
        return rootView;
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshView);
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecycler();
    }

    private void initRecycler() {
        // 禁用下拉刷新和上拉加载功能
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        // 初始化RecyclerView
        adapter = new HrextempEducationAdapter(context, educationList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void loadEducationList() {
        // The arguments must contain "data" holding a serializable List of HrextempeducationModel.
        // The cast does not check the element type.
        List<HrextempeducationModel> models = (List<HrextempeducationModel>) getArguments().getSerializable("data");
        // The list is cleared first, so creating the view again does not append the same rows twice.
        educationList.clear();
        educationList.addAll(models);
        // Needed because the list was changed directly rather than through the adapter.
        adapter.notifyDataSetChanged();
    }
}
