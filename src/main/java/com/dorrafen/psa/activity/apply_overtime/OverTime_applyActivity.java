/*
 * Shows the overtime applications waiting for the logged-in user's approval and lets the user
 * approve or reject several at once. Pages are fetched from the server's "/app/tdl/otapps"
 * endpoint with a start offset, a limit and an optional search filter. Each page is appended to,
 * or replaces, displayList depending on reloadPending. A long press enters multi-select mode, and
 * selectedList, which the adapter shares, collects the chosen beans. Approvals go through
 * ApproveAllHelper2 and report back in onResult, while rejections go through the parser and report
 * back in messageHandler. Both success paths remove the handled rows and reload when too few rows
 * remain.
 */
package com.dorrafen.psa.activity.apply_overtime;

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
import com.dorrafen.psa.adapter.overtime.OverTimeApproveAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeCollectBean;
import com.dorrafen.psa.model.parsedata.OverTimeCollectParse;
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

/**
 * 加班审批界面
 */
public class OverTime_applyActivity extends BaseActivity implements
        AdapterView.OnItemLongClickListener, android.widget.AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {
    /* 审批人 */
    private String approver;
    /* 审批说明 */
    private String memo;
    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;
    private EditText searchEdit;
    private LinearLayout clearLayout;
    /**
     * Offset sent as the "start" parameter; onLoadMore sets it to the number of rows already
     * shown, and every full reload resets it to 0.
     */
    private int startIndex = 0;
    /**
     * Sent as "limit"; the initial 50 is replaced by the screen-based count in calculateLimit
     * before the first request, and setLimit may enlarge it to refetch all shown rows.
     */
    private int pageSize = 50;
    /* 批量审核 */
    protected ApproveAllHelper2 approveAction;
    private DialogHelper dialogUtil;
    /**
     * 底部批量处理按钮
     */
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtonBar;
    /**
     * 全选、全不选
     */
    private int selectAllTextRes = R.string.UnselectAll;
    /**
     * Read back from the saved preference in initDate; when true, every newly fetched page is
     * auto-selected by applySelectAll.
     */
    private boolean allSelected = true;
    /**
     * 全部列表数据
     */
    private List<OverTimeCollectBean> displayList = new ArrayList();
    /**
     * 当前加载的列表数据
     */
    private List<OverTimeCollectBean> fetchedList;
    /**
     * 选中列表数据
     */
    private List<OverTimeCollectBean> selectedList;
    private OverTimeApproveAdapter adapter;
    /* 列表总条数 */
    private Integer totalCount = 0;
    /**
     * 驳回功能解析类
     */
    private OverTimeCollectParse parser;
    /**
     * When true, the next onListLoaded replaces displayList and empties the selection instead of
     * appending; onError uses it to decide whether to roll back startIndex.
     */
    private boolean reloadPending = false;
    /**
     * Number of rows that fit on screen, computed once; used as the normal page size and as the
     * threshold below which removeSelectedItems reloads.
     */
    private int visibleCount;
    /**
     * JSON array text of the docids sent in the last reject request.
     */
    private String docIds;

    /**
     * 给页面设定显示页面数据条数
     */
    private void calculateLimit() {
        // Uses the raw screen height in pixels and subtracts a 45dp strip before dividing by a
        // 50dp row height.
        int height = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        final int pixel = DialogHelper.getInstance().dpToPx(this, 45.0F);
        final int rowHeight = DialogHelper.getInstance().dpToPx(this, 50.0F);

        // Integer division floors, e.g. if dpToPx returns 135 and 150 on a 1920px screen, (1920 -
        // 135) / 150 = 11 rows, which becomes both the visible count and the first page size.
        visibleCount = pageSize = (height - pixel) / rowHeight;
    }

    /**
     * 重新加载时设定起始位置与条数
     */
    private void setLimit() {
        // Starts a reload from offset 0; e.g. with 30 rows shown and visibleCount 11, pageSize
        // becomes 30 so one request refetches everything already on screen, and the reloadPending
        // flag makes onListLoaded replace the list.
        reloadPending = true;
        startIndex = 0;
        if (displayList.size() > visibleCount) {
            pageSize = displayList.size();
        }
    }

    private void setListener() {
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        // The search key on the keyboard wipes the shown rows and selection and loads from offset
        // 0 with the current text; returning false leaves default IME handling in place.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    displayList.clear();
                    selectedList.clear();
                    startIndex = 0;
                    loadData();
                }
                return false;
            }
        });
        // The watcher only toggles the clear button; typing alone never triggers a request.
        searchEdit.addTextChangedListener(this.searchWatcher);
        // Clearing the text and then reloading gives the unfiltered list again, starting from
        // offset 0 with an empty selection.
        clearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdit.getText().clear();
                displayList.clear();
                selectedList.clear();
                startIndex = 0;
                loadData();
            }
        });
    }

    @Override
    protected void Destroy() {
    }

    /**
     * 搜索框文字变化监听
     */
    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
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
    protected void findViewById() {
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        listView = (PullableListView) findViewById(R.id.approve_lv_slv_ht);
        refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // Pull-down refresh is off, so onRefresh is never needed; pull-up triggers onLoadMore.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(true);
        refreshLayout.setOnRefreshListener(this);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        // The hint lists the two things the server filter searches: submitter and description.
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEdit.setHint(hint);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.overtime_apply_layout;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The button ids 5 and 6 given here are the tag ids bottomButtonListener switches on.
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomButtonBar.setButtonClickListener(bottomButtonListener);
        createProgressDialog(this);
        dialogUtil = DialogHelper.getInstance();
        // selectedList must exist before setListener and loadData, since both touch it.
        selectedList = new ArrayList();
        parser = OverTimeCollectParse.getInstance();
        this.asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        this.asyncAndroidHttpUtil.setSessionListener(this);
        // Results of bulk approval arrive in onResult because this activity is registered as the
        // result listener.
        approveAction = new ApproveAllHelper2(this, this.asyncAndroidHttpUtil, ApproveAllHelper2.overtimeApp);
        approveAction.setResultListener(this);
        // A saved value of "0" means the user last chose to deselect all, so new pages start
        // unselected.
        if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
            selectAllTextRes = R.string.SelectAll;
            allSelected = false;
        }
        setListener();
        // Must run before loadData so the first request's limit matches the screen.
        calculateLimit();// 给页面设定有滚动条时可显示页面数据条数
        loadData();/* 加载数据 */
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.overTime);
        navBarLayout.setHomeAsUp(this);
    }
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Request code 6 returns the approver chosen in another screen; the pending selection is
        // then submitted with the memo captured earlier, and a null result intent is ignored.
        if(arg0 == 6){
            if(arg2 == null)
                return;
            Bundle bundle = arg2.getExtras();
            ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
            approver = approverInfo.getApprover();
            /* 提交批量审批 */
            approveAction.submitApprove(memo,selectedList,approver);
            // Cleared right after submitting so a later submission does not reuse this approver.
            approver = "";
        }
        super.onActivityResult(arg0, arg1, arg2);
    }



    /**
     * 驳回结果及审批轨迹的处理
     */
    private Handler messageHandler = new Handler() {
        // Handles replies posted by the reject parser, keyed by msg.what; nothing is shown once
        // the activity is finishing, so no dialog is attached to a closing window.
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Carries a list of beans that is shown as the approval trail.
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        List<OverTimeCollectBean> list = (List) msg.obj;
                        dialogUtil.showApproveTrail(list, OverTime_applyActivity.this);
                    }
                    break;
                // Reject success: same cleanup as a successful approval, leaving multi-select mode
                // and removing the rejected rows, with a reload pending.
                case 1286:
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                    adapter.disableLongClick();
                    reloadPending = true;
                    removeSelectedItems();
                    break;
                // Reject failure: the selection list is emptied (bean flags stay as they are) and
                // the server's description is shown; errors while building the dialog are
                // swallowed.
                case 1287:
                    clearSelected();
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean failure = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(OverTime_applyActivity.this, R.string.error, failure.getDesc(),
                                    R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;

                // arg1 is passed through as the message resource of the error dialog.
                case 1285:
                    dismissDialog();
                    int mark = msg.arg1;
                    try {
                        DialogHelper.getInstance().showLoadingDialog(OverTime_applyActivity.this, R.string.error, mark, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        };
    };

    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            // The tag's id is the id given to addButton in initDate.
            ActionTag actionTag = (ActionTag) view.getTag();
            switch (actionTag.getId()) {
                // Approve: the comment dialog's text, or "" when none, becomes the memo, and the
                // selection is submitted with an empty approver.
                case 5:
                    // With nothing selected, a toast asks the user to select rows and no dialog
                    // opens.
                    if (selectedList.size() != 0) {
                        dialogUtil.showCommentDialog(OverTime_applyActivity.this,
                                null, null, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        memo = dialogUtil.getInputText() == null ? ""
                                                : dialogUtil.getInputText();
                                        approveAction.submitApprove(memo, selectedList, "");
                                        dialogUtil.dismissDialog();
                                    }

                                }, true, true);
                    } else {
                        Toast.makeText(
                                OverTime_applyActivity.this,
                                ResourceCache.getInstance(OverTime_applyActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Reject: rejectSelected reads the comment from the dialog itself in
                // buildRejectParams, and that happens before dismissDialog is called.
                case 6:
                    if (selectedList.size() != 0) {
                        dialogUtil.showCommentDialog(OverTime_applyActivity.this,
                                null, null, null,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        rejectSelected();
                                        dialogUtil.dismissDialog();
                                    }

                                }, true, true);
                    } else {
                        Toast.makeText(
                                OverTime_applyActivity.this,
                                ResourceCache.getInstance(OverTime_applyActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // The row's check icon is passed along so its image can be swapped directly without
        // redrawing the list.
        ImageView checked = (ImageView) arg1.findViewById(R.id.ig_check);
        /* 改变选中状态 */
        toggleItemSelected(position, checked);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int arg2,
                                   long arg3) {
        // Enters multi-select mode: the bottom bar appears, the adapter switches to long-click
        // rendering, and the nav bar gets cancel and select-all actions.
        bottomButtonLayout.setVisibility(View.VISIBLE);
        adapter.enableLongClick();
        adapter.notifyDataSetChanged();
        showCancelButton();
        updateDoneButton();
        // Returning true consumes the long press, so onItemClick is not also fired for it.
        hideRelayoutIcon(view);
        return true;
    }

    /**
     * 刷新时候的方法
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * 上拉加载更多时的方法
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown, e.g. 22 rows shown and visibleCount
        // 11 request start 22, limit 11.
        startIndex = displayList == null ? 0 : displayList.size();
        // Resets the limit because setLimit or removeSelectedItems may have enlarged it for a full
        // reload.
        pageSize = this.visibleCount;
        loadData();
    }

    /**
     * 设定监听广播内容的Action
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("finish");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * 对监听到的广播的操作,finish---重新加载列表
     */
    @Override
    protected void oonReceive(String action, int flags, Bundle bundle) {
        // A "finish" broadcast refetches every shown row in one request and replaces the list.
        if (action.equals("finish")) {
            setLimit();
            loadData();
        }
    }

    // 刷新listview时候调用的方法
    private void updateAdapter(List<OverTimeCollectBean> list) {
        // The first call creates the adapter around displayList and the shared selectedList; later
        // calls only push new data and the new total.
        if (adapter != null) {
            adapter.updateData(list, totalCount);
        } else {
            adapter = new OverTimeApproveAdapter(OverTime_applyActivity.this, list, selectedList, totalCount);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 清空选中列表数据
     */
    private void clearSelected() {
        // Only empties the list; the beans keep their selected flags.
        this.selectedList.clear();
    }

    /**
     * 批量驳回
     */
    private void rejectSelected() {
        // The dialog is closed by messageHandler when the reject result arrives.
        pDialog.show();
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url1 = "";
        // 登录信息
        Map<String, String> sessionMap = CookieTool
                .getValues(this, CookieTool.SessionKeys.login, new String[]{
                        CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp,});
        // The reject endpoint is appended to the login base URL saved in preferences.
        url1 = url + "/app/tdl/rejot";
        RequestParams params = buildRejectParams(sessionMap);
        parser.postReject(messageHandler,params,url1);
        // The memo is already copied into params, so clearing it here does not affect the request.
        memo = "";
    }

    /**
     * * 进行请求方法 请求项目列表数据
     */
    private void loadData() {
        /* 参数 */
        String url = CookieTool.getValue(this,
                CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        // The search text is URL-encoded; if UTF-8 encoding fails the filter is sent as null.
        String searchString = searchEdit.getText().toString();
        try {
            searchString = URLEncoder.encode(searchString, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            searchString = null;
        }
        Map<String, String> sessionMap = CookieTool
                .getValues(this, CookieTool.SessionKeys.login, new String[]{
                        CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp,});
        try {
            // The approver is the logged-in employee's docemp value from the saved login session;
            // if encoding throws, url keeps the base login URL.
            url = UrlBuilder.getInstance()
                    .buildUrlWithToken(this, "/app/tdl/otapps", "approver",
                            URLEncoder.encode(sessionMap.get("docemp"), "utf-8"),
                            "start", startIndex + "", "limit", pageSize + "",
                            "filter", searchString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        if (TextUtils.isEmpty(url))
            return;
        // The response is only acted on when its "code" is "2"; any other code is ignored without
        // touching the list.
        asyncAndroidHttpUtil.get(this, url, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object t) {
                        try {
                            if (!"2".equals(((JSONObject) t).getString("code")))
                                return;
                            totalCount = Integer.valueOf((((JSONObject) t)
                                    .getString("total")));
                            // With no results and no search text, the screen closes because there
                            // is nothing left to approve; with a filter active it just empties the
                            // page and hides the bar.
                            if (totalCount < 1) {
                                if (searchEdit != null
                                        && TextUtils.isEmpty(searchEdit.getText().toString()))
                                    finish();
                                navBarLayout.setDoneTextView(0, null);
                                bottomButtonLayout.setVisibility(View.GONE);
                                fetchedList = new ArrayList<OverTimeCollectBean>();
                                fetchedList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                List<OverTimeCollectBean> list = new ArrayList<OverTimeCollectBean>();
                                try {
                                    // docid, notes, empname, date, hours and detailcount are
                                    // required: a missing one throws and the whole page is dropped
                                    // without calling onListLoaded.
                                    JSONArray jsonArray = ((JSONObject) t)
                                            .getJSONArray("datas");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        OverTimeCollectBean bean = new OverTimeCollectBean();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        bean.setDocid(jsonObject.getString("docid"));
                                        // reqid and refproj are optional and left unset when
                                        // absent, while the optString fields default to "".
                                        try {
                                            bean.setReqid(jsonObject.getString("reqid"));
                                        } catch (Exception e) {
                                        }
                                        bean.setNotes(jsonObject.getString("notes"));
                                        bean.setEmpname(jsonObject.getString("empname"));
                                        bean.setDate(jsonObject.getString("date"));
                                        bean.setHours(jsonObject.getString("hours"));
                                        bean.setDetailcount(jsonObject
                                                .getString("detailcount"));
                                        bean.setTid(jsonObject.optString("tid"));
                                        bean.setEmpid(jsonObject
                                                .optString("empid"));
                                        bean.setReadflag(jsonObject
                                                .optString("readflag"));
                                        bean.setReviewedby(jsonObject
                                                .optString("reviewedby"));
                                        try {
                                            bean.setRefproj(jsonObject.getString("refproj"));
                                        } catch (Exception e) {
                                        }
                                        list.add(bean);
                                    }

                                    onListLoaded(list);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object t) {
                    }
                });
    }

    /**
     * 全选、全不选
     */
    private void applySelectAll() {
        // Only the freshly fetched page is touched; when allSelected is true each new bean is
        // flagged and added once, and when false only flags are cleared, so selectedList keeps
        // earlier picks.
        if (fetchedList != null && fetchedList.size() > 0) {
            for (OverTimeCollectBean item : fetchedList) {
                if (allSelected) {
                    item.setSelected(true);
                    if (!this.selectedList.contains(item))
                        this.selectedList.add(item);
                } else {
                    item.setSelected(false);
                }
            }
        }

        if (allSelected) {
            selectAllTextRes = R.string.UnselectAll;
        } else {
            selectAllTextRes = R.string.SelectAll;
        }
        updateDoneButton();
    }

    /**
     * 取消按钮
     */
    private void showCancelButton() {
        // Clears the current nav-bar action before installing the cancel action.
        navBarLayout.setDoneTextView(0, null);
        navBarLayout.setDoneTextView(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves multi-select mode: every shown bean is unflagged and dropped from
                // the selection, and the adapter leaves long-click rendering; allSelected itself
                // is unchanged.
                navBarLayout.setHomeTextGone();
                navBarLayout.setDoneTextView(0, null);
                bottomButtonLayout.setVisibility(View.GONE);
                selectAllTextRes = R.string.SelectAll;
                if (displayList.size() > 0) {
                    for (int i = 0; i < displayList.size(); i++) {
                        OverTimeCollectBean item = displayList.get(i);
                        item.setLongClick(false);
                        item.setSelected(false);
                        if (selectedList.contains(item))
                            selectedList.remove(item);
                    }
                }
                adapter.disableLongClick();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 全选、全不选
     */
    private void updateDoneButton() {
        // Installs a toggle whose label follows selectAllTextRes; each click flips allSelected and
        // then calls this method again to refresh the label.
        navBarLayout.setDoneTextView(selectAllTextRes, new View.OnClickListener() {
            OverTimeCollectBean item = null;

            @Override
            public void onClick(View v) {
                if (allSelected == false) {
                    // Reads beans through adapter.getItem with displayList's size, which holds
                    // because updateAdapter hands displayList to the adapter.
                    for (int i = 0; i < displayList.size(); i++) {
                        item = adapter.getItem(i);
                        item.setSelected(true);
                        if (!selectedList.contains(item))
                            selectedList.add(item);
                    }

                    selectAllTextRes = R.string.UnselectAll;
                    allSelected = true;
                    // Persisted so initDate restores the same choice next time ("1" all, "0"
                    // none).
                    CommonUtils.saveSelect(OverTime_applyActivity.this, "1");
                } else {
                    for (int i = 0; i < displayList.size(); i++) {
                        item = adapter.getItem(i);
                        item.setSelected(false);
                        if (selectedList.contains(item))
                            selectedList.remove(item);
                    }
                    selectAllTextRes = R.string.SelectAll;
                    allSelected = false;
                    // Also drops any selected bean that is not among the displayed rows.
                    selectedList.clear();
                    CommonUtils.saveSelect(OverTime_applyActivity.this, "0");
                }

                adapter.notifyDataSetInvalidated();
                updateDoneButton();
            }
        });
    }

    public void onListLoaded(List<OverTimeCollectBean> list) {
        // 0 ends the load-more spinner normally; onError passes 1 instead.
        refreshLayout.loadMoreComplete(0);
        if (totalCount < 1) {
            finish();
        }
        fetchedList = list;
        // After a full reload (setLimit, broadcast, or approval success) the page replaces
        // everything shown and the old selection is discarded; otherwise it is appended.
        if (reloadPending) {
            reloadPending = false;
            displayList.clear();
            selectedList.clear();
            displayList.addAll(fetchedList);
        } else {
            displayList.addAll(list);
        }

        // Pull-up is turned off once every row is loaded, e.g. total 30 with 30 rows shown; a
        // total of 0 keeps it on.
        if ((totalCount != 0) && (displayList.size() == totalCount)) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
        if (displayList != null && displayList.size() > 0) {
            // New rows get the saved select-all state and the bar is shown whenever any row
            // exists.
            applySelectAll();
            bottomButtonLayout.setVisibility(View.VISIBLE);
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
        }
        updateAdapter(displayList);
    }

    /**
     * 审批结果回调
     */
    @Override
    public void onResult(Object obj) {
        String resultCode = obj.toString();
        // One failure code triggers a full reload of the shown range; success clears memo and
        // approver and removes the approved rows.
        if(ApproveAllHelper2.appDocsFailedCode5.equals(resultCode)){
            setLimit();
            loadData();
        } else if(ApproveAllHelper2.appDocsSuccess.equals(resultCode)) {
            approver = "";
            memo = "";
            if (pDialog != null) {
                pDialog.dismiss();
            }
            // Set before removeSelectedItems so that a reload it may start replaces the list
            // rather than appending.
            reloadPending = true;
            adapter.disableLongClick();
            removeSelectedItems();
        }
    }

    /**
     * 隐藏relayout
     *
     * @param arg1 列表项视图
     */
    private void hideRelayoutIcon(View arg1) {
        View view = arg1.findViewById(R.id.relayout_ig);
        view.setVisibility(View.INVISIBLE);
        // Resets any horizontal scroll left on the row so it is drawn at its normal position.
        if (arg1.getScrollX() != 0) {
            arg1.scrollTo(0, 0);
        }
    }

    /**
     * 删除选中项
     */
    private void removeSelectedItems() {
        //delete select broadcast
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        if (displayList == null || selectedList == null) {
            return;
        }
        for (int i = 0; i < selectedList.size(); i++) {
            if (displayList.contains(selectedList.get(i))) {
                displayList.remove(selectedList.get(i));
            }
        }
        // The total drops by the number handled, e.g. 12 shown and 3 approved out of 40 leave 9
        // shown and a total of 37.
        totalCount = totalCount - selectedList.size();
        selectedList.clear();
        adapter.updateData(displayList, totalCount);
        // 当页面可显示条目数大于一页显示的条目数，重新显示
        if (displayList.size() < visibleCount) {
            startIndex = 0;
            pageSize = this.visibleCount;
            loadData();
        } else {
            reloadPending = false;
        }
    }

    /**
     * item选中状态的改变
     *
     * @param position 位置
     * @param checked 选中图标
     */
    private void toggleItemSelected(int position, ImageView checked) {
        // The bean's own flag decides the direction, so a bean is added only when it was unflagged
        // and removed only when it was flagged.
        if (adapter.getItem(position).isSelected()) {
            adapter.getItem(position).setSelected(false);
            selectedList.remove(adapter.getItem(position));
            checked.setBackgroundResource(R.drawable.selproj01);
        } else {
            adapter.getItem(position).setSelected(true);
            selectedList.add(adapter.getItem(position));
            checked.setBackgroundResource(R.drawable.selproj02);
        }
    }

    /** 构建请求参数 **/
    private RequestParams buildRejectParams(Map<String,String> sessionMap) {
        RequestParams params = new RequestParams();
        docIds = null;
        if (dialogUtil.getInputText() != null) {
            memo = dialogUtil.getInputText();
        } else {
            memo = "";
        }
        // The selected docids are sent as one JSON array string, e.g. two beans with docids "A1"
        // and "B2" give ["A1","B2"].
        JSONArray ja = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            ja.put(selectedList.get(i).getDocid());
        }
        params.put("token", sessionMap.get("token"));
        params.put("memo", memo);
        docIds = ja.toString();
        params.put("docids", docIds);
        return params;
    }

    @Override
    public void onError(Object obj) {
        // After a failed load-more, startIndex is stepped back by one page; onLoadMore recomputes
        // it from the shown rows anyway. After a failed full reload the offset is left at 0.
        if (!reloadPending) {
            startIndex -= pageSize;
        }
        reloadPending = false;
        this.refreshLayout.loadMoreComplete(1);
    }
}
