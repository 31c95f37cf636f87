/*
 * Lists cash advance entries for one currency, page by page, in a table that scrolls sideways.
 * findViewById sizes the header columns and the list in quarters of the screen width and makes
 * this activity the list's load listener. initDate reads the currency extra, creates the shared
 * parse-data instance and an empty row list, and asks for the first page. loadOccurSummary builds
 * the request from stored session values and passes it, with the handler, to the parse-data
 * object. The handler either appends each returned page to beanList and rebuilds the adapter or
 * shows an error dialog. onLoadMore asks for the rows after those already held.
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
import com.dorrafen.psa.employee.adapter.PrecashOccurAdapter;
import com.dorrafen.psa.model.Employee_precash_occurBean;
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
 * @ClassName: Employee_precash_occurActivity
 * @Description: precash occur 列表
 */
public class Employee_precash_occurActivity extends BaseActivity implements HVListView.OnLoadListener {

    private HVListView listView;
    private LinearLayout headLayout;
    private TextView describeView, currentView, advanceCashView, docIdView, dateView, cancelView;
    /**
     * Holds every row received so far. Its size is the start value for the next page.
     */
    private List<Employee_precash_occurBean> beanList;
    /**
     * Keeps only the latest page, which is used to decide whether to keep paging.
     */
    private List<Employee_precash_occurBean> pageBeans;
    private PrecashOccurAdapter adapter;
    private Emplpyee_acount_parseData accountData;
    /**
     * offset starts at 0 by default. Each further page sets it to the number of rows loaded.
     */
    private int offset,pageSize = 9;//int start,int limit
    /**
     * Stays true while each page comes back full (9 rows). The first shorter page sets it to
     * false.
     */
    private boolean isHasMore = true;
    /**
     * Set from the currency extra in initDate and sent, URL-encoded, with every request. If it is
     * null, encoding throws and no request goes out.
     */
    private String currency;

    /**
     * Filled in findViewById before setListWidth, initDateView and initTextViews run, because each
     * of them derives widths from it.
     */
    private int screenWidth;

    @Override
    protected int getLayoutId() {
        return R.layout.employee_precash_occurlayout;
    }

    @Override
    protected void findViewById() {
        headLayout = (LinearLayout) findViewById(R.id.head_linear_employee);
        listView = (HVListView) findViewById(R.id.employee_hv_lv);

        listView.headerView = headLayout;

        screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        // The list is made 7.8 quarters of the screen wide, so 1080 px gives (int)(270 * 7.8) =
        // 2106 and the table extends well past the display.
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
        // The currency is read before loadOccurSummary, because the first request already needs
        // it.
        currency = getIntent().getStringExtra("currency");
        createProgressDialog(this);
        accountData = Emplpyee_acount_parseData.getInstance();
        beanList = new ArrayList<>();
        loadOccurSummary();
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
        titleBar.setTitle(R.string.cash_adavance_add);
        titleBar.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String action, int code, Bundle results) {
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A late reply is ignored once the activity is finishing, so that no dialog is opened
            // on a closing screen.
            if (isFinishing()) {
                return;
            }

            int statusId = msg.what;
            switch (statusId) {
                // Error code: arg1 carries the string resource id for the message. Stopping
                // load-more lets the user try again.
                case 1285:
                    dismissDialog();
                    listView.stopLoadMore();
                    int errorId = msg.arg1;
                    try {
                        DialogHelper.getInstance().showLoadingDialog(Employee_precash_occurActivity.this, R.string.error, errorId, R.string.ok);
                    } catch (Exception e) {
                        // dialog failures are ignored
                    }
                    break;
                // Page received: obj carries the rows. If obj is null, only the dialog closes.
                case 1393:
                    dismissDialog();
                    if (msg.obj != null) {
                        pageBeans = (List<Employee_precash_occurBean>) msg.obj;
                        // The threshold 9 equals pageSize. Pages of 9 and then 2 rows give 11 rows
                        // with paging off, and offset stays at 9 after that.
                        if (pageBeans.size() >= 9) {
                            isHasMore = true;
                            listView.setPullLoadEnable(true, true);
                        } else if (pageBeans.size() < 9) {
                            isHasMore = false;
                            listView.setPullLoadEnable(false, false);
                        }
                        // Each request returns only the rows from offset onward, so the new page
                        // is appended to the rows already shown.
                        beanList.addAll(pageBeans);
                        listView.stopLoadMore();
                        setAdapterData(beanList);
                        // After the adapter is replaced, the list is repositioned from the
                        // selectionPosition and selectionTop values held by the list view.
                        listView.setSelectionFromTop(listView.selectionPosition, listView.selectionTop);
                    }
                    break;
                // Failure code: the FailureMsgBean in obj supplies the text for the list dialog.
                // beanList stays as it was.
                case 1394:
                    dismissDialog();
                    listView.stopLoadMore();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean errorbean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(Employee_precash_occurActivity.this, R.string.error, errorbean.getDesc(), R.string.ok, null, false);
                        }
                    } catch (Exception e1) {
                        // dialog failures are ignored
                    }
                    break;
            }
        }
    };

    private void setAdapterData(List<Employee_precash_occurBean> beanList) {
        // The adapter shares beanList and the handler with this activity.
        adapter = new PrecashOccurAdapter(this.handler, beanList, this);
        listView.setAdapter(adapter);
    }

    private void initDateView() {
        dateView = (TextView) findViewById(R.id.tv_dociddate);
        setDateWidth(dateView);
        dateView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.date_docid));
    }

    private void initTextViews() {
        advanceCashView = (TextView) findViewById(R.id.tv_advancecash);
        currentView = (TextView) findViewById(R.id.tv_current);
        describeView = (TextView) findViewById(R.id.tv_describe);
        docIdView = (TextView) findViewById(R.id.tv_docid);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        // The three amount columns use width id 0, the description uses the widest (id 3) and the
        // document number uses id 2.
        setViewWidth(advanceCashView, 0);
        advanceCashView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.advance_cash));
        setViewWidth(currentView, 0);
        currentView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.current_leaveamount));
        setViewWidth(cancelView, 0);
        cancelView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.expense_Cumulative_cancel));
        setViewWidth(describeView, 3);
        describeView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.description));
        setViewWidth(docIdView, 2);
        docIdView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.apply_docid));
    }

    /**
     * Widths are quarters of the screen: ids 0, 1, 2 and 3 scale by 0.9, 1.1, 1.6 and 3.2. At 1080
     * px, 1080 / 4 = 270, which gives 243, 297, 432 and 864. Other ids keep the layout width.
     */
    private void setViewWidth(View view, int id) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (id == 0) {
            params.width = (int) ((screenWidth / 4) * 0.9);
        } else if (id == 1) {
            params.width = (int) ((screenWidth / 4) * 1.1);
        } else if (id == 2) {
            params.width = (int) ((screenWidth / 4) * 1.6);
        } else if (id == 3) {
            params.width = (int) ((screenWidth / 4) * 3.2);
        }
        view.setLayoutParams(params);
    }

    private void setDateWidth(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Matches width id 0: (int)(270 * 0.9) = 243 px on a 1080 px screen.
        params.width = (int) ((((screenWidth / 4))) * 0.9);
        view.setLayoutParams(params);
    }

    private void setListWidth(HVListView listView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.width = (int) ((((screenWidth / 4))) * 7.8);
        Log.i("GRT", "params.width:" + params.width);
        listView.setLayoutParams(params);
    }

    /**
     * @Description 列表请求
     * /app/bk/advanceacc [token, logemp, start, limit, currency]
     */
    private void loadOccurSummary() {
        // The progress dialog opens before the request is built, and the handler branches close
        // it.
        pDialog.show();
        String logurl = CookieTool.SessionKeys.loginUrl;
        // The server base URL is read from the value stored under the loginUrl key. The path is
        // appended to it directly.
        String baseUrl = CookieTool.getValue(this, logurl, logurl, Context.MODE_MULTI_PROCESS);
        // The token comes from the login group, and the employee id comes from the login-time
        // group under empid.
        Map<String, String> loginMap = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        Map<String, String> workTimemap = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        try {
            // Every value is URL-encoded as UTF-8, so characters such as & or = in a token cannot
            // break the query. start and limit carry offset and pageSize.
            String uri = baseUrl + "/app/bk/advanceacc?token=" + URLEncoder.encode(loginMap.get("token"), "utf-8") + "&logemp="
                    + URLEncoder.encode(workTimemap.get("empid"), "utf-8") + "&start=" + URLEncoder.encode(offset + "", "utf-8")
                    + "&limit=" + URLEncoder.encode(pageSize + "", "utf-8") + "&currency=" + URLEncoder.encode(currency,"utf-8");
            // the query carries the session token, so only the endpoint is logged
            Log.i("GRT", "url:" + baseUrl + "/app/bk/advanceacc");
            // The reply comes back on handler, which acts on 1285, 1393 and 1394.
            accountData.getPrecashOccurSummary(handler, uri);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        if (isHasMore) {
            // offset moves to the loaded row count only while more rows are expected. For example,
            // 9 rows held gives start=9 on the next request.
            offset = beanList.size();
        }
        loadOccurSummary();
    }
}
