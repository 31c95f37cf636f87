/*
 * Shows the logged-in employee's pending equipment-use requests as a paged, searchable list and
 * lets the user select rows and approve or reject them. loadApproveList requests a page using
 * start, limit and the search text, parses the JSON into beans and hands them to onDataLoaded.
 * onDataLoaded merges the page into allItems, applies the stored select-all choice and pushes the
 * list to the adapter. Approvals go through ApproveAllHelper2 and return in onResult, while
 * rejections are posted with handler and return as message codes. start, limit, resetList, total,
 * allItems and selectedBeans together decide whether the next load appends or replaces and what
 * remains selected.
 */
package com.dorrafen.psa.activity.equipment_approve;

import android.content.Context;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.equipment.list.EquipmentApproveAdapter;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.equipment.EquipmentListApproveBean;
import com.dorrafen.psa.model.parsedata.EquipmentList_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentApproveListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {

    private DialogHelper dialogUtil;
    private PullableListView listView;
    private EquipmentApproveAdapter adapter;
    protected ApproveAllHelper2 approveHelper;
    protected LinearLayout bottomLayout;
    protected BottomButtonBar bottomButtons;
    /**
     * The most recently loaded page; toggleSelectAll applies the select-all state only to these
     * rows.
     */
    private List<EquipmentListApproveBean> beans = new ArrayList<EquipmentListApproveBean>();
    /**
     * Shared with the adapter through its constructor, so row toggles made here and there land in
     * the same list; approve and reject both send exactly these beans.
     */
    private List<EquipmentListApproveBean> selectedBeans;
    private EditText searchEdit;
    private LinearLayout clearButton;
    /**
     * Paging window sent to the server; onLoadMore sets start to the number of rows already held,
     * and setLimit can temporarily raise limit above a screenful.
     */
    private int start = 0;
    private int limit = 50;
    /**
     * Number of rows that fit on one screen, set once by calculateLimit and used to reset limit
     * after an enlarged reload.
     */
    private int screenLimit;
    private int doneTextRes = R.string.UnselectAll;
    /**
     * Starts true and becomes false in initDate when the saved select preference is "0";
     * refreshDoneButton flips it and saves the new value.
     */
    private boolean allSelected = true;
    private boolean longClickMode;
    private PullToRefreshLayout refreshLayout;
    private List<EquipmentListApproveBean> allItems = new ArrayList<EquipmentListApproveBean>();
    /**
     * Server-reported count of pending requests, reduced locally when approved or rejected rows
     * are removed; pull-up paging stops once allItems reaches it.
     */
    private Integer total = 0;
    /**
     * When true, the next successful load replaces allItems instead of appending to it.
     */
    private boolean resetList = false;
	private EquipmentList_ParseData parseData;
	private String memo;
	private String reqIds;
	private String approver;
	/**
	 * Handed to the adapter and to parseData.postReject; the message's what code selects which
	 * dialog to close and what to show or reload.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the activity is closing, when showing a dialog is no
			// longer possible.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1285:
				dismissDialog();

				// arg1 carries the error type passed straight to the error dialog.
				int erType = msg.arg1;
				try {
					DialogHelper.getInstance().showErrorDialog(EquipmentApproveListActivity.this, R.string.error, erType, R.string.ok);
				} catch (Exception e) {
				}
				break;
			case 1632:
				if (pDialog != null) {
					pDialog.dismiss();
				}
				adapter.dismissDialog();

				try {
					// Shows the server's failure description when one was attached, otherwise a
					// generic system-exception text.
					if (msg.obj != null) {
						FailureMsgBean fail = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(EquipmentApproveListActivity.this, R.string.error, fail.getDesc(), R.string.ok, null, false);
					} else {
						DialogHelper.getInstance().showListDialog(EquipmentApproveListActivity.this, R.string.error, getResources().getString(R.string.systen_exception),
								R.string.ok, null, false);
					}
				} catch (Exception e) {
				}
				break;
			// Approve (from a row) or reject succeeded: leave long-click mode, drop the selection
			// and rebuild the list from the remaining items.
			case 1617:
			case 1625:
				longClickMode = false;
				adapter.disableLongClick();
				if (pDialog != null) {
					pDialog.dismiss();
				}
				// Set before removeApprovedItems so that, if it reloads because too few rows
				// remain, the new page replaces allItems; when no reload happens
				// removeApprovedItems sets the flag back to false.
				resetList = true;
				adapter.dismissDialog();
				removeApprovedItems();
				selectedBeans.clear();
				break;
			case 1430:
				dismissDialog();

				try {
					// Unlike the 1632 case, nothing is shown when no failure bean was attached.
					if (msg.obj != null) {
						FailureMsgBean fail = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(EquipmentApproveListActivity.this, R.string.error, fail.getDesc(), R.string.ok, null, false);
					}					
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

    @Override
    protected void findViewById() {
        this.listView = (PullableListView) findViewById(R.id.approve_lv_slv_ht);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_Clear);
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) +"/"+ ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEdit.setHint(hint);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up is enabled; onRefresh is empty, and onLoadMore fetches the next page.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(true);
        refreshLayout.setOnRefreshListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionID, KeyEvent arg2) {
                // A search restarts paging from zero with an empty selection, and resetList makes
                // the result replace the loaded rows; returning false leaves the keyboard's
                // default action handling in place.
                if (actionID == EditorInfo.IME_ACTION_SEARCH) {
                    resetList = true;
                    beans.clear();
					selectedBeans.clear();
                    start = 0;
					loadApproveList();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing the text fires searchWatcher, which hides this button, and then the
                // unfiltered list is reloaded from the first row.
                searchEdit.getText().clear();
				resetList = true;
				beans.clear();
				selectedBeans.clear();
				start = 0;
				loadApproveList();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomButtons = new BottomButtonBar(this, bottomLayout);
        // The 5 and 6 passed here are the ids that bottomListener switches on for approve and
        // reject.
        bottomButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomButtons.setButtonClickListener(bottomListener);
        createProgressDialog(EquipmentApproveListActivity.this);
        dialogUtil = DialogHelper.getInstance();
		// Must exist before any load or click handler runs, because onDataLoaded, the search
		// listeners and the adapter all use it.
		selectedBeans = new ArrayList<EquipmentListApproveBean>();
        parseData = EquipmentList_ParseData.getInstance();
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		asyncAndroidHttpUtil.setSessionListener(this);
        if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
            doneTextRes = R.string.SelectAll;
            allSelected = false;
        }
		// Created before setListener, which registers this activity as the helper's result
		// listener.
		approveHelper = new ApproveAllHelper2(this, asyncAndroidHttpUtil, ApproveAllHelper2.equipUseApp);

        setListener();
        // Runs before the first load so the first request asks for exactly one screenful of rows.
        calculateLimit();
		loadApproveList();
    }

    private void calculateLimit() {
        // Subtracts a 45dp strip from the display height before dividing by the 50dp row height;
        // for example, if the two dpToPx calls give 135 and 150 pixels on a 1920-pixel display,
        // limit is (1920 - 135) / 150 = 11 by integer division.
        int height = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()
                - DialogHelper.getInstance().dpToPx(this, 45);
        // number of 50dp rows that fit into the remaining height
        limit = height / DialogHelper.getInstance().dpToPx(this, 50);
        screenLimit = limit;
    }

    /**
     * Prepares a reload from the first row that brings back at least as many rows as are already
     * shown; with 30 rows loaded and screenLimit 11 the next request uses limit 30. limit stays
     * raised until onLoadMore resets it.
     */
    private void setLimit() {
        resetList = true;
        start = 0;
        if (allItems.size() > screenLimit) {
            limit = allItems.size();
        }
    }

    private void setListener() {
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        approveHelper.setResultListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.equipment_approvelist_layout;
    }

    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable editText) {
            // The clear button is visible only while there is search text.
            if (TextUtils.isEmpty(editText.toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Equipment_use_desktop);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * Called only from loadApproveList's success path, with total already updated from the same
     * response.
     */
    public void onDataLoaded(List<EquipmentListApproveBean> data) {
        bottomLayout.setVisibility(View.VISIBLE);
        refreshLayout.refreshComplete(0);

        if (total < 1) {
            finish();
        }
        beans = data;

        if (resetList) {
            resetList = false;
            this.allItems.clear();
            this.allItems.addAll(beans);
        } else {
            this.allItems.addAll(data);
        }

		// Pull-up stays enabled until every server row is held; with total 23 and 23 rows loaded
		// it is switched off.
		if (total != 0 && allItems.size() == total) {
			refreshLayout.setIscanPullUp(false);
		} else {
			refreshLayout.setIscanPullUp(true);
		}

        // A non-empty list reapplies the select-all state to the new page; an empty one removes
        // the select-all button and hides the approve/reject bar.
        if (allItems != null && allItems.size() > 0) {
            toggleSelectAll();
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            if (navBarLayout != null)
                navBarLayout.setDoneTextView(0, null);
            bottomLayout.setVisibility(View.GONE);
        }

        updateAdapter(allItems);
    }

    @Override
    public void onError(Object arg0) {
        // An appending load that fails moves start back by limit; a failed reset request only
        // clears the flag. This path reports 1 to refreshComplete, while success reports 0.
        if (!resetList) {
            start -= limit;
        }
        resetList = false;
        refreshLayout.refreshComplete(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 returns an approver choice; the approval is then submitted with the
        // current memo and selection and that approver, whatever the result code, provided data
        // came back.
        if (requestCode == 6) {

            if (data == null) return;

            Bundle extras = data.getExtras();
            approver = ((ApproverInfo) extras.getParcelable("approverInfo")).getApprover();
            approveHelper.submitApprove(memo, selectedBeans, approver);
            // Cleared right after use so the next approval does not reuse this approver.
            approver = "";
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Updates the row's check image directly instead of refreshing the whole adapter.
        ImageView imageView = (ImageView) view.findViewById(R.id.ig_check);
        toggleItem(position, imageView);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A long press starts a fresh selection: every loaded row is unselected and the adapter
        // switches to its long-click display.
        selectedBeans.clear();
        for (EquipmentListApproveBean bean : allItems) {
            bean.setSelected(false);
        }

        bottomLayout.setVisibility(View.VISIBLE);
        adapter.enableLongClick();
        adapter.notifyDataSetChanged();

        // refreshDoneButton runs after showCancelBar and rewrites the same done slot, so it ends
        // up showing the select-all text and listener.
        showCancelBar();
        refreshDoneButton();
        resetItemView(view);
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        // The next page starts after the rows already held, which also accounts for rows removed
        // after approval; limit returns to one screenful in case setLimit enlarged it.
        start = (allItems == null) ? 0 : allItems.size();
        limit = screenLimit;
        loadApproveList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // A detail screen signals a change with this broadcast, and the list reloads every row
        // already shown from the first row.
        if (action.equals("Equip_Detail_refresh")) {
            setLimit();
			loadApproveList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("Equip_Detail_refresh");
    }

    private void updateAdapter(List<EquipmentListApproveBean> allList) {
        // The adapter is built on the first data load with the shared selection list and handler;
        // later loads only push the new list and total.
        if (adapter != null) {
			adapter.setData(allList, total);
        } else {
			adapter = new EquipmentApproveAdapter(this, allList, selectedBeans, handler, total);
            listView.setAdapter(adapter);
        }
    }

	private void submitReject() {
		pDialog.show();
		// The server base address and the login token and employee values come from the session
		// store; the reject endpoint is appended to that base.
		String serverUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> login = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});

		String expenseRejectUrl = serverUrl + EquipmentList_ParseData.EQUIPMENT_LIST_REJECT_URL;
		RequestParams rejectParams = buildRejectParams(login);
		Log.i("CCG", "reject reqids:" + reqIds);
		// The outcome arrives asynchronously as a message to handler. memo is cleared right after
		// posting so the next comment dialog starts empty.
		parseData.postReject(handler, rejectParams, expenseRejectUrl);
		memo = "";
	}

	private void loadApproveList() {
		String filter = searchEdit.getText().toString();
		String encodeFilter = null;
		try {
			// The filter is URL-encoded before being placed in the query; if encoding fails it
			// stays null and is passed as null.
			encodeFilter = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        Map<String,String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
		String requestUrl = null;
		try {
			requestUrl = UrlBuilder.getInstance().buildUrlWithToken(this,
					EquipmentList_ParseData.EQUIPMENT_LIST_APPROVE_REJECT_URL, "approver",URLEncoder.encode(map.get("docemp"), "utf-8"),"start", "" + start, "limit",
					"" + limit, "filter", encodeFilter);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A null or empty URL means building it failed, and no request is sent.
		if(TextUtils.isEmpty(requestUrl))
			return;
		asyncAndroidHttpUtil.get(this, requestUrl, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object result) {

						try {
							// Only a response code of "2" is handled; any other code, or a
							// JSONException while parsing, leaves the list and paging state
							// unchanged.
							if ("2".equals(((JSONObject) result).getString("code"))) {
								total = Integer.valueOf(((JSONObject) result).getString("total"));

								// No pending rows: the screen closes only when no search text is
								// set, so an empty search result leaves an empty list open with
								// the selection cleared.
								if (total.intValue() < 1) {
									if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
										finish();
									}
                                    navBarLayout.setDoneTextView(0, null);
									bottomLayout.setVisibility(View.GONE);
									selectedBeans.clear();
									allItems.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									return;
								}

								List<EquipmentListApproveBean> data = new ArrayList<EquipmentListApproveBean>();
								JSONArray datas = ((JSONObject) result).getJSONArray("datas");
								for (int i = 0; i < datas.length(); i++) {
									EquipmentListApproveBean bean = new EquipmentListApproveBean();
									JSONObject job = datas.getJSONObject(i);

									// These five fields use getString, so a row missing any of
									// them throws and the whole page is dropped; the remaining
									// fields use optString and become empty strings when absent.
									bean.setDocdate(job.getString("docdate"));
									bean.setEmpname(job.getString("empname"));
									bean.setNotes(job.getString("notes"));
									bean.setEqpdesc(job.getString("eqpdesc"));
									bean.setReqid(job.getString("reqid"));
									bean.setTid(job.optString("tid"));
									bean.setReadflag(job.optString("readflag"));
									bean.setEmpid(job.optString("empid"));
									bean.setReviewedby(job.optString("reviewedby"));
									data.add(bean);
								}
								onDataLoaded(data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHaiSuccessOther(Object result) {

					}

				});
	}

    /**
     * The latest page takes the current select-all state; rows loaded earlier keep their selection,
     * and rows no longer listed leave selectedBeans.
     */
    private void toggleSelectAll() {
        selectedBeans.retainAll(allItems);
        if (beans != null && beans.size() > 0) {
            for (EquipmentListApproveBean bean : beans) {
                if (allSelected) {
                    bean.setSelected(true);
                    if (!selectedBeans.contains(bean)) {
                        selectedBeans.add(bean);
                    }
                } else {
                    bean.setSelected(false);
                }
            }
        }

        // The label offers the opposite of the current state, so with everything selected it reads
        // "unselect all".
        if (allSelected) {
            doneTextRes = R.string.UnselectAll;
        } else {
            doneTextRes = R.string.SelectAll;
        }
        refreshDoneButton();
    }

    private void showCancelBar() {
        navBarLayout.setDoneTextView(0, null);
        // Cancelling leaves long-click mode, hides the action bar and unselects every loaded row.
        navBarLayout.setDoneTextView(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longClickMode = false;
                navBarLayout.setHomeTextGone();
                navBarLayout.setDoneTextView(0, null);
                bottomLayout.setVisibility(View.GONE);
                doneTextRes = R.string.SelectAll;
                if (allItems.size() > 0) {
                    for (int i = 0; i < allItems.size(); i++) {
						EquipmentListApproveBean bean = allItems.get(i);
                        bean.setLongClick(false);
                        bean.setSelected(false);
                        if (selectedBeans.contains(bean)) {
                            selectedBeans.remove(bean);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshDoneButton() {
        // The button toggles select-all across all loaded rows, saves the choice as "1" or "0" for
        // initDate to read next time, and re-registers itself so its label matches the new state.
        navBarLayout.setDoneTextView(doneTextRes, new View.OnClickListener() {
			EquipmentListApproveBean bean = null;

            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    for (int i = 0; i < allItems.size(); i++) {
                        // Reads rows through the adapter but counts with allItems, so both must
                        // hold the same list, which updateAdapter ensures by passing allItems.
                        bean = adapter.getItem(i);
                        bean.setSelected(true);
                        if (!selectedBeans.contains(bean)) {
                            selectedBeans.add(bean);
                        }
                    }

                    doneTextRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(EquipmentApproveListActivity.this, "1");
                } else {
                    for (int i = 0; i < allItems.size(); i++) {
                        bean = adapter.getItem(i);
                        bean.setSelected(false);
                        if (selectedBeans.contains(bean)) {
                            selectedBeans.remove(bean);
                        }
                    }

                    doneTextRes = R.string.SelectAll;
                    allSelected = false;
                    // Clearing here also drops any selected rows that the loop above did not
                    // reach.
                    selectedBeans.clear();
                    CommonUtils.saveSelect(EquipmentApproveListActivity.this, "0");
                }
                adapter.notifyDataSetInvalidated();
                refreshDoneButton();
            }
        });
    }

    /**
     * Hides the row's check area and scrolls a swiped row back to its resting position.
     */
    private void resetItemView(View view) {
        view.findViewById(R.id.relayout_ig).setVisibility(View.INVISIBLE);
        if (view.getScrollX() != 0) {
            view.scrollTo(0, 0);
        }
    }

    /**
     * The selproj02 image marks a selected row and selproj01 an unselected one; the bean flag and
     * selectedBeans change together.
     */
    private void toggleItem(int position, ImageView imageView) {
        if (adapter.getItem(position).isSelected()) {
            adapter.getItem(position).setSelected(false);
            selectedBeans.remove(adapter.getItem(position));
            imageView.setBackgroundResource(R.drawable.selproj01);
        } else {
            adapter.getItem(position).setSelected(true);
            selectedBeans.add(adapter.getItem(position));
            imageView.setBackgroundResource(R.drawable.selproj02);
        }
    }

	/**
	 * Announces the change with an APPROVE_ALL_LIST broadcast, removes the handled rows and lowers
	 * total by the number selected. For example, with total 40, 11 rows held and 3 handled, total
	 * becomes 37 and 8 rows remain; since 8 is fewer than screenLimit 11, a fresh screenful is
	 * loaded from the first row.
	 */
	private void removeApprovedItems() {
		mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		if (allItems != null && selectedBeans != null) {
			for (int i = 0; i < selectedBeans.size(); i++) {
				if (allItems.contains(selectedBeans.get(i))) {
					allItems.remove(selectedBeans.get(i));
				}
			}
            total = total - selectedBeans.size();
			selectedBeans.clear();
            adapter.setData(allItems, total);
			if (allItems.size() < screenLimit) {
				start = 0;
				limit = screenLimit;
                loadApproveList();
			} else {
				resetList = false;
			}
		}
	}

	private RequestParams buildRejectParams(Map<String, String> login) {
		RequestParams params = new RequestParams();

		// The reject comment is read from the dialog's input while the dialog is still open, since
		// the click handler calls submitReject before dismissing it.
		if (dialogUtil.getInputText() != null) {
			memo = dialogUtil.getInputText();
		} else {
			memo = "";
		}

		// Request ids are sent as a JSON array string; two selected rows with reqid 7 and 9 give
		// ["7","9"]. The string is also kept in reqIds for the log line in submitReject.
		JSONArray reqIdArray = new JSONArray();
		for (int i = 0; i < selectedBeans.size(); i++) {
			reqIdArray.put(selectedBeans.get(i).getReqid());
		}

		params.put("token", login.get("token"));
		params.put("memo", memo);
		params.put("reqids", reqIds = reqIdArray.toString());
		return params;
	}

	public BottomButtonBar.ButtonClickListener bottomListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			ActionTag tag = (ActionTag) v.getTag();
			switch (tag.getId()) {

			case 5:
				// With nothing selected, a toast asks for a selection and no dialog opens.
				if (selectedBeans.size() != 0) {
					dialogUtil.showCommentDialog(EquipmentApproveListActivity.this, null, null, null, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Approval from the bar sends an empty approver; onActivityResult
							// submits again with an approver when one comes back on request code
							// 6.
							memo = dialogUtil.getInputText() == null ? "" : dialogUtil.getInputText();
							approveHelper.submitApprove(memo, selectedBeans, "");
							dialogUtil.dismissDialog();
						}
					}, true, true);
				} else {
					Toast.makeText(EquipmentApproveListActivity.this,
							ResourceCache.getInstance(EquipmentApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
				}

				break;
			case 6:

				if (selectedBeans.size() != 0) {
					dialogUtil.showCommentDialog(EquipmentApproveListActivity.this, null, null, null, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// submitReject runs before dismissDialog so it can still read the
							// typed comment.
							submitReject();
							dialogUtil.dismissDialog();
						}
					}, true, true);
				} else {
					Toast.makeText(EquipmentApproveListActivity.this,
							ResourceCache.getInstance(EquipmentApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResult(Object content) {
		String code = content.toString();
		// A failure result reloads every row already shown; success clears the memo and approver,
		// closes dialogs and removes the approved rows locally. Any other code is ignored.
		if (ApproveAllHelper2.appDocsFailedCode5.equals(code)) {
			setLimit();
			loadApproveList();
		} else if (ApproveAllHelper2.appDocsSuccess.equals(code)) {

			memo = "";
			approver = "";
			if (pDialog != null) {
				pDialog.dismiss();
			}
			adapter.disableLongClick();
			adapter.dismissDialog();
			resetList = true;
			removeApprovedItems();
		}
	}
}
