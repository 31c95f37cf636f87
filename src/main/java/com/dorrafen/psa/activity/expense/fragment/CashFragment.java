/*
 * Shows the cash entries linked to one expense document and lets the user add or delete them while
 * the document's status allows editing. onCreateView reads the arguments, binds the views, wires
 * the list and labels, then starts a GET for the document's entries. The response refills
 * relateCashList, which the adapter shares, and redraws it. A long press stores the row in
 * selectedModel. The context menu's delete posts the removal and then reloads with
 * needsAmountBroadcast set, so that reload also sends the summed amount in a PROJEXPENSECASH_AMT
 * broadcast.
 */
package com.dorrafen.psa.activity.expense.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.adapter.RelateCashAdapter;
import com.dorrafen.psa.activity.expenses.ExpenseSubmitListActivity;
import com.dorrafen.psa.activity.expenses.activity.ExpenseRelateCashActivity;
import com.dorrafen.psa.activity.expenses.model.RelatecashModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报销的相关现金列表
 */
public class CashFragment extends Fragment {

    private FloatingActionMenu fabMenu;
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;

    private RelateCashAdapter adapter;
    /**
     * Handed to the adapter and to ExpenseRelateCashActivity as this same instance, so it is only
     * ever cleared and refilled, never replaced.
     */
    private List<RelatecashModel> relateCashList = new ArrayList<>();

    private String status;
    private String docId;
    private String reimCurrency;
    private String accountingEntity;
    private String empId;
    /**
     * Number of decimals for the broadcast total, kept as text and parsed with Integer.valueOf;
     * defaults to "2" when the argument is missing.
     */
    private String reimbCurrDecimals;

    /**
     * Reset to false by readArguments and set to true by bindViews only for status "0", "3" or
     * "9"; it gates the delete menu item.
     */
    private boolean canEdit;
    /**
     * Row from the latest long press; it stays set after a delete or reload until another row is
     * long-pressed.
     */
    private RelatecashModel selectedModel;
    private TextView loanBillLabel;
    private TextView writtenOffLabel;

    /**
     * True only for the load that follows a delete; showRelateCash clears it after broadcasting,
     * so later loads stay silent unless asked again.
     */
    private boolean needsAmountBroadcast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.projexp_expense_layout, container, false);

        // readArguments must run before bindViews, which reads status and may set canEdit to true;
        // in the other order readArguments would reset canEdit to false.
        readArguments();
        bindViews(rootView);
        setupRecyclerView();
        bindLabels();

        // The first load passes false, so opening the fragment sends no amount broadcast.
        loadRelateCash(false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if(null != selectedModel && canEdit) {
            // The item id Menu.FIRST + 15 must match the case in onContextItemSelected; the
            // sibling fragments use other offsets, so a selection passed to each fragment in turn
            // matches only here.
            menu.add(Menu.NONE, Menu.FIRST + 15, 0, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST + 15:
                onDeleteSelected();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    private void onDeleteSelected() {
        // Nothing is sent unless a row was long-pressed and carries a reqid; docid may be the
        // empty string when the argument was missing.
        if(null != selectedModel && null != selectedModel.getReqid()) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("docid", docId);
            params.put("reqid", selectedModel.getReqid());
            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(params);
            requestBean.setTag("POST_SUCCESS");
            requestBean.setContext(getContext());
            // The removal goes through the upload call with an empty file list, so only docid and
            // reqid are sent. The list is reloaded, with the amount broadcast requested, only when
            // onFailure2 reports result code "0"; onResult does nothing.
            sender.uploadFiles("/app/projexp/delcash", requestBean, new ResponseCallback() {
                        @Override
                        public void onResult(String result, String resultCode, Object resultData) {
                        }

                        @Override
                        public void onFailure2(String resultCode, Object resultData) {
                            if(TextUtils.equals("0", resultCode)) {
                                loadRelateCash(true);
                            }
                        }
                    }, new TypeToken<DataModel<LoanDocListModel>>(){}.getType(), "photo", new ArrayList<File>()
            );
        }
    }

    private void showRelateCash(List<RelatecashModel> dataList) {
        // Cleared and refilled in place because the adapter holds this list; a null or empty
        // dataList leaves it empty.
        relateCashList.clear();
        if(dataList != null && dataList.size() > 0) {
            relateCashList.addAll(dataList);
        }
        adapter.notifyDataSetChanged();

        if(needsAmountBroadcast) {
            // Each amount goes through CommonUtils.removeCommas, is parsed as a double and is
            // summed: for example "1200.5" and "300" give 1500.5, which formatDecimal then renders
            // with reimbCurrDecimals places. An empty list sums to 0.0. A non-numeric amount or
            // decimals value throws; the exception is caught in loadRelateCash's handler, which
            // leaves needsAmountBroadcast true and sends no broadcast.
            Double amount = 0.00d;
            if(this.relateCashList != null && relateCashList.size() > 0) {
                for(RelatecashModel model : this.relateCashList) {
                    amount += Double.parseDouble(CommonUtils.removeCommas(model.getAmount()));
                }
            }
            String amt = CommonUtils.formatDecimal("" + amount, Integer.valueOf(reimbCurrDecimals));
            Intent intent = new Intent();
            intent.setAction("PROJEXPENSECASH_AMT");
            intent.putExtra("amount", amt);
            getActivity().sendBroadcast(intent);

            needsAmountBroadcast = false;
        }
    }

    private void bindLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(getContext());
        loanBillLabel.setText(resourceCache.getLocalizedString(R.string.APP_LoanBill));
        writtenOffLabel.setText(resourceCache.getLocalizedString(R.string.APP_WrittenOffAmount));
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Each missing string argument becomes "" so that later comparisons and request parameters
        // see no null; the fragment must be created with an arguments Bundle, since it is read
        // without a null check.
        status = bundle.getString("status") == null ? "" : bundle.getString("status");
        docId = bundle.getString("docid") == null ? "" : bundle.getString("docid");
        reimCurrency = bundle.getString("reimcurr") == null ? "" : bundle.getString("reimcurr");
        accountingEntity = bundle.getString("accountingentity") == null ? "" : bundle.getString("accountingentity");
        empId = bundle.getString("empid") == null ? "" : bundle.getString("empid");
        reimbCurrDecimals = bundle.getString("reimbcurrdec") == null ? "2" : bundle.getString("reimbcurrdec");

        canEdit = false;
    }

    private void setupRecyclerView() {
        // Pull-to-refresh is off in both directions, so the list changes only through
        // loadRelateCash.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        // Registering the list for a context menu is what makes a long press reach
        // onCreateContextMenu.
        registerForContextMenu(recyclerView);

        adapter = new RelateCashAdapter(getContext(), relateCashList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(Color.WHITE);

        // A tap does nothing; a long press only records the row for the delete menu.
        adapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String type) {

            }

            @Override
            public void onItemLongClick(Object o, int position, String type) {
                selectedModel = (RelatecashModel) o;
            }
        });
    }

    private void bindViews(View rootView) {
        recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshView);
        loanBillLabel = (TextView) rootView.findViewById(R.id.tv_1res);
        writtenOffLabel = (TextView) rootView.findViewById(R.id.tv_2res);

        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.fam_menu);
        // Only status "0", "3" or "9" shows the add button and enables deletion; any other value,
        // including the "" default, hides it.
        if(TextUtils.equals("0", status) || TextUtils.equals("3", status) || TextUtils.equals("9", status)) {
            fabMenu.setVisibility(View.VISIBLE);
            canEdit = true;
            fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the shared list, so the opened screen gets the entries already
                    // linked.
                    ExpenseRelateCashActivity.start(getContext(), ExpenseRelateCashActivity.SIGN_PROJ_EXP,
                            docId, reimCurrency, relateCashList, accountingEntity, empId);
                    fabMenu.close(true);
                }
            });
        } else {
            fabMenu.setVisibility(View.GONE);
        }
    }

    public void loadRelateCash(boolean needsBroadcast) {

        this.needsAmountBroadcast = needsBroadcast;

        // The URL is ExpenseSubmitListActivity.relateCashUrl with docid added, built by
        // buildUrlWithToken.
        String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(), ExpenseSubmitListActivity.relateCashUrl, "docid", docId);
        AsyncHttpController.getInstance(getActivity()).get(getContext(), url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    String code = ((JSONObject)o).getString("code");
                    // Only response code "2" replaces the list. Any other code, or a response that
                    // fails to parse, leaves the shown list as it was and sends no broadcast.
                    if("2".equals(code)) {
                        ArrayList<RelatecashModel> dataList = new ArrayList<RelatecashModel>();
                        JSONArray jsonArray = ((JSONObject)o).getJSONArray("datas");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            dataList.addAll(JSON.parseArray(jsonArray.toString(), RelatecashModel.class));
                        }
                        showRelateCash(dataList);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }

}
