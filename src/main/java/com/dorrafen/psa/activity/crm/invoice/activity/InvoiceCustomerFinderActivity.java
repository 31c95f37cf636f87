/*
 * Lets the user search customers, page through the results and pick one, then either return the
 * customer to the caller or continue into the invoice flow. A keyboard search resets offset to 0
 * and calls loadCustomers, which requests pageSize rows from the customer list endpoint and passes
 * them to showCustomers. Pull-up sets offset to the number of rows held and sets loadingMore, so
 * showCustomers appends. Tapping a row returns it when the "isfinish" extra is true. Otherwise
 * loadQuickProject queries the quick-project endpoint for that customer with no contract, and
 * proceedWithProject opens the contract finder, the project finder or the invoice term screen,
 * depending on which fields came back.
 */
package com.dorrafen.psa.activity.crm.invoice.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerSearchModel;
import com.dorrafen.psa.activity.finder.FinderAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.InvoiceProjModel;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click, item and pull-to-refresh listener through bindListeners.
 */
public class InvoiceCustomerFinderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	/**
	 * Rows shown in the list. Its size is the start index of the next load-more request.
	 */
	private List<CustomerSearchModel> customerList = new ArrayList<>();
	/**
	 * Set on each tap and read by the quick-project callback and by proceedWithProject for the
	 * customer code, currency, name, decimal and entity.
	 */
	private CustomerSearchModel selectedCustomer;

	private FinderAdapter adapter;

	/**
	 * True between a pull-up request and its response. showCustomers uses it to keep or extend the
	 * list, then resets it.
	 */
	private boolean loadingMore = false;
	/**
	 * offset is the start index sent to the server. Each request asks for pageSize (50) rows, and
	 * pull-up stops by that page size.
	 */
	private int offset = 0, pageSize = 50;
	private String startParam = "start";
	private String limitParam = "limit";
	private String filterParam = "filter";
	/**
	 * Read from the "isfinish" extra. When true, a tap returns the customer instead of continuing
	 * into the flow.
	 */
	private boolean finishOnSelect;

	public EditText searchEdit;
	public LinearLayout clearLayout;
	public PullToRefreshLayout refreshLayout;
	public ListView listView;
	public RelativeLayout titleLayout;
	public TextView confirmText;
	public ImageView finderIcon, customerIcon;

	/**
	 * Pull-down is disabled, so only onLoadMore is reached. The keyboard search action restarts at
	 * offset 0, and returning false lets the default handling still run.
	 */
	private void bindListeners() {
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		clearLayout.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					offset = 0;
					loadCustomers();
				}
				return false;
			}
		});
	}

	private void setupTitle() {
		ResourceCache rc = ResourceCache.getInstance(this);
		navBarLayout.setTitle(rc.getLocalizedString(R.string.customer));
		searchEdit.setHint(rc.getLocalizedString(R.string.customer));
		finderIcon.setVisibility(View.VISIBLE);
		customerIcon.setVisibility(View.GONE);
	}

	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sends only the keyword, start index and pageSize. No customer or currency filter is passed
	 * here.
	 */
	public void loadCustomers() {
		String keyword = searchEdit.getText().toString();
		String encodedKeyword = null;

		try {
			// If encoding throws, encodedKeyword stays null and goes to the URL builder as it is.
			encodedKeyword = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
				"/app/invoice/custlist",
				filterParam, encodedKeyword,
				startParam, offset + "",
				limitParam, pageSize + ""
		);

		AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				JSONObject jsonObject = null;
				try {
					jsonObject = (JSONObject) response;

					// Only a "code" of "2" is handled. Other codes change nothing on screen.
					if ("2".equals(jsonObject.getString("code"))) {
						String countString = jsonObject.optString("total");
						int totalCount = 0; // 总记录数
						try {
							// A missing or non-numeric total becomes 0.
							totalCount = Integer.parseInt(countString);
						} catch (Exception e) {
							totalCount = 0;
						}

						JSONArray array = jsonObject.getJSONArray("datas");
						if (array != null && array.length() > 0) {
							List<CustomerSearchModel> customers = new ArrayList<>(JSON.parseArray(array.toString(), CustomerSearchModel.class));
							showCustomers(customers, totalCount);
						} else {
							// An empty page passes null, which showCustomers handles like an empty
							// list.
							showCustomers(null, totalCount);
						}
					}
				} catch (JSONException e) {
					// A missing "code" or "datas" key throws here, and the response is dropped.
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {

			}
		});
	}

	@Override
	protected void findViewById() {
		// bindListeners runs last because it uses the view fields assigned here.
		listView = (ListView) this.findViewById(R.id.content_listview);
		searchEdit = (EditText) this.findViewById(R.id.selectproject_edit);
		refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
		clearLayout = (LinearLayout) this.findViewById(R.id.ll_projectimgClear);
		titleLayout = (RelativeLayout) this.findViewById(R.id.rll_title_finder);
		confirmText = (TextView) this.findViewById(R.id.tv_ok);
		finderIcon = (ImageView) this.findViewById(R.id.iv_finder);
		customerIcon = (ImageView) this.findViewById(R.id.iv_cus_finder);

		confirmText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ok));

		bindListeners();
	}

	public void getIntentData() {
		Intent intent = getIntent();
		// Only the "isfinish" flag is read. The customer context comes from the tapped row
		// instead.
		if(null != intent){
			finishOnSelect = intent.getBooleanExtra("isfinish", false);
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		getIntentData();
		bindListeners();
		setupTitle();
		// The first request uses the empty keyword at offset 0.
		loadCustomers();
	}

	@Override
	protected void initTitle(NavBarLayout nabBarLayout) {
		navBarLayout = nabBarLayout;
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.selectproject_searchBtn:
				// Reruns loadCustomers with whatever offset is currently set.
				loadCustomers();
				break;
			case R.id.ll_projectimgClear:
				// Clears the keyword and hides the clear button without searching.
				searchEdit.getText().clear();
				clearLayout.setVisibility(View.INVISIBLE);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The row comes from the adapter that showCustomers last set on the list.
		CustomerSearchModel customer = (CustomerSearchModel) listView.getAdapter().getItem(position);
		selectedCustomer = customer;

		// With finishOnSelect set, the customer goes back under "data" with RESULT_OK and the
		// screen closes.
		if (finishOnSelect) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", selectedCustomer);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			loadQuickProject(customer);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// With 50 rows held, the next request starts at 50.
		offset = null == customerList ? 0 : customerList.size();

		loadCustomers();
		loadingMore = true;
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {
		if (TextUtils.equals("FINDERACTIVITY_FINISH", action)) {
			finish();
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("FINDERACTIVITY_FINISH");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * 点击选择的客户，结合 自己的条件判断是否可以进行快速到发票明细，否则到发票合同或者项目查询
	 * @param model 为空或没有合同时跳转到合同查询页面
	 */
	private void proceedWithProject(InvoiceProjModel model) {
		// The customer extras are set once on an intent with no target. The first two branches
		// pick the target class and reuse them, while the term branch passes the model instead.
		Intent intent = new Intent();
		intent.putExtra("select", "");
		intent.putExtra("customer", selectedCustomer.getCustomer());
		intent.putExtra("currency", selectedCustomer.getCurrency());
		intent.putExtra("customerdesc", selectedCustomer.getName());
		intent.putExtra("decimal", selectedCustomer.getDecimal());
		intent.putExtra("customerentity", selectedCustomer.getCustomerentity());

		// No row, or a row without a contract id, opens the contract finder. That finder reads
		// customer, currency, name, decimal and entity from these extras.
		if (model == null || TextUtils.isEmpty(model.getContractid())) {
			intent.setClass(this, InvoiceContractFinderActivity.class);
			startActivity(intent);
			return;
		}

		// A contract without a project opens the project finder, adding the contract and the
		// entity details from the row.
		if (TextUtils.isEmpty(model.getProj())) {
			intent.setClass(this, InvoiceProjFinderActivity.class);
			intent.putExtra("contract", model.getContractid());
			intent.putExtra("contractdesc", model.getContractdesc());
			intent.putExtra("entity", model.getEntity());
			intent.putExtra("entityname", model.getEntityname());
			intent.putExtra("isinvoiceproj", model.getIsinvoiceproj());
			intent.putExtra("content", model.getContent());
			startActivity(intent);
			return;
		}

		// A contract and a project both present skip the finders and go straight to the invoice
		// term screen.
		InvoiceTermFinderActivity.startWithModel(this, model);
	}

	/**
	 * 点击  查询结果列表，判断是否可以快速到发票明细，否则到发票合同或者项目列表
	 * @param customer
	 */
	private void loadQuickProject(CustomerSearchModel customer) {
		// Null customer and currency codes are sent as empty strings.
		String customerCode = customer.getCustomer() == null ? "" : customer.getCustomer();
		String currencyCode = customer.getCurrency() == null ? "" : customer.getCurrency();

		// contractid is sent as an empty string. The contract finder sends the chosen contract's
		// id in the same parameter.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
				"/app/invoice/quickproj",
				"customer", customerCode,
				"currency", currencyCode,
				"contractid", ""
		);

		AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				try {
					JSONObject jsonObject = (JSONObject) response;
					if ("2".equals(jsonObject.getString("code"))) {
						JSONArray array = jsonObject.getJSONArray("datas");
						if (array != null && array.length() > 0) {
							// Only the first returned row is read.
							JSONObject obj        = array.getJSONObject(0);
							String contractid     = obj.optString("contractid");
							String contractdesc   = obj.optString("contractdesc");
							String proj           = obj.optString("proj");
							String projdesc       = obj.optString("projdesc");
							String entity         = obj.optString("entity");
							String entityname     = obj.optString("entityname");
							String isinvoiceproj  = obj.optString("isinvoiceproj");
							String content        = obj.optString("content");
							// The customer fields come from selectedCustomer, the same object that
							// onItemClick passed in as customer.
							InvoiceProjModel model = new InvoiceProjModel();
							model.setCustomer(selectedCustomer.getCustomer());
							model.setCurrency(selectedCustomer.getCurrency());
							model.setCustomerdesc(selectedCustomer.getName());
							model.setDecimal(selectedCustomer.getDecimal());
							model.setCustomerentity(selectedCustomer.getCustomerentity());
							model.setProj(proj);
							model.setProjdesc(projdesc);
							model.setContractid(contractid);
							model.setContractdesc(contractdesc);
							model.setEntity(entity);
							model.setEntityname(entityname);
							model.setIsinvoiceproj(isinvoiceproj);
							model.setContent(content);
							proceedWithProject(model);
						} else {    // 没有数据
							// An empty "datas" array passes null, which opens the contract finder.
							proceedWithProject(null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {

			}
		});
	}

	public void showCustomers(List<CustomerSearchModel> customers, int totalCount) {
		// Stops the load-more indicator before any early return below.
		if (loadingMore) {
			refreshLayout.loadMoreComplete(0);
		}

		// An empty result clears the list, except while loading more, when the rows already shown
		// are kept and loadingMore is reset.
		if (null == customers || customers.size() == 0) {
			if (loadingMore) {
				loadingMore = false;
				return;
			}
			customerList.clear();
			if (adapter != null) {
				// Only an adapter from an earlier response is refreshed. After a first empty
				// response the list has no adapter.
				adapter.notifyDataSetChanged();
			}
			return;
		}

		// A new search replaces the list. A load-more response appends only the rows that
		// contains, using equals, does not already find.
		if (!loadingMore) {
			customerList.clear();
			if (null != customers && customers.size() > 0l) {
				customerList.addAll(customers);
			}
		} else {
			if (customers != null && customers.size() > 0) {
				for (int index = 0; index < customers.size(); index += 1) {
					CustomerSearchModel customer = customers.get(index);
					if (!customerList.contains(customer)) {
						customerList.add(customer);
					}
				}
			}
		}

		loadingMore = false;

		// A fresh adapter over customerList is set on every non-empty response.
		adapter = new FinderAdapter<CustomerSearchModel>(this, "FIND_INVOICE_CUSTOMER", "", customerList);
		listView.setAdapter(adapter);

		int loadedSize = customerList.size();

		// Pull-up is disabled once a page holds fewer than pageSize (50) customers, or the whole
		// total is held. Otherwise it is turned back on.
		if (customers.size() < pageSize || totalCount <= loadedSize) {
			// For example, a full page of 50 after an earlier page of 50 leaves 100 held. With a
			// total of 100 pull-up is off; with a total of 130 it stays on.
			refreshLayout.setIscanPullUp(false);
		} else {
			refreshLayout.setIscanPullUp(true);
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.selectprojectsearch_layout;
	}


}
