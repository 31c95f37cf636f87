/*
 * Carries a payload, a type string and a total, which are set in the constructor and read through
 * getters. The three static strings are type values a receiver can compare getType against.
 */
package com.dorrafen.psa.activity.approval.event;

public class ApprovalEvent<T> {
    public static String approveListType = "TICKETRE_MAIN_APPROVELIST";
    public static String approveDetailType = "TICKETRE_MAIN_APPROVEDETAIL";
    public static String detailType = "TICKETRE_DETAIL";

    private T data;
    private String type;
    private int total;

    public ApprovalEvent(T data,String type,int total) {
        this.data = data;
        this.type = type;
        this.total = total;
    }

    public T getData(){
        return data;
    }

    public String getType(){
        return type;
    }
    public int getTotal(){
        return total;
    }
}
