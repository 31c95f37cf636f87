/*
 * Shows a paged, searchable list of project change requests and opens the detail screen for a
 * tapped row. Every load goes through loadFilteredList(pageStart, pageSize, handler), and the
 * handler reads the outcome from msg.what: 1429 brings the page in obj and the total count in
 * arg1, while the other codes report failures. dataList holds the rows on screen and is shared
 * with the adapter, and loadingMore decides whether a response is appended to it or replaces it. A
 * search action, the clear button and a broadcast from the detail screen each restart from the
 * first page. findViewById builds the controller before initViews, because initViews stores the
 * search box on it.
 */
package com.dorrafen.psa.activity.projectchange;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectChangeListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, OnItemClickListener {
	protected String logTag = "ProjectChangeListActivity";
	protected PullToRefreshLayout refreshLayout;
	protected ListView listView;
	private LinearLayout clearLayout;
	/**
	 * Rows from the latest successful response.
	 */
	protected List<ProjectChangeModel> resultList = new ArrayList<ProjectChangeModel>();
	/**
	 * Rows currently shown; the same list is given to the adapter and to the detail screen.
	 */
	protected List<ProjectChangeModel> dataList = new ArrayList<ProjectChangeModel>();
	protected ProjectChangeController requester;
	protected ProjectChangeAdapter adapter;
	/**
	 * Offset of the first requested row and the number of rows asked for, 12 unless resetPaging
	 * enlarges it.
	 */
	protected int pageStart = 0, pageSize = 12;
	/**
	 * True from onLoadMore until its response is handled, so the response is appended and a
	 * failure can undo the paging step.
	 */
	protected boolean loadingMore = false;
	/**
	 * Total matching rows as reported in arg1 of the success message.
	 */
	protected int totalCount = 0;
	
	private void initViews() {
		refreshLayout = findViewById(R.id.refresh_view);
		// Only pull-up paging is used; pull-down refresh is switched off.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_importantcustomer);
		listView.setOnItemClickListener(this);
		
		requester.filterInput = (EditText) findViewById(R.id.et_search);
		clearLayout = findViewById(R.id.ll_Clear);
		
		// The hint joins the two localized labels with "/".
		String filter = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)+"/"+ResourceCache.getInstance(this).getLocalizedString(R.string.description);
		requester.filterInput.setHint(filter);
		
		
		adapter = new ProjectChangeAdapter(dataList, this, requester);
		listView.setAdapter(adapter);
		
		requester.filterInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action starts a new query from the first page;
				// returning false leaves the default editor handling in place.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					loadingMore = false;
					dataList.clear();
					pageStart = 0;
					requester.loadFilteredList(pageStart, pageSize, handler);
				}
				return false;
			}
		});
		requester.filterInput.addTextChangedListener(searchWatcher);
		clearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text also runs searchWatcher, which hides this clear button.
				requester.filterInput.getText().clear();
				loadingMore = false;
				dataList.clear();
				pageStart = 0;
				requester.loadFilteredList(pageStart, pageSize, handler);
			}
		});
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Responses that arrive while the activity is finishing are dropped.
			if(isFinishing()){
				return;
			}
			try {
				dismissDialog();
			} catch (Exception e) {
			}
			switch (msg.what) {
			case 1429: // list loaded
				resultList = (List<ProjectChangeModel>) msg.obj;
				totalCount = msg.arg1;
				// A zero total with an empty search box means there are no requests at all, so the
				// screen closes; with a filter typed, only the list is emptied.
				if (totalCount < 1) {
					if (requester.filterInput != null) {
						if (TextUtils.isEmpty(requester.filterInput.getText().toString())) {
							finish();
						}
					}
					// This replaces the list the adapter was given, so the adapter is handed the
					// new list before it is notified.
					dataList = new ArrayList<ProjectChangeModel>();
					dataList.clear();
					adapter.setData(dataList);
					adapter.notifyDataSetChanged();
					return;
				}
				// Paging is enabled again here and switched off below once the last page is
				// reached.
				refreshLayout.setIscanPullUp(true);
				if (loadingMore) {
					// 0: load succeeded
					refreshLayout.loadMoreComplete(0);
					
				}
				// A first-page response replaces the shown rows instead of adding to them.
				if (!loadingMore) {
					dataList.clear();
				}
				
				if (resultList==null || resultList.size()==0) {
					if (navBarLayout!=null) {
						navBarLayout.setDoneTextView(0, null);
					}
				}else {
					dataList.addAll(resultList);
				}
				loadingMore = false;
				adapter.setData(dataList);
				// With 30 rows in total, pages of 12 start at 0, 12 and 24; after the third, 30 <=
				// 24 + 12 holds, so pull-up is switched off.
				if (dataList.size()<pageSize || totalCount <= pageStart+pageSize) {
					refreshLayout.setIscanPullUp(false);
				}
				break;
			case 1430: // loading the list failed
				// 1: load failed
				refreshLayout.loadMoreComplete(1);
				if (loadingMore) {
					// Moves pageStart back to where it was before the failed page was requested.
					pageStart -= pageSize;
				}
				try {
					String sErrMsg = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper dia= DialogHelper.getInstance();
					dia.showListDialog(ProjectChangeListActivity.this, R.string.error, sErrMsg, R.string.ok, null, false);
				} catch (Exception e) {
				}
				
				break;
			case 905: // system exception
				if (loadingMore) {
					refreshLayout.loadMoreComplete(1);
					pageStart -= pageSize;
				}
				try {
					DialogHelper dia= DialogHelper.getInstance();
					dia.showListDialog(ProjectChangeListActivity.this, R.string.error, ResourceCache.getInstance(ProjectChangeListActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1285: // error with a message resource in arg1
				if (loadingMore) {
					refreshLayout.loadMoreComplete(1);
					pageStart -= pageSize;
				}
				try{
					// arg1 carries the resource id of the message to show.
					int error=msg.arg1;
					DialogHelper dia= DialogHelper.getInstance();
					dia.showLoadingDialog(ProjectChangeListActivity.this, R.string.error, error, R.string.ok);
				}catch(Exception e){
					Logger.getLogger(logTag).error(e.getMessage());
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	public TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				clearLayout.setVisibility(View.GONE);
			} else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	protected void findViewById() {
		requester = new ProjectChangeController(this);
		initViews();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.projectchangerequest);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		requester.loadFilteredList(pageStart, pageSize, handler);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProjectChangeModel model = (ProjectChangeModel) listView.getAdapter().getItem(position);
		if (model != null) {
			Intent intent = new Intent(this, ProjectChangeDetailActivity.class);
			intent.putExtra("reqid", model.getReqid());
			// dataList is always an ArrayList here, so the cast to Serializable holds; the detail
			// screen gets every shown row plus the tapped position and the total.
			intent.putExtra("NextModel", (Serializable) dataList);
			intent.putExtra("position", position);
			intent.putExtra("total", totalCount);
			startActivity(intent);
			// The row is marked read at once, so it redraws as read without a reload.
			if ("0".equals(model.getReadflag())) {
				model.setReadflag("1");
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.projectchangelistactivity_layout;
	}

	@Override
	protected void Destroy() {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next page starts after the rows already shown, e.g. 24 rows give pageStart 24;
		// pageSize goes back to 12 in case resetPaging raised it.
		int page = 0;
		if (dataList!=null) {
			page = dataList.size();
		}
		pageStart = page;
		pageSize = 12;
		requester.loadFilteredList(pageStart, pageSize, handler);
		// The response arrives through the main-thread handler after this method returns, so the
		// flag is already set when it is handled.
		loadingMore = true;
	}
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	/**
	 * Reloads from the top in one request covering every row already shown, e.g. 36 rows give one
	 * request for rows 0 to 35, so the list keeps its length.
	 */
	private void resetPaging() {
		loadingMore = false;
		pageStart = 0;
		if (dataList.size() > 12) {// reload all pages already shown
			pageSize = dataList.size();
		}
	}
	@Override
	protected void oonReceive(String aAction, int aResultCode, Bundle aResultData) {
		// The detail screen sends this action, and the list is reloaded so changed requests show
		// their new state.
		if ("ProjectChangeDetailActivity".equals(aAction)) {
			resetPaging();
			requester.loadFilteredList(pageStart, pageSize, handler);
		}
	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter aFilter) {
        aFilter.addAction("ProjectChangeDetailActivity");
	}
}
