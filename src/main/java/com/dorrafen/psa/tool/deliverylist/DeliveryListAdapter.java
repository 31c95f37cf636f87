/*
 * Binds a list of items into RecyclerView rows built from the findlist_main_item layout, each with
 * a top and a bottom text line. Row text is filled only when the list type given to the
 * constructor matches the delivery type. In that case each item is read as a delivery material
 * record. A listener set through setListener before binding receives the item, its current adapter
 * position and an empty string on a tap or a long press.
 */
package com.dorrafen.psa.tool.deliverylist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.matrec.MtdeliveryMatsModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.finder.ui.FinderListController;

import java.util.List;

public class DeliveryListAdapter<T> extends RecyclerView.Adapter<DeliveryListAdapter.ItemViewHolder> {
    private List<T> data;
    private LayoutInflater inflater;
    private OnItemClickListener2 listener;
    /**
     * Compared with FinderListController.MTDELIVERY_TYPE on every bind to decide whether and how
     * items are shown.
     */
    private String listType;

    public DeliveryListAdapter(Context context, List<T> data,String finderType,String finDesc) {
        this.data = data;
        this.listType = finderType;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.findlist_main_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(contentView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Items are cast only inside this branch. With any other list type, a recycled row keeps
        // whatever text its previous binding or the layout left.
        if (FinderListController.MTDELIVERY_TYPE.equals(listType)) {
            MtdeliveryMatsModel mtdeliveryMatsModel = (MtdeliveryMatsModel) data.get(position);
            holder.topText.setText(mtdeliveryMatsModel.getMatdoc());
            holder.bottomText.setText(mtdeliveryMatsModel.getMatdocdesc());
        }

        // The listener is read at bind time, so rows bound before setListener was called get no
        // click handlers until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item comes from the position captured when the row was bound. The
                    // reported position is read from the holder at the moment of the tap.
                    listener.onItemClick(data.get(position), holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(data.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView topText;
        TextView bottomText;
        ImageView statusIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            topText = itemView.findViewById(R.id.tv_top);
            bottomText = itemView.findViewById(R.id.tv_bottom);
            statusIcon = itemView.findViewById(R.id.iv_status);
        }
    }
}
