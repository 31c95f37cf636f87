/*
 * Lists PM dispatch requests awaiting approval and lets the user approve or reject a selected
 * batch with a comment. The activity keeps almost no list state itself: it hands its views to a
 * PmApproveListController, which holds the items, the selection, the paging and the approve-all
 * helper, and the activity drives that controller from search, clear, bottom-bar and back actions.
 * List data arrives as TaggedResult events on the main thread through EventBus, and helper
 * outcomes come back through onResult. Once something has changed (pendingFlag), leaving the
 * screen sends an APPROVE_ALL_LIST broadcast so a listener can refresh.
 */
package com.dorrafen.psa.activity.pmdispatch.activity;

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
import com.dorrafen.psa.activity.approvals.event.TaggedResult;
import com.dorrafen.psa.activity.approvals.presenter.PmApproveListController;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.pmdispatch.model.PmApproveListModel;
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
 * PM派工申請的审批主页面
 */

public class PmApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

    /**
     * 顯示界面核心
     */
    protected PmApproveListController presenter;

    /**
     * 搜索框监听
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button is shown only while the search box holds text, so emptying the box
            // by any means hides it again.
            if (TextUtils.isEmpty(editable.toString())) {
                presenter.bottomLayout.setVisibility(View.GONE);
            } else {
                presenter.bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * 按钮點擊接口
     */
    public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The id comes from the ActionTag set on the pressed button: 5 means approve and 6
            // means reject; any other id does nothing.
            ActionTag tag = (ActionTag) view.getTag();
            int i = tag.getId();
            switch (i) {
                case 5: //點击批准操作
                    List<PmApproveListModel> slist = presenter.selectedItems;
                    // With nothing selected, the user sees a toast and no dialog opens, so the
                    // helper is never called with an empty list.
                    if (slist == null || slist.size() == 0) {
                        Toast.makeText(PmApproveListActivity.this, ResourceCache.getInstance(PmApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(PmApproveListActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null comment becomes an empty string. The text is read from the
                            // shared DialogHelper instance, so it must be read before
                            // dismissDialog runs.
                            presenter.reqType = DialogHelper.getInstance().getInputText() == null ? "" :
                                    DialogHelper.getInstance().getInputText();
                            // Sends the selected items with the comment and an empty third
                            // argument; the outcome comes back asynchronously through onResult.
                            presenter.approveAllHelper.submitApprove(presenter.reqType, presenter.selectedItems, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 6://点击拒绝操作
                    List<PmApproveListModel> submitlist = presenter.selectedItems;
                    if (submitlist == null || submitlist.size() == 0) {
                        Toast.makeText(PmApproveListActivity.this, ResourceCache.getInstance(PmApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(PmApproveListActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.reqType = DialogHelper.getInstance().getInputText() == null ? "" :
                                    DialogHelper.getInstance().getInputText();
                            // Rejection passes the same comment and selection; a rejectDocsSuccess
                            // result later removes the rejected rows in onResult.
                            presenter.approveAllHelper.rejectDocs(presenter.reqType, presenter.selectedItems);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                default:
                    break;
            }
        }
    };

    /**
     * 回退按钮下要回退刷新数据
     */
    public void sendApproveAllBroadcast() {
        // pendingFlag is set only by onResult or oonReceive, so leaving without any change sends
        // no broadcast.
        if (presenter.pendingFlag) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    @Override
    protected void Destroy() {
        // Matches the register call in findViewById, so a finished screen no longer receives
        // TaggedResult events.
        EventBus.getDefault().unregister(PmApproveListActivity.this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void findViewById() {
        // Events are delivered on the main thread, so none can run before this method has finished
        // creating the presenter that onDataSynEvent uses.
        EventBus.getDefault().register(this);
        // The presenter is created here, so initDate and initTitle, which both use it, have to run
        // after findViewById.
        presenter = new PmApproveListController(this);
        presenter.approveAllHelper.setResultListener(this);
        presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        presenter.container = (LinearLayout) findViewById(R.id.ll_bottombutton);
        presenter.container.setVisibility(View.VISIBLE);
        presenter.searchEdit = (EditText) findViewById(R.id.et_search);
        presenter.bottomLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        String submitter = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)
                + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        presenter.searchEdit.setHint(submitter);
        presenter.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // A search restarts paging: items and selection are cleared and pageStart is reset
                // to 0 before loadList fetches the first page for the current text. Returning
                // false leaves the editor's default handling in place.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.isRefreshing = false;
                    presenter.items.clear();
                    presenter.selectedItems.clear();
                    presenter.pageStart = 0;
                    presenter.loadList();
                }
                return false;
            }
        });
        presenter.searchEdit.addTextChangedListener(textWatcher);
        presenter.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //搜索框内容清除
                presenter.searchEdit.getText().clear();
                //重新获取数据
                presenter.isRefreshing = false;
                // Same reset as a search. Clearing the text first means the first page is loaded
                // without a filter, and the text watcher hides this button.
                presenter.items.clear();
                presenter.selectedItems.clear();
                presenter.pageStart = 0;
                presenter.loadList();
            }
        });
    }

    @Override
    protected void initDate(Bundle bundle) {
        // When the stored select value is "0", the select-all label reads SelectAll and nothing
        // starts selected; this is set before setupViews is called.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            presenter.selectAllTextRes = R.string.SelectAll;
            presenter.allSelected = false;
        }
        presenter.setupViews();
        // bottomMenu is used only after setupViews, which is why the listener is attached here and
        // not in findViewById.
        presenter.bottomMenu.setButtonClickListener(itemClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        // The controller keeps the nav bar so that it can reset the done text when the list
        // empties.
        presenter.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.PM_Dispatchreqd_Plural);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendApproveAllBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent is ignored; otherwise the request code and data go to the
        // controller.
        if (data == null) return;
        presenter.handleApproverResult(requestCode, data);
    }

    /**
     * 获取主页面加载数据
     *
     * @param taggedResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TaggedResult taggedResult) {
        if (taggedResult == null) return;
        // A main-list result with a code below 1 (for example 0) counts as an empty list. With no
        // search text there is nothing left to approve, so the screen broadcasts and finishes. The
        // code below still clears the items, hides the bottom bar and passes the result to the
        // controller. With search text the screen stays open on an empty result.
        if (TaggedResult.mainListTag.equals(taggedResult.getTag()) && taggedResult.getCode() < 1) {
            if ( presenter.searchEdit != null && TextUtils.isEmpty(presenter.searchEdit.getText().toString())) {
                sendApproveAllBroadcast();
                finish();
            }
            //清空数据
            presenter.items.clear();
            presenter.selectedItems.clear();
            presenter.container.setVisibility(View.GONE);
            presenter.navBar.setDoneTextView(0, null);
            presenter.handleResult(taggedResult);
            return;
        }
        // Any other result, including results with other tags, makes the bottom bar visible again
        // before the controller handles it.
        presenter.container.setVisibility(View.VISIBLE);
        presenter.handleResult(taggedResult);
    }

    /**
     * 点击回退按钮
     *
     * @param keyCode 事件代码
     * @param event   事件
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the home icon. The method returns false for every
        // key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveAllBroadcast();
            finish();
        }
        return false;
    }

    @Override
    protected void oonReceive(String str, int code, Bundle bundle) {
        // A PMDETAILACTIVITY broadcast means a document changed on the detail screen, so the whole
        // list is reloaded and pendingFlag is set.
        if (str.equals("PMDETAILACTIVITY")) {
            presenter.pendingFlag = true;
            presenter.reloadList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("PMDETAILACTIVITY");
    }


    @Override
    public void onResult(Object result) {
        // The result is matched by its string form against the helper's constants. Failure code 5
        // reloads the full list, and approve or reject success removes only the selected rows
        // locally. Any other result leaves the list and pendingFlag unchanged.
        String resultDesc = result.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(resultDesc)) {
            presenter.pendingFlag = true;
            presenter.reloadList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(resultDesc)) {
            presenter.pendingFlag = true;
            presenter.removeSelected();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(resultDesc)) {
            presenter.pendingFlag = true;
            presenter.removeSelected();
        }
    }

}
