/*
 * Shows reports awaiting approval and lets the user approve or reject the checked ones as a batch.
 * A ReportIssuanceListController holds the list, selection, paging and views; this screen wires
 * views into it, routes bottom-bar clicks to approve or reject requests and reacts to their
 * outcome through onResult. Loaded reports arrive as ReportItem events on the main thread, and
 * broadcasts from other screens trigger reloads or removals. Every list change sets allowRefresh,
 * so leaving the screen then broadcasts APPROVE_ALL_LIST.
 */
package com.dorrafen.psa.activity.report.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.achieve.list.ReportIssuanceListController;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.report.approve.ReportItem;
import com.dorrafen.psa.activity.report.model.ReportApproveModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener{

    /**
     * Created in findViewById; every other callback here reads it without a null check.
     */
    protected ReportIssuanceListController controller;

	@Override
	protected void Destroy() {
		// Pairs with the register call in findViewById, so ReportItem events stop reaching this
		// screen.
		EventBus.getDefault().unregister(this);
	}

	public void sendApproveAllRefresh() {
		// Sends only after an approve, reject, reload or removal has happened on this screen, so
		// backing out of an unchanged list sends nothing.
		if (controller.allowRefresh) {
			mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		}
	}


	/**
	 * Called with the outcome of a batch approve or reject request.
	 */
	@Override
	public void onResult(Object result) {

		String s = result.toString();

		// The result is matched by its string form: the failure code reloads the whole list, while
		// approve or reject success only drops the selected rows. Any other value changes nothing
		// and leaves allowRefresh as it was.
		if (ApproveAllHelper2.appDocsFailedCode5.equals(s)) {
			controller.allowRefresh = true;
			controller.reloadList();
		} else if (ApproveAllHelper2.appDocsSuccess.equals(s)) {
			controller.allowRefresh = true;
			controller.removeSelectedItems();
		} else if (ApproveAllHelper2.rejectDocsSuccess.equals(s)) {
			controller.allowRefresh = true;
			controller.removeSelectedItems();
		}

	}


	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// footerLayout acts as the clear button, so it is shown only while the search box has
			// text.
			if (TextUtils.isEmpty(s.toString())) {
				controller.footerLayout.setVisibility(View.GONE);
			} else {
				controller.footerLayout.setVisibility(View.VISIBLE);
			}
		}
	};





	//批量批准和驳回
	public BottomButtonBar.ButtonClickListener batchClickListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			// Each button carries an ActionTag: id 5 is batch approve, id 6 is batch reject, and
			// any other id is ignored.
			int action = ((ActionTag) v.getTag()).getId();

			switch (action) {
				case 5:
					List<ReportApproveModel> selectedReports = controller.selectedReports;
					if (selectedReports != null && selectedReports.size() != 0) {
						DialogHelper.getInstance().showCommentDialog(ReportApproveListActivity.this,null,null,null,new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String inputText = DialogHelper.getInstance().getInputText();
								// A null input becomes an empty comment, so the approve request
								// always gets a string.
								controller.requestFlag = (inputText == null) ? "" : DialogHelper.getInstance().getInputText();
								controller.approveController.submitApprove(controller.requestFlag, controller.selectedReports,"");
								DialogHelper.getInstance().dismissDialog();
							}
						},false,true);
					}else {
						Toast.makeText(ReportApproveListActivity.this,ResourceCache.getInstance(ReportApproveListActivity.this).getLocalizedString(R.string.select_submit),Toast.LENGTH_SHORT).show();
					}

					break;
				case 6:
					List<ReportApproveModel> selectedReports1 = controller.selectedReports;
					if (selectedReports1 == null || selectedReports1.size() == 0) {
						Toast.makeText(ReportApproveListActivity.this,ResourceCache.getInstance(ReportApproveListActivity.this).getLocalizedString(R.string.select_submit),Toast.LENGTH_SHORT).show();
						return;
					}
					// A single selected report with a non-empty swrollback opens the rollback list
					// instead of the reject dialog; a ROLLBACKLISTACTIVITY_1 broadcast, handled in
					// oonReceive, removes the selected rows.
					if (controller.selectedReports.size() == 1) {
						if (TextUtils.isEmpty(controller.selectedReports.get(0).getSwrollback())) {
							showSubmitDialog();
						} else {
							RollBackListActivity.start(ReportApproveListActivity.this, RollBackListActivity.BUSID_PMDELIVCUSTREQ, controller.selectedReports.get(0).getReqid(), controller.selectedReports.get(0).getTid(),"1");
						}
					} else {
						// Several selected reports always go through the reject dialog, even if
						// some carry a swrollback value.
						showSubmitDialog();
					}

					break;
				default:
					break;
			}
		}
	};



	@Override
	protected int getLayoutId() {
		return R.layout.materialuseactivity_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void findViewById() {
		EventBus.getDefault().register(this);

		// The controller is built first and then given each view it drives; its approve controller
		// reports back to onResult here.
		controller = new ReportIssuanceListController(this);
		controller.approveController.setResultListener(this);
		controller.recyclerView = findViewById(R.id.recyclerView);
		controller.refreshLayout = findViewById(R.id.refreshView);
		controller.bottomLayout = findViewById(R.id.ll_bottombutton);
		controller.bottomLayout.setVisibility(View.VISIBLE);
		controller.searchEdit = findViewById(R.id.et_search);
		controller.footerLayout = findViewById(R.id.ll_Clear);
		String hintstr = ResourceCache.getInstance(this).getLocalizedString(
				R.string.APP_Submitter)
				+ "/"
				+ ResourceCache.getInstance(this).getLocalizedString(R.string.description);
		controller.searchEdit.setHint(hintstr);
		controller.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

				// A search starts over: the list and selection are cleared and paging resets to
				// offset 0 before the first page is requested. Returning false leaves the action
				// unconsumed.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					controller.loadingMore = false;
					controller.reports.clear();
					controller.selectedReports.clear();
					controller.pageOffset = 0;
					controller.requestList();
				}
				return false;
			}
		});
		controller.searchEdit.addTextChangedListener(searchWatcher);
		controller.footerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the text also hides this footer through searchWatcher; the same reset
				// as a search then reloads the unfiltered list.
				controller.searchEdit.getText().clear();
				controller.loadingMore = false;
				controller.reports.clear();
				controller.selectedReports.clear();
				controller.pageOffset = 0;
				controller.requestList();
			}
		});
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		controller.navBar = this.navBarLayout;
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendApproveAllRefresh();
				finish();
			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// When the stored select value is "0", the list starts with nothing selected and the
		// toggle reads Select All; otherwise the controller's defaults stand. These flags are set
		// before init runs.
		if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) ReportApproveListActivity.this))) {
			controller.selectAllLabelRes=R.string.SelectAll;
			controller.allSelected = false;
		}
		controller.init(getIntent());
		controller.actionBar.setButtonClickListener(batchClickListener);
	}



	@Override
	protected void oonReceive(String action, int state, Bundle bundle) {
		// A change from the detail screen reloads the list with every row selected and the toggle
		// set to Unselect All.
		if (action.equals("UserDefinedDetailActivity")) {
			controller.allowRefresh = true;
			controller.selectAllLabelRes=R.string.UnselectAll;
			controller.allSelected = true;
			controller.reloadList();
		}
		if (action.equals("ROLLBACKLISTACTIVITY_1")) {
			controller.allowRefresh = true;
			controller.removeSelectedItems();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ReportItem event) {

        if (event == null) {

            return;
		} else if (ReportItem.REPORT_CODE.equals(event.getName()) && event.getType() < 1) {
			if ( controller.searchEdit != null && TextUtils.isEmpty( controller.searchEdit.getText().toString())) {
				sendApproveAllRefresh();
				finish();
			}
			controller.selectedReports.clear();
			controller.reports.clear();
			controller.adapter.notifyDataSetChanged();
			controller.bottomLayout.setVisibility(View.GONE);
			controller.navBar.setDoneTextView(0,null);
            return;
		}

		// Any other event is passed to the controller as loaded reports, and the batch buttons are
		// shown again.
		controller.bottomLayout.setVisibility(View.VISIBLE);
		controller.onReportsLoaded(event);

    }



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back sends the refresh broadcast, when allowed, before the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			sendApproveAllRefresh();

			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results without data are ignored; otherwise the request code and data go to the
		// controller.
		if (data == null) {
			return;
		}

		controller.onApproverResult(requestCode,data);
	}

	//弹出输入框
	private void showSubmitDialog() {
		DialogHelper.getInstance().showCommentDialog(ReportApproveListActivity.this, null, null, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputText = DialogHelper.getInstance().getInputText();
				// Same null-to-empty rule as the approve dialog, but the comment goes to
				// rejectDocs with all selected reports.
				controller.requestFlag = (inputText == null) ? "" : DialogHelper.getInstance().getInputText();
				controller.approveController.rejectDocs(controller.requestFlag, controller.selectedReports);
				DialogHelper.getInstance().dismissDialog();
			}
		}, false, true);
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter myIntentFilter) {
		myIntentFilter.addAction("UserDefinedDetailActivity");
		myIntentFilter.addAction("ROLLBACKLISTACTIVITY_1");

	}
}
