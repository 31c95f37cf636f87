/*
 * Shows one invoice passed in the intent (name, seller, formatted date and total) under localized
 * labels, plus a button whose action depends on the "expSign" extra. Without that extra, the
 * button sets the invoice type to "0" and opens ExpenseTypeActivity with the invoice. With it, the
 * button broadcasts the invoice under the action "expSI" and closes the screen. On init the
 * activity also adds itself to ExpenseDocListManager.
 */
package com.dorrafen.psa.activity.expenses.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.expenses.manager.ExpenseDocListManager;
import com.dorrafen.psa.activity.expenses.model.ExpInvoiceModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.UserManager;

public class ExpenseInvoiceDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView titleView;
	private TextView placeView;
	private TextView invoiceDateResView;
	private TextView invoiceDateView;
	private TextView totalPriceResView;
	private TextView totalPriceView;
	private TextView buttonView;
	
	/**
	 * An empty or missing sign selects the ExpenseTypeActivity path; TextUtils.isEmpty treats null
	 * as empty.
	 */
	private String expenseSign = "";
	
	private ExpInvoiceModel invoice = null;
	
	private void initViews() {
		
		titleView = (TextView) findViewById(R.id.tvInvoiceTitle);
		placeView = (TextView) findViewById(R.id.tvInvoicePlace);
		invoiceDateResView = (TextView) findViewById(R.id.tvInvoiceDateRes);
		invoiceDateView = (TextView) findViewById(R.id.tvInvoiceDate);
		totalPriceResView = (TextView) findViewById(R.id.tvTotalPriceRes);
		totalPriceView = (TextView) findViewById(R.id.tvTotalPrice);
		buttonView = (TextView) findViewById(R.id.tvInvoiceButton);
		buttonView.setOnClickListener(this);
		
		ResourceCache res = ResourceCache.getInstance(this);
		invoiceDateResView.setText(res.getLocalizedString(R.string.Exp_InvDate));
		totalPriceResView.setText(res.getLocalizedString(R.string.Exp_InvTotalAmt));
		buttonView.setText(res.getLocalizedString(R.string.Exp_GenerateDetail));
		
	}
	
	private void bindInvoice() {
		if (invoice != null) {
			titleView.setText(invoice.getInvname());
			placeView.setText(invoice.getSalesname());
			invoiceDateView.setText(UserManager.getInstance().formatDate(invoice.getInvdate()));
			totalPriceView.setText(invoice.getTotalamt());
		}
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The "invoiceId" extra holds the serialized ExpInvoiceModel itself, not an id.
			invoice = (ExpInvoiceModel) intent.getSerializableExtra("invoiceId");
			expenseSign = intent.getStringExtra("expSign");
			// Binding writes into the views from initViews, so findViewById must have run before
			// initDate.
			bindInvoice();
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.expenseinvoicedetailactivity_layout;
	}

	@Override
	protected void Destroy() {
		
	}

	@Override
	protected void findViewById() {
		initViews();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		ExpenseDocListManager.getInstance().addActivity(this);
		getIntentData();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.Exp_InvDetailNavTitle);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void oonReceive(String action, int position, Bundle bundle) {
		
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {
		
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvInvoiceButton) {
			//根据是否是单据列表的详情画面，发送广播
			if (TextUtils.isEmpty(expenseSign)) {
				invoice.setInvoicetype("0");
				ExpenseTypeActivity.start(this, invoice);
			} else {
				Intent intent = new Intent();
				// The result goes out as a plain broadcast with the invoice under "model", so any
				// receiver registered for "expSI" gets it before this screen finishes.
				intent.setAction("expSI");
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", invoice);
				intent.putExtras(bundle);
				sendBroadcast(intent);
			
				finish();
			}
		}
	}
}
