/*
 * Ticket-refund approval list screen: it wires the list, search box, clear button and
 * approve/reject buttons into a TicketrefundListController, which keeps the list, selection and
 * paging state. Query results arrive as ApprovalEvent on the main thread through onDataSynEvent.
 * Approve and reject outcomes come back through onResult. A TICKETREFUNDETAIL broadcast triggers a
 * reload. Any of these may set controller.pendingRefresh, and sendApproveAllBroadcast checks that
 * flag on exit to decide whether to announce APPROVE_ALL_LIST. initTitle and initDate read
 * controller, so findViewById, which creates it, has to run before them.
 */
package com.dorrafen.psa.activity.ticketrefundapps.activity;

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
import com.dorrafen.psa.activity.approval.event.ApprovalEvent;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.ticketrefund.ui.TicketrefundListController;
import com.dorrafen.psa.activity.ticketrefundapps.model.TicketrefundModel;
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
 * 开票退款申请审批主页
 */
public class TicketrefundApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {
    /**
     * Holds the views and the shared list state (refundList, selectedList, pageOffset,
     * loadingMore, pendingRefresh, submitKey); it is null until findViewById assigns it.
     */
    protected TicketrefundListController controller;

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected boolean registerReceiver() {
        // Returning true goes together with setBroadcaseFilter and oonReceive, so that the
        // TICKETREFUNDETAIL action reaches this screen.
        return true;
    }

    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById; without it EventBus would keep a reference
        // to the finished activity and keep calling onDataSynEvent.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void initTitle(final NavBarLayout navBar) {

        // Storing navBar on the controller lets onDataSynEvent reach it later; this line fails if
        // controller has not been created yet.
        controller.navBar = navBar;
        navBar.setTitle(R.string.APP_InvoiceReturnReqPlural);
        navBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            public void onClick(View v) {
                // The broadcast is sent before finish, and only when pendingRefresh is set, so
                // other screens reload only after something here changed.
                sendApproveAllBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void findViewById() {
        // Events posted before this registration are not delivered to onDataSynEvent.
        EventBus.getDefault().register(this);
        controller = new TicketrefundListController(this);
        // Approve and reject results from the helper come back to onResult in this activity.
        controller.approveHelper.setResultListener(this);
        controller.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout)findViewById(R.id.refreshView);
        controller.menuContainer = (LinearLayout) findViewById(R.id.ll_bottombutton);
        controller.menuContainer.setVisibility(View.VISIBLE);
        controller.searchInput = (EditText) findViewById(R.id.et_search);
        controller.footerLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        // 给input设置hint
        String submiiter = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter);
        String desc = ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        // The hint joins the two localized labels with a slash, e.g. "Submitter" and "Description"
        // give "Submitter/Description".
        String hint = submiiter + "/" + desc;
        controller.searchInput.setHint(hint);

        controller.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search resets paging to offset 0, turns loadingMore off and empties both
                // lists, so the results replace the old rows instead of being appended. Returning
                // false leaves the default IME handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    controller.loadingMore = false;
                    controller.refundList.clear();
                    controller.selectedList.clear();
                    controller.pageOffset = 0;
                    controller.loadData();
                }
                return false;
            }
        });
        controller.searchInput.addTextChangedListener(searchWatcher);

        controller.footerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this clear button. The
                // reset that follows matches the search action, so an unfiltered list reloads from
                // the first page.
                controller.searchInput.getText().clear();
                controller.loadingMore = false;
                controller.refundList.clear();
                controller.selectedList.clear();
                controller.pageOffset = 0;
                controller.loadData();
            }
        });
    }

    // 输入搜索框监听
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void afterTextChanged(Editable s) {
            // 输入框为空时隐藏清除按钮
            if (TextUtils.isEmpty(s.toString())) {
                // footerLayout works as the clear button, so it is shown only while the box holds
                // text.
                controller.footerLayout.setVisibility(View.GONE);
            }else {
                controller.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // 控制选择或清除
        if (TextUtils.equals("0", CommonUtils.getSelectValue(TicketrefundApproveListActivity.this))) {
            controller.selectAllLabel = R.string.SelectAll;
            controller.allSelected = false;
        }
        controller.initView();
        // actionMenu is used right after initView, so that call has to leave it non-null.
        controller.actionMenu.setButtonClickListener(itemButtonListener);
    }


    @Override
    public void onResult(Object obj) {
        // Every result marks pendingRefresh. appDocsFailedCode5 only resets paging and keeps
        // submitKey. The approve and reject successes clear submitKey and refresh the list. Any
        // other value only sets the flag and logs.
        controller.pendingRefresh = true;
        if (ApproveAllHelper2.appDocsFailedCode5.equals(obj.toString())) {
            controller.resetPagination();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(obj.toString())) {
            controller.submitKey = "";
            controller.refreshAfterApprove();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(obj.toString())) {
            controller.submitKey = "";
            controller.refreshAfterApprove();
        }
        Log.i("tag", "OnApproveDocsListener");
    }
    public void sendApproveAllBroadcast() {
        if (controller.pendingRefresh) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    /*** 审批：同意或不同意按钮的点击事件监听***/
    public BottomButtonBar.ButtonClickListener itemButtonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The ActionTag id picks the action: 5 approves and 6 rejects. Other ids fall through
            // the switch with no effect.
            int tag = ((ActionTag) view.getTag()).getId();
            switch (tag) {
                case 5: //同意
                    final List<TicketrefundModel> list = controller.selectedList;
                    // With nothing selected, the user gets a toast and no comment dialog opens.
                    if (list == null || list.size() == 0) {
                        Toast.makeText(TicketrefundApproveListActivity.this, ResourceCache.getInstance(TicketrefundApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    } else {
                        DialogHelper.getInstance().showCommentDialog(TicketrefundApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A null dialog input becomes "", so submitKey is never null. It
                                // stays set until onResult reports success.
                                controller.submitKey = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                // The comment and the current selection are sent at click time, so
                                // selection changes made while the dialog is open are included.
                                controller.approveHelper.submitApprove(controller.submitKey, controller.selectedList, "");
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    }
                    break;
                case 6:// 不同意
                    final List<TicketrefundModel> allNoCheckList = controller.selectedList;
                    if (allNoCheckList == null || allNoCheckList.size() == 0) {
                        Toast.makeText(TicketrefundApproveListActivity.this, ResourceCache.getInstance(TicketrefundApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    } else {
                        DialogHelper.getInstance().showCommentDialog(TicketrefundApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                controller.submitKey = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                // Rejection uses the same comment flow but calls rejectDocs, which
                                // takes no third argument.
                                controller.approveHelper.rejectDocs(controller.submitKey, controller.selectedList);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    }
                    break;
            }
        }
    };
    /**审批查询返回监听*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApprovalEvent event) {
        // Null events and any type other than approveListType are ignored.
        if (event == null) { return; }
        String evenType = event.getType();
        if (ApprovalEvent.approveListType.equals(evenType)) {
            // A positive total shows the button bar again and hands the page to the controller.
            if(event.getTotal()>0){
                controller.menuContainer.setVisibility(View.VISIBLE);
                controller.onTicketrefundEvent(event);
            }else {
                // A zero total with an empty search box means nothing is left to approve, so the
                // screen broadcasts and finishes. With a search term, it stays open and shows an
                // empty list. The clearing lines below run in both cases, because finish does not
                // return.
                if (controller.searchInput!=null&&TextUtils.isEmpty(controller.searchInput.getText().toString())) {
                    sendApproveAllBroadcast();
                    finish();
                }
                controller.refundList.clear();
                controller.adapter.notifyDataSetChanged();
                controller.menuContainer.setVisibility(View.GONE);
                controller.navBar.setDoneTextView(0, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent never reaches the controller.
        if (data == null) return;
        controller.onActivityResult(requestCode,data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the broadcast before finishing. super.onKeyDown is never called, and false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveAllBroadcast();
            finish();
        }
        return false;
    }

    @Override
    protected void oonReceive(String intentAction, int where,Bundle data) {
        // The matching broadcast marks pendingRefresh and resets paging so the list reloads.
        if(intentAction.equals("TICKETREFUNDETAIL")){
            controller.pendingRefresh=true;
            controller.resetPagination();
        }
    }
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // This is the only action added, so oonReceive sees no other actions from this filter.
        intentFilter.addAction("TICKETREFUNDETAIL");
    }
}
