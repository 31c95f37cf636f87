/*
 * Lets the user search the contracts of the customer and currency passed in by the launching
 * screen, page through the results and pick one. A keyboard search resets offset to 0 and calls
 * loadContracts, which sends the keyword, start index, customer and currency to the contract list
 * endpoint and hands the parsed rows to showContracts. Pull-up calls onLoadMore, which sets offset
 * to the number of rows held and sets loadingMore, so showContracts appends instead of replacing.
 * Tapping a row returns the contract to the caller when the "isfinish" extra is true; otherwise a
 * quick-project lookup for that contract lets proceedWithProject choose the next screen. A
 * "FINDERACTIVITY_FINISH" broadcast closes the screen.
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
import com.dorrafen.psa.activity.finder.FinderAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.InvoiceContractModel;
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
 * Implements the click, list-item and pull-to-refresh listeners itself, so bindListeners registers
 * this one object for all of them.
 */
public class InvoiceContractFinderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	@Override
	protected int getLayoutId() {
		return R.layout.selectprojectsearch_layout;
	}

	/**
	 * Rows shown in the list. showContracts replaces or extends it, and its size is the start
	 * index of the next load-more request.
	 */
	private List<InvoiceContractModel> contractList = new ArrayList<>();
	private FinderAdapter adapter;
    private String customerEntity;
    private String currency;
    private String customerCode;
    private String customerDesc;
    private String decimal;
	/**
	 * True between a pull-up request and its response. showContracts reads it to choose between
	 * appending and replacing, then clears it.
	 */
	private boolean loadingMore = false;
	/**
	 * offset is sent as the start parameter. pageSize is read only by the pull-up check in
	 * showContracts, while the request itself asks for 50 rows.
	 */
	private int offset = 0, pageSize = 12;
	/**
	 * Query parameter names that loadContracts pairs with the start index, the row limit and the
	 * keyword.
	 */
	private String startParam = "start";
	private String limitParam = "limit";
	private String filterParam = "filter";
	/**
	 * Set on each row tap and read by proceedWithProject for the contract id and description it
	 * forwards.
	 */
	private InvoiceContractModel selectedContract;
	/**
	 * Read from the "isfinish" extra and false when it is absent. When true, a tap returns the
	 * contract to the caller instead of moving on.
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
	 * Pull-down is disabled, so only pull-up (onLoadMore) reaches the refresh listener. The editor
	 * listener restarts the search at offset 0 on the keyboard search action and returns false, so
	 * the default handling of the action still runs.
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
					loadContracts();
				}
				return false;
			}
		});
	}

	private void setupTitle() {
		ResourceCache rc = ResourceCache.getInstance(this);
		// The title and the search hint use the same localized string.
		navBarLayout.setTitle(rc.getLocalizedString(R.string.invoceItemContract));
		searchEdit.setHint(rc.getLocalizedString(R.string.invoceItemContract));
		finderIcon.setVisibility(View.VISIBLE);
		customerIcon.setVisibility(View.GONE);
	}

	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void findViewById() {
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

	/**
	 * Copies the customer context supplied by the launching screen. These values go into every
	 * request and every intent this screen builds. A missing extra leaves its field null.
	 */
	public void getIntentData() {
		Intent intent = getIntent();
		if(null != intent) {
			customerEntity = intent.getStringExtra("customerentity");
			customerCode = intent.getStringExtra("customer");
			currency = intent.getStringExtra("currency");
			customerDesc = intent.getStringExtra("customerdesc");
			decimal = intent.getStringExtra("decimal");
			finishOnSelect = intent.getBooleanExtra("isfinish", false);
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		getIntentData();
		bindListeners();
		setupTitle();

		loadContracts();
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
				offset = 0;
				loadContracts();
				break;
			case R.id.ll_projectimgClear:
				// Clears the keyword and hides the clear button without starting a new search.
				searchEdit.getText().clear();
				clearLayout.setVisibility(View.INVISIBLE);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Takes the row from the list's current adapter, which showContracts rebuilds over
		// contractList on each response.
		InvoiceContractModel contract = (InvoiceContractModel) listView.getAdapter().getItem(position);
		selectedContract = contract;

		// With finishOnSelect set, the contract goes back under the "data" key as a Serializable
		// with RESULT_OK and the screen closes.
		if (finishOnSelect) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", selectedContract);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			loadQuickProject(contract);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next page starts after the rows already held. With 12 rows held, offset becomes 12.
		offset = null == contractList ? 0 : contractList.size();
		pageSize = 12;

		loadContracts();
		// showContracts reads this flag on the response to append rather than replace, and to stop
		// the load-more indicator.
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

	public void loadContracts() {
		// The keyword is URL-encoded as UTF-8. If encoding throws, encodedKeyword stays null and
		// is passed to the URL builder as it is.
		String keyword = searchEdit.getText().toString();
		String encodedKeyword = null;

		try {
			encodedKeyword = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Parameters are given as name/value pairs: keyword, start index, a fixed limit of 50,
		// customer and currency.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
				"/app/invoice/findeasycontract",
				filterParam, encodedKeyword,
				startParam, offset + "",
				limitParam, 50 + "",
				"customer", customerCode,
				"currency", currency
		);

		AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				JSONObject jsonObject = null;
				try {
					jsonObject = (JSONObject) response;
					// Only a "code" of "2" is handled. Any other code leaves the list and the
					// load-more flag as they were.
					if ("2".equals(jsonObject.getString("code"))) {
						String countString = jsonObject.optString("total");
						int totalCount = 0; // 总记录数
						try {
							// A missing or non-numeric total becomes 0. With a total of 0,
							// showContracts turns pull-up off.
							totalCount = Integer.parseInt(countString);
						} catch (Exception e) {
							totalCount = 0;
						}

						JSONArray array = jsonObject.getJSONArray("datas");
						// An empty page reaches showContracts with an empty list, so old results
						// are cleared and an active load-more spinner is stopped.
						if (array != null && array.length() > 0) {
							// fastjson maps each JSON object of "datas" onto an
							// InvoiceContractModel.
							List<InvoiceContractModel> contracts = new ArrayList<>(JSON.parseArray(array.toString(), InvoiceContractModel.class));
							showContracts(contracts, totalCount);
						} else {
							showContracts(new ArrayList<InvoiceContractModel>(), totalCount);
						}
					}
				} catch (JSONException e) {
					// A missing "code" or "datas" key throws here, and the response is dropped
					// after the trace is printed.
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {

			}
		});

	}

	public void showContracts(List<InvoiceContractModel> contracts, int totalCount) {
		// Stops the load-more indicator before the list changes.
		if (loadingMore) {
			refreshLayout.loadMoreComplete(0);
		}

		// A new search replaces the list. A load-more response appends only the rows that contains
		// does not find, so duplicates are judged by InvoiceContractModel's equals.
		if (!loadingMore) {
			contractList.clear();
			if (null != contracts && contracts.size() > 0) {
				contractList.addAll(contracts);
			}
		} else {
			if (contracts != null && contracts.size() > 0) {
				for (int index = 0; index < contracts.size(); index += 1) {
					InvoiceContractModel contract = contracts.get(index);
					if (!contractList.contains(contract)) {
						contractList.add(contract);
					}
				}
			}
		}

		// Cleared here so that the next response replaces the list unless another pull-up sets it
		// again.
		loadingMore = false;

		// A new adapter over contractList is built and set on every response, which redraws the
		// whole list.
		adapter = new FinderAdapter<InvoiceContractModel>(this, "FIND_INVOICE_CONTRACT", "", contractList);
		listView.setAdapter(adapter);

		int loadedSize = contractList.size();

		// Pull-up is turned off once fewer than 12 rows are held, or the total fits within
		// offset+12. For example, offset 12 with total 20 gives 20 <= 24, so it is off. Otherwise
		// it is turned back on.
		if (loadedSize < pageSize || totalCount <= offset + pageSize) {
			refreshLayout.setIscanPullUp(false);
		} else {
			refreshLayout.setIscanPullUp(true);
		}

	}

    /**
     * 点击选择的合同，结合 自己的条件判断是否可以进行快速到发票明细，否则到发票项目查询
     * @param model 为空时跳转到 InvoiceProjFinderActivity 列表
     */
    private void proceedWithProject(InvoiceProjModel model) {
	    // 没有查找到合同下面的项目，进入查询项目列表页面
        if (model == null) {
            // The lookup returned no row, so the project finder opens for the chosen contract with
            // an empty entity, entity name and content and with isinvoiceproj "0".
            Intent intent = new Intent(InvoiceContractFinderActivity.this, InvoiceProjFinderActivity.class);
            intent.putExtra("select", "");
            intent.putExtra("customer", customerCode);
            intent.putExtra("currency", currency);
            intent.putExtra("customerdesc", customerDesc);
            intent.putExtra("decimal", decimal);
            intent.putExtra("customerentity", customerEntity);
            intent.putExtra("contract", selectedContract.getContractid());
            intent.putExtra("contractdesc", selectedContract.getContractdesc());
            intent.putExtra("entity", "");
            intent.putExtra("entityname", "");
            intent.putExtra("isinvoiceproj", "0");
            intent.putExtra("content", "");
            startActivity(intent);
            return;
        }

	    // 没有项目，进入该合同下面的发票项目列表页面
        if (TextUtils.isEmpty(model.getProj())) {
            // The lookup row has no project, so the project finder opens for the contract with the
            // entity, entity name, isinvoiceproj and content from that row.
            Intent intent = new Intent(InvoiceContractFinderActivity.this, InvoiceProjFinderActivity.class);
            intent.putExtra("select", "");
            intent.putExtra("customer", customerCode);
            intent.putExtra("currency", currency);
            intent.putExtra("customerdesc", customerDesc);
            intent.putExtra("decimal", decimal);
            intent.putExtra("customerentity", customerEntity);
            intent.putExtra("contract", selectedContract.getContractid());
            intent.putExtra("contractdesc", selectedContract.getContractdesc());
            intent.putExtra("entity", model.getEntity());
            intent.putExtra("entityname", model.getEntityname());
            intent.putExtra("isinvoiceproj", model.getIsinvoiceproj());
            intent.putExtra("content", model.getContent());
            startActivity(intent);
            return;
        }

		// The row names a project, so the invoice term screen starts directly with the filled
		// model.
		InvoiceTermFinderActivity.startWithModel(this, model);
    }

	/**
	 * 点击  查询结果列表，查询项目列表
	 * @param contract
	 */
	private void loadQuickProject(final InvoiceContractModel contract) {
		// A null contract id is sent as an empty string.
		String contractid    = contract.getContractid() == null ? "" : contract.getContractid();
		// Asks the quick-project endpoint about this customer, currency and contract.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/invoice/quickproj", "customer", customerCode, "currency", currency, "contractid", contractid);
		AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object response) {
				try {
					JSONObject jsonObject = (JSONObject) response;
					if ("2".equals(jsonObject.getString("code"))) {
						JSONArray array = jsonObject.getJSONArray("datas");
						if (array != null && array.length() > 0) {
							// Only the first returned row is read, and any further rows are
							// ignored.
							JSONObject obj        = array.getJSONObject(0);
							String proj = obj.optString("proj");
							String projdesc = obj.optString("projdesc");
							String entity         = obj.optString("entity");
							String entityname     = obj.optString("entityname");
							String isinvoiceproj   = obj.optString("isinvoiceproj");
							String content        = obj.optString("content");
							// The model merges this screen's customer context with the lookup row,
							// so the next screen receives both.
							InvoiceProjModel model = new InvoiceProjModel();
							model.setProj(proj);
							model.setProjdesc(projdesc);
							model.setCurrency(currency);
							model.setCustomer(customerCode);
							model.setCustomerdesc(customerDesc);
							model.setDecimal(decimal);
							model.setCustomerentity(customerEntity);
							model.setContractid(contractid);
							model.setContractdesc(contract.getContractdesc());
							model.setEntity(entity);
							model.setEntityname(entityname);
							model.setIsinvoiceproj(isinvoiceproj);
							model.setContent(content);
							proceedWithProject(model);
						} else {    // 没有数据
							// An empty "datas" array passes null, which takes the first branch of
							// proceedWithProject.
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
}
