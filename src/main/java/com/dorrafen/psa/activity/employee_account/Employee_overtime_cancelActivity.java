/*
 * Shows a paged, horizontally scrollable table of overtime-cancellation rows for one currency,
 * nine rows per request. initDate reads the currency from the launching intent and starts the
 * first load. loadOvertimeData builds the query URL from stored session values, offset and
 * pageSize, and hands it with the handler to the shared parser. The handler appends each returned
 * page to allOvertime, sets hasMore from the page length and rebinds the adapter to the whole
 * list; onLoadMore moves the offset to the number of rows held and loads again. findViewById must
 * read the screen width before any width helper, since each one divides it.
 */
package com.dorrafen.psa.activity.employee_account;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.employee.adapter.OvertimeCancelAdapter;
import com.dorrafen.psa.model.Employee_overtime_cancelBean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.Emplpyee_acount_parseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.widget.HVListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 加班取消信息
 */
public class Employee_overtime_cancelActivity extends BaseActivity implements HVListView.OnLoadListener{
	//数据解析类
	private Emplpyee_acount_parseData dataParser;
	
	/**
	 * Screen width in pixels; every width helper divides it by 4 using integer division.
	 */
	private int screenWidth;//屏幕宽度
	
	private TextView handleView,processDateView,overtimeView,overWageView,noteView;
	
	private LinearLayout headLayout;
	private HVListView listView;
	/**
	 * Holds only the most recent page; the adapter uses allOvertime instead.
	 */
	private List<Employee_overtime_cancelBean> overtimeList;//加班明细实体
	private OvertimeCancelAdapter adapter;
	private String currency;//币别
	
	/**
	 * Row index sent as start; only onLoadMore changes it.
	 */
	private int offset = 0;
	private int pageSize = 9;
	/**
	 * Updated after each list result; onLoadMore advances offset only while it is true.
	 */
	private boolean hasMore=true;
	/**
	 * Every row received so far, in arrival order; each new page is appended here.
	 */
	private List<Employee_overtime_cancelBean> allOvertime;
	
	@Override
	protected int getLayoutId() {
		return R.layout.employee_overtime_cancellayout;
	}

	@Override
	protected void initTitle(NavBarLayout titleBar) {
		navBarLayout = titleBar;
		titleBar.setTitle(R.string.overtimes_cancel);
		titleBar.setHomeAsUp(this);
	}

	@Override
	protected void oonReceive(String action, int code, Bundle bundle) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void findViewById() {
		headLayout = (LinearLayout) findViewById(R.id.head_linear_employee);
		listView = (HVListView) findViewById(R.id.employee_hv_lv);
		listView.headerView = headLayout;
		
		// Read before setListViewWidth and the column helpers, which all depend on it.
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		setListViewWidth(listView);
		initHandleView();
    	initDetailViews();
    	
    	listView.setXListViewListener(this);
        listView.setPullLoadEnable(true, false);//显示更多的按钮
	}
	
	/**
	 * 初始化处理布局
	 */
	private void initHandleView() {
		handleView  =(TextView) findViewById(R.id.tv_handle);
    	setHandleWidth(handleView);
    	handleView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.handle));
	}

    /**
     * 初始化具体的明细布局
     */
    private void initDetailViews() {
    	processDateView = (TextView) findViewById(R.id.tv_processdate);
        overtimeView = (TextView) findViewById(R.id.tv_overtime);
        overWageView = (TextView) findViewById(R.id.tv_overwage);
        noteView = (TextView) findViewById(R.id.tv_note);
    	
    	setTextViewWidth(processDateView, 0);
    	processDateView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.processing_date));
    	// Flag 2 gives the overtime column 0.9 quarters of the screen, narrower than the other
    	// three columns at flag 0 (1.1 quarters each).
    	setTextViewWidth(overtimeView, 2);
    	overtimeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.overTime));//加班时长
    	setTextViewWidth(overWageView, 0);
    	overWageView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.overtime_wage));//加班工资
    	setTextViewWidth(noteView, 0);
    	noteView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.note));
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		currency = this.getIntent().getStringExtra("currency");
		// Must run before loadOvertimeData, which shows pDialog straight away.
		createProgressDialog(this);
    	// 数据解析类对象
        dataParser = Emplpyee_acount_parseData.getInstance();
        // Created before the first request so the handler can append to it.
        allOvertime = new ArrayList<Employee_overtime_cancelBean>();
        
        loadOvertimeData();
	}
	
	
	/**
	 * 请求加班取消信息的数据
	 */
	private void loadOvertimeData() {
		// Only the handler dismisses this, on one of the message codes it handles.
		pDialog.show();

		String address = CookieTool.SessionKeys.loginUrl;
		String loginUrl = CookieTool.getValue(this, address, address, Context.MODE_MULTI_PROCESS);

		Map<String, String> loginMap = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
		Map<String, String> timeMap = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
				new String[] { CookieTool.SessionKeys.empId });

		String params = null;
		try {
			// With offset 18 the query carries start=18&limit=9. A null currency or stored value
			// makes encode throw; the catch below then skips the request.
			params = loginUrl + "/app/bk/otapplied?" 
			+ "token" + "=" + URLEncoder.encode(loginMap.get("token"), "utf-8") 
			+ "&" + "logemp" + "=" + URLEncoder.encode(timeMap.get("empid"), "utf-8")
			+ "&" + "start" + "=" + URLEncoder.encode(offset + "", "utf-8")
			+ "&" + "limit" + "=" + URLEncoder.encode(pageSize + "", "utf-8")
			+ "&" + "currency" + "=" + URLEncoder.encode(currency, "utf-8");
			// The outcome reaches this activity only as messages sent to handler.
			dataParser.getOvertimeCancelSummary(handler,  params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Ignores late messages so views are not touched while the activity is finishing.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			//获取数据成功 msg.obj = overtimeList
			case 1399:
				dismissDialog();
				listView.stopLoadMore();
				if (msg.obj != null) {
					overtimeList = (List<Employee_overtime_cancelBean>)(msg.obj);//加班实体列表
					// Nine or more rows enable the load-more footer, and fewer rows, including
					// none, disable it. Example: pages of 9, 9 and 2 rows leave 20 rows and
					// hasMore false.
					if (overtimeList.size() >= pageSize) {
						hasMore = true;
						listView.setPullLoadEnable(true, true);
					} else if (overtimeList.size() < pageSize) {
						hasMore = false;
						listView.setPullLoadEnable(false, false);
					}
					
					allOvertime.addAll(overtimeList);//把List加到全部的List中，用于适配器添加数据

					listView.stopRefresh();
					// Each page replaces the adapter with a new one over the full accumulated
					// list.
					setupAdapter(allOvertime);
					// Re-applies the position kept in the list view's selectionPosition and
					// selectionTop fields, because setting the adapter moves the list back to the
					// top.
					listView.setSelectionFromTop(listView.selectionPosition, listView.selectionTop);
				}
				
				break;
			
			case 1285:
				dismissDialog();
				listView.stopLoadMore();
				//获取数据失败，提示错误信息
				int massage = msg.arg1;
				try {
					DialogHelper.getInstance().showLoadingDialog(Employee_overtime_cancelActivity.this, R.string.error, massage, R.string.ok);
				} catch (Exception e) {
					// 忽略弹框异常
				}
				break;
			//服务器返回的失败信息 msg.obj = FailureMsgBean
			case 1400:
            	dismissDialog();
            	listView.stopLoadMore();
            	try {
				    if (msg.obj != null){
				    	FailureMsgBean failureMsgBean  =(FailureMsgBean) msg.obj;
				        DialogHelper.getInstance().showListDialog(Employee_overtime_cancelActivity.this, R.string.error,  failureMsgBean.getDesc(), R.string.ok, null, false);
				    }
				} catch (Exception e) {
					// 忽略弹框异常
				} 
            	break;
			default:
				break;
			}
		}
	};

	/**
	 * 将适配器加到listview里面
	 * @param list
	 */
	private void setupAdapter(List<Employee_overtime_cancelBean> list) {
		adapter = new OvertimeCancelAdapter(handler, list, this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void Destroy() {

	}

	/**
	 * 设置处理布局的宽度
	 * @param v
	 */
	private void setHandleWidth(View v){
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) v.getLayoutParams();
		// With a 1080 px screen this gives 270 px.
		params.width =  1 * (screenWidth/4);
		v.setLayoutParams(params);
		
	}
	
	/**
	 * 设置HVListview的宽度
	 * @param lv
	 */
	private void setListViewWidth(HVListView lv){
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) lv.getLayoutParams();
		// Wider than the screen: 4.8 * (1080 / 4) = 1296 px for a 1080 px display.
		params.width = (int)(4.8 * (screenWidth / 4)) ;
		Log.i("GRT", "params.width:"+params.width);
		lv.setLayoutParams(params);
	}
	
	/**
	 * 设置HVListview子布局的宽度
	 * @param v
	 */
	private void setTextViewWidth(View v,int flag){
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) v.getLayoutParams();
		// With 1080 px: flag 0 gives 297 px, flag 1 gives 216 px and flag 2 gives 243 px; any
		// other flag keeps the layout's width.
		if(flag==0){
			params.width = (int)(1.1 * (screenWidth/4));
		} else if(flag==1){
			params.width = (int)(0.8 * (screenWidth/4));
		} else if(flag==2){
			params.width = (int)(0.9 * (screenWidth/4));
		}
		v.setLayoutParams(params);
		
	}

	/* 
	 * 加载下一页
	 */
	@Override
	public void onLoadMore() {
		// Invoked through the listener that findViewById sets on the list view.
		if (hasMore){
			// The offset is the number of rows already loaded. When there is no more data, the
			// offset is unchanged, so the last page is fetched again.
			offset = allOvertime.size();
		}
		
		loadOvertimeData();
	}
}
