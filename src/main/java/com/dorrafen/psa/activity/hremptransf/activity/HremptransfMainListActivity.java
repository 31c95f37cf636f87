/*
 * Shows a searchable, pull-to-refresh list with multi-select and a bottom bar that approves or
 * rejects the checked items in bulk, keeping list state and views in a HremptransfListController.
 * findViewById creates the controller, hands it the views and registers this activity as its empty
 * listener and as the approve helper's result listener; initTitle and initDate use the controller
 * afterward, so findViewById must run first. Bulk results, detail-screen broadcasts and EventBus
 * LabeledValue events feed back into the controller to reload or prune the list. reloadPending
 * records a change, and every exit path here broadcasts APPROVE_ALL_LIST only when it is set.
 */
package com.dorrafen.psa.activity.hremptransf.activity;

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
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.hremptransf.common.LabeledValue;
import com.dorrafen.psa.activity.hremptransf.list.HremptransfListController;
import com.dorrafen.psa.activity.leave.model.HremptransfMainModel;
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

public class HremptransfMainListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener, HremptransfListController.EmptyListener {

    /**
     * Owns the list state (items, checkedItems, pageOffset, loadingMore, reloadPending) and the
     * views; it is null until findViewById runs, and every other method here dereferences it.
     */
    protected HremptransfListController presenter;

    /**
     * Undoes the EventBus registration made in findViewById; without it the bus keeps a reference
     * to this finished activity and still delivers LabeledValue events to it.
     */
    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 通知列表页面有更新
     */
    @Override
    public void onEmpty() {
        sendApproveAllBroadcast();
        finish();
    }

    /**
     * In this class reloadPending is set by onResult and oonReceive, so leaving without any
     * approve, reject or reload sends nothing.
     */
    public void sendApproveAllBroadcast() {
        if (presenter.reloadPending) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    /**
     * Receives the bulk-action outcome and compares its string form. A code-5 failure reloads the
     * whole list through reloadList, while approve or reject success removes the checked items via
     * removeSelectedItems instead; both mark reloadPending. Any other result changes nothing.
     */
    @Override
    public void onResult(Object object) {
        String result = object.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(result)) {
            presenter.reloadPending = true;
            presenter.reloadList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(result) || ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
            presenter.reloadPending = true;
            presenter.removeSelectedItems();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        // 传参数
        presenter = new HremptransfListController(this);
        presenter.setEmptyListener(this);
        presenter.approveAllHandler.setResultListener(this);

        presenter.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        // 下方按钮
        presenter.emptyView = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bottom button container is kept in the controller's emptyView field and shown from
        // the start.
        presenter.emptyView.setVisibility(View.VISIBLE);
        //edit搜索
        presenter.searchText = (EditText) findViewById(R.id.et_search);
        // 清除按钮
        presenter.footerLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        String submitterCode = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        presenter.searchText.setHint(submitterCode);
        presenter.searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query: loaded rows and the selection
                // are dropped, pageOffset goes back to 0 and loadingMore is cleared so requestList
                // fetches the first page again; clearing checkedItems keeps a bulk action from
                // reaching rows no longer shown.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.loadingMore = false;
                    presenter.items.clear();
                    presenter.checkedItems.clear();
                    presenter.pageOffset = 0;
                    presenter.requestList();
                }
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
                return false;
            }
        });
        presenter.searchText.addTextChangedListener(searchTextWatcher);
        presenter.footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text also fires searchTextWatcher, which hides this clear button;
                // the reset that follows is the same one the search action performs.
                presenter.searchText.getText().clear();
                presenter.loadingMore = false;
                presenter.items.clear();
                presenter.checkedItems.clear();
                presenter.pageOffset = 0;
                presenter.requestList();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // When the stored select setting is "0", the select-all label and mode are reset to off
        // before start; TextUtils.equals also tolerates a null setting.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            presenter.selectAllLabel = R.string.SelectAll;
            presenter.selectAllMode = false;
        }
        presenter.start();
        presenter.approveAllHandler.setResultListener(this);
        // 初始化bottomeBar
        presenter.bottomBar.setButtonClickListener(itemClickListener);
    }

    /**
     * Dispatches bottom-bar taps by the ActionTag id on the button: 6 rejects and 5 approves the
     * checked items, each after a comment dialog, and other ids do nothing. With no checked item
     * only the select_submit toast appears. The outcome arrives later in onResult.
     */
    public BottomButtonBar.ButtonClickListener itemClickListener  = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View bottomBarItem) {
            final ActionTag tag = (ActionTag) bottomBarItem.getTag();
            List<HremptransfMainModel> list = null;
            switch (tag.getId()) {
                case 6:
                    list = presenter.checkedItems;
                    if (list != null && list.size() != 0) {
                        DialogHelper.getInstance().showCommentDialog(HremptransfMainListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null comment becomes an empty string, stored in pendingAction
                                // and passed to rejectDocs with the checked items; the dialog
                                // closes once the request is handed off.
                                presenter.pendingAction = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                presenter.approveAllHandler.rejectDocs(presenter.pendingAction, presenter.checkedItems);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(HremptransfMainListActivity.this, ResourceCache.getInstance(HremptransfMainListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    list = presenter.checkedItems;
                    if (list != null && list.size() != 0) {
                        DialogHelper.getInstance().showCommentDialog(HremptransfMainListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.pendingAction = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                // Same flow as reject, but submitApprove takes a third argument,
                                // passed empty here.
                                presenter.approveAllHandler.submitApprove(presenter.pendingAction, presenter.checkedItems, "");
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(HremptransfMainListActivity.this, ResourceCache.getInstance(HremptransfMainListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        presenter.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.JobTransfer_Singular);
        //左侧返回图标
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon exits exactly like the back key: conditional broadcast, then
                // finish.
                sendApproveAllBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result that carries no intent is dropped; resultCode is never checked, so any result
        // with an intent reaches onApproverSelected with its request code.
        if (intent == null) {
            return;
        }
        presenter.onApproverSelected(requestCode, intent);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // A change reported by the detail screen re-attaches the empty listener, marks
        // reloadPending so leaving will broadcast, and reloads the list.
        if (action.equals("HREMPTRANSFDETAILACTIVITY")) {
            presenter.setEmptyListener(this);
            presenter.reloadPending = true;
            presenter.reloadList();// 重新加载
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("HREMPTRANSFDETAILACTIVITY");
    }

    /**
     * 搜索监听
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the box holds text; deleting the last
            // character hides it.
            if (TextUtils.isEmpty(s.toString())) {
                presenter.footerLayout.setVisibility(View.GONE);
            } else {
                presenter.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    };



    /**
     * Delivered on the main thread so the controller may touch views; null events are ignored and
     * all others go to onEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(LabeledValue event) {
        if (event == null) {
            return;
        }
        presenter.onEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits through the same conditional broadcast; false is returned for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveAllBroadcast();
            finish();
        }
        return false;
    }
}
