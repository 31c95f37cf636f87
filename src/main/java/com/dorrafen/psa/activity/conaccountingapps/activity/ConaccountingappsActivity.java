/*
 * Runs an approval list screen around a ConAccountingListView controller. findViewById builds the
 * controller and binds the list, refresh layout, search box, clear area and bottom bar to it;
 * initTitle and initDate then rely on that controller existing. Search and clear reset paging and
 * call requestList. Approve and reject read a comment from a dialog and pass selectedList to
 * approveHelper, which reports back through onResult. Load outcomes arrive as ConAccountingEvent
 * on the EventBus, and leaving by back key, home icon, onTrigger or an empty unfiltered result
 * broadcasts APPROVE_ALL_LIST first.
 */
package com.dorrafen.psa.activity.conaccountingapps.activity;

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
import com.dorrafen.psa.activity.conaccounting.ConAccountingConstants;
import com.dorrafen.psa.activity.conaccounting.event.ConAccountingEvent;
import com.dorrafen.psa.activity.conaccounting.view.ConAccountingListView;
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.conaccountingapps.model.ConaccountingappsModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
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

public class ConaccountingappsActivity extends BaseActivity implements ApproveAllHelper2.ResultListener,ActionCallback {

	/**
	 * Null until findViewById runs; owns dataList, selectedList, offset and the bottom bar shared
	 * by every handler below.
	 */
	protected ConAccountingListView controller;

	@Override
	public void onTrigger() {
		sendApproveAllBroadcast();
		finish();
	}

	public void sendApproveAllBroadcast() {
		mySendBroadcast("APPROVE_ALL_LIST", 0, null);
	}

	/**
	 * A code 5 failure calls resetPaging to reload; approve and reject success call removeSelected
	 * to drop the handled rows in place. Unmatched results change nothing, and a null result
	 * throws on toString().
	 */
	@Override
	public void onResult(Object result) {
		String resultAction = result.toString();

		if (ApproveAllHelper2.appDocsFailedCode5.equals(resultAction)) {
			isRequestNetWork = true;
			controller.resetPaging();
		} else if (ApproveAllHelper2.appDocsSuccess.equals(resultAction)) {
			isRequestNetWork = true;
			controller.removeSelected();


		} else if (ApproveAllHelper2.rejectDocsSuccess.equals(resultAction)) {
			isRequestNetWork = true;
			controller.removeSelected();
		}
	}

	/**
	 * Undoes the EventBus.register call in findViewById.
	 */
	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.materialuseactivity_layout;
	}

	public TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		// The contentLayout bound to ll_Clear acts as the clear control and is visible only while
		// there is search text.
		@Override
		public void afterTextChanged(Editable s) {
			if(TextUtils.isEmpty(s.toString())){
				controller.contentLayout.setVisibility(View.GONE);
			} else {
				controller.contentLayout.setVisibility(View.VISIBLE);
			}
		}
	};


	@Override
	protected void findViewById() {
		EventBus.getDefault().register(this);
		// 初始化View
		controller = new ConAccountingListView(this);
		controller.setApproveCallback(this);
		controller.approveHelper.setResultListener(this);
		// Every controller view field must be set here before initDate or any load touches them.
		controller.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
		controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
		controller.bottomBar = (LinearLayout)findViewById(R.id.ll_bottombutton);
		controller.bottomBar.setVisibility(View.VISIBLE);
		controller.searchEdit = (EditText) findViewById(R.id.et_search);
		controller.contentLayout = (LinearLayout) findViewById(R.id.ll_Clear);

		String submitter = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter);
		String description = ResourceCache.getInstance(this).getLocalizedString(R.string.description);
		String str = submitter+"/"+description;
		controller.searchEdit.setHint(str);
		controller.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
				// On the keyboard search action, refreshing is turned off, rows and selection are
				// cleared and offset returns to 0, so requestList starts from the first page with
				// the new text; false is returned so the action is not consumed.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					controller.refreshing = false;
					controller.dataList.clear();
					controller.selectedList.clear();
					controller.offset = 0;
					controller.requestList();
				}
				return false;
			}
		});

		controller.searchEdit.addTextChangedListener(searchTextWatcher);

		controller.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text triggers the watcher, which hides this area, and makes the
				// following request unfiltered.
				controller.searchEdit.getText().clear();
				controller.refreshing = false;
				controller.dataList.clear();
				controller.selectedList.clear();
				controller.offset = 0;
				controller.requestList();
			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// A select value of "0" starts the select-all control on the SelectAll label with
		// allSelected false.
		if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
			controller.selectAllTextRes = R.string.SelectAll;
			controller.allSelected = false;
		}

		// initBottomBar comes before attaching the listener to bottomMenu; keep that order.
		controller.initBottomBar();
		controller.bottomMenu.setButtonClickListener(itemClickListener);
	}

	public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View view) {

			// The ActionTag id chooses the action; ids other than 5 and 6 fall to default and do
			// nothing.
			ActionTag item = (ActionTag) view.getTag();

			// 5: approve, 6: reject
			switch (item.getId()) {
				case 5:
					List<ConaccountingappsModel> selectedItems = controller.selectedList;

					// Approval needs at least one selected row; otherwise only the select_submit
					// toast appears.
					if (selectedItems != null && selectedItems.size() != 0) {
						DialogHelper.getInstance().showCommentDialog(ConaccountingappsActivity.this,null,null,null,new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								// A null dialog text becomes an empty string before being stored
								// in approverFilter and sent with selectedList.
								controller.approverFilter = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
								controller.approveHelper.submitApprove(controller.approverFilter, controller.selectedList, "");

								DialogHelper.getInstance().dismissDialog();
							}
						},false,true);

					} else {

						Toast.makeText(ConaccountingappsActivity.this,
								ResourceCache.getInstance(ConaccountingappsActivity.this).getLocalizedString(R.string.select_submit),
								Toast.LENGTH_SHORT).show();
					}

					break;
				case 6:
					List<ConaccountingappsModel> selectedItems2 = controller.selectedList;
					// Same empty-selection guard as approve, written the other way round.
					if (selectedItems2 == null || selectedItems2.size() == 0) {

						Toast.makeText(ConaccountingappsActivity.this,
								ResourceCache.getInstance(ConaccountingappsActivity.this).getLocalizedString(R.string.select_submit),
								Toast.LENGTH_SHORT).show();

					} else {

						DialogHelper.getInstance().showCommentDialog(ConaccountingappsActivity.this,null,null,null,new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								controller.approverFilter = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
								// Rejection passes the same stored text and selection to
								// rejectDocs, then closes the dialog.
								controller.approveHelper.rejectDocs(controller.approverFilter, controller.selectedList);

								DialogHelper.getInstance().dismissDialog();
							}
						},false,true);
					}

					break;

				default:
					break;
			}
		}

	};

	@Override
	protected void initTitle(NavBarLayout layout) {
		// Stored so an empty result can clear the done text in onDataSynEvent.
		controller.navBar = layout;
		layout.setTitle(R.string.ConAccount_TitleSimple);
		layout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendApproveAllBroadcast();
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results carrying data reach the controller, whatever the resultCode.
		if (data == null){
			return;
		}

		controller.onActivityResult(requestCode, data);
	}

	/**
	 * Main-thread handler. For SUCCESS_EVENT with a total under 1, e.g. 0, an empty search box
	 * closes the screen after the broadcast, while a non-empty one leaves an empty list with the
	 * bottom bar hidden; the clearing runs in both cases. Any other type, or a total of 1 or more,
	 * shows the bar and forwards the event to onConAccountingEvent.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ConAccountingEvent event){
		if(event == null) {
			return;
		}

		if (ConAccountingConstants.SUCCESS_EVENT.equals(event.getType()) && event.getTotal() < 1) {
			if(controller.searchEdit != null){
				if(TextUtils.isEmpty(controller.searchEdit.getText().toString())){
					sendApproveAllBroadcast();
					finish();
				}
			}
			controller.selectedList.clear();
			controller.dataList.clear();
			controller.adapter.notifyDataSetChanged();
			controller.bottomBar.setVisibility(View.GONE);
			controller.navBar.setDoneTextView(0, null);

		} else {
			controller.bottomBar.setVisibility(View.VISIBLE);
			controller.onConAccountingEvent(event);
		}
	}


	/**
	 * Skips super.onKeyDown; back broadcasts and finishes, and false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				sendApproveAllBroadcast();
				finish();
				break;
		}

		return false;
	}

	/**
	 * Handles only UserDefinedDetailActivity, registered in setBroadcaseFilter, by re-attaching
	 * the callback and calling resetPaging, as the code 5 failure does.
	 */
	@Override
	protected void oonReceive(String action, int resultCode, Bundle resultData) {
		if (action.equals("UserDefinedDetailActivity")) {

			controller.setApproveCallback(this);
			isRequestNetWork = true;
			controller.resetPaging();

		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {
		mFilter.addAction("UserDefinedDetailActivity");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

}
