/*
 * Shows the user's cash-advance entries as a paged table that scrolls sideways under a fixed
 * header. initDate reads the currency extra, creates the progress dialog and the parse-data
 * singleton, and requests the first page through loadSummary. loadSummary builds the request from
 * stored session values plus start, limit and currency, and hands it to parseData with the
 * handler. The handler appends each successful page and rebuilds the adapter, or shows an error
 * dialog. onLoadMore moves the offset to the number of rows held and requests again. Column widths
 * are computed in thirds of the screen width.
 */
package com.dorrafen.psa.activity.employee_account;

import android.content.Context;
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
import com.dorrafen.psa.employee.adapter.PrecashCancelAdapter;
import com.dorrafen.psa.model.Employee_precash_cancelBean;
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
 * 我的提前还款
 */
public class Employee_precash_cancelActivity extends BaseActivity implements
        HVListView.OnLoadListener {
    /**
     * Table widget; its headerView is set to headLayout so that the header row scrolls sideways
     * together with the rows.
     */
    private HVListView listView;

    // 标题
    private TextView typeView, paycashView, describeView, docIdView, finalDateView;

    private PrecashCancelAdapter adapter;
    private LinearLayout headLayout;
    private String currency;
    private int screenWidth;
    /**
     * Holds only the latest page; allItems collects all rows received and is what the adapter
     * shows.
     */
    private List<Employee_precash_cancelBean> loadedItems;
    /**
     * Must exist before the first reply arrives, because the success case appends to it; initDate
     * creates it before calling loadSummary.
     */
    private List<Employee_precash_cancelBean> allItems;
    private Emplpyee_acount_parseData parseData;
    /**
     * Offset sent as start; it moves to the number of rows loaded only while hasMore is true.
     */
    private int startIndex = 0;
    /**
     * Sent as limit, and also used as the cut-off: a reply with fewer rows than this turns further
     * loading off.
     */
    private int pageSize = 9;
    /**
     * Updated by the handler after each page and read by onLoadMore.
     */
    private boolean hasMore = true;



    /**
     * 设置日期栏
     */
    private void setupFinalDateView() {
        // The first column is 0.8 of a third of the screen; setFirstColumnWidth uses screenWidth,
        // which findViewById sets before this runs.
        finalDateView = (TextView) findViewById(R.id.tv_finaldate);
        setFirstColumnWidth(finalDateView);
        finalDateView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.date_docid));
    }

    /**
     * 设置表头的各个TextView
     */
    private void setupHeaderViews() {
        // Type and amount get type 1 (0.6 of a third), the description gets type 0 (1.1 thirds),
        // and the document number gets type 2 (1.4 thirds).
        typeView = (TextView) findViewById(R.id.tv_type);
        paycashView = (TextView) findViewById(R.id.tv_paycash);
        describeView = (TextView) findViewById(R.id.tv_describe);
        docIdView = (TextView) findViewById(R.id.tv_docid);
        setColumnWidth(typeView, 1);
        typeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.type));
        setColumnWidth(paycashView, 1);
        paycashView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.payment_amount));
        setColumnWidth(describeView, 0);
        describeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        setColumnWidth(docIdView, 2);
        docIdView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ts_doc_num));
    }

    private void loadSummary() {
        // Every handler case dismisses the dialog again; initDate calls createProgressDialog
        // before the first call to this method.
        pDialog.show();
        // Reads the server base URL, the session token and the employee id from stored
        // preferences; the token and the id are later looked up under "token" and "empid".
        String base_url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> sessionKeys = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        Map<String, String> worktimekeys = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        String bindUUIDUrl;

        try {
            // All parameters are UTF-8 URL-encoded. A null token, employee id or currency makes
            // URLEncoder.encode throw, the catch below takes it, and no request is made.
            bindUUIDUrl = base_url + "/app/bk/advanceapplied" + "?" + "token=" + URLEncoder.encode(sessionKeys.get("token"), "utf-8") + "&" + "logemp=" + URLEncoder.encode(worktimekeys.get(
                    "empid"), "utf-8") + "&"  + "start=" + URLEncoder.encode("" + startIndex, "utf-8") + "&" + "limit=" + URLEncoder.encode("" + pageSize, "utf-8")+ "&" + "currency=" + URLEncoder.encode(currency, "utf-8");

            // 日志中不输出带token的完整地址
            Log.i("GRT", "url:" + base_url + "/app/bk/advanceapplied");

            // The handler passed here receives the success code, the error codes and the failure
            // reply handled below.
            parseData.getPrecashCancelSummary(handler, bindUUIDUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.employee_precash_cancellayout;
    }

    @Override
    protected void findViewById() {
        headLayout = (LinearLayout) findViewById(R.id.head_linear_employee);
        listView = (HVListView) findViewById(R.id.employee_hv_lv);
        // 设置HorizontalScrollView的联动
        listView.headerView = headLayout;

        // Must come before setListWidth and the header setup, because each width calculation
        // divides screenWidth.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setListWidth(listView);

        // 设置日期栏
        setupFinalDateView();

        // 设置表头其余各栏
        setupHeaderViews();

        listView.setXListViewListener(this);// 为下拉刷新和上拉加载更多的回调接口设置监听
        // Starts with the first flag on and the second off; each successful page changes this to
        // (true, true) or to (false, false).
        listView.setPullLoadEnable(true, false);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        currency = getIntent().getStringExtra("currency");
        createProgressDialog(this);
        parseData = Emplpyee_acount_parseData.getInstance();
        allItems = new ArrayList<Employee_precash_cancelBean>();
        // 加载第一页数据
        loadSummary();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        navBarLayout = titleLayout;
        titleLayout.setTitle(R.string.cash_adavance_cancel);
        titleLayout.setHomeAsUp(this);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are ignored, so no dialogs or
            // list updates touch a closing screen.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Success: msg.obj is the page of rows. If it is null, only the dialog and the
                // refresh spinner are stopped.
                case 1395:

                    dismissDialog();
                    listView.stopRefresh();
                    if (msg.obj != null) {
                        loadedItems = (List<Employee_precash_cancelBean>) msg.obj;
                        // With pageSize 9, a reply of 9 rows enables more loading; a reply of 3
                        // rows marks the end and disables it.
                        if (loadedItems.size() >= pageSize) {
                            hasMore = true;
                            listView.setPullLoadEnable(true, true);
                        } else if (loadedItems.size() < pageSize) {
                            hasMore = false;
                            listView.setPullLoadEnable(false, false);
                        }
                        // Appends the page, then builds a new adapter over the full list.
                        allItems.addAll(loadedItems);
                        listView.stopLoadMore();
                        showItems(allItems);
                        // Setting a new adapter resets the list's scroll position, so this
                        // restores the position that listView recorded in selectionPosition and
                        // selectionTop.
                        listView.setSelectionFromTop(listView.selectionPosition, listView.selectionTop);
                    }

                    break;

                // Error reply: arg1 holds the error type passed to DialogHelper. Any exception
                // thrown while showing the dialog is swallowed.
                case 1285:
                    dismissDialog();
                    listView.stopLoadMore();
                    int type = msg.arg1;
                    try {
                        DialogHelper.getInstance().showErrorDialog(Employee_precash_cancelActivity.this, R.string.error, type, R.string.ok);
                    } catch (Exception e1) {
                        // 忽略弹框异常
                    }
                    break;
                // Failure reply: the text from the FailureMsgBean's getDesc is shown in a list
                // dialog.
                case 1396:
                    dismissDialog();
                    listView.stopLoadMore();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean bean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(Employee_precash_cancelActivity
                                    .this, R.string.error, bean.getDesc(), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                        // 忽略弹框异常
                    }
                    break;
            }
        }

    };

    /**
     * A new adapter is built on every page over the same accumulated list; the adapter also gets
     * the handler.
     */
    private void showItems(List<Employee_precash_cancelBean> list) {
        adapter = new PrecashCancelAdapter(handler, list, this);
        listView.setAdapter(adapter);
    }

    /**
     * 设置首列的宽度
     */
    private void setFirstColumnWidth(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The third is rounded down before scaling: a 1080-pixel screen gives 360, and (int)(360 *
        // 0.8) = 288.
        params.width = (int) (screenWidth / 3 * 0.8);
        view.setLayoutParams(params);
    }

    /**
     * 设置listView的宽度
     */
    private void setListWidth(HVListView listView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // 6.8 - 2.8 = 4, so the list is four thirds of the screen, for example 360 * 4 = 1440
        // pixels, which makes the table scroll sideways.
        params.width = (int) (screenWidth / 3 * (6.8-2.8));
        Log.i("GRT", "params.width:" + params.width);
        listView.setLayoutParams(params);
    }

    @Override
    public void onLoadMore() {

        // When hasMore is true, the next start becomes the count of rows already held, for example
        // 9 after one full page.
        if (hasMore)
            startIndex = allItems.size();
        loadSummary();
    }


    /**
     * 按类型设置表头列宽
     */
    private void setColumnWidth(View v, int type) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();

        // With a third of 360: type 0 gives 396, type 1 gives 216, and type 2 gives 504. Any other
        // type keeps the width from the layout.
        if (type == 0) {
            params.width = (int) (screenWidth / 3 * 1.1);
        } else if (type == 1) {
            params.width = (int) (screenWidth / 3 * 0.6);
        } else if (type == 2) {
            params.width = (int) (screenWidth / 3 * 1.4);
        }

        v.setLayoutParams(params);
    }

}
