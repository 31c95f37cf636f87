/*
 * Shows a bottom-anchored form for grouping selected project expense items into one expense
 * document, then posts it to the server. On creation the window is configured, intent extras
 * supply the item list and project, and initView wires the widgets, which loads cached lookups and
 * fills defaults. Picker rows open SelectCustomerLookupActivity for result, and onActivityResult
 * writes each choice into the selected-value fields that save later reads. Saving first validates,
 * then posts with validbudget "1"; a callback flag of "8" triggers a second save with "0". A flag
 * of "2" broadcasts a refresh, opens the new document or the document list, and closes the form.
 */
package com.dorrafen.psa.activity.projexp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.cash.model.AccountingentityModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.expenses.ExpenseSubmitListActivity;
import com.dorrafen.psa.activity.expenses.activity.ExpenseDocListActivity;
import com.dorrafen.psa.activity.me.model.BankInfoModel;
import com.dorrafen.psa.activity.projexp.model.ProjExpenseItemModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.AppDataLoader;
import com.dorrafen.psa.http.AsyncHttpController;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目费用新增/编辑
 */
public class ProjExpenseSaveEntryActivity extends Activity implements
		ResponseCallback, View.OnClickListener {
	protected ImageView relateCashSwitch;// 关联借款-图片
	protected TextView projDescText, expTypeLabel, expTypeText, expPurposeLabel, expPurposeText,
			accountingEntityLabel, accountingEntityText, relateCashLabel;// 项目名称/费用类型/费用目的/Legal entity/关联借款
	protected LinearLayout accountingEntityLayout, accountNameLayout, accountNoLayout, branchDescLayout, relateCashLayout;
	protected TextView bankDescLabel, bankDescText, accountNameLabel, accountNoLabel, branchDescLabel; //收款银行/户名/账号/开户行
	protected EditText accountNameEdit, accountNoEdit, branchDescEdit; // 户名/账号/开户行
	protected TextView cancelButton, okButton;// 取消/确定

	protected List<ProjExpenseItemModel> expenseItems = new ArrayList<>();
	protected List<LookupModel> expTypeList = new ArrayList<>();
	protected List<LookupModel> expPurposeList = new ArrayList<>();
	protected List<LookupModel> bankLookupList = new ArrayList<>();//收款银行列表
	protected List<BankInfoModel> bankInfoList = new ArrayList<>();

	/**
	 * Codes kept as strings, not booleans: isRelateCash is "0" or "1", and validBudget is "1" on a
	 * normal save and "0" on a retry without the budget check.
	 */
	protected String expType, expPurpose, proj, projDesc, isRelateCash, accountingEntity, validBudget;//费用类型,费用目的,项目,项目名称,关联借款,accountingentity,预算状况
	/**
	 * Read from login data; only the value "1" lets checkRelateCash ask the server whether the
	 * write-off switch should appear.
	 */
	protected String relateCashEnabled;//是否关联银行借款
	protected String selectedBankDesc;//屏幕显示的银行名称
	protected String selectedAccountName;//选中的户名
	protected String selectedAccountNo;//选中的账号
	protected String selectedBankCode;//选中的银行ID
	protected String selectedBranchId;//选中的分行ID
	protected String selectedBranchDesc;//选中的分行名称
	/**
	 * Only the exact value "0" hides the legal entity row, while validateAndSave demands an entity
	 * only when this is "1".
	 */
	protected String multiEntity;//是否为多法人
	/**
	 * Request codes 100 to 103 tell onActivityResult which picker returned, so they must stay
	 * distinct.
	 */
	protected int requestExpType = 100;
	protected int requestExpPurpose = 101;
	protected int requestBank = 102;
	protected int requestAccountingEntity = 103;

	private void initView() {
		projDescText = (TextView) findViewById(R.id.tv_projdesc);
		expTypeLabel = (TextView) findViewById(R.id.tv_exptyperes);
		expTypeText = (TextView) findViewById(R.id.tv_exptype);
		expPurposeLabel = (TextView) findViewById(R.id.tv_exppurposeres);
		expPurposeText = (TextView) findViewById(R.id.tv_exppurpose);
		accountingEntityLayout = (LinearLayout) findViewById(R.id.ll_accountingentity);
		accountingEntityLabel = (TextView) findViewById(R.id.tv_accountingentityres);
		accountingEntityText = (TextView) findViewById(R.id.tv_accountingentity);
		relateCashLayout = (LinearLayout) findViewById(R.id.ll_isrelatecash);
		relateCashLabel = (TextView) findViewById(R.id.tv_isrelatecashres);
		relateCashSwitch = (ImageView) findViewById(R.id.iv_isrelatecash);
		bankDescLabel = (TextView) findViewById(R.id.tv_bankdescres);
		bankDescText = (TextView) findViewById(R.id.tv_bankdesc);
		branchDescLayout = (LinearLayout) findViewById(R.id.ll_branchdesc);
		branchDescLabel = (TextView) findViewById(R.id.tv_branchdescres);
		branchDescEdit = (EditText) findViewById(R.id.et_branchdesc);
		accountNameLayout = (LinearLayout) findViewById(R.id.ll_accountname);
		accountNameLabel = (TextView) findViewById(R.id.tv_accountnameres);
		accountNameEdit = (EditText) findViewById(R.id.et_accountname);
		accountNoLayout = (LinearLayout) findViewById(R.id.ll_accountno);
		accountNoLabel = (TextView) findViewById(R.id.tv_accountnores);
		accountNoEdit = (EditText) findViewById(R.id.et_accountno);
		okButton = (TextView) findViewById(R.id.tv_ok);
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		//多语言
		okButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ok));
		// This text is overwritten by setLanguageTexts, which initView calls later, so the button
		// finally reads "save".
		cancelButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			finish();
			}
			});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap resets to a budget-checked save, so an earlier retry value of "0" is
				// not reused.
				validBudget = "1";
				validateAndSave();
			}
		});

		//收款银行区域，默认隐藏
		branchDescLayout.setVisibility(View.GONE);
		accountNameLayout.setVisibility(View.GONE);
		accountNoLayout.setVisibility(View.GONE);

		expTypeText.setOnClickListener(this);
		expPurposeText.setOnClickListener(this);
		accountingEntityText.setOnClickListener(this);
		relateCashSwitch.setOnClickListener(this);
		bankDescText.setOnClickListener(this);

		// Must run after all findViewById calls, because fillDefaults writes into the text views
		// and layouts.
		loadLookupData();
		setLanguageTexts();
	}

	private void loadAccountingEntities() {
		// Sends empty docid and reimcurr parameters; the legal entity list is fetched again on
		// every tap of the entity row instead of being cached.
		String accountingUrl = UrlBuilder.getInstance().buildUrlWithToken(this,
				ExpenseSubmitListActivity.accountingEntityUrl, "docid", "",
				"reimcurr", "");
		AsyncHttpController.getInstance(this).get(this, accountingUrl, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object obj) {
						try {
							String code = ((JSONObject) obj).getString("code");

							// Only code "2" is handled; any other code, or a parse error swallowed
							// below, leaves the picker unopened without a message.
							if ("2".equals(code)) {
								JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
								List<AccountingentityModel> acceptList = new ArrayList<AccountingentityModel>();
								if (jsonArray != null && jsonArray.length() > 0) {
									acceptList.clear();
									// fastjson maps each element of "datas" onto
									// AccountingentityModel; an empty or missing array still opens
									// the picker, with no rows.
									acceptList = new ArrayList<AccountingentityModel>(JSON.parseArray(jsonArray.toString(), AccountingentityModel.class));
								}
								//处理弹框数据
								showAccountingEntities(acceptList);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onHaiSuccessOther(Object obj) {
					}
				});
	}

	private void initData() {
		Intent intent = getIntent();
		if (null != intent) {
			// The cast holds because start() puts a Serializable List; if the extra is absent this
			// stays null and the loop in save() would fail.
			expenseItems = (List<ProjExpenseItemModel>) intent
					.getSerializableExtra("reqids");
			// Missing project extras become empty strings, so the "proj" request parameter and the
			// title never receive null.
			proj = (intent.getStringExtra("proj") == null) ? "" : intent
					.getStringExtra("proj");
			projDesc = (intent.getStringExtra("projdesc") != null) ? intent
					.getStringExtra("projdesc") : "";
		}
	}

	/**
	 * Decides, for the currently chosen legal entity, whether the write-off-loan switch row is
	 * shown; called after each entity pick.
	 */
	private void checkRelateCash() {
		if (!TextUtils.equals("1", relateCashEnabled)) {
			return;
		}

		// Passes the chosen accountingEntity so the server answers for that entity; only the first
		// element's "isrelatecash" field is read.
		String url = UrlBuilder.getInstance().buildUrlWithToken(this,
				"/app/exp/isrelatecash", "docid", "", "reimcurr", "", "accountingentity", accountingEntity);
		AsyncHttpController.getInstance(this).get(this, url, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object obj) {
						try {
							String code = ((JSONObject) obj).getString("code");

							if ("2".equals(code)) {
								JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");

								if(jsonArray != null && jsonArray.length() > 0){
									String isrelatecash = jsonArray.getJSONObject(0).optString("isrelatecash");
									if(TextUtils.equals("1", isrelatecash)){
										relateCashLayout.setVisibility(View.VISIBLE);
									}else{
										// Hiding the row also forces isRelateCash back to "0" and
										// the image to off, so a switch turned on for an earlier
										// entity is not submitted unseen.
										relateCashLayout.setVisibility(View.GONE);
										isRelateCash = "0";
										relateCashSwitch.setBackgroundResource(R.drawable.switchbutton_off);
									}
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onHaiSuccessOther(Object obj) {
					}
				});
	}

	private void loadLookupData() {
		String[] keys = {CookieTool.UserInfoKeys.relateCash};
		Map<String, String> userinfo = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, keys);
		// Map lookups may return null; then relateCashEnabled is not "1" and the server check is
		// skipped.
		relateCashEnabled  = userinfo.get(CookieTool.UserInfoKeys.relateCash);
		List<LookupModel> expTypes = LookupCache.getInstance(this)
				.getLookupList("erexphExptype");
		expPurposeList = LookupCache.getInstance(this).getLookupList("EXPENSEPURPOSE");
		bankInfoList = BankInfoLoader.readList(this,AppDataLoader.bankInfoListKey);
		bankLookupList = new ArrayList<>();
		// Each cached bank account becomes a lookup row keyed by bank code with the bank name as
		// text, so the bank picker can share openLookup.
		if(null != bankInfoList && bankInfoList.size() > 0){
			for(BankInfoModel bankModel : bankInfoList){
				bankLookupList.add(new LookupModel(bankModel.getBankcode(), bankModel.getBankdesc()));
			}
		}

		multiEntity = CookieTool.getValue(this,CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.multiAccount, Context.MODE_MULTI_PROCESS);
		String expDisburseFlag = CookieTool.getValue(this,CookieTool.UserInfoKeys.loginData,
				CookieTool.UserInfoKeys.swExpDisburse, Context.MODE_MULTI_PROCESS);
		// Display settings per module; a missing key yields null, which never equals "0", so that
		// expense type is kept.
		String[] str = {ModuleCodes.eroutModule, ModuleCodes.projExpModule};
		Map<String, String> map = CookieTool.getValues(this, ModuleCodes.displaySettingSp,str);

		// expTypeList starts as a copy, and the loop walks the source list, so removeExpType can
		// delete from the copy without disturbing this iteration. If no types are cached, the list
		// stays empty, expType remains null, and validation blocks saving.
		if (null != expTypes && expTypes.size() > 0) {
			expTypeList.clear();
			expTypeList.addAll(expTypes);

			// 按权限移除不可用的费用类型
			for (int i = 0; i < expTypes.size(); i++) {
				LookupModel lookupModel = expTypes.get(i);
				// Type "3" is dropped when expense disbursement is off ("0"), type "1" when the
				// erout module is hidden, and type "2" when the project expense module is hidden.
				// For example, with types 1, 2, 3 and only erout hidden, the list becomes 2, 3.
				if ("3".equals(lookupModel.getKey()) && "0".equals(expDisburseFlag)) {
					removeExpType("3");
				}
				if ("1".equals(lookupModel.getKey()) && "0".equals(map.get(ModuleCodes.eroutModule))) {
					removeExpType("1");
				}
				if ("2".equals(lookupModel.getKey()) && "0".equals(map.get(ModuleCodes.projExpModule))) {
					removeExpType("2");
				}
			}

		}
		fillDefaults();
	}

	private void fillDefaults() {
		// The first entry of each list is preselected; with types 2, 3 left, expType becomes "2"
		// and the text shows its label.
		isRelateCash = "0";//关联借款默认值为“否”
		projDescText.setText(projDesc);//项目名称

		if (null != expTypeList && expTypeList.size() > 0) {
			expType = expTypeList.get(0).getKey();//费用类型
			expTypeText.setText(expTypeList.get(0).getValue());
		}
		if (null != expPurposeList && expPurposeList.size() > 0) {
			expPurpose = expPurposeList.get(0).getKey();//费用目的
			expPurposeText.setText(expPurposeList.get(0).getValue());
		}
		//法人(不是多法人时，不显示)
		if (TextUtils.equals("0",multiEntity)) {
			accountingEntityLayout.setVisibility(View.GONE);
		} else {
			accountingEntityLayout.setVisibility(View.VISIBLE);
		}
		//关联银行借款
		relateCashLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示多语言
	 */
	private void setLanguageTexts() {
		ResourceCache languageManager = ResourceCache.getInstance(this);
		expTypeLabel.setText(languageManager.getLocalizedString(R.string.customer_types));
		expPurposeLabel.setText(languageManager.getLocalizedString(R.string.EXP_Purpose));
		accountingEntityLabel.setText(languageManager.getLocalizedString(R.string.APP_LegalEntity));
		relateCashLabel.setText(languageManager.getLocalizedString(R.string.APP_WriteOffLoan));
		bankDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_CollectionAccount));
		accountNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Beneficiary));
		accountNoLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_BeneficiaryAccount));
		branchDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_kaihuhang));
		okButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.save));
		cancelButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));
		// The localized prompt returned here is not assigned to any view.
		ResourceCache.getInstance(this).getLocalizedString(R.string.APP_SelectCollectionAccount);
	}

	/**
	 * 更改显示模式
	 */
	private void setupWindow() {
		// Keeps the activity opaque while dimming what lies behind by half, so it looks like a
		// dialog over the previous screen.
		WindowManager.LayoutParams LayoutParams = this.getWindow().getAttributes();
		LayoutParams.alpha = 1f;
		LayoutParams.dimAmount = 0.5f;
		this.getWindow().setAttributes(LayoutParams);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Display height in pixels, from the deprecated Display API.
		int height = wm.getDefaultDisplay().getHeight();
		Window win = this.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialog_menu_animStyle);
		//去除dialog的内边距
		win.getDecorView().setPadding(0, 0, 0, 0);
		LayoutParams = win.getAttributes();
		LayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Works out 80 percent of the display height; a 2000 px display gives 1600 px.
		LayoutParams.height = (int) ((double) height * 0.8);
		setFinishOnTouchOutside(false);//触摸dialog外面，是否让dialog消失
	}

	/**
	 * Outlines each missing required picker with a red stroke and stops before saving. Both checks
	 * run first so the user sees every missing field at once.
	 */
	private void validateAndSave() {
		boolean flag = false;
		if(TextUtils.isEmpty(expType)){
			expTypeText.setBackgroundResource(R.drawable.read_stroke);
			flag = true;
		}
		boolean relatecashFlag = false;
		// A legal entity is required only when multiEntity is exactly "1"; for any other value an
		// empty entity is sent as "".
		if(TextUtils.isEmpty(accountingEntity) && TextUtils.equals("1", multiEntity)){
			relatecashFlag = true;
			accountingEntityText.setBackgroundResource(R.drawable.read_stroke);
		}

		if(flag || relatecashFlag){
			return;
		}
		save();
	}

	private void save() {
		JSONArray reqids = new JSONArray();
		// Each selected item contributes its reqid; the ids travel as one JSON array string, for
		// example ["a","b"].
		for (ProjExpenseItemModel m : this.expenseItems) {
				reqids.put(m.getReqid());
		}
		String accountName = accountNameEdit.getText().toString();//户名
		String accountNo = accountNoEdit.getText().toString();//账号
		String branchDesc = branchDescEdit.getText().toString();//开户行
		// The bank name is read from the displayed text, not from selectedBankDesc, so whatever
		// the row shows is what gets posted.
		String bankdesc = this.bankDescText.getText().toString();

		// 请求入参
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("proj", proj);//项目
		map.put("reqids", reqids.toString());//费用id
		map.put("exptype", expType == null ? "" : expType);//费用类型
		map.put("exppurpose", expPurpose == null ? "" : expPurpose);//费用目的
		map.put("accountingentity",accountingEntity == null ? "" : accountingEntity);
		map.put("isrelatecash",isRelateCash == null ? "0" : isRelateCash);//关联银行借款
		map.put("bankdesc",bankdesc == null ? "" : bankdesc);
		map.put("bankcode",selectedBankCode == null ? "" : selectedBankCode);//银行id
		map.put("accountname",accountName == null ? "" : accountName);//户名
		map.put("accountno",accountNo == null ? "" : accountNo);//账号
		map.put("branchid", selectedBranchId == null ? "" : selectedBranchId);//开户行ID
		map.put("branchdesc", branchDesc == null ? "" :branchDesc);
		map.put("validbudget",validBudget == null ? "0" : validBudget);//是否已验证预算，0:否，1：是

		ApiRequestSender send = ApiRequestSender.getInstance();
		RequestBean bean = RequestBean.create();
		bean.setParams(map);
		bean.setTag("POST_SUCCESS");
		// Goes through the multipart upload call with an empty file list under "photo"; the reply
		// comes back through onResult and onFailure2 with the tag "POST_SUCCESS".
		send.uploadFiles("/app/projexp/saveopen", bean, this,
				new TypeToken<DataModel<LoanDocListModel>>(){}.getType(),"photo",new ArrayList<File>());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestExpType) {
			// A null intent means the picker closed without a choice, so the earlier selection is
			// kept.
			if (data == null) {
				return;
			}
			LookupModel model = (LookupModel) data.getSerializableExtra("model");
			expType = model.getKey();
			expTypeText.setText(model.getValue());
		} else if (requestCode == requestExpPurpose) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			LookupModel entity = ((LookupModel) bundle.getSerializable("model"));
			expPurpose = entity.getKey();
			expPurposeText.setText(entity.getValue());
		}else if (requestCode == requestAccountingEntity){
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			LookupModel entity = ((LookupModel) bundle.getSerializable("model"));
			// Choosing an entity clears the red validation stroke and re-queries write-off
			// eligibility for the new entity.
			accountingEntity = entity.getKey();
			accountingEntityText.setText(entity.getValue());
			accountingEntityText.setBackgroundResource(0);
			checkRelateCash();
		}else if (requestCode == requestBank){
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			LookupModel entity = ((LookupModel) bundle.getSerializable("model"));
			// The "other" row switches to manual entry: the three fields become editable with
			// black labels, are emptied, and bankcode "other" is posted with whatever the user
			// types.
			if (TextUtils.equals(entity.getKey(), "other")){
				accountNameEdit.setEnabled(true);
				accountNoEdit.setEnabled(true);
				branchDescEdit.setEnabled(true);
				selectedBankCode = "other";
				selectedBankDesc = entity.getValue();
				selectedAccountName = "";
				selectedAccountNo = "";
				selectedBranchId = "";
				selectedBranchDesc = "";
				//清空选择框外的信息
				bankDescText.setText(selectedBankDesc);
				accountNameEdit.setText(selectedAccountName);
				accountNoEdit.setText(selectedAccountNo);
				branchDescEdit.setText(selectedBranchDesc);
				accountNameLayout.setVisibility(View.VISIBLE);
				accountNoLayout.setVisibility(View.VISIBLE);
				branchDescLayout.setVisibility(View.VISIBLE);
				//可编辑颜色
				accountNameLabel.setTextColor(getResources().getColor(R.color.Black));
				accountNoLabel.setTextColor(getResources().getColor(R.color.Black));
				branchDescLabel.setTextColor(getResources().getColor(R.color.Black));
			}else{
				// Otherwise the saved account with the same bank code fills the fields as
				// read-only with grey labels. Every matching account is applied in turn, so with
				// duplicate codes the last one wins.
				for(BankInfoModel bankModel : bankInfoList){
					if(TextUtils.equals(bankModel.getBankcode(), entity.getKey())){
						selectedAccountName = bankModel.getAccountname();
						selectedAccountNo = bankModel.getAccountno();
						selectedBankDesc =  bankModel.getBankdesc();
						selectedBankCode = bankModel.getBankcode();
						selectedBranchId = bankModel.getBranchid();
						selectedBranchDesc = bankModel.getBranchdesc();

						//表单填充
						bankDescText.setText(selectedBankDesc);
						accountNameEdit.setText(selectedAccountName);
						accountNoEdit.setText(selectedAccountNo);
						branchDescEdit.setText(selectedBranchDesc);
						accountNameEdit.setEnabled(false);
						accountNoEdit.setEnabled(false);
						branchDescEdit.setEnabled(false);
						// 不可编辑颜色
						accountNameLabel.setTextColor(getResources().getColor(R.color.greay));
						accountNoLabel.setTextColor(getResources().getColor(R.color.greay));
						branchDescLabel.setTextColor(getResources().getColor(R.color.greay));

						// 如果银行编号不为空，显示银行明细
						if (TextUtils.isEmpty(selectedBankCode)) {
							accountNameLayout.setVisibility(View.GONE);
							accountNoLayout.setVisibility(View.GONE);
							branchDescLayout.setVisibility(View.GONE);
						} else {
							accountNameLayout.setVisibility(View.VISIBLE);
							accountNoLayout.setVisibility(View.VISIBLE);
							branchDescLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Entity taps go to the server first; the other rows open the picker at once with
			// their cached list and the current key as the preselection.
			case R.id.iv_isrelatecash:
				toggleRelateCash();
				break;
			case R.id.tv_exptype:
				openLookup(expTypeList, expType, requestExpType);
				break;
			case R.id.tv_exppurpose:
				openLookup(expPurposeList, expPurpose, requestExpPurpose);
				break;
			case R.id.tv_accountingentity:
				loadAccountingEntities();
				break;
			case R.id.tv_bankdesc:
				openLookup(bankLookupList, selectedBankCode, requestBank);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.projexp_saveentry_dialog);
		setupWindow();
		CommonUtils.fixOrientationOnOreo(this);
		// initData has to run before initView, because fillDefaults, reached through initView,
		// shows projDesc.
		initData();
		initView();
	}

	// android 8.0 适配，处理异常
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Android 8.0 throws when a translucent activity requests a fixed orientation, so on that
		// release the request is only logged and dropped.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	/**
	 * 删除费用类型
	 * @param key
     */
	private void removeExpType(String key){
		// Removes the first matching entry only; the break after removal avoids a
		// ConcurrentModificationException from this for-each.
		for(LookupModel lookupModel : expTypeList){
			if(TextUtils.equals(key, lookupModel.getKey())){
				expTypeList.remove(lookupModel);
				break;
			}
		}
	}

	private void openLookup(List<LookupModel> list, String selectId, int requestCode) {
		Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
		Bundle bundle = new Bundle();
		// The picker gets the rows under "data" and the current key under "cache", and must return
		// its pick as a LookupModel under "model" for onActivityResult.
		bundle.putSerializable("data", (Serializable) list);
		bundle.putString("cache", selectId);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 关联银行借款
	 */
	private void toggleRelateCash(){
		// Only "0" turns the switch on; any other value, including null, turns it off.
		if (TextUtils.equals("0", isRelateCash)) {
			isRelateCash = "1";
			relateCashSwitch.setBackgroundResource(R.drawable.switchbutton_on);
		} else {
			isRelateCash = "0";
			relateCashSwitch.setBackgroundResource(R.drawable.switchbutton_off);
		}
	}

	@Override
	public void onResult(String msgFlag, String errMsg, Object data) {
		// Flag "8" repeats the save with validbudget "0", so the server skips the budget check on
		// the second post.
		if (TextUtils.equals(msgFlag, "8")) {// 不校验预算重新保存
			validBudget = "0";
			validateAndSave();
		}
	}

	//跳转项目费用新增/编辑
	public static void start(Context context, List<ProjExpenseItemModel> list, String proj, String projDesc) {
		Intent intent = new Intent(context, ProjExpenseSaveEntryActivity.class);
		// The list must be serializable, since initData reads it back with getSerializableExtra.
		intent.putExtra("reqids", (Serializable) list);
		intent.putExtra("proj", proj);
		intent.putExtra("projdesc", projDesc);
		context.startActivity(intent);
	}

	/**
	 * Converts entity records to lookup rows, acid as key and acdesc as text, and opens the picker
	 * even when the list is empty.
	 */
	private void showAccountingEntities(List<AccountingentityModel> list) {
		List<LookupModel> tempList = new ArrayList<>();
		if(list != null && list.size() > 0){
			LookupModel entityModel ;
			for(AccountingentityModel model: list){
				entityModel = new LookupModel();
				entityModel.setKey(model.getAcid());
				entityModel.setValue(model.getAcdesc());
				tempList.add(entityModel);
			}
		}
		openLookup(tempList, accountingEntity, requestAccountingEntity);
	}

	@Override
	public void onFailure2(String msgFlag, Object data) {
		// Flag "2" means the save succeeded: the broadcast lets the project expense list refresh
		// before this screen closes.
		if(TextUtils.equals("2", msgFlag)){	//费用单据新增/修改成功
			//更新项目费用列表
			Intent intent = new Intent();
			intent.setAction("PROJEXPENSE_SAVE");
			sendBroadcast(intent);

			//跳转页面
			String docid = "";
			try{
				 // Any missing data, wrong type or empty list leaves docid empty instead of
				 // failing.
				 docid =  ((ApproveInfo) ((DataModel) data).getDatas().get(0)).getDocid();
			}catch (Exception e){
			}
			// With no document id the user lands on the expense document list in project mode;
			// otherwise the new document opens directly.
			if(TextUtils.isEmpty(docid)){
				Intent listIntent = new Intent(ProjExpenseSaveEntryActivity.this, ExpenseDocListActivity.class);
				listIntent.putExtra("projexp", "1");
				startActivity(listIntent);
			}else{
				ProjExpenseEntryActivity.start(this, docid, null, 0, 0, false);
			}

			//关闭页面
			ProjExpenseSaveEntryActivity.this.finish();
		}
	}
}
