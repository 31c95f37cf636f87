/*
 * Pairs a payload with an action string naming which request produced it and a count.
 * MatrecMainList acts only on MAIN_APPROVELIST_ACTION, reading the data as a list of
 * MatrecappsMainModel and the count as the server's total for paging and for closing an empty
 * list.
 */
package com.dorrafen.psa.activity.matrec.result;

public class MatrecResult<T> {

    /**
     * Receivers compare these values with String.equals, so each constant must stay distinct.
     */
    public static String MAIN_COMMONLIST_ACTION = "MATREC_MAIN_COMMONLIST";
    public static String MAIN_APPROVELIST_ACTION = "MATREC_MAIN_APPROVELIST";
    public static String DETAIL_SUCCESS_ACTION = "MATREC_DETAIL_SUCCESS";
    public static String MATDOCDETAIL_SUCCESS_ACTION="MATREC_MATDOCDETAIL_SUCCESS";


    public static String MAIN_CODE0_ACTION = "MATREC_MAIN_CODE0";
    public static String DETAIL_CODE0_ACTION = "MATREC_DETAIL_CODE0";
    public static String MAIN_CODE2_ACTION = "MATREC_MAIN_CODE2";
    public static String MAIN_CODE6_ACTION = "MATREC_MAIN_CODE6";
    public static String DETAIL_CODE3_ACTION = "MATREC_DETAIL_CODE3";
    public static String DETAIL_CODE2_ACTION = "MATREC_DETAIL_CODE2";
    public static String DETAIL_CODE6_ACTION = "MATREC_DETAIL_CODE6";

    public static int REQUEST_CODE = 18;

    private T data;
    private String action;
    private int count;

    public MatrecResult(T data, String action, int count) {
        this.data = data;
        this.action = action;
        this.count = count;
    }

    public T getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }
}
