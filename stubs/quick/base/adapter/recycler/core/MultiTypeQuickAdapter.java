// Stands in for the renamed copy of BRVAH 2.x BaseMultiItemQuickAdapter in quick.base.adapter.recycler.core (not published anywhere).
package quick.base.adapter.recycler.core;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public abstract class MultiTypeQuickAdapter<T, K extends QuickViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public MultiTypeQuickAdapter(List<T> data) {
        super(data);
    }
}
