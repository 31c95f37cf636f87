/*
 * Batch-approval screen that lists erout documents waiting for the logged-in employee, fetched
 * page by page from listPath and filtered by the search box. items holds the rows loaded so far
 * and selectedItems the checked ones; a nav-bar toggle selects or clears all rows and saves that
 * choice, so later loads start in the same mode. The bottom approve and reject buttons collect a
 * comment and pass selectedItems to ApproveAllHelper2. Its onResult callback either reloads the
 * list or removes the handled rows locally and refills. Leaving the screen sends an
 * "APPROVE_ALL_LIST" broadcast once isRequestNetWork has been set.
 */
package com.dorrafen.psa.activity.erout.activity;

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
import com.dorrafen.psa.activity.erout.adapter.EroutApproveAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.erout.EroutMainApproveModel;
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

public class EroutMainApproveActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
        RequestCallback, ApproveAllHelper2.ResultListener {
    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;

    /* 适配器 */
    protected EroutApproveAdapter adapter;
    /* 请求管理器 */
    protected AsyncHttpController requestManager;

    /**
     * The server's "total". It is lowered locally by removeSelectedItems and used in onDataLoaded
     * to decide when pull-up loading stops.
     */
    protected int totalCount;
    /* 连续翻滚标识 */
    private boolean isLoadingMore = false;
    /* 分页开始行数 */
    protected int pageStart = 0;
    /* 分页条数 */
    protected int pageSize = 12;

    /* 列表列对象 */
    protected List<EroutMainApproveModel> items = new ArrayList<>();
    /**
     * Holds the same model objects as items. The adapter receives both lists to draw the check
     * state.
     */
    protected List<EroutMainApproveModel> selectedItems = new ArrayList<>();

    private EditText searchEdit;
    /**
     * 清除按钮
     */
    private LinearLayout clearButton;

    /**
     * 点击底部按钮出现的dialog
     */
    protected DialogHelper dialogHelper = DialogHelper.getInstance();
    /**
     * 标题：全选  取消全选
     */
    protected int selectAllText = R.string.UnselectAll;
    /**
     * Defaults to all selected, with the button labelled for the opposite action; initDate
     * switches to cleared mode when the saved choice is "0".
     */
    protected boolean isAllSelected = true;

    /**
     * approverCode holds the comment typed in the approve or reject dialog and is reused when
     * onActivityResult resubmits with an approver.
     */
    protected String approverCode, listPath = "/app/tdl/eroutapps";

    /**
     * Millisecond time truncated to int, compared in isClickAllowed.
     */
    protected int lastClickTime = 0;

    protected LinearLayout bottomLayout;
    /** 方便管理底部按钮的唯一可操作对象类 */
    protected BottomButtonBar bottomButtonBar;


    @Override
    protected void Destroy() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loan_approve_layout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the refresh broadcast before finishing; the method returns false for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendRefreshBroadcast();
            finish();
        }
        return false;
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already loaded. For example, 12 loaded rows request
        // start 12 and limit 12.
        int currentCount = items == null ? 0 : items.size();

        pageStart = currentCount;
        pageSize = 12;
        loadData();
        isLoadingMore = true;
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onError(Object error) {
        // A failed load-more moves pageStart back by one page, for example from 24 to 12.
        if (isLoadingMore) {
            pageStart = pageStart - pageSize;
        }
        isLoadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int type, Bundle bundle) {
        // A detail-screen change marks the workbench for refresh and reloads from the first page.
        if(action.equals("EroutDetailActivity")){
            isRequestNetWork = true;
            resetPaging();
            loadData();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("EroutDetailActivity");
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setIscanPullDown(false);

        // The adapter is attached to this approve list view, which replaces the R.id.listView
        // reference found above.
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomLayout.setVisibility(View.VISIBLE);
        /* 适配器 */
        adapter = new EroutApproveAdapter(this, items, selectedItems);
        listView.setAdapter(adapter);

        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_Clear);

        String strApprover = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter);
        String strDescription = ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        // The search hint joins the submitter and description labels with "/".
        String strHint = strApprover + "/" + strDescription;

        searchEdit.setHint(strHint);

        bindListeners();
    }

    /**
     * 绑定监听器。
     */
    public void bindListeners() {
        refreshLayout.setOnRefreshListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The search key clears both lists and selection, restarts at page 0 and reloads.
                // Returning false keeps the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isLoadingMore = false;
                    items.clear();
                    selectedItems.clear();
                    pageStart = 0;
                    loadData();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(textWatcher);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides this button through textWatcher; the list is then
                // reloaded unfiltered.
                searchEdit.getText().clear();
                isLoadingMore = false;
                items.clear();
                selectedItems.clear();
                pageStart = 0;
                loadData();
            }
        });
    }

    /**
     * 分页初始化
     */
    public void resetPaging() {
        isLoadingMore = false;
        pageStart = 0;
        // Over 12 loaded rows, the reload asks for all of them in one request, for example start 0
        // and limit 30 when 30 are shown, so rows already on screen are not lost.
        if (items.size() > 12) {
            pageSize = items.size();
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the box holds text.
            if (TextUtils.isEmpty(s.toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    public void refreshDoneButton() {
            // The label is fixed at install time, so the listener calls this method again after
            // each toggle to show the new label.
            navBarLayout.setDoneTextView(selectAllText, new View.OnClickListener() {
                public void onClick(View v) {
                    if (!isAllSelected) {
                        // Select-all adds each row not already in selectedItems, which avoids
                        // duplicates; clear-all empties the list. The choice is saved as "1" or
                        // "0" for initDate to read.
                        for (int i = 0; i < items.size(); i++) {
                            EroutMainApproveModel item = items.get(i);
                            if (!selectedItems.contains(item)) {
                                selectedItems.add(item);
                            }
                            item.setSelected(true);
                        }
                        selectAllText = R.string.UnselectAll;
                        isAllSelected = true;

                        CommonUtils.saveSelect(EroutMainApproveActivity.this, "1");

                    } else {
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setSelected(false);
                        }
                        selectAllText = R.string.SelectAll;
                        isAllSelected = false;

                        selectedItems.clear();
                        CommonUtils.saveSelect(EroutMainApproveActivity.this, "0");
                    }
                    adapter.notifyDataSetChanged();
                    refreshDoneButton();
                }
            });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        bottomButtonBar = new BottomButtonBar(this, bottomLayout);
        // Button ids 5 and 6 are the ids switched on in buttonListener.
        bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomButtonBar.setButtonClickListener(buttonListener);

        // Only a saved "0" starts in cleared mode; any other value keeps the all-selected default.
        String value = CommonUtils.getSelectValue(this);
        if (TextUtils.equals("0", value)) {
            selectAllText = R.string.SelectAll;
            isAllSelected = false;
        }

        requestManager = AsyncHttpController.getInstance(this);
        // Registers this activity as the RequestCallback, so request errors reach onError.
        requestManager.setSessionListener(this);

        /* 批量审批提交器 */
        approveAllSubmitter = new ApproveAllHelper2(this, requestManager, ApproveAllHelper2.erout);
        approveAllSubmitter.setResultListener(this);

        loadData();
    }

    public void loadData() {

        String filter = searchEdit.getText().toString();

        String emp = null;
        try {
            // The filter is URL-encoded, and an encoding failure sends a null filter.
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = null;
        }

        // The employee id comes from the stored login session values and becomes the approver
        // parameter.
        Map<String, String> workTime = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});

        try {
            emp = URLEncoder.encode(workTime.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Query order is approver, start, limit, filter. If the builder returns an empty URL, no
        // request is made.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, listPath, "approver", emp, "start", pageStart + "", "limit", pageSize + "", "filter", filter);

        if (TextUtils.isEmpty(url))
            return;
        requestManager.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object responseBody) {
                try {
                    // Only a response whose code is "2" is handled. A missing or non-numeric total
                    // makes Integer.parseInt throw NumberFormatException, which the JSONException
                    // handler does not catch.
                    if ("2".equals(((JSONObject) responseBody).getString("code"))) {
                        String total = ((JSONObject) responseBody).optString("total");
                        totalCount = Integer.parseInt(total);
                        if (totalCount < 1) {
                            // No documents with an empty search means nothing is left to approve,
                            // so the screen broadcasts and finishes. A search with no match only
                            // empties the list and hides the controls.
                            if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
                                sendRefreshBroadcast();
                                finish();
                            }
                            items.clear();
                            adapter.notifyDataSetChanged();

                            navBarLayout.setDoneTextView(0, null);
                            bottomLayout.setVisibility(View.GONE);
                            return;
                        }

                        JSONArray datajsons = ((JSONObject) responseBody).getJSONArray("datas");

                        if (datajsons != null && datajsons.length() > 0) {
                            // fastjson maps the "datas" array onto the models, wrapped in a
                            // mutable list.
                            List<EroutMainApproveModel> res = new ArrayList(JSON.parseArray(datajsons.toString(), EroutMainApproveModel.class));
                            onDataLoaded(res);
                        } else {
                            items.clear();
                            adapter.notifyDataSetChanged();

                            navBarLayout.setDoneTextView(0, null);
                            bottomLayout.setVisibility(View.GONE);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHaiSuccessOther(Object responseBody) {

            }
        });
    }

    public void onDataLoaded(List<EroutMainApproveModel> res) {
        // The bottom bar is shown first and hidden again if the page is empty.
        bottomLayout.setVisibility(View.VISIBLE);
        if (res == null || res.size() == 0) {
            items.clear();
            bottomLayout.setVisibility(View.GONE);

            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
        } else {
            // Pull-up is re-enabled and then turned off at the last page. For example, total 20
            // with pageStart 12 and pageSize 12 gives 20 <= 24, so it is disabled; a first page of
            // 5 rows below pageSize also disables it.
            refreshLayout.setIscanPullUp(true);
            if (isLoadingMore) {
                refreshLayout.loadMoreComplete(0);
            }

            // A fresh load replaces rows and selection, while a load-more keeps both and appends.
            if (!isLoadingMore) {
                selectedItems.clear();
                items.clear();
            }

            // Selection is applied before the rows are appended, so new rows arrive already
            // checked in select-all mode.
            applySelection(res);
            items.addAll(res);
            isLoadingMore = false;
            if (items.size() < pageSize || totalCount <= pageStart + pageSize) {
                refreshLayout.setIscanPullUp(false);
            }

            adapter.refresh(items, totalCount);
        }

        adapter.notifyDataSetChanged();
    }

    private void applySelection(List<EroutMainApproveModel> res) {
        // Only in select-all mode are incoming rows marked and added to selectedItems. In cleared
        // mode they stay out of the selection.
        if (selectAllText == R.string.UnselectAll) {
            if (res != null && res.size() > 0) {
                for (EroutMainApproveModel model : res) {
                    model.setSelected(isAllSelected);
                    selectedItems.add(model);
                }
            }
        }

        // The nav-bar button is reinstalled only on fresh loads, not when a page is appended.
        if (!isLoadingMore) {
            refreshDoneButton();
        }
    }


    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;

        navBarLayout.setTitle(R.string.EROUT_ModuleTitleMultiple);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRefreshBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 returns a chosen approver, and approval is resubmitted with the saved
        // comment. A missing approverInfo passes a null approver, and a missing name passes "".
        if (requestCode == 6) {
            if (data == null)
                return;
            String approver = null;
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            if (approverInfo != null)
                approver = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();

            approveAllSubmitter.submitApprove(approverCode, selectedItems, approver);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResult(Object result) {
        String res = result.toString();

        // appDocsFailedCode5 reloads everything the screen shows. An approve or reject success
        // clears the comment and drops the handled rows locally.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(res)) {
            isRequestNetWork = true;
            resetPaging();
            loadData();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(res)) {
            approverCode = "";

            isRequestNetWork = true;
            removeSelectedItems();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(res)) {
            approverCode = "";

            isRequestNetWork = true;
            removeSelectedItems();
        }
    }

    private void removeSelectedItems() {
        isLoadingMore = false;
        if (items == null)
            return;

        if (items.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }

        // Iterates over a copy so rows can be removed from items during the loop; rows are matched
        // by reqid.
        List<EroutMainApproveModel> list = new ArrayList<>();
        list.addAll(items);
        for (EroutMainApproveModel item : list) {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (item.getReqid().equals(selectedItems.get(i).getReqid())) {
                    items.remove(item);
                }
            }
        }

        // The total drops by the number handled, for example 20 with 3 selected gives 17.
        totalCount = totalCount - selectedItems.size();
        selectedItems.clear();
        adapter.notifyDataSetChanged();
        adapter.refresh(items, totalCount);
        // With fewer than 12 rows left, the first page of 12 is fetched again to refill the
        // screen.
        if (items.size() < 12) {
            pageStart = 0;
            pageSize = 12;

            loadData();
        }

    }

    /**
     * 通知工作台刷新
     */
    public void sendRefreshBroadcast() {
        // Broadcasts only after a reload or approval result has set isRequestNetWork.
        if (isRequestNetWork)
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
    }

    protected ApproveAllHelper2 approveAllSubmitter;

    public boolean isClickAllowed() {
        int time = (int) System.currentTimeMillis();
        // Taps within one second of the last accepted tap are ignored; abs covers the int
        // wraparound of the truncated time.
        if (Math.abs(time - lastClickTime) > 1000) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {

            // The id is the ActionTag set by bottomButtonBar.addButton, either 5 or 6.
            int id = ((ActionTag) v.getTag()).getId();
            switch (id) {
                case 5:
                    //批量审批

                    if (!isClickAllowed()) {
                        return;
                    }

                    // An empty selection shows a toast instead of the comment dialog.
                    if (selectedItems != null && selectedItems.size() != 0) {

                        dialogHelper.showCommentDialog(EroutMainApproveActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The comment is stored in approverCode so onActivityResult can
                                // reuse it if an approver has to be chosen.
                                approverCode = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                                approveAllSubmitter.submitApprove(approverCode, selectedItems, "");
                                dialogHelper.dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(EroutMainApproveActivity.this, ResourceCache.getInstance(EroutMainApproveActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 6: //批量驳回
                    if (!isClickAllowed()) {
                        return;
                    }
                    if (selectedItems != null && selectedItems.size() != 0) {

                        dialogHelper.showCommentDialog(EroutMainApproveActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                approverCode = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                                // Reject sends the comment and selection without an approver
                                // argument.
                                approveAllSubmitter.rejectDocs(approverCode, selectedItems);
                                dialogHelper.dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(EroutMainApproveActivity.this, ResourceCache.getInstance(EroutMainApproveActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };


}
