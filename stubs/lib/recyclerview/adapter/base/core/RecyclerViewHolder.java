// Stands in for the renamed copy of BRVAH 2.x BaseViewHolder in lib.recyclerview.adapter.base.core (not published anywhere).
package lib.recyclerview.adapter.base.core;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class RecyclerViewHolder extends BaseViewHolder {

    public RecyclerViewHolder(View view) {
        super(view);
    }
}
