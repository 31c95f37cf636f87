// Stands in for the renamed copy of BRVAH 2.x BaseMultiItemQuickAdapter in quick.base.adapter.core.list (not published anywhere).
package quick.base.adapter.core.list;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public abstract class MultiItemAdapter<T, K extends ItemViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public MultiItemAdapter(List<T> data) {
        super(data);
    }
}
