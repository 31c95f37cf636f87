/*
 * Shows a paged list of finished contracts, fetched from the contract list endpoint with filters
 * read from stored settings and the sort preference. requestContracts posts the query, and its
 * response callback turns each returned entry into a summary message (what 1) and a rows message
 * (what 2) for handler. handleMessage applies those messages to contractList, the adapter and the
 * pull-up control, and turns other message codes into error dialogs, the approver picker, or a
 * full reload. Paging state is held in offset, pageSize, loadingMore and reloadRequested, which
 * onLoadMore, setUserVisibleHint, stopLoading, resetPagingIfReloading and updateList all read or
 * change.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.easemodel.HadContractModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contract.adapter.AdapterCallback;
import com.dorrafen.psa.activity.crm.contract.adapter.AdapterEventSource;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractListResult;
import com.dorrafen.psa.activity.crm.contract.adapter.HadContractAdapter;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.tencent.chatuidemo.IMparseData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FinishedContractFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, AdapterCallback {
    /**
     * contractList is the accumulated list the adapter shows; newContracts holds only the rows
     * from the latest what-2 message and stays null until one arrives.
     */
    private List<HadContractModel> contractList, newContracts;
    private ListView listView;
    private HadContractAdapter adapter;
    private Activity activity;
    /**
     * Total row count reported by the server; -1 means no summary has been received yet, and case
     * 2 does not disable pull-up while it is -1.
     */
    private Integer totalCount = -1;
    /**
     * offset is the start index sent as "start" and pageSize the count sent as "limit"; a reload
     * changes pageSize to the current list size, and onLoadMore or setUserVisibleHint set it back
     * to 5.
     */
    private int offset = 0, pageSize = 5;
    private AsyncHttpController httpRequest;
    private TimerDialog progressDialog;
    private PullToRefreshLayout refreshLayout;
    private ContractRepository contractModel = ContractRepository.getInstance();
    /**
     * Static reference to the live fragment, set in onActivityCreated and cleared in
     * onDestroyView, so it is null whenever no view exists.
     */
    public static FinishedContractFragment instance = null;

    /**
     * Receives each summary result, and null on error code 1285; the hosting activity must
     * implement this interface or the cast throws ClassCastException.
     */
    private HadContractListFragment.ContractListCallback callback;

    /**
     * Filter values rebuilt by loadFilterParams before every request and sent as the request
     * parameters.
     */
    protected String status, startDate, endDate, category, custGroup, customerId, sortBy;


    /**
     * No-argument constructor used when the system recreates the fragment; activity and callback
     * are then filled in by onAttach.
     */
    public FinishedContractFragment() {
    }

    @SuppressWarnings("unchecked")
    @SuppressLint({"NewApi", "ServiceCast", "SimpleDateFormat"})
    public FinishedContractFragment(Activity activity) {
        this.activity = activity;
        callback = (HadContractListFragment.ContractListCallback) activity;
        initProgressDialog();
        // 日期格式
        SharedPreferences sharedPreferences1 =
                activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        @SuppressWarnings("unused")
        String format1 = sharedPreferences1.getString("dateformat","");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 256) {
            if (data == null) return;
            Bundle extras = data.getExtras();
            // The picker is expected to return contractid and approverInfo; returning without data
            // or without an approver leaves the contract unsubmitted.
            String contractid = extras.getString("contractid");
            String price = extras.getString("price");
            ApproverInfo info = extras.getParcelable("approverInfo");
            if (info == null) return;
            // Hands this fragment's handler to the repository along with the chosen approver for
            // the contract.
            ContractRepository.getInstance().submitToNextApp(contractid, info.getApprover(), activity, handler);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (this.activity == null) {
            this.activity = activity;
            callback = (HadContractListFragment.ContractListCallback) activity;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.finishcontract_layout, null);
        contractList = new ArrayList<HadContractModel>();
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (ListView) view.findViewById(R.id.listView);
        // The adapter starts with newContracts, which is null before the first rows message; the
        // shown rows come later from updateData in updateList.
        adapter = new HadContractAdapter(getActivity(),newContracts, handler,2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Pull-down is switched off, matching the empty onRefresh; more rows are fetched only by
        // pulling up.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(true);
        refreshLayout.setOnRefreshListener(this);
        return view;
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

    /**
     * Opens the detail screen for the tapped contract, passing the model and fragment_int 3.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ContractDetailActivity.class);
        Bundle bundle = new Bundle();
        HadContractModel model = adapter.getItem(position);
        bundle.putParcelable("HadContractModel", model);
        bundle.putInt("fragment_int",3);
        intent.putExtras(bundle);
        startActivity(intent);
        // Saves the tapped contract's id under the contract module key, then redraws the list so
        // the adapter can reflect that saved value.
        DialogHelper.saveSetting(activity, CookieTool.ModuleKeys.contract, adapter.getItem(position).getId());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadingMore = true;
        offset = offset + pageSize;
        pageSize = 5;
        requestContracts();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            offset = 0;
            pageSize = 5;
            // contractList and refreshLayout can still be null here when the hint arrives before
            // onCreateView.
            if (contractList != null) {
                contractList.clear();
            }
            if (refreshLayout != null) {
                refreshLayout.setIscanPullUp(true);
            }
            if (progressDialog == null) {
                initProgressDialog();
            }

            // Any exception from starting the request, such as a missing activity, is swallowed so
            // the visibility change still completes.
            try {
                requestContracts();
            } catch (Exception e) {

            }
            IMparseData.UPDATE_FRAGMENT = 3;
        }
        // The superclass call runs last, after the reload has been started.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds the loading dialog; it needs activity, so it must run after activity is set.
     */
    private void initProgressDialog() {
        progressDialog = new TimerDialog(activity, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * True while a pull-up request is in flight; case 1 clears it and finishes the pull-up
     * animation.
     */
    private boolean loadingMore = false;
    /**
     * Set by the reload message codes and adapter events; makes the next request re-fetch every
     * loaded row and updateList replace the list instead of appending.
     */
    private boolean reloadRequested = false;

    /**
     * On failure during a pull-up, finishes the pull-up with code 1 and rolls offset back by
     * pageSize, undoing the advance made in onLoadMore so the same page is requested again;
     * loadingMore is left unchanged here.
     */
    private void stopLoading() {
        if (loadingMore) {
            refreshLayout.loadMoreComplete(1);
        }
        if (loadingMore) {
            offset = offset - pageSize;
        }
    }

    /**
     * Builds the filter and paging parameters, posts them, and hands results to handler so that
     * list and view changes happen in handleMessage rather than in the response callback.
     */
    private void requestContracts() {
        // Must run before the parameters are built, so that a reload sends start 0 and a limit
        // equal to the rows already shown.
        resetPagingIfReloading();

        loadFilterParams();

        String requestURL = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/contract/autodefinelist");
        Log.i("tag", "requestSummaryData==" + requestURL);
        // Without a URL no request is sent and no message is posted, so the list stays as it is.
        if (requestURL == null) return;
        RequestParams params = new RequestParams();
        params.put("status", status);
        params.put("sdate", startDate);
        params.put("edate", endDate);
        params.put("category", category);
        params.put("custgrp", custGroup);
        params.put("custid", customerId);
        params.put("sortby", sortBy);
        // start and limit are sent as strings built from the current offset and pageSize.
        params.put("start", offset + "");
        params.put("limit", pageSize + "");
        Log.i("tag", "requestSummaryData=params=" + params);

        httpRequest = AsyncHttpController.getInstance(getActivity());
        // The response handler only acts in onHaiSuccess; onHaiSuccessOther does nothing.
        httpRequest.post(getActivity(), requestURL, params, 1,
                true, false, new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccessOther(Object data) {
                    }

                    @Override
                    public void onHaiSuccess(Object data) {

                        JSONObject json = (JSONObject) data;

                        try {
                            // total is read before the code check, so a response without total or
                            // code throws JSONException, which the outer catch drops without
                            // posting any message.
                            String total = json.getString("total");
                            String stauts = json.getString("code");
                            // Any code other than "2" ends processing without posting a message.
                            if (!"2".equals(stauts)) {
                                return;
                            }
                            JSONArray arrdata = json.getJSONArray("datas");
                            // A new mList list is created for each entry, so each message 2 sends
                            // only that entry's rows, and updateList appends them once.
                            // One ContractListResult object is reused for every entry and sent in
                            // each message 1. If several entries arrive, earlier messages may see
                            // the later values.
                            ContractListResult listResult = new ContractListResult();
                            for (int i = 0; i < arrdata.length(); i++) {
                                JSONObject job = arrdata.getJSONObject(i);
                                List<HadContractModel> mList = new ArrayList<HadContractModel>();
                                String amount = job.getString("amount");
                                listResult.setTotal(total);
                                listResult.setAmount(amount);
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = listResult;
                                handler.sendMessage(msg);

                                // Each object in the entry's detail array becomes one contract
                                // row.
                                JSONArray jsonArr = job.getJSONArray("detail");
                                HadContractModel promodel;
                                for (int j = 0; j < jsonArr.length(); j++) {
                                    JSONObject object = jsonArr.getJSONObject(j);
                                    promodel = new HadContractModel();
                                    promodel.setId(object.getString("contractid"));
                                    promodel.setDesc(object.getString("contractdesc"));
                                    // Fields read inside their own try blocks are optional: a
                                    // missing key leaves that field unset without losing the row,
                                    // whereas a missing key read without one ends all parsing
                                    // through the outer catch.
                                    try {
                                        promodel.setCustId(object.getString("custid"));
                                    } catch (Exception e) {
                                    }
                                    promodel.setCustName(object.getString("custname"));
                                    promodel.setStatus(object.getString("stutas"));
                                    promodel.setNum(object.getString("num"));
                                    promodel.setPrice(object.getString("price"));
                                    promodel.setPayAmount(object.getString("payamount"));
                                    promodel.setSigntory(object.getString("signtory"));
                                    promodel.setBdate(object.getString("bdate"));
                                    promodel.setEdate(object.getString("edate"));
                                    promodel.setIsVip(object.getString("isvip"));
                                    try {
                                        promodel.setCurrency(object.getString("currency"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        promodel.setGrpImId(object.getString("grpimid"));
                                    } catch (Exception e) {
                                    }
                                    try {
                                        promodel.p(object.getString("salemgrname"));
                                    } catch (Exception e) {
                                    }


                                    // optString returns an empty string when the key is absent, so
                                    // these two fields never abort parsing.
                                    promodel.setChanceId(object.optString("chanceid"));
                                    promodel.setInvoicedAmt(object.optString("invoicedamt"));
                                    // Every row also carries its entry's total and amount.
                                    promodel.setTotal(total);
                                    promodel.setAmount(amount);
                                    mList.add(promodel);
                                }
                                // Posted after that entry's message 1, so the handler receives the
                                // summary before the rows it describes.
                                msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = mList;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
    }

    /**
     * During a reload the whole loaded range is fetched in one request; with 12 rows shown this
     * sends start 0 and limit 12, and with an empty list the limit is 0.
     */
    private void resetPagingIfReloading() {
        if (reloadRequested) {
            offset = 0;
            pageSize = contractList.size();
        }
    }

    /**
     * On reload, replaces contractList with the fetched rows and clears reloadRequested; otherwise
     * appends the new page, then pushes the list to the adapter.
     */
    private void updateList() {
        if (reloadRequested) {
            reloadRequested = false;

            contractList.clear();
            contractList.addAll(newContracts);
        } else {
            contractList.addAll(newContracts);
        }

        // 设置数据更新
        ((HadContractAdapter) listView.getAdapter()).updateData(contractList);
    }

    @SuppressWarnings("static-access")
    public void loadFilterParams() {
        Calendar c = Calendar.getInstance();
        int y = c.get(c.YEAR);

        Map<String, String> values = CookieTool.getValues(activity, "status", "select", "desc_id", "desc_desc");
        // Status is on when no select flag is stored, and its id list defaults to "1,2".
        if ("1".equals( values.get("select") == null ? "1" : values.get("select"))) {
            status = values.get("desc_id") == null ? "1,2" : values.get("desc_id");
            if ("0".equals(status)) {
                status = "";
            } else {
                // A status of "0" means no status filter; otherwise the ids are wrapped in
                // brackets, so "1,2" is sent as "[1,2]".
                status = "[" + status + "]";
            }
        } else {
            status = "";
        }

        values = CookieTool.getValues(activity, "startdate", "select", "desc");
        if ("1".equals( values.get("select") == null ? "1" : values.get("select"))) {
            // When enabled without a stored date, the range defaults to the current year's -01-01
            // through -12-31.
            startDate = values.get("desc") == null ? y + "-01-01" : values.get("desc");
        } else {
            startDate = "";
        }

        values = CookieTool.getValues(activity, "enddate", "select", "desc");
        if ("1".equals( values.get("select") == null ? "1" : values.get("select"))) {
            endDate = values.get("desc") == null ? y + "-12-31" : values.get("desc");
        } else {
            endDate = "";
        }

        values = CookieTool.getValues(activity, "classify", "select", "desc_id", "desc_desc");
        // Category, customer group and customer are off when no select flag is stored.
        if ("1".equals( values.get("select") == null ? "0" : values.get("select"))) {
            category = values.get("desc_id") == null ? "" : values.get("desc_id");
            // Enabled category and group ids are wrapped in brackets, so a missing id gives "[]".
            category = "[" + category + "]";
        } else {
            category = "";
        }

        values = CookieTool.getValues(activity, "cusgroup", "select", "desc_id", "desc_desc");
        if ("1".equals( values.get("select") == null ? "0" : values.get("select"))) {
            custGroup = values.get("desc_id") == null ? "" : values.get("desc_id");
            custGroup = "[" + custGroup + "]";
        } else {
            custGroup = "";
        }

        values = CookieTool.getValues(activity, "cus", "select", "desc_id", "desc_desc");

        if ("1".equals( values.get("select") == null ? "0" : values.get("select"))) {
            // The customer id is sent bare, without brackets.
            customerId = values.get("desc_id") == null ? "" : values.get("desc_id");
        } else {
            customerId = "";
        }
        SharedPreferences preferences = activity.getSharedPreferences("sort", activity.MODE_MULTI_PROCESS);
        // Sort order is the stored integer under select in the sort preferences, 0 when absent,
        // sent as a string.
        sortBy = "" + preferences.getInt("select", 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, before any view is
            // touched.
            if (getActivity() == null) return;
            // Any message closes the loading dialog if it is showing.
            dismissProgress();
            switch (msg.what) {
                case 1:
                    FailureMsgBean model;
                    // A summary ends a pull-up with code 0, the success counterpart of
                    // stopLoading's 1.
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(0);
                    }
                    loadingMore = false;
                    if (msg.obj != null) {
                        ContractListResult listResult = (ContractListResult) msg.obj;
                        if (FinishedContractFragment.this.callback != null )
                            FinishedContractFragment.this.callback.onDataReceived(listResult);
                        // total must parse as an integer; a null listResult would set -1, though
                        // the null check above already excludes it.
                        totalCount = listResult != null ? Integer.valueOf(listResult.getTotal()) : -1;
                        // Compared before this entry's rows are added: with total 12 and 10 rows
                        // shown, pull-up is enabled here, then case 2 adds 2 rows, reaches 12 and
                        // disables it.
                        if (contractList.size() < totalCount) {
                            refreshLayout.setIscanPullUp(true);
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        newContracts = (List<HadContractModel>) msg.obj;
                        updateList();

                        // Pull-up is only disabled on an exact match with a known total.
                        if (totalCount != -1 && contractList.size() == totalCount) {
                            refreshLayout.setIscanPullUp(false);
                        }
                    }
                    break;
                case 3: // 加载失败
                    // Each failure code rolls back paging through stopLoading before showing its
                    // dialog.
                    stopLoading();
                    if (msg.obj != null) {
                        model = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, model.getDesc(), R.string.ok, null, false);
                    } else {
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        List<ApproverInfo> list = (List<ApproverInfo>) msg.obj;
                        Intent intent = new Intent(activity, SelectApproverActivity.class);
                        Bundle bd = new Bundle();
                        bd.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) list);
                        // The contract id is the one the submit was sent for, which each approver
                        // carries.
                        bd.putString("contractid", list.isEmpty() ? "" : list.get(0).getContractid());
                        intent.putExtras(bd);
                        // The picker's result returns through onActivityResult with request code
                        // 256.
                        startActivityForResult(intent, 256);
                    }
                    break;
                case 5:
                    // Codes 5 to 9 and 16 to 19 all do the same thing: mark a reload and re-fetch
                    // every loaded row with the current filters.
                    reloadRequested = true;
                    requestContracts();
                    break;
                case 6:
                    reloadRequested = true;
                    requestContracts();
                    break;
                case 7:
                    reloadRequested = true;
                    requestContracts();
                    break;
                case 8:
                    reloadRequested = true;
                    requestContracts();
                    break;
                case 9:
                    reloadRequested = true;
                    requestContracts();
                    break;
                case 16:
                    reloadRequested = true;
                    requestContracts();
                    break;
                case 17:
                    reloadRequested = true;
                    requestContracts();
                    break;
                case 18:
                    reloadRequested = true;
                    requestContracts();
                    break;
                case 19:
                    reloadRequested = true;
                    requestContracts();
                    break;
                case 920: // 加载失败
                    // A missing message object shows no dialog for this code.
                    stopLoading();

                    if (msg.obj != null) {
                        String errorMessage = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, errorMessage, R.string.ok, null, false);
                    }
                    break;
                case 1285: // 加载失败
                    stopLoading();

                    // Tells the host no result is available; unlike case 1, the callback is used
                    // without a null check.
                    callback.onDataReceived(null);
                    int myCode = msg.arg1;
                    // A non-zero arg1 is passed to showLoadingDialog; zero shows the generic
                    // system-exception text.
                    if (myCode != 0) {
                        DialogHelper.getInstance().showLoadingDialog(getActivity(), R.string.error, myCode,
                                R.string.ok);
                    } else {
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error,
                                getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;
            }
        }
    };

    /**
     * Only dismisses when the dialog exists and is showing, so calling it when nothing is open is
     * harmless.
     */
    public synchronized void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAdapterEvent(AdapterEventSource eventSetting, Object data, boolean isDeleted) {
        Integer state = (Integer) data;
        // A state of 3 triggers a full reload of the loaded rows, the same as the reload message
        // codes.
        if (state == 3 || "settingrefresh_attention".equals(isDeleted)) {
            reloadRequested = true;
            requestContracts();
        }
    }

}
