/*
 * Shows, page by page, the rows served by the loanapplied endpoint for the currency passed in the
 * intent, in a table whose header cells are sized from the screen width. initDate requests the
 * first page through loadCancelList. loadCancelList builds the URL from the stored login URL,
 * token and employee id and hands it with the handler to parseData. The handler appends each page
 * to cancelBeans, records in hasMore whether the page was full and rebuilds the adapter;
 * onLoadMore moves offset only while hasMore is true.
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
import com.dorrafen.psa.employee.adapter.LoanCancelAdapter;
import com.dorrafen.psa.model.Employee_loan_cancelBean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.Emplpyee_acount_parseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.widget.HVListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Employee_loan_cancelActivity extends BaseActivity implements HVListView.OnLoadListener{
	
	private HVListView listView;
	private LinearLayout headLinearLayout;
    
	/**屏幕宽度*/
	private int screenWidth;


	private TextView loanTypeView;
	private TextView repayDateView;
	private TextView repayAmountView;
	
	private Emplpyee_acount_parseData parseData;
	/**
	 * All rows received so far; each page is appended here and backs a new adapter.
	 */
	private List<Employee_loan_cancelBean> cancelBeans;
	private List<Employee_loan_cancelBean> pageBeans;

	private LoanCancelAdapter adapter;
	
	
	private String currency;

	private int pageSize = 9;
	private int offset = 0;
	/**
	 * False after a page shorter than pageSize arrives; onLoadMore moves offset only while it is
	 * true.
	 */
	private boolean hasMore = true;
	
	@Override
	protected int getLayoutId() {
		return R.layout.employee_loan_cancellayout;
	}

	@Override
	protected void findViewById() {
		headLinearLayout = (LinearLayout) super.findViewById(R.id.head_linear_employee);
		
		listView = (HVListView) super.findViewById(R.id.employee_hv_lv);
		listView.headerView = headLinearLayout;
		
		// Read before the width helpers, because they all scale from it.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		setListWidth(listView);
		
		setupLoanTypeView();
		setupRepayViews();
		
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true, false);
		
		
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		
		
		// Null if the extra is missing; URLEncoder.encode then throws in loadCancelList, the
		// exception is caught there and no request is sent.
		currency = getIntent().getStringExtra("currency");
		
		createProgressDialog(this);

		parseData = Emplpyee_acount_parseData.getInstance();
		
		cancelBeans = new ArrayList<Employee_loan_cancelBean>();
		
		loadCancelList();

	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.loan_cancel);
		navBarLayout.setHomeAsUp(this);
	}

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Employee_loan_cancelActivity.this.isFinishing()) {
				return;
			}
			
			switch (msg.what) {
			
			// Carries a page of rows in msg.obj; a null obj only resets the dialog and load-more
			// state.
			case 1424:

				dismissDialog();
				
				listView.stopLoadMore();
				
				Object obj = msg.obj;
				if (obj != null) {
					pageBeans = (List<Employee_loan_cancelBean>) obj;
					
			        // With pageSize 9, a page of 9 keeps hasMore and pull-to-load on; a page of 5
			        // turns both off.
			        if(pageBeans.size() >= pageSize){
			        	hasMore = true;
			        	listView.setPullLoadEnable(true, true);
			        	
			        }else if(pageBeans.size() < pageSize){
			        	hasMore = false;
			            listView.setPullLoadEnable(false, false);
			        	
			        }

					cancelBeans.addAll(pageBeans);
					
					listView.stopRefresh();
					
					// The adapter is rebuilt over the whole list on each page, which is why the
					// next call restores the list view's stored selectionPosition and
					// selectionTop.
					setupAdapter(cancelBeans);

            		listView.setSelectionFromTop(listView.selectionPosition, listView.selectionTop);
				}
				break;
			// msg.arg1 is passed to the error dialog, and exceptions thrown while showing it are
			// swallowed.
			case 1285:
				dismissDialog();
				listView.stopLoadMore();
				int result = msg.arg1;
				try {
					DialogHelper.getInstance().showLoadingDialog(Employee_loan_cancelActivity.this, R.string.error, result,
							R.string.ok);
				} catch (Exception e) {
					// ignored
				}
				break;
				
			// msg.obj is a FailureMsgBean whose desc is shown; a null obj shows nothing more.
			case 1425:
				dismissDialog();
				listView.stopLoadMore();
				try {
					if (msg.obj != null) {
						FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(Employee_loan_cancelActivity.this, R.string.error,
								failureMsgBean.getDesc(), R.string.ok, null, false);
					}
				} catch (Exception e) {
					// ignored
				}
				break;
				
			}
		}

	};
	
	private void setupLoanTypeView(){
		
		// The loan type header reuses the layout's tv_describe view and takes its width from
		// setLoanTypeWidth, not from setColumnWidth.
		loanTypeView = (TextView) super.findViewById(R.id.tv_describe);
		loanTypeView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.loan_type));
		setLoanTypeWidth(loanTypeView);
		
	}
	private void setupRepayViews(){
		
		repayDateView = (TextView) super.findViewById(R.id.tv_bdate);
		repayAmountView = (TextView) super.findViewById(R.id.tv_paycash);
		
		// Both repay headers use tag 1, so on a 1080 screen each one is 270 * 1.7 = 459 pixels.
		setColumnWidth(repayDateView, 1);
		repayDateView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.repay_date));
		
		setColumnWidth(repayAmountView, 1);
		repayAmountView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.repay_amount));
		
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
		
		// URLEncoder.encode with a charset name declares a checked exception, hence the try; a
		// failure here is only printed and no request is sent.
		try {
			String token = logindata.get("token");
			String empTmp = cookieValue
					.get("empid");
			
			String url = loginUrl + "/app/bk/loanapplied?token=" + URLEncoder.encode(token, "utf-8")
                    + "&logemp=" + URLEncoder.encode(empTmp, "utf-8")
                    + "&start=" +URLEncoder.encode(offset+"","utf-8")
                    + "&limit=" +URLEncoder.encode(pageSize+"","utf-8")
                    + "&currency=" + URLEncoder.encode(currency,"utf-8");
			
			// the query carries the session token, so only the endpoint is logged
			Log.i("GRT", "url:" + loginUrl + "/app/bk/loanapplied");
			
			// The result comes back through the handler as one of the messages handled above.
			parseData.getLoanCancelSummary(handler, url);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void setupAdapter(List<Employee_loan_cancelBean> cancelBeans){
		
		adapter = new LoanCancelAdapter(handler, cancelBeans, this);
		listView.setAdapter(adapter);
	}
	
	private void setLoanTypeWidth(View view){
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// A quarter of the screen: a 1080 screen gives 270 pixels.
		params.width = (screenWidth/4) * 1;
		
		view.setLayoutParams(params);
		
	}
	private void setListWidth(HVListView listView){
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		// This is the screen width rounded down to a multiple of 5 by integer division: 1080 stays
		// 1080, and 1083 becomes 1080.
		params.width = (screenWidth/5) * 5;
		
		Log.i("GRT", "params.width:"+params.width);
		
		listView.setLayoutParams(params);
	}
	
	/**设置每列的宽度
	 * @param view 要设置宽度的view
	 * @param tag  设置宽度的view所在的列 0...
	 */
	private void setColumnWidth(View view, int tag){
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		
		// With screenWidth 1080 the quarter is 270: tag 0 gives 270, tag 1 gives 459, tag 2 gives
		// 189 and tag 3 gives 243; any other tag keeps the layout's width.
		if(tag == 0){
			
			params.width = (screenWidth/4) * 1;
			
		}else if(tag == 1){
			
			params.width = (int) ((screenWidth/4) * 1.7);
			
		}else if(tag == 2){
			
			params.width = (int) ((screenWidth/4) * 0.7);
			
		}else if(tag == 3){
			
			params.width = (int) ((screenWidth/4) * 0.9);
			
		}
		
		view.setLayoutParams(params);
		
	}
	
	@Override
	public void onLoadMore() {
        // offset becomes the number of rows held only while the last page was full; otherwise the
        // previous start is reused.
        if(hasMore)offset = cancelBeans.size();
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
