/*
 * Binds a list of contract rows and runs a per-row action menu. getView inflates or reuses a row
 * and fills in its text, a status label or image, and an unread marker. Tapping a row's more
 * button builds a new PopupWindow whose items show according to status, submit privilege and a
 * follow switch kept in preferences. Each menu item routes back into onClick, which reads the
 * contract tagged on the item, passes its id to ContractRepository with the shared Handler, and
 * dismisses the popup. Extending a contract takes two steps: onClick stores the id and opens a
 * date dialog, then onDateSelected submits the chosen date.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.easemodel.HadContractModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.chance.SalesChanceSeedActivity;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.widget.DelayDateDialog;

import java.util.List;
import java.util.Locale;

public class HadContractAdapter extends BaseAdapter implements View.OnClickListener, DelayDateDialog.OnDateSelectedListener {
	/**
	 * Starts as none and is replaced in the constructor by the cached submit mode; only
	 * PrivilegeMode.all makes the status actions in setupMenuItems visible.
	 */
	protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
	private Activity activity;   //上下文
	private List<HadContractModel> models;  //数据模型
	private Handler handler;    //Handle
	/**
	 * Holds the most recently created menu; createMenu replaces it on each showMenu call, and
	 * onClick dismisses whichever one is current.
	 */
	private PopupWindow popupWindow;
	private ContractRepository repository = ContractRepository.getInstance();
	//设置中的日期格式
	private String dateFormat;
	/**
	 * Either the stored language value or, when none is stored, "1" or "0" from the device
	 * country; bindStatus compares it with "0" to choose the English image.
	 */
	private String languageFlag;  //当前语言
	/**
	 * Set when the delay item is tapped and read later by onDateSelected; only one pending delay
	 * is tracked, so a second tap before a date is chosen overwrites it.
	 */
	private String delayContractId;//延期合同的id
	/**
	 * Reloaded from preferences each time a menu is built; 0 hides both the follow and unfollow
	 * items.
	 */
	protected int followFlag = 0 ; //关注标记

	/**
	 * Settings are read once here, so a later change to the date format or language in preferences
	 * reaches the rows only through a new adapter.
	 */
	public HadContractAdapter(Activity activity, List<HadContractModel> models,
	                          Handler handler, int which) {
		this.activity = activity;
		this.models = models;
		this.handler = handler;
		SharedPreferences remindpref = activity.getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS);
		// An unset date format yields an empty pattern, which is passed as is to
		// DateUtil.formatDate.
		dateFormat = remindpref.getString("dateformat", "");

		CookieTool.getValues(activity,
				ModuleCodes.displaySettingSp,
				new String[] { ModuleCodes.contractCode });
		// 权限
		privilegeMode = CrmPrivilegeCache.getInstance(activity).getSubmitMode();
		CrmPrivilegeCache.getInstance(activity).getViewMode();

		// An empty stored language falls back to the device locale: a country equal to
		// ThirdLoginUtil.localCountryCode gives "1", and any other country gives "0".
		String languageValues = CookieTool.getValue(activity,
				CookieTool.LanguageKeys.languageCookieName,
				CookieTool.LanguageKeys.languageIndex,
				Context.MODE_MULTI_PROCESS);
		if (TextUtils.isEmpty(languageValues)) {
			String countryCode = Locale.getDefault().getCountry();
			if (ThirdLoginUtil.localCountryCode.equals(countryCode)) {
				languageFlag = "1";
			} else {
				languageFlag = "0";
			}
		} else {
			languageFlag = languageValues;
		}

	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never calls getItem on it.
		return models != null ? models.size() : 0;
	}

	@Override
	public HadContractModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HadContractViewHolder holder = null;
		// Reuses the holder cached in the row's tag; the views are looked up only when a row is
		// first inflated.
		if (convertView == null) {
			holder = new HadContractViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.hadcontract_listitem, parent, false);
			holder.companyName = (TextView) convertView
					.findViewById(R.id.tv_company);
			holder.adText = (TextView) convertView
					.findViewById(R.id.tv_companyadvertisment);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.tv_contractprice);
			holder.receivedText = (TextView) convertView
					.findViewById(R.id.tv_acceptmoney);
			holder.signDateText = (TextView) convertView
					.findViewById(R.id.tv_signbdate);
			holder.cunOneText = (TextView) convertView
					.findViewById(R.id.show_cunone);
			holder.cunTwoText = (TextView) convertView
					.findViewById(R.id.show_cuntwo);
			holder.statusIcon = (ImageView) convertView
					.findViewById(R.id.iv_status);
			holder.invoicedText = (TextView) convertView
					.findViewById(R.id.tv_invoicedamt);
			holder.readFlagText = (TextView) convertView
					.findViewById(R.id.tv_readflag);
			convertView.setTag(holder);

		} else {
			holder = (HadContractViewHolder) convertView.getTag();
		}
		// Column captions are looked up and set on every bind, not cached in the holder.
		bindLabels(convertView);
		// Rewritten on every bind so that a holder used as the tag of linear_more or linear_chance
		// resolves to the row's current position after recycling.
		holder.position = position;
		final HadContractModel model = getItem(position);
		bindRow(holder, model);
		// 显示未读标志
		DialogHelper.loadAndToggleVisibility(activity, CookieTool.ModuleKeys.contract, model.getId(), holder.readFlagText);
		return convertView;
	}

	/**
	 * Replaces the list reference instead of copying into it, so later changes to the caller's
	 * list show after the next refresh.
	 */
	public void updateData(List<HadContractModel> models) {
		this.models = models;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Menu items carry their contract as the view tag, set in setupMenuItems, while
		// linear_chance and linear_more carry a HadContractViewHolder. The action cases return
		// early on a missing tag and skip the dismiss when no popup exists.
		switch (v.getId()) {
		case R.id.linear_one: {
			final HadContractModel model = (HadContractModel) v.getTag();
			if (model == null)
				return;

			ContractRepository.getInstance().submitToNextApp(model.getId(), "", activity, handler);
			if (popupWindow == null)
				return;
			popupWindow.dismiss();
		}
		break;
		case R.id.linear_three: {
			final HadContractModel model = (HadContractModel) v.getTag();
			if (model == null)
				return;

			repository.unfollowContract(handler, activity, model.getId());
			if (popupWindow == null)
				return;
			popupWindow.dismiss();
		}
		break;
		// Only closes the menu; no contract is needed.
		case R.id.linear_four: {
			if (popupWindow == null)
				return;
			popupWindow.dismiss();
		}
		break;
		case R.id.linear_five: {
			final HadContractModel model = (HadContractModel) v.getTag();
			if (model == null)
				return;
			// Saved before the dialog opens because onDateSelected receives only the date string.
			delayContractId = model.getId();
			//弹出选择延期日期的dialog
			DelayDateDialog delayDateDialog = new DelayDateDialog(activity, model.getEdate());
			delayDateDialog.setOnDateSelectedListener(this);
			delayDateDialog.show();

			if (popupWindow == null)
				return;
			popupWindow.dismiss();
		}
		break;
		case R.id.linear_six: {
			final HadContractModel model = (HadContractModel) v.getTag();
			if (model == null)
				return;

			repository.closeContract(handler, activity, model.getId());
			if (popupWindow == null)
				return;
			popupWindow.dismiss();
		}
		break;
		case R.id.linear_seven: {
			final HadContractModel model = (HadContractModel) v.getTag();
			if (model == null)
				return;
			if (popupWindow == null)
				return;
			popupWindow.dismiss();
		}
		break;
		case R.id.linear_eight: {
			final HadContractModel model = (HadContractModel) v.getTag();
			if (model == null)
				return;

			repository.unsubmitContract(handler, activity, model.getId());
			if (popupWindow == null)
				return;
			popupWindow.dismiss();
		}
		break;
		case R.id.linear_nine: {
			final HadContractModel model = (HadContractModel) v.getTag();
			if (model == null)
				return;
			if (popupWindow == null)
				return;
			popupWindow.dismiss();
		}
		break;
		case R.id.linear_ten: {
			final HadContractModel model = (HadContractModel) v.getTag();
			if (model == null)
				return;
			// followContracts takes an array, so the single id is wrapped in a one-element array.
			String[] contractids = new String[1];
			contractids[0] = model.getId();
			repository.followContracts(handler, activity, contractids);
			if (popupWindow == null)
				return;
			popupWindow.dismiss();
		}
		break;
		case R.id.linear_eleven: {
			final HadContractModel model = (HadContractModel) v.getTag();
			if (model == null)
				return;

			// Deletion waits for confirmation in a dialog, but the popup is closed at once, before
			// the user answers.
			showDeleteConfirm(model.getId());
			if (popupWindow == null)
				return;
			popupWindow.dismiss();
		}
		break;
		case R.id.linear_chance: {
			// The tag here is a view holder, so the contract is looked up by the holder's current
			// position.
			final HadContractModel model = getItem(((HadContractViewHolder) v
					.getTag()).position);

			if (model == null) {
				return;
			}
			Intent salesChanceIntent = new Intent(activity,
					SalesChanceSeedActivity.class);
			// Only the linked opportunity id is passed on to SalesChanceSeedActivity.
			salesChanceIntent.putExtra("chance", model.getChanceId());

			activity.startActivity(salesChanceIntent);
		}
		break;
		case R.id.ll_connectcontract:        //联动项目
			HadContractModel model = (HadContractModel) v.getTag();
			if (model == null)
				return;
			Intent connect = new Intent(activity, ProjectSearchActivity.class);
			connect.putExtra("UriType","findcontract");
			connect.putExtra("customerid",model.getCustId());
			connect.putExtra("contractid",model.getId());
			connect.putExtra("currency",model.getCurrency());
			connect.putExtra("allowConnect", true);
			activity.startActivity(connect);
			if (popupWindow == null)
				return;
			popupWindow.dismiss();
			break;
		case R.id.linear_more:
			HadContractViewHolder holder = (HadContractViewHolder) v.getTag();
			// Builds and shows the popup for the row whose holder is tagged on the more button.
			showMenu(holder, v, getItem(holder.position));
			break;
		}
	}

	/**
	 * delete操作，二次确认框
	 */
	public void showDeleteConfirm(final String contractId) {

		// The delete request is sent only from the confirm button's listener; cancelling sends
		// nothing.
		DialogHelper.getInstance().showOkCancelDialog(activity,
				R.string.k_delete_doc, R.string.Message, 0, 0, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						repository.deleteContract(handler, activity, contractId);
					}
				},false);
	}

	/**
	 * Cached in each row's tag; position is rewritten on every bind.
	 */
	static class HadContractViewHolder {
		TextView companyName; // 公司名称
		TextView adText; // 公司广告
		TextView statusText; // 状态
		TextView priceText; // 合同金额
		TextView receivedText; // 已收款
		TextView signDateText; // 合同时间
		TextView cunOneText; // 距离已签约
		TextView cunTwoText; // 提醒对方
		TextView invoicedText; // 开票金额
		TextView readFlagText; //未读标志
		ImageView statusIcon; // 状态图片
		int position;
	}

	/**
	 * 弹出popwindow的方法
	 *
	 */
	private void showMenu(HadContractViewHolder holder, View v,
						  final HadContractModel company) {
		int position = holder.position;

		createMenu(company);
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);

		// Aligns the menu's right edge with the anchor's right edge and its top with the anchor's
		// bottom. Example: an anchor at x 600 with width 80 and a list_width of 300 px gives x
		// 380, so the menu spans 380 to 680.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xy[0]
				+ v.getWidth()
				- activity.getResources().getDimensionPixelSize(
				R.dimen.list_width), xy[1] + v.getHeight());
	}

	private void createMenu(final HadContractModel company) {
		// A new popup is made on every opening, so its items reflect the row's current status and
		// follow state.
		popupWindow = new PopupWindow(activity);
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.contract_poplayout, null);
		// Visibility and tags are set before the captions; both steps work on the same inflated
		// view.
		setupMenuItems(contentView, company);
		bindMenuLabels(contentView);
		popupWindow.setContentView(contentView);
		popupWindow.setWidth(activity.getResources().getDimensionPixelSize(
				R.dimen.list_width));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable, together with the background drawable below, lets
		// a tap outside the menu close it.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		PaintDrawable dw = new PaintDrawable();
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
	}

	private void bindMenuLabels(View contentView) {
		TextView tv_one = ((TextView) contentView.findViewById(R.id.tv_one)); // 提交合同
		TextView tv_three = (TextView) contentView
				.findViewById(R.id.tv_three); // 取消关注
		TextView tv_six = ((TextView) contentView.findViewById(R.id.tv_six)); // 关闭
		TextView tv_seven = (TextView) contentView.findViewById(R.id.tv_seven); // 暂停
		TextView tv_eight = ((TextView) contentView
				.findViewById(R.id.tv_eight)); // 撤销
		TextView tv_nine = (TextView) contentView.findViewById(R.id.tv_nine); // 开启
		TextView tv_ten = (TextView) contentView.findViewById(R.id.tv_ten); // 关注
		TextView tv_eleven = ((TextView) contentView
				.findViewById(R.id.tv_eleven)); // 删除
		TextView tv_connectcontract =  ((TextView) contentView
				.findViewById(R.id.tv_connectcontract)); // 联动项目


		// Each caption comes from ResourceCache's localized strings, so the menu follows the app's
		// chosen language.
		tv_one.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.submit));
		tv_three.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.unfollow));
		tv_six.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.closed));
		tv_seven.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Contract_PauseContract));

		tv_eight.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.unsubmit));
		tv_nine.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Contract_StartContract));
		tv_ten.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.follow));
		tv_eleven.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.delete));
		tv_connectcontract.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.connectcontract));
	}
	private void bindRow(HadContractViewHolder holder, HadContractModel model) {
		holder.adText.setText(model.getDesc());
		holder.companyName.setText(model.getCustName());
		holder.priceText.setText(model.getPrice());
		holder.receivedText.setText(model.getPayAmount());
		try {
			// Shows the term as begin~end, each part formatted with the saved pattern; if
			// formatting throws, the text from the recycled row stays.
			holder.signDateText.setText(DateUtil.formatDate(activity,
					model.getBdate(), dateFormat)
					+ "~"
					+ DateUtil.formatDate(activity, model.getEdate(),
					dateFormat));

		} catch (Exception e) {
		}

		holder.invoicedText.setText(model.getInvoicedAmt());//取开票总额  右下角的开票总额

		// The repository singleton's context is set to this activity on every row bind.
		ContractRepository.getInstance().setContext(activity);
		bindStatus(model, holder);
	}

	private void bindStatus(HadContractModel model,
							HadContractViewHolder holder) {
		String status = model.getStatus(); // 状态

		// An empty status leaves both status views as the recycled row had them.
		if (TextUtils.isEmpty(status)) {
			return;
		}

		// A non-numeric status throws NumberFormatException here. Codes without a case, such as 5,
		// leave the views unchanged.
		switch (Integer.valueOf(status)) {
			case 1: // 已通过
				holder.statusIcon.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText(ResourceCache.getInstance(activity)
						.getLocalizedString(R.string.approved));
				break;
			case 2: // 已开启

				holder.statusIcon.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText(ResourceCache.getInstance(activity)
						.getLocalizedString(R.string.had_begin));
				break;
			case 3:
				holder.statusIcon.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText(ResourceCache.getInstance(activity)
						.getLocalizedString(R.string.proj_s_item3));
				break;
			case 4: // 已开启
				holder.statusIcon.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText(ResourceCache.getInstance(activity)
						.getLocalizedString(R.string.open));
				break;
			case 6: // 已结束
				// Only this code swaps the text for an image; language "0" picks the English
				// variant, and any other value picks the default one.
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusText.setVisibility(View.GONE);
				//处理当前语言显示图片
				if("0".equals(languageFlag)) {
					holder.statusIcon.setBackgroundResource(R.drawable.yijieshu_en);
				}else {
					holder.statusIcon.setBackgroundResource(R.drawable.yijieshu);
				}
				break;
			case 7: // 待提交
				holder.statusIcon.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText
						.setText(ResourceCache.getInstance(activity)
								.getLocalizedString(R.string.pending));
				break;
			case 8: // 已驳回
				holder.statusIcon.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText(ResourceCache.getInstance(activity)
						.getLocalizedString(R.string.ts_reject));
				break;
		}
	}

	private void setupMenuItems(View contentView, HadContractModel company) {
		LinearLayout ll_one = ((LinearLayout) contentView
				.findViewById(R.id.linear_one));//提交合同
		LinearLayout ll_three = (LinearLayout) contentView
				.findViewById(R.id.linear_three); // 取消关注

		LinearLayout ll_six = ((LinearLayout) contentView
				.findViewById(R.id.linear_six)); // 关闭
		LinearLayout ll_seven = (LinearLayout) contentView
				.findViewById(R.id.linear_seven);
		LinearLayout ll_eight = ((LinearLayout) contentView
				.findViewById(R.id.linear_eight));
		LinearLayout ll_nine = (LinearLayout) contentView
				.findViewById(R.id.linear_nine);
		LinearLayout ll_ten = (LinearLayout) contentView
				.findViewById(R.id.linear_ten);// 关注
		LinearLayout ll_eleven = ((LinearLayout) contentView
				.findViewById(R.id.linear_eleven));
		LinearLayout ll_connectcontract =  (LinearLayout) contentView
				.findViewById(R.id.ll_connectcontract);//联动项目

		// The status must be empty or a number. As in bindStatus, an empty status is accepted,
		// and it shows no status actions.
		String status = company.getStatus(); //审批流程状态
		String book  = company.getIsVip(); //是否关注
		// The follow switch is read from preferences on every menu build, so a change takes effect
		// the next time a menu opens.
		this.followFlag = activity.getSharedPreferences("guanzhuflag",
				Context.MODE_MULTI_PROCESS).getInt("flag", 0);
		Log.i("tag","guanzhuflag=="+followFlag);

		//当后台关注模块开关关闭时,menu中关注/不关注 不显示
		if(followFlag==0){
			// With the switch off, both follow items are hidden whatever the contract's own flag
			// is.
			ll_ten.setVisibility(View.GONE);
			ll_three.setVisibility(View.GONE);
		}else {
			//menu上关注/不关注的显现逻辑: 如果关注flag为"0",则显示关注;flag为1,则显示不关注
			if("0".equals(book)){
				// A flag other than "0" or "1" makes neither follow item visible.
				ll_ten.setVisibility(View.VISIBLE);
			}else if("1".equals(book)){
				ll_three.setVisibility(View.VISIBLE);
			}
		}


		// An empty status maps to 0, which matches no case, so no status action is shown. Example:
		// status "7" with PrivilegeMode.all reveals only the unsubmit item.
		switch (TextUtils.isEmpty(status) ? 0 : Integer.valueOf(status)) {
			case 1:
			case 2:
			{
				// Codes 1 and 2 offer pause and close to users with full privilege.
				if (CrmPrivilegeCache.PrivilegeMode.all.equals(privilegeMode)) {
					ll_seven.setVisibility(View.VISIBLE);
					ll_six.setVisibility(View.VISIBLE);
				}
				ll_connectcontract.setVisibility(View.VISIBLE);
			}
			break;

			case 4:
			case 8:

			{
				// Codes 4 and 8 offer submit and delete to users with full privilege.
				if (CrmPrivilegeCache.PrivilegeMode.all.equals(privilegeMode)) {
					ll_one.setVisibility(View.VISIBLE);//提交合同
					ll_eleven.setVisibility(View.VISIBLE);//删除合同
				}
				ll_connectcontract.setVisibility(View.VISIBLE);
			}
			break;
			case 3:
				// Codes 3 and 6 offer only the start item.
				if (CrmPrivilegeCache.PrivilegeMode.all.equals(privilegeMode)) {
					ll_nine.setVisibility(View.VISIBLE);
				}
				ll_connectcontract.setVisibility(View.GONE);
				break;
			case 6:
				if (CrmPrivilegeCache.PrivilegeMode.all.equals(privilegeMode)) {
					ll_nine.setVisibility(View.VISIBLE);
				}
				ll_connectcontract.setVisibility(View.GONE);
				break;
			case 7: // 待提交
			{
				if (CrmPrivilegeCache.PrivilegeMode.all.equals(privilegeMode)) {
					ll_eight.setVisibility(View.VISIBLE);//撤回提交
				}
				ll_connectcontract.setVisibility(View.VISIBLE);
			}
			break;
		}


		// Every item, hidden or not, routes to this adapter's onClick and carries the contract as
		// its tag.
		ll_one.setOnClickListener(this);
		ll_three.setOnClickListener(this);
		ll_six.setOnClickListener(this);
		ll_seven.setOnClickListener(this);
		ll_eight.setOnClickListener(this);
		ll_nine.setOnClickListener(this);
		ll_ten.setOnClickListener(this);
		ll_eleven.setOnClickListener(this);
		ll_connectcontract.setOnClickListener(this);

		ll_one.setTag(company);
		ll_three.setTag(company);
		ll_six.setTag(company);
		ll_seven.setTag(company);
		ll_eight.setTag(company);
		ll_nine.setTag(company);
		ll_ten.setTag(company);
		ll_eleven.setTag(company);
		ll_connectcontract.setTag(company);

		// 联动项目始终隐藏
		ll_connectcontract.setVisibility(View.GONE);
	}

	@Override
	public void onDateSelected(String delayDate) {
		// A dialog that returns an empty date sends nothing.
		if (TextUtils.isEmpty(delayDate)) {
			return;
		}
		//延期日期不空时,提交延期
		if (!TextUtils.isEmpty(delayContractId)) {
			// Uses the id stored when the delay item was tapped; nothing is sent if no id was
			// stored.
			repository.delayContract(handler, activity, delayContractId, delayDate);
		}
	}

	/**
	 * 语言切换适配
	 *
	 * @param convertView
	 */
	private void bindLabels(View convertView) {
		// Captions for the row's fixed labels are fetched again on each bind so they match the
		// current localized strings.
		TextView tvprice = (TextView) convertView
				.findViewById(R.id.tv_contract_priceec);
		TextView tvreceiv = (TextView) convertView
				.findViewById(R.id.tv_amount_receivedd);
		TextView tvdate = (TextView) convertView
				.findViewById(R.id.tv_contract_dateet);
		TextView tvinvoice = (TextView) convertView
				.findViewById(R.id.tv_invoicedamtres);
		tvprice.setText(ResourceCache.getInstance(activity).getLocalizedString(
				R.string.con_cprice));
		tvreceiv.setText(ResourceCache.getInstance(activity)
				.getLocalizedString(R.string.tc_shoukuan));
		tvdate.setText(ResourceCache.getInstance(activity).getLocalizedString(
				R.string.duration));
		tvinvoice.setText(ResourceCache.getInstance(activity)
				.getLocalizedString(R.string.tc_yikpmoney));
	}
}
