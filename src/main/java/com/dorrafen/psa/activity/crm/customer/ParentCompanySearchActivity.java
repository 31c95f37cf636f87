/*
 * Shows a searchable, paged list of parent companies fetched from the server and returns the row
 * the user taps to the calling screen. initDate builds the list URL from stored session values and
 * requests the first page. A search action resets paging, and pulling up requests the next page.
 * Each request goes through DataHelper, which posts its result to the handler. The handler
 * replaces or extends the shared models list, rebuilds the adapter and switches off further paging
 * once the server has no more rows.
 */
package com.dorrafen.psa.activity.crm.customer;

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
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParentCompanySearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
	private ListView listView;
	private DataHelper requester;
	private EditText searchEdit;
	private ParentCompanyAdapter adapter;
	private LinearLayout clearLayout;
	private String TAG = "CustomerSearchActivity";
	private String token;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Rows currently shown; the handler clears it for a fresh result and appends to it for a
	 * load-more result.
	 */
	private List<ParentCompanyModel> models = new ArrayList<ParentCompanyModel>();;
	private int visibleCount;
	private String listUrl = null;
	/**
	 * Row offset of the page in flight, advanced by limit for each load-more and rolled back by
	 * limit when that request fails.
	 */
	private int start = 0;
	private int limit = 12;
	private String filter = "";
	private String serverUrl = null;
	/**
	 * Set by onLoadMore and read by the handler to choose between appending the page and replacing
	 * the list; the handler clears it after each result.
	 */
	private boolean loadingMore = false;
	/**
	 * Row to scroll to after the adapter is rebuilt, or -1 for none.
	 */
	private int pendingSelection = -1;
	protected String parentCompany = "";
	protected String customer = "";

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			switch (msg.what) {
				// request failed with an error code
				case 1285:
					if (loadingMore) {
						refreshLayout.loadMoreComplete(1);
						// Undo the offset advance so the next pull-up asks for the same page
						// again.
						start -= limit;
						loadingMore = false;
					}
					dismissDialog();
					try {
						int errorCode = msg.arg1;
						DialogHelper.getInstance().showLoadingDialog(ParentCompanySearchActivity.this, R.string.error, errorCode,
								R.string.ok);
					} catch (Exception e) {
						Logger.getLogger(TAG).debug(e.getMessage());
					}
					break;
				// list loaded
				case 1429:
					if (loadingMore)
						refreshLayout.loadMoreComplete(0);
					List<ParentCompanyModel> moreModels = (List<ParentCompanyModel>) msg.obj;
					int totalCount = msg.arg1;
					dismissDialog();
					if (false == loadingMore) { // 非加载更多的时候，清空列表重新显示
						models.clear();
						if (moreModels.size() > 0) {
							models.addAll(moreModels);
						}
					} else {
						if (moreModels.size() > 0) {
							// Remember the last existing row so the list can be scrolled back
							// there after the adapter swap; with 12 rows shown this is index 11.
							pendingSelection = models.size() - 1;
							for (int i = 0; i < moreModels.size(); i++) {
								ParentCompanyModel item = moreModels.get(i);
								Logger.getLogger(TAG).debug(item);
								// This inner loop only logs the current rows; the append decision
								// is the contains check below.
								for(int j=0; j<models.size(); j++){
									ParentCompanyModel item1 = models.get(j);
									Logger.getLogger(TAG).debug(item1);
								}
								// Skips rows already present, as judged by ParentCompanyModel
								// equality, so overlapping pages do not produce duplicates.
								if (false == models.contains(item))
									models.add(item);
							}
						}
					}
					loadingMore = false;
					// A new adapter is built on every result, which resets the scroll position;
					// pendingSelection restores it for load-more.
					adapter = new ParentCompanyAdapter(ParentCompanySearchActivity.this, models, parentCompany);
					listView.setAdapter(adapter);

		    			if (pendingSelection != -1) {
		    				listView.setSelection(pendingSelection);
		    			}
		    			pendingSelection = -1;
						// Stop paging when the list is shorter than one page or the server total
						// is covered; with start 12, limit 12 and total 20, 20 <= 24 disables
						// pull-up.
						if ((models.size() < limit) || (totalCount <= (start + limit))) {
							refreshLayout.setIscanPullUp(false);
						}
					break;
				// request failed with a server message
				case 1430:
					// Unlike the error-code case, this ends the load-more animation even when no
					// load-more was pending.
					refreshLayout.loadMoreComplete(1);
					if (loadingMore) {
						start -= limit;
						loadingMore = false;
					}
					dismissDialog();
					// A server failure empties the visible list rather than leaving stale rows.
					if (models.size() > 0) {
						models.clear();
						adapter = new ParentCompanyAdapter(ParentCompanySearchActivity.this, models, parentCompany);
						listView.setAdapter(adapter);
					}
					try {
						FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
						String errMsg = failureMsgBean.getDesc();
						DialogHelper.getInstance().showListDialog(ParentCompanySearchActivity.this, R.string.error, errMsg, R.string.ok, null,
								false);
					} catch (Exception e) {
					}
					break;
				default:
					break;
			}
		};
	};

	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.ll_customerimgClear) {
				searchEdit.getText().clear();
				clearLayout.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Returns the tapped model under the key "parentcompany" as the activity result and
			// closes the screen.
			ParentCompanyModel parentcompanyModel = (ParentCompanyModel) listView.getAdapter().getItem(position);

			Intent it = new Intent();
			Bundle bd = new Bundle();
			bd.putSerializable("parentcompany", parentcompanyModel);
			it.putExtras(bd);
			setResult(RESULT_OK, it);
			finish();
		};
	};

	public TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the clear icon only while the trimmed text is non-empty, so whitespace alone
			// keeps it hidden.
			String schedule = ParentCompanySearchActivity.this.searchEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(schedule)) {
				clearLayout.setVisibility(View.VISIBLE);
			} else {
				clearLayout.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.parentcompanysearchactivity_layout;
	}

	@Override
	protected void initTitle(NavBarLayout navbar) {
		navbar.setTitle(R.string.p_company);
		navbar.setHomeAsUp(this);
	}

	@Override
	protected void findViewById() {
		refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
		// Only pull-up (load more) is used; onRefresh is empty.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) this.findViewById(R.id.content_listview);
		searchEdit = (EditText) this.findViewById(R.id.selectcustomer_edit);
		clearLayout = (LinearLayout) this.findViewById(R.id.ll_customerimgClear);

		searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.p_company));
		listView.setOnItemClickListener(itemClickListener);
		clearLayout.setOnClickListener(clearClickListener);
		searchEdit.addTextChangedListener(searchTextWatcher);

		// Must run before initDate reads visibleCount into limit; otherwise limit would be 0.
		computeVisibleCount();

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search starts over: it re-enables paging, resets the offset to the first page
				// and sets the page size back to one screen of rows.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					refreshLayout.setIscanPullUp(true);
					filter = searchEdit.getText().toString().trim();
					start = 0;
					limit = visibleCount;
					models.clear();
					Logger.getLogger(TAG).debug("filter=" + filter);
					requestList(filter);
				}
				// Returning false lets the editor's default handling of the action continue.
				return false;
			}
		});
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}
	
	@Override
	protected void initDate(Bundle state) {
		createProgressDialog(this);
		String ckLogin = CookieTool.SessionKeys.loginUrl;
		// serverUrl must be set before buildListUrl, which prefixes it to the request path.
		serverUrl = CookieTool.getValue(this, ckLogin, ckLogin, Context.MODE_MULTI_PROCESS);
		Map<String, String> maps = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
		token = maps.get("token");
		String docEmp = maps.get("docemp");
		// Page size is one screen of rows, so the first page fills the list.
		limit = visibleCount;
        Intent it = getIntent();
        if (null != it) {
        	parentCompany = it.getStringExtra("parentcomp");
			this.customer = it.getStringExtra("customer");
        	// listUrl is built only when an intent is present; requestList appends its query
        	// parameters to it.
        	listUrl = buildListUrl();
        }
		requester = new DataHelper();
		requestList(filter);
	}

	@Override
	protected void Destroy() {
	}

	@Override
	protected void oonReceive(String action, int code, Bundle bundle) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The offset is advanced before the request; the handler subtracts limit again if the
		// request fails.
		start += limit;
		filter = searchEdit.getText().toString().trim();
		requestList(filter);
		loadingMore = true;
	}

	private String buildListUrl() {
		String url = "";
		if (null == serverUrl) {
			String ckLogin = CookieTool.SessionKeys.loginUrl;
			serverUrl = CookieTool.getValue(this, ckLogin, ckLogin, Context.MODE_MULTI_PROCESS);
		}

		// If encoding the token fails, only this relative path is returned, without the server
		// prefix.
		url = "/app/custom/parentcomplist";
        try {
			url = serverUrl + "/app/custom/parentcomplist?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return url;
	}

	// number of 50dp rows that fit on the screen below a 50dp header
	private void computeVisibleCount() {
		
		int listHeight = 0;
        // Converts the display height from pixels to dp, rounding to nearest; 1920 px at density 3
        // gives 640 dp, minus 50 gives 590, and 590 / 50 gives 11 rows.
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
		float scale = getResources().getDisplayMetrics().density;
        int height = (int)(display.getHeight() / scale + 0.5f);
        int itemHeight = 50;
        listHeight = height - 50;
        visibleCount = listHeight/itemHeight;
	}
	
	private void requestList(String filter) {
		String url = null;
		String ftr = null;
		
        try {
        	// If encoding fails, ftr stays null and is then passed to the second encode below.
        	ftr = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        try 
        {
            // Query order is start, limit, filter, then customer; a null customer is sent as an
            // empty value.
            url = this.listUrl + "&start=" + URLEncoder.encode("" + this.start, "utf-8") +
            					"&limit=" + URLEncoder.encode("" + this.limit, "utf-8") +
            					"&filter=" + URLEncoder.encode(ftr, "utf-8") +
								"&customer=" + URLEncoder.encode(this.customer == null ? "" : this.customer, "utf-8");
		} catch (UnsupportedEncodingException e) 
        {
			e.printStackTrace();
		}
        Logger.getLogger(TAG).debug(url);
		// The dialog shown here is dismissed by each of the three handler cases.
		this.pDialog.show();
		requester.loadParentCompanies(handler, url);
	}

}
