/*
 * Shows invoice detail lines with description, optional quantity, net amount, tax rate and tax
 * amount, plus localized field labels. Only the first row displays the project-detail header.
 */
package com.dorrafen.psa.activity.expenses.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.model.ExpInvoiceDetailModel;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class InvoiceDetailAdapter extends BaseQuickAdapter<ExpInvoiceDetailModel, BaseViewHolder> {

	private Context context;
	public InvoiceDetailAdapter(int layoutResId, List<ExpInvoiceDetailModel> data, Context context)
	{
		super(layoutResId, data);
		this.context = context;
	}
	
	@Override
	protected void convert(BaseViewHolder helper, ExpInvoiceDetailModel item)
	{
		// The header text is set on every row, but it is shown only at adapter position 0.
		if (helper.getAdapterPosition() == 0) {  // 第一个item  显示 发票 活项目 提示框
			helper.setVisible(R.id.tvProjectDetail, true);
		}else {
			helper.setVisible(R.id.tvProjectDetail, false);  
		}
		helper.setText(R.id.tvProjectDetail, ResourceCache.getInstance(context).getLocalizedString(R.string.Exp_InvProjDetail));
		helper.setText(R.id.tvDesc, item.getItemname());   // 明细描述
		String quantity = null;
		// An empty quantity is read as "0" and hidden; "2" is shown as "* 2".
		if (TextUtils.isEmpty(item.getQuantity())) { // 数量
			quantity = "0";
		}else {
			quantity = item.getQuantity();
		}
		// parseDouble throws NumberFormatException if the quantity is not numeric.
		if (Double.parseDouble(quantity) > 0) {  // 数量大于0，显示数量
			helper.setVisible(R.id.tvShuLiang, true);
			helper.setText(R.id.tvShuLiang, "* "+ quantity);
		}else {
			helper.setVisible(R.id.tvShuLiang, false); // 不显示数量
		}
		// Amounts and rate are shown as the strings stored on the item, with no formatting.
		helper.setText(R.id.tvJinE, item.getNetamt()); // 金额
		helper.setText(R.id.tvShuiLv, item.getTaxrate());// 税率
		helper.setText(R.id.tvShuiE, item.getTaxamt()); // 税额
		// Label texts are looked up again from ResourceCache on every bind.
		helper.setText(R.id.tvShuiLvRes, ResourceCache.getInstance(context).getLocalizedString(R.string.Exp_InvTaxRate)); 
		helper.setText(R.id.tvJinERes, ResourceCache.getInstance(context).getLocalizedString(R.string.amount));
		helper.setText(R.id.tvShuiERes, ResourceCache.getInstance(context).getLocalizedString(R.string.taxamt));
	}

}
