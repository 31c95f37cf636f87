// Stands in for BaseRecyclerViewAdapterHelper 2.x MultiItemEntity (BRVAH 2.x is not on Maven Central).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
