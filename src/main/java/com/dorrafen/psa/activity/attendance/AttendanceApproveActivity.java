/*
 * Shows a paged, searchable list of attendance records waiting for the current user's approval,
 * and lets the user select rows and approve or reject them in bulk. loadList sends start, limit
 * and filter to the server; the response callback parses the JSON into AttendanceMessageModel
 * items and hands them to onListLoaded, which either replaces itemList or appends to it and
 * applies the select-all state. Approvals go through ApproveAllHelper2, which reports back through
 * onResult. Rejections and the approver-picker post go through parseData, and messageHandler
 * receives their result codes. itemList, selectedList, startIndex, pageSize, loadingMore and
 * totalCount are shared by all of these paths. Broadcasts from other screens trigger resetPaging
 * followed by loadList.
 */
package com.dorrafen.psa.activity.attendance;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.AttendanceMessageModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AttendanceApproveActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback,ApproveAllHelper2.ResultListener {
	// 日志tag
	private String logTag = "AttendanceApproveActivity";
	// 考勤申请列表
	private ListView attendanceList;
	// 列表Adapter
	private AttendanceApproveAdapter adapter;
	// 下拉刷新控件
	private PullToRefreshLayout refreshLayout;
	// 列表数据集合
	List<AttendanceMessageModel> fetchedList = new ArrayList<AttendanceMessageModel>();
	/**
	 * Rows the user has checked. Their reqids form the reject payload and the list is passed to
	 * approveHelper; a fresh load clears it.
	 */
	List<AttendanceMessageModel> selectedList = new ArrayList<AttendanceMessageModel>();
	/**
	 * Rows the adapter displays. Pages fetched by load more are appended here; any other load
	 * replaces its contents.
	 */
	List<AttendanceMessageModel> itemList = new ArrayList<AttendanceMessageModel>();
	/**
	 * Label of the nav-bar done button. UnselectAll means all-select mode, and only then does
	 * markSelected auto-select newly loaded rows.
	 */
	private int selectAllLabelRes = R.string.UnselectAll;
	/**
	 * Kept in step with selectAllLabelRes. It starts true, and initDate clears it when the saved
	 * preference is "0".
	 */
	private boolean allSelected = true;

	// 数据解析类
	private  ApproveAttendanceParseData parseData = new ApproveAttendanceParseData();
	/**
	 * Next approver returned by the picker screen; it is reset to "" after each submit and on
	 * error codes.
	 */
	private  String approverId = "";
	/**
	 * Comment typed in the comment dialog, sent as "memo" by approve, reject and the request code
	 * 7 post.
	 */
	private  String memoText ="";

	// 开始条数
	private int startIndex = 0;
	// 条数大小
	private int pageSize = 12;

	// 开始load更多
	private boolean loadingMore = false;
	// 总条数
	protected int totalCount = 0;
	//搜索列表的条件
	private EditText searchEdit;
	// 清空按钮
	private LinearLayout clearButton;
	// 没有数据标志
	private boolean noDataFlag = false;

	/******** Override ************/
	// 初始化标题栏Title
	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// 设置标题
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.Attendance_retroactive_entry);
		// 设置返回键
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new,
				new View.OnClickListener() {
					public void onClick(View v) {
						// listChanged is set only by the "refresh" and TCATTENDANCESIGNACTIVITY
						// broadcasts; in that case the all-approvals list is told to reload before
						// this screen closes.
						if(listChanged) {
							mySendBroadcast("APPROVE_ALL_LIST", 0, null);
						}
						AttendanceApproveActivity.this.finish();

					}
				});

	}

	// 初始化UI中的Button
	@Override
	protected void findViewById() {
		// 初始化控件
		initViews();
	}

	// 初始化UI中的其它对象
	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The ids 5 and 6 given here are the ids actionClickListener switches on to choose approve
		// or reject.
		actionBar = new BottomButtonBar(this, bottomButtons);
		actionBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
		actionBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
		actionBar.setButtonClickListener(actionClickListener);
		createProgressDialog(this);
		// 初始化列表Adapter
		adapter = new AttendanceApproveAdapter(this,itemList);
		attendanceList.setAdapter(adapter);

		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		asyncAndroidHttpUtil.setSessionListener(this);
		approveHelper = new ApproveAllHelper2(AttendanceApproveActivity.this,asyncAndroidHttpUtil,ApproveAllHelper2.attendance);
		approveHelper.setResultListener(this);
		// saveSelect stores "1" or "0" when the select-all button is toggled, so "0" restores the
		// user's last choice of not pre-selecting rows; any other value keeps the default of
		// selecting everything loaded.
		String tempSelectflag = CommonUtils.getSelectValue(this);
		if(TextUtils.equals("0",tempSelectflag)){
			selectAllLabelRes = R.string.SelectAll;
			allSelected  = false;
		}
		// 加载数据
		loadList();
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * 接收选择审批人的结果并调用接口
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择审核人之后
		if (requestCode == 6) {
			// data is null when the picker is closed without a choice, so nothing is submitted.
			if (data == null) {
				return;
			}
			ApproverInfo approver = data.getExtras().getParcelable(
					"approverInfo"); // 获取选中审批人
			approverId = approver.getApprover();

			// Submits the current selection with the chosen approver; approverId is cleared right
			// after so a later submit does not reuse it.
			approveHelper.submitApprove(memoText,selectedList,approverId);
			approverId = "";
		}else if (requestCode == 7) {
			if (data == null) {
				return;
			}
			Bundle retBundle = data.getExtras();
			ApproverInfo approver = retBundle.getParcelable("approverInfo"); // 获取选中审批人
			// Request code 7 returns a single reqid, the comment text and the next approver, which
			// are posted together to the apptc endpoint.
			String reqid = retBundle.getString("reqid", "");
			memoText = retBundle.getString("contents", "");
			approverId = approver.getApprover();
			String loginurl = CookieTool.getValue(AttendanceApproveActivity.this, CookieTool.SessionKeys.loginUrl,
					CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
			String host = loginurl + "/app/tdl/apptc";
			String token = CookieTool.getValue(AttendanceApproveActivity.this,
					CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
			try {
				// If encoding fails, the token parameter is left off the URL.
				host = host + "?token=" + URLEncoder.encode(token, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			RequestParams param = new RequestParams();
			param.add("memo", memoText);  // 说明
			param.add("reqid", reqid);
			param.add("nextapp", approverId);
			// The progress dialog stays up until messageHandler dismisses it for one of its result
			// codes.
			pDialog.show();
			parseData.AttendanceApprovePost(messageHandler, param, host);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the activity starts finishing are dropped, so no dialog is
			// shown on a closing screen.
			if (isFinishing())
				return;
			switch (msg.what) {
				// 1060 signals a successful post, so the processed rows are taken out of the list.
				case 1060:
					dismissDialog();
					// 移除已审核的条目
					removeApprovedItems();
					break;
				// 异常情况处理
				case 1061: {
					dismissDialog();
					try {
						// Any failure while casting or showing the dialog is swallowed.
						FailureMsgBean failMsgBean = (FailureMsgBean) msg.obj;
						String  errDesc = failMsgBean.getDesc();
						DialogHelper.getInstance().showListDialog(AttendanceApproveActivity.this, R.string.error, errDesc,R.string.ok, null, false);
					} catch (Exception e) {
					}
				}
					break;
				// 1285 carries the server error code in arg1. If a load-more was in flight,
				// startIndex is stepped back by pageSize and the pull-up spinner is ended with the
				// failure state.
				case 1285: {
					dismissDialog();
					if(loadingMore==true){
						refreshLayout.loadMoreComplete(1);
						startIndex -= pageSize;
					}
					approverId = "";
					int errorCode = msg.arg1;
					try {
						DialogHelper.getInstance().showLoadingDialog(AttendanceApproveActivity.this, R.string.error,errorCode, R.string.ok);
					} catch (Exception e) {
						Logger.getLogger(logTag).debug(e.getMessage());
					}
				}
					break;
				// 905 shows a generic system-exception message and undoes a pending load-more in
				// the same way as 1285.
				case 905: {
					dismissDialog();
					if(loadingMore==true){
						refreshLayout.loadMoreComplete(1);
						startIndex -= pageSize;
					}
					approverId = "";
					try {
						DialogHelper.getInstance().showListDialog(AttendanceApproveActivity.this, R.string.error, ResourceCache.getInstance(AttendanceApproveActivity.this).getLocalizedString(R.string.systen_exception),R.string.ok, null, false);
					} catch (Exception e) {

					}
				}
					break;
			}
		}
	};

	// 拿到最新的列表数据
	public void onListLoaded(List<AttendanceMessageModel> fetchedResults) {
		bottomButtons.setVisibility(View.VISIBLE);
		// 将查询结果保存为成员变量，并判断数据是否为空
		this.fetchedList = fetchedResults;
		// totalCount is set by the response callback before this call, so a total below one closes
		// the screen.
		if (totalCount < 1) {
			finish();
		}
		// 设置Enable
		refreshLayout.setIscanPullUp(true);

		// loadMoreComplete(0) ends the spinner as a success; the error paths pass 1.
		if (loadingMore) {
			refreshLayout.loadMoreComplete(0);
		}

		// A fresh load (first load, search or reload) replaces the rows instead of appending.
		if (!loadingMore) {
			// 非加载更多时先清空列表
			selectedList.clear();
			itemList.clear();
		}

		// An empty page hides the action buttons and the select-all label.
		if ((fetchedList.size() == 0 ||  fetchedList == null)) {
			bottomButtons.setVisibility(View.GONE);
			NavBarLayout nav = this.navBarLayout;
			if(nav!=null)
				nav.setDoneTextView(0, null);
			loadingMore = false;
		} else {
			//有数据就显示
			bottomButtons.setVisibility(View.VISIBLE);
			if (!loadingMore) { // 第一次加载 //如果是点击了搜索
				selectedList.clear();
				itemList.clear();
			}
			// markSelected runs before addAll so that the new rows already carry their selected
			// flag and are in selectedList when they appear.
			markSelected(fetchedList);
			itemList.addAll( fetchedList);
			loadingMore= false;
		}

		adapter.setData(this.itemList, this.totalCount);
		// Pull-up is turned off when fewer than a page of rows exist or the total is reached.
		// Example: total 30, startIndex 24, pageSize 12 gives 30 <= 36, so no further page is
		// offered.
		if (itemList.size()<pageSize||totalCount<=startIndex+pageSize) {
			refreshLayout.setIscanPullUp(false);
		}

	}

	// 加载更多
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next page starts after the rows already shown, so 12 loaded rows means start=12.
		// pageSize returns to 12 because resetPaging may have enlarged it.
		this.startIndex = itemList == null ? 0 : itemList.size();
		this.pageSize  = 12;
		loadList();
		// The flag is read when the response or error arrives, which decides whether rows are
		// appended and whether startIndex is rolled back.
		loadingMore = true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}


	// 子控件被点击
	@SuppressLint("ResourceAsColor")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		AttendanceMessageModel item          = (AttendanceMessageModel) attendanceList.getAdapter().getItem(position);
		// Unchecking the last selected row switches the button to SelectAll; checking the row that
		// makes every loaded row selected switches it to UnselectAll. A partial selection leaves
		// the label unchanged.
		if (item.isSelecteds()) {// 选的点击项
			adapter.deselect(position);
			 if(selectedList.contains(item)) {
				 selectedList.remove(item);
				 if(selectedList.size() == 0){
					 selectAllLabelRes = R.string.SelectAll;
					 allSelected = false;
					 updateSelectAllButton();
				 }
			 }
		} else {// 没选的点击项
			 adapter.select(position);

			if(!selectedList.contains(item)) {
				selectedList.add(item);
				// Example: with 12 rows loaded, checking the twelfth row makes both sizes 12 and
				// the label flips.
				if(selectedList.size() > 0 &&selectedList.size() == itemList.size() ) {
					selectAllLabelRes = R.string.UnselectAll;
					allSelected = true;
					updateSelectAllButton();
				}
			}

		}
		adapter.notifyDataSetChanged();
	}

	// 接收广播
	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) {
		// Approve and reject broadcasts reload the list at its current length; "refresh" also
		// marks the list as changed for the back path.
		if (action.equals("Approve_Attendance_adapter")) {
			resetPaging();
			loadList();
		}  else if (action.equals("Approve_Attendance_reject_adapter")) {
			resetPaging();
			loadList();
		}else if(action.equals("refresh")||TextUtils.equals("TCATTENDANCESIGNACTIVITY", action)){
			listChanged = true;
			resetPaging();
			loadList();
		}
	}

	// 需要接收的广播类型
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("Approve_Attendance_adapter");
		filter.addAction("Approve_Attendance_reject_adapter");
		filter.addAction("refresh");
		filter.addAction("TCATTENDANCESIGNACTIVITY");
	}

	/******** 自定义方法 ***********/
	private void initViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down is disabled, which is why onRefresh does nothing; only pull-up paging is used.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);

		attendanceList = (ListView) findViewById(R.id.lv_importantcustomer);
		bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);

		searchEdit = (EditText) findViewById(R.id.et_search);
		clearButton = (LinearLayout) findViewById(R.id.ll_Clear);
		//设置搜索框提示文本
		String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)+"/"+ResourceCache.getInstance(this).getLocalizedString(R.string.description);
		searchEdit.setHint(hint);

		attendanceList.setOnItemClickListener(this);
		//初始化搜索框
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search restarts paging and empties both lists before reloading. Returning
				// false lets the editor's default action still run.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					loadingMore = false;
					itemList.clear();
					selectedList.clear();
					startIndex = 0;
					loadList();
				}
				return false;
			}
		});
		//设置搜索框监听
		searchEdit.addTextChangedListener(this.searchWatcher);
		//设置清空按钮监听
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text and then reloading from index 0 fetches the unfiltered list.
				searchEdit.getText().clear();
				loadingMore = false;
				itemList.clear();
				selectedList.clear();
				startIndex=0;
				loadList();
			}

		});

	}

	// 重置分页，保留已加载的条数
	private void resetPaging() {
		// Reloads from the start but keeps the number of rows already loaded. Example: with 30
		// rows shown, the next request is start=0, limit=30; with 12 or fewer rows, pageSize keeps
		// its current value.
		loadingMore = false;
		startIndex = 0;
		if (itemList.size() > 12)
			pageSize = itemList.size();
	}
	/**
	 * 调用接口获取列表
	 */
	private void loadList() {
		// The search text is URL-encoded; if encoding fails, filter becomes null.
		String filter = searchEdit.getText().toString();
		try {
			filter = URLEncoder.encode(filter,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			filter = null;
		}
		String tcAttendURL = "/app/tdl/tcapps";
		Map<String, String> tcattenValues = CookieTool.getValues(AttendanceApproveActivity.this, CookieTool.SessionKeys.login,
				new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});

		String url = null;
		try {
				// approver is the encoded docemp value from the login prefs. If encoding fails,
				// url stays null and the method returns below without sending a request.
				url = UrlBuilder.getInstance().buildUrlWithToken(AttendanceApproveActivity.this,tcAttendURL,
						                                    "approver", URLEncoder.encode(tcattenValues.get("docemp"),"utf-8"),
					                                        "start", startIndex + "",
					                                        "limit", pageSize + "",
					                                        "filter", filter);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if(TextUtils.isEmpty(url)){
			return;
		}
		// 查询数据
		asyncAndroidHttpUtil.get(this, url, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object response) {
						JSONObject json = (JSONObject) response;
						try {

							// Only code "2" is handled; any other code leaves the list unchanged.
							String result = json.getString("code");
							if ("2".equals(result)) {
								List<AttendanceMessageModel> allData = new ArrayList<AttendanceMessageModel>();
								// 解析(保存) 返回数据
								totalCount = Integer.parseInt(json.getString("total"));
								// With no records and an empty search box, the screen closes. When
								// a search term is present, it stays open and shows an empty list.
								if (totalCount<1) {

									if (searchEdit != null) {
										if(TextUtils.isEmpty(searchEdit.getText().toString())){
											if(listChanged) {
												mySendBroadcast("APPROVE_ALL_LIST", 0, null);
											}
											AttendanceApproveActivity.this.finish();
										}
									}
									navBarLayout.setDoneTextView(0, null);
									bottomButtons.setVisibility(View.GONE);
									itemList = new ArrayList<AttendanceMessageModel>() ;
									itemList.clear();
									adapter.notifyDataSetChanged();
									return;

								}
								noDataFlag = false;
								JSONArray arr = json.getJSONArray("datas");
								// getString throws JSONException if a required field is missing,
								// which abandons the whole page. Optional fields use optString and
								// default to "".
								for (int i = 0; i < arr.length(); i++) {
									AttendanceMessageModel item = new AttendanceMessageModel();
									JSONObject obj = arr.getJSONObject(i);
									String reqid = obj.getString("reqid");
									String notes = obj.getString("notes");
									String empname = obj.getString("empname");
									String  date = obj.getString("date");
									String  time = obj.getString("time");

									String tid = obj.optString("tid");
									String empid = obj.optString("empid");
									String readflag = obj.optString("readflag");
									item.setReqid(reqid);
									item.setNotes(notes);
									item.setEmpname(empname);
									item.setDate(date);
									item.setTime(time);
									item.setTid(tid);
									item.setEmpid(empid);
									item.setReadflag(readflag);
									item.setIsnextday(obj.optString("isnextday"));
									item.setReviewedby(obj.optString("reviewedby"));
									allData.add(i, item);
								}
								// 展示数据
								onListLoaded(allData);


							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHaiSuccessOther(Object obj) {
					}
				});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.attendanceapproveactivity_layout;
	}

	@Override
	protected void Destroy() {

	}

	@Override
	public void onError(Object obj) {
		// Same rollback as the error codes: the pending page offset is undone and the spinner ends
		// with the failure state.
		if(loadingMore==true){
			startIndex -= pageSize;
		}

		loadingMore = false;
		refreshLayout.loadMoreComplete(1);
	}

	// 提交拒绝
	private  void submitReject(){

		// Rejects all selected rows in one post: memo, approver taken from the empid in the
		// loginTime prefs, and reqids as a JSON array string, so two selected rows send a
		// two-element array.
		String tcAttendURL = "/app/tdl/rejtc";

		Map<String, String> loginTimeValues = CookieTool.getValues(AttendanceApproveActivity.this, CookieTool.WorkTimeKeys.loginTime,
				new String[]{CookieTool.SessionKeys.empId});
		String loginTimes = loginTimeValues.get("empid");

		String host = CookieTool.getValue(AttendanceApproveActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = host + tcAttendURL;
		String token = CookieTool.getValue(AttendanceApproveActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		RequestParams param = new RequestParams();
		JSONArray array = new JSONArray();
		param.add("memo", memoText);  // 说明
		param.add("approver", loginTimes);
				if(selectedList.size()> 0) {
					for(int i=0; i < selectedList.size();i++){
						AttendanceMessageModel item  = selectedList.get(i);
						array.put(item.getReqid());
					}
				}
				param.put("reqids", array.toString());
		pDialog.show();
		Logger.getLogger(logTag).debug("拒绝submit_url=" + host + tcAttendURL);
		parseData.AttendanceRejectPost(messageHandler, param, url);
		// The memo is cleared once the post is queued; the outcome reaches messageHandler as code
		// 1060 or an error code.
		memoText = "";

	}
	protected ApproveAllHelper2 approveHelper;

	@Override
	public void onResult(Object msg) {
		// appDocsFailedCode5 reloads the list at its current length. appDocsSuccess clears the
		// memo and approver and removes the approved rows locally.
		String rsp = msg.toString();
		if(ApproveAllHelper2.appDocsFailedCode5.equals(rsp)){
			resetPaging();
			loadList();
		}else if(ApproveAllHelper2.appDocsSuccess.equals(rsp)){
			dismissDialog();
			approverId = "";
			memoText ="";
			removeApprovedItems();
		}

	}

	//移除当前已审核完的item
	private void removeApprovedItems() {
		// Notifies the all-approvals list in every case, then drops the selected rows and lowers
		// totalCount by their count. Example: 12 rows with 5 approved leaves 7, which is below 12,
		// so the first page of 12 is fetched again.
		loadingMore = false;
		mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		if (itemList != null && selectedList != null) {
			for (int i = 0; i < selectedList.size(); i++) {
				if(itemList.contains(selectedList.get(i))) {
					itemList.remove(selectedList.get(i));
				}
			}
			totalCount -= selectedList.size();
			selectedList.clear();
			adapter.setData(this.itemList, this.totalCount);
			if (itemList.size() < 12) {
				startIndex = 0;
				pageSize  = 12;
				loadList();
			}
		}
	}
	// 是否选中
	private void markSelected(List<AttendanceMessageModel> list) {
		// New rows are auto-selected only in all-select mode; otherwise they arrive unselected and
		// selectedList is left as it is.
		if(selectAllLabelRes == R.string.UnselectAll ){
			//判断是否是全选状态
			if(list != null && list.size() > 0){
				Iterator itr = list.iterator();
				while(itr.hasNext()){
					AttendanceMessageModel map  = (AttendanceMessageModel) itr.next();

					map.setSelecteds(allSelected);
					selectedList.add(map);
				}
			}
		}
		// During load more the button is left as it is; only fresh loads reinstall it.
		if (!loadingMore) {
			updateSelectAllButton();
		}
	}
	// 全选按钮设置
	private void updateSelectAllButton() {
		// The listener toggles every loaded row, saves "1" or "0" for initDate to read later, and
		// then calls this method again so the button shows the new label with a fresh listener.
		navBarLayout.setDoneTextView(selectAllLabelRes, new View.OnClickListener() {
			AttendanceMessageModel item = null;
			public void onClick(View v) {
				//原来按钮文本是全选的状态
				if (allSelected == false) {
					for (int i = 0; i < itemList.size(); i++) {
						item = itemList.get(i);
						item.setSelecteds(true);
						if(!selectedList.contains(item)) {
							selectedList.add(item);
						}
					}
					selectAllLabelRes = R.string.UnselectAll;
					allSelected = true;
					CommonUtils.saveSelect(AttendanceApproveActivity.this,"1");
				} else {
					for (int i = 0; i < itemList.size(); i++) {
						item = itemList.get(i);
						item.setSelecteds(false);
						if(selectedList.contains(item)) {
							selectedList.remove(item);
						}

					}
					selectAllLabelRes = R.string.SelectAll;
					allSelected = false;
					CommonUtils.saveSelect(AttendanceApproveActivity.this,"0");
				}
				adapter.notifyDataSetChanged();
				updateSelectAllButton();
			}
		});

	}

	// 搜索文本框的监听
	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is visible only while there is search text.
			if (TextUtils.isEmpty(s.toString())) {
				clearButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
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
	/**
	 * Holds the approve and reject buttons; it is hidden when the list is empty and shown when
	 * rows arrive.
	 */
	protected LinearLayout bottomButtons;
	protected BottomButtonBar actionBar;
	/**
	 * Set only by the refresh broadcasts and checked on leaving to decide whether to broadcast
	 * APPROVE_ALL_LIST.
	 */
	private boolean listChanged = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen after the optional broadcast. The method returns false for
		// every key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if(listChanged) {
				mySendBroadcast("APPROVE_ALL_LIST", 0, null);
			}
			finish();
		}
		return false;
	}
	public BottomButtonBar.ButtonClickListener actionClickListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View view) {
			// The tag id is the one given to addButton in initDate: 5 approves, 6 rejects.
			switch (((ActionTag) view.getTag()).getId()) {
				case 5: {
					// With nothing selected, a toast is shown and no dialog opens.
					if (selectedList.size() == 0) {
						Toast.makeText(AttendanceApproveActivity.this, ResourceCache.getInstance(AttendanceApproveActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
					}else {
						final DialogHelper dialogHelper = DialogHelper.getInstance();
						// 点击显示输入窗口
						dialogHelper.showCommentDialog(AttendanceApproveActivity.this, null, null, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Logger.getLogger(logTag).debug("。。。。。。");
								//保存点击确定之后的说明内容
								memoText = dialogHelper.getInputText()==null?"":dialogHelper.getInputText();
								// An empty approver id is passed here; the picker flow in
								// onActivityResult supplies a real one.
								approveHelper.submitApprove(memoText,selectedList,"");
								dialogHelper.dismissDialog();


							}
						},true,true);
					}

				}
				break;
				case 6: {

					if (selectedList.size() == 0) {
						Toast.makeText(AttendanceApproveActivity.this, ResourceCache.getInstance(AttendanceApproveActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
					}else {
						//点击“拒绝”
						final DialogHelper dialogHelper = DialogHelper.getInstance();
						// 点击显示输入窗口
						dialogHelper.showCommentDialog(AttendanceApproveActivity.this, null, null, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//保存点击确定之后的说明内容
								memoText = dialogHelper.getInputText();
								submitReject();
								dialogHelper.dismissDialog();
							}
						}, true, true);
					}
				}
				break;
			}
		}
	};

}
