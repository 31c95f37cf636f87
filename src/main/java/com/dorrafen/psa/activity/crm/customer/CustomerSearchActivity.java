/*
 * Shows a paged, searchable list of customers loaded from the server, and opens or returns the
 * customer the user taps. findViewById wires the views, computes a page size from the screen
 * height, and reads the intent extras and session values into the list URL. initDate then clears
 * the list and starts the first load. loadCustomers appends start, limit and filter to that URL
 * and hands it to DataHelper with the handler. Depending on loadingMore, the handler's messages
 * replace or append rows, and pull-up is switched off once the last page has arrived. Search,
 * load-more and broadcast refreshes each reset the shared paging fields start, limit, filter and
 * customers in their own way.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.adapter.select.CustomerSearchAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the pull-to-refresh listener only for load-more, since pull-down is disabled in
 * findViewById.
 */
public class CustomerSearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
	private PullToRefreshLayout refreshLayout;
	private String projectId;		//项目id
	private String token;
	private CustomerSearchAdapter adapter;
	private ListView listView;
	
	private EditText searchEdit;
	private LinearLayout clearLayout;
	private String logTag = "CustomerSearchActivity";
	/** 客户列表 */
	private List<CustomerSearchModel> customers = new ArrayList<CustomerSearchModel>();
	private List<Object> items = new ArrayList<Object>();
	private DataHelper customerParser;
	private String uriType = null, url = null;
	/**
	 * start is the zero-based offset of the next request and limit is the number of rows it asks
	 * for. pageSize is the screen-derived default that limit is reset to; start 0 with limit 12
	 * asks for rows 0 to 11.
	 */
	private int start = 0, limit = 12, pageSize;
	private String filter = "";		//查询条件
	private String baseUrl = null;
	/**
	 * Set by onLoadMore and read by the handler. When true, a success appends to customers and
	 * completes the load-more footer; when false, a success replaces the list. It is cleared after
	 * each success and after a load-more failure.
	 */
	private boolean loadingMore = false;	//是否加载更多
	/**
	 * Values of the "Position" intent extra that decide what a tap does. 1 opens the customer
	 * detail, 2 returns the whole model as a result, and 3 returns name, id, currency and decimal
	 * as a result; any other value makes taps do nothing.
	 */
	private int modeSelect = 1, modeResult = 2, modeInvoice = 3;
	private int mode = 0;
	private int fragmentPosition = 0;
	
	private String folder;
	/**
	 * 初始化数据
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		// mode is set only in readIntentData, so findViewById must already have run. Both branches
		// show the customer title and hint, reset the list, bind a new adapter over customers and
		// start the first load with the current filter, which is empty at first.
		super.createProgressDialog(this);
		if(mode == modeSelect){
			navBarLayout.setTitle(R.string.customer_choose);
			searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
			customers.clear();
			adapter = new CustomerSearchAdapter(this, customers);
			listView.setAdapter(adapter);
			loadCustomers(filter);
		}else{
			navBarLayout.setTitle(R.string.customer_choose);
			searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
			customers.clear();
			adapter = new CustomerSearchAdapter(this, customers);
			listView.setAdapter(adapter);
			loadCustomers(filter);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.customersearchactivity_layout;
	}

	@Override
	protected void Destroy() {
		
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setHomeAsUp(this);

	}

	/**
	 * ListView单击事件
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows are read back from the adapter; anything that is not a CustomerSearchModel
			// leaves model null, which the mode 1 branch skips.
			Object o = listView.getAdapter().getItem(position);
			/*  如果是CustomerSearchModel，转型 */
			CustomerSearchModel model = null;
			if (o instanceof CustomerSearchModel) {
				model = (CustomerSearchModel) o;
			}
			if(mode == modeSelect){
				if (model != null) {
					// Passes the customer id under "customer", and the Fragment_Position extra
					// read at start under "unDataCustomer_Sign".
					Intent intent = new Intent(CustomerSearchActivity.this,CustomerDetailActivity.class);
					intent.putExtra("customer", model.getCustomer());
					intent.putExtra("unDataCustomer_Sign", fragmentPosition);
					startActivity(intent);
				}
			}else if(mode == modeResult){
				// Result mode hands the whole serialized model back to the caller and closes the
				// screen.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("customersearch", model);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}else if(mode == modeInvoice){
				// Invoice mode returns name, id, currency and decimal as separate plain extras
				// instead of the model.
				Intent intent = new Intent();
				intent.putExtra("customer", model.getName());
				intent.putExtra("customerid", model.getCustomer());
				intent.putExtra("currency", model.getCurrency());
				intent.putExtra("decimal", model.getDecimal());
				setResult(RESULT_OK, intent);
				finish();
			}
			
		}
	};
	
	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {
		// These are registered because registerReceiver returns true; only the last of the three
		// actions triggers a reload in oonReceive.
		mFilter.addAction("C_Activity_ContantMingxi");
		mFilter.addAction("CustomerMaintainContactActivity");
		mFilter.addAction("CustomerUpDataBusiPartnerActivity");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void findViewById() {
		refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// With pull-down refresh off, only the pull-up load-more path is used.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.content_listview);
		searchEdit = (EditText) findViewById(R.id.selectcustomer_edit);
		clearLayout = (LinearLayout) findViewById(R.id.ll_customerimgClear);
		
		listView.setOnItemClickListener(itemClickListener);
		clearLayout.setOnClickListener(clearClickListener);
		searchEdit.addTextChangedListener(searchWatcher);
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// A keyboard search restarts paging: pull-up is re-enabled, the offset goes back
				// to 0, limit goes back to one page, and the old rows are dropped before the new
				// query is sent. Returning false lets the editor's default handling run as well.
				if(arg1 == EditorInfo.IME_ACTION_SEARCH){
					refreshLayout.setIscanPullUp(true);
					filter = searchEdit.getText().toString().trim();
					start = 0;
					limit = pageSize;
					customers.clear();
					Logger.getLogger(logTag).log("filter="+filter);
					loadCustomers(filter);
				}
				return false;
			}
		});
		
		// 计算每页显示的条数
		computePageSize();
		// 获取通过intent传过来的数据
		readIntentData();
	}
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_customerimgClear:
				// Clearing the text also fires searchWatcher, which hides the button as well; the
				// list is not reloaded until the next search.
				searchEdit.getText().clear();
				clearLayout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 搜索框内容变化
	 */
	public TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is shown only while the trimmed text is non-empty, so text made
			// only of spaces keeps it hidden.
			if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				clearLayout.setVisibility(View.INVISIBLE);
			} else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	protected void oonReceive(String arg0, int arg1, Bundle arg2) {
		if("C_Activity_ContantMingxi".equals(arg0)){
			
		}else if("CustomerMaintainContactActivity".equals(arg0)){
			
		}else if("CustomerUpDataBusiPartnerActivity".equals(arg0)){
		    // After a business-partner update, the list is reloaded from offset 0 with limit equal
		    // to the current row count, so the same number of rows comes back in one request. For
		    // example, 36 rows loaded over three pages are reloaded as start=0&limit=36, and an
		    // empty list gives limit 0.
		    start = 0;
		    limit = customers != null ? customers.size() : 0;
		    loadCustomers(filter);
		}
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A result that arrives while the activity is finishing is dropped, so no view or
			// dialog is touched.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1429:	// 客户列表加载成功
				// arg1 serves as the total row count in the last-page test below.
				List<CustomerSearchModel> c = (List<CustomerSearchModel>)msg.obj;
				int dataCount = msg.arg1;
				if(loadingMore){
					refreshLayout.loadMoreComplete(0);	// 0：成功
				}
				if(items != null){
					items.clear();
				}
				dismissDialog();
				// A fresh search replaces the list. A load-more appends only rows that contains,
				// through CustomerSearchModel.equals, does not find already present.
				if(!loadingMore){
					customers.clear();
					if(c.size() > 0){
						customers.addAll(c);
					}
				}else{
					if(c.size() > 0){
						for (int i = 0; i < c.size(); i++) {
							CustomerSearchModel model = c.get(i);
							Logger.getLogger(logTag).log(model);
							for(int j=0; j<customers.size(); j++){
								CustomerSearchModel model1 = customers.get(j);
								Logger.getLogger(logTag).log(model1);
							}
							if (!customers.contains(model)) {
								customers.add(model);
							}				
						}
					}
				}
				loadingMore = false;
				adapter.notifyDataSetChanged();
				// Pull-up stays on only while more rows can exist. With start 12, limit 12 and a
				// total of 20, the test 20 < 24 turns it off; a list shorter than limit also turns
				// it off.
				if(customers.size() < limit ||dataCount < start+limit){
					refreshLayout.setIscanPullUp(false);
				}
				break;
			case 1285:	// 请求失败，arg1为提示文字的资源id
				if(loadingMore){
					refreshLayout.loadMoreComplete(1);	// 1：失败
					// Rolls the offset back by the current limit, so the next pull-up asks for the
					// same page again; for example, start 12 with limit 12 returns to 0.
					start -= limit;
					loadingMore = false;
				}
				dismissDialog();
				try {
					int resIdString = msg.arg1;
					// arg1 is a string resource id shown as the dialog message; an exception while
					// showing it is only logged.
					DialogHelper.getInstance().showLoadingDialog(CustomerSearchActivity.this, R.string.error, resIdString, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}
				break;
			case 1430:	// 服务器返回错误信息
				// For a server-side error, the footer is marked failed even outside load-more, the
				// list is emptied, and the description from the FailureMsgBean in obj is shown.
				// Any exception here, such as one from an obj of another type, is swallowed.
				refreshLayout.loadMoreComplete(1);
				dismissDialog();
				if(customers.size() > 0){
					customers.clear();
					adapter.notifyDataSetChanged();
				}
				try {
					String msgString = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(CustomerSearchActivity.this, R.string.error, msgString, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			// Message 1433 only closes the progress dialog.
			case 1433:
				dismissDialog();
				break;
			}
		}
	};
	
	/**
	 * 根据屏幕高度计算每页显示的条数
	 */
	@SuppressWarnings("deprecation")
	private void computePageSize() {
		WindowManager manage = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manage.getDefaultDisplay();
		// Converts the screen height to dp, subtracts 50 and divides by 50. For example, 1920 px
		// at density 3.0 gives (int)(640 + 0.5) − 50 = 590, and 590 / 50 = 11 rows per page.
		int height = display.getHeight();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		int pageSizeFrom = (int) (height / density + 0.5f) - 50;
		pageSize = pageSizeFrom / 50;
	}
	
	/**
	 * 根据传过来的数据来加载不同的数据
	 */
	private void readIntentData() {
		String loginUrl = CookieTool.SessionKeys.loginUrl;
		baseUrl = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> loginSession = CookieTool.getValues(this,
				CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
		token = loginSession.get("token");
		String docemp = loginSession.get("docemp");
		limit = pageSize;

		customerParser = new DataHelper();
		Intent intent = getIntent();
		if (intent != null) {
			uriType = intent.getStringExtra("UriType");
			// Position selects the tap behaviour (see modeSelect). Missing extras give mode 0 and
			// an empty project and folder, and those two values later decide which query
			// parameters loadCustomers adds.
			mode = intent.getIntExtra("Position", 0);
			fragmentPosition = intent.getIntExtra("Fragment_Position", 0);
			projectId = intent.getStringExtra("project") == null ? ""
					: intent.getStringExtra("project");
			folder = intent.getStringExtra("folder") != null ? intent
					.getStringExtra("folder") : "";
			// url holds the base, the path and the encoded token; loadCustomers only appends
			// paging parameters to it.
			url = buildListUrl(uriType);
		}
	}
	
	/**
	 * 拼装URL GET
	 * 
	 * @param type
	 *            customer 或 invoice
	 * @return
	 */
	private String buildListUrl(String type) {
		// Reloads the base URL when this is called before readIntentData has set it.
		if (baseUrl == null) {
			String loginUrl = CookieTool.SessionKeys.loginUrl;
			baseUrl = CookieTool.getValue(this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
		}

		String url = null;
		
		// Both types add the URL-encoded token as the first query parameter; any other type
		// returns null.
		if (type.equals("customer")) {
			url = "/app/custom/getcustomers";
			try {
				url = baseUrl + url + "?token="
						+ URLEncoder.encode(token, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if ("invoice".equals(type)){
            url = "/app/invoice/custlist";
            try {
                url = baseUrl + url + "?token="
                        + URLEncoder.encode(token, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
		}
		return url;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Moves past the page just requested, then asks for a normal page. For example, after a
		// broadcast reload with limit 36, start becomes 36 and limit returns to pageSize.
		start += limit;
		limit = pageSize;
		
		// The current box text is used even if it was never submitted with the search key, so an
		// edited but unsent query changes the filter for the next page.
		filter = searchEdit.getText().toString().trim();
		loadCustomers(filter);

		// The flag is set after the request is issued; the handler reads it when the result
		// message is handled.
		loadingMore = true;
	}
	
	/**
	 * 加载客户列表
	 * 
	 * @param filter
	 *            过滤的字符串
	 */
	private void loadCustomers(String filter) {
		String urlString = null;
        String type;
        try {
            // The filter is encoded into type here and encoded again when it is appended below, so
            // a space becomes + and then %2B.
            type = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            type = null;
        }
		try {
			// projectId and folder are appended without encoding. project is added only when
			// non-empty and folder only for invoice lists, which gives four URL shapes.
			if(TextUtils.isEmpty(projectId)){
			    if ("invoice".equals(uriType)) {
			        urlString = url
	                        + "&start="
	                        + URLEncoder.encode(start + "", "utf-8")
	                        + "&limit="
	                        + URLEncoder.encode(limit + "", "utf-8")
	                        + "&filter="
	                        + URLEncoder.encode(type, "utf-8")
	                        + "&folder=" + folder;
			    } else {
			        urlString = url
	                        + "&start="
	                        + URLEncoder.encode(start + "", "utf-8")
	                        + "&limit="
	                        + URLEncoder.encode(limit + "", "utf-8")
	                        + "&filter="
	                        + URLEncoder.encode(type, "utf-8");
			    }
			}else{
		        if ("invoice".equals(uriType)) {
		            urlString = url
	                        + "&start="
	                        + URLEncoder.encode(start + "", "utf-8")
	                        + "&limit="
	                        + URLEncoder.encode(limit + "", "utf-8")
	                        + "&filter="
	                        + URLEncoder.encode(type, "utf-8")
	                        + "&project="
	                        + projectId
	                        + "&folder=" + folder;
		        } else {
			    	urlString = url
		                        + "&start="
		                        + URLEncoder.encode(start + "", "utf-8")
		                        + "&limit="
		                        + URLEncoder.encode(limit + "", "utf-8")
		                        + "&filter="
		                        + URLEncoder.encode(type, "utf-8")
		                        + "&project="
		                        + projectId;
		        }
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 不记录带token的完整URL
		Logger.getLogger(logTag).log("start=" + start + "&limit=" + limit + "&filter=" + filter);
		// The progress dialog stays up until the handler dismisses it on one of its four message
		// codes.
		pDialog.show();
		customerParser.loadCustomerSearch(handler, urlString);
	}

	@Override
	protected void onDestroy() {
		// Closes the progress dialog before the activity is destroyed, so the dialog is not left
		// attached to its window.
		dismissDialog();
		super.onDestroy();
	}
}
