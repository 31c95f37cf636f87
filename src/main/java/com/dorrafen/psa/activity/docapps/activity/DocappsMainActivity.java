/*
 * Shows a paged, searchable list of documents awaiting approval and lets the user approve or
 * reject the selected ones in bulk. loadList sends a tokened GET with start, limit and filter, and
 * hands the parsed rows to handleLoadedData, which replaces or appends to docs depending on
 * loadingMore and pre-selects rows through addSelectable. Approve and reject go through
 * ApproveAllHelper2, whose result string comes back in onResult, while broadcasts from other
 * screens arrive in oonReceive; both paths either reload from the top or drop the handled rows
 * locally. docs, selectedList, start, pageSize, total and loadingMore are shared state that every
 * path reads and rewrites, and setupViews must run before the first loadList because it creates
 * requestHelper and adapter.
 */
package com.dorrafen.psa.activity.docapps.activity;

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
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.docapps.adapter.DocappsListAdapter;
import com.dorrafen.psa.activity.docapps.model.DocappsMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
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

public class DocappsMainActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener
{
    /**
     * Endpoint path that loadList passes to UrlBuilder together with the start, limit and filter
     * query parameters.
     */
    public static String docappsPath = "/app/tdl/docapps";
    protected AsyncHttpController requestHelper; // 请求网络
    protected ListView                listView;

    protected BottomButtonBar buttonBar;       // 底部按钮
    protected LinearLayout bottomLayout;
    protected List<DocappsMainModel> docs;
    protected DocappsListAdapter adapter;

    protected PullToRefreshLayout refreshLayout;
    private EditText searchEdit;
    private LinearLayout clearLayout;
    /**
     * True while a next-page request is in flight; handleLoadedData appends instead of replacing
     * when it is set, and onError uses it to decide whether to roll start back.
     */
    private boolean loadingMore = false;
    /**
     * Row count reported by the server; removeApprovedItems lowers it locally by the number of
     * handled rows instead of refetching it.
     */
    protected int total;
    /**
     * Offset and limit of the next request; resetPaging may widen pageSize so one request
     * re-covers every row already shown.
     */
    protected int start = 0;
    protected int pageSize = 12;
    /**
     * Rows the approve and reject buttons act on; the adapter is given this same list instance.
     */
    protected List<DocappsMainModel> selectedList = new ArrayList<DocappsMainModel>(); // 选择数据
    public TextWatcher searchWatcher;
    protected DialogHelper approverPicker;
    /**
     * Holds the text typed in the comment dialog; it is sent as the first argument to the approve
     * and reject calls and reset to empty after a successful result.
     */
    protected String approver;

    protected ApproveAllHelper2 approveManager; // 审批
    /**
     * Label of the nav-bar select button and the matching mode; the default, UnselectAll with
     * allSelected true, means newly loaded rows arrive pre-selected.
     */
    protected int doneTextRes;
    protected boolean allSelected;

    public DocappsMainActivity()
    {
        docs = new ArrayList<DocappsMainModel>();
        searchWatcher = new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The clear button is shown only while the search box holds text.
                if(TextUtils.isEmpty(s.toString()))
                {
                    clearLayout.setVisibility(View.GONE);
                }else
                {
                    clearLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        approverPicker = DialogHelper.getInstance();
        doneTextRes = R.string.UnselectAll;
        allSelected = true;
    }
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
    {
        // The next page starts after the rows already loaded, e.g. 12 rows shown gives start 12
        // and limit 12. pageSize is set back to 12 because resetPaging may have widened it.
        start = docs == null ? 0 : docs.size();
        pageSize = 12;
        loadList();
        // Set right after the request is issued, so the response handler treats the rows as a page
        // to append.
        loadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
    {

    }

    @Override
    public void onError(Object obj) {
        // After a failed next-page request, start is moved back by pageSize, and the footer is
        // told loading finished with status 1 (success uses 0).
        if (loadingMore) {
            start = start - pageSize;
        }
        loadingMore = false;
        // 回调数据通知
        refreshLayout.loadMoreComplete(1);
    }

    @Override
    protected boolean registerReceiver()
    {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Listens for the detail screen and the rollback screen; oonReceive handles each action.
        filter.addAction("DocappsDetailActivity");
        filter.addAction("ROLLBACKLISTACTIVITY_1");
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // A change from the detail screen reloads from the top, keeping as many rows as were
        // shown; a rollback drops the selected rows locally. Setting isRequestNetWork makes
        // broadcastApproveList notify the caller on exit.
        if(action.equals("DocappsDetailActivity")){
            isRequestNetWork = true;
            resetPaging();
            loadList();
        }else if (action.equals("ROLLBACKLISTACTIVITY_1")) {
            approver = "";
            isRequestNetWork = true;
            removeApprovedItems();
        }
    }

    @Override
    protected void findViewById()
    {

        listView = (ListView) findViewById(R.id.listView);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down refresh is off, so only onLoadMore is triggered and onRefresh stays empty.
        refreshLayout.setIscanPullDown(false);
        listView = (ListView)findViewById(R.id.approve_lv_slv_ht);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(this);

        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        // Search hint joins two localized labels with a slash.
        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEdit.setHint(hint);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // A search restarts at offset 0 with both lists emptied and loadingMore false, so
                // handleLoadedData replaces the list. Returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    loadingMore = false;
                    docs.clear();
                    selectedList.clear();
                    start = 0;
                    loadList();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        clearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing runs the same reset as a search, now with an empty filter.
                searchEdit.getText().clear(); // 搜索栏清空
                loadingMore = false;
                docs.clear();
                selectedList.clear();
                start = 0;
                loadList();
            }
        });

    }

    @Override
    protected void initDate(Bundle savedInstanceState)
    {
        // A saved preference of "0" means the user last chose to unselect all, so the screen
        // starts in SelectAll mode and addSelectable picks nothing.
        String doneTextOld = CommonUtils.getSelectValue(this);
        if(TextUtils.equals("0", doneTextOld)){
            doneTextRes = R.string.SelectAll;
            allSelected = false;
        }

        setupViews();
        loadList();

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout)
    {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Doc_NavTitlePlural);
        // The back icon and the back key both notify the caller before closing.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                broadcastApproveList();
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.loan_approve_layout;
    }

    @Override
    public void onResult(Object obj) {
        String result = obj.toString();
        // Failure code 5 reloads everything from the top; approve or reject success removes the
        // handled rows locally; any other result is only logged.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(result))
        {
            isRequestNetWork = true;
            resetPaging();
            loadList();
        } else if (ApproveAllHelper2.appDocsSuccess
                .equals(result))
        {
            approver = "";
            isRequestNetWork = true;
            removeApprovedItems();
        } else if (ApproveAllHelper2.rejectDocsSuccess
                .equals(result))
        {
            approver = "";
            isRequestNetWork = true;
            removeApprovedItems();
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false, and the back key also broadcasts and finishes.
        if(keyCode == event.KEYCODE_BACK){
            broadcastApproveList();
            finish();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 returns an ApproverInfo under "approverInfo". Its approver, or empty if
        // that is null, goes as the third argument; the comment kept in the field goes as the
        // first. The local variable stays null when no info is returned.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            ApproverInfo info = (ApproverInfo) bundle.getParcelable("approverInfo");
            String approver = null;
            if (info != null) {
                approver = info.getApprover() == null ? "" : info.getApprover();
            }
            approveManager.submitApprove(this.approver, selectedList, approver);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void Destroy() {

    }

    private void setupViews()
    {
        // 底部
        buttonBar = new BottomButtonBar(this, bottomLayout);
        // The ids 5 and 6 given here are the tags buttonClickListener switches on.
        buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        buttonBar.setButtonClickListener(buttonClickListener);

        // 请求帮助类
        requestHelper = AsyncHttpController.getInstance(this);

        // 审批帮助类
        approveManager = new ApproveAllHelper2(this, requestHelper, ApproveAllHelper2.docName);
        // Registers this activity so outcomes of submitApprove and rejectDocs reach onResult.
        approveManager.setResultListener(this);

        // 列表adapter
        adapter = new DocappsListAdapter(this, docs, selectedList);
        // The adapter is given the activity's own docs and selectedList instances, so later
        // changes to them are followed by notifyDataSetChanged or updateData.
        listView.setAdapter(adapter);

    }

    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener()
    {

        @Override
        public void onButtonClick(View v)
        {
            // The id comes from the ButtonTag that BottomButtonBar attaches to each button.
            int tag = ((ButtonTag) v.getTag()).getId();
            switch (tag)
            {
                case 5: // 批准
                    // With nothing selected, a toast asks for a selection and no request is sent.
                    if (selectedList == null || selectedList.size() == 0)
                    {
                        Toast.makeText(DocappsMainActivity.this,
                                ResourceCache.getInstance(DocappsMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT)
                                .show();
                    } else
                    {
                        // Approval first asks for a comment; on confirm the text, or empty if
                        // null, is stored and sent with an empty third argument.
                        approverPicker.showCommentDialog(DocappsMainActivity.this, null, null, null,
                                new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        approver = approverPicker.getInputText() == null ? "" : approverPicker
                                                .getInputText();
                                        // 批准
                                        approveManager.submitApprove(approver, selectedList, "");

                                        approverPicker.dismissDialog();
                                    }
                                }, false, true);
                    }
                    break;
                case 6: // 拒绝
                    if (selectedList == null || selectedList.size() == 0)
                    {
                        Toast.makeText(DocappsMainActivity.this,
                                ResourceCache.getInstance(DocappsMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT)
                                .show();
                    } else
                    {
                        // A single selected row with a non-empty swrollback opens
                        // RollBackListActivity with that row's reqid and tid and "1". Every other
                        // reject, single or multiple, asks for a comment and calls rejectDocs with
                        // the whole selection.
                        if (selectedList.size() == 1) // 单选的reject
                        {
                            // 选择退回节点，可点击
                            if (!TextUtils.isEmpty(selectedList.get(0).getSwrollback())) {
                                RollBackListActivity.start(DocappsMainActivity.this,
                                        RollBackListActivity.BUSID_DOCAPP, selectedList.get(0).getReqid(), selectedList.get(0).getTid(), "1");

                            } else // 未选择退回节点，拒绝
                            {
                                approverPicker.showCommentDialog(DocappsMainActivity.this, null, null, null,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                approver = approverPicker.getInputText() == null ? "" : approverPicker
                                                        .getInputText();
                                                approveManager.rejectDocs(approver,
                                                        selectedList);

                                                approverPicker.dismissDialog();
                                            }
                                        }, false, true);
                            }
                        } else // 多选的reject
                        {
                            approverPicker.showCommentDialog(DocappsMainActivity.this, null, null, null,
                                    new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            approver = approverPicker.getInputText() == null ? "" : approverPicker
                                                    .getInputText();
                                            approveManager.rejectDocs(approver,
                                                    selectedList);

                                            approverPicker.dismissDialog();
                                        }
                                    }, false, true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更新的时候，删除已审批的
     */
    private void removeApprovedItems() {
        // Clears loadingMore so the reload below, if any, replaces the list.
        loadingMore = false;
        if (docs == null) {
            return;
        }
        if (docs.size() == 0) {
            docs.clear();
            adapter.notifyDataSetChanged();
        }
        // Iterating over a copy lets rows be removed from docs without breaking the loop.
        List<DocappsMainModel> approveList = new ArrayList<DocappsMainModel>();
        approveList.addAll(docs);
        // 已审批的移除
        for (DocappsMainModel info : approveList) {
            for (int i = 0; i < selectedList.size(); i++) {
                // Rows are matched by tid, so a handled row is removed even if it is a different
                // object from the selected one.
                if (info.getTid().equals(selectedList.get(i).getTid())) {
                    docs.remove(info);
                }
            }
        }
        // e.g. total 30 with 3 selected gives 27, without asking the server.
        total = total - selectedList.size();
        selectedList.clear();
        adapter.notifyDataSetChanged();
        adapter.updateData(docs, total);
        // If fewer than 12 rows remain, the first page is fetched again at offset 0 to refill the
        // list.
        if (docs.size() < 12) {
            start = 0;
            pageSize = 12;
            loadList();
        }
    }

    private void addSelectable(List<DocappsMainModel> infos)
    {
        // Only in select-all mode: each new row whose plussign is not "1" gets the allSelected
        // state and joins selectedList; rows with plussign "1" are never auto-selected.
        if (doneTextRes == R.string.UnselectAll && infos != null && infos.size() > 0)
        {
            for (DocappsMainModel info : infos)
            {
                if (!TextUtils.equals("1", info.getPlussign())) {
                    info.setSelected(allSelected);
                    selectedList.add(info);
                }
            }
        }
        // The nav button is rebuilt only on a fresh load; an appended page keeps the current one.
        if (!loadingMore)
        {
            updateSelectAllButton();
        }
    }

    public void updateSelectAllButton() {
        // Toggles between the two modes. Selecting all skips rows with plussign "1", forcing them
        // unselected, and the contains check keeps selectedList free of duplicates. The choice is
        // saved as "1" or "0" for initDate to read, and the method calls itself to swap the label
        // and listener.
        navBarLayout.setDoneTextView(doneTextRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    for (int i = 0; i < docs.size(); i++) {
                        DocappsMainModel info = docs.get(i);
                        if (TextUtils.equals("1", info.getPlussign())) {
                            info.setSelected(false);
                            continue;
                        }
                        if (!selectedList.contains(info)) {
                            selectedList.add(info);
                        }
                        info.setSelected(true);
                    }
                    doneTextRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(DocappsMainActivity.this, "1");
                }else
                {
                    for (int i = 0; i < docs.size(); i++) {
                        docs.get(i).setSelected(false);
                    }
                    doneTextRes = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(DocappsMainActivity.this, "0");
                }

                adapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }

    private void loadList()
    {
        // The filter is URL-encoded as UTF-8; if the encoding exception is caught, null is passed
        // as the filter value.
        String filter = searchEdit.getText().toString();
        String filterUrlEncode = null;
        try {
            filterUrlEncode = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlPath = UrlBuilder.getInstance().buildUrlWithToken(DocappsMainActivity.this,
                docappsPath, "start", start + "", "limit", pageSize + "", "filter", filterUrlEncode);
        requestHelper.get(DocappsMainActivity.this, urlPath, 1, true,
                false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object json) {
                        try {
                            // Only a response with code "2" is handled; any other code leaves the
                            // screen unchanged.
                            if ("2".equals(((JSONObject) json).getString("code"))) {
                                String totalstr = ((JSONObject) json).optString("total");
                                total = Integer.parseInt(totalstr);
                                // With no rows at all and no search text, the screen notifies the
                                // caller and closes; with a search active it stays open, showing
                                // an empty list with the bottom buttons and nav button removed.
                                if (total < 1) {
                                    if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
                                        broadcastApproveList();
                                        finish();
                                    }
                                    docs.clear();
                                    selectedList.clear();
                                    adapter.notifyDataSetChanged();
                                    bottomLayout.setVisibility(View.GONE);
                                    navBarLayout.setDoneTextView(0, null);
                                    return;
                                }
                                JSONArray object = ((JSONObject) json).getJSONArray("datas");
                                if (object != null && object.length() > 0) {
                                    // fastjson maps each element of "datas" to a DocappsMainModel,
                                    // and the result is copied into a new ArrayList.
                                    List<DocappsMainModel> lireturnResponsesNews = JSON
                                            .parseArray(object.toString(), DocappsMainModel.class);
                                    List<DocappsMainModel> returnResponses = new ArrayList<DocappsMainModel>(lireturnResponsesNews);
                                    handleLoadedData(returnResponses);
                                } else {
                                    // An empty "datas" array clears the list and closes the
                                    // screen, whether or not a search is active.
                                    docs.clear();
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
                    public void onHaiSuccessOther(Object json) {

                    }
                });
    }

    private void handleLoadedData(List<DocappsMainModel> infos) {
        bottomLayout.setVisibility(View.VISIBLE);
        if (infos == null || infos.size() == 0) {
            docs.clear();
            bottomLayout.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
            adapter.notifyDataSetChanged();
            finish();
        } else {
            // A zero total alongside returned rows also notifies the caller and closes.
            if (total == 0) {
                broadcastApproveList();
                finish();
            }
            refreshLayout.setIscanPullUp(true);
            // Status 0 tells the footer that the page loaded.
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            // A fresh load replaces both lists; a next page is appended. addSelectable runs before
            // loadingMore is cleared so it can tell which case applies.
            if (!loadingMore) {
                selectedList.clear();
                docs.clear();
            }

            addSelectable(infos);
            docs.addAll(infos);
            loadingMore = false;
            // Pull-up stops once the last page is reached, e.g. total 20, start 12, pageSize 12
            // gives 20 <= 24; a page shorter than pageSize stops it too.
            if (docs.size() < pageSize || total <= start + pageSize) {
                refreshLayout.setIscanPullUp(false);
            }
            adapter.updateData(docs, total);
        }
    }

    /**
     * 重置分页，下载更新的item 一起
     */
    public void resetPaging() {
        // Restarts at offset 0 and, when more than 12 rows are shown, widens the limit to cover
        // them all in one request, e.g. 30 rows shown gives start 0, limit 30. Otherwise pageSize
        // keeps its current value.
        loadingMore = false;
        start = 0;
        if (docs.size() > 12) {
            pageSize = docs.size();
        }
    }

    /**
     * 发送广播通知刷新审批列表
     */
    public void broadcastApproveList() {
        // The caller's list is refreshed only after something changed here, i.e. once oonReceive
        // or onResult has set isRequestNetWork.
        if (isRequestNetWork)
        {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

}
