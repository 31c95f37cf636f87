/*
 * Shows a customer's contract list. It reads session values, requests the list, and passes results
 * from its Handler to CustomerBargainAdapter. Loading happens in onCreateView, whenever the
 * fragment becomes visible, and on a "contractListActivity" broadcast, registered and unregistered
 * with the view. A floating menu for creating a contract appears only when both privilegeFlag and
 * the stored contract setting differ from "0". Tapping a row opens ContractDetailActivity, or a
 * notice when contracts are disabled.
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
import android.widget.ListView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contract.ContractDetailActivity;
import com.dorrafen.psa.activity.crm.contract.SalesContractActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerBargainFragment extends Fragment implements AdapterView.OnItemClickListener{
	private String logTag = "CustomerDetailBargainFragment";
	private String token = "";
	private String requestUrl = "";
	//用戶信息
	private Map<String, String> userInfo;
	private Context context;
	private String customerId = "";
	/**
	 * Keeps the constructor's id unchanged; notifyActivityKiss checks it after customerId may have
	 * been filled from preferences.
	 */
	private String customerIdCopy = "";
	private String customerName=" ";
	private DataHelper httpManager = DataHelper.getInstance();
	private List<CustomerBargainModel> bargains = new ArrayList<CustomerBargainModel>();
	protected PullToRefreshLayout refreshLayout;
	private ListView listView;
	private CustomerBargainAdapter bargainAdapter;
	private TimerDialog progressDialog;
	/**
	 * With the default "0", the create menu stays hidden.
	 */
	private String privilegeFlag = "0";
	// 合同模块设置，为 0 时不可新建和查看合同
	protected String contractEnabled = "0";
	// 客户的负责部门
	private String orgCode;
	private String orgName;

	public CustomerBargainFragment() {
	}

    	@SuppressLint("ValidFragment")
	public CustomerBargainFragment(Activity context, String customid, String customerName, String privilegeFlag, String orgCode, String orgName) {
		this.context = context;
		this.customerId = customid;
		this.customerName = customerName;
		this.privilegeFlag = privilegeFlag;
		this.orgCode = orgCode;
		this.orgName = orgName;
		
		customerIdCopy = customid;
		try {
			initProgressDialog();
		}
		catch(Exception e) {}
		
		Map<String, String> cookiemap = CookieTool.getValues(context, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.contractCode});
		// Example: a stored "1" enables contracts, while a missing entry becomes "0", which hides
		// the create menu and blocks opening contracts.
		contractEnabled = cookiemap.get(ModuleCodes.contractCode) != null ? cookiemap.get(ModuleCodes.contractCode) : "0";
    	}

	@Override
	public void onAttach(Activity activity) {
    	if (context == null)
    		context = activity;
    	
	    super.onAttach(activity);
	}
    
	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that constructs
	 * the fragment.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after detachment are discarded.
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
			// 合同列表加载成功
			case 1429:{
				dismissProgress();
				// As in the address screen, the broadcast check happens before the null test, and
				// only a non-null list reaches the adapter.
				bargains = (List<CustomerBargainModel>) msg.obj;
				notifyActivityKiss();
				if(bargains==null){
					return ;
				}
				bargainAdapter.updateItems(bargains);
				break;
			}
			// 合同列表加载失败
			case 1430:{
				dismissProgress();
				// Failures also notify, so a listener waiting for the broadcast hears back either
				// way.
				notifyActivityKiss();
    			try {
        			FailureMsgBean fmb = (FailureMsgBean) msg.obj;
        			String errorMsg = fmb.getDesc();
        			DialogHelper dh = DialogHelper.getInstance();
        			dh.showListDialog(context, R.string.error, errorMsg, R.string.ok, null, false);
    			} catch (Exception e) {}
				break;
			}
			}
		}
		};
		
	@Override
	public void onDestroyView() {
		// Dismisses the dialog before unregistering, so no dialog outlives the view.
		dismissProgress();
		getActivity().unregisterReceiver(refreshReceiver);
		super.onDestroyView();
		
	}    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.custom_cont_layout, null);
		
		// Any exception in this block is swallowed without a message, leaving whatever parts of
		// the view were already set up.
		try {
			registerRefreshReceiver();
			refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
			refreshLayout.setIscanPullDown(false);
			refreshLayout.setIscanPullUp(false);
			
			// Requested before the adapter exists; the adapter starts with the initial empty list,
			// and results replace it through updateItems.
			loadContractList();
			listView = (ListView) v.findViewById(R.id.lv_customdetail);
			listView.setOnItemClickListener(this);
			bargainAdapter = new CustomerBargainAdapter(context, bargains);
			listView.setAdapter(bargainAdapter);
			
			actionMenu = (FloatingActionMenu) v.findViewById(R.id.fam_menu);
			// TextUtils.equals treats null as different from "0", so a null privilegeFlag still
			// shows the menu when contracts are enabled.
			if (!TextUtils.equals("0", privilegeFlag) && !TextUtils.equals("0", contractEnabled)) {
				actionMenu.setVisibility(View.VISIBLE);
				actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The "newCreate" marker and editable "1" open SalesContractActivity for a
						// new contract, prefilled with this customer and department.
						bundle.putString("newCreate", "newCreate");
						bundle.putString("editable", "1");
						bundle.putString("orgcode", orgCode);
						bundle.putString("orgname", orgName);
						bundle.putString("customer", customerId);
						bundle.putString("customername", customerName);
						startActivity(new Intent(getContext(), SalesContractActivity.class)
								.putExtras(bundle));
						// Closes the menu after launching, so it is collapsed when the user
						// returns.
						actionMenu.close(true);
					}
				});
			}
		} catch (Exception e) {
		}
		
		return v;
	}
	
	/**
	 * Assigned in onCreateView and null before it; the click listener reads it when a tap happens,
	 * not when the listener is built.
	 */
	private FloatingActionMenu actionMenu;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each time the fragment becomes visible it reloads, first creating the dialog if the
		// constructor could not.
		if(isVisibleToUser){
			Log.i("fragmenttest", "第三个fragment");
			if(progressDialog == null) {
				initProgressDialog();
			}
			try {
					loadContractList();
			} catch (Exception e) {
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
    private synchronized void dismissProgress() {
    	if(progressDialog != null && progressDialog.isShowing()) {
    		progressDialog.dismiss();
    	}
    }

	/**
	 * Builds the contract-list URL from the stored base URL plus encoded token, employee id and
	 * customer id, falling back to the preferences id when none was given. It then shows the
	 * dialog and hands the request to DataHelper, whose answer reaches handler.
	 */
	private void loadContractList() {
		
		token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		userInfo = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
		
		if (TextUtils.isEmpty(customerId)) {
			customerId = context.getSharedPreferences("customer_detail", Context.MODE_MULTI_PROCESS).getString("customerid", "");
		}
		
		requestUrl = CookieTool.getValue(context,CookieTool.SessionKeys.loginUrl,CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		requestUrl = requestUrl + "/app/custom/contractlist";
		// 日志中不输出token
		String logUrl = requestUrl;
		try {
			requestUrl = requestUrl + "?" + "token=" +  URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(userInfo.get("empid"), "utf-8")
					+"&customer=" + URLEncoder.encode(customerId, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        Logger.getLogger(logTag).log("submit_url=" + logUrl);
		progressDialog.show();
		httpManager.loadCustomerBargains(handler, requestUrl);
		
	}
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if(intent.getAction().equals("contractListActivity")){
				// The dialog is created first because loadContractList calls show on it without a
				// null check.
				if (progressDialog == null) {
					initProgressDialog();
				}
				loadContractList();
			}
		}
	};
	private void registerRefreshReceiver() {
		IntentFilter mFilter= new IntentFilter();
		mFilter.addAction("contractListActivity");
		getActivity().registerReceiver(refreshReceiver, mFilter);
	}
    private void notifyActivityKiss() {
    	// Broadcasts only when the fragment received no customer id at construction.
    	if (TextUtils.isEmpty(customerIdCopy)) {
    		Intent intent = new Intent();
    		intent.setAction("Activity_Kiss");
    		context.sendBroadcast(intent);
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		CustomerBargainModel bargaingetvo = (CustomerBargainModel) listView.getAdapter().getItem(position);
		// The setting is checked before the item, so with contracts disabled every tap shows the
		// notice, even on an empty item.
		if ("0".equals(contractEnabled)) {
			DialogHelper.getInstance().showListDialog(context, R.string.Message, 
					ResourceCache.getInstance(context).getLocalizedString(R.string.cusnocontractnotice), R.string.ok,  null, false);
		} else {
			if (bargaingetvo == null) return;
			Intent intent = new Intent(getActivity(), ContractDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("contractid", bargaingetvo.getContractid());
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}
}
