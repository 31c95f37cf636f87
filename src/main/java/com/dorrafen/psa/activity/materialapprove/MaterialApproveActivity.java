/*
 * Shows the signed-in approver's pending material-use requests as a paged, searchable,
 * multi-select list, and sends approvals or rejections for the selected rows. initDate builds the
 * approve/reject bar, loadConfig reads the token and employee id, and loadList fetches a page
 * whose JSON rows become models that showList merges into the visible list. Three lists share
 * state: allModels holds the latest page, models holds the rows shown, and selectedModels holds
 * the rows that approve and reject act on. Outcomes arrive through the handler or onResult, and
 * removeApprovedItems drops handled rows and refetches when fewer than 12 remain, while offset,
 * pageSize and isLoadingMore steer paging and roll back on failure.
 */
package com.dorrafen.psa.activity.materialapprove;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MaterialApproveModel;
import com.dorrafen.psa.model.parsedata.MaterialApproveParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.prefs.CookieTool.WorkTimeKeys;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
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

/**
 * 物料使用申请审批列表
 */
public class MaterialApproveActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {
    private String logTag = "MaterialApproveActivity";

    /**
     * Filled by loadConfig from the login prefs and appended, URL-encoded, to the approve and
     * reject URLs, so it is empty until loadConfig has run.
     */
    private String token = "";
    private BottomButtonBar bottomBar;// 底部按钮
    /**
     * Always flipped together with isAllSelected, so the nav toggle text matches what a click on
     * it will do.
     */
    private int doneTextResId = R.string.UnselectAll;// Done文字的值 true---UnselectAll
    /**
     * Starts true and is set false when the saved preference is "0"; applySelectionToAll reads it
     * to decide whether each newly loaded row arrives selected.
     */
    private boolean isAllSelected = true;// 是否全选
    private com.dorrafen.psa.material.approve.MaterialApproveAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Comment text taken from the dialog or the detail screen; submitReject clears it once the
     * request is handed over, and onResult clears it on success.
     */
    private String memo = "";
    /**
     * Sent as "nextapp" by submitApprove; reset to empty on request failure and after a successful
     * batch approval.
     */
    private String nextApprover = "";
    /**
     * loadList and submitReject read its "empid" entry, so both need loadConfig to have run first.
     */
    private Map<String, String> approverInfoMap;// 存储当前登录人的信息
    protected ApproveAllHelper2 approveAllPresenter;// 批量审批处理

    private MaterialApproveParseData parseData = new MaterialApproveParseData(this);// 物料使用申请数据解析类

    /**
     * Replaced by reference on every successful page in showList, so applySelectionToAll only
     * walks the newest page, not every row shown.
     */
    private List<MaterialApproveModel> allModels = new ArrayList<>();// 最近一次请求返回的数据
    /**
     * Entries are added only when contains is false, so a row is never listed twice; the reqids of
     * these rows form the body of approve and reject requests.
     */
    private List<MaterialApproveModel> selectedModels = new ArrayList<>();// 选中的数据
    /**
     * The same list object the adapter is built with, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<MaterialApproveModel> models = new ArrayList<>();// 显示列表的数据
    /**
     * offset is the start index of the next request and pageSize its limit; for example, offset 12
     * with pageSize 12 asks for rows 12 to 23.
     */
    private int offset = 0, pageSize = 12;// 请求参数
    /**
     * True while an appended page is pending; showList uses it to append instead of replace, and
     * the failure paths use it to step offset back.
     */
    private boolean isLoadingMore = false;// 是否在加载更多
    private LinearLayout bottomButtonLayout;// 底部按钮
    private EditText searchEdit;// 关键字输入框
    private LinearLayout clearLayout;// 清空按钮布局
    /**
     * Taken from the server's "total" field, then lowered locally by the number of handled rows;
     * showList compares it with offset + pageSize to stop pull-up.
     */
    protected int total = 0;// 待审批数据总数

    @Override
    protected int getLayoutId() {
        return R.layout.materialapproveactivity_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void initTitle(NavBarLayout nav) {
        navBarLayout = nav;
        navBarLayout.setTitle(R.string.material_applyfor);// 物料使用申请
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void findViewById() {
        bindViews();// 获取所有view对象
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Needs bottomButtonLayout, which bindViews sets earlier.
        bottomBar = new BottomButtonBar(MaterialApproveActivity.this, bottomButtonLayout);
        //设置底部按钮
        bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        // The ids 5 and 6 given here are the ones bottomBarListener switches on to tell approve
        // from reject.
        bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomBar.setButtonClickListener(bottomBarListener);
        // 设置选中数据
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) MaterialApproveActivity.this))) {
            doneTextResId = R.string.SelectAll;
            isAllSelected = false;
        }
        // Order matters: submit code shows pDialog, showList needs the adapter, and loadList reads
        // approverInfoMap and asyncAndroidHttpUtil from loadConfig, so all three must come before
        // loadList.
        this.createProgressDialog(MaterialApproveActivity.this);
        this.initAdapter();
        this.loadConfig();
        this.loadList();// 加载列表数据
    }

    @Override
    protected void Destroy() {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts right after the rows already shown; with 24 rows the request asks
        // for start 24, limit 12.
        offset = models == null ? 0 : models.size();
        // Put back to 12 because resetPaging may have widened it to reload a long list.
        pageSize = 12;
        // 加载数据列表
        loadList();
        // Tells showList to append this page and tells the failure paths to step offset back by
        // one page.
        isLoadingMore = true;
    }

    /**
     * 消息处理类
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are dropped, so no dialog opens
            // on a closing screen.
            if (isFinishing()) {
                return;
            }
            try {
                // Every outcome first closes the progress dialog that submitApprove or
                // submitReject showed.
                dismissDialog();
            } catch (Exception e) {
            }
            switch (msg.what) {
                case 1625:// 审批通过或者拒绝成功
                    // Removes the handled rows locally instead of reloading the whole list.
                    removeApprovedItems();
                    break;
                case 1632:// 审批失败
                    try {
                        // A wrong msg.obj type or a failing dialog only skips the error message;
                        // nothing else depends on it.
                        String errorDesc = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(MaterialApproveActivity.this,
                                R.string.error, errorDesc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1619: // 获取可以审批的人员
                    // The candidate list is handed to the chooser, whose pick comes back in
                    // onActivityResult under request code 6.
                    List<ApproverInfo> approverInfo = (List<ApproverInfo>) msg.obj;
                    Intent intent = new Intent(MaterialApproveActivity.this, SelectApproverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverInfo);
                    intent.putExtras(bundle);
                    intent.putExtra("NNUM", 1);
                    MaterialApproveActivity.this.startActivityForResult(intent, 6);
                    break;
                case 1285:// 请求失败
                    nextApprover = "";
                    // A failed load-more closes the footer and steps offset back one page, for
                    // example from 24 to 12 with pageSize 12.
                    if (isLoadingMore) {
                        refreshLayout.loadMoreComplete(1);
                        offset = offset - pageSize;
                    }
                    try {
                        // arg1 carries the error code shown in the dialog.
                        int errCode = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(MaterialApproveActivity.this, R.string.error,
                                errCode, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen approver's id goes to the batch helper together with the current memo and
        // selection, then is cleared so later approvals start without one.
        if (requestCode == 6) {// 下一级审批人
            // A cancelled chooser returns null data; nothing is sent and the selection is kept.
            if (data == null) return;
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            String nextapp = nextApprover = approverInfo.getApprover();
            approveAllPresenter.submitApprove(memo, selectedModels, nextapp);
            nextApprover = "";
        } else if (requestCode == 7) {// 明细返回
            if (data == null) return;
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            memo = data.getExtras().getString("contents", "");
            nextApprover = approverInfo.getApprover();
            submitApprove();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the ListView's adapter, which holds the models list, so toggling it
        // updates both the adapter and selectedModels.
        MaterialApproveModel m = (MaterialApproveModel) listView.getAdapter().getItem(position);
        if (m.isSelecteds()) {
            adapter.deselectItem(position);
            if (selectedModels.contains(m)) {
                selectedModels.remove(m);
                // Deselecting the last selected row turns the toggle back to select-all.
                if (selectedModels.size() == 0) {
                    doneTextResId = R.string.SelectAll;
                    isAllSelected = false;
                    updateDoneButton();
                }
            }
        } else {
            adapter.selectItem(position);
            if (!selectedModels.contains(m)) {
                selectedModels.add(m);
                // The toggle turns to unselect-all only once every shown row is selected; the size
                // > 0 test keeps an empty list from counting as fully selected.
                if (selectedModels.size() > 0 && selectedModels.size() == models.size()) {
                    doneTextResId = R.string.UnselectAll;
                    isAllSelected = true;
                    updateDoneButton();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The clear button shows only while the search box has text.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The view's tag is an ActionTag carrying the id given to addButton in initDate.
            final ActionTag actionTag = (ActionTag) view.getTag();
            switch (actionTag.getId()) {
                case 6:// 拒绝
                    // With nothing selected only a toast is shown and no dialog opens.
                    if (selectedModels.size() == 0) {
                        Toast.makeText(MaterialApproveActivity.this, ResourceCache.getInstance(MaterialApproveActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    } else {
                        final DialogHelper dialogHelper = DialogHelper.getInstance();
                        dialogHelper.showCommentDialog(MaterialApproveActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog text becomes memo before submitReject reads it;
                                // submitReject then clears memo.
                                memo = dialogHelper.getInputText();
                                submitReject();
                                dialogHelper.dismissDialog();
                            }
                        }, true, true);
                    }
                    break;
                case 5:// 通过
                    if (selectedModels.size() == 0) {
                        Toast.makeText(MaterialApproveActivity.this, ResourceCache.getInstance(MaterialApproveActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    } else {
                        final DialogHelper dialogHelper = DialogHelper.getInstance();
                        dialogHelper.showCommentDialog(MaterialApproveActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null dialog text is turned into an empty comment.
                                memo = (dialogHelper.getInputText() == null) ? "" : dialogHelper.getInputText();
                                // Approval goes through the batch helper with no next approver,
                                // and its outcome comes back through onResult, registered in
                                // loadConfig.
                                approveAllPresenter.submitApprove(memo, selectedModels, "");
                                dialogHelper.dismissDialog();
                            }
                        }, true, true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("MTUSEDETAILACTIVITY");
    }

    @Override
    protected void oonReceive(String action, int action_type, Bundle bundle) {
        // After the detail screen reports a change, the combined approval list is told to refresh
        // and this list reloads from row 0, with pageSize widened to cover the rows already shown.
        if (action.equals("MTUSEDETAILACTIVITY")) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);// 审批所有列表更新
            resetPaging();
            loadList();
        }
    }

    /**
     * 提交审批数据
     */
    private void submitApprove() {
        // The server base URL is read from the multi-process session prefs on each submit.
        String requestUrl = CookieTool.getValue(MaterialApproveActivity.this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String baseUrl = requestUrl + "/app/tdl/appmt";
        String submitUrl = baseUrl;
        try {
            // UTF-8 is always supported in Java, so the catch is not expected to run.
            submitUrl += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // Selected reqids are sent as one JSON array string, e.g. two rows give text like
        // ["r1","r2"].
        JSONArray array = new JSONArray();
        params.add("memo", memo);
        if (selectedModels.size() > 0) {
            for (int i = 0; i < selectedModels.size(); i++) {
                array.put(selectedModels.get(i).getReqid());
            }
        }
        params.put("reqids", array.toString());
        // Empty when no next approver was chosen.
        params.add("nextapp", nextApprover);
        // Closed again by the handler when parseData posts the outcome.
        pDialog.show();
        Logger.getLogger(logTag).log("长按提交submit_url=" + baseUrl);
        parseData.approve_material(handler, params, submitUrl);
    }

    /**
     * 加载相关配置参数
     */
    private void loadConfig() {
        // Loaded once; loadList and submitReject depend on both values.
        token = CookieTool.getValue(MaterialApproveActivity.this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
        approverInfoMap = CookieTool.getValues(MaterialApproveActivity.this, WorkTimeKeys.loginTime, new String[]{SessionKeys.empId});

        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        // Registers this activity as the HTTP controller's session callback.
        asyncAndroidHttpUtil.setSessionListener((RequestCallback) this);
        // The helper is bound to the material-approval document type and reports back through
        // onResult.
        approveAllPresenter = new ApproveAllHelper2(MaterialApproveActivity.this, asyncAndroidHttpUtil, ApproveAllHelper2.equipMatApp);
        approveAllPresenter.setResultListener(this);
    }

    /**
     * 拒绝
     */
    private void submitReject() {
        String requestUrl = CookieTool.getValue(MaterialApproveActivity.this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String baseUrl = requestUrl + "/app/tdl/rejmt";
        String submitUrl = baseUrl;
        try {
            submitUrl += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        JSONArray array = new JSONArray();
        params.add("memo", memo);
        // Rejection also sends the current employee id as approver; the approve request does not.
        params.add("approver", approverInfoMap.get("empid"));
        if (selectedModels.size() > 0) {
            for (int i = 0; i < selectedModels.size(); i++) {
                array.put(selectedModels.get(i).getReqid());
            }
        }
        params.put("reqids", array.toString());
        pDialog.show();
        Logger.getLogger(logTag).log("拒绝submit_url=" + baseUrl);
        parseData.material_reject(handler, params, submitUrl);
        // Cleared right after the request is handed over, so a later submit does not reuse this
        // comment.
        memo = "";
    }

    /**
     * 删除已经审批的项目
     */
    private void removeApprovedItems(){
        // Handled rows are removed locally, so any later load replaces rather than appends.
        isLoadingMore = false;
        // Lets the combined approval list refresh its counts.
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        if (models == null || selectedModels == null) {
            return;
        }
        for (int i = 0; i < selectedModels.size(); i++) {
            if (models.contains(selectedModels.get(i))) {
                // Removal is by object equality, so only rows still present in models are dropped.
                models.remove(selectedModels.get(i));
            }
        }
        // For example, total 30 with 3 rows handled becomes 27.
        total -= selectedModels.size();
        selectedModels.clear();
        adapter.setData(models, total);
        // With fewer than 12 rows left, the first page of 12 is fetched again to refill the list.
        if (models.size() < 12) {
            offset = 0;
            pageSize = 12;
            // 加载数据列表
            loadList();
        }

    }

    /**
     * 加载列表数据
     */
    private void loadList() {
        // The current search text becomes the filter parameter; an empty box sends an empty
        // filter.
        String filterValue = searchEdit.getText().toString();

        String filterEncode = null;
        try {
            filterEncode = URLEncoder.encode(filterValue, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlHead = null;
        try {
            // The query sends approver=empid, start=offset, limit=pageSize and the encoded filter.
            urlHead = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/mtapps",
                    "approver",
                    URLEncoder.encode(approverInfoMap.get("empid"), "utf-8"),
                    "start", "" + offset,
                    "limit", "" + pageSize,
                    "filter", filterEncode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Without a URL nothing is requested.
        if (TextUtils.isEmpty(urlHead)) {
            return;
        }

        asyncAndroidHttpUtil.get(this, urlHead, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object t) {
                try {
                    // Only the response code "2" is treated as data. Any other code leaves the
                    // list as it was and ends a pending load-more through onError.
                    if (!"2".equals(((JSONObject) t).getString("code"))) {
                        MaterialApproveActivity.this.onError(t);
                        return;
                    }
                    total = Integer.parseInt(((JSONObject) t).getString("total"));
                    // An empty result closes the activity when no search text is set; with a
                    // filter, the list is emptied and the toggle and bottom bar are hidden
                    // instead.
                    if (total < 1) {

                        if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
                            finish();
                        }

                        models.clear();
                        adapter.notifyDataSetChanged();
                        navBarLayout.setDoneTextView(0, null);
                        bottomButtonLayout.setVisibility(View.GONE);
                        return;
                    }
                    List<MaterialApproveModel> dataModels = new ArrayList<MaterialApproveModel>();
                    JSONArray array = ((JSONObject) t).getJSONArray("datas");
                    // 解析失败的条目将被跳过
                    MaterialApproveModel materialApproveModel = null;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        try {
                            // These five fields are required, so a row missing any of them throws
                            // and is dropped; the optString fields fall back to empty strings.
                            String reqid = object.getString("reqid");
                            String desc = object.getString("desc");
                            String empname = object.getString("empname");
                            String catedesc = object.getString("catedesc");
                            String date = object.getString("requireddate");
                            String tid = object.optString("tid");
                            String empid = object.optString("empid");
                            String readflag = object.optString("readflag");
                            String projdesc = object .optString("projdesc");
                            materialApproveModel = new MaterialApproveModel(reqid, desc, empname, catedesc, date);
                            materialApproveModel.setTid(tid);
                            materialApproveModel.setEmpid(empid);
                            materialApproveModel.setReadflag(readflag);
                            materialApproveModel.setProjdesc(projdesc);
                            materialApproveModel.setReviewedby(object.optString("reviewedby"));
                        } catch (Exception e) {
                            continue;
                        }
                        dataModels.add(materialApproveModel);
                    }
                    // showList decides whether these rows replace the list or are appended.
                    showList(dataModels);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is handled like a non-"2" response code.
                    MaterialApproveActivity.this.onError(t);
                }
            }

            @Override
            public void onHaiSuccessOther(Object t) {
                // Responses the handler does not treat as success end the same way as a failure.
                MaterialApproveActivity.this.onError(t);
            }
        });

    }

    /**
     * 页面控件的初始化
     */
    private void bindViews() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down refresh is off, so only pull-up load-more fetches pages.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_importantcustomer);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        String strKeyword = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)+"/"+ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEdit.setHint(strKeyword);
        bindListeners();
        // Same preference check as in initDate.
        if (TextUtils.equals("0", CommonUtils.getSelectValue((Context) MaterialApproveActivity.this))) {
            doneTextResId = R.string.SelectAll;
            isAllSelected = false;
        }
    }

    @Override
    public void onResult(Object t) {
        String tips = t.toString();
        // The helper reports that the request no longer exists, so the list reloads from row 0.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(tips)) {// 当前要审批的流水不存在
            resetPaging();
            loadList();

        }else if (ApproveAllHelper2.appDocsSuccess.equals(tips)){// 审批结果为已经提交给审批人审批
            nextApprover = "";
            memo = "";
            removeApprovedItems();
        }

    }

    @Override
    public void onError(Object t) {
        // A failed load-more steps offset back one page; the footer closes with status 1, as in
        // the handler, while showList uses 0 on success.
        if (isLoadingMore) {
            offset = offset - pageSize;
        }
        isLoadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    /**
     * 初始化listView的适配器
     */
    private void initAdapter() {
        // The adapter shares the models list, so in-place changes to it show once the adapter is
        // notified.
        adapter = new com.dorrafen.psa.material.approve.MaterialApproveAdapter(this, models);
        listView.setAdapter(adapter);
    }

    /**
     * 自己定义控件的监听事件
     */
    private void bindListeners() {
        listView.setOnItemClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts a new query from row 0 and drops the selection; returning false
                // lets the editor's default handling still run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isLoadingMore = false;
                    models.clear();
                    selectedModels.clear();
                    offset = 0;
                    loadList();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(textWatcher);
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text reloads the unfiltered first page.
                searchEdit.getText().clear();
                isLoadingMore = false;
                models.clear();
                selectedModels.clear();
                offset = 0;
                loadList();
            }
        });
    }

    /**
     * 重置分页查询条件
     */
    private void resetPaging() {
        isLoadingMore = false;
        offset = 0;
        // When more than 12 rows are shown, the reload asks for all of them in one request, e.g.
        // 30 rows give start 0, limit 30; shorter lists keep the current pageSize.
        if (models.size() > 12) {
            pageSize = models.size();
        }
    }

    /**
     * 全选取消全选
     */
    private void applySelectionToAll() {
        // Only the newest page is touched: with isAllSelected each row is flagged and added to
        // selectedModels, otherwise only its flag is cleared.
        if (allModels != null && allModels.size() > 0) {
            for (MaterialApproveModel model : allModels) {
                if (isAllSelected) {
                    model.setSelecteds(true);
                    if (!selectedModels.contains(model)) {
                        selectedModels.add(model);
                    }
                } else {
                    model.setSelecteds(false);
                }
                // Refreshes the nav toggle so it appears once rows exist.
                updateDoneButton();
            }
        }
    }

    /**
     * 更新全选按钮文字
     */
    private void updateDoneButton() {
        // The click flips every shown row, saves "1" or "0" via saveSelect for initDate and
        // bindViews to read back, then calls this method again to redraw the label.
        navBarLayout.setDoneTextView(doneTextResId, new View.OnClickListener() {
            // Scratch reference reused across the loops in onClick.
            MaterialApproveModel m = null;

            @Override
            public void onClick(View v) {
                if (!isAllSelected) {
                    for (int i = 0; i < models.size(); i++) {
                        m = models.get(i);
                        m.setSelecteds(true);
                        if (!selectedModels.contains(m)) {
                            selectedModels.add(m);
                        }
                    }
                    doneTextResId = R.string.UnselectAll;
                    isAllSelected = true;
                    CommonUtils.saveSelect(MaterialApproveActivity.this, "1");
                } else {
                    for (int i = 0; i < models.size(); i++) {
                        m = models.get(i);
                        m.setSelecteds(false);
                        if (selectedModels.contains(m)) {
                            selectedModels.remove(m);
                        }
                    }
                    doneTextResId = R.string.SelectAll;
                    isAllSelected = false;
                    CommonUtils.saveSelect(MaterialApproveActivity.this, "0");
                }
                adapter.notifyDataSetChanged();
                updateDoneButton();
            }
        });
    }

    /**
     * 显示列表数据
     */
    public void showList(List<MaterialApproveModel> dataModels) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        this.allModels = dataModels;
        if(total < 1){
            this.finish();
        }
        // Pull-up is turned on here and turned off again at the end if no more rows remain.
        refreshLayout.setIscanPullUp(true);
        if(isLoadingMore){
            // Closes the load-more footer with the success status.
            refreshLayout.loadMoreComplete(0);
        }
        // A fresh query, not a load-more, replaces the rows and drops the selection.
        if (!isLoadingMore) {
            selectedModels.clear();
            models.clear();
        }
        if (allModels != null && allModels.size() != 0) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            if (!isLoadingMore) {
                selectedModels.clear();
                models.clear();
            }
            // Applied before the rows are added, so new rows arrive already selected when
            // select-all is in effect.
            applySelectionToAll();
            models.addAll(allModels);
            // The load-more is finished once its rows are appended.
            isLoadingMore = false;
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
            isLoadingMore = false;
        }
        adapter.setData(models, total);
        // Pull-up stops when a page comes back short or the total is reached, e.g. total 30,
        // offset 24, pageSize 12 gives 30 <= 36.
        if (models.size() < pageSize || total <= offset + pageSize) {
            refreshLayout.setIscanPullUp(false);
        }

    }
}
