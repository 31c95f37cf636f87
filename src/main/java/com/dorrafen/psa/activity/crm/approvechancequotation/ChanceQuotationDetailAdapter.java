/*
 * Fills the line-item list of a quotation detail screen, showing each
 * ChanceQuotationApproveDetailListModel's product description, count and real price. getView
 * reuses a recycled row when it carries a DetailViewHolder tag and otherwise inflates a new one.
 * bindData then copies the three values into the cached views.
 */
package com.dorrafen.psa.activity.crm.approvechancequotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.approvechancequotation.ChanceQuotationApproveDetailListModel;

import java.util.List;

public class ChanceQuotationDetailAdapter  extends BaseAdapter {
	protected List<ChanceQuotationApproveDetailListModel> items;
    protected Context context;

    public ChanceQuotationDetailAdapter(Context ctx, List<ChanceQuotationApproveDetailListModel> items) {
        this.context = ctx;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem still needs a non-null list.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ChanceQuotationApproveDetailListModel item = getItem(position);
        DetailViewHolder holder = null;
        // A recycled view without a tag is not reused; a fresh layout is inflated in its place.
        if (convertView != null && convertView.getTag() != null) {
            holder = (DetailViewHolder) convertView.getTag();
        } else {
        	convertView = LayoutInflater.from(context).inflate( R.layout.approvechancequotationdetailadapter_item, null);
            // The constructor takes views in the order price, description, count, so
            // tv_material_dts receives the real price, tv_materials the description and
            // tv_material_cts the count.
            holder = new DetailViewHolder(
                    (TextView) convertView.findViewById(R.id.tv_material_dts),
                    (TextView) convertView.findViewById(R.id.tv_materials),
                    (TextView) convertView.findViewById(R.id.tv_material_cts));
            
            convertView.setTag(holder);
        }
        bindData(item, holder);
        return convertView;
    }

    private void bindData(ChanceQuotationApproveDetailListModel item, DetailViewHolder holder) {
    	holder.descText.setText(item.getProddesc());
    	holder.countText.setText(item.getCount());
    	holder.priceText.setText(item.getRealprice());
    }

    @Override
    public ChanceQuotationApproveDetailListModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * Holds the three text views so bindData avoids repeated lookups on recycled rows.
     */
    class DetailViewHolder {

        private TextView priceText;
        private TextView descText;
        private TextView countText;

        public DetailViewHolder(
        		TextView priceText,
    			TextView descText,
    			TextView countText
    			) {
        	this.priceText = priceText;
        	this.descText = descText;
        	this.countText = countText;
        }
    }

}
