/*
 * Runs an approval list screen built around a ConaccountApproveView controller, which it hands the
 * layout's list, refresh, search and bottom-bar views. User input and background events are routed
 * into that controller. findViewById must run before initTitle and initDate, since both
 * dereference controller. Searching or tapping the clear area resets the controller's paging state
 * and reloads; the approve and reject buttons collect a comment and pass the selection to the
 * controller's batch helper, whose outcome returns through onResult. Load results arrive as
 * ConaccountchangeSyncEvent on the EventBus, and the back key, home icon, onTrigger and an empty
 * unfiltered result each broadcast APPROVE_ALL_LIST before finishing.
 */
package com.dorrafen.psa.activity.conaccountchange.activity;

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
import com.dorrafen.psa.activity.conaccount.ConaccountConstants;
import com.dorrafen.psa.activity.conaccount.event.ConaccountchangeSyncEvent;
import com.dorrafen.psa.activity.conaccount.view.ConaccountApproveView;
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.conaccountchange.model.ConaccountchangeModel;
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

public class ConaccountchangeActivity extends BaseActivity implements ApproveAllHelper2.ResultListener, ActionCallback{

    /**
     * Created in findViewById and null before it; holds the list rows, selection, paging offset
     * and bottom bar that the rest of the activity reads and resets.
     */
    protected ConaccountApproveView controller;

    /**
     * ActionCallback hook registered on the controller; it closes the screen the same way the back
     * key does.
     */
    @Override
    public void onTrigger() {
        sendApproveAllBroadcast();
        finish();
    }

    /**
     * Sends action APPROVE_ALL_LIST with result code 0 and no extras through mySendBroadcast;
     * every exit path in this activity calls it right before finish().
     */
    public void sendApproveAllBroadcast() {
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
    }

    /**
     * Maps the batch helper's result codes: failure code 5 reloads the whole list, while approve
     * or reject success only removes the selected rows locally. Each handled case sets
     * isRequestNetWork; any other result string is ignored.
     */
    @Override
    public void onResult(Object result) {
        // A null result would throw here, since toString() is called before any check.
        String resultAction = result.toString();

        if (ApproveAllHelper2.appDocsFailedCode5.equals(resultAction)) {
            isRequestNetWork = true;
            controller.reloadList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(resultAction)) {
            isRequestNetWork = true;
            controller.removeSelectedItems();


        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(resultAction)) {
            isRequestNetWork = true;
            controller.removeSelectedItems();
        }
    }

    /**
     * Balances the EventBus registration made in findViewById, so the bus drops its reference to
     * this activity.
     */
    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Shows the clear area (ll_Clear) only while the box holds text, and hides it once the
        // text is emptied, including by the clear click below.
        @Override
        public void afterTextChanged(Editable s) {
            if(TextUtils.isEmpty(s.toString())){
                controller.emptyLayout.setVisibility(View.GONE);
            } else {
                controller.emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return  R.layout.materialuseactivity_layout;
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);

        // 初始化View
        controller = new ConaccountApproveView(this);
        controller.setApproverCallback(this);
        controller.batchHelper.setResultListener(this);
        // The controller reads these views directly, so they must be assigned before any load,
        // selection or bottom-bar call.
        controller.recyclerView = (PullableRecycleView)findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout)findViewById(R.id.refreshView);
        controller.bottomBar = (LinearLayout)findViewById(R.id.ll_bottombutton);
        controller.bottomBar.setVisibility(View.VISIBLE);
        controller.searchEdit = (EditText) findViewById(R.id.et_search);
        controller.emptyLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        String submitter = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter);
        String description = ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        // Joins the localized submitter and description labels with a slash, so labels "X" and "Y"
        // give the hint "X/Y".
        String str = submitter+"/"+description;
        controller.searchEdit.setHint(str);
        controller.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a query: it drops loaded rows and
                // selection, turns off load-more and sets offset back to 0, so loadApproveList
                // fetches the first page for the current text. Returning false leaves the action
                // unconsumed.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    controller.loadingMore = false;
                    controller.items.clear();
                    controller.selectedItems.clear();
                    controller.offset = 0;
                    controller.loadApproveList();
                }
                return false;
            }
        });

        controller.searchEdit.addTextChangedListener(searchTextWatcher);

        controller.emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text first makes the reload unfiltered, and the watcher above then
                // hides this clear area.
                controller.searchEdit.getText().clear();
                controller.loadingMore = false;
                controller.items.clear();
                controller.selectedItems.clear();
                controller.offset = 0;
                controller.loadApproveList();
            }
        });
    }

    @Override
    protected void initDate(Bundle bundle) {
        // When the stored select value is "0", the select-all control starts with the SelectAll
        // label and nothing selected; any other value keeps the controller's defaults.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            controller.selectAllTextId = R.string.SelectAll;
            controller.allSelected = false;
        }
        // Keep this order: the click listener is attached to buttonBar only after
        // initBottomButtons has run.
        controller.initBottomButtons();
        controller.buttonBar.setButtonClickListener(itemClickListener);
    }

    public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {

            // Each bottom button carries an ActionTag; its id, not the view id, selects the
            // action, and ids other than 5 and 6 do nothing.
            ActionTag item = (ActionTag)view
                    .getTag();

            // 5: approve, 6: reject
            switch (item.getId()) {
                case 5:
                    List<ConaccountchangeModel> selectedItems = controller.selectedItems;

                    // With nothing selected the dialog is skipped and a select_submit toast is
                    // shown instead; the reject branch applies the same check written the other
                    // way round.
                    if (selectedItems != null && selectedItems.size() != 0) {
                        DialogHelper.getInstance().showCommentDialog(ConaccountchangeActivity.this,null,null,null,new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                // 点击提交
                                controller.approverId = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                controller.batchHelper.submitApprove(controller.approverId, controller.selectedItems, "");

                                // The dialog closes right after the request is handed off; the
                                // outcome comes back later through onResult.
                                DialogHelper.getInstance().dismissDialog();
                            }

                        },false,true);
                    } else {

                        Toast.makeText(ConaccountchangeActivity.this,
                                ResourceCache.getInstance(ConaccountchangeActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 6:

                    List<ConaccountchangeModel> selectedItems2 = controller.selectedItems;
                    if (selectedItems2 == null || selectedItems2.size() == 0) {

                        Toast.makeText(ConaccountchangeActivity.this,
                                ResourceCache.getInstance(ConaccountchangeActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        DialogHelper.getInstance().showCommentDialog(ConaccountchangeActivity.this,null,null,null,new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {

                                controller.approverId = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();

                                // Reject stores the comment the same way and hands the same
                                // selection to rejectDocs.
                                controller.batchHelper.rejectDocs(controller.approverId, controller.selectedItems);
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
        // Kept on the controller so onDataSynEvent can reset the done text when the list empties.
        controller.navBar = layout;
        layout.setTitle(R.string.ConAccountChange_TitleSimple);
        layout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendApproveAllBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without an Intent are dropped; resultCode is not checked before the controller
        // handles the data.
        if (data == null) return;

        controller.handleActivityResult(requestCode, data);
    }

    /**
     * Runs on the main thread. A success with total below 1 means no rows: with an empty search
     * box the screen broadcasts and finishes, yet the clearing below still runs. With a search
     * term, e.g. total 0 for "abc", the screen stays open with an empty list, a hidden bottom bar
     * and no done text. Failures and totals of 1 or more show the bottom bar and pass the event to
     * handleLoadEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ConaccountchangeSyncEvent event){

        if(event == null){
            return;
        }

        if (ConaccountConstants.successAction.equals(event.getAction())
                && event.getTotal() < 1) {
            // If searchEdit was never bound, an empty result never closes the screen.
            if(controller.searchEdit != null){
                if(TextUtils.isEmpty(controller.searchEdit.getText().toString())){
                    sendApproveAllBroadcast();
                    finish();
                }
            }
            controller.selectedItems.clear();
            controller.items.clear();
            controller.adapter.notifyDataSetChanged();
            controller.bottomBar.setVisibility(View.GONE);
            controller.navBar.setDoneTextView(0, null);

        } else {
            controller.bottomBar.setVisibility(View.VISIBLE);
            controller.handleLoadEvent(event);
        }

    }

    /**
     * Does not call super.onKeyDown; back broadcasts and finishes, other keys do nothing, and
     * false is returned for every key.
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
     * Reacts only to UserDefinedDetailActivity, the action added in setBroadcaseFilter: it
     * re-attaches this activity as the controller's callback, then reloads the whole list.
     */
    @Override
    protected void oonReceive(String action, int resultCode, Bundle resultData) {
        if (action.equals("UserDefinedDetailActivity")) {

            controller.setApproverCallback(this);
            isRequestNetWork = true;
            controller.reloadList();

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
