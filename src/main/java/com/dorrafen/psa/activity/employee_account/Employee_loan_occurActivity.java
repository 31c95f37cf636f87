/*
 * Shows a paged, horizontally scrollable table of loan rows for one currency, nine rows per
 * request. initDate reads the currency from the launching intent and makes the first request.
 * loadLoanData builds a query URL from stored session values and the current offset, then hands it
 * with the handler to the shared parser, which reports back through that handler. On a list result
 * the handler appends the rows to allLoans, uses the page size to decide whether more pages exist,
 * and rebuilds the adapter; onLoadMore moves the offset and requests again. Column widths come
 * from the screen width that findViewById reads before the width helpers run.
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
import com.dorrafen.psa.employee.adapter.LoanOccurAdapter;
import com.dorrafen.psa.model.Employee_loan_occurBean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.Emplpyee_acount_parseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.widget.HVListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 贷款发生详情
 */
public class Employee_loan_occurActivity extends BaseActivity implements HVListView.OnLoadListener{
	
	/**
	 * Rows asked for per request, and also the size the handler compares each returned page with
	 * to decide whether more rows exist.
	 */
	private int pageSize = 9;
	/**
	 * Row index sent as the start parameter; only onLoadMore changes it.
	 */
	private int offset = 0;
	/**
	 * Set by the handler after each list result; onLoadMore advances the offset only while it is
	 * true.
	 */
	private boolean hasMore=true;
	
	//数据解析类  
	private Emplpyee_acount_parseData dataParser;
	
	private int screenWidth;//屏幕宽度
	
	private TextView describeView,bdateView,totalLoanView,loanBalanceView,repayTimesView;
	private LinearLayout headLayout;
	private HVListView listView;
	private List<Employee_loan_occurBean> loanList;//贷款发生实体数据
	private LoanOccurAdapter adapter;
	/**
	 * Every row received so far, in arrival order; the adapter is always built on this list, never
	 * on a single page.
	 */
	private List<Employee_loan_occurBean> allLoans;
	private String currency;//币别
	
	@Override
	protected int getLayoutId() {
		return R.layout.employee_loan_occurlayout;
	}

	@Override
	protected void initTitle(NavBarLayout titleBar) {
		navBarLayout = titleBar;
		titleBar.setTitle(R.string.loan_occur);
		titleBar.setHomeAsUp(this);
	}

	@Override
	protected void oonReceive(String action, int code, Bundle bundle) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void findViewById() {
		headLayout = (LinearLayout) findViewById(R.id.head_linear_employee);
		listView = (HVListView) findViewById(R.id.employee_hv_lv);
		listView.headerView = headLayout;
		
		// Must be read before the width helpers below, which all divide it.
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		setListViewWidth(listView);
		initDescribeView();
    	initDetailViews();
		
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true, false);//显示更多的按钮
	}
	
	/**
	 * 初始化描述布局
	 */
	private void initDescribeView() {
		describeView  =(TextView) findViewById(R.id.tv_describe);
    	setDescribeWidth(describeView);
    	describeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.loan_type));
	}

    /**
     * 初始化具体的明细布局
     */
    private void initDetailViews() {
    	bdateView = (TextView) findViewById(R.id.tv_bdate);
        totalLoanView = (TextView) findViewById(R.id.tv_totalloan);
        loanBalanceView = (TextView) findViewById(R.id.tv_loanbalance);
        repayTimesView = (TextView) findViewById(R.id.tv_repaytimes);
    	
    	// Flag 2 makes the date column 1.2 thirds of the screen, wider than the three amount
    	// columns at flag 0 (0.9 thirds each).
    	setTextViewWidth(bdateView, 2);;
    	bdateView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.from));
    	setTextViewWidth(totalLoanView, 0);
    	totalLoanView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.total_loans));
    	setTextViewWidth(loanBalanceView, 0);
    	loanBalanceView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.loan_banlance));
    	setTextViewWidth(repayTimesView, 0);
    	repayTimesView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.repay_times));
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		currency = this.getIntent().getStringExtra("currency");
		// The progress dialog must exist before loadLoanData runs, because that method shows it at
		// once.
		createProgressDialog(this);
    	// 数据解析类对象
        dataParser = Emplpyee_acount_parseData.getInstance();
        // Created before the first request so that the handler has a list to append to.
        allLoans=new ArrayList<Employee_loan_occurBean>();
        
        loadLoanData();
	}
	
	/**
	 * 请求贷款的数据
	 */
	private void loadLoanData() {
		// Only the handler dismisses this dialog, when one of the message codes it handles
		// arrives.
		pDialog.show();

		String address = CookieTool.SessionKeys.loginUrl;
		String loginUrl = CookieTool.getValue(this, address, address, Context.MODE_MULTI_PROCESS);

		Map<String, String> loginMap = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
		Map<String, String> timeMap = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
				new String[] { CookieTool.SessionKeys.empId });

		String params = null;
		try {
			// start and limit carry offset and pageSize, so after one full page the query holds
			// start=9&limit=9. A null currency extra or a missing stored value makes encode throw,
			// and the catch below then skips the request.
			params = loginUrl + "/app/bk/loanacc?" 
			+ "token" + "=" + URLEncoder.encode(loginMap.get("token"), "utf-8") 
			+ "&" + "logemp" + "=" + URLEncoder.encode(timeMap.get("empid"), "utf-8")
			+ "&" + "start" + "=" + URLEncoder.encode(offset + "", "utf-8") 
			+ "&" + "limit" + "=" + URLEncoder.encode(pageSize + "", "utf-8") 
			+ "&" + "currency" + "=" + URLEncoder.encode(currency, "utf-8");
			// Results come back as messages to handler rather than as a return value.
			dataParser.getLoanOccurSummary(handler,  params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Messages can still arrive once the activity is finishing; returning here keeps the
			// dialogs and the list view from being touched then.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			//获取数据成功 msg.obj = loanList
			case 1415:
				dismissDialog();
				listView.stopLoadMore();
				if (msg.obj != null) {
					loanList = (List<Employee_loan_occurBean>)(msg.obj);//贷款实体列表
					// A full page of nine or more rows enables the load-more footer, and a short
					// page, including an empty one, disables it. For example, pages of 9 and then
					// 4 rows end with hasMore false and 13 rows shown.
					if (loanList.size() >= pageSize) {
						hasMore = true;
						listView.setPullLoadEnable(true, true);
					} else if (loanList.size() < pageSize) {
						hasMore = false;
						listView.setPullLoadEnable(false, false);
					}
					
					allLoans.addAll(loanList);//把List加到全部的List中，用于适配器添加数据

					listView.stopRefresh();
					// A new adapter is built over the whole accumulated list for each page.
					setupAdapter(allLoans);
					// Setting an adapter moves the list back to the top, so the position held in
					// the list view's selectionPosition and selectionTop fields is applied again.
					listView.setSelectionFromTop(listView.selectionPosition, listView.selectionTop);
				}
				
				break;
			
			case 1285:
				dismissDialog();
				listView.stopLoadMore();
				//获取数据失败，提示错误信息
				int massage = msg.arg1;
				try {
					DialogHelper.getInstance().showLoadingDialog(Employee_loan_occurActivity.this, R.string.error, massage, R.string.ok);
				} catch (Exception e) {
					// 忽略弹框异常
				}
				break;
				
			//服务器返回的失败信息 msg.obj = FailureMsgBean
			case 1416:
            	dismissDialog();
            	listView.stopLoadMore();
            	try {
				    if (msg.obj != null){
				    	FailureMsgBean failureMsgBean  =(FailureMsgBean) msg.obj;
				        DialogHelper.getInstance().showListDialog(Employee_loan_occurActivity.this, R.string.error,  failureMsgBean.getDesc(), R.string.ok, null, false);
				    }
				} catch (Exception e) {
					// 忽略弹框异常
				} 
            	break;

			default:
				break;
			}
		}
	};

	/**
	 * 将适配器加到listview里面
	 * @param list
	 */
	private void setupAdapter(List<Employee_loan_occurBean> list) {
		adapter = new LoanOccurAdapter(handler, list, this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void Destroy() {

	}

	/**
	 * 设置描述布局的宽度
	 * @param v
	 */
	private void setDescribeWidth(View v){
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) v.getLayoutParams();
		// The division is done on integers first: a 1080 px screen gives 0.8 * 360 = 288 px.
		params.width =  (int)(0.8 * (screenWidth/3));
		v.setLayoutParams(params);
		
	}
	
	/**
	 * 设置HVListview的宽度
	 * @param lv
	 */
	private void setListViewWidth(HVListView lv){
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) lv.getLayoutParams();
		// The list is made wider than the screen: with 1080 px, 5.4 * 270 = 1458 px.
		params.width = (int)(5.4 * (screenWidth/4));
		Log.i("GRT", "params.width:"+params.width);
		lv.setLayoutParams(params);
	}
	
	/**
	 * 设置HVListview子布局的宽度
	 * @param v
	 */
	private void setTextViewWidth(View v,int flag){
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) v.getLayoutParams();
		// Flags 1 and 2 give the same width, and any other flag keeps the width from the layout.
		// With 1080 px, flag 0 gives 0.9 * 360 = 324 px and flags 1 and 2 give 432 px.
		if(flag==0){
			params.width = (int)(0.90 * (screenWidth/3));
		} else if(flag==1){
			params.width = (int)(1.20 * (screenWidth/3));
		} else if(flag==2){
			params.width = (int)(1.20 * (screenWidth/3));
		}
		v.setLayoutParams(params);
		
	}

	/* 
	 * 加载下一页
	 */
	@Override
	public void onLoadMore() {
		// Called through the listener that findViewById registers on the list view.
		if (hasMore){
			// The offset is the number of rows already loaded, so a page that failed is asked
			// for again. When hasMore is false the offset is kept, so the same page is requested
			// again.
			offset = allLoans.size();
		}
		
		loadLoanData();
	}
}
