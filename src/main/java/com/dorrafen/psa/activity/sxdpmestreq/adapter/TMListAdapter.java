/*
 * Lists SxdpmestreqTMListModel rows using the sxdpmestreq_t_item layout, which TListAdapter also
 * uses. The view names follow that layout, not this data: the job description and salary level go
 * into the code view, the month count goes into the total-cost view and the month amount into the
 * quantity view. One black text color is resolved in the constructor and applied on each bind.
 * Only whole-row taps are reported, with the tag "item".
 */
package com.dorrafen.psa.activity.sxdpmestreq.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqTMListModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class TMListAdapter extends RecyclerView.Adapter<TMListAdapter.TMListViewHolder> {
    private List<SxdpmestreqTMListModel> items;
    private LayoutInflater inflater;
    /**
     * Resolved once; every row uses this color, and there is no highlight case.
     */
    private int color;

    private OnItemClickListener2 itemClickListener;

    public TMListAdapter(Context context, List<SxdpmestreqTMListModel> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);

        color = context.getResources().getColor(R.color.black);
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
    public TMListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TMListViewHolder(inflater.inflate(R.layout.sxdpmestreq_t_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TMListViewHolder holder, final int position) {
        final SxdpmestreqTMListModel model = items.get(position);
        // For example, job description "Engineer" with salary level "L3" shows as "Engineer (L3)".
        holder.tvCode.setText(model.getJobdesc() + " (" + model.getSallevel() + ")");
        holder.tvTotalCost.setText(model.getMonthcount());
        holder.tvQty.setText(model.getMonthamt());
        // The color is set on each bind so that a reused view always shows the text in this color.
        holder.tvTotalCost.setTextColor(color);

        // Only the row itself gets a listener here; the total-cost view reports no separate tag.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(model, position, "item");
                }
            });
        }
    }

    class TMListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCode;
        private TextView tvTotalCost;
        private TextView tvQty;

        public TMListViewHolder(View itemView) {
            super(itemView);

            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
            tvTotalCost = (TextView) itemView.findViewById(R.id.tv_totalcost);
            tvQty = (TextView) itemView.findViewById(R.id.tv_qty);
        }
    }
}
