/*
 * Shows a paged, searchable list of projects of type "0": requests go out through
 * TaskMainListController.loadProjectList, and results come back later as a DataSyncEvent that
 * onDataSynEvent handles on the main thread and passes to showData. Pull-up calls onLoadMore,
 * which moves offset forward; pull-down is turned off. A local broadcast carrying ACTION, or a
 * RefreshDispatcher event, resets paging and reloads. initViews registers with EventBus and
 * RefreshDispatcher, and onFragmentDestroy unregisters from both. Only the one-argument
 * constructor sets presenter and context, so a fragment built with the no-argument constructor
 * creates no adapter and sends no requests.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projectapproval.DataSyncEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("rawtypes")
public class MyTaskProjFragment extends BaseFragment2 implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener,RefreshListener {

	protected ListView listView;
	/**
	 * Set in initViews and cleared in onFragmentDestroy, so it points to the fragment whose views
	 * were created last, or is null after destroy.
	 */
	public static MyTaskProjFragment instance;
	protected TaskMainListController presenter;
	protected TaskProjMainAdapter adapter;
	protected EditText searchEdit;
	protected LinearLayout clearLayout;
	protected RelativeLayout searchLayout;
	
	
	
	
	protected PullToRefreshLayout refreshLayout;
	protected boolean loadingMore = false; // 是否是加载更多的表示
	/**
	 * offset and pageSize are passed as the start row and row count of every request, and showData
	 * uses them to judge whether more rows exist.
	 */
	protected int offset = 0; //读取数据起始位置
	protected int pageSize = 12; //读取数据行个数
	/**
	 * The amount the last load-more moved offset forward. It is kept so onDataSynEvent can step
	 * back, for example offset 12 minus loadStep 12 gives 0.
	 */
	private int loadStep = 12;
	/**
	 * Search text sent with the last request; onLoadMore compares the current text against it.
	 */
	protected String keyword="";
    public static String ACTION = "myTaskProjFragment";
    protected List<TaskCoordinationModel> items = new ArrayList<TaskCoordinationModel>();
   
    
	/**
	 * The type "0" given to the controller is the same type used for the adapter and for every
	 * loadProjectList call.
	 */
	public MyTaskProjFragment(Context context) {
		this.context = context;
		this.presenter = new TaskMainListController(context, "0"); 
	}
	
	public MyTaskProjFragment() {
	}
	
	/**
	 * A null list empties the rows. Otherwise the rows are replaced on a fresh load or appended on
	 * a load-more, and pull-up stays enabled only while more rows may exist.
	 */
	public void showData(List<TaskCoordinationModel> list, int total) {
		if (list == null) {
			items.clear();
			adapter.notifyDataSetChanged();
			return;
		}
		refreshLayout.setIscanPullUp(true);
		// Ends the pull-up spinner only when this result answers a load-more.
		if (loadingMore) refreshLayout.loadMoreComplete(0);
		
		if (!loadingMore) {
			this.items.clear();
			if (list.size() > 0) this.items.addAll(list);
		} else {
			this.items.addAll(list);
		}

		loadingMore = false;
		// Pull-up is turned off when less than one page is held or the server total is reached.
		// For example, total 30 with offset 24 and pageSize 12 gives 30 <= 36, so it is turned
		// off.
		if (this.items.size() < this.pageSize || total <= offset + pageSize) {
			refreshLayout.setIscanPullUp(false);
		}
		if (items == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		
	}	
    @Override
    protected boolean isRegisterBroadcast() {
        return true;
    }
    
    /**
     * Restarts from the first row. When more than 12 rows are shown, pageSize grows to that count
     * so one request refetches all of them, for example 36 rows give pageSize 36. onRefreshEvent
     * clears items first, so there pageSize keeps its value.
     */
    private void resetPaging() {
    	this.loadingMore = false;
    	this.offset = 0;
    	if (this.items.size() > 12) this.pageSize = this.items.size();
    }
    
	@Override
	protected int getLayoutId() {
		return R.layout.mytaskfragment_layout;
	}
	
	@Override
	protected void registerActions(IntentFilter intentFilter) {
		intentFilter.addAction(ACTION);
	}

	@Override
	protected void initViews(View view) {
		// Paired with the unregister calls in onFragmentDestroy.
		EventBus.getDefault().register(this);
		instance = this;
		RefreshDispatcher.getInstance().register(this);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
    	refreshLayout.setIscanPullDown(false); // 不支持下拉
    	refreshLayout.setOnRefreshListener(this);  //设置下拉刷新和上拉加载更多监听       
		this.listView = (ListView) view.findViewById(R.id.approve_lv_slv_ht);
		// Without a presenter or context, no adapter is set and search is not wired.
		if (presenter == null || context == null) return;
		
        adapter = new TaskProjMainAdapter(context, items,"0");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this); //设置item点击监听
        
        // 搜索
        searchLayout = (RelativeLayout) view.findViewById(R.id.rll_search);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        clearLayout = (LinearLayout) view.findViewById(R.id.ll_imgClear);

        searchEdit.setHint(ResourceCache.getInstance(context).getLocalizedString(R.string.Project) + "/" + ResourceCache.getInstance(context).getLocalizedString(R.string.manager));
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this.textWatcher);
        searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search restarts at row 0 with 12 rows and empties the list at once, so old
                // results are not shown while loading. Returning false leaves the action
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // SEARCH
                	keyword = (searchEdit.getText().toString().trim() == null) ? "" : searchEdit.getText().toString().trim();
                	offset = 0;
                	pageSize = 12;
                	items.clear();
                	adapter.notifyDataSetChanged();
	        		presenter.loadProjectList(offset,pageSize,"0",keyword);
                }
                return false;
            }
        });
        
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Log.i("tag", "initDate==proj");
		// The first load uses whatever text is already in the search box.
		if (presenter == null) return;
		String key = (searchEdit.getText().toString().trim() == null) ? "" : searchEdit.getText().toString().trim();
		keyword = key;
		presenter.loadProjectList(offset,pageSize,"0",key);
	}

    /**
     * 搜索
     */
    public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
			if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
     };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_imgClear: 
                // Clearing does not reload. The next onLoadMore sees that the text differs from
                // keyword and restarts from the first page.
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                break;

        }
    }
    
	@Override
	protected void onUserVisible(boolean isVisibleToUser) {
		
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        int actiontype = event.getType();
        if (presenter == null) return;
        if (actiontype == presenter.msgProjTypeZeroList) {
        	Log.i("tag", "onDataSynEvent==");
			showData((List)event.getData(),event.getTotal());
			Log.i("tag", "onDataSynEvent==1");
        }else if(actiontype == presenter.msgProjTypeAllList){
        	if(loadingMore)  {
        		refreshLayout.loadMoreComplete(0);
        		offset -= loadStep;  // 回退起始位置
        	}
        	
        	loadingMore = false;
        }
    }

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				// The model comes from the adapter at the tapped position, and its project fields
				// are passed to the detail screen with type "0".
				TaskCoordinationModel item = ((TaskCoordinationModel) listView.getAdapter().getItem(position));
			
				OneProjTaskListActivity.launch(context, "0",item.getProj(),item.getProjdesc(),item.getHaswbs(),item.getProjcomprate());
		
	}

	@Override
	protected void onReceive(String action, Bundle intent) {
		Log.i("tag", "REFRESHDATA_MYPROJ_fragment");
		if (ACTION .equals(action)) {
			boolean isrequest = intent.getBoolean("isRequestNetWork", false);
			Logger.getLogger("zxczxczxczxczsdd").log("................");
			if (items == null || items.size() == 0 || isrequest) {
				resetPaging();
				if (presenter == null) return;
				String key = (searchEdit.getText().toString().trim() == null) ? "" : searchEdit.getText().toString().trim();
				keyword = key;
				presenter.loadProjectList(offset,pageSize,"0",key);
			}
		} 
	}
	
	@Override
	public void onRefreshEvent(RefreshDispatcher sender, Object model, boolean isRequestNetWork) {
		if ("REFRESHDATA_MYPROJ".equals(model.toString())) {
			Log.i("tag", "REFRESHDATA==my");
			items.clear();
			resetPaging();
			if (presenter == null) return;
			keyword =searchEdit.getText().toString();
			presenter.loadProjectList(offset,pageSize,"0",keyword);
			 
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (presenter == null) return;
		offset = offset + pageSize; 
		loadStep = pageSize;
		pageSize = 12;
		String key = searchEdit.getText().toString().trim();
		Log.i("tag", "onLoadMore==1==" + key);
		Log.i("tag", "onLoadMore==2==" + keyword);
		// A keyword that changed since the last request drops the old rows and starts again from
		// the first page.
		if (key.equals(keyword)==false) {
			this.items.clear();
			adapter.notifyDataSetChanged();
			offset = 0;
			// With loadStep 0, a later step back leaves offset at 0.
			loadStep = 0;
		}

		keyword = key;
		presenter.loadProjectList(offset,pageSize,"0",key);
		
		loadingMore = true;
		
	}
	@Override
	protected void onFragmentDestroy() {
		instance = null;
		RefreshDispatcher.getInstance().unregister(this);
		Logger.getLogger("dasdasdasdasda").log("......................");
		EventBus.getDefault().unregister(this);
	}


}
