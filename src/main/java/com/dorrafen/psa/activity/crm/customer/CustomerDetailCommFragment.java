/*
 * Shows one customer's communication records in a paged ListView inside a PullToRefreshLayout.
 * requestList builds a URL from stored session values and one of two endpoints, shows the progress
 * dialog, and passes the handler to DataHelper. The handler replaces or extends detailList on
 * success; on failure it rolls startOffset back. The paging state (startOffset, pageLimit,
 * loadingMore) is shared by onLoadMore, the handler, the refresh broadcast and setUserVisibleHint.
 * Clicking a row or the add area opens CustomerCommunicationActivity, with sign 2 and the record,
 * or sign 1 with no record.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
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

public class CustomerDetailCommFragment extends Fragment
		implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	/**
	 * Set by the three-argument constructor, or in onAttach when the system used the no-argument
	 * constructor.
	 */
	private Context context;
	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	private CustomerCommunicationAdapter adapter;
	private TimerDialog progressDialog;
	private String logTag = "CustomerDetailCommFragment";
	private DataHelper requestManager = DataHelper.getInstance();
	/**
	 * details holds only the page from the latest response, while detailList builds up across
	 * pages and is what the adapter shows after the first response.
	 */
	private List<CustomerDetailModel> details = new ArrayList<CustomerDetailModel>();// 返回数据
	private List<CustomerDetailModel> detailList = new ArrayList<CustomerDetailModel>();// 页面数据（合并后）
	private String token = "";
	private String requestUrl = "";
	private String customerId = "";
	/**
	 * Index of the first record asked for by the latest request. It moves forward by pageLimit on
	 * load-more and moves back when that request fails.
	 */
	private int startOffset = 0;
	/**
	 * Page size. resetPaging can enlarge it to the current row count so one reload brings back
	 * every visible row; onLoadMore sets it back to 5 after using it.
	 */
	private int pageLimit = 5;
	/**
	 * True from onLoadMore until a response is handled; it decides whether the new page is
	 * appended or replaces the list.
	 */
	private boolean loadingMore = false;
    private LinearLayout addressLayout;
    protected String editable;
    /**
     * Chooses the customcard endpoint; requestList resets it to false after a single use.
     */
    private boolean useCustomCard = false;
    public static final String CONTACT_SIGN = "CustomerDetailCommFragment";

	/**
	 * The system needs a no-argument constructor to recreate the fragment; in that case context
	 * comes from onAttach.
	 */
	public CustomerDetailCommFragment() {
	}

	@SuppressLint("ValidFragment")
	public CustomerDetailCommFragment(Activity activity, String customer, String editable2) {
		this.context = activity;
		this.customerId = customer;
		this.editable = editable2;
		// Errors while building the dialog are ignored here; setUserVisibleHint builds the dialog
		// if it is still null.
		try{
			initProgressDialog();
		}catch(Exception e){
		}
	}

	private void initProgressDialog() {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onAttach(Activity activity) {
		// An activity given to the constructor takes precedence over the one passed at attach
		// time.
		if (context == null) {
			this.context = activity;
		}
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.customerdetail_layout, null);
		try{
			// Registered on every onCreateView and unregistered in onDestroyView, so registrations
			// stay paired with view lifetimes.
			registerRefreshReceiver();
			bindViews(view);
			
			requestList();
			// The adapter starts with the empty details list; the handler later switches it to
			// detailList through updateItems.
			adapter = new CustomerCommunicationAdapter(getActivity(), details);
			listView.setAdapter(adapter);
		}catch(Exception e){
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(refreshReceiver);
		dismissProgress();
		super.onDestroyView();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    CustomerDetailModel communication = (CustomerDetailModel) listView.getAdapter().getItem(position);
        if (communication == null) {
            return;
        }
        
        Intent intent = new Intent(getActivity(), CustomerCommunicationActivity.class);
        Bundle extras = new Bundle();
        // sign 2 together with the serialized record opens an existing entry, unlike the add
        // listener, which sends sign 1 and no record.
        extras.putInt("sign", 2);
        extras.putString("type", "6");
        extras.putSerializable("data", communication);
        extras.putString("editable", editable);
        intent.putExtras(extras);
        startActivity(intent);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Example: after a reload with pageLimit 12, startOffset moves from 0 to 12, then the page
		// size goes back to 5 for later requests.
		startOffset += pageLimit;
		pageLimit = 5;
		requestList();
		// Set after the request is sent; the handler reads this flag when it processes the
		// response.
		loadingMore = true;
	}

	private void requestList() {
		// The token, base URL and customer id are read again on each request, so updated stored
		// values are picked up.
		token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);
		if (TextUtils.isEmpty(customerId))
			customerId = context.getSharedPreferences("customer_detail", Context.MODE_MULTI_PROCESS).getString("customerid", "");
		requestUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
				Context.MODE_MULTI_PROCESS);

        if(useCustomCard){
		    Map<String, String> userInfo = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime,
		            new String[] { CookieTool.SessionKeys.empId });
			// Only the token and the employee id are URL-encoded in UTF-8; the customer id and the
			// paging numbers are appended as they are.
			requestUrl += "/app/custom/customcard";
			try {
				requestUrl += "?token=" + URLEncoder.encode(token, "utf-8")+"&docemp="+URLEncoder.encode(userInfo.get("empid"), "utf-8");
				requestUrl += "&customer=" + customerId + "&start="+ startOffset+"&limit=" + pageLimit;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// This list endpoint receives the same values in a different parameter order: token,
			// start, limit, then customer.
			requestUrl += "/app/custom/communicationlist";
			try {
				requestUrl+="?token=" + URLEncoder.encode(token, "utf-8");
				requestUrl+="&start=" + startOffset + "&limit=" + pageLimit;
				requestUrl += "&customer=" + customerId;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The dialog is shown for every request, load-more included; each handler branch that
		// handles a response dismisses it.
		progressDialog.show();
		// the query carries the session token, so only the path is logged
		int queryStart = requestUrl.indexOf('?');
		Logger.getLogger(logTag).log("submit_url=" + (queryStart < 0 ? requestUrl : requestUrl.substring(0, queryStart)));
		if(useCustomCard){	
		    // The flag is cleared before dispatch, so later requests go to the communication list
		    // endpoint.
		    useCustomCard = false;
			Logger.getLogger(logTag).log("CONTACT_SIGN....1="+useCustomCard);
			requestManager.loadCustomerTitleDetail(handler, requestUrl, context, false);
		} else {
			Logger.getLogger(logTag).log("CONTACT_SIGN....2="+useCustomCard);
			requestManager.loadCustomerDetailList(handler, requestUrl);
		}

	}

	/**
	 * Messages are ignored once the fragment has no activity, which keeps views from being touched
	 * after detaching.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (CustomerDetailCommFragment.this.getActivity() == null) {
				return;
			}
			int arg1;
			switch (msg.what) {
			default:
				break;
			// obj holds the page and arg1 a total count. A null page returns after dismissing the
			// dialog, leaving loadingMore unchanged.
			case 1429: {
				arg1 = msg.arg1;
				dismissProgress();
				details = (List<CustomerDetailModel>) msg.obj;

				if (details == null) {
					return;
				}
				refreshLayout.setIscanPullUp(true);
				Logger.getLogger(logTag).log(
						"listdetail=" + details.size()+ "limit=" + pageLimit + "total=" + arg1+ "start="+startOffset);
				Logger.getLogger(logTag).log("listdetail="+String.valueOf(details));
				if (loadingMore)
					refreshLayout.loadMoreComplete(0);
				// A fresh load replaces detailList, even with an empty page, while load-more
				// appends to it.
				if (!loadingMore) {//非加载更多的情况
					detailList.clear();
					if (details.size() > 0)//非加载更多的情况，集合不为0.那么放进新集合里.如果为空集合，那么不做操作
						detailList.addAll(details);
				} else {//执行加载更多
					detailList.addAll(details);
				}
				loadingMore = false;
				adapter.updateItems(detailList,progressDialog);
				// Example: first page of 3 rows with pageLimit 5 gives 3 < 5, which stops pull-up.
				// Another: startOffset 5, pageLimit 5, total 8 gives 8 <= 10, which also stops it.
				if (detailList.size() < pageLimit || arg1 <= startOffset + pageLimit)
					refreshLayout.setIscanPullUp(false);

				break;
			}
			// This message only closes the dialog; the list and the paging state stay as they are.
			case 1539:
				dismissProgress();
				break;
			// A failed load-more moves the offset back so a retry asks for the same page, for
			// example 10 back to 5. Any error while reading the message is ignored.
			case 1430: {
				dismissProgress();
				refreshLayout.loadMoreComplete(1);
				if(loadingMore) {
					startOffset-= pageLimit;
					loadingMore = false;
				}
				try {
					String failmsg = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(context, R.string.error, failmsg, R.string.ok, null,
							false);
				} catch (Exception e) {
				}
				break;
			}
			// Here loadMoreComplete is called only during load-more, and arg1 is passed as is to
			// DialogHelper.showLoadingDialog.
			case 1285: {
				dismissProgress();
				if(loadingMore)
					refreshLayout.loadMoreComplete(1);
				if(loadingMore) {
					startOffset-= pageLimit;
					loadingMore = false;
				}
				try {
					arg1 = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(context, R.string.error, arg1,
							R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}
				break;
			}
			// This failure rolls back paging like the other error branches and shows the localized
			// system error text.
			case 905: {
				dismissProgress();
				refreshLayout.loadMoreComplete(1);
				if(loadingMore) {
					startOffset-= pageLimit;
					loadingMore = false;
				}
				try {
					DialogHelper.getInstance().showListDialog(context, R.string.error,
							ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
				} catch (Exception e) {
				}

				break;
			}
			
			}  
		};
	};
	
	/**
	 * Checks for null and whether the dialog is showing, so it can be called from any branch, or
	 * from onDestroyView, without a prior show.
	 */
	private synchronized void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Both actions reset paging and reload from offset 0, keeping as many rows as are now shown.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A null action is treated as the empty string, so it matches neither case.
				String action = (intent.getAction() == null) ? "" : intent.getAction();
				if (action.equals(CONTACT_SIGN)){
				    resetPaging();
					requestList();
				} else if(action.equals(CONTACT_SIGN + "_d")){
                    resetPaging();
                    requestList();
				}
			}
		}
	};

	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONTACT_SIGN);
		filter.addAction(CONTACT_SIGN+"_d");
		getActivity().registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Example: with 12 rows shown, the reload asks for offset 0 with limit 12. With 5 or fewer
	 * rows, the limit stays as it was.
	 */
	private void resetPaging() {
		startOffset = 0;
		if(detailList.size()>5)
			pageLimit = detailList.size();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each time the fragment becomes visible, it reloads from offset 0, leaving pageLimit and
		// loadingMore unchanged; errors are ignored.
		if (isVisibleToUser) {
			// lazy loading when the fragment becomes visible
			Log.i("fragmenttest", "第三个fragment");
			if (progressDialog == null) {
				initProgressDialog();
			}
			try{
			    startOffset = 0;
				requestList();
			}catch(Exception e){
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void bindViews(View view) {
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		// Only pull-up, that is load-more, is active in this list.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		
		listView = (ListView) view.findViewById(R.id.lv_customdetail);
		listView.setOnItemClickListener(this);

		addressLayout = (LinearLayout) view.findViewById(R.id.expense_insert_address);
        CrmPrivilegeCache.getInstance(context).getApproveMode();
        addressLayout.setOnClickListener(addressClickListener);
        // The add area is shown only when editable is exactly "1"; otherwise its visibility stays
        // as set in the layout.
        if("1".equals(editable)){  
            addressLayout.setVisibility(View.VISIBLE);
        }  
	}
	
	public View.OnClickListener addressClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // The listener is attached only to this view, so this is the only case that is
            // handled.
            case R.id.expense_insert_address:
                Intent intent = new Intent(context, CustomerCommunicationActivity.class);
                Bundle extras = new Bundle();
                extras.putInt("sign", 1);
                extras.putString("type", "6");
                extras.putString("editable", editable);
                intent.putExtras(extras);
                context.startActivity(intent);
                break;
            }
        }
    };

}
