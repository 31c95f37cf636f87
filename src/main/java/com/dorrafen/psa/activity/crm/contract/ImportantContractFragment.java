/*
 * Shows a paged list of important contracts, lets the user open one or follow more, and passes a
 * contract to a chosen approver. requestData builds a findlist URL from the paging fields and from
 * filters that LoadFilters rereads from shared preferences, and ContractRepository answers through
 * the shared handler. A result message carries the total count, and a list message carries page
 * rows that updateList appends or, after a reload, uses to replace the shown list. pageStart,
 * pageSize, isLoadingMore, isReload and totalCount are shared by the pull-up callback, the handler
 * and the paging helpers, so each caller sets them before requestData runs. Approver selection
 * goes through SelectApproverActivity and onActivityResult, and the submission reports back on the
 * same handler.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.easemodel.HadContractModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contract.adapter.AdapterCallback;
import com.dorrafen.psa.activity.crm.contract.adapter.AdapterEventSource;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractListResult;
import com.dorrafen.psa.activity.crm.contract.adapter.HadContractAdapter;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.tencent.chatuidemo.IMparseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own item click, bottom bar click, adapter event and pull-to-refresh listener, so all
 * of those callbacks share the fields below.
 */
public class ImportantContractFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, AdapterCallback,
        PullToRefreshLayout.OnRefreshListener {
    private ListView listView;

    private HadContractAdapter adapter;
    private Activity activity;

    private LinearLayout bottomLayout;

    /**
     * Rows from the most recent list message; updateList copies them into contractList, which is
     * the list the adapter is given.
     */
    private List<HadContractModel> fetchedContracts;
    private List<HadContractModel> contractList;

    private TimerDialog progressDialog;
    private PullToRefreshLayout refreshLayout;
    /**
     * Sent as start and limit; onLoadMore advances pageStart by the current pageSize, and
     * resetPaging may widen pageSize for a reload.
     */
    private int pageStart = 0;
    private int pageSize = 5;
    private ContractRepository model = ContractRepository.getInstance();
    /**
     * True while a pull-up load is in flight; the handler and finishLoading use it to close the
     * loading footer and, on failure, roll pageStart back.
     */
    private boolean isLoadingMore = false;
    /**
     * Total rows reported by the last result message; it stays -1 until one arrives, and while it
     * is -1 the list handler never disables pull-up.
     */
    private Integer totalCount = -1;
    /**
     * Set before a request that should refetch what is already shown; resetPaging and updateList
     * read it, and updateList clears it.
     */
    private boolean isReload = false;
    /**
     * Read from the guanzhuflag preferences; 0 hides the bottom bar and any other value shows it.
     */
    protected int followFlag = 0;

    /**
     * Used when the system recreates the fragment; activity is then filled in by onAttach and
     * callback stays null.
     */
    public ImportantContractFragment() {
    }

    /**
     * The activity must implement ContractListCallback or the cast throws ClassCastException; the
     * progress dialog can be built here because activity is already known.
     */
    @SuppressLint("ValidFragment")
    public ImportantContractFragment(Activity activity) {
        this.activity = activity;
        this.callback = (HadContractListFragment.ContractListCallback) activity;
        initProgressDialog();
    }

    private HadContractListFragment.ContractListCallback callback;

    /**
     * Static handle to the fragment, set in onActivityCreated and cleared in onDestroyView, so
     * readers must check it for null.
     */
    public static ImportantContractFragment instance;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        // Request code 256 is the one the handler uses to open SelectApproverActivity; the chosen
        // approver is submitted for the contract id passed back, and the outcome arrives on
        // handler.
        switch (requestCode) {
            case 256:// 提交下级
                Bundle bundle = data.getExtras();
                String contractid = bundle.getString("contractid");
                String price = bundle.getString("price");
                ApproverInfo approverInfo = bundle
                        .getParcelable("approverInfo");
                // A result without approver info submits nothing.
                if (approverInfo == null)
                    return;
                ContractRepository.getInstance().submitToNextApp(contractid,
                        approverInfo.getApprover(), activity, handler);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps an activity already passed to the constructor and only fills the field when the
        // no-argument constructor was used.
        if (this.activity == null)
            this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens PickImportantContractActivity with fragment_int 0, the same extra the detail
            // screen gets from this list.
            case R.id.bottom:
                Bundle bundle = new Bundle();
                bundle.putInt("fragment_int", 0);
                Intent intent = new Intent(getActivity(),
                        PickImportantContractActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.importantcontract_layout, null);
        // A new contractList is made for each view, so rows held before the view was recreated are
        // dropped and the next request fills it again.
        contractList = new ArrayList<HadContractModel>();
        listView = (ListView) view.findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) view
                .findViewById(R.id.refresh_view);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom);
        adapter = new HadContractAdapter(getActivity(), fetchedContracts,
                handler, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        bottomLayout.setOnClickListener(this);
        // Only pull-up paging is offered; pull-down is off, which is why onRefresh has no body.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(true);
        refreshLayout.setOnRefreshListener(this);
        // 判断关注的标志 0 不显示 1 显示
        followFlag = activity.getSharedPreferences("guanzhuflag",
                Activity.MODE_MULTI_PROCESS).getInt("flag", 0);
        Log.i("tag", "guanzhuflag=1=" + followFlag);
        if (followFlag == 0) {
            this.bottomLayout.setVisibility(View.GONE);
        } else {
            this.bottomLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), ContractDetailActivity.class);
        Bundle bundle = new Bundle();
        // getItem(position) supplies the Parcelable contract for the detail screen, and its id is
        // saved under the contract module key before the list views are redrawn.
        bundle.putParcelable("HadContractModel", adapter.getItem(position));
        bundle.putInt("fragment_int", 0);
        intent.putExtras(bundle);
        startActivity(intent);
        DialogHelper.saveSetting(activity, CookieTool.ModuleKeys.contract,
                adapter.getItem(position).getId());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: after a reload of 12 rows pageStart is 0 and pageSize 12, so this asks for
        // start 12 with limit 5, and the next pull asks for start 17. pageSize is reset only after
        // advancing, so the offset skips the whole previous page.
        isLoadingMore = true;
        pageStart += pageSize;
        pageSize = 5;
        requestData();
    }

    /**
     * Fragment切换通知
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 如果关注按钮 隐藏或者显示
        if (this.bottomLayout != null) {
            // setUserVisibleHint can run before onCreateView, while bottomLayout is still null, so
            // the flag is applied only once the view exists.
            followFlag = activity.getSharedPreferences("guanzhuflag",
                    Activity.MODE_MULTI_PROCESS).getInt("flag", 0);
            Log.i("tag", "guanzhuflag==" + followFlag);
            if (followFlag == 0) {
                this.bottomLayout.setVisibility(View.GONE);
            } else {
                this.bottomLayout.setVisibility(View.VISIBLE);
            }
        }
        // Each time the tab becomes visible the list restarts with start 0 and limit 5;
        // contractList is cleared and, since isReload is not set, the incoming rows are appended
        // to the empty list.
        if (isVisibleToUser) {
            pageStart = 0;
            pageSize = 5;
            if (contractList != null)
                contractList.clear();
            if (refreshLayout != null)
                refreshLayout.setIscanPullUp(true);
            if (progressDialog == null)
                initProgressDialog();
            // Any exception from requestData is swallowed here, so the visibility change still
            // reaches super.
            try {
                requestData();
            } catch (Exception e) {

            }
            IMparseData.UPDATE_FRAGMENT = 0;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initProgressDialog() {
        // The dialog needs activity, so it cannot be built while that field is still null.
        progressDialog = new TimerDialog(activity, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Single handler for every repository call made by this fragment; msg.what separates result
     * counts, page rows, failures, approver lists and reload triggers.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has detached are dropped; every other
            // message first dismisses the progress dialog.
            if (getActivity() == null)
                return;
            dismissProgress();
            switch (msg.what) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 16:
                case 17:
                case 18:
                case 19:
                    // These codes rebuild what is already shown: isReload makes resetPaging
                    // request start 0 with the current row count, and makes updateList replace the
                    // list instead of appending.
                    isReload = true;
                    requestData();
                    break;
                case 4:
                    // The contract id comes from the first approver entry, or is empty when the
                    // list is empty; the pick returns in onActivityResult under request code 256.
                    if (msg.obj != null) {
                        List contractApproveList = (List) msg.obj;
                        Intent intent = new Intent(activity,
                                SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data",
                                (ArrayList) contractApproveList);
                        bundle.putString("contractid", contractApproveList.isEmpty() ? ""
                                : ((ApproverInfo) contractApproveList.get(0)).getContractid());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 256);
                    }

                    break;
                case 920:
                    // Like codes 3 and 1285, this failure path first lets finishLoading close the
                    // footer and roll the page back.
                    finishLoading();
                    if (msg.obj != null) {
                        String message = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(getActivity(),
                                R.string.error, message, R.string.ok, null,
                                false);
                    }
                    break;
                case 1:
                    // Success passes 0 to loadMoreComplete, while the failure paths pass 1 through
                    // finishLoading.
                    if (isLoadingMore) {
                        refreshLayout.loadMoreComplete(0);
                    }
                    isLoadingMore = false;
                    if (msg.obj != null) {
                        ContractListResult result = (ContractListResult) msg.obj;
                        if (callback != null) {
                            callback.onDataReceived(result);
                        }

                        if (result != null)
                            totalCount = Integer.valueOf(result.getTotal());
                        // Pull-up is re-enabled while fewer rows are shown than the reported
                        // total.
                        if (contractList.size() < totalCount) {
                            refreshLayout.setIscanPullUp(true);
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        // Rows replace fetchedContracts before updateList merges them; pull-up is
                        // turned off once the shown count equals the last total, for example 10
                        // rows with a total of 10.
                        fetchedContracts = (List<HadContractModel>) msg.obj;
                        updateList();
                        // 已全部加载时不再允许上拉
                        if (totalCount != -1 && contractList.size() == totalCount) {
                            refreshLayout.setIscanPullUp(false);
                        }
                    }
                    break;
                case 1285:
                    // This failure also tells the callback there is no result; a non-zero arg1 is
                    // shown as an error code, and zero falls back to the generic system error
                    // text.
                    finishLoading();
                    callback.onDataReceived(null);
                    int error_code = msg.arg1;
                    if (error_code != 0) {
                        DialogHelper.getInstance().showLoadingDialog(getActivity(),
                                R.string.error, error_code, R.string.ok);
                    } else
                        DialogHelper.getInstance().showListDialog(getActivity(),
                                R.string.error,
                                getResources().getString(R.string.systen_exception),
                                R.string.ok, null, false);
                    break;
                case 3:
                    finishLoading();
                    Object obj = msg.obj;
                    if (obj != null) {
                        // The failure's description is shown when one is present, otherwise the
                        // generic system error text.
                        FailureMsgBean failure = (FailureMsgBean) obj;
                        DialogHelper.getInstance().showListDialog(getActivity(),
                                R.string.error, failure.getDesc(),
                                R.string.ok, null, false);
                    } else {
                        DialogHelper.getInstance().showListDialog(
                                getActivity(),
                                R.string.error,
                                getResources().getString(
                                        R.string.systen_exception),
                                R.string.ok, null, false);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Undoes the advance made by onLoadMore so the same page is asked for again; for example, a
     * failed load at start 10 with size 5 puts pageStart back to 5, and the next pull asks for 10
     * again.
     */
    private void finishLoading() {

        if (isLoadingMore) {
            refreshLayout.loadMoreComplete(1);
        }
        if (isLoadingMore)
            pageStart -= pageSize;
    }

    /**
     * Every request passes through here: paging is adjusted for a reload, filters are reread from
     * preferences and the findlist URL is built; a null URL stops before any call or progress
     * dialog.
     */
    private void requestData() {
        resetPaging();
        LoadFilters();
        Log.i("tag",
                "requestSummaryData=import1=" + impType + "," + impSort + ","
                        + priceFilter + "," + agingFilter + "," + finishRateFilter);
        // Type 3 and all filter parameters go with every page, so a changed preference takes
        // effect from the next page, even partway through the list.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity,
                "/app/contract/findlist", "type", "3", "start", "" + pageStart,
                "limit", "" + pageSize, "imptype", impType, "impsort", impSort,
                "price", priceFilter, "accage", agingFilter, "comrate",
                finishRateFilter, "range", rangeFilter);
        if (url == null)
            return;
        // The answer arrives asynchronously on handler, which dismisses the dialog shown just
        // below.
        model.parseSummaryGet(handler, url);
        Log.i("tag", "requestSummaryData=import=" + url);
        try {
            if (progressDialog != null)
                progressDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Only for reloads: start at 0 and ask for the larger of 5 and the shown row count, so 12
     * shown rows give limit 12 and 3 shown rows give limit 5.
     */
    private void resetPaging() {
        if (isReload) {
            pageStart = 0;
            if (contractList.size() > 5)
                pageSize = contractList.size();
            else
                pageSize = 5;
        }

    }

    /**
     * A reload replaces the shown rows with the fetched ones and clears the flag, otherwise the
     * fetched page is appended; either way the adapter then receives the whole list.
     */
    private void updateList() {
        if (isReload) {
            isReload = false;
            contractList.clear();
            contractList.addAll(fetchedContracts);
        } else {
            contractList.addAll(fetchedContracts);
        }
        ((HadContractAdapter) listView.getAdapter())
                .updateData(contractList);
    }

    /**
     * Request parameters filled by LoadFilters; an empty string means that filter is off.
     */
    protected String impType = "";
    protected String impSort = "";
    protected String priceFilter = "";
    protected String agingFilter = "";
    protected String finishRateFilter = "";
    protected String rangeFilter = "";

    /**
     * Reread before every request. Sort choices 0 to 3 send imptype 1 with the same digit as
     * impsort, 9 sends imptype 0 with no sort, and any other value leaves both as they were.
     */
    public void LoadFilters() {
        SharedPreferences sp = activity.getSharedPreferences(
                "importcontractsort", Activity.MODE_MULTI_PROCESS);
        int impflag = sp.getInt("select", 0);
        Log.i("tag", "readMap=imp=" + impflag);
        switch (impflag) {
            case 0:
                impType = "1";
                impSort = "0";
                break;
            case 1:
                impType = "1";
                impSort = "1";
                break;
            case 2:
                impType = "1";
                impSort = "2";
                break;
            case 3:
                impType = "1";
                impSort = "3";
                break;
            case 9:
                impType = "0";
                impSort = "";
                break;
        }

        Map<String, String> map = CookieTool.getValues(activity,
                "contractamt", new String[]{
                        "select", "number"});
        // The price filter is on by default: a missing select counts as 1 and a missing number as
        // 100000.00. Aging and finish rate below default to off, and use 12 and 50 when switched
        // on without a number.
        if ("1".equals(map.get("select") == null ? "1" : map
                .get("select")))
            priceFilter = map.get("number") == null ? "100000.00"
                    : map.get("number");
        else
            priceFilter = "";
        map = CookieTool.getValues(activity, "aging", new String[]{
                "select", "number"});
        if ("1".equals(map.get("select") == null ? "0" : map
                .get("select")))
            agingFilter = map.get("number") == null ? "12" : map
                    .get("number");
        else
            agingFilter = "";
        map = CookieTool.getValues(activity, "finishrate",
                new String[]{"select", "number"});
        if ("1".equals(map.get("select") == null ? "0" : map
                .get("select")))
            finishRateFilter = map.get("number") == null ? "50" : map
                    .get("number");
        else
            finishRateFilter = "";
        map = CookieTool.getValues(activity, "rangeselect",
                new String[]{"select"});
        // The range filter applies only when rangeselect is 1; indexes 0 to 5 from the range
        // preferences map to 1, 2, 3, 6, 12 and 100, and any other index keeps the previous value.
        if ("1".equals(map.get("select") == null ? "0" : map
                .get("select"))) {
            sp = activity.getSharedPreferences("range",
                    Activity.MODE_MULTI_PROCESS);
            int rangeselect = sp.getInt("select", 0);
            switch (rangeselect) {
                case 0:
                    rangeFilter = "1";
                    break;
                case 1:
                    rangeFilter = "2";
                    break;
                case 2:
                    rangeFilter = "3";
                    break;
                case 3:
                    rangeFilter = "6";
                    break;
                case 4:
                    rangeFilter = "12";
                    break;
                case 5:
                    rangeFilter = "100";
                    break;

            }
        } else
            rangeFilter = "";
    }

    public synchronized void dismissProgress() {
        // Only a dialog that exists and is showing is dismissed, so calls from the handler and
        // other paths can repeat safely.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAdapterEvent(AdapterEventSource eventType, Object obj,
                                 boolean increase) {
        // obj must be an Integer or this cast throws; the bottom bar is refreshed from guanzhuflag
        // first, and a status of 0 then triggers a reload of the shown rows.
        int follow_status = (Integer) obj;
        // 判断关注的标志 0 不显示 1 显示
        followFlag = activity.getSharedPreferences("guanzhuflag",
                Activity.MODE_MULTI_PROCESS).getInt("flag", 0);
        Log.i("tag", "guanzhuflag==" + followFlag);
        if (followFlag == 0) {
            this.bottomLayout.setVisibility(View.GONE);
        } else {
            this.bottomLayout.setVisibility(View.VISIBLE);
        }
        if (follow_status == 0
                || "settingrefresh_importcontract"
                .equals(follow_status)) {
            isReload = true;
            requestData();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

}
