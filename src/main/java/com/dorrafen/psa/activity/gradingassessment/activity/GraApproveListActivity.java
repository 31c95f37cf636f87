/*
 * Shows grading assessment items awaiting approval and lets the user approve or reject a selected
 * batch with a comment. Nearly all list state lives in a GradingAssessmentListView controller.
 * findViewById creates it and wires the search box, initDate initializes it and hooks up the
 * bottom buttons, and initTitle hands it the navigation bar, so findViewById must run before the
 * other two. Results arrive through ApproveAllHelper2 callbacks in onResult, EventBus
 * TrainListEvent posts in onDataSynEvent, and a broadcast in oonReceive. On leaving,
 * APPROVE_ALL_LIST is broadcast only when the controller's pendingFlag is set, which onResult and
 * oonReceive do after a change.
 */
package com.dorrafen.psa.activity.gradingassessment.activity;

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
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.train.event.TrainListEvent;
import com.dorrafen.psa.activity.gradingassessment.view.GradingAssessmentListView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件名称：GraApproveListActivity.java
 * 支持批量
 */
public class GraApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener{

	/**
	 * Holds the list, selection, paging state and view references that every handler here shares;
	 * it is null until findViewById runs.
	 */
	protected GradingAssessmentListView controller;
    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById so that a finished screen stops receiving
        // TrainListEvent posts.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新批准项
     */
    public void refreshApproveList() {
        // Sends APPROVE_ALL_LIST with type 0 and no extras, and only when pendingFlag marks a
        // change made on this screen; otherwise leaving sends nothing.
        if(controller.pendingFlag)
            mySendBroadcast("APPROVE_ALL_LIST",0,null);
    }

    /**
     * 功能描述: 刷新成功失败处理回调接口
     * @param result
     */
    @Override
    public void onResult(Object result) {
        // A failure carrying the code-5 value reloads the list through refresh, while approve or
        // reject success drops the handled items locally; any other result changes nothing,
        // pendingFlag included.
        String str = result.toString();

        if (ApproveAllHelper2.appDocsFailedCode5.equals(str)) {
            controller.pendingFlag = true;
            controller.refresh();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(str)) {
            controller.pendingFlag = true;
            controller.removeApprovedItems();
        }else if (ApproveAllHelper2.rejectDocsSuccess.equals(str)) {
            controller.pendingFlag = true;
            controller.removeApprovedItems();
        }

    }

	@Override
    protected void findViewById() {
		EventBus.getDefault().register(this);
	    controller = new GradingAssessmentListView(this);
        // The activity itself receives batch approve and reject outcomes through onResult.
        controller.batchApprover.setResultListener(GraApproveListActivity.this);
        controller.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        controller.bottomBarLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        controller.bottomBarLayout.setVisibility(View.VISIBLE);
        controller.searchEdit = (EditText) findViewById(R.id.et_search);    // 搜索框
        controller.searchLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        // The hint joins the localized submitter and description labels with a slash.
        String searchHint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);

        controller.searchEdit.setHint(searchHint);
        controller.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search action restarts paging: load-more is cancelled, rows and selections are
                // cleared, and the offset returns to 0 before loading. Returning false leaves the
                // key event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    controller.isLoadingMore = false;
                    controller.dataList.clear();
                    controller.selectedList.clear();
                    controller.offset = 0;
                    controller.loadData();
                }
                return false;
            }
        });
        controller.searchEdit.addTextChangedListener(searchWatcher);

        controller.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires searchWatcher, which hides this clear button; the
                // list is then reloaded from offset 0 with every selection dropped.
                controller.searchEdit.getText().clear();
                controller.isLoadingMore = false;
                controller.dataList.clear();
                controller.selectedList.clear();
                controller.offset = 0;
                controller.loadData();
            }
        });
	}

	@Override
    protected void initDate(Bundle savedInstanceState) {

	    // When the stored select value is "0", these defaults are set before controller.init so
	    // that init sees the Select All label and nothing selected.
	    if(TextUtils.equals("0", CommonUtils.getSelectValue((Context) GraApproveListActivity.this))){
            controller.doneTextRes = R.string.SelectAll;
            controller.allSelected = false;
        }
        controller.init();

        // itemClickListener handles the approve and reject buttons of the controller's bottom
        // menu.
        controller.bottomMenu.setButtonClickListener(itemClickListener);

	}

	@Override
    protected void initTitle(NavBarLayout title) {
		navBarLayout = title;
		controller.navBar = title;
        title.setTitle(R.string.APP_GradingAssessment_Singular);
		title.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same exit path as the back key: notify other lists if this one changed, then
				// close.
				refreshApproveList();
				finish();
			}
		});
	}

    @Override
    protected void setBroadcaseFilter(IntentFilter broadFilter) {
        broadFilter.addAction("UserDefinedDetailActivity");
    }

    @Override
    protected void oonReceive(String action, int type, Bundle extras) {
        // A broadcast from a detail screen marks the list as changed, switches to Unselect All
        // with everything selected, and reloads.
        if(action.equals("UserDefinedDetailActivity")){
            controller.pendingFlag = true;
            controller.doneTextRes = R.string.UnselectAll;
            controller.allSelected = true;
            controller.refresh();
        }
    }


    @Override
    protected boolean registerReceiver() {
        return true;
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored; the controller decides by request code what to do with
        // the rest.
        if (data == null) {
            return;
        }
        controller.handleActivityResult(requestCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TrainListEvent event) {
        if (event == null) {
            return;
        }

        // An approval-list event whose total is below 1 means no rows are left. With no search
        // text the screen also notifies and closes; in either case rows and selections are
        // cleared, the bottom bar is hidden and the done text is removed.
        if (TrainListEvent.approveListKey.equals(event.getType()) && event.getTotal() < 1) {
            if(controller.searchEdit != null && TextUtils.isEmpty(controller.searchEdit.getText().toString())) {
                refreshApproveList();
                finish();
            }
            controller.dataList.clear();
            controller.selectedList.clear();
            controller.adapter.notifyDataSetChanged();
            controller.bottomBarLayout.setVisibility(View.GONE);
            controller.navBar.setDoneTextView(0, null);
        }else {
            // Any other event, including approval-list events that still have rows, shows the
            // bottom bar again.
            controller.bottomBarLayout.setVisibility(View.VISIBLE);
        }
        // On an empty result this only finishes a pending load-more.
        controller.handleLoadResult(event);
    }

    /**
     * 功能描述: 搜索监听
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
            // The clear button is shown only while the search box has text.
            if (TextUtils.isEmpty(s.toString())) {
                controller.searchLayout.setVisibility(View.GONE);
            } else {
                controller.searchLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 功能描述：给批准按钮添加点击事件
     */
    public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View vw) {
            ButtonTag tag = (ButtonTag) vw.getTag();
            // Tag id 5 runs approve and 6 runs reject; both need a non-empty selection, otherwise
            // a select_submit toast appears and no dialog opens.
            switch (tag.getId()) {
                case 5:
                    if(controller.selectedList != null && controller.selectedList.size() !=0) {
                        DialogHelper.getInstance().showCommentDialog(GraApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null comment becomes an empty string and is kept on the
                                // controller as batchAction; the selected items are then submitted
                                // with an empty third argument.
                                controller.batchAction = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();

                                controller.batchApprover.submitApprove(controller.batchAction, controller.selectedList, "");
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false,true);
                    }else {
                        Toast.makeText(GraApproveListActivity.this,ResourceCache.getInstance(GraApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 6:
                    if(controller.selectedList != null && controller.selectedList.size() !=0) {
                        DialogHelper.getInstance().showCommentDialog(GraApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.batchAction = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                // Reject uses the same comment handling but calls rejectDocs, and
                                // its outcome also comes back through onResult.
                                controller.batchApprover.rejectDocs(controller.batchAction, controller.selectedList);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false,true);
                    }else{
                        Toast.makeText(GraApproveListActivity.this,ResourceCache.getInstance(GraApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back takes the same notify-and-finish path as the home icon; every key, back included,
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			refreshApproveList();
			finish();
		}
		return false;
	}


}
