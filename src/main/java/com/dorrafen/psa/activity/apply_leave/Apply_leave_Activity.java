/*
 * Lists leave requests for the logged-in user as approver, fetched from /app/tdl/lvapps in pages
 * of twelve with an optional search filter, and lets the user approve or reject a ticked set.
 * loadList builds the paged GET and hands parsed rows to onListLoaded, which replaces or appends
 * to beans depending on loadingMore and then binds a fresh LeaveApproveAdapter. A long press turns
 * on multi-select, where row taps and the nav bar's select-all toggle fill selectedBeans, a list
 * shared with the adapter. Approvals go through ApproveAllHelper2 and report back in onResult, and
 * rejects post to /app/tdl/rejlv directly; both success paths end in afterApprove, while handler
 * message 1657 shows failures and reloads instead.
 */
package com.dorrafen.psa.activity.apply_leave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.adapter.leave.LeaveApproveAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.Approve_Leave_SummaryBean;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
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

public class Apply_leave_Activity extends BaseActivity implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener,RequestCallback, ApproveAllHelper2.ResultListener {

	private ListView listView;
	private LeaveApproveAdapter adapter;
	private NavBarLayout navBarLayout;
	private DialogHelper dataManager;
	/**
	 * The label names what the next tap does, so it starts as UnselectAll while selectAllFlag is
	 * true; initDate swaps both when the saved choice is "0".
	 */
	private int doneTextRes = R.string.UnselectAll; 
	private boolean selectAllFlag = true;
	/**
	 * Ticked rows for approve or reject; the same list object is handed to every
	 * LeaveApproveAdapter.
	 */
	private List<Approve_Leave_SummaryBean> selectedBeans;
	private boolean editMode ;
	private String memo;
	private String reqIds;
	private String approver;
	
	protected LinearLayout bottomButtons;
	protected BottomButtonBar bottomBar;
	
	protected ApproveAllHelper2 approveController;

	//下拉刷新控件
			private PullToRefreshLayout refreshLayout;
			
			private List<Approve_Leave_SummaryBean> beans = new ArrayList<Approve_Leave_SummaryBean>();// 已加载的全部数据
			
			private EditText searchEdit;// 查找
			private LinearLayout clearLayout;
			
	//接收请求参数
			private int startIndex = 0;
			/**
			 * Normally 12, but reloads after an approval or a broadcast can set it to the number
			 * of rows already shown, so that one request refetches all of them.
			 */
			private int pageLimit = 12;
			/**
			 * True while a load-more request is pending; onListLoaded reads it to append instead
			 * of replace, and onError reads it to roll back startIndex.
			 */
			private boolean loadingMore = false;
			
			/**
			 * Taken from the response's "total" field and lowered locally in afterApprove.
			 */
			protected int totalCount = 0;
			
			/**
			 * Holds only the rows of the latest response, whereas beans accumulates pages.
			 */
			private List<Approve_Leave_SummaryBean> allBeans;
			
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Messages can arrive after finish(), so dialogs and views are left alone once
					// the activity is closing.
					if(isFinishing()) {
						return ;
					}
					switch (msg.what) {
						case 1028:
							dismissDialog();
							// The handler is given to LeaveApproveAdapter; a 1028 message carries
							// the list shown as an approval trail.
							if (msg.obj != null) {
								dataManager.showApproveTrail((List) msg.obj, Apply_leave_Activity.this);
	                        }
							break;
						// 审批结果
						case 1657:
							// Failures in the FailureMsgBean are shown first; then the selection
							// is cleared and every loaded row is refetched in one request, e.g.
							// with 36 rows shown, start 0 and limit 36.
							if (msg.obj != null) {

								FailureMsgBean bean = (FailureMsgBean) msg.obj;
								if (bean != null) {
									DialogHelper.getInstance().showFailureDialog(Apply_leave_Activity.this, bean.getList(), null, false, true);
								}
								}
							dismissDialog();
							approver = "";
							loadingMore = false;
							mySendBroadcast("APPROVE_ALL_LIST",0,null);
							if(null!=beans && null != selectedBeans){
								selectedBeans.clear();
								startIndex = 0;
								pageLimit = beans.size();
								loadList();
							}
							break;
							
						default:
							break;
					}
				};
			};
			
			// 员工名字查找文本变化监听
			public TextWatcher searchWatcher = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}
				public void afterTextChanged(Editable s) {
					if (TextUtils.isEmpty(s.toString())) {
						clearLayout.setVisibility(View.GONE);
					} else {
						clearLayout.setVisibility(View.VISIBLE);
					}
				}
			};
	
	public BottomButtonBar.ButtonClickListener bottomListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View view) {
			ActionTag tag = (ActionTag) view.getTag();
			// Tag ids match those given in initDate: 6 is reject and 5 is approve; both need at
			// least one ticked row, or only a toast appears.
			switch (tag.getId()) {
				case 6: {
					if (selectedBeans.size() == 0) {
						Toast.makeText(Apply_leave_Activity.this, ResourceCache.getInstance(Apply_leave_Activity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
						return;
					}
					
					View.OnClickListener rejectYes = new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// requestReject reads the dialog's comment through buildParams and
							// runs before the dialog is dismissed.
							requestReject();
							dataManager.dismissDialog();
						}
					};
					dataManager.showCommentDialog(Apply_leave_Activity.this, null, null, null,rejectYes , true, true);
				}
				break;
				case 5: {
					if (selectedBeans.size() == 0) {
						Toast.makeText(Apply_leave_Activity.this, ResourceCache.getInstance(Apply_leave_Activity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
						return;
					}
					
					View.OnClickListener approveYes=new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							
							// A missing comment is sent as an empty memo, with an empty approver;
							// onActivityResult makes the same call with a chosen approver.
							memo = dataManager.getInputText()==null?"":dataManager.getInputText();
							
							approveController.submitApprove(memo, selectedBeans, "");
							dataManager.dismissDialog();

						}
					};
					dataManager.showCommentDialog(Apply_leave_Activity.this, null, null, null, approveYes, true, true);
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.approve_leave_layout;
	}

	@Override
	protected void findViewById() {
		refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
        // Only pull-up load-more is used; onRefresh is empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
		bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);
		
		searchEdit = (EditText) findViewById(R.id.et_search);
		clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);

		String appSubmitter = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter);
		String desc = ResourceCache.getInstance(this).getLocalizedString(R.string.description);
		String temp = appSubmitter + "/" + desc;
		searchEdit.setHint(temp);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		
		bottomBar = new BottomButtonBar(this, bottomButtons);
		bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
		bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
		bottomBar.setButtonClickListener(bottomListener);

		createProgressDialog(this);
		dataManager = DialogHelper.getInstance();

		selectedBeans = new ArrayList<Approve_Leave_SummaryBean>();

		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		approveController = new ApproveAllHelper2(this, asyncAndroidHttpUtil,ApproveAllHelper2.leave);
		
		// A saved "0" means the user last chose to unselect all, so new pages load unticked and
		// the button offers SelectAll.
		String select = CommonUtils.getSelectValue(this);
		if(TextUtils.equals("0", select)){
			doneTextRes = R.string.SelectAll;
			selectAllFlag = false;
		}
		setListener();
		loadList();
	}
	
	@Override
	protected void initTitle(NavBarLayout titleLay) {
		
		this.navBarLayout = titleLay;
		navBarLayout.setTitle(R.string.leave_approve);
        navBarLayout.setHomeAsUp(this);
	}
	private void setListener() {
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		approveController.setResultListener(this);
		asyncAndroidHttpUtil.setSessionListener(this);
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search restarts from the first page with the list and selection cleared;
				// returning false leaves the editor's default handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					loadingMore = false;
					beans.clear();
					selectedBeans.clear();
					startIndex = 0;
					loadList();
				}
				return false;
			}
		});
		searchEdit.addTextChangedListener(searchWatcher);

		clearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text hides this clear button through searchWatcher, and the
				// unfiltered list is reloaded from the start.
				searchEdit.getText().clear();
				loadingMore = false;
				beans.clear();
				selectedBeans.clear();
				startIndex = 0;
				loadList();
			}
		});
	}
	
	private void selectAllBeans() {
		// Applies the select-all choice to the newest page only: when on, each row is ticked and
		// added to selectedBeans once; when off, rows are only unticked. The nav bar button is
		// also refreshed with the current label.
		if (allBeans != null && allBeans.size() > 0) {
			Iterator<Approve_Leave_SummaryBean> iterator = allBeans.iterator();
			while (iterator.hasNext()) {
				Approve_Leave_SummaryBean next = iterator.next();
				if (selectAllFlag) {
					next.setSelected(true);
					if (!selectedBeans.contains(next)) {
						selectedBeans.add(next);
					}
				} else {
					next.setSelected(false);
				}
				setupSelectAllAction();
			}
		}
	}
	
	private void setupCancelAction() {

		navBarLayout.setDoneTextView(0, null);
		navBarLayout.setDoneTextView(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel ends multi-select: the bottom buttons are hidden, every loaded row is
				// unticked and removed from selectedBeans, and the adapter's long-click state is
				// cleared.
				editMode = false;
				navBarLayout.setHomeTextGone();
				navBarLayout.setDoneTextView(0, null);
				bottomButtons.setVisibility(View.GONE);				
				doneTextRes = R.string.SelectAll;
				
				if(beans.size()>0){
					for (int i = 0; i < beans.size(); i++) {
						Approve_Leave_SummaryBean item = beans.get(i);
						item.setLongClick(false);
						item.setSelected(false);
						if(selectedBeans.contains(item)){
							selectedBeans.remove(item);
						}
					}
				}
				
				adapter.clearLongClick();
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void setupSelectAllAction() {
		// The listener re-registers itself after each tap so the label follows doneTextRes; the
		// choice is saved with CommonUtils.saveSelect, which initDate reads on the next launch.
		navBarLayout.setDoneTextView(doneTextRes, new View.OnClickListener() {
			Approve_Leave_SummaryBean item = null;

			@Override
			public void onClick(View v) {
				if (!selectAllFlag) {
					for (int i = 0; i < beans.size(); i++) {
						item = adapter.getItem(i);
						item.setSelected(true);
						if (!selectedBeans.contains(item)) {
							selectedBeans.add(item);
						}
					}
					doneTextRes = R.string.UnselectAll;
					selectAllFlag = true;
					CommonUtils.saveSelect(Apply_leave_Activity.this,"1");
				} else {
					for (int i = 0; i < beans.size(); i++) {
						item = adapter.getItem(i);
						item.setSelected(false);
						if(selectedBeans.contains(item)){
							selectedBeans.remove(item);
						}
					}
					doneTextRes = R.string.SelectAll;
					selectAllFlag = false;
					selectedBeans.clear();
					CommonUtils.saveSelect(Apply_leave_Activity.this,"0");
				}
				adapter.notifyDataSetInvalidated();
				setupSelectAllAction();
			}
		});
	}
	
	private void bindAdapter(List<Approve_Leave_SummaryBean> items) {
		// A new adapter is built for each load, using the current totalCount, the shared selection
		// and the handler.
		adapter = new LeaveApproveAdapter(Apply_leave_Activity.this, items, selectedBeans, handler, dataManager, totalCount);
		listView.setAdapter(adapter);
	}

	private void requestReject() {
		// Only response code "0" counts as success; the rejected rows then leave the list through
		// afterApprove, and any other code is ignored.
		Map<String, String> values = CookieTool.getValues(Apply_leave_Activity.this, CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
		final RequestParams params = buildParams(values);
		
		if(asyncAndroidHttpUtil == null){
			asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		}
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/rejlv");
		asyncAndroidHttpUtil.post(this, url, params, 1, true, false, new HaiResponseHandler() {
			
			@Override
			public void onHaiSuccessOther(Object t) {
			}
			
			@Override
			public void onHaiSuccess(Object t) {
				try {
					if ("0".equals(((JSONObject) t).getString("code"))) {

						editMode = false;
						memo = "";
						approver = "";
						adapter.clearLongClick();
						afterApprove();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * memo is the dialog text or empty; reqids is a JSON array of the selected ids, e.g. ids 101
	 * and 102 give ["101","102"], and reqIds keeps that string.
	 */
	private RequestParams buildParams(Map<String, String> values) {

		final RequestParams params = new RequestParams();

		reqIds = null;

		if (dataManager.getInputText()!= null)
			memo = dataManager.getInputText();
		else
			memo = "";

		JSONArray referencelist = new JSONArray();
		for (int i = 0; i < selectedBeans.size(); i++) {
			Approve_Leave_SummaryBean bean = selectedBeans.get(i);
			referencelist.put(bean.getReqid());
		}

		params.put("token", values.get("token"));
		params.put("memo", memo);
		reqIds = referencelist.toString();
		params.put("reqids", reqIds);
		params.put("type", "LEAVE");

		return params;
	}
	
	/**
	 * pageLimit grows to the loaded count only above 12, e.g. 30 shown gives start 0 and limit 30,
	 * while with 8 shown the current limit is kept.
	 */
	private void resetPaging() {
		loadingMore = false;
		startIndex = 0;
		if (beans.size() > 12) {
			pageLimit = beans.size();
		}
	}
	
	/** 加载申请请求 */
	private void loadList() {
		
		// The filter goes into the query string, so it is URL-encoded; utf-8 is a charset every
		// Java platform must support.
		String filter = searchEdit.getText().toString();
		String filter_Encode = null;
		try {
			filter_Encode = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });

        String urlString = "";
        try {
        	// approver is the session's docemp value, start and limit select the page, and filter
        	// is the search text.
        	urlString = UrlBuilder.getInstance().buildUrlWithToken(this,
					"/app/tdl/lvapps",
					"approver",
					URLEncoder.encode(values.get("docemp"), "utf-8"),
					"type", 
					URLEncoder.encode("LEAVE", "utf-8"), 
					"start",
					startIndex + "",
					"limit",
					pageLimit+"", 
					"filter",
					filter_Encode);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

        if (TextUtils.isEmpty(urlString)) return;

		if (asyncAndroidHttpUtil == null) {
			asyncAndroidHttpUtil = AsyncHttpController.getInstance(Apply_leave_Activity.this);
		}
		asyncAndroidHttpUtil.get(this,urlString, 1, true,false, new HaiResponseHandler() {
			
			@Override
			public void onHaiSuccessOther(Object t) {
			}
			
			@Override
			public void onHaiSuccess(Object t) {
				try {
					// Only code "2" is treated as data, and other codes leave the list unchanged;
					// if "total" is not a number, totalCount keeps its previous value.
					if ("2".equals(((JSONObject) t).getString("code"))) {
					List<Approve_Leave_SummaryBean> beans = new ArrayList<Approve_Leave_SummaryBean>(); 
					String optString = ((JSONObject) t).optString("total");
					try{
						totalCount = Integer.parseInt(optString);
					}catch(Exception e){
						
					}
					JSONArray jsonArray = ((JSONObject) t).getJSONArray("datas");
					for (int i = 0; i < jsonArray.length(); i++) {
						Approve_Leave_SummaryBean bean = new Approve_Leave_SummaryBean();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						
						// Fields read with getString are required, so one row missing any of them
						// throws JSONException and drops the whole page; fields read with
						// optString default to empty.
						bean.setBdate(jsonObject.getString("bdate"));
						bean.setDtaken(jsonObject.getString("dtaken"));
						bean.setEdate(jsonObject.getString("edate"));
						bean.setNotes(jsonObject.getString("notes"));
						bean.setReqid(jsonObject.getString("reqid"));
						bean.setTypedesc(jsonObject.getString("typedesc"));
						try{
							bean.setEmpname(jsonObject.getString("empname"));
						}catch(Exception e){}
						try{
							bean.setTid(jsonObject.optString("tid"));
						}catch(Exception e){}
						bean.setReadflag(jsonObject.optString("readflag"));
						bean.setBtime(jsonObject.optString("btime"));
						bean.setEetime(jsonObject.optString("eetime"));
						
						bean.setEmpid(jsonObject.optString("empid"));
						bean.setReviewedby(jsonObject.optString("reviewedby"));
						bean.setLvhalfdayenable(jsonObject.optString("lvhalfdayenable"));
						bean.setStarttime(jsonObject.optString("starttime"));
						bean.setEndtime(jsonObject.optString("endtime"));
						
						beans.add(bean);
						
					}
					// This local list shadows the beans field; onListLoaded merges it in.
					onListLoaded(beans);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Removes the just-handled rows, lowers totalCount by the selection size and refreshes the
	 * adapter; if fewer than 12 remain, the first page is refetched. E.g. with 14 shown and 3
	 * approved, 11 remain, totalCount goes from 20 to 17, then start 0 and limit 12 are requested.
	 */
	private void afterApprove() {
		loadingMore = false;
		mySendBroadcast("APPROVE_ALL_LIST",0,null);
		if(null!=beans && null != selectedBeans){
			for(int j=0;j<selectedBeans.size();j++) {
				if(beans.contains(selectedBeans.get(j))){
					Log.i("tag", "approveSuccess");
					beans.remove(selectedBeans.get(j));
				}
			}
			totalCount =totalCount-selectedBeans.size();
			selectedBeans.clear();
			adapter.updateItems(beans,totalCount);
			if (beans.size() < 12) {
				startIndex = 0;
				pageLimit = 12;
				loadList();
			}
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The row's check icon is passed along so it is redrawn at once, without a data change
		// notification.
		ImageView chooseIcon = (ImageView) view.findViewById(R.id.ig_check);

		toggleItem(position,chooseIcon);

	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Multi-select starts with nothing ticked; returning true consumes the press, so no item
		// click follows.
		selectedBeans.clear();
		for (Approve_Leave_SummaryBean item : beans) {
			item.setSelected(false);
		}
		bottomButtons.setVisibility(View.VISIBLE);
		adapter.enableLongClick();
		adapter.notifyDataSetChanged();
		setupCancelAction();
		setupSelectAllAction();
		// Hides the pressed row's relayout_ig view and undoes any horizontal scroll on it.
		hideCheckIcon(view);

		return true;
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {}
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already loaded, e.g. 24 loaded gives start 24 and
        // limit 12.
        startIndex = beans == null ? 0 : beans.size();
        pageLimit = 12;
        loadList();
		// onListLoaded reads this flag when the response is handled, to append rather than
		// replace.
		loadingMore = true;

	}
	
	/** 接收广播的回调 */
	@Override
	protected void oonReceive(String action, int statue, Bundle b) {
		// This is the only action added to the filter; it triggers a refetch of every loaded row.
		if ("leav_holiday_submit".equals(action)) {
			resetPaging();
			loadList();
		}
	}
	
	
	@Override
	protected boolean registerReceiver(){
		return true;
	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter myIntentFilter) {
		myIntentFilter.addAction("leav_holiday_submit");
	}
	
	@Override
	protected void Destroy() {
    	
    }

	/**
	 * With a total below 1, the screen closes if no search text is set; during a search the list
	 * is only emptied.
	 */
	public void onListLoaded(List<Approve_Leave_SummaryBean> results) {
		allBeans = results;

		// 当查询的结果的人数为零
		if (totalCount < 1) {
			// 如果之前没有搜索
			if (null != searchEdit && TextUtils.isEmpty(searchEdit.getText().toString())) {
				finish();
			}
			beans.clear();
			selectedBeans.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			return;
		}
		refreshLayout.setIscanPullUp(true);// 设置允许上拉
		// The load-more indicator is closed with status 0 here; onError uses 1.
		if(loadingMore){
			refreshLayout.loadMoreComplete(0);
		}
			if (allBeans != null && allBeans.size() > 0) {
				// 不是加载更多时, 先清空原有数据和已选择项
				if (!loadingMore) {
					selectedBeans.clear();
					beans.clear();
				}
				selectAllBeans();
				
				beans.addAll(allBeans);
				loadingMore = false;
				// 没有更多数据时禁止上拉
				if (beans.size() < pageLimit || totalCount <= startIndex + pageLimit) {
					refreshLayout.setIscanPullUp(false);
				}
				
				bottomButtons.setVisibility(View.VISIBLE);
				
			} else if (loadingMore) {
				loadingMore = false;
			} else {
				beans.clear();
				bottomButtons.setVisibility(View.GONE);
				if(navBarLayout != null){
					navBarLayout.setDoneTextView(0, null);
				}
			}
		bindAdapter(beans);

	}
	
	/**隐藏选项 */
	private void hideCheckIcon(View view) {
		view.findViewById(R.id.relayout_ig).setVisibility(View.INVISIBLE);
		if (view.getScrollX() != 0) {
			view.scrollTo(0, 0);
		}
	}

	/***选择某项*/
	private void toggleItem(int position,ImageView chooseIcon) {
		// Flips the row's flag, updates selectedBeans and swaps the icon: selproj02 when ticked,
		// selproj01 when unticked.
		if (adapter.getItem(position).isSelected()) {
			adapter.getItem(position).setSelected(false);
			selectedBeans.remove(adapter.getItem(position));
			chooseIcon.setBackgroundResource(R.drawable.selproj01);
		} else {
			adapter.getItem(position).setSelected(true);
			selectedBeans.add(adapter.getItem(position));
			chooseIcon.setBackgroundResource(R.drawable.selproj02);
		}
	}

	@Override
	public void onResult(Object msg) {
		String response = msg.toString();
		// appDocsFailedCode5 reloads the loaded rows; appDocsSuccess clears memo and approver and
		// removes the handled rows; other results are ignored.
		if(ApproveAllHelper2.appDocsFailedCode5.equals(response)){
			resetPaging();
			loadList();
		}else if(ApproveAllHelper2.appDocsSuccess.equals(response)){
			this.memo = "";
			this.approver = "";
			adapter.clearLongClick();
			afterApprove();
		}		
	}

	@Override
	public void onError(Object msg) {
		// A failed load-more moves startIndex back one page, e.g. from 24 to 12; onLoadMore
		// recomputes it from beans.size() on the next try.
		if(loadingMore) {
			startIndex -= pageLimit;
        }
		loadingMore = false;
		refreshLayout.loadMoreComplete(1);
		Log.i("tag", "getRetureSign==" + "1");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// Without an intent nothing is submitted; otherwise the stored memo and selection are
		// submitted with the chosen approver, which is cleared right after.
		if(requestCode == 6) {
			if(intent == null){
				return;
			}
			ApproverInfo parcelable =  intent.getExtras().getParcelable("approverInfo");
			this.approver = parcelable.getApprover();
            approveController.submitApprove(memo, selectedBeans,approver);
            this.approver = "";
		}
	}
}
