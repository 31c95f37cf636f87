/*
 * Lists BidManageOrgListModel entries with the BaseMultiItemQuickAdapter library, which has the
 * bidmanage_orgitem layout registered for item type 0. Each row shows the item's description in
 * tv_projstatus and its getSapce string in tv_blank. Selected items get a blue background and blue
 * text; the others get a white background and black text. Clicks and long clicks go to this
 * adapter's own OnItemClickListener with an empty flag.
 */
package com.dorrafen.psa.activity.bidmanage.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.model.BidManageOrgListModel;

import java.util.List;

public class BidManageOrgAdapter extends BaseMultiItemQuickAdapter<BidManageOrgListModel, BaseViewHolder> {
    private OnItemClickListener itemListener;
    private int blueColor;
    private int blackColor;


    public BidManageOrgAdapter(Context context, List<BidManageOrgListModel> mList) {
        super(mList);
        // Only item type 0 has a layout, so every model in the list is expected to report type 0.
        addItemType(0, R.layout.bidmanage_orgitem);
        blueColor = context.getResources().getColor(R.color.q_blue);
        blackColor = context.getResources().getColor(R.color.black);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BidManageOrgListModel item) {
        helper.setText(R.id.tv_projstatus, item.getOrgdesc());
        helper.setText(R.id.tv_blank, item.getSapce());
        // Both branches set background and colour because holders are reused between selected and
        // unselected items.
        if (item.isSelect()) {
            helper.setBackgroundRes(R.id.tv_projstatus, R.drawable.task_blue);
            helper.setTextColor(R.id.tv_projstatus, blueColor);
        } else {
            helper.setBackgroundRes(R.id.tv_projstatus, R.color.white);
            helper.setTextColor(R.id.tv_projstatus, blackColor);
        }
        // Listeners are attached only if one was set before this item was bound; the item is
        // captured directly, while the position is read from the holder at click time.
        if (itemListener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(item, helper.getAdapterPosition(), "");
                }
            });
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(item, helper.getAdapterPosition(), "");
                    return false;
                }
            });
        }
    }

    public void setItemListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    /**
     * Callback for row clicks and long clicks; this adapter always passes "" as the flag.
     */
    public interface OnItemClickListener {
        public void onItemClick(Object item, int position, String flag);

        public void onItemLongClick(Object item, int position, String flag);
    }
}
