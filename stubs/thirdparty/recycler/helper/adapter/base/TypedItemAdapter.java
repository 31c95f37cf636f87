// Stands in for the renamed copy of BRVAH 2.x BaseMultiItemQuickAdapter in thirdparty.recycler.helper.adapter.base (not published anywhere).
package thirdparty.recycler.helper.adapter.base;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public abstract class TypedItemAdapter<T, K extends ItemHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public TypedItemAdapter(List<T> data) {
        super(data);
    }

    /** The row layout for one item type (BRVAH's addItemType). */
    protected void addItemLayout(int type, int layoutResId) {
        addItemType(type, layoutResId);
    }

    /** Binds one row (BRVAH's convert). */
    protected abstract void bindItem(K helper, T item);

    @Override
    protected void convert(K helper, T item) {
        bindItem(helper, item);
    }
}
