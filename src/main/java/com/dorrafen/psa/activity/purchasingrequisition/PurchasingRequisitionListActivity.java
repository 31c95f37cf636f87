/*
 * Runs the approval list for purchase requisitions. It loads pages through the presenter, keeps a
 * parallel list of selected rows and sends approve or reject for that selection. findViewById
 * wires the views and registers for EventBus, and initDate builds the bottom bar, restores the
 * saved select-all choice and requests the first page. Every load sets presenter.start first and
 * then calls loadDocNoList. onDataSynEvent routes each answer by key to showList,
 * removeSelectedItems or a budget message. itemList is shared with the adapter, while allSelected
 * and loadingMore decide whether incoming rows start selected and whether a page is appended or
 * replaces the list.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 采购申请审批列表: the purchase requisitions waiting for the user's approval, with search, paging,
 * multi-select and bulk approve or reject. PurchasingRequisitionPresenter sends the requests and
 * answers through DataSynEvent; a row's right side opens its detail (see the adapter).
 */
public class PurchasingRequisitionListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener {

    private ListView listView;
    private PullToRefreshLayout refreshLayout;
    private LinearLayout bottomButtonLayout;
    private EditText searchEdit;
    private LinearLayout clearLayout;
    private BottomButtonBar bottomMenu;
    private PurchasingRequisitionAdapter adapter;
    private PurchasingRequisitionPresenter presenter;
    /**
     * The same list object given to the adapter in initDate; showList and removeSelectedItems
     * change it in place and then call adapter.updateItems.
     */
    private List<PurchasingRequisitionModel> itemList = new ArrayList<PurchasingRequisitionModel>();
    /**
     * The rows whose selected flag is true, kept in step by every toggle path; approve and reject
     * send exactly this list.
     */
    private List<PurchasingRequisitionModel> selectedList = new ArrayList<PurchasingRequisitionModel>();
    private int selectAllTextRes = R.string.UnselectAll;
    /**
     * showList copies this onto every freshly fetched row, so it decides whether new pages arrive
     * selected.
     */
    private boolean allSelected = true;
    /**
     * Set only by onLoadMore and cleared by reloadFromStart and showList; true tells showList to
     * append rather than replace.
     */
    private boolean loadingMore = false;
    /**
     * Server total from the last page, lowered locally after approval; compared with
     * itemList.size() to decide whether pull-up paging stays on.
     */
    private int totalCount = 0;

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        // Subscribes this screen to broadcasts carrying this action name.
        mFilter.addAction("PurchasingRequisitionDetailActivity");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.purchasingrequisitionlistactivity_layout;
    }

    @Override
    protected void findViewById() {
        // Lets onDataSynEvent receive the presenter's results; Destroy unregisters the same
        // instance.
        EventBus.getDefault().register(this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up paging is used, which is why onRefresh below does nothing.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_purchasingrequisition);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        listView.setOnItemClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads, while typing alone toggles the clear
                // button. Returning false leaves the event to default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    reloadFromStart();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearLayout.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        clearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The presenter holds this EditText, so emptying it first makes the following
                // reload run without a search term.
                searchEdit.getText().clear();
                reloadFromStart();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomMenu = new BottomButtonBar(this, bottomButtonLayout);
        // onButtonClick treats tag id 5 as approve and 6 as reject, the same numbers passed in
        // these two calls.
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomMenu.setButtonClickListener(bottomButtonListener);

        // The saved choice "0" starts the screen with nothing selected.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            selectAllTextRes = R.string.SelectAll;
            allSelected = false;
        }
        adapter = new PurchasingRequisitionAdapter(itemList, this);
        listView.setAdapter(adapter);
        presenter = new PurchasingRequisitionPresenter(this);
        // The presenter gets the EditText itself rather than a copy of its current text.
        presenter.searchText = searchEdit;
        presenter.loadDocNoList();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.PR_ModuleTitleComplex);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String action, int type, Bundle bundle) {
        // A requisition handled elsewhere leaves this list, so it is loaded again.
        reloadFromStart();
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadingMore = true;
        // The next page starts after the rows already shown; with 24 rows loaded the request asks
        // from offset 24.
        presenter.start = itemList.size();
        presenter.loadDocNoList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PurchasingRequisitionModel item = adapter.getItem(position);
        // Deselecting the last selected row flips the nav bar button to Select All. Selecting
        // until selectedList is as large as itemList flips it to Unselect All.
        if (item.isSelected()) {
            adapter.deselectItem(position);
            selectedList.remove(item);
            if (selectedList.size() == 0) {
                selectAllTextRes = R.string.SelectAll;
                allSelected = false;
                updateSelectAllButton();
            }
        } else {
            adapter.selectItem(position);
            // Keeps a row from being counted twice, which would break the size comparison with
            // itemList just below.
            if (!selectedList.contains(item)) {
                selectedList.add(item);
            }
            if (selectedList.size() == itemList.size()) {
                selectAllTextRes = R.string.UnselectAll;
                allSelected = true;
                updateSelectAllButton();
            }
        }
        // Redraws after the adapter's select or deselect so the row's checked state shows.
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets paging to offset 0 and leaves append mode, so the answer replaces itemList and
     * selectedList instead of extending them.
     */
    private void reloadFromStart() {
        loadingMore = false;
        presenter.start = 0;
        presenter.loadDocNoList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSynEvent event) {
        if (event == null) {
            return;
        }
        String key = event.getKey();
        // The presenter's tag is the receiver of equals, so a null key matches none of the
        // branches and the event is ignored.
        if (presenter.listReturnTag.equals(key)) {
            // For a page result the event carries the rows as its data and the server's row count
            // as its total.
            showList((List<PurchasingRequisitionModel>) event.getData(), event.getTotal());
        } else if (presenter.approveOrRejectTag.equals(key)) {
            removeSelectedItems();
        } else if (presenter.budgetTag.equals(key)) {
            DialogHelper.getInstance().showMessageDialogSimple(this,
                    ResourceCache.getInstance(this).getLocalizedString(R.string.budgetapprove), R.string.error, null, false);
        }
    }

    private void showList(List<PurchasingRequisitionModel> fetched, int total) {
        totalCount = total;
        if (loadingMore) {
            // loadMoreComplete(0) ends the pull-up spinner. A fresh load takes the other branch
            // and drops the old rows and selections.
            refreshLayout.loadMoreComplete(0);
        } else {
            itemList.clear();
            selectedList.clear();
        }
        loadingMore = false;
        // An empty first page with no search text means nothing is left to approve.
        if (itemList.size() == 0 && (fetched == null || fetched.size() == 0)) {
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                finish();
                return;
            }
            // With a search term but no hits the screen stays open; the select button is removed
            // and the approve/reject bar hidden.
            navBarLayout.setDoneTextView(0, null);
            bottomButtonLayout.setVisibility(View.GONE);
        } else {
            // Each new row takes the current allSelected state, so a page loaded while everything
            // is selected joins selectedList too.
            for (PurchasingRequisitionModel model : fetched) {
                model.setSelected(allSelected);
                if (allSelected) {
                    selectedList.add(model);
                }
            }
            itemList.addAll(fetched);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            updateSelectAllButton();
        }
        // Pull-up stays on while fewer rows are shown than the total; 12 of 30 keeps it, 30 of 30
        // turns it off.
        refreshLayout.setIscanPullUp(itemList.size() < totalCount);
        adapter.updateItems(itemList, 0);
    }

    private void updateSelectAllButton() {
        // Reinstalls the nav bar button with the current label; its click handler calls this
        // method again to show the flipped label.
        navBarLayout.setDoneTextView(selectAllTextRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                allSelected = !allSelected;
                // Toggling rebuilds selectedList over every loaded row, then saves "1" or "0" for
                // initDate to read the next time the screen opens.
                selectedList.clear();
                for (PurchasingRequisitionModel model : itemList) {
                    model.setSelected(allSelected);
                    if (allSelected) {
                        selectedList.add(model);
                    }
                }
                selectAllTextRes = allSelected ? R.string.UnselectAll : R.string.SelectAll;
                CommonUtils.saveSelect(PurchasingRequisitionListActivity.this, allSelected ? "1" : "0");
                adapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }

    private BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            final ButtonTag tag = (ButtonTag) v.getTag();
            // With nothing selected only a toast appears and no comment dialog opens.
            if (selectedList.size() == 0) {
                Toast.makeText(PurchasingRequisitionListActivity.this, ResourceCache.getInstance(PurchasingRequisitionListActivity.this)
                        .getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                return;
            }
            final DialogHelper dialogHelper = DialogHelper.getInstance();
            dialogHelper.showCommentDialog(PurchasingRequisitionListActivity.this, null, null, null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null comment becomes an empty string. nextApprover is reset so a plain
                    // approval carries no approver left over from an earlier picker result.
                    presenter.memo = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                    presenter.nextApprover = "";
                    if (tag.getId() == 5) {
                        presenter.submitForApproval(selectedList);
                    } else if (tag.getId() == 6) {
                        presenter.rejectPurchasing(selectedList);
                    }
                    dialogHelper.dismissDialog();
                }
            }, true, true);
        }
    };

    /**
     * After approval or rejection the handled rows leave the list; fewer than a page left reloads
     * the first page.
     */
    private void removeSelectedItems() {
        // Cleared so the next action does not reuse the previous comment.
        presenter.memo = "";
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        itemList.removeAll(selectedList);
        // Must run before selectedList is cleared; a total of 30 with 5 handled becomes 25.
        totalCount = totalCount - selectedList.size();
        selectedList.clear();
        adapter.updateItems(itemList, 0);
        // Fewer than 12 rows left triggers a fresh first page; 15 rows with 5 handled leaves 10
        // and reloads.
        if (itemList.size() < 12) {
            reloadFromStart();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 is the approver picker the presenter opens; the approval is sent again
        // with the chosen approver.
        if (requestCode == 6 && data != null && data.getExtras() != null) {
            ApproverInfo approver = data.getExtras().getParcelable("approverInfo");
            if (approver != null) {
                // A null approver id becomes an empty string, and the same selectedList is sent
                // again with it.
                presenter.nextApprover = approver.getApprover() == null ? "" : approver.getApprover();
                presenter.submitForApproval(selectedList);
            }
        }
        // Passed on to the base class for every request code, including 6.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
