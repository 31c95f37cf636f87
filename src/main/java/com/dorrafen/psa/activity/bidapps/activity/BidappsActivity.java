/*
 * Shows a pull-to-refresh list of bids for batch approval or rejection. List data, paging and
 * selection live in a BidappsListPanel that this activity wires up. findViewById registers on
 * EventBus, builds the panel and hands it its views; initDate then initializes it and attaches the
 * bottom-bar listener. Loaded pages arrive as BidappsListEvent on the main thread, while
 * ApproveAllHelper2 reports submit outcomes to onResult, which either reloads from the first page
 * or removes the submitted bids. The home icon, back key, onTrigger and an emptied unfiltered list
 * all send APPROVE_ALL_LIST before finishing.
 */
package com.dorrafen.psa.activity.bidapps.activity;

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
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.bidapps.model.BidappsModel;
import com.dorrafen.psa.activity.bidapps.BidRouteConst;
import com.dorrafen.psa.activity.bidapps.event.BidappsListEvent;
import com.dorrafen.psa.activity.bidapps.list.BidappsListPanel;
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

public class BidappsActivity extends BaseActivity implements ApproveAllHelper2.ResultListener, ActionCallback {
    
    
    
    /**
     * Owns the bid lists, selection, paging and the views assigned in findViewById; initTitle,
     * initDate and the event handlers all reach through it.
     */
    protected BidappsListPanel presenter;
    
    
    
    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    
    
    /**
     * 通知首页并关闭当前页面
     */
    @Override
    public void onTrigger() {
        broadcastApproveAll();
        finish();
    }
    
    /**
     * 发送通知给首页
     */
    public void broadcastApproveAll() {
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
    }
    
    
    /**
     * 实现审批提交的结果接口
     */
    @Override
    public void onResult(Object message) {
        // Compares the message text with the helper's constants. The code5 failure reloads from
        // the first page, an approve or reject success removes the submitted bids, and any other
        // message changes nothing.
        String msg = message.toString();
        
        if (ApproveAllHelper2.appDocsFailedCode5.equals(msg)) {
            isRequestNetWork = true;
            presenter.resetPaging();
            
        } else if (ApproveAllHelper2.appDocsSuccess.equals(msg) || ApproveAllHelper2.rejectDocsSuccess.equals(msg)) {
            isRequestNetWork = true;
            presenter.removeSelectedBids();
            
        }
    }
    
    
    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        
        presenter = new BidappsListPanel(this);
        presenter.setListener(this);
        // This activity receives both the panel's callbacks and the approve helper's results.
        presenter.approveHelper.setResultListener(this);
        presenter.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        presenter.bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
        presenter.bottomBar.setVisibility(View.VISIBLE);
        presenter.searchInput = (EditText) findViewById(R.id.et_search);
        presenter.footerLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        String Submitter = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter);
        String Description = ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        // The hint joins the two localized labels with a slash, for example
        // "Submitter/Description".
        String noSubmitterApproval = Submitter + "/" + Description;
        presenter.searchInput.setHint(noSubmitterApproval);
        presenter.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // A search keypress restarts the query: it turns pending refresh off, empties the
                // lists and selection, sets the offset to 0 and sends a fresh request. Returning
                // false leaves the key unconsumed.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.pendingRefresh = false;
                    presenter.bids.clear();
                    presenter.selectedBids.clear();
                    presenter.pageOffset = 0;
                    presenter.requestBids();
                }
                return false;
            }
        });
        presenter.searchInput.addTextChangedListener(searchWatcher);
        presenter.footerLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires searchWatcher, which hides this clear footer,
                // before the same reset and reload a search does.
                presenter.searchInput.getText().clear();
                presenter.pendingRefresh = false;
                presenter.bids.clear();
                presenter.selectedBids.clear();
                presenter.pageOffset = 0;
                presenter.requestBids();
            }
        });
    }
    
    @Override
    protected void initDate(Bundle savedInstanceState) {
        
        // These defaults are set before init so it starts from them; any other select value keeps
        // the panel's own defaults.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            presenter.selectAllTextRes = R.string.SelectAll;
            presenter.allSelected = false;
        }
        presenter.init();
        presenter.bottomMenu.setButtonClickListener(bottomButtonListener);
        
    }
    
    @Override
    protected void initTitle(NavBarLayout l) {
        // Stored so the list-event handler can later clear the done text on the nav bar.
        presenter.navBar = l;
        l.setTitle(R.string.Bid_TitleSimple);
        l.setHomeIcon(R.drawable.return_arrow_nor_new, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                broadcastApproveAll();
                finish();
            }
        });
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored; otherwise the panel decides what requestCode
        // means.
        if (data == null) {
            return;
        }
        presenter.handleApproverResult(requestCode, data);
        
    }
    
    
    
    /**
     * 重新初始化接口加载数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(BidappsListEvent event) {
        
        if (event == null) {
            return;
        }
        // For an empty listType result with no search text, the screen broadcasts and finishes.
        // With search text, for example a filter that matches nothing, it stays open and clears
        // lists, adapter, bottom bar and done text. That clearing also runs after finish(), since
        // there is no return in between.
        if (BidRouteConst.listType.equals(event.getType()) && event.getTotal() < 1) {
            // 如果是从待审批页面点击进来,并且全部审批完毕,就返回到待审批页面
            if (presenter.searchInput != null && TextUtils.isEmpty(presenter.searchInput.getText().toString())) {
                broadcastApproveAll();
                finish();
            }
            presenter.selectedBids.clear();
            presenter.bids.clear();
            presenter.adapter.notifyDataSetChanged();
            presenter.bottomBar.setVisibility(View.GONE);
            presenter.navBar.setDoneTextView(0, null);
            return;
        }
        // A non-empty result, or any other type, shows the bottom bar again before the panel takes
        // the event.
        presenter.bottomBar.setVisibility(View.VISIBLE);
        presenter.onBidsEvent(event);
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back broadcasts and finishes; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            broadcastApproveAll();
            finish();
        }
        return false;
    }
    
    
    @Override
    protected void oonReceive(String action, int type, Bundle backBundle) {
        //收到详情页广播时，刷新数据
        if (action.equals("UserDefinedDetailActivity")) {
            // On the detail screen's broadcast, this listener is re-attached and the list reloads
            // from the first page.
            presenter.setListener(this);
            isRequestNetWork = true;
            presenter.resetPaging();
        }
    }
    
    
    /**
     * 过滤广播
     * @param action
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter action) {
        // The only action oonReceive reacts to.
        action.addAction("UserDefinedDetailActivity");
    }
    
    
    
    /**
     * 搜索框的输入监听,根据内容显示或隐藏清除按钮
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // The clear footer shows only while the search box holds text.
            if (TextUtils.isEmpty(s.toString())) {
                presenter.footerLayout.setVisibility(View.GONE);
            } else {
                presenter.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    
    
    /**
     * 批量审批提交数据接口
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Each button carries an ActionTag whose id picks the action, and ids other than these
            // two do nothing. Both actions need at least one selected bid; otherwise a toast asks
            // for a selection.
            ActionTag actionTag = (ActionTag) v.getTag();
            int actionId = actionTag.getId();
            switch (actionId) {
                case 6:
                    // 驳回
                    final List<BidappsModel> selectedList = presenter.selectedBids;
                    if (selectedList != null && selectedList.size() != 0) {
                        DialogHelper.getInstance().showCommentDialog(BidappsActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null comment becomes an empty string before it is stored as
                                // approvalType and sent.
                                presenter.approvalType =
                                    DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                // Reads selectedBids when the dialog is confirmed, not the list
                                // captured when it opened.
                                presenter.approveHelper.rejectDocs(presenter.approvalType, presenter.selectedBids);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(BidappsActivity.this,
                            ResourceCache.getInstance(BidappsActivity.this).getLocalizedString(R.string.select_submit),
                            Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    // 审批
                    final List<BidappsModel> selectedList3 = presenter.selectedBids;
                    if (selectedList3 != null && selectedList3.size() != 0) {
                        DialogHelper.getInstance().showCommentDialog(BidappsActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.approvalType =
                                    DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                // Same path as rejection, with an empty string as the third
                                // argument.
                                presenter.approveHelper.submitApprove(presenter.approvalType, presenter.selectedBids, "");
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(BidappsActivity.this,
                            ResourceCache.getInstance(BidappsActivity.this).getLocalizedString(R.string.select_submit),
                            Toast.LENGTH_SHORT).show();
                    }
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
    
}
