/*
 * Shows one customer transaction record read-only. The record arrives as the serializable "data"
 * extra of the launching intent. findViewById finds the caption and value views and fills the
 * captions with localized text. initDate then reads the multi-currency flag, the saved customer
 * details and the date format, and fills the value views through bindHistory. bindHistory writes
 * into the views, so it only works once the views have been found. The receiver hooks do nothing,
 * and registerReceiver returns false.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

public class CustomerTransactionHistoryActivity extends BaseActivity {
	/**<p>单据类型</p>**/
	private TextView tv_customer_fapianleixing;
	/**<p>单据号</p>**/
	private TextView tv_customer_danjuhao;
	/**<p>单据日期</p>**/
	private TextView tv_customer_danjuriqi;
	/**<p>到期日</p>**/
	private TextView tv_customer_daoqiri;
	/**<p>币种</p>**/
	private TextView label_currency_;
	/**<p>原始金额</p>**/
	private TextView tv_customer_yuanshijine;
	/**<p>已核销金额</p>**/
	private TextView tv_customer_yhxjine;
	/**<p>当前余额</p>**/
	private TextView tv_customer_dangqianyue;
	/**<p>币种</p>**/
	private TextView tv_customer_currency;
	/**<p>备注</p>**/
	private EditText et_customer_note;
	/**<p>显示币种</p>**/
	protected RelativeLayout rll_currency;
	/**
	 * Stays empty until initDate reads "dateformat" from the "config" preferences;
	 * DateUtil.formatDate receives it when each date is formatted.
	 */
	private String dateFormat = "";
	/**
	 * Holds the login's swMultCurn value; only the exact string "1" shows the currency row.
	 */
	private String baseCurrency = "";
	/**
	 * Refers to the "customer_detail" file that CustomerTitleDetailModel.write fills; bindHistory
	 * reads the currency from it, not from the record.
	 */
	protected SharedPreferences share;
	/**
	 * Caption views, found by the ids without the trailing "s"; the matching value views use the
	 * ids that end in "s".
	 */
	protected TextView label_fapianleixing;
	protected TextView label_danjuhao;
	protected TextView label_danjuriqi;
	protected TextView label_daoqiri;
	protected TextView label_yuanshijine;
	protected TextView label_yhxjine;
	protected TextView label_dangqianyue;

	/**
	 * The record and its type must be non-null, because getType().equals is called directly. Type
	 * codes "0" to "4" each pick a localized label. Any other code leaves the type view with
	 * whatever text the layout gives it.
	 */
	private void bindHistory(CustomerHistoryModel dm) {
		if(dm.getType().equals("0")) {
			tv_customer_fapianleixing.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_gathering_history));
		}else if(dm.getType().equals("1")) {
			tv_customer_fapianleixing.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_advances_received));
		}else if(dm.getType().equals("2")) {
			tv_customer_fapianleixing.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_cancel_after_verification));
		}else if(dm.getType().equals("3")) {
			tv_customer_fapianleixing.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_invoice));
		}else if(dm.getType().equals("4")) {
			tv_customer_fapianleixing.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_voucher));
		}
		tv_customer_danjuhao.setText(dm.getReqid());
		// Each date is formatted only when it is non-empty; a null or empty date leaves its view
		// as laid out.
		if(!TextUtils.isEmpty(dm.getDate())) {
			tv_customer_danjuriqi.setText(DateUtil.formatDate(this, dm.getDate(), dateFormat));
		}
		if(!TextUtils.isEmpty(dm.getTodate())){
			tv_customer_daoqiri.setText(DateUtil.formatDate(this, dm.getTodate(), dateFormat));
		}
		// When the flag is not "1", rll_currency keeps the visibility set in the layout. The
		// currency shown is the customer's saved one, or "" if no value was saved.
		if (baseCurrency.equals("1")) {
			rll_currency.setVisibility(View.VISIBLE);
			tv_customer_currency.setText(share.getString("currency", ""));
		}
		// Amounts are shown exactly as the strings in the record, with no number formatting.
		tv_customer_yuanshijine.setText(dm.getTicketcash());
		tv_customer_yhxjine.setText(dm.getCompleteamt());
		tv_customer_dangqianyue.setText(dm.getRemainamt());
		et_customer_note.setText(dm.getNotes());
	}

	/**
	 * Value views come first (ids ending in "s"), then the captions. Swapping an id pair would put
	 * data into a caption.
	 */
	private void findViews() {
		this.tv_customer_fapianleixing = (TextView) findViewById(R.id.tv_customer_fapianleixings);
		this.tv_customer_danjuhao = (TextView) findViewById(R.id.tv_customer_danjuhaos);
		this.tv_customer_danjuriqi = (TextView) findViewById(R.id.tv_customer_danjuriqis);
		this.tv_customer_daoqiri = (TextView) findViewById(R.id.tv_customer_daoqiris);
		this.tv_customer_yuanshijine = (TextView) findViewById(R.id.tv_customer_yuanshijines);
		this.tv_customer_yhxjine = (TextView) findViewById(R.id.tv_customer_yhxjines);
		this.tv_customer_dangqianyue = (TextView) findViewById(R.id.tv_customer_dangqianyues);
		this.tv_customer_currency = (TextView) findViewById(R.id.tv_customer_currencys);
		et_customer_note = (EditText) findViewById(R.id.et_customer_note);
		// Turned off so the note can be read but not edited.
		et_customer_note.setEnabled(false);
		this.rll_currency = (RelativeLayout)findViewById(R.id.rll_currency);
		this.label_currency_ = (TextView) findViewById(R.id.tv_customer_currency_);
		this.label_fapianleixing = (TextView) findViewById(R.id.tv_customer_fapianleixing);
		this.label_danjuhao = (TextView) findViewById(R.id.tv_customer_danjuhao);
		this.label_danjuriqi = (TextView) findViewById(R.id.tv_customer_danjuriqi);
		this.label_daoqiri = (TextView) findViewById(R.id.tv_customer_daoqiri);
		this.label_yuanshijine = (TextView) findViewById(R.id.tv_customer_yuanshijine);
		this.label_yhxjine = (TextView) findViewById(R.id.tv_customer_yhxjine);
		this.label_dangqianyue = (TextView) findViewById(R.id.tv_customer_dangqianyue);
	}

	/**
	 * Replaces the layout's caption text with strings from ResourceCache; every view it touches
	 * must already be found.
	 */
	private void initResCache() {
		label_fapianleixing.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_type));
		label_danjuhao.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_docid));
		label_danjuriqi.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_d_date));
		label_daoqiri.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_due_date));
		label_currency_.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.expense_currency));
		label_yuanshijine.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.original_amount));
		label_yhxjine.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_hexiao));
		label_dangqianyue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_yune));
		et_customer_note.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_d_notes));
	}
	
	/**
	 * findViews must run before initResCache, or initResCache would call setText on null views.
	 */
	@Override
	protected void findViewById() {
		findViews();
		initResCache();
	}

	/**
	 * The intent must carry extras holding a CustomerHistoryModel under "data". A missing bundle
	 * fails at getSerializable.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		baseCurrency = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
		// Assigns the field that bindHistory later reads the currency from.
		share = this.getSharedPreferences("customer_detail", Context.MODE_PRIVATE+Context.MODE_MULTI_PROCESS);
		Bundle bundle = this.getIntent().getExtras();
		CustomerHistoryModel chm = (CustomerHistoryModel)bundle.getSerializable("data");
		// This local variable hides the field of the same name only inside this method; the field
		// still points to "customer_detail".
		SharedPreferences share = this.getSharedPreferences("config", Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
		// Must be set before bindHistory runs, or the dates would be formatted with the empty
		// default pattern.
		this.dateFormat = share.getString("dateformat", "");
		bindHistory(chm);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		this.navBarLayout.setTitle(R.string.customer_transaction_history);
		this.navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.customertransactionhistoryactivity_layout;
	}


	@Override
	protected void Destroy() {

	}

	@Override
	protected void oonReceive(String messageId, int arg1, Bundle bundle) {

	}

	/**
	 * No receiver is wanted, so oonReceive and setBroadcaseFilter below are left empty.
	 */
	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {

	}
}
