// Stands in for the renamed copy of BRVAH 2.x BaseQuickAdapter in quick.recycler.adapter.base.core (not published anywhere).
package quick.recycler.adapter.base.core;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends ApproveOperator> extends com.chad.library.adapter.base.BaseQuickAdapter<T, K> {

    public BaseQuickAdapter(List<T> data) {
        super(data);
    }
}
