/*
 * Drives a paged contract list: it configures the recycler view and pull-to-refresh layout set by
 * the fragment, builds list requests from the search text, filters and paging offsets, and merges
 * each result into the contracts list the adapter renders. Paging state (start, pageSize,
 * loadingMore) links onLoadMore and refresh to handleResult, which decides whether a page replaces
 * or extends the list and whether a footer row ends it. Row clicks are routed by a sign string to
 * detail screens, and the "more" sign runs one of seven contract actions chosen by the position
 * value.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerDetailActivity;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for contract list — handles data loading, search, pagination, and action navigation.
 */
public class ContractListPresenter implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Assigned by the fragment before init; setupList dereferences both.
     */
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;

    private Activity activity;
    /**
     * Only passed on to the repository for trail requests.
     */
    public Handler handler;
    private ContractRepository contractModel;
    private ContactAdapter adapter;

    /**
     * Shared by reference with the adapter, so each change is followed by notifyDataSetChanged.
     * May end with a footer row whose item type is 1.
     */
    private List<ContractListModel> contracts = new ArrayList();
    /**
     * Row offset of the next request; reset to 0 by refresh and set to the held row count by
     * onLoadMore.
     */
    private int start = 0;
    /**
     * Normally 12; refresh can enlarge it to cover rows already loaded, and onLoadMore sets it
     * back to 12.
     */
    private int pageSize = 12;
    private int totalCount = 0;

    public String uuid = "";
    public String filter = "";
    /**
     * True while a load-more request is pending; tells handleResult to append instead of replace.
     */
    protected boolean loadingMore = false;

    // Filters
    public String status;
    /**
     * status holds the JSON array string from applyFilter; any of these left null is sent as an
     * empty string.
     */
    public String categoryId;
    public String orgCode;

    // Labels
    public String totalMoneyLabel;
    /**
     * Built once in init and prefixed by the fragment to the values it shows.
     */
    public String numLabel;

    public ContractListPresenter(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.contractModel = ContractRepository.getInstance();
    }

    private void setupList() {
        // Pull-down is off; only pull-up triggers onLoadMore.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new ContactAdapter(contracts, activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // sign identifies which part of a row was tapped; each known sign opens its screen with
        // the contract id, and unknown signs do nothing.
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String sign) {
                ContractListModel model = (ContractListModel) data;
                if (TextUtils.equals("main", sign)) {
                    Intent intent = new Intent(activity, SalesContractActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("contractid", model.getContractid());
                    bundle.putString("status", model.getStutas());
                    bundle.putInt("fragment_int", 1);
                    bundle.putString("decimal", model.getDecimals());
                    bundle.putString("editable", model.getEditable());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (TextUtils.equals("paylist", sign)) {
                    // "paylist", "productlist" and "attach" all open ContractDetailActivity with
                    // fragment_int 0 and differ only in page: none, 1 and 2.
                    Intent intent = new Intent(activity, ContractDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragment_int", 0);
                    bundle.putString("contractid", model.getContractid());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (TextUtils.equals("productlist", sign)) {
                    Intent intent = new Intent(activity, ContractDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragment_int", 0);
                    bundle.putString("contractid", model.getContractid());
                    bundle.putInt("page", 1);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (TextUtils.equals("custname", sign)) {
                    Intent intent = new Intent(activity, CustomerDetailActivity.class);
                    intent.putExtra("customer", model.getCustid());
                    intent.putExtra("unDataCustomer_Sign", 0);
                    activity.startActivity(intent);
                } else if (TextUtils.equals("attach", sign)) {
                    Intent intent = new Intent(activity, ContractDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragment_int", 0);
                    bundle.putString("contractid", model.getContractid());
                    bundle.putInt("page", 2);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (TextUtils.equals("more", sign)) {
                    // For this sign the position value selects the action, not the row.
                    onItemAction(model, position);
                }
            }

            @Override
            public void onItemLongClick(Object data, int position, String sign) {
            }
        });
    }

    public void init() {
        setupList();
        totalMoneyLabel = ResourceCache.getInstance(activity).getLocalizedString(
                R.string.total_money) + ": ";
        numLabel = ResourceCache.getInstance(activity).getLocalizedString(
                R.string.k_num) + ": ";
    }

    /**
     * Reloads from the first row while keeping as many rows as are held: with 30 rows the request
     * asks for 30 from offset 0, so a refresh after several pages does not shrink the list; at 12
     * or fewer pageSize keeps its last value.
     */
    public void refresh() {
        start = 0;
        if (contracts.size() > 12)
            pageSize = contracts.size();
        loadContracts();
    }

    /**
     * Each call sends uuid, offset, limit, search text and filters as string parameters; nothing
     * is returned, and results reach this class only through handleResult.
     */
    public void loadContracts() {
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(
                activity, "/app/contract/findlist");
        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        params.put("start", start + "");
        params.put("limit", pageSize + "");
        params.put("filter", filter);
        params.put("cmcontcateid", categoryId == null ? "" : categoryId);
        params.put("orgcode", orgCode == null ? "" : orgCode);
        params.put("status", status != null ? status : "");
        contractModel.searchContractList(activity, url, params);
    }

    // ======================== RefreshListener ========================

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held, e.g. 12 held rows give start 12 with a
        // limit of 12.
        start = contracts == null ? 0 : contracts.size();
        pageSize = 12;
        loadContracts();
        // Marks the coming result as a page to append.
        loadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Not used — only pull-up for loading more
    }

    /**
     * Ignores events of other types. A total below 1 empties the list and returns without changing
     * pull-up.
     */
    public void handleResult(ContractConstants result) {
        String key = result.getType();
        if (ContractConstants.TYPE_CONTRACT_LIST.equals(key)) {
            List<ContractListModel> list = (List<ContractListModel>) result.getData();
            totalCount = result.getTotal();
            if (totalCount < 1) {
                loadingMore = false;
                contracts.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (loadingMore) {
                // loadMoreComplete(0) ends the pull-up state only for load-more results.
                refreshLayout.loadMoreComplete(0);
            }
            if (list != null) {
                if (!loadingMore) {
                    contracts.clear();
                } else if (contracts != null && contracts.size() > 0) {
                    // Before appending, a trailing footer row (item type 1) is removed so the
                    // footer stays last.
                    if (contracts.get(contracts.size() - 1).getItemType() == 1) {
                        contracts.remove(contracts.size() - 1);
                    }
                }
                contracts.addAll(list);
            }
            // End-of-list test, traced: start 0, pageSize 12, total 10 gives 10 rows, 10 < 12, so
            // pull-up stops and a footer is added; start 12, total 30 gives 24 rows and 30 > 24,
            // so pull-up stays on; start 24 then gives 30 <= 36 and the footer.
            if (contracts.size() < pageSize || totalCount <= start + pageSize) {
                refreshLayout.setIscanPullUp(false);
                ContractListModel footer = new ContractListModel();
                footer.setItemtype(1);
                contracts.add(footer);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
            // Cleared here so the next non-load-more result replaces the rows.
            loadingMore = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called only for the "more" sign; values 0 to 6 map to hold on, finish, renewal, team,
     * company, trail and start, and other values do nothing.
     */
    private void onItemAction(ContractListModel model, int position) {
        if (position == 0) {
            // Hold On
            ContractStartHoldOnActivity.startHoldOn(activity, model.getContractid(),
                    ContractStatusManager.TYPE_HOLD_ON, "");
        } else if (position == 1) {
            // Finish
            ContractStartHoldOnActivity.startHoldOn(activity, model.getContractid(),
                    ContractStatusManager.TYPE_FINISH, model.getAbnormal());
        } else if (position == 2) {
            // Renewal
            ContractStartHoldOnActivity.startRenewal(activity, model.getContractid(),
                    ContractStatusManager.TYPE_RENEWAL, model.getSigndate(),
                    model.getCmcontcatereminddays(), model.getCmcontcaterenewable(),
                    model.getRenewalid());
        } else if (position == 3) {
            // Contract Team
            Intent intent = new Intent(activity, InviteesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "contract_team");
            bundle.putString("contractid", model.getContractid());
            // Team editing ("editor" "1") is allowed only when the contract's editable is "1" and
            // its status is neither "6" nor "7"; e.g. editable "1" with status "3" gives "1", with
            // status "7" gives "0".
            if (TextUtils.equals("1", model.getEditable())) {
                if (TextUtils.equals(model.getStutas(), "7") || TextUtils.equals(model.getStutas(), "6")) {
                    bundle.putString("editor", "0");
                } else {
                    bundle.putString("editor", "1");
                }
            } else {
                bundle.putString("editor", "0");
            }
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (position == 4) {
            // Contract Company
            String access = computeAccessFlag(model.getEditable(), model.getStutas(), model.getAccess());
            ContPayCompanyListActivity.start(activity, model.getContractid(), model.getCustid(), access);
        } else if (position == 5) {
            // Trail
            contractModel.requestTrailData(handler, model.getContractid(), activity);
        } else if (position == 6) {
            // Start
            ContractStartHoldOnActivity.startHoldOn(activity, model.getContractid(),
                    ContractStatusManager.TYPE_START, "");
        }
    }

    /**
     * Gives the company-list access flag: a contract whose editable is not "1" gets "0"; an
     * editable one passes access through for status 2, gets "0" for status 1, 6 or 7 and "1"
     * otherwise, e.g. status "4" gives "1". Status must parse as an integer.
     */
    private String computeAccessFlag(String editable, String status, String access) {
        if (TextUtils.equals("1", editable)) {
            switch (Integer.valueOf(status)) {
                case 2:
                    return access;
                case 1:
                case 6:
                case 7:
                    return "0";
                default:
                    return "1";
            }
        }
        return "0";
    }
}
