/*
 * Shows one unpaged summary table of an employee's accounts from the server's summarylist
 * endpoint. initDate creates the progress dialog and sends one request. The parse helper answers
 * through the handler, which binds the returned list or shows an error dialog. Seven header cells
 * and the list are given widths in multiples of a quarter of the screen width, with no load-more
 * and no currency filter.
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
import com.dorrafen.psa.employee.adapter.EmployeeAccountSummaryAdapter;
import com.dorrafen.psa.model.Employee_accountSummary_bean;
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

public class Employee_account_Activity extends BaseActivity {
	/**
	 * Set in initTitle to the title bar passed in.
	 */
	private NavBarLayout navBarLayout;
	private HVListView listView;
	private int screenWidth;
	/**
	 * Starts empty and is replaced by the whole list from a successful reply.
	 */
	private List<Employee_accountSummary_bean> summaries;
	private Emplpyee_acount_parseData parseData;
	private EmployeeAccountSummaryAdapter adapter;

	/**
	 * Handles 1104 (summary list), 1105 (failure) and 1285 (error value in arg1). It returns at
	 * once if the activity is finishing, so no dialog opens after that.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
			case 1104:
				dismissDialog();
				Object obj = msg.obj;
				if (obj != null) {
					summaries = (List<Employee_accountSummary_bean>) obj;
					// There is no paging here, so each reply replaces what is shown rather than
					// adding to it.
					bindAdapter(summaries);
				}
				break;
			case 1105:
				dismissDialog();
				try {
					if (msg.obj != null) {
						FailureMsgBean fb = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(Employee_account_Activity.this,
								R.string.error, fb.getDesc(), R.string.ok,null,false);
					} else {
						// With no FailureMsgBean the generic systen_exception string is shown
						// instead, so the user still sees an error.
						DialogHelper.getInstance()
								.showListDialog(
										Employee_account_Activity.this,
										R.string.error,
										Employee_account_Activity.this.getResources()
												.getString(
														R.string.systen_exception),
										R.string.ok, null, false);
					}
				} catch (Exception e) {
				}
				break;
			case 1285:
				dismissDialog();
				int error = msg.arg1;
				// arg1 goes to the loading-dialog helper as its message argument; dialog
				// exceptions are ignored.
				try {
					DialogHelper.getInstance().showLoadingDialog(Employee_account_Activity.this,
							R.string.error, error, R.string.ok);
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	@Override
	protected void findViewById() {
		listView = (HVListView) findViewById(R.id.employee_hv_lv);
		LinearLayout headLayout = (LinearLayout) findViewById(R.id.head_linear_employee);
		listView.headerView = headLayout;
		// Read before any width is set, since every width helper divides it by four.
		screenWidth = getResources().getDisplayMetrics().widthPixels;// 屏幕宽度
		// The list itself takes seven quarters of the screen width.
		setWideColumnWidth(listView);
		setupTypeView();
		setupColumnViews();
	}
	
	@Override
	protected void initDate(Bundle savedInstanceState) {
		createProgressDialog(this);
		parseData = Emplpyee_acount_parseData.getInstance();
		summaries = new ArrayList<Employee_accountSummary_bean>();
		loadSummary();
	}
	
	private void loadSummary() {
		// Each handler case dismisses this dialog.
		pDialog.show();
		String host = CookieTool.getValue(this, SessionKeys.loginUrl,
				SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map values = CookieTool.getValues(this, SessionKeys.login, new String[] {
				SessionKeys.token, SessionKeys.docEmp });
		Map wtVal = CookieTool.getValues(this, WorkTimeKeys.loginTime,
				new String[] { SessionKeys.empId });

		try {
			// Only token and logemp are sent, read by the literal keys "token" and "empid" and
			// UTF-8 encoded. A null value makes encode throw; the catch only prints it and no
			// request is sent.
			String url = host
					+ "/app/bk/summarylist?token="
					+ URLEncoder.encode((String) values.get("token"),
							"utf-8")
					+ "&logemp="
					+ URLEncoder
							.encode((String) wtVal.get("empid"),
									"utf-8");
			// the query string carries the session token, so only the path is logged
			Log.i("GRT", "url:" + url.substring(0, url.indexOf('?')));
			parseData.getSummary(handler, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.employee_account_layout;
	}
	@Override
	protected void initTitle(NavBarLayout title) {
		this.navBarLayout = title;
		title.setTitle(R.string.me_singleaccount);
		title.setHomeAsUp(this);
	}

	private void bindAdapter(List<Employee_accountSummary_bean> items) {
		// A new adapter is built for each reply's list.
		adapter = new EmployeeAccountSummaryAdapter(handler, items, this);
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

	private void setupTypeView() {
		TextView tv = (TextView) findViewById(R.id.item_type_emp);
		tv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.type));
		// The type column is one quarter of the screen: 270 on 1080 pixels.
		setFullColumnWidth(tv);
	}
	
	
	private void setupColumnViews() {
		TextView tv = (TextView) findViewById(R.id.item_currency_emp);
		tv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.expense_currency));
		// On a 1080-pixel screen: currency uses kind 1 (162) and balance kind 3 (270), both
		// cumulative columns kind 0 (324), and both nearest columns kind 2 (378).
		setColumnWidth(tv,1);
		tv = (TextView) findViewById(R.id.item_balance_emp);
		tv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.expense_balance));
		setColumnWidth(tv,3);
		tv = (TextView) findViewById(R.id.item_Cumulative_occurrence_emp);
		tv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.expense_cumulative_occurency));
		setColumnWidth(tv,0);
		tv = (TextView) findViewById(R.id.item_Cumulative_cancel_emp);
		tv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.expense_Cumulative_cancel));
		setColumnWidth(tv,0);
		tv = (TextView) findViewById(R.id.item_nearcumulative_date_emp);
		tv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.expense_nearcumulative_date));
		setColumnWidth(tv,2);
		tv = (TextView) findViewById(R.id.item_nearcumulative_cancel_emp);
		tv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.expense_nearcumulative_cancel));
		setColumnWidth(tv,2);
	}

	private void setFullColumnWidth(View v) {
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) v
				.getLayoutParams();
		// screenWidth / 4 is integer division, so 1082 pixels give 270 just like 1080.
		params.width = screenWidth / 4 * 1;
		v.setLayoutParams(params);
	}

	/**
	 * Sets the view's width as a multiple of a quarter of the screen width, chosen by column kind.
	 */
	private void setColumnWidth(View view,int columnIndex) {
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) view
				.getLayoutParams();
		// Kinds 0 to 3 scale the quarter by 1.2, 0.6, 1.4 and 1; any other index keeps the old
		// width. Double results are truncated to whole pixels.
		if(columnIndex == 0){
			double width = screenWidth / 4;
			params.width = (int) (width * 1.2);
		}else if(columnIndex == 1){
			double width = screenWidth / 4;
			params.width = (int) (width * 0.6);
		}else if(columnIndex == 2){
			double width = screenWidth / 4;
			params.width = (int) (width * 1.4);
		}else if(columnIndex == 3){
			params.width = screenWidth / 4 * 1;
		}
		view.setLayoutParams(params);
	}

	
	private void setWideColumnWidth(View v) {
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) v
				.getLayoutParams();
		// All-integer math: 1080 / 4 × 7 = 1890 pixels, and 1082 pixels give the same.
		params.width = screenWidth / 4 * 7;
		Log.i("GRT", "params.width:" + params.width);
		v.setLayoutParams(params);
	}
}
