/*
 * Runs the bid review approval list screen, handing list state, loading and selection to a
 * BidreviewAppsFragment kept in presenter, which this activity wires to its views and listeners.
 * List results arrive as BidreviewAppsEvent posts on the EventBus, which is registered in
 * findViewById and unregistered in Destroy. Approval outcomes come back through onResult from the
 * approve-all helper. Searching or clearing the search resets paging before reloading, and the
 * approve and reject buttons collect a comment in a dialog before submitting the selection. Each
 * exit (home icon, back key, onTrigger, an empty unsearched result) sends the "APPROVE_ALL_LIST"
 * broadcast before finishing.
 */
package com.dorrafen.psa.activity.bidreviewapps.activity;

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
import com.dorrafen.psa.activity.bidreview.BidreviewConstants;
import com.dorrafen.psa.activity.bidreview.event.BidreviewAppsEvent;
import com.dorrafen.psa.activity.bidreview.view.BidreviewAppsFragment;
import com.dorrafen.psa.activity.bidreviewapps.model.BidreviewappsModel;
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

public class BidreviewappsActivity extends BaseActivity implements ApproveAllHelper2.ResultListener ,ActionCallback {
    /**
     * Null until findViewById creates it; the other callbacks dereference it, so they depend on
     * running after that.
     */
    protected BidreviewAppsFragment presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mfilter) {
        // The only action added here; oonReceive matches on the same string.
        mfilter.addAction("UserDefinedDetailActivity");
    }

    @Override
    protected void oonReceive(String intentAction, int mNetErrCode,
                              Bundle bundle2) {
        // On this broadcast the activity re-attaches itself as approve result listener, sets
        // isRequestNetWork, then reloads the list through the presenter.
        if (intentAction.equals("UserDefinedDetailActivity")) {
            presenter.setApproveResultListener(BidreviewappsActivity.this);
            isRequestNetWork = true;
            presenter.reload();
        }
    }

    @Override
    public void onTrigger() {
        // Same exit sequence as the home icon and the back key.
        sendApproveAllBroadcast();
        finish();
    }

    public void sendApproveAllBroadcast() {
        mySendBroadcast( "APPROVE_ALL_LIST" , 0 , null);
    }


    @Override
    public void onResult(Object result) {
        // The result's string form is compared with three helper constants: the code-5 failure
        // reloads the whole list, while approve or reject success only drops the selected rows
        // through removeSelected; any other result is ignored.
        String resultStr = result.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(resultStr)) {
            isRequestNetWork = true;
            presenter.reload();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(resultStr)) {
            isRequestNetWork = true;
            presenter.removeSelected();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(resultStr)) {
            isRequestNetWork = true;
            presenter.removeSelected();
        }
    }


    @Override
    protected void findViewById() {
        // Pairs with the unregister in Destroy so onDataSynEvent receives list results; the
        // presenter is built right after, with this activity as its context.
        EventBus.getDefault().register(this);
        presenter = new BidreviewAppsFragment(this);
        presenter.setApproveResultListener(this);
        // The activity listens both on the presenter and on its approveAllHelper, so helper
        // results reach onResult directly.
        presenter.approveAllHelper.setResultListener(this);
        presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        presenter.footerLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The footer with the approve and reject bar starts visible; onDataSynEvent hides it when
        // a successful load returns no rows and shows it again otherwise.
        presenter.footerLayout.setVisibility(View.VISIBLE);

        presenter.searchInput = (EditText) findViewById(R.id.et_search);
        presenter.bottomLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        // Joins the localized submitter and description labels with "/".
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" +
                ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        presenter.searchInput.setHint(hint);
        presenter.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key restarts paging: it leaves load-more mode, empties items and
                // selection, resets offset to 0, then loads the first page.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.loadingMore = false;
                    presenter.items.clear();
                    presenter.selectedItems.clear();
                    presenter.offset = 0;
                    presenter.loadData();
                }

                // Returning false leaves the action unconsumed, so default editor handling still
                // runs.
                return false;
            }
        });
        presenter.searchInput.addTextChangedListener(searchWatcher);
        presenter.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires searchWatcher, which hides this clear button; then the
                // same paging reset as a search reloads with the box empty.
                presenter.searchInput.getText().clear();
                presenter.loadingMore = false;
                presenter.items.clear();
                presenter.selectedItems.clear();
                presenter.offset = 0;
                presenter.loadData();
            }
        });
    }

    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The clear button shows only while the box holds text; the text is not trimmed, so
            // spaces alone still show it.
            if (TextUtils.isEmpty(s.toString())) {
                presenter.bottomLayout.setVisibility(View.GONE);
            } else {
                presenter.bottomLayout.setVisibility(View.VISIBLE);
            }

        }

    };

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // When the stored select value is "0", the presenter starts with the Select All label and
        // nothing selected; these fields are set before setupMenu builds the menu.
        if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
            presenter.selectAllLabel = R.string.SelectAll;
            presenter.allSelected = false;
        }
        presenter.setupMenu();
        // Bottom bar clicks go to itemClickListener, which dispatches on the button's ActionTag
        // id.
        presenter.actionMenu.setButtonClickListener(itemClickListener);
    }

    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        // Stored on the presenter because onDataSynEvent later clears the right bar button through
        // presenter.navBar.
        presenter.navBar = mNavBarLayout;
        presenter.navBar.setTitle(R.string.BidReview_TitleSimple);
        mNavBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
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
        // Results without an Intent are dropped; only requestCode and data are forwarded, so the
        // presenter never sees resultCode.
        if (data == null) {
            return;
        }
        presenter.onActivityResult(requestCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(final BidreviewAppsEvent event) {

        if (event == null) {
            return;
        }
        // Only a successful load whose total is below 1 takes this branch; any other event shows
        // the footer and goes to handleEvent.
        if (BidreviewConstants.successAction.equals(event.getAction()) && event.getTotal() < 1) {

            // Close the screen when no search is active
            if (this.presenter.searchInput != null &&
                    TextUtils.isEmpty(this.presenter.searchInput.getText().toString())){
                sendApproveAllBroadcast();
                finish();
            }

            // finish() does not stop this method, so the list is cleared in both cases; with a
            // search active the screen stays open with an empty list, no footer and no right
            // button.
            presenter.items.clear();
            presenter.selectedItems.clear();
            presenter.adapter.notifyDataSetChanged();
            presenter.footerLayout.setVisibility(View.GONE);
            // right bar button
            presenter.navBar.setDoneTextView(0, null);
            return;
        }
        presenter.footerLayout.setVisibility(View.VISIBLE);
        presenter.handleEvent(event);
    }

    private BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            // Each button is cast to carry an ActionTag; id 5 approves and id 6 rejects the
            // selection, other ids do nothing.
            ActionTag at = (ActionTag) v.getTag();
            switch (at.getId()) {
                case 5:
                    final List<BidreviewappsModel> selectedItems = presenter.selectedItems;
                    // An empty selection shows a localized toast and opens no dialog.
                    if (selectedItems == null || selectedItems.size() == 0) {
                        Toast.makeText(BidreviewappsActivity.this,
                                ResourceCache.getInstance(BidreviewappsActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(BidreviewappsActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog's text, or "" when it is null, becomes approverId and is
                            // submitted with the current selection; success and failure codes are
                            // handled in onResult.
                            presenter.approverId = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            presenter.approveAllHelper.submitApprove(presenter.approverId , presenter.selectedItems, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false,true);
                    break;
                case 6:
                    final List<BidreviewappsModel> items = presenter.selectedItems;
                    if (items == null || items.size() == 0) {
                        Toast.makeText(BidreviewappsActivity.this,
                                ResourceCache.getInstance(BidreviewappsActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogHelper.getInstance().showCommentDialog(BidreviewappsActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same flow as approve, but calls rejectDocs, which takes no third
                            // argument.
                            presenter.approverId = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            presenter.approveAllHelper.rejectDocs(presenter.approverId, presenter.selectedItems);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false,true);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back takes the same exit as the home icon; every key, back included, returns false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveAllBroadcast();
            finish();
        }
        return false;
    }
}
