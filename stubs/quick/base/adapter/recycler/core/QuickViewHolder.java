// Stands in for the renamed copy of BRVAH 2.x BaseViewHolder in quick.base.adapter.recycler.core (not published anywhere).
package quick.base.adapter.recycler.core;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class QuickViewHolder extends BaseViewHolder {

    public QuickViewHolder(View view) {
        super(view);
    }
}
