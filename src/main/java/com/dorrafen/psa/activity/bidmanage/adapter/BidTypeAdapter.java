/*
 * Shows bid types as a strip of status chips, built on BaseQuickAdapter's multi-item variant with
 * a single layout. A chip is drawn blue with the selected color when its model reports select, and
 * grey otherwise. The separator view is hidden after the last chip. Clicks are routed to this
 * adapter's own ItemActionListener interface rather than OnItemClickListener2.
 */
package com.dorrafen.psa.activity.bidmanage.adapter;

import android.content.Context;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.model.BidManageTypeModel;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BidTypeAdapter extends BaseMultiItemQuickAdapter<BidManageTypeModel, BaseViewHolder> {

    private ItemActionListener itemActionListener;

    /**
     * Colors are resolved once from the context's resources rather than on each convert call.
     */
    private int selectedColor;
    private int normalColor;

    /**
     * The same list passed to super is kept here so convert can compare positions against its
     * size.
     */
    private List<BidManageTypeModel> types;

    public BidTypeAdapter(Context context, List<BidManageTypeModel> types) {
        super(types);
        // Only layout type 0 is registered, so every model is expected to report item type 0.
        addItemType(0, R.layout.task_coord_projstatusitem);
        this.types = types;
        selectedColor = context.getResources().getColor(R.color.q_blue);
        normalColor = context.getResources().getColor(R.color.black);
    }

    public void setOnItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BidManageTypeModel model) {
        helper.setText(R.id.tv_projstatus, model.getTypedesc());
        if (model.isSelect()) {
            helper.setBackgroundRes(R.id.tv_projstatus, R.drawable.task_blue);
            helper.setTextColor(R.id.tv_projstatus, selectedColor);
        } else {
            helper.setBackgroundRes(R.id.tv_projstatus, R.drawable.task_greay);
            helper.setTextColor(R.id.tv_projstatus, normalColor);
        }

        // The separator is hidden only on the last chip: with 3 types, position 2 gives 2 + 1 == 3
        // and hides it.
        if (helper.getAdapterPosition() + 1 == types.size()) {
            helper.setVisible(R.id.view_bg, false);
        } else {
            helper.setVisible(R.id.view_bg, true);
        }


        // Handlers are attached only if a listener is set before convert runs for that row.
        if (itemActionListener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemActionListener.onItemClick(model, helper.getAdapterPosition(), "");
                }
            });
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    itemActionListener.onItemLongClick(model, helper.getAdapterPosition(), "");
                    return false;
                }
            });
        }

    }


    /**
     * Both callbacks take the model as Object, so receivers must cast it back to
     * BidManageTypeModel.
     */
    public interface ItemActionListener {
        void onItemClick(Object data, int position, String action);

        void onItemLongClick(Object data, int position, String action);
    }
}
