/*
 * Shows a read-only list of bank entries for one document. onAttach stores the host context.
 * onCreateView inflates the layout, and initViews binds an adapter to bankList. initData reads
 * docid and uuid from the arguments, creates HrextempDataManager with the host activity and
 * requests the bank list. The loaded result comes back through the public onBankListLoaded, which
 * replaces the contents of bankList in place and redraws the list.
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
import com.dorrafen.psa.activity.hrextemp.adapter.HrextempBankAdapter;
import com.dorrafen.psa.activity.hrext.api.ApiResult;
import com.dorrafen.psa.activity.hrextempreqhlist.data.HrextempDataManager;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempBankModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class BankListFragment extends Fragment {

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    /**
     * Assigned in onAttach, before onCreateView needs it. It is later cast to Activity for the
     * data manager, so the host has to be an Activity.
     */
    private Context context;

    /**
     * Shared with the adapter by reference, which is why results are copied into it rather than
     * assigned to the field.
     */
    private List<HrextempBankModel> bankList = new ArrayList<>();
    private HrextempBankAdapter adapter;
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
        // initViews runs before initData so the adapter is ready when a result is delivered to
        // onBankListLoaded.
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
        // The arguments Bundle must not be null. An absent "docid" or "uuid" is turned into "".
        Bundle args = getArguments();
        docId = args.getString("docid") == null ? "" : args.getString("docid");
        uuid = args.getString("uuid") == null ? "" : args.getString("uuid");

        // A non-Activity host context makes this cast throw ClassCastException.
        presenter = new HrextempDataManager((Activity) context);
        loadBankList();
    }

    private void initRecycler() {
        // 禁用下拉刷新和上拉加载功能
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        // 初始化RecyclerView
        adapter = new HrextempBankAdapter(context, bankList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
    }

    private void loadBankList() {
        // The request URL comes from the bank-list path plus the docid and uuid pairs, for example
        // docid "D1" and uuid "U1".
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(
                context, ApiResult.bankListUrl, "docid", docId, "uuid", uuid);
        presenter.loadBanks(url);
    }

    /**
     * Public entry point for the loaded result. getValue() is cast to List, and its items are
     * assumed to be HrextempBankModel.
     */
    public void onBankListLoaded(ApiResult result) {
        List<HrextempBankModel> models = (List<HrextempBankModel>) result.getValue();
        // Clear then addAll swaps the contents, so a repeated delivery shows only the latest rows.
        bankList.clear();
        bankList.addAll(models);
        adapter.notifyDataSetChanged();
    }
}
