/*
 * Runs an approval list of project items, with the list state, paging and adapter held by
 * PmprojectApproveListController while the activity wires views, search, events and buttons into
 * it. A search, from the keyboard search action or the clear button, empties approveList and
 * selectedList, resets pageStart to 0 and calls loadData. Loaded pages arrive as PmprojectResult
 * events on the main thread and go to controller.handleResult. The bottom buttons approve or
 * reject the selected items through approveAllManager after a comment dialog, and onResult then
 * reloads the list or removes the handled rows. Leaving by the home icon or the back key sends
 * "APPROVE_ALL_LIST", but only once controller.loaded is true.
 */
package com.dorrafen.psa.activity.pmproject.activity;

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
import com.dorrafen.psa.activity.pmproject.approvelist.PmprojectApproveListController;
import com.dorrafen.psa.activity.pmproject.model.PmprojectApproveListModel;
import com.dorrafen.psa.activity.pmproject.result.PmprojectResult;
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

public class PmprojectApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener{
    /**
     * Created in findViewById and used by every other method here, so findViewById must run before
     * initDate, initTitle, events or button clicks reach it.
     */
    protected PmprojectApproveListController controller;

    @Override
    protected void Destroy() {
        // Pairs with the register call at the start of findViewById; without it EventBus keeps a
        // reference to this activity and keeps delivering PmprojectResult events to it.
        EventBus.getDefault().unregister(this);
    }

    public void sendApproveAllBroadcast(){
        // In the code shown, loaded is set true only by onResult and by the
        // "PMPROJECTDETAILACTIVITY" broadcast, so the notice goes out only after one of those has
        // happened.
        if(controller.loaded){
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    @Override
    public void onResult(Object obj) {
        // obj must not be null. Codes other than the three constants below are ignored and leave
        // loaded unchanged.
        String code = obj.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(code)){
            // The failed code reloads the whole list, while both success codes only drop the
            // handled entries through removeApproved. Each of the three sets loaded so that
            // leaving the screen sends the broadcast.
            controller.loaded = true;
            controller.reload();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(code)){
            controller.loaded = true;
            controller.removeApproved();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(code)){
            controller.loaded = true;
            controller.removeApproved();
        }
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        controller = new PmprojectApproveListController(this);
        // The activity itself receives approve and reject outcomes, through onResult.
        controller.approveAllManager.setResultListener(this);
        controller.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        controller.bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        controller.bottomLayout.setVisibility(View.VISIBLE);

        controller.searchEdit = (EditText) findViewById(R.id.et_search);
        controller.searchLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        // The hint is the two localized captions joined by a slash.
        String hintText = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)+"/"+ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        controller.searchEdit.setHint(hintText);
        controller.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a new query. Returning false leaves the action
                // unconsumed, so the editor still applies its own handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // A new search starts from the first page: both lists are emptied so no stale
                    // selection survives, pageStart goes back to 0, and refreshing is cleared
                    // before loadData.
                    controller.refreshing = false;
                    controller.approveList.clear();
                    controller.selectedList.clear();
                    controller.pageStart = 0;
                    controller.loadData();
                }
                return false;
            }
        });
        controller.searchEdit.addTextChangedListener(searchWatcher);
        controller.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires searchWatcher, which hides this clear button. The
                // list then reloads from page 0 with the search box empty.
                controller.searchEdit.getText().clear();
                controller.refreshing = false;
                controller.approveList.clear();
                controller.selectedList.clear();
                controller.pageStart = 0;
                controller.loadData();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // A value of "0" switches the controller to the SelectAll caption with selectAllMode off.
        // Any other value keeps the controller's own defaults. Both are set before initView runs.
        String selectAllText = CommonUtils.getSelectValue((Context) this);
        if(TextUtils.equals("0", selectAllText)){
            controller.doneTextId = R.string.SelectAll;
            controller.selectAllMode = false;
        }
        controller.initView();

        // Bottom bar clicks go to itemClickListener, which dispatches on the ActionTag id.
        controller.actionMenu.setButtonClickListener(itemClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        // The controller shares this NavBarLayout so the done text can be changed from it, as
        // onDataSynEvent does with setDoneTextView(0, null).
        controller.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.APP_ProjectEmployment_Plural);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same exit path as the back key: broadcast first if loaded, then
                // finish.
                sendApproveAllBroadcast();
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are dropped before reaching the controller, whatever the request or
        // result code.
        if (data == null) return;
        controller.onActivityResult(requestCode, data);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(PmprojectResult result) {
        if (result == null) {
            return;
        } else {
            if (PmprojectResult.MAIN_APPROVE_LIST_TAG.equals(result.getType()) && result.getCode()<1){ //无数据且未搜索时直接退出
                if (controller.searchEdit != null) {
                    if (TextUtils.isEmpty(controller.searchEdit.getText().toString())) {
                        sendApproveAllBroadcast();
                        finish();
                    }
                }
                // This also runs after finish() above. When the search box holds text, for example
                // a query whose result has code 0, the screen stays open with an empty list, no
                // done text and no bottom bar.
                controller.approveList.clear();
                controller.selectedList.clear();
                controller.adapter.notifyDataSetChanged();
                controller.navBar.setDoneTextView(0, null);
                controller.bottomLayout.setVisibility(View.GONE);
            } else {
                // Any other result type, or a main-list result with code 1 or more, shows the
                // bottom bar again and hands the result to the controller.
                controller.bottomLayout.setVisibility(View.VISIBLE);
                controller.handleResult(result);
            }
        }
    }



    /**
     * Shows the clear button only while the search box holds text; the other two callbacks are
     * left empty.
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                controller.searchLayout.setVisibility(View.GONE);
            } else {
                controller.searchLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back broadcasts if loaded and then finishes. Every key, back included, returns false
        // here, and the base onKeyDown is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveAllBroadcast();
            finish();
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {
        // This is the only action added in setBroadcaseFilter. It forces select-all mode
        // (UnselectAll caption, selectAllMode true), marks loaded and reloads the list.
        if (action.equals("PMPROJECTDETAILACTIVITY")) {
            controller.loaded = true;
            controller.doneTextId = R.string.UnselectAll;
            controller.selectAllMode = true;
            controller.reload();
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // Must match the action string compared in oonReceive.
        intentFilter.addAction("PMPROJECTDETAILACTIVITY");
    }

    public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener(){
        @Override
        public void onButtonClick(View v) {
            // Each button's tag must be an ActionTag; ids 5 and 6 are handled and any other id
            // does nothing.
            ActionTag actionTag = (ActionTag) v.getTag();
            switch (actionTag.getId()){
                // Id 5 sends the selection to submitApprove. An empty or null selection shows the
                // select_submit toast and opens no dialog.
                case 5: {
                    List<PmprojectApproveListModel> list = controller.selectedList;
                    if (list == null || list.size() == 0){
                        Toast.makeText(PmprojectApproveListActivity.this, ResourceCache.getInstance(PmprojectApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(PmprojectApproveListActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog input becomes controller.keyword, with null turned into
                            // an empty string, and is passed with selectedList. The third argument
                            // is always "". The dialog is dismissed after the call, and the
                            // outcome comes back through onResult.
                            controller.keyword = DialogHelper.getInstance().getInputText() == null ? "":DialogHelper.getInstance().getInputText();
                            controller.approveAllManager.submitApprove(controller.keyword,controller.selectedList,"");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false,true);
                    break;
                }
                // Id 6 uses the same empty-selection check and dialog, but sends the comment and
                // selection to rejectDocs, whose success code rejectDocsSuccess also ends in
                // removeApproved.
                case 6: {
                    List<PmprojectApproveListModel> list = controller.selectedList;
                    if (list == null || list.size() == 0){
                        Toast.makeText(PmprojectApproveListActivity.this, ResourceCache.getInstance(PmprojectApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(PmprojectApproveListActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            controller.keyword = DialogHelper.getInstance().getInputText() == null ? "":DialogHelper.getInstance().getInputText();
                            controller.approveAllManager.rejectDocs(controller.keyword,controller.selectedList);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false,true);
                    break;
                }
            }
        }
    };


}
