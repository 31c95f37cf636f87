/*
 * Shows a paged, searchable list of announcements from the server and opens a detail screen for a
 * tapped row. loadAnnouncements builds a request from offset, pageSize and filterText, and its
 * success handler parses the "datas" array into showAnnouncements. showAnnouncements either
 * replaces or appends to the announcements list, which the adapter displays. Submitting a search,
 * tapping the clear button, pulling up for more rows and returning from an unread item's detail
 * screen each set offset, and sometimes pageSize, before calling loadAnnouncements. The
 * loadingMore flag tells the shared success and error paths whether to append or replace, and
 * whether to roll offset back.
 */
package com.dorrafen.psa.activity.announcement;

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

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.adapter.announcement.AnnouncementAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.anncouncement.Announcement;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告列表
 * 
 */
public class AnnouncementActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, //
		PullToRefreshLayout.OnRefreshListener, RequestCallback, View.OnClickListener {
	
	/** 是否在加载更多 */
	private boolean loadingMore = false;
	
	/** 起始索引 */
	protected int offset = 0;
	/** 每页显示条数 */
	protected int pageSize = 6;
	/** 服务器数据总条数 */
	protected int totalCount;
	
	/** 公告列表 */
	protected List<Announcement> announcements = new ArrayList<Announcement>();
	
	private ListView listView;
	
	protected PullToRefreshLayout refreshLayout;
	
	protected AsyncHttpController requestHelper;
	
	/**
	 * -1 means no row has been tapped yet; onResume checks this before indexing the list.
	 */
	protected int selectedPosition = -1;
	
	/** listview的适配器 */
	protected AnnouncementAdapter adapter;
	
	/** 点击项 */
	protected Announcement selectedAnnouncement;
	
	/**
	 * 搜索
	 */
	protected EditText searchEdit;
	protected LinearLayout clearLayout ;
	/**
	 * Relative path that loadAnnouncements passes to UrlBuilder together with the start, limit and
	 * filter parameters.
	 */
	protected String listUrl = "/app/bu/findlist";
	
	/**
	 * Set from the trimmed search text when a search is submitted or cleared, and sent on every
	 * request, so load-more pages keep the current filter.
	 */
	public String filterText ="";

	@Override
	protected int getLayoutId() {
		return R.layout.announcement_layout;
	}
	
	@Override
	public void onError(Object taskId) {
		// A failed load-more takes pageSize back off offset; success paths pass 0 to
		// loadMoreComplete, and this path passes 1.
		if (loadingMore) {
			offset -= pageSize;
		}
		loadingMore = false;
		refreshLayout.loadMoreComplete(1);
	}
	
	public void showAnnouncements(List<Announcement> announcements) {
		// A null or empty page clears the whole list, whether or not it was a load-more.
		if (announcements != null && announcements.size() != 0) {
			refreshLayout.setIscanPullUp(true);
			// A load-more result is appended after the rows already held, while a fresh load or
			// search replaces them.
			if (loadingMore) {
				refreshLayout.loadMoreComplete(0);
			}
			if(!loadingMore)
				this.announcements.clear();
			this.announcements.addAll(announcements);
			loadingMore = false;
			// Example: pageSize 6 and totalCount 10 with 6 rows at offset 0 gives 6 < 6 false and
			// 10 <= 6 false, so pull-up stays on; after a load-more at offset 6, 10 <= 12 turns it
			// off.
			if (this.announcements.size() < pageSize || (totalCount <= (offset + pageSize))) {
				refreshLayout.setIscanPullUp(false);
			}
			
		}else{
			this.announcements.clear();
			if(navBarLayout != null){
				navBarLayout.setDoneTextView(0, null);
			}
		}
		adapter.notifyDataSetChanged();
		
	}
	
	

	protected void loadAnnouncements() {
		// When UrlBuilder returns an empty URL, no request is sent and no handler runs, so
		// loadingMore and offset stay as they were.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, listUrl, //
				"start", offset + "", //
				"limit", pageSize + "", //
				"filter",filterText);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		requestHelper.setSessionListener(this);
		requestHelper.get(this, url, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccessOther(Object data) {
					}
					@Override
					public void onHaiSuccess(Object data) {
						try {
									String code = ((JSONObject) data).getString("code");
									// 返回码 2 表示成功
									if ("2".equals(code)) {
										// Any other code is ignored, and the list and the pull-up
										// state are left unchanged.
										String total = ((JSONObject) data).optString("total");
										totalCount = Integer.parseInt(total);
										JSONArray jsonArray = ((JSONObject) data).getJSONArray("datas");
										if (jsonArray != null && jsonArray.length() > 0) {	
										  ArrayList<Announcement> list = new ArrayList<Announcement>(JSON.parseArray(jsonArray.toString(), Announcement.class));
											showAnnouncements(list);
										}else{
											// An empty page ends the load-more spinner without
											// touching the list, but on a fresh load, such as a
											// search with no matches, it empties the list.
											if (loadingMore) {
												loadingMore = false;
												refreshLayout.loadMoreComplete(0);
											} else {
												announcements.clear();
											}
											adapter.notifyDataSetChanged();
										

										}
								   }
						   } catch (JSONException e) {
							   e.printStackTrace();
						   }
				 }
					  });
		}

	/**
	 * Called from onResume before a reload. When more than 6 rows are held, pageSize grows to
	 * cover them, so one request from offset 0 fetches them all again; for example, 14 rows give
	 * start 0 and limit 14.
	 */
	public void resetPaging() {
		loadingMore = false;
		offset = 0;
		if (announcements.size() > 6) {
			pageSize = announcements.size();
		}
	}

	@Override
	protected void findViewById() {
		listView = (ListView) findViewById(R.id.listView);
		refreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		// Pull-down is switched off and onRefresh is empty, so only pull-up load-more triggers
		// paging.
		refreshLayout.setIscanPullDown(false);
		
		// The adapter gets this same list instance, so the list is always changed in place with
		// clear and addAll, followed by notifyDataSetChanged, and never reassigned.
		adapter = new AnnouncementAdapter(AnnouncementActivity.this, announcements);
		listView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		
		// 搜索panel
		searchEdit = (EditText) findViewById(R.id.et_search);
		clearLayout = (LinearLayout) findViewById(R.id.ll_imgClear);// 清空
		clearLayout.setOnClickListener(this);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_title));
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// A search empties the visible list at once and restarts from offset 0 with the
				// new filter; returning false leaves the editor's default handling of the action
				// in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					announcements.clear();
					adapter.notifyDataSetChanged();
					offset = 0;
					filterText = searchEdit.getText().toString().trim();
					loadAnnouncements();
				}
				return false;
			}
	    });
		
	}
	
	/**
	 * Only toggles the clear button; typing never triggers a load, which happens on the IME search
	 * action.
	 */
	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int after) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				clearLayout.setVisibility(View.INVISIBLE);
			} else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int flag, Bundle bundle) {
	}

	@Override
	protected void Destroy() {
	}


	

	
	@Override
	protected void initDate(Bundle savedInstanceState) {
		
		requestHelper = AsyncHttpController.getInstance(this);
		
		// 开始请求数据
		loadAnnouncements();
	}

	@Override
	protected void initTitle(NavBarLayout title) {
		this.navBarLayout = title;
		title.setTitle(R.string.announcement);
		title.setHomeAsUp(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_imgClear: // 清空
			searchEdit.getText().clear();
			clearLayout.setVisibility(View.INVISIBLE);
			// Clearing leaves filterText empty, so the reload from offset 0 shows the unfiltered
			// list.
			filterText = searchEdit.getText().toString().trim();
			offset = 0;
			loadAnnouncements();
		
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position is kept so that onResume can mark the same row as read.
		selectedPosition = position;
    	// 获取item
    	selectedAnnouncement =(Announcement) listView.getAdapter().getItem(position);
    	Intent intent = new Intent(this, Announcement_DetailActivity.class);
    	// The detail screen reads this "msgid" extra to build its page address.
    	intent.putExtra("msgid", selectedAnnouncement.getMsgid());
    	startActivity(intent);
		
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
		
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next page starts at the number of rows already held. pageSize goes back to 6 in case
		// resetPaging enlarged it, and loadingMore is set after the call, for the response
		// handlers to read.
		offset = announcements == null ? 0 : announcements.size();
		pageSize =6;
		loadAnnouncements();
		loadingMore = true;
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Acts only after returning from a row that was unread: it marks that row read locally,
		// then refetches every loaded row from offset 0 through resetPaging.
		if (selectedAnnouncement == null) {
			return;
		}
		if ("0".equals(selectedAnnouncement.getHasread())) {
			if (selectedPosition != -1) {
				announcements.get(selectedPosition).setHasread("1");
			}
			adapter.notifyDataSetChanged();
			resetPaging();
			loadAnnouncements();
		}
	}

	
}
