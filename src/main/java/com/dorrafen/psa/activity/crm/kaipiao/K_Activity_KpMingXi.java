/*
 * Lets a user add, edit or delete one line of an invoice request: the line's project, contract,
 * contract term, requested amount and notes. Intent extras decide whether a new K_Model_MingXi is
 * built or a passed one is shown, and whether the line can be edited. The picks form a chain. The
 * project search returns on request code 103. Tapping the contract field fetches contracts for
 * that project, and the handler opens a picker that returns on 102. The term field does the same
 * for the contract and returns on 101. Every pick writes into the shared mingXiModel, which leaves
 * the screen in a broadcast with the request id before the activity finishes.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.config.SettingsStore;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.ErrorInfo;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class K_Activity_KpMingXi extends BaseActivity implements OnClickListener {

    /**
     * Read from the "isapprover" extra. The value "0" makes a line in an editable status read-only
     * and keeps the delete bar hidden. Any other value, including the empty default, allows
     * editing.
     */
    protected String isApprover = "";
	private String tag = "K_Activity_KpMingXi";
	private TextView projectText, contractText, referenceText, balanceText, paidMoneyText;
	private TextView termTypeText;

	protected TextView termTypeResult;
	protected QianFenWeiEditText approveMoneyEdit;
	private EditText notesEdit;
	private LinearLayout submitLayout, deleteLayout;
	private LinearLayout currencyLayout;
	private TextView currencyText;

	/**
	 * The line being built or edited. In add mode it is a fresh instance; in edit mode it is the
	 * deserialized "data" extra. The apply methods write picker results into it, and
	 * sendResultBroadcast sends it.
	 */
	private K_Model_MingXi mingXiModel;
	/**
	 * Index of the edited line. It is taken from the extras only in edit mode and echoed back in
	 * the update and delete broadcasts so the receiver can find the line; in add mode it stays 0.
	 */
	private int position;
	/**
	 * projectId and contractId hold the keys of the current picks. They are sent as query
	 * parameters, and each new pick is compared with them to decide which dependent fields to
	 * clear.
	 */
	private String status = "", projectId = "", customerId = "", contractId = "";
	private String appointDate = "";
	/**
	 * Replaced wholesale by the list carried in handler messages 1429 and 1537, then read by the
	 * picker launchers.
	 */
	private List<K_Model_Hetong> contractList = new ArrayList<K_Model_Hetong>();
	private List<K_Model_Hetong> termList = new ArrayList<K_Model_Hetong>();
	private String dateFormat = "";
	private String token = "", currencyCode = "";

	private InvoiceRequestHelper requestManager;
	private String requestId = "";

	protected TextView balanceLabel;
	protected TextView paidMoneyLabel;
	protected TextView approveMoneyLabel;
	protected TextView currencyLabel;

	// 小数位数
	protected int decimalPlaces;

	@Override
	protected int getLayoutId() {
		return R.layout.kaipiao_kpapprove_mingxi;
	}

	@Override
	protected void findViewById() {
		projectText = (TextView)findViewById(R.id.tv_project);
		contractText = (TextView)findViewById(R.id.tv_hetong);
		referenceText = (TextView)findViewById(R.id.tv_cankao);
		balanceText = (TextView)findViewById(R.id.tv_yuedmoney);
		paidMoneyText = (TextView)findViewById(R.id.tv_yikp_money);
		termTypeText = (TextView)findViewById(R.id.tv_termtype);
		termTypeResult = (TextView) findViewById(R.id.tv_termtyperes);
		approveMoneyEdit = (QianFenWeiEditText)findViewById(R.id.et_approve_money);
		notesEdit = (EditText)findViewById(R.id.et_notes);
		currencyLayout = (LinearLayout)findViewById(R.id.rll_currency);
		currencyText = (TextView)findViewById(R.id.tv_currency);

		//底部的提交按钮条
		submitLayout=(LinearLayout) findViewById(R.id.bottom_linear_submit);
		//底部的删除按钮条
		deleteLayout=(LinearLayout) findViewById(R.id.ll_delete_only);
		// Listeners and labels are bound only after all views above are found, because both steps
		// use those fields.
		bindClickListeners();
		bindLabels();
	}

	/**
	 * Fills the static left-hand labels with localized strings from ResourceCache. The amount,
	 * currency and term-type label views are kept in fields so showMingXi can colour them by
	 * status.
	 */
	private void bindLabels() {
		TextView projectLeft = (TextView) findViewById(R.id.tv_project_left);
		TextView contactLeft = (TextView) findViewById(R.id.tv_hetong_left);
		TextView referenceLeft = (TextView) findViewById(R.id.tv_cankao_left);
		balanceLabel = (TextView) findViewById(R.id.tv_yuedmoney_left);
		paidMoneyLabel = (TextView) findViewById(R.id.tv_yikpmoney_left);
		approveMoneyLabel = (TextView) findViewById(R.id.tv_approvemoney_left);
		TextView notesLeft = (TextView) findViewById(R.id.tv_note_left);
		TextView deleteOnly = (TextView) findViewById(R.id.tv_delete_only);
		currencyLabel = (TextView) findViewById(R.id.tv_currency_leftt);
		termTypeResult = (TextView) findViewById(R.id.tv_termtyperes);

		projectLeft.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
		contactLeft.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.invoceItemContract));
		referenceLeft.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_cankao));
		balanceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_moneyyued));
		paidMoneyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_moneyyikai));
		approveMoneyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.shenqing_amount));
		notesLeft.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.comments));
		deleteOnly.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
		currencyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));

		termTypeResult.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.termtype)); // 条款类型

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		initNavBar();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		createProgressDialog(this);
		// The progress dialog and the helper must exist before loadIntentData runs and before any
		// click, because the fetch methods show pDialog and call requestManager.
		requestManager = InvoiceRequestHelper.getInstance();
		loadIntentData();
	}

	@Override
	protected void Destroy() {


	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void oonReceive(String action, int type, Bundle receiverbundle) {

	}

	/**
	 * Receives the results that InvoiceRequestHelper posts for the fetches. Every message first
	 * dismisses the progress dialog shown by the fetch. Nothing is done once the activity is
	 * finishing, so a late reply cannot open a picker or dialog over a closing screen.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if (!K_Activity_KpMingXi.this.isFinishing()) {
				dismissDialog();
				switch (msg.what) {
					// Code 1429 carries the contract list for the chosen project, which is stored
					// and the contract picker opened at once. A null payload leaves the old list
					// and opens nothing.
					case 1429:
						if(msg.obj != null){
							contractList.clear();
							contractList = (List<K_Model_Hetong>) msg.obj;
							openCustomerPicker();
						}
						break;
					// Codes 1430 and 1632 carry an ErrorInfo whose message is shown. A payload of
					// another type ends in the catch and is only logged.
					case 1430:
						try {
							String error = ((ErrorInfo)msg.obj).getMessage();
							DialogHelper.getInstance().showListDialog(K_Activity_KpMingXi.this, R.string.error, error, R.string.ok, null, false);
						} catch (Exception e) {
							Logger.getLogger(tag).log(e.getMessage());
						}
						break;
					case 1632:
						try {
							String error = ((ErrorInfo)msg.obj).getMessage();
							DialogHelper.getInstance().showListDialog(K_Activity_KpMingXi.this, R.string.error, error, R.string.ok, null, false);
						} catch (Exception e) {
							Logger.getLogger(tag).log(e.getMessage());
						}
						break;
					// Code 1537 carries the terms of the chosen contract and opens the term
					// picker, mirroring 1429.
					case 1537:
						if(msg.obj != null){
							termList.clear();
							termList = (List<K_Model_Hetong>) msg.obj;
							openTermPicker();
						}
						break;
					// Code 905 shows a fixed localized system-error text; any exception while
					// showing it is dropped silently.
					case 905:
						try {
							DialogHelper.getInstance().showListDialog(K_Activity_KpMingXi.this, R.string.error, ResourceCache.getInstance(K_Activity_KpMingXi.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
						} catch (Exception e) {
						}
						break;
					// Unlike the other error codes, 1285 takes its message from arg1 instead of
					// obj.
					case 1285:
						try {
							DialogHelper.getInstance().showLoadingDialog(K_Activity_KpMingXi.this, R.string.error, msg.arg1, R.string.ok);
						} catch (Exception e) {
							Logger.getLogger(tag).log(e.getMessage());
						}
						break;
				}
			}

		};
	};

	/**
	 * The order of steps matters here. Decimal places are set on approveMoneyEdit and
	 * decimalPlaces before showMingXi formats amounts. status and isApprover are read before
	 * showMingXi and the delete-bar check use them. Without extras, only the token is read.
	 */
	public void loadIntentData(){
	    token = SettingsStore.getString(this,SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN, 4);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
		    isApprover = bundle.getString("isapprover", "");
			status = bundle.getString("status");
			customerId = bundle.getString("customer");
			requestId = bundle.getString("reqid") == null ? "" : bundle.getString("reqid");
			currencyCode = bundle.getString("currency") == null ? "" : bundle.getString("currency");
			String decimalLocal = bundle.getString("decimal"); // 小数位数
			// Decimal places fall back from the "decimal" extra, to the stored DECIMAL setting,
			// and then to "2". For example, with no extra and no stored value, decimalPlaces
			// becomes 2. A non-numeric value makes parseInt throw NumberFormatException.
			if(TextUtils.isEmpty(decimalLocal)){
				decimalLocal = SettingsStore.getValues(this,SettingsStore.LocalKeys.FILE,SettingsStore.LocalKeys.DECIMAL).get(SettingsStore.LocalKeys.DECIMAL);
				if(TextUtils.isEmpty(decimalLocal)){
					decimalLocal = "2";
				}
			}
			decimalPlaces = Integer.parseInt(decimalLocal);
			approveMoneyEdit.setQianFenWei_Dnum(K_Activity_KpMingXi.this, decimalLocal);


			// A "jiahao" extra equal to "jiahao" means add mode: Done submits as mode 1 and an
			// empty model is used. Otherwise the "data" extra is shown, and showMingXi is skipped
			// when that extra is absent.
			if(bundle.getString("jiahao").equals("jiahao")){
				// 新增
				setupSubmitButton(1);
				mingXiModel = new K_Model_MingXi();
			}else{
				// 编辑
				mingXiModel = (K_Model_MingXi) bundle.getSerializable("data");
				if(mingXiModel != null){
					position = bundle.getInt("position");
					showMingXi(mingXiModel); // 带入数据
				}
			}

			// Shows the delete bar only when the caller is K_Activity_KpDetail, the status is "0"
			// or "3", and isApprover is not "0". showMingXi can also show it through
			// setFieldsEnabled(true).
			if(!bundle.getString("jump").equals("K_Activity_KpDetailShenpi")){
				if(bundle.getString("jump").equals("K_Activity_KpDetail")){
				    // 可操作项
					if(status.equals("0") || status.equals("3")){
					    if(!"0".equals(isApprover)){
					        deleteLayout.setVisibility(View.VISIBLE);
					    }
					}
				}
			}

			// The currency row is hidden when the static InvoiceRequestHelper.currencyFlag is "0".
			// Otherwise the currency extra is shown as received.
			if(InvoiceRequestHelper.currencyFlag.equals("0")){
				currencyLayout.setVisibility(View.GONE);
			}else{
				currencyLayout.setVisibility(View.VISIBLE);
				currencyText.setText(currencyCode);
			}
		}
	}

	/**
	 * Builds the contract query from the stored server URL, the URL-encoded token and projectId.
	 * It then shows the progress dialog and hands the URL to fetchContracts. The reply comes back
	 * to handler as 1429 or an error code.
	 */
	public void requestContracts(){ 	// 获取合同
		String token = SettingsStore.getString(this ,SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN, 4);
		String server = SettingsStore.getString(this ,SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,4);
		String url = server + "/app/invoice/findcontract";
		SettingsStore.getValues(this, SettingsStore.EmpKeys.FILE, SettingsStore.ServerKeys.EMP_ID);
		try {
			url += "?token="+URLEncoder.encode(token , "utf-8")
					+ "&project=" + projectId ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The regex swaps everything between "token=" and the next "&" for asterisks, so the log
		// line never holds the token value.
		Logger.getLogger(tag).log("来到....." + url.replaceAll("token=[^&]*", "token=***"));
		pDialog.show();
		requestManager.fetchContracts(handler, url);
	}

	/**
	 * Same as requestContracts but keyed by contractId; a successful reply comes back as 1537.
	 */
	public void requestContractTerms(){ //根据合同获取条款
		String token = SettingsStore.getString(this ,SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN, 4);
		String server = SettingsStore.getString(this ,SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,4);
		String url = server + "/app/invoice/findcontractterms";
		try {
			url += "?token=" + URLEncoder.encode(token , "utf-8")
					+ "&contractid=" + contractId ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(tag).log("来到....." + url.replaceAll("token=[^&]*", "token=***"));
		pDialog.show();
		requestManager.fetchContractTerms(handler, url);
	}

	/**
	 * 初始化标题
	 */
	private void initNavBar() {
		// No Done button is set here. setupSubmitButton adds it in add mode or for editable lines,
		// and showMingXi removes it for read-only ones.
		navBarLayout.setTitle(R.string.k_mingxi);
		navBarLayout.setHomeAsUp(this);
	}

	/**
	 * Only these four views react to taps; the amount and notes fields are edited in place.
	 */
	public void bindClickListeners() {
		deleteLayout.setOnClickListener(this);
		projectText.setOnClickListener(this);
		contractText.setOnClickListener(this);
		referenceText.setOnClickListener(this);
	}

	/**
	 * The pickers open only while requestManager.isActionAllowed() holds. The contract field needs
	 * a project (validateRequired mode 2) and the term field needs a contract (mode 3), so the
	 * chain must be filled in order.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_project:
			if(requestManager.isActionAllowed()) {
				Intent intent = new Intent(this, ProjectSearchActivity.class);
				intent.putExtra("UriType", "kaipiao");
				intent.putExtra("customer", customerId);
				startActivityForResult(intent, 103);
			}
			break;
		case R.id.tv_hetong:
			if(requestManager.isActionAllowed()) {
				if (validateRequired(2)) {
					requestContracts();
				}
			}
			break;
		case R.id.tv_cankao:
			if(requestManager.isActionAllowed()) {
				if (validateRequired(3)) {
					requestContractTerms();
				}
			}
			break;
		case R.id.ll_delete_only:
			// Deletion happens only from the confirm button; cancelling leaves the line untouched.
			DialogHelper.getInstance().showOkCancelDialog(this, R.string.delete_sure, R.string.Message, 0, 0, null, new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendDeleteBroadcast();
				}
			}, false);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 101){
			if (data != null) {
				K_Model_Hetong model = (K_Model_Hetong) data.getExtras().getSerializable("model");
				appointDate = model.getAppointdate();
				referenceText.setText(model.getDesc());
				balanceText.setText(CommonUtils.formatDecimal(model.getAppointcash(), decimalPlaces));
				paidMoneyText.setText(CommonUtils.formatDecimal(model.getInvoicedcash(), decimalPlaces));

				// The requested amount defaults to the remaining balance. Commas are stripped
				// before BigDecimal parsing: appointcash "10,000.00" minus invoicedcash "2,500.00"
				// gives 7500.00, which is then formatted with decimalPlaces into the field.
				String appointcash = stripCommas(model.getAppointcash());
				String invoicedcash = stripCommas(model.getInvoicedcash());
				BigDecimal balance = new BigDecimal(appointcash.trim()).subtract(new BigDecimal(invoicedcash.trim()));
				// The decimal setting is applied again before setText so the balance is entered
				// under the current number of places.
				approveMoneyEdit.setQianFenWei_Dnum(K_Activity_KpMingXi.this, decimalPlaces + "");
				approveMoneyEdit.setText(CommonUtils.formatDecimal(balance.toPlainString(), decimalPlaces));
				referenceText.setBackgroundResource(R.color.White);
				applyTerm(model);
			}
		}else if(requestCode == 102){
			if(data != null) {
				LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
				contractText.setText(model.getValue());
				contractText.setBackgroundResource(R.color.White);
				// The old id is kept so that picking a different contract clears the term and both
				// totals, while picking the same contract again keeps them.
				String preContractId = contractId;
				// 判断合同是否修改
				contractId = model.getKey();
				if(!preContractId.equals(contractId)){
					clearDependentFields(2);
				}
				applyContract(model);
			}
		}else if(requestCode == 103){
			if(data != null) {
				Project model = (Project) data.getExtras().getSerializable("project");
				String desc = model.getProjdesc();
				String project = model.getProj();

				projectText.setBackgroundResource(R.color.White);
				projectText.setText(desc);
				// A changed project also clears the contract text and contractId, since contracts
				// are fetched per project.
				String preProjectId = projectId;
				// 判断项目是否修改
				projectId = project;
				if(!preProjectId.equals(projectId)){
					clearDependentFields(1);
				}
				applyProject(model);
			}
		}
	}

	/**
	 * Fills the fields from an existing line, with amounts formatted to decimalPlaces. It restores
	 * projectId and contractId so later picks can detect a change. Term type "0" and "1" map to
	 * localized labels, and other values leave that text as it was.
	 */
	public void showMingXi(K_Model_MingXi model) {
		projectText.setText(model.getProjectdesc2());
		contractText.setText(model.getContractdesc());
		referenceText.setText(model.getTermcode());
		balanceText.setText(CommonUtils.formatDecimal(model.getAppointcash(), decimalPlaces));
		paidMoneyText.setText(CommonUtils.formatDecimal(model.getInvoicedcash(), decimalPlaces));
		approveMoneyEdit.setText(CommonUtils.formatDecimal(model.getReqcash(), decimalPlaces));
		notesEdit.setText(model.getNotes());
		
		if("0".equals(model.getTermtype())){
			termTypeText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.termtype0));
		}else if("1".equals(model.getTermtype())){
			termTypeText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.termtype1));
		}

		projectId = model.getProject2();
		contractId = model.getContractid();

		// Status "0" or "3" is editable unless isApprover is "0", in which case inputs are
		// disabled and Done is removed. Statuses "1", "2", "4" and "5" are read-only. Any other
		// status leaves the layout defaults and adds no Done button.
		if(status.equals("0") || status.equals("3")){
			if("0".equals(isApprover)){
	            paidMoneyLabel.setTextColor(getResources().getColor(R.color.Black));
				balanceLabel.setTextColor(getResources().getColor(R.color.Black));
				currencyLabel.setTextColor(getResources().getColor(R.color.Black));
                termTypeResult.setTextColor(getResources().getColor(R.color.Black));
			    setFieldsEnabled(false); // 设置输入框不可用
				navBarLayout.setDoneTextView(0,null); // 可进入，不可编辑
            } else {
                paidMoneyLabel.setTextColor(getResources().getColor(R.color.greay));
			    balanceLabel.setTextColor(getResources().getColor(R.color.greay));
				currencyLabel.setTextColor(getResources().getColor(R.color.greay));
                termTypeResult.setTextColor(getResources().getColor(R.color.greay));
    			// Must run before the term-type check below. It re-enables approveMoneyEdit and
    			// shows the delete bar, so only the later check can disable the amount.
    			setFieldsEnabled(true);

    			//条款类型为1时金额不能改，所以置灰
                if("1".equals(model.getTermtype())){
                    approveMoneyLabel.setTextColor(getResources().getColor(R.color.greay));
                    approveMoneyEdit.setEnabled(false);
                } else {
                    approveMoneyLabel.setTextColor(getResources().getColor(R.color.Black));
                }

				// In edit mode, Done submits as mode 2, which sends an update.
				setupSubmitButton(2);
            }
		}else if(status.equals("1") || status.equals("2") || status.equals("4") || status.equals("5")){
			paidMoneyLabel.setTextColor(getResources().getColor(R.color.Black));
			balanceLabel.setTextColor(getResources().getColor(R.color.Black));
			currencyLabel.setTextColor(getResources().getColor(R.color.Black));
            termTypeResult.setTextColor(getResources().getColor(R.color.Black));
			setFieldsEnabled(false);
			// 禁止点击
			navBarLayout.setDoneTextView(0,null);
		}
	}

	/**
	 * Disabling never hides the delete bar; only enabling shows it.
	 */
	public void setFieldsEnabled(boolean clickable) {
		projectText.setEnabled(clickable);
		contractText.setEnabled(clickable);
		referenceText.setEnabled(clickable);
		balanceText.setEnabled(clickable);
		paidMoneyText.setEnabled(clickable);
		approveMoneyEdit.setEnabled(clickable);
		notesEdit.setEnabled(clickable);
		if(clickable)
			deleteLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks the listening screen to remove the line at position within request reqid, then closes.
	 * The model itself is not changed.
	 */
	private void sendDeleteBroadcast() {
		Intent intent = new Intent();
		intent.setAction("K_Activity_KpMingXi_Delete");
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putString("reqid", requestId);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		finish();
	}

	/**
	 * The listener captures mode: 1 sends a new-line broadcast and 2 sends an update. Submission
	 * goes ahead only when validateRequired(1) passes; otherwise the empty fields are outlined and
	 * the screen stays open.
	 */
	private void setupSubmitButton(final int mode) {
		navBarLayout.setDoneTextView(R.string.done, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(requestManager.isActionAllowed()) {
					validateRequired(1);
					if (validateRequired(1)) {
						sendResultBroadcast(mode);
					}
				}
			}
		});
	}

	/**
	 * Mode 1 checks project, contract, term and amount together, outlines every empty one and
	 * returns false. Mode 2 checks only the project and mode 3 only the contract, returning false
	 * as soon as it is outlined. For example, mode 3 with an empty project but a contract set
	 * returns true.
	 */
	public boolean validateRequired(int mode) {
		boolean isValid = true;
		EmptyFieldHighlighter helper = new EmptyFieldHighlighter();
		helper.bind(approveMoneyEdit, 0);

		if(TextUtils.isEmpty(projectText.getText()) && mode == 2
				|| TextUtils.isEmpty(projectText.getText()) && mode == 1
				|| TextUtils.isEmpty(contractText.getText()) && mode == 3
				|| TextUtils.isEmpty(contractText.getText()) && mode == 1
				|| TextUtils.isEmpty(referenceText.getText()) && mode == 1
				|| TextUtils.isEmpty(approveMoneyEdit.getText().toString()) && mode == 1){

			if(TextUtils.isEmpty(projectText.getText()) && mode == 2
					|| TextUtils.isEmpty(projectText.getText()) && mode == 1){
				projectText.setBackgroundResource(R.drawable.read_stroke);
				if(mode == 2){
					return false;
				}
			}
			if(TextUtils.isEmpty(contractText.getText()) && mode == 3
					|| TextUtils.isEmpty(contractText.getText()) && mode == 1){
				contractText.setBackgroundResource(R.drawable.read_stroke);
				if(mode == 3){
					return false;
				}
			}
			if(TextUtils.isEmpty(referenceText.getText()) && mode == 1){
				referenceText.setBackgroundResource(R.drawable.read_stroke);
			}
			if(TextUtils.isEmpty(approveMoneyEdit.getText().toString()) && mode == 1){
				approveMoneyEdit.setBackgroundResource(R.drawable.read_stroke);
			}
			isValid = false;
		}
		return isValid;
	}

	/**
	 * For a new line (mode 1), every field is copied into the model, with commas stripped from
	 * amounts and the term's appointment date passed through DateUtil. For an update, only a
	 * changed amount and changed notes are written, plus the two displayed totals and position.
	 * Both kinds carry the model and reqid and finish the activity right after sending.
	 */
	private void sendResultBroadcast(int mode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		if(mode == 1){
			String formatDate = DateUtil.formatDate(this, appointDate, dateFormat);

			intent.setAction("K_Activity_KpMingXi_New");
			mingXiModel.setAppointdate(formatDate);
			mingXiModel.setNotes(notesEdit.getText().toString());
			mingXiModel.setProject2(projectId);
			mingXiModel.setProjectdesc2(projectText.getText().toString());
			mingXiModel.setReqcash(stripCommas(approveMoneyEdit.getText().toString()));
			mingXiModel.setInvoicedcash(stripCommas(paidMoneyText.getText().toString()));
			mingXiModel.setAppointcash(stripCommas(balanceText.getText().toString()));
		}else{
			syncModelChanges();
			intent.setAction("K_Activity_KpMingXi_Updata");
			bundle.putInt("position", position);
			mingXiModel.setInvoicedcash(stripCommas(paidMoneyText.getText().toString()));
			mingXiModel.setAppointcash(stripCommas(balanceText.getText().toString()));
		}

		bundle.putSerializable("updatamodel", mingXiModel);
		bundle.putString("reqid", requestId);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		Log.i("tag", "onActivityResult=3ming=" + requestId);
		finish();
	}

	/**
	 * The comparison uses the raw displayed text, which may contain grouping commas. A shown
	 * "1,000" therefore differs from a stored "1000" and is rewritten in stripped form, which
	 * yields the same value.
	 */
	private void syncModelChanges() {
		if(!approveMoneyEdit.getText().toString().equals(mingXiModel.getReqcash())){
			mingXiModel.setReqcash(stripCommas(approveMoneyEdit.getText().toString()));
		}
		if(!notesEdit.getText().toString().equals(mingXiModel.getNotes())){
			mingXiModel.setNotes(notesEdit.getText().toString());
		}
	}

	/**
	 * Turns the fetched contracts into LookupModel pairs, with agreement as key and agreementdesc
	 * as value, for SelectCustomerLookupActivity. The choice comes back on request code 102.
	 */
	private void openCustomerPicker() {
		Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
		Bundle bundle = new Bundle();
		List<LookupModel> dataList = new ArrayList<LookupModel>();
		for(int i = 0; i < contractList.size(); i++){
			LookupModel model = new LookupModel();
			model.setKey(contractList.get(i).getAgreement());
			model.setValue(contractList.get(i).getAgreementdesc());
			dataList.add(model);
		}
		bundle.putSerializable("data", (Serializable) dataList);
		intent.putExtras(bundle);
		startActivityForResult(intent, 102);
	}

	/**
	 * Copies each term's id, code, description, both amounts and appointment date into new objects
	 * for SelectHeTongTiaoKuanActivity. The chosen term comes back on request code 101.
	 */
	private void openTermPicker() {
		Intent intent = new Intent(this, SelectHeTongTiaoKuanActivity.class);
		Bundle bundle = new Bundle();
		List<K_Model_Hetong> dataList = new ArrayList<K_Model_Hetong>();
		for(int i = 0; i < termList.size(); i++){
			K_Model_Hetong model = new K_Model_Hetong();
			model.setTermid(termList.get(i).getTermid());
			model.setTermcode(termList.get(i).getTermcode());
			model.setDesc(termList.get(i).getDesc());
			model.setAppointcash(termList.get(i).getAppointcash());
			model.setInvoicedcash(termList.get(i).getInvoicedcash());
			model.setAppointdate(termList.get(i).getAppointdate());
			dataList.add(model);
		}
		bundle.putSerializable("data", (Serializable) dataList);
		intent.putExtras(bundle);
		startActivityForResult(intent, 101);
	}

	// requestType为1时项目已更改，合同也一并清空
	public void clearDependentFields(int requestType){
		if (requestType == 1) {
			contractText.setText("");
			contractId = "";
		}
		referenceText.setText("");
		balanceText.setText("");
		paidMoneyText.setText("");
	}

	/**
	 * Reads projectId and the displayed description, so it must run after onActivityResult has set
	 * both.
	 */
	public void applyProject(Project model){
		mingXiModel.setProject(projectId);
		mingXiModel.setProjectdesc(projectText.getText().toString());
	}

	public void applyContract(LookupModel model){
		mingXiModel.setContractid(model.getKey());
		mingXiModel.setContractdesc(model.getValue());
	}

	/**
	 * Stores the picked term's values in the model as received from the picker, before any comma
	 * stripping.
	 */
	public void applyTerm(K_Model_Hetong model){
		mingXiModel.setTermid(model.getTermid());
		mingXiModel.setTermcode(model.getTermcode());
		mingXiModel.setDesc(model.getDesc());
		mingXiModel.setAppointcash(model.getAppointcash());
		mingXiModel.setInvoicedcash(model.getInvoicedcash());
		mingXiModel.setAppointdate(model.getAppointdate());
	}

	/**
	 * Removes every comma by splitting and rejoining: "1,234,567.89" becomes "1234567.89". A
	 * string without commas comes back unchanged. The argument must not be null.
	 */
	private String stripCommas(String amount){
		String formattedAmount = "";
		if(amount.contains(",")){
			String[] amounts = amount.split(",");
			for(int i = 0; i < amounts.length; i++){
				formattedAmount += amounts[i];
			}
		}else{
			formattedAmount = amount;
		}
		return formattedAmount;
	}

}
