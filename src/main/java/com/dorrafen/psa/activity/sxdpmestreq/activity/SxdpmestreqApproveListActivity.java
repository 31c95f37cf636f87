/*
 * Hosts a searchable, selectable list screen whose loading, selection and approve or reject work
 * live in a SxdpmestreqApproveListView controller, while this activity wires views, listeners and
 * event sources into it. findViewById creates the controller, and initDate and initTitle both
 * dereference it, so those two only work after findViewById has run. Results reach the controller
 * by three paths: ApproveAllHelper2 callbacks through onResult, EventBus ApproveRequestEntry
 * events on the main thread, and the SXDPMESTREQDETAILACTIVITY action received in oonReceive.
 * Leaving by the home icon, the back key or an empty main-action event sends APPROVE_ALL_LIST only
 * while the controller's loading flag is set.
 */
package com.dorrafen.psa.activity.sxdpmestreq.activity;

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
import com.dorrafen.psa.activity.approvelist3.SxdpmestreqApproveListView;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.datasync.ApproveRequestEntry;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqApproveListModel;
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

public class SxdpmestreqApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

	/**
	 * Created in findViewById, and the later handlers dereference it, so they must not run before
	 * that.
	 */
	protected SxdpmestreqApproveListView listController;

	@Override
	protected int getLayoutId() {
		return R.layout.materialuseactivity_layout;
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Broadcasts only when loading is true, which onResult and oonReceive set after changing the
	 * list. When nothing has changed, the broadcast is skipped.
	 */
	public void broadcastApproveAll() {
		if (listController.loading) {
			mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		}
	}
	
	@Override
	public void onResult(Object obj) {
		String msg = obj.toString();
		if (ApproveAllHelper2.appDocsFailedCode5.equals(msg)) {
			listController.loading = true;
			listController.reload();
		} else if (ApproveAllHelper2.appDocsSuccess.equals(msg)) {
			listController.loading = true;
			listController.removeSelectedItems();
		}
		else if (ApproveAllHelper2.rejectDocsSuccess.equals(msg)) {
			listController.loading = true;
			listController.removeSelectedItems();
		}
	}
	
	@Override
	protected void findViewById() {
		// Registration here and unregistration in Destroy tie the EventBus subscription to this
		// activity's lifetime.
		EventBus.getDefault().register(this);
		
		listController = new SxdpmestreqApproveListView(this);
		
		// Routes approve and reject outcomes from the controller's action helper back to onResult.
		listController.approveAction.setResultListener(this);
		
		listController.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
		
		listController.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
		
		listController.bottomBarLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		
		// The bottom bar starts visible. onDataSynEvent hides it for a main-action entry with
		// position below 1 and shows it again otherwise.
		listController.bottomBarLayout.setVisibility(View.VISIBLE);
		
		listController.searchEdit = (EditText) findViewById(R.id.et_search);
		listController.searchLayout = (LinearLayout) findViewById(R.id.ll_Clear);
		
		String str = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/"
        		+ ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        listController.searchEdit.setHint(str);
        
        listController.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action restarts the query. The data and the selection
				// are both cleared so stale checked rows cannot be submitted, start returns to 0,
				// and refreshing is cleared before loadData. Returning false leaves the event to
				// default handling as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					listController.refreshing = false;
					listController.dataList.clear();
					listController.selectedList.clear();
					listController.start = 0;
					listController.loadData();
				}
				return false;
			}
		});
        
        listController.searchEdit.addTextChangedListener(searchWatcher);
        
        listController.searchLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Runs the same reset as a search, but after emptying the box, so loadData fetches
				// from offset 0 without a filter.
				listController.searchEdit.getText().clear();
				listController.refreshing = false;
				listController.dataList.clear();
				listController.selectedList.clear();
				listController.start = 0;
				listController.loadData();
			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// A select value of "0" starts with nothing selected and the toggle labelled SelectAll.
		// Any other value keeps the controller's own defaults.
		String selectValue = CommonUtils.getSelectValue((Context) this);
        if (TextUtils.equals("0", selectValue)) {
        	listController.selectAllLabel = R.string.SelectAll;
        	listController.allSelected = false;
		}
        
        listController.initView();
        // Attaching the listener after initView makes bottom button taps reach onButtonClick
        // below.
        listController.actionButtons.setButtonClickListener(itemClickListener);
        
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		this.navBarLayout = titleLayout;
		// The controller keeps the nav bar so that onDataSynEvent can clear its done text through
		// listController.navBar.
		listController.navBar = navBarLayout;
		
		titleLayout.setTitle(R.string.APP_QuoCostEvaluation_Plural);
		titleLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new BtnHomeListener());
	}
	
	class BtnHomeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			broadcastApproveAll();
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are dropped. Otherwise requestCode and data go unchanged to the
		// controller's onApproverSelected.
		if (data == null) {
			return;
		}
		
		listController.onApproverSelected(requestCode, data);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ApproveRequestEntry entry) {
		if (entry == null) {
			return;
		}
		// For a mainApproveAction entry with position 0 or less: if the search box is empty, the
		// screen broadcasts and finishes, yet still falls through; in both cases it hides the
		// bottom bar, clears the done text and passes the entry on. With a search active, the
		// screen stays open.
		if (ApproveRequestEntry.mainApproveAction.equals(entry.getName())
				&& entry.getPosition() < 1) {
			if (listController.searchEdit != null && TextUtils.isEmpty(listController.searchEdit.getText().toString())) {
				broadcastApproveAll();
				finish();
			}
			listController.bottomBarLayout.setVisibility(View.GONE);
			listController.navBar.setDoneTextView(0, null);
			listController.onListLoaded(entry);
			return;
		}
		// Any other entry, or a position of 1 or more, shows the bottom bar again before the
		// controller loads the entry.
		listController.bottomBarLayout.setVisibility(View.VISIBLE);
		listController.onListLoaded(entry);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always broadcasts through broadcastApproveAll and then finishes. Other keys do
		// nothing here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			broadcastApproveAll();
			finish();
		}
		return false;
	}

	@Override
	protected void oonReceive(String action, int code, Bundle bundle) {
		// Reloads with the toggle in the all-selected state (label UnselectAll, allSelected true),
		// and sets loading so the next exit broadcasts.
		if (action.equals("SXDPMESTREQDETAILACTIVITY")) {
			listController.loading = true;
			listController.selectAllLabel = R.string.UnselectAll;
			listController.allSelected = true;
			listController.reload();
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		// This string must match the one compared in oonReceive, or the reload there never runs.
		intentFilter.addAction("SXDPMESTREQDETAILACTIVITY");
	}
	
	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button shows only while the box holds text. For example, typing one
			// character reveals it and deleting back to empty hides it.
			if (TextUtils.isEmpty(s.toString())) {
				listController.searchLayout.setVisibility(View.GONE);
			}
			else {
				listController.searchLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {
		
		@Override
		public void onButtonClick(View v) {
			// The id comes from the ActionTag on the tapped view: 5 approves, 6 rejects, and any
			// other id does nothing.
			int action = ((ActionTag)v.getTag()).getId();
			
			switch (action) {
			case 5:{ // approve
				List<SxdpmestreqApproveListModel> selectedList = listController.selectedList;
				// At least one selected row is required. With none, a toast asks for a selection
				// and no dialog opens.
				if (selectedList != null && selectedList.size() != 0) {
					DialogHelper.getInstance().showCommentDialog(SxdpmestreqApproveListActivity.this, null, null, null, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The typed dialog text is stored in currentDocId, with null becoming
							// an empty string. It is then passed to submitApprove along with the
							// selected rows and an empty third argument.
							listController.currentDocId = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
							listController.approveAction.submitApprove(listController.currentDocId, listController.selectedList, "");
							DialogHelper.getInstance().dismissDialog();
						}
					},false,true);
				}else {
					Toast.makeText(SxdpmestreqApproveListActivity.this, ResourceCache.getInstance(SxdpmestreqApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
				}
			} break;
			case 6:{ // reject
				List<SxdpmestreqApproveListModel> selectedList = listController.selectedList;
				if (selectedList != null && selectedList.size() != 0) {
					DialogHelper.getInstance().showCommentDialog(SxdpmestreqApproveListActivity.this, null, null, null, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Same text handling as approve, but sent through rejectDocs. The
							// outcome returns through onResult, which removes the selected rows on
							// success.
							listController.currentDocId = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
							listController.approveAction.rejectDocs(listController.currentDocId, listController.selectedList);
							DialogHelper.getInstance().dismissDialog();
						}
					},false,true);
				}else {
					Toast.makeText(SxdpmestreqApproveListActivity.this, ResourceCache.getInstance(SxdpmestreqApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
				}
			}break;
			}
			}
	};
}
