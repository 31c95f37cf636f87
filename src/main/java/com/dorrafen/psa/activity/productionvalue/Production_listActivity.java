/*
 * Lists production documents fetched from "/app/poc/list" and lets the user open, create, submit,
 * unsubmit or delete them. Each network call goes through PodRequestManager with the shared
 * handler. Its handleMessage calls dismissDialog and then, by message code, installs a new list,
 * shows an error dialog, starts approver selection or requests the list again. Context-menu
 * actions first store the row's docid in docId, and submitDocument sends it with nextApprover.
 * When a reply carries a list of approvers, the chosen one comes back through onActivityResult and
 * the submit is repeated with it. A "product_refresh" broadcast also reloads the list.
 */
package com.dorrafen.psa.activity.productionvalue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.github.clans.fab.FloatingActionMenu;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页
 */

public class Production_listActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    private NavBarLayout navBar;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    /**
     * The last list delivered by message 904; the adapter holds this same reference.
     */
    private List<ProductionItem> items;
    private ProductionListAdapter adapter;
    private FloatingActionMenu actionMenu;
    /**
     * Status of the row whose context menu was opened most recently.
     */
    private String status;
    /**
     * Docid of the row picked from the context menu. Submit, unsubmit, delete and the re-submit
     * after approver selection all send this value.
     */
    private String docId;
    /**
     * Empty on a first submit, then filled from the approver picked in SelectApproverActivity.
     */
    private String nextApprover = "";

    private PodRequestManager requestManager = PodRequestManager.getInstance();
    // 每次加载100条数据
    private int pageStart = 0;
    /**
     * Sent as the start and limit parameters of every list request, 0 and 100 here.
     */
    private int pageLimit = 100;

    /**
     * Built without a Looper argument, so it runs on the thread that constructs the activity, the
     * main thread, and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity has begun finishing are dropped, so no dialog
            // is shown on a closing window.
            if (isFinishing())
                return;
            try {
                // A failure from dismissDialog is ignored so that the message is still handled.
                dismissDialog();
            } catch (Exception e) {
            }
            switch (msg.what) {
                case 904:
                    // The refresh indicator is stopped even when no list arrives; a null obj
                    // leaves the current rows in place.
                    refreshLayout.refreshComplete(0);
                    if (msg.obj != null) {
                        pDialog.dismiss();
                        items = (List<ProductionItem>) msg.obj;
                        updateList(items);
                    }
                    break;
                case 905:
                    if (msg.obj != null) {
                        try {
                            String loadMsg = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(Production_listActivity.this, R.string.error,
                                    loadMsg, R.string.ok, null, false);
                        } catch (Exception s) {
                        }
                    }
                    break;
                case 1285:
                    // arg1 carries the progress value passed to the loading dialog.
                    int currentProgress = msg.arg1;
                    try {
                        DialogHelper.getInstance().showLoadingDialog(Production_listActivity.this,
                                R.string.error, currentProgress, R.string.ok);
                    } catch (Exception s) {
                    }
                    break;
                case 1369:
                    // This code, like 915 and 917, simply reloads the list.
                    requestData();
                    break;
                case 1376:
                    if (msg.obj != null) {
                        try {
                            List<FailureMsgBean> list = (List<FailureMsgBean>) msg.obj;
                            // Only the first failure's description is shown. An empty list throws
                            // and the catch drops the message without any dialog.
                            DialogHelper.getInstance().showListDialog(Production_listActivity.this, R.string.error,
                                    list.get(0).getDesc(), R.string.ok, null, false);
                        } catch (Exception s) {
                        }
                    }
                    break;
                case 1426:
                    try {
                        DialogHelper.getInstance().showListDialog(Production_listActivity.this, R.string.error,
                                Production_listActivity.this.getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception s) {
                    }
                    break;
                case 1666:
                    if (msg.obj != null) {
                        try {
                            FailureMsgBean error = (FailureMsgBean) msg.obj;
                            if (error != null) {
                                DialogHelper.getInstance().showFailureDialog(Production_listActivity.this, error.getList(), null, false, true);
                            }
                        } catch (Exception s) {
                        }
                    }
                    break;
                case 912:
                    // Clearing the approver here means the next submit starts without one.
                    nextApprover = "";
                    requestData();
                    break;
                case 913:
                    if (msg.obj != null) {
                        nextApprover = "";
                        List<ApproverInfo> listDialog = (List<ApproverInfo>) msg.obj;
                        Intent intent = new Intent(Production_listActivity.this, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        // This cast sits outside any try, so the delivered list must be an
                        // ArrayList or the handler throws.
                        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) listDialog);
                        intent.putExtras(bundle);
                        // Request code 3 is matched in onActivityResult, which reads the chosen
                        // approver and submits again.
                        startActivityForResult(intent, 3);
                    }
                    break;
                case 914:
                    if (msg.obj != null) {
                        try {
                            String loadMsg = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(Production_listActivity.this, R.string.error,
                                    loadMsg, R.string.ok, null, false);
                        } catch (Exception s) {
                        }
                    }
                    break;
                case 915:
                    requestData();
                    break;
                case 916:
                    if (msg.obj != null) {
                        try {
                            String loadMsg = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(Production_listActivity.this, R.string.error,
                                    loadMsg, R.string.ok, null, false);
                        } catch (Exception s) {
                        }
                    }
                    break;
                case 917:
                    requestData();
                    break;
                case 918:
                    if (msg.obj != null) {
                        try {
                            String loadMsg = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(Production_listActivity.this, R.string.error,
                                    loadMsg, R.string.ok, null, false);
                        } catch (Exception s) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.product_list_layout;
    }

    @Override
    protected void findViewById() {
        // Assigns the views the other callbacks use; initDate and the list callbacks rely on
        // listView and refreshLayout being set here.
        listView = (PullableListView) findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView.setOnItemClickListener(this);
        // 设置是否可以上拉\下拉
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        actionMenu = findViewById(R.id.fam_menu);

        actionMenu.setVisibility(View.VISIBLE);
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                        // The floating button opens the detail screen with no docid extra, unlike
                        // onItemClick, which passes one.
                        Intent it = new Intent(Production_listActivity.this, ProductDetailActivity.class);
                        startActivity(it);
                        actionMenu.close(true);

            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The adapter starts empty, and rows appear once requestData's reply reaches handler.
        adapter = new ProductionListAdapter(this);
        listView.setAdapter(adapter);
        computeListHeight();
        requestData();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        this.navBar = navBar;
        this.navBar.setTitle(R.string.project_product_desktop);
        this.navBar.setHomeAsUp(this);
        this.createProgressDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                // Without result data nothing is submitted and nextApprover keeps its cleared
                // value.
                if (data == null) {
                    return;
                }
                // Submits again for the docId kept from the context-menu action, now with the
                // chosen approver.
                ApproverInfo info = data.getExtras().getParcelable("approverInfo");
                nextApprover = info.getApprover();
                submitDocument();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Falls back to the list's own adapter if a click arrives before initDate has created one.
        if (adapter == null)
            adapter = (ProductionListAdapter) listView.getAdapter();
        Intent it1 = new Intent(this, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        // The same docid is saved below under checkProject. This is the key pair
        // ProductionListAdapter.bindRow reads to show or hide the row's read marker.
        bundle.putString("docid", adapter.getItem(position).getDocid());
        it1.putExtras(bundle);
        startActivity(it1);
        // 修改阅读状态
        DialogHelper.saveSetting(Production_listActivity.this, CookieTool.ModuleKeys.checkProject, adapter.getItem(position).getDocid());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // menuInfo carries the long-pressed row's position in the list.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (adapter == null)
            return;
        if (adapter.getItem(info.position) != null)
            status = adapter.getItem(info.position).getStatus();
        // With an empty status no items are added. Below, "0" and "3" offer submit and delete, "1"
        // offers unsubmit, and "2" or any other value adds nothing.
        if (TextUtils.isEmpty(status))
            return;
        if (status.equals("0")) { //打开
            // Item ids 0, 1 and 2 choose submit, delete and unsubmit in onContextItemSelected; the
            // order arguments 1, 2 and 0 only sort the entries.
            menu.add(0, 0, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, 1, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        if (status.equals("1")) { //待审批
            menu.add(0, 2, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
        }
        if (status.equals("2")) { //批准
        }
        if (status.equals("3")) { //拒绝
            menu.add(0, 0, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, 1, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int i = info.position;
        // Each action first copies the row's docid into docId, which the request methods read.
        switch (item.getItemId()) {
            case 0:
                if (adapter != null) {
                    docId = adapter.getItem(i).getDocid();
                }
                submitDocument();
                break;

            case 1:
                if (adapter != null) {
                    docId = adapter.getItem(i).getDocid();
                }
                deleteDocument();
                break;
            case 2:
                if (adapter != null) {
                    docId = adapter.getItem(i).getDocid();
                }
                unsubmitDocument();
                break;
        }
        try {
            // The waiting dialog is shown after every menu choice, and handler calls dismissDialog
            // on each reply.
            pDialog.show();
        }catch (Exception e){

        }
        return super.onContextItemSelected(item);
    }


    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }


    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // Only the action added in setBroadcaseFilter triggers a reload.
        if ("product_refresh".equals(action)) {
            requestData();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("product_refresh");
    }

    // 列表刷新
    private void updateList(List<ProductionItem> items) {
        adapter.setItems(items);
    }

    /*
     * 计算一屏可显示的行数
     */
    private void computeListHeight() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // For example, a 1920 px tall display with 116 px rows gives 1920 / 116 = 16 rows.
        int height = wm.getDefaultDisplay().getHeight();
        int rowHeight = dpToPx(this, 44);
        int rowCount = height / rowHeight;
    }

    private int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; 44 dp at density 2.625 gives
        // 115.5 + 0.5 = 116 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void requestData() {
        // start and limit come from pageStart and pageLimit, so each call sends start 0 and limit
        // 100.
        String uri = UrlBuilder.getInstance()
                .buildUrlWithToken(this, "/app/poc/list", "start", pageStart + "", "limit", pageLimit + "");
        // A null URL returns before any request is sent or the waiting dialog is shown.
        if (uri == null) {
            return;
        }
        // The reply is posted to handler rather than returned here.
        requestManager.parseSummaryGet(handler, uri);
        try {
            if (pDialog != null) {
                pDialog.show();
            }
        }catch (Exception e){

        }
    }

    private void submitDocument() {
        RequestParams map = new RequestParams();
        map.put("docid", docId);
        // nextapp is empty on the first submit. After approver selection it holds the chosen
        // approver.
        map.put("nextapp",nextApprover);
        String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/poc/submit");
        requestManager.requestSubmit(requestUrl, map, handler);
    }

    private void unsubmitDocument() {
        RequestParams map = new RequestParams();
        map.put("docid", docId);
        String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/poc/unsubmit");
        // Only docid is sent, and the outcome arrives on handler like the other requests.
        requestManager.requestUnsubmit(requestUrl, map, handler);
    }

    private void deleteDocument() {
        RequestParams map = new RequestParams();
        map.put("docid", docId);
        String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/poc/delete");
        requestManager.requestDelete(requestUrl, map, handler);
    }
}
