/*
 * Adapter that shows two kinds of income-change rows from a list of ProjIncomeChangeChildWbsModel.
 * Rows whose sign is "0" show a product with a tappable header and a detail panel, and every other
 * row shows a WBS description with its revenue change. The open state lives on each model, so
 * getView restores expanded or collapsed panels whenever views are recycled. Tapping a product
 * header either collapses an open row through the controller or asks the controller to load the
 * detail of a closed one. Expanding, collapsing, arrow rotation and detail loading are all
 * delegated to ProjChangeWbsListController2.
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

public class ProjIncomeChangeAdapter extends BaseAdapter implements View.OnClickListener {
    protected List<ProjIncomeChangeChildWbsModel> items;

    protected Context context;

    protected ProjChangeWbsListController2 controller;

    public ProjIncomeChangeAdapter(Context context, List<ProjIncomeChangeChildWbsModel> items, ProjChangeWbsListController2 controller) {
        this.items = items;
        this.context = context;
        this.controller = controller;
    }

    /**
     * Replaces the list reference and redraws; a null list shows zero rows because getCount checks
     * for null.
     */
    protected void setItems(List<ProjIncomeChangeChildWbsModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ProjIncomeChangeChildWbsModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjIncomeChangeChildWbsModel model = getItem(position);
        IncomeViewHolder holder;
        // Views are reused through the holder stored as the tag, so each branch below must reset
        // what a previous row may have set.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.projchangeincomechangedetailadapter_item,
                    null);
            holder = new IncomeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (IncomeViewHolder) convertView.getTag();
        }
        if ("0".equals(model.getSign())) {// 产品
            // The position is stored only for product rows, because only their header gets the
            // click listener, and onClick reads it back through the tag.
            holder.position = position;
            holder.productItemLayout.setTag(holder);
            holder.productItemLayout.setOnClickListener(this);
            holder.productLayout.setVisibility(View.VISIBLE);
            holder.wbsLayout.setVisibility(View.GONE);
            holder.productDescView.setText(model.getProddesc());
            holder.productIncomeView.setText(model.getRevenuechange());
            // An open model with loaded detail re-expands the panel and refills all six detail
            // texts on every redraw, so scrolling keeps opened rows open.
            if (model.isOpenorclose()) {
                ProjChangeProDatailModel item = model.getModels();
                if (item != null) {
                    controller.expand(holder);
                    controller.rotateArrow(holder.changeIcon, true);
                    holder.originalCountView.setText(item.getOrgcount());
                    holder.currentCountView.setText(item.getCurcount());
                    holder.originalPriceView.setText(item.getOrgunit());
                    holder.currentPriceView.setText(item.getCurunit());
                    holder.originalIncomeView.setText(item.getOrgrevenue());
                    holder.currentIncomeView.setText(item.getCurrevenue());
                }
            } else {
                // Closed rows hide the panel, and clearAnimation removes any animation left on the
                // arrow view.
                holder.detailLayout.setVisibility(View.GONE);
                holder.changeIcon.clearAnimation();
            }
        } else {// WBS
            holder.productLayout.setVisibility(View.GONE);
            holder.wbsLayout.setVisibility(View.VISIBLE);
            holder.wbsDescView.setText(model.getWbsdesc());
            holder.incomeChangeView.setText(model.getRevenuechange());
            // WBS rows have no panel, but the arrow is cleared because the view may come from a
            // product row.
            holder.changeIcon.clearAnimation();
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Only the product header registers this listener; its tag carries the holder whose
        // position selects the model.
        if (view.getId() == R.id.llproductitem) {
            IncomeViewHolder holder = (IncomeViewHolder) view.getTag();
            ProjIncomeChangeChildWbsModel model = getItem(holder.position);
            // An open row is collapsed at once and marked closed; a closed row is not opened here
            // but handed to loadProductDetail together with its holder.
            if (model.isOpenorclose()) {
                controller.collapse(holder);
                model.setOpenorclose(false);
                if (holder.changeIcon != null) {
                    controller.rotateArrow(holder.changeIcon, false);
                }
            } else {
                controller.loadProductDetail(holder, model);
            }
        }
    }

    /**
     * Looks up every view once per inflated row and fills the fixed caption texts with localized
     * strings from ResourceCache, so getView only has to set data values. Being an inner class, it
     * uses the adapter's context.
     */
    class IncomeViewHolder {
        protected TextView wbsDescView;
        protected TextView incomeChangeView;
        protected LinearLayout wbsLayout;

        protected LinearLayout productLayout;
        protected LinearLayout productItemLayout;
        protected TextView productDescView;
        protected TextView productIncomeView;
        // 产品预算展开
        protected ImageView changeIcon;
        protected LinearLayout detailLayout;
        protected TextView originalEstimateView;
        protected TextView currentEstimateView;
        protected TextView originalCountView;
        protected TextView currentCountView;
        protected TextView originalPriceView;
        protected TextView currentPriceView;
        protected TextView kNumView;
        protected TextView priceView;
        protected TextView originalIncomeView;
        protected TextView currentIncomeView;
        protected TextView incomeView;
        // 用于记录本身的position
        int position;

        public IncomeViewHolder(View convertView) {
            wbsDescView = (TextView) convertView.findViewById(R.id.tvwbsdesc);
            incomeChangeView = (TextView) convertView.findViewById(R.id.tvincomechange);
            wbsLayout = (LinearLayout) convertView.findViewById(R.id.llwbs);
            productLayout = (LinearLayout) convertView.findViewById(R.id.llproduct);
            productItemLayout = (LinearLayout) convertView.findViewById(R.id.llproductitem);
            productDescView = (TextView) convertView.findViewById(R.id.tvproductdesc);
            productIncomeView = (TextView) convertView.findViewById(R.id.tvproductincomechange);
            changeIcon = (ImageView) convertView.findViewById(R.id.iv_change);
            detailLayout = (LinearLayout) convertView.findViewById(R.id.llprodetail);
            originalEstimateView = (TextView) convertView.findViewById(R.id.tvprooriginalestimate);
            currentEstimateView = (TextView) convertView.findViewById(R.id.tvprocurrentestimate);
            kNumView = (TextView) convertView.findViewById(R.id.tvk_num);
            originalCountView = (TextView) convertView.findViewById(R.id.tvoriginalcount);
            currentCountView = (TextView) convertView.findViewById(R.id.tvcurrentcount);
            priceView = (TextView) convertView.findViewById(R.id.tvprice);
            originalPriceView = (TextView) convertView.findViewById(R.id.tvoriginalprice);
            currentPriceView = (TextView) convertView.findViewById(R.id.tvcurrentprice);
            incomeView = (TextView) convertView.findViewById(R.id.tvincome);
            originalIncomeView = (TextView) convertView.findViewById(R.id.tvoriginalincome);
            currentIncomeView = (TextView) convertView.findViewById(R.id.tvcurrentincome);

            originalEstimateView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.originalEstimate));
            currentEstimateView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.currentEstimate));
            kNumView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_num));
            priceView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.price));
            incomeView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.revenuetotal));
        }
    }

}
