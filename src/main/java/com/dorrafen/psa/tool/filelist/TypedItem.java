/*
 * Pairs a row type number with any payload so a multi-type list adapter can pick a layout per
 * item, where 1 means folder and 2 means file.
 */
package com.dorrafen.psa.tool.filelist;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TypedItem<T> implements MultiItemEntity {
    private int itemType;  // 类型，1:文件夹、2:文件
    private T data;

    public TypedItem(int itemType, T data) {
        this.data = data;
        this.itemType = itemType;
    }


    public T getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
