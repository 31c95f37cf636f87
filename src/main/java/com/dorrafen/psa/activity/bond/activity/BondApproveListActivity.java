/*
 * Shows a pull-to-refresh list of bond documents and lets the user approve or reject a selection
 * with a comment. The activity only wires views and listeners. List data, paging, selection and
 * the approval helper all live in the BondApproveController created in findViewById, so that hook
 * must run before initTitle, initDate and any callback. Approval outcomes return through onResult,
 * list loads arrive as ApproveListEvent posts on the EventBus, and a "BondDetailActivity"
 * broadcast triggers a reload. Leaving by the home icon, the back key or an empty unfiltered list
 * first broadcasts APPROVE_ALL_LIST.
 */
package com.dorrafen.psa.activity.bond.activity;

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
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.biddocapps.model.BiddocappsModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.activity.bondapprove.controller.BondApproveController;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BottomButtonBar;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class BondApproveListActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {
    /**
     * This stays null until findViewById runs, and every listener below dereferences it without a
     * check.
     */
    protected BondApproveController controller;

    public TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing never reloads the list; it only shows the clear control while the box holds
            // text. For example, "ab" shows it and deleting back to "" hides it. Reloads happen
            // only on the search key or the clear click.
            String str = s.toString();
            if (TextUtils.isEmpty(str)) {
                controller.footerLayout.setVisibility(View.GONE);
            } else {
                controller.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    public BottomButtonBar.ButtonClickListener itemActionListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Each button's tag must be an ActionTag. Id 5 submits the selection through
            // submitApprove, id 6 rejects it through rejectDocs, and any other id does nothing.
            ActionTag tag = (ActionTag) v.getTag();
            switch (tag.getId()) {
                case 5:
                    List<BiddocappsModel> selectedList = controller.selectedList;
                    // With nothing selected, only a toast appears and no dialog opens.
                    if (selectedList == null || selectedList.size() == 0) {
                        Toast.makeText(BondApproveListActivity.this, ResourceCache.getInstance(BondApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    } else {
                        DialogHelper.getInstance().showCommentDialog(BondApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The typed comment is stored in controller.searchKey, with null
                                // turned into "", and is passed to the helper. onResult resets it
                                // to "" after a success.
                                controller.searchKey = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                controller.approveHelper.submitApprove(controller.searchKey, controller.selectedList, "");
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    }
                    break;
                case 6:
                    List<BiddocappsModel> selectedApproveList = controller.selectedList;
                    if (selectedApproveList == null || selectedApproveList.size() == 0) {
                        Toast.makeText(BondApproveListActivity.this, ResourceCache.getInstance(BondApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    } else {
                        DialogHelper.getInstance().showCommentDialog(BondApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                controller.searchKey = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                // The reject flow mirrors case 5 but calls rejectDocs, which takes
                                // no third argument.
                                controller.approveHelper.rejectDocs(controller.searchKey, controller.selectedList);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void Destroy() {
        // This undoes the registration made in findViewById, so the bus stops holding and
        // delivering to this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain recyclerView, refreshView, ll_bottombutton, et_search and
        // ll_Clear, because findViewById casts each one without a null check.
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void oonReceive(String action, int id, Bundle bundle) {
        // This action matches the one added in setBroadcaseFilter.
        if (action.equals("BondDetailActivity")) {
            controller.reload();
        }
    }

    public void sendApproveAllBroadcast() {
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
    }

    @Override
    public void onResult(Object object) {
        // object must be non-null. Failure code 5 reloads the whole list. An approve or reject
        // success clears searchKey and removes the selected rows through removeSelected. Any other
        // message is only logged.
        String msg = object.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(msg)) {
            controller.reload();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(msg)) {
            controller.searchKey = "";
            controller.removeSelected();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(msg)) {
            controller.searchKey = "";
            controller.removeSelected();
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        controller = new BondApproveController(this);
        // Without this listener, approval outcomes would never reach onResult.
        controller.approveHelper.setResultListener(this);
        controller.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        controller.bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bar is shown from the start and hidden again in onDataSynEvent when a load returns
        // no rows.
        controller.bottomBar.setVisibility(View.VISIBLE);
        controller.searchInput = (EditText) findViewById(R.id.et_search);
        controller.footerLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        String searchHint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        controller.searchInput.setHint(searchHint);
        controller.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // flag is never set, so the listener always returns false and reports the action
                // as not consumed.
                boolean flag = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // Paging and selection are reset so the next loadData starts again at
                        // offset 0 with empty data and selection.
                        controller.loadingMore = false;
                        controller.dataList.clear();
                        controller.selectedList.clear();
                        controller.pageOffset = 0;
                        controller.loadData();
                        break;
                    default:
                        break;
                }
                return flag;
            }
        });
        controller.searchInput.addTextChangedListener(searchTextWatcher);
        controller.footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires searchTextWatcher, which hides this clear control
                // before the list reloads.
                controller.searchInput.getText().clear();
                controller.loadingMore = false;
                controller.dataList.clear();
                controller.selectedList.clear();
                controller.pageOffset = 0;
                controller.loadData();
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        controller.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.ToDo_BondPlural);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast is sent before finish, which matches the back-key path.
                sendApproveAllBroadcast();
                finish();
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("BondDetailActivity");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // These are set before init() so they are already in place when it runs. For any value
        // other than "0", the controller keeps its own defaults.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) BondApproveListActivity.this))) {
            controller.selectAllText = R.string.SelectAll;
            controller.allSelected = false;
        }
        controller.init();
        // actionMenu is attached only after init(), so the listener must be set after that call.
        controller.actionMenu.setButtonClickListener(itemActionListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveListEvent approveEvent) {
        // Null events and events of any type other than TYPE_MAIN_APPROVELIST are ignored.
        if (approveEvent == null) {
            return;
        }
        String type = approveEvent.getType();
        if (ApproveListEvent.TYPE_MAIN_APPROVELIST.equals(type)) {
            // With total 0 and an empty search box, the screen broadcasts and finishes. With total
            // 0 and a search term such as "abc", it stays open on an empty list. Either way
            // finish() does not return early, so the clearing lines below still run.
            if (approveEvent.getTotal() < 1) {
                if (controller.searchInput != null) {
                    if (TextUtils.isEmpty(controller.searchInput.getText().toString())) {
                        sendApproveAllBroadcast();
                        finish();
                    }
                }
                controller.dataList.clear();
                controller.adapter.notifyDataSetChanged();
                controller.bottomBar.setVisibility(View.GONE);
                // A count of 0 with null clears the nav bar's done text so it shows no stale
                // selection.
                controller.navBar.setDoneTextView(0, null);
            } else {
                controller.bottomBar.setVisibility(View.VISIBLE);
                controller.onApproveEvent(approveEvent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a data Intent are dropped. The controller receives requestCode and data
        // but never resultCode.
        if (data == null) return;
        controller.onActivityResult(requestCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                sendApproveAllBroadcast();
                finish();
                break;
        }
        // Every key returns false and super.onKeyDown is never called, so only the back key has
        // any effect here.
        return false;
    }
}
