/*
 * Lists training documents waiting for approval and lets the user approve or reject the selected
 * ones as a batch. List data, selection, paging, views and the approve helper all live in a
 * TrainApproveListManager that this activity wires up. Searching or clearing resets paging and
 * requests data. Results arrive as ApproveResult events on the main thread, and the outcome of an
 * approve or reject comes back through onResult. A "TRAINENTRYACTIVITY" broadcast resets paging.
 * Leaving by the back arrow or back key sends an "APPROVE_ALL_LIST" broadcast, but only while the
 * manager's loading flag is set.
 */
package com.dorrafen.psa.activity.train.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.train.approvelist.TrainApproveListManager;
import com.dorrafen.psa.activity.train.approveresult.ApproveResult;
import com.dorrafen.psa.activity.train.model.TrainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener{
	/**
	 * Every callback here reads or writes this manager's fields. It is created in findViewById, so
	 * anything that uses it relies on that hook having run.
	 */
	protected TrainApproveListManager listController;

	@Override
	protected void Destroy() {
		// Pairs with the EventBus registration in findViewById, so events stop arriving after this
		// call.
		EventBus.getDefault().unregister(this);
	}

	public void notifyApproveAll() {
		// This class sets loading to true in onResult and oonReceive. So once an approval finishes
		// or an entry broadcast arrives, leaving the screen tells listeners about it.
		if (listController.loading) {
			mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		}
	}

	@Override
	public void onResult(Object isDone) {
		listController.loading = true;
		String result = isDone.toString();
		if (ApproveAllHelper2.appDocsFailedCode5.equals(result)) {
			listController.resetPaging();
		} else if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
			listController.approver = "";
			listController.requestData();
		} else if (ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
			listController.approver = "";
			listController.requestData();
		}
		Log.i("tag","OnApproveDocsListener");
	}

	/**
	 * Registers with EventBus before building the manager, so onDataSynEvent can receive
	 * ApproveResult posts from here on.
	 */
	@Override
	protected void findViewById() {
		// 注册事件总线
		EventBus.getDefault().register(this);
		listController = new TrainApproveListManager(this);
		listController.approveHelper.setResultListener(this);

		listController.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
		listController.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
		listController.bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
		// Shown from the start, then hidden by onDataSynEvent when a result has no rows.
		listController.bottomBar.setVisibility(View.VISIBLE);
		listController.searchInput = (EditText) findViewById(R.id.et_search);
		listController.searchBar = (LinearLayout) findViewById(R.id.ll_Clear);

		// The hint joins two localized labels with a slash, for example "Submitter/Description".
		String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/"
                + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
		listController.searchInput.setHint(hint);
		listController.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// On the search action the list, the selection and the page offset
				// are all reset so the search starts from the first page with nothing selected.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					listController.refreshing = false;
					listController.dataList.clear();
					listController.selectedList.clear();
					listController.pageOffset = 0;
					listController.requestData();
				}
				return false;
			}
		});
		listController.searchInput.addTextChangedListener(searchWatcher);
		// Clearing the text also fires searchWatcher with empty text, which hides this bar. Then
		// it does the same reset as the search action, so the list reloads unfiltered from the
		// first page.
		listController.searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listController.searchInput.getText().clear();
				listController.refreshing = false;
				listController.dataList.clear();
				listController.selectedList.clear();
				listController.pageOffset = 0;
				listController.requestData();
			}
		});
	}
	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Only when the stored select value is "0" does the manager start with the select-all
		// label and nothing selected. Any other value keeps the manager's defaults.
		if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
			listController.selectAllText = R.string.SelectAll;
			listController.allSelected=false;
		}
		listController.initViews();
		// bottomMenu is used only after initViews, which this line follows.
		listController.bottomMenu.setButtonClickListener(actionListener);
	}

	@Override
	protected void initTitle(NavBarLayout navibarlayout) {
		// The nav bar is kept so an empty result can clear its done text.
		listController.navBar = navibarlayout;
		navibarlayout.setTitle(R.string.ToDo_TrainPlural);
		navibarlayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyApproveAll();
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no Intent, such as a plain cancel, is ignored.
		if(data == null){
			return;
		}
		listController.onActivityResult(requestCode, data);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ApproveResult result) {
		if(result == null){
			return;
		}
		String action = result.getAction();
		if(ApproveResult.APPROVE_LIST_ACTION.equals(action)){

			// With a total of 0 and an empty search box, the screen notifies and closes. With a
			// total of 0 while searching for "abc", it stays open with an empty list, no bottom
			// bar and no done text. A total of 1 or more shows the bar and hands the result to the
			// manager.
			if(result.getTotal() < 1){
				if(listController.searchInput != null &&  TextUtils.isEmpty(listController.searchInput.getText().toString())){
					notifyApproveAll();
					finish();
				}
				listController.dataList.clear();
				listController.adapter.notifyDataSetChanged();
				listController.bottomBar.setVisibility(View.GONE);
				listController.navBar.setDoneTextView(0, null);
			}else{
				listController.bottomBar.setVisibility(View.VISIBLE);
				listController.onLoadResult(result);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back notifies and finishes. The method returns false for every key and does not call
		// super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			notifyApproveAll();
			finish();
		}

		return false;
	}

	/**
	 * 实现父类接收广播接口
	 */
	@Override
	protected void oonReceive(String act, int what, Bundle b) {
		// Only this action is added in setBroadcaseFilter. It forces loading on and resets paging.
		if (act.equals("TRAINENTRYACTIVITY")) {
			listController.loading = true;
			listController.resetPaging();
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intenFilter) {
		// 注册需要接收的广播
		intenFilter.addAction("TRAINENTRYACTIVITY");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.materialuseactivity_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Uses the untrimmed text, so a single space still shows the clear bar. GONE removes
			// the bar from the layout entirely.
			String condition = s.toString();
			if (TextUtils.isEmpty(condition)) {
				listController.searchBar.setVisibility(View.GONE);
			} else {
				listController.searchBar.setVisibility(View.VISIBLE);
			}
		}
	};

	public BottomButtonBar.ButtonClickListener actionListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			// The tag id picks the action: 6 rejects and 5 approves the selected documents. Each
			// first checks for a selection, warns with a toast if there is none, and otherwise
			// opens a comment dialog.
			ActionTag action = (ActionTag) v.getTag();

			switch (action.getId()) {
				case 6: {
					List<TrainModel> selectedList = listController.selectedList;
					if (selectedList == null || selectedList.size() == 0) {
						String hint = ResourceCache.getInstance(TrainApproveListActivity.this).getLocalizedString(R.string.select_submit);
						Toast.makeText(TrainApproveListActivity.this, hint, Toast.LENGTH_SHORT).show();
					} else {
						DialogHelper.getInstance().showCommentDialog(TrainApproveListActivity.this, null, null, null, (new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A dialog with no input text stores an empty comment instead of
								// null.
								listController.approver = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
								// The helper's outcome comes back through onResult as one of its
								// result codes.
								listController.approveHelper.rejectDocs(listController.approver, listController.selectedList);
								DialogHelper.getInstance().dismissDialog();
							}
						}), false, true);
					}
					break;
				}

				case 5: {
					List<TrainModel> selectedList = listController.selectedList;
					if (selectedList == null || selectedList.size() == 0) {
						String hint = ResourceCache.getInstance(TrainApproveListActivity.this).getLocalizedString(R.string.select_submit);
						Toast.makeText(TrainApproveListActivity.this, hint, Toast.LENGTH_SHORT).show();
					} else {
						DialogHelper.getInstance().showCommentDialog(TrainApproveListActivity.this, null, null, null, (new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								listController.approver = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
								// Passes an empty string as the third argument to submitApprove.
								listController.approveHelper.submitApprove(listController.approver, listController.selectedList, "");
								DialogHelper.getInstance().dismissDialog();
							}
						}), false, true);
					}
					break;
				}

				// Buttons with any other id do nothing.
				default:
					break;
			}
		}
	};
}
