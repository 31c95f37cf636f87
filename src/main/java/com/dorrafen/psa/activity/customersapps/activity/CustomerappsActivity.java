/*
 * Hosts the customer approval list, whose data, selection, paging and views live in a
 * CustomerAppsFragment controller that findViewById creates and fills with this screen's views.
 * Later setup steps use that controller, so findViewById must run first. The search box and clear
 * button reset paging and reload. The bottom bar's submit and reject actions collect a comment in
 * a dialog and hand the selected items to the controller's approveAllHelper, whose outcome returns
 * through onResult. DataSyncEvent updates arrive over EventBus, registered in findViewById and
 * unregistered in Destroy. Every exit path sends the APPROVE_ALL_LIST broadcast before finishing.
 */
package com.dorrafen.psa.activity.customersapps.activity;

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
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.customerapps.CustomerAppsConstants;
import com.dorrafen.psa.activity.customerapps.event.DataSyncEvent;
import com.dorrafen.psa.activity.customerapps.ui.CustomerAppsFragment;
import com.dorrafen.psa.activity.customersapps.model.CustomerappsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BottomButtonBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class CustomerappsActivity extends BaseActivity implements ApproveAllHelper2.ResultListener, ActionCallback {

	/**
	 * Null until findViewById runs; every other method dereferences it.
	 */
	protected CustomerAppsFragment controller;

	/**
	 * Only toggles the clear button's visibility; reloading happens on the keyboard search action
	 * or a tap on the clear button.
	 */
	public TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// the clear button is only shown while there is search text
			if (TextUtils.isEmpty(s.toString())) {
				controller.bottomLayout.setVisibility(View.GONE);
			} else {
				controller.bottomLayout.setVisibility(View.VISIBLE);
			}
		}

	};

	public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			// The ActionTag id picks the action: 6 rejects and 5 submits the selection; any other
			// id is ignored.
			switch (((ActionTag) v.getTag()).getId()) {
			case 6:
				List<CustomerappsModel> list = controller.selectedItems;
				// A null or empty selection only shows a toast, and no dialog opens.
				if (list == null || list.size() == 0) {
					Toast.makeText(CustomerappsActivity.this, ResourceCache.getInstance(CustomerappsActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				DialogHelper.getInstance().showCommentDialog(CustomerappsActivity.this, null, null, null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog's input, or "" when it is null, is kept in
						// controller.approverId and passed as the helper's first argument.
						controller.approverId = null == DialogHelper.getInstance().getInputText() ? "" : DialogHelper.getInstance().getInputText();
						controller.approveAllHelper.rejectDocs(controller.approverId, controller.selectedItems);
						// The dialog closes right after the request is issued; the outcome arrives
						// later in onResult.
						DialogHelper.getInstance().dismissDialog();
					}
				}, false, true);
				break;
			case 5:
				List<CustomerappsModel> resList = controller.selectedItems;
				if (resList == null || resList.size() == 0) {
					Toast.makeText(CustomerappsActivity.this, ResourceCache.getInstance(CustomerappsActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				DialogHelper.getInstance().showCommentDialog(CustomerappsActivity.this, null, null, null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						controller.approverId = null == DialogHelper.getInstance().getInputText() ? "" : DialogHelper.getInstance().getInputText();
						// The same flow as reject, except submitApprove is called with an empty
						// third argument.
						controller.approveAllHelper.submitApprove(controller.approverId, controller.selectedItems, "");
						DialogHelper.getInstance().dismissDialog();
					}
				}, false, true);
				break;
			}
		}
	};

	@Override
	protected void Destroy() {
		// Pairs with the register call in findViewById.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onTrigger() {
		sendApproveBroadcast();
		this.finish();
	}

	public void sendApproveBroadcast() {
		// Action APPROVE_ALL_LIST with code 0 and no bundle, sent on every way out of this screen.
		mySendBroadcast("APPROVE_ALL_LIST", 0, null);
	}

	@Override
	public void onResult(Object obj) {
		// obj must not be null here.
		String result = obj.toString();
		// Failure code 5 reloads from the first page, while submit or reject success only drops
		// the selected rows without a reload; any other result leaves the list as is.
		if (ApproveAllHelper2.appDocsFailedCode5.equals(result)) {
			isRequestNetWork = true;
			controller.resetPaging();
		} else if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
			// 需要更新列表，需要移除选中的item
			isRequestNetWork = true;
			controller.removeSelected();

		} else if (ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
			// 需要更新列表，需要移除选中的item
			isRequestNetWork = true;
			controller.removeSelected();

		}
	}

	@Override
	protected void findViewById() {
		EventBus.getDefault().register(this);
		controller = new CustomerAppsFragment(this);
		// oonReceive calls setNavigator(this) again before reloading.
		controller.setNavigator(this);

		// Routes the helper's outcomes to onResult.
		controller.approveAllHelper.setResultListener(this);
		controller.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
		controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
		controller.bottomBar = ((LinearLayout) findViewById(R.id.ll_bottombutton));
		// Shown at start; a later event with no results hides it again.
		controller.bottomBar.setVisibility(View.VISIBLE);
		controller.searchEdit = ((EditText) findViewById(R.id.et_search));
		controller.bottomLayout = ((LinearLayout) findViewById(R.id.ll_Clear));

		// The hint joins the two localized labels with "/".
		String hint = ResourceCache.getInstance(CustomerappsActivity.this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(CustomerappsActivity.this).getLocalizedString(R.string.description);
		controller.searchEdit.setHint(hint);
		controller.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns false, so the editor's default handling still runs after a search.
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// Resetting loadingMore, items, selection and offset before loadData makes the
					// search fetch from the first page.
					controller.loadingMore = false;
					controller.items.clear();
					controller.selectedItems.clear();
					controller.offset = 0;
					controller.loadData();
					break;
				}
				return false;
			}
		});
		controller.searchEdit.addTextChangedListener(searchWatcher);

		controller.bottomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires searchWatcher, which hides this button, before the
				// reload fetches the unfiltered first page.
				controller.searchEdit.getText().clear();
				controller.loadingMore = false;
				controller.items.clear();
				controller.selectedItems.clear();
				controller.offset = 0;
				controller.loadData();

			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Only when the select value is "0" are the select-all label and flag forced before setup;
		// otherwise the controller keeps its own values.
		if (TextUtils.equals("0", CommonUtils.getSelectValue(CustomerappsActivity.this))){
			controller.selectAllLabel = R.string.SelectAll;
			controller.allSelected = false;
		}

		controller.setup();
		controller.actionButtons.setButtonClickListener(itemClickListener);
	}

	@Override
	protected void initTitle(NavBarLayout nav) {
		// Kept so onDataSynEvent can reset the bar's done text.
		controller.navBar = nav;
		nav.setTitle(R.string.AddCustomer_TitleSimple);
		nav.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow, the back key and onTrigger all broadcast and then finish.
				sendApproveBroadcast();
				CustomerappsActivity.this.finish();

			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.materialuseactivity_layout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no Intent data is never forwarded to the controller.
		if (data == null) {
			return;
		}

		controller.onActivityResult(requestCode, data);
	}

	/**
	 * MAIN delivery keeps this handler on the UI thread, which it needs because it touches views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(DataSyncEvent event) {

		if (event == null)
			return;

		// A success with total below 1 means no results. With an empty search box the screen
		// closes. With text such as "abc" it stays open, and the list is emptied and the actions
		// hidden.
		if (CustomerAppsConstants.APPS_SUCCESS_ACTION.equals(event.getType()) && event.getTotal() < 1) {
			// 当查询不到结果那回到首页
			if (controller.searchEdit != null && TextUtils.isEmpty(controller.searchEdit.getText().toString())) {
				sendApproveBroadcast();
				this.finish();
			}
			// 清空列表,清空选中,隐藏操作按钮
			controller.items.clear();
			controller.selectedItems.clear();
			controller.adapter.notifyDataSetChanged();
			controller.bottomBar.setVisibility(View.GONE);
			controller.navBar.setDoneTextView(0, null);
			return;
		}

		// Any other event shows the bar again and hands the event to the controller.
		controller.bottomBar.setVisibility(View.VISIBLE);
		controller.onCustomerAppsEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// false is returned for every key, and super is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			sendApproveBroadcast();
			this.finish();
		}
		return false;
	}

	@Override
	protected void oonReceive(String action, int code, Bundle bundle) {
		// action must not be null; only this action, sent from the detail screen, triggers a
		// reload from the first page.
		if (action.equals("UserDefinedDetailActivity")) {
			controller.setNavigator(this);
			isRequestNetWork = true;
			controller.resetPaging();
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// Only the action that oonReceive handles is added to the filter.
		filter.addAction("UserDefinedDetailActivity");
	}

}
