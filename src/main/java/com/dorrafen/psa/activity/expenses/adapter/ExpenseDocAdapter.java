/*
 * Binds expense documents to list rows, filling both a default layout and a second layout that
 * shows project and expense type, with listMode "1" choosing which one is visible. Amounts take
 * the currency suffix unless the user's amount mode is "0". Status codes set a localized label and
 * a color, and DialogHelper sets the read-flag view for each document id.
 */
package com.dorrafen.psa.activity.expenses.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ExpenseDocument;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UserManager;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ExpenseDocAdapter extends BaseQuickAdapter<ExpenseDocument, BaseViewHolder> {
	private String amountMode = "";
	private String listMode;
	/**
	 * Expense type lookup loaded once in the constructor and used to turn each item's type code
	 * into its display value.
	 */
	protected List<LookupModel> exptypeLookup = new ArrayList<>();
	private Context context;
	private ResourceCache localizer;

	public ExpenseDocAdapter(int layoutResId, List<ExpenseDocument> data, Context context, String listMode) {
		super(layoutResId, data);

		this.amountMode = UserManager.getInstance().getAmountMode();
		localizer = ResourceCache.getInstance(PSAApplication.getInstance());
		this.context = context;
		this.listMode = listMode;
		this.exptypeLookup = LookupCache.getInstance(context).getLookupList("erexphExptype");
	}

	@Override
	protected void convert(BaseViewHolder helper, ExpenseDocument item) {
		helper.setText(R.id.tvDesc, item.getDocdesc());
		// Each value is written to both the default and the second view, so switching listMode
		// needs no rebinding of the text.
		helper.setText(R.id.tvDesc_, item.getDocdesc()); // 第二种display方式
		helper.setText(R.id.tvDate, UserManager.getInstance().formatDate(item.getDate()));
		helper.setText(R.id.tvDate_, UserManager.getInstance().formatDate(item.getDate()));
		if (amountMode.equals("0")) {
			helper.setText(R.id.tvAmount, item.getAmount());
			helper.setText(R.id.tvAmount_, item.getAmount());
		} else {
			helper.setText(R.id.tvAmount, item.getAmount() + " " + item.getCurrency());
			helper.setText(R.id.tvAmount_, item.getAmount() + " " + item.getCurrency());
		}
		// 状态
		String status = "";
		// An unknown status leaves the label empty and the color 0, which is fully transparent as
		// an Android color int.
		int color = 0;
		if ("0".equals(item.getStatus())) {
			status = localizer.getLocalizedString(R.string.expense_doc_tosubmit);
			color = context.getResources().getColor(R.color.Black);
		} else if ("1".equals(item.getStatus())) {
			status = localizer.getLocalizedString(R.string.pending);
			color = context.getResources().getColor(R.color.orange);
		} else if ("2".equals(item.getStatus())) {
			status = localizer.getLocalizedString(R.string.approved);
			color = context.getResources().getColor(R.color.greay);
		} else if ("3".equals(item.getStatus())) {
			status = localizer.getLocalizedString(R.string.ts_reject);
			color = context.getResources().getColor(R.color.red);
		} else if ("4".equals(item.getStatus())) {
			status = localizer.getLocalizedString(R.string.loan_guozhang);
			color = context.getResources().getColor(R.color.greay);
		}
		helper.setText(R.id.tvStatus, status);
		helper.setText(R.id.tvStatus_, status);// 第二种display
		helper.setTextColor(R.id.tvStatus, color);
		helper.setTextColor(R.id.tvStatus_, color);// 第二种display

		// 已读or未读状态
		TextView tv_readflag = (TextView) helper.getView(R.id.tv_readflag);
		// DialogHelper decides the read-flag view's visibility from the document id under the
		// expApp module key.
		DialogHelper.loadAndToggleVisibility(context, CookieTool.ModuleKeys.expApp, item.getDocid(),
				tv_readflag);

		// 第二种display
		if (TextUtils.equals("1", listMode)) {
			helper.setGone(R.id.rll_projexp, true);
			helper.setGone(R.id.rll_exp, false);
			helper.setText(R.id.tv_proj, item.getProjdesc());// 项目-----projdesc
			helper.setText(R.id.tv_exptype, LookupCache.getLookupValue(context, exptypeLookup, item.getExptype()));
			// An empty description hides the second description view so that it takes no space.
			if (TextUtils.isEmpty(item.getDocdesc())) {
				helper.setGone(R.id.tvDesc_, false);
			} else {
				helper.setGone(R.id.tvDesc_, true);
			}
		} else {// 默认display方式
			// Any other listMode shows only the default block.
			helper.setGone(R.id.rll_projexp, false);
			helper.setGone(R.id.rll_exp, true);
		}
	}
}
