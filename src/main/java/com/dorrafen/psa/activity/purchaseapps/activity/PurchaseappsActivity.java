/*
 * Hosts the purchase approval list screen: the activity wires views from its layout into a
 * PurchaseAppsFragment it creates, and forwards search, selection, approve and reject actions to
 * it. findViewById must run first, because it creates presenter, registers with EventBus and
 * attaches the search listeners; initDate and initTitle then read and fill presenter fields.
 * Results come back on three paths: ApproveAllHelper2 status codes through onResult,
 * PurchaseAppsEvent posts through onDataSynEvent, and the UserDefinedDetailActivity broadcast
 * through oonReceive. Each exit path in this class sends the APPROVE_ALL_LIST broadcast before
 * finish(): the home icon, the back key, onTrigger and an emptied list.
 */
package com.dorrafen.psa.activity.purchaseapps.activity;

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
import com.dorrafen.psa.activity.purchaseapproval.PurchaseAppsConstants;
import com.dorrafen.psa.activity.purchaseapproval.event.PurchaseAppsEvent;
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.purchaseapproval.view.PurchaseAppsFragment;
import com.dorrafen.psa.activity.purchaseapps.model.PurchaseappsModel;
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

public class PurchaseappsActivity extends BaseActivity implements ApproveAllHelper2.ResultListener, ActionCallback {

    /**
     * Created in findViewById; the listeners and overrides below all read it, so none of them may
     * run before that method.
     */
    protected PurchaseAppsFragment presenter;
    public TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Shows the clear button only while the search box holds text and sets it to GONE when the
        // box is empty. It relies on presenter.searchLayout, which findViewById assigns before
        // adding this watcher.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                presenter.searchLayout.setVisibility(View.GONE);
            } else {
                presenter.searchLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    
    /**
     * Handles bottom bar buttons by the id of the ActionTag stored as each button's tag: 5
     * approves and 6 rejects the selected items, and any other id does nothing. Each button's tag
     * must be an ActionTag or the cast fails.
     */
    public BottomButtonBar.ButtonClickListener tagClickListener = new BottomButtonBar.ButtonClickListener() {
        
        @Override
        public void onButtonClick(final View view) {
            ActionTag tag = (ActionTag) view.getTag();
            switch (tag.getId()) {
                case 5:
                    List<PurchaseappsModel> selected = presenter.selectedItems;
                    // A null or empty selection stops here with a toast, so no dialog opens and
                    // nothing is sent.
                    if(selected == null || selected.size() == 0){
                        Toast.makeText(PurchaseappsActivity.this, 
                                ResourceCache.getInstance(PurchaseappsActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(PurchaseappsActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String inPutText = DialogHelper.getInstance().getInputText();
                            // Null dialog text becomes an empty string. The comment is kept in
                            // presenter.filter and passed as the first argument of submitApprove,
                            // and the selection is read at click time, so changes made while the
                            // dialog was open are included.
                            presenter.filter = inPutText == null ? "" : inPutText;
                            presenter.approveHelper.submitApprove(presenter.filter, presenter.selectedItems, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    
                    break;
                case 6:
                    List<PurchaseappsModel> selected2 = presenter.selectedItems;
                    if(selected2 == null || selected2.size() == 0){
                        Toast.makeText(PurchaseappsActivity.this, 
                                ResourceCache.getInstance(PurchaseappsActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(PurchaseappsActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String comment = DialogHelper.getInstance().getInputText();
                            // Same comment handling as the approve case, but the text goes to
                            // rejectDocs, which takes no third argument.
                            presenter.filter = comment == null ? "" : comment;
                            presenter.approveHelper.rejectDocs(presenter.filter, presenter.selectedItems);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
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
    protected void Destroy() {
        // Pairs with the register call in findViewById.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTrigger() {
        // Sends the refresh broadcast before finishing, like the other exit paths.
        sendApproveAllBroadcast();
        finish();
    }

    /**
     * Sends APPROVE_ALL_LIST with request code 0 and no extras; it is called just before each
     * finish() in this class.
     */
    public void sendApproveAllBroadcast() {
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
    }

    @Override
    public void onResult(Object controller) {
        // Compares controller.toString() against three codes from ApproveAllHelper2. Failed code 5
        // reloads the whole list, while an approve or reject success only drops the selected rows;
        // any other code is ignored. Each handled case sets isRequestNetWork first.
        String statuscode = controller.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(statuscode)) {
            isRequestNetWork = true;
            presenter.reload();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(statuscode)) {
            isRequestNetWork = true;
            presenter.removeSelected();
        } else if(ApproveAllHelper2.rejectDocsSuccess.equals(statuscode)){
            isRequestNetWork = true;
            presenter.removeSelected();
        }
    }

    @Override
    protected void findViewById() {
        // Registers here and unregisters in Destroy; the subscriber method is onDataSynEvent.
        EventBus.getDefault().register(this);
        presenter = new PurchaseAppsFragment(this);
        // The presenter gets this activity as its callback and as its approve helper's result
        // listener before any view is bound, so approve results reach onResult.
        presenter.setCallback(this);
        presenter.approveHelper.setResultListener(this);
        presenter.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        presenter.bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        presenter.bottomLayout.setVisibility(View.VISIBLE);

        presenter.searchEdit = (EditText)findViewById(R.id.et_search);
        presenter.searchLayout = (LinearLayout)findViewById(R.id.ll_Clear);
        // The hint is two localized labels joined by a slash.
        String searchHint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        presenter.searchEdit.setHint(searchHint);
        presenter.searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a new query. The refreshing flag is
                // cleared, and items and selections are emptied and the adapter notified before
                // offset returns to 0, so loadData starts at offset 0 on an empty list. The method
                // returns false for every action.
                if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    //do search
                    presenter.refreshing = false;
                    presenter.items.clear();
                    presenter.selectedItems.clear();
                    presenter.adapter.notifyDataSetChanged();
                    presenter.offset = 0;
                    presenter.loadData();
                }
                return false;
            }
        });
        presenter.searchEdit.addTextChangedListener(searchTextWatcher);
        presenter.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires searchTextWatcher, which hides this button; the
                // same reset as a search then reloads with an empty key.
                presenter.searchEdit.getText().clear();
                presenter.refreshing = false;
                presenter.items.clear();
                presenter.selectedItems.clear();
                presenter.adapter.notifyDataSetChanged();
                presenter.offset = 0;
                presenter.loadData();
            }
        });
    }
    
    @Override
    protected void initDate(Bundle savedInstanceState) {
        //是否勾上 全选checkBox
        String value = CommonUtils.getSelectValue((Context) this);
        // Only the stored value "0" changes the defaults, turning select-all off and labelling its
        // control SelectAll; any other value leaves presenter's own defaults. Both fields are set
        // before initView runs.
        if(TextUtils.equals("0",value)){
            presenter.selectAllTextRes = R.string.SelectAll;
            presenter.allSelected = false;
        }

        presenter.initView();
        
        // The bottom menu's listener is attached after initView.
        presenter.bottomMenu.setButtonClickListener(tagClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        // navBar is stored so that onDataSynEvent can clear its done text later.
        presenter.navBar = layout;
        layout.setTitle(R.string.Purchase_TitleSimple);
        layout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            public void onClick(View v) {
                sendApproveAllBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are dropped, so presenter.onActivityResult only receives
        // non-null data.
        if (null == data) {
            return;
        }

        presenter.onActivityResult(requestCode, data);
    }

    /**
     * 接收请求结果，刷新当前的列表的选中状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(PurchaseAppsEvent event) {
        if (null == event) {
            return;
        }
        // Only success events with a total below 1 take the early path; every other event shows
        // the bottom bar and is forwarded to presenter.onResult.
        if (PurchaseAppsConstants.purchaseAppsSuccessAction.equals(event.getAction())) {
            //如果剩余数据小于一行，直接跳出此页；
            if (event.getTotal() < 1) {
                // With no search key the screen broadcasts and finishes. With a key, for example a
                // search that returns total 0, it stays open on an empty list. Both cases then
                // clear items and selection, hide the bottom bar and remove the nav bar's done
                // text.
                if(null != presenter.searchEdit){
                    String key = presenter.searchEdit.getText().toString();
                    if(TextUtils.isEmpty(key)){
                        sendApproveAllBroadcast();
                        finish();
                    }
                }
                presenter.items.clear();
                presenter.selectedItems.clear();
                presenter.adapter.notifyDataSetChanged();
                presenter.bottomLayout.setVisibility(View.GONE);
                presenter.navBar.setDoneTextView(0, null);
                return;
            }
        }
        presenter.bottomLayout.setVisibility(View.VISIBLE);
        presenter.onResult(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key broadcasts and finishes; the method returns false for this and every other
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveAllBroadcast();
            finish();
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int requestCode, Bundle data) {
        // Matches the single action added in setBroadcaseFilter; the callback is set again before
        // reload.
        if (action.equals("UserDefinedDetailActivity")) {
            presenter.setCallback(this);
            isRequestNetWork = true;
            presenter.reload();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentfilter) {
        intentfilter.addAction("UserDefinedDetailActivity");
    }
}
