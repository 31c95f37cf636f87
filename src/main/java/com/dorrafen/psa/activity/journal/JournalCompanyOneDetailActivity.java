/*
 * Shows one employee's company journal entries in a pull-up-to-load list, fetched in pages from
 * the server through JournalParseData. loadCompanyLog builds the request from offset, pageSize,
 * empId and the session token, and the reply comes back to the handler, which fills or extends
 * displayedList, the list the adapter shows. onLoadMore moves offset forward and sets loadingMore,
 * which tells the handler whether to append or replace. Like and comment broadcasts call
 * resetPaging and then reload, and tapping an entry opens JournalReplyAllDataActivity for it.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class JournalCompanyOneDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{
	
	
	private ListView listView;
	
	private JournalCompanyAdapter adapter;
	
	private String logTag = "JournalCompanyOneDetailActivity";
	
	/**
	 * Does the network fetches and posts results to handler; its static isLoading flag is also
	 * cleared in onItemClick.
	 */
	private JournalParseData state = new JournalParseData();
	
	
	/**
	 * Holds only the most recent page from the handler; displayedList is what accumulates across
	 * pages.
	 */
	private List<JournalCompany> companyList = new ArrayList<JournalCompany>();

	private  List<JournalCompany> displayedList = new ArrayList<JournalCompany>();

    /**
     * offset is the start index sent to the server; pageSize is the limit, normally 12, but
     * resetPaging can enlarge it for one reload.
     */
    private int offset = 0;         //偏移量  单次加载个数为 12
    private int pageSize = 12;

    private String empId;   //员工id
    private PullToRefreshLayout refreshLayout;  //下拉刷新控件
    private JournalCompany selectedItem;//被选中的item
    private String employeeName;    //员工名称
    private String logType = "0";

	private OnCountChangedListener countListener;

    private boolean loadingMore = false;



	/**
	 * The callback argument is ignored by the listener set in findViewById, which always sends the
	 * same "NUM" broadcast.
	 */
	public static interface OnCountChangedListener {
		 public void onCountChanged(int listStatus);
		}
	@Override
	protected int getLayoutId() {
		return R.layout.journal_company_detaillayout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up loading is used, which is why onRefresh is empty.
        refreshLayout.setIscanPullDown(false);   //设置静止下拉刷新
        refreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
		// The adapter is built on displayedList itself, so later changes to that list only need
		// notifyDataSetChanged.
		adapter = new JournalCompanyAdapter(this, displayedList);

		 setCountListener(new OnCountChangedListener() {
		    	@Override
				public void onCountChanged(int listStatus) {
					Intent msgsIntent = new Intent();
        			msgsIntent.setAction("NUM");
        			sendBroadcast(msgsIntent);
				}
		    	
		    });
		
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);
		readIntentExtras();
		loadCompanyLog();
	}

	@Override
	protected void oonReceive(String action, int requestCode, Bundle bundle) {
		// Each of these broadcasts reloads from the first page, so likes or comments made in the
		// detail screen show up here.
		if(action.equals("journal_zan") || action.equals("pinglun_success") || action.equals("pinglun_delete")){ //刚进入有资料加载一次，有修改再刷新一次 
            resetPaging();
			loadCompanyLog();
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		
		this.navBarLayout = navBarLayout;
		
		initNavBar();
	}

	@Override
	protected void Destroy() {

	}
	
	private void initNavBar() {
		navBarLayout.setHomeAsUp(this);

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcastFilter) {
		broadcastFilter.addAction("journal_zan");
		broadcastFilter.addAction("pinglun_success");
		broadcastFilter.addAction("pinglun_delete");
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // Reads the item through the adapter, so the position matches what the list shows.
        selectedItem = (JournalCompany) listView.getAdapter().getItem(arg2);
        Intent intent = new Intent(this, JournalReplyAllDataActivity.class);
        // An unread entry ("0") triggers the "NUM" broadcast through countListener and tells the
        // next screen it came from here.
        if(selectedItem.getHasread().equals("0")){
            countListener.onCountChanged(1);
            intent.putExtra("from", "onedetail");
        }
        intent.putExtra("reqid", selectedItem.getReqid());
        intent.putExtra("status", "1");
        JournalParseData.isLoading = false;
        startActivity(intent);
	}

    /**
     * Reloads without losing depth, e.g. with 30 entries shown pageSize becomes 30, so the next
     * request is start=0&limit=30. onLoadMore sets pageSize back to 12 for later pages.
     */
    public void resetPaging() {
        offset = 0;       //起始页
        if(displayedList.size() > 12){
            pageSize = displayedList.size(); //如果原来数据加载超过12条 一次性全部加载
        }
        displayedList.clear();
    }
    
    /**
     * Writes the employee name into navBarLayout, so navBarLayout must already be set by initTitle
     * when this runs.
     */
    public void readIntentExtras(){

        Intent intent = getIntent();
        empId = intent.getStringExtra("empid");
        employeeName = intent.getStringExtra("name");
		Log.i("tag","34341:"+employeeName);
        navBarLayout.setTitle(employeeName);
    }
    
    public void loadCompanyLog() {
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,    //验证标记
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,  //验证标记
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		// Only the token is URL-encoded. empId is added as given, and filter is sent empty.
		String url = loginUrl + "/app/log/company";
		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&start=" + offset + "&limit=" + pageSize +
                    "&empid=" + empId + "&filter=" + "&type=" + logType;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // The token value is masked before the URL is logged.
        Logger.getLogger(this.logTag).log("来到....." + url.replaceAll("token=[^&]*", "token=***"));
		pDialog.show();
		state.fetchCompanyList(handler, url);
	}
    
    /**
     * Runs on the thread that created the activity. The request code that reaches it is in
     * msg.what, and each failure case ends any pending load-more spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity starts finishing are dropped, so views are
            // not touched.
            if(isFinishing())
                return;

            // Closes the dialog shown in loadCompanyLog, for success and failure alike.
            dismissDialog();
            switch (msg.what) {
                case 1429:

                    if (msg.obj != null) {      //成功加载 12条以内 公司日志
                        companyList = (List<JournalCompany>) msg.obj;
                        int total = msg.arg1;  //数据总数
                        refreshLayout.setIscanPullUp(true); //是否可以上拉加载更多

                        if(loadingMore)     //结束上拉加载更多转动的图标
                            refreshLayout.loadMoreComplete(0);

                        // A fresh load replaces the list and a load-more appends to it, so a
                        // reload after resetPaging never duplicates entries.
                        if (!loadingMore) {
                            displayedList.clear();
                            if (companyList.size() > 0) { //  12条以内公司日志
                                displayedList.addAll(companyList);

                            }
                        } else {
                            displayedList.addAll(companyList);
                        }
                        loadingMore = false;
                        adapter.notifyDataSetChanged();

				Log.i("tag","----------------------total:"+String.valueOf(displayedList));
                        //判断是否需要再发请求
						if(displayedList.size() < pageSize || total <= offset + pageSize)
                            refreshLayout.setIscanPullUp(false);
                    }
                    break;

                case 1285:        //数据加载失败  上拉加载更多转动的图标
                    refreshLayout.loadMoreComplete(1);

                    // Undoes the offset step from onLoadMore so the next pull-up asks for the same
                    // page again. It subtracts the current pageSize, which onLoadMore has already
                    // set to 12.
                    if(loadingMore)
                        offset -= pageSize;
                    loadingMore = false;

                    try {
                        // The error text arrives as a resource id in arg1.
                        int errorMsg = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(JournalCompanyOneDetailActivity.this,
                                R.string.error, errorMsg, R.string.ok);
                    } catch (Exception e){
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;

                case 905:        //数据加载失败  上拉加载更多转动的图标
                    refreshLayout.loadMoreComplete(1);
                    if(loadingMore)
                        offset -= pageSize;
                    loadingMore = false;

                    try {
                        DialogHelper.getInstance().showListDialog(JournalCompanyOneDetailActivity.this,
                                R.string.error, ResourceCache.getInstance(JournalCompanyOneDetailActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {

                        } break;

                case 1430:
                    refreshLayout.loadMoreComplete(1);
                    if(loadingMore)
                        offset -= pageSize;
                    loadingMore = false;

                    try {

                        // The server's own failure description is shown; a missing or mistyped obj
                        // is swallowed by the catch.
                        FailureMsgBean fmgb = (FailureMsgBean) msg.obj;
                        String info = fmgb.getDesc();
                        DialogHelper.getInstance().showListDialog(JournalCompanyOneDetailActivity.this,
                                R.string.error, info, R.string.ok, null, false);

                    } catch (Exception e) {
                            // ignore
                        }
                    break;
           }
        }
    };
    
    
    public void setCountListener(
			OnCountChangedListener countListener) {
		this.countListener = countListener;
	}

    @Override
    public void onRefresh(PullToRefreshLayout parent) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout parent) {
        // Steps past what was requested last time, using the old pageSize, and only then goes back
        // to the normal page of 12.
        offset += pageSize;
        pageSize = 12;
        //重新请求服务器资料
        loadCompanyLog();
        // Set after the request is started; the handler reads it when the reply arrives, to append
        // and to end the spinner.
        loadingMore = true;
    }
}
