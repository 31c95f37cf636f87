/*
 * Shows a paged, searchable list of sign-off requests fetched from signAppsPath, and lets the user
 * select rows and approve or reject them in bulk through ApproveAllHelper2. loadData sends start,
 * limit, usetype and the encoded search text; a successful reply is parsed into SignAppsMainModel
 * objects and handed to showData, which either replaces or appends to dataList and applies the
 * current select-all state through applySelection. dataList and selectedList are passed to the
 * adapter, and selectedList is what the approve and reject actions submit. Bulk-action results
 * arrive in onResult or as broadcasts in oonReceive, which either drop the handled rows locally or
 * reload. Before closing, sendRefreshBroadcast tells the overall list screen to refresh, but only
 * when isRequestNetWork was set by an action that changed server data.
 */
package com.dorrafen.psa.activity.signapps.activity;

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
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.signapps.adapter.SignAppsListAdapter;
import com.dorrafen.psa.activity.signapps.model.SignAppsMainModel;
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

public class SignAppsMainActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {
    /**
     * Request path for the list; loadData appends the paging, usetype and filter query parameters
     * to it.
     */
    public static String signAppsPath = "/app/tdl/signapps";

    private EditText searchEdit;
    private LinearLayout clearButton;

    protected ListView listView;
    protected PullToRefreshLayout refreshLayout;
    // 底部按钮
    protected LinearLayout bottomLayout;

    protected BottomButtonBar bottomButtons;

    protected AsyncHttpController httpClient;

    /**
     * True only between onLoadMore and the reply or error; showData then appends instead of
     * replacing, and onError uses it to step start back.
     */
    private boolean loadingMore = false;

    /**
     * Offset of the first row to request; it is reset to 0 for every replacing load.
     */
    protected int start = 0;
    /**
     * Page size, normally 12; resetPaging may raise it so that one request reloads every row
     * already shown.
     */
    protected int limit = 12;
    /**
     * Row count reported by the server; it controls whether pull-up stays enabled and is lowered
     * locally in removeHandledItems.
     */
    protected int total;

    protected SignAppsListAdapter adapter;
    /**
     * selectedList holds the chosen rows from dataList and is the list submitted to approve or
     * reject.
     */
    protected List<SignAppsMainModel> dataList = new ArrayList<SignAppsMainModel>();
    protected List<SignAppsMainModel> selectedList = new ArrayList<SignAppsMainModel>();

    protected ApproveAllHelper2 approveManager;

    protected String approver;
    protected DialogHelper approverDialog = DialogHelper.getInstance();

    /**
     * Label of the title-bar toggle: UnselectAll means everything is currently selected, so newly
     * loaded rows are selected too.
     */
    protected int doneTextRes = R.string.UnselectAll;

    /**
     * Always changed together with doneTextRes; the choice is saved through CommonUtils.saveSelect
     * and read back in initDate.
     */
    protected boolean allSelected = true;

    protected String useType;

    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is shown only while the search box has text.
            if (TextUtils.isEmpty(s.toString())) {
                // 清除文本是隐藏，有文本时显示
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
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
        // Pull-down is disabled, so onRefresh stays empty and only pull-up paging is used.
        refreshLayout.setIscanPullDown(false);
        // listView is looked up again with another id, and this second ListView is the one that
        // receives the adapter.
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomLayout.setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(this);

        searchEdit = (EditText) findViewById(R.id.et_search);

        clearButton = (LinearLayout) findViewById(R.id.ll_Clear);

        String hint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)
                + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEdit.setHint(hint);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 点击软键盘的搜索键时重新搜索
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:

                        // A new search resets paging and both lists, so the reply replaces rows
                        // rather than appending; returning false leaves the editor's default
                        // handling in place.
                        loadingMore = false;
                        dataList.clear();
                        selectedList.clear();
                        start = 0;
                        loadData();
                        break;
                }
                return false;
            }

        });

        searchEdit.addTextChangedListener(searchWatcher);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除搜索框
                searchEdit.getText().clear();
                // After the text is cleared the list reloads from offset 0 with an empty filter.
                loadingMore = false;
                dataList.clear();
                selectedList.clear();
                start = 0;
                loadData();
            }
        });
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // A saved value of "0" means the user last chose to deselect, so the screen starts with
        // the SelectAll label and new rows are not preselected.
        String selectValue = CommonUtils.getSelectValue((Context) this);
        if (TextUtils.equals("0", selectValue)) {
            doneTextRes = R.string.SelectAll;
            allSelected = false;
        }
        // initViews must run first: loadData needs httpClient and useType, and its callback uses
        // adapter.
        initViews();
        loadData();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Sign_NavTitlePlural);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back arrow broadcasts first, so the list screen can refresh
                // when something was processed here.
                sendRefreshBroadcast();
                SignAppsMainActivity.this.finish();
            }
        });
    }

    private void initViews() {
        bottomButtons = new BottomButtonBar(this, bottomLayout);

        // Ids 5 and 6 are the values buttonListener matches through the view's ActionTag.
        bottomButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

        bottomButtons.setButtonClickListener(buttonListener);

        httpClient = AsyncHttpController.getInstance(this);
        // Results of submitApprove and rejectDocs come back through onResult via
        // setResultListener.
        approveManager = new ApproveAllHelper2(SignAppsMainActivity.this, httpClient, ApproveAllHelper2.signName);
        approveManager.setResultListener(this);

        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra becomes "", and a null intent leaves useType null; "1" and "4" only
            // change the title here, and the value is also sent to the server and the adapter.
            useType = intent.getStringExtra("usetype") == null ? "" : intent.getStringExtra("usetype");
        }

        if (TextUtils.equals("1", useType)) {
            navBarLayout.setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_SignNavTitleSimple));
        } else if (TextUtils.equals("4", useType)) {
            navBarLayout.setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.ToDo_PosigreqPlural));
        }

        adapter = new SignAppsListAdapter(this, dataList, selectedList, useType);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        String filterCode = searchEdit.getText().toString();
        String enkey = null;
        try {
            // If encoding fails, enkey stays null and is passed to the URL builder as is.
            enkey = URLEncoder.encode(filterCode, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, signAppsPath,
                "start", start + "",
                "limit", limit + "",
                "usetype", useType,
                "filter", enkey);

        httpClient.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    // Only replies whose code is "2" are handled; any other code leaves the screen
                    // unchanged.
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        String totalString = ((JSONObject) obj).optString("total");
                        total = Integer.parseInt(totalString);
                        // No rows left: with an empty search box the screen broadcasts and closes;
                        // with a search term it stays open showing an empty list and hides the
                        // buttons and the toggle.
                        if (total < 1) {
                            if ((searchEdit != null) && (TextUtils.isEmpty(searchEdit.getText().toString()))) {
                                sendRefreshBroadcast();
                                finish();
                            }
                            dataList.clear();
                            selectedList.clear();
                            adapter.notifyDataSetChanged();
                            bottomLayout.setVisibility(View.GONE);
                            navBarLayout.setDoneTextView(0, null);
                        } else {
                            // fastjson maps each entry of "datas" to a SignAppsMainModel before
                            // showData merges it.
                            JSONArray array = ((JSONObject) obj).getJSONArray("datas");
                            if (array != null && array.length() > 0) {
                                List<SignAppsMainModel> temList = new ArrayList<SignAppsMainModel>(
                                        JSON.parseArray(array.toString(), SignAppsMainModel.class));
                                showData(temList);
                            } else {
                                dataList.clear();
                                adapter.notifyDataSetChanged();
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
            public void onHaiSuccessOther(Object obj) {

            }
        });
    }

    /**
     * 显示加载到的数据
     *
     * @param temp
     */
    private void showData(List<SignAppsMainModel> temp) {
        bottomLayout.setVisibility(View.VISIBLE);
        // An empty page hides the buttons and toggle and closes the screen.
        if (temp == null || temp.size() == 0) {
            dataList.clear();
            bottomLayout.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }

            adapter.notifyDataSetChanged();
            finish();

        } else {
            if (total == 0) {
                sendRefreshBroadcast();
                finish();
            }
            // Pull-up is enabled first and turned off again below once the last page is reached.
            refreshLayout.setIscanPullUp(true);
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            // On a first page, search or reload, both lists are rebuilt; on load-more, rows are
            // appended and the existing selection is kept.
            if (!loadingMore) {
                selectedList.clear();
                dataList.clear();
            }
            // Selection is applied before the rows join dataList, so the adapter gets them already
            // marked.
            applySelection(temp);
            dataList.addAll(temp);

            loadingMore = false;

            // Example: total 20, start 12, limit 12, so 20 <= 24 and pull-up stops; likewise a
            // first page of only 5 rows is below limit and stops it.
            if (dataList.size() < limit || total <= (start + limit)) {
                refreshLayout.setIscanPullUp(false);
            }

            adapter.updateData(dataList, total);
        }
    }

    /**
     * 按全选状态选中新加载的数据
     *
     */
    private void applySelection(List<SignAppsMainModel> temp) {
        // New rows are marked only while everything is selected; rows whose plussign is "1" are
        // never selectable, and the rest get allSelected, which is true whenever the label is
        // UnselectAll.
        if (doneTextRes == R.string.UnselectAll) {
            if (temp != null && temp.size() > 0) {
                for (SignAppsMainModel model : temp) {
                    if (TextUtils.equals("1", model.getPlussign())) {
                        model.setSelected(false);
                    } else {
                        model.setSelected(allSelected);
                        selectedList.add(model);
                    }
                }
            }
        }
        // The toggle is rebound only on replacing loads; during load-more loadingMore is still
        // true at this point, so the existing button is kept.
        if (!loadingMore) {
            updateSelectAllButton();
        }
    }

    /**
     * 设置标题栏的全选/取消全选按钮
     */
    public void updateSelectAllButton() {
        // Each click flips the state: deselecting clears selectedList and saves "0"; selecting
        // adds each eligible row not already in selectedList (contains prevents duplicates) and
        // saves "1"; the method then calls itself to show the new label.
        navBarLayout.setDoneTextView(doneTextRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (allSelected) {
                    for (int index = 0; index < dataList.size(); index++) {
                        dataList.get(index).setSelected(false);
                    }
                    doneTextRes = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                    CommonUtils.saveSelect(SignAppsMainActivity.this, "0");
                } else {
                    for (int index = 0; index < dataList.size(); index++) {
                        SignAppsMainModel model = dataList.get(index);
                        if (TextUtils.equals("1", model.getPlussign())) {
                            model.setSelected(false);
                        } else {
                            if (!selectedList.contains(model)) {
                                selectedList.add(model);
                            }
                            model.setSelected(true);
                        }
                    }
                    doneTextRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(SignAppsMainActivity.this, "1");
                }
                adapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // On return from the detail page the list reloads from offset 0, with resetPaging keeping
        // enough rows to cover what was shown.
        if (action.equals("SignAppsDetailActivity")) {// 详情页返回
            isRequestNetWork = true;
            resetPaging();
            loadData();
        } else if (action.equals("ROLLBACKLISTACTIVITY_1")) {
            approver = "";
            isRequestNetWork = true;
            removeHandledItems();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("SignAppsDetailActivity");
        filter.addAction("ROLLBACKLISTACTIVITY_1");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 returns the designated approver; the comment saved in approver is
        // submitted with that approver's value, or null when no ApproverInfo was sent back.
        if (requestCode == 6) {
            // 指定审批人回传
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo info = (ApproverInfo) bundle.getParcelable("approverInfo");
            String _approver = info != null ? (info.getApprover() == null ? "" : info.getApprover()) : null;
            approveManager.submitApprove(approver, selectedList, _approver);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendRefreshBroadcast();
            this.finish();
        }
        // Returns false for every key; the back key broadcasts first and then closes the screen.
        return false;
    }

    public void sendRefreshBroadcast() {
        // isRequestNetWork is set only after actions that changed server data, so an untouched
        // screen sends nothing.
        if (isRequestNetWork) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    public void resetPaging() {
        loadingMore = false;
        start = 0;

        // Example: with 30 rows shown, limit becomes 30 and start is 0, so one request reloads all
        // 30; with 12 or fewer rows the limit is left unchanged.
        if (dataList.size() > 12) {
            limit = dataList.size();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already loaded, and limit returns to 12 in case
        // resetPaging raised it.
        start = dataList == null ? 0 : dataList.size();
        limit = 12;
        loadData();
        // Set after loadData is called; showData and onError read it when the reply arrives.
        loadingMore = true;
    }

    /**
     * 批量驳回
     */
    private void showRejectDialog() {
        approverDialog.showCommentDialog(this, null, null, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog text is kept in approver as the rejection comment, with "" used when
                // there is none.
                approver = approverDialog.getInputText() == null ? "" : approverDialog.getInputText();
                approveManager.rejectDocs(approver, selectedList);
                approverDialog.dismissDialog();
            }
        }, false, true);
    }

    /**
     * 底部菜单被选中事件
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            // The tag id is the id given to addButton in initViews: 5 approves and 6 rejects.
            ActionTag tag = (ActionTag) v.getTag();
            switch (tag.getId()) {
                case 5:
                    if (selectedList != null && selectedList.size() != 0) {
                        // The comment dialog is shown only when something is selected; confirming
                        // submits the selection with an empty designated approver.
                        approverDialog.showCommentDialog(SignAppsMainActivity.this, null, null, null, new View.OnClickListener() {
                            public void onClick(View v) {
                                approver = approverDialog.getInputText() == null ? "" : approverDialog.getInputText();
                                approveManager.submitApprove(approver, selectedList, "");
                                approverDialog.dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(SignAppsMainActivity.this,
                                ResourceCache.getInstance(SignAppsMainActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    if (selectedList != null && selectedList.size() != 0) {
                        // A single selected row with a non-empty swrollback opens
                        // RollBackListActivity for that request and row instead of the plain
                        // reject dialog.
                        if (selectedList.size() == 1) {
                            if (TextUtils.isEmpty(selectedList.get(0).getSwrollback())) {
                                showRejectDialog();
                            } else {
                                RollBackListActivity.start(
                                        SignAppsMainActivity.this,
                                        RollBackListActivity.BUSID_PRJDSIGN,
                                        selectedList.get(0).getReqid(), selectedList.get(0).getTid(), "1");
                            }
                        } else {
                            showRejectDialog();
                        }
                    } else {
                        Toast.makeText(SignAppsMainActivity.this,
                                ResourceCache.getInstance(SignAppsMainActivity.this).getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onError(Object response) {
        // A failed load-more steps start back by limit, for example from 24 to 12, and resets the
        // pull-up with 1 where showData passes 0.
        if (loadingMore)
            start -= limit;
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    /**
     * 批量审批成功后的监听返回
     */
    @Override
    public void onResult(Object response) {
        String Message = response.toString();
        // appDocsFailedCode5 reloads the current rows; approve or reject success removes the
        // submitted rows without a full reload.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(Message)) {
            isRequestNetWork = true;
            resetPaging();
            loadData();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(Message)) {
            approver = "";
            isRequestNetWork = true;
            removeHandledItems();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(Message)) {
            approver = "";
            isRequestNetWork = true;
            removeHandledItems();
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    /**
     * 从列表中移除已处理的单据
     */
    private void removeHandledItems() {
        loadingMore = false;
        // The helper does nothing when dataList is null; it also ends any load-more state first.
        if (dataList == null) {
            return;
        }
        if (dataList.size() == 0) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        List<SignAppsMainModel> tempList = new ArrayList<SignAppsMainModel>();
        tempList.addAll(dataList);
        // The loop runs over a copy, so removing from dataList does not disturb the iteration;
        // rows are matched to selected rows by tid.
        for (SignAppsMainModel item : tempList) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (item.getTid().equals(selectedList.get(i).getTid())) {
                    dataList.remove(item);
                }
            }
        }
        // 刷新数据
        total = total - selectedList.size();
        selectedList.clear();
        adapter.notifyDataSetChanged();
        adapter.updateData(dataList, total);
        // 剩余数据不足一页时重新加载
        if (dataList.size() < 12) {
            start = 0;
            limit = 12;
            loadData();
        }
    }

}
