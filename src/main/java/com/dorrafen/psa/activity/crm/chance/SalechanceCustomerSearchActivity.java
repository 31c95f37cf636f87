/*
 * Lets the user search customers, page through the results by pulling up, pick one and link it to
 * a sales chance, or jump to creating a new customer. initDate reads the session and intent extras
 * and runs the first search, so it relies on findViewById having already bound the views and
 * computed defaultPageSize. loadCustomers and connectCustomer hand requests to helper objects that
 * answer through messageHandler, which rebuilds customerList and calls updateListState. Paging is
 * driven by the shared fields startIndex, pageLimit and isLoadingMore, which the search, clear,
 * load-more and error paths each reset or adjust.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.contract.SalesContractActivity;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.activity.crm.customer.CustomerNewListActivity;
import com.dorrafen.psa.activity.crm.customer.DataHelper;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SalechanceCustomerSearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    
    private String logTag = "SalechanceCustomerSearchActivity";
    private String serverUrl = null;
    private String authToken;
    private String filterText = "";
    private int startIndex = 0;
    /**
     * Initial value is replaced by defaultPageSize in initDate and again whenever a new search or
     * an emptied search box restarts paging.
     */
    private int pageLimit = 100;
    private int defaultPageSize;
    /**
     * Index to scroll to after a list rebuild; -1 means no scroll. Load-more sets it to the last
     * row of the old list and updateListState consumes and resets it.
     */
    private int restorePosition = -1;
    /**
     * Tells the handler whether a result page is appended (true) or replaces the list (false);
     * cleared by updateListState or by the error path.
     */
    private boolean isLoadingMore = false;
    private ContractRepository customerListModel = ContractRepository.getInstance();
    /**
     * Backing list that every ContractCustomerAdapter created here wraps, so adapters must be
     * rebuilt or notified after it changes.
     */
    private List<ContractCustomerModel> customerList = new ArrayList<ContractCustomerModel>();
    private DataHelper customerService;
    private ContractCustomerAdapter customerAdapter;
    private ListView listView;
    private EditText searchEditText;   
    private LinearLayout clearButtonLayout;
    private PullToRefreshLayout refreshLayout;
    private RelativeLayout titleLayout;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtons;
    
    /**
     * Last tapped customer; kept across reloads, and the handler re-marks the row with the same
     * custId after each page arrives.
     */
    protected ContractCustomerModel selectedCustomer;
    /**
     * Source screen from the "beFrom" extra; decides what happens after a successful link and is
     * forwarded to the next activity.
     */
    protected String sourceFrom = "";
    protected String chanceId = "";
    protected String customerName = "";
    protected String customerGroup = "";
    protected String privatePhone = "";
    protected String contactId = "";
    protected String currency = "";
    
     /**
      * Receives results from ContractRepository and DataHelper on the main thread and dispatches
      * on msg.what.
      */
     @SuppressLint("HandlerLeak") 
     
     private Handler messageHandler = new Handler() {

         @SuppressWarnings("unchecked")
         @Override
         public void handleMessage(Message msg) {
             
             // Results arriving after the activity began finishing are dropped so no dialog or
             // view of a closing screen is touched.
             if (isFinishing()) {
                 return;
             }
             
             // Every reply, success or failure, ends the progress dialog shown by loadCustomers or
             // connectCustomer.
             dismissDialog();
             
             Intent intent;
             switch (msg.what) {
                 case 1554:
                     
                     try {
                         // Code 1554 carries a FailureMsgBean; a wrong payload type or a dialog
                         // failure is swallowed so the handler keeps running.
                         String errorMessage = ((FailureMsgBean)msg.obj).getDesc();
                         DialogHelper.getInstance().showListDialog(SalechanceCustomerSearchActivity.this, R.string.error, errorMessage, R.string.ok, null, false);
                     } catch (Exception e) {
                         // no-op
                     }
                     
                     break;
                     
                // Code 2 is a customer page: obj holds the rows and arg1 the total number of
                // matches on the server.
                case 2:
                     
                    if (isLoadingMore) {
                        refreshLayout.loadMoreComplete(0);
                    }
                    
                    List<ContractCustomerModel> responseCustomers = (List<ContractCustomerModel>)msg.obj;
                    int totalResults = msg.arg1;
                    
                    // A fresh search replaces the whole list; only a load-more page is merged into
                    // it.
                    if (!isLoadingMore) {
                        customerList.clear();
                        
                        if (responseCustomers.size() > 0) {
                            customerList.addAll(responseCustomers);
                        }
                    }
                    else {
                        
                        if (responseCustomers.size() > 0) {
                            // data reload: make sure user is positioned at the end
                            // of the previous page of results
                            restorePosition = customerList.size() - 1;
                                                        
                            // Rows already shown are skipped via contains, which relies on the
                            // model's equals; the inner loop only logs.
                            for (int i = 0; i < responseCustomers.size(); i++) {
                                ContractCustomerModel currentCustomer = responseCustomers.get(i);
                                Logger.getLogger(logTag).debug(currentCustomer);
                                
                                for (int j = 0; j < customerList.size(); j++) {
                                    ContractCustomerModel alreadyDisplayedCustomer = customerList.get(j);
                                    Logger.getLogger(logTag).debug(alreadyDisplayedCustomer);
                                }
                                
                                if (!customerList.contains(currentCustomer)) {
                                    customerList.add(currentCustomer);
                                }
                            }
                        }
                    }

                    // Selection flags are recomputed by custId so the chosen customer stays
                    // highlighted in the rebuilt list, and every other row is unmarked.
                    if (selectedCustomer != null) {
                        for (ContractCustomerModel customer : customerList) {
                            if (customer.getCustId().equals(selectedCustomer.getCustId())) {
                                customer.setSelected(true);
                            }
                            else {
                                customer.setSelected(false);
                            }
                        }
                    }
                    
                    updateListState(totalResults);
                    
                    break;   
                    
                // Code 1553 means the link request succeeded: "scm" and "scseedm" only broadcast
                // refreshes to their screens, any other source opens SalesContractActivity, and
                // the screen closes in all three cases.
                case 1553:
                    
                    if (sourceFrom.equals("scm")) {
                        mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                    } else if (sourceFrom.equals("scseedm")) {
                        mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                        mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                    } else { 
                        intent = new Intent(SalechanceCustomerSearchActivity.this, SalesContractActivity.class);
                        intent.putExtra("chance", chanceId);
                        intent.putExtra("beFrom", sourceFrom);
                        startActivity(intent);
                    }
                    
                    finish();
                    
                    break;
                    
                // Code 1285 is a failure with an error code in arg1. During load-more the offset
                // is rolled back so the next pull-up asks for the same page again, e.g. startIndex
                // 22 with pageLimit 11 returns to 11.
                case 1285:
                    
                    if (isLoadingMore) {
                        refreshLayout.loadMoreComplete(1);
                        startIndex = startIndex - pageLimit;
                        isLoadingMore = false;
                    }
                    
                    try {
                        int errorCode = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(SalechanceCustomerSearchActivity.this, R.string.error, errorCode, R.string.ok);
                    } catch (Exception exception) {
                        Logger.getLogger(logTag).debug(exception.getMessage());
                    }
                    
                    break;
                    
                // Code 1430 only closes the load-more indicator, passing 1 as loadMoreComplete
                // does in the error path.
                case 1430:
                    
                    refreshLayout.loadMoreComplete(1);
                    
                    break;
             }
         }
     };
     
     
    /**
     * Pull-down is disabled in findViewById, so this callback has nothing to do.
     */
    @Override
    public void onRefresh(PullToRefreshLayout view) {
         
    }
    
    
    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        // Moves the offset forward by one page and re-reads the box so the next page uses the
        // current filter, e.g. startIndex 0 and pageLimit 11 request rows from 11.
        startIndex = startIndex + pageLimit;
        filterText = searchEditText.getText().toString().trim();
        loadCustomers(filterText);
        isLoadingMore = true;
    }
    
    
    /**
     * Clearing the text makes textWatcher see an empty box, which restarts paging and reloads the
     * unfiltered list.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ll_customerimgClear) {
                searchEditText.getText().clear();
                clearButtonLayout.setVisibility(View.INVISIBLE);  
            }
        }
    };
    
    
    /**
     * Creates an adapter if none exists yet, clears its selection, then flips the tapped row's
     * flag so a second tap on it can deselect it.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (customerAdapter == null) {
                customerAdapter = new ContractCustomerAdapter(SalechanceCustomerSearchActivity.this, customerList);
            }
            customerAdapter.clearSelection();
            selectedCustomer = (ContractCustomerModel)parent.getItemAtPosition(position);
            
            if (selectedCustomer.isSelected()) {
                selectedCustomer.setSelected(false);
            }
            else {
                selectedCustomer.setSelected(true);
            }
            
            // Invalidation redraws the rows so the changed selection flags become visible.
            customerAdapter.notifyDataSetInvalidated();
        }        
    };
    
    
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
        }

        @Override
        public void afterTextChanged(Editable edit) {
            
            // The clear button shows only when the trimmed text is non-empty, so whitespace alone
            // hides it.
            if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                clearButtonLayout.setVisibility(View.INVISIBLE);
            } else {
                clearButtonLayout.setVisibility(View.VISIBLE);
            }
            
            // Only a completely empty box reloads here; typed text waits for the keyboard search
            // action. Paging is reset to the first page and the default size.
            if (TextUtils.isEmpty(edit.toString())) {
                filterText = "";
                refreshLayout.setIscanPullUp(true);
                startIndex = 0;
                pageLimit = defaultPageSize;
                customerList.clear();
                loadCustomers(filterText);
            }
        }
    };
    
    
    /**
     * Button ids match those registered in initDate: 7 is select and 14 is new.
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View paramView) {
            
            ActionTag actionTag = (ActionTag)paramView.getTag();
            
            switch (actionTag.getId()) {
                case 7:
                    
                    // Selecting does nothing unless a tapped row is still flagged as selected, so
                    // a toggled-off row cannot be linked.
                    if (selectedCustomer != null && selectedCustomer.isSelected()) {
                        connectCustomer();
                    }
                    
                    break;
                    
                case 14:
                    
                    // Hands the chance and contact extras on to the new-customer screen and closes
                    // this one.
                    Intent intent = new Intent(SalechanceCustomerSearchActivity.this, CustomerNewListActivity.class);
                    intent.putExtra("chance", chanceId);
                    intent.putExtra("custname", customerName);
                    intent.putExtra("beFrom", sourceFrom);
                    intent.putExtra("privatephone", privatePhone);
                    intent.putExtra("contactid", contactId);
                    startActivity(intent);
                    finish();
                    
                    break;
            }
        }
    };
    
    
    @Override
    protected int getLayoutId() {
        
        return R.layout.salechancesearch_layout;
    }

    
    @Override
    protected void findViewById() {
        
        titleLayout = (RelativeLayout)findViewById(R.id.rll_title);
        refreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        // Only pull-up paging is used; pull-down refresh stays off.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView)findViewById(R.id.content_listview);
        searchEditText = (EditText)findViewById(R.id.selectcustomer_edit);
        clearButtonLayout = (LinearLayout)findViewById(R.id.ll_customerimgClear);
        searchEditText.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_search));
        listView.setOnItemClickListener(itemClickListener);
        clearButtonLayout.setOnClickListener(clearClickListener);
        searchEditText.addTextChangedListener(textWatcher);
        
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		    @Override
		    public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		        // The search key restarts paging at offset 0 with the default page size. Returning
		        // false lets the keyboard's own handling of the action continue.
		        if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
		            filterText = searchEditText.getText().toString().trim();					
	                refreshLayout.setIscanPullUp(true);
	                startIndex = 0;
	                pageLimit = defaultPageSize;
                    customerList.clear();
					Logger.getLogger(logTag).debug("filter=" + filterText);
		            loadCustomers(filterText);
		        }
		        return false;
		    }
		});
        
        // Run here because initDate copies defaultPageSize into pageLimit.
        computePageSize();
        bottomButtonLayout = (LinearLayout)findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);
    }

    
    @Override
    protected void initTitle(NavBarLayout bar) {
        bar.setTitle(R.string.customer);
        bar.setHomeAsUp(this);
    }

    
    @Override
    protected void initDate(Bundle savedInstanceState) {
        
        String configSetting = "";
        Map<String, String> sessionEntries;
        String emplid = "";
        
        // The numeric ids passed here are the ones bottomButtonListener switches on.
        bottomButtons = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtons.addButton(R.string.sc_new, 14, 0, R.color.White, 0);
        bottomButtons.addButton(R.string.sc_select, 7, 0, R.color.White, 0);
        bottomButtons.setButtonClickListener(bottomButtonListener);        
        createProgressDialog(this);
        customerService = new DataHelper();
        configSetting = CookieTool.SessionKeys.loginUrl;            
        // Base server address that every request URL in this activity is built on.
        serverUrl = CookieTool.getValue(this, configSetting, configSetting, Context.MODE_MULTI_PROCESS);
        // retrieve security token and employee ID
        sessionEntries = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
        // Token sent with each request; connectCustomer reads it again just before posting.
        authToken = sessionEntries.get("token");
        emplid = sessionEntries.get("docemp");
        pageLimit = defaultPageSize;
        
        Intent intent = getIntent();
        if(intent != null) {
        	// A missing "beFrom" defaults to "sc", which the 1553 handler treats like any other
        	// non-"scm" source and opens SalesContractActivity. Other extras default to empty
        	// strings so URL encoding and forwarded extras never receive null.
        	sourceFrom = intent.getStringExtra("beFrom") == null ? "sc" : intent.getStringExtra("beFrom");
        	chanceId = intent.getStringExtra("chance") == null ? "" : intent.getStringExtra("chance");
        	customerName = intent.getStringExtra("custname") == null ? "" : intent.getStringExtra("custname");
        	customerGroup = intent.getStringExtra("customgroup") == null ? "" : intent.getStringExtra("customgroup");
        	privatePhone = intent.getStringExtra("privatephone") == null ? "" : intent.getStringExtra("privatephone");
        	contactId = intent.getStringExtra("contactid") == null ? "" : intent.getStringExtra("contactid");
        	currency = intent.getStringExtra("currency") == null ? "" : intent.getStringExtra("currency");
        }
        
        // The search box starts with the passed customer name, and the first page is filtered by
        // it.
        searchEditText.setText(customerName);
        loadCustomers(customerName);
    }

    
    @Override
    protected void Destroy() {
        
    }

    
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        
    }

    
    @Override
    protected void oonReceive(String paramString, int paramInt, Bundle paramBundle) {
        
    }

    
    @Override
    protected boolean registerReceiver() {
        
        return false;
    }
    
    
    /**
     * Posts token, chance id and the selected custid through DataHelper; its reply arrives in
     * messageHandler, code 1553 on success. Any exception while building the request is swallowed,
     * leaving the dialog as it is.
     */
    private void connectCustomer() {
        
        String connectUrl = serverUrl + "/app/chance/setconncust";
        Map<String, String> sessionValues = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
        authToken = sessionValues.get("token");
        try {            
            RequestParams params = new RequestParams();
            params.add("token", authToken);
            params.add("chance", chanceId);
            String custid = selectedCustomer.getCustId();
            params.add("custid", custid);
            pDialog.show();
            customerService.submitCustomerFollow(messageHandler, connectUrl, params);
        }
        catch (Exception connectException) {
          //no-op
        }
    }
    
    
    private void computePageSize() {
        
        // Derives how many 50dp rows fit on screen, leaving 50dp for other content.
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        float density = getResources().getDisplayMetrics().density;
        // screen height in dp, less 50, divided by a 50dp row
        int itemCount = (int)(((float)screenHeight/density) + 0.5f) - 50;
        // Worked example: 1920px height at density 3 gives (int)(640 + 0.5) = 640dp, minus 50 is
        // 590, divided by 50 is 11 rows per page.
        defaultPageSize = itemCount / 50;
    }
    
    
    /**
     * Builds a GET request with token, offset, page size, filter and customer group, then hands it
     * to ContractRepository.
     */
    private void loadCustomers(String filter) {
        String contractServiceUrl = null;
        String unicodeData = null;
        
        try {
            // The filter is encoded here and again when appended below, so "a b" becomes "a+b" and
            // then "a%2Bb" in the URL.
            unicodeData = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        try {
            // currency is appended without encoding, and status is always 100.
            contractServiceUrl = serverUrl + "/app/contract/findcustomerlist?token=" + URLEncoder.encode(authToken, "utf-8")
                + "&start=" + URLEncoder.encode("" + startIndex, "utf-8") + "&limit=" + URLEncoder.encode("" + pageLimit, "utf-8")
                + "&filter=" + URLEncoder.encode(unicodeData, "utf-8") + "&customgroup=" + URLEncoder.encode(customerGroup, "utf-8")
                + "&currency=" + currency + "&status=100";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        Logger.getLogger(logTag).debug(contractServiceUrl);
        pDialog.show();
        // The call returns before the data arrives; results come back through messageHandler.
        customerListModel.getContractCustomers(messageHandler, contractServiceUrl);
    }
    
    
    /**
     * Rebuilds the adapter over customerList, restores scroll after load-more and decides whether
     * another page may be pulled.
     */
    public void updateListState(int totalResults) {
        isLoadingMore = false;
        customerAdapter = new ContractCustomerAdapter(this, customerList);
        listView.setAdapter(customerAdapter);
        
        // ensure user is positioned at the end of the previous page of results
        if (restorePosition != -1) {
            listView.setSelection(restorePosition);
        }
        
        restorePosition = -1;
        
        // Pull-up stays on only if a full page is shown and the server reports at least startIndex
        // plus one more page. For example, pageLimit 11, startIndex 11 and 22 rows give 30 >= 22
        // for a total of 30, so it stays on; a total of 20 turns it off.
        if (customerList.size() >= pageLimit && totalResults >= (startIndex + pageLimit)) {
            refreshLayout.setIscanPullUp(true);
        }
        else {
            // disable pull up on last page
            refreshLayout.setIscanPullUp(false);
        }
    }
}
