/*
 * Hosts the contract approval list screen. It binds the layout's list, search box, clear bar and
 * bottom bar into an EmpcontappsFragment helper, which holds the models, selection and paging
 * state that this activity reads and resets. The approve and reject buttons collect a remark in a
 * comment dialog and hand the selected items to the helper's approval object, whose outcome comes
 * back through onResult. A search action or the clear bar resets paging and reloads. An
 * EMPCONTAPPSDETAIL broadcast or a failure code reloads the whole list. Leaving by the home icon
 * or the back key sends the APPROVE_ALL_LIST broadcast before finishing, and so does an emptied
 * list when no search text is set.
 */
package com.dorrafen.psa.activity.empcontapps.activity;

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
import com.dorrafen.psa.activity.empcontapps.ui.EmpcontappsFragment;
import com.dorrafen.psa.activity.empcont.TagItem;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人合同审批列表
 */
public class EmpcontappsApproveListActivity  extends BaseActivity implements ApproveAllHelper2.ResultListener {
    /**
     * Created in findViewById, and every other callback here reads its fields, so they all depend
     * on that method having run first.
     */
    protected EmpcontappsFragment listHelper;
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear bar is shown only while the search box holds text, so emptying the field
            // by hand also hides it.
            if(TextUtils.isEmpty(s.toString())){
                listHelper.bottomLayout.setVisibility(View.GONE);
            } else {
                listHelper.bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 底部按钮点击事件
     */
    public BottomButtonBar.ButtonClickListener bottomMenuListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Id 5 approves and id 6 rejects the selected items; any other id falls through with
            // no action.
            ActionTag tag = (ActionTag) v.getTag();
            switch (tag.getId()) {
                case 5:
                    // With nothing selected, no dialog opens and a short toast asks the user to
                    // pick items instead.
                    if(listHelper.selectedItems != null && listHelper.selectedItems.size() != 0){
                        // 批量审批
                        DialogHelper.getInstance().showCommentDialog(EmpcontappsApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null dialog input is stored as an empty remark, so the helper
                                // never receives null; the remark stays on the helper until a
                                // success result clears it.
                                listHelper.approveRemark =  DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                listHelper.approveHelper.submitApprove(listHelper.approveRemark, listHelper.selectedItems, "");
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(EmpcontappsApproveListActivity.this, ResourceCache.getInstance(EmpcontappsApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 6://驳回
                    if(listHelper.selectedItems != null && listHelper.selectedItems.size() != 0){
                        // 批量驳回
                        DialogHelper.getInstance().showCommentDialog(EmpcontappsApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listHelper.approveRemark =  DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                // Rejection passes only the remark and the selection, while
                                // approval also takes a third, empty argument.
                                listHelper.approveHelper.rejectDocs(listHelper.approveRemark, listHelper.selectedItems);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(EmpcontappsApproveListActivity.this, ResourceCache.getInstance(EmpcontappsApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    //发送主审批列表广播
    public void sendApproveAllBroadcast() {
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
    }

    @Override
    public void onResult(Object obj) {
        // The result is matched by its string form against the helper's constants.
        String tag = obj.toString();
        // This failure code reloads the whole list. Approve or reject success instead drops the
        // handled rows locally and clears the remark. Any other result only reaches the log.
        if(ApproveAllHelper2.appDocsFailedCode5.equals(tag)){
            listHelper.reload();
        } else {
            if(ApproveAllHelper2.appDocsSuccess.equals(tag)){
                listHelper.approveRemark = "";
                listHelper.removeSelectedItems();
            }else if(ApproveAllHelper2.rejectDocsSuccess.equals(tag)){
                listHelper.approveRemark = "";
                listHelper.removeSelectedItems();
            }
        }
        Log.i("tag","OnApproveDocsListener");

    }

    @Override
    protected int getLayoutId() {
        return  R.layout.materialuseactivity_layout;
    }

    @Override
    protected void findViewById() {
        // 注册EventBus事件接收器
        EventBus.getDefault().register(this);
        listHelper = new EmpcontappsFragment(this);
        listHelper.approveHelper.setResultListener(this);
        listHelper.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        listHelper.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        listHelper.menuContainer = (LinearLayout) findViewById(R.id.ll_bottombutton);
        listHelper.menuContainer.setVisibility(View.VISIBLE);
        listHelper.searchEdit = (EditText) findViewById(R.id.et_search);
        listHelper.bottomLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        // The hint is two localized labels joined by a slash.
        String searchTip = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/"
                + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        listHelper.searchEdit.setHint(searchTip);
        listHelper.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads. Resetting loadingMore, models,
                // selection and pageOffset to 0 makes loadList fetch from the start; returning
                // false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listHelper.loadingMore = false;
                    listHelper.models.clear();
                    listHelper.selectedItems.clear();
                    listHelper.pageOffset = 0;
                    listHelper.loadList();
                }
                return false;
            }
        });
         //添加搜索栏监听
         listHelper.searchEdit.addTextChangedListener(searchWatcher);
         //清除按钮监听
         listHelper.bottomLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Clearing the text also fires searchWatcher, which hides this bar, and then the
                 // same reset and reload as a search runs.
                 listHelper.searchEdit.getText().clear();
                 listHelper.loadingMore = false;
                 listHelper.models.clear();
                 listHelper.selectedItems.clear();
                 listHelper.pageOffset = 0;
                 listHelper.loadList();
             }
         });

    }

    @Override
    protected boolean registerReceiver() {
        // Opts this screen in to broadcasts; the filter and the handler below supply the action
        // and the response.
        return true;
    }

    @Override
    protected void initDate(Bundle arg0) {
        // A stored select value of "0" starts the screen unselected with the Select All label; any
        // other value leaves the helper's own settings untouched.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            listHelper.selectAllTextRes = R.string.SelectAll;
            listHelper.allSelected = false;
        }
        listHelper.setupActionMenu();
        listHelper.actionMenu.setButtonClickListener(bottomMenuListener);
    }

    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById, so the bus stops delivering TagItem events
        // after destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        // Stored on the helper because onDataSynEvent later clears the done text through it.
        listHelper.navBar = navBar;
        navBar.setTitle(R.string.APP_EmpContApprovalPlural);
        navBar.setHomeIcon(R.drawable.return_arrow_nor_new,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendApproveAllBroadcast();
                        finish();
                    }
                });
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("EMPCONTAPPSDETAIL");
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {
        // Any EMPCONTAPPSDETAIL broadcast reloads the list in full.
        if (action.equals("EMPCONTAPPSDETAIL")) {
            listHelper.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data are ignored. The rest, whatever their request or result code, go to
        // the helper.
        if(data == null) {
            return;
        }

        listHelper.onApproverChosen(requestCode, data);
    }

    /**
     * Delivered on the main thread because the handler changes views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TagItem tag){
        if (tag == null){
            return;
        }

        String label = tag.getLabel();
        // Only tags labelled approveListTag are handled. A code below 1 clears the list, hides the
        // bottom bar and removes the done text.
        if(TagItem.approveListTag.equals(label)){
            if(tag.getCode() < 1){
                //判断搜索条件是否为空，为空退到主审批列表
                if(listHelper.searchEdit != null &&
                        TextUtils.isEmpty(listHelper.searchEdit.getText().toString())){
                    sendApproveAllBroadcast();
                    finish();
                }
                listHelper.models.clear();
                listHelper.adapter.notifyDataSetChanged();
                listHelper.menuContainer.setVisibility(View.GONE);
                listHelper.navBar.setDoneTextView(0, null);
                return;
            }else{
                // A code of 1 or more shows the bottom bar again and passes the tag on to the
                // helper.
                listHelper.menuContainer.setVisibility(View.VISIBLE);
                listHelper.onEvent(tag);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back broadcasts to the main list before finishing, and the method returns false for
        // every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveAllBroadcast();
            finish();
        }

        return false;
    }
}
