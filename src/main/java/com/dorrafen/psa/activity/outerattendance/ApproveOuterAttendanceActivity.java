/*
 * Shows the current employee's pending attendance requests (titled with the workOutside string) in
 * a paged list, lets the user select rows, and sends the selection for approval through
 * ApproveAllHelper2 or for rejection with a POST to "/app/tdl/rejow". The list is fetched 12 rows
 * at a time from "/app/tdl/owapps" by loadList, and showItems either replaces loadedItems or
 * appends a page to it depending on loadingMore. The adapter, the select-all button and the
 * approve/reject paths all share loadedItems and selectedItems. Approve/reject responses come back
 * either through the Handler or through onResult, and both end in removeApproved, which drops the
 * handled rows and may reload. bindViews must run before initDate, because initDate hands listView
 * to the adapter and loadList reads searchEdit.
 */
package com.dorrafen.psa.activity.outerattendance;

import android.content.Context;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproveOuterAttendanceModel;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveOuterAttendanceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {
	private ListView listView;
	private String logTag = "ApproveOuterAttendanceActivity";
	/**
	 * The most recent page passed to showItems; applySelection works on this page before it is
	 * added to loadedItems.
	 */
	private List<ApproveOuterAttendanceModel> items = new ArrayList<ApproveOuterAttendanceModel>();
	/**
	 * Rows chosen for approve or reject; always a subset of loadedItems, matched with
	 * contains/remove, so it relies on the model's equality.
	 */
	private List<ApproveOuterAttendanceModel> selectedItems  = new ArrayList<ApproveOuterAttendanceModel>();
	/**
	 * Every row fetched so far. The same list object is handed to the adapter in initDate and
	 * again through setItems, so changes here show up after notifyDataSetChanged.
	 */
	private List<ApproveOuterAttendanceModel> loadedItems  = new ArrayList<ApproveOuterAttendanceModel>();
	/**
	 * The label and state of the nav-bar select-all button. They start as "Unselect all", unless
	 * the saved preference is "0", in which case initDate switches them to "Select all".
	 */
	private int doneTextRes = R.string.UnselectAll;
	private boolean allSelected = true;
	private ApproveOuterAttendanceAdapter adapter;

	private ApproveAttendanceParseData parseData = new ApproveAttendanceParseData();

	private String approver ="";
	private String memo ="";

	/**
	 * pageStart and pageSize become the start and limit query parameters. loadingMore is true
	 * while a pull-up page is pending, and failure paths use it to undo the page advance.
	 */
	private int pageStart = 0;
	private int pageSize = 12;
	private boolean loadingMore = false;

	private EditText searchEdit;
	private LinearLayout clearButton;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Set from the server's "total" and lowered locally by removeApproved, so paging checks stay
	 * correct without a refetch.
	 */
	protected int totalCount = 0;
	protected LinearLayout bottomButtons;
	protected BottomButtonBar bottomMenu;
	protected ApproveAllHelper2 approveHelper;

	/**
	 * Receives the outcome of the reject and single-approve posts made through parseData; every
	 * branch is skipped once the activity is finishing.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if(ApproveOuterAttendanceActivity.this.isFinishing()) {
				return;
			}
			FailureMsgBean bean;
			switch (msg.what) {
			// This failure branch and the next one close a pending load-more with state 1 and move
			// pageStart back one page, e.g. 24 becomes 12, so the next pull asks for the same page
			// again.
			case 905:
				dismissDialog();
				approver = "";
				if (loadingMore) {
					refreshLayout.loadMoreComplete(1);
					pageStart = pageStart - pageSize;
				}
				try {
					DialogHelper.getInstance().showListDialog(ApproveOuterAttendanceActivity.this, com.dorrafen.psa.R.string.error,  ResourceCache.getInstance(ApproveOuterAttendanceActivity.this).getLocalizedString(R.string.systen_exception), com.dorrafen.psa.R.string.ok, null, false);
				} catch (Exception e) {
				}

				break;
			case 1285:
				dismissDialog();
				approver = "";
				if(loadingMore){
					refreshLayout.loadMoreComplete(1);
					pageStart = pageStart - pageSize;
				}
				try {
					int code = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(ApproveOuterAttendanceActivity.this,R.string.error,code,R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}
				break;

			// Success branch: the rows just handled are removed from the list.
			case 1073:
				dismissDialog();
				removeApproved();

				break;

			// Shows the server's own description carried in msg.obj; if obj is not a
			// FailureMsgBean, the cast failure is swallowed and no dialog appears.
			case 1074:
				dismissDialog();
				try {
					bean = (FailureMsgBean) msg.obj;
					String content = bean.getDesc();
					DialogHelper.getInstance().showListDialog(ApproveOuterAttendanceActivity.this, com.dorrafen.psa.R.string.error, content, com.dorrafen.psa.R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Button ids come from initDate: 5 is the to_approve button and 6 is the to_Reject button.
	 */
	public BottomButtonBar.ButtonClickListener itemActionListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View paramView) {
			ButtonTag localButtonTag = (ButtonTag) paramView.getTag();
			switch (localButtonTag.getId()) {
				case 5://同意
					Logger.getLogger(logTag).log("result.size()=" + selectedItems.size());
					// With nothing selected, only a toast is shown and no comment dialog opens.
					if (selectedItems.size() == 0) {
						Toast.makeText(ApproveOuterAttendanceActivity.this, getResources().getString(R.string.select_submit), 100).show();
						return;
					}

					final DialogHelper approveDialog = DialogHelper.getInstance();
					DialogHelper.getInstance().showCommentDialog(ApproveOuterAttendanceActivity.this, null,null,null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A null comment becomes "", and the empty approver lets the helper
							// pick the route; its outcome arrives in onResult.
							memo = approveDialog.getInputText() == null ? "" : approveDialog.getInputText();
							approveHelper.submitApprove(memo, selectedItems, "");
							approveDialog.dismissDialog();
						}
					}, true, true);
					break;
				case 6://拒绝
					if (selectedItems.size() == 0) {
						Toast.makeText(ApproveOuterAttendanceActivity.this, getResources().getString(R.string.select_submit), 100).show();
						return;
					}
					final DialogHelper rejectDialog = DialogHelper.getInstance();
					DialogHelper.getInstance().showCommentDialog(ApproveOuterAttendanceActivity.this, null,null,null,new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The comment is passed on as entered, and submitReject reads it from
							// the memo field.
							memo = rejectDialog.getInputText();
							submitReject();
							rejectDialog.dismissDialog();
						}
					}, true, true);
					break;
			default:
				break;
			}

		}
	};

	/**
	 * Posts a rejection of every selected row. The URL is loginUrl +
	 * "/app/tdl/rejow?token=<url-encoded token>", or has no token if encoding fails. The approver
	 * parameter is the "empid" from the login-time preferences, and the response comes back to
	 * handler.
	 */
	private void submitReject() {
		String loginUrl = CookieTool.getValue(ApproveOuterAttendanceActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = loginUrl + "/app/tdl/rejow";
		Map<String, String> loginTimeMap = CookieTool.getValues(ApproveOuterAttendanceActivity.this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		String tokenUrl = CookieTool.getValue(ApproveOuterAttendanceActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String submit_url = url;
		try {
			submit_url = url + "?token=" + URLEncoder.encode(tokenUrl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		JSONArray json = new JSONArray();
		params.add("memo",memo);
		params.add("approver", loginTimeMap.get("empid"));
		if (selectedItems.size()>0)
			for (int i = 0; i < selectedItems.size(); i++) {
				ApproveOuterAttendanceModel m = selectedItems.get(i);
				json.put(m.getReqid());
			}
		// The reqids are sent as one JSON text, e.g. selected reqids "11" and "12" give
		// ["11","12"].
		params.put("reqids", json.toString());
		pDialog.show();
		// the token is left out of the logged URL
		Logger.getLogger(logTag).log("拒绝审批submit_url:"+url);
		parseData.OutAttendanceRejectPost(handler, params, submit_url);
		// Cleared after posting so a later approve does not reuse this comment.
		memo = "";
	}

	/**
	 * Drops the approved or rejected rows from loadedItems, lowers totalCount by the number
	 * removed and clears the selection. It then reloads the first 12 rows when fewer than 12
	 * remain, e.g. 12 loaded with 3 removed leaves 9. loadingMore is reset first so showItems
	 * replaces the list instead of appending to it.
	 */
	private void removeApproved() {
		/**更新指定list view全局广播*/
		loadingMore = false;
		mySendBroadcast("APPROVE_ALL_LIST", 0, null);

		if (loadedItems != null && selectedItems != null) {
			for (int i = 0; i < selectedItems.size(); i++) {
				if (loadedItems.contains(selectedItems.get(i))) {
					loadedItems.remove(selectedItems.get(i));
				}
			}
			totalCount = totalCount - selectedItems.size();
			selectedItems.clear();
			adapter.setItems(loadedItems, totalCount);
			if (loadedItems.size() < 12) {
				pageStart = 0;
				pageSize = 12;
				loadList();
			}
		}
	}

	protected void findViewById() {
		bindViews();
	}

	/**
	 * Setup order matters: the adapter is bound to loadedItems, and the HTTP controller and
	 * approveHelper report back to this activity, before the first loadList runs.
	 */
	protected void initDate(Bundle saveInstanceState) {
		bottomMenu = new BottomButtonBar(this, bottomButtons);
		bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
		bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
		bottomMenu.setButtonClickListener(itemActionListener);

		createProgressDialog(this);
		adapter = new ApproveOuterAttendanceAdapter(this, loadedItems);
		listView.setAdapter(adapter);
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		asyncAndroidHttpUtil.setSessionListener(this);
		approveHelper = new ApproveAllHelper2(this, asyncAndroidHttpUtil, ApproveAllHelper2.errands);
		approveHelper.setResultListener(this);

		// The "0" read here is written by the select-all button in refreshDoneButton, so the last
		// select-all choice carries over to the next visit.
		if(TextUtils.equals("0",CommonUtils.getSelectValue(this))){
			doneTextRes = R.string.SelectAll;
			allSelected = false;
		}

		loadList();
	}

	protected void initTitle(NavBarLayout Nav) {
		Nav.setTitle(R.string.workOutside);
		Nav.setHomeAsUp(this);
	}

	/**
	 * Both branches return early on a null Intent, which also skips the super call.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 6 resubmits the whole selection with the approver chosen on the returned
		// ApproverInfo, reusing the comment from the earlier dialog.
		if (requestCode == 6) {
			if (data == null) {
				return;
			}
			ApproverInfo mApprovalInfo = data.getExtras().getParcelable("approverInfo");
			String appr = mApprovalInfo.getApprover();
			approver = appr;
			approveHelper.submitApprove(memo, selectedItems, appr);
			approver = "";
		} else if (requestCode == 7) {//正常同意
			if (data == null) {
				return;
			}

			ApproverInfo mApprovalInfo = data.getExtras().getParcelable("approverInfo");
			String reqid = data.getExtras().getString("reqid","");
			memo = data.getExtras().getString("contents", "");
			approver = mApprovalInfo.getApprover();
			String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
			Map<String, String> loginTime = CookieTool.getValues(ApproveOuterAttendanceActivity.this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
			String url = loginUrl + "/app/tdl/appow";
			String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

			try {
				url = url + "?token=" + URLEncoder.encode(token, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.add("memo", memo);
			params.add("approver", loginTime.get("empid"));
			params.add("reqid", reqid);
			params.add("nextapp", approver);

			pDialog.show();
			parseData.OutAttendanceApprovePost(handler, params, url);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Toggles the tapped row and keeps the select-all label in step: the last deselection switches
	 * it to "Select all", and selecting the final unselected row switches it to "Unselect all",
	 * e.g. the third of 3 loaded rows.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListAdapter adapter_list = listView.getAdapter();

		ApproveOuterAttendanceModel m = (ApproveOuterAttendanceModel) adapter_list.getItem(position);
		if (m.isSelecteds()) {
			adapter.deselect(position);
			if (selectedItems.contains(m)) {
				selectedItems.remove(m);
				if (selectedItems.size() == 0) {
					doneTextRes = R.string.SelectAll;
					allSelected = false;
					refreshDoneButton();
				}
			}
		} else {
			adapter.select(position);
			if (!selectedItems.contains(m)) {
				selectedItems.add(m);
				if (selectedItems.size() > 0 && selectedItems.size() == loadedItems.size()) {
					doneTextRes = R.string.UnselectAll;
					allSelected = true;
					refreshDoneButton();
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.attendanceapproveactivity_layout;
	}

	/**
	 * The next page starts at the number of rows already loaded, e.g. 12 rows give start=12 and
	 * limit=12. showItems reads loadingMore to decide whether to append.
	 */
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		int currentSize = loadedItems == null ? 0 : loadedItems.size();
		pageStart = currentSize;
		pageSize = 12;
		loadList();
		loadingMore = true; 
	}

	/**
	 * Left empty because bindViews disables pull-down, so only pull-up loading is used.
	 */
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	/**
	 * Both actions reload from the start, and resetPaging widens the page so every row already
	 * shown is fetched again in one request.
	 */
	protected void oonReceive(String action, int code, Bundle bundle) {
		if (action.equals("Approve_Outer_Attendance_adapter")) {
			resetPaging();
			loadList();
		} else if (action.equals("Approve_Outer_Attendance_reject_adapter")) {
			resetPaging();
			loadList();
		}
	}

	protected void Destroy() {
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction("Approve_Outer_Attendance_adapter");
		intentFilter.addAction("Approve_Outer_Attendance_reject_adapter");
	}

	/**
	 * Builds the GET with approver=docemp, start, limit and the URL-encoded search text as filter,
	 * and sends nothing if URL building leaves the URL empty. Only a response whose code is "2" is
	 * processed.
	 */
	private void loadList() {

		String filter = searchEdit.getText().toString();
		try {
			filter = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			filter = null;
		}
		Map<String, String> loginInfo = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
		String url = null;
		try {
			url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/owapps", "approver",
					URLEncoder.encode(loginInfo.get("docemp"), "utf-8"), "start", pageStart + "", "limit", pageSize + "","filter",filter);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		asyncAndroidHttpUtil.get(this, url, 1,
				true, false, new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object data) {
						try {
							String code = ((JSONObject) data).getString("code");
							if ("2".equals(code)) {
								totalCount = Integer.parseInt(((JSONObject) data).getString("total"));
								// A total below 1 with an empty search box closes the activity.
								// With search text the screen stays open, with the done and bottom
								// buttons hidden.
								if (totalCount < 1) {
									if (searchEdit != null&& TextUtils.isEmpty(searchEdit.getText().toString())) {
										finish();
									}
									navBarLayout.setDoneTextView(0, null);
									bottomButtons.setVisibility(View.GONE);
									loadedItems = new ArrayList<ApproveOuterAttendanceModel>();
									loadedItems.clear();
									adapter.notifyDataSetChanged();
									return;
								}

								List<ApproveOuterAttendanceModel> mItems = new ArrayList<ApproveOuterAttendanceModel>();
								JSONArray array = ((JSONObject) data).getJSONArray("datas");
								JSONObject item ;
								ApproveOuterAttendanceModel aoam;
								String reqid;
								String reason;
								String empname;
								String bdate;
								String edate;
								String dtaken;
								String empid;
								String readflag;
								String btime;
								String eetime;
								// Fields read with getString are required, and a missing one
								// throws and drops the whole page. optString fields fall back to
								// "" when absent.
								for (int i = 0; i < array.length(); i++) {
									aoam = new ApproveOuterAttendanceModel();
									item = array.getJSONObject(i);
									reqid = item.getString("reqid");
									reason = item.getString("reason");
									empname = item.getString("empname");
									bdate = item.getString("bdate");
									edate = item.getString("edate");
									dtaken = item.getString("dtaken");
									empid = item.optString("empid");
									readflag = item.optString("readflag");
									btime = item.optString("btime");
									eetime = item.optString("eetime");
									aoam.setReqid(reqid);
									aoam.setReason(reason);
									aoam.setEmpname(empname);
									aoam.setBdate(bdate);
									aoam.setEdate(edate);
									aoam.setDays(dtaken);
									aoam.setTid(item.optString("tid"));
									aoam.setEmpid(empid);
									aoam.setReadflag(readflag);
									aoam.setBtime(btime);
									aoam.setEetime(eetime);
									aoam.setReviewedby(item.optString("reviewedby"));

									mItems.add(aoam);
								}

								showItems(mItems);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHaiSuccessOther(Object data) {
					}

				});
	}

	private void bindViews() {
		refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
		// Pull-down is switched off, so onRefresh is never relied on.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) this.findViewById(R.id.lv_importantcustomer);
		bottomButtons = (LinearLayout) this.findViewById(R.id.ll_bottombutton);
		searchEdit = (EditText) findViewById(R.id.et_search);
		clearButton = (LinearLayout) findViewById(R.id.ll_Clear);
		String find = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)+ "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
		searchEdit.setHint(find);
		listView.setOnItemClickListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// A search resets paging and selection and refetches from row 0 with the typed
				// filter.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索按钮的处理
					loadingMore = false;
					loadedItems.clear();
					selectedItems.clear();
					pageStart = 0;
					loadList();
				}
				return false;
			}
		});

		searchEdit.addTextChangedListener(searchWatcher);

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing empties the text before reloading, so loadList sends an empty filter.
				searchEdit.getText().clear();
				loadingMore = false;
				loadedItems.clear();
				selectedItems.clear();
				pageStart = 0;
				loadList();
			}
		});
	}

	/**
	 * Restarts at row 0 and keeps the page at least 12 rows. With more rows loaded the page grows
	 * to match, e.g. 30 loaded gives limit 30.
	 */
	private void resetPaging() {
		loadingMore = false;
		pageStart = 0;
		if (loadedItems.size() > 12)
			pageSize = loadedItems.size();
	}

	/**
	 * Only toggles the clear button's visibility; searches are triggered by the keyboard action,
	 * not by typing.
	 */
	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				clearButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * Applies the current select-all state to a freshly received page before it joins loadedItems,
	 * so new rows come in already ticked when "Unselect all" is showing. In the other state it
	 * only clears their marks.
	 */
	private void applySelection() {
		if (items == null || items.size() <= 0) {
			return;
		}
		for (ApproveOuterAttendanceModel item : items) {
			if (allSelected) {
				item.setSelecteds(true);
				if(!selectedItems.contains(item)) {
					selectedItems.add(item);
				}
			} else {
				item.setSelecteds(false);
			}

			refreshDoneButton();
		}
	}

	/**
	 * Reinstalls the nav-bar button with the current label. Its click selects or deselects every
	 * loaded row, saves "1" or "0", and calls this method again to swap the label.
	 */
	private void refreshDoneButton() {
		navBarLayout.setDoneTextView(doneTextRes,
				new View.OnClickListener() {
					ApproveOuterAttendanceModel item = null;

					@Override
					public void onClick(View v) {
						//不是已全部全部选中的情况

						if (!allSelected) {
							for(int i = 0; i < loadedItems.size(); i++) {
								item = loadedItems.get(i);
								item.setSelecteds(true);
								if(!selectedItems.contains(item)) {
									selectedItems.add(item);
								}

							}
							doneTextRes = R.string.UnselectAll;
							allSelected = true;
							CommonUtils.saveSelect(ApproveOuterAttendanceActivity.this,"1");
						} else {
							for(int i = 0; i < loadedItems.size(); i ++) {
								item = loadedItems.get(i);
								item.setSelecteds(false);
								if(selectedItems.contains(item)) {
									selectedItems.remove(item);
								}
							}
							doneTextRes = R.string.SelectAll;
							allSelected = false;
							CommonUtils.saveSelect(ApproveOuterAttendanceActivity.this,"0");
						}
						adapter.notifyDataSetChanged();
						refreshDoneButton();
					}
		});
	}

	/**
	 * Replaces loadedItems or appends to it, then disables pull-up when fewer rows than pageSize
	 * are loaded or the total is reached. For example, total 20 with start 12 and size 12 gives 20
	 * <= 24, so pull-up is disabled.
	 */
	public void showItems(List<ApproveOuterAttendanceModel> items) {
		// 用于显示条目
		bottomButtons.setVisibility(View.VISIBLE);

		this.items = items;
		if(totalCount < 1){
			finish();
		}

		refreshLayout.setIscanPullUp(true);
		if (loadingMore) {
			// State 0 closes a successful load-more, and the failure paths use 1.
			refreshLayout.loadMoreComplete(0);
		}
		if (!loadingMore) {// 加载更多数据时不执行以下的操作
			selectedItems.clear();
			loadedItems.clear();
		}
		if(items == null || items.size() == 0){
			bottomButtons.setVisibility(View.GONE);
			if(navBarLayout != null) {
				navBarLayout.setDoneTextView(0, null);
			}
			loadingMore = false;
		} else {
			bottomButtons.setVisibility(View.VISIBLE);
			if(!loadingMore){// 加载更多数据时不执行以下的操作
				selectedItems.clear();
				loadedItems.clear();
			}

			applySelection();
			loadedItems.addAll(items);
			loadingMore = false;
			if (loadedItems.size() < pageSize
					|| totalCount <= pageStart + pageSize) {
				refreshLayout.setIscanPullUp(false);
			}
			bottomButtons.setVisibility(View.VISIBLE);
		}
		adapter.setItems(loadedItems, totalCount);
		if (loadedItems.size() < pageSize
				|| totalCount <= pageStart + pageSize) {
			refreshLayout.setIscanPullUp(false);
		}
	}

	/**
	 * Undoes the page advance of a failed load-more and closes the pull-up with state 1.
	 */
	@Override
	public void onError(Object data) {

		if(loadingMore){
			pageStart = pageStart - pageSize;
		}
		loadingMore = false;
		refreshLayout.loadMoreComplete(1);
	}

	/**
	 * The helper's result is matched against two ApproveAllHelper2 constants. appDocsFailedCode5
	 * reloads the full list, appDocsSuccess clears the comment and approver and removes the
	 * handled rows, and any other result is ignored.
	 */
	@Override
	public void onResult(Object result) {
		String result_code = result.toString();
		if(ApproveAllHelper2.appDocsFailedCode5.equals(result_code)){
			resetPaging();
			loadList();
		}else if(ApproveAllHelper2.appDocsSuccess.equals(result_code)){
			dismissDialog();
			approver = "";
			memo = "";
			removeApproved();
		}
	}
}
