/*
 * Generic holder pairing a payload with a string tag and a total count, with static tag strings
 * for refund list, approval detail and detail results; every field is set once in the constructor.
 */
package com.dorrafen.psa.activity.refund.common;

public class RefundResult<T> {
    public static String APPROVE_LIST_TYPE = "REFUND_MAIN_APPROVELIST";
    public static String APPROVE_DETAIL_TYPE = "REFUND_MAIN_APPROVEDETAIL";
    public static String DETAIL_TYPE = "REFUND_DETAIL";
    private T data;
    private String tag;
    private int total;

    public RefundResult(T data, String tag, int total) {
        this.data = data;
        this.tag = tag;
        this.total = total;
    }

    public T getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public int getTotal() {
        return total;
    }
}
