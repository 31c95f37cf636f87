package com.dorrafen.psa.activity.tc.model;

/**
 * A row of a sticky-header list: the payload, its view type (the header type marks a section
 * header) and the section name shown in the sticky header.
 */
public class ListItemWrapper<T> {

    private T data;
    private int itemType;
    private String headName;

    /**
     * There are no setters, so a row is replaced, not edited. headName is the text the sticky
     * header shows for the row's section.
     */
    public ListItemWrapper(T data, int itemType, String headName) {
        this.data = data;
        this.itemType = itemType;
        this.headName = headName;
    }

    /**
     * For a header row, data may be anything the adapter binds. itemType alone decides whether the
     * row is a header.
     */
    public T getData() {
        return data;
    }

    public int getItemType() {
        return itemType;
    }

    public String getHeadName() {
        return headName;
    }
}
