package com.dorrafen.psa.activity.loan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projectapproval.ProjectApprovalEvent;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.loan.Loan;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.loan.Loan_DetailBean;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the loan list (ActivityLoanMainList) and loan detail (ActivityLoanDetail) screens.
 * Loan_ParseData does the requests and answers through a Handler; each answer is posted on the
 * EventBus as a ProjectApprovalEvent whose code says what arrived (listCode ... emptyCode for the
 * list, eventDetail ... eventApproved for the detail).
 */
public class LoanDetailController {

	// 借款单请求地址
	private String findListUrl = "/app/cash/findlist";
	private String findDetailUrl = "/app/cash/finddetail";
	private String saveUrl = "/app/cash/save";
	private String submitUrl = "/app/cash/submit";
	private String deleteUrl = "/app/cash/delete";
	private String unsubmitUrl = "/app/cash/unsubmit";
	private String findCurrencyUrl = "/app/cash/findcurrency";
	private String approveUrl = "/app/tdl/appcash";
	private String rejectUrl = "/app/tdl/rejcash";

	/**
	 * Page modes (sHOW_VIEW): a new loan, the applicant's own loan, and a loan to approve.
	 */
	public String viewNew = "100";
	public String viewEdit = "200";
	public String viewApprove = "300";

	/**
	 * Action codes passed to submit; the detail screen itself uses 3 for delete and 4 for
	 * unsubmit with request.
	 */
	public int saveAction = 0;
	public int submitAction = 1;
	public int approverSubmitAction = 2;
	private int deleteAction = 3;
	private int unsubmitAction = 4;

	// 列表页事件
	public int listCode = 1;
	public int approverCode = 2;
	public int submitCode = 3;
	public int deleteCode = 4;
	public int unsubmitCode = 5;
	public int emptyCode = 6;

	// 明细页事件
	public int eventDetail = 11;
	public int eventPhoto = 12;
	public int eventPhotoLoaded = 13;
	public int eventOutworkProject = 14;
	public int eventSaved = 15;
	public int eventSelectApprover = 16;
	public int eventSubmitted = 17;
	public int eventFlowRefresh = 18;
	public int eventDeleted = 19;
	public int eventUnsubmitted = 20;
	public int eventCurrencyList = 21;
	public int eventApproved = 22;

	/**
	 * Request key under which setApproverField puts the approver chosen for an approval.
	 */
	public String approverField = "nextapp";

	private Activity activity;
	private Loan_ParseData parseData = Loan_ParseData.getInstance();
	private AsyncHttpController httpController;
	private boolean editable = true;

	// 列表
	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	private List<Loan> loans;
	private int start = 0;
	private int limit = 12;
	private boolean loadingMore = false;

	// 审批
	private LinearLayout approveRejectTrailLayout, approveRejectLayout, approveNextLayout, transferLayout;
	private List<Loan> approveList;
	private int position;
	private int total;
	private boolean fromMqtt;
	private String docId = "";
	private RequestParams approveParams;
	private int approverRequestCode = 6;

	/**
	 * What the pending request on the shared handler was, so that the same answer code (for
	 * example 1617 "done") is turned into the right event.
	 */
	private String pendingKey = "";
	private int pendingAction;
	private static final String keyList = "mainlist";
	private static final String keyDetail = "detail";
	private static final String keyApprove = "approve";

	public LoanDetailController(Activity activity) {
		this.activity = activity;
		httpController = AsyncHttpController.getInstance(activity);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	private void postEvent(int code, Object data) {
		EventBus.getDefault().post(new ProjectApprovalEvent(code, data, pendingKey));
	}

	private void showError(String desc) {
		if (activity.isFinishing()) {
			return;
		}
		DialogHelper.getInstance().showMessageDialog(activity, desc, R.string.error, 0, 0, null, null, false);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1429: // 借款单列表
					onListLoaded((List<Loan>) msg.obj);
					break;
				case 291: // 币种
					postEvent(eventCurrencyList, msg.obj);
					break;
				case 1431: // 外勤项目
					postEvent(eventOutworkProject, msg.obj);
					break;
				case 4371: // 图片
					postEvent(eventPhoto, msg.obj);
					postEvent(eventPhotoLoaded, null);
					break;
				case 1617: // 完成
					onDone();
					break;
				case 1619: // 需要选择审批人
					onApproversNeeded((List<ApproverInfo>) msg.obj);
					break;
				case 1157: // 单据状态
					onDocStatus((List<Loan_DetailBean>) msg.obj);
					break;
				case 1625: // 拒绝成功
					onApproved();
					break;
				case 1561: // 删除成功
					postEvent(keyList.equals(pendingKey) ? deleteCode : eventDeleted, null);
					break;
				case 1575: // 撤回成功
					postEvent(keyList.equals(pendingKey) ? unsubmitCode : eventUnsubmitted, null);
					break;
				case 1158:
				case 1618:
					// 保存或提交失败
					if (msg.obj != null) {
						showError(((FailureMsgBean) msg.obj).getDesc());
					}
					if (keyDetail.equals(pendingKey)) {
						postEvent(eventFlowRefresh, null);
					}
					break;
				case 1430:
				case 1576:
				case 1632:
				case 292:
					if (msg.obj instanceof FailureMsgBean) {
						showError(((FailureMsgBean) msg.obj).getDesc());
					}
					stopLoading(1);
					break;
				case 1568:
					if (msg.obj != null) {
						showError(msg.obj.toString());
					}
					break;
				case 1285: // 网络错误
					stopLoading(1);
					break;
			}
		}
	};

	// ---------------- 列表 ----------------

	public PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The next page starts after the loans already shown.
			start = loans == null ? 0 : loans.size();
			limit = 12;
			loadingMore = true;
			requestList();
		}
	};

	public void setupList(ListView listView, PullToRefreshLayout refreshLayout, List<Loan> loans) {
		this.listView = listView;
		this.refreshLayout = refreshLayout;
		this.loans = loans;
	}

	/**
	 * Back to the first page; when more than a page is shown, the reload asks for all of them so
	 * the list keeps its length.
	 */
	public void resetPage() {
		loadingMore = false;
		if (loans != null && loans.size() > limit) {
			limit = loans.size();
		}
		start = 0;
	}

	public void requestList() {
		pendingKey = keyList;
		String url = UrlBuilder.getInstance().buildUrlWithToken(activity, findListUrl,
				"start", start + "", "limit", limit + "");
		parseData.getLaon(handler, url);
	}

	private void stopLoading(int result) {
		if (loadingMore && refreshLayout != null) {
			refreshLayout.loadMoreComplete(result);
			// A failed page is asked for again from the same place next time.
			start -= limit;
			if (start < 0) {
				start = 0;
			}
		}
		loadingMore = false;
	}

	private void onListLoaded(List<Loan> result) {
		if (loans == null) {
			return;
		}
		if (loadingMore && refreshLayout != null) {
			refreshLayout.loadMoreComplete(0);
		}
		if (!loadingMore) {
			loans.clear();
		}
		if (result == null || result.size() == 0) {
			if (!loadingMore) {
				postEvent(emptyCode, null);
			}
			if (refreshLayout != null) {
				refreshLayout.setIscanPullUp(false);
			}
			loadingMore = false;
			return;
		}
		loans.addAll(result);
		if (refreshLayout != null) {
			refreshLayout.setIscanPullUp(result.size() >= limit);
		}
		loadingMore = false;
		limit = 12;
		postEvent(listCode, result);
	}

	public void submitDoc(RequestParams params) {
		pendingKey = keyList;
		pendingAction = submitAction;
		String url = UrlBuilder.getInstance().buildUrlWithToken(activity, submitUrl);
		parseData.parseApprovePost(handler, params, url);
	}

	public void deleteDoc(String key, RequestParams params) {
		request(key, params, deleteAction);
	}

	public void unsubmitDoc(String key, RequestParams params) {
		request(key, params, unsubmitAction);
	}

	/**
	 * Delete (3) or unsubmit (4); key says which screen asked ("mainlist" or "detail"), and so
	 * which event answers.
	 */
	public void request(String key, RequestParams params, int actionCode) {
		pendingKey = key;
		pendingAction = actionCode;
		if (actionCode == deleteAction) {
			String url = UrlBuilder.getInstance().buildUrlWithToken(activity, deleteUrl);
			parseData.getLoanDelete(handler, params, url);
		} else if (actionCode == unsubmitAction) {
			String url = UrlBuilder.getInstance().buildUrlWithToken(activity, unsubmitUrl);
			parseData.getLoanUnsubmit(handler, params, url);
		}
	}

	// ---------------- 明细 ----------------

	public void bindViews(LinearLayout approveRejectTrailLayout, LinearLayout approveRejectLayout,
			LinearLayout approveNextLayout, LinearLayout transferLayout) {
		this.approveRejectTrailLayout = approveRejectTrailLayout;
		this.approveRejectLayout = approveRejectLayout;
		this.approveNextLayout = approveNextLayout;
		this.transferLayout = transferLayout;
	}

	/**
	 * The approval list the detail was opened from, with the position of this loan and the server
	 * total, used by "approve next".
	 */
	public void init(List<Loan> loanList, int currentPos, int totalPos, boolean fromMqtt) {
		this.approveList = loanList;
		this.position = currentPos;
		this.total = totalPos;
		this.fromMqtt = fromMqtt;
	}

	/**
	 * type "0" asks for the applicant's view, "1" for the approver's view.
	 */
	public void loadDetail(String docId, String type) {
		this.docId = docId;
		pendingKey = keyDetail;
		String url = UrlBuilder.getInstance().buildUrlWithToken(activity, findDetailUrl,
				"docid", docId, "type", type);
		httpController.get(activity, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object data) {
				try {
					if ("2".equals(((JSONObject) data).getString("code"))) {
						JSONArray datas = ((JSONObject) data).getJSONArray("datas");
						List<Loan_DetailBean> list = new ArrayList<Loan_DetailBean>(
								JSON.parseArray(datas.toString(), Loan_DetailBean.class));
						postEvent(eventDetail, list);
						showApproveButtons();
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

	public void loadPhoto(String photoUrl) {
		parseData.getPhoto(handler, photoUrl);
	}

	/**
	 * Looks up the project of the chosen outwork; the answer comes as eventOutworkProject.
	 */
	public void setProject(String proj) {
		String url = UrlBuilder.getInstance().buildUrlWithToken(activity, Loan_ParseData.LOAN_FINDPRO,
				"proj", proj == null ? "" : proj);
		parseData.getValidowproj(handler, url);
	}

	public void pickCurrency() {
		String url = UrlBuilder.getInstance().buildUrlWithToken(activity, findCurrencyUrl);
		parseData.getCurrency(handler, url);
	}

	/**
	 * saveAction saves the loan; submitAction and approverSubmitAction submit it (the latter with
	 * the approver chosen after the server asked for one).
	 */
	public void submit(int actionCode, RequestParams params) {
		pendingKey = keyDetail;
		pendingAction = actionCode;
		String url;
		if (actionCode == saveAction) {
			url = UrlBuilder.getInstance().buildUrlWithToken(activity, saveUrl);
		} else {
			url = UrlBuilder.getInstance().buildUrlWithToken(activity, submitUrl);
		}
		parseData.parseApprovePost(handler, params, url);
	}

	private void onDone() {
		if (keyApprove.equals(pendingKey)) {
			onApproved();
		} else if (keyList.equals(pendingKey)) {
			postEvent(submitCode, new ArrayList<LoanDocListModel>());
		} else if (pendingAction == saveAction) {
			postEvent(eventFlowRefresh, null);
		} else {
			postEvent(eventSubmitted, null);
		}
	}

	private void onApproversNeeded(List<ApproverInfo> approvers) {
		if (keyApprove.equals(pendingKey)) {
			// 审批时选择下一审批人，结果由 setApproverField 带回
			Intent intent = new Intent(activity, SelectApproverActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approvers);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, approverRequestCode);
		} else if (keyList.equals(pendingKey)) {
			postEvent(approverCode, approvers);
		} else {
			postEvent(eventSelectApprover, approvers);
		}
	}

	/**
	 * Code 6: the document was saved; its docid, status and showflow come back.
	 */
	private void onDocStatus(List<Loan_DetailBean> beans) {
		List<LoanDocListModel> list = new ArrayList<LoanDocListModel>();
		if (beans != null) {
			for (Loan_DetailBean bean : beans) {
				LoanDocListModel model = new LoanDocListModel();
				model.setDocid(bean.getDocid());
				model.setReqid(bean.getDocid());
				model.setStatus(bean.getStatus());
				model.setShowflow(bean.getShowflow());
				list.add(model);
			}
		}
		postEvent(keyList.equals(pendingKey) ? submitCode : eventSaved, list);
	}

	/**
	 * Puts the approver picked for an approval into the approval request and sends it again.
	 */
	public void setApproverField(String approverId, String field) {
		if (approveParams == null) {
			return;
		}
		approveParams.put(field, approverId == null ? "" : approverId);
		sendApproval();
	}

	private void sendApproval() {
		pendingKey = keyApprove;
		String url = UrlBuilder.getInstance().buildUrlWithToken(activity, approveUrl);
		parseData.parseApprovePost(handler, approveParams, url);
	}

	private void sendRejection(String memo) {
		pendingKey = keyApprove;
		JSONArray docids = new JSONArray();
		docids.put(docId);
		RequestParams params = new RequestParams();
		params.put("docids", docids.toString());
		params.put("memo", memo);
		String url = UrlBuilder.getInstance().buildUrlWithToken(activity, rejectUrl);
		parseData.postReject(handler, params, url);
	}

	/**
	 * Approval buttons: approve and reject are offered for a loan opened from the approval list;
	 * after an action only "approve next" remains while the list holds more.
	 */
	private void showApproveButtons() {
		if (approveRejectTrailLayout == null) {
			return;
		}
		approveRejectLayout.setVisibility(View.VISIBLE);
		approveNextLayout.setVisibility(View.GONE);
	}

	private void onApproved() {
		postEvent(eventApproved, null);
		if (fromMqtt || approveRejectLayout == null) {
			return;
		}
		approveRejectLayout.setVisibility(View.GONE);
		transferLayout.setVisibility(View.GONE);
		if (approveList == null) {
			activity.finish();
			return;
		}
		// The handled loan leaves the list, so position now points at the next one.
		if (approveList.size() > position) {
			approveList.remove(position);
			total--;
		}
		if (position < approveList.size()) {
			approveNextLayout.setVisibility(View.VISIBLE);
		} else {
			activity.finish();
		}
	}

	public View.OnClickListener approveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_approveAndReject_approve:
					DialogHelper.getInstance().showCommentDialog(activity, null, null, null, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String memo = DialogHelper.getInstance().getInputText();
							approveParams = new RequestParams();
							approveParams.put("reqid", docId);
							approveParams.put("memo", memo == null ? "" : memo);
							approveParams.put(approverField, "");
							sendApproval();
							DialogHelper.getInstance().dismissDialog();
						}
					}, false, true);
					break;
				case R.id.tv_approveAndReject_reject:
					DialogHelper.getInstance().showCommentDialog(activity, null, null, null, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String memo = DialogHelper.getInstance().getInputText();
							sendRejection(memo == null ? "" : memo);
							DialogHelper.getInstance().dismissDialog();
						}
					}, false, true);
					break;
				case R.id.tv_approve_next:
					if (approveList != null && position < approveList.size()
							&& !TextUtils.isEmpty(approveList.get(position).getDocid())) {
						loadDetail(approveList.get(position).getDocid(), "1");
					}
					break;
			}
		}
	};
}
