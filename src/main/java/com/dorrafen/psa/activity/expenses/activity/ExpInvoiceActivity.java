/*
 * Shows one expense invoice: the activity reads a "uuid" extra, fetches the invoice from the
 * server and fills the header fields plus a list of detail lines. The HTTP callback does not touch
 * the views; loadInvoice builds an ExpInvoiceHeaderModel and posts it on the EventBus as an
 * InvoiceHeaderEvent of type "expID", and onDataSynEvent takes it on the main thread and calls
 * bindHeader. The subscription, views and adapter are all set up in findViewById and have to be in
 * place before the response arrives, and Destroy removes the subscription.
 */
package com.dorrafen.psa.activity.expenses.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.expenses.adapter.InvoiceDetailAdapter;
import com.dorrafen.psa.activity.expenses.model.ExpInvoiceDetailModel;
import com.dorrafen.psa.activity.expenses.model.ExpInvoiceHeaderModel;
import com.dorrafen.psa.activity.expenses.model.InvoiceHeaderEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpInvoiceActivity extends BaseActivity {
	private ResourceCache stringHelper;

	private TextView invoiceTitleText;
	/**
	 * Fields ending in Res hold the localized labels; the matching fields without it hold the
	 * invoice values.
	 */
	private TextView purchaserResText;
	private TextView purchaserText;
	private TextView taxRegistrationResText;
	private TextView taxRegistrationText;
	private TextView sellerResText;
	private TextView sellerText;
	private TextView invoiceCodeResText;
	private TextView invoiceCodeText;
	private TextView invoiceNumberResText;
	private TextView invoiceNumberText;
	private TextView invoiceDateResText;
	private TextView invoiceDateText;
	private TextView totalWithTaxResText;
	private TextView totalWithTaxText;
	private TextView taxAmountResText;
	private TextView taxAmountText;
	private TextView notesResText;
	private TextView notesText;

	private RecyclerView recyclerView;
	private InvoiceDetailAdapter detailAdapter;
	/**
	 * Taken from the launching intent in initDate; it is null when the extra is absent and is sent
	 * as the query value.
	 */
	private String uuid = "";
	/**
	 * Starts empty so the adapter can be built before data arrives; bindHeader replaces it with
	 * the model's list.
	 */
	private List<ExpInvoiceDetailModel> details = new ArrayList<>();

	private TextView expTotalText;
	private TextView expTotalNameText;
	private TextView expTotalValueText;
	private TextView expTitleText;
	private TextView expTaxText;



	@Override
	protected void Destroy() {

		// Pairs with the registration in findViewById so events stop reaching this activity once
		// it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.expinvoiceactivity_layout;
	}

	@Override
	protected void findViewById() {
		// Must be registered before loadInvoice posts its event, or the invoice never reaches
		// bindHeader.
		EventBus.getDefault().register(this);
		invoiceTitleText = (TextView) findViewById(R.id.tvInvoiceTitle);

		purchaserResText = (TextView) findViewById(R.id.tvExpPurchaserRes);
		purchaserText = (TextView) findViewById(R.id.tvExpPurchaser);

		taxRegistrationResText = (TextView) findViewById(R.id.tvTaxRegistrationRes);
		taxRegistrationText = (TextView) findViewById(R.id.tvTaxRegistration);

		sellerResText = (TextView) findViewById(R.id.tvExpTheSellerRes);
		sellerText = (TextView) findViewById(R.id.tvExpTheSeller);

		invoiceCodeResText = (TextView) findViewById(R.id.tvExpInvoiceCodeRes);
		invoiceCodeText = (TextView) findViewById(R.id.tvExpInvoiceCode);

		invoiceNumberResText = (TextView) findViewById(R.id.tvExpInvoiceNumberRes);
		invoiceNumberText = (TextView) findViewById(R.id.tvExpInvoiceNumber);

		invoiceDateResText = (TextView) findViewById(R.id.tvInvoiceDateRes);
		invoiceDateText = (TextView) findViewById(R.id.tvInvoiceDate);

		totalWithTaxResText = (TextView) findViewById(R.id.tvExpTotalPriceWithTaxRes);
		totalWithTaxText = (TextView) findViewById(R.id.tvExpTotalPriceWithTax);

		taxAmountResText = (TextView) findViewById(R.id.tvTaxAmountRes);
		taxAmountText = (TextView) findViewById(R.id.tvTaxAmount);

		notesResText = (TextView) findViewById(R.id.tvNotesRes);
		notesText = (TextView) findViewById(R.id.tvNotes);

		recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

		expTotalText = (TextView) findViewById(R.id.tvExpTotal);
		expTotalNameText = (TextView) findViewById(R.id.tvExpTotalName);
		expTotalValueText = (TextView) findViewById(R.id.tvExpTotalValue);
		expTitleText = (TextView) findViewById(R.id.tvExpTitle);
		expTaxText = (TextView) findViewById(R.id.tvExpTax);

		// Labels come from ResourceCache rather than the layout, so they follow the app's
		// localized strings.
		stringHelper = ResourceCache.getInstance(this);
		purchaserResText.setText(stringHelper.getLocalizedString(R.string.Exp_CompanyName));
		taxRegistrationResText.setText(stringHelper.getLocalizedString(R.string.CusTaxpayer));
		sellerResText.setText(stringHelper.getLocalizedString(R.string.Exp_SalesCompany));
		invoiceCodeResText.setText(stringHelper.getLocalizedString(R.string.Exp_InvCode));
		invoiceNumberResText.setText(stringHelper.getLocalizedString(R.string.Exp_InvNumber));
		invoiceDateResText.setText(stringHelper.getLocalizedString(R.string.Exp_InvDate));
		totalWithTaxResText.setText(stringHelper.getLocalizedString(R.string.Exp_InvTotalAmt));
		taxAmountResText.setText(stringHelper.getLocalizedString(R.string.taxamt));
		notesResText.setText(stringHelper.getLocalizedString(R.string.Notes));

		expTotalText.setText(stringHelper.getLocalizedString(R.string.sum));
		expTotalNameText.setText(stringHelper.getLocalizedString(R.string.amount));
		// The detail footer's title reuses the tax amount label given to taxAmountResText.
		expTitleText.setText(stringHelper.getLocalizedString(R.string.taxamt));

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// With nested scrolling off, the detail list does not run its own nested scroll inside the
		// screen.
		recyclerView.setNestedScrollingEnabled(false);
		detailAdapter = new InvoiceDetailAdapter(R.layout.expinvoiceadapter_item, details,this);
		recyclerView.setAdapter(detailAdapter);
	}

	@Override
	protected void initTitle(NavBarLayout title) {
		title.setTitle(R.string.Exp_InvDetailNavTitle);
		title.setHomeAsUp(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// loadInvoice is started only here, once per activity creation.
		uuid = intent.getStringExtra("uuid");
		loadInvoice();
	}


	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void oonReceive(String action, int what, Bundle extras) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	/**
	 * 注册事件类型
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(InvoiceHeaderEvent event) {
		// Only "expID" events are handled; the payload is cast straight to the header model and a
		// null one is ignored.
		if ("expID".equals(event.getType())){
			ExpInvoiceHeaderModel model = (ExpInvoiceHeaderModel) event.getData();
			if (model != null) {
				bindHeader(model);
			}
		}
	}

	private void loadInvoice() {
		// Requests /app/exp/findinvinfo with the invoice uuid as a parameter and the user's token
		// added by UrlBuilder.
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/exp/findinvinfo","uuid", uuid);
		AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object object) {
				JSONObject jsonObject =  (JSONObject)object;
				// Only code "2" counts as success; any other response leaves the screen with
				// labels and no values.
				if (jsonObject != null && "2".equals(jsonObject.optString("code"))) {
					//success
						try {
							// getJSONArray throws if "datas" is missing, which lands in the catch
							// below; only the first entry is used.
							JSONArray jsonArray = jsonObject.getJSONArray("datas");
							if (jsonArray != null && jsonArray.length() > 0) {
								JSONObject dicJsonObject = jsonArray.getJSONObject(0);
								if (dicJsonObject != null) {
									// optString yields an empty string for any missing key, so
									// absent fields show as blank.
									String invname = dicJsonObject.optString("invname");
									String compname = dicJsonObject.optString("compname");
									String taxno = dicJsonObject.optString("taxno");
									String salesname = dicJsonObject.optString("salesname");
									String invcode = dicJsonObject.optString("invcode");
									String invno = dicJsonObject.optString("invno");
									String invdate = dicJsonObject.optString("invdate");
									String totalamt = dicJsonObject.optString("totalamt");
									String netamt = dicJsonObject.optString("netamt");
									String taxamt = dicJsonObject.optString("taxamt");
									String notes = dicJsonObject.optString("notes");

									// A missing "details" key also throws here, which drops the
									// whole invoice, header included.
									JSONArray jsonArray1 = dicJsonObject.getJSONArray("details");

									ExpInvoiceHeaderModel model = new ExpInvoiceHeaderModel(invname,compname,taxno,salesname,invcode,invno,invdate,totalamt,netamt,taxamt,notes);
									// With no detail rows setList is skipped, so the model keeps
									// whatever list it was created with.
									if (jsonArray1 != null && jsonArray1.length() > 0) {
										// fastjson maps each detail object's keys onto
										// ExpInvoiceDetailModel fields.
										List<ExpInvoiceDetailModel> list = JSON.parseArray(jsonArray1.toString(),ExpInvoiceDetailModel.class);
										model.setList(new ArrayList<ExpInvoiceDetailModel>(list));
									}

									//发送状态刷新
									EventBus.getDefault().post(new InvoiceHeaderEvent(model,"expID",0));
								}
							}
						} catch (JSONException e) {
							// Parse failures are only logged, so the screen stays unfilled.
							e.printStackTrace();
						}
				}

			}

			@Override
			public void onHaiSuccessOther(Object object) {

			}
		});

	}


	private void bindHeader(ExpInvoiceHeaderModel model) {
		invoiceTitleText.setText(model.getInvname());
		purchaserText.setText(model.getCompname());
		taxRegistrationText.setText(model.getTaxno());
		sellerText.setText(model.getSalesname());
		invoiceCodeText.setText(model.getInvcode());
		invoiceNumberText.setText(model.getInvno());
		// The raw invoice date is reformatted by UserManager before display.
		invoiceDateText.setText(UserManager.getInstance().formatDate(model.getInvdate()));
		totalWithTaxText.setText(model.getTotalamt());
		taxAmountText.setText(model.getTaxamt());
		notesText.setText(model.getNotes());

		// The activity's list reference and the adapter both switch to the model's list.
		details = model.getList();
		detailAdapter.setNewData(details);

		// An empty net amount shows as "0.00"; for example "" becomes "0.00" while "120.50" is
		// shown as is.
		expTotalValueText.setText(TextUtils.isEmpty(model.getNetamt())?"0.00":model.getNetamt());
		// The tax amount appears twice, in the header and in the detail footer.
		expTaxText.setText(model.getTaxamt());
	}
}
