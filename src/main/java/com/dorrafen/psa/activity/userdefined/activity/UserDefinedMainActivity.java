/*
 * Shows a paged, searchable list of pending documents of one type, lets the user tick rows and
 * approve or reject them in bulk, and keeps the list in step with the server afterwards. initData
 * builds the list URL from the oatype extra, the search text and the startItem/pageSizeValue
 * window, then hands parsed rows to showData, which either replaces or appends to items depending
 * on isSecondQuery. The rows the user ticks are collected in selectItems, which the bottom buttons
 * pass to ApproveAllHelper2. Results come back through onResult, onActivityResult or broadcasts,
 * which prune processed rows or reload from the top. isRequestNetWork gates the "APPROVE_ALL_LIST"
 * broadcast sent on exit.
 */
package com.dorrafen.psa.activity.userdefined.activity;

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
import com.dorrafen.psa.activity.listadapter.UserDefinedMainAdapter;
import com.dorrafen.psa.activity.userdefined.model.UserDefinedMainModel;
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
 * 单据流通用类
 *   oatype:单据的类型
 *   titleDesc:单据名称
 */
public class UserDefinedMainActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {

    // 是否为二次查询
    private boolean isSecondQuery = false;

    // 每一页从第几条找
    protected int startItem = 0;
    // 每一页所要的总条数
    protected int pageSizeValue = 12;

    // 数据源集合
    protected List<UserDefinedMainModel> items = new ArrayList<UserDefinedMainModel>();

    // 审批/拒绝所选中的集合
    protected List<UserDefinedMainModel> selectItems = new ArrayList<UserDefinedMainModel>();

    // 列表
    protected ListView listView;

    // 底部审批，拒绝浮动按钮界面
    protected LinearLayout ll_bottombutton;

    // 下拉刷新/加载刷新界面
    protected PullToRefreshLayout refreshView;

    // 网络请求控制类
    protected AsyncHttpController asyncHttpController;

    // 审批/拒绝的帮助类
    protected ApproveAllHelper2 approveAllHelper2;

    // 适配器
    protected UserDefinedMainAdapter adapter;

    // 两个浮动按钮类
    protected BottomButtonBar bottomButtonBar;

    // 服务器返回的总条数
    protected int totalCount;

    // 审批/拒绝的评论对话框
    protected DialogHelper dialogHelper = DialogHelper.getInstance();

    // 全部选择/全部取消的显示文字
    protected int doneSelectTxt = R.string.UnselectAll;
    // 是否全部选中
    protected boolean isSelectAll = true;

    // 评论的内容
    protected String input;
    // 单据类型
    protected String oatype;
    //头部名称
    protected String titleDesc;

    // 网络url
    private String urlType = "/app/tdl/customapps";

    // 搜索框
    private EditText et_search;

    // 删除按钮
    private LinearLayout ll_clear;


    @Override
    protected int getLayoutId() {
        // Reuses the loan approval layout; findViewById looks up the refresh container, list,
        // bottom bar and search box inside it.
        return R.layout.loan_approve_layout;
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        // Kept in the inherited navBarLayout so initDefault, initData and showData can later set
        // the title and the select-all text.
        navBarLayout = layout;
        // The refresh broadcast is sent before finishing, but only if isRequestNetWork was set by
        // an approve, reject or reload.
        layout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新上一个列表
                sendRefreshBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The value stored by showSelectAllButton is read here, before initDefault and initData
        // run, because applySelection uses doneSelectTxt on the first page. "0" means the user
        // last cleared all, so the label becomes Select All and new rows stay unticked; any other
        // value keeps select-all mode.
        String str = CommonUtils.getSelectValue(this);
        if (TextUtils.equals("0", str)) { // 没有选择过，需要设置成 全部选中字样
            doneSelectTxt = R.string.SelectAll;
            isSelectAll = false;
        }

        // 初始化默认的控件数据，如果需要显示数据的话，里面显示数据的集合写为成员变量
        initDefault();
        // 获取数据
        initData();
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshView.setIscanPullDown(false); // 禁用下拉刷新

        // This assignment replaces the one above, so the adapter is attached to the list with id
        // approve_lv_slv_ht.
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        ll_bottombutton = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bar starts visible; initData and showData hide it when no rows come back.
        ll_bottombutton.setVisibility(View.VISIBLE);

        // Only pull-up is live, since pull-down is disabled above, so onLoadMore does the work and
        // onRefresh stays empty.
        refreshView.setOnRefreshListener(this);

        this.et_search = (EditText) this.findViewById(R.id.et_search);
        this.ll_clear = (LinearLayout) this.findViewById(R.id.ll_Clear);
        String submitter = ResourceCache.getInstance(UserDefinedMainActivity.this).getLocalizedString(R.string.APP_Submitter);
        String describe = ResourceCache.getInstance(UserDefinedMainActivity.this).getLocalizedString(R.string.description);
        et_search.setHint(submitter + "/" + describe);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search restarts paging: current rows and ticks are dropped and page 0 is
                // loaded, with initData reading the box text as the filter. Returning false leaves
                // the action to the editor as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    isSecondQuery = false;
                    items.clear();

                    // 二次查询，清除数据
                    selectItems.clear();

                    // 重新查
                    startItem = 0;
                    initData();
                }
                return false;
            }
        });

        et_search.addTextChangedListener(userNameWatcher);

        //删除
        ll_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空输入框
                et_search.getText().clear();

                isSecondQuery = false;
                items.clear();

                // 二次查询，清除数据
                selectItems.clear();
                // 重新查
                startItem = 0;

                initData();
            }
        });

    }

    /**
     * 用来弹出与隐藏清除搜索框的方法
     */
    public TextWatcher userNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the box holds text.
            if (TextUtils.isEmpty(s.toString())) {
                ll_clear.setVisibility(View.GONE);
            } else {
                ll_clear.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 初始化默认控件
     */
    private void initDefault() {
        // The ids 5 and 6 are the values onButtonClick switches on for approve and reject.
        bottomButtonBar = new BottomButtonBar(this, ll_bottombutton);
        bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomButtonBar.setButtonClickListener(buttonClickListener);
        asyncHttpController = AsyncHttpController.getInstance(this);
        // The helper runs in userDefined mode and reports each outcome to onResult.
        approveAllHelper2 = new ApproveAllHelper2(this, asyncHttpController, ApproveAllHelper2.userDefined);
        approveAllHelper2.setResultListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes an empty string, so the URL and title get "" rather than
            // null.
            oatype = intent.getStringExtra("oatype") == null ? "" : intent.getStringExtra("oatype");
            titleDesc = intent.getStringExtra("titleDesc") != null ? intent.getStringExtra("titleDesc") : "";
        }
        navBarLayout.setTitle(titleDesc);
        // The adapter receives the activity's items and selectItems lists; later code changes
        // those lists and then calls notifyDataSetChanged or updateItems.
        adapter = new UserDefinedMainAdapter(this, items, selectItems, titleDesc, oatype);

        listView.setAdapter(adapter);
    }

    /**
     * 网络请求数据
     */
    private void initData() {
        // The filter is read from the box on every call, so load-more pages keep the current
        // search.
        String inputText = et_search.getText().toString();
        String string = null;
        try {
            // If UTF-8 encoding fails, string stays null and is passed as the filter.
            string = URLEncoder.encode(inputText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // For example, startItem 24 and pageSizeValue 12 ask for start=24, limit=12 of this
        // oatype.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, urlType,
                "oatype", oatype,
                "start", startItem + "",
                "limit", pageSizeValue + "",
                "filter", string);

        asyncHttpController.get(this, url, 1,
                true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object callBack) {
                        try {
                            // Only code "2" is handled; any other code leaves the list as it is.
                            if ("2".equals(((JSONObject) callBack).getString("code"))) {
                                // 总条数
                                String total = ((JSONObject) callBack).optString("total");
                                // totalCount drives both the empty check below and the pull-up
                                // cut-off in showData.
                                totalCount = Integer.parseInt(total);
                                // No records. With an empty search the type has nothing left, so
                                // the parent list is told to refresh and this screen closes. With
                                // a filter, the rows, buttons and select-all label are cleared so
                                // the user can change the search. finish does not return, so the
                                // clearing runs in both cases.
                                if (totalCount  < 1) {
                                    // 搜索框已清空
                                    if (et_search != null && TextUtils.isEmpty(et_search.getText().toString())) {
                                        sendRefreshBroadcast();
                                        finish();
                                    }
                                    // 清空集合，刷新界面
                                    items.clear();
                                    selectItems.clear();
                                    adapter.notifyDataSetChanged();
                                    ll_bottombutton.setVisibility(View.GONE);
                                    navBarLayout.setDoneTextView(0, null);
                                } else {
                                    // 返回的数据集合
                                    JSONArray array = ((JSONObject) callBack).getJSONArray("datas");
                                    if (array != null && array.length() > 0) {
                                        // fastjson maps each object in "datas" to a
                                        // UserDefinedMainModel.
                                        ArrayList<UserDefinedMainModel> datas = new ArrayList<UserDefinedMainModel>(JSON.parseArray(array.toString(), UserDefinedMainModel.class));
                                        showData(datas);
                                    } else {
                                        // 返回的数据集合为空
                                        items.clear();
                                        // The total was positive but no rows arrived, so the
                                        // screen is cleared and closed.
                                        adapter.notifyDataSetChanged();
                                        navBarLayout.setDoneTextView(0, null);
                                        ll_bottombutton.setVisibility(View.GONE);
                                        finish();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object other) {
                    }
                });
    }

    /**
     * 设置底部审批/拒绝按钮的单击事件
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The tag's id picks the action, matching the ids given to addButton.
            ActionTag action = (ActionTag) view.getTag();
            switch (action.getId()) {
                case 5: // 审批
                    if (selectItems == null || selectItems.size() == 0) {
                        Toast.makeText(UserDefinedMainActivity.this, ResourceCache.getInstance(UserDefinedMainActivity.this).getLocalizedString( R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // On confirm, the dialog text (null becomes "") is kept in input and sent with
                    // the ticked rows and an empty approver.
                    dialogHelper.showCommentDialog(UserDefinedMainActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogHelper.getInputText() == null) {
                                input = "";
                            } else {
                                input = dialogHelper.getInputText();
                            }
                            approveAllHelper2.submitApprove(input, selectItems,"");
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                    break;
                case 6: // 拒绝

                    if (selectItems == null || selectItems.size() == 0) {
                        Toast.makeText(UserDefinedMainActivity.this, ResourceCache.getInstance(UserDefinedMainActivity.this).getLocalizedString( R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (selectItems.size() == 1) { // 只选择了一个单据且可退回时，打开退回列表
                        if (!TextUtils.isEmpty(selectItems.get(0).getSwrollback())) {
                            RollBackListActivity.start(UserDefinedMainActivity.this, selectItems.get(0).getBusid(), selectItems.get(0).getUuid(), selectItems.get(0).getTid(), "1");
                        } else {
                            showRejectDialog();
                        }
                    } else {
                        showRejectDialog();
                    }

                    break;
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown, e.g. 12 rows gives start 12. The page
        // size goes back to 12 because resetPaging may have enlarged it.
        startItem = items == null ? 0 : items.size();
        pageSizeValue = 12;
        initData();
        // isSecondQuery marks this load as an append for showData and onError.
        isSecondQuery = true;
    }

    @Override
    public void onError(Object o) {
        // A failed append steps startItem back one page, e.g. 24 with page 12 becomes 12.
        // Completion is reported with 1 here and with 0 by showData on success.
        if (isSecondQuery) {
            startItem = startItem - pageSizeValue;
        }
        isSecondQuery = false;
        refreshView.loadMoreComplete(1);
    }

    /**
     * 拒绝审批
     */
    private void showRejectDialog() {
        this.dialogHelper.showCommentDialog(this, null, null, null, new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View paramAnonymousView)
            {
                // Same input handling as approve, but the ticked rows go to rejectDocs.
                if (dialogHelper.getInputText() == null)
                    input = "";
                else
                    input = dialogHelper.getInputText();
                approveAllHelper2.rejectDocs(input, selectItems);
                dialogHelper.dismissDialog();
            }
        }
                , false, true);
    }

    /**
     * 审批/拒绝的回调
     */
    @Override
    public void onResult(Object obj) {
        // The helper's result string is compared with its constants. Failure code 5 reloads from
        // the top with resetPaging, keeping the same row count. Approve or reject success prunes
        // the processed rows locally. Every handled case sets isRequestNetWork so the exit
        // broadcast fires.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(obj.toString())) {
            isRequestNetWork = true;
            resetPaging();
            // 重新刷新当前页面
            initData();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(obj.toString())) { // 提交审批成功，刷新列表
            //审批
            input = "";
            isRequestNetWork = true;
            refreshAfterApprove();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(obj.toString())) {//拒绝审批
            input = "";
            isRequestNetWork = true;
            refreshAfterApprove();
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 6 returns a chosen approver in "approverInfo". No info gives a null approver and
        // a null name gives "". The stored input and ticked rows are then submitted with that
        // approver.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            // 带上所选审批人提交审批
            ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            String approver = approverInfo != null ? (approverInfo.getApprover() == null ? "" : approverInfo.getApprover()) : null;
            approveAllHelper2.submitApprove(input, selectItems, approver);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the refresh broadcast and closes; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendRefreshBroadcast();
            finish();
        }
        return false;
    }

    /**
     * 审批成功刷新界面
     */
    private void refreshAfterApprove() {
        isSecondQuery = false;
        if (items == null) {
            return;
        }
        // An empty list is redrawn, and the method then goes on to the count and reload steps.
        if (items.size() == 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }

        // The loop walks a copy, so removing from items does not disturb the iteration; rows match
        // ticked ones by tid.
        List<UserDefinedMainModel> removesDatas = new ArrayList<UserDefinedMainModel>();
        removesDatas.addAll(items);

        // 对比数据
        for (UserDefinedMainModel data : removesDatas) {
            for (int i = 0; i < selectItems.size(); i++) {
                if (data.getTid().equals(selectItems.get(i).getTid())) {
                    items.remove(data);
                }
            }
        }

        // 总条数减去已处理的个数
        totalCount -= selectItems.size();
        // totalCount drops by the number processed before the ticks are cleared, e.g. 30 with 3
        // ticked becomes 27.
        selectItems.clear();
        adapter.notifyDataSetChanged();
        //更新Adapter数据
        adapter.updateItems(items);
        // With fewer than 12 rows left, page 0 is fetched again, e.g. 12 shown, 3 approved, 9
        // left, so start 0, limit 12.
        if (items.size() < 12) {
            startItem = 0;
            pageSizeValue = 12;
            initData();
        }

    }

    @Override
    protected boolean registerReceiver() {
        // Returning true has the base class listen for the actions added in setBroadcaseFilter.
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("UserDefinedDetailActivity");
        intentFilter.addAction("ROLLBACKLISTACTIVITY_1");
    }

    @Override
    protected void oonReceive(String action, int type, Bundle bundle) {
        // The detail screen's broadcast reloads from the top, and resetPaging keeps as many rows
        // as were shown.
        if (action.equals("UserDefinedDetailActivity")) {
            // 刷新列表
            isRequestNetWork = true;
            resetPaging();
            initData();
        } else if (action.equals("ROLLBACKLISTACTIVITY_1")) {
            //审批
            input = "";
            isRequestNetWork = true;
            refreshAfterApprove();
        }
    }

    /**
     * 显示加载到的数据
     * @param items 加载到的数据
     */
    private void showData(List<UserDefinedMainModel> items) {
        // An empty batch clears the screen, hides the buttons and closes.
        ll_bottombutton.setVisibility(View.VISIBLE);
        if (items == null || items.size() == 0) {
            this.items.clear();
            ll_bottombutton.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0,null);
            }
            this.adapter.notifyDataSetChanged();
            finish();
            return;
        }
        // A zero total with rows present still notifies and finishes, and the code below keeps
        // running.
        if (totalCount == 0) {
            sendRefreshBroadcast();
            finish();
        }
        refreshView.setIscanPullUp(true);
        // An append reports load-more done; a first page replaces both rows and ticks.
        if (isSecondQuery)
            refreshView.loadMoreComplete(0);
        if (!isSecondQuery) {
            selectItems.clear();
            this.items.clear();
        }
        // New rows are ticked before being appended, while selectItems still holds ticks from
        // earlier pages.
        applySelection(items);
        this.items.addAll(items);
        isSecondQuery = false;
        // Pull-up stops when the list is short or the server has no more. For example, total 30,
        // start 24, page 12 gives 30 <= 36, so it stops. At start 0 with 12 rows, neither test
        // holds and it stays on.
        if (this.items.size() < pageSizeValue || totalCount <= startItem + pageSizeValue) // 小于推荐的个数，取消二次查询
            refreshView.setIscanPullUp(false);
        this.adapter.updateItems(this.items);
    }

    /**
     * 处理 全部选中字样或全部取消字样的操作
     * @param items 新加载的数据
     */
    private void applySelection(List<UserDefinedMainModel> items) {
        // Only in select-all mode are new rows ticked. isSelectAll is true there because both
        // fields change together. Rows with plussign "1" are never ticked.
        if (doneSelectTxt == R.string.UnselectAll) // 全部取消
        {
            if (items != null && items.size() > 0) {
                for (UserDefinedMainModel data : items) {
                    if (TextUtils.equals("1", data.getPlussign())) // plussign 为 1 的不能选中
                    {
                        data.setSelected(false);
                    } else {
                        data.setSelected(isSelectAll);
                        selectItems.add(data);
                    }
                }
            }
        }
        // The nav bar label is refreshed only for a first page.
        if (!isSecondQuery)
            showSelectAllButton();
    }

    /**
     * 设置全选/全部取消按钮
     */
    public void showSelectAllButton() {
        navBarLayout.setDoneTextView(doneSelectTxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between ticking every selectable row and clearing all ticks, then saves
                // the choice for initDate.
                if (isSelectAll == false) // 之前全部取消,点击全选
                {
                    for (int i = 0; i < items.size(); i++) {
                        UserDefinedMainModel data = items.get(i);
                        if (TextUtils.equals("1", data.getPlussign())) // plussign 为 1 的不能选中
                        {
                            data.setSelected(false);
                        } else {
                            // The contains check stops duplicates, since earlier rows may already
                            // be ticked.
                            if (!selectItems.contains(data))
                                selectItems.add(data);
                            data.setSelected(true);
                        }
                    }
                    doneSelectTxt = R.string.UnselectAll;
                    isSelectAll = true;
                    CommonUtils.saveSelect(UserDefinedMainActivity.this, "1");
                } else // 之前全选,点击全部取消
                {
                    for (int i = 0; i < items.size(); i++) {
                        UserDefinedMainModel data = items.get(i);
                        data.setSelected(false);
                    }
                    doneSelectTxt = R.string.SelectAll;
                    isSelectAll = false;
                    selectItems.clear();
                    CommonUtils.saveSelect(UserDefinedMainActivity.this, "0");
                }
                adapter.notifyDataSetChanged();
                // Registers again so the button shows the new label and handler.
                showSelectAllButton();
            }
        });
    }

    /**
     * 重置分页，重新查询时调用
     */
    public void resetPaging() {
        isSecondQuery = false;
        startItem = 0;
        // Widens the next request to cover every row on screen, e.g. 30 rows gives start 0, limit
        // 30. With 12 or fewer rows the current size is kept.
        if (items.size() > 12) {
            pageSizeValue = items.size();
        }
    }

    /**
     * 发送广播
     */
    public void sendRefreshBroadcast() {
        // Broadcasts only after an approve, reject or reload has set isRequestNetWork.
        if (isRequestNetWork) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }


    /**
     * 开启Activity
     * @param context 上下文
     * @param oatype 单据类型
     * @param titleDesc 头部名称
     */
    public static void start(Context context,String oatype,String titleDesc) {
        // Both extras are read back in initDefault.
        Intent intent = new Intent(context, UserDefinedMainActivity.class);
        intent.putExtra("oatype", oatype);
        intent.putExtra("titleDesc", titleDesc);
        context.startActivity(intent);
    }

}
