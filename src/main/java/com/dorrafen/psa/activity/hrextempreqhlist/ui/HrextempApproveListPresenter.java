/*
 * Drives a paged screen of approval rows with bulk approve and reject. It builds list URLs from
 * the search box and paging fields, and sends them through HrextempDataManager. It then takes the
 * resulting ApiResult in onApproveEvent, a plain method that only runs when something calls it
 * with that event. The public view fields must be assigned before initView, which builds the
 * bottom bar, wires the RecyclerView and starts the first load. approves holds the shown rows and
 * selectedList the rows picked for bulk action. Loading, event handling, next-page fetching and
 * removal after approval all share the paging counters and the refreshing flag.
 */
package com.dorrafen.psa.activity.hrextempreqhlist.ui;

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
import com.dorrafen.psa.activity.hrextemp.adapter.HrextempApproveAdapter;
import com.dorrafen.psa.activity.hrext.api.ApiResult;
import com.dorrafen.psa.activity.hrextempreqhlist.data.HrextempDataManager;
import com.dorrafen.psa.activity.hrextempreqhlist.activity.HrextempDetailActivity;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempApproveListModel;
import com.dorrafen.psa.http.AsyncHttpController;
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

public class HrextempApproveListPresenter implements PullToRefreshLayout.OnRefreshListener{

    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView listView;
    private HrextempDataManager dataManager;
    public HrextempApproveAdapter adapter;
    public NavBarLayout navBar;
    private Activity activity;
    /**
     * This list is handed to the adapter and to the detail screen. It is changed in place, with
     * notifyDataSetChanged called after each change.
     */
    public List<HrextempApproveListModel> approves = new ArrayList<HrextempApproveListModel>();
    /**
     * Rows chosen for bulk approval. Clicks add and remove model objects, while removeSelected
     * matches rows to it by docid.
     */
    public List<HrextempApproveListModel> selectedList = new ArrayList<HrextempApproveListModel>();
    public EditText searchEdit;
    public LinearLayout bottomBar;
    public ApproveAllHelper2 approveAllHelper;
    public BottomButtonBar bottomMenu;
    public LinearLayout filterBar;
    /**
     * These two start in the select-all state, so the first loaded page is fully selected through
     * markSelected.
     */
    public int selectAllTextRes = R.string.UnselectAll;
    public boolean allSelected = true;
    /**
     * pageOffset and pageSize become the start and limit of the next request, and totalCount holds
     * the server's total.
     */
    public int pageOffset = 0;
    private int pageSize = 12;
    public int totalCount = 0;
    public boolean pending;
    /**
     * When true, the next list event appends rows and keeps the selection instead of replacing
     * both.
     */
    public boolean refreshing = false;
    public String keyword= "";
    
    
    /**
     * The helper is created in the hrExtempReqList mode and later receives the selection in
     * onActivityResult.
     */
    public HrextempApproveListPresenter(Activity activity){
        this.activity = activity;
        AsyncHttpController manager = AsyncHttpController.getInstance(activity);
        this.dataManager = new HrextempDataManager(this.activity);
        approveAllHelper = new ApproveAllHelper2(activity, manager,ApproveAllHelper2.hrExtempReqList);
    }
    /**
     * refreshLayout, listView, searchEdit, bottomBar and navBar must already be set. This method
     * reads them without checking for null.
     */
    public void initView()
    {
        bottomMenu = new BottomButtonBar(activity, bottomBar);
        bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        
    	initRecyclerView();
    	loadList();
    }
    
    private void initRecyclerView() {
		// Pull-down is disabled here. Only the pull-up state is switched later, in onApproveEvent.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		activity.registerForContextMenu(listView);
		adapter = new HrextempApproveAdapter(activity, approves);
		 
		 LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		 listView.setLayoutManager(layoutManager);
		 layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
	     listView.setAdapter(adapter);
	     listView.setItemAnimator(new DefaultItemAnimator());
	     
	     // The "item" tag opens the detail screen with the whole list, the row index and the
	     // total. Any other tag toggles the row in selectedList and its own flag. In both cases an
	     // unread row, with readflag "0", is marked read locally.
	     adapter.setOnItemClickListener(new OnItemClickListener2(){

				@Override
				public void onItemClick(Object o, int index, String tag) {
					HrextempApproveListModel model = (HrextempApproveListModel) o;
					if(TextUtils.equals("item", tag)){
						HrextempDetailActivity.start(activity, model.getDocid(),
								approves,index,totalCount);
					}else{
						if(model.isSelected())
							selectedList.remove(model);
						else 
							selectedList.add(model);
						model.setSelected(model.isSelected()?false:true);
						adapter.notifyDataSetChanged();
					}
					
					if(TextUtils.equals("0", model.getReadflag())){
						model.setReadflag("1");
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onItemLongClick(Object o, int index, String tag) {
					
				}
	        	
	        });
		
	}
    
  
  public void loadList()
  {
      // This local keyword holds the search text and is separate from the keyword field that
      // submitApprove receives.
      String keyword = searchEdit.getText().toString();
      try {
		// If encoding fails, the filter is sent as null. With the defaults, the request asks for
		// start 0 and limit 12.
		keyword = URLEncoder.encode(keyword, "utf-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		keyword = null;
	}
      
      String url = UrlBuilder.getInstance().buildUrlWithToken(activity,ApiResult.listUrl,
      		"start", pageOffset + "","limit",pageSize + "","filter",keyword);
    	// true makes the result arrive as mainApproveListAction, which is the only action
    	// onApproveEvent handles.
    	dataManager.loadApproveList(url,true);
  }
    
    /**
     * Restarts at offset 0 but widens the limit to the current row count when it is above 12. For
     * example, 30 shown rows are refetched as start 0, limit 30. The wider size lasts until
     * onRefresh or removeSelected sets it back to 12.
     */
    public void reload() {
    	pageOffset = 0;
		if(approves.size()>12){
    		pageSize = approves.size();
    	}
		loadList();
	}
    
    /**
     * Re-registers the nav-bar button with the current label. A click either selects every row,
     * adding the missing ones, or clears them all. It saves "1" or "0" through
     * CommonUtils.saveSelect, then calls itself to show the new label.
     */
    public void updateSelectAllButton() {
		navBar.setDoneTextView(selectAllTextRes, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 
				if (!allSelected) {
					 for (int i = 0; i < approves.size(); i++) {
						 HrextempApproveListModel c = approves.get(i);
							if (!selectedList.contains(c)) {
								 selectedList.add(c);
							}
							c.setSelected(true);
					 }
					 selectAllTextRes = R.string.UnselectAll;
					 allSelected = true;
					 CommonUtils.saveSelect(activity, "1");
				 }
				 else {
					 
					 for (int i = 0; i < approves.size(); i++) {
						 HrextempApproveListModel c = approves.get(i);
						 c.setSelected(false);
					 }
					 selectAllTextRes = R.string.SelectAll;
					 allSelected = false;
					 selectedList.clear();
					 CommonUtils.saveSelect(activity, "0");
				 }
				adapter.notifyDataSetChanged();
				updateSelectAllButton();
				
			}
			
		});
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	/**
	 * Ignores every message except mainApproveListAction. The list total arrives in the result
	 * code.
	 */
	public void onApproveEvent(ApiResult result)
    {
        String message = result.getMessage();
        if(ApiResult.mainApproveListAction.equals(message))
        {
            List<HrextempApproveListModel> list = (List)result.getValue();
        	totalCount = result.getCode();
        	// A total below 1 clears the rows and the selection before returning.
        	if(totalCount<1){
        		selectedList.clear();
        		approves.clear();
        		adapter.notifyDataSetChanged();
        		refreshLayout.setIscanPullUp(false);
        		return;
        	}
        	
        	// When refreshing, the new rows are added after the current ones and the existing
        	// selection stays.
        	if(refreshing){
				refreshLayout.refreshComplete(0);
			}
            if(list!=null){
            	if(!refreshing){
            		selectedList.clear();
            		approves.clear();
            	}
            	markSelected(list);
            	approves.addAll(list);
            }
            refreshing = false;
            adapter.notifyDataSetChanged();
        	// Pull-up is allowed only with at least a full page and more rows on the server. For
        	// example, offset 12, size 12 and a total of 30 allow it, since 30 > 24, while a total
        	// of 24 does not.
        	if(approves.size()>=pageSize && totalCount > pageOffset + pageSize){
        		refreshLayout.setIscanPullUp(true);
        	}else{
        		refreshLayout.setIscanPullUp(false);
        	}
        }
        
    }
    
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts where the shown rows end, at the default size of 12.
        pageOffset = approves==null?0:approves.size();
        pageSize=12;
        loadList();
        refreshing = true;
    }
    
    /**
     * Only in the select-all state (UnselectAll label) do new rows get allSelected and join
     * selectedList. Outside a refresh, the select-all button is also rebuilt.
     */
    private void markSelected(List<HrextempApproveListModel> datas) {
		if (selectAllTextRes == R.string.UnselectAll && datas != null
				&& datas.size() > 0) {
			for (HrextempApproveListModel a : datas) {
				a.setSelected(allSelected);
				selectedList.add(a);
			}
		}
        if(!refreshing)
        	updateSelectAllButton();
	}

    /**
     * Only request code 6 is handled. A missing ApproverInfo leaves appcode null, while a null
     * approver inside it is sent as "".
     */
    public void onActivityResult(int requestCode,Intent data){

        switch (requestCode){
            case 6:
            {
                if(data==null)
                    return;
                Bundle bundle = data.getExtras();
                ApproverInfo order = bundle.getParcelable("approverInfo");
                String appcode = null;
                if(order!=null)
					appcode = (order.getApprover()==null?"":order.getApprover());
                // The whole selectedList is submitted together with the keyword field.
                approveAllHelper.submitApprove(keyword, selectedList, appcode);
            }
            break;
        }


    }
    
    /**
     * Removes every row whose docid matches a selected row, so a different instance with the same
     * docid is also dropped.
     */
    public void removeSelected() {
    	
        refreshing = false;
        if (approves == null)
            return;
        if (approves.size() == 0) {
            approves.clear();
            adapter.notifyDataSetChanged();
        }

        List<HrextempApproveListModel> templist = new ArrayList<HrextempApproveListModel>();
        // Iterating over a copy lets rows be removed from approves without disturbing the loop.
        templist.addAll(approves);
        for(HrextempApproveListModel data:templist)
        {
            for (int i = 0; i < selectedList.size(); i++) {
                if(data.getDocid().equals(selectedList.get(i).getDocid()))
                    approves.remove(data);
            }

        }
        // The total drops by the selection size, for example 20 - 3 = 17.
        totalCount = totalCount - selectedList.size();
        selectedList.clear();
        adapter.notifyDataSetChanged();
        // auto reload
        if (approves.size() < 12) {
        	pageOffset = 0;
    		pageSize = 12;
    		loadList();
        }
    }
}
