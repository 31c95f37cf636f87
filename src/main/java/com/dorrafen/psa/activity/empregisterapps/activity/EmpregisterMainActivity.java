/*
 * Shows a paged, searchable list of employee-registration items waiting for approval and lets the
 * user approve or reject a selected batch. Each page comes from a GET request built from start,
 * limit and an encoded search keyword; showList either replaces the list or appends to it,
 * depending on loadingMore. The models and selectedModels lists are shared with the adapter, so
 * changes to them show only after a notify or updateData call. Approve and reject go through
 * ApproveAllHelper2, whose onResult callback removes the handled items or reloads the page range.
 * A broadcast on exit is sent only once isRequestNetWork has been set.
 */
package com.dorrafen.psa.activity.empregisterapps.activity;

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
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.empregister.adapter.EmpregisterMainAdapter;
import com.dorrafen.psa.activity.empregisterapps.model.EmpregisterMainModel;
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

public class EmpregisterMainActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {
    protected PullToRefreshLayout refreshLayout;
    protected List<EmpregisterMainModel> models;
    protected List<EmpregisterMainModel> selectedModels;
    protected EmpregisterMainAdapter adapter;
    /**
     * Item count reported by the server, not the number loaded; the paging checks in showList
     * compare against it.
     */
    protected int total;
    protected BottomButtonBar bottomBar;
    protected ListView listView;
    protected LinearLayout bottomButtonLayout;
    private boolean loadingMore = false;
    /**
     * start is the server offset of the next request and limit its size; 12 is also the threshold
     * reloadAfterApprove uses to refill the list.
     */
    protected int start = 0, limit = 12;
    protected DialogHelper dialog;
    protected AsyncHttpController requestHelper;
    protected ApproveAllHelper2 approveHelper;
    /**
     * Holds the comment typed in the approve or reject dialog, which is then passed to the helper.
     */
    protected String approver;
    /**
     * String resource id of the nav-bar select toggle; markSelected also reads it as a flag,
     * selecting new items only while it equals UnselectAll.
     */
    protected int selectAllText;
    protected boolean selectAll;
    public static String apiPath = "/app/tdl/empregisterapps";
    private EditText searchEdit;
    private LinearLayout clearButton;

    /**
     * Select-all starts on; initDate turns it off when the saved preference is "0".
     */
    public EmpregisterMainActivity(){
        models = new ArrayList<EmpregisterMainModel>();
        selectedModels = new ArrayList<EmpregisterMainModel>();
        dialog = DialogHelper.getInstance();
        selectAllText = R.string.UnselectAll;
        selectAll = true;
    }

    /**
     * Marks every item of a newly loaded page with the current select-all state and adds each one
     * to selectedModels. The nav button is rebuilt only for a fresh load, because showList calls
     * this before it clears loadingMore.
     */
    private void markSelected(List<EmpregisterMainModel> approves) {
        if (selectAllText == R.string.UnselectAll && approves != null && approves.size() > 0) {
            for (EmpregisterMainModel approve : approves) {
                approve.setSelected(selectAll);
                selectedModels.add(approve);
            }
        }
        if(!loadingMore) {
            refreshDoneButton();
        }
    }

    /**
     * Drops approved or rejected items locally instead of refetching everything. For example, with
     * 12 shown, 5 selected and total 30, 7 items remain and total becomes 25; because 7 is below
     * 12, the first page is then loaded again.
     */
    private void reloadAfterApprove() {
        loadingMore = false;
        if(models == null)
            return;
        if(models.size() == 0){
            models.clear();
            adapter.notifyDataSetChanged();
        }
        // Iterating over a copy lets models.remove run inside the loop without a
        // concurrent-modification error.
        List<EmpregisterMainModel> tempModels = new ArrayList<>();
        tempModels.addAll(models);
        for(EmpregisterMainModel inTemp : tempModels){
            for(int i = 0; i < selectedModels.size(); i++){
                if(inTemp.getTid().equals(selectedModels.get(i).getTid())){
                    models.remove(inTemp);
                }
            }
        }
        total -= selectedModels.size();
        selectedModels.clear();
        adapter.notifyDataSetChanged();
        adapter.updateData(models,total);
        if(models.size() < 12){
            start = 0;
            limit = 12;
            loadList();
        }
    }

    /**
     * Builds the URL from start, limit and the search box text, then handles the JSON reply. Only
     * code "2" is processed; any other code is ignored.
     */
    private void loadList() {
        String keyword = searchEdit.getText().toString();
        String filter = null;
        try {
            filter = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, apiPath, "start", start + "", "limit", limit + "", "filter", filter);
        requestHelper.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object content) {
                try {
                    if ("2".equals(((JSONObject) content).getString("code"))) {
                        String totalTxt = ((JSONObject) content).optString("total");
                        // A total below 1 ends the screen when no search is active, so that an
                        // empty queue closes it. When a search is active, the list is cleared and
                        // the screen stays open.
                        total = Integer.parseInt(totalTxt);
                        if(total < 1){
                            if(searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())){
                                sendApproveBroadcast();
                                finish();
                            }
                            models.clear();
                            selectedModels.clear();
                            adapter.notifyDataSetChanged();
                            bottomButtonLayout.setVisibility(View.GONE);
                            navBarLayout.setDoneTextView(0,null);
                            return;
                        }
                        // The array is converted to a string so that fastjson can map it onto
                        // EmpregisterMainModel objects.
                        String dataStr = ((JSONObject) content).getJSONArray("datas").toString();
                        JSONArray dataArr = ((JSONObject) content).getJSONArray("datas");
                        if (dataArr != null && dataArr.length() > 0) {
                            List<EmpregisterMainModel> list = new ArrayList<>(JSON.parseArray(dataStr, EmpregisterMainModel.class));
                            showList(list);
                        } else {
                            models.clear();
                            adapter.notifyDataSetChanged();
                            navBarLayout.setDoneTextView(0,null);
                            bottomButtonLayout.setVisibility(View.GONE);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object content) {

            }
        });
    }

    /**
     * Creates the bottom bar, the approval helper and the adapter. It must run before loadList,
     * because the response handler uses adapter and bottomButtonLayout.
     */
    private void initAdapters() {
        bottomBar = new BottomButtonBar(this, bottomButtonLayout);
        // button ids: 5 = approve, 6 = reject
        bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomBar.setButtonClickListener(bottomBarListener);
        requestHelper = AsyncHttpController.getInstance(this);
        approveHelper = new ApproveAllHelper2(this, requestHelper, ApproveAllHelper2.empRegister);
        approveHelper.setResultListener(this);

        // The adapter receives the same list instances, so the local edits made elsewhere reach it
        // without copying.
        adapter = new EmpregisterMainAdapter(this, models, selectedModels);
        listView.setAdapter(adapter);
    }

    /**
     * Keeps limit at the loaded count so that a reload covers everything already shown. For
     * example, with 30 items loaded, the next request asks for start 0 and limit 30. At 12 or
     * fewer items, limit keeps its last value.
     */
    private void resetPaging() {
        loadingMore = false;
        start = 0;
        if (models.size() > 12) {
            limit = models.size();
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loan_approve_layout;
    }

    @Override
    public void onResult(Object result) {
        String approveResult = result.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(approveResult)) {
            isRequestNetWork = true;
            resetPaging();
            loadList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(approveResult)) {
            approver = "";
            isRequestNetWork = true;
            reloadAfterApprove();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(approveResult)) {
            approver = "";
            isRequestNetWork = true;
            reloadAfterApprove();
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down refresh is disabled; only pull-up paging is used, and onRefresh is empty.
        refreshLayout.setIscanPullDown(false);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(this);
        searchEdit = (EditText) this.findViewById(R.id.et_search);
        clearButton = (LinearLayout) this.findViewById(R.id.ll_Clear);
        String searchHint = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/"  + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEdit.setHint(searchHint);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts paging at offset 0 and clears the current selection, so the
                // reply replaces the list. The method returns false so the default editor handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingMore = false;
                    models.clear();
                    selectedModels.clear();
                    start = 0;
                    loadList();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also reloads from offset 0 without a filter.
                searchEdit.getText().clear();
                loadingMore = false;
                models.clear();
                selectedModels.clear();
                start = 0;
                loadList();
            }
        });
    }

    @Override
    protected void Destroy() {
    }

    /**
     * Shows the clear button only while the search box has text.
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The saved preference written by refreshDoneButton decides whether new pages arrive
        // preselected.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) this))) {
            selectAllText = R.string.SelectAll;
            selectAll = false;
        }
        initAdapters();
        loadList();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // The home arrow behaves like the back key: it broadcasts if needed and then finishes.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.EmpRegisiter_NavTitleSimple);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendApproveBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 returns a chosen approver. The earlier dialog comment in approver is
        // resent with it; the approver value is an empty string when it is unset and null when no
        // info object came back.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }

            ApproverInfo info = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            String selectedApprover = info != null ? (info.getApprover() == null ? "" : info.getApprover()) : null;
            approveHelper.submitApprove(approver, selectedModels, selectedApprover);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both buttons require a non-empty selection, then open a comment dialog whose confirm action
     * submits selectedModels to the helper. The result arrives later through onResult.
     */
    public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ButtonTag t = (ButtonTag) v.getTag();

            switch (t.getId()) {
                case 5: {
                    if (selectedModels == null || selectedModels.size() == 0) {
                        Toast.makeText(EmpregisterMainActivity.this, ResourceCache.getInstance(EmpregisterMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.showCommentDialog(EmpregisterMainActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            approver = (dialog.getInputText() == null ? "" : dialog.getInputText());
                            approveHelper.submitApprove(approver, selectedModels, "");
                            dialog.dismissDialog();
                        }
                    }, false, true);
                }
                break;
                case 6: {
                    if (selectedModels == null || selectedModels.size() == 0) {
                        Toast.makeText(EmpregisterMainActivity.this, ResourceCache.getInstance(EmpregisterMainActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.showCommentDialog(EmpregisterMainActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            approver = (dialog.getInputText() == null ? "" : dialog.getInputText());
                            approveHelper.rejectDocs(approver,selectedModels);
                            dialog.dismissDialog();
                        }
                    }, false, true);
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key broadcasts and finishes. Returning false for every key leaves all other
        // keys unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendApproveBroadcast();
            finish();
        }
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        start = models == null ? 0 : models.size();
        limit = 12;
        loadList();
        loadingMore = true;
    }

    @Override
    protected void oonReceive(String context, int flag, Bundle bundle) {
        if (context.equals("EmpregisterDetailActivity")) {
            isRequestNetWork = true;
            resetPaging();
            loadList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // This action must be registered for oonReceive to get detail-screen broadcasts;
        // registerReceiver returns true to enable the receiver.
        filter.addAction("EmpregisterDetailActivity");
    }

    /**
     * Shows a parsed page. An empty page closes the screen, a fresh load replaces models and
     * clears the selection, and an appended page is added after the existing items.
     */
    private void showList(List<EmpregisterMainModel> list) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (list == null || list.size() == 0) {
            models.clear();
            bottomButtonLayout.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0,null);
            }
            adapter.notifyDataSetChanged();
            finish();
            return;
        }
        // If total reads 0 here, the screen is still closed with a broadcast even though the page
        // had items.
        if(total == 0){
            sendApproveBroadcast();
            finish();
        }

        refreshLayout.setIscanPullUp(true);
        if(loadingMore) {
            // Code 0 reports a successful load-more to the refresh layout; onError passes 1.
            refreshLayout.loadMoreComplete(0);
        }
        if (!loadingMore) {
            selectedModels.clear();
            models.clear();
        }

        markSelected(list);
        models.addAll(list);
        loadingMore = false;
        // Stops further paging when fewer items than limit are held or when the server has no
        // more. For example, with start 12, limit 12 and total 20, the check 20 <= 24 holds and
        // pull-up is disabled.
        if (models.size() < limit || total <= start + limit) {
            refreshLayout.setIscanPullUp(false);
        }

        adapter.updateData(models, total);
    }

    @Override
    public void onError(Object content) {
        if(loadingMore) {
            start -= limit;
        }
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    /**
     * The list-refresh broadcast goes out only after an approve, reject or reload has touched the
     * server data.
     */
    public void sendApproveBroadcast() {
        if (isRequestNetWork) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    /**
     * Rebinds the nav-bar toggle with the current label. Each click flips the state, updates every
     * loaded item and the selection list, saves "1" or "0" for initDate, and then calls this
     * method again to show the new label.
     */
    public void refreshDoneButton() {
        navBarLayout.setDoneTextView(selectAllText, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!selectAll) {
                    for (int i = 0; i < models.size(); i++) {
                        EmpregisterMainModel Model = models.get(i);
                        // The contains check avoids adding an item twice when it was already
                        // selected by hand or by markSelected.
                        if(!selectedModels.contains(Model)){
                            selectedModels.add(Model);
                        }
                        Model.setSelected(true);
                    }
                    selectAllText = R.string.UnselectAll;
                    selectAll = true;
                    CommonUtils.saveSelect(EmpregisterMainActivity.this, "1");
                } else {
                    for (int i = 0; i < models.size(); i++) {
                        models.get(i).setSelected(false);
                    }
                    selectAllText = R.string.SelectAll;
                    selectAll = false;
                    selectedModels.clear();
                    CommonUtils.saveSelect(EmpregisterMainActivity.this, "0");
                }
                adapter.notifyDataSetChanged();
                refreshDoneButton();
            }
        });
    }

}
