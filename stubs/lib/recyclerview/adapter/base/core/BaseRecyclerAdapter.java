// Stands in for the renamed copy of BRVAH 2.x BaseMultiItemQuickAdapter in lib.recyclerview.adapter.base.core (not published anywhere).
package lib.recyclerview.adapter.base.core;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public abstract class BaseRecyclerAdapter<T, K extends RecyclerViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public BaseRecyclerAdapter(List<T> data) {
        super(data);
    }
}
