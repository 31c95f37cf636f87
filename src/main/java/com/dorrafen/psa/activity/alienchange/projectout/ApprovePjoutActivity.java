/*
 * Shows a paged, searchable list of pending project-outsourcing requests for the logged-in
 * approver, and lets the user approve or reject a selection of them in bulk. initDate wires the
 * bottom bar, the adapter, the HTTP controller and ApproveAllHelper2, then calls loadData;
 * loadData parses each page and passes it to showList, which merges it into dataList and applies
 * the current select-all state to selectedList. Approvals go through ApproveAllHelper2 and come
 * back in onResult. Rejections are posted through ProjectOutsourcingParser with messageHandler as
 * the reply target. Both success paths end in removeSubmitted, and offset, pageSize and
 * loadingMore are paging state shared by the load, error and refresh paths.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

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
import com.dorrafen.psa.approvets.ApproveTsAdapter;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovePjoutActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshLayout.OnRefreshListener, RequestCallback,ApproveAllHelper2.ResultListener {

    // compent
    private ListView listView;
    /**
     * Used only for pulling up to load more; bindViews turns pull-down off, so onRefresh is never
     * driven by a gesture here.
     */
    private PullToRefreshLayout refreshLayout;
    /**
     * Holds the approve and reject bar; it is shown while rows exist and hidden when a load comes
     * back empty.
     */
    protected LinearLayout bottomButtons;
    /**
     * Sends approval submissions; it reports success or failure codes back through onResult.
     */
    protected ApproveAllHelper2 approveAllHelper;
    protected BottomButtonBar bottomBar;
    private EditText searchEdit;
    private LinearLayout clearButton;

    // data
    private ProjectOutsourcingParser approveHelper;
    private ApprovePjoutAdapter adapter;
    /**
     * Rows the user has chosen, kept in step with each bean's selected flag. It is created in
     * initDate before the first loadData, because showList writes to it. Entries must be the same
     * instances held in dataList, or removeSubmitted cannot remove them.
     */
    private List<ApprovePjoutBean> selectedList = null;// 选中集合
    /**
     * The adapter was given this instance, so most paths clear and refill it in place rather than
     * replace it.
     */
    private List<ApprovePjoutBean> dataList = new ArrayList<>();
    /**
     * The page most recently passed to showList; applySelectionToAll and the cancel handler
     * iterate it, not the whole of dataList.
     */
    private List<ApprovePjoutBean> beans;

    // state=temp
    private boolean longClickMode;// 长按模式 多选
    /**
     * Label of the nav-bar done button: UnselectAll while everything is selected, SelectAll
     * otherwise.
     */
    private int doneTextRes = R.string.UnselectAll;
    /**
     * Starts true unless the saved preference is "0"; applySelectionToAll selects or clears each
     * new page according to this flag.
     */
    private boolean allSelected = true;
    private String approver = "";// 批准人
    private String memo = "";// 备注
    /**
     * Read from the session in initDate; it is sent as the approver parameter only when an
     * approver-selection result is handled.
     */
    private String approverCode = "";// 登录用户code

    // state=config
    private String baseUrl = null;

    // state=params
    private int offset = 0;
    /**
     * Normally 12; resetPaging can raise it to the loaded row count so that one request reloads
     * everything already shown.
     */
    private int pageSize = 12;
    /**
     * True while an appended page is expected. showList then appends instead of replacing, and
     * error paths roll offset back.
     */
    private boolean loadingMore = false;

    /**
     * Shared by both bottom buttons, so a reject tap less than a second after an approve tap is
     * ignored too.
     */
    private long lastClickTime = 0;
    /**
     * Server total from the last load. removeSubmitted lowers it by the number of submitted rows,
     * and it is handed to the adapter together with dataList.
     */
    protected int totalCount = 0;

    @Override
    protected void findViewById() {
        // initDate uses listView and bottomButtons, so views must be bound before it runs.
        bindViews();
    }
    @Override
    protected void initDate(Bundle bundle) {

        bottomBar = new BottomButtonBar(this, bottomButtons);
        // The ids 5 and 6 given here are the values bottomBarListener switches on to choose
        // approve or reject.
        bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomBar.setButtonClickListener(bottomBarListener);

        approveHelper = new ProjectOutsourcingParser();
        // The logged-in employee id, read from the session store shared across processes.
        approverCode = CookieTool.getValue(ApprovePjoutActivity.this, CookieTool.WorkTimeKeys.loginTime,
                CookieTool.SessionKeys.empId, Context.MODE_MULTI_PROCESS);

        selectedList = new ArrayList<>();

        // set adapter
        adapter = new ApprovePjoutAdapter(this, dataList);
        listView.setAdapter(adapter);

        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.setSessionListener(this);

        // The osRecApp constant selects which kind of document the helper submits for this screen.
        approveAllHelper = new ApproveAllHelper2(this,asyncAndroidHttpUtil, ApproveAllHelper2.osRecApp);
        approveAllHelper.setResultListener(this);

        // saveSelect in refreshDoneButton stores "1" or "0"; a stored "0" means the user last
        // chose to unselect all, so new pages start unselected.
        if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
            // 未全选
            doneTextRes = R.string.SelectAll;
            allSelected = false;
        }

        // The first request uses offset 0 and pageSize 12.
        loadData();

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.pjout_ap_desktop);
        navBarLayout.setHomeAsUp(this);
        createProgressDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen next approver goes straight into submitApprove with the current memo and
        // selection, then approver is cleared so later submissions do not reuse it.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            ApproverInfo approveInfo = data.getExtras().getParcelable("approverInfo");
            String nextApprover = approver = approveInfo.getApprover();
            approveAllHelper.submitApprove(memo,selectedList,nextApprover);

            approver = "";
        } else if (requestCode == ApproveTsAdapter.selectApproverRequest) {
            if (data == null) {
                return;
            }
            ApproverInfo approveInfo = data.getExtras().getParcelable("approverInfo");
            String reqids = data.getExtras().getString("docids", "");
            memo = data.getExtras().getString("contents", "");
            approver = approveInfo.getApprover();

            // The server base URL is read once and cached for later requests.
            if (baseUrl == null) {
                baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
            }
            // the request is only built here, it is not sent
            String url = baseUrl + "/app/tdl/apptsdocs";

            String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
            RequestParams params = new RequestParams();
            JSONArray reqIds = new JSONArray();

            params.put("token", token);
            params.put("approver", approverCode);
            params.put("memo", memo);
            reqIds.put(reqids);
            params.put("docids", reqIds.toString());
            params.add("nextapp", approver);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the list's adapter and then toggled in ApprovePjoutAdapter by the
        // same position.
        ApprovePjoutBean currentItem = (ApprovePjoutBean) listView.getAdapter().getItem(position);
        if (currentItem.isSelected()) {
            // need to be unselected
            adapter.deselect(position);
            // The contains check keeps selectedList and the flags consistent even if the flag and
            // the list disagree.
            if(selectedList.contains(currentItem)){
                selectedList.remove(currentItem);

                // 全不选上时的处理
                if (selectedList.size()==0){
                    doneTextRes = R.string.SelectAll;
                    allSelected = false;
                    refreshDoneButton();
                }
            }
        } else {
            adapter.select(position);
            if(!selectedList.contains(currentItem)){
                selectedList.add(currentItem);
                // 全选上的处理
                if (selectedList.size()>0 && selectedList.size() == dataList.size()){
                    doneTextRes = R.string.UnselectAll;
                    allSelected = true;
                    refreshDoneButton();
                }
            }
        }
        // Redraws the rows so the changed checkbox state shows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Every loaded row is cleared first, so multi-select mode starts with nothing chosen.
        selectedList.clear();
        for (ApprovePjoutBean item : dataList) {
            item.setIsSelected(false);
        }
        bottomButtons.setVisibility(View.VISIBLE);
        adapter.setAllLongClick();
        // A full invalidate is used because every row changes its layout mode, not just its data.
        adapter.notifyDataSetInvalidated();
        setCancelNavBar();
        refreshDoneButton();
        return true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        // The next page starts after the rows already shown: with 24 rows loaded, the request asks
        // for start 24 and limit 12.
        offset = dataList == null ? 0 : dataList.size();
        pageSize = 12;
        loadData();
        // Set after the request is issued; showList reads it when the response is parsed to decide
        // whether to append.
        loadingMore = true;
    }

    public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View button) {
            ActionTag tag = (ActionTag) button.getTag();
            switch (tag.getId()) {
                case 5://去审批
                    // Debounce: a tap at 5000 ms followed by one at 5800 ms gives 800, which is
                    // not more than 1000, so the second tap does nothing.
                    long currentTime = System.currentTimeMillis();
                    // 比较当前时间和上次点击时间的间隔
                    if (currentTime - lastClickTime > 1000) {
                        lastClickTime = currentTime;
                        // 允许点击事件打开下一个页面或执行操作
                        if (selectedList.size() == 0) {
                            Toast.makeText(ApprovePjoutActivity.this, ResourceCache.getInstance(ApprovePjoutActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        } else {
                            final DialogHelper dialogHelper = DialogHelper.getInstance();
                            dialogHelper.showCommentDialog(ApprovePjoutActivity.this, null, null, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A null comment becomes an empty memo; an empty next-approver
                                    // string is passed with it.
                                    memo = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                                    approveAllHelper.submitApprove(memo,selectedList,"");
                                    dialogHelper.dismissDialog();
                                }
                            }, true, true);
                        }
                    }
                    break;

                case 6://驳回
                    long currentTime2 = System.currentTimeMillis();
                    // 比较当前时间和上次点击时间的间隔
                    if (currentTime2 - lastClickTime > 1000) {
                        lastClickTime = currentTime2;
                        // 允许点击事件打开下一个页面或执行操作
                        if (selectedList.size() == 0)
                            Toast.makeText(ApprovePjoutActivity.this, ResourceCache.getInstance(ApprovePjoutActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        else {
                            final DialogHelper dialogHelper = DialogHelper.getInstance();
                            dialogHelper.showCommentDialog(ApprovePjoutActivity.this, null, null, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // submitReject reads memo, so it must be assigned before that
                                    // call.
                                    memo = dialogHelper.getInputText();
                                    // submitReject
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

    private void setCancelNavBar() {
        // Cancel leaves multi-select mode: it clears the selection, hides the bottom bar and
        // removes the done button.
        navBarLayout.setDoneTextView(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedList.clear();
                longClickMode = false;
                navBarLayout.setHomeTextGone();
                navBarLayout.setDoneTextView(0, null);
                bottomButtons.setVisibility(View.GONE);
                doneTextRes = R.string.SelectAll;
                // Only rows in beans, the last page received, have their long-click and selected
                // flags reset here.
                if (beans.size() > 0) {
                    for (int i = 0; i < beans.size(); i++) {
                        ApprovePjoutBean item = beans.get(i);
                        item.setIsLongClick(false);
                        item.setIsSelected(false);
                    }
                }
                adapter.notifyDataSetInvalidated();
            }
        });
    }

    private void refreshDoneButton() {
        // The listener re-registers itself after each tap so the label and the action follow the
        // new state. The choice is saved with saveSelect and read back in initDate on the next
        // visit.
        navBarLayout.setDoneTextView(doneTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!allSelected) {
                    selectAll();
                    CommonUtils.saveSelect(ApprovePjoutActivity.this, "1");
                } else {
                    // 全不选
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setIsSelected(false);
                    }
                    selectedList.clear();
                    doneTextRes = R.string.SelectAll;
                    allSelected = false;
                    CommonUtils.saveSelect(ApprovePjoutActivity.this, "0");
                }
                adapter.notifyDataSetChanged();
                refreshDoneButton();
            }
        });
    }

    // 全选
    private void selectAll() {

        // 全选
        for (int i = 0; i < dataList.size(); i++) {
            ApprovePjoutBean item = dataList.get(i);
            item.setIsSelected(true);
            // Rows that were already chosen are skipped, so selecting all never duplicates
            // entries.
            if (!selectedList.contains(item)){
                selectedList.add(item);
            }
        }

        // Only the state fields change here; the caller redraws the list and refreshes the button.
        doneTextRes = R.string.UnselectAll;
        allSelected = true;
    }
    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // Another screen can trigger a reload by broadcasting this action; the reload restarts at
        // the first page and keeps the number of rows already loaded.
        if (action.equals("update_ApprovePjoutActivity")) {
            // refresh
            resetPaging();
            loadData();
        }
    }
    @Override
    protected boolean registerReceiver() {
        // Returning true makes the base class register the receiver, using the filter built in
        // setBroadcaseFilter.
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("update_ApprovePjoutActivity");
    }
    @Override
    protected void Destroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.approve_ts_layout;
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {

    }

    private void showResults(boolean expend) {
        // A fresh load replaces the lists; an appended page keeps what is already there.
        if (!loadingMore) {
            selectedList.clear();
            dataList.clear();
        }
        if (expend) {
            if (loadingMore) {
                // When appending while everything is selected, the new rows join the selection
                // too.
                if (doneTextRes == R.string.UnselectAll) {
                    for (ApprovePjoutBean current : beans) {
                        current.setIsSelected(true);
                        selectedList.add(current);
                    }
                }
            }
            dataList.addAll(beans);
            // On a fresh load every row of the page is selected and the done button switches to
            // UnselectAll.
            if (!loadingMore) {
                for (int i = 0; i < beans.size(); i++) {
                    ApprovePjoutBean current = beans.get(i);
                    current.setIsSelected(true);
                    if (!selectedList.contains(current)) {
                        selectedList.add(current);
                    }
                }
                doneTextRes = R.string.UnselectAll;
                allSelected = true;
                refreshDoneButton();
            }
            loadingMore = false;
            bottomButtons.setVisibility(View.VISIBLE);
        } else {
            // The false branch is the empty-page case: it hides the bottom bar and the done
            // button.
            bottomButtons.setVisibility(View.GONE);
            if (navBarLayout != null)
                navBarLayout.setDoneTextView(0, null);
            loadingMore = false;
        }
    }

    private void removeSubmitted() {
        // Cleared first so that the refill below replaces dataList instead of appending to it.
        loadingMore = false;
        // Tells other screens listening for APPROVE_ALL_LIST that items were handled.
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        if (dataList != null && selectedList != null) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (dataList.contains(selectedList.get(i))) {
                    dataList.remove(selectedList.get(i));
                }
            }
            // Example: totalCount 20 with 3 rows submitted leaves 17, which the adapter receives
            // together with the shortened list.
            totalCount = totalCount - selectedList.size();
            selectedList.clear();
            adapter.setData(dataList,totalCount);
            // When fewer than a page of rows remain, the list is reloaded from the start. With 12
            // rows loaded and 3 submitted, 9 remain, so a request with offset 0 and limit 12
            // refills the list.
            if (dataList.size() < 12) {
                offset = 0;
                pageSize = 12;
                loadData();
            }
        }
    }

    private void loadData() {
        // The search text is sent as the filter, URL-encoded as UTF-8. UTF-8 is always supported,
        // so the catch blocks are not expected to run.
        String txt = searchEdit.getText().toString();
        String encodeTxt = null;
        try {
            encodeTxt = URLEncoder.encode(txt, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The docemp value read here is encoded and sent as the approver parameter.
        Map cookieList = CookieTool.getValues(ApprovePjoutActivity.this, CookieTool.SessionKeys.login,
                new String[] {
                        CookieTool.SessionKeys.token,
                        CookieTool.SessionKeys.docEmp
                });
        String url = null;
        try {
            url = UrlBuilder.getInstance().buildUrlWithToken(
                    this, "/app/tdl/opurapps",
                    "approver", URLEncoder.encode((String) cookieList.get("docemp"), "utf-8"),
                    "start", "" + offset,
                    "limit", "" + pageSize,
                    "filter", encodeTxt
            );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // No request is sent if the URL could not be built.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    // Only a code of "2" is handled; responses with any other code leave the list
                    // unchanged.
                    if("2".equals(((JSONObject)o).getString("code"))){
                        totalCount = Integer.parseInt(((JSONObject)o).getString("total"));
                        // With no results and no search text, the screen closes. With a search
                        // text, the list is emptied instead so the user can change the query.
                        if (totalCount < 1) {
                            // 没有数据且没有搜索条件时关闭页面
                            if(searchEdit!=null&& TextUtils.isEmpty(searchEdit.getText().toString())){
                                finish();
                            }
                            navBarLayout.setDoneTextView(0,null);
                            bottomButtons.setVisibility(View.GONE);
                            dataList = new ArrayList<>();
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // reqid, desc, projdesc, empname and date are read with getString, so a
                        // row missing one of them throws and aborts the whole page. The other
                        // fields use optString and become "" when absent.
                        List<ApprovePjoutBean> dataList1 = new ArrayList<>();
                        JSONArray data = ((JSONObject) o).getJSONArray("datas");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            String reqid = item.getString("reqid");
                            String desc = item.getString("desc");
                            String projdesc = item.getString("projdesc");
                            String empname = item.getString("empname");
                            String date = item.getString("date");

                            String tid = item.optString("tid");
                            String empid = item.optString("empid");
                            String readflag = item.optString("readflag");
                            String reviewedBy = item.optString("reviewedby");

                            ApprovePjoutBean approveAllBean = new ApprovePjoutBean(reqid,desc,projdesc,empname,date);
                            approveAllBean.setEmpid(empid);
                            approveAllBean.setReadflag(readflag);
                            approveAllBean.setTid(tid);
                            approveAllBean.setReviewedby(reviewedBy);

                            dataList1.add(approveAllBean);
                        }
                        // showList decides whether the parsed page replaces the list or is
                        // appended, based on loadingMore.
                        showList(dataList1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });


    }

    // 从第一页重新加载，保留已加载的条数
    private void resetPaging() {
        loadingMore = false;
        offset = 0;
        // Example: with 30 rows loaded, pageSize becomes 30 so the refresh returns all of them in
        // one request. With 12 or fewer, pageSize keeps its current value.
        if (dataList.size() > 12) {
            pageSize = dataList.size();
        }
    }

    // 展示列表
    public void showList(List<ApprovePjoutBean> beans) {
        bottomButtons.setVisibility(View.VISIBLE);
        this.beans = beans;
        // Unlike the empty check in loadData, this closes the screen whether or not a search is
        // active.
        if (totalCount < 1) {
            finish();
        }
        // set can scroll pullup
        refreshLayout.setIscanPullUp(true);
        if (loadingMore) {
            // set pull up result
            refreshLayout.loadMoreComplete(0);
        }

        if (this.beans != null && this.beans.size() > 0) {
            if (!loadingMore) {
                selectedList.clear();
                dataList.clear();
            }
            // Selection is applied to the new page before it joins dataList, so appended rows
            // follow the current select-all state.
            applySelectionToAll();
            dataList.addAll(this.beans);
            loadingMore = false;

            // Pull-up is turned off once the page is short or the server total is reached.
            // Example: offset 12, pageSize 12, total 20 gives 20 <= 24, so pull-up is disabled.
            if (dataList.size() < pageSize || totalCount <= (offset + pageSize)) {
                // disable pulling up
                refreshLayout.setIscanPullUp(false);
            }
            bottomButtons.setVisibility(View.VISIBLE);
        } else {
            showResults(false);
        }

        // The adapter receives the merged list and the server total together.
        adapter.setData(dataList,totalCount);

        if (dataList.size() < pageSize || totalCount <= (offset + pageSize)) {
            // disable pulling up
            refreshLayout.setIscanPullUp(false);
        }
    }

    private void bindViews() {
        refreshLayout = findViewById(R.id.refresh_view);
        // Only pull-up loading is used on this screen.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_importantcustomer);
        listView.setOnItemClickListener(this);
        bottomButtons = findViewById(R.id.ll_bottombutton);

        searchEdit = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.ll_Clear);
        // The hint names the two kinds of text the search matches: submitter and description.
        String string = String.format("%s/%s", ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter),
                ResourceCache.getInstance(this).getLocalizedString(R.string.description)
                );
        searchEdit.setHint(string);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // A search restarts paging from zero with an empty selection. Returning false lets
                // the default editor action still run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    loadingMore = false;
                    dataList.clear();
                    selectedList.clear();
                    offset = 0;
                    loadData();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also reloads the unfiltered list from the first page.
                searchEdit.getText().clear();
                loadingMore = false;
                dataList.clear();
                selectedList.clear();
                offset = 0;
                loadData();
            }
        });
        createProgressDialog(this);
    }

    private void applySelectionToAll() {
        if (beans != null && beans.size() > 0) {
            for (int i = 0; i < beans.size(); i++) {
                ApprovePjoutBean item = beans.get(i);
                if (allSelected) {
                    // 设置为选上
                    item.setIsSelected(true);
                    if (!selectedList.contains(item)) {
                        selectedList.add(item);
                    }
                } else {
                    item.setIsSelected(false);
                }
                // This call runs once per row in the loop; only the last call's state matters, and
                // it reflects the flag set before the loop.
                refreshDoneButton();
            }
        }
    }

    @Override
    public void onError(Object error) {
        // A failed pull-up moves offset back by one page size, so a retry asks for the same start.
        // Example: offset 24 becomes 12 when pageSize is 12.
        if (loadingMore) {
            offset -= pageSize;
        }
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button is shown only while the search box has text.
            if (TextUtils.isEmpty(editable.toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onResult(Object result) {
        String str = result.toString();
        // The appDocsFailedCode5 result reloads the list from the first page, keeping the loaded
        // row count. On success, dialog, approver and memo are reset, and the submitted rows are
        // removed.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(str)){
            resetPaging();
            loadData();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(str)) {
            dismissDialog();
            approver = "";
            memo = "";
            removeSubmitted();
        }
    }

    private void submitReject() {
        // 弹出加载
        pDialog.show();
        if (baseUrl == null) {
            baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        String url = baseUrl + "/app/tdl/rejopur";

        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        RequestParams param = new RequestParams();
        JSONArray jsonArray = new JSONArray();

        param.put("token", token);
        param.put("memo", memo);

        // Each selected row's reqid is collected into a JSON array string sent as reqids; three
        // selected rows give three elements.
        for (int i = 0; i < selectedList.size(); i++) {
            jsonArray.put(selectedList.get(i).getReqid());
        }
        param.put("reqids", jsonArray.toString());

        approveHelper.parseRejectPost(messageHandler, param, url);
        // memo is cleared right after the post is handed off, so the next dialog starts fresh.
        memo = "";
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 界面已关闭则不处理
            if (isFinishing())
                return;

            switch (msg.what) {

                // This case shares the approve success path: dismiss the dialog, clear approver
                // and remove the submitted rows.
                case 1625:
                    dismissDialog();
                    approver = "";
                    removeSubmitted();
                    break;

                // This case shows the description from the FailureMsgBean in obj; a cast or null
                // failure is caught and only printed.
                case 1632:
                    dismissDialog();
                    // 失败恢复为默认
                    approver = "";
                    try {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String desc = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ApprovePjoutActivity.this,
                                R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // This case rolls back offset only when a pull-up was in progress, then shows an
                // error dialog built from msg.arg1.
                case 1285:
                    dismissDialog();
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(1);
                        offset -= pageSize;
                    }
                    try {
                        DialogHelper.getInstance()
                                .showLoadingDialog(ApprovePjoutActivity.this, R.string.error, msg.arg1, R.string.ok);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1430:
                    dismissDialog();
                    // Here the pull-up indicator is always ended, but offset is rolled back only
                    // during a pull-up. The dialog appears only when obj carries a FailureMsgBean.
                    refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        offset -= pageSize;
                    }
                    approver = "";
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean bean = (FailureMsgBean) msg.obj;
                            String desc = bean.getDesc();
                            DialogHelper.getInstance().showListDialog(ApprovePjoutActivity.this,
                                    R.string.error, desc, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // This case shows a localized system-exception message instead of any text from
                // the reply.
                case 905:
                    dismissDialog();
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(1);
                        offset -= pageSize;
                    }
                    try {
                        DialogHelper.getInstance().showListDialog(ApprovePjoutActivity.this, R.string.error,
                                ResourceCache.getInstance(ApprovePjoutActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null,
                                false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };


}
