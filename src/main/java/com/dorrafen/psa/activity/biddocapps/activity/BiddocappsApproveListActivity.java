/*
 * Shows the bid document applications waiting for approval and lets the user approve or reject the
 * checked ones in bulk. The activity wires its views into a BiddocListFragment held in presenter,
 * which keeps the list, selection, paging state and the approve manager. List loads arrive as
 * BiddocListEvent messages on the EventBus, and approve or reject outcomes come back through
 * onResult. findViewById must run first, because it creates presenter, which initTitle, initDate
 * and every listener use. Leaving by the back key or the home icon always sends the
 * APPROVE_ALL_LIST broadcast before finishing.
 */
package com.dorrafen.psa.activity.biddocapps.activity;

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
import com.dorrafen.psa.activity.biddocapps.model.BiddocappsModel;
import com.dorrafen.psa.activity.biddocapps.event.BiddocListEvent;
import com.dorrafen.psa.activity.biddocapps.ui.BiddocListFragment;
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

/**
 * 待审批的投标文件申请列表
 */
public class BiddocappsApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

    /**
     * Holds the list state and views for this screen; it is created in findViewById, and every
     * handler below reads its items, selectedItems, pageStart and approveManager.
     */
    protected BiddocListFragment presenter;

    /* 搜索的textWatcher */
    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Shows the clear button (footerLayout) only while the search box has text; clearing the
        // text hides it again.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())){
                presenter.footerLayout.setVisibility(View.GONE);
            }else{
                presenter.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * 审批列表所有审批按钮的监听
     */
    public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            // The ActionTag on the pressed button decides the action: id 5 submits an approval, id
            // 6 rejects, and any other id does nothing.
            int approve_button_id;
            approve_button_id = ((ActionTag) view.getTag()).getId();
            switch (approve_button_id) {
                case 5:
                    List<BiddocappsModel> bidAppsModels = presenter.selectedItems;
                    // With a null or empty selection no dialog opens and the select_submit toast
                    // is shown instead.
                    if (bidAppsModels != null && bidAppsModels.size() != 0) {
                        // 批准小窗口
                        DialogHelper.getInstance().showCommentDialog(BiddocappsApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog text is stored in currentApprover and passed on as
                                // the comment; if the dialog returns null, an empty string is
                                // used.
                                presenter.currentApprover = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                // presenter.selectedItems is read again when the dialog is
                                // confirmed, so any change made while the dialog was open is
                                // included.
                                presenter.approveManager.submitApprove(presenter.currentApprover, presenter.selectedItems, "");
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(BiddocappsApproveListActivity.this, ResourceCache.getInstance(BiddocappsApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    List<BiddocappsModel> bidAppsModelSelectedItems = presenter.selectedItems;
                    // The same empty-selection rule as the approve branch applies before the
                    // reject dialog opens.
                    if (bidAppsModelSelectedItems != null && bidAppsModelSelectedItems.size() != 0) {
                        // 拒绝小窗口
                        DialogHelper.getInstance().showCommentDialog(BiddocappsApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.currentApprover = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                // rejectDocs gets the dialog text and the current selection; its
                                // outcome comes back through onResult.
                                presenter.approveManager.rejectDocs(presenter.currentApprover, presenter.selectedItems);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(BiddocappsApproveListActivity.this, ResourceCache.getInstance(BiddocappsApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById, so this activity stops getting
        // BiddocListEvent messages once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean registerReceiver() {
        // Returns true; the filter set in setBroadcaseFilter adds only the
        // UserDefinedDetailActivity action, which oonReceive handles.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    /**
     * 发送审批列表广播
     */
    public void sendApproveAllBroadcast() {
        // Sent with submitter id 0 and no bundle each time the screen is left by the back key, the
        // home icon, or an empty unfiltered list.
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
    }

    /**
     * 批准、拒绝当前审批完成后的回调
     */
    @Override
    public void onResult(Object result) {
        // The result is matched by its string form against three ApproveAllHelper2 constants; any
        // other value is only logged.
        String type = result.toString();
        // For this code the whole list is reloaded from the first page instead of removing rows
        // locally.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(type)) {
            // 单个批准或者拒绝刷新列表
            presenter.refreshFromStart();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(type)) {
            // 批量批准
            presenter.currentApprover = "";
            // After a bulk approve or reject succeeds, the comment is reset and the handled rows
            // are removed from the loaded list without reloading.
            presenter.removeApprovedItems();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(type)) {
            // 批量拒绝
            presenter.currentApprover = "";
            presenter.removeApprovedItems();
        }
        Log.i("tag","OnApproveDocsListener");
    }

    // 初始化控件
    @Override
    protected void findViewById() {
        // Registering here, before presenter exists, lets the activity receive list events from
        // the first load on.
        EventBus.getDefault().register(this);// 注册EventBus，登记成为订阅者
        presenter = new BiddocListFragment(this);

        // Approve and reject outcomes from the approve manager are sent to this activity's
        // onResult.
        presenter.approveManager.setResultListener(this);
        // 列表
        presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        // 刷新
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);

        // 底部操作按钮栏
        presenter.bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bottom action bar starts visible; onDataSynEvent hides it when a load returns no
        // rows.
        presenter.bottomLayout.setVisibility(View.VISIBLE);
        presenter.searchInput = (EditText) findViewById(R.id.et_search);
        presenter.footerLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        // The search hint joins two localized labels with a slash, naming the submitter and
        // description fields.
        String hint=ResourceCache.getInstance(BiddocappsApproveListActivity.this).getLocalizedString(R.string.APP_Submitter)+"/"+ResourceCache.getInstance(BiddocappsApproveListActivity.this).getLocalizedString(R.string.description);
        presenter.searchInput.setHint(hint);
        presenter.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts paging: loadingMore is reset, loaded rows and checked rows are
                // cleared, and pageStart goes back to 0 before loadData.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 搜索时重置列表并重新加载
                    presenter. loadingMore = false;
                    presenter.items.clear();
                    presenter.selectedItems.clear();
                    presenter.pageStart = 0;
                    presenter.loadData();
                }
                // Returning false leaves the editor action unconsumed.
                return false;
            }

        });
        presenter.searchInput.addTextChangedListener(searchWatcher);
        presenter.footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text first also fires searchWatcher, which hides this button, and
                // then the list reloads from page 0 with no filter.
                presenter.searchInput.getText().clear();
                presenter.loadingMore = false;
                presenter.items.clear();
                presenter.selectedItems.clear();
                presenter.pageStart = 0;
                presenter.loadData();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        // When the stored select value is "0", the select-all label and flag are reset before
        // initView builds the list.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            presenter.selectAllLabel = R.string.SelectAll;
            presenter.allSelected = false;
        }

        presenter.initView();
        // The approve and reject buttons are attached to actionMenu only after presenter.initView
        // has run.
        presenter.actionMenu.setButtonClickListener(itemClickListener);
    }


    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // presenter keeps the nav bar so onDataSynEvent can reset its done text when the list is
        // empty.
        presenter.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.APP_BidDocuReq_Plural);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon sends the same broadcast as the back key before closing.
                sendApproveAllBroadcast();
                finish();
            }
        });
    }

    /**
     * 处理activity的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data is ignored; otherwise presenter gets the request code and data,
        // and resultCode is not passed on.
        if (data == null) {
            return;
        }
        presenter.onActivityResult(requestCode,data);
    }

    /**
     * 订阅处理加载数据的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(BiddocListEvent event) {
        if (event == null)
            return;

        String type = event.getType();
        // Only LIST_LOADED events are handled; other event types are ignored.
        if (BiddocListEvent.LIST_LOADED.equals(type)) {
            // 返回数据
            if (event.getTotal() < 1) {
                // If the total is below 1 and the search box is empty, nothing is left to approve,
                // so the broadcast is sent and the screen finishes. With a search term the screen
                // stays and shows an empty result.
                if (presenter.searchInput != null && TextUtils.isEmpty(presenter.searchInput.getText().toString())) {
                    sendApproveAllBroadcast();
                    finish();
                }
                // These resets still run after finish is called, so the list, bottom bar and done
                // count are cleared in both cases.
                presenter.items.clear();
                presenter.adapter.notifyDataSetChanged();
                presenter.bottomLayout.setVisibility(View.GONE);
                presenter.navBar.setDoneTextView(0, null);
                return;
            }
            presenter.bottomLayout.setVisibility(View.VISIBLE);
            // A non-empty load shows the action bar again and gives the rows to presenter.
            presenter.onListLoaded(event);
        }
    }


    /**
     * 返回键的处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, by sending the broadcast and finishing; false is returned
        // for every key, including back.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                sendApproveAllBroadcast();
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void oonReceive(String intentAction, int submiterId, Bundle bundle) {
        // A UserDefinedDetailActivity broadcast, sent when custom fields are saved, reloads the
        // list from the first page.
        if (intentAction.equals("UserDefinedDetailActivity")) {// 自定义字段点保存时回到主界面刷新数据
            presenter.refreshFromStart();
        }
    }

    /**
     * 注册要接收的广播
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        mFilter.addAction("UserDefinedDetailActivity");// 自定义字段保存时回到主界面刷新
    }
}
