/*
 * Shows a paged list of an employee's salary account entries in one currency, fetched from the
 * server's salaryacc endpoint, with six header columns sized to match. initDate reads the
 * currency, creates the accumulating list and sends the first request. Replies come back through
 * the handler, which appends each page to allItems, rebinds the adapter and enables or disables
 * load-more by page size. onLoadMore sets the offset to the number of rows loaded and requests
 * again.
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
import com.dorrafen.psa.employee.adapter.PayOccurAdapter;
import com.dorrafen.psa.model.Employee_pay_occurBean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.Emplpyee_acount_parseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.prefs.CookieTool.WorkTimeKeys;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.widget.HVListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Employee_Pay_OccurActivity extends BaseActivity implements
		HVListView.OnLoadListener {
	private LinearLayout headLayout;
	private HVListView listView;
	private int screenWidth;
	private Emplpyee_acount_parseData parseData;
	/**
	 * Only the last page received; the adapter is always bound to allItems.
	 */
	private List<Employee_pay_occurBean> items;
	private List<Employee_pay_occurBean> allItems;
	private PayOccurAdapter adapter;

	private int start = 0;
	/**
	 * Page size and paging cut-off: a reply shorter than 9 rows sets hasMore false and closes
	 * load-more.
	 */
	private int limit = 9;
	private boolean hasMore = true;
	private String currency;

	private TextView durationView, finalAmountView, addItemView, deductionView,
			socialView,incomeTaxView;

	/**
	 * Handles 1379 (page list), 1380 (FailureMsgBean) and 1285 (error value in arg1). It returns
	 * at once if the activity is finishing, so no view or dialog is touched after that.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
			case 1379:
				dismissDialog();
				// Both the refresh and load-more indicators are stopped on success, whichever one
				// started the request.
				listView.stopRefresh();
				Object obj = msg.obj;
				if (obj != null) {
					items = (List<Employee_pay_occurBean>) obj;
					// For example, replies of 9 and then 3 rows leave hasMore true after the first
					// and false after the second, with 12 rows shown.
					if (items.size() >= limit) {
						hasMore = true;
						listView.setPullLoadEnable(true, true);
					} else if (items.size() < limit) {
						hasMore = false;
						listView.setPullLoadEnable(false, false);
					}
					allItems.addAll(items);
					listView.stopLoadMore();

					// Rebinding a new adapter jumps to the top, so the next line moves the list
					// back to the position held in its selectionPosition and selectionTop fields.
					bindAdapter(allItems);
					listView.setSelectionFromTop(listView.selectionPosition, listView.selectionTop);// 刷新后自动定位到刷新的位置
				}
				break;
			case 1380:
				// Stops the footer and shows the server's description; with a null payload no
				// dialog appears, and dialog exceptions are ignored.
				dismissDialog();
				listView.stopLoadMore();
				try {
					if (msg.obj != null) {
						FailureMsgBean fb = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(
								Employee_Pay_OccurActivity.this, R.string.error,
								fb.getDesc(), R.string.ok, null, false);
					}
				} catch (Exception e) {
				}
				break;

			case 1285:
				dismissDialog();
				listView.stopLoadMore();
				// arg1 is passed to the loading-dialog helper as its message argument.
				int error = msg.arg1;
				try {
					DialogHelper.getInstance().showLoadingDialog(
							Employee_Pay_OccurActivity.this, R.string.error, error,
							R.string.ok);
				} catch (Exception e) {
				}
				break;

			}
		}
	};

	@Override
	protected void findViewById() {
		headLayout = (LinearLayout) findViewById(R.id.head_linear_employee);
		listView = (HVListView) findViewById(R.id.employee_hv_lv);
		listView.headerView = headLayout;
		// Read before setListWidth and the header setup, which all size views from it.
		screenWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度
		setListWidth(listView);
		setupDurationView();
		setupAmountViews();
		
		listView.setXListViewListener(this);// 加载更多操作 接口
		// Load-more begins enabled; the first reply then decides by page size.
		listView.setPullLoadEnable(true, false);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// A null currency makes URLEncoder.encode throw when the URL is built, so no request would
		// be sent.
		currency = getIntent().getStringExtra("currency");
		createProgressDialog(this);
		parseData = Emplpyee_acount_parseData.getInstance();
		// Created before the first request so the handler always has a list to append to.
		allItems = new ArrayList<Employee_pay_occurBean>();
		loadPayOccurData();
	}

	private void loadPayOccurData() {
		// Every handler case dismisses this dialog.
		pDialog.show();
		String host = CookieTool.getValue(this, SessionKeys.loginUrl,
				SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map values = CookieTool.getValues(this, SessionKeys.login, new String[] {
				SessionKeys.token, SessionKeys.docEmp });
		Map wtVal = CookieTool.getValues(this, WorkTimeKeys.loginTime,
				new String[] { SessionKeys.empId });

		try {
			// The token and employee id are read by the literal keys "token" and "empid" and UTF-8
			// encoded. A null value makes encode throw; the catch only prints it and no request
			// goes out.
			String url = host
					+ "/app/bk/salaryacc?token="
					+ URLEncoder.encode((String) values.get("token"),
							"utf-8")
					+ "&logemp="
					+ URLEncoder
							.encode((String) wtVal.get("empid"),
									"utf-8")
					+ "&start="
					+ URLEncoder.encode(start + "", "utf-8")
					+ "&limit="
					+ URLEncoder.encode(limit + "", "utf-8")
					+ "&currency="
					+ URLEncoder.encode(currency, "utf-8");
			// the query string carries the session token, so only the path is logged
			Log.i("GRT", "url:" + url.substring(0, url.indexOf('?')));
			// Results arrive as the handler messages above.
			parseData.getPayOccurSummary(handler, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.employee_pay_occurlayout;
	}

	@Override
	protected void initTitle(NavBarLayout title) {
		this.navBarLayout = title;
		title.setTitle(R.string.pay_add);
		title.setHomeAsUp(this);
	}

	private void bindAdapter(List<Employee_pay_occurBean>  items) {
		// Given allItems, so every page loaded so far is shown.
		adapter = new PayOccurAdapter(handler, items, this);
		listView.setAdapter(adapter);
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mfilter) {
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle resultData) {
	}

	@Override
	protected void Destroy() {
	}

	private void setupDurationView() {
		durationView = (TextView) findViewById(R.id.tv_duration);
		durationView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.duration));
		// Duration gets 0.8 of a quarter: 216 pixels on a 1080-pixel screen.
		setHalfColumnWidth(durationView);
	}
	
	private void setupAmountViews() {
		finalAmountView = (TextView) findViewById(R.id.tv_finalamount);
		addItemView = (TextView) findViewById(R.id.tv_additem);
		deductionView = (TextView) findViewById(R.id.tv_deduction);
		socialView = (TextView) findViewById(R.id.tv_social);
		incomeTaxView = (TextView) findViewById(R.id.tv_incometax);
		// On a 1080-pixel screen: final amount uses kind 1 (270), add item, deduction and income
		// tax use kind 0 (297), and social security uses kind 2 (216).
		setColumnWidth(finalAmountView, 1);
		finalAmountView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.FinalPayingAmount));
		setColumnWidth(addItemView, 0);
		addItemView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.additem));
		setColumnWidth(deductionView, 0);
		deductionView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.deduction));
		setColumnWidth(socialView, 2);
		socialView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Social_Security));
		setColumnWidth(incomeTaxView, 0);
		incomeTaxView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.income_tax));
	}

	private void setHalfColumnWidth(View v) {
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) v
				.getLayoutParams();
		// screenWidth / 4 is integer division first, so 1082 pixels give 270.0 like 1080.
		double width = screenWidth / 4;
		params.width = (int) (width * 0.8);
		v.setLayoutParams(params);
	}
	
	private void setListWidth(HVListView lw) {
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) lw
				.getLayoutParams();
		double width = screenWidth / 4;
		// On a 1080-pixel screen the list is 270 × 5.3 = 1431 pixels.
		params.width = (int) (width * 5.3);
		Log.i("GRT", "params.width:" + params.width);
		lw.setLayoutParams(params);
	}

	@Override
	public void onLoadMore() {
		if(hasMore)
			start = allItems.size();
		loadPayOccurData();
	}
	/**
	 * Sets the view's width as a multiple of a quarter of the screen width, chosen by column kind.
	 */
	private void setColumnWidth(View view,int columnIndex) {
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) view
				.getLayoutParams();
		// Kinds 0 to 3 scale the quarter by 1.1, 1, 0.8 and 0.9; any other index keeps the old
		// width. The double result is truncated, so 270 × 1.1 gives 297.
		if(columnIndex == 0){
			double width = screenWidth / 4;
			params.width = (int) (width * 1.1);
		}else if(columnIndex == 1){
			params.width = screenWidth / 4 * 1;
		}else if(columnIndex == 2){
			double width = screenWidth / 4;
			params.width = (int) (width * 0.8);
		}else if(columnIndex == 3){
			double width = screenWidth / 4;
			params.width = (int) (width * 0.9);
		}
		view.setLayoutParams(params);
	}
}
