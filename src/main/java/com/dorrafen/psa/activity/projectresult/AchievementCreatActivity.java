/*
 * Lists project result records of one request type (create, undo or disable, taken from the "type"
 * intent extra) for batch approval or rejection. initControls builds the ProjectResoultLoader that
 * holds paging, search and request state, plus the adapter and an ApproveAllHelper2; initDate adds
 * the approve/reject buttons and issues the first request, whose page arrives as a DataSyncEvent
 * on the main thread through EventBus. Selections are kept both as model flags and in
 * selectedResults, with the select-all choice persisted through CommonUtils. Approve or reject
 * outcomes come back through onResult or a broadcast, after which submitted rows are removed
 * locally and the list is refetched when it runs short.
 */
package com.dorrafen.psa.activity.projectresult;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 新建，反审批，删除报工界面
 */
public class AchievementCreatActivity extends BaseActivity
                            implements AdapterView.OnItemClickListener,
                            PullToRefreshLayout.OnRefreshListener,
                            RequestCallback,
                            ApproveAllHelper2.ResultListener{

    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;

    private ProjectResoultAdapter adapter;
    /**
     * Shared with the adapter; carries the request type, paging start and limit, search box,
     * callback key, and the last comment and approver text used when an approval is resent.
     */
    private ProjectResoultLoader params;
    /** 底部的处理按钮区域*/
    protected LinearLayout bottomButtonLayout;
    /** 底部的2个按钮*/
    protected BottomButtonBar buttonBar;
    /** 审批的逻辑类*/
    protected ApproveAllHelper2 approveController;
    /** 所有数据*/
    protected List<ProjectResoultBean> allResults = new ArrayList<ProjectResoultBean>();
    /** 界面上需要显示的数据*/
    protected List<ProjectResoultBean>  displayedResults = new ArrayList<ProjectResoultBean>();
    /** 界面被选择的item*/
    protected List<ProjectResoultBean>  selectedResults = new ArrayList<ProjectResoultBean>();
    /** 清除搜索文字的按钮*/
    private LinearLayout clearLayout;
    /** 全部数据的数量（不考虑翻页机制）*/
    protected int totalCount = 0;
    /** 是否为上拉加载更多过程中*/
    protected boolean loadingMore = false;

    /** 默认是否选中，在Sp中读值来鉴别是全部设置为选中还是没有选中。*/
    private int selectAllTextRes = R.string.UnselectAll;
    /** 作为selectAllTextRes是否需要变换的依据，同样以来Sp中读取出来的值。*/
    private boolean allSelected = true;

	/**
	 * Balances the EventBus register in findViewById so a destroyed screen stops receiving
	 * DataSyncEvents.
	 */
	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void findViewById() {
		refreshLayout = (PullToRefreshLayout) this
				.findViewById(R.id.pullToRefreshLayout);
		listView = (PullableListView) this.findViewById(R.id.lvPullableListView);
		bottomButtonLayout = (LinearLayout) this.findViewById(R.id.ll_bottombutton);
		bottomButtonLayout.setVisibility(View.VISIBLE);

		listView.setOnItemClickListener(this);
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);

		EventBus.getDefault().register(this);

		initControls();
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// A saved select value of "0" means the user last chose to deselect all, so the button
		// starts as Select All and loaded items start unselected; any other value keeps everything
		// selected.
		if(TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))){
    		// 默认不选中
    		selectAllTextRes = R.string.SelectAll;
    		allSelected = false;
    	}

		buttonBar = new BottomButtonBar(this, bottomButtonLayout);
		// Ids 5 and 6 are the tag ids that onButtonClick switches on, so they must stay in step
		// with its cases.
		buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
		buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
		buttonBar.setButtonClickListener(buttonClickListener);

		// First page request; the result is handled later in onDataSynEvent.
		this.params.requestList();
	}
	/**
	 * 操作按钮点击事件的实现。
	 */
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			int viewId = tag.getId();
			switch (viewId) {
			case 5:// 审批
				// Approving needs at least one selection, otherwise a toast asks for one. The
				// typed comment is kept in params.lastFilter so onActivityResult can resend it
				// together with a chosen approver.
				if(selectedResults.size() == 0){
					Toast.makeText(AchievementCreatActivity.this, ResourceCache.getInstance(AchievementCreatActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
				} else {
					final DialogHelper dialog = DialogHelper.getInstance();
					dialog.showCommentDialog(AchievementCreatActivity.this, null, null, null,
							new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							params.lastFilter = dialog.getInputText();
							approveController.submitApprove(params.lastFilter, selectedResults, "");
							dialog.dismissDialog();
						}
					}, true, true);
				}
				break;
			case 6:// 退回
				if(selectedResults.size() == 0){
					Toast.makeText(AchievementCreatActivity.this, ResourceCache.getInstance(AchievementCreatActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
				} else if (selectedResults.size() == 1) {
					// 如果只有一个Item，需要检查是否有回退申请。如果有，那么跳转到回退申请页面。
					if (TextUtils.isEmpty(selectedResults.get(0).getSwrollback())) {
						showApproveDialog();
					} else {
						// A single item with a non-empty rollback value opens the rollback list
						// instead, with the business type taken from the request type, e.g. an
						// undo request passes BUSID_PRJDMODIFY; an unmatched request type passes
						// an empty type.
						String type = "";
						if (params.typeCreate.equals(params.requestType)) {
							type = RollBackListActivity.BUSID_PRJDCREATE;
						} else if (params.typeUndo.equals(params.requestType)) {
							type = RollBackListActivity.BUSID_PRJDMODIFY;
						} else if (params.typeDisable.equals(params.requestType)) {
							type = RollBackListActivity.BUSID_PRJDCANCEL;
						}
						// When that screen submits, the "ROLLBACKLISTACTIVITY_1" broadcast reaches
						// oonReceive, which removes the selected rows.
						RollBackListActivity.start(AchievementCreatActivity.this, type, selectedResults.get(0).getReqid(), selectedResults.get(0).getTid(), "1");
					}
				} else {
					// 多选的时候，直接退回
					showApproveDialog();
				}
				break;
			}
		}
	};

	/**
	 * 显示拒绝弹出框
	 */
	private void showApproveDialog() {
		// On confirm, every selected item is rejected with the typed comment, which is also stored
		// in params.lastFilter.
		final DialogHelper dialog = DialogHelper.getInstance();
		dialog.showCommentDialog(AchievementCreatActivity.this, null, null, null,
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				params.lastFilter = dialog.getInputText();
				approveController.rejectDocs(params.lastFilter, selectedResults);
				dialog.dismissDialog();
			}
		}, true, true);
	}
	/**
	 * 默认选择好item
	 */
	private void selectDefaultItems() {
		// Iterates only the newly received page. Items whose plussign is "1" are always cleared
		// and never added; the rest follow allSelected, joining selectedResults without
		// duplicates. It runs before the page is appended, so on load-more earlier selections stay
		// as they were.
		if(allResults != null && allResults.size() > 0){
			for(ProjectResoultBean model : allResults){
				if(TextUtils.equals("1", model.getPlussign())){
					model.setSelect(false);
					continue;
				}
				if(allSelected){
        			model.setSelect(true);
        			if(!selectedResults.contains(model)){
        				selectedResults.add(model);
        			}

        		}else{
        			model.setSelect(false);

        		}
        		updateSelectAllButton();
			}
		}
	}

	/**
	 * 创建一个"全选"按钮，如果选中了就变成全不选。反之，变成全部选中
	 */
	private void updateSelectAllButton() {
		// 根据页面上的状态，动态更新Select All的文字描述。
		navBarLayout.setDoneTextView( selectAllTextRes, new View.OnClickListener() {
			ProjectResoultBean model = null;
			@Override
			public void onClick(View v) {
				// Selecting all skips items whose plussign is "1", as selectDefaultItems does. The
				// choice is saved as "1" or "0" and read back by initDate on the next launch. Only
				// displayedResults is touched.
				if (!allSelected) {// 没有全选的情况下，点击全选，此时变为全部选中。
					for (int i = 0; i < displayedResults.size(); i++) {
						model = displayedResults.get(i);
						if (TextUtils.equals("1", model.getPlussign())) {
							model.setSelect(false);
							continue;
						}
						model.setSelect(true);
						if(!selectedResults.contains(model)) {
							selectedResults.add(model);
						}
					}
					selectAllTextRes = R.string.UnselectAll;
					allSelected = true;
					CommonUtils.saveSelect(AchievementCreatActivity.this, "1");
				} else {	// 已经全选了，点击全不选，此时变为全部不选中。
					for (int i = 0; i < displayedResults.size(); i++) {
						model = displayedResults.get(i);
						model.setSelect(false);
						if(selectedResults.contains(model)) {
							selectedResults.remove(model);
						}
					}
					selectAllTextRes = R.string.SelectAll;
					allSelected = false;
					CommonUtils.saveSelect(AchievementCreatActivity.this, "0");
				}

				adapter.notifyDataSetChanged();
				// Re-installs the nav bar button so its label and handler follow the new
				// selectAllTextRes.
				updateSelectAllButton();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.achievementcreatactivity_layout;
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// Kept so later selection changes can update the select-all button. params is read below,
		// so this depends on findViewById having created it through initControls.
		this.navBarLayout = navBarLayout;
		navBarLayout.setHomeAsUp(this);
		// The title resource id chosen by request type is stored in params.loadedCount; an
		// unmatched type leaves its earlier value.
		if (params.typeCreate.equals(params.requestType)) {
			// 新建报工
			params.loadedCount = R.string.GainsCreate_NavTitleSimple;
		} else if (params.typeUndo.equals(params.requestType)) {
			// 反审批报工
			params.loadedCount = R.string.GainsUndo_NavTitleSimple;
		} else if (params.typeDisable.equals(params.requestType)) {
			// 删除报工
			params.loadedCount = R.string.GainsDisable_NavTitleSimple;
		}

		navBarLayout.setTitle(params.loadedCount);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 6 returns a chosen approver; the approval is resent with the comment saved
		// in params.lastFilter and that approver. A null data sends nothing.
		if (requestCode == 6) {
			if(data==null)return;
			ApproverInfo info = data.getExtras().getParcelable("approverInfo");
			params.lastType = info.getApprover();

			approveController.submitApprove(params.lastFilter, selectedResults, params.lastType);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(DataSyncEvent event) {
		if (null == event) {
			return;
		}
		String callbackKey = event.getKey();
		// Events with any other key are ignored.
		if (params.callbackKey.equals(callbackKey)) {

			//返回的数据类型
			allResults = (List<ProjectResoultBean>) event.getData();
			totalCount = event.getTotal();
			if (totalCount < 1) {// 非搜索模式下，且没有数据，则自动退出当前页面。
				// With an empty search box the screen finishes; in every empty case the lists,
				// bottom bar and select-all button are cleared.
				if(null != params.searchInput && TextUtils.isEmpty(params.searchInput.getText().toString())) {
					finish();
				}
				displayedResults.clear();
				selectedResults.clear();
				adapter.notifyDataSetChanged();
				bottomButtonLayout.setVisibility(View.GONE);
				navBarLayout.setDoneTextView(0, null);
				return;
			}

			bottomButtonLayout.setVisibility(View.VISIBLE);
			refreshLayout.setIscanPullUp(true);

			// A finished load-more is reported to the pull layout with code 0; onError reports
			// code 1.
			if(loadingMore) {
    			refreshLayout.loadMoreComplete(0);
    		}
			// A fresh load drops previous rows and selections; a load-more keeps them and appends
			// the new page.
			if (!loadingMore) {// 上拉加载更多过程中不需要执行一下代码
	    		// 如果是上拉加载更多，不应该清除入选的列表。
	    		selectedResults.clear();
	    		displayedResults.clear();
    		}

			if(allResults != null && allResults.size() > 0){
				bottomButtonLayout.setVisibility(View.VISIBLE);


				if (!loadingMore) {// 上拉加载更多过程中不需要执行一下代码
		    		// 如果是上拉加载更多，不应该清除入选的列表。
		    		selectedResults.clear();
		    		displayedResults.clear();
	    		}

				// Defaults go onto the new page before it is appended, e.g. with allSelected true
				// and 12 items none with plussign "1", all 12 join selectedResults.
				selectDefaultItems();
				displayedResults.addAll(allResults);

				loadingMore = false;

			}

			if(null == displayedResults || displayedResults.size() == 0) {
				if(null != navBarLayout) {
					navBarLayout.setDoneTextView(0, null);
				}
			}

			loadingMore = false;

			adapter.setItems(displayedResults);
			// Pull-up stays on only while more rows may exist, e.g. with start 0, limit 12 and
			// totalCount 30 it stays on after 12 rows; with totalCount 12 it turns off since 12 <=
			// 0 + 12.
			if(displayedResults.size() < params.limit || totalCount <= params.start + params.limit) {
				refreshLayout.setIscanPullUp(false);
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProjectResoultBean model = (ProjectResoultBean)listView.getAdapter().getItem(position);
		if(model == null){
			return;
		}
		// Items with plussign "1" cannot be selected; tapping one shows the endorse message
		// instead.
		if(TextUtils.equals("1", model.getPlussign())){
			DialogHelper instance = DialogHelper.getInstance();
			instance.showListDialog(this,R.string.Message,
				ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok, null, false);
			return;
		}
		// Keeps selectedResults in step with the adapter: removing the last selection flips the
		// button to Select All, and a selection that makes selectedResults as large as
		// displayedResults flips it to Unselect All, e.g. the third pick among 3 rows sets
		// allSelected true.
		if(model.isSelect()){
			adapter.deselectItem(position);
			if(selectedResults.contains(model)){
				selectedResults.remove(model);
				if(selectedResults.size() == 0){
					selectAllTextRes = R.string.SelectAll;
					allSelected = false;
					updateSelectAllButton();
				}
			}

		} else{
			adapter.selectItem(position);
			if(!selectedResults.contains(model)){
				selectedResults.add(model);
				if(selectedResults.size() > 0 && selectedResults.size() == displayedResults.size()){
					selectAllTextRes = R.string.UnselectAll;
					allSelected = true;
					updateSelectAllButton();
				}
			}
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * Only a pending load-more is reported, as failed with code 1; other failures leave the screen
	 * unchanged.
	 */
	@Override
	public void onError(Object result) {
		if(loadingMore){
			refreshLayout.loadMoreComplete(1);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout layout) {
		params.start = displayedResults == null ? 0 : displayedResults.size();
		params.limit = 12;
		params.requestList();
		loadingMore = true;
	}

	/**
	 * Empty because pull-down is disabled in findViewById.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout layout) {

	}

	/**
	 * BroadcastReceiver 子方法执行根据intent执行
	 */
	@Override
	protected void oonReceive(String action, int result, Bundle bundle) {
		// A detail-screen action reloads from offset 0 with a limit that covers the rows already
		// shown; a rollback submission clears the saved comment and approver and removes the
		// selected rows.
		if("AchievementCreatDetailActivity".equals(action)){// 审批
			resetPaging();
			params.requestList();
		}else if (TextUtils.equals("ROLLBACKLISTACTIVITY_1",action)) {
			// 退回申请提交后，移除数据并刷新界面Adapter
			params.lastType = "";
			params.lastFilter = "";
			removeSubmittedItems();
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// These two actions must match the ones handled in oonReceive.
		filter.addAction("AchievementCreatDetailActivity");
		filter.addAction("ROLLBACKLISTACTIVITY_1");
	}


	/**
	 * Removes the selected rows locally instead of reloading, after broadcasting
	 * "APPROVE_ALL_LIST" with result 0. totalCount shrinks by the number removed, and when fewer
	 * than 12 rows remain the first 12 are fetched again, e.g. removing 5 of 14 leaves 9 and
	 * triggers a fresh load.
	 */
	private void removeSubmittedItems() {
		loadingMore = false;
		mySendBroadcast("APPROVE_ALL_LIST", 0,null);
		if(null != displayedResults && null != selectedResults) {
			for (int i = 0; i < selectedResults.size(); i++) {
				if(displayedResults.contains(selectedResults.get(i))) {
					displayedResults.remove(selectedResults.get(i));
				}
			}
			totalCount = totalCount - selectedResults.size();
			selectedResults.clear();
			adapter.setItems(displayedResults);

			//重新刷新
			if (displayedResults.size() < 12 ) {
				params.start = 0;
				params.limit = 12;
				params.requestList();

			}

		}
	}

	private void initControls() {
		// The loader's http client reports session events to this activity; the request type comes
		// from the extra that launch sets.
		this.params = new ProjectResoultLoader(this);
		this.params.httpClient.setSessionListener(this);
		Intent intent = getIntent();
		if(null != intent) {
			this.params.requestType = intent.getStringExtra("type");
		}
		// The adapter is given displayedResults itself, so adding to or clearing that list changes
		// the rows after a notify.
		adapter = new ProjectResoultAdapter(this.displayedResults, this, params);
		listView.setAdapter(adapter);

		// Shares the loader's http client and reports approval and rejection outcomes to onResult.
		approveController = new ApproveAllHelper2(this, this.params.httpClient, ApproveAllHelper2.projectResult);
		approveController.setResultListener(this);

		params.searchInput = (EditText)findViewById(R.id.et_search);
		clearLayout = (LinearLayout)findViewById(R.id.ll_Clear);
		String description = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)
				+ "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
		params.searchInput.setHint(description);
		params.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search resets paging and both lists before requesting; returning false leaves
				// the editor's default action handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					loadingMore = false;
					displayedResults.clear();
		    		selectedResults.clear();
					params.start = 0;
					params.requestList();
				}

				return false;
			}
		});
		params.searchInput.addTextChangedListener(searchTextWatcher);

		clearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text makes the watcher hide this button; the unfiltered list is
				// then fetched from the start.
				params.searchInput.getText().clear();
				loadingMore = false;
				displayedResults.clear();
	    		selectedResults.clear();
				params.start = 0;
				params.requestList();
			}
		});

	}

	// 监听输入框文字变化
	public TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// 搜索词汇为空时隐藏清除按钮
			if (TextUtils.isEmpty(s.toString())) {
				clearLayout.setVisibility(View.GONE);
			} else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Reloads from offset 0 while keeping the row count, e.g. 30 rows shown sets limit 30 so one
	 * request refetches them all; with 12 or fewer the current limit is kept.
	 */
	private void resetPaging() {
		loadingMore = false;
		params.start = 0;
		if(displayedResults.size() > 12) {
			params.limit = displayedResults.size();
		}
	}

    /**
     * 进入当前的activity
     */
	public static void launch(Activity fromActivity, String type) {
		// initControls reads this extra into params.requestType, which picks the title and the
		// rollback type.
		Intent intent = new Intent(fromActivity, AchievementCreatActivity.class);
		intent.putExtra("type", type);
		fromActivity.startActivity(intent);
	}
	@Override
	public void onResult(Object resultObject) {
		// Failure code 5 reloads while keeping the current row count; an approval or rejection
		// success clears the saved comment and approver and removes the selected rows. Other
		// results are ignored.
		String result = resultObject.toString();
		if(ApproveAllHelper2.appDocsFailedCode5.equals(result)) {
			resetPaging();
			params.requestList();
		}else if(ApproveAllHelper2.appDocsSuccess.equals(result)
				|| ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
			params.lastType = "";
			params.lastFilter = "";
			removeSubmittedItems();
		}
	}

}
