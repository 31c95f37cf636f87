/*
 * Binds a list of ProductItemModel rows into a RecyclerView, one inflated product_item_layout per
 * row. The two period labels are looked up once in the constructor, and each view holder writes
 * them into its label views when it is created. Binding copies the WBS description and the two
 * rates straight into text views. A click reports the row's model and position to an optional
 * OnItemClickListener2.
 */
package com.dorrafen.psa.activity.productionvalue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.productionvalue.model.ProductItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

/**
 * Rows of one production-value document: the WBS element with its last-period and this-period
 * progress, shown as received.
 */
public class ProductItemAdapter extends RecyclerView.Adapter<ProductItemAdapter.ItemViewHolder> {

    /**
     * The caller's list itself, not a copy, so changing it needs a notify call on this adapter
     * before the rows change.
     */
    private List<ProductItemModel> items;
    private OnItemClickListener2 itemListener;
    private LayoutInflater inflater;
    private String lastPeriodLabel;
    private String thisPeriodLabel;

    public ProductItemAdapter(List<ProductItemModel> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Both labels are resolved once here rather than per bind, since they are the same on
        // every row.
        lastPeriodLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_ProjProductionLastPeriod);
        thisPeriodLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_ProjProductionThisPeriod);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        View view = inflater.inflate(R.layout.product_item_layout, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int index) {
        final ProductItemModel item = items.get(index);
        // The index is copied into a final local so the click handler can report the position this
        // row had when it was bound.
        final int position = index;
        viewHolder.wbsDesc.setText(item.getWbsdesc());
        viewHolder.lastRate.setText(item.getLastrate());
        viewHolder.curRate.setText(item.getCurrate());
        // A listener must be set before rows are bound; while it is null, binding attaches no new
        // click handler.
        if (itemListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the bound model, its index and the fixed tag "item", so the listener
                    // can tell this click from other kinds.
                    itemListener.onItemClick(item, position, "item");
                }
            });
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView wbsDesc;
        private TextView lastRateLabel;
        private TextView lastRate;
        private TextView curRateLabel;
        private TextView curRate;

        public ItemViewHolder(View view) {
            super(view);
            wbsDesc = (TextView) view.findViewById(R.id.tv_wbsdesc);
            lastRateLabel = (TextView) view.findViewById(R.id.tv_lastrateres);
            lastRate = (TextView) view.findViewById(R.id.tv_lastrate);
            curRateLabel = (TextView) view.findViewById(R.id.tv_currateres);
            curRate = (TextView) view.findViewById(R.id.tv_currate);
            // The label texts never differ between rows, so they are set once per holder here and
            // not on every bind.
            lastRateLabel.setText(ProductItemAdapter.this.lastPeriodLabel);
            curRateLabel.setText(ProductItemAdapter.this.thisPeriodLabel);
        }
    }
}
