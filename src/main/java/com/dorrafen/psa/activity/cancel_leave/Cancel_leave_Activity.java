/*
 * Shows the leave-cancellation requests waiting for the signed-in user's approval as a paged,
 * searchable list, and lets the user long-press into a multi-select mode to approve or reject many
 * requests at once. loadData builds a tokenised request (type CLEAVE, start, limit, filter) and
 * parses the reply into beans. onLoadSuccess then merges those beans into pagedBeans and hands
 * them to the adapter through refreshAdapter. Approvals go through ApproveAllHelper2, which
 * reports back through onResult and onError. Rejections are posted through parseData, whose
 * outcomes arrive as messages on messageHandler. startIndex, pageSize and isLoadMore are shared by
 * every load path and are rolled back when a load-more fails.
 */
package com.dorrafen.psa.activity.cancel_leave;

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
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.adapter.approve.ApproveLeaveAdapter;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.Approve_Leave_SummaryBean;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.Approve_leave_SummaryParseData;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cancel_leave_Activity extends BaseActivity implements AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, ApproveAllHelper2.ResultListener, RequestCallback {
	
	/**
	 * Holds the beans from the most recent server reply only, while pagedBeans accumulates every
	 * row currently shown.
	 */
	private List<Approve_Leave_SummaryBean> loadedBeans;
	private List<Approve_Leave_SummaryBean> pagedBeans = new ArrayList<Approve_Leave_SummaryBean>();
	private PullToRefreshLayout pullToRefreshLayout;
	private Handler messageHandler;
	private ListView listView;
	/**
	 * This list is handed to the adapter's constructor, so rows the adapter marks go into the same
	 * list the approve and reject actions read.
	 */
	private List<Approve_Leave_SummaryBean> selectedBeans;
	private boolean longClickMode;
	private ApproveLeaveAdapter adapter;

	private NavBarLayout navBarLayout;
	/**
	 * Label for the select-all button and the toggle it drives; both default to the unselect-all
	 * state unless a saved "0" preference flips them in initDate.
	 */
	private int selectAllText = R.string.UnselectAll;
	private boolean allSelected = true;
	// 保存Approver、Memo字段
	private String approver, memo;
	// 保存reqids数据
	private String reqids;
	private Approve_leave_SummaryParseData parseData;

	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomButtonBar;

	/**
	 * Paging window sent as start and limit; onLoadMore sets startIndex to the number of rows
	 * already shown.
	 */
	private int startIndex = 0;
	private int pageSize = 12;
	private boolean isLoadMore = false;

	protected EditText searchEditText;
	protected LinearLayout clearLayout;
	protected ApproveAllHelper2 allHelper;

	private DialogHelper dialogUtil;

	/**
	 * Server-reported total, lowered locally by removeSelectedItems after rows are approved or
	 * rejected.
	 */
	protected int totalCount = 0;

	@Override
	protected void findViewById() {
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setIscanPullDown(false);
		pullToRefreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		searchEditText = (EditText) findViewById(R.id.et_search);
		clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);

		String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/"
				+ ResourceCache.getInstance(this).getLocalizedString(R.string.description);
		searchEditText.setHint(hint);
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.approve_leave_layout;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initDate(Bundle savedInstanceState) {
		messageHandler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {

				// Returns early once the activity is finishing, so no dialog is shown over a
				// closing window.
				if (Cancel_leave_Activity.this.isFinishing())
					return;
				FailureMsgBean bean = null;
				switch (msg.what) {
				// Shows the failure list, clears the selection, then reloads from index 0 with
				// pageSize set to the current row count. For example, with 30 rows shown, the
				// reload asks for start 0 and limit 30, so the same rows come back.
				case 1657:
					bean = (FailureMsgBean) msg.obj;
					if (bean != null) {
						DialogHelper.getInstance().showFailureDialog(Cancel_leave_Activity.this, bean.getList(), null,
								false, true);
					}
					dismissDialog();

					approver = "";
					isLoadMore = false;
					mySendBroadcast("APPROVE_ALL_LIST", 0, null);

					// The broadcast above is sent even when the early return below skips the
					// reload.
					if (pagedBeans == null || selectedBeans == null) {
						return;
					}
					// 1.清除selectedbeans选中的item
					selectedBeans.clear();

					// 重新加载数据
					startIndex = 0;
					pageSize = pagedBeans.size();
					loadData();

					break;
				// Always ends the load-more spinner. When a load-more was in flight, startIndex
				// drops by pageSize, e.g. from 24 back to 12.
				case 1031:
					dismissDialog();
					pullToRefreshLayout.loadMoreComplete(1);
					if (isLoadMore) {
						startIndex = startIndex - pageSize;
					}
					try {
						bean = (FailureMsgBean) msg.obj;
						if (msg.obj != null) {
							DialogHelper.getInstance().showListDialog(Cancel_leave_Activity.this,
									R.string.error, bean.getDesc(), R.string.ok, null, false);
						}
					} catch (Exception e) {
					}

					break;
				// Like the branch above, but it closes both progress dialogs and ends the spinner
				// only when a load-more was running.
				case 1033:
					if (pDialog != null)
						pDialog.dismiss();
					adapter.dismissProgressDialog();
					if (isLoadMore) {
						pullToRefreshLayout.loadMoreComplete(1);
						startIndex = startIndex - pageSize;
					}
					try {
						bean = (FailureMsgBean) msg.obj;
						if (msg.obj != null) {
							DialogHelper.getInstance().showListDialog(Cancel_leave_Activity.this,
									R.string.error, bean.getDesc(), R.string.ok, null, false);
						}
					} catch (Exception e) {
					}
					break;
				case 1028:
					/**
					 * 显示审批人信息
					 */
					dismissDialog();
					if (msg.obj != null) {
						List list = (List) msg.obj;
						dialogUtil.showApproveTrail(list, Cancel_leave_Activity.this);
					}
					break;
				// Leaves multi-select mode, then removeSelectedItems drops the handled rows and
				// may reload.
				case 1032:
					longClickMode = false;
					adapter.disableLongClick();
					if (pDialog != null)
						pDialog.dismiss();
					adapter.dismissProgressDialog();
					removeSelectedItems();

					break;

				}
			}
		};
		// 设置底部按钮Bar
		bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
		// The ids 5 and 6 given here are the tag ids that bottomBarListener switches on.
		bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
		bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
		bottomButtonBar.setButtonClickListener(bottomBarListener);

		createProgressDialog(this);

		dialogUtil = DialogHelper.getInstance();

		selectedBeans = new ArrayList<Approve_Leave_SummaryBean>();
		parseData = Approve_leave_SummaryParseData.getInstance();

		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		asyncAndroidHttpUtil.setSessionListener(this);

		// The helper is built with the cancel-leave mode, and its results come back to onResult
		// and onError on this activity.
		allHelper = new ApproveAllHelper2(this, asyncAndroidHttpUtil, ApproveAllHelper2.cancelLeave);
		allHelper.setResultListener(this);

		// 设置全选按钮的文字显示
		if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
			selectAllText = R.string.SelectAll;
			allSelected = false;
		}

		setListener();

		loadData();

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.leave_cancel_desktop);
		navBarLayout.setHomeAsUp(this);

	}

	@Override
	protected void oonReceive(String action, int arg, Bundle bundle) {
		// Another screen's submit broadcast triggers a reload that keeps as many rows as are shown
		// now (see resetPaging).
		if ("leav_holiday_submit".equals(action)) {
			resetPaging();
			loadData();
		}
	}

	private void setListener() {
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Pressing search resets paging and selection and reloads with the typed filter.
				// Returning false leaves the key to the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					isLoadMore = false;
					pagedBeans.clear();
					startIndex = 0;
					selectedBeans.clear();
					loadData();
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(searchWatcher);

		clearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEditText.getText().clear();
				isLoadMore = false;
				pagedBeans.clear();
				startIndex = 0;
				selectedBeans.clear();
				loadData();
			}
		});

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentfilter) {
		// Adds the action that oonReceive reacts to.
		intentfilter.addAction("leav_holiday_submit");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 6 returns an approver choice. The approval is sent with that approver and
		// the memo entered earlier, and approver is cleared right after. A null result intent just
		// returns.
		if (requestCode == 6) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			ApproverInfo info = bundle.getParcelable("approverInfo");
			approver = info.getApprover();
			allHelper.submitApprove(memo, selectedBeans, approver);
			approver = "";
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Every shown row is unselected first, so entering multi-select mode always starts from an
		// empty selection.
		for (Approve_Leave_SummaryBean bean : pagedBeans) {
			bean.setSelected(false);
		}
		selectedBeans.clear();

		// 显示按钮组
		bottomButtonLayout.setVisibility(View.VISIBLE);

		// 打开长按
		adapter.enableLongClick();
		adapter.notifyDataSetChanged();

		// 显示取消按钮
		setupLongClickBar();
		// 显示全选按钮
		setupSelectAllButton();

		// 重置点击位置的item
		resetItemView(view);

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载更多
		startIndex = (pagedBeans == null) ? 0 : pagedBeans.size();
		pageSize = 12;
		loadData();
		// The flag is set only after loadData returns; the reply handler and onError read it when
		// they run.
		isLoadMore = true;
	}

	private void refreshAdapter(List<Approve_Leave_SummaryBean> summaryBeans) {
		// The adapter is built once and reused, so its long-click mode and the shared
		// selectedBeans list carry across reloads.
		if (adapter == null) {
			adapter = new ApproveLeaveAdapter(this, summaryBeans, selectedBeans, messageHandler, dialogUtil, parseData,totalCount);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(summaryBeans, totalCount);
		}
	};

	public TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is visible only while the search box holds text.
			if (TextUtils.isEmpty(s.toString())) {
				clearLayout.setVisibility(View.GONE);
			} else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View view) {
			ActionTag tag = (ActionTag) view.getTag();

			// Tag id 5 approves and 6 rejects, matching the ids given to addButton. Both show the
			// same comment dialog and do nothing beyond a toast when no row is selected.
			switch (tag.getId()) {
			case 5:
				if (selectedBeans.size() != 0) {
					dialogUtil.showCommentDialog(Cancel_leave_Activity.this, null, null, null,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// A null dialog input becomes an empty memo. The empty
									// approver string means no approver was picked.
									if (dialogUtil.getInputText() == null) {
										memo = "";
									} else {
										memo = dialogUtil.getInputText();
									}
									
									allHelper.submitApprove(memo, selectedBeans, "");
									
									dialogUtil.dismissDialog();
									
								}
							}, true, true);
				} else {
					Toast.makeText(Cancel_leave_Activity.this,
							ResourceCache.getInstance(Cancel_leave_Activity.this).getLocalizedString(R.string.select_submit),
							Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 6:
				if (selectedBeans.size() != 0) {
					dialogUtil.showCommentDialog(Cancel_leave_Activity.this, null, null, null,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									rejectSelected();
									dialogUtil.dismissDialog();

								}

							}, true, true);
				} else {
					Toast.makeText(Cancel_leave_Activity.this,
							ResourceCache.getInstance(Cancel_leave_Activity.this).getLocalizedString(R.string.select_submit),
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};

	// ********************************以下为工具方法********************************

	private void rejectSelected() {
		pDialog.show();
		// The server base URL is read from stored login values and the reject path is appended.
		// The outcome is posted to messageHandler.
		String loginUrl = SessionKeys.loginUrl;
		String serverUrl = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> value = CookieTool.getValues(this, SessionKeys.login, new String[] { SessionKeys.token,
				SessionKeys.docEmp });
		String requestUrl = serverUrl + "/app/tdl/rejlv";
		RequestParams params = buildRejectParams(value);
		parseData.postReject(messageHandler, params, requestUrl);
		// Cleared after the post is started so the next approval does not reuse this memo.
		memo = "";
	}

	private void loadData() {
		String filter = searchEditText.getText().toString();
		String encodedFilter = null;
		// If encoding fails, encodedFilter stays null and is still passed as the filter.
		try {
			encodedFilter = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String loginUrl = SessionKeys.loginUrl;
		String serverUrl = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
		String url = serverUrl;
		Map<String, String> attributes = CookieTool.getValues(this, SessionKeys.login, new String[] {
				SessionKeys.token, SessionKeys.docEmp });

		try {
			url =UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/lvapps", "approver",
					URLEncoder.encode(attributes.get("docemp"), "utf-8"), "type",
					URLEncoder.encode("CLEAVE", "utf-8"), "start", startIndex + "", "limit", pageSize + "",
					"filter", encodedFilter);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A blank URL means it could not be built, so no request is sent.
		if(TextUtils.isEmpty(url)){
			return;
		}

		asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object obj) {
				try {
					// Only a reply whose code is "2" is processed; any other code is ignored
					// without a message.
					if ("2".equals(((JSONObject) obj).getString("code"))) {
						List<Approve_Leave_SummaryBean> list = new ArrayList<Approve_Leave_SummaryBean>();
						String total = ((JSONObject) obj).optString("total");
						try {
							
							// An unparsable total is swallowed and totalCount keeps its previous
							// value. A total below 1 with an empty search box closes the screen;
							// with a filter typed, it only hides the buttons and keeps the screen.
							totalCount = Integer.parseInt(total);
							if (totalCount < 1) {
								if (searchEditText != null
										&& TextUtils.isEmpty(searchEditText.getText().toString())) {
									finish();
								}
								
								navBarLayout.setDoneTextView(0, null);
								bottomButtonLayout.setVisibility(View.GONE);
								loadedBeans = new ArrayList<Approve_Leave_SummaryBean>();
								loadedBeans.clear();
								adapter.notifyDataSetChanged();

								return ;
							}
						} catch (Exception e) {
						}
						JSONArray jsonArray = null;
						try {
							// Without a datas array the reply is dropped and the list stays as it
							// was.
							jsonArray = ((JSONObject) obj).getJSONArray("datas");
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						try {
							for (int i = 0; i < jsonArray.length(); i++) {
								
								Approve_Leave_SummaryBean bean = new Approve_Leave_SummaryBean();
								JSONObject object = jsonArray.getJSONObject(i);
								// These fields use getString, so one missing key throws and the
								// whole page is dropped before onLoadSuccess. The optString fields
								// below fall back to empty strings.
								bean.setBdate(object.getString("bdate"));
								bean.setDtaken(object.getString("dtaken"));
								bean.setEdate(object.getString("edate"));
								bean.setNotes(object.getString("notes"));
								bean.setReqid(object.getString("reqid"));
								bean.setTypedesc(object.getString("typedesc"));
								try {
									bean.setEmpname(object.getString("empname"));
								} catch (Exception e) {
								}

								try {
									bean.setTid(object.optString("tid"));
								} catch (Exception e) {
								}
								bean.setReadflag(object.optString("readflag"));
								bean.setEmpid(object.optString("empid"));
								bean.setBtime(object.optString("btime"));
								bean.setEetime(object.optString("eetime"));
								bean.setReviewedby(object.optString("reviewedby"));
								bean.setLvhalfdayenable(object.optString("lvhalfdayenable"));
								bean.setStarttime(object.optString("starttime"));
								bean.setEndtime(object.optString("endtime"));

								list.add(bean);
							}

							onLoadSuccess(list);
						} catch (JSONException e) {
							e.printStackTrace();
						}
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

	private void resetPaging() {
		// Reloads from index 0. If more than 12 rows are shown, pageSize grows to their count so
		// the reload returns them all; otherwise the current pageSize is kept.
		isLoadMore = false;
		startIndex = 0;
		if (pagedBeans.size() > 12) {
			pageSize = pagedBeans.size();
		}
	}

	private void selectAllItems() {
		if (loadedBeans != null && loadedBeans.size() > 0) {
			for (Approve_Leave_SummaryBean bean : loadedBeans) {

				// With select-all on, each new row is marked and added to selectedBeans once. With
				// it off, new rows are only unmarked.
				if (allSelected) {
					bean.setSelected(true);
					if (!selectedBeans.contains(bean)) {
						selectedBeans.add(bean);
					}
				} else {
					bean.setSelected(false);
				}

			}
			setupSelectAllButton();
		}
	}

	private void setupLongClickBar() {
		// Turns the nav bar's done slot into a cancel button. Cancelling leaves multi-select mode
		// and unmarks and deselects every shown row.
		navBarLayout.setDoneTextView(0, null);
		navBarLayout.setDoneTextView(R.string.cancel, new OnClickListener() {

			public void onClick(View v) {

				longClickMode = false;
				navBarLayout.setHomeTextGone();
				navBarLayout.setDoneTextView(0, null);
				bottomButtonLayout.setVisibility(View.GONE);
				selectAllText = R.string.SelectAll;
				// 取消长按时把选中的item设置为未选中状态
				if (pagedBeans.size() > 0) {
					for (int i = 0; i < pagedBeans.size(); i++) {
						Approve_Leave_SummaryBean temp = pagedBeans.get(i);
						temp.setLongClick(false);
						temp.setSelected(false);
						if (selectedBeans.contains(temp)) {
							selectedBeans.remove(temp);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void setupSelectAllButton() {
		// Each press flips every shown row between selected and unselected and saves "1" or "0" as
		// the preference. It then calls itself again to relabel the button. Rows are read through
		// adapter.getItem by index, so the adapter must hold pagedBeans in the same order.
		navBarLayout.setDoneTextView(selectAllText, new OnClickListener() {

			Approve_Leave_SummaryBean temp = null;

			@Override
			public void onClick(View v) {
				if (!allSelected) {
					for (int i = 0; i < pagedBeans.size(); i++) {
						temp = adapter.getItem(i);
						temp.setSelected(true);
						if (!selectedBeans.contains(temp)) {
							selectedBeans.add(temp);
						}
					}
					selectAllText = R.string.UnselectAll;
					allSelected = true;
					CommonUtils.saveSelect(Cancel_leave_Activity.this, "1");
				} else {
					for (int i = 0; i < pagedBeans.size(); i++) {
						temp = adapter.getItem(i);
						temp.setSelected(false);
						if (selectedBeans.contains(temp)) {
							selectedBeans.remove(temp);
						}
					}
					selectAllText = R.string.SelectAll;
					allSelected = false;

					selectedBeans.clear();
					CommonUtils.saveSelect(Cancel_leave_Activity.this, "0");
				}
				adapter.notifyDataSetInvalidated();
				setupSelectAllButton();
			}

		});
	}

	private void removeSelectedItems() {
		isLoadMore = false;
		mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		if (pagedBeans == null || selectedBeans == null) {
			return;
		}
		// 1.从列表中移除选中的item
		for (int i = 0; i < selectedBeans.size(); i++) {
			// Handled rows are removed from the shown list. totalCount then drops by the selection
			// size, e.g. 20 minus 3 gives 17.
			if (pagedBeans.contains(selectedBeans.get(i))) {
				pagedBeans.remove(selectedBeans.get(i));
			}
		}

		// 更新totalCount
		totalCount = totalCount - selectedBeans.size();
		// 2.清除selectedbeans选中的item
		selectedBeans.clear();

		adapter.setData(pagedBeans,totalCount);
		// If fewer than 12 rows remain, the list reloads from the start with the default page size
		// to fill the screen.
		if (pagedBeans.size() < 12) {
			startIndex = 0;
			pageSize = 12;
			loadData();
		}
	}

	public void onLoadSuccess(List<Approve_Leave_SummaryBean> list) {
		// 显示按钮组
		bottomButtonLayout.setVisibility(View.VISIBLE);
		loadedBeans = list;
		
		// A non-positive total closes the screen, even though the rest of this method still runs.
		if (totalCount < 1) {
			finish();
		}
		
		pullToRefreshLayout.setIscanPullUp(true);
		if (isLoadMore) {
			pullToRefreshLayout.loadMoreComplete(0);
		}
		if (loadedBeans != null && loadedBeans.size() > 0) {
			// A fresh load replaces the list and clears the selection; a load-more appends to it.
			if (!isLoadMore) {
				selectedBeans.clear();
				pagedBeans.clear();
			}
			selectAllItems();
			pagedBeans.addAll(loadedBeans);
			isLoadMore = false;
			// Pull-up stops when a page comes back short or the window reaches the total. For
			// example, total 30, start 24 and pageSize 12 give 30 <= 36, so it stops.
			if (pagedBeans.size() < pageSize || totalCount <= startIndex + pageSize) {
					pullToRefreshLayout.setIscanPullUp(false);
			}
			// 显示按钮组
			bottomButtonLayout.setVisibility(View.VISIBLE);
		} else {
			pagedBeans.clear();
			// 隐藏按钮组
			bottomButtonLayout.setVisibility(View.GONE);
			if (navBarLayout != null) {
				navBarLayout.setDoneTextView(0, null);
			}

		}
		// The adapter is built on the first load and reused afterwards, so its long-click mode
		// state is kept.
		refreshAdapter(pagedBeans);
	}

	private void resetItemView(View view) {
		// 关闭btn
		view.findViewById(R.id.relayout_ig).setVisibility(View.INVISIBLE);

		if (view.getScrollX() != 0) {
			view.scrollTo(0, 0);
		}
	}

	/**
	 * 拒绝所有请假的参数添加
	 * 
	 * @param value
	 * @return
	 */
	private RequestParams buildRejectParams(Map<String, String> value) {
		RequestParams params = new RequestParams();
		// reqids is rebuilt here as a JSON array string of the selected rows' reqid values, in
		// selection order. The memo comes from the comment dialog, with null mapped to an empty
		// string.
		reqids = null;
		if (dialogUtil.getInputText() == null) {
			memo = "";
		} else {
			memo = dialogUtil.getInputText();
		}

		JSONArray array = new JSONArray();
		for (int i = 0; i < selectedBeans.size(); i++) {
			array.put(selectedBeans.get(i).getReqid());
		}
		params.put("token", value.get("token"));
		params.put("memo", memo);
		params.put("reqids", reqids = array.toString());
		params.put("type", "CLEAVE");
		return params;
	}

	@Override
	public void onResult(Object result) {
		String res = result.toString();
		// The failure-code-5 result reloads the list with the current row count. A success result
		// clears memo and approver, leaves long-click mode and removes the approved rows.
		if (ApproveAllHelper2.appDocsFailedCode5.equals(res)) {
			resetPaging();
			loadData();
		} else if (ApproveAllHelper2.appDocsSuccess.equals(res)) {
			memo = "";
			approver = "";
			adapter.disableLongClick();
			adapter.dismissProgressDialog();
			removeSelectedItems();
		}
	}

	@Override
	public void onError(Object failure) {
		// 如果是加载更多失败，则重置paging信息
		if (isLoadMore) {
			startIndex = startIndex - pageSize;
		}
		isLoadMore = false;
		
		pullToRefreshLayout.loadMoreComplete(1);
	}

}
