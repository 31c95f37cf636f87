/*
 * Hosts the approval list for employee quit applications and hands its views and list state to the
 * EmpquitListFragment held in presenter, which loads the list, pages it and tracks selections. The
 * bottom bar approves or rejects the selected items through presenter.approveHandler after a
 * comment dialog. Outcomes return through onResult, list refreshes arrive as EmpQuitEvent on the
 * EventBus, and a broadcast from the detail screen resets paging. The back key, the home icon,
 * onComplete and the empty-list case each send APPROVE_ALL_LIST before finishing when reloadFlag
 * is set. presenter is created in findViewById, and initTitle and initDate both dereference it.
 */
package com.dorrafen.psa.activity.empquitapps.activity;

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
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.empquit.callback.EmpQuitCallback;
import com.dorrafen.psa.activity.empquit.event.EmpQuitEvent;
import com.dorrafen.psa.activity.empquitapps.ui.EmpquitListFragment;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmpquitappsApproveMainActivity extends BaseActivity implements ApproveAllHelper2.ResultListener, EmpQuitCallback{

    /**
     * Holds all the list state this activity touches; the activity only changes its fields and
     * triggers loadList or resetPaging.
     */
    protected EmpquitListFragment presenter;

    /**
     * Toggles the clear button: it is visible while the search box has text and gone when the box
     * is empty.
     */
    public TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(TextUtils.isEmpty(editable.toString())) {
                presenter.filterLayout.setVisibility(View.GONE);
            } else {
                presenter.filterLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Dispatches bottom-bar taps by the id in the button's ActionTag: 5 submits an approval, 6 a
     * rejection, and other ids do nothing.
     */
    public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag tag = (ActionTag) view.getTag();
            switch (tag.getId()) {

                case 5:
                    // Nothing is sent without a selection; a null or empty selection only shows a
                    // toast.
                    if(presenter.selectedItems != null && presenter.selectedItems.size() !=0){
                        // 提示编辑框
                        DialogHelper.getInstance().showCommentDialog(EmpquitappsApproveMainActivity.this, null, null, null, new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                // filterText is reused to carry the typed comment. A null input
                                // becomes an empty string, and onResult clears the field again
                                // after a success.
                                presenter.filterText = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance()
                                        .getInputText();
                                //通过后台接口处理事物
                                presenter.approveHandler.submitApprove(presenter.filterText, presenter.selectedItems,"");
                                // The dialog closes as soon as the request starts; the outcome
                                // arrives later through onResult.
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    }else{
                        // 提示选择通过对象
                        Toast.makeText(EmpquitappsApproveMainActivity.this, ResourceCache.getInstance(EmpquitappsApproveMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    if(presenter.selectedItems != null && presenter.selectedItems.size() !=0){
                        // 提示编辑框
                        DialogHelper.getInstance().showCommentDialog(EmpquitappsApproveMainActivity.this, null, null, null, new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                presenter.filterText = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance()
                                        .getInputText();
                                // Follows the same flow as approval, but the comment goes to
                                // rejectDocs, which takes no third argument.
                                presenter.approveHandler.rejectDocs(presenter.filterText, presenter.selectedItems);

                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);

                    }else{
                        // 提示选择通过对象
                        Toast.makeText(EmpquitappsApproveMainActivity.this, ResourceCache.getInstance(EmpquitappsApproveMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };

    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById so that the destroyed activity stops
        // receiving EmpQuitEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onComplete() {
        // Notifies the caller if anything changed, then closes the screen; the broadcast must go
        // out before finish.
        sendApproveAllBroadcast();
        finish();
    }

    public void sendApproveAllBroadcast() {
        // Sends only after an approve, reject or reload has set reloadFlag, so a plain back press
        // leaves the caller's list untouched.
        if(presenter.reloadFlag) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    @Override
    public void onResult( Object obj) {
        // obj must be non-null because toString is called on it directly; status codes other than
        // the three below change nothing.
        String orderStatusCode = obj.toString();
        // This failure code still marks the caller's list as stale and reloads from the first
        // page.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(orderStatusCode)) {
            presenter.reloadFlag = true;
            presenter.resetPaging();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(orderStatusCode)) { //success
            // A successful approval clears the comment held in filterText, marks the list for
            // reload and drops the handled rows.
            presenter.filterText = "";
            presenter.reloadFlag = true;
            presenter.removeApprovedItems();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(orderStatusCode)) {
            presenter.filterText = "";
            presenter.reloadFlag = true;
            presenter.removeApprovedItems();
        }
        Log.i("tag","OnApproveDocsListener");
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        presenter = new EmpquitListFragment(this);
        presenter.setPresenter(this);
        // Routes approve and reject outcomes back to onResult.
        presenter.approveHandler.setResultListener(this);
        presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        presenter.container = (LinearLayout) findViewById(R.id.ll_bottombutton);
        presenter.container.setVisibility(View.VISIBLE);
        presenter.searchInput = (EditText) findViewById(R.id.et_search);
        presenter.filterLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        String sub_desc = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        presenter.searchInput.setHint(sub_desc);
        presenter.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search drops the current rows and selections and reloads from page zero.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.refreshing = false;
                    presenter.items.clear();
                    presenter.selectedItems.clear();
                    presenter.pageStart = 0;
                    presenter.loadList();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        presenter.searchInput.addTextChangedListener(searchTextWatcher);

        presenter.filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which hides this clear button; the
                // list then reloads from page zero with the search box empty.
                presenter.searchInput.getText().clear();
                presenter.refreshing = false;
                presenter.items.clear();
                presenter.selectedItems.clear();
                presenter.pageStart = 0;
                presenter.loadList();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // When the stored select value is "0", the select-all label and state are set before
        // setupViews runs.
        if(TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            presenter.selectAllLabel = R.string.SelectAll;
            presenter.selectAllState = false;
        }
        presenter.setupViews();
        presenter.bottomBar.setButtonClickListener(itemClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        presenter.navBar = layout;
        layout.setTitle(R.string.EmpQuit_NavTitleSimple);
        // The home icon takes the same exit path as the back key.
        layout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendApproveAllBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored; resultCode is not passed on, only the request code and
        // the data.
        if(data == null) {
            return;
        }
        presenter.onActivityResult(requestCode, data);
    }

    // 刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EmpQuitEvent event){
        if(event == null) return;

        // An approval-list event with a total below 1 means there are no rows left to show.
        if(EmpQuitEvent.TYPE_MAIN_APPROVELIST.equals(event.getType())) {
            if(event.getTotal() < 1) {    // 全为空返回上一页
                // With no search text the screen closes; with a search term it stays open and
                // shows the empty list.
                if(presenter.searchInput != null && TextUtils.isEmpty(presenter.searchInput.getText().toString())) {
                    sendApproveAllBroadcast();
                    finish();
                }
                // These steps run even after finish is called: they clear rows and selections and
                // hide both the bottom bar and the navbar's done text.
                presenter.items.clear();
                presenter.selectedItems.clear();
                presenter.adapter.notifyDataSetChanged();
                presenter.container.setVisibility(View.GONE);
                presenter.navBar.setDoneTextView(0, null);
                return;
            }
        }
        // Any other event, or a list that still has rows, shows the bottom bar again and is passed
        // to the presenter.
        presenter.container.setVisibility(View.VISIBLE);
        presenter.handleEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the back key is the only key
        // handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveAllBroadcast();
            finish();
        }
        return false;
    }

    @Override
    protected void oonReceive(String broadcastName, int resultCode, Bundle results) {
        // Sent by the detail screen. It re-attaches this activity to the presenter and reloads
        // from the first page, with reloadFlag set so the caller is refreshed on exit.
        if (broadcastName.equals("EmpquitappsDetailActivity")) {
            presenter.setPresenter(this);
            presenter.reloadFlag = true;
            presenter.resetPaging();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Must match the action checked in oonReceive; registerReceiver returning true is what
        // enables this filter.
        filter.addAction("EmpquitappsDetailActivity");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }
}
