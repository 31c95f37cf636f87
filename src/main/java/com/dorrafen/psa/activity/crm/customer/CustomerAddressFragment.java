/*
 * Shows a customer's address list. It builds a list request from session values, shows a progress
 * dialog, and receives the outcome on its Handler, which feeds CustomerAddressAdapter. The same
 * Handler is given to the adapter, so a successful star import also arrives here and triggers a
 * reload. Reloads also happen when the fragment becomes visible and when a broadcast with action
 * "CustomerAddressDeatilActivity" arrives. The receiver for that broadcast is registered in
 * onCreateView and unregistered in onDestroyView. Row taps and the add button open
 * CustomerAddressDeatilActivity, with address_sign 2 for an existing address and 1 for a new one.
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

public class CustomerAddressFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private String logTag = "CustomerDetailAddressFragment";
	private Context context;
	private ListView listView;
	private CustomerAddressAdapter adapter;
	private TimerDialog progressDialog;
	//添加
	private LinearLayout addAddressButton;
	private DataHelper httpManager = DataHelper.getInstance();
	private List<CustomerAddressModel> addressList = new ArrayList<CustomerAddressModel>();
	protected PullToRefreshLayout refreshLayout; 
	protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
	//用戶信息
	private String token = "";
	private Map<String, String> userInfo;
	
	private String requestUrl = "";
	/**
	 * May be filled later from shared preferences when the constructor was given no id.
	 */
	private String customerId = "";
	/**
	 * Keeps the id exactly as given to the constructor and is never overwritten.
	 * notifyActivityKiss uses it to tell whether the id came from preferences.
	 */
	private String originalCustomerId = "";
	
	/**
	 * Holds the truncated millisecond time of the last accepted add-button tap, used to ignore
	 * repeated taps.
	 */
	protected int lastClickTime = 0;
	protected String editable = "";

	public CustomerAddressFragment() {}

    	@SuppressLint("ValidFragment")
	public CustomerAddressFragment(Activity context, String customid, String editable) {
		this.context = context;
		this.customerId = customid;
		originalCustomerId = customid;
		this.editable = editable;
		try {
			initProgressDialog();
		}
		catch(Exception e) {}
    	}

	@Override
	public void onAttach(Activity activity) {
    	// Fills context only when the argument constructor did not, which covers fragments created
    	// through the no-argument constructor.
    	if (context == null)
    		context = activity;
    	
	    super.onAttach(activity);
	}
    
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * the fragment. Replies from both the list request and the adapter's import request arrive
	 * here.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the fragment has left its activity are dropped before any
			// dialog work.
			if(getActivity() == null) return;
			
			switch(msg.what){
			// 系统异常
			case 905:{
				dismissProgress();
				try {
					DialogHelper.getInstance().showListDialog(context, R.string.error, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			}
			// 网络错误
			case 1285:{
				dismissProgress();
				try {
					int error = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(context, R.string.error, error, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}
				break;
			}
			// 地址列表加载成功
			case 1429:{
				dismissProgress();
				// notifyActivityKiss runs before the null check, so the broadcast goes out even
				// when the result list is null. Only a non-null list reaches the adapter, together
				// with the dialog it needs for imports.
				addressList = (List<CustomerAddressModel>) msg.obj;
				notifyActivityKiss();
				if (addressList == null) return;
				adapter.setAddresses(addressList, progressDialog);
				break;
			}
			// 地址列表加载失败
			case 1430:{
				dismissProgress();
				notifyActivityKiss();
    			try {
        			FailureMsgBean fmb = (FailureMsgBean) msg.obj;
        			String errorMsg = fmb.getDesc();
        			DialogHelper dh = DialogHelper.getInstance();
        			dh.showListDialog(context, R.string.error, errorMsg, R.string.ok, null, false);
    			} catch (Exception e) {}
				break;
			}
			// 导入地址成功
			case 1553: {
				dismissProgress();
				// A successful import reloads the whole list so the star state reflects the new
				// status.
				loadAddressList();
			} break ;
			// 导入地址失败
			case 1554: {
				dismissProgress();
				try {
					FailureMsgBean fmb = (FailureMsgBean) msg.obj;
					String errorMsg = fmb.getDesc();
					DialogHelper dh = DialogHelper.getInstance();
					dh.showListDialog(getActivity(), R.string.error, errorMsg, R.string.ok, null, false);
				} catch (Exception e) {}
			} break ;
			}
			}
		};
	@Override
	public void onDestroyView() {
		// Unregistering here pairs with registration in onCreateView, so each created view
		// registers the receiver exactly once.
		getActivity().unregisterReceiver(refreshReceiver);
		dismissProgress();
		super.onDestroyView();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.customerdetail_layout, null);
		
		try {
			// The privilege mode must be read before initViews, which uses it to decide whether
			// the add button appears. Any failure in this block is logged and shown through the
			// 905 branch of the handler.
			privilegeMode = CrmPrivilegeCache.getInstance(context).getApproveMode();
			registerRefreshReceiver();
			initViews(v);
			//定义加载地址信息
			loadAddressList();
			// The adapter starts with the current addressList reference; when the request answers,
			// the handler swaps in the new list through setAddresses.
			adapter = new CustomerAddressAdapter(context, addressList, handler, customerId, editable);
			listView.setAdapter(adapter);
		} catch (Exception e) {
			Logger.getLogger(logTag).log(e.getMessage());
			handler.sendEmptyMessage(905);
		}
		
		return v;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Every time the fragment becomes visible it reloads; the dialog is built lazily if the
		// constructor could not create it, and load failures are ignored.
		if(isVisibleToUser){
			Log.i("fragmenttest", "第五个fragment");
			if(progressDialog == null) {
				initProgressDialog();
			}
			try {
					loadAddressList();
			} catch (Exception e) {
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
    /**
     * Dismisses only a dialog that is showing, so repeated calls from the handler and
     * onDestroyView do nothing.
     */
    private synchronized void dismissProgress() {
    	if(progressDialog != null && progressDialog.isShowing()) {
    		progressDialog.dismiss();
    	}
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		CustomerAddressModel addressgetvo = (CustomerAddressModel) listView.getAdapter().getItem(position);
		
		Intent intent = new Intent(getActivity(), CustomerAddressDeatilActivity.class);
		// The value 2 opens the detail screen for an existing address, unlike the add button's 1;
		// the status and editable flags are passed through unchanged.
		intent.putExtra("address_sign", 2);
		intent.putExtra("address", addressgetvo.getAddress());
		intent.putExtra("status", addressgetvo.getStatus());
		intent.putExtra("customer", customerId);
		intent.putExtra("editable", editable);
		startActivity(intent);
	}

	/**
	 * Reads the token and employee id, resolves the customer id, appends the address-list path and
	 * three encoded parameters to the stored base URL, shows the dialog, then hands the request to
	 * DataHelper. The result comes back through handler.
	 */
	private void loadAddressList() {
		
		token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		userInfo = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
		
		if (TextUtils.isEmpty(customerId)) {
			// Only customerId is filled from the "customer_detail" preferences. originalCustomerId
			// stays empty, so results loaded this way still trigger notifyActivityKiss.
			customerId = context.getSharedPreferences("customer_detail", Context.MODE_MULTI_PROCESS).getString("customerid", "");
		}
		
		requestUrl = CookieTool.getValue(context,CookieTool.SessionKeys.loginUrl,CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		requestUrl = requestUrl + "/app/custom/addresslist";
		try {
			// If encoding throws, the request goes out to the bare path without parameters.
			requestUrl = requestUrl + "?" + "token=" +  URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(userInfo.get("empid"), "utf-8")
					+"&customer=" + URLEncoder.encode(customerId, "utf-8") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		progressDialog.show();
		httpManager.loadCustomerAddresses(handler, requestUrl);
		
	}
	private void registerRefreshReceiver() {
		IntentFilter mFilter= new IntentFilter();
		mFilter.addAction("CustomerAddressDeatilActivity");
		getActivity().registerReceiver(refreshReceiver, mFilter);
	}
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		
			@Override
			public void onReceive(Context arg0, Intent intent) {
				// The filter has only this action, so the check matches every delivered intent;
				// each one reloads the list.
				if(intent.getAction().equals("CustomerAddressDeatilActivity")){
					loadAddressList();
				}
			}
		};
    private void notifyActivityKiss() {
    	// Broadcasts only when the fragment was constructed without a customer id, that is, when
    	// the id was taken from preferences.
    	if (TextUtils.isEmpty(originalCustomerId)) {
    		Intent intent = new Intent();
    		intent.setAction("Activity_Kiss");
    		context.sendBroadcast(intent);
    	}
    }	
    private void initViews(View v) {
    	refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
 		// Both pull directions are disabled, so refreshing happens only through visibility changes
 		// and broadcasts.
 		refreshLayout.setIscanPullDown(false);
 		refreshLayout.setIscanPullUp(false);
 		
    	addAddressButton = (LinearLayout) v.findViewById(R.id.expense_insert_address);
		listView = (ListView) v.findViewById(R.id.lv_customdetail);
		listView.setOnItemClickListener(this);
		addAddressButton.setOnClickListener(this);
		// 有添加权限并且可编辑时显示
		if((privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.all) ) && "1".equals(editable)){
			addAddressButton.setVisibility(View.VISIBLE);
		}
    }
    /**
     * 初始化加载框
     */
    private void initProgressDialog() {
        progressDialog = new TimerDialog(context, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expense_insert_address:
			// Example: if the last accepted tap was at time t, a tap at t+600 ms is ignored and
			// one at t+1200 ms opens the screen and becomes the new reference.
			int temp = (int) System.currentTimeMillis();
			if (Math.abs(temp - lastClickTime) > 1000) {
				lastClickTime = temp;
				Intent intent = new Intent(getActivity(), CustomerAddressDeatilActivity.class);
				intent.putExtra("address_sign", 1);
				intent.putExtra("address", "");
				intent.putExtra("status", "0");
				intent.putExtra("customer", customerId);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
