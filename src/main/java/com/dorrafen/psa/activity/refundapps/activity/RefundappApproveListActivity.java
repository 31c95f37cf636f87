/*
 * Shows refund applications awaiting approval and lets the user approve or reject a selection in
 * bulk. A RefundappListController holds the views, the loaded and selected lists, the page offset
 * and the approve helper, and this activity wires user input and incoming results to it. List
 * pages arrive as RefundResult events on the main thread, approve and reject outcomes come back
 * through onResult, and a REFUNDAPPDETAIL broadcast forces a full reload. Each of these sets
 * pendingRefresh, so leaving through the home icon, the back key or an emptied list sends
 * APPROVE_ALL_LIST to refresh the combined approval list.
 */
package com.dorrafen.psa.activity.refundapps.activity;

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
import com.dorrafen.psa.activity.refund.common.RefundResult;
import com.dorrafen.psa.activity.refundapps.list.RefundappListController;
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
 * Function: 审批费用申请列表
 */

public class RefundappApproveListActivity extends BaseActivity
        implements
        ApproveAllHelper2.ResultListener{

    protected RefundappListController controller;

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout; // 公用布局
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        // Relies on findViewById having created controller already; the nav bar is stored so later
        // list events can reset its done text.
        controller.navBar = navBar;
        navBar.setTitle(R.string.APP_RefundReqPlural); // 费用申请
        navBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendApproveAllBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void findViewById() {
        // Paired with the unregister call in Destroy; without this registration onDataSynEvent
        // never receives list results.
        EventBus.getDefault().register(this);
        // The controller must exist before any view field below is assigned, and before initTitle
        // and initDate dereference it.
        controller = new RefundappListController(this);
        controller.approveHelper.setResultListener(this);
        controller.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        controller.actionContainer = (LinearLayout) findViewById(R.id.ll_bottombutton);
        controller.actionContainer.setVisibility(View.VISIBLE);
        controller.searchEdit = (EditText) findViewById(R.id.et_search);
        controller.footerLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        // The hint joins the localized submitter and description labels with a slash, naming the
        // two fields the search matches against.
        String strLocation = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        controller.searchEdit.setHint(strLocation);
        controller.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A new search restarts paging: both lists are cleared and the offset set to 0, so
                // requestList fetches the first page for the current text and no earlier selection
                // survives.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    controller.loadingMore=false;
                    controller.refundList.clear();
                    controller.selectedList.clear();
                    controller.pageOffset = 0;
                    controller.requestList();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        controller.searchEdit.addTextChangedListener(searchWatcher);
        controller.footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides this footer through searchWatcher; the unfiltered
                // list is then reloaded from offset 0 with selections dropped.
                controller.searchEdit.getText().clear();
                controller.loadingMore=false;
                controller.refundList.clear();
                controller.selectedList.clear();
                controller.pageOffset=0;
                controller.requestList();
            }
        });
    }
    public TextWatcher searchWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The footer works as a clear button, so it is visible only while the search box holds
            // text.
            if (TextUtils.isEmpty(s.toString())) {
                controller.footerLayout.setVisibility(View.GONE);
            } else {
                controller.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // When the stored select setting equals "0", the done button starts as Select All with
        // allSelected false; for any other value these fields are left unchanged.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            controller.doneTextRes = R.string.SelectAll;
            controller.allSelected = false;
        }
        controller.initViews();
        // Set after initViews because bottomMenu is dereferenced here.
        controller.bottomMenu.setButtonClickListener(itemActionListener);
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 发送全部审批列表刷新广播
     */
    public void sendApproveAllBroadcast() {
        // Only sent when this screen changed something, so leaving without any action triggers no
        // reload elsewhere.
        if (controller.pendingRefresh) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    @Override
    public void onResult(Object result) {
        // Any result marks the list as changed. The code-5 failure reloads the whole list, while
        // approve or reject success clears the stored comment and calls removeDeselected; other
        // messages only set the flag.
        String msg = result.toString();
        controller.pendingRefresh = true;
        if (ApproveAllHelper2.appDocsFailedCode5.equals(msg)) {
            controller.resetAndReload();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(msg)) {
            controller.pendingAction = "";
            controller.removeDeselected();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(msg)) {
            controller.pendingAction = "";
            controller.removeDeselected();
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle receiveData) {
        // A detail screen reported a change, so paging and the list are reset and reloaded.
        if (action.equals("REFUNDAPPDETAIL")) {
            controller.pendingRefresh = true;
            controller.resetAndReload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data carry nothing for the controller and are ignored.
        if (data == null)
            return;
        controller.onApproverResult(requestCode, data);
    }

    // 是否注册事件分发
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        // Must match the action compared in oonReceive, otherwise detail changes never reach this
        // screen.
        mFilter.addAction("REFUNDAPPDETAIL");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(RefundResult refundResult) {
        if (refundResult == null) {
            return;
        }
        String type = refundResult.getTag();
        if (RefundResult.APPROVE_LIST_TYPE.equals(type)) {// 申请审批列表
            // With no items: if the search box is empty the queue is finished, so the refresh
            // broadcast is sent and the activity closes; with a search term it stays open showing
            // an empty list. In both cases the list is emptied and the bottom bar and done text
            // hidden.
            if (refundResult.getTotal() < 1) {
                if(controller.searchEdit!=null&&TextUtils.isEmpty(controller.searchEdit.getText().toString())) {
                    sendApproveAllBroadcast();
                    finish();
                }
                controller.refundList.clear();
                controller.adapter.notifyDataSetChanged();
                controller.actionContainer.setVisibility(View.GONE);
                controller.navBar.setDoneTextView(0, null);
                return;
            }
            // A non-empty page re-shows the bottom bar that an earlier empty result may have
            // hidden.
            controller.actionContainer.setVisibility(View.VISIBLE);
            controller.onRefundEvent(refundResult);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so the refresh broadcast goes out before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveAllBroadcast();
            finish();
        }
        return false;
    }

    public BottomButtonBar.ButtonClickListener itemActionListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag tag = (ActionTag) view.getTag();
            // The tag id picks the action: 6 leads to rejectDocs, 5 to submitApprove, and any
            // other id does nothing.
            switch (tag.getId()) {
                // 拒绝
                case 6:
                    // Both actions need at least one selected item; otherwise a toast asks for a
                    // selection and no dialog opens.
                    if (controller.selectedList == null || controller.selectedList.size() == 0) {
                        Toast.makeText(RefundappApproveListActivity.this, ResourceCache.getInstance(RefundappApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //审批详情界面批注添加
                    DialogHelper.getInstance().showCommentDialog(RefundappApproveListActivity.this, null, null,null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null comment becomes an empty string; it stays in pendingAction
                            // until a success result in onResult clears it.
                            controller.pendingAction = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            //取消审批或拒绝单据
                            controller.approveHelper.rejectDocs(controller.pendingAction, controller.selectedList);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                // 批准
                case 5:
                    if (controller.selectedList == null || controller.selectedList.size() == 0) {
                        Toast.makeText(RefundappApproveListActivity.this, ResourceCache.getInstance(RefundappApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //审批详情界面批注添加
                    DialogHelper.getInstance().showCommentDialog(RefundappApproveListActivity.this, null, null,null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same comment handling as the reject branch, but the selection is
                            // passed to submitApprove.
                            controller.pendingAction = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            // 提交审批
                            controller.approveHelper.submitApprove(controller.pendingAction, controller.selectedList,"");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
            }
        }
    };

}
