/*
 * Lists SxdpmestreqTNListModel rows in the shared sxdpmestreq_t_item layout, reusing its views by
 * position rather than by name. The name goes into the code view, the quantity into the total-cost
 * view and the amount into the quantity view. A single black color is resolved once and applied to
 * the total-cost view on each bind. When a listener is registered, only whole-row taps are
 * reported, with the tag "item".
 */
package com.dorrafen.psa.activity.sxdpmestreq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqTNListModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class TNListAdapter extends RecyclerView.Adapter<TNListAdapter.TNListViewHolder> {
    private List<SxdpmestreqTNListModel> items;
    private LayoutInflater inflater;
    /**
     * Resolved once in the constructor; every row gets the same color.
     */
    private int color;

    private OnItemClickListener2 itemClickListener;

    public TNListAdapter(Context context, List<SxdpmestreqTNListModel> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);

        color = context.getResources().getColor(R.color.black);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so binding never reads from it.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }

    @Override
    public TNListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TNListViewHolder(inflater.inflate(R.layout.sxdpmestreq_t_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TNListViewHolder holder, final int position) {
        final SxdpmestreqTNListModel model = items.get(position);
        // Unlike the other list adapters, the name is shown without any code in parentheses.
        holder.tvCode.setText(model.getName());
        holder.tvTotalCost.setText(model.getQty());
        holder.tvQty.setText(model.getAmount());
        // The color is reapplied on each bind so that a reused view always uses this color.
        holder.tvTotalCost.setTextColor(color);

        // The listener is attached only if one was registered before this bind, and it captures
        // this bind's model and position.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(model, position, "item");
                }
            });
        }
    }

    class TNListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCode;
        private TextView tvTotalCost;
        private TextView tvQty;

        public TNListViewHolder(View itemView) {
            super(itemView);

            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
            tvTotalCost = (TextView) itemView.findViewById(R.id.tv_totalcost);
            tvQty = (TextView) itemView.findViewById(R.id.tv_qty);
        }
    }
}
