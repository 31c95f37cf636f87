/*
 * Loads the approval nodes a document can be sent back to, lists them with the first one
 * preselected, and submits the rollback with the user's memo. start() packs busid, docid, tid and
 * isList into the intent, and initDate reads them back before issuing a GET to
 * /app/comm/findrollbacklist. A response with code "2" is parsed into TransferPersonModel rows,
 * which fill the items list the adapter shares. Tapping a row makes it the only selected one. The
 * OK button calls submitRollback, which picks one of four endpoints by busId. Only onFailure2 acts
 * on the outcome: an error of "0" broadcasts one of two actions and closes the screen.
 */
package com.dorrafen.psa.activity.approveall;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回退界面
 */
public class RollBackListActivity extends BaseActivity implements ResponseCallback {
    /**
     * Business-type codes compared against busId in submitRollback. Only EXPAPP, PMTEAMEXP,
     * CONTRACT and PRJREQCHANGE get their own endpoint; every other value, including the remaining
     * constants here, goes to the generic rejdocs request.
     */
    public static String BUSID_EXPAPP = "EXPAPP";//费用
    public static String BUSID_PRJREQCHANGE = "PRJREQCHANGE";//项目变更
    public static String BUSID_DOCAPP = "DOCAPP";
    public static String BUSID_PRJDSIGN = "PRJDSIGN";
    public static String BUSID_CONTRACTHOLD = "CONTRACTHOLD";//合同保留
    public static String BUSID_CONTRACTRESTART = "CONTRACTRESTART";//合同重启
    public static String BUSID_CONTRACT = "CONTRACT";//合同
    public static String BUSID_PRJDCREATE = "PRJDCREATE";//添加任务
    public static String BUSID_PRJDMODIFY = "PRJDMODIFY";//修改任务
    public static String BUSID_PRJDCANCEL = "PRJDCANCEL";//取消任务
    public static String BUSID_PRJDCUSTOM = "PRJDCUSTOM";//自定义任务
    public static String BUSID_PMDELIVCUSTREQ = "PMDELIVCUSTREQ";
    public static String BUSID_PMTEAMEXP = "PMTEAMEXP";//项目组费用

    protected LinearLayout bottomLayout;
    protected BottomButtonBar buttonBar;
    protected EditText memoEdit;
    protected String docId;
    protected String busId;
    protected String tid;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than reassigned.
     */
    protected ArrayList<TransferPersonModel> items = new ArrayList();

    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected RollbackAdapter adapter;
    protected TransferPersonModel selected;
    /**
     * "1" makes onFailure2 send ROLLBACKLISTACTIVITY_1; any other value, including the empty
     * default, sends ROLLBACKLISTACTIVITY_2.
     */
    protected String isList;

    /**
     * getIntentData reads these extras back under the same keys and turns nulls into empty
     * strings.
     */
    public static void start(Context context, String busid, String docid, String tid, String isList) {
        Intent intent = new Intent(context, RollBackListActivity.class);
        intent.putExtra("busid", busid);
        intent.putExtra("docid", docid);
        intent.putExtra("tid", tid);
        intent.putExtra("isList", isList);
        context.startActivity(intent);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Apr_RollBackTo);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.countersign_layout;
    }

    @Override
    protected void findViewById() {
        // The shared layout's search row is hidden here, and the bottom bar is shown so it can
        // hold the cancel and OK buttons.
        findViewById(R.id.rll_search).setVisibility(View.GONE);
        memoEdit = (EditText) findViewById(R.id.et_memo);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomLayout.setVisibility(View.VISIBLE);
        memoEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.comment));
        setupRecyclerView();
        setupButtonBar();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        requestRollbackList();
    }

    /**
     * Marks the first entry as selected, so OK works without a tap. For a null or empty list,
     * items ends up empty, and submitRollback then sends empty nodename and toapprover.
     */
    private void showList(List<TransferPersonModel> list) {
        items.clear();
        if (list != null && list.size() > 0) {
            list.get(0).setSelected(true);
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    private void requestRollbackList() {
        String busid = busId,docid = docId;
        // docid and busid travel as query parameters on a URL that already carries the session
        // token.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/findrollbacklist", "docid", docid, "busid", busid);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    JSONObject res = (JSONObject) response;
                    // Only code "2" is treated as data; any other code leaves the list as it was.
                    // Exceptions are swallowed, so a malformed response also changes nothing.
                    if ("2".equals(res.getString("code"))) {
                        List result = new ArrayList();
                        JSONArray array = ((JSONObject) response).getJSONArray("datas");
                        // An empty datas array leaves result empty, and showList then clears
                        // whatever was displayed.
                        if (array != null && array.length() > 0)
                            result = new ArrayList<>(JSON.parseArray(array.toString(), TransferPersonModel.class));
                        showList(result);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void oonReceive(String action, int flags, Bundle bundle) {

    }

    @Override
    public void onResult(String respond, String code, Object callback) {

    }

    /**
     * Only an error value of "0" does anything here. It picks the broadcast action from isList and
     * then finishes. Any other value leaves the screen open with no message.
     */
    @Override
    public void onFailure2(String error, Object callback) {
        if (TextUtils.equals("0", error)) {
            if (TextUtils.equals("1",isList)) {
                mySendBroadcast("ROLLBACKLISTACTIVITY_1", 0, null);
            } else {
                mySendBroadcast("ROLLBACKLISTACTIVITY_2", 0, null);
            }
            finish();
        }
    }

    private void setupRecyclerView() {
        // Both pull directions are disabled, so the list is loaded once, in initDate.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        registerForContextMenu(recyclerView);
        adapter = new RollbackAdapter(this, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Clearing every flag before setting the tapped one keeps exactly one row selected. The
        // full notifyDataSetChanged redraws the row that was deselected as well.
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String data) {
                selected = (TransferPersonModel) item;
                for (TransferPersonModel mm : items) {
                    mm.setSelected(false);
                }
                selected.setSelected(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object item, int position, String data) {

            }
        });
    }

    public BottomButtonBar.ButtonClickListener clickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            int ac = ((ActionTag) v.getTag()).getId();
            // ids as registered in setupButtonBar: 10 cancel, 17 ok
            switch (ac) {
                case 10:
                    finish();
                    break;
                case 17:
                    submitRollback();
                    break;
            }
        }
    };

    /**
     * If several rows were flagged, the last one wins; if none is, both values stay empty.
     * Example: with rows A (selected) and B, nodename is A's node and toapprover is A's approver.
     */
    private void submitRollback() {
        String nodeName = "";
        String approver = "";
        for (TransferPersonModel mm : items) {
            if (mm.isSelected()) {
                nodeName = mm.getNodename();
                approver = mm.getToapprover();
            }
        }
        // projexp is "0" for EXPAPP and "1" for PMTEAMEXP. The approver parameter is the docemp
        // value from the login session, while toapprover is the selected row's approver.
        if (TextUtils.equals(busId,BUSID_EXPAPP) || TextUtils.equals(busId,BUSID_PMTEAMEXP)) {//费用和项目组费用
            final String docId = this.docId;
            String memo = memoEdit.getText().toString();
            String isExpense = TextUtils.equals(busId,BUSID_EXPAPP) ? "0" : "1";
            // Reads the token and docEmp entries from the login store and keeps only the "docemp"
            // value.
            String empId = CookieTool.getValues(RollBackListActivity.this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp}).get("docemp");
            LinkedHashMap map = CommonUtils.toMap("approver",
                    empId,
                    "memo", memo,
                    "docids", "[" + docId + "]",
                    "nodename", nodeName,
                    "toapprover", approver,
                    "projexp", isExpense);
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(map);
            // All four branches use this same tag and the same response type; only the endpoint
            // and the id key differ.
            requestBean.setTag("POST_SUCCESS");
            ApiRequestSender.getInstance().sendRequestWithParams("/app/tdl/rejexp", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType());
        } else if (TextUtils.equals(busId,BUSID_CONTRACT)) {//合同
            final String docId = this.docId;
            String memo = memoEdit.getText().toString();
            // The contract request carries no approver, projexp or busid, only the memo, the ids,
            // the node and toapprover.
            LinkedHashMap map = CommonUtils.toMap("memo", memo,
                    "contractids", "[" + docId + "]",
                    "nodename", nodeName,
                    "toapprover",approver);
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(map);
            requestBean.setTag("POST_SUCCESS");
            ApiRequestSender.getInstance().sendRequestWithParams("/app/tdl/rejcontract", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType());
        } else if (TextUtils.equals(busId,BUSID_PRJREQCHANGE)) { //项目变更
            final String docId = this.docId;
            String memo = memoEdit.getText().toString();
            LinkedHashMap map = CommonUtils.toMap("memo", memo,
                    "reqids", "[" + docId + "]",
                    "nodename", nodeName,
                    "toapprover",approver);
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(map);
            requestBean.setTag("POST_SUCCESS");
            ApiRequestSender.getInstance().sendRequestWithParams("/app/tdl/rejprojchange", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType());
        } else {
            // The generic request identifies the item by tid rather than docId, and it passes
            // busId along with it.
            LinkedHashMap map = CommonUtils.toMap("memo", memoEdit.getText().toString(),
                    "tids", "[" + tid + "]",
                    "nodename", nodeName,
                    "toapprover", approver,
                    "busid", busId);
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(map);
            requestBean.setTag("POST_SUCCESS");
            ApiRequestSender.getInstance().sendRequestWithParams("/app/tdl/rejdocs", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType());
        }
    }

    private void setupButtonBar() {
        // Ids 10 and 17 must match the cases in clickListener; the switch ignores any other id.
        buttonBar = new BottomButtonBar(this, bottomLayout);
        buttonBar.setButtonClickListener(clickListener);
        buttonBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
        buttonBar.addButton(R.string.ok, 17, 0, R.color.White, 0);
    }

    /**
     * Every extra defaults to "", so the busId comparisons never see null and the bracketed id
     * lists never become "[null]".
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            busId = intent.getStringExtra("busid") == null ? "" : intent.getStringExtra("busid");
            tid = intent.getStringExtra("tid") == null ? "" : intent.getStringExtra("tid");
            isList = intent.getStringExtra("isList") != null ? intent.getStringExtra("isList") : "";
        }
    }
}
