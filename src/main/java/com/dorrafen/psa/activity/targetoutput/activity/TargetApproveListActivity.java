/*
 * Hosts the target-output approval list. List state, paging and the views themselves live in a
 * `TargetListPresenter` that this activity creates and fills with view references. Approve and
 * reject buttons open a comment dialog and pass the selected items to the presenter's
 * `ApproveAllHelper2`, whose outcome returns through `onResult`. `TargetEvent` messages on
 * EventBus update or empty the list, and a "TargetDetailActivity" broadcast reloads it. Every exit
 * path here broadcasts "APPROVE_ALL_LIST" before calling finish. `presenter` is created in
 * `findViewById`, so that method must run before `initDate`, `initTitle` and any event or button
 * handler.
 */
package com.dorrafen.psa.activity.targetoutput.activity;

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
import com.dorrafen.psa.activity.approval.target.TargetEvent;
import com.dorrafen.psa.activity.target.list.TargetListPresenter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 目标产出审批列表 **/
public class TargetApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

    /**eventbus 注销**/
    @Override
    protected void Destroy() {
        // Pairs with the registration in `findViewById`; without it EventBus would keep a
        // reference to the finished activity.
        EventBus.getDefault().unregister(this);
    }

    public void sendApproveAllBroadcast(){
        // Sent with type 0 and no extras. The home icon, the back key and an empty-list event all
        // send it before calling finish.
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
    }

    @Override
    public void onResult(Object result) {
        // The result is compared as a string against the helper's constants; any other value is
        // only logged.
        String message = result.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(message)) {
            // After failure code 5 the whole list is fetched again instead of removing rows.
            presenter.reloadList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(message)) {
            // Approve and reject successes are handled the same way: the remark is cleared and
            // only the processed rows are removed from the list.
            presenter.remark = "";
            presenter.removeSelectedItems();
        }else if (ApproveAllHelper2.rejectDocsSuccess.equals(message)){
            presenter.remark = "";
            presenter.removeSelectedItems();
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    protected TargetListPresenter presenter;

    @Override
    protected void findViewById() {
        //Eventbus 注册接收回传数据
        EventBus.getDefault().register(this);

        presenter = new TargetListPresenter(this);
        // Routes the helper's approve and reject outcomes to `onResult`.
        presenter.approveHelper.setResultListener(this);

        presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        presenter.buttonContainer = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bottom button bar starts visible; `onDataSynEvent` hides it again when a
        // `TargetEvent` reports an empty list.
        presenter.buttonContainer.setVisibility(View.VISIBLE);
        presenter.searchInput = (EditText) findViewById(R.id.et_search);
        presenter.noDataLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        // The hint reads as two localized labels joined by "/", for example
        // "Submitter/Description".
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        presenter.searchInput.setHint(hint);
        presenter.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts from the first page: refresh mode is turned off, the rows and
                // the selection are cleared, and `pageStart` is reset to 0 before `requestList`.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    presenter.refreshing = false;
                    presenter.items.clear();
                    presenter.selectedItems.clear();
                    presenter.pageStart = 0;
                    presenter.requestList();
                }
                // Returning false leaves the editor action to the default handling as well.
                return false;
            }
        });
        presenter.searchInput.addTextChangedListener(searchWatcher);
        presenter.noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `noDataLayout` works as a clear-search control. Clearing the text fires
                // `searchWatcher`, which hides this layout, and the list is then reloaded from
                // page 0 without a filter.
                presenter.searchInput.getText().clear();
                presenter.refreshing = false;
                presenter.items.clear();
                presenter.selectedItems.clear();
                presenter.pageStart = 0;
                presenter.requestList();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // When the stored select value is "0", the select-all label and state are reset before
        // `setupViews` uses them.
        if (TextUtils.equals("0", CommonUtils.getSelectValue(this))){
            presenter.selectAllTextRes = R.string.SelectAll;
            presenter.allSelected = false;
        }
        presenter.setupViews();
        // The button listener is attached after `setupViews`, which comes before it.
        presenter.actionButtons.setButtonClickListener(itemClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        // Kept on the presenter so `onDataSynEvent` can later clear the done text via
        // `setDoneTextView`.
        presenter.navBar = navBar;
        navBar.setTitle(R.string.ToDo_TargetoutputPlural);
        navBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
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
        // A result that has no Intent, such as a plain cancel, is ignored.
        if (data == null) return;
        presenter.onApproverResult(requestCode, data);
    }

    /**
     * 接收刷新列表请求事件监听
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TargetEvent event) {
        if (event == null) return;
        String target = event.getTarget();
        // Events aimed at any other target are ignored.
        if (TargetEvent.mainListTarget.equals(target)) {
            // A type below 1 is handled as an empty list. If the search box is empty the activity
            // closes; finish does not return early, though, so the clearing lines below still run.
            // For example, a type 0 event while the search reads "abc" leaves the activity open
            // with no rows, no buttons and done text 0.
            if (event.getType() < 1) {
                if (presenter.searchInput != null && TextUtils.isEmpty(presenter.searchInput.getText().toString())) {
                    sendApproveAllBroadcast();
                    finish();
                }
                presenter.items.clear();
                presenter.adapter.notifyDataSetChanged();
                presenter.buttonContainer.setVisibility(View.GONE);
                presenter.navBar.setDoneTextView(0, null);
            } else {
                presenter.buttonContainer.setVisibility(View.VISIBLE);
                // Otherwise the buttons are shown again and the presenter applies the event's
                // data.
                presenter.onEventLoaded(event);
            }
        }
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
            // The clear control is shown only while the search box holds text.
            if (TextUtils.isEmpty(s.toString()))
                presenter.noDataLayout.setVisibility(View.GONE);
            else
                presenter.noDataLayout.setVisibility(View.VISIBLE);
        }
    };

    public  BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            // The button's tag must be an ActionTag: id 5 approves, id 6 sends back, and other ids
            // do nothing.
            int actionValue = ((ActionTag) view.getTag()).getId();
            switch (actionValue) {
                case 5: { // approve
                    // With nothing selected only a toast is shown and no dialog opens.
                    if (presenter.selectedItems == null || presenter.selectedItems.size() == 0) {
                        Toast.makeText(TargetApproveListActivity.this,
                                ResourceCache.getInstance(TargetApproveListActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        DialogHelper.getInstance().showCommentDialog(TargetApproveListActivity.this, null, null, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String remark = DialogHelper.getInstance().getInputText();
                                        // A null dialog input becomes "", so the helper always
                                        // receives a non-null remark.
                                        presenter.remark = (remark == null ? "" : remark);
                                        presenter.approveHelper.submitApprove(presenter.remark, presenter.selectedItems, "");
                                        DialogHelper.getInstance().dismissDialog();
                                    }
                                }, false, true);
                    }
                    break;
                }
                case 6: {// back
                    if (presenter.selectedItems == null || presenter.selectedItems.size() == 0) {
                        Toast.makeText(TargetApproveListActivity.this,
                                ResourceCache.getInstance(TargetApproveListActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        DialogHelper.getInstance().showCommentDialog(TargetApproveListActivity.this, null, null, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String remark = DialogHelper.getInstance().getInputText();
                                        presenter.remark = (remark == null ? "" : remark);
                                        // Same flow as approve, except that the selected items are
                                        // rejected instead of submitted.
                                        presenter.approveHelper.rejectDocs(presenter.remark, presenter.selectedItems);
                                        DialogHelper.getInstance().dismissDialog();
                                    }
                                }, false, true);
                    }
                    break;
                }
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the approve-all broadcast before closing. The method returns false for every
        // key and does not call the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveAllBroadcast();
            finish();
        }
        return false;
    }

    @Override
    protected void oonReceive(String content, int type, Bundle values) {
        // Matches the action added in `setBroadcaseFilter`; any other content is ignored.
        if (content.equals("TargetDetailActivity")) {
            presenter.reloadList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("TargetDetailActivity");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected boolean registerReceiver() {
        // Returning true lets the base activity register a receiver with the filter above, which
        // is what delivers `oonReceive`.
        return true;
    }
}
