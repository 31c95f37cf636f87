/*
 * Shows bottom-menu entries, each with a name and an icon that Glide loads from the entry's
 * drawable id, and forwards taps and long presses on a whole entry to a MenuClickListener.
 */
package com.dorrafen.psa.activity.docbase.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.model.ShowBottomModel;

import java.util.List;

public class MenuAdapter extends BaseMultiItemQuickAdapter<ShowBottomModel, BaseViewHolder> {

    private MenuClickListener listener;
    private Context context;

    /**
     * Only type 0 is registered, and it is bound to doc_menu_item.
     */
    public MenuAdapter(Context context, List<ShowBottomModel> data) {
        super(data);
        addItemType(0, R.layout.doc_menu_item);
        this.context = context;
    }

    public void setOnMenuClickListener(MenuClickListener listener) {

        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ShowBottomModel item) {

        holder.setText(R.id.textView, item.getName());

        Glide.with(context).load(item.getDrawableid()).apply(new RequestOptions().fitCenter()).into((ImageView) holder.getView(R.id.imageView));


        // Handlers are attached only when a listener was set before binding. The type argument
        // passed to the listener is always an empty string.
        if (listener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    listener.onMenuClick(item, holder.getAdapterPosition(), "");


                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    listener.onMenuLongClick(item, holder.getAdapterPosition(), "");

                    // Returning false leaves the long press unconsumed, so the item's click
                    // handler also fires when the finger lifts.
                    return false;
                }
            });

        }

    }

    /**
     * Both callbacks receive the bound ShowBottomModel as an Object, together with its adapter
     * position at the moment of the tap.
     */
    public interface MenuClickListener {

        void onMenuClick(Object object, int position, String type);

        void onMenuLongClick(Object object, int position, String type);

    }
}
