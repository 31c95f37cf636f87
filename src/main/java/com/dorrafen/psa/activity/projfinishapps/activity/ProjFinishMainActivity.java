/*
 * Shows a paged, searchable list of project-finish items fetched from the server and lets the user
 * approve or reject a selected subset in one step. loadList builds a request from start, limit and
 * the URL-encoded search text, and its success handler passes the parsed items to showPage, which
 * either replaces or appends to dataList depending on isLoadingMore. The bottom bar's approve and
 * reject buttons open a comment dialog and hand selectedList to ApproveAllHelper2, whose onResult
 * callback either reloads from the first page or removes the submitted rows locally. dataList and
 * selectedList are given to the adapter, so each change to them is followed by
 * notifyDataSetChanged or updateList. Leaving the page broadcasts a refresh to the parent list
 * only when isRequestNetWork has been set.
 */
package com.dorrafen.psa.activity.projfinishapps.activity;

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
import com.dorrafen.psa.activity.projfinishapps.model.ProjFinishMainModel;
import com.dorrafen.psa.activity.projfinishlist.adapter.ProjFinishAdapter;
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

public class ProjFinishMainActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener{
    /**
     * Relative list endpoint; loadList sends it with start, limit and filter query parameters.
     */
    public static String projFinishPath = "/app/tdl/projfinishapps";// 主列表数据

    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;
    protected LinearLayout bottomLayout;

    protected AsyncHttpController requestManager;
    protected ApproveAllHelper2 approveManager;
    protected ProjFinishAdapter listAdapter;
    protected BottomButtonBar bottomButtonBar;

    /**
     * Holds the text typed into the comment dialog, passed as the first argument to submitApprove
     * or rejectDocs and reset to an empty string after a successful result.
     */
    protected String approverIds;

    /**
     * Row count reported in the server's "total" field, lowered locally by the number of rows
     * submitted in removeSubmittedItems.
     */
    protected int total;
    /**
     * Tells showPage whether the arriving page is appended (true) or replaces the list (false),
     * and tells onError whether to roll back start.
     */
    private boolean isLoadingMore = false;

    /**
     * Paging window: start is the row offset and limit the page size, normally 12, widened by
     * resetPaging so a reload returns as many rows as were on screen.
     */
    protected int start = 0;
    protected int limit = 12;

    /**
     * Both lists are given to the adapter at construction; every mutation below is followed by
     * notifyDataSetChanged or updateList so the rows match.
     */
    protected List<ProjFinishMainModel> dataList = new ArrayList<>();
    protected List<ProjFinishMainModel> selectedList = new ArrayList();

    protected DialogHelper approverPicker = DialogHelper.getInstance();

    /**
     * Label shown on the nav-bar toggle: UnselectAll while in select-all mode, SelectAll
     * otherwise; markSelected keys off this value.
     */
    protected int selectLabelRes = R.string.UnselectAll;
    protected boolean allSelected = true;               // 标记总的选中状态

    private EditText searchInput;
    private LinearLayout clearButton;

    @Override
    protected int getLayoutId() {
        return R.layout.loan_approve_layout;
    }

    @Override
    protected void findViewById() {


        listView =  findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refresh_view);
        // Pull-down is turned off, which is why onRefresh is empty; only pull-up (onLoadMore)
        // fetches more rows.
        refreshLayout.setIscanPullDown(false);
        listView = findViewById(R.id.approve_lv_slv_ht);
        bottomLayout = findViewById(R.id.ll_bottombutton);
        bottomLayout.setVisibility(View.VISIBLE);


        refreshLayout.setOnRefreshListener(this);
        searchInput = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.ll_Clear);

        String sub = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter);
        String description = ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        String searchs = sub + "/" + description;
        searchInput.setHint(searchs);
        // Pressing search on the keyboard drops all rows and selections and reloads from offset 0
        // with the current text; returning false leaves default IME handling in place.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isLoadingMore = false;
                    dataList.clear();
                    selectedList.clear();
                    start = 0;
                    loadList();
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(searchWatcher);

        // Clearing the text also hides this button through searchWatcher, then reloads the
        // unfiltered list from the first row.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.getText().clear();

                isLoadingMore = false;
                dataList.clear();
                selectedList.clear();
                start = 0;
                loadList();
            }
        });


    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // 界面初始化
        // 数据加载
        if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
            // A saved "0" means the user last chose to deselect all, so the page starts in
            // deselect mode and markSelected leaves new rows unselected.
            selectLabelRes = R.string.SelectAll;
            allSelected = false;
        }

        // Controllers must exist before the first load, because the load's success path uses
        // listAdapter and bottomLayout.
        initControllers();
        loadList();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.ProjFinish_NavTitleSimple);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {                // 返回按钮
            @Override
            public void onClick(View v) {
                broadcastRefresh();
                finish();                       // 移除本页面
            }
        });
    }

    // 初始化数据源/控制器..
    private void initControllers() {
        bottomButtonBar = new BottomButtonBar(this, bottomLayout);
        // The ids 5 and 6 are the tags bottomBarListener reads back through ActionTag to tell
        // approve from reject.
        bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);//审批ok按钮
        bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);//驳回ok按钮
        bottomButtonBar.setButtonClickListener(bottomBarListener);

        requestManager = AsyncHttpController.getInstance(this);

        approveManager = new ApproveAllHelper2(this, requestManager, ApproveAllHelper2.projFinish);  // 审批/驳回操作管理器
        approveManager.setResultListener(this);

        listAdapter = new ProjFinishAdapter(this, dataList , selectedList);
        listView.setAdapter(listAdapter);
    }


    /**
     * Result codes from ApproveAllHelper2: failed code 5 reloads from the first row while keeping
     * the on-screen row count, and either success code drops the submitted rows locally; all three
     * set isRequestNetWork so leaving the page broadcasts a refresh.
     */
    @Override
    public void onResult(Object result) {
        String resultCode = result.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(resultCode)) {
            isRequestNetWork = true;
            resetPaging();
            loadList();         // 数据重新获取刷新
        } else if (ApproveAllHelper2.appDocsSuccess.equals(resultCode)) {
            approverIds = "";
            isRequestNetWork = true;
            removeSubmittedItems();
        }else if(ApproveAllHelper2.rejectDocsSuccess.equals(resultCode)){
            approverIds = "";
            isRequestNetWork = true;
            removeSubmittedItems();
        }

    }

    /**
     * Removes each row whose tid matches a selected row, then refills the page from the server
     * when fewer than 12 rows remain.
     */
    private void removeSubmittedItems() {
        isLoadingMore = false;
        if(dataList == null){
            return;
        }
        // 一页审批完毕,需要重新加载
        if (dataList.size() == 0) {
            dataList.clear();
            listAdapter.notifyDataSetChanged();
        }
        // Iterates over a copy because rows are removed from dataList inside the loop, which would
        // otherwise break iteration over the same list.
        List<ProjFinishMainModel> temp = new ArrayList<ProjFinishMainModel>();
        temp.addAll(dataList);
        for (ProjFinishMainModel model : temp) {
            for (int i = 0; i < selectedList.size(); i++) {
                if(model.getTid().equals(selectedList.get(i).getTid())){
                    dataList.remove(model);
                }
            }
        }
        // Example: total 30 with 5 rows submitted gives total 25 without a new request.
        total -= selectedList.size();
        selectedList.clear();                   // 选中列表清空
        listAdapter.notifyDataSetChanged();
        listAdapter.updateList(dataList, total);            // 重置total的值
        // Example: 12 rows shown and 5 approved leaves 7, so the first 12 rows are fetched again;
        // isLoadingMore is false, so showPage replaces rather than appends.
        if (dataList.size() < 12) {
            start = 0;
            limit = 12;
            loadList();
        }
    }


    /**
     * Prepares a reload from row 0; when more than 12 rows are loaded, limit becomes that count
     * (36 rows gives start 0, limit 36) so the list keeps its length, otherwise limit is left as
     * it was.
     */
    private void resetPaging() {
        isLoadingMore = false;
        start = 0;
        if (dataList.size() > 12) {            // 让获取的数据量统一
            limit = dataList.size();
        }
    }

    public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The tag is the ActionTag id given by addButton in initControllers.
            int tag = ((ActionTag) v.getTag()).getId();
            switch (tag) {
                case 5:
                    if (selectedList != null && selectedList.size() != 0) {
                        // The dialog's confirm handler reads the typed comment, treats null as
                        // empty, submits the current selectedList and closes the dialog; the
                        // result arrives later in onResult.
                        approverPicker.showCommentDialog(ProjFinishMainActivity.this, null, null, null,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                approverIds = approverPicker.getInputText()==null?"":approverPicker.getInputText();
                                approveManager.submitApprove(approverIds, selectedList, "");
                                approverPicker.dismissDialog();
                            }
                        } , false , true);
                    } else {
                        // Nothing selected, so no request is sent and a hint is shown instead.
                        Toast.makeText(ProjFinishMainActivity.this, ResourceCache.getInstance(ProjFinishMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    if (selectedList != null && selectedList.size() != 0) {
                        // Same flow as approve, but calls rejectDocs, which takes no remark
                        // argument.
                        approverPicker.showCommentDialog(ProjFinishMainActivity.this, null, null, null,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                approverIds = approverPicker.getInputText()==null?"":approverPicker.getInputText();
                                approveManager.rejectDocs(approverIds, selectedList);
                                approverPicker.dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(ProjFinishMainActivity.this, ResourceCache.getInstance(ProjFinishMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page begins right after the rows already held: with 24 rows loaded, start is 24
        // and limit 12.
        start = dataList == null ? 0 : dataList.size();
        limit = 12;
        loadList();
        isLoadingMore = true;
    }

    // 从网络加载数据
    private void loadList() {
        // The search text is URL-encoded as UTF-8; if encoding fails, null is passed as the filter
        // value.
        String filter = searchInput.getText().toString();
        try {
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = null;
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, projFinishPath, "start", "" + start, "limit", "" + limit, "filter",filter);
        requestManager.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                try {
                    String ret = ((JSONObject) result).getString("code");
                    // Only code "2" is handled; any other code leaves the list unchanged.
                    if ("2".equals(ret)) {
                        String keyweight = ((JSONObject) result).optString("total");
                        total = Integer.parseInt(keyweight);
                        // No items left: with an empty search box the page broadcasts and closes,
                        // while with a search term it stays open and shows an empty list with the
                        // bottom bar and toggle hidden.
                        if (total < 1) {
                            if (searchInput != null && TextUtils.isEmpty(searchInput.getText().toString())) {
                                broadcastRefresh();
                                finish();
                            }
                            dataList.clear();
                            selectedList.clear();
                            listAdapter.notifyDataSetChanged();
                            navBarLayout.setDoneTextView(0, null);
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            JSONArray jsonarray = ((JSONObject) result).getJSONArray("datas");
                            if (jsonarray != null && jsonarray.length() > 0) {
                                // This local list shadows the field; fastjson turns the "datas"
                                // array into models and showPage merges them into the field list.
                                List<ProjFinishMainModel> dataList = new ArrayList<ProjFinishMainModel>(JSON.parseArray(((jsonarray.toString())), ProjFinishMainModel.class));
                                showPage(dataList);
                            } else {
                                dataList.clear();
                                listAdapter.notifyDataSetChanged();
                                navBarLayout.setDoneTextView(0, null);
                                bottomLayout.setVisibility(View.GONE);
                                finish();
                            }
                        }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the nav-bar arrow: broadcast a refresh if needed, then close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            broadcastRefresh();
            finish();                        // 退出移除此页面
        }
        return false;
    }

    /**
     * Request code 6 returns an ApproverInfo whose approver string, or an empty string if null,
     * becomes the remark for submitApprove; without ApproverInfo the remark is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String remark;
        switch (requestCode) {
            case 6:
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
                if (approverInfo != null) {
                    remark = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
                } else {
                    remark = null;
                }
                approveManager.submitApprove(approverIds, selectedList, remark);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String receiveType, int status, Bundle data) {
        // A broadcast from the detail page means an item may have changed, so the list is reloaded
        // from row 0 at its current length.
        if (receiveType.equals("ProjFinishDetailActivity")) {
            isRequestNetWork = true;
            resetPaging();
            loadList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentfilter) {
        intentfilter.addAction("ProjFinishDetailActivity");
    }

    @Override
    protected void Destroy() {
    }

    /**
     * Merges a fetched page into the field list: a fresh load replaces rows and selections, a
     * load-more appends, and pull-up is turned off once the last page is reached.
     */
    private void showPage(List<ProjFinishMainModel> dataList) {
        bottomLayout.setVisibility(View.VISIBLE);
        if (dataList == null || dataList.size() == 0) {
            this.dataList.clear();
            bottomLayout.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
            listAdapter.notifyDataSetChanged();
            finish();
            return;
        }
        // A zero total from the server closes the page after notifying the parent list.
        if (total == 0) {
            broadcastRefresh();
            finish();
        }
        refreshLayout.setIscanPullUp(true);
        // loadMoreComplete(0) marks a successful load-more; onError uses 1 for a failure.
        if (isLoadingMore)
            refreshLayout.loadMoreComplete(0);

        // A fresh load clears the old selection before markSelected re-adds the new rows.
        if (!isLoadingMore) {
            selectedList.clear();
            this.dataList.clear();
        }


        markSelected(dataList);
        this.dataList.addAll(dataList);

        isLoadingMore = false;
        int size = this.dataList.size();
        // Example: total 30, start 24, limit 12 gives 24 + 12 = 36, which is at least 30, so
        // pull-up is disabled; fewer than limit rows held also disables it.
        if (size < limit || total <= start + limit) {
            refreshLayout.setIscanPullUp(false);
        }
        listAdapter.updateList(this.dataList, total);
    }

    /**
     *  标记已选择项目,用在加载新页时
     */
    private void markSelected(List<ProjFinishMainModel> dataList) {

        // In select-all mode every incoming row is marked selected and added to selectedList; in
        // deselect mode new rows keep their parsed state and are not added.
        if (selectLabelRes == R.string.UnselectAll) {          // 默认是全选
            if (dataList != null && dataList.size() > 0) {
                for (ProjFinishMainModel temp : dataList) {
                    temp.setSelected(allSelected);
                    selectedList.add(temp);
                }
            }
        }
        // The toggle label is redrawn only on a fresh load, not when appending a page.
        if (!isLoadingMore) {
            updateSelectAllButton();
        }
    }
    /**
     * 加载失败回调
     */
    @Override
    public void onError(Object msg) {
        // A failed load-more lowers start by limit and clears isLoadingMore; the list itself is
        // left as it was.
        if (isLoadingMore) {
            start -= limit;
        }
        isLoadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }


    /**
     * 选中操作后，返回刷新
     */
    public void broadcastRefresh() {
        // isRequestNetWork is set only after an approval result or a detail-page broadcast, so
        // simply viewing the list does not make the parent reload.
        if (isRequestNetWork) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    /**
     * Installs the nav-bar toggle; each tap flips between selecting every loaded row and clearing
     * the selection, saves "1" or "0" for initDate to read later, and calls itself again to redraw
     * the label.
     */
    public void updateSelectAllButton() {
        navBarLayout.setDoneTextView(selectLabelRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    for (int i = 0; i < dataList.size(); i++) {
                        ProjFinishMainModel temp = dataList.get(i);
                        // The contains check keeps rows that are already selected from being added
                        // to selectedList twice.
                        if (!selectedList.contains(temp)) {
                            selectedList.add(temp);
                        }
                        temp.setSelected(true);
                    }
                    selectLabelRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(ProjFinishMainActivity.this, "1");
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        ProjFinishMainModel temp = dataList.get(i);
                        temp.setSelected(false);
                    }
                    selectLabelRes = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(ProjFinishMainActivity.this, "0");
                }
                listAdapter.notifyDataSetChanged();
                updateSelectAllButton();

            }
        });
    }

    /**
     * The watcher only shows or hides the clear button; searching happens on the keyboard's search
     * action or when the text is cleared.
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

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
}
