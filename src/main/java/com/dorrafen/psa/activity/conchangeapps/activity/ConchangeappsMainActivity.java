/*
 * Shows a paged, searchable list of contract-change items that the user can approve or reject in
 * bulk. initDate reads the saved select-all preference and calls setupAdapter, which builds the
 * approve and reject buttons, the request controller and the approval helper. It then calls
 * requestList, which fetches one page from requestPath; showList either replaces or extends
 * dataList and auto-selects the new items. The approve and reject buttons open a comment dialog
 * and hand selectedList to approveHelper. Its result arrives in onResult, which either reloads the
 * list or drops the handled items. dataList and selectedList are the same instances the adapter
 * holds, and offset, pageSize, total and loadingMore carry the paging state between requests.
 */
package com.dorrafen.psa.activity.conchangeapps.activity;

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
import com.dorrafen.psa.activity.conchangeapproval.adapter.ConchangeAppsAdapter;
import com.dorrafen.psa.activity.conchangeapps.model.ConchangeappsMainModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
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

/**
 * Acts as the pull-to-refresh listener, as the request callback whose onError undoes a failed
 * load-more, and as the approval helper's listener through onResult.
 */
public class ConchangeappsMainActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RequestCallback,
        ApproveAllHelper2.ResultListener {

    /** 需要查验的item */
    protected ListView listView;
    /** 按钮的集合 */
    protected BottomButtonBar bottomMenu;
    protected LinearLayout bottomButtonLayout;
    protected PullToRefreshLayout refreshLayout;
    /**
     * Set by onLoadMore and reset by showList, onError, resetPaging, removeApprovedItems and the
     * search actions. showList reads it to choose between appending and replacing, and onError
     * reads it to decide whether to roll back offset.
     */
    private boolean loadingMore = false; // 记录是不是下拉加载的状态
    /**
     * Relative path that requestList passes to UrlBuilder together with the start, limit and
     * filter parameters.
     */
    public String requestPath = "/app/tdl/conchangeapps";
    protected AsyncHttpController requestHelper;// 发送请求的类
    protected ApproveAllHelper2 approveHelper;
    /** 填写审批意见的字符串 */
    protected String approver;
    /**
     * Sent as "start". onLoadMore sets it to the number of items already loaded, and a fresh load
     * or a reset puts it back to 0.
     */
    protected int offset = 0;
    /**
     * Sent as "limit" and normally 12. resetPaging widens it to the loaded count so a reload
     * fetches everything already shown: with 30 items loaded, the reload asks for start 0, limit
     * 30.
     */
    protected int pageSize = 12;
    /**
     * Server-reported item count, parsed from "total" and lowered locally by removeApprovedItems.
     * showList compares it with offset + pageSize to decide whether another page exists.
     */
    protected int total;
    /**
     * The adapter receives this same list in setupAdapter, so it is cleared and refilled in place
     * rather than replaced, followed by notifyDataSetChanged or setModels.
     */
    protected List<ConchangeappsMainModel> dataList = new ArrayList<ConchangeappsMainModel>();
    /**
     * Also shared with the adapter. This list is what the approve and reject actions send to
     * approveHelper.
     */
    protected List<ConchangeappsMainModel> selectedList = new ArrayList<ConchangeappsMainModel>();

    protected DialogHelper selectHelper = DialogHelper.getInstance();
    /**
     * Label for the nav-bar select button. UnselectAll means the screen is in "all selected" mode,
     * and selectItems then auto-selects every newly loaded item.
     */
    protected int selectAllTextId = R.string.UnselectAll;
    /**
     * Stays in step with selectAllTextId. initDate switches both off when the saved preference is
     * "0".
     */
    protected boolean allSelected = true;
    // 适配器
    protected ConchangeAppsAdapter adapter;

    private EditText searchEditText;
    private LinearLayout clearLayout ;

    /**
     * 审批后刷新列表页，移除已审核的选项
     */
    private void removeApprovedItems() {
        loadingMore = false;
        if (null == dataList) {
            return;
        }

        if (dataList.size() == 0) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }

        // Loops over a copy because removing from dataList while iterating it directly would throw
        // ConcurrentModificationException. Items are matched by tid, not by identity.
        List<ConchangeappsMainModel> tempList = new ArrayList<ConchangeappsMainModel>();
        tempList.addAll(dataList);
        for (ConchangeappsMainModel exp : tempList) {
            for (int i = 0; i < selectedList.size(); i++) { // 删除列表的条目
                if (exp.getTid().equals(selectedList.get(i).getTid())) {
                    dataList.remove(exp);
                }
            }
        }
        // Lowers total by the number handled; for example, 20 minus 3 selected gives 17, with no
        // server round trip.
        total -= selectedList.size();
        selectedList.clear();
        adapter.notifyDataSetChanged();
        adapter.setModels(dataList, total);
        // Refills when fewer than one page remains. For example, 12 loaded minus 5 approved leaves
        // 7, so the code requests start 0, limit 12 again.
        if (dataList.size() < 12) {
            offset = 0;
            pageSize = 12;
            requestList();
        }
    }

    /**
     * Builds the page URL from offset, pageSize and the search text, then routes the parsed
     * response into showList or into the empty-state handling.
     */
    private void requestList() {
        String searchName = searchEditText.getText().toString();
        try {
            // Encodes the search term as UTF-8 so spaces and non-ASCII text survive in the query
            // string. If encoding fails, the filter is passed as null.
            searchName = URLEncoder.encode(searchName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            searchName = null;
        }

        String url = UrlBuilder.getInstance().buildUrlWithToken(this, requestPath, "start", "" + offset, "limit",
                "" + pageSize,"filter",searchName);
        requestHelper.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Only code "2" is handled; any other code leaves the list and the paging
                    // state as they are.
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        String totalStr = ((JSONObject) response)
                                .optString("total");
                        total = Integer.parseInt(totalStr);
                        // With no results and an empty search box, the screen broadcasts and
                        // closes. With a search term, the list is emptied and the bottom bar
                        // hidden, so the user can try another term.
                        if (total < 1) {

                            if (searchEditText != null && TextUtils.isEmpty(searchEditText.getText().toString())) {
                                //请求网络后 broadcastRefresh
                                broadcastRefresh();
                                finish();
                            }

                            dataList.clear();
                            selectedList.clear();
                            adapter.notifyDataSetChanged();
                            navBarLayout.setDoneTextView(0, null);
                            bottomButtonLayout.setVisibility(View.GONE);
                        } else {
                            JSONArray jArray = ((JSONObject) response)
                                    .getJSONArray("datas");
                            // A non-empty "datas" array is converted with fastjson into models for
                            // showList. An empty one clears the list and closes the screen.
                            if (jArray != null && jArray.length() > 0) {
                                List<ConchangeappsMainModel> dataLists = new ArrayList<ConchangeappsMainModel>(
                                        JSON.parseArray(jArray.toString(),
                                                ConchangeappsMainModel.class));
                                showList(dataLists);
                            } else {
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                                navBarLayout.setDoneTextView(0, null);
                                bottomButtonLayout
                                        .setVisibility(View.GONE);
                                finish();
                            }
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
     * Auto-selects only in select-all mode, marking each model and adding it to selectedList.
     * During a load-more the button is not rebound, because loadingMore is still true when
     * showList calls this.
     */
    private void selectItems(List<ConchangeappsMainModel> datas) {
        if (selectAllTextId == R.string.UnselectAll) {
            if (datas != null && datas.size() > 0) {
                for (ConchangeappsMainModel model : datas) {
                    model.setSelected(allSelected);
                    selectedList.add(model);
                }
            }
        }

        if (!loadingMore) {
            updateSelectAllButton();
        }
    }

    /**
     * Must run before requestList, because it creates requestHelper and the adapter that the
     * response handling relies on. The button ids 5 and 6 are read back from ActionTag in
     * menuClickListener.
     */
    private void setupAdapter() {

        bottomMenu = new BottomButtonBar(this, bottomButtonLayout);
        bottomMenu.addButton(R.string.to_approve, 5, 0,
                R.color.White, 0);
        bottomMenu.addButton(R.string.to_Reject, 6, 0,
                R.color.White, 0);

        bottomMenu.setButtonClickListener(menuClickListener);
        requestHelper = AsyncHttpController.getInstance(this);
        approveHelper = new ApproveAllHelper2(this, requestHelper,
                ApproveAllHelper2.conChange);

        approveHelper.setResultListener(this);
        adapter = new ConchangeAppsAdapter(this, dataList, selectedList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onError(Object caller) {
        if (loadingMore) {
            offset -= pageSize;
        }
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    /**
     * Reloads from the start while keeping the visible range. Up to 12 items leaves pageSize
     * unchanged; 20 items makes the next request limit 20.
     */
    private void resetPaging() {
        loadingMore = false;
        offset = 0;
        if (dataList.size() > 12) {
            pageSize = dataList.size();
        }
    }

    @Override
    public void onResult(Object caller) {
        String values = caller.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(values)) { //待批准
            isRequestNetWork = true;
            resetPaging();
            requestList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(values)) { //已批准
            approver = ""; //备注清除
            isRequestNetWork = true;
            removeApprovedItems();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(values)) { //已拒绝
            approver = ""; //备注清除
            isRequestNetWork = true;
            removeApprovedItems();
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    /**
     * 按钮的事件监听
     */
    public BottomButtonBar.ButtonClickListener menuClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The tag id is the action id given to addButton in setupAdapter: 5 approves, 6
            // rejects.
            ActionTag tag = (ActionTag) v.getTag();
            int action = tag.getId();
            switch (action) {
                case 6: {// 拒绝
                    // With nothing selected, shows a toast and opens no dialog.
                    if (selectedList == null || selectedList.size() == 0) {
                        Toast.makeText(
                                ConchangeappsMainActivity.this,
                                ResourceCache.getInstance(
                                        ConchangeappsMainActivity.this)
                                        .getLocalizedString(
                                                R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 显示审批意见界面

                        selectHelper.showCommentDialog(ConchangeappsMainActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null comment is sent as an empty string.
                                approver = selectHelper.getInputText() == null ? "" : selectHelper.getInputText();
                                // The outcome comes back through onResult, where a success removes
                                // these items from the list.
                                approveHelper.rejectDocs(approver, selectedList);
                                selectHelper.dismissDialog();
                            }
                        }, false, true);
                    }
                    break;
                }
                case 5: {// 审批
                    if (selectedList == null || selectedList.size() == 0) {
                        Toast.makeText(
                                ConchangeappsMainActivity.this,
                                ResourceCache.getInstance(
                                        ConchangeappsMainActivity.this)
                                        .getLocalizedString(
                                                R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 显示审批意见界面

                        selectHelper.showCommentDialog(ConchangeappsMainActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                approver = selectHelper.getInputText() == null ? "" : selectHelper.getInputText();
                                // The third argument is an empty approver here; onActivityResult
                                // passes a chosen approver instead.
                                approveHelper.submitApprove(approver, selectedList, "");
                                selectHelper.dismissDialog();
                            }
                        }, false, true);
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.loan_approve_layout;
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down is switched off, which matches the empty onRefresh; only pull-up loading is
        // used.
        refreshLayout.setIscanPullDown(false);

        // This lookup replaces the previous listView, so this is the view that setupAdapter later
        // binds the adapter to.
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(this);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout)findViewById(R.id.ll_Clear);

        String inputHint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)+"/"+ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEditText.setHint(inputHint);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts over from offset 0 with an empty selection. Returning false lets
                // the editor's default action handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingMore = false;
                    dataList.clear();
                    selectedList.clear();
                    offset = 0;
                    requestList();
                }
                return false;
            }

        });
        searchEditText.addTextChangedListener(searchWatcher);

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires searchWatcher, which hides this clear button. The same
                // reset as a search then reloads the unfiltered list.
                searchEditText.getText().clear();
                loadingMore = false;
                dataList.clear();
                selectedList.clear();
                offset = 0;
                requestList();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // A saved value of "0" means the user last chose "unselect all", so loaded items start
        // unselected.
        if (TextUtils.equals("0",
                CommonUtils.getSelectValue(ConchangeappsMainActivity.this))) { // 未选择
            selectAllTextId = R.string.SelectAll;
            allSelected = false;
        }
        setupAdapter();
        requestList();
    }

    @Override
    protected void initTitle(NavBarLayout titleBar) {
        // The nav bar is kept so that updateSelectAllButton and the empty states can change its
        // done button later.
        this.navBarLayout = titleBar;
        titleBar.setTitle(R.string.Contract_ChangeNavSimple);
        titleBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //请求网络后 broadcastRefresh
                broadcastRefresh();
                finish();
            }
        });
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Request code 6 submits an approval with the approver chosen on another screen. If
            // the extras hold no ApproverInfo, str stays null.
            case 6:
                String str = null;
                if (data == null) {
                    return;
                }
                ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
                if (approverInfo != null) {
                    if (approverInfo.getApprover() == null) {
                        str = "";
                    } else {
                        str = approverInfo.getApprover();
                    }
                }
                approveHelper.submitApprove(approver, selectedList, str);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh(PullToRefreshLayout arg0) {
        // 刷新

    }

    /**
     * Back sends the refresh broadcast and closes the screen. False is returned for every key,
     * including back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //请求网络后 broadcastRefresh
            broadcastRefresh();
            finish();
        }
        return false;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout arg0) {
        // 加载
        offset = dataList == null ? 0 : dataList.size();
        pageSize = 12;
        requestList();
        loadingMore = true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        if (action.equals("UserDefinedDetailActivity")) {
            isRequestNetWork = true;
            resetPaging();
            requestList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Registers the action that oonReceive listens for.
        filter.addAction("UserDefinedDetailActivity");
    }

    /**
     * 显示当前界面的列表数据
     */
    private void showList(List<ConchangeappsMainModel> daraLists) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        // 如果选中和分页之后的长度都为0了，说明总的数据长度变为0了，给出提示
        if (daraLists == null || daraLists.size() == 0) {
            dataList.clear();
            bottomButtonLayout.setVisibility(View.GONE);
            if (navBarLayout != null)
                navBarLayout.setDoneTextView(0, null); // clear div
            adapter.notifyDataSetChanged();
            finish();
        } else {

            if (total == 0) {
                //请求网络后 broadcastRefresh
                broadcastRefresh();
                finish();
            }

            refreshLayout.setIscanPullUp(true);// 打开上拉加载
            if (loadingMore) {// 加载更多时结束加载状态
                refreshLayout.loadMoreComplete(0);// 加载"更多"状态
            }
            // On a fresh load, the old items and selection are dropped before the new page is
            // added.
            if (!loadingMore) {
                selectedList.clear();
                dataList.clear();
            }
            // Called before addAll, so only the incoming page is auto-selected and added to
            // selectedList.
            selectItems(daraLists);
            dataList.addAll(daraLists);
            loadingMore = false; // 恢复状态
            // Pull-up is disabled when the list is shorter than a page or all items are fetched.
            // For example, total 30 with offset 24 and pageSize 12 gives 30 ≤ 36, so loading
            // stops.
            if (dataList.size() < pageSize || total <= (offset + pageSize)) { // 隐藏上拉加载
                refreshLayout.setIscanPullUp(false);// 关闭上拉加载
            }
            adapter.setModels(dataList, total);
        }
    }

    /**
     * Sends the list-refresh broadcast only after an approval or reload set isRequestNetWork.
     */
    public void broadcastRefresh() {
        if (isRequestNetWork) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    /**
     * description:设置全选按钮和监听
     */
    public void updateSelectAllButton() {
        // Rebinds the nav-bar button with the current label. The click handler calls this method
        // again so the label follows the toggle.
        navBarLayout.setDoneTextView(selectAllTextId, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Adds only items not already in selectedList, so nothing is duplicated, and saves
                // "1" so later visits start in select-all mode.
                if (!allSelected) {// 当前未全选，全部选中
                    for (int i = 0; i < dataList.size(); i++) {
                        ConchangeappsMainModel model = dataList.get(i);
                        if (!selectedList.contains(model)) {
                            selectedList.add(model);
                        }
                        model.setSelected(true);
                    }
                    selectAllTextId = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(ConchangeappsMainActivity.this, "1");
                } else {
                    // Unselecting clears every item's flag and the whole selection, and saves "0".
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(false);
                    }
                    selectAllTextId = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(ConchangeappsMainActivity.this, "0");
                }

                adapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the search box has text.
            if (TextUtils.isEmpty(s.toString())) {
                clearLayout.setVisibility(View.GONE);
            }else {
                clearLayout.setVisibility(View.VISIBLE);
            }

        }
    };

}
