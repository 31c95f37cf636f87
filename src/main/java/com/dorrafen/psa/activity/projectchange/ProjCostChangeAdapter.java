/*
 * Binds cost-change rows to list items inflated from one shared layout, where each row's sign and
 * the controller's selectedType decide between a plain description-and-change block and an
 * expandable product block. Views are cached in a ViewHolder kept as the row's tag, so every bind
 * must reset each region a recycled row may still show. Taps on a product header come back to
 * onClick, which finds the item through the position stored in the holder. It then either
 * collapses the row through the controller and clears the item's open flag, or passes holder and
 * item to the controller's loadCategoryDetail.
 */
package com.dorrafen.psa.activity.projectchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

public class ProjCostChangeAdapter extends BaseAdapter implements View.OnClickListener {
    
    protected Context context;
	protected List<ProjCostChangeChildWbsModel> items;
	
	/**
	 * Supplies selectedType and performs the expand, collapse, arrow animation and detail loading
	 * for product rows.
	 */
	protected ProjChangeWbsController wbsController;

	public ProjCostChangeAdapter(Context context, List<ProjCostChangeChildWbsModel> items, ProjChangeWbsController controller) {
		this.items = items;
		this.context = context;
		this.wbsController = controller;
	}

	/**
	 * 刷新数据
	 * 
	 * @param addData
	 *            新的数据
	 */
	protected void setData(List<ProjCostChangeChildWbsModel> addData) {
		// The list reference itself is kept, not a copy, so later changes to the caller's list
		// show up here on the next notify.
		this.items = addData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is shown as empty instead of failing.
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public ProjCostChangeChildWbsModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an item when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProjCostChangeChildWbsModel item = getItem(position);
		// 父节点或子节点布局
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.projchangecostchangedetailadapter_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Sign "0" marks a parent row; any other value, null included, is drawn as a child row.
		if ("0".equals(item.getSign())) {// 父节点
			// With selectedType "0" parents are drawn as plain WBS rows; any other type draws the
			// clickable product block.
			if ("0".equals(wbsController.selectedType)) {// wbs
				holder.productLayout.setVisibility(View.GONE);
				holder.wbsLayout.setVisibility(View.VISIBLE);
				holder.wbsDesc.setText(item.getCategorydesc());
				holder.incomeChange.setText(item.getCostchange());
				// A recycled view may still carry the arrow animation from a product row, so it is
				// cleared here.
				holder.changeIcon.clearAnimation();
			} else {
				// The position and the holder ride on the header view so onClick can get back from
				// the tapped view to the item.
				holder.position = position;
				holder.productItemLayout.setTag(holder);
				holder.productItemLayout.setOnClickListener(this);
				holder.productLayout.setVisibility(View.VISIBLE);
				holder.wbsLayout.setVisibility(View.GONE);
				holder.productDesc.setText(item.getCategorydesc());
				holder.productIncomeChange.setText(item.getCostchange());
				// The open state lives on the item, not the view, so an expanded row is drawn
				// expanded again after scrolling recycles its view.
				if (item.isOpenorclose()) {
					// 展开状态
					ProjChangeProDatailModel itemDetail = item.getItem();
					if (itemDetail != null) {
						wbsController.expand(holder);
						wbsController.animateArrow(holder.changeIcon, true);
						holder.originalCount.setText(itemDetail.getOrgcount());
						holder.currentCount.setText(itemDetail.getCurcount());
						holder.originalPrice.setText(itemDetail.getOrgunit());
						holder.currentPrice.setText(itemDetail.getCurunit());
					}
				} else {
					// 收缩状态
					holder.detailLayout.setVisibility(View.GONE);
					holder.changeIcon.clearAnimation();
				}
				
			}
		} else {// 子节点
			// Child rows ignore selectedType and show the wbsdesc text rather than categorydesc.
			holder.productLayout.setVisibility(View.GONE);
			holder.wbsLayout.setVisibility(View.VISIBLE);
			holder.wbsDesc.setText(item.getWbsdesc());
			holder.incomeChange.setText(item.getCostchange());
			holder.changeIcon.clearAnimation();
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The header is the only view given this listener, and the id check limits handling to it.
		if (v.getId() == R.id.llproductitem) {
			ViewHolder holder = (ViewHolder) v.getTag();
			// holder.position was set at the last bind, so it matches the item the recycled view
			// currently shows.
			final ProjCostChangeChildWbsModel item = getItem(holder.position);
			if (item.isOpenorclose()) {//点击收起
				wbsController.collapse(holder);
				// Clearing the flag makes the next getView draw this row collapsed.
				item.setOpenorclose(false);
				if (holder.changeIcon != null) {
					wbsController.animateArrow(holder.changeIcon, false);
				}
				
			}else {//点击展开
				// This branch does not set the open flag itself; opening is left entirely to the
				// controller.
				wbsController.loadCategoryDetail(holder, item);
				
			}
		}
	}
	
	/**
	 * Non-static so the constructor can use the adapter's context for localized labels.
	 */
	class ViewHolder {
		
		protected TextView wbsDesc;
		protected TextView incomeChange;
		protected LinearLayout wbsLayout;
		protected LinearLayout productLayout;
		protected LinearLayout productItemLayout;
		protected TextView productDesc;
		protected TextView productIncomeChange;
		protected ImageView changeIcon;
		protected LinearLayout detailLayout;
		protected TextView originalEstimate;
		protected TextView currentEstimate;
		protected TextView kNum;
		protected TextView originalCount;
		protected TextView currentCount;
		protected TextView price;
		protected TextView originalPrice;
		protected TextView currentPrice;
		protected TextView income;
		protected TextView originalIncome;
		protected TextView currentIncome;
		
		int position;

		public ViewHolder(View convertView) {
			wbsDesc = (TextView) convertView.findViewById(R.id.tvwbsdesc);
			incomeChange = (TextView) convertView.findViewById(R.id.tvincomechange);
			wbsLayout = (LinearLayout) convertView.findViewById(R.id.llwbs);
			productLayout = (LinearLayout) convertView.findViewById(R.id.llproduct);
			productItemLayout = (LinearLayout) convertView.findViewById(R.id.llproductitem);
			productDesc = (TextView) convertView.findViewById(R.id.tvproductdesc);
			productIncomeChange = (TextView) convertView.findViewById(R.id.tvproductincomechange);
			changeIcon = (ImageView) convertView.findViewById(R.id.iv_change);
			detailLayout = (LinearLayout) convertView.findViewById(R.id.llprodetail);
			originalEstimate = (TextView) convertView.findViewById(R.id.tvprooriginalestimate);
			currentEstimate = (TextView) convertView.findViewById(R.id.tvprocurrentestimate);
			kNum = (TextView) convertView.findViewById(R.id.tvk_num);
			originalCount = (TextView) convertView.findViewById(R.id.tvoriginalcount);
			currentCount = (TextView) convertView.findViewById(R.id.tvcurrentcount);
			price = (TextView) convertView.findViewById(R.id.tvprice);
			originalPrice = (TextView) convertView.findViewById(R.id.tvoriginalprice);
			currentPrice = (TextView) convertView.findViewById(R.id.tvcurrentprice);
			income = (TextView) convertView.findViewById(R.id.tvincome);
			originalIncome = (TextView) convertView.findViewById(R.id.tvoriginalincome);
			currentIncome = (TextView) convertView.findViewById(R.id.tvcurrentincome);
			
			// These labels do not depend on the item, so they are set once when the holder is
			// created and reused by recycled rows.
			originalEstimate.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.originalEstimate));
			currentEstimate.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.currentEstimate));
			kNum.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_num));
			price.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.chance_cost));
			income.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.revenuetotal));
		}
	}
	
}
