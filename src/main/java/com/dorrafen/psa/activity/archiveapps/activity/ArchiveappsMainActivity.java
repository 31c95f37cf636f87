/*
 * Lists pending archive requests so a user can approve or reject a batch of them. loadList fetches
 * pages from archiveListUrl using start, limit and the search text, and showList merges each page
 * into items and selectedItems. The adapter holds those same two lists, so every change is made in
 * place and followed by a notify. A select-all toggle, saved through CommonUtils.saveSelect and
 * restored in initDate, decides whether newly loaded rows start out selected. The bottom buttons
 * collect a comment and hand the selection to ApproveAllHelper2; its onResult either prunes the
 * processed rows or reloads the list. Leaving the screen broadcasts APPROVE_ALL_LIST once any
 * result has changed the data.
 */
package com.dorrafen.psa.activity.archiveapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsMainModel;
import com.dorrafen.psa.activity.approvelist.ArchiveMainAdapter;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveappsMainActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, RequestCallback,
		ApproveAllHelper2.ResultListener {

	protected BottomButtonBar buttonBar;
	protected ListView listView;
	protected LinearLayout bottomBar;

	protected PullToRefreshLayout refreshLayout;

	public static String archiveListUrl = "/app/tdl/archiveapps";

	/**
	 * True while a page is being appended, so showList keeps the existing rows; onError uses it to
	 * roll start back.
	 */
	private boolean isLoadMore = false;

	/**
	 * Row offset and page size sent to the server; one page is 12 rows.
	 */
	protected int start = 0;
	protected int limit = 12;

	protected ArchiveMainAdapter adapter;
    /**
     * The adapter holds this same list, so it must be changed in place and never reassigned.
     */
    protected List<ArchiveappsMainModel> items = new ArrayList<ArchiveappsMainModel>(); // records
                                                                                        // all
                                                                                        // have
                                                                                        // displayed
    protected List<ArchiveappsMainModel> selectedItems = new ArrayList<ArchiveappsMainModel>(); // selected


	protected DialogHelper approverPicker = DialogHelper.getInstance();
	protected AsyncHttpController requester;
	protected ApproveAllHelper2 approveManager;
	/**
	 * Holds the comment text typed in the dialog; it is passed to submitApprove or rejectDocs and
	 * cleared after a successful result.
	 */
	protected String approver;

	protected int totalCount = 0;

	// search
	private EditText searchEdit;
	private LinearLayout clearButton;

	/**
	 * Moves together with allSelected: the UnselectAll label is shown while every row is selected.
	 */
	protected int selectAllLabel = R.string.UnselectAll;
	protected boolean allSelected = true;

	/**
	 * Reloads from offset 0 with a limit large enough to cover every row already shown, so the
	 * list keeps its length. For example, 30 rows shown gives start 0 and limit 30; with 12 rows
	 * or fewer the limit stays as it is.
	 */
	private void resetPaging() {
		isLoadMore = false;
		start = 0;
		if (items.size() > 12) {
			limit = items.size();
		}
	}

    /**
     * Drops from items each row whose tid matches a selected row and subtracts the selection size
     * from totalCount. For example, with 12 rows and 3 approved, 9 rows remain and a total of 20
     * becomes 17. Because 9 is below 12, the first page of 12 is fetched again.
     */
    private void refreshAfterApprove() {
		isLoadMore = false;
		if (items == null) {
			return;
		}
        if (items.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }

		// drop the processed records from the list
		List<ArchiveappsMainModel> temp = new ArrayList<ArchiveappsMainModel>();
		// Iterating over a copy lets items.remove run without a ConcurrentModificationException.
		temp.addAll(items);
        for (ArchiveappsMainModel pc : temp) {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (pc.getTid()
                        .equals(selectedItems.get(i).getTid())) {
                    items.remove(pc);
                }
            }
        }
        totalCount = totalCount - selectedItems.size();

		selectedItems.clear();
		adapter.notifyDataSetChanged();
		adapter.refresh(items, totalCount);

		if (items.size() < 12) {
			start = 0;
			limit = 12;
			loadList();
		}
	}

	private void loadList() {
		String filter = searchEdit.getText().toString();
		String filterQuery = null;
		try {
			// The search text is URL-encoded as UTF-8 before it goes into the query.
			filterQuery = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = UrlBuilder.getInstance().buildUrlWithToken(this,
				archiveListUrl, "start", "" + start, "limit", "" + limit,
				"filter", filterQuery);

		requester.get(this, url, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object respData) {
				try {
					String code = ((JSONObject) respData).getString("code");
					if ("2".equals(code)) {
						String x = ((JSONObject) respData).optString("total");
						totalCount = Integer.parseInt(x);

						// A total below 1 with an empty search box closes the screen after the
						// broadcast. With a search text, the list is emptied and the bottom bar
						// and select button are hidden, but the screen stays open so the search
						// can be changed.
						if (totalCount < 1) {
							if (searchEdit != null
									&& TextUtils.isEmpty(searchEdit.getText()
											.toString())) {
								sendApproveBroadcast();
								finish();
							}

                            items.clear();
                            selectedItems.clear();
							adapter.notifyDataSetChanged();
                            bottomBar.setVisibility(View.GONE);
                            navBarLayout.setDoneTextView(0, null);
							return;
						}

						JSONArray arrayList = ((JSONObject) respData).getJSONArray("datas");

						if (arrayList != null && arrayList.length() > 0) {
							List<ArchiveappsMainModel> itemList = new ArrayList<ArchiveappsMainModel>(
									JSON.parseArray(arrayList.toString(), ArchiveappsMainModel.class));

							showList(itemList);
						} else {
							items.clear();
							adapter.notifyDataSetChanged();
                            navBarLayout.setDoneTextView(0, null);
                            bottomBar.setVisibility(View.GONE);
							finish();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object respData) {

			}

		});
	}

	private void showList(List<ArchiveappsMainModel> items) {
		bottomBar.setVisibility(View.VISIBLE);
		if (items != null && items.size() != 0) {
			if (totalCount == 0) {
				sendApproveBroadcast();
				finish();
			}
			refreshLayout.setIscanPullUp(true);

			// Ends the pull-up spinner with status 0; onError passes 1.
			if (isLoadMore) {
				refreshLayout.loadMoreComplete(0);
			}
			// A fresh load replaces both lists, while a load-more appends to them.
			if (!isLoadMore) {
				selectedItems.clear();
				this.items.clear();
			}

			markSelected(items);

			this.items.addAll(items);

			isLoadMore = false;

			// Pull-up stops when the merged list is shorter than a page or the last page has been
			// reached. For example, with a total of 30, start 24 and limit 12, 30 <= 36 turns
			// pull-up off.
			if (this.items.size() < limit || totalCount <= start + limit) {
				refreshLayout.setIscanPullUp(false);
			}

			adapter.refresh(this.items, totalCount);
		} else {
            this.items.clear();
			bottomBar.setVisibility(View.GONE);
			if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
			adapter.notifyDataSetChanged();
			finish();
		}
	}

	/**
	 * In select-all mode each incoming row is marked selected and added to selectedItems;
	 * otherwise rows arrive unselected. The title button is refreshed only on a fresh load.
	 */
	private void markSelected(List<ArchiveappsMainModel> items) {
		if (selectAllLabel == R.string.UnselectAll && items != null
				&& items.size() > 0) {
			for (ArchiveappsMainModel item : items) {
				item.setSelected(allSelected);
				selectedItems.add(item);

			}
		}

		if (!isLoadMore) {
			updateDoneButton();
		}
	}

	/**
	 * select all / unselect all button in the title bar
	 */
	public void updateDoneButton() {
		navBarLayout.setDoneTextView(selectAllLabel,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (allSelected) {

							for (int i = 0; i < items.size(); i++) {
                                ArchiveappsMainModel item = items.get(i);
								item.setSelected(false);

							}
							selectAllLabel = R.string.SelectAll;
							allSelected = false;
							selectedItems.clear();
							CommonUtils.saveSelect(ArchiveappsMainActivity.this, 0 + "");
						} else {
							for (int i = 0; i < items.size(); i++) {
                                ArchiveappsMainModel item = items.get(i);
								// The contains check keeps rows that are already selected from
								// being added twice.
								if (!selectedItems.contains(item))
									selectedItems.add(item);
								item.setSelected(true);

							}

							selectAllLabel = R.string.UnselectAll;
							allSelected = true;
							CommonUtils.saveSelect(ArchiveappsMainActivity.this, 1 + "");
						}
						adapter.notifyDataSetChanged();
						updateDoneButton();

					}
				});
	}

	private void setupViews() {
		// setupViews creates the adapter, so it must run before any loadList response reaches
		// showList; initDate keeps that order.
		buttonBar = new BottomButtonBar(this, bottomBar); // add action buttons
		buttonBar.addButton(R.string.to_approve, ACTION_APPROVE, 0,
				R.color.White, 0);

		buttonBar.addButton(R.string.to_Reject, ACTION_REJECT, 0,
				R.color.White, 0);

		buttonBar.setButtonClickListener(buttonClickListener);

		requester = AsyncHttpController.getInstance(this);
		// Results of approve and reject calls come back through onResult.
		approveManager = new ApproveAllHelper2(ArchiveappsMainActivity.this,
				requester, ApproveAllHelper2.archiveApps);
		approveManager.setResultListener(this);
        adapter = new ArchiveMainAdapter(this, items,
                selectedItems);
        listView.setAdapter(adapter);
	}

	@Override
	public void onResult(Object result) {
		String msg = result.toString();
		if (ApproveAllHelper2.appDocsFailedCode5.equals(msg)) {
			isRequestNetWork = true;
			resetPaging();
			loadList();
		} else if (ApproveAllHelper2.appDocsSuccess.equals(msg)) {

			approver = "";
			isRequestNetWork = true;
			refreshAfterApprove();
		} else if (ApproveAllHelper2.rejectDocsSuccess.equals(msg)) {

			approver = "";
			isRequestNetWork = true;

			refreshAfterApprove();
		}

		Log.i("tag", "OnApproveDocsListener");
	}

	@Override
	public void onError(Object data) {
		// A failed load-more moves start back one page and ends the spinner with status 1.
		if (isLoadMore) {
			start = start - limit;
		}
		isLoadMore = false;
		refreshLayout.loadMoreComplete(1);
    }

	@Override
	public void onLoadMore(PullToRefreshLayout layout) {
		// The next page starts after the rows already held; for example, 24 rows gives start 24
		// and limit 12.
		start = items == null ? 0 : items.size();
		limit = 12;
		loadList();
		isLoadMore = true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout layout) {

	}

    @Override
	protected void findViewById() {

		listView = (ListView) findViewById(R.id.listView);
		refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refreshLayout.setIscanPullDown(false);
		listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
		bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
		bottomBar.setVisibility(View.VISIBLE);

		refreshLayout.setOnRefreshListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search);
		clearButton = (LinearLayout) findViewById(R.id.ll_Clear);
		final String name = ResourceCache.getInstance(this).getLocalizedString(
				R.string.APP_Submitter);
		String desc = ResourceCache.getInstance(this).getLocalizedString(
				R.string.description);
		searchEdit.setHint(name + "/" + desc);

		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// A search action clears both lists and starts again from offset 0, so the
						// results replace the list. Returning false leaves the default key
						// handling in place.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							isLoadMore = false;
							items.clear();
                            selectedItems.clear();
							start = 0;

							loadList();
						}
						return false;

					}
				});

		// edit change
		searchEdit.addTextChangedListener(searchWatcher);

		// clear
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the text also fires searchWatcher, which hides this button.
				searchEdit.getText().clear();

				isLoadMore = false;
				items.clear();
                selectedItems.clear();
				start = 0;
				loadList();
			}

		});

	}

	@Override
	protected int getLayoutId() {

		return R.layout.loan_approve_layout;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

		// A saved value of "0" starts in unselect-all mode; any other value keeps the default
		// select-all mode.
		if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
			selectAllLabel = R.string.SelectAll;
			allSelected = false;
		}

		setupViews();

		loadList();
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.Archive_NavTitleSimple);
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						sendApproveBroadcast();
						finish();
					}
				});

	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void oonReceive(String action, int errorcode, Bundle intent) {
		if (action.equals("ArchiveappsDetailActivity")) {
			isRequestNetWork = true;
			resetPaging();
			loadList();
		}
	}

	public void sendApproveBroadcast() {
		// The broadcast is sent only after onResult or oonReceive has set isRequestNetWork.
		if (isRequestNetWork) {
			mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		}
	}

	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is visible only while the search box holds text.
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

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Reads the ApproverInfo extra. aor becomes "" when its approver is null and stays
            // null when there is no info, then the current selection is submitted with the typed
            // comment.
            case REJECT_ACTION_APPROVER:
			if (data == null) {
				return;
			}
			ApproverInfo approverInfo = data.getExtras().getParcelable(
					"approverInfo");
			String aor = null;
			if (approverInfo != null) {
				aor = (approverInfo.getApprover() == null ? "" : approverInfo
						.getApprover());
			}

			approveManager.submitApprove(approver, selectedItems, aor);

			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the broadcast and closes the screen; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveBroadcast();
            finish();
        }
        return false;
    }

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("ArchiveappsDetailActivity");
	}

	/**
	 * Ids given to addButton and read back from the clicked view's ActionTag in
	 * buttonClickListener.
	 */
	private static final int ACTION_APPROVE = 5;
	private static final int ACTION_REJECT = 6;
	private static final int REJECT_ACTION_APPROVER = 6;

	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View actionView) {
			int actionId = ((ActionTag) actionView.getTag()).getId();
			// Both buttons show a toast and stop when nothing is selected. Otherwise they open the
			// comment dialog, whose confirm stores the text in approver and sends selectedItems to
			// approveManager: approve passes an empty third argument, and reject calls rejectDocs.
			switch (actionId) {
                case ACTION_APPROVE:
				if (selectedItems == null || selectedItems.size() == 0) {
					Toast.makeText(
							ArchiveappsMainActivity.this,
							ResourceCache.getInstance(
									ArchiveappsMainActivity.this)
									.getLocalizedString(R.string.select_submit),
							Toast.LENGTH_SHORT).show();
					return;
				}

				approverPicker.showCommentDialog(
						ArchiveappsMainActivity.this, null, null, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								approver = approverPicker.getInputText() == null ? ""
										: approverPicker.getInputText();

								approveManager.submitApprove(approver,
										selectedItems, "");
								approverPicker.dismissDialog();

							}
						}, false, true);
				break;
                case ACTION_REJECT:
				if (selectedItems == null || selectedItems.size() == 0) {
					Toast.makeText(
							ArchiveappsMainActivity.this,
							ResourceCache.getInstance(
									ArchiveappsMainActivity.this)
									.getLocalizedString(R.string.select_submit),
							Toast.LENGTH_SHORT).show();
					return;
				}

				approverPicker.showCommentDialog(
						ArchiveappsMainActivity.this, null, null, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								approver = approverPicker.getInputText() == null ? ""
										: approverPicker.getInputText();

								approveManager.rejectDocs(approver,
										selectedItems);
								approverPicker.dismissDialog();

							}
						}, false, true);
				break;
			}
		}
	};
}
