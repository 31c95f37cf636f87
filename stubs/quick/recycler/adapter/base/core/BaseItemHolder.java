// Stands in for the renamed copy of BRVAH 2.x BaseViewHolder in quick.recycler.adapter.base.core (not published anywhere).
package quick.recycler.adapter.base.core;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class BaseItemHolder extends BaseViewHolder {

    public BaseItemHolder(View view) {
        super(view);
    }
}
