/*
 * Shows, page by page, the rows served by the expacc endpoint for the currency passed in the
 * intent, in a table sized from quarters of the screen width. initDate requests the first page
 * through loadOccurList. loadOccurList asks UrlBuilder for a URL carrying the employee id, offset,
 * pageSize and currency, then hands it with the handler to parseData. The handler appends each
 * page to occurBeans, records in hasMore whether the page was full and rebuilds the adapter;
 * onLoadMore moves offset only while hasMore is true.
 */
package com.dorrafen.psa.activity.employee_account;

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
import com.dorrafen.psa.employee.adapter.ExpenseOccurAdapter;
import com.dorrafen.psa.model.Employee_expense_occurBean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.Emplpyee_acount_parseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widget.HVListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Employee_expense_occurActivity extends BaseActivity implements HVListView.OnLoadListener{
	
	private HVListView listView;
	private LinearLayout headLinearLayout;
    
	/**屏幕宽度*/
	private int screenWidth;

	
	private TextView certDateView;
	private TextView certificateNumberView;
	private TextView originalAmountView;
	private TextView currentAmountView;
	private TextView cancelView;
	private TextView certDescribeView;
	
	private Emplpyee_acount_parseData parseData;
	/**
	 * All rows received so far; each page is appended, and a new adapter is built over the whole
	 * list.
	 */
	private List<Employee_expense_occurBean> occurBeans;
	private List<Employee_expense_occurBean> pageBeans;
	private ExpenseOccurAdapter adapter;
	
	private String currency;

	/**
	 * Sent as start; it is 0 at first, then the number of rows held while hasMore is true.
	 */
	private int offset = 0;
	private int pageSize = 9;
	
	/**
	 * Cleared when a page shorter than pageSize arrives, and set again by a full page.
	 */
	private boolean hasMore = true;
	
	@Override
	protected int getLayoutId() {
		return R.layout.employee_expense_occurlayout;
	}

	@Override
	protected void findViewById() {
		headLinearLayout = (LinearLayout) super.findViewById(R.id.head_linear_employee);
		
		listView = (HVListView) super.findViewById(R.id.employee_hv_lv);
		listView.headerView = headLinearLayout;
		
		// Read before the width helpers, since each width they set is a fraction of it.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		setListWidth(listView);
		
		setupCertDateView();
		setupAmountViews();
		
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true, false);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		
		currency = getIntent().getStringExtra("currency");
		
		createProgressDialog(this);

		parseData = Emplpyee_acount_parseData.getInstance();
		
		occurBeans = new ArrayList<Employee_expense_occurBean>();
		
		loadOccurList();
	}

	@Override
	protected void Destroy() {
		

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.expense_add);
		navBarLayout.setHomeAsUp(this);
	}

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Employee_expense_occurActivity.this.isFinishing()) {
				return;
			}
			
			switch (msg.what) {
			
			// Carries a page of rows in msg.obj; a null obj only resets the dialog and load-more
			// state.
			case 1383:

				dismissDialog();
				
				listView.stopLoadMore();
				
				Object obj = msg.obj;
				if (obj != null) {
					pageBeans = (List<Employee_expense_occurBean>) obj;
					
			        // With pageSize 9, a page of 9 sets hasMore and keeps pull-to-load on; a page
			        // of 3 clears hasMore and turns it off.
			        if(pageBeans.size() >= pageSize){
			        	hasMore = true;
			        	listView.setPullLoadEnable(true, true);
			        	
			        }else if(pageBeans.size() < pageSize){
			        	hasMore = false;
			            listView.setPullLoadEnable(false, false);
			        	
			        }

					occurBeans.addAll(pageBeans);
					
					listView.stopRefresh();
					
					// The adapter is replaced on each page, which is why the next call restores
					// the list view's stored selectionPosition and selectionTop.
					setupAdapter(occurBeans);
					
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
					DialogHelper.getInstance().showLoadingDialog(Employee_expense_occurActivity.this, R.string.error, result,
							R.string.ok);
				} catch (Exception e) {
					// ignored
				}
				break;
				
			// msg.obj is a FailureMsgBean whose desc is shown; a null obj shows nothing more.
			case 1384:
				dismissDialog();
				listView.stopLoadMore();
				try {
					if (msg.obj != null) {
						FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(Employee_expense_occurActivity.this, R.string.error,
								failureMsgBean.getDesc(), R.string.ok, null, false);
					}
				} catch (Exception e) {
					// ignored
				}
				break;
				
			
			}
		}

	};
	private void setupCertDateView(){
		certDateView = (TextView) super.findViewById(R.id.tv_certidate);
		setCertDateWidth(certDateView);
		certDateView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.certificate_date));
	}
	/**
	 * Both amount headers use tag 0; no header uses tag 2, for which setColumnWidth has no branch.
	 */
	private void setupAmountViews(){
		
		originalAmountView = (TextView) super.findViewById(R.id.tv_origiamount);
		currentAmountView = (TextView) super.findViewById(R.id.tv_currenamount);
		certDescribeView = (TextView) super.findViewById(R.id.tv_certidescribe);
		certificateNumberView = (TextView) super.findViewById(R.id.tv_certificate);
		cancelView = (TextView) super.findViewById(R.id.tv_cancel);
		
		setColumnWidth(originalAmountView, 0);
		originalAmountView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.original_amount));
		
		setColumnWidth(currentAmountView, 0);
		currentAmountView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.current_leaveamount));
		
		setColumnWidth(cancelView, 1);
		cancelView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.pay_cash));
		
		setColumnWidth(certDescribeView, 3);
		certDescribeView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.credentials_des));
		
		setColumnWidth(certificateNumberView, 4);
		certificateNumberView.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.certificate_number));
		
		
		
	}
	
	
	/**
	 * Reads the employee id from the login-time store. The progress dialog is shown only after the
	 * request is handed to parseData, and each handled message dismisses it.
	 */
	private void loadOccurList(){
		Map<String, String> cookieValue = CookieTool.getValues(this,
				CookieTool.WorkTimeKeys.loginTime, new String[] {
						CookieTool.SessionKeys.empId });
		String empTmp = cookieValue
				.get("empid");
		
		// The token is added by buildUrlWithToken; only the paging values are logged below.
		String url = UrlBuilder
		.getInstance()
		.buildUrlWithToken(this,
				"/app/bk/expacc",
				"logemp", empTmp, "start",
				offset + "", "limit", pageSize + "", "currency", currency);
		
		Log.i("GRT", "start:"+offset+" limit:"+pageSize);
		
		parseData.getExpenseOccurSummary(handler, url);
		pDialog.show();
		
		
	}
	
	private void setupAdapter(List<Employee_expense_occurBean> occurBeans){
		
		adapter = new ExpenseOccurAdapter(handler, occurBeans, this);
		listView.setAdapter(adapter);
	}
	
	private void setCertDateWidth(View view){
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// A quarter of the screen: a 1080 screen gives 270 pixels.
		params.width = (screenWidth/4) * 1;
		
		view.setLayoutParams(params);
		
	}
	private void setListWidth(HVListView listView){
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		// Eight quarters, which is twice the screen width: 1080 gives 270 * 8 = 2160, and integer
		// division makes 1083 give 2160 as well.
		params.width = (screenWidth/4) * 8;
		
		Log.i("GRT", "params.width:"+params.width);
		
		listView.setLayoutParams(params);
	}
	
	/**设置每列的宽度
	 * @param view 要设置宽度的view
	 * @param tag  设置宽度的view所在的列 0...
	 */
	private void setColumnWidth(View view, int tag){
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		
		// With screenWidth 1080 the quarter is 270, so tag 0 gives 297, tag 1 gives 351, tag 3
		// gives 648 and tag 4 gives 540; tag 2 and any other tag keep the layout's width.
		if(tag == 0){	//原始单据金额,当前剩余金额,*1.1
			
			params.width = (int) ((screenWidth/4) * 1.1);
			
		}else if(tag == 1){ //报账额,*1.3
			
			params.width = (int) ((screenWidth/4) * 1.3);
			
		}else if(tag == 3){ //凭证说明,*2.4
			
			params.width = (int) ((screenWidth/4) * 2.4);
			
		}else if(tag == 4){ //凭证編號*2
			
			params.width =  (screenWidth/4) * 2;
			
		}
		
		view.setLayoutParams(params);
		
	}
	@Override
	public void onLoadMore() {

        // While the last page was full, offset becomes the number of rows held; otherwise the
        // previous start is sent again.
        if(hasMore)offset = occurBeans.size();
        loadOccurList();
        
		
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
