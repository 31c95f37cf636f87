/*
 * Drives a paged list of custom approval forms of one type, plus the submit, delete, unsubmit and
 * cancel requests on those forms, and reports results as ApproveEventMessage posts on the default
 * EventBus. readIntentExtras must fill oaType first, because every request sends it. refreshLayout
 * must be assigned before bindRefreshListener is called and before any list response arrives.
 * loadList reads pageStart and pageSize, which onLoadMore, resetPaging and onError change.
 * isLoadingMore tells the list handler whether to append to dataList or replace it, and a submit
 * answered with code 6 reloads the list from the start.
 */
package com.dorrafen.psa.activity.customoa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.crm.kaipiao.event.ApproveEventMessage;
import com.dorrafen.psa.activity.userdefined.model.CustomMainModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestCallback so that onError below can roll back a failed load-more.
 */
public class CustomOaListPresenter implements RequestCallback, PullToRefreshLayout.OnRefreshListener{

	/**
	 * Filled by readIntentExtras and never null afterwards, because a missing extra becomes an
	 * empty string.
	 */
	public String oaType, oaName, oaCancel;
	public PullToRefreshLayout refreshLayout;

	/**
	 * True from onLoadMore until a list response or onError. It is set after loadList starts the
	 * request, so it relies on the response arriving later.
	 */
	public boolean isLoadingMore = false;
	/**
	 * pageStart is the row offset sent as start, and pageSize is the row count sent as limit.
	 */
	public int pageStart = 0;
	public int pageSize = 12;

	/**
	 * All rows shown so far, across pages. onLoadMore uses its size as the next offset.
	 */
	public List<CustomMainModel> dataList = new ArrayList<CustomMainModel>();

	private Context context;
	private AsyncHttpController httpHelper;
	protected DialogHelper popupHelper = DialogHelper.getInstance();

	public String statusZero = "0";
	public String statusOne = "1";
	public String statusTwo = "2";
	public String statusThree = "3";
	public String statusFour = "4";
	public String statusFive = "5";

	/**
	 * doAction matches its type argument against these values, and showActionPopup always passes
	 * actionCancel.
	 */
	public String actionDelete = "delete";
	public String actionUnsubmit = "unsubmit";
	public String actionCancel = "cancle";

	/**
	 * eventListSuccess carries a new page and eventListFailed an empty one. eventCodeSuccess marks
	 * code 0 from a submit or an action, and eventSubmitSuccess carries the next approvers.
	 */
	public String eventListSuccess = "SUCCESS_CUSTOMMAINLIST";
	public String eventListFailed = "FAILED_CUSTOMMAINLIST";
	public String eventCodeSuccess = "SUCCESS_CUSTOMCODE0";
	public String eventSubmitSuccess = "SUCCESS_CUSTOMSUMITCODE2";

	/**
	 * Relative paths; each request passes one to buildUrlWithToken.
	 */
	private String urlFindList = "/app/oacustom/findlist";
	private String urlSubmit = "/app/oacustom/submit";

	private String urlDelete = "/app/oacustom/delete";
	private String urlUnsubmit = "/app/oacustom/unsubmit";
	private String urlCancel = "/app/oacustom/cancel";

	public CustomOaListPresenter(Context context) {
		this.context = context;
		this.httpHelper = AsyncHttpController.getInstance(context);
	}

	/**
	 * Fetches one page using pageStart, pageSize and oaType. On code 2 it either replaces dataList
	 * (refresh) or appends to it (load-more), updates the pull-up state and posts the page.
	 */
	public void loadList() {
		// 按单据类型分页查询列表，code 为 2 时表示成功
		String url = UrlBuilder.getInstance().buildUrlWithToken(
				context, urlFindList,
				"start", pageStart+"",
				"limit", pageSize+"",
				"oatype", oaType);

		// Registers this presenter with the shared controller before the request is sent.
		httpHelper.setSessionListener(this);
		httpHelper.get(context, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				try {
					// Any other code is ignored: no event is posted and refreshLayout is not
					// touched.
					if ("2".equals(((JSONObject) response).getString("code"))) {
						// 判断是否正常返回
						int totalCounts = Integer.parseInt(((JSONObject) response).optString("total"));
						JSONArray lists = ((JSONObject) response).getJSONArray("datas");

						// An empty page clears dataList even during a load-more. It then ends the
						// load-more with status 1 and posts eventListFailed with a null list and
						// the server total.
						if (lists == null || lists.length() <= 0) {
							dataList.clear();
							isLoadingMore = false;
							refreshLayout.loadMoreComplete(1);
							EventBus.getDefault().post(new ApproveEventMessage(null, eventListFailed, totalCounts));

						} else {
							// fastjson maps each element of the datas JSON text to a
							// CustomMainModel.
							List<CustomMainModel> list = new ArrayList<>(JSON.parseArray(lists.toString(), CustomMainModel.class));
							// Pull-up is switched back on here, and the check below may switch it
							// off again.
							refreshLayout.setIscanPullUp(true);
							if (isLoadingMore) {
								refreshLayout.loadMoreComplete(0);
							}

							// A refresh replaces the held rows, while a load-more appends the new
							// page after them.
							if (!isLoadingMore) {
								dataList.clear();
								if (list.size()>0) {
									dataList.addAll(list);
								}
							} else {
								dataList.addAll(list);
							}
							isLoadingMore = false;

							// dataList.size() is the running total, not the page length. Example:
							// a first load with 12 rows and total 30 gives 12 < 12 false and 30 <=
							// 12 false, so pull-up stays on. The next page at start 12 with total
							// 20 gives 20 <= 24, so pull-up is switched off.
							if (dataList.size() < pageSize || totalCounts <= pageStart + pageSize) {
								refreshLayout.setIscanPullUp(false);
							}

							// The event carries only this page's rows, not the whole of dataList.
							EventBus.getDefault().post(new ApproveEventMessage(list, eventListSuccess, totalCounts));
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {

			}
		});
	}

	/**
	 * context must be an Activity, since its launching Intent is read.
	 */
	public void readIntentExtras() {
		Intent intent = ((Activity)context).getIntent();
		oaType = intent.getStringExtra("oatype") == null ? "" : intent.getStringExtra("oatype");
		oaName = intent.getStringExtra("oaname") == null ? "" : intent.getStringExtra("oaname");
		oaCancel = intent.getStringExtra("oacancel") == null ? "" : intent.getStringExtra("oacancel");
	}

	/**
	 * Prepares a reload from offset 0 that still covers every row already shown. Example: 20 held
	 * rows give pageSize 21, while fewer than 12 rows give the default 12.
	 */
	public void resetPaging() {
		pageStart = 0;
		if (dataList != null && dataList.size() >= 12) {
			pageSize = dataList.size()+1;
		} else {
			pageSize = 12;
		}
	}

	/**
	 * Pull-down is passed to onRefresh, which does nothing, so only load-more acts.
	 */
	public void  bindRefreshListener() {
		refreshLayout.setOnRefreshListener(this);
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	/**
	 * Example: with 12 rows held, the next request is start=12, limit=12.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 上拉加载更多
		pageStart = dataList == null ? 0 : dataList.size();
		pageSize = 12;
		loadList();
		isLoadingMore = true;
	}

	/**
	 * Submits the form uuid with the chosen next approver. Code 0 posts eventCodeSuccess with an
	 * empty list. Code 2 flattens the approver candidates from every group into one list and posts
	 * eventSubmitSuccess.
	 */
	public void submitApprovers(String uuid, String nextApp) {
		String url = UrlBuilder.getInstance().buildUrlWithToken(
				context, urlSubmit);
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		params.put("oatype", oaType);
		params.put("nextapp", nextApp);

		httpHelper.post(context, url, params, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				List<ApproverInfo> approvers = new ArrayList<ApproverInfo>();
				try {
					String code = ((JSONObject) response).getString("code");

					if ("0".equals(code)) {
						// 提交审核成功
						EventBus.getDefault().post(new ApproveEventMessage(approvers, eventCodeSuccess, 0));
					} else if("2".equals(code)) {
						// 等待选择下一审批人
						JSONArray approverGroups = ((JSONObject) response).getJSONArray("datas");

						// Example: two groups with 2 and 1 entries in appgroups give 3
						// ApproverInfo items, in the order they were received.
						for (int i=0; i<approverGroups.length(); i++) {
							JSONObject obj = approverGroups.getJSONObject(i);

							JSONArray approverDetails = obj.getJSONArray("appgroups");

							for (int j=0; j<approverDetails.length(); j++) {
								ApproverInfo approver = new ApproverInfo();
								JSONObject obj2 = approverDetails.getJSONObject(j);

								String approverid = obj2.getString("approver");
								String name = obj2.getString("name");

								approver.setApprover(approverid);
								approver.setName(name);
								approvers.add(approver);
							}
						}
						EventBus.getDefault().post(new ApproveEventMessage(approvers, eventSubmitSuccess, 0));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {
				try {
					// Code 6 resets paging and reloads the whole list.
					if ("6".equals(((JSONObject) response).getString("code"))) {
						resetPaging();
						loadList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onError(Object request) {
		if (isLoadingMore) {
			pageStart -= pageSize;
		}
		isLoadingMore = false;
		refreshLayout.loadMoreComplete(1);
	}

	/**
	 * Shows a comment dialog for the form. Its confirm button sends a cancel with the typed text,
	 * or an empty string if there is none, and then closes the dialog.
	 */
	public void showActionPopup(final String uuid) {
		popupHelper.showCommentDialog(context, null, null, null, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String comments = popupHelper.getInputText() == null ? "" : popupHelper.getInputText();

				doAction(actionCancel, uuid, comments);

				popupHelper.dismissDialog();
			}
		}, false, true);
	}

	/**
	 * Posts uuid and oaType to the path picked by type. Only a cancel also sends comments. A reply
	 * with code 0 posts eventCodeSuccess with a null list.
	 */
	public void doAction(String type, String uuid, String comments) {
		String url = "";
		RequestParams params = new RequestParams();
		params.put("uuid", uuid);
		params.put("oatype", oaType);

		if (type.equals(actionDelete)) {
			url = UrlBuilder.getInstance().buildUrlWithToken(
					context, urlDelete);
		} else if (type.equals(actionUnsubmit)) {
			url = UrlBuilder.getInstance().buildUrlWithToken(
					context, urlUnsubmit);
		} else if (type.equals(actionCancel)) {
			url = UrlBuilder.getInstance().buildUrlWithToken(
					context, urlCancel);
			params.put("comments", comments);
		}

		httpHelper.post(context, url, params, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				try {
					if ("0".equals(((JSONObject) response).getString("code"))) {
						EventBus.getDefault().post(new ApproveEventMessage(null, eventCodeSuccess, 0));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {

			}
		});

	}

}
