/*
 * Lists a contract's payment terms and lets the user pick some of them. Each row shows a title, a
 * formatted date, a summary, amounts, a term-type label resolved from the cmcontermTermtype lookup
 * list, and a check box that appears only in checkable mode. Tapping the check box flips the
 * model's checked flag and adds the model to or removes it from selectedList. The caller supplies
 * that list through setModels or setData, and it must be set before any tap. The contract status
 * given at construction decides whether the planned-payment row shows.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.model.ContractDetailModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentGroupAdapter extends BaseAdapter implements View.OnClickListener {
	private List<ContractDetailModel> models; // 数据模型
	private String dateFormat;
	private Activity activity; // 上下文
	/**
	 * A status code held as a string; bindPayVisibility parses it, so it must be empty or numeric.
	 */
	protected String contractStatus;
	/**
	 * Holds the caller's list, not a copy; toggleSelection edits it in place.
	 */
	private List<ContractDetailModel> selectedList;
	/**
	 * Only setData turns this on; resetCheckable turns it off.
	 */
	private boolean checkable = false;
	
	//摘要的下拉选项数据
	private List<LookupModel> datas = new ArrayList<>();
	public PaymentGroupAdapter(Activity c,
			List<ContractDetailModel> models, Handler handler,
			String contract_status) {
		this.activity = c;
		this.models = models;
		this.contractStatus = contract_status;

		// 当前用户默认设置中的日期格式
		if (c != null) {
			SharedPreferences remindpref = c.getSharedPreferences("config",
					Context.MODE_MULTI_PROCESS);
			dateFormat = remindpref.getString("dateformat", "");
		}
		//摘要的下拉列表
		datas = LookupCache.getInstance(activity).getLookupList("cmcontermTermtype");
	}

	@Override
	public int getCount() {
		return models != null ? models.size() : 0;
	}

	@Override
	public ContractDetailModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentGroupViewHolder holder = null;
		if (convertView == null) {
			holder = new PaymentGroupViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.paymentgroup_item_layout, parent, false);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.instructionsText = (TextView) convertView
					.findViewById(R.id.tv_instrutions); // 摘要
			holder.receAmountText = (TextView) convertView.findViewById(R.id.tv_receamount);
			holder.invoicedText = (TextView) convertView.findViewById(R.id.tv_invoicedamt);
			holder.payAmtText = (TextView) convertView.findViewById(R.id.tv_payamt);
			holder.payAmtLayout = (LinearLayout) convertView.findViewById(R.id.ll_payamt); // 计划回款
			holder.checkLayout = (LinearLayout) convertView
					.findViewById(R.id.linear_check);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.ig_check);
			holder.invoicedLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_invoicedamt);

			holder.termTypeText = (TextView) convertView.findViewById(R.id.tv_termtype); // 类型
			holder.receAmountLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_receamount);
			convertView.setTag(holder);
		} else {
			holder = (PaymentGroupViewHolder) convertView.getTag();
		}
		bindLabels(convertView);

		// 按钮状态设置
		holder.checkLayout.setTag(holder);
		holder.checkLayout.setOnClickListener(this);

		final ContractDetailModel model = getItem(position);
		holder.model = model;
		holder.position = position;

		bindItem(holder, model, position);

		// Hidden after bindItem, so nothing in the binding steps can show the invoiced row.
		holder.invoicedLayout.setVisibility(View.GONE); // 开票金额 强制隐藏
		return convertView;
	}
	private void bindItem(PaymentGroupViewHolder holder, final ContractDetailModel model,int position) {
		//显示选框
		if(this.checkable){
			holder.checkLayout.setVisibility(View.VISIBLE);
			if(model.isChecked()){
				holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
			}else{
				holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
			}
		}else{
			holder.checkLayout.setVisibility(View.GONE);
		}
		holder.titleText.setText(model.getTid()); // 【标题】
		// 【日期】
		try {
			// If formatting throws, the text from the recycled row stays.
			holder.dateText.setText(DateUtil.formatDate(activity,
					models.get(position).getReadFlag(), dateFormat));

		} catch (Exception e) {
		}

		holder.instructionsText.setText(model.getPlusSign()); // 【摘要】
		holder.receAmountText.setText(model.getEmpId()); // 应收金额
		holder.invoicedText.setText(model.getStartDate()); // 收款金额
		holder.payAmtText.setText(model.getApproveStatus()); // 计划收款

		//修改 类型的mLookUp
		holder.termTypeText.setText(LookupCache.getLookupValue(activity, datas, model.getTermType()));

		// Term type "0" shows the received-amount row, and "1" to "4" hide it. Any other value
		// keeps the recycled row's previous visibility.
		if ("0".equals(model.getTermType())) {
			holder.receAmountLayout.setVisibility(View.VISIBLE); // 收款 显示
		} else if ("1".equals(model.getTermType())) {
			holder.receAmountLayout.setVisibility(View.GONE); // 收款 强制隐藏
		} else if ("2".equals(model.getTermType())) {
			holder.receAmountLayout.setVisibility(View.GONE); // 收款 强制隐藏
		} else if ("3".equals(model.getTermType())) {
			holder.receAmountLayout.setVisibility(View.GONE); // 收款 强制隐藏
		} else if ("4".equals(model.getTermType())) {
			holder.receAmountLayout.setVisibility(View.GONE); // 收款 强制隐藏
		}


		// 按钮状态设置
		ContractRepository.getInstance().setContext(activity);
		// Uses the adapter-wide contract status, so every row gets the same planned-payment
		// visibility.
		bindPayVisibility(model, holder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_check: {
			PaymentGroupViewHolder holder = (PaymentGroupViewHolder) v.getTag();
			toggleSelection(holder, holder.position);
		}
			break;
		default:
			break;
		}
	}

	static class PaymentGroupViewHolder {
		LinearLayout payAmtLayout; // 计划收款
		LinearLayout checkLayout; // 选择

		LinearLayout invoicedLayout; // 开票金额
		LinearLayout receAmountLayout; // 收款
		TextView titleText, dateText, instructionsText, termTypeText;

		TextView receAmountText;
		TextView payAmtText;
		TextView invoicedText;
		ContractDetailModel model;
		int position;
		ImageView checkIcon;
	}

	/**
	 * 根据合同状态显示或隐藏计划回款
	 *
	 * @param holder
	 */
	private void bindPayVisibility(ContractDetailModel model,
			PaymentGroupViewHolder holder) {

		// An empty status leaves the layout as the recycled row had it; codes without a case, such
		// as 5, do the same.
		if (TextUtils.isEmpty(contractStatus)) {
			return;
		}

		// A non-numeric status throws NumberFormatException here.
		switch (Integer.valueOf(contractStatus)) {

		case 1:
		case 2:
		case 3:
		case 6:

			holder.payAmtLayout.setVisibility(View.VISIBLE); // 计划回款
			break;

		case 4:
		case 7:
		case 8:

			holder.payAmtLayout.setVisibility(View.GONE); // 计划回款
			break;
		}
	}

	/**
	 * Switches checkable mode off without a refresh; rows change on their next bind.
	 */
	public void resetCheckable(String approveStatus, String date, String termType,  String drawee) {
		this.checkable = false;
	}

	public void setModels(List<ContractDetailModel> models,
			List<ContractDetailModel> selectedModels) {
		// Keeps both references, so later selections edit the caller's selectedModels list.
		this.selectedList = selectedModels;
		this.models = models;
		notifyDataSetChanged();
	}

	/**
	 *  语言切换适配
	 * @param convertView
	 */
	private void bindLabels(View convertView) {
		TextView amount = (TextView) convertView
				.findViewById(R.id.tv_receamountres);
		TextView invoice = (TextView) convertView
				.findViewById(R.id.tv_invoicedamtres);
		TextView payamt = (TextView) convertView
				.findViewById(R.id.tv_payamtres);
		amount.setText(ResourceCache.getInstance(activity).getLocalizedString(
				R.string.amount_rece));
		invoice.setText(ResourceCache.getInstance(activity).getLocalizedString(
				R.string.tc_shoukuan));
		payamt.setText(ResourceCache.getInstance(activity).getLocalizedString(
				R.string.tc_shoukuan));
	}

	private void toggleSelection(PaymentGroupViewHolder holder, int position) {
		// Unchecking removes the first selected entry whose getType equals this row's, and
		// checking appends the row's model. Example: with selected types [a, b], unchecking a row
		// of type b removes index 1. When types repeat, only one entry is removed.
		if(getItem(position).isChecked()){
			for(int i=0;i<selectedList.size(); i++){
				if(selectedList.get(i).getType().equals(getItem(position).getType())){
					selectedList.remove(i);
					break;
				}
			}
			getItem(position).setChecked(false);
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}else{
			getItem(position).setChecked(true);
			selectedList.add(getItem(position));
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		}
	}

	public void setData(List<ContractDetailModel> models, boolean paymentGroupEncodeCloseFlag) {
		// Makes the given list the selection list, not the row list, and sets checkable mode; the
		// rows themselves are left as they were.
		this.selectedList = models;
		this.checkable = paymentGroupEncodeCloseFlag;
		notifyDataSetChanged();
	}

}
