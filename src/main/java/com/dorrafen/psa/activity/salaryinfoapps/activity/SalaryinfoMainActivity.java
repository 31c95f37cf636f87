/*
 * Lists pending salary-info approvals page by page from the server and lets the user select rows
 * and approve or reject them together. loadList sends start, limit and the URL-encoded search
 * text. Its response goes to onListLoaded, which replaces the list on a fresh load or appends to
 * it on a load-more, as the reloading flag decides. items and selectedItems are the same instances
 * the adapter holds, so they are changed in place and never reassigned. ApproveAllHelper2 reports
 * the outcome through onResult, which removes the submitted rows or reloads. The screen broadcasts
 * a refresh and closes itself when no items are left.
 */
package com.dorrafen.psa.activity.salaryinfoapps.activity;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.salaryinfo.adapter.SalaryinfoListAdapter;
import com.dorrafen.psa.activity.salaryinfoapps.model.SalaryinfoMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalaryinfoMainActivity extends BaseActivity implements RequestCallback, ApproveAllHelper2.ResultListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * True only while a load-more is handled. onListLoaded reads it to choose between appending
     * and replacing, and onError reads it to roll back pageStart.
     */
    private boolean reloading = false;
    protected int pageStart = 0;
    protected int pageSize = 12;
    /**
     * Taken from the response's "total". removeSubmittedItems reduces it after a successful
     * approve or reject.
     */
    protected int totalCount;

    /**
     * Passed to the adapter as well. Clearing or adding here changes what the list shows once the
     * adapter is notified.
     */
    protected List<SalaryinfoMainModel> items = new ArrayList<SalaryinfoMainModel>();
    protected List<SalaryinfoMainModel> selectedItems = new ArrayList<SalaryinfoMainModel>();

    protected ListView listView;
    protected SalaryinfoListAdapter adapter;
    protected BottomButtonBar bottomBar;
    protected DialogHelper popupManager = DialogHelper.getInstance();
    protected LinearLayout bottomButtons;

    /**
     * The label also records state: UnselectAll means everything is selected now, so
     * selectLoadedItems also selects rows that load later.
     */
    protected int selectAllLabel = R.string.UnselectAll;
    protected boolean allSelected = true;// 是否处于全选状态

    protected ApproveAllHelper2 approveHelper;
    /**
     * Cleared after a successful approve or reject. onActivityResult passes it again as the
     * comment argument.
     */
    protected String approverId; // 对话框中输入的内容
    protected PullToRefreshLayout refreshLayout;

    private String listPath = "/app/tdl/salaryinfoapps";
    protected AsyncHttpController httpClient;
    protected String title;

	private EditText searchInput;	
	private LinearLayout clearButton;
	
	/**
	 * 选中新加载的数据
	 * 
	 * @param loadItems
	 */
	private void selectLoadedItems(List<SalaryinfoMainModel> loadItems) {
		// 执行全选操作
		if (selectAllLabel == R.string.UnselectAll && loadItems != null && loadItems.size() > 0) {
			// Each loaded row takes the current allSelected value and is appended to
			// selectedItems. This happens only while the label reads UnselectAll.
			for (SalaryinfoMainModel item : loadItems) {
				item.setSelected(allSelected);
				selectedItems.add(item);
			}
		}
		
		// 加载更多时不能改变全选/全不选状态
	    if (!reloading) {
			// Only fresh loads refresh the top button. A load-more leaves it as it is.
			updateSelectAllButton();
	    }
	}

	/**
	 * Runs after a successful approve or reject. Every row whose tid matches a selected row is
	 * dropped, and totalCount falls by the selection size. If fewer than 12 rows remain, the list
	 * is fetched again from offset 0. Example: 12 shown, 3 approved, 9 remain, so the list reloads
	 * with start 0 and limit 12.
	 */
	private void removeSubmittedItems() {
		reloading = false;
		if (items == null) {
			return;
		}

		// An empty list does not return here. It falls through to a fresh load, because 0 is below
		// 12.
		if (items.size() == 0) {
            items.clear();
			adapter.notifyDataSetChanged();
		}

		// Loops over a copy so that items.remove inside the loop does not break the iteration.
		// Rows are matched by tid with equals.
		List<SalaryinfoMainModel> remainItems = new ArrayList<SalaryinfoMainModel>();
		remainItems.addAll(items);
		for (SalaryinfoMainModel item : remainItems) {
			for (int index = 0; index < selectedItems.size(); index++) {
				if (item.getTid().equals(selectedItems.get(index).getTid()))
					items.remove(item);
			}
		}

		// totalCount - 已经提交的数量
		totalCount = totalCount - selectedItems.size();
		// Cleared only after its size has been taken off totalCount.
		selectedItems.clear();
		adapter.notifyDataSetChanged();
		adapter.setItems(items);
		// 12 matches the default page size, so one request refills a first page.
		if (items.size() < 12) {
			pageStart = 0;
			pageSize = 12;
			loadList();
		}
	}

    /**
     * Uses pageStart and pageSize as they are at call time, so callers set paging before calling.
     * If the encoding fails, the filter is sent as null.
     */
    private void loadList() {
        String filterStr = searchInput.getText().toString();
        try {
        	filterStr = URLEncoder.encode(filterStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			filterStr = null;
		}
        String url = UrlBuilder.getInstance().buildUrlWithToken(this,
				this.listPath, "start", this.pageStart + "",
				"limit", this.pageSize + "", "filter", filterStr);
		this.httpClient.get(this, url, 1, true, false, new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object t) {
						try {
						    // Only a response with code "2" is processed. Any other code leaves
						    // the list as it is.
						    if("2".equals(((JSONObject)t).getString("code"))){ 
						        String totalStr = ((JSONObject) t).optString("total"); 
						        totalCount=Integer.parseInt(totalStr);
						        // A total below 1 closes the screen only when the search box is
						        // empty. With a filter set, the screen stays open with an empty
						        // list and no buttons.
						        if (totalCount < 1) {
						        	if (searchInput != null && TextUtils.isEmpty(searchInput.getText().toString())) {
										broadcastApproveAllList();
										SalaryinfoMainActivity.this.finish();
									}
                                    items.clear();
                                    selectedItems.clear();  // 清空已选择Item
                                    adapter.notifyDataSetChanged();
                                    bottomButtons.setVisibility(View.GONE);
                                    navBarLayout.setDoneTextView(0, null);
						            return;
						        }
                                JSONArray ja = ((JSONObject) t).getJSONArray("datas");
                                if (ja != null && ja.length() > 0) {
                                	// fastjson turns the "datas" array into models, which are
                                	// copied into a new list for onListLoaded.
                                	List<SalaryinfoMainModel> datas = JSON.parseArray(ja.toString(), SalaryinfoMainModel.class);
                                    List<SalaryinfoMainModel> loadedItems = new ArrayList<SalaryinfoMainModel>(datas);
						            onListLoaded(loadedItems);
						        } else {
                                    // An empty "datas" array closes the screen whether or not a
                                    // search filter is set, unlike the total-below-1 branch.
                                    items.clear();
                                    adapter.notifyDataSetChanged();
                                    navBarLayout.setDoneTextView(0, null);
                                    bottomButtons.setVisibility(View.GONE);
                                    SalaryinfoMainActivity.this.finish();
                                }
						    }
						} catch (JSONException e) {
						    e.printStackTrace();
						}
					}

			@Override
			public void onHaiSuccessOther(Object t) { }
		});
	}

    @Override
	protected int getLayoutId() {
		return R.layout.loan_approve_layout;
	}

	@Override
	protected void findViewById() {
		listView = (ListView)findViewById(R.id.listView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Only pull-up (load more) is used, so onRefresh is left empty.
		refreshLayout.setIscanPullDown(false);
        // listView ends up pointing at this view, and initAdapter attaches the adapter to it.
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        bottomButtons = (LinearLayout)findViewById(R.id.ll_bottombutton);
        bottomButtons.setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(this);
        
        searchInput = (EditText)findViewById(R.id.et_search);
        clearButton = (LinearLayout)findViewById(R.id.ll_Clear);
        String searchHint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)
				+ "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchInput.setHint(searchHint);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

        @Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A search starts a fresh first-page load. Returning false lets the default
				// editor-action handling run as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					reloading = false;
                    items.clear();
                    selectedItems.clear();// 清空已选择Item
					pageStart = 0;
					loadList();
				}
				return false;
			}

		});
        searchInput.addTextChangedListener(searchWatcher);
        clearButton.setOnClickListener(new View.OnClickListener() {
        @Override
			public void onClick(View v) {
				// Clearing the text fires searchWatcher, which hides this button, and then the
				// list reloads with no filter.
				searchInput.getText().clear();
			reloading = false;
			items.clear();
			selectedItems.clear();// 清空已选择Item
			pageStart = 0;
				loadList();
		}
			});
	}

	@Override
	protected void Destroy() {
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// A saved "0" makes the screen start with nothing selected. Any other value keeps the
		// all-selected defaults.
		String selectValue = CommonUtils.getSelectValue(this);  
        if (TextUtils.equals("0", selectValue)) {
        	selectAllLabel = R.string.SelectAll;
        	allSelected = false;
        }
		// Must run before loadList, which uses httpClient and the adapter that initAdapter
		// creates.
		initAdapter();
        loadList();
    }

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		this.navBarLayout = titleLayout;
		titleLayout.setTitle(R.string.EmpWages_NavTitleSimple);
        titleLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
                    public void onClick(View v) {
						// Broadcasts only if isRequestNetWork was set, then closes.
						broadcastApproveAllList();
						SalaryinfoMainActivity.this.finish();
                    }
                });
	}

	private void initAdapter() {
        bottomBar = new BottomButtonBar(this, bottomButtons);
        // The ids 5 and 6 come back through the ActionTag read in bottomBarListener.
        bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomBar.setButtonClickListener(bottomBarListener);

        httpClient = AsyncHttpController.getInstance(this);
        // Results arrive in onResult because this activity is the helper's listener.
        approveHelper = new ApproveAllHelper2(this, httpClient, ApproveAllHelper2.salaryInfo);
        approveHelper.setResultListener(this);
        title = ResourceCache.getInstance(SalaryinfoMainActivity.this).getLocalizedString(R.string.EmpWages_NavTitleSimple);
        // The title goes in as the request-type key and an empty string as the status key. The
        // adapter hands both to the detail screen.
        adapter = new SalaryinfoListAdapter(this, items, selectedItems, title,"");
        listView.setAdapter(adapter);
        
    }

	public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener(){

        @Override
        public void onButtonClick(View v) {
            ActionTag tag = (ActionTag)v.getTag();
            // 5 approves and 6 rejects. Either one with nothing selected only shows a toast.
            switch(tag.getId()){

                case 5:
                    if (null != selectedItems && selectedItems.size() != 0) {
                        popupManager.showCommentDialog(SalaryinfoMainActivity.this, null, null, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        approverId = popupManager.getInputText() == null ? "" : popupManager
                                                .getInputText();
                                        // The approver argument is empty here. onActivityResult
                                        // passes a chosen approver instead.
                                        approveHelper.submitApprove(approverId, selectedItems, "");
                                        popupManager.dismissDialog();
                                    }
                                }, false, true);
                    } else {
                        Toast.makeText(
                                SalaryinfoMainActivity.this,
                                ResourceCache.getInstance(SalaryinfoMainActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    if (null != selectedItems && selectedItems.size() != 0) {
                        popupManager.showCommentDialog(SalaryinfoMainActivity.this, null, null, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        approverId = popupManager.getInputText() == null ? "" : popupManager
                                                .getInputText();
                                        // Rejection goes through rejectDocs rather than
                                        // submitApprove; both use the comment typed in the dialog,
                                        // or an empty string.
                                        approveHelper.rejectDocs(approverId, selectedItems);
                                        popupManager.dismissDialog();
                                    }
                                }, false, true);
                    } else {
                        Toast.makeText(
                                SalaryinfoMainActivity.this,
                                ResourceCache.getInstance(SalaryinfoMainActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /*
     * 需要刷新时，发送广播“APPROVE_ALL_LIST”
     */
    public void broadcastApproveAllList() {
        // isRequestNetWork is set in onResult and oonReceive, so leaving the screen broadcasts
        // only after data may have changed.
        if (isRequestNetWork) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    @Override
    public void onResult(Object result) {

        String values = result.toString();

        // A result of appDocsFailedCode5 refetches every row already loaded. The two success
        // results remove the submitted rows. Any other result is only logged.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(values)) {
            isRequestNetWork = true;
            resetPaging();
            loadList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(values)) {
            approverId = "";
            isRequestNetWork = true;
            removeSubmittedItems();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(values)) {
            approverId = "";
            isRequestNetWork = true;
            removeSubmittedItems();
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    /**
     * Sets the top button's label from the current state. Its click flips the state for every
     * loaded row and for selectedItems, saves "1" or "0", rebinds the list, and calls this method
     * again so the new label shows.
     */
    public void updateSelectAllButton(){
        
        navBarLayout.setDoneTextView(selectAllLabel, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!allSelected) {
								for (int i = 0; i < items.size(); i++) {
									SalaryinfoMainModel item = items.get(i);
									// The contains check stops rows that were already picked one
									// by one from being added twice.
									if (!selectedItems.contains(item))
										selectedItems.add(item);
									item.setSelected(true);
                                }
                                selectAllLabel = R.string.UnselectAll;
                                allSelected = true;
				CommonUtils.saveSelect(SalaryinfoMainActivity.this, "1");
                            } else {
								for (int i = 0; i < items.size(); i++) {
									SalaryinfoMainModel item = items.get(i);
                                    item.setSelected(false);
                                }
                                selectAllLabel = R.string.SelectAll;
                                allSelected = false;
                                selectedItems.clear();
				CommonUtils.saveSelect(SalaryinfoMainActivity.this, "0");
                            }
                            adapter.notifyDataSetChanged();
                            updateSelectAllButton();
        }
        }
                );
    
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result must carry an ApproverInfo under "approverInfo". Without one, approver stays
        // null, and the current selection is still submitted with approverId.
        if (requestCode == 6) {
			if (data == null) {
                return;
            }
            Bundle b = data.getExtras();
			ApproverInfo info = (ApproverInfo) b.getParcelable("approverInfo");
            String approver = null;
			if (info != null) {
                approver = info.getApprover() == null ? "" : info.getApprover();
            }
            approveHelper.submitApprove(approverId, selectedItems, approver);
        }
        // The superclass gets every result, including those with request code 6.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key broadcasts and closes. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			broadcastApproveAllList();
			SalaryinfoMainActivity.this.finish();
        }
        return false;
    }
    
   
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

                     }
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next page starts after the rows already loaded. Example: 12 loaded gives start 12
		// and limit 12. reloading is set so that onListLoaded appends and onError can roll back.
		pageStart = items == null ? 0 : items.size();
        pageSize = 12;
        loadList();
        reloading = true;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }


    /**
     * 接收广播，然后刷新列表
     */
    @Override
    protected void oonReceive(String action, int state, Bundle resultData) {
        // Sent after a change on the detail screen. resetPaging widens the page so the reload
        // covers every row already shown.
        if (action.equals("UserDefinedDetailActivity")) {
            isRequestNetWork = true;
            resetPaging();
            loadList();
        }

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("UserDefinedDetailActivity");

    }

    private void onListLoaded(List<SalaryinfoMainModel> loadedItems) {
        // Shown first, then hidden again below if the load came back empty.
        bottomButtons.setVisibility(View.VISIBLE);
        // 如果返回数据为空或0，则关闭页面
        if (loadedItems == null || loadedItems.size() == 0) {
            items.clear();// 数据为空时，清空
            bottomButtons.setVisibility(View.GONE);// 数据为空，隐藏bottom按钮
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);// 隐藏顶部选择按钮
            }
            adapter.notifyDataSetChanged();
            finish();
            return;
        } else {
			if (totalCount == 0) {
				broadcastApproveAllList();
				SalaryinfoMainActivity.this.finish();
			}

            refreshLayout.setIscanPullUp(true);
            // 加载更多完成
            if (reloading) {
                refreshLayout.loadMoreComplete(0);
            }
            // 不是加载更多的情况，清空已选择Item
            if (!reloading) {
                // A fresh load replaces both lists, so no earlier selection carries over.
                selectedItems.clear();
                items.clear();
            }

            selectLoadedItems(loadedItems);
            items.addAll(loadedItems);
            // Cleared before the paging check, so a later request starts as a fresh load unless
            // onLoadMore sets the flag again.
            reloading = false;

            // 满一页且还有更多数据时，保留"加载更多"
            if (items.size() >= pageSize && totalCount > pageStart + pageSize) {
                // 保留"加载更多"
            } else if (items.size() >= pageSize) {// 没有更多数据，去掉"加载更多"
                refreshLayout.setIscanPullUp(false);
                // 其他情况，去掉"加载更多"控件
            } else {
                refreshLayout.setIscanPullUp(false);
            }
            // Passes the same list object again. setItems also notifies the list view.
            adapter.setItems(items);
        }
    }

    /**
     * Prepares a reload from offset 0 that covers everything shown. Example: 30 rows loaded sets
     * pageSize to 30, so one request fetches them all. With 12 or fewer rows, pageSize keeps its
     * current value.
     */
    public void resetPaging() {
        reloading = false;// 重新加载
        pageStart = 0;// 重置为0
        if (items.size() > 12) {
            pageSize = items.size();// 重新加载，并且size大于12条，加载size条
        }

    }

    @Override
    public void onError(Object error) {
        // onLoadMore moved pageStart forward by one page, so taking pageSize off undoes it.
        // Example: start 12, size 12 goes back to 0. loadMoreComplete(1) is called on every error,
        // not just load-more errors.
        if (reloading) {// 加载更多失败
            pageStart -= pageSize;// 回退pageStart
        }
        reloading = false;
        refreshLayout.loadMoreComplete(1);
    }
    
    /**
     * 搜索栏(搜索框内)内容监听，文本为空时隐藏删除按钮
     */
	public TextWatcher searchWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

        }

        @Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
		public void afterTextChanged(Editable s) {
                // The clear button shows only while the search box holds text.
                if (TextUtils.isEmpty(s.toString())){
                    clearButton.setVisibility(View.GONE);
                }else {
                    clearButton.setVisibility(View.VISIBLE);
                }
        }
    };
}
