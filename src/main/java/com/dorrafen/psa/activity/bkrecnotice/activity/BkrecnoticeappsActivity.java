/*
 * Hosts a batch-approval list whose data, selection and paging state live in a
 * BkrecnoticeApproveList presenter. findViewById creates that presenter and hands it the layout's
 * views, and the search and clear actions reset its paging before reloading. Approve and reject
 * buttons send the selected items through the presenter's approveAllHelper, whose result codes
 * come back through onResult. List data arrives as DataSyncEvent on the EventBus main thread and
 * goes to presenter.onDataLoaded, except when a notice-approval success reports no items. Leaving
 * by back, home or onTrigger first sends an APPROVE_ALL_LIST broadcast.
 */
package com.dorrafen.psa.activity.bkrecnotice.activity;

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
import com.dorrafen.psa.activity.claimrequest.BkrecnoticeUrls;
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEvent;
import com.dorrafen.psa.activity.approvelist2.BkrecnoticeApproveList;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BkrecnoticeappsActivity extends BaseActivity implements ApproveAllHelper2.ResultListener, ActionCallback {

    /**
     * Created in findViewById; initTitle, initDate and every listener here read it, so they depend
     * on findViewById running first.
     */
    protected BkrecnoticeApproveList presenter;

    @Override
    protected void Destroy() {
        // Ends the EventBus subscription started in findViewById, so onDataSynEvent stops
        // receiving events once the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTrigger() {
        // The broadcast goes out before finish(), so receivers learn the list changed even though
        // this screen closes at once.
        notifyApproveAllList();
        finish();
    }

    public void notifyApproveAllList() {
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
    }

    @Override
    public void onResult(Object result) {
        String res = result.toString();
        // Only these three codes are handled; any other result string is ignored. A failure code
        // triggers a full presenter refresh, while either success code only drops the selected
        // rows from the presenter.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(res)) {
            isRequestNetWork = true;
            presenter.refresh();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(res)) {
            isRequestNetWork = true;
            presenter.removeSelected();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(res)) {
            isRequestNetWork = true;
            presenter.removeSelected();
        }
    }

    @Override
    protected void findViewById() {
        // Registering here means events can reach onDataSynEvent from now on, and that handler
        // uses the presenter created on the next line.
        EventBus.getDefault().register(this);
        presenter = new BkrecnoticeApproveList(this);
        // setListCallback must run before the result listener is set and before views are assigned, because
        // the presenter's helper is used right after.
        presenter.setListCallback(this);
        presenter.approveAllHelper.setResultListener(this);

        // The presenter works through these fields rather than its own lookups, so they must be
        // set before presenter.initView() runs in initDate.
        presenter.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        presenter.bottomLayout = findViewById(R.id.ll_bottombutton);
        presenter.bottomLayout.setVisibility(View.VISIBLE);
        presenter.searchEdit = (EditText) findViewById(R.id.et_search);
        presenter.searchLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        // The hint joins two localized labels with "/", for example "Submitter/Description".
        String hntStr = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        presenter.searchEdit.setHint(hntStr);
        presenter.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search starts from scratch: loading-more is switched off, the list and
                    // selection are emptied and pageStart goes back to 0 before loadData.
                    // Returning false reports the action as not consumed.
                    presenter.loadingMore = false;
                    presenter.dataList.clear();
                    presenter.selectedList.clear();
                    presenter.pageStart = 0;
                    presenter.loadData();
                }
                return false;
            }
        });
        presenter.searchEdit.addTextChangedListener(searchWatcher);

        presenter.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires searchWatcher, which hides this clear button; the
                // list then reloads with the same reset as a keyboard search.
                presenter.searchEdit.getText().clear();
                presenter.loadingMore = false;
                presenter.dataList.clear();
                presenter.selectedList.clear();
                presenter.pageStart = 0;
                presenter.loadData();
            }
        });
    }

    /**
     * Shows the clear button only while the search box has text: "" sets it GONE, "a" sets it
     * VISIBLE.
     */
    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                presenter.searchLayout.setVisibility(View.GONE);
            } else {
                presenter.searchLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void initDate(Bundle savedInstanceState) {
        //"0"：初始显示全选，未全选
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            // Only a stored select value of "0" changes these; any other value keeps the
            // presenter's own defaults for doneTextRes and allSelected.
            presenter.doneTextRes = R.string.SelectAll;
            presenter.allSelected = false;
        }
        presenter.initView();
        // The listener is attached after initView, which is expected to have set up
        // presenter.bottomBar by then.
        presenter.bottomBar.setButtonClickListener(itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Kept on the presenter so onDataSynEvent can clear its done text when the list empties.
        presenter.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.Received_NavTitleSimple);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyApproveAllList();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes back with no Intent, such as a cancelled screen, is ignored before
        // it reaches the presenter.
        if (data == null) return;
        presenter.onActivityResult(requestCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        if (event == null) return;
        if (BkrecnoticeUrls.noticeAppSuccess.equals(event.getType())) {
            // An app-success event with a total below 1 empties the screen. Example: total 0 with
            // an empty search box broadcasts and closes; with search text "abc" the screen stays
            // open, showing an empty list.
            if (event.getTotal() < 1) {
                if (presenter.searchEdit != null) {
                    if (TextUtils.isEmpty(presenter.searchEdit.getText().toString())) {
                        notifyApproveAllList();

                        // finish() does not return from this method, so the clearing below still
                        // runs before the early return.
                        finish();
                    }
                }
                presenter.selectedList.clear();
                presenter.dataList.clear();
                presenter.adapter.notifyDataSetChanged();
                presenter.bottomLayout.setVisibility(View.GONE);
                presenter.navBar.setDoneTextView(0, null);
                return;
            }
        }
        // Any other event, including an app success with a total of 1 or more, shows the bottom
        // bar again and passes the event to the presenter.
        presenter.bottomLayout.setVisibility(View.VISIBLE);
        presenter.onDataLoaded(event);
    }

    public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ButtonTag buttonTag = (ButtonTag) v.getTag();
            // The tag must be a ButtonTag; ids 5 and 6 are handled and any other id does nothing.
            switch (buttonTag.getId()) {
                case 5: // approve
                    if (presenter.selectedList != null && presenter.selectedList.size() != 0) {
                        DialogHelper.getInstance().showCommentDialog(BkrecnoticeappsActivity.this, null, null, null
                                , new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A null comment becomes "", so approveType is never null
                                        // when it reaches submitApprove. The selection is only
                                        // sent once the dialog's confirm button is pressed.
                                        presenter.approveType = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                        presenter.approveAllHelper.submitApprove(presenter.approveType, presenter.selectedList, "");
                                        DialogHelper.getInstance().dismissDialog();
                                    }
                                }
                                , false, true);
                    } else
                        Toast.makeText(BkrecnoticeappsActivity.this, ResourceCache.getInstance(BkrecnoticeappsActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    break;
                case 6: // reject
                    if (presenter.selectedList != null && presenter.selectedList.size() != 0) {
                        DialogHelper.getInstance().showCommentDialog(BkrecnoticeappsActivity.this, null, null, null
                                , new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same flow as approve, but the comment and selection go
                                        // to rejectDocs, which takes no third argument.
                                        presenter.approveType = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                        presenter.approveAllHelper.rejectDocs(presenter.approveType, presenter.selectedList);
                                        DialogHelper.getInstance().dismissDialog();
                                    }
                                }
                                , false, true);
                    } else
                        Toast.makeText(BkrecnoticeappsActivity.this, ResourceCache.getInstance(BkrecnoticeappsActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the home arrow: broadcast and finish. The method returns false for
        // every key, so the event is never reported as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyApproveAllList();
            finish();
        }
        return false;
    }

    @Override
    protected void oonReceive(String context, int action, Bundle bundle) {
        // Refresh request from the main screen; setListCallback is called again before reloading.
        if (context.equals("BkrecnoticeMainActivity")) {
            presenter.setListCallback(this);
            isRequestNetWork = true;
            presenter.refresh();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Registers only the action that oonReceive checks for, so no other broadcast reaches that
        // handler.
        filter.addAction("BkrecnoticeMainActivity");
    }

    @Override
    protected boolean registerReceiver() {
        // Returns true to take part in the broadcast receiving that setBroadcaseFilter and
        // oonReceive serve.
        return true;
    }
}
