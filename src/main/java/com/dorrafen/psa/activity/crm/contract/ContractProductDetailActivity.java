/*
 * Shows one product line of a contract, lets the user edit its real unit price, count and amount,
 * and saves or deletes the line on the server. At start, initDate builds the bottom bar, reads the
 * intent extras and requests the detail. messageHandler receives the model, setData fills the
 * views and rebuilds the buttons from the status, editable and approval flags, and then payment
 * allocation rows are loaded and listed by showSelected. Edits come back through onEditResult,
 * which recalculates the linked values (amount = unit × count, profit = amount − real cost) and,
 * for status 4 or 8, copies them into the original fields. Saving compares selectedItems with the
 * snapshot in originalList to build new, removed and updated allocation records.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.contract.adapter.AllocationAdapter;
import com.dorrafen.psa.activity.crm.model.AllocationItem;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, list-item listener and edit-dialog callback, so all user
 * input ends up in the same fields and recalculation methods.
 */
public class ContractProductDetailActivity extends BaseActivity implements View.OnClickListener, CommonUtils.EditResultCallback, AdapterView.OnItemClickListener {
	/**
	 * Used as the Logger name for the debug lines in this class.
	 */
	protected String tag = "ContractProductDetailActivity";
	protected TextView offerBiNameView;
	protected EditText offerBiNameEdit;
	protected TextView originalPriceView;
	protected TextView orgUnitView;//原单价
	protected TextView originalNumberLabel;//原数量
	protected TextView orgCountView;
	protected TextView customerCurrencyLabel;//原金额
	protected TextView orgAmountView;
	protected TextView practicalPriceLabel;//实际单价
	protected TextView realUnitView;
	protected TextView practicalNumberLabel;//实际数量
	protected TextView realCountView;
	protected TextView practicalAmountLabel;//实际金额
	protected TextView realAmountView;
	protected TextView napLabel;//未分配比例
	protected TextView napView;
	protected TextView productNumberLabel;//产品编号
	protected TextView productNumberView;
	protected TextView productStandardLabel;//规格
	protected EditText productStandardEdit;
	protected BottomButtonBar bottomBar;
	/**
	 * Shared repository used for every request. It is also used to strip commas and to animate the
	 * allocation area.
	 */
	protected ContractRepository crmDataManager = ContractRepository.getInstance();
	/**
	 * Number of decimal places passed to formatDecimal and to the edit dialogs. It comes from the
	 * "decimals" extra, else from the stored funDecimal, else 2.
	 */
	protected int decimals;
	/**
	 * Both ids become "0" when the intent omits them. setData later replaces uuid with the model's
	 * value, or "" when that is null.
	 */
	protected String contractId = "";
	protected String uuid = "";
	protected ContractProductDetailModel productModel = null;
	protected LinearLayout bottomButtonLayout;
	protected LinearLayout priceGroupLayout;
	protected ImageView priceArrow;
	/**
	 * Tracks whether the price group is shown. bindViews starts it as true, and onClick flips it.
	 */
	protected boolean priceExpanded;
	protected TextView unitView;
	protected TextView unitCostView;
	protected TextView realCostView;
	protected TextView profitView;
	/**
	 * The six working values are kept as plain numeric strings without commas, apart from the
	 * formatted text in the views, so Double.valueOf can parse them. They start as "0" so a
	 * recalculation that runs before any data arrives still parses.
	 */
	protected String realUnit = "0";
	protected String realCount = "0";
	protected String realAmount = "0";
	protected String orgUnit = "0";
	protected String orgCount = "0";
	protected String orgAmount = "0";
	/**
	 * Set from the intent, with "4" when absent or empty. updateButtons and the recalc methods
	 * parse it with Integer.valueOf, so it must be integer text.
	 */
	protected String status = "";
	private ImageView flagImage;
	private LinearLayout prdLayout;
	private LinearLayout moreLayout;
	private ImageView moreImage;
	/**
	 * Allocation rows shown in the list. showSelected fills it only while it is empty, and
	 * onItemClick flips the selection flags that buildSubmitData later reads.
	 */
	private List<AllocationItem> selectedItems = new ArrayList<AllocationItem>();
	/**
	 * Created on the first showSelected call and reused after that.
	 */
	private AllocationAdapter adapter;

	@Override
	protected void oonReceive(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	protected void Destroy() {

	}

	/**
	 * Snapshot copies of the rows as first loaded. buildSubmitData compares them by paymentId to
	 * tell whether a kept row's rate changed.
	 */
	private List<AllocationItem> originalList = new ArrayList<AllocationItem>();
	/**
	 * Stays -1 until showSelected computes the pixel height of a 50dp row.
	 */
	private int rowHeight = -1;
	protected LinearLayout priceLayout;
	/**
	 * Starts as none and is replaced from CrmPrivilegeCache in findViewById. updateButtons reads
	 * it for statuses 2 and 3.
	 */
	protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
	/**审批开关*/
	private String approveStatus;
	/**是否可以编辑*/
	private String approveEditable;
	private TextView descView;
	private TextView percentView;
	private TextView moneyView;
	private ListView listView;

	/**
	 * Time of the last accepted delete click, used to ignore a second click within one second.
	 */
	private int lastClickTime = 0;
	/**
	 * Filled from the model in setData. The delete button is only added when it parses to exactly
	 * 100.
	 */
	protected String unassignedRate = "";
	/** 单位 **/
	protected String uom = "";
	/** 单位成本 **/
	protected String unitCost = "";
	/** 实际成本 **/
	protected String realCost = "";
	/**
	 * Defaults to "0". Statuses 2 and 3 need "1" to be editable, while statuses 4 and 8 are
	 * editable for any value other than "0".
	 */
	private String editable;

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.contractproductdetailctivity_layout;
	}

	@Override
	protected void findViewById() {
		// The views must be bound first because initResCache sets text on them.
		bindViews();
		initResCache();
		// This edit mode decides in updateButtons whether statuses 2 and 3 get a save button or
		// are locked.
		privilegeMode = CrmPrivilegeCache.getInstance(this).getEditMode();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		initTitleBar(navBarLayout);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The bar must exist before readIntent, which adds buttons to it.
		bottomBar = new BottomButtonBar(this, bottomButtonLayout);
		bottomBar.setButtonClickListener(bottomBarListener);
		// Creates pDialog, which requestData shows right away.
		createProgressDialog(this);
		readIntent();
		requestData();
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {

		offerBiNameView = (TextView) findViewById(R.id.tv_offer_bi_name);
		offerBiNameEdit = (EditText) findViewById(R.id.tv_offer_bi_names);

		originalPriceView = (TextView) findViewById(R.id.tv_original_proce);
		orgUnitView = (TextView) findViewById(R.id.tv_original_proces);
		originalNumberLabel = (TextView) findViewById(R.id.tv_offer_original_number);
		orgCountView = (TextView) findViewById(R.id.tv_offer_original_numbers);
		customerCurrencyLabel = (TextView) findViewById(R.id.tv_offer_customer_currency);
		orgAmountView = (TextView) findViewById(R.id.tv_offer_customer_currencys);
		practicalPriceLabel = (TextView) findViewById(R.id.tv_practical_price);
		realUnitView = (TextView) findViewById(R.id.tv_practical_prices);
		practicalNumberLabel = (TextView) findViewById(R.id.tv_practical_number);
		realCountView = (TextView) findViewById(R.id.tv_practical_numbers);
		practicalAmountLabel = (TextView) findViewById(R.id.tv_practical_amount);
		realAmountView = (TextView) findViewById(R.id.tv_practical_amounts);
		napLabel = (TextView) findViewById(R.id.tv_nap);
		napView = (TextView) findViewById(R.id.tv_naps);
		productNumberLabel = (TextView) findViewById(R.id.product_number_tv);
		productNumberView = (TextView) findViewById(R.id.product_numbers_tv);
		productStandardLabel = (TextView) findViewById(R.id.product_standard_tv);
		productStandardEdit = (EditText) findViewById(R.id.product_standards_et);

		flagImage = (ImageView) findViewById(R.id.ig_flag);
		prdLayout = (LinearLayout) findViewById(R.id.linear_prd);
		moreLayout = (LinearLayout) findViewById(R.id.linear_more);
		descView = (TextView) findViewById(R.id.tv_desc);
		percentView = (TextView) findViewById(R.id.tv_percent);
		moneyView = (TextView) findViewById(R.id.tv_money);
		listView = (ListView) findViewById(R.id.listview);
		moreImage = (ImageView) findViewById(R.id.ig_more);
		priceLayout = (LinearLayout) findViewById(R.id.ll_price);
		priceArrow = (ImageView) findViewById(R.id.iv_price);
		priceGroupLayout = (LinearLayout) findViewById(R.id.llgroup_price);
		priceLayout.setOnClickListener(this);
		realUnitView.setOnClickListener(this);
		realCountView.setOnClickListener(this);
		realAmountView.setOnClickListener(this);
		flagImage.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		moreImage.setOnClickListener(this);
		unitView = (TextView) findViewById(R.id.tv_danwei);
		unitCostView = (TextView) findViewById(R.id.tv_chengbenjia);
		realCostView = (TextView) findViewById(R.id.tv_shijichengben);
		profitView = (TextView) findViewById(R.id.tv_maoli);

		// The allocation area starts hidden.
		prdLayout.setVisibility(View.GONE);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		bottomButtonLayout.setVisibility(View.VISIBLE);

		// The price group starts expanded, with its arrow turned 180 degrees to match. The
		// ll_price click reverses both.
		priceExpanded = true;
		CommonUtils.rotateView(0, 180, priceArrow);
		priceGroupLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化资源
	 */
	private void initResCache() {
		// Every label takes its text from ResourceCache's localized strings rather than straight
		// from the layout.
		originalPriceView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.original_proce));
		offerBiNameView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.bi_name));
		originalNumberLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.original_number));
		customerCurrencyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_moneyorig));
		practicalPriceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.practical_price));
		practicalNumberLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.practical_number));
		practicalAmountLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.practical_amount));
		napLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.nap));
		productNumberLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.number));
		productStandardLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.standard));
		descView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.provision));
		percentView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Allocation));
		moneyView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.amount));

		// These labels are only set once here, so they are not kept as fields.
		TextView danweiRes=(TextView) findViewById(R.id.tv_danweires);
		TextView chengbenjiaRes=(TextView) findViewById(R.id.tv_chengbenjiares);
		TextView shijichengbenRes=(TextView) findViewById(R.id.tv_shijichengbenres);
		TextView maoliRes=(TextView) findViewById(R.id.tv_maolires);

		danweiRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.material_unit));
		chengbenjiaRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unit_cost));
		shijichengbenRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.shijichengben));
		maoliRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.gross_margin));

		TextView productResMain=(TextView) findViewById(R.id.tv_mainres);
		TextView productResPrice=(TextView) findViewById(R.id.tv_priceres);

		productResMain.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Main));
		productResPrice.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Price));
	}

	/**
	 * 读取传值
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing or empty status falls back to "4". With the default editable of "0",
			// status 4 still ends up locked.
			status = intent.getStringExtra("status") == null ? "4" : intent.getStringExtra("status");
			status = TextUtils.isEmpty(status) ? "4" : status;
			// Missing ids become "0", which is non-empty, so loadPaymentList's guard still passes.
			uuid = intent.getStringExtra("uuid") == null ? "0" : intent.getStringExtra("uuid");
			contractId = intent.getStringExtra("contractid") == null ? "0" : intent.getStringExtra("contractid");
			approveStatus = intent.getStringExtra("approve") == null ? "" : intent.getStringExtra("approve");
			approveEditable = intent.getStringExtra("apreditable") == null ? "" : intent.getStringExtra("apreditable");
			editable = intent.getStringExtra("editable") == null ? "0" : intent.getStringExtra("editable");

			// Integer.parseInt throws on non-numeric text, so both the extra and the stored
			// funDecimal must be integer strings. Only an empty stored value falls back to "2".
			String decs = intent.getStringExtra("decimals");
			if (!TextUtils.isEmpty(decs)) {
				decimals = Integer.parseInt(decs);
			} else {
				// 金额的小数位默认从funDecimal字段取
				String decimalStr = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
						new String[]{CookieTool.UserInfoKeys.funDecimal}).get(CookieTool.UserInfoKeys.funDecimal);
				if (TextUtils.isEmpty(decimalStr)) {
					decimalStr = "2";
				}
				decimals = Integer.parseInt(decimalStr);
			}
		}
		// In approval mode only apreditable "1" adds a save button. unassignedRate is still "" at
		// this point, so delete is never added here; it is only added when setData later reruns
		// updateButtons.
		if ("approve".equals(approveStatus)) {                // 是审批
			if ("1".equals(approveEditable)) {
				bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
				if(!TextUtils.isEmpty(unassignedRate) && Double.valueOf(unassignedRate) == 100) {
					bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
				}
			}
		} else { // 不是审批
			updateButtons();
		}
	}

	/**
	 * Builds a GET URL in which only the token is URL-encoded. uuid and contractid are appended as
	 * they are, and the repository replies through messageHandler.
	 */
	private void requestData() {
		String token = CookieTool.getValue(ContractProductDetailActivity.this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String baseUrl = CookieTool.getValue(ContractProductDetailActivity.this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = baseUrl + "/app/contract/proddetail";
		// UTF-8 is always supported, so the catch is not expected to run. If it did, the URL would
		// have no query string.
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8") + "&uuid=" + uuid + "&contractid=" + contractId;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The regex masks the token value before the URL is logged.
		Logger.getLogger(tag).debug("submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
		pDialog.show();
		crmDataManager.getContractProductDetail(messageHandler, url);
	}

	private void loadPaymentList() {
		// 加载付款明细
		if (!TextUtils.isEmpty(contractId) && !TextUtils.isEmpty(uuid)) {
			String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/contract/prodpaymentlist",
					"contractid", contractId, "uuid", uuid);
			if (url == null) {
				return;
			}
			crmDataManager.getPaymentAssignments(messageHandler, url);
		}
	}

	/********************************消息处理机制**************************************************/
	protected Handler messageHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			// Replies that arrive after the activity starts finishing are dropped, so no dialog is
			// touched on a closing screen.
			if (isFinishing()) {
				return;
			}

			// The progress dialog is dismissed for every reply, whatever its code.
			dismissDialog();
			switch (msg.what) {
				// Both codes broadcast the list refresh action and close this screen.
				case 1561:
				case 1625:
					finishWithBroadcast();
					break;
				// These failure replies carry a FailureMsgBean whose description is shown. Any
				// exception, such as a failed cast, is swallowed.
				case 1568:
					try {
						FailureMsgBean msgBean = (FailureMsgBean) msg.obj;
						String errorMsg = msgBean.getDesc();
						DialogHelper.getInstance().showListDialog(ContractProductDetailActivity.this,
								R.string.error, errorMsg, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				case 1632:
					try {
						FailureMsgBean msgBean = (FailureMsgBean) msg.obj;
						String errorMsg = msgBean.getDesc();
						DialogHelper.getInstance().showListDialog(ContractProductDetailActivity.this,
								R.string.error, errorMsg, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				// A null model is ignored, so the views keep their empty or previous values.
				case 1431:
					productModel = (ContractProductDetailModel) msg.obj;
					if (productModel == null) {
						break;
					}
					setData();
					break;
				// This failure also locks the form before showing the error.
				case 1430:
					setEditable(false);
					try {
						FailureMsgBean msgBean = (FailureMsgBean) msg.obj;
						String errorMsg = msgBean.getDesc();
						DialogHelper.getInstance().showListDialog(ContractProductDetailActivity.this,
								R.string.error, errorMsg, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				// The int in msg.arg1 is passed as the dialog's message argument.
				case 1285:
					try {
						int errorMsg = msg.arg1;
						DialogHelper.getInstance().showLoadingDialog(ContractProductDetailActivity.this,
								R.string.error, errorMsg, R.string.ok);
					} catch (Exception e) {
						Logger.getLogger(tag).debug(e.getMessage());
					}
					break;
				// A null list is ignored. Otherwise showSelected fills and shows the rows.
				case 1433:
					List<AllocationItem> paymentList = (List<AllocationItem>) msg.obj;
					if (paymentList != null) {
						showSelected(paymentList);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Dispatches on the ActionTag id, which matches the second argument given to addButton: 28 for
	 * save and 2 for delete.
	 */
	public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View currentView) {
			int tag = ((ActionTag) currentView.getTag()).getId();
			switch (tag) {
				case 28:
					String token = CookieTool.getValue(ContractProductDetailActivity.this,
							CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
							Context.MODE_MULTI_PROCESS);
					String baseUrl = CookieTool.getValue(ContractProductDetailActivity.this,
							CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
							Context.MODE_MULTI_PROCESS);
					baseUrl = baseUrl + "/app/contract/saveproddetail";

					RequestParams params = new RequestParams();
					JSONObject formData = new JSONObject();
					JSONArray newRecord = new JSONArray();
					JSONArray removedRecord = new JSONArray();
					JSONArray updatedRecord = new JSONArray();

					new EmptyFieldHighlighter().bind(offerBiNameEdit,0);

					// Validation stops at the first empty field and outlines it with read_stroke.
					// onEditResult clears the outline on the three price views when they are next
					// edited.
					if (TextUtils.isEmpty(offerBiNameEdit.getText().toString().trim())) {
						offerBiNameEdit.setBackgroundResource(R.drawable.read_stroke);
						return;
					}
					if (TextUtils.isEmpty(realUnitView.getText().toString().trim())) {
						realUnitView.setBackgroundResource(R.drawable.read_stroke);
						return;
					}
					if (TextUtils.isEmpty(realCountView.getText().toString().trim())) {
						realCountView.setBackgroundResource(R.drawable.read_stroke);
						return;
					}
					if (TextUtils.isEmpty(realAmountView.getText().toString().trim())) {
						realAmountView.setBackgroundResource(R.drawable.read_stroke);
						return;
					}
					// Fills the form object and the three allocation arrays, which are then sent
					// as separate parameters.
					buildSubmitData(formData, newRecord, removedRecord, updatedRecord);
					params.put("token", token);
					params.put("contractid", contractId);
					params.put("formdata", formData);
					params.put("updatedrecord", updatedRecord);
					params.put("newrecord", newRecord);
					params.put("removedrecord", removedRecord);
					Log.i("GRT", "submit_url:" + baseUrl + "    params:"
							+ params.toString().replaceAll("token=[^&]*", "token=***"));
					pDialog.show();
					crmDataManager.saveContractProductDetail(messageHandler, baseUrl, params);
					break;
				// A click within 1000 ms of the last accepted one is ignored, so a double tap
				// opens only one confirmation. The delete only runs from the dialog's confirm
				// button.
				case 2:
					int currentTime = (int) System.currentTimeMillis();
					if(Math.abs(currentTime - lastClickTime) > 1000) {
						lastClickTime = currentTime;
						DialogHelper.getInstance().showOkCancelDialog(ContractProductDetailActivity.this,
								R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										deleteProdDetail();
									}
								}
								, false);
					}
					break;
			}
		}
	};

	/**
	 * Sends the token in the query and the ids in the body. The reply goes through the same
	 * repository call and handler as a save.
	 */
	private void deleteProdDetail() {
		String token = CookieTool.getValue(ContractProductDetailActivity.this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String baseUrl = CookieTool.getValue(ContractProductDetailActivity.this, CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = baseUrl + "/app/contract/deleteproddetail";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("contractid", contractId);
		requestParams.put("uuid", uuid);
		pDialog.show();

		Logger.getLogger(tag).debug("submit_url=" + url.replaceAll("token=[^&]*", "token=***") + "requestParams=" + requestParams);
		crmDataManager.saveContractProductDetail(messageHandler, url, requestParams);
	}

	/**
	 * Clears the bar and rebuilds it from status and editable. For example, status "3" with
	 * editable "1", edit privilege and unassignedRate "100" gets save and delete. Status "8" with
	 * editable "0" gets no buttons and is locked.
	 */
	private void updateButtons() {
		bottomButtonLayout.removeAllViews();
		int decimal = Integer.valueOf(status);
		switch (decimal) {
			case 2:
			case 3:
				if ("1".equals(editable)) {
					// 有草稿编辑权限，显示保存和删除按钮
					if (CrmPrivilegeCache.PrivilegeMode.edit.equals(privilegeMode)) {
						bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
						// Requires an exact value of 100. For example "100.00" parses to 100 and
						// shows delete, while "99.5" does not.
						if(!TextUtils.isEmpty(unassignedRate) && Double.valueOf(unassignedRate) == 100) {
							bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
						}
					} else {
						setEditable(false);
					}
				} else {
					// 无草稿编辑权限，更加status 默认 不可编辑
					setEditable(false);
				}
				break;
			case 4:
			case 8:
				if ("0".equals(editable)) {
					// 没有草拟编辑权限，不可编辑
					setEditable(false);
				} else {
					// 拥有草拟编辑权限
					bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
					if(!TextUtils.isEmpty(unassignedRate) && Double.valueOf(unassignedRate) == 100) {
						bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
					}
				}
				break;
			default:
				// 不随status默认不可编辑
				setEditable(false);
				break;
		}
		// Approval mode overrides the status result. "0" locks the form and hides the done text
		// and the bar. Any other value clears the bar, unlocks the fields and re-adds save, with
		// delete only when unassignedRate is 100.
		if ("approve".equals(approveStatus)) {
			if ("0".equals(approveEditable)) {
				setEditable(false);
				navBarLayout.setDoneTextView(0, null);
				bottomButtonLayout.setVisibility(View.GONE);
			} else {
				bottomButtonLayout.removeAllViews();
				// This re-enables the fields even when the status branch above had locked them.
				setEditable(true);
				bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
				if(!TextUtils.isEmpty(unassignedRate) && Double.valueOf(unassignedRate) == 100) {
					bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
				}
			}
		}
	}

	private void setData() {
		// From here on, save, delete and the payment list all use the model's uuid.
		uuid = productModel.getUuid() == null ? "" : productModel.getUuid();
		productModel.getProdid();
		String name = productModel.getProdname() == null ? "" : productModel.getProdname();
		offerBiNameEdit.setText(name);
		// Set before updateButtons runs below, so the delete-button check sees the loaded rate.
		unassignedRate = productModel.getUnasgnrate() == null ? "" : productModel.getUnasgnrate();

		uom = productModel.getUom() == null ? "" : productModel.getUom();
		// An empty unit cost or real cost becomes "0" so the profit arithmetic still parses.
		unitCost = productModel.getUnitcost();
		if (TextUtils.isEmpty(unitCost)) {
			unitCost = "0";
		}
		realCost = productModel.getRealcost();
		if (TextUtils.isEmpty(realCost)) {
			realCost = "0";
		}
		unitView.setText(uom);
		unitCostView.setText(unitCost);
		realCostView.setText(realCost);
		// Profit is real amount minus real cost, with commas removed first. For example "1,200.00"
		// and "800" give 400.0, which is then formatted to decimals places.
		String realAmtStr = CommonUtils.removeCommas(productModel.getRealamt() == null ? "0" : productModel.getRealamt());
		realCost = CommonUtils.removeCommas(realCost);
		unitCost = CommonUtils.removeCommas(unitCost);

		// Parsing fails if the model's real amount is non-numeric.
		double allAmount=Double.valueOf(realAmtStr);
		double allCost=Double.valueOf(realCost);
		double gross = allAmount-allCost;
		String strgross=gross+"";
		profitView.setText(CommonUtils.formatDecimal(strgross, decimals));

		// Loads the six working values and fills the price views.
		fillFields();

		productNumberView.setText(productModel.getNumber());
		navBarLayout.setTitle(productModel.getNumber());
		productStandardEdit.setText(productModel.getNorm());
		// Reruns the button logic now that unassignedRate is known, because the first run in
		// readIntent saw it empty.
		updateButtons();
		if ("approve".equals(approveStatus)) {
			if ("0".equals(approveEditable)) {
				setEditable(false);
			}
		}
		// 加载付款明细
		loadPaymentList();
	}

	/**
	 * Stores comma-free copies of the six values for arithmetic, with null read as "0". The views
	 * show the server text, except the counts, which are reformatted through formatAmount.
	 */
	private void fillFields() {
		realUnit = CommonUtils.removeCommas(productModel.getRealunit() == null ? "0" : productModel.getRealunit());
		realCount = CommonUtils.removeCommas(productModel.getRealcount() == null ? "0" : productModel.getRealcount());
		realAmount = CommonUtils.removeCommas(productModel.getRealamt() == null ? "0" : productModel.getRealamt());
		orgUnit = CommonUtils.removeCommas(productModel.getOrgunit() == null ? "0" : productModel.getOrgunit());
		orgCount = CommonUtils.removeCommas(productModel.getOrgcount() == null ? "0" : productModel.getOrgcount());
		orgAmount = CommonUtils.removeCommas(productModel.getOrgamt() == null ? "0" : productModel.getOrgamt());
		orgUnitView.setText(productModel.getOrgunit());
		String orgCountStr = CommonUtils.removeCommas(productModel.getOrgcount());
		orgCountView.setText(CommonUtils.formatAmount(this,
				DialogHelper.getInstance().formatAmount(orgCountStr)));
		orgAmountView.setText(productModel.getOrgamt());
		realUnitView.setText(productModel.getRealunit());
		String realCountStr = ContractRepository.getInstance().stripCommas(productModel.getRealcount());
		realCountView
				.setText(CommonUtils
						.formatAmount(this, DialogHelper
								.getInstance().formatAmount(realCountStr)));
		realAmountView.setText(productModel.getRealamt());
		napView.setText(CommonUtils.formatAmount(this,
				DialogHelper.getInstance().formatAmount(unassignedRate)));
	}

	/**
	 * Handles the price-group toggle, the three price edit dialogs and the allocation controls.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_price:
				priceExpanded = !priceExpanded;
				if (priceExpanded) {
					priceGroupLayout.setVisibility(View.VISIBLE);
					CommonUtils.rotateView(0f, 180f, priceArrow);
				} else {
					priceGroupLayout.setVisibility(View.GONE);
					CommonUtils.rotateView(180f, 0f, priceArrow);
				}
				break;
			// The type codes 1, 2 and 3 are the values onEditResult switches on. Each dialog is
			// seeded with the current raw value.
			case R.id.tv_practical_prices:
				CommonUtils.showEditDialogWithCallback(this, R.string.practical_price,
						1, realUnit, "", this, decimals);
				break;
			case R.id.tv_practical_numbers:
				CommonUtils.showEditDialogWithCallback(this, R.string.practical_number,
						2, realCount, "", this, decimals);
				break;
			case R.id.tv_practical_amounts:
				CommonUtils.showEditDialogWithCallback(this, R.string.practical_amount,
						3, realAmount, "", this, decimals);
				break;
			// With no rows loaded yet this fetches them. Otherwise it redisplays the rows already
			// held, without another request.
			case R.id.ig_flag:
				if (selectedItems.size() == 0) {
					loadPaymentList();
				} else {
					showSelected(selectedItems);
				}
				break;
			// Hides the "more" control and animates the allocation area from three rows high to
			// one row more than the number of rows. For example, with 150px rows and 5 items, it
			// grows from 450 to 900 pixels.
			case R.id.ig_more:
				moreLayout.setVisibility(View.GONE);
				crmDataManager.animateViewHeight(rowHeight * 3, (selectedItems.size() + 1) * rowHeight, prdLayout, moreLayout);
				break;
		}
	}

	/**
	 * Only flips the row's selection flag and redraws. buildSubmitData turns the flags into added
	 * or removed records at save time.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null) {
			AllocationItem item = adapter.getItem(position);
			if (item.isSelected()) {
				item.setSelected(false);
			} else {
				item.setSelected(true);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 校验分配明细
	 */
	private boolean checkAllocation(String realAmount) {
		double allocation = 0;
		double amount = 0;
		for (int i = 0; i < selectedItems.size(); i++) {
			AllocationItem amt = selectedItems.get(i);
			String strs = amt.getAmount();
			String amount1 = crmDataManager.stripCommas(strs);
			allocation = allocation + Double.valueOf(amount1);
		}
		amount = Double.valueOf(crmDataManager.stripCommas(realAmount));
		if (allocation > amount) {
			DialogHelper.getInstance().showListDialog(this, R.string.error, getResources()
					.getString(R.string.cc_prod), R.string.ok, null, false);
			return false;
		}
		// Rates are only rewritten after the total check passes.
		for (int i = 0; i < selectedItems.size(); i++) {
			AllocationItem paymentAssignment = selectedItems.get(i);
			String amount1 = crmDataManager.stripCommas(paymentAssignment.getAmount());
			double tempAmount = Double.valueOf(amount1);
			String rate = DialogHelper.getInstance().formatAmount((tempAmount / amount * 100) + "");
			paymentAssignment.setRate(rate);
		}
		return true;
	}

	/**
	 * 保留系统当前选中的值
	 *
	 * @param paymentList
	 */
	private void copySelected(List<AllocationItem> paymentList) {
		for (AllocationItem assignment : paymentList) {
			AllocationItem ori = new AllocationItem();
			ori.setUuid(assignment.getUuid());
			ori.setRate(assignment.getRate());
			ori.setAmount(assignment.getAmount());
			ori.setAssignFlag(assignment.getAssignFlag());
			ori.setPaymentId(assignment.getPaymentId());
			ori.setDescription(assignment.getDescription());
			originalList.add(ori);
			assignment.setSelected(true);
		}
	}

	/**
	 * Sends the "contractListActivity" broadcast so a listening list screen can react, then
	 * closes.
	 */
	private void finishWithBroadcast() {
		Intent intent = new Intent();
		intent.setAction("contractListActivity");
		sendBroadcast(intent);
		finish();
	}

	/**
	 * 导航栏
	 */
	private void initTitleBar(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.product_d);
		navBarLayout.setHomeAsUp(this);
	}

	/**
	 * Toggles the editable and price views. Locking also blacks out several labels, and unlocking
	 * does not restore their colors.
	 */
	private void setEditable(boolean flag) {
		realUnitView.setEnabled(flag);
		realCountView.setEnabled(flag);
		realAmountView.setEnabled(flag);
		offerBiNameEdit.setEnabled(flag);
		productStandardEdit.setEnabled(flag);
		orgUnitView.setEnabled(flag);
		orgCountView.setEnabled(flag);
		orgAmountView.setEnabled(flag);
		if (!flag) {
			originalPriceView.setTextColor(Color.BLACK);
			originalNumberLabel.setTextColor(Color.BLACK);
			customerCurrencyLabel.setTextColor(Color.BLACK);
			napLabel.setTextColor(Color.BLACK);
			productNumberLabel.setTextColor(Color.BLACK);
		}
		// A disabled list also makes showSelected turn off the adapter's row clicks.
		listView.setEnabled(flag);
	}

	/**
	 * An empty result or a lone "." is treated as "0". For example, a cleared price field makes
	 * the amount 0.
	 */
	@Override
	public void onEditResult(String result, int type, String side) {
		if (TextUtils.isEmpty(result) || ".".equals(result)) {
			result = "0";
		}
		switch (type) {
			case 1:
				realUnit = result;
				realUnitView.setBackgroundResource(0);
				recalcFromUnitPrice();
				break;
			case 2:
				realCount = result;
				realCountView.setBackgroundResource(0);
				recalcFromCount();
				break;
			// An edited amount is only accepted when the allocations fit within it. Otherwise
			// realAmount and the views keep their previous values.
			case 3:
				realAmountView.setBackgroundResource(0);
				if (checkAllocation(result)) {
					realAmount = result;
					recalcFromRealAmount();
				}
				break;
			default:
				break;
		}
		// After any edit, the adapter's total is taken from the amount view with commas removed,
		// so the row display follows the new amount.
		if (adapter != null) {
			adapter.setTotalAmount(CommonUtils.removeCommas(realAmountView.getText().toString()));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 重新计算实际单价
	 */
	private void recalcFromUnitPrice() {
		realUnitView.setText(CommonUtils.formatDecimal(realUnit, decimals));
		realAmount = String.valueOf(Double.valueOf(CommonUtils.removeCommas(realUnit))
				* Double.valueOf(realCount));
		realAmountView.setText(CommonUtils.formatDecimal(realAmount, decimals));
		realCountView.setText(CommonUtils.formatDecimal(CommonUtils.removeCommas(realCount), decimals));

		double profit=Double.valueOf(realAmount) - Double.valueOf(realCost);
		String strprofit=profit+"";
		profitView.setText(CommonUtils.formatDecimal(strprofit, decimals));

		if (Integer.valueOf(status) == 8
				|| Integer.valueOf(status) == 4) { // 草稿和草拟中
			orgUnit = realUnit;
			orgAmount = String.valueOf(Double.valueOf(CommonUtils.removeCommas(orgUnit))
					* Double.valueOf(orgCount));
			orgUnitView.setText(CommonUtils.formatDecimal(orgUnit, decimals));
			orgAmountView.setText(CommonUtils.formatDecimal(orgAmount, decimals));
		}
		// The return value is not used here. The call only shows the over-allocation error or
		// refreshes the row rates.
		checkAllocation(realAmount);
	}

	/**
	 * Recomputes the amount from the new count, then the real cost as unitCost × count (for
	 * example 8 × 3 gives "24.0"), and then profit from both. For status 4 or 8 the original count
	 * and amount follow.
	 */
	private void recalcFromCount() {
		realCountView.setText(CommonUtils.formatDecimal(CommonUtils.removeCommas(realCount), decimals));
		String unitStr = CommonUtils.removeCommas(realUnit);
		String countStr = CommonUtils.removeCommas(realCount);
		realAmount = String.valueOf(Double.valueOf(unitStr) * Double.valueOf(countStr));
		realAmountView.setText(CommonUtils.formatDecimal(realAmount, decimals));

		if(Integer.valueOf(status) == 8
				|| Integer.valueOf(status) == 4) { // 草稿和草拟中
			orgCount = realCount;
			String strOrgAmount = CommonUtils.removeCommas(orgUnit);
			String strOrgCount = CommonUtils.removeCommas(orgCount);
			orgAmount = String.valueOf(Double.valueOf(strOrgAmount) * Double.valueOf(strOrgCount));
			orgCountView.setText(CommonUtils.formatDecimal(orgCount, decimals));
			orgAmountView.setText(CommonUtils.formatDecimal(orgAmount, decimals));
		}

		realCost=Double.valueOf(unitCost)*Double.valueOf(countStr)+"";
		realCostView.setText(CommonUtils.formatDecimal(realCost, decimals));

		double cc=Double.valueOf(realAmount)-Double.valueOf(realCost);
		String ff = ""+cc;
		profitView.setText(CommonUtils.formatDecimal(ff, decimals));

		checkAllocation(realAmount);
	}

	/**
	 * 用户编辑实际金额进入
	 */
	private void recalcFromRealAmount() {
		if ("0".equals(realAmount)) {
			realUnit = "0";
		} else if ("0".equals(realCount) || "0.0".equals(realCount)) {
			realCount = "1";
			realUnit = realAmount;
		} else {
			String realAmountstr = CommonUtils.removeCommas(realAmount);
			realUnit = String.valueOf(Double.valueOf(realAmountstr) / Double.valueOf(realCount));
		}
		realCountView.setText(CommonUtils.formatDecimal(CommonUtils.removeCommas(realCount), decimals));
		realUnitView.setText(CommonUtils.formatDecimal(realUnit, decimals));
		realAmountView.setText(CommonUtils.formatDecimal(realAmount, decimals));

		double profit=Double.valueOf(CommonUtils.removeCommas(realAmount)) - Double.valueOf(realCost);
		String strprofit=profit+"";
		profitView.setText(CommonUtils.formatDecimal(strprofit, decimals));

		// For status 4 or 8 the original amount follows the real amount, and the original unit is
		// derived by the same three cases.
		if(Integer.valueOf(status) == 8 || Integer.valueOf(status) == 4) { // 草稿和草拟中
			orgAmount = realAmount;
			if ("0".equals(orgAmount)) {
				orgUnit = "0";
			} else if ("0".equals(orgCount) || "0.0".equals(orgCount)) {
				orgCount = "1";
				orgUnit = orgAmount;
			} else {
				String orgAmountStr = CommonUtils.removeCommas(orgAmount);
				orgUnit = String.valueOf(Double.valueOf(orgAmountStr) / Double.valueOf(orgCount));
			}
			orgUnitView.setText(CommonUtils.formatDecimal(orgUnit, decimals));
			orgAmountView.setText(CommonUtils.formatDecimal(orgAmount, decimals));
		}
	}

	/**
	 * 分摊明细
	 * @param selected
	 */
	private void showSelected(List<AllocationItem> selected) {
		if (selectedItems.size() == 0) {
			copySelected(selected);
			if (selected != null) {
				selectedItems.addAll(selected);
			}
		}
		// Worked out once, as 50dp in pixels for this device.
		if (rowHeight == -1) {
			rowHeight = DialogHelper.getInstance().dpToPx(this, 50f);
		}

		if (adapter != null) {
			String  realamt = crmDataManager.stripCommas(realAmountView.getText().toString());
			adapter.setTotalAmount(realamt);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new AllocationAdapter(this, R.layout.add_prd_item, selectedItems, decimals);
			String realamt = crmDataManager.stripCommas(realAmountView.getText().toString());
			adapter.setTotalAmount(realamt);
			listView.setAdapter(adapter);
		}
		// The list is sized to show every row without scrolling. For example, 4 rows at 150px give
		// a height of 600.
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = rowHeight * selectedItems.size();
		listView.setLayoutParams(params);
		// When setEditable(false) has disabled the list, the adapter's row clicks are turned off
		// too.
		if (adapter != null) {
			if (!listView.isEnabled()) {
				adapter.setClickEnabled(false);
			}
		}
	}

	/**
	 * Reads the form values from the views, removing commas from all but realcount. Each
	 * allocation row is then sorted by its assignFlag and selection state into new, removed or
	 * updated records.
	 */
	private void buildSubmitData(JSONObject formData, JSONArray newRecord, JSONArray removedRecord, JSONArray updatedRecord) {
		String prodname = offerBiNameEdit.getText().toString();
		String orgunit = orgUnitView.getText().toString();
		String orgcount = orgCountView.getText().toString();
		orgcount = ContractRepository.getInstance().stripCommas(orgcount);
		String orgamt = orgAmountView.getText().toString();
		String realunit = realUnitView.getText().toString();
		String realcount = realCountView.getText().toString();
		String realamt = realAmountView.getText().toString();
		CommonUtils.removeCommas(napView.getText().toString());
		orgunit = CommonUtils.removeCommas(orgunit);
		orgamt = CommonUtils.removeCommas(orgamt);
		realunit = CommonUtils.removeCommas(realunit);
		realamt=CommonUtils.removeCommas(realamt);
		String norm=productStandardEdit.getText().toString();

		try {
			formData.put("uuid", uuid);
			formData.put("prodname", prodname);
			formData.put("norm",norm);
			formData.put("realunit", realunit);
			formData.put("realcount", realcount);
			formData.put("realamt", realamt);

			formData.put("orgunit", orgunit);
			formData.put("orgcount", orgcount);
			formData.put("orgamt", orgamt);

			// Sent from the fields rather than the views. recalcFromCount may have replaced
			// realCost.
			formData.put("unitcost",unitCost);
			formData.put("realcost",realCost);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// assignFlag "1" marks a row that was already allocated and "0" a row that was not. Since
		// copySelected marks every row selected, only taps change the outcome, and a flag "0" row
		// the user left unselected is not sent.
		for (AllocationItem temp : selectedItems) {
			String paymentid = temp.getAssignFlag();
			boolean isSelected = temp.isSelected();
			if ("1".equals(paymentid) && !isSelected) { // 原先选中的，现在被非选中
				try {
					JSONObject object = new JSONObject();
					object.put("uuid", temp.getUuid() + "");
					removedRecord.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("0".equals(paymentid) && isSelected) { // 新增分配的
				try {
					JSONObject object = new JSONObject();
					// New allocations whose amount is zero are not sent.
					if (0 != Double.valueOf(CommonUtils.removeCommas(temp.getAmount()))) {
						object.put("uuid", temp.getUuid() + "");
						object.put("paymentid", temp.getPaymentId());
						String rate = CommonUtils.removeCommas(temp.getRate());
						object.put("asgnrate", rate);
						object.put("asgnamt", CommonUtils.removeCommas(temp.getAmount()));
						object.put("prodid", temp.getProdId());
						newRecord.put(object);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("1".equals(paymentid) && isSelected) { // 原先选中的，现在也被选中
				String currentid = temp.getPaymentId();
				String rate = temp.getRate();
				for (AllocationItem ori : originalList) {
					if (!TextUtils.isEmpty(currentid) && currentid.equals(ori.getPaymentId())) {
						if (!TextUtils.isEmpty(rate) && !rate.equals(ori.getRate())) {
							try {
								JSONObject object = new JSONObject();
								object.put("uuid", temp.getUuid());
								if (0 != Double.valueOf(CommonUtils.removeCommas(temp.getAmount()))) {
									object.put("paymentid", temp.getPaymentId());
									object.put("asgnamt", CommonUtils.removeCommas(temp.getAmount()));
									object.put("asgnrate",CommonUtils.removeCommas(temp.getRate()));
									updatedRecord.put(object);
								} else {
									removedRecord.put(object);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

		}
	}

}
