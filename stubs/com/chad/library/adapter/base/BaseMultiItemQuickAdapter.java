// Stands in for BaseRecyclerViewAdapterHelper 2.x BaseMultiItemQuickAdapter: one row layout per item type (addItemType).
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }
}
