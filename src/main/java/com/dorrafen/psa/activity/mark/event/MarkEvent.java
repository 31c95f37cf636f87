/*
 * Holds one load result: the payload, a type string naming the request that produced it, and a
 * total count used for paging.
 */
package com.dorrafen.psa.activity.mark.event;

public class MarkEvent<T> {

    public static String TYPE_APPROVE_LIST = "MARK_MAIN_APPROVELIST";
    public static String TYPE_APPROVE_DETAIL = "MARK_MAIN_APPROVEDETAIL";
    public static String TYPE_DETAIL = "MARK_DETAIL";

    private T data;
    private String type;
    private int total;

    public MarkEvent(T data, String type, int total) {
        this.data = data;
        this.type = type;
        this.total = total;
    }

    public T getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }
}
