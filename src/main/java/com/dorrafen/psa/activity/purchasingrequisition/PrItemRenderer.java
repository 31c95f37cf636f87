/*
 * Fills one row of the requisition breakdown list in one of two modes chosen by a list tag: tag 8
 * binds a WBS entry model, and tag 7 binds a category model whose row shows an open or closed
 * prompt. ItemHolder looks up the row views once. bindData rebuilds the amount cells, colours the
 * required amount red when it exceeds the budget, and picks the check-box drawable from the
 * model's selection code. Several writes go through the renderer's holder field instead of the
 * ItemHolder being bound, so setHolder must point at that same holder before bindData runs. In tag
 * 8 mode, the presenter's budgetType decides whether the available-amount row and the red
 * colouring appear.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projectapproval.ChildListView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;

/**
 * Item renderer for Request entry based on module
 */
public class PrItemRenderer {

	private ItemHolder holder;
	/**
	 * In tag 8 mode, budget types 0 and 1 hide the available-amount row and turn off the
	 * over-budget colouring; any other non-empty value turns both on.
	 */
	private String zeroFlag = "0";
	private String oneFlag = "1";

	public ItemHolder getHolder() {
		return holder;
	}

	public void setHolder(ItemHolder holder) {
		this.holder = holder;
	}

	class ItemHolder {
		public ImageView checkBox;// 是否选中
		public TextView wbsText;
		public TextView requiredAmountLabel;
		public LinearLayout reqAmountLayout;
		public TextView budgetAmountLabel;
		public LinearLayout budgetAmountLayout;
		public ChildListView listView;
		public LinearLayout itemTotalLayout;
		public LinearLayout checkBoxLayout;
		public LinearLayout rightContentLayout;
		public LinearLayout leftPaddingLayout;
		public LinearLayout resourceLayout;
		public TextView resourceText;
		public ImageView resourceIcon;
		public LinearLayout availableAmountLayout;

		/**
		 * Resolves every child view once, so a recycled row can be bound again without further
		 * lookups.
		 */
		public ItemHolder(View v) {
			checkBox = (ImageView) v.findViewById(R.id.prCheckBox);
			wbsText = (TextView) v.findViewById(R.id.tvplace);// 地点
			requiredAmountLabel = (TextView) v.findViewById(R.id.tvappliedamountleft);
			reqAmountLayout = (LinearLayout) v.findViewById(R.id.llappliedamountright);
			budgetAmountLabel = (TextView) v.findViewById(R.id.tvbudgetamountleft);
			budgetAmountLayout = (LinearLayout) v.findViewById(R.id.llbudgetamountright);
			listView = (ChildListView) v.findViewById(R.id.lvprwbslist);
			itemTotalLayout = (LinearLayout) v.findViewById(R.id.llitemtotallayout);
			checkBoxLayout = (LinearLayout) v.findViewById(R.id.ll_prCheckBox);
			rightContentLayout = (LinearLayout) v.findViewById(R.id.ll_right_content);
			leftPaddingLayout = (LinearLayout) v.findViewById(R.id.ll_leftpadding);
			resourceLayout = (LinearLayout) v.findViewById(R.id.ll_isshow_resource);
			resourceText = (TextView) v.findViewById(R.id.tv_isshow_resource);
			resourceIcon = (ImageView) v.findViewById(R.id.iv_isshow_resource);
			availableAmountLayout = (LinearLayout) v.findViewById(R.id.ll_available_amount);
		}

		/**
		 * model must be a PurchasRequisitionEntryModel for tag 8 and a PrCategoryModel for tag 7;
		 * any other tag leaves the row unchanged.
		 */
		public void bindData(final Object model, String listTag, final Context context, final PurchasRequisitionWbsPresenter purchaPresenter) {
			if ("8".equals(listTag)) {
				leftPaddingLayout.setVisibility(View.GONE);
				resourceLayout.setVisibility(View.GONE);
				// e.g. budgetType 2 shows the available-amount row, while 0, 1 or an empty value
				// hide it.
				if (!TextUtils.isEmpty(purchaPresenter.budgetType) && !zeroFlag.equals(purchaPresenter.budgetType) && !oneFlag.equals(purchaPresenter.budgetType)){
					availableAmountLayout.setVisibility(View.VISIBLE);
				} else {
					availableAmountLayout.setVisibility(View.GONE);
				}
				holder.requiredAmountLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.PR_RequiredNetAmount));
				holder.budgetAmountLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.budgetamt));

				final PurchasRequisitionEntryModel wbsModel = (PurchasRequisitionEntryModel) model;
				itemTotalLayout.setBackgroundColor(context.getResources().getColor(R.color.greay_lightgray));
				holder.wbsText.setText(wbsModel.getWbsdesc());
				// The amount cells are emptied and refilled with new TextViews on every bind, so a
				// recycled row never keeps the previous row's amounts.
				holder.reqAmountLayout.removeAllViews();
				holder.budgetAmountLayout.removeAllViews();
				TextView applyAmountTextview = new TextView(context);
				applyAmountTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				applyAmountTextview.setTextColor(context.getResources().getColor(R.color.black));
				applyAmountTextview.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				applyAmountTextview.setText(wbsModel.getReqamt());
				TextView budgetAmountText = new TextView(context);
				budgetAmountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				budgetAmountText.setTextColor(context.getResources().getColor(R.color.greay));
				budgetAmountText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				budgetAmountText.setText(wbsModel.getBudgamt());

				holder.reqAmountLayout.addView(applyAmountTextview);
				holder.budgetAmountLayout.addView(budgetAmountText);

				// Red marks a required amount above budget only when budgetType allows the check
				// and both amounts are present; e.g. reqamt 500 against budgamt 300 turns red,
				// while 300 against 500 stays grey.
				if (!TextUtils.isEmpty(purchaPresenter.budgetType) && !zeroFlag.equals(purchaPresenter.budgetType) && !oneFlag.equals(purchaPresenter.budgetType)) {
					if (!TextUtils.isEmpty(wbsModel.getReqamt()) && !TextUtils.isEmpty(wbsModel.getBudgamt())){
						// The value of wbsModel.getReqamt() is greater than wbsModel.getBudgamt()
						if ((Double.parseDouble(CommonUtils.removeCommas(wbsModel.getReqamt()))) > (Double.parseDouble(CommonUtils.removeCommas(wbsModel.getBudgamt())))) {
							applyAmountTextview.setTextColor(context.getResources().getColor(R.color.red));
						} else {
							applyAmountTextview.setTextColor(context.getResources().getColor(R.color.greay));
						}
					} else {
						applyAmountTextview.setTextColor(context.getResources().getColor(R.color.greay));
					}
				} else {
					applyAmountTextview.setTextColor(context.getResources().getColor(R.color.greay));
				}

				// setting radio button status
				if ("1".equals(wbsModel.getSelected())) {	// Selected
					// Code 2 uses the calendar's unselected drawable; a code other than 1, 2 or 3
					// leaves whatever drawable the recycled view already showed.
					holder.checkBox.setBackgroundResource(R.drawable.selproj02);
				} else if ("2".equals(wbsModel.getSelected())) {
					holder.checkBox.setBackgroundResource(R.drawable.calendar_unselected);
				} else if ("3".equals(wbsModel.getSelected())) {	// Unselected
					holder.checkBox.setBackgroundResource(R.drawable.selproj01);
				}

			} else if ("7".equals(listTag)) {
				holder.requiredAmountLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.PR_RequiredNetAmount));
				holder.budgetAmountLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.budgetamt));

				final PrCategoryModel wbsModel = (PrCategoryModel) model;
				// Padding is switched on when the category has a wbs; with an empty wbs, the
				// visibility from the row's previous binding stays.
				if (!TextUtils.isEmpty(wbsModel.getWbs())) {
					leftPaddingLayout.setVisibility(View.VISIBLE);
				}
				availableAmountLayout.setVisibility(View.VISIBLE);
				itemTotalLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
				resourceLayout.setVisibility(View.VISIBLE);
				// An open category shows the upward arrow with the close prompt, and a closed one
				// shows the downward arrow with the open prompt.
				if (wbsModel.isOpen()) {
					holder.resourceIcon.setBackgroundResource(R.drawable.cellaccess_top);
					holder.resourceText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.PR_ClickClose));
				} else {
					holder.resourceIcon.setBackgroundResource(R.drawable.cellaccess_down);
					holder.resourceText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.PR_ClickOpen));
				}
				holder.wbsText.setText(wbsModel.getCatedesc());
				holder.reqAmountLayout.removeAllViews();
				holder.budgetAmountLayout.removeAllViews();
				TextView applyAmountTextview = new TextView(context);
				applyAmountTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				applyAmountTextview.setTextColor(context.getResources().getColor(R.color.black));
				applyAmountTextview.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				applyAmountTextview.setText(wbsModel.getReqamt());
				TextView budgetAmountText = new TextView(context);
				budgetAmountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				budgetAmountText.setTextColor(context.getResources().getColor(R.color.greay));
				budgetAmountText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				budgetAmountText.setText(wbsModel.getBudgamt());
				holder.reqAmountLayout.addView(applyAmountTextview);
				holder.budgetAmountLayout.addView(budgetAmountText);

				// Unlike tag 8 mode, the over-budget colouring here does not depend on budgetType;
				// both amounts only need to be present.
				if (!TextUtils.isEmpty(wbsModel.getReqamt()) && !TextUtils.isEmpty(wbsModel.getBudgamt())){
					if ((Double.parseDouble(CommonUtils.removeCommas(wbsModel.getReqamt()))) > (Double.parseDouble(CommonUtils.removeCommas(wbsModel.getBudgamt())))) {
						applyAmountTextview.setTextColor(context.getResources().getColor(R.color.red));
					} else {
						applyAmountTextview.setTextColor(context.getResources().getColor(R.color.greay));
					}
				} else {
					applyAmountTextview.setTextColor(context.getResources().getColor(R.color.greay));
				}

				// setting check box status
				if ("1".equals(wbsModel.getSelected())) {	// selected
					// Same codes as in tag 8 mode; any other value keeps the recycled drawable.
					holder.checkBox.setBackgroundResource(R.drawable.selproj02);
				} else if ("2".equals(wbsModel.getSelected())) {
					holder.checkBox.setBackgroundResource(R.drawable.calendar_unselected);
				} else if ("3".equals(wbsModel.getSelected())) {	// Unselected
					holder.checkBox.setBackgroundResource(R.drawable.selproj01);
				}
			}
		}
	}
}
