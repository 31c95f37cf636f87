// Stands in for the renamed copy of BRVAH 2.x BaseMultiItemQuickAdapter in recycler.helper.library.adapter.base (not published anywhere).
package recycler.helper.library.adapter.base;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public abstract class MultiItemRecyclerAdapter<T, K extends RecyclerItemHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public MultiItemRecyclerAdapter(List<T> data) {
        super(data);
    }
}
