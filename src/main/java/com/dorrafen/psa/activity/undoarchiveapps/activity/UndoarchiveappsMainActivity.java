/*
 * Lists undo-archive requests that are waiting for approval, 12 per page, with a text filter, and
 * approves or rejects the checked rows in bulk. loadData sends start=offset, limit=pageSize and
 * the URL-encoded filter, and showList either replaces dataList on a fresh load or appends to it
 * when isLoadingMore is set, then decides whether pull-up paging stays on. selectedList holds the
 * checked rows and is shared with MainListAdapter; the saved select-all mode checks each page as
 * it loads. The bottom buttons open a comment dialog and pass selectedList to ApproveAllHelper2,
 * whose result returns through onResult to drop the handled rows or reload. Leaving sends the
 * "APPROVE_ALL_LIST" broadcast only after isRequestNetWork was set here.
 */
package com.dorrafen.psa.activity.undoarchiveapps.activity;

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
import android.view.View.OnClickListener;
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
import com.dorrafen.psa.activity.undoarchiveapps.adapter.MainListAdapter;
import com.dorrafen.psa.activity.undoarchiveapps.model.UndoarchiveappsMainModel;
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
 * Implements three listeners: pull-up paging (PullToRefreshLayout), request failures (onError) and
 * bulk approval results (onResult).
 */
public class UndoarchiveappsMainActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
        RequestCallback, ApproveAllHelper2.ResultListener {

    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;
    protected LinearLayout bottomBar;
    /**
     * Server-reported total count; removeSelected lowers it locally after an approve or reject so
     * that paging checks stay consistent without a reload.
     */
    protected int total;
    protected AsyncHttpController httpClient;
    public static String listPath = "/app/tdl/undoarchiveapps";
    protected ApproveAllHelper2 approveManager;
    /**
     * True from onLoadMore until that page is shown; it decides append versus replace in showList
     * and whether onError rolls back offset.
     */
    private boolean isLoadingMore = false;
    protected String approver;
    /**
     * offset is the number of rows already loaded, sent as "start"; pageSize is the "limit",
     * normally 12, but resetPaging can widen it.
     */
    protected int offset = 0;
    protected int pageSize = 12;
    protected List<UndoarchiveappsMainModel> dataList = new ArrayList();
    protected MainListAdapter listAdapter;
    protected BottomButtonBar buttonBar;
    /**
     * Holds the same model instances as dataList, so removeSelected can match them by tid and the
     * adapter can show their check state.
     */
    protected List<UndoarchiveappsMainModel> selectedList = new ArrayList<>();
    protected DialogHelper dialogHelper = DialogHelper.getInstance();
    /**
     * Label and mode of the nav-bar toggle; by default every loaded row is selected (UnselectAll
     * shown), unless initDate finds the saved choice "0".
     */
    protected int selectAllTextId=R.string.UnselectAll;
    protected boolean selectAllState=true;
    private EditText searchEdit;
    private LinearLayout clearButton;

    @Override
    protected int getLayoutId() {
        return R.layout.loan_approve_layout;
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down is turned off; only pull-up is used, and onRefresh does nothing.
        refreshLayout.setIscanPullDown(false);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomBar.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(this);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_Clear);
        String inputHint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/"
                + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEdit.setHint(inputHint);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search resets paging and both lists so the filtered result replaces the old
                // rows and does not append to them; returning false lets the editor handle the
                // action as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isLoadingMore = false;
                    dataList.clear();
                    selectedList.clear();
                    offset = 0;
                    loadData();
                }

                return false;
            }
        });

        searchEdit.addTextChangedListener(searchWatcher);

        // Clearing the filter does the same reset as a search and reloads the list without a
        // filter.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.getText().clear();

                isLoadingMore = false;
                dataList.clear();
                selectedList.clear();
                offset = 0;
                loadData();
            }
        });

    }



    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The value "0" is what the toggle saves after "unselect all", so a new session starts
        // with nothing selected and shows the SelectAll label.
        if (android.text.TextUtils.equals("0", CommonUtils.getSelectValue((Context) UndoarchiveappsMainActivity.this))) {
            selectAllTextId = R.string.SelectAll;
            selectAllState = false;
        }
        initViews();
        loadData();
    }

    /**
     * Only shows or hides the clear button as text appears or disappears; typing alone never
     * starts a search.
     */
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

    @Override
    protected void initTitle(NavBarLayout n) {
        navBarLayout = n;
        n.setTitle(R.string.UndoArchive_NavTitleSimple);
        // 左上角按钮
        n.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The home arrow behaves like the back key: it broadcasts a refresh if data
                // changed, then closes.
                sendRefreshBroadcast();
                finish();
            }
        });
    }

    private void initViews() {
        buttonBar = new BottomButtonBar(this, bottomBar);
        // Button ids 5 and 6 are the ActionTag ids that buttonClickListener switches on for
        // approve and reject.
        buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        buttonBar.setButtonClickListener(buttonClickListener);
        httpClient = AsyncHttpController.getInstance(this);
        // The helper is created for the dcArchiveCancel type and reports back through onResult.
        approveManager = new ApproveAllHelper2(this, httpClient, ApproveAllHelper2.dcArchiveCancel);
        approveManager.setResultListener(this);
        // The adapter receives the same dataList and selectedList objects, so changes made in
        // place here appear after notifyDataSetChanged.
        listAdapter = new MainListAdapter(this, dataList,selectedList);
        listView.setAdapter(listAdapter);
    }

    private void loadData() {
        String modulePath = listPath;
        String encKey = null;
        try {
            // The search text is URL-encoded as UTF-8 before it goes into the query; if encoding
            // throws, encKey stays null.
            encKey = URLEncoder.encode(searchEdit.getText().toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: the second page with 12 rows loaded sends start=12, limit=12 and the current
        // filter.
        String path = UrlBuilder.getInstance().buildUrlWithToken(UndoarchiveappsMainActivity.this, modulePath, "start", offset + "", "limit",
                pageSize + "", "filter", encKey);
        httpClient.get(UndoarchiveappsMainActivity.this, path, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object object) {
                try {
                    JSONObject obj1 = (JSONObject) object;
                    String code = obj1.getString("code");
                    if ("2".equals(code)) {
                        String totalStr = obj1.optString("total");
                        total = Integer.parseInt(totalStr);
                        // An empty result with no filter means nothing is left to approve, so the
                        // screen broadcasts and closes; with a filter it stays open and shows an
                        // empty list. finish() does not return, so the clearing below runs in both
                        // cases.
                        if (total < 1) {
                            if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())){
                                sendRefreshBroadcast();
                                finish();
                            }
                            dataList.clear();
                            selectedList.clear(); //数据清空，选择的数据也应该清空
                            listAdapter.notifyDataSetChanged();
                            bottomBar.setVisibility(View.GONE);

                            navBarLayout.setDoneTextView(0,null);
                        }else{
                            // A positive total with an empty "datas" array is treated like an
                            // empty list: the screen clears and closes.
                            JSONArray entity = obj1.getJSONArray("datas");

                            if (entity != null && entity.length() > 0) {

                                String jsonStr = entity.toString();
                                List<UndoarchiveappsMainModel> lists = new ArrayList<>(
                                        JSON.parseArray(jsonStr, UndoarchiveappsMainModel.class));
                                showList(lists);

                            } else {
                                dataList.clear();
                                listAdapter.notifyDataSetChanged();

                                navBarLayout.setDoneTextView(0,null);

                                bottomBar.setVisibility(View.GONE);
                                finish();
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        });
    }

    /**
     * 显示列表数据
     *
     * @param lists
     */
    private void showList(List<UndoarchiveappsMainModel> lists) {

        // The bar is shown first and hidden again only when the page is empty, in which case the
        // screen closes without touching paging.
        bottomBar.setVisibility(View.VISIBLE);
        if (lists == null || lists.size() == 0) {
            dataList.clear();
            listAdapter.notifyDataSetChanged();
            bottomBar.setVisibility(View.GONE);

            if(navBarLayout != null){
                navBarLayout.setDoneTextView(0,null);
            }
            finish();
            return;
        } else {
            if (total == 0) {
                sendRefreshBroadcast();
                finish();
            }
        }
        // Pull-up is enabled for now; the page-size check below can turn it off again.
        refreshLayout.setIscanPullUp(true);
        // Ends the pending pull-up only when this page answers onLoadMore.
        if (isLoadingMore) {
            refreshLayout.loadMoreComplete(0);
        }
        // A fresh load drops the old rows and the old selection before the new page is added.
        if (!isLoadingMore) {
            selectedList.clear();
            dataList.clear();
        }

        // Runs before addAll so that, in select-all mode, the new page is checked and added to
        // selectedList as it arrives.
        selectItems(lists);

        dataList.addAll(lists);
        isLoadingMore = false;

        // Stops paging when fewer rows than a page are loaded or when the next start would reach
        // total; for example, total 20 with offset 12 and pageSize 12 gives 20 <= 24, so pull-up
        // is turned off.
        if (dataList.size() < pageSize || total <= offset + pageSize) {

            refreshLayout.setIscanPullUp(false);
        }
        listAdapter.updateList(dataList, total);
    }


    @Override
    public void onResult(Object result) {
        String op = result.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(op)) {
            isRequestNetWork = true;
            resetPaging();
            loadData();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(op)) {
            approver = "";
            isRequestNetWork = true;
            removeSelected();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(op)) {
            approver = "";
            isRequestNetWork = true;
            removeSelected();
        }

        Log.i("tag", "OnApproveDocsListener");
    }

    /**
     * 移除选中的项目
     */
    private void removeSelected() {

        // Iterates over a copy of dataList so that removing from the original during the loop
        // cannot break the iteration; rows match a selected row by tid.
        isLoadingMore = false;

        if (dataList == null) {
            return;
        }

        if (dataList.size() == 0) {
            dataList.clear();
            listAdapter.notifyDataSetChanged();
        }

        List<UndoarchiveappsMainModel> list = new ArrayList<>();
        list.addAll(dataList);

        for (UndoarchiveappsMainModel m : list) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (m.getTid().equals(selectedList.get(i).getTid())) {
                    dataList.remove(m);
                }
            }
        }
        // total drops by the number of rows selected. For example, 30 minus 3 approved gives 27,
        // and 9 rows remaining is below 12, so the first page is fetched again.
        total = total - selectedList.size();

        selectedList.clear();
        listAdapter.notifyDataSetChanged();
        listAdapter.updateList(dataList, total);

        // When fewer than a page of rows remain, the list restarts from offset 0 with the normal
        // page size to fill the gap.
        if (dataList.size() < 12) {
            offset = 0;
            pageSize = 12;
            loadData();
        }
    }

    @Override
    protected void Destroy() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sends the refresh broadcast before closing, like the home arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendRefreshBroadcast();
            finish();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {

        // Request code 6 returns an ApproverInfo; its approver becomes the third argument and the
        // dialog text kept in approver becomes the first. A missing Intent cancels, and a missing
        // info passes null.
        if (requestCode == 6) {
            if (arg2 == null) {
                return;
            }
            Bundle extrBundle = arg2.getExtras();
            ApproverInfo info = extrBundle.getParcelable("approverInfo");

            String noti = null;
            if (info != null) {
                noti = info.getApprover();
                if (noti == null) {
                    noti = "";
                }
            }


            // Submits the current selectedList, the same rows chosen before the picker opened.
            approveManager.submitApprove(approver,
                    selectedList, noti);
        }
        super.onActivityResult(requestCode, resultCode, arg2);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Sets offset to the number of rows already loaded, e.g. 24 after two pages, and resets
     * pageSize to 12 in case resetPaging widened it.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // click load more
        offset = dataList == null ? 0 : dataList.size();// offset记录的是已经加载多少条记录
        pageSize = 12;
        loadData();
        // isLoadingMore must be true by the time showList handles the response, so that the page
        // is appended.
        isLoadingMore = true;
    }

    /**
     * If a load-more request fails, offset goes back by a page (for example from 12 to 0) and the
     * pull-up spinner is closed.
     */
    @Override
    public void onError(Object s) {
        if (isLoadingMore) {
            offset -= pageSize;
        }

        isLoadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // This action is sent when a request changes somewhere else; oonReceive then reloads every
        // row on screen.
        filter.addAction("UndoarchiveappsDetailActivity");
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle result) {
        if (action.equals("UndoarchiveappsDetailActivity")) {
            isRequestNetWork = true;
            resetPaging();
            loadData();

        }
    }

    /**
     * Only in select-all mode are the models of a new page marked and added to selectedList; the
     * nav-bar toggle is redrawn only on a fresh load, not when appending.
     */
    private void selectItems(List<UndoarchiveappsMainModel> lists) {
        if (selectAllTextId==R.string.UnselectAll && lists != null && lists.size() > 0) {
            for (UndoarchiveappsMainModel model : lists) {
                model.setSelected(selectAllState);
                selectedList.add(model);
            }
        }

        if (!isLoadingMore) {
            updateSelectAllButton();
        }
    }

    /**
     * Restarts from 0 and, when more than 12 rows are shown, widens pageSize so that one request
     * fetches them all again; for example, 30 rows give start=0, limit=30.
     */
    private void resetPaging() {
        isLoadingMore = false;
        offset = 0;
        if (dataList.size() > 12) {
            pageSize = dataList.size();
        }
    }

    /**
     * Broadcasts only after onResult or oonReceive has set isRequestNetWork, so just viewing the
     * list and leaving sends nothing.
     */
    public void sendRefreshBroadcast() {
        if (isRequestNetWork) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    /**
     * Toggles between select all and unselect all. Select all adds each row not yet in
     * selectedList (contains prevents duplicates) and saves "1"; unselect clears everything and
     * saves "0". The button then redraws itself with the new label.
     */
    public void updateSelectAllButton(){
        //设置全选按钮
        navBarLayout.setDoneTextView(selectAllTextId,new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectAllState) {//显示全选
                    for (int i = 0; i < dataList.size(); i++) {
                        UndoarchiveappsMainModel model = dataList.get(i);
                        if (!selectedList.contains(model)) {
                            selectedList.add(model);
                        }
                        model.setSelected(true);
                    }
                    selectAllTextId = R.string.UnselectAll;
                    selectAllState = true;
                    CommonUtils.saveSelect(UndoarchiveappsMainActivity.this, "1");
                } else {//显示全不选
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(false);
                    }
                    selectAllTextId = R.string.SelectAll;
                    selectAllState = false;

                    selectedList.clear();
                    CommonUtils.saveSelect(UndoarchiveappsMainActivity.this, "0");
                }
                listAdapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }

    /**
     * 底部按钮被点击
     *
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The ActionTag id is 5 for approve and 6 for reject, as set in initViews. An empty
            // selection only shows a toast; otherwise a comment dialog opens and its confirm
            // button sends selectedList to ApproveAllHelper2.
            switch (((ActionTag) v.getTag()).getId()) {
                case 5:
                    if (selectedList == null || selectedList.size() == 0) {
                        Toast.makeText(UndoarchiveappsMainActivity.this,
                                ResourceCache.getInstance(UndoarchiveappsMainActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    dialogHelper.showCommentDialog(UndoarchiveappsMainActivity.this, null, null, null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog text is kept in approver, where null becomes "", and
                            // onActivityResult reuses it if the helper asks for an approver later.
                            approver = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                            approveManager.submitApprove(approver, selectedList, "");
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);

                    break;
                case 6:
                    if (selectedList == null || selectedList.size() == 0) {
                        Toast.makeText(UndoarchiveappsMainActivity.this,
                                ResourceCache.getInstance(UndoarchiveappsMainActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialogHelper.showCommentDialog(UndoarchiveappsMainActivity.this, null, null, null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A reject sends the same comment and selection; success comes back as
                            // rejectDocsSuccess in onResult.
                            approver = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                            approveManager.rejectDocs(approver,
                                    selectedList);
                            dialogHelper.dismissDialog();

                        }
                    }, false, true);

                    break;
                default:
                    break;
            }

        }
    };
}
