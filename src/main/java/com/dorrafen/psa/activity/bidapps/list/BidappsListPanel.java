/*
 * Drives a paged, selectable list of bids. init builds the approve and reject bar, wires the
 * adapter and requests the first page. requestBids builds a URL from the search text, employee id,
 * pageOffset and pageSize and hands it to BidListFetcher, whose answer comes back later through
 * onBidsEvent. bids and selectedBids are shared with the adapter by reference, so each change here
 * is followed by notifyDataSetChanged. pendingRefresh marks a next-page request so its response is
 * appended rather than replacing the list, and the public view fields and listener must be
 * assigned before init runs.
 */
package com.dorrafen.psa.activity.bidapps.list;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.callback.ActionCallback;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.bidapps.BidRouteConst;
import com.dorrafen.psa.activity.bidapprove.BidApproveAdapter;
import com.dorrafen.psa.activity.bidapps.event.BidappsListEvent;
import com.dorrafen.psa.activity.bidapps.fetch.BidListFetcher;
import com.dorrafen.psa.activity.bidapps.model.BidappsModel;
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

public class BidappsListPanel implements PullToRefreshLayout.OnRefreshListener{
    private Activity context;
    /**
     * Invoked when a response reports a total below 1, just before the activity is finished.
     */
    public ActionCallback listener;//获取审批人的回调
    /**
     * Shared with BidApproveAdapter by reference; onBidsEvent replaces or extends it and
     * removeSelectedBids prunes it.
     */
    public List<BidappsModel>                  bids                   = new ArrayList<>();
    public List<BidappsModel>                  selectedBids           = new ArrayList<>(); // 选中的项目
    private BidappsModel                           selectedModel;            // 选中的当前项目
    /**
     * Starts true together with selectAllTextRes set to UnselectAll, so rows from the first load
     * are preselected by appendBids.
     */
    public boolean                                  allSelected   = true;  // 是否全选或反选
    public BidApproveAdapter adapter;
    /**
     * Sent as the start parameter; onRefresh moves it to the number of rows already loaded.
     */
    public int                                       pageOffset             = 0;
    /**
     * Sent as the limit parameter, 12 by default; resetPaging can widen it so every loaded row is
     * fetched again at once.
     */
    private int                                       pageSize               = 12;
    private int                                       totalCount             = 0;
    /**
     * True between a next-page request and its response, so onBidsEvent appends instead of
     * replacing and stops the refresh indicator.
     */
    public boolean                                   pendingRefresh        = false;                 //是否是正在刷新
    public String approvalType = "";//审批方式
    private BidListFetcher bidFetcher;
    public String unreadFlag = "0";
    public String readFlag = "1";
    private String titleText="";
    public ApproveAllHelper2 approveHelper;

    public PullableRecycleView listView;
    public NavBarLayout navBar;
    public LinearLayout footerLayout;
    public PullToRefreshLayout refreshLayout;
    public EditText searchInput;

    public BottomButtonBar bottomMenu;
    public LinearLayout bottomBar;

    public int selectAllTextRes = R.string.UnselectAll;



    public BidappsListPanel(Activity context){
        this.context = context;
        this.bidFetcher = new BidListFetcher(context);
        approveHelper = new ApproveAllHelper2(context,null, ApproveAllHelper2.bidApps);
        titleText = ResourceCache.getInstance(context).getLocalizedString(R.string.Bid_TitleSimple);
    }

    private void setupList(){
        // Pull-down is disabled; pulling up is switched on later by onBidsEvent only while more
        // rows remain on the server.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        context.registerForContextMenu(listView);
        // The adapter gets the same bids and selectedBids lists, so this class changes them in
        // place and then only needs to notify.
        adapter = new BidApproveAdapter(bids,context,selectedBids);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String type) {
                BidappsModel model = (BidappsModel) obj;

                UserDefinedDetailActivity.startWithModelType(context, model.getReqid(), titleText,null,UserDefinedDetailActivity.TYPE_BIDAPPS);
                // The row is marked read locally, flag "0" becoming "1", and redrawn; no request
                // is sent for it here.
                if(unreadFlag.equals(model.getReadflag())){
                    model.setReadflag(readFlag);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onItemLongClick(Object obj, int position, String type) {
                selectedModel = (BidappsModel)obj;
            }
        });
    }


    /**
     * Order matters: setupList creates the adapter that onBidsEvent notifies, so it runs before
     * the first request.
     */
    public void init(){
        bottomMenu  = new BottomButtonBar(context,bottomBar);
        // 5: approve, 6: reject
        bottomMenu.addButton(R.string.to_approve, 5, 0,R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0,R.color.White, 0);
        setupList();
        requestBids();
    }

    public void resetPaging(){
        pageOffset = 0;
        // Example: with 30 rows loaded the reload asks for start 0 and limit 30, so the same rows
        // come back in one page; at 12 or fewer rows the current pageSize is kept.
        if(bids.size()>12)
            pageSize = bids.size();
        requestBids();
    }

    public void setupSelectAllButton(){
        // The label resource is fixed when the listener is registered, so onClick registers again
        // at its end to show the new label.
        navBar.setDoneTextView(selectAllTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    for (int i = 0; i < bids.size(); i++) {
                        BidappsModel model = bids.get(i);
                        // The contains check keeps selectedBids free of duplicates when some rows
                        // were already selected.
                        if(!selectedBids.contains(model))
                            selectedBids.add(model);
                        model.setSelected(true);
                    }
                    selectAllTextRes = R.string.UnselectAll;
                    allSelected = true;
                    // The choice is persisted as "1" or "0" through CommonUtils.saveSelect.
                    CommonUtils.saveSelect(context, "1");
                } else { // 反选
                    for (int i = 0; i < bids.size(); i++) {
                        bids.get(i).setSelected(false);
                    }
                    selectAllTextRes = R.string.SelectAll;
                    allSelected = false;
                    selectedBids.clear();
                    CommonUtils.saveSelect(context, "0");
                }
                adapter.notifyDataSetChanged();
                setupSelectAllButton();
            }
        });
    }

    public void requestBids() {

        String filter = searchInput.getText().toString();
        // If UTF-8 encoding fails the filter is sent as null.
        try {
            filter = URLEncoder.encode(filter,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = null;
        }
        String url = BidRouteConst.listUrl;

        // The employee id comes from the stored session values and is sent as the approver
        // parameter.
        Map<String, String> userInfo = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        String employeeId = null;

        try {
            employeeId = URLEncoder.encode(userInfo.get("empid"),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // UrlBuilder adds the token plus the approver, start, limit and filter pairs to
        // BidRouteConst.listUrl.
        url = UrlBuilder.getInstance().buildUrlWithToken(context,url,
                "approver",employeeId,
                "start", pageOffset + "",
                "limit", pageSize + "",
                "filter",filter);

        // Nothing is returned here; the response arrives later as a BidappsListEvent handled by
        // onBidsEvent.
        bidFetcher.fetch(url);

    }


    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Only events of BidRouteConst.listType are handled; other types are ignored.
     */
    public void onBidsEvent(BidappsListEvent event) {
        String type = event.getType();
        if(BidRouteConst.listType.equals(type)){

            List<BidappsModel> datas = (List<BidappsModel>) event.getData();

            totalCount = event.getTotal();

            // A total below 1, including the 0 the fetcher posts for an empty array or a
            // non-numeric total, calls listener and closes the activity, so listener must already
            // be set.
            if(totalCount < 1){
                listener.onTrigger();
                context.finish();
                return;
            }

            if(pendingRefresh)
                refreshLayout.refreshComplete(0);

            if (datas != null) {
                // A fresh load replaces both lists, while a next-page response keeps them and adds
                // to the end.
                if(!pendingRefresh){
                    selectedBids.clear();
                    bids.clear();
                }
                // appendBids only preselects the new rows and adds them to selectedBids; bids
                // itself is extended on the next line.
                appendBids(datas);
                bids.addAll(datas);
            }

            pendingRefresh = false;
            adapter.notifyDataSetChanged();

            // Example: offset 0, size 12, 12 rows and total 30 give 30 > 12, so pull-up is
            // allowed; after the next page, offset 12 with 24 rows still passes; at offset 24 with
            // 30 rows, 30 > 36 fails and pull-up is turned off.
            if (bids.size() >= pageSize && totalCount > pageSize + pageOffset)
                refreshLayout.setIscanPullUp(true);
            else
                refreshLayout.setIscanPullUp(false);
        }


    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held and always uses the default size of 12.
        pageOffset = bids == null ? 0 : bids.size();
        pageSize = 12;
        requestBids();
        // Tells onBidsEvent to append this response instead of replacing the list.
        pendingRefresh = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }


    private void appendBids(List<BidappsModel> currentItems) {
        // Only in all-selected mode, when the label is UnselectAll, are incoming rows flagged and
        // added to selectedBids.
        if (selectAllTextRes == R.string.UnselectAll) { // 全部
            if (currentItems != null && currentItems.size() > 0) {
                for (BidappsModel exportItem : currentItems) {
                    exportItem.setSelected(allSelected);
                    selectedBids.add(exportItem);
                }
            }
        }
        // On a fresh load the button is registered again so its label matches selectAllTextRes.
        if (!pendingRefresh)
            setupSelectAllButton();
    }

    public void handleApproverResult(int requestCode, Intent data) {
        // Only request code 6 is handled; a null Intent means nothing is submitted.
        switch (requestCode){
            case 6:
                if(data == null){
                    break;
                }

                ApproverInfo appInfo = data.getExtras().getParcelable("approverInfo");
                String approver = null;
                // A missing ApproverInfo passes null as approver, while an info with no approver
                // name passes an empty string.
                if (appInfo != null) {
                    // 获得审批人
                    approver = appInfo.getApprover() == null ? "" : appInfo.getApprover();
                }
                // Every row in selectedBids is submitted with the current approvalType.
                approveHelper.submitApprove(approvalType, selectedBids, approver);
                break;
        }
    }

    public void removeSelectedBids() {

        // Cleared so that the reload below, if it happens, replaces the list instead of appending.
        pendingRefresh = false;

        if(bids == null){
            return ;
        }
        if(bids.size() == 0){
            bids.clear();
            adapter.notifyDataSetChanged();
        }
        List<BidappsModel> allData = new ArrayList<BidappsModel>();
        // The loop walks a copy, so removing rows from bids does not disturb the iteration.
        allData.addAll(bids);

        for(BidappsModel model:allData){
            for(int i = 0 ; i < selectedBids.size(); i++){
                BidappsModel selectedModel = selectedBids.get(i);
                // Rows are matched by reqid rather than by object identity.
                if(model.getReqid().equals(selectedModel.getReqid())){
                    bids.remove(model);
                }
            }
        }

        // The total drops by the number of selected rows.
        totalCount -= selectedBids.size();

        selectedBids.clear();
        adapter.notifyDataSetChanged();

        // With fewer than 12 rows left, the first page is requested again at the default size.
        if(bids.size() < 12){
            pageOffset = 0;
            pageSize = 12;
            requestBids();
        }

    }


}
