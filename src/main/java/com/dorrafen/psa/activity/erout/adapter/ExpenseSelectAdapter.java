/*
 * Binds selectable expense code and category rows in a RecyclerView through the quick-adapter
 * library, with view type 0 mapped to a three-line layout. Each bind draws the check icon from the
 * model's select flag and shows the comments line only when it has text. When a listener is
 * present, taps and long presses are passed on to it.
 */
package com.dorrafen.psa.activity.erout.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.erout.model.EroutExpdetailsModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * category:费用类别选择Adapter
 *
 */
public class ExpenseSelectAdapter extends BaseMultiItemQuickAdapter<EroutExpdetailsModel, BaseViewHolder> {

    private OnItemClickListener2 listener;

	public ExpenseSelectAdapter(List<EroutExpdetailsModel> items, Context context) {
		super(items);
		// Only item type 0 is registered, bound to the three-line row layout.
		addItemType(0, R.layout.erout_threelint_item);
	}

	public void setListener(OnItemClickListener2 listener){
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final EroutExpdetailsModel item) {
	    if(item.isIsselect())
	        helper.setBackgroundRes(R.id.ig_check,R.drawable.selproj02);
	    else
            helper.setBackgroundRes(R.id.ig_check,R.drawable.selproj01);
	    helper.setText(R.id.tv_expcoderes,item.getExpcodedesc());
        helper.setText(R.id.tv_expcateres,item.getExpcatedesc());
        helper.setText(R.id.tv_comments,item.getComments());
        // The flag passed is true only when comment text exists, so rows without comments collapse
        // that line.
        if(TextUtils.isEmpty(item.getComments())){
            helper.setGone(R.id.tv_comments,false);
        }else{
            helper.setGone(R.id.tv_comments,true);
        }

        // With no listener, no click handlers are attached. A listener set after rows are bound
        // takes effect on their next bind.
        if(null!=listener) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects inserts or removals made
                    // since the row was bound. The third argument is always an empty string here.
                    listener.onItemClick(item, helper.getAdapterPosition(), "");
                }
            });

            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(item, helper.getAdapterPosition(), "");
                    return false;
                }
            });
        }
    }

}
