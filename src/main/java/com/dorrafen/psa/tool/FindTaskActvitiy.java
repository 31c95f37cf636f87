/*
 * Lets the user pick a WBS task of one project and returns it to the calling screen, or, for
 * project expense additions, passes it on to the expense type picker. initDate reads the "type",
 * "proj" and "code" extras, builds the adapter over wbsList and requests the first page.
 * requestWbsList maps the type to a findwbs endpoint and sends the project with pageStart and
 * pageLimit. fillList then rewrites wbsList, indents rows by depth and sets whether pull-up may
 * load more. The activity also listens for the PROJEXPENSEDETAIL broadcast and closes itself when
 * it arrives.
 */
package com.dorrafen.psa.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.expenses.model.NewExpenseModel;
import com.dorrafen.psa.activity.general.ExpTypeSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.parsedata.EquipmentList_ParseData;
import com.dorrafen.psa.model.parsedata.ExpensesParseDate;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc:
 * 项目wbs任务
 */
public class FindTaskActvitiy extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    //记录wbs  查找来源
    public static String tsAppType = "TS_APP";
    /**
     * Values for the "type" extra, matched one by one in requestWbsList to pick the endpoint;
     * appSuffixType is compared as the whole string "_APP", not as a suffix of the others.
     */
    public static String caAppType = "CA_APP";
    public static String appSuffixType = "_APP";
    public static String projExpenseType = "PROJEXPENSE_APP";
    public static String pjOutType = "PJOUT_APP";//材料消耗中的领用出库
    public static String outWorkType = "OUTWORK_APP";
    public static String cashType = "CASH_APP";//现金申请中的项目
    public static String equipmentType = "EQUIPMENT_APP";
    public static String erOutType = "EROUT_APP";// 非项目费用支付
    /**
     * 费用
     */
    public static String expenseType = "EXPENSE_APP";//expApp  费用的项目
    /**
     * 日志报告
     */
    public static String logType = "LOG_APP";
    /**
     * 假勤
     */
    public static String leaveType = "LEAVE_APP";
    public static String materialType = "MATERIAL_APP";//物料管理
    public static String meetingType = "MESEETING_APP";//会议
    public static String useMaterialType = "USEMATERIAL_APP";//材料消耗
    public static String overtimeType = "OVERTIME_APP";//加班申请
    public static String productionType = "PRODUCTION_APP";
    public static String teamTsType = "TEAMTS_APP";//计件报产量工时-团队

    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected EditText searchEdit;
    protected LinearLayout clearLayout;
    protected WbsListAdapter adapter;

    protected String listType;
    protected String code;
    /**
     * Project whose tasks are listed; it is sent as the proj parameter and, in the expense flow,
     * copied into the next screen.
     */
    protected String projCode;

    /**
     * Paging window sent as start and limit. search resets the start and may widen the limit to
     * cover the rows already shown.
     */
    protected int pageStart = 0;
    protected int pageLimit = 12;
    /**
     * When true, fillList appends and closes the load-more spinner; when false, the incoming page
     * replaces wbsList. It is reset by search and by the clear button, and cleared after each
     * non-empty fill.
     */
    protected boolean refreshing = false;

    /**
     * Rows drawn by the adapter and read by position in onItemClick; edits are followed by
     * notifyDataSetChanged.
     */
    protected List<Wbs> wbsList = new ArrayList<Wbs>();

    @Override
    protected int getLayoutId() {
        return R.layout.findtask_layout;
    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        // Hides the search row of the shared layout; the request below sends no search text in any
        // case.
        findViewById(R.id.rll_search).setVisibility(View.GONE);
        searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.search));
        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The extras must be read before setupList passes code to the adapter, and the adapter
        // must exist before the response reaches fillList.
        getIntentData();
        setupList();
        requestWbsList();
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        navBarLayout = titleLayout;
        titleLayout.setHomeAsUp(this);
        titleLayout.setTitle(R.string.Task);
    }

    @Override
    protected boolean registerReceiver() {
        // Asks BaseActivity for a broadcast receiver; setBroadcaseFilter adds the one action it
        // listens for.
        return true;
    }

    @Override
    protected void oonReceive(String action, int currentpage, Bundle bundle) {
        // PROJEXPENSEDETAIL is the only action added to the filter. It closes this picker, which
        // is still open underneath after the expense-type hand-off.
        if (TextUtils.equals(action, "PROJEXPENSEDETAIL")) {
            FindTaskActvitiy.this.finish();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("PROJEXPENSEDETAIL");
    }

    @Override
    protected void Destroy() {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_Clear) {
            searchEdit.getText().clear();
            // Clearing restarts from the first page and empties wbsList before reloading;
            // pageLimit keeps whatever the last search set.
            refreshing = false;
            wbsList.clear();
            pageStart = 0;
            requestWbsList();
        }
    }

    /**
     * @param type 对应不同的项目列表url
     */
    public static void start(Context context, String type, String code, String projCode, int requestCode) {
        // context must be an Activity because of the cast below. The result arrives at
        // requestCode, except in the project expense flow, which forwards to another screen
        // instead of returning.
        Intent intent = new Intent(context, FindTaskActvitiy.class);
        intent.putExtra("type", type);
        intent.putExtra("proj", projCode);
        intent.putExtra("code", code);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 请求wbs列表
     */
    private void requestWbsList() {
        // Default endpoint, which materialType and useMaterialType keep; any type not listed below
        // gets an empty path.
        String listStr = "/app/mtuse/findwbs";
        if (TextUtils.equals(listType, pjOutType)) {//材料消耗中的项目申请
            listStr = "/app/opur/findwbs";
        } else if (TextUtils.equals(listType, FindTaskActvitiy.outWorkType)) {
            listStr = "/app/ow/findwbs";
        } else if (TextUtils.equals(listType, FindTaskActvitiy.cashType)) {//现金申请中的项目申请
            listStr = CashApprovalBase.findWbsUrl;
        } else if (TextUtils.equals(listType, FindTaskActvitiy.equipmentType)) {
            listStr = EquipmentList_ParseData.EQUIPMENT_DETAIL_WBS_URL;
        } else if (TextUtils.equals(listType, erOutType)) {
            listStr = "/app/erout/findwbs";
        } else if (TextUtils.equals(listType, expenseType) || //费用、项目费用追加 wbs
                TextUtils.equals(listType, projExpenseType)) {
            listStr = ExpensesParseDate.EXPENSE_APP_EXP_FINDWBS;
        } else if (TextUtils.equals(listType, logType)) {
            listStr = "/app/log/findwbs";
        } else if (TextUtils.equals(listType, leaveType)) {
            listStr = "/app/lv/findwbs";
        } else if (TextUtils.equals(listType, materialType)) {
            //沿用默认url
        } else if (TextUtils.equals(listType, meetingType)) {
            listStr = "/app/me/findwbs";
        } else if (TextUtils.equals(listType, useMaterialType)) {
            //沿用默认url
        } else if (TextUtils.equals(listType, overtimeType)) {
            listStr = "/app/ot/findwbs";
        } else if (TextUtils.equals(listType, productionType)) {
            listStr = "/app/poc/findwbs";
        } else if (TextUtils.equals(listType, teamTsType)) {
            listStr = "/app/teamts/findwbs";
        } else if (TextUtils.equals(listType, tsAppType)) {
            listStr = "/app/ts/findwbs";
        } else if (TextUtils.equals(listType, caAppType)) {
            listStr = "/app/ca/findwbs";
        } else if (TextUtils.equals(listType, appSuffixType)) {
            listStr = "/app/projlocation/findwbs";
        } else {
            listStr = "";
        }
        // Only the project code and paging go into the query, not the search text. For pageStart 0
        // and pageLimit 12 this asks for the first twelve tasks.
        String mUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, listStr, "proj", projCode, "start",
                pageStart + "", "limit", pageLimit + "");

        AsyncHttpController.getInstance(this).get(this, mUrl, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccessOther(Object respObject) {
                        //do nothing
                    }

                    @Override
                    public void onHaiSuccess(Object respObject) {
                        try {
                            // Only code "2" updates the list; other codes leave it as it is.
                            if ("2".equals(((JSONObject) respObject).getString("code"))) {
                                // The server's full task count. A missing or non-numeric value
                                // leaves count at 0, which makes fillList clear the list even when
                                // datas holds rows.
                                String sapce = ((JSONObject) respObject).optString("total");
                                int count = 0;
                                try {
                                    count = Integer.parseInt(sapce);
                                } catch (Exception e) {
                                }

                                // A missing datas throws here, and the outer catch then drops the
                                // response with the list unchanged.
                                JSONArray data = ((JSONObject) respObject).getJSONArray("datas");
                                if (data != null && data.length() > 0) {
                                    List<Wbs> list = new ArrayList<>(JSON.parseArray(
                                            data.toString(), Wbs.class));
                                    fillList(list, count);
                                } else {
                                    // An empty page is passed as count 0 so fillList clears the
                                    // list.
                                    fillList(null, 0);
                                }
                            }

                        } catch (Exception e) {

                        }
                    }
                });

    }

    private void fillList(List<Wbs> list, int count) {
        if (count == 0) {
            wbsList.clear();
            adapter.notifyDataSetChanged();
        } else {
            // While loading more, the spinner is closed and the rows are appended; otherwise they
            // replace the old list.
            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }
            if (list != null) {
                if (!refreshing) {
                    wbsList.clear();
                }
                wbsList.addAll(list);
            }
            // Each sapce depth becomes that many copies of this indent string, e.g. "2" gives two
            // copies, and "0" or a negative value gives "". A value that does not parse as an
            // integer is caught and left as is.
            String str = getResources().getString(R.string.MinimumTip_nanyang);
            for (Wbs bean : wbsList) {
                String space = null;
                try {
                    space = Integer.parseInt(bean.getSapce()) > 0 ? Integer.parseInt(bean.getSapce()) + "" : null;
                    if (space != null) {
                        int fu = Integer.parseInt(space);
                        String lev = "";
                        for (int i = 0; i < fu; i++) {
                            lev += str;
                        }
                        bean.setSapce(lev);
                    } else {
                        bean.setSapce("");
                    }
                } catch (Exception e) {
                }

            }
            refreshing = false;
            adapter.notifyDataSetChanged();//更新adapter
            // Pull-up is allowed only while fewer tasks are held than the total: 12 of 40 enables
            // it, and 40 of 40 turns it off.
            if (wbsList.size() >= count) {//设置是否能加载更多
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }
    }

    private void bindListeners() {
        clearLayout.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action reloads; returning false keeps the editor's
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text.
                if (TextUtils.isEmpty(s.toString())) {
                    clearLayout.setVisibility(View.GONE);
                } else {
                    clearLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void search() {
        refreshing = false;
        // A search restarts from the first page. If more than 12 rows are on screen, the limit
        // grows to that count so one request refills them, e.g. 30 rows give limit 30; otherwise
        // the limit goes back to 12.
        pageStart = 0;
        if (wbsList != null && wbsList.size() > 12) {
            pageLimit = wbsList.size();
        } else {
            pageLimit = 12;
        }
        wbsList.clear();
        adapter.notifyDataSetChanged();
        requestWbsList();
    }

    private void setupList() {
        // Pull-down refresh is off; fillList controls pull-up from the total.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        // The adapter is given wbsList itself and the preselected code.
        adapter = new WbsListAdapter(FindTaskActvitiy.this, wbsList, code);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);//定义滚动方向
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object view, int position, String id) {
                Wbs wbs = wbsList.get(position);
                // Only rows whose enable flag is "1" react to a tap; taps on other rows do
                // nothing.
                if (TextUtils.equals("1", wbs.getEnable())) {
                    if (TextUtils.equals(listType, FindTaskActvitiy.projExpenseType)) {//项目费用追加需要跳转到选择费用类型界面
                        // The chosen task is sent both as separate extras and inside a
                        // NewExpenseModel. startActivity is used instead of returning a result, so
                        // this screen stays open until the PROJEXPENSEDETAIL broadcast finishes
                        // it.
                        NewExpenseModel expenseModel = new NewExpenseModel();
                        expenseModel.setProj(projCode);
                        expenseModel.setWbs(wbs.getWbs());
                        expenseModel.setWbsdesc(wbs.getWbsdesc());
                        Intent intent = new Intent(FindTaskActvitiy.this, ExpTypeSearchActivity.class);
                        intent.putExtra("proj", projCode);
                        intent.putExtra("wbs", wbs.getWbs());
                        intent.putExtra("wbsdesc", wbs.getWbsdesc());
                        intent.putExtra("newExpenseModel", expenseModel);
                        intent.putExtra("skipSign", "projexp");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", wbs);
                        intent.putExtras(bundle);
                        // The caller reads the Wbs from the "data" extra.
                        FindTaskActvitiy.this.setResult(RESULT_OK, intent);
                        FindTaskActvitiy.this.finish();
                    }

                }
            }

            @Override
            public void onItemLongClick(Object view, int position, String id) {
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become "", so the TextUtils.equals checks and URL building never see
            // null from this path.
            listType = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
            projCode = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            code = intent.getStringExtra("code") == null ? "" : intent.getStringExtra("code");
        }
    }

}
