/*
 * Holds the state of an invoice request screen and turns it into server requests. initData reads
 * preferences, lookup lists and the session employee, then readIntent fills the fields and the
 * term and e-ticket lists from a model passed in the intent. initAdapters must run before
 * bindDetail, because bindDetail notifies both adapters after copying a loaded detail model into
 * the fields. Term edits are tracked across terms, originalTerms, updatedTerms, newTerms and
 * removedUuids; saveInvoice serializes them with attachments and uploads them. performAction posts
 * workflow steps, and every request reports to the shared callback with the tag POST_SUCCESS.
 */
package com.dorrafen.psa.activity.crm.invoice.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.activity.crm.CurrencyListLoader;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.invoice.adapter.InvoiceProjDetailAdapter;
import com.dorrafen.psa.activity.crm.invoice.adapter.InvoiceTermAdapter;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceContractFinderActivity;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceCustomerFinderActivity;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceEProjActivity;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceEntityFinderActivity;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceProjFinderActivity;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceTermDetailActivity;
import com.dorrafen.psa.activity.crm.invoice.service.InvoiceService;
import com.dorrafen.psa.activity.crm.kaipiao.K_Activity_InvCompInfo;
import com.dorrafen.psa.activity.crm.kaipiao.K_Model_KpShenpi;
import com.dorrafen.psa.app.AppConfig;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.InvoiceDetailModel;
import com.dorrafen.psa.model.InvoiceProjModel;
import com.dorrafen.psa.model.InvoiceTermModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * =======================> 开票申请 <=====================
 *
 */

public class InvoicePresenter {
	
	/**
	 * Used as the Context for requests, preferences and lookups, and as the origin of
	 * startActivityForResult; showDateDialog casts it to CalendarDialog.SelectionListener, so the
	 * activity must implement that interface.
	 */
	private Activity activity;
	/**
	 * Built in the constructor; it issues the title, term, detail and approval-list loads.
	 */
	private InvoiceService requestManager;
	private CurrencyListLoader selectorHelper;

	//一些页面的数据显示相关,以便于快捷访问
	public List<InvoiceTermModel> terms = new ArrayList<>(); // 所有Term，包括原Term和新Term
	/**
	 * Snapshot of the server terms, set only in bindDetail; readIntent leaves it untouched.
	 */
	public List<InvoiceTermModel> originalTerms = new ArrayList<>(); // 原始Term列表
	/**
	 * Sent as "updatedrecord" by saveInvoice; bindDetail empties it so a freshly loaded detail
	 * starts with no pending updates.
	 */
	public List<InvoiceTermModel> updatedTerms = new ArrayList<>(); // 修改的Terms
	/**
	 * readIntent copies every intent term in here, so all of them go to the server as "newrecord"
	 * on save.
	 */
	public List<InvoiceTermModel> newTerms = new ArrayList<>(); // 新加的Terms
	
	/**
	 * The same list instance is handed to eProjAdapter, so it is changed in place with clear and
	 * addAll; assigning a new list would leave the adapter showing the old one.
	 */
	public List<InvoiceEticketProjModel> eTicketProjs = new ArrayList<InvoiceEticketProjModel>(); // 电子票项目列表

	public InvoiceTermAdapter termAdapter; // Term列表的适配器
	public InvoiceProjDetailAdapter eProjAdapter; // 电子票项目列表适配器

	public ListView termListView; // Term列表视图
	public ListView eProjListView; // 电子票项目列表视图

	public boolean editable; // 页面是否可编辑
	/**
	 * Serialized by buildRemovedUuidsJson as objects of the form {"uuid": ...} and sent as
	 * "removedrecord".
	 */
	public List<String> removedUuids = new ArrayList<>(); // 要删除的Term的UUID列表
	/**
	 * Always rebuilt with seven entries in this order: tax number, name, bank, account, phone,
	 * address, taxpayer type.
	 */
	private ArrayList<String> taxInfo = new ArrayList<String>(); // 税务信息列表

	/**
	 * Set to the tapped row index just before the term detail screen is opened, so it names the
	 * term that screen was started for.
	 */
	public int selectedTermPosition = 0; // 当前选中的Term的位置
	public int selectedEProjPosition = 0; // 当前选中的电子票项目的位置
 	// 请求代码
	public int requestCodeEntity = 100;
	/**
	 * Codes 100 to 108 are distinct, so results arriving for the activity can be told apart by
	 * code.
	 */
	public int requestCodeCustomer = 101;
	public int requestCodeContract = 102;
	public int requestCodeProject = 103;
	public int requestCodeTermDetail = 104;
	public int requestCodeEProj = 105;
	public int requestCodeAttach = 106;
	public int requestCodeFile = 107;
	public int requestCodeExtra = 108;
	
	/**
	 * Set by performAction and saveInvoice to the code of the latest action, even when no branch
	 * matches it.
	 */
	public String currentAction = ""; // 当前操作
	/**
	 * performAction maps code "0" to /app/invoice/delete, while saveInvoice maps the same code to
	 * /app/invoice/save.
	 */
	public String actionSave= "0", actionUnsubmit="1", actionSubmit= "2", actionCancel= "3", 
			actionApprove= "4", actionReject= "5"; // 具体操作

	/**
	 * Stays true until bindDetail finds a tax number or a name; openCompanyInfo forwards it.
	 */
	public boolean noTaxInfo = true;

	public String refNo; // 参考号
	public String describe, details; // 描述和详细信息
	public String issueDate;
	public String nextApp;

	public String customerEntity, // 客户实体
			entity, // 实体
			customer, // 客户
			titleId, // 标题ID
			currency, // 货币
			contractId, // 合同ID
			project; // 项目

	public String invoiceBusType;
	public String contentCode;
	public String content;
	public String invoiceType;
	public String showTransfer;
	public String busyTypeCode;
	public String invoiceTaxNo;
	public String invoiceName;
	public String invoiceBank;
	public String invoiceAccount;
	public String invoicePhone;
	public String invoiceAddress;
	public String invoiceTaxpayerType;
	/**
	 * Becomes "" rather than null when the intent lacks "reqid", so URL building gets a string.
	 */
	public String reqId ; // 请求ID
	/**
	 * Kept in normalized form, written by getTodayDate and bindDetail and sent as "reqdate".
	 */
	public String reqDate ; // 请求日期
	public String type ; // 类型
	public String isInvoiceProj ; // 是否项目发票
	public String pid;
	public String invoiceReqWorkflow;
	public String docEmp, decimal, isModify, tid, customerId;
	/**
	 * Replaced wholesale by the "NextModel" intent extra, so it is null when that extra is absent.
	 */
	public List<K_Model_KpShenpi> nextModels =new ArrayList<K_Model_KpShenpi>();
	public List<LookupModel> contentList; // 内容列表
	public List<LookupModel> invoiceTypeList;
	public List<LookupModel> busyTypeList;
	public String date;
	public String validBudget;
	public String memo;
	public InvoiceDetailModel detailModel;

	public boolean fromMqttMsg = false;
	/**
	 * Read from the intent with 0 as the default when the extra is missing.
	 */
	public int position = 0;//当前在 list中的位置
	public int total = 0; //总条数

	public InvoiceProjModel projModel;
	/**
	 * saveInvoice dereferences this without a check, so it must be assigned before any save.
	 */
	public MoreAttachLayoutUtils attachUtils;

	public String dateFormat, userName, companyName;
	/**
	 * Passed unchanged to loadApproveList by loadNextPage; nothing here advances it.
	 */
	public int pageIndex = 0;
	public int pageSize = 10;
	/**
	 * Shared by every ApiRequestSender call in this class.
	 */
	public ResponseCallback callback;
	
	/**
	 * 构造方法，初始化activity和请求管理器
	 */
	public InvoicePresenter(Activity activity, ResponseCallback callback) {
		this.activity = activity;
		this.callback = callback;
		// Both helpers are bound to the activity for the presenter's lifetime.
		this.requestManager = new InvoiceService(activity);
		this.selectorHelper = new CurrencyListLoader(this.activity);
	}

    /**
     * 读取Intent中的参数
     */
	private void readIntent(Intent intent){
        intent.getStringExtra("DETAIL_SIGN");
        // Missing "reqid", "type" and "from" extras all become "", which later act as request
        // parameters or as a branch choice.
        this.reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        this.type = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
		String pushFrom = intent.getStringExtra("from") == null ? "" : intent.getStringExtra("from");
        this.fromMqttMsg = intent.getBooleanExtra("MqttMsg", false);
		// A "from" of "contract" means the intent carries an InvoiceDetailModel under "model"; any
		// other value, including "", reads an InvoiceProjModel under "data".
		if(TextUtils.equals("contract", pushFrom)){
			detailModel = (InvoiceDetailModel) intent.getSerializableExtra("model");

			if (detailModel != null) {
				customerEntity = detailModel.getCustomerentity();
				entity = detailModel.getEntity();
				customer = detailModel.getCustom();
				currency = detailModel.getCurrency();
				contractId = detailModel.getContractid();
				project = detailModel.getProject();
				decimal = detailModel.getDecimal();
				isInvoiceProj = detailModel.getIsinvoiceproj();
				invoiceType = detailModel.getContent();
				// terms and newTerms are cleared first so reading the intent twice does not
				// duplicate rows, and both end up with the same terms.
				terms.clear();
				newTerms.clear();
				if (detailModel.getTerms() != null && detailModel.getTerms().size() > 0){
					terms.addAll(detailModel.getTerms());
					newTerms.addAll(terms);
				}
				if(detailModel.getEprojs() != null && detailModel.getEprojs().size() > 0){
					eTicketProjs.addAll(detailModel.getEprojs());
				}
			}
		}
		else {
			// The project path also clears eTicketProjs before refilling it from the model.
			projModel = (InvoiceProjModel) intent.getSerializableExtra("data");
			if (projModel != null) {
				customerEntity = projModel.getCustomerentity();
				customer = projModel.getCustomer();
				currency = projModel.getCurrency();
				contractId = projModel.getContractid();
				project = projModel.getProj();
				decimal = projModel.getDecimal();
				entity = projModel.getEntity();
				isInvoiceProj = projModel.getIsinvoiceproj();
				invoiceType = projModel.getContent();
				terms.clear();
				newTerms.clear();
				if (projModel.getListTerm() != null && projModel.getListTerm().size() > 0){
					terms.addAll(projModel.getListTerm());
					newTerms.addAll(terms);
				}
				eTicketProjs.clear();
				if (projModel.getListEProj() != null && projModel.getListEProj().size() > 0) {
					eTicketProjs.addAll(projModel.getListEProj());
				}
			}
		}
        // Unchecked cast of a serializable extra; a missing extra leaves nextModels null.
        nextModels = (List<K_Model_KpShenpi>) intent.getSerializableExtra("NextModel");
        position = intent.getIntExtra("position", 0);
        total = intent.getIntExtra("total", 0);
    }
	/**
	 * 构建电子票项目JSON字符串
	 * @return 电子票项目JSON字符串
	 */
	private String buildEProjsJson() {
		// Returns "" when there are no projects, when invoiceType is "NONELECTRONIC", or when
		// isInvoiceProj is not "1"; for example isInvoiceProj null fails TextUtils.equals("1",
		// null), so nothing is sent.
		if (eTicketProjs == null || eTicketProjs.size() == 0 ||
				TextUtils.equals("NONELECTRONIC", invoiceType) ||
				!TextUtils.equals("1", isInvoiceProj)) {
			return "";
		}
		
		JSONArray array = new JSONArray();
		for (InvoiceEticketProjModel model : eTicketProjs) {
			// The try sits inside the loop, so a JSONException on one project drops only that
			// project and the rest are still sent.
			try {
				JSONObject object = new JSONObject();
				// Text fields fall back to "" when null; numeric fields instead pass through
				// CommonUtils.removeCommas.
				object.put("uuid", model.getUuid() == null ? "" : model.getUuid());
				object.put("eporjid", model.getEporjid() == null ? "" : model.getEporjid());
				object.put("name", model.getName() == null ? "" : model.getName());
				object.put("spec", model.getSpec() == null ? "" : model.getSpec());
				object.put("uom", model.getUom() == null ? "" : model.getUom());
				object.put("classification", model.getClassification() == null ? "" : model.getClassification());
				object.put("quantity", CommonUtils.removeCommas(model.getQuantity()));
				object.put("unitprice",CommonUtils.removeCommas( model.getUnitprice()));
				object.put("amount",CommonUtils.removeCommas(model.getAmount()));
				object.put("rate", CommonUtils.removeCommas(model.getRate()));
				// org.json removes a key when put with null, so a null rateid leaves the key out
				// of the object.
				object.put("rateid", model.getRateid());
				object.put("taxamt", CommonUtils.removeCommas(model.getTaxamt()));
				object.put("unitprice_no",CommonUtils.removeCommas(model.getUnitprice_no()));
				object.put("amount_no", CommonUtils.removeCommas(model.getAmount_no()));
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}
	/**
	 * 构建要删除的Term的UUID列表的JSON字符串
	 * @return 要删除的Term的UUID列表的JSON字符串
	 */
	private String buildRemovedUuidsJson() {
		// With no removed terms this returns the string "[]", never "".
		JSONArray array = new JSONArray();
		try {
			if (removedUuids != null && removedUuids.size() > 0) {
				for (int i = 0; i < removedUuids.size(); i++) {
					JSONObject object = new JSONObject();
					object.put("uuid", removedUuids.get(i));
					array.put(object);
				}
			}
		} catch (Exception e) {
		}
		return array.toString();
	}

	/**
	 * 加载发票标题列表
	 */
	public void loadCustomerList() {
		// Same request as loadInvoiceTitles but taking its path from the service's invoiceTitleUrl
		// field.
		String url = UrlBuilder.getInstance().buildUrlWithToken(
				activity,
				requestManager.invoiceTitleUrl,
				"customer", customer,
				"currency", currency);
		requestManager.loadDefTitles(url);
	}
	/**
	 * 加载Term信息
	 */
	public void loadPaymentInvoiceInfo() {
		// The customer goes under the key "custom" and the filter is always empty; results are
		// handled by the service.
		String url = UrlBuilder.getInstance().buildUrlWithToken(
				activity,
				"/app/invoice/paymentinvoiceinfo",
				"custom", customer,
				"currency", currency,
				"proj", project,
				"filter", "",
				"conid", contractId);
		requestManager.loadInvoiceTerms(url);
	}

	/**
	 * 获取今天的日期
	 * @return 今天的日期
	 */
	public String getTodayDate() {
		// The millisecond clock is formatted as yyyy-MM-dd, then converted to the user's
		// dateFormat for display.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = format.format(date);
		String normalizedDate = DateUtil.formatDate(activity,dateString,dateFormat);
		// Side effect: reqDate is set to the normalized form of that display string, while the
		// display form is what the caller receives.
		this.reqDate = DateUtil.normalizeDate(activity, normalizedDate, dateFormat);
		return normalizedDate;
	}
	/**
	 * 初始化适配器
	 */
	public void initAdapters() {
		// termListView and eProjListView must be assigned before this call; the adapters receive
		// the presenter's own list instances.
		this.termAdapter = new InvoiceTermAdapter(activity, terms);
		this.termListView.setAdapter(this.termAdapter);
		termAdapter.setItemClickListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object object, int position, String obj) {
				InvoiceTermModel model = (InvoiceTermModel) object;
				// The position is stored before the detail screen starts, so it matches the term
				// handed to that screen.
				selectedTermPosition = position;
				InvoiceTermDetailActivity.start(
						activity,
						contractId,
						editable,
						model,
						decimal,model.getAgreementid());
			}

			@Override
			public void onItemLongClick(Object object, int position, String obj) {

			}
		});

		this.eProjAdapter = new InvoiceProjDetailAdapter(activity, eTicketProjs);
		this.eProjListView.setAdapter(this.eProjAdapter);
		eProjAdapter.setItemClickListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object object, int position, String obj) {
				InvoiceEticketProjModel model = (InvoiceEticketProjModel) object;
				// Same pattern as terms: the tapped index is stored, then the project screen opens
				// with the current entity and edit flag.
				selectedEProjPosition = position;
				InvoiceEProjActivity.launch(activity, entity, editable, model);
			}

			@Override
			public void onItemLongClick(Object object, int position, String obj) {

			}
		});
	}
	public void openCustomerFinder() {
		// Starts the selector for the current customer with an empty third argument and mode "2".
		selectorHelper.loadCurrencies(null,customer,"","2");
	}

	/**
	 * 加载发票标题列表
	 */
	public void loadInvoiceTitles() {
		String url = UrlBuilder.getInstance().buildUrlWithToken(
				activity,
				"/app/invoice/findinvoicetitle",
				"customer", customer,
				"currency", currency);
		requestManager.loadDefTitles(url);
	}
	/**
	 * 初始化数据
	 */
	public void initData(Intent intent) {
		// MODE_MULTI_PROCESS makes the "config" file be reread from disk; missing dateformat and
		// username default to "".
		SharedPreferences prefs = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = prefs.getString("dateformat", "");
		userName = prefs.getString("username", "");
		companyName = CookieTool.getValue(activity, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
		contentList = LookupCache.getInstance(activity).getLookupList("ARINVCONTENT");
		invoiceTypeList = LookupCache.getInstance(activity).getLookupList("invoicetype");
		busyTypeList= LookupCache.getInstance(activity).getLookupList("INVREQBUSYTYPE");

		contentCode = AppConfig.getConfig(activity,"ARINVCONTENT");
		AppConfig.getConfig(activity,"invoicetype");
		busyTypeCode = AppConfig.getConfig(activity,"INVREQBUSYTYPE");

		// Only the docemp value of the returned map is kept.
		Map<String, String> map = CookieTool.getValues(activity, CookieTool.SessionKeys.login,new String[]{CookieTool.SessionKeys.token,CookieTool.SessionKeys.docEmp});
		docEmp = map.get("docemp");

		// Intent reading comes last and may overwrite fields only when the intent carries a model.
		readIntent(intent);
	}


    /**
     * 绑定详细信息
     * @param model 发票详细信息模型
     */
    public void bindDetail(InvoiceDetailModel model){
		// Requires initAdapters to have run, since both adapters are notified at the end.
		customerEntity = model.getCustomerentity();
		decimal = model.getDecimal();
		isModify = model.getIsmodify();
		tid = model.getTid();
		showTransfer = model.getShowtransfer();
        pid = model.getPid();
		invoiceReqWorkflow = model.getInvcreqwf();
		// The server date is kept in the normalized form, as in getTodayDate.
		reqDate = DateUtil.normalizeDate(activity, DateUtil.formatDate(activity, model.getReqdate(), dateFormat), dateFormat);

		entity = model.getEntity();
        customer = model.getCustom();
		customerId = model.getCustid();
        currency = model.getCurrency();
        contractId = model.getContractid();
        project = model.getProject();
		titleId = model.getTitleid();
		invoiceBusType = model.getInvoicebustype();
		content = model.getContent();
		invoiceTaxNo = model.getInvoicetaxno();
		invoiceName = model.getInvoicename();
		invoiceBank = model.getInvoicebank();
		invoiceAccount = model.getInvoiceaccount();
		invoicePhone = model.getInvoicephone();
		invoiceAddress = model.getInvoiceaddr01();
		invoiceTaxpayerType = model.getInvoicetaxpayertype();

		isInvoiceProj = model.getIsinvoiceproj();
		invoiceType = model.getInvoicetype();
		// noTaxInfo is true only when both tax number and name are empty; tax number "" with a
		// name of "X" sets it false and fills taxInfo.
		if (TextUtils.isEmpty(invoiceTaxNo) && TextUtils.isEmpty(invoiceName)){
			noTaxInfo = true;
		}else{
			noTaxInfo = false;
			taxInfo.clear();
			taxInfo.add(invoiceTaxNo);
			taxInfo.add(invoiceName);
			taxInfo.add(invoiceBank);
			taxInfo.add(invoiceAccount);
			taxInfo.add(invoicePhone);
			taxInfo.add(invoiceAddress);
			taxInfo.add(invoiceTaxpayerType);
		}
		// terms and originalTerms get the same server list, and the change trackers are cleared,
		// so loaded data starts with no pending edits.
		terms.clear();
	    terms.addAll(model.getTerms());
		originalTerms.clear();
		originalTerms.addAll(model.getTerms());
	    termAdapter.notifyDataSetChanged();
		updatedTerms.clear();
		removedUuids.clear();
		newTerms.clear();
	    // Refilled in place so eProjAdapter, which holds this list, sees the new projects.
	    eTicketProjs.clear();
	    eTicketProjs.addAll(model.getEprojs());
		eProjAdapter.notifyDataSetChanged();
	 }
	/**
	 * 加载发票详细信息
	 */
	public void loadInvoiceDetail() {
		// reqId and type come from readIntent and are "" when the intent lacked them.
		String url = UrlBuilder.getInstance().buildUrlWithToken(
				activity, "/app/invoice/finddetail",
				"reqid", reqId,
				"type", type);
		requestManager.loadInvoiceDetails(url);
	}

	/**
	 * 根据不同的查询类型，打开相应的查询界面
	 * @param type 查询类型
	 * @param requestCode 请求代码
	 */
	public void openFinder(String type, int requestCode) {
		// type must be one of the four FIND_ constants; any other value leaves intent null and the
		// putExtra below throws.
		Intent intent = null;
		if (TextUtils.equals("FIND_INVOICE_ENTITY", type)) {
			intent = new Intent(activity, InvoiceEntityFinderActivity.class);
			// Only the entity finder receives the current customer entity; the contract and
			// project finders get customer and currency, and the project finder also the contract.
			intent.putExtra("customerentity", customerEntity);
		} else if (TextUtils.equals("FIND_INVOICE_CUSTOMER", type)) {
			intent = new Intent(activity, InvoiceCustomerFinderActivity.class);
		} else if (TextUtils.equals("FIND_INVOICE_CONTRACT", type)) {
			intent = new Intent(activity, InvoiceContractFinderActivity.class);
			intent.putExtra("customer", customer);
			intent.putExtra("currency", currency);
		} else if (TextUtils.equals("FIND_INVOICE_PROJ", type)) {
			intent = new Intent(activity, InvoiceProjFinderActivity.class);
			intent.putExtra("customer", customer);
			intent.putExtra("currency", currency);
			intent.putExtra("contract", contractId);
		}
		// Every finder is told "isfinish" is true.
		intent.putExtra("isfinish", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开公司信息界面
	 * @param title 标题
	 */
	public void openCompanyInfo(String title) {
		// Rebuilt from the current fields, so edits made since bindDetail reach the company info
		// screen in the fixed seven-entry order.
		taxInfo.clear();
		taxInfo.add(invoiceTaxNo);
		taxInfo.add(invoiceName);
		taxInfo.add(invoiceBank);
		taxInfo.add(invoiceAccount);
		taxInfo.add(invoicePhone);
		taxInfo.add(invoiceAddress);
		taxInfo.add(invoiceTaxpayerType);

		K_Activity_InvCompInfo.start(
				activity,
				title,
				customerId,
				editable,
				noTaxInfo,
				taxInfo);
	}

	/**
	 * 执行相应的操作
	 * @param action 操作类型
	 * @param nextApp 下一步操作
	 */
	public void performAction(String action, String nextApp) {
		// Each branch posts a different map to a different path, all with tag POST_SUCCESS and the
		// same response type; an unmatched action sends nothing.
		currentAction = action;
		LinkedHashMap<String, String> valueMap;
		ApiRequestSender sender = ApiRequestSender.getInstance();
		RequestBean params;
		if (actionSave.equals(action)) {
			valueMap = CommonUtils.toMap("docemp", docEmp, "reqid", reqId);
			params = RequestBean.create();
			params.setParams(valueMap);
			params.setTag("POST_SUCCESS");
			sender.sendRequestWithParams("/app/invoice/delete", params, callback,new TypeToken<DataModel<LoanDocListModel>>(){}.getType());
		} else if (actionUnsubmit.equals(action)) {
			valueMap = CommonUtils.toMap("docemp", docEmp, "reqid", reqId, "pid", pid);
			params = RequestBean.create();
			params.setParams(valueMap);
			params.setTag("POST_SUCCESS");
			sender.sendRequestWithParams("/app/invoice/unsubmit", params, callback,new TypeToken<DataModel<LoanDocListModel>>(){}.getType());
		} else if (actionSubmit.equals(action)) {
			valueMap = CommonUtils.toMap("docemp", docEmp, "reqid", reqId, "custom", customer, "validbudget", validBudget, "nextapp", nextApp);
			params = RequestBean.create();
			params.setParams(valueMap);
			params.setTag("POST_SUCCESS");
			sender.sendRequestWithParams("/app/invoice/submit", params, callback,new TypeToken<DataModel<LoanDocListModel>>(){}.getType());
		} else if (actionCancel.equals(action)) {
			valueMap = CommonUtils.toMap("docemp", docEmp, "reqid", reqId);
			params = RequestBean.create();
			params.setParams(valueMap);
			params.setTag("POST_SUCCESS");
			sender.sendRequestWithParams("/app/invoice/cancel", params, callback,new TypeToken<DataModel<LoanDocListModel>>(){}.getType());
		} else if (actionApprove.equals(action)) {
			// Approve sends the memo field, while reject below sends its nextApp argument as the
			// memo.
			valueMap = CommonUtils.toMap("reqid", reqId, "memo", memo, "nextapp", nextApp);
			params = RequestBean.create();
			params.setParams(valueMap);
			params.setTag("POST_SUCCESS");
			sender.sendRequestWithParams("/app/tdl/appinvoice", params, callback,new TypeToken<DataModel<LoanDocListModel>>(){}.getType());
		} else if (actionReject.equals(action)) {
			// Reject wraps the single request id in a JSON array, so a reqId of "R1" is sent as
			// reqids=["R1"].
			JSONArray reqIds = new JSONArray();
			reqIds.put(reqId);
			valueMap = CommonUtils.toMap("memo", nextApp, "reqids", reqIds.toString());
			params = RequestBean.create();
			params.setParams(valueMap);
			params.setTag("POST_SUCCESS");
			sender.sendRequestWithParams("/app/tdl/rejinvoice", params, callback,new TypeToken<DataModel<LoanDocListModel>>(){}.getType());
		}
	}

	/**
	 * 显示日期对话框
	 * @param date 日期
	 * @param requestCode 请求代码
	 */
	public void showDateDialog(String date, int requestCode) {
		// The incoming date is normalized with the user's format before the calendar shows it;
		// picks are delivered to the activity as the listener.
		date = DateUtil.normalizeDate(activity, date, dateFormat);
		CalendarDialog dialog = new CalendarDialog(activity, (CalendarDialog.SelectionListener) activity, requestCode, false);
		dialog.showDate(date);
		dialog.show();
	}

	/**
	 * 保存发票信息
	 * @param action 操作类型
	 * @param optionalFieldsJson 可选字段的JSON字符串
	 */
	public void saveInvoice(String action, String optionalFieldsJson) {
		// Codes "0", "1" and "2" choose save, submit-detail or approval-detail paths; any other
		// code leaves url as "" yet still uploads.
		currentAction = action;
		String url = "";

		if (actionSave.equals(action)) {
			url = "/app/invoice/save";
		} else if (actionUnsubmit.equals(action)) {
			url = "/app/invoice/submitdetail";
		} else if (actionSubmit.equals(action)) {
			url = "/app/tdl/appinvoicedocdetail";
		} else {
			url = "";
		}

		// New attachment files are uploaded under the part name "photo", and ids of deleted
		// attachments are collected into a JSON array sent as "photoid".
		ArrayList<File> pictures = this.attachUtils.getAddAttachList();
		List<String> indexs = this.attachUtils.getDeleteAttachList();
		JSONArray photoIds = new JSONArray();
		if(indexs!=null&&indexs.size()>0){
			for(int i=0;i<indexs.size();i++){
				photoIds.put(indexs.get(i));
			}
		}
		// Each tracker list is serialized separately, so the server receives updated, new and
		// removed terms as three arrays.
		String jsonUpdated = buildTermsJson(updatedTerms);
		String jsonNew = buildTermsJson(newTerms);
		String jsonRemoved = buildRemovedUuidsJson();
		String jsonProj = buildEProjsJson();

		// Only isInvoiceProj and invoiceType are turned from null into ""; the other values are
		// passed on as they are.
		LinkedHashMap<String, String> valueMap = CommonUtils.toMap(
				"nextapp", nextApp,
				"docemp", docEmp,
				"reqid", reqId,
				"pid", pid,
				"invcreqwf", invoiceReqWorkflow,
				"reqdate", reqDate,
				"date", date,
				"custom", customer,
				"titleid", titleId,
				"project", project,
				"contractid", contractId,
				"describe", describe,
				"details", details,
				"refno", refNo,
				"issuedate", issueDate,
				"invoicebustype", invoiceBusType,
				"content", content,
				"entity", entity,
				"currency", currency,
				"invoicetaxno", invoiceTaxNo,
				"invoicename", invoiceName,
				"invoicebank", invoiceBank,
				"invoiceaccount", invoiceAccount,
				"invoicephone", invoicePhone,
				"invoiceaddr01", invoiceAddress,
				"invoicetaxpayertype", invoiceTaxpayerType,
				"updatedrecord", jsonUpdated,
				"newrecord", jsonNew,
				"removedrecord", jsonRemoved,
				"photoid", photoIds.toString(),
				"validbudget", validBudget,
				"optionalfields", optionalFieldsJson,
				"eprojlist", jsonProj,
				"isinvoiceproj", isInvoiceProj==null ? "" : isInvoiceProj,
				"invoicetype", invoiceType==null ? "" : invoiceType,
				"wxfile", MoreAttachLayout.getWXFile());

		ApiRequestSender sender = ApiRequestSender.getInstance();
		RequestBean params = RequestBean.create();
		params.setParams(valueMap);
		params.setTag("POST_SUCCESS");
		// Fields and files go in one upload; the response arrives through the shared callback.
		sender.uploadFiles(url, params, callback, new TypeToken<DataModel<LoanDocListModel>>(){}.getType(), "photo", pictures);
	}

	/**
	 * Serializes each term with amounts passed through removeCommas and appointdate normalized
	 * with the user's format; null values are omitted as keys by put.
	 */
	private String buildTermsJson(List<InvoiceTermModel> invoiceTerms) {
		JSONArray array = new JSONArray();
		for (InvoiceTermModel term : invoiceTerms) {
			// A failure on one term drops just that term, so the returned array can be shorter
			// than the list.
			try {
				JSONObject object = new JSONObject();
				object.put("uuid", term.getUuid());
				object.put("termid", term.getTermid());
				object.put("termcode", term.getTermcode());
				object.put("termdesc", term.getTermdesc());
				object.put("reqcash", CommonUtils.removeCommas(term.getReqcash()));
				object.put("expirecash",CommonUtils.removeCommas(term.getExpirecash()));
				object.put("appointcash", CommonUtils.removeCommas(term.getAppointcash()));
				object.put("invoicedcash", CommonUtils.removeCommas(term.getInvoicedcash()));
				object.put("appointdate", DateUtil.normalizeDate(activity, term.getAppointdate(), dateFormat));
				object.put("notes",term.getNotes());
				object.put("termtype",term.getItemType());
				object.put("agreementid",term.getAgreementid());
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}

	/**
	 * Requests the page at the current pageIndex; nothing here advances the index after the call.
	 */
	public void loadNextPage(){
		requestManager.loadApproveList(pageIndex, pageSize);
	}
}
