// Stands in for the renamed copy of BRVAH 2.x BaseViewHolder in thirdparty.recycler.helper.adapter.base (not published anywhere).
package thirdparty.recycler.helper.adapter.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class ItemHolder extends BaseViewHolder {

    public ItemHolder(View view) {
        super(view);
    }
}
