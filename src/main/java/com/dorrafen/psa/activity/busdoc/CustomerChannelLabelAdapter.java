/*
 * Shows CustomerChannelModel names as labels in a RecyclerView and marks the label at
 * selectedPosition with the selected color and a visible underline. A tap only forwards the item
 * and its current position to OnLabelClickListener. The highlight moves only when the caller then
 * invokes setSelectedPosition, which redraws every label.
 */
package com.dorrafen.psa.activity.busdoc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.CustomerChannelModel;

import java.util.List;

/**
 * The row of channel labels above the business documents; the selected label is highlighted and a
 * tap selects another channel.
 */
public class CustomerChannelLabelAdapter extends RecyclerView.Adapter<CustomerChannelLabelAdapter.LabelHolder> {

    private List<CustomerChannelModel> items;
    private LayoutInflater inflater;
    private OnLabelClickListener listener;
    /**
     * Defaults to the first label; a value outside the list highlights nothing.
     */
    private int selectedPosition = 0;
    private int selectedColor;
    private int normalColor;

    public CustomerChannelLabelAdapter(Context context, List<CustomerChannelModel> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        selectedColor = context.getResources().getColor(R.color.black);
        normalColor = context.getResources().getColor(R.color.greay);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinding every row clears the old highlight and draws the new one in a single call.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelHolder(inflater.inflate(R.layout.busdoc_channel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final LabelHolder holder, int position) {
        final CustomerChannelModel item = items.get(position);
        holder.labelText.setText(item.getName());
        // For example, with selectedPosition 2, label 2 is black with its underline shown, and
        // every other label is grey with its underline hidden.
        holder.labelText.setTextColor(position == selectedPosition ? selectedColor : normalColor);
        // INVISIBLE rather than GONE keeps the underline's space, so a label has the same height
        // whether it is selected or not.
        holder.underline.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, and this adapter always passes an empty
                    // string as from.
                    listener.onLabelClick(item, holder.getAdapterPosition(), "");
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLabelLongClick(item, holder.getAdapterPosition(), "");
                }
                // Because the long press is not consumed, the view also performs its click on
                // release, so onLabelClick follows onLabelLongClick.
                return false;
            }
        });
    }

    static class LabelHolder extends RecyclerView.ViewHolder {
        TextView labelText;
        View underline;

        LabelHolder(View view) {
            super(view);
            labelText = (TextView) view.findViewById(R.id.tv_label);
            underline = view.findViewById(R.id.view_underline);
        }
    }

    public interface OnLabelClickListener {

        void onLabelClick(Object item, int position, String from);

        void onLabelLongClick(Object item, int position, String from);
    }
}
