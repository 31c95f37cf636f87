/*
 * Shows, page by page, the rows served by the expapplied endpoint for the currency passed in the
 * intent, in a table sized from thirds of the screen width. initDate requests the first page
 * through loadCancelList. loadCancelList builds the URL from the stored login URL, token and
 * employee id and hands it with the handler to parseData. The handler appends each page to
 * cancelBeans, switches pull-to-load by the page's size and rebuilds the adapter; onLoadMore sets
 * offset and requests again.
 */
package com.dorrafen.psa.activity.employee_account;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.employee.adapter.EmployeeExpenseCancelAdapter;
import com.dorrafen.psa.model.Employee_expense_cancelBean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.Emplpyee_acount_parseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.widget.HVListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Employee_expense_cancelActivity extends BaseActivity implements HVListView.OnLoadListener{
	
	private HVListView listView;
	private LinearLayout headLinearLayout;

	/**屏幕宽度*/
	private int screenWidth;
	
	private TextView finalDateView;
	private TextView docIdView;
	private TextView typeView;
	private TextView payCashView;
	private TextView describeView;
	
	private Emplpyee_acount_parseData parseData;
	/**
	 * Every row received so far; each page is appended here, and the whole list backs a new
	 * adapter.
	 */
	private List<Employee_expense_cancelBean> cancelBeans;
	private List<Employee_expense_cancelBean> pageBeans;
	private EmployeeExpenseCancelAdapter adapter;
	
	private String currency;


	/**
	 * Sent as limit; a page shorter than this is taken as the last one.
	 */
	private int pageSize = 9;
	/**
	 * Sent as start; it is 0 at first and is then set by onLoadMore.
	 */
	private int offset = 0;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.employee_expense_cancellayout;
	}

	@Override
	protected void findViewById() {
		headLinearLayout = (LinearLayout) super.findViewById(R.id.head_linear_employee);
		
		listView = (HVListView) super.findViewById(R.id.employee_hv_lv);
		listView.headerView = headLinearLayout;
		
		// Read before the width helpers below, since every width they set is a fraction of it;
		// read later, each width would be computed from 0.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		setListWidth(listView);
		
		setupFinalDateView();
		setupLabelViews();
		
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true, false);
		
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		

		// Null if the extra is missing; URLEncoder.encode then throws in loadCancelList, the
		// exception is caught there and no request goes out.
		currency = getIntent().getStringExtra("currency");
		
		createProgressDialog(this);

		parseData = Emplpyee_acount_parseData.getInstance();
		
		cancelBeans = new ArrayList<Employee_expense_cancelBean>();
		
		loadCancelList();

	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.expense_cancel);
		navBarLayout.setHomeAsUp(this);
	}

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Employee_expense_cancelActivity.this.isFinishing()) {
				return;
			}
			
			switch (msg.what) {
			
			// Carries a page of rows in msg.obj; with a null obj only the dialog and load-more
			// state are reset.
			case 1385:
				dismissDialog();
				
				listView.stopLoadMore();
				
				Object obj = msg.obj;
				if (obj != null) {
					pageBeans = (List<Employee_expense_cancelBean>) obj;
					
			        // With pageSize 9, a page of 9 rows keeps pull-to-load on and a page of 4
			        // turns it off.
			        if(pageBeans.size() >= pageSize){
			        	listView.setPullLoadEnable(true, true);
			        	
			        }else if(pageBeans.size() < pageSize){
			            listView.setPullLoadEnable(false, false);
			        	
			        }

					cancelBeans.addAll(pageBeans);
					
					listView.stopRefresh();
					
					// The adapter is replaced on every page, so the next call moves the list back
					// to the list view's stored selectionPosition and selectionTop.
					setupAdapter(cancelBeans);
					
            		listView.setSelectionFromTop(listView.selectionPosition, listView.selectionTop);
				}
				
				break;
			// msg.arg1 is passed to the error dialog, and any exception thrown while showing it is
			// swallowed.
			case 1285:
				dismissDialog();
				listView.stopLoadMore();
				int result = msg.arg1;
				try {
					DialogHelper.getInstance().showLoadingDialog(Employee_expense_cancelActivity.this, R.string.error,
							result, R.string.ok);
				} catch (Exception e) {
					// ignored
				}
				break;
				
			// msg.obj is a FailureMsgBean whose desc is shown; a null obj shows nothing more.
			case 1392:
				dismissDialog();
				listView.stopLoadMore();
				try {
					if (msg.obj != null) {
						FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(Employee_expense_cancelActivity.this, R.string.error,
								failureMsgBean.getDesc(), R.string.ok, null, false);
					}
				} catch (Exception e) {
					// ignored
				}
				break;
			
			}
		}

	};
	

	private void setupFinalDateView(){
		
		finalDateView = (TextView) super.findViewById(R.id.tv_finaldate);
		setFinalDateWidth(finalDateView);
		finalDateView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.date_docid));
		
	}
	private void setupLabelViews(){
		
		typeView = (TextView) super.findViewById(R.id.tv_type);
		payCashView = (TextView) super.findViewById(R.id.tv_paycash);
		describeView = (TextView) super.findViewById(R.id.tv_describe);
		docIdView = (TextView) super.findViewById(R.id.tv_docid);
		
		setColumnWidth(describeView, 0);
		describeView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.description));
		
		setColumnWidth(docIdView, 1);
		docIdView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.ts_doc_num));
		
		setColumnWidth(typeView, 2);
		typeView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.type));
		
		setColumnWidth(payCashView, 3);
		payCashView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.pay_cash));
		
	}
	
	/**
	 * Shows the progress dialog first; each of the handled messages dismisses it.
	 */
	private void loadCancelList(){
		pDialog.show();
		
		String loginurlstr = CookieTool.SessionKeys.loginUrl;
		String loginUrl = CookieTool.getValue(this, loginurlstr,
				loginurlstr, Context.MODE_MULTI_PROCESS);
		Map<String, String> logindata = CookieTool.getValues(this,
				CookieTool.SessionKeys.login, new String[] {
				CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp });
		Map<String, String> cookieValue = CookieTool.getValues(this,
				CookieTool.WorkTimeKeys.loginTime, new String[] {
				CookieTool.SessionKeys.empId });
		
		// URLEncoder.encode with a charset name declares a checked exception, hence the try; any
		// failure here is only printed and no request is sent.
		try {
			String token = logindata.get("token");
			String empTmp = cookieValue
					.get("empid");
			
			String url = loginUrl + "/app/bk/expapplied?token=" + URLEncoder.encode(token, "utf-8")
                    + "&logemp=" + URLEncoder.encode(empTmp, "utf-8")
                    + "&start=" +URLEncoder.encode(offset+"","utf-8")
                    + "&limit=" +URLEncoder.encode(pageSize+"","utf-8")
                    + "&currency=" + URLEncoder.encode(currency,"utf-8");
			
			// the query carries the session token, so only the endpoint is logged
			Log.i("GRT", "url:" + loginUrl + "/app/bk/expapplied");
			
			// The result comes back through the handler as one of the messages handled above.
			parseData.getExpenseCancelSummary(handler, url);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void setupAdapter(List<Employee_expense_cancelBean> cancelBeans){
		
		adapter = new EmployeeExpenseCancelAdapter(handler, cancelBeans, this);
		listView.setAdapter(adapter);
	}
	
	private void setFinalDateWidth(View view){
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Example: screenWidth 1080 gives 1080/3 = 360, and 360 times 0.8 = 288 pixels; integer
		// division makes 1081 give 360 too.
		params.width = (int)((screenWidth/3)*0.8);
		
		view.setLayoutParams(params);
		
	}
	private void setListWidth(HVListView listView){
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		// A 1080 screen gives 360 * 4 = 1440 pixels, wider than the screen.
		params.width = (screenWidth/3) * 4;
		
		Log.i("GRT", "params.width:"+params.width);
		
		listView.setLayoutParams(params);
	}
	
	/**设置每列的宽度
	 * @param view 要设置宽度的view
	 * @param tag  设置宽度的view所在的列 0...
	 */
	private void setColumnWidth(View view, int tag){
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		
		// On a 1080 screen tags 0 to 3 give 360, 540, 180 and 324 pixels; any other tag keeps the
		// layout's width.
		if(tag == 0){	//描述,*1
			
			params.width = (screenWidth/3) * 1;
			
		}else if(tag == 1){ //单据编号,*1.5
			
			params.width = (int) ((screenWidth/3) * 1.5);
			
		}else if(tag == 2){ //类型,*0.5
			
			params.width = (int) ((screenWidth/3) * 0.5);
			
		}else if(tag == 3){ //金额,*0.9
			
			params.width = (int) ((screenWidth/3) * 0.9);
			
		}
		
		view.setLayoutParams(params);
		
	}
	
	@Override
	public void onLoadMore() {
		
		
        // The offset is the number of rows already received, so a page that failed is asked for
        // again and no rows are appended twice.
        offset = cancelBeans.size();
        loadCancelList();
        
		
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle receiveData) {
		
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		
	}

}
