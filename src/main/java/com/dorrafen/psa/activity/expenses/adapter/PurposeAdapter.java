/*
 * Shows lookup entries as rows and puts a check mark on each entry whose own isSelect flag is
 * true, so several rows can show as checked at once. Selection lives in the entries themselves and
 * the adapter only reflects it. If the listener changes a flag, the check mark updates only after
 * the list is rebound. Taps on the "other" entry are dropped while otherDisabled is true; every
 * other tap reaches the listener with the entry, its bound position and the tag "item".
 */
package com.dorrafen.psa.activity.expenses.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class PurposeAdapter extends RecyclerView.Adapter<PurposeAdapter.PurposeViewHolder> {

    private OnItemClickListener2 listener;
    private LayoutInflater inflater;
    private List<LookupModel> items;
    /**
     * Set by the constructor; while it is true, "other" entries do not pass their clicks through.
     */
    private boolean otherDisabled = false;

    public PurposeAdapter(Context context, List<LookupModel> items, boolean otherDisabled) {
        this.items = items;
        this.otherDisabled = otherDisabled;
        inflater = LayoutInflater.from(context);
        context.getResources().getColor(R.color.black);
        context.getResources().getColor(R.color.greay);
        context.getResources().getColor(R.color.q_blue);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public PurposeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.expense_dialogpurpose_item, parent, false);
        return new PurposeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PurposeViewHolder holder, final int position) {
        final LookupModel model = items.get(position);
        holder.labelView.setText(model.getValue());
        // Visibility is set both ways because a recycled holder still shows the check state of its
        // previous row.
        if(model.isSelect()) {
            holder.checkLayout.setVisibility(View.VISIBLE);
        } else {
            holder.checkLayout.setVisibility(View.GONE);
        }
        // The divider is hidden only under the final row, since only there does position + 1 equal
        // the list size; e.g. with 4 entries, only position 3 hides it.
        if(position + 1 == items.size()) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the entry whose key is exactly "other" is blocked; because no setter
                    // changes otherDisabled, the block lasts as long as the adapter does.
                    if(TextUtils.equals("other", model.getKey())) {
                        if(!otherDisabled) {
                            listener.onItemClick(model, position, "item");
                        }
                    } else {
                        listener.onItemClick(model, position, "item");
                    }
                }
            });
        }
    }

    class PurposeViewHolder extends RecyclerView.ViewHolder {
        private TextView labelView;
        private View dividerView;
        private LinearLayout checkLayout;
        public PurposeViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.textView);
            dividerView = itemView.findViewById(R.id.view_bottom);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
        }
    }
}
