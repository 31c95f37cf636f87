/*
 * Shows one document's cancel entries, identified by the logemp and docid extras, as a paged table
 * that scrolls sideways. findViewById sizes the header columns and the list from the screen width
 * and makes this activity the list's load listener. initDate creates the shared parse-data
 * instance and an empty row list, then asks for the first page. loadCancelSummary sends the
 * request with the handler. A page of rows is appended to beanList and bound again, and either
 * error code closes the progress dialog and shows a message. onLoadMore asks for the page that
 * starts at the row count reached so far.
 */
package com.dorrafen.psa.activity.employee_account;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.dorrafen.psa.employee.adapter.ExpenseCancelAdapter;
import com.dorrafen.psa.model.Employee_expense_cancelBean;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.Emplpyee_acount_parseData;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widget.HVListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: Employee_precash_canceldetailActivity
 * @Description: expense cancel 详情
 */
public class Employee_precash_canceldetailActivity extends BaseActivity implements HVListView.OnLoadListener {

    private HVListView listView;
    private LinearLayout headLayout;
    private TextView dateView, describeView, typeView, payCashView, docIdView;
    /**
     * Holds every row loaded so far, in the order the pages arrived. Each successful page is
     * appended here and the whole list goes to a new adapter, and its size becomes the next start
     * offset.
     */
    private List<Employee_expense_cancelBean> beanList;
    /**
     * Keeps only the most recent page, which is used to decide whether more pages exist.
     */
    private List<Employee_expense_cancelBean> pageBeans;
    private ExpenseCancelAdapter adapter;
    private Emplpyee_acount_parseData accountData;
    /**
     * offset is sent as "start" and pageSize as "limit". onLoadMore moves offset to the number of
     * rows already loaded, so a page that failed is asked for again.
     */
    private int pageSize = 9, offset = 0;//int start,int limit
    /**
     * Becomes false once a page returns fewer than 9 rows. While it is false, onLoadMore leaves
     * offset where it is.
     */
    private boolean isHasMore = true;

    /**
     * Read in findViewById before any width helper runs, because every column and list width below
     * is computed from it.
     */
    private int screenWidth;
    /**
     * Set only by getIntentData. employeeId and docId go into every request, and titleName chooses
     * the title.
     */
    private String employeeId, docId, titleName;

    @Override
    protected int getLayoutId() {
        return R.layout.employee_expense_canceldetaillayout;
    }

    @Override
    protected void findViewById() {
        headLayout = (LinearLayout) findViewById(R.id.head_linear_employee);
        listView = (HVListView) findViewById(R.id.employee_hv_lv);

        listView.headerView = headLayout;

        screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        // The list is made four thirds of the screen wide (1080 px gives 1080 / 3 * 4 = 1440), so
        // a row can be wider than the display.
        setListWidth(listView);
        initDateView();
        initTextViews();

        // Pull-up loading calls onLoadMore here. Loading starts enabled, and after each page the
        // success branch switches it on or off.
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true, false);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);
        accountData = Emplpyee_acount_parseData.getInstance();
        beanList = new ArrayList<>();
        // The first request uses employeeId and docId, which only getIntentData fills, and
        // getIntentData is called from initTitle. Those fields must already be set when this runs.
        loadCancelSummary();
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
        // The extras are read before the title is chosen because titleName selects it. Any value
        // other than expense or precash leaves the title unset.
        getIntentData();
        navBarLayout = titleBar;
        if("expense".equals(titleName)) {
            titleBar.setTitle(R.string.expense_cancel2);
        } else if("precash".equals(titleName)) {
            titleBar.setTitle(R.string.precash_cancel);
        }
        titleBar.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String action, int code, Bundle results) {
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the user has left. Once the activity is finishing, the
            // message is dropped so that no dialog or view is touched.
            if (isFinishing()) {
                return;
            }

            int statusId = msg.what;
            switch (statusId) {
                // Error reply: arg1 carries a string resource id, which is shown under the error
                // title. Stopping load-more lets the user pull again.
                case 1285:
                    dismissDialog();
                    listView.stopLoadMore();
                    int errorId = msg.arg1;
                    try {
                        DialogHelper.getInstance().showLoadingDialog(Employee_precash_canceldetailActivity.this, R.string.error, errorId, R.string.ok);
                    } catch (Exception e) {
                        // dialog failures are ignored
                    }
                    break;
                // Success reply: obj carries one page of rows. If obj is null, the dialog and
                // refresh indicator close but the rows and the paging state stay as they were.
                case 1385:
                    dismissDialog();
                    listView.stopRefresh();
                    if (msg.obj != null) {
                        pageBeans = (List<Employee_expense_cancelBean>) msg.obj;
                        // The threshold 9 matches pageSize. Pages of 9 and then 4 rows leave 13
                        // rows with load-more off. If the last page has exactly 9 rows, loading
                        // stays on until an empty page (size 0) turns it off.
                        if (pageBeans.size() >= 9) {
                            isHasMore = true;
                            listView.setPullLoadEnable(true, true);
                        } else if (pageBeans.size() < 9) {
                            isHasMore = false;
                            listView.setPullLoadEnable(false, false);
                        }
                        // Rows are appended rather than replaced, because each request asks only
                        // for the rows after offset.
                        beanList.addAll(pageBeans);
                        listView.stopLoadMore();
                        setAdapterData(beanList);
                        // setAdapter has just installed a new adapter, so the list is placed back
                        // using the selectionPosition and selectionTop values held by the list
                        // view.
                        listView.setSelectionFromTop(listView.selectionPosition, listView.selectionTop);
                    }
                    break;
                // Failure reply: obj carries a FailureMsgBean, and its description is shown in a
                // list dialog. No rows are added.
                case 1392:
                    dismissDialog();
                    listView.stopLoadMore();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean errorbean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(Employee_precash_canceldetailActivity.this, R.string.error, errorbean.getDesc(), R.string.ok, null, false);
                        }
                    } catch (Exception e1) {
                        // dialog failures are ignored
                    }
                    break;
            }
        }
    };

    private void setAdapterData(List<Employee_expense_cancelBean> beanList) {
        // The adapter receives the handler and the same list object that later pages are appended
        // to.
        adapter = new ExpenseCancelAdapter(this.handler, beanList, this);
        listView.setAdapter(adapter);
    }

    private void initDateView() {
        dateView = (TextView) findViewById(R.id.tv_finaldate);
        setDateWidth(dateView);
        dateView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.date_docid));
    }

    private void initTextViews() {
        typeView = (TextView) findViewById(R.id.tv_type);
        payCashView = (TextView) findViewById(R.id.tv_paycash);
        describeView = (TextView) findViewById(R.id.tv_describe);
        docIdView = (TextView) findViewById(R.id.tv_docid);

        setViewWidth(describeView, 0);
        describeView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.description));
        setViewWidth(docIdView, 1);
        docIdView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.ts_doc_num));
        setViewWidth(typeView, 2);
        typeView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.type));
        setViewWidth(payCashView, 3);
        payCashView.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.pay_cash));
    }

    /**
     * Sets a header column from a third of the screen: id 0 and 3 take one third, id 1 takes 1.5
     * thirds and id 2 takes 0.4 of a third. At 1080 px, 1080 / 3 = 360, which gives 360, 540, 144
     * and 360. The integer division runs first, so 1081 px also gives 360. Any other id keeps the
     * width from the layout.
     */
    private void setViewWidth(View view, int id) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (id == 0) {
            params.width = (screenWidth / 3) * 1;
        } else if (id == 1) {
            params.width = (int) ((screenWidth / 3) * 1.5);
        } else if (id == 2) {
            params.width = (int) ((screenWidth / 3) * 0.4);
        } else if (id == 3) {
            params.width = (screenWidth / 3) * 1;
        }
        view.setLayoutParams(params);
    }

    private void setDateWidth(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // At 1080 px the date column is (int)(360 * 0.8) = 288.
        params.width = (int) ((((screenWidth / 3))) * 0.8);
        view.setLayoutParams(params);
    }

    private void setListWidth(HVListView listView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.width = (((screenWidth / 3))) * 4;
        Log.i("GRT", "params.width:" + params.width);
        listView.setLayoutParams(params);
    }

    /**
     * @Description 详情请求
     * /app/bk/finderobp [ logemp, start, limit, docid ]
     */
    private void loadCancelSummary() {
        // The dialog opens before each request, and every handler branch closes it.
        pDialog.show();
        // The path comes first, then the names and values in pairs. start is offset and limit is
        // pageSize, so the second page sends start=9, limit=9.
        String uri = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/bk/finderobp", "logemp", employeeId
                , "start", offset + "", "limit", pageSize + "", "docid", docId);
        Log.i("GRT", "start:" + offset + " limit:" + pageSize);
        // The reply goes to handler, which acts only on the codes 1285, 1385 and 1392.
        accountData.getExpenseCancelSummary(handler, uri);
    }

    /**
     * @Description 获取intent data
     */
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle intentData = intent.getExtras();
        employeeId = intentData.getString("logemp");
        docId = intentData.getString("docid");
        titleName = intentData.getString("title_name");
    }

    @Override
    public void onLoadMore() {
        if (isHasMore) {
            // offset advances only while more rows are expected. Once a short page has arrived, it
            // keeps its last value.
            offset = beanList.size();
        }
        loadCancelSummary();
    }
}
