/*
 * Shows a pull-to-refresh list of items awaiting approval and lets the user approve or reject the
 * selected ones in bulk, adding a comment. findViewById creates an ApproveListPage presenter and
 * hands it the views. Its fields (dataList, selectedList, pageStart, loadingMore, isRefreshing)
 * are shared state that every handler here reads or resets. Outcomes arrive three ways:
 * ApproveAllHelper2 callbacks in onResult, ExtExpResult events on the main thread, and the
 * "HREXTEXPHDETAILACTIVITY" broadcast. Each one reloads the list or trims it. On leaving,
 * "APPROVE_ALL_LIST" is broadcast only when isRefreshing was set, so the earlier list refreshes
 * just when something changed.
 */
package com.dorrafen.psa.activity.hrextexph.activity;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approve.ui.ApproveListPage;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.hrextexph.event.ExtExpResult;
import com.dorrafen.psa.activity.hrextexph.model.HrextexphlistApproveListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class HrextexphlistApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener
{
	/**
	 * Owns the list views, loaded rows, selection, paging and bulk-approval controller. Created in
	 * findViewById, so initTitle and initDate must not run before it exists.
	 */
	protected ApproveListPage presenter;
	
	@Override
	protected void initTitle(NavBarLayout navBarLayout)
	{
		this.navBarLayout = navBarLayout;
		// The presenter keeps this reference so onDataSynEvent can later clear the done text
		// through presenter.navBar.
		presenter.navBar = navBarLayout;
		navBarLayout.setTitle(R.string.Hrext_Exph_Plural);
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The home arrow takes the same path as the back key: notify the earlier list if
				// needed, then close.
				notifyApproveAllList();
				finish();
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.materialuseactivity_layout;
	}
	
	@Override
	protected void findViewById() {
		// Paired with the unregister in Destroy; onDataSynEvent only receives events between the
		// two.
		EventBus.getDefault().register(this);
		
		presenter = new ApproveListPage(this);
		
		// Approve and reject outcomes from the controller come back through onResult below.
		presenter.approveAllController.setResultListener(this);
		
		presenter.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
		presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
		presenter.bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		presenter.bottomLayout.setVisibility(View.VISIBLE);
		presenter.searchInput = (EditText) findViewById(R.id.et_search);
		presenter.searchContainer = (LinearLayout) findViewById(R.id.ll_Clear);
		
		// 设置提示文字
		String appSubmitter = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter);
		String description = ResourceCache.getInstance(this).getLocalizedString(R.string.description);
		presenter.searchInput.setHint(appSubmitter + "/" + description);
		
		presenter.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Starts a fresh search from the first page. Loaded rows and the selection are
				// dropped so items from the old result set cannot be submitted. pageStart is set
				// to 0 and loadingMore to false. Returning false leaves the key event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					presenter.loadingMore=false;
					presenter.dataList.clear();
					presenter.selectedList.clear();
					presenter.pageStart = 0;
					presenter.requestList();
				}
				return false;
			}
		});
		
		presenter.searchInput.addTextChangedListener(searchWatcher);
		// 添加清除事件
		presenter.searchContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.searchInput.getText().clear();
				presenter.loadingMore=false;
				presenter.dataList.clear();
				presenter.selectedList.clear();
				presenter.pageStart = 0;
				presenter.requestList();
			}
		});
	}
	
	@Override
	protected void initDate(Bundle savedInstanceState)
	{
		// Only when getSelectValue returns "0" does the bar start with the "select all" label and
		// selectAll false. Any other value keeps the presenter's defaults.
		if(TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
			presenter.selectAllTextRes = R.string.SelectAll;
			presenter.selectAll = false;
		}
		presenter.initViews();
		presenter.bottomBar.setButtonClickListener(buttonClickListener);
	}
	
	@Override
	public void onResult(Object result)
	{
		// The result is matched by its string form against the helper's constants, and any other
		// value is ignored. Failure code 5 reloads the whole list. Approve or reject success only
		// removes the selected rows locally. All three set isRefreshing so that leaving the screen
		// notifies the earlier list.
		String flag = result.toString();
		if (ApproveAllHelper2.appDocsFailedCode5.equals(flag)) {
			presenter.isRefreshing = true;
			presenter.reloadList();
		} else if (ApproveAllHelper2.appDocsSuccess.equals(flag)) {
			presenter.isRefreshing = true;
			presenter.removeSelectedItems();
		} else if (ApproveAllHelper2.rejectDocsSuccess.equals(flag)) {
			presenter.isRefreshing = true;
			presenter.removeSelectedItems();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent, such as from a child closed without setting one, is not passed to
		// the presenter.
		if (data == null)
			return;
		presenter.onApproverResult(requestCode,data);
		
	}
	
	/**
	 * 同步刷新主线程
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ExtExpResult   event)
	{
		if(event == null)return;
		// Matches a MAIN_APPROVE_LIST_TYPE event whose code is below 1, such as 0. Empty search
		// text closes the screen. With a query active, the screen stays with an empty list and
		// hidden bottom bar. In both cases the rows and selection are cleared. Any other event
		// shows the bottom bar, and every non-null event is then passed to presenter.onResult.
		if (ExtExpResult.MAIN_APPROVE_LIST_TYPE.equals(event.getName())&&event.getCode()<1) {
			if(presenter.searchInput!=null&& TextUtils.isEmpty(presenter.searchInput.getText().toString())) {
				notifyApproveAllList();
				finish();
			}
			presenter.dataList.clear();
			presenter.selectedList.clear();
			presenter.adapter.notifyDataSetChanged();
			presenter.bottomLayout.setVisibility(View.GONE);
			// Resets the nav bar's done text now that no items remain selected.
			presenter.navBar.setDoneTextView(0,null);
		}else{
			presenter.bottomLayout.setVisibility(View.VISIBLE);
		}
		presenter.onResult(event);
	}
	
	/**
	 * 底部按钮点击：弹出备注对话框后提交所选单据
	 */
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View view) {
			// The button's ActionTag id picks the action: 5 approves and 6 rejects; other ids do
			// nothing. Both show a toast and stop when nothing is selected.
			ActionTag tag = (ActionTag) view.getTag();
			switch (tag.getId()) {
				case 5: {
					final List<HrextexphlistApproveListModel> selectedList = presenter.selectedList;
					if (selectedList == null || selectedList.size() == 0) {
						Toast.makeText(
								HrextexphlistApproveListActivity.this,
								ResourceCache.getInstance(HrextexphlistApproveListActivity.this).getLocalizedString(R.string.select_submit),
								Toast.LENGTH_SHORT
						).show();
						break;
					}
					DialogHelper.getInstance().showCommentDialog(HrextexphlistApproveListActivity.this, null, null, null, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Dialog text, or "" when it is null, is stored in operationType and
							// passed as the comment. For example, an empty dialog submits "".
							presenter.operationType = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
							// The result returns through onResult as appDocsSuccess or
							// appDocsFailedCode5.
							presenter.approveAllController.submitApprove(presenter.operationType, presenter.selectedList,"");
							DialogHelper.getInstance().dismissDialog();
						}
					}, false, true);
					break;
				}
				case 6: {
					final List<HrextexphlistApproveListModel> selectedList = presenter.selectedList;
					if (selectedList == null || selectedList.size() == 0) {
						Toast.makeText(
								HrextexphlistApproveListActivity.this,
								ResourceCache.getInstance(HrextexphlistApproveListActivity.this).getLocalizedString(R.string.select_submit),
								Toast.LENGTH_SHORT
						).show();
						break;
					}
					DialogHelper.getInstance().showCommentDialog(HrextexphlistApproveListActivity.this, null, null, null, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							presenter.operationType = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
							// Same comment handling as approval. A successful rejection arrives in
							// onResult as rejectDocsSuccess and removes the selected rows.
							presenter.approveAllController.rejectDocs(presenter.operationType, presenter.selectedList);
							DialogHelper.getInstance().dismissDialog();
						}
					}, false, true);
					break;
				}
			}
		}
		
	};
	/**
	 * Shows the clear button only while the search box holds text, for example hiding it after the
	 * clear button empties the field.
	 */
	public TextWatcher searchWatcher = new TextWatcher() {
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s.toString())) {
				presenter.searchContainer.setVisibility(View.VISIBLE);
			} else {
				presenter.searchContainer.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * isRefreshing is set only by onResult outcomes and the detail-screen broadcast, so an
	 * untouched list sends nothing.
	 */
	public void notifyApproveAllList() {
		// 列表有变动时,通知前面列表刷新
		if (presenter.isRefreshing) {
			mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here instead of by the default handler: notify, then finish. The method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			notifyApproveAllList();
			finish();
		}
		return false;
	}
	
	@Override
	protected void oonReceive(String action, int requestcode, Bundle bundle) {
		// Sent by the detail screen after a change there, forcing a full reload and a notification
		// on exit.
		if (action.equals("HREXTEXPHDETAILACTIVITY")) {
			presenter.isRefreshing = true;
			presenter.reloadList();
		}
	}
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// Only this action is listened for; registerReceiver returning true turns the receiver on.
		filter.addAction("HREXTEXPHDETAILACTIVITY");
	}
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	
}
