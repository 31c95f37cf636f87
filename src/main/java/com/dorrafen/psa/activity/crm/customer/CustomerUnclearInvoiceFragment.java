/*
 * Shows a paged list of CustomerBalanceModel rows fetched from the allunclearinvlist endpoint,
 * using the stored login URL and token. loadInvoices builds the request from filterType, offset
 * and pageSize and passes it, with responseHandler, to the shared DataHelper. The handler's
 * messages either replace or append rows in items depending on loadingMore, then refresh the
 * adapter and decide whether pull-up loading stays enabled. Broadcasts on the application context
 * switch the filter and reload from the first page, and pull-up moves offset forward before
 * loading. Summary figures arrive separately through onCustomerModel.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import com.hyphenate.easemodel.K_Model_LieBiaoDetail;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description: 客户关联的发票类型（未结清）
 * 
 */
public class CustomerUnclearInvoiceFragment extends Fragment implements
        PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,CustomerModelCallback {

    private String fragmentTag = "K_Fragment_ThisMonth";
    private TimerDialog progressDialog;
    private List<K_Model_LieBiaoDetail> details = new ArrayList<K_Model_LieBiaoDetail>();
    private List<CustomerBalanceModel> items = new ArrayList<CustomerBalanceModel>();
    private CustomerWeijieAdapter adapter;
    private ListView listView;
    /**
     * offset and pageSize become the start and limit query parameters; onLoadMore moves offset
     * forward by one page and the error branches of the handler roll it back.
     */
    private int offset = 0;
    private int pageSize = 5;
    /**
     * Sent as the type parameter; the broadcasts set it to "0", "1" or "2", and a fragment built
     * with the empty constructor keeps "1".
     */
    private String filterType = "1";
    private PullToRefreshLayout refreshLayout;
    /**
     * Static, so every instance of this fragment shares one helper; setUserVisibleHint points its
     * customer callback at this fragment before loading.
     */
    private static DataHelper requestHelper = DataHelper.getInstance();
    private boolean autoLoad;
    private Context context;
    /**
     * True while a pull-up page is being requested, so a successful reply appends to items instead
     * of replacing them, and a failed one rolls offset back.
     */
    private boolean loadingMore = false;

    private TextView totalLabel;
    private TextView undoneCountText;
    private TextView pendingLabel;
    private TextView totalAmountText;

    // 挂载messages的handler
    public Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment is detached; returning then avoids touching
            // the views and dialogs of an activity that is gone.
            if (getActivity() == null) {
                return;
            }
            dismissProgress();
            switch (msg.what) {
                // Message 1429 carries a page of CustomerBalanceModel in obj and the server's
                // total row count in arg1.
                case 1429:
                    if (msg.obj != null) {
                        int total = msg.arg1;
                        List<CustomerBalanceModel> customerModelList = (List<CustomerBalanceModel>) msg.obj;

                        if (customerModelList == null) {
                            return;
                        }
                        // Pull-up is re-enabled first; the check after the adapter refresh turns
                        // it off again when no further page exists.
                        refreshLayout.setIscanPullUp(true);
                        if (loadingMore) {
                            refreshLayout.loadMoreComplete(0);
                        }
                        // A fresh load (offset reset, loadingMore false) replaces the list, so
                        // switching filters never mixes old rows with new ones.
                        if (!loadingMore) {
                            items.clear();
                            if (customerModelList.size() > 0) {
                                items.addAll(customerModelList);
                            }
                        } else {
                            items.addAll(customerModelList);
                        }
                        loadingMore = false;
                        if (items == null) {
                            return;
                        }
                        adapter.notifyDataSetChanged();

                        // 如果明细列表小于每页显示的条数，或者刚好显示完
                        if (items.size() < pageSize
                                || total <= offset + pageSize) {
                            refreshLayout.setIscanPullUp(false);
                        }
                    }
                    break;
                // 1430 carries a FailureMsgBean whose description is shown in an error dialog; the
                // pull-up indicator is finished with result 1 here even when no pull-up was
                // running.
                case 1430:
                    refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        // Undoes the page step made in onLoadMore, e.g. offset 5 back to 0, so the
                        // next pull-up asks for the same page again.
                        offset = offset - pageSize;
                        loadingMore = false;
                    }

                    try {
                        FailureMsgBean model = (FailureMsgBean) msg.obj;
                        String failMsg = model.getDesc();// 错误消息
                        DialogHelper
                                .getInstance()
                                .showListDialog(context, R.string.error,
                                        failMsg, R.string.ok, null,
                                        false);

                    } catch (Exception e) {

                    }
                    break;
                // 1285 shows an error dialog chosen by the type in arg1, and it rolls back a
                // pending pull-up the same way as 1430.
                case 1285:
                    if (loadingMore)
                        refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        offset = offset - pageSize;
                        loadingMore = false;
                    }
                    try {
                        int showType = msg.arg1;
                        DialogHelper.getInstance().showErrorDialog(
                                context, R.string.error,
                                showType, R.string.ok);
                    } catch (Exception e) {

                    }
                    break;
                // 905 has no payload; the dialog shows the fixed system exception text.
                case 905:
                    if (loadingMore)
                        refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        offset = offset - pageSize;
                        loadingMore = false;
                    }
                    try {
                        DialogHelper.getInstance().showListDialog(context,
                                R.string.error, context.getResources()
                                        .getString(R.string.systen_exception),
                                R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };

    public CustomerUnclearInvoiceFragment() {
    }

    /**
     * A non-default constructor, hence the suppressed lint check; a fragment the system re-creates
     * from saved state gets none of these values.
     */
    @SuppressLint("ValidFragment")
    public CustomerUnclearInvoiceFragment(Activity activity, boolean autoLoad, String filterType) {
        this.context = activity;
        this.autoLoad = autoLoad;
        this.filterType = filterType;
        Log.i("tag","djvdkv:"+this.autoLoad);
        // The dialog is built here because loadInvoices calls show() on it without a null check;
        // if building fails, setUserVisibleHint builds it again when it finds it missing.
        try {
            initProgressDialog();
        } catch (Exception e) {

        }
    }

    @Override
    public void onAttach(Activity context) {
        // A context passed to the constructor is kept; the attached activity is used only when the
        // fragment came from the empty constructor.
        if (this.context == null) {
            this.context = context;
        }
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("tag","dfkdfzkdf:"+autoLoad);
        // Loads the first page whenever the tab becomes visible, and on every call, including
        // calls with false, when autoLoad is set. This can run before onCreateView, so the dialog
        // is created here if it is missing.
        if(isVisibleToUser || autoLoad){
            Log.i("fragmenttest", "第3个fragment");
            if(progressDialog == null){
                initProgressDialog();
            }
            if(requestHelper!=null){
                requestHelper.setCustomerCallback(this);
            }
            try {
                // Each load from here restarts at the first page, and because loadingMore is false
                // the reply replaces the list.
                offset = 0;
                loadInvoices();
            } catch (Exception e) {

            }
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The receiver is registered here and unregistered in onDestroyView, which ties it to the
        // lifetime of the view.
        View fragmentView = inflater.inflate(
                R.layout.kaipiaoandcustomer_fragment_layout, null);
        try {
            registerFilterReceiver();
            bindViews(fragmentView);
            // The adapter gets the same items list that the handler changes, so
            // notifyDataSetChanged alone refreshes the rows.
            adapter = new CustomerWeijieAdapter(context,items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

        } catch (Exception e) {

        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        dismissProgress();
        // Unregistering has to use the application context, the same Context that registered the
        // receiver, or Android does not match the receiver.
        context.getApplicationContext().unregisterReceiver(filterReceiver);
        super.onDestroyView();
    }

    /**
     * 初始化进度条
     */
    private void initProgressDialog() {

        // Built once and reused by every loadInvoices call; it is shown only while a request is
        // pending.
        progressDialog = new TimerDialog(context, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * 关闭弹出框
     */
    private synchronized void dismissProgress() {
        // The isShowing check lets every handler branch call this without tracking whether a
        // dialog is up.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * 注册一些广播的Intent
     * Function: registerFilterReceiver
     *
     */
    private void registerFilterReceiver() {

        // filterReceiver compares against these same strings exactly, so an action added here
        // needs a matching branch there.
        IntentFilter filter = new IntentFilter();
		filter.addAction("todate_weijie");
        filter.addAction("weitodate_weijie");
        filter.addAction("all_weijie");
        filter.addAction("remove_group");
        filter.addAction("need_finish ");
        context.getApplicationContext().registerReceiver(filterReceiver,filter);

    }

    /**
     * 广播过滤
     */
    BroadcastReceiver filterReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each filter action sets the type, returns to the first page with the default page
            // size and reloads; the reply replaces the rows because loadingMore is false.
            if (intent.getAction().equals("todate_weijie")) {
                filterType = "0";
                offset = 0;
                pageSize = 5;
                loadInvoices();
            } else if (intent.getAction().equals("weitodate_weijie")) {
                filterType = "1";
                offset = 0;
                pageSize = 5;
                loadInvoices();
            } else if (intent.getAction().equals("all_weijie")) {
                filterType = "2";
                offset = 0;
                pageSize = 5;
                loadInvoices();
            } else if (intent.getAction().equals("remove_group") || intent.getAction().equals("need_finish ")) {
                // These two actions keep the current filter and only reset paging before
                // reloading.
                resetPaging();
                loadInvoices();
            }

        }

    };


    /**
     * Function: resetPaging 设置分页
     *
     */
    private void resetPaging() {
        offset = 0;
        // Widens the page to details.size() when that list holds more than five entries, so one
        // request can cover them; otherwise pageSize keeps its current value.
        if (details != null && details.size() > 5) {
            pageSize = details.size();
        }
    }

    private void bindViews(View fragmentview) {
        refreshLayout = (PullToRefreshLayout) fragmentview.findViewById(R.id.refresh_view);
        // Only pull-up is used: pull-down refresh is turned off, and onRefresh does nothing.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) fragmentview.findViewById(R.id.approve_lv_slv_ht);

        totalLabel = (TextView) fragmentview.findViewById(R.id.tv_custoner_zongshuliang1);
        undoneCountText = (TextView) fragmentview.findViewById(R.id.tv_custoner_zongshuliang);
        pendingLabel = (TextView) fragmentview.findViewById(R.id.tv_custoner_daichulishuliang1);
        totalAmountText = (TextView) fragmentview.findViewById(R.id.tv_custoner_daichulishuliang);

        // The labels get localized text plus a colon; the value views next to them are filled
        // later by onCustomerModel.
        totalLabel.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.total_money)+":");
        pendingLabel.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.k_yitodate)+":");
    }

    /**
     * Function: loadInvoices 请求未结清发票列表的数据
     *
     */
    public void loadInvoices() {
        // The token and the base URL are read from the stored login session, and the endpoint path
        // is appended to that base URL.
        String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

        //接口
        String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/custom/allunclearinvlist";
        CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
        try {
            // Example: filterType "1", offset 5, pageSize 5 gives
            // ?token=<encoded>&type=1&start=5&limit=5; encoding keeps characters such as & in the
            // token from breaking the query.
            url += "?token=" + URLEncoder.encode(token, "utf-8") + "&type=" + filterType + "&start=" + offset+"&limit="+pageSize;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // 日志中不输出token
        Logger.getLogger(fragmentTag)
                .log("来到....." + url.replaceAll("token=[^&]*", "token=***"));

        // responseHandler dismisses the dialog on whichever reply comes back.
        progressDialog.show();
        requestHelper.loadCustomerBalances(responseHandler,url);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row is read from the adapter at the tapped position, and its customer id and name
        // open the detail activity.
        CustomerBalanceModel item = (CustomerBalanceModel) listView.getAdapter().getItem(i);
        CustomerWeijieOnesActivity.start(context,item.getCustomerId(),item.getCustomerName());
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: with offset 0 and pageSize 8, offset becomes 8 and the request asks for limit
        // 5, because pageSize is reset only after it has been added. loadingMore is then set so
        // this request's reply is appended.
        offset += pageSize;
        pageSize = 5;
        // 调接口
        loadInvoices();
        loadingMore = true;
    }

    @Override
    public void onCustomerModel(Object obj) {
        // Receives summary figures from the shared helper: getUndoworks fills the count view and
        // getTotal fills the amount view; a null model is ignored.
        CustomerModel customerModel = (CustomerModel) obj;
        if(customerModel==null){
            return;
        }
        undoneCountText.setText(customerModel.getUndoworks());
        totalAmountText.setText(customerModel.getTotal());
    }
}
