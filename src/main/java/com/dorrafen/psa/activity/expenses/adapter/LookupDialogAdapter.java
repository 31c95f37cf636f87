/*
 * Shows lookup entries as text rows in a dialog list, picks each row's text color from two flags
 * and hides the divider under the last row. The entry keyed "other" is gray while otherDisabled is
 * set and black otherwise. Every other entry is blue while highlighted is set and black otherwise.
 * Changes made through setOtherDisabled or setHighlighted reach only rows bound afterward, so the
 * list has to be refreshed to repaint. Taps go to the listener with the entry, its bound position
 * and the tag "item".
 */
package com.dorrafen.psa.activity.expenses.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class LookupDialogAdapter extends RecyclerView.Adapter<LookupDialogAdapter.LookupDialogViewHolder> {

    private OnItemClickListener2 listener;
    private LayoutInflater inflater;
    private List<LookupModel> items;
    /**
     * Applies to every entry except "other", whose color follows otherDisabled instead.
     */
    private boolean highlighted;
    /**
     * Starts false, so the "other" entry is enabled until setOtherDisabled says otherwise.
     */
    private boolean otherDisabled = false;
    private int normalColor, grayColor, blueColor;


    public LookupDialogAdapter(Context context, List<LookupModel> items, boolean highlighted) {
        this.highlighted = highlighted;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Colors are resolved once here instead of on every bind.
        normalColor = context.getResources().getColor(R.color.black);   // 不置灰颜色
        grayColor = context.getResources().getColor(R.color.greay);     // 置灰颜色
        blueColor = context.getResources().getColor(R.color.q_blue);    // 蓝色
    }

    public void setOtherDisabled(boolean disabled) {
        otherDisabled = disabled;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public LookupDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.expense_dialog_item, parent, false);
        return new LookupDialogViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LookupDialogViewHolder holder, final int position) {
        final LookupModel model = items.get(position);
        holder.labelView.setText(model.getValue());
        // Compared with the literal "other"; TextUtils.equals also accepts a null key, and such an
        // entry counts as a regular one.
        if(TextUtils.equals("other", model.getKey())) {
            if(otherDisabled) {
                holder.labelView.setTextColor(grayColor);
            } else {
                holder.labelView.setTextColor(normalColor);
            }
        } else {
            if(highlighted) {
                holder.labelView.setTextColor(blueColor);
            } else {
                holder.labelView.setTextColor(normalColor);
            }
        }
        // Only the last row hides its divider; e.g. with 3 entries, position 2 gives 2 + 1 == 3
        // and hides it, while positions 0 and 1 show it.
        if(position + 1 == items.size()) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "other" entry is not clickable while disabled
                    if(TextUtils.equals("other", model.getKey())) {
                        if(!otherDisabled) {
                            // otherDisabled is read when the tap happens, not at bind time, so a
                            // change made after binding still blocks or allows the tap.
                            listener.onItemClick(model, position, "item");
                        }
                    } else {
                        listener.onItemClick(model, position, "item");
                    }
                }
            });
        }
    }

    class LookupDialogViewHolder extends RecyclerView.ViewHolder {
        private TextView labelView;
        private View dividerView;
        public LookupDialogViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.textView);
            dividerView = itemView.findViewById(R.id.view_bottom);
        }
    }
}
