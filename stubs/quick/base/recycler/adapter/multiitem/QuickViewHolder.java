// Stands in for the renamed copy of BRVAH 2.x BaseViewHolder in quick.base.recycler.adapter.multiitem (not published anywhere).
package quick.base.recycler.adapter.multiitem;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class QuickViewHolder extends BaseViewHolder {

    public QuickViewHolder(View view) {
        super(view);
    }
}
