/*
 * Binds a mixed list of date headers, sales-opportunity rows and empty placeholders into recycler
 * rows, and turns taps on a row into screen launches or server requests. When the adapter is built
 * it reads the display settings, the privilege mode and the localized labels once, and convert
 * then uses these cached values for every row. Tapping a row's more icon stores that opportunity
 * in selectedChance and opens a popup menu whose items depend on the opportunity's status.
 * menuClickListener and the start, suspend and public-pool helpers all act on selectedChance, so
 * it must be set before any menu item is handled. Server calls go through SalesChanceParser with
 * the handler given to the constructor.
 */
package com.dorrafen.psa.activity.crm.chance.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.chance.AllocationActivity;
import com.dorrafen.psa.activity.crm.chance.CreateSalesChanceFinishActivity;
import com.dorrafen.psa.activity.crm.chance.CreateSalesChanceNegotiationActivity;
import com.dorrafen.psa.activity.crm.chance.CreateSalesChanceQuoteActivity;
import com.dorrafen.psa.activity.crm.chance.CreateSalesChanceSubmissionSchemeActivity;
import com.dorrafen.psa.activity.crm.chance.GradingActivity;
import com.dorrafen.psa.activity.crm.chance.SalechanceCustomerSearchActivity;
import com.hyphenate.easemodel.SalesChanceA;
import com.dorrafen.psa.activity.crm.chance.SalesChanceDetailsActivity;
import com.dorrafen.psa.activity.crm.chance.SalesChanceParser;
import com.dorrafen.psa.activity.crm.chance.SalesChanceSeedActivity;
import com.dorrafen.psa.activity.crm.contract.ContractDetailActivity;
import com.dorrafen.psa.activity.crm.contract.SalesContractActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerNewListActivity;
import com.dorrafen.psa.activity.taskmanager.PopupMenu;
import com.dorrafen.psa.activity.taskmanager.PopupMenuItem;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CategoryTabStrip;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.filelist.TypedItem;
import com.dorrafen.psa.widget.customer.PieView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Multi-type adapter: type 1 carries a date string for a header row, type 2 carries a SalesChanceA
 * opportunity, and type 3 is bound to a placeholder layout with no data.
 */
public class SalesChanceListAdapter extends BaseMultiItemQuickAdapter<TypedItem, BaseViewHolder> {
	
	/**
	 * Passed to every SalesChanceParser request so that the parser can post results back to the
	 * owning screen.
	 */
	private Handler handler;
	protected int currentIndex = -1;
	/**
	 * The opportunity whose popup menu was opened most recently; every menu action and network
	 * helper reads it, and it stays null until the first more-icon tap.
	 */
	private SalesChanceA selectedChance;
	private SalesChanceParser chanceParser = new SalesChanceParser();
	private Context context;
	/**
	 * Replaced in the constructor by the cache's submit mode; while it is none, status "1"
	 * opportunities get no contract-submission item (id 21).
	 */
	protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
	/**
	 * Date pattern for each row's expected close date, taken from the "dateformat" key of the
	 * "config" preferences.
	 */
	protected String overDateFormat = "";
	protected PhoneBookDao employeeHelper;
	/**
	 * Pattern for header-row dates, read from the same "dateformat" preference key as
	 * overDateFormat.
	 */
	private String dateFormat;
	/**
	 * When this is "0", amounts are shown without a currency; any other value, null included,
	 * appends the currency code.
	 */
	private String forecastDisplayMode;
	/**
	 * "1" turns on the view-contract menu item (id 24); the constructor falls back to "0" when the
	 * display setting is missing.
	 */
	protected String contractEnabled = "0";
	
	/** 本地化 资源 */
	private String managerLabel, overDateLabel;
	
	/**
	 * Reads every setting and label once here, so that binding a row never reads preferences
	 * again.
	 */
	public SalesChanceListAdapter(List<TypedItem> mList, Context context, Handler handler) {
		super(mList);
		this.context = context;
		// 1: 日期标题, 2: 商机条目, 3: 空布局
		addItemType(1, R.layout.lv_title_item);
		addItemType(2, R.layout.saleschance_mitem);
		addItemType(3, R.layout.null_layout_valuse);
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = sharedPreferences.getString("dateformat", "");
		forecastDisplayMode = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
		this.handler = handler;
		currentIndex = currentIndex;
		CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[] {
				CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
		
		CrmPrivilegeCache.getInstance(context).getPrivileges();
		// getPrivileges is called on the shared cache before its submit mode is read into
		// privilegeMode.
		privilegeMode = CrmPrivilegeCache.getInstance(context).getSubmitMode();
		
		overDateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		
		CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
		
		employeeHelper = new PhoneBookDao(context);
		// 合同功能是否启用
		Map<String, String> maps = CookieTool.getValues(context, ModuleCodes.displaySettingSp, new String[] { ModuleCodes.contractCode });
		// If the contract module code is missing from the stored display settings, contract
		// features count as disabled ("0").
		contractEnabled = maps.get(ModuleCodes.contractCode) != null ? maps.get(ModuleCodes.contractCode) : "0";
		
		// 本地化资源
		managerLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.sc_cus_manager);
		overDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.pr_overDate);
		
	}
	
	@Override
	protected void convert(final BaseViewHolder helper, TypedItem item) {
		if (item.getItemType() == 2) {
			final SalesChanceA chance = (SalesChanceA) item.getData();
			// A null status counts as "2", the same default that showOperationMenu uses, so the
			// icon's visibility and the menu's contents agree.
			String status = "";
			if (chance.getStatus() == null) {
				status = "2";
			} else {
				status = chance.getStatus();
			}
			// editable "0" hides the more icon whatever the status; statuses "4", "3", "0" and "1"
			// show it; "2" and any unknown value hide it. Example: editable "1" with a null status
			// becomes "2", so the icon is hidden.
			if ("0".equals(chance.getEditable())) {// 在协助人商机中为只读
				helper.setVisible(R.id.iv_more, false);
			} else if (status.equals("4")) {
				helper.setVisible(R.id.iv_more, true);
			} else if (status.equals("3"))
			{
				helper.setVisible(R.id.iv_more, true);
			} else if (status.equals("0")) {
				helper.setVisible(R.id.iv_more, true);
			} else if (status.equals("1"))
			{
				helper.setVisible(R.id.iv_more, true);
			} else if (status.equals("2")) {
				helper.setVisible(R.id.iv_more, false);
			} else {
				helper.setVisible(R.id.iv_more, false);
			}
			helper.setText(R.id.tv_phaseres, ResourceCache.getInstance(context).getLocalizedString(R.string.phase));
			// 预测金额
			helper.setText(R.id.saleschance_mitem_tvForcastres,
					ResourceCache.getInstance(context).getLocalizedString(R.string.Opp_evaluationAmt));
			// 机会预计到期日
			helper.setText(R.id.saleschance_mitem_tvOverDate_rsc, overDateLabel);
			// 机会管理人
			helper.setText(R.id.saleschance_mitem_tvManager_rsc, managerLabel);
			helper.setText(R.id.tv_track, ResourceCache.getInstance(context).getLocalizedString(R.string.sc_advance));
			helper.setText(R.id.tv_link, ResourceCache.getInstance(context).getLocalizedString(R.string.contacts));
			helper.setText(R.id.tv_plan, ResourceCache.getInstance(context).getLocalizedString(R.string.comm_omit));
			// 报价
			helper.setText(R.id.tv_quo, ResourceCache.getInstance(context).getLocalizedString(R.string.sc_quote));
			// 客户名称
			helper.setText(R.id.saleschance_mitem_tvLegal, chance.getCustname());
			// 机会名称
			helper.setText(R.id.tv_chancedesc, chance.getChancedesc());
			// 机会管理人
			helper.setText(R.id.saleschance_mitem_tvManager, employeeHelper.queryByEmployee(chance.getCusmanager()).getEmpname());
			// 预测金额
			if (TextUtils.equals("0", forecastDisplayMode)) {
				helper.setText(R.id.saleschance_mitem_tvForcast, chance.getPreamount());
			} else {
				helper.setText(R.id.saleschance_mitem_tvForcast, chance.getPreamount() + " " + chance.getCurrency());
			}
			PieView pieview = helper.getView(R.id.piv_than);
			// The pie chart draws the opportunity's win rate.
			pieview.setPercent(chance.getThanRate());
			// A close date that fails to format is ignored, so the TextView keeps its existing
			// text and binding goes on to the remaining views.
			try {
				helper.setText(R.id.saleschance_mitem_tvOverDate,
						DateUtil.formatDate(context, chance.getCloseDate(), overDateFormat));
			} catch (Exception e) {
			}
			// 机会名称
			helper.setText(R.id.tv_chancedesc, chance.getChancedesc());
			// 阶段
			helper.setText(R.id.tv_phase, chance.getPhase());
			
			// Resets CategoryTabStrip.lastPosition, then records this row's opportunity before
			// opening the menu, because the menu listener reads selectedChance instead of getting
			// the opportunity passed to it.
			helper.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CategoryTabStrip.lastPosition = -1;
					selectedChance = chance;
					showOperationMenu(chance, helper.getView(R.id.iv_more));
					
				}
			});
			
			
			// Both the title text and the category icon open the same detail screen; a null
			// customer id is sent as "", and isCreateNew false marks an existing opportunity.
			helper.getView(R.id.tv_chancedesc).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent detailIntent = new Intent(context, SalesChanceDetailsActivity.class);
					detailIntent.putExtra("chance", chance.getChance());
					detailIntent.putExtra("custid", chance.getCustid()==null?"":chance.getCustid());
					detailIntent.putExtra("sc_status", chance.getStatus());
					detailIntent.putExtra("isCreateNew", false);
					detailIntent.putExtra("editable", chance.getEditable());
					context.startActivity(detailIntent);
					
				}
			});
			
			helper.getView(R.id.category_imgBtn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent detailIntent = new Intent(context, SalesChanceDetailsActivity.class);
					detailIntent.putExtra("chance", chance.getChance());
					detailIntent.putExtra("custid", chance.getCustid()==null?"":chance.getCustid());
					detailIntent.putExtra("sc_status", chance.getStatus());
					detailIntent.putExtra("isCreateNew", false);
					detailIntent.putExtra("editable", chance.getEditable());
					context.startActivity(detailIntent);
					
				}
			});
			
			// The four action labels all open SalesChanceSeedActivity and differ only in the
			// "page" extra: tracking opens page 3, contacts page 0, plan page 1 and quote page 2.
			helper.getView(R.id.tv_track).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mviIntent = new Intent(context, SalesChanceSeedActivity.class);
					mviIntent.putExtra("chance", chance.getChance()); // 调用机会信息页面
					mviIntent.putExtra("status", chance.getStatus()); // 阶段和状态
					mviIntent.putExtra("chanceName", chance.getChancedesc());
					mviIntent.putExtra("editable", chance.getEditable());
					mviIntent.putExtra("page", 3);// 客户跟踪
					context.startActivity(mviIntent);
					
				}
			});
			
			// Contacts tab: page 0.
			helper.getView(R.id.tv_link).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mviIntent = new Intent(context, SalesChanceSeedActivity.class);
					mviIntent.putExtra("chance", chance.getChance()); // 调用机会信息页面
					mviIntent.putExtra("status", chance.getStatus()); // 阶段和状态
					mviIntent.putExtra("chanceName", chance.getChancedesc());
					mviIntent.putExtra("editable", chance.getEditable());
					mviIntent.putExtra("page", 0);
					context.startActivity(mviIntent);
				}
			});
			// Plan tab: page 1.
			helper.getView(R.id.tv_plan).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mviIntent = new Intent(context, SalesChanceSeedActivity.class);
					mviIntent.putExtra("chance", chance.getChance()); // 调用机会信息页面
					mviIntent.putExtra("status", chance.getStatus()); // 阶段和状态
					mviIntent.putExtra("chanceName", chance.getChancedesc());
					mviIntent.putExtra("editable", chance.getEditable());
					mviIntent.putExtra("page", 1);
					context.startActivity(mviIntent);
				}
			});
			
			// Quote tab: page 2.
			helper.getView(R.id.tv_quo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mviIntent = new Intent(context, SalesChanceSeedActivity.class);
					mviIntent.putExtra("chance", chance.getChance()); // 调用机会信息页面
					mviIntent.putExtra("status", chance.getStatus()); // 阶段和状态
					mviIntent.putExtra("chanceName", chance.getChancedesc());
					mviIntent.putExtra("editable", chance.getEditable());
					mviIntent.putExtra("page", 2);
					context.startActivity(mviIntent);
				}
			});
			
			
		} else if (item.getItemType() == 1) {
			// A header row's data is a date string formatted with dateFormat; if formatting fails,
			// the header keeps its previous text.
			try {
				helper.setText(R.id.tv_date, DateUtil.formatDate(context, item.getData().toString(), dateFormat));
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 创建 option 模型菜单
	 */
	public void showOperationMenu(SalesChanceA chance, View anchorView) {
		PopupMenu mPopupMenu = new PopupMenu(context);
		ArrayList<PopupMenuItem> menuList = new ArrayList<PopupMenuItem>();
		String status = "";
		if (chance.getStatus() == null) {
			status = "2";
		} else {
			status = chance.getStatus();
		}
		
		String hasQuotation = "";
		if (chance.getHasQuotation() != null) {
			hasQuotation = chance.getHasQuotation();
		}
		String contractId = chance.getContractid();
		String editable = chance.getEditable();
		
		// Status "4" offers items only when the opportunity is editable ("1").
		if ("4".equals(status)) {
			if ("1".equals(chance.getEditable())) {// 在协助人商机中为只读
				menuList.add(new PopupMenuItem(context, 26, R.string.start));
				menuList.add(new PopupMenuItem(context, 20, R.string.Opp_LoseOpp));
				if (!TextUtils.isEmpty(chance.getCusgroup()) && TextUtils.isEmpty(chance.getContractid())) {
					menuList.add(new PopupMenuItem(context, 22, R.string.sc_association_cus));
				}
			}
		} else if (status.equals("3"))
		{
			// A null plan flag becomes "" so that only an explicit "0" blocks the allocation and
			// grading items.
			String hasPlan = chance.getHasPlan() != null ? chance.getHasPlan() : "";
			if (!hasPlan.equals("0") && !status.equals("1") && "1".equals(chance.getEditable())) {
				menuList.add(new PopupMenuItem(context, 15, R.string.allocation));
				menuList.add(new PopupMenuItem(context, 16, R.string.grading));
			}
			if ("1".equals(editable) && !TextUtils.isEmpty(chance.getCusgroup()) && TextUtils.isEmpty(chance.getContractid())) {
				menuList.add(new PopupMenuItem(context, 22, R.string.sc_association_cus));
			}
		} else if (status.equals("0")) {
			// Status "0" offers stop (25) to editable opportunities, then the same allocation,
			// grading and customer-association rules as status "3".
			if ("1".equals(editable)) {
				menuList.add(new PopupMenuItem(context, 25, R.string.sc_stop));
			}
			String hasPlan = chance.getHasPlan() != null ? chance.getHasPlan() : "";
			if (!hasPlan.equals("0") && "1".equals(editable)) {
				menuList.add(new PopupMenuItem(context, 15, R.string.allocation));
				menuList.add(new PopupMenuItem(context, 16, R.string.grading));
			}
			if ("1".equals(editable) && !TextUtils.isEmpty(chance.getCusgroup()) && TextUtils.isEmpty(chance.getContractid())) {
				menuList.add(new PopupMenuItem(context, 22, R.string.sc_association_cus));
			}
		} else if (status.equals("1")) {
			// Contract submission needs three things at once: no contract yet, an editable
			// opportunity, and a privilege mode other than none.
			if (TextUtils.isEmpty(contractId) && "1".equals(editable) && privilegeMode != CrmPrivilegeCache.PrivilegeMode.none) {
				menuList.add(new PopupMenuItem(context, 21, R.string.sc_subcontract));
			}
			if ("1".equals(editable) && !TextUtils.isEmpty(chance.getCusgroup()) && TextUtils.isEmpty(chance.getContractid())) {
				menuList.add(new PopupMenuItem(context, 22, R.string.sc_association_cus));
			}
			// Viewing the contract depends on a contract id being present and the contract module
			// being enabled, not on editability.
			if (!TextUtils.isEmpty(chance.getContractid()) && "1".equals(contractEnabled)) {
				menuList.add(new PopupMenuItem(context, 24, R.string.lookcontract));
			}
		} else if (status.equals("2")) {
			
		}
		// Item ids chosen above are the keys that menuClickListener switches on; for status "2"
		// the menu is shown with no items.
		mPopupMenu.setItems(menuList);
		mPopupMenu.setItemClickListener(menuClickListener);
		mPopupMenu.show(anchorView);
	}
	
	public void setListener(OnItemClickListener2 itemClickListener) {
	
	}
	
	
	/**
	 *启动商机
	 */
	private void startChance(String comments) {
		String urlString = UrlBuilder.getInstance().getBaseUrl(context) + "/app/chance/start";
		Map<String, String> sessionMap = CookieTool.getValues(context, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
		RequestParams params = new RequestParams();
		params.put("token", sessionMap.get("token"));
		params.put("chance", selectedChance.getChance());
		params.put("comments", comments);
		chanceParser.validateNewContact(context, handler, urlString, params);
	}
	
	/**
	 *挂起商机
	 */
	private void suspendChance(String comments) {
		// Same request shape as startChance, sent to the suspend endpoint instead.
		String baseUrl = UrlBuilder.getInstance().getBaseUrl(context);
		String urlString = baseUrl + "/app/chance/suspend";
		Map<String, String> sessionMap = CookieTool.getValues(context, CookieTool.SessionKeys.login,
				new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
		RequestParams params = new RequestParams();
		params.put("token", sessionMap.get("token"));
		params.put("chance", selectedChance.getChance());
		params.put("comments", comments);
		chanceParser.validateNewContact(context, handler, urlString, params);
	}

	/**
	 * 添加 公海商机
	 */
	private void addImportChance() {
		// 添加到公海商机
		Object[] force = { selectedChance.getChance() };
		// Wraps the selected id in a one-element array that buildParams sends under the "chances"
		// key; the result goes through submitExpire.
		String baseUrl = UrlBuilder.getInstance().getBaseUrl(context);
		String urlString = baseUrl + "/app/chance/addimportchance";
		RequestParams params = UrlBuilder.getInstance().buildParams(context, "chances", force, "", "");
		chanceParser.submitExpire(handler, urlString, params);
	}
	
	/**
	 * 取消公海商机
	 */
	private void cancelImportChance() {
		// Here the id is passed to buildParams as a "chance" key/value pair instead of an array,
		// and the request goes through saveDetail.
		String baseUrl = UrlBuilder.getInstance().getBaseUrl(context);
		String urlString = baseUrl + "/app/chance/cancelimpchance";
		RequestParams params = UrlBuilder.getInstance().buildParams(context, null, null, new String[] { "chance", selectedChance.getChance() });
		chanceParser.saveDetail(handler, urlString, params);
	}
	
	/**
	 * Dispatches on the id given to each PopupMenuItem; every branch reads selectedChance, which
	 * the more-icon click set just before the menu opened.
	 */
	public PopupMenu.PopupMenuItemClickListener menuClickListener = new PopupMenu.PopupMenuItemClickListener() {
		
		@Override
		public void onItemClick2(View parent, PopupMenuItem actionItem, int pos) {
			
			switch (actionItem.id) {

				case 15:// 调用分配
					// Hands the current manager, group, close date, phase and customer id to the
					// allocation screen; beFrom "scseed" tells it where the call came from.
					Intent allocationIntent = new Intent(context, AllocationActivity.class);
					allocationIntent.putExtra("chance", selectedChance.getChance());
					allocationIntent.putExtra("cusmanager", selectedChance.getCusmanager()); // 机会管理人id
					allocationIntent.putExtra("cusgroup", selectedChance.getCusgroup());// 机会管理员组id
					allocationIntent.putExtra("groupname", selectedChance.getGroupname());// 机会管理员组名称
					allocationIntent.putExtra("closeDate", selectedChance.getCloseDate()); // 预计到期日
					allocationIntent.putExtra("phase", selectedChance.getPhase());// 阶段
					allocationIntent.putExtra("cumid", selectedChance.getCustid());// 客户ID
					allocationIntent.putExtra("beFrom", "scseed");
					context.startActivity(allocationIntent);
					break;
					
				case 16:// 评分
					Intent gradingIntent = new Intent(context, GradingActivity.class);
					gradingIntent.putExtra("chance", selectedChance.getChance()); // 调用机会信息页面
					gradingIntent.putExtra("gradingid", selectedChance.getGradingid());
					gradingIntent.putExtra("risklevelid", selectedChance.getRisklevelid());
					gradingIntent.putExtra("priorityid", selectedChance.getPriorityid());
					gradingIntent.putExtra("beFrom", "scseed");
					gradingIntent.putExtra("phase", selectedChance.getPhase());// 阶段
					context.startActivity(gradingIntent);
					break;
				case 24:// 查看合同
					// The contract id travels in a Bundle under "contractid" rather than as a
					// direct extra.
					Intent ContractIntent = new Intent(context, ContractDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("contractid", selectedChance.getContractid());
					ContractIntent.putExtras(bundle);
					context.startActivity(ContractIntent);
					
					break;
					
				case 17:// 报价
					// Items 17, 18 and 19 all send amount, win rate, close date, currency and
					// decimal places, and differ only in the target screen.
					Intent quoeIntent = new Intent(context, CreateSalesChanceQuoteActivity.class);
					quoeIntent.putExtra("chance", selectedChance.getChance());
					quoeIntent.putExtra("beFrom", "scseed");
					quoeIntent.putExtra("preamount", selectedChance.getPreamount());
					quoeIntent.putExtra("than", selectedChance.getThan());
					quoeIntent.putExtra("closeDate", selectedChance.getCloseDate());
					quoeIntent.putExtra("curreny", selectedChance.getCurrency());
					quoeIntent.putExtra("decimal", selectedChance.getDecimal());
					context.startActivity(quoeIntent);
					break;
					
				case 18:// 提交方案
					Intent schemeIntent = new Intent(context, CreateSalesChanceSubmissionSchemeActivity.class);
					schemeIntent.putExtra("chance", selectedChance.getChance());
					schemeIntent.putExtra("beFrom", "scseed");
					schemeIntent.putExtra("preamount", selectedChance.getPreamount());
					schemeIntent.putExtra("than", selectedChance.getThan());
					schemeIntent.putExtra("closeDate", selectedChance.getCloseDate());
					schemeIntent.putExtra("curreny", selectedChance.getCurrency());
					schemeIntent.putExtra("decimal", selectedChance.getDecimal());
					context.startActivity(schemeIntent);
					break;
					
				case 19:// 协商
					Intent negotinationIntent = new Intent(context, CreateSalesChanceNegotiationActivity.class);
					negotinationIntent.putExtra("chance", selectedChance.getChance());
					negotinationIntent.putExtra("beFrom", "scseed");
					negotinationIntent.putExtra("preamount", selectedChance.getPreamount());
					negotinationIntent.putExtra("closeDate", selectedChance.getCloseDate());
					negotinationIntent.putExtra("than", selectedChance.getThan());
					negotinationIntent.putExtra("curreny", selectedChance.getCurrency());
					negotinationIntent.putExtra("decimal", selectedChance.getDecimal());
					context.startActivity(negotinationIntent);
					break;
					
				case 20:// 结束商机
					// Item 20 opens the finish screen with tag "v7" and no phase, while items 123
					// and 126 also send the phase and quote total, with tags "v6" and "v7".
					Intent winnIntent = new Intent(context, CreateSalesChanceFinishActivity.class);
					winnIntent.putExtra("chance", selectedChance.getChance());
					winnIntent.putExtra("beFrom", "scseed");
					winnIntent.putExtra("preamount", selectedChance.getPreamount());
					winnIntent.putExtra("curreny", selectedChance.getCurrency());
					winnIntent.putExtra("decimal", selectedChance.getDecimal());
					winnIntent.putExtra("tag", "v7");
					context.startActivity(winnIntent);
					break;
					
				case 21:// 合同
					Intent contractIntent = null;
					// With no customer id, the user is sent to the customer list first; otherwise
					// a new contract is opened directly as editable.
					if (TextUtils.isEmpty(selectedChance.getCustid())) {
						contractIntent = new Intent(context, CustomerNewListActivity.class);
						contractIntent.putExtra("chance", selectedChance.getChance());
						contractIntent.putExtra("beFrom", "scseed");
						context.startActivity(contractIntent);
					} else {
						contractIntent = new Intent(context, SalesContractActivity.class);
						contractIntent.putExtra("chance", selectedChance.getChance());
						contractIntent.putExtra("beFrom", "scseed");
						contractIntent.putExtra("newCreate", "newCreate");
						contractIntent.putExtra("editable", "1");
						context.startActivity(contractIntent);
					}
					break;
					
				case 123:// 已输单
					Intent closeIntent = new Intent(context, CreateSalesChanceFinishActivity.class);
					closeIntent.putExtra("chance", selectedChance.getChance());
					closeIntent.putExtra("beFrom", "scseed");
					closeIntent.putExtra("preamount", selectedChance.getPreamount());
					closeIntent.putExtra("phase", selectedChance.getPhase());
					closeIntent.putExtra("tag", "v6");
					closeIntent.putExtra("quotetotal", selectedChance.getQuotetotal());
					closeIntent.putExtra("curreny", selectedChance.getCurrency());
					closeIntent.putExtra("decimal", selectedChance.getDecimal());
					context.startActivity(closeIntent);
					break;
					
				case 124:// 提交方案（含阶段）
					Intent scheme7Intent = new Intent(context, CreateSalesChanceSubmissionSchemeActivity.class);
					scheme7Intent.putExtra("chance", selectedChance.getChance());
					scheme7Intent.putExtra("beFrom", "scseed");
					scheme7Intent.putExtra("preamount", selectedChance.getPreamount());
					scheme7Intent.putExtra("than", selectedChance.getThan());
					scheme7Intent.putExtra("closeDate", selectedChance.getCloseDate());
					scheme7Intent.putExtra("phase", selectedChance.getPhase());
					scheme7Intent.putExtra("curreny", selectedChance.getCurrency());
					scheme7Intent.putExtra("decimal", selectedChance.getDecimal());
					context.startActivity(scheme7Intent);
					break;
					
				case 125:// 协商（含阶段）
					Intent negotination7Intent = new Intent(context, CreateSalesChanceNegotiationActivity.class);
					negotination7Intent.putExtra("chance", selectedChance.getChance());
					negotination7Intent.putExtra("beFrom", "scseed");
					negotination7Intent.putExtra("preamount", selectedChance.getPreamount());
					negotination7Intent.putExtra("closeDate", selectedChance.getCloseDate());
					negotination7Intent.putExtra("than", selectedChance.getThan());
					negotination7Intent.putExtra("phase", selectedChance.getPhase());
					negotination7Intent.putExtra("curreny", selectedChance.getCurrency());
					negotination7Intent.putExtra("decimal", selectedChance.getDecimal());
					context.startActivity(negotination7Intent);
					break;
					
				case 126:// 结束商机（含阶段）
					Intent winn7Intent = new Intent(context, CreateSalesChanceFinishActivity.class);
					winn7Intent.putExtra("chance", selectedChance.getChance());
					winn7Intent.putExtra("beFrom", "scseed");
					winn7Intent.putExtra("preamount", selectedChance.getPreamount());
					winn7Intent.putExtra("phase", selectedChance.getPhase());
					winn7Intent.putExtra("tag", "v7");
					winn7Intent.putExtra("quotetotal", selectedChance.getQuotetotal());
					winn7Intent.putExtra("curreny", selectedChance.getCurrency());
					winn7Intent.putExtra("decimal", selectedChance.getDecimal());
					context.startActivity(winn7Intent);
					
					break;
				
				case 13:// 公海拓展商机
					addImportChance();
					break;
				
				case 14:// 取消公海商机
					cancelImportChance();
					break;
				
				case 26:// 启动
					
					// The dialog helper is held in a final local so that the confirm listener
					// reads the typed comment from the same instance, sends the start request,
					// then dismisses the dialog.
					final DialogHelper startDialog = DialogHelper.getInstance();
					startDialog.showCommentDialog(context, null, null, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String comment = startDialog.getInputText();
							startChance(comment);
							startDialog.dismissDialog();
						}
					}, true, false);
					break;
				case 25:// 停止
					// Stop works like start, but the typed comment goes to suspendChance.
					final DialogHelper suspendDialog = DialogHelper.getInstance();
					suspendDialog.showCommentDialog(context, null, null, null, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String comment = suspendDialog.getInputText();
							suspendChance(comment);
							suspendDialog.dismissDialog();
						}
					}, true, false);
					break;
				
				case 22:
					// Opens customer search pre-filled with the opportunity's customer name,
					// group, phone, contact and currency; beFrom here is "scseedm".
					Intent associationIntent = new Intent(context, SalechanceCustomerSearchActivity.class);
					associationIntent.putExtra("beFrom", "scseedm");
					associationIntent.putExtra("chance", selectedChance.getChance());
					associationIntent.putExtra("custname", selectedChance.getCustname()); // 客户名称 查询客户
					associationIntent.putExtra("customgroup", selectedChance.getCusgroup()); // 客户组 查询客户
					associationIntent.putExtra("privatephone", selectedChance.getPrivatephone()); // 电话
					associationIntent.putExtra("contactid", selectedChance.getContactid()); // 联系人ID
					associationIntent.putExtra("currency", selectedChance.getCurrency()); // 币别名值
					context.startActivity(associationIntent);
					break;
					
			}
		}
	};
	
}
