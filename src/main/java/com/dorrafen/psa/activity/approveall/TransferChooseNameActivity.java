/*
 * Lets the user search for a person to transfer an item to and pick one from a paged list.
 * requestList builds a GET URL from the stored login URL, token, tid, the search text and the
 * offset and pageSize window; the success handler parses the datas array into TransferPersonModel
 * objects and passes them to showResults. showResults replaces or extends the shared people list
 * depending on loadingMore and decides whether pull-up paging stays enabled. Choosing a row either
 * opens TransferActivity or broadcasts the chosen person and closes, depending on the
 * transferactivity extra.
 */
package com.dorrafen.psa.activity.approveall;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferChooseNameActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback,
		View.OnClickListener {

	private LinearLayout clearLayout;
	private EditText searchEdit;
	private String TAG = "TransferChooseNameActivity";

	protected String keyword = "";// 搜索关键字
	/**
	 * offset and pageSize become the start and limit query parameters; together they select one
	 * page of results.
	 */
	protected int offset = 0;// 起始位置
	protected int pageSize = 15;// 每页数量
	/**
	 * Tells showResults whether to append the response to people or to replace it.
	 */
	protected boolean loadingMore = false;// true 加载更多，false重新加载

	private PullToRefreshLayout refreshLayout;

	/**
	 * Both are read from the launching intent by readArguments; tid is sent with every request and
	 * forwarded to TransferActivity.
	 */
	private String tid = "";
	private String transferFrom = "";
	private List<TransferPersonModel> people = new ArrayList<TransferPersonModel>();
	private ListView listView;

	private TransferNameAdapter adapter;
	private String listUrl = "/app/tdl/findtransferemplist";

	/**
	 * 网络请求
	 * */
	protected AsyncHttpController requestManager;

	@Override
	protected int getLayoutId() {
		return R.layout.transferchoosenameactivity_layout;
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.transferemp);
        navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// requestList reads searchEdit, so findViewById, which builds the views, must already have
		// run before this call.
		readArguments();
		requestList();
	}

	/**
	 * 读取传递过来的参数
	 * */
	private void readArguments() {
		// getExtras is dereferenced directly, so this screen must be launched with extras, as
		// start() supplies them.
		Bundle bundle = getIntent().getExtras();
		tid = bundle.getString("tid", "");
		transferFrom = bundle.getString("transferactivity", "");
	}

	@Override
	protected void findViewById() {
		// This activity is set as the session listener, so onError here receives request failures.
		requestManager = AsyncHttpController.getInstance(this);
		requestManager.setSessionListener(this);
		createProgressDialog(this);
		initViews();
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	private void initViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down refresh is turned off; only pull-up paging is used, and onRefresh does
		// nothing.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.lvincomechange);// 人员列表
		searchEdit = (EditText) findViewById(R.id.et_search);// 监听edittext事件
		clearLayout = (LinearLayout) findViewById(R.id.ll_projectimgClear);// 清空按钮
		listView.setOnItemClickListener(this);
		searchEdit.addTextChangedListener(searchWatcher);
        adapter = new TransferNameAdapter(this, people);
		listView.setAdapter(adapter);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing search restarts from the first page of 15 with the current text and
				// re-enables paging; returning false still lets the default IME handling run.
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:// 当按下键盘上自定义按钮后程序的处理逻辑
					refreshLayout.setIscanPullUp(true);
					offset = 0;
					pageSize = 15;
					keyword = searchEdit.getText().toString();
					requestList();
					break;
				}
				return false;
			}
		});
		clearLayout.setOnClickListener(this);
	}

	private void requestList() {
		// The keyword always comes from the text box, so every request, including a load-more,
		// uses the text currently shown.
		keyword = searchEdit.getText().toString();
		String keywordTemp = "";
		try {
			// The keyword is URL-encoded twice: a space first becomes "+", then "%2B". If encoding
			// fails, keywordTemp stays empty and no filter is sent.
			keywordTemp = URLEncoder.encode(keyword, "utf-8");
			keywordTemp = URLEncoder.encode(keywordTemp, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		// The token and base URL are read from stored session values; listUrl is appended to the
		// base URL to form the endpoint.
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		url += listUrl;
		String submit_url = url;
		// Only the token is encoded here; tid is inserted as it is.
		try {
			// 参数按 utf-8 编码
			submit_url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&tid="
					+ tid + "&filter=" + keywordTemp +
	                "&start=" + offset + "&limit=" + pageSize;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The logged URL is the base endpoint without the query parameters.
		Logger.getLogger(TAG).log("我得到的submit_url=" + url);
		requestManager.get(TransferChooseNameActivity.this, submit_url, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccessOther(Object response) {
					}

					@Override
					public void onHaiSuccess(Object response) {
						// If total is missing or not a number, count stays 0 and showResults
						// clears the list.
						int count = 0;
						try {
							count = Integer.parseInt(((JSONObject) response).getString("total"));
						} catch (Exception e) {
						}
						try {
							String status = ((JSONObject) response).getString("code");
							// Only code "2" leads to showResults; any other code leaves the list
							// and paging state unchanged.
							if ("2".equals(status)) {
								JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
								List<TransferPersonModel> contents = new ArrayList<TransferPersonModel>();
								// A null or empty datas array yields an empty contents list, still
								// passed on with the total.
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										TransferPersonModel topic = new TransferPersonModel();
										JSONObject obj = jsonArray.getJSONObject(i);
										String empid = obj.optString("empid");
										String empname = obj.optString("empname");
										String orgname = obj.optString("orgname");
										String position = obj.optString("position");
										
										topic.setEmpid(empid);
										topic.setEmpname(empname);
										topic.setOrgname(orgname);
										topic.setPosition(position);
										contents.add(topic);
									}
								}
								showResults(contents, count);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void showResults(List<TransferPersonModel> list, int count) {

		Logger.getLogger("cczzzzzzzzsddddddd").log("list=" + list.toString());
		// A total below 1 clears the list and returns before paging is touched.
		if (count < 1) {
			people.clear();
			adapter.notifyDataSetChanged();
			return;
		}
		refreshLayout.setIscanPullUp(true);

		// loadMoreComplete(0) ends the pull-up spinner after a successful load-more; onError uses
		// 1 instead.
		if (loadingMore) {
			refreshLayout.loadMoreComplete(0);
		}
		if (list != null) {
			// A fresh search replaces people, while a load-more appends the new page to the rows
			// already shown.
			if (!loadingMore) {// 如果不是加载更多，则清理数据源
				people.clear();
			}
			people.addAll(list);
		}
		loadingMore = false;
		// The adapter is given the same people list it already holds, so this mainly triggers
		// notifyDataSetChanged.
		adapter.setPeople(people);

		// Paging stops when fewer rows than one page are held or the total fits within offset plus
		// pageSize; for example, with offset 15, pageSize 15 and total 20, 20 <= 30 disables
		// pull-up.
		if (people.size() < pageSize || count <= offset + pageSize) {// 如果返回list长度小于pageSize则不能再加载数据
			refreshLayout.setIscanPullUp(false);
		}
	}

	public TextWatcher searchWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		public void afterTextChanged(Editable s) {
            // The clear button is shown only while the box holds non-blank text; whitespace alone
            // hides it.
            if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.VISIBLE);
            } else {
                clearLayout.setVisibility(View.INVISIBLE);
            }
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_projectimgClear:
			// Clearing the text also fires searchWatcher, which then sets the button to INVISIBLE.
			clearLayout.setVisibility(View.GONE);
			searchEdit.setText("");
			people.clear();
			offset = 0;
			requestList();
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		// The next page starts right after the rows already held, e.g. offset 15 when 15 people
		// are shown.
		if (people == null) {
			offset = 0;
		} else {
			offset = people.size();
		}
		pageSize = 15;
		requestList();
		loadingMore = true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the person from the list's adapter, which is the TransferNameAdapter over people.
		TransferPersonModel person = (TransferPersonModel) listView.getAdapter().getItem(position);
		// With no transferactivity extra, TransferActivity is opened with the person and tid;
		// otherwise the person's name and id are broadcast with the HUIDIAONAME action. Either way
		// this screen finishes.
		if (TextUtils.isEmpty(transferFrom)) {// 为空时打开转办页面，否则广播所选人员
			Intent intent = new Intent(TransferChooseNameActivity.this, TransferActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("empname", person.getEmpname());
			bundle.putString("empid", person.getEmpid());
			bundle.putString("tid", tid);

			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else {

			Intent intent = new Intent();
			intent.setAction("HUIDIAONAME");
			Bundle bundle = new Bundle();
			bundle.putString("empname", person.getEmpname());
			bundle.putString("empid", person.getEmpid());

			intent.putExtras(bundle);
			sendBroadcast(intent);
			finish();
		}

	}

	/**
	 * 启动界面 activty
	 * */
	public static void start(Context activity, String tid, String tag) {

		// Passing tag as transferactivity picks which branch onItemClick takes later; an empty tag
		// opens TransferActivity.
		Intent intent = new Intent(activity, TransferChooseNameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("tid", tid);
		bundle.putString("transferactivity", tag);
		intent.putExtras(bundle);

		activity.startActivity(intent);
	}

	@Override
	public void onError(Object response) {
		// Resets load-more mode and ends the pull-up spinner with code 1, so a later search
		// replaces the list instead of appending.
		loadingMore = false;
		refreshLayout.loadMoreComplete(1);
	}
}
