/*
 * Lists repayment requests awaiting approval; the user can search, select items and approve
 * (action 5) or reject (action 6) them with a remark. CashApproveListHelper holds the list state,
 * the views and approveHelper. findViewById wires the views into it, and initDate then builds the
 * bottom bar that drives approve and reject. Results arrive two ways: ApiResult posts through
 * EventBus in onDataSynEvent, and onResult callbacks from the helpers. Leaving through back, the
 * home icon or onCompleted sends an "APPROVE_ALL_LIST" broadcast, but only once pullEnabled has
 * been set.
 */
package com.dorrafen.psa.activity.cash.activity;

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
import com.dorrafen.psa.activity.cash.approve.CashApproveListHelper;
import com.dorrafen.psa.activity.cash.response.ApiResult;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ErrepayreqApproveListActivity extends BaseActivity
        implements ApproveAllHelper2.ResultListener, CashApproveListHelper.ResultListener {

    /**
     * Shared by every listener in this class; it is created in findViewById, so nothing that uses
     * it may run earlier.
     */
    protected CashApproveListHelper presenter;

    public TextWatcher searchTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // The clear button (actionLayout) is shown only while the search box has text, and hidden
        // again when the box is emptied.
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                presenter.actionLayout.setVisibility(View.GONE);
            } else {
                presenter.actionLayout.setVisibility(View.VISIBLE);
            }
        }

    };

    public BottomButtonBar.ButtonClickListener itemActionListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            // Each bottom-bar button carries an ActionTag whose id picks the action: 5 approves, 6
            // rejects, and any other id is ignored.
            int id = ((ActionTag) v.getTag()).getId();
            switch (id) {
                case 5: {
                    // With no selection, or a null list, a select_submit toast appears instead of
                    // the comment dialog.
                    if (presenter.selectedItems != null && presenter.selectedItems.size() != 0) {
                        DialogHelper.getInstance().showCommentDialog(ErrepayreqApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null dialog input becomes "" so a null remark is never sent;
                                // the approval goes out with an empty approver string.
                                presenter.remark = DialogHelper.getInstance().getInputText() == null ?
                                        "" : DialogHelper.getInstance().getInputText();
                                presenter.approveHelper.submitApprove(presenter.remark,
                                        presenter.selectedItems, "");
                                DialogHelper.getInstance().dismissDialog();
                            }

                        }, false, true);
                    } else {
                        Toast.makeText(ErrepayreqApproveListActivity.this,
                                ResourceCache.getInstance(ErrepayreqApproveListActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 6: {
                    if (presenter.selectedItems != null && presenter.selectedItems.size() != 0) {
                        DialogHelper.getInstance().showCommentDialog(ErrepayreqApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.remark = DialogHelper.getInstance().getInputText() == null ?
                                        "" : DialogHelper.getInstance().getInputText();
                                // Rejects every selected item with the same remark taken from the
                                // dialog.
                                presenter.approveHelper.rejectDocs(presenter.remark, presenter.selectedItems);
                                DialogHelper.getInstance().dismissDialog();
                            }

                        }, false, true);
                    } else {
                        Toast.makeText(ErrepayreqApproveListActivity.this,
                                ResourceCache.getInstance(ErrepayreqApproveListActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };



    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        if (action.equals("ActivityLoanDetail")){
            // A detail-screen change re-attaches this listener, marks the list as changed so
            // leaving will broadcast, and reloads from the first page.
            presenter.setResultListener(this);
            presenter.pullEnabled = true;
            presenter.resetPaging();
        }

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("ActivityLoanDetail");
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);

    }
    @Override
    public void onCompleted() {
        broadcastApproveAllList();
        finish();
    }

    public void broadcastApproveAllList() {
        // In the code shown, pullEnabled is set to true only in oonReceive and onResult, so the
        // broadcast goes out only after the list may have changed.
        if (presenter.pullEnabled) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    @Override
    public void onResult(Object result) {
        // The result's string form is compared with ApproveAllHelper2 codes. Failure code 5
        // reloads the whole list, an approve or reject success drops the selected items locally,
        // and any other result is ignored.
        String c = result.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(c)) {
            presenter.pullEnabled = true;
            presenter.resetPaging();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(c) ||
                ApproveAllHelper2.rejectDocsSuccess.equals(c)) {
            presenter.pullEnabled = true;
            presenter.removeSelectedItems();
        }
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        presenter = new CashApproveListHelper(this);
        presenter.setResultListener(this);
        // The activity takes results from both the list helper and its approveHelper, and both
        // kinds come back through onResult.
        presenter.approveHelper.setResultListener(this);

        presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);

        presenter.bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        presenter.bottomLayout.setVisibility(View.VISIBLE);

        presenter.searchInput = (EditText) findViewById(R.id.et_search);
        presenter.actionLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        // The hint reads "<Submitter>/<description>", built from two localized strings.
        StringBuilder sb = new StringBuilder();
        sb.append(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter))
                .append("/")
                .append(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        presenter.searchInput.setHint(sb.toString());

        presenter.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts a fresh query: it stops load-more, clears the items and the
                // selection, and loads page 0. Returning false leaves the key to the editor's
                // default handling too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.loadingMore = false;
                    presenter.items.clear();
                    presenter.selectedItems.clear();
                    presenter.pageIndex = 0;
                    presenter.loadData();
                }
                return false;
            }
        });

        presenter.searchInput.addTextChangedListener(searchTextWatcher);

        presenter.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires searchTextWatcher, which hides this button; the
                // list is then reloaded from page 0 without a filter.
                presenter.searchInput.getText().clear();
                presenter.loadingMore = false;
                presenter.items.clear();
                presenter.selectedItems.clear();
                presenter.pageIndex = 0;
                presenter.loadData();
            }
        });

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        // When CommonUtils.getSelectValue returns "0", the bar starts with the SelectAll label and
        // nothing selected. This must come before initBottomBar, which builds bottomMenu, and only
        // then can the listener be attached.
        if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
            presenter.selectAllTextRes = R.string.SelectAll;
            presenter.allSelected = false;
        }
        presenter.initBottomBar();
        presenter.bottomMenu.setButtonClickListener(itemActionListener);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        presenter.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.APP_RepaymentReq_Plural);
        // The home icon broadcasts when needed and then closes the screen, the same as the back
        // key.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                broadcastApproveAllList();
                ErrepayreqApproveListActivity.this.finish();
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
        // Results without an Intent are ignored; otherwise the presenter decides what to do from
        // requestCode.
        if (data == null) return;
        presenter.onActivityResult(requestCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApiResult data) {
        if (data == null) {
            return;
        }

        // A list-load result with a code below 1, such as 0, counts as no data. With an empty
        // search box the screen broadcasts and closes. The lines after still run in every case,
        // clearing items and selection, resetting the done text and hiding the bottom bar.
        if (ApiResult.ERREPAYREQ_APPROVE_LIST_ACTION.equals(data.getAction())
                && data.getCode() < 1) {
            if (presenter.searchInput != null
                    && TextUtils.isEmpty(presenter.searchInput.getText().toString())){
                broadcastApproveAllList();
                ErrepayreqApproveListActivity.this.finish();
            }
            presenter.selectedItems.clear();
            presenter.items.clear();
            presenter.listAdapter.notifyDataSetChanged();
            presenter.navBar.setDoneTextView(0, null);
            presenter.bottomLayout.setVisibility(View.GONE);
        } else {
            // Any other result shows the bottom bar again and lets the presenter update the list.
            presenter.bottomLayout.setVisibility(View.VISIBLE);
            presenter.handleResponse(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back broadcasts when needed and then closes the screen. For every key the method returns
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            broadcastApproveAllList();
            finish();
        }
        return false;
    }
}
