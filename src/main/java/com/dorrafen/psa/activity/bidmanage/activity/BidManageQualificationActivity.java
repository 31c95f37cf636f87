/*
 * Shows the qualification attachments of one bid document and opens the one the user taps. The
 * document id comes from the "docid" extra that start() sets and getIntentData() reads.
 * loadQualifications() fetches /app/bid/qualificationlist for that id, and showQualifications()
 * copies the rows into the models list that the adapter was built over. A tap stores the row in
 * selectedModel and calls openAttachment(). That method opens images directly, and opens other
 * files only when the write-storage check passes; a granted permission result with request code
 * 100 calls openAttachment() again for the same row.
 */
package com.dorrafen.psa.activity.bidmanage.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.adapter.BidQualificationAdapter;
import com.dorrafen.psa.activity.bidmanage.model.BidManageQualificationModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交标管理 交标资格
 */
public class BidManageQualificationActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    protected PullableRecycleView recyclerView;

    protected PullToRefreshLayout refreshLayout;

    /**
     * The adapter is built over this exact list, so showQualifications() clears and refills it in
     * place instead of assigning a new list.
     */
    protected List<BidManageQualificationModel> models = new ArrayList<BidManageQualificationModel>();

    protected BidQualificationAdapter adapter;

    /**
     * Set by a tap or a long press; openAttachment() reads it, including when it is re-run after a
     * permission grant.
     */
    protected BidManageQualificationModel selectedModel;

    protected String docId;

    protected int page = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.tooskcoop_attachment;
    }

    @Override
    protected void oonReceive(String action, int tag, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentfilter) {

    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        findViewById(R.id.rll_search).setVisibility(View.GONE);// 没有查询功能

        setupList();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        loadQualifications();
    }

    private void setupList() {
        // Both pull directions are off, so the list is normally filled only by the load that
        // initDate starts.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        registerForContextMenu(recyclerView);

        // The adapter must exist before a load response arrives, because showQualifications()
        // calls notifyDataSetChanged on it.
        adapter = new BidQualificationAdapter(this, models);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        //载入动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //点击事件
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String obj) {
                // The adapter passes the row's BidManageQualificationModel as data, which is why
                // this cast holds.
                selectedModel = (BidManageQualificationModel) data;
                openAttachment();
            }

            @Override
            public void onItemLongClick(Object data, int position, String obj) {
                // A long press only records the row and opens nothing.
                selectedModel = (BidManageQualificationModel) data;
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes "", so the URL builder always receives a non-null id.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
        }
    }

    private void loadQualifications() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/bid/qualificationlist", "docid",
                docId);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    // Only code "2" counts as success; any other code, or an exception from the
                    // cast or from parsing, leaves the shown list unchanged.
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        // Starts as an empty list, so a null or empty "datas" array clears the
                        // display instead of keeping old rows.
                        List<BidManageQualificationModel> models = new ArrayList<>();
                        JSONArray datas = ((JSONObject) obj).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            models = new ArrayList<>(JSON.parseArray(datas.toString(), BidManageQualificationModel.class));
                        }
                        showQualifications(models, page);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {

            }
        });
    }


    @Override
    protected void Destroy() {

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.BidManage_Qualification);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        int currSize = 0;
        if (models != null) {
            currSize = models.size();
        }
        // Reloads the whole list; nothing is appended.
        loadQualifications();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * 附件预览
     */
    public void openAttachment() {

        if (null == selectedModel) {
            return;
        }

        if (TextUtils.isEmpty(selectedModel.getAttachpath()))
            return;
        // Keeps everything after the first dot, so "scan.jpg" gives "jpg" and "a.b.pdf" gives
        // "b.pdf"; a path with no dot gives index -1 + 1 = 0 and keeps the whole path.
        String filename = selectedModel.getAttachpath().substring(selectedModel.getAttachpath().indexOf(".") + 1, selectedModel.getAttachpath().length());
        if (TextUtils.isEmpty(filename)) {
            return;
        } else if (filename.contains("png") || filename.contains("jpg") || filename.contains("jpeg")) {
            // Images open without the storage-permission check.
            new BusDocumentHelper(BidManageQualificationActivity.this, selectedModel.getAttachpath(), selectedModel.getAttachpath(), null);
        } else {
            // When this returns false nothing opens here; a later granted result with request code
            // 100 re-runs this method.
            if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // When isDefaultPackage is true, the helper also gets the attachment id and 0;
                // otherwise it gets the same arguments as the image branch.
                if (CommonUtils.isDefaultPackage(this)) {
                    new BusDocumentHelper(BidManageQualificationActivity.this, selectedModel.getAttachpath(), selectedModel.getAttachpath(), selectedModel.getAttachid(), 0);
                } else {
                    new BusDocumentHelper(BidManageQualificationActivity.this, selectedModel.getAttachpath(), selectedModel.getAttachpath(), null);
                }
            }

        }
    }

    /**
     * 获取授权返回
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled. A grant retries the pending attachment, and a denied
        // storage permission shows a toast.
        if(requestCode == 100){
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAttachment();
            } else if(permissions != null && permissions.length > 0 && (permissions[0] == null ? "" : permissions[0]).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
            }
        }
    }


    public static void start(Context context, String docid) {
        Intent intent = new Intent(context, BidManageQualificationActivity.class);
        intent.putExtra("docid", docid);
        context.startActivity(intent);
    }

    /**
     * The page argument is not read; the list is always replaced as a whole.
     */
    private void showQualifications(List<BidManageQualificationModel> data, int page) {
        models.clear();
        models.addAll(data);
        adapter.notifyDataSetChanged();
    }
}
