/*
 * Shows, page by page, a table of welfare payments for one currency, with columns for payment
 * date, amount, bank, account and document. findViewById sizes the header columns and the list in
 * quarters of the screen width and registers this activity for pull-up loading. initDate reads the
 * currency extra, creates the shared parse-data instance and an empty row list, and asks for the
 * first page. loadWelfareSummary builds the request from stored session values and gives it to the
 * parse-data object with the handler. The handler appends each page it receives and rebuilds the
 * adapter, or shows an error. onLoadMore asks for the rows after those already held.
 */
package com.dorrafen.psa.activity.employee_account;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.employee.adapter.WelfareCancelAdapter;
import com.dorrafen.psa.model.Employee_welfare_cancelBean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.Emplpyee_acount_parseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.widget.HVListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: Employee_welfare_cancelActivity
 * @Description: welfare cancel 列表，只有列表
 */
public class Employee_welfare_cancelActivity extends BaseActivity implements HVListView.OnLoadListener {

    private HVListView listView;
    private LinearLayout headLayout;
    private TextView typeView, dateView, payCashView, bankView, accountView;
    /**
     * Holds all the rows received so far. Its size gives the start value of the next page.
     */
    private List<Employee_welfare_cancelBean> beanList;
    /**
     * Holds only the most recent page, which is checked against 9 to decide whether paging
     * continues.
     */
    private List<Employee_welfare_cancelBean> pageBeans;
    private WelfareCancelAdapter adapter;
    private Emplpyee_acount_parseData accountData;
    /**
     * The server receives pageSize as "limit" and offset as "start". onLoadMore sets offset to the
     * number of rows loaded.
     */
    private int pageSize = 9;//int start,int limit
    private int offset = 0; // int start,int limit
    /**
     * Turned off by the first page shorter than 9 rows. After that, onLoadMore no longer changes
     * offset.
     */
    private boolean isHasMore = true;
    /**
     * Read from the currency extra and encoded into every request. A null value makes encoding
     * throw, and then no request is sent.
     */
    private String currency;

    /**
     * Must be read before any width helper runs, because all the column and list widths are
     * derived from it.
     */
    private int screenWidth;

    @Override
    protected int getLayoutId() {
        return R.layout.employee_welfare_cancellayout;
    }

    @Override
    protected void findViewById() {
        headLayout = (LinearLayout) findViewById(R.id.head_linear_employee);
        listView = (HVListView) findViewById(R.id.employee_hv_lv);

        listView.headerView = headLayout;

        screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        // The list spans 5.8 quarters of the screen: 1080 px gives (int)(270 * 5.8) = 1566.
        setListWidth(listView);
        initDateView();
        initTextViews();

        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true, false);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The currency must be in place before the first loadWelfareSummary call below.
        currency = getIntent().getStringExtra("currency");
        createProgressDialog(this);
        accountData = Emplpyee_acount_parseData.getInstance();
        beanList = new ArrayList<>();
        loadWelfareSummary();
    }


    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter actionFilter) {
    }

    @Override
    protected void initTitle(NavBarLayout titleBar) {
        navBarLayout = titleBar;
        titleBar.setTitle(R.string.welfare_cancel);
        titleBar.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String action, int code, Bundle results) {
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives while the activity is finishing is discarded, so no dialog is
            // shown on a closing screen.
            if (isFinishing()) {
                return;
            }

            int statusId = msg.what;
            switch (statusId) {
                // Error code: arg1 carries the string resource id shown in the dialog.
                // stopLoadMore lets the user pull again.
                case 1285:
                    dismissDialog();
                    listView.stopLoadMore();
                    int errorId = msg.arg1;
                    try {
                        DialogHelper.getInstance().showLoadingDialog(Employee_welfare_cancelActivity.this, R.string.error, errorId, R.string.ok);
                    } catch (Exception e) {
                        // dialog failures are ignored
                    }
                    break;
                // Page received: obj carries the rows. If obj is null, the dialog closes and
                // nothing else changes.
                case 1409:
                    dismissDialog();
                    if (msg.obj != null) {
                        pageBeans = (List<Employee_welfare_cancelBean>) msg.obj;
                        // For example, a first page of 9 rows keeps loading on, and the next
                        // request sends start=9. A second page of 5 rows makes 14 rows in all and
                        // turns loading off.
                        if (pageBeans.size() >= 9) {
                            isHasMore = true;
                            listView.setPullLoadEnable(true, true);
                        } else if (pageBeans.size() < 9) {
                            isHasMore = false;
                            listView.setPullLoadEnable(false, false);
                        }
                        // The new page is added after the existing rows, because each request asks
                        // only for the rows that follow offset.
                        beanList.addAll(pageBeans);
                        listView.stopLoadMore();
                        setAdapterData(beanList);
                        // The adapter has just been replaced, so the list is moved back to the
                        // position that the list view keeps in selectionPosition and selectionTop.
                        listView.setSelectionFromTop(listView.selectionPosition, listView.selectionTop);
                    }
                    break;
                // Failure code: the FailureMsgBean in obj supplies the description for the list
                // dialog. No rows change.
                case 1410:
                    dismissDialog();
                    listView.stopLoadMore();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean errorbean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(Employee_welfare_cancelActivity.this, R.string.error, errorbean.getDesc(), R.string.ok, null, false);
                        }
                    } catch (Exception e1) {
                        // dialog failures are ignored
                    }
                    break;
            }
        }
    };

    private void setAdapterData(List<Employee_welfare_cancelBean> beanList) {
        // The adapter is built around the same list that later pages extend, and it is given the
        // handler.
        adapter = new WelfareCancelAdapter(this.handler, beanList, this);
        listView.setAdapter(adapter);
    }

    private void initDateView() {
        dateView = (TextView) findViewById(R.id.tv_paydate);
        setDateWidth(dateView);
        dateView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.payment_term));
    }

    private void initTextViews() {
        payCashView = (TextView) findViewById(R.id.tv_paycash);
        bankView = (TextView) findViewById(R.id.tv_bank);
        accountView = (TextView) findViewById(R.id.tv_account);
        typeView = (TextView) findViewById(R.id.tv_type);

        // Amount and bank use width id 1, the account uses id 2, and the document type uses the
        // widest, id 3.
        setViewWidth(payCashView, 1);
        payCashView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.payment_amount));
        setViewWidth(bankView, 1);
        bankView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.bank));
        setViewWidth(accountView, 2);
        accountView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.BankAccount));
        setViewWidth(typeView, 3);
        typeView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.expense_cancel_documents));
    }

    /**
     * Widths are quarters of the screen: ids 1, 2 and 3 scale by 1, 1.3 and 2.1. At 1080 px, 1080
     * / 4 = 270, which gives 270, 351 and 567. Id 0 and any other value keep the width from the
     * layout.
     */
    private void setViewWidth(View view, int id) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (id == 1) {
            params.width = (screenWidth / 4) * 1;
        } else if (id == 2) {
            params.width = (int) ((screenWidth / 4) * 1.3);
        } else if (id == 3) {
            params.width = (int) ((screenWidth / 4) * 2.1);
        }
        view.setLayoutParams(params);
    }

    private void setDateWidth(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The date column is one quarter of the screen, for example 270 px on a 1080 px screen.
        // Because of integer division, 1083 px also gives 270.
        params.width = (screenWidth / 4) * 1;
        view.setLayoutParams(params);
    }

    private void setListWidth(HVListView listView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.width = (int) ((((screenWidth / 4))) * 5.8);
        Log.i("GRT", "params.width:" + params.width);
        listView.setLayoutParams(params);
    }

    /**
     * @Description
     * /app/bk/benefitsapplied [token, logemp, start, limit, currency]
     */
    private void loadWelfareSummary() {
        // The dialog opens before the request, and each handler branch dismisses it.
        pDialog.show();
        String logurl = CookieTool.SessionKeys.loginUrl;
        // The server base URL is read from the value stored under the loginUrl key, and the
        // endpoint path is appended to it.
        String baseUrl = CookieTool.getValue(this, logurl, logurl, Context.MODE_MULTI_PROCESS);
        // The token is taken from the login group and the employee id from the login-time group
        // under empid.
        Map<String, String> loginMap = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        Map<String, String> workTimemap = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        try {
            // Each parameter is UTF-8 URL-encoded so that reserved characters cannot split the
            // query. start and limit carry offset and pageSize.
            String uri = baseUrl + "/app/bk/benefitsapplied?token=" + URLEncoder.encode(loginMap.get("token"), "utf-8") + "&logemp="
                    + URLEncoder.encode(workTimemap.get("empid"), "utf-8") + "&start=" + URLEncoder.encode(offset + "", "utf-8")
                    + "&limit=" + URLEncoder.encode(pageSize + "", "utf-8") + "&currency=" + URLEncoder.encode(currency,"utf-8");
            // the query carries the session token, so only the endpoint is logged
            Log.i("GRT", "url:" + baseUrl + "/app/bk/benefitsapplied");
            // Replies come back on handler, which handles 1285, 1409 and 1410.
            accountData.getWelfareCancelSummary(handler, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        if (isHasMore) {
            // offset moves only while more rows are expected. For example, with 18 rows held the
            // next request sends start=18.
            offset = beanList.size();
        }
        loadWelfareSummary();
    }
}
