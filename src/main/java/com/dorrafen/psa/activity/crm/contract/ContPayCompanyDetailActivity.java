/*
 * Creates, edits or deletes one payment company of a contract. start passes an optional model, the
 * contract and customer ids and an editable flag. initDate reads these extras, fills the fields
 * and builds the bottom buttons. Tapping the company row opens FinderActivity for a result, and a
 * different company chosen there replaces the current one. Save and delete both post through
 * ApiRequestSender.uploadFiles with an empty file list. When onFailure2 receives code "0", the
 * activity broadcasts CONTPAYCOMPANYDETAILACTIVITY so the list reloads, then finishes.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 合同付款单位详细页
 */
public class ContPayCompanyDetailActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
	
	protected EditText commentEdit;
	protected QianFenWeiEditText amountEdit;
	protected LinearLayout companyLayout;
	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomButtonBar;
	protected TextView companyLabel, amountLabel, invoicedAmountLabel,invoiceDateLabel;
	protected TextView companyDescText, invoicedAmountText,invoiceDateText;
	
	/**
	 * Null when adding a new entry; in that case reqid is sent as "" and no delete button is
	 * shown.
	 */
	protected ContPayCompanyModel payModel;
	protected String contractId;
	/**
	 * Only "0" makes the screen read-only; any other value, including "" for a missing extra, is
	 * editable.
	 */
	protected String editable;   // 是否可编辑状态
	protected String dateFormat; // 日期格式
	/**
	 * company is set from the model or from the finder result and is sent with a save.
	 */
	protected String custId,company;
	/**
	 * The same code is used by startActivityForResult in onClick and checked in onActivityResult.
	 */
	protected int requestCode = 100;
	
	@Override
	protected int getLayoutId() {
		return R.layout.contract_payment_detail;
	}
	
	@Override
	protected void findViewById() {
		companyLayout = (LinearLayout) findViewById(R.id.ll_companydesc);
		companyLabel = (TextView) findViewById(R.id.tv_companydescres);
		companyDescText = (TextView) findViewById(R.id.tv_companydesc);
		amountLabel = (TextView) findViewById(R.id.tv_receamountres);
		amountEdit = (QianFenWeiEditText) findViewById(R.id.et_receamount);
		invoicedAmountLabel = (TextView) findViewById(R.id.tv_invoicedamountres);
		invoicedAmountText = (TextView) findViewById(R.id.tv_invoicedamount);
		invoiceDateLabel = (TextView) findViewById(R.id.tv_invoicedateres);
		invoiceDateText = (TextView) findViewById(R.id.tv_invoicedate);
		commentEdit = (EditText) findViewById(R.id.et_comment);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
		// The listener is attached before updateButtons adds any buttons.
		bottomButtonBar.setButtonClickListener(bottomMenuListener);
		
		// bindLabels uses the label views found above, so it must run after them.
		bindListeners();
		bindLabels();
	}
	
	@Override
	protected boolean registerReceiver() {
		return false;
	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}
	
	@Override
	protected void oonReceive(String action, int resultCode, Bundle obj) {
	}
	
	@Override
	protected void initDate(Bundle bundle) {
		getIntentData();
		initData();
	}
	
	@Override
	protected void initTitle(NavBarLayout layout) {
		navBarLayout = layout;
		layout.setTitle(R.string.Payment_OrderedBy);
		layout.setHomeAsUp(this);
	}
	
	@Override
	protected void Destroy() {
	}
	
	// 底部按钮
	public BottomButtonBar.ButtonClickListener bottomMenuListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			// Each tag id matches the id given to addButton in updateButtons: 28 is save, 2 is
			// delete.
			int code = ((ButtonTag) v.getTag()).getId();
			switch (code) {
				case 28: // 保存
					submit(1);
					break;
				case 2:  // 删除按钮
					// Delete first asks for confirmation, and submit(2) runs only from the
					// confirming button.
					DialogHelper.getInstance().showOkCancelDialog(ContPayCompanyDetailActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									submit(2);
								}
							}, false);
					break;
			}
		}
	};
	
	/**
	 * 提交请求	 类型:1 保存,2 删除
	 */
	private void submit(int type) {
		EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
		highlighter.bind(amountEdit, 0);
		
		// Only types 1 and 2 set the URL and parameters.
		LinkedHashMap<String, String> signs = null;
		ApiRequestSender apiRequestSender = null;
		String postUrl = "";
		
		if (type == 1) { /** 保存*/
			postUrl = "/app/contract/paycompanysave";
			// Strips commas from the typed amount, e.g. "1,234.50" becomes "1234.50".
			String receamount = CommonUtils.removeCommas(amountEdit.getText().toString());
			// toMap takes alternating key/value arguments; reqid is "" when there is no model.
			signs = CommonUtils.toMap("receamount", receamount, "contractid", contractId,
					"reqid", payModel != null ? payModel.getReqid() : "", "company", company,
					"comment", commentEdit.getText().toString(), "custid", custId);
		} else if (type == 2) { /** 删除*/
			postUrl = "/app/contract/paycompanydelete";
			signs = CommonUtils.toMap("contractid", contractId,
					"reqid", payModel != null ? payModel.getReqid() : "", "custid", custId);
		}
		
		apiRequestSender = ApiRequestSender.getInstance();
		RequestBean bean = RequestBean.create();
		bean.setParams(signs);
		bean.setTag("POST_SUCCESS");
		// Sent as an upload with field name "photo" and no files; the response goes to this
		// activity's onResult or onFailure2.
		apiRequestSender.uploadFiles(postUrl, bean, this, new TypeToken<DataModel<LoanDocListModel>>() {}.getType(), "photo", new ArrayList<File>());
	}
	
	/** 标签绑定 */
	private void bindLabels() {
		TextView title = (TextView) findViewById(R.id.tv_mainres);
		ResourceCache resCache = ResourceCache.getInstance(this);
		title.setText(resCache.getLocalizedString(R.string.Public_Main));
		
		companyLabel.setText(resCache.getLocalizedString(R.string.company));
		amountLabel.setText(resCache.getLocalizedString(R.string.amount_received));
		invoicedAmountLabel.setText(resCache.getLocalizedString(R.string.tc_yikpmoney));
		invoiceDateLabel.setText(resCache.getLocalizedString(R.string.Cont_InvoiceDate));
		commentEdit.setHint(resCache.getLocalizedString(R.string.comment));
	}
	
	private void bindListeners() {
		companyLayout.setOnClickListener(this);
	}
	
	private void initData() {
		// Date pattern from the "config" preferences, "" if it is not set; used for formatting the
		// invoice date.
		dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		fillFields();
		updateButtons();
	}
	
	/** 是否可编辑*/
	private void updateButtons() {
		// Read-only mode disables the inputs and adds no buttons.
		if (TextUtils.equals("0", editable)) {
			companyLayout.setEnabled(false);
			commentEdit.setEnabled(false);
			amountEdit.setEnabled(false);
			
		} else {
			// The old buttons are removed first so that repeated calls do not duplicate them.
			bottomButtonLayout.removeAllViews();
			bottomButtonLayout.setVisibility(View.VISIBLE);
			bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
			// 是否是新增页面
			if (payModel != null) {
				// Delete is offered only for an existing entry.
				bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
			}
		}
	}
	
	private void getIntentData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			payModel = (ContPayCompanyModel) intent.getSerializableExtra("data");
			// A missing extra becomes "" instead of null.
			contractId = intent.getStringExtra("contractid") == null ? "" : intent.getStringExtra("contractid");
			editable = intent.getStringExtra("editable") == null ? "" : intent.getStringExtra("editable");
			custId = intent.getStringExtra("custid") == null ? "" : intent.getStringExtra("custid");
		}
	}
	
	/** 界面填充数据 */
	private void fillFields() {
		if (payModel != null) {
			company = payModel.getCompany();
			companyDescText.setText(payModel.getCompanydesc());
			// If formatting throws, the raw amount text is shown instead.
			try {
				amountEdit.setText(CommonUtils.formatDecimal(payModel.getReceamount(), 2));
			} catch (Exception e) {
				amountEdit.setText(payModel.getReceamount());
			}
			invoicedAmountText.setText(CommonUtils.formatDecimal(payModel.getInvoicedamount(), 2));
			invoiceDateText.setText(DateUtil.formatDate(this,payModel.getInvoicedate(),dateFormat));
			commentEdit.setText(payModel.getComment());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode) {
			// A cancelled or empty result changes nothing.
			if (data == null) return;
			Bundle bundle = data.getExtras();
			ContPayCompanyModel model = (ContPayCompanyModel) bundle.getSerializable("data");
			if (model == null) return;
			
			// Only a different company refreshes the fields, so picking the same one again leaves
			// them untouched. The invoiced amount is shown raw here, not formatted to 2 decimals
			// as in fillFields.
			if (!TextUtils.equals(company,model.getCompany())) {
				company = model.getCompany();
				companyDescText.setText(model.getCompanydesc());
				invoicedAmountText.setText(model.getInvoicedamount());
				try {
					invoiceDateText.setText(DateUtil.formatDate(this,model.getInvoicedate(),dateFormat));
				} catch (Exception e) {
					invoiceDateText.setText("");
				}
				// Resets the company text background to white after a new choice.
				companyDescText.setBackgroundResource(R.color.white);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
			case R.id.ll_companydesc:
				Intent intent = new Intent(this, FinderActivity.class);
				// The sign selects the finder's list type, and the current company is passed both
				// as "company" and as "select".
				intent.putExtra("sign", "FIND_COMPANYLIST_CONT");
				intent.putExtra("contract", contractId);
				intent.putExtra("company", company);
				intent.putExtra("select",company);
				startActivityForResult(intent, requestCode);
				break;
		}
	}
	
	public static void start(Context context, ContPayCompanyModel model, String contractId, String custId, String editable) {
		Intent intent = new Intent(context, ContPayCompanyDetailActivity.class);
		intent.putExtra("data", model);
		intent.putExtra("contractid", contractId);
		intent.putExtra("custid", custId);
		intent.putExtra("editable", editable);
		context.startActivity(intent);
	}
	
	@Override
	public void onResult(String code, String msg, Object object) {
	}
	
	@Override
	public void onFailure2(String code, Object object) {
		// Code "0" counts as completion; any other code leaves the screen open.
		if (TextUtils.equals("0", code)){
			mySendBroadcast("CONTPAYCOMPANYDETAILACTIVITY", 0, null);
			finish();
		}
	}
}
