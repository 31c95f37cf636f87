/*
 * Shows a paged list of contracts fetched from "/app/contract/findlist" with type 1. Each pull-up
 * adds five rows, and actions that change contracts refetch every row already shown.
 * requestContracts sends the query through ContractRepository, and all replies arrive on the
 * single handler: message 1 carries the total, and message 2 carries the page rows, which
 * refreshList merges into allContracts before passing them to the adapter. The request path and
 * the handler share the paging state (pageOffset, pageSize, loadingMore, needReload), so
 * needReload must be set before requestContracts for a reload. Choosing an approver goes out to
 * SelectApproverActivity and comes back with request code 256.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.easemodel.HadContractModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contract.adapter.AdapterCallback;
import com.dorrafen.psa.activity.crm.contract.adapter.AdapterEventSource;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractListResult;
import com.dorrafen.psa.activity.crm.contract.adapter.HadContractAdapter;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.tencent.chatuidemo.IMparseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同已过期
 */
public class ExpireContractFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterCallback, PullToRefreshLayout.OnRefreshListener {
    /**
     * Set in onActivityCreated and cleared in onDestroyView, so it is null before the activity is
     * created and after the view is destroyed.
     */
    public static ExpireContractFragment instance = null;

    private List<HadContractModel> contractList;
    private HadContractAdapter adapter;
    private ListView listView;
    private TimerDialog progressDialog;
    private PullToRefreshLayout refreshLayout;

    /**
     * Row index the next request starts at; with pageSize it forms the start and limit query
     * values.
     */
    private int pageOffset = 0;
    /**
     * Rows asked for per request: 5 for normal pages, but a reload sets it to the number of rows
     * already shown.
     */
    private int pageSize = 5;
    private Activity activity;
    private ContractRepository contractModel = ContractRepository.getInstance();
    /**
     * True while a pull-up page is in flight; finishRefresh uses it to undo the offset on failure.
     */
    private boolean loadingMore = false;
    /**
     * Set before requestContracts so the next request refetches all shown rows and refreshList
     * replaces rather than appends; only refreshList clears it, when page rows arrive.
     */
    private boolean needReload = false;
    private List<HadContractModel> allContracts;
    /**
     * Total reported by the server, -1 until the first message 1.
     */
    private Integer totalCount = -1;

    private HadContractListFragment.ContractListCallback listener;

    public ExpireContractFragment() {
    }

    /**
     * Stores the host and casts it to the list callback, so a host that doesn't implement it
     * throws ClassCastException here. When the framework recreates the fragment it uses the empty
     * constructor instead, and onAttach fills these fields.
     */
    @SuppressLint("ValidFragment")
    public ExpireContractFragment(Activity act) {
        activity = act;
        listener = (HadContractListFragment.ContractListCallback) act;

        this.initProgressDialog();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code that case 4 uses to launch SelectApproverActivity; the submit
        // reply arrives on handler like any other request.
        if (requestCode == 256) {
            if (data == null) return;  //取消选择
            Bundle bundle = data.getExtras();
            String contractid = bundle.getString("contractid");
            ApproverInfo approver = bundle.getParcelable("approverInfo");
            if (approver == null) return; //选择的审批人不存在
            ContractRepository.getInstance().submitToNextApp(contractid, approver.getApprover(), activity, handler);
        }
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Fills the fields only when the Activity constructor was not used, keeping the host given
        // there.
        if (activity == null) {
            activity = act;
            listener = (HadContractListFragment.ContractListCallback) act;
        }

    }

    /**
     * Left empty because onCreateView disables pull-down.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadingMore = true;
        // Moves past the rows of the previous request: after a reload of 12 rows pageSize is 12,
        // so the offset goes from 0 to 12 and the page size returns to 5.
        pageOffset += pageSize;
        pageSize = 5;

        this.requestContracts();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentLayout = inflater.inflate(R.layout.expirecontract_layout, null);

        // A fresh list each time the view is built; the adapter starts from contractList, which is
        // null until the first page arrives.
        allContracts = new ArrayList<HadContractModel>();

        refreshLayout = fragmentLayout.findViewById(R.id.refresh_view);
        this.listView = fragmentLayout.findViewById(R.id.listView);
        adapter = new HadContractAdapter(getActivity(), this.contractList, handler, 2);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);

        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(true);

        refreshLayout.setOnRefreshListener(this);

        return fragmentLayout;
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ContractDetailActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("HadContractModel", this.adapter.getItem(position));

        mBundle.putInt("fragment_int", 2);

        intent.putExtras(mBundle);
        startActivity(intent);
        // Records the opened contract's id under the contract module key, then redraws the rows.
        DialogHelper.saveSetting(activity, CookieTool.ModuleKeys.contract, this.adapter.getItem(position).getContractId());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAdapterEvent(AdapterEventSource source, Object obj, boolean manual) {
        // obj must be an Integer action code; 2 marks an action after which the shown rows are
        // refetched.
        int actionType = (Integer) obj;

        //需要刷新的操作
        if (actionType == 2) {
            needReload = true;
            this.requestContracts();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible restarts at the first page of 5: shown rows are cleared and pull-up is
        // re-enabled. The null checks cover calls made before onCreateView has built the list and
        // layout.
        if (isVisibleToUser) {
            this.pageOffset = 0;
            this.pageSize = 5;
            if (allContracts != null) {
                allContracts.clear();
            }
            if (refreshLayout != null) {
                refreshLayout.setIscanPullUp(true);
            }

            if (this.progressDialog == null) {
                this.initProgressDialog();
            }

            // Any exception from the request is swallowed so the visibility change still reaches
            // super.
            try {
                this.requestContracts();
            } catch (Exception e) {

            }
            IMparseData.UPDATE_FRAGMENT = 2;
        }

        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Uses the stored activity, so it runs from the Activity constructor or later, once onAttach
     * has set it.
     */
    private void initProgressDialog() {
        progressDialog = new TimerDialog(this.activity, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    // a failed "load more" is reported and its page offset rolled back
    private void finishRefresh() {
        // 1 reports failure to the layout, while case 1 passes 0 on success. Example: a pull-up
        // moved the offset from 5 to 10 with size 5; on failure it returns to 10 - 5 = 5.
        if (loadingMore) {
            refreshLayout.loadMoreComplete(1);
        }

        if (loadingMore) {
            pageOffset -= pageSize;
        }
    }

    private void requestContracts() {
        // Must run before the URL is built, since it may change pageOffset and pageSize.
        this.resetPaging();

        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/contract/findlist", "type", "1",
                "start", pageOffset + "",
                "limit", pageSize + "");
        // Without a URL nothing is sent and no dialog is shown.
        if (url == null) {
            return;
        }

        // Replies arrive later on handler, which dismisses the dialog shown below.
        this.contractModel.parseSummaryGet(handler, url);
        try {
            // A failure to show the dialog is ignored; the request has already been sent.
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {

        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the fragment is detached are dropped; every other message
            // first dismisses the progress dialog.
            if (getActivity() == null) {
                return;
            }
            dismissProgress();

            switch (msg.what) {
                case 920:
                    finishRefresh();
                    if (null != msg.obj) {
                        String msgStr = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, msgStr,
                                R.string.ok, null, false);
                    }
                    break;

                case 1285:
                    finishRefresh();
                    listener.onDataReceived(null);
                    // arg1 is a string resource id for the error; 0 falls back to the generic
                    // system-error text.
                    int tips = msg.arg1;
                    if (tips != 0) {
                        DialogHelper.getInstance().showLoadingDialog(getActivity(), R.string.error, tips, R.string.ok);
                    } else {
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error,
                                getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;

                case 1:
                    // 0 tells the layout the pull-up succeeded. Pull-up stays enabled while fewer
                    // rows are shown than the total, e.g. 10 of 23.
                    if (loadingMore == true) {
                        refreshLayout.loadMoreComplete(0);
                    }

                    loadingMore = false;
                    if (msg.obj != null) {
                        ContractListResult result = (ContractListResult) msg.obj;
                        if (listener != null) listener.onDataReceived(result);
                        if (result != null) {
                            totalCount = Integer.valueOf(result.getTotal());
                        }
                        if (allContracts.size() < totalCount)
                            refreshLayout.setIscanPullUp(true);
                    }
                    break;

                case 2:
                    if (msg.obj != null) {
                        // refreshList appends these rows, or replaces all rows during a reload;
                        // pull-up is then disabled once the shown count reaches the total, e.g. 23
                        // of 23.
                        contractList = (List<HadContractModel>) msg.obj;
                        refreshList();
                        // -1 means the total count has not been received yet
                        if (totalCount != -1 && allContracts.size() == totalCount)
                            refreshLayout.setIscanPullUp(false);
                    }
                    break;

                case 3:
                    finishRefresh();
                    if (null != msg.obj) {
                        FailureMsgBean msgBean = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, msgBean.getDesc(),
                                R.string.ok, null, false);
                    } else {
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error,
                                getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;

                // The approver list goes to SelectApproverActivity together with the id of the
                // contract the submit was sent for, which each approver carries.
                case 4:
                    if (msg.obj != null) {
                        List list = (List) msg.obj;
                        Intent intent = new Intent(activity, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList) list);
                        // An empty approver list yields an empty contract id.
                        bundle.putString("contractid", list.isEmpty() ? "" : ((ApproverInfo) list.get(0)).getContractid());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 256);
                    }
                    break;

                // operations after which the list has to be reloaded
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 16:
                case 17:
                case 18:
                case 19:
                    // Refetches from offset 0 with as many rows as are shown, so the list keeps
                    // its length.
                    needReload = true;
                    requestContracts();
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Example: with 15 rows shown, a reload asks for start 0, limit 15. Without needReload, the
     * paging values set by the caller stay.
     */
    private void resetPaging() {
        if (needReload) {
            this.pageOffset = 0;
            this.pageSize = this.allContracts.size();
        }
    }

    /**
     * Clearing needReload here ends the reload; the adapter is taken from the ListView and given
     * the whole accumulated list, not just the new page.
     */
    private void refreshList() {
        if (needReload) {
            needReload = false;
            this.allContracts.clear();
            this.allContracts.addAll(this.contractList);
        } else {
            this.allContracts.addAll(this.contractList);
        }

        ((HadContractAdapter) this.listView.getAdapter()).updateData(this.allContracts);
    }

    /**
     * Called for every handler message; a dialog that is missing or already hidden is left alone.
     */
    public synchronized void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
