/*
 * Renders a path of folders in which the last entry is the folder currently shown. That entry is
 * drawn black without its image, and earlier entries are drawn grey with the image visible. Taps
 * and long presses on earlier entries are forwarded to a PathClickListener, while the last entry
 * ignores them. The items field must stay the same list the adapter displays, so that the
 * last-position check picks the right entry.
 */
package com.dorrafen.psa.activity.docbase.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.model.DocMainListModel;

import java.util.List;

public class PathAdapter extends BaseMultiItemQuickAdapter<DocMainListModel, BaseViewHolder> {

    private PathClickListener listener;

    /**
     * Kept alongside the adapter's own data only to find the last index; setItems updates both
     * together.
     */
    private List<DocMainListModel> items;

    private int blackColor;

    private int greyColor;

    public PathAdapter(Context context, List<DocMainListModel> data) {
        super(data);
        addItemType(1, R.layout.busdoc_horizontal_item);
        items = data;

        // Resolved once here, so each bind only applies the stored colour ints.
        blackColor = context.getResources().getColor(R.color.black);
        greyColor = context.getResources().getColor(R.color.greay);
    }

    /**
     * Use this rather than setNewData alone; otherwise items and the displayed data can differ,
     * and the wrong entry is treated as the current folder.
     */
    public void setItems(List<DocMainListModel> data) {
        this.items = data;
        setNewData(data);
    }

    public void setOnPathClickListener(PathClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final DocMainListModel item) {
        holder.setText(R.id.tv_title, item.getFoldername());
        // the last entry is the current folder
        if (holder.getAdapterPosition() == items.size() - 1) {
            // With three entries, positions 0 and 1 get grey text and a visible image, while
            // position 2 gets black text and no image.
            holder.setGone(R.id.image, false);
            holder.setTextColor(R.id.tv_title, blackColor);
        } else {
            holder.setGone(R.id.image, true);
            holder.setTextColor(R.id.tv_title, greyColor);
        }


        if (listener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checked again at tap time because the list may have changed since binding;
                    // tapping the current folder does nothing.
                    if (holder.getAdapterPosition() != items.size() - 1) {

                        listener.onPathClick(item, holder.getAdapterPosition(), "");

                    }


                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (holder.getAdapterPosition() != items.size() - 1) {

                        listener.onPathLongClick(item, holder.getAdapterPosition(), "");

                    }


                    // Returning false leaves the long press unconsumed, so the click handler can
                    // also run.
                    return false;
                }
            });

        }

    }

    public interface PathClickListener {

        void onPathClick(Object object, int position, String type);

        void onPathLongClick(Object object, int position, String type);

    }
}
