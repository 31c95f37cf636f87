/*
 * Shows a searchable, pull-to-refresh approval list with multi-select and a bottom bar that
 * approves or rejects the checked items in bulk, keeping list state and views in a
 * HrextempApproveListPresenter. findViewById builds the presenter and registers this activity on
 * EventBus and as the approve helper's result listener; initTitle and initDate rely on it
 * afterward. Bulk results and detail-screen broadcasts reload or prune the list, while ApiResult
 * events either pass to the presenter or, when nothing is pending, empty the list or close the
 * screen. The pending flag decides whether leaving broadcasts APPROVE_ALL_LIST.
 */
package com.dorrafen.psa.activity.hrextempreqhlist.activity;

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
import com.dorrafen.psa.activity.hrext.api.ApiResult;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempApproveListModel;
import com.dorrafen.psa.activity.hrextempreqhlist.ui.HrextempApproveListPresenter;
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

public class HrextempApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

    /**
     * Holds list data (approves, selectedList, pageOffset), the views and the pending flag; it is
     * null until findViewById runs.
     */
    protected HrextempApproveListPresenter presenter;

    /**
     * Balances the register in findViewById so EventBus stops delivering ApiResult events to this
     * finished activity.
     */
    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * In this class pending is set by onResult and oonReceive, so leaving without any approve,
     * reject or reload sends nothing.
     */
    public void sendApproveAllBroadcast() {
        if (presenter.pending) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    /**
     * Outcome of a bulk action, compared by its string form. A code-5 failure reloads the list,
     * and approve success and reject success both drop the selected rows via removeSelected; all
     * three set pending, and any other result is ignored.
     */
    @Override
    public void onResult(Object object) {
        String result = object.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(result)) {
            presenter.pending = true;
            presenter.reload();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
            presenter.pending = true;
            presenter.removeSelected();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
            presenter.pending = true;
            presenter.removeSelected();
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
        presenter = new HrextempApproveListPresenter(this);
        presenter.approveAllHelper.setResultListener(this);

        // 控件
        presenter.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        presenter.bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);// 下方按钮
        // The bottom button container starts visible; onDataSynEvent hides it when no items remain
        // and shows it again on the next list event.
        presenter.bottomBar.setVisibility(View.VISIBLE);
        presenter.searchEdit = (EditText) findViewById(R.id.et_search);//edit搜索
        presenter.filterBar = (LinearLayout) findViewById(R.id.ll_Clear);

        String submitterCode = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        presenter.searchEdit.setHint(submitterCode);
        presenter.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action restarts paging: rows and selection are dropped, pageOffset
                // goes to 0 and refreshing is cleared before loadList, so no bulk action can reach
                // rows from the previous result.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.refreshing = false;
                    presenter.approves.clear();
                    presenter.selectedList.clear();
                    presenter.pageOffset = 0;
                    presenter.loadList();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        presenter.searchEdit.addTextChangedListener(searchTextWatcher);
        presenter.filterBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires searchTextWatcher, which hides this bar; then the same
                // reset as the search action runs.
                presenter.searchEdit.getText().clear();
                presenter.refreshing = false;
                presenter.approves.clear();
                presenter.selectedList.clear();
                presenter.pageOffset = 0;
                presenter.loadList();
            }
        });

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // A stored select setting of "0" resets the select-all label and state to off before
        // initView; a null setting simply fails the comparison.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            presenter.selectAllTextRes = R.string.SelectAll;
            presenter.allSelected = false;
        }
        presenter.initView();
        // 初始化bottomeBar
        presenter.bottomMenu.setButtonClickListener(itemClickListener);
    }

    /**
     * Routes bottom-bar taps by the ActionTag id on the button: 6 rejects, 5 approves, other ids
     * do nothing. Both need a non-empty selectedList, otherwise only the select_submit toast
     * appears.
     */
    public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View bottomBarItem) {
            final ActionTag tag = (ActionTag) bottomBarItem.getTag();
            List<HrextempApproveListModel> list = null;
            switch (tag.getId()) {
                case 6:
                    list = presenter.selectedList;
                    if (list != null && list.size() != 0) {
                        DialogHelper.getInstance().showCommentDialog(HrextempApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog text, or "" when null, is stored in keyword and sent
                                // with selectedList to rejectDocs; the result returns through
                                // onResult.
                                presenter.keyword = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                presenter.approveAllHelper.rejectDocs(presenter.keyword, presenter.selectedList);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(HrextempApproveListActivity.this, ResourceCache.getInstance(HrextempApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    list = presenter.selectedList;
                    if (list != null && list.size() != 0) {
                        DialogHelper.getInstance().showCommentDialog(HrextempApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.keyword = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                // submitApprove takes the same comment and selection plus a third
                                // argument, passed empty.
                                presenter.approveAllHelper.submitApprove(presenter.keyword, presenter.selectedList, "");
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(HrextempApproveListActivity.this, ResourceCache.getInstance(HrextempApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        // onDataSynEvent later clears the done text through presenter.navBar, so it must be set
        // here.
        presenter.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.Hrext_Empreqd_Plural);
        //左侧返回图标
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendApproveAllBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results without an intent are dropped; resultCode is not checked, so any returned intent
        // goes to the presenter with its request code.
        if (intent == null) {
            return;
        }
        presenter.onActivityResult(requestCode, intent);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // A change on the detail screen marks pending and reloads, so a later exit will broadcast.
        if (action.equals("HREXTEMPDETAILACTIVITY")) {
            presenter.pending = true;
            presenter.reload();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("HREXTEMPDETAILACTIVITY");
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
            // The clear bar shows only while the search box holds text.
            if (TextUtils.isEmpty(s.toString())) {
                presenter.filterBar.setVisibility(View.GONE);
            } else {
                presenter.filterBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Runs on the main thread because it changes views; null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApiResult result) {
        if (result == null) {
            return;
        }

        // 无待处理项
        if (ApiResult.mainApproveListAction.equals(result.getMessage()) && result.getCode() < 1) {
            if (presenter.searchEdit != null && TextUtils.isEmpty(presenter.searchEdit.getText().toString()))  {
                sendApproveAllBroadcast();
                finish();
            }
            // finish only schedules the close, so this cleanup runs in both cases.
            presenter.approves.clear();
            presenter.selectedList.clear();
            presenter.adapter.notifyDataSetChanged();
            presenter.bottomBar.setVisibility(View.GONE);
            presenter.navBar.setDoneTextView(0, null);
            return;
        }
        // Any other event restores the bottom bar hidden above before the presenter applies it.
        presenter.bottomBar.setVisibility(View.VISIBLE);
        presenter.onApproveEvent(result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits through the conditional broadcast and finish; false is returned for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveAllBroadcast();
            finish();
        }
        return false;
    }

}
