/*
 * Shows the invoiced details for one payment of a contract. startDetail puts the contract and
 * payment ids into the intent, and readExtras reads them back. requestDetail builds the query URL
 * from the stored server address and token, then asks ContractRepository for the data. The reply
 * comes back as a message on messageHandler, which either shows an error dialog or refills
 * details, the list given to InvoicedDetailAdapter. initDate runs these steps in order, creating
 * the progress dialog first because requestDetail shows it.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.contract.adapter.InvoicedDetailAdapter;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.activity.crm.model.InvoiceItem;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PaymentInvoicedDetailActivity extends BaseActivity {
    protected ContractRepository dataModel = ContractRepository.getInstance();
    
    /**
     * Handed to the adapter in findViewById and only changed in place, never reassigned, so
     * notifyDataSetChanged is enough to refresh the view.
     */
    protected List<InvoiceItem> details = new ArrayList<InvoiceItem>();
	protected ListView listView;
	protected InvoicedDetailAdapter adapter;
    
    protected String contractId;
    protected String paymentId;
    
	
    /**
     * The extra keys here must match the ones readExtras reads.
     */
    public static void startDetail(Context context,String contractId,String paymentid) {
    	Intent intent = new Intent(context, PaymentInvoicedDetailActivity.class);
    	intent.putExtra("contractid", contractId);
    	intent.putExtra("paymentid", paymentid);
    	context.startActivity(intent);
    }
	
	public void requestDetail() {
		String loginUrl = SessionKeys.loginUrl;
		// The server base address and the token come from stored session preferences; the endpoint
		// path and query are appended to that address.
		String request_url = CookieTool.getValue(PaymentInvoicedDetailActivity.this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
		request_url += "/app/contract/paymentinvoiceddetail";
		String token = CookieTool.getValue(PaymentInvoicedDetailActivity.this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
		try {
			// Only the token is URL-encoded; both ids are appended as they are.
			request_url += "?token=" + URLEncoder.encode(token, "utf-8") 
					+ "&contractid=" + this.contractId
					+ "&paymentid=" + paymentId;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The token value is masked with a regex before logging.
		Logger.getLogger("PaymentInvoicedDetailAc").debug("我得到的submit_url=" + request_url.replaceAll("token=[^&]*", "token=***"));
		pDialog.show();
		dataModel.getPaymentRequests(messageHandler, request_url);
	}
	
	public void readExtras() {
		Intent intent = getIntent();
		if (intent == null) return;
		// Missing ids become empty strings, so the request still goes out with empty parameters.
		this.contractId = intent.getStringExtra("contractid") == null?"":intent.getStringExtra("contractid");
		this.paymentId = intent.getStringExtra("paymentid") == null?"":intent.getStringExtra("paymentid");
	}
	
	public void refreshList() {
		if (details == null) return;
		this.adapter.notifyDataSetChanged();
	}
	
	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		
	}

	@Override
	protected void oonReceive(String action, int caseCode, Bundle bundle) {
		
	}

	@Override
	protected void Destroy() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.paymentinvoiceddetailactivity_layout;
	}

	@Override
	protected void findViewById() {
	   	listView = (ListView)findViewById(R.id.listView);
	   	adapter = new InvoicedDetailAdapter(PaymentInvoicedDetailActivity.this, details);
	   	listView.setAdapter(adapter);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		createProgressDialog(this);
		readExtras();
		requestDetail();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.k_mingxi);
		navBarLayout.setHomeAsUp(this);
		
	}
	
	@SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) return;
			
			switch (msg.what) {
			// Shows the generic system-exception text.
			case 905:
				dismissDialog();
				try {
					DialogHelper.getInstance().showListDialog(PaymentInvoicedDetailActivity.this, R.string.error,ResourceCache.getInstance(PaymentInvoicedDetailActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1430:
				dismissDialog();
				try {
					// obj is cast to FailureMsgBean and its description is shown; a wrong type or
					// a null is caught and only logged.
					FailureMsgBean result = (FailureMsgBean) msg.obj;
					String descr = result.getDesc();
					DialogHelper.getInstance().showListDialog(PaymentInvoicedDetailActivity.this, R.string.error, descr, R.string.ok, null, false);
				} catch (Exception e) {
					Logger.getLogger("PaymentInvoicedDetailAc").debug(e.getMessage());
				}
				break;
			case 1431:
				dismissDialog();
				if (msg.obj != null) {
					// The list is emptied and refilled from the reply; a null obj only dismisses
					// the dialog and keeps the current rows.
					List<InvoiceItem> mdl = (List<InvoiceItem>) msg.obj;
					details.clear();
					details.addAll(mdl);
	            	refreshList();
				}
				break;
			}
		};
	};
	
}
