/*
 * Lists SxdpmestreqTListModel rows, each showing a name with its code, a total cost and a quantity
 * in the shared sxdpmestreq_t_item layout. The constructor resolves two colors once. Each bind
 * picks one of them for the total cost according to the model's ishavelist flag. When a listener
 * is registered, taps are reported as "item" for the row and as "totalcost" for the cost value.
 */
package com.dorrafen.psa.activity.sxdpmestreq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqTListModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class TListAdapter extends RecyclerView.Adapter<TListAdapter.TListViewHolder> {
    private List<SxdpmestreqTListModel> items;
    private LayoutInflater inflater;
    /**
     * Both colors are resolved once, so binding does not look up resources for every row.
     */
    private int highlightColor;
    private int normalColor;

    private OnItemClickListener2 itemClickListener;

    public TListAdapter(Context context, List<SxdpmestreqTListModel> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);

        highlightColor = context.getResources().getColor(R.color.q_blue);
        normalColor = context.getResources().getColor(R.color.black);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }

    @Override
    public TListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TListViewHolder(inflater.inflate(R.layout.sxdpmestreq_t_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TListViewHolder holder, final int position) {
        final SxdpmestreqTListModel model = items.get(position);
        // For example, name "Pump" with code "P7" shows as "Pump (P7)".
        holder.tvCode.setText(model.getName() + " (" + model.getCode() + ")");
        holder.tvTotalCost.setText(model.getTotalcost());
        holder.tvQty.setText(model.getQty());
        // Only "1" selects the highlight; any other value, null included, falls to the normal
        // color. Both branches set the color because a recycled holder would otherwise keep its
        // previous row's color.
        if (TextUtils.equals("1", model.getIshavelist())) {
            holder.tvTotalCost.setTextColor(highlightColor);
        } else {
            holder.tvTotalCost.setTextColor(normalColor);
        }

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(model, position, "item");
                }
            });
            // This fires for every row whether it is highlighted or not, so the listener must
            // check ishavelist itself if that matters.
            holder.tvTotalCost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(model, position, "totalcost");
                }
            });
        }
    }

    class TListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCode;
        private TextView tvTotalCost;
        private TextView tvQty;

        public TListViewHolder(View itemView) {
            super(itemView);

            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
            tvTotalCost = (TextView) itemView.findViewById(R.id.tv_totalcost);
            tvQty = (TextView) itemView.findViewById(R.id.tv_qty);
        }
    }
}
