// Stands in for the renamed copy of BRVAH 2.x BaseMultiItemQuickAdapter in quick.recycler.adapter.base.core (not published anywhere).
package quick.recycler.adapter.base.core;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.List;

public abstract class BaseMultiTypeAdapter<T, K extends BaseItemHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public BaseMultiTypeAdapter(List<T> data) {
        super(data);
    }
}
