/*
 * Fills a RecyclerView with cost-breakdown rows from SxdpmestreqRListModel items, inflating each
 * row from one layout. The constructor resolves three localized captions once, and every view
 * holder copies them into its label views when it is created. Each bind fills the name, cost,
 * gross profit and gross margin from one model. When a listener is registered, a tap is reported
 * as "item" for the whole row or as "costamt" for the cost amount.
 */
package com.dorrafen.psa.activity.sxdpmestreq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqRListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class RListAdapter extends RecyclerView.Adapter<RListAdapter.RListViewHolder> {
    private List<SxdpmestreqRListModel> items;
    private LayoutInflater inflater;

    private OnItemClickListener2 itemClickListener;
    /**
     * These are resolved once in the constructor and read by RListViewHolder's constructor, so
     * they must be set before any row is created.
     */
    private String grossMarginLabel, costLabel, grossProfitLabel;

    public RListAdapter(Context context, List<SxdpmestreqRListModel> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);

        grossMarginLabel = ResourceCache.getInstance(context)
                .getLocalizedString(R.string.APP_SXDEstimatedGrossMargin);
        costLabel = ResourceCache.getInstance(context)
                .getLocalizedString(R.string.APP_SXDEstimatedCost);
        grossProfitLabel = ResourceCache.getInstance(context)
                .getLocalizedString(R.string.APP_SXDEstimatedGrossProfit);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no bind ever calls items.get on null.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }

    @Override
    public RListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RListViewHolder(inflater.inflate(R.layout.sxdpmestreq_r_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RListViewHolder holder, final int position) {
        final SxdpmestreqRListModel model = items.get(position);
        // For example, name "Design" and code "D01" show as "Design (D01)". Because of string
        // concatenation, a null part shows as the text null.
        holder.tvName.setText(model.getName() + " (" + model.getCode() + ")");
        holder.tvCostAmount.setText(model.getCostamount());
        holder.tvGrossProfit.setText(model.getGrossprofit());
        holder.tvGrossMargin.setText(model.getGrossmargin());

        // Listeners are attached only if one was registered before this bind, and they capture
        // this bind's model and position.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(model, position, "item");
                }
            });
            // The cost amount has its own click handler, so a tap on it reports "costamt" rather
            // than the row's "item".
            holder.tvCostAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(model, position, "costamt");
                }
            });
        }
    }

    /**
     * An inner class, so its constructor can read the adapter's caption fields.
     */
    class RListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvGrossMarginRes;
        private TextView tvGrossMargin;
        private TextView tvCostAmountRes;
        private TextView tvCostAmount;
        private TextView tvGrossProfitRes;
        private TextView tvGrossProfit;

        public RListViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvGrossMarginRes = (TextView) itemView.findViewById(R.id.tv_grossmarginres);
            tvGrossMargin = (TextView) itemView.findViewById(R.id.tv_grossmargin);
            tvCostAmountRes = (TextView) itemView.findViewById(R.id.tv_costamountres);
            tvCostAmount = (TextView) itemView.findViewById(R.id.tv_costamount);
            tvGrossProfitRes = (TextView) itemView.findViewById(R.id.tv_grossprofitres);
            tvGrossProfit = (TextView) itemView.findViewById(R.id.tv_grossprofit);

            // The captions are identical for every row, so they are set once per holder rather
            // than on each bind.
            tvGrossMarginRes.setText(grossMarginLabel);
            tvCostAmountRes.setText(costLabel);
            tvGrossProfitRes.setText(grossProfitLabel);
        }
    }
}
