/*
 * Shows a paged, searchable list of team logs for one task. It offers a floating button to add a
 * log and a long-press menu on the user's own logs. initTitle installs the back handler; initDate
 * reads the project, WBS, task, uuid and status extras and requests the first page. loadLogs
 * fetches rows by offset and pageSize, and onLogsLoaded merges them into logs. A ContactLoader
 * thread then fills each log's employee name and photo from the local phone book and redraws on
 * the UI thread. Broadcasts, a successful delete and searches reset paging and reload.
 * isRequestNetWork makes leaving the page send a refresh broadcast.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.clans.fab.FloatingActionMenu;
import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.activity.journal.JournalAddActivity;
import com.dorrafen.psa.activity.journal.JournalMuluActivity;
import com.dorrafen.psa.activity.journal.JournalParseData;
import com.dorrafen.psa.activity.journal.JournalReplyAllDataActivity;
import com.dorrafen.psa.activity.journal.SoftListenerView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.prefs.CookieTool;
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

/**
 * 成员日志
 *
 */

public class TeamLogActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener,RequestCallback, SoftListenerView.SoftStateListener{
    /**
     * Re-fetched per request; the list request registers this activity as the session listener.
     */
    protected AsyncHttpController netRequest;
    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;
    protected EditText searchEditText;
    protected LinearLayout clearButton;
    protected RelativeLayout searchLayout;
    /**
     * True between a pull-up and its reply. onLogsLoaded then appends rather than replaces, and
     * onError rolls offset back.
     */
    protected boolean isLoadingMore = false;
    /**
     * offset is the start row of the requested page. resetPaging can widen pageSize so a reload
     * refetches every row already shown in one request; for example, 30 held rows give offset 0
     * and pageSize 30.
     */
    protected int offset = 0,pageSize = 12;
    protected String filterText = "";
    protected List<TeamLogModel> logs = new ArrayList<TeamLogModel>();
    protected TeamLogAdapter logAdapter;
    /**
     * Server path of the team log list; start, limit, filter and uuid are appended by loadLogs.
     */
    protected String logListUrl = "/app/taskcoop/findteamloglist";
    /**
     * Its button opens the new-log page. It is hidden when projStatus is "0" and while the soft
     * keyboard is shown.
     */
    private FloatingActionMenu actionMenu;
    /**
     * Sent as the uuid parameter of each list request; empty when the extra is missing.
     */
    protected String uuid;
    /**
     * The log under the last long-press. onCreateContextMenu sets it, and the menu actions and
     * deleteLog read it.
     */
    protected TeamLogModel selectedLog;

    /** 项目id */
    protected String projId;
    /** wbs工作分解结构 */
    protected String wbsId;
    /** 任务序列 */
    protected String taskId;
    /**
     * The current user's employee id from stored session values. Only logs whose empid equals it
     * get menu items.
     */
    protected String empId;
    /** 项目状态 */
    protected String projStatus;
    /**-判断是不是自己写的日志，是不是可以编辑的参数*/
    protected String immutableFlag;

    /**
     * Phone-book lookup used by ContactLoader; created in initDate.
     */
    private PhoneBookDao employeeInfoHelper;
    private SoftListenerView softListenerView;


    @Override
    protected void findViewById() {
        searchLayout = (RelativeLayout) findViewById(R.id.rll_search);
        actionMenu = (FloatingActionMenu) this.findViewById(R.id.fam_menu);
        refreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        // Pull-down is off, which is why onRefresh is empty; only pull-up paging is used.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView)findViewById(R.id.approve_lv_slv_ht);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_imgClear);
        softListenerView = (SoftListenerView) findViewById(R.id.soft_listener_holder_view);
        softListenerView.setSoftListener(this);
        logAdapter = new TeamLogAdapter(this,logs);
        listView.setAdapter(logAdapter);
        String employment = ResourceCache.getInstance(this).getLocalizedString(R.string.empname);
        String empSplit = employment + "/";
        String journalTitle = ResourceCache.getInstance(this).getLocalizedString(R.string.journal_title);
        // The hint is the localized employee-name and journal-title strings joined by "/".
        searchEditText.setHint(empSplit + journalTitle);
        searchLayout.setVisibility(View.VISIBLE);
        bindListeners();
    }
    @Override
    public void onSoftStateChanged(SoftListenerView.SoftState state, int actionBarHeight) {
        // The floating menu hides whenever the keyboard shows. When the keyboard hides, the menu
        // returns only if the project status is not "0", the same rule as in readIntentExtras.
        if (state == SoftListenerView.SoftState.SHOW) {
            actionMenu.setVisibility(View.GONE);
        } else {
            if (!"0".equals(projStatus)) {

                // A Handler built here uses the current thread's looper, so posting defers the
                // show to a later pass of the message queue instead of running it inside this
                // callback.
                Handler handler = new Handler() {
                };
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        actionMenu.setVisibility(View.VISIBLE);
                    }
                });

            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_looklog_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // Four actions are listened for, and oonReceive handles them in two groups.
        intentFilter.addAction("select_finish");
        //点赞
        intentFilter.addAction("journal_zan");
        intentFilter.addAction("JournalAddActivity100");
        //  回复列表的回复
        intentFilter.addAction("JournalPersonReplyAdapter");
    }

    @Override
    protected void oonReceive(String tag, int index, Bundle bundle) {
        // A like or a reply reloads from the top without setting isRequestNetWork. A finished
        // selection or a log added from the add page also sets isRequestNetWork, so leaving sends
        // the refresh broadcast.
        if(tag.equals("journal_zan")||tag.equals("JournalPersonReplyAdapter")){
            resetPaging();
            loadLogs();
        }else if (tag.equals("select_finish")||tag.equals("JournalAddActivity100")) {
            isRequestNetWork = true;
            resetPaging();
            loadLogs();
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Advances by the page just fetched; after a widened reload of 30 rows, the next pull-up
        // starts at 30 and asks for 12.
        offset+=pageSize;
        pageSize = 12;
        loadLogs();
        isLoadingMore = true;
    }

    @Override
    public void onError(Object httpResponse) {
        if(isLoadingMore){
            // Undoes the advance from onLoadMore so the next pull-up retries the same offset.
            offset-=pageSize;
        }
        isLoadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }
    
	/**
	 * Only the confirm button's listener deletes the log; the dialog's other button has no action
	 * here.
	 */
	private void showDeleteConfirm() {
        DialogHelper.getInstance()
                .showOkCancelDialog(this, R.string.delete_sure, R.string.Message, 0, 0, null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	deleteLog();
                            }
                        }, false);

    }
	
    /**
     * Returns to the first page. When more than 12 rows are held, pageSize grows to match so the
     * reload fetches as many rows as were shown; for example, 36 rows give start 0, limit 36. With
     * 12 or fewer rows, pageSize keeps its current value.
     */
    private void resetPaging() {
        isLoadingMore = false;
        offset = 0;
        if (logs.size() > 12) {
            pageSize = logs.size();
        }
    }
    /** 搜索栏输入文字 */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The clear button shows only for non-blank text.
            if(!TextUtils.isEmpty(searchEditText.getText().toString().trim())){
                clearButton.setVisibility(View.VISIBLE);
            }
            else{
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
    };
    
    public void loadLogs() {
        String enc = "utf-8";
        // Read again untrimmed on every call, so a pull-up or reload filters by the current box
        // text.
        filterText = searchEditText.getText().toString();
        String encodeFilter = null;
        try {
            encodeFilter = java.net.URLEncoder.encode(filterText, enc);
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        // Unlike the delete call, the list URL is built by UrlBuilder with the token added there,
        // plus start, limit, filter and uuid.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this,logListUrl,
        		"start", offset+"","limit", pageSize+"",
                "filter",encodeFilter,
                "uuid",uuid);
        netRequest = AsyncHttpController.getInstance(this);
        netRequest.setSessionListener(this);
        netRequest.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object arg0) {
                // Here only the load-more indicator is finished; isLoadingMore and offset keep
                // their values.
                if (isLoadingMore) {
                        refreshLayout.loadMoreComplete(0);
                }

            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Only code "2" is treated as a log list. An empty array clears the list on a
                    // fresh load but leaves pull-up enabled.
                    if ("2".equals(((JSONObject)response).getString("code"))) {
                        String count = ((JSONObject)response).getString("total");
                        int total = Integer.parseInt(count);
                        JSONArray array = ((JSONObject)response).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            // fastjson maps each array element to a TeamLogModel by property name.
                            // The result is copied into a fresh ArrayList before being handed on
                            // with the server total.
                            List<TeamLogModel> logsResult = JSON.parseArray(array.toString(), TeamLogModel.class);
                            List<TeamLogModel> logsArray = new ArrayList<TeamLogModel>(logsResult);
                            onLogsLoaded(logsArray,total);
                        }
                        else{
                            // An empty load-more page ends loading and keeps the earlier rows.
                            if (isLoadingMore) {
                                isLoadingMore = false;
                                refreshLayout.loadMoreComplete(0);
                            } else {
                                logs.clear();
                            }
                            logAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void readIntentExtras(){
        Intent intent = this.getIntent();
        if(intent!=null) {
        	/***	取得 到  项目id */
            projId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            /** wbs工作分解结构 */
            wbsId = intent.getStringExtra("wbs") == null ? "" : intent.getStringExtra("wbs");
            /** 任务序列 */
            taskId = intent.getStringExtra("task") == null ? "" :  intent.getStringExtra("task");
            // Every extra falls back to an empty string, so later equals checks and outgoing
            // extras never carry null from here.
            uuid = intent.getStringExtra("uuid") == null ? "" :  intent.getStringExtra("uuid");
            projStatus= intent.getStringExtra("status") == null ? "" : intent.getStringExtra("status");

            String title = "";
            if (intent.getStringExtra("title") != null) {
                title = intent.getStringExtra("title");
            }
            // Uses navBarLayout, so it depends on initTitle having stored it before this runs.
            navBarLayout.setTitle(title);
            // 项目状态为"0"时，不显示浮动按钮
            if ("0".equals(projStatus)) {
                actionMenu.setVisibility(View.GONE);
            } else {
                actionMenu.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 向服务器发送删除的日志的请求
     */
	public void deleteLog() {
		// The token and base URL come from stored session values. The token is URL-encoded into
		// the query; if encoding failed, url would be sent without it.
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = baseUrl + "/app/log/delete";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		// reqids is sent as a JSON array string holding only the selected log's reqid, together
		// with that log's parentid.
		JSONArray array = new JSONArray();
		array.put(selectedLog.getReqid());
		params.add("reqids", array.toString());
		params.add("parentid", selectedLog.getParentid());

		netRequest = AsyncHttpController.getInstance(this);
		netRequest.post(this, url, params, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccessOther(Object response) {
				
			}

			@Override
			public void onHaiSuccess(Object response) {
				try {
					// A successful delete is code "0" here, unlike the "2" the list request
					// expects. On success the list reloads from the top, and isRequestNetWork
					// makes leaving send a refresh.
					if("0".equals(((JSONObject)response).getString("code"))) {
						isRequestNetWork = true;
						resetPaging();
						loadLogs();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Worker thread that looks up each log's employee name and photo path in the phone book away
	 * from the UI thread, then redraws on the UI thread.
	 */
	class ContactLoader extends  Thread{
        // Copy of the list taken on the thread that creates the loader.
        private final List<TeamLogModel> items = new ArrayList<TeamLogModel>(logs);
        
        @Override
        public void run() {
            TeamLogModel member = new TeamLogModel();
            SortModel contact = null;
            for(int i=0;i<items.size();i++){
                // The copy holds the same TeamLogModel objects as logs, so setting fields here
                // changes the rows the adapter shows.
                member= items.get(i);
                // A missing employee gives a contact whose fields are all null, never null.
                contact= employeeInfoHelper.queryByEmployee(member.getEmpid());
                member.setEmpname(contact.getEmpname());
                String imgUrl = contact.getPhotoorgpath();
                member.setImgUrl(imgUrl);
            }
            // Adapter changes must be signalled on the UI thread, so the notify is posted there
            // once every row is filled.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    logAdapter.notifyDataSetChanged();
                }
            });
            super.run();
        }
    }

    public void onLogsLoaded(List<TeamLogModel> result,int total){
        refreshLayout.setIscanPullUp(true);
        if(isLoadingMore){
            refreshLayout.loadMoreComplete(0);
        }
        if(!isLoadingMore){
            // A fresh load replaces logs with the page, and a load-more appends it.
            logs.clear();
            if(result.size()>0){
                logs.addAll(result);
            }
        }
        else{
            logs.addAll(result);
        }
        isLoadingMore = false;
        // Pull-up stops when fewer rows are held than one page, or when the total is reached. For
        // example, total 20, offset 12 and pageSize 12 give 20 <= 24, so pull-up is switched off.
        if(logs.size() < pageSize || total <= offset + pageSize){
            refreshLayout.setIscanPullUp(false);
        }
        if(logs==null){
            return;
        }
        // A new thread starts after each page and re-reads names for every held row, not just the
        // new page.
        ContactLoader cLoader= new ContactLoader();
        cLoader.start();
    }

    public void bindListeners(){
        // Long-pressing a row now builds the menu in onCreateContextMenu.
        registerForContextMenu(listView);
        clearButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        //搜索栏输入文字
        searchEditText.addTextChangedListener(searchWatcher);
        listView.setAdapter(logAdapter);
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 日志的新建日志页面 */
                Intent addIntent = new Intent(TeamLogActivity.this, JournalAddActivity.class);
                // The add page receives the sign and jump markers plus this task's project, WBS
                // and task ids.
                addIntent.putExtra("sign", "taskteam");
                addIntent.putExtra("jump", "100");
                addIntent.putExtra("proj", projId);
                addIntent.putExtra("wbs", wbsId);
                addIntent.putExtra("task", taskId);
                startActivity(addIntent);
            }
        });
        // 搜索栏输入文字完成时
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new search. It resets to offset 0
                // with 12 rows and empties the list at once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterText = searchEditText.getText().toString().trim();
                    offset = 0;
                    pageSize = 12;
                    logs.clear();
                    logAdapter.notifyDataSetChanged();
                    loadLogs();
                }
                return false;
            }
            
        });
    }
    
	public void sendRefreshBroadcast() {
		Intent intent = new Intent();
		// Sent from both back paths, and only when isRequestNetWork is set.
		intent.setAction("TaskLogActivity_TEAM");
		sendBroadcast(intent);
	}
	
	public void initHomeIcon() {
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the home icon behaves like the back key: it broadcasts if data changed,
				// then finishes.
				if (isRequestNetWork) {
					sendRefreshBroadcast();
				}
				TeamLogActivity.this.finish();
			}
		});
	}

    @Override
    protected void initDate(Bundle arg0) {
    	/** 启动时隐藏软键盘 */
    	getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        /**获取传递过来的 参数信息  一些身份标示*/
        readIntentExtras();

        loadLogs();
        // The employee id is taken from the empid entry of the stored login-time values.
        empId = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                new String[] { CookieTool.SessionKeys.empId }).get("empid");
        employeeInfoHelper = new PhoneBookDao(this);
    }
    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        this.navBarLayout = titleLayout;
        // Replaces the home icon's action with the broadcast-then-finish handler.
        initHomeIcon();
    }
    /** 监听  可见的View侦听器	Invoked when a visible component of the view has been clicked.
     * @param   v 点击动作 */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.ll_imgClear:
            searchEditText.getText().clear();
            clearButton.setVisibility(View.INVISIBLE);
            break;
        default:

            break;
        }
    }
    /** This method will be invoked when a context menu item is selected
     * @param   item 你所选择的得到选择项目*/
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids are those passed to menu.add; each action works on selectedLog from the last
        // long-press.
        switch (item.getItemId()) {
        case 5: {
            // Opens InviteesActivity with type "journal", the log's reqid and its immutable flag.
            Intent intent = new Intent(this, InviteesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "journal");
            //在这个页面中获取到的长按值传递过去
            bundle.putString("reqid", selectedLog.getReqid());
            bundle.putString("immutable", immutableFlag);
            intent.putExtras(bundle);
            startActivity(intent);
        }
            break;
        case 6: {
        	// Opens JournalMuluActivity with move "file", the log's reqid, its current parentid
        	// and jump "100".
        	Intent intent = new Intent(this, JournalMuluActivity.class);
            intent.putExtra("move", "file");
            intent.putExtra("reqids",selectedLog.getReqid());
            intent.putExtra("orgparentid",selectedLog.getParentid());
            intent.putExtra("jump", "100");
            startActivity(intent);
        }
            break;
        case 7: {
        	showDeleteConfirm();
		}
		break;
        }
        // The superclass result is returned for handled items as well.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu belongs to the long-pressed list row, and the list's adapter is built over
        // logs, so info.position indexes logs.
        AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)menuInfo;
        //长按时选中的日志
        selectedLog = logs.get(info.position);
        immutableFlag = selectedLog.getImmutable();
        // Only the user's own logs get items: share always, and delete only when immutableFlag is
        // "0".
        if (selectedLog.getEmpid().equals(empId)) {
        	menu.add(0, 5, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.ca_share));
            if ("0".equals(immutableFlag)) {
            	menu.add(0, 7, 3,ResourceCache.getInstance(this).getLocalizedString(
                        R.string.journal_suredelete));
            }
		}
	}
     /** 查看日志的回复信息 */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Opens the reply page for the tapped log with fixed extras: not editable, status "1",
        // plus the befrom markers.
        TeamLogModel log = (TeamLogModel)listView.getAdapter().getItem(arg2);
        Intent intent = new Intent(TeamLogActivity.this, JournalReplyAllDataActivity.class);
        intent.putExtra("editpwt", false);
        intent.putExtra("reqid", log.getReqid());
        intent.putExtra("status", "1");
        intent.putExtra("befrom_weiduyidu", 0);
        intent.putExtra("befrom", "JournalCompanyAdapter_weiduyidu");

        // Resets the shared JournalParseData.isLoading flag before the reply page starts.
        JournalParseData.isLoading = false;
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the refresh broadcast if data changed, then finishes. The method returns
        // false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isRequestNetWork) {
				sendRefreshBroadcast();
			}
			finish();
        }
        return false;
    }
}
