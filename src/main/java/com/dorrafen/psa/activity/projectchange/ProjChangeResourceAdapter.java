/*
 * Binds a list of resource rows, each showing a description and a cost change, and expands a row
 * into a detail panel of original and current count and unit values when tapped. The adapter
 * handles display and click routing. The controller does the network loading, the expand and
 * collapse height changes and the arrow rotation. The model's select flag is the shared state: the
 * controller sets it after a detail load returns data, the click handler clears it, and getView
 * reads it so a recycled row redraws as expanded or collapsed.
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

public class ProjChangeResourceAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * May be null; getCount then reports zero rows.
     */
    protected List<ProjChangeResourceModel> items;
    protected Context context;
    protected ProjChangeResourceController controller;

    public ProjChangeResourceAdapter(Context context, List<ProjChangeResourceModel> items, ProjChangeResourceController projChangeResourceController) {
        super();
        this.items = items;
        this.context = context;
        this.controller = projChangeResourceController;
    }

    /**
     * Swaps in the new list reference and asks the list view to rebind every visible row.
     */
    protected void setItems(List<ProjChangeResourceModel> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Caches one row's child views so recycled rows skip the findViewById lookups. position is
     * rewritten on each bind, and the click handler uses it to find the current item.
     */
    class ResourceViewHolder {
        int position;
        protected LinearLayout productLayout;
        protected LinearLayout productItemLayout;
        protected TextView descText;
        protected TextView incomeChangeText;
        protected ImageView changeIcon;

        protected LinearLayout detailLayout;
        protected TextView originalEstimateLabel;
        protected TextView currentEstimateLabel;
        protected TextView kNumLabel;
        protected TextView originalCountText;
        protected TextView currentCountText;
        protected TextView priceLabel;
        protected TextView originalPriceText;
        protected TextView currentPriceText;

        public ResourceViewHolder(View view) {
            productLayout = (LinearLayout) view.findViewById(R.id.llproduct);
            productItemLayout = (LinearLayout) view.findViewById(R.id.llproductitem);
            descText = (TextView) view.findViewById(R.id.tvproductdesc);
            incomeChangeText = (TextView) view.findViewById(R.id.tvproductincomechange);
            changeIcon =(ImageView) view.findViewById(R.id.iv_change);

            detailLayout = (LinearLayout) view.findViewById(R.id.llprodetail);
            originalEstimateLabel = (TextView) view.findViewById(R.id.tvprooriginalestimate);
            currentEstimateLabel = (TextView) view.findViewById(R.id.tvprocurrentestimate);
            kNumLabel = (TextView) view.findViewById(R.id.tvk_num);
            originalCountText = (TextView) view.findViewById(R.id.tvoriginalcount);
            currentCountText = (TextView) view.findViewById(R.id.tvcurrentcount);
            priceLabel = (TextView) view.findViewById(R.id.tvprice);
            originalPriceText = (TextView) view.findViewById(R.id.tvoriginalprice);
            currentPriceText = (TextView) view.findViewById(R.id.tvcurrentprice);

            // The four caption labels are filled once per inflated row, because getView never
            // changes them afterwards.
            originalEstimateLabel.setText(
                    ResourceCache.getInstance(context).getLocalizedString(R.string.originalEstimate)
            );
            currentEstimateLabel.setText(
                    ResourceCache.getInstance(context).getLocalizedString(R.string.currentEstimate)
            );
            kNumLabel.setText(
                    ResourceCache.getInstance(context).getLocalizedString(R.string.k_num)
            );
            priceLabel.setText(
                    ResourceCache.getInstance(context).getLocalizedString(R.string.chance_cost)
            );
        }
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ProjChangeResourceModel item = getItem(position);
        ResourceViewHolder viewHolder = null;
        // A fresh view gets a new holder stored as its tag; a recycled view reuses the holder
        // already stored there.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.projchangeresourceadapter_item, null);
            viewHolder = new ResourceViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ResourceViewHolder) convertView.getTag();
        }

        // The clickable row's tag points back to this holder, so onClick reads the position bound
        // here even after the view has been reused for another item.
        viewHolder.position = position;
        viewHolder.productItemLayout.setTag(viewHolder);
        viewHolder.productItemLayout.setOnClickListener(this);
        viewHolder.descText.setText(item.getResdesc());
        viewHolder.incomeChangeText.setText(item.getCostchange());

        // Selected rows that have loaded detail are expanded again and their arrow is turned up on
        // every bind, because a recycled view may carry another row's collapsed state.
        if (item.isSelect()) {
            viewHolder.detailLayout.setVisibility(View.VISIBLE);
            ProjChangeResourceModel model = item.getModel();
            if (model != null) {
                controller.expandDetails(viewHolder);
                controller.rotateArrow(viewHolder.changeIcon,true);
                viewHolder.originalCountText.setText(model.getOrgcount());
                viewHolder.currentCountText.setText(model.getCurcount());
                viewHolder.originalPriceText.setText(model.getOrgunit());
                viewHolder.currentPriceText.setText(model.getCurunit());
            }
        } else {
            // clearAnimation drops the fill-after rotation, so a view recycled from an expanded
            // row shows its arrow in the resting position.
            viewHolder.detailLayout.setVisibility(View.GONE);
            viewHolder.changeIcon.clearAnimation();
        }
        return convertView;
    }

    /**
     * Only the row layout is handled. A selected row collapses at once and its flag is cleared. An
     * unselected row is not marked selected here; the controller does that only after the detail
     * request returns data.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llproductitem) {
            final ResourceViewHolder viewHolder = (ResourceViewHolder) v.getTag();
            final ProjChangeResourceModel item = getItem(viewHolder.position);
            if (item.isSelect()) {
                controller.collapseDetails(viewHolder);
                item.setSelect(false);
                final ImageView changeIcon = viewHolder.changeIcon;
                if (changeIcon!=null){
                    controller.rotateArrow(changeIcon,false);
                }
            } else {
                controller.loadResourceDetail(viewHolder, item);
            }
        }
    }

    @Override
    public ProjChangeResourceModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list is replaced.
        return position;
    }
}
