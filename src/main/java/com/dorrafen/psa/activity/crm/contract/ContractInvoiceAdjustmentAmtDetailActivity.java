/*
 * Shows the details of one invoice adjustment amount that arrives as a serialized model. start()
 * packs the model into the intent, getIntentData unpacks it, and setData copies its fields into
 * text views, formatting the two dates with the user's saved date format. Labels come from
 * ResourceCache, so they follow the app's localized strings. Tapping the header row toggles a
 * collapsible group and rotates the arrow icon to match the expanded flag.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;

public class ContractInvoiceAdjustmentAmtDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout mainLayout;
	private LinearLayout groupLayout;
	private ImageView arrowIcon;
	/**
	 * Tracks whether groupLayout is shown; it is set to true in findViewById and flipped on each
	 * tap of the header row.
	 */
	private boolean expanded; 
	
	protected TextView custNameLabel; //付款客户名称res
	protected TextView custNameText; //付款客户名称
	protected TextView invoiceNoLabel; //发票号res
	protected TextView invoiceNoText; //发票号
	protected TextView dateInvcLabel; //发票日期res
	protected TextView dateInvcText; //发票日期
	protected TextView dueDateLabel; //到期日期res
	protected TextView dueDateText; //到期日期
	protected TextView amtLabel;
	protected TextView amtText;
	protected TextView receivablesLabel; //已回款金额res
	protected TextView receivablesText; //已回款金额
	protected TextView adjustLabel; //调整金额res
	protected TextView adjustText; //调整金额
	protected TextView balanceLabel; //当前余额res
	protected TextView balanceText; //当前余额
	
	/**
	 * Set by getIntentData from the "data" extra; setData reads it without a null check, so the
	 * activity must be launched with that extra, as start() does.
	 */
	protected ContractInvoiceAdjustmentAmtModel adjustAmtModel;
	
	protected String dateFormat;

	@Override
	protected int getLayoutId() {
		return R.layout.con_invoiceadjustamtdetail_layout;
	}
	
	/**
	 * Launch helper; the model goes in under the "data" key, which getIntentData reads back with
	 * getSerializableExtra, so both keys must stay the same.
	 */
	public static void start(Context context, ContractInvoiceAdjustmentAmtModel adjustAmtModel){
		Intent i = new Intent(context, ContractInvoiceAdjustmentAmtDetailActivity.class);
		i.putExtra("data", adjustAmtModel);
		context.startActivity(i);
	}

	@Override
	protected boolean registerReceiver() {
		// No broadcasts are handled here, so the filter and receive hooks below stay empty.
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void oonReceive(String action, int what, Bundle data) {

	}

	@Override
	protected void findViewById() {
		mainLayout = (LinearLayout)findViewById(R.id.ll_main);
		groupLayout = (LinearLayout)findViewById(R.id.llgroup_main);
		arrowIcon = (ImageView) findViewById(R.id.iv_main);
		custNameLabel = (TextView) findViewById(R.id.tv_cmcustnameres);
		custNameText = (TextView) findViewById(R.id.tv_cmcustname);
		invoiceNoLabel = (TextView) findViewById(R.id.tv_iddocres);
		invoiceNoText = (TextView) findViewById(R.id.tv_iddoc);
		dateInvcLabel = (TextView) findViewById(R.id.tv_dateinvcres);
		dateInvcText = (TextView) findViewById(R.id.tv_dateinvc);
		dueDateLabel = (TextView) findViewById(R.id.tv_duedateres);
		dueDateText = (TextView) findViewById(R.id.tv_duedate);
		amtLabel = (TextView) findViewById(R.id.tv_amtres);
		amtText = (TextView) findViewById(R.id.tv_amt);
		receivablesLabel = (TextView) findViewById(R.id.tv_receivablesamtres);
		receivablesText = (TextView) findViewById(R.id.tv_receivablesamt);
		adjustLabel = (TextView) findViewById(R.id.tv_adjustamtres);
		adjustText = (TextView) findViewById(R.id.tv_adjustamt);
		balanceLabel = (TextView) findViewById(R.id.tv_balanceamtres);
		balanceText = (TextView) findViewById(R.id.tv_balanceamt);
		
		mainLayout.setOnClickListener(this);
		
		// Runs after every label view has been looked up, since bindLabels writes to those views
		// directly.
		bindLabels();
		
		// Starting state matches the expanded branch of onClick: flag true and arrow rotated to
		// 180 degrees, so the first tap collapses the group.
		expanded = true;
		CommonUtils.rotateView(0.0F, 180.0F, arrowIcon);
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.Contract_InvoiceAdjustmentAmount);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Order matters: the model must be read before setData copies its fields into the views.
		getIntentData();
		setData();
	}
	
	private void bindLabels(){
		ResourceCache rc = ResourceCache.getInstance(this);
		custNameLabel.setText(rc.getLocalizedString(R.string.Contract_PayingCustomers));
		invoiceNoLabel.setText(rc.getLocalizedString(R.string.Payment_InvoiceNo));
		dateInvcLabel.setText(rc.getLocalizedString(R.string.k_datefap));
		dueDateLabel.setText(rc.getLocalizedString(R.string.customer_due_date));
		amtLabel.setText(rc.getLocalizedString(R.string.tc_yikpmoney));
		receivablesLabel.setText(rc.getLocalizedString(R.string.k_moneyhuik));
		adjustLabel.setText(rc.getLocalizedString(R.string.Contract_AdjustmentAmount));
		balanceLabel.setText(rc.getLocalizedString(R.string.expense_balance));
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		if(intent != null){
			adjustAmtModel = (ContractInvoiceAdjustmentAmtModel) intent.getSerializableExtra("data");
		}
	}
	
	private void setData(){
		// When no format has been saved, an empty string is
		// passed to DateUtil.
		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS); //读取用户设置
		dateFormat = sharedPreferences.getString("dateformat", ""); //日期格式
		
		custNameText.setText(adjustAmtModel.getCmcustname());
		invoiceNoText.setText(adjustAmtModel.getIddoc());
		// If DateUtil fails on a date, the exception is swallowed and that text view keeps its
		// layout text, while the remaining fields are still filled.
		try {
			dateInvcText.setText(DateUtil.formatDate(this, adjustAmtModel.getDateinvc(), dateFormat));
		} catch (Exception e) {
			
		}
		try {
			dueDateText.setText(DateUtil.formatDate(this, adjustAmtModel.getDuedate(), dateFormat));
		} catch (Exception e) {
			
		}
		// Amounts are shown exactly as the model holds them, with no number formatting.
		amtText.setText(adjustAmtModel.getAmt());
		receivablesText.setText(adjustAmtModel.getReceivablesamt());
		adjustText.setText(adjustAmtModel.getAdjustamt());
		balanceText.setText(adjustAmtModel.getBalanceamt());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_main:
			// Each tap flips the flag; when expanded, the arrow rotates from 0 to 180 and the
			// group is shown; when collapsed, it rotates back and the group is set to GONE, so it
			// takes no space.
			expanded = !expanded;
			if (expanded) {
				CommonUtils.rotateView(0.0F, 180.0F, arrowIcon);
				groupLayout.setVisibility(View.VISIBLE);
			} else {
				CommonUtils.rotateView(180.0F, 0.0F, arrowIcon);
				groupLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

}
