/*
 * Lists material requests through a MatrecMainList presenter and lets the user submit or reject
 * the selected rows in bulk from a bottom button bar. findViewById binds the views into the
 * presenter and wires up search, which clears the rows and requests the first page again. initDate
 * then loads the data and attaches the button listener. Bulk actions go through the presenter's
 * ApproveAllHelper2, whose outcome arrives in onResult and leads to a reload or a fresh init.
 * Before the screen closes through the back key, the home icon or invoke, it sends an
 * "APPROVE_ALL_LIST" broadcast when isRequestNetWork is set.
 */
package com.dorrafen.psa.activity.matrec.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.matrec.callback.MatrecCallback;
import com.dorrafen.psa.activity.matrec.list.MatrecMainList;
import com.dorrafen.psa.activity.matrec.result.MatrecResult;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatrecappsMainActivity extends BaseActivity implements ApproveAllHelper2.ResultListener, MatrecCallback {

    private MatrecMainList presenter;

    /**
     * Shows the clear button (footerLayout) only while the search box has text. It relies on
     * presenter.footerLayout being set in findViewById before any text changes.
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
            if (TextUtils.isEmpty(s.toString())) {
                presenter.footerLayout.setVisibility(View.GONE);
            } else {
                presenter.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The broadcast goes out only when isRequestNetWork is true, which onResult and oonReceive
     * set; otherwise closing sends nothing.
     */
    public void broadcastApproveAllList() {
        if(!isRequestNetWork){
            return ;
        }
        mySendBroadcast("APPROVE_ALL_LIST",0,null);
    }
    @Override
    public void onResult(Object result) {
        // Matches the helper's response by string. The failed-code-5 response reloads the current
        // list, while approve or reject success calls init to start over. Any other response
        // leaves both isRequestNetWork and the list unchanged.
        String response = result.toString();

        if(ApproveAllHelper2.appDocsFailedCode5.equals(response)){
            isRequestNetWork = true;
            presenter.reload();
        }else if (ApproveAllHelper2.appDocsSuccess.equals(response)) {
            isRequestNetWork = true;
            presenter.init();
        }else if (ApproveAllHelper2.rejectDocsSuccess.equals(response)) {
            isRequestNetWork = true;
            presenter.init();
        }
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        presenter = new MatrecMainList(this);
        presenter.setCallback(MatrecappsMainActivity.this);
        presenter.approveAllHelper.setResultListener(this);
        presenter.recyclerView = findViewById(R.id.recyclerView);
        presenter.refreshLayout = findViewById(R.id.refreshView);
        // The bottom bar starts visible; onDataSynEvent hides it when an approve-list event
        // reports no rows.
        presenter.menuContainer = findViewById(R.id.ll_bottombutton);
        presenter.menuContainer.setVisibility(View.VISIBLE);
        presenter.searchEdit = findViewById(R.id.et_search);
        presenter.footerLayout = findViewById(R.id.ll_Clear);
        // The hint joins the localized submitter and description labels with a slash.
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        presenter.searchEdit.setHint(hint);
        presenter.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard search action, clears the loaded and selected rows and resets
                // pageStart to 0, so requestList fetches from the first page instead of appending.
                // Returning false lets the default editor action still run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.isPullRefresh = false;
                    presenter.models.clear();
                    presenter.selectedModels.clear();
                    presenter.pageStart = 0;
                    presenter.requestList();
                }
                return false;
            }
        });
        presenter.searchEdit.addTextChangedListener(searchWatcher);
        presenter.footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides this button through searchWatcher, then reloads
                // from page 0 with the same reset as a search.
                presenter.searchEdit.getText().clear();
                presenter.isPullRefresh = false;
                presenter.models.clear();
                presenter.selectedModels.clear();
                presenter.pageStart = 0;
                presenter.requestList();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // When CommonUtils.getSelectValue returns "0", the select-all control starts with the
        // SelectAll label and a false flag. These values are set before presenter.init runs.
        if (TextUtils.equals("0",CommonUtils.getSelectValue((Context) this))){
            presenter.selectAllTextId = R.string.SelectAll;
            presenter.selectAllFlag = false;
        }
        presenter.init();
        // Attached after init; actionListener handles the bar's submit (id 5) and reject (id 6)
        // buttons.
        presenter.popupMenu.setButtonClickListener(actionListener);
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        presenter.navBar = layout;
        layout.setTitle(R.string.MatRec_NavTitleSimple);
        layout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                broadcastApproveAllList();
                MatrecappsMainActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded to the presenter, but a null Intent is dropped first.
        if(data == null){
            return;
        }
        presenter.onActivityResult(requestCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MatrecResult result) {
        if (result == null) {
            return;
        }
        // An approve-list event with a count below 1 means no rows remain. With an empty search
        // box the screen closes. In every case the rows, the selection, the bar and the nav-bar
        // done text are cleared, so with search text present the screen stays open and shows an
        // empty list. Any other event makes the bar visible again and goes to handleResult.
        if(MatrecResult.MAIN_APPROVELIST_ACTION.equals(result.getAction())&&result.getCount()<1) {
            // The null check guards against events that arrive before searchEdit is bound.
            if(presenter.searchEdit != null && TextUtils.isEmpty(presenter.searchEdit.getText().toString())){
                broadcastApproveAllList();
                MatrecappsMainActivity.this.finish();
            }
            // finish() does not end this method, so the clearing below still runs when the screen
            // is closing.
            presenter.selectedModels.clear();
            presenter.models.clear();
            presenter.adapter.notifyDataSetChanged();
            presenter.menuContainer.setVisibility(View.GONE);
            presenter.navBar.setDoneTextView(0,null);
        }else{
            presenter.menuContainer.setVisibility(View.VISIBLE);
            presenter.handleResult(result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted to send the broadcast before finishing. Returning false for every
        // key, back or not, means super.onKeyDown is never called.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            broadcastApproveAllList();
            MatrecappsMainActivity.this.finish();
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        if(action.equals("MatrecEntryActivity")){
            // Re-attaches this activity as the callback and sets isRequestNetWork, so the exit
            // broadcast will be sent, then reloads the list.
            presenter.setCallback(MatrecappsMainActivity.this);
            isRequestNetWork = true;
            presenter.reload();
        }
    }
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("MatrecEntryActivity");
    }

    /**
     * MatrecCallback hook that closes the screen after the broadcast check.
     */
    @Override
    public void invoke() {
        broadcastApproveAllList();
        MatrecappsMainActivity.this.finish();
    }

    public BottomButtonBar.ButtonClickListener actionListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Each bar button carries an ActionTag whose id picks the action: 5 submits and 6
            // rejects the selected rows, and other ids do nothing. A null or empty selection shows
            // a toast and opens no dialog.
            ActionTag tag = (ActionTag) view.getTag();
            int type = tag.getId();
            switch (type) {
                case 5://submit
                    if(presenter.selectedModels == null || presenter.selectedModels.size() == 0){
                        Toast.makeText(MatrecappsMainActivity.this, ResourceCache.getInstance(MatrecappsMainActivity.this).getLocalizedString(R.string.select_submit) , Toast.LENGTH_SHORT).show();
                        return;
                    }

                    DialogHelper.getInstance().showCommentDialog(MatrecappsMainActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog's input text, or "" when it is null, is stored as
                            // currentRequestId and passed with the selected rows to submitApprove.
                            // The helper reports back through onResult, which findViewById set as
                            // its listener.
                            presenter.currentRequestId = DialogHelper.getInstance().getInputText() == null?"":DialogHelper.getInstance().getInputText();
                            presenter.approveAllHelper.submitApprove(presenter.currentRequestId, presenter.selectedModels, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    },false, true);
                    break;
                case 6://reject
                    if(presenter.selectedModels == null || presenter.selectedModels.size() == 0){
                        Toast.makeText(MatrecappsMainActivity.this, ResourceCache.getInstance(MatrecappsMainActivity.this).getLocalizedString(R.string.select_submit) , Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(MatrecappsMainActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Handles the input the same way as submit, but rejectDocs takes no
                            // third argument.
                            presenter.currentRequestId = DialogHelper.getInstance().getInputText() == null?"":DialogHelper.getInstance().getInputText();
                            presenter.approveAllHelper.rejectDocs(presenter.currentRequestId, presenter.selectedModels);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    },false,true);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected boolean registerReceiver() {
        return true;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }
}
