/*
 * Shows one project's tasks as an expandable list, grouped either by WBS key or under a single
 * "notitle" key, and loads them a page at a time through TaskMainListController. Each load result
 * comes back as an EventBus DataSyncEvent; onDataSynEvent hands it to showGroups, which adds to
 * groupTitles, groupKeys, groupedTasks and childCounts, rebuilds the adapter, reapplies collapsed
 * groups and scrolls to scrollPosition. Broadcasts from other task screens either reload from
 * offset 0 or change one task in place by selectedPosition. readIntent needs navBarLayout from
 * initTitle and the controller created in findViewById, and it must run before the adapter and
 * first load in initDate.
 */
package com.dorrafen.psa.activity.taskmanager;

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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.projectapproval.DataSyncEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OneProjTaskListActivity extends BaseActivity
		implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener, OneProjTaskListAdapter.OnGroupToggleListener, OneProjTaskListAdapter.OnChildActionListener
{
	/**
	 * pageStart is the row offset sent to the controller; onLoadMore advances it by the current
	 * pageSize and then sets pageSize back to 6.
	 */
	private int pageStart = 0, pageSize = 6;
	/**
	 * type is the view mode from the intent, passed to the adapter and the controller; broadcast
	 * reloads send "0" or "1" instead.
	 */
	private String searchKeyword = "",type = "",projId ="",projDesc="",sortOrder = "";
	private MyExpandableListView expandableList;
	
	private TaskMainListController controller;
	private PullToRefreshLayout refreshLayout;
	
	private boolean loading = false;
	private String projCompRate;
	private OneProjTaskListAdapter adapter;
	private RelativeLayout searchLayout;
	/*****搜索*****/
	private EditText searchEdit;
	/**
	 * Index into groupKeys taken from a broadcast's "position" extra; -1 means no group, so
	 * in-place updates are skipped.
	 */
	private int selectedPosition;
	private LinearLayout clearLayout;
	/**
	 * Flat row index (group headers plus visible children) that showGroups scrolls to after
	 * rebuilding the list.
	 */
	private int scrollPosition = 0;
	/**
	 * Set in readIntent: true for any "hasWbs" extra except "0", a missing extra included.
	 */
	private boolean hasWbs = false;
	/**
	 * Group key to task list; LinkedHashMap keeps groups in the order the server sent them.
	 */
	private LinkedHashMap<String, List<OneProjTaskListModel>> groupedTasks = new LinkedHashMap<>();
	/**
	 * Parallel to groupKeys: for each group, the wbspath of the group's last model, assigned in
	 * showGroups.
	 */
	private String[] groupTitles = {};
	private String[] groupKeys = {};
	/**
	 * Group positions as strings, added on one toggle and removed on the next; groups start
	 * expanded, so these are the collapsed ones.
	 */
	private List<String> toggledGroups = new ArrayList<>();
	
	private List<String> collapsedGroups = new ArrayList<>();
	/**
	 * Child count of each group as a string, in groupKeys order; read when computing
	 * scrollPosition.
	 */
	private List<String> childCounts  = new ArrayList<>();
	public OneProjTaskListActivity()
	{
		super();
	}
	
	@Override
	protected void Destroy()
	{
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void findViewById()
	{
		// Registered here and unregistered in Destroy, so load results reach onDataSynEvent while
		// the screen exists.
		EventBus.getDefault().register(this);
		controller = new TaskMainListController(this,null);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down is off, so onRefresh stays empty; only pull-up load-more is used.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		expandableList = (MyExpandableListView) findViewById(R.id.approve_lv_slv_ht);

			expandableList.setGroupIndicator(null); // 移除默认箭头
		
		// Returning true stops the list from expanding or collapsing by itself; state changes
		// arrive through onGroupToggle from the adapter.
		expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				return true; // 禁用默认展开/收缩行为
			}
		});

		/*****搜索*******/
		searchLayout = (RelativeLayout) findViewById(R.id.rll_search);
		searchLayout.setVisibility(View.VISIBLE);
		searchEdit = (EditText) findViewById(R.id.et_search);
		clearLayout = (LinearLayout) findViewById(R.id.ll_imgClear);
		searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Task)+"/"+ResourceCache.getInstance(this).getLocalizedString(R.string.manager));
		clearLayout.setOnClickListener(this);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Submitting a search starts from the first page and clears collapsed state and
				// scroll position as well as the data.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					searchKeyword = searchEdit.getText().toString().trim() == null ? "" :searchEdit.getText().toString().trim();
					pageStart = 0;
					pageSize = 6;
					clearData(true);
					controller.loadOneProjTaskList(pageStart, pageSize, type, searchKeyword,sortOrder,projId);
					Log.i("tag","oonReceive==2==");
				}
				// Returning false leaves the editor action unconsumed, so the default handling
				// still runs.
				return false;
			}
		});
		
	}
	
	private void logNow(){
		Date dt = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String time = simpleDateFormat.format(dt);
	}
	public TextWatcher searchWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			// The clear button shows only while the trimmed text is non-empty, e.g. "  " hides it.
			if (TextUtils.isEmpty(searchEdit.getText().toString().trim()))
			{
				clearLayout.setVisibility(View.INVISIBLE);
			}
			else
			{
				clearLayout.setVisibility(View.VISIBLE);
			}
			
			
		}
	};
	
	/**
	 * Restarts paging at 0 while keeping the page at least as large as the current content, so a
	 * reload does not shrink the list. Example: with 9 WBS groups shown, pageSize becomes 9.
	 * Without WBS this reads the "notitle" group; when it is missing the page size stays.
	 */
	private void resetPaging()
	{
		// Clearing loading makes the next result replace the data in showGroups rather than append
		// to it.
		loading =  false;
		pageStart = 0; // Reset to first page
		if(hasWbs){
			if(groupTitles.length>6){
				pageSize = groupTitles.length;
			}
		}else{
			List<OneProjTaskListModel> tasks = groupedTasks.get("notitle");
			if(tasks != null && tasks.size() >6)
			{
				pageSize = tasks.size();
			}
		}
	}
	@Override
	protected void initDate(Bundle savedInstanceState)
	{
		// Keeps the keyboard closed on opening even though the search box is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		readIntent();
		// The first adapter wraps empty arrays; showGroups replaces it once data arrives.
		adapter = new OneProjTaskListAdapter(this, groupedTasks, groupTitles, groupKeys, type, controller, projId, projDesc, projCompRate);
		adapter.setListView(expandableList);
		adapter.setGroupToggleListener(this);
		adapter.setChildActionListener(this);
		expandableList.setAdapter(adapter);
		controller.loadOneProjTaskList(pageStart, pageSize, type, searchKeyword,sortOrder,projId);
		Log.i("tag","oonReceive==3==");
	}
	
	
	@Override
	protected void initTitle(NavBarLayout navBarLayout)
	{
		this.navBarLayout = navBarLayout;
		navBarLayout.setHomeAsUp(this);
	}
	
	@Override
	protected int getLayoutId()
	{
	return R.layout.task_oneprojtask_layout;
	}
	
	@Override
	protected boolean registerReceiver()
	{
		return true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
	{
		
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
	{
		String reqString = "";
		// Example: after resetPaging with 9 groups shown, pageSize is 9, so this requests offset 9
		// with size 6.
		pageStart = pageStart + pageSize;
		pageSize = 6;
		if(!searchEdit.getText().toString().equals(searchKeyword))
		{
			// The search text was edited but not submitted, so the old rows no longer match. The
			// load below uses the new text from the first row.
			clearData(true);
			pageStart = 0;
			refreshLayout.loadMoreComplete(0);
		}
		// Rebuilt below as the visible row count, so the list stays at the end of the rows already
		// shown.
		scrollPosition = 0;

		
		// Sums children of expanded groups; a bad number or a childCounts list shorter than
		// groupTitles ends the loop quietly with a partial sum.
		try{
			for (int i = 0; i < groupTitles.length; i++)
			{
				if (!collapsedGroups.contains(i + "")) {
					scrollPosition += Integer.parseInt(childCounts.get(i));
				}
			}
		}catch (Exception e){
		
		}

		// With WBS each group header is also a row. Example: groups of 2, 3 and 4 children with
		// group 1 collapsed give 2+4=6, then 6+1+3=10.
		if(hasWbs){
			scrollPosition += (1+groupTitles.length);
		}
		searchKeyword = searchEdit.getText().toString().trim() ==null? reqString :searchEdit.getText().toString().trim();
		// A nonzero offset marks this as load-more, so showGroups appends; offset 0 after a
		// changed search replaces.
		loading = pageStart != 0;
		controller.loadOneProjTaskList(pageStart, pageSize, type, searchKeyword,sortOrder,projId);
		Log.i("tag","oonReceive==6==");

	}
	
	@Override
	protected void oonReceive(String action, int result, Bundle received)
	{
		// Failure broadcasts are ignored and the list is left as it is.
		if (action.equals("FragmentDataFail"))
		{
			return;
		}
		// Non-team changes reload with mode "0"; the next branch reloads team changes with mode
		// "1".
		if("TaskMainListController".equals(action) || "TaskLogActivity".equals(action) || TaskManagerChatsActivity.ACTIVITY_ACTION.equals(action))
		{
			resetPaging();
			// clearData(false) keeps collapsed groups and scroll position, so the reloaded list
			// reopens where the user was.
			clearData(false);
			controller.loadOneProjTaskList(pageStart, pageSize, "0", searchKeyword,sortOrder,projId);
			Log.i("tag","oonReceiveoonReceive==1");
		}
		else if("TaskInfoActivity".equals(action)
				|| "TaskMainListController_TEAM".equals(action)
				|| "TaskLogActivity_TEAM".equals(action)
				|| "TeamMembersResListActivity".equals(action)
				|| "TeamMembersActivity".equals(action)
				|| TaskManagerChatsActivity.TEAM_ACTION.equals(action)){
			Log.i("tag","oonReceive==1=="+action);
			resetPaging();
			clearData(false);
			controller.loadOneProjTaskList(pageStart, pageSize, "1", searchKeyword,sortOrder,projId);
			Log.i("tag","oonReceive==4==");
		}
		else if ("MoreTaskDateActivity".equals(action))
		{
			if (received == null)
			{
				return;
			}
			String 	type = received.getString("type") == null ? "" : received.getString("type");
			String 	uuid = received.getString("uuid") == null ? "" : received.getString("uuid");
			String datetop = received.getString("datetop") == null ? "" : received.getString("datetop");
			String databottom = received.getString("datebottom") == null ? "" : received.getString("datebottom");
			// get("days") checks for any stored value, then reads it as a String; absent means
			// "0".
			String days = received.get("days") == null ? "0" : received.getString("days");
			selectedPosition = received.getInt("position", -1);
			// "103" or a missing position needs a full reload; other date types edit the matching
			// task in place through updateTask.
			if ("103".equals(type) || selectedPosition == -1)
			{
				resetPaging();
				clearData(false);
				controller.loadOneProjTaskList(pageStart, pageSize, "0", searchKeyword,sortOrder,projId);
				Log.i("tag","oonReceive==5==");
			}
			else
			{
				updateTask(type, uuid, datetop, databottom, days);
			}
		}else if("MoreTaskDateActivity_TEAM".equals(action)){
			if (received == null)
			{
				return;
			}

			String 	type = received.getString("type") == null ? "" : received.getString("type");
			String 	uuid = received.getString("uuid") == null ? "" : received.getString("uuid");
			String datetop = received.getString("datetop") == null ? "" : received.getString("datetop");
			String databottom = received.getString("datebottom") == null ? "" : received.getString("datebottom");
			String days = received.get("days") == null ? "0" : received.getString("days");
			selectedPosition = received.getInt("position", -1);
			if ("103".equals(type) || selectedPosition == -1)
			{
				resetPaging();
				clearData(false);
				controller.loadOneProjTaskList(pageStart, pageSize, "1", searchKeyword,sortOrder,projId);
				Log.i("tag","oonReceive==5==");
			}
			else
			{
				updateTask(type, uuid, datetop, databottom, days);
			}
		}
		else if ("MoreTaskUpdataRateActivity".equals(action))
		{
			
			if (received == null)
			{
				return;
			}
			String uuid = received.getString("uuid") == null ? "" : received.getString("uuid");
			String rate = received.getString("progress") == null ? "" : received.getString("progress");
			selectedPosition = received.getInt("position", -1);
			// Progress changes are always applied in place; updateProgress returns when the
			// position is -1.
			updateProgress(uuid, rate);
		}
	}
	
	/**
	 * Every action added here has a branch in oonReceive; "FragmentDataFail" is registered only to
	 * be ignored there.
	 */
	@Override
	protected void setBroadcaseFilter(IntentFilter mIntentFilter)
	{
		mIntentFilter.addAction("MoreTaskDateActivity");
		mIntentFilter.addAction("MoreTaskDateActivity_TEAM");
		mIntentFilter.addAction("MoreTaskUpdataRateActivity");
		mIntentFilter.addAction("TaskMainListController");
		mIntentFilter.addAction("TaskMainListController_TEAM");
		mIntentFilter.addAction("TaskLogActivity");
		mIntentFilter.addAction("TaskLogActivity_TEAM");

		mIntentFilter.addAction("FragmentDataFail");
		mIntentFilter.addAction("TeamMembersResListActivity");
		mIntentFilter.addAction("TeamMembersActivity");
		mIntentFilter.addAction(TaskManagerChatsActivity.ACTIVITY_ACTION);
		mIntentFilter.addAction(TaskManagerChatsActivity.TEAM_ACTION);

	}
	
	/**
	 * Runs on the main thread because showGroups touches views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(DataSyncEvent event)
	{
		int eventType = event.getType();
		if (controller == null) {
			return;
		}
		// The data is cast unchecked to a LinkedHashMap of group key to tasks; event.getTotal()
		// feeds the load-more cutoff in showGroups.
		if (eventType == controller.msgWbsList) {
			LinkedHashMap<String, List<OneProjTaskListModel>> newGroupedTasks = (LinkedHashMap<String, List<OneProjTaskListModel>>) event.getData();

			int totalCount = event.getTotal();
			showGroups(newGroupedTasks,totalCount);

			Log.i("tag","getChildView==post3");
		}
		else if(eventType == controller.msgOneProjList){
			// If a load-more was in flight, the offset advance is undone so the next pull-up asks
			// for the same page again.
			if(loading)
			{
				refreshLayout.loadMoreComplete(0);
				pageStart = pageStart - pageSize;
			}
			loading = false;
		}
	}

	/** 
	 * 更新记录的进度
	 * @param task
	 * @param progress 
	 */
	public void updateProgress(String task, String progress)
	{
		// Finds the task by id in group selectedPosition, sets its progress and adds one to its
		// trendscount, e.g. "4" becomes "5"; a trendscount that is not an integer makes parseInt
		// throw.
		if(adapter ==null){
			return;
		}
		logNow();
		if(selectedPosition == -1){
			return;
		}
		List<OneProjTaskListModel> tasks = groupedTasks.get(groupKeys[selectedPosition]);
		for(OneProjTaskListModel model: tasks)
		{
			if (task.equals(model.getTask()))
			{
				model.setProgress(progress);
				model.setTrendscount((Integer.parseInt((model.getTrendscount())) + 1) + "");
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/** 
	 * 更新记录的日期
	 * @param datetype
	 * @param task
	 * @param datetop
	 * @param databottom
	 * @param days
	 */
	public void updateTask(String datetype, String task, String datetop, String databottom, String days)
	{
		// In-place date update of the task matched by id in group selectedPosition, then a redraw
		// without reloading.
		if(adapter ==null){
			return;
		}
		if(selectedPosition == -1){
			return;
		}
		List<OneProjTaskListModel> tasks = groupedTasks.get(groupKeys[selectedPosition]);
		for(OneProjTaskListModel model: tasks){
			if (task.equals(model.getTask()))
			{
				// "100" marks the task status "1" with real start databottom; "101" marks status
				// "2" with real end databottom and sets progress "100" unless projCompRate is "2".
				if ("100".equals(datetype))
				{
					model.setStatus("1");
					model.setRealsdate(databottom);
				}
				else if ("101".equals(datetype))
				{
					model.setStatus("2");
					model.setRealedate(databottom);
					if (!"2".equals(projCompRate))
					{
						model.setProgress("100");
					}
				}
				else if ("102".equals(datetype))
				{
					// For "102" the planned start changes only while status is "0"; days and
					// planned end always change.
					if ("0".equals(model.getStatus()))
					{
						model.setSdate(datetop);
					}
					model.setDays(days);
					model.setEdate(databottom);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Missing extras become empty strings; controller.setMode receives the mode and hasWbs before
	 * the first load.
	 */
	public void readIntent(){
		
		Intent intent = getIntent();
		if(intent !=null){
			type = intent.getStringExtra("type") == null? "":intent.getStringExtra("type");
			projId = intent.getStringExtra("proj") == null? "" : intent.getStringExtra("proj");
			projDesc = intent.getStringExtra("projdesc") == null ? "" :intent.getStringExtra("projdesc");
			projCompRate = intent.getStringExtra("projcomprate") == null ? "" : intent.getStringExtra("projcomprate");
			String isWbs = intent.getStringExtra("hasWbs") ==null? "" : intent.getStringExtra("hasWbs");
			if("0".equals(isWbs)){
				hasWbs = false;
			}else{
				hasWbs = true;
			}
		}
		navBarLayout.setTitle(projDesc);
		controller.setMode(type, true,hasWbs);
	}

	
	/**
	 * Extra keys here match those read in readIntent; views becomes the "type" extra.
	 */
	public static void launch(Context context,String views,String projId,String projDesc,String hasWbs,String projcomprate){
		Intent intent = new Intent(context,OneProjTaskListActivity.class);
		intent.putExtra("type",views);
		intent.putExtra("proj",projId);
		intent.putExtra("projdesc",projDesc);
		intent.putExtra("hasWbs",hasWbs);
		intent.putExtra("projcomprate",projcomprate);
		context.startActivity(intent);
	}

	
	public void showGroups(LinkedHashMap<String, List<OneProjTaskListModel>> newGroupedTasks,int total){
		// 处理空数据情况
		if (newGroupedTasks == null) {
			// Null data leaves an empty adapter with no toggle or child listeners set.
			groupTitles = new String[0];
			groupKeys = new String[0];
			groupedTasks = new LinkedHashMap<>();
			adapter = new OneProjTaskListAdapter(OneProjTaskListActivity.this,
					groupedTasks,
					groupTitles,
					groupKeys,
					type,
					controller,
					projId,
					projDesc,
					projCompRate);
			expandableList.setAdapter(adapter);
			return;
		}

		String keysString = null;
		// Runs once: keySet prints as "[A, B]", brackets are cut to "A, B", then spaces go and
		// commas split, giving {"A","B"}.
		for(int i =0;i<1;i++)
		{
			keysString = newGroupedTasks.keySet().toString();
			keysString = keysString.substring(1,keysString.length() - 1);
		}

		// 创建新数组存储转换后的数据
		String[] strKey = keysString.replaceAll(" ","").split(",");
		String[] keysList = new String[strKey.length];
		List<String> foot = new ArrayList<>();
		for(int i = 0;i<strKey.length;i++){
			// foot holds each group's size, later appended to or replacing childCounts.
			foot.add(newGroupedTasks.get(strKey[i]).size()+"");
			for(OneProjTaskListModel model: newGroupedTasks.get(strKey[i])){
				keysList[i] = model.getWbspath();

				Log.i("tag","parentList=="+keysList[i]);
				// Chat is off for zero members, on for more than one, off for one member when
				// inteam is "1", otherwise on; e.g. membercount "1" with inteam "0" gives true.
				int memberCount = TextUtils.isEmpty(model.getMembercount())?0:Integer.parseInt(model.getMembercount());
				if(memberCount == 0){
					model.setAllowChat(false);
					Log.i("tag","TaskCoordinationModel==2");
				}else if(memberCount > 1){
					model.setAllowChat(true);
					Log.i("tag","TaskCoordinationModel==3");
				}else if(memberCount == 1 && model.getInteam().equals("1")){
					model.setAllowChat(false);
					Log.i("tag","TaskCoordinationModel==4");
				}else{
					model.setAllowChat(true);
					Log.i("tag","TaskCoordinationModel==5");
				}
			}
		}



		// New titles and keys are appended to the existing arrays; callers empty them through
		// clearData before a first-page load.
		int originalLength = groupTitles.length;
		groupTitles = Arrays.copyOf(groupTitles, originalLength + keysList.length);
		System.arraycopy(keysList, 0, groupTitles, originalLength, keysList.length);
		int originalGroupKeysLength = groupKeys.length;
		groupKeys = Arrays.copyOf(groupKeys, originalGroupKeysLength + strKey.length);
		System.arraycopy(strKey,0,groupKeys,originalGroupKeysLength,strKey.length);
		// Pull-up is enabled here, then switched off below when no further page is expected.
		refreshLayout.setIscanPullUp(true);


		if (loading) {
			refreshLayout.loadMoreComplete(0);
		}

		// A first page replaces map and counts; load-more adds WBS groups by key, or without WBS
		// appends rows to the "notitle" list and leaves childCounts unchanged.
		if(!loading){
			groupedTasks = new LinkedHashMap<>();
			childCounts = new ArrayList<>();
			if(newGroupedTasks.size()>0){
				groupedTasks.putAll(newGroupedTasks);
				childCounts.addAll(foot);
			}

		}else{
			if(hasWbs){
				groupedTasks.putAll(newGroupedTasks);
				childCounts.addAll(foot);
			}else{
				List<OneProjTaskListModel> list = groupedTasks.get("notitle");
				list.addAll(newGroupedTasks.get("notitle"));
				groupedTasks.put("notitle",list);
			}
		}
		loading=false;

		if (hasWbs) {
			// Example: total 20, pageStart 18, pageSize 6 gives 20 <= 24, so pull-up is turned
			// off.
			if ((groupTitles.length) < pageSize
					|| total <= (pageStart + pageSize)) {
				refreshLayout.setIscanPullUp(false);
			}
		} else {
			// Each early return in this branch exits before the adapter below is rebuilt, so the
			// list is not redrawn with this data.
			if (groupedTasks == null) return;

			// 检查 groupTitles 是否有效
			if (groupTitles == null || groupTitles.length == 0) return;

			// 获取第一个组的列表，并检查是否为空
			if (groupedTasks.get(groupTitles[0]) == null) return;

			if (groupedTasks.get(groupTitles[0]).size() < pageSize
					|| total <= (pageStart + pageSize)) {
				refreshLayout.setIscanPullUp(false);
			}
		}

		// Arrays.copyOf made new title and key arrays, and the old adapter holds the old ones, so
		// a fresh adapter is built.
		adapter = new OneProjTaskListAdapter(OneProjTaskListActivity.this,groupedTasks,groupTitles,groupKeys,type,controller,projId,projDesc,projCompRate);
		adapter.setListView(expandableList);
		adapter.setGroupToggleListener(this);
		adapter.setChildActionListener(this);
		expandableList.setAdapter(adapter);
		// Groups listed in collapsedGroups are collapsed by position and all others expanded.
		for (int i = 0; i < adapter.getGroupCount(); i++)
		{
			if (collapsedGroups.contains(i+"")) {
				expandableList.collapseGroup(i);
			} else {
				expandableList.expandGroup(i);
			}
		}
		expandableList.setSelectionFromTop(scrollPosition,0);
	}
	/**
	 * Clearing the text does not reload; onLoadMore notices the text no longer matches
	 * searchKeyword.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_imgClear:
				searchEdit.getText().clear();
				clearLayout.setVisibility(View.INVISIBLE);
				break;
			
			default:
				break;
		}
	}

	/**
	 * isClear false keeps toggled and collapsed groups and scrollPosition for a reload; true
	 * resets them for a new search.
	 */
	private void clearData(boolean isClear)
	{
		groupTitles = new String[0];
		groupKeys = new String[0];
		groupedTasks = new LinkedHashMap<>(); // 清空数据
		childCounts.clear();
		if(isClear)
		{
			// 清空状态
			toggledGroups.clear();
			collapsedGroups.clear();
			scrollPosition = 0;
		}

	}


	/**
	 * collapsedGroups becomes a fresh de-duplicated copy of toggledGroups; HashSet order is not
	 * kept, which only contains() relies on.
	 */
	@Override
	public void onGroupToggle(int groupPosition) {
		if (toggledGroups == null) {
			toggledGroups = new ArrayList<>();
		}

		if (toggledGroups.contains(groupPosition + "")) {
			toggledGroups.remove(groupPosition + "");
		} else {
			toggledGroups.add(groupPosition + "");
		}
		collapsedGroups = new ArrayList<>(new HashSet<>(toggledGroups));
	}

	/**
	 * Row index of the touched child: children of expanded earlier groups, one header per group up
	 * to this one, then the child. Example: groups 0 and 1 expanded with 3 and 2 children, group 2
	 * child 1 gives 5+2+2=9.
	 */
	@Override
	public void onChildAction(int groupPosition, int childPosition) {
		scrollPosition = 0;
		try {
			for (int i = 0; i < groupPosition; i++) {
				if (!collapsedGroups.contains(i + "")) {
					scrollPosition += Integer.parseInt(childCounts.get(i));
				}
			}
		} catch (Exception e) {
		}
		scrollPosition += groupPosition+(1+childPosition);
	}
}
