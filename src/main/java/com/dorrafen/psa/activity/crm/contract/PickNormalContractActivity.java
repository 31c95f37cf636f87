/*
 * Searchable, paged contract picker. Each load builds a contractlist URL from stored session
 * values, the keyword, offset and pageSize, and the repository replies on the local handler. Code
 * 2 either replaces the list or appends a page to it, depending on loadingMore. Codes 920, 3 and
 * 1285 show an error and, for a failed load-more, roll the paging state back. Choosing a contract
 * opens its detail screen and closes this one.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.contract.adapter.ReadOnlyItemAdapter;
import com.dorrafen.psa.activity.crm.model.ContractItem;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PickNormalContractActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private EditText searchEdit;

	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;

	private ContractRepository crmModel = ContractRepository.getInstance();
	private LinearLayout clearButton;
	/**
	 * True while a page is being appended: the success branch appends rather than replaces, and
	 * onLoadFailed rolls paging back.
	 */
	private boolean loadingMore = false;

	private String keyword = "";
	/**
	 * Sent as the start parameter; pageSize is sent as limit.
	 */
	private int offset = 0;
	private int pageSize = 10;

	/**
	 * Amount the last load-more advanced the offset by, so a failed page can be requested again.
	 */
	private int lastStep = 0;

	private ReadOnlyItemAdapter adapter;
	
	/**
	 * The accumulated rows; the same list is handed to the adapter after each success.
	 */
	private List<ContractItem> contracts= new ArrayList<ContractItem>();

	@Override
	protected int getLayoutId() {
		return R.layout.pickimportant_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void findViewById() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		searchEdit = (EditText) findViewById(R.id.selectcontract_edit);
		clearButton = (LinearLayout) findViewById(R.id.linear_contentClear);
		listView = (PullableListView) findViewById(R.id.content_listview);
		// Pulling down is disabled; pulling up triggers onLoadMore.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);

		findViewById(R.id.sidebar).setVisibility(View.GONE); // 隐藏侧边栏
		searchEdit
				.setHint(ResourceCache
						.getInstance(this).getLocalizedString(R.string.tc_clientname)
						+ "/"
						+ ResourceCache
								.getInstance(this).getLocalizedString(
										R.string.contact_name)
						+ "/"
						+ ResourceCache
								.getInstance(this).getLocalizedString(
										R.string.contract_number));
	}

	@Override
	protected void oonReceive(String context, int flag, Bundle b) {

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	@Override
	protected void initDate(Bundle bundle) {
		clearButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		listView.setOnItemClickListener(this);
		adapter = new ReadOnlyItemAdapter(this);
		listView.setAdapter(adapter);
		// The first page loads with an empty keyword.
		loadContracts(keyword);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
						// A search restarts at offset 0 with a page of 12 and re-enables pull-up;
						// blank or whitespace-only queries are ignored here. Returning false lets
						// the IME handle the action as usual.
						offset = 0;
						pageSize = 12;
						contracts.clear();
						refreshLayout.setIscanPullUp(true);
						loadContracts(searchEdit.getText().toString().trim());
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.c_contracts);
		navBarLayout.setHomeAsUp(this);
		createProgressDialog(this);
	}

	@Override
	protected void Destroy() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// setText("") fires onTextChanged with empty text, which reloads the first page.
		case R.id.linear_contentClear:
			keyword = "";
			contracts.clear();
			refreshLayout.setIscanPullUp(true);
			searchEdit.setText("");
			break;
		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the text resets to the first page of 10 and reloads; typing only shows the
		// clear button, and the search itself waits for the IME action.
		if (TextUtils.isEmpty(s)) {
			loadingMore = false;
			offset = 0;
			pageSize = 10;
			keyword = "";
			refreshLayout.setIscanPullUp(true);
			loadContracts(keyword);
			clearButton.setVisibility(View.INVISIBLE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ReadOnlyItemAdapter adapter = (ReadOnlyItemAdapter) listView
				.getAdapter();
		ContractItem item = adapter.getItem(position);
		if (item == null) {
			return;
		}
		Intent intent = new Intent(this, ContractDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("contractid", item.getContractId());
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing here means the back button from the detail screen skips the picker.
		this.finish();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Advances like onLoadMore, but sets loadingMore only after issuing the request and does
		// not record lastStep.
		offset = offset + pageSize;
		pageSize = 10;
		loadContracts(keyword = searchEdit.getText().toString().trim());
		loadingMore = true;
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Example: after a search (offset 0, pageSize 12), lastStep becomes 12, offset 12 and
		// pageSize 10, so the request asks for start=12 and limit=10; if it fails, onLoadFailed
		// restores offset 0 and pageSize 12.
		loadingMore = true;
		lastStep = pageSize;
		offset = offset + pageSize;
		pageSize = 10;
		loadContracts(keyword = searchEdit.getText().toString().trim());
	}

	private void loadContracts(String key) {
		String keyEncoded = null;
		try {
			// The keyword is encoded here and encoded again when appended as filter, so a space
			// becomes "+" and then "%2B".
			keyEncoded = URLEncoder.encode(key, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String prefName = CookieTool.SessionKeys.loginUrl;
		CookieTool.getValue(this, prefName, prefName, Context.MODE_MULTI_PROCESS);
		Map<String, String> session = CookieTool.getValues(
				this,
				CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp,
				CookieTool.SessionKeys.tmFormat,
				null);
		String urlStr = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		try {
			urlStr += "/app/contract/contractlist";
			urlStr += "?token="					+ URLEncoder.encode(session.get("token"), "utf-8");
			urlStr += "&docemp="				+ URLEncoder.encode(session.get("docemp"), "utf-8");
			urlStr += "&filter="				+ URLEncoder.encode(keyEncoded, "utf-8"); 
			urlStr += "&start="				+ URLEncoder.encode(offset + "" , "utf-8"); 
			urlStr += "&limit="				+ URLEncoder.encode(pageSize + "" , "utf-8"); 
			urlStr += "&type="					+ URLEncoder.encode("0" + "" , "utf-8");//type “0”－合同
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		crmModel.getImportantContracts(handler, urlStr);
		// The dialog is shown once the request is issued; every handled branch dismisses it.
		pDialog.show();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the activity starts finishing are dropped.
			if (PickNormalContractActivity.this.isFinishing()) {
				return;
			}
			int id = msg.what;
			switch (id) {
			case 920:
				// 网络问题
				dismissDialog();
				onLoadFailed();
				// For 920, msg.obj is a ready-made message string.
				if (msg.obj != null) {
					String httpnumber = (String) msg.obj;
					DialogHelper.getInstance().showListDialog(PickNormalContractActivity.this, R.string.error, httpnumber,
							0, null, false);

				}
				break;
			case 3:
				// 服务器成功，请求数据出错
				dismissDialog();
				onLoadFailed();
				if (msg.obj != null) {
					// 错误提示
					FailureMsgBean emsg = (FailureMsgBean) msg.obj;
					DialogHelper.getInstance().showListDialog(PickNormalContractActivity.this, R.string.error, emsg.getDesc(),
							0, null, false);
				} else {
					DialogHelper.getInstance().showListDialog(
							PickNormalContractActivity.this,
							R.string.error,
							PickNormalContractActivity.this.getResources().getString(
									R.string.systen_exception),
							R.string.ok,
							null, false);
				}

				break;
			// arg1 is the total count. Pull-up stops when the accumulated list is smaller than
			// pageSize, or the total is within offset+pageSize; for example, total 25 with offset
			// 20 and pageSize 10 gives 25 <= 30, so it stops. A null obj leaves both the list and
			// loadingMore unchanged.
			case 2:
				// 服务器成功，请求数据正常
				dismissDialog();
				if (loadingMore) {
					refreshLayout.loadMoreComplete(0);
				}
				Integer all = (Integer) msg.arg1;
				Object data = msg.obj;
				if (data != null) {
					List<ContractItem> list = (List<ContractItem>) data;
					if (!loadingMore) {
						contracts.clear();
						if (list.size() > 0) {
							contracts.addAll(list);
						}
					} else {
						contracts.addAll(list);
					}
					loadingMore = false;
					showContracts(contracts);
					if (contracts.size() < pageSize || all <= offset+pageSize) {
						refreshLayout.setIscanPullUp(false);
					}
				}

				break;
			case 1285:
				dismissDialog();
				onLoadFailed();
				// 服务器异常 网络连接超时 等等
				int rcode = msg.arg1;
				if (rcode != 0) {
					DialogHelper.getInstance().showLoadingDialog(PickNormalContractActivity.this, R.string.error, rcode, R.string.ok);
				} else {
					DialogHelper.getInstance().showListDialog(PickNormalContractActivity.this, R.string.error,
							PickNormalContractActivity.this.getResources().getString(R.string.systen_exception),
							R.string.ok,
							null, false);
				}
				break;
			}
		}
	};

	/**
	 * Only a failed load-more is undone, by subtracting the step it added and restoring the
	 * earlier page size.
	 */
	private void onLoadFailed() {
		if (loadingMore) {
			loadingMore = false;
			offset = offset - lastStep;
			pageSize = lastStep;
			refreshLayout.loadMoreComplete(0);
		}
	}

	private void showContracts(List<ContractItem> list) {
		// The adapter gets the shared accumulated list each time.
		adapter.setItems(list);
	}

}
