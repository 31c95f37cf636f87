/*
 * Shows the payment items that are waiting for approval in a list that can load more pages, and
 * lets the user approve or reject the selected items together through ApproveAllHelper2. Pages
 * come from paymentPath, filtered by the search box, and models holds every loaded row while
 * selectedModels holds the rows to submit; the adapter shares both lists. After an approve or
 * reject succeeds, the processed rows are dropped locally and the first page is fetched again if
 * fewer than 12 remain. When the server reports no items and the search box is empty, the screen
 * closes, and sendApproveBroadcast notifies the approval list if isRequestNetWork is set.
 */
package com.dorrafen.psa.activity.paymentapps.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.paymentlist.PaymentMainAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.paymentapps.PaymentMainModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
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
 * 支票审核 list
 */
public class PaymentMainActivity extends BaseActivity
		implements PullToRefreshLayout.OnRefreshListener, RequestCallback,
		ApproveAllHelper2.ResultListener {
	protected LinearLayout bottomLayout;
	protected PullToRefreshLayout refreshLayout;
	protected ListView listView;
	protected PaymentMainAdapter adapter;
	protected AsyncHttpController requestClient;
	/**
	 * Rows on screen; this same instance is handed to the adapter, so it is only cleared and
	 * refilled in place, never reassigned.
	 */
	protected List<PaymentMainModel> models = new ArrayList<PaymentMainModel>();
	/**
	 * Rows that will be submitted, also shared with the adapter; rows are matched to models by tid
	 * when removing processed items.
	 */
	protected List<PaymentMainModel> selectedModels = new ArrayList<PaymentMainModel>();
	protected ApproveAllHelper2 approveHelper;
	protected BottomButtonBar bottomButtons;
	/**
	 * Holds the comment text typed in the dialog, passed as the first argument to submitApprove or
	 * rejectDocs; it is reset to "" after a success.
	 */
	protected String approverId;
	/**
	 * Server "total" count, lowered locally by the number of processed rows so paging checks stay
	 * correct without a reload.
	 */
	protected int totalCount;
	/**
	 * True while a load-more request is pending, which makes onDataLoaded append the page instead
	 * of replacing the list.
	 */
	private boolean loadingMore = false;
	private EditText searchEdit;
	private LinearLayout clearButton;
	protected DialogHelper approveDialog = DialogHelper.getInstance();
	/**
	 * Label of the nav-bar select-all button; UnselectAll pairs with allSelected == true, meaning
	 * newly loaded rows are auto-selected.
	 */
	protected int selectLabelRes = R.string.UnselectAll;
	protected boolean allSelected = true;
	public static String paymentPath = "/app/tdl/paymentapps";
	/**
	 * Sent as "start" and "limit"; onError rolls startOffset back when a load-more fails.
	 */
	protected int startOffset = 0;
	protected int pageSize = 12;

	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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

	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			ActionTag tag = (ActionTag) v.getTag();
			// Ids 5 and 6 are the approve and reject buttons added in setupAdapter.
			switch (tag.getId()) {
				case 5: {
					// With nothing selected, a toast is shown and no dialog opens.
					if (selectedModels==null|| selectedModels.size()==0){
						Toast.makeText(PaymentMainActivity.this, ResourceCache.getInstance(PaymentMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
						return;
					}
					approveDialog.showCommentDialog(PaymentMainActivity.this, null, null, null,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The dialog text becomes approverId, with null turned into
									// "", and the dialog closes after the request is sent.
									approverId = approveDialog.getInputText() == null ? "" : approveDialog.getInputText();
									approveHelper.submitApprove(approverId, selectedModels, "");
									approveDialog.dismissDialog();
								}
							}, false, true
					);
					break;
				}
				case 6: {//拒绝
					if (selectedModels==null|| selectedModels.size()==0){
						Toast.makeText(PaymentMainActivity.this,ResourceCache.getInstance(PaymentMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
						return;
					}
					approveDialog.showCommentDialog(PaymentMainActivity.this, null, null, null,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									approverId = approveDialog.getInputText() == null ? "" : approveDialog.getInputText();
									approveHelper.rejectDocs(approverId, selectedModels);
									approveDialog.dismissDialog();
								}
							}, false, true
					);
					break;
				}
			}
		}
	};

	/**
	 * In all-selected mode, each new row gets allSelected (true in that mode) and is added to
	 * selectedModels, so loaded pages join the selection. Otherwise rows keep their parsed state.
	 * The button is refreshed only for fresh loads.
	 */
	private void markSelected(List<PaymentMainModel> list) {
		if (selectLabelRes == R.string.UnselectAll) { // 判断当前状态为全选
			if (null != list && list.size() > 0) {
				for (PaymentMainModel model : list) {
					model.setSelected(allSelected);
					selectedModels.add(model);
				}
			}

		}
		if (!loadingMore) {
			updateSelectAllButton();
		}
	}

	/**
	 * 删除已经审批了的data list
	 */
	private void removeApprovedItems() {
		loadingMore = false;
		if (null == models) {
			return;
		}

		if (models.size() == 0) {
			models.clear();
			adapter.notifyDataSetChanged();
		}


		// Iterates over a copy so that removing from models during the loop does not break the
		// iteration; for example, tids A,B,C with B selected leaves A,C.
		List<PaymentMainModel> tempModels = new ArrayList<>();
		tempModels.addAll(models);
		for (PaymentMainModel m : tempModels) {
			for (int i = 0; i < selectedModels.size(); i++) {
				if (m.getTid().equals(selectedModels.get(i).getTid())) {
					models.remove(m);
				}
			}
		}
		// Every selected row is counted as processed: total 20 with 3 selected becomes 17.
		totalCount -= selectedModels.size();
		selectedModels.clear();
		adapter.notifyDataSetChanged();
		adapter.updateItems(models, totalCount);
		// Refills a short list: with 12 loaded and 3 approved, 9 remain, so rows 0–11 are fetched
		// again.
		if (models.size() < 12) {
			startOffset = 0;
			pageSize = 12;
			loadData();
		}
	}

	private void loadData() {
		String keywordString = searchEdit.getText().toString();
		String encodeKeyWord = null;
		try {
			// URL-encodes the keyword for the "filter" parameter.
			encodeKeyWord = URLEncoder.encode(keywordString, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String url = UrlBuilder.getInstance().buildUrlWithToken(PaymentMainActivity.this, paymentPath,
				"start", startOffset + "",
				"limit", pageSize + "",
				"filter", encodeKeyWord
		);

		requestClient.get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				try {
					// Responses whose code is not "2" are ignored.
					if ("2".equals(((JSONObject) obj).getString("code"))) {
						String totalCountString = ((JSONObject) obj).optString("total");
						totalCount = Integer.parseInt(totalCountString);
						if (totalCount < 1) {
							// With a search term, the screen stays open and only empties so the
							// user can change the search. finish() does not return, so the
							// clearing below still runs.
							if (null != searchEdit && TextUtils.isEmpty(searchEdit.getText().toString())) { // 只有搜索词为空时关闭页面
								sendApproveBroadcast();
								finish();
							}
							models.clear();
							adapter.notifyDataSetChanged();
							navBarLayout.setDoneTextView(0, null);
							bottomLayout.setVisibility(View.GONE);
							return;
						}
						JSONArray array = ((JSONObject) obj).getJSONArray("datas");
						if (array != null && array.length() > 0) {
							// fastjson maps each array element to a PaymentMainModel.
							ArrayList<PaymentMainModel> datas = new ArrayList(JSON.parseArray(array.toString(), PaymentMainModel.class));
							onDataLoaded(datas);
						} else {
							// An empty "datas" array with a positive total closes the screen
							// without broadcasting.
							models.clear();
							adapter.notifyDataSetChanged();
							navBarLayout.setDoneTextView(0, null);
							bottomLayout.setVisibility(View.GONE);
							finish();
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

	private void setupAdapter() {
		bottomButtons = new BottomButtonBar(this, bottomLayout);
		bottomButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
		bottomButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
		bottomButtons.setButtonClickListener(buttonClickListener);
		requestClient = AsyncHttpController.getInstance(this);
		// The helper is built in payment mode and reports its outcome to onResult.
		approveHelper = new ApproveAllHelper2(this, requestClient, ApproveAllHelper2.payment);
		approveHelper.setResultListener(this);
		adapter = new PaymentMainAdapter(this, models, selectedModels);
		listView.setAdapter(adapter);
	}

	/**
	 * 重置加载更多的相关实例变量
	 */
	private void resetPaging() {
		loadingMore = false;
		startOffset = 0;
		// Keeps the list length on reload: with 30 rows, one request fetches start 0, limit 30.
		// With 12 rows or fewer, pageSize stays as it was.
		if (models.size() > 12) {
			pageSize = models.size();
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected int getLayoutId() {

		return R.layout.loan_approve_layout;
	}

	@Override
	protected void findViewById() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down is off for good; pull-up is enabled by onDataLoaded.
		refreshLayout.setIscanPullDown(false);
		listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		bottomLayout.setVisibility(View.VISIBLE);
		refreshLayout.setOnRefreshListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search);
		clearButton = (LinearLayout) findViewById(R.id.ll_Clear);

		String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) +
				"/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
		searchEdit.setHint(hint);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				// The search action resets paging and selection and loads the first page;
				// returning false leaves the event unconsumed.
				if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
					loadingMore = false;
					models.clear();
					selectedModels.clear();
					startOffset = 0;
					loadData();
				}
				return false;
			}
		});
		searchEdit.addTextChangedListener(searchWatcher);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field reloads the unfiltered first page.
				searchEdit.getText().clear();
				loadingMore = false;
				models.clear();
				selectedModels.clear();
				startOffset = 0;
				loadData();

			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// A saved preference of "0" starts in deselected mode; otherwise every loaded row is
		// auto-selected.
		if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
			selectLabelRes = R.string.SelectAll;
			allSelected = false;
		}
		// setupAdapter must run first because loadData uses requestClient and its results update
		// the adapter.
		setupAdapter();
		loadData();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.Payment_NavTitleSimple);
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendApproveBroadcast();
				finish();
			}
		});

	}


	@Override
	protected void oonReceive(String action, int state, Bundle bundle) {

		// A broadcast from the detail screen reloads the whole shown range and marks that data
		// changed, so closing notifies the approval list.
		if (action.equals("PaymentDetailActivity")) {
			isRequestNetWork = true;
			resetPaging();
			loadData();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 6 carries the chosen approver: the comment stored in the approverId field
		// is sent together with the approver from the result, because the local variable shadows
		// the field.
		if (requestCode == 6) {
			if (data == null) {
				return;
			}
			final ApproverInfo approtverInfos = data.getExtras().getParcelable("approverInfo");
			String approverId = null;
			if (approtverInfos != null) {
				approverId = approtverInfos.getApprover() == null ? "" : approtverInfos.getApprover();
			}
			approveHelper.submitApprove(this.approverId, selectedModels, approverId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("PaymentDetailActivity");
	}

	private void onDataLoaded(List<PaymentMainModel> list) {
		bottomLayout.setVisibility(View.VISIBLE);
		if (list == null || list.size() == 0) {
			models.clear();
			bottomLayout.setVisibility(View.GONE);
			if (null != navBarLayout) { // 隐藏全选
				navBarLayout.setDoneTextView(0, null);
			}
			adapter.notifyDataSetChanged();
			finish();
			return;
		}

		// Closes once the total count has dropped to zero.
		if (totalCount == 0) {
			sendApproveBroadcast();
			finish();
		}

		refreshLayout.setIscanPullUp(true);
		if (loadingMore) {
			refreshLayout.loadMoreComplete(0);
		}
		// A fresh load replaces the rows and the selection; a load-more appends.
		if (!loadingMore) {
			selectedModels.clear();
			models.clear();
		}

		markSelected(list);
		models.addAll(list);
		loadingMore = false;
		// Pull-up stops on a short result or once the last page is reached: total 30, start 24,
		// limit 12 gives 30 <= 36, so it turns off.
		if (models.size() < pageSize || totalCount <= startOffset + pageSize) {
			refreshLayout.setIscanPullUp(false);
		}
		adapter.updateItems(models, totalCount);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next offset is the number of rows held. loadingMore is set after loadData because
		// the reply arrives asynchronously and will still see true.
		startOffset = models == null ? 0 : models.size();
		pageSize = 12;
		loadData();
		loadingMore = true;
	}


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onError(Object result) {
		// A failed load-more gives back its offset so the next pull retries the same page.
		if (loadingMore) {
			startOffset -= pageSize;
		}
		loadingMore = false;
		refreshLayout.loadMoreComplete(1);
	}

	@Override
	public void onResult(Object obj) {
		String code = obj.toString();
		// Result code 5 reloads the current range; an approve or reject success removes the
		// processed rows locally.
		if (ApproveAllHelper2.appDocsFailedCode5.equals(code)) {
			isRequestNetWork = true;
			resetPaging();
			loadData();
		} else if (ApproveAllHelper2.appDocsSuccess.equals(code)) {
			approverId = "";
			isRequestNetWork = true;
			removeApprovedItems();
		} else if (ApproveAllHelper2.rejectDocsSuccess.equals(code)) {
			approverId = "";
			isRequestNetWork = true;
			removeApprovedItems();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key notifies the approval list and closes; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendApproveBroadcast();
			finish();
		}
		return false;
	}

	public void sendApproveBroadcast() {
		// The broadcast is sent only after a network change set isRequestNetWork.
		if (isRequestNetWork) {
			mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		}
	}

	public void updateSelectAllButton() {
		// Clicking selects every row, skipping duplicates through contains, or clears them all. It
		// saves "1" or "0", which initDate reads on the next launch, and calls itself again to
		// relabel the button.
		navBarLayout.setDoneTextView(selectLabelRes, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (allSelected == false) {
					for (int i = 0; i < models.size(); i++) {
						PaymentMainModel item = models.get(i);
						if (!selectedModels.contains(item)) {
							selectedModels.add(item);
						}
						item.setSelected(true);
					}
					selectLabelRes = R.string.UnselectAll;
					allSelected = true;
					CommonUtils.saveSelect(PaymentMainActivity.this, "1");
				} else {
					for (int i = 0; i < models.size(); i++) {
						models.get(i).setSelected(false);
					}
					selectLabelRes = R.string.SelectAll;
					allSelected = false;
					selectedModels.clear();
					CommonUtils.saveSelect(PaymentMainActivity.this, "0");
				}
				adapter.notifyDataSetChanged();
				updateSelectAllButton();
			}
		});

	}
}
