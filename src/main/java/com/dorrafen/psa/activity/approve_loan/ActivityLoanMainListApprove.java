/*
 * Shows the signed-in employee's pending loan requests as a paged, multi-select list and lets them
 * approve or reject all selected requests at once. loadData fetches a page using start and limit,
 * and addLoans merges it into approvedloansData while keeping approvedocids, the shared selection,
 * in step with the select-all state. submitApproval posts the selected docids with the memo typed
 * in the comment dialog. A reply listing next approvers opens SelectApproverActivity, whose result
 * re-posts the approval with the chosen approver; a plain success removes the handled rows and may
 * reload. isLoadMore, start and limit are shared by the load, load-more, error and removal paths,
 * so each must leave them as the others expect.
 */
package com.dorrafen.psa.activity.approve_loan;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.config.SettingsStore;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.loan.Loan;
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

/**
 * Serves as the click listener for the approve and reject buttons, the session listener for its
 * own requests, and the pull-to-refresh listener; pull-down is turned off, so only onLoadMore
 * drives paging.
 */
public class ActivityLoanMainListApprove extends BaseActivity implements View.OnClickListener, RequestCallback, PullToRefreshLayout.OnRefreshListener {

    // 审批人列表 listview
    protected ListView listView;
    // 下拉刷新以及加载更多
    protected PullToRefreshLayout xreshview;
    // 数据请求
    protected AsyncHttpController httpClient;
    // 加载更多相关变量
    private boolean isLoadMore = false;
    /**
     * Offset of the first row to request; onLoadMore sets it to the count already shown, and
     * resetPaging and removeApprovedLoans put it back to 0.
     */
    protected int start = 0;
    /**
     * Page size sent to the server, normally 12; resetPaging may raise it to the current row count
     * so a refresh returns every row already shown in one page.
     */
    protected int limit = 12;

    protected LinearLayout bottom_list_layout;
    protected TextView tv_ts_approve;
    protected TextView tv_ts_reject;
    protected LoanListAdapter adapt;
    /**
     * Rows shown by the adapter; the adapter is also handed approvedocids, so changes to either
     * list need notifyDataSetChanged to appear.
     */
    protected List<Loan> approvedloansData = new ArrayList<Loan>();


    /**
     * 记录选中需要审批/拒绝的docid
     */
    protected List<String> approvedocids = new ArrayList<String>();

    protected DialogHelper dialog = DialogHelper.getInstance();
    //全选字符
    protected int sealAllStr = R.string.UnselectAll;
    /**
     * sealAllStr is the label of the nav bar toggle and isAll records whether every row is
     * selected; they start as the unselect label and true, so each freshly loaded page comes in
     * fully selected.
     */
    protected boolean isAll = true;

    //total数
    protected int total;
    //签核意见
    protected String memo;

    //接口定义
    protected String get_approvedata = "/app/tdl/cashapps";
    /**
     * Approve and reject post to separate endpoints; submitApproval picks one by the status string
     * it receives.
     */
    protected String do_approve = "/app/tdl/appcash";
    protected String do_reject = "/app/tdl/rejcash";


    /**
     * find view by id here
     */
    @Override
    protected void findViewById() {
        // The list is looked up twice; the second lookup, at approve_lv_slv_ht, is the one that
        // receives the adapter.
        listView = (ListView) findViewById(R.id.listView);

        xreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        xreshview.setIscanPullDown(false);
        // 审批人列表
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        // The adapter is given these two lists themselves, so later edits made here show after a
        // notify.
        adapt = new LoanListAdapter(this, approvedloansData, approvedocids);
        listView.setAdapter(adapt);
        bottom_list_layout = (LinearLayout) findViewById(R.id.linear_approve_reject);
        bottom_list_layout.setVisibility(View.VISIBLE);
        tv_ts_approve = (TextView) findViewById(R.id.tv_ts_approve);
        tv_ts_reject = (TextView) findViewById(R.id.tv_ts_reject);


        // Listeners and texts need the views found above, so these calls come last.
        bindListeners();
        initTexts();


    }

    /**
     * return the layout id to be loaded
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.loan_approve_layout;
    }

    ;

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.jiekuan_apply);
        // The home arrow and the back key both broadcast a refresh if data changed, then close the
        // screen.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListChanged();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyListChanged();
            finish();
        }
        // Returns false for every key, after finishing on back.
        return false;
    }

    ;

    /**
     * Restore save infomation, the substantive increase to obtain the data
     *
     * @param savedInstanceState
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The first page loads when the activity starts, with start 0 and limit 12.
        loadData();
    }

    ;

    /**
     * destory method
     */
    @Override
    protected void Destroy() {

    }

    ;

    /**
     * whether or not including in BaseActivity registerReceiver
     *
     * @return
     */
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    ;

    /**
     * @param intentFilter
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // Only this action is registered, matching the single check in oonReceive.
        intentFilter.addAction("ActivityLoanDetail");
    }

    ;

    /**
     * Received broadcast
     *
     * @param action
     * @param resultCode
     * @param results
     */
    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // A broadcast from the loan detail screen means a request changed there, so the list
        // reloads from offset 0 and isRequestNetWork is set, which makes leaving this screen tell
        // the overall list to refresh too.
        if (action.equals("ActivityLoanDetail")) {
            isRequestNetWork = true;
            resetPaging();
            loadData();
        }
    }

    ;

    /**
     * Click events
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Both buttons follow one path: throttle with isClickAllowed, warn if nothing is selected,
        // otherwise open the comment dialog whose confirm button submits with an empty next
        // approver and closes the dialog.
        int i = v.getId();
        if (i == R.id.tv_ts_approve) {// 审批
            if (isClickAllowed()) {
                if (approvedocids == null || approvedocids.size() == 0) {
                    Toast.makeText(ActivityLoanMainListApprove.this, ResourceCache.getInstance(this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                } else {
                    dialog.showCommentDialog(ActivityLoanMainListApprove.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "APPOVE" is the exact string submitApproval compares against to
                            // choose the approve endpoint and add nextapp.
                            submitApproval("", "APPOVE");
                            dialog.dismissDialog();
                        }
                    }, false, true);
                }
            }
        } else if (i == R.id.tv_ts_reject) {// 拒绝
            if (isClickAllowed()) {
                if (approvedocids == null || approvedocids.size() == 0) {
                    Toast.makeText(ActivityLoanMainListApprove.this, ResourceCache.getInstance(this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                } else {
                    //弹出签核意见输入框
                    dialog.showCommentDialog(ActivityLoanMainListApprove.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any status other than "APPOVE" selects the reject endpoint, so
                            // "REJECT" reaches do_reject.
                            submitApproval("", "REJECT");
                            dialog.dismissDialog();
                        }
                    }, false, true);
                }
            }
        }
    }

    ;

    /**
     * onActivityRsult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 is the one submitApproval uses to open SelectApproverActivity; the chosen
        // approver's id goes out with a second approve call, blank if its approver field is null.
        // With no approverInfo parcel, empid stays null and is still passed on. A null data intent
        // returns before the super call.
        if (requestCode == 6) {// 批准 下一级审批人返回的， 进行一次批准操作
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            ApproverInfo ainfo = (ApproverInfo) extras.getParcelable("approverInfo");
            String empid = null;
            if (ainfo != null) {
                if (ainfo.getApprover() == null) {
                    empid = "";
                } else {
                    empid = ainfo.getApprover();
                }
            }
            submitApproval(empid, "APPOVE");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    ;

    @Override
    public void onError(Object obj) {
        // 如果正在请求更多就不要进行start的合计
        if (isLoadMore) {
            // When a load-more page was pending, start is moved back by limit, and the footer is
            // closed with state 1 so another pull can retry.
            start -= limit;
        }
        isLoadMore = false;
        // 下拉刷新的
        xreshview.loadMoreComplete(1);
    }

    /**
     * Empty because pull-down is disabled in findViewById.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held, e.g. 12 shown gives start 12 and limit
        // 12.
        start = approvedloansData == null ? 0 : approvedloansData.size();
        limit = 12;
        loadData();// 加载数据
        // The flag is read by the response handler of the request just started and tells addLoans
        // to append rather than replace.
        isLoadMore = true;
    }

    /**
     * 重置加载更多状态
     */
    public void resetPaging() {
        // Example: with 30 rows loaded, start becomes 0 and limit 30, so the reload refetches all
        // 30 at once; with 12 or fewer rows, limit keeps its value.
        isLoadMore = false;
        start = 0;
        if (approvedloansData.size() > 12) {
            limit = approvedloansData.size();
        }
    }

    /**
     * 绑定一些列表事件
     */
    public void bindListeners() {
        // 刷新加载更多
        xreshview.setOnRefreshListener(this);
        tv_ts_approve.setOnClickListener(this);
        tv_ts_reject.setOnClickListener(this);
    }

    /**
     * 一些文字的翻译
     */
    public void initTexts() {
        tv_ts_approve.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.to_approve));
        tv_ts_reject.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.to_Reject));
    }

    /***
     * 全选/全不选
     */
    public void updateSelectAll() {
        // The button label shows what the next tap does: with all selected it offers to unselect.
        // A tap either selects every row and adds missing docids without duplicates, or unselects
        // every row and empties approvedocids; it then calls this method again to rebind the
        // button with the new label.
        navBarLayout.setDoneTextView(sealAllStr,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // isAll = false 时全部选中
                        if (!isAll) {
                            for (int i = 0; i < approvedloansData.size(); i++) {
                                Loan loan = approvedloansData.get(i);
                                loan.setSelected(true);
                                if (!(approvedocids.contains(loan.getDocid()))) {
                                    approvedocids.add(loan.getDocid());
                                }
                            }
                            sealAllStr = R.string.UnselectAll;
                            isAll = true;
                        } else { // 全部取消选中
                            for (int i = 0; i < approvedloansData.size(); i++) {
                                Loan loan = approvedloansData.get(i);
                                loan.setSelected(false);
                            }
                            sealAllStr = R.string.SelectAll;
                            isAll = false;
                            approvedocids.clear();
                        }
                        adapt.notifyDataSetChanged();
                        updateSelectAll();
                    }
                });
    }


    /**
     * 通知列表需要刷新
     */
    public void notifyListChanged() {
        // 如果是同意和拒绝操作进行的刷新
        if (isRequestNetWork) {
            // 发送刷新列表广播
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    /**
     * 获取列表数据
     */
    public void loadData() {
        // The employee id is stored under empid in settings and URL-encoded before going into the
        // query with approver, start and limit.
        Map<String, String> empmap = SettingsStore.getValues(ActivityLoanMainListApprove.this, SettingsStore.EmpKeys.FILE, SettingsStore.ServerKeys.EMP_ID);
        String empid = null;
        // 审批对象id
        try {
            empid = URLEncoder.encode(empmap.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String path = UrlBuilder.getInstance().buildUrlWithToken(ActivityLoanMainListApprove.this, get_approvedata, "approver", empid, "start", start + "", "limit", limit + "");
        if (!TextUtils.isEmpty(path)) {
            httpClient = AsyncHttpController.getInstance((Context) this);
            httpClient.setSessionListener((RequestCallback) this);
            if (!TextUtils.isEmpty(path)) {
                httpClient.get(this, path, 1, true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccessOther(Object obj) {
                    }

                    @Override
                    public void onHaiSuccess(Object obj) {
                        try {
                            // Only code "2" is handled; total arrives as a string and is kept for
                            // the paging check in addLoans.
                            String code = ((JSONObject) obj).getString("code");
                            if ("2".equals(code)) {
                                String totalString = ((JSONObject) obj).optString("total");
                                total = Integer.parseInt(totalString);
                                JSONArray datas = ((JSONObject) obj).getJSONArray("datas");
                                // An empty load-more page keeps the loaded rows and ends paging.
                                // Any other empty page clears the whole list and hides the approve
                                // and reject bar.
                                if (datas != null && datas.length() > 0) {
                                    // The org.json array is serialised again and parsed by
                                    // fastjson into Loan objects.
                                    List<Loan> loan = new ArrayList<Loan>(com.alibaba.fastjson.JSONArray.parseArray(datas.toString(), Loan.class));
                                    addLoans(loan);
                                } else if (isLoadMore) {
                                    isLoadMore = false;
                                    xreshview.loadMoreComplete(0);
                                    xreshview.setIscanPullUp(false);
                                } else {
                                    approvedloansData.clear();
                                    adapt.notifyDataSetChanged();
                                    navBarLayout.setDoneTextView(0, null);
                                    bottom_list_layout.setVisibility(View.GONE);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    // =======================================审批，拒绝请求=============================================
    public void submitApproval(String nextapp, final String RESP_Status) {
        //审核接口
        String path = "";
        if ("APPOVE".equals(RESP_Status)) {
            path = UrlBuilder.getInstance().buildUrlWithToken(ActivityLoanMainListApprove.this, do_approve);
        } else {
            path = UrlBuilder.getInstance().buildUrlWithToken(ActivityLoanMainListApprove.this, do_reject);
        }
        if (path != null) {
            RequestParams postApproveOrRejectParams = new RequestParams();
            JSONArray docidArray = new JSONArray();
            // The selected docids are sent as one JSON array string in the docids field, with the
            // dialog's text, or an empty string, as memo; only approval carries nextapp.
            for (int i = 0; i < approvedocids.size(); i++) {
                docidArray.put(approvedocids.get(i));
            }
            //获取签核意见
            if (dialog.getInputText() != null) {
                memo = dialog.getInputText();
            } else {
                memo = "";
            }
            postApproveOrRejectParams.add("memo", memo);//签核意見
            postApproveOrRejectParams.add("docids", docidArray.toString());//申请单docid
            if ("APPOVE".equals(RESP_Status)) {
                postApproveOrRejectParams.add("nextapp", nextapp);
            }
            Log.i("tag", "postApproveOrRejectParams==" + postApproveOrRejectParams);
            httpClient = AsyncHttpController.getInstance((Context) this);
            httpClient.setSessionListener((RequestCallback) this);
            httpClient.post(ActivityLoanMainListApprove.this, path, postApproveOrRejectParams, 1, true, false, new HaiResponseHandler() {
                @Override
                public void onHaiSuccessOther(Object obj) {
                }

                @Override
                public void onHaiSuccess(Object obj) {
                    try {
                        // Code "2" means a next approver must be chosen: each datas entry's
                        // appgroups is flattened into ApproverInfo objects and passed to
                        // SelectApproverActivity with request code 6, and if every group is empty
                        // nothing opens. Code "0" means the action went through.
                        String statuscode = ((JSONObject) obj).getString("code");
                        if ("2".equals(statuscode)) {
                            List<ApproverInfo> appinfolist = new ArrayList<ApproverInfo>();
                            JSONArray data = ((JSONObject) obj).getJSONArray("datas");
                            //获取下一级审批人
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj1 = data.getJSONObject(i);
                                JSONArray appgroups = obj1.getJSONArray("appgroups");
                                for (int j = 0; j < appgroups.length(); j++) {
                                    ApproverInfo i1 = new ApproverInfo();
                                    JSONObject jsonObject = appgroups.getJSONObject(j);
                                    String approver = jsonObject.getString("approver");
                                    String name = jsonObject.getString("name");
                                    i1.setApprover(approver);
                                    i1.setName(name);
                                    appinfolist.add(i1);
                                }
                            }
                            if (appinfolist != null && appinfolist.size() > 0) {
                                Intent intent = new Intent(ActivityLoanMainListApprove.this, SelectApproverActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("data", (ArrayList) appinfolist);
                                intent.putExtras(bundle);
                                intent.putExtra("NNUM", 1);
                                startActivityForResult(intent, 6);
                            }
                        } else if ("0".equals(statuscode)) {//审批成功操作
                            // Marks that data changed so notifyListChanged broadcasts on exit.
                            isRequestNetWork = true;
                            removeApprovedLoans();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void addLoans(List<Loan> loans) {
        // A null or empty list clears the rows and hides both bars; loadData itself only passes
        // non-empty lists here.
        if (loans == null || loans.size() == 0) {
            approvedloansData.clear();
            bottom_list_layout.setVisibility(View.GONE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
        } else {
            xreshview.setIscanPullUp(true);//滑动到底部还会请求
            // 说明有下一页得内容了
            if (isLoadMore) {
                xreshview.loadMoreComplete(0);
            }
            // 不是加载下页得话才直接进行处理，否则采用任务队列的数据会出现错乱
            if (!isLoadMore) {
                // A load-more page is appended; any other page replaces both the rows and the
                // selection, so docids from the old rows cannot be submitted.
                approvedocids.clear();
                approvedloansData.clear();
            }

            //把新加载的数据进行是否全选的判断
            selectNewLoans(loans);
            approvedloansData.addAll(loans);

            // 重置加载状态
            isLoadMore = false;

            // 判断是否需要继续加载数据
            // 加载下一页为零或不大于当前每页条数
            if (approvedloansData.size() < limit || total <= start + limit) {
                // Pull-up stops when the rows are fewer than limit or start plus limit reaches
                // total; e.g. total 20, start 12, limit 12 gives 24, so no further page is
                // requested.
                xreshview.setIscanPullUp(false);
            }
            // The adapter is also given total, which each load or removal updates.
            adapt.updateItems(approvedloansData, total);
        }
        adapt.notifyDataSetChanged();
    }

    /**
     * When the toggle offers unselect, meaning all rows are selected, new rows take isAll and
     * their docids are appended; otherwise they keep the selection state they were parsed with.
     * The toggle is rebound only on a fresh load, not on load-more.
     */
    private void selectNewLoans(List<Loan> loans) {
        // 判断列表操作，进行item的选中操作
        if (sealAllStr == R.string.UnselectAll && loans != null && loans.size() > 0) {
            Loan loan;
            int size = loans.size();
            for (int i = 0; i < size; i++) {
                loan = loans.get(i);
                loan.setSelected(isAll);
                approvedocids.add(loan.getDocid());
            }
        }
        if (!isLoadMore) {
            // 进行界面按钮状态操作
            updateSelectAll();
        }
    }

    private void removeApprovedLoans() {
        // 成功之后去除被同意或者拒绝的借款单
        isLoadMore = false;
        if (approvedloansData != null) {
            if (approvedloansData.size() == 0) {
                approvedloansData.clear();
                adapt.notifyDataSetChanged();
            }
            // Iterates a copy so rows can be removed from approvedloansData during the loop; each
            // row whose docid was submitted is dropped.
            List<Loan> allapproveloans = new ArrayList<Loan>();
            allapproveloans.addAll(approvedloansData);
            // 外循环遍历总数
            for (Loan loan : allapproveloans) {
                // 内循环遍历选中要去除的数
                for (int j = 0; j < approvedocids.size(); j++) {
                    if ((loan.getDocid()).equals(approvedocids.get(j))) {
                        approvedloansData.remove(loan);
                    }
                }
            }
            // total shrinks by the number of submitted docids, and the selection is emptied
            // because those rows are gone.
            total -= approvedocids.size();
            approvedocids.clear();
            adapt.notifyDataSetChanged();
            adapt.updateItems(approvedloansData, total);

            //小于每页显示的数量时重新加载
            if (approvedloansData.size() < 12) {
                // Example: 15 rows with 5 handled leaves 10, below 12, so the first page is
                // fetched again with start 0 and limit 12.
                start = 0;
                limit = 12;
                loadData();
            }
        }
    }

    /**
     * 防止重复点击
     */
    protected int lastClickTime = 0;// 两次点击的间隔不能少于1000ms

    /**
     * Throttles button taps: a tap passes only if more than 1000 ms have gone by since the last
     * accepted tap, which is then recorded; e.g. taps at 0, 800 and 1500 ms pass, fail and pass.
     */
    public boolean isClickAllowed() {
        int time = (int) System.currentTimeMillis();
        if (Math.abs((time - lastClickTime)) > 1000) {// 两次点击的间隔大于1000，才允许点击
            lastClickTime = time;
            return true;
        } else {
            return false;
        }
    }

}
