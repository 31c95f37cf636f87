/*
 * Shows a paged list of contracts and loads each page from the "/app/contract/findlist" endpoint.
 * requestData sets the paging, reads the saved date range, builds the URL and hands it to
 * ContractRepository.parseSummaryGet together with this fragment's handler. The handler does the
 * rest: message 1 carries the total count, message 2 carries one page that updateList merges into
 * displayList, and the error codes undo a pending load-more through finishLoading. The loadingMore
 * and reloading flags are set before a request and read when its reply arrives, so they decide
 * whether a page is appended or replaces the list. setUserVisibleHint starts again from the first
 * page each time the fragment becomes visible.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.easemodel.HadContractModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contract.adapter.AdapterCallback;
import com.dorrafen.psa.activity.crm.contract.adapter.AdapterEventSource;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractAdapter;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractListResult;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.tencent.chatuidemo.IMparseData;

import java.util.ArrayList;
import java.util.List;

/**
 * List of contracts already signed, paged five at a time from the contract list endpoint; the
 * hosting activity must implement ContractListCallback, since the constructor or onAttach casts it.
 */
public class HadContractListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterCallback, PullToRefreshLayout.OnRefreshListener {
    /**
     * Set in onActivityCreated and cleared in onDestroyView, so it is non-null only while this
     * fragment has a view.
     */
    public static HadContractListFragment instance;
    private Activity activity;
    private ContractAdapter adapter;
    private ContractListCallback callback;
    /**
     * Rows shown so far, added to across load-more pages; it is created in onCreateView, so it is
     * null before the view exists.
     */
    private List<HadContractModel> displayList;
    private ListView listView;
    /**
     * The most recent page delivered by message 2; it is still null when onCreateView passes it to
     * the adapter constructor.
     */
    private List<HadContractModel> summaryList;
    private TimerDialog progressDialog;
    private PullToRefreshLayout refreshLayout;
    /**
     * Start index sent as "start"; onLoadMore advances it and finishLoading rolls it back when a
     * load-more fails.
     */
    private int pageOffset = 0;
    private int pageSize = 5;
    private ContractRepository contractModel = ContractRepository.getInstance();
    /**
     * True from onLoadMore until that request's reply or error is handled.
     */
    private boolean loadingMore = false;
    /**
     * Set before a full reload so prepareRequestPaging restarts at offset 0 and updateList
     * replaces the rows instead of appending; updateList clears it.
     */
    private boolean reloading = false;
    /**
     * Stays -1 until a message 1 reports the server total; case 2 does not turn off pull-up while
     * it is -1.
     */
    private Integer totalCount = -1;
    /**
     * A no-argument Handler binds to the looper of the thread that builds this fragment, and the
     * repository and adapter post their replies here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment has left its activity; dialogs and resources
            // need one, so such messages are dropped.
            if (HadContractListFragment.this.getActivity() == null) {
                return;
            }
            // Every handled message first closes the loading dialog that requestData opened.
            HadContractListFragment.this.dismissProgress();
            int i = msg.what;
            // Error 920 undoes a pending load-more and shows the message text when one is
            // attached.
            if (i == 920) {
                HadContractListFragment.this.finishLoading();
                Object obj = msg.obj;
                if (obj != null) {
                    String str = (String) obj;
                    DialogHelper.getInstance().showListDialog(HadContractListFragment.this.getActivity(), R.string.error, str, R.string.ok, null, false);
                    return;
                }
                return;
            }
            // Code 1285 is handled in the final else branch; every other code goes through the
            // switch.
            if (i != 1285) {
                switch (i) {
                    case 1:
                        // On success the load-more spinner is completed with 0, while
                        // finishLoading passes 1 on failure.
                        if (HadContractListFragment.this.loadingMore) {
                            HadContractListFragment.this.refreshLayout.loadMoreComplete(0);
                        }
                        HadContractListFragment.this.loadingMore = false;
                        Object obj2 = msg.obj;
                        if (obj2 != null) {
                            // Message 1 carries a ContractListResult; it is passed to the host and
                            // its total is kept for the pull-up checks.
                            ContractListResult contractListResult = (ContractListResult) obj2;
                            if (HadContractListFragment.this.callback != null) {
                                HadContractListFragment.this.callback.onDataReceived(contractListResult);
                            }
                            if (contractListResult != null) {
                                HadContractListFragment.this.totalCount = Integer.valueOf(contractListResult.getTotal());
                            }
                            // Pull-up stays on while fewer rows are shown than the server total:
                            // for example, with a total of 12 and two pages of 5 shown, 10 < 12
                            // keeps it enabled.
                            if (HadContractListFragment.this.displayList.size() < HadContractListFragment.this.totalCount.intValue()) {
                                HadContractListFragment.this.refreshLayout.setIscanPullUp(true);
                                return;
                            }
                            return;
                        }
                        return;
                    case 2:
                        Object obj3 = msg.obj;
                        if (obj3 != null) {
                            // Message 2 carries the page rows. After merging, pull-up is turned
                            // off once the shown count equals the known total, for example a third
                            // page of 2 that brings 10 rows to 12.
                            HadContractListFragment.this.summaryList = (List) obj3;
                            HadContractListFragment.this.updateList();
                            if (HadContractListFragment.this.totalCount.intValue() != -1 && HadContractListFragment.this.displayList.size() == HadContractListFragment.this.totalCount.intValue()) {
                                HadContractListFragment.this.refreshLayout.setIscanPullUp(false);
                                return;
                            }
                            return;
                        }
                        return;
                    case 3:
                        // Message 3 is a failure. It rolls back load-more paging and shows the
                        // FailureMsgBean description, or the generic system-error text when no
                        // bean is attached.
                        HadContractListFragment.this.finishLoading();
                        Object obj4 = msg.obj;
                        if (obj4 != null) {
                            FailureMsgBean failureMsgBean = (FailureMsgBean) obj4;
                            DialogHelper.getInstance().showListDialog(HadContractListFragment.this.getActivity(), R.string.error, failureMsgBean.getDesc(), R.string.ok, null, false);
                            return;
                        }
                        DialogHelper.getInstance().showListDialog(HadContractListFragment.this.getActivity(), R.string.error, HadContractListFragment.this.getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        return;
                    case 4:
                        Object obj5 = msg.obj;
                        if (obj5 != null) {
                            // Message 4 carries the approver choices for a submit and opens
                            // SelectApproverActivity; its result returns to onActivityResult under
                            // request code 256.
                            List list = (List) obj5;
                            Intent intent = new Intent(HadContractListFragment.this.activity, SelectApproverActivity.class);
                            Bundle bundle = new Bundle();
                            // putParcelableArrayList needs an ArrayList, so the list posted with
                            // message 4 must be one or this cast throws.
                            bundle.putParcelableArrayList("data", (ArrayList) list);
                            // The contract id is the one the submit was sent for, which each
                            // approver carries.
                            bundle.putString("contractid", list.isEmpty() ? "" : ((ApproverInfo) list.get(0)).getContractid());
                            intent.putExtras(bundle);
                            HadContractListFragment.this.startActivityForResult(intent, 256);
                            return;
                        }
                        return;
                    // Codes 5 to 9 here and 16 to 19 below all reload the whole list from offset
                    // 0, keeping at least as many rows as are already shown.
                    case 5:
                        HadContractListFragment.this.reloading = true;
                        HadContractListFragment.this.requestData();
                        return;
                    case 6:
                        HadContractListFragment.this.reloading = true;
                        HadContractListFragment.this.requestData();
                        return;
                    case 7:
                        HadContractListFragment.this.reloading = true;
                        HadContractListFragment.this.requestData();
                        return;
                    case 8:
                        HadContractListFragment.this.reloading = true;
                        HadContractListFragment.this.requestData();
                        return;
                    case 9:
                        HadContractListFragment.this.reloading = true;
                        HadContractListFragment.this.requestData();
                        return;
                    default:
                        switch (i) {
                            case 16:
                                HadContractListFragment.this.reloading = true;
                                HadContractListFragment.this.requestData();
                                return;
                            case 17:
                                HadContractListFragment.this.reloading = true;
                                HadContractListFragment.this.requestData();
                                return;
                            case 18:
                                HadContractListFragment.this.reloading = true;
                                HadContractListFragment.this.requestData();
                                return;
                            case 19:
                                HadContractListFragment.this.reloading = true;
                                HadContractListFragment.this.requestData();
                                return;
                            default:
                                return;
                        }
                }
            } else {
                // Code 1285 undoes load-more paging and tells the host with a null result. It then
                // shows the string resource given in arg1, or the generic error text when arg1 is
                // 0.
                HadContractListFragment.this.finishLoading();
                HadContractListFragment.this.callback.onDataReceived(null);
                int i2 = msg.arg1;
                if (i2 != 0) {
                    DialogHelper.getInstance().showLoadingDialog(HadContractListFragment.this.getActivity(), R.string.error, i2, R.string.ok);
                } else {
                    DialogHelper.getInstance().showListDialog(HadContractListFragment.this.getActivity(), R.string.error, HadContractListFragment.this.getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                }
            }
        }
    };
    /**
     * The "range" query value; it is empty until updateRangeFromPrefs sets it on the first
     * request.
     */
    protected String range = "";

    /**
     * The host receives each ContractListResult from message 1, and null after error 1285.
     */
    public interface ContractListCallback {
        void onDataReceived(Object obj);
    }

    /**
     * Pull-down is turned off in onCreateView, so only onLoadMore drives paging.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * No loading dialog is created on this path; setUserVisibleHint builds one when the fragment
     * first becomes visible.
     */
    public HadContractListFragment() {
    }

    /**
     * Non-default constructor, hence the lint suppression; a fragment the system recreates after
     * process death comes through the no-argument constructor and gets its callback in onAttach.
     */
    @SuppressLint("ValidFragment")
    public HadContractListFragment(Activity activity) {
        this.activity = activity;
        this.callback = (ContractListCallback) activity;
        // The dialog is built here because the activity is already known.
        initProgressDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Publishes this fragment through the static field only after its activity has been
        // created.
        instance = this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Nothing is submitted when the picker returns without result data.
        if (intent == null) {
            return;
        }
        if (requestCode == 256) {
            Bundle extras = intent.getExtras();
            // The contract id comes back in the extras that case 4 put into the picker's intent.
            String string = extras.getString("contractid");
            extras.getString("price");
            ApproverInfo approverInfo = (ApproverInfo) extras.getParcelable("approverInfo");
            if (approverInfo == null) {
                return;
            }
            String approver = approverInfo.getApprover();
            // Sends the chosen approver for that contract; the repository reports back through the
            // same handler.
            ContractRepository.getInstance().submitToNextApp(string, approver, this.activity, this.handler);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host given to the constructor wins over the one given at attach; a recreated fragment
        // takes both its activity and its callback from the host here.
        if (this.activity == null) {
            this.activity = activity;
            this.callback = (ContractListCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.newcontract_layout, (ViewGroup) null);
        // Each new view starts with an empty row list, so rows from an earlier view are not kept.
        this.displayList = new ArrayList();
        this.listView = (ListView) inflate.findViewById(R.id.listView);
        this.refreshLayout = (PullToRefreshLayout) inflate.findViewById(R.id.refresh_view);
        // The adapter receives this fragment's handler, so any message it posts is dispatched by
        // handleMessage.
        ContractAdapter contractAdapter = new ContractAdapter(getActivity(), this.summaryList, this.handler);
        this.adapter = contractAdapter;
        this.listView.setAdapter(contractAdapter);
        this.listView.setOnItemClickListener(this);
        // Only pull-up loading is enabled; onRefresh does nothing.
        this.refreshLayout.setIscanPullDown(false);
        this.refreshLayout.setIscanPullUp(true);
        this.refreshLayout.setOnRefreshListener(this);
        return inflate;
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Intent intent = new Intent(getActivity(), ContractDetailActivity.class);
        Bundle bundle = new Bundle();
        // The clicked row's model and a fragment_int of 1 are what the detail screen receives.
        bundle.putParcelable("HadContractModel", this.adapter.getItem(i));
        bundle.putInt("fragment_int", 1);
        intent.putExtras(bundle);
        startActivity(intent);
        // Saves the clicked contract id under the contract module key, then notifies the adapter
        // so the rows redraw with that setting.
        String str = this.adapter.getItem(i).getId();
        DialogHelper.saveSetting(this.activity, CookieTool.ModuleKeys.contract, str);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The offset moves by the size of the last request before the size resets to 5. For
        // example, after a reload that fetched 12 rows, the offset goes from 0 to 12 with a limit
        // of 5.
        this.loadingMore = true;
        this.pageOffset += this.pageSize;
        this.pageSize = 5;
        requestData();
    }

    @Override
    public void onAdapterEvent(AdapterEventSource adapterEventSource, Object obj, boolean z) {
        // The event object must be an Integer; a value of 1 reloads the list from offset 0.
        int intValue = ((Integer) obj).intValue();
        if (intValue == 1 || "settingrefresh_qianshudate".equals(Integer.valueOf(intValue))) {
            this.reloading = true;
            requestData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        if (z) {
            // Becoming visible restarts at the first page with an empty list; reloading is not
            // set, so the reply is appended to the cleared rows.
            this.pageOffset = 0;
            this.pageSize = 5;
            List<HadContractModel> list = this.displayList;
            if (list != null) {
                list.clear();
            }
            PullToRefreshLayout pullToRefreshLayout = this.refreshLayout;
            if (pullToRefreshLayout != null) {
                pullToRefreshLayout.setIscanPullUp(true);
            }
            if (this.progressDialog == null) {
                initProgressDialog();
            }
            // The request runs inside a try so that a failure, such as a null activity before
            // attach, does not leave the visibility callback.
            try {
                requestData();
            } catch (Exception unused) {
            }
            IMparseData.UPDATE_FRAGMENT = 1;
        }
        super.setUserVisibleHint(z);
    }

    /**
     * Needs this.activity set; it is called from the activity constructor and from
     * setUserVisibleHint when no dialog exists yet.
     */
    private void initProgressDialog() {
        this.progressDialog = new TimerDialog(this.activity, R.layout.progress_dialog);
        this.progressDialog.setTitleResId(R.string.loading);
        this.progressDialog.setProgressBarId(R.id.progress);
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    private void finishLoading() {
        // Only a pending load-more is undone: the spinner is completed with 1 and the offset is
        // rolled back, for example from 10 to 5 after a failed third page.
        if (this.loadingMore) {
            this.refreshLayout.loadMoreComplete(1);
        }
        if (this.loadingMore) {
            this.pageOffset -= this.pageSize;
            this.loadingMore = false;
        }
    }

    /**
     * Paging must be set and the range read before the URL is built, because both go into the
     * query. A null URL sends nothing and shows no dialog.
     */
    private void requestData() {
        prepareRequestPaging();
        updateRangeFromPrefs();
        Log.i("tag", "requestSummaryData=new=" + this.range);
        // The query sends type 0, start = pageOffset, limit = pageSize and the range code.
        String buildUrlWithTokenDocemp = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this.activity, "/app/contract/findlist", "type", "0", "start", this.pageOffset + "", "limit", this.pageSize + "", "range", this.range);
        if (buildUrlWithTokenDocemp == null) {
            return;
        }
        // The dialog opens after the request is dispatched, and the first reply message closes it
        // again.
        this.contractModel.parseSummaryGet(this.handler, buildUrlWithTokenDocemp);
        try {
            if (this.progressDialog != null) {
                this.progressDialog.show();
            }
        } catch (Exception unused) {
        }
        Log.i("tag", "requestSummaryData==" + buildUrlWithTokenDocemp);
    }

    private void prepareRequestPaging() {
        // A reload asks for every row currently shown, with a minimum of 5, so the list keeps its
        // length: 12 rows shown gives limit 12, and 3 rows gives limit 5.
        if (this.reloading) {
            this.pageOffset = 0;
            List<HadContractModel> list = this.displayList;
            if (list != null && list.size() > 5) {
                this.pageSize = this.displayList.size();
            } else {
                this.pageSize = 5;
            }
        }
    }

    private void updateList() {
        // A reload replaces the rows with the new page and clears the flag; any other reply
        // appends the page. The adapter then receives the same displayList.
        if (this.reloading) {
            this.reloading = false;
            this.displayList.clear();
            this.displayList.addAll(this.summaryList);
        } else {
            this.displayList.addAll(this.summaryList);
        }
        ((ContractAdapter) this.listView.getAdapter()).setContracts(this.displayList);
    }

    // Maps the saved date-range selection to the "range" request parameter.
    public void updateRangeFromPrefs() {
        // MODE_MULTI_PROCESS reloads the file so that a selection written by
        // another process is picked up.
        int i = this.activity.getSharedPreferences("qianshudate", Context.MODE_MULTI_PROCESS).getInt("select", 0);
        // Maps the stored selection to a range code: 0 gives "1", 1 gives "2", 2 gives "3", 3
        // gives "6", 4 gives "12" and 5 gives "100". A missing key reads as 0, and any other value
        // leaves range unchanged.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i == 5) {
                                this.range = "100";
                                return;
                            }
                            return;
                        }
                        this.range = "12";
                        return;
                    }
                    this.range = "6";
                    return;
                }
                this.range = "3";
                return;
            }
            this.range = "2";
            return;
        }
        this.range = "1";
    }

    public synchronized void dismissProgress() {
        // Dismisses only a dialog that exists and is showing, so the many reply paths can all call
        // it.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
}
