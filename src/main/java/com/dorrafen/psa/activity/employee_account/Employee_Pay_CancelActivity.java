/*
 * Shows a paged list of an employee's applied salary payments in one currency, fetched from the
 * server's salaryapplied endpoint. initDate reads the currency, creates the accumulating list and
 * sends the first request. The parse helper answers through the handler, which appends each page
 * to allItems, rebinds the list and turns load-more on or off by page size. onLoadMore moves the
 * offset to the number of rows already loaded and sends the next request. The header cells and the
 * list are sized in multiples of a quarter of the screen width.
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
import com.dorrafen.psa.employee.adapter.PayCancelAdapter;
import com.dorrafen.psa.model.Employee_pay_cancelBean;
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

public class Employee_Pay_CancelActivity extends BaseActivity implements
		HVListView.OnLoadListener {
	private int screenWidth;
	private HVListView listView;
	/**
	 * Holds only the most recent page from the handler; allItems keeps every row loaded so far and
	 * is what the adapter shows.
	 */
	private List<Employee_pay_cancelBean> items;
	private Emplpyee_acount_parseData parseData;
	private List<Employee_pay_cancelBean> allItems;
	private PayCancelAdapter adapter;
	private LinearLayout headLayout;
	
	private TextView payDateView, payView, bankView, bankAccountView;

	/**
	 * Row offset sent to the server. It moves to the number of rows loaded on each load-more while
	 * hasMore is set.
	 */
	private int start = 0;
	/**
	 * Page size sent as limit, and also the cut-off: a reply with fewer rows than this ends
	 * paging. For example, replies of 9 and then 4 rows give 13 rows and turn load-more off.
	 */
	private int limit = 9;
	private boolean hasMore = true;
	private String currency;

	/**
	 * Receives the parse helper's replies: 1381 carries a page list, 1382 a FailureMsgBean and
	 * 1285 an error value in arg1. Nothing is touched once the activity is finishing, since its
	 * views and dialogs are going away.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
			case 1381:
				dismissDialog();
				Object obj = msg.obj;
				if (obj != null) {
					items = (List<Employee_pay_cancelBean>) obj;
					// Nine or more rows means another page may exist, so load-more stays open; a
					// short page closes it, and hasMore then stops onLoadMore from moving the
					// offset.
					if (items.size() >= limit) {
						hasMore = true;
						listView.setPullLoadEnable(true, true);
					} else if (items.size() < limit) {
						hasMore = false;
						listView.setPullLoadEnable(false, false);
					}
					allItems.addAll(items);
					listView.stopLoadMore();
					// A new adapter over the whole list resets the scroll position, so the next
					// line restores the list to the position held in its selectionPosition and
					// selectionTop fields.
					bindAdapter(allItems);
					listView.setSelectionFromTop(listView.selectionPosition, listView.selectionTop);// 刷新后自动定位到刷新的位置
				}

				break;
			case 1382:
				// The load-more footer is stopped so it does not keep spinning, and the server's
				// description is shown; a null payload shows nothing, and dialog exceptions are
				// ignored.
				dismissDialog();
				listView.stopLoadMore();
				try {
					if (msg.obj != null) {
						FailureMsgBean fb = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(
								Employee_Pay_CancelActivity.this, R.string.error,
								fb.getDesc(), R.string.ok, null, false);
					}
				} catch (Exception e) {
				}
				break;
			case 1285:
				dismissDialog();
				listView.stopLoadMore();
				// The int in arg1 is handed to the loading-dialog helper as its message argument.
				int error = msg.arg1;
				try {
					DialogHelper.getInstance().showLoadingDialog(
							Employee_Pay_CancelActivity.this, R.string.error, error,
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
		payDateView = (TextView) findViewById(R.id.tv_payDate);
		// screenWidth must be read before any width helper below, since each divides it by four.
		screenWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度
		setListWidth(listView);
		setFullColumnWidth(payDateView);
		payDateView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.loan_pay_date));
		payView = (TextView) findViewById(R.id.tv_pay);
		bankView = (TextView) findViewById(R.id.tv_bank);
		bankAccountView = (TextView) findViewById(R.id.tv_bankaccount);
		setColumnWidth(payView, 1);
		payView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.FinalPayingAmount));
		setColumnWidth(bankView, 2);
		bankView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.bank));
		setColumnWidth(bankAccountView, 3);
		bankAccountView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.BankAccount));
		
		listView.setXListViewListener(this);// 加载更多操作 接口
		// Load-more starts enabled; the first reply then keeps or closes it by page size.
		listView.setPullLoadEnable(true, false);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Read before the first request, because URLEncoder.encode throws on a null string.
		currency = getIntent().getStringExtra("currency");
		createProgressDialog(this);
		parseData = Emplpyee_acount_parseData.getInstance();
		// Must exist before any reply reaches the handler, which appends to it.
		allItems = new ArrayList<Employee_pay_cancelBean>();
		loadPayCancelData();
	}

	private void loadPayCancelData() {
		// Each of the handler's three cases dismisses this dialog.
		pDialog.show();
		String host = CookieTool.getValue(this, SessionKeys.loginUrl,
				SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map values = CookieTool.getValues(this, SessionKeys.login, new String[] {
				SessionKeys.token, SessionKeys.docEmp });
		Map wtVal = CookieTool.getValues(this, WorkTimeKeys.loginTime,
				new String[] { SessionKeys.empId });

		try {
			// Values are URL-encoded as UTF-8, with token and employee id read by the literal keys
			// "token" and "empid". If either is null, encode throws, the catch below only prints
			// it, and no request is sent.
			String url = host
					+ "/app/bk/salaryapplied?token="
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
			parseData.getPayCancelSummary(handler, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.employee_pay_cancellayout;
	}

	@Override
	protected void initTitle(NavBarLayout title) {
		this.navBarLayout = title;
		title.setTitle(R.string.pay_addcancel);
		title.setHomeAsUp(this);
	}

	/**
	 * Called with allItems, so the adapter always shows every page loaded so far.
	 */
	private void bindAdapter(List<Employee_pay_cancelBean> items) {
		adapter = new PayCancelAdapter(handler, items, this);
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

	private void setFullColumnWidth(View v) {
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) v
				.getLayoutParams();
		// One quarter of the screen: 270 on a 1080-pixel screen.
		params.width = screenWidth / 4 * 1;
		v.setLayoutParams(params);
	}

	private void setListWidth(HVListView lw) {
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) lw
				.getLayoutParams();
		// screenWidth / 4 is integer division before widening, so 1082 pixels also give 270.0 and
		// the list gets 270 × 4.8 = 1296.
		double width = screenWidth / 4;
		params.width = (int) (width * 4.8);
		Log.i("GRT", "params.width:" + params.width);
		lw.setLayoutParams(params);
	}

	@Override
	public void onLoadMore() {
		if(hasMore)
			start = allItems.size();
		loadPayCancelData();
	}
	/**
	 * Sets the view's width as a multiple of a quarter of the screen width, chosen by column kind.
	 */
	private void setColumnWidth(View view,int columnIndex) {
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) view
				.getLayoutParams();
		// Kinds 0 to 3 scale the quarter by 1.1, 1, 1.3 and 2.2. Any other index keeps the old
		// width but still reapplies the params. On 1080 pixels, kind 2 gives 351 and kind 3 gives
		// 594.
		if(columnIndex == 0){
			double width = screenWidth / 4;
			params.width = (int) (width * 1.1);
		}else if(columnIndex == 1){
			params.width = screenWidth / 4 * 1;
		}else if(columnIndex == 2){
			double width = screenWidth / 4;
			params.width = (int) (width * 1.3);
		}else if(columnIndex == 3){
			double width = screenWidth / 4;
			params.width = (int) (width * 2.2);
		}
		view.setLayoutParams(params);
	}
}
