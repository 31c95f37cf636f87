/*
 * Drives an announcement approval list screen. findViewById builds an ApproveListController, binds
 * the list, search box, clear button and bottom bar into it, and registers the activity for
 * EventBus events and approval results. The bottom bar's two buttons collect a comment through
 * DialogHelper and pass the controller's selected items to its approve helper. The helper's
 * outcome returns through onResult, which re-requests or reloads the list. A sync event whose
 * total is below one hides the bottom bar, and it closes the screen when the search box is empty.
 * Leaving by the back key or the home icon first broadcasts APPROVE_ALL_LIST.
 */
package com.dorrafen.psa.activity.announcement;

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
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEvent;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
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

public class NoticeappsApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

    /**
     * Created in findViewById; every other method dereferences it, so they all assume that setup
     * has already run.
     */
    protected ApproveListController controller;

    /**
     * Only toggles the clear button's visibility; a search itself runs on the IME search action or
     * the clear button, not while typing.
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int after) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing "a" shows clearLayout, and deleting back to an empty box hides it again.
            if (TextUtils.isEmpty(s.toString())) {
                controller.clearLayout.setVisibility(View.GONE);
            } else {
                controller.clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Branches on the ButtonTag id set on the clicked view; ids other than 5 and 6 match
            // no case and do nothing.
            int src = ((ButtonTag) v.getTag()).getId();
            switch (src) {
                case 5: //批准
                    List<NoticeappsModel> selectedItems = controller.selectedItems;
                    // Stops on a null or empty selection so the dialog never opens without items,
                    // showing the localized select_submit toast instead.
                    if(selectedItems==null||selectedItems.size()==0){
                        Toast.makeText(NoticeappsApproveListActivity.this, ResourceCache.getInstance(NoticeappsApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(NoticeappsApproveListActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog's input text is stored as nextApprover, with null turned
                            // into "", and passed to submitApprove with the selection and an empty
                            // third argument; the outcome arrives later through onResult.
                            controller.nextApprover = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            controller.approveHelper.submitApprove(controller.nextApprover, controller.selectedItems, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false,true);
                    break;
                case 6://拒绝
                    List<NoticeappsModel> selectedItems2 = controller.selectedItems;
                    if(selectedItems2 ==null|| selectedItems2.size()==0){
                        Toast.makeText(NoticeappsApproveListActivity.this, ResourceCache.getInstance(NoticeappsApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(NoticeappsApproveListActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same dialog flow as the approve branch, but the text and selection
                            // go to rejectDocs instead.
                            controller.nextApprover = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            controller.approveHelper.rejectDocs(controller.nextApprover, controller.selectedItems);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false,true);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Listens only for this action; oonReceive re-requests the list when it arrives.
        filter.addAction("UserDefinedDetailActivity");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {
        if (action.equals("UserDefinedDetailActivity")) {
            controller.requestList();
        }
    }

    @Override
    protected void Destroy() {
        // Pairs with the register call at the start of findViewById.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 发送审批广播
     */

    public void requestApproveAllList() {
        // Sent before each exit path (home icon, back key, and an empty sync result with no search
        // text).
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
    }

    @Override
    public void onResult(Object json) {
        // Compares the result string against the helper's constants: the failed-code-5 result only
        // re-requests the list, while approve or reject success also clears nextApprover before
        // reloading; any other string only reaches the log line.
        String result = json.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(result)) {
            controller.requestList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
            controller.nextApprover = "";
            controller.reloadData();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
            controller.nextApprover = "";
            controller.reloadData();
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    protected void findViewById() {
        // Registered before anything else is set up and unregistered in Destroy.
        EventBus.getDefault().register(this);
        controller = new ApproveListController(this);

        /**注册审批结果回调 */
        controller.approveHelper.setResultListener(this);


        controller.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        controller.bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        controller.bottomLayout.setVisibility(View.VISIBLE);
        controller.searchEdit = (EditText) findViewById(R.id.et_search);
        controller.clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)
                + "/"
                + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        controller.searchEdit.setHint(hint);

        controller.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A new search resets the select-all flag, both selection collections and the
                // paging offset to 0, so items selected in the previous result set cannot be
                // submitted; returning false leaves the action to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    controller.selectAllFlag = false;
                    controller.selectedIds.clear();
                    NoticeappsApproveListActivity.this.controller.selectedItems.clear();
                    controller.offset = 0;
                    controller.search();
                }
                return false;
            }
        });
        controller.searchEdit.addTextChangedListener(searchWatcher);
        /**清空搜索*/

        controller.clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also triggers searchWatcher, which hides this button; then the
                // same reset as the IME search runs and the list is searched with the empty query.
                controller.searchEdit.getText().clear();
                controller.selectAllFlag = false;
                controller.selectedIds.clear();
                NoticeappsApproveListActivity.this.controller.selectedItems.clear();
                controller.offset = 0;
                controller.search();
            }
        });

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // When the stored select value is "0", select-all starts off with the SelectAll label; for
        // any other value the controller keeps its own defaults.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            controller.selectAllLabel = R.string.SelectAll;
            controller.selectAllFlag = false;
        }

        controller.loadData();
        // Attached after loadData and relies on the controller already holding buttonBar.
        controller.buttonBar.setButtonClickListener(itemClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        // Handed to the controller so it can reach the title bar.
        controller.navBarLayout = title;
        title.setTitle(R.string.AnnApprove_Singular);
        title.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestApproveAllList();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent is ignored; otherwise the controller interprets the returned data by
        // requestCode.
        if (data == null) {
            return;
        }
        controller.handleResult(requestCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        if (event == null) {
            return;
        }
        String type = event.getType();
        // Events of any other type are ignored.
        if (ApproveListController.approveListType.equals(type)) {
            // A total of 0 means nothing is left to list. With no search text the screen
            // broadcasts and finishes. In every case it then clears the done text, hides the
            // bottom bar, drops the selected ids and refreshes the adapter.
            if (event.getTotal() < 1) {
                if (controller.searchEdit != null && TextUtils.isEmpty(controller.searchEdit.getText().toString())) {
                    requestApproveAllList();
                    finish();
                }
                navBarLayout.setDoneTextView(0, null);
                controller.bottomLayout.setVisibility(View.GONE);
                controller.selectedIds.clear();
                controller.adapter.notifyDataSetChanged();
            } else {
                // A positive total shows the bar again and lets the controller apply the event's
                // data.
                controller.bottomLayout.setVisibility(View.VISIBLE);
                controller.updateFromSync(event);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the home icon: broadcast, then finish; the method returns false for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requestApproveAllList();
            finish();
        }
        return false;
    }
}
