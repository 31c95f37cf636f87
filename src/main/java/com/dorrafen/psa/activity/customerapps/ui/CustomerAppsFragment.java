/*
 * Drives a paged, selectable list of customer approval items. setup builds the approve and reject
 * bar and the list, then loadData builds a tokenized URL from the search text, the employee id,
 * offset and page size, and CustomerAppsRequest fetches it. The result comes back through
 * onCustomerAppsEvent, which the owner must call with the posted event; it replaces or appends
 * items depending on loadingMore and enables pull-up while more pages remain. Selection is shared
 * with the adapter through selectedItems and the model flags, and starts in select-all mode. The
 * public view fields must be assigned before setup, and navigator before an empty result arrives.
 */
package com.dorrafen.psa.activity.customerapps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.customerapps.CustomerAppsConstants;
import com.dorrafen.psa.activity.customerapps.adapter.CustomerAppsAdapter;
import com.dorrafen.psa.activity.customerapps.event.DataSyncEvent;
import com.dorrafen.psa.activity.customerapps.net.CustomerAppsRequest;
import com.dorrafen.psa.activity.customersapps.model.CustomerappsModel;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerAppsFragment implements PullToRefreshLayout.OnRefreshListener {


    private Activity activity;
    /**
     * The Navigator.
     */
    public ActionCallback navigator;
    /**
     * The Action buttons.
     */
    public BottomButtonBar actionButtons;
    /**
     * The Refresh layout.
     */
    public PullToRefreshLayout refreshLayout;
    /**
     * The Recycler view.
     */
    public PullableRecycleView recyclerView;
    /**
     * The Bottom bar.
     */
    public LinearLayout bottomBar;
    /**
     * The Customer request.
     */
    private CustomerAppsRequest customerRequest;
    /**
     * The Adapter.
     */
    public CustomerAppsAdapter adapter;
    /**
     * The Items.
     */
    public List<CustomerappsModel> items = new ArrayList<>();
    /**
     * The Selected items.
     */
    public List<CustomerappsModel> selectedItems = new ArrayList<>();
    /**
     * The Select all label.
     */
    public int selectAllLabel = R.string.UnselectAll;
    /**
     * Whether all items are selected.
     */
    public boolean allSelected = true;
    /**
     * The long-pressed item.
     */
    private CustomerappsModel selectedItem;
    /**
     * The Offset.
     */
    public int offset = 0;
    /**
     * The page size.
     */
    private int pageSize = 12;
    /**
     * The total count.
     */
    private int totalCount = 0;
    /**
     * The Loading more.
     */
    public boolean loadingMore = false;
    /**
     * The Nav bar.
     */
    public NavBarLayout navBar;
    /**
     * The Bottom layout.
     */
    public LinearLayout bottomLayout;
    /**
     * The Search edit.
     */
    public EditText searchEdit;
    /**
     * The Approver id.
     */
    public String approverId = "";

    /**
     * The Approve all helper.
     */
    public ApproveAllHelper2 approveAllHelper;

    /**
     * The Unread flag.
     */
    public String unreadFlag="0";
    /**
     * The Read flag.
     */
    public String readFlag="1";

    /**
     * Loaded in the constructor and passed as the title of the detail screen opened on item click.
     */
    private String title = "";

    /**
     * Instantiates a new Customer apps fragment.
     *
     * @param activity the activity
     */
    public CustomerAppsFragment(Activity activity) {
        this.activity = activity;
        customerRequest = new CustomerAppsRequest(activity);
        // The helper submits the selected items from onActivityResult.
        approveAllHelper = new ApproveAllHelper2(activity, null, ApproveAllHelper2.customerApps);
        title = ResourceCache.getInstance(activity).getLocalizedString(R.string.AddCustomer_TitleSimple);
    }

    private void initList() {
        // Pull-down is disabled; only pull-up paging is used, and onCustomerAppsEvent turns that
        // on when more pages exist.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(recyclerView);
        // The adapter gets the same items and selectedItems lists, so changes made here show after
        // notifyDataSetChanged.
        adapter = new CustomerAppsAdapter(items, activity, selectedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int pos, String tag) {
                CustomerappsModel item = (CustomerappsModel) object;

                // The detail screen opens first; the item is then marked read locally without
                // waiting for the server.
                UserDefinedDetailActivity.startWithModelType(activity, item.getReqid(), title,null, UserDefinedDetailActivity.TYPE_CUSTOMERAPPS);
                // An item with flag "0" becomes "1" and the list redraws; other flags are left
                // alone.
                if(unreadFlag.equals(item.getReadflag())){
                    item.setReadflag(readFlag);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object object, int pos, String tag) {
                // A long press only records the item; nothing else happens here.
                selectedItem = (CustomerappsModel) object;
            }
        });
    }

    /**
     * Setup.
     */
    public void setup() {

        actionButtons = new BottomButtonBar(activity, bottomBar);
        actionButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        actionButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

        initList();
        // The first load runs after initList, because results are applied to the adapter it
        // creates.
        loadData();

    }


    /**
     * Resets paging.
     */
    public void resetPaging() {
        // Reloads from the start with a page large enough for everything shown: with 30 items the
        // request asks for start 0, limit 30; with 12 or fewer the current page size is kept.
        offset = 0;
        if (items.size() > 12) {
            pageSize = items.size();
        }
        loadData();
    }


    /**
     * Update select all button.
     */
    public void updateSelectAllButton() {
        // The label and listener are registered again on each call, and the click handler calls
        // this method afterwards to show the new label.
        navBar.setDoneTextView(selectAllLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting all adds only models not yet in selectedItems, so no duplicates;
                // unselecting clears flags and the list, and each branch saves "1" or "0" through
                // CommonUtils.
                if (!allSelected) {
                    for (int i = 0; i < items.size(); i++) {
                        CustomerappsModel model = items.get(i);
                        if (!selectedItems.contains(model)) {
                            selectedItems.add(model);
                        }
                        model.setSelected(true);
                    }
                    selectAllLabel = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setSelected(false);
                    }
                    selectAllLabel = R.string.SelectAll;
                    allSelected = false;
                    selectedItems.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });

    }

    /**
     * Loads a page of data.
     */
    public void loadData() {

        String path = CustomerAppsConstants.APPS_PATH;
        String encodeStr = null;

        // The search text becomes the URL-encoded filter, so "a b" is sent as "a+b".
        String des = searchEdit.getText().toString();
        try {
            encodeStr = URLEncoder.encode(des, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        String empId = null;
        // The employee id is read from the stored session values under the key "empid" and sent as
        // the approver.
        Map<String, String> values = CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        try {
            empId = URLEncoder.encode(values.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With offset 24 and pageSize 12 the request asks for start=24 and limit=12.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, path, "approver", empId,"start",
              offset+"","limit",pageSize+"", "filter", encodeStr);

        customerRequest.loadList(url);
    }


    /**
     * Sets navigator.
     *
     * @param navigator the navigator
     */
    public void setNavigator(ActionCallback navigator) {
        this.navigator = navigator;
    }

    /**
     * Handles the customer apps list result.
     *
     * @param dataSyncEvent        the data sync event
     */
    public void onCustomerAppsEvent(DataSyncEvent dataSyncEvent) {
        String action = dataSyncEvent.getType();

        if(CustomerAppsConstants.APPS_SUCCESS_ACTION.equals(action)) {
            // The data is cast without checking; the request posts either a list of models or
            // null.
            List<CustomerappsModel> list = (List<CustomerappsModel>) dataSyncEvent.getData();
              totalCount = dataSyncEvent.getTotal();
              // A total below 1 closes the screen after notifying the navigator, even during a
              // load-more, and an empty page is posted with total 0.
              if (totalCount < 1) {
                  navigator.onTrigger();
                  activity.finish();
                  return;
              }
              // Stops the pull-up indicator for a pending load-more.
              if (loadingMore) {
                  refreshLayout.loadMoreComplete(0);
              }
              if (list != null) {
                  // A fresh load replaces the list and its selection; a load-more keeps both and
                  // appends.
                  if (!loadingMore) {
                      selectedItems.clear();
                      items.clear();
                  }
                  // Selection is applied before the models are added, so new items already carry
                  // their flags and sit in selectedItems.
                  applySelection(list);
                  items.addAll(list);
              }
              loadingMore = false;
              adapter.notifyDataSetChanged();

              // With 24 items, offset 12, pageSize 12 and total 30, 30 > 24 enables pull-up; with
              // total 24 it is disabled.
              if (items.size() >= pageSize && totalCount > offset + pageSize) {
                  refreshLayout.setIscanPullUp(true);
              } else {
                  refreshLayout.setIscanPullUp(false);
              }
          }

    }

    /*
     * (non-Javadoc)
     * @see
     * com.dorrafen.psa.recyclerview.PullToRefreshLayout.OnRefreshListener#onRefresh(com.dorrafen.psa.recyclerview.PullToRefreshLayout)
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts at the current item count, so with 12 items it asks for start 12
        // and limit 12.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        loadData();
        // The result arrives later through onCustomerAppsEvent, which reads this flag to append
        // instead of replace.
        loadingMore = true;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.dorrafen.psa.recyclerview.PullToRefreshLayout.OnRefreshListener#onLoadMore(com
     * .dorrafen.psa.recyclerview.PullToRefreshLayout)
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Only while the label offers UnselectAll are incoming models flagged with allSelected and
     * added to selectedItems; otherwise they stay unselected. The button is refreshed only on a
     * fresh load.
     */
    private void applySelection(List<CustomerappsModel> list) {
        if (selectAllLabel == R.string.UnselectAll) {
            // select all button displayed
            if (list != null && list.size() > 0) {
                for (CustomerappsModel a : list) {
                    a.setSelected(allSelected);
                    selectedItems.add(a);
                }
            }
        }
        if (!loadingMore) {
            updateSelectAllButton();
        }
    }

    /**
     * On activity result.
     *
     * @param requestResult the request result
     * @param data          the data
     */
    public void onActivityResult(int requestResult, Intent data) {

        // Only request result 6 is handled; a null intent does nothing.
        if (requestResult == 6) {

            if (data == null) {
                // no action
                return;
            }
            // A null approver inside the info becomes ""; missing info passes null as the
            // approver.
            Parcelable parcelable = data.getExtras().getParcelable("approverInfo");
            ApproverInfo approverInfo = (ApproverInfo) parcelable;
            String approver = null;
            if (approverInfo != null) {
                if (approverInfo.getApprover() == null) {
                    approver = "";
                } else {
                    approver = approverInfo.getApprover();
                }
            }
            // The current selectedItems and approverId, which starts as "", are submitted.
            approveAllHelper.submitApprove(approverId, selectedItems, approver);
        }
    }


    /**
     * Remove selected.
     */
    public void removeSelected() {
        // Items are matched to the selection by request id, not by identity, and removed while
        // looping over a copy so the live list can change during the loop.
        loadingMore = false;
        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        List<CustomerappsModel> morelist = new ArrayList<CustomerappsModel>();
        morelist.addAll(items);
        for (CustomerappsModel model : morelist) {
            for (int i = 0; i < selectedItems.size(); i++) {
                String recodeid = model.getReqid();
                String selid = selectedItems.get(i).getReqid();
                if (recodeid.equals(selid)) {
                    items.remove(model);
                }
            }
        }
        // The total drops by the selection size, so removing 5 of a total of 40 leaves 35.
        totalCount -= selectedItems.size();
        selectedItems.clear();

        adapter.notifyDataSetChanged();

        // If fewer than 12 items remain the first page is reloaded: with 15 items and 5 removed,
        // 10 remain and the request asks for start 0, limit 12.
        if (items.size() < 12) {
            offset = 0;
            pageSize = 12;
            loadData();
        }

    }
}
