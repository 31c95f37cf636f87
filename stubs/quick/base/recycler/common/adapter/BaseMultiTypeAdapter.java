// Stands in for the renamed copy of BRVAH 2.x BaseMultiItemQuickAdapter in quick.base.recycler.common.adapter (not published anywhere).
package quick.base.recycler.common.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public abstract class BaseMultiTypeAdapter<T, K extends ItemViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public BaseMultiTypeAdapter(List<T> data) {
        super(data);
    }
}
