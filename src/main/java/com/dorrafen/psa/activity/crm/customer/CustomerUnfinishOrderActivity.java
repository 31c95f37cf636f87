/*
 * Shows a searchable, page-by-page list of unfinished appointments. loadData builds a findappoint
 * request URL from the stored login URL, the session token, the search filter, the start offset
 * and the page size. It shows the progress dialog and passes the URL to DataHelper along with the
 * handler. The handler reads the result code in msg.what: 1429 delivers a page and the total
 * count, while 1430, 905 and 1285 report errors. startIndex, pageSize and isPulltoLoadmore are
 * shared by onLoadMore, the search action, resetPaging and the handler. A load-more that fails
 * moves startIndex back. Broadcasts reload the list from the top. A tapped row opens the
 * communication screen, and the adapter's contact buttons call or send texts once permission is
 * granted.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.app.ResourceCache;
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

/**
 * 未完成预约列表
 */
public class CustomerUnfinishOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener, CustomerAdapter.OnContactActionListener {
    private ListView listView;
    protected String logTag = "CustomerUnfinishOrderActivity";
    /**
     * One shared DataHelper does every list request.
     */
    private DataHelper request = DataHelper.getInstance();
    private CustomerAdapter adapter;
    /**
     * items holds only the most recent page received; displayedItems is the growing list the
     * adapter shows.
     */
    private List<CustomerDetailModel> items = new ArrayList<CustomerDetailModel>();
    private List<CustomerDetailModel> displayedItems = new ArrayList<CustomerDetailModel>();
    private String token = "";
    private CrmPrivilegeCache.PrivilegeMode permissionMode = CrmPrivilegeCache.PrivilegeMode.none;
    private PullToRefreshLayout refreshLayout;
    /**
     * Offset of the page being asked for; it moves forward before a load-more request and back if
     * that request fails.
     */
    private int startIndex = 0;
    private int pageSize = 5;
    /**
     * True while a pull-up load-more is pending; the handler uses it to choose between appending a
     * page and replacing the list.
     */
    private boolean isPulltoLoadmore = false;
    /**
     * Remembers the number and action of a contact request while permission is being asked, so
     * onRequestPermissionsResult can finish it.
     */
    private String pendingPhone;
    private String pendingType;

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            // Ignores replies that arrive once the activity is finishing, so no dialog or list
            // update touches a screen that is going away.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Every failure path passes 1 to loadMoreComplete, and the success path passes 0.
                // A failed load-more undoes onLoadMore's step: with pageSize 5, startIndex goes
                // from 5 back to 0.
                case 905:
                    dismissDialog();
                    refreshLayout.loadMoreComplete(1);
                    if (isPulltoLoadmore) {
                        startIndex -= pageSize;
                        isPulltoLoadmore = false;
                    }
                    // Any exception from showing the error dialog is swallowed.
                    try {
                        DialogHelper.getInstance().showListDialog(CustomerUnfinishOrderActivity.this,
                                R.string.error,
                                ResourceCache.getInstance(CustomerUnfinishOrderActivity.this).getLocalizedString(R.string.systen_exception),
                                R.string.ok, null, false);
                    } catch (Exception e1) {

                    }
                    break;
                case 1429: // LOAD LIST SUCCESS
                    dismissDialog();

                    // A null list returns at once, after the dialog has been dismissed but before
                    // isPulltoLoadmore is cleared.
                    items = (List<CustomerDetailModel>) msg.obj;
                    // arg1 carries the server's total count of matching records.
                    int total = msg.arg1;

                    if (items == null) {
                        return;
                    }
                    refreshLayout.setIscanPullUp(true);
                    Logger.getLogger(logTag).log("listdetail="+items.size()+"limit="+pageSize+"total="+total+"start="+startIndex);
                    Logger.getLogger(logTag).log("listdetail="+items);
                    if (isPulltoLoadmore) {
                        refreshLayout.loadMoreComplete(0);
                    }
                    // A fresh load replaces the whole list; a load-more adds the new page to the
                    // end.
                    if (!isPulltoLoadmore) {
                        displayedItems.clear();
                        if (items.size() > 0) {
                            displayedItems.addAll(items);
                        }

                    } else {
                    	displayedItems.addAll(items);
                    }
                    isPulltoLoadmore = false;
                    adapter.setCustomers(displayedItems);         
                    // Pull-up is turned off when the list holds fewer rows than one page, or when
                    // the current page reaches the total. For example, with total 12, startIndex
                    // 10 and pageSize 5, 12 <= 15 turns it off. With total 12, startIndex 0 and 5
                    // rows shown, it stays on.
                    if (displayedItems.size() < pageSize || total <= startIndex + pageSize) {
                        refreshLayout.setIscanPullUp(false);
                    }
                    break;
                case 1430: // LOAD LIST FAILUREACTION
                    dismissDialog();
                    refreshLayout.loadMoreComplete(1);
                    if (isPulltoLoadmore) {
                        startIndex -= pageSize;
                        isPulltoLoadmore = false;
                    }
                    try {
                        String desc = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(CustomerUnfinishOrderActivity.this,
                                R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception e1) {

                    }
                    break;
                    
                // Unlike 905 and 1430, this code ends the pull-up spinner only during a load-more,
                // and it shows the error text whose resource id is in arg1.
                case 1285:
                	dismissDialog();
                    if (isPulltoLoadmore) {
                        refreshLayout.loadMoreComplete(1);
                    }
                    if (isPulltoLoadmore) {
                        startIndex -= pageSize;
                        isPulltoLoadmore = false;
                    }
                    try {
                    	int resId = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(CustomerUnfinishOrderActivity.this,
                                R.string.error, resId, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;

            }
        }
    };
    
    protected RelativeLayout rll_search;

    private EditText et_customer_search_filter;
    /**
     * 清空图标
     */
    private LinearLayout ll_customerimgClear;
    /**
     * Clearing the box only empties it and hides the icon. The list and filter stay as they are
     * until the next search action.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_customerimgClear:
                    et_customer_search_filter.getText().clear();
                    ll_customerimgClear.setVisibility(View.INVISIBLE);
                    break;
            }

        }
    };

    /**
     * The text of the last search submitted. Typing alone does not change it; only the keyboard
     * search action does, and loadData sends it.
     */
    protected String filter = "";

    private void initResCache() {
        et_customer_search_filter.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.unfinished_yuyue));
    }

    @Override
    protected void findViewById() {
    	initViews();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // pDialog must exist before loadData calls show, so the dialog is created first.
        createProgressDialog(this);
        // The adapter shares displayedItems, and the first load asks for start 0 with limit 5.
        adapter = new CustomerAdapter(this, displayedItems);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        loadData();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setTitle(R.string.unfinished_yuyue);
        this.navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customerisimportantfragment_layout;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog before the window is destroyed, so it is not left attached to
        // a dead window.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected boolean registerReceiver() {
        // Returns true, so the two actions added in setBroadcaseFilter reach oonReceive.
        return true;
    }

    @Override
    protected void oonReceive(String messageId, int arg1, Bundle bundle) {

        // Both actions do the same thing: reload from the top, keeping as many rows as are now
        // shown.
        if (messageId.equals("customerUnfinishOrderActivity")) {
            resetPaging();
            loadData();
        }else if (messageId.equals("customerUnfinishOrderActivity_d")){
        	resetPaging();
            loadData();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        mFilter.addAction("customerUnfinishOrderActivity");
        mFilter.addAction("customerUnfinishOrderActivity_d");
    }

    /**
     * 功能描述:重置分页
     */
    private void resetPaging() {
        // The next request starts from the top again. If more than 5 rows are shown, pageSize
        // grows to match, so 12 rows on screen reload as start 0, limit 12. isPulltoLoadmore is
        // not changed here.
        startIndex = 0;

        if (displayedItems.size() > 5) {
            pageSize = displayedItems.size();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Opens the communication screen for the tapped appointment with sign 2, type "7" and the
    	// model under "data".
    	CustomerDetailModel model = (CustomerDetailModel) listView.getAdapter().getItem(position);
    	Intent intent = new Intent(this, CustomerCommunicationActivity.class);
    	Bundle data = new Bundle();
    	data.putInt("sign",2);
    	data.putString("type", "7");
    	data.putSerializable("data", model);
    	intent.putExtras(data);
    	startActivity(intent);
    }
    
    /**
     * 功能描述:初始化控件与搜索框
     */
    private void initViews() {
        refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // Only pull-up is enabled; onRefresh is empty, so pull-down never reloads.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView)this.findViewById(R.id.lv_importantcustomer);
        listView.setOnItemClickListener(this);
        rll_search = (RelativeLayout) findViewById(R.id.rll_search);
        rll_search.setVisibility(View.VISIBLE);
        et_customer_search_filter = ((EditText) findViewById(R.id.selectcustomer_edit));
        ll_customerimgClear = (LinearLayout) findViewById(R.id.ll_customerimgClear);
        initResCache();
        ll_customerimgClear.setOnClickListener(clearClickListener);

        et_customer_search_filter.addTextChangedListener(filterWatcher);
        et_customer_search_filter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts over: start 0, page size 5, an empty list and pull-up enabled,
                // then the list is loaded with the new filter. Returning false leaves the event
                // for the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshLayout.setIscanPullUp(true);
                    isPulltoLoadmore = false;
                    filter = et_customer_search_filter.getText().toString().trim();
                    startIndex = 0;
                    pageSize = 5;
                    displayedItems.clear();
                    Logger.getLogger(logTag).log("filter="+filter);
                    loadData();

                }
                return false;
            }
        });

    }

    /**
     * Only shows the clear icon while the box has non-blank text; it does not filter or reload.
     */
    public TextWatcher filterWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
            if (TextUtils.isEmpty(et_customer_search_filter.getText()
                    .toString().trim())) {
            	ll_customerimgClear
                        .setVisibility(View.INVISIBLE);
            } else {
            	ll_customerimgClear
                        .setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }
    };

    @Override
	public void onRefresh(PullToRefreshLayout pullToRefreshView) {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshView) {
    	// Moves forward by the current page size, then returns pageSize to 5. After a reload of 12
    	// rows, the next request is start 12, limit 5.
    	startIndex += pageSize;
    	pageSize = 5;
        loadData();
        // Set after loadData is called, so the handler sees it when the reply message is handled.
        isPulltoLoadmore = true;
	}
    
    public void loadData() {
        // Reads the session token and the base URL from the stored login values; an empty base
        // gives a relative path.
        token = CookieTool.getValue(this, CookieTool.SessionKeys.login,CookieTool.SessionKeys.token,Context.MODE_MULTI_PROCESS);
        CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        
        StringBuilder stringBuilder = new StringBuilder();
        String sessionName = CookieTool.SessionKeys.loginUrl;
        String url = CookieTool.getValue(this, sessionName, sessionName, Context.MODE_MULTI_PROCESS);
        stringBuilder.append(url).append("/app/custom/findappoint");
        
        String find = null;
		try {
			// The filter is URL-encoded here and again when it is appended below, so the server
			// gets it encoded twice: a space turns into "+" and then "%2B".
			find = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        try {
			stringBuilder
			        .append("?token=").append(URLEncoder.encode(token, "utf-8"))
			        .append("&filter=").append(URLEncoder.encode(find, "utf-8"))
			        .append("&start=").append(startIndex)
			        .append("&limit=").append(pageSize);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        url = stringBuilder.toString();
        // the session token is masked before logging
        Logger.getLogger(logTag).log("submit_url="+url.replaceAll("token=[^&]*", "token=***"));
        pDialog.show();
        request.loadCustomerActivities(handler, url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Runs the action saved by onContactAction only if the first permission was
                // granted: "1" makes a call, and "0" sends a text unless isDefaultPackage is true.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if ("1".equals(pendingType)) {
                        CommonUtils.callPhone(this, pendingPhone);
                    } else if ("0".equals(pendingType) && !CommonUtils.isDefaultPackage(this)) {
                        CommonUtils.sendSms(this, pendingPhone);
                    }
                }
                break;
            default:
                // Any other request code goes to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onContactAction(String phone, String contactType) {
        // Saved before the permission check, so the action can be completed in
        // onRequestPermissionsResult if the check does not allow it right away.
        pendingPhone = phone;
        pendingType = contactType;
        // "1" makes a call and "0" sends a text; any other type does nothing. A text is skipped
        // entirely when isDefaultPackage is true, before any permission check.
        if ("1".equals(contactType)) {
            boolean b = processingAuthorityNotification(Manifest.permission.CALL_PHONE);
            if (b) {
                CommonUtils.callPhone(this, phone);
            }
        } else if ("0".equals(contactType)) {
            if (!CommonUtils.isDefaultPackage(this)) {
                boolean b = processingAuthorityNotification(Manifest.permission.SEND_SMS);
                if (b) {
                    CommonUtils.sendSms(this, phone);
                }
            }
        }
    }
}
