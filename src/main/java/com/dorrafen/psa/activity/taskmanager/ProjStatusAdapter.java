/*
 * Renders LookupModel rows as selectable status entries and forwards taps to a listener. convert
 * styles each row from the item's select flag and hides view_bg on the last row. It attaches click
 * and long-click handlers only if a listener is already set when the row is bound.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ProjStatusAdapter extends BaseMultiItemQuickAdapter<LookupModel, BaseViewHolder> {
    /**
     * The same list handed to the base adapter; its size is what identifies the last row in
     * convert.
     */
    private List<LookupModel> items;
    private ProjStatusListener listener;
    private int selectedColor;
    private int normalColor;

    public ProjStatusAdapter(Context context, List<LookupModel> items) {
        super(items);
        addItemType(0, R.layout.task_coord_projstatusitem);
        this.items = items;
        selectedColor = context.getResources().getColor(R.color.q_blue);
        normalColor = context.getResources().getColor(R.color.black);
    }

    public void setListener(ProjStatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final LookupModel item) {
        helper.setText(R.id.tv_projstatus, item.getValue());
        if(item.isSelect()){
            helper.setBackgroundRes(R.id.tv_projstatus, R.drawable.task_blue);
            helper.setTextColor(R.id.tv_projstatus, selectedColor);
        } else {
            helper.setBackgroundRes(R.id.tv_projstatus, R.drawable.task_greay);
            helper.setTextColor(R.id.tv_projstatus, normalColor);
        }

        // getAdapterPosition is zero-based, so with 5 items the row at position 4 hides view_bg
        // and every other row shows it.
        if(helper.getAdapterPosition() + 1 == items.size()){
            helper.setGone(R.id.view_bg, false);
        } else {
            helper.setGone(R.id.view_bg, true);
        }

        // Handlers are attached at bind time, so a listener set after rows are bound only takes
        // effect once they are rebound; the position is read at tap time rather than captured
        // here.
        if(listener != null){
            helper.itemView.setOnClickListener((new View.OnClickListener() {
                public void onClick(View it) {
                    listener.onItemClick(item, helper.getAdapterPosition(), "");
                }
            }));
            helper.itemView.setOnLongClickListener((new View.OnLongClickListener() {
                public boolean onLongClick(View it) {
                    listener.onItemLongClick(item, helper.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so the view's normal click
                    // handling can still follow it.
                    return false;
                }
            }));
        }
    }

    public interface ProjStatusListener{
        void onItemClick(Object item, int position, String flag);

        void onItemLongClick(Object item, int position, String flag);
    }
}
