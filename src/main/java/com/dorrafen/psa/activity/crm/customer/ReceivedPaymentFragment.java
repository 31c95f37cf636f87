/*
 * Shows a paged list of received payments for one customer inside a pull-to-refresh list.
 * loadPayments builds the invoice list URL from stored session values plus offset, pageSize,
 * filterType and customerId, shows the progress dialog and hands handler to DataHelper. handler
 * dismisses the dialog and either fills the shared details list read by RefundCashAdapter or shows
 * an error dialog. Pull-up calls onLoadMore for the next page, while broadcasts caught by
 * filterReceiver set filterType and reload from offset 0; the receiver lives from onCreateView to
 * onDestroyView on the application context.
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
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.K_Model_LieBiaoDetail;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.kaipiao.K_Model_LieBiao;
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
import java.util.Map;

public class ReceivedPaymentFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener 
{
	private String logTag = "K_Fragment_ThisMonth";
	/**
	 * Static, so every instance of this fragment shares the one DataHelper returned by
	 * getInstance.
	 */
	private static DataHelper invoiceService = DataHelper.getInstance();
	
	private Context context;
	private TimerDialog progressDialog;
	private PullToRefreshLayout refreshLayout;
	private ListView listView;
	private RefundCashAdapter adapter;
	
	/**
	 * summaries holds the last parsed reply; details is the running list of rows across pages and
	 * is the same list object handed to the adapter.
	 */
	private List<K_Model_LieBiao> summaries = new ArrayList<K_Model_LieBiao>();
	private List<K_Model_LieBiaoDetail> details = new ArrayList<K_Model_LieBiaoDetail>();
	private boolean preload;
	/**
	 * offset and pageSize become the start and limit of the next request; loadingMore marks a
	 * reply as an appended page rather than a fresh first page.
	 */
	private int offset = 0;
	private int pageSize = 12;
	private boolean loadingMore = false;
	private String amountLabel = "";
	private String dateLabel = "";
	private String customerId = "";
    /**
     * filterType is set by broadcasts and is sent as the type in the request URL.
     */
    private String filterType;

	public ReceivedPaymentFragment()
	{
	}

    @SuppressLint("ValidFragment")
    public ReceivedPaymentFragment(Activity context, boolean preload, String filterType, String customerId)
	{
		// Only context, preload and customerId are kept; filterType stays null until a broadcast
		// sets it.
		this.context = context;
		this.preload = preload;
        this.customerId = customerId;
        // The progress dialog needs context, so it is built here; any failure is swallowed and
        // setUserVisibleHint builds it later if it is still null.
        try {
            initProgressDialog();
        } catch (Exception e) {

        }
    }
	
	@Override   
	public void onAttach(Activity activity) 
	{
		// With the no-argument constructor context is still null, so the attaching activity
		// becomes it.
		if (context == null) 
		{
			context = activity;
		}
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.custom_receive_layout, null);
		// The reply reaches handler later and uses refreshLayout and adapter, both set in this
		// block; any exception here is swallowed so the labels below still load.
		try {
			registerFilterReceiver();
			bindViews(view);
			loadPayments();
			adapter = new RefundCashAdapter(getActivity(), details);
			listView.setAdapter(adapter);
		} catch (Exception e) {
		}
		loadLabels();
	    return view;
	}
	
	@Override
	public void onDestroyView()
	{
		dismissProgress();
		// Unregisters on the application context, matching the registration, so broadcasts stop
		// triggering reloads once the view is gone.
		context.getApplicationContext().unregisterReceiver(filterReceiver);
		super.onDestroyView();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) 
	{
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) 
	{
		// The offset advances by the size just used, then later pages ask for 5 rows. Example: the
		// first page is start 0, limit 12; the first load-more asks start 12, limit 5, the next
		// start 17, limit 5.
		offset += pageSize;
		pageSize = 5;
		loadPayments();
		// Set after the call; the reply arrives later through handler, which reads the flag then.
		loadingMore = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		// Loads when the page becomes visible, or on every call when preload is true, always from
		// offset 0.
		if ((isVisibleToUser) || preload)
		{
			Log.i("fragmenttest", "第1个fragment");
			if (progressDialog == null)
			{
				initProgressDialog();
			}
			try {
				offset = 0;
				loadPayments();
			} catch (Exception e) {
			}
		}
	    super.setUserVisibleHint(isVisibleToUser);
	}

	private void initProgressDialog()
	{
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private synchronized void dismissProgress() 
	{
		if (progressDialog != null && progressDialog.isShowing()) 
		{
			progressDialog.dismiss();
		}
	}
	
	//加载多语
	private void loadLabels() 
	{
		ResourceCache resourceCache = ResourceCache.getInstance(context);
		this.amountLabel = resourceCache.getLocalizedString(R.string.k_moneyhuik);
		this.dateLabel = resourceCache.getLocalizedString(R.string.k_datehuik);
	}
	
	//接收消息
	private void registerFilterReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("benyue_huikuan");
		filter.addAction("benji_huikuan");
		filter.addAction("bennian_huikuan");
		filter.addAction("all_huikuan");
		filter.addAction("remove_group");
		filter.addAction("need_finish ");
		context.getApplicationContext().registerReceiver(filterReceiver,filter);
	}		
	   
	private void bindViews(View view) 
	{
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		// Pull-down refresh is off; pull-up load-more is enabled only after a non-empty page
		// arrives.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.approve_lv_slv_ht);
		
		TextView dateView = (TextView) view.findViewById(R.id.tv_dateres);
		TextView moneyView = (TextView) view.findViewById(R.id.tv_amountres);
		ResourceCache resourceCache = ResourceCache.getInstance(getActivity());
		dateView.setText(resourceCache.getLocalizedString(R.string.k_datehuik));
		moneyView.setText(resourceCache.getLocalizedString(R.string.amount_received));
	}
	
	public void loadPayments() {
        // Token, server base URL and employee id are all read from stored session preferences.
        String doctoken = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/invoice/list";
        Map<String,String> values = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            // The query asks for range 3 and the filter type (3 until a filter is chosen); start
            // and limit come from offset and pageSize.
            url += "?token=" + URLEncoder.encode(doctoken, "utf-8") + "&docemp=" + URLEncoder.encode(values.get("empid"), "utf-8") + "&range=3&order=&type=" + (filterType == null ? "3" : filterType) + "&start=" + offset + "&limit=" + pageSize+"&customerid="+customerId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).debug("来到....." + url);
		// handler dismisses the dialog on any reply message.
		progressDialog.show();
		invoiceService.loadCustomerBalances(handler, url);
	}
	
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
            // A reply arriving after the fragment is detached is dropped before any view is
            // touched.
            if (getActivity() == null)
                return;
			dismissProgress();
			
			switch (msg.what) 
			{
			case 1429:

				if (msg.obj != null)
				{
					if (summaries != null)
					{
						summaries.clear();
					}
					// The previous list is cleared, then replaced by the new reply; an empty reply
					// returns here and leaves details and the pull-up state as they were.
					summaries = (List<K_Model_LieBiao>) msg.obj;
					if (summaries == null || summaries.size() == 0) 
					{
						return;
					}
					// The total row count comes from the first summary and bounds how far paging
					// goes.
					int totalSize = Integer.parseInt(summaries.get(0).getTotal());
					refreshLayout.setIscanPullUp(true);
					if(loadingMore){
						refreshLayout.loadMoreComplete(0);
					}
					List<K_Model_LieBiaoDetail> detailsTemp = new ArrayList<K_Model_LieBiaoDetail>();
					detailsTemp = summaries.get(0).getList();
					// A fresh load replaces details and a load-more appends to it; the flag is
					// then cleared for the next reply.
					if (!loadingMore)
					{
						details.clear();
						if (summaries.size() > 0)
							details.addAll(detailsTemp);
					}
					else
					{
						details.addAll(detailsTemp);
					}
					loadingMore = false;
					adapter.setData(details, progressDialog,amountLabel,dateLabel);
					// Pull-up turns off when the list holds fewer rows than pageSize or the next
					// start would reach the total. Example: total 15 after the first load-more
					// gives 12 + 5 = 17 >= 15, so it stops; total 30 on the first page gives 12 <
					// 12 false and 30 <= 12 false, so it stays on.
					if (details.size() < pageSize || totalSize <= (offset + pageSize))
					{
						refreshLayout.setIscanPullUp(false);
					}
					
				}
				break;
			// On an HTTP failure a pending load-more is finished with result 1 and offset is wound
			// back by the current pageSize; the status code from arg1 goes into the error dialog.
			case 1285:
				if(loadingMore){
					refreshLayout.loadMoreComplete(1);
				}
				if (loadingMore)
				{
					offset -= pageSize;
				}
				try {
					int code = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(context,R.string.error, code,R.string.ok);
				} catch (Exception e) {
				}
				break;
			// Same rollback as above, shown with a generic system-exception message.
			case 905:
				if(loadingMore){
					refreshLayout.loadMoreComplete(1);
				}
				if (loadingMore)
				{
					offset -= pageSize;
				}
				try {
					DialogHelper.getInstance().showListDialog(context,R.string.error,ResourceCache.getInstance(context).getLocalizedString(R.string.systen_exception),
							R.string.ok,null, false);
				} catch (Exception e) {
				}
				break;
			case 1430:
				// Unlike the cases above, this finishes load-more unconditionally, then shows the
				// description from the FailureMsgBean; a wrong obj is caught and no dialog
				// appears.
				refreshLayout.loadMoreComplete(1);
				if (loadingMore)
				{
					offset -= pageSize;
				}
				try {
					FailureMsgBean obj = (FailureMsgBean) msg.obj;
					String descs = obj.getDesc();
					DialogHelper.getInstance().showListDialog(context,R.string.error, descs,R.string.ok, null,false);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	BroadcastReceiver filterReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Actions other than these four, though registered, do nothing here.
			if (action.equals("benyue_huikuan")) { // 本月

				// Each filter reloads from the first page.
				filterType = "0";
				offset = 0;
				loadPayments();
			} else if (action.equals("benji_huikuan")) { // 本季

				filterType = "1";
				offset = 0;
				loadPayments();
			} else if (action.equals("bennian_huikuan")) { // 本年

				filterType = "2";
				offset = 0;
				loadPayments();
			} else if (action.equals("all_huikuan")) { // 所有

				filterType = "3";
				offset = 0;
				loadPayments();
			}
		}
	};
}
