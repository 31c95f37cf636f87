/*
 * Binds a list of contract models to list rows and drives a per-row popup menu of contract
 * actions. getView inflates or reuses a row, fills its labels and values through bindItem and
 * updateStatus, and stores the row position in a ViewHolder tag. onClick reads row views through
 * that ViewHolder tag and getItem, while popup items carry the contract itself as their tag, set
 * by setupMenuItems. Actions are sent to ContractRepository with the shared Handler. The postpone
 * flow keeps the chosen contract id in a field that onDateSelected reads later, so the dialog
 * callback only has to deliver the date.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.easemodel.HadContractModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache.PrivilegeMode;
import com.dorrafen.psa.activity.crm.chance.SalesChanceSeedActivity;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.widget.DelayDateDialog;

import java.util.List;
import java.util.Locale;

/**
 * Implements both listener interfaces so that one instance handles every popup item click and also
 * receives the date chosen in the postpone dialog.
 */
public class ContractAdapter extends BaseAdapter implements OnClickListener,
		DelayDateDialog.OnDateSelectedListener {
	/**
	 * May be null: getCount then reports zero rows, but getItem has no guard of its own.
	 */
	private List<HadContractModel> contracts;
	private Activity activity;
	private ContractRepository cm = ContractRepository.getInstance();
	/**
	 * Holds the most recently created popup; each showPopup replaces it, and the action branches
	 * in onClick dismiss it only when it is non-null.
	 */
	private PopupWindow pop;
	/**
	 * Passed unchanged to each ContractRepository action call and to the delete confirmation.
	 */
	private Handler handler;
	/**
	 * Set from the submit mode in the constructor; only PrivilegeMode.all reveals the
	 * status-dependent action items in setupMenuItems.
	 */
	protected PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none; // 修改权限
	/**
	 * Read again from preferences each time a popup is built; 0 hides both the follow and the
	 * unfollow item.
	 */
	protected int followFlag = 0; // 关注开关
	/**
	 * Set when the postpone item is clicked and read by onDateSelected; it keeps the last chosen
	 * contract until another postpone click overwrites it.
	 */
	private String contractid;
	/**
	 * The date pattern stored under "dateformat" in the "config" preferences, or an empty string
	 * when unset; it is passed to DateUtil.formatDate for both ends of the validity period.
	 */
	private String str_dateformat;
	/**
	 * "0" selects the English image for the ended status in updateStatus; any other value selects
	 * the other image.
	 */
	private String priceFlag;

	public ContractAdapter(Activity activity,
			List<HadContractModel> contracts,
			Handler handler) {
		this.activity = activity;
		this.contracts = contracts;
		this.handler = handler;
		// 日期
		SharedPreferences dateFormatSetting = activity.getSharedPreferences(
				"config",
				Context.MODE_MULTI_PROCESS);
		str_dateformat = dateFormatSetting.getString("dateformat",
				"");
		// 显示设置
		String appName = ModuleCodes.displaySettingSp;
		String filedName = ModuleCodes.contractCode; // 模块编码
		CookieTool.getValues(activity,
				appName, new String[] { filedName });
		privilegeMode = CrmPrivilegeCache.getInstance(activity)
				.getSubmitMode();
		CrmPrivilegeCache.getInstance(activity).getViewMode();
		String curLanguage = CookieTool
				.getValue(
						activity,
						CookieTool.LanguageKeys.languageCookieName,
						CookieTool.LanguageKeys.languageIndex,
						Context.MODE_MULTI_PROCESS);
		// With no stored language cookie, the device locale decides. A country equal to
		// ThirdLoginUtil.localCountryCode gives "1", anything else gives "0". Example: no cookie
		// and a different country gives "0", so ended contracts show the English image. A stored
		// language index is used as it is.
		if (TextUtils.isEmpty(curLanguage)) {
			String localCountry = java.util.Locale.getDefault()
					.getCountry();
			if (ThirdLoginUtil.localCountryCode.equals(localCountry))
				priceFlag = "1";
			else
				priceFlag = "0";
		} else
			priceFlag = curLanguage;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return contracts != null ? contracts.size() : 0;
	}

	@Override
	public HadContractModel getItem(int position) {
		// No bounds or null check; positions come from the list view or from a ViewHolder tag.
		return contracts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and looked up; a recycled row reuses the holder stored in
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			convertView = vi.inflate(R.layout.newcontract_detaillayout, parent,
					false);
			holder.companytext = (TextView) convertView
					.findViewById(R.id.tv_companyadvertisment);
			holder.state = (TextView) convertView.findViewById(R.id.tv_status);
			holder.company = (TextView) convertView.findViewById(R.id.tv_company);
			holder.price = (TextView) convertView.findViewById(R.id.tv_contractprice);
			holder.signbdate = (TextView) convertView.findViewById(R.id.tv_signbdate);
			holder.show_cun = (TextView) convertView.findViewById(R.id.show_cun);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.tv_invoicedamt = (TextView) convertView
					.findViewById(R.id.tv_invoicedamt);
			holder.tv_readflag = (TextView) convertView.findViewById(R.id.tv_readflag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置显示字段
		setLabels(convertView);
		HadContractModel contract = getItem(position);
		bindItem(contract, holder);
		// Must be refreshed on every call because recycled holders move between positions; onClick
		// on row views resolves the item through this value.
		holder.position = position;
		// Ends up calling contract.getId() without a null check, so a null item in the list throws
		// here even though bindItem tolerates it.
		DialogHelper.loadAndToggleVisibility(activity, CookieTool.ModuleKeys.contract,
				contract.getId(), holder.tv_readflag);
		return convertView;
	}

	private void bindItem(HadContractModel contract, ViewHolder holder) {
		// A null item leaves the recycled row showing the previous item's text.
		if (contract == null) {
			return;
		}
		HadContractModel contracts = contract;

		holder.tv_pay.setText(contracts.getPayAmount());
		// 广告词
		String string = contracts.getDesc();
		holder.companytext.setText(string);
		// 单位
		holder.company.setText(contracts.getCustName());
		// 合同总额
		String finalprice = contracts.getPrice();
		holder.price.setText(finalprice);
		// 有效期
		String signbdate = contracts.getBdate();
		String validdate = contracts.getEdate();
		// Each date is formatted on its own with the same pattern and the two results are joined
		// with "~", giving "begin~end".
		holder.signbdate.setText(DateUtil.formatDate(activity, signbdate,
				str_dateformat)
				+ "~"
				+ DateUtil.formatDate(activity, validdate,
						str_dateformat));
		// 已开票金额
		holder.tv_invoicedamt.setText(contracts.getInvoicedAmt());
		ContractRepository.getInstance().getServerUrl(
				activity);
		// Runs last because it decides whether the status appears as a text label or as an image.
		updateStatus(contracts, holder);
	}

	public void setContracts(List<HadContractModel> contracts) {
		this.contracts = contracts;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView companytext;
		TextView state;
		TextView company;
		TextView price;
		TextView signbdate;
		TextView show_cun;
		TextView tv_pay;// 收款金额
		TextView tv_invoicedamt;
		int position;
		ImageView iv_status;
		TextView tv_readflag;
	}

	/**
	 * Each listed status code shows a localized text label and hides the image, except 6, which
	 * shows the image and hides the text. Codes not listed change nothing, so a recycled row keeps
	 * the visibility from its previous bind. An empty status returns early, and a non-numeric
	 * status throws NumberFormatException.
	 */
	private void updateStatus(HadContractModel contact, ViewHolder holder) {
		String status = contact.getStatus();
		if (TextUtils.isEmpty(status)) {
			return;
		}
		int statusValue = Integer.valueOf(status);
		switch (statusValue) {
		case 4: // 开启
			holder.iv_status.setVisibility(View.GONE);
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(ResourceCache.getInstance(activity)
					.getLocalizedString(R.string.open));
			break;
		case 1:
			holder.iv_status.setVisibility(View.GONE);
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(ResourceCache.getInstance(activity)
					.getLocalizedString(R.string.approved));
			break;
		case 7: // 待审批
			holder.iv_status.setVisibility(View.GONE);
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(ResourceCache.getInstance(activity)
					.getLocalizedString(R.string.pending));
			break;
		case 8: // 被驳回
			holder.iv_status.setVisibility(View.GONE);
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(ResourceCache.getInstance(activity)
					.getLocalizedString(R.string.ts_reject));
			break;
		case 3:
			holder.iv_status.setVisibility(View.GONE);
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(ResourceCache.getInstance(activity)
					.getLocalizedString(R.string.proj_s_item3));
			break;
		case 2: // 进行中
			holder.iv_status.setVisibility(View.GONE);
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(ResourceCache.getInstance(activity)
					.getLocalizedString(R.string.had_begin));
			break;
		case 6: // 已结束
			holder.iv_status.setVisibility(View.VISIBLE);
			holder.state.setVisibility(View.GONE);
			// Example: a priceFlag of "0", derived in the constructor from the locale, gives the
			// English image; otherwise the other image is used.
			if ("0".equals(priceFlag))
				holder.iv_status.setBackgroundResource(R.drawable.yijieshu_en);
			else
				holder.iv_status.setBackgroundResource(R.drawable.yijieshu);
			break;
		}
	}

	/**
	 * Two tag conventions meet here. Row-level views carry a ViewHolder, whose position is
	 * resolved through getItem. Popup items carry the HadContractModel directly.
	 */
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.linear_chance:
			// The position comes from the holder at click time, so it matches the row as it was
			// last bound.
			final ViewHolder tag = (ViewHolder) view.getTag();
			HadContractModel contract = getItem(tag.position);
			if (contract == null) {
				return;
			}
			Intent intent = new Intent(activity,
					SalesChanceSeedActivity.class);
			intent.putExtra("chance", contract
					.getChanceId());
			activity.startActivity(
					intent);
			break;
		case R.id.linear_more:
			ViewHolder tag1 = (ViewHolder) view.getTag();
			HadContractModel contract1 = getItem(tag1.position);
			// Builds a fresh popup for this contract and anchors it under the clicked view.
			showPopup(tag1, view, contract1);
			break;
		case R.id.linear_one:
			// The tag is the contract that setupMenuItems attached to this popup item.
			HadContractModel contract2 = (HadContractModel) view.getTag();
			ContractRepository.getInstance().submitToNextApp(
					contract2.getId(),
					"",
					activity,
					handler);
			// The repository call is issued first; the null check guards only the dismissal.
			if (pop == null) {
				return;
			}
			pop.dismiss();
			break;
		case R.id.linear_three:
			HadContractModel contract3 = (HadContractModel) view.getTag();
			cm.unfollowContract(handler, activity,
					contract3.getId());
			if (pop == null) {
				return;
			}
			pop.dismiss();
			break;
		case R.id.linear_six:
			HadContractModel contract4 = (HadContractModel) view.getTag();
			cm.closeContract(handler, activity,
					contract4.getId());
			if (pop == null) {
				return;
			}
			pop.dismiss();
			break;
		case R.id.linear_seven:
			HadContractModel contract5 = (HadContractModel) view.getTag();
			if (pop == null) {
				return;
			}
			pop.dismiss();
			break;
		case R.id.linear_eight:
			HadContractModel contract6 = (HadContractModel) view.getTag();
			cm.unsubmitContract(handler, activity,
					contract6.getId());
			if (pop == null) {
				return;
			}
			pop.dismiss();
			break;
		case R.id.linear_nine:
			HadContractModel contract7 = (HadContractModel) view.getTag();
			if (pop == null) {
				return;
			}
			pop.dismiss();
			break;
		case R.id.linear_ten:
			HadContractModel contract8 = (HadContractModel) view.getTag();
			// followContracts takes an array of ids, so the single id is wrapped in one.
			String[] uuids = { contract8.getId() };
			cm.followContracts(handler, activity, uuids);
			if (pop == null) {
				return;
			}
			pop.dismiss();
			break;
		case R.id.linear_eleven:
			Log.i("GRT", "删除了");
			HadContractModel contract9 = (HadContractModel) view.getTag();
			// Only opens the confirmation; the delete runs later, if the user confirms, while the
			// popup is dismissed right away.
			confirmDelete(contract9.getId());
			if (pop == null) {
				return;
			}
			pop.dismiss();
			break;
		case R.id.linear_five:
			HadContractModel contract10 = (HadContractModel) view.getTag();
			if (contract10 == null) {
				return;
			}
			// Stored before the dialog opens because onDateSelected receives only the date string.
			contractid = contract10.getId();
			DelayDateDialog delayDateDialog = new DelayDateDialog(
					activity, contract10.getEdate());
			delayDateDialog.setOnDateSelectedListener(this);
			delayDateDialog.show();
			if (pop == null) {
				return;
			}
			pop.dismiss();
			break;
		case R.id.ll_connectcontract: // 关联合同
			HadContractModel contract11 = (HadContractModel) view.getTag();
			if (contract11 == null) {
				return;
			}
			// Opens the project search in "findcontract" mode, passing the customer, contract id
			// and currency, with connecting allowed.
			Intent inspro = new Intent(activity,
					ProjectSearchActivity.class);
			inspro
					.putExtra("UriType",
							"findcontract");
			inspro.putExtra("customerid", contract11.getCustId());
			inspro.putExtra("contractid", contract11.getId());
			inspro
					.putExtra(
							"currency",
							contract11
									.getCurrency());
			inspro.putExtra("allowConnect", true);
			activity.startActivity(
					inspro);
			if (pop == null) {
				return;
			}
			pop.dismiss();
			break;
		}
	}

	/**
	 * Shows an OK/cancel dialog built from the delete_sure and Message strings; the OK listener
	 * captures contractId and only then asks the repository to delete.
	 */
	public void confirmDelete(final String contractId) {
		DialogHelper.getInstance().showOkCancelDialog(activity,
				R.string.delete_sure, R.string.Message, 0, 0, null,
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						cm.deleteContract(handler, activity, contractId);
					}
				}, false);
	}

	/**
	 * 设置菜单文字
	 */
	private void setMenuTexts(View view) {
		// Every label is set, including those of items that stay hidden for the current status.
		TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
		TextView tv_three = (TextView) view.findViewById(R.id.tv_three);
		TextView tv_six = (TextView) view.findViewById(R.id.tv_six);
		TextView tv_seven = (TextView) view.findViewById(R.id.tv_seven);
		TextView tv_eight = (TextView) view.findViewById(R.id.tv_eight);
		TextView tv_nine = (TextView) view.findViewById(R.id.tv_nine);
		TextView tv_ten = (TextView) view.findViewById(R.id.tv_ten);
		TextView tv_eleven = (TextView) view.findViewById(R.id.tv_eleven);

		TextView tv_connectcontract = (TextView) view.findViewById(R.id.tv_connectcontract);

		tv_one.setText(ResourceCache.getInstance(activity)
				.getLocalizedString(R.string.submit));
		tv_three.setText(ResourceCache.getInstance(activity)
				.getLocalizedString(R.string.unfollow));
		tv_six.setText(ResourceCache.getInstance(activity)
				.getLocalizedString(R.string.closed));
		tv_seven.setText(ResourceCache.getInstance(activity)
				.getLocalizedString(R.string.Contract_PauseContract));
		tv_eight.setText(ResourceCache.getInstance(activity)
				.getLocalizedString(R.string.unsubmit));
		tv_nine.setText(ResourceCache.getInstance(activity)
				.getLocalizedString(R.string.Contract_StartContract));
		tv_ten.setText(ResourceCache.getInstance(activity)
				.getLocalizedString(R.string.follow));
		tv_eleven.setText(ResourceCache.getInstance(activity)
				.getLocalizedString(R.string.delete));
		tv_connectcontract.setText(ResourceCache.getInstance(activity)
				.getLocalizedString(R.string.connectcontract));

	}

	/**
	 * 新建PopupWindow
	 * 
	 * @param contract
	 */
	private void showPopup(ViewHolder holder, View v, HadContractModel contract) {
		createPopup(contract);

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Aligns the popup's right edge with the anchor's right edge and places it just below the
		// anchor. Example: an anchor at x=600 with width 100 and a list_width of 300 gives
		// x=600+100-300=400, so the popup spans 400 to 700.
		pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth()
				- activity.getResources().getDimensionPixelSize(R.dimen.list_width),
				location[1] + v.getHeight());
	}

	/**
	 * 新建PopupWindow
	 * 
	 * @param contract
	 */
	private void createPopup(HadContractModel contract) {
		// A new window is built for every click, and the field then points to it.
		pop = new PopupWindow(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.contract_poplayout,
				null);

		// Both steps work on the inflated view before it becomes the popup's content.
		setupMenuItems(view, contract);
		setMenuTexts(view);

		pop.setContentView(view);
		pop.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.list_width));
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, together with a background drawable, let a tap outside
		// the window dismiss it.
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new PaintDrawable());
		pop.setAnimationStyle(R.style.AnimationFade);
	}

	/**
	 * Starts from the visibility defined in the layout and mostly reveals items. The follow flag 0
	 * case is the only one that explicitly hides items: follow and unfollow.
	 */
	private void setupMenuItems(View view, HadContractModel contract) {
		LinearLayout linear_one = (LinearLayout) view
				.findViewById(R.id.linear_one);
		LinearLayout linear_three = (LinearLayout) view
				.findViewById(R.id.linear_three);
		LinearLayout linear_six = (LinearLayout) view
				.findViewById(R.id.linear_six);
		LinearLayout linear_seven = (LinearLayout) view
				.findViewById(R.id.linear_seven);
		LinearLayout linear_eight = (LinearLayout) view
				.findViewById(R.id.linear_eight);
		LinearLayout linear_nine = (LinearLayout) view
				.findViewById(R.id.linear_nine);
		LinearLayout linear_ten = (LinearLayout) view
				.findViewById(R.id.linear_ten);
		LinearLayout linear_eleven = (LinearLayout) view
				.findViewById(R.id.linear_eleven);

		LinearLayout linear_connect = (LinearLayout) view.findViewById(R.id.ll_connectcontract);

		String status = contract.getStatus();
		String guanzhu = contract.getIsVip();
		SharedPreferences guanzhuflag = activity.getSharedPreferences(
				"guanzhuflag", Context.MODE_MULTI_PROCESS);
		// Reads key "flag" from the "guanzhuflag" preferences, defaulting to 0.
		followFlag = guanzhuflag.getInt("flag", 0);
		if (followFlag == 0) {
			linear_ten.setVisibility(View.GONE);
			linear_three.setVisibility(View.GONE);
		} else {
			// An isVip of "0" offers follow and "1" offers unfollow; any other value leaves both
			// as the layout defines them.
			if ("0".equals(guanzhu)) {
				linear_ten.setVisibility(View.VISIBLE);
			} else if ("1".equals(guanzhu)) {
				linear_three.setVisibility(View.VISIBLE);
			}
		}

		// Like updateStatus, an empty status matches no case below; a non-numeric value still
		// throws here.
		int statusValue = TextUtils.isEmpty(status) ? -1 : Integer.valueOf(status);
		// Status codes map to actions: 4 and 8 reveal submit and delete; 1 and 2 reveal the seven
		// and six items; 3 and 6 reveal the nine item; 7 reveals unsubmit. Each of these appears
		// only under PrivilegeMode.all.
		switch (statusValue) {
		case 4: // 开启
		case 8: // 被驳回
			if (PrivilegeMode.all.equals(privilegeMode)) {
				linear_one.setVisibility(View.VISIBLE);
				linear_eleven.setVisibility(View.VISIBLE);
			}
			linear_connect.setVisibility(View.VISIBLE);
			break;
		case 1:
		case 2: // 进行中
			if (PrivilegeMode.all.equals(privilegeMode)) {
				linear_seven.setVisibility(View.VISIBLE);
				linear_six.setVisibility(View.VISIBLE);
			}
			linear_connect.setVisibility(View.VISIBLE);
			break;
		case 3:
			if (PrivilegeMode.all.equals(privilegeMode)) {
				linear_nine.setVisibility(View.VISIBLE);
			}
			linear_connect.setVisibility(View.GONE);
			break;
		case 6: // 已结束
			if (PrivilegeMode.all.equals(privilegeMode)) {
				linear_nine.setVisibility(View.VISIBLE);
			}
			linear_connect.setVisibility(View.GONE);
			break;
		case 7: // 待审批
			if (PrivilegeMode.all.equals(privilegeMode)) {
				linear_eight.setVisibility(View.VISIBLE);
			}
			linear_connect.setVisibility(View.VISIBLE);
			break;
		}

		// Every item is wired to this adapter whether or not it is visible.
		linear_one.setOnClickListener(this);
		linear_three.setOnClickListener(this);
		linear_six.setOnClickListener(this);
		linear_seven.setOnClickListener(this);
		linear_eight.setOnClickListener(this);
		linear_nine.setOnClickListener(this);
		linear_ten.setOnClickListener(this);
		linear_eleven.setOnClickListener(this);

		linear_connect.setOnClickListener(this);

		// The contract is attached to each item so onClick can read it without going back through
		// a position.
		linear_one.setTag(contract);
		linear_three.setTag(contract);
		linear_six.setTag(contract);
		linear_seven.setTag(contract);
		linear_eight.setTag(contract);
		linear_nine.setTag(contract);
		linear_ten.setTag(contract);
		linear_eleven.setTag(contract);

		linear_connect.setTag(contract);

		linear_connect.setVisibility(View.GONE);
	}

	// 向后延期
	@Override
	public void onDateSelected(String date) {
		// An empty date is ignored, and nothing is sent when no contract id has been stored.
		if (TextUtils.isEmpty(date)) {
			return;
		}
		String uuid = contractid;
		if (!TextUtils.isEmpty(uuid)) {
			cm.delayContract(handler, activity,
					uuid, date);
		}
	}

	/**
	 * Called on every getView, so recycled rows also get their localized captions reapplied.
	 */
	private void setLabels(View view) {
		TextView tv_contract_price = (TextView) view
				.findViewById(R.id.tv_contract_pricee);
		TextView tv_contract_date = (TextView) view
				.findViewById(R.id.tv_contract_dateet);
		TextView tv_show_pay = (TextView) view.findViewById(R.id.tv_show_pay);
		TextView tv_invoicedamtres = (TextView) view
				.findViewById(R.id.tv_invoicedamtres);

		ResourceCache resourceCache = ResourceCache.getInstance(activity);

		tv_contract_price.setText(resourceCache
				.getLocalizedString(R.string.con_cprice));
		tv_contract_date.setText(resourceCache
				.getLocalizedString(R.string.duration));
		tv_show_pay.setText(resourceCache
				.getLocalizedString(R.string.tc_shoukuan));
		tv_invoicedamtres.setText(resourceCache
				.getLocalizedString(R.string.tc_yikpmoney));
	}

}
