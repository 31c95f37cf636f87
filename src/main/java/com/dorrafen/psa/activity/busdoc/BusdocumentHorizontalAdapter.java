/*
 * Binds the folder path entries to a horizontal RecyclerView. setItems swaps in the whole list,
 * and both colors are resolved once in the constructor. Each bind decides by position whether an
 * entry is the last one, and taps and long presses on the other entries go to the nested
 * OnItemClickListener with an empty action string.
 */
package com.dorrafen.psa.activity.busdoc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.BusdocumentModel;

import java.util.List;

/**
 * The folder path (breadcrumb) of the business documents: the last entry is the open folder, shown
 * black and not clickable; earlier entries are grey and jump back to that folder.
 */
public class BusdocumentHorizontalAdapter extends RecyclerView.Adapter<BusdocumentHorizontalAdapter.PathHolder> {

    private List<BusdocumentModel> items;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private int blackColor;
    private int greyColor;

    public BusdocumentHorizontalAdapter(Context context, List<BusdocumentModel> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        blackColor = context.getResources().getColor(R.color.black);
        greyColor = context.getResources().getColor(R.color.greay);
    }

    public void setItems(List<BusdocumentModel> items) {
        this.items = items;
        // A full refresh is needed because a longer or shorter path changes which entry is last.
        // The row that used to be last must be rebound to turn grey and show its arrow.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PathHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PathHolder(inflater.inflate(R.layout.busdoc_horizontal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PathHolder holder, int position) {
        final BusdocumentModel item = items.get(position);
        holder.titleText.setText(item.getFoldername());
        // For example, with three entries, positions 0 and 1 get grey text and an arrow, and
        // position 2 gets black text and no arrow.
        final boolean last = position == items.size() - 1;
        holder.arrowImage.setVisibility(last ? View.GONE : View.VISIBLE);
        holder.titleText.setTextColor(last ? blackColor : greyColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and list size are checked again at tap time, so the open folder
                // never reaches the listener, even if its row was bound while it was not last.
                if (listener != null && holder.getAdapterPosition() != items.size() - 1) {
                    listener.onItemClick(item, holder.getAdapterPosition(), "");
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && holder.getAdapterPosition() != items.size() - 1) {
                    listener.onItemLongClick(item, holder.getAdapterPosition(), "");
                }
                return false;
            }
        });
    }

    static class PathHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView arrowImage;

        PathHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            arrowImage = (ImageView) view.findViewById(R.id.image);
        }
    }

    public interface OnItemClickListener {

        /**
         * This adapter always passes an empty string as from.
         */
        void onItemClick(Object item, int position, String from);

        void onItemLongClick(Object item, int position, String from);
    }
}
