// Stands in for the renamed copy of BRVAH 2.x BaseViewHolder in quick.base.recycler.common.adapter (not published anywhere).
package quick.base.recycler.common.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View view) {
        super(view);
    }
}
