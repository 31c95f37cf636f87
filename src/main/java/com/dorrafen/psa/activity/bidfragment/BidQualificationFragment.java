/*
 * Shows the qualification records of one bid document in a list. onCreateView reads the "tbdocid"
 * and "status" arguments, binds the adapter to the qualifications list and fetches
 * /app/bid/tbqualificationlist. The floating menu is visible only for status "0" or "3" and opens
 * TbBidQuaSearchActivity for this docId. Tapping a row opens TbBidQuaActivity with docId, status
 * and that row. loadQualifications is public, so it can be called again to refetch the list.
 */
package com.dorrafen.psa.activity.bidfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.adapter.BidQualificationRecordAdapter;
import com.dorrafen.psa.activity.bidmanage.activity.TbBidQuaActivity;
import com.dorrafen.psa.activity.bidmanage.activity.TbBidQuaSearchActivity;
import com.dorrafen.psa.activity.bidmanage.model.TbBidQuaModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述: 投标-资质页面
 */

public class BidQualificationFragment extends Fragment {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private FloatingActionMenu menuButton;

    /**
     * Bid document id from the "tbdocid" argument, or "" when absent. It is used for the list
     * request, the search screen and the detail screen.
     */
    private String docId;
    /**
     * Status from the arguments, or "" when absent. It decides whether the menu is shown and is
     * passed unchanged to the detail screen.
     */
    private String status;
    /**
     * The list instance the adapter renders. showQualifications refills it in place.
     */
    private List<TbBidQuaModel> qualifications = new ArrayList<>();
    private BidQualificationRecordAdapter adapter;

    /**
     * Both pull gestures are disabled, so rows change only through loadQualifications.
     */
    private void setupList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        adapter = new BidQualificationRecordAdapter(getContext(), qualifications);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int position, String add) {
                TbBidQuaModel item = (TbBidQuaModel) object;
                TbBidQuaActivity.launch(getContext(), docId, status, item);
            }

            @Override
            public void onItemLongClick(Object object, int position, String delete) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.materialuseactivity_layout, container, false);
        bindViews(fragView);
        // readArguments needs menuButton from bindViews, and loadQualifications needs docId and
        // the adapter from setupList, so these calls must stay in this order.
        readArguments();
        setupList();
        loadQualifications();
        return fragView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null argument empties the list. A list argument replaces all current rows.
     */
    private void showQualifications(List<TbBidQuaModel> datas) {
        qualifications.clear();
        if (datas != null) {
            qualifications.addAll(datas);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Expects arguments to be set. Example: status "0" or "3" shows the menu, while "1" or a
     * missing status (read as "") hides it.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        docId = bundle.getString("tbdocid") == null ? "" : bundle.getString("tbdocid");
        status = bundle.getString("status") == null ? "" : bundle.getString("status");
        if (TextUtils.equals("0", status) || TextUtils.equals("3", status)) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
    }

    private void bindViews(View rootView) {
        recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshView);

        // Hides the search row of the shared layout, which this screen does not use.
        rootView.findViewById(R.id.rll_search).setVisibility(View.GONE);

        menuButton = (FloatingActionMenu) rootView.findViewById(R.id.fam_menu);
        menuButton.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TbBidQuaSearchActivity.launch(getContext(),docId);
                menuButton.close(true);
            }
        });
    }

    /**
     * Only a reply code of "2" changes the rows. A non-empty datas array replaces them and an
     * empty one clears them. Other codes, and any parse exception, leave the rows unchanged.
     */
    public void loadQualifications() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(),
                "/app/bid/tbqualificationlist",
                "tbdocid", docId);

        AsyncHttpController.getInstance(getActivity()).get(getContext(), url,
                1, true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object resultMap) {
                        try {
                            String code = ((JSONObject) resultMap).getString("code");
                            if ("2".equals(code)) {
                                JSONArray array = ((JSONObject) resultMap).getJSONArray("datas");
                                if (array != null && array.length() > 0) {
                                    List<TbBidQuaModel> quaModels = JSON.parseArray(array.toString(), TbBidQuaModel.class);
                                    showQualifications(new ArrayList<>(quaModels));
                                } else {
                                    showQualifications(null);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object resultMap) {

                    }
                });
    }
}
