// Stands in for the renamed copy of BRVAH 2.x BaseViewHolder in recycler.helper.library.adapter.base (not published anywhere).
package recycler.helper.library.adapter.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class RecyclerItemHolder extends BaseViewHolder {

    public RecyclerItemHolder(View view) {
        super(view);
    }
}
