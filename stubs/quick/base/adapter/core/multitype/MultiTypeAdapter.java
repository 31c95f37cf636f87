// Stands in for the renamed copy of BRVAH 2.x BaseMultiItemQuickAdapter in quick.base.adapter.core.multitype (not published anywhere).
package quick.base.adapter.core.multitype;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public abstract class MultiTypeAdapter<T, K extends ItemViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public MultiTypeAdapter(List<T> data) {
        super(data);
    }

    /** The row layout for one item type (BRVAH's addItemType). */
    protected void addItemLayout(int type, int layoutResId) {
        addItemType(type, layoutResId);
    }
}
