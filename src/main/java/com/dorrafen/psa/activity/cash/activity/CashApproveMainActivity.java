/*
 * Shows the list of cash-loan documents awaiting approval and hands the data, paging and selection
 * work to a CashApprovalList controller. findViewById builds the controller and gives it the
 * views. initDate then calls controller.init and attaches the search, clear and bottom-button
 * listeners. Batch approve goes through the controller's approveAllHelper, which reports back
 * through onResult. Batch reject goes through controller.saveDocument, and API results arrive on
 * the EventBus in onDataSynEvent. Leaving the screen by back key, home icon or onCompleted
 * broadcasts APPROVE_ALL_LIST when reloadPending is set, then finishes.
 */
package com.dorrafen.psa.activity.cash.activity;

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
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.cash.approve.CashApprovalList;
import com.dorrafen.psa.activity.callback2.ReloadListener;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.activity.cash.response.ApiResult;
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

/**
 * 借款审批信息列表
 */
public class CashApproveMainActivity extends BaseActivity implements ApproveAllHelper2.ResultListener, ReloadListener {
    /**
     * Holds the list state (models, selectedModels, startIndex, reloadPending) and the view
     * references; it stays null until findViewById assigns it, and every handler here dereferences
     * it.
     */
    protected CashApprovalList controller;

    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById; without it the EventBus would keep this
        // finished activity and keep delivering ApiResult events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCompleted() {
        sendApproveAllBroadcast();
        finish();
    }

    public void sendApproveAllBroadcast() {
        // The flag is set only by onResult or by a loan-detail broadcast, so APPROVE_ALL_LIST goes
        // out only after something here changed.
        if (controller.reloadPending) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    @Override
    public void onResult(Object result) {
        // The result is matched by its string form against the helper's two constants; any other
        // value leaves the list and the flag untouched.
        String str=result.toString();
        if(ApproveAllHelper2.appDocsFailedCode5.equals(str)){
            // Failure code 5 reloads the whole list from the first page, while success only drops
            // the selected rows locally; both set reloadPending so leaving the screen sends the
            // broadcast.
            controller.reloadPending=true;
            controller.resetPaging();
        }else if(ApproveAllHelper2.appDocsSuccess.equals(str)){
            controller.reloadPending=true;
            controller.removeSelected();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        // The controller must exist and hold its view references before initDate runs, because
        // controller.init and the listeners added there use searchEdit, headerLayout and the list
        // views.
        controller = new CashApprovalList(this);
        controller.setView(this);
        controller.approveAllHelper.setResultListener(this);
        controller.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        controller.contentLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        controller.contentLayout.setVisibility(View.VISIBLE);
		controller.searchEdit = (EditText) findViewById(R.id.et_search) ;
        controller.headerLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        // The hint is two localized labels joined by "/", for example "Submitter/Description".
        String hintstr = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)
                + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        controller.searchEdit.setHint(hintstr);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        /** 获得是否全选的值 */
        String isSelectAll = CommonUtils.getSelectValue((Context) this);
        // A stored value of "0" sets the select-all label to SelectAll and the state to false; any
        // other value keeps the controller defaults. This must happen before init, which builds
        // the controller's UI.
        if (TextUtils.equals("0", isSelectAll)) {
            controller.selectAllLabelId = R.string.SelectAll;
            controller.selectAllState = false;
        }

        controller.init();

        controller.buttonBar.setButtonClickListener(itemClickListener);

        // Clearing empties the search text, which also fires the watcher that hides this header.
        // It then resets paging (no load-more, empty models and selection, startIndex 0) and loads
        // from the first row.
        controller.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.searchEdit.getText().clear();
                controller.loadingMore = false;
                controller.models.clear();
                controller.selectedModels.clear();
				controller.startIndex = 0;
				controller.loadList();
            }
        });
		controller.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action reloads, with the same paging reset as the clear button;
				// returning false leaves the event unconsumed for the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					controller.loadingMore = false;
					controller.models.clear();
					controller.selectedModels.clear();
					controller.startIndex = 0;
					controller.loadList();
				}
				return false;
			}
		});
		controller.searchEdit.addTextChangedListener(searchTextWatcher);
    }

	TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			// The clear header is visible only while the search box holds text.
			if (TextUtils.isEmpty(s.toString())){
				controller.headerLayout.setVisibility(View.GONE);
			}else{
				controller.headerLayout.setVisibility(View.VISIBLE);
			}
		}
	};


    public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The clicked view's tag must be an ActionTag; ids other than 5 and 6 do nothing.
            int id = ((ActionTag)view.getTag()).getId();
            switch (id){
                // 批准
                case 5 :
                    List<CashMainModel> selectedModels1 = controller.selectedModels;
                    // With nothing selected, a toast asks the user to pick items and no dialog
                    // opens.
                    if (selectedModels1 == null||selectedModels1.size()==0) {
                        Toast.makeText(CashApproveMainActivity.this,ResourceCache.
                                getInstance(CashApproveMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(CashApproveMainActivity.this, null, null, null,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Null dialog input becomes an empty string. The text is
                                    // stored in approverFilter and passed to submitApprove, whose
                                    // outcome comes back through onResult.
                                    controller.approverFilter = DialogHelper.getInstance().getInputText()==null?"":DialogHelper.getInstance().getInputText();
                                    controller.approveAllHelper.submitApprove(controller.approverFilter,controller.selectedModels,"");
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false, true);
                    break;
                // 驳回
                case 6 :
                    if (controller.selectedModels == null||controller.selectedModels.size()==0) {
                        Toast.makeText(CashApproveMainActivity.this,ResourceCache.
                                getInstance(CashApproveMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(CashApproveMainActivity.this, null, null,
                            null, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Reject ignores the dialog text. It sends the batch-reject
                                    // action with empty strings, the current selection and the
                                    // submitted status code.
                                    controller.saveDocument(controller.actionBatchReject,null,"","",
                                            controller.selectedModels,CashApprovalBase.codeSubmitted);
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false, true);
                    break;
            }
        }
    };

    @Override
    protected void initTitle(NavBarLayout navbar) {
        // Kept in the controller so it can change the nav bar later.
        controller.navBar = navbar;
        navbar.setTitle(R.string.jiekuan_apply);
        navbar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon does the same as the back key: broadcast if needed, then finish.
                sendApproveAllBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are dropped; otherwise the controller dispatches them by
        // requestCode.
        if (data == null) {
            return;
        }
        controller.handleApproverResult(requestCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApiResult apiResult) {
        // MAIN thread mode runs handleResult on the UI thread; a null event is ignored.
        if (apiResult == null) {
            return;
        }

        controller.handleResult(apiResult);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key broadcasts if needed and finishes; every key, back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveAllBroadcast();
            finish();
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int 	actioncode, Bundle bundle) {
        // A loan-detail broadcast re-attaches this view, flags a reload and resets paging so the
        // list is fetched again from the first page.
        if (action.equals("ActivityLoanDetail")) {
            controller.setView(this);
           controller.reloadPending = true;
           controller.resetPaging();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // This is the only action added to the filter, matching the single check in oonReceive.
        intentFilter.addAction("ActivityLoanDetail");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }
}
