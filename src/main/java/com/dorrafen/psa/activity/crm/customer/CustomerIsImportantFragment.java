/*
 * Shows a paged, searchable list of customers in a ListView with pull-up loading, and lets a row
 * start a phone call or a text message. loadCustomerList builds a request URL from stored session
 * values, the offset/limit paging pair, the search text and uuid, then hands it to DataHelper
 * together with messageHandler. The handler's replies replace or extend customerList and push it
 * into CustomerListAdapter. Searching, the clear button, becoming visible and the registered
 * broadcasts all restart paging before reloading, while onLoadMore moves offset forward. Phone and
 * SMS actions go through checkPermission and, when a runtime request is needed, finish in
 * onRequestPermissionsResult using the stored contact.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CustomerIsImportantFragment extends Fragment implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, TextWatcher, CustomerListAdapter.PhoneActionListener {
    protected CustomerInfoLoader settingManager;
    protected CustomerSettingModel currentAmount;
    protected CustomerSettingModel currentReceivedAmount;
    protected CustomerSettingModel saleAmount;
    protected CustomerSettingModel unreceivedAmount;
    protected CustomerSettingModel uninvoicedAmount;
    private Context context;

    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    private RelativeLayout searchLayout;
    private EditText searchEdit;
    private LinearLayout clearLayout;

    private String logTag = "CustomerIsImportantFragment";
    private CustomerListAdapter adapter;
    private DataHelper customerService = DataHelper.getInstance();
    private TimerDialog progressDialog;
    private List<CustomerDetailModel> pageItems = new ArrayList<>();
    private List<CustomerDetailModel> customerList = new ArrayList<>();
    /**
     * Overwritten from stored preferences on every loadCustomerList call, so the latest login
     * token is always the one sent.
     */
    private String token = "";
    /**
     * offset is sent as the start parameter. limit is the row count per request: 5 for pull-up
     * pages, 12 after a search or clear, or the current list size after resetPaging.
     */
    private int offset = 0;      //分页属性
    private int limit = 5;
    /**
     * True while a pull-up page is outstanding. It decides whether a reply is appended or replaces
     * the list, and whether a failure must roll back offset.
     */
    private boolean loadingMore = false;
    protected boolean anySelected = false;
    /**
     * Appended to each request as the uuid parameter; stays empty when the no-argument constructor
     * is used.
     */
    protected String uuid = "";

    /**
     * Both DataHelper.loadCustomerSummary and CustomerListAdapter are given this handler. Because
     * it is built with the no-argument Handler constructor, it runs on the Looper of the thread
     * that created the fragment.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been detached are dropped, since every
            // branch below uses the activity or the views.
            if (getActivity() == null) {
                return;
            }
            int flag;
            switch (msg.what) {
                // Generic failure: ends the pull-up animation with state 1, undoes the step
                // onLoadMore added so the next pull-up asks for the same page again, and shows a
                // localized system-error dialog.
                case 905:
                    dismissProgressDialog();
                    refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        // Example: onLoadMore moved offset from 5 to 10; the failure sets it back
                        // to 5.
                        offset = offset - limit;
                        loadingMore = false;
                    }
                    try {
                        String content = ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.systen_exception);
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, content, R.string.ok, null, false);
                    } catch (Exception ex) {
                    }
                    break;
                // Success: obj holds the page of customers and arg1 the total row count.
                case 1429:
                    dismissProgressDialog();
                    pageItems = (List<CustomerDetailModel>) msg.obj;
                    flag = msg.arg1;// 数据总条数的标志
                    // Returning here leaves loadingMore and the pull-up state exactly as they were
                    // before the reply.
                    if (pageItems == null) {
                        return;
                    }
                    refreshLayout.setIscanPullUp(true);
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(0);
                    }
                    // A first page or a reload replaces the list, while a pull-up page is appended
                    // to it.
                    if (!loadingMore) {
                        customerList.clear();
                        if (pageItems.size() > 0) {
                            customerList.addAll(pageItems);
                        }
                    } else {
                        // The footer row (item type 1) added after an earlier short page is
                        // removed first, so that only one footer ever sits at the end.
                        if (customerList != null && customerList.size() > 0) {
                            CustomerDetailModel model = customerList.get(customerList.size() - 1);
                            if (model.getItemType() == 1) {
                                customerList.remove(customerList.size() - 1);
                            }
                        }
                        customerList.addAll(pageItems);
                    }
                    //如果list长度小于 limit  或者 总条数 小于总共已加载的条数， 隐藏加载更多
                    if (customerList.size() < limit || flag <= offset + limit) {
                        refreshLayout.setIscanPullUp(false);
                        // An otherwise empty model whose item type is 1 serves as the footer entry
                        // that the next pull-up strips.
                        CustomerDetailModel model = new CustomerDetailModel();
                        model.setItemtype(1);
                        customerList.add(model);
                    }
                    loadingMore = false;
                    adapter.setData(customerList, progressDialog);
                    break;
                // Failure with a FailureMsgBean: its description is shown, with the same rollback
                // as the generic failure.
                case 1430:
                    dismissProgressDialog();
                    refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        offset = offset - limit;
                        loadingMore = false;
                    }
                    try {
                        String errorContent = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, errorContent, R.string.ok, null, false);
                    } catch (Exception re) {
                    }
                    break;
                // Failure carrying an error code in arg1. Unlike the other failure branches, the
                // pull-up animation is ended only when a pull-up was in progress.
                case 1285:
                    dismissProgressDialog();
                    if (loadingMore)
                        refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        offset = offset - limit;
                        loadingMore = false;
                    }
                    try {
                        int errorCode_LOAD_GALLERY_DATA = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(getActivity(), R.string.error, errorCode_LOAD_GALLERY_DATA, R.string.ok);
                    } catch (Exception ex) {
                        Logger.getLogger(logTag).log(ex.getMessage());
                    }
                    break;
                // Reloads from the start. resetPaging keeps the number of rows already shown.
                case 1603:
                    dismissProgressDialog();
                    resetPaging();
                    loadCustomerList();
                    break;
                // Only the error description is shown; paging is left untouched.
                case 1604:
                    dismissProgressDialog();
                    try {
                        String errorContentREFRESH_DATA_ERROR = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, errorContentREFRESH_DATA_ERROR, R.string.ok, null, false);
                    } catch (Exception re) {
                    }
                    break;
            }
        }
    };

    /**
     * Stores the activity and uuid and builds the progress dialog early. If that build fails,
     * progressDialog stays null, and both loadCustomerList and setUserVisibleHint build it again.
     */
    public CustomerIsImportantFragment(Activity activity, String uuid) {
        this.context = activity;
        this.uuid = uuid;
        try {
            initProgressDialog();
        } catch (Exception e) {
        }
    }

    /**
     * Used when the system recreates the fragment: uuid stays empty and context is filled in by
     * onAttach.
     */
    public CustomerIsImportantFragment() {
    }

    /**
     * Never triggered, because initViews disables pull-down.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    /**
     * Advances by the previous limit, then goes back to 5-row pages. Example after a search:
     * offset goes from 0 to 12, and the request becomes start=12&limit=5.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        offset += limit;
        limit = 5;

        loadCustomerList();
        loadingMore = true;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

    }

    @Override
    public void onAttach(Activity activity) {
        // The activity from the constructor is kept when one was given.
        if (context == null) {
            context = activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Empties the search box and reloads the first 12 rows with no filter.
            case R.id.ll_customerimgClear:
                clearLayout.setVisibility(View.INVISIBLE);
                searchEdit.getText().clear();
                offset = 0;
                limit = 12;
                customerList.clear();
                loadCustomerList();
                break;
        }
    }

    /**
     * Each of the six actions registered in registerActionReceiver restarts paging and reloads the
     * list. ImportCustomerSettingActivity also reads the settings again first.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ImportantCustomerSearchActivity")) {
                resetPaging();
                loadCustomerList();
            } else if (intent.getAction().equals("CustomerIsImportant")) {
                resetPaging();
                loadCustomerList();
            } else if (intent.getAction().equals("CustomerUpDataBusiPartnerActivity")) {
                resetPaging();
                loadCustomerList();
            } else if (intent.getAction().equals("ImportCustomerSettingActivity")){
                initSettings();
                resetPaging();
                loadCustomerList();
            } else if (intent.getAction().equals("CustomerSettingActivity")) {
                resetPaging();
                loadCustomerList();
            } else if (intent.getAction().equals("DELETECUSTOM")){
                resetPaging();
                loadCustomerList();
            }
        }
    };

    /**
     * Replaces the five amount settings with fresh values read by key from a new
     * CustomerInfoLoader.
     */
    private void initSettings() {
        settingManager = new CustomerInfoLoader();
        currentAmount = settingManager.getSetting("curramt_customer");
        currentReceivedAmount = settingManager.getSetting("currrecamt_customer");
        saleAmount = settingManager.getSetting("saleamt_customer");
        unreceivedAmount = settingManager.getSetting("unrecamt_customer");
        uninvoicedAmount = settingManager.getSetting("uninvamt_customer");

        if(currentAmount.isSelect()){
            anySelected = true;
            CommonUtils.removeCommas(currentAmount.getAmounts());
        }
        if(currentReceivedAmount.isSelect()){
            anySelected = true;
            CommonUtils.removeCommas(currentReceivedAmount.getAmounts());
        }
        if(saleAmount.isSelect()){
            anySelected = true;
            CommonUtils.removeCommas(saleAmount.getAmounts());
        }
        if(unreceivedAmount.isSelect()){
            anySelected = true;
            CommonUtils.removeCommas(unreceivedAmount.getAmounts());
        }
        if(uninvoicedAmount.isSelect()){
            anySelected = true;
            CommonUtils.removeCommas(uninvoicedAmount.getAmounts());
        }
        if (anySelected) {
            anySelected = false;
        }
        if("1".equals(currentAmount.getSign())){
            currentAmount.getCondition();
        }
        if("1".equals(currentReceivedAmount.getSign())){
            currentReceivedAmount.getCondition();
        }
        if("1".equals(saleAmount.getSign())){
            saleAmount.getCondition();
        }
        if("1".equals(unreceivedAmount.getSign())){
            unreceivedAmount.getCondition();
        }
        if("1".equals(uninvoicedAmount.getSign())){
            uninvoicedAmount.getCondition();
        }
    }
    /**
     * initViews must run before the adapter is built, because it assigns listView. Exceptions are
     * swallowed, so the view is returned even when setup is incomplete.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        // Inflating with a null root means the layout's own root layout parameters are not
        // applied.
        v = inflater.inflate(R.layout.customerisimportantfragment_layout, null);
        try {
            registerActionReceiver();
            initViews(v);
            adapter = new CustomerListAdapter(getActivity(), customerList, messageHandler);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        } catch (Exception e) {
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration done in onCreateView.
        getActivity().unregisterReceiver(actionReceiver);
        dismissProgressDialog();
        super.onDestroyView();
    }

    private void initProgressDialog() {
        progressDialog = new TimerDialog(context, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The isShowing check makes it harmless for every handler branch to call this when no dialog
     * is open.
     */
    private synchronized void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initViews(View v) {
        ResourceCache ch = ResourceCache.getInstance(getActivity());
        refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        // Only pull-up loading is used; onRefresh stays empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) v.findViewById(R.id.lv_importantcustomer);
        listView.setOnItemClickListener(this);

        searchLayout = (RelativeLayout) v.findViewById(R.id.rll_search);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit = (EditText) v.findViewById(R.id.selectcustomer_edit);
        clearLayout = (LinearLayout) v.findViewById(R.id.ll_customerimgClear);
        // The hint reads as two localized labels joined by "/".
        searchEdit.setHint(ch.getLocalizedString(R.string.tc_clientname) + "/" +
                ch.getLocalizedString(R.string.Custom_CustNum));
        searchEdit.addTextChangedListener(this);
        clearLayout.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // ←判断是否为搜索键（软键盘中显示的是“搜索”按钮）
                    offset = 0;
                    limit = 12;
                    customerList.clear();
                    loadCustomerList();
                }
                // Returning false lets the default editor action still run after the search.
                return false;
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * The clear button is visible only while the box holds text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.INVISIBLE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saved so that onRequestPermissionsResult can finish the call or text once permission is
     * granted.
     */
    private String contact ;
    private String contactType;
    @Override
    public void onPhoneAction(String result, String type) {
        this.contact = result;
        this.contactType = type;

        if ("1".equals(type)) {//电话联系
            if(checkPermission(Manifest.permission.CALL_PHONE)){
                CommonUtils.callPhone(context,result);
            }
        } else if ("0".equals(type)){//短信联系
            // The text is sent only when CommonUtils.isDefaultPackage returns false.
            if(!CommonUtils.isDefaultPackage(context)) {
                if(checkPermission(Manifest.permission.SEND_SMS)){
                    CommonUtils.sendSms(context, result);
                }
            }
        }
    }
    /**
     * Returns true when the permission can be used now. Otherwise it requests it with code 100 and
     * returns false, and the action resumes in onRequestPermissionsResult.
     */
    public boolean checkPermission(String permiss) {
        List<String> permissionList = new ArrayList<>();
        //第一步：如果Android6.0以下，直接返回有权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        //第二步：检查权限，如果有权限，返回true，反之返回false
        if(context.checkSelfPermission(permiss)
                != PackageManager.PERMISSION_GRANTED){//检测到没有权限
            permissionList.add(permiss);
        }

        //第三步：如果检查没有权限，去申请权限
        if (permissionList.size() == 0) {
            return true;
        } else {//没有权限，去申请权限
            requestPermissions(permissionList.toArray(new String[permissionList.size()]),100);
            return false;
        }
    }

    /**
     * Each time the page becomes visible, the list reloads from offset 0 with the current limit.
     * This can run before onCreateView, which is why loadCustomerList tolerates a null searchEdit.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            Log.i("fragmenttest", "第四个fragment");
            initSettings();
            if (progressDialog == null) {
                initProgressDialog();
            }
            try {
                offset = 0;
                loadCustomerList();
            } catch (Exception e) {
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 100:
                // Only the first result is checked, since checkPermission asks for one permission
                // at a time.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if("1".equals(contactType)){
                        CommonUtils.callPhone(context,contact);
                    }else if("0".equals(contactType)){
                        if(!CommonUtils.isDefaultPackage(context)) {
                            CommonUtils.sendSms(context, contact);
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * *********************Frgmanet private method**************************
     */
    private void registerActionReceiver() {
        // These action strings must match the branches in actionReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ImportantCustomerSearchActivity");
        filter.addAction("CustomerIsImportant");
        filter.addAction("CustomerUpDataBusiPartnerActivity");
        filter.addAction("ImportCustomerSettingActivity");
        filter.addAction("CustomerSettingActivity");
        filter.addAction("DELETECUSTOM");
        getActivity().registerReceiver(actionReceiver, filter);
    }

    //分页处理前置条件
    private void resetPaging() {
        // Example: a list of 9 entries (8 customers plus the footer) sets limit to 9, so the
        // reload at start 0 fills the same number of rows. A list of 5 or fewer keeps the current
        // limit.
        offset = 0;
        if (customerList.size() > 5) {
            limit = customerList.size();
        }
    }

    public void loadCustomerList() {
        String key = "";
        // Before the views exist the filter is empty.
        if ((searchEdit != null)) {
            key = searchEdit.getText().toString().trim();
        }
        try {
            key = URLEncoder.encode(key, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/custom/list";
        try {
            // Example: with offset 5 and limit 5 the query holds start=5&limit=5.
            url += "?token=" + URLEncoder.encode(token, "utf-8") + "&start=" + offset + "&limit=" + limit + "&filter=" + URLEncoder.encode(key, "utf-8")+ "&uuid=" + uuid;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Builds the progress dialog here when it does not exist yet.
        if (progressDialog == null) {
            initProgressDialog();
        }
        // Each handler branch dismisses this dialog when the reply arrives.
        progressDialog.show();
        // the session token is masked before logging
        Logger.getLogger(logTag).log("submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
        customerService.loadCustomerSummary(messageHandler, url);
    }
}
