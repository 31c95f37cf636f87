/*
 * Lists companies (entities) from a paged server search, with a keyword box and pull-up loading of
 * more pages. pageSize is worked out from the screen height; offset grows by pageSize on each
 * load-more and goes back to 0 for a new search. Replies arrive on handler: a success adds rows to
 * entities, updates the count in the title and turns off pull-up once totalCount rows are loaded,
 * while a failure undoes the offset step. Tapping a row opens TelephoneDepartmentActivity with the
 * chosen entity and the incoming flags.
 */
package com.dorrafen.psa.activity.telephone;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.TelephoneParseData;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TelephoneEntityActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{

	private PullToRefreshLayout refreshLayout;
	private PullableListView listView;
	private EditText searchEdit;
	private LinearLayout clearButton;
	private TextView titleView;
	private boolean showCheck;

	/**
	 * Rows per request, set by computePageSize; it must be set before any searchEntities call,
	 * because it is both the limit and the offset step.
	 */
	private int pageSize;
	/**
	 * 列表开始读取行的偏移量
	 */
	private int offset = 0;
	private TelephoneParseData parseData = new TelephoneParseData();
	private String keyword = "";
	/**
	 * The adapter is built on this same list object, so rows are added with addAll and shown with
	 * notifyDataSetChanged; giving the field a new list would cut it off from the adapter.
	 */
	private List<EntityItem> entities = new ArrayList<EntityItem>();//返回的公司列表
	/**
	 * -1 means the server has not yet reported a total, and the pull-up cut-off is skipped until
	 * it does.
	 */
	private Integer totalCount = -1;

	/**
	 * True from onLoadMore until its reply, so the handler knows to close the load-more spinner.
	 */
	private boolean loadingMore = false;
	/**
	 * Set when the search text changes or a search is submitted, so the next successful reply
	 * replaces the rows instead of adding to them.
	 */
	private boolean resetList = false;
	private String isTaskTracking = "";

	@Override
	protected void Destroy() {
		dismissDialog();
	}

	@Override
	protected void findViewById() {
		listView = (PullableListView) findViewById(R.id.listView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		searchEdit = (EditText) findViewById(R.id.selectcontract_edit);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		clearButton = findViewById(R.id.linear_contentClear);
		titleView = findViewById(R.id.tv_title);

		// Computes pageSize before the listeners are attached, so the first search has a real
		// limit.
		computePageSize();
		initResCache();
		setListener();
	}

	private void getIntentData(){
		final Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			isTaskTracking = bundle.getString("isTaskTracking","");
			showCheck = bundle.getBoolean("check_show", false);
		}
	}

	private void initResCache() {
		titleView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company) +"(0)");
	}

	private void setListener() {
		searchEdit.addTextChangedListener(this);
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setIscanPullUp(true);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		clearButton.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a new query; typing alone just sets
				// resetList.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					refreshLayout.setIscanPullUp(true);
					resetList = true;
					entities.clear();
					// 新的搜索从第一行开始读取
					offset = 0;
					searchEntities("" + searchEdit.getText().toString().trim());
				}
				return false;
			}
		});
	}

	@Override
	protected void initDate(Bundle arg0) {
		getIntentData();
		searchEntities("");
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle(R.string.the_group);
		createProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.linear_contentClear:
				clearButton.setVisibility(View.INVISIBLE);
				searchEdit.setText("");
				keyword = "";
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EntityListAdapter adapter = (EntityListAdapter) listView.getAdapter();
		EntityItem item = adapter.getItem(position);
		if (item == null) {
			return;
		}
		// Reuses the intent that started this screen, so its extras pass on to the department
		// screen with the chosen entity added.
		Intent intent = TelephoneEntityActivity.this.getIntent();
		if (intent == null) {
			intent = new Intent(TelephoneEntityActivity.this, TelephoneDepartmentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("entity", item.getEntity());
			bundle.putString("isTaskTracking", isTaskTracking);
			bundle.putBoolean("check_show", showCheck);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Bundle bundle = intent.getExtras();
			bundle.putString("isTaskTracking", isTaskTracking);
			if (bundle != null) {
				bundle.putString("entity", item.getEntity());
			} else {
				intent.putExtra("page", 4);
				bundle = new Bundle();
				bundle.putString("entity", item.getEntity());
			}
			intent.putExtras(bundle);
			intent.setClass(this, TelephoneDepartmentActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		// After the keyword has changed, a load-more starts again from the first row. Otherwise it
		// moves forward one page, so with pageSize 14 the offset goes 0, 14, 28.
		if (resetList) {
			offset = 0;
		} else {
			offset = offset + pageSize;
		}
		keyword = searchEdit.getText().toString().trim();
		searchEntities(keyword);
		// Set after the request is sent; this is safe because the reply is handled later on the
		// same thread.
		loadingMore = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the text resets keyword but does not search again, so the rows already shown
		// stay in place.
		if (TextUtils.isEmpty(s)) {
			clearButton.setVisibility(View.INVISIBLE);
			keyword = "";
		} else {
			resetList = true;
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void oonReceive(String paramString, int paramInt, Bundle paramBundle) {
		// The action string includes a trailing space and must stay identical to the one added in
		// setBroadcaseFilter, or the broadcast will not match.
		if ("need_finish ".equals(paramString)) {
			finish();
		} else if("select_finish".equals(paramString)){
			finish();
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter paramIntentFilter) {
		paramIntentFilter.addAction("need_finish ");
		paramIntentFilter.addAction("select_finish");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.entity_layout;
	}

	/**
	 * 计算一页可展示的数据条数
	 */
	private void computePageSize() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Divides the display height in pixels by a 44dp row. For example, 1920px at density 3
		// gives 1920 / 132 = 14 rows per page.
		int height = display.getHeight();
		pageSize = height / dpToPx(this, 44);
		if (pageSize == Integer.MAX_VALUE || pageSize == Integer.MIN_VALUE) {
			pageSize = 10;
		}
	}

	/**
	 * dp转px
	 */
	private int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel; 44dp at density 2.75 gives 121.0
		// + 0.5, which truncates to 121.
		return (int) (dp * scale + 0.5f);
	}


	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			try {
				dismissDialog();
			} catch (Exception e) {
			}

			// 1285 carries a message string id in arg1, where 0 means no dialog. 1641 carries the
			// page in obj and the total in arg1, where -1 means unknown. 1648 carries an optional
			// FailureMsgBean.
			switch (msg.what) {
				case 1285:
					rollbackLoadMore();
					int resId = msg.arg1;
					if (resId != 0) {
						DialogHelper.getInstance().showLoadingDialog(TelephoneEntityActivity.this, R.string.error, resId, R.string.ok);
					}
					break;
				case 1641:
					if (loadingMore) {
						loadingMore = false;
						refreshLayout.loadMoreComplete(0);
					}
					int total = msg.arg1;
					if (total != -1) {
						totalCount = total;
					}
					if (msg.obj != null) {
						List<EntityItem> list = (List<EntityItem>) msg.obj;
						if (list != null && list.size() > 0) {
							if (resetList) {
								resetList = false;
								entities.clear();
							}
							entities.addAll(list);
							titleView.setText(
									ResourceCache.getInstance(TelephoneEntityActivity.this).getLocalizedString(R.string.company) +
											"(" + entities.size() + ")");
						}
						// Once the number of loaded rows equals the server total, pull-up is
						// turned off so no request is made past the last page.
						if (entities != null && totalCount != -1) {
							if (entities.size() == totalCount) {
								refreshLayout.setIscanPullUp(false);
							}
						}
						// The adapter is created on the first successful reply and only refreshed
						// after that, because it shares the entities list.
						EntityListAdapter listAdapter = (EntityListAdapter) listView.getAdapter();
						if (listAdapter == null) {
							listAdapter = new EntityListAdapter(TelephoneEntityActivity.this, entities);
							listView.setAdapter(listAdapter);
						} else {
							listAdapter.notifyDataSetChanged();
						}
					}
					break;

				case 1648:
					rollbackLoadMore();
					FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
					if (failureMsgBean != null) {
						DialogHelper.getInstance().showListDialog(TelephoneEntityActivity.this, R.string.error, failureMsgBean.getDesc(), R.string.ok, null, false);
					} else {
						DialogHelper.getInstance().showListDialog(TelephoneEntityActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
					}
					break;
			}
		}
	};

	private void rollbackLoadMore() {
		// A failed load-more stops the spinner and takes back the page onLoadMore added, so the
		// next pull-up asks for the same page again.
		if (loadingMore) {
			loadingMore = false;
			offset -= pageSize;
			refreshLayout.loadMoreComplete(0);
		}
	}

	private void searchEntities(String keyword) {
		// The keyword is URL-encoded because it becomes the filter query value; start and limit
		// come from offset and pageSize.
		String keywordEn = null;
		try {
			keywordEn = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/findcompany",
					"filter", keywordEn, "start", offset + "", "limit", pageSize + "");
			// A null URL means no request is sent and the dialog is not shown; any exception while
			// building or sending is swallowed the same way.
			if (url == null) {
				return;
			}
			parseData.searchEntity(handler, url);
			pDialog.show();
		} catch (Exception e) {

		}
	}


}
