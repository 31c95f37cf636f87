/*
 * Lists project revenue items for bulk approval and rejection, keeping the list state (items,
 * selection, paging, refresh flag) in a PmreconApproveListView controller. findViewById creates
 * that controller and wires the views into it, so it must run before initTitle and initDate, which
 * both dereference it. A search action or the clear button resets paging and selection, then
 * reloads. Outcomes arrive three ways: ApproveAllHelper2 callbacks through onResult, PmreconResult
 * events on the main thread through EventBus, and a "PMRECONDETAILACTIVITY" broadcast. Each way
 * either refreshes the list or acts on the approved items. Leaving by the home icon or the back
 * key sends "APPROVE_ALL_LIST", but only when needRefresh was set.
 */
package com.dorrafen.psa.activity.pmrecon.activity;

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
import com.dorrafen.psa.activity.pmrecon.approve.PmreconApproveListView;
import com.dorrafen.psa.activity.pmrecon.constant.PmreconResult;
import com.dorrafen.psa.activity.pmrecon.model.PmreconApproveListModel;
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
 * Implements ResultListener so that approve and reject outcomes from controller.approveHelper come
 * back through onResult.
 */
public class PmreconApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

    protected PmreconApproveListView controller;

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        // The controller gets the same bar because onDataSynEvent clears its done text through
        // controller.navBarLayout.
        controller.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_ProjectRevenue_Plural);
        // A custom home listener is used instead of setHomeAsUp, so leaving through the icon can
        // broadcast the change before finishing.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        broadcastApproveAllList();
                        finish();
                    }
                });
    }

    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Registered before the controller exists, so a PmreconResult posted in this window would
        // reach onDataSynEvent while controller is still null.
        EventBus.getDefault().register(this);
        controller = new PmreconApproveListView(this);
        // Without this listener onResult is never called and the list would not refresh after bulk
        // actions.
        controller.approveHelper.setResultListener(this);
        controller.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);

        controller.buttonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bottom bar starts visible; onDataSynEvent hides it when an event reports that
        // nothing is left.
        controller.buttonLayout.setVisibility(View.VISIBLE);
        controller.searchEditText = (EditText) findViewById(R.id.et_search);
        controller.topLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)+"/"+ResourceCache.getInstance(this).getLocalizedString(R.string.description);

        controller.searchEditText.setHint(hint);
        //设置点击软件盘上搜索按钮时的响应事件
        controller.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // 修改回车键功能
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 按下键盘上搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search starts from the first page: appending is turned off, items and
                    // selection are cleared so stale rows can't be submitted, and the offset
                    // returns to 0. Returning false leaves the action unconsumed.
                    controller.isLoadMore = false;
                    controller.items.clear();
                    controller.selectedItems.clear();
                    controller.start = 0;
                    controller.loadData();
                }
                return false;
            }
        });

        //添加文本框监听管理
        controller.searchEditText.addTextChangedListener(searchWatcher);
        //为右侧×按钮添加点击响应
        controller.topLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text also fires searchWatcher, which hides this clear button, and
                // then the unfiltered list reloads from offset 0.
                controller.searchEditText.getText().clear();
                controller.isLoadMore = false;
                controller.items.clear();
                controller.selectedItems.clear();
                controller.start = 0;
                controller.loadData();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // When the stored select value is "0", the list starts with nothing selected and the
        // toggle reads SelectAll; otherwise the controller's own defaults stand.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            controller.selectAllTextId = R.string.SelectAll;
            controller.isAllSelected = false;
        }
        controller.init();
        // The listener is attached only after controller.init().
        controller.bottomButtonBar.setButtonClickListener(tagClickListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(PmreconResult msg) {
        if (null == msg) {
            return;
        }
        // A mainApproveAction event with code below 1 (for example 0) means an empty result. With
        // an empty search box the screen notifies and finishes. With search text it clears the
        // list, the done text and the bottom bar, and stays open. The clearing also runs after
        // finish.
        if (PmreconResult.mainApproveAction.equals(msg.getMessage())) {
            if (msg.getCode() < 1) {
                if (controller.searchEditText != null && TextUtils.isEmpty(controller.searchEditText.getText().toString())){
                    broadcastApproveAllList();
                    finish();
                }
                controller.items.clear();
                controller.selectedItems.clear();
                controller.adapter.notifyDataSetChanged();
                controller.navBarLayout.setDoneTextView(0, null);
                controller.buttonLayout.setVisibility(View.GONE);
                return;
            }
        }
        // Any other message, or a code of 1 or more, shows the bar again and hands the event to
        // the controller.
        controller.buttonLayout.setVisibility(View.VISIBLE);
        controller.handleResult(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are dropped; otherwise the request code and Intent go to the
        // controller.
        if (data == null) {
            return;
        }
        controller.onActivityResult(requestCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断用户是否点击了键盘（或遥控器）的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is handled like the home icon: notify if needed, then finish.
            broadcastApproveAllList();
            finish();
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // After the detail screen acts, the list is marked changed, set back to all-selected with
        // an UnselectAll label, and refreshed.
        if (action.equals("PMRECONDETAILACTIVITY")) {
            controller.needRefresh = true;
            controller.selectAllTextId = R.string.UnselectAll;
            controller.isAllSelected = true;
            controller.refresh();
        }
    }

    public void broadcastApproveAllList() {
        // The broadcast is sent only if needRefresh was set by onResult or oonReceive, so the
        // receiving list reloads only when something changed here.
        if (controller.needRefresh) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    @Override
    public void onResult(Object object) {
        // The result is matched by its string form. Failure code 5 triggers a full refresh, and
        // approve or reject success calls onApproved. All three set needRefresh, and any other
        // value is ignored.
        String result = object.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(result)) {
            controller.needRefresh = true;
            controller.refresh();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
            controller.needRefresh = true;
            controller.onApproved();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
            controller.needRefresh = true;
            controller.onApproved();
        }
    }

    //注册广播接收
    @Override
    protected boolean registerReceiver() {
        // Returning true makes the base class register a receiver using the filter built below.
        return true;
    }


    //设置广播过滤器
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // This action must match the string checked in oonReceive, or detail-screen updates are
        // never seen.
        intentFilter.addAction("PMRECONDETAILACTIVITY");
    }

    /**
     * Only toggles the clear button: hidden when the box is empty, shown otherwise; searching
     * itself waits for the keyboard search action.
     */
    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                controller.topLayout.setVisibility(View.GONE);
            } else {
                controller.topLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    public BottomButtonBar.ButtonClickListener tagClickListener =  new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            // Tag type 5 approves and 6 rejects, as the buttons are labelled. Each one needs at
            // least one selected item and then asks for input text in a dialog. A null input is
            // sent as an empty string.
            switch (((ActionTag) view.getTag()).getId()) {
                case 5: {
                    List<PmreconApproveListModel> selectedItems = controller.selectedItems;
                    if (selectedItems == null || selectedItems.size() == 0) {
                        Toast.makeText(PmreconApproveListActivity.this,
                                ResourceCache.getInstance(PmreconApproveListActivity.this)
                                        .getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // On confirm the input text (null becomes "") is kept in controller.operateDoc
                    // and sent with the current selection; the third argument is always an empty
                    // string here.
                    DialogHelper.getInstance().showCommentDialog(PmreconApproveListActivity.this, null, null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    controller.operateDoc = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                    controller.approveHelper.submitApprove(controller.operateDoc, controller.selectedItems, "");
                                    // The dialog closes right after submitting; the outcome
                                    // arrives later through onResult.
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false, true);

                    break;
                }
                case 6:{
                    List<PmreconApproveListModel> selectedItems = controller.selectedItems;
                    if (selectedItems == null || selectedItems.size() == 0) {
                        Toast.makeText(PmreconApproveListActivity.this,
                                ResourceCache.getInstance(PmreconApproveListActivity.this)
                                        .getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(PmreconApproveListActivity.this, null, null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    controller.operateDoc = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                    // Reject sends the same comment and selection but uses
                                    // rejectDocs, which takes no third argument.
                                    controller.approveHelper.rejectDocs(controller.operateDoc, controller.selectedItems);
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, false, true);
                    break;
                }
                // Tags other than 5 and 6 do nothing.
                default:
                    break;
            }
        }
    };
}
