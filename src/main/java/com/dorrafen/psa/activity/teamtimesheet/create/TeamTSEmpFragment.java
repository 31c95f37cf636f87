/*
 * Lists the employees chosen for a team timesheet and lets the user add more, or open one to edit
 * or delete it. onCreateView reads the rows, date, project, type, settlement flag and document id
 * from the arguments; setProjectInfo and setDate can overwrite the project, type and date later.
 * Adding and opening a row both start another activity and set a static listener field on it, and
 * that listener changes the shared items list here. After an add or a delete, a
 * "TEAMTSCREATEFRAGMENT_ENABLE" broadcast reports whether the list is empty. getItems hands the
 * same list to the caller.
 */
package com.dorrafen.psa.activity.teamtimesheet.create;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSEmpDetailActivity;
import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSEmplistActivity;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDetailItemModel;
import com.dorrafen.psa.activity.teamtimesheet.adapter.TeamTSDetailAdapter;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择人显示,添加按钮在-emplist
 */

public class TeamTSEmpFragment extends Fragment {

    protected TeamTSDetailAdapter adapter;
    protected RecyclerView recyclerView;
    protected FloatingActionMenu fabMenu;
    /**
     * Shared by reference with the adapter and passed to the employee picker; it is changed in
     * place and the adapter is then notified.
     */
    protected List<TeamTSDetailItemModel> items;
    protected String date;
    /** 选中item*/
    protected TeamTSDetailItemModel selectedItem;
    protected String projectId,tsType;
    protected String docId;
    /**
     * Settlement flag copied onto each newly added employee; it is "0" when the argument is absent
     * or empty.
     */
    protected String isSettlement;

    private void setupRecyclerView() {
        registerForContextMenu(recyclerView);
        adapter = new TeamTSDetailAdapter(items, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, final int postion, String tag) {
                selectedItem = (TeamTSDetailItemModel)object;
                // The result callback lives in a static field of the detail activity, so only the
                // most recently set listener is kept.
                TeamTSEmpDetailActivity.start(getActivity(),selectedItem,date,docId,projectId,tsType);
                    TeamTSEmpDetailActivity.resultListener = new TeamTSEmpDetailActivity.DetailResultListener() {
                        @Override
                        public void onDetailResult(TeamTSDetailItemModel item, int resultFlag) {
                            // 0:删除
                            if (resultFlag == 0){
                                // Removes by the position captured at tap time. For example,
                                // tapping row 2 and then deleting removes index 2, so the list
                                // must not be reordered while the detail screen is open.
                                items.remove(postion); //删除选中数据
                                adapter.notifyDataSetChanged(); // fragment - 刷新
                                // An emptied list sends "1"; any remaining rows send "0".
                                if (items == null || items.size() == 0){
                                    sendEnableBroadcast("1");
                                }else{
                                    sendEnableBroadcast("0");
                                }
                            }
                            // A non-zero result flag only redraws the list.
                            adapter.notifyDataSetChanged();
                        }
                    };
            }
            @Override
            public void onItemLongClick(Object object, final int postion, String tag) {
                selectedItem = (TeamTSDetailItemModel)object;
            }
        });
    }

    public void setProjectInfo(String projectId,String tsType){
        this.projectId = projectId;
        this.tsType = tsType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teamts_emp_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        fabMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
        // 加载数据
        Bundle bundle = this.getArguments();
        // The list arrives as a Serializable under "data"; a missing list is replaced with an
        // empty one below, so later adds and removes have a list to work on.
        items = (List<TeamTSDetailItemModel>)bundle.getSerializable("data");
        date = bundle.getString("date");
        projectId = bundle.getString("proj");
        tsType = bundle.getString("wbs");
        isSettlement = bundle.getString("issettlement");
        docId = bundle.getString("docid");
        if(TextUtils.isEmpty(isSettlement)){
            isSettlement = "0";
        }
        fabMenu.setVisibility(View.VISIBLE);
        if (items == null){
            items = new ArrayList<>();
        }
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker gets the current rows together with project, type and date; the
                // chosen employees come back through its static selectListener.
                TeamTSEmplistActivity.start(getActivity(),items,projectId,tsType,date);
                TeamTSEmplistActivity.selectListener = new TeamTSEmplistActivity.EmployeeSelectListener() {
                    @Override
                    public void onSelected(List<TeamTSDetailItemModel> selectedItems) {
                        // Each picked employee takes this document's settlement flag before it
                        // joins the list.
                        for (TeamTSDetailItemModel item:selectedItems) {
                            item.setIssettlement(isSettlement);
                        }
                       items.addAll(selectedItems);
                        adapter.notifyDataSetChanged();
                        // After an add the list cannot be empty, so "0" is sent without a check.
                        sendEnableBroadcast("0");
                    }
                };
            }
        });
        setupRecyclerView();
        return view;
    }
    public void setDate(String date){
        this.date = date;
    }

    /**
     * Broadcasts "TEAMTSCREATEFRAGMENT_ENABLE" with an "enable" extra, "1" for an empty list and
     * "0" when rows exist.
     */
    private void sendEnableBroadcast(String enableFlag){
        Intent intent = new Intent();
        intent.setAction("TEAMTSCREATEFRAGMENT_ENABLE");
        Bundle bundle = new Bundle();
        bundle.putString("enable",enableFlag);
        intent.putExtras(bundle);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Returns the live list, not a copy; a caller that modifies it changes what the adapter shows.
     */
    public List<TeamTSDetailItemModel> getItems(){
        return items;
    }
}
