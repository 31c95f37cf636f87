/*
 * Drives a list of sales opportunities. getView creates or reuses a row, sets up its action
 * buttons and fills its text fields. Which buttons appear depends on the chance's status, its
 * editable flag, and privilege modes read once in the constructor. Every row control uses this
 * adapter as its click listener and carries its view holder as a tag. onClick reads the holder's
 * position to set currentChance, which the popup callbacks, the task-menu listener and the request
 * helpers read later. Most actions start another screen with the chance's values as extras;
 * intent-pool, suspend and restart actions send HTTP requests whose results reach the caller's
 * Handler.
 */
package com.dorrafen.psa.activity.crm.chance;

import com.hyphenate.easemodel.SalesChanceA;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.ContactMethodPopup;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.contract.ContractDetailActivity;
import com.dorrafen.psa.activity.crm.contract.SalesContractActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerNewListActivity;
import com.dorrafen.psa.activity.taskmanager.PopupMenu;
import com.dorrafen.psa.activity.taskmanager.PopupMenuItem;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.CustomerCallback;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.prefs.CookieTool.UserInfoKeys;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widget.customer.CustomerData;
import com.dorrafen.psa.widget.customer.CustomerPopupWindow;
import com.dorrafen.psa.widget.customer.PieView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 销售机会列表Adapter
 */
public class SalesChanceListAdapter extends BaseAdapter implements
		OnClickListener {

	/**
	 * Used to inflate rows, start every screen, and read preferences and localized strings.
	 */
	private Context context;
	/**
	 * Holds the caller's list reference directly, so getCount and getItem follow whatever the
	 * caller puts in it. A null list counts as empty.
	 */
	private List<SalesChanceA> chances;
	/**
	 * Sends the intent-pool, suspend and restart requests; each call is given the handler below to
	 * report back on.
	 */
	private SalesChanceParser httpHelper = new SalesChanceParser();// http请求类
	/**
	 * Supplied by the caller and passed unchanged to every request, so the caller decides what
	 * happens when a request finishes.
	 */
	private Handler handler;
	/**
	 * The chance whose row control was clicked last. onClick sets it before opening any popup,
	 * dialog or menu, and the listeners read it when the user picks an action. Clicking another
	 * row replaces it, so a menu acts on the most recently clicked row.
	 */
	private SalesChanceA currentChance;
	/**
	 * Created fresh on each advance click for a chance that is not in status "4";
	 * popupItemListener dismisses it after any selection.
	 */
	private CustomerPopupWindow actionPopup;
	/**
	 * Copied from currentChance only in the advance branch of onClick, just before the action
	 * popup opens. popupItemListener sends it as the "chance" extra.
	 */
	private String chanceId="";
	/**
	 * Login token and employee values read once in the constructor; only addImportChance and
	 * cancelImportChanceOf read them.
	 */
	private Map<String ,String> userParams;
	/**
	 * Rebuilt by showPopupMenu on every click of the more layout. The popup-row branches of
	 * onClick dismiss it when it exists.
	 */
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Receives the private phone and a "1" or "0" code when a contact method is picked in
	 * showActionMenu.
	 */
	private OnChanceStatusListener statusListener; //状态改变 回调

	/**
	 * View privilege from the CRM cache. all or edit unlocks advance, allocation, grading and
	 * associate-customer; only all keeps the communication button.
	 */
	protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none; // 权限

	/**
	 * Submit privilege. none hides the convert-to-contract and view-contract buttons in
	 * bindButtons.
	 */
	protected CrmPrivilegeCache.PrivilegeMode salesPrivilegeMode = CrmPrivilegeCache.PrivilegeMode.none; // 权限

	/**
	 * Turns the customer manager's employee id into a display name in bindInfo.
	 */
	protected PhoneBookDao employeeService;
	/**
	 * Read from the "config" preferences, defaulting to "", and passed to DateUtil for every close
	 * date.
	 */
	protected String dateFormat = "";
	// 多币种
	private String decimalFlag;
	
	/**
	 * Only "1" adds the view-contract entry to the status "1" task menu; defaults to "0" when the
	 * display setting is absent.
	 */
	protected String contractViewFlag="0";

	/**
	 * Reads the login values, privileges, date format, contract display flag and multi-currency
	 * flag once. Changes to those settings after construction take effect only in a new adapter.
	 */
	public SalesChanceListAdapter(Context context, List<SalesChanceA> chances,
			Handler handler,int tag) {
		super();
		this.chances = chances;
		this.context = context;
		this.handler = handler;

		// Only the token and docEmp entries of the login store are read.
		userParams = CookieTool.getValues(context, SessionKeys.login,
				new String[]{ SessionKeys.token, SessionKeys.docEmp});

		privilegeMode = CrmPrivilegeCache.getInstance(context).getViewMode();
		salesPrivilegeMode = CrmPrivilegeCache.getInstance(context).getSubmitMode();
		// MODE_MULTI_PROCESS makes the read pick up values another process wrote to the same
		// preference file.
		SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = setting.getString("dateformat", "");
		//多币种标识
		CookieTool.getValue(context, UserInfoKeys.loginData, UserInfoKeys.swMultCurn,Context.MODE_MULTI_PROCESS);
		employeeService = new PhoneBookDao(context);
		
		// The display settings store may lack the contract key, hence the null check on the next
		// line.
		Map<String ,String> sp = CookieTool.getValues(context, ModuleCodes.displaySettingSp,new String[]{ModuleCodes.contractCode});
		this.contractViewFlag = sp.get(ModuleCodes.contractCode)!=null?sp.get(ModuleCodes.contractCode):"0";
		// "0" shows amounts without a currency suffix in bindInfo; any other value, null included,
		// appends the currency.
		decimalFlag = CookieTool.getValue(context, UserInfoKeys.loginData,UserInfoKeys.swMultCurn,Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Caches a row's child views so a recycled row needs no new lookups. The holder is also the
	 * tag of each clickable child, which is how onClick finds the row's item.
	 */
	class SalesChanceViewHolder {
		/**
		 * Starts at -2 and is overwritten in every getView, so a click on a recycled row resolves
		 * to the item it shows now.
		 */
		private int position = -2;
		private TextView personText;// 名称 联系人
		private ImageView weixinIcon;// 名称 微信
		private TextView legalText;// 法定名称
		private TextView forecastText;// 预估金额
		private TextView overDateText;// 结束日期
		private TextView overDateRscText;
		
		private TextView managerRscText;
		private TextView managerText;// 客户经理
		private LinearLayout communicationLayout;// 沟通
		private LinearLayout advanceLayout;// 推进
		private LinearLayout moreLayout;// 更多
		private LinearLayout subcontractLayout;// 转合同
		private LinearLayout unfollowLayout;// 不跟进
		private RelativeLayout bottomLayout;// 底部 布局
		private TextView appointText;// 沟通
		private LinearLayout contractLayout;// 合同
		private TextView contractText;// 合同
		private ImageView categoryButton;// 详情
		private TextView advanceText;// 推进标题
		private ImageView advanceIcon;// 推进图标
		private TextView subcontractText;// 转合同标题
		private TextView moreText;// 更多标题
		private LinearLayout startLayout;// 重新开始
		private TextView startText;// 重新开始标题
		private TextView chanceDescText;// 销售机会描述
		private TextView phaseText;// 阶段名字
		private ImageView moreIcon;// 更多 加号
		private PieView thanPieView; // 阶段 图形
		private TextView phaseResText;
		private TextView forecastResText;

		
		private TextView trackText;  //跟进
		private TextView linkText;//联系人
		private TextView planText;
		
		private TextView quoText;//报价
		
		
		private LinearLayout quoteLayout;//报价
		private TextView quoteText;//报价
		
		
		/**
		 * Looks up every child view once and sets the labels that do not depend on the item, so
		 * reuse only has to rebind item data.
		 */
		public SalesChanceViewHolder(View view) {
			personText = (TextView) view
					.findViewById(R.id.saleschance_mitem_tvPerson);
			weixinIcon = (ImageView) view
					.findViewById(R.id.saleschance_mitem_weixin);
			legalText = (TextView) view
					.findViewById(R.id.saleschance_mitem_tvLegal);
			forecastText = (TextView) view
					.findViewById(R.id.saleschance_mitem_tvForcast);
			overDateText = (TextView) view
					.findViewById(R.id.saleschance_mitem_tvOverDate);
			overDateRscText = (TextView) view
					.findViewById(R.id.saleschance_mitem_tvOverDate_rsc);
			
					
			managerRscText = (TextView) view
					.findViewById(R.id.saleschance_mitem_tvManager_rsc);
			managerText = (TextView) view
					.findViewById(R.id.saleschance_mitem_tvManager);
			communicationLayout = (LinearLayout) view
					.findViewById(R.id.confrg_ll_communication);
			
			advanceLayout = (LinearLayout) view
					.findViewById(R.id.confrg_ll_advance);
			moreLayout = (LinearLayout) view
					.findViewById(R.id.confrg_ll_more);
			subcontractLayout = (LinearLayout) view
					.findViewById(R.id.confrg_ll_subcontract);
			unfollowLayout = (LinearLayout) view
					.findViewById(R.id.confrg_ll_unfollow);
			bottomLayout = (RelativeLayout) view
					.findViewById(R.id.saleschance_mitem_bottom_layout);
			appointText = (TextView) view.findViewById(R.id.tv_sc_appoint);
			contractLayout = (LinearLayout) view
					.findViewById(R.id.confrg_ll_contract);
			contractText = (TextView) view.findViewById(R.id.tv_sc_contract);
			categoryButton = (ImageView) view
					.findViewById(R.id.category_imgBtn);
			advanceText = (TextView) view.findViewById(R.id.tv_sc_advance);
			advanceIcon = (ImageView) view.findViewById(R.id.iv_advance);
			subcontractText = (TextView) view
					.findViewById(R.id.tv_sc_subcontract);
			moreText = (TextView) view.findViewById(R.id.tv_sc_more);
			startLayout = (LinearLayout) view.findViewById(R.id.ll_schange_start);
			startText = (TextView) view.findViewById(R.id.tv_schange_start);
			chanceDescText = (TextView) view.findViewById(R.id.tv_chancedesc);
			phaseText = (TextView) view.findViewById(R.id.tv_phase);
			moreIcon = (ImageView) view.findViewById(R.id.iv_more);
			thanPieView = (PieView) view.findViewById(R.id.piv_than);
			this.phaseResText = (TextView) view.findViewById(R.id.tv_phaseres);
			this.forecastResText = (TextView) view.findViewById(R.id.saleschance_mitem_tvForcastres);
			trackText = (TextView) view.findViewById(R.id.tv_track);
			linkText = (TextView) view.findViewById(R.id.tv_link);
			planText = (TextView) view.findViewById(R.id.tv_plan);
			quoText = (TextView) view.findViewById(R.id.tv_quo);
			quoteLayout = (LinearLayout) view.findViewById(R.id.ll_schange_baojia);
			quoteText = (TextView) view.findViewById(R.id.tv_schange_baojia);
			
			// Labels come from ResourceCache instead of Android resources directly; each call
			// fetches the cache instance again.
			appointText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.comm_omit));
			advanceText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_advance));
			subcontractText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_subcontract));
			moreText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_more));
			contractText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.lookcontract));
			startText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.start));
			quoteText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_quote));
			
			// The track and plan tabs reuse the advance and omit strings that the bottom buttons
			// also show.
			trackText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_advance));
			linkText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.contacts));
			planText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.comm_omit));
			quoText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_quote));
			phaseResText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.phase));
			forecastResText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Opp_evaluationAmt));
			managerRscText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_cus_manager));
			overDateRscText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.pr_overDate));

		}
	}
	
	
	/**
	 * Handles a pick in the advance popup, keyed by the picked view's String tag. v1 opens the
	 * quote screen, v2 the submission screen, v3 negotiation, and v6 and v7 the finish screen.
	 * Every branch passes chanceId plus values of currentChance, both set in onClick just before
	 * the popup opened.
	 */
	public CustomerCallback popupItemListener = new CustomerCallback() {

		@Override
		public void onResult(CustomerData data) {
			View v = data.getView();
			String tag = (String) v.getTag();
			 // The tag is cast to String and compared with equals, so every item the popup reports
			 // needs a non-null String tag.
			 if(tag.equals("v1")){
					Intent intent = new Intent(context,CreateSalesChanceQuoteActivity.class);
					intent.putExtra("chance", chanceId);
					intent.putExtra("beFrom", "sca");
					intent.putExtra("preamount",currentChance.getPreAmount() );
					intent.putExtra("closeDate", currentChance.getCloseDate());
					intent.putExtra("than",currentChance.getThan() );
					intent.putExtra("phase",currentChance.getPhase() );
					// 多币种
					intent.putExtra("currency",currentChance.getCurrency());
					intent.putExtra("decimal",currentChance.getDecimal());
					context.startActivity(intent);
					
				}else if(tag.equals("v2")){
					
					Intent intent = new Intent(context,CreateSalesChanceSubmissionSchemeActivity.class);
					intent.putExtra("chance", chanceId);
					intent.putExtra("beFrom", "sca");
					intent.putExtra("preamount",currentChance.getPreAmount() );
					intent.putExtra("than",currentChance.getThan() );
					intent.putExtra("closeDate",currentChance.getCloseDate() );
					intent.putExtra("phase", currentChance.getPhase());
					// 多币种
					intent.putExtra("curreny",currentChance.getCurrency() );
					intent.putExtra("decimal",currentChance.getDecimal());
					context.startActivity(intent);
					
				}else if(tag.equals("v3")){
					
					
					
					Intent intent = new Intent(context,CreateSalesChanceNegotiationActivity.class);
					intent.putExtra("chance", chanceId);
					intent.putExtra("beFrom", "sca");
					intent.putExtra("preamount",currentChance.getPreAmount() );
					intent.putExtra("than",currentChance.getThan() );
					
					intent.putExtra("closeDate",currentChance.getCloseDate() );
					
					intent.putExtra("phase",currentChance.getPhase() );
					// 多币种
					intent.putExtra("curreny",currentChance.getCurrency());
					intent.putExtra("decimal",currentChance.getDecimal());
					context.startActivity(intent);
					
					
				}else if(tag.equals("v6")){

					// v6 and v7 open the same finish screen with the same extras; only the "tag"
					// extra differs, and the finish screen receives that value unchanged.
					Intent intent = new Intent(context,CreateSalesChanceFinishActivity.class);
					intent.putExtra("chance", chanceId);
					intent.putExtra("beFrom", "sca");
					intent.putExtra("preamount",currentChance.getPreAmount() );
					intent.putExtra("phase", currentChance.getPhase());
					intent.putExtra("quotetotal", currentChance.getQuoteTotal());
					// 多币种
					intent.putExtra("curreny",currentChance.getCurrency() );
					intent.putExtra("tag", "v6");
					intent.putExtra("decimal",currentChance.getDecimal());
					context.startActivity(intent);
					
				}
			 
				else if(tag.equals("v7")){

					Intent intent = new Intent(context,CreateSalesChanceFinishActivity.class);
					intent.putExtra("chance", chanceId);
					intent.putExtra("beFrom", "sca");
					intent.putExtra("preamount",currentChance.getPreAmount() );
					intent.putExtra("phase", currentChance.getPhase());
					intent.putExtra("quotetotal", currentChance.getQuoteTotal());
					// 多币种
					intent.putExtra("curreny",currentChance.getCurrency() );
					intent.putExtra("tag", "v7");
					intent.putExtra("decimal",currentChance.getDecimal());
					context.startActivity(intent);
					
				}
			 
			 // Runs after every branch, including an unmatched tag, so the popup always closes
			 // after a pick.
			 actionPopup.dismiss();
		}
	};
	
	/**
	 * Handles picks from the menu built by showTaskMenu, keyed by PopupMenuItem id. That method
	 * adds ids 15, 16, 20, 21, 22, 24, 25 and 26; the remaining cases run only if items with those
	 * ids are added. Every branch works on currentChance and marks its origin with beFrom "scseed"
	 * or "scseedm".
	 */
	public PopupMenu.PopupMenuItemClickListener menuListener = new PopupMenu.PopupMenuItemClickListener() {


		@Override
		public void onItemClick2(View view, PopupMenuItem item, int position) {
			switch (item.id) {
				// Ids 13 and 14 send requests instead of opening a screen; their results reach the
				// handler.
				case 13: // 加入意向库
					addImportChanceFromChance();
					break;
				case 14: // 取消意向库
					cancelImportChance();
					break;
				case 24: // 查看合同
							// The contract id goes in a Bundle that putExtras merges into the
							// intent, the same way the contract branch of onClick does it.
							Intent intent12 = new Intent(context, ContractDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("contractid", currentChance.getContractId());
							intent12.putExtras(bundle);
							context.startActivity(intent12);
					break;
				case 25: // 暂停
					// The confirm click reads the typed comment from the shared DialogHelper,
					// sends the suspend request for currentChance, and then closes the dialog.
					final DialogHelper dialogHelper2 = DialogHelper.getInstance();
					dialogHelper2.showCommentDialog(context, null, null, null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							String comments = dialogHelper2.getInputText();
							suspendChance(comments);
							dialogHelper2.dismissDialog();
						}
					}, true, false);
					break;
				case 26: // 重新开始
					final DialogHelper dialogHelper3 = DialogHelper.getInstance();
					dialogHelper3.showCommentDialog(context, null, null, null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							String comments = dialogHelper3.getInputText();
							startChance(comments);
							dialogHelper3.dismissDialog();
						}
					}, true, false);
					break;
				case 15: // 分配
					// Unlike the allocation row of the radio popup, this branch sends the phase
					// name and beFrom "scseed".
					Intent intent3 = new Intent(context,AllocationActivity.class);
					intent3.putExtra("chance", currentChance.getChanceId());
					intent3.putExtra("cusmanager",currentChance.getCustomerManager());
					intent3.putExtra("cusgroup", currentChance.getCustomerGroup());
					intent3.putExtra("groupname", currentChance.getGroupName());
					intent3.putExtra("closeDate", currentChance.getCloseDate());
					intent3.putExtra("phase",currentChance.getPhaseName() );
					intent3.putExtra("cumid", currentChance.getCustomerId());
					intent3.putExtra("beFrom", "scseed");
					context.startActivity(intent3);
					break;
				case 16: // 评分
					Intent intent = new Intent(context, GradingActivity.class);
					intent.putExtra("chance", currentChance.getChanceId());
					intent.putExtra("gradingid", currentChance.getGradingId());
					intent.putExtra("risklevelid", currentChance.getRiskLevelId());
					intent.putExtra("priorityid", currentChance.getPriorityId());
					intent.putExtra("beFrom", "scseed");
					intent.putExtra("phase", currentChance.getPhaseName());
					context.startActivity(intent);
					break;
				case 17: // 报价
					Intent intent2 = new Intent(context,CreateSalesChanceQuoteActivity.class);
					intent2.putExtra("chance", currentChance.getChanceId());
					intent2.putExtra("beFrom", "scseed");
					intent2.putExtra("preamount",currentChance.getPreAmount() );
					intent2.putExtra("than", currentChance.getThan());
					intent2.putExtra("closeDate", currentChance.getCloseDate());


					// 多币种
					intent2.putExtra("curreny",currentChance.getCurrency() );
					intent2.putExtra("decimal",currentChance.getDecimal());
					context.startActivity(intent2);
					break;
				case 18: // 递交
					Intent intent4 = new Intent(context,CreateSalesChanceSubmissionSchemeActivity.class);
					intent4.putExtra("chance", currentChance.getChanceId());
					intent4.putExtra("beFrom", "scseed");
					intent4.putExtra("preamount",currentChance.getPreAmount() );
					intent4.putExtra("than",currentChance.getThan() );
					intent4.putExtra("closeDate",currentChance.getCloseDate() );


					// 多币种
					intent4.putExtra("curreny",currentChance.getCurrency() );
					intent4.putExtra("decimal",currentChance.getDecimal());
					context.startActivity(intent4);
					break;
				case 19: // 谈判
					Intent intent5 = new Intent(context,CreateSalesChanceNegotiationActivity.class);
					intent5.putExtra("chance", currentChance.getChanceId());
					intent5.putExtra("beFrom", "scseed");
					intent5.putExtra("preamount",currentChance.getPreAmount() );
					intent5.putExtra("closeDate", currentChance.getCloseDate());
					intent5.putExtra("than", currentChance.getThan());
					
					// 多币种
					intent5.putExtra("curreny",currentChance.getCurrency());
					intent5.putExtra("decimal",currentChance.getDecimal());
					
					context.startActivity(intent5);
					break;
				// Same finish screen and "tag" value as id 126, but without the phase and
				// quote-total extras.
				case 20: // 丢单
					Intent intent6 = new Intent(context,CreateSalesChanceFinishActivity.class);
					intent6.putExtra("chance", currentChance.getChanceId());
					intent6.putExtra("beFrom", "scseed");
					intent6.putExtra("preamount",currentChance.getPreAmount() );

					// 多币种
					intent6.putExtra("curreny",currentChance.getCurrency() );
					intent6.putExtra("decimal",currentChance.getDecimal());
					intent6.putExtra("tag","v7");
					context.startActivity(intent6);
					break;
				case 21: // 合同
					// A chance without a customer id first goes to the customer list. With one, it
					// opens the contract screen directly in "newCreate" mode.
					if(TextUtils.isEmpty(currentChance.getCustomerId()))
					{
						Intent intent1 = new Intent(context,CustomerNewListActivity.class);
						intent1.putExtra("chance", currentChance.getChanceId());
						intent1.putExtra("beFrom", "scseed");
						context.startActivity(intent1);
						
					}else
					{
						Intent intent1 = new Intent(context,SalesContractActivity.class);
						intent1.putExtra("chance", currentChance.getChanceId());
						intent1.putExtra("beFrom", "scseed");
						intent1.putExtra("newCreate", "newCreate");
						context.startActivity(intent1);
						
					}
					break;
				case 22:  // 关联客户
					Intent intent8 = new Intent(context,SalechanceCustomerSearchActivity.class);
					intent8.putExtra("beFrom", "scseedm");
					intent8.putExtra("chance", currentChance.getChanceId());
					intent8.putExtra("custname", currentChance.getCustomerName());
					intent8.putExtra("customgroup", currentChance.getCustomerGroup());
					intent8.putExtra("privatephone", currentChance.getPrivatePhone());
					intent8.putExtra("contactid", currentChance.getContactId());
					context.startActivity(intent8);
					break;

				// Ids 123 and 126 send the same extras to the finish screen and differ only in the
				// "tag" value, v6 or v7.
				case 123: // 结束 (v6)
					Intent intent9 = new Intent(context,CreateSalesChanceFinishActivity.class);
					intent9.putExtra("chance", currentChance.getChanceId());
					intent9.putExtra("beFrom", "scseed");
					intent9.putExtra("preamount",currentChance.getPreAmount() );
					intent9.putExtra("phase", currentChance.getPhaseName());
					intent9.putExtra("tag", "v6");
					intent9.putExtra("quotetotal", currentChance.getQuoteTotal());
					// 多币种
					intent9.putExtra("curreny",currentChance.getCurrency() );
					intent9.putExtra("decimal",currentChance.getDecimal());

					context.startActivity(intent9);
					break;

				case 124: // 递交
					Intent intent10 = new Intent(context,CreateSalesChanceSubmissionSchemeActivity.class);
					intent10.putExtra("chance", currentChance.getChanceId());
					intent10.putExtra("beFrom", "scseed");
					intent10.putExtra("preamount",currentChance.getPreAmount() );
					intent10.putExtra("than",currentChance.getThan() );
					intent10.putExtra("closeDate",currentChance.getCloseDate() );
					intent10.putExtra("phase", currentChance.getPhaseName());


					// 多币种
					intent10.putExtra("curreny",currentChance.getCurrency() );
					intent10.putExtra("decimal",currentChance.getDecimal());
					context.startActivity(intent10);

					break;

				case 125: // 谈判
					Intent intent11 = new Intent(context,CreateSalesChanceNegotiationActivity.class);
					intent11.putExtra("chance", currentChance.getChanceId());
					intent11.putExtra("beFrom", "scseed");
					intent11.putExtra("preamount",currentChance.getPreAmount() );
					intent11.putExtra("closeDate", currentChance.getCloseDate());
					intent11.putExtra("than", currentChance.getThan());
					intent11.putExtra("phase", currentChance.getPhaseName());
					// 多币种
					intent11.putExtra("curreny",currentChance.getCurrency());
					intent11.putExtra("decimal",currentChance.getDecimal());

					context.startActivity(intent11);
					break;

				case 126: // 结束 (v7)
					Intent intent13 = new Intent(context,CreateSalesChanceFinishActivity.class);
					intent13.putExtra("chance", currentChance.getChanceId());
					intent13.putExtra("beFrom", "scseed");
					intent13.putExtra("preamount",currentChance.getPreAmount() );
					intent13.putExtra("phase", currentChance.getPhaseName());
					intent13.putExtra("tag", "v7");
					intent13.putExtra("quotetotal", currentChance.getQuoteTotal());
					// 多币种
					intent13.putExtra("curreny",currentChance.getCurrency() );
					intent13.putExtra("decimal",currentChance.getDecimal());

					context.startActivity(intent13);
					break;

				default:
					break;
			}
		}
	};
	

	/**
	 * showActionMenu calls this with the chance's private phone and "1" for item 1 or "0" for item
	 * 2.
	 */
	public interface OnChanceStatusListener{
		public void onStatusChanged(String privatePhone,String status);
	}

	/**
	 * Delegates to the list, so a position outside it throws IndexOutOfBoundsException.
	 */
	@Override
	public SalesChanceA getItem(int position) {
		return chances.get(position);
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view draws nothing instead of failing.
		return chances == null ? 0 : chances.size();
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when items are added or removed.
		return position;
	}
	
	/**
	 * Creates a row or reuses a tagged one, stores the position in its holder, then binds buttons
	 * and text. Inflating with a null parent means the root layout parameters in the row XML are
	 * not applied when the view is created.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SalesChanceA item = getItem(position);
		SalesChanceViewHolder viewHolder;
		// A recycled view without a tag has no holder to reuse, so a new row is inflated and
		// tagged.
		if (convertView == null
						|| convertView.getTag() == null) {
						convertView = LayoutInflater.from(context).inflate(R.layout.saleschance_mitem, null);
						viewHolder = new SalesChanceViewHolder(convertView);
						convertView.setTag(viewHolder);
		} else {
						viewHolder = (SalesChanceViewHolder) convertView.getTag(); // 获取
		}
		// Must run on every bind; otherwise a reused row would still point at the item it showed
		// before.
		viewHolder.position = position;
		bindButtons(viewHolder, item);
		bindInfo(viewHolder, item);
		
		return convertView;
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Controls on a row carry a SalesChanceViewHolder tag. The five radio-popup rows carry the
		// SalesChanceA itself, set in showPopupMenu. Each case casts the tag to the type its view
		// was given.
		int id = v.getId();
		switch (id) {
		case  R.id.category_imgBtn:
			// Opens the details screen; a null customer id is sent as "" so the extra is never
			// null.
			SalesChanceViewHolder viewHolder1 = (SalesChanceViewHolder) v.getTag();
			currentChance = getItem(viewHolder1.position);
			Intent intent1 = new Intent(context, SalesChanceDetailsActivity.class);
			intent1.putExtra("chance", currentChance.getChanceId());
			intent1.putExtra("custid",currentChance.getCustomerId()!=null? currentChance.getCustomerId():"");
			intent1.putExtra("sc_status",currentChance.getStatus());// 当前状态
			intent1.putExtra("isCreateNew",false);
			intent1.putExtra("editable",currentChance.getEditable());
			context.startActivity(intent1);
			break;
		case R.id.confrg_ll_advance:
			SalesChanceViewHolder viewHolder4 = (SalesChanceViewHolder) v
					.getTag();
			currentChance = getItem(viewHolder4.position);
			// For status "4" the advance button carries the lose-opportunity label and opens the
			// finish screen directly with tag v7. Any other status opens the action popup, and its
			// pick is handled by popupItemListener.
			if ("4".equals(currentChance.getStatus())) {
				Intent intent6 = new Intent(context,CreateSalesChanceFinishActivity.class);
				intent6.putExtra("chance", currentChance.getChanceId());
				intent6.putExtra("beFrom", "sca");
				intent6.putExtra("preamount",currentChance.getPreAmount() );
				intent6.putExtra("phase", currentChance.getPhase());
				intent6.putExtra("quotetotal", currentChance.getQuoteTotal());
				// 多币种
				intent6.putExtra("curreny",currentChance.getCurrency() );
				intent6.putExtra("tag", "v7");
				intent6.putExtra("decimal",currentChance.getDecimal());
				
				context.startActivity(intent6);
			} else {
				// Must be set before the popup shows, because popupItemListener reads chanceId
				// when the user picks an item.
				chanceId = currentChance.getChanceId();
				actionPopup = new CustomerPopupWindow(context, popupItemListener);
				// Top gravity with a 100,100 pixel offset, anchored to the window of the clicked
				// view.
				actionPopup.showAtLocation(v, Gravity.TOP, 100, 100);
			}
			break;
		case R.id.confrg_ll_communication:
			SalesChanceViewHolder viewHolder5 = (SalesChanceViewHolder) v
					.getTag();
			currentChance = getItem(viewHolder5.position);
			// Passes the contact name and id so the communication screen opens preset to this
			// chance's contact.
			Intent intent2 = new Intent(context, CreateSalesCommunicationActivity.class);
			intent2.putExtra("beFrom", "sca");
			intent2.putExtra("chanceName", currentChance.getChanceName());
			intent2.putExtra("chance", currentChance.getChanceId());
			intent2.putExtra("contactName", currentChance.getContactName());// 联系人
			intent2.putExtra("contactid", currentChance.getContactId());// 联系人
			intent2.putExtra("editable",currentChance.getEditable());
			context.startActivity(intent2);
			break;
		case R.id.confrg_ll_contract: // 查看合同
			SalesChanceViewHolder viewHolder2 = (SalesChanceViewHolder) v.getTag();
			currentChance = getItem(viewHolder2.position);
			Intent contractIntent = new Intent(context, ContractDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("contractid", currentChance.getContractId());
			contractIntent.putExtras(bundle);
			context.startActivity(contractIntent);
			break;
		case R.id.ll_schange_start:
			SalesChanceViewHolder viewHolder_start = (SalesChanceViewHolder) v
					.getTag();
			currentChance = getItem(viewHolder_start.position);
			final DialogHelper dialogHelper = DialogHelper.getInstance();
			dialogHelper.showCommentDialog(context, null, null, null, new OnClickListener() {
				@Override
				public void onClick(View v) {
					String comments = dialogHelper.getInputText();
					startChance(comments);
					dialogHelper.dismissDialog();
				}
			}, true, false);
			break;
		case R.id.confrg_ll_more:
			SalesChanceViewHolder viewHolder6 = (SalesChanceViewHolder) v.getTag();
			currentChance = getItem(viewHolder6.position);
			
			// Must run before showAtLocation, because showPopupMenu creates the popupWindow that
			// is shown next.
			showPopupMenu(currentChance);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Offsets the popup right by a fifth of the view's screen x and places it just below
			// the view. For example, a view at x 200, y 500 that is 80 high gives x 240 and y 580.
			int x = location[0]+(location[0]/5);
			int y = location[1]+v.getHeight(); // 增加间距
			
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
			break;
		case R.id.iv_more:
			// The task menu is anchored to the holder's more icon instead of the clicked view,
			// though both are the same view here.
			SalesChanceViewHolder viewHolder8 = (SalesChanceViewHolder) v.getTag();
			currentChance = getItem(viewHolder8.position);
			showTaskMenu(currentChance,viewHolder8.moreIcon);
			break;
		case R.id.confrg_ll_subcontract:
			SalesChanceViewHolder viewHolder3 = (SalesChanceViewHolder) v
					.getTag();
			currentChance = getItem(viewHolder3.position);
			
			// Follows the same customer check as menu id 21, but sends beFrom "sc" and also marks
			// the contract screen editable with "1".
			if(TextUtils.isEmpty(currentChance.getCustomerId()))
			{
				Intent intent = new Intent(context,CustomerNewListActivity.class);
				intent.putExtra("chance", currentChance.getChanceId());
				intent.putExtra("beFrom", "sc");
				context.startActivity(intent);
			}else
			{
				Intent intent = new Intent(context,SalesContractActivity.class);
				intent.putExtra("chance", currentChance.getChanceId());
				intent.putExtra("beFrom", "sc");
				intent.putExtra("newCreate", "newCreate");
				intent.putExtra("editable","1");
				context.startActivity(intent);
			}
			break;

		// openQuoteInfo picks the product chooser or the plain quote screen from the product
		// switch.
		case R.id.ll_schange_baojia: //报价
			SalesChanceViewHolder viewHolder10 = (SalesChanceViewHolder) v.getTag();
			currentChance = getItem(viewHolder10.position);
			openQuoteInfo();
			break;
		case R.id.tv_track:
			SalesChanceViewHolder viewHolder11 = (SalesChanceViewHolder) v.getTag();
			currentChance = getItem(viewHolder11.position);
			// The four tabs open the same seed screen and differ only in "page": 3 for track, 0
			// for contacts, 1 for plan and 2 for quote.
			Intent trackIntent = new Intent(context,SalesChanceSeedActivity.class);
			trackIntent.putExtra("chance", currentChance.getChanceId());
			trackIntent.putExtra("status",currentChance.getStatus());// 当前状态
			trackIntent.putExtra("chanceName",currentChance.getChanceName());
			trackIntent.putExtra("editable",currentChance.getEditable());
			trackIntent.putExtra("page",3);
			context.startActivity(trackIntent);
			break;
		case R.id.tv_link:
			SalesChanceViewHolder viewHolder12 = (SalesChanceViewHolder) v.getTag();
			currentChance = getItem(viewHolder12.position);
			Intent linkIntent = new Intent(context,SalesChanceSeedActivity.class);
			linkIntent.putExtra("chance", currentChance.getChanceId());
			linkIntent.putExtra("status",currentChance.getStatus());// 当前状态
			linkIntent.putExtra("chanceName",currentChance.getChanceName());
			linkIntent.putExtra("editable",currentChance.getEditable());
			linkIntent.putExtra("page",0);
			context.startActivity(linkIntent);
			break;
		case R.id.tv_plan:
			SalesChanceViewHolder viewHolder13 = (SalesChanceViewHolder) v.getTag();
			currentChance = getItem(viewHolder13.position);
			Intent planIntent = new Intent(context,SalesChanceSeedActivity.class);
			planIntent.putExtra("chance", currentChance.getChanceId());
			planIntent.putExtra("status",currentChance.getStatus());// 当前状态
			planIntent.putExtra("chanceName",currentChance.getChanceName());
			planIntent.putExtra("editable",currentChance.getEditable());
			planIntent.putExtra("page",1);
			context.startActivity(planIntent);
			break;
		case R.id.tv_quo:
			SalesChanceViewHolder viewHolder14 = (SalesChanceViewHolder) v.getTag();
			currentChance = getItem(viewHolder14.position);
			Intent quoIntent = new Intent(context,SalesChanceSeedActivity.class);
			quoIntent.putExtra("chance", currentChance.getChanceId());
			quoIntent.putExtra("status",currentChance.getStatus());// 当前状态
			quoIntent.putExtra("chanceName",currentChance.getChanceName());
			quoIntent.putExtra("editable",currentChance.getEditable());
			quoIntent.putExtra("page",2);
			context.startActivity(quoIntent);
			break;
		// Popup rows carry the chance as their tag and do not touch currentChance. Each one closes
		// the popup after acting.
		case R.id.sc_pop_r1://分配
			SalesChanceA chance1 = (SalesChanceA) v.getTag();
			Intent intent3 = new Intent(context,AllocationActivity.class);
			intent3.putExtra("chance", chance1.getChanceId());
			intent3.putExtra("cusmanager", chance1.getCustomerManager());
			intent3.putExtra("cusgroup", chance1.getCustomerGroup());
			intent3.putExtra("groupname", chance1.getGroupName());
			intent3.putExtra("closeDate", chance1.getCloseDate());
			intent3.putExtra("cumid", chance1.getCustomerId());
			intent3.putExtra("beFrom", "sca");
			context.startActivity(intent3);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.sc_pop_r2://评分
			SalesChanceA chance2 = (SalesChanceA) v.getTag();
			Intent intent4 = new Intent(context,GradingActivity.class);
			intent4.putExtra("chance", chance2.getChanceId());
			intent4.putExtra("gradingid",chance2.getGradingId());
			intent4.putExtra("risklevelid", chance2.getRiskLevelId());
			intent4.putExtra("priorityid", chance2.getPriorityId());
			intent4.putExtra("phase", chance2.getPhase());
			intent4.putExtra("beFrom", "sc");
			
			context.startActivity(intent4);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.sc_pop_r3://取消加入意向库
			SalesChanceA chance3 = (SalesChanceA) v.getTag();
			// Sends the cancel request using the chance from the row tag, not currentChance.
			cancelImportChanceOf(chance3);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.sc_pop_r4://加入意向库
			SalesChanceA chance4 = (SalesChanceA) v.getTag();
			// Sends the add request using the chance from the row tag; the result goes to the
			// handler.
			addImportChance(chance4);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.sc_pop_r5://关联客户
			SalesChanceA chance5 = (SalesChanceA) v.getTag();
			// A null customer name is sent as "" so the search screen always gets a string.
			Intent intent5 = new Intent(context,SalechanceCustomerSearchActivity.class);
			intent5.putExtra("beFrom", "scm");
			intent5.putExtra("chance", chance5.getChanceId());
			intent5.putExtra("custname", chance5.getCustomerName()!=null?chance5.getCustomerName():"");
			intent5.putExtra("customgroup", chance5.getCustomerGroup());
			intent5.putExtra("currency", chance5.getCurrency());
			context.startActivity(intent5);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.saleschance_mitem_weixin:
			// The icon is visible only when the chance has a private phone, so showActionMenu
			// always has a number to report.
			SalesChanceViewHolder viewHolder7 = (SalesChanceViewHolder) v.getTag();
			currentChance = getItem(viewHolder7.position);
			showActionMenu(v);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Fills the text fields of a row. The manager name is cleared when its lookup fails. The close
	 * date is set inside a try block, so a failed format leaves that field as it was.
	 */
	private void bindInfo(SalesChanceViewHolder holder, SalesChanceA item) {

		// 联系人
		if (TextUtils.isEmpty(item.getContactTitle())) {
			
			// With no contact title, the name alone is shown. With no name either, the "contacts"
			// label is shown in grey. With a title, the text reads name(title), for example
			// "Li(Manager)".
			if (TextUtils.isEmpty(item.getContactName())) {
				holder.personText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.contacts));
				holder.personText.setTextColor(context.getResources().getColor(R.color.greay));
			}else{
				holder.personText.setText(item.getContactName());
			}
		}else{
			holder.personText.setText(item.getContactName()+"("+item.getContactTitle()+")");
		}

		// 机构 名
		holder.legalText.setText(item.getCustomerName());
		
		try {
			// Any exception, including a failed lookup that returns null, leaves the manager name
			// empty instead of breaking the row.
			String employname = employeeService.queryByEmployee(
					item.getCustomerManager()).getEmpname();
			holder.managerText.setText(employname);
		} catch (Exception e) {
			holder.managerText.setText("");

		}
		
		//多币种
		if(TextUtils.equals("0", decimalFlag)){
			// With flag "0" the amount is shown as is; otherwise the currency follows a space, for
			// example "1000" and "CNY" give "1000 CNY".
			CommonUtils.buildColoredText(ResourceCache.getInstance(context).getLocalizedString(R.string.Opp_evaluationAmt)+": ", Color.GRAY, null, item.getPreAmount(), Color.BLACK);
			holder.forecastText.setText(item.getPreAmount());	
		}else{
			CommonUtils.buildColoredText(ResourceCache.getInstance(context).getLocalizedString(R.string.Opp_evaluationAmt)+": ", Color.GRAY, null, item.getPreAmount()+" "+item.getCurrency(), Color.BLACK);
			holder.forecastText.setText(item.getPreAmount()+" "+item.getCurrency());
		}
		
		// The pie chart takes its percentage from getThanValue, separately from the text fields.
		holder.thanPieView.setPercent(item.getThanValue());
		try {
			// A failed format leaves the previous text in place, which on a recycled row is the
			// earlier item's date.
			String closeDate = DateUtil.formatDate(context,
					item.getCloseDate(), dateFormat);
			holder.overDateText.setText(closeDate);
		} catch (Exception e) {

		}
		// Hidden for a null or empty phone, so the contact-method menu cannot open without a
		// number.
		if("".equals(item.getPrivatePhone())||item.getPrivatePhone()==null){
			holder.weixinIcon.setVisibility(View.GONE);
			
		}else{
			holder.weixinIcon.setVisibility(View.VISIBLE);
			
		}
		// 描述
		holder.chanceDescText.setText(item.getChanceName());
		// 阶段名字
		holder.phaseText.setText(item.getPhaseName());
	}
	
	/** 绑定底部按钮 */
	private void bindButtons(SalesChanceViewHolder holder, SalesChanceA item) {
		// Listeners and tags are reset on every bind because the holder may now serve a different
		// position.
		holder.weixinIcon.setOnClickListener(this);
		holder.communicationLayout.setOnClickListener(this);
		holder.advanceLayout.setOnClickListener(this);
		holder.moreLayout.setOnClickListener(this);
		holder.subcontractLayout.setOnClickListener(this);
		holder.unfollowLayout.setOnClickListener(this);
		holder.contractLayout.setOnClickListener(this);
		holder.startLayout.setOnClickListener(this);
		holder.quoteLayout.setOnClickListener(this);// 报价

		holder.weixinIcon.setTag(holder);
		
		holder.communicationLayout.setTag(holder);
		holder.advanceLayout.setTag(holder);
		holder.moreLayout.setTag(holder);
		holder.subcontractLayout.setTag(holder);
		holder.unfollowLayout.setTag(holder);
		holder.contractLayout.setTag(holder);
		holder.startLayout.setTag(holder);
		holder.quoteLayout.setTag(holder);
		
		holder.trackText.setTag(holder);
		holder.trackText.setOnClickListener(this);
		holder.linkText.setTag(holder);
		holder.linkText.setOnClickListener(this);
		holder.planText.setTag(holder);
		holder.planText.setOnClickListener(this);
		
		holder.quoText.setTag(holder);
		holder.quoText.setOnClickListener(this);
		
		holder.moreIcon.setTag(holder);// 更多
		holder.moreIcon.setOnClickListener(this);// 更多
		holder.categoryButton.setTag(holder);
		holder.categoryButton.setOnClickListener(this);
		// A null status counts as "2", which hides the bottom bar and more icon further down.
		String status = item.getStatus() == null ? "2" :item.getStatus();
		// The result does not change visibility here: both branches that use it hide the more
		// layout.
		boolean isHasOperation = hasOperation(item);
		
		// A non-editable chance loses its whole action bar and more icon whatever its status; this
		// check comes before the status branches.
		if("0".equals(item.getEditable())){
			holder.bottomLayout.setVisibility(View.GONE);
			holder.moreIcon.setVisibility(View.GONE);
		}
		else if (status.equals("4")) {

			// Status "4": the advance button is reused with the lose-opportunity label, grey text
			// and its own icon, and restart is shown. Contract, quote and communication are
			// hidden.
			holder.moreIcon.setVisibility(View.VISIBLE);//更多显示
			// 状态==丢单
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.communicationLayout.setVisibility(View.GONE);
			holder.advanceLayout.setVisibility(View.VISIBLE);
			holder.advanceText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Opp_LoseOpp));
			holder.advanceText.setTextColor(context.getResources().getColor(R.color.greay));
			holder.advanceIcon.setImageResource(R.drawable.sc_diudan);
			holder.subcontractLayout.setVisibility(View.GONE);

			holder.unfollowLayout.setVisibility(View.GONE);
			holder.startLayout.setVisibility(View.VISIBLE); // 开始
			holder.contractLayout.setVisibility(View.GONE);
			holder.quoteLayout.setVisibility(View.GONE);
		} else if (status.equals("3")) {
			// Status "3": only communication and quote stay in the bar; advance, contract and
			// restart are hidden.
			holder.moreIcon.setVisibility(View.VISIBLE);//更多显示
			// 状态==完成
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.moreLayout.setVisibility(View.GONE);
			holder.communicationLayout.setVisibility(View.VISIBLE);
			holder.advanceLayout.setVisibility(View.GONE);
			holder.subcontractLayout.setVisibility(View.GONE);

			holder.unfollowLayout.setVisibility(View.GONE);
			holder.startLayout.setVisibility(View.GONE);
			holder.contractLayout.setVisibility(View.GONE); // 合同
			holder.quoteLayout.setVisibility(View.VISIBLE); // 报价
		} else if (status.equals("0")) {
			//推进
			holder.moreIcon.setVisibility(View.VISIBLE);//更多显示
			// 状态==开启

			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.communicationLayout.setVisibility(View.VISIBLE);
			holder.advanceLayout.setVisibility(View.VISIBLE); // show advance
			holder.advanceText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_advance));
			holder.advanceText.setTextColor(context.getResources().getColor(R.color.q_blue));
			holder.advanceIcon.setImageResource(R.drawable.sc_tuijin);
			
			
			if(isHasOperation){
				
				holder.moreLayout.setVisibility(View.GONE);
			}else{
				holder.moreLayout.setVisibility(View.GONE);
			}
			holder.subcontractLayout.setVisibility(View.GONE);

			holder.unfollowLayout.setVisibility(View.GONE);
			holder.startLayout.setVisibility(View.GONE);
			holder.contractLayout.setVisibility(View.GONE);
			holder.quoteLayout.setVisibility(View.VISIBLE); // 报价
		} else if (status.equals("1")) {
			// Status "1": communication is shown, advance and quote are hidden, and the contract
			// buttons depend on whether a contract exists.
			holder.moreIcon.setVisibility(View.VISIBLE);//更多显示
			// 状态==跟进中
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.communicationLayout.setVisibility(View.VISIBLE);
			// Without a contract the convert button shows. With one, view-contract shows only when
			// the submit privilege is not none.
			if (TextUtils.isEmpty(item.getContractId())) {
				holder.subcontractLayout.setVisibility(View.VISIBLE);
				holder.contractLayout.setVisibility(View.GONE);
			} else {
				holder.subcontractLayout.setVisibility(View.GONE);
				if (salesPrivilegeMode != CrmPrivilegeCache.PrivilegeMode.none) {// none表示没有对当前联系人合同的权限
					holder.contractLayout.setVisibility(View.VISIBLE);
				} else {
					holder.contractLayout.setVisibility(View.GONE);
				}
			}
			
			if(isHasOperation){
				holder.moreLayout.setVisibility(View.GONE);
				
			}else{
				holder.moreLayout.setVisibility(View.GONE);
			}
			holder.advanceLayout.setVisibility(View.GONE);
			holder.unfollowLayout.setVisibility(View.GONE);
			holder.startLayout.setVisibility(View.GONE);
			holder.quoteLayout.setVisibility(View.GONE);
		} else if (status.equals("2")) {
			// Status "2" and any unknown status hide the bar and more icon entirely.
			holder.moreIcon.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
		} else {
			holder.moreIcon.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
		}
		// The privilege checks after the status branches only hide buttons, so they can narrow
		// what a status showed but never reveal a hidden button. Communication needs the all
		// privilege.
		if (this.privilegeMode != CrmPrivilegeCache.PrivilegeMode.all) { // 无修改权限
			holder.communicationLayout.setVisibility(View.GONE);
		}
		// Advance needs the all or edit privilege.
		if (this.privilegeMode == CrmPrivilegeCache.PrivilegeMode.all
				|| this.privilegeMode == CrmPrivilegeCache.PrivilegeMode.edit) {

		} else {
			holder.advanceLayout.setVisibility(View.GONE);
		}
		// Convert to contract needs all or edit, plus a submit privilege other than none.
		if ((this.privilegeMode == CrmPrivilegeCache.PrivilegeMode.all
				|| this.privilegeMode == CrmPrivilegeCache.PrivilegeMode.edit)
				&& salesPrivilegeMode != CrmPrivilegeCache.PrivilegeMode.none) {

		} else {
			holder.subcontractLayout.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * 弹出菜单
	 */
	private void showPopupMenu(SalesChanceA chance) {

		// 创建一个PopupWindow对象
		popupWindow = new PopupWindow(context);
		
		// 加载popupWindow的布局文件
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new window and layout are built on every call, so the visibility rules below are
		// always applied to fresh views.
		popupView = inflater.inflate(
				R.layout.saleschance_radio_pop, null);

		RelativeLayout r1 = (RelativeLayout) popupView
				.findViewById(R.id.sc_pop_r1);
		RelativeLayout r2 = (RelativeLayout) popupView
				.findViewById(R.id.sc_pop_r2);
		RelativeLayout r3 = (RelativeLayout) popupView
				.findViewById(R.id.sc_pop_r3);
		RelativeLayout r4 = (RelativeLayout) popupView
				.findViewById(R.id.sc_pop_r4);
		RelativeLayout r5 = (RelativeLayout) popupView
				.findViewById(R.id.sc_pop_r5);

		// The rows share the adapter's onClick. Their SalesChanceA tag is what lets the sc_pop
		// cases skip the holder lookup.
		r1.setOnClickListener(this);
		r2.setOnClickListener(this);
		r3.setOnClickListener(this);
		r4.setOnClickListener(this);
		r5.setOnClickListener(this);

		r1.setTag(chance);
		r2.setTag(chance);
		r3.setTag(chance);
		r4.setTag(chance);
		r5.setTag(chance);
		
		// Rows 3 and 4 are hidden unconditionally, before any status check.
		r3.setVisibility(View.GONE);
		r4.setVisibility(View.GONE);
		
		
		
		 // Reads currentChance, which onClick sets to the same chance just before this method is
		 // called.
		 String status = currentChance.getStatus()==null?"2":currentChance.getStatus();// 状态
		String trackFlag = currentChance.getTrackFlag()==null?"":currentChance.getTrackFlag();
		// Allocation and grading show only when trackFlag is not "0", the status is not "1", and
		// the privilege is all or edit. For example, status "0", a null trackFlag and edit show
		// both.
		if(trackFlag.equals("0")){
			r1.setVisibility(View.GONE);
			r2.setVisibility(View.GONE);
		}else{
			if(status.equals("1")){
				r1.setVisibility(View.GONE);
				r2.setVisibility(View.GONE);
			}else{
				
				if(this.privilegeMode == CrmPrivilegeCache.PrivilegeMode.all || this.privilegeMode == CrmPrivilegeCache.PrivilegeMode.edit){
					r1.setVisibility(View.VISIBLE);
					r2.setVisibility(View.VISIBLE);
				}else{
					r1.setVisibility(View.GONE);
					r2.setVisibility(View.GONE);
				}
			}
		}
		
		// Associate-customer needs all or edit, a status other than "2", a non-empty customer
		// group, and no contract; each failed check hides it.
		if(this.privilegeMode != CrmPrivilegeCache.PrivilegeMode.all && this.privilegeMode != CrmPrivilegeCache.PrivilegeMode.edit){
			r5.setVisibility(View.GONE);
		}
		
		if (status.equals("2")) {
			r5.setVisibility(View.GONE);
		}
		
		if(TextUtils.isEmpty(currentChance.getCustomerGroup())){
			r5.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(currentChance.getContractId())){
			r5.setVisibility(View.GONE);
		}
		
		
		// Width comes from a dimension resource, while height wraps the visible rows.
		popupWindow.setContentView(popupView);

		// 设置宽度
		popupWindow.setWidth(context.getResources().getDimensionPixelSize(R.dimen.capop_width));
		// 设置高度
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置点击窗口外边窗口消失
		popupWindow.setFocusable(true);
		// Focusable plus outside-touchable with a background drawable makes a tap outside close
		// the window.
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		PaintDrawable dw1 = new PaintDrawable();
		popupWindow.setBackgroundDrawable(dw1);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// Labels are set from ResourceCache after the layout is attached.
		bindPopupLabels(popupView);
	}
	
	/**
	 * 取消意向销售机会
	 * @param chance
	 */
	private void cancelImportChanceOf(SalesChanceA chance) {
		// Posts token, docemp and the chance id. saveDetail sends the request and reports to the
		// handler.
		RequestParams params = new RequestParams();
		params.put("token", userParams.get("token"));
		params.put("docemp", userParams.get("docemp"));
		params.put("chance", chance.getChanceId());
		// The base URL is the stored login URL; the request path is appended to it.
		String url = CookieTool.getValue(context, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		url += "/app/chance/cancelimpchance";
		httpHelper.saveDetail(handler, url, params);
	}
	
	/**
	 * 是否有跟进记录等权限
	 * @param item
	 * @return
	 */
	private boolean hasOperation(SalesChanceA item){
         // Uses the same conditions as showPopupMenu. r1 and r2 stand for allocation and grading,
         // which here are also off for status "4"; r3 stands for associate-customer.
         String status = item.getStatus()==null?"2":item.getStatus();// 状态
         String trackFlag = item.getTrackFlag()==null?"":item.getTrackFlag();
         boolean r1 = false;
         boolean r2 = false;
         boolean r3 = false;
		// With trackFlag "0", r1 and r2 stay false whatever the status and privilege.
		if(trackFlag.equals("0")){
         r1 = false;
         r2 = false;
		}else{
	         if(status.equals("1")){
	        	 r1 = false;
	        	 r2 = false;
	         }else if(status.equals("4")){
	        	 r1 = false;
	        	 r2 = false;
	         }else{
	            if(this.privilegeMode == CrmPrivilegeCache.PrivilegeMode.all || this.privilegeMode == CrmPrivilegeCache.PrivilegeMode.edit){
	            	 r1 = true;
	            	 r2 = true;
	            }else{
	            	 r1 = false;
	            	 r2 = false;
	            }
	         }
		}       
         // For example, status "0", privilege all, a customer group and no contract give r3 true;
         // status "2" turns it off again.
         if(this.privilegeMode == CrmPrivilegeCache.PrivilegeMode.all || this.privilegeMode == CrmPrivilegeCache.PrivilegeMode.edit){
        	 r3 = true;
         }else{
        	 r3 = false;
         }
         if (status.equals("2")) {
        	 r3 = false;
         }
         if(TextUtils.isEmpty(item.getCustomerGroup())){
        	 r3 = false;
         }
         if(!TextUtils.isEmpty(item.getContractId())){
        	 r3 = false;
         }
		// True when any one of the three popup rows would be visible.
		return r1||r2||r3;
	}
	
	
	/**
	 * Needs to be called before a contact method is picked, because the pick calls this listener
	 * directly.
	 */
	public void setStatusListener(OnChanceStatusListener listener){
		statusListener  = listener;
	}
	
	/**
	 * 弹出联系人 沟通菜单
	 * 
	 * @param view
	 */
	public void showActionMenu(final View view) {

		// The popup is anchored on the clicked icon and sized by a 2.6 width ratio with wrapped
		// height.
		ContactMethodPopup contactMethodPopup = new ContactMethodPopup(view, view, R.style.AnimationFade, R.drawable.pop_horizontal);
		contactMethodPopup.setWidthRatio(2.6f, ViewGroup.LayoutParams.WRAP_CONTENT);
		//判断是否同包名
		if (CommonUtils.isDefaultPackage(context)) {
			// When the package check passes, only item 1 is offered; otherwise item 2 is offered
			// as well.
			contactMethodPopup.setItems(1, 0, 0);
		} else {
			contactMethodPopup.setItems(1, 2, 0);
		}
		contactMethodPopup.show(1);
		// The selection handler reads currentChance, which the icon click set before calling this
		// method.
		contactMethodPopup.setListener(new ContactMethodPopup.ContactMethodListener() {
			@Override
			public void onContactMethodSelected(ActionTag actionTag) {
				switch (actionTag.getId()) {
				case 1:
					String phone = currentChance.getPrivatePhone();
					statusListener.onStatusChanged(phone, "1");
					break;
				case 2:
					String phone2 = currentChance.getPrivatePhone();
					statusListener.onStatusChanged(phone2, "0");
					break;
				default:
					break;
				}

			}
		});
	}
	
	/**
	 * 弹出销售机会操作菜单
	 * 
	 * @param view
	 */
	public void showTaskMenu(SalesChanceA item,View view) {
		// Builds the item list from status, the editable flag, trackFlag, customer group and
		// contract id. The ids match cases in menuListener. Status "2", unknown statuses and
		// non-editable chances mostly get few or no items, and the menu is shown even when the
		// list is empty.
		PopupMenu popupMenu = new PopupMenu(context);
		ArrayList<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
		
		// A null status counts as "2" here too, which adds no items.
		String status = item.getStatus() == null ? "2" :item.getStatus();
		String submitFlag = item.getSubmitFlag()==null?"":item.getSubmitFlag();
		String contractId = item.getContractId();
		String editable = item.getEditable();
		
		// Status "4" items all need editable "1": restart (26), lose opportunity (20), and
		// associate-customer (22) when a customer group exists and no contract does.
		if ("4".equals(status)) { // 已放弃
	            	   if("1".equals(item.getEditable())){ //可编辑
		            	   // 重新开始
		            	   items.add(new PopupMenuItem(context, 26, R.string.start));
		            	   // 已放弃
		            	   items.add(new PopupMenuItem(context, 20, R.string.Opp_LoseOpp));
		            	   
		          			
		        		 	if(!TextUtils.isEmpty(item.getCustomerGroup())){
		        		 		if(TextUtils.isEmpty(item.getContractId())){
		        		 			items.add(new PopupMenuItem(context, 22,R.string.sc_association_cus));
		        		 		}
		        			}
		            	   
	            	   }
		} else if (status.equals("3")) { // 完成
			// Allocation (15) and grading (16) need trackFlag other than "0" and editable "1"; a
			// null trackFlag counts as "".
			if (!(item.getTrackFlag()!= null ? item.getTrackFlag() : "").equals("0")) { // 有跟进权限
				if(!status.equals("1")){
				  	if("1".equals(item.getEditable())){//可编辑的情况
            	   		// 分配
            	   		items.add(new PopupMenuItem(context, 15, R.string.allocation));
            	   		// 评分
            	   		items.add(new PopupMenuItem(context, 16, R.string.grading));
	        		}
				}
			}
			
	            	   // Associate-customer needs editable "1", a customer group and no contract,
	            	   // the same rule as the other statuses.
	            	   if("1".equals(editable)){//可编辑的情况
		            	   if(!TextUtils.isEmpty(item.getCustomerGroup())){
		   					if(TextUtils.isEmpty(item.getContractId())){
		   						
		   						items.add(new PopupMenuItem(context, 22,R.string.sc_association_cus));
		   					}
		   					
		   					
		   				}
	            	   }
	            	   
	            	   
	       			
			
		} else if (status.equals("0")) { // 已开启
        	   //可编辑的情况下，可操作
        	   if("1".equals(editable)){//可编辑的情况
	                	  // Suspend (25) is offered only for open, editable chances; its dialog
	                	  // comment goes to suspendChance.
	                	  items.add(new PopupMenuItem(context, 25, R.string.sc_stop));
	             }
			
        	 // Same allocation and grading rule as status "3".
        	 if (!(item.getTrackFlag() != null ? item.getTrackFlag() : "").equals("0")) { // 有跟进权限
             	   if("1".equals(editable)){//可编辑的情况
		            	 // 分配
		         		items.add(new PopupMenuItem(context, 15, R.string.allocation));
		         		// 评分
		         		items.add(new PopupMenuItem(context, 16, R.string.grading));
		            	}
        	 }
     		// Same associate-customer rule, checked here in a different order.
     		if(!TextUtils.isEmpty(item.getCustomerGroup())){
     			// 关联客户
        		 if("1".equals(editable)){  //可编辑的情况
        			 if(TextUtils.isEmpty(item.getContractId())){
        				 items.add(new PopupMenuItem(context, 22,R.string.sc_association_cus));
        			 }
                 }
        	 }
     		
     	} else if (status.equals("1")) { // 跟进中
		
					// Convert to contract (21) needs no contract yet and editable "1".
					if (TextUtils.isEmpty(contractId)) { // 转合同
		            	   if("1".equals(editable)){//可编辑的状态
		            		   items.add(new PopupMenuItem(context, 21,R.string.sc_subcontract));
		            	   }
						
					} 
					
					if("1".equals(editable)){
						if (!TextUtils.isEmpty(item.getCustomerGroup())) {
							// 关联客户
							if (TextUtils.isEmpty(item.getContractId())) {
								items.add(new PopupMenuItem(context,22,R.string.sc_association_cus));
							}
						}
					}
					
					// View contract (24) does not depend on the editable flag; it needs a contract
					// id and contractViewFlag "1".
					if (!TextUtils.isEmpty(item.getContractId())) {
						if("1".equals(contractViewFlag)){
							items.add(new PopupMenuItem(context, 24,R.string.lookcontract));
								}
					}
					
		} else if (status.equals("2")) {
			// 无操作
		}

        // Clicks go to menuListener, which acts on currentChance.
        popupMenu.setItems(items);
        popupMenu.setItemClickListener(menuListener);
        popupMenu.show(view);
	}
	
	
	/**
	 * The chance id is sent as a one-element JSON array string, for example ["42"] for id 42,
	 * under the plural key "chances".
	 */
	private void addImportChance(SalesChanceA chance) {
		RequestParams params = new RequestParams();
		params.put("token", userParams.get("token"));
		params.put("docemp", userParams.get("docemp"));
		
		// JSONArray.toString yields a compact array text with the id quoted when it is a string.
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(chance.getChanceId());
		params.put("chances", jsonArray.toString());
		String url = CookieTool.getValue(context, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		url += "/app/chance/addimportchance";
		httpHelper.submitExpire(handler, url, params);
	}
	
	/**
	 * Adds currentChance to the intent pool through the same endpoint. UrlBuilder supplies the
	 * base URL and the parameters.
	 */
	private void addImportChanceFromChance() {
		Object[] values = {currentChance.getChanceId()};
		
		UrlBuilder builder = UrlBuilder.getInstance();
		String url = builder.getBaseUrl(context)+"/app/chance/addimportchance";
		
		// The chance id is passed as the single value for key "chances"; how it is encoded is up
		// to buildParams.
		RequestParams params = builder.buildParams(context, "chances", values, "", "");
		httpHelper.submitExpire(handler, url, params);
	}
	
	/**
	 * Cancels currentChance through the same endpoint as cancelImportChanceOf, with parameters
	 * built by UrlBuilder.
	 */
	private void cancelImportChance(){
		UrlBuilder builder = UrlBuilder.getInstance();
		String url = builder.getBaseUrl(context)+"/app/chance/cancelimpchance";
		
		RequestParams params = builder.buildParams(context, null, null, "chance",currentChance.getChanceId());
		httpHelper.saveDetail(handler, url, params);
	}
	
	/**
	 * Sets the five popup labels; rows 3 and 4 get their text even though showPopupMenu hides
	 * them.
	 */
	private void bindPopupLabels(View v) {
		TextView sc_pop_t1 = (TextView) v.findViewById(R.id.sc_pop_t1);
		TextView sc_pop_t2 = (TextView) v.findViewById(R.id.sc_pop_t2);
		TextView sc_pop_t3 = (TextView) v.findViewById(R.id.sc_pop_t3);
		TextView sc_pop_t4 = (TextView) v.findViewById(R.id.sc_pop_t4);
		TextView sc_pop_t5 = (TextView) v.findViewById(R.id.sc_pop_t5);
		
		sc_pop_t1.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.allocation));
		sc_pop_t2.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.grading));
		sc_pop_t3.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.unfollow));
		sc_pop_t4.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.follow));
		sc_pop_t5.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_association_cus));
		
	}
	
	
	/**
	 * Rereads the login store at call time instead of using userParams, then posts token, chance
	 * id and the typed comment.
	 */
	private void suspendChance(String comments) {
		UrlBuilder builder = UrlBuilder.getInstance();
		String url = builder.getBaseUrl(context)+"/app/chance/suspend";
		// Only the token is taken from this map; docEmp is read but not sent.
		Map<String ,String> params1 = CookieTool.getValues(context, SessionKeys.login, new String[]{ SessionKeys.token, SessionKeys.docEmp});
		
		RequestParams params = new RequestParams();
		params.put("token", params1.get("token"));
		params.put("chance", currentChance.getChanceId());
		params.put("comments", comments);
		
		// The request is sent through validateNewContact with the context and handler; the result
		// goes to the handler.
		httpHelper.validateNewContact(context, handler, url, params);
	}
	
	 /**
	  * Same shape as suspendChance, but posts to the start endpoint; it is reached from the
	  * restart button and from menu id 26.
	  */
	 private void startChance(String comments){
		 UrlBuilder builder = UrlBuilder.getInstance();
		 String url = builder.getBaseUrl(context)+"/app/chance/start";
		 Map<String ,String> params1 = CookieTool.getValues(context, SessionKeys.login, new String[]{ SessionKeys.token, SessionKeys.docEmp});
		 RequestParams params = new RequestParams();
		 params.put("token", params1.get("token"));
		 params.put("chance", currentChance.getChanceId());
		 params.put("comments", comments);
		 
		 httpHelper.validateNewContact(context, handler, url, params);
	 }
	
	/**
	 * Chooses the quote screen from the product switch in login data, which is reread on every
	 * call.
	 */
	private void openQuoteInfo() {
		
		///判断多产品开关
		String swProduct = CookieTool.getValue(context, UserInfoKeys.loginData, UserInfoKeys.swProduct, Context.MODE_MULTI_PROCESS);
		
		// With the switch at "1", the product chooser opens with beFrom "squotefrg" and the
		// chance's currency, status and than value.
		if("1".equals(swProduct)){//打开
			
			Intent squotefrgIntent = new Intent(context,ChooseSquoteProductActivity.class);
			squotefrgIntent.putExtra("chance", currentChance.getChanceId());
			squotefrgIntent.putExtra("chanceName", currentChance.getChanceName());
			squotefrgIntent.putExtra("beFrom","squotefrg");
			squotefrgIntent.putExtra("currency",currentChance.getCurrency());
			squotefrgIntent.putExtra("chance_status", currentChance.getStatus());// 当前状态
			squotefrgIntent.putExtra("than", currentChance.getThan());
			context.startActivity(squotefrgIntent);
			
			
		}else{
			
			// Otherwise the plain quote screen opens; chance id and name go in a Bundle, and the
			// other values are set directly as extras.
			Intent squotefrgIntent = new Intent(context,SalesChanceSquoteInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("chance", currentChance.getChanceId());
			bundle.putString("chanceName", currentChance.getChanceName());
			squotefrgIntent.putExtra("chance_status", currentChance.getStatus());// 当前状态
			squotefrgIntent.putExtra("than", currentChance.getThan());
			squotefrgIntent.putExtra("currency",currentChance.getCurrency());
			squotefrgIntent.putExtra("editable",currentChance.getEditable());
			// putExtras merges the bundle into the extras already set, so the screen finds all six
			// values in one place.
			squotefrgIntent.putExtras(bundle);
			context.startActivity(squotefrgIntent);
		}
	}
}
