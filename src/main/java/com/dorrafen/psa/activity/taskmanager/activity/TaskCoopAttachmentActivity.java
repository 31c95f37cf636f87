/*
 * Shows the attachments of a task-coop or bid record in a list that pages by pulling up, with a
 * keyword search for the task-coop case. launch passes the project id, uuid and sign type as
 * extras, which getIntentData reads. loadAttachments then builds the request URL for that type,
 * and showResult either replaces or appends to the list depending on the shared refreshing flag.
 * start and limit form the paging window that resetAndLoad, onRefresh and the pull-up check all
 * share. Tapping a row either copies a network link or opens the file through BusDocumentHelper,
 * re-entering openAttachment after storage permission is granted.
 */
package com.dorrafen.psa.activity.taskmanager.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.taskmanager.adapter.MoreAttachAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.prefs.ResultCodes;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskCoopAttachmentActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener{
    protected LinearLayout clearLayout;
    protected EditText searchEdit;

    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected List<MoreAttachModel> attachList = new ArrayList<MoreAttachModel>();
    protected MoreAttachModel selectedAttach;
    protected MoreAttachAdapter adapter;

    /**
     * Offset of the next request: 0 for a fresh load, or the current list size for a pull-up.
     */
    protected int start = 0;
    /**
     * Page size; resetAndLoad may widen it to the number of rows already shown, and onRefresh sets
     * it back to 12.
     */
    protected int limit = 12;
    /**
     * True while a pull-up request is outstanding; showResult appends when it is set and replaces
     * the list when it is not.
     */
    protected boolean refreshing = false;

    protected String projId;
    protected String uuid;
    /**
     * Chooses the endpoint in loadAttachments, either ResultCodes.taskManager or
     * ResultCodes.bidAttachType; it is 0 when the extra is absent.
     */
    protected int signType;

    @Override
    protected int getLayoutId() {
        return R.layout.tooskcoop_attachment;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle resultData) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView)findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout)findViewById(R.id.refreshView);
        clearLayout = (LinearLayout)findViewById(R.id.ll_Clear);
        searchEdit = (EditText)findViewById(R.id.et_search);

        ResourceCache rc = ResourceCache.getInstance(this);
        searchEdit.setHint(rc.getLocalizedString(R.string.search));

        bindListeners();
        setupRecyclerView();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        loadAttachments();
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        this.navBarLayout = title;

        title.setHomeAsUp(this);
        title.setTitle(R.string.BidManage_Attach);
    }

    /**
     * The extra keys proj, uuid and sign must match the ones read in getIntentData.
     */
    public static void launch(Context context, String proj, String uuid, int sign){
        Intent intent = new Intent(context, TaskCoopAttachmentActivity.class);
        intent.putExtra("proj", proj);
        intent.putExtra("uuid", uuid);
        intent.putExtra("sign", sign);

        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Clearing the text also fires searchWatcher, which hides this button; the list is then
        // reloaded from offset 0 with an empty filter.
        if(v.getId() == R.id.ll_Clear){
            searchEdit.getText().clear();
            resetAndLoad();
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            // The clear button is shown only while the search box holds text.
            if(TextUtils.isEmpty(content)){
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private void loadAttachments(){
        // The keyword is URL-encoded as UTF-8 before it goes into the query; if encoding fails,
        // the filter is sent as an empty string.
        String keyword = searchEdit.getText().toString();
        String encodeStr = "";
        try {
            encodeStr = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "";
        // Only the task-coop request carries start, limit and the filter; the bid request sends
        // just docid, so paging values and the keyword do not reach the server for that type.
        if(ResultCodes.taskManager == signType){ //Task Coop
            url = UrlBuilder.getInstance().buildUrlWithToken(this,
                    "/app/taskcoop/doculist",
                    "start", "" + start,
                    "limit", "" + limit,
                    "filter", encodeStr,
                    "proj", projId,
                    "uuid", uuid);

        } else if(ResultCodes.bidAttachType == signType){ //Bid
            url = UrlBuilder.getInstance().buildUrlWithToken(this,
                    "/app/bid/attachmentlist",
                    "docid", uuid);
        }

        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    JSONObject jsonRes = (JSONObject) o;
                    // Only code "2" is treated as a result; any other response only ends a pending
                    // pull-up and the list stays as it was.
                    if ("2".equals(jsonRes
                            .getString("code"))) {
                        // A missing or non-numeric total falls back to 0, which showResult treats
                        // as no result and uses to clear the list.
                        String totalStr = jsonRes.optString("total");
                        int total = 0;
                        try{
                            total = Integer.parseInt(totalStr);
                        }catch (Exception e){}

                        List<MoreAttachModel> items = new ArrayList<>();

                        // An empty datas array leaves items as an empty list rather than null.
                        JSONArray array = jsonRes.getJSONArray("datas");
                        if(array != null && array.length() > 0){
                            items = new ArrayList<>(
                                    JSON.parseArray(array.toString(), MoreAttachModel.class));
                        }

                        showResult(items, total);
                    } else if (refreshing) {
                        refreshing = false;
                        refreshLayout.loadMoreComplete(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }

    private void showResult(List<MoreAttachModel> items, int total){
        // A zero total wipes the list and resets refreshing, returning before the pull-up setting
        // is recalculated.
        if(total < 1){
            refreshing = false;
            attachList.clear();
            adapter.notifyDataSetChanged();

            return;
        }
        // A pending pull-up indicator is closed before the new rows are merged.
        if(refreshing){
            refreshLayout.loadMoreComplete(0);
        }

        if (items != null) {
            // A fresh load (first load, search or clear) replaces the list, while a pull-up
            // appends to it.
            if (!refreshing) {
                attachList.clear();
            }
            attachList.addAll(items);
        }

        refreshing = false;
        adapter.notifyDataSetChanged();

        // Pull-up stays enabled only while at least a full page is shown and the server reports
        // more rows. With total 30 and limit 12: start 0 gives 30 > 12, so it is enabled; start 12
        // gives 30 > 24, still enabled; start 24 gives 30 > 36, which is false, so it is disabled.
        if (attachList.size() >= limit
                && total > (start + limit)) {
            refreshLayout.setIscanPullUp(true);
        } else {
            refreshLayout.setIscanPullUp(false);
        }
    }

    private void resetAndLoad(){
        start = 0;
        // Reloading from 0 keeps as many rows as are already shown: with 36 rows loaded, limit
        // becomes 36, so one request fetches them all again. limit stays widened until onRefresh
        // sets it back to 12.
        if (attachList.size() > 12) {
            limit = attachList.size();
        }

        loadAttachments();
    }

    private void bindListeners(){
        clearLayout.setOnClickListener(this);

        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    resetAndLoad();
                }

                // Returning false leaves the editor action to the default handling after the
                // search has been started.
                return false;
            }
        });
    }

    private void getIntentData(){
        Intent intent = getIntent();
        if(intent != null){
            // Missing string extras become empty strings rather than null.
            projId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
            signType = intent.getIntExtra("sign", 0);
        }

        // The bid request has no filter parameter, so the search row is hidden for that type.
        if(signType == ResultCodes.bidAttachType){
            findViewById(R.id.rll_search).setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView(){
        // Pull-down is disabled, so the list only grows by pulling up; the first load and searches
        // call loadAttachments directly.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        registerForContextMenu(this.recyclerView);

        // The adapter is given attachList itself, so showResult changes that list in place and
        // then calls notifyDataSetChanged.
        adapter = new MoreAttachAdapter(this, attachList);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayout);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int i, String s) {
                // Rows with isnetworklink "1" are links, so their attachorgpath is copied to the
                // clipboard instead of being opened; an empty path does nothing.
                if("1".equals(((MoreAttachModel)o).getIsnetworklink())){
                    selectedAttach = (MoreAttachModel)o;

                    if(!TextUtils.isEmpty(selectedAttach.getAttachorgpath())){
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 把文本数据存入剪贴板
                        cmb.setPrimaryClip(ClipData.newPlainText(null, selectedAttach.getAttachorgpath()));

                        // 提示复制成功
                        android.widget.Toast.makeText(TaskCoopAttachmentActivity.this,
                                ResourceCache.getInstance(TaskCoopAttachmentActivity.this).
                                        getLocalizedString(R.string.Public_CopySucceeded),
                                android.widget.Toast.LENGTH_SHORT).show();

                    }

                } else {
                    selectedAttach = (MoreAttachModel)o;
                    openAttachment();
                }
            }

            @Override
            public void onItemLongClick(Object o, int i, String s) {
                // A long press only records the selection and opens nothing.
                selectedAttach = (MoreAttachModel)o;
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown; for example, 24 rows loaded gives
        // start 24 with limit 12.
        start = attachList == null ? 0 : attachList.size();
        limit = 12;
        loadAttachments();

        // refreshing is set after the request is issued, and showResult reads it once the response
        // arrives to decide whether to append.
        refreshing = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    public void openAttachment() {
        // Both guards make a null selection or an empty path a no-op; this method is also
        // re-entered from onRequestPermissionsResult with the same selectedAttach.
        if(null == selectedAttach ) return;

        if(TextUtils.isEmpty(selectedAttach.getAttachorgpath())) return;

        String filePath = selectedAttach.getAttachorgpath();
        // The suffix is everything after the first dot, so "a.b.pdf" gives "b.pdf". A path without
        // a dot gives the whole path, because indexOf returns -1 and the start becomes 0.
        String subName = filePath.substring(selectedAttach.getAttachorgpath().indexOf(".") + 1, filePath.length());
        if(!TextUtils.isEmpty(subName)){
            // These checks use contains, so any suffix holding png, jpg or jpeg counts as an image
            // and opens without a permission check.
            if (!subName.contains("png") && !subName.contains("jpg")
                    && !subName.contains("jpeg")) {
                // Non-image files need storage permission before downloading
                if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Which BusDocumentHelper constructor runs, with the attachment id or without
                    // it, depends on CommonUtils.isDefaultPackage.
                    if (CommonUtils.isDefaultPackage(this)) {
                        new BusDocumentHelper(this,
                                selectedAttach.getAttachorgpath(),
                                selectedAttach.getAttachpath(),
                                selectedAttach.getAttachid(),
                                0);
                    } else {
                        new BusDocumentHelper(this,
                                selectedAttach.getAttachorgpath(),
                                selectedAttach.getAttachpath(),
                                null);
                    }
                }
            } else {
                new BusDocumentHelper(this,
                        selectedAttach.getAttachorgpath(),
                        selectedAttach.getAttachpath(),
                        null);
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // For request code 100, a grant retries the open for the attachment still held in
                // selectedAttach; a denied storage permission shows a localized hint instead.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAttachment();
                } else {
                    if (permissions != null && permissions.length > 0) {
                        String permission = permissions[0] == null ? "" : permissions[0];
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ResourceCache mResourceCache = ResourceCache.getInstance(this);
                            String msg = mResourceCache.getLocalizedString(R.string.open_the_phone_storage_permissions);
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }
}
