/*
 * Shows the overtime records that have already occurred as a paged table that scrolls sideways
 * under a fixed header. initDate reads the currency extra, creates the progress dialog and the
 * parse-data singleton, and starts the first page through loadSummary. loadSummary builds a
 * request URL from the stored session values plus start, limit and currency, and hands it to
 * parseData along with the handler. The handler then turns each reply into either more rows or an
 * error dialog. When the list asks for more rows, onLoadMore moves the offset and calls
 * loadSummary again. Column widths are all computed in quarters of the screen width.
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
import com.dorrafen.psa.employee.adapter.OvertimeOccurAdapter;
import com.dorrafen.psa.model.Employee_overtime_occurBean;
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
 * 已经发生加班
 */
public class Employee_overtime_occurActivity extends BaseActivity implements
        HVListView.OnLoadListener {
    /**
     * Table widget; its headerView is pointed at headLayout so that the header row scrolls
     * sideways together with the rows.
     */
    private HVListView listView;

    // 标题
    private TextView productDateView, stateView, overtimeView, remainView,
            offtimeView, cashtimeView, canceltimeView;

    private OvertimeOccurAdapter adapter;
    private LinearLayout headLayout;
    private String currency;
    private int screenWidth;
    /**
     * Holds only the page from the latest reply; allItems keeps every row received so far, and the
     * adapter is rebuilt over allItems.
     */
    private List<Employee_overtime_occurBean> loadedItems;
    /**
     * Created in initDate before the first request, because the success case of the handler
     * appends to it.
     */
    private List<Employee_overtime_occurBean> allItems;
    private Emplpyee_acount_parseData parseData;
    /**
     * Offset of the next page requested from the server; onLoadMore sets it to the number of rows
     * loaded, only while hasMore is true.
     */
    private int startIndex = 0;
    /**
     * Sent as limit, and also the test for whether paging ends: a reply of 9 rows keeps loading
     * enabled, while a reply of 5 rows turns it off.
     */
    private int pageSize = 9;
    /**
     * Set by the handler after each page; onLoadMore reads it to decide whether to move
     * startIndex.
     */
    private boolean hasMore = true;



    /**
     * 设置产生日期栏
     */
    private void setupProductDateView() {
        productDateView = (TextView) findViewById(R.id.tv_productDate);
        setFirstColumnWidth(productDateView);
        productDateView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.product_date));
    }

    /**
     * 设置状态栏的各个TextView
     */
    private void setupStatusViews() {
        // Takes the header cells from the layout. The state column gets a full quarter of the
        // screen (type 1), and each time column gets 1.1 quarters (type 0).
        stateView = (TextView) findViewById(R.id.tv_state);
        overtimeView = (TextView) findViewById(R.id.tv_overtime);
        remainView = (TextView) findViewById(R.id.tv_remain);
        offtimeView = (TextView) findViewById(R.id.tv_offtime);
        cashtimeView = (TextView) findViewById(R.id.tv_cashtime);
        canceltimeView = (TextView) findViewById(R.id.tv_canceltime);
        setColumnWidth(stateView, 1);
        stateView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.state));
        setColumnWidth(overtimeView, 0);
        overtimeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.already_overtime));
        setColumnWidth(remainView, 0);
        remainView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.remaining_time));
        setColumnWidth(offtimeView, 0);
        offtimeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.already_offtime));
        setColumnWidth(cashtimeView, 0);
        cashtimeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.already_cashtime));
        setColumnWidth(canceltimeView, 0);
        canceltimeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.already_cancellation_time));
    }

    private void loadSummary() {
        // Every handler case dismisses the dialog again. initDate calls createProgressDialog
        // before the first call to this method.
        pDialog.show();
        // Reads the server base URL, the session token and the employee id from stored
        // preferences; the token and the id are later looked up under "token" and "empid".
        String base_url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> sessionKeys = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        Map<String, String> worktimekeys = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        String bindUUIDUrl;

        try {
            // Each parameter is UTF-8 URL-encoded, and start and limit are numbers turned into
            // strings. If the token, the employee id or the currency is null, URLEncoder.encode
            // throws, the catch below takes it, and no request is sent.
            bindUUIDUrl = base_url + "/app/bk/otacc" + "?" + "token=" + URLEncoder.encode(sessionKeys.get("token"), "utf-8") + "&" + "logemp=" + URLEncoder.encode(worktimekeys.get(
                    "empid"), "utf-8") + "&"  + "start=" + URLEncoder.encode("" + startIndex, "utf-8") + "&" + "limit=" + URLEncoder.encode("" + pageSize, "utf-8")+ "&" + "currency=" + URLEncoder.encode(currency, "utf-8");

            // 日志中不输出带token的完整地址
            Log.i("GRT", "url:" + base_url + "/app/bk/otacc");

            // The handler passed here is the one whose cases below process success codes, error
            // codes and failure replies.
            parseData.getOvertimeOccurSummary(handler, bindUUIDUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.employee_overtime_occurlayout;
    }

    @Override
    protected void findViewById() {
        headLayout = (LinearLayout) findViewById(R.id.head_linear_employee);
        listView = (HVListView) findViewById(R.id.employee_hv_lv);
        // 设置HorizontalScrollView的联动
        listView.headerView = headLayout;

        // screenWidth has to be set before setListWidth and the header setup, because every width
        // calculation divides it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setListWidth(listView);

        // 设置产生日期栏
        setupProductDateView();

        // 设置表头其余各栏
        setupStatusViews();

        listView.setXListViewListener(this);// 为下拉刷新和上拉加载更多的回调接口设置监听
        // Starts with the first flag on and the second off; each successful page then switches
        // this to (true, true) or to (false, false).
        listView.setPullLoadEnable(true, false);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        currency = getIntent().getStringExtra("currency");
        createProgressDialog(this);
        parseData = Emplpyee_acount_parseData.getInstance();
        allItems = new ArrayList<Employee_overtime_occurBean>();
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
        titleLayout.setTitle(R.string.overtime_add);
        titleLayout.setHomeAsUp(this);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity has started finishing are dropped, so no
            // dialogs or list updates happen on a closing screen.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Success: msg.obj carries the page of rows. If obj is null, the dialog and the
                // refresh spinner are still stopped but the table stays as it was.
                case 1397:

                    dismissDialog();
                    listView.stopRefresh();
                    if (msg.obj != null) {
                        loadedItems = (List<Employee_overtime_occurBean>) msg.obj;
                        // A full page (size >= pageSize) means the server may have more rows; a
                        // short page means the end. With pageSize 9, a reply of 9 rows keeps
                        // loading on, and a reply of 4 rows turns it off.
                        if (loadedItems.size() >= pageSize) {
                            hasMore = true;
                            listView.setPullLoadEnable(true, true);
                        } else if (loadedItems.size() < pageSize) {
                            hasMore = false;
                            listView.setPullLoadEnable(false, false);
                        }
                        // The new page is appended, then a new adapter is built over the whole
                        // list.
                        allItems.addAll(loadedItems);
                        listView.stopLoadMore();
                        showItems(allItems);
                        // Setting a new adapter resets the list's scroll position, so this
                        // restores the position that listView recorded in selectionPosition and
                        // selectionTop.
                        listView.setSelectionFromTop(listView.selectionPosition, listView.selectionTop);
                    }

                    break;

                // Error reply: arg1 carries the error type, which is passed on to DialogHelper.
                // Any exception thrown while showing the dialog is swallowed.
                case 1285:
                    dismissDialog();
                    listView.stopLoadMore();
                    int type = msg.arg1;
                    try {
                        DialogHelper.getInstance().showErrorDialog(Employee_overtime_occurActivity.this, R.string.error, type, R.string.ok);
                    } catch (Exception e1) {
                        // 忽略弹框异常
                    }
                    break;
                // Failure reply: the text from the FailureMsgBean's getDesc is shown in a list
                // dialog.
                case 1398:
                    dismissDialog();
                    listView.stopLoadMore();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean bean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(Employee_overtime_occurActivity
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
     * A new adapter is made on every page rather than the old one being told to refresh; the
     * adapter also gets the handler.
     */
    private void showItems(List<Employee_overtime_occurBean> list) {
        adapter = new OvertimeOccurAdapter(handler, list, this);
        listView.setAdapter(adapter);
    }

    /**
     * 设置首列的宽度
     */
    private void setFirstColumnWidth(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Integer division happens before the multiplication: a 1080-pixel screen gives 1080 / 4 =
        // 270.
        params.width = screenWidth / 4 * 1;
        view.setLayoutParams(params);
    }

    /**
     * 设置listView的宽度
     */
    private void setListWidth(HVListView listView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // The quarter is rounded down first and then multiplied by 6.7. For example, 270 * 6.7 =
        // 1809 pixels, which is wider than the screen, so the table scrolls sideways.
        params.width = (int) (screenWidth / 4 * (9 - 2.3));
        Log.i("GRT", "params.width:" + params.width);
        listView.setLayoutParams(params);
    }

    @Override
    public void onLoadMore() {

        // When hasMore is true, the next offset becomes the number of rows already held, for
        // example 9 after the first full page.
        if (hasMore)
            startIndex = allItems.size();
        loadSummary();
    }


    /**
     * 按类型设置表头列宽
     */
    private void setColumnWidth(View v, int type) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();

        // Type 0 gives 1.1 quarters, for example (int)(270 * 1.1) = 297; type 1 gives a full
        // quarter. Any other type keeps the width set in the layout.
        if (type == 0) {
            params.width = (int) (screenWidth / 4 * 1.1);
        } else if (type == 1) {
            params.width = screenWidth / 4 * 1;
        }

        v.setLayoutParams(params);
    }
}
