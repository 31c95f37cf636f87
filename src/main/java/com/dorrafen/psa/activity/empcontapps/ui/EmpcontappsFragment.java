/*
 * Drives a paged, selectable list of applications with approve and reject actions. It is a plain
 * class, not an Android Fragment, so the owning activity must assign refreshLayout, recyclerView,
 * navBar, menuContainer and searchEdit before calling setupActionMenu. That call adds the buttons,
 * wires the adapter and requests the first page; results come back asynchronously as TagItem
 * events handled in onEvent. models and selectedItems are shared with the adapter, so row
 * selections and select-all selections land in the list that onApproverChosen submits. The paging
 * fields decide whether a response replaces or extends the list and whether pull-up is enabled.
 */
package com.dorrafen.psa.activity.empcontapps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.empcontapps.EmpcontappsConstants;
import com.dorrafen.psa.activity.empcontapps.activity.EmpcontappsDetailActivity;
import com.dorrafen.psa.activity.empcontapps.adapter.EmpcontappsAdapter;
import com.dorrafen.psa.activity.empcontapps.data.EmpcontappsLoader;
import com.dorrafen.psa.activity.empcont.TagItem;
import com.dorrafen.psa.activity.empcontapps.model.EmpcontappsModel;
import com.dorrafen.psa.model.ApproverInfo;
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

public class EmpcontappsFragment implements PullToRefreshLayout.OnRefreshListener {

    private Activity activity;
    private EmpcontappsLoader loader;
    public EmpcontappsAdapter adapter;
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;
    public NavBarLayout navBar;
    public LinearLayout menuContainer;
    public BottomButtonBar actionMenu;
    public EditText searchEdit;
    public LinearLayout bottomLayout;

    /**
     * Shared by reference with the adapter, so it is cleared and refilled but never reassigned.
     */
    public List<EmpcontappsModel> models = new ArrayList<>();
    public List<EmpcontappsModel> selectedItems = new ArrayList<>();
    public EmpcontappsModel selectedModel;

    //Select All
    public int selectAllTextRes = R.string.UnselectAll;
    /**
     * Starts in the all-selected state: while the label reads UnselectAll, applySelectionState
     * marks every loaded page as selected and adds it to selectedItems.
     */
    public boolean allSelected = true;

    //Pulltofresh加载更多
    public int pageOffset = 0;
    /**
     * The default page size is 12; reload and onLoadMore change it as described there.
     */
    private int pageSize = 12;
    private int totalCount = 0;
    /**
     * True from onLoadMore until the next list event; it tells onEvent to append instead of
     * replace.
     */
    public boolean loadingMore = false;

    //审批
    public String approveRemark = "";
    public ApproveAllHelper2 approveHelper;

    public EmpcontappsFragment(Activity activity) {
        this.activity = activity;
        loader = new EmpcontappsLoader(activity);
        approveHelper = new ApproveAllHelper2(activity, null, ApproveAllHelper2.empContApps);
    }

    private void setupList() {
        // Only pull-up paging is used, and onRefresh has an empty body.
        refreshLayout.setIscanPullDown(false);//禁止下拉
        refreshLayout.setOnRefreshListener(this);
        activity.registerForContextMenu(recyclerView);
        adapter = new EmpcontappsAdapter(activity, models, selectedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String status) {
                EmpcontappsModel model = (EmpcontappsModel) data;
                // The detail screen receives the request id together with the full list, the
                // clicked position and the total.
                EmpcontappsDetailActivity.launch(activity, model.getReqid(), models, position, totalCount);

                // Marks an unread record as read locally right away; no server call is made here.
                if (TextUtils.equals("0", model.getReadflag())) {
                    model.setReadflag("1");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object data, int position, String status) {
                // A long press only stores the record in selectedModel.
                selectedModel = (EmpcontappsModel) data;
            }
        });
    }

    public void setupActionMenu() {
        actionMenu = new BottomButtonBar(activity, menuContainer);
        // The approve and reject buttons are added before the list is wired and the first page is
        // requested.
        actionMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        actionMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        setupList();
        loadList();
    }

    public void reload() {
        pageOffset = 0;
        // Reloads from offset 0. When more than 12 rows are shown, the limit becomes the row count
        // so one request covers them; for example, 30 rows reload with start 0 and limit 30.
        if (models.size() > 12) {
            pageSize = models.size();
        }
        loadList();
    }

    public void bindSelectAllButton() {
        navBar.setDoneTextView(selectAllTextRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select all adds each loaded model not already in selectedItems, which avoids
                // duplicates, and saves "1" through CommonUtils.saveSelect.
                if (allSelected == false) {
                    for (int position = 0; position < models.size(); position ++) {
                        EmpcontappsModel model = models.get(position);
                        if (!selectedItems.contains(model)) {
                            selectedItems.add(model);
                        }
                        model.setSelected(true);
                    }
                    selectAllTextRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(activity, "1");
                } else {
                    // Unselect all clears every flag and the shared list, then saves "0".
                    for (int position = 0; position < models.size(); position ++) {
                        EmpcontappsModel model = models.get(position);
                        model.setSelected(false);
                    }
                    selectAllTextRes = R.string.SelectAll;
                    allSelected = false;

                    selectedItems.clear();
                    CommonUtils.saveSelect(activity, "0");
                }
                adapter.notifyDataSetChanged();
                // Rebinds so the nav bar shows the new label; the click listener is rebuilt each
                // time.
                bindSelectAllButton();
            }

        });
    }

    /**
     * Reacts only to approveListTag; detail results are ignored here.
     */
    public void onEvent(TagItem tag) {
        String label = tag.getLabel();
        if (TagItem.approveListTag.equals(label)) {
            List<EmpcontappsModel> dataList = (List<EmpcontappsModel>)tag.getValue();
            totalCount = tag.getCode();
            if (loadingMore == true) {
                // Ends the pull-up loading state before the data is processed, even when the page
                // came back empty.
                refreshLayout.loadMoreComplete(0);
            }
            if (dataList != null) {
                // A first load or a reload replaces the list and drops old selections, while a
                // load-more appends.
                if (loadingMore == false) {
                    selectedItems.clear();
                    models.clear();
                }
                // Selection is applied before the rows join models so that new rows bind with the
                // correct icon.
                applySelectionState(dataList);
                models.addAll(dataList);
            }

            // Reset even when dataList is null, so an empty page does not make the next response
            // count as an append.
            loadingMore = false;
            adapter.notifyDataSetChanged();

            // Pull-up stays enabled only when at least a full page is shown and the server reports
            // rows beyond it. For example, 24 shown, offset 12, size 12 and total 30 enables it
            // (30 > 24), but a total of 24 does not.
            if(models.size() >= pageSize && totalCount > pageOffset + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    public void loadList() {
        String keyword = searchEdit.getText().toString();

        // Stays null if encoding fails, and that null is then passed as the filter value.
        String urlKeyword = null;
        try {
            urlKeyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, EmpcontappsConstants.listPath,
                "start", pageOffset + "",
                "limit", pageSize + "",
                "filter", urlKeyword);
        // true makes the loader post under approveListTag, the only tag onEvent handles.
        loader.loadList(url, true);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held, and the limit returns to 12 after a
        // widened reload.
        pageOffset = models == null ? 0 : models.size();
        pageSize = 12;
        loadList();
        // Set after the request is issued; onEvent reads it to choose between appending and
        // replacing.
        loadingMore = true;
    }

    private void applySelectionState(List<EmpcontappsModel> dataList) {
        // Applies only in the all-selected state: each new model gets allSelected as its flag and
        // is added to selectedItems without a duplicate check.
        if (selectAllTextRes == R.string.UnselectAll) {
            if (dataList != null && dataList.size() > 0) {
                for (EmpcontappsModel model : dataList) {
                    model.setSelected(allSelected);
                    selectedItems.add(model);
                }
            }
        }

        // The nav button is rebound only on a replacing load.
        if (loadingMore == false) {
            bindSelectAllButton();
        }
    }

    public void onApproverChosen(int requestCode, Intent data) {
        // Only request code 6 is handled, and a null intent returns without submitting.
        if (requestCode == 6) {
            if (data == null)
                return;
            Bundle b = data.getExtras();
            ApproverInfo i = b.getParcelable("approverInfo");
            String approver = null;
            // approver stays null when no ApproverInfo was passed and becomes "" when it holds no
            // approver; the whole selectedItems list is then submitted with approveRemark.
            if (i != null) {
                if (i.getApprover() == null) {
                    approver = "";
                } else {
                    approver = i.getApprover();
                }
            }
            approveHelper.submitApprove(approveRemark, selectedItems, approver);
        }
    }

    //更新数据
    public void removeSelectedItems() {
        // Removes the selected records from the list by reqid, lowers totalCount by the number
        // selected and refills from the server when few rows remain.
        loadingMore = false;

        if(models == null) return;

        // An empty list still notifies the adapter and then continues through the rest of the
        // method.
        if (models.size() == 0) {
            models.clear();
            adapter.notifyDataSetChanged();
        }

        // Iterates over a copy because models is changed inside the loop; records are matched by
        // reqid, not by object identity.
        List<EmpcontappsModel> oldModels = new ArrayList<>();
        oldModels.addAll(models);

        //从datalist中删除掉EmpcontappsModel
        for (EmpcontappsModel model : oldModels) {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (model.getReqid().equals(selectedItems.get(i).getReqid())) {
                    models.remove(model);
                }
            }
        }

        //更新totalCount;
        totalCount = totalCount - selectedItems.size();

        // Cleared only after its size has been subtracted from totalCount above.
        selectedItems.clear();
        adapter.notifyDataSetChanged();

        // When fewer than 12 rows remain, the first page is fetched again at the default size; for
        // example, 15 rows minus 5 removed leaves 10, which triggers a load from offset 0.
        if (models.size() < 12) {
            pageOffset = 0;
            pageSize = 12;
            loadList();
        }
    }
}
