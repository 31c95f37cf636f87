/*
 * Shows the logged-in employee's welfare occurrence summary in a list wider than the screen, with
 * a fixed header row, one page at a time. initDate reads the currency extra, prepares the progress
 * dialog and the list, and sends the first request. The parser posts results back to the handler,
 * which appends each page to allList, rebuilds the adapter and restores the scroll position.
 * Pull-to-load-more calls onLoadMore, which moves startIndex past the rows already held and
 * requests again. The paging state (startIndex, hasMore, allList) is shared between the handler
 * and onLoadMore, and both run on the main thread.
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
import com.dorrafen.psa.employee.adapter.WelfareOccurAdapter;
import com.dorrafen.psa.model.Employee_welfare_occurBean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.Emplpyee_acount_parseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.widget.HVListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Employee_welfare_occurActivity extends BaseActivity implements HVListView.OnLoadListener {

	private Emplpyee_acount_parseData parseData;

	private HVListView listView;
	private WelfareOccurAdapter adapter;
	private int screenWidth;

	private TextView describeView, commitEmployeeView, commitCompanyView, totalView;

	private LinearLayout headLinear;

	/**
	 * Holds only the most recent page from the parser and is replaced on each successful response;
	 * allList keeps the running total that the adapter shows.
	 */
	private List<Employee_welfare_occurBean> pageList;

	private List<Employee_welfare_occurBean> allList;

	/**
	 * Taken from the launching intent's "currency" extra and sent with every request.
	 */
	private String currency;

	private int startIndex = 0;

	/**
	 * Sent as limit. The handler compares each page against a literal 9 that matches this value,
	 * so a full page keeps load-more enabled.
	 */
	private int pageSize = 9;

	/**
	 * Cleared when a page returns fewer than 9 rows; onLoadMore advances startIndex only while
	 * this is set.
	 */
	private boolean hasMore = true;

	@Override
	protected void findViewById() {
		headLinear = (LinearLayout) findViewById(R.id.head_linear_employee);
		listView = (HVListView) findViewById(R.id.employee_hv_lv);
		listView.headerView = headLinear;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Must come after the screenWidth read above, because every width helper scales from it.
		setListWidth(listView);
		initDescribe();
		initCommitViews();

		listView.setXListViewListener(this);
		// Load-more starts enabled, and the handler switches it on or off for each page based on
		// the row count returned.
		listView.setPullLoadEnable(true, false);

	}

	private void initDescribe() {
		describeView = (TextView) findViewById(R.id.tv_describe);
		setHalfWidth(describeView);
		describeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
	}

	private void initCommitViews() {
		commitEmployeeView = (TextView) findViewById(R.id.tv_ep_commit);
		commitCompanyView = (TextView) findViewById(R.id.tv_cp_commit);
		totalView = (TextView) findViewById(R.id.tv_total);

		setColumnWidth(commitEmployeeView, 0);
		commitEmployeeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.employee_commit));

		setColumnWidth(commitCompanyView, 2);
		commitCompanyView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company_commit));

		setColumnWidth(totalView, 1);
		totalView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.total));

	}

	private void loadData() {
		this.pDialog.show();
		String url_login = CookieTool.SessionKeys.loginUrl;
		String _url = CookieTool.getValue(this, url_login, url_login, Context.MODE_MULTI_PROCESS);
		String[] params = {CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp};
		Map<String, String> map_sess = CookieTool.getValues(this, CookieTool.SessionKeys.login, params);

		String[] params_emp = {CookieTool.SessionKeys.empId};
		Map<String, String> map_emp = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, params_emp);

		try {
			// start and limit carry the paging state. onLoad moves startIndex to the number of rows
			// already loaded, so each request asks for the next page. currency comes from the intent
			// extra, and URLEncoder.encode throws on null, so the catch below swallows that case
			// and no request is sent.
			String url = _url + "/app/bk/benefitsacc" + "?token=" + URLEncoder.encode(map_sess.get("token"),
					"utf-8") + "&logemp=" + URLEncoder.encode(map_emp.get("empid"), "utf-8")
					+ "&start=" + URLEncoder.encode(startIndex + "", "utf-8") + "&limit=" + URLEncoder.encode(pageSize + "", "utf-8")
					+ "&currency=" + URLEncoder.encode(currency, "utf-8");
			// Logs only the base path, so the token and employee id stay out of the log.
			Log.i("GRT", "url:" + _url + "/app/bk/benefitsacc");
			parseData.getWelfareOccurSummary(handler, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Responses can arrive after the activity starts finishing; dropping them avoids
			// touching views or showing dialogs on a closing window.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Each case dismisses the progress dialog and stops the load-more spinner first, so
			// the list is never left waiting.
			case 1401:
				dismissDialog();
				listView.stopLoadMore();
				Object obj = msg.obj;
				// A null payload leaves the list and the paging state unchanged.
				if (obj != null) {
					pageList = (List<Employee_welfare_occurBean>) obj;
					if (pageList.size() >= 9) { // 用来控制底部刷新条
						hasMore = true;
						listView.setPullLoadEnable(true, true);
					} else if (pageList.size() < 9) {
						hasMore = false;
						listView.setPullLoadEnable(false, false);
					}
					// Pages are appended in arrival order, for example rows 0-8 and then rows
					// 9-17; allList must already exist from initDate.
					allList.addAll(pageList);
					listView.stopRefresh();
					// A new adapter is built over the whole accumulated list for every page, which
					// resets the list position, so the saved selection is restored right
					// afterwards.
					bindAdapter(allList);
					listView.setSelectionFromTop(listView.selectionPosition, listView.selectionTop);
				}
				break;
			case 1285:
				dismissDialog();
				listView.stopLoadMore();
				// arg1 carries a string resource id for the error text; any exception thrown while
				// showing the dialog is swallowed.
				int stringId = msg.arg1;
				try {
					DialogHelper.getInstance().showLoadingDialog(Employee_welfare_occurActivity.this, R.string.error, stringId, R.string.ok);
				} catch (Exception e) {
				}
				break;
			case 1408:
				dismissDialog();
				listView.stopLoadMore();
				try {
					if (msg.obj != null) {
						// The failure description from the bean is shown as-is in a list dialog.
						FailureMsgBean bean = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(Employee_welfare_occurActivity.this, R.string.error, bean.getDesc(), R.string.ok,
								null, false);
					}
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}
		}

	};

	private void bindAdapter(List<Employee_welfare_occurBean> allDetailList) {
		// The adapter receives the activity's handler along with the accumulated rows.
		adapter = new WelfareOccurAdapter(handler, allDetailList, this);
		listView.setAdapter(adapter);
	}

	private void setHalfWidth(View view) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Integer division happens before the doubling: a 1080 px screen gives 1080 / 4 = 270,
		// then 540.
		params.width = screenWidth / 4 * 2;
		view.setLayoutParams(params);
	}

	private void setListWidth(HVListView view) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// The integer third is multiplied by 3.1, so the list ends up slightly wider than the
		// screen: 1080 px gives 360 * 3.1 = 1116.
		params.width = (int) (screenWidth / 3 * 3.1);
		Log.i("GRT", "params.width:" + params.width);
		view.setLayoutParams(params);

	}

	@Override
	protected void initTitle(NavBarLayout layout) {
		this.navBarLayout = layout;
		navBarLayout.setTitle(R.string.welfare_add);
		navBarLayout.setHomeAsUp(this);

	}

	@Override
	protected boolean registerReceiver() {
		// Returning false means no receiver is used, so the broadcast hooks below stay empty.
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void oonReceive(String action, int length, Bundle extras) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.employee_welfare_occurlayout;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		currency = getIntent().getStringExtra("currency");
		// The progress dialog must exist before loadData runs, because loadData shows pDialog
		// immediately.
		this.createProgressDialog(this);
		parseData = Emplpyee_acount_parseData.getInstance();
		// Created before the first request so that the success handler has a list to append to.
		allList = new ArrayList<Employee_welfare_occurBean>();
		loadData();
	}

	@Override
	protected void Destroy() {

	}

	/**
	 * Sizes a header column in quarters of the screen width: index 0 gets 1.4 quarters, 1 gets
	 * one, and 2 gets 1.3, while any other index keeps the layout width. On a 1080 px screen these
	 * are 378, 270 and 351.
	 */
	private void setColumnWidth(View view, int index) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

		if (index == 0) {
			params.width = (int) (screenWidth / 4 * 1.4);
		} else if (index == 1) {
			params.width = screenWidth / 4 * 1;
		} else if (index == 2) {
			params.width = (int) (screenWidth / 4 * 1.3);
		}

		view.setLayoutParams(params);

	}

	@Override
	public void onLoadMore() {
		if (hasMore) {
			// The next request starts after the rows already held, for example at 18 after two
			// full pages.
			startIndex = allList.size();
		}
		loadData();

	}

}
