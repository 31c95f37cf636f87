/*
 * Lets the user view and change how the customer list is sorted, by a sort field and an ascending
 * or descending direction. loadLabels, called from findViewById, must run before initDate builds
 * the two option lists, because the options copy those labels. initDate also fetches the saved
 * setting from the server and shows it through refreshSortViews. Tapping either text view opens
 * SelectCustomerLookupActivity with the matching options, and onActivityResult stores the chosen
 * key in sortBy or sortType. The Done button posts both keys, and on success broadcasts the
 * "CustomerSettingActivity" action and closes the screen.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSettingActivity
		extends BaseActivity
		implements View.OnClickListener {

	protected TextView descView;
	protected TextView sortView;
	protected TextView sortResultView;
	
	/**
	 * Request codes that tell onActivityResult which of the two lookups returned.
	 */
	protected int requestCodeDesc = 100;
	protected int requestCodeSort = 101;
	
	protected AsyncHttpController httpController;
	
	protected List<LookupModel> descOptions = new ArrayList<LookupModel>();
	protected List<LookupModel> sortOptions = new ArrayList<LookupModel>();
	
	protected String sortBy;
	protected String sortType;
	
	protected String custNumLabel;
	protected String companyNameLabel;
	protected String groupLabel;
	protected String managerLabel;
	protected String invoiceTotalLabel;
	protected String paymentTotalLabel;
	protected String balanceTotalLabel;
	protected String contractPriceLabel;
	protected String createdDateLabel;
	protected String ascLabel;
	protected String descLabel;
	
	/**
	 * Numeric string codes sent as sortby and matched in refreshSortViews; the options list puts
	 * created date ("8") first.
	 */
	protected String keyCreatedDate = "8";
	protected String keyCustNum = "0";
	protected String keyCompany = "1";
	protected String keyGroup = "2";
	protected String keyManager = "3";
	protected String keyInvoice = "4";
	protected String keyPayment = "5";
	protected String keyBalance = "6";
	protected String keyContractPrice = "7";
	
	/**
	 * Paths appended to the stored base URL: the settings are read from the first and posted to
	 * the second.
	 */
	protected String settingInfoPath = "/app/custom/settinginfo";
	protected String saveSettingPath = "/app/custom/savesettinginfo";
	
	/**
	 * 加载设置信息
	 */
	private void loadSettingInfo() {
		Map<String, String> loginSession = CookieTool.getValues(
				CustomerSettingActivity.this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token);
		String key = CookieTool.SessionKeys.loginUrl;
		String baseUrl = CookieTool.getValue(this, key, key, Context.MODE_MULTI_PROCESS);
		String urlString = null;
		
		try {
			// The token is URL-encoded as the only query parameter; if encoding fails, urlString
			// stays null and is still passed to the request.
			urlString = baseUrl + settingInfoPath + "?token=" + URLEncoder.encode(loginSession.get("token"), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		
		httpController.get(CustomerSettingActivity.this, urlString, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object json) {
						try {
							// A code of "2" counts as success for this read, and an empty datas
							// array leaves the current views unchanged. Each entry overwrites
							// sortBy and sortType and refreshes the views, so the last entry wins.
							if ("2".equals(((JSONObject) json).getString("code"))) {
								JSONArray datas = ((JSONObject) json).getJSONArray("datas");
								if (datas == null || datas.length() <= 0) {
									return;
								}
								for (int i = 0; i < datas.length(); i++) {
									JSONObject jsonObject = datas.getJSONObject(i);
									sortBy = jsonObject.optString("sortby");
									sortType = jsonObject.optString("sorttype");
									
									refreshSortViews();

								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHaiSuccessOther(Object json) {
					}
				});
	}
	
	/**
	 * 生成排序字段选项
	 */
	private void buildDescOptions() {
		// Labels are copied into the options at this point, so loadLabels must already have run;
		// the keys are what gets saved as sortby.
		descOptions.add(new LookupModel(null, keyCreatedDate, createdDateLabel));
		descOptions.add(new LookupModel(null, keyCustNum, custNumLabel));
		descOptions.add(new LookupModel(null, keyCompany, companyNameLabel));
		descOptions.add(new LookupModel(null, keyGroup, groupLabel));
		descOptions.add(new LookupModel(null, keyManager, managerLabel));
		descOptions.add(new LookupModel(null, keyContractPrice, contractPriceLabel));
		descOptions.add(new LookupModel(null, keyInvoice, invoiceTotalLabel));
		descOptions.add(new LookupModel(null, keyPayment, paymentTotalLabel));
		descOptions.add(new LookupModel(null, keyBalance, balanceTotalLabel));
	}

	private void loadLabels() {
		custNumLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_CustNum);
		companyNameLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.companyname);
		groupLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.kh_customerzu);
		managerLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_Manager);
		invoiceTotalLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_InvoiceTotalAmt);
		paymentTotalLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_PaymentTotalAmt);
		balanceTotalLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_BalanceTotalAmt);
		contractPriceLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.con_cprice);
		createdDateLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Public_CreatedDate);
		
		ascLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.sorttypeasc);
		descLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.sorttypedesc);
		
		// The heading view gets its text here, which is why findViewById calls this right after
		// finding the views.
		sortResultView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_SortBy));
	}
	
	
	/**
	 * 生成排序方式选项
	 */
	private void buildSortOptions() {
		// The direction keys "0" and "1" are the same values that refreshSortViews compares
		// against keyCustNum and keyCompany.
		sortOptions.add(new LookupModel(null, "0", ascLabel));	//升序
		sortOptions.add(new LookupModel(null, "1", descLabel));	//降序
	}
	
	/**
	 * 保存用户设置信息
	 */
	private void saveSetting() {
		// Unlike loadSettingInfo, the URL with its token comes from UrlBuilder, and the two keys
		// go in the POST body.
		String urlString = UrlBuilder.getInstance().buildUrlWithToken(CustomerSettingActivity.this, saveSettingPath);
		RequestParams params = new RequestParams();
		params.put("sortby", sortBy);
		params.put("sorttype", sortType);
		httpController.post(CustomerSettingActivity.this, urlString, params, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object json) {
						try {
							// Success here is code "0"; on any other code the screen stays open
							// with the unsaved choice.
							if ("0".equals(((JSONObject) json).getString("code"))) {
								sendRefreshBroadcast();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHaiSuccessOther(Object json) {
					}
				});
	}
	
	/**
	 * 
	 * 发送广播，刷新客户页面
	 */
	private void sendRefreshBroadcast() {
		Intent intent = new Intent();
		// Any receiver registered for this action string is notified; no extras are attached.
		intent.setAction("CustomerSettingActivity");
		sendBroadcast(intent);
	}
	
	/**
	 * 刷新排序视图
	 */
	private void refreshSortViews() {
		String descString = null;
		// An unknown or null sortBy leaves descString null, which clears the field label.
		if (keyCustNum.equals(sortBy)) {
			descString = custNumLabel;
		} else if (keyCompany.equals(sortBy)) {
			descString = companyNameLabel;
		} else if (keyGroup.equals(sortBy)) {
			descString = groupLabel;
		} else if (keyManager.equals(sortBy)) {
			descString = managerLabel;
		} else if (keyInvoice.equals(sortBy)) {
			descString = invoiceTotalLabel;
		} else if (keyPayment.equals(sortBy)) {
			descString = paymentTotalLabel;
		}else if (keyBalance.equals(sortBy)) {
			descString = balanceTotalLabel;
		}else if (keyContractPrice.equals(sortBy)) {
			descString = contractPriceLabel;
		}else if (keyCreatedDate.equals(sortBy)) {
			descString = createdDateLabel;
		}
		
		descView.setText(descString);
		
		String sortString = null;
		// sortType reuses the keyCustNum and keyCompany values: "0" shows the ascending label and
		// "1" the descending one, matching buildSortOptions; anything else clears the view.
		if (keyCustNum.equals(sortType)) {
			sortString = ascLabel;
		} else if (keyCompany.equals(sortType)) {
			sortString = descLabel;
		}
		
		sortView.setText(sortString);
	}
	

	@Override
	protected void Destroy() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.customer_setting_layout;
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.Setting);
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setDoneTextView(R.string.done, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveSetting();
			}
		});

	}

	@Override
	protected void findViewById() {
		sortResultView = (TextView) findViewById(R.id.tv_customersortres);
		descView = (TextView) findViewById(R.id.tv_desc);
		sortView = (TextView) findViewById(R.id.tv_sort);
		
		loadLabels();
		
		descView.setOnClickListener(this);
		sortView.setOnClickListener(this);
		
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {

	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle datas) {

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The controller must exist before loadSettingInfo issues its GET.
		httpController = AsyncHttpController.getInstance(CustomerSettingActivity.this);
		loadSettingInfo();
		
		buildDescOptions();
		buildSortOptions();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent leaves the current choice unchanged for either lookup.
		if (requestCode == requestCodeDesc) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			LookupModel model = (LookupModel) bundle.getSerializable("model");
			// The chosen key becomes the value that saveSetting posts; its label is shown at once
			// without going through refreshSortViews.
			sortBy = model.getKey();
			descView.setText(model.getValue());
		} else if (requestCode == requestCodeSort) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			LookupModel model = (LookupModel) bundle.getSerializable("model");
			sortType = model.getKey();
			sortView.setText(model.getValue());
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch(vid) {
		case R.id.tv_desc:
			openLookup(descOptions, sortBy, requestCodeDesc);
			break;
		case R.id.tv_sort:
			openLookup(sortOptions, sortType, requestCodeSort);
			break;
		}
	}
	
	/**
	 * 
	 * @param options	选项值
	 * @param cache		当前选中关键字
	 * @param requestCode	请求码
	 */
	private void openLookup(List<LookupModel> options, String cache, int requestCode) {
		Intent intent = new Intent(CustomerSettingActivity.this, SelectCustomerLookupActivity.class);
		Bundle bundle = new Bundle();
		// The option list travels as a Serializable, and the current key goes under "cache". The
		// pick comes back through onActivityResult under "model", matched by the request code.
		bundle.putSerializable("data", (Serializable)options);
		bundle.putString("cache", cache);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}
}
