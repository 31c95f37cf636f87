/*
 * Lets the user search a paged list of people for the team given by the uuid extra, tick rows one
 * at a time or with the select-all and deselect-all buttons, and post the chosen resids.
 * loadMembersData sends start, limit and the URL-encoded search text. Its handler feeds
 * showMembers, which replaces the list on a fresh query or appends on load-more, depending on the
 * shared isLoading flag. Selection is kept both as each model's selected flag and as resids in
 * selectedResids, and every change ends in updateDoneButton, which shows an ok(n) action that
 * submits. A successful submit sends a refresh broadcast and closes the screen.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.journal.SoftListenerView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamMembersResListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback, SoftListenerView.SoftStateListener {
	
	protected PullToRefreshLayout refreshLayout;
	protected TeamMembersResListAdapter adapter;
	protected AsyncHttpController httpClient;
	/**
	 * Set by onLoadMore and cleared once a response or error is handled. It decides whether
	 * results append or replace, and whether start is rolled back on error.
	 */
	protected boolean isLoading = false;
	/**
	 * Offset of the next page to request. Each load-more advances it by limit, and a search resets
	 * it to 0.
	 */
	protected int start = 0;
	protected int limit = 12;
	protected String filter = "";
	protected ListView listView;
	protected EditText editText;
	protected LinearLayout linearLayout;
	protected String uuid;
	protected List<TeamMembersResListModel> datas = new ArrayList<TeamMembersResListModel>();
	protected SoftListenerView softListenerView;
	protected LinearLayout ll_bottombutton;
	protected BottomButtonBar btnMenu;
	protected List<String> selectedResids = new ArrayList<>();  // 存储选中的成员的 resids（即编号）
	/**
	 * Remembers the last bottom-bar choice. showMembers applies it to every newly loaded row, so
	 * after select-all, later pages arrive already ticked.
	 */
	protected boolean selectAll = false;
	
	// 获取页面的url
	protected String teamMembersPage = "/app/taskcoop/findteamreslist";
	// 加成员
	protected String addHrEntryUrl = "/app/taskcoop/addmembers";
	
	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int type, Bundle bundle) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.task_teammembersreslist_layout;
	}

	@Override
	protected void findViewById() {
		refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// Pull-down refresh is off and onRefresh is empty; only pull-up load-more is used.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView)findViewById(R.id.approve_lv_slv_ht);
		editText = (EditText)findViewById(R.id.et_search);
		linearLayout = (LinearLayout)findViewById(R.id.ll_imgClear);
		ll_bottombutton = (LinearLayout)findViewById(R.id.ll_bottombutton);
		softListenerView = (SoftListenerView)findViewById(R.id.soft_listener_holder_view);
		softListenerView.setSoftListener(this);
		adapter = new TeamMembersResListAdapter(this, datas);
		bindListeners();
		initSearch();
	}
	
	public void initSearch() {
		ResourceCache resourceCache = ResourceCache.getInstance(TeamMembersResListActivity.this);
		editText.setHint(resourceCache.getLocalizedString(R.string.empname));
	}

	public void bindListeners() {
		linearLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		editText.addTextChangedListener(textWatcher);
		listView.setAdapter(adapter);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 判断是否是“搜索"键
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					// A search restarts paging from offset 0 and drops earlier selections.
					// selectAll keeps its value, so an earlier select-all re-ticks the new
					// results.
					start = 0;
					limit = 12;
					datas.clear();
					selectedResids.clear();
					adapter.notifyDataSetChanged();
					loadMembersData(); // 发送网络请求
				}
				// Returning false lets the editor continue its default handling of the action.
				return false;
			}
		
		});
	}

	public void loadMembersData() {
		// The box is read at request time, so a load-more uses whatever text is in the box then,
		// which may differ from the text of the last search.
		filter = editText.getText().toString();
		// 设置参数
		updateDoneButton();
		String encodeKey = null;
		try {
			// Every Java platform must support UTF-8, so the catch is not expected to run; if it
			// did, encodeKey would stay null.
			encodeKey = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, teamMembersPage,
		                                                  "uuid",   uuid,
		                                                  "start",  start + "",
		                                                  "limit",  limit + "",
		                                                  "filter", encodeKey);
		// An empty URL from the builder ends the load without sending any request.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// 查询成员的网络请求
		httpClient = AsyncHttpController.getInstance(this);
		httpClient.setSessionListener(this);
		httpClient.get(this, url,  1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object content) {
				try {
					JSONObject jsonObject = (JSONObject) content;
					String code = jsonObject.getString("code");
					// Only code "2" is handled here; any other code leaves the list, the bottom
					// bar and the flags as they were.
					if ("2".equals(code)) {
						String total = jsonObject.optString("total");
						int totalC = Integer.parseInt(total);
						JSONArray dataArray = ((JSONObject) content).getJSONArray("datas");
						if (dataArray != null && dataArray.length() > 0) {
							// fastjson maps each element of the datas array onto
							// TeamMembersResListModel fields.
							ArrayList<TeamMembersResListModel> datas_temp = new ArrayList<TeamMembersResListModel>(JSON.parseArray(dataArray.toString(), TeamMembersResListModel.class));
							if (datas_temp == null || datas_temp.size() == 0) {
								if (datas != null) {
									datas.clear();
								}
								adapter.notifyDataSetChanged();
							} else {
								// The select-all bar reappears whenever a page has rows, undoing
								// the hide from an earlier empty result.
								ll_bottombutton.setVisibility(View.VISIBLE);
								showMembers(datas_temp, totalC);
							}
						} else {
							// An empty page clears the whole list and hides the select-all bar.
							// A load-more that comes back empty keeps the rows and stops pull-up.
							if (isLoading) {
								refreshLayout.loadMoreComplete(0);
								refreshLayout.setIscanPullUp(false);
								isLoading = false;
								return;
							}
							if (datas != null) {
								datas.clear();
							}
							adapter.notifyDataSetChanged();
							ll_bottombutton.setVisibility(View.GONE);
							// With no rows, the done action is removed even if selectedResids is
							// not empty.
							navBarLayout.setDoneTextView(0, null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object content) {
			}
		});
	}

	public void readIntentParams() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing uuid becomes "", which is then sent in both the list query and the submit.
			uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// 全选操作
		btnMenu = new BottomButtonBar(this, ll_bottombutton);
		// Ids 20 and 21 come back through the button's ActionTag in buttonListener, so changing
		// them here means changing the switch there as well.
		btnMenu.addButton(R.string.SelectAll, 20, 0, R.color.White, 0);
		btnMenu.addButton(R.string.UnselectAll, 21, 0, R.color.White, 0);
		btnMenu.setButtonClickListener(buttonListener);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 软键盘隐藏
		// The uuid must be read before the first load, because the query includes it.
		readIntentParams();
		loadMembersData();
	}

	/** 全选 */
	public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
		
		@Override
		public void onButtonClick(View view) {
			ActionTag actionTag = (ActionTag) view.getTag();
			// The tag's id is the number given to addButton in initDate. Both cases rebuild
			// selectedResids from the loaded rows.
			switch (actionTag.getId()) {
				case 20: // 全选
					selectAll = true;
					toggleSelectAll();
					break;
				case 21: // 清除全选
					selectAll = false;
					toggleSelectAll();
					break;
			}
		}
	};
	
	@Override
	protected void initTitle(NavBarLayout layout) {
		this.navBarLayout = layout;
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle(R.string.Employee);
	}

	@Override
	protected void Destroy() {
	}
	
	// 输入框内容变化时显示或隐藏清除按钮
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// INVISIBLE rather than GONE keeps the clear button's space, so the search box does
			// not shift as text appears.
			if (TextUtils.isEmpty(editText.getText().toString().trim())) {
				linearLayout.setVisibility(View.INVISIBLE);
			} else {
				linearLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_imgClear:
			// Clearing the text does not reload the list; the rows from the last search stay until
			// the next search.
			editText.getText().clear();
			linearLayout.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		TeamMembersResListModel model = (TeamMembersResListModel) listView.getAdapter().getItem(arg2);
		// 切换该成员的选中状态
		onMemberToggled(model, arg2);
	}
	
	// 成员选择或取消选择的处理逻辑
	public void onMemberToggled(TeamMembersResListModel model, int arg2) {
		// The model's current flag picks the direction. The contains checks keep selectedResids
		// free of duplicate resids.
		if (model.isSelected()) {
			adapter.deselectItem(arg2);
			if (selectedResids.contains(model.getResid())) {
				selectedResids.remove(model.getResid());
			}
		} else {
			adapter.selectItem(arg2);
			if (!selectedResids.contains(model.getResid())) {
				selectedResids.add(model.getResid());
			}
		}
		// notifyDataSetInvalidated makes the ListView rebuild its rows so the new tick state is
		// drawn.
		adapter.notifyDataSetInvalidated();
		updateDoneButton();
	}
	
	// 右上角按钮状态和成员选择状态是同步的
	public void updateDoneButton() {
		// Example: with three resids selected, the action shows the localized ok text followed by
		// (3); with none selected, the action is cleared.
		int selectedCount = selectedResids == null ? 0 : selectedResids.size();
		if (selectedCount > 0) {
			String doneText = ResourceCache.getInstance(this).getLocalizedString(R.string.ok) + "(" + selectedCount + ")";
			// A new listener is set on each call, and it submits selectedResids as they are at tap
			// time.
			navBarLayout.setCountDoneTextView(R.string.ok, doneText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitSelectedMembers(); // 提交选中成员
				}
			});
		} else {
			navBarLayout.setDoneTextView(0, null); // 清除完成按钮
		}
	}
	
	// 更新所有成员的选中状态（全选或取消全选）
	public void toggleSelectAll() {
		// Only rows already loaded are changed here; rows from later pages get the same state from
		// selectAll in showMembers.
		selectedResids.clear();
		for (TeamMembersResListModel model : datas) {
			model.setSelected(selectAll);
			if (selectAll) {
				selectedResids.add(model.getResid());
			}
		}
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}
	
	// 提交选中的成员
	private void submitSelectedMembers() {
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, addHrEntryUrl);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The resids go out as one form field holding a JSON array string; for example, two resids
		// give a two-element array of strings.
		JSONArray selectedResidsArray = new JSONArray();
		for (String resid : selectedResids) {
			selectedResidsArray.put(resid);  // 将 resids 逐个添加到 JSONArray 中
		}
		RequestParams requestParams = new RequestParams();
		requestParams.add("uuid", uuid);
		requestParams.add("resids", selectedResidsArray.toString());
		Log.i("tag", "requestParams==" + requestParams);
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		asyncAndroidHttpUtil.post(this, url, requestParams, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object content) {
				try {
					JSONObject jsonObject = (JSONObject) content;
					String code = jsonObject.getString("code");
					// Success for this call is code "0", unlike the list query's "2". Other codes
					// leave the screen open with no message.
					if ("0".equals(code)) {
						// 发送广播告知页面刷新
						Intent intent = new Intent();
						// Any receiver registered for this action string gets the refresh signal
						// before this screen closes.
						intent.setAction("TeamMembersResListActivity");
						sendBroadcast(intent);
						finish();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object content) {
			}
		});
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		// Example: from start 0, the first load-more asks for offset 12 and the second for 24.
		// limit stays 12, so the rollback in onError undoes exactly one step.
		start += limit;
		limit = 12;
		loadMembersData();
		// The flag is set after the request is issued; the response handler reads it to choose
		// append over replace.
		isLoading = true;
	}
	
	public void showMembers(List<TeamMembersResListModel> list, int total) {
		// Pull-up is turned back on first, then turned off below if this page looks like the last
		// one.
		refreshLayout.setIscanPullUp(true);
		if (isLoading) {
			refreshLayout.loadMoreComplete(0);
		}
		if (!isLoading) {
			datas.clear();
			if (list.size() > 0) {
				datas.addAll(list);
			}
		} else {
			datas.addAll(list);
		}
		isLoading = false;
		// datas.size() is the total number of rows loaded, while limit is one page. Example: with
		// total 20, after the second page start is 12 and datas holds 20, so 20 <= 12 + 12 turns
		// pull-up off; a first page of 8 rows turns it off through 8 < 12.
		if (datas.size() < limit || total <= start + limit) {
			refreshLayout.setIscanPullUp(false);
		}
		// Only the new page is marked, and its resids are appended without a duplicate check.
		for(TeamMembersResListModel bean: list){
			bean.setSelected(selectAll); // 将选中的复选框设置
			if (selectAll) {
				selectedResids.add(bean.getResid());
			}
		}
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
	}

	// 网络请求关闭转动框
	@Override
	public void onError(Object content) {
		if (isLoading) {
			refreshLayout.loadMoreComplete(0);
			// Undoes the advance made in onLoadMore, so the next pull-up asks for the same page
			// again.
			start -= limit;
		}
		isLoading = false;
	}

	@Override
	public void onSoftStateChanged(SoftListenerView.SoftState state, int keyHeight) {
		if (state == SoftListenerView.SoftState.SHOW) {
			// The visibility change is posted instead of being made inline, so it runs after this
			// callback returns, on the thread whose looper the new Handler uses.
			new Handler() {
			}.post(new Runnable() {
				@Override
				public void run() {
					ll_bottombutton.setVisibility(View.GONE);
				}
			});
		} else { // hide
			new Handler() {
			}.post(new Runnable() {
				@Override
				public void run() {
					ll_bottombutton.setVisibility(View.VISIBLE);
				}
			});
		}
	}

}
